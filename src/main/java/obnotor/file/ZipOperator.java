/*
 * Packs files and directory trees into a ZIP archive and unpacks an archive into a directory,
 * using the Apache Ant zip classes so entry names are written and read in the charset held in
 * encodingType. Both compress overloads open one output stream and pass each existing source to
 * the recursive compressFile, which adds one entry per regular file. They then close the stream in
 * a finally block. A missing top-level source is logged and skipped, but a missing file met during
 * recursion throws. unCompress opens the archive with the same charset and copies each entry under
 * the target directory, and every I/O failure is logged and rethrown as a FileException.
 */
package obnotor.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipException;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.EncodingType;
import obnotor.character.UtilCharacter;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;
import obnotor.web.log4j.ObnotorLogger;

public class ZipOperator {
	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(ZipOperator.class);

	/**
	 * Charset for entry names, defaulting to UtilCharacter.CURRENT_ENCODING and read at each
	 * compress or unCompress call, so it must be set before the call, and unpacking an archive
	 * made here needs the same charset for names to come back unchanged.
	 */
	private EncodingType encodingType = EncodingType.instance(UtilCharacter.CURRENT_ENCODING);

	public EncodingType getEncodingType() {
		return encodingType;
	}

	public void setEncodingType(EncodingType encodingType) {
		this.encodingType = encodingType;
	}

