/*
 * Runs single-table work over JDBC. It builds select, count, insert, update and delete SQL text
 * from column names, Condition and Ordinal objects and the table metadata in the table field,
 * executes it, and turns rows into arrays, maps, Records, Pages or objects filled by reflection.
 * Connections come lazily from the DataBaseOperator through getConnection, and each thread reuses
 * a cached Statement from getStatement, so readers consume and close a ResultSet before issuing
 * the next query. Batch methods queue one SQL string per row, then execute, commit or roll back
 * between initCommit and endCommit. The table must be set before use, and closeTable clears it.
 */
package obnotor.jdbc;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.jdbc.key.PK_Generator;
import obnotor.jdbc.sql.Condition;
import obnotor.jdbc.sql.Ordinal;
import obnotor.text.ObnotorText;
import obnotor.util.ArrayUtils;
import obnotor.util.ClassUtils;
import obnotor.util.CollectionUtils;
import obnotor.util.UtilException;
import obnotor.web.Page;

public class TableOperatorImpl extends Obnotor implements TableOperator {
    /**
     * Source of connections for getConnection, of table analysis for changeTable, and of the
     * shared table cache that closeTable and cleanTableCache modify.
     */
    protected DataBaseOperator dataBaseOperator;
    /**
     * Current connection. getConnection replaces it whenever it is null, wraps no JDBC connection,
     * or reports closed, so code that needs a live connection reads it through getConnection.
     */
    protected Connection connection;
    /**
     * Metadata of the table that every operation targets: its name, columns, primary key columns
     * and mapping class. It is null until a constructor or changeTable sets it, and again after
     * closeTable; getTable then throws.
     */
    protected Table table;
    /**
     * When true, each SQL string is printed to standard output before it runs or is added to a
     * batch.
     */
    protected boolean showSQL;
    /**
     * Database product used to render literals and to detect SQL Server. It may be null, because
     * the three-argument constructor leaves it unset, so the update code checks for null before
     * calling isSQLServer.
     */
    protected DataBaseProduct dataBaseProduct;

    protected DataBaseOperator getDataBaseOperator() {
        return dataBaseOperator;
    }

    /**
     * Leaves every field unset, so the table, operator and product have to be assigned before the
     * operations are used; getTable throws while the table is null.
     */
    protected TableOperatorImpl() {
    }

    /**
     * Sets only the operator, connection and table. dataBaseProduct stays null, so the SQL Server
     * identity handling never applies and literals are rendered with a null product; showSQL
     * starts false.
     */
    protected TableOperatorImpl(DataBaseOperator dataBaseOperator, Connection connection,
            Table table) {
        this.dataBaseOperator = dataBaseOperator;
        this.connection = connection;
        this.table = table;
    }

    /**
     * Full constructor, which also fixes the database product used for literal rendering and the
     * SQL echo flag.
     */
    protected TableOperatorImpl(DataBaseOperatorImpl dataBaseOperator, Connection connection,
            Table table, DataBaseProduct dataBaseProduct, boolean showSQL) {
        this.dataBaseOperator = dataBaseOperator;
        this.connection = connection;
        this.table = table;
        this.dataBaseProduct = dataBaseProduct;
        this.showSQL = showSQL;
    }

    /**
     * Switches this operator to another table by name. The table metadata is analysed over a live
     * connection and then stored together with that connection, and the same instance is returned
     * for chaining. Both getConnection calls give the same object unless the connection closes in
     * between.
     */
    public TableOperator changeTable(String tableName) throws JDBCException {
        Connection connection = getConnection();
        this.table = this.getDataBaseOperator().analyzeTable(tableName, getConnection());
        this.connection = connection;
        return this;
    }

    /**
     * Switches to the table described by a mapping class. Analysis here takes no connection, so
     * the current connection is kept as it is.
     */
    public TableOperator changeTable(Class<?> tableClass) throws JDBCException {
        this.table = this.getDataBaseOperator().analyzeTable(tableClass);
        return this;
    }

    /**
     * Holds one Statement wrapper per thread for this operator, so threads sharing the operator do
     * not run queries on each other's statement. closeStatement clears the calling thread's slot.
     */
    protected ThreadLocal<Statement> statements = new ThreadLocal<Statement>();

    /**
     * Returns the calling thread's statement. A new JDBC statement is built only when the cached
     * wrapper is missing, holds no statement, or holds a closed one. An SQLException while
     * checking or creating it is logged and rethrown as JDBCException.
     */
    public Statement getStatement() throws JDBCException {
        Statement statement = statements.get();
        boolean hasActiveStatement = false;
        try {
            hasActiveStatement = statement != null && statement.getStatement() != null
                    && !statement.getStatement().isClosed();
        } catch (SQLException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException("判斷連接狀態是否關閉狀態失敗", ex);
        }
        if (!hasActiveStatement) {
            // Reuses the existing wrapper object when there is one, so only its inner JDBC
            // statement is replaced.
            statement = statement == null ? new Statement() : statement;
            try {
                // The old inner statement is closed before being overwritten, so it is not left
                // open when its reference is dropped.
                JDBCUtils.closeStatement(statement);
                // Scroll-insensitive is needed because the paging readers jump to a row with an
                // absolute cursor move, which a forward-only JDBC result set rejects. Concurrency
                // is read-only because results are never updated through the cursor.
                statement.setStatement(getConnection().getConnection().createStatement(
                        ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY));
            } catch (SQLException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("獲取連接狀態失敗", ex);
            }
            statements.set(statement);
        }
        return statement;
    }

    /**
     * The SQL text is not consulted; this returns the same per-thread statement as getStatement().
     * executeUpdate(String) and executeQuery(String) get their statement through this public
     * overload, and their PreparedStatement branches handle an override that returns a statement
     * prepared for the expression.
     */
    public Statement getStatement(String sqlExpression) throws JDBCException {
        return getStatement();
    }

    /**
     * Closes the thread's statement and clears the slot, so the next getStatement on this thread
     * builds a fresh one.
     */
    public void closeStatement() throws JDBCException {
        JDBCUtils.closeStatement(statements.get());
        statements.set(null);
    }

    /**
     * Closes the current connection field directly, without acquiring one first. A later
     * getConnection fetches a new connection if the wrapper then reports closed.
     */
    public void closeConnection() throws JDBCException {
        JDBCUtils.closeConnection(connection);
    }

    /**
     * Closes the statement before the connection it was created from.
     */
    public void closeDataBase() throws JDBCException {
        closeStatement();
        closeConnection();
    }

    public DataBaseProduct getDataBaseProduct() {
        return dataBaseProduct;
    }

    /**
     * Resolves the entity class mapped to the current table for every overload that takes no Class
     * argument. A table without a mapping is logged and rejected with JDBCException rather than
     * returning null.
     */
    protected Class<?> getTableMappingClass() throws JDBCException {
        Class<?> cls = getTable().getMappingClass();
        if (Obnotor.isNull(cls)) {
            obnotorLogger.error(ObnotorException.detailMessage("數據表未與實體類存在任何映射關係",
                    table.getName()));
            throw new JDBCException(ObnotorException.detailMessage("數據表未與實體類存在任何映射關係",
                    table.getName()));
        }
        return cls;
    }

    /**
     * Reads up to limit rows, starting at the 1-based row start, into new instances of cls. Each
     * listed field is filled from the column that JDBCUtils.getColumnNameByField names for it.
     * Example: with 25 matching rows, start 21 and limit 10 position on row 21, read rows 21 to
     * 25, and stop after the fifth object because no next row exists. Callers that want all rows
     * pass start 1 and Integer.MAX_VALUE.
     */
    protected <T> List<T> getResultObjectList(ResultSet rs, Class<T> cls, List<Field> fieldList,
            int start, int limit) throws JDBCException {
        List<T> list = new ArrayList<T>();
        try {
            // JDBCUtils.hasNext is used both to test for a row and to step onto it; an empty
            // result gives an empty list.
            if (JDBCUtils.hasNext(rs)) {
                // Jumps to the requested row, overriding the step made by the hasNext test.
                JDBCUtils.absoluteCursor(rs, start);
                for (int i = 0; i < limit; i++) {
                    T t = null;
                    try {
                        t = ClassUtils.invokeConstructor(cls);
                    } catch (UtilException ex) {
                        obnotorLogger.error(ex.getLocalizedMessage(), ex);
                        throw new JDBCException(ObnotorException.detailMessage("構建資料表映射物件實體失敗",
                                cls.getName()), ex);
                    }
                    for (Field field : fieldList) {
                        String columnName = JDBCUtils.getColumnNameByField(field);
                        Object objectValue = JDBCUtils.getObjectFromResultSet(table, rs, columnName);
                        try {
                            // Static fields are written on the class, so every object in the list
                            // sees the value from the last row read.
                            if (ClassUtils.isStatic(field)) {
                                ClassUtils.setStaticFieldValue(cls, field, objectValue);
                            } else {
                                ClassUtils.setFieldValue(t, field, objectValue);
                            }
                        } catch (UtilException ex) {
                            obnotorLogger.error(ex.getLocalizedMessage(), ex);
                            throw new JDBCException(ObnotorException.detailMessage("向對象實體中設置值失敗",
                                    cls.getName(), field.getName(), objectValue), ex);
                        }
                    }
                    list.add(t);
                    // Advances to the next row for the following iteration. If there is no next
                    // row, the loop ends early with what has been read.
                    if (!JDBCUtils.hasNext(rs)) {
                        break;
                    }
                }
            }
        } finally {
            // Closing here frees the result set whether rows were read, none matched, or
            // construction or field setting threw.
            JDBCUtils.closeResultSet(rs);
        }
        return list;
    }

