/*
 * Wraps one file path, held in the inherited currentFile, with helpers to write and read text,
 * read single lines, count lines, rename, move and copy, and report size, extension and encoding.
 * Each I/O method opens its own stream or reader and closes it before returning. Any IOException
 * is logged through the shared class logger and rethrown as a FileException whose message is built
 * by ObnotorException.detailMessage with the path or charset name. The smart* readers ask
 * EncodingDetector for a charset and pass it to the read overloads that take a charset name. Every
 * copy variant only chooses a destination and passes it to duplicate, which moves the bytes.
 */
package obnotor.file;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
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
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import obnotor.ObnotorException;
import obnotor.character.EncodingType;
import obnotor.character.UtilCharacter;
import obnotor.web.log4j.ObnotorLogger;

/**
 * Some calls go to members of this object itself (getName, getAbsoluteFile, renameTo,
 * getAbsolutePath), which come from AbstractFile. Most existence checks and stream constructors
 * use the currentFile field instead.
 */
public class ObnotorFile extends AbstractFile {

	private static final long serialVersionUID = 4242365860418104172L;

	/**
	 * Static, so every instance shares it; each failure path logs here before it returns null,
	 * false or 0 or throws.
	 */
	private static final ObnotorLogger obnotorLogger = getLogger(ObnotorFile.class);

	public ObnotorFile(File file) {
		super(file);
	}

	public ObnotorFile(String filePath) {
		super(filePath);
	}

	/**
	 * Same as the File constructor; each call builds a new object, and nothing is cached.
	 */
	public static ObnotorFile getInstance(File file) {
		return new ObnotorFile(file);
	}

	public static ObnotorFile getInstance(String filePath) {
		return new ObnotorFile(filePath);
	}

