package obnotor.jdbc.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import obnotor.jdbc.ColumnMap;
import obnotor.jdbc.DataBaseManager;
import obnotor.jdbc.Databases;
import obnotor.jdbc.Record;
import obnotor.jdbc.TableOperator;

/**
 * SQL builders: Condition, ConditionRuleGroup, Expression, Function, Ordinal and
 * PreparedParameter, as text and as PreparedSQL, and run against MariaDB through both table
 * operators.
 */
public class ConditionTest {

	private static Condition mixed() {
		// The expected text lists the AND rules in reverse order of adding, with the OR rule after
		// them.
		return new Condition().addRuleByEqual("kind", "a'b").addRuleByInScope("id", new int[] { 1, 2, 3 })
				.addRuleByBetween("qty", Arrays.asList(2, 8)).addRuleByContain("name", "o%")
				.addRuleByIs("note", null, Condition.Type.OR);
	}

	private static Condition nested() {
		ConditionRuleGroup group = new ConditionRuleGroup(Condition.Type.OR).addRule(
				new ConditionRule("qty", 3, Condition.Mode.EQUAL, Condition.Type.AND),
				new ConditionRule("name", "g_%", Condition.Mode.MATCH, Condition.Type.OR));
		return new Condition().addRuleByLessThan("created", new Function("now()"))
				.addRuleByInScope("id", new Expression("JDBC_COND", "id", new Condition("kind", "zz")))
				.addRuleGroup(group);
	}

	@Test
	public void conditionsAsTextAndPrepared() throws Exception {
		Condition mixed = mixed();
		// The quote is doubled, and contain wraps the value in % after escaping its own % with a
		// backslash.
		assertEquals("where name like '%o\\%%' and qty between 2 and 8 and id in (1,2,3) and kind = 'a''b' or note is null",
				mixed.toString());
		PreparedSQL ps = mixed.toPreparedSQL();
		assertEquals("where name like ? and qty between ? and ? and id in (?,?,?) and kind = ? or note is null",
				ps.getSqlExpression());
		// One value per placeholder, in placeholder order; the is-null rule takes no parameter.
		assertEquals("[name=%o\\%%, qty=2, qty=8, id=1, id=2, id=3, kind=a'b]", values(ps.getColumnMaps()));

		Condition nested = nested();
		// The Function text goes in parentheses as given, while MATCH keeps g_% as a pattern
		// without escaping.
		assertEquals("where id in (select id from JDBC_COND where kind = 'zz') and created < (now()) or (qty = 3 or name like 'g_%')",
				nested.toString());
		ps = nested.toPreparedSQL();
		assertEquals("where id in (select id from JDBC_COND where kind = ?) and created < (now()) or (qty = ? or name like ?)",
				ps.getSqlExpression());
		// The sub-select's parameter comes first, ahead of the group's two.
		assertEquals("[kind=zz, qty=3, name=g_%]", values(ps.getColumnMaps()));

		assertEquals("order by qty desc, id asc", new Ordinal("qty", Ordinal.Type.DESC).addRule("id").toString());
		assertEquals("?,?,?", PreparedParameter.getInstance(3).toString());
		assertEquals("where id in (?,?)", new Condition().addRuleByInScope("id", PreparedParameter.getInstance(2)).toString());
		assertEquals("where qty between ? and ?", new Condition().addRuleByBetween("qty", PreparedParameter.getInstance(2)).toString());
	}

