package obnotor.jdbc;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

/**
 * Operations on one configured database; connections come from getConnection or an injected
 * DataSource.
 */
public interface DataBaseOperator {

    /**
     * supply a connection object on time
     * 
     * @return a connection object
     * @throws JDBCException
     *             get connection failed exception
     */
    public Connection getConnection() throws JDBCException;

    /**
     * test this DataBaseOperator's attribute named showSQL
     * 
     * @return the value of showSQL
     */
    public boolean isShowSQL();

    /**
     * set the value for showSQL attributed
     * 
     * @param showSQL
     *            the specified value for showSQL attribute
     */
    public void setShowSQL(boolean showSQL);

    /**
     * the cache table
     * 
     * @return the cache table instance
     * @see Map
     */
    public Map<String, Table> getTableCache();

    /**
     * analyze the table from the table name argument and any a table is not
     * exist to return.
     * 
     * @description will be analyze table from database, if the table does not
     *              exist in the database, the method will return a null.
     * @param tableName
     *            a table name
     * @return the table with all of columns, comments and primary key
     * @throws JDBCException
     *             find table failed
     */
    public Table analyzeTable(String tableName) throws JDBCException;

    /**
     * analyze the table from the table name argument and any a table is not
     * exist to return.
     * 
     * @description will be analyze table from database, if the table does not
     *              exist in the database, the method will return a null.
     * @param modelClass
     *            a class of object represented a entity correlation table
     * @return the table with all of columns, comments and primary key
     * @throws JDBCException
     *             find table failed
     */
    public Table analyzeTable(Class<?> modelClass) throws JDBCException;

    /**
     * analyze the table from the table name argument and any a table is not
     * exist to return.
     * 
     * @description will be analyze table from database, if the table does not
     *              exist in the database, the method will return a null.
     * @param tableName
     *            - a table name
     * @param connection
     *            a connection instance of JDBC
     * @return the table with all of columns, comments and primary key
     * @throws JDBCException
     *             find table failed
     */
    public Table analyzeTable(String tableName, Connection connection) throws JDBCException;

    /**
     * open a table on time
     * 
     * @param modelClass
     *            a model class of table entity
     * @return a table operator
     * @throws JDBCException
     *             open table failed exception
     */
    public TableOperator openTable(Class<?> modelClass) throws JDBCException;

    /**
     * open a table on time
     * 
     * @param tableName
     *            a table name
     * @return a table operator
     * @throws JDBCException
     *             open table failed exception
     */
    public TableOperator openTable(String tableName) throws JDBCException;

    /**
     * test this database instance name by this method for this package
     * <ul>
     * <li>ORACLE("Oracle")
     * <li>SQL_SERVER("Microsoft SQL Server")
     * <li>DB2("IBM DB2")
     * <li>MYSQL("MySQL")
     * <li>ACCESS("Microsoft Access")
     * <li>DERBY("Apache Derby")
     * <li>H2("H2")
     * <li>HSQL("HyperSQL")
     * <li>INFORMIX("Informix")
     * <li>POSTGRESQL("PostgreSQL")
     * <li>SYBASE("Sybase")
     * <li>OTHER("Other")
     * </ul>
     * 
     * @return value of DataBaseProduct
     * @throws JDBCException
     *             get data base product failed
     * @see DataBaseProduct
     */
    public DataBaseProduct getDataBaseProduct() throws JDBCException;

    /**
     * execute the SQL for a query
     * 
     * @param sql
     *            the standard SQL string
     * @return the result of the query
     * @see QueryResult
     * @see {@link #executeUpdate(String)}
     */
    public abstract QueryResult executeQuery(String sql) throws JDBCException;

    /**
     * execute the SQL for a update(insert/update/delete etc.)
     * 
     * @param sql
     *            the standard SQL string
     * @return the result of the update
     * @see UpdateResult
     * @see {@link #executeQuery(String)}
     */
    public abstract UpdateResult executeUpdate(String sql) throws JDBCException;

    /**
     * supply a Statement that will be execute SQL script
     * 
     * @param con
     *            the specified connection
     * @param sql
     *            the standard SQL string
     * @return the statement of JDBC
     * @throws JDBCException
     *             the access database exception
     * @see Statement
     */
    public Statement getStatement(Connection con, String sql) throws JDBCException;

    /**
     * execute the specified SQL array for a database
     * 
     * @param sqls
     *            the array of SQL
     * @return a array of any SQL execution
     * @throws JDBCException
     *             access database exception
     */
    public int[] executeBatch(String... sqls) throws JDBCException;

    /**
     * Runs a query and returns each row as a Record.
     */
    public List<Record> findResultListOfRecord(String sql) throws JDBCException;

    /**
     * Runs a query and returns each row as a map from column label to value.
     */
    public List<Map<String, Object>> findResultListOfMap(String sql) throws JDBCException;

    /**
     * Runs a query and maps each row onto a new instance of beanClass.
     */
    public <T> List<T> findResultListOfObject(String sql, Class<T> beanClass) throws JDBCException;

    /**
     * Returns a row count derived from the given SQL.
     */
    public int getAmountOfRowsBySQL(String sql) throws JDBCException;

    /**
     * get the specified DataSource instance on time
     * 
     * @return a DataSource instance
     * @throws JDBCException
     *             get data source instance failed
     */
    public DataSource getDataSource() throws JDBCException;

    /**
     * supply all of table names of the database from a selected family by
     * attribute schema(or catalog) of DataBaseOperator
     * 
     * @return a set that it has names of all tables
     * @throws JDBCException
     *             get all table names failed
     */
    public Set<String> getAllTableNames() throws JDBCException;

    /**
     * supply all of table names of the database from a selected family by
     * attribute schema(or catalog) of DataBaseOperator
     * 
     * @param connection
     *            the link of database
     * @return a set that it has names of all tables
     * @throws JDBCException
     *             get all table names failed
     */
    public Set<String> getAllTableNames(Connection connection) throws JDBCException;
}
