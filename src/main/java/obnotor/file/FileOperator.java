/*
 * Static helpers for local files, class-path resources and remote downloads: writing and reading
 * text whole or by line, in the platform default charset or a named one, plus existence checks,
 * rename, move, copy, delete and size formatting. Most operations log a failure and throw
 * FileException, while rename, move, delete and size lookups instead log and return null, true or
 * 0. Path-string overloads wrap the name in a File and delegate to the File version. Every copy
 * goes through duplicateFile, and the "smart" readers pass the charset name from EncodingDetector
 * into the charset-aware readers.
 */
package obnotor.file;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.EncodingType;
import obnotor.character.UtilCharacter;
import obnotor.lang.ObnotorNumber;
import obnotor.web.log4j.ObnotorLogger;

public class FileOperator {
  
  /**
   * Shared logger for the whole class; most failure paths log here before they throw or return
   * null, true or 0.
   */
  private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(FileOperator.class);
  
  /**
   * Ratio between neighbouring size units; both switchSize methods divide or multiply by it once
   * per step along FILE_SIZE_UNITS.
   */
  public static final long FILE_SIZE_STEP = 1024;

  /**
   * Holds zero, not one; switchSize(long) prints it as the number in the "0Byte" result for sizes
   * that are not positive.
   */
  public static final long BYTE = 0 * FILE_SIZE_STEP;

  public static final long KB = 1 * FILE_SIZE_STEP;

  /**
   * 1024 × 1024 = 1,048,576 bytes; GB and TB below each add one more factor, so TB is
   * 1,099,511,627,776.
   */
  public static final long MB = 1 * FILE_SIZE_STEP * FILE_SIZE_STEP;

  public static final long GB = 1 * FILE_SIZE_STEP * FILE_SIZE_STEP * FILE_SIZE_STEP;

  public static final long TB = 1 * FILE_SIZE_STEP * FILE_SIZE_STEP * FILE_SIZE_STEP * FILE_SIZE_STEP;

  /**
   * Index i names the unit worth FILE_SIZE_STEP to the power i bytes, so both switchSize methods
   * need the order here to stay Byte, KB, MB, GB, TB.
   */
  public static final String[] FILE_SIZE_UNITS = { "Byte", "KB", "MB", "GB", "TB" };

  public static boolean deleteFile(String fileName) {
    return deleteFile(new File(fileName));
  }

