/*
 * Keeps an ordered set of column name/value pairs and converts it to and from maps, arrays and
 * entity objects. The lookups in contains, put, remove and get scan the set in insertion order and
 * match names ignoring case, so put replaces the value of an existing column instead of adding a
 * second one. fromEntity reads fields by reflection and keeps only those carrying the Column
 * annotation. toEntity writes every non-final field whose annotated name or plain field name
 * matches a stored column.
 */
package obnotor.jdbc;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.util.ClassUtils;
import obnotor.util.UtilException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * @ClassName:	 DataRecord   
 * @Description:數據記錄類，通過該類可以建立與實體類一樣的鍵值映射集，
 * 				往往用來作為實體類對象的動態映射
 */
public class DataRecord extends Obnotor implements Record ,Serializable{


/**
 * Static logger for the static factory fromEntity; the instance method toEntity logs through
 * obnotorLogger instead.
 */
private static final ObnotorLogger staticLogger = Obnotor.getLogger(DataRecord.class);

	private static final long serialVersionUID = -6735274230955156434L;

	@Override
	public Set<ColumnMap> getDataColumnSet() {
		return dataColumnSet;
	}

	@Override
	public boolean isEmpty() {
		return dataColumnSet.isEmpty();
	}

	@Override
	public int size(){		
		return dataColumnSet.size();
	}
	
	@Override
	public Set<String> getColumnNameSet(){		
		Set<String> columnNameSet=new LinkedHashSet<>();		
		for(ColumnMap dataColumn:dataColumnSet){
			columnNameSet.add(dataColumn.getColumnName());
		}
		return columnNameSet;
	}
	
	//数据集
	private Set<ColumnMap> dataColumnSet=new LinkedHashSet<>();//有序

