/*
 * Receives multipart uploads and streams files back as downloads. Uploads are delegated to a
 * TransferOperator. Callers first supply the request and response, and for uploads also a
 * ServletConfig or PageContext plus optional path, filters and size limits. uploadFile pushes
 * these settings into the operator, runs upload then saveFiles, and only then sets uploadComplete.
 * Until that flag is set, getParameter and getParameterValues return null. downloadFile sets
 * encoding and Content-Disposition headers, then copies a local file to the response in 8192-byte
 * chunks.
 */
package obnotor.web.transfer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.catalina.connector.ClientAbortException;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.EncodingType;
import obnotor.character.UtilCharacter;
import obnotor.util.SystemUtils;

/**
 * <p><code>FileTransfer</code></p>
 * <p>利用 Form Enctype="multipart/form-data" Method="POST" 透過 HTTP 方式上傳文件</p>
 * <p>透過 JavaBeans 機制 setter/getter 自動取屬性</p>
**/
public class FileTransfer extends Obnotor {
    /** 檔案大小上限,預設不設限*/
    private long filesize;
    /** 全部上傳內容大小上限,預設不設限*/
    private long totalsize;
    /** 字元集,預設為UtilCharacter.getCurrentEncoding()*/
    private String characterEncoding;
    /** 允許上傳的檔案名稱字串,預設不設定*/
    private String allowedFiles;
    /** 不允許上傳的檔案名稱字串,預設不設定*/
    private String deniedFiles;
    /** 上傳的檔案存放路徑,預設為SystemUtils.USER_DIR加上檔案分隔符*/
    private String uploadsavepath;
    /** TransferOperator 實體*/
    private TransferOperator transferOperator;
    /** ServletConfig 實體*/
    private ServletConfig servletconfig;
    /** PageContext 實體*/
    private PageContext pagecontext;
    /** HttpServletRequest 實體*/
    private HttpServletRequest request;
    /** HttpServletResponse 實體*/
    private HttpServletResponse response;
    /** 若為false,呼叫 getParameter 系列方法將記錄警告並回傳 null*/
    private boolean uploadComplete = false;

    /**
     * Each FileTransfer gets its own TransferOperator, so parsed state is never shared between
     * instances.
     */
    public FileTransfer() {
        super();
        this.transferOperator = new TransferOperator();
    } 

    /**
     * Shortcut for the no-argument constructor followed by initProtocol; the ServletConfig or
     * PageContext still has to be supplied before uploadFile.
     */
    public FileTransfer(HttpServletRequest request, HttpServletResponse response) {
        this();
        this.initProtocol(request, response);
    } 

    public void initProtocol(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    } 

    public void initServletConfig(ServletConfig servletconfig) {
        this.servletconfig = servletconfig;
    } 

    public void initPageContext(PageContext pagecontext) {
        this.pagecontext = pagecontext;
    } 

    /**
     * An empty string is ignored and leaves any previous value. A null is stored, and uploadFile
     * then falls back to the default save path.
     */
    public void setUploadSavePath(String filepath) {
        if (!"".equals(filepath)) {
            this.uploadsavepath = filepath;
        } 
    } 

    /**
     * Fails before any parsing if the request or the response is null.
     */
    public Files uploadFile() throws TransferException {
        if ((!Obnotor.isNull(this.request)) && (!Obnotor.isNull(this.response))) {
            /* 設定預設值*/
            this.uploadsavepath = ((this.uploadsavepath == null) ? (SystemUtils.USER_DIR + UtilCharacter.FILE_SEPARATOR) : this.uploadsavepath);
            // The defaults for save path and encoding are written back into the fields, so later
            // calls, downloadFile included, reuse them.
            this.characterEncoding = ((this.characterEncoding == null) ? UtilCharacter.getCurrentEncoding() : this.characterEncoding);
            /* 設定連線物件 request*/
            try {
                // Servlet containers ignore the request encoding once the body or parameters have
                // been read, so it is set before the operator touches the request.
                this.request.setCharacterEncoding(this.characterEncoding);
            } catch (UnsupportedEncodingException ex) {
            	obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new TransferException(
                        ObnotorException.detailMessage("未知的編碼類型", 
                        this.characterEncoding), ex);
            } 
            /* 設定連線物件 response*/
            this.response.setContentType("text/html;charset=" + this.characterEncoding);
            /* TransferOperator 設定*/
            this.transferOperator.setCharacterEncoding(this.characterEncoding);
            // A ServletConfig wins over a PageContext when both were given; with neither, the
            // upload is refused.
            if (this.servletconfig != null) {
                this.transferOperator.initialize(this.servletconfig, this.request, this.response);
            } else if (this.pagecontext != null) {
                this.transferOperator.initialize(this.pagecontext);
            } else {
            	obnotorLogger.error(TransferException.PAGE_UNINITED_EXCEPTION_INFO);
                throw new TransferException(TransferException.PAGE_UNINITED_EXCEPTION_INFO);
            } 
            this.transferOperator.setSavePath(this.uploadsavepath);
            if (this.allowedFiles != null) {
                this.transferOperator.setAllowedFiles(this.allowedFiles);
            } 
            if (this.deniedFiles != null) {
                this.transferOperator.setDeniedFiles(this.deniedFiles);
            } 
            // A zero limit is never passed on, so 0 means the operator's own default applies; this
            // is how the 'no limit' default works.
            if (this.filesize != 0L) {
                this.transferOperator.setMaxFileSize(this.filesize);
            } 
            if (this.totalsize != 0L) {
                this.transferOperator.setTotalMaxFileSize(this.totalsize);
            } 
            // Parsing must finish before saveFiles writes anything. uploadComplete is set only if
            // both calls return without throwing, so a failed upload leaves the parameter getters
            // returning null.
            this.transferOperator.upload();
            this.transferOperator.saveFiles();
            this.uploadComplete = true;
            return this.transferOperator.getFiles();
        }
        else {
            // If both objects are null, the message names HttpServletRequest.
            String errMsg = (Obnotor.isNull(this.request)) ? "HttpServletRequest" : "HttpServletResponse";
            obnotorLogger.error(ObnotorException.detailMessage("頁面通訊協議對象未被正確初始化", 
                    errMsg));
            throw new TransferException(ObnotorException.detailMessage(
                    "頁面通訊協議對象未被正確初始化", errMsg));
        } 
    } 

