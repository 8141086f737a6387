/*
 * Wraps the body of a JSP tag in a script element: doStartTag prints the opening tag held in
 * scriptTagStart, the container then writes the body straight through to the page, and doAfterBody
 * prints scriptTagEnd once the body is done. Subclasses can set either field, for example in a
 * constructor, to change the wrapping markup. doEndTag then calls clearParameters, which each
 * subclass overrides to reset its own attributes before the handler is used again. A failed write
 * is logged through obnotorLogger and not rethrown, so the page keeps rendering.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import obnotor.ObnotorException;

/**
 * 用模板引擎在网页输出一段JavaScript执行代码的抽象标签的实现类
 */
public abstract class AbstractScriptRunnerTag extends ObnotorTagSupport {
    
    /* *****************属性区*************************** */
    /**
     * JavaScript网页脚本起始标签 */
    protected String scriptTagStart = "<script>";
    
    /**
     * JavaScript网页脚本结束标签 */
    protected String scriptTagEnd = "</script>";
    
    private static final long serialVersionUID = 309255292574699668L;
    
    /* *****************构造方法区*************************** */
    
    /**
     * 默认构造方法 */
    public AbstractScriptRunnerTag() {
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
        JspWriter out = pageContext.getOut();
        try {
            // The opening tag has to be written before returning, because the body let through by
            // EVAL_BODY_INCLUDE is written right after it.
            out.print(scriptTagStart);
        } catch (IOException ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u7528\u6a19\u7c3d\u8f38\u51faJavaScript\u7db2\u9801\u8173\u672c\u8d77\u59cb\u6a19\u7c3d\u5931\u6557",
                    scriptTagStart
            ), ex);
        }
        // EVAL_BODY_INCLUDE passes the body to the current output unbuffered, so the body text
        // lands between the two script tags.
        return Tag.EVAL_BODY_INCLUDE;
    }
    
    /*（非Javadoc）<p>Title: doAfterBody</p>
     * <p>Description: </p>
     * @return
     * @throws JspTagException
     * @see javax.servlet.jsp.tagext.IterationTag#doAfterBody()
     */
    @Override
    public int doAfterBody() throws JspTagException {
        JspWriter out = pageContext.getOut();
        try {
            out.print(scriptTagEnd);
        } catch (IOException ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u7528\u6a19\u7c3d\u8f38\u51faJavaScript\u7db2\u9801\u8173\u672c\u7d50\u675f\u6a19\u7c3d\u5931\u6557",
                    scriptTagEnd
            ), ex);
        }
        // SKIP_BODY ends the body loop after one pass; returning EVAL_BODY_AGAIN instead would
        // repeat the body and print a second end tag.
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
        //清空属性值
        clearParameters();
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
        // Restores the default start tag so that a value set for one use does not remain in the
        // next use of this handler instance.
        scriptTagStart = "<script>";
    }

}
