package obnotor.web.validate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.web.WebTestServer;

/** Captcha servlets of the mvc test web app. */
public class ValidateCodeTest {

	@ClassRule
	public static TemporaryFolder base = new TemporaryFolder();

	private static WebTestServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server, rooted in the class's temporary folder, serves every test in this class.
		server = WebTestServer.startMvc(base.getRoot());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** GETs a captcha, checks it is a JPEG of the size, and answers the code kept in the session. */
	private static String captcha(String path, int width, int height) throws Exception {
		HttpURLConnection con = server.open(path, null);
		assertEquals(200, con.getResponseCode());
		assertEquals("image/jpeg", con.getContentType());
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(WebTestServer.body(con)));
		assertNotNull(path, image);
		assertEquals(width, image.getWidth());
		assertEquals(height, image.getHeight());
		// The header carries the session cookie, or the code cookie itself when the code is kept
		// in a cookie.
		return con.getHeaderField("Set-Cookie");
	}

	private static String sessionValue(String setCookie, String name) throws Exception {
		// Keeps only name=value before the first ';'; a header without ';' makes substring throw.
		String cookie = setCookie.substring(0, setCookie.indexOf(';'));
		return WebTestServer.text(server.open("/session?name=" + name, cookie));
	}

	@Test
	public void captchaServletsAnswerImageAndKeepCode() throws Exception {
		// asked size, type and length, code in the session under componentName
		String cookie = captcha("/captcha?forOnce=true&width=100&height=30&codeCount=5&codeType=upperLetter&componentName=cap1", 100, 30);
		assertTrue(sessionValue(cookie, "cap1").matches("[A-Z]{5}"));
		// defaults from validate-code-config of obnotor.xml
		cookie = captcha("/simple?componentName=loginCode", 90, 30);
		assertTrue(sessionValue(cookie, "loginCode").matches("[A-Z]{6}"));
		// servlet init-params, carried in a cookie
		cookie = captcha("/colorful?componentName=colorCode", 120, 40);
		// The code is kept in the cookie, not the session, so the header itself is matched: five
		// lowercase letters.
		assertTrue(cookie, cookie.matches("colorCode=[a-z]{5};.*"));
	}

	/** Built-in defaults and code types named by a sample of the characters wanted. */
	@Test
	public void defaultsAndCodeTypes() throws Exception {
		// With no parameters: 60 by 20, four digits, session key validateCode.
		String cookie = captcha("/captcha", 60, 20);
		assertTrue(sessionValue(cookie, "validateCode").matches("[0-9]{4}"));
		cookie = captcha("/simple?forOnce=true&codeType=abc&componentName=sample", 60, 20);
		assertTrue(sessionValue(cookie, "sample").matches("[a-z]{4}"));
		cookie = captcha("/captcha?forOnce=true&codeType=mix&codeCount=8&componentName=mixed&codeCarrier=cookie", 60, 20);
		// The match needs the code cookie to be the first Set-Cookie header.
		assertTrue(cookie, cookie.matches("mixed=[a-zA-Z0-9]{8};.*"));
	}
}
