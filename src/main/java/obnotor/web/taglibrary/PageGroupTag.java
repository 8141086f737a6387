/*
 * Renders a grouped pagination bar as a one-row HTML table with a first-page cell, a
 * previous-group cell, the page numbers of the current group, a next-group cell and a last-page
 * cell. initParameter must run before generatePaginationHtml. It loads the PageManager from the
 * request attribute named by manager and fills every attribute left unset on the tag from that
 * manager's defaults. generatePaginationHtml then reads the current and maximum page from the
 * manager's page and builds each link from the pieces of url. clearParameters resets the table
 * attributes and group size, so the next initParameter falls back to the manager values again.
 */
package obnotor.web.taglibrary;

import javax.servlet.jsp.JspTagException;

import obnotor.character.UtilCharacter;
import obnotor.web.PageManager;

/**
 * 分組顯示分頁標籤實現類。
 */
public class PageGroupTag extends AbstractPaginationTag {

	private static final long serialVersionUID = -1965781242338944890L;
	
	private Integer groupSize;		//組大小
	/**
	 * Like border and cellspacing, this is copied verbatim into the TABLE start tag when non-null;
	 * null makes initParameter substitute the PageManager value.
	 */
	private String cellpadding;
	private String cellspacing;
	private String border;

	/**
	 * 獲取組大小。
	 * @return groupSize 組大小
	 */
	public Integer getGroupSize() {
		return groupSize;
	}

	/**
	 * 設置組大小。
	 * @param groupSize 組大小
	 */
	public void setGroupSize(Integer groupSize) {
		this.groupSize = groupSize;
	}

	/**
	 * 獲取{@code TABLE}定義的{@code cellpadding}屬性。
	 * @return cellpadding {@code cellpadding}屬性
	 */
	public String getCellpadding() {
		return cellpadding;
	}

	/**
	 * 設置{@code TABLE}定義的{@code cellpadding}屬性。
	 * @param cellpadding {@code cellpadding}屬性
	 */
	public void setCellpadding(String cellpadding) {
		this.cellpadding = cellpadding;
	}

	/**
	 * 獲取{@code TABLE}定義的{@code cellspacing}屬性。
	 * @return cellspacing {@code cellspacing}屬性
	 */
	public String getCellspacing() {
		return cellspacing;
	}

	/**
	 * 設置{@code TABLE}定義的{@code cellspacing}屬性。
	 * @param cellspacing {@code cellspacing}屬性
	 */
	public void setCellspacing(String cellspacing) {
		this.cellspacing = cellspacing;
	}

	/**
	 * 獲取{@code TABLE}定義的{@code border}屬性。
	 * @return border {@code border}屬性
	 */
	public String getBorder() {
		return border;
	}

	/**
	 * 設置{@code TABLE}定義的{@code border}屬性。
	 * @param border {@code border}屬性
	 */
	public void setBorder(String border) {
		this.border = border;
	}

