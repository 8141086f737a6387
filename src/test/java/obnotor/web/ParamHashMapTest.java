/*
 * Fills ParamHashMap, which maps parameter names to value arrays, and checks its readers. These
 * cover the first value and all values, URL-decoded values, a value re-read in a charset, JSON
 * output, and copying into a bean by field name with type conversion. Null arrays are left out of
 * JSON and, by default, leave bean fields untouched.
 */
package obnotor.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import obnotor.util.UtilException;

/**
 * ParamHashMap: values, decoded values, JSON and beans.
 */
public class ParamHashMapTest {

	/** Bean filled from parameters. */
	public static class Person {
		/**
		 * The fields are private without setters, so toBean sets them directly; they span
		 * primitives, wrappers, a Date, a List and arrays to reach each conversion. note starts as
		 * "keep" to show which inputs leave a field alone.
		 */
		private String name;
		private int age;
		private Integer rank;
		private double weight;
		private boolean active;
		private Date born;
		private List<Integer> scores;
		private String[] tags;
		private int[] codes;
		private String note = "keep";
	}

	/**
	 * Reads name/value pairs; each value is split on "|" into a String array, and a null value
	 * stores a null array. An odd count runs past the array end at pairs[i + 1].
	 */
	private static ParamHashMap params(String... pairs) {
		ParamHashMap map = new ParamHashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1] == null ? null : pairs[i + 1].split("\\|"));
		}
		return map;
	}

	@Test
	public void valuesJsonAndBean() throws Exception {
		// The UTF-8 bytes of 台北 read as ISO-8859-1 give garbled text, and getValue with UTF-8 must
		// turn it back into 台北.
		String mis = new String("台北".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
		ParamHashMap map = params("name", "Ann", "age", "31", "weight", "52.5", "active", "true", "born", "2020-01-02",
				"scores", "1|2", "tags", "a|b", "city", "%E5%8F%B0%E5%8C%97", "raw", mis);
		assertEquals("Ann", map.getValue("name"));
		assertArrayEquals(new String[] { "a", "b" }, map.getValues("tags"));
		assertEquals("台北", map.getDecodeValue("city", "UTF-8"));
		assertArrayEquals(new String[] { "台北" }, map.getDecodeValues("city", "UTF-8"));
		assertEquals("台北", map.getValue("raw", "UTF-8"));

		// A single value is written as a plain string and two as an array, quotes and newlines are
		// escaped, and c, holding a null array, is omitted.
		assertEquals("{\"a\":[\"1\",\"2\"],\"b\":\"say \\\"hi\\\"\\n\"}",
				params("a", "1|2", "b", "say \"hi\"\n", "c", null).toJSON());

		// born is parsed from the year-month-day text, scores becomes a List of Integer, and names
		// with no matching field, such as city and raw, are ignored.
		Person p = map.toBean(Person.class);
		assertEquals("Ann", p.name);
		assertEquals(31, p.age);
		assertEquals(52.5, p.weight, 0);
		assertEquals(true, p.active);
		Calendar born = Calendar.getInstance();
		born.setTime(p.born);
		assertEquals(2020, born.get(Calendar.YEAR));
		assertEquals(Calendar.JANUARY, born.get(Calendar.MONTH));
		assertEquals(2, born.get(Calendar.DAY_OF_MONTH));
		assertEquals(Arrays.asList(1, 2), p.scores);
		assertArrayEquals(new String[] { "a", "b" }, p.tags);
		assertEquals("keep", p.note);
	}

	@Test
	public void conversionRules() throws Exception {
		// empty text gives a primitive's default and a wrapper's null; null values leave or clear a field
		Person p = params("age", "", "rank", "", "note", null, "codes", "7|8").toBean(new Person());
		assertEquals(0, p.age);
		assertNull(p.rank);
		assertEquals("keep", p.note);
		assertArrayEquals(new int[] { 7, 8 }, p.codes);
		// Passing false makes a null value clear the field instead of keeping "keep".
		assertNull(params("note", null).toBean(new Person(), false).note);
		assertNull(params().getValue("none"));
		assertNull(params().getDecodeValues("none"));
		try {
			// An unknown charset name must be reported as UtilException whose message names it.
			params("a", "x").getDecodeValue("a", "no-such-charset");
			fail("unknown charset accepted");
		} catch (UtilException expected) {
			assertEquals(true, expected.getMessage().contains("no-such-charset"));
		}
	}
}
