/*
 * Exercises FileTransfer's upload and download through UploadServlet and DownloadServlet in the
 * mvc test web app. Request bodies are assembled by hand with multipart, so each test controls the
 * boundary, headers, preamble and exact bytes, including content that imitates the delimiter.
 * upload posts a body with the save folder and limits in the query string, and returns the status
 * plus the reply text. UploadServlet writes that text as one line per file part followed by the
 * fields a and b. Each test saves into its own temporary folder, so file counts there measure
 * exactly what that test's uploads wrote.
 */
package obnotor.web.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.web.WebTestServer;

/** Upload and download through FileTransfer in the mvc test web app. */
public class FileTransferTest {

	/**
	 * One server for the whole class, rooted in this folder; per-test save folders come from tmp.
	 */
	@ClassRule
	public static TemporaryFolder base = new TemporaryFolder();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static WebTestServer server;

	/**
	 * With the -- prefix, the delimiter line is ------obnotorBoundary7MA4YWxk. TRICKY holds a
	 * CRLF, a bare -- and that delimiter cut short before YWxk, so a parser matching on a prefix
	 * would split the file early.
	 */
	private static final String BOUNDARY = "----obnotorBoundary7MA4YWxk";
	/** bytes that look like parts of the delimiter inside file content */
	private static final byte[] TRICKY = "line1\r\n--\r\n------obnotorBoundary7MA4\r\n\r\nend".getBytes(StandardCharsets.ISO_8859_1);

