/*
 * Converts maps to and from other shapes: copies with null keys or null values dropped,
 * case-insensitive key lookups, two-column arrays, entry lists, a comma-joined string, and objects
 * whose fields are filled from or read into a map. The object conversions go through ClassUtils.
 * Field lists come from getAllFields. Static fields are read and written on the class, and
 * instance fields on the given object. The only shared state is the logger. Some methods log and
 * return null for a null map, while others call methods on it at once and throw
 * NullPointerException.
 */
package obnotor.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

public class MapUtils{

    private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(MapUtils.class);

    /**
     * 過濾掉map中key為null的項
     * @param <K>
     * @param <V>
     * @param map
     * @return 過濾掉map中key為null的項
     */
    public static <K, V> Map<K, V> filterNullKey(Map<K, V> map) {
        if(Obnotor.isNull(map)){
            obnotorLogger.debug("當前操作的對象爲空");
            return null;
        }
        // The clone is emptied and then refilled from the original map, so the loop reads only
        // from the input and writes only into the new map.
        Map<K, V> nMap = Obnotor.clone(map);
        nMap.clear();
        for(Entry<K, V> entry : map.entrySet()){
            if(Obnotor.isNull(entry.getKey())){
                continue;
            }
            nMap.put(entry.getKey(), entry.getValue());
        }
        return nMap;
    }

    /**
     * 過濾掉map為null的值
     * @param <K>
     * @param <V>
     * @param map
     * @return 過濾掉map為null的值
     */
    public static <K, V> Map<K, V> filterNullValue(Map<K, V> map) {
        if(Obnotor.isNull(map)){
            obnotorLogger.debug("當前操作的對象爲空");
            return null;
        }
        Map<K, V> nMap = Obnotor.clone(map);
        nMap.clear();
        for(Entry<K, V> entry : map.entrySet()){
            if(Obnotor.isNull(entry.getValue())){
                continue;
            }
            nMap.put(entry.getKey(), entry.getValue());
        }
        return nMap;
    }

    /**
     * 忽略大小寫判斷Map中是否存在指定的鍵
     * @param <T>
     * @param map
     * @param columnName
     * @return 忽略大小寫判斷Map中是否存在指定的鍵
     */
    public static <T> boolean containsKeyIgnoreCase(Map<String, T> map, String columnName){
        for(String key : map.keySet()){
            // A null key matches only a null name. equalsIgnoreCase returns false for a null
            // argument, so the next test can never match a null name.
            if(key == null && columnName == null){
                return true;
            }
            if(key != null && key.equalsIgnoreCase(columnName)){
                return true;
            }
        }
        return false;
    }

    /**
     * 通過忽略大小寫的方式尋找指定的key的value，支持指定的大小寫查找
     * @param <T>
     * @param map
     * @param ignoreCaseKey 指定需要獲取值的Key
     * @return 通過忽略大小寫的方式尋找指定的key的value，支持指定的大小寫查找
     */
    public static <T> Set<T> getValueIgnoreCase(Map<String, T> map, String ignoreCaseKey){
        // A LinkedHashSet keeps values in key iteration order and merges equal ones. Keys "ID" and
        // "id" both mapping to 5 give the set {5}.
        Set<T> set = new LinkedHashSet<T>();
        for(String key : map.keySet()){
            if(key == null && ignoreCaseKey == null){
                set.add(map.get(key));
            }
            if(key != null && key.equalsIgnoreCase(ignoreCaseKey)){
                set.add(map.get(key));
            }
        }
        return set;
    }

    /**
     * map對象解析為二維數組，首位元素為map的key，次位元素為map的value
     */
    public static <K, V> Object[][] parseArray(Map<K, V> map){
        // There is one row per entry: column 0 holds the key and column 1 the value. Rows follow
        // the map's iteration order, and Index moves on only after the value is written.
        Object[][] objArray = new Object[map.size()][2];
        int Index = 0;
        for(Entry<K, V> entry : map.entrySet()){
            objArray[Index][0] = entry.getKey();
            objArray[Index++][1] = entry.getValue();
        }
        return objArray;
    }

    /**
     * 取得對象所有屬性名及其值
     */
    public static Map<String, Object> parseMap(Object obj) throws UtilException {
        // obj must be non-null. A UtilException from ClassUtils is not caught here and reaches the
        // caller unchanged. The result is a HashMap, so field order is not kept.
        Class<?> cls = obj.getClass();
        Set<Field> fields = ClassUtils.getAllFields(cls);
        Map<String, Object> map = new HashMap<String, Object>();
        // 逐一為Field取值
        for(Field field : fields){
            if(ClassUtils.isStatic(field)){
                map.put(field.getName(), ClassUtils.getStaticFieldValue(cls, field));
            }else{
                map.put(field.getName(), ClassUtils.getFieldValue(obj, field));
            }
        }
        return map;
    }

