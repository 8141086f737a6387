package obnotor.web.taglibrary;

import javax.servlet.jsp.JspTagException;

/**
 * 用模板引擎在网页输出一段JavaScript执行代码的标签 */
public class JavaScriptRunnerTag extends AbstractScriptRunnerTag {
    
    /* *****************属性区*************************** */
    
    private static final long serialVersionUID = -6743046098966710448L;
    
    /* *****************构造方法区*************************** */
    
    /**
     * 默认构造方法 */
    public JavaScriptRunnerTag() {
        super();
        // This is assigned after super() so that it replaces the plain default start tag.
        this.scriptTagStart = "<script language=\"javascript\" type=\"text/javascript\">";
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
        // The body is written inside the script element that the parent opens and closes.
        return super.doStartTag();
    }
    /*（非Javadoc）<p>Title: doAfterBody</p>
     * <p>Description: </p>
     * @return
     * @throws JspTagException
     * @see javax.servlet.jsp.tagext.IterationTag#doAfterBody()
     */
    @Override
    public int doAfterBody() throws JspTagException {
        return super.doAfterBody();
    }
    
    /*（非Javadoc）<p>Title: doEndTag</p>
     * <p>Description: </p>
     * @return
     * @throws JspTagException
     * @see javax.servlet.jsp.tagext.Tag#doEndTag()
     */
    @Override
    public int doEndTag() throws JspTagException {
        // The inherited doEndTag calls this class's clearParameters, which leaves the start tag
        // unchanged for reuse.
        return super.doEndTag();
    }
    /*（非Javadoc）<p>Title: release</p>
     * <p>Description: </p>
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    @Override
    public void release() {
        super.release();
    }
    
    /*（非Javadoc）<p>Title: clearParameters</p>
     * <p>Description: </p>
     * @see obnotor.web.taglibrary.ObnotorTagSupport#clearParameters()
     */
    @Override
    protected void clearParameters() {
    }

}
