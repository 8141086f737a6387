/*
 * Prints the code of one element of the enumeration class named by enumClass, found through
 * EnumUtils either by element name or by description text. At most one lookup runs, with itemName
 * taking precedence over text; with neither set the tag prints nothing. All attributes are cleared
 * after printing so a reused handler starts from unset values.
 */
package obnotor.web.taglibrary;

import java.io.Serializable;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import obnotor.ObnotorException;
import obnotor.util.EnumUtils;

/**
 * 用模板引擎在JSP网页输出枚举元素的标签 */
public class EnumCodeTag extends ObnotorTagSupport {
    
    /* *****************属性区*************************** */
    private static final long serialVersionUID = 3491299543517905926L;
    
    /**
     * 枚举类 */
    private String enumClass;
    
    /**
     * 枚举名称 */
    private String itemName;
    
    /**
     * 枚举描述文本 */
    private String text;

    /* *****************构造方法区*************************** */
    
    /**
     * 默认构造方法 */
    public EnumCodeTag() {
        super();
    }
    
    /* *****************属性集区*************************** */
    
    /**
     * 获取枚举类
     * @return 返回枚举类。 */
    public String getEnumClass() {
        return enumClass;
    }

    /**
     * 设置枚举类
     * @param enumClass 设置枚举类。 */
    public void setEnumClass(String enumClass) {
        this.enumClass = enumClass;
    }

    /**
     * 获取枚举名称
     * @return 返回枚举名称。 */
    public String getItemName() {
        return itemName;
    }

    /**
     * 设置枚举名称
     * @param itemName 设置枚举名称。 */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * 获取枚举描述文本
     * @return 返回枚举描述文本。 */
    public String getText() {
        return text;
    }

    /**
     * 设置枚举描述文本
     * @param text 设置枚举描述文本。 */
    public void setText(String text) {
        this.text = text;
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
        // The body is skipped; the work is done in doEndTag, after all attributes have been set.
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
        // Declared as Serializable because the code from EnumUtils is not necessarily a String.
        Serializable resultCode = null;
        // Example: with both itemName and text set, only itemName is used and text is ignored.
        if (itemName != null) {
            resultCode = EnumUtils.getCode(enumClass, itemName);
        } else if (text != null) {
            resultCode = EnumUtils.getCodeByText(enumClass, text);
        } else {
            // An empty string when no selector is given, so printing writes nothing rather than
            // the text null.
            resultCode = "";
        }
        try {
            // A null code from the lookup is printed by JspWriter.print as the text null; the
            // lookups themselves run outside the try block.
            out.print(resultCode);
        } catch (Exception ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u7528\u6a19\u7c64\u8f38\u51fa\u679a\u8209\u5143\u7d20CODE\u5931\u6557",
                    enumClass,
                    itemName,
                    text
            ), ex);
        } finally {
            // Clearing here stops a selector from one use winning the precedence check in the next
            // use of the same handler.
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
        enumClass = null;
        itemName = null;
        text = null;
    }
    

}
