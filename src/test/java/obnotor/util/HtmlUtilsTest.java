/*
 * Checks HtmlUtils' jsoup wrappers. It parses markup and selects by CSS query, and cleans with a
 * whitelist that drops event attributes and script elements. It resolves relative links against a
 * given base URI, and parses a file so its links resolve against the file's own directory. A
 * missing file must surface as UtilException naming the file.
 */
package obnotor.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;
import org.junit.Test;

public class HtmlUtilsTest {

	@Test
	public void parsesAndCleans() throws Exception {
		Document doc = HtmlUtils.getDocumentFromCode("<p class='x'>one</p><p>two</p>");
		assertEquals("one", HtmlUtils.selectElement(doc, "p.x").text());
		assertEquals("<b>hi</b>", HtmlUtils.cleanHTML("<b onclick='x()'>hi</b><script>evil()</script>", Whitelist.basic()));
		assertEquals("<a href=\"http://localhost/p\" rel=\"nofollow\">l</a>",
				HtmlUtils.cleanHTML("<a href='p'>l</a>", "http://localhost/", Whitelist.basic()));
		File file = File.createTempFile("page", ".html");
		try {
			Files.write(file.toPath(), "<a href='next.html'>n</a>".getBytes("UTF-8"));
			doc = HtmlUtils.getDocumentFromFile(file, "UTF-8");
			// The expected URL is built from the temporary file's folder, so absUrl succeeds only
			// if the file's location became the document's base URI.
			assertEquals(new File(file.getParentFile(), "next.html").toURI().toString(), doc.select("a").first().absUrl("href"));
		} finally {
			file.delete();
		}
	}

	@Test
	public void missingFileIsUtilException() {
		try {
			HtmlUtils.getDocumentFromFile(new File("/nonexistent/fb.html"));
			fail();
		} catch (UtilException expected) {
			assertTrue(expected.getMessage().contains("fb.html"));
		}
	}
}
