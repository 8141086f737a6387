package obnotor.web.context;

import obnotor.web.WebException;

/**
 * Sunnykid上下文初始化操作異常
 * 
 */
public class ContextException extends WebException {

    /**
     * Fixed serial version. This class extends WebException, so handlers for WebException also
     * catch it.
     */
    private static final long serialVersionUID = -4368984457495304205L;

    /**
     * 獲取應用程式classpath路徑失敗
     */
    public static final String GET_CLASSPATH_EXCEPTION_INFO = "獲取系統類路徑失敗";

    /**
     * Parser類遇到不支援的參數類型
     */
    public static final String UNSUPPORTED_PARAMETER_TYPE_EXCEPTION_INFO = "不支持的參數類型";

    /**
     * <html:initMethod>調用方法失敗
     */
    public static final String EXECUTE_INIT_METHOD_EXCEPTION_INFO = "系統在執行初始化函數的時候出現異常";

    /**
     * Creates a new instance of <code>ContextException</code> without detail
     * message.
     */
    public ContextException() {
    }

    /**
     * Constructs an instance of <code>ContextException</code> with the
     * specified detail message.
     * 
     * @param msg
     *            the detail message.
     */
    public ContextException(String msg) {
        // The message is usually one of the constants above, for example
        // EXECUTE_INIT_METHOD_EXCEPTION_INFO.
        super(msg);
    }

    /**
     * 
     * Constructs an instance of <code>ContextException</code> with the
     * specified detail cause.
     * 
     * @param cause
     *            the detail cause.
     */
    public ContextException(Throwable cause) {
        // Wraps the cause without adding a message.
        super(cause);
    }

    /**
     * 
     * Constructs an instance of <code>ContextException</code> with the
     * specified detail message, and cause.
     * 
     * @param message
     *            the detail message.
     * @param cause
     *            the detail cause.
     */
    public ContextException(String message, Throwable cause) {
        // Pairs a constant message with the underlying failure.
        super(message, cause);
    }
}
