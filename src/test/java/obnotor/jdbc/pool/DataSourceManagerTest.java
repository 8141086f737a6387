/*
 * Checks that DataSourceManager builds c3p0-pooled DataBaseOperators from three sources: a
 * properties file with an unprefixed default pool and a "maria."-prefixed named pool, a
 * c3p0-config XML file, and a caller's DataSource. Setup and lookup failures must come back as
 * PooledJDBCException. Every operator is obtained through use(), which records its DataSource so
 * that closePools shuts the c3p0 pools after each test; without it, their connections would
 * outlive the test. poolFile writes a new settings file on each call and appends any extra lines.
 */
package obnotor.jdbc.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import obnotor.jdbc.DataBaseOperator;
import obnotor.jdbc.DataBaseProduct;
import obnotor.jdbc.Databases;
import obnotor.jdbc.JDBCException;
import obnotor.jdbc.PreparedDataBaseOperatorImpl;
import obnotor.security.ObnotorSecurity;

/**
 * c3p0 pools through DataSourceManager: a properties file with a default and a named pool, a
 * c3p0-config XML file, and the pool faults.
 */
public class DataSourceManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so this list only ever holds the current test's
	 * pools.
	 */
	private final List<DataSource> pools = new ArrayList<DataSource>();

	@After
	public void closePools() {
		for (DataSource ds : pools) {
			// Only c3p0 pools are closed; other DataSource kinds have no close method.
			if (ds instanceof ComboPooledDataSource) {
				((ComboPooledDataSource) ds).close();
			}
		}
	}

	private File poolFile(String... extraLines) throws Exception {
		StringBuilder text = new StringBuilder();
		// Unprefixed keys form the default pool on PostgreSQL, with at most two connections.
		text.append("driverClass=").append(Databases.PG_DRIVER).append('\n');
		text.append("jdbcUrl=").append(Databases.PG_URL).append('\n');
		text.append("user=postgres\npassword=postgres\ninitialPoolSize=1\nminPoolSize=1\nmaxPoolSize=2\n");
		// Keys prefixed "maria." form the named pool. Its password is stored encrypted, and
		// encryptPassword=true asks for it to be decrypted.
		text.append("maria.driverClass=").append(Databases.MARIA_DRIVER).append('\n');
		text.append("maria.jdbcUrl=").append(Databases.MARIA_URL).append('\n');
		text.append("maria.user=root\n");
		text.append("maria.password=").append(ObnotorSecurity.getInstance().encrypt("")).append('\n');
		text.append("maria.encryptPassword=true\n");
		for (String line : extraLines) {
			text.append(line).append('\n');
		}
		File file = tmp.newFile();
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}

	private DataBaseOperator use(DataSourceOperator dso, String name) throws Exception {
		// A null name selects the default pool.
		DataBaseOperator dbo = name == null ? dso.useDataSource() : dso.useDataSource(name);
		pools.add(dbo.getDataSource());
		return dbo;
	}

	@Test
	public void poolsFromPropertiesFile() throws Exception {
		DataSourceOperator dso = DataSourceManager.getOperatorInstance(poolFile());
		DataBaseOperator pg = use(dso, null);
		assertTrue(pg.getDataSource() instanceof ComboPooledDataSource);
		assertEquals(DataBaseProduct.POSTGRESQL, pg.getDataBaseProduct());
		assertEquals(2, pg.getAmountOfRowsBySQL("select 2"));
		// the named pool's password is stored encrypted (encryptPassword)
		DataBaseOperator maria = use(dso, "maria");
		assertEquals("test", maria.findResultListOfMap("select database() as db").get(0).get("db"));

		// A separate file gives a separate prepared operator, whose type is checked next.
		DataBaseOperator prepared = use(DataSourceManager.getPreparedOperatorInstance(poolFile()), "maria");
		assertTrue(prepared instanceof PreparedDataBaseOperatorImpl);
		assertEquals(3, prepared.getAmountOfRowsBySQL("select 3"));
		try {
			dso.useDataSource("nosuch");
			fail("an unknown pool name must fail");
		} catch (PooledJDBCException expected) {
			// The message must name the pool that was asked for.
			assertTrue(expected.getMessage(), expected.getMessage().contains("nosuch"));
		}
	}

	@Test
	public void failedStatementsReturnTheirConnections() throws Exception {
		// the default pool holds at most two connections
		DataBaseOperator pg = use(DataSourceManager.getOperatorInstance(poolFile("checkoutTimeout=2000")), null);
		// Three rounds of two failing calls make six checkouts from a pool of two. A failed call
		// that kept its connection would leave the last query waiting out checkoutTimeout, 2000
		// ms, and failing.
		for (int i = 0; i < 3; i++) {
			try {
				pg.executeQuery("select * from jdbc_no_such_table");
				fail("a missing table fails the query");
			} catch (JDBCException expected) {
			}
			try {
				pg.getAmountOfRowsBySQL("select count(*) from jdbc_no_such_table");
				fail("a missing table fails the count");
			} catch (JDBCException expected) {
			}
		}
		// This call gets a connection only if every failed call returned its own.
		assertEquals(2, pg.getAmountOfRowsBySQL("select 2"));
	}

	@Test
	public void poolsFromC3p0Xml() throws Exception {
		File xml = new File(getClass().getResource("/jdbc/c3p0-pools.xml").toURI());
		DataSourceOperator dso = DataSourceManager.getOperatorInstance(xml);
		// The XML's default configuration points at MariaDB, whose database is "test"; "pg" is a
		// named configuration in the same file.
		assertEquals("test", use(dso, null).findResultListOfMap("select database() as db").get(0).get("db"));
		DataBaseOperator pg = use(dso, "pg");
		assertEquals(DataBaseProduct.POSTGRESQL, pg.getDataBaseProduct());
		// a setting written as HTML code reaches the pool decoded
		assertEquals("select 1 where 1 < 2", ((ComboPooledDataSource) pg.getDataSource()).getPreferredTestQuery());
	}

	@Test
	public void poolFaults() throws Exception {
		// settings written in mixed case reach the pool
		DataSourceOperator dso = DataSourceManager.getOperatorInstance(poolFile("idleConnectionTestPeriod=60",
				"unreturnedConnectionTimeout=30", "maxConnectionAge=600", "debugUnreturnedConnectionStackTraces=true"));
		ComboPooledDataSource ds = (ComboPooledDataSource) use(dso, null).getDataSource();
		assertEquals(60, ds.getIdleConnectionTestPeriod());
		assertEquals(30, ds.getUnreturnedConnectionTimeout());
		assertEquals(600, ds.getMaxConnectionAge());
		assertTrue(ds.isDebugUnreturnedConnectionStackTraces());
		// Only unprefixed extra lines were written, yet the named pool gets the period too, so the
		// unprefixed settings also apply to named pools.
		ComboPooledDataSource named = (ComboPooledDataSource) use(dso, "maria").getDataSource();
		assertEquals(60, named.getIdleConnectionTestPeriod());
		try {
			// A missing file must be reported as PooledJDBCException.
			DataSourceManager.getOperatorInstance(new File(tmp.getRoot(), "missing.xml"));
			fail("a missing settings file must fail");
		} catch (PooledJDBCException expected) {
		}

		// a failing product lookup is reported as a PooledJDBCException
		DataSource broken = (DataSource) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { DataSource.class },
				(proxy, method, args) -> {
					// The fake DataSource answers only getConnection. The Connection it returns
					// throws on getMetaData and returns null from every other method.
					if (!"getConnection".equals(method.getName())) {
						throw new UnsupportedOperationException(method.getName());
					}
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { java.sql.Connection.class },
							(p, m, a) -> {
								if ("getMetaData".equals(m.getName())) {
									throw new SQLException("no metadata");
								}
								return null;
							});
				});
		// The plain and the prepared operator must both report the failure the same way.
		for (DataSourceOperator operator : new DataSourceOperator[] { DataSourceManager.getOperatorInstance(broken),
				DataSourceManager.getPreparedOperatorInstance(broken) }) {
			try {
				// Building the operator looks up the product through the connection's metadata,
				// which fails here.
				operator.useDataSource();
				fail("the product lookup fails");
			} catch (PooledJDBCException expected) {
			}
		}
	}
}
