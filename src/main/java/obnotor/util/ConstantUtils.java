/*
 * Reads the value of a named static field by reflection, given either a Class or a class name; the
 * name-based overload resolves the class and then delegates to the Class-based one. Failures are
 * logged and then rethrown as unchecked exceptions, so callers need no checked handling.
 */
package obnotor.util;

import obnotor.ObnotorException;
import obnotor.web.log4j.LoggerFactory;
import obnotor.web.log4j.ObnotorLogger;

/**
 * Title: 常量工具類<br>
 * Description: 常量工具類<br>
 *
 */
public class ConstantUtils {

	/**
	 * 獲取日誌打印對象
	 */
	private static final ObnotorLogger obnotorLogger = LoggerFactory.getLogger(ConstantUtils.class);

	/**
	 * 獲取常量值
	 * @param constantCls 常量所在的類
	 * @param itemName 常量名稱
	 * @return 指定的常量值，如果未獲取到指定的常量值則返回null
	 */
	public static Object getConstantValue( Class<?> constantCls, String itemName ) {
		Object constantValue = null;
		try {
			constantValue = ClassUtils.getStaticFieldValue( constantCls, itemName );
		} catch ( UtilException ex ) {
			// The same message, holding class name and field name, goes to the log and into the
			// RuntimeException, which keeps the UtilException as its cause.
			obnotorLogger.error( ObnotorException.detailMessage( "試圖通過反射從對象實體中取值失敗",
					constantCls.getName(), itemName ), ex );
			throw new RuntimeException( ObnotorException.detailMessage( "試圖通過反射從對象實體中取值失敗",
					constantCls.getName(), itemName ), ex );
		}
		return constantValue;
	}

	/**
	 * 獲取常量值
	 * @param constantClsName 常量所在的類的類名
	 * @param itemName 常量名稱
	 * @return 指定的常量值，如果未獲取到指定的常量值則返回null
	 */
	public static Object getConstantValue( String constantClsName, String itemName ) {
		Class<?> constantCls;
		try {
			// Class.forName uses ConstantUtils' class loader and initializes the class, so its
			// static fields hold their values before the read.
			constantCls = Class.forName( constantClsName );
		} catch ( ClassNotFoundException ex ) {
			obnotorLogger.error( ObnotorException.detailMessage( "未能找到所需要的類", constantClsName ), ex );
			// An unknown class name is reported as a bad argument, with the ClassNotFoundException
			// kept as cause.
			throw new IllegalArgumentException(  ObnotorException.detailMessage( "未能找到所需要的類", constantClsName ), ex );
		}
		return getConstantValue( constantCls, itemName );
	}
}