  /**
   * Returns true without touching anything when the path is not an existing regular file, so a
   * missing path and a directory both count as success; otherwise the result is whatever
   * File.delete reports.
   */
  public static boolean deleteFile(File file) {
    if (!isExistingFile(file)) {
      obnotorLogger.warn(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()));
      return true;
    }
    return file.delete();
  }

  public static void write(String content, String fileName) throws FileException {
    write(content, new File(fileName));
  }

  /**
   * Writes the whole string in the platform default charset. An existing file is only logged as a
   * warning and is then truncated and overwritten, because FileWriter opens without append.
   */
  public static void write(String content, File file) throws FileException {
    if (file.exists()) {
      obnotorLogger.warn(ObnotorException.detailMessage("相關文件已經存在", file.getAbsolutePath()));
    }
    FileWriter fw = null;
    try {
      fw = new FileWriter(file);
      fw.write(content);
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("寫入文件失敗", file.getAbsolutePath()), ex);
    } finally {
      if (fw != null) {
        try {
          fw.close();
        } catch (IOException ex) {
          obnotorLogger.error(ex.getLocalizedMessage(), ex);
          throw new FileException(ObnotorException.detailMessage("關閉文件寫入對象失敗", file.getAbsolutePath()), ex);
        }
      }
    }
  }

  public static void write(String content, String fileName, String charsetName) throws FileException {
    write(content, new File(fileName), charsetName);
  }

  /**
   * Same overwrite behaviour as the default-charset write, but the text is encoded with the named
   * charset.
   */
  public static void write(String content, File file, String charsetName) throws FileException {
    if (file.exists()) {
      obnotorLogger.warn(ObnotorException.detailMessage("相關文件已經存在", file.getAbsolutePath()));
    }

    OutputStreamWriter osw = null;
    OutputStream ost = null;
    Charset charset;
    // The charset is resolved before the file is opened, so an unknown, malformed or null name
    // fails with FileException and leaves any existing file untouched; Charset.forName reports all
    // of these as IllegalArgumentException or its subclasses.
    try {
      charset = Charset.forName(charsetName);
    } catch (IllegalArgumentException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("未知的編碼類型", charsetName), ex);
    }
    try {
      ost = new FileOutputStream(file);
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()), ex);
    }
    osw = new OutputStreamWriter(ost, charset);
    try {
      osw.write(content);
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("寫入文件失敗", file.getAbsolutePath()), ex);
    } finally {
      // The writer is closed before the raw stream so that its buffered characters are encoded and
      // pushed into ost first.
      try {
        osw.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉字節流輸出對象失敗", file.getAbsolutePath()), ex);
      }
      try {
        ost.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件輸出流失敗", file.getAbsolutePath()), ex);
      }
    }
  }

  public static String read(String fileName) throws FileException {
    return read(new File(fileName));
  }

  /**
   * Reads the whole file with the platform default charset into one char array and returns it as a
   * single string.
   */
  public static String read(File file) throws FileException {
    int textIndex = 0;
    FileReader fr = null;
    try {
      fr = new FileReader(file);
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()), ex);
    }
    // The file's byte length becomes the char capacity, so the result never holds more chars than
    // the file has bytes.
    int len = (int) file.length();
    char[] buffer = new char[len];
    try {
      // Each read fills the buffer from textIndex onward and advances textIndex by the count
      // returned, stopping once the reader reports nothing ready. Only the first textIndex chars
      // form the result, so an empty file gives an empty string.
      while (fr.ready()) {
        textIndex += fr.read(buffer, textIndex, len - textIndex);
      }
      return new String(buffer, 0, textIndex);
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("讀取文件失敗", file.getAbsolutePath()), ex);
    } finally {
      try {
        fr.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件讀出對象失敗", file.getAbsolutePath()), ex);
      }
    }
  }

  public static String read(String fileName, String charsetName) throws FileException {
    return read(new File(fileName), charsetName);
  }

  /**
   * Same whole-file read as read(File), but decoding with the named charset; an unsupported
   * charset name is reported as FileException.
   */
  public static String read(File file, String charsetName) throws FileException {
    int textIndex = 0;
    int len = (int) file.length();
    char[] buffer = new char[len];
    InputStream fis = null;
    BufferedReader bufferedReader = null;
    try {
      fis = new FileInputStream(file);
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()), ex);
    }
    try {
      bufferedReader = new BufferedReader(new InputStreamReader(fis, charsetName));
    } catch (UnsupportedEncodingException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("未知的編碼類型", charsetName), ex);
    }
    try {
      // Fills the buffer from textIndex onward until the reader reports nothing ready, then keeps
      // only the chars actually read.
      while (bufferedReader.ready()) {
        textIndex += bufferedReader.read(buffer, textIndex, len - textIndex);
      }
      return new String(buffer, 0, textIndex);
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("讀取文件失敗", file.getAbsolutePath()), ex);
    } finally {
      try {
        bufferedReader.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件讀出對象失敗", file.getAbsolutePath()), ex);
      }
      try {
        fis.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件輸入流失敗", file.getAbsolutePath()), ex);
      }
    }
  }

  /**
   * Asks EncodingDetector for the file's encoding name and reads the whole file in it; any failure
   * of the read itself comes from read(File, String).
   */
  public static String smartRead(String fileName) throws FileException {
    return read(fileName, EncodingDetector.getFileJavaEncoding(fileName));
  }

  public static String smartRead(File file) throws FileException {
    return read(file, EncodingDetector.getFileJavaEncoding(file));
  }

  public static boolean isExistingFile(String fileName) {
    return isExistingFile(new File(fileName));
  }

  /**
   * True only for a path that exists and is a regular file, so a directory or other non-file entry
   * gives false.
   */
  public static boolean isExistingFile(File file) {
    if (!file.exists() || !file.isFile()) {
      return false;
    }
    return true;
  }

  public static File renameFile(String oldName, String newName) {
    return renameFile(new File(oldName), newName);
  }

  /**
   * newName is resolved inside the old file's parent directory, so only the name changes. Returns
   * null when the source is missing, the target already exists or File.renameTo fails.
   */
  public static File renameFile(File oldFile, String newName) {
    if (!isExistingFile(oldFile)) {
      obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", oldFile.getAbsolutePath()));
      return null;
    }
    // getAbsoluteFile is needed because a bare relative name such as "a.txt" has no parent of its
    // own.
    File newFile = new File(oldFile.getAbsoluteFile().getParent() + UtilCharacter.FILE_SEPARATOR + newName);
    if (newFile.exists()) {
      obnotorLogger.error(ObnotorException.detailMessage("相關文件已經存在", newFile.getAbsolutePath()));
      return null;
    }
    return (oldFile.renameTo(newFile)) ? newFile : null;
  }

  public static File moveFile(String fromPath, String toPath) {
    return moveFile(new File(fromPath), new File(toPath));
  }

  /**
   * Moves the file into toDirectory under its current name and returns the new File. Returns null
   * when the source is missing, the directory does not exist, a same-named entry is already there
   * or renameTo fails.
   */
  public static File moveFile(File fromFile, File toDirectory) {
    if (!isExistingFile(fromFile)) {
      obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", fromFile.getAbsolutePath()));
      return null;
    }
    File destFile = new File(toDirectory.getPath() + UtilCharacter.FILE_SEPARATOR + fromFile.getName());
    if (!DirectoryOperator.isExistingDirectory(toDirectory)) {
      obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", toDirectory.getAbsolutePath()));
      return null;
    }
    if (destFile.exists()) {
      obnotorLogger.error(ObnotorException.detailMessage("相關文件已經存在", destFile.getAbsolutePath()));
      return null;
    }
    return (fromFile.renameTo(destFile)) ? destFile : null;
  }

  /**
   * Moves and renames in one renameTo call. destFile is the full target path, and any existing
   * entry there, file or directory, makes the call return null instead of replacing it.
   */
  public static File moveAndRename(File fromFile, File destFile) {
    if (!isExistingFile(fromFile)) {
      obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", fromFile.getAbsolutePath()));
      return null;
    }
    if (destFile.exists()) {
      obnotorLogger.error(ObnotorException.detailMessage("相關文件已經存在", destFile.getAbsolutePath()));
      return null;
    }
    return (fromFile.renameTo(destFile)) ? destFile : null;
  }

  public static File moveAndRename(String fromFilePath, String destFilePath) {
    return moveAndRename(new File(fromFilePath), new File(destFilePath));
  }

  /**
   * Byte-for-byte copy that every copyFile variant ends in. The source must be an existing regular
   * file and the target must not be one, otherwise FileException is thrown before any stream is
   * opened.
   */
  public static File duplicateFile(File fromFile, File destFile) throws FileException {
    if (!isExistingFile(fromFile)) {
      obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", fromFile.getAbsolutePath()));
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", fromFile.getAbsolutePath()));
    }
    if (isExistingFile(destFile)) {
      obnotorLogger.error(ObnotorException.detailMessage("相關文件已經存在", destFile.getAbsolutePath()));
      throw new FileException(ObnotorException.detailMessage("相關文件已經存在", destFile.getAbsolutePath()));
    }

    // 100 × 1024 × 10 = 1,024,000 bytes per read.
    int BUFF_SIZE = 100 * 1024 * 10;
    byte[] buffer = new byte[BUFF_SIZE];
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(fromFile);
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", fromFile.getAbsolutePath()), ex);
    }
    try {
      out = new FileOutputStream(destFile);
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", destFile.getAbsolutePath()), ex);
    }
    // Each pass writes exactly the count that one read returned. A read returns -1 only at end of
    // file, which ends the loop, and a read or write failure stops the copy with FileException.
    while (true) {
      synchronized (buffer) {
        int amountRead = 0;
        try {
          amountRead = in.read(buffer);
        } catch (IOException ex) {
          obnotorLogger.error(ex.getLocalizedMessage(), ex);
          throw new FileException(ObnotorException.detailMessage("讀取文件失敗", fromFile.getAbsolutePath()), ex);
        }
        if (amountRead < 0) {
          break;
        }
        try {
          out.write(buffer, 0, amountRead);
        } catch (IOException ex) {
          obnotorLogger.error(ex.getLocalizedMessage(), ex);
          throw new FileException(ObnotorException.detailMessage("寫入文件失敗", destFile.getAbsolutePath()), ex);
        }
      }
    }
    // Input is closed before output, and the returned File is the same destFile that was passed
    // in.
    try {
      in.close();
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("關閉文件輸入流失敗", fromFile.getAbsolutePath()), ex);
    }

    try {
      out.close();
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("關閉文件輸出流失敗", destFile.getAbsolutePath()), ex);
    }
    return destFile;
  }

  /**
   * Copies the file next to itself under the first free numbered name: for "report.txt" it tries
   * "report-1.txt", then "report-2.txt" and so on, and for a name without a dot such as "notes" it
   * tries "notes-1".
   */
  public static File copyFile(File fromFile) throws FileException {
    String destDirectoryPath = fromFile.getAbsoluteFile().getParent() + UtilCharacter.FILE_SEPARATOR;
    File destFile = null;
    String originalFileName = fromFile.getName();
    // lastIndexOf keeps every earlier dot in the main name, so "a.tar.gz" is copied as
    // "a.tar-1.gz".
    int dotIndex = originalFileName.lastIndexOf(".");
    String mainFileName = dotIndex >= 0 ? originalFileName.substring(0, dotIndex) : originalFileName;
    String extFileName = dotIndex >= 0 ? originalFileName.substring(dotIndex) : "";
    int i = 1;
    // Stops at the first candidate that is not an existing regular file, which is also the check
    // duplicateFile repeats.
    while (true) {
      destFile = new File(destDirectoryPath + mainFileName + "-" + i + extFileName);
      if (!isExistingFile(destFile)) {
        break;
      }
      i++;
    }
    return duplicateFile(fromFile, destFile);
  }

  public static File copyFile(String fromPath) throws FileException {
    return copyFile(new File(fromPath));
  }

  public static File copyFile(String fromPath, String toPath) throws FileException {
    return copyFile(new File(fromPath), new File(toPath));
  }

  /**
   * Copies into an existing directory under the source's own name; a missing directory, or a
   * regular file already at that name, raises FileException.
   */
  public static File copyFile(File fromFile, File toDirectory) throws FileException {
    if (!DirectoryOperator.isExistingDirectory(toDirectory)) {
      obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件目錄", toDirectory.getAbsolutePath()));
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件目錄", toDirectory.getAbsolutePath()));
    }
    File destFile = new File(toDirectory.getPath() + UtilCharacter.FILE_SEPARATOR + fromFile.getName());
    return duplicateFile(fromFile, destFile);
  }

  /**
   * Returns the text after the last dot: "a.tar.gz" gives "gz", "name." gives "", and a name with
   * no dot, null or empty gives null. The search covers the whole string, so a dot in a directory
   * part counts too.
   */
  public static String getFileExtension(String fileName) {
    String defExt = null;
    if ((fileName != null) && (fileName.length() > 0)) {
      int dotIndex = fileName.lastIndexOf(".");
      if ((dotIndex >= 0)) {
        defExt = fileName.substring(dotIndex + ".".length());
      }
    }
    return defExt;
  }

  public static String getFileExtension(File file) {
    return getFileExtension(file.getName());
  }

  /**
   * Strips any directory part by cutting after the last "/" or "\\", then drops everything from
   * the last dot on: "a.b.txt" gives "a.b" and "README" stays "README". Null or empty input gives
   * null.
   */
  public static String getFileMainName(String fileName) {
    String mainName = null;
    if ((fileName != null) && (fileName.length() > 0)) {
      int lastSeparator = Math.max(fileName.lastIndexOf("/"), fileName.lastIndexOf("\\"));
      // The start moves past the separator by the length of UtilCharacter.FILE_SEPARATOR; with no
      // separator the whole string is kept.
      lastSeparator = lastSeparator < 0 ? 0 : (lastSeparator + UtilCharacter.FILE_SEPARATOR.length());
      mainName = fileName.substring(lastSeparator, fileName.length());
      int dotIndex = mainName.lastIndexOf(".");
      mainName = dotIndex < 0 ? mainName : (mainName.substring(0, dotIndex));
    }
    return mainName;
  }

  public static String getFileMainName(File file) {
    return getFileMainName(file.getName());
  }

  public static long getFileSize(String fileName) {
    return getFileSize(new File(fileName));
  }

  /**
   * Returns the length in bytes, or 0 after logging when the path is not an existing regular file,
   * so a missing file and an empty one look the same to callers.
   */
  public static long getFileSize(File file) {
    if (!isExistingFile(file)) {
      obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()));
      return 0;
    }
    return file.length();
  }

  /**
   * Formats a byte count with the largest unit that keeps the value under 1024. For example, 1536
   * is divided once to 1.5, formatted by ObnotorNumber.parseSizedNumber with 2 as its second
   * argument and given the suffix "KB"; plain bytes pass 0 there instead.
   */
  public static String switchSize(long byteSize) {
    // Zero and negative sizes skip the loop and return BYTE followed by "Byte", which reads
    // "0Byte".
    if (byteSize <= 0) {
      return new StringBuilder().append(BYTE).append(FILE_SIZE_UNITS[0]).toString();
    }
    double byteSizeDouble = byteSize;
    // If the value is still at least 1024 after the TB division, meaning 1024 TB or more, the loop
    // ends without returning and the method throws.
    for (int i = 0; i < FILE_SIZE_UNITS.length; ++i) {
      if (byteSizeDouble >= FILE_SIZE_STEP) {
        byteSizeDouble /= FILE_SIZE_STEP;
      } else {
        return new StringBuilder().append(new ObnotorNumber(byteSizeDouble).parseSizedNumber(0, i == 0 ? 0 : 2))
            .append(FILE_SIZE_UNITS[i]).toString();
      }
    }
    throw new IllegalArgumentException(ObnotorException.detailMessage("文件大小超出最大範圍", String.valueOf(byteSize)));
  }

  /**
   * Parses text such as "1.5kb". The text is upper-cased, the units are tried as suffixes in array
   * order, and the leading number is scaled, so 1.5 × 1024 = 1536. Text ending in no known unit
   * raises IllegalArgumentException, and a bad number raises NumberFormatException from
   * Double.parseDouble.
   */
  public static long switchSize(String unitedSize) {
    String nUnitedSize = unitedSize.toUpperCase();
    for (int i = 0; i < FILE_SIZE_UNITS.length; ++i) {
      String unit = FILE_SIZE_UNITS[i].toUpperCase();
      if (nUnitedSize.endsWith(unit)) {
        String sizeNumber = nUnitedSize.split(unit)[0];
        // Math.pow applies one factor of 1024 per position of the unit in FILE_SIZE_UNITS, and the
        // long cast truncates any fraction toward zero.
        return (long) (Double.parseDouble(sizeNumber) * Math.pow(FILE_SIZE_STEP, i));
      }
    }
    throw new IllegalArgumentException(ObnotorException.detailMessage("標准單位文件大小描述格式不正確", unitedSize));
  }

  @Deprecated
  public static String getCharset(String fileName) throws FileException {
    return getCharset(new File(fileName));
  }

  /**
   * Guesses a file's charset name. A byte-order mark decides outright; otherwise a scan for a
   * UTF-8 multi-byte sequence may switch the result to UTF-8, and the fallback is the value of the
   * sun.jnu.encoding system property.
   */
  @Deprecated
  public static String getCharset(File file) throws FileException {
    if (!isExistingFile(file)) {
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()));
    }
    String charset = System.getProperty("sun.jnu.encoding");
    byte[] first3Bytes = new byte[3];
    BufferedInputStream bis = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(file));
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()), ex);
    }
    // The mark at the start lets reset rewind, so the later scan begins at the first byte and not
    // after the three already read.
    bis.mark(0);
    int read = 0;
    boolean checked = false;
    try {
      read = bis.read(first3Bytes, 0, 3);
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("讀取文件失敗", file.getAbsolutePath()), ex);
    }
    // A negative count means the file is empty, which returns the default name unchanged.
    if (read < 0) {
      return charset;
    } else if ((first3Bytes[0] == (byte) 0xFF) && (first3Bytes[1] == (byte) 0xFE)) {
      checked = true;
      charset = EncodingType.UTF_16LE.getEncodingName();
    } else if ((first3Bytes[0] == (byte) 0xFE) && (first3Bytes[1] == (byte) 0xFF)) {
      checked = true;
      charset = EncodingType.UTF_16BE.getEncodingName();
    } else if ((first3Bytes[0] == (byte) 0xEF) && (first3Bytes[1] == (byte) 0xBB) && (first3Bytes[2] == (byte) 0xBF)) {
      checked = true;
      charset = EncodingType.UTF_8.getEncodingName();
    } else if ((first3Bytes[0] == (byte) 0xD6) && (first3Bytes[1] == (byte) 0xD3) && (first3Bytes[2] == (byte) 0xC0)) {
      charset = EncodingType.GBK.getEncodingName();
    }
    if (!checked) {
      try {
        bis.reset();
        // Without a BOM, scan for a well-formed UTF-8 multi-byte sequence
        while ((read = bis.read()) >= 0) {
          // Bytes below 0x80 are passed over. A stray continuation byte (0x80–0xBF), or any byte
          // from 0xF0 up, ends the scan with the current guess.
          if (read < 0xF0) {
            if ((0x80 <= read) && (read <= 0xBF)) {
              break;
            } else if (0xC0 <= read && read <= 0xDF) {
              read = bis.read();
              if (0x80 <= read && read <= 0xBF) {
                continue;
              } else {
                break;
              }
            } else if (0xE0 <= read && read <= 0xEF) {
              // The first three-byte lead decides the result: two continuation bytes after it set
              // UTF-8, and the scan ends either way. For 0x41 0xE5 0x85 0x90 the scan skips 0x41
              // and then picks UTF-8.
              read = bis.read();
              if (0x80 <= read && read <= 0xBF) {
                read = bis.read();
                if (0x80 <= read && read <= 0xBF) {
                  charset = EncodingType.UTF_8.getEncodingName();
                }
              }
              break;
            }
          } else {
            break;
          }
        }
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("讀取文件失敗", file.getAbsolutePath()), ex);
      }

    }
    try {
      bis.close();
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("關閉文件輸入流失敗", file.getAbsolutePath()), ex);
    }
    return charset;
  }

  /** Opens a class-path resource relative to the Obnotor class; a missing one raises FileException. */
  private static InputStream openResource(String sourceFilePath) throws FileException {
    InputStream is = Obnotor.class.getResourceAsStream(sourceFilePath);
    if (is == null) {
      obnotorLogger.error(ObnotorException.detailMessage(FileException.FILE_NOT_FOUND_EXCEPTION_INFO, sourceFilePath));
      throw new FileException(ObnotorException.detailMessage(FileException.FILE_NOT_FOUND_EXCEPTION_INFO, sourceFilePath));
    }
    return is;
  }

  /**
   * The resource is read with the platform default charset and resolved relative to the Obnotor
   * class.
   */
  public static String readResourceFile(String sourceFilePath) throws FileException {
    InputStream is = openResource(sourceFilePath);
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
    StringBuilder builder = new StringBuilder();
    String line = null;
    try {
      // readLine drops each line terminator, whatever its kind. Each line is preceded by "\n" and
      // the first one is removed after the loop, so lines "a" and "b" become "a\nb" with no
      // trailing newline, and an empty resource gives "".
      while ((line = bufferedReader.readLine()) != null) {
        builder.append("\n");
        builder.append(line);
      }
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("讀取系統資源文件失敗", sourceFilePath), ex);
    } finally {
      try {
        bufferedReader.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件讀出對象失敗", sourceFilePath), ex);
      }
      try {
        is.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件輸入流失敗", sourceFilePath), ex);
      }
    }
    if (builder.length() > 0) {
      builder.deleteCharAt(0);
    }
    return new String(builder);
  }

  /**
   * Same line joining as the default-charset version, but decoding with the named charset; an
   * unknown charset name is reported as FileException.
   */
  public static String readResourceFile(String sourceFilePath, String charsetName) throws FileException {
    InputStream is = openResource(sourceFilePath);
    BufferedReader bufferedReader = null;
    try {
      bufferedReader = new BufferedReader(new InputStreamReader(is, charsetName));
    } catch (UnsupportedEncodingException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("未知的編碼類型", charsetName), ex);
    }
    StringBuilder builder = new StringBuilder();
    String line = null;
    try {
      while ((line = bufferedReader.readLine()) != null) {
        builder.append("\n");
        builder.append(line);
      }
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("讀取系統資源文件失敗", sourceFilePath), ex);
    } finally {
      try {
        bufferedReader.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件讀出對象失敗", sourceFilePath), ex);
      }
      try {
        is.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件輸入流失敗", sourceFilePath), ex);
      }
    }
    if (builder.length() > 0) {
      builder.deleteCharAt(0);
    }
    return new String(builder);
  }

  /**
   * Downloads an http, https or ftp URL into directory, naming the local file after the URL's last
   * path segment, and returns that File. The directory is created when missing, and an existing
   * local file of the same name is overwritten.
   */
  public static File getRemoteFile(String urlStr, File directory) throws FileException {

    URL url = null;
    URLConnection conn = null;
    String httpFileRegexp = "(http(s?):)//(.+)(/)(.+)";
    String ftpFileRegexp = "(ftp:)//(.+)(/)(.+)";
    boolean isHttpType = true;

    if (urlStr.toLowerCase().matches(httpFileRegexp)) {
      isHttpType = true;
    } else if (urlStr.toLowerCase().matches(ftpFileRegexp)) {
      isHttpType = false;
    } else {
      obnotorLogger.error(ObnotorException.detailMessage("錯誤的遠程文件URL，找不到任何合法協議，或者無法分析字符串", urlStr));
      throw new FileException(ObnotorException.detailMessage("錯誤的遠程文件URL，找不到任何合法協議，或者無法分析字符串", urlStr));
    }
    String fileName = urlStr.substring(urlStr.lastIndexOf("/") + "/".length());
    try {
      fileName = URLDecoder.decode(fileName, EncodingType.UTF_8.getEncodingName());
    } catch (UnsupportedEncodingException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("未知的編碼類型", EncodingType.UTF_8.getEncodingName()), ex);
    }
    if (!DirectoryOperator.isExistingDirectory(directory)) {
      DirectoryOperator.makeDirectory(directory);
    }
    File localFile = new File(directory.getPath() + UtilCharacter.FILE_SEPARATOR + fileName);
    // Compares canonical paths so that a decoded name resolving outside the directory, such as one
    // containing "../", is refused before any connection is made. The separator is appended so
    // that a sibling whose path merely starts with the same text does not pass.
    try {
      String basePath = new File(directory.getPath() + UtilCharacter.FILE_SEPARATOR).getCanonicalPath();
      if (!basePath.endsWith(File.separator)) {
        basePath = basePath + File.separator;
      }
      if (!localFile.getCanonicalPath().startsWith(basePath)) {
        obnotorLogger.error(ObnotorException.detailMessage("遠程文件名稱不合法", fileName));
        throw new FileException(ObnotorException.detailMessage("遠程文件名稱不合法", fileName));
      }
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("遠程文件名稱不合法", fileName), ex);
    }

    try {
      url = new URL(urlStr);
    } catch (MalformedURLException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("錯誤的URL，找不到任何合法協議，或者無法分析字符串", urlStr), ex);
    }
    try {
      // http and https connections are cast to HttpURLConnection, and others use the plain
      // URLConnection. getInputStream then performs the request, and a FileNotFoundException from
      // it, such as for an HTTP 404, is reported separately.
      conn = isHttpType ? (HttpURLConnection) url.openConnection() : url.openConnection();
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("試圖連接URL幷與之通訊失敗", url), ex);
    }
    DataInputStream input = null;
    DataOutputStream output = null;
    try {
      input = new DataInputStream(conn.getInputStream());
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", url), ex);
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("讀取文件失敗", url), ex);
    }

    try {
      output = new DataOutputStream(new FileOutputStream(localFile));
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", localFile.getAbsolutePath()), ex);
    }
    byte[] buffer = new byte[8192];
    int count = 0;
    try {
      // Copies until read returns no bytes; with a non-empty buffer read waits for data and
      // returns -1 only at end of stream.
      while ((count = input.read(buffer)) > 0) {
        output.write(buffer, 0, count);
      }
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("寫入文件失敗", localFile.getAbsolutePath()), ex);
    }
    // The local file is closed before the connection's input stream.
    try {
      output.close();
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("關閉文件輸出流失敗", localFile.getAbsolutePath()), ex);
    }
    try {
      input.close();
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("關閉文件輸入流失敗", urlStr), ex);
    }
    return localFile;
  }

  public static File getRemoteFile(String urlStr, String directoryName) throws FileException {
    return getRemoteFile(urlStr, new File(directoryName));
  }

  /**
   * Returns the line at the zero-based lineIndex, read with the platform default charset, so 2
   * gives the third line. An index past the last line, or a negative one, ends the loop with no
   * line and raises FileException.
   */
  public static String readByLine(File file, int lineIndex) throws FileException {
    Reader reader = null;
    try {
      reader = new FileReader(file);
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()), ex);
    }
    BufferedReader bufferedReader = new LineNumberReader(reader);
    String lineContent = null;
    int currentLine = 0;
    try {
      // Breaking out keeps lineContent at the matching line. Running off the end leaves it null,
      // which the check after the finally block turns into the error.
      while ((lineContent = bufferedReader.readLine()) != null) {
        if (currentLine == lineIndex) {
          break;
        }
        currentLine++;
      }
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("讀取文件失敗", file.getAbsolutePath()), ex);
    } finally {
      try {
        bufferedReader.close();
        reader.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件讀出對象失敗", file.getAbsolutePath()), ex);
      }
    }
    if (lineContent == null) {
      obnotorLogger.error(ObnotorException.detailMessage("文件讀取超出文件最大行數", String.valueOf(lineIndex)));
      throw new FileException(ObnotorException.detailMessage("文件讀取超出文件最大行數", String.valueOf(lineIndex)));
    }
    return lineContent;

  }

  public static String readByLine(String filePath, int lineIndex) throws FileException {
    return readByLine(new File(filePath), lineIndex);
  }

  /**
   * Returns every line without its terminator, in file order, using the platform default charset;
   * an empty file gives an empty list.
   */
  public static List<String> readByLine(File file) throws FileException {
    Reader reader = null;
    try {
      reader = new FileReader(file);
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()), ex);
    }
    List<String> lineContentList = new ArrayList<String>();
    BufferedReader bufferedReader = new LineNumberReader(reader);
    String lineContent = null;
    try {
      while ((lineContent = bufferedReader.readLine()) != null) {
        lineContentList.add(lineContent);
      }
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("讀取文件失敗", file.getAbsolutePath()), ex);
    } finally {
      try {
        bufferedReader.close();
        reader.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件讀出對象失敗", file.getAbsolutePath()), ex);
      }
    }
    return lineContentList;
  }

  public static List<String> readByLine(String filePath) throws FileException {
    return readByLine(new File(filePath));
  }

  /**
   * Counts the lines readLine returns: "a\nb" and "a\nb\n" both give 2, and an empty file gives 0.
   */
  public static int getLinage(File file) throws FileException {
    int linage = 0;
    Reader reader = null;
    try {
      reader = new FileReader(file);
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()), ex);
    }
    BufferedReader bufferedReader = new LineNumberReader(reader);
    try {
      while ((bufferedReader.readLine()) != null) {
        linage++;
      }
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("讀取文件失敗", file.getAbsolutePath()), ex);
    } finally {
      try {
        bufferedReader.close();
        reader.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件讀出對象失敗", file.getAbsolutePath()), ex);
      }
    }
    return linage;
  }

  public static int getLinage(String filePath) throws FileException {
    return getLinage(new File(filePath));
  }

  /**
   * Charset-aware form of readByLine with the same zero-based index and end-of-file error. An
   * unsupported charset name or a missing file raises FileException before any line is read.
   */
  public static String readByLine(File file, int lineIndex, String charsetName) throws FileException {
    Reader reader = null;
    try {
      reader = new InputStreamReader(new FileInputStream(file), charsetName);
    } catch (UnsupportedEncodingException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("未知的編碼類型", charsetName), ex);
    } catch (FileNotFoundException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()), ex);
    }
    BufferedReader bufferedReader = new LineNumberReader(reader);
    String lineContent = null;
    int currentLine = 0;
    try {
      while ((lineContent = bufferedReader.readLine()) != null) {
        if (currentLine == lineIndex) {
          break;
        }
        currentLine++;
      }
    } catch (IOException ex) {
      obnotorLogger.error(ex.getLocalizedMessage(), ex);
      throw new FileException(ObnotorException.detailMessage("讀取文件失敗", file.getAbsolutePath()), ex);
    } finally {
      try {
        bufferedReader.close();
        reader.close();
      } catch (IOException ex) {
        obnotorLogger.error(ex.getLocalizedMessage(), ex);
        throw new FileException(ObnotorException.detailMessage("關閉文件讀出對象失敗", file.getAbsolutePath()), ex);
      }
    }
    if (lineContent == null) {
      obnotorLogger.error(ObnotorException.detailMessage("文件讀取超出文件最大行數", String.valueOf(lineIndex)));
      throw new FileException(ObnotorException.detailMessage("文件讀取超出文件最大行數", String.valueOf(lineIndex)));
    }
    return lineContent;
  }

  public static String readByLine(String filePath, int lineIndex, String charset) throws FileException {
    return readByLine(new File(filePath), lineIndex, charset);
  }

  public static String smartReadByLine(String filePath, int lineIndex) throws FileException {
    return smartReadByLine(new File(filePath), lineIndex);
  }

  /**
   * Asks EncodingDetector for the file's encoding name and reads the single line with it, using
   * the same zero-based index rule.
   */
  public static String smartReadByLine(File file, int lineIndex) throws FileException {
    return readByLine(file, lineIndex, EncodingDetector.getFileJavaEncoding(file));
  }

}