	/**
	 * Creates or overwrites zipFilePath. Each source is added with an empty base path, so a file
	 * becomes an entry named after itself, and a directory's children sit at the archive root
	 * without the directory's own name: a source "docs" holding a.txt and sub/b.txt gives entries
	 * "a.txt" and "sub" + FILE_SEPARATOR + "b.txt". With no sources, an archive with no entries is
	 * still written.
	 */
	public void compress(String zipFilePath, String... sourcePaths) throws FileException {
		File zipFile = new File(zipFilePath);

		ZipOutputStream zos;
		try {
			// The CheckedOutputStream keeps a running CRC32 over all archive bytes written;
			// nothing in this class reads that checksum.
			zos = new ZipOutputStream(new CheckedOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)),
							new CRC32()));
			zos.setEncoding(encodingType.getEncodingName());
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage(
							"\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6",
							zipFilePath), ex);
		}
		try {
			for (String filePath : sourcePaths) {
				File file = new File(filePath);
				// A missing source is only warned about and skipped, so the call can succeed with
				// fewer top-level sources archived than were given.
				if (!file.exists()) {
					obnotorLogger.warn(ObnotorException.detailMessage(
									"\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6",
									filePath));
					continue;
				}

				String basePath = "";
				compressFile(file, basePath, zos);
			}
		} catch (FileException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw ex;
		} finally {
			// The finally block runs even when compressFile throws. Closing the stream also closes
			// the last open entry, if any, and an exception thrown here replaces any exception
			// already propagating.
			try {
				zos.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage(
								"\u95dc\u9589ZIP\u8f38\u51fa\u6d41\u5931\u6557",
								zipFile.getAbsolutePath()), ex);
			}
		}
	}

	/**
	 * Works like the path-based overload but takes File objects, and its messages report absolute
	 * paths.
	 */
	public void compress(File zipFile, File... sourceFiles) throws FileException {
		ZipOutputStream zos;
		try {
			zos = new ZipOutputStream(new CheckedOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)),
							new CRC32()));
			zos.setEncoding(encodingType.getEncodingName());
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage(
							"\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6",
							zipFile.getAbsolutePath()), ex);
		}
		try {
			for (File file : sourceFiles) {
				if (!file.exists()) {
					obnotorLogger.warn(ObnotorException.detailMessage(
									"\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6",
									file.getAbsolutePath()));
					continue;
				}

				String basePath = "";
				compressFile(file, basePath, zos);
			}
		} catch (FileException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw ex;
		} finally {
			try {
				zos.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new FileException(ObnotorException.detailMessage(
								"\u95dc\u9589ZIP\u8f38\u51fa\u6d41\u5931\u6557",
								zipFile.getAbsolutePath()), ex);
			}
		}
	}

	/**
	 * Recursively writes the regular files under source into zos, prefixing each entry name with
	 * basePath, which grows by one directory name plus FILE_SEPARATOR per level. Directories get
	 * no entry of their own, so an empty directory leaves nothing in the archive. Each file's
	 * entry stays open until the next putNextEntry or the close in compress ends it.
	 */
	private void compressFile(File source, String basePath, ZipOutputStream zos)
					throws FileException {
		// 判斷源文件是否存在
		if (!source.exists()) {
			obnotorLogger.error(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6",
							source.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6",
							source.getAbsolutePath()));
		}

		// 目錄取其子項，單一文件則只處理自身
		File[] files = source.isDirectory() ? source.listFiles() : new File[] { source };

		// This 1 KB buffer is shared by all files at this level, and each recursive call allocates
		// its own.
		byte[] buf = new byte[1024];
		int bytesRead = 0;
		// 循環壓縮資料夾
		for (File file : files) {
			if (file.isDirectory()) {
				String pathName = basePath + file.getName() + UtilCharacter.FILE_SEPARATOR;
				compressFile(file, pathName, zos);
			} else {
				BufferedInputStream bis;
				try {
					bis = new BufferedInputStream(new FileInputStream(file));
				} catch (FileNotFoundException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException(ObnotorException.detailMessage(
									"\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6",
									file.getAbsolutePath()), ex);
				}

				try {
					zos.putNextEntry(new ZipEntry(basePath + file.getName()));
				} catch (IOException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException("\u69cb\u9020ZIP\u5be6\u9ad4\u5931\u6557", ex);
				}

				try {
					// read returns -1 at end of file, which ends the loop, and any other count is
					// copied as is.
					while ((bytesRead = bis.read(buf)) >= 0) {
						zos.write(buf, 0, bytesRead);
					}
				} catch (IOException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException("\u5beb\u5165zip\u6587\u4ef6\u5931\u6557", ex);
				}

				try {
					bis.close();
				} catch (IOException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException(ObnotorException.detailMessage(
									"\u95dc\u9589\u6587\u4ef6\u8f38\u5165\u6d41\u5931\u6557",
									file.getAbsolutePath()), ex);
				}
			}
		}
	}

	/**
	 * Wraps both paths in File objects and delegates.
	 */
	public void unCompress(String zipFilePath, String destDirPath) throws FileException {
		unCompress(new File(zipFilePath), new File(destDirPath));
	}

	/**
	 * Fails before touching the target if zipFile is not an existing file, then creates
	 * destDirFile when it is missing. Entries are written in archive order, so a later entry with
	 * the same name overwrites an earlier one.
	 */
	public void unCompress(File zipFile, File destDirFile) throws FileException {
		// 判斷zip文件是否存在
		if (!FileOperator.isExistingFile(zipFile)) {
			obnotorLogger.error(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6",
							zipFile.getAbsolutePath()));
			throw new FileException(ObnotorException.detailMessage("\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6",
							zipFile.getAbsolutePath()));
		}

		// 建立目標目錄
		if (!DirectoryOperator.isExistingDirectory(destDirFile)) {
			DirectoryOperator.makeDirectory(destDirFile);
		}

		// Entry names are appended to this prefix: target "out" and entry "a/b.txt" give "out" +
		// FILE_SEPARATOR + "a/b.txt".
		String destDir = destDirFile.getPath() + UtilCharacter.FILE_SEPARATOR;
		// A copy buffer of 1,024,000 bytes, reused for every entry.
		byte[] bytes = new byte[1024000];

		ZipFile zip = null;
		try {
			// The charset decodes the entry names stored in the archive.
			zip = new ZipFile(zipFile, encodingType.getEncodingName());
		} catch (ZipException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage(
							"\u69cb\u9020ZIP\u6587\u4ef6\u5c0d\u8c61\u5931\u6557",
							zipFile.getAbsolutePath()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage(
							"\u69cb\u9020ZIP\u6587\u4ef6\u5c0d\u8c61\u5931\u6557",
							zipFile.getAbsolutePath()), ex);
		}

		Enumeration<ZipEntry> enumeration = zip.getEntries();
		while (enumeration.hasMoreElements()) {
			ZipEntry zipEntry = enumeration.nextElement();
			File loadFile = new File(destDir + zipEntry.getName());

			// 略過路徑落在目標目錄之外的條目（如含有".."）
			if (!loadFile.toPath().toAbsolutePath().normalize()
							.startsWith(destDirFile.toPath().toAbsolutePath().normalize())) {
				obnotorLogger.warn(ObnotorException.detailMessage("ZIP條目路徑超出目標目錄", zipEntry.getName()));
				continue;
			}

			if (zipEntry.isDirectory()) {
				// Directory entries only create directories. File entries below create their own
				// parents as well, so archives without directory entries still unpack.
				loadFile.mkdirs();
			} else {
				// 判斷loadFile所在目錄是否存在，不存在則建立相關目錄
				if (!loadFile.getParentFile().exists()) {
					loadFile.getParentFile().mkdirs();
				}

				OutputStream outputStream = null;
				InputStream inputStream = null;
				try {
					// Opening the output truncates any file already at this path.
					outputStream = new FileOutputStream(loadFile);
				} catch (FileNotFoundException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException(ObnotorException.detailMessage(
									"\u6c92\u6709\u627e\u5230\u76f8\u95dc\u6587\u4ef6",
									loadFile.getAbsolutePath()), ex);
				}
				try {
					inputStream = zip.getInputStream(zipEntry);
				} catch (IOException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException(ObnotorException.detailMessage(
									"\u5f9eZIP\u4e2d\u8b80\u53d6\u6587\u4ef6\u5931\u6557",
									zipEntry.getName()), ex);
				}
				int count = -1;
				try {
					// The loop stops at the end of the entry, when read returns -1.
					while ((count = inputStream.read(bytes)) >= 0) {
						outputStream.write(bytes, 0, count);
					}
				} catch (IOException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException(ObnotorException.detailMessage(
									"\u5beb\u51faZIP\u4e2d\u7684\u6587\u4ef6\u5931\u6557",
									loadFile.getAbsolutePath()), ex);
				}

				try {
					outputStream.close();
				} catch (IOException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException(ObnotorException.detailMessage(
									"\u95dc\u9589\u6587\u4ef6\u8f38\u51fa\u6d41\u5931\u6557",
									loadFile.getAbsolutePath()), ex);
				}
				try {
					inputStream.close();
				} catch (IOException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new FileException(ObnotorException.detailMessage(
									"\u95dc\u9589\u6587\u4ef6\u8f38\u5165\u6d41\u5931\u6557",
									zipEntry.getName()), ex);
				}
			}
		}

		try {
			// Closing releases the archive file handle opened by the ZipFile constructor.
			zip.close();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new FileException(ObnotorException.detailMessage("\u95dc\u9589ZIP\u6587\u4ef6\u5931\u6557", zipFile.getAbsolutePath()), ex);
		}
	}
}
