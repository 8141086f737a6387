package obnotor.jdbc.pool;

import obnotor.jdbc.JDBCException;

/**
 * 與連接池相關操作而產生的異常。(Connecting Pool Exception)
 */

public class PooledJDBCException extends JDBCException {

	/**
	 * The String constants below are the message texts used in thrown exceptions. Some are also
	 * used as prefixes through ObnotorException.detailMessage, so their wording is what appears
	 * in logs.
	 */
	private static final long serialVersionUID = -2691787021714998106L;

	/**
	 * 此驅動程式類名不可被接受
	 */
	public static final String UNACCEPED_DRIVER_CLASS_NAME_EXCEPTION_INFO = "此驅動程式類名不可被接受";

	/**
	 * 此連接測試程式類名不可被接受
	 */
	public static final String UNACCEPED_CONNECTION_TESTER_CLASS_NAME_EXCEPTION_INFO = "此連接測試程式類名不可被接受";

	/**
	 * 無法找到連接池配置文檔
	 */
	public static final String POOL_CONFIGURATION_FILE_NOT_FOUND_EXCEPTION_INFO = "無法找到連接池配置文檔";

	/**
	 * 無法找到默認的數據源配置
	 */
	public static final String DEFAULT_DATASOURCE_CONFIG_NOT_FOUND_EXCEPTION_INFO = "無法找到默認的數據源配置";

	/**
	 * 無法找到命名的數據源配置
	 */
	public static final String NAMED_DATASOURCE_CONFIG_NOT_FOUND_EXCEPTION_INFO = "無法找到命名的數據源配置";

	/**
	 * 設置登錄資料庫超時時間失敗
	 */
	public static final String SET_DATABASE_LOGIN_TIMEOUT_FAILURE_EXCEPTION_INFO = "設置登錄資料庫超時時間失敗";

	/**
	 * 建構一個空的PooledJDBCException異常對象
	 */
	public PooledJDBCException() {
		super();
	}

	/**
	 * 
	 * @param detailMessage
	 *            the detail message
	 */
	public PooledJDBCException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * @param ex
	 *            the exception root cause throwable
	 */
	public PooledJDBCException(Throwable ex) {
		super(ex);
	}

	/**
	 * @param detailMessage
	 *            the detail message
	 * @param ex
	 *            the exception root cause throwable
	 */
	public PooledJDBCException(String detailMessage, Throwable ex) {
		// The pool and factory code use this form so the underlying SQLException or configuration
		// error stays reachable through getCause.
		super(detailMessage, ex);
	}
}
