/*
 * Exercises TableOperator inserts, finds, pages, updates and deletes on live MariaDB and
 * PostgreSQL tables. Most cases run twice, once with the literal-SQL operator and once with the
 * prepared one, so both implementations must produce the same rows. Each test creates its table
 * through Databases, opens it with DataBaseOperator.openTable by name or by an entity class, and
 * closes it in finally. It then checks the table with a plain SQL aggregate, so the verdict does
 * not depend on the code under test. Item and Pair are the row classes mapped by annotations and
 * by field names; names and itemNames turn results into lists that can be compared.
 */
package obnotor.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import obnotor.jdbc.Column.DataType;
import obnotor.jdbc.annotation.PrimaryKey;
import obnotor.jdbc.key.PK_Generator;
import obnotor.jdbc.sql.Condition;
import obnotor.jdbc.sql.Ordinal;
import obnotor.web.Page;

/**
 * Table operators: openTable(String) on MariaDB and openTable(Class) on PostgreSQL, with both the
 * literal-SQL and the prepared operator, and the DataRecord/DataEntity mapping.
 */
public class TableOperatorTest {

	/** Entity of the PostgreSQL table jdbc_item. */
	@obnotor.jdbc.annotation.Table(name = "jdbc_item")
	public static class Item extends DataEntity {
		private static final long serialVersionUID = 1L;
		/**
		 * The id is already set right after construction: the test expects 32 characters, and two
		 * new items must get different ids.
		 */
		@PrimaryKey(generateType = PK_Generator.UUID)
		@obnotor.jdbc.annotation.Column(name = "id", type = DataType.VARCHAR, size = 32, isNullAble = false)
		private String id;
		/**
		 * The field name differs from the column, so mapping must follow the annotation's
		 * item_name.
		 */
		@obnotor.jdbc.annotation.Column(name = "item_name", type = DataType.VARCHAR, size = 20)
		private String name;
		/**
		 * No column name is given here; the table's matching column is also called qty.
		 */
		@obnotor.jdbc.annotation.Column(type = DataType.INTEGER, precision = 10)
		private Integer qty;
		@obnotor.jdbc.annotation.Column(type = DataType.TIMESTAMP)
		private Date created;

		/**
		 * Public no-argument constructor, needed when rows are turned back into Item by
		 * findUniqueResultOfObject and toEntity.
		 */
		public Item() {
		}

		/**
		 * created is a fixed base instant plus qty seconds, so every item has its own timestamp to
		 * compare after the round trip.
		 */
		Item(String name, int qty) {
			this.name = name;
			this.qty = qty;
			this.created = new Date(1767225600000L + qty * 1000L);
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public Integer getQty() {
			return qty;
		}

		public void setQty(Integer qty) {
			this.qty = qty;
		}

		public Date getCreated() {
			return created;
		}
	}

	/**
	 * Array inserts pair these names with values by position: id, name, qty.
	 */
	private static final String[] COLUMNS = { "id", "name", "qty" };

