package obnotor.lang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.util.CollectionUtils;
import obnotor.util.SortType;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 集合容器類
 *
 */
public class ObnotorCollection<T> extends Obnotor implements List<T>, Set<T>, Serializable {

	/**
	 * 已序列化類
	 */
	private static final long serialVersionUID = -1162644786407550903L;

	/**
	 * List 與 Set 皆有 spliterator 預設實作, 以容器對象的為準
	 */
	@Override
	public java.util.Spliterator<T> spliterator() {
		return currentCollection.spliterator();
	}
	
	/**
	 * 日誌類
	 */
	private static final ObnotorLogger obnotorLogger = getLogger(ObnotorCollection.class);
	
	/**
	 * 容器對象
	 */
	private Collection<T> currentCollection;
	
	/**
	 * 集合類型
	 */
	private CollectionType collectionType;
	
	/**
	 * 獲取集合類型
	 *
	 * @return	集合類型
	 */
	public CollectionType getCollectionType() {
		return collectionType;
	}

	
	/**
	 * 創建新的集合對象
	 *
	 * @return	新建的集合對象
	 */
	public ObnotorCollection<T> createEmptyCollection() {
		return new ObnotorCollection<T>(collectionType);
	}
	
	
	/**
	 * 無參構造方法
	 */
	public ObnotorCollection() {
		collectionType = CollectionType.ARRAY_LIST;
		currentCollection = new ArrayList<>();
	}

	
	/**
	 * 構造方法
	 *
	 * @param collectionType	集合類型
	 */
	public ObnotorCollection(final CollectionType collectionType) {
		switch (collectionType) {
			case VECTOR:
				this.collectionType = CollectionType.VECTOR;
				currentCollection = new Vector<>();
				break;
			case ARRAY_LIST:
				this.collectionType = CollectionType.ARRAY_LIST;
				currentCollection = new ArrayList<>();
				break;
			case LINKED_LIST:
				this.collectionType = CollectionType.LINKED_LIST;
				currentCollection = new LinkedList<>();
				break;
			case HASHSET:
				this.collectionType = CollectionType.HASHSET;
				currentCollection = new HashSet<>();
				break;
			case LINKED_HASHSET:
				this.collectionType = CollectionType.LINKED_HASHSET;
				currentCollection = new LinkedHashSet<>();
				break;
			case TREE_SET:
				this.collectionType = CollectionType.TREE_SET;
				currentCollection = new TreeSet<>();
				break;
			// Every constant is handled above. A null collectionType throws NullPointerException
			// at the switch rather than reaching this branch.
			default:
				this.collectionType = CollectionType.ARRAY_LIST;
				currentCollection = new ArrayList<>();
				break;
		}
	}

	
	/**
	 * 匹配集合類型
	 *
	 * @param c			集合
	 * @return			集合
	 */
	public static <E> ObnotorCollection<E> parseObnotorCollection(final Collection<E> c) {
		// Only the exact runtime classes listed in CollectionType are accepted. Anything else is
		// logged and rejected with IllegalArgumentException. A null c throws NullPointerException
		// here.
		final CollectionType collectionType = CollectionType.matchByClass(c.getClass());
		if(isNull(collectionType)) {
			obnotorLogger.error(ObnotorException.detailMessage("不支持的集合類型", c.getClass().getName()));
			throw new IllegalArgumentException(ObnotorException.detailMessage("不支持的集合類型", c.getClass().getName()));
		}
		final ObnotorCollection<E> sc = new ObnotorCollection<E>(collectionType);
		sc.addAll(c);
		return sc;
	}

	
	/**
	 * 匹配集合類型
	 *
	 * @param e			數組
	 * @return			集合
	 */
	public static <E> ObnotorCollection<E> parseObnotorCollection(final E[] e) {
		final ObnotorCollection<E> sc = new ObnotorCollection<E>(CollectionType.ARRAY_LIST);
		for(final E ex : e) {
			// Elements are added in array order, and nulls are kept. A null array throws
			// NullPointerException.
			sc.currentCollection.add(ex);;
		}
		return sc;
	}
	
	
	/**
	 * 獲取當前集合對象
	 *
	 * @return	集合對象
	 */
	public Collection<T> parseCollection() {
		return currentCollection;
	}
	
	
	/**
	 * 於指定索引值插入集合元素 <br>
	 * 指定索引值若超出集合範圍則不插入
	 *
	 * @param index		索引值
	 * @param t			元素
	 */
	@Override
	public void add(final int index, final T t) {
		final ObnotorCollection<T> c = createEmptyCollection();
		int currentIndex = 0;
		for (final T tx : currentCollection) {
			// The new element goes in front of the element currently at index; an index of size()
			// appends it after the loop. If index is negative or above size(), nothing is inserted.
			// The container is rebuilt with the same CollectionType, so set types also drop
			// duplicates.
			if(currentIndex++ == index) {
				c.add(t);
			}
			c.add(tx);
		}
		if(currentIndex == index) {
			c.add(t);
		}
		// The rebuilt container replaces the backing one. Iterators or collections obtained
		// earlier from parseCollection() still refer to the old container.
		currentCollection = c.currentCollection;
	}
	
	
	/**
	 * 增加集合內容 <br>
	 * 
	 * @param t			內容
	 * @return			增加是否成功
	 */
	@Override
	public boolean add(final T t) {
		return currentCollection.add(t);
	}
	

