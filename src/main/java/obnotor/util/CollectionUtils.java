package obnotor.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import obnotor.DataParser;
import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * Title: 集合工具類<br>
 * Description: 集合工具類<br>
 *
 */
public class CollectionUtils {

	/**
	 * 獲取日誌打印對象
	 */
	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(CollectionUtils.class);

	/**
	 * 獲取集合泛型
	 * @param collection java.util.Collection集合子類對象
	 * @return 集合泛型
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<?> getGenericType( Collection<T> collection ) {
		// Returns the class of the first non-null element rather than the declared type argument;
		// for a list holding an Integer then a Long this gives Integer.
		for ( T t : collection ) {
			if( Obnotor.isNull( t ) ) {
				continue;
			} else {
				return t.getClass();
			}
		}
		// Reached for an empty collection or one holding only nulls.
		return null;
	}

	/**
	 * 將集合對象轉為數組對象
	 * @param collection 集合參數
	 * @return 數組
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray( Collection<T> collection ) {
		if( Obnotor.isNull( collection ) ) {
			obnotorLogger.debug( "當前操作的對象爲空" );
			return null;
		}
		Class<?> clazz = getGenericType( collection );
		// An empty or all-null collection has no element to take a type from, so no array can be
		// built and this throws instead of returning an empty array.
		if( clazz == null ) {
			obnotorLogger.error( "試圖構造一個新的數組對象失敗" );
			throw new RuntimeException( "試圖構造一個新的數組對象失敗" );
		}
		// The array's runtime type is widened from the first non-null element's class to the
		// nearest superclass that every non-null element is an instance of.
		for( T t : collection ) {
			clazz = commonType( clazz, t );
		}
		Object[] ts = ( Object[] ) Array.newInstance( clazz, collection.size() );
		int i = 0;
		for(T t : collection) {
			ts[ i ++ ] = t;
		}
		return ( T[] ) ts;
	}

	/**
	 * 取得type與o的類別共同的最近父類別；o爲空時即爲type，type爲空時即爲o的類別
	 */
	static Class<?> commonType( Class<?> type, Object o ) {
		if( o == null ) {
			return type;
		}
		Class<?> c = ( type == null ) ? o.getClass() : type;
		while( !c.isInstance( o ) ) {
			c = c.getSuperclass();
		}
		return c;
	}

	/**
	 * 將集合轉换爲hash集合
	 * @param list 指定集合
	 * @param set 用于容納轉換之後的hash集合引用
	 * @return 轉型成功的hash集合引用
	 */
	public static <T> Set<T> toSet( List<T> list, Set<T> set ) {
		if( Obnotor.isNull( list ) || Obnotor.isNull( set ) ) {
			obnotorLogger.debug( "當前操作的對象爲空" );
			return null;
		}
		// The caller's set is emptied first, so its earlier contents are lost and only the list's
		// elements remain.
		set.clear();
		for(T t : list) {
			set.add( t );
		}
		return set;
	}

	/**
	 * 將集合轉换爲hash集合
	 * @param list 指定集合
	 * @return 轉型成功的hash集合引用
	 */
	public static <T> Set<T> toSet( List<T> list ) {
		if( Obnotor.isNull( list ) ) {
			obnotorLogger.debug( "當前操作的對象爲空" );
			return null;
		}
		// A LinkedHashSet keeps the list's order while dropping duplicates, so [b, a, b] becomes
		// [b, a].
		return toSet( list, new LinkedHashSet<T>() );
	}

	/**
	 * 將指定的Set對象轉換爲List對象
	 * @param set 指定轉換的Set對象
	 * @param list 將Set對象轉換爲List對象用于容納轉換之後的數據
	 * @return 轉换成功的List對象
	 */
	public static <T> List<T> toList( Set<T> set, List<T> list ) {
		if( Obnotor.isNull( set ) || Obnotor.isNull( list ) ) {
			obnotorLogger.debug( "當前操作的對象爲空" );
			return null;
		}
		// The caller's list is emptied first, so the result holds only the set's elements, in the
		// set's iteration order.
		list.clear();
		for( T t : set ) { list.add( t ); }
		return list;
	}

	/**
	 * 將指定的Set對象轉換爲List對象
	 * @param set 指定轉換的Set對象
	 * @return 轉换成功的List對象
	 */
	public static <T> List<T> toList( Set<T> set ) {
		if( Obnotor.isNull( set ) ) {
			obnotorLogger.debug( "當前操作的對象爲空" );
			return null;
		}
		return toList( set, new ArrayList<T>() );
	}