	@Test
	public void tableByNameOnMariadb() throws Exception {
		// The table is dropped and recreated on each pass, so the literal and the prepared
		// operator both start from an empty table.
		for (boolean prepared : new boolean[] { false, true }) {
			Databases.execute(false, "drop table if exists JDBC_GOODS",
					"create table JDBC_GOODS (id int primary key, name varchar(20), qty int)");
			DataBaseOperator dbo = prepared ? DataBaseManager.getPreparedOperatorInstance(Databases.mariadb())
					: DataBaseManager.getOperatorInstance(Databases.mariadb());
			TableOperator tbo = dbo.openTable("JDBC_GOODS");
			try {
				// The kind of operator decides the table operator's implementation.
				assertEquals(prepared, tbo instanceof PreparedTableOperatorImpl);
				// The key columns are read from the database's table metadata.
				assertArrayEquals(new String[] { "id" }, tbo.getTable().getPrimaryKeyColumnNames());
				assertEquals(1, tbo.insertByArray(COLUMNS, new Object[] { 1, "apple", 5 }));
				Map<String, Object> pear = new HashMap<String, Object>();
				pear.put("id", 2);
				// The single quote checks that the literal-SQL path escapes text values.
				pear.put("name", "pe'ar");
				pear.put("qty", 7);
				assertEquals(1, tbo.insertByMap(pear));
				// The three batch rows bring the total to 5.
				tbo.insertBatchByArray(COLUMNS, Arrays.asList(new Object[] { 3, "plum", 1 }, new Object[] { 4, "fig", 2 },
						new Object[] { 5, "kiwi", 3 }));
				assertEquals(5, tbo.getAmountOfRows());

				assertEquals("pe'ar", tbo.findUniqueRecord(2).get("name"));
				// qty > 2 matches apple (5), pe'ar (7) and kiwi (3) but not plum (1) or fig (2);
				// ordered by id that gives apple, pe'ar, kiwi.
				List<Record> list = tbo.findResultListOfRecord(new Condition().addRuleByGreaterThan("qty", 2), new Ordinal("id"));
				assertEquals(Arrays.asList("apple", "pe'ar", "kiwi"), names(list));
				// The second page of size 2 in id order holds ids 3 and 4 (plum, fig), while the
				// total still counts all 5 rows.
				Page<Record> page = tbo.findPageOfRecord(new Ordinal("id"), new Page<Record>(2, 2, Integer.MAX_VALUE));
				assertEquals(Arrays.asList("plum", "fig"), names(page.getDatas()));
				assertEquals(5, page.getTotalRecords());

				// The map holds the key and one column: the row is found by id 2 and only qty
				// becomes 9.
				Map<String, Object> change = new HashMap<String, Object>();
				change.put("id", 2);
				change.put("qty", 9);
				assertEquals(1, tbo.updateByMap(change));
				// The rows with ids 3 and 4 get qty 10 and 11.
				tbo.updateBatchByArray(new String[] { "id", "qty" }, Arrays.asList(new Object[] { 3, 10 }, new Object[] { 4, 11 }));
				assertEquals(1, tbo.deleteByKey(1));
				assertEquals(1, tbo.deleteByCondition(new Condition("name", "kiwi")));
			} finally {
				tbo.closeTable();
			}
			// After apple (id 1) and kiwi are deleted, ids 2, 3 and 4 remain with their new
			// quantities.
			assertEquals("pe'ar:9,plum:10,fig:11", Databases.queryString(false,
					"select group_concat(concat(name, ':', qty) order by id) from JDBC_GOODS"));
		}
		Databases.execute(false, "drop table JDBC_GOODS");
	}

	@Test
	public void backslashTextOnMariadb() throws Exception {
		Databases.execute(false, "drop table if exists JDBC_SLASH", "create table JDBC_SLASH (id int primary key, name varchar(20))");
		try {
			TableOperator tbo = DataBaseManager.getOperatorInstance(Databases.mariadb()).openTable("JDBC_SLASH");
			try {
				// On MariaDB a backslash starts an escape inside a string literal by default, so
				// the literal-SQL path must escape it for the text to be stored unchanged.
				assertEquals(1, tbo.insertByArray(new String[] { "id", "name" }, new Object[] { 1, "dir\\" }));
			} finally {
				tbo.closeTable();
			}
			assertEquals("dir\\", Databases.queryString(false, "select name from JDBC_SLASH"));
		} finally {
			Databases.execute(false, "drop table JDBC_SLASH");
		}
	}

