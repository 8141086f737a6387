/*
 * Renders a message box from a title and a content attribute. doStartTag replaces null attributes
 * with empty strings and skips the body. doEndTag passes both values to WebEffect.msgBox, prints
 * the markup it returns, and then clears the fields.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import obnotor.ObnotorException;
import obnotor.web.WebEffect;

public class MsgBoxTag extends ObnotorTagSupport {

	private static final long serialVersionUID = 5311545722961042159L;

	private String title;

	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public int doStartTag() throws JspTagException {
		// The empty-string defaults mean WebEffect.msgBox never receives null, even when an
		// attribute is omitted.
		title = title == null ? "" : title;
		content = content == null ? "" : content;
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspTagException {
		// 調用通用元件類，整合資料
		StringBuilder msgBoxCode = WebEffect.msgBox(title, content);

		// 把資料輸出到jsp主頁面
		JspWriter out = pageContext.getOut();
		try {
			out.print(msgBoxCode);
		} catch (IOException ex) {
			// A failed write is logged with the generated markup and not rethrown, and the fields
			// are still cleared in finally.
			obnotorLogger.error(ObnotorException.detailMessage("用標簽彈出提示框失敗", "\n" + msgBoxCode), ex);
		} finally {
			clearParameters();
		}

		return EVAL_PAGE;
	}

	protected void clearParameters() {
		title = null;
		content = null;
	}

	@Override
	public void release() {
		super.release();
	}

}
