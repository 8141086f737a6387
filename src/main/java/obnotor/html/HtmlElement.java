/*
 * Models one HTML tag as a mutable tree node and turns it back into markup. Each tag keeps plain
 * attributes, event handlers and inline styles in three separate insertion-ordered maps.
 * addAttribute, replaceAttribute, removeAttribute and getAttribute route by name: recognized event
 * names go to the event map as lists of statements, "style" is split into name/value pairs in the
 * style map, and any other name goes to the attribute map. Children live in childNodes, but the
 * add methods reach it only through the child's setParentNode. toString writes attributes, then
 * events, then styles, then text and children, indenting by levelIndex when formatCode is set. The
 * getElement* lookups test this node first and then its subtree depth first.
 */
package obnotor.html;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.util.ArrayUtils;

public class HtmlElement extends Element {

	private static final long serialVersionUID = 2612836382659265693L;

	private String tagName; // 標記名稱
	/**
	 * Ordered children; nodes that are not HtmlElement may sit here too, which is why every lookup
	 * and the formatting logic in toString test with instanceof.
	 */
	protected List<Element> childNodes = new ArrayList<Element>(); // 子節點

	/**
	 * Keys stored through addAttribute are lower-cased and trimmed while values keep their case;
	 * insertion order is the order attributes appear in toString.
	 */
	private Map<String, String> attributeMap = new LinkedHashMap<String, String>(); // 屬性Map(屬性名稱=屬性值,屬性名稱=屬性值)
	/**
	 * Each event name maps to its statements in order; getEvent joins them with ";" after each, so
	 * adding "a()" then "b()" to onclick renders onclick="a();b();".
	 */
	private Map<String, List<String>> eventMap = new LinkedHashMap<String, List<String>>(); // 事件Map(事件名稱=事件語句,事件名稱=事件語句)
	/**
	 * Style property to value, both lower-cased by addStyle and replaceStyle; toString emits them
	 * as one style attribute after the events.
	 */
	private Map<String, String> styleMap = new LinkedHashMap<String, String>(); // 樣式Map(元素=顯示風格,元素=顯示風格)

	/**
	 * When true, toString closes the tag with " />" and returns before text, children and the
	 * closing tag.
	 */
	private boolean directEnd; // 直接結束標記

	/**
	 * Pushes the flag down the whole subtree, because toString reads each child's own flag when
	 * deciding on line breaks and tabs.
	 */
	@Override
	public void setFormatCode(boolean formatCode) {
		this.formatCode = formatCode;
		for (Element e : getChildNodes()) {
			e.setFormatCode(formatCode);
		}
	}

	// getter/setter

	protected String getId() {
		// Goes through getAttribute, so the name is lower-cased and only the plain attribute map
		// is read.
		return getAttribute("id");
	}

	protected HtmlElement setId(String id) {
		return addAttribute("id", id);
	}

	protected String getName() {
		return getAttribute("name");
	}

	protected HtmlElement setName(String name) {
		return addAttribute("name", name);
	}

	public String getTagName() {
		return tagName;
	}

	public HtmlElement setTagName(String tagName) {
		this.tagName = tagName;
		return this;
	}

	public List<Element> getChildNodes() {
		return childNodes;
	}

	public HtmlElement setChildNodes(List<Element> childNodes) {
		this.childNodes = childNodes;
		return this;
	}

	public Map<String, String> getAttributeMap() {
		return attributeMap;
	}

	public HtmlElement setAttributeMap(Map<String, String> attributeMap) {
		this.attributeMap = attributeMap;
		return this;
	}

	public Map<String, List<String>> getEventMap() {
		return eventMap;
	}

	public HtmlElement setEventMap(Map<String, List<String>> eventMap) {
		this.eventMap = eventMap;
		return this;
	}

	public Map<String, String> getStyleMap() {
		return styleMap;
	}

	public HtmlElement setStyleMap(Map<String, String> styleMap) {
		this.styleMap = styleMap;
		return this;
	}

	public boolean isDirectEnd() {
		return directEnd;
	}

	public HtmlElement setDirectEnd(boolean directEnd) {
		this.directEnd = directEnd;
		return this;
	}

	// 建構子

	public HtmlElement() {
	}

