package obnotor.jdbc.key;

/**
 * 外鍵更新，是否參與關聯者更新
 * 
 *
 */
public enum FK_On_Update {
    /**
     * 關聯者不動作
     */
    DO_NOTHING,
    /**
     * 將欄位以Null帶入
     */
    SET_NONE,
    /**
     * 將資料列同時更新
     */
    UPDATE
}
