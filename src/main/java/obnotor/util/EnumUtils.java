package obnotor.util;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.LoggerFactory;
import obnotor.web.log4j.ObnotorLogger;

public class EnumUtils{

    private static final ObnotorLogger obnotorLogger = LoggerFactory.getLogger(EnumUtils.class);

    /**
     * 通過反射回當前的枚舉值
     * @param <T>
     * @param <K>
     * @param enumCls
     * @param enumItemName
     * @return 枚舉
     */
    public static <T extends Serializable, K extends EnumHelper<T>> EnumHelper<T> getEnumItem(Class<K> enumCls, String enumItemName){
        // Only a UtilException from the reflective lookup is caught; it is logged and rethrown
        // unchecked, so callers never see a checked exception.
        EnumHelper<T> c = null;
        try {
            // The item name must match the constant's field name exactly, case included. A name
            // that matches no field surfaces as a RuntimeException rather than a null result.
            c = (EnumHelper<T>) ClassUtils.getStaticFieldValue(enumCls, enumItemName);
        } catch (UtilException ex) {
            obnotorLogger.error(ObnotorException.detailMessage("試圖通過反射從對象實體中取值失敗", enumCls.getName(), enumItemName), ex);
            throw new RuntimeException(ObnotorException.detailMessage("試圖通過反射從對象實體中取值失敗", enumCls.getName(), enumItemName), ex);
        }
        return c;
    }

    /**
     * 通過反射取得枚舉類中的任一枚舉項
     * @param <T>
     * @param <K>
     * @return 枚舉
     */
    public static <T extends Serializable, K extends EnumHelper<T>> EnumHelper<T> getEnumItem(Class<K> enumCls){
        // Picks the first field whose declared type is exactly the enum class, which is one of its
        // constants, and uses it only as a handle for getByCode or getByText. Which constant comes
        // back depends on the iteration order of the field set, so callers must not rely on
        // getting a particular item.
        Set<Field> fieldSet = ClassUtils.getAllFields(enumCls);
        EnumHelper<T> c = null;
        for(Field f : fieldSet){
            if(f.getType() == enumCls){
                try {
                    c = (EnumHelper<T>) ClassUtils.getStaticFieldValue(enumCls, f.getName());
                } catch (UtilException ex) {
                    obnotorLogger.error(ObnotorException.detailMessage("試圖通過反射從對象實體中取值失敗", enumCls.getName(), f.getName()), ex);
                    throw new RuntimeException(ObnotorException.detailMessage("試圖通過反射從對象實體中取值失敗", enumCls.getName(), f.getName()), ex);
                }
                return c;
            }
        }
        // An enum with no constants returns null here, so the ByCode and ByText helpers that
        // dereference this result throw NullPointerException on such a class.
        return null;
    }

    /**
     * 通過類全路徑名取得類
     * @param <T>
     * @param <K>
     * @param enumClsName
     * @return 類
     */
    private static <T extends Serializable, K extends EnumHelper<T>> Class<K> getEnumClass(String enumClsName){
        Class<K> enumCls = null;
        try {
            // The unchecked cast is not verified against EnumHelper; a class of the wrong type
            // only fails later, at the first cast or method call on its constants.
            enumCls = (Class<K>) Class.forName(enumClsName);
        } catch (ClassNotFoundException ex) {
            obnotorLogger.error(ObnotorException.detailMessage("未能找到所需要的類", enumClsName), ex);
            // A missing class is reported as IllegalArgumentException, because the bad input is
            // the name the caller passed in.
            throw new IllegalArgumentException(ObnotorException.detailMessage("未能找到所需要的類", enumClsName), ex);
        }
        return enumCls;
    }

    /**
     * 回傳對應的code值
     * @param <T>
     * @param <K>
     * @param enumCls
     * @param enumItemName
     * @return 回傳對應的code值
     */
    public static <T extends Serializable, K extends EnumHelper<T>> T getCode(Class<K> enumCls, String enumItemName){
        return getEnumItem(enumCls, enumItemName).getCode();
    }

    /**
     * 回傳對應的text值
     * @param <T>
     * @param <K>
     * @param enumCls
     * @param enumItemName
     * @return 回傳對應的text值
     */
    public static <T extends Serializable, K extends EnumHelper<T>> String getText(Class<K> enumCls, String enumItemName){
        return getEnumItem(enumCls, enumItemName).getText();
    }

    /**
     * 回傳對應的描述
     * @param <T>
     * @param <K>
     * @param enumCls
     * @param enumItemName
     * @return 回傳對應的描述
     */
    public static <T extends Serializable, K extends EnumHelper<T>> String getDescription(Class<K> enumCls, String enumItemName){
        return getEnumItem(enumCls, enumItemName).getDescription();
    }