	/**
	 * The tag name is stored exactly as given, not lower-cased, and getElementsByTagName compares
	 * it case-sensitively with a lower-cased query.
	 */
	public HtmlElement(String tagName) {
		this();
		this.tagName = tagName;
	}

	// 基礎方法

	/**
	 * 添加元素屬性(屬性名稱,屬性值)<br/>
	 * addAttribute(String attributeName, String attributeValue)<br/>
	 * 允許存在不同且相同的屬性
	 * 
	 * @param attributeName
	 *            屬性名稱
	 * @param attributeValue
	 *            屬性值
	 * @return HtmlElement
	 */
	public HtmlElement addAttribute(String attributeName, String attributeValue) {
		boolean isEvent = false;
		String nAttributeName, nAttributeValue;

		// Event names skip lower-casing here, but addEvent lower-cases them, so a recognized
		// "onClick" is stored as "onclick".
		if (EventEnum.isEventAttribute(attributeName)) {
			isEvent = true;
			nAttributeName = attributeName.trim();
			nAttributeValue = attributeValue.trim();
		} else {
			nAttributeName = attributeName.toLowerCase().trim();
			// Non-event values are only trimmed and keep their case, since links and input values
			// are case-sensitive; getElementById, getElementsByName and getElementsByAttribute
			// match them ignoring case.
			nAttributeValue = attributeValue.trim();
		}

		if (isEvent) {
			addEvent(nAttributeName, nAttributeValue);
			return this;
		}

		// 處理樣式
		if (nAttributeName.equals("style")) {
			// An empty style value leaves styleMap untouched, so adding style="" never clears
			// earlier styles.
			if (nAttributeValue == null || nAttributeValue.isEmpty()) {
				return this;
			}
			// Example: "color: Red; width:10px" gives items "color: Red" and " width:10px"; each
			// is trimmed, split at ':' and passed to addStyle, which lower-cases the value,
			// storing color=red and width=10px. Items with no ':' or starting with ':' are
			// skipped, and only the text between the first and second ':' becomes the value.
			String styles[] = nAttributeValue.split(";");
			for (String styleItem : styles) {
				styleItem = (styleItem.trim());
				if (styleItem.indexOf(":") > 0) {
					String[] styleCodes = styleItem.split(":");
					if (styleCodes.length >= 2) {
						addStyle(styleCodes[0].trim(), styleCodes[1].trim());
					}
				}
			}
			return this;
		}

		// 屬性名無誤且以存在,則將屬性值串接一起
		if (nAttributeName.equals("class")) {
			String origAttributeValue = attributeMap.get(nAttributeName);
			if (origAttributeValue != null && !origAttributeValue.isEmpty()) {
				String[] classes = origAttributeValue.split(" ");
				if (ArrayUtils.contains(classes, nAttributeValue)) {
					obnotorLogger.warn(HtmlException.detailMessage(
							HtmlException.ATTRIBUTE_ALREADY_EXIST_EXCEPTION_INFO, attributeName, nAttributeValue));

				} else {
					attributeMap.put(nAttributeName, origAttributeValue + " " + nAttributeValue);
				}
				return this;
			}
		}
		// Any other name, or class with no current value, overwrites the earlier value with no
		// warning.
		attributeMap.put(nAttributeName, nAttributeValue);
		return this;
	}