    /**
     * 將map的鍵值對轉換為列表
     * @param <K>
     * @param <V>
     * @param map
     * @return list
     */
    public static <K, V> List<Entry<K, V>> parseList(Map<K, V> map){
        if(Obnotor.isNull(map)){
            obnotorLogger.debug("當前操作的對象爲空");
            return null;
        }
        // The list holds the entry objects that the map's iteration yields, in that order.
        List<Entry<K, V>> list = new ArrayList<Entry<K, V>>();
        for(Entry<K, V> entry : map.entrySet()){
            list.add(entry);
        }
        return list;
    }

    /**
     * The array is built by CollectionUtils.toArray from the map's entry set.
     */
    public static <K, V> Entry<K, V>[] toEntryArray(Map<K, V> map){
        return CollectionUtils.toArray(map.entrySet());
    }

    /**
     * 將map中的鍵值對按照順序解釋為數組形式
     * @param <T>
     * @param map
     * @return 將map中的鍵值對按照順序解釋為數組形式
     */
    public static <T> T[][] toArray(Map<T, T> map) {
        // A null map gives null, but an empty map is rejected with IllegalArgumentException.
        if(map == null){
            obnotorLogger.debug("當前操作的對象爲空");
            return null;
        }
        if(map.isEmpty()){
            throw new IllegalArgumentException("當前操作的集合物件內容爲空或全爲空元素");
        }
        // 取得元素類型
        Class<?> genericsType = null;
        // The nearest common superclass of all non-null keys and values decides the array's
        // component type. Suppose the first key is an Integer but a later value is a String: the
        // array is then an Object array.
        for(Map.Entry<T, T> entry : map.entrySet()){
            genericsType = CollectionUtils.commonType(genericsType, entry.getKey());
            genericsType = CollectionUtils.commonType(genericsType, entry.getValue());
        }
        // If commonType leaves no type, a plain Object array is used. Otherwise Array.newInstance
        // builds a [size][2] array of the found component type, so storing each key and value fits
        // it.
        T[][] ts = (T[][]) (Obnotor.isNull(genericsType)
                ? new Object[map.size()][2]
                : Array.newInstance(genericsType, map.size(), 2));
        int idx = 0;
        for(Map.Entry<T, T> entry : map.entrySet()){
            ts[idx][0] = entry.getKey();
            ts[idx++][1] = entry.getValue();
        }
        return ts;
    }

    /**
     * Same null and empty rules as toArray, but with no type search: the result is always an
     * Object array.
     */
    public static Object[][] toObjectArray(Map<?, ?> map) {
        if(map == null){
            obnotorLogger.debug("當前操作的對象爲空");
            return null;
        }
        if(map.isEmpty()){
            throw new IllegalArgumentException("當前操作的集合物件內容爲空或全爲空元素");
        }
        Object[][] ts = new Object[map.size()][2];
        int idx = 0;
        for(Map.Entry<?, ?> entry : map.entrySet()){
            ts[idx][0] = entry.getKey();
            ts[idx++][1] = entry.getValue();
        }
        return ts;
    }

    /**
     * 解析map對象轉化為字符串，形如：1:a,2:b,3:c
     *
     * @param map 解析的map
     * @return 字符串
     */
    public static String toString(Map<?, ?> map){
        StringBuilder builder = new StringBuilder();
        for(Entry<?, ?> entry : map.entrySet()){
            // Each entry is written with a leading comma, and only the first comma is removed
            // afterwards. {1=a, 2=b} builds ",1:a,2:b" and returns "1:a,2:b". An empty map returns
            // "".
            builder.append(",");
            builder.append(entry.getKey());
            builder.append(':');
            builder.append(entry.getValue());
        }
        if(builder.length() > 0){
            builder.deleteCharAt(0);
        }
        return builder.toString();
    }

    /**
     * A linear search by exact, case-sensitive name. It returns the first match in the set's
     * iteration order, or null.
     */
    private static Field getFieldByName(Set<Field> fieldSet, String fieldName){
        for(Field f : fieldSet){
            if(f.getName().equals(fieldName)){
                return f;
            }
        }
        return null;
    }

