/*
 * Runs reads and writes on one table through JDBC PreparedStatements. Each method builds SQL text
 * with ? placeholders and gets a statement from getStatement. It passes every value through
 * JDBCUtils.filterSpecialData with this class's date filter, binds the values by position, and
 * runs the inherited executeUpdate or executeQuery; batch methods instead use addBatch and
 * executeBatch inside a commit and rollback block. getStatement keeps the last statement in the
 * statements holder and reuses it while it is open and its SQL text is unchanged. Placeholders are
 * counted by position, so every method binds in the order it wrote them: usually SET values first,
 * then key or condition values.
 */
package obnotor.jdbc;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.jdbc.key.PK_Generator;
import obnotor.jdbc.sql.Condition;
import obnotor.jdbc.sql.Ordinal;
import obnotor.jdbc.sql.PreparedParameter;
import obnotor.jdbc.sql.PreparedSQL;
import obnotor.lang.ObnotorCollection;
import obnotor.util.ArrayUtils;
import obnotor.util.ClassUtils;
import obnotor.util.CollectionUtils;
import obnotor.util.UtilException;

/**
 * 預編譯SQL表格資料操作實踐類
 *
 */
public class PreparedTableOperatorImpl extends TableOperatorImpl {


    /**
     * 默认構造方法
     */
    public PreparedTableOperatorImpl() {
    }


    /**
     * Takes no database product and no SQL display flag. Every SQL Server branch below checks
     * getDataBaseProduct() for null first, so with no product the generic SQL is built.
     */
    protected PreparedTableOperatorImpl(DataBaseOperator dataBaseOperator, Connection connection, Table table) {
        super(dataBaseOperator, connection, table);
    }


    /**
     * Also takes the database product, which turns on the SQL Server handling of INCREMENT keys
     * below, and showSQL, which makes the batch methods print each built SQL text to standard
     * output.
     */
    public PreparedTableOperatorImpl(DataBaseOperatorImpl dataBaseOperator, Connection connection, Table table,
            DataBaseProduct dataBaseProduct, boolean showSQL) {
        super(dataBaseOperator, connection, table, dataBaseProduct, showSQL);
    }


    /**
     * 從線程緩存中直接獲取預編譯連接狀態對象，若為空，則創建(創建時綁定SQL語句)，否則比較該SQL語句是否與上一個SQL語句一致，不一致則重新創建。
     *
     * @param sqlExpression SQL表達式
     * @return 返回連接狀態對象
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public Statement getStatement(String sqlExpression) throws JDBCException {
        // Reads the last cached statement; the code below decides whether to reuse it, replace it
        // with a new prepared statement, or hand out the parent's plain statement instead.
        Statement statement = statements.get();
        if (statement == null) {
            // Nothing cached: with null SQL the parent's plain statement is created, cached and
            // returned. With SQL text, control falls through to the preparation code below, which
            // passes the null statement to JDBCUtils.closeStatement first.
            if (sqlExpression == null) {
                statement = super.getStatement();
                statements.set(statement);
                return statement;
            }
        } else {
            boolean hasActiveStatement = false;
            try {
                // A cached statement is reusable only if its JDBC statement exists and is not
                // closed; an SQLException from isClosed is logged and rethrown as a JDBCException.
                hasActiveStatement = statement.getStatement() != null && !statement.getStatement().isClosed();
            } catch (SQLException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("判斷連接狀態是否關閉狀態失敗", ex);
            }
            // Cache hit: the open statement is returned with whatever parameters the last call
            // left on it, which is why most callers run JDBCUtils.clearParameters before binding.
            if (hasActiveStatement && Obnotor.assertEqual(statement.getSqlExpression(), sqlExpression)) {
                return statement;
            }
        }
        // 未命中缓存情况下
        JDBCUtils.closeStatement(statement);
        // SQL given only at execution (batches) needs the parent's plain statement, not a prepared one
        if (sqlExpression == null) {
            // This path returns the parent's statement without storing it in the cache.
            return super.getStatement();
        }
        PreparedStatement psmt = null;
        try {
            // Prepared as scroll-insensitive and read-only, so query results can be scrolled but
            // not updated through the cursor.
            psmt = getConnection().getConnection()
                    .prepareStatement(sqlExpression, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        } catch (SQLException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException("獲取預編譯連接狀態對象失敗", ex);
        }
        // The SQL text is kept with the statement, so the next call can compare the two texts and
        // reuse the prepared statement when they are identical.
        statement = new Statement(psmt, sqlExpression);
        statements.set(statement);
        return statement;
    }


    /**
     * 從線程緩存中獲取連接狀態對象，若為空則創建(創建時綁定SQL語句為null)。
     *
     * @return 返回連接狀態對象
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public Statement getStatement() throws JDBCException {
        // A null SQL text reuses a cached plain statement; otherwise it falls back to the parent's
        // plain statement.
        return getStatement(null);
    }


    /**
     * Date filter shared by every filterSpecialData call in this class through getDataFilter; it
     * hands date conversion to JDBCUtils.filterDateForPrepared.
     */
    private DataFilter dataFilter =
            new DataFilter() {
                @Override
                public Object filterDate(Column column, Object obj) throws JDBCException {
                    return JDBCUtils.filterDateForPrepared(column, obj);
                }
            };


    /**
     * 獲取過濾特殊數據字段的對象
     *
     * @return 返回過濾器對象
     */
    @Override
    protected DataFilter getDataFilter() {
        // Always returns the same instance, so all methods of this object filter values the same
        // way.
        return dataFilter;
    }


