/*
 * Holds request parameters as name-to-string-array entries and reads them in several forms: the
 * first or all values of a name, URL-decoded values, values passed through CharacterConvertor, a
 * JSON rendering, and a copy with every value run through a DataParser. The toBean methods bind
 * entries onto an object's fields by name. Each field is looked up through ClassUtils, and its
 * strings are turned into the field type by convert, which handles primitives, wrappers,
 * CharSequence and five date types. Collection and array fields receive all values of a name;
 * other fields receive only the first. No state is kept beyond the map entries and a shared
 * logger.
 */
package obnotor.web;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obnotor.DataParser;
import obnotor.ObnotorException;
import obnotor.character.CharacterConvertor;
import obnotor.character.UtilCharacter;
import obnotor.lang.BasicDataType;
import obnotor.lang.LangException;
import obnotor.lang.ObnotorCollection;
import obnotor.lang.ObnotorDate;
import obnotor.util.ClassUtils;
import obnotor.util.GenericsUtils;
import obnotor.util.UtilException;
import obnotor.web.log4j.LoggerFactory;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 用於參數資料的散列存儲對象。
 */
public class ParamHashMap extends HashMap<String, String[]> implements ParamMap {
	private static final long serialVersionUID = -7522385031006437268L;
	private static final ObnotorLogger obnotorLogger = LoggerFactory.getLogger(ParamHashMap.class);

	/**
	 * Yields null both for a missing name and for a name mapped to an empty array, otherwise the
	 * first element; for "a" mapped to ["1","2"] it returns "1".
	 */
	public String getValue(String paramName) {
		String[] paramValues = get(paramName);
		return ((paramValues == null || paramValues.length == 0) ? null : paramValues[0]);
	}

	public String[] getValues(String paramName) {
		return get(paramName);
	}

	public String getDecodeValue(String paramName) throws UtilException {
		return getDecodeValue(paramName, UtilCharacter.CURRENT_ENCODING);
	}

	public String[] getDecodeValues(String paramName) throws UtilException {
		return getDecodeValues(paramName, UtilCharacter.CURRENT_ENCODING);
	}

	/**
	 * Decodes only the first value with URLDecoder, so "a%20b+c" becomes "a b c"; a charset name
	 * the JVM does not know is logged and rethrown as UtilException.
	 */
	public String getDecodeValue(String paramName, String charsetName) throws UtilException {
		String value = getValue(paramName);
		if (value == null)
			return null;
		try {
			return URLDecoder.decode(value, charsetName);
		} catch (UnsupportedEncodingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new UtilException(ObnotorException.detailMessage("未知的編碼類型", charsetName), ex);
		}
	}

	/**
	 * Builds a new array of the same length instead of decoding in place, so the stored values
	 * stay encoded; decoding stops with UtilException at the first unknown charset.
	 */
	public String[] getDecodeValues(String paramName, String charsetName) throws UtilException {
		String[] values = getValues(paramName);
		if (values == null)
			return null;
		int valueLen = values.length;
		String[] parsedValues = new String[valueLen];
		for (int i = 0; i < valueLen; i++) {
			try {
				parsedValues[i] = URLDecoder.decode(values[i], charsetName);
			} catch (UnsupportedEncodingException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new UtilException(ObnotorException.detailMessage("未知的編碼類型", charsetName), ex);
			}
		}
		return parsedValues;
	}

	/**
	 * Returns null for a missing or empty entry before calling CharacterConvertor, so the
	 * converter is never handed the missing-entry case.
	 */
	public String getValue(String paramName, String charsetName) throws UtilException {
		String value = getValue(paramName);
		if (value == null)
			return null;
		return CharacterConvertor.convertSting(value, charsetName);
	}

	public String[] getValues(String paramName, String charsetName) throws UtilException {
		String[] values = getValues(paramName);
		if (values == null)
			return null;
		int valueLen = values.length;
		String[] parsedValues = new String[valueLen];
		for (int i = 0; i < valueLen; i++)
			parsedValues[i] = CharacterConvertor.convertSting(values[i], charsetName);
		return parsedValues;
	}

	/**
	 * 轉義JSON字串中的反斜線、雙引號與換行等控制字元。
	 */
	private static String escapeJSON(String text) {
		if (text == null)
			return null;
		// Backslashes are doubled first; doing it later would also double the backslashes just
		// added for quotes, newlines, carriage returns and tabs.
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
				.replace("\t", "\\t");
	}

