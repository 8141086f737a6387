package obnotor.util;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import obnotor.DataOperator;
import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * <h1>數學操作工具類</h1>
 * 
 * @path obnotor/util/MathUtils.java
 */
public class MathUtils {

	/**日誌*/
	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(MathUtils.class);

	/**
	 * <h2>生成一個指定區間的隨機數</h2>
	 * @param startNumber 起始數字
	 * @param endNumber 結束數字
	 * @return 隨機數
	 */
	public static int randomInScope(final int startNumber, final int endNumber){
		// The result lies between the smaller bound and that bound plus the distance between the two
		// bounds, both ends included. Because the scaled value is rounded, each end value comes up
		// about half as often as an inner value.
		return (int) Math.round(Math.random() * Math.abs(endNumber - startNumber) + Math.min(startNumber, endNumber));
	}

	/**
	 * <h2>生成指定長度並指定區間的無重複隨機數</h2>
	 * @param startNumber 起始數字
	 * @param endNumber 結束數字
	 * @param len 生成長度
	 * @return 隨機數陣列
	 */
	public static int[] randomInScope(final int startNumber, final int endNumber, final int len){
		int[] ints = new int[len];
		for (int i = 0; i < len; i++) {
			ints[i] = randomInScope(startNumber, endNumber);
			// The range holds |end - start| + 1 values, so duplicates are rejected only when at
			// least len distinct values exist. Otherwise duplicates are kept so that the loop
			// still ends.
			if (Math.abs(endNumber - startNumber) >= (len - 1)) {
				for (int j = 0; j < i; j++) {
					if (ints[j] == ints[i]) {
						// Stepping back makes the next pass draw again into the same slot.
						i--;
						break;
					}
				}
			}
		}
		return ints;
	}

