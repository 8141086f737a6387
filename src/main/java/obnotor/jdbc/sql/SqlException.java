/*
 * Exception type for errors met while building SQL. It carries fixed message texts for a missing
 * table name, missing column names, and a subquery that returns more than one value where one is
 * needed. It also covers an array or collection given as an exact-match condition value, and a
 * fuzzy match without an explicit query string. Every constructor only passes its arguments on to
 * JDBCException.
 */
package obnotor.jdbc.sql;

import obnotor.jdbc.JDBCException;

public class SqlException extends JDBCException {

    private static final long serialVersionUID = 207399752357708225L;

    // 未命名表名错误訊息
    public static final String NULL_TABLE_NAME_EXCEPTION_INFO = "未指定需查詢的數據表名稱";
    // 未明确指定查询字段错误信息
    public static final String NULL_COLUMN_NAME_EXCEPTION_INFO = "未指定需查詢的數據字段名稱";
    // 子查询对象返回值检测
    public static final String ILLEGAL_NESTED_QUERY_EXCEPTION_INFO = "子查詢返回的值不止一個。當子查詢跟隨在 =、!=、<、<=、>、>= between like之後，或子查詢用作表達式時，這種情況是不允許的";
    // 对使用集合或数组进行查询的查询进行检测
    public static final String ILLEGAL_USING_ARRAY_OR_COLLECTION_QUERY_EXCEPTION_INFO = "當明確條件查詢時，指定條件數值為數量不定的數組或集合，這種情況是不允許的";
    // 对模糊比较查询的检测
    public static final String ILLEGAL_MATCH_QUERY_EXPRESSION_EXCEPTION_INFO = "當明采用模糊匹配表達式作為條件時候，必須采用明確的查詢字符串表達方式";

    /**
     * 构造函数
     */
    public SqlException() {
        super();
    }

    /**
     * 构造函数
     * @param message 异常信息
     */
    public SqlException(String message) {
        super(message);
    }

    /**
     * 构造函数
     * @param cause Throwable 对象
     */
    public SqlException(Throwable cause) {
        super(cause);
    }

    /**
     * 构造函数
     * @param message 异常信息
     * @param cause Throwable 对象
     */
    public SqlException(String message, Throwable cause) {
        super(message, cause);
    }

}
