/*
 * Declares message constants for attribute, event, style and parent-node conditions; HtmlElement
 * passes several of them to detailMessage for logged warnings instead of throwing. The four
 * constructors only forward to ObnotorException.
 */
package obnotor.html;

import obnotor.ObnotorException;

public class HtmlException extends ObnotorException {

	private static final long serialVersionUID = -7984549321579217756L;

	public static final String ATTRIBUTE_ALREADY_EXIST_EXCEPTION_INFO = "指定對象屬性已經存在";

	public static final String EVENT_ALREADY_EXIST_EXCEPTION_INFO = "指定對象事件已經存在";

	public static final String ATTRIBUTE_NOT_EXIST_EXCEPTION_INFO = "指定對象屬性不存在";

	public static final String EVENT_NOT_EXIST_EXCEPTION_INFO = "指定對象事件不存在";

	public static final String STYLE_ALREADY_EXIST_EXCEPTION_INFO = "指定對像樣式已經存在";

	public static final String STYLE_NOT_EXIST_EXCEPTION_INFO = "指定對像樣式不存在";

	public static final String PARENT_NODE_ALREADY_BINDED_EXCEPTION_INFO = "該對象的父節點已經綁定不可重複綁定";

	public HtmlException() {
	}

	public HtmlException(String message) {
		super(message);
	}

	public HtmlException(Throwable cause) {
		super(cause);
	}

	public HtmlException(String message, Throwable cause) {
		super(message, cause);
	}

}
