package obnotor.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * Settings of the machine's PostgreSQL and MariaDB servers, and plain JDBC for the tests' own
 * table set-up and checks (so the checks do not go through the code under test).
 */
public final class Databases {

	/**
	 * Both URLs point at a database named test on the local machine; every test creates and drops
	 * its own tables there.
	 */
	public static final String PG_DRIVER = "org.postgresql.Driver";
	public static final String PG_URL = "jdbc:postgresql://127.0.0.1:5432/test";
	public static final String PG_USER = "postgres";
	public static final String MARIA_DRIVER = "org.mariadb.jdbc.Driver";
	public static final String MARIA_URL = "jdbc:mariadb://127.0.0.1:3306/test";
	public static final String MARIA_USER = "root";

	private Databases() {
	}

	/** jdbc.* settings for PostgreSQL (trust authentication, the password is not checked). */
	public static Properties postgres() {
		Properties properties = new Properties();
		properties.setProperty("jdbc.driver", PG_DRIVER);
		properties.setProperty("jdbc.url", PG_URL);
		properties.setProperty("jdbc.user", PG_USER);
		properties.setProperty("jdbc.password", "postgres");
		return properties;
	}

	/** jdbc.* settings for MariaDB (root with an empty password). */
	public static Properties mariadb() {
		Properties properties = new Properties();
		properties.setProperty("jdbc.driver", MARIA_DRIVER);
		properties.setProperty("jdbc.url", MARIA_URL);
		properties.setProperty("jdbc.user", MARIA_USER);
		properties.setProperty("jdbc.password", "");
		return properties;
	}

	public static Connection connectPostgres() throws SQLException {
		// Same account as postgres(), so the checks read the very database the operator under test
		// writes to.
		return DriverManager.getConnection(PG_URL, PG_USER, "postgres");
	}

	public static Connection connectMariadb() throws SQLException {
		return DriverManager.getConnection(MARIA_URL, MARIA_USER, "");
	}

	/** Runs the statements on a fresh connection. */
	public static void execute(boolean postgres, String... sqls) throws SQLException {
		// Each call opens and closes its own connection in the JDBC default auto-commit mode, so
		// its statements are committed before the code under test sees the table.
		try (Connection cn = postgres ? connectPostgres() : connectMariadb(); Statement st = cn.createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	/** First column of the first row as text, or null. */
	public static String queryString(boolean postgres, String sql) throws SQLException {
		try (Connection cn = postgres ? connectPostgres() : connectMariadb();
				Statement st = cn.createStatement();
				ResultSet rs = st.executeQuery(sql)) {
			// Only the first column of the first row is read. An aggregate over no rows also gives
			// one row holding SQL null, so both cases return null.
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
