/*
 * Supplies a constant and an enum for the tag tests. Color pairs each code and text with a
 * description and finds constants by either value.
 */
package obnotor.web.taglibrary;

import obnotor.util.EnumHelper;

/**
 * Constant and enum read by the constantValue and enum tags of the test application's tags.jsp.
 */
public class TagFixtures {

	public static final int ANSWER = 42;

	public enum Color implements EnumHelper<String> {
		RED("R", "Red", "warm colour"), GREEN("G", "Green", "cool colour");

		private final String code, text, description;

		Color(String code, String text, String description) {
			this.code = code;
			this.text = text;
			this.description = description;
		}

		public String getCode() {
			return code;
		}

		public String getText() {
			return text;
		}

		public String getDescription() {
			return description;
		}

		/**
		 * Returns null when no constant has the code; equals is called on the stored code, so a
		 * null argument finds nothing.
		 */
		public EnumHelper<String> getByCode(String code) {
			for (Color c : values()) {
				if (c.code.equals(code)) {
					return c;
				}
			}
			return null;
		}

		public EnumHelper<String> getByText(String text) {
			for (Color c : values()) {
				if (c.text.equals(text)) {
					return c;
				}
			}
			return null;
		}
	}
}
