/*
 * Servlet that serves bundled resources from the classpath and chooses the output by a custom
 * suffix: .jsx and .cssx are copied line by line as text in the configured encoding, while .gifx
 * and .jpgx are sent as raw image bytes. The path is the request URI minus the context path and
 * /ObnotorSDK. When no resource is found, the failure is logged and outPrintErrorInfo answers with
 * a small HTML page that raises an alert. A found resource with any other suffix gets no body.
 */
package obnotor.web.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 專用於讀取JavaScript、CSS或圖片在jar檔中的資源文件
 * 
 */
public class ResourceLoader extends HttpServlet {
    
    private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(ResourceLoader.class);

    private String characterEncoding;

    private static final long serialVersionUID = -1219992490844650452L;
    
    /**
     * 初始化ResourceLoader Servlet setting
     */
    public void init() throws ServletException {
        // Falls back to UtilCharacter's current encoding when no encoding init parameter is
        // configured.
        this.characterEncoding = (getInitParameter("encoding") == null) ?
                UtilCharacter.getCurrentEncoding() : getInitParameter("encoding");
    }

    /**
     * override service Method and add resource load method
     */
    public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        request.setCharacterEncoding(this.characterEncoding);
        response.setCharacterEncoding(this.characterEncoding);
        String fileUri = request.getRequestURI();
        String contextPath = request.getContextPath() + "/" + "ObnotorSDK";
        InputStream is = null;
        fileUri = fileUri.substring(contextPath.length());
        is = this.getClass().getResourceAsStream(fileUri);
        if(is == null) {
            obnotorLogger.error(ObnotorException.detailMessage("獲取資源文件失敗", fileUri));
            // Logs just the file name. For /obnotor/img/a.gifx, lastIndexOf finds the last slash
            // and adding one yields a.gifx; with no slash, -1 + 1 = 0 keeps the whole string.
            obnotorLogger.error("請求的資源文件" + fileUri.substring(fileUri.lastIndexOf("/") + "/".length()) + "未被正確加載！");
            outPrintErrorInfo(response, fileUri);
            return;
        }
        // 自訂後綴：.jsx、.cssx為文字資源，.gifx、.jpgx為圖片資源
        if(fileUri.toLowerCase().endsWith(".jsx") || fileUri.toLowerCase().endsWith(".cssx")) {
            PrintWriter out = response.getWriter();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, this.characterEncoding));
            String resourceType = (fileUri.toLowerCase().endsWith(".jsx") ? "text/javascript" : "text/css");
            response.setContentType(resourceType + ";charset=" + this.characterEncoding);
            String line = null;
            while((line = bufferedReader.readLine()) != null) {
                out.println(line);
            }
            out.flush();
            out.close();
            is.close();
            bufferedReader.close();
        } else if(fileUri.toLowerCase().endsWith(".gifx") || fileUri.toLowerCase().endsWith(".jpgx")) {
            String resourceType = (fileUri.toLowerCase().endsWith(".gifx") ? "image/gif" : "image/jpeg");
            response.setContentType(resourceType);
            // The buffer is sized from available(), and the loop fills it across several reads.
            // With available 1000 and reads of 600 then 400, offset reaches 1000. The loop stops
            // early if read returns -1, and only the offset bytes actually read are written.
            byte[] data = new byte[is.available()];
            // 單次read不保證讀滿，須循環讀取
            int offset = 0;
            int count;
            while(offset < data.length && (count = is.read(data, offset, data.length - offset)) > 0) {
                offset += count;
            }
            is.close();
            ServletOutputStream sos = response.getOutputStream();
            sos.write(data, 0, offset);
            sos.close();
        }
    }
    
    /**
     * 顯示資源文件加載失敗訊息至頁面
     * 
     * @param response
     * @param fileUri
     * @throws IOException
     */
    private void outPrintErrorInfo(HttpServletResponse response, String fileUri) throws IOException {
        // Sends HTML in the configured charset and shows only the file-name part of the path in
        // the alert.
        response.setContentType("text/html;charset=" + this.characterEncoding);
        PrintWriter out = response.getWriter();
        out.println("<html>");
        out.println("<script language=\"javascript\" type=\"text/javascript\">");
        out.println("alert(\"請求的資源文件" + escapeScript(fileUri.substring(fileUri.lastIndexOf("/") + "/".length()))
                + "未被正確加載！\");");
        out.println("</script>");
        out.println("</html>");
        out.flush();
        out.close();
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