	/**
	 * Writes each entry that has a non-null key and at least one value as one JSON member, in the
	 * map's iteration order. A single value becomes a string and two or more become a string
	 * array, so a→["1","2"] and b→["x"] yield {"a":["1","2"],"b":"x"} in some order, and an empty
	 * map yields {}.
	 */
	public String toJSON() {
		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append('{');
		String key;
		String[] values;
		for (Map.Entry<String, String[]> paramEntry : entrySet()) {
			key = paramEntry.getKey();
			values = paramEntry.getValue();
			if (key != null && values != null && values.length > 0) {
				jsonBuilder.append('"');
				jsonBuilder.append(escapeJSON(paramEntry.getKey()));
				jsonBuilder.append('"');
				jsonBuilder.append(':');
				if (values.length != 1) {
					jsonBuilder.append('[');
					for (String value : values) {
						jsonBuilder.append('"');
						jsonBuilder.append(escapeJSON(value));
						jsonBuilder.append('"');
						jsonBuilder.append(",");
					}
					// Only reached with two or more values, so there is always a trailing comma to
					// remove.
					jsonBuilder.deleteCharAt(jsonBuilder.length() - ",".length());
					jsonBuilder.append(']');
				} else {
					jsonBuilder.append('"');
					jsonBuilder.append(escapeJSON(values[0]));
					jsonBuilder.append('"');
				}
				jsonBuilder.append(",");
			}
		}
		// A length of 1 means only '{' was written, that is, no member was emitted and there is no
		// comma.
		if (jsonBuilder.length() > 1) // 刪除最後一個多餘的','
			jsonBuilder.deleteCharAt(jsonBuilder.length() - ",".length());
		jsonBuilder.append('}');
		return jsonBuilder.toString();
	}

	/**
	 * 依據資料解析規則{@link obnotor.DataParser}處理集合中的<b>鍵/值</b>內容。
	 * 
	 * @param dataParser
	 *            資料解析規則
	 * @return 新的集合對象
	 */
	public ParamMap parse(DataParser<String, String> dataParser) {
		// Fills a fresh ParamHashMap, so this map is left unchanged; keys are copied as they are,
		// and only the values pass through dataParser, one call per element in order.
		ParamMap pm = new ParamHashMap();
		String key, nkey;
		String[] values, nValues;
		int vLen;
		for (Map.Entry<String, String[]> paramEntry : entrySet()) {
			key = paramEntry.getKey();
			values = paramEntry.getValue();
			vLen = values.length;
			nkey = new String(key);
			nValues = new String[vLen];
			for (int i = 0; i < vLen; i++)
				nValues[i] = dataParser.doParse(values[i]);
			pm.put(nkey, nValues);
		}
		return pm;
	}

	/**
	 * 資料屬性的型轉換。
	 * 
	 * @param destCls
	 *            目標資料類型
	 * @param origValue
	 *            原值
	 * @return 轉換後資料
	 * @throws LangException
	 *             Sunnykid語法異常
	 * @throws UtilException
	 *             Sunnykid工具包異常
	 */
	private static Object convert(Class<?> destCls, String origValue) throws LangException, UtilException {
		// Blank input for a primitive target yields BasicDataType's default for that type, since
		// null cannot be stored in a primitive; int with "" gives that default, while Integer with
		// "" falls through to the final null.
		if (destCls.isPrimitive()) {
			BasicDataType bdt = BasicDataType.getByType(destCls);
			if (origValue == null || origValue.length() == 0)
				return bdt.getDefaultValue();
		}
		if (origValue == null)
			return null;
		// An empty string still reaches the CharSequence branch, which builds, for example, a
		// String from "" through ClassUtils.invokeConstructor; every other type gets null for it.
		boolean emptyStr = origValue.length() == 0;
		// Date-like targets are parsed once by ObnotorDate and then narrowed to the requested
		// class; malformed numbers in the later branches are not caught, so Integer.valueOf("x")
		// throws NumberFormatException to the caller.
		if (!emptyStr && (destCls == Date.class || destCls == java.sql.Date.class || destCls == Timestamp.class || destCls == Time.class || destCls == ObnotorDate.class)) {
			ObnotorDate sd = ObnotorDate.parseObnotorDate(origValue);
			if (destCls == Date.class)
				return sd.toDate();
			else if (destCls == Time.class)
				return sd.toTime();
			else if (destCls == java.sql.Date.class)
				return sd.toSqlDate();
			else if (destCls == Timestamp.class)
				return sd.toTimestamp();
			else if (destCls == ObnotorDate.class)
				return sd;
		} else if (CharSequence.class.isAssignableFrom(destCls))
			return ClassUtils.invokeConstructor(destCls, origValue);
		else if (!emptyStr && (destCls == Float.class || destCls == float.class))
			return new Float(origValue);
		else if (!emptyStr && (destCls == Double.class || destCls == double.class))
			return Double.valueOf(origValue);
		else if (!emptyStr && (destCls == Byte.class || destCls == byte.class))
			return Byte.valueOf(origValue);
		else if (!emptyStr && (destCls == Short.class || destCls == short.class))
			return Short.valueOf(origValue);
		else if (!emptyStr && (destCls == Boolean.class || destCls == boolean.class))
			return Boolean.valueOf(origValue);
		else if (!emptyStr && (destCls == Integer.class || destCls == int.class))
			return Integer.valueOf(origValue);
		else if (!emptyStr && (destCls == Long.class || destCls == long.class))
			return Long.valueOf(origValue);
		else if (!emptyStr && (destCls == Character.class || destCls == char.class))
			return origValue.charAt(0);
		// Reached for empty input on non-text, non-primitive targets and for any type that none of
		// the branches name.
		return null;
	}