	/**
	 * 更換元素屬性(屬性名稱,屬性值)<br/>
	 * replaceAttribute(String attributeName, String attributeValue)
	 * 
	 * @param attributeName
	 *            屬性名稱
	 * @param attributeValue
	 *            屬性值
	 * @return HtmlElement
	 */
	public HtmlElement replaceAttribute(String attributeName, String attributeValue) {
		// Same routing as addAttribute, but events and styles are replaced as a whole and class is
		// overwritten rather than appended to.
		boolean isEvent = false;
		String nAttributeName, nAttributeValue;

		if (EventEnum.isEventAttribute(attributeName)) {
			isEvent = true;
			nAttributeName = attributeName.trim();
			nAttributeValue = attributeValue.trim();
		} else {
			nAttributeName = attributeName.toLowerCase().trim();
			nAttributeValue = attributeValue.trim();
		}

		if (isEvent) {
			return replaceEvent(nAttributeName, nAttributeValue);
		}

		// Unlike addAttribute, style items here are not trimmed.
		if (nAttributeName.equals("style")) {
			// The map is emptied first, so replaceAttribute("style", "") leaves no styles at all,
			// and each replaceStyle call below logs a not-exist warning the first time a name
			// appears.
			styleMap.clear();
			String styles[] = nAttributeValue.split(";");
			for (String styleItem : styles) {
				if (styleItem.indexOf(":") > 0) {
					String[] styleCodes = styleItem.split(":");
					// As in addAttribute, an item such as "a:" splits into one part and is dropped.
					if (styleCodes.length >= 2) {
						replaceStyle(styleCodes[0], styleCodes[1]);
					}
				}
			}
			return this;
		}
		// A missing attribute is only warned about; the value is stored anyway.
		if (!attributeMap.containsKey(nAttributeName)) {
			obnotorLogger.warn(HtmlException.detailMessage(HtmlException.ATTRIBUTE_NOT_EXIST_EXCEPTION_INFO, attributeName));
		}
		attributeMap.put(nAttributeName, nAttributeValue);
		return this;
	}

	public HtmlElement clearEvents() {
		this.eventMap.clear();
		return this;
	}

	public HtmlElement clearStyles() {
		this.styleMap.clear();
		return this;
	}

	/**
	 * 移除元素屬性(屬性名稱)<br/>
	 * removeAttribute(String attributeName)
	 * 
	 * @param attributeName
	 *            屬性名稱
	 * @return HtmlElement
	 */
	public HtmlElement removeAttribute(String attributeName) {

		// The name is lower-cased before the event check, unlike in addAttribute and
		// replaceAttribute.
		String nAttributeName = attributeName.toLowerCase().trim();

		// Removes every inline style at once; single properties go through removeStyle.
		if (nAttributeName.equals("style")) {
			styleMap.clear();
			return this;
		}

		if (EventEnum.isEventAttribute(nAttributeName)) {
			removeEvent(nAttributeName);
			return this;
		}

		// 屬性名稱不存在則退出之後的程式
		if (!attributeMap.containsKey(nAttributeName)) {
			obnotorLogger.warn(HtmlException.detailMessage(HtmlException.ATTRIBUTE_NOT_EXIST_EXCEPTION_INFO, attributeName));
			return this;
		}
		attributeMap.remove(nAttributeName);
		return this;
	}

	/**
	 * 添加元素事件(事件名稱,事件行為)<br/>
	 * addEvent(String eventName, String eventValue)<br/>
	 * 允許存在不同且相同的事件
	 * 
	 * @param eventName
	 *            事件名稱
	 * @param eventValue
	 *            事件行為
	 * @return HtmlElement
	 */
	public HtmlElement addEvent(String eventName, String eventValue) {

		String nEventName, nEventValue;

		// The value is not split on ';': "a();b()" stays one entry and getEvent renders it as
		// "a();b();".
		nEventName = eventName.toLowerCase().trim();
		nEventValue = eventValue.trim();

		// Statements accumulate under one name, so repeated calls with the same statement keep
		// duplicates.
		if (eventMap.containsKey(nEventName)) {
			eventMap.get(nEventName).add(nEventValue);
		} else {
			List<String> eventList = new ArrayList<String>();
			eventList.add(nEventValue);
			eventMap.put(nEventName, eventList);
		}
		return this;
	}

	/**
	 * 更換元素事件(事件名稱,事件行為)<br/>
	 * replaceEvent(String eventName, String eventValue)
	 * 
	 * @param eventName
	 *            事件名稱
	 * @param eventValue
	 *            事件行為
	 * @return HtmlElement
	 */
	public HtmlElement replaceEvent(String eventName, String eventValue) {

		String nEventName, nEventValue;

		nEventName = eventName.toLowerCase().trim();
		nEventValue = eventValue.trim();

		// A missing event falls back to addEvent after a warning, storing the value unsplit; an
		// existing one is cleared and refilled with the ';'-split, trimmed statements, e.g. "a();
		// b()" becomes ["a()", "b()"], and a trailing ';' adds no empty entry.
		List<String> eventList = eventMap.get(nEventName);

		if (eventList == null) {
			obnotorLogger.warn(HtmlException.detailMessage(HtmlException.EVENT_NOT_EXIST_EXCEPTION_INFO, eventName));
			return addEvent(nEventName, nEventValue);
		}

		String[] events = nEventValue.split(";");
		eventList.clear();
		for (String event : events) {
			eventList.add(event.trim());
		}

		// Re-putting an existing key keeps its position in the LinkedHashMap, so the event's place
		// in toString output is unchanged.
		eventMap.put(nEventName, eventList);

		return this;
	}

