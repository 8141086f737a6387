/*
 * Defines the checked-style exception used by the file utilities, along with a set of public
 * message constants that code passes as the message when raising it. The constants cover paths,
 * files and directories, sizes, images, encodings, resources, zip archives and stream closing.
 */
package obnotor.file;

import obnotor.ObnotorException;

/**
 * <h1>文件異常</h1>
 * 該異常由文件操作相關的類拋出<br>
 * <br>
 * 主要包含以下幾種功能<br>
 * • 獲取文件的規範化路徑相關異常<br>
 * • 文件刪除，文件拷貝相關的異常<br>
 * • 文件編碼相關的異常<br>
 * • 圖片文件讀寫相關的異常<br>
 * • 系統資源文件訪問相關的異常<br>
 * • zip文件解析相關的異常<br>
 * • 文件大小，文件行數等邊界值相關的異常<br>
 * • 字符流讀寫相關的異常<br>
 * 
 * @see obnotor.file.EncodingDetector
 * @see obnotor.file.BytesEncodingDetector
 * 
 */
public class FileException extends ObnotorException {

	/**
	 * Fixed so serialized instances keep one stream identity while the class changes only
	 * compatibly.
	 */
	private static final long serialVersionUID = -910642312153674697L;

	/**
	 * Kept separate from the plain malformed-URL text below so a failing remote-file lookup can be
	 * told apart from a bad URL string.
	 */
	public final static String MALFORMED_REMOTE_FILE_EXCEPTION_INFO = "錯誤的遠程文件URL，找不到任何合法協議，或者無法分析字符串";

	public final static String MALFORMED_URL_EXCEPTION_INFO = "錯誤的URL，找不到任何合法協議，或者無法分析字符串";

	/**
	 * The path-string failure and the canonical File object failure have their own texts.
	 */
	public final static String GET_CANONICAL_PATH_EXCEPTION_INFO = "獲取規範化文件路徑失敗";

	public final static String GET_CANONICAL_FILE_EXCEPTION_INFO = "獲取規範化文件物件失敗";

	public final static String CREATE_TEMP_SPACE_EXCEPTION_INFO = "創建臨時空間失敗";

	public final static String DELETE_FILE_EXCEPTION_INFO = "刪除文件失敗";

	public final static String CREATE_FILE_EXCEPTION_INFO = "創建文件失敗";

	public final static String COPY_FILE_EXCEPTION_INFO = "拷貝文件失敗";

	public final static String WRITE_FILE_EXCEPTION_INFO = "寫入文件失敗";

	public final static String READ_FILE_EXCEPTION_INFO = "讀取文件失敗";

	public final static String FILE_NOT_FOUND_EXCEPTION_INFO = "沒有找到相關文件";

	public final static String DIRECTORY_NOT_FOUND_EXCEPTION_INFO = "沒有找到相關文件目錄";

	/**
	 * Size problems are split into two cases: a value beyond the allowed range, and a
	 * standard-unit size string that cannot be parsed.
	 */
	public final static String FILE_SIZE_OVERTOP_RANGE_EXCEPTION_INFO = "文件大小超出最大範圍";

	public final static String INCORRECT_STANDARD_FILE_SIZE_FORMAT_EXCEPTION_INFO = "標准單位文件大小描述格式不正確";

	public final static String FILE_ALREADY_EXIST_EXCEPTION_INFO = "相關文件已經存在";

	public final static String DIRECTORY_ALREADY_EXIST_EXCEPTION_INFO = "相關目錄已經存在";

	/**
	 * The image messages distinguish encoding, general I/O, reading dimensions, reading, writing
	 * and Base64 decoding, so the failing step shows in the message.
	 */
	public final static String IMAGE_FORMAT_EXCEPTION_INFO = "圖片文件在編碼過程中失敗";
	
	public final static String IMAGE_IO_EXCEPTION_INFO = "圖片文件在讀寫過程中失敗";
	
	public final static String IMAGE_READ_SIZE_EXCEPTION_INFO = "圖片文件在讀取尺寸的過程中失敗";
	
