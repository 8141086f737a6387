package obnotor.html;

/**
 * HTML事件ELEMENT的屬性Value
 */
public enum EventEnum {
	 /**滑鼠移入事件			**/MOUSEOVER("onmouseover"),
	 /**滑鼠移除事件			**/MOUSEOUT("onmouseout"),
	 /**滑鼠抬起事件			**/MOUSEUP("onmouseup"),
	 /**滑鼠按下事件			**/MOUSEDOWN("onmousedown"),
	 /**滑鼠移動事件			**/MOUSEMOVE("onmousemove"),
	 /**鍵盤按下事件			**/KEYDOWN("onkeydown"),
	 /**鍵盤抬起事件			**/KEYUP("onkeyup"),
	 /**鍵盤按下事件			**/KEYPRESS("onkeypress"),
	 /**點選事件				**/CLICK("onclick"),
	 /**雙擊事件				**/DBCLICK("ondblclick"),
	 /**獲取焦點事件			**/FOCUS("onfocus"),
	 /**失去焦點事件			**/BLUR("onblur"),
	 /**錯誤事件				**/ERROR("onerror"),
	 /**載入事件				**/LOAD("onload"),
	 /**卸載事件				**/UNLOAD("onunload"),
	 /**窗口改變大小事件		**/RESIZE("onresize"),
	 /**更改事件				**/CHANGE("onchange"),
	 /**屬性改變事件			**/PROPERTYCHANGE("onpropertychange"),
	 /**富文本框的特殊事件選中 **/SELECT("onselect");

	 private String value;
	/**
	 * 建構函數
	 * @param value
	 */
	 EventEnum(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	/**
	 * Enum constants are shared across the whole JVM, so changing a value here also changes the
	 * result of isEventAttribute for every caller.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * 判斷是否為事件屬性
	 * @param attributeName
	 * @return 是否為事件屬性
	 */
	public static boolean isEventAttribute (String attributeName) {
		// The match is case-insensitive and compares against the stored attribute value, not the
		// constant name; a null name matches nothing and returns false.
		for(EventEnum e : EventEnum.values()) {
			if(e.getValue().equalsIgnoreCase(attributeName)) {
				return true;
			}
		}
		return false;
	}
}
