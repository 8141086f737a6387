package obnotor.jdbc;

import java.io.Serializable;

import obnotor.Obnotor;

/**
 * @ClassName:	 ColumnMap
 * 列名與列值的鍵值對。相等與否只看列名(不區分大小寫)，值可在原處更改。
 */
public class ColumnMap extends Obnotor implements Serializable {

	private static final long serialVersionUID = 4424958627305516315L;

	//列名
	private final String columnName;
	//列值
	private Object columnValue;

	public ColumnMap(String columnName, Object columnValue) {
		this.columnName = columnName;
		this.columnValue = columnValue;
	}

	public String getColumnName() {
		return columnName;
	}

	public Object getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(Object columnValue) {
		this.columnValue = columnValue;
	}

}
