package obnotor.jdbc;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.file.FileOperator;
import obnotor.lang.NumberType;
import obnotor.lang.ObnotorDate;
import obnotor.lang.ObnotorNumber;
import obnotor.lang.ObnotorString;
import obnotor.text.ObnotorRegExp;
import obnotor.text.property.ParserFactory;
import obnotor.text.property.PropertyMap;
import obnotor.text.property.PropertyParser;
import obnotor.util.ClassUtils;
import obnotor.util.UtilException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * JDBCUtils 是相對於 JDBC 數據庫連接查詢實現的常用功能工具類
 * 
 */
public class JDBCUtils {

	private static final ObnotorLogger obnotorLogger = Obnotor
			.getLogger(JDBCUtils.class);

	/**
	 * 查詢結果集中，數據庫字段元數據的初始下標。
	 */
	public static final int RESULTSET_COLUMN_START_INDEX = 1;

	/**
	 * 預編譯連接的初始化參數初始下標。
	 */
	public static final int PREPAREDSTATEMENT_PARAMATER_START_INDEX = 1;

	/**
	 * 數據庫元數據的初始下標。
	 */
	public static final int METADATA_VALUE_START_INDEX = 1;

	/**
	 * 判斷查詢結果集內部的數據量是否為零的方法（即判斷結果集是否存在下一條記錄）
	 * 
	 * @param rs
	 *            查詢結果集對象
	 * @return 如果查詢結果集存在下一條記錄，返回 true；否則，返回 false
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static boolean hasNext(ResultSet rs) throws JDBCException {
		try {
			// This advances the cursor. A true result leaves it on the next row, so the caller
			// must read that row before calling again.
			return rs.next();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("結果記錄集遊標向後移動失敗", ex);
		}
	}

	/**
	 * 將查詢結果集遊標定位到特定位置的方法。
	 * 
	 * @param rs
	 *            查詢結果集對象
	 * @param rowNum
	 *            遊標定位的位置
	 * @return 如果成功定位到查詢結果集中指定的位置，返回 true；否則，返回 false。
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static boolean absoluteCursor(ResultSet rs, int rowNum)
			throws JDBCException {
		try {
			// Row numbers are 1-based. The driver decides how negative numbers and numbers past
			// the end behave, and the result set must be scrollable.
			return rs.absolute(rowNum);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException(
					ObnotorException.detailMessage("定位記錄集?遊標位置失敗",
							String.valueOf(rowNum)), ex);
		}
	}

	/**
	 * 將通過 JDBC API 從數據庫中查詢到的數據結果集映射為 List 集合的方法。（List 集合存儲一個一個 Record
	 * 記錄對象）
	 * 
	 * @param table
	 *            數據庫基本表元數據對象的實現類
	 * @param rs
	 *            查詢結果集對象
	 * @return 轉換後的等價 List 集合
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static List<Record> analyzeResultSet(Table table, ResultSet rs)
			throws JDBCException {
		// 數據庫中查詢結果集的等價List集合
		List<Record> recordList = new ArrayList<Record>();
		int columnCount = 0; // 數據表中的列總數
		String[] columnNames = null; // 數據表中的列名稱數組
		ResultSetMetaData metaData = null; // 數據表的元數據對象
		try {
			metaData = rs.getMetaData(); // 獲取元數據
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("獲取資料庫元數據失敗", ex);
		}
		try {
			columnCount = metaData.getColumnCount();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("從資料表元中獲取欄位數量失敗", ex);
		}
		columnNames = new String[columnCount]; // 初始化列名稱數組
		try {
			// `columnNames[i++] = metaData.getColumnName(i)` relies on Java evaluating the array
			// index before the right-hand side. The index takes the old `i` and the call sees the
			// incremented one. So array slot 0 gets metadata column 1, and slot 1 gets column 2.
			// This bridges the 0-based array and the 1-based JDBC columns, so do not split the
			// increment out of this expression.
			for (int i = 0; i < columnCount; columnNames[i++] = metaData
					.getColumnName(i));
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("從資料表元中獲取欄位的名稱失敗", ex);
		}
		boolean hasNext = hasNext(rs);
		if (hasNext) {
			// 步驟一：移動查詢結果集遊標到第一條記錄
			try {
				rs.first();
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("移動記錄集遊標第一條記錄失敗", ex);
			}
			// 步驟二：獲取列名稱與記錄對象的鍵值對
			do {
				Record record = new DataRecord(); // 實例化一個 Record 記錄對象
				for (int i = 0; i < columnCount; i++) {
					String columnName = columnNames[i]; // 獲取列名稱字符串
					record.put(columnName,
							getObjectFromResultSet(table, rs, columnName)); // 將獲取到的值放入到
																			// Record
																			// 記錄對象中
				}
				recordList.add(record); // 將 Record 記錄對象添加至 recordList 集合中
			} while (hasNext(rs)); // 循環直至遊標沒有下一條數據
			return recordList;
		} else {
			return recordList;
		}
	}

	/**
	 * 通過完整類的路徑名與類屬性的名稱獲取數據庫對應字段的名稱的方法。
	 * 
	 * @param fieldPath
	 *            完整類的路徑名與類屬性的名稱
	 * @return 數據庫對應字段的名稱
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static String getColumnNameByField(String fieldPath)
			throws JDBCException {
		if (fieldPath.indexOf(".") <= 0) {
			throw new IllegalArgumentException(ObnotorException.detailMessage(
					"不正確的實體類欄位表達式", fieldPath));
		}
		// The split happens at the last dot. For example, `a.b.User.name` gives class `a.b.User`
		// and field `name`. The check above rejects strings with no dot or with a leading dot.
		String className = fieldPath.substring(0, fieldPath.lastIndexOf("."));
		String fieldName = fieldPath.substring(fieldPath.lastIndexOf(".")
				+ ".".length());
		Field field = null;
		try {
			field = ClassUtils.getField(Class.forName(className), fieldName);
		} catch (UtilException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException(ObnotorException.detailMessage(
					"從數據實體類中獲取欄位對象失敗", fieldName), ex);
		} catch (ClassNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException(ObnotorException.detailMessage(
					"未能找到所需要的類", className), ex);
		}
		return getColumnNameByField(field);
	}

	/**
	 * 將配置中設置的 Access 數據庫路徑地址字符串，進行過濾處理的方法。
	 * 
	 * @param url
	 *            數據庫路徑地址字符串
	 * @return 將路徑地址中相關系統屬性的宏設置改為真實系統路徑的地址字符串
	 */
	public static String filterAccessURL(String url) {

		String nUrl = url;

		// The `.mdb`/`.accdb` test is case-insensitive. Any other URL is returned exactly as
		// given.
		boolean isMicrosoftAccess = ObnotorRegExp.matches(nUrl.toLowerCase(),
				"^(.+)\\.(mdb|accdb)$");

		if (isMicrosoftAccess) {
			nUrl = nUrl.replace("\\", "/");
			// The pattern needs at least one character before and after the placeholder. For
			// example, `DBQ=${user.dir}/db/a.mdb` qualifies, but a URL that begins with `${` is
			// left unchanged.
			if (nUrl.matches("^(.+)\\$\\{(.+?)\\}(.+)$")) {
				// `indexOf("${") + 1` points at `{`, giving `{user.dir}/db/a.mdb`. The next
				// substring skips the brace and stops at `}`, giving `user.dir`.
				String variable = nUrl.substring(nUrl.indexOf("${")
						+ "{".length());
				variable = variable.substring("{".length(),
						variable.indexOf("}"));
				// If the property is unset, the placeholder is left in the URL as written.
				String realpath = System.getProperty(variable);
				if (realpath != null) {
					// One leading slash is removed and backslashes become forward slashes. For
					// example, `C:\data` becomes `C:/data`, giving `DBQ=C:/data/db/a.mdb`.
					realpath = realpath.startsWith("/") ? realpath.substring(1)
							: realpath;
					realpath = realpath.replace("\\", "/");
					// Only the first `${...}` is replaced. The property value is used as a regex
					// replacement string, so `$` or `\` characters in it are interpreted by
					// `replaceFirst`.
					nUrl = nUrl.replaceFirst("\\$\\{(.+?)\\}", realpath);
				}
			}
		}
		return nUrl;
	}