	/**
	 * 增加集合內容 <br>
	 * 
	 * @param Collection c			集合
	 * @return						是否添加成功
	 */
	@Override
	public boolean addAll(final Collection<? extends T> c) {
		return currentCollection.addAll(c);
	}

	
	/**
	 * 指定索引值添加集合元素 <br>
	 * 若指定索引值超出集合範圍則不添加
	 *
	 * @param index		索引值
	 * @param c			集合
	 * @return			若添加成功返回true 否則返回false
	 */
	@Override
	public boolean addAll(final int index, final Collection<? extends T> c) {
		final ObnotorCollection<T> sc = createEmptyCollection();
		int currentIndex = 0;
		for (final T t : currentCollection) {
			if(currentIndex++ == index) {
				for(final T tx : c) {
					sc.add(tx);
				}
			}
			sc.add(t);
		}
		// Success means the size grew by exactly c.size(). If index is never reached, or a set
		// type drops duplicates, the sizes differ and the original contents are kept unchanged.
		// Example: size 3, c of 2, index 1 gives 5 == 3 + 2, so true. Index 3 gives 3 != 5, so
		// false.
		final boolean success = sc.size() == (size() + c.size());
		if(success) {
			currentCollection = sc.currentCollection;
		}
		return success;
	}

	
	/**
	 * 增加集合內容 <br>
	 * 
	 * @param Array t		內容
	 * @return				是否添加成功
	 */
	public boolean addAll(final T[] t) {
		final ObnotorCollection<T> sc = createEmptyCollection();
		sc.addAll(this);
		for(final T tx : t) {
			sc.add(tx);
		}
		// In set types, any array item already present or repeated makes the sizes differ. The
		// whole addition is then discarded, not only the duplicates.
		final boolean success = sc.size() == (size() + t.length);
		if(success) {
			currentCollection = sc.currentCollection;
		}
		return success;
	}
	
	
	/**
	 * 派送複製集合內容至指定的索引位置
	 *
	 * @param index		索引位置
	 * @param t			內容
	 * @return			是否添加成功
	 */
	public boolean addAll(final int index, final T[] t) {
		final ObnotorCollection<T> c = createEmptyCollection();
		int currentIndex = 0;
		for (final T tx : currentCollection) {
			if(currentIndex++ == index) {
				for(final T tx2 : t) {
					c.add(tx2);
				}
			}
			c.add(tx);
		}
		// Same rule as above: the array is inserted before index only if index is below size() and
		// no element is lost to set deduplication. Otherwise nothing changes.
		final boolean success = c.size() == (size() + t.length);
		if(success) {
			currentCollection = c.currentCollection;
		}
		return success;
	}


	/**
	 * 清空集合
	 */
	@Override
	public void clear() {
		currentCollection.clear();
	}


