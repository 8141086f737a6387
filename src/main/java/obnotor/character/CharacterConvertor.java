package obnotor.character;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 字元轉換工具類: HTML 實體、Unicode 轉義、URL 編碼及字元集轉換
 */
public class CharacterConvertor {

	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(CharacterConvertor.class);

	private static final String UNSUPPORTED_ENCODING_EXCEPTION_INFO = "未知的編碼類型";

	/**
	 * The alternatives are exactly the entities fromHtmlCode decodes; any other "&name;" is not
	 * matched and stays as written.
	 */
	private static final Pattern HTML_ENTITY_PATTERN = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

	/**
	 * 將字串中的 HTML 特殊字元(&amp; &lt; &gt; &quot; ')轉為 HTML 實體
	 *
	 * @param value 原始字串
	 * @return 轉換後的字串, null 時回傳 null
	 */
	public static String toHtmlCode(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&':
				builder.append("&amp;");
				break;
			case '<':
				builder.append("&lt;");
				break;
			case '>':
				builder.append("&gt;");
				break;
			case '"':
				builder.append("&quot;");
				break;
			case '\'':
				// The apostrophe uses the numeric form; fromHtmlCode decodes both &#39; and &apos;
				// back to the same character.
				builder.append("&#39;");
				break;
			default:
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * 將字串中的 HTML 實體(具名的 amp/lt/gt/quot/apos/nbsp 及數字實體)還原為字元
	 *
	 * @param value 含 HTML 實體的字串
	 * @return 還原後的字串, null 時回傳 null
	 */
	public static String fromHtmlCode(String value) {
		if (value == null) {
			return null;
		}
		Matcher matcher = HTML_ENTITY_PATTERN.matcher(value);
		// The appendReplacement overload used below takes a StringBuffer.
		StringBuffer buffer = new StringBuffer(value.length());
		while (matcher.find()) {
			String entity = matcher.group(1);
			String replacement;
			if (entity.startsWith("#x") || entity.startsWith("#X")) {
				// Integer.parseInt throws NumberFormatException for digits beyond int range, and
				// Character.toChars throws IllegalArgumentException above 0x10FFFF; neither is
				// caught here, so one such entity fails the whole call.
				replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
			} else if (entity.startsWith("#")) {
				replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
			} else if ("amp".equals(entity)) {
				replacement = "&";
			} else if ("lt".equals(entity)) {
				replacement = "<";
			} else if ("gt".equals(entity)) {
				replacement = ">";
			} else if ("quot".equals(entity)) {
				replacement = "\"";
			} else if ("apos".equals(entity)) {
				replacement = "'";
			} else {
				// Only nbsp reaches this branch, and it becomes an ordinary space (U+0020), not
				// U+00A0.
				replacement = " ";
			}
			// quoteReplacement keeps a decoded "$" or "\" from being read as a group reference.
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/**
	 * 將字串轉為屬性檔(可由 {@link java.util.Properties#load} 讀回)的轉義形式:
	 * 非 ASCII 及控制字元轉為 \\uXXXX, 反斜線、空白及 = : # ! 前加反斜線
	 *
	 * @param value 原始字串
	 * @return 轉義後的字串, null 時回傳 null
	 */
	public static String toUnicodeEncode(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder(value.length() * 2);
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				builder.append("\\\\");
				break;
			case '\t':
				builder.append("\\t");
				break;
			case '\n':
				builder.append("\\n");
				break;
			case '\r':
				builder.append("\\r");
				break;
			case '\f':
				builder.append("\\f");
				break;
			case ' ':
			case '=':
			case ':':
			case '#':
			case '!':
				builder.append('\\').append(c);
				break;
			default:
				if (c < 0x20 || c > 0x7e) {
					builder.append(String.format("\\u%04x", (int) c));
				} else {
					builder.append(c);
				}
			}
		}
		return builder.toString();
	}

	/**
	 * 將字串以 UTF-8 進行 URL 編碼, 結果僅含 ASCII 字元(可存入 Cookie)
	 *
	 * @param value 原始字串
	 * @return 編碼後的字串, null 時回傳 null
	 */
	public static String toUtf8Encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			// URLEncoder writes a space as "+", not "%20". Every JVM supports UTF-8, so the catch
			// is not expected to run.
			return URLEncoder.encode(value, EncodingType.UTF_8.getEncodingName());
		} catch (UnsupportedEncodingException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(UNSUPPORTED_ENCODING_EXCEPTION_INFO, EncodingType.UTF_8.getEncodingName()), ex);
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * 將以 ISO-8859-1 誤讀的字串(如未設定編碼的請求參數)按指定字元集重新解讀
	 *
	 * @param value 原始字串, null 時回傳空字串
	 * @param charset 字元集名稱
	 * @return 轉換後的字串
	 */
	public static String convertSting(String value, String charset) {
		// Unlike the other methods here, null yields an empty string, not null.
		if (value == null) {
			return "";
		}
		try {
			// Under ISO-8859-1 each char up to U+00FF turns back into its single original byte;
			// chars above that become '?' and cannot be recovered. The bytes are then decoded in
			// charset.
			return new String(value.getBytes(EncodingType.ISO_8859_1.getEncodingName()), charset);
		} catch (UnsupportedEncodingException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(UNSUPPORTED_ENCODING_EXCEPTION_INFO, charset), ex);
			throw new IllegalArgumentException(ObnotorException.detailMessage(UNSUPPORTED_ENCODING_EXCEPTION_INFO, charset), ex);
		}
	}

	/**
	 * 將以 ISO-8859-1 誤讀的字串按當前字元集 {@link UtilCharacter#CURRENT_ENCODING} 重新解讀
	 *
	 * @param value 原始字串, null 時回傳空字串
	 * @return 轉換後的字串
	 */
	public static String convertSting(String value) {
		return convertSting(value, UtilCharacter.CURRENT_ENCODING);
	}
}
