/*
 * Tests HttpClient against a WebTestServer that is started once for the whole class and stopped
 * after the last test. Each test builds a client on an "/echo/..." path, sends with get, post,
 * upload, postXML or postProperties, and checks the Response status, headers and echoed text. The
 * server's root lives in a folder that lasts for the whole class, while files to send go into a
 * fresh per-test folder.
 */
package obnotor.web.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.httpclient.Header;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.web.WebTestServer;

/** HttpClient against the echo servlet of the mvc test web app on loopback. */
public class HttpClientTest {

	@ClassRule
	public static TemporaryFolder base = new TemporaryFolder();
	/**
	 * Recreated and deleted around each test, so file names such as "ping.xml" never collide.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Shared by every test and valid only between startServer and stopServer.
	 */
	private static WebTestServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = WebTestServer.startMvc(base.getRoot());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/**
	 * Matches names ignoring case and returns the first hit, or null when the header is absent.
	 */
	private static String header(Response response, String name) {
		for (Header header : response.getResponseHeaders()) {
			if (header.getName().equalsIgnoreCase(name)) {
				return header.getValue();
			}
		}
		return null;
	}

	@Test
	public void getAndPostInTheSetEncoding() throws Exception {
		// Parameter accepts an int as well as a String, and the echo lists the content type and
		// then each parameter on its own line.
		Response got = new HttpClient(server.url("/echo/UTF-8")).get(new Parameter("a", "1"), new Parameter("b", 2));
		assertEquals(Integer.valueOf(200), got.getStatusCode());
		assertTrue(got.isSuccess());
		assertEquals("GET", header(got, "X-Echo-Method"));
		// Removing "\r" makes the check independent of the servlet's line separator.
		assertEquals("type=text/xml; charset=UTF-8\na=1\nb=2\n", got.getResponseString().replace("\r", ""));

		HttpClient client = new HttpClient(server.url("/echo/Big5"));
		// The path and the client encoding both name Big5, so the Chinese value must survive
		// encoding on send and decoding on receipt.
		client.setEncoding("Big5");
		Response posted = client.post(new Parameter("name", "測試中文"), new Parameter("n", 5));
		assertEquals(Integer.valueOf(200), posted.getStatusCode());
		assertEquals("POST", header(posted, "X-Echo-Method"));
		assertTrue(posted.getResponseString(), posted.getResponseString().contains("name=測試中文"));
		assertTrue(posted.getResponseString(), posted.getResponseString().contains("n=5"));
		// Proves that getResponseString decodes the raw bytes in Big5 rather than in a default
		// charset.
		assertEquals(posted.getResponseString(), new String(posted.getResponseBytes(), "Big5"));
	}

	/** An answer that declares no charset is read in the client's charset (here the default, UTF-8). */
	@Test
	public void answerWithoutCharsetInTheClientCharset() throws Exception {
		// Compared exactly, so any charset mix-up in decoding fails the test.
		assertEquals(EchoServlet.BARE, new HttpClient(server.url("/echo/bare")).get().getResponseString());
		File xml = tmp.newFile("ping.xml");
		Files.write(xml.toPath(), "<ping/>".getBytes(StandardCharsets.UTF_8));
		assertEquals(EchoServlet.BARE, new HttpClient(server.url("/echo/bare")).postXML(xml).getResponseString());
	}

