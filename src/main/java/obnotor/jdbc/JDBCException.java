/*
 * Defines the one exception type that the JDBC layer raises, together with a catalogue of public
 * message strings. A caller picks one of the constants below and passes it, and optionally the
 * underlying cause, to one of the four constructors. Each constructor forwards unchanged to the
 * matching ObnotorException constructor, so how the message and cause are stored and reported is
 * decided there. The class adds no fields or behaviour of its own beyond the serial version and
 * the text constants.
 */
package obnotor.jdbc;

import obnotor.ObnotorException;

/**
 * Single checked-or-unchecked type (per ObnotorException) for every failure in the JDBC layer.
 * Callers tell failures apart by message text, not subclass, so the constants below act as the
 * error catalogue.
 */
public class JDBCException extends ObnotorException
{

    /**
     * Fixes the serialized form's identity; changing this number makes instances written by the
     * old class fail to deserialize (InvalidClassException) instead of silently loading.
     */
    private static final long serialVersionUID = -3756067428392144489L;

    // 以下是JDBCException的信息体的文本常量定义
    public static final String REGISTER_DATABASE_DRIVER_FAILURE_EXCEPTION_INFO = "註冊資料庫驅動失敗";
    /**
     * Configuration and driver-setup failures start here. Every constant is a public static final
     * String literal, so the Java compiler copies its text into each class that references it;
     * after editing a value, the callers must be recompiled before they show the new text.
     */
    public static final String READ_CONNECTION_CONFIGURATION_FILE_FAILURE_EXCEPTION_INFO = "從檔中讀取資料庫連接配置失敗";
    /**
     * Query and update failures; these are the messages a caller would pass together with the
     * SQLException as cause when executeQuery or executeUpdate throws.
     */
    public static final String EXECUTE_QUERY_FAILURE_EXCEPTION_INFO = "查詢資料庫失敗";
    public static final String EXECUTE_UPDATE_FAILURE_EXCEPTION_INFO = "更新資料庫失敗";
    public static final String GET_ROW_AMOUNT_FAILURE_EXCEPTION_INFO = "獲取資料庫表格數據條數失敗";
    /**
     * Input checks made before any SQL runs: a table that was not opened, column and value counts
     * that differ, and a primary key that is missing, unset or lacks a value.
     */
    public static final String OPEN_TABLE_NULL_EXCEPTION_INFO = "待操作資料庫表格未能正確打開";
    public static final String COLUMNS_UNMATCH_DATAS_EXCEPTION_INFO = "資料庫表列與數據數量未能正確匹配";
    public static final String KEYCOLUMN_NULL_EXCEPTION_INFO = "資料庫操作主鍵不存在";
    public static final String KEYCOLUMN_EMPTY_EXCEPTION_INFO = "該資料表未設定主鍵欄位";
    public static final String KEYCOLUMN_VALUE_NULL_EXCEPTION_INFO = "資料庫更新操作主鍵值未能正確指定";
    public static final String NULL_OBJECT_EXCEPTION_INFO = "注出對象中未包含任何數值";
    /**
     * Obtaining a Connection through DriverManager and through a DataSource have separate
     * messages, so the text alone shows which acquisition path failed.
     */
    public static final String GET_CONNECTION_BY_DRIVERMANAGER_EXCEPTION_INFO = "從驅動程式中獲取連接對象失敗";
    public static final String GET_CONNECTION_BY_DATASOURCE_EXCEPTION_INFO = "從數據源中獲取連接對象失敗";
    /**
     * Statement and PreparedStatement life-cycle messages, covering creation, initialisation, use
     * before initialisation and later closing or clearing of parameters.
     */
    public static final String GET_STATEMENT_FAILURE_EXCEPTION_INFO = "獲取連接狀態失敗";
    public static final String INIT_STATEMENT_FAILURE_EXCEPTION_INFO = "初始化預編譯連接狀態對象失敗";
    public static final String STATEMENT_UNINITED_EXCEPTION_INFO = "預編譯連接狀態對象未被正常初始化";
    public static final String GET_PREPAREDSTATEMENT_EXCEPTION_INFO = "獲取預編譯連接狀態對象失敗";
    public static final String PROPERTY_FILE_NOT_FOUND_EXCEPTION_INFO = "未能找到正確的資料庫屬性設定檔";
    public static final String DRIVER_CLASS_NOT_FOUND_EXCEPTION_INFO = "未能找到正確的資料庫驅動類";
    public static final String EMPTY_TO_UPDATE_DATABASE_EXCEPTION_INFO = "更新資料庫的數據對象為空";
    public static final String EMPTY_TO_INSERT_DATABASE_EXCEPTION_INFO = "插入資料庫的數據對象為空";
    public static final String NO_SUCH_METHOD_EXCEPTION_INFO = "調用的方法不存在或者未定義";
    /**
     * Cleanup failures for statement, result set and connection each get their own text, which
     * keeps a failed close from being reported as the earlier query failure.
     */
    public static final String CLOSE_PREPAREDSTATEMENT_FAILURE_EXCEPTION_INFO = "關閉預編譯連接狀態失敗";
    public static final String CLEAR_PREPARED_PARAMETERS_FAILURE_EXCEPTION_INFO = "清空預編譯連接狀態參數失敗";
    public static final String CLOSE_RESULTSET_FAILURE_EXCEPTION_INFO = "關閉資料庫結果集失敗";
    public static final String CLOSE_STATEMENT_FAILURE_EXCEPTION_INFO = "關閉連接狀態失敗";
    public static final String CLOSE_CONNECTION_FAILURE_EXCEPTION_INFO = "關閉連接對象失敗";
    /**
     * Transaction control: commit, switching auto-commit and rollback.
     */
    public static final String COMMIT_FAILURE_EXCEPTION_INFO = "資料庫執行提交操作失敗";
    public static final String SET_AUTO_COMMIT_STATUS_EXCEPTION_INFO = "設置資料庫連接自動提交狀態失敗";
    public static final String ROLLBACK_FAILURE_EXCEPTION_INFO = "資料庫執行回滾操作失敗";
    /**
     * Generic messages for bad arguments, reflection lookups of column classes, and reading or
     * writing fields on entity objects.
     */
    public static final String ILLEGAL_ARGUMENT_EXCEPTION_INFO = "向方法傳遞了非法或不正確的參數";
    public static final String COLUMN_CLASS_NOT_FOUND_EXCEPTION_INFO = "欄位類型所屬的類未能找到";
    public static final String SET_ENTITY_FIELD_VALUE_FAILURE_EXCEPTION_INFO = "向對象實體中設置值失敗";
    public static final String GET_ENTITY_FIELD_VALUE_FAILURE_EXCEPTION_INFO = "從對象實體中獲取值失敗";
    /**
     * Cursor movement on a ResultSet (first, before first, last, after last, next, absolute), plus
     * reading a column by name or by index.
     */
    public static final String MOVE_RESULTSET_TO_FIRST_FAILURE_EXCEPTION_INFO = "移動記錄集遊標第一條記錄失敗";
    public static final String MOVE_RESULTSET_BEFORE_FIRST_FAILURE_EXCEPTION_INFO = "移動記錄集遊標至頭節點失敗";
    public static final String MOVE_RESULTSET_TO_LAST_FAILURE_EXCEPTION_INFO = "移動記錄集遊標最後一條記錄失敗";
    public static final String MOVE_RESULTSET_AFTER_LAST_FAILURE_EXCEPTION_INFO = "移動記錄集遊標至尾節點失敗";
    public static final String MOVE_RESULTSET_TO_NEXT_FAILURE_EXCEPTION_INFO = "結果記錄集遊標向後移動失敗";
    public static final String ABSOLUTE_RESULTSET_CURSOR_FAILURE_EXCEPTION_INFO = "定位記錄集?遊標位置失敗";
    public static final String GET_COLUMN_VALUE_BY_COLUMN_NAME_FAILURE_EXCEPTION_INFO = "根據資料庫欄位元名稱從結果集中取得欄位值失敗";
    public static final String GET_COLUMN_VALUE_BY_COLUMN_INDEX_FAILURE_EXCEPTION_INFO = "根據資料庫欄位元下標從結果集中取得欄位值失敗";
    public static final String LIST_RESULTSET_FAILURE_EXCEPTION_INFO = "遍歷資料庫結果集失敗";
    public static final String GET_RESULTSET_ROW_AMOUNT_FAILURE_EXCEPTION_INFO = "獲取記錄集數據條數失敗";
    /**
     * Metadata access, split between result-set metadata and database metadata, including the
     * database product name.
     */
    public static final String GET_RESULTSET_META_DATA_FAILURE_EXCEPTION_INFO = "獲取資料表元數據失敗";
    public static final String GET_DATABASE_META_DATA_FAILURE_EXCEPTION_INFO = "獲取資料庫元數據失敗";
    public static final String GET_DATABASE_PRODUCT_NAME_FAILURE_EXCEPTION_INFO = "獲取資料庫產品名稱失敗";
    /**
     * One message per ResultSetMetaData property (count, name, class name, display size, label,
     * type, precision, scale, schema, catalog, the is* flags and table name), so the failing
     * property can be identified from the text.
     */
    public static final String GET_COLUMN_COUNT_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位數量失敗";
    public static final String GET_COLUMN_NAME_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位的名稱失敗";
    public static final String GET_COLUMN_CLASS_NAME_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位的類名稱失敗";
    public static final String GET_COLUMN_DISPLAY_SIZE_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位的顯示長度失敗";
    public static final String GET_COLUMN_LABEL_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位的別名失敗";
    public static final String GET_COLUMN_TYPE_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位的數據類型失敗";
    public static final String GET_COLUMN_TYPE_NAME_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位的數據類型名稱失敗";
    public static final String GET_COLUMN_PRECISION_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位的數據精度失敗";
    public static final String GET_COLUMN_SCALE_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位的數據小數位數失敗";
    public static final String GET_COLUMN_SCHEMA_NAME_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位的數據模式失敗";
    public static final String GET_COLUMN_CATALOG_NAME_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位所屬的目錄名稱失敗";
    public static final String GET_COLUMN_ISAUTOINCREMENT_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位是否自動增長類型失敗";
    public static final String GET_COLUMN_ISCURRENCY_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位是否貨幣類型失敗";
    public static final String GET_COLUMN_ISNULLABLE_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位是否允許為空失敗";
    public static final String GET_COLUMN_ISREADONLY_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位是否為只讀失敗";
    public static final String GET_COLUMN_ISSEARCHABLE_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位是否可以被檢索失敗";
    public static final String GET_COLUMN_ISCASESENSITIVE_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位是否大小寫敏感失敗";
    public static final String GET_COLUMN_ISSIGNED_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位是否有正負符號失敗";
    public static final String GET_COLUMN_ISWRITABLE_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位是否可以被寫入失敗";
    public static final String GET_COLUMN_ISDEFINITELYWRITABLE_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位是否明確定義可以被寫入失敗";
    public static final String GET_COLUMN_TABLE_NAME_FAILURE_EXCEPTION_INFO = "從資料表元中獲取欄位所屬的表格名稱失敗";
    /**
     * Setting a PreparedStatement parameter has three separate messages: the set call itself,
     * finding the setter method by reflection, and invoking it reflectively.
     */
    public static final String SET_PARAMETER_IN_PREPAREDSTATEMENT_FAILURE_EXCEPTION_INFO = "在預編譯連接狀態對象中設置SQL運行參數的失敗";
    public static final String GET_METHOD_FOR_SET_PARAMETER_IN_PREPAREDSTATEMENT_FAILURE_EXCEPTION_INFO = "獲取預編譯連接狀態對象中設置SQL運行參數的函數失敗";
    public static final String INVOKE_METHOD_FOR_SET_PARAMETER_IN_PREPAREDSTATEMENT_FAILURE_EXCEPTION_INFO = "反射調用預編譯連接狀態對象中設置SQL運行參數的函數失敗";
    /**
     * Checks on the table and data being operated on: a table with no columns, an unknown column,
     * primary and foreign key lookups in database metadata, and data missing the needed key or
     * ordinary columns.
     */
    public static final String EMPTY_TABLE_WITHOUT_COLUMN_EXCEPTION_INFO = "當前操作的資料表為沒有任何欄位的空表";
    public static final String COLUMN_IS_NOT_EXIST_IN_TABLE_EXCEPTION_INFO = "當前操作的欄位在數據表中不存在";
    public static final String CHECK_PRIMARY_KEYS_FROM_DATABASE_META_DATA_FAILURE_EXCEPTION_INFO = "從資料庫元數據中獲取表格主鍵清單失敗";
    public static final String CHECK_EXP_FOREIGN_KEYS_FROM_DATABASE_META_DATA_FAILURE_EXCEPTION_INFO = "從資料庫元數據中獲取表格外鍵(子表)清單失敗";
    public static final String CHECK_IMP_FOREIGN_KEYS_FROM_DATABASE_META_DATA_FAILURE_EXCEPTION_INFO = "從資料庫元數據中獲取表格外鍵（父表）清單失敗";
    public static final String DATAS_DO_NOT_CONTAINS_KEY_COLUMN_EXCEPTION_INFO = "待操作的數據中未包含任何所需的主鍵欄位";
    public static final String DATAS_DO_NOT_MATCHS_COLUMN_EXCEPTION_INFO = "待操作的數據中未匹配任何所需的欄位";
    public static final String DATAS_DO_NOT_CONTAINS_COLUMN_EXCEPTION_INFO = "待操作的數據中未包含配任何所需的欄位";
    /**
     * Messages for an empty column selection, a value that is not a date or time, and a missing or
     * invalid SQL condition.
     */
    public static final String EMPTY_COLUMN_REQUIRED_EXCEPTION_INFO = "沒有指明需要操作的資料庫欄位";
    public static final String NOT_DATE_OR_TIME_TYPE_EXCEPTION_INFO = "當前提供的數據不是時間或日期類型";
    public static final String ILLEAGAL_SQL_CONDITION_EXCEPTION_INFO = "當前提供的SQL操作條件不正確";
    public static final String NULL_SQL_CONDITION_EXCEPTION_INFO = "未提供正確有效的SQL操作條件";
    /**
     * Batch processing: adding, clearing and executing a batch each have their own text.
     */
    public static final String ADD_BATCH_TASK_FAILURE_EXCEPTION_INFO = "添加批量處理任務失敗";
    public static final String CLEAR_BATCH_TASKS_FAILURE_EXCEPTION_INFO = "清除批量處理任務失敗";
    public static final String EXECUTE_BATCH_TASKS_FAILURE_EXCEPTION_INFO = "執行批量處理任務失敗";
    /**
     * Connection settings: the password step plus the driver, URL, user and password entries that
     * are missing or wrong.
     */
    public static final String ENCRYPT_JDBC_PASSWORD_FAILURE_EXCEPTION_INFO = "解密JDBC用戶密碼失敗";
    public static final String CONNECTION_PARAMETER_CONFIG_INCORRECTLY_EXCEPTION_INFO = "資料庫連接資訊未正確配置";
    public static final String NULL_CONNECTION_DRIVER_CONFIG_EXCEPTION_INFO = "資料庫連接驅動資訊未正確配置";
    public static final String NULL_CONNECTION_URL_CONFIG_EXCEPTION_INFO = "資料庫連接位址資訊未正確配置";
    public static final String NULL_CONNECTION_USER_CONFIG_EXCEPTION_INFO = "資料庫連接用戶資訊未正確配置";
    public static final String NULL_CONNECTION_PASSWORD_CONFIG_EXCEPTION_INFO = "資料庫連接密碼資訊未正確配置";
    /**
     * Mapping between entity classes and tables, field path expressions, reading fields from
     * entity beans and constructing mapped objects.
     */
    public static final String NULL_MAPPING_FILED_EXCEPTION_INFO = "未找到當前實體屬性對應的資料庫欄位資訊";
    public static final String UNKNOWN_TABLE_MAPPING_CLASS_EXCEPTION_INFO = "數據表未與實體類存在任何映射關係";
    public static final String DATASOURCE_NOT_OPENED_OR_NOT_EXISTING_EXCEPTION_INFO = "數據源不存在或未被正確打開";
    public static final String DATABASE_DRIVER_CLASSNAME_NOT_CONFIGED_CORRECTLY_EXCEPTION_INFO = "資料庫驅動類名稱未被正確配置";
    public static final String DATABASE_PASSWORD_NOT_CONFIGED_CORRECTLY_EXCEPTION_INFO = "資料庫密碼未被正確配置";
    public static final String DATABASE_URL_NOT_CONFIGED_CORRECTLY_EXCEPTION_INFO = "資料庫連接位址未被正確配置";
    public static final String INVALID_FIELD_PATH_EXCEPTION_INFO = "不正確的實體類欄位表達式";
    public static final String GET_FIELD_FROM_ENTITYBEAN_FAILURE_EXCEPTION_INFO = "從數據實體類中獲取欄位對象失敗";
    public static final String CHECK_ACCESS_CONNECTION_URL_FAILURE_EXCEPTION_INFO = "判定Microsoft Access資料庫連接URL失敗";
    public static final String ILLEGAL_COLUMN_INDEX_EXCEPTION_INFO = "錯誤的資料庫欄位下標值";
    public static final String INVOKE_DATABEAN_CONSTRUCTOR_FAILURE_INFO = "構建資料表映射物件實體失敗";
    /**
     * Failures to locate the connection configuration or to build an operator instance from it.
     */
    public static final String CONFIGURATION_NOT_FOUND_IN_OBNOTOR_EXCEPTION_INFO = "未能在sunnykid.xml中找到資料庫連接配置";
    public static final String BUILD_DATABASE_OPERATOR_INSTANCE_FAILURE_EXCEPTION_INFO = "構建資料庫操作工具實例失敗";
    /**
     * Per-value validation against column rules: unsupported types, null in a non-null or key
     * column, non-numeric, non-integer, non-date or non-text values, and length, precision or
     * scale overflow.
     */
    public static final String UNSUPPORTED_COLUMN_TYPE_EXCEPTION_INFO = "不支持的資料庫欄位類型";
    public static final String COLUMN_CAN_NOT_BE_NULL_EXCEPTION_INFO = "資料庫欄位規定不允許爲空";
    public static final String KEY_COLUMN_CAN_NOT_BE_NULL_EXCEPTION_INFO = "資料庫主鍵欄位不允許爲空";
    public static final String COLUMN_SHOULD_BE_NUMERIC_EXCEPTION_INFO = "資料庫欄位必須爲數字";
    public static final String COLUMN_CAN_ONLY_BE_INTEGER_EXCEPTION_INFO = "資料庫欄位必須只能爲整數";
    public static final String COLUMN_SHOULD_BE_DATE_EXCEPTION_INFO = "資料庫欄位必須爲日期或時間";
    public static final String COLUMN_SHOULD_BE_VARCHAR_EXCEPTION_INFO = "資料庫欄位必須爲文本";
    public static final String OUT_OF_COLUMN_SIZE_EXCEPTION_INFO = "提供的數據超出資料庫欄位規定長度";
    public static final String VARCHAR_OUT_OF_COLUMN_SIZE_EXCEPTION_INFO = "提供的文本數據超出資料庫欄位規定的文本長度";
    public static final String PRECISION_OUT_OF_COLUMN_SIZE_EXCEPTION_INFO = "提供的數字數據超出資料庫欄位規定的數字長度";
    public static final String SCALE_OUT_OF_COLUMN_SIZE_EXCEPTION_INFO = "提供的數字數據超出資料庫欄位規定的小數部分長度";
    /**
     * Reading table and column descriptions from database metadata.
     */
    public static final String SELECT_TABLE_INFO_FROM_META_DATA_FAILURE_EXCEPTION_INFO = "從資料庫元數據中獲取表格信息失敗";
    public static final String SELECT_COLUMN_INFO_FROM_META_DATA_FAILURE_EXCEPTION_INFO = "從資料庫元數據中獲取欄位信息失敗";
    /**
     * Checks of the closed state of result sets, statements and connections.
     */
    public static final String GET_RESULTSET_CLOSED_STATUS_FAILURE_EXCEPTION_INFO = "判斷結果集是否關閉狀態失敗";
    public static final String GET_STATEMENT_CLOSED_STATUS_FAILURE_EXCEPTION_INFO = "判斷連接狀態是否關閉狀態失敗";
    public static final String GET_CONNECTION_CLOSED_STATUS_FAILURE_EXCEPTION_INFO = "判斷連接對象是否關閉狀態失敗";
    
    /**
     * Forwards to ObnotorException's no-argument constructor. No catalogue text is attached, so a
     * handler that matches on the message cannot identify this failure.
     */
    public JDBCException ()
    {
        super();
    }

    /**
     * The usual constructor for validation failures, where there is no underlying exception and
     * the message is one of the constants above.
     */
    public JDBCException ( String message )
    {
        super(message);
    }

    /**
     * Wraps another throwable without a catalogue message; the resulting message is whatever
     * ObnotorException derives from the cause.
     */
    public JDBCException ( Throwable cause )
    {
        super(cause);
    }

    /**
     * Used where a JDBC or reflection call threw: the constant gives the operation, and the cause
     * keeps the original exception and its stack trace for diagnosis.
     */
    public JDBCException ( String message, Throwable cause )
    {
        super(message, cause);
    }
}
