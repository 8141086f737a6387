/*
 * Describes a fixed set of value types (the eight primitives, their eight wrapper classes, String
 * and Date), each keyed by a type name and able to turn text into a Java object of that type.
 * Callers resolve a constant by name with getByTypeName or by Class with getByType. They then
 * parse text with getBoxedObject, get a default with getDefaultValue, or find the wrapper class
 * with getBoxedType. Lookups that match nothing log through the shared logger and return null
 * rather than throwing.
 */
package obnotor.lang;

import java.util.Date;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

public enum BasicDataType
{

	/**
	 * 整数型態
	 */
	INT_TYPE("int")
	{
		// Integer.valueOf parses decimal text, so "42" gives 42, while "4.2" or null throws
		// NumberFormatException; the int is boxed again on return, so the caller gets an Integer.
		public Object getBoxedObject(String basicValue)
		{
			return Integer.valueOf(basicValue).intValue();
		}

		public Class<?> getType()
		{
			return int.class;
		}
		
		public Class<?> getBoxedType()
		{
			return Integer.class;
		}

		public Object getDefaultValue()
		{
			return 0;
		}
	},

	/**
	 * 浮點數型態
	 */
	FLOAT_TYPE("float")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Float.valueOf(basicValue).floatValue();
		}

		public Class<?> getType()
		{
			return float.class;
		}
		
		public Class<?> getBoxedType()
		{
			return Float.class;
		}

		public Object getDefaultValue()
		{
			return 0.0f;
		}
	},

	/**
	 * 浮點數型態
	 */
	DOUBLE_TYPE("double")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Double.valueOf(basicValue).doubleValue();
		}

		public Class<?> getType()
		{
			return double.class;
		}
		
		public Class<?> getBoxedType()
		{
			return Double.class;
		}

		
		public Object getDefaultValue()
		{
			return 0.0d;
		}
	},
	
	/**
	 * 長整數型態
	 */
	LONG_TYPE("long")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Long.valueOf(basicValue).longValue();
		}

		public Class<?> getType()
		{
			return long.class;
		}
		
		public Class<?> getBoxedType()
		{
			return Long.class;
		}
		
		public Object getDefaultValue()
		{
			return 0l;
		}
	},
	
	/**
	 * 短整數型態
	 */
	SHORT_TYPE("short")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Short.valueOf(basicValue).shortValue();
		}

		public Class<?> getType()
		{
			return short.class;
		}
		
		public Class<?> getBoxedType()
		{
			return Short.class;
		}
		
		public Object getDefaultValue()
		{
			return (short)0;
		}
	},
	
	/**
	 * 布林型態
	 */
	BOOLEAN_TYPE("boolean")
	{
		// Boolean.valueOf gives true only for "true" in any letter case; any other text, including
		// null, gives false rather than an error.
		public Object getBoxedObject(String basicValue)
		{
			return Boolean.valueOf(basicValue);
		}

		public Class<?> getType()
		{
			return boolean.class;
		}
		
		public Class<?> getBoxedType()
		{
			return Boolean.class;
		}
		
		public Object getDefaultValue()
		{
			return false;
		}
	},
	
	/**
	 * 字元型態
	 */
	CHAR_TYPE("char")
	{
		// Keeps only the first character, so "abc" gives 'a'; an empty string throws
		// StringIndexOutOfBoundsException.
		public Object getBoxedObject(String basicValue)
		{
			return basicValue.charAt(0);
		}

		public Class<?> getType()
		{
			return char.class;
		}
		
		public Class<?> getBoxedType()
		{
			return Character.class;
		}
		
		public Object getDefaultValue()
		{
			return (char)0;
		}
	},

	/**
	 * 位元組型態
	 */
	BYTE_TYPE("byte")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Byte.valueOf(basicValue);
		}

		public Class<?> getType()
		{
			return byte.class;
		}
		
		public Class<?> getBoxedType()
		{
			return Byte.class;
		}
		
		public Object getDefaultValue()
		{
			return (byte)0;
		}
	},

	/**
	 * 字串物件
	 */
	STRING_OBJECT("java.lang.String")
	{
		public Object getBoxedObject(String basicValue)
		{
			return basicValue;
		}

		public Class<?> getType()
		{
			return String.class;
		}

	},

	/**
	 * 日期物件
	 */
	DATE_OBJECT("java.util.Date")
	{
		// A LangException from ObnotorDate parsing is logged with the offending text, so a bad
		// date reaches the caller as null, not as an exception.
		public Object getBoxedObject(String basicValue)
		{
			ObnotorDate obnotorDate = null;

			try
			{
				obnotorDate = ObnotorDate.parseObnotorDate(basicValue);
			}
			catch (LangException ex)
			{
				obnotorLogger.error(ObnotorException.detailMessage(LangException.INVALID_DATE_PATTERN_EXCEPTION_INFO, basicValue), ex);
				return null;
			}
			return obnotorDate.toDate();
		}

		public Class<?> getType()
		{
			return Date.class;
		}

	},

	/**
	 * 整數物件
	 */
	INTEGER_OBJECT("java.lang.Integer")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Integer.valueOf(basicValue);
		}

		public Class<?> getType()
		{
			return Integer.class;
		}

	},

	/**
	 * 浮點物件
	 */
	FLOAT_OBJECT("java.lang.Float")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Float.valueOf(basicValue);
		}

		public Class<?> getType()
		{
			return Float.class;
		}

	},

	/**
	 * 浮點物件
	 */
	DOUBLE_OBJECT("java.lang.Double")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Double.valueOf(basicValue);
		}

		public Class<?> getType()
		{
			return Double.class;
		}

	},
	
	/**
	 * long物件
	 */
	LONG_OBJECT("java.lang.Long")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Long.valueOf(basicValue);
		}

		public Class<?> getType()
		{
			return Long.class;
		}

	},
	
	/**
	 * 布林物件
	 */
	BOOLEAN_OBJECT("java.lang.Boolean")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Boolean.valueOf(basicValue);
		}

		public Class<?> getType()
		{
			return Boolean.class;
		}

	},
	
	/**
	 * short物件
	 */
	SHORT_OBJECT("java.lang.Short")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Short.valueOf(basicValue);
		}

		public Class<?> getType()
		{
			return Short.class;
		}

	},

	/**
	 * 字元物件
	 */
	CHARACTER_OBJECT("java.lang.Character")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Character.valueOf(basicValue.charAt(0));
		}

		public Class<?> getType()
		{
			return Character.class;
		}

	},

	/**
	 * 位元組物件
	 */
	BYTE_OBJECT("java.lang.Byte")
	{
		public Object getBoxedObject(String basicValue)
		{
			return Byte.valueOf(basicValue);
		}

		public Class<?> getType()
		{
			return Byte.class;
		}

	},
	
	/*
	 * 這邊可以擴充更多基本類別
	 */

	;

	/**
	 * Used for lookups and toString: the bare keyword for primitives, the fully qualified class
	 * name for object types.
	 */
	private final String typeName;

	BasicDataType(String typeName)
	{
		this.typeName = typeName;
	}

	/**
	 * 返回基本型態的包裝物件
	 * 
	 * @param basicValue
	 *            基本型態值
	 * @return 回傳其包裝物件
	 */
	public abstract Object getBoxedObject(String basicValue);

	/**
	 * 返回基本型態的預設值
	 * 
	 * @return 回傳預設值
	 */
	public Object getDefaultValue()
	{
		// Inherited by every object constant; each primitive constant overrides it with zero or
		// false.
		return null;
	}

	/**
	 * 返回基本型態
	 * 
	 * @return 回傳其基本型態
	 */
	public abstract Class<?> getType();

	/**
	 * 返回基本型態名稱
	 * 
	 * @return 回傳其型態名稱
	 */
	public String getTypeName()
	{
		return typeName;
	}

	/**
	 * 返回包裝類別型態,預設回傳基本型態
	 * 
	 * @return 回傳包裝類別型態
	 */
	public Class<?> getBoxedType()
	{
		// Primitive constants override this with their wrapper class; the rest return getType()
		// itself, e.g. INTEGER_OBJECT gives Integer.class.
		return getType();
	}
	
	/**
	 * 判斷是否為物件類別
	 * 
	 * @return true為物件類別
	 */
	public boolean isBoxedObject()
	{
		return !getType().isPrimitive();
	}

	/**
	 * 根據型態名稱返回基本型態物件
	 * 
	 * @param typeName
	 *            型態的名稱
	 * @return 若有相符回傳基本型態物件,不然回傳null
	 */
	public static BasicDataType getByTypeName(String typeName)
	{

		for (BasicDataType basicType : BasicDataType.values())
		{
			String currentTypeName = basicType.getTypeName();

			/*
			 * 先比對完整路徑名稱
			 */
			if (currentTypeName.equals(typeName))
			{
				return basicType;
			}

			/*
			 * 比對簡單名稱
			 */
			if (currentTypeName.indexOf(".") > 0)
			{
				// Takes the part after the last dot, so "java.lang.Integer" also matches
				// "Integer"; primitive names have no dot and match only in full, so "int" gives
				// INT_TYPE. Constants are tried in declaration order and the first match wins.
				String currentShortTypeName = currentTypeName.substring(currentTypeName.lastIndexOf(".") + ".".length());

				if (currentShortTypeName.equals(typeName))
				{
					return basicType;
				}
			}

		}

		obnotorLogger.error(ObnotorException.detailMessage(LangException.UNSUPPORTED_DATA_TYPE_EXCEPTION_INFO, typeName));
		return null;
	}

	/**
	 * 根據型態返回基本型態物件
	 * 
	 * @param type
	 *            型態
	 * @return 若有相符回傳基本型態物件,不然回傳null
	 */
	public static BasicDataType getByType(Class<?> type)
	{

		for (BasicDataType basicType : BasicDataType.values())
		{
			// Compares Class identity, so int.class resolves to INT_TYPE and Integer.class to
			// INTEGER_OBJECT; a subclass of a listed class finds nothing.
			if (basicType.getType() == type)
			{
				return basicType;
			}
		}

		obnotorLogger.error(ObnotorException.detailMessage(LangException.UNSUPPORTED_DATA_TYPE_EXCEPTION_INFO, type.getName()));
		return null;
	}

	/**
	 * 檢查是否包含該物件類別
	 * 
	 * @param objectType
	 *            物件類別名稱
	 * @return 不包含則回傳 false
	 */
	public static final boolean include(String objectType)
	{

		// Unlike getByTypeName, this checks full names only, so include("java.lang.Integer") is
		// true but include("Integer") is false, and a miss is not logged.
		for (BasicDataType baseType : values())
		{
			if (baseType.getTypeName().equals(objectType))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * 檢查是否包含該物件類別
	 * 
	 * @param type
	 *            物件類別
	 * @return 不包含則回傳 false
	 */
	public static final boolean include(Class<?> type)
	{

		for (BasicDataType baseType : values())
		{
			if (baseType.getType().equals(type))
			{
				return true;
			}
		}

		return false;
	}

	public String toString()
	{
		return getTypeName();
	}
	
	/**
	 * 返回型態的簡單名稱
	 * 
	 * @return 回傳其簡單型態名稱
	 */
	public String getSimpleTypeName()
	{
		// Taken from the Class, not typeName, so INT_TYPE gives "int" and DATE_OBJECT gives
		// "Date".
		return getType().getSimpleName();
	}

	/**
	 * Enum constants are created before this field is assigned; the constants use it only inside
	 * methods called later, never while being built.
	 */
	protected static final ObnotorLogger obnotorLogger = Obnotor.getLogger(BasicDataType.class);

}