	public final static String IMAGE_READ_EXCEPTION_INFO = "圖片文件在讀取過程中失敗";
	
	public final static String IMAGE_WRITE_EXCEPTION_INFO = "圖片文件在寫入過程中失敗";

	public final static String DECODE_IMAGE_BASE64_EXCEPTION_INFO = "圖片文件在解碼base64編碼過程中失敗";

	/**
	 * Used when an encoding name is not recognised.
	 */
	public final static String UNSUPPORTED_ENCODING_EXCEPTION_INFO = "未知的編碼類型";

	public final static String READ_RESOURCEFILE_EXCEPTION_INFO = "讀取系統資源文件失敗";

	public final static String CLOSE_INPUTSTREAM_EXCEPTION_INFO = "關閉文件輸入流失敗";

	public final static String CLOSE_OUTPUTSTREAM_EXCEPTION_INFO = "關閉文件輸出流失敗";

	public final static String CLOSE_BUFFERED_OUTPUTSTREAM_EXCEPTION_INFO = "關閉文件緩衝輸出流失敗";

	/**
	 * The zip messages each name one step: closing an entry, stream or file, writing, building an
	 * entry or file object, and reading or writing out an entry.
	 */
	public final static String CLOSE_ZIP_ENTRY_EXCEPTION_INFO = "關閉ZIP實體失敗";

	public final static String CLOSE_ZIP_OUTPUTSTREAM_EXCEPTION_INFO = "關閉ZIP輸出流失敗";

	public final static String WRITE_ZIP_FILE_EXCEPTION_INFO = "寫入zip文件失敗";

	public final static String BUILD_ZIP_ENTRY_EXCEPTION_INFO = "構造ZIP實體失敗";

	public final static String BUILD_ZIP_FILE_OBJECT_EXCEPTION_INFO = "構造ZIP文件對象失敗";

	public final static String CLOSE_ZIP_FILE_EXCEPTION_INFO = "關閉ZIP文件失敗";

	public final static String READ_ENTRY_FROM_ZIP_FILE_EXCEPTION_INFO = "從ZIP中讀取文件失敗";

	public final static String WRITEOUT_FILE_IN_ZIP_EXCEPTION_INFO = "寫出ZIP中的文件失敗";

	public final static String NULL_INPUT_STREAM_EXCEPTION_INFO = "文件讀入流對象為空或不存在";

	/**
	 * Signals that reading went past the maximum line count.
	 */
	public final static String OVERFLOW_MAX_LINAGE_EXCEPTION_INFO = "文件讀取超出文件最大行數";

	public final static String NULL_INPUT_IMAGE_FILE_EXCEPTION_INFO = "當前輸入圖片物件為空或不存在";

	public final static String NULL_OUT_IMAGE_FILE_EXCEPTION_INFO = "當前輸出圖片物件為空或不存在";

	/**
	 * These four close-failure texts cover character-stream readers and writers, and file readers
	 * and writers.
	 */
	public final static String CLOSE_OUTPUT_STREAM_WRITER_FAILURE_EXCEPTION_INFO = "關閉字節流輸出對象失敗";

	public final static String CLOSE_INPUT_STREAM_READER_FAILURE_EXCEPTION_INFO = "關閉字節流輸入對象失敗";
	
	public final static String CLOSE_FILE_WRITER_FAILURE_EXCEPTION_INFO = "關閉文件寫入對象失敗";
	
	public final static String CLOSE_FILE_READER_FAILURE_EXCEPTION_INFO = "關閉文件讀出對象失敗";

	/**
	 * The constructors only forward to ObnotorException, so message and cause handling follow
	 * that class.
	 */
	public FileException() {
		super();
	}

	public FileException(String message) {
		super(message);
	}

	public FileException(Throwable cause) {
		super(cause);
	}

	/**
	 * Lets a caller pair one of the constants above with the underlying cause so that both travel
	 * with the exception.
	 */
	public FileException(String message, Throwable cause) {
		super(message, cause);
	}

}
