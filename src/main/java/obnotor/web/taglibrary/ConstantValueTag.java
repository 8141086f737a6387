package obnotor.web.taglibrary;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import obnotor.ObnotorException;
import obnotor.util.ConstantUtils;

/**
 * 用模板引擎在网页输出一个常量值的标签 */
public class ConstantValueTag extends ObnotorTagSupport {
    
    /* *****************属性区*************************** */
    private static final long serialVersionUID = 2906145863748260426L;
    
    /**
     * 常量类 */
    private String constantClass;
    
    /**
     * 常量名称 */
    private String itemName;

    /* *****************构造方法区*************************** */
    
    /**
     * 默认构造方法 */
    public ConstantValueTag() {
        super();
    }
    
    /* *****************属性集区*************************** */
    
    /**
     * 获取常量类
     * @return 返回常量类。 */
    public String getConstantClass() {
        return constantClass;
    }

    /**
     * 设置常量类
     * @param constantClass 设置常量类。 */
    public void setConstantClass(String constantClass) {
        this.constantClass = constantClass;
    }

    /**
     * 获取常量名称
     * @return 返回常量名称。 */
    public String getItemName() {
        return itemName;
    }

    /**
     * 设置常量名称
     * @param itemName 设置常量名称。 */
    public void setItemName(String itemName) {
        this.itemName = itemName;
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
        try {
            // Any exception from the lookup or the write is caught and logged. In that case
            // nothing is printed and the page continues.
            // String.valueOf prints "null" when the constant value is null.
            out.print(String.valueOf(ConstantUtils.getConstantValue(constantClass, itemName)));
        } catch (Exception ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u7528\u6a19\u7c64\u8f38\u51fa\u5e38\u91cf\u503c\u5931\u6557",
                    constantClass,
                    itemName
            ), ex);
        } finally {
            // Attributes are cleared on both success and failure.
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
        constantClass = null;
        itemName = null;
    }

}
