/*
 * Prints the web application's context path without its leading slash, taken from the current
 * request, so "/shop" becomes "shop". The tag has no attributes and ignores its body, so nothing
 * needs resetting after use. A write failure is only logged and the page continues.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import obnotor.ObnotorException;

/**
 * 用模板引擎在JSP网页输出应用程式名称（发布时的目录名称）的标签
 */
public class ApplicationNameTag extends ObnotorTagSupport {
    
    private static final long serialVersionUID = -4357180093673069931L;
    
    /**
     * 默认构造方法 */
    public ApplicationNameTag() {
        super();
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
        HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
        // getContextPath is "" for the root context, which prints nothing; otherwise only the
        // first slash is removed, so "/a/b" would print "a/b". replaceFirst takes a regular
        // expression, but "/" has no special meaning in one.
        String appName = request.getContextPath().replaceFirst("/", "");
        JspWriter out = pageContext.getOut();
        try {
            out.print(appName);
        } catch (IOException ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u7528\u6a19\u7c64\u8f38\u51fa\u61c9\u7528\u7a0b\u5f0f\u540d\u7a31\u5931\u6557",
                    appName
            ), ex);
        }
        // SKIP_BODY: any body content is dropped.
        return Tag.SKIP_BODY;
    }
    /*（非Javadoc）<p>Title: doEndTag</p>
     * <p>Description: </p>
     * @return
     * @throws JspTagException
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    @Override
    public int doEndTag() throws JspTagException {
        //本标签无属性，无需清空属性值
        return Tag.EVAL_PAGE;
    }
    
    /* *****************内部方法区*************************** */
    
    /*（非Javadoc）<p>Title: clearParameters</p>
     * <p>Description: </p>
     * @see obnotor.web.taglibrary.ObnotorTagSupport#clearParameters()
     */
    @Override
    protected void clearParameters() {}
    
}
