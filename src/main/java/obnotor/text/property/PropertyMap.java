/*
 * Wraps one result of a property lookup, either a List of dom4j Element nodes or a Map of names to
 * text values, behind readers that branch on the runtime type of the held value. size() is the
 * common guard, and each reader returns null when the wrapper is empty or the index lies outside 0
 * to size()-1. For a List the index selects the element to read; for a Map, getAttribute and
 * getProperty look up by name and use the index only for the range check, while getPropertyElement
 * walks the entries in the map's iteration order. getChildNodes goes down one level by wrapping
 * the matching child elements in a new instance.
 */
package obnotor.text.property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import org.dom4j.Element;

/**
 * 屬性列表物件。
 * 該類維護一個屬性列表物件（元素列表或屬性列表），作為業務層返回資料的載體，以方便在
 * 業務中獲取配置資料，通常用作呼叫PropertyParser.getPropertyMapByPath()方法之後的
 * 返回結果；同時，該類中還包含了若干獲取屬性集合中值的方法。
 * <p>PropertyMap的getProperty()和getAttribute()方法均有兩個重載方法，未指定索引值時，
 * 將預設以列表集合中的第一個元素作為返回結果；用戶也可以指定屬性（或元素）在列表集合中的
 * 索引值，獲取由索引值指定的返回結果。該類通過泛型E來區分所儲存的值的不同型別：
 * <ul style="margin:0px; padding-left:20px">
 * 	<li>List&lt;Element&gt;：元素列表</li>
 * 	<li>Map&lt;String, String&gt;：屬性列表</li>
 * </ul>
 * </p>
 * @see PropertyParser
 */
public class PropertyMap<E> extends Obnotor implements Serializable {

	/**
	 * 序列化版本標識號
	 */
	private static final long serialVersionUID = -5535944621382962838L;
	
	/**
	 * 屬性集合
	 */
	private E e;
	
	protected PropertyMap() { }
	
	/**
	 * Protected, so only this package and subclasses fill the wrapper; getChildNodes uses it to
	 * hold the child list.
	 */
	protected void setProperty(E e) {
		this.e = e;
	}
	
	public E getPropertyCollection() {
		return this.e;
	}
	
	public String getAttribute(String attributeName) {
		return getAttribute(attributeName, 0);
	}
	
	public String getProperty(String propertyName) {
		return getProperty(propertyName, 0);
	}
	
	public Object getPropertyElement() {
		return getPropertyElement(0);
	}
	
