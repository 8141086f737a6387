/*
 * Exception type that HttpClient throws for each failure it reports, with message constants that
 * HttpClient combines with a URL or file path through ObnotorException.detailMessage. Each
 * constructor only passes its arguments to WebException.
 */
package obnotor.web.http;

import obnotor.web.WebException;

/**
 * HTTP網路通訊的例外狀況
 */
public class HttpException extends WebException{

	private static final long serialVersionUID = 2741989010910102472L;

	/**
	 * 網路通訊錯誤例外狀況訊息
	 */
	public static final String HTTP_EXCEPTION_INFO = "在與HTTP伺服器通訊過程中發生網路異常";
	/**
	 * I/O串流讀寫錯誤例外狀況訊息
	 */
	public static final String IO_EXCEPTION_INFO = "在與HTTP伺服器通訊過程中發生讀寫異常";	
	/**
	 * URL地址為null例外狀況訊息
	 */
	public static final String NULL_URL_EXCEPTION_INFO = "URL不存在或為空對象";
	/**
	 * 檢查URL地址格式錯誤例外狀況訊息
	 */
	public static final String CHECK_URL_PATTERN_FAILURE_EXCEPTION_INFO = "檢查URL地址格式失敗";
	/**
	 * 傳送Get請求失敗例外狀況訊息(請求回應狀態不為OK)
	 */
	public static final String INVOKE_GET_METHOD_FAILURE_EXCEPTION_INFO = "向伺服器提交GET請求未獲取正確回應";
	/**
	 * 傳送Post請求失敗例外狀況訊息(請求回應狀態不為OK)
	 */
	public static final String INVOKE_POST_METHOD_FAILURE_EXCEPTION_INFO = "向伺服器提交POST請求未獲取正確回應";
	/**
	 * 讀取回應輸入流失敗例外狀況訊息
	 */
	public static final String READ_RESPONSE_BODY_STREAM_FAILURE_EXCEPTION_INFO = "讀取伺服器回應輸入流失敗";
	/**
	 * 讀取回應位元流失敗例外狀況訊息
	 */
	public static final String READ_RESPONSE_BODY_BYTES_FAILURE_EXCEPTION_INFO = "讀取伺服器回應位元組流失敗";
	/**
	 * URL定向為null例外狀況訊息
	 */
	public static final String NULL_LOCATION_HEADER_EXCEPTION_INFO = "URL定向目標不存在或為空";	
	/**
	 * URI獲取失敗例外狀況訊息
	 */
	public static final String GET_METHOD_URI_FAILURE_EXCEPTION_INFO = "獲取協議方法的URI失敗";
	
	/**
	 * 建構式
	 */
	public HttpException(){
		super();
	}
	
	/**
	 * 建構式
	 * 
	 * @param message 錯誤訊息
	 */
	public HttpException(String message) {
		// HttpClient uses this form when there is no underlying exception, such as a null URL or a
		// redirect without a Location header.
		super(message);
	}

	/**
	 * 建構式
	 * 
	 * @param cause 引發錯誤的參數物件
	 */
	public HttpException(Throwable cause) {
		super(cause);
	}

	/**
	 * 建構式
	 * 
	 * @param message 錯誤訊息
	 * @param cause 引發錯誤的參數物件
	 */
	public HttpException(String message, Throwable cause) {
		// HttpClient uses this form to wrap the library's HttpException, an IOException or a
		// FileNotFoundException, passing the original error on as the cause.
		super(message, cause);
	}
}
