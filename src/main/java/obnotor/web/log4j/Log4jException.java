/*
 * Declares the log4j component's exception type, a WebException whose constructors only forward to
 * the parent. It also holds message constants that PropertyManager and AbstractLogger pass to
 * LogLog or to ObnotorException.detailMessage.
 */
package obnotor.web.log4j;

import obnotor.web.WebException;

public class Log4jException extends WebException {
	private static final long serialVersionUID = 5796434567619267809L;

	public static final String READ_PROPERTY_FILE_EXCEPTION_INFO = "未能正確讀取日誌配置文件 系統啓動錯誤";

	public static final String PROPERTY_FILE_NOT_FOUND_EXCEPTION_INFO = "未找到正確的日誌配置檔";

	public static final String GENERATE_PROPERTYFILE_EXCEPTION_INFO = "未能正確生成日誌配置文件 系統啓動錯誤";

	/**
	 * Warned by every AbstractLogger level method when the configured flag is false.
	 */
	public static final String LOG4J_CONFIG_NOT_COMPLETED_EXCEPTION_INFO = "日誌記錄組件未被正確配置";

	public static final String LOG4J_COMPONENT_NOT_ENABLED_EXCEPTION_INFO = "日誌記錄組件未處于啓用狀態";

	public static final String CONFIG_LOG4J_FAILURE_EXCEPTION_INFO = "配置log4j日誌記錄組件失敗";

	/**
	 * Logged by loadDefaultConfigure when the built-in properties fail to apply.
	 */
	public static final String USE_DEFAULT_CONFIGURATION_FAILURE_EXCEPTION_INFO = "啟用log4j靜默認置失敗";

	/**
	 * 默认构造器
	 */
	public Log4jException() {
		super();
	}

	/**
	 * 构造器
	 * 
	 * @param message
	 */
	public Log4jException(String message) {
		super(message);
	}

	/**
	 * 构造器
	 * 
	 * @param cause
	 */
	public Log4jException(Throwable cause) {
		super(cause);
	}

	/**
	 * 构造器
	 * 
	 * @param message
	 * @param cause
	 */
	public Log4jException(String message, Throwable cause) {
		super(message, cause);
	}

}
