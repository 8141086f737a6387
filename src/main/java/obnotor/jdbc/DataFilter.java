/*
 * Subclasses must supply date filtering per column. Numeric and character values fall back to the
 * JDBCUtils filters unless a subclass overrides them.
 */
package obnotor.jdbc;

/**
 * 資料值針對數據庫需要的過濾
 */
public abstract class DataFilter {
    
    /**
     * 日期值過濾 
     */
    public abstract Object filterDate(Column column, Object value) throws JDBCException;
    
    /**
     * 預設的數字值過濾
     */
    public Object filterNumeric(Column column, Object value) {
        return JDBCUtils.filterNumericObject(column, value);
    }
    
    /**
     * 預設的字面值過濾
     */
    public Object filterCharacter(Column column, Object value) {
        return JDBCUtils.filterCharacterObject(column, value);
    }
    
}
