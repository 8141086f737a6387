/*
 * Holds the metadata of one database table: its name and comment, column descriptors and names,
 * primary and foreign key columns, catalog and schema, the entity class it maps to, and separate
 * defined names. The fields are filled through setters and never checked against each other, so
 * columns, columnNames and columnCount agree only if the caller sets them together. The lookup
 * methods scan the columns array linearly: getColumn and containsColumn(String) compare names
 * ignoring case, while getColumnByField compares entity field names exactly.
 */
package obnotor.jdbc;

import java.io.Serializable;
import java.lang.reflect.Field;

import obnotor.Obnotor;

/**
 * @ClassName:	 Table   	 
 * 表结构描述类,封装了表结构的相关元数据信息,在表操作中,你可以获得此处封装的有关表的列名、注释和类型等信息。
 */
public class Table extends Obnotor implements Serializable{

	private static final long serialVersionUID = 6320942386900241996L;
	
	//表名
	private String name;
	//表注释
	private String comment;
	//本表字段列数组
	private Column[] columns;
	//本表字段列名数组
	private String[] columnNames;
	//本表字段个数
	private int columnCount;
	
	//本表主键列数组
	private Column[] primaryKeyColumns;
	//本表主键列名数组
	private String[] primaryKeyColumnNames;	
	
	//本表外键列数组
	private Column[] foreignKeyColumns;
	//本表外键列名数组
	private String[] foreignKeyColumnNames;
	
	//本表相关实体类型
	private Class<?> mappingClass;
	
	private String catalog;
	private String schemaName;
	
	/**
	 * The defined names are stored apart from name, schemaName and catalog, and this class reads
	 * and writes them only through their own accessors.
	 */
	private String definedTableName;
	private String definedSchemaName;
	private String definedCatalog;
	
	
	public String getDefinedTableName() {
		return definedTableName;
	}

	public void setDefinedTableName(String definedTableName) {
		this.definedTableName = definedTableName;
	}

	public String getDefinedSchemaName() {
		return definedSchemaName;
	}

	public void setDefinedSchemaName(String definedSchemaName) {
		this.definedSchemaName = definedSchemaName;
	}

	public String getDefinedCatalog() {
		return definedCatalog;
	}

	public void setDefinedCatalog(String definedCatalog) {
		this.definedCatalog = definedCatalog;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getComment() {
		return comment;
	}


	public void setComment(String comment) {
		this.comment = comment;
	}


	public Column[] getColumns() {
		return columns;
	}


	public void setColumns(Column[] columns) {
		this.columns = columns;
	}


	public String[] getColumnNames() {
		return columnNames;
	}


	public void setColumnNames(String[] columnNames) {
		this.columnNames = columnNames;
	}


	public int getColumnCount() {
		return columnCount;
	}


	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}


	public String[] getPrimaryKeyColumnNames() {
		return primaryKeyColumnNames;
	}


	public void setPrimaryKeyColumnNames(String[] primaryKeyColumnNames) {
		this.primaryKeyColumnNames = primaryKeyColumnNames;
	}


	public Column[] getPrimaryKeyColumns() {
		return primaryKeyColumns;
	}


	public void setPrimaryKeyColumns(Column[] primaryKeyColumns) {
		this.primaryKeyColumns = primaryKeyColumns;
	}

	public String[] getForeignKeyColumnNames() {
		return foreignKeyColumnNames;
	}


	public void setForeignKeyColumnNames(String[] foreignKeyColumnNames) {
		this.foreignKeyColumnNames = foreignKeyColumnNames;
	}


	public Column[] getForeignKeyColumns() {
		return foreignKeyColumns;
	}


	public void setForeignKeyColumns(Column[] foreignKeyColumns) {
		this.foreignKeyColumns = foreignKeyColumns;
	}


	public Class<?> getMappingClass() {
		return mappingClass;
	}
 
	
	//实体类型
	public void setMappingClass(Class<?> mappingClass) {
		this.mappingClass = mappingClass;
	}


	public String getCatalog() {
		return catalog;
	}


	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	//获得指定列名的列元数据
	public Column getColumn(String columnName) {
		// Requires setColumns to have been called, since a null array throws NullPointerException
		// here. Returns the first match ignoring case, or null.
		for(Column column:this.columns) {
			if(column.getName().equalsIgnoreCase(columnName)) {
				return column;
			}			
		}
		return null;
	}
	
	//获得指定字段的列元数据
	public Column getColumnByField(String fieldName){
		// Skips columns that have no mapping field, and compares field names case-sensitively,
		// unlike the column-name lookups.
		for(Column column:this.columns) {
			Field field=column.getMappingField();
			if(field==null){
				continue;
			}			
			if(field.getName().equals(fieldName)){
				return column;
			}									
		}
		return null;
	}
	
	public boolean containsColumn(String columnName) {
		// Same case-insensitive scan as getColumn, reduced to a yes-or-no answer.
		for(Column column:this.columns) {
			if(column.getName().equalsIgnoreCase(columnName)) {
				return true;
			}			
		}
		return false;
	}
	
	public boolean containsColumn(Column column) {
		// Relies on Column.equals, so the result follows however Column defines equality rather
		// than the name alone.
		for(Column currentColumn:this.columns) {
			if(currentColumn.equals(column)) {
				return true;
			}			
		}
		return false;
	}
	

		 
}