	@Test
	public void tableByEntityOnPostgres() throws Exception {
		for (boolean prepared : new boolean[] { false, true }) {
			Databases.execute(true, "drop table if exists jdbc_item",
					"create table jdbc_item (id varchar(32) primary key, item_name varchar(20), qty int, created timestamp)");
			DataBaseOperator dbo = prepared ? DataBaseManager.getPreparedOperatorInstance(Databases.postgres())
					: DataBaseManager.getOperatorInstance(Databases.postgres());
			// opened by name first, the table opened by its class still maps to the class
			TableOperator byName = dbo.openTable("jdbc_item");
			TableOperator tbo = dbo.openTable(Item.class);
			try {
				Item apple = new Item("apple", 5);
				// A generated UUID key is 32 characters long and fits the varchar(32) key column.
				assertEquals(32, apple.getId().length());
				assertEquals(1, tbo.insertByObject(apple));
				List<Item> more = Arrays.asList(new Item("pear", 7), new Item("plum", 1), new Item("peach", 3));
				assertEquals(3, tbo.insertBatchByObject(more));

				Item found = tbo.findUniqueResultOfObject(apple.getId());
				assertEquals("apple", found.getName());
				// getTime is compared because the value read back may be a java.sql.Timestamp,
				// whose equals does not match a plain Date; the timestamp must survive to the
				// millisecond.
				assertEquals(apple.getCreated().getTime(), found.getCreated().getTime());
				// Names starting with "p" are pear (7), plum (1) and peach (3); ordered by qty
				// that gives plum, peach, pear.
				List<Item> ps = tbo.findResultListOfObject(new Condition().addRuleByStartWith("item_name", "p"), new Ordinal("qty"));
				assertEquals(Arrays.asList("plum", "peach", "pear"), itemNames(ps));
				// A null condition selects every row. In qty order (plum 1, peach 3, apple 5, pear
				// 7), page 2 of size 2 is apple and pear, out of 4 in total.
				Page<Item> page = tbo.findPageOfObject(Item.class, null, new Ordinal("qty"), Page.<Item>instanceForQuery(2, 2));
				assertEquals(Arrays.asList("apple", "pear"), itemNames(page.getDatas()));
				assertEquals(4, page.getTotalRecords());

				apple.setQty(50);
				// The update finds the row by the entity's generated id and writes the changed
				// qty.
				assertEquals(1, tbo.updateByObject(apple));
				more.get(0).setQty(70);
				more.get(1).setQty(10);
				// Only pear (70) and plum (10) are in the sublist; peach keeps qty 3 and is then
				// deleted by its object.
				tbo.updateBatchByObject(more.subList(0, 2));
				assertEquals(1, tbo.deleteByObject(more.get(2)));
			} finally {
				tbo.closeTable();
				// The table opened by name is closed too, so neither pass leaves a table operator
				// open.
				byName.closeTable();
			}
			// plum 10, apple 50 and pear 70 remain, listed in qty order.
			assertEquals("plum:10,apple:50,pear:70", Databases.queryString(true,
					"select string_agg(item_name || ':' || qty, ',' order by qty) from jdbc_item"));
		}
		Databases.execute(true, "drop table jdbc_item");
	}

	@Test
	public void tableKeysAndNamesOnBothServers() throws Exception {
		// A second jdbc_book with another key, sh_id, lives in jdbc_other; the key bk_id expected
		// below shows that only the table in the connection's own schema or database was read.
		for (boolean postgres : new boolean[] { true, false }) {
			// jdbc_other is a schema on PostgreSQL and a database on MariaDB
			Databases.execute(postgres, "drop table if exists jdbc_book", "drop table if exists jdbc_other.jdbc_book",
					"drop schema if exists jdbc_other", "create schema jdbc_other", "create table jdbc_other.jdbc_book (sh_id int primary key)",
					"create table jdbc_book (bk_id int primary key, sh_id int)",
					postgres ? "comment on column jdbc_book.sh_id is 'shelf'" : "alter table jdbc_book modify sh_id int comment 'shelf'");
			DataBaseOperator dbo = DataBaseManager.getOperatorInstance(postgres ? Databases.postgres() : Databases.mariadb());
			TableOperator tbo = dbo.openTable("jdbc_book");
			try {
				assertArrayEquals(new String[] { "bk_id" }, tbo.getTable().getPrimaryKeyColumnNames());
				// The column comment is read back from the metadata on both servers.
				assertEquals("shelf", tbo.getTable().getColumn("sh_id").getComment());
				Set<String> names = dbo.getAllTableNames();
				assertTrue(names.toString(), names.contains("jdbc_book"));
				// a table of MariaDB's database mysql
				assertFalse(names.contains("global_priv"));
			} finally {
				tbo.closeTable();
				// The table in jdbc_other is dropped before its schema, which could not be dropped
				// while the table was still in it.
				Databases.execute(postgres, "drop table jdbc_book", "drop table jdbc_other.jdbc_book", "drop schema jdbc_other");
			}
		}
	}

