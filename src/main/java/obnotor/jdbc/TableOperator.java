/*
 * Declares the data-access contract the rest of the package works against: an operator bound to
 * one current table, chosen through changeTable by name or entity class, runs reads and writes
 * against it. Reads come in four result shapes (Object[] rows, name-to-value maps, Record and
 * entity objects), each as a single row by key, a List or a Page. The overloads of each read drop
 * columns, Condition or Ordinal from the fullest form. Writes cover insert, update and delete by
 * array, map or object, plus batches, while raw SQL goes through executeQuery, executeUpdate and
 * executeBatch, and the close methods release table, statement, connection and database.
 */
package obnotor.jdbc;

import java.util.List;
import java.util.Map;

import obnotor.jdbc.sql.Condition;
import obnotor.jdbc.sql.Ordinal;
import obnotor.web.Page;

/**
 * Apart from getDataBaseProduct, getTable, isShowSQL and setShowSQL, each method here declares
 * JDBCException in its signature, so nearly every call on an operator has to account for it.
 */
public interface TableOperator { 
	
	/**
	 * Returns a TableOperator rather than void, so a table switch can be chained straight into the
	 * next call, as in changeTable("t").findResultListOfRecord().
	 */
	TableOperator changeTable(String tableName) throws JDBCException;
	
	/**
	 * Same switch, with the table identified by a class instead of a name.
	 */
	TableOperator changeTable(Class<?> EntityClass) throws JDBCException;
	
	Connection getConnection() throws JDBCException;
	
	DataBaseProduct getDataBaseProduct();
	
	Table getTable();
	
	/**
	 * Read half of the showSQL flag; setShowSQL below is its write half.
	 */
	boolean isShowSQL();
	
	void setShowSQL(boolean showSQL);
	
	/**
	 * Raw-SQL entry points take a complete SQL string instead of building a query from columns,
	 * Condition and Ordinal.
	 */
	QueryResult executeQuery(String sql) throws JDBCException;
	
	/**
	 * The UpdateResult returned can carry a Connection and Statement alongside the affected count,
	 * and its closeAll, closeStatement and closeConnection release them, so a caller holding the
	 * result also holds those resources.
	 */
	UpdateResult executeUpdate(String sql) throws JDBCException;
	
	/**
	 * Hands back a Statement for the SQL rather than a result, leaving execution to the caller.
	 */
	Statement getStatement(String sql) throws JDBCException;

	/**
	 * Looks up a single row by key, where keyIndex picks the primary key column (from 0) the key
	 * is matched against; overloads without keyIndex use the first one.
	 */
	Object[] findUniqueResultOfArray(String[] columns, Object key, int keyIndex) throws JDBCException;
	
	Object[] findUniqueResultOfArray(String[] columns, Object key) throws JDBCException;
	
	Object[] findUniqueResultOfArray(Object key) throws JDBCException;
	
	Object[] findUniqueResultOfArray(Object key, int keyIndex) throws JDBCException;
	
	Map<String,Object> findUniqueResultOfMap(String[] columns, Object key,	int keyIndex) throws JDBCException;
	
	Map<String,Object> findUniqueResultOfMap(Object key, int keyIndex) throws JDBCException;

	Map<String,Object> findUniqueResultOfMap(String[] columns, Object key) throws JDBCException;
	
	Map<String,Object> findUniqueResultOfMap(Object key) throws JDBCException;
	
	Record findUniqueRecord(String[] columns, Object key, int keyIndex) throws JDBCException;

	Record findUniqueRecord(Object key, int keyIndex) throws JDBCException;
	
	Record findUniqueRecord(String[] columns, Object key) throws JDBCException;
	
	Record findUniqueRecord(Object key) throws JDBCException;

	<T> T findUniqueResultOfObject(Class<T> t, Object key, int keyIndex) throws JDBCException;
	
	<T> T findUniqueResultOfObject(Object key, int keyIndex) throws JDBCException;
			
	<T> T findUniqueResultOfObject(Class<T> t, Object key) throws JDBCException;
	
	<T> T findUniqueResultOfObject(Object key) throws JDBCException;
	
	<T> List<T> findResultListOfObject(Class<T> t) throws JDBCException;

	<T> List<T> findResultListOfObject() throws JDBCException;
	
	<T> List<T> findResultListOfObject(Class<T> t, Condition condition) throws JDBCException;
	
	<T> List<T> findResultListOfObject(Condition condition) throws JDBCException;
	
	<T> List<T> findResultListOfObject(Class<T> t, Ordinal ordinal) throws JDBCException;
	
	<T> List<T> findResultListOfObject(Ordinal ordinal) throws JDBCException;
	
	<T> List<T> findResultListOfObject(Class<T> t, Condition condition, Ordinal ordinal) throws JDBCException;
	
	<T> List<T> findResultListOfObject(Condition condition, Ordinal ordinal) throws JDBCException;

	<T> Page<T> findPageOfObject(Class<T> t, Condition condition, Ordinal ordinal, Page<T> page) throws JDBCException;
	
