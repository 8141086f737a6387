/*
 * Checked exception for the library, together with a set of fixed message texts that callers log
 * or throw. detailMessage joins one of these texts, a full-width colon and the related values into
 * a single message string.
 */
package obnotor;

import obnotor.util.ArrayUtils;

/**
 * 共用例外<br>
 * 於發生一定程度錯誤的狀況下會交由 {@code ObnotorLogger} 交換紀錄錯誤訊息，並將此例外攔截或繼續丟出。
 */
public class ObnotorException extends Exception {

	private static final long serialVersionUID = 8987177774783452782L;

	/**
	 * This full-width colon is placed between the message text and the values by detailMessage.
	 */
	public static final char EXCEPTION_MESSAGE_SEPARATER = '：';

	/**
	 * The constants below are message texts only. They are passed to loggers or to detailMessage
	 * and carry no error codes.
	 */
	public static final String NULL_POINTER_EXCEPTION_INFO = "當前操作的對象爲空";
	
	public static final String BUILD_OBJECT_OUTSTREAM_FAILURE_EXCEPTION_INFO = "構造對象輸出流失敗";
	
	public static final String BUILD_OBJECT_INSTREAM_FAILURE_EXCEPTION_INFO = "構造對象輸入流失敗";
	
	public static final String WRITE_OBJECT_OUTSTREAM_FAILURE_EXCEPTION_INFO = "寫入對象輸出流失敗";
	
	public static final String READ_OBJECT_INSTREAM_FAILURE_EXCEPTION_INFO = "讀取對象輸入流失敗";
	
	public static final String CLOSE_OBJECT_OUTSTREAM_FAILURE_EXCEPTION_INFO = "關閉對象輸出流失敗";
	
	public static final String CLOSE_OBJECT_INSTREAM_FAILURE_EXCEPTION_INFO = "關閉對象輸入流失敗";
	
	public static final String CLOSE_BYTEARRAY_OUTSTREAM_FAILURE_EXCEPTION_INFO = "關閉字節數組輸出流失敗";
	
	public static final String CLOSE_BYTEARRAY_INSTREAM_FAILURE_EXCEPTION_INFO = "關閉字節數組輸入流失敗";

	public static final String READ_INSTREAM_FAILURE_EXCEPTION_INFO = "讀取輸入流失敗";

	public static final String CLOSE_INSTREAM_FAILURE_EXCEPTION_INFO = "關閉輸入流失敗";

	public static final String CLOSE_OUTSTREAM_FAILURE_EXCEPTION_INFO = "關閉輸出流失敗";
	
	public static final String CLASS_NOT_FOUND_EXCEPTION_INFO = "未能找到所需要的類";

	public static final String COMPILE_FAILURE_FOR_BAD_CODE_OPTIONS_EXCEPTION_INFO = "代碼或編譯選項錯誤導致編譯失敗";

	public static final String COMPILE_FAILURE_FOR_CLASS_NOT_FOUND_EXCEPTION_INFO = "目標類沒有找到導致編譯失敗";

	public static final String CODE_COMPILE_FAILURE_EXCEPTION_INFO = "JAVA代碼未能成功編譯成類文件";

	public static final String CLOSE_CLOSEABLE_OBJECT_FAILURE_EXCEPTION_INFO = "關閉已打開的可關閉對象失敗";


	public ObnotorException() {
		super();
	}
	
	public ObnotorException(String message) {
		super(message);
	}
	
	public ObnotorException(Throwable cause){
		super(cause);
	}

	public ObnotorException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * 例外明細<br>
	 * 預設為文字顯示內容，相關額外參數以空白分割<br>
	 * 格式：[exceptionType：exceptionObjects[0].toString( ) exceptionObjects[n].toString()]
	 * 
	 * @param exceptionType 例外說明文字
	 * @param exceptionObjects 相關的額外參數
	 * @return 組合後的例外明細
	 */
	public static final String detailMessage(String exceptionType, final Object... exceptionObjects) {
		// String.valueOf turns a null exceptionType into the text "null" instead of throwing. The
		// values after the colon are rendered by ArrayUtils.toString with a space separator.
		return new StringBuilder(String.valueOf(exceptionType))
			.append(EXCEPTION_MESSAGE_SEPARATER)
			.append(ArrayUtils.toString(exceptionObjects, " ")).toString();
	}

}//end {@code ObnotorException}
