/*
 * Applies the web-mvc section of the parsed framework configuration to shared static state and
 * reports that state back. configProperties runs in this order: it reads jdbc-config to build the
 * database operator stored in BaseService.dbo, copies web-params into matching Constants fields,
 * picks BaseEntity.pkGenerator from entity-primarykey, and sets BaseAction.GLOBAL_ERROR_PAGE from
 * error-page. The JDBC settings it reads are kept in static fields, so every instance shares them,
 * and getPropertiesMap returns whatever the last configuration call left there. A failure while
 * building an operator or setting a constant is logged and rethrown as a RuntimeException, which
 * ends the rest of the configuration.
 */
package obnotor.web.mvc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.jdbc.DataBaseManager;
import obnotor.jdbc.JDBCException;
import obnotor.jdbc.key.PK_Generator;
import obnotor.jdbc.pool.DataSourceManager;
import obnotor.jdbc.pool.PooledJDBCException;
import obnotor.text.property.PropertyController;
import obnotor.text.property.PropertyMap;
import obnotor.text.property.PropertyParser;
import org.dom4j.Element;
import obnotor.util.ClassUtils;
import obnotor.util.UtilException;
import obnotor.web.context.WebContext;
import obnotor.web.log4j.ObnotorLogger;

/**
 * <p>
 * Obnotor MVC Framework Property process manager<br>
 * MVC框架屬性【property】參數處理管理者
 * </p>
 * 
 * @see PropertyParser
 */
public class PropertyManager implements PropertyController {
	
	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(PropertyManager.class);
	
	/**
	 * These flags are static, so all instances share them; configProperties writes them and
	 * getPropertiesMap reads them back.
	 */
	private static boolean usePool;
	
	private static boolean preparedStatement;
	
