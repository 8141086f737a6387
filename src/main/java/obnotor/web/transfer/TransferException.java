/*
 * Reports failures in uploading, saving and downloading files. It carries fixed message constants
 * that callers pass either directly or combined with a detail through
 * ObnotorException.detailMessage. Every constructor only hands its arguments to WebException.
 */
package obnotor.web.transfer;

import obnotor.web.WebException;

/**
 * <p>TransferException</p>
 * <p>專門提供 Upload 相關 Exception 的類別</p>
**/
public class TransferException extends WebException {
	private static final long serialVersionUID = 1621386234762080335L;

	public static final String PAGE_UNINITED_EXCEPTION_INFO = "頁面對象未被初始化";
	public static final String UPLOAD_FAILURE_EXCEPTION_INFO = "文件在上傳過程中失敗";
	public static final String SAVE_FILE_FAILURE_EXCEPTION_INFO = "上傳的文件在保存過程中失敗";
	public static final String FILE_NULL_EXCEPTION_INFO = "不是有效的文件對象";
	public static final String PATH_INVLID_EXCEPTION_INFO = "文件路徑不存在或者路徑非法";
	public static final String GET_SERVLET_OUTPUT_STREAM_EXCEPTION_INFO = "獲取頁面輸出流對象失敗";
	public static final String FLUSH_RESPONSE_BUFFER_EXCEPTION_INFO = "刷新輸出流緩存失敗";
	public static final String HAVE_NOT_DONE_UPLOAD_YET_EXCEPTION_INFO = "尚未進行上傳操作導致參數為空";
	public static final String CLIENT_ABORT_READING_FILE = "\u7528\u6236\u505c\u6b62\u7db2\u7d61\u901a\u8a0a\u5e77\u5f3a\u884c\u4e2d\u65b7\u6587\u4ef6\u8b80\u53d6";

    public TransferException(String msg) {
        super(msg);
    } 

    public TransferException(Throwable t) {
    	super(t);
    }
    
    /**
     * Used when wrapping an IOException or UnsupportedEncodingException, so that the underlying
     * cause is kept alongside the message.
     */
    public TransferException(String msg, Throwable t) {
        super(msg, t);
    }
}
