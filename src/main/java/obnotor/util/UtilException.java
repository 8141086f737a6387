/*
 * Holds the exception type raised by the helpers in this package, together with a fixed set of
 * message texts. Callers pick one of the String constants and pass it, alone or with the
 * underlying cause, to one of the four constructors. Blank lines group the constants into array
 * and collection checks, reflection, HTML and time parsing, class paths, web responses and
 * forwarding, combinations, number theory, serialization and method invocation. Apart from these
 * constants the class holds no state.
 */
package obnotor.util;

import obnotor.ObnotorException;

/**
 * Checked exception for the obnotor.util helpers. The constants below are ready-made message
 * texts passed to the String constructors, so every failure of the same kind carries the same
 * wording.
 */
public class UtilException extends ObnotorException {
	/**
	 * Kept fixed so that serialized instances stay readable after the class is recompiled;
	 * changing it makes exceptions serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -2659296017525027676L;
	
	/**
	 * Each constant is only a message text with no code or category of its own, so two failures of
	 * different kinds can be told apart only by comparing their message strings.
	 */
	public static final String NUMBER_ERROR_SCOPE_EXCEPTION_INFO = "數字大小超出範圍";
	public static final String EMPTY_ARRAY_EXCEPTION_INFO = "當前操作的數組內容爲空";
	public static final String INSUFFICIENT_ARRAY_LENGTH_EXCEPTION_INFO = "當前操作的數組長度不足";
	public static final String INCORRECT_TWO_DIMENSIONS_ARRAY_EXCEPTION_INFO = "當前操作物件不是正確的二維數組";
	public static final String EMPTY_COLLECTION_EXCEPTION_INFO = "當前操作的集合物件內容爲空或全爲空元素";
	public static final String NOT_UTF8_ENCODING_EXCEPTION_INFO = "不是UTF-8編碼的字串";
	public static final String INDEX_OUT_OF_RANGE_ERROR_INFO = "索引值超出數組或集合大小範圍";
	public static final String INVOKE_SECURITY_EXCEPTION_INFO = "出於安全限制無法訪問該物件";
	public static final String NO_SUCH_METHOD_EXCEPTION_INFO = "相關方法不存在";
	public static final String NO_SUCH_FIELD_EXCEPTION_INFO = "相關類屬性不存在";
	public static final String CONSTRUCT_NEW_COLLECTION_FAILURE_EXCEPTION_INFO = "試圖構造一個新的集合對象失敗";
	public static final String CONSTRUCT_NEW_ARRAY_FAILURE_EXCEPTION_INFO = "試圖構造一個新的數組對象失敗";
	public static final String ARGUMENT_CLASS_AND_OBJECT_DIFFERENT_SIZE_EXCEPTION_INFO = "指定參數的類與物件數量不一致";
	
	public static final String INSTANTIATION_EXCEPTION_INFO = "在實例化物件過程中出現異常";
	public static final String ILLEAGLE_ARGUMENT_EXCEPTION_INFO = "提供的參數不正確";
	public static final String INVOCATION_TARGET_EXCEPTION_INFO = "在執行物件的反射操作中出現異常";
	public static final String ILLEAGLE_ACCESS_EXCEPTION_INFO = "無法訪問需要的類、方法、或欄位";
	public static final String NOT_STATIC_OBJECT_EXCEPTION_INFO = "當前操作的方法或屬性不是靜態物件";
	public static final String ASSIGN_FINAL_FIELD_EXCEPTION_INFO = "試圖對Final類型的欄位進行賦值失敗";
	/**
	 * Unlike the texts around them, these three read as advice to use the static form of a call, a
	 * field write or a field read, not as reports of a failure.
	 */
	public static final String SHOULD_INVOKE_METHOD_IN_STATIC_WAY_WARNING_INFO = "當前執行的是靜態函數 建議以靜態方式執行";
	public static final String SHOULD_ASSIGN_FIELD_IN_STATIC_WAY_WARNING_INFO = "當前賦值的是靜態欄位元 建議以靜態方式賦值";
	public static final String SHOULD_READ_FIELD_IN_STATIC_WAY_WARNING_INFO = "當前讀取的是靜態欄位元 建議以靜態方式讀取";
	
