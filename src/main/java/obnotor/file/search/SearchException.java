package obnotor.file.search;

import obnotor.file.FileException;

/**
 * Checked exception for index building and searching; the string constants are message templates
 * passed through ObnotorException.detailMessage together with the path or keyword they refer to.
 */
public class SearchException extends FileException {

    /**
     * Keep this value unchanged while the serialized form stays compatible, or older serialized
     * instances will fail to deserialize.
     */
    private static final long serialVersionUID = 818768643072228317L;
    /**
     * These texts are user-facing and shared by callers, so changing one alters every message
     * built from it.
     */
    public static final String NULL_INDEX_DIRECTORY_EXCEPTION_INFO = "未正確指定索引存放目錄";
    public static final String NULL_DATA_DIRECTORY_EXCEPTION_INFO = "未正確指定數據文件存放目錄";
    public static final String NULL_DATA_FILE_EXCEPTION_INFO = "未正確指定數據文件對象";
    public static final String INVALID_INDEX_DIRECTORY_EXCEPTION_INFO = "索引目錄錯誤或者不存在";
    public static final String INVALID_DATA_DIRECTORY_EXCEPTION_INFO = "數據目錄錯誤或者不存在";
    public static final String BUILD_INDEX_FAILURE_EXCEPTION_INFO = "爲文件建立索引失敗";
    public static final String CORRUPT_INDEX_FAILURE_EXCEPTION_INFO = "損壞或無法使用的索引";
    public static final String CLOSE_INDEX_WRITER_EXCEPTION_INFO = "關閉索引編寫對象失敗";
    public static final String CLOSE_INDEX_SEARCHER_EXCEPTION_INFO = "關閉索引查找對象失敗";
    public static final String CLOSE_INDEX_READER_EXCEPTION_INFO = "關閉索引讀取對象失敗";
    public static final String BUILD_INDEX_WRITER_EXCEPTION_INFO = "建立索引編寫對象失敗";
    /**
     * Unlike the others, this message carries no reference to the failing file unless the caller
     * adds one.
     */
    public static final String LOCK_CURRENT_OBJECT_EXCEPTION_INFO = "鎖定當前操作文件對象對象失敗";
    public static final String COUNT_INDEXED_FAILURE_EXCEPTION_INFO = "獲取已索引文件數量失敗";
    public static final String OPTIMIZE_INDEX_FAILURE_EXCEPTION_INFO = "索引在建立過程中發生錯誤";
    public static final String INDEX_SEARCH_FAILURE_EXCEPTION_INFO = "索引在執行檢索過程中發生錯誤";
    public static final String SEARCH_DOC_FAILURE_EXCEPTION_INFO = "檢索在關聯文件過程中發生錯誤";
    public static final String BUILD_SEARCHER_OBJECT_EXCEPTION_INFO = "建立索引檢索對象失敗";
    public static final String PARSE_KEYWORD_FAILURE_EXCEPTION_INFO = "解析檢索關鍵字失敗";
    public static final String OPEN_INDEX_EXCEPTION_INFO = "打開現有索引文件失敗";
    public static final String REMOVE_INDEX_FAILURE_EXCEPTION_INFO = "從索引中删除文件失敗";
    public static final String STALE_INDEX_READER_EXCEPTION_INFO = "索引無效或者已損壞";
    public static final String FILE_CANNOT_BE_READ_EXCEPTION_INFO = "文件為隱藏、鎖定或無法讀取";
    public static final String DIRECTORY_CANNOT_BE_READ_EXCEPTION_INFO = "目錄為隱藏、鎖定或無法讀取";
    public static final String DETECT_INDEX_EXISTS_EXCEPTION_INFO = "無法從索引讀取對象中判斷是否存在文件索引";
    /**
     * Used when the index directory holds no file entries, which is distinct from the directory
     * being missing.
     */
    public static final String EMPTY_INDEX_INFO_EXCEPTION_INFO = "當前索引目錄中未包含任何文件索引信息";

    /**
     * Constructs a new {@code SearchException}.
     */
    public SearchException() {

    }

    /**
     * Construct a new {@code SearchException} with a detail message.
     *
     * @param detailMessage
     *            the detail message.
     */
    public SearchException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Construct a new {@code SearchException} with a cause.
     *
     * @param cause
     *            the cause.
     */
    public SearchException(Throwable cause) {
        super(cause);
    }

    /**
     * Construct a new {@code SearchException} with a detail message and a cause.
     *
     * @param detailMessage
     *            the detail message
     * @param cause
     *            the cause.
     */
    public SearchException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