	@Test
	public void columnValuesOnPostgres() throws Exception {
		for (boolean prepared : new boolean[] { false, true }) {
			Databases.execute(true, "drop table if exists jdbc_value",
					"create table jdbc_value (id int primary key, amount numeric, born date)");
			TableOperator tbo = (prepared ? DataBaseManager.getPreparedOperatorInstance(Databases.postgres())
					: DataBaseManager.getOperatorInstance(Databases.postgres())).openTable("jdbc_value");
			try {
				// numeric without precision sets no limit
				assertEquals(1, tbo.insertByArray(new String[] { "id", "amount" }, new Object[] { 1, 35.5 }));
				try {
					// Text on a date column must be refused with a JDBCException carrying the
					// library's date-or-time message, on both operator kinds.
					tbo.insertByArray(new String[] { "id", "born" }, new Object[] { 2, "soon" });
					fail("text on a date column must fail");
				} catch (JDBCException expected) {
					assertTrue(expected.getMessage(), expected.getMessage().contains("資料庫欄位必須爲日期或時間"));
				}
			} finally {
				tbo.closeTable();
			}
		}
		Databases.execute(true, "drop table jdbc_value");
	}

	@Test
	public void recordAndEntityMapping() throws Exception {
		Databases.execute(true, "drop table if exists jdbc_item",
				"create table jdbc_item (id varchar(32) primary key, item_name varchar(20), qty int, created timestamp)");
		TableOperator tbo = DataBaseManager.getOperatorInstance(Databases.postgres()).openTable(Item.class);
		try {
			Item one = new Item("one", 1);
			Item two = new Item("two", 2);
			assertNotEquals(one.getId(), two.getId());
			Record record = DataRecord.fromEntity(one);
			// Looking up "ID" in upper case finds the id column, so record keys ignore case.
			assertEquals(one.getId(), record.get("ID"));
			// The column names come from the annotations, so the set holds item_name, not name.
			assertEquals(new HashSet<String>(Arrays.asList("id", "item_name", "qty", "created")), record.getColumnNameSet());
			assertEquals(1, tbo.insertByMap(record.toMap()));
			// put returns the record, so the remove can be chained; after it, id, item_name and
			// created remain.
			record.put("ITEM_NAME", "uno").remove("qty");
			assertEquals(3, record.size());
			assertFalse(record.contains("qty"));
			assertEquals("uno", record.toEntity(Item.class).getName());
			// A column missing from the record leaves the entity's field null.
			assertNull(record.toEntity(Item.class).getQty());

			Record read = tbo.findUniqueRecord(one.getId());
			Item back = read.toEntity(Item.class);
			assertEquals(one.getId(), back.getId());
			assertEquals("one", back.getName());
			// The int column is read back as an Integer 1 for the Integer field.
			assertEquals(Integer.valueOf(1), back.getQty());
			assertEquals(one.getCreated().getTime(), back.getCreated().getTime());

			// Only one value is given for three names; the other columns are still present, with
			// null values.
			Record partial = DataRecord.fromArray(new String[] { "id", "item_name", "qty" }, new Object[] { two.getId() });
			assertTrue(partial.contains("qty"));
			assertNull(partial.get("item_name"));
		} finally {
			tbo.closeTable();
			Databases.execute(true, "drop table jdbc_item");
		}
	}

	/** Row of JDBC_PAIR, mapped by field name. */
	public static class Pair {
		private Integer a;
		private Integer b;
		private String v;

		public Pair() {
		}

		Pair(int a, int b, String v) {
			this.a = a;
			this.b = b;
			this.v = v;
		}
	}