	/**
	 * 依據 JDBC 的屬性配置文件，解析出對應連接配置屬性，並返回 ConnectionParameter
	 * 連接對象當前數據庫連接參數的靜態方法。
	 * 
	 * @param propertyFile
	 *            屬性配置文件的 File 對象
	 * @return 當前的數據庫連接參數對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static ConnectionParameter getConnectionProperties(File propertyFile)
			throws JDBCException {
		if (propertyFile != null && FileOperator.isExistingFile(propertyFile)) {
			// 步驟一：解析配置文件
			PropertyParser parser = ParserFactory
					.getParserInstance(propertyFile);
			String driver = parser.getProperty("jdbc.driver");
			String url = parser.getProperty("jdbc.url");
			String userName = parser.getProperty("jdbc.user");
			String encryptpassword = parser.getProperty("jdbc.password.encrypt");
			String password = parser.getProperty("jdbc.password");
			return initConnectionParameter(driver, url, userName, password,
					encryptpassword);
		} else {
			String errmsg = (propertyFile == null ? "null" : propertyFile
					.getAbsolutePath());
			obnotorLogger.error(ObnotorException.detailMessage(
					"未能找到正確的資料庫屬性設定檔", errmsg));
			throw new JDBCException(ObnotorException.detailMessage(
					"未能找到正確的資料庫屬性設定檔", errmsg));
		}
	}

	public static ConnectionParameter initConnectionParameter(String driver,
			String url, String userName, String password, String encryptpassword)
			throws JDBCException {
		// Driver, url, user and password are checked in this order. The first missing one throws
		// and the rest are not examined.
		if (Obnotor.isNull(driver)) {
			String errmsg = "資料庫連接驅動資訊未正確配置";
			obnotorLogger.error(errmsg);
			throw new JDBCException(errmsg);
		}
		if (Obnotor.isNull(url)) {
			String errmsg = "資料庫連接位址資訊未正確配置";
			obnotorLogger.error(errmsg);
			throw new JDBCException(errmsg);
		}
		if (Obnotor.isNull(userName)) {
			String errmsg = "資料庫連接用戶資訊未正確配置";
			obnotorLogger.error(errmsg);
			throw new JDBCException(errmsg);
		}
		if (Obnotor.isNull(password)) {
			String errmsg = "資料庫連接密碼資訊未正確配置";
			obnotorLogger.error(errmsg);
			throw new JDBCException(errmsg);
		}

		// 設置一個 ConnectionParameter 對象來進行存儲參數
		ConnectionParameter connectionParameter = new ConnectionParameter();
		connectionParameter.setDriver(driver);
		// `url` was checked non-empty above, so `filterAccessURL` is always the branch taken here.
		connectionParameter.setUrl(Obnotor.isNull(url) ? null
				: filterAccessURL(url));
		connectionParameter.setUserName(userName);
		connectionParameter.setPassword(password);
		// Only "true" or "yes" (case-insensitive) enables encryption. Null or any other value
		// means the password is taken as plain.
		connectionParameter
				.setPasswordEncrypt(("true".equalsIgnoreCase(encryptpassword) || "yes"
						.equalsIgnoreCase(encryptpassword)));
		return connectionParameter;
	}

	/**
	 * 依據 JDBC 的屬性配置集合對象，解析出對應連接配置屬性，並返回 ConnectionParameter 連接對象當前數據庫連接參數的靜態方法。
	 * 
	 * @param properties
	 *            Properties 集合對象實體
	 * @return 當前的數據庫連接參數對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static ConnectionParameter getConnectionProperties(
			Properties properties) throws JDBCException {
		String driver = properties.getProperty("jdbc.driver");
		String url = properties.getProperty("jdbc.url");
		String userName = properties.getProperty("jdbc.user");
		String encryptpassword = properties.getProperty("jdbc.password.encrypt");
		String password = properties.getProperty("jdbc.password");
		return initConnectionParameter(driver, url, userName, password,
				encryptpassword);
	}

	protected static PropertyMap<?> propertyMap = null;

	/**
	 * 初始化數據庫連接屬性集合對象的方法。
	 * 
	 * @return 數據庫連接屬性集合對象
	 */
	public static PropertyMap<?> getPropertyMap() {
		// The map is read from the config path on first use and cached in the static field. The
		// null check sits outside the lock.
		if (Obnotor.isNull(propertyMap)) {
			synchronized (JDBCUtils.class) {
				// 初始化 PropertyParser 對象
				PropertyParser parser = ParserFactory.obnotorConfigParser();
				// 獲取 PropertyMap 對象
				propertyMap = parser
						.getPropertyMapByPath("/obnotor-config/database-config/jdbc-config");
			}
		}
		return propertyMap;
	}

