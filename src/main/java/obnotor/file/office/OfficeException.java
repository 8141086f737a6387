/*
 * Exception type thrown by the office file operators, together with the fixed phrases that name
 * each kind of failure; all four constructors only forward to FileException.
 */
package obnotor.file.office;

import obnotor.file.FileException;

/**
 * <p>Title: OfficeException Class</p>
 * <p>Description: Office檔案操作異常類</p>
 *
 */
public class OfficeException extends FileException {
  
  /**
   * Fixed so serialized instances stay compatible while the class shape is unchanged.
   */
  private static final long serialVersionUID = -4794339238823596869L;
  // 文件操作異常
  public static final String FILE_STREAM_CLOSE_EXCEPTION_INFO = "試圖關閉文件流失敗";
  /**
   * These messages are combined with the file's absolute path through
   * ObnotorException.detailMessage before they are thrown, so each stays a short generic phrase.
   */
  public static final String FILE_STREAM_READIN_EXCEPTION_INFO = "試圖讀取文件失敗";
  /**
   * Used by DocOperator and DocxOperator when writing the built document to the output stream
   * fails.
   */
  public static final String FILE_STREAM_WRITEIN_EXCEPTION_INFO = "試圖寫入文件失敗";
  public static final String UNKNOWN_FILE_TYPE_EXCEPTION_INFO = "未知的文件類型";
  /**
   * Used when a library cannot open or parse a file into a document object, such as a corrupt .doc
   * or a .docx that is not a valid package.
   */
  public static final String CREATE_FILE_OBJECT_FAILURE_INFO = "試圖創建文檔對象失敗";
  public static final String OUTPUT_TO_TEXT_FAILURE_INFO = "試圖將文檔內容寫入記事本文件失敗";
  public static final String OUTPUT_TO_HTML_FAILURE_INFO = "試圖將文檔內容寫入網頁文件失敗";
  public static final String OUTPUT_TO_PDF_FAILURE_INFO = "試圖將文檔內容寫入PDF文件失敗";
  public static final String OUTPUT_TO_DOC_FAILURE_INFO = "試圖將文檔內容寫入WORD文件失敗";
  public static final String OUTPUT_TO_XLS_FAILURE_INFO = "試圖將文檔內容寫入EXCEL文件失敗";
  public static final String INVALID_FONT_EXCEPTION_INFO = "非法的字体设置";
  public static final String FONT_FILE_CANNOT_BE_READ_EXCEPTION_INFO = "字体文件无法被读取";
  /**
   * Chosen in DocxOperator when parsing a package part's XML throws XmlException.
   */
  public static final String XML_EXCEPTION_INFO = "試圖解析XML文件失敗";
  /**
   * Chosen in DocxOperator for an OpenXML4JException raised while building the extractor.
   */
  public static final String OpenXML4J_EXCEPTION_INFO = "在調用第三方組件OpenXML4J過程中發生異常";
  public static final String INVALID_FORMAT_EXCEPTION_INFO = "文件內部格式不正確";
  //不支持異常
  public static final String UNSUPPORTED_FUNCTION_EXCEPTION_INFO = "系統尚未支持本操作，請等待後續版本";
	
  public OfficeException() {
		super();
	}
	public OfficeException(String message) {
		super(message);
	}
	public OfficeException(Throwable cause) {
		super(cause);
	}
	/**
	 * The constructor every operator uses, keeping the library exception as the cause so its stack
	 * trace stays reachable.
	 */
	public OfficeException(String message, Throwable cause) {
		super(message, cause);
	}
}
