/*
 * Prints a message resource from WebContext, with numbered placeholders such as {0} filled from a
 * comma-separated params attribute, wrapped in optional prefix and suffix text. doStartTag turns
 * an unset prefix or suffix into an empty string, and doEndTag depends on that having happened
 * before it builds prefix, message and suffix. A backslash before a comma in params keeps that
 * comma inside a single value. All four attributes are cleared after printing.
 */
package obnotor.web.taglibrary;

import java.io.IOException;
import java.util.regex.Matcher;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import obnotor.ObnotorException;
import obnotor.web.context.WebContext;

/**
 * 用模板引擎在网页输出系统消息资源的标签 */
public class MessageResourceTag extends ObnotorTagSupport {
    
    /* *****************属性区*************************** */
    private static final long serialVersionUID = -2290761179558151097L;
    
    /**
     * 消息名称 */
    private String messageName;
    
    /**
     * 前缀字符 */
    private String prefix;
    
    /**
     * 后缀字符 */
    private String suffix;
    
    /**
     * 消息中的参数，多个参数值使用逗号隔开 */
    private String params;

    /* *****************构造方法区*************************** */
    
    /**
     * 默认构造方法 */
    public MessageResourceTag() {
        super();
    }
    
    /* *****************属性集区*************************** */
    
    /**
     * 获取消息名称
     * @return 返回消息名称。 */
    public String getMessageName() {
        return messageName;
    }

    /**
     * 设置消息名称
     * @param messageName 设置消息名称。 */
    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    /**
     * 获取前缀字符
     * @return 返回前缀字符。 */
    public String getPrefix() {
        return prefix;
    }

    /**
     * 设置前缀字符
     * @param prefix 设置前缀字符。 */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
    
    /**
     * 获取消息中的参数，多个参数值使用逗号隔开
     * @return 返回消息中的参数，多个参数值使用逗号隔开。 */
    public String getParams() {
        return params;
    }

    /**
     * 设置消息中的参数，多个参数值使用逗号隔开
     * @param params 设置消息中的参数，多个参数值使用逗号隔开。 */
    public void setParams(String params) {
        this.params = params;
    }

    /**
     * 获取后缀字符
     * @return 返回后缀字符。 */
    public String getSuffix() {
        return suffix;
    }

    /**
     * 设置后缀字符
     * @param suffix 设置后缀字符。 */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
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
        // Without this, appending a null prefix or suffix to the StringBuilder in doEndTag would
        // print the text null.
        prefix = prefix == null? "" : prefix;
        suffix = suffix == null? "" : suffix;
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
        String messageValue = WebContext.getMessageResource(messageName);
        // A missing message becomes an empty string, so the output is then only the prefix and
        // suffix.
        messageValue = messageValue == null? "" : messageValue;
        if (getParams() != null) {
            int index = 0;
            // 寻找消息中未出现的占位符，用于暂存参数中转义的逗号
            while(true) {
                // Tries $comma{0}, $comma{1} and so on until one does not occur in the message, so
                // the marker standing for an escaped comma can never match message text.
                String innerComma = new StringBuilder("$comma{").append(index).append("}").toString();
                if (messageValue.indexOf(innerComma) < 0) {
                    // Escaped commas are swapped for the marker before splitting, then restored in
                    // each value; for example params "a\,b,c" with message "{0} and {1}" give the
                    // values "a,b" and "c" and the output "a,b and c". String.split drops trailing
                    // empty values, so "a," yields a single value.
                    String[] paramValues = getParams().replace("\\,", innerComma).split(",");
                    for (int paramIndex = 0; paramIndex < paramValues.length; paramIndex++) {
                        // The pattern allows spaces inside the braces, so "{ 0 }" matches as well
                        // as "{0}"; quoteReplacement makes $ and \ in a value literal instead of
                        // group references.
                        messageValue = messageValue.replaceAll(
                                new StringBuilder("\\{\\s*").append(paramIndex).append("\\s*\\}").toString(),
                                Matcher.quoteReplacement(paramValues[paramIndex].replace(innerComma, ",")));
                    }
                    // Stops after the first unused marker; placeholders that have no matching
                    // value stay in the text as they are.
                    break;
                }
                index++;
            }
        }
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(messageValue);
        builder.append(suffix);
        JspWriter out = pageContext.getOut();
        try {
            out.print(builder);
        } catch (IOException ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u7528\u6a19\u7c64\u8f38\u51fa\u7cfb\u7d71\u6d88\u606f\u8cc7\u6e90\u5931\u6557",
                    messageName,
                    messageValue
            ), ex);
        } finally {
            // Clearing in finally resets the attributes even when the write fails.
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
        params = null;
        prefix = null;
        suffix = null;
        messageName = null;
    }
    

}
