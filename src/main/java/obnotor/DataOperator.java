package obnotor;

/**
 * 基礎操作接口<br>
 * 目的為處理一般性資料操作及邏輯操作
 */
public interface DataOperator {

	/**
	 * 執行操作
	 * @return 要返回執行完成後的資料
	 * @param args 可以提供參數以執行特殊需求的資料操作
	 */
	Object doExecute(Object... args);
}
