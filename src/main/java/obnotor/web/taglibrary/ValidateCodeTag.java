/*
 * Renders an image element pointing at a validation-code image URL, with the image settings
 * carried in its query string. doStartTag resolves the settings. It takes each one the page left
 * unset from the ValidateCode.ValidateConfig registered under componentName, or else from a new
 * default config, and records in forOnce whether the page set any of them itself. doEndTag builds
 * the element with optional id, name, free-form attributes, CSS, tooltip and a click-to-refresh
 * handler. It writes the element, then clears every field so a reused handler starts fresh.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.util.MathUtils;
import obnotor.web.validate.ValidateCode;

/**
 * 標簽產生驗證碼圖片
 * 
 *
 */
public class ValidateCodeTag extends ObnotorTagSupport {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 2740904419179108705L;

	// HTML文檔元素ID
	private String htmlId;
	// HTML文檔元素名稱
	private String htmlName;
	// HTML其它屬性描述
	private String attributes;
	// 是否允許點圖刷新
	private Boolean onClickChange;
	// 圖片連結
	private String src;
	// CSS類
	private String cssClass;
	// CSS樣式
	private String cssStyle;
	// 圖片提示資訊
	private String toolTip;
	// 驗證圖片寬度
	private Integer width;
	// 驗證圖片高度
	private Integer height;
	// 驗證碼數目
	private Integer codeCount;
	// 驗證碼字元集
	private String codeCarrier;
	// 驗證碼在會話屬性列表中的屬性值
	private String componentName;
	// 驗證碼類型
	private String codeType;

	// 是否是生成特別設置的驗證碼
	private boolean forOnce = false;

	public String getHtmlId() {
		return htmlId;
	}

	public void setHtmlId(String htmlId) {
		this.htmlId = htmlId;
	}

	public String getHtmlName() {
		return htmlName;
	}

	public void setHtmlName(String htmlName) {
		this.htmlName = htmlName;
	}

	public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public Boolean getOnClickChange() {
		return onClickChange;
	}

