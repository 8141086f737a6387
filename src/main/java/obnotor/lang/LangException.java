/*
 * Signals failures in the language helpers and holds the fixed Chinese message texts they report,
 * such as invalid dates or unsupported data types. The constructors pass their message and cause
 * straight to ObnotorException. The constants are combined with a value through
 * ObnotorException.detailMessage, as BasicDataType does when logging.
 */
package obnotor.lang;

import obnotor.ObnotorException;

/**
 * 語言包例外類別
 */
public class LangException extends ObnotorException
{
	/**
	 * Fixed so that serialized instances stay readable as long as the class keeps this value.
	 */
	private static final long serialVersionUID = -5614736563316191563L;

	/**
	 * Leaves both message and cause unset.
	 */
	public LangException()
	{
	}

	public LangException(String message)
	{
		super(message);
	}

	public LangException(Throwable cause)
	{
		super(cause);
	}

	public LangException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	/**
	 * 非有效的百分率
	 */
	public static final String INVALID_PERCENT_EXCEPTION_INFO = "不是一個有效的百分數";
	
	/**
	 * 字串轉化成日期物件發生異常
	 */
	public static final String PARSE_TO_DATE_EXCEPTION_INFO = "字串轉化成日期物件發生異常";
	
	/**
	 * 非有效的數字表達式
	 */
	public static final String INVALID_NUMBER_EXPRESSION_EXCEPTION_INFO = "不是一個有效的數字表達式";
	
	/**
	 * 日期格式型態錯誤
	 */
	public static final String INVALID_DATE_PATTERN_EXCEPTION_INFO = "不正確的日期字串表示方式";
	
	/**
	 * 數字超出範圍
	 */
	public static final String NUMBER_ERROR_SCOPE_EXCEPTION_INFO = "數字大小超出範圍";
	
	/**
	 * 數位的類物件不存在
	 */
	public static final String CLASS_NOT_FOUND_EXCEPTION_INFO = "該數位的類物件不存在";
	
	/**
	 * 不支持的集合類型
	 */
	public static final String UNSUPPORTED_COLLECTION_TYPE_EXCEPTION_INFO = "不支持的集合類型";
	
	/**
	 * 不支持的數據類型
	 */
	public static final String UNSUPPORTED_DATA_TYPE_EXCEPTION_INFO = "不支持的數據類型";
	
	/**
	 * 當前物件不支持迭代器
	 */
	public static final String UNSUPPORT_ITERATOR_EXCEPTION_INFO = "當前對象不支持迭代器";
	
	/**
	 * 當前物件不支持使用下標取值
	 */
	public static final String UNSUPPORT_TRAVERSE_BY_INDEX_EXCEPTION_INFO = "當前對象不支持使用下標取值";
	
	/**
	 * 不支持比較排序
	 */
	public static final String UNSUPPORT_SORT_BY_COMPARE_EXCEPTION_INFO = "當前對象內容不支持比較排序";
	
	
}
