/*
 * Exception type for the MVC layer. Each constructor passes its arguments straight to
 * WebException, and the static strings hold the messages for its failure cases, such as a request
 * with no action or a failed data source lookup.
 */
package obnotor.web.mvc;

import obnotor.web.WebException;

public class MvcException extends WebException {

	private static final long serialVersionUID = -301206495359211924L;

	public MvcException() {
		super();
	}

	public MvcException(String message) {
		super(message);
	}

	public MvcException(Throwable cause) {
		super(cause);
	}

	public MvcException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * Same text as the message BaseAction logs for a request with no action parameter.
	 */
	public static final String NULL_ACTION_EXCEPTION_INFO = "未傳遞處理動作的無效請求";
	
	public static final String READ_WEB_PARAM_VALUE_EXCEPTION_INFO = "讀取自定義的常量值失敗";
	
	public static final String WRITE_WEB_PARAM_VALUE_EXCEPTION_INFO = "注入自定義的常量值失敗";
	
	public static final String CREATE_DATABASE_OPERATOR_WITH_POOL_EXCEPTION_INFO = "創建帶連接池的資料庫操作組件失敗";
	
	public static final String CREATE_DATABASE_OPERATOR_WITHOUT_POOL_EXCEPTION_INFO = "創建不帶連接池的資料庫操作組件失敗";
	
	public static final String LOOK_UP_DATASOURCE_FAILURE_EXCEPTION_INFO = "查找命名的資料源失敗";
	
}