	/**
	 * 移除元素事件(事件名稱)<br/>
	 * removeEvent(String eventName)
	 * 
	 * @param eventName
	 *            事件名稱
	 * @return HtmlElement
	 */
	public HtmlElement removeEvent(String eventName) {

		String nEventName = eventName.toLowerCase().trim();

		// 事件名稱不存在則退出之後的程式
		if (!eventMap.containsKey(nEventName)) {
			obnotorLogger.warn(HtmlException.detailMessage(HtmlException.EVENT_NOT_EXIST_EXCEPTION_INFO, eventName));
			return this;
		}
		eventMap.remove(nEventName);
		return this;
	}

	/**
	 * 添加元素樣式<br/>
	 * addStyle(String styleName, String styleValue)
	 * 
	 * 
	 * @param styleName
	 *            樣式名稱
	 * @param styleValue
	 *            樣式屬性
	 * @return HtmlElement
	 */
	public HtmlElement addStyle(String styleName, String styleValue) {
		// Both parts are lower-cased, so ("Color", "#FFF") is stored as color=#fff; an existing
		// property is overwritten after a warning.
		String nStyleName = styleName.toLowerCase().trim();
		String nStyleValue = styleValue.toLowerCase().trim();

		if (styleMap.containsKey(nStyleName)) {
			obnotorLogger.warn(HtmlException.detailMessage(HtmlException.STYLE_ALREADY_EXIST_EXCEPTION_INFO, styleName));
		}
		styleMap.put(nStyleName, nStyleValue);
		return this;
	}

	/**
	 * 更換元素樣式<br/>
	 * replaceStyle(String styleName, String styleValue)
	 * 
	 * 
	 * @param styleName
	 *            樣式名稱
	 * @param styleValue
	 *            樣式屬性
	 * @return HtmlElement
	 */
	public HtmlElement replaceStyle(String styleName, String styleValue) {
		// Mirror of addStyle that warns on absence instead of presence; both store the value in
		// every case.
		String nStyleName = styleName.toLowerCase().trim();
		String nStyleValue = styleValue.toLowerCase().trim();
		if (!styleMap.containsKey(nStyleName)) {
			obnotorLogger.warn(HtmlException.detailMessage(HtmlException.STYLE_NOT_EXIST_EXCEPTION_INFO, styleName));
		}
		styleMap.put(nStyleName, nStyleValue);
		return this;
	}

	/**
	 * 移除元素樣式<br/>
	 * removeStyle(String styleName)
	 * 
	 * 
	 * @param styleName
	 *            樣式名稱
	 * @return HtmlElement
	 */
	public HtmlElement removeStyle(String styleName) {
		String nStyleName = styleName.toLowerCase().trim();

		// 屬性名稱不存在則退出之後的程式
		if (!styleMap.containsKey(nStyleName)) {
			obnotorLogger.warn(HtmlException.detailMessage(HtmlException.STYLE_NOT_EXIST_EXCEPTION_INFO, styleName));
			return this;
		}

		styleMap.remove(nStyleName);
		return this;
	}

	/**
	 * 獲取元素屬性(屬性名稱)<br/>
	 * getAttribute(String attributeName)
	 * 
	 * @param attributeName
	 *            屬性名稱
	 * @return String
	 */
	public String getAttribute(String attributeName) {
		// Reads from whichever map addAttribute writes to: joined statements for events, the whole
		// style string for "style", otherwise the raw value, or null when absent.
		String nAttributeName = attributeName.toLowerCase().trim();

		// 處理事件回應
		if (EventEnum.isEventAttribute(nAttributeName)) {
			return getEvent(nAttributeName);
		}

		// 處理樣式
		if (nAttributeName.equals("style")) {
			return getStyle();
		}
		return getAttributeMap().get(nAttributeName);
	}

