/*
 * Builds and caches c3p0 ComboPooledDataSource pools keyed by lowercased configuration name, from
 * a c3p0-config XML file, a properties-style file, a Properties object or a ready DataSource. Each
 * file read splits settings into default and named groups. Every named pool starts from the
 * defaults and then applies its own settings, and the merged settings are kept in configMap beside
 * the pool in dataSourceMap. getDataSource returns a cached pool directly; on a miss it rereads
 * the file, adds pools not yet built, and checks that the name has driver class, JDBC URL, user
 * and password before returning it.
 */
package obnotor.jdbc.pool;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.CharacterConvertor;
import obnotor.file.FileOperator;
import obnotor.text.property.ParserFactory;
import obnotor.text.property.PropertyParser;
import org.dom4j.Element;

/**
 * c3p0資料庫連動連接池，配置載入方式其中，建議同時將C3p0之必要jar擺放tomcat的lib資料夾中。
 * 
 * 
 */
public class ConnectionPool extends Obnotor implements Serializable {

	private static final long serialVersionUID = 2914584533507614801L;

	/**
	 * 資料源配置檔
	 */
	private File configFile;
	/**
	 * 預設資料源名稱
	 */
	public static final String DEFAULT_DATASOURCE_NAME = "";

	/**
	 * 以命名為索引之資料源
	 */
	private Map<String, DataSource> dataSourceMap = new HashMap<String, DataSource>();

	/**
	 * 以命名為索引之資料源設定資訊
	 */
	private Map<String, Map<String, String>> configMap = new HashMap<String, Map<String, String>>();

	public File getConfigFile() {
		return configFile;
	}

	protected void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	/**
	 * Returns the field itself, so callers that change this map change the pools this instance
	 * hands out.
	 */
	public Map<String, DataSource> getDataSourceMap() {
		return dataSourceMap;
	}

	/**
	 * 不應該於其他地方直接設定，以免污染原狀態
	 * 
	 * @param dataSourceMap
	 */
	protected void setDataSourceMap(Map<String, DataSource> dataSourceMap) {
		this.dataSourceMap = dataSourceMap;
	}

	public Map<String, Map<String, String>> getConfigMap() {
		return configMap;
	}

	protected void setConfigMap(Map<String, Map<String, String>> configMap) {
		this.configMap = configMap;
	}

	/**
	 * Locates the configuration file through PooledJDBCUtils.searchConfigFile and builds the
	 * default and named pools at once; when the parser factory yields no parser for the file,
	 * PooledJDBCException is thrown here.
	 */
	protected ConnectionPool() throws PooledJDBCException {
		super();
		File configFile = PooledJDBCUtils.searchConfigFile();
		setConfigFile(configFile);
		initDatasourceMap(configFile);
	}

	protected ConnectionPool(File configFile) throws PooledJDBCException {
		setConfigFile(configFile);
		initDatasourceMap(configFile);
	}

	/**
	 * Only the default pool is built from the properties; named pools come only from a file read
	 * later.
	 */
	protected ConnectionPool(Properties properties) throws PooledJDBCException {
		initDatasourceMap(properties);
	}

	/**
	 * Registers the given DataSource as the default pool without a configMap entry;
	 * getDataSource() then returns it straight from the map, so checkConfigMap never runs for it.
	 */
	protected ConnectionPool(DataSource dataSource) {
		dataSourceMap.put(DEFAULT_DATASOURCE_NAME, dataSource);
	}

	/**
	 * 獲取命名之資料源
	 * 
	 * @param poolConfigName
	 *            資料源名稱
	 * @return
	 */
	protected DataSource getDataSource(String poolConfigName) throws PooledJDBCException {
		// Keys are stored lowercased, so lookups ignore case: a request for MainDB finds the pool
		// stored as maindb.
		String configName = poolConfigName.toLowerCase();
		DataSource dataSource = dataSourceMap.get(configName);
		if (dataSource != null) {
			return dataSource;
		}
		// On a miss the whole file is parsed again and entries not yet in the map are built; pools
		// already in the map are kept. A pool built from Properties or a DataSource has no file, so a miss
		// makes it search for one.
		File configFile = getConfigFile();
		if (configFile == null) {
			configFile = PooledJDBCUtils.searchConfigFile();
			setConfigFile(configFile);
		}
		initDatasourceMap(configFile);
		
		// Runs only after a miss. It throws when the name is still absent after the reread or
		// lacks a required setting, so an unknown name gives an exception rather than a null pool.
		checkConfigMap(configName);
		return dataSourceMap.get(configName);
	}

