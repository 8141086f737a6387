/*
 * Describes one table column: its JDBC metadata (type, size, precision, nullability and flags),
 * the entity field it maps to, and any primary or foreign key attached. Instances are plain
 * holders filled through setters. DataType and NullAble turn the integer codes that JDBC metadata
 * reports into enums, each falling back to an unknown constant rather than failing on a code it
 * does not list.
 */
package obnotor.jdbc;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import obnotor.Obnotor;
import obnotor.jdbc.key.ForeignKey;
import obnotor.jdbc.key.PrimaryKey;

/**
 * @ClassName:	 Column
 * 列結構描述類,封裝了表字段的相關元數據信息(名稱、類型、長度、精度、是否可空以及主鍵、外鍵等)。
 */
public class Column extends Obnotor implements Serializable {

	/**
	 * Fixed version number for Java serialization; changing it makes previously serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = -2285315573816532716L;

	/**
	 * 字段的JDBC數據類型，名稱與{@link java.sql.Types}一致
	 */
	public enum DataType {
		/**
		 * Each constant pairs a java.sql.Types code with the Java class used for its values;
		 * getType matches on the code alone.
		 */
		BIT(Types.BIT, Boolean.class),
		TINYINT(Types.TINYINT, Byte.class),
		SMALLINT(Types.SMALLINT, Short.class),
		INTEGER(Types.INTEGER, Integer.class),
		BIGINT(Types.BIGINT, Long.class),
		/**
		 * FLOAT maps to Double rather than Float because JDBC's FLOAT is a double-precision type,
		 * while REAL is the single-precision one.
		 */
		FLOAT(Types.FLOAT, Double.class),
		REAL(Types.REAL, Float.class),
		DOUBLE(Types.DOUBLE, Double.class),
		NUMERIC(Types.NUMERIC, BigDecimal.class),
		DECIMAL(Types.DECIMAL, BigDecimal.class),
		CHAR(Types.CHAR, String.class),
		VARCHAR(Types.VARCHAR, String.class),
		LONGVARCHAR(Types.LONGVARCHAR, String.class),
		DATE(Types.DATE, java.sql.Date.class),
		TIME(Types.TIME, java.sql.Time.class),
		TIMESTAMP(Types.TIMESTAMP, java.sql.Timestamp.class),
		BINARY(Types.BINARY, byte[].class),
		VARBINARY(Types.VARBINARY, byte[].class),
		LONGVARBINARY(Types.LONGVARBINARY, byte[].class),
		NULL(Types.NULL, Object.class),
		OTHER(Types.OTHER, Object.class),
		JAVA_OBJECT(Types.JAVA_OBJECT, Object.class),
		DISTINCT(Types.DISTINCT, Object.class),
		STRUCT(Types.STRUCT, Object.class),
		ARRAY(Types.ARRAY, Object.class),
		/**
		 * Large objects map to plain Java types here: binary content to byte[], character content
		 * (CLOB, NCLOB, SQLXML) to String.
		 */
		BLOB(Types.BLOB, byte[].class),
		CLOB(Types.CLOB, String.class),
		REF(Types.REF, Object.class),
		DATALINK(Types.DATALINK, Object.class),
		BOOLEAN(Types.BOOLEAN, Boolean.class),
		ROWID(Types.ROWID, Object.class),
		NCHAR(Types.NCHAR, String.class),
		NVARCHAR(Types.NVARCHAR, String.class),
		LONGNVARCHAR(Types.LONGNVARCHAR, String.class),
		NCLOB(Types.NCLOB, String.class),
		SQLXML(Types.SQLXML, String.class),
		/**
		 * 未指明或無法對應的類型（標註的預設值）
		 */
		UNKNOWN(Types.OTHER, Object.class);

		private final int typeCode;

		private final Class<?> mappingClass;

		private DataType(int typeCode, Class<?> mappingClass) {
			this.typeCode = typeCode;
			this.mappingClass = mappingClass;
		}

		/**
		 * @return 對應的{@link java.sql.Types}常量值
		 */
		public int getTypeCode() {
			return typeCode;
		}

		/**
		 * @return 該類型對應的Java類型
		 */
		public Class<?> getMappingClass() {
			return mappingClass;
		}