	/**
	 * 依據 Obnotor 的配置屬性配置集合對象，解析出對應連接配置屬性，並返回
	 * ConnectionParameter 連接對象當前的數據庫連接參數的靜態方法。
	 * 
	 * @param propertyMap
	 *            Obnotor 屬性配置集合對象
	 * @param attributeIndex
	 *            數據庫配置屬性集合對應的下標
	 * @return 當前的數據庫連接參數對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static ConnectionParameter getConnectParameter(
			PropertyMap<?> propertyMap, int attributeIndex)
			throws JDBCException {
		String driver = propertyMap.getProperty("driver", attributeIndex);
		String url = propertyMap.getProperty("url", attributeIndex);
		String userName = propertyMap.getProperty("user", attributeIndex);
		String password = propertyMap.getProperty("password", attributeIndex);
		String encryptpassword = null;
		// The `encrypt` attribute is read from the password child node. When there is no such node
		// it stays null, which `initConnectionParameter` treats as not encrypted.
		if (propertyMap.getChildNodes("password", attributeIndex) != null) {
			encryptpassword = propertyMap.getChildNodes("password",
					attributeIndex).getAttribute("encrypt");
		}
		return initConnectionParameter(driver, url, userName, password,
				encryptpassword);
	}

	/**
	 * 依據 Obnotor 的配置屬性配置集合對象，解析出對應連接配置屬性，並返回
	 * ConnectionParameter 連接對象當前的數據庫連接參數的靜態方法。
	 * 
	 * @param propertyMap
	 *            Obnotor 屬性配置集合對象
	 * @param attributeName
	 *            數據庫配置屬性集合對應的名稱
	 * @return 當前的數據庫連接參數對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static ConnectionParameter getConnectParameter(
			PropertyMap<?> propertyMap, String attributeName)
			throws JDBCException {
		// Entries are matched by their `name` attribute, and the first equal one wins. If none
		// matches, the method throws.
		for (int i = 0; i < propertyMap.size(); i++) {
			String name = propertyMap.getAttribute("name", i);
			if (attributeName.equals(name)) {
				return getConnectParameter(propertyMap, i);
			}
		}
		obnotorLogger.error(ObnotorException.detailMessage(
				"未能在sunnykid.xml中找到資料庫連接配置", attributeName));
		throw new JDBCException(ObnotorException.detailMessage(
				"未能在sunnykid.xml中找到資料庫連接配置", attributeName));
	}

	/**
	 * 依據 Obnotor 的配置屬性配置文件，解析出對應連接配置屬性，並返回 ConnectionParameter
	 * 連接對象當前的數據庫連接參數的靜態方法。
	 * 
	 * @param attributeIndex
	 *            數據庫配置屬性集合對應的下標
	 * @return 當前的數據庫連接參數對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static ConnectionParameter getObnotorConnectionProperties(
			int attributeIndex) throws JDBCException {
		return getConnectParameter(getPropertyMap(), attributeIndex);
	}

	/**
	 * 依據 Obnotor 的配置屬性配置文件，解析出對應連接配置屬性，並返回 ConnectionParameter
	 * 連接對象當前的數據庫連接參數的靜態方法。
	 * 
	 * @param attributeName
	 *            數據庫配置屬性集合對應的名稱
	 * @return 當前的數據庫連接參數對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static ConnectionParameter getObnotorConnectionProperties(
			String attributeName) throws JDBCException {
		return getConnectParameter(getPropertyMap(), attributeName);
	}

	/**
	 * 依據類對象的完整限定名來註冊 JDBC 驅動類的靜態方法。
	 * 
	 * @param driver
	 *            JDBC 驅動類的完整限定名
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void registerDriver(String driver) throws JDBCException {
		if (Obnotor.isNull(driver)) {
			String errmsg = "資料庫連接驅動資訊未正確配置";
			obnotorLogger.error(errmsg);
			throw new JDBCException(errmsg);
		}
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException(ObnotorException.detailMessage(
					"未能找到正確的資料庫驅動類", driver), ex);
		}
	}

	/**
	 * 獲取數據庫產品名稱與資料庫產品版本
	 * 
	 * @param connection
	 *            Connection 對象
	 * @return DataBaseProduct 枚舉類型對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static DataBaseProduct getDataBaseProduct(Connection connection)
			throws JDBCException {
		String dataBaseProductName = null; // 資料庫產品名稱
		String dataBaseVersion = null; // 資料庫產品版本
		DatabaseMetaData databaseMetaData = null; // 相對於資料庫的元數據對象
		try {
			databaseMetaData = connection.getConnection().getMetaData();
		} catch (SQLException ex) {
			// This method closes the wrapper connection on both the success path and the failure
			// path. Callers must not use it afterwards.
			connection.close();
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("獲取資料庫元數據失敗", ex);
		}
		// 獲取資料庫產品名稱與資料庫產品版本
		try {
			dataBaseProductName = databaseMetaData.getDatabaseProductName();
			dataBaseVersion = databaseMetaData.getDatabaseProductVersion();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("獲取資料庫產品名稱失敗", ex);
		} finally {
			connection.close();
		}
		return getDataBaseProduct(dataBaseProductName, dataBaseVersion);
	}

	/**
	 * 獲取數據庫產品名稱與資料庫產品版本
	 * 
	 * @param connection
	 *            原生的 Connection 對象
	 * @return DataBaseProduct 枚舉類型對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static DataBaseProduct getDataBaseProduct(
			java.sql.Connection connection) throws JDBCException {
		String dataBaseProductName = null; // 資料庫產品名稱
		String dataBaseVersion = null; // 資料庫產品版本
		DatabaseMetaData databaseMetaData = null; // 相對於資料庫的元數據對象
		try {
			databaseMetaData = connection.getMetaData();
		} catch (SQLException ex) {
			// The raw connection is closed on every path. If that close itself fails, its
			// exception replaces the metadata error.
			try {
				connection.close();
			} catch (SQLException innerEx) {
				obnotorLogger.error(innerEx.getLocalizedMessage(), innerEx);
				throw new JDBCException("關閉連接對象失敗", innerEx);
			}
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("獲取資料庫元數據失敗", ex);
		}
		// 獲取資料庫產品名稱與資料庫產品版本
		try {
			dataBaseProductName = databaseMetaData.getDatabaseProductName();
			dataBaseVersion = databaseMetaData.getDatabaseProductVersion();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("獲取資料庫產品名稱失敗", ex);
		} finally {
			// Closing happens even after a successful read, so the caller's connection is consumed
			// by this call.
			try {
				connection.close();
			} catch (SQLException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException("關閉連接對象失敗", ex);
			}
		}
		return getDataBaseProduct(dataBaseProductName, dataBaseVersion);
	}

	/**
	 * 封裝獲取數據庫產品名稱與資料庫產品版本對象的方法
	 * 
	 * @param dataBaseProductName
	 *            數據庫產品名稱
	 * @param dataBaseVersion
	 *            數據庫產品版本
	 * @return DataBaseProduct 枚舉類型對象
	 */
	private static DataBaseProduct getDataBaseProduct(
			String dataBaseProductName, String dataBaseVersion) {
		final DataBaseProduct dataBaseProduct;
		if (dataBaseProductName == null
				|| dataBaseProductName.trim().length() <= 0) {
			dataBaseProduct = DataBaseProduct.OTHER;
		} else {
			// Whitespace is removed before matching so that names like "Microsoft SQL Server"
			// match `sqlserver`. The checks are substring tests in this order, so the first hit
			// wins. For example, a name containing both "h2" and "hsql" maps to H2.
			String lowerName = dataBaseProductName.toLowerCase().replaceAll(
					"\\s+", "");
			if (lowerName.indexOf("access") >= 0) {
				dataBaseProduct = DataBaseProduct.ACCESS;
			} else if (lowerName.indexOf("mysql") >= 0 || lowerName.indexOf("mariadb") >= 0) {
				dataBaseProduct = DataBaseProduct.MYSQL;
			} else if (lowerName.indexOf("oracle") >= 0) {
				dataBaseProduct = DataBaseProduct.ORACLE;
			} else if (lowerName.indexOf("db2") >= 0) {
				dataBaseProduct = DataBaseProduct.DB2;
			} else if (lowerName.indexOf("sqlserver") >= 0) {
				dataBaseProduct = DataBaseProduct.SQL_SERVER;
			} else if (lowerName.indexOf("derby") >= 0) {
				dataBaseProduct = DataBaseProduct.DERBY;
			} else if (lowerName.indexOf("h2") >= 0) {
				dataBaseProduct = DataBaseProduct.H2;
			} else if (lowerName.indexOf("hypersql") >= 0
					|| lowerName.indexOf("hsql") >= 0) {
				dataBaseProduct = DataBaseProduct.HSQL;
			} else if (lowerName.indexOf("informix") >= 0) {
				dataBaseProduct = DataBaseProduct.INFORMIX;
			} else if (lowerName.indexOf("postgresql") >= 0) {
				dataBaseProduct = DataBaseProduct.POSTGRESQL;
			} else if (lowerName.indexOf("sybase") >= 0) {
				dataBaseProduct = DataBaseProduct.SYBASE;
			} else {
				dataBaseProduct = DataBaseProduct.OTHER;
				// `DataBaseProduct.OTHER` is a single enum constant. The name and version set here
				// live on that shared instance, so the most recent call's values are what every
				// holder of OTHER sees.
				dataBaseProduct.setDataBaseName(dataBaseProductName);
			}
		}
		// The version is stored on the shared enum constant for every product, not on a per-call
		// object.
		dataBaseProduct.setDataBaseVersion(dataBaseVersion);
		return dataBaseProduct;
	}

	/**
	 * 依據指定的類對象與數據基本表對象，獲取其各個類成員屬性，並返回與數據基本表字段相匹配的 Field 對象的 List
	 * 集合數據結構。
	 * 
	 * @param table
	 *            數據表基本對象
	 * @param clazz
	 *            指定的類對象
	 * @return 字段 Field 對象的 List 集合實例
	 */
	public static List<Field> getFields(Table table, Class<?> clazz) {
		// 獲取當前實體類與其繼承或實現的所有類成員屬性
		Set<Field> allFields = ClassUtils.getAllFields(clazz);
		// 定義一個名為 fieldList 的 List 列表，用來存儲字段 Field 對象
		List<Field> fieldList = new ArrayList<Field>();
		// 遍歷所有類成員屬性
		for (Field field : allFields) {
			String columnName = getColumnNameByField(field); // 獲取字段對應的列名稱
			// Only fields whose mapped column name exists in `table` are kept. The order follows
			// the set returned by `getAllFields`.
			if (table.containsColumn(columnName)) {
				fieldList.add(field); // 將 Field 對象添加到字段集合中
			}
		}
		return fieldList;
	}

	/**
	 * 依據指定字段 Field 類型的對象，獲取它所對應的數據庫字段名稱。
	 * 
	 * @param field
	 *            字段 Field 對象
	 * @return 該字段的在數據庫中的字段名稱
	 */
	public static String getColumnNameByField(Field field) {
		// An annotation whose name is empty falls back to the Java field name.
		if (field.isAnnotationPresent(obnotor.jdbc.annotation.Column.class)) {
			obnotor.jdbc.annotation.Column columnAnnotation = field
					.getAnnotation(obnotor.jdbc.annotation.Column.class);
			return ((Obnotor.isNull(columnAnnotation)
					|| Obnotor.isNull(columnAnnotation.name()) || columnAnnotation
					.name().equals("")) ? field.getName() : columnAnnotation
					.name());
		}
		return field.getName();
	}