	/**
	 * 複製集合內容至新類
	 *
	 * @return			複製後的集合
	 */
	@Override
	public ObnotorCollection<T> clone() {
		final ObnotorCollection<T> sc = createEmptyCollection();
		sc.addAll(currentCollection);
		return sc;
	}

	
	/**
	 * 集合中是否包含了指定元素
	 *
	 * @param obj		比對的對象
	 * @return			是否包含
	 */
	@Override
	public boolean contains(final Object obj) {
		return currentCollection.contains(obj);
	}

	
	/**
	 * 獲取集合元素
	 *
	 * @param index		索引值
	 * @return			元素內容
	 */
	@Override
	public T get(final int index) {
		// Access walks the iterator, so each call costs up to index steps. For set types the index
		// follows the set's iteration order.
		if(index >= 0 && index < currentCollection.size()) {
			int currentIndex = 0;
			for(final T t : currentCollection) {
				if(currentIndex++ == index) {
					return t;
				}
			}
		}else {
			// Negative or too-large indexes are logged before the exception is thrown.
			obnotorLogger.error(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
			throw new IndexOutOfBoundsException(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
		}
		return null;
	}
	
	
	/**
	 * 集合是否為空
	 * 
	 * @return	是否為空
	 */
	@Override
	public boolean isEmpty() {
		return currentCollection.isEmpty();
	}


	/**
	 * 刪除指定序列號的集合
	 *
	 * @param index		索引值
	 * @return			被刪除的集合元素
	 */
	@Override
	public T remove(final int index) {
		if(index < 0 || index >= currentCollection.size()) {
			obnotorLogger.error(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
			// The index is checked before rebuilding, so an invalid call leaves the contents
			// untouched.
			throw new IndexOutOfBoundsException(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
		}
		final ObnotorCollection<T> sc = createEmptyCollection();
		int currentIndex = 0;
		T removedT = null;
		for(final T t : currentCollection) {
			if(currentIndex++ != index) {
				sc.add(t);
			}else {
				removedT = t;
			}
		}
		currentCollection = sc.currentCollection;
		return removedT;
	}
	
	
	/**
	 * 刪除指定集合元素
	 *
	 * @param obj		待準備刪除的對象
	 * @return			刪除是否成功
	 */
	@Override
	public boolean remove(final Object obj) {
		return currentCollection.remove(obj);
	}
	
	
	/**
	 * 刪除集合中所有與指定對象相等的元素
	 *
	 * @param obj		待刪除的對象
	 * @return			刪除是否成功
	 */
	public boolean removeAll(final Object obj) {
		final ObnotorCollection<T> sc = createEmptyCollection();
		int findCount = 0;
		for (final T t : currentCollection) {
			// A null obj is matched by identity against null elements. Non-null elements never
			// match a null obj.
			if(obj == t || (obj != null && obj.equals(t))) {
				findCount++;
			}else {
				sc.add(t);
			}
		}
		// sc holds only the non-matching elements, so in list types this is true even when nothing
		// matched.
		final boolean success = sc.size() == (size() - findCount);
		if(success) {
			currentCollection = sc.currentCollection;
		}
		return success;
	}

	/**
	 * 刪除集合中某區間的元素 <br>
	 * 此方法若區間範圍設定不正確將產生例外
	 *
	 * @param start			開始索引值
	 * @param end			結束索引值
	 */
	protected void removeRange(final int start, final int end) {
		// Unlike subCollection, end is inclusive and must be below size(). Example: with size 5,
		// (1, 3) removes indexes 1, 2 and 3, while end 4 is rejected. An end of 0 is also
		// rejected.
		if(start < 0 || end <= 0 || start >= currentCollection.size() || end >= currentCollection.size()) {
			obnotorLogger.error(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(start), String.valueOf(end)));
			throw new IndexOutOfBoundsException(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(start), String.valueOf(end)));
		}
		final ObnotorCollection<T> sc = createEmptyCollection();
		int currentIndex = 0;
		for(final T t : currentCollection) {
			if(currentIndex < start || currentIndex > end) {
				sc.add(t);
			}
			currentIndex ++;
		}
		currentCollection = sc.currentCollection;
	}

	
	/**
	 * 取代集合元素 <br>
	 *
	 * @param index		索引值
	 * @return			t 	元素
	 */
	@Override
	public T set(final int index, final T e) {
		// This returns the element replaced. An index outside the range leaves the contents as
		// they were and returns null, but the container is still rebuilt.
		final ObnotorCollection<T> c = createEmptyCollection();
		int currentIndex = 0;
		T replaced = null;
		for (final T t : currentCollection) {
			if(currentIndex++ == index) {
				replaced = t;
				c.add(e);
			}else {
				c.add(t);
			}
		}
		currentCollection = c.currentCollection;
		return replaced;
	}
	
	
	/**
	 * 獲取集合元素數量
	 *
	 * @return                           集合元素數量
	 */
	@Override
	public int size() {
		return currentCollection.size();
	}

	
	/**
	 * 合併另一個集合
	 *
	 * @param c         集合
	 */
	public void append(final ObnotorCollection<T> c) {
		addAll(c);
	}

	
	/**
	 * 陣列轉集合
	 *
	 * @param 泛型陣列	泛型陣列
	 * @return			ObnotorCollection	陣列
	 * @exception      NullPointerException      泛型陣列為空
	 */
	public static <T> ObnotorCollection<T> fromArray(final T[] t) {
		return parseObnotorCollection(t);
	}

	
	/**
	 * 集合轉Map
	 *
	 * @param c		鍵值對集合
	 * @return			Map泛型
	 */
	public static <K, V> Map<K, V> toMap(final ObnotorCollection<Map.Entry<K, V>> c) {
		final Map<K, V> m = new HashMap<>();
		// On duplicate keys, a later entry overwrites an earlier one.
		for (final Map.Entry<K, V> e : c.currentCollection) {
			m.put(e.getKey(), e.getValue());
		}
		return m;
	}

	
	/**
	 * Map轉集合
	 *
	 * @param m	Map
	 * @return	集合
	 */
	public static <K, V> ObnotorCollection<Map.Entry<K, V>> fromMap(final Map<K, V> m){
		// The result is always an ARRAY_LIST holding the map's own entry objects in its iteration
		// order.
		final ObnotorCollection<Map.Entry<K, V>> sc = new ObnotorCollection<>();
		final Iterator<Map.Entry<K, V>> it = m.entrySet().iterator();
		while(it.hasNext()) {
			sc.add(it.next());
		}
		return sc;
	}
	
	
	/**
	 * 截取子集合 <br>
	 * 若下標範圍設定不正確將產生例外
	 *
	 * @param startIndex	開始索引值
	 * @param endIndex		結束索引值
	 * @return				子集合
	 */
	public ObnotorCollection<T> subCollection(final int startIndex, int endIndex){
		// endIndex is exclusive and may equal size(). Example: with size 5, (1, 5) yields 4
		// elements. Because each get(i) iterates from the start, copying costs quadratic time.
		if(startIndex < 0 || endIndex <= 0 || startIndex >= currentCollection.size() || endIndex > currentCollection.size()) {
			obnotorLogger.error(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(startIndex), String.valueOf(endIndex)));
			throw new IndexOutOfBoundsException(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(startIndex), String.valueOf(endIndex)));
		}
		final ObnotorCollection<T> subedCollection = createEmptyCollection();
		for (int i = startIndex; i < endIndex; i++) {
			subedCollection.add(get(i));
		}
		return subedCollection;
	}
	
	
	/**
	 * 截取子集合 若下標範圍設定不正確將產生例外
	 *
	 * @param startIndex		開始索引值
	 * @return					子集合
	 * @exception               IndexOutOfBoundsException      索引值超出數組或集合大小範圍
	 */
	public ObnotorCollection<T> subCollectionByStart(final int startIndex){
		return subCollection(startIndex, size());
	}
	
	
	/**
	 * 截取子集合 
	 *
	 * @param endIndex			結束索引值
	 * @return					子集合
	 * @exception               IndexOutOfBoundsException     	索引值超出數組或集合大小範圍
	 */
	public ObnotorCollection<T> subCollectionByEnd(final int endIndex){
		return subCollection(0, endIndex);
	}
	
	
	/**
	 * 使用下標截取集合
	 *
	 * @param fromIndex		開始索引值
	 * @param toIndex		結束索引值
	 * @return				List<T>
	 */
	@Override
	public List<T> subList(final int fromIndex, final int toIndex) {
		// This returns a new copy, not a view. Changes to the result never reach this collection.
		if(currentCollection instanceof List) {
			return subCollection(fromIndex, toIndex);
		}
		obnotorLogger.error(ObnotorException.detailMessage("當前對象不支持使用下標取值", currentCollection.getClass().getName()));
		throw new RuntimeException(ObnotorException.detailMessage("當前對象不支持使用下標取值", currentCollection.getClass().getName()));
	}

	
	/**
	 * 反轉集合字元 ex: ['s','u','n','n','y']轉為['y','n','n','u','s']
	 *
	 * @return		ObnotorCollection	     反轉後的集合
	 */
	public ObnotorCollection<T> reverse() {
		// The result has the same CollectionType. A hash set or tree set therefore reorders the
		// elements again, so the reversal only shows in list types and LINKED_HASHSET.
		final ObnotorCollection<T> reversedCollection = createEmptyCollection();
		for(int i = size() - 1 ; i >= 0 ; i--) {
			reversedCollection.add(get(i));
		}
		return reversedCollection;
	}
	
	
	/**
	 * 查找元素在集合的索引值的位置(若存在多個元素會取第一個) 若找不到則會返回-1
	 *
	 * @param obj        某元素
	 * @return           索引值
	 */
	@Override
	public int indexOf(final Object obj) {
		for(int i = 0 ; i < size() ; i++) {
			// Null elements match only a null obj. Non-null elements match by identity or equals.
			if(get(i) == null) {
				if(obj == null) {
					return i;
				}
			}else if(get(i) == obj || get(i).equals(obj) ) {
				return i;
			}
		}
		return -1;
	}
	
	
	/**
	 * 查找元素在集合的索引值的位置(若存在多個元素會取最後出現的) 若找不到則會返回-1
	 *
	 * @param obj        某元素
	 * @return           索引值
	 */
	@Override
	public int lastIndexOf(final Object obj) {
		for(int i = size() - 1 ; i >= 0 ; i--) {
			if(get(i) == null) {
				if(obj == null) {
					return i;
				}
			}else if(get(i) == obj || get(i).equals(obj) ) {
				return i;
			}
		}
		return -1;
	}

	
	/**
	 * 將集合使用指定的分隔字元轉為字串
	 *
	 * @param splitChar	            分隔字元
	 * @return          String       分隔後的字串
	 */
	public String parseToString(final String splitChar) {
		final StringBuilder result = new StringBuilder();;
		for (final T t : currentCollection) {
			result.append(t).append(splitChar);
		}
		if(result.length() > 0) {
			// This cuts the separator appended after the last element. Example: [a, b] with ","
			// gives "a,b," and then "a,b". An empty collection gives an empty string.
			result.delete(result.length() - splitChar.length() , result.length());
		}
		return result.toString();
	}
	
	
	/**
	 * 將集合使用預設的分隔字元(,)轉為字串
	 *
	 * @return          String       分隔後的字串
	 */
	public String parseToString() {
		return parseToString(",");
	}
	
	
	/**
	 * 是否包含另一個其中的集合
	 *
	 * @param C 集合
	 * @return  boolean   是否包含
	 */
	@Override
	public boolean containsAll(final Collection<?> c) {
		return currentCollection.containsAll(c);
	}
	
	
	/**
	 * 獲取集合迭代器
	 *
	 * @return Iterator 集合迭代器   
	 */
	@Override
	public Iterator<T> iterator() {
		// The iterator belongs to the current backing container. Methods that rebuild it leave
		// this iterator on the old contents.
		return currentCollection.iterator();
	}
	
	
	/**
	 * 獲取集合列表迭代器
	 *
	 * @return ListIterator 集合列表迭代器
	 * @exception            RuntimeException        當前對象不支持迭代器
	 */
	@Override
	public ListIterator<T> listIterator() {
		if(currentCollection instanceof List) {
			// The returned iterator edits the backing list directly. A later rebuild detaches it.
			return ((List<T>)currentCollection).listIterator();
		}
		obnotorLogger.error(ObnotorException.detailMessage("當前對象不支持迭代器", currentCollection.getClass().getName()));
		throw new RuntimeException(ObnotorException.detailMessage("當前對象不支持迭代器", currentCollection.getClass().getName()));
	}

