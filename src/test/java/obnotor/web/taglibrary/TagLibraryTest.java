/*
 * Starts the test web server with the test application and reloads the application so its JSPs
 * compile against the generated tag library. It then fetches two JSPs and checks that each page
 * contains every expected fragment. jspPrintsEachTag covers every tag's normal output;
 * pagerAndTagRules covers boundary pages, a reused tag handler, fallbacks and unknown values.
 * Teardown stops the server and reloads the default log4j configuration, so later test classes
 * start from it.
 */
package obnotor.web.taglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.web.WebTestServer;
import obnotor.web.log4j.PropertyManager;

/**
 * JSPs of the test application using the TLD that ContextListener generated into WEB-INF.
 */
public class TagLibraryTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static WebTestServer server;

	@BeforeClass
	public static void startTomcat() throws Exception {
		server = WebTestServer.start(tmp.getRoot());
		// the start wrote WEB-INF/obnotor.tld; the JSPs can use it once the application starts again
		server.reloadApp();
	}

	@AfterClass
	public static void stopTomcat() throws Exception {
		// A failed start leaves server null; the check keeps that failure from being hidden behind
		// a NullPointerException.
		if (server != null) {
			server.stop();
		}
		PropertyManager.loadDefaultConfigure();
	}

	/**
	 * Checks each fragment by containment rather than the whole page, so text between tags does
	 * not matter; the failure message shows the missing fragment and the full page.
	 */
	private static void assertHas(String page, String... parts) {
		for (String part : parts) {
			assertTrue("missing " + part + " in\n" + page, page.contains(part));
		}
	}

	@Test
	public void jspPrintsEachTag() throws Exception {
		WebTestServer.Reply reply = server.get("/obapp/tags.jsp");
		// The body is the failure message, so a JSP compile error shows in the assertion.
		assertEquals(reply.body, 200, reply.status);
		String page = reply.body;
		// Absolute base URL of the application, which base, baseScript, scriptImport and
		// styleImport are expected to print.
		String base = server.url("/obapp/");
		// scriptImport, styleImport and validate fragments stop where a varying value such as
		// versionId begins. The link pager for page 3 of 10 links pages 1, 2, 4 and 10, keeping
		// sort=a. The select pager marks option 3 as selected. The group pager shows page 3 in
		// bold with neighbours as links, and its next-group arrow points at page 6.
		assertHas(page, "app=obapp\n",
				"base=\"" + base + "list.jsp\"\n",
				"baseScript=<script language=\"javascript\" type=\"text/javascript\">var base = \"" + base + "\";</script>\n",
				"color=onmouseover=\"currentcolor=this.style.backgroundColor;if(this.id=='x'){return;}this.style.backgroundColor='#ffcc00';\""
						+ " onmouseout=\"if(this.id=='x'){return;}this.style.backgroundColor=currentcolor;\"\n",
				"constant=42\n", "enumCode=R\n", "enumText=Green\n", "enumDescription=warm colour\n",
				"js=<script language=\"javascript\" type=\"text/javascript\">alert(1);</script>\n",
				"vbs=<script language=\"vbscript\" type=\"text/vbscript\">MsgBox 1</script>\n",
				"script=<script language=\"jscript\" type=\"text/jscript\">go();</script>\n",
				"message=[Welcome, Ann! You have 5 messages.]\n",
				"meta=<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />\n<meta name=\"author\" content=\"Ann\" />\n"
						+ "<meta http-equiv=\"pragma\" content=\"no-cache\" />\n",
				"<b>Note</b>", "<b>Saved</b>",
				"media=<img src=\"logo.png\" width=\"20px\" height=\"10px\"/>\n",
				"scriptImport=<script type=\"text/javascript\" language=\"javascript\" src=\"" + base + "ObnotorSDK/web/sdk/test.jsx?versionId=",
				"styleImport=<link type=\"text/css\" rel=\"stylesheet\" href=\"" + base + "ObnotorSDK/web/sdk/test.cssx?versionId=",
				"system=blue\n",
				"validate=<img alt=\"\" border=\"0\" src=\"vc?forOnce=true&versionId=", "&componentName=vc&width=60&height=20&codeCount=",
				" id=\"code\" width=\"60px\" height=\"20px\" />\n",
				"link=<div>[3/10]\n<a target=\"_self\" href=\"list.jsp?page=1&sort=a\">首頁</a>\n"
						+ "<a target=\"_self\" href=\"list.jsp?page=2&sort=a\">上一頁</a>\n"
						+ "<a target=\"_self\" href=\"list.jsp?page=4&sort=a\">下一頁</a>\n"
						+ "<a target=\"_self\" href=\"list.jsp?page=10&sort=a\">尾頁</a>\n</div>\n",
				"select=<div>\n<select onChange=\"window.location.href='list.jsp?page='+this.options[this.options.selectedIndex].value;\">\n",
				"<option value=\"3\" selected=\"selected\">第3頁</option>\n<option value=\"4\">第4頁</option>",
				"text=<div>\n<input type=\"text\" id=\"text", " value=\"3\"", ">Go</button>\n</div>",
				"group=<table border=\"1\">\n<tr>\n<td><a target=\"_self\" href=\"list.jsp?page=1\">&laquo;</a></td>\n",
				"<td><a target=\"_self\" href=\"list.jsp?page=2\">2</a></td>\n<td><font style=\"font-weight:bold\">3</font></td>\n",
				"<td><a target=\"_self\" href=\"list.jsp?page=6\">&#8250;</a></td>\n",
				"el=Obnotor|Welcome, Bo! You have 2 messages.");
	}

	@Test
	public void pagerAndTagRules() throws Exception {
		String page = server.get("/obapp/rules.jsp").body;
		// plainBase prints the base URL bare, without the quotes base adds. The validate fragment
		// passes only if a code size given without componentName falls back to the default name.
		assertHas(page,
				// first page: only next and last; the manager's target and container id are used
				"first=<div id=\"pg\">[1/10]\n<a target=\"_blank\" href=\"l.jsp?p=2\">下一頁</a>\n"
						+ "<a target=\"_blank\" href=\"l.jsp?p=10\">尾頁</a>\n</div>\n",
				// the same tag handler again: the previous defaults must not stay
				"last=<div>[10/10]\n<a target=\"_self\" href=\"l.jsp?p=1\">首頁</a>\n"
						+ "<a target=\"_self\" href=\"l.jsp?p=9\">上一頁</a>\n</div>\n",
				"single=<div>[1/1]\n</div>\n",
				"english=<div>\n<select onChange=\"window.location.href='l.jsp?p='+this.options[this.options.selectedIndex].value+'&s=1';\">\n",
				"<option value=\"10\" selected=\"selected\">Page 10Th</option>\n</select>\n</div>\n",
				// groupSize 0 falls back to the page's 5; page 10 closes group 2 (pages 6 to 10)
				"group=<table>\n<tr>\n<td><a target=\"_self\" href=\"l.jsp?p=1\">&laquo;</a></td>\n"
						+ "<td><a target=\"_self\" href=\"l.jsp?p=5\">&#8249;</a></td>\n"
						+ "<td><a target=\"_self\" href=\"l.jsp?p=6\">6</a></td>\n",
				"<td><font style=\"font-weight:bold\">10</font></td>\n<td><a target=\"_self\" href=\"l.jsp?p=11\">&#8250;</a></td>\n"
						+ "<td><a target=\"_self\" href=\"l.jsp?p=20\">&raquo;</a></td>\n</tr>\n</table>\n",
				"plainBase=" + server.url("/obapp/") + "x\n",
				"comma=Welcome, a,b! You have c messages.\n",
				"unknown=()||G||",
				// a size without componentName: the default name, not "null"
				"&componentName=validateCode&width=90&");
	}
}
