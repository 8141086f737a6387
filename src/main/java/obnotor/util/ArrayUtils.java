/*
 * Static helpers for object arrays: boxing and unboxing between wrapper and primitive arrays,
 * edits that return a new array (remove, insert, append, replace, slice), joining to a string,
 * copying into collections and maps, a bubble sort, element conversion through a DataParser, and
 * splitting into two-dimensional groups. The new arrays are built with Array.newInstance from the
 * input's runtime component type, so a String[] passed through a T[] parameter comes back as a
 * String[]. Null input is handled per method: some log at debug level and return null, some throw,
 * and some dereference the array directly. Most messages go to the one shared logger.
 */
package obnotor.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obnotor.DataParser;
import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 數組工具類
 * <p>
 * 本方法中與索引位置相關的參數都是從0開始,如數組的第一個元素與0對應
 * </p>
 *
 */
@SuppressWarnings("unchecked")
public class ArrayUtils {

	/**
	 * Shared by every method; messages go out at debug level for null input and at warn or error
	 * level for empty arrays and bad indexes.
	 */
	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(ArrayUtils.class);

	/**
	 * 將Integer數組對象轉換成int數組對象,為空置時使用0代替
	 * 
	 * @param integers
	 * @return
	 */
	public static int[] parseIntegerArray(Integer[] integers) {
		// A null array yields null rather than an empty array, so callers must check the result.
		if (Obnotor.isNull(integers)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = integers.length;
		int[] ints = new int[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			// Unboxing a null element would throw, so null maps to 0; for example {1, null, 3}
			// becomes {1, 0, 3}.
			ints[i] = Obnotor.isNull(integers[i]) ? 0 : integers[i];
		}
		return ints;
	}

	/**
	 * 將int數組對象轉換成Integer數組對象
	 * 
	 * @param ints
	 * @return
	 */
	public static Integer[] parseIntegerArray(int[] ints) {
		if (Obnotor.isNull(ints)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = ints.length;
		Integer[] integers = new Integer[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			// Autoboxing copies each value; the result never holds null because the source is
			// primitive.
			integers[i] = ints[i];
		}
		return integers;
	}

	/**
	 * 將Folat數組對象轉換成float數組對象,為空置時使用0代替
	 * 
	 * @param Floats
	 * @return
	 */
	public static float[] parseFloatArray(Float[] Floats) {
		if (Obnotor.isNull(Floats)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = Floats.length;
		float[] floats = new float[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			// Same null-to-zero rule as the Integer version; the int literal 0 widens to 0.0f.
			floats[i] = Obnotor.isNull(Floats[i]) ? 0 : Floats[i];
		}
		return floats;
	}

	/**
	 * 將float數組對象轉換成Folat數組對象
	 * 
	 * @param floats
	 * @return
	 */
	public static Float[] parseFloatArray(float[] floats) {
		if (Obnotor.isNull(floats)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = floats.length;
		Float[] Floats = new Float[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			Floats[i] = floats[i];
		}
		return Floats;
	}

	/**
	 * 將Long數組對象轉換成long數組對象,為空置時使用0代替
	 * 
	 * @param Longs
	 * @return
	 */
	public static long[] parseLongArray(Long[] Longs) {
		if (Obnotor.isNull(Longs)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = Longs.length;
		long[] longs = new long[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			// A null Long becomes 0L, so a zero in the result cannot be told apart from a missing
			// value.
			longs[i] = Obnotor.isNull(Longs[i]) ? 0 : Longs[i];
		}
		return longs;
	}

	/**
	 * 將long數組對象轉換成Long數組對象
	 * 
	 * @param longs
	 * @return
	 */
	public static Long[] parseLongArray(long[] longs) {
		if (Obnotor.isNull(longs)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = longs.length;
		Long[] Longs = new Long[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			Longs[i] = longs[i];
		}
		return Longs;
	}

	/**
	 * 將Double數組對象轉換成double數組對象,為空置時使用0代替
	 * 
	 * @param Doubles
	 * @return
	 */
	public static double[] parseDoubleArray(Double[] Doubles) {
		if (Obnotor.isNull(Doubles)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = Doubles.length;
		double[] doubles = new double[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			doubles[i] = Obnotor.isNull(Doubles[i]) ? 0 : Doubles[i];
		}
		return doubles;
	}

	/**
	 * 將double數組對象轉換成Double數組對象
	 * 
	 * @param doubles
	 * @return
	 */
	public static Double[] parseDoubleArray(double[] doubles) {
		if (Obnotor.isNull(doubles)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = doubles.length;
		Double[] Doubles = new Double[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			Doubles[i] = doubles[i];
		}
		return Doubles;
	}

	/**
	 * 將Short數組對象轉換成short數組對象,為空置時使用0代替
	 * 
	 * @param Shorts
	 * @return
	 */
	public static short[] parseShortArray(Short[] Shorts) {
		if (Obnotor.isNull(Shorts)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = Shorts.length;
		short[] shorts = new short[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			shorts[i] = Obnotor.isNull(Shorts[i]) ? 0 : Shorts[i];
		}
		return shorts;
	}

	/**
	 * 將short數組對象轉換成Short數組對象
	 * 
	 * @param shorts
	 * @return
	 */
	public static Short[] parseShortArray(short[] shorts) {
		if (Obnotor.isNull(shorts)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = shorts.length;
		Short[] Shorts = new Short[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			Shorts[i] = shorts[i];
		}
		return Shorts;
	}

	/**
	 * 將Boolean數組對象轉換成boolean數組對象,為空置時使用false代替
	 * 
	 * @param Booleans
	 * @return
	 */
	public static boolean[] parseBooleanArray(Boolean[] Booleans) {
		if (Obnotor.isNull(Booleans)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = Booleans.length;
		boolean[] booleans = new boolean[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			// Null becomes false, so {TRUE, null} converts to {true, false}.
			booleans[i] = Obnotor.isNull(Booleans[i]) ? false : Booleans[i];
		}
		return booleans;
	}

	/**
	 * 將boolean數組對象轉換成Boolean數組對象
	 * 
	 * @param booleans
	 * @return
	 */
	public static Boolean[] parseBooleanArray(boolean[] booleans) {
		if (Obnotor.isNull(booleans)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = booleans.length;
		Boolean[] Booleans = new Boolean[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			Booleans[i] = booleans[i];
		}
		return Booleans;
	}

	/**
	 * 將Character數組對象轉換成char數組對象,為空置時使用'\0'代替
	 * 
	 * @param Characters
	 * @return
	 */
	public static char[] parseCharacterArray(Character[] Characters) {
		if (Obnotor.isNull(Characters)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = Characters.length;
		char[] chars = new char[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			// A null Character becomes the NUL char '\0' instead of throwing on unboxing.
			chars[i] = Obnotor.isNull(Characters[i]) ? '\0' : Characters[i];
		}
		return chars;
	}

	/**
	 * 將char數組對象轉換成Character數組對象
	 * 
	 * @param chars
	 * @return
	 */
	public static Character[] parseCharacterArray(char[] chars) {
		if (Obnotor.isNull(chars)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = chars.length;
		Character[] Characters = new Character[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			Characters[i] = chars[i];
		}
		return Characters;
	}

	/**
	 * 將Byte數組對象轉換成byte數組對象,為空置時使用0代替
	 * 
	 * @param Bytes
	 * @return
	 */
	public static byte[] parseByteArray(Byte[] Bytes) {
		if (Obnotor.isNull(Bytes)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = Bytes.length;
		byte[] bytes = new byte[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			// The literal 0 fits in a byte, so the conditional expression assigns without a cast.
			bytes[i] = Obnotor.isNull(Bytes[i]) ? 0 : Bytes[i];
		}
		return bytes;
	}

	/**
	 * 將byte數組對象轉換成Byte數組對象
	 * 
	 * @param bytes
	 * @return
	 */
	public static Byte[] parseByteArray(byte[] bytes) {
		if (Obnotor.isNull(bytes)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		int arrayLength = bytes.length;
		Byte[] Bytes = new Byte[arrayLength];
		for (int i = 0; i < arrayLength; i++) {
			Bytes[i] = bytes[i];
		}
		return Bytes;
	}

	/**
	 * 反轉數組,例: [1,2,3,4,5]--->[5,4,3,2,1]
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> T[] reverse(T[] ts) {
		if (Obnotor.isNull(ts)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		// The clone gives the result the same runtime type and length; every slot is then
		// overwritten, so the input is left unchanged.
		T[] reversedTs = ts.clone();
		for (int i = ts.length - 1; i >= 0; i--) {
			// Element i goes to the mirrored slot; with length 5, i = 4 lands at 0 and i = 0 lands
			// at 4.
			reversedTs[ts.length - 1 - i] = ts[i];
		}
		return reversedTs;
	}

	/**
	 * 判斷數組是否爲空數組
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> boolean isEmptyArray(T[] ts) {
		// Unlike the conversions, a null array is an error here and throws NullPointerException
		// instead of returning false.
		if (Obnotor.isNull(ts)) {
			obnotorLogger.debug("當前操作的對象爲空");
			throw new NullPointerException("當前操作的對象爲空");
		}
		if (ts.length == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判斷數組中是否包含某個元素
	 * 
	 * @param ts 被搜索的數組
	 * @param t 被搜索的對象
	 * @return
	 */
	public static <T> boolean contains(T[] ts, T t) {
		if (Obnotor.isNull(ts)) {
			obnotorLogger.debug("當前操作的對象爲空");
			throw new NullPointerException("當前操作的對象爲空");
		}
		for (T currentT : ts) {
			// A null target matches only a null element; otherwise identity is checked before
			// equals, so the target's equals is never called with itself.
			if (t == null) {
				if (currentT == null) {
					return true;
				}
			} else {
				if (t == currentT || t.equals(currentT)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 比較數組的長度是否一致
	 * 
	 * @param ts
	 * @param es
	 * @return
	 */
	public static <T, E> boolean sameLength(T[] ts, E[] es) {
		// Null on either side counts as a mismatch and returns false, so two null arrays are not
		// reported as the same length.
		if (ts == null || es == null) {
			obnotorLogger.warn("當前操作的對象爲空");
			return false;
		}
		if (ts.length == es.length) {
			return true;
		}
		return false;
	}

	/**
	 * 判斷java對象是否爲數組對象
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isArrayObject(Object obj) {
		// A null argument throws NullPointerException from getClass.
		return obj.getClass().isArray();
	}

	/**
	 * 按索引刪除原數組指定下標的對象,返回數組的一個新實例
	 * <p>
	 * 允許刪除全部數組內容
	 * </p>
	 * <p>
	 * 索引從0開始
	 * </p>
	 * 
	 * @param ts 原數組
	 * @param index 待刪除下標
	 * @return
	 */
	public static <T> T[] removeByIndex(T[] ts, int index) {
		int length = ts.length;
		// Only a warning; with length 0 every index fails the range check below, so removing from
		// an empty array always throws.
		if (length == 0) {
			obnotorLogger.warn("當前操作的數組內容爲空");
		}
		if (index < 0 || index >= length) {
			obnotorLogger.error(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
			throw new ArrayIndexOutOfBoundsException(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
		}
		// The result is one shorter; removing the only element gives a zero-length array of the
		// same component type.
		T[] newTs = (T[])Array.newInstance(ts.getClass().getComponentType(), length - 1);
		for (int i = 0, j = 0; i < length; i++) {
			if (i == index) {
				continue;
			} else {
				// j advances only for kept elements, so those after the removed index shift left
				// by one.
				newTs[j++] = ts[i];
			}
		}
		return newTs;
	}

	/**
	 * 按值刪除原數組指定值的對象,返回數組的一個新實例
	 * <p>
	 * 允許刪除全部數組內容
	 * </p>
	 * <p>
	 * 索引從0開始
	 * </p>
	 * 
	 * @param ts 原數組
	 * @param t 待刪除值
	 * @return
	 */
	public static <T> T[] removeByValue(T[] ts, T t) {
		int length = ts.length;
		if (length == 0) {
			obnotorLogger.warn("當前操作的數組內容爲空");
		}
		int x = 0;
		// The clone serves as a scratch buffer: kept elements are packed to its front while i
		// scans ahead, so j never overtakes i.
		T[] tempTs = ts.clone();
		for (int i = 0, j = 0; i < length; i++) {
			if (t == null) {
				if (ts[i] == null) {
					x++;
				} else {
					tempTs[j++] = ts[i];
				}

			} else {
				// Every match is dropped, not just the first; for [a, b, a] removing a, x ends at
				// 2 and the buffer starts with b.
				if (ts[i] == t || t.equals(ts[i])) {
					x++;
					continue;
				} else {
					tempTs[j++] = ts[i];
				}
			}
		}
		// With no match the clone is returned, a new array equal to the input.
		if (x == 0) {
			return tempTs;
		}
		T[] newTs = (T[])Array.newInstance(ts.getClass().getComponentType(), length - x);
		// Only the packed prefix of length - x is kept; the stale tail of the buffer is discarded.
		System.arraycopy(tempTs, 0, newTs, 0, length - x);
		return newTs;
	}

	/**
	 * 向原數組的指定下標插入一個對象,返回數組的一個新實例
	 * <p>
	 * 索引從0開始
	 * </p>
	 * 
	 * @param ts
	 * @param t
	 * @param index
	 * @return
	 */
	public static <T> T[] insertObject(T[] ts, T t, int index) {
		int length = ts.length;
		// index may equal length, which places the new object after the last element.
		if (index < 0 || index > length) {
			obnotorLogger.error(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
			throw new ArrayIndexOutOfBoundsException(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
		}
		T[] newTs = (T[])Array.newInstance(ts.getClass().getComponentType(), length + 1);
		for (int i = 0; i < length + 1; i++) {
			if (i < index) {
				// Positions before the index copy straight across; past it, source elements are
				// read from one slot back.
				newTs[i] = ts[i];
			} else {
				if (i == index) {
					newTs[i] = t;
				} else {
					newTs[i] = ts[i - 1];
				}
			}
		}
		return newTs;
	}

	/**
	 * 向原數組的指定下標插入一個數組,返回數組的一個新實例
	 * <p>
	 * 索引從0開始
	 * </p>
	 * 
	 * @param ts
	 * @param insertTs
	 * @param index
	 * @return
	 */
	public static <T> T[] insertArray(T[] ts, T[] insertTs, int index) {
		int length = ts.length;
		int insertLength = insertTs.length;
		int totalLength = length + insertLength;
		// As with insertObject, index == length appends the whole insert array at the end.
		if (index < 0 || index > length) {
			obnotorLogger.error(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
			throw new ArrayIndexOutOfBoundsException(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
		}
		T[] newTs = (T[])Array.newInstance(ts.getClass().getComponentType(), totalLength);
		for (int i = 0; i < totalLength; i++) {
			if (i < index) {
				newTs[i] = ts[i];
			} else if (i >= index && i < index + insertLength) {
				int offset = i - index;
				// index + offset is just i; for ts [a, b], insertTs [x, y] and index 1, slots 1
				// and 2 take x and y, and slot 3 takes ts[1].
				newTs[index + offset] = insertTs[offset];
			} else {
				// Elements after the insertion point shift right by insertLength.
				newTs[i] = ts[i - insertLength];
			}
		}
		return newTs;
	}

	/**
	 * 向原數組追加一個對象,返回數組的一個新實例
	 * 
	 * @param ts
	 * @param t
	 * @return
	 */
	public static <T> T[] appendObject(T[] ts, T t) {
		int length = ts.length;
		// The component type comes from ts, so t must be an instance of it or the store throws
		// ArrayStoreException.
		T[] newTs = (T[])Array.newInstance(ts.getClass().getComponentType(), length + 1);
		System.arraycopy(ts, 0, newTs, 0, length);
		newTs[length] = t;
		return newTs;
	}

	/**
	 * 向原數組追加一個數組,返回數組的一個新實例
	 * 
	 * @param ts
	 * @param appendTs
	 * @return
	 */
	public static <T> T[] appendArray(T[] ts, T[] appendTs) {
		int lengthX = ts.length;
		int lengthY = appendTs.length;
		int lengthTotal = lengthX + lengthY;
		T[] newTs = (T[])Array.newInstance(ts.getClass().getComponentType(), lengthTotal);
		for (int i = 0; i < lengthTotal; i++) {
			// Slots below lengthX take ts, the rest take appendTs; an empty appendTs yields a
			// same-length copy.
			newTs[i] = (i >= lengthX) ? appendTs[i - lengthX] : ts[i];
		}
		return newTs;
	}

	/**
	 * 將原數組中指定匹配的內容使用替換對象替換,返回數組的一個新實例
	 * 
	 * @param ts 原數組
	 * @param tx 匹配值
	 * @param ty 替換內容
	 * @return
	 */
	public static <T> T[] replace(T[] ts, T tx, T ty) {
		int length = ts.length;
		T[] newTs = (T[])Array.newInstance(ts.getClass().getComponentType(), length);
		for (int i = 0; i < length; i++) {
			// A null element is replaced only when tx is null; otherwise the slot keeps the null
			// that Array.newInstance put there.
			if (ts[i] == null) {
				if (tx == null) {
					newTs[i] = ty;
				} else {
					continue;
				}
			} else {
				// Identity is checked before equals, and each match is replaced, not just the
				// first.
				if (ts[i] == tx || ts[i].equals(tx)) {
					newTs[i] = ty;
				} else {
					newTs[i] = ts[i];
				}
			}
		}
		return newTs;
	}

	/**
	 * 將一個數組拼接爲一個字符串,可設置分隔符和是否過濾null值
	 * 
	 * @param ts
	 * @param separator
	 * @param escapeNull
	 * @return
	 */
	public static <T> String toString(T[] ts, String separator, boolean escapeNull) {
		if (ts == null) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		StringBuilder result = new StringBuilder();
		for (T t : ts) {
			// With escapeNull false, a null element is appended as the text null by StringBuilder.
			if (escapeNull && Obnotor.isNull(t)) {
				continue;
			} else {
				// Every kept element is followed by the separator, so the final trailing separator
				// is cut off below.
				result.append(t).append(separator);
			}
		}
		if (result.length() > 0) {
			// Removes exactly one trailing separator; [a, null, b] with "," gives a,b when nulls
			// are skipped and a,null,b otherwise. An empty array, or one with every element
			// skipped, gives an empty string.
			result.delete(result.length() - separator.length(), result.length());
		}
		return result.toString();
	}

	/**
	 * 將一個數組拼接爲一個字符串,可設置分隔符
	 * 
	 * @param ts
	 * @param separator
	 * @return
	 */
	public static <T> String toString(T[] ts, String separator) {
		return toString(ts, separator, false);
	}

	/**
	 * 將一個數組拼接爲一個字符串,可設置是否過濾null值
	 * 
	 * @param ts
	 * @param escapeNull
	 * @return
	 */
	public static <T> String toString(T[] ts, boolean escapeNull) {
		// The default separator is a comma.
		return toString(ts, ",", escapeNull);
	}

	/**
	 * 將一個數組拼接爲一個字符串,默認","爲分隔符
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> String toString(T[] ts) {
		return toString(ts, false);
	}

	/**
	 * 將數組轉換爲list對象,使用自定義的list對象
	 * <p>
	 * 支持null值
	 * </p>
	 * 
	 * @param ts
	 * @param list list對象
	 * @return
	 */
	public static <T> List<T> toList(T[] ts, List<T> list) {
		// Null array or null target collection both yield null, and the collection is left
		// untouched.
		if (Obnotor.isNull(ts) || Obnotor.isNull(list)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		// The supplied list is cleared first, so its old contents are replaced, not extended.
		list.clear();
		for (T t : ts) {
			list.add(t);
		}
		return list;
	}

	/**
	 * 將數組轉換爲set對象,使用自定義的set對象
	 * <p>
	 * 支持null值,set不保證元素有序
	 * </p>
	 * 
	 * @param ts
	 * @param set set對象
	 * @return
	 */
	public static <T> Set<T> toSet(T[] ts, Set<T> set) {
		if (Obnotor.isNull(ts) || Obnotor.isNull(set)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		// Duplicates collapse by the set's own equality; whether order is kept depends on the set
		// passed in.
		set.clear();
		for (T t : ts) {
			set.add(t);
		}
		return set;
	}

	/**
	 * 將數組按索引轉換爲一個簡單的Map對象,使用自定義的map對象
	 * <p>
	 * 支持null值
	 * </p>
	 * 
	 * @param ts
	 * @param map
	 * @return
	 */
	public static <T> Map<Integer, T> toSimpleMap(T[] ts, Map<Integer, T> map) {
		if (Obnotor.isNull(ts) || Obnotor.isNull(map)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		map.clear();
		int idx = 0;
		for (T t : ts) {
			// Keys are the element indexes 0 to n - 1, so every element, including null, gets its
			// own entry.
			map.put(idx++, t);
		}
		return map;
	}

	/**
	 * 將二維數組按第一個值作爲key,第二個值作爲value轉換爲map對象,使用自定義的map對象
	 * <p>
	 * 支持null值
	 * </p>
	 * 
	 * @param ts
	 * @param map
	 * @return
	 */
	public static <T> Map<T, T> toMap(T[][] ts, Map<T, T> map) {
		if (Obnotor.isNull(ts) || Obnotor.isNull(map)) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		// The map is cleared even when the array turns out to be empty.
		map.clear();
		if (ts.length == 0) {
			obnotorLogger.debug("當前操作的數組內容爲空");
			return map;
		}
		// Only the first row's width is checked; if it has fewer than two columns the map is
		// returned empty.
		if (ts[0].length < 2) {
			obnotorLogger.debug("當前操作的數組長度不足");
			return map;
		}
		for (T[] t : ts) {
			// Column 0 is the key and column 1 the value; extra columns are ignored, and a
			// repeated key keeps the last row's value.
			map.put(t[0], t[1]);
		}
		return map;
	}

	/**
	 * 將數組轉換爲List對象
	 * <p>
	 * 支持null值
	 * </p>
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> List<T> toList(T[] ts) {
		return toList(ts, new ArrayList<T>());
	}

	/**
	 * 將數組轉換爲set對象
	 * <p>
	 * 支持null值
	 * </p>
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> Set<T> toSet(T[] ts) {
		// LinkedHashSet keeps the order in which each distinct element first appears.
		return toSet(ts, new LinkedHashSet<T>());
	}

	/**
	 * 將數組按索引轉換爲一個簡單的Map對象
	 * <p>
	 * 支持null值
	 * </p>
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> Map<Integer, T> toSimpleMap(T[] ts) {
		// LinkedHashMap keeps the keys in index order.
		return toSimpleMap(ts, new LinkedHashMap<Integer, T>());
	}

	/**
	 * 將二維數組按第一個值作爲key,第二個值作爲value轉換爲Map對象
	 * <p>
	 * 支持null值
	 * </p>
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> Map<T, T> toMap(T[][] ts) {
		return toMap(ts, new LinkedHashMap<T, T>());
	}

	/**
	 * 將對象數組轉換爲String數組
	 * <p>
	 * 支持null值
	 * </p>
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> String[] toStringArray(T[] ts) {
		if (ts == null) {
			obnotorLogger.debug("當前操作的對象爲空");
			return null;
		}
		String[] strArray = new String[ts.length];
		int idx = 0;
		for (T t : ts) {
			// Null stays null instead of becoming the text null, unlike toString.
			strArray[idx++] = Obnotor.isNull(t) ? null : t.toString();
		}
		return strArray;
	}

	/**
	 * 返回一個原數組指定區間的新數組
	 * <p>
	 * 索引從0開始,startIndex和endIndex表示一個左閉右開區間
	 * </p>
	 * 
	 * @param ts
	 * @param startIndex
	 * @param endIndex
	 * @return
	 */
	public static <T> T[] subArray(T[] ts, int startIndex, int endIndex) {
		// The range is half-open; endIndex == ts.length is allowed, while startIndex == endIndex
		// gives a zero-length array.
		if (startIndex < 0 || endIndex > ts.length) {
			obnotorLogger.error(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(startIndex)));
			throw new ArrayIndexOutOfBoundsException(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(endIndex)));
		}
		T[] newTs = (T[])Array.newInstance(ts.getClass().getComponentType(), endIndex - startIndex);
		for (int i = startIndex; i < endIndex; i++) {
			// For [a, b, c, d] with 1 and 3, the result is [b, c].
			newTs[i - startIndex] = ts[i];
		}
		return newTs;
	}

	/**
	 * 從指定索引開始,截取原數組到數組末尾的一個新數組
	 * <p>
	 * 索引從0開始
	 * </p>
	 * 
	 * @param ts
	 * @param startIndex
	 * @return
	 */
	public static <T> T[] subArrayByStart(T[] ts, int startIndex) {
		// A startIndex equal to ts.length gives an empty array.
		return subArray(ts, startIndex, ts.length);
	}

	/**
	 * 從數組開頭截取原數組到指定索引(不含)的一個新數組
	 * <p>
	 * 索引從0開始
	 * </p>
	 * 
	 * @param ts
	 * @param endIndex
	 * @return
	 */
	public static <T> T[] subArrayByEnd(T[] ts, int endIndex) {
		return subArray(ts, 0, endIndex);
	}

	/**
	 * 使用冒泡排序法對數組實現升序或降序的排序
	 * 
	 * @param ts
	 * @param sortType SortType枚舉類型
	 * @return
	 */
	public static <T extends Comparable<T>> T[] sort(T[] ts, SortType sortType) {
		// Sorts ts in place and returns the same array. A pair is swapped only when the sign of the
		// comparison equals this value, so equal elements keep their order.
		int compareResult = (sortType == SortType.ASC) ? 1 : -1;
		int length = ts.length;
		// After pass i the last i + 1 slots hold their final values, so the inner loop stops
		// earlier on each pass.
		for (int i = 0; i < length - 1; i++) {
			for (int j = 0; j < length - i - 1; j++) {
				// signum turns any comparison result into -1, 0 or 1; for ASC a pair swaps when
				// the left element compares greater than the right.
				if (Integer.signum(Obnotor.compare(ts[j], ts[j + 1])) == compareResult) {
					T temp = ts[j];
					ts[j] = ts[j + 1];
					ts[j + 1] = temp;
				}
			}
		}
		return ts;
	}

	/**
	 * 使用冒泡排序法默認對數組實現升序排序
	 * 
	 * @param ts
	 * @return
	 */
	public static <T extends Comparable<T>> T[] sort(T[] ts) {
		// Like the two-argument form, this sorts the given array in place.
		return sort(ts, SortType.ASC);
	}

	/**
	 * 判斷數組中內容是否實現了comparable接口
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> boolean isComparable(T[] ts) {
		for (T t : ts) {
			// true as soon as one non-null element is Comparable; an empty or all-null array gives
			// false.
			if (null != t && t instanceof Comparable) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 獲取原數組的組件類型
	 * 
	 * @param ts
	 * @return
	 */
	public static <T> Class<?> getGenericType(T[] ts) {
		// This is the array's runtime type, so a String[] held in an Object[] variable reports
		// String.
		return ts.getClass().getComponentType();
	}

	/**
	 * 將一個M數組解析成一個N數組
	 * 
	 * @param ms M數組
	 * @param dataParser DataParser對M與N進行解析
	 * @return
	 */
	public static <M, N> N[] parseType(M[] ms, DataParser<M, N> dataParser) {
		Class<?> cls = null;
		// The first element whose parsed result is non-null fixes the result's component type;
		// that element is parsed twice here and once more below.
		for (M m : ms) {
			if (dataParser.doParse(m) != null) {
				cls = dataParser.doParse(m).getClass();
				break;
			}
		}
		// An empty input, or one where every parsed value is null, leaves no type to build an
		// array from, so it throws.
		if (Obnotor.isNull(cls)) {
			obnotorLogger.error("試圖構造一個新的數組對象失敗");
			throw new RuntimeException("試圖構造一個新的數組對象失敗");
		}
		N[] ns = (N[])Array.newInstance(cls, ms.length);
		int index = 0;
		for (M m : ms) {
			// Each result is stored into an array of the class found above, so a later result of
			// another class throws ArrayStoreException.
			ns[index++] = dataParser.doParse(m);
		}
		return ns;
	}

	/**
	 * 將一個二維M數組解析成一個二維N數組
	 * 
	 * @param mss M二維數組
	 * @param dataParser DataParser對M與N進行解析
	 * @return
	 */
	public static <M, N> N[][] parseType(M[][] mss, final DataParser<M, N> dataParser) {
		Class<?> cls = null;
		int secDimLength = 0;
		for (M[] ms : mss) {
			// Null rows are skipped while looking for the element type.
			if (Obnotor.isNull(ms)) {
				continue;
			}
			// The first non-null row is parsed in full to learn the component type and the inner
			// length; a row whose parsed values are all null makes the inner call throw.
			N[] ns = parseType(ms, new DataParser<M, N>() {
				@Override
				public N doParse(M m) {
					return dataParser.doParse(m);
				}
			});
			if (!Obnotor.isNull(ns)) {
				cls = ns.getClass().getComponentType();
				secDimLength = ns.length;
				// Only that first parsed row sets secDimLength, which sizes the preallocated rows.
				break;
			}
		}
		if (Obnotor.isNull(cls)) {
			obnotorLogger.error("試圖構造一個新的數組對象失敗");
			throw new RuntimeException("試圖構造一個新的數組對象失敗");
		}
		// The preallocated rows are all replaced in the loop below, so rows in the result may have
		// different lengths.
		N[][] nss = (N[][])Array.newInstance(cls, new int[]{mss.length, secDimLength});
		int index = 0;
		for (M[] ms : mss) {
			N[] ns = Obnotor.isNull(ms) ? null : (parseType(ms, new DataParser<M, N>() {
				@Override
				public N doParse(M m) {
					return dataParser.doParse(m);
				}
			}));
			// A null source row stays null in the result; every other row is parsed again from
			// scratch.
			nss[index++] = ns;
		}
		return nss;
	}

	/**
	 * 將一維數組按指定每組的長度分隔成多個長度相等的子數組的二維數組,會出現空元素
	 * 
	 * @param originArray
	 * @param groupSize
	 * @return
	 */
	public static <T> T[][] subGroupByGroupSize(T[] originArray, int groupSize) {
		int totalSize = originArray.length;
		// groupCount is the ceiling of totalSize / groupSize; 7 elements with size 3 gives 3
		// groups.
		int groupCount = totalSize / groupSize;
		groupCount = (totalSize % groupSize) == 0 ? groupCount : groupCount + 1;
		// Every row has groupSize slots, so the last group is padded with null: [a..g] by 3 gives
		// [a,b,c], [d,e,f], [g,null,null].
		T[][] subedArray = (T[][])Array.newInstance(originArray.getClass().getComponentType(), new int[]{groupCount, groupSize});
		for (int i = 0; i < groupCount; i++) {
			int startIndex = groupSize * i;
			int endIndex = startIndex + groupSize;
			// Clamps the last group to the end of the source.
			endIndex = (endIndex >= totalSize) ? totalSize : endIndex;
			for (int j = startIndex, k = 0; j < endIndex; j++) {
				subedArray[i][k++] = originArray[j];
			}
		}
		return subedArray;
	}

	/**
	 * 將一維數組平均分隔成指定數量的子數組的二維數組,會出現空元素
	 * 
	 * @param originArray
	 * @param groupCount
	 * @return
	 */
	public static <T> T[][] subGroupByGroupCount(T[] originArray, int groupCount) {
		int totalSize = originArray.length;
		// groupSize is the floor and residue the remainder; 7 elements in 3 groups gives groupSize
		// 2 and residue 1.
		int groupSize = totalSize / groupCount;
		int residue = totalSize - groupSize * groupCount;
		int usedResidue = 0;
		T[][] subedArray = (T[][])Array.newInstance(originArray.getClass().getComponentType(), new int[]{groupCount,
				(totalSize % groupCount) == 0 ? groupSize : groupSize + 1});
		for (int i = 0; i < groupCount; i++) {
			// usedResidue counts extra elements already handed to earlier groups, shifting each
			// later group's start by that many.
			int startIndex = groupSize * i + usedResidue;
			int endIndex = startIndex + groupSize;
			// Checked before copying, so from here on usedResidue includes the current group when
			// it is one of the first residue groups.
			if (usedResidue < residue) {
				usedResidue++;
			}
			int k = 0;
			for (int j = startIndex; j < endIndex; j++) {
				subedArray[i][k++] = originArray[j];
			}
			// 前residue組各多分一個餘下的元素
			if (i < usedResidue) {
				// The element just after the base range is the extra one; for 7 in 3 groups this
				// gives [a,b,c], [d,e,null], [f,g,null].
				subedArray[i][k] = originArray[endIndex];
			}
		}
		return subedArray;
	}

}
