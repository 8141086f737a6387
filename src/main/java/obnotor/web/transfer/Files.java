/*
 * Holds uploaded File objects in a map keyed by a zero-based insertion index. addFile is the only
 * way in, so keys are always exactly 0 to counter - 1. getFile, getTotalSize and getFiles rely on
 * this.
 */
package obnotor.web.transfer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import obnotor.Obnotor;
import obnotor.ObnotorException;

/**
 * 聯合檔案的資料結構
**/
public class Files extends Obnotor implements Serializable {
	private static final long serialVersionUID = -2246948207129784061L;
	
    private Map<Integer, obnotor.web.transfer.File> files;
    private Integer counter = 0;

    public Files() {
        super();
        this.files = new HashMap<Integer, obnotor.web.transfer.File>();
    } 

    /**
     * A null is rejected, so the map never holds null values. The new file takes the current
     * counter as its key before the counter is incremented: the third file gets key 2 and counter
     * becomes 3.
     */
    protected void addFile(obnotor.web.transfer.File file) throws TransferException {
        if (file == null) {
        	obnotorLogger.error(TransferException.FILE_NULL_EXCEPTION_INFO);
            throw new TransferException(TransferException.FILE_NULL_EXCEPTION_INFO);
        } 
        this.files.put(this.counter, file);
        this.counter++;
    } 
    /** 依據索引編號取得檔案介面*/
    public obnotor.web.transfer.File getFile(int fileIndex) throws TransferException {
        // A negative or too-large index finds no entry and is logged and thrown with the index in
        // the message, rather than returning null.
        obnotor.web.transfer.File localFile = this.files.get(fileIndex);
        if (localFile == null) {
        	obnotorLogger.error(ObnotorException.detailMessage(TransferException.FILE_NULL_EXCEPTION_INFO, String.valueOf(fileIndex)));
            throw new TransferException(ObnotorException.detailMessage
            		(TransferException.FILE_NULL_EXCEPTION_INFO, String.valueOf(fileIndex)));
        } 
        return localFile;
    } 

    public Integer getCount() {
        return this.counter;
    } 
    
    /**
     * Sums sizes as a long over indexes 0 to counter - 1. Since those keys always exist, getFile
     * does not throw here in practice. With no files it returns 0.
     */
    public long getTotalSize() throws TransferException {
        long totalSize = 0;
        for (int i = 0; i < this.counter; i++) {
            totalSize += this.getFile(i).getSize();
        } 
        return totalSize;
    } 
    
    /**
     * Returns a new array in insertion order; the File objects are shared, not copied.
     */
    public obnotor.web.transfer.File[] getFiles() {
        obnotor.web.transfer.File[] files = new obnotor.web.transfer.File[this.counter];
        for (int i = 0; i < this.counter; i++) {
            files[i] = this.files.get(i);
        } 
        return files;
    } 
    
}
