/*
 * Writes into the page the system configuration value that WebContext holds under propertyName,
 * looking it up when the tag ends. The tag ignores any body and clears propertyName after each
 * use.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import obnotor.ObnotorException;
import obnotor.web.context.WebContext;

/**
 * 標簽輸出系統配置值
 * 
 *
 */
public class SystemConfigTag extends ObnotorTagSupport {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -5699946221590940019L;

	// 屬性名
	private String propertyName;

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public int doStartTag() throws JspTagException {
		return SKIP_BODY;
	}

	public int doEndTag() throws JspTagException {
		String configValue = WebContext.getSystemConfigValue(propertyName);
		// JspWriter.print writes a null String as the text null, so a missing value is replaced
		// with empty text before printing.
		configValue = (configValue == null) ? "" : configValue;
		JspWriter out = pageContext.getOut();
		try {
			out.print(configValue);
		} catch (IOException ex) {
			// The failure is logged with both the property name and the value, not rethrown. The
			// page still continues through EVAL_PAGE.
			obnotorLogger.error(ObnotorException.detailMessage(
					TagLibraryException.OUTPUT_SYSTEM_CONFIGURE_EXCEPTION_INFO,
					propertyName, configValue), ex);
		} finally {
			clearParameters();
		}
		return EVAL_PAGE;
	}

	public void release() {
		super.release();
	}

	protected void clearParameters() {
		propertyName = null;
	}

}
