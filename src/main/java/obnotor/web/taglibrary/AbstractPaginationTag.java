package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import obnotor.ObnotorException;
import obnotor.web.PageManager;

/**
 * 分頁標籤的抽象實現類：開始標籤讀取參數，結束標籤輸出分頁HTML。
 */
public abstract class AbstractPaginationTag extends ObnotorTagSupport {

	private static final long serialVersionUID = 6203587125730815746L;

	protected PageManager<?> pm;			//分頁管理對象
	protected String manager;				//分頁管理對象在請求屬性中的名稱
	protected String url;					//轉發地址
	protected String target;				//目標窗口
	protected String cssClass;				//CSS類
	protected String cssStyle;				//CSS樣式
	protected String containerId;			//容器id
	protected String containerName;			//容器名稱
	protected String language;				//語言

	/**
	 * 設置分頁管理對象在請求屬性中的名稱。
	 * @param manager 請求屬性名稱
	 */
	public void setManager(String manager) {
		this.manager = manager;
	}

	/**
	 * 設置轉發地址。
	 * @param url 轉發地址
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 設置目標窗口。
	 * @param target 目標窗口
	 */
	public void setTarget(String target) {
		this.target = target;
	}

	/**
	 * 設置CSS類。
	 * @param cssClass CSS類
	 */
	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/**
	 * 設置CSS樣式。
	 * @param cssStyle CSS樣式
	 */
	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

	/**
	 * 獲取容器id。
	 * @return containerId 容器id
	 */
	public String getContainerId() {
		return containerId;
	}

	/**
	 * 設置容器id。
	 * @param containerId 容器id
	 */
	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	/**
	 * 獲取容器名稱。
	 * @return containerName 容器名稱
	 */
	public String getContainerName() {
		return containerName;
	}

	/**
	 * 設置容器名稱。
	 * @param containerName 容器名稱
	 */
	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	/**
	 * 設置語言。
	 * @param language 語言
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	/**
	 * 讀取分頁管理對象並補齊未設置的參數。
	 */
	protected abstract void initParameter();

	/**
	 * 生成分頁HTML。
	 * @return 分頁HTML
	 */
	protected abstract StringBuilder generatePaginationHtml();

	@Override
	public int doStartTag() throws JspTagException {
		initParameter();
		return Tag.SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspTagException {
		JspWriter out = pageContext.getOut();
		StringBuilder paginationHtml = null;
		try {
			paginationHtml = generatePaginationHtml();
			out.print(paginationHtml);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(
					TagLibraryException.OUTPUT_PAGE_COMPONENT_BAR_EXCEPTION_INFO, paginationHtml), ex);
		} finally {
			clearParameters();
		}
		return Tag.EVAL_PAGE;
	}

	@Override
	protected void clearParameters() {
		pm = null;
		manager = null;
		url = null;
		target = null;
		cssClass = null;
		cssStyle = null;
		containerId = null;
		containerName = null;
		language = null;
	}

}
