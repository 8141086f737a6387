/*
 * Servlet that streams script files from the classpath back to the browser as text/javascript.
 * init picks the character encoding once, and service uses it for the request, the response and
 * the reader. Any failure while loading becomes a logged error plus an alert statement in the
 * script body.
 */
package obnotor.web.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 專用於讀取JavaScript在jar檔中的資源文件
 * 
 * @deprecated
 * @see {@link obnotor.web.loader.ResourceLoader}
 */
@Deprecated
public class JavaScriptLoader extends HttpServlet {
    
    private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(JavaScriptLoader.class);

    private String characterEncoding;

    private static final long serialVersionUID = 7917802995420312388L;
    
    /**
     * 初始化JavaScriptLoader Servlet setting
     */
    public void init() throws ServletException {
        // Uses the encoding init parameter when present, otherwise the current encoding reported
        // by UtilCharacter.
        this.characterEncoding = (getInitParameter("encoding") == null) ?
                UtilCharacter.getCurrentEncoding() : getInitParameter("encoding");
    }

    /**
     * override service Method and add resource load method
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        request.setCharacterEncoding(this.characterEncoding);
        response.setCharacterEncoding(this.characterEncoding);
        response.setContentType("text/javascript;charset=" + this.characterEncoding);
        PrintWriter out = response.getWriter();
        String fileUri = request.getRequestURI();
        String contextPath = request.getContextPath() + "/" + "ObnotorSDK";
        // Strips the context path plus /ObnotorSDK. With context /app, the URI
        // /app/ObnotorSDK/obnotor/a.js becomes /obnotor/a.js, a path from the classpath root; the
        // URI must start with that prefix.
        fileUri = fileUri.substring(contextPath.length());
        BufferedReader bufferedReader = null;
        InputStream is = null;
        try {
            // Only .js or .jsx names are served; any other suffix jumps straight to the error
            // branch.
            if (!fileUri.toLowerCase().endsWith(".js") && !fileUri.toLowerCase().endsWith(".jsx")) {
                throw new IOException("Not a script resource");
            }
            is = this.getClass().getResourceAsStream(fileUri);
            // A missing resource leaves is null, and the reader constructor then throws, which
            // also lands in the catch below.
            bufferedReader = new BufferedReader(new InputStreamReader(is, this.characterEncoding));
            String line = null;
            while((line = bufferedReader.readLine()) != null) {
                out.println(line);
            }
            is.close();
            bufferedReader.close();
        } catch (Exception ex) {
            obnotorLogger.error(ObnotorException.detailMessage("獲取脚本資源文件失敗", fileUri), ex);
            response.setContentType("text/javascript;charset=" + this.characterEncoding);
            out.println("alert(\"JavaScript腳本文件" + escapeScript(fileUri) + "未被正確加載！\");");
        } finally {
            // Runs on success and failure alike, so the client receives whatever was written.
            out.flush();
            out.close();
        }
    }

    /**
     * 轉義字串，使其可安全放入腳本的雙引號字串中
     */
    private static String escapeScript(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c");
    }

    /**
     * 呼叫Servlet destroy Method
     * release resource
     */
    public void destory() {
        super.destroy();
    }
    
}
