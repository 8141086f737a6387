/*
 * Renders a text-link pager inside a div: a [current/max] title followed by first, previous, next
 * and last links, chosen by where the current page lies. initParameter loads the PageManager from
 * the request and fills unset attributes from its link defaults. It may also switch the manager's
 * language before generatePaginationHtml reads the link words from that manager.
 */
package obnotor.web.taglibrary;

import javax.servlet.jsp.JspTagException;

import obnotor.character.UtilCharacter;
import obnotor.web.PageManager;

/**
 * 分頁鏈接標籤實現類。
 */
public class PageLinkTag extends AbstractPaginationTag {

	private static final long serialVersionUID = -3151503822322320260L;
	
	@Override
	protected void initParameter() {
		pm = (PageManager) pageContext.getRequest().getAttribute(manager);
		
		target = target == null ? pm.getLinkTarget() : target;
		cssClass = cssClass == null? pm.getLinkPaginationClass() : cssClass;
		cssStyle = cssStyle == null? pm.getLinkPaginationStyle() : cssStyle;
		containerId = containerId == null? pm.getContainerId() : containerId;
		containerName = containerName == null? pm.getContainerName() : containerName;
		
		// Maps language case-insensitively. Any value containing eng, or exactly 0, selects
		// English; any value containing sim, or exactly 1, selects simplified Chinese; any other
		// non-null value, such as tra or 2, selects traditional Chinese. The change is made on the
		// PageManager stored in the request, so later readers of that same object see it too.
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
		int currentPage = pm.getPage().getCurrentPage(), 	//當前第幾頁
			maxPage = pm.getPage().getMaxPage();			//獲取最大頁數
		// getLinkWords must split on ';' into at least four words, used in order for the first,
		// previous, next and last links; fewer words throw ArrayIndexOutOfBoundsException below.
		// url must contain a '?' so that temp[1] exists.
		String	linkWord[] = pm.getLinkWords().split(";"),	//頁面鏈接文字
				temp[] = url.split("\\?"),		//轉發地址和附加參數分離
				destination = temp[0],			//轉發的目的地址
				sendto = temp[1],				//網頁轉發所帶的名稱和值
				link_parameter = "";			//附加參數
		if (temp.length > 2) {
			link_parameter = temp[2];
		}
		
		StringBuilder
			//鏈接基本部分
			linkBuilder = new StringBuilder(),
			//編寫用戶自定義屬性
			container = new StringBuilder(),			//層容器
			containerEnd = new StringBuilder("</div>"),	//"</div>"作為層的結束標籤常量
			title = new StringBuilder(),				//分頁顯示的頁面頁標
			//一些<a>tag標識
			first = new StringBuilder(),				//首頁的<a>tag
			previous = new StringBuilder(),				//上頁的<a>tag
			next = new StringBuilder(),					//下頁的<a>tag
			last = new StringBuilder();					//尾頁的<a>tag
		
		//鏈接基本部分
		linkBuilder.append("<a target=").append("\"").append(target).append("\"").append(" ");
		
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
		
		//<div>層內部元素
		title
			 .append('[').append(currentPage)
			 .append('/').append(maxPage)
			 .append(']');
		
		//首頁
		first
			 .append(linkBuilder).append("href=\"")   //動態頁面的鏈接地址
			 .append(destination)
			 .append('?')
			 .append(sendto)
			 .append(1)
			 .append(link_parameter)
			 .append("\">")
			 .append(linkWord[0])	//鏈接文字
			 .append("</a>");
		//上一頁
		previous
			 .append(linkBuilder).append("href=\"")   //動態頁面的鏈接地址
			 .append(destination)
			 .append('?')
			 .append(sendto)
			 .append(currentPage - 1)
			 .append(link_parameter)
			 .append("\">")
			 .append(linkWord[1])	//鏈接文字
			 .append("</a>");
		//下一頁
		next
			 .append(linkBuilder).append("href=\"")   //動態頁面的鏈接地址
			 .append(destination)
			 .append('?')
			 .append(sendto)
			 .append(currentPage + 1)
			 .append(link_parameter)
			 .append("\">")
			 .append(linkWord[2])	//鏈接文字
			 .append("</a>");
		//尾頁
		last
			 .append(linkBuilder).append("href=\"")   //動態頁面的鏈接地址
			 .append(destination)
			 .append('?')
			 .append(sendto)
			 .append(maxPage)
			 .append(link_parameter)
			 .append("\">")
			 .append(linkWord[3])	//鏈接文字
			 .append("</a>");
		
		
		container.append(title);
		// All four links are built, but only those that lead somewhere are appended: on page 1 of
		// 5 next and last, on page 3 of 5 all four, and on page 5 of 5 first and previous. With a
		// single page, or a current page outside 1..maxPage, only the title is shown.
		if (currentPage == 1 && maxPage > 1) {		//第一頁
			container.append(UtilCharacter.LINE_SEPARATOR).append(next).append(UtilCharacter.LINE_SEPARATOR).append(last);
		} else if (currentPage > 1 && currentPage < maxPage){	//中間頁（不是首頁和尾頁）
			container.append(UtilCharacter.LINE_SEPARATOR).append(first).append(UtilCharacter.LINE_SEPARATOR)
					 .append(previous).append(UtilCharacter.LINE_SEPARATOR)
					 .append(next).append(UtilCharacter.LINE_SEPARATOR)
					 .append(last);
		} else if (currentPage == maxPage && maxPage > 1) {	//尾頁
			container.append(UtilCharacter.LINE_SEPARATOR).append(first).append(UtilCharacter.LINE_SEPARATOR)
				 .append(previous);
		}
		
		//<div>層結束部分
		container.append(UtilCharacter.LINE_SEPARATOR).append(containerEnd);
		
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