	public void setOnClickChange(Boolean onClickChange) {
		this.onClickChange = onClickChange;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public String getCssStyle() {
		return cssStyle;
	}

	public void setCssStyle(String cssStyle) {
		this.cssStyle = cssStyle;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getCodeCount() {
		return codeCount;
	}

	public void setCodeCount(Integer codeCount) {
		this.codeCount = codeCount;
	}

	public String getCodeCarrier() {
		return codeCarrier;
	}

	public void setCodeCarrier(String codeCarrier) {
		this.codeCarrier = codeCarrier;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public String getCodeType() {
		return codeType;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public int doStartTag() throws JspTagException {
		// The lookup uses componentName as the page gave it, before componentName is itself
		// defaulted below. With no map or no entry, a new ValidateConfig is created, which as an
		// inner class needs an enclosing ValidateCode instance.
		ValidateCode.ValidateConfig config = Obnotor.isNull(ValidateCode.getConfigMap()) ? null
				: ValidateCode.getConfigMap().get(componentName);
		config = (config == null) ? (new ValidateCode()).new ValidateConfig()
				: config;
		// forOnce is computed before the defaults are filled in, because afterwards every setting
		// would be present. componentName is not counted: naming only a component leaves forOnce
		// false, while giving just width 120 makes it true.
		forOnce = (Obnotor.isNull(width) == false)
				|| (Obnotor.isNull(height) == false)
				|| (Obnotor.isNull(codeCount) == false)
				|| (Obnotor.isNull(codeType) == false)
				|| (Obnotor.isNull(codeCarrier) == false);
		width = Obnotor.isNull(width) ? config.getWidth() : width;
		height = Obnotor.isNull(height) ? config.getHeight() : height;
		codeCount = Obnotor.isNull(codeCount) ? config.getCodeCount()
				: codeCount;
		codeType = Obnotor.isNull(codeType) ? config.getCodeType() : codeType;
		codeCarrier = Obnotor.isNull(codeCarrier) ? config.getCodeCarrier()
				: codeCarrier;
		componentName = Obnotor.isNull(componentName) ? config.getComponentName() : componentName;
		return SKIP_BODY;
	}

	public int doEndTag() throws JspTagException {
		// The current milliseconds are followed directly by a random number, so the image URL
		// differs on each render.
		String versionId = new StringBuilder().append(
				System.currentTimeMillis()).append(MathUtils.randomInScope(0,
				9999)).toString();
		StringBuilder srcBuilder = new StringBuilder();
		// This query fragment is shared by src and the onClick handler. Example: width 80, height
		// 20 and codeCount 4 give &width=80&height=20&codeCount=4&codeType=…&codeCarrier=…. Values
		// are appended as they are, and a null one becomes the text null.
		srcBuilder.append("&width=").append(width).append("&height=").append(
				height).append("&codeCount=").append(codeCount).append(
				"&codeType=").append(codeType).append("&codeCarrier=").append(
				codeCarrier);
		StringBuilder builder = new StringBuilder();
		// Example: src /app/code and componentName login give
		// src="/app/code?forOnce=false&versionId=TR&componentName=login&width=…", with the shared
		// fragment ending the URL.
		builder.append("<img alt=\"\" border=\"0\" src=").append("\"").append(
				src).append("?forOnce=").append(forOnce).append("&versionId=")
				.append(versionId).append("&componentName=")
				.append(componentName).append(srcBuilder).append("\"");
		if (htmlId != null) {
			builder.append(" id=").append("\"").append(htmlId).append("\"");
		}
		if (htmlName != null) {
			builder.append(" name=").append("\"").append(htmlName).append("\"");
		}
		// Attributes are parsed only when the text holds a semicolon. "tabindex:1;data-k:v" gives
		// tabindex="1" data-k="v", while a lone "tabindex:1" is ignored. Any piece that does not
		// split into exactly two parts on colons is also ignored, such as a value containing a
		// colon.
		if (attributes != null && attributes.indexOf(";") >= 0) {
			String[] attributeArray = attributes.split(";");
			String attributeName;
			String attributeValue;
			for (String attribute : attributeArray) {
				String[] attributePair = attribute.split(":");
				if (attributePair.length == 2) {
					attributeName = attributePair[0].trim();
					attributeValue = attributePair[1].trim();
					builder.append(" ").append(attributeName).append("=")
							.append("\"").append(attributeValue).append("\"");
				}
			}
		}
		if (cssClass != null) {
			builder.append(" class=").append("\"").append(cssClass).append("\"");
		}
		if (cssStyle != null) {
			builder.append(" style=").append("\"").append(cssStyle).append("\"");
		}
		if (toolTip != null) {
			builder.append(" title=").append("\"").append(toolTip).append("\"");
		}
		// A click reloads the image from a URL rebuilt without versionId. It ends with &param= and
		// the browser's current time, so every click requests a new address.
		if (onClickChange != null && onClickChange) {
			builder.append(" onClick=").append("\"").append(
					"this.src='").append(src).append("?componentName=")
					.append(componentName).append("&forOnce=").append(forOnce)
					.append(srcBuilder).append("&param='+(new Date()).getTime();").append(
					"\"");
		}
		// Width and height are written with a px suffix, so width 80 becomes width="80px".
		builder.append(" width=").append("\"").append(width).append("px").append(
				"\"");
		builder.append(" height=").append("\"").append(height).append("px")
				.append("\"").append(" />");
		JspWriter out = pageContext.getOut();
		try {
			out.print(builder);
		} catch (IOException ex) {
			// The markup is logged on its own line after the message, and the failure is not
			// thrown. The page still continues.
			obnotorLogger.error(ObnotorException.detailMessage(
					TagLibraryException.OUTPUT_VALIDATE_IMAGE_EXCEPTION_INFO,
					"\n" + builder), ex);
		} finally {
			// This runs whether or not the write failed. Along with the attributes, it sets
			// forOnce back to false.
			clearParameters();
		}
		return EVAL_PAGE;
	}

	public void release() {
		super.release();
	}

	protected void clearParameters() {
		src = null;
		width = null;
		height = null;
		htmlId = null;
		toolTip = null;
		htmlName = null;
		codeType = null;
		codeCount = null;
		cssClass = null;
		cssStyle = null;
		attributes = null;
		codeCarrier = null;
		componentName = null;
		onClickChange = null;
		forOnce = false;
	}

}