	/**
	 * 根據給定的 java.sql.ResultSet 對象的關閉方法。
	 * 
	 * @param rs
	 *            java.sql.ResultSet 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void closeResultSet(ResultSet rs) throws JDBCException {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				obnotorLogger.error("關閉資料庫結果集失敗", e);
				throw new JDBCException("關閉資料庫結果集失敗", e);
			}
		}
	}

	/**
	 * 根據給定的 Statement 對象的關閉方法。
	 * 
	 * @param stmt
	 *            Statement 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void closeStatement(Statement stmt) throws JDBCException {
		if (stmt != null) {
			// The raw statement is closed first. The wrapper's statement and SQL are nulled only
			// if that close succeeds.
			closeStatement(stmt.getStatement());
			stmt.setStatement(null);
			stmt.setSqlExpression(null);
		}
	}

	/**
	 * 根據給定的 java.sql.Statement 對象的關閉方法。
	 * 
	 * @param stm
	 *            原生的 Statement 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void closeStatement(java.sql.Statement stm)
			throws JDBCException {
		if (stm != null) {
			boolean isPrepared = stm instanceof PreparedStatement;
			if (isPrepared) {
				// Parameters are cleared before closing. If clearing fails, the method throws and
				// `close` is not reached.
				try {
					((PreparedStatement) stm).clearParameters();
				} catch (SQLException e) {
					obnotorLogger.error(e.getLocalizedMessage(), e);
					throw new JDBCException("清空預編譯連接狀態參數失敗", e);
				}
			}
			try {
				stm.close();
			} catch (SQLException e) {
				obnotorLogger.error(e.getLocalizedMessage(), e);
				throw new JDBCException(isPrepared ? "關閉預編譯連接狀態失敗"
						: "關閉連接狀態失敗", e);
			}
		}
	}

	/**
	 * 根據給定的 Connection 對象的關閉方法。
	 * 
	 * @param cn
	 *            Connection 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void closeConnection(Connection cn) throws JDBCException {
		if (cn != null) {
			closeConnection(cn.getConnection());
			// The wrapper is marked closed only after the raw connection closes without error.
			cn.setClosed(true);
		}
	}

	/**
	 * 根據給定的 java.sql.Connection 對象的關閉方法。
	 * 
	 * @param cn
	 *            原生的 java.sql.Connection 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void closeConnection(java.sql.Connection cn)
			throws JDBCException {
		if (cn != null) {
			try {
				cn.close();
			} catch (SQLException e) {
				obnotorLogger.error(e.getLocalizedMessage(), e);
				throw new JDBCException("關閉連接對象失敗", e);
			}
		}
	}

	/**
	 * 根據給定的 Statement、ResultSet 與 Connection
	 * 對象的關閉方法。關閉順序為：ResultSet、Statement 再是 Connection。
	 * 
	 * @param cn
	 *            Connection 對象
	 * @param ps
	 *            Statement 對象
	 * @param rs
	 *            ResultSet 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void closeAll(Connection cn, Statement ps, ResultSet rs)
			throws JDBCException {
		// Resources are closed as result set, then statement, then connection. An exception from
		// an earlier close skips the later ones.
		JDBCUtils.closeResultSet(rs);
		JDBCUtils.closeStatement(ps);
		JDBCUtils.closeConnection(cn);
	}

	/**
	 * 根據給定的 Statement、ResultSet 與 Connection
	 * 對象的關閉方法。關閉順序為：ResultSet、Statement 再是 Connection。
	 * 
	 * @param cn
	 *            Connection 對象
	 * @param ps
	 *            原生的 java.sql.Statement 對象
	 * @param rs
	 *            ResultSet 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void closeAll(Connection cn, java.sql.Statement ps,
			ResultSet rs) throws JDBCException {
		JDBCUtils.closeResultSet(rs);
		JDBCUtils.closeStatement(ps);
		JDBCUtils.closeConnection(cn);
	}

	/**
	 * 將表字段的值轉義成符合 SQL 語句表達形式的方法。
	 *
	 * @param column
	 *            數據庫列記錄對象
	 * @param obj
	 *            該列記錄的值對象
	 * @param dataBaseProduct
	 *            數據庫產品名稱
	 * @param dataFilter
	 *            數據過濾器
	 * @return 字段對應值
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static String parseColumnToString(Column column, Object obj,
			DataBaseProduct dataBaseProduct, DataFilter dataFilter)
			throws JDBCException {
		if (Obnotor.isNull(obj)) {
			return null;
		} else {
			// 驗證字段值是否合法
			validateColumnValue(column, obj);
			Column.DataType type = column.getType();
			if (type == null) {
				obnotorLogger.warn(ObnotorException.detailMessage(
						"不支持的資料庫欄位類型", column.getName()));
				return null;
			} else if (Number.class.isAssignableFrom(type.getMappingClass())
					|| NumberType.isNumeric(obj)
					|| obj instanceof ObnotorNumber || obj instanceof Boolean) {
				// Numeric and boolean values are written unquoted, as their `toString` form.
				return obj.toString();
			} else if (java.util.Date.class.isAssignableFrom(type
					.getMappingClass())) {
				final String dateStr = dataFilter.filterDate(column, obj)
						.toString();
				// On Oracle the date text is wrapped in `to_date` with a format matching the
				// column type. For example, a DATE value gives
				// `to_date('2000-01-31','yyyy-mm-dd')`. Other databases get a plain quoted string.
				if (dataBaseProduct.isOracle()) {
					switch (type) {
					case DATE:
						return new StringBuilder("to_date('").append(dateStr)
								.append("','").append("yyyy-mm-dd')")
								.toString();
					case TIME:
						return new StringBuilder("to_date('").append(dateStr)
								.append("','").append("hh24:mi:ss')")
								.toString();
					case TIMESTAMP:
						return new StringBuilder("to_date('").append(dateStr)
								.append("','").append("yyyy-mm-dd hh24:mi:ss')")
								.toString();
					default:
						break;
					}
				}
				return new StringBuilder("'").append(dateStr).append("'")
						.toString();
			} else {
				// Single quotes are doubled inside the literal. For example, O'Brien becomes
				// 'O''Brien'. On MySQL (MariaDB included) backslashes are doubled as well.
				String text = obj.toString();
				if (dataBaseProduct == DataBaseProduct.MYSQL) {
					text = text.replace("\\", "\\\\");
				}
				return new StringBuilder("'").append(
						text.replace("'", "''")).append("'")
						.toString();
			}
		}
	}

	/**
	 * 將表字段的值轉義成符合 SQL 語句表達形式的方法。
	 *
	 * @param table
	 *            數據庫基本表記錄對象
	 * @param columnName
	 *            列名稱字符串
	 * @param obj
	 *            該列記錄的值對象
	 * @param dataBaseProduct
	 *            數據庫產品名稱
	 * @param dataFilter
	 *            數據過濾器
	 * @return 字段對應值的文本
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static String parseColumnToString(Table table, String columnName,
			Object obj, DataBaseProduct dataBaseProduct, DataFilter dataFilter)
			throws JDBCException {
		return parseColumnToString(table.getColumn(columnName), obj,
				dataBaseProduct, dataFilter);
	}

	/**
	 * 過濾將數值對象的實體類型
	 * 
	 * @param column
	 *            列對象
	 * @param obj
	 *            過濾對象
	 * @return 實體
	 */
	public static Object filterNumericObject(Column column, Object obj) {
		if (!(obj instanceof ObnotorNumber)) {
			return obj;
		} else {
			ObnotorNumber sn = (ObnotorNumber) obj;
			switch (Obnotor.isNull(column) ? Column.DataType.UNKNOWN : column.getType()) {
			case TINYINT:
				return sn.byteValue();
			case SMALLINT:
				return sn.shortValue();
			case INTEGER:
				return sn.intValue();
			case BIGINT:
				return sn.longValue();
			case FLOAT:
				return sn.floatValue();
			case REAL:
				return sn.floatValue();
			case DOUBLE:
				return sn.doubleValue();
			case NUMERIC:
				// NUMERIC and DECIMAL go through the string form so that `BigDecimal` keeps the
				// exact digits rather than a binary double approximation.
				return new BigDecimal(sn.toString());
			case DECIMAL:
				return new BigDecimal(sn.toString());
			// Columns of any other type fall back to the number's own kind. An unknown kind
			// becomes a double.
			default:
				NumberType type = sn.getType();
				switch (type) {
				case BYTE:
					return sn.byteValue();
				case SHORT:
					return sn.shortValue();
				case INTEGER:
					return sn.intValue();
				case LONG:
					return sn.longValue();
				case FLOAT:
					return sn.floatValue();
				case DOUBLE:
					return sn.doubleValue();
				default:
					return sn.doubleValue();
				}
			}
		}
	}

	/**
	 * 過濾將日期或時間對象的實體類型
	 * 
	 * @param column
	 *            列對象
	 * @param obj
	 *            過濾對象
	 * @return 實體
	 */
	public static Object filterDate(Column column, Object obj) {
		if (Obnotor.isNull(obj)) {
			return null;
		} else {
			// 依據 Column.DataType 進行過濾
			switch (column.getType()) {
			case DATE:
				return ((ObnotorDate) parseDate(obj)).getStandardDate();
			case TIME:
				return ((ObnotorDate) parseDate(obj)).getStandardTime();
			case TIMESTAMP:
				return ((ObnotorDate) parseDate(obj)).getStandardDateTime();
			// For non-date column types, the value's own class decides the format. `java.sql`
			// subclasses must be tested before `java.util.Date`, or they would all take the
			// plain-date branch.
			default:
				// 以防萬一，仍依據指定的具體實體類型來進行過濾
				if (obj instanceof java.sql.Date) {
					return ((ObnotorDate) parseDate(obj)).getStandardDate();
				} else if (obj instanceof Timestamp) {
					return ((ObnotorDate) parseDate(obj)).getStandardDateTime();
				} else if (obj instanceof java.sql.Time) {
					return ((ObnotorDate) parseDate(obj)).getStandardTime();
				} else if (obj instanceof ObnotorDate) {
					return ((ObnotorDate) parseDate(obj)).toString();
				} else if (obj instanceof java.util.Date) {
					return ((ObnotorDate) parseDate(obj)).getStandardDate();
				} else {
					return obj;
				}
			}
		}
	}

