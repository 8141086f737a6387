/*
 * A script-runner tag with a fixed VBScript opening element and no attributes of its own. All tag
 * processing goes to AbstractScriptRunnerTag.
 */
package obnotor.web.taglibrary;

import javax.servlet.jsp.JspTagException;

/**
 * 標簽輸出VBScript腳本標簽
 * 
 *
 */
public class VBScriptRunnerTag extends AbstractScriptRunnerTag {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 541312038946907471L;

	public VBScriptRunnerTag() {
		// scriptTagStart is set once at construction rather than per use, since nothing in this
		// tag changes it.
		scriptTagStart = "<script language=\"vbscript\" type=\"text/vbscript\">";
	}

	public int doStartTag() throws JspTagException {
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

	/**
	 * Left empty because this tag keeps no per-use attributes to reset.
	 */
	protected void clearParameters() {
	}

}