    /**
     * Reads from the operator's parsed multipart fields, not from the servlet request, whose body
     * has already been consumed; before a completed upload it logs a warning and returns null.
     */
    public String getParameter(String param) {
        if (!this.uploadComplete) {
            obnotorLogger.warn(ObnotorException.detailMessage(
                    TransferException.HAVE_NOT_DONE_UPLOAD_YET_EXCEPTION_INFO, param));
            return null;
        } 
        return this.transferOperator.getRequest().getParameter(param);
    } 

    /**
     * Like getParameter, but returns every value for the name in the order the operator stored
     * them.
     */
    public String[] getParameterValues(String param) {
        if (!this.uploadComplete) {
            obnotorLogger.warn(ObnotorException.detailMessage(
                    TransferException.HAVE_NOT_DONE_UPLOAD_YET_EXCEPTION_INFO, param));
            return null;
        } 
        return this.transferOperator.getRequest().getParameterValues(param);
    } 

    public void setAllowed(String allowedFiles) {
        this.allowedFiles = allowedFiles;
    } 

    public void setDenied(String deniedFiles) {
        this.deniedFiles = deniedFiles;
    } 

    /**
     * Taken as given; uploadFile treats 0 as 'no limit' and does not forward it.
     */
    public void setMaxFileSize(long filesize) {
        this.filesize = filesize;
    } 

    public void setTotalMaxSize(long totalsize) {
        this.totalsize = totalsize;
    } 

    /**
     * The same encoding is used for the request and response in both uploadFile and downloadFile.
     */
    public void setcharacterEncoding(String characterEncoding) {
        this.characterEncoding = characterEncoding;
    } 

