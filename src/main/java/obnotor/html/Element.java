/*
 * Models a text node of an HTML tree and is the base for HtmlElement, which holds child nodes. A
 * node keeps its text, a format flag, its parent and a depth in levelIndex. setParentNode adds the
 * node to the parent's child list and recomputes the depth of the node and, for an HtmlElement, of
 * all its descendants. A node can be attached only once, and equality compares text alone.
 */
package obnotor.html;

import java.io.Serializable;

import obnotor.Obnotor;
import obnotor.ObnotorException;

/**
 * HTML ELEMENT
 * 
 */
public class Element extends Obnotor implements Serializable {

	/** 序列編號	 */
	private static final long serialVersionUID = 7011102685477177556L;
	/**
	 * 是否做XML CODE格式 HTML_*.XSD
	 */
	protected boolean formatCode;
	/**是否做XML CODE格式 HTML_*.XSD*/
	public boolean isFormatCode() {
		return formatCode;
	}
	/**是否做XML CODE格式 HTML_*.XSD*/
	public void setFormatCode(boolean formatCode) {
		this.formatCode = formatCode;
	}
	/**是否做XML CODE格式 HTML_*.XSD*/
	public Element formatCode() {
		setFormatCode(true);
		return this;
	}
	/**
	 * 文字訊息
	 */
	private String text;
	/**
	 * 文字訊息
	 */
	public String getText() {
		return text;
	}
	/**
	 * 文字訊息
	 */
	public Element setText(String text) {
		this.text = text;
		return this;
	}
	
	/**
	 * 預設建構函數
	 */
	public Element () {
		super();
	}
	/**
	 * init 初始化
	 * @param text
	 */
	public Element (String text) {
		this();
		this.text = text;
	}
	/**
	 * 父節點
	 */
	protected Element parentNode;
	/**
	 * 父節點
	 */
	public Element getParentNode() {
		return parentNode;
	}
	/**
	 * <p>重新建立LevelIndex</p>
	 * <p>此動作通常是在有移動過HTML Element才會使用。</p>
	 * @param element
	 */
	protected void rebuildLevelIndex (Element element) {
		// Depth is one more than the new parent's; e.g. a parent at level 2 makes this node 3 and
		// its children 4, recursively.
		setLevelIndex(element.getLevelIndex()+1);
		if(this instanceof HtmlElement) {
			HtmlElement htmlElement = (HtmlElement)this;
			for(Element childElement : htmlElement.getChildNodes()) {
				childElement.rebuildLevelIndex(this);
			}
		}

	}
	/**
	 * 設置父節點<br> 
	 * @param element
	 */
	public Element setParentNode(HtmlElement element) {
		// A node that already has a parent is rejected, so it never sits in two child lists.
		if(parentNode!=null) {
			obnotorLogger.error(ObnotorException.detailMessage("該對象的父節點已經綁定不可重複綁定", toString().replace("\t", "")));
			throw new RuntimeException(ObnotorException.detailMessage("該對象的父節點已經綁定不可重複綁定", toString().replace("\t", "")));
		}
		this.parentNode = element;
		element.childNodes.add(this);
		rebuildLevelIndex(element);
		return this;
	}
	/**
	 * 設置父節點<br> 
	 * @param element
	 * @param index
	 */
	public Element setParentNode(HtmlElement element,int index) {
		if(parentNode!=null) {
			obnotorLogger.error(ObnotorException.detailMessage("該對象的父節點已經綁定不可重複綁定", toString().replace("\t", "")));
			throw new RuntimeException(ObnotorException.detailMessage("該對象的父節點已經綁定不可重複綁定", toString().replace("\t", "")));
		}
		// The index must be below the current child count, so this overload inserts before an
		// existing child and cannot append; on an empty parent every non-negative index fails.
		if(index>=element.childNodes.size()) {
			throw new IllegalArgumentException(ObnotorException.detailMessage("索引值超出數組或集合大小範圍",String.valueOf(index)));
		}
		this.parentNode = element;
		element.childNodes.add(index,this);
		rebuildLevelIndex(element);
		return this;
	}
	/**
	 * HTML成階層index;
	 */
	protected int levelIndex=0;
	/**
	 * HTML成階層index;
	 */
	public int getLevelIndex() {
		return levelIndex;
	}
	/**
	 * HTML成階層index;
	 * @param levelIndex
	 */
	public Element setLevelIndex(int levelIndex) {
		this.levelIndex = levelIndex;
		return this;
	}
	/**
	 * 等於的程式邏輯.
	 * @param object
	 * @return 文字訊息是否相同
	 */
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (isNull(object)) {
			return false;
		}
		Element abstractHtmlElement = (Element)object;
		// Parent, level and format flag play no part; two elements with null text are equal.
		if(text==null) {
			return isNull(abstractHtmlElement.getText());
		} else {
			return getText().equals(abstractHtmlElement.getText());
		}
	}
	/**
	 * 字串化
	 */
	@Override
	public String toString () {
		// Null text renders as an empty string.
		return isNull(getText())?"":getText();
	}
	
	/**
	 * 複製當前<code>Element</code>
	 * @return Element HTML ELEMENT
	 */
	@Override
	public Element clone() {
		// The copy carries only text and format flag; it has no parent and level 0, so it can be
		// attached elsewhere.
		Element element = new Element();
		element.setFormatCode(isFormatCode());
		element.setText(getText());
		return element;
	}
}
