/*
 * Checks that ObnotorRegExp.matches tests the whole input against its named patterns. A URL
 * preceded by other text fails, and the scheme matches in any case. A decimal is not an integer, a
 * Chinese character mixed with a Latin letter is rejected, and null input gives false instead of
 * throwing.
 */
package obnotor.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ObnotorRegExpTest {

	@Test
	public void namedPatternsMatchWholeInput() {
		assertTrue(ObnotorRegExp.matches("http://127.0.0.1:8080/app/a?b=1", ObnotorRegExp.getUrlRegexp()));
		assertTrue(ObnotorRegExp.matches("HTTPS://localhost", ObnotorRegExp.getUrlRegexp()));
		assertFalse(ObnotorRegExp.matches("see http://localhost", ObnotorRegExp.getUrlRegexp()));
		assertTrue(ObnotorRegExp.matches("-42", ObnotorRegExp.getIntegerRegexp()));
		assertFalse(ObnotorRegExp.matches("4.2", ObnotorRegExp.getIntegerRegexp()));
		assertTrue(ObnotorRegExp.matches("中文", ObnotorRegExp.getChineseCharacterRegexp()));
		assertFalse(ObnotorRegExp.matches("中a", ObnotorRegExp.getChineseCharacterRegexp()));
		assertFalse(ObnotorRegExp.matches(null, ObnotorRegExp.getLetterRegexp()));
	}
}