	/**
	 * 獲取預設之資料源
	 * 
	 * @return
	 */
	protected DataSource getDataSource() throws PooledJDBCException {
		return getDataSource(ConnectionPool.DEFAULT_DATASOURCE_NAME);
	}

	/**
	 * 利用配置描述檔，建立c3p0連接池
	 * 
	 * @param configFile
	 */
	private void initDatasourceMap(File configFile) throws PooledJDBCException {
		// A null parser, reported as file not found, stops the read before either instance map is
		// touched.
		PropertyParser parser = ParserFactory.getParserInstance(configFile);
		if (Obnotor.isNull(parser)) {
			obnotorLogger.error(ObnotorException.detailMessage(
					PooledJDBCException.POOL_CONFIGURATION_FILE_NOT_FOUND_EXCEPTION_INFO, configFile));
			throw new PooledJDBCException(ObnotorException.detailMessage(
					PooledJDBCException.POOL_CONFIGURATION_FILE_NOT_FOUND_EXCEPTION_INFO, configFile));
		}
		// Settings are first collected into these local maps and merged into the instance maps
		// only after the whole file is parsed.
		Map<String, String> defaultConfigMap = new HashMap<String, String>();
		Map<String, Map<String, String>> namedConfigMap = new HashMap<String, Map<String, String>>();
		/*
		 * xml以c3p0-config格式解析，其餘以屬性檔解析，命名設定以「名稱.屬性」表示
		 */
		if ("xml".equalsIgnoreCase(FileOperator.getFileExtension(configFile))) {
			// Each default-config property element contributes its lowercased name attribute as
			// key and its text, passed through CharacterConvertor.fromHtmlCode, as value.
			@SuppressWarnings("unchecked")
			List<Element> defaultElements = (List<Element>) parser
					.getPropertyMapByPath("/c3p0-config/default-config/property").getPropertyCollection();
			for (Element e : defaultElements) {
				defaultConfigMap.put(e.attributeValue("name").toLowerCase(),
						CharacterConvertor.fromHtmlCode(e.getStringValue()));
			}
			@SuppressWarnings("unchecked")
			List<Element> namedElements = (List<Element>) parser.getPropertyMapByPath("/c3p0-config/named-config")
					.getPropertyCollection();
			for (Element e : namedElements) {
				@SuppressWarnings("unchecked")
				List<Element> propertyList = (List<Element>) e.elements("property");
				Map<String, String> namedElementProperties = new HashMap<String, String>();
				for (Element proEle : propertyList) {
					namedElementProperties.put(proEle.attributeValue("name").toLowerCase(),
							CharacterConvertor.fromHtmlCode(proEle.getStringValue()));
				}
				// Named-config names are lowercased the same way so they match the lowercased
				// lookups.
				namedConfigMap.put(e.attributeValue("name").toLowerCase(), namedElementProperties);
			}
		} else {
			// Any extension other than xml is read as flat key-value text.
			@SuppressWarnings("unchecked")
			Map<String, String> mapFromText = (Map<String, String>) parser.getPropertyMapByPath("/")
					.getPropertyCollection();
			for (Map.Entry<String, String> entry : mapFromText.entrySet()) {
				String propertyName = entry.getKey().toLowerCase();
				String propertyValue = entry.getValue();
				if (propertyName.indexOf(".") < 0) {
					defaultConfigMap.put(propertyName, propertyValue);
				} else {
					// The split is at the last dot, so a key such as report.db.jdbcurl yields
					// config name report.db and property jdbcurl; keys were lowercased above,
					// while values keep their case.
					String configName = propertyName.substring(0, propertyName.lastIndexOf("."));
					String configProperty = propertyName.substring(propertyName.lastIndexOf(".")
							+ ".".length());
					if (namedConfigMap.containsKey(configName)) {
						namedConfigMap.get(configName).put(configProperty, propertyValue);
					} else {
						Map<String, String> namePropertyMap = new HashMap<String, String>();
						namePropertyMap.put(configProperty, propertyValue);
						namedConfigMap.put(configName, namePropertyMap);
					}
				}
			}
		}

		// The default pool is built when absent, even when the file sets no default properties.
		if (!dataSourceMap.containsKey(DEFAULT_DATASOURCE_NAME)) {
			configMap.put(DEFAULT_DATASOURCE_NAME, defaultConfigMap);
			dataSourceMap.put(DEFAULT_DATASOURCE_NAME,
					PooledJDBCUtils.fillProperties(new ComboPooledDataSource(), defaultConfigMap));
		}
		for (Map.Entry<String, Map<String, String>> entry : namedConfigMap.entrySet()) {
			if (dataSourceMap.containsKey(entry.getKey().toLowerCase())) {
				continue;
			}
			// The pool gets the defaults first and the named settings afterwards in the second
			// fillProperties call, so named values win: for default user=a and named user=b, the
			// pool and the merged configMap entry both hold user=b.
			ComboPooledDataSource cpds = PooledJDBCUtils.fillProperties(new ComboPooledDataSource(),
					defaultConfigMap);
			String configName = entry.getKey().toLowerCase();
			Map<String, String> namedItemConfigMap = entry.getValue();
			Map<String, String> namedConfigWithDefault = new HashMap<String, String>();
			namedConfigWithDefault.putAll(defaultConfigMap);
			namedConfigWithDefault.putAll(namedItemConfigMap);
			configMap.put(configName, namedConfigWithDefault);
			cpds = PooledJDBCUtils.fillProperties(cpds, namedItemConfigMap);
			dataSourceMap.put(configName, cpds);
		}
	}