	/**
	 * 獲取集合列表迭代器
	 * 
	 * @param index     索引值
	 * @return ListIterator 集合列表迭代器
	 * @exception          RuntimeException    當前對象不支持迭代器
	 */
	@Override
	public ListIterator<T> listIterator(final int index) {
		if(currentCollection instanceof List) {
			return ((List<T>)currentCollection).listIterator(index);
		}
		obnotorLogger.error(ObnotorException.detailMessage("當前對象不支持迭代器", currentCollection.getClass().getName()));
		throw new RuntimeException(ObnotorException.detailMessage("當前對象不支持迭代器", currentCollection.getClass().getName()));
	}

	/**
	 * 刪除包含指定的集合元素
	 *
	 * @param c			集合
	 * @return			是否刪除成功
	 */
	@Override
	public boolean removeAll(final Collection<?> c) {
		return currentCollection.removeAll(c);
	}
	

	/**
	 * 保留包含指定的集合元素
	 *
	 * @param c			集合
	 * @return			是否保留成功
	 */
	@Override
	public boolean retainAll(final Collection<?> c) {
		return currentCollection.retainAll(c);
	}
	

	/**
	 * 集合轉數組
	 * 
	 * @param t         所轉型為的數組
	 * @return          TArray          轉型後的數組 
	 */
	@Override
	public <T> T[] toArray(final T[] t) {
		return currentCollection.toArray(t);
	}