	/**
	 * Delete succeeds trivially when there is nothing to delete: a missing path gives a warning
	 * and true.
	 */
	@Override
	public boolean delete() {
		// isExistingFile is false for a directory as well, so a directory path is never deleted
		// here and the method still reports true.
		if (!this.isExistingFile()) {
			ObnotorFile.obnotorLogger.warn(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()));
			return true;
		}
		return this.currentFile.delete();
	}

	/**
	 * <h1>寫入文件</h1>
	 * 
	 * @param content
	 * @throws FileException
	 */
	public void write(String content) throws FileException {
		// An existing file only produces a warning; FileWriter then truncates and overwrites it,
		// using the platform default charset.
		if (this.currentFile.exists()) {
			ObnotorFile.obnotorLogger.warn(ObnotorException.detailMessage("\u76f8\u95dc\u6587\u4ef6\u5df2\u7d93\u5b58\u5728", this.currentFile.getAbsolutePath()));
		}
		// Kept outside the try so the finally block can close whatever was opened; it stays null
		// if the FileWriter constructor itself fails.
		FileWriter fw = null;
		try {
			fw = new FileWriter(this.currentFile);
			fw.write(content);
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u5beb\u5165\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		} finally {
			if (fw != null) { // important for close flow writer even exception
				try {
					fw.close();
				} catch (IOException ex) {
					ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
					// Thrown from finally, so this exception replaces any FileException already
					// thrown by the write step above.
					throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u5beb\u5165\u5c0d\u8c61\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
				}
			}

		}
	}

	/**
	 * Same overwrite behaviour as write(String), but the text is encoded with the named charset
	 * instead of the platform default.
	 */
	public void write(String content, String charsetName) throws FileException {
		if (this.currentFile.exists()) {
			ObnotorFile.obnotorLogger.warn(ObnotorException.detailMessage("\u76f8\u95dc\u6587\u4ef6\u5df2\u7d93\u5b58\u5728", this.currentFile.getAbsolutePath()));
		}
		OutputStreamWriter osw = null;
		OutputStream ost = null;
		Charset charset;
		// Resolved before the file is opened, so an unknown or malformed name fails without
		// truncating the file. Both IllegalCharsetNameException and UnsupportedCharsetException
		// extend IllegalArgumentException, so the single catch covers both.
		try {
			charset = Charset.forName(charsetName);
		} catch (IllegalArgumentException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u672a\u77e5\u7684\u7de8\u78bc\u985e\u578b", charsetName), ex);
		}
		try {
			// FileOutputStream throws FileNotFoundException when the path is a directory or the
			// file cannot be created, for example when the parent directory is missing.
			ost = new FileOutputStream(this.currentFile);
		} catch (FileNotFoundException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()), ex);
		}
		osw = new OutputStreamWriter(ost, charset);
		try {
			osw.write(content);
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u5beb\u5165\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		} finally {
			// Closing the writer flushes its encoder buffer and also closes ost, so the second
			// close below runs on a stream that is already closed.
			try {
				osw.close();
			} catch (IOException ex) {
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u5b57\u7bc0\u6d41\u8f38\u51fa\u5c0d\u8c61\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
			try {
				ost.close();
			} catch (IOException ex) {
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8f38\u51fa\u6d41\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
		}
	}

	/**
	 * <h1>读取文本文件</h1> <h2>使用此方法請在分析後統一使用 {@link #smartRead()}</h2>
	 * 
	 * @return 有回车换行
	 * @throws FileException
	 */
	public String read() throws FileException {
		int textIndex = 0;
		FileReader fr = null;
		try {
			fr = new FileReader(this.currentFile);
		} catch (FileNotFoundException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()), ex);
		}
		// The buffer is sized by the file's byte count, which caps how many chars one read can
		// hold. With a UTF-8 default, six bytes holding "ab", one 3-byte character and "c" decode
		// to 4 chars, so textIndex ends at 4.
		int len = (int) currentFile.length();
		char[] buffer = new char[len];

		try {
			// Each pass asks only for the space still free after textIndex and adds the count it
			// gets. The String is then cut at textIndex, so unused slots at the end of the buffer
			// are dropped.
			while (fr.ready()) {
				textIndex += fr.read(buffer, textIndex, len - textIndex);
			}
			return new String(buffer, 0, textIndex);
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u8b80\u53d6\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		} finally {
			try {
				// fr cannot be null here, because a failed constructor has already thrown before
				// the try block.
				fr.close();
			} catch (IOException ex) {
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8b80\u51fa\u5c0d\u8c61\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
		}
	}

	/**
	 * <h1>以指定字符编码读取文本文检</h1> <h2>使用此方法請在分析後統一使用 {@link #smartRead()}</h2>
	 * 
	 * @param charsetName
	 *            字符编码名称
	 * @return
	 * @throws FileException
	 */
	public String read(String charsetName) throws FileException {
		int textIndex = 0;
		InputStream fis = null;
		BufferedReader bufferedReader;
		int len = (int) currentFile.length();
		char[] buffer = new char[len];
		try {
			fis = new FileInputStream(this.currentFile);
		} catch (FileNotFoundException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()), ex);
		}
		try {
			// InputStreamReader checks the name right away and throws UnsupportedEncodingException
			// for an unknown charset. fis is already open at this point.
			bufferedReader = new BufferedReader(new InputStreamReader(fis, charsetName));
		} catch (UnsupportedEncodingException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u672a\u77e5\u7684\u7de8\u78bc\u985e\u578b", charsetName), ex);
		}
		try {
			while (bufferedReader.ready()) {
				textIndex += bufferedReader.read(buffer, textIndex, len - textIndex);
			}
			return new String(buffer, 0, textIndex);
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u8b80\u53d6\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		} finally {
			try {
				// Closing the BufferedReader closes the InputStreamReader and fis beneath it; the
				// explicit fis.close() then repeats that.
				bufferedReader.close();
			} catch (IOException ex) {
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8b80\u51fa\u5c0d\u8c61\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
			try {
				fis.close();
			} catch (IOException ex) {
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8f38\u5165\u6d41\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
		}
	}

	/**
	 * Detection and reading each open the file separately, so the file is scanned once by
	 * EncodingDetector and then read again in full.
	 */
	public String smartRead() throws FileException {
		return this.read(EncodingDetector.getFileJavaEncoding(currentFile));
	}

	/**
	 * 是否为包涵有效文件与路径的文件
	 * 
	 * @return
	 */
	public boolean isExistingFile() {
		// True only for a path that exists and is a regular file; missing paths and directories
		// both give false. Every guard in this class relies on that.
		if (this.currentFile.exists() && this.currentFile.isFile()) {
			return true;
		}
		return false;
	}

	/**
	 * 重命名
	 * 
	 * @param newName 带 suffix
	 * @return
	 */
	public ObnotorFile rename(String newName) {
		if (!isExistingFile()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()));
			return null;
		}
		// The UtilCharacter separator joins the absolute parent and the new name.
		File newFile = new File(this.currentFile.getAbsoluteFile().getParent() + UtilCharacter.FILE_SEPARATOR + newName);
		if (newFile.exists()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u76f8\u95dc\u6587\u4ef6\u5df2\u7d93\u5b58\u5728", newFile.getAbsolutePath()));
			return null;
		}
		// Returns null in three cases: the source is missing, the target already exists, or
		// renameTo reports failure.
		return this.currentFile.renameTo(newFile) ? new ObnotorFile(newFile) : null;
	}

	/**
	 * 移至其他目录
	 * 
	 * @param toDirectory
	 * @return
	 */
	public ObnotorFile move(ObnotorDirectory toDirectory) {
		if (!this.isExistingFile()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()));
			return null;
		}
		// Built from getPath, which may be relative, and only used after the directory check below
		// passes.
		File destFile = new File(toDirectory.getPath() + UtilCharacter.FILE_SEPARATOR + this.currentFile.getName());
		if (!toDirectory.isExistingDirectory()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6\u76ee\u9304", toDirectory.getAbsolutePath()));
			return null;
		}
		if (destFile.exists()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u76f8\u95dc\u6587\u4ef6\u5df2\u7d93\u5b58\u5728", destFile.getAbsolutePath()));
			return null;
		}
		return this.currentFile.renameTo(destFile) ? new ObnotorFile(destFile) : null;
	}

	/**
	 * 移至其他目录 重命名
	 * 
	 * @param destFile
	 * @return
	 */
	public boolean moveAndRename(File destFile) {
		if (!this.isExistingFile()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()));
			return false;
		}
		if (destFile.exists()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u76f8\u95dc\u6587\u4ef6\u5df2\u7d93\u5b58\u5728", destFile.getAbsolutePath()));
			return false;
		}
		return this.renameTo(destFile);
	}

	/**
	 * Byte-for-byte copy into destFile. Unlike rename and move, it throws on a missing source or
	 * an existing target, and on success it returns the destFile argument itself.
	 */
	public ObnotorFile duplicate(ObnotorFile destFile) throws FileException {
		if (!this.isExistingFile()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()));
		}
		// The check uses isExistingFile, so a directory at the destination passes it. Opening the
		// FileOutputStream below then fails, and that failure becomes a FileException.
		if (destFile.isExistingFile()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u76f8\u95dc\u6587\u4ef6\u5df2\u7d93\u5b58\u5728", destFile.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("\u76f8\u95dc\u6587\u4ef6\u5df2\u7d93\u5b58\u5728", destFile.getAbsolutePath()));
		}
		// 1,024,000 bytes, allocated fresh on each call.
		final int BUFF_SIZE = 1024000; // 1M Byte
		byte[] buffer = new byte[BUFF_SIZE];
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(this.currentFile);
		} catch (FileNotFoundException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()), ex);
		}
		try {
			out = new FileOutputStream(destFile.parseFile());
		} catch (FileNotFoundException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", destFile.getAbsolutePath()), ex);
		}
		// Each pass reads at most one buffer and writes exactly amountRead bytes, so a short final
		// read copies no stale bytes. A 2,500,000-byte file takes at least three passes (1,024,000
		// + 1,024,000 + 452,000), then read returns -1.
		while (true) {
			synchronized (buffer) {
				int amountRead;
				try {
					amountRead = in.read(buffer);
				} catch (IOException ex) {
					ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException(ObnotorException.detailMessage("\u8b80\u53d6\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);

				}
				if (amountRead == -1) {
					break;
				}
				try {
					out.write(buffer, 0, amountRead);
				} catch (IOException ex) {
					ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException(ObnotorException.detailMessage("\u5beb\u5165\u6587\u4ef6\u5931\u6557", destFile.getAbsolutePath()), ex);
				}
			}
		}
		// Both streams are closed only after the loop ends at end of file.
		try {
			in.close();
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8f38\u5165\u6d41\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		}
		try {
			out.close();
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8f38\u51fa\u6d41\u5931\u6557", destFile.getAbsolutePath()), ex);
		}
		return destFile;
	}

	/**
	 * 拷贝至当前目录(自动重命名)
	 * 
	 * @return 拷贝后文件对象
	 * @throws FileException
	 */
	public ObnotorFile copy() throws FileException {
		// The name is split at the last dot, and "-1", "-2" and so on are inserted before the
		// extension until an unused name is found. report.txt becomes report-1.txt, or
		// report-2.txt if that already exists. README becomes README-1, and .bashrc becomes
		// -1.bashrc because its dot is at index 0.
		String destDirectoryPath = this.getAbsoluteFile().getParent() + UtilCharacter.FILE_SEPARATOR;
		ObnotorFile destFile = null;
		String originalFileName = this.getName();
		int dotIndex = originalFileName.lastIndexOf(".");
		String mainFileName = dotIndex >= 0 ? originalFileName.substring(0, dotIndex) : originalFileName;
		String extFileName = dotIndex >= 0 ? originalFileName.substring(dotIndex) : "";
		int i = 1;
		for (;;) {
			destFile = new ObnotorFile(destDirectoryPath + mainFileName + "-" + i + extFileName);
			// Only regular files count as taken here. A directory with the candidate name ends the
			// search, and duplicate then fails when it tries to open it for output.
			if (destFile.isExistingFile()) {
				i++;
			} else {
				break;
			}
		}
		return this.duplicate(destFile);
	}

	/**
	 * 拷贝至某个目录
	 * 
	 * @param toDirectoryPath
	 *            指定目录路径
	 * @return
	 * @throws FileException
	 */
	public ObnotorFile copy(String toDirectoryPath) throws FileException {
		// Wraps the path in an ObnotorDirectory, so all checks happen in the overload below.
		return this.copy(new ObnotorDirectory(toDirectoryPath));
	}

	/**
	 * 拷贝至某个目录
	 * 
	 * @param toDirectory
	 *            指定目录
	 * @return
	 * @throws FileException
	 */
	public ObnotorFile copy(ObnotorDirectory toDirectory) throws FileException {
		// The target keeps the source's file name, and duplicate throws if a file with that name
		// is already in the directory.
		if (!toDirectory.isExistingDirectory()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6\u76ee\u9304", toDirectory.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6\u76ee\u9304", toDirectory.getAbsolutePath()));
		}
		ObnotorFile destFile = new ObnotorFile(toDirectory.getPath() + UtilCharacter.FILE_SEPARATOR + this.getName());
		return this.duplicate(destFile);
	}

	/**
	 * <h1>获取文件扩展名</h1>
	 * 
	 * @return 文件扩展名(不带点), 没有扩展名时返回 null
	 */
	public String getFileExtension() {
		// Returns the text after the last dot. a.tar.gz gives "gz", "name." gives an empty string,
		// .bashrc gives "bashrc", and a name with no dot gives null.
		String defExt = null;
		String fileName = this.currentFile.getName();
		if (fileName != null && fileName.length() > 0) {
			int dotIndex = fileName.lastIndexOf(".");
			if (dotIndex >= 0) {
				// Skips the dot itself, whose length is 1.
				defExt = fileName.substring(dotIndex + ".".length());
			}
		}
		return defExt;
	}

	/**
	 * <h1>获取文件主文件名</h1>
	 * 
	 * @return
	 */
	public String getFileMainName() {
		// Returns the text before the last dot, so a.tar.gz gives "a.tar" and .bashrc gives an
		// empty string. A name with no dot gives null rather than the whole name.
		String mainName = null;
		String fileName = currentFile.getName();
		if (fileName != null && fileName.length() > 0) {
			int dotIndex = fileName.lastIndexOf(".");
			if (dotIndex >= 0) {
				mainName = fileName.substring(0, dotIndex);
			}
		}
		return mainName;
	}

	/**
	 * 获取文件字节（ byte ） 数
	 * 
	 * @return 文件字节（byte）数
	 */
	public long getSize() {
		// A missing file and an empty file both give 0; only isExistingFile tells them apart.
		if (!isExistingFile()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()));
			return 0;
		}
		return currentFile.length();
	}

	/**
	 * 获取文件字节（ byte ） 数
	 * 
	 * @return 文件字节（byte）数
	 * @throws FileException
	 */
	public String getFileSize() throws FileException {
		// Returns null for a missing path; otherwise the byte count from getSize is formatted by
		// FileOperator.switchSize.
		if (!isExistingFile()) {
			ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()));
			return null;
		}
		return FileOperator.switchSize(this.getSize());
	}

	/**
	 * <h1>获取文件的编码</h1> <h2>本方法可能不容精确,请谨慎使用</h2>
	 * 
	 * @return 编码
	 * @throws FileException
	 */
	@Deprecated
	public String getCharset() throws FileException {
		// Starts from the sun.jnu.encoding system property and returns it unless the checks below
		// pick another name.
		String charset = System.getProperty("sun.jnu.encoding");
		byte[] first3Bytes = new byte[3];
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(this.currentFile));
		} catch (FileNotFoundException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()), ex);
		}
		// The mark at the start lets reset() return there, so the byte scan below starts from the
		// first byte again.
		bis.mark(0);
		int read = 0;
		boolean checked = false;
		try {
			read = bis.read(first3Bytes, 0, 3);
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u8b80\u53d6\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		}
		// A negative count means the file is empty, so the starting value is returned.
		if (read < 0) {
			return charset;
		}
		// A UTF-16LE, UTF-16BE or UTF-8 byte order mark sets checked, and the scan below is
		// skipped. The GBK branch matches a fixed three-byte sequence but leaves checked false, so
		// the scan still runs and can replace it with UTF-8.
		if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
			checked = true;
			charset = EncodingType.UTF_16LE.getEncodingName();
		} else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
			checked = true;
			charset = EncodingType.UTF_16BE.getEncodingName();
		} else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB && first3Bytes[2] == (byte) 0xBF) {
			checked = true;
			charset = EncodingType.UTF_8.getEncodingName();
		} else if (first3Bytes[0] == (byte) 0xD6 && first3Bytes[1] == (byte) 0xD3 && first3Bytes[2] == (byte) 0xC0) {
			charset = EncodingType.GBK.getEncodingName();
		}
		// 判断UTF-8格式
		if (!checked) {
			try {
				bis.reset();
			} catch (IOException ex) {
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u8b80\u53d6\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
			try {
				// Bytes below 0x80 are skipped. A lone continuation byte (0x80–0xBF) or any byte
				// of 0xF0 or above ends the scan. A two-byte lead followed by a continuation byte
				// lets the scan go on. The first three-byte lead ends it, and sets UTF-8 only when
				// two continuation bytes follow. For "ab" followed by E4 B8 AD the result is
				// UTF-8; a pure ASCII file reaches end of file with the starting value.
				while ((read = bis.read()) >= 0) {
					if (read < 0xf0) {
						if (0x80 <= read && read <= 0xbf)
							break;
						else if (0xc0 <= read && read <= 0xdf) {
							read = bis.read();
							if (0x80 <= read && read <= 0xbf) // 双字节 (0xc0 - 0xdf)
								continue;
							else
								break;
						} else if (0xe0 <= read && read <= 0xef) {// 也有可能出错
							read = bis.read();
							if (0x80 <= read && read <= 0xbf) {
								read = bis.read();
								if (0x80 <= read && read <= 0xbf) { // 三字节 (0xe0 - 0xef)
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
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u8b80\u53d6\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
		}
		try {
			bis.close();
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8f38\u5165\u6d41\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		}
		return charset;
	}

	/**
	 * <h1>获取文本文件的第N行内容</h1> <h2>使用此方法請在分析後統一使用 {@link #smartReadByLine(int)}</h2>
	 * 
	 * @param lineIndex
	 *            行的索引(从0开始计数)
	 * @return
	 * @throws FileException
	 */
	public String readByLine(int lineIndex) throws FileException {
		String lineContent = null;
		Reader reader = null;
		try {
			reader = new FileReader(this.currentFile);
		} catch (FileNotFoundException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()), ex);
		}
		// Used only for readLine; its own line counter is unused, and currentLine does the
		// counting.
		BufferedReader bufferedReader = new LineNumberReader(reader);
		int currentLine = 0;

		try {
			while ((lineContent = bufferedReader.readLine()) != null) {
				// Returns as soon as the requested line is read, and the finally block still
				// closes both readers. For a three-line file, index 2 is the last line; index 3 or
				// a negative index reads to the end and falls through to the exception below.
				if (currentLine == lineIndex) {
					return lineContent;
				}
				currentLine++;
			}
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u8b80\u53d6\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		} finally {
			try {
				// Closing the LineNumberReader already closes reader, so the second close repeats
				// it.
				bufferedReader.close();
				reader.close();
			} catch (IOException ex) {
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8b80\u51fa\u5c0d\u8c61\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
		}
		// Reached only when the loop ends without a match; the message includes the requested
		// index rather than the path.
		ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u6587\u4ef6\u8b80\u53d6\u8d85\u51fa\u6587\u4ef6\u6700\u5927\u884c\u6578", String.valueOf(lineIndex)));
		throw new FileException(ObnotorException.detailMessage("\u6587\u4ef6\u8b80\u53d6\u8d85\u51fa\u6587\u4ef6\u6700\u5927\u884c\u6578", String.valueOf(lineIndex)));
	}

	/**
	 * <h1>获取文本文件的所有行内容</h1>
	 * 
	 * @return
	 * @throws FileException
	 */
	public List<String> readByLine() throws FileException {
		String lineContent = null;
		Reader reader = null;
		try {
			reader = new FileReader(this.currentFile);
		} catch (FileNotFoundException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()), ex);
		}
		List<String> lineContentList = new ArrayList<String>();
		BufferedReader bufferedReader = new LineNumberReader(reader);
		try {
			while ((lineContent = bufferedReader.readLine()) != null) {
				lineContentList.add(lineContent);
			}
			return lineContentList;
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u8b80\u53d6\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		} finally {
			try {
				bufferedReader.close();
				reader.close();
			} catch (IOException ex) {
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8b80\u51fa\u5c0d\u8c61\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
		}
	}

	/**
	 * Counts the lines readLine returns. "a\nb" and "a\nb\n" both give 2, because a trailing
	 * terminator does not add an empty line; an empty file gives 0.
	 */
	public int getLinage() throws FileException {
		// 表示行数
		int linage = 0;
		Reader reader = null;
		try {
			reader = new FileReader(this.currentFile);
		} catch (FileNotFoundException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()), ex);
		}
		BufferedReader bufferedReader = new LineNumberReader(reader);
		try {
			while (bufferedReader.readLine() != null) {
				linage++;
			}
			return linage;
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u8b80\u53d6\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		} finally {
			try {
				bufferedReader.close();
				reader.close();
			} catch (IOException ex) {
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8b80\u51fa\u5c0d\u8c61\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
		}
	}

	/**
	 * <h1>获取指定行的文本内容</h1> <h2>使用此方法請在分析後統一使用 {@link #smartReadByLine(int)}</h2>
	 * 
	 * @param lineIndex
	 *            行的索引(从0开始计数)
	 * @param charsetName
	 *            字符编码名称
	 * @return
	 * @throws FileException
	 */
	public String readByLine(int lineIndex, String charsetName) throws FileException {
		// Same lookup as readByLine(int), but decoded with the named charset.
		String lineContent = null;
		Reader reader = null;
		try {
			// FileInputStream is built first, so a missing file fails before the charset name is
			// checked.
			reader = new InputStreamReader(new FileInputStream(this.currentFile), charsetName);
		} catch (UnsupportedEncodingException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u672a\u77e5\u7684\u7de8\u78bc\u985e\u578b", charsetName), ex);
		} catch (FileNotFoundException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6", this.currentFile.getAbsolutePath()), ex);
		}
		BufferedReader bufferedReader = new LineNumberReader(reader);
		int currentLine = 0;
		try {
			while ((lineContent = bufferedReader.readLine()) != null) {
				if (currentLine == lineIndex) {
					return lineContent;
				}
				currentLine++;
			}
		} catch (IOException ex) {
			ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u8b80\u53d6\u6587\u4ef6\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
		} finally {
			try {
				bufferedReader.close();
				reader.close();
			} catch (IOException ex) {
				ObnotorFile.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage("\u95dc\u9589\u6587\u4ef6\u8b80\u51fa\u5c0d\u8c61\u5931\u6557", this.currentFile.getAbsolutePath()), ex);
			}
		}
		ObnotorFile.obnotorLogger.error(ObnotorException.detailMessage("\u6587\u4ef6\u8b80\u53d6\u8d85\u51fa\u6587\u4ef6\u6700\u5927\u884c\u6578", String.valueOf(lineIndex)));
		throw new FileException(ObnotorException.detailMessage("\u6587\u4ef6\u8b80\u53d6\u8d85\u51fa\u6587\u4ef6\u6700\u5927\u884c\u6578", String.valueOf(lineIndex)));
	}

	/**
	 * Runs encoding detection on every call, then reads from the first line again. Fetching n
	 * lines this way opens and scans the file about 2n times.
	 */
	public String smartReadByLine(int lineIndex) throws FileException {
		return this.readByLine(lineIndex, EncodingDetector.getFileJavaEncoding(currentFile));
	}
}
