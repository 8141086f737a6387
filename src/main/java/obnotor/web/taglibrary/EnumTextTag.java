/*
 * Prints the text of one enumeration element, found through EnumUtils by element name or by code.
 * itemName wins over code when both are set, and with neither set the tag prints nothing. The
 * attributes are cleared after every use, even when the write fails.
 */
package obnotor.web.taglibrary;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import obnotor.ObnotorException;
import obnotor.util.EnumUtils;

/**
 * 用模板引擎在JSP网页输出枚举元素的标签 */
public class EnumTextTag extends ObnotorTagSupport {
    
    /* *****************属性区*************************** */
    private static final long serialVersionUID = -4702370325111832130L;
    
    /**
     * 枚举类 */
    private String enumClass;
    
    /**
     * 枚举名称 */
    private String itemName;
    
    /**
     * 枚举元素CODE */
    private String code;

    /* *****************构造方法区*************************** */
    
    /**
     * 默认构造方法 */
    public EnumTextTag() {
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
     * 获取枚举元素CODE
     * @return 返回枚举元素CODE。 */
    public String getCode() {
        return code;
    }

    /**
     * 设置枚举元素CODE
     * @param code 设置枚举元素CODE。 */
    public void setCode(String code) {
        this.code = code;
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
        // Skips the body; all output comes from doEndTag.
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
        String resultText = null;
        // Example: with itemName "OPEN" and code "1" both set, EnumUtils.getText(enumClass,
        // "OPEN") is called and code is not consulted.
        if (itemName != null) {
            resultText = EnumUtils.getText(enumClass, itemName);
        } else if(code != null) {
            resultText = EnumUtils.getTextByCode(enumClass, code);
        } else {
            // An empty string, so a tag with no selector prints nothing rather than the text null.
            resultText = "";
        }
        try {
            // A null text from the lookup is printed as the text null.
            out.print(resultText);
        } catch (Exception ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u7528\u6a19\u7c64\u8f38\u51fa\u679a\u8209\u5143\u7d20TEXT\u5931\u6557",
                    enumClass,
                    itemName,
                    code
            ), ex);
        } finally {
            // Clearing here stops a selector from one use winning the precedence check in the next
            // use of a reused handler.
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
        code = null;
    }
    

}