	/**
	 * <h2>取的Byte數組中的最小值</h2>
	 * @param bs Byte數組
	 * @return 最小值
	 */
	public static byte minByte(final byte... bs){
		if (bs.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		byte minValue = Byte.MAX_VALUE;
		for (byte b : bs) {
			if (b < minValue) {
				minValue = b;
			}
		}
		return minValue;
	}
	
	/**
	 * <h2>取的Byte數組中的最大值</h2>
	 * @param bs Byte數組
	 * @return 最大值
	 */
	public static byte maxByte(final byte... bs){
		if (bs.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		byte maxValue = Byte.MIN_VALUE;
		for (byte b : bs) {
			if (b > maxValue) {
				maxValue = b;
			}
		}
		return maxValue;
	}
	
	/**
	 * <h2>計算Byte數組的總合</h2>
	 * @param bs Byte數組
	 * @return 數組總合
	 */
	public static long sumByte(final byte... bs){
		if (bs.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		long sumValue = 0;
		for (byte b : bs) {
			sumValue += b;
		}
		return sumValue;
	}
	
	/**
	 * <h2>計算Byte數組的平均數</h2>
	 * @param bs Byte數組
	 * @return 數組平均數
	 */
	public static double averageByte(final byte... bs){
		long sumValue = sumByte(bs);
		BigDecimal bd = new BigDecimal(sumValue);
		// MathContext.DECIMAL128 limits the quotient to 34 digits. Without it, a sum such as 1
		// divided by a length of 3 has no exact decimal result, and divide throws
		// ArithmeticException.
		return bd.divide(new BigDecimal(bs.length), MathContext.DECIMAL128).doubleValue();
	}	
		
	/**
	 * <h2>取的Short數組中的最小值</h2>
	 * @param ss Short數組
	 * @return 最小值
	 */
	public static short minShort(final short... ss){
		if (ss.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		short minValue = Short.MAX_VALUE;
		for (short s : ss) {
			if (s < minValue) {
				minValue = s;
			}
		}
		return minValue;
	}
	
	/**
	 * <h2>取的Short數組中的最大值</h2>
	 * @param ss Short數組
	 * @return 最大值
	 */
	public static short maxShort(final short... ss){
		if (ss.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		short maxValue = Short.MIN_VALUE;
		for (short s : ss) {
			if (s > maxValue) {
				maxValue = s;
			}
		}
		return maxValue;
	}
	
	/**
	 * <h2>計算Short數組的總合</h2>
	 * @param ss Short數組
	 * @return 數組總合
	 */
	public static long sumShort(final short... ss){
		if (ss.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		long sumValue = 0;
		for (short s : ss) {
			sumValue += s;
		}
		return sumValue;
	}
	
	/**
	 * <h2>計算Short數組的的平均數</h2>
	 * @param ss Short數組
	 * @return 數組平均數
	 */
	public static double averageShort(final short... ss){
		long sumValue = sumShort(ss);
		BigDecimal bd = new BigDecimal(sumValue);
		return bd.divide(new BigDecimal(ss.length), MathContext.DECIMAL128).doubleValue();
	}
		
	/**
	 * <h2>取的Int數組中的最小值</h2>
	 * @param is Int數組
	 * @return 最小值
	 */
	public static int minInt(final int... is){
		if (is.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		int minValue = Integer.MAX_VALUE;
		for (int i : is) {
			if (i < minValue) {
				minValue = i;
			}
		}
		return minValue;
	}
	
	/**
	 * <h2>取的Int數組中的最大值</h2>
	 * @param is Int數組
	 * @return 最大值
	 */
	public static int maxInt(final int... is){
		if (is.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		int maxValue = Integer.MIN_VALUE;
		for (int i : is) {
			if (i > maxValue) {
				maxValue = i;
			}
		}
		return maxValue;
	}
	
	/**
	 * <h2>計算Int數組的總合</h2>
	 * @param is Int數組
	 * @return 數組總合
	 */
	public static long sumInt(final int... is){
		if (is.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		long sumValue = 0;
		for (int i : is) {
			sumValue += i;
		}
		return sumValue;
	}
	
	/**
	 * <h2>計算Int數組的平均數</h2>
	 * @param is Int數組
	 * @return 數組平均數
	 */
	public static double averageInt(final int... is){
		long sumValue = sumInt(is);
		BigDecimal bd = new BigDecimal(sumValue);
		return bd.divide(new BigDecimal(is.length), MathContext.DECIMAL128).doubleValue();
	}
		
	/**
	 * <h2>取的Float數組中的最小值</h2>
	 * @param fs Float數組
	 * @return 最小值
	 */
	public static float minFloat(final float... fs){
		if (fs.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		float minValue = Float.MAX_VALUE;
		for (float f : fs) {
			if (f < minValue) {
				minValue = f;
			}
		}
		return minValue;
	}
	
	/**
	 * <h2>取的Float數組中的最大值</h2>
	 * @param fs Float數組
	 * @return 最大值
	 */
	public static float maxFloat(final float... fs){
		if (fs.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		// -Float.MAX_VALUE is used as the seed because Float.MIN_VALUE is the smallest positive
		// float, not the most negative. NaN elements never replace the seed, because every
		// comparison with NaN is false.
		float maxValue = -Float.MAX_VALUE;
		for (float f : fs) {
			if (f > maxValue) {
				maxValue = f;
			}
		}
		return maxValue;
	}
	
	/**
	 * <h2>取的Long數組中的最小值</h2>
	 * @param ls Long數組
	 * @return 最小值
	 */
	public static long minLong(final long... ls){
		if (ls.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		long minValue = Long.MAX_VALUE;
		for (long l : ls) {
			if (l < minValue) {
				minValue = l;
			}
		}
		return minValue;
	}
	
	/**
	 * <h2>取的Long數組中的最大值</h2>
	 * @param ls Long數組
	 * @return 最大值
	 */
	public static long maxLong(final long... ls){
		if (ls.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		long maxValue = Long.MIN_VALUE;
		for (long l : ls) {
			if (l > maxValue) {
				maxValue = l;
			}
		}
		return maxValue;
	}
	
	/**
	 * <h2>計算Long數組的總合</h2>
	 * @param ls Long數組
	 * @return 數組總合
	 */
	public static long sumLong(final long... ls){
		if (ls.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		long sumValue = 0;
		for (long l : ls) {
			sumValue += l;
		}
		return sumValue;
	}
	
	/**
	 * <h2>計算Long數組的平均數</h2>
	 * @param ls Long數組
	 * @return 數組平均數
	 */
	public static double averageLong(final long... ls){
		long sumValue = sumLong(ls);
		BigDecimal bd = new BigDecimal(sumValue);
		return bd.divide(new BigDecimal(ls.length), MathContext.DECIMAL128).doubleValue();
	}
		
	/**
	 * <h2>計算Float數組的總合</h2>
	 * @param fs Float數組
	 * @return 數組總合
	 */
	public static float sumFloat(final float... fs){
		if (fs.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		BigDecimal sumValue = new BigDecimal(0);
		for (float f : fs) {
			// Each value is added as the decimal text Float.toString prints, so 0.1f is added as
			// 0.1 and not as its exact binary expansion.
			sumValue = sumValue.add(new BigDecimal(Float.toString(f)));
		}
		return sumValue.floatValue();
	}
	
	/**
	 * <h2>計算Float數組的平均數</h2>
	 * @param fs Float數組
	 * @return 數組平均數
	 */
	public static double averageFloat(final float... fs){
		float sumValue = sumFloat(fs);
		BigDecimal bd = new BigDecimal(Float.toString(sumValue));
		return bd.divide(new BigDecimal(fs.length), MathContext.DECIMAL128).doubleValue();
	}
		
	/**
	 * <h2>取的Double數組中的最小值</h2>
	 * @param ds Double數組
	 * @return 最小值
	 */
	public static double minDouble(final double... ds){
		if (ds.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		double minValue = Double.MAX_VALUE;
		for (double d : ds) {
			if (d < minValue) {
				minValue = d;
			}
		}
		return minValue;
	}
		
	/**
	 * <h2>取的數組中的最大值</h2>
	 * @param ds Double數組
	 * @return 最大值
	 */
	public static double maxDouble(final double... ds){
		if (ds.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		double maxValue = -Double.MAX_VALUE;
		for (double d : ds) {
			if (d > maxValue) {
				maxValue = d;
			}
		}
		return maxValue;
	}
	
	/**
	 * <h2>計算Double數組的總合</h2>
	 * @param ds Double數組
	 * @return 數組總合
	 */
	public static double sumDouble(final double... ds){
		if (ds.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		BigDecimal sumValue = new BigDecimal(0);
		for (double d : ds) {
			sumValue = sumValue.add(new BigDecimal(Double.toString(d)));
		}
		return sumValue.doubleValue();
	}
		
	/**
	 * <h2>計算Double數組的平均數</h2>
	 * @param ds Double數組
	 * @return 數組平均數
	 */
	public static double averageDouble(final double... ds){
		double sumValue = sumDouble(ds);
		BigDecimal bd = new BigDecimal(Double.toString(sumValue));
		return bd.divide(new BigDecimal(ds.length), MathContext.DECIMAL128).doubleValue();
	}
		
	/**
	 * <h2>取的Number數組中的最大值</h2>
	 * @param ns Number數組
	 * @return 最大值
	 */
	public static Number max(final Number... ns){
		if (ArrayUtils.isEmptyArray(ns)) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		double maxValue = -Double.MAX_VALUE;
		for (Number n : ns) {
			double v = Double.parseDouble(String.valueOf(n));
			maxValue = v > maxValue ? v : maxValue;
		}
		return maxValue;
	}
		
	/**
	 * <h2>取的Number數組中的最小值</h2>
	 * @param ns Number數組
	 * @return 最小值
	 */
	public static Number min(final Number... ns){
		if (ArrayUtils.isEmptyArray(ns)) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		double minValue = Double.MAX_VALUE;
		for (Number n : ns) {
			double v = Double.parseDouble(String.valueOf(n));
			minValue = v < minValue ? v : minValue;
		}
		return minValue;
	}
	
	/**
	 * <h2>計算Number數組的總合</h2>
	 * @param ns Number數組
	 * @return 數組總合
	 */
	public static Number sum(final Number... ns){
		if (ns.length == 0) {
			obnotorLogger.error("當前操作的數組內容爲空");
			throw new IllegalArgumentException("當前操作的數組內容爲空");
		}
		BigDecimal sumValue = new BigDecimal(0);
		for (Number n : ns) {
			sumValue = sumValue.add(new BigDecimal(String.valueOf(n)));
		}
		return sumValue;
	}
		
	/**
	 * <h2>計算Number數組的平均數</h2>
	 * @param ns Number數組
	 * @return 數組平均數
	 */
	public static Number average(final Number... ns){
		Number sumValue = sum(ns);
		BigDecimal bd = new BigDecimal(String.valueOf(sumValue));
		return bd.divide(new BigDecimal(ns.length), MathContext.DECIMAL128).doubleValue();		
	}
		
	/**
	 * <h2>按機率執行方法</h2>
	 * @param rate 機率常數
	 * @param range 隨機數範圍
	 * @param dataOperator 數據操作器
	 * @param params 參數集合
	 */
	public static Object executeInProbability(final int rate, final int range, final DataOperator dataOperator, final Object... params){
		Object obj = null;
		// nextInt returns a value from 0 to range - 1, and range must be positive. The operator
		// therefore runs with a chance of rate/range; for example, rate 3 and range 10 give 30%.
		// When it does not run, null is returned.
		if (new Random().nextInt(range) < rate) {
			obj = dataOperator.doExecute(params);
		}
		return obj;
	}
		
	/**
	 * <h2>數組元素組合</h2>
	 * @param ts 數組
	 * @return 數組中元素的所有組合結果
	 */
	public static <T> Set<List<T>> combinations(final T[] ts){
		// The lists are kept in a HashSet, so equal lists built from repeated values are stored
		// only once. All sizes from 1 to ts.length are collected.
		Set<List<T>> allCombinations = new HashSet<List<T>>();
		for (int i = 1; i <= ts.length; i++) {
			allCombinations.addAll(combinations(ts, i));
		}
		return allCombinations;
	}
	
	/**
	 * <h2>數組元素組合（一定長度的元素）</h2>
	 * @param ts 數組
	 * @param length 組合的元素個數
	 * @return 數組中元素的所有組合結果
	 */
	public static <T> Set<List<T>> combinations(final T[] ts, final int length){
		if (length <= 0) {
			obnotorLogger.error(ObnotorException.detailMessage("元素組合數量小于允許的最小容量", String.valueOf(length)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("元素組合數量小于允許的最小容量", String.valueOf(length)));
		}
		if (length > ts.length) {
			obnotorLogger.error(ObnotorException.detailMessage("元素組合數量大于允許的最大容量", String.valueOf(length)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("元素組合數量大于允許的最大容量", String.valueOf(length)));
		}
		Set<List<T>> allCombinations = new HashSet<List<T>>();
		List<T> initialCombination = new ArrayList<T>();
		List<T> dataList = ArrayUtils.toList(ts);
		combination(allCombinations, dataList, initialCombination, length);
		return allCombinations;
	}
		
	/**
	 * <h2>數組元素組合</h2>
	 * @param allCombinations 所有組合結果
	 * @param dataList 單一組合元素集合
	 * @param initialCombination 單一組合元素集
	 * @param length 組合的元素個數
	 */
	private static <T> void combination(final Set<List<T>> allCombinations, 
										final List<T> dataList, 
										final List<T> initialCombination,
										final int length){
		if (length == 1) {
			for (int i = 0; i < dataList.size(); i++) {
				List<T> newCombination = new ArrayList<T>(initialCombination);
				newCombination.add(dataList.get(i));
				allCombinations.add(newCombination);
			}
			return;
		}
		for (int i = 0; i < dataList.size(); i++) {
			List<T> newCombination = new ArrayList<T>(initialCombination);
			List<T> newData = new ArrayList<T>(dataList);
			newCombination.add(dataList.get(i));
			// Every element up to and including the one just picked is removed, so later picks
			// come only from elements that follow it. This yields each subset once, in array
			// order. remove(Object) drops the first equal element, so values that repeat in the
			// array shrink the pool by value rather than by position.
			for (int j = 0; j <= i; j++) {
				newData.remove(dataList.get(j));
			}
			combination(allCombinations, newData, newCombination, (length - 1));
		}
	}
		
	/**
	 * <h2>數組元素排序</h2>
	 * @param ts 數組
	 * @return 排序結果
	 */
	public static <T> Set<T[]> sort(final T[] ts){
		// Arrays in a HashSet are compared by identity, so repeated input values produce
		// permutations that look the same but are stored as separate entries. A set with n
		// distinct values holds n! arrays.
		Set<T[]> tsSet = new HashSet<T[]>();
		List<T> prefix = new ArrayList<T>();
		return sort(tsSet, prefix, ts);
	}
		
	/**
	 * <h2>數組元素排序</h2>
	 * @param tsSet 所有排序結果
	 * @param prefix 單一排序結果元素序列
	 * @param ts 待排序數組
	 * @return 排序結果
	 */
	private static <T> Set<T[]> sort(final Set<T[]> tsSet, 
									 final List<T> prefix, 
									 final T[] ts){
		// When one element is left, the finished permutation is stored. The loop below then still
		// recurses once with an empty array, which adds nothing. An empty input returns an empty
		// set.
		if (ts.length == 1) {
			List<T> nList = new ArrayList<T>();
			nList.addAll(prefix);
			nList.add(ts[0]);
            @SuppressWarnings("unchecked")
			T[] nTs = (T[]) Array.newInstance(ts.getClass().getComponentType(), ts.length);
            tsSet.add(nList.toArray(nTs));
		}
		for (int i = 0; i < ts.length; i++) {
			List<T> nList = new ArrayList<T>();
			nList.addAll(prefix);
			nList.add(ts[i]);
			sort(tsSet, nList, copy(ts, i));
		}
		return tsSet;
	}
		
	/**
	 * <h2>將原數組剔除指定下標元素後拷貝出的新數組</h2>
	 * @param ts 原數組
	 * @param index 指定下標
	 * @return 新數組
	 */
	private static <T> T[] copy(final T[] ts, final int index){
		@SuppressWarnings("unchecked")
		T[] target = (T[]) Array.newInstance(ts.getClass().getComponentType(), (ts.length - 1));
		// The second copy shifts the tail left by one. With length 4 and index 1, slot 0 is copied
		// first, and then slots 2 and 3 move into slots 1 and 2.
		System.arraycopy(ts, 0, target, 0, index);
        System.arraycopy(ts, (index + 1), target, index, (ts.length - index - 1));
		return target;
	}
		
	/**
	 * <h2>字符串排序</h2>
	 * @param chars 待排序字符數組
	 * @return 排序結果
	 */
	public static Set<String> sort(final char[] chars){
		// The results are Strings, so equal permutations are merged; for example, "aab" gives 3
		// entries, not 6.
		Set<String> strSet = new HashSet<String>();
		String prefix = "";
		return sort(strSet, prefix, chars);
	}
		
	/**
	 * <h2>字符串排序</h2>
	 * @param strSet 所有排序結果
	 * @param prefix 單一排序結果前綴
	 * @param chars 待排序字符數組
	 * @return 排序結果
	 */
	private static Set<String> sort(final Set<String> strSet, final String prefix, final char[] chars){
		if (chars.length == 1) {
			strSet.add(prefix + chars[0]);
		}
		for (int i = 0; i < chars.length; i++) {
			sort(strSet, (prefix + chars[i]), copy(chars, i));
		}
		return strSet;
	}
		
	/**
	 * <h2>將原字符數組剔除指定下標元素後拷貝出的新數組</h2>
	 * @param chars 原字符數組
	 * @param index 指定下標
	 * @return 新數組
	 */
	private static char[] copy(final char[] chars, final int index){
		char[] target = new char[chars.length - 1];
		System.arraycopy(chars, 0, target, 0, index);
        System.arraycopy(chars, index + 1, target, index, chars.length - index - 1);
		return target;
	}
	
	/**
	 * <h2>輾轉相除法(歐幾里得法)求最小公倍數</h2>
	 * @param m 操作數
	 * @param n 操作數
	 * @return 最小公倍數
	 */
	public static int minCommonMultiple(final int m, final int n){
		int nm = m;
		int nn = n;
		if (nm <= 0) {
			obnotorLogger.error(ObnotorException.detailMessage("求最小公倍數的數位必須為正整數", String.valueOf(nm)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("求最小公倍數的數位必須為正整數", String.valueOf(nm)));
		}
		if (nn <= 0) {
			obnotorLogger.error(ObnotorException.detailMessage("求最小公倍數的數位必須為正整數", String.valueOf(nn)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("求最小公倍數的數位必須為正整數", String.valueOf(nn)));
		}
        int r, s = nm, t = nn;
        // Swapping puts the larger value in nm, so the first remainder step divides the larger
        // value by the smaller.
        if (nm < nn) {
        	r = nm;
        	nm = nn;
        	nn = r;
        }
        r = nm;
        // When the loop ends, nm holds the greatest common divisor. For 4 and 6 the divisor is 2,
        // so the result is 4/2*6 = 12. Dividing before multiplying keeps the intermediate within int.
        while (r != 0) {
        	r = nm % nn;
        	nm = nn;
        	nn = r;
        }
        return (s / nm * t);
	}
	
	/**
	 * <h2>輾轉相除法(歐幾里得法)求最大公約數</h2>
	 * @param m 操作數
	 * @param n 操作數
	 * @return 最大公約數
	 */
	public static int maxCommonDivisor(final int m, final int n){
		int nm = m;
		int nn = n;
		if (nm <= 0) {
			obnotorLogger.error(ObnotorException.detailMessage("求最大公約數的數位必須為正整數", String.valueOf(nm)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("求最大公約數的數位必須為正整數", String.valueOf(nm)));
		}
		if (nn <= 0) {
			obnotorLogger.error(ObnotorException.detailMessage("求最大公約數的數位必須為正整數", String.valueOf(nn)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("求最大公約數的數位必須為正整數", String.valueOf(nn)));
		} 
		// The two remainders take turns shrinking until one of them reaches zero, and the other is
		// then the divisor. For 12 and 18: nm becomes 12, nn becomes 6, then nm becomes 0, and 6
		// is returned.
		while ((nm %= nn) != 0) {
			if ((nn %= nm) == 0) {
				return nm;
			}
		}
		return nn;
	}
	
	/**
	 * <h2>最小公倍數</h2>
	 * @param m 操作數
	 * @param ns 操作數集合
	 * @return 結果
	 */
	public static int minCommonMultiple(final int m, final int... ns){
		if (m <= 0) {
			obnotorLogger.error(ObnotorException.detailMessage("求最小公倍數的數位必須為正整數", String.valueOf(m)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("求最小公倍數的數位必須為正整數", String.valueOf(m)));
		}
		int nsCount = ns.length;
		// With no further operands, m itself is the result.
		if (nsCount == 0) {
			return m;
		}
		for (int n : ns) {
			if (n <= 0) {
				obnotorLogger.error(ObnotorException.detailMessage("求最小公倍數的數位必須為正整數", String.valueOf(n)));
				throw new IllegalArgumentException(ObnotorException.detailMessage("求最小公倍數的數位必須為正整數", String.valueOf(n)));
			}
		}
		// m and ns are joined into one array so that every check treats all operands the same way.
		int[] numArr = new int[nsCount + 1];
		numArr[0] = m;
		System.arraycopy(ns, 0, numArr, 1, nsCount);
		int maxNum = maxInt(numArr);
		int x = 1;
		int isCommonMultiple;
		int multiple;
		int numCount = numArr.length;
		// Multiples of the largest value are tried in turn until every number divides one of them.
		// For 4 and 6, 6 fails and 12 is returned.
		do {
			isCommonMultiple = 0;
			multiple = (maxNum * x++);
			for (int num : numArr) {
				if(multiple % num == 0){
					isCommonMultiple++;
				}
			}
		} while(isCommonMultiple != numCount);
		return multiple;
	}
	
	/**
	 * <h2>最大公約數</h2>
	 * @param m 操作數
	 * @param ns 操作數集合
	 * @return 結果
	 */
	public static int maxCommonDivisor(final int m, final int... ns){
		if (m <= 0) {
			obnotorLogger.error(ObnotorException.detailMessage("求最大公約數的數位必須為正整數", String.valueOf(m)));
			throw new IllegalArgumentException(ObnotorException.detailMessage("求最大公約數的數位必須為正整數", String.valueOf(m)));
		}
		int nsCount = ns.length;
		if (nsCount == 0) {
			return m;
		}
		for (int n : ns) {
			if (n <= 0) {
				obnotorLogger.error(ObnotorException.detailMessage("求最大公約數的數位必須為正整數", String.valueOf(n)));
				throw new IllegalArgumentException(ObnotorException.detailMessage("求最大公約數的數位必須為正整數", String.valueOf(n)));
			}
		}
		int[] numArr = new int[nsCount + 1];
		numArr[0] = m;
		System.arraycopy(ns, 0, numArr, 1, nsCount);
		int minNum = minInt(numArr);
		int divisor = minNum;
		int numCount = numArr.length;
		// The count runs down from the smallest value. It always stops by 1, since every number is
		// divisible by 1.
		while(true){
			int isCommonDivisor = 0;
			for (int num : numArr) {
				if(num % divisor == 0){
					isCommonDivisor++;
				}
			}
			if(isCommonDivisor == numCount){
				break;
			}
			divisor--;
		}
		return divisor;
	}
}
