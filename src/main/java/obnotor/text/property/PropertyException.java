package obnotor.text.property;

import obnotor.text.TextException;

/**
 * 操作配置檔案中屬性值出現的異常。
 */
public class PropertyException extends TextException {

	/**
	 * Keep this value fixed while the serialized form stays compatible. Changing it breaks
	 * deserialization of existing instances.
	 */
	private static final long serialVersionUID = -903934537113047543L;

	/**
	 * 提示：未能找到正確的sunnykid.xml設定檔
	 */
	public static final String OBNOTOR_CONFIG_FILE_NOT_FOUND_EXCEPTION_INFO = "未能找到正確的sunnykid.xml設定檔";
	
	/**
	 * 提示：加載了不存在的配置文件進行操作
	 */
	public static final String PROPERTIES_CONFIG_FILE_NOT_FOUND_EXCEPTION_INFO = "未能找到正確的配置文件檔";
	
	/**
	 * 提示：當前屬性列表物件為空
	 */
	public static final String EMPTY_PROPERTYMAP_EXCEPTION_INFO = "當前屬性列表對象為空";
	
	/**
	 * 提示：不正確的屬性列表物件類型
	 */
	public static final String ILLEAGL_PROPERTYMAP_TYPE_EXCEPTION_INFO = "不正確的屬性列表對象類型";
	
	/**
	 * 提示：從檔案中獲取得到的屬性對象是空對象
	 */
	public static final String NULL_PROPERTIES_EXCEPTION_INFO = "從文件中讀取的屬性對象為空對象";
	
	/**
	 * 提示：未指定加載任何待操作的配置文件
	 */
	public static final String NULL_FILE_LOADED_EXCEPTION_INFO = "未指定加載任何待操作的配置文件";
	
	/**
	 * 提示：試圖讀取文本類型的屬性檔案時出現異常
	 */
	public static final String READ_TEXT_PROPERTY_FILE_FAILURE_EXCEPTION_INFO = "試圖讀取文本類型的屬性文件時出現異常";
	
	/**
	 * 提示：試圖讀取XML類型的屬性檔案時出現異常
	 */
	public static final String READ_XML_PROPERTY_FILE_FAILURE_EXCEPTION_INFO = "試圖讀取XML類型的屬性文件時出現異常";
	
	/**
	 * 提示：讀取XML檔案節點列表物件為空對象
	 */
	public static final String NULL_XML_NODE_LIST_EXCEPTION_INFO = "讀取XML文件節點列表對象為空對象";
	
	/**
	 * 提示：SAX解析器在應用過程中出現異常
	 */
	public static final String SAX_APPLICATION_EXCEPTION_INFO = "SAX解析器在應用過程中出現異常";
	
	/**
	 * 提示：DOM解析器在配置過程中出現異常
	 */
	public static final String DOM_PARSER_CONFIGURATION_EXCEPTION_INFO = "DOM解析器在配置過程中出現異常";
	
	/**
	 * 提示：提供的檔不是正確的XML格式
	 */
	public static final String NOT_CORRECT_XML_FILE_EXCEPTION_INFO = "提供的檔不是正確的XML格式";
	
	/**
	 * 提示：試圖將XML類型的屬性檔寫入磁片時出現異常
	 */
	public static final String WRITE_XML_FILE_FAILURE_EXCEPTION_INFO = "試圖將XML類型的屬性檔寫入磁片時出現異常";
	
	/**
	 * 提示：試圖創建XML寫入物件時出現異常
	 */
	public static final String BUILD_XML_FILE_WRITER_FAILURE_EXCEPTION_INFO = "試圖創建XML寫入物件時出現異常";
	
	/**
	 * 提示：試圖關閉XML寫入物件時出現異常
	 */
	public static final String CLOSE_XML_FILE_WRITER_FAILURE_EXCEPTION_INFO = "試圖關閉XML寫入物件時出現異常";
	
	/**
	 * Creates a new instance of {@code PropertyException} without detail message.
	 */
	public PropertyException() {
		// The constructors only pass through to TextException. The *_INFO constants above are
		// message texts for callers, for example with ObnotorException.detailMessage. No
		// constructor uses them itself.
		super();
	}
	
	/**
	 * Constructs an instance of {@code PropertyException } with the specified detail message.
	 * @param message the detail message.
	 */
	public PropertyException(String message) {
		super(message);
	}
	
	/**
	 * Constructs an instance of {@code PropertyException} with the specified cause.
	 * @param cause the cause
	 */
	public PropertyException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * Constructs an instance of {@code PropertyException} with the specified detail message
	 * and a cause.
	 * @param message the detail message
	 * @param cause the cause
	 */
	public PropertyException(String message, Throwable cause) {
		super(message, cause);
	}
}