	@Test
	public void uploadSendsFilesAndFieldsWhole() throws Exception {
		File text = tmp.newFile("notes.txt");
		// Holds CRLF and a boundary-like line, so the multipart body must carry them as content
		// and not as delimiters.
		Files.write(text.toPath(), "第一行\r\n--boundary?\r\n".getBytes(StandardCharsets.UTF_8));
		File bin = tmp.newFile("data.bin");
		byte[] data = new byte[5000];
		for (int i = 0; i < data.length; i++) {
			// The values wrap around the byte range, for example i=20 gives 260, stored as 4, so
			// any text conversion would change the MD5.
			data[i] = (byte) (i * 13);
		}
		Files.write(bin.toPath(), data);
		HttpClient client = new HttpClient(server.url("/echo/UTF-8"));
		client.setEncoding("UTF-8");
		Response response = client.upload(new File[] {text, bin}, new Parameter("title", "標題"), new Parameter("count", 2),
				new Parameter("empty", null));
		String body = response.getResponseString();
		assertEquals(body, Integer.valueOf(200), response.getStatusCode());
		// Each echoed part reads name|filename|size|md5|, with the sizes counted in bytes.
		assertTrue(body, body.contains("part notes.txt|notes.txt|" + Files.size(text.toPath()) + "|"
				+ EchoServlet.md5(Files.readAllBytes(text.toPath())) + "|"));
		assertTrue(body, body.contains("part data.bin|data.bin|5000|" + EchoServlet.md5(data) + "|"));
		// Plain fields have a null file name, and the two CJK characters take 3 UTF-8 bytes each,
		// giving 6.
		assertTrue(body, body.contains("part title|null|6|"));
		assertTrue(body, body.contains("|標題\n"));
		assertTrue(body, body.contains("part count|null|1|"));
		// A null value is still sent, as an empty part.
		assertTrue(body, body.contains("part empty|null|0|"));
	}

	@Test
	public void postXmlAndProperties() throws Exception {
		File xml = tmp.newFile("order.xml");
		Files.write(xml.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><order id=\"7\">咖啡</order>".getBytes(StandardCharsets.UTF_8));
		HttpClient client = new HttpClient(server.url("/echo/UTF-8"));
		client.setEncoding("UTF-8");
		Response response = client.postXML(xml);
		assertEquals(Integer.valueOf(200), response.getStatusCode());
		// the file is no longer held open
		for (File handle : new File("/proc/self/fd").listFiles()) {
			assertFalse(xml.getCanonicalPath().equals(handle.getCanonicalPath()));
		}
		assertTrue(response.getResponseString(), response.getResponseString().contains("type=text/xml; charset=UTF-8"));
		assertTrue(response.getResponseString(), response.getResponseString().contains("body=<?xml version=\"1.0\" encoding=\"UTF-8\"?><order id=\"7\">咖啡</order>"));

		File props = tmp.newFile("form.properties");
		// ISO-8859-1 is the charset that Properties files use by default.
		Files.write(props.toPath(), "user=alice\ncity=taipei\n".getBytes(StandardCharsets.ISO_8859_1));
		Response posted = client.postProperties(props);
		assertEquals(Integer.valueOf(200), posted.getStatusCode());
		// Only containment is checked, because property order is not fixed.
		assertTrue(posted.getResponseString(), posted.getResponseString().contains("city=taipei\n"));
		assertTrue(posted.getResponseString(), posted.getResponseString().contains("user=alice\n"));
	}

	/** Status and url rules: a non-200 answer is still packed, get keeps an existing query, bad input throws. */
	@Test
	public void statusAndUrlRules() throws Exception {
		// A 404 still yields a Response instead of an exception.
		Response missing = new HttpClient(server.url("/nothing-here")).get();
		assertEquals(Integer.valueOf(404), missing.getStatusCode());
		assertFalse(missing.isSuccess());

		HttpClient queryClient = new HttpClient(server.url("/echo/UTF-8?x=0"));
		Response query = queryClient.get(new Parameter("y", "1"));
		// The query already in the url is kept, and new parameters follow it.
		assertTrue(query.getResponseString(), query.getResponseString().replace("\r", "").endsWith("x=0\ny=1\n"));
		// a second get sends its own parameters only
		query = queryClient.get(new Parameter("z", "2"));
		assertTrue(query.getResponseString(), query.getResponseString().replace("\r", "").endsWith("x=0\nz=2\n"));

		try {
			// The no-argument constructor leaves the url unset.
			new HttpClient().get();
			fail("null url");
		} catch (HttpException expected) {
			assertEquals(HttpException.NULL_URL_EXCEPTION_INFO, expected.getMessage());
		}
		try {
			// A missing file must surface as HttpException, not as a raw I/O error.
			new HttpClient(server.url("/echo/UTF-8")).postXML(new File(tmp.getRoot(), "absent.xml"));
			fail("missing file");
		} catch (HttpException expected) {
		}
		try {
			new HttpClient(server.url("/echo/UTF-8")).upload(new File[] {new File(tmp.getRoot(), "absent.bin")});
			fail("missing upload file");
		} catch (HttpException expected) {
		}
	}
}