    /**
     * Guards every operation against a missing table, for example after closeTable, by logging and
     * throwing NullPointerException rather than returning null.
     */
    public Table getTable() {
        if (table == null) {
            obnotorLogger.error("待操作資料庫表格未能正確打開");
            throw new NullPointerException("待操作資料庫表格未能正確打開");
        }
        return table;
    }

    /**
     * Commits on the existing connection only and never opens one. With no connection nothing
     * happens, and an SQLException is logged and not propagated.
     */
    public void commit() {
        if (connection != null && connection.getConnection() != null) {
            try {
                connection.getConnection().commit();
            } catch (SQLException ex) {
                obnotorLogger.error("資料庫執行提交操作失敗", ex);
            }
        }
    }

    /**
     * Builds "select c1, c2 from table", then appends the condition text and the ordinal text,
     * each after a single space. Example: columns {"id","name"} on table user, with no condition
     * or ordinal, give "select id, name from user". Column names are not validated in this method.
     */
    private String createQuerySQL(String[] columnNames, Condition condition, Ordinal ordinal) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select");
        int columnsIndex = 0;
        int length = columnNames.length;
        for (String column : columnNames) {
            columnsIndex++;
            sqlBuilder.append(" ");
            sqlBuilder.append(column);
            // Adds a comma after every column except the last, by comparing columnsIndex with the
            // array length.
            if (columnsIndex < length) {
                sqlBuilder.append(",");
            }
        }
        sqlBuilder.append(" from ");
        sqlBuilder.append(table.getName());
        // The condition's own text is appended unchanged; no keyword such as "where" is added
        // here, unlike the deprecated getAmountOfRows(String). A null condition, an empty one, or
        // one with empty text adds nothing.
        if (!Obnotor.isNull(condition) && !condition.isEmpty()) {
            String conditionStr = condition.toString();
            if (conditionStr.length() > 0) {
                sqlBuilder.append(" ");
                sqlBuilder.append(conditionStr);
            }
        }
        // The ordinal is appended through its string form; a null or empty ordinal leaves the
        // query unsorted.
        if (!Obnotor.isNull(ordinal) && !ordinal.isEmpty()) {
            sqlBuilder.append(" ");
            sqlBuilder.append(ordinal);
        }
        return sqlBuilder.toString();
    }

    /**
     * Looks up one row by the primary key column at keyIndex and returns its values in the order
     * of columnNames. Only the first matching row is read. When no row matches, the array still
     * has columnNames.length entries, all null.
     */
    public Object[] findUniqueResultOfArray(String[] columnNames, Object keyColumnValue,
            int keyIndex) throws JDBCException {
        JDBCUtils.checkColumns(getTable(), columnNames);
        JDBCUtils.checkKeyColumns(table);
        int columnCapacity = columnNames.length;
        // Sized from columnNames, so callers can index it by position even when nothing was found.
        Object[] result = new Object[columnCapacity];
        ResultSet rs = findResultByKey(columnNames, keyColumnValue, keyIndex);
        try {
            if (JDBCUtils.hasNext(rs)) {
                for (int index = 0; index < columnCapacity; index++) {
                    result[index] = JDBCUtils.getObjectFromResultSet(table, rs, columnNames[index]);
                }
            }
        } finally {
            JDBCUtils.closeResultSet(rs);
        }
        return result;
    }

    /**
     * Uses keyIndex 0, the first column of table.getPrimaryKeyColumnNames().
     */
    public Object[] findUniqueResultOfArray(String[] columnNames, Object keyColumnValue)
            throws JDBCException {
        return findUniqueResultOfArray(columnNames, keyColumnValue, 0);
    }

    /**
     * Selects every column of the table, in table.getColumnNames() order.
     */
    public Object[] findUniqueResultOfArray(Object keyColumnValue) throws JDBCException {
        return findUniqueResultOfArray(table.getColumnNames(), keyColumnValue);
    }

    public Object[] findUniqueResultOfArray(Object keyColumnValue, int keyIndex)
            throws JDBCException {
        return findUniqueResultOfArray(table.getColumnNames(), keyColumnValue, keyIndex);
    }

    /**
     * Performs the same lookup as findUniqueResultOfArray and maps each requested column name to
     * the value at its position. A missing row yields a map whose keys are present with null
     * values, not an empty map. HashMap keeps no column order.
     */
    public Map<String, Object> findUniqueResultOfMap(String[] columnNames, Object keyColumnValue,
            int keyIndex) throws JDBCException {
        Object[] datas = findUniqueResultOfArray(columnNames, keyColumnValue, keyIndex);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        for (int i = 0; i < columnNames.length; i++) {
            resultMap.put(columnNames[i], datas[i]);
        }
        return resultMap;
    }

    public Map<String, Object> findUniqueResultOfMap(Object keyColumnValue, int keyIndex)
            throws JDBCException {
        return findUniqueResultOfMap(table.getColumnNames(), keyColumnValue, keyIndex);
    }

    public Map<String, Object> findUniqueResultOfMap(String[] columnNames, Object keyColumnValue)
            throws JDBCException {
        return findUniqueResultOfMap(columnNames, keyColumnValue, 0);
    }

    public Map<String, Object> findUniqueResultOfMap(Object keyColumnValue) throws JDBCException {
        return findUniqueResultOfMap(keyColumnValue, 0);
    }

    /**
     * Builds and runs the single-key lookup query and returns its open result set, which the
     * caller must close. keyIndex picks a column from table.getPrimaryKeyColumnNames(); an index
     * past its end fails with ArrayIndexOutOfBoundsException before any SQL is built.
     */
    protected ResultSet findResultByKey(String[] columnNames, Object keyColumnValue, int keyIndex)
            throws JDBCException {
        Condition condition = new Condition();
        // A null key is matched with an IS rule, because an SQL equality test against NULL never
        // matches a row.
        if (Obnotor.isNull(keyColumnValue)) {
            condition.addRuleByIs(table.getPrimaryKeyColumnNames()[keyIndex], keyColumnValue);
        } else {
            condition.addRuleByEqual(table.getPrimaryKeyColumnNames()[keyIndex], keyColumnValue);
        }
        String sqlExpression = createQuerySQL(columnNames, condition, null);
        return executeQuery(sqlExpression).getResultSet();
    }

    /**
     * Reads one row by key into a Record keyed by the requested column names. Unlike the map
     * variant, a missing row returns an empty Record with no keys at all.
     */
    public Record findUniqueRecord(String[] columnNames, Object keyColumnValue, int keyIndex)
            throws JDBCException {
        JDBCUtils.checkKeyColumns(getTable());
        ResultSet rs = findResultByKey(columnNames, keyColumnValue, keyIndex);
        Record record = new DataRecord();
        try {
            if (JDBCUtils.hasNext(rs)) {
                for (String columnName : columnNames) {
                    record.put(columnName, JDBCUtils.getObjectFromResultSet(table, rs, columnName));
                }
            }
        } finally {
            JDBCUtils.closeResultSet(rs);
        }
        return record;
    }

    public Record findUniqueRecord(Object keyColumnValue, int keyIndex) throws JDBCException {
        return findUniqueRecord(getTable().getColumnNames(), keyColumnValue, keyIndex);
    }

    public Record findUniqueRecord(String[] columnNames, Object keyColumnValue)
            throws JDBCException {
        return findUniqueRecord(columnNames, keyColumnValue, 0);
    }

    public Record findUniqueRecord(Object keyColumnValue) throws JDBCException {
        return findUniqueRecord(getTable().getColumnNames(), keyColumnValue, 0);
    }

    /**
     * Reads one row by key into a new instance of cls, selecting all table columns and filling the
     * fields that JDBCUtils.getFields selects. It returns null when no row matches, and the
     * constructor is invoked only once a row exists.
     */
    public <T> T findUniqueResultOfObject(Class<T> cls, Object keyColumnValue, int keyIndex)
            throws JDBCException {
        JDBCUtils.checkKeyColumns(getTable());
        List<Field> fieldList = JDBCUtils.getFields(table, cls);
        ResultSet rs = findResultByKey(table.getColumnNames(), keyColumnValue, keyIndex);
        // Stays null if the query returns no row.
        T t = null;
        try {
            if (JDBCUtils.hasNext(rs)) {
                try {
                    t = ClassUtils.invokeConstructor(cls);
                } catch (UtilException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("構建資料表映射物件實體失敗",
                            cls.getName()), ex);
                }
                for (Field field : fieldList) {
                    String columnName = JDBCUtils.getColumnNameByField(field);
                    Object columnValue = JDBCUtils.getObjectFromResultSet(table, rs, columnName);
                    try {
                        if (ClassUtils.isStatic(field)) {
                            ClassUtils.setStaticFieldValue(cls, field, columnValue);
                        } else {
                            ClassUtils.setFieldValue(t, field, columnValue);
                        }
                    } catch (UtilException ex) {
                        obnotorLogger.error(ex.getLocalizedMessage(), ex);
                        throw new JDBCException(ObnotorException.detailMessage("向對象實體中設置值失敗",
                                cls.getName(), field.getName(), columnValue), ex);
                    }
                }
            }
        } finally {
            JDBCUtils.closeResultSet(rs);
        }
        return t;
    }

    /**
     * The mapping class is cast to Class<T> without a check. If T does not match the table's
     * mapping class, the ClassCastException surfaces at the caller's assignment, not here.
     */
    public <T> T findUniqueResultOfObject(Object keyColumnValue, int keyIndex)
            throws JDBCException {
        Class<T> cls = (Class<T>) getTableMappingClass();
        return findUniqueResultOfObject(cls, keyColumnValue, keyIndex);
    }

    public <T> T findUniqueResultOfObject(Class<T> cls, Object keyColumnValue)
            throws JDBCException {
        return findUniqueResultOfObject(cls, keyColumnValue, 0);
    }

    public <T> T findUniqueResultOfObject(Object keyColumnValue) throws JDBCException {
        Class<T> cls = (Class<T>) getTableMappingClass();
        return findUniqueResultOfObject(cls, keyColumnValue);
    }

    /**
     * Validates the requested columns against the table, then builds and runs the select. The
     * returned result set is open, and the caller is responsible for closing it.
     */
    protected ResultSet findResultSet(String[] columnNames, Condition condition, Ordinal ordinal)
            throws JDBCException {
        JDBCUtils.checkColumns(getTable(), columnNames);
        String sqlExpression = createQuerySQL(columnNames, condition, ordinal);
        return executeQuery(sqlExpression).getResultSet();
    }

    /**
     * Reads every row of the table into objects; start 1 and limit Integer.MAX_VALUE make
     * getResultObjectList take all rows.
     */
    public <T> List<T> findResultListOfObject(Class<T> cls) throws JDBCException {
        ResultSet rs = findResultSet(getTable().getColumnNames(), null, null);
        List<Field> fieldList = JDBCUtils.getFields(table, cls);
        return getResultObjectList(rs, cls, fieldList, 1, Integer.MAX_VALUE);
    }

    public <T> List<T> findResultListOfObject() throws JDBCException {
        Class<T> cls = (Class<T>) getTableMappingClass();
        return findResultListOfObject(cls);
    }

    public <T> List<T> findResultListOfObject(Class<T> cls, Condition condition)
            throws JDBCException {
        return findResultListOfObject(cls, condition, null);
    }

    public <T> List<T> findResultListOfObject(Condition condition) throws JDBCException {
        Class<T> cls = (Class<T>) getTableMappingClass();
        return findResultListOfObject(cls, condition);
    }

    public <T> List<T> findResultListOfObject(Class<T> cls, Ordinal ordinal) throws JDBCException {
        return findResultListOfObject(cls, null, ordinal);
    }

    public <T> List<T> findResultListOfObject(Ordinal ordinal) throws JDBCException {
        Class<T> cls = (Class<T>) getTableMappingClass();
        return findResultListOfObject(cls, ordinal);
    }

    /**
     * The general form that the other list overloads delegate to; a null condition or ordinal
     * leaves that clause out of the SQL.
     */
    public <T> List<T> findResultListOfObject(Class<T> cls, Condition condition, Ordinal ordinal)
            throws JDBCException {
        ResultSet rs = findResultSet(getTable().getColumnNames(), condition, ordinal);
        List<Field> fieldList = JDBCUtils.getFields(table, cls);
        return getResultObjectList(rs, cls, fieldList, 1, Integer.MAX_VALUE);
    }

    public <T> List<T> findResultListOfObject(Condition condition, Ordinal ordinal)
            throws JDBCException {
        Class<T> cls = (Class<T>) getTableMappingClass();
        return findResultListOfObject(cls, condition, ordinal);
    }

    /**
     * Fills the given page with objects, starting at position page.getStartIndex() on the scale
     * where 1 is the first row, up to page.getPageSize() objects. It then records the total number
     * of rows matching the same condition. Example: start index 11 and size 10 over 25 matches
     * give objects for rows 11 to 20 and a total of 25.
     */
    public <T> Page<T> findPageOfObject(Class<T> cls, Condition condition, Ordinal ordinal,
            Page<T> page) throws JDBCException {
        ResultSet rs = findResultSet(getTable().getColumnNames(), condition, ordinal);
        List<Field> fieldList = JDBCUtils.getFields(table, cls);
        List<T> datas = getResultObjectList(rs, cls, fieldList, page.getStartIndex(),
                page.getPageSize());
        // The count runs only after the page's result set has been read and closed. It executes on
        // the thread's shared statement, and under JDBC rules that closes any result set still
        // open on it. The ordinal is not passed, because order does not change the count.
        page.setTotalRecords(getAmountOfRows(condition));
        page.setDatas(datas);
        return page;
    }

    public <T> Page<T> findPageOfObject(Class<T> cls, Page<T> page) throws JDBCException {
        return findPageOfObject(cls, null, null, page);
    }

    public <T> Page<T> findPageOfObject(Page<T> page) throws JDBCException {
        Class<T> cls = (Class<T>) getTableMappingClass();
        return findPageOfObject(cls, page);
    }

    public <T> Page<T> findPageOfObject(Class<T> cls, Condition condition, Page<T> page)
            throws JDBCException {
        return findPageOfObject(cls, condition, null, page);
    }

    public <T> Page<T> findPageOfObject(Condition condition, Page<T> page) throws JDBCException {
        Class<T> cls = (Class<T>) getTableMappingClass();
        return findPageOfObject(cls, condition, page);
    }

    public <T> Page<T> findPageOfObject(Class<T> cls, Ordinal ordinal, Page<T> page)
            throws JDBCException {
        return findPageOfObject(cls, null, ordinal, page);
    }

    public <T> Page<T> findPageOfObject(Ordinal ordinal, Page<T> page) throws JDBCException {
        Class<T> cls = (Class<T>) getTableMappingClass();
        return findPageOfObject(cls, null, ordinal, page);
    }

    public <T> Page<T> findPageOfObject(Condition condition, Ordinal ordinal, Page<T> page)
            throws JDBCException {
        Class<T> cls = (Class<T>) getTableMappingClass();
        return findPageOfObject(cls, condition, ordinal, page);
    }

    public List<Record> findResultListOfRecord() throws JDBCException {
        return findResultListOfRecord(getTable().getColumnNames());
    }

    /**
     * Takes a complete SQL statement, not a column name, runs it, and converts every row with
     * JDBCUtils.analyzeResultSet against the current table's metadata. The result set is closed
     * even if conversion throws.
     */
    public List<Record> findResultListOfRecord(String sqlExpression) throws JDBCException {
        ResultSet rs = executeQuery(sqlExpression).getResultSet();
        try {
            return JDBCUtils.analyzeResultSet(table, rs);
        } finally {
            JDBCUtils.closeResultSet(rs);
        }
    }

    public List<Record> findResultListOfRecord(Condition condition) throws JDBCException {
        return findResultListOfRecord(getTable().getColumnNames(), condition);
    }

    public List<Record> findResultListOfRecord(Ordinal ordinal) throws JDBCException {
        return findResultListOfRecord(getTable().getColumnNames(), ordinal);
    }

    public List<Record> findResultListOfRecord(Condition condition, Ordinal ordinal)
            throws JDBCException {
        return findResultListOfRecord(getTable().getColumnNames(), condition, ordinal);
    }

    /**
     * Follows the same paging flow as findPageOfObject, but rows become Records holding only the
     * requested columns. The total counts all rows matching the condition.
     */
    public Page<Record> findPageOfRecord(String[] columnNames, Condition condition, Ordinal ordinal,
            Page<Record> page) throws JDBCException {
        ResultSet rs = findResultSet(columnNames, condition, ordinal);
        List<Record> datas = JDBCUtils.getResultRecordList(table, rs, columnNames,
                page.getStartIndex(), page.getPageSize());
        page.setTotalRecords(getAmountOfRows(condition));
        page.setDatas(datas);
        return page;
    }

    public Page<Record> findPageOfRecord(Page<Record> page) throws JDBCException {
        return findPageOfRecord(getTable().getColumnNames(), page);
    }

    public Page<Record> findPageOfRecord(Condition condition, Page<Record> page)
            throws JDBCException {
        return findPageOfRecord(getTable().getColumnNames(), condition, page);
    }

    public Page<Record> findPageOfRecord(Ordinal ordinal, Page<Record> page) throws JDBCException {
        return findPageOfRecord(getTable().getColumnNames(), ordinal, page);
    }

    public Page<Record> findPageOfRecord(Condition condition, Ordinal ordinal, Page<Record> page)
            throws JDBCException {
        return findPageOfRecord(getTable().getColumnNames(), condition, ordinal, page);
    }

    public Page<Record> findPageOfRecord(String[] columnNames, Page<Record> page)
            throws JDBCException {
        return findPageOfRecord(columnNames, null, null, page);
    }

    public Page<Record> findPageOfRecord(String[] columnNames, Condition condition,
            Page<Record> page) throws JDBCException {
        return findPageOfRecord(columnNames, condition, null, page);
    }

    public Page<Record> findPageOfRecord(String[] columnNames, Ordinal ordinal, Page<Record> page)
            throws JDBCException {
        return findPageOfRecord(columnNames, null, ordinal, page);
    }

    public List<Record> findResultListOfRecord(String[] columnNames) throws JDBCException {
        return findResultListOfRecord(columnNames, null, null);
    }

    public List<Record> findResultListOfRecord(String[] columnNames, Condition condition)
            throws JDBCException {
        return findResultListOfRecord(columnNames, condition, null);
    }

    public List<Record> findResultListOfRecord(String[] columnNames, Ordinal ordinal)
            throws JDBCException {
        return findResultListOfRecord(columnNames, null, ordinal);
    }

    /**
     * Returns every matching row as a Record of the requested columns.
     * JDBCUtils.getResultRecordList receives the open result set together with start 1 and limit
     * Integer.MAX_VALUE.
     */
    public List<Record> findResultListOfRecord(String[] columnNames, Condition condition,
            Ordinal ordinal) throws JDBCException {
        ResultSet rs = findResultSet(columnNames, condition, ordinal);
        return JDBCUtils.getResultRecordList(table, rs, columnNames, 1, Integer.MAX_VALUE);
    }

    /**
     * Works like the Record list, but each row becomes an Object[] in columnNames order.
     */
    public List<Object[]> findResultListOfArray(String[] columnNames, Condition condition,
            Ordinal ordinal) throws JDBCException {
        ResultSet rs = findResultSet(columnNames, condition, ordinal);
        return JDBCUtils.getResultArrayList(table, rs, columnNames, 1, Integer.MAX_VALUE);
    }

    public List<Object[]> findResultListOfArray(String[] columnNames, Condition condition)
            throws JDBCException {
        return findResultListOfArray(columnNames, condition, null);
    }

    public List<Object[]> findResultListOfArray(String[] columnNames, Ordinal ordinal)
            throws JDBCException {
        return findResultListOfArray(columnNames, null, ordinal);
    }

    public List<Object[]> findResultListOfArray(String[] columnNames) throws JDBCException {
        return findResultListOfArray(columnNames, null, null);
    }

    public List<Object[]> findResultListOfArray(Condition condition, Ordinal ordinal)
            throws JDBCException {
        return findResultListOfArray(getTable().getColumnNames(), condition, ordinal);
    }

    public List<Object[]> findResultListOfArray(Condition condition) throws JDBCException {
        return findResultListOfArray(getTable().getColumnNames(), condition, null);
    }

    public List<Object[]> findResultListOfArray(Ordinal ordinal) throws JDBCException {
        return findResultListOfArray(getTable().getColumnNames(), null, ordinal);
    }

    public List<Object[]> findResultListOfArray() throws JDBCException {
        return findResultListOfArray(getTable().getColumnNames(), null, null);
    }

    /**
     * Paging over Object[] rows. The count query runs only after getResultArrayList has finished
     * with the page's result set.
     */
    public Page<Object[]> findPageOfArray(String[] columnNames, Condition condition,
            Ordinal ordinal, Page<Object[]> page) throws JDBCException {
        ResultSet rs = findResultSet(columnNames, condition, ordinal);
        List<Object[]> datas = JDBCUtils.getResultArrayList(table, rs, columnNames,
                page.getStartIndex(), page.getPageSize());
        page.setTotalRecords(getAmountOfRows(condition));
        page.setDatas(datas);
        return page;
    }

    public Page<Object[]> findPageOfArray(String[] columnNames, Condition condition,
            Page<Object[]> page) throws JDBCException {
        return findPageOfArray(columnNames, condition, null, page);
    }

    public Page<Object[]> findPageOfArray(String[] columnNames, Ordinal ordinal,
            Page<Object[]> page) throws JDBCException {
        return findPageOfArray(columnNames, null, ordinal, page);
    }

    public Page<Object[]> findPageOfArray(String[] columnNames, Page<Object[]> page)
            throws JDBCException {
        return findPageOfArray(columnNames, null, null, page);
    }

    public Page<Object[]> findPageOfArray(Condition condition, Ordinal ordinal,
            Page<Object[]> page) throws JDBCException {
        return findPageOfArray(getTable().getColumnNames(), condition, ordinal, page);
    }

    public Page<Object[]> findPageOfArray(Condition condition, Page<Object[]> page)
            throws JDBCException {
        return findPageOfArray(getTable().getColumnNames(), condition, null, page);
    }

    public Page<Object[]> findPageOfArray(Ordinal ordinal, Page<Object[]> page)
            throws JDBCException {
        return findPageOfArray(getTable().getColumnNames(), null, ordinal, page);
    }

    public Page<Object[]> findPageOfArray(Page<Object[]> page) throws JDBCException {
        return findPageOfArray(getTable().getColumnNames(), null, null, page);
    }

    /**
     * Each row becomes a map from the requested column names to their values; start 1 and
     * Integer.MAX_VALUE select all rows.
     */
    public List<Map<String, Object>> findResultListOfMap(String[] columnNames, Condition condition,
            Ordinal ordinal) throws JDBCException {
        ResultSet rs = findResultSet(columnNames, condition, ordinal);
        return JDBCUtils.getResultMapList(table, rs, columnNames, 1, Integer.MAX_VALUE);
    }

    public List<Map<String, Object>> findResultListOfMap(String[] columnNames, Condition condition)
            throws JDBCException {
        return findResultListOfMap(columnNames, condition, null);
    }

    public List<Map<String, Object>> findResultListOfMap(String[] columnNames, Ordinal ordinal)
            throws JDBCException {
        return findResultListOfMap(columnNames, null, ordinal);
    }

    public List<Map<String, Object>> findResultListOfMap(String[] columnNames)
            throws JDBCException {
        return findResultListOfMap(columnNames, null, null);
    }

    public List<Map<String, Object>> findResultListOfMap(Condition condition, Ordinal ordinal)
            throws JDBCException {
        return findResultListOfMap(getTable().getColumnNames(), condition, ordinal);
    }

    public List<Map<String, Object>> findResultListOfMap(Condition condition)
            throws JDBCException {
        return findResultListOfMap(getTable().getColumnNames(), condition, null);
    }

    public List<Map<String, Object>> findResultListOfMap(Ordinal ordinal) throws JDBCException {
        return findResultListOfMap(getTable().getColumnNames(), null, ordinal);
    }

    public List<Map<String, Object>> findResultListOfMap() throws JDBCException {
        return findResultListOfMap(getTable().getColumnNames(), null, null);
    }

    /**
     * Paging over maps. The columns are checked here and again inside findResultSet, so an unknown
     * column fails before any SQL runs.
     */
    public Page<Map<String, Object>> findPageOfMap(String[] columnNames, Condition condition,
            Ordinal ordinal, Page<Map<String, Object>> page) throws JDBCException {
        JDBCUtils.checkColumns(table, columnNames);
        ResultSet rs = findResultSet(columnNames, condition, ordinal);
        List<Map<String, Object>> datas = JDBCUtils.getResultMapList(table, rs, columnNames,
                page.getStartIndex(), page.getPageSize());
        page.setTotalRecords(getAmountOfRows(condition));
        page.setDatas(datas);
        return page;
    }

    public Page<Map<String, Object>> findPageOfMap(String[] columnNames, Condition condition,
            Page<Map<String, Object>> page) throws JDBCException {
        return findPageOfMap(columnNames, condition, null, page);
    }

    public Page<Map<String, Object>> findPageOfMap(String[] columnNames, Ordinal ordinal,
            Page<Map<String, Object>> page) throws JDBCException {
        return findPageOfMap(columnNames, null, ordinal, page);
    }

    public Page<Map<String, Object>> findPageOfMap(String[] columnNames,
            Page<Map<String, Object>> page) throws JDBCException {
        return findPageOfMap(columnNames, null, null, page);
    }

    public Page<Map<String, Object>> findPageOfMap(Condition condition, Ordinal ordinal,
            Page<Map<String, Object>> page) throws JDBCException {
        return findPageOfMap(getTable().getColumnNames(), condition, ordinal, page);
    }

    public Page<Map<String, Object>> findPageOfMap(Condition condition,
            Page<Map<String, Object>> page) throws JDBCException {
        return findPageOfMap(getTable().getColumnNames(), condition, null, page);
    }

    public Page<Map<String, Object>> findPageOfMap(Ordinal ordinal, Page<Map<String, Object>> page)
            throws JDBCException {
        return findPageOfMap(getTable().getColumnNames(), null, ordinal, page);
    }

    public Page<Map<String, Object>> findPageOfMap(Page<Map<String, Object>> page)
            throws JDBCException {
        return findPageOfMap(getTable().getColumnNames(), null, null, page);
    }

    /**
     * Counts all rows of the table with "select count(*) as amountOfRows from <table>", and
     * getAmountOfRowsBySQL reads the number back.
     */
    public int getAmountOfRows() throws JDBCException {
        String sqlExpression = new StringBuilder("select count(*) as amountOfRows from ")
                .append(getTable().getName()).toString();
        return getAmountOfRowsBySQL(sqlExpression);
    }

    /**
     * Appends " where " and the raw confine text to the count query. Example: confine "age > 18"
     * on table user gives "select count(*) as amountOfRows from user where age > 18". A null or
     * empty confine counts every row and logs at debug level.
     */
    @Deprecated
    public int getAmountOfRows(String confine) throws JDBCException {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select count(*) as amountOfRows from ");
        sqlBuilder.append(getTable().getName());
        if (confine != null && confine.length() > 0) {
            sqlBuilder.append(" ");
            sqlBuilder.append("where");
            sqlBuilder.append(" ");
            sqlBuilder.append(confine);
        } else {
            obnotorLogger.debug("未提供正確有效的SQL操作條件");
        }
        return getAmountOfRowsBySQL(sqlBuilder.toString());
    }

    /**
     * Counts the rows matching the condition, whose text is appended after a space with no added
     * keyword, as in createQuerySQL. A null condition, an empty one, or one with empty text counts
     * every row and logs at debug level.
     */
    public int getAmountOfRows(Condition condition) throws JDBCException {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select count(*) as amountOfRows from ");
        sqlBuilder.append(getTable().getName());
        if (!Obnotor.isNull(condition) && !condition.isEmpty()) {
            String conditionStr = condition.toString();
            if (conditionStr.length() > 0) {
                sqlBuilder.append(" ");
                sqlBuilder.append(condition);
            } else {
                obnotorLogger.debug("未提供正確有效的SQL操作條件");
            }
        } else {
            obnotorLogger.debug("未提供正確有效的SQL操作條件");
        }
        return getAmountOfRowsBySQL(sqlBuilder.toString());
    }

    /**
     * Runs any query and returns the integer in the first column of its first row, or 0 when the
     * query returns no row. A JDBCException while reading is logged and rethrown with the SQL
     * text, and the result set is closed in every case.
     */
    public int getAmountOfRowsBySQL(String sqlExpression) throws JDBCException {
        int amountOfRows = 0;
        ResultSet rs = executeQuery(sqlExpression).getResultSet();
        try {
            if (JDBCUtils.hasNext(rs)) {
                amountOfRows = JDBCUtils.getIntFromResultSet(rs, JDBCUtils.RESULTSET_COLUMN_START_INDEX);
            }
        } catch (JDBCException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException(ObnotorException.detailMessage(ObnotorException
                    .detailMessage("獲取資料庫表格數據條數失敗", sqlExpression, sqlExpression)), ex);
        } finally {
            JDBCUtils.closeResultSet(rs);
        }
        return amountOfRows;
    }

    /**
     * Inserts one row built as "insert into <table>(<columns>) values(<literals>)". Each value is
     * rendered by JDBCUtils.parseColumnToString from its column, the database product and the date
     * filter. Returns the affected row count reported by executeUpdate.
     */
    public int insertByArray(String[] columnNames, Object[] datas) throws JDBCException {
        JDBCUtils.checkColumns(getTable(), columnNames);
        // The i-th value belongs to the i-th column, so unequal lengths are rejected before any
        // SQL is built, and both lengths go into the message.
        if (columnNames.length != datas.length) {
            obnotorLogger.error(ObnotorException.detailMessage("資料庫表列與數據數量未能正確匹配",
                    new StringBuilder("column names length: ").append(columnNames.length)
                            .toString(),
                    new StringBuilder("datas length: ").append(datas.length).toString()));
            throw new JDBCException(ObnotorException.detailMessage("資料庫表列與數據數量未能正確匹配",
                    new StringBuilder("column names length: ").append(columnNames.length)
                            .toString(),
                    new StringBuilder("datas length: ").append(datas.length).toString()));
        }
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("insert into ");
        sqlBuilder.append(table.getName());
        sqlBuilder.append('(');
        sqlBuilder.append(ArrayUtils.toString(columnNames));
        sqlBuilder.append(')');
        sqlBuilder.append(" values(");
        for (int i = 0; i < columnNames.length; i++) {
            sqlBuilder.append(JDBCUtils.parseColumnToString(table, columnNames[i], datas[i],
                    dataBaseProduct, getDataFilter()));
            sqlBuilder.append(",");
        }
        // Every value is followed by a comma, so the last one is removed here. Example: columns
        // {"id","name"} with {1,"a"} write "values(", two literals each followed by a comma, and
        // this step drops the final comma before ")" is added.
        sqlBuilder.deleteCharAt(sqlBuilder.length() - ",".length());
        sqlBuilder.append(')');
        return executeUpdate(sqlBuilder.toString()).getEffectedRecords();
    }

    public int insertByArray(Object[] datas) throws JDBCException {
        return insertByArray(getTable().getColumnNames(), datas);
    }

    /**
     * Converts a column-to-value map into parallel arrays for insertByArray, after passing it
     * through JDBCUtils.filterDataMap. Columns and values follow the filtered map's iteration
     * order, and the shared columnIndex keeps each value at its column's position.
     */
    public int insertByMap(Map<String, Object> dataMap) throws JDBCException {
        Map<String, Object> filteredMap = JDBCUtils.filterDataMap(table, dataMap);
        String[] columnNames = new String[filteredMap.size()];
        Object[] datas = new Object[filteredMap.size()];
        int columnIndex = 0;
        for (Map.Entry<String, Object> entry : filteredMap.entrySet()) {
            columnNames[columnIndex] = entry.getKey();
            datas[columnIndex++] = entry.getValue();
        }
        return insertByArray(columnNames, datas);
    }

    /**
     * Turns the object into a column map with JDBCUtils.parseMap and inserts it through
     * insertByMap.
     */
    public int insertByObject(Object obj) throws JDBCException {
        return insertByMap(JDBCUtils.parseMap(getTable(), obj));
    }

    /**
     * Deletes the rows whose primary key column at keyIndex equals the value, or is null when the
     * value is null. The table must have key columns; keyIndex 0 is the first key column.
     */
    public int deleteByKey(Object keyColumnValue, int keyIndex) throws JDBCException {
        JDBCUtils.checkKeyColumns(getTable());
        Condition condition = new Condition();
        if (Obnotor.isNull(keyColumnValue)) {
            condition.addRuleByIs(table.getPrimaryKeyColumnNames()[keyIndex], keyColumnValue);
        } else {
            condition.addRuleByEqual(table.getPrimaryKeyColumnNames()[keyIndex], keyColumnValue);
        }
        return deleteByCondition(condition);
    }

    public int deleteByKey(Object keyColumnValue) throws JDBCException {
        return deleteByKey(keyColumnValue, 0);
    }

    /**
     * Issues "delete from <table>" plus the condition text and returns the affected row count.
     * With a null condition, an empty one, or one with empty text, no filter is added and every
     * row of the table is deleted; only a warning is logged.
     */
    public int deleteByCondition(Condition condition) throws JDBCException {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("delete from ");
        sqlBuilder.append(getTable().getName());
        if (!Obnotor.isNull(condition) && !condition.isEmpty()) {
            String conditionStr = condition.toString();
            if (conditionStr.length() > 0) {
                sqlBuilder.append(" ");
                sqlBuilder.append(condition);
            } else {
                obnotorLogger.warn("未提供正確有效的SQL操作條件");
            }
        } else {
            obnotorLogger.warn("未提供正確有效的SQL操作條件");
        }
        return executeUpdate(sqlBuilder.toString()).getEffectedRecords();
    }

    /**
     * Builds a delete condition from those fields of the object whose column names match primary
     * key columns. Names are compared case-insensitively, and each match adds one rule. Static
     * fields are read from the class. An object with no matching key field is rejected before any
     * SQL runs.
     */
    public int deleteByObject(Object obj) throws JDBCException {
        JDBCUtils.checkKeyColumns(getTable());
        Object keyColumnValue = null;
        String[] keyColumnNames = table.getPrimaryKeyColumnNames();
        Condition condition = new Condition();
        Set<Field> fieldSet = ClassUtils.getAllFields(obj.getClass());
        for (Field field : fieldSet) {
            String columnName = JDBCUtils.getColumnNameByField(field);
            for (String keyColumnName : keyColumnNames) {
                if (columnName.equalsIgnoreCase(keyColumnName)) {
                    try {
                        keyColumnValue = ClassUtils.isStatic(field) ? ClassUtils
                                .getStaticFieldValue(obj.getClass(), field) : ClassUtils
                                .getFieldValue(obj, field);
                    } catch (UtilException ex) {
                        obnotorLogger.error(ex.getLocalizedMessage(), ex);
                        throw new JDBCException(ObnotorException.detailMessage("從對象實體中獲取值失敗",
                                obj.getClass().getName(), field.getName()), ex);
                    }
                    if (Obnotor.isNull(keyColumnValue)) {
                        condition.addRuleByIs(keyColumnName, keyColumnValue);
                    } else {
                        condition.addRuleByEqual(keyColumnName, keyColumnValue);
                    }
                }
            }
        }
        // An empty condition here would reach deleteByCondition and delete every row, so it is
        // refused first.
        if (condition.isEmpty()) {
            obnotorLogger.error("待操作的數據中未包含任何所需的主鍵欄位");
            throw new JDBCException("待操作的數據中未包含任何所需的主鍵欄位");
        }
        return deleteByCondition(condition);
    }

    /**
     * Updates one row identified by the key columns found among columnNames. Their values become
     * the where rules, and all supplied columns, keys included, go into the set list. Example:
     * columns {"id","name"} with {5,"a"} set both id and name and restrict the update to id equal
     * to 5.
     */
    public int updateByArray(String[] columnNames, Object[] datas) throws JDBCException {
        JDBCUtils.checkColumns(getTable(), columnNames);
        JDBCUtils.checkKeyColumns(table);
        int columnLength = columnNames.length;
        Condition condition = new Condition();
        // 根據表結構獲取其中的所有主鍵(支持1個以上主鍵)，若其中結果為null，需進行不同的處理
        for (int i = 0; i < columnLength; i++) {
            if (table.getColumn(columnNames[i]).isPrimaryKey()) {
                if (Obnotor.isNull(datas[i])) {
                    condition.addRuleByIs(columnNames[i], datas[i]);
                } else {
                    condition.addRuleByEqual(columnNames[i], datas[i]);
                }
            }
        }
        // Without a key column in the data the update would have no restriction, so it throws
        // instead.
        if (condition.isEmpty()) {
            obnotorLogger.error("待操作的數據中未包含任何所需的主鍵欄位");
            throw new JDBCException("待操作的數據中未包含任何所需的主鍵欄位");
        }
        return updateByArray(columnNames, datas, condition);
    }

    public int updateByArray(Object[] datas) throws JDBCException {
        return updateByArray(getTable().getColumnNames(), datas);
    }

    /**
     * Map form of updateByArray. JDBCUtils.filterDataMapIgnoreNull prepares the map, which is then
     * split into parallel arrays in its iteration order. The filtered map must still contain a key
     * column, or updateByArray throws.
     */
    public int updateByMap(Map<String, Object> dataMap) throws JDBCException {
        Map<String, Object> filteredMap = JDBCUtils.filterDataMapIgnoreNull(table, dataMap);
        String[] columnNames = new String[filteredMap.size()];
        Object[] datas = new Object[filteredMap.size()];
        int columnIndex = 0;
        for (Map.Entry<String, Object> entry : filteredMap.entrySet()) {
            columnNames[columnIndex] = entry.getKey();
            datas[columnIndex++] = entry.getValue();
        }
        return updateByArray(columnNames, datas);
    }

    /**
     * Converts the object with JDBCUtils.parseMap and updates it by its key columns.
     */
    public int updateByObject(Object obj) throws JDBCException {
        return updateByMap(JDBCUtils.parseMap(table, obj));
    }

    /**
     * Builds "update <table> set c1=v1, c2=v2" plus the condition text and runs it, rendering each
     * value for its column with parseColumnToString. The counts of names and values must match. A
     * null or empty condition updates every row, and only a warning is logged.
     */
    public int updateByArray(String[] columnNames, Object[] datas, Condition condition)
            throws JDBCException {
        JDBCUtils.checkColumns(getTable(), columnNames);
        int columnLength = columnNames.length;
        if (columnLength != datas.length) {
            obnotorLogger
                    .error(ObnotorException
                            .detailMessage(
                                    "資料庫表列與數據數量未能正確匹配",
                                    new StringBuilder("column names length: ").append(columnLength)
                                            .toString(),
                                    new StringBuilder("datas length: ").append(datas.length)
                                            .toString()));
            throw new JDBCException(ObnotorException.detailMessage("資料庫表列與數據數量未能正確匹配",
                    new StringBuilder("column names length: ").append(columnLength).toString(),
                    new StringBuilder("datas length: ").append(datas.length).toString()));
        }
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("update ");
        sqlBuilder.append(table.getName());
        sqlBuilder.append(" set");
        for (int i = 0; i < columnLength; i++) {
            String columnName = columnNames[i];
            Column column = table.getColumn(columnName);
            // On SQL Server an identity (INCREMENT) key column is left out of the set list,
            // because that database rejects assignments to identity columns. Other products and
            // other keys are set normally.
            if (getDataBaseProduct() != null && getDataBaseProduct().isSQLServer()
                    && column.isPrimaryKey()
                    && column.getPrimaryKey().getPkGenerator() == PK_Generator.INCREMENT) {
                continue;
            }
            Object data = datas[i];
            sqlBuilder.append(" ");
            sqlBuilder.append(columnName);
            // The operator text comes from the string form of Condition.Mode.EQUAL.
            sqlBuilder.append(Condition.Mode.EQUAL);
            sqlBuilder.append(JDBCUtils.parseColumnToString(column, data, dataBaseProduct,
                    getDataFilter()));
            sqlBuilder.append(",");
        }
        // Removes the comma that follows the last set item.
        sqlBuilder.deleteCharAt(sqlBuilder.length() - ",".length());
        if (!Obnotor.isNull(condition) && !condition.isEmpty()) {
            String conditionStr = condition.toString();
            if (conditionStr.length() > 0) {
                sqlBuilder.append(" ");
                sqlBuilder.append(condition);
            } else {
                obnotorLogger.warn("未提供正確有效的SQL操作條件");
            }
        } else {
            obnotorLogger.warn("未提供正確有效的SQL操作條件");
        }
        return executeUpdate(sqlBuilder.toString()).getEffectedRecords();
    }

    /**
     * Map form of the conditional update; the filtered map is split into aligned name and value
     * arrays before delegating.
     */
    public int updateByMap(Map<String, Object> dataMap, Condition condition) throws JDBCException {
        Map<String, Object> filteredMap = JDBCUtils.filterDataMapIgnoreNull(table, dataMap);
        String[] columnNames = new String[filteredMap.size()];
        Object[] datas = new Object[filteredMap.size()];
        int columnIndex = 0;
        for (Map.Entry<String, Object> entry : filteredMap.entrySet()) {
            columnNames[columnIndex] = entry.getKey();
            datas[columnIndex++] = entry.getValue();
        }
        return updateByArray(columnNames, datas, condition);
    }

    public int updateByObject(Object obj, Condition condition) throws JDBCException {
        return updateByMap(JDBCUtils.parseMap(table, obj), condition);
    }

    /**
     * Removes this table's entry from the operator's shared cache, using the upper-cased table
     * name as the key. It then drops the table reference and closes the statement and connection.
     * Afterwards getTable throws until changeTable sets a table again.
     */
    public void closeTable() throws JDBCException {
        dataBaseOperator.getTableCache().remove(table.getName().toUpperCase());
        table = null;
        closeStatement();
        closeConnection();
    }

    /**
     * Clears the operator's whole table cache, not only this table's entry.
     */
    public void cleanTableCache() {
        dataBaseOperator.getTableCache().clear();
    }

    public Table getCurrentTable() {
        return table;
    }

    /**
     * Closes the statement, then closeTable evicts the table and closes the statement and
     * connection.
     */
    public void cleanOperator() throws JDBCException {
        closeStatement();
        closeTable();
    }

    /**
     * Filter passed to every parseColumnToString call in this class. It delegates to
     * JDBCUtils.filterDate, so each column's value goes through that method before it is rendered
     * into SQL.
     */
    private DataFilter dataFilter = new DataFilter() {

        public Object filterDate(Column column, Object obj) {
            return JDBCUtils.filterDate(column, obj);
        }
    };

    /**
     * Subclasses can override this to change how values are filtered before they are rendered as
     * literals.
     */
    protected DataFilter getDataFilter() {
        return dataFilter;
    }

    /**
     * Updates many rows in one JDBC batch, each row identified by its own key column values.
     * Column metadata is resolved once, each row becomes its own update string added to the
     * thread's statement, and the batch then runs under a single commit. Returns the sum of the
     * per-statement counts from executeBatch.
     */
    public int updateBatchByArray(String[] columnNames, List<Object[]> columnValues)
            throws JDBCException {
        JDBCUtils.checkColumns(getTable(), columnNames);
        JDBCUtils.checkKeyColumns(table);
        Statement statement = getStatement();
        int columnIndex = 0;
        // Columns are looked up once so that the per-row loop can index them directly; an unknown
        // column stops the call before anything is queued.
        Column[] columns = new Column[columnNames.length];
        for (String columnName : columnNames) {
            Column currentColumn = table.getColumn(columnName);
            if (currentColumn == null) {
                obnotorLogger.error(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在",
                        columnName));
                throw new JDBCException(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在",
                        columnName));
            }
            columns[columnIndex++] = currentColumn;
        }
        int effect = 0;
        for (Object[] values : columnValues) {
            StringBuilder builder = new StringBuilder();
            builder.append("update ");
            builder.append(table.getName());
            builder.append(" set");
            Condition condition = new Condition();
            // The loop runs over the row's own length and takes the column name and metadata at
            // the same position.
            for (int i = 0; i < values.length; i++) {
                String columnName = columnNames[i];
                Column column = columns[i];
                Object value = values[i];
                if (column.isPrimaryKey()) {
                    if (Obnotor.isNull(value)) {
                        condition.addRuleByIs(columnName, value);
                    } else {
                        condition.addRuleByEqual(columnNames[i], value);
                    }
                    // On SQL Server an identity key is used only in the where rules and is skipped
                    // from the set list. Other keys are both matched and set to the same value.
                    if (getDataBaseProduct() != null && getDataBaseProduct().isSQLServer()
                            && column.getPrimaryKey().getPkGenerator() == PK_Generator.INCREMENT) {
                        continue;
                    }
                }
                builder.append(" ");
                builder.append(columnName);
                builder.append(Condition.Mode.EQUAL);
                builder.append(JDBCUtils.parseColumnToString(column, value, dataBaseProduct,
                        getDataFilter()));
                builder.append(",");
            }
            // A row without key columns would update the entire table, so the queued batch is
            // discarded and the call fails before anything runs.
            if (condition.isEmpty()) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error("待操作的數據中未包含任何所需的主鍵欄位");
                throw new JDBCException("待操作的數據中未包含任何所需的主鍵欄位");
            }

            // Drops the trailing comma after the last set item.
            builder.delete(builder.length() - ",".length(), builder.length());
            builder.append(" ");
            builder.append(condition);

            String sqlExpression = builder.toString();
            if (showSQL) {
                System.out.println(sqlExpression);
            }
            // A failed addBatch discards everything queued so far, so no partial batch remains on
            // the shared statement.
            try {
                statement.getStatement().addBatch(sqlExpression);
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        try {
            // initCommit and endCommit bracket the batch on the same connection. executeBatch runs
            // all queued updates, commit applies them together, and a failure rolls them back.
            JDBCUtils.initCommit(getConnection());
            int[] successArray = statement.getStatement().executeBatch();
            getConnection().getConnection().commit();
            // Example: counts {1, 1, 0} from three updates sum to 2 affected rows.
            for (int success : successArray) {
                effect += success;
            }
            return effect;
        } catch (SQLException ex) {
            // Any SQLException during execution or commit rolls back the batch's changes before it
            // is rethrown.
            JDBCUtils.rollback(getConnection());
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException("執行批量處理任務失敗", ex);
        } finally {
            // Runs on both success and failure, so the shared statement starts the next batch
            // empty and endCommit is always called.
            JDBCUtils.clearBatch(statement);
            JDBCUtils.endCommit(getConnection());
        }
    }

    /**
     * Uses all table columns in table order, so each Object[] must follow getColumnNames().
     */
    public int updateBatchByArray(List<Object[]> columnValues) throws JDBCException {
        return updateBatchByArray(getTable().getColumnNames(), columnValues);
    }

    /**
     * Map form of the batch update. The first map's key set fixes the columns for every row: a
     * later map missing a key contributes null for that column, and its extra keys are ignored. An
     * empty list returns 0 without touching the database.
     */
    public int updateBatchByMap(List<Map<String, Object>> dataMapList) throws JDBCException {
        if (dataMapList.isEmpty()) {
            return dataMapList.size();
        }
        JDBCUtils.checkKeyColumns(getTable());
        Statement statement = getStatement();
        // Only the first map's names are checked against the table; unknown names there fail
        // before any SQL is queued.
        Set<String> columnNameSet = dataMapList.get(0).keySet();
        String[] columnNames = new String[columnNameSet.size()];
        Column[] columns = new Column[columnNameSet.size()];
        int columnIndex = 0;
        for (String columnName : columnNameSet) {
            Column column = table.getColumn(columnName);
            if (Obnotor.isNull(column)) {
                obnotorLogger.error(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在",
                        columnName));
                throw new JDBCException(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在",
                        columnName));
            }
            columnNames[columnIndex] = columnName;
            columns[columnIndex++] = column;
        }
        int effect = 0;
        for (Map<String, Object> dataMap : dataMapList) {
            StringBuilder builder = new StringBuilder();
            builder.append("update ");
            builder.append(table.getName());
            builder.append(" set");
            Condition condition = new Condition();
            for (int i = 0; i < columns.length; i++) {
                String columnName = columnNames[i];
                Column column = columns[i];
                // A missing key reads as null here, which becomes an IS rule if the column is a
                // primary key.
                Object value = dataMap.get(columnName);
                if (column.isPrimaryKey()) {
                    if (Obnotor.isNull(value)) {
                        condition.addRuleByIs(columnName, value);
                    } else {
                        condition.addRuleByEqual(columnName, value);
                    }
                    if (getDataBaseProduct() != null && getDataBaseProduct().isSQLServer()
                            && column.getPrimaryKey().getPkGenerator() == PK_Generator.INCREMENT) {
                        continue;
                    }
                }
                builder.append(" ");
                builder.append(columnName);
                builder.append(Condition.Mode.EQUAL);
                builder.append(JDBCUtils.parseColumnToString(column, value, dataBaseProduct,
                        getDataFilter()));
                builder.append(",");
            }
            if (condition.isEmpty()) {
                obnotorLogger.error("待操作的數據中未包含任何所需的主鍵欄位");
                throw new JDBCException("待操作的數據中未包含任何所需的主鍵欄位");
            }

            builder.delete(builder.length() - ",".length(), builder.length());
            builder.append(" ");
            builder.append(condition);

            String sqlExpression = builder.toString();
            if (showSQL) {
                System.out.println(sqlExpression);
            }
            try {
                statement.getStatement().addBatch(sqlExpression);
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        try {
            JDBCUtils.initCommit(getConnection());
            int[] successArray = statement.getStatement().executeBatch();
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
     * Object form of the batch update. Fields of the list's element class are matched to table
     * columns once, and each object then yields one update that sets those columns and is
     * restricted by its key fields. An empty list, or one whose element class cannot be
     * determined, returns 0 with nothing executed.
     */
    public <T> int updateBatchByObject(List<T> objList) throws JDBCException {
        if (objList.isEmpty()) {
            return objList.size();
        }
        JDBCUtils.checkKeyColumns(getTable());
        Statement statement = getStatement();
        int effect = 0;
        Class<?> cls = CollectionUtils.getGenericType(objList);
        if (Obnotor.isNull(cls)) {
            return effect;
        }
        Set<Field> allFields = ClassUtils.getAllFields(cls);
        List<Field> relatFields = new ArrayList<Field>();
        List<Column> relatColumns = new ArrayList<Column>();
        List<Field> keyFields = new ArrayList<Field>();
        // Fields with no matching column are ignored. Key fields are also collected separately for
        // the where rules, and on SQL Server identity keys are kept out of the set list.
        for (Field field : allFields) {
            String columnName = JDBCUtils.getColumnNameByField(field);
            Column column = table.getColumn(columnName);
            if (column != null) {
                if (column.isPrimaryKey()) {
                    keyFields.add(field);

                    if (getDataBaseProduct() != null && getDataBaseProduct().isSQLServer()
                            && column.getPrimaryKey().getPkGenerator() == PK_Generator.INCREMENT) {
                        continue;
                    }
                }
                relatFields.add(field);
                relatColumns.add(column);
            }
        }
        // With no matching field there is no column to set, so the call fails before any SQL is
        // built.
        if (relatFields.isEmpty()) {
            obnotorLogger.error("待操作的數據中未包含配任何所需的欄位");
            throw new JDBCException("待操作的數據中未包含配任何所需的欄位");
        }
        for (T t : objList) {
            StringBuilder builder = new StringBuilder();
            builder.append("update ");
            builder.append(table.getName());
            builder.append(" set");
            Condition condition = new Condition();
            for (int i = 0; i < relatFields.size(); i++) {
                Field field = relatFields.get(i);
                Column relatColumn = relatColumns.get(i);
                Object value = null;
                try {
                    value = ClassUtils.isStatic(field) ? ClassUtils.getStaticFieldValue(cls, field)
                            : ClassUtils.getFieldValue(t, field);
                } catch (UtilException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("從對象實體中獲取值失敗",
                            cls.getName(), field.getName()), ex);
                }
                builder.append(" ");
                builder.append(relatColumn.getName());
                builder.append(Condition.Mode.EQUAL);
                builder.append(JDBCUtils.parseColumnToString(relatColumn, value, dataBaseProduct,
                        getDataFilter()));
                builder.append(",");
            }
            builder.delete(builder.length() - ",".length(), builder.length());
            builder.append(" ");
            // Key values are read per object, so each update targets its own row; a null key value
            // becomes an IS rule.
            for (Field keyField : keyFields) {
                Object keyValue = null;
                try {
                    keyValue = ClassUtils.isStatic(keyField) ? ClassUtils.getStaticFieldValue(cls,
                            keyField) : ClassUtils.getFieldValue(t, keyField);
                } catch (UtilException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("從對象實體中獲取值失敗",
                            cls.getName(), keyField.getName()), ex);
                }
                String keyColumnName = JDBCUtils.getColumnNameByField(keyField);
                if (Obnotor.isNull(keyValue)) {
                    condition.addRuleByIs(keyColumnName, keyValue);
                } else {
                    condition.addRuleByEqual(keyColumnName, keyValue);
                }
            }
            // If the element class has no key field, every update would be unrestricted, so the
            // call fails on the first object.
            if (condition.isEmpty()) {
                obnotorLogger.error("待操作的數據中未包含任何所需的主鍵欄位");
                throw new JDBCException("待操作的數據中未包含任何所需的主鍵欄位");
            }
            builder.append(condition);

            String sqlExpression = builder.toString();
            if (showSQL) {
                System.out.println(sqlExpression);
            }
            try {
                statement.getStatement().addBatch(sqlExpression);
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        try {
            JDBCUtils.initCommit(getConnection());
            int[] successArray = statement.getStatement().executeBatch();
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
     * Inserts many rows in one batch. Each Object[] holds values in columnNames order, rendered
     * with the column metadata resolved beforehand. No key columns are required, and the commit,
     * rollback and cleanup sequence is the same as in the batch updates. Returns the summed insert
     * counts.
     */
    public int insertBatchByArray(String[] columnNames, List<Object[]> columnValues)
            throws JDBCException {
        JDBCUtils.checkColumns(getTable(), columnNames);
        Statement statement = getStatement();
        int columnIndex = 0;
        Column[] columns = new Column[columnNames.length];
        for (String columnName : columnNames) {
            Column currentColumn = table.getColumn(columnName);
            if (currentColumn == null) {
                obnotorLogger.error(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在",
                        columnName));
                throw new JDBCException(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在",
                        columnName));
            }
            columns[columnIndex++] = currentColumn;
        }
        int effect = 0;
        for (Object[] values : columnValues) {
            StringBuilder builder = new StringBuilder();
            builder.append("insert into ");
            builder.append(table.getName());
            builder.append("(");
            builder.append(ArrayUtils.toString(columnNames));
            builder.append(")");

            builder.append(" values");
            builder.append("(");
            // Each value is rendered against the column at the same position in the resolved
            // metadata.
            for (int i = 0; i < values.length; i++) {
                builder.append(JDBCUtils.parseColumnToString(columns[i], values[i], dataBaseProduct,
                        getDataFilter()));
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - ",".length());
            builder.append(")");

            String sqlExpression = builder.toString();
            if (showSQL) {
                System.out.println(sqlExpression);
            }
            try {
                statement.getStatement().addBatch(sqlExpression);
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        try {
            JDBCUtils.initCommit(getConnection());
            int[] successArray = statement.getStatement().executeBatch();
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
     * Uses all table columns in table order for every row.
     */
    public int insertBatchByArray(List<Object[]> columnValues) throws JDBCException {
        return insertBatchByArray(getTable().getColumnNames(), columnValues);
    }

    /**
     * Map form of the batch insert. The first map's key set fixes the columns and their order for
     * every row, and a missing key passes null to parseColumnToString. An empty list returns 0.
     */
    public int insertBatchByMap(List<Map<String, Object>> dataMapList) throws JDBCException {
        if (dataMapList.isEmpty()) {
            return dataMapList.size();
        }
        Statement statement = getStatement();
        // Only the first map's names are checked against the table before any statement is queued.
        Set<String> columnNameSet = dataMapList.get(0).keySet();
        String[] columnNames = new String[columnNameSet.size()];
        Column[] columns = new Column[columnNameSet.size()];
        int columnIndex = 0;
        for (String columnName : columnNameSet) {
            Column column = table.getColumn(columnName);
            if (Obnotor.isNull(column)) {
                obnotorLogger.error(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在",
                        columnName));
                throw new JDBCException(ObnotorException.detailMessage("當前操作的欄位在數據表中不存在",
                        columnName));
            }
            columnNames[columnIndex] = columnName;
            columns[columnIndex++] = column;
        }
        int effect = 0;
        for (Map<String, Object> dataMap : dataMapList) {
            StringBuilder builder = new StringBuilder();
            builder.append("insert into ");
            builder.append(table.getName());
            builder.append("(");
            builder.append(ArrayUtils.toString(columnNames));
            builder.append(")");

            builder.append(" values");
            builder.append("(");
            for (int i = 0; i < columns.length; i++) {
                builder.append(JDBCUtils.parseColumnToString(columns[i],
                        dataMap.get(columnNames[i]), dataBaseProduct, getDataFilter()));
                builder.append(",");
            }
            builder.deleteCharAt(builder.length() - ",".length());
            builder.append(")");

            String sqlExpression = builder.toString();
            if (showSQL) {
                System.out.println(sqlExpression);
            }
            try {
                statement.getStatement().addBatch(sqlExpression);
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        try {
            JDBCUtils.initCommit(getConnection());
            int[] successArray = statement.getStatement().executeBatch();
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
     * Object form of the batch insert. Fields of the element class that match table columns are
     * found once, and each object then gets its own column and value lists, because columns may be
     * dropped per object. An empty list or an element class that cannot be determined returns 0.
     */
    public <T> int insertBatchByObject(List<T> objList) throws JDBCException {
        if (objList.isEmpty()) {
            return objList.size();
        }
        Statement statement = getStatement();
        int effect = 0;
        Class<?> cls = CollectionUtils.getGenericType(objList);
        if (Obnotor.isNull(cls)) {
            return effect;
        }
        Set<Field> allFields = ClassUtils.getAllFields(cls);
        List<Field> relatFields = new ArrayList<Field>();
        List<Column> relatColumns = new ArrayList<Column>();

        for (Field field : allFields) {
            String columnName = JDBCUtils.getColumnNameByField(field);
            Column column = getTable().getColumn(columnName);
            if (column != null) {
                relatFields.add(field);
                relatColumns.add(column);
            }
        }
        if (relatFields.isEmpty()) {
            obnotorLogger.error("待操作的數據中未包含配任何所需的欄位");
            throw new JDBCException("待操作的數據中未包含配任何所需的欄位");
        }

        // The placeholders {0}, {1} and {2} receive the table name, the column list and the value
        // list through ObnotorText.format.
        String sqlTemplate = "insert into {0} ({1}) values ({2})";
        StringBuilder columnNames = new StringBuilder();
        StringBuilder columnValues = new StringBuilder();
        for (T t : objList) {
            // Both builders are reused across objects and emptied here, so one object's columns
            // never carry into the next.
            columnNames.setLength(0);
            columnValues.setLength(0);
            for (int i = 0; i < relatFields.size(); i++) {
                Field field = relatFields.get(i);
                Column relatColumn = relatColumns.get(i);
                Object value = null;
                try {
                    value = ClassUtils.isStatic(field) ? ClassUtils.getStaticFieldValue(cls, field)
                            : ClassUtils.getFieldValue(t, field);
                } catch (UtilException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new JDBCException(ObnotorException.detailMessage("從對象實體中獲取值失敗",
                            cls.getName(), field.getName()), ex);
                }
                // an auto-increment key without a value is left out of the insert
                if (value != null
                        || (!relatColumn.isPrimaryKey() || relatColumn.getPrimaryKey()
                                .getPkGenerator() != PK_Generator.INCREMENT)) {
                    // Commas are written only between entries, because the skip rule means the
                    // first kept column is not always the first field.
                    if (columnNames.length() > 0) {
                        columnNames.append(",");
                    }
                    columnNames.append(relatColumn.getName());
                    if (columnValues.length() > 0) {
                        columnValues.append(",");
                    }
                    columnValues.append(JDBCUtils.parseColumnToString(relatColumn, value,
                            getDataBaseProduct(), getDataFilter()));
                }
            }
            // Example: with fields id, an INCREMENT key, and name, an object whose id is null
            // produces a column list of name only, while one with id 7 lists both id and name with
            // both literals.
            String sqlExpression = ObnotorText.format(sqlTemplate, table.getName(), columnNames,
                    columnValues);
            if (showSQL) {
                System.out.println(sqlExpression);
            }
            try {
                statement.getStatement().addBatch(sqlExpression);
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        try {
            JDBCUtils.initCommit(getConnection());
            int[] successArray = statement.getStatement().executeBatch();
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
     * Runs the given SQL strings as one batch under a single commit on the thread's statement and
     * returns the driver's per-statement counts unchanged. On failure the batch is rolled back,
     * and it is cleared in every case.
     */
    public int[] executeBatch(String... sqlExpressions) throws JDBCException {
        Statement statement = getStatement();
        int[] successArray = null;
        for (String sqlExpression : sqlExpressions) {
            if (showSQL) {
                System.out.println(sqlExpression);
            }
            try {
                statement.getStatement().addBatch(sqlExpression);
            } catch (SQLException ex) {
                JDBCUtils.clearBatch(statement);
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new JDBCException("添加批量處理任務失敗", ex);
            }
        }
        try {
            JDBCUtils.initCommit(getConnection());
            successArray = statement.getStatement().executeBatch();
            getConnection().getConnection().commit();
        } catch (SQLException ex) {
            JDBCUtils.rollback(getConnection());
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException("執行批量處理任務失敗", ex);
        } finally {
            JDBCUtils.clearBatch(statement);
            JDBCUtils.endCommit(getConnection());
        }
        // Reached only when execution and commit succeeded.
        return successArray;
    }

    public boolean isShowSQL() {
        return showSQL;
    }

    public void setShowSQL(boolean showSQL) {
        this.showSQL = showSQL;
    }

    /**
     * Returns the current connection, fetching a new one from the DataBaseOperator when there is
     * none, when it wraps no JDBC connection, or when it reports closed. Most operations call this
     * rather than reading the field, so a dropped connection is replaced without the caller
     * noticing.
     */
    public Connection getConnection() throws JDBCException {
        if (connection == null || (connection.getConnection() == null)
                || connection.isClosed()) {
            this.connection = dataBaseOperator.getConnection();
        }
        return connection;
    }

    /**
     * Runs an already built statement wrapper. A PreparedStatement executes with its bound SQL,
     * and any other statement executes the wrapper's SQL text. The affected row count is returned
     * inside an UpdateResult together with the connection.
     */
    protected UpdateResult executeUpdate(Statement statement) throws JDBCException {
        if (showSQL) {
            System.out.println(statement.getSqlExpression());
        }
        int effectedRecords = 0;
        try {
            effectedRecords = statement.getStatement() instanceof PreparedStatement ? ((PreparedStatement) statement
                    .getStatement()).executeUpdate() : statement.getStatement().executeUpdate(
                    statement.getSqlExpression());
        } catch (SQLException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException(ObnotorException.detailMessage("更新資料庫失敗",
                    statement.getSqlExpression()), ex);
        }
        return new UpdateResult(getConnection(), statement, effectedRecords);
    }

    /**
     * Query counterpart of the wrapper form; the returned QueryResult carries an open result set
     * that the caller must close.
     */
    protected QueryResult executeQuery(Statement statement) throws JDBCException {
        if (showSQL) {
            System.out.println(statement.getSqlExpression());
        }
        ResultSet resultSet = null;
        try {
            resultSet = statement.getStatement() instanceof PreparedStatement ? ((PreparedStatement) statement
                    .getStatement()).executeQuery() : statement.getStatement().executeQuery(
                    statement.getSqlExpression());
        } catch (SQLException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException(ObnotorException.detailMessage("查詢資料庫失敗",
                    statement.getSqlExpression()), ex);
        }
        return new QueryResult(connection, statement, resultSet);
    }

    /**
     * Runs an update SQL string on the statement from getStatement(String) and returns the
     * affected row count in an UpdateResult. When showSQL is set the text is printed first, so it
     * appears even if execution fails.
     */
    public UpdateResult executeUpdate(String sqlExpression) throws JDBCException {
        if (showSQL) {
            System.out.println(sqlExpression);
        }
        Statement statement = getStatement(sqlExpression);
        int effectedRecords = 0;
        try {
            effectedRecords = statement.getStatement() instanceof PreparedStatement ? ((PreparedStatement) statement
                    .getStatement()).executeUpdate() : statement.getStatement().executeUpdate(
                    sqlExpression);
        } catch (SQLException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException(ObnotorException.detailMessage("更新資料庫失敗", sqlExpression), ex);
        }
        return new UpdateResult(connection, statement, effectedRecords);
    }

    /**
     * Runs a query string on the thread's statement. The caller owns the result set inside the
     * returned QueryResult and must close it; the next statement executed on this thread's
     * statement also closes it.
     */
    public QueryResult executeQuery(String sqlExpression) throws JDBCException {
        if (showSQL) {
            System.out.println(sqlExpression);
        }
        Statement statement = getStatement(sqlExpression);
        ResultSet resultSet = null;
        try {
            resultSet = statement.getStatement() instanceof PreparedStatement ? ((PreparedStatement) statement
                    .getStatement()).executeQuery() : statement.getStatement().executeQuery(
                    sqlExpression);
        } catch (SQLException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new JDBCException(ObnotorException.detailMessage("查詢資料庫失敗", sqlExpression), ex);
        }
        return new QueryResult(connection, statement, resultSet);
    }
}