	public static final String CONNECT_AND_GET_HTML_DOCUMENT_FAILURE_EXCEPTION_INFO = "嘗試連接並獲取HTML文檔失敗";
	public static final String PARSE_AND_GET_HTML_DOCUMENT_FAILURE_EXCEPTION_INFO = "嘗試解析並獲取HTML文檔失敗";
	public static final String ILLEAGLE_TIME_STRING_EXCEPTION_INFO = "不是正確的時間格式字符串";
	public static final String GET_VALUE_FROM_ENTITY_FAILURE_EXCEPTION_INFO = "試圖通過反射從對象實體中取值失敗";
	public static final String SET_VALUE_INTO_ENTITY_FAILURE_EXCEPTION_INFO = "試圖通過反射向對象實體中設值失敗";
	public static final String INVOKE_ENTITY_CONSTRUCTOR_FAILURE_EXCEPTION_INFO = "試圖通過反射實例化實體對象失敗";
	
	public static final String CLASS_PATH_EXCEPTION_INFO = "獲取當前類所在的路徑失敗";
	public static final String CLASS_ABSOLUTE_PATH_EXCEPTION_INFO = "獲取當前類所在的絕對路徑失敗";
	
	public static final String GET_RESPONSE_WRITER_FAILURE_EXCEPTION_INFO = "獲取頁面響應輸出對象失敗";
	public static final String INCORRECT_MONTH_NUMERIC_EXCEPTION_INFO = "不正確的月份數字表達";
	public static final String INCORRECT_MONTH_STRING_EXCEPTION_INFO = "不正確的月份字符串表達";
	public static final String FORWARD_FAILURE_FOR_SERVLET_EXCEPTION_INFO = "因頁面自身問題頁面無法跳轉";
	public static final String FORWARD_FAILURE_FOR_IO_EXCEPTION_INFO = "因輸入輸出問題頁面無法跳轉";
	
	public static final String COMBINATION_ELEMENTS_MORE_THAN_MAX_EXCEPTION_INFO = "元素組合數量大于允許的最大容量";
	public static final String COMBINATION_ELEMENTS_LESS_THAN_MIN_EXCEPTION_INFO = "元素組合數量小于允許的最小容量";
	
	/**
	 * Both texts state that the inputs for the least common multiple and the greatest common
	 * divisor must be positive integers.
	 */
	public static final String SIGNLESS_INTEGER_REQUIRED_FOR_CALCULATE_MIN_COMMON_MULTIPLE_EXCEPTION_INFO = "求最小公倍數的數位必須為正整數";
	public static final String SIGNLESS_INTEGER_REQUIRED_FOR_CALCULATE_MAX_COMMON_DIVISOR_EXCEPTION_INFO = "求最大公約數的數位必須為正整數";
	
	public static final String NOT_SERIALIZABLE_OBJECT_EXCEPTION_INFO = "提供的不是可序列化的對象";
	
	public static final String INVOKE_METHOD_FAILURE_EXCEPTION_INFO = "通過反射動態調用方法失敗";
	public static final String INVOKE_STATIC_METHOD_FAILURE_EXCEPTION_INFO = "通過反射動態調用靜態方法失敗";
	
	
	/**
	 * Leaves the message to whatever the superclass constructor supplies.
	 */
	public UtilException() {}
	public UtilException(String message) {
		super(message);
	}
	/**
	 * Passes only the cause on; use the two-argument form when one of the constants above should
	 * be the message.
	 */
	public UtilException(Throwable cause) {
		super(cause);
	}
	/**
	 * Carries both a fixed wording from the constants and the lower-level exception that caused
	 * the failure.
	 */
	public UtilException(String message, Throwable cause){
		super(message, cause);
	}
}