    /**
     * 通過枚舉的code取得對應的描述text
     * @param <T>
     * @param <K>
     * @param enumCls
     * @param code
     * @return 通過枚舉的code取得對應的描述text
     */
    public static <T extends Serializable, K extends EnumHelper<T>> String getTextByCode(Class<K> enumCls, T code){
        // getByCode is called on an arbitrary constant, so it must behave like a class-wide
        // lookup. A null result means no constant matched, and it is passed on as a null text
        // rather than an exception.
        EnumHelper<T> enumHelper = EnumUtils.<T, K> getEnumItem(enumCls).getByCode(code);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getText();
    }

    /**
     * 通過枚舉的text取得對應的描述code
     * @param <T>
     * @param <K>
     * @param enumCls
     * @param text
     * @return 通過枚舉的text取得對應的描述code
     */
    public static <T extends Serializable, K extends EnumHelper<T>> T getCodeByText(Class<K> enumCls, String text){
        EnumHelper<T> enumHelper = EnumUtils.<T, K> getEnumItem(enumCls).getByText(text);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getCode();
    }

    /**
     * 通過枚舉的code取得對應新增的描述
     * @param <T>
     * @param <K>
     * @param enumCls
     * @param code
     * @return 通過枚舉的code取得對應新增的描述
     */
    public static <T extends Serializable, K extends EnumHelper<T>> String getDescriptionByCode(Class<K> enumCls, T code){
        EnumHelper<T> enumHelper = EnumUtils.<T, K> getEnumItem(enumCls).getByCode(code);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getDescription();
    }

    /**
     * 通過枚舉的text取得對應新增的描述
     * @param <T>
     * @param <K>
     * @param enumCls
     * @param text
     * @return 通過枚舉的text取得對應新增的描述
     */
    public static <T extends Serializable, K extends EnumHelper<T>> String getDescriptionByText(Class<K> enumCls, String text){
        EnumHelper<T> enumHelper = EnumUtils.<T, K> getEnumItem(enumCls).getByText(text);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getDescription();
    }

    /**
     * 回傳對應的code值
     * @param <T>
     * @param enumClsName
     * @param enumItemName
     * @return 回傳對應的code值
     */
    public static <T extends Serializable> T getCode(String enumClsName, String enumItemName){
        // Both the class and the code type come from a runtime name, so T is unchecked. A caller
        // that assigns the result to the wrong type gets a ClassCastException at the call site.
        return EnumUtils.<T, EnumHelper<T>> getEnumItem(EnumUtils.<T, EnumHelper<T>> getEnumClass(enumClsName), enumItemName).getCode();
    }

    /**
     * 回傳對應的text值
     * @param enumClsName
     * @param enumItemName
     * @return 回傳對應的text值
     */
    public static String getText(String enumClsName, String enumItemName){
        return EnumUtils.<Serializable, EnumHelper<Serializable>> getEnumItem(EnumUtils.<Serializable, EnumHelper<Serializable>> getEnumClass(enumClsName), enumItemName).getText();
    }

    /**
     * 回傳對應的描述
     * @param enumClsName
     * @param enumItemName
     * @return 回傳對應的描述
     */
    public static String getDescription(String enumClsName, String enumItemName){
        return getEnumItem(EnumUtils.<Serializable, EnumHelper<Serializable>> getEnumClass(enumClsName), enumItemName).getDescription();
    }

    /**
     * 通過枚舉的code取得對應的描述text
     * @param <T>
     * @param enumClsName
     * @param code
     * @return 通過枚舉的code取得對應的描述text
     */
    public static <T extends Serializable> String getTextByCode(String enumClsName, T code){
        EnumHelper<T> enumHelper = EnumUtils.<T, EnumHelper<T>> getEnumItem(EnumUtils.<T, EnumHelper<T>> getEnumClass(enumClsName)).getByCode(code);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getText();
    }

    /**
     * 通過枚舉的text取得對應的描述code
     * @param <T>
     * @param enumClsName
     * @param text
     * @return 通過枚舉的text取得對應的描述code
     */
    public static <T extends Serializable> T getCodeByText(String enumClsName, String text){
        EnumHelper<T> enumHelper = EnumUtils.<T, EnumHelper<T>> getEnumItem(EnumUtils.<T, EnumHelper<T>> getEnumClass(enumClsName)).getByText(text);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getCode();
    }

    /**
     * 通過枚舉的code取得對應新增的描述
     * @param <T>
     * @param enumClsName
     * @param code
     * @return 通過枚舉的code取得對應新增的描述
     */
    public static <T extends Serializable> String getDescriptionByCode(String enumClsName, T code){
        EnumHelper<T> enumHelper = EnumUtils.<T, EnumHelper<T>> getEnumItem(EnumUtils.<T, EnumHelper<T>> getEnumClass(enumClsName)).getByCode(code);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getDescription();
    }

