package obnotor.jdbc.key;

/**
 * 外鍵查找，是否參與子資料儲存
 * 
 *
 */
public enum FK_On_Save {
    /**
     * 關聯者不動作
     */
    DO_NOTHING,
    /**
     * 關聯者一併儲存
     */
    SAVE,
}