	@BeforeClass
	public static void startServer() throws Exception {
		server = WebTestServer.startMvc(base.getRoot());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** Builds a multipart body; each part is {name, fileName or null, content}. */
	private static byte[] multipart(String boundary, Object[]... parts) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (Object[] part : parts) {
			// A part with a file name also gets a Content-Type header; a plain field gets only
			// Content-Disposition.
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part[0] + "\""
					+ (part[1] == null ? "" : "; filename=\"" + part[1] + "\"\r\nContent-Type: application/octet-stream")
					+ "\r\n\r\n";
			bos.write(head.getBytes(StandardCharsets.UTF_8));
			// String content is encoded as UTF-8; any other content must be a byte[] and is
			// written unchanged.
			bos.write(part[2] instanceof String ? ((String) part[2]).getBytes(StandardCharsets.UTF_8) : (byte[]) part[2]);
			// The CRLF after the content belongs to the next delimiter, so parsed sizes count only
			// the content bytes.
			bos.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
		}
		// The closing delimiter ends with --, which the truncated case below cuts away.
		bos.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
		return bos.toByteArray();
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// Byte i is (i*31+7) mod 256, e.g. 7, 38, 69, a non-text pattern in which shifted or
			// dropped bytes show in array comparisons.
			b[i] = (byte) (i * 31 + 7);
		}
		return b;
	}

	private String upload(java.io.File dir, String query, byte[] body) throws IOException {
		return upload(dir, query, "multipart/form-data; boundary=" + BOUNDARY, body);
	}

	private String upload(java.io.File dir, String query, String contentType, byte[] body) throws IOException {
		// The directory is URL-encoded because absolute paths hold slashes, colons or backslashes;
		// query must start with & since it follows dir.
		HttpURLConnection con = server.post("/upload?dir=" + URLEncoder.encode(dir.getAbsolutePath(), "UTF-8") + query,
				contentType, body);
		// Status and body are joined so one startsWith check covers both.
		return con.getResponseCode() + " " + WebTestServer.text(con);
	}

	@Test
	public void uploadSavesFilesAndGivesFields() throws Exception {
		java.io.File dir = tmp.newFolder();
		byte[] bin = bytes(3000);
		// Fields and files alternate, and field b appears twice around a file.
		String answer = upload(dir, "&allowed=txt,bin&max=5000", multipart(BOUNDARY,
				new Object[] {"a", null, "值 one"},
				new Object[] {"doc", "notes.txt", TRICKY},
				new Object[] {"b", null, "1"},
				new Object[] {"data", "blob.bin", bin},
				new Object[] {"b", null, "2"}));
		assertTrue(answer, answer.startsWith("200 "));
		// The part with delimiter look-alikes keeps its exact length, and a named file is not
		// missing.
		assertTrue(answer, answer.contains("file doc|notes.txt|txt|" + TRICKY.length + "|application/octet-stream|false"));
		assertTrue(answer, answer.contains("file data|blob.bin|bin|3000|"));
		assertTrue(answer, answer.contains("a=值 one\n"));
		// Repeated fields are joined in order, so 1 then 2.
		assertTrue(answer, answer.contains("b=1,2\n"));
		assertArrayEquals(TRICKY, Files.readAllBytes(new java.io.File(dir, "notes.txt").toPath()));
		assertArrayEquals(bin, Files.readAllBytes(new java.io.File(dir, "blob.bin").toPath()));
	}

	@Test
	public void downloadStreamsAttachment() throws Exception {
		java.io.File file = tmp.newFile("report.bin");
		byte[] content = bytes(20000);
		Files.write(file.toPath(), content);
		HttpURLConnection con = server.open("/download?path=" + URLEncoder.encode(file.getAbsolutePath(), "UTF-8")
				+ "&name=report.bin", null);
		assertEquals(200, con.getResponseCode());
		assertEquals("attachment;filename=report.bin", con.getHeaderField("Content-Disposition"));
		assertTrue(con.getContentType().startsWith("application/octet-stream"));
		// The file's 20000 bytes must arrive unchanged as the raw response body.
		assertArrayEquals(content, WebTestServer.body(con));
	}

	/** Multipart parsing: quoted boundary, preamble, client paths, empty inputs, malformed bodies. */
	@Test
	public void multipartParsingEdgeCases() throws Exception {
		java.io.File dir = tmp.newFolder();
		byte[] body = multipart(BOUNDARY,
				new Object[] {"win", "C:\\Users\\me\\pic.JPG", "jpg"},
				new Object[] {"unix", "/home/me/readme", "plain"},
				new Object[] {"none", "", ""},
				new Object[] {"empty", "zero.txt", ""},
				new Object[] {"semi", "notes; v2.txt", "v2"},
				new Object[] {"a", null, ""});
		ByteArrayOutputStream withPreamble = new ByteArrayOutputStream();
		withPreamble.write("preamble text\r\n".getBytes(StandardCharsets.ISO_8859_1));
		withPreamble.write(body);
		// Both a quoted boundary after another parameter and a preamble before the first delimiter
		// must be accepted.
		String answer = upload(dir, "", "multipart/form-data; charset=UTF-8; boundary=\"" + BOUNDARY + "\"", withPreamble.toByteArray());
		assertTrue(answer, answer.startsWith("200 "));
		// Only the last segment of a Windows path is kept as the file name, and the extension
		// keeps its case.
		assertTrue(answer, answer.contains("file win|pic.JPG|JPG|3|"));
		// A name without a dot gives an empty extension.
		assertTrue(answer, answer.contains("file unix|readme||5|"));
		// An empty file name with empty content counts as missing.
		assertTrue(answer, answer.contains("file none|||0|application/octet-stream|true"));
		// An empty named file is still a file: size 0, saved and not missing.
		assertTrue(answer, answer.contains("file empty|zero.txt|txt|0|application/octet-stream|false"));
		// A semicolon inside the quoted file name stays part of the name.
		assertTrue(answer, answer.contains("file semi|notes; v2.txt|txt|2|"));
		assertTrue(answer, answer.contains("a=\n"));
		// b was never sent, so getParameterValues gives null.
		assertTrue(answer, answer.contains("b=null\n"));
		assertEquals("jpg", new String(Files.readAllBytes(new java.io.File(dir, "pic.JPG").toPath()), StandardCharsets.UTF_8));
		assertEquals(0, new java.io.File(dir, "zero.txt").length());
		assertEquals("v2", new String(Files.readAllBytes(new java.io.File(dir, "notes; v2.txt").toPath()), StandardCharsets.UTF_8));
		// Four files are saved: pic.JPG, readme, zero.txt and notes; v2.txt; the missing part
		// writes nothing.
		assertEquals(4, dir.list().length);

		String notMultipart = upload(dir, "", "application/x-www-form-urlencoded", "a=1".getBytes(StandardCharsets.ISO_8859_1));
		assertTrue(notMultipart, notMultipart.startsWith("400 TransferException"));
		String noBoundary = upload(dir, "", "multipart/form-data", body);
		assertTrue(noBoundary, noBoundary.startsWith("400 TransferException"));
		// The closing delimiter is 33 bytes (2 dashes, the 27-character boundary, 2 dashes and
		// CRLF), so cutting 30 leaves only its first three bytes and no valid end.
		byte[] cut = new byte[body.length - 30];
		System.arraycopy(body, 0, cut, 0, cut.length);
		String truncated = upload(dir, "", cut);
		assertTrue(truncated, truncated.startsWith("400 TransferException"));
		// The body's delimiter is built from "other", so it never matches the declared boundary.
		String otherBoundary = upload(dir, "", multipart("other", new Object[] {"a", null, "1"}));
		assertTrue(otherBoundary, otherBoundary.startsWith("400 TransferException"));
	}

	/**
	 * Allowed and denied lists (case, leading dot, spaces, missing inputs) and size limits: a refused
	 * upload throws TransferException and saves nothing; a file of exactly the maximum and a body of
	 * exactly the total pass, and form fields are not held to the file maximum.
	 */
	@Test
	public void uploadListsAndSizeLimits() throws Exception {
		java.io.File dir = tmp.newFolder();
		// Extensions are compared without case, so bat refuses tool.BAT, and the earlier fine.txt
		// is not kept either.
		String denied = upload(dir, "&denied=exe,bat", multipart(BOUNDARY,
				new Object[] {"ok", "fine.txt", "x"}, new Object[] {"bad", "tool.BAT", "MZ"}));
		assertTrue(denied, denied.startsWith("400 TransferException 不允許上傳的副檔名"));
		// 101 bytes is one over max=100.
		String big = upload(dir, "&max=100", multipart(BOUNDARY, new Object[] {"big", "big.bin", bytes(101)}));
		assertTrue(big, big.startsWith("400 TransferException 文件大小超過上限"));
		String notAllowed = upload(dir, "&allowed=txt", multipart(BOUNDARY, new Object[] {"f", "c.csv", "3"}));
		assertTrue(notAllowed, notAllowed.startsWith("400 TransferException"));
		byte[] body = multipart(BOUNDARY, new Object[] {"f", "t.bin", bytes(100)});
		// A total one byte below the whole body is refused; total counts the full request body,
		// headers and delimiters included.
		String totalOver = upload(dir, "&total=" + (body.length - 1), body);
		assertTrue(totalOver, totalOver.startsWith("400 TransferException"));
		// None of the four refused uploads left a file behind.
		assertEquals("nothing saved", 0, dir.list().length);

		// Entries are trimmed, compared without case and may start with a dot, so " TXT, .bin"
		// allows a.txt and b.BIN; the empty f3 part does not trip the list.
		String ok = upload(dir, "&allowed=" + URLEncoder.encode(" TXT, .bin", "UTF-8"), multipart(BOUNDARY,
				new Object[] {"f1", "a.txt", "1"}, new Object[] {"f2", "b.BIN", "2"}, new Object[] {"f3", "", ""}));
		assertTrue(ok, ok.startsWith("200 "));
		// The denied list is checked against the extension, not the whole name, so exe.txt passes.
		String deniedOther = upload(dir, "&denied=exe", multipart(BOUNDARY, new Object[] {"f", "exe.txt", "6"}));
		assertTrue(deniedOther, deniedOther.startsWith("200 "));
		// Both limits are inclusive: the 100-byte file equals max, and total equals the body
		// length.
		String exact = upload(dir, "&max=100&total=" + body.length, body);
		assertTrue(exact, exact.startsWith("200 "));
		// max covers files only, so a 29-byte field passes a limit of 10.
		String fieldsNotFiles = upload(dir, "&max=10", multipart(BOUNDARY, new Object[] {"a", null, "a field longer than ten bytes"}));
		assertTrue(fieldsNotFiles, fieldsNotFiles.startsWith("200 "));
		// a.txt, b.BIN, exe.txt and t.bin; the missing f3 wrote nothing.
		assertEquals(4, dir.list().length);
	}
}