	/**
	 * 過濾將日期或時間對象的 Prepared 實體類型
	 * 
	 * @param column
	 *            列對象
	 * @param obj
	 *            過濾對象
	 * @return 實體
	 */
	public static Object filterDateForPrepared(Column column, Object obj) throws JDBCException {
		if (Obnotor.isNull(obj)) {
			return null;
		} else {
			// 依據 Column.DataType 進行過濾（子查詢中他表的欄位沒有列對象，按未知類型過濾）
			Column.DataType type = Obnotor.isNull(column) ? Column.DataType.UNKNOWN : column.getType();
			// 日期或時間欄位的值不是日期時，與 validateColumnValue 一樣報出 JDBCException
			if (Date.class.isAssignableFrom(type.getMappingClass()) && !(parseDate(obj) instanceof ObnotorDate)) {
				validateColumnValue(column, obj);
			}
			switch (type) {
			case DATE:
				return ((ObnotorDate) parseDate(obj)).toSqlDate();
			case TIME:
				return ((ObnotorDate) parseDate(obj)).toTime();
			case TIMESTAMP:
				return ((ObnotorDate) parseDate(obj)).toTimestamp();
			default:
				// 以防萬一，仍依據指定的具體實體類型來進行過濾
				if (obj instanceof java.util.Date) {
					return ((ObnotorDate) parseDate(obj)).toDate();
				} else {
					return obj;
				}
			}
		}
	}

	/**
	 * 過濾特殊數據對象的實體類型
	 * 
	 * @param column
	 *            列對象
	 * @param obj
	 *            過濾對象
	 * @param dataFilter
	 *            數據過濾器
	 * @return 實體
	 */
	public static Object filterSpecialData(Column column, Object obj,
			DataFilter dataFilter) throws JDBCException {
		// The order is date, then numeric, then character. Each filter receives the previous
		// result.
		Object nObj = dataFilter.filterDate(column, obj);
		nObj = dataFilter.filterNumeric(column, nObj);
		nObj = dataFilter.filterCharacter(column, nObj);
		return nObj;
	}

	/**
	 * 過濾將日期或時間對象的實體類型
	 * 
	 * @param obj
	 *            過濾對象
	 * @return 實體
	 */
	public static Object parseDate(Object obj) {
		// `Time` and `Timestamp` are tested before `java.util.Date` because they are its
		// subclasses. Anything that is not a date is returned unchanged.
		if (obj instanceof java.sql.Date) {
			return ObnotorDate.parseObnotorDate((java.sql.Date) obj);
		} else if (obj instanceof Time) {
			return ObnotorDate.parseObnotorDate((Time) obj);
		} else if (obj instanceof Timestamp) {
			return ObnotorDate.parseObnotorDate((Timestamp) obj);
		} else if (obj instanceof java.util.Date) {
			return ObnotorDate.parseObnotorDate((java.util.Date) obj);
		} else {
			return obj;
		}
	}

