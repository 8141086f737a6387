package obnotor.web;

import java.util.Map;

import obnotor.DataParser;
import obnotor.lang.LangException;
import obnotor.util.UtilException;

/**
 * 說明：傳入參數對象，用{@link java.util.Map}映射的JavaBean對象。
 * <p>
 * 通常透過Servlet接收參數值時，以{@link java.util.Map}的對象的類型描述參數群集合，因此，{@link HttpServletRequest#getParameterMap()}回傳
 * <code>Map&lt;String,String[]&gt;</code>。
 * <p>
 * 由Sunnykid所設計並實作的{@link ParamMap}，<code>ParamMap extends Map&lt;String, String[]&gt;</code>。 <br>
 * Sunnykid並提供{@link ParamHashMap}的實現。
 */
public interface ParamMap extends Map<String, String[]> {
	/**
	 * 取得單一參數名稱的參數值串。
	 * 
	 * @param paramName
	 *            參數名稱
	 * @return 傳入參數名稱的參數值串
	 */
	String getValue(String paramName);

	/**
	 * 取得單一參數名稱的參數值群集。
	 * 
	 * @param paramName
	 *            參數名稱
	 * @return paramName的參數值群集
	 */
	String[] getValues(String paramName);

	/**
	 * 以預設編碼格式{@link UtilCharacter#CURRENT_ENCODING}轉換參數值。
	 * 
	 * @param paramName
	 *            參數名稱
	 * @return 解碼後的參數值串
	 * @throws UtilException
	 *             工具包例外
	 */
	String getDecodeValue(String paramName) throws UtilException;

	/**
	 * 以預設編碼格式{@link UtilCharacter#CURRENT_ENCODING}轉換參數值。
	 * 
	 * @param paramName
	 *            參數名稱
	 * @return 解碼後的參數值
	 * @throws UtilException
	 *             工具包例外
	 */
	String[] getDecodeValues(String paramName) throws UtilException;

	/**
	 * 以預定編碼格式處理參數值。
	 * 
	 * @param paramName
	 *            參數名稱
	 * @param charsetName
	 *            編碼格式名稱
	 * @return 解碼後的參數值
	 * @throws UtilException
	 *             工具包例外
	 */
	String getDecodeValue(String paramName, String charsetName) throws UtilException;

	/**
	 * 以預定編碼格式處理參數值。
	 * 
	 * @param paramName
	 *            參數名稱
	 * @param charsetName
	 *            編碼格式名稱
	 * @return 解碼後的參數值
	 * @throws UtilException
	 *             工具包例外
	 */
	String[] getDecodeValues(String paramName, String charsetName) throws UtilException;

	/**
	 * 以預定編碼格式轉換參數值。
	 * 
	 * @param paramName
	 *            參數名稱
	 * @param charsetName
	 *            編碼格式名稱
	 * @return 編碼後的參數值
	 * @throws UtilException
	 *             工具包例外
	 */
	String getValue(String paramName, String charsetName) throws UtilException;

	/**
	 * 以預定編碼格式轉換參數值。
	 * 
	 * @param paramName
	 *            參數名稱
	 * @param charsetName
	 *            編碼格式名稱
	 * @return 編碼後的參數值
	 * @throws UtilException
	 *             工具包例外
	 */
	String[] getValues(String paramName, String charsetName) throws UtilException;

	/**
	 * 以JSON字串描述Map。
	 * 
	 * @return 描述集合的JSON
	 */
	String toJSON();

	/**
	 * 依據資料解析規則{@link obnotor.DataParser}處理集合中的<b>鍵/值</b>內容。
	 * 
	 * @param dataParser
	 *            資料解析規則
	 * @return 新的集合對象
	 */
	ParamMap parse(DataParser<String, String> dataParser);

	/**
	 * <p>
	 * 將參數對應JavaBean實作類別的各欄位屬性(<code>field</code>)及其值。
	 * </p>
	 * <p>
	 * 參數值為null時，本次作業忽略這一欄位的資料填入。
	 * </p>
	 * 
	 * @param t
	 *            Type對象
	 * @return 參數對應JavaBean實作類別的各欄位屬性(<code>field</code>)及其值
	 * @throws UtilException
	 *             工具包例外
	 * @throws LangException
	 *             語法例外
	 */
	<T> T toBean(T t) throws UtilException, LangException;

	/**
	 * <p>
	 * 轉成Java實體。
	 * </p>
	 * <p>
	 * 依參數名稱對應JavaBean的欄位(<code>field</code>)，將參數值轉換為欄位型態後設置。集合與陣列欄位取用全部參數值，其他欄位取用第一個參數值。支援的型態：
	 * </p>
	 * 
	 * <pre>
	 * 基本型態及其包裝類別、CharSequence
	 * java.util.Date、java.sql.Date、java.sql.Timestamp、java.sql.Time、ObnotorDate
	 * </pre>
	 * 
	 * @param t
	 *            Type對象
	 * @param ignoreNull
	 *            參數值為null時是否忽略該欄位；不忽略時將欄位設為null
	 * @return 以參數轉成Java實體
	 * @throws UtilException
	 *             工具包例外
	 * @throws LangException
	 *             語法例外
	 */
	<T, F> T toBean(T t, boolean ignoreNull) throws UtilException, LangException;

	/**
	 * 將參數對應JavaBean的各欄位屬性(<code>field</code>)及其值。<br>
	 * 
	 * @see #toBean(Object)
	 */
	<T> T toBean(Class<T> cls) throws UtilException, LangException;

	/**
	 * 將參數對應JavaBean的各欄位屬性(<code>field</code>)及其值。<br>
	 * 
	 * @see #toBean(Object, boolean)
	 */
	<T> T toBean(Class<T> cls, boolean ignoreNull) throws UtilException, LangException;
}
