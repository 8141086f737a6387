package obnotor.jdbc.pool;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.file.FileOperator;
import obnotor.jdbc.Column;
import obnotor.jdbc.JDBCException;
import obnotor.jdbc.JDBCUtils;
import obnotor.jdbc.QueryResult;
import obnotor.jdbc.Table;
import obnotor.security.ObnotorSecurity;
import obnotor.text.property.ParserFactory;
import obnotor.text.property.PropertyMap;
import obnotor.text.property.PropertyParser;
import org.dom4j.Element;
import obnotor.util.ClassUtils;
import obnotor.util.SystemUtils;
import obnotor.web.context.WebContext;
import obnotor.web.log4j.ObnotorLogger;

/**
 * <code>PooledJDBCUtils</code><br>
 * 關於連接池資料庫操作的工具類<br>
 * 
 */
public class PooledJDBCUtils {
	/**
	 * Apache Log4j日志對象
	 */
	@SuppressWarnings("rawtypes")
	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(PooledJDBCUtils.class);
	
	/**
	 * 判斷記錄集是否還有下一條記錄
	 * 
	 * @param queryResult
	 * @return
	 * @throws PooledJDBCException
	 */
	protected static boolean hasNext(QueryResult queryResult) throws PooledJDBCException {
		// Advances the cursor by one row as a side effect, so every call consumes a row. A null
		// result set counts as having no further rows.
		try {
			if (queryResult.getResultSet()!=null && queryResult.getResultSet().next()) {
				return true;
			}
			return false;
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			// The SQLException is logged here and then wrapped, so callers see only
			// PooledJDBCException.
			throw new PooledJDBCException("\u7d50\u679c\u8a18\u9304\u96c6\u904a\u6a19\u5411\u5f8c\u79fb\u52d5\u5931\u6557", ex);
		}
	}
	
	/**
	 * 定位記錄集的光標
	 * 
	 * @param queryResult
	 * @param rowNum
	 * @return
	 * @throws PooledJDBCException
	 */
	protected static boolean absoluteCursor(QueryResult queryResult, int rowNum) throws PooledJDBCException {
		// The row number follows JDBC absolute(): 1 is the first row, and negative values count
		// back from the last row. A forward-only result set makes the driver throw, which is
		// wrapped below.
		try {
			return queryResult.getResultSet().absolute(rowNum);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new PooledJDBCException(ObnotorException.detailMessage("\u5b9a\u4f4d\u8a18\u9304\u96c6?\u904a\u6a19\u4f4d\u7f6e\u5931\u6557", String.valueOf(rowNum)), ex);
		}
	}
	
	/************************************      從記錄集中根據當前的資料庫表名及欄位名稱取得強類型的值      ************************************/