		/**
		 * 依據{@link java.sql.Types}常量值取得數據類型，無法對應時返回UNKNOWN
		 * @param typeCode java.sql.Types常量值
		 * @return 數據類型
		 */
		public static DataType getType(int typeCode) {
			// UNKNOWN is declared last, so OTHER wins for Types.OTHER.
			for (DataType dataType : values()) {
				// The first match in declaration order wins, so for a code shared by two constants
				// the earlier one is returned; a code that no constant carries yields UNKNOWN.
				if (dataType.typeCode == typeCode) {
					return dataType;
				}
			}
			return UNKNOWN;
		}
	}

	/**
	 * 字段是否允許為空
	 */
	public enum NullAble {
		/**
		 * Each code is one of the three values ResultSetMetaData.isNullable can return.
		 */
		NO_NULLS(ResultSetMetaData.columnNoNulls),
		NULL_ABLE(ResultSetMetaData.columnNullable),
		NULLABLE_UNKNOWN(ResultSetMetaData.columnNullableUnknown);

		private final int code;

		private NullAble(int code) {
			this.code = code;
		}

		/**
		 * 依據ResultSetMetaData.isNullable的返回值取得是否可空
		 * @param code ResultSetMetaData常量值
		 * @return 是否可空
		 */
		public static NullAble getNullAble(int code) {
			// An unlisted code falls back to NULLABLE_UNKNOWN instead of throwing.
			for (NullAble nullAble : values()) {
				if (nullAble.code == code) {
					return nullAble;
				}
			}
			return NULLABLE_UNKNOWN;
		}
	}

	//列名
	private String name;
	//列的數據類型
	private DataType type;
	//數據類型名稱
	private String typeName;
	//對應的Java類名
	private String className;
	//所屬表名
	private String tableName;
	//別名
	private String label;
	//註釋
	private String comment;
	//顯示長度
	private int displaySize;
	//精度
	private int precision;
	//小數位數
	private int scale;
	private String catalog;
	private String schemaName;
	/**
	 * Starts as NULLABLE_UNKNOWN, so isNullable returns a constant rather than null for a column
	 * whose nullability was never set.
	 */
	private NullAble nullable = NullAble.NULLABLE_UNKNOWN;
	/**
	 * These flags mirror the matching ResultSetMetaData properties and stay false until their
	 * setters run.
	 */
	private boolean autoIncrement;
	private boolean currency;
	private boolean caseSensitive;
	private boolean signed;
	private boolean readOnly;
	private boolean searchable;
	private boolean writable;
	private boolean definitelyWritable;
	//映射的實體類字段
	private transient Field mappingField;
	//主鍵，非主鍵時為null
	private PrimaryKey primaryKey;
	//外鍵，非外鍵時為null
	private ForeignKey foreignKey;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DataType getType() {
		return type;
	}

	public void setType(DataType type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getDisplaySize() {
		return displaySize;
	}

	public void setDisplaySize(int displaySize) {
		this.displaySize = displaySize;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	/**
	 * Returns the enum, not a boolean; compare it with NULL_ABLE or NO_NULLS.
	 */
	public NullAble isNullable() {
		return nullable;
	}

	public void setNullable(NullAble nullable) {
		this.nullable = nullable;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public void setCurrency(boolean currency) {
		this.currency = currency;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setSearchable(boolean searchable) {
		this.searchable = searchable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public void setDefinitelyWritable(boolean definitelyWritable) {
		this.definitelyWritable = definitelyWritable;
	}

	/**
	 * mappingField is transient, so a deserialized copy holds null here until setMappingField is
	 * called.
	 */
	public Field getMappingField() {
		return mappingField;
	}

	public void setMappingField(Field mappingField) {
		this.mappingField = mappingField;
	}

	public PrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(PrimaryKey primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * @return 該列為主鍵時返回true
	 */
	public boolean isPrimaryKey() {
		// Primary-key status is derived from whether a PrimaryKey object is attached, so
		// setPrimaryKey(null) clears it.
		return primaryKey != null;
	}

	public void setForeignKey(ForeignKey foreignKey) {
		this.foreignKey = foreignKey;
	}

	/**
	 * @return 該列為外鍵時返回true
	 */
	public boolean isForeignKey() {
		// Foreign-key status follows the same rule, cleared by setForeignKey(null).
		return foreignKey != null;
	}

}
