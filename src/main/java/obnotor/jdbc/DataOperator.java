/*
 * Maps Java classes and database tables onto plain JDBC. Connection settings come from a
 * Properties object, a property or XML file, the library's main configuration or a DataSource. One
 * cached Connection and one shared scrollable Statement then run select, insert, update, delete
 * and count SQL built as literal text. A caller first opens a table, either from entity
 * annotations or from result-set and primary-key metadata, and that table stays current for every
 * later find, insert, update and delete until another is opened or closeTable clears it. Queries
 * pass through createQuerySQL and executeQuery, and the row readers turn the result set into
 * arrays, maps, Records or entity instances for a 1-based start row and a row limit. Values become
 * SQL literals in parseColumnToString, and batch methods switch auto-commit off, queue statements,
 * then commit or roll back and switch it back on.
 */
package obnotor.jdbc;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import obnotor.Obnotor;
import obnotor.file.FileOperator;
import obnotor.jdbc.sql.Condition;
import obnotor.jdbc.sql.Ordinal;
import obnotor.lang.NumberType;
import obnotor.lang.ObnotorCollection;
import obnotor.lang.ObnotorDate;
import obnotor.lang.ObnotorNumber;
import obnotor.security.ObnotorSecurity;
import obnotor.text.ObnotorRegExp;
import obnotor.text.TextException;
import obnotor.text.property.ParseFactory;
import obnotor.text.property.PropertyMap;
import obnotor.text.property.PropertyParser;
import obnotor.util.ArrayUtils;
import obnotor.util.ClassUtils;
import obnotor.util.CollectionUtils;
import obnotor.util.UtilException;

/**
 * <p>
 * <strong>功能说明:</strong> 数据库基础操作类的实现
 */
public class DataOperator extends Obnotor implements DataBaseOperator {
	/**
	 * The current table. Every find, insert, update, delete and count method reads it; openTable
	 * replaces it and closeTable sets it to null, so a table must be opened before those
	 * operations, and checkTable throws while it is null.
	 */
	protected Table table;
	/**
	 * Created lazily by getConnection and reused for every call until closeConnection. commit,
	 * rollback and the batch methods read this field directly instead of calling getConnection, so
	 * they rely on a connection having been opened earlier, which initCommit and any executed
	 * statement do.
	 */
	protected Connection connection;
	/**
	 * Wrapper around the single java.sql.Statement shared by all queries, updates and batches.
	 * Under JDBC a Statement keeps at most one open ResultSet, so running a new query through it
	 * closes the previous result set; each reader in this class therefore consumes and closes its
	 * ResultSet before returning.
	 */
	protected Statement stmt;
	/**
	 * Settings loaded from a property source. When this is non-null it takes precedence over
	 * dataSource in getConnection.
	 */
	protected ConnectionParameter connectionParameter;
	/**
	 * Only consulted when connectionParameter is null, which is the state the DataSource
	 * constructor leaves behind.
	 */
	protected DataSource dataSource;
	/**
	 * Table descriptions keyed by the name passed to or derived in openTable. The HashMap lookup
	 * is case-sensitive while the current-table check in openTable ignores case. closeTable does
	 * not empty it, so reopening a name is served from here without reading annotations or
	 * metadata again.
	 */
	protected Map<String, Table> tableCache = new HashMap<String, Table>();

	/**
	 * 初始化数据库链接参数
	 * 
	 * @param driver
	 *            数据库驱动名称
	 * @param url
	 *            数据库链接地址
	 * @param userName
	 *            数据库链接用户
	 * @param password
	 *            数据库链接密码
	 * @param encryptpassword
	 *            密码是否已加密（true或yes）
	 * @return 返回数据库基础操作类的成员变量
	 */
	protected ConnectionParameter initConnectionParameter(String driver,
			String url, String userName, String password,
			String encryptpassword) {
		// Each call replaces the whole parameter object rather than changing fields of the old
		// one. The URL passes through filteURL only when it is not empty, so a missing URL stays
		// null and is rejected later by getConnection.
		this.connectionParameter = new ConnectionParameter();
		this.connectionParameter.setDriver(driver);
		this.connectionParameter.setUrl(Obnotor.isNull(url) ? null
				: filteURL(url));
		this.connectionParameter.setUserName(userName);
		this.connectionParameter.setPassword(password);
		// The flag is true only for the texts true or yes in any letter case; null or any other
		// value means the password is used as written. Example: YES gives true, 1 gives false.
		this.connectionParameter.setPasswordEncrypt("true"
				.equalsIgnoreCase(encryptpassword)
				|| "yes".equalsIgnoreCase(encryptpassword));
		return connectionParameter;
	}

	/**
	 * 从.properties或xml文件中获取相关数据库链接配置信息
	 * 
	 * @param propertyFile
	 *            数据库配置文件
	 */
	private void getConnectionProperties(File propertyFile)
			throws JDBCException {
		// A null file and a path that is not an existing file both end in a JDBCException; the
		// File constructor catches it, logs it, and still goes on to registerDriver.
		if (propertyFile != null && FileOperator.isExistingFile(propertyFile)) {
			PropertyParser parser = ParseFactory
					.getParserInstance(propertyFile);
			// With no parser for this file type the method returns quietly, and
			// connectionParameter keeps its previous value, which is null on a fresh instance.
			if (parser == null) {
				return;
			}
			// Keys read are jdbc.driver, jdbc.url, jdbc.user, jdbc.password and
			// jdbc.password.encrypt; all five are handed to initConnectionParameter together, so
			// the resulting parameter object reflects exactly this file.
			String driver = parser.getProperty("jdbc.driver");
			String url = parser.getProperty("jdbc.url");
			String userName = parser.getProperty("jdbc.user");
			String encryptpassword = parser
					.getProperty("jdbc.password.encrypt");
			String password = parser.getProperty("jdbc.password");
			this.connectionParameter = initConnectionParameter(driver, url,
					userName, password, encryptpassword);
		} else {
			obnotorLogger.error("未能找到正確的資料庫屬性設定檔");
			throw new JDBCException("未能找到正確的資料庫屬性設定檔");
		}
	}

	/**
	 * 从properties中获取相关配置信息
	 * 
	 * @param properties
	 *            Properties接口实现类
	 */
	private void getConnectionProperties(Properties properties) {
		// Same keys as the file variant. Properties.getProperty returns null for a missing key, so
		// a missing url stays null and a missing encrypt flag means the password is taken as plain
		// text.
		String driver = properties.getProperty("jdbc.driver");
		String url = properties.getProperty("jdbc.url");
		String userName = properties.getProperty("jdbc.user");
		String encryptpassword = properties.getProperty("jdbc.password.encrypt");
		String password = properties.getProperty("jdbc.password");
		this.connectionParameter = initConnectionParameter(driver, url,
				userName, password, encryptpassword);
	}

	/**
	 * 从sunnykid-config.xml主配置文件获取指定序号的JDBC链接配置信息
	 * 
	 * @param attributeIndex
	 *            JDBC链接配置序号
	 */
	protected void getObnotorConnectionProperties(int attributeIndex) {
		// Reads the library's main configuration; when no parser is available the method returns
		// without assigning connectionParameter.
		PropertyParser parser = ParseFactory.obnotorConfigParser();
		if (parser == null) {
			return;
		}
		// attributeIndex picks the jdbc-config entry by position, 0 being the first. The encrypt
		// flag is read from the encrypt attribute of that entry's password element, not from a
		// separate property.
		PropertyMap<?> propertyMap = parser
				.getPropertyMapByPath("/obnotor-config/database-config/jdbc-config");
		String driver = propertyMap.getProperty("driver", attributeIndex);
		String url = propertyMap.getProperty("url", attributeIndex);
		String userName = propertyMap.getProperty("user", attributeIndex);
		String password = propertyMap.getProperty("password", attributeIndex);
		String encryptpassword = propertyMap.getChildNodes("password",
				attributeIndex).getAttribute("encrypt");
		this.connectionParameter = initConnectionParameter(driver, url,
				userName, password, encryptpassword);
	}

	/**
	 * 从sunnykid-config.xml主配置文件获取跟指定JDBC配置相同配置名称的JDBC链接配置信息
	 * 
	 * @param jdbcConfigName
	 *            JDBC链接配置名称
	 */
	protected void getObnotorConnectionProperties(String jdbcConfigName) {
		PropertyParser parser = ParseFactory.obnotorConfigParser();
		if (parser == null) {
			return;
		}
		PropertyMap<?> propertyMap = parser
				.getPropertyMapByPath("/obnotor-config/database-config/jdbc-config");
		// Scans jdbc-config entries in document order and uses the first whose name attribute
		// equals jdbcConfigName exactly, case included; the break stops at that first match. If no
		// entry matches, nothing is assigned and connectionParameter keeps its earlier value.
		for (int i = 0; i < propertyMap.size(); i++) {
			String name = propertyMap.getAttribute("name", i);
			if (jdbcConfigName.equals(name)) {
				String driver = propertyMap.getProperty("driver", i);
				String url = propertyMap.getProperty("url", i);
				String userName = propertyMap.getProperty("user", i);
				String password = propertyMap.getProperty("password", i);
				String encryptpassword = propertyMap.getChildNodes("password",
						i).getAttribute("encrypt");
				this.connectionParameter = initConnectionParameter(driver, url,
						userName, password, encryptpassword);
				break;
			}
		}
	}

	/**
	 * 判断驱动配置信息并注册驱动
	 * 
	 * @throws JDBCException
	 */
	private void registerDriver(String driver) throws JDBCException {
		// A driver name that Obnotor.isNull reports as empty is refused before any class loading
		// is tried.
		if (Obnotor.isNull(driver)) {
			obnotorLogger.error("資料庫連接驅動信息未正確配置");
			throw new JDBCException("資料庫連接驅動信息未正確配置");
		}
		try {
			// Loading the driver class runs its static initializer, which is where a JDBC driver
			// registers itself with DriverManager; getConnection then relies on DriverManager to
			// choose the driver for the URL.
			Class.forName(driver);
		} catch (ClassNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("未能找到正確的資料庫驅動類", ex);
		}
	}

