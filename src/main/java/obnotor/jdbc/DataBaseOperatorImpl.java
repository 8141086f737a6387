/*
 * Opens JDBC connections, describes tables and runs SQL for the rest of the package. Connections
 * come either from a driver URL, user and password held in connectionParameter or, when that is
 * null, from a DataSource; the database product is detected once at construction by opening a
 * connection. Table descriptions are built either from annotations on a Java class or from live
 * result-set and database metadata, and both paths share tableCache, keyed by the upper-cased
 * table name. The query, update and batch methods open a fresh connection per call; query and
 * update hand that connection to the returned result object, whose closeAll the caller must use,
 * while the batch and list-reading methods close it themselves.
 */
package obnotor.jdbc;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.jdbc.key.FK_Realtion;
import obnotor.jdbc.key.PK_Generator;
import obnotor.security.ObnotorSecurity;
import obnotor.util.ClassUtils;

public class DataBaseOperatorImpl extends Obnotor implements DataBaseOperator{
	
	/** 資料庫連接參數配置 */
	private Properties connectionProperties = new Properties(){
		private static final long serialVersionUID = 7312679951126387609L;
		{
			//啓用資料庫表格註釋查詢
			this.setProperty("remarks", "true");
			//取得資料庫元數據時使用information_schema模式
			this.setProperty("useInformationSchema", "true");
			//啓用註釋回報
			this.setProperty("remarksReporting", "true");
		}
	};

	/** 資料庫產品類型 */
	protected DataBaseProduct dataBaseProduct;
	
	/** JDBC連接參數 */
	protected ConnectionParameter connectionParameter;
	
	/** 連接池數據源 */
	protected DataSource dataSource;
	
	/** 表格描述緩存 */
	protected Map<String, Table> tableCache = new Hashtable<String, Table>();
	
	/** 是否在控制檯輸出SQL查詢語句 */
	protected boolean showSQL;
	
	/** 是否在控制檯輸出SQL查詢語句 */
	public boolean isShowSQL() {
		return showSQL;
	}

	/** 是否在控制檯輸出SQL查詢語句 */
	public void setShowSQL(boolean showSQL) {
		this.showSQL = showSQL;
	}

	/** 表格描述緩存 */
	public Map<String, Table> getTableCache() {
		return tableCache;
	}

