/*
 * Holds one uploaded file as metadata strings plus a window into a byte buffer owned by a
 * TransferOperator. The window is the startData offset and size. The content lives only in the
 * operator's binArray, which getContentString and saveAs read. So setTransferOperator,
 * setStartData and setSize must all be called before any content is read. isMissing starts as true
 * and stays so until setIsMissing(false) is called. Setters are protected, so only code in this
 * package fills the object; outside callers get read access through the public getters.
 */
package obnotor.web.transfer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.file.FileException;

/**
 * <p>File</p>
 * <p>上傳文件物件的資料結構</p>
**/
public class File extends Obnotor implements Serializable {
    private static final long serialVersionUID = 3228696805553825540L;
    
    /** TransferOperator 實體*/
    private TransferOperator transferOperator;
    
    /** 內容起始位置, 預設 0*/
    private int startData = 0;
    /** 內容結束位置, 預設 0*/
    private int endData = 0;
    /** 內容長度*/
    private int size = 0;
    /** 是否遺失*/
    private boolean isMissing = true;
    /** 文件欄位名*/
    private String fieldName;
    /** 文件名稱*/
    private String fileName;
    /** 文件副檔名*/
    private String fileExt;
    /** 文件路徑*/
    private String filePath;
    /** 內容型態*/
    private String contentType;
    /** 內容論述*/
    private String contentDisp;
    /** 型態 MIME*/
    private String typeMime;
    /** 子型態 MIME*/
    private String subTypeMime;

    /**
     * Writes exactly size bytes from the shared buffer, beginning at startData, to filePath,
     * creating or overwriting that file. For example, startData 120 and size 3000 writes buffer
     * bytes 120 through 3119. A null path is logged and rejected before any file is opened.
     */
    protected void saveAs(String filePath) throws TransferException {
        if (filePath == null) {
        	obnotorLogger.error(TransferException.PATH_INVLID_EXCEPTION_INFO);
            throw new TransferException(TransferException.PATH_INVLID_EXCEPTION_INFO);
        }
        try {
            FileOutputStream localFileOutputStream = new FileOutputStream(new java.io.File(filePath));
            // The range startData to startData + size must lie inside binArray, or the write
            // throws before anything useful reaches the file.
            localFileOutputStream.write(this.transferOperator.binArray, this.startData, this.size);
            localFileOutputStream.close();
        }
        catch (IOException ex) {
        	// I/O failures are logged, then rethrown wrapped so the caller sees only
        	// TransferException.
        	obnotorLogger.error(TransferException.SAVE_FILE_FAILURE_EXCEPTION_INFO, ex);
            throw new TransferException(TransferException.SAVE_FILE_FAILURE_EXCEPTION_INFO, ex);
        } 
    } 

    /**
     * Defaults to true, so a File whose flag was never set reports itself as missing.
     */
    protected boolean isMissing() {
        return this.isMissing;
    } 

    public String getFieldName() {
        return this.fieldName;
    } 

    public String getFileName() {
        return this.fileName;
    } 

    public String getFilePath() {
        return this.filePath;
    } 
    
    public String getFileExt() {
        return this.fileExt;
    } 

    protected String getContentType() {
        return this.contentType;
    } 

    protected String getContentDisp() {
        return this.contentDisp;
    } 

    /**
     * Decodes the byte window with the platform default charset; use the overload below when the
     * upload's encoding is known.
     */
    public String getContentString() {
        return new String(this.transferOperator.binArray, this.startData, this.size);
    } 
    
    /**
     * An unknown charset name is reported as a FileException carrying that name, with the original
     * exception as cause.
     */
    public String getContentString(String charsetName) throws FileException {
        try {
            return new String(this.transferOperator.binArray, this.startData, size, charsetName);
        } catch (UnsupportedEncodingException ex) {
            throw new FileException(ObnotorException.detailMessage("未知的編碼類型", 
                    charsetName), ex);
        }
    } 

    protected String getTypeMIME() {
        return this.typeMime;
    } 

    protected String getSubTypeMIME() {
        return this.subTypeMime;
    } 

    public int getSize() {
        return this.size;
    } 

    protected int getStartData() {
        return this.startData;
    } 

    /**
     * endData is stored apart from size; nothing in this class derives one from the other, so
     * callers must keep them consistent.
     */
    protected int getEndData() {
        return this.endData;
    } 

    /**
     * The operator's binArray is shared, not copied; every content read and saveAs goes through
     * it.
     */
    protected void setTransferOperator(TransferOperator transferOperator) {
        this.transferOperator = transferOperator;
    } 

    protected void setStartData(int startData) {
        this.startData = startData;
    } 

    protected void setEndData(int endData) {
        this.endData = endData;
    } 

    protected void setSize(int size) {
        this.size = size;
    } 

    protected void setIsMissing(boolean isMissing) {
        this.isMissing = isMissing;
    } 

    protected void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    } 

    protected void setFileName(String fileName) {
        this.fileName = fileName;
    } 

    protected void setFilePath(String filePath) {
        this.filePath = filePath;
    } 
    
    protected void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    } 

    protected void setContentType(String contentType) {
        this.contentType = contentType;
    } 

    protected void setContentDisp(String contentDisp) {
        this.contentDisp = contentDisp;
    } 

    protected void setTypeMIME(String typeMime) {
        this.typeMime = typeMime;
    } 

    protected void setSubTypeMIME(String subTypeMime) {
        this.subTypeMime = subTypeMime;
    }
}
