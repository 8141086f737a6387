/*
 * Holds character and charset constants shared across the package, resolving the working encodings
 * once when the class loads and handing out fixed character pools through static getters.
 * CURRENT_ENCODING comes from the platform default charset when EncodingType recognizes it, else
 * UTF-8, and FILE_ENCODING falls back to CURRENT_ENCODING, so FILE_ENCODING must stay declared
 * after it.
 */
package obnotor.character;

import java.io.File;
import java.nio.charset.Charset;

/**
 * 常用字元及字元集常量
 */
public class UtilCharacter {

	/** 系統換行符號 */
	public static final String LINE_SEPARATOR = System.lineSeparator();

	/** 系統文件路徑分隔符號 */
	public static final String FILE_SEPARATOR = File.separator;

	/** 當前使用的字元編碼: 系統預設編碼為 {@link EncodingType} 所支持者時使用之, 否則為 UTF-8 */
	public static final String CURRENT_ENCODING = EncodingType.instance(Charset.defaultCharset().name()) != null
			? EncodingType.instance(Charset.defaultCharset().name()).getEncodingName()
			: EncodingType.UTF_8.getEncodingName();

	/** 系統文件編碼: file.encoding 為 {@link EncodingType} 所支持者時使用之, 否則同 {@link #CURRENT_ENCODING} */
	public static final String FILE_ENCODING = EncodingType.instance(System.getProperty("file.encoding")) != null
			? EncodingType.instance(System.getProperty("file.encoding")).getEncodingName()
			: CURRENT_ENCODING;

	/**
	 * The letter and digit pools are private and reach callers only through the getters below.
	 */
	private static final String LOWER_CASE_LETTER = "abcdefghijklmnopqrstuvwxyz";

	private static final String UPPER_CASE_LETTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final String NUMERIC = "0123456789";

	/** 驗證碼用的常用中文字 */
	private static final String FULL_CHINESE_LETTER = "的一是在不了有和人這中大為上個國我以要他時來用們生到作地於出就分對成會可主發年動同工也能下過子說產種面而方後多定行學法所民得經十三之進著等部度家電力裡如水化高自二理起小物現實加量都兩體制機當使點從業本去把性好應開它合還因由其些然前外天政四日那社義事平形相全表間樣與關各重新線內數正心反你明看原又麼利比或但質氣第向道命此變條只沒結解問意建月公無系軍很情者最立代想已通並提直題黨程展五果料象員革位入常文總次品式活設及管特件長求老頭基資邊流路級少圖山統接知較將組見計別她手角期根論運農指幾九區強放決西被幹做必戰先回則任取據處隊南給色光門即保治北造百規熱領七海口東導器壓志世金增爭濟階油思術極交受聯什認六共權收證改清己美再採轉更單風切打白教速花帶安場身車例真務具萬每目至達走積示議聲報鬥完類八離華名確才科張信馬節話米整空元況今集溫傳土許步群廣石記需段研界拉林律叫且究觀越織裝影算低持音眾書布復容兒須際商非驗連斷深難近礦千週委素技備半辦青省列習響約支般史感勞便團往酸歷市克何除消構府稱太準精值號率族維劃選標寫存候毛親快效斯院查江型眼王按格養易置派層片始卻專狀育廠京識適屬圓包火住調滿縣局照參紅細引聽該鐵價嚴";

	/** 中文小寫數字 0-9 */
	private static final Character[] CHINESE_NUMERIC_LOWER_CASE = { '零', '一', '二', '三', '四', '五', '六', '七', '八', '九' };

	/** 中文大寫數字 0-9 */
	private static final Character[] CHINESE_NUMERIC_UPPER_CASE = { '零', '壹', '貳', '參', '肆', '伍', '陸', '柒', '捌', '玖' };

	/** 中文小寫數字單位, 與大寫單位按下標對應 */
	private static final Character[] CHINESE_UNITS_LOWER_CASE = { '十', '百', '千', '萬', '億' };

	/** 中文大寫數字單位, 與小寫單位按下標對應 */
	private static final Character[] CHINESE_UNITS_UPPER_CASE = { '拾', '佰', '仟', '萬', '億' };

	/**
	 * 獲取當前使用的字元編碼
	 *
	 * @return 字元編碼名稱
	 */
	public static String getCurrentEncoding() {
		// Fixed at class load; changing the platform default charset afterwards does not change
		// this value.
		return CURRENT_ENCODING;
	}

	/**
	 * @return 小寫英文字母 a-z
	 */
	public static String getLowerCaseLetter() {
		return LOWER_CASE_LETTER;
	}

	/**
	 * @return 大寫英文字母 A-Z
	 */
	public static String getUpperCaseLetter() {
		return UPPER_CASE_LETTER;
	}

	/**
	 * @return 數字 0-9
	 */
	public static String getNumeric() {
		return NUMERIC;
	}

	/**
	 * @return 常用中文字
	 */
	public static String getFullChineseLetter() {
		return FULL_CHINESE_LETTER;
	}

	/**
	 * @return 中文小寫數字 0-9 (零一二...九)
	 */
	public static Character[] getChineseNumericLowerCase() {
		// Returns the shared array itself, so writing into it alters what every later caller sees;
		// index i holds the character for digit i.
		return CHINESE_NUMERIC_LOWER_CASE;
	}

	/**
	 * @return 中文大寫數字 0-9 (零壹貳...玖)
	 */
	public static Character[] getChineseNumericUpperCase() {
		return CHINESE_NUMERIC_UPPER_CASE;
	}

	/**
	 * @return 中文小寫數字單位 (十百千萬億)
	 */
	public static Character[] getChineseUnitsLowerCase() {
		// Also the shared array; each index names the same unit as that index in the upper-case
		// table, from tens at 0 up to the largest unit at 4.
		return CHINESE_UNITS_LOWER_CASE;
	}

	/**
	 * @return 中文大寫數字單位 (拾佰仟萬億)
	 */
	public static Character[] getChineseUnitsUpperCase() {
		// Shared array as well; positions 3 and 4 hold the same characters as the lower-case
		// units.
		return CHINESE_UNITS_UPPER_CASE;
	}
}
