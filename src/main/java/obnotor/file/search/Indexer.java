/*
 * Keeps a Lucene full-text index on disk of file contents, with one document per file keyed by the
 * file's absolute path. Each public add, index or remove operation first validates the index
 * directory and the data file or directory. It then opens one IndexWriter, walks the file or tree
 * to add, replace or delete documents, optimizes, and closes the writer in a finally block. It
 * returns how many documents were gained or lost. The index directory must be set through a
 * constructor or locateIndexDirectory before any operation. docCount() reads the index through its
 * own read-only reader and decides whether a writer creates a fresh index or appends.
 */
package obnotor.file.search;

import java.io.File;
import java.io.IOException;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.file.DirectoryOperator;
import obnotor.file.FileOperator;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.LockObtainFailedException;
import org.apache.lucene.util.Version;

/**
 * obnotorLogger and isNull come from Obnotor; every failure here is logged through obnotorLogger,
 * then rethrown as SearchException wrapping the cause.
 */
public class Indexer extends Obnotor {
    
    /**
     * Field holding the absolute path, stored but not analyzed, so the whole path is one term;
     * updateDocument and deleteDocuments match it exactly, and a file reached through a different
     * absolute path becomes a separate document.
     */
    public static final String FILE_NAME_KEY = "fileName";
    
    /**
     * Field holding the extracted text, analyzed by StandardAnalyzer so it is split into
     * searchable terms.
     */
    public static final String FILE_CONTENT_KEY = "fileContent";
    
    /**
     * Supplies the text of each file; a null result makes doIndexFile skip that file.
     */
    private FileAnalyzer fileAnalyzer = new FileAnalyzer();
    
    /**
     * Null until located; with null, checkFile, checkDirectory and docCount throw SearchException
     * before any Lucene call.
     */
    private File indexDirectory;
    
    /**
     * Leaves indexDirectory null, so locateIndexDirectory must be called before any other
     * operation.
     */
    public Indexer() {};
    
    public Indexer(File indexDirectory) {
        locateIndexDirectory(indexDirectory);
    }
    
    public Indexer(String indexDirectoryPath) {
        locateIndexDirectory(indexDirectoryPath);
    }
    
    public File getIndexDirectory() {
        return indexDirectory;
    }
    
    public void locateIndexDirectory(File indexDirectory) {
        // Creates a missing directory so the existence checks in checkFile and checkDirectory pass
        // later; the field is assigned even if creation did not succeed, and the next check then
        // throws.
        if(!DirectoryOperator.isExistingDirectory(indexDirectory)) DirectoryOperator.makeDirectory(indexDirectory);
        this.indexDirectory = indexDirectory;
    }
    
    public void locateIndexDirectory(String indexDirectoryPath) {
        locateIndexDirectory(new File(indexDirectoryPath));
    }
    