	/**
	 * 將集合轉為數組
	 *
	 * @return		數組
	 */
	@Override
	public T[] toArray() {
		return CollectionUtils.toArray(currentCollection);
	}

	
	/**
	 * 升序排序 
	 * @return			排序後的集合
	 */
	public ObnotorCollection<T> sort(){
		return sort(SortType.ASC);
	}
	
	
	/**
	 * 集合指定排序(僅支援有實作Comparable方法的對象)
	 *
	 * @param sortType		排序方式
	 * @return				排序後的集合
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ObnotorCollection<T> sort(final SortType sortType){
		if(!isComparable()) {
			obnotorLogger.error(ObnotorException.detailMessage("當前對象內容不支持比較排序", currentCollection.getClass().getName()));
			throw new RuntimeException(ObnotorException.detailMessage("當前對象內容不支持比較排序", currentCollection.getClass().getName()));
		}
		// The sorted result may be a different container. For sets the type is recorded as
		// LINKED_HASHSET, so later rebuilds through createEmptyCollection use an insertion-ordered
		// set and keep the sorted order.
		currentCollection = CollectionUtils.sort((Collection) currentCollection, sortType);
		if(currentCollection instanceof Set) {
			collectionType = CollectionType.LINKED_HASHSET;
		}
		return this;
	}
	
	
	/**
	 * 判斷集合內容是否為可比較的對象(具備Comparable接口的類)
	 *
	 * @return			boolean				 是否可比較
	 */
	public boolean isComparable() {
		return CollectionUtils.isComparable(currentCollection);
	}


	/**
	 * 集合類型列舉
	 *
	 */
	public enum CollectionType{
		VECTOR(Vector.class),
		ARRAY_LIST(ArrayList.class),
		LINKED_LIST(LinkedList.class),
		HASHSET(HashSet.class),
		LINKED_HASHSET(LinkedHashSet.class),
		TREE_SET(TreeSet.class);
		
		/**
		 * 物件型別
		 */
		private final Class<?> typeClass;
		
		/**
		 * 構造方法
		 * @param typeClass	物件型別
		 */
		CollectionType(Class<?> typeClass){
			this.typeClass = typeClass;
		}
		
		/**
		 * 獲取物件型別
		 * @return	Class<?>	物件型別
		 */
		Class<?> getTypeClass(){
			return this.typeClass;
		}
		
		/**
		 * 根據Class配對列舉集合類型
		 * @param	cls	待匹配的Class
		 * @return	CollectionType	匹配到的列舉集合類型
		 */
		public static CollectionType matchByClass(final Class<?> cls) {
			for(final CollectionType collectionType : CollectionType.values()) {
				// The class must match exactly. A subclass or any other Collection class yields
				// null.
				if(collectionType.getTypeClass() == cls) {
					return collectionType;
				}
			}
			return null;
		}
	}
}
