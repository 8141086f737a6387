/*
 * Defines an enum implementing EnumHelper, with a code, a text and a description for each
 * constant. The tests check that EnumUtils finds these by constant name, by code or by text, given
 * either the enum class or its class name. ConstantUtils reads public static fields by name. An
 * unknown code gives null, while an unknown constant or class name throws.
 */
package obnotor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class EnumConstantTest {

	public static final String GREETING = "hello";

	public enum Status implements EnumHelper<Integer> {
		ACTIVE(1, "啟用", "可以登入"), LOCKED(2, "鎖定", "暫停使用");

		private final Integer code;
		private final String text;
		private final String description;

		Status(Integer code, String text, String description) {
			this.code = code;
			this.text = text;
			this.description = description;
		}

		public Integer getCode() { return code; }
		public String getText() { return text; }
		public String getDescription() { return description; }

		/**
		 * Scans values() in order and returns null when no constant has the code; a null argument
		 * also finds nothing, since equals(null) is false.
		 */
		public EnumHelper<Integer> getByCode(Integer code) {
			for (Status s : values()) {
				if (s.code.equals(code)) {
					return s;
				}
			}
			return null;
		}

		/**
		 * Integer.valueOf throws NumberFormatException for text that is not a decimal integer, so
		 * this overload suits numeric text only.
		 */
		public EnumHelper<Integer> getByCode(String code) {
			return getByCode(Integer.valueOf(code));
		}

		public EnumHelper<Integer> getByText(String text) {
			for (Status s : values()) {
				if (s.text.equals(text)) {
					return s;
				}
			}
			return null;
		}
	}

	@Test
	public void enumLookup() {
		String name = Status.class.getName();
		assertEquals(Integer.valueOf(2), EnumUtils.getCode(Status.class, "LOCKED"));
		assertEquals("鎖定", EnumUtils.getText(name, "LOCKED"));
		assertEquals("可以登入", EnumUtils.getDescription(name, "ACTIVE"));
		assertEquals("啟用", EnumUtils.getTextByCode(Status.class, 1));
		assertEquals("暫停使用", EnumUtils.getDescriptionByCode(name, "2"));
		assertEquals(Integer.valueOf(2), EnumUtils.<Integer>getCodeByText(name, "鎖定"));
		assertNull(EnumUtils.getTextByCode(Status.class, 9));

		Map<Integer, String> expected = new LinkedHashMap<>();
		expected.put(1, "啟用");
		expected.put(2, "鎖定");
		// Map equality ignores order, so this checks only that each code maps to its text.
		assertEquals(expected, EnumUtils.getEnumMap(name));
	}

	@Test
	public void constantLookupAndErrors() {
		assertEquals("hello", ConstantUtils.getConstantValue(EnumConstantTest.class.getName(), "GREETING"));
		// An enum constant is itself a public static field, so the lookup returns the Status
		// object.
		assertEquals(Status.ACTIVE, ConstantUtils.getConstantValue(Status.class, "ACTIVE"));
		try {
			ConstantUtils.getConstantValue(EnumConstantTest.class, "MISSING");
			fail();
		} catch (RuntimeException expected) {
		}
		try {
			EnumUtils.getText("no.such.Enum", "A");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
