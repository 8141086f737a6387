/*
 * Hands out a DataBaseOperator for a named or default data source held by a ConnectionPool. The
 * pool is built once by a constructor, from the framework configuration, a Properties object, a
 * properties file or an existing DataSource; DataSourceManager's factory methods call these
 * constructors. Each useDataSource call looks up the DataSource, opens a connection to detect the
 * database product, and builds a new operator with the current showSQL flag.
 */
package obnotor.jdbc.pool;

import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.jdbc.DataBaseOperator;
import obnotor.jdbc.DataBaseOperatorImpl;
import obnotor.jdbc.DataBaseProduct;
import obnotor.jdbc.JDBCException;
import obnotor.jdbc.JDBCUtils;

/**
 * sunnykid框架的資料源操作器(DataSourceOperator)實作。
 * @see obnotor.jdbc.pool.DataSourceOperator
 * 
 */
public class DataSourceOperatorImpl extends Obnotor implements Serializable, DataSourceOperator {

	private static final long serialVersionUID = -3414692956612708999L;

	/**
	 * Set by whichever constructor ran and only read afterwards; subclasses read it directly to
	 * look up data sources.
	 */
	protected ConnectionPool connectionPool;

	/**
	 * Defaults to false and is copied into each operator when useDataSource builds it, so a later
	 * change does not reach operators already returned.
	 */
	protected boolean showSQL;

	public boolean isShowSQL() {
		return showSQL;
	}

	public void setShowSQL(boolean showSQL) {
		this.showSQL = showSQL;
	}

	/**
	 * <p>
	 * 以配置檔案sunnykid.xml中的連接池配置來建構資料源操作器。
	 * 
	 * @throws PooledJDBCException
	 */
	protected DataSourceOperatorImpl() throws PooledJDBCException {
		connectionPool = new ConnectionPool();
	}

	/**
	 * <p>
	 * 以properties中的連接池配置來建構資料源操作器。
	 * <p>
	 * 
	 * @param properties 數據庫鏈接池參數配置
	 * @throws PooledJDBCException
	 */
	protected DataSourceOperatorImpl(Properties properties) throws PooledJDBCException {
		connectionPool = new ConnectionPool(properties);
	}

	/**
	 * <p>
	 * 以特定properties檔案中的連接池配置來建構資料源操作器。
	 * <p>
	 * 
	 * @param propertyFile 實例化的配置属性文件對象
	 * @throws PooledJDBCException
	 */
	protected DataSourceOperatorImpl(File propertyFile) throws PooledJDBCException {
		connectionPool = new ConnectionPool(propertyFile);
	}

	/**
	 * <p>
	 * 以{@link javax.sql.DataSource}來建構資料源操作器。
	 * <p>
	 * 
	 * @param dataSource 指定的數據源
	 */
	protected DataSourceOperatorImpl(DataSource dataSource) {		
		connectionPool = new ConnectionPool(dataSource);
	}

	/**
	 * An unknown name yields a null lookup, which is logged and thrown as a PooledJDBCException
	 * whose message combines the not-found text with configName.
	 */
	public DataBaseOperator useDataSource(String configName) throws PooledJDBCException {
		DataSource dataSource = connectionPool.getDataSource(configName);
		if (dataSource == null) {
			obnotorLogger.error(ObnotorException.detailMessage(PooledJDBCException.NAMED_DATASOURCE_CONFIG_NOT_FOUND_EXCEPTION_INFO, configName));
			throw new PooledJDBCException(ObnotorException.detailMessage(PooledJDBCException.NAMED_DATASOURCE_CONFIG_NOT_FOUND_EXCEPTION_INFO, configName));
		}
		Connection connection = null;
		try {
			// The connection is opened only so JDBCUtils can read the database product from it; an
			// SQLException is logged and rethrown with its cause kept.
			connection = dataSource.getConnection();
		} catch (SQLException ex) {
			obnotorLogger.error("從數據源中獲取連接對象失敗", ex);
			throw new PooledJDBCException("從數據源中獲取連接對象失敗", ex);
		}
		DataBaseProduct dataBaseProduct;
		try {
			dataBaseProduct = JDBCUtils.getDataBaseProduct(connection);
		} catch (JDBCException ex) {
			// Keeps the message and cause but is not logged, unlike the connection failure above.
			throw new PooledJDBCException(ex.getLocalizedMessage(), ex);
		}

		// The operator receives the DataSource itself, not the connection opened above.
		return new DataBaseOperatorImpl(dataSource, dataBaseProduct, isShowSQL());
	}

	/**
	 * Same steps as the named lookup, but against the pool's default data source.
	 */
	public DataBaseOperator useDataSource() throws PooledJDBCException {
		DataSource dataSource = connectionPool.getDataSource();
		if (dataSource == null) {
			obnotorLogger.error("無法找到默認的數據源配置");
			throw new PooledJDBCException(PooledJDBCException.DEFAULT_DATASOURCE_CONFIG_NOT_FOUND_EXCEPTION_INFO);
		}
		Connection connection = null;
		try {
			connection = dataSource.getConnection();
		} catch (SQLException ex) {
			obnotorLogger.error("從數據源中獲取連接對象失敗", ex);
			throw new PooledJDBCException("從數據源中獲取連接對象失敗", ex);
		}
		DataBaseProduct dataBaseProduct;
		try {
			dataBaseProduct = JDBCUtils.getDataBaseProduct(connection);
		} catch (JDBCException ex) {
			throw new PooledJDBCException(ex.getLocalizedMessage(), ex);
		}

		return new DataBaseOperatorImpl(dataSource, dataBaseProduct, isShowSQL());
	}

}