	/**
	 * 截取集合
	 * @param list 指定list集合
	 * @param startIndex 截取list集合的起始位置
	 * @param endIndex 截取list集合的結束位置
	 * @return 從list集合的startIndex位置開始到endIndex位置截取的子集合
	 */
	public static <T> List<T> subList( List<T> list, int startIndex, int endIndex ) {
		// endIndex is exclusive and may equal size; startIndex greater than endIndex is not
		// rejected and just yields an empty list.
		if( startIndex < 0 || endIndex > list.size() ) {
			StringBuilder errorMsg = new StringBuilder();
			if( startIndex < 0 ) {
				errorMsg.append( new StringBuilder( "startIndex: " ).append( startIndex ).toString() );
			}
			if( endIndex > list.size() ) {
				if( errorMsg.length() > 0 ) {
					errorMsg.append( " " );
				}
				errorMsg.append( new StringBuilder( "endIndex: " ).append( endIndex ).toString() );
			}
			obnotorLogger.error( ObnotorException.detailMessage( "索引值超出數組或集合大小範圍", errorMsg ) );
			throw new IndexOutOfBoundsException( ObnotorException.detailMessage( "索引值超出數組或集合大小範圍", errorMsg ) );
		}
		// Builds a new list instead of a view, so later changes to the source do not show through.
		List<T> subedList = new ArrayList<T>();
		for ( int i = startIndex ; i < endIndex ; i++ ) {
			subedList.add( list.get( i ) );
		}
		return subedList;
	}

	/**
	 * 截取子集合
	 * @param list 指定list集合
	 * @param startIndex 截取子集合的起始位置
	 * @return 從list集合的startIndex位置開始截取的子集合
	 */
	public static <T> List<T> subListByStart( List<T> list, int startIndex ) {
		return subList( list, startIndex, list.size() );
	}

	/**
	 * 截取子集合
	 * @param list 指定list集合
	 * @param endIndex 截取集合的結束位置
	 * @return 從list集合的0位置開始到endIndex位置截取的子集合
	 */
	public static <T> List<T> subListByEnd( List<T> list, int endIndex ) {
		return subList( list, 0, endIndex );
	}

	/**
	 * 將一個集合倒置
	 * @param list 指定集合對象
	 * @return 倒置後的集合
	 */
	public static <T> List<T> reverse( List<T> list ) {
		List<T> reversedList = new ArrayList<T>();
		for(int i = list.size() - 1; i >= 0; i--) {
			reversedList.add( list.get( i ) );
		}
		return reversedList;
	}

	/***
	 * 獲取一個對象在集合中的索引
	 * @param list 指定集合對象
	 * @param object 要查找的對象
	 * @return 對象處在集合中的索引
	 */
	public static <T> int indexOf( List<T> list, T object ) {
		for(int i = 0; i < list.size(); i++) {
			if( list.get( i ) == null ) {
				if( object == null ) {
					return i;
				}
			} else if( list.get( i ) == object || list.get( i ).equals( object ) ) {
				return i;
			}
		}
		return -1;
	}