	<T> Page<T> findPageOfObject(Class<T> t, Page<T> page) throws JDBCException;

	<T> Page<T> findPageOfObject(Page<T> page) throws JDBCException;

	<T> Page<T> findPageOfObject(Class<T> t, Condition condition, Page<T> page) throws JDBCException;

	<T> Page<T> findPageOfObject(Condition condition, Page<T> page) throws JDBCException;
	
	<T> Page<T> findPageOfObject(Class<T> t, Ordinal ordinal, Page<T> page) throws JDBCException;

	<T> Page<T> findPageOfObject(Ordinal ordinal, Page<T> page) throws JDBCException;
	
	<T> Page<T> findPageOfObject(Condition condition, Ordinal ordinal, Page<T> page) throws JDBCException;

	/**
	 * Only Record-list overload that takes SQL text; every other findResultListOfRecord form
	 * describes the query with columns, Condition and Ordinal.
	 */
	List<Record> findResultListOfRecord(String custom_sql) throws JDBCException;
	
	List<Record> findResultListOfRecord() throws JDBCException;
	
	List<Record> findResultListOfRecord(Condition condition) throws JDBCException;
	
	List<Record> findResultListOfRecord(Ordinal ordinal) throws JDBCException;
	
	List<Record> findResultListOfRecord(Condition condition, Ordinal ordinal) throws JDBCException;
	
	List<Record> findResultListOfRecord(String[] columns) throws JDBCException;
	
	List<Record> findResultListOfRecord(String[] columns, Condition condition) throws JDBCException;
	
	List<Record> findResultListOfRecord(String[] columns, Ordinal ordinal)throws JDBCException;
	
	List<Record> findResultListOfRecord( String[] columns, Condition condition, Ordinal ordinal) throws JDBCException;

	/**
	 * Fullest Record paging form: the caller passes a Page<Record> and a Page<Record> comes back,
	 * and each shorter overload below leaves out columns, Condition or Ordinal.
	 */
	Page<Record> findPageOfRecord( String[] columns, Condition condition, Ordinal ordinal, Page<Record> page) throws JDBCException;
	
	Page<Record> findPageOfRecord(Page<Record> page) throws JDBCException;

	Page<Record> findPageOfRecord(Condition condition, Page<Record> page) throws JDBCException;

	Page<Record> findPageOfRecord(Ordinal ordinal, Page<Record> page) throws JDBCException;
	
	Page<Record> findPageOfRecord(Condition condition, Ordinal ordinal, Page<Record> page) throws JDBCException;

	Page<Record> findPageOfRecord(String[] columns, Page<Record> page) throws JDBCException;
	
	Page<Record> findPageOfRecord(String[] columns, Condition condition, Page<Record> page) throws JDBCException;

	Page<Record> findPageOfRecord(String[] columns, Ordinal ordinal, Page<Record> page) throws JDBCException;
	
	/**
	 * Object[] lists mirror the map lists overload for overload, eight forms from the full
	 * (columns, Condition, Ordinal) down to no arguments.
	 */
	List<Object[]> findResultListOfArray(String[] columns, Condition condition, Ordinal ordinal) throws JDBCException;

	List<Object[]> findResultListOfArray(String[] columns, Condition condition) throws JDBCException; 

	List<Object[]> findResultListOfArray(String[] columns, Ordinal ordinal) throws JDBCException;

	List<Object[]> findResultListOfArray(String[] columns) throws JDBCException;

	List<Object[]> findResultListOfArray(Condition condition, Ordinal ordinal) throws JDBCException;

	List<Object[]> findResultListOfArray(Condition condition) throws JDBCException;

	List<Object[]> findResultListOfArray(Ordinal ordinal) throws JDBCException;

	List<Object[]> findResultListOfArray() throws JDBCException;

	/**
	 * Page counterpart of the array lists, with the same eight combinations, each ending in a
	 * Page<Object[]> that is also the return type.
	 */
	Page<Object[]> findPageOfArray(String[] columns, Condition condition, Ordinal ordinal, Page<Object[]> page) throws JDBCException;

	Page<Object[]> findPageOfArray(String[] columns, Condition condition,Page<Object[]> page) throws JDBCException;

	Page<Object[]> findPageOfArray(String[] columns, Ordinal ordinal,Page<Object[]> page) throws JDBCException;

	Page<Object[]> findPageOfArray(String[] columns, Page<Object[]> page) throws JDBCException;

	Page<Object[]> findPageOfArray(Condition condition, Ordinal ordinal,Page<Object[]> page) throws JDBCException;

	Page<Object[]> findPageOfArray(Condition condition, Page<Object[]> page) throws JDBCException;

	Page<Object[]> findPageOfArray(Ordinal ordinal, Page<Object[]> page) throws JDBCException;

	Page<Object[]> findPageOfArray(Page<Object[]> page) throws JDBCException;
	
	List<Map<String, Object>> findResultListOfMap(String[] columns,Condition condition, Ordinal ordinal) throws JDBCException;

	List<Map<String, Object>> findResultListOfMap(String[] columns,	Condition condition) throws JDBCException;

