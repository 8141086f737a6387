/*
 * Static text helpers that keep no state except the shared logger. They cover identifiers and
 * random strings, filling positional placeholders, dropping null or empty entries, pulling text
 * out from between tags, switching between the two Chinese numeral sets from UtilCharacter,
 * stripping HTML, truncating, and converting between camel and underscore naming. Tag extraction
 * has two forms: a regex search by tag name, and a literal start/end marker search in which
 * getContentListByTag calls getContentByTag repeatedly on a shrinking remainder. Both Chinese
 * numeral converters rebuild their lookup table through composeChineseNumeric on every call.
 */
package obnotor.text;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 生成uuid,取得文本內容的工具類
 */
public class ObnotorText {

	/**
	 * Methods here log at debug level when they return null for null input, and at error level
	 * just before they throw.
	 */
	private static final ObnotorLogger obnotorLogger = Obnotor
			.getLogger(ObnotorText.class);

	/**
	 * 生成一個唯一識別碼(字串).
	 *
	 * @return 產生的唯一識別碼.
	 */
	public static String getUUID() {

		// The canonical UUID string has 36 characters with four hyphens, so removing the hyphens
		// leaves 32 hexadecimal characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 接收一個字符串模板,並產生相對應的字串.
	 *
	 * @param text
	 *            待處理的字串
	 * @param objs
	 *            待填入的數值
	 * @return 輸出的字串
	 */
	public static String format(final String text, final Object... objs) {
		// Placeholders are numbered by argument position, and each pass replaces every occurrence
		// of that placeholder; a null argument becomes an empty string.
		int i = 0;
		// A null text fails here with a NullPointerException; for example, format("{0}-{1}-{0}",
		// "a", null) gives "a-{1}-a" after the first pass and "a--a" after the second.
		String temp = new String(text);

		for (Object obj : objs) {
			temp = temp.replace("{" + (i++) + "}", (obj == null ? "" : obj
					.toString()));
		}

		return temp;
	}

	/**
	 * 檢查傳入參數是否為null或不足一個字元 null或長度為0的字串均會得到false的回應.
	 *
	 * @param text
	 *            待檢查的字串
	 * @return 是否匹配
	 */
	public static boolean hasValue(final String text) {
		// Whitespace still counts as a value, so " " returns true.
		if (text != null && text.length() > 0) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 生成指定長度的隨機字串.
	 *
	 * @param length
	 *            字串長度
	 * @return 長度輸入字串
	 */
	public static String randomString(final int length) {

		final StringBuilder sb = new StringBuilder();
		final Random random = new SecureRandom();
		int temp;

		for (int i = 0; i < length; i++) {
			// Draws a code from 0 to 122, which covers every ASCII alphanumeric character.
			temp = random.nextInt(123);

			// Rejection sampling keeps only the ranges '0'-'9' (48-57), 'A'-'Z' (65-90) and
			// 'a'-'z' (97-122), so each character is uniform over the 62 alphanumerics; a length
			// of zero or less yields "".
			while ((temp >= 0 && temp < 48) || (temp > 57 && temp < 65)
					|| (temp > 90 && temp < 97) || temp > 122) {
				temp = random.nextInt(123);
			}

			final char c = (char) temp;
			sb.append(c);
		}

		return sb.toString();
	}

	/**
	 * 生成指定長度的隨機數值字串.
	 *
	 * @param length
	 *            字串長度
	 * @return 長度輸入數值字串
	 */
	public static String randomNumberString(final int length) {
		final StringBuilder numberSb = new StringBuilder();
		final Random random = new SecureRandom();

		for (int i = 0; i < length; i++) {
			// Each position is an independent digit from 0 to 9, so leading zeros can occur, as in
			// "007" for length 3.
			numberSb.append(random.nextInt(10));
		}

		return numberSb.toString();
	}

	/**
	 * 過濾null以及長度為0的字串.
	 *
	 * @param input
	 *            欲過濾的字串
	 * @return 回傳過濾後的字串
	 */
	public static String nullFilter(String input) {

		// Anything Obnotor.isNull reports is replaced by ""; every other input is returned as it
		// is.
		return Obnotor.isNull(input) ? "" : input;
	}

	/**
	 * 對輸入的字串陣列過濾null以及長度為0的字串.
	 *
	 * @param input
	 *            欲過濾的字串陣列
	 * @return 過濾後的字串陣列
	 */
	public static String[] nullFilter(String[] input) {

		// A null array gives back null, not an empty array.
		if (input == null) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}

		int max = input.length;
		// The scratch array is sized for the case where nothing is dropped.
		String[] tmp = new String[max];

		int actual = 0;

		for (int i = 0; i < max; i++) {
			// Only null and "" are dropped; whitespace-only strings are kept, and the order is
			// preserved.
			if (input[i] != null && !"".equals(input[i])) {
				tmp[actual] = input[i];
				actual++;
			}
		}

		// The second pass copies the kept entries into an exact-size array, so {"a", null, "",
		// "b"} gives actual 2 and the result {"a", "b"}.
		String[] result = new String[actual];

		for (int i = 0; i < actual; i++) {
			result[i] = tmp[i];
		}

		return result;
	}

	/**
	 * 將字串反向輸出.
	 *
	 * @param str
	 *            待輸出反向字串
	 * @return 回傳反向字串
	 */
	public static String reverse(String str) {

		if (str == null) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}

		StringBuilder sb = new StringBuilder();
		// Walks the char values from last to first, so "abc" becomes "cba".
		for (int i = str.length() - 1; i >= 0; i--) {
			sb.append(str.charAt(i));
		}

		return sb.toString();
	}

