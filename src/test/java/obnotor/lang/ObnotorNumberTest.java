package obnotor.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

import obnotor.util.MathUtils;

public class ObnotorNumberTest {

	@Test
	public void chineseNumeralsBothWaysPercentAndSizedNumbers() throws Exception {
		assertEquals("一百零五", new ObnotorNumber(105).parseIntoString());
		assertEquals(325, ObnotorNumber.parseCharacter("三百二十五").intValue());
		assertEquals('柒', new ObnotorNumber(7).parseChineseNumericUpperCase());
		assertEquals('七', new ObnotorNumber(7).parseChineseNumericLowerCase());

		assertEquals(0.2, ObnotorNumber.parseFromPercentString("20%").doubleValue(), 1e-9);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		try {
			assertEquals("25%", new ObnotorNumber(0.25).parsePercect());
			assertEquals("005.50", new ObnotorNumber(5.5).parseSizedNumber(3, 2));
			assertEquals("0.25", new ObnotorNumber(0.25).parseSizedNumber(2));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void chineseNumeralsWithTenThousandsAndHundredMillions() throws Exception {
		assertEquals("一百萬", new ObnotorNumber(1000000).parseIntoString());
		assertEquals("十萬五千", new ObnotorNumber(105000).parseIntoString());
		assertEquals("一萬零一十", new ObnotorNumber(10010).parseIntoString());
		assertEquals("二十億零五", new ObnotorNumber(2000000005).parseIntoString());
		assertEquals("負十二點五", new ObnotorNumber(-12.5).parseIntoString());
		assertEquals("負二十", new ObnotorNumber(-20).parseIntoString());
		assertEquals("負零點五", new ObnotorNumber(-0.5).parseIntoString());
		assertEquals(1200005, ObnotorNumber.parseCharacter("一百二十萬零五").intValue());
		assertEquals(10010, ObnotorNumber.parseCharacter("一萬零一十").intValue());
	}

	@Test
	public void chineseNumeralsOfZeroInnerTensFractionsAndSignsAndRandomInReversedScope() throws Exception {
		assertEquals("零", new ObnotorNumber(0).parseIntoString());
		assertEquals("一百一十", new ObnotorNumber(110).parseIntoString(false, true));
		assertEquals("零點零五", new ObnotorNumber(0.05).parseIntoString(false, true));
		assertEquals("負十二", new ObnotorNumber(-12).parseIntoString(false, true));
		assertEquals("負零點五", new ObnotorNumber(-0.5).parseIntoString(false, true));
		// toString writes 0.0005 as 5.0E-4
		assertEquals("零點零零零五", new ObnotorNumber(0.0005).parseIntoString());
		assertEquals("零點零零零五", new ObnotorNumber(0.0005).parseIntoString(false, true));
		for (int i = 0; i < 50; i++) {
			int picked = MathUtils.randomInScope(7, 3);
			assertTrue(picked >= 3 && picked <= 7);
		}
	}

	@Test
	public void chineseNumeralErrorPaths() {
		try {
			ObnotorNumber.parseCharacter("三百X");
			fail();
		} catch (LangException expected) {
			assertTrue(expected.getMessage().contains("X"));
		}
		try {
			new ObnotorNumber(10).parseChineseNumericUpperCase();
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			ObnotorNumber.parseFromPercentString("20");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void mathUtils() throws Exception {
		assertEquals(7, MathUtils.maxInt(3, 7, -1));
		assertEquals(2.5, MathUtils.averageInt(1, 2, 3, 4), 1e-9);
		assertEquals(12, MathUtils.minCommonMultiple(4, 6));
		assertEquals(120000, MathUtils.minCommonMultiple(40000, 60000));
		assertEquals(6, MathUtils.maxCommonDivisor(12, 18));
		assertEquals(12, MathUtils.minCommonMultiple(2, 3, 4));
		assertEquals(6, MathUtils.maxCommonDivisor(12, 18, 24));
		assertEquals(3.5, MathUtils.sum(1, 2.5).doubleValue(), 1e-9);
		assertEquals(3, MathUtils.combinations(new String[] { "a", "b", "c" }, 2).size());
		int[] picked = MathUtils.randomInScope(1, 3, 3);
		Arrays.sort(picked);
		assertArrayEquals(new int[] { 1, 2, 3 }, picked);
	}
}
