package obnotor.jdbc.key;

/**
 * 外鍵映射關係，表列關係正確映射，相反則外鍵可能會收到限制
 * @see ForeignKey
 * 
 *
 */
public enum FK_Realtion {

	/**
	 * 無關係映射
	 */
	NONE,

	/**
	 * 1對1，創建外鍵映射欄位
	 */
	ONE_TO_ONE,
	
	/**
	 * 1對多，被對照之表創建外鍵映射欄位
	 */
	ONE_TO_MANY,

	/**
	 * 多對1
	 */
	MANY_TO_ONE,

	/**
	 * 多對多，創建第3張表以為映射
	 */
	MANY_TO_MANY;

}