	/**
	 * 獲取元素屬性可接收事件<br/>
	 * getEvent(String eventName)
	 * 
	 * @param eventName
	 *            事件名稱
	 * @return String
	 */
	public String getEvent(String eventName) {

		String nEventName = eventName.toLowerCase().trim();
		List<String> eventList = eventMap.get(nEventName);

		// 此項目不存在的話直接退出
		if (eventList == null) {
			return null;
		}

		// 有資料
		StringBuilder builder = new StringBuilder();
		for (String event : eventList) {
			builder.append(event);
			builder.append(";");
		}
		return builder.toString();
	}

	/**
	 * 獲取樣式<br/>
	 * getStyle()
	 * 
	 * @return String
	 */
	public String getStyle() {

		// Returns null instead of an empty string when there are no styles, and
		// getAttribute("style") passes that null on.
		if (styleMap.isEmpty()) {
			return null;
		}
		// color=red and width=10px yield "color:red;width:10px;".
		StringBuilder builder = new StringBuilder();
		for (Entry<String, String> entry : styleMap.entrySet()) {
			builder.append(entry.getKey());
			builder.append(":");
			builder.append(entry.getValue());
			builder.append(";");
		}
		return builder.toString();
	}

	/**
	 * 獲取樣式(樣式名稱)<br/>
	 * getStyle(String styleName)
	 * 
	 * @param styleName
	 *            樣式名稱
	 * @return String
	 */
	public String getStyle(String styleName) {
		String nStyleName = styleName.toLowerCase().trim();
		return this.styleMap.get(nStyleName);
	}

	/**
	 * 添加子節點(節點,父節點)向後添加<br/>
	 * addChild(Element element)<br/>
	 * 
	 * @param element
	 *            子標記
	 */
	public HtmlElement addChild(Element element) {
		// The child links itself through setParentNode; this method does not touch childNodes
		// itself.
		element.setParentNode(this);
		return this;
	}

	/**
	 * 添加子節點(節點,父節點,位置)<br/>
	 * addChild(Element element, int index)<br/>
	 * 
	 * @param element
	 *            子標記
	 * @param index
	 *            添加位置
	 */
	public HtmlElement addChild(Element element, int index) {
		element.setParentNode(this, index);
		return this;
	}

	/**
	 * 添加子元素(標記名稱)<br/>
	 * addChild(String tagName)
	 * 
	 * @param tagName
	 *            標記名稱
	 * @return HtmlElement
	 */
	public HtmlElement addChild(String tagName) {
		return addChild(new HtmlElement(tagName));
	}

	/**
	 * 添加子元素(標記名稱,位置)<br/>
	 * addChild(String tagName, int index)
	 * 
	 * @param tagName
	 *            添加標記
	 * @param index
	 *            添加位置
	 * @return HtmlElement
	 */
	public HtmlElement addChild(String tagName, int index) {
		return addChild(new HtmlElement(tagName), index);
	}