	/**
	 * 當以properties初始資料源時
	 * 
	 * @param properties
	 * @throws PooledJDBCException
	 */
	private void initDatasourceMap(Properties properties) throws PooledJDBCException {
		// Keys are lowercased from their toString and values taken as their toString; the default
		// entries are replaced even if already present.
		Map<String, String> configMap = new HashMap<String, String>(properties.size());
		for (Map.Entry<Object, Object> entry : properties.entrySet()) {
			configMap.put(entry.getKey().toString().toLowerCase(), entry.getValue().toString());
		}
		this.configMap.put(DEFAULT_DATASOURCE_NAME, configMap);
		dataSourceMap.put(DEFAULT_DATASOURCE_NAME,
				PooledJDBCUtils.fillProperties(new ComboPooledDataSource(), configMap));
	}

	/**
	 * 檢查命名設定
	 * 
	 * @param configName
	 * @throws PooledJDBCException
	 */
	private void checkConfigMap(String configName) throws PooledJDBCException {
		// Checks the presence of each required key in the order driverclass, jdbcurl, user,
		// password, throwing on the first one missing; the value itself may be empty. Because keys
		// were lowercased, a file entry driverClass satisfies the driverclass check.
		Map<String, String> dsConfig = configMap.get(configName);
		boolean isDefault = configName.equals(ConnectionPool.DEFAULT_DATASOURCE_NAME);
		// Used only in messages, so the default pool is reported there as default.
		String checkedConfigName = isDefault ? "default" : configName;

		if (Obnotor.isNull(dsConfig)) {
			if (isDefault) {
				obnotorLogger.error(ObnotorException.detailMessage("無法找到默認的數據源配置"));
				throw new PooledJDBCException(ObnotorException.detailMessage("無法找到默認的數據源配置"));
			} else {
				obnotorLogger.error(ObnotorException.detailMessage("無法找到命名的數據源配置", configName));
				throw new PooledJDBCException(ObnotorException.detailMessage("無法找到命名的數據源配置", configName));
			}
		}
		if (!dsConfig.containsKey("driverclass")) {
			obnotorLogger.error(ObnotorException.detailMessage("資料庫連接驅動資訊未正確配置", checkedConfigName));
			throw new PooledJDBCException(ObnotorException.detailMessage("資料庫連接驅動資訊未正確配置",
					checkedConfigName));
		}
		if (!dsConfig.containsKey("jdbcurl")) {
			obnotorLogger.error(ObnotorException.detailMessage("資料庫連接位址資訊未正確配置", checkedConfigName));
			throw new PooledJDBCException(ObnotorException.detailMessage("資料庫連接位址資訊未正確配置", checkedConfigName));
		}
		if (!dsConfig.containsKey("user")) {
			obnotorLogger.error(ObnotorException.detailMessage("資料庫連接用戶資訊未正確配置", checkedConfigName));
			throw new PooledJDBCException(ObnotorException.detailMessage("資料庫連接用戶資訊未正確配置", checkedConfigName));
		}
		if (!dsConfig.containsKey("password")) {
			obnotorLogger.error(ObnotorException.detailMessage("資料庫連接密碼資訊未正確配置", checkedConfigName));
			throw new PooledJDBCException(ObnotorException.detailMessage("資料庫連接密碼資訊未正確配置", checkedConfigName));
		}
	}
}