	/**
	 * 將實體類對象轉換為 Map 集合數據結構。
	 *
	 * @param table
	 *            數據庫基本表記錄對象
	 * @param obj
	 *            實體對象
	 * @return 封裝與數據庫表字段匹配的字段數值 Map 數據結構
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static Map<String, Object> parseMap(Table table, Object obj)
			throws JDBCException {
		Class<?> cls = obj.getClass(); // 獲取實體類型
		Set<Field> fields = ClassUtils.getAllFields(cls); // 獲取所有類成員屬性
		Map<String, Object> dataMap = new HashMap<String, Object>(); // 存放與數據庫表字段匹配的字段數值
																		// Map
																		// 數據結構
		// 遍歷所有類成員屬性
		for (Field field : fields) {
			// 獲取屬性對應數據庫中的字段名稱
			String columnName = getColumnNameByField(field);
			if (!table.containsColumn(columnName)) {
				continue;
			}
			// 以 Map 的數據結構接收屬性與值的數據
			try {
				// Static fields are read from the class and instance fields from `obj`. Fields
				// whose column is not in `table` are skipped.
				if (ClassUtils.isStatic(field)) {
					dataMap.put(columnName,
							ClassUtils.getStaticFieldValue(cls, field));
				} else {
					dataMap.put(columnName, ClassUtils.getFieldValue(obj, field));
				}
			} catch (UtilException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new JDBCException(ObnotorException.detailMessage(
						"從對象實體中獲取值失敗", cls.getName(), field.getName()), ex);
			}
		}
		return dataMap;
	}

	/**
	 * 過濾數據集合映射。
	 * 
	 * @param table
	 *            數據庫基本表記錄對象
	 * @param dataMap
	 *            數據集合映射的 Map 數據結構
	 * @return 過濾後的數據集合映射
	 */
	public static Map<String, Object> filterDataMap(Table table,
			Map<String, Object> dataMap) {
		Map<String, Object> filteredMap = new HashMap<String, Object>(); // 存儲過濾後的數據集合映射
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			// Entries with a null key, a null value, or a column not in `table` are dropped.
			if (!Obnotor.isNull(entry.getKey())
					&& !Obnotor.isNull(entry.getValue())
					&& table.containsColumn(entry.getKey())) {
				filteredMap.put(entry.getKey(), entry.getValue());
			}
		}
		return filteredMap;
	}

	/**
	 * 過濾數據集合映射。
	 * 
	 * @param table
	 *            數據庫基本表記錄對象
	 * @param dataMap
	 *            數據集合映射的 Map 數據結構
	 * @return 過濾後的數據集合映射
	 */
	public static Map<String, Object> filterDataMapIgnoreNull(Table table,
			Map<String, Object> dataMap) {
		Map<String, Object> filteredMap = new HashMap<String, Object>(); // 存儲過濾後的數據集合映射
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			// Unlike `filterDataMap`, entries with null values are kept here, as long as their key
			// is a column of `table`.
			if (table.containsColumn(entry.getKey())) {
				filteredMap.put(entry.getKey(), entry.getValue());
			}
		}
		return filteredMap;
	}

	/**
	 * 判斷是否存在主鍵的方法。
	 * 
	 * @param table
	 *            數據庫基本表記錄對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void checkKeyColumns(Table table) throws JDBCException {
		// A null key array and an empty one are reported with different messages, and both throw.
		if (table.getPrimaryKeyColumns() == null) {
			obnotorLogger.error(ObnotorException.detailMessage(
					"資料庫操作主鍵不存在", table.getName()));
			throw new JDBCException(ObnotorException.detailMessage(
					"資料庫操作主鍵不存在", table.getName()));
		}
		if (table.getPrimaryKeyColumns().length == 0) {
			obnotorLogger.error(ObnotorException.detailMessage(
					"該資料表未設定主鍵欄位", table.getName()));
			throw new JDBCException(ObnotorException.detailMessage(
					"該資料表未設定主鍵欄位", table.getName()));
		}
	}

	/**
	 * 判斷是否存在表字段的方法。
	 * 
	 * @param table
	 *            數據庫基本表記錄對象
	 * @param columnNames
	 *            表字段數組（可以表達主鍵值、外鍵值或其它關鍵字段數組）
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void checkColumns(Table table, String[] columnNames)
			throws JDBCException {
		// An empty array throws. Otherwise every name must be a column of `table`, and the first
		// unknown name throws.
		if (columnNames.length == 0) {
			obnotorLogger.error(ObnotorException.detailMessage(
					"沒有指明需要操作的資料庫欄位", table.getName()));
			throw new JDBCException(ObnotorException.detailMessage(
					"沒有指明需要操作的資料庫欄位", table.getName()));
		}
		// 遍歷所有指定字段並判斷是否存在於當前操作的表字段中
		for (String column : columnNames) {
			if (!table.containsColumn(column)) {
				obnotorLogger.error(ObnotorException.detailMessage(
						"待操作的數據中未包含配任何所需的欄位", table.getName()));
				throw new JDBCException(ObnotorException.detailMessage(
						"待操作的數據中未包含配任何所需的欄位", table.getName()));
			}
		}
	}

	/**
	 * 判斷是否存在表字段的方法。
	 * 
	 * @param dataMap
	 *            表字段 Map 集合數據結構
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void checkColumns(Map<String, Object> dataMap)
			throws JDBCException {
		if (dataMap.isEmpty()) {
			String errmsg = "沒有指明需要操作的資料庫欄位";
			obnotorLogger.error(errmsg);
			throw new JDBCException(errmsg);
		}
	}

	/**
	 * 根據給定的 java.sql.ResultSet 查詢結果集對象、表的列名稱屬性值，從查詢結果集中，依據對應的數據庫表字段類型（VARCHAR、INTEGER、DECIMAL 等值），自動匹配查詢對應的值對象的方法。
	 * 
	 * @param table
	 *            數據庫基本表記錄對象
	 * @param rs
	 *            java.sql.ResultSet 查詢結果集對象
	 * @param columnName
	 *            查詢結果集的列名稱屬性值
	 * @return Object 類型的通用值對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static Object getObjectFromResultSet(Table table, ResultSet rs,
			String columnName) throws JDBCException {
		try {
			Object columnValue;
			if (table == null || table.getColumn(columnName) == null
					|| rs.getObject(columnName) == null) {
				return rs.getObject(columnName);
			}
			Column column = table.getColumn(columnName); // 獲取列字段元數據
			Column.DataType dataType = column.getType();
			if (dataType == null) {
				obnotorLogger.warn(ObnotorException.detailMessage(
						"不支持的資料庫欄位類型", columnName));
				columnValue = rs.getObject(columnName);
			} else {
				// 匹配對應的 JDBC 類型來查詢
				switch (dataType) {
				// 處理 "精確值" 數據類型（DECIMAL 與 NUMERIC）
				case DECIMAL:
					columnValue = rs.getBigDecimal(columnName);
					break;
				case NUMERIC:
					columnValue = rs.getBigDecimal(columnName);
					break;

				// 二進制大型對象（Binary Large Object）
				case BLOB:
					columnValue = rs.getBlob(columnName);
					break;
				// 處理布爾與位數據類型
				case BOOLEAN:
					columnValue = rs.getBoolean(columnName);
					break;
				case BIT:
					columnValue = rs.getBoolean(columnName);
					break;
				// 處理二進制數據類型（BINARY、VARBINARY 與 LONGVARBINARY），以二進制流讀取
				case BINARY:
					columnValue = rs.getBinaryStream(columnName);
					break;
				case VARBINARY:
					columnValue = rs.getBinaryStream(columnName);
					break;
				case LONGVARBINARY:
					columnValue = rs.getBinaryStream(columnName);
					break;
				// 以 Clob （大型字符對象 （character large object））類型存儲大型文本
				case CLOB:
					columnValue = rs.getClob(columnName);
					break;
				// 未包括在其它類型中的 SQL 類型
				case OTHER:
					columnValue = rs.getObject(columnName);
					break;
				// 把某些特殊 SQL 類型定義為 NULL。
				case NULL:
					columnValue = rs.getObject(columnName);
					break;
				// 處理字符串類型
				case CHAR:
					columnValue = rs.getString(columnName);
					break;
				case VARCHAR:
					columnValue = rs.getString(columnName);
					break;
				case LONGVARCHAR:
					columnValue = rs.getString(columnName);
					break;
				case LONGNVARCHAR:
					columnValue = rs.getString(columnName);
					break;
				// 引用類型
				case REF:
					columnValue = rs.getRef(columnName);
					break;
				// 與日期有關的類型：DATE、TIME 與 TIMESTAMP。
				case DATE:
					columnValue = rs.getDate(columnName);
					break;
				case TIME:
					columnValue = rs.getTime(columnName);
					break;
				case TIMESTAMP:
					columnValue = rs.getTimestamp(columnName);
					break;
				// 以 TINYINT、SMALLINT、INTEGER、BIGINT 存儲整數
				case BIGINT:
					columnValue = rs.getLong(columnName);
					break;
				case INTEGER:
					columnValue = rs.getInt(columnName);
					break;
				case SMALLINT:
					columnValue = rs.getShort(columnName);
					break;
				case TINYINT:
					columnValue = rs.getByte(columnName);
					break;
				// 以 REAL、FLOAT、DOUBLE 存儲浮點數類型
				case DOUBLE:
					columnValue = rs.getDouble(columnName);
					break;
				case FLOAT:
					columnValue = rs.getDouble(columnName);
					break;
				case REAL:
					columnValue = rs.getFloat(columnName);
					break;
				// 數組類型
				case ARRAY:
					columnValue = rs.getArray(columnName);
					break;
				// 結構類型，即用戶自定義的數據類型
				case STRUCT:
					columnValue = rs.getObject(columnName);
					break;
				// DISTINCT 類型。允許用戶為可用標準類型建立別名
				case DISTINCT:
					columnValue = rs.getObject(columnName);
					break;
				// 允許把 Java 對象作為數據類型存儲。
				case JAVA_OBJECT:
					columnValue = rs.getObject(columnName);
					break;
				// 一種鏈至文件或者其它物理位置的數據類型
				case DATALINK:
					columnValue = rs.getURL(columnName);
					break;
				// Unicode 字符串類型
				case NCHAR:
					columnValue = rs.getString(columnName);
					break;
				case NVARCHAR:
					columnValue = rs.getString(columnName);
					break;
				// 以 Clob （大型字符對象 （character large object））類型存儲大型文本
				case NCLOB:
					columnValue = rs.getClob(columnName);
					break;
				// XML 數據類型
				case SQLXML:
					columnValue = rs.getSQLXML(columnName);
					break;
				case ROWID:
					columnValue = rs.getRowId(columnName);
					break;
				default:
					columnValue = rs.getObject(columnName);
				}
			}
			return columnValue;
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException(ObnotorException.detailMessage(
					"根據資料庫欄位元名稱從結果集中取得欄位值失敗", columnName), ex);
		}
	}

	/**
	 * 根據給定的 java.sql.ResultSet 查詢結果集對象、通過列索引屬性值查詢數據庫表的 int 類型字段的值時，從查詢結果集中，獲取對應的 int 類型字段值的方法。
	 * 
	 * @param rs
	 *            java.sql.ResultSet 查詢結果集對象
	 * @param columnIndex
	 *            查詢結果集的列索引屬性值
	 * @return int 類型的字段值
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static int getIntFromResultSet(ResultSet rs, int columnIndex)
			throws JDBCException {
		int columnCount = 0;
		try {
			columnCount = rs.getMetaData().getColumnCount();
		} catch (SQLException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(
					"獲取資料表元數據失敗", ex));
			throw new JDBCException(ObnotorException.detailMessage(
					"獲取資料表元數據失敗", ex));
		}
		// Valid indexes run from 1 to the column count. For example, with 3 columns, 0 and 4 are
		// both rejected before `getInt` is called.
		if (columnIndex <= 0 || columnIndex > columnCount) {
			obnotorLogger.error(ObnotorException.detailMessage("錯誤的資料庫欄位下標值",
					String.valueOf(columnIndex)));
			throw new JDBCException(ObnotorException.detailMessage(
					"錯誤的資料庫欄位下標值", String.valueOf(columnIndex)));
		}
		try {
			return rs.getInt(columnIndex);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException(ObnotorException.detailMessage(
					"根據資料庫欄位元下標從結果集中取得欄位值失敗",
					String.valueOf(columnIndex)), ex);
		}
	}

	/**
	 * 根據給定的 java.sql.ResultSet 查詢結果集對象、通過列名稱屬性值查詢數據庫表的 int
	 * 類型字段的值時，從查詢結果集中，獲取對應的 int 類型字段值的方法。
	 * 
	 * @param rs
	 *            java.sql.ResultSet 查詢結果集對象
	 * @param columnName
	 *            查詢結果集的列名稱屬性值
	 * @return int 類型的字段值
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static int getIntFromResultSet(ResultSet rs, String columnName)
			throws JDBCException {
		try {
			return rs.getInt(columnName);
		} catch (SQLException ex) {
			throw new JDBCException(ObnotorException.detailMessage(
					"根據資料庫欄位元名稱從結果集中取得欄位值失敗", columnName), ex);
		}
	}

	/**
	 * 根據給定的 java.sql.ResultSet 查詢結果集對象、通過列索引屬性值查詢數據庫表的 String 類型字段的值時，從查詢結果集中，獲取對應的 String 類型字段值的方法。
	 * 
	 * @param rs
	 *            java.sql.ResultSet 查詢結果集對象
	 * @param columnIndex
	 *            查詢結果集的列索引屬性值
	 * @return String 類型的字段值
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static String getStringFromResultSet(ResultSet rs, int columnIndex)
			throws JDBCException {
		// Only non-positive indexes are rejected here. Indexes above the column count are left to
		// the driver.
		if (columnIndex <= 0) {
			obnotorLogger.error(ObnotorException.detailMessage("錯誤的資料庫欄位下標值",
					String.valueOf(columnIndex)));
			throw new JDBCException(ObnotorException.detailMessage(
					"錯誤的資料庫欄位下標值", String.valueOf(columnIndex)));
		}
		try {
			return rs.getString(columnIndex);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException(ObnotorException.detailMessage(
					"根據資料庫欄位元下標從結果集中取得欄位值失敗",
					String.valueOf(columnIndex)), ex);
		}
	}

	/**
	 * 根據給定的 java.sql.ResultSet 查詢結果集對象、通過列名稱屬性值查詢數據庫表的 String
	 * 類型字段的值時，從查詢結果集中，獲取對應的 String 類型字段值的方法。
	 * 
	 * @param rs
	 *            java.sql.ResultSet 查詢結果集對象
	 * @param columnName
	 *            查詢結果集的列名稱屬性值
	 * @return String 類型的字段值
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static String getStringFromResultSet(ResultSet rs, String columnName)
			throws JDBCException {
		try {
			return rs.getString(columnName);
		} catch (SQLException ex) {
			throw new JDBCException(ObnotorException.detailMessage(
					"根據資料庫欄位元名稱從結果集中取得欄位值失敗", columnName), ex);
		}
	}

	/**
	 * 依據 DataType 數據類型對值進行合理性、合法性與合規性驗證。
	 * 
	 * @param column
	 *            表字段元數據（Column）對象
	 * @param value
	 *            表字段的值對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void validateColumnValue(Column column, Object value)
			throws JDBCException {
		if (Obnotor.isNull(column)) {
			// 沒有列元數據時不作驗證
			return;
		} else if (Obnotor.isNull(value)) {
			// 欄位不允許為空
			if (column.isNullable() == Column.NullAble.NO_NULLS) {
				obnotorLogger.error(ObnotorException.detailMessage(
						"資料庫欄位規定不允許爲空", column.getName()));
				throw new JDBCException(ObnotorException.detailMessage(
						"資料庫欄位規定不允許爲空", column.getName()));
			}
			// 主鍵欄位
			if (column.isPrimaryKey()) {
				obnotorLogger.error(ObnotorException.detailMessage(
						"資料庫主鍵欄位不允許爲空", column.getName()));
				throw new JDBCException(ObnotorException.detailMessage(
						"資料庫主鍵欄位不允許爲空", column.getName()));
			}
		} else {
			Column.DataType dataType = column.getType();
			if (dataType == Column.DataType.TINYINT
					|| dataType == Column.DataType.SMALLINT
					|| dataType == Column.DataType.INTEGER
					|| dataType == Column.DataType.BIGINT) {
				// 整數類型
				if (!(value instanceof Number)) {
					obnotorLogger.error(ObnotorException.detailMessage(
							"資料庫欄位必須只能爲整數", column.getName(), value));
					throw new JDBCException(ObnotorException.detailMessage(
							"資料庫欄位必須只能爲整數", column.getName(), value));
				} else {
					// Float, Double, or any value whose text contains a dot is rejected for
					// integer columns, even when the value is whole, such as 3.0.
					if (value instanceof Float || value instanceof Double
							|| value.toString().indexOf(".") >= 0) {
						obnotorLogger.error(ObnotorException.detailMessage(
								"資料庫欄位必須只能爲整數", column.getName(), value));
						throw new JDBCException(ObnotorException.detailMessage(
								"資料庫欄位必須只能爲整數", column.getName(), value));
					} else {
						// The minus sign is removed before counting digits. For example, -12345
						// counts as 5 digits against the column precision.
						String valueString = value.toString().replace("-", "");
						if (valueString.length() > column.getPrecision()) {
							obnotorLogger.error(ObnotorException
									.detailMessage("提供的數字數據超出資料庫欄位規定的數字長度",
											column.getName(), value));
							throw new JDBCException(ObnotorException
									.detailMessage("提供的數字數據超出資料庫欄位規定的數字長度",
											column.getName(), value));
						}
					}
				}
			} else if (dataType == Column.DataType.DECIMAL
					|| dataType == Column.DataType.DOUBLE
					|| dataType == Column.DataType.FLOAT
					|| dataType == Column.DataType.NUMERIC
					|| dataType == Column.DataType.REAL) {
				// 高精度數字類型
				if (!(value instanceof Number)) {
					obnotorLogger.error(ObnotorException.detailMessage(
							"資料庫欄位必須爲數字", column.getName(), value));
					throw new JDBCException(ObnotorException.detailMessage(
							"資料庫欄位必須爲數字", column.getName(), value));
				} else {
					int precision = column.getPrecision();
					int scale = column.getScale();
					int valuePrecision, valueScale;
					// Precision counts all digits and scale counts the digits after the dot. For
					// example, -123.45 gives precision 5 and scale 2, which fits DECIMAL(5,2) but
					// not (4,2). A precision of 0 (PostgreSQL numeric without precision) sets no limit.
					String valueString = value.toString();
					if (valueString.indexOf("E") >= 0) {
						valueString = new BigDecimal(valueString)
								.stripTrailingZeros().toPlainString();
					}
					valueString = valueString.replace("-", "");
					if (valueString.indexOf(".") >= 0) {
						String[] numParts = valueString.split("\\.");
						valuePrecision = (numParts[0].length() + numParts[1]
								.length());
						valueScale = numParts[1].length();
					} else {
						valuePrecision = valueString.length();
						valueScale = 0;
					}
					if (precision > 0 && valuePrecision > precision) {
						obnotorLogger.error(ObnotorException.detailMessage(
								"提供的數字數據超出資料庫欄位規定的數字長度",
								column.getName(), value));
						throw new JDBCException(ObnotorException
								.detailMessage("提供的數字數據超出資料庫欄位規定的數字長度",
										column.getName(), value));
					}
					if (precision > 0 && valueScale > scale) {
						obnotorLogger.error(ObnotorException.detailMessage(
								"提供的數字數據超出資料庫欄位規定的小數部分長度",
								column.getName(), value));
						throw new JDBCException(ObnotorException
								.detailMessage("提供的數字數據超出資料庫欄位規定的小數部分長度",
										column.getName(), value));
					}
				}
			} else if (dataType == Column.DataType.VARCHAR
					|| dataType == Column.DataType.CLOB
					|| dataType == Column.DataType.LONGVARCHAR
					|| dataType == Column.DataType.CHAR
					|| dataType == Column.DataType.NVARCHAR
					|| dataType == Column.DataType.NCLOB
					|| dataType == Column.DataType.LONGNVARCHAR
					|| dataType == Column.DataType.NCHAR) {
				// 文本類型
				if (!(value instanceof CharSequence)) {
					obnotorLogger.error(ObnotorException.detailMessage(
							"資料庫欄位必須爲文本", column.getName(), value));
					throw new JDBCException(ObnotorException.detailMessage(
							"資料庫欄位必須爲文本", column.getName(), value));
				} else {
					String valueString = value.toString();
					// Text length is measured in Java chars and compared with the column's display
					// size.
					if (valueString.length() > column.getDisplaySize()) {
						obnotorLogger.error(ObnotorException.detailMessage(
								"提供的數據超出資料庫欄位規定長度",
								column.getName(), value));
						throw new JDBCException(ObnotorException
								.detailMessage("提供的數據超出資料庫欄位規定長度",
										column.getName(), value));
					}
				}
			} else if (dataType == Column.DataType.DATE
					|| dataType == Column.DataType.TIME
					|| dataType == Column.DataType.TIMESTAMP) {
				// 日期或時間類型
				if (!(value instanceof Date)) {
					obnotorLogger.error(ObnotorException.detailMessage(
							"資料庫欄位必須爲日期或時間", column.getName(), value));
					throw new JDBCException(ObnotorException.detailMessage(
							"資料庫欄位必須爲日期或時間", column.getName(), value));
				}
			}
		}
	}

	/**
	 * 清除 Statement 對象中已存在的批處理語句集合。
	 * 
	 * @param statement
	 *            泛型 Statement 接口實現對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void clearBatch(Statement statement) throws JDBCException {
		try {
			// A null wrapper or a null inner statement is ignored without error.
			if (statement != null && statement.getStatement() != null) {
				statement.getStatement().clearBatch();
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("清除批量處理任務失敗", ex);
		}
	}

	/**
	 * 清空預編連接的狀態參數。
	 * 
	 * @param statement
	 *            泛型 Statement 接口實現對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void clearParameters(Statement statement)
			throws JDBCException {
		try {
			// Only a `PreparedStatement` has parameters to clear. Other statements are left alone.
			if (statement != null && statement.getStatement() != null
					&& statement.getStatement() instanceof PreparedStatement) {
				((PreparedStatement) statement.getStatement())
						.clearParameters();
			}
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("清空預編譯連接狀態參數失敗", ex);
		}
	}

	/**
	 * 設置資料庫連接禁止自動提交（開啓事務）的方法。
	 * 
	 * @param connection
	 *            Connection 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void initCommit(Connection connection) throws JDBCException {
		try {
			// Auto-commit stays off on this connection until it is set again, so later work needs
			// `commit` or `rollback`.
			connection.getConnection().setAutoCommit(false);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("設置資料庫連接自動提交狀態失敗", ex);
		}
	}

	/**
	 * 恢復資料庫連接自動提交（結束事務）的方法。
	 * 
	 * @param connection
	 *            Connection 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void endCommit(Connection connection) throws JDBCException {
		try {
			connection.getConnection().setAutoCommit(true);
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("設置資料庫連接自動提交狀態失敗", ex);
		}
	}

	/**
	 * 提交資料庫 Commit 操作的方法。
	 * 
	 * @param connection
	 *            Connection 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void commit(Connection connection) throws JDBCException {
		try {
			connection.getConnection().commit();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("資料庫執行提交操作失敗", ex);
		}
	}

	/**
	 * 提交資料庫 Rollback 操作的方法。
	 * 
	 * @param connection
	 *            Connection 對象
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static void rollback(Connection connection) throws JDBCException {
		try {
			connection.getConnection().rollback();
		} catch (SQLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new JDBCException("資料庫執行回滾操作失敗", ex);
		}
	}

	/**
	 * 從 SQL 查詢【執行 executeQuery() 方法從「資料庫查詢結果集」信息】結果集中，依照指定的列名稱數組及指定的查詢位置信息，獲取表格責任結果對象鏈表集合的方法。
	 * 
	 * @param table
	 *            表的元數據
	 * @param rs
	 *            查詢結果集
	 * @param columnNames
	 *            列名稱數組
	 * @param start
	 *            查詢位置信息
	 * @param limit
	 *            分頁長度
	 * @return 以 Object[] 類型為鏈表成員表達的集合
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static List<Object[]> getResultArrayList(Table table, ResultSet rs,
			String[] columnNames, int start, int limit) throws JDBCException {
		int columnCapacity = columnNames.length;
		// 從數據庫中查詢到的結果集列表
		List<Object[]> dataList = new ArrayList<Object[]>(columnCapacity);
		try {
			// 判斷查詢的結果集是否存在查詢的記錄數據
			if (hasNext(rs)) {
				// The first `hasNext` moves onto row 1, and `absolute` then jumps to the 1-based
				// row `start`. With `start` 11 and `limit` 10, rows 11 to 20 are read. Reading
				// stops early when `hasNext` finds no further row. The result set is always closed
				// in `finally`, even when a read fails.
				absoluteCursor(rs, start); // 將結果集的遊標移動到起始記錄行
				for (int i = 0; i < limit; i++) {
					// 將從資料庫中獲取的數據進行保存至 Object 對象數組中
					Object[] dataArr = new Object[columnCapacity];
					for (int columnIndex = 0; columnIndex < columnCapacity; columnIndex++) {
						dataArr[columnIndex] = getObjectFromResultSet(table,
								rs, columnNames[columnIndex]);
					}
					// 將 Object[] 行記錄數組對象添加至 list 列表中
					dataList.add(dataArr);
					// 判斷從資料庫中查詢到的結果記錄是否已讀至其最後一條記錄，那麼便終止查詢的循環操作
					if (!hasNext(rs)) {
						break;
					}
				}
			}
		} finally {
			closeResultSet(rs);
		}
		return dataList;
	}

	/**
	 * 從 SQL 查詢【執行 executeQuery() 方法從「資料庫查詢結果集」信息】結果集中，依照指定的列名稱及指定的查詢位置信息，獲取表格責任結果對象鏈表集合的方法。
	 * 
	 * @param table
	 *            表的元數據
	 * @param rs
	 *            查詢結果集
	 * @param columnNames
	 *            列名稱數組
	 * @param start
	 *            查詢位置信息
	 * @param limit
	 *            分頁長度
	 * @return 以 Map<String, Object> 類型為鏈表成員表達的集合
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static List<Map<String, Object>> getResultMapList(Table table,
			ResultSet rs, String[] columnNames, int start, int limit)
			throws JDBCException {
		int columnCapacity = columnNames.length;
		// 從數據庫中查詢到的結果集列表
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		try {
			// 判斷查詢的結果集是否存在查詢的記錄數據
			if (hasNext(rs)) {
				// Same paging rule as the array variant: `start` is a 1-based row number, at most
				// `limit` rows are read, and `rs` is closed on every path.
				absoluteCursor(rs, start); // 將結果集的遊標移動到起始記錄行
				for (int i = 0; i < limit; i++) {
					// 將從資料庫中獲取的數據進行保存至 Map 對象中
					Map<String, Object> dataMap = new HashMap<String, Object>();
					for (int columnIndex = 0; columnIndex < columnCapacity; columnIndex++) {
						String columnName = columnNames[columnIndex];
						dataMap.put(columnName,
								getObjectFromResultSet(table, rs, columnName));
					}
					// 將 Map 行記錄對象添加至 list 列表中
					dataList.add(dataMap);
					// 判斷從資料庫中查詢到的結果記錄是否已讀至其最後一條記錄，那麼便終止查詢的循環操作
					if (!hasNext(rs)) {
						break;
					}
				}
			}
		} finally {
			closeResultSet(rs);
		}
		return dataList;
	}

	/**
	 * 從 SQL 查詢【執行 executeQuery() 方法從「資料庫查詢結果集」信息】結果集中，依照指定的列名稱數組及指定的查詢位置信息，獲取表格責任結果對象鏈表集合的方法。
	 * 
	 * @param table
	 *            表的元數據
	 * @param rs
	 *            查詢結果集
	 * @param columnNames
	 *            列名稱數組
	 * @param start
	 *            查詢位置信息
	 * @param limit
	 *            分頁長度
	 * @return 以 Record 類型為鏈表成員表達的集合
	 * @throws JDBCException
	 *             JDBCException
	 */
	public static List<Record> getResultRecordList(Table table, ResultSet rs,
			String[] columnNames, int start, int limit) throws JDBCException {
		List<Record> list = new ArrayList<Record>();
		try {
			// 判斷查詢的結果集是否存在查詢的記錄數據
			if (hasNext(rs)) {
				// Same paging rule as the array variant: `start` is a 1-based row number, at most
				// `limit` rows are read, and `rs` is closed on every path.
				absoluteCursor(rs, start); // 將結果集的遊標移動到起始記錄行
				for (int i = 0; i < limit; i++) {
					// 將從資料庫中獲取的數據進行保存至 Record 對象中
					Record record = new DataRecord();
					// 迴圈列表
					for (String columnName : columnNames) {
						// 將從資料庫中獲取的數據進行保存至 Record 對象中
						record.put(columnName,
								getObjectFromResultSet(table, rs, columnName));
					}
					// 將 Record 行記錄對象添加至 list 列表中
					list.add(record);
					// 判斷從資料庫中查詢到的結果記錄是否已讀至其最後一條記錄，那麼便終止查詢的循環操作
					if (!hasNext(rs)) {
						break;
					}
				}
			}
		} finally {
			closeResultSet(rs);
		}
		return list;
	}

	/**
	 * 過濾將Character對象的實體類型
	 * 
	 * @param column
	 *            列對象
	 * @param obj
	 *            過濾對象
	 * @return 實體
	 */
	public static Object filterCharacterObject(Column column, Object obj) {
		// A `Character` or an `ObnotorString` becomes a `String`. Every other value is returned
		// unchanged.
		if (!(obj instanceof Character) && !(obj instanceof ObnotorString)) {
			return obj;
		} else {
			return obj.toString();
		}
	}

}
