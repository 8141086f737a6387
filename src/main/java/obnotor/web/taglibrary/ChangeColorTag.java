/*
 * Prints script code produced by WebEffect.changeColor for the given color and ignore expression.
 * doStartTag only replaces an unset color with an empty string and skips the body; doEndTag builds
 * and prints the code, then clears both attributes. A write failure is logged together with the
 * generated code and the page continues.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import obnotor.ObnotorException;
import obnotor.web.WebEffect;

/**
 * 用模板引擎在JSP网页输出修改某些组件颜色的JavaScript网页脚本的标签 */
public class ChangeColorTag extends ObnotorTagSupport {

    /* *****************属性区*************************** */
    
    private static final long serialVersionUID = -9222746759671232292L;
    
    /**
     * 组件的选中颜色 */
    private String color;
    
    /**
     * 不被修改颜色的组件 */
    private String ignoreExp;
    
    /* *****************构造方法区*************************** */
    
    /**
     * 默认构造方法 */
    public ChangeColorTag() {
        super();
    }
    
    /* *****************属性集区*************************** */
    
    /**
     * 获取组件的选中颜色
     * @return 返回组件的选中颜色。 */
    public String getColor() {
        return color;
    }

    /**
     * 设置组件的选中颜色
     * @param color 设置组件的选中颜色。 */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * 获取不被修改颜色的组件
     * @return 返回不被修改颜色的组件。 */
    public String getIgnoreExp() {
        return ignoreExp;
    }

    /**
     * 设置不被修改颜色的组件
     * @param ignoreExp 设置不被修改颜色的组件。 */
    public void setIgnoreExp(String ignoreExp) {
        this.ignoreExp = ignoreExp;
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
        // Only color is defaulted; ignoreExp reaches WebEffect.changeColor unchanged and may be
        // null.
        color = color == null ? "" : color;
        // SKIP_BODY: the tag ignores its body, and all output comes from doEndTag.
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
        JspWriter out = pageContext.getOut();
        // The code is built before the try block, so only the write itself is covered by the
        // catch.
        StringBuilder changeColorCode = WebEffect.changeColor(color, ignoreExp);
        try {
            out.print(changeColorCode);
        } catch (IOException ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u7528\u6a19\u7c3d\u64cd\u7e31\u7d44\u4ef6\u8b8a\u8272\u5931\u6557",
                    changeColorCode
            ), ex);
        } finally {
            // Runs on success and on failure, so neither attribute survives into the next use of
            // this handler.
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
        color = null;
        ignoreExp = null;
    }
    

}
