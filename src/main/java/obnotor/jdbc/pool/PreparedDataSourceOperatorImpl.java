/*
 * Works like DataSourceOperatorImpl and builds its pool through the same four parent constructors,
 * but both useDataSource methods return a PreparedDataBaseOperatorImpl. The lookup, connection and
 * product-detection steps are repeated here rather than inherited, so a change to those steps in
 * the parent has to be made in both classes.
 */
package obnotor.jdbc.pool;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import obnotor.ObnotorException;
import obnotor.jdbc.DataBaseOperator;
import obnotor.jdbc.DataBaseProduct;
import obnotor.jdbc.JDBCException;
import obnotor.jdbc.JDBCUtils;
import obnotor.jdbc.PreparedDataBaseOperatorImpl;

/**
 * 提供PreparedDataBaseOperatorImpl的sunnykid框架資料源操作器。
 * @see obnotor.jdbc.pool.DataSourceOperatorImpl
 */
public class PreparedDataSourceOperatorImpl extends DataSourceOperatorImpl {

	private static final long serialVersionUID = 6857355090279796278L;

	/**
	 * The no-argument and Properties constructors are public, while the File and DataSource ones
	 * stay protected and are reached through DataSourceManager in the same package.
	 */
	public PreparedDataSourceOperatorImpl() throws PooledJDBCException {
		super();
	}

	public PreparedDataSourceOperatorImpl(Properties properties)
			throws PooledJDBCException {
		super(properties);
	}

	protected PreparedDataSourceOperatorImpl(File propertyFile)
			throws PooledJDBCException {
		super(propertyFile);
	}

	protected PreparedDataSourceOperatorImpl(DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * Reads the connectionPool field set by the parent constructor; a missing name throws before
	 * any connection is tried.
	 */
	public DataBaseOperator useDataSource(String configName)
			throws PooledJDBCException {
		DataSource dataSource = connectionPool.getDataSource(configName);
		if (dataSource == null) {
			obnotorLogger.error(ObnotorException.detailMessage(PooledJDBCException.NAMED_DATASOURCE_CONFIG_NOT_FOUND_EXCEPTION_INFO, configName));
			throw new PooledJDBCException(ObnotorException.detailMessage(
					PooledJDBCException.NAMED_DATASOURCE_CONFIG_NOT_FOUND_EXCEPTION_INFO,
					configName));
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
			// The product is read from a connection opened only for that purpose; a JDBCException
			// keeps its message and cause but is not logged.
			dataBaseProduct = JDBCUtils.getDataBaseProduct(connection);
		} catch (JDBCException ex) {
			throw new PooledJDBCException(ex.getLocalizedMessage(), ex);
		}

		// Differs from the parent only in the operator type, which takes the same DataSource,
		// product and showSQL value.
		return new PreparedDataBaseOperatorImpl(dataSource, dataBaseProduct,
				isShowSQL());
	}

	/**
	 * Uses the pool's default data source and throws with the default-not-found text when it is
	 * null.
	 */
	public DataBaseOperator useDataSource() throws PooledJDBCException {
		DataSource dataSource = connectionPool.getDataSource();
		if (dataSource == null) {
			obnotorLogger.error("無法找到默認的數據源配置");
			throw new PooledJDBCException(
					PooledJDBCException.DEFAULT_DATASOURCE_CONFIG_NOT_FOUND_EXCEPTION_INFO);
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

		return new PreparedDataBaseOperatorImpl(dataSource, dataBaseProduct,
				isShowSQL());
	}

}