	@Override
	protected void initParameter() {
		pm = (PageManager) pageContext.getRequest().getAttribute(manager);
		
		target = target == null ? pm.getLinkTarget() : target;
		// Zero is treated like unset because generatePaginationHtml divides by groupSize and takes
		// its remainder, and a zero there would throw ArithmeticException.
		groupSize = groupSize == null || groupSize == 0 ? pm.getPage().getGroupSize(): groupSize;
		cssClass = cssClass == null ? pm.getGroupPaginationClass() : cssClass;
		cssStyle = cssStyle == null ? pm.getGroupPaginationStyle() : cssStyle;
		border = border == null? pm.getBorder(): border;
		cellpadding = cellpadding == null ? pm.getCellpadding() : cellpadding;
		cellspacing = cellspacing == null ? pm.getCellspacing() : cellspacing;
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
		// currentGroupIndex is the 1-based group holding currentPage, that is the ceiling of
		// currentPage / groupSize: with groupSize 5, page 7 gives 7 / 5 + 1 = 2 and page 10 gives
		// exactly 10 / 5 = 2.
		int currentPage = pm.getPage().getCurrentPage(),
			currentGroupIndex = currentPage % groupSize == 0 ? currentPage / groupSize : (currentPage / groupSize) + 1,
			maxPage = pm.getPage().getMaxPage();
		// url must contain at least one '?', or reading temp[1] throws. The page number is
		// appended directly after sendto, and a third '?'-separated piece, when present, is
		// appended after the number as extra parameters.
		String temp[] = url.split("\\?"),		//轉發地址和附加參數分離
			   destination = temp[0],			//轉發的目的地址
			   sendto = temp[1],				//網頁轉發所帶的名稱和值
			   link_parameter = "";				//附加參數
		if (temp.length > 2) {
			link_parameter = temp[2];
		}

		/*<table>的開始標記處理*/
		StringBuilder container = new StringBuilder();
		container.append("<table");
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
		if (border != null) {
			container.append(" ").append("border=\"").append(border).append("\"");
		}
		if (cellpadding != null) {
			container.append(" ").append("cellpadding=\"").append(cellpadding).append("\"");
		}
		if (cellspacing != null) {
			container.append(" ").append("cellspacing=\"").append(cellspacing).append("\"");
		}
		// After the start tag come the first-page link and the previous-group link. The
		// previous-group link targets the last page of the preceding group, (currentGroupIndex -
		// 1) * groupSize, raised to 1 in the first group: group 2 of size 5 links to page 5, while
		// group 1 computes 0 and links to page 1.
		container.append('>');
		
		//開始一行
		container.append(UtilCharacter.LINE_SEPARATOR).append("<tr>").append(UtilCharacter.LINE_SEPARATOR);
		//第一頁標記處理
		container.append("<td>")
				 .append("<a target=\"").append(target).append("\"").append(" ")
				 .append("href=\"").append(destination).append('?')
				 .append(sendto).append(1).append(link_parameter).append("\">").append("&laquo;").append("</a></td>") //用&laquo;代表第一頁
				 .append(UtilCharacter.LINE_SEPARATOR);
		//上組(前一組)標記處理
		container.append("<td>")
				 .append("<a target=\"").append(target).append("\"").append(" href=\"")
				 .append(destination).append('?')
				 .append(sendto)
				 .append((currentGroupIndex - 1) * groupSize < 1 ? 1 : (currentGroupIndex - 1) * groupSize)
				 .append(link_parameter)
				 .append("\">").append("&#8249;").append("</a></td>") //用&#8249;代表前一組
				 .append(UtilCharacter.LINE_SEPARATOR);	
		//頁面列表標記處理
		int startPage = groupSize * (currentGroupIndex - 1) + 1;		//組開始頁標，其中groupSize爲組大小
		// Emits at most groupSize cells starting at startPage and stops at maxPage: group 2 of
		// size 5 with maxPage 8 yields pages 6, 7 and 8 only.
		for (int i = startPage; i < startPage + groupSize && i <= maxPage; i++) {
			container.append("<td>");
			
			// The current page gets bold text instead of a link, so it cannot be re-requested from
			// this bar.
			if (i != currentPage) {
				container.append("<a target=\"").append(target).append("\"").append(" ")
						 .append("href=\"").append(destination).append('?')
						 .append(sendto).append(i)
						 .append(link_parameter).append("\">")
						 .append(i).append("</a>");
			} else {
				container.append("<font style=\"font-weight:bold\">")	//將當前頁用粗體顯示
						 .append(i).append("</font>");
			}

			container.append("</td>").append(UtilCharacter.LINE_SEPARATOR);
		}
		//下組(後一組)標記處理
		container.append("<td>")
				 .append("<a target=\"").append(target).append("\"").append(" ")
				 .append("href=\"").append(destination).append('?')
				 .append(sendto)
				 .append(currentGroupIndex * groupSize + 1 > maxPage ? maxPage : currentGroupIndex * groupSize + 1)
				 .append(link_parameter)
				 .append("\">").append("&#8250;").append("</a></td>") //用&#8250;代表後一組
				 .append(UtilCharacter.LINE_SEPARATOR);
		//最後頁標記處理
		container.append("<td>")
				 .append("<a target=\"").append(target).append("\"").append(" ")
				 .append("href=\"").append(destination).append('?')
				 .append(sendto).append(maxPage).append(link_parameter).append("\">").append("&raquo;").append("</a></td>") //用&raquo;代表最後頁
				 .append(UtilCharacter.LINE_SEPARATOR);
		
		//一行結束
		container.append("</tr>").append(UtilCharacter.LINE_SEPARATOR);
		
		//</table>的結束標記
		container.append("</table>");
		
		// The next-group cell written above targets the first page of the following group,
		// currentGroupIndex * groupSize + 1, lowered to maxPage: group 2 of size 5 gives 11, or 9
		// when maxPage is 9. The last cell links to maxPage unconditionally.
		return container;
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	protected void clearParameters() {
		super.clearParameters();
		
		border = null;
		groupSize = null;
		cellpadding = null;
		cellspacing = null;
	}

}