    /**
     * 根據關聯的主鍵刪除數據
     *
     * @param keyColumnValue 主鍵列值
     * @param keyIndex       主鍵字段的位置下標，以0開始
     * @return 返回數據庫受影響條目數
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public int deleteByKey(Object keyColumnValue, int keyIndex) throws JDBCException {
        // Fails through checkKeyColumns before building anything. keyIndex is a zero-based index
        // into the table's key arrays, so an index past the key count throws
        // ArrayIndexOutOfBoundsException from the array reads below.
        JDBCUtils.checkKeyColumns(getTable());
        String keyColumnName = table.getPrimaryKeyColumnNames()[keyIndex];
        Column keyColumn = table.getPrimaryKeyColumns()[keyIndex];
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete from");
        sqlBuilder.append(" ");
        sqlBuilder.append(table.getName());
        sqlBuilder.append(" ");
        sqlBuilder.append("where");
        sqlBuilder.append(" ");
        sqlBuilder.append(keyColumnName);
        // A null key is written as is null and gets no placeholder. For example, key id with value
        // 5 gives delete from T where id = ?, and value null gives delete from T where id is null
        // with nothing bound.
        if (Obnotor.isNull(keyColumnValue)) {
            sqlBuilder.append(" is null");
        } else {
            sqlBuilder.append(" = ?");
        }
        // Repeated deletes with a non-null value produce the same text, so getStatement hands back
        // the same prepared statement each time.
        Statement statement = getStatement(sqlBuilder.toString());
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        // 清除已设置的参数
        JDBCUtils.clearParameters(statement);

        // The placeholder was chosen from the raw value, but binding tests the filtered value. The
        // single parameter lines up with the SQL only while the filter keeps null values null and
        // non-null values non-null.
        Object filteredKeyColumnValue = JDBCUtils.filterSpecialData(keyColumn, keyColumnValue, getDataFilter());
        try {
            if (!Obnotor.isNull(filteredKeyColumnValue)) {
                // 指定参数值索引
                psmt.setObject(JDBCUtils.PREPAREDSTATEMENT_PARAMATER_START_INDEX, filteredKeyColumnValue);
            }
        } catch (SQLException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(JDBCUtils.PREPAREDSTATEMENT_PARAMATER_START_INDEX), filteredKeyColumnValue), ex);
        }
        // Runs the prepared statement through the inherited executeUpdate and returns its
        // affected-row count.
        return executeUpdate(statement).getEffectedRecords();
    }


    /**
     * 從给定的对象实例中取出该实例中表示主键的属性构建操作条件刪除数据
     *
     * @param obj 完整的代表某个表格元组结构的JAVA类实例，它有可能包含多余的属性，但至少要包含主键对象属性。
     * @return 返回数据库受影响条目数
     * @throws JDBCException 操作失敗时報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public int deleteByObject(Object obj) throws JDBCException {
        // Requires the table to declare primary keys; obj must be non-null because its class is
        // read right away.
        JDBCUtils.checkKeyColumns(getTable());

        String[] keyColumnNames = table.getPrimaryKeyColumnNames();
        List<ColumnMap> keyColumnList = new ArrayList<>();
        Class<?> cls = obj.getClass();
        // Each field ClassUtils.getAllFields returns is matched to a key column by its mapped
        // column name, ignoring case. The key order in the WHERE clause therefore follows the
        // field set's iteration order, not the table's key order.
        Set<Field> fieldSet = ClassUtils.getAllFields(cls);
        for (Field field : fieldSet) {
            String columnName = JDBCUtils.getColumnNameByField(field);
            for (String keyColumnName : keyColumnNames) {
                if (columnName.equalsIgnoreCase(keyColumnName)) {
                    try {
                        // Static fields are read from the class and instance fields from obj; a
                        // read failure becomes a JDBCException that names the class and the field.
                        Object keyColumnValue =
                                ClassUtils.isStatic(field) ? ClassUtils.getStaticFieldValue(cls, field)
                                        : ClassUtils.getFieldValue(obj, field);
                        // The table's spelling of the key name is stored, so the later
                        // table.getColumn lookup uses the declared name even when the field's
                        // column name differs in case.
                        keyColumnList.add(new ColumnMap(keyColumnName, keyColumnValue));
                    } catch (UtilException ex) {
                        obnotorLogger.error(ex.getLocalizedMessage(), ex);
                        throw new JDBCException(ObnotorException.detailMessage("從對象實體中獲取值失敗", cls.getName(), field.getName()), ex);
                    }
                }
            }
        }
        // Without any key field the SQL would end in a bare where, so an object that maps to no
        // key is rejected here.
        if (keyColumnList.isEmpty()) {
            obnotorLogger.error("待操作的數據中未包含任何所需的主鍵欄位");
            throw new JDBCException("待操作的數據中未包含任何所需的主鍵欄位");
        }
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete from");
        sqlBuilder.append(" ");
        sqlBuilder.append(table.getName());
        sqlBuilder.append(" ");
        sqlBuilder.append("where");
        sqlBuilder.append(" ");
        // Key predicates are joined with the condition AND type, so only a row matching every key
        // value is deleted. For example, keys a=1 and b=null give "a = ? <AND> b is null", with one
        // parameter.
        for (int i = 0; i < keyColumnList.size(); i++) {
            if (i > 0) {
                sqlBuilder.append(" ").append(Condition.Type.AND).append(" ");
            }
            sqlBuilder.append(keyColumnList.get(i).getColumnName());
            if (Obnotor.isNull(keyColumnList.get(i).getColumnValue())) {
                sqlBuilder.append(" is null");
            } else {
                sqlBuilder.append(" = ?");
            }
        }
        Statement statement = getStatement(sqlBuilder.toString());
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();

        // index counts only the values actually bound, so it advances only for non-null filtered
        // keys and stays aligned with the = ? predicates. For keys a=1, b=null, c=2, a is bound at
        // 1 and c at 2.
        int index = 0;
        for (int i = 0; i < keyColumnList.size(); i++) {
            Column keyColumn = table.getColumn(keyColumnList.get(i).getColumnName());
            Object filteredKeyColumnValue = JDBCUtils.filterSpecialData(keyColumn, keyColumnList.get(i).getColumnValue(), getDataFilter());
            try {
                if (!Obnotor.isNull(filteredKeyColumnValue)) {
                    // 指定参数值索引
                    index++;
                    psmt.setObject(index, filteredKeyColumnValue);
                }
            } catch (SQLException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(index), filteredKeyColumnValue), ex);
            }
        }
        return executeUpdate(statement).getEffectedRecords();
    }


    /**
     * 根据构建的操作条件刪除数据，操作条件若为空，则删除所有数据。
     *
     * @param condition 操作条件
     * @return 返回数据库受影响条目数
     * @throws JDBCException 操作失敗时報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public int deleteByCondition(Condition condition) throws JDBCException {
        // ps stays null when there is no usable condition, and that null tells the binding step
        // below to bind nothing.
        PreparedSQL ps = null;
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete from ");
        sqlBuilder.append(getTable().getName());
        // A null or empty condition only logs a warning. The SQL stays delete from T with no WHERE
        // clause, so every row in the table is deleted.
        if (Obnotor.isNull(condition) || condition.isEmpty()) {
            obnotorLogger.warn("未提供正確有效的SQL操作條件");
        } else {
            // toPreparedSQL supplies both the clause text appended after the table name and the
            // column maps whose values fill its placeholders. An empty result is treated like no
            // condition, but ps stays non-null and its column maps are still walked below.
            ps = condition.toPreparedSQL();
            if (!ps.isEmpty()) {
                sqlBuilder.append(" ");
                sqlBuilder.append(ps.getSqlExpression());
            } else {
                obnotorLogger.warn("未提供正確有效的SQL操作條件");
            }
        }
        Statement statement = getStatement(sqlBuilder.toString());
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        if (ps != null) {
            int index = 0;
            // Values are bound in column-map order. A value that filters to null is skipped
            // without advancing index, so the condition text must hold no placeholder for it.
            for (ColumnMap cm : ps.getColumnMaps()) {
                Column column = table.getColumn(cm.getColumnName());
                Object filteredKeyColumnValue = JDBCUtils.filterSpecialData(column, cm.getColumnValue(), getDataFilter());
                try {
                    if (!Obnotor.isNull(filteredKeyColumnValue)) {
                        index++;
                        psmt.setObject(index, filteredKeyColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(index), filteredKeyColumnValue), ex);
                }
            }
        }
        return executeUpdate(statement).getEffectedRecords();
    }


    /**
     * 將給定的列名与数据作为一条新数据插入数据库。
     *
     * @param columnNames 列名数组
     * @param datas       数据数组
     * @return 返回数据库受影响条目数
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public int insertByArray(String[] columnNames, Object[] datas) throws JDBCException {
        // checkColumns validates the names against the table first. A length mismatch between
        // names and values is then rejected before any SQL is built.
        JDBCUtils.checkColumns(getTable(), columnNames);
        if (columnNames.length != datas.length) {
            obnotorLogger.error(ObnotorException.detailMessage("資料庫表列與數據數量未能正確匹配",
                    "column names length: " + columnNames.length, "datas length: " + datas.length));
            throw new JDBCException(ObnotorException.detailMessage("資料庫表列與數據數量未能正確匹配", "column names length: " + columnNames.length,
                    "datas length: " + datas.length));
        }
        // The binding loop sets indexes 1 to n, so this parameter object must render exactly one
        // placeholder per column. For example, columns (a, b) with values (1, null) bind 1 at
        // index 1 and a typed null at index 2.
        PreparedParameter param = PreparedParameter.getInstance(columnNames.length);
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("insert into ");
        sqlBuilder.append(table.getName());
        sqlBuilder.append('(');
        sqlBuilder.append(ArrayUtils.toString(columnNames));
        sqlBuilder.append(')');
        sqlBuilder.append(" values(");
        sqlBuilder.append(param);
        sqlBuilder.append(')');
        Statement statement = getStatement(sqlBuilder.toString());
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        int index = 0;
        for (int i = 0; i < columnNames.length; i++) {
            Column column = table.getColumn(columnNames[i]);

            Object filteredColumnValue = JDBCUtils.filterSpecialData(column, datas[i], getDataFilter());
            try {
                // Insert writes a placeholder for every column, so a null is bound with setNull
                // and the column's JDBC type code instead of being skipped; index therefore always
                // equals i + 1 here.
                if (Obnotor.isNull(filteredColumnValue)) {
                    index++;
                    psmt.setNull(index, column.getType().getTypeCode());
                } else {
                    index++;
                    psmt.setObject(index, filteredColumnValue);
                }
            } catch (SQLException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(index), filteredColumnValue), ex);
            }
        }
        return executeUpdate(statement).getEffectedRecords();
    }


    /**
     * 根据主键更新单条数据
     *
     * @param columnNames 列名数组
     * @param datas       数据数组
     * @return 返回数据库受影响条目数
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public int updateByArray(String[] columnNames, Object[] datas) throws JDBCException {
        // Checks both the column names and that the table declares keys. The given columns must
        // also include at least one key, which is enforced once the clauses are built below.
        JDBCUtils.checkColumns(getTable(), columnNames);
        JDBCUtils.checkKeyColumns(table);
        int columnLength = columnNames.length;
        if (columnLength != datas.length) {
            obnotorLogger.error(ObnotorException.detailMessage("資料庫表列與數據數量未能正確匹配",
                    "column names length: " + columnNames.length, "datas length: " + datas.length));
            throw new JDBCException(ObnotorException.detailMessage("資料庫表列與數據數量未能正確匹配", "column names length: " + columnNames.length,
                    "datas length: " + datas.length));
        }
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("update ");
        sqlBuilder.append(table.getName());
        sqlBuilder.append(" set ");

        // keyColumnList collects the key values in the given order and conditionBuilder collects
        // the WHERE predicates. Both are filled in the same pass as the SET list, so their order
        // matches the binding loops that follow.
        List<ColumnMap> keyColumnList = new ArrayList<>();
        StringBuilder conditionBuilder = new StringBuilder();
        for (int i = 0; i < columnLength; i++) {
            String columnName = columnNames[i];
            Column column = table.getColumn(columnName);
            Object data = datas[i];
            // A key column goes into WHERE as = ?, or as is null when its raw value is null. Each
            // predicate is followed by AND, and the last one is trimmed after the loop.
            if (column.isPrimaryKey()) {
                keyColumnList.add(new ColumnMap(columnName, data));
                conditionBuilder.append(columnName);
                conditionBuilder.append(Obnotor.isNull(data) ? " is null"
                        : " = ?");
                conditionBuilder.append(" ");
                conditionBuilder.append(Condition.Type.AND);
                conditionBuilder.append(" ");
                // On SQL Server an INCREMENT key is left out of SET and used only in WHERE. Other
                // keys are both set and matched: columns (id, name) with id a plain key give SET
                // entries for id and name and a WHERE on id, binding id, name, then id again.
                if (getDataBaseProduct() != null && getDataBaseProduct().isSQLServer()
                        && column.getPrimaryKey().getPkGenerator() == PK_Generator.INCREMENT) {
                    continue;
                }
            }
            sqlBuilder.append(columnName);
            sqlBuilder.append(Condition.Mode.EQUAL);
            sqlBuilder.append('?');
            sqlBuilder.append(",");
        }
        // An empty conditionBuilder means none of the given columns is a key, so there is no WHERE
        // clause to build and the call fails.
        if (conditionBuilder.length() == 0) {
            obnotorLogger.error("待操作的數據中未包含任何所需的主鍵欄位");
            throw new JDBCException("待操作的數據中未包含任何所需的主鍵欄位");
        }
        // This strips the trailing " <AND> " appended after the last key predicate. Its length is
        // computed from the same pieces that were appended, so it stays correct whatever text AND
        // renders to.
        conditionBuilder.delete(conditionBuilder.length() - " ".length() - Condition.Type.AND.toString().length() - " ".length(),
                conditionBuilder.length());
        // Drops the comma after the last SET entry.
        sqlBuilder.deleteCharAt(sqlBuilder.length() - ",".length());
        sqlBuilder.append(" ");
        sqlBuilder.append("where");
        sqlBuilder.append(" ");
        sqlBuilder.append(conditionBuilder);
        Statement statement = getStatement(sqlBuilder.toString());
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        // SET values are bound first, in column order, with the same SQL Server INCREMENT skip as
        // the SET list. index therefore ends at the number of SET placeholders before the key
        // values follow.
        int index = 0;
        for (int i = 0; i < columnLength; i++) {
            Column column = table.getColumn(columnNames[i]);
            if (getDataBaseProduct() == null || !getDataBaseProduct().isSQLServer() || !column.isPrimaryKey()
                    || column.getPrimaryKey().getPkGenerator() != PK_Generator.INCREMENT) {
                Object filteredColumnValue = JDBCUtils.filterSpecialData(column, datas[i], getDataFilter());
                try {
                    if (Obnotor.isNull(filteredColumnValue)) {
                        index++;
                        psmt.setNull(index, column.getType().getTypeCode());
                    } else {
                        index++;
                        psmt.setObject(index, filteredColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(index), filteredColumnValue), ex);
                }
            }
        }
        // Key values fill the WHERE placeholders after SET. Null keys were written as is null and
        // bind nothing, so index advances only for non-null filtered values.
        for (int i = 0; i < keyColumnList.size(); i++) {
            Column keyColumn = table.getColumn(keyColumnList.get(i).getColumnName());
            Object filteredKeyColumnValue = JDBCUtils.filterSpecialData(keyColumn, keyColumnList.get(i).getColumnValue(), getDataFilter());
            try {
                if (!Obnotor.isNull(filteredKeyColumnValue)) {
                    // 指定参数值索引
                    index++;
                    psmt.setObject(index, filteredKeyColumnValue);
                }
            } catch (SQLException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(index), filteredKeyColumnValue), ex);
            }
        }
        return executeUpdate(statement).getEffectedRecords();
    }


    /**
     * 根据构建的操作条件更新数据。
     *
     * @param columnNames 列名数组
     * @param datas       数据数组
     * @param condition   操作条件
     * @return 返回数据库受影响条目数
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public int updateByArray(String[] columnNames, Object[] datas, Condition condition) throws JDBCException {
        // Unlike the key-based overload, this one needs no table key; which rows change is decided
        // entirely by condition.
        JDBCUtils.checkColumns(getTable(), columnNames);
        int columnLength = columnNames.length;
        if (columnLength != datas.length) {
            obnotorLogger.error(ObnotorException.detailMessage("資料庫表列與數據數量未能正確匹配",
                    "column names length: " + columnNames.length, "datas length: " + datas.length));
            throw new JDBCException(ObnotorException.detailMessage("資料庫表列與數據數量未能正確匹配", "column names length: " + columnNames.length,
                    "datas length: " + datas.length));
        }
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("update");
        sqlBuilder.append(" ");
        sqlBuilder.append(table.getName());
        sqlBuilder.append(" ");
        sqlBuilder.append("set");
        for (int i = 0; i < columnLength; i++) {
            String columnName = columnNames[i];
            Column column = table.getColumn(columnName);

            // SQL Server 的自增(更新)处理
            if (getDataBaseProduct() == null || !getDataBaseProduct().isSQLServer() || !column.isPrimaryKey()
                    || column.getPrimaryKey().getPkGenerator() != PK_Generator.INCREMENT) {
                sqlBuilder.append(" ");
                sqlBuilder.append(columnName);
                sqlBuilder.append(Condition.Mode.EQUAL);
                sqlBuilder.append('?');
                sqlBuilder.append(",");
            }
        }
        // Removes the trailing comma of the SET list; the condition clause, if any, is appended
        // right after it with a space.
        sqlBuilder.deleteCharAt(sqlBuilder.length() - ",".length());
        PreparedSQL ps = null;
        // With no usable condition only a warning is logged, and the SQL has no WHERE clause, so
        // every row of the table is updated.
        if (Obnotor.isNull(condition) || condition.isEmpty()) {
            obnotorLogger.warn("未提供正確有效的SQL操作條件");
        } else {
            ps = condition.toPreparedSQL();
            if (!ps.isEmpty()) {
                sqlBuilder.append(" ");
                sqlBuilder.append(ps.getSqlExpression());
            } else {
                obnotorLogger.warn("未提供正確有效的SQL操作條件");
            }
        }
        String sqlExpression = sqlBuilder.toString();
        Statement statement = getStatement(sqlExpression);
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        // SET values take indexes 1 to m in column order, nulls through setNull with the column's
        // type code. The condition values continue from m + 1.
        int index = 0;
        for (int i = 0; i < columnNames.length; i++) {
            Column column = table.getColumn(columnNames[i]);
            // SQL Server 的自增(更新)处理
            if (getDataBaseProduct() == null || !getDataBaseProduct().isSQLServer() || !column.isPrimaryKey()
                    || column.getPrimaryKey().getPkGenerator() != PK_Generator.INCREMENT) {
                Object filteredColumnValue = JDBCUtils.filterSpecialData(column, datas[i], getDataFilter());
                try {
                    if (Obnotor.isNull(filteredColumnValue)) {
                        index++;
                        psmt.setNull(index, column.getType().getTypeCode());
                    } else {
                        index++;
                        psmt.setObject(index, filteredColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(index), filteredColumnValue), ex);
                }
            }
        }
        if (ps != null) {
            // Condition values that filter to null are skipped without advancing index, which
            // matches condition text that has no placeholder for them.
            for (ColumnMap cm : ps.getColumnMaps()) {
                Column column = table.getColumn(cm.getColumnName());
                Object filteredConditionValue = JDBCUtils.filterSpecialData(column, cm.getColumnValue(), getDataFilter());
                try {
                    if (!Obnotor.isNull(filteredConditionValue)) {
                        index++;
                        psmt.setObject(index, filteredConditionValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(index), filteredConditionValue), ex);
                }
            }
        }
        return executeUpdate(sqlExpression).getEffectedRecords();
    }


    /**
     * 根據關聯的主鍵查詢數據
     *
     * @param columnNames    列名数组
     * @param keyColumnValue 主鍵列值
     * @param keyIndex       主鍵字段的位置下標，以0開始
     * @return 返回數據集結果
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    protected ResultSet findResultByKey(String[] columnNames, Object keyColumnValue, int keyIndex) throws JDBCException {
        // Builds a one-rule condition on the chosen key, an is rule for a null value and an equal
        // rule otherwise, and lets createQuerySQL render it with the requested columns.
        String keyColumnName = getTable().getPrimaryKeyColumnNames()[keyIndex];
        Condition condition = new Condition();
        if (Obnotor.isNull(keyColumnValue)) {
            condition.addRuleByIs(table.getPrimaryKeyColumnNames()[keyIndex], keyColumnValue);
        } else {
            condition.addRuleByEqual(table.getPrimaryKeyColumnNames()[keyIndex], keyColumnValue);
        }
        PreparedSQL ps = createQuerySQL(columnNames, condition, null);
        String sqlExpression = ps.getSqlExpression();
        Statement statement = getStatement(sqlExpression);
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        // Only a non-null filtered value is bound, at the first parameter index, which is the
        // single placeholder an equal rule leads to here.
        Object filteredKeyColumnValue = JDBCUtils.filterSpecialData(table.getColumn(keyColumnName), keyColumnValue, getDataFilter());
        try {
            if (!Obnotor.isNull(filteredKeyColumnValue)) {
                // 指定参数值索引
                psmt.setObject(JDBCUtils.PREPAREDSTATEMENT_PARAMATER_START_INDEX, filteredKeyColumnValue);
            }
        } catch (SQLException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(JDBCUtils.PREPAREDSTATEMENT_PARAMATER_START_INDEX), filteredKeyColumnValue), ex);
        }
        return executeQuery(statement).getResultSet();
    }


    /**
     * 構建SELECT查詢SQL語句
     *
     * @param columnNames 列名数组
     * @param condition   操作条件
     * @param ordinal     排列規則
     * @return 返回預編譯條件對象
     */
    private PreparedSQL createQuerySQL(String[] columnNames, Condition condition, Ordinal ordinal) {
        // Joins the select list with commas: columns (a, b) give select a, b from T, and an empty
        // array gives select from T.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select");
        int columnsIndex = 0;
        for (String column : columnNames) {
            columnsIndex++;
            sqlBuilder.append(" ");
            sqlBuilder.append(column);
            if (columnsIndex < columnNames.length) {
                sqlBuilder.append(",");
            }
        }
        sqlBuilder.append(" ");
        sqlBuilder.append("from");
        sqlBuilder.append(" ");
        sqlBuilder.append(table.getName());
        PreparedSQL ps = null;
        // With no condition a fresh empty Condition still supplies a PreparedSQL, so ps is never
        // null and callers can read its column maps and expression without a null check.
        if (Obnotor.isNull(condition) || condition.isEmpty()) {
            ps = new Condition().toPreparedSQL();
        } else {
            ps = condition.toPreparedSQL();
            if (!ps.isEmpty()) {
                sqlBuilder.append(" ");
                sqlBuilder.append(ps.getSqlExpression());
            }
        }
        // The ordinal's string form is appended after any WHERE text.
        if (!Obnotor.isNull(ordinal) && !ordinal.isEmpty()) {
            sqlBuilder.append(" ");
            sqlBuilder.append(ordinal);
        }
        // The returned object's expression is replaced with the whole statement, so callers run
        // ps.getSqlExpression() as-is and bind ps.getColumnMaps() in order.
        ps.setSqlExpression(sqlBuilder.toString());
        return ps;
    }


