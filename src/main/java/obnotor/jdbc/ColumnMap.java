/*
 * Pairs a column name with a value that can change in place; equality and hashing use only the
 * name, ignoring case, so the value can change while the object sits in a hash set.
 */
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ColumnMap)) {
			return false;
		}
		String other = ((ColumnMap) obj).columnName;
		// Two null names are equal; a null name never equals a non-null one.
		return columnName == null ? other == null : columnName.equalsIgnoreCase(other);
	}

	@Override
	public int hashCode() {
		if (columnName == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < columnName.length(); i++) {
			// Folding each character to upper then lower case mirrors equalsIgnoreCase's
			// per-character check, so names such as "ID" and "id" hash alike.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(columnName.charAt(i)));
		}
		return h;
	}

}
