/*
 * Renders one stylesheet link element whose href is the request's base URL, then the page's file
 * name, then a versionId value that differs on each render. doStartTag only replaces a null file
 * name, and doEndTag builds and writes the element. doEndTag then clears the attribute for the
 * handler's next use.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import obnotor.ObnotorException;
import obnotor.util.MathUtils;
import obnotor.util.WebUtils;

/**
 * 標簽輸出樣式導入語句標簽
 * 
 *
 */
public class StyleImportTag extends ObnotorTagSupport {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3432433328666102354L;

	// 樣式文件名
	private String styleFile;

	public String getStyleFile() {
		return styleFile;
	}

	public void setStyleFile(String styleFile) {
		this.styleFile = styleFile;
	}

	public int doStartTag() throws JspTagException {
		// A null file name becomes empty, so the href then ends at the base path before the query.
		styleFile = (styleFile == null) ? "" : styleFile;
		return SKIP_BODY;
	}

	public int doEndTag() throws JspTagException {
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		String basePath = WebUtils.getBaseURL(request);
		StringBuilder styleImport = new StringBuilder();
		styleImport.append("<link type=\"text/css\" rel=\"stylesheet\" href=\"")
				.append(basePath).append(styleFile)
				.append("?versionId=").append(System.currentTimeMillis())
				.append(MathUtils.randomInScope(0, 9999)).append("\" />");
		JspWriter out = pageContext.getOut();
		try {
			out.print(styleImport);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(
					TagLibraryException.OUTPUT_STYLE_IMPORT_EXCEPTION_INFO,
					styleImport), ex);
		} finally {
			// This runs whether or not the write failed, so a reused handler doesn't carry the
			// file name into its next use.
			clearParameters();
		}
		return EVAL_PAGE;
	}

	public void release() {
		super.release();
	}

	protected void clearParameters() {
		styleFile = null;
	}

}
