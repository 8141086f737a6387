package obnotor.util;

import static org.junit.Assert.*;

import java.io.File;

import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;
import org.junit.Test;

public class HtmlUtilsTest {

	@Test
	public void parsesAndCleans() {
		Document doc = HtmlUtils.getDocumentFromCode("<p class='x'>one</p><p>two</p>");
		assertEquals("one", HtmlUtils.selectElement(doc, "p.x").text());
		assertEquals("<b>hi</b>", HtmlUtils.cleanHTML("<b onclick='x()'>hi</b><script>evil()</script>", Whitelist.basic()));
		assertEquals("<a href=\"http://localhost/p\" rel=\"nofollow\">l</a>",
				HtmlUtils.cleanHTML("<a href='p'>l</a>", "http://localhost/", Whitelist.basic()));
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
