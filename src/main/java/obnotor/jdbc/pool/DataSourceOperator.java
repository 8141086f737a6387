package obnotor.jdbc.pool;

import obnotor.jdbc.DataBaseOperator;

/**
 * sunnykid框架資料源操作器接口
 */

public interface DataSourceOperator {
	/**
	 * 使用命名資料源配置來操作資料庫。
	 * @param configName 命名的數據源配置名
	 * @return {@link DataBaseOperator}
	 * @throws PooledJDBCException fail to initial DataSource or DataBaseOperator
	 */
	public DataBaseOperator useDataSource(String configName) throws PooledJDBCException;

	/**
	 * <p>
	 * 使用默認資料源配置來操作資料庫。
	 * 
	 * @return {@link DataBaseOperator}
	 * @throws PooledJDBCException
	 */
	public DataBaseOperator useDataSource() throws PooledJDBCException;

	/**
	 * 查詢isShowSQL屬性
	 * 
	 * @return isShowSQL属性
	 */
	public boolean isShowSQL();

	/**
	 * 修改isShowSQL屬性
	 * 
	 * @param showSQL
	 *            修改isShowSQL屬性
	 */
	public void setShowSQL(boolean showSQL);
}
