/*
 * Starts the test application once in embedded Tomcat through WebTestServer and checks what its
 * startup left in WebContext. That covers message resources with placeholders, system-config
 * values, init parameters, the init-method call, the application name, the tag library copied into
 * WEB-INF, and a system property holding the application root. Other tests request JSP pages and
 * ObnotorSDK resources under /obapp and /legacy, and read a page back through WebCode. Cookies are
 * not kept between requests, so the session test sends them back itself.
 */
package obnotor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.web.context.WebContext;
import obnotor.web.log4j.PropertyManager;

/**
 * The test application started by ContextListener in embedded Tomcat: WebContext, logging,
 * InnerObject, WebCode and the resource loaders.
 */
public class WebApplicationTest {

	/**
	 * As a class rule the folder lives across all tests, so the application directory outlasts
	 * every test and is removed only after stopTomcat.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by every test; it stays null if start failed, which stopTomcat checks before
	 * stopping.
	 */
	private static WebTestServer server;

	@BeforeClass
	public static void startTomcat() throws Exception {
		// Cleared first, so reading hellox3 later proves the start-up call ran in this run.
		StartupProbe.started = null;
		server = WebTestServer.start(tmp.getRoot());
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		if (server != null) {
			server.stop();
			// contextDestroyed takes back the context-path key it set
			assertNull(System.getProperty("obnotor.webtest.root"));
		}
		// leave log4j writing to the console again, not into the removed application
		PropertyManager.loadDefaultConfigure();
	}

	@Test
	public void startUpFillsWebContext() throws Exception {
		// Arguments fill the numbered placeholders in order: Ann goes into {0} and 4 into { 1 }.
		assertEquals("Welcome, Ann! You have 4 messages.", WebContext.getMessageResource("welcome", "Ann", "4"));
		assertEquals("Obnotor Site", WebContext.getSystemConfigValue("siteTitle"));
		assertEquals("Obnotor Shop", WebContext.getInitParameter("siteName"));
		// hellox3 means start ran with word hello and times 3.
		assertEquals("hellox3", StartupProbe.started);
		assertEquals("obapp", WebContext.getApplicationName());
		// The tag library file written into WEB-INF must match the class-path resource after
		// trimming, so the file itself carries no surrounding blanks.
		File tld = new File(server.getAppDir(), "WEB-INF/obnotor.tld");
		try (InputStream in = WebContext.class.getResourceAsStream("/resources/obnotor.tld");
				Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			assertEquals(s.next().trim(), new String(Files.readAllBytes(tld.toPath()), StandardCharsets.UTF_8));
		}
		// Both paths are made canonical so relative segments or links in the temporary path cannot
		// cause a mismatch.
		assertEquals(new File(server.getAppDir().getAbsolutePath()).getCanonicalPath(),
				new File(System.getProperty("obnotor.webtest.root")).getCanonicalPath());
		// requestInitialized sets the base URL and the current request
		assertEquals(server.url("/obapp/") + "|true|Obnotor Shop", server.get("/obapp/probe.jsp").body.trim());
	}

	@Test
	public void configurationRules() throws Exception {
		// a nested config entry wins over the same name in the system-config file
		assertEquals("blue", WebContext.getSystemConfigValue("theme"));
		// placeholders may hold blanks, parameters are taken literally, unknown keys give null
		assertEquals("Welcome, $1\\! You have { 1 } messages.", WebContext.getMessageResource("welcome", "$1\\"));
		// getMessageResourceFunction returns the pattern with its placeholders left unfilled.
		assertEquals("Welcome, {0}! You have { 1 } messages.", WebContext.getMessageResourceFunction("welcome"));
		assertNull(WebContext.getMessageResource("nothing"));
		assertNull(WebContext.getSystemConfigValue("nothing"));
		assertNull(WebContext.getInitParameter("nothing"));
	}