    /**
     * 通過枚舉的text取得對應新增的描述
     * @param <T>
     * @param enumClsName
     * @param text
     * @return 通過枚舉的text取得對應新增的描述
     */
    public static <T extends Serializable> String getDescriptionByText(String enumClsName, String text){
        EnumHelper<T> enumHelper = EnumUtils.<T, EnumHelper<T>> getEnumItem(EnumUtils.<T, EnumHelper<T>> getEnumClass(enumClsName)).getByText(text);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getDescription();
    }

    /**
     * 通過枚舉的code取得對應的描述text
     * @param <T>
     * @param <K>
     * @param enumCls
     * @param code
     * @return 通過枚舉的code取得對應的描述text
     */
    public static <T extends Serializable, K extends EnumHelper<T>> String getTextByCode(Class<K> enumCls, String code){
        // This overload takes the code as a String, even when the enum's code type is something
        // else. Matching then depends on how getByCode handles a String argument.
        EnumHelper<T> enumHelper = EnumUtils.<T, K> getEnumItem(enumCls).getByCode(code);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getText();
    }

    /**
     * 通過枚舉的code取得對應新增的描述
     * @param <T>
     * @param <K>
     * @param enumCls
     * @param code
     * @return 通過枚舉的code取得對應新增的描述
     */
    public static <T extends Serializable, K extends EnumHelper<T>> String getDescriptionByCode(Class<K> enumCls, String code){
        EnumHelper<T> enumHelper = EnumUtils.<T, K> getEnumItem(enumCls).getByCode(code);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getDescription();
    }

    /**
     * 通過枚舉的code取得對應的描述text
     * @param <T>
     * @param enumClsName
     * @param code
     * @return 通過枚舉的code取得對應的描述text
     */
    public static <T extends Serializable> String getTextByCode(String enumClsName, String code){
        EnumHelper<T> enumHelper = EnumUtils.<T, EnumHelper<T>> getEnumItem(EnumUtils.<T, EnumHelper<T>> getEnumClass(enumClsName)).getByCode(code);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getText();
    }

    /**
     * 通過枚舉的code取得對應新增的描述
     * @param <T>
     * @param enumClsName
     * @param code
     * @return 通過枚舉的code取得對應新增的描述
     */
    public static <T extends Serializable> String getDescriptionByCode(String enumClsName, String code){
        EnumHelper<T> enumHelper = EnumUtils.<T, EnumHelper<T>> getEnumItem(EnumUtils.<T, EnumHelper<T>> getEnumClass(enumClsName)).getByCode(code);
        return Obnotor.isNull(enumHelper) ? null : enumHelper.getDescription();
    }

    /**
     * 根據枚舉的類取得指定的映射關系
     * @param <T> 映射對的類型首項
     * @param <K> 枚舉類型
     * @param enumCls 需要解析轉換的枚舉類
     * @return 取得指定的映射關系
     */
    public static <T extends Serializable, K extends EnumHelper<T>> Map<T, String> getEnumMap(Class<K> enumCls){
        // LinkedHashMap keeps the order returned by values(), which is declaration order. If two
        // constants share a code, the later one's text overwrites the earlier one and the map ends
        // up smaller than the enum.
        Map<T, String> enumMap = new LinkedHashMap<T, String>();
        EnumHelper<T>[] ks = null;
        try {
            // values() is looked up by name through reflection, so the class passed in must be a
            // real enum, or at least declare a static no-argument values method that returns an
            // array.
            ks = (EnumHelper<T>[]) ClassUtils.invokeStaticMethod(enumCls, "values");
        } catch (UtilException ex) {
            obnotorLogger.error(ObnotorException.detailMessage("通過反射動態調用方法失敗", enumCls, "values"), ex);
            throw new RuntimeException(ObnotorException.detailMessage("通過反射動態調用方法失敗", enumCls, "values"), ex);
        }
        for(EnumHelper<T> k : ks){
            enumMap.put(k.getCode(), k.getText());
        }
        return enumMap;
    }

    /**
     * 根據枚舉的類路徑取得指定的映射關系
     * @param <T> 映射對的類型首項
     * @param <K> 枚舉類型
     * @param enumClsName 需要解析轉換的枚舉的類路徑
     * @return 取得指定的映射關系
     */
    public static <T extends Serializable, K extends EnumHelper<T>> Map<T, String> getEnumMap(String enumClsName){
        // Loads the class by its fully qualified name. A missing class throws
        // IllegalArgumentException before any reflection on its constants.
        Class<K> enumCls = getEnumClass(enumClsName);
        return getEnumMap(enumCls);
    }

}