    /**
     * 根据构建的操作条件查询数据
     *
     * @param columnNames 列名数组
     * @param condition   操作条件
     * @param ordinal     排列规则
     * @return 返回数据集结果
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    protected ResultSet findResultSet(String[] columnNames, Condition condition, Ordinal ordinal) throws JDBCException {
        // Column names are validated here. findResultByKey also uses createQuerySQL but does not
        // call checkColumns.
        JDBCUtils.checkColumns(getTable(), columnNames);
        PreparedSQL ps = createQuerySQL(columnNames, condition, ordinal);
        String sqlExpression = ps.getSqlExpression();
        Statement statement = getStatement(sqlExpression);
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        // Binding is skipped for a null or empty condition. Otherwise the column maps are bound in
        // order, and values that filter to null do not advance the index.
        if (Obnotor.isNull(condition) || condition.isEmpty()) {
            obnotorLogger.debug("未提供正確有效的SQL操作條件");
        } else {
            int index = 0;
            for (ColumnMap cm : ps.getColumnMaps()) {
                Column column = table.getColumn(cm.getColumnName());
                Object filteredConditionValue = JDBCUtils.filterSpecialData(column, cm.getColumnValue(), getDataFilter());
                try {
                    if (!Obnotor.isNull(filteredConditionValue)) {
                        index++;
                        psmt.setObject(index, filteredConditionValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(index), filteredConditionValue), ex);
                }
            }
        }
        return executeQuery(statement).getResultSet();
    }


    /**
     * 获取符合条件的数据总条目数(计数总条数为行数，而非非空单元格数).
     *
     * @param condition 操作条件
     * @return 符合条件的所有数据总条目数
     * @throws JDBCException 操作失敗時報出數據庫操作異常(该异常為運行時異常)
     */
    @Override
    public int getAmountOfRows(Condition condition) throws JDBCException {
        // Stays 0 when the count query returns no row.
        int amountOfRows = 0;
        StringBuilder sqlBuilder = new StringBuilder();
        // count(*) counts rows, not non-null cells. The alias does not matter here, because the
        // value is read by column position below.
        sqlBuilder.append("select count(*)");
        sqlBuilder.append(" ");
        sqlBuilder.append("as amountOfRows");
        sqlBuilder.append(" ");
        sqlBuilder.append("from");
        sqlBuilder.append(" ");
        sqlBuilder.append(getTable().getName());

        // ps stays null without a usable condition, so nothing is bound and all rows of the table
        // are counted.
        PreparedSQL ps = null;
        if (Obnotor.isNull(condition) || condition.isEmpty()) {
            obnotorLogger.debug("未提供正確有效的SQL操作條件");
        } else {
            ps = condition.toPreparedSQL();
            if (!ps.isEmpty()) {
                sqlBuilder.append(" ");
                sqlBuilder.append(ps.getSqlExpression());
            } else {
                obnotorLogger.debug("未提供正確有效的SQL操作條件");
            }
        }
        String sqlExpression = sqlBuilder.toString();
        Statement statement = getStatement(sqlExpression);
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        if (ps != null) {
            int index = 0;
            for (ColumnMap cm : ps.getColumnMaps()) {
                Column column = table.getColumn(cm.getColumnName());
                Object filteredConditionValue = JDBCUtils.filterSpecialData(column, cm.getColumnValue(), getDataFilter());
                try {
                    if (!Obnotor.isNull(filteredConditionValue)) {
                        index++;
                        psmt.setObject(index, filteredConditionValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(index), filteredConditionValue), ex);
                }
            }
        }
        ResultSet rs = executeQuery(statement).getResultSet();
        try {
            // Reads the first column of the first row. The finally block closes the result set
            // whether or not reading succeeds, and a read failure is rethrown with the table name
            // and the condition.
            if (JDBCUtils.hasNext(rs)) {
                amountOfRows = JDBCUtils.getIntFromResultSet(rs, JDBCUtils.RESULTSET_COLUMN_START_INDEX);
            }
        } catch (JDBCException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException(ObnotorException.detailMessage("獲取資料庫表格數據條數失敗", table.getName(), condition), ex);
        } finally {
            JDBCUtils.closeResultSet(rs);
        }
        return amountOfRows;
    }