	@Test
	public void log4jFromApplicationFileAndPageLoggerByUri() throws Exception {
		// The page's logger is chosen by request URI, so the line in the application's own log
		// file must name /obapp/log.jsp.
		assertEquals("logged", server.get("/obapp/log.jsp?n=7").body.trim());
		File log = new File(server.getAppDir(), "WEB-INF/logs/obapp.log");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("INFO /obapp/log.jsp - page log 7"));
	}

	@Test
	public void innerObjectSessionAndCookie() throws Exception {
		// step=set stores ann in the session and sets the flavor cookie; this request carries no
		// cookie yet, so the cookie reads null.
		WebTestServer.Reply set = server.get("/obapp/inner.jsp?step=set");
		assertEquals("ann|null", set.body.trim());
		String session = null;
		String flavor = null;
		for (String c : set.cookies()) {
			if (c.startsWith("JSESSIONID=")) {
				// Keeps only name=value before the first ';', the part to resend as a Cookie
				// header.
				session = c.substring(0, c.indexOf(';'));
			} else if (c.startsWith("flavor=")) {
				flavor = c;
			}
		}
		assertTrue(flavor, flavor.startsWith("flavor=mint;") && flavor.contains("Max-Age=600") && flavor.contains("Path=/"));
		// Both cookies go back: the session id to find ann and flavor to read mint.
		String cookies = session + "; flavor=mint";
		assertEquals("ann|mint", server.get("/obapp/inner.jsp", cookies).body.trim());

		// step=remove clears the session value, so the first part reads null.
		WebTestServer.Reply removed = server.get("/obapp/inner.jsp?step=remove", cookies);
		// the request still carries the cookie; the answer tells the browser to drop it
		assertEquals("null|mint", removed.body.trim());
		List<String> dropped = removed.cookies();
		// Exactly one Set-Cookie line must come back: the flavor cookie with Max-Age=0 on path /.
		assertTrue(String.valueOf(dropped), dropped.size() == 1 && dropped.get(0).startsWith("flavor=mint;")
				&& dropped.get(0).contains("Max-Age=0") && dropped.get(0).contains("Path=/"));
	}

	@Test
	public void webCodeReadsLoopbackPage() throws Exception {
		// connectURL fetches the page, and the title, body, encoding and content type are read
		// from that one reply.
		WebCode code = new WebCode().connectURL(server.url("/obapp/code.jsp"));
		assertEquals("Obnotor 標題", code.getAttributes().getTitle());
		assertEquals("<p>網頁內容</p>", code.getAttributes().getBody());
		assertEquals("UTF-8", code.getAttributes().getContentEncoding());
		assertEquals("text/html", code.getAttributes().getContentType());
		// disConnectURL returns a WebCode whose attributes are null.
		assertNull(code.disConnectURL().getAttributes());
	}

	@Test
	public void resourceLoadersServeClassPathResources() throws Exception {
		String script = "var obnotorSdk = \"載入\";\nfunction ping() { return 1; }";
		// A .jsx request under ObnotorSDK is served from the class path as UTF-8 JavaScript, and a
		// .cssx request as UTF-8 CSS.
		WebTestServer.Reply js = server.get("/obapp/ObnotorSDK/web/sdk/test.jsx");
		assertEquals(script, js.body.trim());
		assertEquals("text/javascript;charset=UTF-8", js.contentType);
		WebTestServer.Reply css = server.get("/obapp/ObnotorSDK/web/sdk/test.cssx");
		assertEquals(".obnotor { color: red; }", css.body.trim());
		assertEquals("text/css;charset=UTF-8", css.contentType);

		// The /legacy context must serve the same resources with the same content types.
		WebTestServer.Reply oldJs = server.get("/legacy/ObnotorSDK/web/sdk/test.jsx");
		assertEquals(script, oldJs.body.trim());
		assertEquals("text/javascript;charset=UTF-8", oldJs.contentType);
		WebTestServer.Reply oldCss = server.get("/legacy/ObnotorSDK/web/sdk/test.cssx");
		assertEquals(".obnotor { color: red; }", oldCss.body.trim());
		assertEquals("text/css;charset=UTF-8", oldCss.contentType);
	}

	@Test
	public void missingResourcesBadUrlsAndUnsetProtocol() throws Exception {
		// A missing resource still answers, as an HTML page carrying an alert that names the file.
		WebTestServer.Reply missing = server.get("/obapp/ObnotorSDK/web/sdk/none.jsx");
		assertTrue(missing.body, missing.contentType.startsWith("text/html") && missing.body.contains("alert(\"")
				&& missing.body.contains("none.jsx"));
		WebTestServer.Reply oldMissing = server.get("/legacy/ObnotorSDK/web/sdk/none.cssx");
		// The /legacy context answers with a bare alert naming the full resource path instead.
		assertTrue(oldMissing.body, oldMissing.body.startsWith("alert(\"") && oldMissing.body.contains("/web/sdk/none.cssx"));
		try {
			// A malformed URL is wrapped in WebException with the URL in its message.
			new WebCode().connectURL("not a url");
			fail("accepted a malformed URL");
		} catch (WebException expected) {
			assertTrue(expected.getMessage().contains("not a url"));
		}
		try {
			// A missing page is reported the same way, with its URL in the message.
			new WebCode().connectURL(server.url("/obapp/none.html"));
			fail("read a missing page");
		} catch (WebException expected) {
			assertTrue(expected.getMessage().contains("/obapp/none.html"));
		}
		try {
			// An InnerObject made with no request and response refuses session access with a
			// message naming HttpServletRequest.
			new InnerObject().getSession("user");
			fail("used an InnerObject without request and response");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("HttpServletRequest"));
		}
	}
}