	@Test
	public void compositeKeyTouchesOnlyItsRow() throws Exception {
		// The key spans both a and b; a where clause on one of them alone would match two of the
		// three rows.
		Databases.execute(false, "drop table if exists JDBC_PAIR",
				"create table JDBC_PAIR (a int, b int, v varchar(10), primary key (a, b))");
		try {
			for (boolean prepared : new boolean[] { false, true }) {
				// Rows (1,1), (1,2) and (2,2) are reset on each pass, so each step's change shows
				// in the middle value only.
				Databases.execute(false, "delete from JDBC_PAIR", "insert into JDBC_PAIR values (1, 1, '-'), (1, 2, '-'), (2, 2, '-')");
				TableOperator tbo = (prepared ? DataBaseManager.getPreparedOperatorInstance(Databases.mariadb())
						: DataBaseManager.getOperatorInstance(Databases.mariadb())).openTable("JDBC_PAIR");
				try {
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("a", 1);
					row.put("b", 2);
					row.put("v", "m");
					// Only row (1,2) may change; values() lists v ordered by a, b, so "-,m,-"
					// shows the outer rows untouched.
					assertEquals(1, tbo.updateByMap(row));
					assertEquals("-,m,-", values());
					// map keys in another case than the table's column names
					Map<String, Object> upper = new HashMap<String, Object>();
					// Upper-case keys must still match the table's lower-case columns.
					upper.put("A", 1);
					upper.put("B", 2);
					upper.put("V", "bm");
					tbo.updateBatchByMap(Arrays.asList(upper));
					assertEquals("-,bm,-", values());
					tbo.updateBatchByArray(new String[] { "a", "b", "v" }, Arrays.<Object[]>asList(new Object[] { 1, 2, "ba" }));
					assertEquals("-,ba,-", values());
					tbo.updateBatchByObject(Arrays.asList(new Pair(1, 2, "bo")));
					assertEquals("-,bo,-", values());
					// The delete uses both key fields; v being null plays no part, and two rows
					// remain.
					assertEquals(1, tbo.deleteByObject(new Pair(1, 2, null)));
					assertEquals("-,-", values());
				} finally {
					tbo.closeTable();
				}
			}
		} finally {
			Databases.execute(false, "drop table JDBC_PAIR");
		}
	}

	private static String values() throws Exception {
		// One value per row, ordered by the composite key.
		return Databases.queryString(false, "select group_concat(v order by a, b) from JDBC_PAIR");
	}

	@Test
	public void singleWritesAfterBatchAreCommitted() throws Exception {
		Databases.execute(false, "drop table if exists JDBC_COMMIT", "create table JDBC_COMMIT (id int primary key)");
		try {
			for (boolean prepared : new boolean[] { false, true }) {
				Databases.execute(false, "delete from JDBC_COMMIT");
				TableOperator tbo = (prepared ? DataBaseManager.getPreparedOperatorInstance(Databases.mariadb())
						: DataBaseManager.getOperatorInstance(Databases.mariadb())).openTable("JDBC_COMMIT");
				String[] id = { "id" };
				try {
					// After the batch, the test checks that the wrapped JDBC connection is back in
					// auto-commit mode, so later single writes are committed.
					tbo.insertBatchByArray(id, Arrays.asList(new Object[] { 1 }, new Object[] { 2 }));
					assertTrue(tbo.getConnection().getConnection().getAutoCommit());
					assertEquals(1, tbo.insertByArray(id, new Object[] { 3 }));
					try {
						// Key 1 already exists, so the batch fails. Its first row, 4, must not be
						// committed either: the final list has no 4.
						tbo.insertBatchByArray(id, Arrays.asList(new Object[] { 4 }, new Object[] { 1 }));
						fail("a duplicate key fails the batch");
					} catch (JDBCException expected) {
					}
					// A single insert after a failed batch must still be committed.
					assertEquals(1, tbo.insertByArray(id, new Object[] { 5 }));
					// Row 6 is added by raw SQL and removed by key, so it is absent from the final
					// list.
					tbo.executeBatch("insert into JDBC_COMMIT values (6)");
					assertEquals(1, tbo.deleteByKey(6));
				} finally {
					tbo.closeTable();
				}
				// queryString opens its own connection, so it sees only committed rows: 1, 2, 3,
				// 5.
				assertEquals("1,2,3,5", Databases.queryString(false, "select group_concat(id order by id) from JDBC_COMMIT"));
			}
		} finally {
			Databases.execute(false, "drop table JDBC_COMMIT");
		}
	}

