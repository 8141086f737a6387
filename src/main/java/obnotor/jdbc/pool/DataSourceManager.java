package obnotor.jdbc.pool;

import java.io.File;
import java.util.Properties;

import javax.sql.DataSource;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * <p>
 * sunnykid框架資料源管理器(抽象類別)。
 *
 */
public abstract class DataSourceManager {

	/**
	 * One logger shared by every factory method. Each failure is logged here before the exception
	 * is rethrown, so the log records which configuration source failed even if the caller
	 * swallows the exception.
	 */
	private final static ObnotorLogger obnotorLogger = Obnotor.getLogger(DataSourceManager.class);

	/**
	 * <p>
	 * sunnykid框架資料源操作器之實作靜態方法。<br/>
	 * 注意：可能抛出PooledJDBCException。
	 * 
	 * @return {@link DataSourceOperator}<br/>
	 *         採用sunnykid框架本身提供的簡單連接池的資料源操作器實作，<br/>
	 *         連接池的設定位於sunnykid.xml中。
	 * @throws PooledJDBCException
	 */
	public static DataSourceOperator obnotorOperatorInstance() throws PooledJDBCException {
		try {
			return new DataSourceOperatorImpl();
		} catch (PooledJDBCException ex) {
			// The same message is logged and then thrown. The original exception is kept as the
			// cause, and the text names obnotor.xml so the source is clear without reading the
			// stack.
			obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from configuration in obnotor.xml"), ex);
			throw new PooledJDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from configuration in obnotor.xml"), ex);
		}
	}

	/**
	 * <p>
	 * sunnykid框架資料源操作器之實作靜態方法。<br/>
	 * 注意：可能抛出PooledJDBCException。
	 * 
	 * @param properties
	 *            包含配置設定的Properties對象
	 * @return {@link DataSourceOperator}<br/>
	 *         採用sunnykid框架本身提供的簡單連接池的資料源操作器實作，<br/>
	 *         連接池的設定則由properties對象提供。
	 * @throws PooledJDBCException
	 */
	public static DataSourceOperator getOperatorInstance(Properties properties) throws PooledJDBCException {
		try {
			return new DataSourceOperatorImpl(properties);
		} catch (PooledJDBCException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from properties"), ex);
			throw new PooledJDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from properties"), ex);
		}
	}