	List<Map<String, Object>> findResultListOfMap(String[] columns,	Ordinal ordinal) throws JDBCException;

	List<Map<String, Object>> findResultListOfMap(String[] columns) throws JDBCException;

	List<Map<String, Object>> findResultListOfMap(Condition condition,Ordinal ordinal) throws JDBCException;

	List<Map<String, Object>> findResultListOfMap(Condition condition) throws JDBCException;

	List<Map<String, Object>> findResultListOfMap(Ordinal ordinal) throws JDBCException;

	List<Map<String, Object>> findResultListOfMap() throws JDBCException;
	
	/**
	 * Map paging follows the same eight-way pattern as array paging, with Page<Map<String,
	 * Object>> in and out.
	 */
	Page<Map<String, Object>> findPageOfMap(String[] columns,Condition condition, Ordinal ordinal, Page<Map<String, Object>> page) throws JDBCException;

	Page<Map<String, Object>> findPageOfMap(String[] columns,Condition condition, Page<Map<String, Object>> page) throws JDBCException;

	Page<Map<String, Object>> findPageOfMap(String[] columns,Ordinal ordinal, Page<Map<String, Object>> page) throws JDBCException;

	Page<Map<String, Object>> findPageOfMap(String[] columns,Page<Map<String, Object>> page) throws JDBCException;

	Page<Map<String, Object>> findPageOfMap(Condition condition,Ordinal ordinal, Page<Map<String, Object>> page) throws JDBCException;

	Page<Map<String, Object>> findPageOfMap(Condition condition,Page<Map<String, Object>> page) throws JDBCException;

	Page<Map<String, Object>> findPageOfMap(Ordinal ordinal,Page<Map<String, Object>> page) throws JDBCException;

	Page<Map<String, Object>> findPageOfMap(Page<Map<String, Object>> page) throws JDBCException;
	
	/**
	 * Counts rows of the current table; the Condition overload narrows the count and
	 * getAmountOfRowsBySQL takes SQL text instead.
	 */
	int getAmountOfRows() throws JDBCException;

	@Deprecated
	int getAmountOfRows(String sql) throws JDBCException;

	int getAmountOfRows(Condition condition) throws JDBCException;

	int getAmountOfRowsBySQL(String sql) throws JDBCException;

	/**
	 * Insert and update methods return a plain int, while executeUpdate returns an UpdateResult
	 * holding a Connection and Statement, so these signatures hand the caller nothing to close.
	 */
	int insertByArray(String[] columns, Object[] values)throws JDBCException;

	int insertByArray(Object[] values) throws JDBCException;

	int insertByMap(Map<String, Object> values) throws JDBCException;

	int insertByObject(Object object) throws JDBCException;

	/**
	 * The key and keyIndex arguments mirror the single-row find methods above.
	 */
	int deleteByKey(Object key, int keyIndex) throws JDBCException;

	int deleteByKey(Object key) throws JDBCException;
	
	/**
	 * Targets rows through a Condition instead of one key; it is the same Condition type the find
	 * and count methods take.
	 */
	int deleteByCondition(Condition condition) throws JDBCException;

	int deleteByObject(Object object) throws JDBCException;

	int updateByArray(String[] columns, Object[] values) throws JDBCException;

	int updateByArray(Object[] values) throws JDBCException;

	int updateByMap(Map<String, Object> values) throws JDBCException;

	int updateByObject(Object object) throws JDBCException;
	
	/**
	 * Condition-taking update overloads pick the target rows through the Condition, while the
	 * forms above take only the values or an object.
	 */
	int updateByArray(String[] columns, Object[] values, Condition condition) throws JDBCException;

	int updateByMap(Map<String, Object> values, Condition condition) throws JDBCException;

	int updateByObject(Object object, Condition condition) throws JDBCException;

	/**
	 * Batch forms take one List element per row, as Object[], Map or entity object, and return a
	 * single int for the whole batch.
	 */
	int updateBatchByArray(String[] columns, List<Object[]> list)throws JDBCException;

	int updateBatchByArray(List<Object[]> list)throws JDBCException;

	int updateBatchByMap(List<Map<String, Object>> list)throws JDBCException;

	<T> int updateBatchByObject(List<T> list) throws JDBCException;

	int insertBatchByArray(String[] columns, List<Object[]> list)throws JDBCException;

	int insertBatchByArray(List<Object[]> list) throws JDBCException;

	int insertBatchByMap(List<Map<String, Object>> list)throws JDBCException;

	<T> int insertBatchByObject(List<T> list) throws JDBCException;

	/**
	 * Varargs, so a call with no arguments passes an empty array rather than null; it returns
	 * int[], unlike the batch insert and update methods, which return one int.
	 */
	int[] executeBatch(String... sqls) throws JDBCException;

	/**
	 * Table, connection, statement and database each get their own close method, so a caller can
	 * release one level without the others, and each can throw JDBCException.
	 */
	void closeTable() throws JDBCException;

	void closeConnection() throws JDBCException;

	void closeStatement() throws JDBCException;

	void closeDataBase() throws JDBCException;

	
}
