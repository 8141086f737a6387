package obnotor.web;

import obnotor.ObnotorException;

/**
 * 網頁異常
 * 
 */
public class WebException extends ObnotorException {

    /**
     * Fixed serial version for serialized compatibility. The constants below are plain message
     * texts used for logging and exceptions. WebEffect uses the null-writer, page-output and
     * close-output messages.
     */
    private static final long serialVersionUID = 8461910445651505593L;

    /**
     * 未被正確配置網頁輸出對象
     */
    public static final String NULL_OUTPRINTER_EXCEPTION_INFO = "未能正確配置頁面輸出對象";

    /**
     * 錯誤的URL地址
     */
    public static final String INVALIED_URL_EXCEPTION_INFO = "錯誤定義的URL地址不被程式所支持";

    /**
     * URL連接失敗
     */
    public static final String CONNECT_URL_FAILURE_EXCEPTION_INFO = "試圖連接URL幷與之通訊失敗";

    /**
     * URL連接失敗
     */
    public static final String OPEN_URL_CONNECTION_FAILURE_EXCEPTION_INFO = "試圖打開URL連接對象失敗";

    /**
     * 不識別的編碼類型
     */
    public static final String UNSUPPORTED_ENCODING_EXCEPTION_INFO = "未知的編碼類型";

    /**
     * 釋放資源異常
     */
    public static final String CLOSE_READ_IN_FAILURE_EXCEPTION_INFO = "試圖關閉網頁內容讀入流失敗";

    /**
     * 釋放資源異常
     */
    public static final String CLOSE_OUT_PUT_FAILURE_EXCEPTION_INFO = "試圖關閉網頁內容輸出流失敗";

    /**
     * 讀取URL地址內容失敗
     */
    public static final String READ_URL_CONTENT_FAILURE_EXCEPTION_INFO = "試圖完整讀取URL內容失敗";

    /**
     * 創建網頁內容讀入流失敗
     */
    public static final String CREATE_READ_IN_OBJECT_FAILURE_EXCEPTION_INFO = "試圖創建URL內容讀入對象失敗";

    /**
     * 獲取網頁標題內容失敗
     */
    public static final String GET_TITLE_CONTENT_FAILURE_EXCEPTION_INFO = "試圖獲取網頁標題內容失敗";

    /**
     * 獲取網頁正文內容失敗
     */
    public static final String GET_BODY_CONTENT_FAILURE_EXCEPTION_INFO = "試圖獲取網頁正文內容失敗";

    /**
     * 向網頁中輸出內容失敗
     */
    public static final String OUT_PRINT_TO_PAGE_FAILURE_EXCEPTION_INFO = "試圖將內容輸出至網頁失敗";

    /**
     * 輸入流對象讀取失敗
     */
    public static final String READ_INPUT_STREAM_FAILURE_EXCEPTION_INFO = "讀取輸入流對象失敗";

    /**
     * 頁面通訊協議對象未被正確初始化
     */
    public static final String PROTOCOL_NOT_INITIALIZED_EXCEPTION_INFO = "頁面通訊協議對象未被正確初始化";

    /**
     * Creates a new instance of <code>WebException</code> without detail
     * message.
     */
    public WebException() {
    }

    /**
     * Constructs an instance of <code>WebException</code> with the specified
     * detail message.
     * 
     * @param message
     *            the detail message.
     */
    public WebException(String message) {
        // The message is passed unchanged to ObnotorException. The constants in this class are
        // common choices for it.
        super(message);
    }

    /**
     * 
     * Constructs an instance of <code>WebException</code> with the specified
     * detail cause.
     * 
     * @param cause
     *            the detail cause.
     */
    public WebException(Throwable cause) {
        // The cause is kept for chaining, and no message text is added here.
        super(cause);
    }

    /**
     * 
     * Constructs an instance of <code>WebException</code> with the specified
     * detail message, and cause.
     * 
     * @param message
     *            the detail message.
     * @param cause
     *            the detail cause.
     */
    public WebException(String message, Throwable cause) {
        // Keeps both the message and the cause, as in the other constructors, so callers can pair
        // a constant text with the underlying exception.
        super(message, cause);
    }
}
