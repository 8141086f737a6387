/*
 * Checks that DataBaseManager builds a working DataBaseOperator from three settings sources, all
 * run against live PostgreSQL and MariaDB servers: a Properties object, a properties file on disk,
 * and named jdbc-config entries in obnotor.xml on the class path. Table set-up, tear-down and
 * final checks use Databases' plain JDBC, so only the calls under test go through the library. The
 * obnotor.xml test overwrites a shared file that the library caches. It keeps the old bytes,
 * restores or deletes the file in finally, and calls resetObnotorConfig after each write so the
 * file is read again.
 */
package obnotor.jdbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import obnotor.jdbc.pool.DataSourceManager;
import obnotor.security.ObnotorSecurity;
import obnotor.text.property.ParserFactory;
import obnotor.util.ClassUtils;
import obnotor.web.WebTestServer;

/**
 * Getting a DataBaseOperator from Properties, a properties file and obnotor.xml, raw SQL through
 * it, and encrypted passwords in the settings.
 */
public class DataBaseManagerTest {

	/**
	 * A fresh directory for each test, removed afterwards; it holds the written properties file
	 * and serves as the parent of the missing-file path.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void operatorFromPropertiesRunsRawSql() throws Exception {
		// The operator's product must come out as POSTGRESQL even though the settings name only a
		// driver and URL.
		DataBaseOperator dbo = DataBaseManager.getOperatorInstance(Databases.postgres());
		assertEquals(DataBaseProduct.POSTGRESQL, dbo.getDataBaseProduct());
		// Dropping first lets the test run again after an aborted run left the table behind.
		Databases.execute(true, "drop table if exists jdbc_raw", "create table jdbc_raw (id int primary key, name varchar(20))");
		try {
			// Each literal insert touches one row, so the batch reports one update count per
			// statement: {1, 1, 1}.
			int[] counts = dbo.executeBatch("insert into jdbc_raw values (1, 'a')", "insert into jdbc_raw values (2, 'b')",
					"insert into jdbc_raw values (3, 'c')");
			assertArrayEquals(new int[] { 1, 1, 1 }, counts);
			// Ids 2 and 3 satisfy id > 1, so exactly two records are reported as affected.
			UpdateResult update = dbo.executeUpdate("update jdbc_raw set name = 'z' where id > 1");
			assertEquals(2, update.getEffectedRecords());
			update.closeAll();
			QueryResult query = dbo.executeQuery("select name from jdbc_raw where id = 1");
			// Row 1 kept its name 'a' because the update's id > 1 excluded it; next() must be
			// called before reading the single row.
			assertTrue(query.getResultSet().next());
			assertEquals("a", query.getResultSet().getString(1));
			query.closeAll();
			// Rows come back as column-name maps in id order, so index 2 is id 3, renamed to 'z'
			// by the update.
			List<Map<String, Object>> rows = dbo.findResultListOfMap("select id, name from jdbc_raw order by id");
			assertEquals(3, rows.size());
			assertEquals("z", rows.get(2).get("name"));
			// The number returned is the value of count(*), here the two renamed rows.
			assertEquals(2, dbo.getAmountOfRowsBySQL("select count(*) from jdbc_raw where name = 'z'"));
		} finally {
			// In finally, so a failed assertion still leaves no table for the next run.
			Databases.execute(true, "drop table jdbc_raw");
		}
	}

	@Test
	public void operatorFromPropertiesFile() throws Exception {
		// The file is written from Databases.mariadb(), so the path-based overloads must read the
		// same jdbc.* keys as the Properties overload.
		File file = tmp.newFile("jdbc.properties");
		try (java.io.OutputStream out = Files.newOutputStream(file.toPath())) {
			Databases.mariadb().store(out, null);
		}
		// "select 1 + 1" yields one row holding 2, and 2 is expected, so getAmountOfRowsBySQL
		// returns the first column's value rather than a row count.
		DataBaseOperator dbo = DataBaseManager.getOperatorInstance(file.getAbsolutePath());
		assertEquals(2, dbo.getAmountOfRowsBySQL("select 1 + 1"));
		assertEquals(1, DataBaseManager.getPreparedOperatorInstance(file).findResultListOfMap("select 1 as one").size());
		try {
			// A settings file that does not exist must be reported as a JDBCException, not as a
			// raw I/O error.
			DataBaseManager.getOperatorInstance(new File(tmp.getRoot(), "missing.properties"));
			fail("a missing settings file must fail");
		} catch (JDBCException expected) {
		}
	}

	@Test
	public void operatorFromObnotorXmlByName() throws Exception {
		// obnotor.xml at the class-path root is the file the named lookups read, so the test
		// replaces it for its own run.
		File config = new File(ClassUtils.getClassPath(), ParserFactory.OBNOTOR_XML_FILE);
		// null records that no file existed before, which tells the finally block to delete
		// instead of restore.
		byte[] original = config.isFile() ? Files.readAllBytes(config.toPath()) : null;
		// Two named entries: "maria" with its password encrypted by ObnotorSecurity and marked
		// encrypt="true", and "pg" in plain text. c3p0-config-file points DataSourceManager at the
		// test pool XML.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<obnotor-config><database-config>"
				+ "<jdbc-config name=\"maria\"><driver>" + Databases.MARIA_DRIVER + "</driver><url>" + Databases.MARIA_URL
				+ "</url><user>root</user><password encrypt=\"true\">" + ObnotorSecurity.getInstance().encrypt("")
				+ "</password></jdbc-config>"
				+ "<jdbc-config name=\"pg\"><driver>" + Databases.PG_DRIVER + "</driver><url>" + Databases.PG_URL
				+ "</url><user>postgres</user><password>postgres</password></jdbc-config>"
				+ "<c3p0-config-file>" + new File(getClass().getResource("/jdbc/c3p0-pools.xml").toURI()).getAbsolutePath()
				+ "</c3p0-config-file></database-config></obnotor-config>\n";
		Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// Without clearing the caches, an obnotor.xml already read earlier would hide the file
		// just written.
		resetObnotorConfig();
		try {
			assertEquals(DataBaseProduct.POSTGRESQL, DataBaseManager.obnotorOperatorInstance("pg").getDataBaseProduct());
			DataBaseOperator dbo = DataBaseManager.obnotorOperatorInstance("maria");
			// "test" is the database in MARIA_URL; getting it back shows the encrypted password
			// was decrypted and the login went through.
			assertEquals("test", dbo.findResultListOfMap("select database() as db").get(0).get("db"));
			// The pool named "pg" is found through the c3p0-config-file entry of the same
			// obnotor.xml.
			DataBaseOperator pooled = DataSourceManager.obnotorOperatorInstance().useDataSource("pg");
			assertEquals(4, pooled.getAmountOfRowsBySQL("select 4"));
			((ComboPooledDataSource) pooled.getDataSource()).close();
			try {
				// A name with no jdbc-config entry must raise JDBCException.
				DataBaseManager.obnotorOperatorInstance("missing");
				fail("an unknown jdbc-config name must fail");
			} catch (JDBCException expected) {
			}
		} finally {
			if (original != null) {
				Files.write(config.toPath(), original);
			} else {
				config.delete();
			}
			resetObnotorConfig();
		}
	}

	@Test
	public void encryptedPasswordIsDecrypted() throws Exception {
		// MariaDB's root has an empty password: only the decrypted text lets the login through
		Properties properties = Databases.mariadb();
		// The cipher text of the empty password takes the password's place; only with the encrypt
		// flag set may the login succeed.
		properties.setProperty("jdbc.password", ObnotorSecurity.getInstance().encrypt(""));
		properties.setProperty("jdbc.password.encrypt", "true");
		assertEquals(1, DataBaseManager.getOperatorInstance(properties).getAmountOfRowsBySQL("select 1"));
		// With the flag off, the cipher text itself is sent as the password, so MariaDB refuses
		// the login.
		properties.setProperty("jdbc.password.encrypt", "false");
		try {
			DataBaseManager.getOperatorInstance(properties);
			fail("the cipher text is not the password");
		} catch (JDBCException expected) {
			// the settings, password included, stay out of the message
			assertFalse(expected.getMessage(), expected.getMessage().contains(properties.getProperty("jdbc.password")));
		}
	}

	/** Drops the cached obnotor.xml parser and jdbc-config section. */
	static void resetObnotorConfig() throws Exception {
		// Both caches must go: the parsed obnotor.xml and the jdbc-config map built from it, or
		// stale settings would still be served.
		WebTestServer.forgetObnotorXml();
		JDBCUtils.propertyMap = null;
	}
}
