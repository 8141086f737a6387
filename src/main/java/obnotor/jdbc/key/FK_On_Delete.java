package obnotor.jdbc.key;

/**
 * 外鍵限制刪除動作
 * 
 *
 */
public enum FK_On_Delete {
    /**
     *對外鍵不動作
     */
    DO_NOTHING,
    /**
     * 將欄位以Null帶入
     */
    SET_NONE,
    /**
     * 將資料列同時刪除
     */
    DELETE
}
