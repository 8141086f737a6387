package obnotor;

/**
 * 基礎操作接口<br>
 * 目的為進行資料型式的解析、轉換、組態設定等處理
 */
public interface DataParser<M, N> {

	/**
	 * 執行操作
	 * @return 要返回執行完成後的資料
	 */
	N doParse(M data);
}