	/**
	 * Skips null entries in the set; columnName must not be null, because equalsIgnoreCase is
	 * called on it.
	 */
	@Override
	public boolean contains(String columnName){
		for(ColumnMap dataColumn:dataColumnSet){
			if(dataColumn!=null){
				if(columnName.equalsIgnoreCase(dataColumn.getColumnName())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Example: after put("ID",1), put("id",2) finds the "ID" entry and sets its value to 2, the
	 * stored name stays "ID", and size stays 1.
	 */
	@Override
	public Record put(String columnName,Object columnValue){
		for(ColumnMap dataColumn:dataColumnSet){
			if(dataColumn!=null){
				if(columnName.equalsIgnoreCase(dataColumn.getColumnName())){
					dataColumn.setColumnValue(columnValue);
					return this;
				}
			}
		}
		dataColumnSet.add(new ColumnMap(columnName,columnValue));
		return this;
	}
	
	/**
	 * Leaves the loop right after removing, because iterating on after a direct remove from the
	 * set would throw ConcurrentModificationException. Only the first matching entry is removed,
	 * and an absent name changes nothing.
	 */
	@Override
	public Record remove(String columnName){
		for(ColumnMap dataColumn:dataColumnSet){
			if(dataColumn!=null){
				if(columnName.equalsIgnoreCase(dataColumn.getColumnName())){
					dataColumnSet.remove(dataColumn);
					break;
				}
			}
		}
		return this;
	}

	/**
	 * Returns null both for an absent column and for a column stored with a null value; contains
	 * tells the two apart.
	 */
	@Override
	public Object get(String columnName){
		for(ColumnMap dataColumn:dataColumnSet){
			if(dataColumn!=null){
				if(columnName.equalsIgnoreCase(dataColumn.getColumnName())){
					return dataColumn.getColumnValue();
				}
			}
		}
		return null;
	}

	/**
	 * Map keys that differ only in case collapse into one column, which holds the value seen last
	 * in the map's iteration order.
	 */
	public static Record fromMap(Map<String,Object> dataMap){
		Record record=new DataRecord();
		for(Map.Entry<String,Object> dataEntry:dataMap.entrySet()){
			record.put(dataEntry.getKey(),dataEntry.getValue());
		}
		return record;
	}
	
	/**
	 * Keys are the names exactly as stored, so lookups in the returned map are case-sensitive, and
	 * the HashMap does not keep column order.
	 */
	@Override
	public Map<String,Object> toMap(){
		Map<String,Object> dataMap=new HashMap<>();
		for(ColumnMap dataColumn:dataColumnSet){
			dataMap.put(dataColumn.getColumnName(),dataColumn.getColumnValue());
		}
		return dataMap;
	}
	
	/**
	 * Static fields are read from the class and other fields from the instance; a reflection
	 * failure is logged and rethrown as a JDBCException naming the field. Fields without the
	 * Column annotation are read but dropped, and an empty annotation name falls back to the field
	 * name.
	 */
	public static Record fromEntity(DataEntity dataEntity)throws JDBCException{
		Set<Field> fields=ClassUtils.getAllFields(dataEntity.getClass());
		Record record=new DataRecord();
		for(Field field:fields){
			Object fieldValue=null;
			try {
				if(ClassUtils.isStatic(field)){
					fieldValue=ClassUtils.getStaticFieldValue(dataEntity.getClass(),field);
				}else{
					fieldValue=ClassUtils.getFieldValue(dataEntity,field);
				}
			} catch (UtilException ex) {
				staticLogger.error(ex.getLocalizedMessage(),ex);
				throw new JDBCException(ObnotorException.detailMessage("試圖通過反射從對象實體中取值失敗",field.getName()),ex);
			}
			obnotor.jdbc.annotation.Column columnAnnotation=field.getAnnotation(obnotor.jdbc.annotation.Column.class);
			if(columnAnnotation!=null){
				String columnName=(columnAnnotation.name()!=null && columnAnnotation.name().length()>0)?columnAnnotation.name():field.getName();
				record.put(columnName,fieldValue);		
			}
		}
		return record;
	}
	
	/**
	 * cls must be constructible through ClassUtils.invokeConstructor. Final fields are skipped.
	 * Each remaining field, annotated or not, takes the value of the first column matching its
	 * annotation name or field name, ignoring case; fields with no match keep what the constructor
	 * set. Static fields are set on the class, so the value is shared by all instances.
	 */
	@Override
	public <T> T toEntity(Class<T> cls)throws JDBCException{
		T t=null;
		try {
			t=ClassUtils.invokeConstructor(cls);
		} catch (UtilException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(),ex);
			throw new JDBCException(ObnotorException.detailMessage("試圖通過反射實例化實體對象失敗",cls.getName()),ex);
		}
		Set<Field> fields=ClassUtils.getAllFields(cls);
		for(Field field:fields){			
			if(ClassUtils.isFinal(field)){
				continue;
			}
			String columnNameByField=null;
			obnotor.jdbc.annotation.Column columnAnnotation=field.getAnnotation(obnotor.jdbc.annotation.Column.class);
			if(columnAnnotation!=null && columnAnnotation.name()!=null  && columnAnnotation.name().length()>0){
				columnNameByField=columnAnnotation.name();
			}else{
				columnNameByField=field.getName();
			}			
			for(ColumnMap dataColumn:dataColumnSet){				
				if(columnNameByField.equalsIgnoreCase(dataColumn.getColumnName())){	
					try {
						if(ClassUtils.isStatic(field)){
							ClassUtils.setStaticFieldValue(cls,field,dataColumn.getColumnValue());
						}else{
							ClassUtils.setFieldValue(t,field,dataColumn.getColumnValue());
						}
					} catch (UtilException ex) {						
						obnotorLogger.error(ex.getLocalizedMessage(),ex);
						throw new JDBCException(ObnotorException.detailMessage("試圖通過反射向對象實體中設值失敗",cls.getName(),field.getName(),dataColumn.getColumnValue()),ex);
					}
					break;
				}
			}			
		}
		return t;
	}
	
	//
	//Functional Methods
	//
	public static Record fromArray(String[] columnNames,Object[] columnValues){
		// Pairs names and values by index and ignores values past the end of columnNames. Example:
		// names {a,b,c} with values {1} give a=1, b=null, c=null.
		Record record=new DataRecord();
		int index=0;
		for(;index<columnNames.length && index<columnValues.length;index++) {
			record.put(columnNames[index],columnValues[index]);
		}
		//值數組較短時,其餘列名填入空值
		for(;index<columnNames.length && index >= columnValues.length;index++) {
			record.put(columnNames[index],null);
		}		
		return record;
	}
	
}
