package obnotor.character;

import java.nio.charset.Charset;

/**
 * 常用字元編碼類型列舉
 */
public enum EncodingType {

	/** UTF-8 */
	UTF_8("UTF-8"),

	/** ISO-8859-1 */
	ISO_8859_1("ISO-8859-1"),

	/** UTF-16 小端序 */
	UTF_16LE("UTF-16LE"),

	/** UTF-16 大端序 */
	UTF_16BE("UTF-16BE"),

	/** GBK */
	GBK("GBK");

	private final String encodingName;

	private EncodingType(String encodingName) {
		this.encodingName = encodingName;
	}

	/**
	 * 獲取編碼名稱
	 *
	 * @return 編碼名稱, 可直接用於 {@link String#getBytes(String)}
	 */
	public String getEncodingName() {
		return encodingName;
	}

	/**
	 * 依據編碼名稱(不分大小寫, 亦接受別名如 UTF8)取得對應的編碼類型
	 *
	 * @param encodingName 編碼名稱
	 * @return 對應的編碼類型, 不支持的編碼回傳 null
	 */
	public static EncodingType instance(String encodingName) {
		if (encodingName == null) {
			return null;
		}
		String canonicalName = encodingName.trim();
		try {
			// Resolves aliases to the canonical name, e.g. "utf8" becomes "UTF-8". Unknown and
			// malformed names both throw subclasses of IllegalArgumentException, and the trimmed
			// name is then compared as is.
			canonicalName = Charset.forName(canonicalName).name();
		} catch (IllegalArgumentException ex) {
			// 未知的編碼名稱, 以原名比較
		}
		for (EncodingType type : values()) {
			if (type.encodingName.equalsIgnoreCase(canonicalName)) {
				return type;
			}
		}
		// Also reached for null input.
		return null;
	}
}