	/**
	 * Returns a Map.Entry for map content or the raw list item for list content; an index out of
	 * range is logged and gives null.
	 */
	@SuppressWarnings("unchecked")
	public Object getPropertyElement(int index) {
		if (size() <= 0)
			return null;
		if (index >= size() || index < 0)
			obnotorLogger.warn(
					ObnotorException.detailMessage("索引值超出數組或集合大小範圍",
							String.valueOf(index)));
		else if (e instanceof Map) {
			Map<String, String> map = (Map<String, String>) e;
			Set<Map.Entry<String, String>> set = map.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			Map.Entry<String, String> entry = null;
			// Counts entries during iteration: with three entries and index 1, the second entry
			// the iterator yields is returned, so the position depends on the map's ordering.
			if (it.hasNext()) {
				int i = 0;
				while (it.hasNext()) {
					entry = it.next();
					if (i == index)
						return entry;
					i++;
				}
			}
			return entry;
		} else if (e instanceof List) {
			@SuppressWarnings("rawtypes")
			List list = (List) e;
			return list.get(index);
		} else
			obnotorLogger.error(
					ObnotorException.detailMessage(PropertyException.ILLEAGL_PROPERTYMAP_TYPE_EXCEPTION_INFO,
							String.valueOf(index)));
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public String getAttribute(String attributeName, int index) {
		if (size() <= 0)
			return null;
		if (index >= size() || index < 0)
			obnotorLogger.warn(
					ObnotorException.detailMessage("索引值超出數組或集合大小範圍",
							String.valueOf(index)));
		else if (e instanceof Map) {
			// Map content has no positions, so the attribute is read by name, and the index only
			// had to pass the range check.
			return parserAsText(attributeName);
		} else if (e instanceof List) {
			@SuppressWarnings("rawtypes")
			List list = (List) e;
			// List items are cast to Element; any other item type throws ClassCastException here.
			Element element = (Element) list.get(index);
			return element.attributeValue(attributeName);
		} else
			obnotorLogger.error(
						ObnotorException.detailMessage(PropertyException.ILLEAGL_PROPERTYMAP_TYPE_EXCEPTION_INFO,
								attributeName, String.valueOf(index)));
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public String getProperty(String propertyName, int index) {
		if (this.isEmpty())
			obnotorLogger.debug(
					ObnotorException.detailMessage(PropertyException.EMPTY_PROPERTYMAP_EXCEPTION_INFO,
							propertyName, String.valueOf(index)));
		else if (index >= size() || index < 0)
			obnotorLogger.warn(
					ObnotorException.detailMessage("索引值超出數組或集合大小範圍",
							String.valueOf(index)));
		else if (e instanceof Map) {
			return parserAsText(propertyName);
		} else if (e instanceof List) {
			@SuppressWarnings("rawtypes")
			List list = (List) e;
			Element element = (Element) list.get(index);
			// dom4j elementText gives the text of the first child element with that name, or null
			// when there is no such child.
			return element.elementText(propertyName);
		} else
			obnotorLogger.error(
						ObnotorException.detailMessage(PropertyException.ILLEAGL_PROPERTYMAP_TYPE_EXCEPTION_INFO,
								propertyName, String.valueOf(index)));
		return null;
	}
	
	/**
	 * A null value, or any value that is neither a Map nor a List, counts as size 0, which the
	 * readers treat as empty.
	 */
	public int size() {
		if (e == null)
			return 0;
		if (e instanceof Map) {
			Map<String, String> map = (Map<String, String>) e;
			return map.size();
		} else if (e instanceof List) {
			@SuppressWarnings("rawtypes")
			List list = (List) e;
			return list.size();
		}
		return 0;
	}
	
	/**
	 * 判斷當前物件是否為空
	 * @return boolean
	 */
	public boolean isEmpty() {
		if (this.size() == 0)
			return true;
		return false;
	}
	
	/**
	 * 將物件直接按照屬性表理解
	 * @param paramName
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	private String parserAsText(String paramName) {
		Map<String, String> map = (Map<String, String>) e;
		return map.get(paramName);
	}
	
	/**
	 * 獲取指定索引位置元素屬性列表的目標子節點列表
	 * 
	 * @param childNodeName
	 * @param index
	 * @return PropertyMap<List<Element>>
	 */
	@SuppressWarnings("unchecked")
	public PropertyMap<List<Element>> getChildNodes(String childNodeName, int index) {
		if (e == null) return null;
		PropertyMap<List<Element>> propertyList = null;
		// A map has no child nodes, so this branch leaves the result null.
		if (e instanceof Map) {
			// 屬性表沒有子節點，返回null
		} else if (e instanceof List) {
			@SuppressWarnings("rawtypes")
			List list = (List) e;
			propertyList = new PropertyMap<List<Element>>();
			// An index out of range leaves the new wrapper with null content, so the caller gets a
			// wrapper whose size() is 0 instead of null.
			if (index < list.size() && index >= 0) {
				Element element = (Element) list.get(index);
				@SuppressWarnings("rawtypes")
				List targetList = element.elements(childNodeName);
				// With this null guard, an in-range element that has no matching children yields
				// an empty list of size 0.
				targetList = targetList == null ? new ArrayList() : targetList;
				propertyList.setProperty(targetList);
			}
		} else {
			obnotorLogger.error(
					ObnotorException.detailMessage(PropertyException.ILLEAGL_PROPERTYMAP_TYPE_EXCEPTION_INFO,
							childNodeName, String.valueOf(index)));
		}
		return propertyList;
	}
	
	/**
	 * 獲取當前元素列表中首元素的子節點列表集合
	 * @param childNodeName
	 * @return PropertyMap<List<Element>>
	 */
	public PropertyMap<List<Element>> getChildNodes(String childNodeName) {
		return getChildNodes(childNodeName, 0);
	}
	
	/**
	 * 獲取指定索引位置屬性元素的值
	 * 
	 * @param index
	 * @return String
	 */
	public String getPropertyText(int index) {
		// For a map this is the entry value cast to String; for an element it is dom4j
		// getStringValue, which joins the text of the element and its descendants. Anything else,
		// including null from a bad index, gives null.
		Object propertyElement = getPropertyElement(index);
		if (propertyElement instanceof Map.Entry)
			return (String) ((Map.Entry<?, ?>) propertyElement).getValue();
		if (propertyElement instanceof Element)
			return ((Element) propertyElement).getStringValue();
		return null;
	}
	
	public String getPropertyText() {
		return getPropertyText(0);
	}
}
