package obnotor.character;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.Properties;

import org.junit.Test;

public class CharacterConvertorTest {

	@Test
	public void conversionsRoundTrip() throws Exception {
		String text = "<a href=\"x?a=1&b=2\">'中文'</a>";
		String html = CharacterConvertor.toHtmlCode(text);
		assertEquals("&lt;a href=&quot;x?a=1&amp;b=2&quot;&gt;&#39;中文&#39;&lt;/a&gt;", html);
		assertEquals(text, CharacterConvertor.fromHtmlCode(html));
		assertEquals("a<b & &#x4E2D;", CharacterConvertor.fromHtmlCode("a&lt;b &amp; &amp;#x4E2D;"));
		assertEquals("中", CharacterConvertor.fromHtmlCode("&#x4E2D;"));

		String key = "名 稱:a=b";
		String value = "值\\路徑\t#1!\n";
		String line = CharacterConvertor.toUnicodeEncode(key) + " = " + CharacterConvertor.toUnicodeEncode(value);
		assertTrue(line, line.matches("[\\x20-\\x7e]+"));
		Properties properties = new Properties();
		properties.load(new StringReader(line));
		assertEquals(value, properties.getProperty(key));

		String cookie = CharacterConvertor.toUtf8Encode("驗證 碼");
		assertTrue(cookie, cookie.matches("[A-Za-z0-9%+._*-]+"));
		assertEquals("驗證 碼", URLDecoder.decode(cookie, "UTF-8"));

		String misread = new String("中文".getBytes("UTF-8"), "ISO-8859-1");
		assertEquals("中文", CharacterConvertor.convertSting(misread, "UTF-8"));
		assertEquals("", CharacterConvertor.convertSting(null));
	}
}