	/**
	 * <p>
	 * sunnykid框架資料源操作器之實作靜態方法。<br/>
	 * 注意：可能抛出PooledJDBCException。
	 * 
	 * @param propertyFilePath
	 *            包含配置設定的properties檔案路徑
	 * @return {@link DataSourceOperator}<br/>
	 *         採用sunnykid框架本身提供的簡單連接池的資料源操作器實作，<br/>
	 *         連接池的設定則由properties檔案提供。
	 * @throws PooledJDBCException
	 */
	public static DataSourceOperator getOperatorInstance(String propertyFilePath) throws PooledJDBCException {
		try {
			// A null path makes new File throw NullPointerException before the pool is built. That
			// exception is not a PooledJDBCException and passes through this catch unchanged.
			return new DataSourceOperatorImpl(new File(propertyFilePath));
		} catch (PooledJDBCException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + propertyFilePath), ex);
			throw new PooledJDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + propertyFilePath), ex);
		}

	}

	/**
	 * <p>
	 * sunnykid框架資料源操作器之實作靜態方法。<br/>
	 * 注意：可能抛出PooledJDBCException。
	 * 
	 * @param propertyFile
	 *            包含配置設定的properties檔案
	 * @return {@link DataSourceOperator}<br/>
	 *         採用sunnykid框架本身提供的簡單連接池的資料源操作器實作，<br/>
	 *         連接池的設定則由properties檔案提供。
	 * @throws PooledJDBCException
	 */
	public static DataSourceOperator getOperatorInstance(File propertyFile) throws PooledJDBCException {
		try {
			return new DataSourceOperatorImpl(propertyFile);
		} catch (PooledJDBCException ex) {
			// propertyFile may be null here. Calling getAbsolutePath on it inside the catch would
			// throw and replace the real failure, so "null" is written instead.
			String errmsg = Obnotor.isNull(propertyFile) ? "null" : propertyFile.getAbsolutePath();
			obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + errmsg), ex);
			throw new PooledJDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + errmsg), ex);
		}
	}

	/**
	 * <p>
	 * sunnykid框架資料源操作器之實作靜態方法。
	 * 
	 * @param ds
	 *            javax.sql.DataSource資料源實作對象
	 * @return {@link DataSourceOperator}<br/>
	 *         資料源則由DataSource對象提供。
	 */
	public static DataSourceOperator getOperatorInstance(DataSource ds) {
		// There is no try block because this constructor declares no checked exception. It wraps
		// an existing DataSource rather than reading pool settings.
		return new DataSourceOperatorImpl(ds);
	}

	/**
	 * <p>
	 * sunnykid框架資料源操作器之實作靜態方法。<br/>
	 * 注意：可能抛出PooledJDBCException。
	 * 
	 * @return {@link DataSourceOperator}<br/>
	 *         採用sunnykid框架本身提供的簡單連接池的資料源操作器實作，<br/>
	 *         連接池的設定位於sunnykid.xml中。
	 * @throws PooledJDBCException
	 */
	public static DataSourceOperator obnotorPreparedOperatorInstance() throws PooledJDBCException {
		try {
			// Same source as obnotorOperatorInstance, but the returned operator hands out
			// PreparedDataBaseOperatorImpl instead of DataBaseOperatorImpl.
			return new PreparedDataSourceOperatorImpl();
		} catch (PooledJDBCException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from configuration in obnotor.xml"), ex);
			throw new PooledJDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from configuration in obnotor.xml"), ex);
		}
	}

	/**
	 * <p>
	 * sunnykid框架資料源操作器之實作靜態方法。<br/>
	 * 注意：可能抛出PooledJDBCException。
	 * 
	 * @param properties
	 *            包含配置設定的Properties對象
	 * @return {@link DataSourceOperator}<br/>
	 *         採用sunnykid框架本身提供的簡單連接池的資料源操作器實作，<br/>
	 *         連接池的設定則由properties對象提供。
	 * @throws PooledJDBCException
	 */
	public static DataSourceOperator getPreparedOperatorInstance(Properties properties) throws PooledJDBCException {
		try {
			return new PreparedDataSourceOperatorImpl(properties);
		} catch (PooledJDBCException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from properties"), ex);
			throw new PooledJDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from properties"), ex);
		}
	}

	/**
	 * <p>
	 * sunnykid框架資料源操作器之實作靜態方法。<br/>
	 * 注意：可能抛出PooledJDBCException。
	 * 
	 * @param propertyFilePath
	 *            包含配置設定的properties檔案路徑
	 * @return {@link DataSourceOperator}<br/>
	 *         採用sunnykid框架本身提供的簡單連接池的資料源操作器實作，<br/>
	 *         連接池的設定則由properties檔案提供。
	 * @throws PooledJDBCException
	 */
	public static DataSourceOperator getPreparedOperatorInstance(String propertyFilePath) throws PooledJDBCException {
		try {
			// As with getOperatorInstance(String), a null path fails in new File with
			// NullPointerException outside this catch.
			return new PreparedDataSourceOperatorImpl(new File(propertyFilePath));
		} catch (PooledJDBCException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + propertyFilePath), ex);
			throw new PooledJDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + propertyFilePath), ex);
		}

	}

	/**
	 * <p>
	 * sunnykid框架資料源操作器之實作靜態方法。<br/>
	 * 注意：可能抛出PooledJDBCException。
	 * 
	 * @param propertyFile
	 *            包含配置設定的properties檔案
	 * @return {@link DataSourceOperator}<br/>
	 *         採用sunnykid框架本身提供的簡單連接池的資料源操作器實作，<br/>
	 *         連接池的設定則由properties檔案提供。
	 * @throws PooledJDBCException
	 */
	public static DataSourceOperator getPreparedOperatorInstance(File propertyFile) throws PooledJDBCException {
		try {
			return new PreparedDataSourceOperatorImpl(propertyFile);
		} catch (PooledJDBCException ex) {
			// Same null guard as the File overload above, so a null file still yields a readable
			// message.
			String errmsg = Obnotor.isNull(propertyFile) ? "null" : propertyFile.getAbsolutePath();
			obnotorLogger.error(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + errmsg), ex);
			throw new PooledJDBCException(ObnotorException.detailMessage("構建資料庫操作工具實例失敗", "from file: " + errmsg), ex);
		}
	}

	/**
	 * <p>
	 * sunnykid框架資料源操作器之實作靜態方法。
	 * 
	 * @param ds
	 *            javax.sql.DataSource資料源實作對象
	 * @return {@link DataSourceOperator}<br/>
	 *         資料源則由DataSource對象提供。
	 */
	public static DataSourceOperator getPreparedOperatorInstance(DataSource ds) {
		// The prepared variant over a caller-supplied DataSource. Like its plain counterpart, it
		// throws no checked exception.
		return new PreparedDataSourceOperatorImpl(ds);
	}

}
