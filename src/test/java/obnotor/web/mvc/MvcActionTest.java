/*
 * Runs the mvc test web app against a local PostgreSQL database and drives UserAction over HTTP.
 * The mvc_user table is recreated before the server starts and dropped after it stops. It is
 * emptied before each test, so saved rows do not carry over. The helpers open their own JDBC
 * connections to inspect rows directly. call turns a response into either "302 <Location>" or its
 * body text, which UserAction writes as code|msg|data.
 */
package obnotor.web.mvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.web.WebTestServer;

/** BaseAction dispatch and BaseService/BaseEntity on PostgreSQL table mvc_user, in the mvc test web app. */
public class MvcActionTest {

	@ClassRule
	public static TemporaryFolder base = new TemporaryFolder();

	private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";
	private static WebTestServer server;

	@BeforeClass
	public static void start() throws Exception {
		// Dropped first so rows or an older column layout left by an earlier run do not survive.
		sql("DROP TABLE IF EXISTS mvc_user");
		sql("CREATE TABLE mvc_user (id VARCHAR(64) PRIMARY KEY, name VARCHAR(50), createDate TIMESTAMP,"
				+ " updateDate TIMESTAMP, createUser VARCHAR(50), updateUser VARCHAR(50))");
		server = WebTestServer.startMvc(base.getRoot());
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		sql("DROP TABLE IF EXISTS mvc_user");
	}

	@Before
	public void empty() throws Exception {
		sql("DELETE FROM mvc_user");
	}

	private static void sql(String sql) throws Exception {
		// Each call opens and closes its own connection, and try-with-resources closes both even
		// when execute throws.
		try (Connection con = DriverManager.getConnection(URL, "postgres", ""); Statement st = con.createStatement()) {
			st.execute(sql);
		}
	}

	private static String row(String id) throws Exception {
		try (Connection con = DriverManager.getConnection(URL, "postgres", "");
				PreparedStatement st = con.prepareStatement("SELECT name, createUser, updateUser, createDate IS NOT NULL FROM mvc_user WHERE id = ?")) {
			st.setString(1, id);
			try (ResultSet rs = st.executeQuery()) {
				// Joins name, createUser, updateUser and whether createDate was set, e.g.
				// "bob,alice,null,true"; an unset updateUser reads as the text null, and a missing
				// row gives null.
				return rs.next() ? rs.getString(1) + "," + rs.getString(2) + "," + rs.getString(3) + "," + rs.getBoolean(4) : null;
			}
		}
	}

	private static String call(String query, String cookie) throws Exception {
		HttpURLConnection con = server.open("/user?" + query, cookie);
		// A 302 is reported with its Location, so tests can tell a redirect to the error page from
		// a normal body.
		return con.getResponseCode() == 302 ? "302 " + con.getHeaderField("Location") : WebTestServer.text(con);
	}

	@Test
	public void dispatchRunsTheNamedActionOnly() throws Exception {
		assertEquals("hello world", call("action=hello&who=world", null));
		// ${mvc} of the error page without a baseURL context-param: the application's own page
		assertEquals("302 /mvc/error.html", call("action=secret", null));
		// An action name that matches no method also ends on the error page; the pattern accepts
		// the Location with or without scheme and host.
		assertTrue(call("action=nothing", null).matches("302 .*/mvc/error.html"));
		// Without an action parameter, nothing is dispatched and the body is empty.
		assertEquals("", call("who=nobody", null));

		for (String name : new String[] {"carl", "anna", "bert"}) {
			assertTrue(call("action=save&name=" + name, null).startsWith("200|success|"));
		}
		// Rows come back sorted by name, as UserService's default ordinal asks, not in insertion
		// order carl, anna, bert.
		assertEquals("200|success|anna,bert,carl,", call("action=list", null));
		// With two rows per page, the three names make two pages; page 2 holds only carl, printed
		// as current/max:names.
		assertEquals("200|success|2/2:carl,", call("action=page&pageNo=2", null));
		assertEquals("200|success|1/2:anna,bert,", call("action=page", null));
	}

	@Test
	public void entityServiceSavesFindsUpdatesAndDeletes() throws Exception {
		HttpURLConnection login = server.open("/user?action=login&user=alice", null);
		assertEquals("200|success|null", WebTestServer.text(login));
		String cookie = WebTestServer.sessionCookie(login);

		String saved = call("action=save&name=bob", cookie);
		// The saved id is the generated key: 32 to 36 hex digits and dashes.
		assertTrue(saved, saved.matches("200\\|success\\|[0-9a-fA-F-]{32,36}"));
		String id = saved.substring("200|success|".length());
		// The logged-in alice is recorded as creator; the update user stays null until an update.
		assertEquals("bob,alice,null,true", row(id));
		assertEquals("200|success|bob,alice,null", call("action=find&id=" + id, cookie));

		// Logging in again with the same cookie makes carol the current user of that session.
		WebTestServer.text(server.open("/user?action=login&user=carol", cookie));
		assertEquals("200|success|1", call("action=rename&id=" + id + "&name=robert", cookie));
		// The update writes carol as updateUser and keeps alice as creator.
		assertEquals("robert,alice,carol,true", row(id));

		assertEquals("200|success|1", call("action=remove&id=" + id, cookie));
		assertEquals(null, row(id));
		// Once the row is deleted, find answers the 404 envelope.
		assertEquals("404|no user|null", call("action=find&id=" + id, cookie));
	}
}