    private IndexWriter getIndexWriter(boolean createMode) throws SearchException {
        try {
            // createMode true starts an empty index and discards whatever index the directory
            // held; false opens the existing index for appending.
            return new IndexWriter(FSDirectory.open(indexDirectory), new StandardAnalyzer(Version.LUCENE_30), createMode, IndexWriter.MaxFieldLength.UNLIMITED);
        } catch(LockObtainFailedException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("鎖定當前操作文件對象對象失敗", indexDirectory.getAbsolutePath()), ex);
        } catch(CorruptIndexException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("損壞或無法使用的索引", indexDirectory.getAbsolutePath()), ex);
        } catch (IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("建立索引編寫對象失敗", indexDirectory.getAbsolutePath()), ex);
        }
    }
    
    public void optimizeIndexWriter(IndexWriter writer) throws SearchException {
        try {
            // Merges the index segments; every public operation calls this before its second
            // document count.
            writer.optimize();
        } catch (CorruptIndexException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("損壞或無法使用的索引", indexDirectory.getAbsolutePath()), ex);
        } catch (IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("索引在建立過程中發生錯誤", indexDirectory.getAbsolutePath()), ex);
        }
    }
    
    public void closeIndexWriter(IndexWriter writer) throws SearchException {
        try {
            // Closing commits pending changes and releases the write lock; because callers run
            // this in finally, an exception here replaces any exception thrown in their try block.
            writer.close();
        } catch (CorruptIndexException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("損壞或無法使用的索引", indexDirectory.getAbsolutePath()), ex);
        } catch (IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("關閉索引編寫對象失敗", indexDirectory.getAbsolutePath()), ex);
        }
    }

    /**
     * Opens the writer in create mode, so the old index is discarded and the result is the number
     * of documents now indexed; e.g. an index of 50 documents plus a directory of 3 readable files
     * with content returns 3, leaving 3 documents.
     */
    public int indexDirectory(File dataDir) throws SearchException {
        checkDirectory(indexDirectory, dataDir);
        IndexWriter writer = getIndexWriter(true);
        int counterBeforeIndexed, counterAfterIndexed;
        try {
            counterBeforeIndexed = docCount(writer);
            doIndexDirectory(writer, dataDir);
            optimizeIndexWriter(writer);
            counterAfterIndexed = docCount(writer);
        } finally {
            // Closing in finally keeps the write lock from staying held after a failure mid-walk.
            closeIndexWriter(writer);
        }
        return (counterAfterIndexed - counterBeforeIndexed);
    }
    
    /**
     * Also uses create mode, so the whole index is replaced by this one file; returns 1, or 0 when
     * fileAnalyzer yields null content.
     */
    public int indexFile(File dataFile) throws SearchException {
        checkFile(indexDirectory, dataFile);
        IndexWriter writer = getIndexWriter(true);
        int counterBeforeIndexed, counterAfterIndexed;
        try {
            counterBeforeIndexed = docCount(writer);
            doIndexFile(writer, dataFile);
            optimizeIndexWriter(writer);
            counterAfterIndexed = docCount(writer);
        } finally {
            closeIndexWriter(writer);
        }
        return (counterAfterIndexed - counterBeforeIndexed);
    }
    
    /**
     * Appends instead of replacing; re-adding a path already indexed goes through updateDocument,
     * so the count is unchanged and 0 is returned, while a new file returns 1.
     */
    public int addFileToIndex(File dataFile) throws SearchException {
        checkFile(indexDirectory, dataFile);
        // docCount opens and closes its own reader before the writer is opened; create mode is
        // chosen only when no documents exist, so a directory without an index gets one created.
        boolean emptyIndex = (docCount() == 0) ? true : false; 
        IndexWriter writer = getIndexWriter(emptyIndex);
        int counterBeforeIndexed, counterAfterIndexed;
        try {
            counterBeforeIndexed = docCount(writer);
            doIndexFile(writer, dataFile);
            optimizeIndexWriter(writer);
            counterAfterIndexed = docCount(writer);
        } finally {
            closeIndexWriter(writer);
        }
        return (counterAfterIndexed - counterBeforeIndexed);
    }
    
    /**
     * Same choice of create or append mode as addFileToIndex, applied to every readable file under
     * dataDir; the result counts only new paths, not replaced ones.
     */
    public int addDirectoryToIndex(File dataDir) throws SearchException {
        checkDirectory(indexDirectory, dataDir);
        boolean emptyIndex = (docCount() == 0) ? true : false;
        IndexWriter writer = getIndexWriter(emptyIndex);
        int counterBeforeIndexed, counterAfterIndexed;
        try {
            counterBeforeIndexed = docCount(writer);
            doIndexDirectory(writer, dataDir);
            optimizeIndexWriter(writer);
            counterAfterIndexed = docCount(writer);
        } finally {
            closeIndexWriter(writer);
        }
        return (counterAfterIndexed - counterBeforeIndexed);
    }
    
    /**
     * Deletes the document whose path term equals this file's absolute path and returns
     * before-count minus after-count, e.g. 1 when it was indexed and 0 otherwise.
     */
    public int removeFileFromIndex(File dataFile) throws SearchException {
        // checkFile requires the file to exist on disk and be readable, so it still must be
        // present to be removed through this method.
        checkFile(indexDirectory, dataFile);
        if(!isEmptyIndex()) {
            IndexWriter writer = getIndexWriter(false);
            int counterBeforeDeleted, counterAfterDeleted;
            try {
                counterBeforeDeleted = docCount(writer);
                doRemoveFileFromIndex(writer, dataFile);
                optimizeIndexWriter(writer);
                counterAfterDeleted = docCount(writer);
            } finally {
                closeIndexWriter(writer);
            }
            return (counterBeforeDeleted - counterAfterDeleted);
        } else {
            // With no documents, no writer is opened; a warning is logged and 0 returned.
            obnotorLogger.warn(ObnotorException.detailMessage("當前索引目錄中未包含任何文件索引信息", indexDirectory.getAbsolutePath()));
            return 0;
        }
    }
    
    /**
     * Walks dataDir like doIndexDirectory and deletes each readable file's document; hidden or
     * unreadable entries are skipped with a warning, so their documents remain.
     */
    public int removeDirectoryFromIndex(File dataDir) throws SearchException {
        checkDirectory(indexDirectory, dataDir);
        if(!isEmptyIndex()) {
            IndexWriter writer = getIndexWriter(false);
            int counterBeforeDeleted, counterAfterDeleted;
            try {
                counterBeforeDeleted = docCount(writer);
                doRemoveDirectoryFromIndex(writer, dataDir);
                optimizeIndexWriter(writer);
                counterAfterDeleted = docCount(writer);
            } finally {
                closeIndexWriter(writer);
            }
            return (counterBeforeDeleted - counterAfterDeleted);
        } else {
            obnotorLogger.warn(ObnotorException.detailMessage("當前索引目錄中未包含任何文件索引信息", indexDirectory.getAbsolutePath()));
            return 0;
        }
    }
    
    private void doRemoveFileFromIndex(IndexWriter writer, File dataFile) throws SearchException {
        try {
            // Matches the untokenized path term, so only the exact absolute path string is
            // deleted.
            writer.deleteDocuments(new Term(FILE_NAME_KEY, dataFile.getAbsolutePath()));
        } catch (IOException ex) {  
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("從索引中删除文件失敗", dataFile.getAbsolutePath()), ex);
        }
    }
    
    private void doRemoveDirectoryFromIndex(IndexWriter writer, File dataDir) throws SearchException {
        File[] files = dataDir.listFiles();
        for(File file : files) {
            // Each inner else binds to the nearest if, so warnings go with the hidden/readable
            // test, and the else-if binds to the isDirectory test; entries that are neither
            // directory nor file are skipped silently.
            if(file.isDirectory())
                if(!file.isHidden() && file.canRead()) doRemoveDirectoryFromIndex(writer, file);
                else obnotorLogger.warn(ObnotorException.detailMessage("目錄為隱藏、鎖定或無法讀取", file.getAbsolutePath()));
            else if(file.isFile())
                if(!file.isHidden() && file.canRead()) doRemoveFileFromIndex(writer, file);
                else obnotorLogger.warn(ObnotorException.detailMessage("文件為隱藏、鎖定或無法讀取", file.getAbsolutePath()));
        }
    }
    
    /**
     * Depth-first walk: readable subdirectories recurse, readable files are indexed, and hidden or
     * unreadable entries only log a warning.
     */
    private void doIndexDirectory(IndexWriter writer, File dataDir) throws SearchException {
         File[] files = dataDir.listFiles();
         for(File file : files) 
             if(file.isDirectory()) 
                 if(!file.isHidden() && file.canRead()) doIndexDirectory(writer, file);
                 else obnotorLogger.warn(ObnotorException.detailMessage("目錄為隱藏、鎖定或無法讀取", file.getAbsolutePath()));
             else if (file.isFile())
                 if(!file.isHidden() && file.canRead()) doIndexFile(writer, file);
                 else obnotorLogger.warn(ObnotorException.detailMessage("文件為隱藏、鎖定或無法讀取", file.getAbsolutePath()));
    }
    
    private void doIndexFile(IndexWriter writer, File dataFile) throws SearchException {
        Document doc = new Document();
        // fileAnalyzer receives the absolute path; a null return means nothing is written and the
        // document count stays the same.
        String content = fileAnalyzer.fileContent(dataFile.getAbsolutePath());  
        if(content != null) {
            doc.add(new Field(FILE_CONTENT_KEY, content, Field.Store.YES, Field.Index.ANALYZED));
            doc.add(new Field(FILE_NAME_KEY, dataFile.getAbsolutePath(), Field.Store.YES, Field.Index.NOT_ANALYZED));
            try {
                // updateDocument deletes any document with the same path term, then adds this one,
                // keeping one document per path.
                writer.updateDocument(new Term(FILE_NAME_KEY, dataFile.getAbsolutePath()), doc);
            } catch (IOException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new SearchException(ObnotorException.detailMessage("爲文件建立索引失敗", dataFile.getAbsolutePath()), ex);
            }
        }   
    }
    
    /**
     * Counts live documents through a read-only reader independent of any writer; returns 0
     * without opening a reader when the directory is empty or holds no index.
     */
    public int docCount() throws SearchException {
        if(isNull(indexDirectory)) {
            obnotorLogger.error("未正確指定索引存放目錄"); 
            throw new SearchException("未正確指定索引存放目錄");
        } 
        if(!DirectoryOperator.isExistingDirectory(indexDirectory)) {
            obnotorLogger.error(ObnotorException.detailMessage("索引目錄錯誤或者不存在", indexDirectory.getAbsolutePath()));
            throw new SearchException(ObnotorException.detailMessage("索引目錄錯誤或者不存在", indexDirectory.getAbsolutePath()));
        }
        File[] fileList = indexDirectory.listFiles();
        // An empty directory cannot hold an index, so 0 is returned before Lucene is touched.
        if(fileList.length==0) return 0;
        FSDirectory fsDirectory = null;
        boolean existIndex;
        try {
            fsDirectory = FSDirectory.open(indexDirectory);
        } catch (IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("打開現有索引文件失敗", indexDirectory.getAbsolutePath()), ex);
        }
        try {
            if(IndexReader.indexExists(fsDirectory)) existIndex = true;
            else existIndex = false;
        } catch (IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("無法從索引讀取對象中判斷是否存在文件索引", indexDirectory.getAbsolutePath()), ex);
        }
        if(!existIndex) return 0;
        IndexReader reader = null;
        int counter = 0;
        try {
            // Read-only open; numDocs excludes deleted documents.
            reader = IndexReader.open(fsDirectory, true);
            counter = reader.numDocs();
        } catch (CorruptIndexException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("損壞或無法使用的索引", indexDirectory.getAbsolutePath()), ex);
        } catch (IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("打開現有索引文件失敗", indexDirectory.getAbsolutePath()), ex);
        } finally {
            try {
                // Any close failure is rethrown as SearchException, which replaces a result or
                // exception from the try block.
                if(fsDirectory != null) fsDirectory.close();
                if(reader != null) reader.close();
            } catch (IOException ex) {
                obnotorLogger.error(ex.getLocalizedMessage(), ex);
                throw new SearchException(ObnotorException.detailMessage("關閉索引讀取對象失敗", indexDirectory.getAbsolutePath()), ex);
            }    
        }
        return counter;
    }
    
    public boolean isEmptyIndex() throws SearchException {
        // True also when an index exists but all its documents are deleted, since numDocs counts
        // only live ones.
        if(docCount() == 0) return true;
        else return false;
    }
    
    private int docCount(IndexWriter writer) throws SearchException {
        int counter = 0;
        try {
            // Counts through the caller's open writer, so the before and after counts of one
            // operation come from the same writer.
            counter = writer.numDocs();
        } catch (IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new SearchException(ObnotorException.detailMessage("獲取已索引文件數量失敗", indexDirectory.getAbsolutePath()), ex);
        }
        return counter;
    }
    
    /**
     * Checks run in order: index directory set, index directory exists, data directory set, data
     * directory exists; the first failure logs and throws.
     */
    private void checkDirectory(File indexDir, File dataDir) throws SearchException {
        if(isNull(indexDir)) {
            obnotorLogger.error("未正確指定索引存放目錄"); 
            throw new SearchException("未正確指定索引存放目錄");
        } 
        if(!DirectoryOperator.isExistingDirectory(indexDir)) {
            obnotorLogger.error(ObnotorException.detailMessage("索引目錄錯誤或者不存在", indexDir.getAbsolutePath()));
            throw new SearchException(ObnotorException.detailMessage("索引目錄錯誤或者不存在", indexDir.getAbsolutePath()));
        }
        if(isNull(dataDir)) {
            obnotorLogger.error("未正確指定數據文件存放目錄");
            throw new SearchException("未正確指定數據文件存放目錄");
        }
        if(!DirectoryOperator.isExistingDirectory(dataDir)) {
            obnotorLogger.error(ObnotorException.detailMessage("數據目錄錯誤或者不存在", dataDir.getAbsolutePath()));
            throw new SearchException(ObnotorException.detailMessage("數據目錄錯誤或者不存在", dataDir.getAbsolutePath()));
        } 
    }
     
    private void checkFile(File indexDir, File dataFile) throws SearchException {
        if(isNull(indexDir)) {
            obnotorLogger.error("未正確指定索引存放目錄"); 
            throw new SearchException("未正確指定索引存放目錄");
        } 
        if(!DirectoryOperator.isExistingDirectory(indexDir)) {
            obnotorLogger.error(ObnotorException.detailMessage("索引目錄錯誤或者不存在", indexDir.getAbsolutePath()));
            throw new SearchException(ObnotorException.detailMessage("索引目錄錯誤或者不存在", indexDir.getAbsolutePath()));
        }
        if(isNull(dataFile)) {
            obnotorLogger.error("未正確指定數據文件對象");
            throw new SearchException("未正確指定數據文件對象");
        }
        if(!FileOperator.isExistingFile(dataFile)) {
            obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", dataFile.getAbsolutePath()));
            throw new SearchException(ObnotorException.detailMessage("沒有找到相關文件", dataFile.getAbsolutePath()));
        } 
        // Unlike the directory walks, which only warn and skip, a single hidden or unreadable file
        // is rejected with an exception.
        if(dataFile.isHidden() || !dataFile.canRead()) {
            obnotorLogger.error(ObnotorException.detailMessage("文件為隱藏、鎖定或無法讀取", dataFile.getAbsolutePath()));
            throw new SearchException(ObnotorException.detailMessage("文件為隱藏、鎖定或無法讀取", dataFile.getAbsolutePath()));
        }
    }
    
}