	/**
	 * 根據資料庫攔位名稱從記錄集中當前行提取<code>Object</code>類型的值
	 * 
	 * @param table
	 * @param queryResult
	 * @param columnName
	 * @return
	 * @throws PooledJDBCException
	 */
	public static Object getObjectFromResultSet(Table table, QueryResult queryResult, String columnName) throws PooledJDBCException {
		// Reads the current row's value, choosing the typed getter from the column's declared
		// DataType in the table description.
		Object columnValue;
		try {
			// The generic getObject is used whenever the table is null, the column is not
			// described in it, or the stored value is SQL NULL. This order means a NULL never
			// comes back as 0 or false from a primitive getter; the caller gets null instead.
			if (table!=null && table.getColumn(columnName)!=null && queryResult.getResultSet().getObject(columnName)!=null) {
				Column column = table.getColumn(columnName);
				Column.DataType dataType = column.getType();
				// A described column without a type still yields a value, via getObject, after a
				// warning is logged.
				if (dataType==null) {
					obnotorLogger.warn(ObnotorException.detailMessage("\u4e0d\u652f\u6301\u7684\u8cc7\u6599\u5eab\u6b04\u4f4d\u985e\u578b", columnName));
					columnValue = queryResult.getResultSet().getObject(columnName);
				} else {
					switch (dataType) {
					// The primitive getters are boxed into wrapper objects when assigned to
					// columnValue.
					case BIT: columnValue = queryResult.getResultSet().getBoolean(columnName);break;		
					case TINYINT: columnValue = queryResult.getResultSet().getByte(columnName);break;
					case SMALLINT: columnValue = queryResult.getResultSet().getShort(columnName);break;
					case INTEGER: columnValue = queryResult.getResultSet().getInt(columnName);break;
					case BIGINT: columnValue = queryResult.getResultSet().getLong(columnName);break;
					case FLOAT: columnValue = queryResult.getResultSet().getDouble(columnName);break;
					case REAL: columnValue = queryResult.getResultSet().getFloat(columnName);break;
					case DOUBLE: columnValue = queryResult.getResultSet().getDouble(columnName);break;
					case NUMERIC: columnValue = queryResult.getResultSet().getBigDecimal(columnName);break;
					case DECIMAL: columnValue = queryResult.getResultSet().getBigDecimal(columnName);break;
					case CHAR: {
						String val = queryResult.getResultSet().getString(columnName);
						// Only the first character of a CHAR value is kept. For example, "AB"
						// yields 'A', and an empty or null string yields null.
						columnValue = (!Obnotor.isNull(val) && val.length()>0)?Character.valueOf(val.charAt(0)):null; //在Java中取char的方法最好是先取為String，再轉為char
						break;
					}
					case VARCHAR: columnValue = queryResult.getResultSet().getString(columnName);break;
					case LONGVARCHAR: columnValue = queryResult.getResultSet().getString(columnName);break;
					case DATE: columnValue = queryResult.getResultSet().getDate(columnName);break;
					case TIME: columnValue = queryResult.getResultSet().getTime(columnName);break;
					case TIMESTAMP: columnValue = queryResult.getResultSet().getTimestamp(columnName);break;
					// The binary types are returned as streams. These streams are tied to the open
					// result set, so they must be read before it is closed.
					case BINARY: columnValue = queryResult.getResultSet().getBinaryStream(columnName);break;
					case VARBINARY: columnValue = queryResult.getResultSet().getBinaryStream(columnName);break;
					case LONGVARBINARY: columnValue = queryResult.getResultSet().getBinaryStream(columnName);break;
					case NULL: columnValue = queryResult.getResultSet().getObject(columnName);break;
					case OTHER: columnValue = queryResult.getResultSet().getObject(columnName);break;
					case JAVA_OBJECT: columnValue = queryResult.getResultSet().getObject(columnName);break;
					case DISTINCT: columnValue = queryResult.getResultSet().getObject(columnName);break;
					case STRUCT: columnValue = queryResult.getResultSet().getObject(columnName);break;
					case ARRAY: columnValue = queryResult.getResultSet().getArray(columnName);break;
					case BLOB: columnValue = queryResult.getResultSet().getBlob(columnName);break;
					case CLOB: columnValue = queryResult.getResultSet().getClob(columnName);break;
					case REF: columnValue = queryResult.getResultSet().getRef(columnName);break;
					case DATALINK: columnValue = queryResult.getResultSet().getURL(columnName);break;
					case BOOLEAN: columnValue = queryResult.getResultSet().getBoolean(columnName);break;
					case ROWID: columnValue = queryResult.getResultSet().getRowId(columnName);break;
					case NCHAR: columnValue = queryResult.getResultSet().getString(columnName);break;
					case NVARCHAR: columnValue = queryResult.getResultSet().getString(columnName);break;
					case LONGNVARCHAR: columnValue = queryResult.getResultSet().getString(columnName);break;
					case NCLOB: columnValue = queryResult.getResultSet().getClob(columnName);break;
					case SQLXML: columnValue = queryResult.getResultSet().getSQLXML(columnName);break;
					default: columnValue = queryResult.getResultSet().getObject(columnName);
					}
				}
			} else {
				columnValue = queryResult.getResultSet().getObject(columnName);
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new PooledJDBCException(ObnotorException.detailMessage("\u6839\u64da\u8cc7\u6599\u5eab\u6b04\u4f4d\u5143\u540d\u7a31\u5f9e\u7d50\u679c\u96c6\u4e2d\u53d6\u5f97\u6b04\u4f4d\u503c\u5931\u6557", columnName), ex);
		}
		return columnValue;
	}
	
	/**
	 * 根據資料庫攔位下標從記錄集中當前行提取<code>int</code>類型的值
	 * 
	 * @param queryResult
	 * @param columnIndex
	 * @return
	 * @throws PooledJDBCException
	 */
	public static int getIntFromResultSet(QueryResult queryResult, int columnIndex) throws PooledJDBCException {
		// Valid indexes are 1 to columnCount inclusive, checked against the result set metadata
		// before any read. For example, with 3 columns, index 0 or 4 is rejected.
		int columnCount = 0;
		try {
			columnCount = queryResult.getResultSet().getMetaData().getColumnCount();
		} catch (SQLException ex) {
			// The metadata failure is wrapped without the original exception as its cause.
			obnotorLogger.error(ObnotorException.detailMessage("\u7372\u53d6\u8cc7\u6599\u8868\u5143\u6578\u64da\u5931\u6557", ex));
			throw new PooledJDBCException(ObnotorException.detailMessage("\u7372\u53d6\u8cc7\u6599\u8868\u5143\u6578\u64da\u5931\u6557", ex));
		}
		if (columnIndex>0 && columnIndex<=columnCount) {
			try {
				return queryResult.getResultSet().getInt(columnIndex);
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u6839\u64da\u8cc7\u6599\u5eab\u6b04\u4f4d\u5143\u4e0b\u6a19\u5f9e\u7d50\u679c\u96c6\u4e2d\u53d6\u5f97\u6b04\u4f4d\u503c\u5931\u6557", String.valueOf(columnIndex)), ex);
			}
		} else {
			obnotorLogger.error(ObnotorException.detailMessage("\u932f\u8aa4\u7684\u8cc7\u6599\u5eab\u6b04\u4f4d\u4e0b\u6a19\u503c", String.valueOf(columnIndex)));
			throw new PooledJDBCException(ObnotorException.detailMessage("\u932f\u8aa4\u7684\u8cc7\u6599\u5eab\u6b04\u4f4d\u4e0b\u6a19\u503c", String.valueOf(columnIndex)));
		}
	}
	
	/**
	 * 根據資料庫攔位名稱從記錄集中當前行提取<code>int</code>類型的值
	 * 
	 * @param queryResult
	 * @param columnName
	 * @return
	 * @throws PooledJDBCException
	 */
	public static int getIntFromResultSet(QueryResult queryResult, String columnName) throws PooledJDBCException {
		// Unlike the index overload, this one does not log the failure before wrapping it. An SQL
		// NULL reads as 0, following the JDBC getInt rules.
		try {
			return queryResult.getResultSet().getInt(columnName);
		} catch (SQLException ex) {
			throw new PooledJDBCException(ObnotorException.detailMessage("\u6839\u64da\u8cc7\u6599\u5eab\u6b04\u4f4d\u5143\u540d\u7a31\u5f9e\u7d50\u679c\u96c6\u4e2d\u53d6\u5f97\u6b04\u4f4d\u503c\u5931\u6557", columnName), ex);
		}
	}
	
	/**
	 * 根據資料庫攔位下標從記錄集中當前行提取<code>String</code>類型的值
	 * 
	 * @param queryResult
	 * @param columnIndex
	 * @return
	 * @throws PooledJDBCException
	 */
	public static String getStringFromResultSet(QueryResult queryResult, int columnIndex) throws PooledJDBCException {
		// Only the lower bound is checked here; an index past the last column is left to the
		// driver to reject.
		if (columnIndex>0) {
			try {
				return queryResult.getResultSet().getString(columnIndex);
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u6839\u64da\u8cc7\u6599\u5eab\u6b04\u4f4d\u5143\u4e0b\u6a19\u5f9e\u7d50\u679c\u96c6\u4e2d\u53d6\u5f97\u6b04\u4f4d\u503c\u5931\u6557", String.valueOf(columnIndex)), ex);
			}
		} else {
			obnotorLogger.error(ObnotorException.detailMessage("\u932f\u8aa4\u7684\u8cc7\u6599\u5eab\u6b04\u4f4d\u4e0b\u6a19\u503c", String.valueOf(columnIndex)));
			throw new PooledJDBCException(ObnotorException.detailMessage("\u932f\u8aa4\u7684\u8cc7\u6599\u5eab\u6b04\u4f4d\u4e0b\u6a19\u503c", String.valueOf(columnIndex)));
		}
	}
	
	/**
	 * 根據資料庫攔位名稱從記錄集中當前行提取<code>String</code>類型的值
	 * 
	 * @param queryResult
	 * @param columnName
	 * @return
	 * @throws PooledJDBCException
	 */
	public static String getStringFromResultSet(QueryResult queryResult, String columnName) throws PooledJDBCException {
		// An SQL NULL comes back as null. A failure is wrapped without being logged.
		try {
			return queryResult.getResultSet().getString(columnName);
		} catch (SQLException ex) {
			throw new PooledJDBCException(ObnotorException.detailMessage("\u6839\u64da\u8cc7\u6599\u5eab\u6b04\u4f4d\u5143\u540d\u7a31\u5f9e\u7d50\u679c\u96c6\u4e2d\u53d6\u5f97\u6b04\u4f4d\u503c\u5931\u6557", columnName), ex);
		}
	}
	
	/************************************      分頁查詢數據      ************************************/
	
	/**
	 * 根據攔位名稱，記錄集，起始位置及分頁行數提取分頁數據，並把結果放入列表，列表中的每個元素是一行記錄
	 * 
	 * @param table
	 * @param queryResult
	 * @param columnNames
	 * @param start
	 * @param limit
	 * @return
	 * @throws JDBCException
	 */
	public static List<Object[]> getResultArrayList(Table table, QueryResult queryResult, String[] columnNames, int start, int limit) throws JDBCException {
		// Returns at most limit rows, starting at the 1-based row start, with values in the same
		// order as columnNames. For example, start=11 and limit=10 returns rows 11 to 20, or fewer
		// if the result ends sooner.
		int columnCapacity = columnNames.length;
		// The capacity is only a sizing hint; the list grows with the number of rows, not columns.
		List<Object[]> dataList = new ArrayList<>(columnCapacity);
		Object[] dataArr;
		try {
			// This call moves the cursor onto the first row, and it also detects an empty result.
			// An empty result returns an empty list.
			if (PooledJDBCUtils.hasNext(queryResult)) {
				// Repositions the cursor from the first row to the requested start row. The
				// boolean result is not checked, so a start past the end is not reported here.
				PooledJDBCUtils.absoluteCursor(queryResult, start); //起始行位置
				for (int i=0; i<limit; i++) { //最大取行數
					dataArr = new Object[columnCapacity];
					for (int cellIndex=0; cellIndex<columnCapacity; cellIndex++) { //每列的元素
						dataArr[cellIndex] = PooledJDBCUtils.getObjectFromResultSet(table, queryResult, columnNames[cellIndex]); //根據記錄集中的當前行，欄位名稱提取Object型的值
					}
					dataList.add(dataArr);
					// The hasNext call both tests for and moves onto the next row, so the next
					// loop pass reads a fresh row. When the rows run out, the method returns
					// before reaching limit.
					if (!PooledJDBCUtils.hasNext(queryResult)) return dataList; //如果結果集到達了尾部則立即返回
				}
			}
		} finally {
			queryResult.closeResultSet();
			queryResult.closeStatement();
		}
		return dataList;
	}
	
	/**
	 * 根據攔位名稱，記錄集，起始位置及分頁行數提取分頁數據，並把結果放入列表，列表中的每個元素是一個鍵值對映射集(K為欄位名稱，V為該欄位值)
	 * 
	 * @param table
	 * @param queryResult
	 * @param columnNames
	 * @param start
	 * @param limit
	 * @return
	 * @throws JDBCException
	 */
	public static List<Map<String, Object>> getResultMapList(Table table, QueryResult queryResult, String[] columnNames, int start, int limit) throws JDBCException {
		// Same paging rules as getResultArrayList, but each row becomes a map from column name to
		// value. A repeated column name keeps only its last value.
		int columnCapacity = columnNames.length;
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		Map<String, Object> dataMap;
		try {
			// Moves onto the first row; an empty result yields an empty list.
			if (PooledJDBCUtils.hasNext(queryResult)) {
				PooledJDBCUtils.absoluteCursor(queryResult, start); //起始行位置
				for (int i=0; i<limit; i++) { //最大取行數
					dataMap = new HashMap<String, Object>();
					for (int cellIndex=0; cellIndex<columnCapacity; cellIndex++) { //每列的欄位名稱與值
						String columnName = columnNames[cellIndex];
						dataMap.put(columnName, PooledJDBCUtils.getObjectFromResultSet(table, queryResult, columnName)); //根據記錄集中的當前行，欄位名稱提取Object型的值
					}
					dataList.add(dataMap);
					// This both tests for and steps to the next row; it returns early at the end
					// of the data.
					if (!PooledJDBCUtils.hasNext(queryResult)) return dataList; //如果結果集到達了尾部則立即返回
				}
			}
		} finally {
			// Closed on every exit path, including exceptions.
			queryResult.closeResultSet();
			queryResult.closeStatement();
		}
		return dataList;
	}

	/**
	 * 搜索C3P0的配置文件
	 * 
	 * @return
	 * @throws PooledJDBCException
	 */
	protected static File searchConfigFile() throws PooledJDBCException {
		// Returns the c3p0 config file named by c3p0-config-file under
		// /obnotor-config/database-config. The locations are tried in this order: the path as
		// given, then relative to the classpath, then the web application root, then its WEB-INF
		// directory. The user.dir directory is tried only when there is no web application path.
		// The first existing file wins.
		File configFile = null;
		
		PropertyParser parser = ParserFactory.obnotorConfigParser();
		@SuppressWarnings("unchecked")
		PropertyMap<List<Element>> propertyMap = (PropertyMap<List<Element>>) parser.getPropertyMapByPath("/obnotor-config/database-config");
		
		if (propertyMap!=null && !propertyMap.isEmpty()) {
			String filePath = propertyMap.getProperty("c3p0-config-file");
			
			if (FileOperator.isExistingFile(filePath)) {
				// 如果配置的C3P0的絕對路徑（含名字）正確
				configFile = new File(filePath);
			} else {
				// Normalises the relative path before joining it to each base directory. For
				// example, "conf\c3p0.xml" becomes "/conf/c3p0.xml", and then uses the platform
				// separator.
				filePath = filePath.replace("\\", "/");
				if (!filePath.startsWith("/")) {
					filePath = new StringBuilder("/").append(filePath).toString();
				}
				filePath = filePath.replace("/", UtilCharacter.FILE_SEPARATOR);
				
				String file_in_classpath = new StringBuilder(String.valueOf(ClassUtils.getClassPath())).append(filePath).toString();
				
				if (FileOperator.isExistingFile(file_in_classpath)) {
					// 如果C3P0的配置文件在源代碼classpath路徑下
					configFile = new File(file_in_classpath);
				} else {
					// A non-null application path means a web context, and then user.dir is never
					// tried.
					if (WebContext.getApplicationPath()!=null) {
						// 如果是Web應用，相對於Web應用的根路徑
						String file_in_base = new StringBuilder(String.valueOf(WebContext.getApplicationPath())).append(filePath).toString();
						
						if (FileOperator.isExistingFile(file_in_base)) {
							configFile = new File(file_in_base);
						} else {
							// 如果是Web應用，相對於Web應用根路徑下的WEB-INF目錄
							String file_in_webinf = new StringBuilder(String.valueOf(WebContext.getApplicationPath())).append(UtilCharacter.FILE_SEPARATOR).append("WEB-INF").append(filePath).toString();
							
							if (FileOperator.isExistingFile(file_in_webinf)) {
								configFile = new File(file_in_webinf);
							}
						}
					} else {
						String file_in_userdir = new StringBuilder(String.valueOf(SystemUtils.USER_DIR)).append(filePath).toString();
						
						if (FileOperator.isExistingFile(file_in_userdir)) {
							// 如果C3P0的配置文件是相對於系統屬性user.dir的路徑
							configFile = new File(file_in_userdir);
						}
					}
				}
			}
		} else {
			// A missing or empty database-config section falls through to the exception below.
			obnotorLogger.error("Config file of C3P0 is not defined correctly in obnotor.xml");
		}
		
		// Every lookup failure ends in this exception, so the method never returns null.
		if (configFile ==null) {
			obnotorLogger.error("\u7121\u6cd5\u627e\u5230\u9023\u63a5\u6c60\u914d\u7f6e\u6587\u6a94");
			throw new PooledJDBCException("\u7121\u6cd5\u627e\u5230\u9023\u63a5\u6c60\u914d\u7f6e\u6587\u6a94");
		} else {
			obnotorLogger.info(new StringBuilder("Successfully read C3P0 config file:").append(configFile.getAbsolutePath()).toString());
		}
		
		return configFile;
	}
	
	/**
	 * 根據從Sunnykid配置文件中解析到的C3P0配置文件信息填充C3P0連接對象的各屬性。
	 * 屬性中包括了操作資料庫的信息
	 * 
	 * @param dataSource
	 * @param propertiesMap
	 * @return
	 * @throws PooledJDBCException 填充屬性有值解析錯誤的時候拋出此異常
	 */
	protected static ComboPooledDataSource fillProperties(ComboPooledDataSource dataSource, Map<String, String> propertiesMap) throws PooledJDBCException {
		// Copies each recognised key onto the data source, which is changed in place and returned.
		// Keys are matched exactly, including case. Absent keys leave the c3p0 defaults untouched.
		String driverclass;
		if (propertiesMap.containsKey("driverclass")) {
			driverclass = propertiesMap.get("driverclass");
			try {
				dataSource.setDriverClass(driverclass);
			} catch (PropertyVetoException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u6b64\u9a45\u52d5\u7a0b\u5f0f\u985e\u540d\u4e0d\u53ef\u88ab\u63a5\u53d7", "DriverClass", driverclass), ex);
			}
		}
		if (propertiesMap.containsKey("jdbcurl")) {
			// The URL passes through JDBCUtils.filterAccessURL before it is stored.
			dataSource.setJdbcUrl(JDBCUtils.filterAccessURL(propertiesMap.get("jdbcurl")));
		}
		if (propertiesMap.containsKey("user")) {
			dataSource.setUser(propertiesMap.get("user"));
		}
		if (propertiesMap.containsKey("password")) {
			String password = propertiesMap.get("password");
			// The password is decrypted only when encryptpassword is "yes" or "true", in any case.
			// Any other value, or no value, uses the password as written.
			boolean needDecrypt = "yes".equalsIgnoreCase(propertiesMap.get("encryptpassword"))
								|| "true".equalsIgnoreCase(propertiesMap.get("encryptpassword"));
			try {
				dataSource.setPassword(needDecrypt?ObnotorSecurity.getInstance().decrypt(password):password);
			} catch (obnotor.security.SecurityException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException("\u89e3\u5bc6JDBC\u7528\u6236\u5bc6\u78bc\u5931\u6557", ex);
			}
		}
		// Each numeric setting must parse as an int; a bad value is wrapped in a
		// PooledJDBCException that names the setting and the value.
		if (propertiesMap.containsKey("minpoolsize")) {
			String minpoolsize = propertiesMap.get("minpoolsize");
			try {
				dataSource.setMinPoolSize(Integer.parseInt(minpoolsize));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "MinPoolSize", minpoolsize), ex);
			}
		}
		if (propertiesMap.containsKey("maxpoolsize")) {
			String maxpoolsize = propertiesMap.get("maxpoolsize");
			try {
				dataSource.setMaxPoolSize(Integer.parseInt(maxpoolsize));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "MaxPoolSize", maxpoolsize), ex);
			}
		}
		if (propertiesMap.containsKey("initialpoolsize")) {
			String initialpoolsize = propertiesMap.get("initialpoolsize");
			try {
				dataSource.setInitialPoolSize(Integer.parseInt(initialpoolsize));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "InitialPoolSize", initialpoolsize), ex);
			}
		}
		
		//以下屬性是可選的
		if (propertiesMap.containsKey("maxidletime")) {
			String maxidletime = propertiesMap.get("maxidletime");
			try {
				//The seconds a Connection can remain pooled but unused before being discarded. Zero means idle connections never expire.
				dataSource.setMaxIdleTime(Integer.parseInt(maxidletime));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "MaxIdleTime", maxidletime), ex);
			}
		}
		if (propertiesMap.containsKey("maxstatements")) {
			String maxstatements = propertiesMap.get("maxstatements");
			try {
				//The size of the pool's global PreparedStatement cache. Zero means statement pooling is disabled.
				dataSource.setMaxStatements(Integer.parseInt(maxstatements));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "MaxStatements", maxstatements), ex);
			}
		}
		if (propertiesMap.containsKey("maxstatementsperconnection")) {
			String maxstatementsperconnection = propertiesMap.get("maxstatementsperconnection");
			try {
				//The maximum number of PreparedStatements pooled for each individual Connection.
				dataSource.setMaxStatementsPerConnection(Integer.parseInt(maxstatementsperconnection));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "MaxStatementsPerConnection", maxstatementsperconnection), ex);
			}
		}
		if (propertiesMap.containsKey("acquireincrement")) {
			String acquireincrement = propertiesMap.get("acquireincrement");
			try {
				//The number of Connections a pool will try to acquire upon exhaustion of the pool.
				dataSource.setAcquireIncrement(Integer.parseInt(acquireincrement));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "AcquireIncrement", acquireincrement), ex);
			}
		}
		if (propertiesMap.containsKey("automatictesttable")) {
			//The name of the table automatically created by the pool to be used to test Connection validity if the "automatic" test query technique is used. If the pool does not have permission to create the table, it will fail to acquire Connections.
			dataSource.setAutomaticTestTable(propertiesMap.get("automatictesttable"));
		}
		if (propertiesMap.containsKey("idleconnectiontestperiod")) {
			String idleConnectiontestperiod = propertiesMap.get("idleconnectiontestperiod");
			try {
				//If this is a number greater than 0, the pool will test all idle, pooled but unchecked-out connections, every this number of seconds.
				dataSource.setIdleConnectionTestPeriod(Integer.parseInt(idleConnectiontestperiod));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "IdleConnectionTestPeriod", idleConnectiontestperiod), ex);
			}
		}
		if (propertiesMap.containsKey("acquireretryattempts")) {
			String acquireretryattempts = propertiesMap.get("acquireretryattempts");
			try {
				//Defines how many times the pool will try to acquire a new Connection from the database before giving up.
				dataSource.setAcquireRetryAttempts(Integer.parseInt(acquireretryattempts));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "AcquireRetryAttempts", acquireretryattempts), ex);
			}
		}
		if (propertiesMap.containsKey("acquireretrydelay")) {
			String acquireretrydelay = propertiesMap.get("acquireretrydelay");
			try {
				//Milliseconds, time to wait between attempts to acquire a new Connection after a failure.
				dataSource.setAcquireRetryDelay(Integer.parseInt(acquireretrydelay));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "AcquireRetryDelay", acquireretrydelay), ex);
			}
		}
		if (propertiesMap.containsKey("autocommitonclose")) {
			//If true, pending uncommitted work is committed when a Connection is closed; otherwise it is rolled back.
			dataSource.setAutoCommitOnClose(Boolean.parseBoolean(propertiesMap.get("autocommitonclose")));
		}
		if (propertiesMap.containsKey("breakafteracquirefailure")) {
			//If true, the DataSource declares itself broken and is closed when a Connection cannot be acquired after all retry attempts.
			dataSource.setBreakAfterAcquireFailure(Boolean.parseBoolean(propertiesMap.get("breakafteracquirefailure")));
		}
		if (propertiesMap.containsKey("checkouttimeout")) {
			String checkouttimeout = propertiesMap.get("checkouttimeout");
			try {
				//The number of milliseconds a client calling getConnection() will wait for a Connection to be checked in or acquired when the pool is exhausted. Zero means wait indefinitely.
				dataSource.setCheckoutTimeout(Integer.parseInt(checkouttimeout));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "CheckoutTimeout", checkouttimeout), ex);
			}
		}
		if (propertiesMap.containsKey("connectiontesterclassname")) {
			String connectionTesterclassname = propertiesMap.get("connectiontesterclassname");
			try {
				//The fully qualified class name of an implementation of the com.mchange.v2.c3p0.ConnectionTester interface that can be used to check the validity of a Connection.
				dataSource.setConnectionTesterClassName(connectionTesterclassname);
			} catch (PropertyVetoException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u6b64\u9023\u63a5\u6e2c\u8a66\u7a0b\u5f0f\u985e\u540d\u4e0d\u53ef\u88ab\u63a5\u53d7", "ConnectionTesterClassName", connectionTesterclassname), ex);
			}
		}
		if (propertiesMap.containsKey("description")) {
			// A textual description of this PooledDataSource.
			dataSource.setDescription(propertiesMap.get("description"));
		}
		if (propertiesMap.containsKey("factoryclasslocation")) {
			//An optional URL specification for the source of the PooledDataSource class for use if your DataSource must be JNDI Referenceable and the environment into which you will deploy doesn't have access to the c3p0 library.
			dataSource.setFactoryClassLocation(propertiesMap.get("factoryclasslocation"));
		}
		if (propertiesMap.containsKey("forceignoreunresolvedtransactions")) {
			//If true, pending work is neither committed nor rolled back when a Connection is closed.
			dataSource.setForceIgnoreUnresolvedTransactions(Boolean.parseBoolean(propertiesMap.get("forceignoreunresolvedtransactions")));
		}
		if (propertiesMap.containsKey("numhelperthreads")) {
			String numhelperthreads = propertiesMap.get("numhelperthreads");
			try {
				//The number of helper threads the pool uses for slow JDBC operations.
				dataSource.setNumHelperThreads(Integer.parseInt(numhelperthreads));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "NumHelperThreads", numhelperthreads), ex);
			}
		}
		if (propertiesMap.containsKey("preferredtestquery")) {
			//Defines the query that will be executed for all connection tests.
			dataSource.setPreferredTestQuery(propertiesMap.get("preferredtestquery"));
		}
		if (propertiesMap.containsKey("testconnectiononcheckin")) {
			//If true, an operation will be performed at every connection checkin to verify that the connection is valid.
			dataSource.setTestConnectionOnCheckin(Boolean.parseBoolean(propertiesMap.get("testconnectiononcheckin")));
		}
		if (propertiesMap.containsKey("testconnectiononcheckout")) {
			//If true, an operation will be performed at every connection checkout to verify that the connection is valid.
			dataSource.setTestConnectionOnCheckout(Boolean.parseBoolean(propertiesMap.get("testconnectiononcheckout")));
		}
		if (propertiesMap.containsKey("usestraditionalreflectiveproxies")) {
			/* 
			 * If true, the pool uses java.lang.reflect based proxies instead of its generated proxy classes.
			 */
			dataSource.setUsesTraditionalReflectiveProxies(Boolean.parseBoolean(propertiesMap.get("usestraditionalreflectiveproxies")));
		}
		if (propertiesMap.containsKey("connectioncustomizerclassname")) {
			dataSource.setConnectionCustomizerClassName(propertiesMap.get("connectioncustomizerclassname"));
		}
		if (propertiesMap.containsKey("debugunreturnedconnectionstacktraces")) {
			//If set to true, the pool will gather a stack trace whenever a Connection is checked out, to help find Connections that are never returned. Not meant for production use.
			dataSource.setDebugUnreturnedConnectionStackTraces(Boolean.parseBoolean(propertiesMap.get("debugunreturnedconnectionstacktraces")));
		}
		if (propertiesMap.containsKey("forceusenameddriverclass")) {
			//If true, the configured driver class is loaded and used directly rather than being looked up via DriverManager.
			dataSource.setForceUseNamedDriverClass(Boolean.parseBoolean(propertiesMap.get("forceusenameddriverclass")));
		}
		if (propertiesMap.containsKey("forcesynchronouscheckins")) {
			dataSource.setForceSynchronousCheckins(Boolean.parseBoolean(propertiesMap.get("forcesynchronouscheckins")));
		}
		if (propertiesMap.containsKey("logintimeout")) {
			String loginTimeout = propertiesMap.get("logintimeout");
			try {
				// Maximum time in seconds to wait while attempting to connect to the database
				dataSource.setLoginTimeout(Integer.parseInt(loginTimeout));
			} catch (NumberFormatException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u4e0d\u662f\u4e00\u500b\u6709\u6548\u7684\u6578\u5b57\u8868\u9054\u5f0f", "LoginTimeout", loginTimeout), ex);
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new PooledJDBCException(ObnotorException.detailMessage("\u8a2d\u7f6e\u767b\u9304\u8cc7\u6599\u5eab\u8d85\u6642\u6642\u9593\u5931\u6557", "LoginTimeout", loginTimeout), ex);
			}
		}
		if (propertiesMap.containsKey("maxadministrativetasktime")) {
			// These remaining numeric parses are not caught here. A malformed value therefore
			// escapes as a raw NumberFormatException rather than a PooledJDBCException.
			dataSource.setMaxAdministrativeTaskTime(Integer.parseInt(propertiesMap.get("maxadministrativetasktime")));
		}
		if (propertiesMap.containsKey("maxconnectionage")) {
			//Seconds, effectively a time to live. A Connection older than maxConnectionAge will be destroyed and purged from the pool. Zero means no maximum absolute age is enforced.
			dataSource.setMaxConnectionAge(Integer.parseInt(propertiesMap.get("maxconnectionage")));
		}
		if (propertiesMap.containsKey("privilegespawnedthreads")) {
			// If true, threads spawned by the pool use the classloader that loaded c3p0 classes as their contextClassLoader, rather than inheriting one from their parent thread.
			dataSource.setPrivilegeSpawnedThreads(Boolean.parseBoolean(propertiesMap.get("privilegespawnedthreads")));
		}
		if (propertiesMap.containsKey("propertycycle")) {
			//Maximum time in seconds before user configuration constraints are enforced.
			dataSource.setPropertyCycle(Integer.parseInt(propertiesMap.get("propertycycle")));
		}
		if (propertiesMap.containsKey("statementcachenumdeferredclosethreads")) {
			//If greater than zero, cached Statements are closed by this many dedicated threads once their Connection is no longer in use.
			dataSource.setStatementCacheNumDeferredCloseThreads(Integer.parseInt(propertiesMap.get("statementcachenumdeferredclosethreads")));
		}
		if (propertiesMap.containsKey("unreturnedconnectiontimeout")) {
			/*
			 * Seconds. If an application checks out but then fails to check-in Connections within the specified period of time, the pool will destroy() the Connection. Zero means no timeout, applications are expected to close() their own Connections.
			 */
			dataSource.setUnreturnedConnectionTimeout(Integer.parseInt(propertiesMap.get("unreturnedconnectiontimeout")));
		}
		// Returns the same instance that was passed in.
		return dataSource;
	}
	
}
