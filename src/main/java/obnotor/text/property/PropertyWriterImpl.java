/*
 * Writes property files to the file held in loadingFile, either as plain key = value text or as
 * XML documents through dom4j. Every public write operation first checks that a file has been set
 * by a constructor or loadPropertiesFile, then works on it and returns that same File. Text
 * updates and removals round-trip through java.util.Properties: the whole file is loaded, changed
 * in memory, truncated and stored again. XML creation pretty-prints a given Document, while XML
 * update parses the file, hands it to a DocumentModifier and writes the result back. Failures are
 * logged and rethrown as PropertyException.
 */
package obnotor.text.property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

import org.xml.sax.SAXException;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.CharacterConvertor;
import obnotor.character.UtilCharacter;
import obnotor.file.FileException;
import obnotor.file.FileOperator;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Holds one target file and one charset as mutable state, so concurrent callers sharing an
 * instance see each other's loadPropertiesFile and setCharset changes.
 */
public class PropertyWriterImpl extends Obnotor implements PropertyWriter {
	/**
	 * Leaves loadingFile null, so every write operation throws PropertyException until
	 * loadPropertiesFile supplies a file.
	 */
	protected PropertyWriterImpl() {

	}

	/**
	 * @param propertiesFilePath 屬性配置文件的完整路徑
	 */
	protected PropertyWriterImpl(String propertiesFilePath) {
		loadingFile = new File(propertiesFilePath);
	}

	/**
	 * @param propertiesFile 屬性配置文件
	 */
	protected PropertyWriterImpl(File propertiesFile) {
		this.loadingFile = propertiesFile;
	}

	/**
	 * loadingFile 等待加載的屬性配置文件
	 */
	private File loadingFile;

	/**
	 * charset 編碼
	 */
	private String charset = UtilCharacter.CURRENT_ENCODING;

	/**
	 * @return 編碼
	 */
	@Override
	public String getCharset() {
		return charset;
	}

	/**
	 * @param charset
	 *            編碼
	 */
	@Override
	public void setCharset(String charset) {
		// The charset is read only by the two createPropertyFile methods; the update and remove
		// methods go through Properties streams and ignore it.
		this.charset = charset;
	}

	@Override
	public void loadPropertiesFile(String propertiesFilePath) {
		// Only records the path; nothing checks here that the file exists or is readable, so such
		// problems surface in the next write operation.
		this.loadingFile = new File(propertiesFilePath);
	}

	@Override
	public void loadPropertiesFile(File propertiesFile) {
		this.loadingFile = propertiesFile;
	}

	@Override
	public File getLoadingFile() {
		return this.loadingFile;
	}

	/**
	 * 檢查是否已指定待操作的配置文件
	 * 
	 * @throws PropertyException 未指定配置文件
	 */
	private void checkLoadingFile() throws PropertyException {
		// Called first by every write operation, before any stream is opened, so a missing target
		// fails without touching the disk.
		if (this.loadingFile == null) {
			obnotorLogger.error("未指定加載任何待操作的配置文件");
			throw new PropertyException("未指定加載任何待操作的配置文件");
		}
	}

	@Override
	public File createPropertyFile(Map<String, String> propertyMap) throws PropertyException {
		checkLoadingFile();

		// An existing file only produces a warning and does not stop the write that follows.
		if (FileOperator.isExistingFile(this.loadingFile)) {
			obnotorLogger.warn(ObnotorException.detailMessage("相關文件已經存在", this.loadingFile.getAbsolutePath()));
		}

		// Builds the whole file in memory and hands it to FileOperator in one call, rather than
		// writing entry by entry.
		StringBuilder builder = new StringBuilder();

		for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();

			// Entries whose key isNull accepts are dropped entirely, while a value isNull accepts
			// is written as empty text, so a key "port" with such a value becomes the line "port =
			// " followed by the line separator.
			if (isNull(key)) {
				continue;
			}

			// Keys and values pass through toUnicodeEncode before they are written, and the same
			// charset then encodes the resulting text.
			builder.append(CharacterConvertor.toUnicodeEncode(key));
			builder.append(" ");
			builder.append('=');
			builder.append(" ");
			builder.append(isNull(value) ? "" : CharacterConvertor.toUnicodeEncode(value));
			builder.append(UtilCharacter.LINE_SEPARATOR);
		}