	/**
	 * 取得指定標籤名稱的內容.
	 *
	 * @param str
	 *            待搜尋的字串
	 * @param tagName
	 *            標籤名稱
	 * @return 回傳取得指定標籤名稱的內容
	 */
	public static String getContentByTagName(String str, String tagName) {

		if (str == null) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}

		String content = "";

		// A null or empty tagName skips the search, and the method returns "".
		if (tagName != null && tagName.length() > 0) {
			// The tag name is placed into the pattern unescaped, and the match ignores case; the
			// opening tag may carry attributes, and the lazy group stops at the first closing tag,
			// so "<B class=x>hi</b>" with tag "b" gives "hi".
			Pattern p = Pattern
					.compile("<" + tagName + "[^>]*?>([\\s\\S]*?)<\\/" + tagName
							+ ">", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(str);

			// Only the first match is used; no match leaves "".
			if (m.find()) {
				content = m.group(1);
			}
		}

		return content;
	}

	/**
	 * 取得指定標籤名稱的內容.
	 *
	 * @param str
	 *            待搜尋的字串
	 * @param tagName
	 *            標籤名稱
	 * @return 回傳取得指定標籤名稱的內容
	 */
	public static List<String> getContentsByTagName(String str, String tagName) {
		if (str == null) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}

		List<String> list = new ArrayList<String>();

		if (tagName != null && tagName.length() > 0) {
			Pattern p = Pattern
					.compile("<" + tagName + "[^>]*?>([\\s\\S]*?)<\\/" + tagName
							+ ">", Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(str);
			// The remainder is re-matched from its start on each pass instead of letting the
			// matcher continue.
			String nStr = str;

			while (m.find()) {
				String part = m.group(0);
				String content = m.group(1);
				list.add(content);
				// 從剩餘字串中已匹配部分之後繼續搜尋
				nStr = nStr.substring(nStr.indexOf(part) + part.length());
				m = p.matcher(nStr);
			}
		}

		return list;
	}

	/**
	 * 尋找指定字串中的標籤內容,並將所有發現的內容加入清單.
	 *
	 * @param str
	 *            待搜尋的字串
	 * @param startTag
	 *            起始標籤
	 * @param endTag
	 *            結束標籤
	 * @return 回傳所有發現的內容清單
	 * @throws TextException
	 *             發生標籤問題時會丟出此異常
	 */
	public static List<String> getContentListByTag(String str,
			String startTag, String endTag) throws TextException {

		// A null str gives back null; null tags fail at the first indexOf.
		if (str == null) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}

