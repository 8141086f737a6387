package obnotor.text;

import java.util.regex.Pattern;

/**
 * 正規表示式工具類, 提供常用的正規表示式及匹配方法
 */
public class ObnotorRegExp {

	/** 網址 */
	private static final String URL_REGEXP = "^(?i)(https?|ftp|file)://[-\\w.]+(:\\d+)?(/[^\\s]*)?$";

	/** 整數 */
	private static final String INTEGER_REGEXP = "^[-+]?\\d+$";

	/** 英文字母 */
	private static final String LETTER_REGEXP = "^[A-Za-z]+$";

	/** 小寫英文字母 */
	private static final String LOWER_LETTER_REGEXP = "^[a-z]+$";

	/** 大寫英文字母 */
	private static final String UPWARD_LETTER_REGEXP = "^[A-Z]+$";

	/** 英文字母或數字 */
	private static final String LETTER_NUMBER_REGEXP = "^[A-Za-z0-9]+$";

	/** 中文字 */
	private static final String CHINESE_CHARACTER_REGEXP = "^[\\u4e00-\\u9fa5]+$";

	/** 日期 yyyy-MM-dd */
	private static final String SINGLE_DATE_REGEXP = "^\\d{4}-\\d{1,2}-\\d{1,2}$";

	/** 時間 HH:mm:ss */
	private static final String SINGLE_TIME_REGEXP = "^\\d{1,2}:\\d{1,2}:\\d{1,2}$";

	/** 日期時間 yyyy-MM-dd HH:mm:ss */
	private static final String STANDARD_DATE_TIME_REGEXP = "^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}$";

	/** 完整日期時間 yyyy-MM-dd HH:mm:ss.SSS (小數秒 1 至 9 位) */
	private static final String FULL_DATE_TIME_REGEXP = "^\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d{1,9}$";

	/**
	 * 判斷整個字串是否與指定的正規表示式匹配
	 *
	 * @param input 要匹配的字串, 為 null 時不匹配
	 * @param regExp 正規表示式
	 * @return 是否匹配
	 */
	public static boolean matches(String input, String regExp) {
		if (input == null) {
			return false;
		}
		return Pattern.compile(regExp).matcher(input).matches();
	}

	/** @return 網址(http, https, ftp, file)的正規表示式 */
	public static String getUrlRegexp() {
		return URL_REGEXP;
	}

	/** @return 整數的正規表示式 */
	public static String getIntegerRegexp() {
		return INTEGER_REGEXP;
	}

	/** @return 英文字母的正規表示式 */
	public static String getLetterRegexp() {
		return LETTER_REGEXP;
	}

	/** @return 小寫英文字母的正規表示式 */
	public static String getLowerLetterRegexp() {
		return LOWER_LETTER_REGEXP;
	}

	/** @return 大寫英文字母的正規表示式 */
	public static String getUpwardLetterRegexp() {
		return UPWARD_LETTER_REGEXP;
	}

	/** @return 英文字母或數字的正規表示式 */
	public static String getLetterNumberRegexp() {
		return LETTER_NUMBER_REGEXP;
	}

	/** @return 中文字的正規表示式 */
	public static String getChineseCharacterRegexp() {
		return CHINESE_CHARACTER_REGEXP;
	}

	/** @return 日期 yyyy-MM-dd 的正規表示式 */
	public static String getSingleDateRegexp() {
		return SINGLE_DATE_REGEXP;
	}

	/** @return 時間 HH:mm:ss 的正規表示式 */
	public static String getSingleTimeRegexp() {
		return SINGLE_TIME_REGEXP;
	}

	/** @return 日期時間 yyyy-MM-dd HH:mm:ss 的正規表示式 */
	public static String getStandardDateTimeRegexp() {
		return STANDARD_DATE_TIME_REGEXP;
	}

	/** @return 完整日期時間 yyyy-MM-dd HH:mm:ss.SSS 的正規表示式 */
	public static String getFullDateTimeRegexp() {
		return FULL_DATE_TIME_REGEXP;
	}
}
