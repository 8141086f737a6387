package obnotor.jdbc.key;

/**
 * 主鍵資料產生方式
 * @see PrimaryKey
 * 
 *
 */
public enum PK_Generator {
	/**
	 * 無
	 */
	NONE,

	/**
	 * 遞增
	 */
	INCREMENT,

	/**
	 * UUID
	 */
	UUID,

	/**
	 * 13位毫秒位長
	 */
	TIMEMILLIS;
}