    /**
     * Size of the copy buffer used by downloadFile for each read and write.
     */
    private static final int DEFAULT_BYTE_ARRAY_LENGTH = 8192;
    /** 下載檔案*/
    public void downloadFile(String filepath, String showFileName) throws TransferException {
        // Builds a java.io.File from the path and delegates; existence is only checked when the
        // stream is opened.
        this.downloadFile(new java.io.File(filepath), showFileName);
    } 
    /** 下載檔案*/
    public void downloadFile(java.io.File file, String showFileName) throws TransferException {
        // Needs request and response, as uploadFile does, but no ServletConfig or PageContext. The
        // body is written straight to the response output stream.
        if ((!Obnotor.isNull(this.request)) && (!Obnotor.isNull(this.response))) {
            /* 設定預設值*/
            this.characterEncoding = ((this.characterEncoding == null) ? UtilCharacter.getCurrentEncoding() : this.characterEncoding);
            try {
                this.request.setCharacterEncoding(this.characterEncoding);
            } catch (UnsupportedEncodingException ex) {
            	obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new TransferException(ObnotorException.detailMessage(
                        "未知的編碼類型", this.characterEncoding), ex);
            } 
            /* 設定連線物件 response*/
            this.response.setCharacterEncoding(this.characterEncoding);
            // A generic binary type, so browsers treat the body as a file to save rather than a
            // page to render.
            this.response.setContentType("application/octet-stream");
            /* 設定標頭*/
            byte[] bs;
            // The display name is encoded in UtilCharacter.FILE_ENCODING and its bytes reread as
            // ISO-8859-1, so each byte becomes one header character. A character that encodes to
            // three bytes thus becomes three header characters.
            String userAgent = this.request.getHeader("User-Agent");
            // A null User-Agent takes the else branch, with 'attachment;'. Only an agent string
            // containing 'MSIE 5.5' gets a bare filename= header.
            if (userAgent != null && userAgent.indexOf("MSIE 5.5") >= 0) {
                try {
                    bs = showFileName.getBytes(UtilCharacter.FILE_ENCODING);
                } catch (UnsupportedEncodingException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new TransferException(ObnotorException.detailMessage(
                            "未知的編碼類型", 
                            UtilCharacter.FILE_ENCODING), ex);
                } 
                try {
                    this.response.setHeader("Content-Disposition", 
                            "filename=" + new String(bs, EncodingType.ISO_8859_1.getEncodingName()));
                } catch (UnsupportedEncodingException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new TransferException(ObnotorException.detailMessage(
                            "未知的編碼類型", 
                            EncodingType.ISO_8859_1.getEncodingName()), ex);
                } 
            } else {
                try {
                    bs = showFileName.getBytes(UtilCharacter.FILE_ENCODING);
                } catch (UnsupportedEncodingException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new TransferException(ObnotorException.detailMessage(
                            "未知的編碼類型", UtilCharacter.FILE_ENCODING), ex);
                } 
                try {
                    this.response.setHeader("Content-Disposition", "attachment;" + "filename=" 
                            + new String(bs, EncodingType.ISO_8859_1.getEncodingName()));
                } catch (UnsupportedEncodingException ex) {
                    obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new TransferException(ObnotorException.detailMessage
                            ("未知的編碼類型", EncodingType.ISO_8859_1.getEncodingName()), ex);
                } 
            } 
            ServletOutputStream out = null;
            try {
                out = this.response.getOutputStream();
            } catch (IOException ex) {
            	obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new TransferException(TransferException.GET_SERVLET_OUTPUT_STREAM_EXCEPTION_INFO, ex);
            } 
            FileInputStream fileinputstream = null;
            try {
                fileinputstream = new FileInputStream(file);
            } catch (FileNotFoundException ex) {
            	obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new TransferException(ObnotorException.detailMessage(
                        "沒有找到相關文件", 
                        file.getAbsolutePath()), ex);
            } 
            // Each pass writes only the bytesRead just read. read returns -1 at end of file, which
            // ends the loop. A 20000-byte file is sent as 8192, 8192 and 3616 bytes.
            int bytesRead = 0;
            int length = FileTransfer.DEFAULT_BYTE_ARRAY_LENGTH;
            byte[] buffer = new byte[length];
            try {
                while ((bytesRead = fileinputstream.read(buffer, 0, length)) >= 0) {
                    out.write(buffer, 0, bytesRead);
                }
            } catch (ClientAbortException ex) { /* 捕獲使用者停止網絡通訊, 丟出警告*/
            	// A client abort is only logged as a warning, so the method returns normally after
            	// the finally block. Its catch must precede the IOException catch, since Java
            	// rejects a subclass catch after its superclass.
            	obnotorLogger.warn(ObnotorException.detailMessage(
                        TransferException.CLIENT_ABORT_READING_FILE, 
                        file.getAbsolutePath()), ex);
            } catch (IOException ex) {
            	obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new TransferException(ObnotorException.detailMessage(
                        "讀取文件失敗", file.getAbsolutePath()), ex);
            } finally {
                // The input is closed first, then the output. An exception thrown here replaces
                // any exception already in flight and skips the remaining steps of this block.
                try {
                    fileinputstream.close();
                } catch (IOException ex) {
                	obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new TransferException(
                            "關閉文件輸入流失敗", ex);
                } 
                try {
                    out.close();
                } catch (IOException ex) {
                	obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new TransferException("關閉文件輸出流失敗", ex);
                } 
                // Runs only after both streams closed without error.
                this.response.setStatus(HttpServletResponse.SC_OK);
                try {
                    this.response.flushBuffer();
                } catch (IOException ex) {
                	obnotorLogger.error(ex.getLocalizedMessage(), ex);
                    throw new TransferException(TransferException.FLUSH_RESPONSE_BUFFER_EXCEPTION_INFO, ex);
                } 
            } 
        }
        else {
            // Same reporting as uploadFile: the request is named when it is null, otherwise the
            // response.
            String errMsg = (Obnotor.isNull(this.request)) ? "HttpServletRequest" : "HttpServletResponse";
            obnotorLogger.error(ObnotorException.detailMessage(
                    "頁面通訊協議對象未被正確初始化", 
                    errMsg));
            throw new TransferException(ObnotorException.detailMessage(
                    "頁面通訊協議對象未被正確初始化", errMsg));
        } 
    } 
}