	/**
	 * 移除子元素(索引值)<br/>
	 * removeChild(int index)
	 * 
	 * @param index
	 *            索引值
	 * @return HtmlElement
	 */
	public HtmlElement removeChild(int index) {
		// Only the upper bound is checked here; a negative index reaches List.remove, which throws
		// IndexOutOfBoundsException.
		if (index >= childNodes.size()) {
			throw new IllegalArgumentException(ObnotorException
					.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
		}
		Element removed = childNodes.remove(index);
		// Clears the removed node's back link to this element.
		removed.parentNode = null;
		return this;
	}

	/**
	 * 移除子元素(子元素)<br/>
	 * removeChild(HtmlElement element)
	 * 
	 * @param element
	 *            子元素
	 * 
	 * @return HtmlElement
	 */
	public HtmlElement removeChild(HtmlElement element) {
		// Matches by identity rather than equals, since equals would also match a structurally
		// identical sibling sharing this parent; the parent link is cleared even when the element
		// was not a child.
		childNodes.removeIf(child -> child == element);
		element.parentNode = null;
		return this;
	}

	/**
	 * 獲取子元素(索引值)<br/>
	 * getChild(int index)
	 * 
	 * @param index
	 *            索引值
	 * @return Element
	 */
	public Element getChild(int index) {
		if (index >= childNodes.size()) {
			throw new IllegalArgumentException(ObnotorException
					.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
		}
		return getChildNodes().get(index);
	}

	/**
	 * 獲取子元素陣列(屬性名稱,屬性值)<br/>
	 * getChildren(String attributeName, String attributeValue)
	 * 
	 * @param attributeName
	 *            屬性名稱
	 * @param attributeValue
	 *            屬性值
	 * @return Element[]
	 */
	public Element[] getChildren(String attributeName, String attributeValue) {
		if (Obnotor.isNull(attributeName)) {
			throw new IllegalArgumentException("當前操作的對象爲空");
		}
		// Only direct children are checked. The name is looked up in the attribute map as given,
		// so "ID" misses a stored "id", and events and styles are never searched. An empty value
		// selects children that lack the attribute; any other value is matched ignoring case.
		List<Element> elementList = new ArrayList<Element>();
		boolean isSame = false;
		for (Element element : getChildNodes()) {
			if (element instanceof HtmlElement) {
				HtmlElement htmlElement = (HtmlElement) element;
				String value = htmlElement.getAttributeMap().get(attributeName);
				if (attributeValue.isEmpty()) {
					isSame = (value == null);
				} else {
					isSame = attributeValue.equalsIgnoreCase(value);
				}
				if (isSame) {
					elementList.add(element);
				}
			}
		}
		return elementList.toArray(new Element[0]);
	}

	/**
	 * 獲取子元素(屬性名稱,屬性值)<br/>
	 * getChild(String attributeName, String attributeValue)
	 * 
	 * @param attributeName
	 *            屬性名稱
	 * @param attributeValue
	 *            屬性值
	 * @return Element
	 */
	public Element getChild(String attributeName, String attributeValue) {
		if (Obnotor.isNull(attributeName)) {
			throw new IllegalArgumentException("當前操作的對象爲空");
		}
		// Same test as getChildren, but returns the first matching direct child, or null.
		boolean isSame = false;
		for (Element element : getChildNodes()) {
			if (element instanceof HtmlElement) {
				HtmlElement htmlElement = (HtmlElement) element;
				String value = htmlElement.getAttributeMap().get(attributeName);
				if (attributeValue.isEmpty()) {
					isSame = (value == null);
				} else {
					isSame = attributeValue.equalsIgnoreCase(value);
				}
				if (isSame) {
					return element;
				}
			}
		}
		return null;
	}

	/**
	 * 獲取子元素陣列(標記名稱)<br/>
	 * getChildrenByTagName(String tagName)
	 * 
	 * @param tagName
	 *            標記名稱
	 * @return Element[]
	 */
	public Element[] getChildrenByTagName(String tagName) {
		// Direct children only, compared ignoring case, unlike getElementsByTagName; a null
		// tagName selects children whose tag name is null, which toString prints as bare text.
		List<Element> elementList = new ArrayList<Element>();
		boolean isSame = false;
		for (Element element : getChildNodes()) {
			if (element instanceof HtmlElement) {
				HtmlElement htmlElement = (HtmlElement) element;
				String value = htmlElement.getTagName();
				if (tagName == null) {
					isSame = (value == null);
				} else {
					isSame = tagName.equalsIgnoreCase(value);
				}
				if (isSame) {
					elementList.add(element);
				}
			}
		}
		return elementList.toArray(new Element[0]);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof HtmlElement) {
			HtmlElement element = (HtmlElement) obj;
			boolean needContinue = false;
			// Tag names are compared case-sensitively here, so "DIV" and "div" elements are
			// unequal.
			if (getTagName() == null) {
				needContinue = (element.getTagName() == null);
			} else {
				needContinue = getTagName().equals(element.getTagName());
			}
			if (!needContinue) {
				return false;
			}
			// Comparing children recursively calls equals on each child, and parents are compared
			// by reference. styleMap, text and directEnd are not compared.
			if (!getChildNodes().equals(element.getChildNodes())) {
				return false;
			}
			if (!getAttributeMap().equals(element.getAttributeMap())) {
				return false;
			}

			if (!getEventMap().equals(element.getEventMap())) {
				return false;
			}

			if (getParentNode() == null) {
				needContinue = (element.getParentNode() == null);
			} else {
				needContinue = getParentNode() == element.getParentNode();
			}
			if (!needContinue) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * 將物件的底層命令自動分行、縮排已增加閱讀性
	 */
	@Override
	public String toString() {
		if (getTagName() == null) {
			return getText() == null ? "" : getText();
		}
		// Output order is fixed: opening tag, attributes in insertion order, events, one combined
		// style attribute, then either " />" or text, children and closing tag.
		StringBuilder builder = new StringBuilder();
		// The opening tag is indented by one tab per levelIndex inherited from Element.
		if (isFormatCode()) {
			appendTab(builder);
		}
		builder.append("<");
		builder.append(tagName);

		// 元素建構:屬性加值
		Set<Entry<String, String>> attributeEntrySet = attributeMap.entrySet();
		for (Entry<String, String> attributeEntry : attributeEntrySet) {
			builder.append(" ");
			builder.append(attributeEntry.getKey());
			builder.append("=");
			builder.append("\"");
			builder.append(attributeEntry.getValue());
			builder.append("\"");
		}

		// 元素建構:事件加值
		Set<Entry<String, List<String>>> eventEntrySet = eventMap.entrySet();
		for (Entry<String, List<String>> eventEntry : eventEntrySet) {
			builder.append(" ");
			builder.append(eventEntry.getKey());
			builder.append("=");
			builder.append("\"");
			// getEvent supplies the joined form, so onclick holding ["a()", "b()"] prints
			// onclick="a();b();".
			builder.append(getEvent(eventEntry.getKey()));
			builder.append("\"");
		}

		// 元素建構:樣式建構
		Set<Entry<String, String>> styleEntrySet = styleMap.entrySet();
		// 確保有樣式
		if (!styleEntrySet.isEmpty()) {
			builder.append(" ");
			builder.append("style=");
			builder.append("\"");
			for (Entry<String, String> styleEntry : styleEntrySet) {
				builder.append(styleEntry.getKey());
				builder.append(":");
				builder.append(styleEntry.getValue());
				builder.append(";");
			}
			builder.append("\"");
		}

		// 如果直接結束
		if (isDirectEnd()) {
			builder.append(" ");
			builder.append("/>");
			return builder.toString();
		}

		// 反之跳出開始標記元素建構
		builder.append(">");
		builder.append(getText() == null ? "" : getText());
		// 標記內容(子標記)
		int childIndex = 0;

		// Each child's own flag decides formatting: a newline goes before the first HtmlElement
		// child (childIndex counts only those) and after each formatted HtmlElement child, while
		// other nodes print inline.
		for (Element element : childNodes) {
			if (element instanceof HtmlElement) {
				HtmlElement he = (HtmlElement) element;
				if (childIndex++ == 0 && he.isFormatCode()) {
					builder.append("\n");
				}
				builder.append(he.toString());
				builder.append(he.isFormatCode() ? "\n" : "");
			} else {
				builder.append(element.toString());
			}

		}

		// Tabs before the closing tag are written only when the last child is a formatted
		// HtmlElement, so the closing tag starts after that child's trailing newline with the same
		// indent as the opening tag.
		if (getChildNodes().size() > 0) {
			Element lastElement = getChildNodes().get(getChildNodes().size() - 1);
			if (lastElement instanceof HtmlElement) {
				if (lastElement.isFormatCode()) {
					appendTab(builder);
				}
			}
		}

		// 標示結束標籤
		builder.append("</");
		builder.append(tagName);
		builder.append(">");
		return builder.toString();
	}

	/**
	 * 複製元素
	 */
	@Override
	public HtmlElement clone() {
		// The maps are fresh copies, but children and event lists are shared: the clone holds the
		// same child instances and the same List per event, so addEvent on the clone for an
		// existing name also changes the original, and the setFormatCode call below resets the
		// flag on the original's children too. No parent link is set.
		HtmlElement htmlElement = new HtmlElement(getTagName());
		htmlElement.attributeMap.putAll(attributeMap);
		htmlElement.childNodes.addAll(childNodes);
		htmlElement.eventMap.putAll(eventMap);
		htmlElement.styleMap.putAll(styleMap);
		htmlElement.setDirectEnd(directEnd);
		htmlElement.setText(getText());
		htmlElement.setFormatCode(isFormatCode());
		return htmlElement;
	}

	/**
	 * Appends one tab per levelIndex; zero or a negative level adds nothing.
	 */
	private StringBuilder appendTab(StringBuilder builder) {
		for (int i = 0; i < levelIndex; i++) {
			builder.append("\t");
		}
		return builder;
	}

	/**
	 * 獲取該屬性id值的元素<br/>
	 * getElementById(String id)
	 * 
	 * @param id
	 *            id屬性
	 * @return HtmlElement
	 */
	public HtmlElement getElementById(String id) {
		// The id is matched ignoring case. The search checks this element first and then goes
		// depth first, so the first match found is returned.
		String nId = id.trim();
		if (getId() != null) {
			if (getId().equalsIgnoreCase(nId)) {
				return this;
			}
		}
		// A null id throws at trim before any search; each recursive call receives the already
		// trimmed id.
		for (Element e : getChildNodes()) {
			if (e instanceof HtmlElement) {
				HtmlElement htmlElement = (HtmlElement) e;
				HtmlElement childElement = htmlElement.getElementById(nId);
				if (childElement != null) {
					return childElement;
				}
			}
		}
		return null;
	}

	/**
	 * 獲取屬性name值的元素<br/>
	 * getElementsByName(String name)
	 * 
	 * @param name
	 *            name屬性
	 * @return Set<HtmlElement>
	 */
	public Set<HtmlElement> getElementsByName(String name) {
		String nName = name.trim();
		// The LinkedHashSet keeps first-found order: this element, then each child's matches depth
		// first.
		Set<HtmlElement> elementSet = new LinkedHashSet<HtmlElement>();
		if (getName() != null) {
			if (getName().equalsIgnoreCase(nName)) {
				elementSet.add(this);
			}
		}

		for (Element e : getChildNodes()) {
			if (e instanceof HtmlElement) {
				HtmlElement htmlElement = (HtmlElement) e;
				elementSet.addAll(htmlElement.getElementsByName(nName));
			}
		}
		return elementSet;
	}

	/**
	 * 獲取標記tagName值的元素<br/>
	 * getElementsByTagName(String tagName)
	 * 
	 * @param tagName
	 *            標記名稱
	 * @return Set<HtmlElement>
	 */
	public Set<HtmlElement> getElementsByTagName(String tagName) {
		// The query is lower-cased but stored tags are compared case-sensitively, so "DIV" finds a
		// tag stored as "div" but never one set as "Div".
		String nTagName = tagName.toLowerCase().trim();
		Set<HtmlElement> elementSet = new LinkedHashSet<HtmlElement>();
		if (getTagName() != null) {
			if (getTagName().equals(nTagName)) {
				elementSet.add(this);
			}
		}

		for (Element e : getChildNodes()) {
			if (e instanceof HtmlElement) {
				HtmlElement htmlElement = (HtmlElement) e;
				elementSet.addAll(htmlElement.getElementsByTagName(nTagName));
			}
		}
		return elementSet;
	}

	/**
	 * 獲取屬性值值的元素<br/>
	 * getElementsByAttribute(String attributeName, String attributeValue)
	 * 
	 * @param attributeName
	 *            屬性名稱
	 * @param attributeValue
	 *            屬性值
	 * @return Set<HtmlElement>
	 */
	public Set<HtmlElement> getElementsByAttribute(String attributeName, String attributeValue) {
		String nAttributeName = attributeName.toLowerCase().trim();
		// Event values are matched exactly and other values ignoring case. For an event,
		// getAttribute returns the joined form with ";" at the end, so "a()" matches only if it is
		// passed as "a();".
		String nAttributeValue = attributeValue.trim();

		Set<HtmlElement> elementSet = new LinkedHashSet<HtmlElement>();
		// getAttribute routes the name, so "style" is matched against the rendered style string,
		// e.g. "color:red;" for a single color style.
		if (getAttribute(nAttributeName) != null) {
			if (EventEnum.isEventAttribute(nAttributeName) ? getAttribute(nAttributeName).equals(nAttributeValue)
					: getAttribute(nAttributeName).equalsIgnoreCase(nAttributeValue)) {
				elementSet.add(this);
			}
		}

		for (Element e : getChildNodes()) {
			if (e instanceof HtmlElement) {
				HtmlElement htmlElement = (HtmlElement) e;
				elementSet.addAll(htmlElement.getElementsByAttribute(nAttributeName, nAttributeValue));
			}
		}
		return elementSet;
	}
}