	@Test
	public void batchRowWithoutKeyLeavesNoStaleUpdate() throws Exception {
		Databases.execute(false, "drop table if exists JDBC_STALE", "create table JDBC_STALE (id int primary key, qty int)",
				"insert into JDBC_STALE values (1, 0), (2, 0)");
		try {
			TableOperator tbo = DataBaseManager.getOperatorInstance(Databases.mariadb()).openTable("JDBC_STALE");
			try {
				try {
					// the second row stops before its key column
					tbo.updateBatchByArray(new String[] { "qty", "id" }, Arrays.asList(new Object[] { 5, 1 }, new Object[] { 6 }));
					fail("a row without its key must fail");
				} catch (JDBCException expected) {
				}
				// The next batch runs only its own statement, giving one update count and setting
				// id 2 to 7.
				assertEquals(1, tbo.executeBatch("update JDBC_STALE set qty = 7 where id = 2").length);
			} finally {
				tbo.closeTable();
			}
			assertEquals("0,7", Databases.queryString(false, "select group_concat(qty order by id) from JDBC_STALE"));
		} finally {
			Databases.execute(false, "drop table JDBC_STALE");
		}
	}

	@Test
	public void failedCommitFailsTheBatch() throws Exception {
		Databases.execute(true, "drop table if exists jdbc_defer",
				"create table jdbc_defer (id int primary key, ref int references jdbc_defer (id) deferrable initially deferred)");
		try {
			for (boolean prepared : new boolean[] { false, true }) {
				TableOperator tbo = (prepared ? DataBaseManager.getPreparedOperatorInstance(Databases.postgres())
						: DataBaseManager.getOperatorInstance(Databases.postgres())).openTable("jdbc_defer");
				try {
					// the foreign key is checked only at the commit
					tbo.insertBatchByArray(new String[] { "id", "ref" }, Arrays.<Object[]> asList(new Object[] { 1, 2 }));
					fail("a failed commit must fail the batch");
				} catch (JDBCException expected) {
				} finally {
					tbo.closeTable();
				}
			}
			// Both passes must have rolled back, leaving no row.
			assertEquals("0", Databases.queryString(true, "select count(*) from jdbc_defer"));
		} finally {
			Databases.execute(true, "drop table jdbc_defer");
		}
	}

	@Test
	public void closedTableIsAnalyzedAgain() throws Exception {
		Databases.execute(false, "drop table if exists JDBC_ALTER", "create table JDBC_ALTER (id int primary key)");
		try {
			DataBaseOperator dbo = DataBaseManager.getOperatorInstance(Databases.mariadb());
			// Opening and closing first puts this table's structure through the operator once
			// before the column is added.
			dbo.openTable("JDBC_ALTER").closeTable();
			Databases.execute(false, "alter table JDBC_ALTER add column name varchar(5)");
			TableOperator tbo = dbo.openTable("JDBC_ALTER");
			try {
				// The insert names the new column, so it works only if the reopened table read the
				// structure again.
				assertEquals(1, tbo.insertByArray(new String[] { "id", "name" }, new Object[] { 1, "x" }));
			} finally {
				tbo.closeTable();
			}
		} finally {
			Databases.execute(false, "drop table JDBC_ALTER");
		}
	}

	/**
	 * Takes the "name" value of each record, in order, for comparison with an expected list.
	 */
	static List<Object> names(List<Record> records) {
		List<Object> names = new ArrayList<Object>();
		for (Record record : records) {
			names.add(record.get("name"));
		}
		return names;
	}

	static List<String> itemNames(List<Item> items) {
		List<String> names = new ArrayList<String>();
		for (Item item : items) {
			names.add(item.getName());
		}
		return names;
	}
}