	/**
	 * 构造数据库操作类
	 */
	protected DataOperator(int attributeIndex) {
		// Uses the jdbc-config entry at the given position. Registration errors are logged and
		// printed rather than thrown, so a bad configuration first shows up as an exception from
		// getConnection.
		this.getObnotorConnectionProperties(attributeIndex);
		try {
			registerDriver(this.connectionParameter.getDriver());
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * 构造数据库操作类
	 */
	protected DataOperator(String jdbcConfigName) {
		// Looks up the jdbc-config entry whose name attribute matches; registration errors are
		// only logged, as in the other constructors.
		this.getObnotorConnectionProperties(jdbcConfigName);
		try {
			registerDriver(this.connectionParameter.getDriver());
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * 构造数据库操作类
	 */
	protected DataOperator() {
		// Defaults to the first jdbc-config entry, index 0.
		this.getObnotorConnectionProperties(0);
		try {
			registerDriver(this.connectionParameter.getDriver());
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * 构造数据库操作类
	 * 
	 * @param properties
	 *            Properties接口实现类
	 */
	protected DataOperator(Properties properties) {
		// Reads the settings from the given Properties, then registers the driver named by
		// jdbc.driver.
		this.getConnectionProperties(properties);
		try {
			registerDriver(this.connectionParameter.getDriver());
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * 构造数据库操作类
	 * 
	 * @param propertyFile
	 *            数据库配置文件
	 */
	protected DataOperator(File propertyFile) {
		// The two try blocks are separate so that a missing or unreadable file is logged and
		// registerDriver still runs on whatever connectionParameter holds.
		try {
			this.getConnectionProperties(propertyFile);
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			ex.printStackTrace();
		}
		try {
			registerDriver(this.connectionParameter.getDriver());
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			ex.printStackTrace();
		}
	}

	/**
	 * 构造数据库操作类
	 * 
	 * @param dataSource
	 *            链接池数据源
	 */
	protected DataOperator(DataSource dataSource) {
		// No driver is registered and connectionParameter stays null, which makes getConnection
		// draw its connection from this data source instead of DriverManager.
		this.dataSource = dataSource;
	}

	/**
	 * 去除不标准的URL路径标识
	 * <p>
	 * <strong>用法说明:</strong> 主要为了便于只针对筛选Microsoft Access的URL路径
	 * <p>
	 * <strong>特别说明:</strong> 对于其他数据库形式，导致URL路径不标准的情况，此方法不具备处理和解析功能。
	 * 
	 * @param url
	 *            当前的jdbc URL
	 * @return 返回系统真实路径标识替换后的URL地址
	 */
	private String filteURL(String url) {
		// The pattern requires a DBQ=${name} placeholder and a URL that ends in .mdb; other URLs,
		// and any URL the regex helper fails on, are returned unchanged.
		boolean isMicrosoftAccess = false;
		try {
			isMicrosoftAccess = ObnotorRegExp.matches(url,
					"(.+)DBQ=\\$\\{(.+?)}(.+).mdb$");
		} catch (TextException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			return url;
		}
		if (isMicrosoftAccess) {
			// Backslashes in the whole URL become forward slashes before the placeholder name is
			// cut out.
			url = url.replace("\\", "/");
			// Extracts the placeholder name in two steps. For ...DBQ=${app.root}/data/x.mdb the
			// first substring starts at the brace after the dollar sign, giving
			// {app.root}/data/x.mdb, and the second drops that brace and stops at the first
			// closing brace, giving app.root.
			String variable = url.substring(url.indexOf("${") + "{".length());
			variable = variable.substring("{".length(), variable.indexOf("}"));
			// The name is looked up as a JVM system property. A leading slash is removed and
			// backslashes are normalised, so a property value /opt/app turns the URL part into
			// DBQ=opt/app/data/x.mdb once replaceFirst swaps out the ${...} placeholder.
			String realpath = System.getProperty(variable);
			realpath = realpath.startsWith("/") ? realpath.substring(1)
					: realpath;
			realpath = realpath.replace("\\", "/");
			url = url.replaceFirst("\\$\\{(.+?)\\}", realpath);
		}
		return url;
	}

	@Override
	public Connection getConnection() throws JDBCException {
		// Returns the cached connection when one exists. Otherwise it builds one from
		// connectionParameter, or from dataSource when no parameters were loaded, and throws when
		// neither is available; URL and user must be non-null, while the driver was registered by
		// the constructor.
		if (this.connection == null) {
			if (this.connectionParameter != null) {
				if (connectionParameter.getUrl() == null) {
					obnotorLogger.error("資料庫連接地址信息未正確配置");
					throw new JDBCException("資料庫連接地址信息未正確配置");
				}
				if (connectionParameter.getUserName() == null) {
					obnotorLogger.error("資料庫連接用戶信息未正確配置");
					throw new JDBCException("資料庫連接用戶信息未正確配置");
				}
				// A missing or blank password is sent as an empty string. Otherwise it is
				// decrypted through ObnotorSecurity when the encrypt flag is set, and a decryption
				// failure is turned into a JDBCException.
				String password = connectionParameter.getPassword();
				if (Obnotor.isNull(password)) {
					password = "";
				} else {
					try {
						password = connectionParameter.isPasswordEncrypt() ? ObnotorSecurity
								.getInstance().decrypt(password)
								: password;
					} catch (obnotor.security.SecurityException ex) {
						obnotorLogger.error(ex.getLocalizedMessage(), ex);
						throw new JDBCException("解密JDBC用戶密碼失敗", ex);
					}
				}
				try {
					// The new connection is stored before it is returned, so later calls and the
					// commit, rollback and batch methods share the same one.
					this.connection = DriverManager.getConnection(
							connectionParameter.getUrl(),
							connectionParameter.getUserName(), password);
					return this.connection;
				} catch (SQLException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("獲取連接對象失敗", ex);
				}
			} else {
				if (this.dataSource != null) {
					try {
						this.connection = this.dataSource.getConnection();
						return this.connection;
					} catch (SQLException ex) {
						obnotorLogger.error(ex.getLocalizedMessage(), ex);
						throw new JDBCException("獲取連接對象失敗", ex);
					}
				} else {
					obnotorLogger.error("資料庫連接信息未正確配置");
					throw new JDBCException("資料庫連接信息未正確配置");
				}
			}
		} else {
			return this.connection;
		}
	}

	@Override
	public java.sql.Statement getStatement() throws JDBCException {
		// The wrapper is created once, and the JDBC statement is recreated whenever it is missing,
		// for example after closeStatement cleared it.
		if (isNull(this.stmt)) {
			this.stmt = new Statement();
		}
		if (isNull(this.stmt.getStatement())) {
			// The statement is scroll-insensitive and read-only because the row readers call
			// ResultSet.absolute to jump to the start row, and a forward-only result set does not
			// allow that.
			try {
				java.sql.Statement statement = this.getConnection()
						.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
								ResultSet.CONCUR_READ_ONLY);
				this.stmt.setStatement(statement);
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("獲取連接狀態失敗", ex);
			}
		}
		return this.stmt.getStatement();
	}

	@Override
	public java.sql.Statement getStatement(String sqlExpression)
			throws JDBCException {
		// The SQL text is not used; every caller receives the same shared statement.
		return getStatement();
	}

	@Override
	public ResultSet executeQuery(String sqlExpression) throws JDBCException {
		try {
			// The returned ResultSet stays open and must be closed by the caller, which the
			// readers here do in their finally blocks. Running another statement on the shared
			// statement before that closes it.
			return this.getStatement(sqlExpression).executeQuery(sqlExpression);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("查詢資料庫失敗", ex);
		}
	}

	@Override
	public int executeUpdate(String sqlExpression) throws JDBCException {
		try {
			// Returns the driver's affected-row count for the statement.
			return this.getStatement(sqlExpression).executeUpdate(
					sqlExpression);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("更新資料庫失敗", ex);
		}
	}

	/**
	 * 关闭数据库结果集资源
	 */
	protected void closeResultSet(ResultSet rs) {
		// Null is ignored and a close failure is only logged, so this can sit in finally blocks
		// without replacing the exception that is already propagating.
		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			obnotorLogger.error("關閉資料庫結果集失敗", ex);
		}
	}

	@Override
	public void closeStatement() {
		try {
			// Closes only the JDBC statement and clears it from the wrapper, so the next
			// getStatement creates a fresh one on the same connection.
			if (stmt != null && stmt.getStatement()!=null) {
				stmt.getStatement().close();
				stmt.setStatement(null);
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			obnotorLogger.error("關閉連接狀態失敗", ex);
		}
	}

	@Override
	public void closeConnection() {
		try {
			// Clearing the field makes the next getConnection open a new connection.
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			obnotorLogger.error("關閉連接對象失敗", ex);
		}
	}

	@Override
	public void closeDataBase() {
		// The statement is closed before the connection it belongs to.
		closeStatement();
		closeConnection();
	}

	@Override
	public Table openTable(Class<?> tableClass) throws JDBCException {
		String tableName;
		String tableComment;
		// The name comes from the annotation's tableName, falling back to the class's simple name
		// when that is empty or the class has no annotation; the comment falls back to an empty
		// string. Example: class UserInfo annotated with tableName t_user maps to t_user, and
		// unannotated it maps to UserInfo.
		if (tableClass.isAnnotationPresent(obnotor.jdbc.annotation.Table.class)) {
			obnotor.jdbc.annotation.Table tableAnnotation = tableClass
					.getAnnotation(obnotor.jdbc.annotation.Table.class);
			tableName = tableAnnotation.tableName().equals("") ? tableClass
					.getSimpleName() : tableAnnotation.tableName();
			tableComment = isNull(tableAnnotation.comment()) ? ""
					: tableAnnotation.comment();
		} else {
			tableName = tableClass.getSimpleName();
			tableComment = "";
		}
		// Reuses the current table when its name matches ignoring case, refreshing its comment and
		// its mapped class so the caller's class is the one recorded. Neither annotations nor
		// metadata are read again in this case.
		if (table != null && table.getName().equalsIgnoreCase(tableName)) {
			if (!tableComment.equals(table.getComment())) {
				table.setComment(tableComment);
				tableCache.put(tableName, table);
			}
			if (table.getMappingClass() != tableClass) {
				table.setMappingClass(tableClass);
			}
			return table;
		}
		// Next comes the cache, looked up by exact name; the entry found becomes the current table
		// with the same comment and class refresh.
		if (tableCache.containsKey(tableName)) {
			table = tableCache.get(tableName);
			if (!tableComment.equals(table.getComment())) {
				table.setComment(tableComment);
				tableCache.put(tableName, table);
			}
			if (table.getMappingClass() != tableClass) {
				table.setMappingClass(tableClass);
			}
			return table;
		}
		table = new Table();
		table.setMappingClass(tableClass);
		table.setName(tableName);
		table.setComment(tableComment);
		Set<Field> fieldSet = ClassUtils.getAllFields(tableClass);
		List<Column> columnList = new ArrayList<Column>();
		int keyColumnCount = 0;
		Column column;
		obnotor.jdbc.annotation.Column columnAnnotation;
		// Only fields carrying the Column annotation become columns; other fields are skipped, so
		// a class without annotated fields yields a table with zero columns.
		for (Field field : fieldSet) {
			if (!field
					.isAnnotationPresent(obnotor.jdbc.annotation.Column.class)) {
				continue;
			}
			column = new Column();
			column.setMappingField(field);
			columnAnnotation = field
					.getAnnotation(obnotor.jdbc.annotation.Column.class);
			if (isNull(columnAnnotation)) {
				break;
			}
			// The column name falls back to the field name, and the type name to the field's
			// declared type unless the annotation's mappingClass is something other than Object.
			column.setName(columnAnnotation.columnName().equals("") ? field
					.getName() : columnAnnotation.columnName());
			column.setTypeName(columnAnnotation.mappingClass() == Object.class ? field
					.getType().getName() : columnAnnotation.mappingClass()
					.getName());
			column.setComment(columnAnnotation.comment());
			column.setKeyColumn(columnAnnotation.isKeyColumn());
			column.setDisplaySize(columnAnnotation.length());
			// The SQL type comes from the annotation; parseColumnToString later uses it to choose
			// between bare numbers, quoted date text and quoted plain text.
			column.setType(columnAnnotation.type());
			column.setCatalog(columnAnnotation.catalog());
			column
					.setNullable(columnAnnotation.isNullAble() ? Column.NullAble.NULL_ABLE
							: Column.NullAble.NO_NULLS);
			columnList.add(column);
			if (columnAnnotation.isKeyColumn()) {
				keyColumnCount++;
			}
		}
		// Copies the list into parallel arrays; key columns keep their relative order. Example: if
		// the field set yields id (key), name, code (key), columnNames becomes id, name, code and
		// keyColumnNames becomes id, code.
		int columnCount = columnList.size();
		String[] columnNames = new String[columnCount];
		String[] keyColumnNames = new String[keyColumnCount];
		Column[] columns = new Column[columnCount];
		Column[] keyColumns = new Column[keyColumnCount];
		int keyIndex = 0;
		int columnIndex = 0;
		for (Column cl : columnList) {
			if (cl.isKeyColumn()) {
				keyColumnNames[keyIndex] = cl.getName();
				keyColumns[keyIndex] = cl;
				keyIndex++;
			}
			columnNames[columnIndex] = cl.getName();
			columns[columnIndex] = cl;
			columnIndex++;
		}
		table.setColumnCount(columnList.size());
		table.setColumnNames(columnNames);
		table.setColumns(columns);
		table.setKeyColumnNames(keyColumnNames);
		table.setKeyColumns(keyColumns);
		table.setMappingClass(tableClass);
		// Stored under the derived name, so later openTable calls for that name skip the
		// reflection work.
		tableCache.put(tableName, table);
		return table;
	}

	@Override
	public Table openTable(String tableName) throws JDBCException {
		// Same reuse order as the class variant: the current table when its name matches ignoring
		// case, then an exact-name cache hit.
		if (this.table != null && this.table.getName().equalsIgnoreCase(tableName)) {
			return table;
		}
		if (tableCache.containsKey(tableName)) {
			table = tableCache.get(tableName);
			return table;
		}
		// Metadata comes from running select * on the given name; no row is read, and the result
		// set is closed before primary keys are looked up. Each metadata call below has its own
		// handler so the error message names the attribute that failed, and every failure path
		// closes the result set first.
		String sqlExpression = new StringBuilder("select").append(" * ")
				.append("from").append(" ").append(tableName).toString();
		ResultSet rsMetaDataRs = executeQuery(sqlExpression);
		ResultSetMetaData metaData = null;
		int columnCount = 0;
		table = new Table();
		try {
			metaData = rsMetaDataRs.getMetaData();
		} catch (SQLException ex) {
			closeResultSet(rsMetaDataRs);
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("獲取資料表元數據失敗", ex);
		}
		try {
			columnCount = metaData.getColumnCount();
		} catch (SQLException ex) {
			closeResultSet(rsMetaDataRs);
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("從資料表元中獲取字段數量失敗", ex);
		}
		// A table with no columns is rejected, which also guarantees columns[0] exists for the
		// primary-key lookup further down.
		if (columnCount == 0) {
			closeResultSet(rsMetaDataRs);
			obnotorLogger.error("當前操作的資料表為沒有任何字段的空表");
			throw new JDBCException("當前操作的資料表為沒有任何字段的空表");
		}
		Column[] columns = new Column[columnCount];
		String[] columnNames = new String[columnCount];
		Column column = null;
		String columnInTableName = null;
		String realTableName = null;

		// JDBC metadata columns are numbered from 1, hence i runs from 1 to columnCount and
		// results are stored at i - 1.
		for (int i = 1; i <= columnCount; i++) {
			column = new Column();
			try {
				column.setName(metaData.getColumnName(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段的名稱失敗", ex);
			}
			try {
				column.setClassName(metaData.getColumnClassName(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段的類名稱失敗", ex);
			}
			try {
				column.setDisplaySize(metaData.getColumnDisplaySize(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段的顯示長度失敗", ex);
			}
			try {
				column.setLabel(metaData.getColumnLabel(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段的別名失敗", ex);
			}
			try {
				// The java.sql.Types code reported by the driver is turned into Column.DataType,
				// which parseColumnToString and filteDateObject switch on.
				column.setType(Column.DataType.getType(metaData.getColumnType(i)));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段的數據類型失敗", ex);
			}
			try {
				column.setSchemaName(metaData.getSchemaName(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段的數據模式失敗", ex);
			}
			try {
				column.setTypeName(metaData.getColumnTypeName(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段的數據類型名稱失敗", ex);
			}
			try {
				column.setScale(metaData.getScale(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段的數據小數位數失敗", ex);
			}
			try {
				column.setPrecision(metaData.getPrecision(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段的數據精度失敗", ex);
			}
			try {
				column.setAutoIncrement(metaData.isAutoIncrement(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段是否自動增長類型失敗", ex);
			}
			try {
				column.setCatalog(metaData.getCatalogName(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段所屬的目錄名稱失敗", ex);
			}
			try {
				column.setCurrency(metaData.isCurrency(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段是否貨幣類型失敗", ex);
			}
			try {
				// The driver's nullability code is mapped to Column.NullAble, the same type the
				// annotation path sets directly.
				column.setNullable(Column.NullAble.getNullAble(metaData
						.isNullable(i)));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段是否允許為空失敗", ex);
			}
			try {
				column.setCaseSensitive(metaData.isCaseSensitive(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段是否大小寫敏感失敗", ex);
			}
			try {
				column.setSigned(metaData.isSigned(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段是否有正負符號失敗", ex);
			}
			try {
				column.setReadOnly(metaData.isReadOnly(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段是否為只讀失敗", ex);
			}
			try {
				column.setSearchable(metaData.isSearchable(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段是否可以被檢索失敗", ex);
			}
			try {
				column.setWritable(metaData.isWritable(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段是否可以被寫入失敗", ex);
			}
			try {
				column.setDefinitelyWritable(metaData
						.isDefinitelyWritable(i));
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段是否明確定義可以被寫入失敗", ex);
			}
			try {
				// Each column keeps the table name the driver reports for it; the first non-empty
				// one is also remembered in realTableName.
				columnInTableName = metaData.getTableName(i);
				column.setTableName(columnInTableName);
				if (Obnotor.isNull(realTableName)
						&& !Obnotor.isNull(columnInTableName)) {
					realTableName = columnInTableName;
				}
			} catch (SQLException ex) {
				closeResultSet(rsMetaDataRs);
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("從資料表元中獲取字段所屬的表格名稱失敗", ex);
			}
			columns[i - 1] = column;
			columnNames[i - 1] = column.getName();
		}
		closeResultSet(rsMetaDataRs);
		List<String> keyColumnList = new ArrayList<String>();
		ResultSet dataBaseMetaRs = null;
		try {
			// Catalog and schema of the first column, with blank values turned into null so that
			// DatabaseMetaData.getPrimaryKeys does not narrow the search by them. The table name
			// is the driver-reported one from that column, which can differ in letter case from
			// the name passed in.
			String currentCatalog = columns[0].getCatalog() != null
					&& !columns[0].getCatalog().trim().equals("") ? columns[0]
					.getCatalog() : null;
			String currentSchemaName = columns[0].getSchemaName() != null
					&& !columns[0].getSchemaName().trim().equals("") ? columns[0]
					.getSchemaName() : null;
			String currentTableName = columns[0].getTableName();
			dataBaseMetaRs = this.getConnection().getMetaData()
					.getPrimaryKeys(currentCatalog, currentSchemaName,
							currentTableName);
			// Collects every COLUMN_NAME row. An empty result leaves the key list empty, which
			// checkKeyColumns later rejects for key-based operations.
			if (dataBaseMetaRs.next()) {
				do {
					keyColumnList.add(dataBaseMetaRs.getString("COLUMN_NAME"));
				} while (dataBaseMetaRs.next());
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("從DataBaseMeatData中獲取表格主鍵列表失敗", ex);
		} finally {
			closeResultSet(dataBaseMetaRs);
		}
		String[] keyColumnNames = new String[keyColumnList.size()];
		Column[] keyColumns = new Column[keyColumnList.size()];
		int i = 0;
		// Key columns are marked by exact, case-sensitive name match and are listed in table
		// column order, not in the order the driver returned them.
		for (Column cl : columns) {
			if (keyColumnList.contains(cl.getName())) {
				cl.setKeyColumn(true);
				keyColumnNames[i] = cl.getName();
				keyColumns[i] = cl;
				i++;
			}
		}
		this.table.setColumnCount(columnCount);
		this.table.setColumnNames(columnNames);
		this.table.setColumns(columns);
		// The table is named and cached under the name as passed, not the one the driver reported.
		this.table.setName(tableName);
		this.table.setKeyColumnNames(keyColumnNames);
		this.table.setKeyColumns(keyColumns);
		tableCache.put(tableName, table);
		return this.table;
	}

	@Override
	public Table getTable() {
		// Same object as getCurrentTable: null before the first openTable and after closeTable.
		return this.table;
	}

	@Override
	public void commit() {
		try {
			// Commits on the cached connection and switches auto-commit back on, ending the
			// transaction initCommit started; a failure is only logged.
			this.connection.commit();
			this.connection.setAutoCommit(true);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			obnotorLogger.error("資料庫執行提交操作失敗", ex);
		}
	}

	@Override
	public void rollback() {
		try {
			// Undoes the work since initCommit and restores auto-commit. A failure here is logged,
			// not thrown, so the batch methods still throw their own exception after calling it.
			this.connection.rollback();
			this.connection.setAutoCommit(true);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			obnotorLogger.error("資料庫執行回滾操作失敗", ex);
		}
	}

	@Override
	public void initCommit() {
		try {
			// Obtains or opens the connection and turns auto-commit off. Failures are logged and
			// printed but not thrown, so the caller continues with the connection in whatever
			// state it is.
			this.getConnection().setAutoCommit(false);
		} catch (JDBCException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			ex.printStackTrace();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			ex.printStackTrace();
		}
	}

	@Override
	public Object[] findUniqueResultOfArray(String[] columnNames,
			Object keyColumnValue, int keyIndex) throws JDBCException {
		// Values come back in the order of columnNames, and only the first row is read. When no
		// row matches, the array is still returned, with every element null.
		checkTable();
		checkColumns(columnNames);
		checkKeyColumns();
		int columnCapacity = columnNames.length;
		Object[] result = new Object[columnCapacity];
		ResultSet rs = findResultByKey(columnNames, keyColumnValue, keyIndex);
		try {
			if (rs.next()) {
				for (int index = 0; index < columnCapacity; index++) {
					result[index] = rs.getObject(columnNames[index]);
				}
			}
			return result;
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("封裝字串數據集合失敗", ex);
		} finally {
			closeResultSet(rs);
		}
	}

	@Override
	public Object[] findUniqueResultOfArray(String[] columnNames,
			Object keyColumnValue) throws JDBCException {
		// keyIndex 0 selects the first key column of the current table.
		return findUniqueResultOfArray(columnNames, keyColumnValue, 0);
	}

	@Override
	public Object[] findUniqueResultOfArray(Object keyColumnValue)
			throws JDBCException {
		// Requests every column of the current table.
		return findUniqueResultOfArray(table.getColumnNames(), keyColumnValue);
	}

	@Override
	public Object[] findUniqueResultOfArray(Object keyColumnValue, int keyIndex)
			throws JDBCException {
		return findUniqueResultOfArray(table.getColumnNames(), keyColumnValue,
				keyIndex);
	}

	@Override
	public Map<String, Object> findUniqueResultOfMap(String[] columnNames,
			Object keyColumnValue, int keyIndex) throws JDBCException {
		// Built on the array variant, so a missing row gives a map holding every requested name
		// with a null value. Repeated names in columnNames collapse into one entry.
		Object[] datas = findUniqueResultOfArray(columnNames, keyColumnValue,
				keyIndex);
		Map<String, Object> resultMap = new HashMap<String, Object>();
		for (int i = 0; i < columnNames.length; i++) {
			resultMap.put(columnNames[i], datas[i]);
		}
		return resultMap;
	}

	@Override
	public Map<String, Object> findUniqueResultOfMap(Object keyColumnValue,
			int keyIndex) throws JDBCException {
		return findUniqueResultOfMap(table.getColumnNames(), keyColumnValue,
				keyIndex);
	}

	@Override
	public Map<String, Object> findUniqueResultOfMap(String[] columnNames,
			Object keyColumnValue) throws JDBCException {
		return findUniqueResultOfMap(columnNames, keyColumnValue, 0);
	}

	@Override
	public Map<String, Object> findUniqueResultOfMap(Object keyColumnValue)
			throws JDBCException {
		return findUniqueResultOfMap(keyColumnValue, 0);
	}

	/**
	 * 获取通过主键查询的结果集对象
	 * 
	 * @param columnNames
	 *            数据表格字段名称数组
	 * @param keyColumnValue
	 *            数据表格主键字段值
	 * @param keyIndex
	 *            主键字段序号
	 * @return 返回通过主键查询的结果集对象
	 * @throws JDBCException
	 */
	protected ResultSet findResultByKey(String[] columnNames,
			Object keyColumnValue, int keyIndex) throws JDBCException {
		// The key column is chosen by keyIndex from the table's key list, so keyIndex must be
		// smaller than the number of key columns. A value Obnotor.isNull reports as empty produces
		// an is rule instead of an equality rule, because comparing with equals against SQL null
		// never matches.
		Condition condition = new Condition();
		if (Obnotor.isNull(keyColumnValue)) {
			condition.addRuleByIs(table.getKeyColumnNames()[keyIndex],
					keyColumnValue);
		} else {
			condition.addRuleByEqual(table.getKeyColumnNames()[keyIndex],
					keyColumnValue);
		}
		String sqlExpression = createQuerySQL(columnNames, condition, null);
		return executeQuery(sqlExpression);
	}

	@Override
	public Record findUniqueRecord(String[] columnNames, Object keyColumnValue,
			int keyIndex) throws JDBCException {
		// A Record is returned even when no row matches; it then holds no entries. Only the first
		// matching row is read.
		checkTable();
		checkKeyColumns();
		ResultSet rs = findResultByKey(columnNames, keyColumnValue, keyIndex);
		Record record = new DataRecord();
		try {
			if (rs.next()) {
				for (String columnName : columnNames) {
					record.put(columnName, rs.getObject(columnName));
				}
			}
			return record;
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("查詢資料庫失敗", ex);
		} finally {
			closeResultSet(rs);
		}
	}

	@Override
	public Record findUniqueRecord(Object keyColumnValue, int keyIndex)
			throws JDBCException {
		checkTable();
		return findUniqueRecord(table.getColumnNames(), keyColumnValue,
				keyIndex);
	}

	@Override
	public Record findUniqueRecord(String[] columnNames, Object keyColumnValue)
			throws JDBCException {
		checkTable();
		return findUniqueRecord(columnNames, keyColumnValue, 0);
	}

	@Override
	public Record findUniqueRecord(Object keyColumnValue) throws JDBCException {
		checkTable();
		return findUniqueRecord(table.getColumnNames(), keyColumnValue, 0);
	}

	@Override
	public <T> T findUniqueResultOfObject(Class<T> cls, Object keyColumnValue,
			int keyIndex) throws JDBCException {
		// Only fields whose column name is in the current table are filled. Returns null when no
		// row matches, otherwise one new instance made through ClassUtils.invokeConstructor.
		checkTable();
		checkKeyColumns();
		List<Field> fieldList = getFields(cls);
		ResultSet rs = findResultByKey(table.getColumnNames(), keyColumnValue,
				keyIndex);
		Field field = null;
		String columnName = null;
		T t = null;
		try {
			if (rs.next()) {
				t = ClassUtils.invokeConstructor(cls);
				for (int i = 0; i < fieldList.size(); i++) {
					field = fieldList.get(i);
					columnName = getColumnNameByField(field);
					// Static fields are written on the class itself, so the value from this row
					// replaces what every instance sees.
					if (ClassUtils.isStatic(field)) {
						ClassUtils.setStaticFieldValue(cls, field, rs
								.getObject(columnName));
					} else {
						ClassUtils.setFieldValue(t, field, rs
								.getObject(columnName));
					}
				}
			}
			return t;
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("查詢資料庫失敗", ex);
		} catch (UtilException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("向對象實體中設置值失敗", ex);
		} finally {
			closeResultSet(rs);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T findUniqueResultOfObject(Object keyColumnValue, int keyIndex)
			throws JDBCException {
		checkTable();
		checkKeyColumns();
		// The target class is the one recorded on the table by openTable(Class). The cast is
		// unchecked, so a mismatch with the caller's T surfaces only where the result is used.
		Class<T> cls = (Class<T>) this.table.getMappingClass();
		if (isNull(cls)) {
			obnotorLogger.error("數據表未與實體類存在任何映射關係");
			throw new JDBCException("數據表未與實體類存在任何映射關係");
		}
		return findUniqueResultOfObject(cls, keyColumnValue, keyIndex);
	}

	@Override
	public <T> T findUniqueResultOfObject(Class<T> cls, Object keyColumnValue)
			throws JDBCException {
		return findUniqueResultOfObject(cls, keyColumnValue, 0);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T findUniqueResultOfObject(Object keyColumnValue)
			throws JDBCException {
		checkTable();
		checkKeyColumns();
		// Same class lookup as the keyIndex variant; the lookup then continues with key index 0.
		Class<T> cls = (Class<T>) this.table.getMappingClass();
		if (isNull(cls)) {
			obnotorLogger.error("數據表未與實體類存在任何映射關係");
			throw new JDBCException("數據表未與實體類存在任何映射關係");
		}
		return findUniqueResultOfObject(cls, keyColumnValue);
	}

	/**
	 * 获取数据表格查询返回的数组数据
	 * 
	 * @param rs
	 *            查询结果集
	 * @param columnNames
	 *            数据表格字段名称数组
	 * @param start
	 *            起始行号
	 * @param limit
	 *            最多读取的行数
	 * @return 返回数据表格查询返回的数组数据
	 * @throws JDBCException
	 */
	protected List<Object[]> getResultAttayList(ResultSet rs,
			String[] columnNames, int start, int limit) throws JDBCException {
		// Paging is by 1-based row number: rs.next tests whether there is any row at all,
		// absolute(start) jumps to row start, and the loop reads up to limit rows. Example: with
		// 10 rows, start 3 and limit 4 read rows 3 to 6, while start 1 and Integer.MAX_VALUE read
		// all of them.
		int columnCapacity = columnNames.length;
		List<Object[]> dataList = new ArrayList<Object[]>(columnCapacity);
		try {
			if (rs.next()) {
				rs.absolute(start);
				for (int i = 0; i < limit; i++) {
					Object[] dataArr = new Object[columnCapacity];
					for (int cellIndex = 0; cellIndex < columnCapacity; cellIndex++) {
						dataArr[cellIndex] = rs.getObject(columnNames[cellIndex]);
					}
					dataList.add(dataArr);
					// Advancing after reading, not before, keeps the row absolute positioned on
					// from being skipped; the loop ends early once no row remains. The finally
					// block closes the result set in every case.
					if (!rs.next()) {
						break;
					}
				}
			}
			return dataList;
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("封裝字串數據集合失敗", ex);
		} finally {
			closeResultSet(rs);
		}
	}

	/**
	 * 获取数据表格查询返回的map数据列表
	 * 
	 * @param rs
	 *            查询结果集
	 * @param columnNames
	 *            数据表格字段名称数组
	 * @param start
	 *            起始行号
	 * @param limit
	 *            最多读取的行数
	 * @return 返回数据表格查询返回的map数据列表
	 * @throws JDBCException
	 */
	protected List<Map<String, Object>> getResultMapList(ResultSet rs,
			String[] columnNames, int start, int limit) throws JDBCException {
		// Same paging as the array reader. Each row becomes a fresh HashMap keyed by the requested
		// names, so iteration order of a row map is not the column order.
		int columnCapacity = columnNames.length;
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		try {
			if (rs.next()) {
				rs.absolute(start);
				for (int i = 0; i < limit; i++) {
					Map<String, Object> dataMap = new HashMap<String, Object>();
					for (int cellIndex = 0; cellIndex < columnCapacity; cellIndex++) {
						String columnName = columnNames[cellIndex];
						dataMap.put(columnName, rs.getObject(columnName));
					}
					dataList.add(dataMap);
					if (!rs.next()) {
						break;
					}
				}
			}
			return dataList;
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("封裝字串數據集合失敗", ex);
		} finally {
			closeResultSet(rs);
		}
	}

	/**
	 * 获取数据表格查询返回的实体类泛型列表
	 * 
	 * @param rs
	 *            查询结果集
	 * @param cls
	 *            实体类泛型
	 * @param fieldList
	 *            与数据表格字段对应的实体类属性列表
	 * @param start
	 *            起始行号
	 * @param limit
	 *            最多读取的行数
	 * @return 返回数据表格查询返回的实体类泛型列表
	 * @throws JDBCException
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<T> getResultObjectList(ResultSet rs, Class<T> cls,
			List<Field> fieldList, int start, int limit) throws JDBCException {
		// Same paging as the other readers, with one new instance per row. Static fields are set
		// on the class, so after the loop they hold the value from the last row read.
		checkTable();
		List<T> list = new ArrayList<T>();
		Field field = null;
		String columnName = null;
		T t = null;
		try {
			if (rs.next()) {
				rs.absolute(start);
				for (int i = 0; i < limit; i++) {
					t = ClassUtils.invokeConstructor(cls);
					for (int fieldIndex = 0; fieldIndex < fieldList.size(); fieldIndex++) {
						field = fieldList.get(fieldIndex);
						columnName = getColumnNameByField(field);
						if (ClassUtils.isStatic(field)) {
							ClassUtils.setStaticFieldValue(cls, field, rs
									.getObject(columnName));
						} else {
							ClassUtils.setFieldValue(t, field, rs
									.getObject(columnName));
						}
					}
					list.add(t);
					if (!rs.next()) {
						break;
					}
				}
			}
			return list;
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("查詢資料庫失敗", ex);
		} catch (UtilException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("向對象實體中設置值失敗", ex);
		} finally {
			closeResultSet(rs);
		}
	}

	/**
	 * 获取数据表格查询返回的Record实例化对象列表
	 * 
	 * @param rs
	 *            查询结果集
	 * @param columnNames
	 *            数据表格字段名称列表
	 * @param start
	 *            起始行号
	 * @param limit
	 *            最多读取的行数
	 * @return 返回数据表格查询返回的Record实例化对象列表
	 * @throws JDBCException
	 */
	protected List<Record> getResultRecordList(ResultSet rs,
			String[] columnNames, int start, int limit) throws JDBCException {
		// Same paging; each row becomes a new DataRecord with one entry per requested column name.
		checkTable();
		List<Record> list = new ArrayList<Record>();
		Record record = null;
		try {
			if (rs.next()) {
				rs.absolute(start);
				for (int i = 0; i < limit; i++) {
					record = new DataRecord();
					for (String columnName : columnNames) {
						record.put(columnName, rs.getObject(columnName));
					}
					list.add(record);
					if (!rs.next()) {
						break;
					}
				}
			}
			return list;
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("查詢資料庫失敗", ex);
		} finally {
			closeResultSet(rs);
		}
	}

	/**
	 * 获取数据库映射属性操作列表
	 * 
	 * @param cls
	 *            实体类类型实例化对象
	 * @return 返回结果集中所有字段的映射属性操作列表
	 */
	protected List<Field> getFields(Class<?> cls) {
		// Keeps the fields whose annotated or plain name is a column of the current table, so
		// extra entity fields are simply ignored. Requires a current table.
		Set<Field> allFields = ClassUtils.getAllFields(cls);
		List<Field> fieldList = new ArrayList<Field>();
		String columnName;
		for (Field field : allFields) {
			columnName = getColumnNameByField(field);
			if (table.containsColumn(columnName)) {
				fieldList.add(field);
			}
		}
		return fieldList;
	}

	/**
	 * 通过实体类属性对象获取数据表格字段名称
	 * 
	 * @param field
	 *            实体类属性对象
	 * @return 返回通过实体类属性对象获取的数据表格字段名称
	 */
	protected String getColumnNameByField(Field field) {
		// The annotation's columnName wins when it is non-empty, otherwise the Java field name is
		// used. Example: field userName annotated with columnName user_name maps to user_name, and
		// without the annotation to userName.
		String columnName = null;
		if (field
				.isAnnotationPresent(obnotor.jdbc.annotation.Column.class)) {
			obnotor.jdbc.annotation.Column columnAnonation = field
					.getAnnotation(obnotor.jdbc.annotation.Column.class);
			columnName = isNull(columnAnonation)
					|| isNull(columnAnonation.columnName())
					|| columnAnonation.columnName().equals("") ? field
					.getName() : columnAnonation.columnName();
		} else {
			columnName = field.getName();
		}
		return columnName;
	}

	/**
	 * 根据字段及附加条件创建查询操作的SQL语句
	 * 
	 * @param columnNames
	 *            数据表格字段名称数组
	 * @param condition
	 *            Condition实例对象
	 * @param ordinal
	 *            Ordinal实例对象
	 * @return 返回根据字段和附加条件创建的查询SQL语句
	 */
	private String createQuerySQL(String[] columnNames, Condition condition,
			Ordinal ordinal) {
		// Example: columns id and name on table users, with no condition or ordinal, give select
		// id, name from users. A non-empty Condition and then a non-empty Ordinal follow, each
		// after a space, written with its own toString text.
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("select");
		int columnsIndex = 0;
		for (String columnName : columnNames) {
			columnsIndex++;
			sqlBuilder.append(" ");
			sqlBuilder.append(columnName);
			if (columnsIndex < columnNames.length) {
				sqlBuilder.append(",");
			}
		}
		sqlBuilder.append(" from ");
		sqlBuilder.append(table.getName());
		if (!isNull(condition) && !condition.isEmpty()) {
			sqlBuilder.append(" ");
			sqlBuilder.append(condition);
		}
		if (!isNull(ordinal) && !ordinal.isEmpty()) {
			sqlBuilder.append(" ");
			sqlBuilder.append(ordinal);
		}
		return String.valueOf(sqlBuilder);
	}

	/**
	 * 获取有指定字段和附加条件决定的查询结果集对象
	 * 
	 * @param columnNames
	 *            数据表格字段名称数组
	 * @param condition
	 *            Condition实例对象
	 * @param ordinal
	 *            Ordinal实例对象
	 * @return 返回指定字段内容的结果集对象
	 * @throws JDBCException
	 */
	protected ResultSet findResultSet(String[] columnNames, Condition condition,
			Ordinal ordinal) throws JDBCException {
		// Rejects an empty name list or any name outside the current table before building the
		// SQL.
		checkTable();
		checkColumns(columnNames);
		String sqlExpression = createQuerySQL(columnNames, condition, ordinal);
		return executeQuery(sqlExpression);
	}

	@Override
	public <T> List<T> findResultListOfObject(Class<T> cls)
			throws JDBCException {
		// Selects every column of the current table and fills only the entity fields mapped to
		// them; start 1 with Integer.MAX_VALUE reads every row.
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, null);
		List<Field> fieldList = getFields(cls);
		return getResultObjectList(rs, cls, fieldList, 1, Integer.MAX_VALUE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> findResultListOfObject() throws JDBCException {
		checkTable();
		// Overloads without a Class argument use the class recorded on the table and throw when
		// none is recorded.
		Class<T> cls = (Class<T>) this.table.getMappingClass();
		if (isNull(cls)) {
			obnotorLogger.error("數據表未與實體類存在任何映射關係");
			throw new JDBCException("數據表未與實體類存在任何映射關係");
		}
		return findResultListOfObject(cls);
	}

	@Override
	public <T> List<T> findResultListOfObject(Class<T> cls, Condition condition)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, null);
		List<Field> fieldList = getFields(cls);
		return getResultObjectList(rs, cls, fieldList, 1, Integer.MAX_VALUE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> findResultListOfObject(Condition condition)
			throws JDBCException {
		checkTable();
		Class<T> cls = (Class<T>) this.table.getMappingClass();
		if (isNull(cls)) {
			obnotorLogger.error("數據表未與實體類存在任何映射關係");
			throw new JDBCException("數據表未與實體類存在任何映射關係");
		}
		return findResultListOfObject(cls, condition);
	}

	@Override
	public <T> List<T> findResultListOfObject(Class<T> cls, Ordinal ordinal)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		List<Field> fieldList = getFields(cls);
		return getResultObjectList(rs, cls, fieldList, 1, Integer.MAX_VALUE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> findResultListOfObject(Ordinal ordinal)
			throws JDBCException {
		checkTable();
		Class<T> cls = (Class<T>) this.table.getMappingClass();
		if (isNull(cls)) {
			obnotorLogger.error("數據表未與實體類存在任何映射關係");
			throw new JDBCException("數據表未與實體類存在任何映射關係");
		}
		return findResultListOfObject(cls, ordinal);
	}

	@Override
	public <T> List<T> findResultListOfObject(Class<T> cls,
			Condition condition, Ordinal ordinal) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		List<Field> fieldList = getFields(cls);
		return getResultObjectList(rs, cls, fieldList, 1, Integer.MAX_VALUE);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> findResultListOfObject(Condition condition,
			Ordinal ordinal) throws JDBCException {
		checkTable();
		Class<T> cls = (Class<T>) this.table.getMappingClass();
		if (isNull(cls)) {
			obnotorLogger.error("數據表未與實體類存在任何映射關係");
			throw new JDBCException("數據表未與實體類存在任何映射關係");
		}
		return findResultListOfObject(cls, condition, ordinal);
	}

	@Override
	public <T> List<T> findResultListOfObject(Class<T> cls, int start, int limit)
			throws JDBCException {
		// start is a 1-based row number and limit a maximum count; both are applied by the reader
		// while walking the result set, after the query has returned every matching row.
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, null);
		List<Field> fieldList = getFields(cls);
		return getResultObjectList(rs, cls, fieldList, start, limit);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> findResultListOfObject(int start, int limit)
			throws JDBCException {
		checkTable();
		Class<T> cls = (Class<T>) this.table.getMappingClass();
		if (isNull(cls)) {
			obnotorLogger.error("數據表未與實體類存在任何映射關係");
			throw new JDBCException("數據表未與實體類存在任何映射關係");
		}
		return findResultListOfObject(cls, start, limit);
	}

	@Override
	public <T> List<T> findResultListOfObject(Class<T> cls,
			Condition condition, int start, int limit) throws JDBCException {
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, null);
		List<Field> fieldList = getFields(cls);
		return getResultObjectList(rs, cls, fieldList, start, limit);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> findResultListOfObject(Condition condition, int start,
			int limit) throws JDBCException {
		checkTable();
		Class<T> cls = (Class<T>) this.table.getMappingClass();
		if (isNull(cls)) {
			obnotorLogger.error("數據表未與實體類存在任何映射關係");
			throw new JDBCException("數據表未與實體類存在任何映射關係");
		}
		return findResultListOfObject(cls, condition, start, limit);
	}

	@Override
	public <T> List<T> findResultListOfObject(Class<T> cls, Ordinal ordinal,
			int start, int limit) throws JDBCException {
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		List<Field> fieldList = getFields(cls);
		return getResultObjectList(rs, cls, fieldList, start, limit);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> findResultListOfObject(Ordinal ordinal, int start,
			int limit) throws JDBCException {
		checkTable();
		Class<T> cls = (Class<T>) this.table.getMappingClass();
		if (isNull(cls)) {
			obnotorLogger.error("數據表未與實體類存在任何映射關係");
			throw new JDBCException("數據表未與實體類存在任何映射關係");
		}
		return findResultListOfObject(cls, ordinal, start, limit);
	}

	@Override
	public <T> List<T> findResultListOfObject(Class<T> cls,
			Condition condition, Ordinal ordinal, int start, int limit)
			throws JDBCException {
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		List<Field> fieldList = getFields(cls);
		return getResultObjectList(rs, cls, fieldList, start, limit);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> findResultListOfObject(Condition condition,
			Ordinal ordinal, int start, int limit) throws JDBCException {
		checkTable();
		Class<T> cls = (Class<T>) this.table.getMappingClass();
		if (isNull(cls)) {
			obnotorLogger.error("數據表未與實體類存在任何映射關係");
			throw new JDBCException("數據表未與實體類存在任何映射關係");
		}
		return findResultListOfObject(cls, condition, ordinal, start, limit);
	}

	@Override
	public List<Record> findResultListOfRecord() throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		// Each column-less overload delegates to the column-array overload with all columns of the
		// current table.
		return findResultListOfRecord(columnNames);
	}

	@Override
	public List<Record> findResultListOfRecord(Condition condition)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		return findResultListOfRecord(columnNames, condition);
	}

	@Override
	public List<Record> findResultListOfRecord(Ordinal ordinal)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		return findResultListOfRecord(columnNames, ordinal);
	}

	@Override
	public List<Record> findResultListOfRecord(Condition condition,
			Ordinal ordinal) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		return findResultListOfRecord(columnNames, condition, ordinal);
	}

	@Override
	public List<Record> findResultListOfRecord(int start, int limit)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		return findResultListOfRecord(columnNames, start, limit);
	}

	@Override
	public List<Record> findResultListOfRecord(Condition condition, int start,
			int limit) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		return findResultListOfRecord(columnNames, condition, start, limit);
	}

	@Override
	public List<Record> findResultListOfRecord(Ordinal ordinal, int start,
			int limit) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		return findResultListOfRecord(columnNames, ordinal, start, limit);
	}

	@Override
	public List<Record> findResultListOfRecord(Condition condition,
			Ordinal ordinal, int start, int limit) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		return findResultListOfRecord(columnNames, condition, ordinal, start,
				limit);
	}

	@Override
	public List<Record> findResultListOfRecord(String[] columnNames)
			throws JDBCException {
		// Every record finder ends in findResultSet followed by getResultRecordList.
		checkTable();
		ResultSet rs = findResultSet(columnNames, null, null);
		return getResultRecordList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Record> findResultListOfRecord(String[] columnNames,
			Condition condition) throws JDBCException {
		checkTable();
		ResultSet rs = findResultSet(columnNames, condition, null);
		return getResultRecordList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Record> findResultListOfRecord(String[] columnNames,
			Ordinal ordinal) throws JDBCException {
		checkTable();
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		return getResultRecordList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Record> findResultListOfRecord(String[] columnNames,
			Condition condition, Ordinal ordinal) throws JDBCException {
		checkTable();
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		return getResultRecordList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Record> findResultListOfRecord(String[] columnNames, int start,
			int limit) throws JDBCException {
		checkTable();
		ResultSet rs = findResultSet(columnNames, null, null);
		return getResultRecordList(rs, columnNames, start, limit);
	}

	@Override
	public List<Record> findResultListOfRecord(String[] columnNames,
			Condition condition, int start, int limit) throws JDBCException {
		checkTable();
		ResultSet rs = findResultSet(columnNames, condition, null);
		return getResultRecordList(rs, columnNames, start, limit);
	}

	@Override
	public List<Record> findResultListOfRecord(String[] columnNames,
			Ordinal ordinal, int start, int limit) throws JDBCException {
		checkTable();
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		return getResultRecordList(rs, columnNames, start, limit);
	}

	@Override
	public List<Record> findResultListOfRecord(String[] columnNames,
			Condition condition, Ordinal ordinal, int start, int limit)
			throws JDBCException {
		checkTable();
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		return getResultRecordList(rs, columnNames, start, limit);
	}

	@Override
	public List<Object[]> findResultListOfArray(String[] columnNames,
			Condition condition, Ordinal ordinal) throws JDBCException {
		// Each row becomes an Object array in the order of columnNames.
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		return getResultAttayList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Object[]> findResultListOfArray(String[] columnNames,
			Condition condition) throws JDBCException {
		ResultSet rs = findResultSet(columnNames, condition, null);
		return getResultAttayList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Object[]> findResultListOfArray(String[] columnNames,
			Ordinal ordinal) throws JDBCException {
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		return getResultAttayList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Object[]> findResultListOfArray(String[] columnNames)
			throws JDBCException {
		ResultSet rs = findResultSet(columnNames, null, null);
		return getResultAttayList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Object[]> findResultListOfArray(Condition condition,
			Ordinal ordinal) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		return getResultAttayList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Object[]> findResultListOfArray(Condition condition)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, null);
		return getResultAttayList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Object[]> findResultListOfArray(Ordinal ordinal)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		return getResultAttayList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Object[]> findResultListOfArray() throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, null);
		return getResultAttayList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Object[]> findResultListOfArray(String[] columnNames,
			Condition condition, Ordinal ordinal, int start, int limit)
			throws JDBCException {
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		return getResultAttayList(rs, columnNames, start, limit);
	}

	@Override
	public List<Object[]> findResultListOfArray(String[] columnNames,
			Condition condition, int start, int limit) throws JDBCException {
		ResultSet rs = findResultSet(columnNames, condition, null);
		return getResultAttayList(rs, columnNames, start, limit);
	}

	@Override
	public List<Object[]> findResultListOfArray(String[] columnNames,
			Ordinal ordinal, int start, int limit) throws JDBCException {
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		return getResultAttayList(rs, columnNames, start, limit);
	}

	@Override
	public List<Object[]> findResultListOfArray(String[] columnNames,
			int start, int limit) throws JDBCException {
		ResultSet rs = findResultSet(columnNames, null, null);
		return getResultAttayList(rs, columnNames, start, limit);
	}

	@Override
	public List<Object[]> findResultListOfArray(Condition condition,
			Ordinal ordinal, int start, int limit) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		return getResultAttayList(rs, columnNames, start, limit);
	}

	@Override
	public List<Object[]> findResultListOfArray(Condition condition, int start,
			int limit) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, null);
		return getResultAttayList(rs, columnNames, start, limit);
	}

	@Override
	public List<Object[]> findResultListOfArray(Ordinal ordinal, int start,
			int limit) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		return getResultAttayList(rs, columnNames, start, limit);
	}

	@Override
	public List<Object[]> findResultListOfArray(int start, int limit)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, null);
		return getResultAttayList(rs, columnNames, start, limit);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(String[] columnNames,
			Condition condition, Ordinal ordinal) throws JDBCException {
		// Each row becomes a map keyed by the requested column names.
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		return getResultMapList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(String[] columnNames,
			Condition condition) throws JDBCException {
		ResultSet rs = findResultSet(columnNames, condition, null);
		return getResultMapList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(String[] columnNames,
			Ordinal ordinal) throws JDBCException {
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		return getResultMapList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(String[] columnNames)
			throws JDBCException {
		ResultSet rs = findResultSet(columnNames, null, null);
		return getResultMapList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(Condition condition,
			Ordinal ordinal) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		return getResultMapList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(Condition condition)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, null);
		return getResultMapList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(Ordinal ordinal)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		return getResultMapList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap() throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, null);
		return getResultMapList(rs, columnNames, 1, Integer.MAX_VALUE);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(String[] columnNames,
			Condition condition, Ordinal ordinal, int start, int limit)
			throws JDBCException {
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		return getResultMapList(rs, columnNames, start, limit);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(String[] columnNames,
			Condition condition, int start, int limit) throws JDBCException {
		ResultSet rs = findResultSet(columnNames, condition, null);
		return getResultMapList(rs, columnNames, start, limit);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(String[] columnNames,
			Ordinal ordinal, int start, int limit) throws JDBCException {
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		return getResultMapList(rs, columnNames, start, limit);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(String[] columnNames,
			int start, int limit) throws JDBCException {
		ResultSet rs = findResultSet(columnNames, null, null);
		return getResultMapList(rs, columnNames, start, limit);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(Condition condition,
			Ordinal ordinal, int start, int limit) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, ordinal);
		return getResultMapList(rs, columnNames, start, limit);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(Condition condition,
			int start, int limit) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, condition, null);
		return getResultMapList(rs, columnNames, start, limit);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(Ordinal ordinal,
			int start, int limit) throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, ordinal);
		return getResultMapList(rs, columnNames, start, limit);
	}

	@Override
	public List<Map<String, Object>> findResultListOfMap(int start, int limit)
			throws JDBCException {
		checkTable();
		String[] columnNames = table.getColumnNames();
		ResultSet rs = findResultSet(columnNames, null, null);
		return getResultMapList(rs, columnNames, start, limit);
	}

	@Override
	public int getAmountOfRows() throws JDBCException {
		// Counts every row of the current table. The count is read by position 1, so the
		// amountOfRows alias plays no part in reading it, and an empty result leaves 0.
		checkTable();
		int amountOfRows = 0;
		String sqlExpression = new StringBuilder("select").append(" ")
				.append("count(*)").append(" ").append("as")
				.append(" amountOfRows ").append("from").append(" ").append(
						table.getName()).toString();
		ResultSet rs = executeQuery(sqlExpression);
		try {
			if (rs.next()) {
				amountOfRows = rs.getInt(1);
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("獲取資料庫表格數據條數失敗", ex);
		} finally {
			closeResultSet(rs);
		}
		return amountOfRows;
	}

	/**
	 * @see DataOperator#getAmountOfRows(Condition)
	 */
	@Deprecated
	@Override
	public int getAmountOfRows(String confine) throws JDBCException {
		// confine is appended verbatim after where. Example: confine status = 1 on table t gives
		// select count(*) as amountOfRows from t where status = 1. The Condition overload is the
		// one named by the see tag.
		String sqlExpression = new StringBuilder("select").append(" ").append(
				"count(*) as amountOfRows from ").append(table.getName())
				.append(" ").append("where").append(" ").append(confine)
				.toString();
		return getAmountOfRowsBySQL(sqlExpression);
	}

	@Override
	public int getAmountOfRows(Condition condition) throws JDBCException {
		// The condition's toString text follows the table name after a space, and the resulting
		// SQL goes through getAmountOfRowsBySQL.
		String sqlExpression = new StringBuilder("select").append(" ").append(
				"count(*) as amountOfRows from ").append(table.getName())
				.append(" ").append(condition).toString();
		return getAmountOfRowsBySQL(sqlExpression);
	}

	@Override
	public int getAmountOfRowsBySQL(String sqlExpression) throws JDBCException {
		// Runs any query and returns the integer in the first column of its first row, or 0 when
		// there is no row.
		int amountOfRows = 0;
		ResultSet rs = executeQuery(sqlExpression);
		try {
			if (rs.next()) {
				amountOfRows = rs.getInt(1);
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("獲取資料庫表格數據條數失敗", ex);
		} finally {
			closeResultSet(rs);
		}
		return amountOfRows;
	}

	@Override
	public int insertByArray(String[] columnNames, Object[] datas)
			throws JDBCException {
		// Names and values pair by index, so both arrays must be the same length and every name
		// must be a column of the current table. Example: columns id and name with 5 and O'Neil,
		// on a numeric id column, produce values(5,'O''Neil') after the column list.
		checkTable();
		checkColumns(columnNames);
		if (columnNames.length != datas.length) {
			obnotorLogger.error("資料庫表列與數據未能正確匹配");
			throw new JDBCException("資料庫表列與數據未能正確匹配");
		}
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("insert into ");
		sqlBuilder.append(table.getName());
		sqlBuilder.append('(');
		sqlBuilder.append(ArrayUtils.toString(columnNames));
		sqlBuilder.append(')');
		sqlBuilder.append(" values(");
		for (int i = 0; i < columnNames.length; i++) {
			sqlBuilder.append(parseColumnToString(columnNames[i], datas[i]));
			sqlBuilder.append(",");
		}
		// Removes the comma written after the last value; checkColumns has already refused an
		// empty name list, so there is always one to remove.
		sqlBuilder.delete(sqlBuilder.length() - ",".length(), sqlBuilder
				.length());
		sqlBuilder.append(')');
		String sqlExpression = String.valueOf(sqlBuilder);
		return executeUpdate(sqlExpression);
	}

	@Override
	public int insertByMap(Map<String, Object> dataMap) throws JDBCException {
		// filterDataMap drops entries with null keys or values and names outside the table, so
		// null values are left out of the insert rather than written as null; if nothing remains,
		// checkColumns in insertByArray throws.
		dataMap = filterDataMap(dataMap);
		String[] columnNames = new String[dataMap.size()];
		Object[] datas = new Object[dataMap.size()];
		int columnIndex = 0;
		// Names and values are copied in the map's iteration order within the same loop, which
		// keeps each value at its column's index.
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			columnNames[columnIndex] = entry.getKey();
			datas[columnIndex++] = entry.getValue();
		}
		return insertByArray(columnNames, datas);
	}

	@Override
	public int insertByObject(Object obj) throws JDBCException {
		// Reads all mapped fields of obj and then follows the map path, so fields holding null are
		// omitted from the insert.
		Map<String, Object> dataMap = parseMap(obj);
		return insertByMap(dataMap);
	}

	@Override
	public int deleteByKey(Object keyColumnValue, int keyIndex)
			throws JDBCException {
		// Builds the same single-key rule as findResultByKey and deletes every row it matches;
		// keyIndex must lie within the table's key list.
		checkTable();
		checkKeyColumns();
		Condition condition = new Condition();
		if (Obnotor.isNull(keyColumnValue)) {
			condition.addRuleByIs(table.getKeyColumnNames()[keyIndex],
					keyColumnValue);
		} else {
			condition.addRuleByEqual(table.getKeyColumnNames()[keyIndex],
					keyColumnValue);
		}
		return deleteByCondition(condition);
	}

	@Override
	public int deleteByKey(Object keyColumnValue) throws JDBCException {
		return deleteByKey(keyColumnValue, 0);
	}

	@Override
	public int deleteByCondition(Condition condition) throws JDBCException {
		checkTable();
		// The condition's toString text follows the table name after a space, and that text
		// decides which rows are removed.
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("delete from ");
		sqlBuilder.append(table.getName());
		sqlBuilder.append(" ");
		sqlBuilder.append(condition);
		String sqlExpression = String.valueOf(sqlBuilder);
		return executeUpdate(sqlExpression);
	}

	@Override
	public int deleteByObject(Object obj) throws JDBCException {
		// Matches each entity field's column name against the key names ignoring case and adds one
		// rule per match, using an is rule for null-like values.
		checkTable();
		checkKeyColumns();
		String columnName;
		Object keyColumnValue = null;
		String[] keyColumnNames = table.getKeyColumnNames();
		Condition condition = new Condition();
		Set<Field> fieldSet = ClassUtils.getAllFields(obj.getClass());
		for (Field field : fieldSet) {
			columnName = getColumnNameByField(field);
			for (String keyColumnName : keyColumnNames) {
				if (columnName.equalsIgnoreCase(keyColumnName)) {
					try {
						keyColumnValue = ClassUtils.isStatic(field) ? ClassUtils
								.getStaticFieldValue(obj.getClass(), field)
								: ClassUtils.getFieldValue(obj, field);
						if (Obnotor.isNull(keyColumnValue)) {
							condition.addRuleByIs(keyColumnName,
									keyColumnValue);
						} else {
							condition.addRuleByEqual(keyColumnName,
									keyColumnValue);
						}
					} catch (UtilException ex) {
						obnotorLogger.error(ex.getLocalizedMessage(), ex);
						throw new JDBCException("從對象實體中獲取值失敗", ex);
					}
				}
			}
		}
		// An entity without any field matching a key column is refused here, so this method never
		// issues a delete without at least one key rule.
		if (condition.isEmpty()) {
			obnotorLogger.error("待操作的數據中未包含任何主鍵字段");
			throw new JDBCException("待操作的數據中未包含任何主鍵字段");
		}
		return deleteByCondition(condition);
	}

	@Override
	public int updateByArray(String[] columnNames, Object[] datas)
			throws JDBCException {
		// Key columns found among the names become the where rules. They also stay in the set
		// list, so they are written back with the same value.
		checkTable();
		checkColumns(columnNames);
		checkKeyColumns();
		int columnLength = columnNames.length;
		Condition condition = new Condition();
		for (int i = 0; i < columnLength; i++) {
			// A name Obnotor.isNull would treat as empty still adds an is rule, so a null key
			// value makes the update match rows whose key is null.
			if (table.getColumn(columnNames[i]).isKeyColumn()) {
				if (Obnotor.isNull(datas[i])) {
					condition.addRuleByIs(columnNames[i], datas[i]);
				} else {
					condition.addRuleByEqual(columnNames[i], datas[i]);
				}
			}
		}
		if (condition.isEmpty()) {
			obnotorLogger.error("待操作的數據中未包含任何主鍵字段");
			throw new JDBCException("待操作的數據中未包含任何主鍵字段");
		}
		// Example: names id and name with 7 and Ann on key column id set id to 7 and name to 'Ann'
		// for rows whose id matches 7.
		return updateByArray(columnNames, datas, condition);
	}

	@Override
	public int updateByMap(Map<String, Object> dataMap) throws JDBCException {
		// Unlike insertByMap, null values are kept, so a null entry sets its column to null; only
		// names outside the table are dropped.
		dataMap = filterDataMapIgnoreNull(dataMap);
		String[] columnNames = new String[dataMap.size()];
		Object[] datas = new Object[dataMap.size()];
		int columnIndex = 0;
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			columnNames[columnIndex] = entry.getKey();
			datas[columnIndex++] = entry.getValue();
		}
		return updateByArray(columnNames, datas);
	}

	@Override
	public int updateByObject(Object obj) throws JDBCException {
		// Every mapped field, null or not, is written, and key fields also supply the where rules
		// through updateByArray.
		Map<String, Object> dataMap = parseMap(obj);
		return updateByMap(dataMap);
	}

	@Override
	public int updateByArray(String[] columnNames, Object[] datas,
			Condition condition) throws JDBCException {
		// Sets each named column to its literal and appends the caller's condition text after a
		// space.
		checkTable();
		checkColumns(columnNames);
		int columnLength = columnNames.length;
		if (columnLength != datas.length) {
			obnotorLogger.error("資料庫表列與數據未能正確匹配");
			throw new JDBCException("資料庫表列與數據未能正確匹配");
		}
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder.append("update ");
		sqlBuilder.append(table.getName());
		sqlBuilder.append(" set");
		for (int i = 0; i < columnLength; i++) {
			sqlBuilder.append(" ");
			sqlBuilder.append(columnNames[i]);
			// The operator text comes from Condition.Mode.EQUAL, the same mode Condition uses for
			// its equality rules.
			sqlBuilder.append(Condition.Mode.EQUAL);
			sqlBuilder.append(parseColumnToString(columnNames[i], datas[i]));
			sqlBuilder.append(",");
		}
		// Removes the comma after the last assignment; checkColumns has refused an empty list, so
		// one is always present.
		sqlBuilder.delete(sqlBuilder.length() - ",".length(), sqlBuilder
				.length());
		sqlBuilder.append(" ");
		sqlBuilder.append(condition);
		String sqlExpression = String.valueOf(sqlBuilder);
		return executeUpdate(sqlExpression);
	}

	@Override
	public int updateByMap(Map<String, Object> dataMap, Condition condition)
			throws JDBCException {
		dataMap = filterDataMapIgnoreNull(dataMap);
		String[] columnNames = new String[dataMap.size()];
		Object[] datas = new Object[dataMap.size()];
		int columnIndex = 0;
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			columnNames[columnIndex] = entry.getKey();
			datas[columnIndex++] = entry.getValue();
		}
		return updateByArray(columnNames, datas, condition);
	}

	@Override
	public int updateByObject(Object obj, Condition condition)
			throws JDBCException {
		Map<String, Object> dataMap = parseMap(obj);
		return updateByMap(dataMap, condition);
	}

	@Override
	public void closeTable() {
		// Only the current-table reference is cleared; the cache still holds the table for the
		// next openTable of that name.
		if (table != null) {
			table = null;
		}
	}

	@Override
	public Table getCurrentTable() {
		return table;
	}

	@Override
	public void cleanOperator() {
		// Clears the current table and closes the statement but leaves the connection open for
		// reuse.
		closeTable();
		closeStatement();
	}

	/**
	 * 日期类型数据解析方法
	 * 
	 * @param obj
	 *            Object对象
	 * @return 返回解析后的对象实体
	 */
	protected Object parseDate(Object obj) {
		// The three java.sql types are tested before java.util.Date because each is a subclass of
		// it; testing java.util.Date first would send them all through that branch. Anything else,
		// including null, comes back unchanged.
		if (obj instanceof Date) {
			return ObnotorDate.parseObnotorDate((Date) obj);
		} else if (obj instanceof Time) {
			return ObnotorDate.parseObnotorDate((Time) obj);
		} else if (obj instanceof Timestamp) {
			return ObnotorDate.parseObnotorDate((Timestamp) obj);
		} else if (obj instanceof java.util.Date) {
			return ObnotorDate.parseObnotorDate((java.util.Date) obj);
		}
		return obj;
	}

	/**
	 * 过滤日期格式
	 * 
	 * @param column
	 *            字段对象
	 * @param obj
	 *            日期对象实例化对象
	 * @return 返回过滤后的日期对象实例化对象
	 */
	protected Object filteDateObject(Column column, Object obj) {
		// Values that are not dates after parseDate are returned as they came.
		if (!(parseDate(obj) instanceof ObnotorDate)) {
			return obj;
		}
		// The column type picks the format: DATE gives getStandardDate, TIME getFullTime and
		// TIMESTAMP getFullDateTime.
		switch (column.getType()) {
		case DATE:
			ObnotorDate obnotorDate = (ObnotorDate) parseDate(obj);
			return obnotorDate.getStandardDate();
		case TIME:
			obnotorDate = (ObnotorDate) parseDate(obj);
			return obnotorDate.getFullTime();
		case TIMESTAMP:
			obnotorDate = (ObnotorDate) parseDate(obj);
			return obnotorDate.getFullDateTime();
		default:
			// For other column types the value's own class decides, checked in the order
			// java.sql.Date, Timestamp, Time, ObnotorDate, java.util.Date; an ObnotorDate is
			// written with its toString.
			if (obj instanceof Date) {
				obnotorDate = (ObnotorDate) parseDate(obj);
				return obnotorDate.getStandardDate();
			} else if (obj instanceof Timestamp) {
				obnotorDate = (ObnotorDate) parseDate(obj);
				return obnotorDate.getFullDateTime();
			} else if (obj instanceof Time) {
				obnotorDate = (ObnotorDate) parseDate(obj);
				return obnotorDate.getFullTime();
			} else if (obj instanceof ObnotorDate) {
				obnotorDate = (ObnotorDate) parseDate(obj);
				return obnotorDate.toString();
			} else if (obj instanceof java.util.Date) {
				obnotorDate = (ObnotorDate) parseDate(obj);
				return obnotorDate.getStandardDate();
			}
		}
		return obj;
	}

	/**
	 * 过滤日期格式
	 * 
	 * @param columnName
	 *            字段名称
	 * @param obj
	 *            日期对象实例化对象
	 * @return 返回过滤后的日期对象实例化对象
	 */
	protected Object filteDateObject(String columnName, Object obj) {
		// The column is looked up on the current table, so its declared type drives the format.
		Column column = table.getColumn(columnName);
		return filteDateObject(column, obj);
	}

	/**
	 * 将制定类型的对象实例化对象转换为可以作为SQL语句字符串拼接的字符串形式
	 * <p>
	 * <strong>使用说明:</strong> 若制定数据库字段为日期数据类型，则依据java.sql.Date、
	 * java.sql.Time、java.sql.Timestamp以及java.util.Date的检测顺序转换为标准时间格式。
	 * <p>
	 * 
	 * @param column
	 *            字段对象
	 * @param obj
	 *            对象实例化对象
	 * @return 返回转换后的字符串
	 */
	private String parseColumnToString(Column column, Object obj) {
		// Null-like values become the bare SQL keyword null, without quotes.
		if (isNull(obj)) {
			return "null";
		}
		Column.DataType type = column.getType();
		// Numeric handling applies when the column type is numeric or the value itself is a
		// number. The trimmed text goes out bare when BigDecimal accepts it, otherwise quoted with
		// single quotes doubled. Examples: 12.50 stays 12.50, 1E3 stays 1E3, NaN becomes 'NaN',
		// abc in an INTEGER column becomes 'abc'.
		if (type == Column.DataType.TINYINT || type == Column.DataType.BIGINT
				|| type == Column.DataType.DECIMAL || type == Column.DataType.DOUBLE
				|| type == Column.DataType.FLOAT || type == Column.DataType.INTEGER
				|| type == Column.DataType.REAL || type == Column.DataType.SMALLINT
				|| type == Column.DataType.NUMERIC || NumberType.isNumeric(obj)
				|| obj instanceof ObnotorNumber) {
			String numberText = obj.toString().trim();
			if (isNumberLiteral(numberText)) {
				return numberText;
			}
			return new StringBuilder("'").append(
					numberText.replace("'", "''")).append("'").toString();
		} else if (type == Column.DataType.DATE || type == Column.DataType.TIME
				|| type == Column.DataType.TIMESTAMP) {
			// Date and time columns are wrapped in quotes around the text from filteDateObject; a
			// String value passes through that method unchanged and is quoted as it is.
			return new StringBuilder("'").append(
					filteDateObject(column, obj)).append("'").toString();
		}
		// Everything else is quoted as text with each single quote doubled, for example O'Neil
		// becomes 'O''Neil'.
		return new StringBuilder("'").append(
				obj.toString().replace("'", "''")).append("'").toString();
	}

	/**
	 * 将制定类型的对象实例化对象转换为可以作为SQL语句字符串拼接的字符串形式
	 * <p>
	 * <strong>使用说明:</strong> 若制定数据库字段为日期数据类型，则依据java.sql.Date、
	 * java.sql.Time、java.sql.Timestamp以及java.util.Date的检测顺序转换为标准时间格式。
	 * <p>
	 * 
	 * @param columnName
	 *            字段名称
	 * @param obj
	 *            对象实例化对象
	 * @return 返回转换后的字符串
	 */
	private String parseColumnToString(String columnName, Object obj) {
		// Resolves the name to the current table's column so the type-based rules above apply.
		return parseColumnToString(table.getColumn(columnName), obj);
	}

	/**
	 * 判断字符串是否为数字字面量
	 * 
	 * @param text
	 *            字符串
	 * @return 是数字字面量则返回true
	 */
	private boolean isNumberLiteral(String text) {
		// BigDecimal parsing accepts signs, decimals and exponents such as -0.5 or 1E3, and
		// rejects words such as NaN or Infinity, which therefore get quoted.
		try {
			new java.math.BigDecimal(text);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	/**
	 * 将对象注入到map中
	 * 
	 * @param obj
	 *            数据对象
	 * @return 返回注入数据后的map对象
	 */
	protected Map<String, Object> parseMap(Object obj) throws JDBCException {
		// Keys are the column names of fields that map to the current table, and values are read
		// field by field, statics from the class. Null field values are kept here; the insert or
		// update path decides whether they survive.
		checkTable();
		Class<?> cls = obj.getClass();
		Set<Field> fields = ClassUtils.getAllFields(cls);
		Map<String, Object> dataMap = new HashMap<String, Object>();
		String columnName;
		for (Field field : fields) {
			columnName = getColumnNameByField(field);
			if (table.containsColumn(columnName)) {
				try {
					if (ClassUtils.isStatic(field)) {
						dataMap.put(columnName, ClassUtils.getStaticFieldValue(
								cls, field));
					} else {
						dataMap.put(columnName, ClassUtils.getFieldValue(obj,
								field));
					}
				} catch (UtilException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("從對象實體中獲取值失敗", ex);
				}
			}
		}
		return dataMap;
	}

	/**
	 * 将map对象实体中字段名称不在当前数据库表格字段范围内的数据过滤
	 * 
	 * @param dataMap
	 *            map对象实体
	 * @return 返回有效后的map对象实体
	 */
	protected Map<String, Object> filterDataMap(Map<String, Object> dataMap) {
		// Keeps an entry only when both key and value are non-empty by Obnotor.isNull and the key
		// is a column of the current table. Example: id=1, name=null, extra=x on a table with id
		// and name keeps only id.
		Map<String, Object> filteredMap = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			if (!isNull(entry.getKey()) && !isNull(entry.getValue())) {
				if (table.containsColumn(entry.getKey())) {
					filteredMap.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return filteredMap;
	}

	/**
	 * 将map对象实体中字段名称不在当前数据库表格字段范围内的数据过滤--包括null值
	 * 
	 * @param dataMap
	 *            map对象实体
	 * @return 返回有效后的map对象实体
	 */
	protected Map<String, Object> filterDataMapIgnoreNull(
			Map<String, Object> dataMap) {
		// Keeps null values and drops only names outside the table, so the update paths can clear
		// a column. The same example, id=1, name=null, extra=x, keeps id and name.
		Map<String, Object> filteredMap = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			if (table.containsColumn(entry.getKey())) {
				filteredMap.put(entry.getKey(), entry.getValue());
			}
		}
		return filteredMap;
	}

	/**
	 * 检验数据库表格对象是否存在
	 * 
	 * @throws JDBCException
	 */
	protected void checkTable() throws JDBCException {
		// Guard used by most public operations; some openTable call must have run first.
		if (this.table == null) {
			obnotorLogger.error("待操作資料庫表格未能正確打開");
			throw new JDBCException("待操作資料庫表格未能正確打開");
		}
	}

	/**
	 * 判断当前所操作的数据库表格是否存在字段主键
	 * 
	 * @throws JDBCException
	 */
	protected void checkKeyColumns() throws JDBCException {
		// Rejects a key list that is missing or empty. A table built from annotations with no
		// isKeyColumn field, or from metadata that reported no primary key, fails here.
		if (table.getKeyColumns() == null) {
			obnotorLogger.error("資料庫操作主鍵不存在");
			throw new JDBCException("資料庫操作主鍵不存在");
		} else if (table.getKeyColumns().length == 0) {
			obnotorLogger.error("該資料表未設定主鍵字段");
			throw new JDBCException("該資料表未設定主鍵字段");
		}
	}

	/**
	 * 判断当前数据库表格字段名称是否存在
	 * 
	 * @param columnNames
	 *            数据库表格字段名称数组
	 * @throws JDBCException
	 */
	protected void checkColumns(String[] columnNames) throws JDBCException {
		// An empty list and any name outside the current table both throw, so the callers that run
		// this check build SQL only from known columns.
		if (columnNames.length == 0) {
			obnotorLogger.error("沒有指明需要操作的資料庫字段");
			throw new JDBCException("沒有指明需要操作的資料庫字段");
		}
		for (String column : columnNames) {
			if (!table.containsColumn(column)) {
				obnotorLogger.error("待操作的數據中包含配任何字段");
				throw new JDBCException("待操作的數據中包含配任何字段");
			}
		}
	}

	/**
	 * 判断当前数据库表格字段名称是否全部为空
	 * 
	 * @param dataMap
	 *            字段信息map对象实体
	 * @throws JDBCException
	 */
	protected void checkColumns(Map<String, Object> dataMap)
			throws JDBCException {
		// Only an empty map is rejected; the names are not looked up here.
		if (dataMap.isEmpty()) {
			obnotorLogger.error("沒有指明需要操作的資料庫字段");
			throw new JDBCException("沒有指明需要操作的資料庫字段");
		}
	}

	@Override
	public int updateBatchByArray(String[] columnNames, List<Object[]> columnValues)
			throws JDBCException {
		// Each row of columnValues becomes one update on the shared statement: every named column
		// is set, key columns among them also form the where rules, and values pair with
		// columnNames by index.
		checkTable();
		checkColumns(columnNames);
		checkKeyColumns();
		
		// 初始化相关字段对象
		
		int columnIndex = 0;
		// Columns are resolved once before the loop, so each row only formats its values.
		Column[] columns = new Column[columnNames.length];
		for (String columnName : columnNames) {
			Column currentColumn = table.getColumn(columnName);
			if (currentColumn == null) {
				obnotorLogger.error("當前操作的欄位在數據表中不存在");
				throw new JDBCException("當前操作的欄位在數據表中不存在");
			}
			columns[columnIndex++] = currentColumn;
		}
		
		// 批量处理参数对象列表中的数组对象
		int effect = 0;
		// Auto-commit is switched off here; all rows go out in one executeBatch and are committed
		// together, or rolled back together when execution fails.
		initCommit();
		for (Object[] values : columnValues) {
			StringBuilder builder = new StringBuilder();
			builder.append("update ");
			builder.append(table.getName());
			builder.append(" set");
			Condition condition = new Condition();
			for (int i = 0; i < values.length; i++) {
				String columnName = columnNames[i];
				Column column = columns[i];
				Object value = values[i];
				if (column.isKeyColumn()) {
					if (Obnotor.isNull(value)) {
						condition.addRuleByIs(columnName,
								value);
					} else {
						condition.addRuleByEqual(columnNames[i],
								value);
					}
				}
				builder.append(" ");
				builder.append(columnName);
				builder.append(Condition.Mode.EQUAL);
				builder.append(parseColumnToString(column, value));
				builder.append(",");
			}
			// Whether a row has key rules depends only on which names are key columns, since
			// null-like values still add an is rule, so the first row either passes or the whole
			// call fails.
			if (condition.isEmpty()) {
				obnotorLogger.error("待操作的數據中未包含任何主鍵字段");
				throw new JDBCException("待操作的數據中未包含任何主鍵字段");
			}
			builder.delete(builder.length() - ",".length(), builder.length());
			builder.append(" ");
			builder.append(condition);
			String sqlExpression = String.valueOf(builder);
			try {
				this.getStatement().addBatch(sqlExpression);
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		
		// 提交批量处理任务并进行批量处理任务的执行
		int[] successArray = null;
		// The returned total adds up the per-statement counts the driver reports. clearBatch in
		// the finally block empties the queue whether execution succeeded or not.
		try {
			successArray = this.getStatement().executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			 clearBatch();
		}
		
		return effect;
	}

	@Override
	public int updateBatchByMap(List<Map<String, Object>> dataMapList)
			throws JDBCException {
		// An empty list returns 0 before any connection work. The column set comes from the first
		// map's keys; later maps are read by those names, so a key missing from a later map is
		// written as null and, for a key column, matched with an is rule, while keys only present
		// in later maps are ignored.
		checkTable();
		checkKeyColumns();
		if (dataMapList.isEmpty()) {
			return dataMapList.size();
		}
		
		// 初始化相关字段对象
		
		Map<String, Object> firstDataMap = dataMapList.get(0);
		Set<String> columnNameSet = firstDataMap.keySet();
		String[] columnNames = new String[columnNameSet.size()];
		Column[] columns = new Column[columnNameSet.size()];
		int columnIndex = 0;
		// Every name in the first map must be a table column, otherwise the call fails before
		// anything is queued.
		for (String columnName : columnNameSet) {
			Column column = table.getColumn(columnName);
			if (isNull(column)) {
				obnotorLogger.error("當前操作的欄位在數據表中不存在");
				throw new JDBCException("當前操作的欄位在數據表中不存在");
			}
			columnNames[columnIndex] = columnName;
			columns[columnIndex++] = column;
		}
		
		// 批量处理参数对象列表中的map对象实例对象
		int effect = 0;
		// Same transaction handling as updateBatchByArray: auto-commit off, one executeBatch, then
		// commit or rollback.
		initCommit();
		for(Map<String, Object> dataMap : dataMapList){
			StringBuilder builder = new StringBuilder();
			builder.append("update ");
			builder.append(table.getName());
			builder.append(" set");
			Condition condition = new Condition();
			for (int i = 0; i < columns.length; i++) {
				String columnName = columnNames[i];
				Column column = columns[i];
				Object value = dataMap.get(columnName);
				if (column.isKeyColumn()) {
					if (Obnotor.isNull(value)) {
						condition.addRuleByIs(columnName,
								value);
					} else {
						condition.addRuleByEqual(columnName,
								value);
					}
				}
				builder.append(" ");
				builder.append(columnName);
				builder.append(Condition.Mode.EQUAL);
				builder.append(parseColumnToString(column, value));
				builder.append(",");
			}
			if (condition.isEmpty()) {
				obnotorLogger.error("待操作的數據中未包含任何主鍵字段");
				throw new JDBCException("待操作的數據中未包含任何主鍵字段");
			}
			builder.delete(builder.length() - ",".length(), builder.length());
			builder.append(" ");
			builder.append(condition);
			String sqlExpression = String.valueOf(builder);
			try {
				this.getStatement().addBatch(sqlExpression);
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		
		// 提交批量批理任务并进行批量处理任务的执行
		int[] successArray = null;
		try {
			successArray = this.getStatement().executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			 clearBatch();
		}
		
		return effect;
	}

	@Override
	public <T> int updateBatchByObject(List<T> objList) throws JDBCException {
		// An empty list returns 0 before any connection work.
		checkTable();
		checkKeyColumns();
		if (objList.isEmpty()) {
			return objList.size();
		}
		
		// 初始化实体类泛化类型涉及的每一个字段信息
		
		int effect = 0;
		// The element class comes from CollectionUtils.getGenericType; when that gives null, 0 is
		// returned and no SQL runs. Fields are paired with table columns once, and fields on key
		// columns are kept apart for the where rules.
		Class<?> cls = CollectionUtils.getGenericType(objList);
		if (isNull(cls)) {
			return effect;
		}
		Set<Field> allFields = ClassUtils.getAllFields(cls);
		List<Field> relatFields = new ArrayList<Field>();
		List<Column> relatColumns = new ArrayList<Column>();
		List<Field> keyFields = new ArrayList<Field>();
		for(Field field : allFields){
			String columnName = getColumnNameByField(field);
			Column column = table.getColumn(columnName);
			if (column != null) {
				relatFields.add(field);
				relatColumns.add(column);
				if (column.isKeyColumn()) {
					keyFields.add(field);
				}
			}
		}
		if (relatFields.isEmpty()) {
			obnotorLogger.error("待操作的數據中包含配任何字段");
			throw new JDBCException("待操作的數據中包含配任何字段");
		}
		
		// 批量处理参数对象列表中的实体类对象
		initCommit();
		for(T t : objList){
			StringBuilder builder = new StringBuilder();
			builder.append("update ");
			builder.append(table.getName());
			builder.append(" set");
			Condition condition = new Condition();
			// The set list covers every mapped field, key fields included. Static fields are read
			// from the class and therefore carry the same value for every element.
			for(int i=0; i<relatFields.size(); i++){
				Field field = relatFields.get(i);
				Column relatColumn = relatColumns.get(i);
				Object value = null;
				try {
					value = ClassUtils.isStatic(field) ? ClassUtils
							.getStaticFieldValue(cls, field) : ClassUtils
							.getFieldValue(t, field);
				} catch (UtilException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("從對象實體中獲取值失敗", ex);
				}
				builder.append(" ");
				builder.append(relatColumn.getName());
				builder.append(Condition.Mode.EQUAL);
				builder.append(parseColumnToString(relatColumn, value));
				builder.append(",");
			}
			builder.delete(builder.length() - ",".length(), builder.length());
			builder.append(" ");
			// Where rules come from the key fields only, so an entity type without a key field is
			// refused on the first element.
			for(Field keyField : keyFields){
				Object keyValue = null;
				try {
					keyValue = ClassUtils.isStatic(keyField) ? ClassUtils
							.getStaticFieldValue(cls, keyField) : ClassUtils
							.getFieldValue(t, keyField);
				} catch (UtilException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("從對象實體中獲取值失敗", ex);
				}
				String keyColumnName = getColumnNameByField(keyField);
				if (Obnotor.isNull(keyValue)) {
					condition.addRuleByIs(keyColumnName,
							keyValue);
				} else {
					condition.addRuleByEqual(keyColumnName,
							keyValue);
				}
			}
			if (condition.isEmpty()) {
				obnotorLogger.error("待操作的數據中未包含任何主鍵字段");
				throw new JDBCException("待操作的數據中未包含任何主鍵字段");
			}
			builder.append(condition);
			String sqlExpression = String.valueOf(builder);
			try {
				this.getStatement().addBatch(sqlExpression);
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		
		// 提交批量处理任务并进行批量处理任务的执行
		int[] successArray = null;
		try {
			successArray = this.getStatement().executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			 clearBatch();
		}
		
		return effect;
	}

	@Override
	public int insertBatchByArray(String[] columnNames, List<Object[]> columnValues)
			throws JDBCException {
		// Each row's values pair with columnNames by index and go through parseColumnToString, so
		// a null becomes the null keyword.
		checkTable();
		checkColumns(columnNames);
		int columnIndex = 0;
		Column[] columns = new Column[columnNames.length];
		for (String columnName : columnNames) {
			Column currentColumn = table.getColumn(columnName);
			if (currentColumn == null) {
				obnotorLogger.error("當前操作的欄位在數據表中不存在");
				throw new JDBCException("當前操作的欄位在數據表中不存在");
			}
			columns[columnIndex++] = currentColumn;
		}
		int effect = 0;
		// All inserts share one transaction: committed after executeBatch succeeds, rolled back
		// when it fails.
		initCommit();
		for (Object[] values : columnValues) {
			StringBuilder builder = new StringBuilder();
			builder.append("insert into ");
			builder.append(table.getName());
			builder.append("(");
			builder.append(ArrayUtils.toString(columnNames));
			builder.append(")");
			builder.append(" values");
			builder.append("(");
			for (int i = 0; i < values.length; i++) {
				builder.append(parseColumnToString(columns[i], values[i]));
				builder.append(",");
			}
			builder.delete(builder.length() - ",".length(), builder.length());
			builder.append(")");
			String sqlExpression = String.valueOf(builder);
			try {
				this.getStatement().addBatch(sqlExpression);
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		int[] successArray = null;
		try {
			successArray = this.getStatement().executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			 clearBatch();
		}
		return effect;
	}

	@Override
	public int insertBatchByMap(List<Map<String, Object>> dataMapList)
			throws JDBCException {
		// An empty list returns 0 at once. The column list is fixed by the first map's keys, so
		// later maps are read by those names: missing keys insert null and extra keys are ignored.
		// Example: a first map with a and b and a second map with only a inserts the second row
		// with b as null.
		if (dataMapList.isEmpty()) {
			return dataMapList.size();
		}
		Map<String, Object> firstDataMap = dataMapList.get(0);
		Set<String> columnNameSet = firstDataMap.keySet();
		String[] columnNames = new String[columnNameSet.size()];
		Column[] columns = new Column[columnNameSet.size()];
		int columnIndex = 0;
		for (String columnName : columnNameSet) {
			Column column = table.getColumn(columnName);
			if (isNull(column)) {
				obnotorLogger.error("當前操作的欄位在數據表中不存在");
				throw new JDBCException("當前操作的欄位在數據表中不存在");
			}
			columnNames[columnIndex] = columnName;
			columns[columnIndex++] = column;
		}
		int effect = 0;
		initCommit();
		for(Map<String, Object> dataMap : dataMapList){
			StringBuilder builder = new StringBuilder();
			builder.append("insert into ");
			builder.append(table.getName());
			builder.append("(");
			builder.append(ArrayUtils.toString(columnNames));
			builder.append(")");
			builder.append(" values");
			builder.append("(");
			for(int i=0; i<columns.length; i++){
				builder.append(parseColumnToString(columns[i], dataMap.get(columnNames[i])));
				builder.append(",");
			}
			builder.delete(builder.length() - ",".length(), builder.length());
			builder.append(")");
			String sqlExpression = String.valueOf(builder);
			try {
				this.getStatement().addBatch(sqlExpression);
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		int[] successArray = null;
		try {
			successArray = this.getStatement().executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			 clearBatch();
		}
		return effect;
	}

	@Override
	public <T> int insertBatchByObject(List<T> objList) throws JDBCException {
		// Same element-class lookup as updateBatchByObject. The column list is built once from
		// fields mapped to table columns, in field-set order, and reused for every element, so
		// names and values stay aligned.
		checkTable();
		if (objList.isEmpty()) {
			return objList.size();
		}
		int effect = 0;
		Class<?> cls = CollectionUtils.getGenericType(objList);
		if (isNull(cls)) {
			return effect;
		}
		Set<Field> allFields = ClassUtils.getAllFields(cls);
		List<Field> relatFields = new ArrayList<Field>();
		List<Column> relatColumns = new ArrayList<Column>();
		ObnotorCollection<String> relatColumnNameList = new ObnotorCollection<String>();
		for(Field field : allFields){
			String columnName = getColumnNameByField(field);
			Column column = table.getColumn(columnName);
			if (column != null) {
				relatFields.add(field);
				relatColumns.add(column);
				relatColumnNameList.add(column.getName());
			}
		}
		if (relatFields.isEmpty()) {
			obnotorLogger.error("待操作的數據中包含配任何字段");
			throw new JDBCException("待操作的數據中包含配任何字段");
		}
		initCommit();
		for(T t : objList){
			StringBuilder builder = new StringBuilder();
			builder.append("insert into ");
			builder.append(table.getName());
			builder.append("(");
			builder.append(relatColumnNameList.parseToString());
			builder.append(")");
			builder.append(" values");
			builder.append("(");
			for(int i=0; i<relatFields.size(); i++){
				Field field = relatFields.get(i);
				Column relatColumn = relatColumns.get(i);
				Object value = null;
				try {
					value = ClassUtils.isStatic(field) ? ClassUtils
							.getStaticFieldValue(cls, field) : ClassUtils
							.getFieldValue(t, field);
				} catch (UtilException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new JDBCException("從對象實體中獲取值失敗", ex);
				}
				builder.append(parseColumnToString(relatColumn, value));
				builder.append(",");
			}
			builder.delete(builder.length() - ",".length(), builder.length());
			builder.append(")");
			String sqlExpression = String.valueOf(builder);
			try {
				this.getStatement().addBatch(sqlExpression);
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		int[] successArray = null;
		try {
			successArray = this.getStatement().executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			for (int success : successArray) {
				effect += success;
			}
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			 clearBatch();
		}
		return effect;
	}
	
	@Override
	public void clearBatch() throws JDBCException {
		try {
			// Empties the queued batch only when a statement exists; called after every batch run
			// and when queueing fails.
			if (this.stmt != null && this.stmt.getStatement()!=null) {
				this.stmt.getStatement().clearBatch();
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException("清除批量處理任務失敗", ex);
		}
	}

	@Override
	public int[] executeBatch(String... sqlExpressions) throws JDBCException{
		// Runs the given statements in one transaction and returns the driver's per-statement
		// counts unchanged. An empty argument list still commits and restores auto-commit.
		initCommit();
		for(String sqlExpression : sqlExpressions){
			try {
				this.getStatement().addBatch(sqlExpression);
			} catch (SQLException ex) {
				clearBatch();
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("添加批量處理任務失敗", ex);
			}
		}
		try {
			int[] successArray = this.getStatement().executeBatch();
			this.connection.commit();
			this.connection.setAutoCommit(true);
			return successArray;
		} catch (SQLException ex) {
			rollback();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("執行批量處理任務失敗", ex);
		} finally {
			 clearBatch();
		}
	}
	
	/**
	 * DataOperator的嵌套類
	 * <p>
	 * <strong>功能说明:</strong> Statement包装类
	 */
	protected class Statement implements Serializable{
		/**
		 * 序列化版本号
		 */
		private static final long serialVersionUID = -3966877826977500061L;
		/**
		 * 预处理SQL语句
		 */
		private String sqlExpression;
		/**
		 * Statement对象实例
		 */
		private java.sql.Statement statement;

		/**
		 * 获取当前包装的预处理SQL语句
		 * 
		 * @return 返回当前包装的预处理SQL语句
		 */
		public String getSqlExpression() {
			return sqlExpression;
		}

		/**
		 * 设置当前数据库连接Statement对象包装的SQL预处理语句
		 * 
		 * @param sqlExpression
		 *            需要处理的SQL语句
		 */
		public void setSqlExpression(String sqlExpression) {
			this.sqlExpression = sqlExpression;
		}

		/**
		 * 获取当前数据库连接的Statement对象
		 * 
		 * @return 返回当前数据库连接的Statement对象
		 */
		public java.sql.Statement getStatement() {
			// Null until DataOperator.getStatement creates a statement, and again after
			// closeStatement.
			return statement;
		}

		/**
		 * 设置当前数据库连接的Statement对象
		 * 
		 * @param statement
		 *            数据库链接的Statement对象
		 */
		public void setStatement(java.sql.Statement statement) {
			// closeStatement passes null here, which makes the next DataOperator.getStatement
			// create a new statement.
			this.statement = statement;
		}
	}
}
