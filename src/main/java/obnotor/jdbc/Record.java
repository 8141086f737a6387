/*
 * Declares a record of named column values: put and remove return the record for chaining, and
 * toEntity builds an object of a given class from it.
 */
package obnotor.jdbc;

import java.util.Map;
import java.util.Set;

/**
 * @ClassName:	 Record   
 * @Description:定義數據記錄接口
 */
public interface Record{
	
	public Set<ColumnMap> getDataColumnSet();

	public Set<String> getColumnNameSet();

	public boolean isEmpty();
	
	public int size();

	public boolean contains(String columnName);
	
	public Record put(String columnName,Object columnValue);
	
	public Record remove(String columnName);

	public Object get(String columnName);
	
	public Map<String,Object> toMap();
	
	public <T> T toEntity(Class<T> cls)throws JDBCException;
}
