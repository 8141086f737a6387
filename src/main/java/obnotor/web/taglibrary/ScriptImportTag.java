/*
 * Renders one script-include element whose URL is the request's base URL, then the page's file
 * name, then a versionId query value that changes on every render. doStartTag fills in defaults
 * and doEndTag builds and writes the element. doEndTag then resets the attributes through
 * clearParameters, so the two calls must run in that order on each use.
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
 * 標簽輸出腳本導入語句標簽
 * 
 *
 */
public class ScriptImportTag extends ObnotorTagSupport {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2441681869537227211L;

	// 腳本語言
	private String language;
	// 腳本文件名
	private String scriptFile;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getScriptFile() {
		return scriptFile;
	}

	public void setScriptFile(String scriptFile) {
		this.scriptFile = scriptFile;
	}

	public int doStartTag() throws JspTagException {
		// An absent or empty language falls back to javascript. A null file name becomes empty, so
		// the URL then stops at the base path before the query.
		language = (language != null && !language.equals("")) ? language
				: "javascript";
		scriptFile = (scriptFile == null) ? "" : scriptFile;
		return SKIP_BODY;
	}

	public int doEndTag() throws JspTagException {
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		String basePath = WebUtils.getBaseURL(request);
		StringBuilder scriptImport = new StringBuilder();
		scriptImport.append("<script type=\"text/").append(language)
				.append("\" language=\"").append(language).append("\" src=\"")
				.append(basePath).append(scriptFile)
				.append("?versionId=").append(System.currentTimeMillis())
				.append(MathUtils.randomInScope(0, 9999)).append("\"></script>");
		JspWriter out = pageContext.getOut();
		try {
			out.print(scriptImport);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(
					TagLibraryException.OUTPUT_SCRIPT_IMPORT_EXCEPTION_INFO,
					scriptImport), ex);
		} finally {
			// This runs even when the write fails and the error is only logged. A reused handler
			// instance therefore starts its next use without this use's values.
			clearParameters();
		}
		return EVAL_PAGE;
	}

	public void release() {
		super.release();
	}

	protected void clearParameters() {
		language = null;
		scriptFile = null;
	}

}
