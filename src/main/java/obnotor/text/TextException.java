/*
 * Exception for the text and template helpers. ObnotorText and TemplateWriter pass the message
 * constants declared here, often with arguments, to ObnotorException.detailMessage to build the
 * message text. Each constructor hands its arguments straight to the matching ObnotorException
 * constructor.
 */
package obnotor.text;

import obnotor.ObnotorException;

/**
 * 與文本處理相關問題發生時的例外狀態描述
 */
public class TextException extends ObnotorException {
	
	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -2466020882385085698L;
	
	/**
	 * 標籤不符合規範或不被支援的例外訊息.
	 */
	public static final String INVALIED_TAG_EXCEPTION_INFO = "錯誤定義的標籤不被程式所支持";
	/**
	 * 找無符合之結束標籤例外訊息.
	 */
	public static final String MISSING_END_TAG_EXCEPTION_INFO = "沒有相應的結束標籤";
	
	/**
	 * 數字超出上限值.
	 */
	public static final String NUMBER_OUTOFRANGE_EXCEPTION_INFO = "Number數值過大,整數部分最多為16位元數值";
	
	/**
	 * 進行正則表達式比對時發生錯誤.
	 */
	public static final String COMPILE_PATTERN_EXCEPTION_INFO = "匹配正則表達式發生異常";
	
	/**
	 * 規則表達式格式錯誤.
	 */
	public static final String MALFORMED_PATTERN_EXCEPTION_INFO = "未提供正確合法的規則運算式";
	
	/**
	 * 正則比對模式為空或不合法.
	 */
	public static final String NULL_PATTERN_EXCEPTION_INFO ="正則匹配模式為空或不是物件";
	
	/**
	 * 無效或不合法的中文數字表達式.
	 */
	public static final String INVALID_CHINESE_NUMBER_EXCEPTION_INFO ="不是有效的中文數字表達式";
	
	/**
	 * 文件或目錄問題導致創建模板失敗.
	 */
	public static final String CREATE_TEMPLATE_FAILURE_FOR_INVALID_FILE_EXCEPTION_INFO ="文件或目錄問題導致創建模板失敗";
	
	/**
	 * 未創建文字模班.
	 */
	public static final String NONE_TEMPLATE_CREATED_EXCEPTION_INFO ="未正確創建文字模班";
	
	/**
	 * 錯誤的模板對象.
	 */
	public static final String TEMPLATE_ERROR_EXCEPTION_INFO ="錯誤的模板對象";
	
	/**
	 * 應用模板時發生輸入輸出錯誤.
	 */
	public static final String IOEXCEPTION_WHILE_APPLYING_TEMPLATE_EXCEPTION_INFO ="應用模板時發生輸入輸出錯誤";

	/**
	 * <p>
	 * 預設建構子.
	 * </p>
	 */
	public TextException() {
		// Carries no message and no cause.
		super();
	}

	/**
	 * <p>
	 * 參數建構子.
	 * </p>
	 * 
	 * @param message
	 *            例外原因訊息
	 */
	public TextException(String message) {
		// Callers here pass a message already built by ObnotorException.detailMessage.
		super(message);
	}

	/**
	 * <p>
	 * 參數建構子.
	 * </p>
	 * 
	 * @param cause
	 *            導致此例外的例外
	 */
	public TextException(Throwable cause) {
		// Wraps an underlying failure without a message of its own.
		super(cause);
	}

	/**
	 * <p>
	 * 參數建構子.
	 * </p>
	 * 
	 * @param message
	 *            例外原因
	 * @param cause
	 *            導致此例外的例外
	 */
	public TextException(String message, Throwable cause) {
		// Used by TemplateWriter to keep the original IOException or TemplateException as the
		// cause.
		super(message, cause);
	}
	
}
