/*
 * Wraps a java.io.File held in currentFile and forwards file-system queries and operations
 * straight to it, so a subclass gains File behaviour by passing a File or a path string to a
 * protected constructor. Calls that throw a checked IOException or MalformedURLException log it
 * through obnotorLogger and rethrow it as FileException, whose detail message carries the absolute
 * path. Equality, hash code and string form all follow the wrapped File. A static helper
 * separately rewrites path strings to use a single, consistent separator.
 */
package obnotor.file;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.util.SystemUtils;

public abstract class AbstractFile extends Obnotor implements Serializable {

    private static final long serialVersionUID = -4565293721050096965L;

    /**
     * Set only by the constructors; every delegating method reads it, so a File passed as null
     * makes later calls fail with NullPointerException.
     */
    protected File currentFile;

    protected AbstractFile(final File file) {
        currentFile = file;
    }

    protected AbstractFile(final String filePath) {
        // The path is taken as given; nothing is checked on disk until a delegating method runs.
        currentFile = new File(filePath);
    }

    public boolean canRead() {
        return currentFile.canRead();
    }

    public boolean canWrite() {
        return currentFile.canWrite();
    }

    /**
     * Takes a raw File, not an AbstractFile, and orders by abstract path name the way File does,
     * which is case-insensitive on Windows.
     */
    public int compareTo(final File pathname) {
        return currentFile.compareTo(pathname);
    }

    /**
     * Returns false rather than throwing when the file already exists; only an I/O failure becomes
     * FileException.
     */
    public boolean createNewFile() throws FileException {
        try {
            return currentFile.createNewFile();
        } catch (final IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new FileException(ObnotorException.detailMessage("創建文件失敗", currentFile.getAbsolutePath()), ex);
        }
    }

    /**
     * Reports failure by returning false, for example for a non-empty directory, instead of
     * throwing.
     */
    public boolean delete() {
        return currentFile.delete();
    }

    public void deleteOnExit() {
        currentFile.deleteOnExit();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AbstractFile))
            return false;
        // Two AbstractFile objects are equal when their wrapped Files are equal, matching
        // hashCode, which follows currentFile.
        return currentFile.equals(((AbstractFile) obj).currentFile);
    }

    public boolean exists() {
        return currentFile.exists();
    }

    public File getAbsoluteFile() {
        return currentFile.getAbsoluteFile();
    }

    public String getAbsolutePath() {
        return currentFile.getAbsolutePath();
    }

    public File getCanonicalFile() throws FileException {
        try {
            return currentFile.getCanonicalFile();
        } catch (final IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new FileException(ObnotorException.detailMessage("獲取規範化文件物件失敗", currentFile.getAbsolutePath()), ex);
        }
    }

    public String getCanonicalPath() throws FileException {
        try {
            return currentFile.getCanonicalPath();
        } catch (final IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new FileException(ObnotorException.detailMessage("獲取規範化文件路徑失敗", currentFile.getAbsolutePath()), ex);
        }
    }

    public String getName() {
        return currentFile.getName();
    }

    public String getParent() {
        return currentFile.getParent();
    }

    public File getParentFile() {
        return currentFile.getParentFile();
    }

    public String getPath() {
        return currentFile.getPath();
    }

    @Override
    public int hashCode() {

        return currentFile.hashCode();
    }

    public boolean isAbsolute() {
        return currentFile.isAbsolute();
    }

    public boolean isDirectory() {
        return currentFile.isDirectory();
    }

    public boolean isFile() {
        return currentFile.isFile();
    }

    public boolean isHidden() {
        return currentFile.isHidden();
    }

    public long lastModified() {
        return currentFile.lastModified();
    }

    public long length() {
        return currentFile.length();
    }

    /**
     * As with File, the list methods return null rather than an empty array when the path is not a
     * directory or cannot be read.
     */
    public String[] list() {
        return currentFile.list();
    }

    public String[] list(final FilenameFilter filter) {
        return currentFile.list(filter);
    }

    public File[] listFiles() {
        return currentFile.listFiles();
    }

    public File[] listFiles(final FileFilter filter) {
        return currentFile.listFiles(filter);
    }

    public File[] listFiles(final FilenameFilter filter) {
        return currentFile.listFiles(filter);
    }

    public boolean mkdir() {
        return currentFile.mkdir();
    }

    public boolean mkdirs() {
        return currentFile.mkdirs();
    }

    public boolean renameTo(final File dest) {
        return currentFile.renameTo(dest);
    }

    public boolean setLastModified(final long time) {
        return currentFile.setLastModified(time);
    }

    public boolean setReadOnly() {
        return currentFile.setReadOnly();
    }

    @Override
    public String toString() {
        return currentFile.toString();
    }

    public URI toURI() {
        return currentFile.toURI();
    }

    /**
     * File.toURL does not escape characters that are illegal in a URL, which is why it is
     * deprecated in favour of toURI.
     */
    @Deprecated
    public URL toURL() throws FileException {
        try {
            return currentFile.toURL();
        } catch (final MalformedURLException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new FileException(ObnotorException.detailMessage("錯誤的URL，找不到任何合法協議，或者無法分析字符串", currentFile.getAbsolutePath()), ex);
        }
    }

    /**
     * 分析基礎文件類，返回對應文件資源 File 物件
     *
     * @return 對應的 File
     */
    public File parseFile() {
        // Hands back the wrapped instance itself; File is immutable, so callers cannot change this
        // object through it.
        return currentFile;
    }

    /**
     * 使用默認符號的通用文件路徑
     */
    public static String parsePathToDefault(String filePath) {
        // Returns null for input that Obnotor.isNull rejects, so callers must handle a null
        // result.
        if (Obnotor.isNull(filePath)) {
            return null;
        }
        // Whichever separator is not FILE_SEPARATOR is treated as wrong and rewritten first, so
        // after the next line only one kind of separator remains.
        final String wrongSeparator = UtilCharacter.FILE_SEPARATOR.equals("\\") ? "/" : "\\";
        String nFilePath = filePath.replace(wrongSeparator, UtilCharacter.FILE_SEPARATOR);
        // Both collapse steps run, but only the one matching the remaining separator changes
        // anything; with FILE_SEPARATOR "/", "a\\b//c/" becomes "a/b//c/", then "a/b/c/".
        nFilePath = nFilePath.replaceAll("(/)+", "/");
        // The regex matches one or more backslashes and the replacement string "\\\\" yields a
        // single backslash.
        nFilePath = nFilePath.replaceAll("(\\\\)+", "\\\\");
        // Collapsing guarantees at most one trailing separator, so a single strip suffices:
        // "a/b/c/" becomes "a/b/c", and a path that is only a separator becomes the empty string.
        if (nFilePath.endsWith(UtilCharacter.FILE_SEPARATOR)) {
            nFilePath = nFilePath.substring(0, nFilePath.length() - UtilCharacter.FILE_SEPARATOR.length());
        }
        if (SystemUtils.IS_OS_WINDOWS) {
            // On Windows, a leading backslash is dropped when a colon follows later in the path,
            // so "\C:\dir" becomes "C:\dir".
            if (nFilePath.startsWith("\\") && nFilePath.indexOf(":") > 0) {
                nFilePath = nFilePath.substring("\\".length());
            }
        }
        return nFilePath;
    }
}