	/***
	 * 獲取一個對象在集合中的索引，搜索重點會放到集合的末端
	 * @param list 指定集合對象
	 * @param object 要查找的對象
	 * @return 對象處在集合中的索引
	 */
	public static <T> int lastIndexOf( List<T> list, T object ) {
		for(int i = list.size() - 1; i >= 0; i--) {
			if( list.get( i ) == null ) {
				if( object == null ) {
					return i;
				}
			} else if( list.get( i ) == object || list.get( i ).equals( object ) ) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 取得集合的字符串形式
	 * @param collection 要被處理的集合對象
	 * @param separator 集合各個元素的分隔符
	 * @return 集合的字符串形式
	 */
	public static <T> String toString( Collection<T> collection, String separator ) {
		StringBuilder result = new StringBuilder();
		for( T t : collection ) {
			result.append( t ).append( separator );
		}
		// Only the trailing separator is cut, so an empty collection gives "" and [1, 2] with ","
		// gives "1,2".
		if( result.length() > 0 ) {
			result.delete( result.length() - separator.length(), result.length() );
		}
		return result.toString();
	}

	/**
	 * 取得集合的字符串形式
	 * @param collection 要被處理的集合對象
	 * @return 集合的字符串形式，默認以","作爲各個元素的分隔符
	 */
	public static <T> String toString( Collection<T> collection ) {
		return toString( collection, "," );
	}

	/**
	 * 集合構造時所指定的泛型參數M轉換爲新集合構造時所指定的泛型參数N類型數據
	 * @param collectionM 原始集合數據
	 * @param dataParser 數據轉换方式參數
	 * @return 返回指定泛型參數N的集合數據
	 */
	public static <M, N> Collection<N> parseType( Collection<M> collectionM, final DataParser<M, N> dataParser ) {
		Collection<N> collectionN = null;
		try {
			// The result has the same class as the input, which therefore needs a constructor
			// ClassUtils can invoke.
			collectionN = ( Collection<N> ) ClassUtils.invokeConstructor( collectionM.getClass() );
		} catch( UtilException ex ) {
			obnotorLogger.error( ex.getLocalizedMessage(), ex );
			throw new RuntimeException( "試圖構造一個新的集合對象失敗", ex );
		}
		// Cleared in case the constructor fills the new collection, so the result holds only
		// converted elements.
		if( !collectionN.isEmpty() ) {
			collectionN.clear();
		}
		for(M m : collectionM) {
			collectionN.add( dataParser.doParse( m ) );
		}
		return collectionN;
	}

	/**
	 * 集合構造時所指定的泛型參數M轉換爲新集合構造時所指定的泛型参数N类型数据
	 * @param collectionM 原始集合數據
	 * @param dataParser 數據轉换方式參數
	 * @return 返回指定泛型參數N的集合數據
	 */
	public static <M, N> Collection<N[]> parseArrayType( Collection<M[]> collectionM, final DataParser<M, N> dataParser ) {
		Collection<N[]> collectionN = null;
		try {
			collectionN = ( Collection<N[]> ) ClassUtils.invokeConstructor( collectionM.getClass() );
		} catch( UtilException ex ) {
			obnotorLogger.error( ex.getLocalizedMessage(), ex );
			throw new RuntimeException( "試圖構造一個新的集合對象失敗", ex );
		}
		if( !collectionN.isEmpty() ) {
			collectionN.clear();
		}
		for(M[] ms : collectionM) {
			// A null array element stays null in the result instead of being converted.
			N[] ns = ( Obnotor.isNull( ms ) ? null : ArrayUtils.parseType( ms, new DataParser<M, N>() {

				@Override
				public N doParse( M m ) {
					return dataParser.doParse( m );
				}

			} ) );
			collectionN.add( ns );
		}
		return collectionN;
	}

	/**
	 * 對集合的元素進行升序排序
	 * @param collection 被排序的集合對象
	 * @return 排好序的集合對象
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Comparable<T>> Collection<T> sort( Collection<T> collection ) {
		return sort( collection, SortType.ASC );
	}

	/**
	 * 對集合的元素進行排序
	 * @param collection 被排序的集合對象
	 * @param sortType 排序類型參數
	 * @return 排好序的集合對象
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Comparable<T>> Collection<T> sort( Collection<T> collection, SortType sortType ) {
		// toArray throws on an empty or all-null collection, so sorting those fails rather than
		// returning an empty result.
		T[] ts = toArray( collection );
		ArrayUtils.sort( ts, sortType );
		Collection<T> nCollection = null;
		// Sets get a LinkedHashSet so the sorted order survives; other collections are cloned and
		// cleared to keep their own type.
		if( collection instanceof Set ) {
			nCollection = new LinkedHashSet<T>();
		} else {
			nCollection = ( Collection<T> ) Obnotor.clone( collection );
			nCollection.clear();
		}
		for( T t : ts ) { nCollection.add( t ); }
		return nCollection;
	}

	/**
	 * 判斷集合的元素
	 * @param collection 集合對象
	 * @return 集合中包含繼承Comparable泛型的對象，則返回true；否則，返回false
	 */
	@SuppressWarnings("unchecked")
	public static <T> boolean isComparable( Collection<T> collection ) {
		for(T t : collection) {
			// True as soon as any non-null element is Comparable; it does not check every element.
			if( t == null || !( t instanceof Comparable<?> ) ) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * 集合的分組處理
	 * @param originList 原集合
	 * @param groupSize 分組後每組的數據量
	 * @return 根據分組數據量groupSize從原集合originList中獲取到的新集合
	 */
	public static <T> List<T>[] subGroupByGroupSize( List<T> originList, int groupSize ) {
		int totalSize = originList.size();
		// The compareTo term adds one when there is a remainder, giving a ceiling division: 10
		// items in groups of 3 gives 3 + 1 = 4 groups. A groupSize of 0 throws
		// ArithmeticException.
		int groupCount = totalSize / groupSize + Integer.valueOf( totalSize % groupSize ).compareTo( 0 );
		return subGroup( originList, groupCount, groupSize );
	}

	/**
	 * 集合的分組處理
	 * @param originList 原集合
	 * @param groupCount 分組後原集合被分組的數量
	 * @return 根據分組數量groupCount從原集合originList中獲取到的新集合
	 */
	public static <T> List<T>[] subGroupByGroupCount( List<T> originList, int groupCount ) {
		int totalSize = originList.size();
		// Same ceiling rule for the size: 10 items in 4 groups gives size 2 + 1 = 3, so the groups
		// hold 3, 3, 3 and 1.
		int groupSize = totalSize / groupCount + Integer.valueOf( totalSize % groupCount ).compareTo( 0 );
		return subGroup( originList, groupCount, groupSize );
	}

	/**
	 * 集合的分組處理
	 * @param originList 原集合
	 * @param groupCount 分組後原集合被分組的數量
	 * @param groupSize 分組後每組的數據量
	 * @return 根據分組數量groupCount從原集合originList中獲取到的新集合
	 */
	@SuppressWarnings("unchecked")
	private static <T> List<T>[] subGroup( List<T> originList, int groupCount, int groupSize ) {
		// With a rounded-up group size, trailing groups may be empty: 10 items in 6 groups uses
		// size 2, so the sixth group is empty.
		List<T>[] listArray = new List[ groupCount ];
		for ( int i = 0 ; i < groupCount ; i ++ ) {
			int startIndex = groupSize * i;
			int endIndex = startIndex + groupSize;
			// The last group is clamped to the list end, so it may be shorter than groupSize.
			endIndex = ( endIndex >= originList.size() ? originList.size() : endIndex );
			List<T> subList = new ArrayList<T>();
			for ( int j = startIndex ; j < endIndex ; j ++ ) {
				subList.add( originList.get( j ) );
			}
			listArray[ i ] = subList;
		}
		return listArray;
	}

	/**
	 * 按照分組數據量groupSize對數字start~end之間的數據進行分組處理
	 * @param startNumber 要被分組的起始數字
	 * @param endNumber 要被分組的結束數字
	 * @param groupSize 分組後每組數據被分配的數字個數
	 * @return 分組處理之後的數字List集合
	 */
	public static List<Integer>[] groupNumberByGroupSize( int startNumber, int endNumber, int groupSize ) {
		List<Integer> integerList = new ArrayList<Integer>();
		// The loop runs only while i <= endNumber, so the decreasing step is never taken; a start
		// above the end gives an empty list.
		for ( int i = startNumber ;
				i <= endNumber ; i = startNumber <= endNumber ? i + 1 : i - 1 ) {
			integerList.add( i );
		}
		return subGroupByGroupSize( integerList, groupSize );
	}

	/**
	 * 按照分組數量groupCount對數字start~end之間的數據進行分組處理
	 * @param startNumber 要被分組的起始數字
	 * @param endNumber 要被分組的結束數字
	 * @param groupCount 分組處理之後被分組的數量
	 * @return 分組處理之後的數字List集合
	 */
	public static List<Integer>[] groupNumberByGroupCount( int startNumber, int endNumber, int groupCount ) {
		List<Integer> integerList = new ArrayList<Integer>();
		for ( int i = startNumber ;
				i <= endNumber ; i = startNumber <= endNumber ? i + 1 : i - 1 ) {
			integerList.add( i );
		}
		return subGroupByGroupCount( integerList, groupCount );
	}

	/**
	 * 按照分組數據量groupSize對數字start~end之間的數據進行分組處理
	 * @param startNumber 要被分組的起始數字
	 * @param endNumber 要被分組的結束數字
	 * @param groupSize 分組後每組數據被分配的數字個數
	 * @return 分組處理之後的數字List集合
	 */
	public static List<Long>[] groupNumberByGroupSize( long startNumber, long endNumber, int groupSize ) {
		List<Long> longList = new ArrayList<Long>();
		// With endNumber at Long.MAX_VALUE the increment overflows and the condition never fails.
		for ( long i = startNumber ;
				i <= endNumber ; i = startNumber <= endNumber ? i + 1L : i - 1L ) {
			longList.add( i );
		}
		return subGroupByGroupSize( longList, groupSize );
	}

	/**
	 * 按照分組數量groupCount對數字start~end之間的數據進行分組處理
	 * @param startNumber 要被分組的起始數字
	 * @param endNumber 要被分組的結束數字
	 * @param groupCount 分組處理之後被分組的數量
	 * @return 分組處理之後的數字List集合
	 */
	public static List<Long>[] groupNumberByGroupCount( long startNumber, long endNumber, int groupCount ) {
		List<Long> longList = new ArrayList<Long>();
		for ( long i = startNumber ;
				i <= endNumber ; i = startNumber <= endNumber ? i + 1L : i - 1L ) {
			longList.add( i );
		}
		return subGroupByGroupCount( longList, groupCount );
	}

}
