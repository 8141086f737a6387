/*
 * Tests the ObnotorString helpers (case-insensitive search and replace, counting, trimming,
 * cutting by length, formatting, whole-string regex matching) and the static ObnotorText utilities
 * (UUIDs, tag contents, underscore and camel case naming, and converting Chinese numerals between
 * their lower-case and upper-case forms).
 */
package obnotor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import obnotor.lang.ObnotorNumber;
import obnotor.lang.ObnotorString;

public class ObnotorTextTest {

	@Test
	public void obnotorStringOperations() {
		ObnotorString s = new ObnotorString("Hello World, hello");
		assertEquals(6, s.indexOfIgnoreCase("WORLD"));
		// "World" starts at index 6; the last "hello" starts at 13, after the comma and space at
		// 11 and 12.
		assertEquals(13, s.lastIndexOfIgnoreCase("HELLO"));
		assertEquals("bye World, bye", s.replaceIgnoreCase("hello", "bye").toString());
		// $1 is inserted as literal text rather than read as a group reference, and both the
		// lower-case and upper-case forms of a.b are replaced.
		assertEquals("$1 (A) $1", new ObnotorString("a.b (A) A.B").replaceIgnoreCase("A.B", "$1").toString());
		assertEquals(2, new ObnotorString("a,b,c").has(","));
		// Counts occurrences, so "abab" holds "ab" twice, and the dot in "a.b.c" is matched as a
		// literal character.
		assertEquals(2, new ObnotorString("abab").has("ab"));
		assertEquals(2, new ObnotorString("a.b.c").has("."));
		// lastFilter drops the trailing comma.
		assertEquals("a,b", new ObnotorString("a,b,").lastFilter(',').toString());
		assertEquals("Hello...", s.subStringByLength(5, "...").toString());
		// The cut starts at index 4 and asks for 3 characters, but only "ef" remains.
		assertEquals("ef", new ObnotorString("abcdef").subStringByLength(4, 3).toString());
		// A null argument fills {1} with empty text.
		assertEquals("x=1, y=", new ObnotorString("x={0}, y={1}").format(1, null).toString());
		assertTrue(new ObnotorString("abc123").matchesRegExp("[a-z]+\\d+"));
		// The whole string must match, so the trailing x makes it fail.
		assertFalse(new ObnotorString("abc123x").matchesRegExp("[a-z]+\\d+"));
	}

	@Test
	public void obnotorTextUuidTagsNamingAndChineseNumeralCase() throws Exception {
		String uuid = ObnotorText.getUUID();
		// The UUID has 32 lower-case hex characters and no dashes, and two calls give different
		// values.
		assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
		assertNotEquals(uuid, ObnotorText.getUUID());

		String html = "<div><TITLE lang=\"zh\">標題</TITLE><p>a</p><p>b</p></div>";
		// The tag name is matched ignoring case, even when the tag carries attributes.
		assertEquals("標題", ObnotorText.getContentByTagName(html, "title"));
		assertEquals(Arrays.asList("a", "b"), ObnotorText.getContentsByTagName(html, "p"));
		assertEquals("x", ObnotorText.getContentByTag("[a]x[/a]", "[a]", "[/a]"));

		assertEquals("user_name_id", ObnotorText.camelToUnderline("userNameId"));
		assertEquals("userNameId", ObnotorText.underlineToCamel("user_name_id"));

		String lower = new ObnotorNumber(3050).parseIntoString();
		assertEquals("三千零五十", lower);
		assertEquals("參仟零伍拾", ObnotorText.chineseNumericToUpperCase(lower));
		assertEquals(lower, ObnotorText.chineseNumericToLowerCase("參仟零伍拾"));
		// Input that mixes lower-case and upper-case numerals comes out all upper-case.
		assertEquals("壹萬貳佰", ObnotorText.chineseNumericToUpperCase("一萬貳百"));
		try {
			// The letter A is not a Chinese numeral, so the call throws, and the message must
			// contain the invalid-number text.
			ObnotorText.chineseNumericToUpperCase("一百A");
			fail();
		} catch (IllegalArgumentException expected) {
			assertTrue(expected.getMessage().contains(TextException.INVALID_CHINESE_NUMBER_EXCEPTION_INFO));
		}
	}
}
