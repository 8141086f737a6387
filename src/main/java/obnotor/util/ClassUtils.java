package obnotor.util;

import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.CodeSource;
import java.util.LinkedHashSet;
import java.util.Set;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 類別工具<br>
 * 提供類路徑的取得，以及透過反射讀寫欄位、呼叫建構子與方法的操作。
 */
public class ClassUtils {

	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(ClassUtils.class);

	/**
	 * 取得類路徑的根目錄（結尾不含檔案分隔符），如 {@code /app/classes}
	 * @return 類路徑根目錄的絕對路徑，無法取得時回傳 {@code null}
	 */
	public static String getClassPath() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = (loader == null ? ClassUtils.class.getClassLoader() : loader).getResource("");
		String path = toFilePath(url);
		return path != null ? path : getCurrentClassPath(ClassUtils.class);
	}

	/**
	 * 取得類路徑下指定資源的絕對路徑
	 * @param name 相對於類路徑根目錄的資源名稱，如 {@code /a/b.class}
	 * @return 資源存在時為其所在路徑，否則為類路徑根目錄加上資源名稱
	 */
	public static String getClassPath(String name) {
		String resource = name.startsWith("/") ? name.substring(1) : name;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		String path = toFilePath((loader == null ? ClassUtils.class.getClassLoader() : loader).getResource(resource));
		if (path != null) {
			return path;
		}
		return new File(getClassPath(), resource).getAbsolutePath();
	}

	/**
	 * 取得指定類別所在的類路徑根目錄，如 {@code /app/WEB-INF/classes}；類別在jar包中時為jar包所在的目錄
	 * @param cls 指定的類別
	 * @return 類別所在位置的絕對路徑，無法取得時回傳 {@code null}
	 */
	public static String getCurrentClassPath(Class<?> cls) {
		CodeSource codeSource = cls.getProtectionDomain().getCodeSource();
		if (codeSource == null) {
			obnotorLogger.warn(ObnotorException.detailMessage(UtilException.CLASS_PATH_EXCEPTION_INFO, cls.getName()));
			return null;
		}
		String path = toFilePath(codeSource.getLocation());
		// 類別在jar包中時取jar包所在的目錄
		if (path != null && path.toLowerCase().endsWith(".jar")) {
			path = new File(path).getParent();
		}
		return path;
	}

	private static String toFilePath(URL url) {
		if (url == null || !"file".equals(url.getProtocol())) {
			return null;
		}
		try {
			return new File(url.toURI()).getAbsolutePath();
		} catch (URISyntaxException | IllegalArgumentException ex) {
			obnotorLogger.warn(ObnotorException.detailMessage(UtilException.CLASS_ABSOLUTE_PATH_EXCEPTION_INFO, url));
			return null;
		}
	}

	/**
	 * 取得類別及其所有父類別（不含 {@code Object}）宣告的欄位（不含編譯器產生的合成欄位）<br>
	 * 順序固定：先為類別本身依宣告順序的欄位，再依序為各層父類別的欄位
	 * @param cls 指定的類別
	 * @return 所有欄位
	 */
	public static Set<Field> getAllFields(Class<?> cls) {
		Set<Field> fields = new LinkedHashSet<Field>();
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!field.isSynthetic()) {
					fields.add(field);
				}
			}
		}
		return fields;
	}

	/**
	 * 取得類別或其父類別宣告的指定名稱欄位
	 * @param cls 指定的類別
	 * @param fieldName 欄位名稱
	 * @return 欄位，類別中沒有該名稱的欄位時回傳 {@code null}
	 * @throws UtilException 出於安全限制無法訪問該類別
	 */
	public static Field getField(Class<?> cls, String fieldName) throws UtilException {
		try {
			for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.getName().equals(fieldName)) {
						return field;
					}
				}
			}
		} catch (SecurityException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.INVOKE_SECURITY_EXCEPTION_INFO, cls.getName(), fieldName), ex);
		}
		return null;
	}

	private static Field requireField(Class<?> cls, String fieldName) throws UtilException {
		Field field = getField(cls, fieldName);
		if (field == null) {
			throw new UtilException(ObnotorException.detailMessage(UtilException.NO_SUCH_FIELD_EXCEPTION_INFO, cls.getName(), fieldName));
		}
		return field;
	}

	/**
	 * 讀取物件的欄位值，欄位為靜態時以警告記錄並讀取其靜態值
	 * @param obj 物件
	 * @param field 欄位
	 * @return 欄位值
	 * @throws UtilException 無法讀取
	 */
	public static Object getFieldValue(Object obj, Field field) throws UtilException {
		if (isStatic(field)) {
			obnotorLogger.warn(ObnotorException.detailMessage(UtilException.SHOULD_READ_FIELD_IN_STATIC_WAY_WARNING_INFO, field.getName()));
		}
		return readField(obj, field);
	}

	/**
	 * 讀取類別的靜態欄位值
	 * @param cls 類別
	 * @param field 靜態欄位
	 * @return 欄位值
	 * @throws UtilException 欄位不是靜態或無法讀取
	 */
	public static Object getStaticFieldValue(Class<?> cls, Field field) throws UtilException {
		if (!isStatic(field)) {
			throw new UtilException(ObnotorException.detailMessage(UtilException.NOT_STATIC_OBJECT_EXCEPTION_INFO, cls.getName(), field.getName()));
		}
		return readField(null, field);
	}

	/**
	 * 讀取類別指定名稱的靜態欄位值
	 * @param cls 類別
	 * @param fieldName 靜態欄位名稱
	 * @return 欄位值
	 * @throws UtilException 欄位不存在、不是靜態或無法讀取
	 */
	public static Object getStaticFieldValue(Class<?> cls, String fieldName) throws UtilException {
		return getStaticFieldValue(cls, requireField(cls, fieldName));
	}

	private static Object readField(Object obj, Field field) throws UtilException {
		try {
			makeAccessible(field, field.getName());
			return field.get(obj);
		} catch (IllegalAccessException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.ILLEAGLE_ACCESS_EXCEPTION_INFO, field.getName()), ex);
		} catch (IllegalArgumentException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.ILLEAGLE_ARGUMENT_EXCEPTION_INFO, field.getName()), ex);
		} catch (SecurityException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.INVOKE_SECURITY_EXCEPTION_INFO, field.getName()), ex);
		}
	}

	/**
	 * 設定物件的欄位值，欄位為靜態時以警告記錄並設定其靜態值
	 * @param obj 物件
	 * @param field 欄位
	 * @param value 欄位值
	 * @throws UtilException 欄位為final、值的類型不符或無法設值
	 */
	public static void setFieldValue(Object obj, Field field, Object value) throws UtilException {
		if (isStatic(field)) {
			obnotorLogger.warn(ObnotorException.detailMessage(UtilException.SHOULD_ASSIGN_FIELD_IN_STATIC_WAY_WARNING_INFO, field.getName()));
		}
		writeField(obj, field, value);
	}

	/**
	 * 設定物件指定名稱的欄位值
	 * @param obj 物件
	 * @param fieldName 欄位名稱
	 * @param value 欄位值
	 * @throws UtilException 欄位不存在、為final、值的類型不符或無法設值
	 */
	public static void setFieldValue(Object obj, String fieldName, Object value) throws UtilException {
		setFieldValue(obj, requireField(obj.getClass(), fieldName), value);
	}

	/**
	 * 設定類別的靜態欄位值
	 * @param cls 類別
	 * @param field 靜態欄位
	 * @param value 欄位值
	 * @throws UtilException 欄位不是靜態、為final、值的類型不符或無法設值
	 */
	public static void setStaticFieldValue(Class<?> cls, Field field, Object value) throws UtilException {
		if (!isStatic(field)) {
			throw new UtilException(ObnotorException.detailMessage(UtilException.NOT_STATIC_OBJECT_EXCEPTION_INFO, cls.getName(), field.getName()));
		}
		writeField(null, field, value);
	}

	/**
	 * 設定類別指定名稱的靜態欄位值
	 * @param cls 類別
	 * @param fieldName 靜態欄位名稱
	 * @param value 欄位值
	 * @throws UtilException 欄位不存在、不是靜態、為final、值的類型不符或無法設值
	 */
	public static void setStaticFieldValue(Class<?> cls, String fieldName, Object value) throws UtilException {
		setStaticFieldValue(cls, requireField(cls, fieldName), value);
	}

	private static void writeField(Object obj, Field field, Object value) throws UtilException {
		if (isFinal(field)) {
			throw new UtilException(ObnotorException.detailMessage(UtilException.ASSIGN_FINAL_FIELD_EXCEPTION_INFO, field.getName()));
		}
		try {
			makeAccessible(field, field.getName());
			field.set(obj, value);
		} catch (IllegalAccessException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.ILLEAGLE_ACCESS_EXCEPTION_INFO, field.getName()), ex);
		} catch (IllegalArgumentException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.ILLEAGLE_ARGUMENT_EXCEPTION_INFO, field.getName(), value), ex);
		} catch (SecurityException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.INVOKE_SECURITY_EXCEPTION_INFO, field.getName()), ex);
		}
	}

	/** 取消存取檢查；模組封裝等限制下無法存取時轉為 {@code UtilException} */
	private static void makeAccessible(AccessibleObject object, String name) throws UtilException {
		try {
			object.setAccessible(true);
		} catch (RuntimeException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.ILLEAGLE_ACCESS_EXCEPTION_INFO, name), ex);
		}
	}

	/**
	 * @param member 欄位、方法或建構子
	 * @return 是否為靜態成員
	 */
	public static boolean isStatic(Member member) {
		return Modifier.isStatic(member.getModifiers());
	}

	/**
	 * @param member 欄位、方法或建構子
	 * @return 是否為final成員
	 */
	public static boolean isFinal(Member member) {
		return Modifier.isFinal(member.getModifiers());
	}

	/**
	 * @param member 欄位、方法或建構子
	 * @return 是否為public成員
	 */
	public static boolean isPublic(Member member) {
		return Modifier.isPublic(member.getModifiers());
	}

	/**
	 * 以參數呼叫類別相符的建構子（可為非public）建立新物件
	 * @param cls 類別
	 * @param args 建構子參數，無參數時呼叫無參建構子
	 * @return 新物件
	 * @throws UtilException 沒有相符的建構子或實例化失敗
	 */
	public static <T> T invokeConstructor(Class<T> cls, Object... args) throws UtilException {
		Object[] params = args == null ? new Object[0] : args;
		Constructor<?> constructor = null;
		try {
			for (Constructor<?> c : cls.getDeclaredConstructors()) {
				if (isMatching(c.getParameterTypes(), params)) {
					constructor = c;
					break;
				}
			}
		} catch (SecurityException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.INVOKE_SECURITY_EXCEPTION_INFO, cls.getName()), ex);
		}
		if (constructor == null) {
			throw new UtilException(ObnotorException.detailMessage(UtilException.NO_SUCH_METHOD_EXCEPTION_INFO, methodDescription(cls, cls.getSimpleName(), toClasses(params))));
		}
		try {
			makeAccessible(constructor, cls.getName());
			return cls.cast(constructor.newInstance(params));
		} catch (InstantiationException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.INSTANTIATION_EXCEPTION_INFO, cls.getName()), ex);
		} catch (IllegalAccessException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.ILLEAGLE_ACCESS_EXCEPTION_INFO, cls.getName()), ex);
		} catch (IllegalArgumentException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.ILLEAGLE_ARGUMENT_EXCEPTION_INFO, cls.getName()), ex);
		} catch (InvocationTargetException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.INVOCATION_TARGET_EXCEPTION_INFO, cls.getName()), ex);
		} catch (SecurityException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.INVOKE_SECURITY_EXCEPTION_INFO, cls.getName()), ex);
		}
	}

	/**
	 * 取得類別或其父類別宣告的方法（可為非public）
	 * @param cls 類別
	 * @param methodName 方法名稱
	 * @param paramTypes 方法的參數類型
	 * @return 方法
	 * @throws UtilException 方法不存在
	 */
	public static Method getMethod(Class<?> cls, String methodName, Class<?>... paramTypes) throws UtilException {
		try {
			for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
				try {
					return c.getDeclaredMethod(methodName, paramTypes);
				} catch (NoSuchMethodException ex) {
					// 繼續在父類別中尋找
				}
			}
		} catch (SecurityException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.INVOKE_SECURITY_EXCEPTION_INFO, methodDescription(cls, methodName, paramTypes)), ex);
		}
		obnotorLogger.error(ObnotorException.detailMessage(UtilException.NO_SUCH_METHOD_EXCEPTION_INFO, methodDescription(cls, methodName, paramTypes)));
		throw new UtilException(ObnotorException.detailMessage(UtilException.NO_SUCH_METHOD_EXCEPTION_INFO, methodDescription(cls, methodName, paramTypes)));
	}

	/**
	 * 呼叫物件的方法，方法為靜態時以警告記錄
	 * @param obj 物件
	 * @param method 方法
	 * @param args 方法參數
	 * @return 方法的回傳值
	 * @throws UtilException 呼叫失敗
	 */
	public static Object invokeMethod(Object obj, Method method, Object... args) throws UtilException {
		if (isStatic(method)) {
			obnotorLogger.warn(ObnotorException.detailMessage(UtilException.SHOULD_INVOKE_METHOD_IN_STATIC_WAY_WARNING_INFO, method.getName()));
		}
		return invoke(obj, method, args, UtilException.INVOKE_METHOD_FAILURE_EXCEPTION_INFO);
	}

	/**
	 * 呼叫類別的靜態方法
	 * @param cls 類別
	 * @param method 靜態方法
	 * @param args 方法參數
	 * @return 方法的回傳值
	 * @throws UtilException 方法不是靜態或呼叫失敗
	 */
	public static Object invokeStaticMethod(Class<?> cls, Method method, Object... args) throws UtilException {
		if (!isStatic(method)) {
			throw new UtilException(ObnotorException.detailMessage(UtilException.NOT_STATIC_OBJECT_EXCEPTION_INFO, cls.getName(), method.getName()));
		}
		return invoke(null, method, args, UtilException.INVOKE_STATIC_METHOD_FAILURE_EXCEPTION_INFO);
	}

	/**
	 * 呼叫類別指定名稱且參數相符的靜態方法
	 * @param cls 類別
	 * @param methodName 靜態方法名稱
	 * @param args 方法參數
	 * @return 方法的回傳值
	 * @throws UtilException 方法不存在、不是靜態或呼叫失敗
	 */
	public static Object invokeStaticMethod(Class<?> cls, String methodName, Object... args) throws UtilException {
		return invokeStaticMethod(cls, findMethod(cls, methodName, args), args);
	}

	private static Method findMethod(Class<?> cls, String methodName, Object[] args) throws UtilException {
		Object[] params = args == null ? new Object[0] : args;
		try {
			for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
				for (Method method : c.getDeclaredMethods()) {
					if (method.getName().equals(methodName) && isMatching(method.getParameterTypes(), params)) {
						return method;
					}
				}
			}
		} catch (SecurityException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(UtilException.INVOKE_SECURITY_EXCEPTION_INFO, cls.getName(), methodName), ex);
		}
		throw new UtilException(ObnotorException.detailMessage(UtilException.NO_SUCH_METHOD_EXCEPTION_INFO, methodDescription(cls, methodName, toClasses(params))));
	}

	private static Object invoke(Object obj, Method method, Object[] args, String failureInfo) throws UtilException {
		try {
			makeAccessible(method, method.getName());
			return method.invoke(obj, args == null ? new Object[0] : args);
		} catch (IllegalAccessException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(failureInfo, UtilException.ILLEAGLE_ACCESS_EXCEPTION_INFO, method.getName()), ex);
		} catch (IllegalArgumentException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(failureInfo, UtilException.ILLEAGLE_ARGUMENT_EXCEPTION_INFO, method.getName()), ex);
		} catch (InvocationTargetException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(failureInfo, UtilException.INVOCATION_TARGET_EXCEPTION_INFO, method.getName()), ex);
		} catch (SecurityException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage(failureInfo, UtilException.INVOKE_SECURITY_EXCEPTION_INFO, method.getName()), ex);
		}
	}

	/**
	 * 方法的文字描述，如 {@code a.b.C.init(java.lang.String, int)}
	 * @param cls 類別
	 * @param methodName 方法名稱
	 * @param paramTypes 參數類型
	 * @return 方法描述
	 */
	public static String methodDescription(Class<?> cls, String methodName, Class<?>... paramTypes) {
		StringBuilder sb = new StringBuilder(cls.getName()).append('.').append(methodName).append('(');
		if (paramTypes != null) {
			for (int i = 0; i < paramTypes.length; i++) {
				if (i > 0) {
					sb.append(", ");
				}
				sb.append(paramTypes[i] == null ? "null" : paramTypes[i].getName());
			}
		}
		return sb.append(')').toString();
	}

	private static Class<?>[] toClasses(Object[] args) {
		Class<?>[] classes = new Class<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			classes[i] = args[i] == null ? null : args[i].getClass();
		}
		return classes;
	}

	/** 參數是否可傳給指定類型（含基本類型與其包裝類別；null 可傳給非基本類型） */
	private static boolean isMatching(Class<?>[] paramTypes, Object[] args) {
		if (paramTypes.length != args.length) {
			return false;
		}
		for (int i = 0; i < paramTypes.length; i++) {
			if (args[i] == null ? paramTypes[i].isPrimitive()
					: !org.apache.commons.lang3.ClassUtils.isAssignable(args[i].getClass(), paramTypes[i], true)) {
				return false;
			}
		}
		return true;
	}

}//end {@code ClassUtils}
