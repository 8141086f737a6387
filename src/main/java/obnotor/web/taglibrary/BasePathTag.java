/*
 * Prints the application's base URL from WebUtils.getBaseURL, optionally inside double quotes. The
 * opening quote is printed together with the URL in doStartTag and the closing quote in doEndTag,
 * so any body content, which is included unchanged, lands between the URL and the closing quote.
 * inQuotation is the state shared by the two calls: doStartTag turns an unset value into false,
 * and doEndTag reads it and then clears it.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.util.WebUtils;

/**
 * 用模板引擎在JSP网页输出应用程式根路径URL的标签 */
public class BasePathTag extends ObnotorTagSupport {
    
    /* *****************属性区*************************** */
    
    private static final long serialVersionUID = -5428846818516554011L;
    
    /**
     * 应用程式根路径是否处于引号中：true为是，false或未设置为否
     */
    private Boolean inQuotation;
    
    /* *****************构造方法区*************************** */
    
    /**
     * 默认构造方法 */
    public BasePathTag() {
        super();
    }
    
    /* *****************属性集区*************************** */
    
    /**
     * 获取应用程式根路径是否处于引号中：true为是，false或未设置为否
     * @return 返回应用程式根路径是否处于引号中：true为是，false或未设置为否。 */
    public Boolean isInQuotation() {
        return inQuotation;
    }

    /**
     * 设置应用程式根路径是否处于引号中：true为是，false或未设置为否
     * @param inQuotation 设置应用程式根路径是否处于引号中：true为是，false或未设置为否。 */
    public void setInQuotation(Boolean inQuotation) {
        this.inQuotation = inQuotation;
    }
    
    /* *****************实现父类方法区*************************** */
    
    /*（非Javadoc）<p>Title: doStartTag</p>
     * <p>Description: </p>
     * @return
     * @throws JspTagException
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    @Override
    public int doStartTag() throws JspTagException {
        // Defaulting here lets doEndTag unbox inQuotation without meeting null when the attribute
        // was never set.
        inQuotation = Obnotor.isNull(inQuotation) ? Boolean.FALSE : inQuotation;
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        String basePath = WebUtils.getBaseURL(request);
        if (inQuotation) {
            // Only the opening quote is added here; the closing one waits until doEndTag so body
            // text such as a relative path can follow the URL inside the quotes.
            basePath = new StringBuilder("\"").append(basePath).toString();
        }
        JspWriter out = pageContext.getOut();
        try {
            out.print(basePath);
        } catch (IOException ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u7528\u6a19\u7c64\u8f38\u51fa\u61c9\u7528\u7a0b\u5f0fURL\u6839\u8def\u5f91\u5931\u6557",
                    basePath
            ), ex);
        }
        // EVAL_BODY_INCLUDE writes the body directly after the URL.
        return Tag.EVAL_BODY_INCLUDE;
    }
    
    /*（非Javadoc）<p>Title: doEndTag</p>
     * <p>Description: </p>
     * @return
     * @throws JspTagException
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    @Override
    public int doEndTag() throws JspTagException {
        JspWriter out = pageContext.getOut();
        try {
            // Example with inQuotation true and body "img/a.png": the page receives a quote, the
            // base URL, img/a.png, and then this closing quote.
            if (inQuotation) {
                out.print("\"");
            }
        } catch (IOException ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u8a66\u5716\u5c07\u5167\u5bb9\u8f38\u51fa\u81f3\u7db2\u9801\u5931\u6557",
                    "\""
            ), ex);
        } finally {
            // Clearing in finally resets the attribute even when the write fails, so the next use
            // starts unset and doStartTag defaults it again.
            clearParameters();
        }
        return Tag.EVAL_PAGE;
    }
    /*（非Javadoc）<p>Title: release</p>
     * <p>Description: </p>
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    @Override
    public void release() {
        super.release();
    }
    /* *****************内部方法区*************************** */
    
    /*（非Javadoc）<p>Title: clearParameters</p>
     * <p>Description: </p>
     * @see obnotor.web.taglibrary.ObnotorTagSupport#clearParameters()
     */
    @Override
    protected void clearParameters() {
        inQuotation = null;
    }

}