	@Test
	public void conditionsSelectRows() throws Exception {
		// Row 1 meets every AND rule of mixed() and row 3 only the OR rule on a null note. Rows 4
		// and 5 carry a datetime in the far future, so only row 3 passes created < now().
		Databases.execute(false, "drop table if exists JDBC_COND",
				"create table JDBC_COND (id int primary key, kind varchar(10), name varchar(10), qty int, note varchar(10), created datetime)",
				"insert into JDBC_COND values (1, 'a''b', 'co%l', 5, 'x', '2020-01-01 00:00:00'),"
						+ " (2, 'a''b', 'cool', 5, 'x', '2020-01-01 00:00:00'), (3, 'zz', 'o%', 3, null, '2020-01-01 00:00:00'),"
						+ " (4, 'a''b', 'go%', 9, 'x', '2999-01-01 00:00:00'), (5, 'zz', 'hi', 1, 'x', '2999-01-01 00:00:00')",
				"drop table if exists JDBC_TAG", "create table JDBC_TAG (cond_id int, rank int)",
				"insert into JDBC_TAG values (1, 1), (4, 2), (5, 3)");
		try {
			for (boolean prepared : new boolean[] { false, true }) {
				TableOperator tbo = (prepared ? DataBaseManager.getPreparedOperatorInstance(Databases.mariadb())
						: DataBaseManager.getOperatorInstance(Databases.mariadb())).openTable("JDBC_COND");
				try {
					assertEquals("[1, 3]", ids(tbo.findResultListOfRecord(mixed())).toString());
					assertEquals("[3, 4]", ids(tbo.findResultListOfRecord(nested())).toString());
					// qty != 9 drops row 4; qty descending, then id, gives 1 and 2 (5), 3 (3), 5
					// (1).
					List<Record> ordered = tbo.findResultListOfRecord(new Condition().addRuleByNotEqual("qty", 9),
							new Ordinal("qty", Ordinal.Type.DESC).addRule("id"));
					assertEquals(Arrays.asList(1, 2, 3, 5), idList(ordered));
					// Names starting with co are rows 1 and 2, and neither kind ends with zz.
					assertEquals(2, tbo.getAmountOfRows(new Condition().addRuleByStartWith("name", "co")
							.addRuleByNotEndWith("kind", "zz")));
					// a quoted list given as text, and a sub-select on a column of its own table
					assertEquals("[2, 5]", ids(tbo.findResultListOfRecord(new Condition().addRuleByInScope("name", "'cool','hi'"))).toString());
					// Ranks 1 and 2 select cond_id 1 and 4 from JDBC_TAG.
					assertEquals("[1, 4]", ids(tbo.findResultListOfRecord(new Condition().addRuleByInScope("id",
							new Expression("JDBC_TAG", "cond_id", new Condition().addRuleByInScope("rank", "1,2"))))).toString());
				} finally {
					tbo.closeTable();
				}
			}
		} finally {
			Databases.execute(false, "drop table JDBC_COND", "drop table JDBC_TAG");
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void ruleFaults() {
		// the deprecated constructor keeps the mode it is given
		ConditionRule rule = new ConditionRule("qty", 3, Condition.MODE_GREATER);
		assertEquals(Condition.Mode.GREATER, rule.getMode());
		assertEquals("where qty > 3", new Condition().addRule(rule).toString());

		// empty scopes are left out of the prepared text as they are of the plain text
		Condition empty = new Condition().addRuleByInScope("id", new int[0]).addRuleByEqual("kind", "zz")
				.addRuleGroup(new ConditionRuleGroup(Condition.Type.OR).addRule(
						new ConditionRule("id", new ArrayList<Object>(), Condition.Mode.IN, Condition.Type.AND),
						new ConditionRule("qty", 1, Condition.Mode.EQUAL, Condition.Type.AND)));
		// Both empty IN rules are left out, and the group keeps only its qty rule.
		assertEquals("where kind = 'zz' or (qty = 1)", empty.toString());
		assertEquals("where kind = ? or (qty = ?)", empty.toPreparedSQL().getSqlExpression());

		// a sub-select keeps a condition that has no parameters
		Expression nulls = new Expression("JDBC_COND", "id", new Condition().addRuleByIs("note", null));
		assertEquals("where id in (select id from JDBC_COND where note is null)",
				new Condition().addRuleByInScope("id", nulls).toPreparedSQL().getSqlExpression());
	}

	private static String values(List<ColumnMap> maps) {
		List<String> list = new ArrayList<String>();
		for (ColumnMap map : maps) {
			list.add(map.getColumnName() + "=" + map.getColumnValue());
		}
		return list.toString();
	}

	/**
	 * Sorting the ids makes the check independent of the row order the server returns.
	 */
	private static Set<Object> ids(List<Record> records) {
		return new TreeSet<Object>(idList(records));
	}

	private static List<Object> idList(List<Record> records) {
		List<Object> ids = new ArrayList<Object>();
		for (Record record : records) {
			// Every row must carry id; a missing column would otherwise show up as a null id.
			assertTrue(record.contains("id"));
			ids.add(record.get("id"));
		}
		return ids;
	}
}