	public <T> T toBean(T t) throws UtilException, LangException {
		return toBean(t, true);
	}

	/**
	 * Each entry is matched by its key to a field of t's runtime class, and keys without a field
	 * are skipped. Static fields are written on the class instead of the instance. With ignoreNull
	 * false, a key mapped to a null array sets its field to null; with true, the field keeps its
	 * current value.
	 */
	public <T, F> T toBean(T t, boolean ignoreNull) throws UtilException, LangException {
		Field field;
		Object value;
		String[] values;
		for (Map.Entry<String, String[]> paramEntry : entrySet()) {
			String key = paramEntry.getKey();
			values = paramEntry.getValue();
			if (key == null)
				continue;
			field = ClassUtils.getField(t.getClass(), key);
			if (field == null)
				continue;
			if (values == null) {
				if (ignoreNull == false) {
					if (ClassUtils.isStatic(field))
						ClassUtils.setStaticFieldValue(t.getClass(), field, null);
					else
						ClassUtils.setFieldValue(t, field, null);
				}
				continue;
			}
			// Collection fields take every value, converted to the field's generic element type;
			// List and Set are swapped for ArrayList and HashSet so ObnotorCollection can match a
			// concrete collection kind.
			if (Collection.class.isAssignableFrom(field.getType())) {
				Class<?> itemCls = GenericsUtils.getFieldGenericType(field);
				Class<?> collType = field.getType();
				if (collType == List.class)
					collType = ArrayList.class;
				if (collType == Set.class)
					collType = HashSet.class;
				ObnotorCollection sc = new ObnotorCollection(ObnotorCollection.CollectionType.matchByClass(collType));
				for (String value0 : values)
					sc.add(convert(itemCls, value0));
				if (ClassUtils.isStatic(field))
					ClassUtils.setStaticFieldValue(t.getClass(), field, sc.parseCollection());
				else
					ClassUtils.setFieldValue(t, field, sc.parseCollection());
			} else if (field.getType().isArray()) {
				// The array is sized to the value count, so ["1","2","3"] for an int[] field
				// becomes {1,2,3}; a blank element takes the primitive default from convert.
				Class<?> itemCls = field.getType().getComponentType();
				// Array.set also fills primitive arrays such as int[]
				Object ts = Array.newInstance(itemCls, values.length);
				for (int i = 0; i < values.length; i++) {
					Array.set(ts, i, convert(itemCls, values[i]));
				}
				if (ClassUtils.isStatic(field))
					ClassUtils.setStaticFieldValue(t.getClass(), field, ts);
				else
					ClassUtils.setFieldValue(t, field, ts);
			} else {
				// Scalar fields use only the first value; an empty array passes null, which
				// convert turns into the primitive default or null.
				value = (values.length == 0 ? null : values[0]);
				if (ClassUtils.isStatic(field))
					ClassUtils.setStaticFieldValue(t.getClass(), field, convert(field.getType(), (String) value));
				else
					ClassUtils.setFieldValue(t, field, convert(field.getType(), (String) value));
			}
		}
		return t;
	}

	public <T> T toBean(Class<T> cls) throws UtilException, LangException {
		return toBean(cls, true);
	}

	public <T> T toBean(Class<T> cls, boolean ignoreNull) throws UtilException, LangException {
		// Creates the instance through ClassUtils.invokeConstructor with only the class, then
		// fills it like toBean(Object, boolean).
		return toBean(ClassUtils.invokeConstructor(cls), ignoreNull);
	}
}
