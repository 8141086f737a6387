package obnotor.util;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具<br>
 * 透過反射讀取父類別或欄位宣告時指定的泛型參數類別。
 */
public class GenericsUtils {

	/**
	 * 取得類別宣告時其父類別的第一個泛型參數，如 {@code class A extends B<String>} 取得 {@code String.class}
	 * @param cls 要解析的類別
	 * @return 第一個泛型參數的類別，父類別未指定泛型參數時回傳 {@code Object.class}
	 */
	public static Class<?> getSuperClassGenricType(Class<?> cls) {
		Type genType = cls.getGenericSuperclass();
		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}
		return toClass(((ParameterizedType) genType).getActualTypeArguments()[0]);
	}

	/**
	 * 取得欄位宣告時的第一個泛型參數，如 {@code List<Integer> list} 取得 {@code Integer.class}
	 * @param field 要解析的欄位
	 * @return 第一個泛型參數的類別，欄位未指定泛型參數時回傳 {@code Object.class}
	 */
	public static Class<?> getFieldGenericType(Field field) {
		Type genType = field.getGenericType();
		if (!(genType instanceof ParameterizedType)) {
			return Object.class;
		}
		return toClass(((ParameterizedType) genType).getActualTypeArguments()[0]);
	}

	private static Class<?> toClass(Type param) {
		if (param instanceof ParameterizedType) {
			param = ((ParameterizedType) param).getRawType();
		}
		return (param instanceof Class) ? (Class<?>) param : Object.class;
	}

}//end {@code GenericsUtils}
