/*
 * Lists the six boxed number classes, byte through double, pairing each with its primitive class
 * and its qualified class name, which toString returns. getNumberType and isNumeric identify a
 * value by exact class equality, so a BigDecimal, a subclass or any other Number yields null or
 * false.
 */
package obnotor.lang;

public enum NumberType
{
	/*
	 * 不包含BigDecimal
	 */

	BYTE("java.lang.Byte")
	{
		public Class<?> getType()
		{
			return Byte.class;
		}

		public Class<?> getPrimitiveType()
		{
			return byte.class;
		}
	},

	SHORT("java.lang.Short")
	{
		public Class<?> getType()
		{
			return Short.class;
		}

		public Class<?> getPrimitiveType()
		{
			return short.class;
		}
	},

	INTEGER("java.lang.Integer")
	{
		public Class<?> getType()
		{
			return Integer.class;
		}

		public Class<?> getPrimitiveType()
		{
			return int.class;
		}
	},

	LONG("java.lang.Long")
	{
		public Class<?> getType()
		{
			return Long.class;
		}

		public Class<?> getPrimitiveType()
		{
			return long.class;
		}
	},

	FLOAT("java.lang.Float")
	{
		public Class<?> getType()
		{
			return Float.class;
		}

		public Class<?> getPrimitiveType()
		{
			return float.class;
		}
	},

	DOUBLE("java.lang.Double")
	{
		public Class<?> getType()
		{
			return Double.class;
		}

		public Class<?> getPrimitiveType()
		{
			return double.class;
		}
	}, ;

	public final String className;

	NumberType(String className)
	{
		this.className = className;
	}

	public abstract Class<?> getType();
	
	/**
	 * An Integer 5 maps to INTEGER; a null argument throws NullPointerException at getClass.
	 */
	public static <T extends Number> NumberType getNumberType(T t)
	{
		Class<?> cls = t.getClass();
		
		for (NumberType numberType : NumberType.values())
		{
			if (cls == numberType.getType())
			{
				return numberType;
			}
		}
		
		return null;
	}

	public abstract Class<?> getPrimitiveType();

	/**
	 * Primitive arguments arrive autoboxed, so isNumeric(5) is true, while the text "5" gives
	 * false.
	 */
	public static boolean isNumeric(Object obj)
	{
		Class<?> cls = obj.getClass();
		for (NumberType numberType : NumberType.values())
		{
			if (cls == numberType.getType())
			{
				return true;
			}
		}

		return false;
	}

	public String toString()
	{
		return className;
	}

}
