/*
 * Prints one complete script element that assigns the application's base URL, as built by
 * WebUtils.getBaseURL, to a page variable named by the var attribute. The language attribute picks
 * both the script tag's attributes and the statement form: a JavaScript var declaration, a
 * VBScript dim followed by an assignment, or a bare assignment when the language is unset or
 * unrecognized. The URL first goes through encodeScriptUnsafe so it cannot close the quoted string
 * or the script tag. Because the whole element, end tag included, is written in doStartTag, the
 * body is skipped and the inherited doAfterBody output is not used.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.util.WebUtils;

/**
 * 用模板引擎在JSP网页输出一段表示应用程式根路径URL的变量值的JavaScript网页脚本代码的标签 */
public class BasePathScriptTag extends AbstractScriptRunnerTag {
    
    /* *****************属性区*************************** */
    private static final long serialVersionUID = -844344915027786762L;
    
    /**
     * 输出的变量名称 */
    private String var;
    
    /**
     * 语言类型 */
    private String language;
    
    /* *****************构造方法区*************************** */
    
    /**
     * 默认构造方法 */
    public BasePathScriptTag() {
        super();
    }
    
    /* *****************属性集区*************************** */
    /**
     * 获取输出的变量名称
     * @return 返回输出的变量名称。 */
    public String getVar() {
        return var;
    }

    /**
     * 设置输出的变量名称
     * @param var 设置输出的变量名称。 */
    public void setVar(String var) {
        this.var = var;
    }

    /**
     * 获取语言类型
     * @return 返回语言类型。 */
    public String getLanguage() {
        return language;
    }

    /**
     * 设置语言类型
     * @param language 设置语言类型。 */
    public void setLanguage(String language) {
        this.language = language;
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
        // Encoded once here, so the same text appears in the script and in the failure log.
        String basePath = encodeScriptUnsafe(WebUtils.getBaseURL(request));
        StringBuilder builder = new StringBuilder();
        // With a language set, both attributes are filled from it, so "javascript" gives
        // language="javascript" type="text/javascript"; without one, the inherited start tag is
        // used.
        if (language != null) {
            builder.append("<script language=\"");
            builder.append(language);
            builder.append("\" type=\"text/");
            builder.append(language);
            builder.append("\">");
        } else {
            builder.append(super.scriptTagStart);
        }
        // equalsIgnoreCase returns false for null, so an unset language falls through to the bare
        // assignment branch.
        if ("javascript".equalsIgnoreCase(language)) {
            // Example with var "base" and language "javascript": the output is <script
            // language="javascript" type="text/javascript">var base = "...";</script>, with the
            // encoded URL between the quotes.
            builder.append("var");
            builder.append(" ");
            // var is inserted as given, without escaping; basePath has characters that are unsafe
            // inside a quoted script string percent-encoded. An unset var prints as "null".
            builder.append(var);
            builder.append(" = ");
            builder.append("\"");
            builder.append(basePath);
            builder.append("\"");
            builder.append(';');
        } else if ("vbscript".equalsIgnoreCase(language)) {
            builder.append(UtilCharacter.LINE_SEPARATOR);
            builder.append("dim");
            builder.append(" ");
            builder.append(var);
            builder.append(UtilCharacter.LINE_SEPARATOR);
            builder.append(var);
            builder.append(" = ");
            builder.append("\"");
            builder.append(basePath);
            builder.append("\"");
        } else {
            builder.append(var);
            builder.append(" = ");
            builder.append("\"");
            builder.append(basePath);
            builder.append("\"");
        }
        // Ends the last VBScript statement with a line break before the closing tag.
        if ("vbscript".equalsIgnoreCase(language)) {
            builder.append(UtilCharacter.LINE_SEPARATOR);
        }
        builder.append(super.scriptTagEnd);
        JspWriter out = pageContext.getOut();
        try {
            out.print(builder.toString());
        } catch (IOException ex) {
            obnotorLogger.error(ObnotorException.detailMessage(
                    "\u7528\u6a19\u7c64\u8f38\u51fa\u61c9\u7528\u7a0b\u5f0fURL\u6839\u8def\u5f91\u4f5c\u70ba\u9801\u9762\u8173\u672c\u8b8a\u91cf\u5931\u6557",
                    var,
                    basePath
            ), ex);
        }
        // SKIP_BODY: the element is already complete, so any body content is discarded.
        return Tag.SKIP_BODY;
    }
    
    /*（非Javadoc）<p>Title: doAfterBody</p>
     * <p>Description: </p>
     * @return
     * @throws JspTagException
     * @see javax.servlet.jsp.tagext.IterationTag#doAfterBody()
     */
    @Override
    public int doAfterBody() throws JspTagException {
        //结束标签已在doStartTag中输出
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
        // The parent's doEndTag calls clearParameters, which dispatches to the override in this
        // class, so var and language are reset for the next use.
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
    /* *****************内部方法区*************************** */
    
    /**
     * 将URL中不能出现在脚本字符串里的字符按百分号编码输出 */
    private static String encodeScriptUnsafe(String value) {
        // null in gives null out, which the StringBuilder in doStartTag then writes as the text
        // null.
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Control characters below 0x20, DEL and the quote, apostrophe, angle bracket and
            // backslash characters become %XX with two uppercase hex digits; for example a
            // backslash becomes %5C and a newline becomes %0A. All these characters are below
            // 0x80, so two digits always suffice.
            if (c < 0x20 || c == 0x7f || c == '"' || c == '\'' || c == '<' || c == '>' || c == '\\') {
                sb.append('%').append(String.format("%02X", (int) c));
            } else if (c == '\u2028' || c == '\u2029') {
                sb.append(c == '\u2028' ? "%E2%80%A8" : "%E2%80%A9");
            } else {
                // Every other character, including non-ASCII ones, is copied unchanged.
                sb.append(c);
            }
        }
        return sb.toString();
    }
    
    /*（非Javadoc）<p>Title: clearParameters</p>
     * <p>Description: </p>
     * @see obnotor.web.taglibrary.ObnotorTagSupport#clearParameters()
     */
    @Override
    protected void clearParameters() {
        // Clearing the attributes makes the next use of a reused instance start from unset values.
        var = null;
        language = null;
    }

}