	private static String propertiesFile, poolName, jdbcCfgName, dataSourceName;

	
	@Override
	public void configProperties(PropertyParser parser) {
		// Reads only the /obnotor-config/web-mvc section; when it is absent, every static
		// setting, the operator in BaseService, the constants and the error page keep their
		// current values.
		PropertyMap<?> webMvc = parser.getPropertyMapByPath("/obnotor-config/web-mvc");
		if(webMvc.isEmpty()) return;
		
		PropertyMap<List<Element>> jdbcConfig = webMvc.getChildNodes("jdbc-config");
		PropertyMap<List<Element>> errorPage = webMvc.getChildNodes("error-page");
		PropertyMap<List<Element>> webParams = webMvc.getChildNodes("web-params");
		PropertyMap<List<Element>> entityPrimarykey = webMvc.getChildNodes("entity-primarykey");
		
		if(!jdbcConfig.isEmpty()) {
			
			String preparedStatementStr = jdbcConfig.getAttribute("preparedStatement");
			String usePoolStr = jdbcConfig.getAttribute("usePool");
			
			// Only the words true or yes, in any case, turn a flag on, because equalsIgnoreCase
			// returns false for null and for any other text. For example "YES" gives true, while
			// "1" or a missing attribute gives false.
			preparedStatement = "true".equalsIgnoreCase(preparedStatementStr) || "yes".equalsIgnoreCase(preparedStatementStr);
			usePool = "true".equalsIgnoreCase(usePoolStr) || "yes".equalsIgnoreCase(usePoolStr);
			
			PropertyMap<List<Element>> obnotorDefineNode = jdbcConfig.getChildNodes("obnotor-define");
			// When obnotor-define is absent, poolName and jdbcCfgName are not cleared and keep
			// any value from an earlier call.
			if(!obnotorDefineNode.isEmpty()) {
				poolName = obnotorDefineNode.getChildNodes("pool-name").getPropertyText();
				jdbcCfgName = obnotorDefineNode.getChildNodes("jdbc-cfg-name").getPropertyText();
			}
			
			PropertyMap<List<Element>> propertiesFileNode = jdbcConfig.getChildNodes("properties-file");
			// Unlike poolName and jdbcCfgName, propertiesFile and dataSourceName are overwritten
			// on every call that has a jdbc-config node.
			propertiesFile = propertiesFileNode.getPropertyText();
			
			dataSourceName = jdbcConfig.getChildNodes("data-source-name").getPropertyText();
			
			// The source is picked by priority: obnotor-define first, then properties-file, then
			// data-source-name. If none applies, BaseService.dbo is left unchanged.
			if(usePool) {
				
				if(!obnotorDefineNode.isEmpty()) {
					try {
						// A non-empty poolName selects a named source of the framework pool
						// manager, and an empty one selects its default source. preparedStatement
						// then picks the prepared-statement operator or the plain one, which gives
						// four possible operators.
						BaseService.dbo = poolName != null && poolName.length() > 0 ? ( preparedStatement ? 
								DataSourceManager.obnotorPreparedOperatorInstance().useDataSource(poolName)  
								: DataSourceManager.obnotorOperatorInstance().useDataSource(poolName) ) 
								: ( preparedStatement ? DataSourceManager.obnotorPreparedOperatorInstance().useDataSource() 
										: DataSourceManager.obnotorOperatorInstance().useDataSource() );
					}
					catch(PooledJDBCException ex) {
						obnotorLogger.error(ObnotorException.detailMessage("創建帶連接池的資料庫操作組件失敗", poolName), ex);
						// Rethrowing ends configProperties here, so web-params, entity-primarykey
						// and error-page are not applied after a failed operator build.
						throw new RuntimeException(ex);
					}
				}
				else if(propertiesFile != null && propertiesFile.length() > 0) {
					// pool-name from obnotor-define can't be the source here, because this branch
					// runs only when that node is empty; an existing poolName value or the
					// poolName attribute of properties-file is used.
					poolName = Obnotor.isNull(poolName) ? propertiesFileNode.getAttribute("poolName") : poolName;
					try {
						// The file path is the application path and propertiesFile joined by plain
						// concatenation, with no separator inserted between them.
						BaseService.dbo = poolName != null && poolName.length() > 0 ? ( preparedStatement ? 
								DataSourceManager.getPreparedOperatorInstance( WebContext.getApplicationPath() + propertiesFile)
								.useDataSource(poolName)  
								: DataSourceManager.getOperatorInstance( WebContext.getApplicationPath() + propertiesFile).useDataSource(poolName) ) 
								: ( preparedStatement ? DataSourceManager.getPreparedOperatorInstance( WebContext.getApplicationPath() + propertiesFile)
										.useDataSource() 
										: DataSourceManager.getOperatorInstance( WebContext.getApplicationPath() + propertiesFile).useDataSource() );
					}
					catch(JDBCException ex) {
						obnotorLogger.error(ObnotorException.detailMessage("創建帶連接池的資料庫操作組件失敗", propertiesFile, poolName), ex);
						throw new RuntimeException(ex);
					}
				}
				else if(dataSourceName != null && dataSourceName.length() > 0) {
					try {
						// The name is resolved under the java:comp/env context, so a
						// data-source-name of "jdbc/main" is looked up as java:comp/env/jdbc/main.
						Context initContext = new InitialContext();
						initContext = (Context)initContext.lookup("java:comp/env");
						DataSource ds = (DataSource)initContext.lookup(dataSourceName);
						BaseService.dbo = preparedStatement ? DataSourceManager.getPreparedOperatorInstance(ds).useDataSource()
								: DataSourceManager.getOperatorInstance(ds).useDataSource();
					}
					catch(NamingException ex) {
						obnotorLogger.error(ObnotorException.detailMessage("查找命名的資料源失敗", "java:comp/env", dataSourceName), ex);
						throw new RuntimeException(ex);
					}
					catch(JDBCException ex) {
						obnotorLogger.error(ObnotorException.detailMessage("創建帶連接池的資料庫操作組件失敗", dataSourceName), ex);
						throw new RuntimeException(ex);
					}
				}
			}
			else {
				// Without a pool, jdbc-cfg-name chooses a named connection configuration and
				// pool-name is ignored. An empty or missing name falls back to the default
				// configuration.
				if(!obnotorDefineNode.isEmpty()) {
					try {
						BaseService.dbo = jdbcCfgName != null && jdbcCfgName.length() > 0 ? ( preparedStatement ? 
								DataBaseManager.obnotorPreparedOperatorInstance(jdbcCfgName)  
								: DataBaseManager.obnotorOperatorInstance(jdbcCfgName) ) 
								: ( preparedStatement ? DataBaseManager.obnotorPreparedOperatorInstance() 
										: DataBaseManager.obnotorOperatorInstance() );
					}
					catch(JDBCException ex) {
						obnotorLogger.error(ObnotorException.detailMessage("創建不帶連接池的資料庫操作組件失敗", jdbcCfgName), ex);
						throw new RuntimeException(ex);
					}
				}
				else if(propertiesFile != null && propertiesFile.length() > 0) {
					try {
						// Without a pool, the properties file alone defines the connection and
						// poolName plays no part.
						BaseService.dbo = preparedStatement ? DataBaseManager.getPreparedOperatorInstance( WebContext.getApplicationPath() + propertiesFile)  
								: DataBaseManager.getOperatorInstance( WebContext.getApplicationPath() + propertiesFile);
					}
					catch(JDBCException ex) {
						obnotorLogger.error(ObnotorException.detailMessage("創建不帶連接池的資料庫操作組件失敗", propertiesFile), ex);
						throw new RuntimeException(ex);
					}
				}
				else if(dataSourceName != null && dataSourceName.length() > 0) {
					try {
						Context initContext = new InitialContext();
						initContext = (Context)initContext.lookup("java:comp/env");
						DataSource ds = (DataSource)initContext.lookup(dataSourceName);
						BaseService.dbo = preparedStatement ? DataBaseManager.getPreparedOperatorInstance(ds) 
								: DataBaseManager.getOperatorInstance(ds);
					}
					catch(NamingException ex) {
						obnotorLogger.error(ObnotorException.detailMessage("查找命名的資料源失敗", "java:comp/env", dataSourceName), ex);
						throw new RuntimeException(ex);
					}
					catch(JDBCException ex) {
						obnotorLogger.error(ObnotorException.detailMessage("創建不帶連接池的資料庫操作組件失敗", dataSourceName), ex);
						throw new RuntimeException(ex);
					}
				}
			}
		}
		
		PropertyMap<List<Element>> paramMap = webParams.getChildNodes("param");
		
		// Params are read by index, so the name attribute and the text taken at position i come
		// from the same param element.
		for(int i=0; i < paramMap.size(); i++) {
			String paramName = paramMap.getAttribute("name", i);
			String paramValue = paramMap.getPropertyText(i);
			// A param with a missing or empty name or value is skipped without any message, and so
			// is one whose upper-cased name is not in Constants.constantNames.
			if(paramName != null && paramName.length() > 0 && paramValue != null && paramValue.length() > 0) {
				// The name is matched in upper case against constantNames, and the field of that
				// upper-case name is set, so the name may be written in any case.
				if(Constants.constantNames.contains(paramName.toUpperCase())) {
					try {
						ClassUtils.setStaticFieldValue(Constants.class, paramName.toUpperCase(), paramValue);
					}
					catch(UtilException ex) {
						obnotorLogger.error(ObnotorException.detailMessage("注入自定義的常量值失敗", paramName, paramValue), ex);
						throw new RuntimeException(ex);
					}
				}
			}
		}
		
		if(entityPrimarykey != null) {
			// The text is compared case-insensitively with each PK_Generator constant name, and
			// the first match wins. Text that matches none leaves BaseEntity.pkGenerator
			// unchanged.
			for(PK_Generator pkg : PK_Generator.values()) {
				if(pkg.name().equalsIgnoreCase(entityPrimarykey.getPropertyText())) {
					BaseEntity.pkGenerator = pkg;
					break;
				}
			}
		}
		
		// When error-page has no text, the earlier BaseAction.GLOBAL_ERROR_PAGE is kept.
		if(errorPage != null && errorPage.getPropertyText() != null) {
			String globalErrorPage = errorPage.getPropertyText();
			String applicationName = WebContext.getApplicationName();
			// A placeholder of the form ${appName} in the error page is replaced with the base
			// URL, or with the context path while no baseURL is configured (it is only filled from
			// the first request). For example, with application "shop", "${shop}/error.jsp"
			// becomes the base URL (or "/shop") followed by "/error.jsp".
			String baseUrl = "${" + applicationName + "}";
			// With no application name, or with no placeholder in the page, the configured text is
			// used unchanged.
			if(applicationName != null && globalErrorPage.indexOf(baseUrl) >= 0) {
				BaseAction.GLOBAL_ERROR_PAGE = globalErrorPage.replace(baseUrl, Obnotor.isNull(WebContext.getBaseURL())
						? WebContext.getCurrentContext().getContextPath() : WebContext.getBaseURL());
			} else {
				BaseAction.GLOBAL_ERROR_PAGE = globalErrorPage;
			}
		}
		
	}

	
	@Override
	public Map<String, ?> getPropertiesMap() {
		// Builds a fresh snapshot on each call. web-params maps each constant name to its current
		// value, jdbc-config holds the static JDBC settings, and the other two keys hold the
		// current values from BaseEntity and BaseAction.
		Map<String, Object> propertiesMap = new HashMap<>();
		Map<String, String> webParams = new HashMap<>();
		Map<String, Serializable> jdbcConfig = new HashMap<>();
		
		for(String pName : Constants.constantNames) {
			try {
				// Each constant is read by reflection and cast to String, so every name in
				// constantNames must denote a String field. A reflection failure is logged and
				// rethrown.
				webParams.put(pName, (String)ClassUtils.getStaticFieldValue(Constants.class, pName));
			}
			catch(UtilException ex) {
				obnotorLogger.error(ObnotorException.detailMessage("讀取自定義的常量值失敗", pName), ex);
				throw new RuntimeException(ex);
			}
		}
		
		propertiesMap.put("web-params", webParams);
		
		propertiesMap.put("entity-primarykey", BaseEntity.pkGenerator);
		
		propertiesMap.put("error-page", BaseAction.GLOBAL_ERROR_PAGE);
		
		jdbcConfig.put("usePool", usePool);
		jdbcConfig.put("preparedStatement", preparedStatement);
		jdbcConfig.put("properties-file", propertiesFile);
		// poolName is stored under both "pool-name" and "poolName", matching the element and the
		// attribute it can be read from.
		jdbcConfig.put("pool-name", poolName);
		jdbcConfig.put("poolName", poolName);
		jdbcConfig.put("jdbc-cfg-name", jdbcCfgName);
		jdbcConfig.put("data-source-name", dataSourceName);
		
		propertiesMap.put("jdbc-config", jdbcConfig);
		
		return propertiesMap;
	}

}
