/*
 * Builds the opening script element from the page's language attribute, then passes the rest of
 * the tag's processing to AbstractScriptRunnerTag.
 */
package obnotor.web.taglibrary;

import javax.servlet.jsp.JspTagException;

/**
 * 標簽輸出腳本標簽
 * 
 *
 */
public class ScriptRunnerTag extends AbstractScriptRunnerTag {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1601487732601622245L;

	// 腳本語言
	private String language;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int doStartTag() throws JspTagException {
		language = (language == null) ? "" : language;
		// scriptTagStart is set before the parent's doStartTag so that call sees this use's value.
		// Example: javascript gives <script language="javascript" type="text/javascript">, and a
		// null language gives <script language="" type="text/">.
		scriptTagStart = new StringBuilder().append(
				"<script language=\"").append(language).append(
				"\" type=\"text/").append(language).append("\">")
				.toString();
		return super.doStartTag();
	}

	public int doAfterBody() throws JspTagException {
		return super.doAfterBody();
	}

	public int doEndTag() throws JspTagException {
		return super.doEndTag();
	}

	public void release() {
		super.release();
	}

	protected void clearParameters() {
		language = null;
	}

}
