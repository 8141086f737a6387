/*
 * Holds the values for a parameterized statement together with its number of placeholders, and
 * prints that many question marks joined by commas for use in SQL text.
 */
package obnotor.jdbc.sql;

import java.io.Serializable;
import java.util.List;

import obnotor.Obnotor;

/**
 * 参数化查询的参数
 */
public class PreparedParameter extends Obnotor implements Serializable {

    private static final long serialVersionUID = 3530942600605972751L;

    public static final char PARAM_MARK = '?';

    // 参数个数
    private int paramCount;
    // 参数值
    private Object[] values;

    /**
     * 构造函数
     */
    public PreparedParameter() {
        // Defaults to one placeholder with a one-slot value array.
        this.paramCount = 1;
        this.values = new Object[1];
    }

    /**
     * 构造函数
     * @param paramCount 参数个数
     */
    public PreparedParameter(int paramCount) {
        this.paramCount = paramCount;
        // A negative count throws NegativeArraySizeException; zero gives an empty array and an
        // empty placeholder string.
        this.values = new Object[paramCount];
    }

    /**
     * 获取一个新的参数对象
     * @return PreparedParameter 新创建的参数对象
     */
    public static PreparedParameter getInstance() {
        return new PreparedParameter();
    }

    /**
     * 获取一个新的参数对象
     * @param paramCount 参数个数
     * @return PreparedParameter 新创建的参数对象
     */
    public static PreparedParameter getInstance(int paramCount) {
        return new PreparedParameter(paramCount);
    }

    //////////////////////////////////////////
    ////////     SETTER & GETTER      ////////
    //////////////////////////////////////////

    public int getParamCount() {
        return paramCount;
    }

    public void setParamCount(int paramCount) {
        // Only the count changes; the values array keeps its old length until setValues(List)
        // allocates a new one.
        this.paramCount = paramCount;
    }

    public Object[] getValues() {
        return values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }

    public void setValues(List<Object> valueList) {
        // Allocates paramCount slots each time: with count 3 and list [a, b] the array is [a, b,
        // null], and list items beyond the count are dropped.
        this.values = new Object[paramCount];
        for (int i = 0; i < paramCount && i < valueList.size(); i++) {
            this.values[i] = valueList.get(i);
        }
    }

    //////////////////////////////////////////
    ////////       Override Method       ////////
    //////////////////////////////////////////

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < paramCount; i++) {
            // Count 3 builds ",?,?,?", and removing the leading comma gives "?,?,?".
            builder.append(",").append(PARAM_MARK);
        }
        // With paramCount zero or less the builder is empty and an empty string is returned.
        if (builder.length() > 0) {
            builder.deleteCharAt(0);
        }
        return builder.toString();
    }

}
