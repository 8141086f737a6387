/*
 * Maps charset names reported by the detector to Java, HTML and readable names through parallel
 * arrays that share one index. indexOf turns a detector name into that index, and any name it
 * cannot match yields OTHER, which equals detectedName's length and so lands on the extra last
 * entry of each output array: the current encoding for javaName and htmlName, and "OTHER" for
 * niceName. Every array must keep the same order, and an entry added to detectedName needs one at
 * the same position in each of the others.
 */
package obnotor.file;

import obnotor.character.UtilCharacter;

/**
 * 字元編碼名稱對照表<br>
 * {@link #javaName}、{@link #htmlName}、{@link #niceName} 按下標一一對應,
 * 下標即 {@link BytesEncodingDetector#detectEncoding(java.io.File)} 的回傳值
 */
public class Encoding {

	/** 偵測器回報的編碼名稱, 與下列各表按下標對應 */
	static final String[] detectedName = { "UTF-8", "UTF-16BE", "UTF-16LE", "UTF-32BE", "UTF-32LE", "US-ASCII",
			"GB18030", "GBK", "HZ-GB-2312", "ISO-2022-CN", "BIG5", "EUC-TW", "EUC-JP", "SHIFT_JIS", "ISO-2022-JP",
			"EUC-KR", "ISO-2022-KR", "ISO-8859-5", "ISO-8859-7", "ISO-8859-8", "WINDOWS-1251", "WINDOWS-1252",
			"WINDOWS-1253", "WINDOWS-1255", "IBM855", "IBM866", "KOI8-R", "MACCYRILLIC", "TIS620",
			"X-ISO-10646-UCS-4-3412", "X-ISO-10646-UCS-4-2143" };

	/** Java 使用的編碼名稱; 最後一項為無法判定時的當前編碼 */
	public static final String[] javaName = { "UTF-8", "UTF-16BE", "UTF-16LE", "UTF-32BE", "UTF-32LE", "US-ASCII",
			"GB18030", "GBK", "HZ", "ISO-2022-CN", "Big5", "x-EUC-TW", "EUC-JP", "Shift_JIS", "ISO-2022-JP",
			"EUC-KR", "ISO-2022-KR", "ISO-8859-5", "ISO-8859-7", "ISO-8859-8", "windows-1251", "windows-1252",
			"windows-1253", "windows-1255", "IBM855", "IBM866", "KOI8-R", "x-MacCyrillic", "TIS-620",
			"UCS-4-3412", "UCS-4-2143", UtilCharacter.CURRENT_ENCODING };

	/** HTML (charset 屬性) 使用的編碼名稱 */
	public static final String[] htmlName = { "utf-8", "utf-16be", "utf-16le", "utf-32be", "utf-32le", "us-ascii",
			"gb18030", "gbk", "hz-gb-2312", "iso-2022-cn", "big5", "euc-tw", "euc-jp", "shift_jis", "iso-2022-jp",
			"euc-kr", "iso-2022-kr", "iso-8859-5", "iso-8859-7", "iso-8859-8", "windows-1251", "windows-1252",
			"windows-1253", "windows-1255", "ibm855", "ibm866", "koi8-r", "x-mac-cyrillic", "tis-620",
			"x-iso-10646-ucs-4-3412", "x-iso-10646-ucs-4-2143", UtilCharacter.CURRENT_ENCODING.toLowerCase() };

	/** 便於閱讀的編碼名稱 */
	public static final String[] niceName = { "Unicode (UTF-8)", "Unicode (UTF-16 Big-Endian)",
			"Unicode (UTF-16 Little-Endian)", "Unicode (UTF-32 Big-Endian)", "Unicode (UTF-32 Little-Endian)", "ASCII",
			"Simplified Chinese (GB18030)", "Simplified Chinese (GBK)", "Simplified Chinese (HZ)",
			"Simplified Chinese (ISO-2022-CN)", "Traditional Chinese (Big5)", "Traditional Chinese (EUC-TW)",
			"Japanese (EUC-JP)", "Japanese (Shift_JIS)", "Japanese (ISO-2022-JP)", "Korean (EUC-KR)",
			"Korean (ISO-2022-KR)", "Cyrillic (ISO-8859-5)", "Greek (ISO-8859-7)", "Hebrew (ISO-8859-8)",
			"Cyrillic (Windows-1251)", "Western European (Windows-1252)", "Greek (Windows-1253)",
			"Hebrew (Windows-1255)", "Cyrillic (IBM855)", "Cyrillic (IBM866)", "Cyrillic (KOI8-R)",
			"Cyrillic (Mac)", "Thai (TIS-620)", "Unicode (UCS-4 3412)", "Unicode (UCS-4 2143)", "OTHER" };

	/** 無法判定編碼時的下標 */
	public static final int OTHER = detectedName.length;

	/**
	 * 依偵測器回報的編碼名稱取得下標
	 *
	 * @param name 偵測器回報的編碼名稱
	 * @return 下標, 未知或為 null 時為 {@link #OTHER}
	 */
	static int indexOf(String name) {
		// Linear scan over the 31 detected names, so a match returns 0 to 30; for example "big5"
		// gives 10.
		for (int i = 0; i < detectedName.length; i++) {
			// equalsIgnoreCase accepts the detector's upper-case names in any case and returns
			// false for null, so a null name falls through to OTHER.
			if (detectedName[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		// OTHER is 31, one past the last detected name and the last index of each output array.
		return OTHER;
	}
}