    /**
     * 執行批量更新數據
     *
     * @param columnNames  列名數組
     * @param columnValues 列值列表
     * @return 返回操作的結果
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public int updateBatchByArray(String[] columnNames, List<Object[]> columnValues) throws JDBCException {
        // Validates the names and the table's keys, then resolves each name to its Column.
        // columns[i] pairs with values[i] in every row, so each row must follow columnNames order.
        JDBCUtils.checkColumns(getTable(), columnNames);
        JDBCUtils.checkKeyColumns(table);
        int columnIndex = 0;
        Column[] columns = new Column[columnNames.length];
        List<Column> keyColumnList = new ArrayList<>();
        for (String columnName : columnNames) {
            Column currentColumn = table.getColumn(columnName);
            if (currentColumn == null) {
                obnotorLogger.error(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在", columnName));
                throw new JDBCException(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在", columnName));
            }
            if (currentColumn.isPrimaryKey()) {
                keyColumnList.add(currentColumn);
            }
            columns[columnIndex++] = currentColumn;
        }
        // At least one given column must be a key, because the WHERE clause is built from those
        // columns alone.
        if (keyColumnList.isEmpty()) {
            obnotorLogger.error("待操作的數據中未包含任何所需的主鍵欄位");
            throw new JDBCException("待操作的數據中未包含任何所需的主鍵欄位");
        }
        int effect = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("update ");
        builder.append(table.getName());
        builder.append(" set");
        // 计算SQL Server自增值的个数
        int incrementPrimaryKeyCount = 0;
        for (String columnName : columnNames) {
            Column column = table.getColumn(columnName);
            // SQL Server INCREMENT keys are counted and left out of SET; every other column, key
            // or not, gets a SET entry.
            if (getDataBaseProduct() != null && getDataBaseProduct().isSQLServer() && column.isPrimaryKey()
                    && column.getPrimaryKey().getPkGenerator() == PK_Generator.INCREMENT) {
                incrementPrimaryKeyCount++;
            } else {
                builder.append(" ");
                builder.append(columnName);
                builder.append(Condition.Mode.EQUAL);
                builder.append('?');
                builder.append(",");
            }
        }
        // Removes the last comma of the SET list.
        builder.delete(builder.length() - ",".length(), builder.length());
        builder.append(" ");
        builder.append("where");
        builder.append(" ");
        // Every key, in columnNames order, is matched with = ?, so each WHERE predicate takes a
        // bound parameter in every row.
        for (int i = 0; i < keyColumnList.size(); i++) {
            if (i > 0) {
                builder.append(" ").append(Condition.Type.AND).append(" ");
            }
            builder.append(keyColumnList.get(i).getName());
            builder.append(Condition.Mode.EQUAL);
            builder.append('?');
        }
        String sqlExpression = builder.toString();
        // The SQL text is printed once per batch, not once per row.
        if (showSQL) {
            System.out.println(sqlExpression);
        }
        Statement statement = getStatement(sqlExpression);
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        // For each row, SET and WHERE parameters are filled through two separate counters, so the
        // keys land after the SET placeholders wherever they sit in columnNames.
        for (Object[] values : columnValues) {
            int paramIndex = 0;
            // 主键字段从后面开始
            int keyParamIndex = columns.length - incrementPrimaryKeyCount;
            // keyParamIndex starts at the number of SET placeholders. On SQL Server with columns
            // (id INCREMENT key, name, code key), SET has name and code and WHERE has id and code.
            // A row (1, x, 9) binds id at 3, name at 1, code at 4 and code again at 2.
            for (int i = 0; i < values.length; i++) {
                Column column = columns[i];
                Object value = values[i];
                Object filteredColumnValue = JDBCUtils.filterSpecialData(column, value, getDataFilter());
                // A key value is bound into its WHERE slot first. Unless it is a SQL Server
                // INCREMENT key, it then falls through and is also bound as a SET value.
                if (column.isPrimaryKey()) {
                    try {
                        if (Obnotor.isNull(filteredColumnValue)) {
                            keyParamIndex++;
                            psmt.setNull(keyParamIndex, column.getType().getTypeCode());
                        } else {
                            keyParamIndex++;
                            psmt.setObject(keyParamIndex, filteredColumnValue);
                        }
                    } catch (SQLException ex) {
                        obnotorLogger.error(ex.getLocalizedMessage(), ex);
                        throw new JDBCException(
                                ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(keyParamIndex), filteredColumnValue),
                                ex);
                    }
                    // SQL Server 的自增(更新)处理
                    if (getDataBaseProduct() != null && getDataBaseProduct().isSQLServer()
                            && column.getPrimaryKey().getPkGenerator() == PK_Generator.INCREMENT) {
                        continue;
                    }
                }
                try {
                    if (Obnotor.isNull(filteredColumnValue)) {
                        paramIndex++;
                        psmt.setNull(paramIndex, column.getType().getTypeCode());
                    } else {
                        paramIndex++;
                        psmt.setObject(paramIndex, filteredColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(
                            ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(paramIndex), filteredColumnValue), ex);
                }
            }
            try {
                // Queues the row; if that fails, the rows queued so far are cleared before the
                // exception is raised.
                psmt.addBatch();
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        try {
            // The batch runs between initCommit and endCommit: executeBatch, then an explicit
            // commit. An SQLException triggers a rollback, and the finally block runs clearBatch
            // and endCommit on every path.
            JDBCUtils.initCommit(getConnection());
            int[] successArray = psmt.executeBatch();
            getConnection().getConnection().commit();
            // Adds up the per-row counts executeBatch reports to give the returned total.
            for (int success : successArray) {
                effect += success;
            }
            return effect;
        } catch (SQLException ex) {
            JDBCUtils.rollback(getConnection());
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException("執行批量處理任務失敗", ex);
        } finally {
            JDBCUtils.clearBatch(statement);
            JDBCUtils.endCommit(getConnection());
        }
    }


    /**
     * 執行批量更新數據
     *
     * @param dataMapList 數據映射表列表
     * @return 返回操作的結果
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public int updateBatchByMap(List<Map<String, Object>> dataMapList) throws JDBCException {
        // The table must declare keys even for an empty list; an empty list then returns 0 without
        // touching the database.
        JDBCUtils.checkKeyColumns(getTable());
        if (dataMapList.isEmpty()) {
            return dataMapList.size();
        }
        // The column names and their order come from the first map's key set alone. Every other
        // map is read by those names, so a missing entry yields null and is bound with setNull,
        // and extra entries are ignored.
        Set<String> columnNameSet = dataMapList.get(0).keySet();

        List<Column> columnList = new ArrayList<>();
        List<String> columnNameList = new ArrayList<>();
        List<Column> keyColumnList = new ArrayList<>();
        List<String> keyColumnNameList = new ArrayList<>();
        for (String columnName : columnNameSet) {
            Column column = table.getColumn(columnName);
            if (Obnotor.isNull(column)) {
                obnotorLogger.error(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在", columnName));
                throw new JDBCException(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在", columnName));
            }
            // Key columns are collected for WHERE. A SQL Server INCREMENT key goes only there;
            // every other key also goes into SET.
            if (column.isPrimaryKey()) {
                keyColumnList.add(column);
                keyColumnNameList.add(columnName);
                // SQL Server 的自增(更新)处理
                if (getDataBaseProduct() != null && getDataBaseProduct().isSQLServer()
                        && column.getPrimaryKey().getPkGenerator() == PK_Generator.INCREMENT) {
                    continue;
                }
            }
            columnList.add(column);
            columnNameList.add(columnName);
        }
        int effect = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("update ");
        builder.append(table.getName());
        builder.append(" set");
        for (Column column : columnList) {
            builder.append(" ");
            builder.append(column.getName());
            builder.append(Condition.Mode.EQUAL);
            builder.append('?');
            builder.append(",");
        }
        builder.delete(builder.length() - ",".length(), builder.length());
        builder.append(" ");
        builder.append("where");
        builder.append(" ");
        for (int i = 0; i < keyColumnList.size(); i++) {
            if (i > 0) {
                builder.append(" ").append(Condition.Type.AND).append(" ");
            }
            builder.append(keyColumnList.get(i).getName());
            builder.append(Condition.Mode.EQUAL);
            builder.append('?');
        }
        String sqlExpression = builder.toString();
        if (showSQL) {
            System.out.println(sqlExpression);
        }
        Statement statement = getStatement(sqlExpression);
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        for (Map<String, Object> dataMap : dataMapList) {
            // SET values take indexes 1 to columnCount from columnList, and key values continue
            // from columnCount + 1. For a key set iterating id, name with id a plain key, SET
            // holds id and name, and id is bound at 1 and at 3.
            int columnCount = columnList.size();
            int keyParamIndex = columnCount;
            for (int i = 0; i < columnCount; i++) {
                Column column = columnList.get(i);
                Object value = dataMap.get(columnNameList.get(i));
                Object filteredColumnValue = JDBCUtils.filterSpecialData(column, value, getDataFilter());
                try {
                    if (Obnotor.isNull(filteredColumnValue)) {
                        psmt.setNull(i + 1, column.getType().getTypeCode());
                    } else {
                        // The position is i + 1 because every entry of columnList has exactly one
                        // SET placeholder, in the same order.
                        psmt.setObject(i + 1, filteredColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(i + 1), filteredColumnValue),
                            ex);
                }
            }
            for (int k = 0; k < keyColumnList.size(); k++) {
                Column column = keyColumnList.get(k);
                Object value = dataMap.get(keyColumnNameList.get(k));
                Object filteredColumnValue = JDBCUtils.filterSpecialData(column, value, getDataFilter());
                try {
                    if (Obnotor.isNull(filteredColumnValue)) {
                        keyParamIndex++;
                        psmt.setNull(keyParamIndex, column.getType().getTypeCode());
                    } else {
                        keyParamIndex++;
                        psmt.setObject(keyParamIndex, filteredColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(
                            ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(keyParamIndex), filteredColumnValue), ex);
                }
            }
            try {
                psmt.addBatch();
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        // Same commit, rollback and cleanup sequence as the array-based batch update.
        try {
            JDBCUtils.initCommit(getConnection());
            int[] successArray = psmt.executeBatch();
            getConnection().getConnection().commit();
            for (int success : successArray) {
                effect += success;
            }
            return effect;
        } catch (SQLException ex) {
            JDBCUtils.rollback(getConnection());
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException("執行批量處理任務失敗", ex);
        } finally {
            JDBCUtils.clearBatch(statement);
            JDBCUtils.endCommit(getConnection());
        }
    }


    /**
     * 執行批量更新數據
     *
     * @param objList 表格對象類型的列表
     * @param <T>     表格對象類型
     * @return 返回操作的結果
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public <T> int updateBatchByObject(List<T> objList) throws JDBCException {
        // An empty list returns 0. The element class comes from CollectionUtils.getGenericType,
        // and when none is found the method returns 0 without running anything.
        JDBCUtils.checkKeyColumns(getTable());
        if (objList.isEmpty()) {
            return objList.size();
        }
        int effect = 0;
        // Fields are looked up on this one class and read from every element, so all elements are
        // read through the same Field objects.
        Class<?> cls = CollectionUtils.getGenericType(objList);
        if (Obnotor.isNull(cls)) {
            return effect;
        }
        Set<Field> allFields = ClassUtils.getAllFields(cls);
        List<Field> relatFields = new ArrayList<>();
        List<Column> relatColumns = new ArrayList<>();
        List<Column> keyColumns = new ArrayList<>();
        List<Field> keyColumnFields = new ArrayList<>();
        // Each field whose mapped column name exists in the table is used, and fields with no
        // matching column are ignored. Keys go into a separate list, so the WHERE order follows
        // the field set's iteration order.
        for (Field field : allFields) {
            String columnName = JDBCUtils.getColumnNameByField(field);
            Column column = table.getColumn(columnName);
            if (column != null) {
                if (column.isPrimaryKey()) {
                    keyColumns.add(column);
                    keyColumnFields.add(field);
                    // SQL Server 的自增(更新)处理
                    if (getDataBaseProduct() != null && getDataBaseProduct().isSQLServer()
                            && column.getPrimaryKey().getPkGenerator() == PK_Generator.INCREMENT) {
                        continue;
                    }
                }
                relatFields.add(field);
                relatColumns.add(column);
            }
        }
        // relatFields holds the SET columns, and an object with none fails here. A class whose
        // only mapped field is a SQL Server INCREMENT key also ends up here.
        if (relatFields.isEmpty()) {
            obnotorLogger.error("待操作的數據中未包含配任何所需的欄位");
            throw new JDBCException("待操作的數據中未包含配任何所需的欄位");
        }
        StringBuilder builder = new StringBuilder();
        builder.append("update ");
        builder.append(table.getName());
        builder.append(" set");
        for (Column column : relatColumns) {
            builder.append(" ");
            builder.append(column.getName());
            builder.append(Condition.Mode.EQUAL);
            builder.append('?');
            builder.append(",");
        }
        builder.delete(builder.length() - ",".length(), builder.length());
        builder.append(" ");
        builder.append("where");
        builder.append(" ");
        for (int i = 0; i < keyColumns.size(); i++) {
            if (i > 0) {
                builder.append(" ").append(Condition.Type.AND).append(" ");
            }
            builder.append(keyColumns.get(i).getName());
            builder.append(Condition.Mode.EQUAL);
            builder.append('?');
        }
        String sqlExpression = builder.toString();
        if (showSQL) {
            System.out.println(sqlExpression);
        }
        Statement statement = getStatement(sqlExpression);
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        // paramIndex runs through the SET values and keeps counting into the key values, so both
        // loops must walk their lists in the order used to write the SQL.
        for (T t : objList) {
            int paramIndex = 0;
            for (int i = 0; i < relatFields.size(); i++) {
                Field field = relatFields.get(i);
                Column relatColumn = relatColumns.get(i);
                Object value = null;
                try {
                    // Static fields are read from cls, so every element supplies the same value
                    // for them.
                    value = ClassUtils.isStatic(field) ? ClassUtils.getStaticFieldValue(cls, field)
                            : ClassUtils.getFieldValue(t, field);
                } catch (UtilException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("從對象實體中獲取值失敗", cls.getName(), field.getName()), ex);
                }
                Object filteredColumnValue = JDBCUtils.filterSpecialData(relatColumn, value, getDataFilter());
                try {
                    if (Obnotor.isNull(filteredColumnValue)) {
                        paramIndex++;
                        psmt.setNull(paramIndex, relatColumn.getType().getTypeCode());
                    } else {
                        paramIndex++;
                        psmt.setObject(paramIndex, filteredColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(
                            ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(paramIndex), filteredColumnValue), ex);
                }
            }
            // 單獨將保存主鍵的字段單獨放在后面
            int keyCount = keyColumns.size();
            for (int i = 0; i < keyCount; i++) {
                Column keyColumn = keyColumns.get(i);
                // keyColumnFields[i] pairs with keyColumns[i] because both were appended together,
                // so each key's field and column stay aligned.
                Field keyField = keyColumnFields.get(i);
                Object value = null;
                try {
                    value = ClassUtils.isStatic(keyField) ? ClassUtils.getStaticFieldValue(cls, keyField)
                            : ClassUtils.getFieldValue(t, keyField);
                } catch (UtilException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("從對象實體中獲取值失敗", cls.getName(), keyField.getName()), ex);
                }
                Object filteredColumnValue = JDBCUtils.filterSpecialData(keyColumn, value, getDataFilter());
                try {
                    if (Obnotor.isNull(filteredColumnValue)) {
                        paramIndex++;
                        psmt.setNull(paramIndex, keyColumn.getType().getTypeCode());
                    } else {
                        paramIndex++;
                        psmt.setObject(paramIndex, filteredColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(
                            ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(paramIndex), filteredColumnValue), ex);
                }
            }
            try {
                psmt.addBatch();
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        // Same commit, rollback and cleanup order as the other batch methods, summing the counts
        // executeBatch returns.
        try {
            JDBCUtils.initCommit(getConnection());
            int[] successArray = psmt.executeBatch();
            getConnection().getConnection().commit();
            for (int success : successArray) {
                effect += success;
            }
            return effect;
        } catch (SQLException ex) {
            JDBCUtils.rollback(getConnection());
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException("執行批量處理任務失敗", ex);
        } finally {
            JDBCUtils.clearBatch(statement);
            JDBCUtils.endCommit(getConnection());
        }
    }


    /**
     * 執行批量保存數據
     *
     * @param columnNames  列名數組
     * @param columnValues 列值列表
     * @return 返回操作的結果
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public int insertBatchByArray(String[] columnNames, List<Object[]> columnValues) throws JDBCException {
        // Names are validated by checkColumns and then resolved one by one, an unknown name
        // failing with that name in the message. columns[i] then pairs with values[i] in every
        // row.
        JDBCUtils.checkColumns(getTable(), columnNames);
        int columnIndex = 0;
        Column[] columns = new Column[columnNames.length];
        for (String columnName : columnNames) {
            Column currentColumn = table.getColumn(columnName);
            if (currentColumn == null) {
                obnotorLogger.error(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在", columnName));
                throw new JDBCException(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在", columnName));
            }
            columns[columnIndex++] = currentColumn;
        }
        int effect = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(table.getName());
        builder.append("(");
        builder.append(ArrayUtils.toString(columnNames));
        builder.append(")");
        builder.append(" values ");
        builder.append("(");
        // One placeholder per column. Each row binds indexes 1 to values.length, nulls through
        // setNull with the column's type code.
        builder.append(PreparedParameter.getInstance(columnNames.length));
        builder.append(")");
        String sqlExpression = builder.toString();
        if (showSQL) {
            System.out.println(sqlExpression);
        }
        Statement statement = getStatement(sqlExpression);
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        for (Object[] values : columnValues) {
            // Each row must hold no more values than there are columns, because columns[i] is read
            // for every value in the row.
            for (int i = 0; i < values.length; i++) {
                Column column = columns[i];
                Object value = values[i];
                Object filteredColumnValue = JDBCUtils.filterSpecialData(column, value, getDataFilter());
                try {
                    if (Obnotor.isNull(filteredColumnValue)) {
                        psmt.setNull(i + 1, column.getType().getTypeCode());
                    } else {
                        psmt.setObject(i + 1, filteredColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(i + 1), filteredColumnValue),
                            ex);
                }
            }
            try {
                psmt.addBatch();
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        // Commits only after executeBatch succeeds. Any SQLException rolls back, and the batch is
        // cleared in finally either way.
        try {
            JDBCUtils.initCommit(getConnection());
            int[] successArray = psmt.executeBatch();
            getConnection().getConnection().commit();
            for (int success : successArray) {
                effect += success;
            }
            return effect;
        } catch (SQLException ex) {
            JDBCUtils.rollback(getConnection());
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException("執行批量處理任務失敗", ex);
        } finally {
            JDBCUtils.clearBatch(statement);
            JDBCUtils.endCommit(getConnection());
        }
    }


    /**
     * 執行批量保存數據
     *
     * @param dataMapList 數據映射表列表
     * @return 返回操作的結果
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public int insertBatchByMap(List<Map<String, Object>> dataMapList) throws JDBCException {
        // An empty list returns 0 before any SQL is built. There is no checkColumns call, but
        // every name is still resolved against the table and an unknown one fails.
        if (dataMapList.isEmpty()) {
            return dataMapList.size();
        }
        int effect = 0;
        // The first map's key set fixes both the column list and its order for the whole batch.
        Set<String> columnNameSet = dataMapList.get(0).keySet();
        String[] columnNames = new String[columnNameSet.size()];
        Column[] columns = new Column[columnNameSet.size()];
        int columnIndex = 0;
        for (String columnName : columnNameSet) {
            Column column = table.getColumn(columnName);
            if (Obnotor.isNull(column)) {
                obnotorLogger.error(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在", columnName));
                throw new JDBCException(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在", columnName));
            }
            columnNames[columnIndex] = columnName;
            columns[columnIndex++] = column;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(table.getName());
        builder.append("(");
        builder.append(ArrayUtils.toString(columnNames));
        builder.append(")");
        builder.append(" values");
        builder.append("(");
        builder.append(PreparedParameter.getInstance(columnNames.length));
        builder.append(")");
        String sqlExpression = builder.toString();
        if (showSQL) {
            System.out.println(sqlExpression);
        }
        Statement statement = getStatement(sqlExpression);
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        for (Map<String, Object> dataMap : dataMapList) {
            for (int i = 0; i < columnNames.length; i++) {
                // Values are fetched by name, so each map may order its entries differently but
                // must use the first map's names; a missing name binds a typed null.
                Object value = dataMap.get(columnNames[i]);
                Column column = columns[i];
                Object filteredColumnValue = JDBCUtils.filterSpecialData(column, value, getDataFilter());
                try {
                    if (Obnotor.isNull(filteredColumnValue)) {
                        psmt.setNull(i + 1, column.getType().getTypeCode());
                    } else {
                        psmt.setObject(i + 1, filteredColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(i + 1), filteredColumnValue),
                            ex);
                }
            }
            try {
                psmt.addBatch();
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        try {
            JDBCUtils.initCommit(getConnection());
            int[] successArray = psmt.executeBatch();
            getConnection().getConnection().commit();
            for (int success : successArray) {
                effect += success;
            }
            return effect;
        } catch (SQLException ex) {
            JDBCUtils.rollback(getConnection());
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException("執行批量處理任務失敗", ex);
        } finally {
            JDBCUtils.clearBatch(statement);
            JDBCUtils.endCommit(getConnection());
        }
    }


    /**
     * 執行批量保存數據
     *
     * @param objList 表格對象類型的列表
     * @param <T>     表格對象類型
     * @return 返回操作的結果
     * @throws JDBCException 操作失敗時報出數據庫操作異常(該異常為運行時異常)
     */
    @Override
    public <T> int insertBatchByObject(List<T> objList) throws JDBCException {
        // An empty list, or a list whose element class cannot be determined, returns 0 without
        // running anything.
        if (objList.isEmpty()) {
            return objList.size();
        }
        int effect = 0;
        Class<?> cls = CollectionUtils.getGenericType(objList);
        if (Obnotor.isNull(cls)) {
            return effect;
        }
        Set<Field> allFields = ClassUtils.getAllFields(cls);
        List<Field> relatFields = new ArrayList<>();
        List<Column> relatColumns = new ArrayList<>();
        // Every field that maps to a table column is inserted, keys included, with no SQL Server
        // INCREMENT exclusion. The column list uses the table's own names as rendered by
        // parseToString.
        ObnotorCollection<String> relatColumnNameList = new ObnotorCollection<>();
        for (Field field : allFields) {
            String columnName = JDBCUtils.getColumnNameByField(field);
            Column column = getTable().getColumn(columnName);
            if (column != null) {
                relatFields.add(field);
                relatColumns.add(column);
                relatColumnNameList.add(column.getName());
            }
        }
        if (relatFields.isEmpty()) {
            obnotorLogger.error("待操作的數據中未包含配任何所需的欄位");
            throw new JDBCException("待操作的數據中未包含配任何所需的欄位");
        }
        StringBuilder builder = new StringBuilder();
        builder.append("insert into ");
        builder.append(table.getName());
        builder.append("(");
        builder.append(relatColumnNameList.parseToString());
        builder.append(")");
        builder.append(" values");
        builder.append("(");
        // One placeholder per mapped field, bound at i + 1 in relatFields order for every element.
        builder.append(PreparedParameter.getInstance(relatFields.size()));
        builder.append(")");
        String sqlExpression = builder.toString();
        if (showSQL) {
            System.out.println(sqlExpression);
        }
        Statement statement = getStatement(sqlExpression);
        JDBCUtils.clearParameters(statement);
        PreparedStatement psmt = (PreparedStatement) statement.getStatement();
        for (T t : objList) {
            for (int i = 0; i < relatFields.size(); i++) {
                Field field = relatFields.get(i);
                Column relatColumn = relatColumns.get(i);
                Object value = null;
                try {
                    value = ClassUtils.isStatic(field) ? ClassUtils.getStaticFieldValue(cls, field)
                            : ClassUtils.getFieldValue(t, field);
                } catch (UtilException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("從對象實體中獲取值失敗", cls.getName(), field.getName()), ex);
                }
                Object filteredColumnValue = JDBCUtils.filterSpecialData(relatColumn, value, getDataFilter());
                try {
                    // The null test here looks at the raw field value: setNull applies when the
                    // field is null, and setObject receives the filtered value otherwise.
                    if (Obnotor.isNull(value)) {
                        psmt.setNull(i + 1, relatColumn.getType().getTypeCode());
                    } else {
                        psmt.setObject(i + 1, filteredColumnValue);
                    }
                } catch (SQLException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(
                            ObnotorException.detailMessage("在預編譯連接狀態對象中設置SQL運行參數的失敗", String.valueOf(i + 1), filteredColumnValue), ex);
                }
            }
            try {
                psmt.addBatch();
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        // Same commit, rollback and cleanup order as the other batch methods.
        try {
            JDBCUtils.initCommit(getConnection());
            int[] successArray = psmt.executeBatch();
            getConnection().getConnection().commit();
            for (int success : successArray) {
                effect += success;
            }
            return effect;
        } catch (SQLException ex) {
            JDBCUtils.rollback(getConnection());
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException("執行批量處理任務失敗", ex);
        } finally {
            JDBCUtils.clearBatch(statement);
            JDBCUtils.endCommit(getConnection());
        }
    }
}
