/*
 * Carries a generated SQL string together with the column mappings that belong to it. The
 * protected constructor means instances come from subclasses or from this package.
 */
package obnotor.jdbc.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import obnotor.Obnotor;
import obnotor.jdbc.ColumnMap;

/**
 * PreparedSQL 查询对象，即构造查询对象是返回的对象
 */
public class PreparedSQL extends Obnotor implements Serializable {

    private static final long serialVersionUID = 8908743355140633427L;

    // 查询语句
    private String sqlExpression = "";
    // 对应的数据库列
    private List<ColumnMap> columnMaps = new ArrayList<ColumnMap>();

    /**
     * 构造函数
     */
    protected PreparedSQL() {

    }

    //////////////////////////////////////////
    ////////     SETTER & GETTER      ////////
    //////////////////////////////////////////

    public String getSqlExpression() {
        return sqlExpression;
    }

    public void setSqlExpression(String sqlExpression) {
        this.sqlExpression = sqlExpression;
    }

    public List<ColumnMap> getColumnMaps() {
        return columnMaps;
    }

    public void setColumnMaps(List<ColumnMap> columnMaps) {
        this.columnMaps = columnMaps;
    }

    public boolean isEmpty() {
        // Only the SQL text decides emptiness, and the column list is ignored; a null set through
        // setSqlExpression would throw here.
        if (sqlExpression.length() == 0) {
            return true;
        }
        return false;
    }

}
