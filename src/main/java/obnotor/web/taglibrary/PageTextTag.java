/*
 * Renders a go-to-page box inside a div: a text input showing the current page, plus a button.
 * Both carry the same inline JavaScript, which validates the typed number and navigates the window
 * named by target to that page. initParameter fills target, button text and styling from the
 * PageManager when they are unset, and clearParameters also clears the button text.
 */
package obnotor.web.taglibrary;

import javax.servlet.jsp.JspTagException;

import obnotor.character.UtilCharacter;
import obnotor.text.ObnotorText;
import obnotor.web.PageManager;

/**
 * 頁面跳轉文本框標籤實現類。
 */
public class PageTextTag extends AbstractPaginationTag {

	private static final long serialVersionUID = 8353901659991521666L;
	
	private String buttonText;		//按鈕的文本

	/**
	 * 獲取按鈕的文本。
	 * @return buttonText 按鈕的文本
	 */
	public String getButtonText() {
		return buttonText;
	}

	/**
	 * 設置按鈕的文本。
	 * @param buttonText 按鈕的文本
	 */
	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	@Override
	protected void initParameter() {
		pm = (PageManager) pageContext.getRequest().getAttribute(manager);
		
		target = target == null ? pm.getForwardTarget() : target;
		buttonText = buttonText == null? pm.getButtonText() : buttonText;
		cssClass = cssClass == null? pm.getTextPaginationClass() : cssClass;
		cssStyle = cssStyle == null? pm.getTextPaginationStyle() : cssStyle;
		containerId = containerId == null? pm.getContainerId() : containerId;
		containerName = containerName == null? pm.getContainerName() : containerName;
	}
	
	@Override
	public int doStartTag() throws JspTagException {
		return super.doStartTag();
	}
	
	@Override
	public int doEndTag() throws JspTagException {
		return super.doEndTag();
	}
	
	@Override
	protected StringBuilder generatePaginationHtml() {
		// A fresh UUID for each rendering makes the input id text+UUID unique, so several of these
		// boxes on one page do not collide and each button's getElementById finds its own input.
		String textId = ObnotorText.getUUID();		//文本域的id
		int currentPage = pm.getPage().getCurrentPage(),
				maxPage = pm.getPage().getMaxPage();
		// url must contain a '?'. A third piece becomes a quoted JavaScript operand appended after
		// destPage, as in the select tag.
		String temp[] = url.split("\\?"),		//轉發地址和附加參數分離
			   destination = temp[0],			//轉發的目的地址
			   sendto = temp[1],				//網頁轉發所帶的名稱和值
			   link_parameter = "";			//附加參數
		if (temp.length > 2) {
			link_parameter = new StringBuilder("+\'").append(temp[2]).append("\'").toString();
		}
		StringBuilder
			//編寫用戶自定義屬性
			container = new StringBuilder(),			//層容器
			containerEnd = new StringBuilder("</div>"),	//"</div>"作爲層的結束標籤常量
			text = new StringBuilder(),					//分頁文本表單
			button = new StringBuilder();				//重定向頁面的按鈕
		
		//編寫用戶自定義屬性
		container.append("<div");
		if (containerId != null) {
			container.append(" ").append("id=\"").append(getContainerId()).append("\"");
		}
		if (containerName != null) {
			container.append(" ").append("name=\"").append(getContainerName()).append("\"");
		}
		if (cssClass != null) {
			container.append(" ").append("class=\"").append(cssClass).append("\"");
		}
		if (cssStyle != null) {
			container.append(" ").append("style=\"").append(cssStyle).append("\"");
		}
		// The key handler acts only on Enter (keyCode 13). Its pattern accepts digit strings with
		// at least one non-zero digit, so 007 passes while 0 or 12a fail. The range check then
		// drops values below 1, values above maxPage and the current page itself, comparing the
		// typed string loosely as a number.
		container.append(">");
		
		//文本表單
		text
			//文本框
			.append("<input type=\"text\"")
			.append(" id=\"text").append(textId).append("\"")
			.append(" value=\"").append(currentPage).append("\"")
			//键入
			.append(" onKeyPress=\"if(event.keyCode!=13){return;}")
			//JavaScript邏輯(判斷是否為合理的頁面轉發)
			.append("var destPage=this.value;")
			.append("var pattern=/^[0-9]*[1-9][0-9]*$/;")
			.append("if(!pattern.exec(destPage)){return;} ")
			.append("if(destPage<=0||destPage>").append(maxPage).append("||destPage==").append(currentPage).append("){return;}")
			 .append(target).append(".location.href=")
		 	 .append("\'").append(destination).append('?')
		 	 .append(sendto)
		 	 .append("\'+destPage")
		 	 .append(link_parameter)
		 	 .append(";")
			.append("\" />");
		
		//跳轉按鈕
		button
			.append("<button").append(" ")
			.append("onClick=\"")
			//JavaScript邏輯
			.append("var destPage=document.getElementById('text").append(textId).append("').") //調用對應文本框的值
			.append("value;")
			.append("var pattern=/^[0-9]*[1-9][0-9]*$/;")
			.append("if(!pattern.exec(destPage)){return;} ")
			.append("if(destPage<=0||destPage>").append(maxPage).append("||destPage==").append(currentPage).append("){return;}")
			.append(target).append(".location.href=")
			.append("\'").append(destination).append('?')
			.append(sendto)
			.append("\'+destPage")
			.append(link_parameter)
			.append(";")
			.append("\">")
			.append(buttonText)
			.append("</button>");
		
		//將各部分連接起來
		container
			.append(UtilCharacter.LINE_SEPARATOR)
			.append(text)
			.append(UtilCharacter.LINE_SEPARATOR)
			.append(button)
			.append(UtilCharacter.LINE_SEPARATOR)
			.append(containerEnd);
		// The button in the returned markup repeats the same validation and navigation, but reads
		// the value from the input found by its id rather than from this.value.
		return container;
	}

	@Override
	protected void clearParameters() {
		super.clearParameters();
		
		buttonText = null;
	}

}