		try {
			// Any FileException from the write is wrapped with the file's absolute path so the
			// caller sees which target failed.
			FileOperator.write(builder.toString(), this.loadingFile, this.charset);
		} catch (FileException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("寫入文件失敗", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("寫入文件失敗", this.loadingFile.getAbsolutePath()), ex);
		}

		return this.loadingFile;

	}

	@Override
	public File updatePropertyFile(Map<String, String> propertyMap) throws PropertyException {
		// A null comment makes Properties.store write no comment line of its own, only its
		// timestamp line.
		return updatePropertyFile(propertyMap, null);
	}

	@Override
	public File updatePropertyFile(Map<String, String> propertyMap, String comment) throws PropertyException {
		checkLoadingFile();

		// Properties.load reads the stream as ISO 8859-1 and drops comments and blank lines, and
		// store writes entries in its own order. A rewritten file therefore keeps only its
		// key/value pairs, not its original comments or layout.
		Properties prop = new Properties();
		InputStream fis = null;
		OutputStream fos = null;

		try {
			fis = new FileInputStream(this.loadingFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			prop.load(fis);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖讀取文本類型的屬性文件時出現異常", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("試圖讀取文本類型的屬性文件時出現異常", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			// The input stream is closed before the same file is reopened for output below, so
			// reading and writing never overlap on one path.
			fis.close();
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("關閉文件輸入流失敗", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("關閉文件輸入流失敗", this.loadingFile.getAbsolutePath()), ex);
		}

		for (Map.Entry<String, String> entry : propertyMap.entrySet()) {
			// Entries in the map overwrite existing keys of the same name; keys not in the map
			// keep their loaded values. Properties rejects a null key or value with a
			// NullPointerException, thrown before the file is opened for writing.
			prop.setProperty(entry.getKey(), entry.getValue());
		}

		try {
			// Opening a FileOutputStream truncates the file at once, so the map must already be
			// applied to prop here. A failure in store from this point leaves the old contents
			// gone.
			fos = new FileOutputStream(this.loadingFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			prop.store(fos, comment);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("關閉文件輸出流失敗", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("關閉文件輸出流失敗", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			fos.close();
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("關閉字節流輸出對象失敗", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("關閉字節流輸出對象失敗", this.loadingFile.getAbsolutePath()), ex);
		}

		return this.loadingFile;
	}

	@Override
	public File updatePropertyFile(String propertyKey, String propertyValue) throws PropertyException {
		// Delegates with a null comment, as the map overload does.
		return updatePropertyFile(propertyKey, propertyValue, null);
	}

	@Override
	public File updatePropertyFile(String propertyKey, String propertyValue, String comment) throws PropertyException {
		checkLoadingFile();

		// Follows the same load, close, modify, reopen, store sequence as the map overload, but
		// changes a single key.
		Properties prop = new Properties();
		InputStream fis = null;
		OutputStream fos = null;

		try {
			fis = new FileInputStream(this.loadingFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			prop.load(fis);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖讀取文本類型的屬性文件時出現異常", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("試圖讀取文本類型的屬性文件時出現異常", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			fis.close();
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("關閉文件輸入流失敗", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("關閉文件輸入流失敗", this.loadingFile.getAbsolutePath()), ex);
		}

		// Adds the key if it is absent, otherwise replaces its value; a null key or value throws a
		// NullPointerException before the file is opened for writing.
		prop.setProperty(propertyKey, propertyValue);

		try {
			// The single setProperty call above must run before this open, since opening truncates
			// the target.
			fos = new FileOutputStream(this.loadingFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			// Every key already in the file is written back along with the changed one, for
			// example a three-key file updated on one key still holds three keys.
			prop.store(fos, comment);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("關閉文件輸出流失敗", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("關閉文件輸出流失敗", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			fos.close();
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("關閉字節流輸出對象失敗", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("關閉字節流輸出對象失敗", this.loadingFile.getAbsolutePath()), ex);
		}

		return this.loadingFile;
	}

	@Override
	public File removeProperty(String... propertyKeys) throws PropertyException {
		// Reads and rewrites the file even when no keys are given, so an empty argument list still
		// reorders entries and strips comments.
		checkLoadingFile();

		Properties prop = new Properties();
		InputStream fis = null;
		OutputStream fos = null;

		try {
			fis = new FileInputStream(this.loadingFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			prop.load(fis);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖讀取文本類型的屬性文件時出現異常", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("試圖讀取文本類型的屬性文件時出現異常", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			fis.close();
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("關閉文件輸入流失敗", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("關閉文件輸入流失敗", this.loadingFile.getAbsolutePath()), ex);
		}

		// Removing a key that is absent changes nothing. A null element makes Hashtable.remove
		// throw NullPointerException before the file is opened for writing.
		for (String key : propertyKeys) {
			prop.remove(key);
		}

		try {
			fos = new FileOutputStream(this.loadingFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			/* 不寫入註釋 */
			prop.store(fos, null);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("關閉文件輸出流失敗", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("關閉文件輸出流失敗", this.loadingFile.getAbsolutePath()), ex);
		}

		try {
			fos.close();
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("關閉字節流輸出對象失敗", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("關閉字節流輸出對象失敗", this.loadingFile.getAbsolutePath()), ex);
		}

		return this.loadingFile;
	}

	/**
	 * 創建XML類型的屬性文件
	 */
	@Override
	public File createPropertyFile(Document document) throws PropertyException {
		checkLoadingFile();

		// The existence warning is logged before the extension check, so a wrongly named existing
		// file gets both a warning and the error below.
		if (FileOperator.isExistingFile(this.loadingFile)) {
			obnotorLogger.warn(ObnotorException.detailMessage("相關文件已經存在", this.loadingFile.getAbsolutePath()));
		}

		/* 判斷文件格式是否是XML格式 */
		if (!"xml".equalsIgnoreCase(FileOperator.getFileExtension(this.loadingFile))) {
			// Only the file name's extension is compared, case-insensitively: "conf.XML" passes
			// and "conf.txt" throws before any stream is opened. The content is not inspected.
			obnotorLogger.error(ObnotorException.detailMessage("提供的檔不是正確的XML格式", this.loadingFile.getAbsolutePath()));
			throw new PropertyException(ObnotorException.detailMessage("提供的檔不是正確的XML格式", this.loadingFile.getAbsolutePath()));
		}

		/* 用來設置XML文檔的輸出格式及編碼 */
		OutputFormat format = OutputFormat.createPrettyPrint();
		// The charset field becomes the encoding written into the XML declaration and used to
		// encode the output.
		format.setEncoding(this.charset);

		/* 用來寫XML信息 */
		XMLWriter writer = null;

		try {
			// The FileOutputStream is created inside the XMLWriter call, so closing the writer in
			// the finally block below is what releases the file.
			writer = new XMLWriter(new FileOutputStream(this.loadingFile), format);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖創建XML寫入物件時出現異常", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("試圖創建XML寫入物件時出現異常", this.loadingFile.getAbsolutePath()), ex);
		}

		/* 寫入XML文檔 */

		try {
			// writer is never null here, because a failure while creating it throws before this
			// try block is reached.
			writer.write(document);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖將XML類型的屬性檔寫入磁片時出現異常", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("試圖將XML類型的屬性檔寫入磁片時出現異常", this.loadingFile.getAbsolutePath()), ex);
		} finally {
			// The close runs after a failed write too. If both write and close throw, the
			// exception from close is the one the caller receives.
			try {
				writer.close();
			} catch (IOException ex) {
				obnotorLogger.error(ObnotorException.detailMessage("試圖關閉XML寫入物件時出現異常", this.loadingFile.getAbsolutePath()), ex);
				throw new PropertyException(ObnotorException.detailMessage("試圖關閉XML寫入物件時出現異常", this.loadingFile.getAbsolutePath()), ex);
			}
		}

		return this.loadingFile;
	}

	@Override
	public File updatePropertyFile(DocumentModifier documentModifier) throws PropertyException {
		checkLoadingFile();

		// Unlike createPropertyFile, updating requires the file to exist already, because its
		// content is parsed and modified rather than replaced.
		if (!FileOperator.isExistingFile(this.loadingFile)) {
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()));
			throw new PropertyException(ObnotorException.detailMessage("沒有找到相關文件", this.loadingFile.getAbsolutePath()));
		}

		/* 判斷文件格式是否是XML格式 */
		if (!"xml".equalsIgnoreCase(FileOperator.getFileExtension(this.loadingFile))) {
			obnotorLogger.error(ObnotorException.detailMessage("提供的檔不是正確的XML格式", this.loadingFile.getAbsolutePath()));
			throw new PropertyException(ObnotorException.detailMessage("提供的檔不是正確的XML格式", this.loadingFile.getAbsolutePath()));
		}

		/* 用來讀XML信息 */
		SAXReader sax = new SAXReader();

		/* 禁止解析外部實體 */
		try {
			// Turns off external general and parameter entities on the parser. If the parser
			// rejects either feature, only a warning is logged and parsing goes ahead.
			sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ex) {
			obnotorLogger.warn(ObnotorException.detailMessage("無法禁用XML外部實體", this.loadingFile.getAbsolutePath()), ex);
		}

		Document document = null;
		try {
			// A DocumentException from malformed XML aborts before the modifier runs, so the file
			// on disk is left unchanged.
			document = sax.read(this.loadingFile);
		} catch (DocumentException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖讀取XML類型的屬性文件時出現異常", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("試圖讀取XML類型的屬性文件時出現異常", this.loadingFile.getAbsolutePath()), ex);
		}

		/* 修改XML文檔 */
		document = documentModifier.doModify(document);

		// The document returned by doModify replaces the parsed one and is what gets written.
		// Because the output stream is only opened after the modifier returns, an exception thrown
		// by the modifier leaves the file untouched.
		OutputFormat format = OutputFormat.createPrettyPrint();

		/* 用來寫XML信息 */
		XMLWriter writer = null;

		try {
			// From this point the original content is truncated, so the whole modified document
			// must be written successfully to restore the file.
			writer = new XMLWriter(new FileOutputStream(this.loadingFile), format);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖創建XML寫入物件時出現異常", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("試圖創建XML寫入物件時出現異常", this.loadingFile.getAbsolutePath()), ex);
		}

		/* 寫入XML文檔 */
		try {
			// The same close-in-finally handling as in createPropertyFile applies: the file is
			// released whether or not the write succeeds.
			writer.write(document);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖將XML類型的屬性檔寫入磁片時出現異常", this.loadingFile.getAbsolutePath()), ex);
			throw new PropertyException(ObnotorException.detailMessage("試圖將XML類型的屬性檔寫入磁片時出現異常", this.loadingFile.getAbsolutePath()), ex);
		} finally {
			try {
				writer.close();
			} catch (IOException ex) {
				obnotorLogger.error(ObnotorException.detailMessage("試圖關閉XML寫入物件時出現異常", this.loadingFile.getAbsolutePath()), ex);
				throw new PropertyException(ObnotorException.detailMessage("試圖關閉XML寫入物件時出現異常", this.loadingFile.getAbsolutePath()), ex);
			}
		}

		return this.loadingFile;

	}

	@Override
	public PropertyParser getPropertyParser() {
		// Builds a new parser from whatever loadingFile holds at call time. checkLoadingFile is
		// not called here, so the factory receives null if no file has been set.
		return ParserFactory.getParserInstance(this.loadingFile);
	}
}
