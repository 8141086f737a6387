/*
 * Builds HTML and script snippets for web pages and writes them to a held Writer. The static
 * methods each return a fresh StringBuilder: a message box page, mouse-over/mouse-out colour
 * handlers, and script elements. The instance methods pass those results to println or print,
 * which write to the Writer given in the constructor or setOutPutPrinter. Output and close
 * failures go to obnotorLogger and are not thrown. A writer must be set before any output call,
 * and closeWriter should come last because it closes that writer.
 */
package obnotor.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;

import javax.servlet.jsp.JspWriter;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;

/**
 * 頁面效果處理
 * 
 */
public class WebEffect extends Obnotor implements Serializable {

    private static final long serialVersionUID = 4822409928703588423L;

    /**
     * 網頁內容輸出
     * 
     */
    private Writer out;

    /**
     * Leaves out as null, so every output method only logs an error until setOutPutPrinter
     * supplies a writer.
     */
    public WebEffect() {
    }

    /**
     * WebEffect構造函數,並設置網頁內容輸出
     * 
     * @param out
     *            網頁內容之輸出
     */
    public WebEffect(Writer out) {
        this.out = out;
    }

    /**
     * 設置網頁內容輸出對像
     * 
     * @param out
     *            網頁內容之輸出
     */
    public void setOutPutPrinter(Writer out) {
        // Replaces the writer without flushing or closing the one held before.
        this.out = out;
    }

    /**
     * 讀取網頁內容輸出對像
     * 
     * @return 網頁內容之輸出
     */
    public Writer getOutPutPrinter() {
        return this.out;
    }