		List<String> list = new ArrayList<String>();
		String content;
		String nStr = str;
		// This check is case-sensitive and requires the end tag not to sit at index 0 of the
		// remainder, while getContentByTag itself searches ignoring case.
		while (nStr.indexOf(startTag) >= 0 && nStr.indexOf(endTag) > 0) {
			// 搜尋內容
			content = getContentByTag(nStr, startTag, endTag);
			// 加入到清單
			list.add(content);
			// Skips past the start tag, the content and the end tag. For "[a]x[/a][a]y[/a]" the
			// cut is 0+3+1+4 = 8, which leaves "[a]y[/a]"; that gives "y", and the next cut leaves
			// "", so the list is ["x", "y"].
			nStr = nStr.substring(nStr.indexOf(startTag) + startTag.length()
					+ content.length() + endTag.length());
		}

		return list;
	}

	/**
	 * 尋找指定字串中的標籤內容.
	 *
	 * @param str
	 *            待搜尋的字串
	 * @param startTag
	 *            起始標籤
	 * @param endTag
	 *            結束標籤
	 * @return 回傳發現的內容
	 * @throws TextException
	 *             發生標籤問題時會丟出此異常
	 */
	public static String getContentByTag(String str, String startTag,
			String endTag) throws TextException {

		// Rejects tags that are equal to each other or not shorter than str by logging and
		// throwing TextException; for example, str "ab" with startTag "ab" throws, and any null
		// argument fails here with a NullPointerException.
		if (startTag.equals(endTag) || startTag.length() >= str.length()
				|| endTag.length() >= str.length()) {
			obnotorLogger.error(ObnotorException.detailMessage(
					TextException.INVALIED_TAG_EXCEPTION_INFO,
					new String[] { startTag, endTag }));
			throw new TextException(
					ObnotorException
							.detailMessage(
									TextException.INVALIED_TAG_EXCEPTION_INFO,
									new String[] { startTag, endTag }));
		}

		// Both positions are found ignoring case, but the out-of-order branch below searches the
		// endTag case-sensitively.
		int startIndex = str.toLowerCase().indexOf(startTag.toLowerCase());

		// This is the first end tag anywhere in str, and it may lie before the start tag.
		int endIndex = str.toLowerCase().indexOf(endTag.toLowerCase());

		String content = "";

		// If the start tag is missing, or the end tag is missing or sits at index 0, the result is
		// "".
		if (startIndex >= 0 && endIndex > 0) {
			// 起始開始標籤出現在結束標籤之前 向前搜尋結束標籤
			if (startIndex < endIndex) {
				// For "x<s>abc</s>" the values are startIndex 1 and endIndex 7, so substring(4, 7)
				// gives "abc".
				content = str.substring((startIndex + startTag.length()),
						endIndex);
			} else {
				String temp = str;
				int distance = startIndex + startTag.length();
				// temp is the text after the first start tag, and the end tag is searched only
				// there.
				temp = temp.substring(distance);

				// With no end tag after the start tag, the method logs and throws a TextException
				// naming endTag.
				if (temp.indexOf(endTag) < 0) {
					obnotorLogger.error(ObnotorException.detailMessage(
							TextException.MISSING_END_TAG_EXCEPTION_INFO,
							new Object[] { endTag }));
					throw new TextException(ObnotorException.detailMessage(
							TextException.MISSING_END_TAG_EXCEPTION_INFO,
							endTag));
				}

				// Converts the position within temp back to a position in str. For "a]b[c]" with
				// "[" and "]": startIndex 3, distance 4, temp "c]", and endIndex 3+1+1 = 5, so the
				// result is "c".
				endIndex = startIndex;
				endIndex = endIndex + startTag.length();
				endIndex = endIndex + temp.indexOf(endTag);

				content = str.substring((startIndex + startTag.length()),
						endIndex);
			}

		}

		return content;
	}

	/**
	 * 組合中文數字字元陣列.
	 *
	 * @return 回傳組合中文數字字元陣列
	 */
	private static Character[][] composeChineseNumeric() {
		Character[] chineseNumericUpperCaseChars = UtilCharacter
				.getChineseNumericUpperCase();
		Character[] chineseUnitsUpperCaseChars = UtilCharacter
				.getChineseUnitsUpperCase();

		Character[] chineseNumericLowerCaseChars = UtilCharacter
				.getChineseNumericLowerCase();
		Character[] chineseUnitsLowerCaseChars = UtilCharacter
				.getChineseUnitsLowerCase();

		// The width comes from the upper-case arrays, so each lower-case array must be exactly as
		// long as its upper-case counterpart; otherwise arraycopy throws or the row ends in null
		// entries. Row 0 holds the lower-case digits followed by the units, row 1 holds the
		// upper-case ones, and the same index means the same numeral in both rows.
		Character[][] chineseNumeric = new Character[2][chineseNumericUpperCaseChars.length
				+ chineseUnitsUpperCaseChars.length];
		// 要複製的來源陣列
		// 陣列中要當作複製來源的起始位置
		// 新的陣列結果
		// 結果陣列中要放置複製內容的起始位置
		// 要複製多少元素
		System.arraycopy(chineseNumericLowerCaseChars, 0, chineseNumeric[0], 0,
				chineseNumericLowerCaseChars.length);
		// 要複製的來源陣列
		// 陣列中要當作複製來源的起始位置
		// 新的陣列結果
		// 結果陣列中要放置複製內容的起始位置
		// 要複製多少元素
		System.arraycopy(chineseUnitsLowerCaseChars, 0, chineseNumeric[0],
				chineseNumericLowerCaseChars.length,
				chineseUnitsLowerCaseChars.length);

		// 要複製的來源陣列
		// 陣列中要當作複製來源的起始位置
		// 新的陣列結果
		// 結果陣列中要放置複製內容的起始位置
		// 要複製多少元素
		System.arraycopy(chineseNumericUpperCaseChars, 0, chineseNumeric[1], 0,
				chineseNumericUpperCaseChars.length);

		// 要複製的來源陣列
		// 陣列中要當作複製來源的起始位置
		// 新的陣列結果
		// 結果陣列中要放置複製內容的起始位置
		// 要複製多少元素
		System.arraycopy(chineseUnitsUpperCaseChars, 0, chineseNumeric[1],
				chineseNumericUpperCaseChars.length,
				chineseUnitsUpperCaseChars.length);

		return chineseNumeric;
	}

	/**
	 * 將中文大寫數字字串轉為中文小寫數字字串
	 *
	 * @param chineseNumericUpperCase
	 *            原始的中文大寫數字表達式
	 * @return 轉換後的中文小寫數字表達式
	 */
	public static String chineseNumericToLowerCase(String chineseNumericUpperCase) {
		if (chineseNumericUpperCase == null) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}

		// The table is rebuilt on every call.
		Character[][] chineseNumeric = composeChineseNumeric();

		Character[] lowerCaseChars = chineseNumeric[0];

		Character[] upperCaseChars = chineseNumeric[1];

		int strLength = chineseNumericUpperCase.length();

		StringBuilder LowerCaseBuilder = new StringBuilder();

		// 以輸入字串為處理基準
		for (int i = 0; i < strLength; i++) {
			char c = chineseNumericUpperCase.charAt(i);

			int NumericLength = upperCaseChars.length;

			// 在預建的中文數字列表中搜尋轉換字元，並儲存字元到目標物件。
			for (int j = 0; j < NumericLength; j++) {
				// A character already in the target set is copied through unchanged, so mixed
				// input is accepted.
				if (c == upperCaseChars[j]) {
					LowerCaseBuilder.append(lowerCaseChars[j]);
				} else if (c == lowerCaseChars[j]) {
					LowerCaseBuilder.append(lowerCaseChars[j]);
				}
			}
		}

		// Each input character must produce exactly one output character. For example, a
		// 3-character input with one unknown character builds 2 characters, and the method throws
		// IllegalArgumentException rather than TextException; empty input returns "".
		if (LowerCaseBuilder.length() != strLength) {
			// 轉換結果的長度與當前操作的字串長度不符，因此傳入的參數為非有效的中文數字表達式。
			obnotorLogger.error(ObnotorException.detailMessage(
					TextException.INVALID_CHINESE_NUMBER_EXCEPTION_INFO,
					chineseNumericUpperCase));
			throw new IllegalArgumentException(ObnotorException.detailMessage(
					TextException.INVALID_CHINESE_NUMBER_EXCEPTION_INFO,
					chineseNumericUpperCase));
		}

		return LowerCaseBuilder.toString();
	}

	/**
	 * 將中文小寫數字字串轉為中文大寫數字字串
	 *
	 * @param chineseNumericLowerCase
	 *            原始的中文小寫數字表達式
	 * @return 轉換後的中文大寫數字表達式
	 */
	public static String chineseNumericToUpperCase(String chineseNumericLowerCase) {
		if (chineseNumericLowerCase == null) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}

		Character[][] chineseNumeric = composeChineseNumeric();

		Character[] lowerCaseChars = chineseNumeric[0];

		Character[] upperCaseChars = chineseNumeric[1];

		int strLength = chineseNumericLowerCase.length();

		StringBuilder upperCaseBuilder = new StringBuilder();

		// 以輸入字串為處理基準
		for (int i = 0; i < strLength; i++) {
			char c = chineseNumericLowerCase.charAt(i);

			int NumericLength = lowerCaseChars.length;

			// 在預建的中文數字列表中搜尋轉換字元，並儲存字元到目標物件。
			for (int j = 0; j < NumericLength; j++) {
				// Mirror of the lower-case conversion: known upper-case characters pass through,
				// and known lower-case characters are mapped by index.
				if (c == lowerCaseChars[j]) {
					upperCaseBuilder.append(upperCaseChars[j]);
				} else if (c == upperCaseChars[j]) {
					upperCaseBuilder.append(upperCaseChars[j]);
				}
			}
		}

		// A length mismatch means some character matched no table entry, and it raises
		// IllegalArgumentException.
		if (upperCaseBuilder.length() != strLength) {
			// 轉換結果的長度與當前操作的字串長度不符，因此傳入的參數為非有效的中文數字表達式。
			obnotorLogger.error(ObnotorException.detailMessage(
					TextException.INVALID_CHINESE_NUMBER_EXCEPTION_INFO,
					chineseNumericLowerCase));
			throw new IllegalArgumentException(ObnotorException.detailMessage(
					TextException.INVALID_CHINESE_NUMBER_EXCEPTION_INFO,
					chineseNumericLowerCase));
		}

		return upperCaseBuilder.toString();
	}

	/**
	 * 濾掉待處理字串中的HTML標籤并回傳.
	 *
	 * @param htmlCode
	 *            待處理的網頁原始碼
	 * @return 過濾所有HTML tag並回傳
	 */
	public static String filterHtmlTag(String htmlCode) {
		// Null or whitespace-only input is returned as is, without trimming.
		if (htmlCode == null || htmlCode.trim().length() == 0) {
			return htmlCode;
		}

		// Script and style blocks, including their bodies, are removed before the generic tag
		// pass; otherwise their code would be left behind as text.
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定義script的正規表示式
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定義style的正規表示式
		String regEx_html = "<[^>]+>"; // 定義HTML標籤的正規表示式
		// Every whitespace character is removed, including spaces between words, so "<p>Hello
		// <b>World</b></p>" becomes "Hello World" and then "HelloWorld".
		String regEx_space = "\\s*|\t|\r|\n";// 定義空格回車換行符
		// 建立script的對應Pattern物件
		Pattern p_script = Pattern.compile(regEx_script,
				Pattern.CASE_INSENSITIVE);
		// 建立Matcher物件
		Matcher m_script = p_script.matcher(htmlCode);
		// 處理script標籤
		String htmlText = m_script.replaceAll("");
		// 建立style的對應Pattern物件
		Pattern p_style = Pattern
				.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		// 建立Matcher物件
		Matcher m_style = p_style.matcher(htmlText);
		// 處理style標籤
		htmlText = m_style.replaceAll("");
		// 建立HTML標籤的對應Pattern物件
		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		// 建立Matcher物件
		Matcher m_html = p_html.matcher(htmlText);
		// 處理HTML標籤
		htmlText = m_html.replaceAll("");
		// 建立空格回車換行符的對應Pattern物件
		Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
		// 建立Matcher物件
		Matcher m_space = p_space.matcher(htmlText);
		// 處理空格回車換行符
		htmlText = m_space.replaceAll("");
		return htmlText.trim(); // 回傳處理後的文字
	}

	/**
	 * 依據指定長度取出字串 若指定的字串長度比用戶要的長度短將回傳原字串.
	 *
	 * @param text
	 *            字串
	 * @param length
	 *            長度
	 * @return 回傳指定長度的字串
	 */
	public static String subStringByLength(final String text, final int length) {
		// A negative length with text longer than it makes substring throw
		// StringIndexOutOfBoundsException; "abcdef" with 3 gives "abc".
		if (!Obnotor.isNull(text) && text.length() > length) {
			return text.substring(0, length);
		}

		return text;
	}

	/**
	 * 依據指定長度取出字串 若指定的字串長度比用戶要的長度短將回傳原字串
	 * 
	 * 字串有可能會接上後綴字串
	 *
	 * @param text
	 *            字串
	 * @param length
	 *            長度
	 * @param suffixStr
	 *            後綴
	 * @return 回傳指定長度的字串
	 */
	public static String subStringByLength(final String text,
			final int length, final String suffixStr) {
		if (!Obnotor.isNull(text) && text.length() > length) {
			// The suffix is added only when the text is cut, so the result can exceed length:
			// "abcdef", 3, "..." gives "abc...", and a null suffix appends "null".
			return text.substring(0, length) + suffixStr;
		}

		return text;
	}

	/**
	 * 駝峰命名轉底線命名 例如 ： abcAsdc --> abc_asdc
	 *
	 * @param text
	 *            轉換之字串
	 * @return 回傳轉換結果
	 */
	public static String camelToUnderline(final String text) {

		// 空值判定
		if (text == null) {
			return null;
		}

		final int len = text.length();
		final StringBuilder sb = new StringBuilder(len);
		// 逐字元掃描
		for (int i = 0; i < len; i++) {
			final char c = text.charAt(i);
			// Every upper-case character gets an underscore, including the first and each one in a
			// run, so "AbcDef" gives "_abc_def" and "ID" gives "_i_d".
			if (Character.isUpperCase(c)) {
				sb.append("_");
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 底線命名轉駝峰命名 例如 ： abc_asdc --> abcAsdc
	 *
	 * @param text
	 *            轉換之字串
	 * @return 回傳轉換結果
	 */
	public static String underlineToCamel(final String text) {

		// 空值判定
		if (text == null) {
			return null;
		}

		final int len = text.length();
		final StringBuilder sb = new StringBuilder(len);
		// 逐字元掃描
		for (int i = 0; i < len; i++) {
			final char c = text.charAt(i);
			if (c == "_".charAt(0)) {
				// The underscore is dropped and the next character is upper-cased whatever it is,
				// so a trailing underscore vanishes, "_abc" gives "Abc", and "a__b" gives "a_b".
				if (++i < len) {
					sb.append(Character.toUpperCase(text.charAt(i)));
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 首字母成為大寫字母
	 *
	 * @param text
	 *            來源字串
	 * @return 回傳首字母大寫的字串
	 */
	public static String upperFirstChar(final String text) {

		// Null, empty input, or input whose first character is already upper-case is returned as
		// is; a first character with no case mapping comes out unchanged.
		return (text != null && text.length() > 0 && !Character
				.isUpperCase(text.charAt(0))) ? text.substring(0, 1)
				.toUpperCase() + text.substring(1) : text;

	}

	/**
	 * 首字母成為小寫字母
	 *
	 * @param text
	 *            來源字串
	 * @return 回傳首字母小寫的字串
	 */
	public static String lowerFirstChar(final String text) {

		// Same rule as upperFirstChar, using lower case.
		return (text != null && text.length() > 0 && !Character
				.isLowerCase(text.charAt(0))) ? text.substring(0, 1)
				.toLowerCase() + text.substring(1) : text;

	}

}