    /**
     * 轉換Map的Key和Value至指定的對象的屬性值，忽略null的值
     */
    public static <T> T toBean(Map<String, ?> map, T t) throws UtilException{
        // Null map values are skipped here, so they leave the object's current field values as
        // they are.
        return toBean(map, t, true);
    }

    /**
     * 轉換Map的Key和Value至指定的對象的屬性值，忽略null的值只有在指定的是否忽略null的值為true時才有效
     * @param map 包含數據映射的Map對象
     * @param t 一個指定的對象的對象實體
     * @param ignoreNull 是否忽略對象中的null值，在忽略時指的是當轉換的Map中Key對應的值為null時不影響t中對應屬性的值
     * @throws UtilException
     * @return 轉換Map的Key和Value至指定的對象的屬性值
     */
    public static <T> T toBean(Map<String, ?> map, T t, boolean ignoreNull) throws UtilException{
        if(map == null){
            obnotorLogger.warn("當前操作的對象爲空");
            return null;
        }
        // t must be non-null even though only map is checked. The name set built below lets map
        // keys with no matching field be skipped cheaply.
        Class<?> cls = t.getClass();
        Set<Field> fieldSet = ClassUtils.getAllFields(cls);
        Set<String> fieldNameSet = new HashSet<String>();
        for(Field field : fieldSet){
            fieldNameSet.add(field.getName());
        }
        for(Entry<String, ?> entry : map.entrySet()){
            String fieldName = entry.getKey();
            Object fieldValue = entry.getValue();
            if(fieldNameSet.contains(fieldName)){
                Field field = getFieldByName(fieldSet, fieldName);
                // Final fields are skipped with a warning before the null test, so they are never
                // written, even with a non-null value.
                if(ClassUtils.isFinal(field)){
                    obnotorLogger.warn(ObnotorException.detailMessage("試圖對Final類型的欄位進行賦值失敗", field.getName()));
                    continue;
                }
                // With ignoreNull false, a null map value is written and clears the field.
                if(fieldValue == null && ignoreNull){
                    continue;
                }
                // A static field is set on the class, so the change is seen by every instance, not
                // just t.
                if(ClassUtils.isStatic(field)){
                    try {
                        ClassUtils.setStaticFieldValue(cls, field, fieldValue);
                    } catch (UtilException ex) {
                        obnotorLogger.error(ex.getLocalizedMessage(), ex);
                        throw new UtilException(ObnotorException.detailMessage("試圖通過反射向對象實體中設值失敗", field.getName(), String.valueOf(fieldValue)), ex);
                    }
                    // This continue keeps a static field from also being written through the
                    // instance path below.
                    continue;
                }
                try {
                    ClassUtils.setFieldValue(t, field, fieldValue);
                } catch (UtilException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new UtilException(ObnotorException.detailMessage("試圖通過反射向對象實體中設值失敗", field.getName(), String.valueOf(fieldValue)), ex);
                }
            }
        }
        return t;
    }

    /**
     * A new instance is made with ClassUtils.invokeConstructor and then filled by the
     * map-to-object conversion above.
     */
    public static <T> T toBean(Map<String, ?> map, Class<T> cls, boolean ignoreNull) throws UtilException{
        return toBean(map, ClassUtils.invokeConstructor(cls), ignoreNull);
    }

    public static <T> T toBean(Map<String, ?> map, Class<T> cls) throws UtilException{
        return toBean(map, cls, true);
    }

    /**
     * 獲取指定對象的所有屬性及對應值
     * @param <T>
     * @param t 一個指定的對象的對象實體
     * @return 獲取指定對象的所有屬性及對應值
     */
    public static <T> Map<String, Object> fromBean(T t) throws UtilException{
        Map<String, Object> map = new HashMap<String, Object>();
        Class<?> cls = t.getClass();
        Set<Field> fieldSet = ClassUtils.getAllFields(cls);
        Object fieldValue;
        for(Field field : fieldSet){
            // The value is reset for each field, so a failed read never carries the previous
            // field's value forward.
            fieldValue = null;
            try {
                // Static fields are read from the class and instance fields from t. Any read
                // failure is logged and rethrown with the field name.
                fieldValue = (ClassUtils.isStatic(field)) ? ClassUtils.getStaticFieldValue(cls, field) : ClassUtils.getFieldValue(t, field);
                map.put(field.getName(), fieldValue);
            } catch (UtilException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new UtilException(ObnotorException.detailMessage("試圖通過反射從對象實體中取值失敗", field.getName()), ex);
            }
            map.put(field.getName(), fieldValue);
        }
        return map;
    }

}