    /**
     * 網頁顯示提示消息窗口
     * 
     * @param title
     *            提示窗口標題
     * @param content
     *            窗口內容
     * @return 提示窗口源碼
     */
    public static StringBuilder msgBox(String title, String content) {
        // The title and content strings are inserted verbatim into the markup, so callers can pass
        // HTML in them.
        StringBuilder htmlCode = new StringBuilder();

        htmlCode.append("<body bgcolor=\"#F5EFE7\">");
        htmlCode.append("<table align=\"center\" border=\"1\" cellspacing=\"0\" cellpadding=\"0\">");
        htmlCode.append("<tr>");
        htmlCode.append("<td><table width=\"350px\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
        htmlCode.append("<tr>");
        htmlCode.append("<td height=\"25px\" bgcolor=\"#677FA9\"><font face=\"Marlett\">2</font>");
        htmlCode.append("<font color=\"#FFFFFF\" size=\"2\"><b>");
        htmlCode.append(title);
        htmlCode.append("</b></font></td>");
        htmlCode.append("</tr><tr>");
        htmlCode.append("<td bgcolor=\"#E0E0E0\"><table width=\"350px\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
        htmlCode.append("<tr>");
        htmlCode.append("<td width=\"95px\" height=\"64px\" align=\"center\"><font face=\"MS Outlook\" size=\"6\" color=\"#FF0000\">A</font></td>");
        htmlCode.append("<td><div align=\"left\"><font size=\"2\"><b>");
        htmlCode.append(content);
        htmlCode.append("</b></font></div></td>");
        htmlCode.append("</tr></table></td></tr>");
        htmlCode.append("<tr><td height=\"30px\" align=\"center\" bgcolor=\"#E0E0E0\">");
        // Clicking the button runs history.back(), so dismissing the box returns the browser to
        // the previous page.
        htmlCode.append("<input type=\"button\" name=\"ok\" value=\"　确定　\" style=\"color:#333333;background-color:#EEEEEE;cursor:pointer;padding:1px;height:25px;border-top: 1px solid #FFFFFF;border-right:1px solid #666666;border-bottom: 1px solid #666666;border-left: 1px solid #FFFFFF;\" onclick=\"javascript:history.back();\">");
        htmlCode.append("</td></tr></table></td></tr>");
        htmlCode.append("</table></body>");

        return htmlCode;
    }

    /**
     * 網頁顯示提示消息窗口
     * 
     * @param title
     *            提示窗口標題
     * @param content
     *            窗口內容
     */
    public void outPutMsgBox(String title, String content) {
        // Uses println rather than print, so the full body block ends with a line break.
        println(msgBox(title, content));
    }

    /**
     * 網頁元素之負責<u>onmouseOver</u>和 <u>onmouseOut</u>事件間切換背景顏色
     * 
     * @param color
     *            背景顏色
     * @param ignoreExp
     *            匹配不執行效果表達式
     * @return 網頁代碼
     */
    public static StringBuilder changeColor(String color, String ignoreExp) {
        // A null or empty ignoreExp means neither handler gets a guard.
        boolean hasIgnoreExp = ignoreExp != null && ignoreExp.length() > 0;

        StringBuilder htmlCode = new StringBuilder();
        // Saves the element's current background in an undeclared, page-level script variable
        // named currentcolor, which onmouseout reads back.
        htmlCode.append("onmouseover=\"currentcolor=this.style.backgroundColor;");

        if (hasIgnoreExp) {
            // The guard comes after the colour is saved. For example, ignoreExp "this.disabled"
            // gives
            // onmouseover="currentcolor=this.style.backgroundColor;if(this.disabled){return;}this.style.backgroundColor='#ff0';".
            htmlCode.append(String.format("if(%s){return;}", ignoreExp));
        }

        // The colour is wrapped in single quotes inside a double-quoted attribute, so it must
        // contain neither quote character.
        htmlCode.append(String.format("this.style.backgroundColor='%s';\"", color));

        htmlCode.append(" onmouseout=\"");
        // The same guard is repeated so the restore is skipped under the same condition as the
        // highlight.
        if (hasIgnoreExp) {
            htmlCode.append(String.format("if(%s){return;}", ignoreExp));
        }
        htmlCode.append("this.style.backgroundColor=currentcolor;\"");

        return htmlCode;
    }

    /**
     * 網頁元素之負責<u>onmouseOver</u>和 <u>onmouseOut</u>事件間切換背景顏色
     * 
     * @param color
     *            背景顏色
     * @return 網頁代碼
     */
    public static StringBuilder changeColor(String color) {
        // Passing null selects the unguarded form of both handlers.
        return changeColor(color, null);
    }

    /**
     * 在網頁發展onmouseOver和onmouseOut事件的背景顏色改變效果
     * 
     * @param color
     *            背景顏色
     * @param ignoreExp
     *            匹配不執行效果表達式
     */
    public void outPutChangeColor(String color, String ignoreExp) {
        // Uses print with no line break because the result is attribute text meant to sit inside
        // an element's start tag.
        print(changeColor(color, ignoreExp));
    }

    /**
     * 在網頁發展onmouseOver和onmouseOut事件的背景顏色改變效果
     * 
     * @param color
     *            背景顏色
     */
    public void outPutChangeColor(String color) {
        print(changeColor(color));
    }

    /**
     * 網頁中的script腳本執行
     * 
     * @param scriptLanguage
     *            腳本類型(如:javascript,vbscript等)
     * @param scriptCode
     *            腳本源碼
     * @return 帶有script標籤的完整腳本代碼
     */
    public static StringBuilder executeScript(String scriptLanguage, String scriptCode) {
        StringBuilder exec = new StringBuilder();

        // scriptLanguage fills both the language attribute and the MIME subtype, so "vbscript"
        // yields language="vbscript" type="text/vbscript".
        exec.append("<script language=\"").append(scriptLanguage).append("\"");
        exec.append(" type=\"text/").append(scriptLanguage).append("\">");

        // Null, empty or whitespace-only code gives an empty script element. Otherwise the code is
        // kept untrimmed and placed between line separators.
        if (!isNull(scriptCode) && scriptCode.trim().length() > 0) {
            exec.append(UtilCharacter.LINE_SEPARATOR).append(scriptCode).append(UtilCharacter.LINE_SEPARATOR);
        }

        exec.append("</script>");

        return exec;
    }

    /**
     * 執行網頁中的script腳本
     * 
     * @param scriptLanguage
     *            腳本類型(如:javascript,vbscript等)
     * @param scriptCode
     *            腳本源碼
     */
    public void outPutScript(String scriptLanguage, String scriptCode) {
        println(executeScript(scriptLanguage, scriptCode));
    }

    /**
     * 執行網頁中的JavaScript腳本
     * 
     * @param scriptCode
     *            腳本源碼
     */
    public void outPutJavaScript(String scriptCode) {
        println(executeJavaScript(scriptCode));
    }

    /**
     * 執行網頁中的VBScript腳本
     * 
     * @param scriptCode
     *            腳本源碼
     */
    public void outPutVBScript(String scriptCode) {
        println(executeVBScript(scriptCode));
    }

    /**
     * 網頁中的JavaScript腳本執行
     * 
     * @param scriptCode
     *            腳本源碼
     * @return 帶有script標籤的完整腳本代碼
     */
    public static StringBuilder executeJavaScript(String scriptCode) {
        // Same layout as executeScript, with the language fixed to javascript.
        StringBuilder exec = new StringBuilder();

        exec.append("<script language=\"javascript\" type=\"text/javascript\">");

        if (!isNull(scriptCode) && scriptCode.trim().length() > 0) {
            exec.append(UtilCharacter.LINE_SEPARATOR).append(scriptCode).append(UtilCharacter.LINE_SEPARATOR);
        }

        exec.append("</script>");

        return exec;
    }

    /**
     * 網頁中的VBScript腳本執行
     * 
     * @param scriptCode
     *            腳本源碼
     * @return 帶有script標籤的完整腳本代碼
     */
    public static StringBuilder executeVBScript(String scriptCode) {
        StringBuilder exec = new StringBuilder();

        // Same layout as executeScript, with the language fixed to vbscript.
        exec.append("<script language=\"vbscript\" type=\"text/vbscript\">");

        if (!isNull(scriptCode) && scriptCode.trim().length() > 0) {
            exec.append(UtilCharacter.LINE_SEPARATOR).append(scriptCode).append(UtilCharacter.LINE_SEPARATOR);
        }

        exec.append("</script>");

        return exec;
    }

    /**
     * 將制定的對象源碼經行輸出
     * 
     * @param webCode
     *            網頁源碼
     */
    public void println(CharSequence webCode) {
        // Only JspWriter and PrintWriter are handled. Any other Writer, and a null one (instanceof
        // is false for null), falls to the error log and nothing is written.
        if (out instanceof JspWriter) {
            // JspWriter.println declares IOException. The PrintWriter branch needs no catch
            // because PrintWriter records errors internally instead of throwing them.
            try {
                ((JspWriter) out).println(webCode.toString());
            } catch (IOException ex) {
                obnotorLogger.error(ObnotorException.detailMessage(WebException.OUT_PRINT_TO_PAGE_FAILURE_EXCEPTION_INFO, webCode), ex);
            }
        } else if (out instanceof PrintWriter) {
            ((PrintWriter) out).println(webCode.toString());
        } else {
            obnotorLogger.error(WebException.NULL_OUTPRINTER_EXCEPTION_INFO);
        }
    }

    /**
     * 將指定的對象源碼經行輸出
     * 
     * @param webCode
     *            網頁源碼
     */
    public void print(CharSequence webCode) {
        // Unlike println, this accepts any Writer subtype, because Writer.write is common to all
        // of them.
        if (isNull(out)) {
            obnotorLogger.error(WebException.NULL_OUTPRINTER_EXCEPTION_INFO);
            return;
        }
        try {
            out.write(webCode.toString());
        } catch (IOException ex) {
            obnotorLogger.error(ObnotorException.detailMessage(WebException.OUT_PRINT_TO_PAGE_FAILURE_EXCEPTION_INFO, webCode), ex);
        }
    }

    /**
     * 釋放資源
     */
    public void closeWriter() {
        if (isNull(out)) {
            obnotorLogger.error(WebException.NULL_OUTPRINTER_EXCEPTION_INFO);
            return;
        }

        try {
            // Flushes before closing so buffered output reaches the page. The field still refers
            // to the closed writer afterwards, so later output calls go to a closed stream.
            out.flush();
            out.close();
        } catch (IOException ex) {
            obnotorLogger.error(WebException.CLOSE_OUT_PUT_FAILURE_EXCEPTION_INFO, ex);
        }
    }
}
