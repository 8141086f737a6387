/*
 * Renders a pager as a drop-down list inside a div, with one option per page from 1 to maxPage and
 * the current page preselected. Choosing an option runs inline JavaScript that sets location.href
 * on the window object named by target. That target defaults to the PageManager's forward target
 * rather than its link target.
 */
package obnotor.web.taglibrary;

import javax.servlet.jsp.JspTagException;

import obnotor.character.UtilCharacter;
import obnotor.web.PageManager;

/**
 * 分頁下拉表單標籤實現類。
 */
public class PageSelectTag extends AbstractPaginationTag {

	private static final long serialVersionUID = -28673813741570852L;
	
	@Override
	protected void initParameter() {
		pm = (PageManager) pageContext.getRequest().getAttribute(manager);
		
		target = target == null ? pm.getForwardTarget() : target;
		cssClass = cssClass == null? pm.getSelectPaginationClass() : cssClass;
		cssStyle = cssStyle == null? pm.getSelectPaginationStyle() : cssStyle;
		containerId = containerId == null? pm.getContainerId() : containerId;
		containerName = containerName == null? pm.getContainerName() : containerName;
		
		// Uses the same language mapping as the link tag: eng or 0 gives English, sim or 1 gives
		// simplified Chinese, and anything else non-null gives traditional Chinese. The choice is
		// written onto the PageManager held in the request.
		if (language != null) {		//設置語言
			if (language.toLowerCase().indexOf("eng") >= 0 || language.equals("0")) {					//英文語言
				pm.setLanguage(PageManager.Language.ENGLISH);
			} else if (language.toLowerCase().indexOf("sim") >= 0 || language.equals("1")) {		//簡體語言
				pm.setLanguage(PageManager.Language.SIMPLE_CHINESE);
			} else {																	//繁體語言
				pm.setLanguage(PageManager.Language.TRADITIONAL_CHINESE);
			}
		}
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
		int currentPage = pm.getPage().getCurrentPage(),
				maxPage = pm.getPage().getMaxPage();
		// getOptionWords must split on ';' into at least two parts, which are placed before and
		// after each page number in an option's label.
		String optionWord[] = pm.getOptionWords().split(";"),
			   temp[] = url.split("\\?"),		//轉發地址和附加參數分離
			   destination = temp[0],			//轉發的目的地址
			   sendto = temp[1],				//網頁轉發所帶的名稱和值
			   link_parameter = "";			//附加參數
		// The extra parameters become a JavaScript string operand appended after the selected
		// value: a third piece &x=1 turns into +'&x=1', so the handler builds destination?sendto
		// plus the value plus &x=1.
		if (temp.length > 2) {
			link_parameter = new StringBuilder("+\'").append(temp[2]).append("\'").toString();
		}
		StringBuilder
			//編寫用戶自定義屬性
			container = new StringBuilder(),			//層容器
			containerEnd = new StringBuilder("</div>"),	//"</div>"作爲層的結束標籤常量
			select = new StringBuilder();				//分頁顯示的下拉表單
		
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
		container.append(">");
		
		//<select>表單
		select.append("<select")
			  .append(" ")
			  .append("onChange=\"").append(target).append(".location.href=\'")   //動態頁面的鏈接地址
		 	  .append(destination).append('?')
		 	  .append(sendto)
		 	  .append("'+this.options[this.options.selectedIndex].value")		//JavaScript的邏輯
		 	  .append(link_parameter)
		 	  .append(";\">")
		 	  .append(UtilCharacter.LINE_SEPARATOR);
		//選項：<option>
		for (int i = 1; i <= maxPage; i++) {
			// Each option's value is the bare page number that the onChange handler appends after
			// sendto; with maxPage below 1 no option is written and the list is empty.
			select
				  .append("<option")
				  .append(" value=\"").append(i).append("\"");
			//選中當前的頁面
			if (currentPage == i) {
				// Only the option equal to currentPage is marked; if currentPage lies outside
				// 1..maxPage none is marked, and the browser shows the first option.
				select
					  .append(" ")
					  .append("selected=\"selected\"");
			}
			
			select
				  .append('>')
				  .append(optionWord[0]).append(i).append(optionWord[1])
				  .append("</option>")
				  .append(UtilCharacter.LINE_SEPARATOR);
		}
		//選項列表結束
		select
			  .append("</select>");
		
		//將各部分連接起來
		container
			.append(UtilCharacter.LINE_SEPARATOR)
			.append(select)
			.append(UtilCharacter.LINE_SEPARATOR)
			.append(containerEnd);
		return container;
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	protected void clearParameters() {
		super.clearParameters();
	}

}