	/**
	 * Loads the connection settings stored at the given index, registers their driver, then opens
	 * a connection only to detect the database product. A driver registration failure is logged
	 * and rethrown wrapped with the driver name, while a failure to load the settings propagates
	 * unchanged.
	 */
	protected DataBaseOperatorImpl(int attributeIndex) throws JDBCException{
		connectionParameter = JDBCUtils.getObnotorConnectionProperties(attributeIndex);
		try {
			JDBCUtils.registerDriver(connectionParameter.getDriver());
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("註冊資料庫驅動失敗",connectionParameter.getDriver()),ex);
		}
		dataBaseProduct = JDBCUtils.getDataBaseProduct(getConnection());
	}

	/**
	 * Same sequence as the index constructor, but the connection settings are looked up by name.
	 */
	protected DataBaseOperatorImpl(String attributeName) throws JDBCException{
		connectionParameter = JDBCUtils.getObnotorConnectionProperties(attributeName);
		try {
			JDBCUtils.registerDriver(connectionParameter.getDriver());
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("註冊資料庫驅動失敗",connectionParameter.getDriver()),ex);
		}
		dataBaseProduct = JDBCUtils.getDataBaseProduct(getConnection());
	}

	/**
	 * Uses the connection settings at index 0, otherwise following the same register-then-detect
	 * sequence.
	 */
	protected DataBaseOperatorImpl() throws JDBCException{
		connectionParameter = JDBCUtils.getObnotorConnectionProperties(0);
		try {
			JDBCUtils.registerDriver(connectionParameter.getDriver());
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("註冊資料庫驅動失敗",connectionParameter.getDriver()),ex);
		}
		dataBaseProduct = JDBCUtils.getDataBaseProduct(getConnection());
	}

	/**
	 * Builds the connection settings from the supplied Properties instead of the stored
	 * configuration; the rest follows the same register-then-detect sequence.
	 */
	protected DataBaseOperatorImpl(Properties properties) throws JDBCException{
		connectionParameter = JDBCUtils.getConnectionProperties(properties);
		try {
			JDBCUtils.registerDriver(connectionParameter.getDriver());
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("註冊資料庫驅動失敗",connectionParameter.getDriver()),ex);
		}
		dataBaseProduct = JDBCUtils.getDataBaseProduct(getConnection());
	}

	/**
	 * Reads connection settings from a file; a read failure is logged and rethrown with the
	 * absolute path, or with "null" when no file was given, so the message never dereferences a
	 * null file.
	 */
	protected DataBaseOperatorImpl(File propertyFile) throws JDBCException{
		try {
			connectionParameter = JDBCUtils.getConnectionProperties(propertyFile);
		} catch (JDBCException ex) {
			String errmsg=isNull(propertyFile)?"null":propertyFile.getAbsolutePath();
			obnotorLogger.error(ObnotorException.detailMessage("從檔中讀取資料庫連接配置失敗",errmsg),ex);
			throw new JDBCException(ObnotorException.detailMessage("從檔中讀取資料庫連接配置失敗",errmsg),ex);
		}
		try {
			JDBCUtils.registerDriver(connectionParameter.getDriver());
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("註冊資料庫驅動失敗",connectionParameter.getDriver()),ex);
		}
		dataBaseProduct = JDBCUtils.getDataBaseProduct(getConnection());
	}

	/**
	 * Leaves connectionParameter null, which makes getConnection take connections from this
	 * DataSource; the product is still detected by opening one connection.
	 */
	protected DataBaseOperatorImpl(DataSource dataSource) throws JDBCException{
		this.dataSource = dataSource;
		dataBaseProduct = JDBCUtils.getDataBaseProduct(getConnection());
	}
	
	/**
	 * Makes no database call at all: the product is taken as given and may be null, which
	 * getAllTableNames checks before using it.
	 */
	public DataBaseOperatorImpl(DataSource dataSource,DataBaseProduct dataBaseProduct,boolean showSQL) {
		this.dataSource=dataSource;
		this.dataBaseProduct=dataBaseProduct;
		this.showSQL=showSQL;
	}

	/**
	 * Describes the table from the class annotations alone, so the database is not touched until
	 * the returned operator uses the connection passed to it.
	 */
	public TableOperator openTable(Class<?> tableClass) throws JDBCException {
		return openTable(tableClass, this.getConnection());
	}

	/**
	 * On success the opened connection belongs to the returned operator; if describing the table
	 * fails, it is closed here before the exception is rethrown.
	 */
	public TableOperator openTable(String tableName) throws JDBCException{
		Connection connection = this.getConnection();
		try {
			return openTable(tableName, connection);
		} catch (JDBCException ex) {
			JDBCUtils.closeConnection(connection);
			throw ex;
		}
	}

	/**
	 * Builds the table description purely from annotations, with no database access. The table
	 * name is the annotation's name, or the class's simple name when the annotation is absent or
	 * its name is empty; catalog, schema and comment default to empty strings without the
	 * annotation.
	 */
	public Table analyzeTable(Class<?> tableClass) throws JDBCException{
		String tableName, tableComment, catalog, schemaName;
		if(tableClass.isAnnotationPresent(obnotor.jdbc.annotation.Table.class)){
			obnotor.jdbc.annotation.Table tableAnnotation = tableClass.getAnnotation(obnotor.jdbc.annotation.Table.class);
			tableName = tableAnnotation.name().equals("") ?
					tableClass.getSimpleName() : tableAnnotation.name();
			tableComment = tableAnnotation.comment();
			catalog = tableAnnotation.catalog();
			schemaName = tableAnnotation.schema();
		}else{
			tableName = tableClass.getSimpleName();
			tableComment = "";
			catalog = "";
			schemaName = "";
		}
		
		// A cached entry is returned only when it was built for this very class; for example, two
		// classes both mapped to "ORDER" rebuild the description and overwrite each other's cache
		// entry in turn.
		String tableCacheKey = tableName.toUpperCase();
		if(tableCache.containsKey(tableCacheKey) && tableCache.get(tableCacheKey).getMappingClass() == tableClass) return tableCache.get(tableCacheKey);
		
		Table table = new Table();
		table.setMappingClass(tableClass);
		table.setName(tableName);
		table.setComment(tableComment);
		table.setCatalog(catalog);
		table.setSchemaName(schemaName);
		
		Column column;
		obnotor.jdbc.annotation.Column columnAnnotation;
		obnotor.jdbc.annotation.PrimaryKey pkAnnotation;
		obnotor.jdbc.annotation.ForeignKey fkAnnotation;
		
		
		// Column order in the resulting arrays follows the iteration order of the Set returned by
		// ClassUtils.getAllFields.
		Set<Field> fieldSet = ClassUtils.getAllFields(tableClass);
		List<Column> columnList = new ArrayList<Column>();
		int pkColumnCount = 0, fkColumnCount = 0;
		Column.DataType dataType;
		Class<?> mappingCls;
		obnotor.jdbc.key.PrimaryKey pk;
		obnotor.jdbc.key.ForeignKey fk;
		for(Field field : fieldSet){
			// Only fields carrying the Column annotation become columns; PrimaryKey or ForeignKey
			// annotations on a field without it are ignored.
			if(field.isAnnotationPresent(obnotor.jdbc.annotation.Column.class)){
				columnAnnotation = field.getAnnotation(obnotor.jdbc.annotation.Column.class);
				column = new Column();
				// An UNKNOWN type in the annotation is stored as JAVA_OBJECT, and a mappingClass
				// left at Object.class falls back to the field's declared type.
				dataType = columnAnnotation.type()==Column.DataType.UNKNOWN?
						Column.DataType.JAVA_OBJECT : columnAnnotation.type();
				column.setType(dataType);
				column.setTypeName(dataType.name());
				mappingCls = columnAnnotation.mappingClass()==Object.class?
						field.getType() : columnAnnotation.mappingClass();
				column.setClassName(mappingCls.getName());
				column.setTableName(tableName);
				column.setMappingField(field);
				// An empty name in the annotation means the column is named after the Java field.
				column.setName(columnAnnotation.name().equals("") ? field.getName() : columnAnnotation.name());
				column.setComment(columnAnnotation.comment());
				column.setDisplaySize(columnAnnotation.size());
				column.setPrecision(columnAnnotation.precision());
				column.setScale(columnAnnotation.scale());
				column.setCatalog(columnAnnotation.catalog());
				column.setNullable(columnAnnotation.isNullAble()?
						Column.NullAble.NULL_ABLE : Column.NullAble.NO_NULLS);
				
				// Counting key columns in this first pass lets the second pass size the key arrays
				// exactly.
				if(field.isAnnotationPresent(obnotor.jdbc.annotation.PrimaryKey.class)){
					pkAnnotation = field.getAnnotation(obnotor.jdbc.annotation.PrimaryKey.class);
					pk = new obnotor.jdbc.key.PrimaryKey(pkAnnotation.generateType());
					column.setPrimaryKey(pk);
					pkColumnCount++;
				}
				
				// Every reference detail of the foreign key, including cascade behaviour and the
				// referenced class, table, field and column, is copied straight from the
				// annotation.
				if(field.isAnnotationPresent(obnotor.jdbc.annotation.ForeignKey.class)){
					fkAnnotation = field.getAnnotation(obnotor.jdbc.annotation.ForeignKey.class);
					fk = new obnotor.jdbc.key.ForeignKey(fkAnnotation.relationType());
					fk.setFkOnDelete(fkAnnotation.OnDelete());
					fk.setFkOnUpdate(fkAnnotation.OnUpdate());
					fk.setFkClass(fkAnnotation.refClass());
					fk.setFkFieldName(fkAnnotation.refFieldName());
					fk.setFkTableName(fkAnnotation.refTableName());
					fk.setFkColumnName(fkAnnotation.refColumnName());
					fk.setLocalFieldName(fkAnnotation.localFieldName());
					column.setForeignKey(fk);
					fkColumnCount++;
				}
				
				columnList.add(column);
			}
		}
		
		int columnCount = columnList.size();
		String[] columnNames = new String[columnCount];
		Column[] columns = new Column[columnCount];
		String[] pkColumnNames = new String[pkColumnCount];
		Column[] pkColumns = new Column[pkColumnCount];
		String[] fkColumnNames = new String[fkColumnCount];
		Column[] fkColumns = new Column[fkColumnCount];
		int columnIndex = 0, pkIndex = 0, fkIndex = 0;
		// Second pass fills the arrays in list order; a column that is both a primary and a
		// foreign key lands in both key arrays. Example: fields id (PK), userId (FK) and name give
		// three columns, one primary-key entry and one foreign-key entry.
		for(Column clu : columnList){
			if(clu.isPrimaryKey()){
				pkColumnNames[pkIndex] = clu.getName();
				pkColumns[pkIndex++] = clu;
			}
			if(clu.isForeignKey()){
				fkColumnNames[fkIndex] = clu.getName();
				fkColumns[fkIndex++] = clu;
			}
			columnNames[columnIndex] = clu.getName();
			columns[columnIndex++] = clu;
		}
		
		table.setColumnCount(columnList.size());
		table.setColumnNames(columnNames);
		table.setColumns(columns);
		table.setPrimaryKeyColumnNames(pkColumnNames);
		table.setPrimaryKeyColumns(pkColumns);
		table.setForeignKeyColumnNames(fkColumnNames);
		table.setForeignKeyColumns(fkColumns);
		
		table.setMappingClass(tableClass);
		
		// Stored under the same upper-cased key that the cache check above reads.
		tableCache.put(tableName.toUpperCase(), table);
		
		return table;
	}

	@Override
	public Table analyzeTable(String tableName) throws JDBCException{
		Connection connection = null;
		try {
			connection = getConnection();
			return analyzeTable(tableName, connection);
		} catch (JDBCException ex) {
			throw ex;
		} finally{
			JDBCUtils.closeConnection(connection);
		}
	}

	/**
	 * A cache hit returns before the connection is used at all. Otherwise the column details come
	 * from the metadata of a query on the table, and comments, defined names and keys come from
	 * DatabaseMetaData; the caller's connection stays open on success.
	 */
	public Table analyzeTable(String tableName, Connection connection) throws JDBCException{
		String tableCacheKey = tableName.toUpperCase();
		if(tableCache.containsKey(tableCacheKey)){
			return tableCache.get(tableCacheKey);
		}
		
		DatabaseMetaData databaseMetaData = null;
		try {
			databaseMetaData = connection.getConnection().getMetaData();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("獲取資料庫元數據失敗", tableName), ex);
		}
		
		// The query is used only for its result-set metadata and no rows are read; the name is
		// inserted as given, so it must be an identifier the database accepts in a FROM clause.
		String sqlExpression = new StringBuilder("select * from ").append(tableName).toString();
		java.sql.Statement stmt = null;
		ResultSet rsMetaDataRs = null;
		ResultSetMetaData resultMetaData = null;
		try {
			stmt = connection.getConnection().createStatement(
					java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException("獲取連接狀態失敗", ex);
		}
		
		try {
			rsMetaDataRs = stmt.executeQuery(sqlExpression);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("查詢資料庫失敗", sqlExpression), ex);
		}
		try {
			resultMetaData = rsMetaDataRs.getMetaData();
		} catch (SQLException ex) {
			// From here on, failures close the caller's connection together with the statement and
			// result set before throwing.
			JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("獲取資料表元數據失敗", tableName), ex);
		}
		
		Table table = new Table();
		
		int columnCount = 0;
		try {
			columnCount = resultMetaData.getColumnCount();
		} catch (SQLException ex) {
			JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位數量失敗", tableName), ex);
		}
		
		// A table with no columns is rejected, since the catalog and schema below are read from
		// the first column.
		if(columnCount == 0) {
			JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
			obnotorLogger.error(ObnotorException.detailMessage("當前操作的資料表為沒有任何欄位的空表",tableName));
			throw new JDBCException(ObnotorException.detailMessage("當前操作的資料表為沒有任何欄位的空表", tableName));
		}
		Column[] columns = new Column[columnCount];
		String[] columnNames = new String[columnCount];
		Column column;
		
		// JDBC column indexes start at 1 while the arrays start at 0, hence i - 1 when storing.
		for(int i = 1; i <= columnCount; i++){
			column = new Column();
			try {
				column.setName(resultMetaData.getColumnName(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位的名稱失敗", tableName), ex);
			}
			
			try {
				column.setClassName(resultMetaData.getColumnClassName(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位的類名稱失敗", tableName), ex);
			}
			
			try {
				column.setDisplaySize(resultMetaData.getColumnDisplaySize(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位的顯示長度失敗", tableName), ex);
			}
			
			try {
				column.setLabel(resultMetaData.getColumnLabel(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位的別名失敗", tableName), ex);
			}
			
			try {
				column.setType(Column.DataType.getType(resultMetaData.getColumnType(i)));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位的數據類型失敗", tableName), ex);
			}
			
			try {
				column.setSchemaName(resultMetaData.getSchemaName(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位的數據模式失敗", tableName), ex);
			}
			
			try {
				column.setTypeName(resultMetaData.getColumnTypeName(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位的數據類型名稱失敗", tableName), ex);
			}
			
			try {
				column.setScale(resultMetaData.getScale(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位的數據小數位數失敗", tableName), ex);
			}
			
			try {
				column.setPrecision(resultMetaData.getPrecision(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位的數據精度失敗", tableName), ex);
			}
			
			try {
				column.setAutoIncrement(resultMetaData.isAutoIncrement(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位是否自動增長類型失敗", tableName), ex);
			}
			
			try {
				column.setCatalog(resultMetaData.getCatalogName(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位所屬的目錄名稱失敗", tableName), ex);
			}
			
			try {
				column.setCurrency(resultMetaData.isCurrency(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位是否貨幣類型失敗", tableName), ex);
			}
			
			try {
				column.setNullable(Column.NullAble.getNullAble(resultMetaData.isNullable(i)));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位是否允許為空失敗", tableName), ex);
			}
			
			try {
				column.setCaseSensitive(resultMetaData.isCaseSensitive(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位是否大小寫敏感失敗", tableName), ex);
			}
			
			try {
				column.setSigned(resultMetaData.isSigned(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位是否有正負符號失敗", tableName), ex);
			}
			
			try {
				column.setReadOnly(resultMetaData.isReadOnly(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位是否為只讀失敗", tableName), ex);
			}
			
			try {
				column.setSearchable(resultMetaData.isSearchable(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位是否可以被檢索失敗", tableName), ex);
			}
			
			try {
				column.setWritable(resultMetaData.isWritable(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位是否可以被寫入失敗", tableName), ex);
			}
			
			try {
				column.setDefinitelyWritable(resultMetaData.isDefinitelyWritable(i));
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位是否明確定義可以被寫入失敗", tableName), ex);
			}
			
			// Some drivers report no table name for a result-set column, so the requested name is
			// used when the reported one is null or empty.
			try {
				//資料表名稱可能為空
				String columnInTableName = resultMetaData.getTableName(i);
				column.setTableName(isNull(columnInTableName) || columnInTableName.length() == 0 ?
						tableName : columnInTableName);
			} catch (SQLException ex) {
				JDBCUtils.closeAll(connection, stmt, rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料表元中獲取欄位所屬的表格名稱失敗", tableName), ex);
			}
			
			columns[i - 1] = column;
			columnNames[i - 1] = column.getName();
		}
		
		// A null connection is passed so that only the statement and result set close; the
		// caller's connection is still needed for the metadata calls below.
		JDBCUtils.closeAll(null, stmt, rsMetaDataRs);
		
		// The first column's catalog and schema are the defaults, with blank values turned into
		// null; a matching getTables row below overrides them.
		String catalog = columns[0].getCatalog();
		String schemaName = columns[0].getSchemaName();
		String currentCatalog = catalog == null || catalog.trim().length() == 0 ? null : catalog;
		String currentSchemaName = schemaName == null || schemaName.trim().length() == 0 ? null : schemaName;
		ResultSet tableInfoResult = null;
		ResultSet columnResult = null;
		String currentTableName = null;
		String tableComment = null;
		String tableNamePattern = null, connectionCatalog = null, connectionSchema = null;
		try {
			// The pattern follows the database's identifier case: "Order" becomes "order" when it
			// stores lower-case identifiers, otherwise "ORDER".
			tableNamePattern = databaseMetaData.storesLowerCaseIdentifiers() ? tableName.toLowerCase() : tableName.toUpperCase();
			connectionCatalog = connection.getConnection().getCatalog();
			connectionSchema = connection.getConnection().getSchema();
			// Searches only the connection's current catalog and schema; if several rows match the
			// pattern, the values from the last row win.
			tableInfoResult = databaseMetaData.getTables(connectionCatalog, connectionSchema,
					tableNamePattern, new String[]{"TABLE"});
			while(tableInfoResult.next()){
				currentCatalog = tableInfoResult.getString("TABLE_CAT");
				currentSchemaName = tableInfoResult.getString("TABLE_SCHEM");
				currentTableName = tableInfoResult.getString("TABLE_NAME");
				tableComment = tableInfoResult.getString("REMARKS");
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("從資料庫元數據中獲取表格信息失敗",tableName), ex);
		} finally{
			JDBCUtils.closeResultSet(tableInfoResult);
		}
		
		// For SQL Server, when nothing was found, it retries under schema "DBO" with no catalog;
		// only the table name and comment are updated, so the catalog and schema keep their
		// earlier values.
		if(getDataBaseProduct()!=null && getDataBaseProduct().isSQLServer() && currentTableName == null){
			try {
				tableInfoResult = databaseMetaData.getTables(null, "DBO",
						tableName.toUpperCase(), new String[]{"TABLE"});
				while(tableInfoResult.next()){
					currentTableName = tableInfoResult.getString("TABLE_NAME");
					tableComment = tableInfoResult.getString("REMARKS");
				}
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料庫元數據中獲取表格信息失敗"), ex);
			} finally{
				JDBCUtils.closeResultSet(tableInfoResult);
			}
		}
		
		//查詢表格各欄位的註釋
		boolean success = false;
			try {
			columnResult = databaseMetaData.getColumns(connectionCatalog, connectionSchema,
					tableNamePattern,"%");
			while(columnResult.next()){
				success=true;
				String columnName = columnResult.getString("COLUMN_NAME");
				// Column names are matched case-insensitively, and every column of the table with
				// that name takes the remark.
				for(Column col : columns){
					if(col.getName().equalsIgnoreCase(columnName)){
						col.setComment(columnResult.getString("REMARKS"));
					}
				}
			}
		} catch (Exception ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("從資料庫元數據中獲取欄位信息失敗", tableName), ex);
		} finally{
			JDBCUtils.closeResultSet(columnResult);
		}
		
		// Same "DBO" fallback as for the table lookup, this time for column remarks.
		if(getDataBaseProduct().isSQLServer() && !success){
			try {
				columnResult = databaseMetaData.getColumns(null,
						"DBO",
						tableName.toUpperCase(),"%");
				while(columnResult.next()){
					String columnName = columnResult.getString("COLUMN_NAME");
					for(Column col : columns){
						if(col.getName().equalsIgnoreCase(columnName)){
							col.setComment(columnResult.getString("REMARKS"));
						}
					}
				}
			} catch (Exception ex) {
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料庫元數據中獲取欄位信息失敗",tableName), ex);
			} finally{
				JDBCUtils.closeResultSet(columnResult);
			}
		}
		
		// The name is always the requested one, while the defined catalog, schema and table name
		// are those reported by getTables and are what the key lookups below query with.
		table.setSchemaName(schemaName);
		table.setCatalog(currentCatalog);
		table.setColumnCount(columnCount);
		table.setColumnNames(columnNames);
		table.setColumns(columns);
		table.setName(tableName);
		table.setDefinedCatalog(currentCatalog);
		table.setDefinedSchemaName(currentSchemaName);
		table.setDefinedTableName(currentTableName);
		table.setComment(tableComment);
		
		// Keyed by this table's own column name; a later put for the same column replaces an
		// earlier one, so an imported key overrides an exported one and only the last referencing
		// child table is kept per column.
		List<String> pk_ColumnList = new ArrayList<String>();
		Map<String, obnotor.jdbc.key.ForeignKey> fk_ColumnMap = new LinkedHashMap<String, obnotor.jdbc.key.ForeignKey>();
		ResultSet primaryKeyRs = null;
		try {
			primaryKeyRs = databaseMetaData.getPrimaryKeys(
					table.getDefinedCatalog(),
					table.getDefinedSchemaName(),
					table.getDefinedTableName());
		} catch (SQLException ex) {
			JDBCUtils.closeResultSet(primaryKeyRs);
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("從資料庫元數據中獲取表格主鍵清單失敗", tableName), ex);
		}
		try {
			// Collects the names of the primary-key columns as reported by the database.
			while(JDBCUtils.hasNext(primaryKeyRs)){
				pk_ColumnList.add(JDBCUtils.getStringFromResultSet(primaryKeyRs, "COLUMN_NAME"));
			}
		} finally{
			JDBCUtils.closeResultSet(primaryKeyRs);
		}
		
		//輸出查詢(子表)
		ResultSet exportKeyRs = null;
		try {
			exportKeyRs = databaseMetaData.getExportedKeys(
					table.getDefinedCatalog(),
					table.getDefinedSchemaName(),
					table.getDefinedTableName());
		} catch (SQLException ex) {
			JDBCUtils.closeResultSet(exportKeyRs);
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("從資料庫元數據中獲取表格外鍵(子表)清單失敗", tableName), ex);
		}
		try {
			while(JDBCUtils.hasNext(exportKeyRs)){
				String fk_table_name = JDBCUtils.getStringFromResultSet(exportKeyRs, "FKTABLE_NAME");
				String fk_column_name = JDBCUtils.getStringFromResultSet(exportKeyRs, "FKCOLUMN_NAME");
				String pk_column_name = JDBCUtils.getStringFromResultSet(exportKeyRs, "PKCOLUMN_NAME");
				// An exported key means another table references this one: the entry sits on our
				// referenced column and points to the child table and column as ONE_TO_MANY.
				obnotor.jdbc.key.ForeignKey expfk = new obnotor.jdbc.key.ForeignKey(FK_Realtion.ONE_TO_MANY);
				expfk.setFkTableName(fk_table_name);
				expfk.setFkColumnName(fk_column_name);
				fk_ColumnMap.put(pk_column_name, expfk);
			}
		} finally{
			JDBCUtils.closeResultSet(exportKeyRs);
		}
		
		//輸入查詢(父表)
		ResultSet importKeyRs = null;
		try {
			importKeyRs = databaseMetaData.getImportedKeys(
					table.getDefinedCatalog(),
					table.getDefinedSchemaName(),
					table.getDefinedTableName());
		} catch (SQLException ex) {
			JDBCUtils.closeResultSet(importKeyRs);
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("從資料庫元數據中獲取表格外鍵（父表）清單失敗", tableName), ex);
		}
		try {
			while(JDBCUtils.hasNext(importKeyRs)){
				String pk_table_name = JDBCUtils.getStringFromResultSet(importKeyRs, "PKTABLE_NAME");
				String pk_column_name = JDBCUtils.getStringFromResultSet(importKeyRs, "PKCOLUMN_NAME");
				String fk_column_name = JDBCUtils.getStringFromResultSet(importKeyRs, "FKCOLUMN_NAME");
				// An imported key means this table references a parent: the entry sits on our
				// referencing column and points to the parent table and column as MANY_TO_ONE.
				obnotor.jdbc.key.ForeignKey impfk = new obnotor.jdbc.key.ForeignKey(FK_Realtion.MANY_TO_ONE);
				impfk.setFkTableName(pk_table_name);
				impfk.setFkColumnName(pk_column_name);
				fk_ColumnMap.put(fk_column_name, impfk);
			}
		} finally{
			JDBCUtils.closeResultSet(importKeyRs);
		}
		
		// The arrays are sized from the collected keys and filled by walking the columns in
		// result-set order, matching names with exact case.
		String[] pkColumnNames = new String[pk_ColumnList.size()];
		Column[] pkColumns = new Column[pk_ColumnList.size()];
		String[] fkColumnNames = new String[fk_ColumnMap.size()];
		Column[] fkColumns = new Column[fk_ColumnMap.size()];
		int pkColumnIndex = 0 ;
		int fkColumnIndex = 0;
		for(Column c : columns){
			if(pk_ColumnList.contains(c.getName())){
				// Keys found in metadata carry no generation rule, so they get PK_Generator.NONE.
				c.setPrimaryKey(new obnotor.jdbc.key.PrimaryKey(PK_Generator.NONE));
				pkColumnNames[pkColumnIndex] = c.getName();
				pkColumns[pkColumnIndex++] = c;
			}
			if(fk_ColumnMap.containsKey(c.getName())){
				c.setForeignKey(fk_ColumnMap.get(c.getName()));
				fkColumnNames[fkColumnIndex] = c.getName();
				fkColumns[fkColumnIndex++] = c;
			}
		}

		table.setPrimaryKeyColumnNames(pkColumnNames);
		table.setPrimaryKeyColumns(pkColumns);
		table.setForeignKeyColumnNames(fkColumnNames);
		table.setForeignKeyColumns(fkColumns);
		// Cached under the upper-cased requested name, the key the cache check at the top reads.
		tableCache.put(tableName.toUpperCase(), table);
		
		return table;
	}

	/**
	 * The new operator receives this connection along with the table description, the product and
	 * the current showSQL value.
	 */
	protected TableOperator openTable(Class<?> tableClass, Connection connection) throws JDBCException{
		return new TableOperatorImpl(this, connection, analyzeTable(tableClass),dataBaseProduct,showSQL);
	}

	/**
	 * The same connection serves both for describing the table and afterwards inside the operator.
	 */
	protected TableOperator openTable(String tableName, Connection connection) throws JDBCException{
		return new TableOperatorImpl(this, connection, analyzeTable(tableName, connection),dataBaseProduct,showSQL);
	}

	/**
	 * Connection settings take precedence over the DataSource: the DataSource is used only when
	 * connectionParameter is null. The returned wrapper is owned by the caller, who must close it.
	 */
	public Connection getConnection() throws JDBCException {
		java.sql.Connection connection = null;
		if (connectionParameter != null) {
			if (connectionParameter.getUrl() == null) {
				obnotorLogger.error("資料庫連接位址資訊未正確配置");
				throw new JDBCException("資料庫連接位址資訊未正確配置");
			}
			if (connectionParameter.getUserName() == null) {
				obnotorLogger.error("資料庫連接用戶資訊未正確配置");
				throw new JDBCException("資料庫連接用戶資訊未正確配置");
			}
			String password = connectionParameter.getPassword();
			// A null password is sent as an empty string; otherwise it is decrypted through
			// ObnotorSecurity when marked as encrypted, and a decryption failure becomes a
			// JDBCException.
			if (isNull(password)) {
				password = "";
			} else {
				try {
					password = connectionParameter.isPasswordEncrypt() ? 
							ObnotorSecurity.getInstance().decrypt(password) : password;
				} catch (obnotor.security.SecurityException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(),ex);
					throw new JDBCException(ObnotorException.detailMessage("解密JDBC用戶密碼失敗"),ex);
				}
			}

			try {
				// Writes into the shared property set, so these credentials remain in it until the
				// next call overwrites them.
				connectionProperties.setProperty("user", connectionParameter.getUserName());
				connectionProperties.setProperty("password", password);
				connection = DriverManager.getConnection(connectionParameter.getUrl(),connectionProperties);
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException("從驅動程式中獲取連接對象失敗", ex);
			}
		} else {
			if (dataSource == null) {
				obnotorLogger.error("資料庫連接資訊未正確配置");
				throw new JDBCException("資料庫連接資訊未正確配置");
			}
			
			try {
				connection = dataSource.getConnection();
			} catch (java.sql.SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException("從數據源中獲取連接對象失敗", ex);
			}
		}
		return new Connection(connection);
	}

	public DataBaseProduct getDataBaseProduct() throws JDBCException{
		return dataBaseProduct;
	}

	@Override
	public QueryResult executeQuery(String sqlExpression) throws JDBCException {
		if(showSQL) System.out.println(sqlExpression);
		
		Connection connection = this.getConnection();
		Statement statement;
		try {
			statement = this.getStatement(connection, sqlExpression);
		} catch (JDBCException ex) {
			JDBCUtils.closeConnection(connection);
			throw ex;
		}
		ResultSet resultSet;
		try {
			// The PreparedStatement branch runs a statement that already holds its SQL; any other
			// statement receives the SQL text at execution time.
			resultSet = statement.getStatement() instanceof PreparedStatement ?
					((PreparedStatement)statement.getStatement()).executeQuery() :
						statement.getStatement().executeQuery(sqlExpression);
		} catch (SQLException ex) {
			JDBCUtils.closeAll(connection, statement, null);
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("查詢資料庫失敗", sqlExpression), ex);
		}
		return new QueryResult(connection, statement, resultSet);
	}

	@Override
	public UpdateResult executeUpdate(String sqlExpression) throws JDBCException {
		if(showSQL) System.out.println(sqlExpression);
		
		Connection connection = this.getConnection();
		Statement statement;
		try {
			statement = this.getStatement(connection, sqlExpression);
		} catch (JDBCException ex) {
			JDBCUtils.closeConnection(connection);
			throw ex;
		}
		int effectedRecords;
		try {
			effectedRecords =  statement.getStatement() instanceof PreparedStatement ?
					((PreparedStatement)statement.getStatement()).executeUpdate() :
						statement.getStatement().executeUpdate(sqlExpression);
		} catch (SQLException ex) {
			JDBCUtils.closeAll(connection, statement, null);
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("更新資料庫失敗", sqlExpression), ex);
		}
		return new UpdateResult(connection, statement, effectedRecords);
	}

	/**
	 * Creates a scroll-insensitive, read-only statement and stores the SQL alongside it in the
	 * wrapper; the SQL may be null, as executeBatch passes.
	 */
	@Override
	public Statement getStatement(Connection connection, String sqlExpression)
			throws JDBCException {
		java.sql.Statement stmt = null;
		try {
			stmt = connection.getConnection().createStatement(
					java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE,
					java.sql.ResultSet.CONCUR_READ_ONLY);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException("獲取連接狀態失敗", ex);
		}
		return new Statement(stmt,sqlExpression);
	}

	@Override
	public int[] executeBatch(String... sqlExpressions) throws JDBCException {
		Connection connection = getConnection();
		try {
			JDBCUtils.initCommit(connection);
		} catch (JDBCException ex) {
			throw ex;
		}
		Statement statement = getStatement(connection,null);
		for(String sqlExpression : sqlExpressions){
			if(showSQL) System.out.println(sqlExpression);
			
			try {
				statement.getStatement().addBatch(sqlExpression);
			} catch (SQLException ex) {
				// When adding one expression fails, the batch so far is discarded and all
				// resources are closed before the failure is reported, so nothing is executed.
				try {
					JDBCUtils.clearBatch(statement);
				} catch (JDBCException innerEx) {
					throw innerEx;
				}
				try {
					JDBCUtils.closeAll(connection, statement, null);
				} catch (JDBCException innerEx) {
					throw innerEx;
				}
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		int[] successArray;
		try {
			try {
				successArray = statement.getStatement().executeBatch();
				try {
					JDBCUtils.commit(connection);
				} catch (JDBCException ex) {
					throw ex;
				}
			} catch (SQLException ex) {
				try {
					JDBCUtils.rollback(connection);
				} catch (JDBCException innerEx) {
					throw innerEx;
				}
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException("執行批量處理任務失敗", ex);
			}
		} finally{
			try {
				JDBCUtils.clearBatch(statement);
			} catch (JDBCException ex) {
				throw ex;
			}
			try {
				JDBCUtils.closeAll(connection, statement, null);
			} catch (JDBCException ex) {
				throw ex;
			}
		}
		return successArray;
	}

	/**
	 * Reads every row into Record objects and closes the query resources in the finally block, so
	 * the list no longer depends on the connection. The SQL is printed through the protected
	 * executeQuery when showSQL is set.
	 */
	@Override
	public List<Record> findResultListOfRecord(String sqlExpression)
			throws JDBCException {
		Connection connection = this.getConnection();
		Statement statement = null;
		QueryResult queryResult;
		try {
			statement = this.getStatement(connection, sqlExpression);
			queryResult = this.executeQuery(connection, statement);
		} catch (JDBCException ex) {
			// If either step fails, the connection and whatever statement was created are closed
			// here, because no QueryResult exists yet to close them.
			JDBCUtils.closeAll(connection, statement, null);
			throw ex;
		}
		List<Record> recordList;
		try {
			try {
				recordList = JDBCUtils.analyzeResultSet(null, queryResult.getResultSet());
			} catch (JDBCException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw ex;
			}
		} finally{
			try {
				queryResult.closeAll();
			} catch (JDBCException ex) {
				throw ex;
			}
		}
		return recordList;
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(String sqlExpression)
			throws JDBCException {
		// Each Record is turned into a map after all rows have been read and the connection
		// closed.
		List<Record> recordList = this.findResultListOfRecord(sqlExpression);
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		for(Record rec : recordList){
			mapList.add(rec.toMap());
		}
		return mapList;
	}

	@Override
	public <T> List<T> findResultListOfObject(String sqlExpression, Class<T> cls)
			throws JDBCException {
		// Each Record is converted into an instance of cls after the connection has been closed.
		List<Record> recordList = this.findResultListOfRecord(sqlExpression);
		List<T> entityList = new ArrayList<T>();
		for(Record rec : recordList){
			entityList.add(rec.toEntity(cls));
		}
		return entityList;
	}

	/**
	 * Returns the first row's value in the column at JDBCUtils.RESULTSET_COLUMN_START_INDEX, as
	 * for "select count(*) from t" returning 42; an empty result gives 0. Resources are closed in
	 * the finally block.
	 */
	@Override
	public int getAmountOfRowsBySQL(String sqlExpression) throws JDBCException {
		int amountOfRows = 0;
		Connection connection = this.getConnection();
		Statement statement = null;
		QueryResult queryResult;
		try {
			statement = this.getStatement(connection, sqlExpression);
			queryResult = this.executeQuery(connection, statement);
		} catch (JDBCException ex) {
			JDBCUtils.closeAll(connection, statement, null);
			throw ex;
		}
		try {
			try {
				if(queryResult.getResultSet().next()) amountOfRows = queryResult.getResultSet().getInt(JDBCUtils.RESULTSET_COLUMN_START_INDEX);
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("獲取資料庫表格數據條數失敗", sqlExpression), ex);
			}
		} finally{
			try {
				queryResult.closeAll();
			} catch (JDBCException ex) {
				throw ex;
			}
		}
		return amountOfRows;
	}

	/**
	 * Runs the statement's stored SQL and wraps the results; on failure it closes nothing, leaving
	 * cleanup to the caller, as both callers in this class do.
	 */
	protected QueryResult executeQuery(Connection connection,
			Statement statement) throws JDBCException {
		if(showSQL) System.out.println(statement.getSqlExpression());
		
		try {
			ResultSet resultSet = statement.getStatement() instanceof PreparedStatement ?
					((PreparedStatement)statement.getStatement()).executeQuery() :
						statement.getStatement().executeQuery(statement.getSqlExpression());
			return new QueryResult(connection, statement, resultSet);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("查詢資料庫失敗", statement.getSqlExpression()), ex);
		}
	}

	@Override
	public DataSource getDataSource() throws JDBCException {
		return dataSource;
	}

	@Override
	public Set<String> getAllTableNames() throws JDBCException {
		Connection connection = null;
		try {
			connection = this.getConnection();
			return getAllTableNames(connection);
		} catch (JDBCException ex) {
			throw ex;
		} finally{
			JDBCUtils.closeConnection(connection);
		}
	}

	@Override
	public Set<String> getAllTableNames(Connection connection) throws JDBCException {
		DatabaseMetaData databaseMetaData = null;
		try {
			databaseMetaData = connection.getConnection().getMetaData();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("獲取資料庫元數據失敗"), ex);
		}
		ResultSet tableInfoResult = null;
		Set<String> tableNames = new HashSet<String>();
		try {
			tableInfoResult = databaseMetaData.getTables(connection.getConnection().getCatalog(),
					connection.getConnection().getSchema(),
					"%", new String[]{"TABLE"});
			while(tableInfoResult.next()){
				tableNames.add(tableInfoResult.getString("TABLE_NAME"));
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("從資料庫元數據中獲取表格信息失敗"), ex);
		} finally{
			JDBCUtils.closeResultSet(tableInfoResult);
		}
		
		// For SQL Server, an empty result triggers a second search under schema "DBO"; the product
		// is null-checked because the public constructor accepts null.
		if(getDataBaseProduct()!=null && dataBaseProduct.isSQLServer() && tableNames.isEmpty()){
			try {
				tableInfoResult = databaseMetaData.getTables(null, "DBO",
						"%", new String[]{"TABLE"});
				while(tableInfoResult.next()){
					tableNames.add(tableInfoResult.getString("TABLE_NAME"));
				}
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("從資料庫元數據中獲取表格信息失敗"), ex);
			} finally{
				JDBCUtils.closeResultSet(tableInfoResult);
			}
		}
		return tableNames;
	}
	
}
