package obnotor.text;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.ServletContext;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;

/**
 * 
 * 文字模版處理類別 功能包含傳入的資料來產生指定模版內容資料
 * 
 */
public class TemplateWriter extends Obnotor {

	/**
	 * 已經創建的模版.
	 */
	private Template template;
	/**
	 * 編碼.
	 */
	private String charset = UtilCharacter.CURRENT_ENCODING;

	/**
	 * 取得編碼.
	 * 
	 * @return 回傳當前編碼
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * 設定編碼.
	 * 
	 * @param charset
	 *            欲設定的編碼名稱
	 */
	public void setCharset(String charset) {
		// Used when reading templates and when writing to File, path or stream outputs; set it before
		// calling a create method, since the template is loaded with the charset current at that
		// time.
		this.charset = charset;
	}

	/**
	 * 從WEB環境中創建模版.
	 * 
	 * @param servletContext
	 *            Servlet環境
	 * @param directoryName
	 *            模版所在目錄
	 * @param fileName
	 *            模版檔案名稱
	 * @return freemarker的Template物件
	 * @throws TextException
	 *             創建模版時如果出現問題將會拋出此異常
	 */
	public Template createServletTemplate(ServletContext servletContext,
			String directoryName, String fileName) throws TextException {
		try {
			// A new Configuration is made on each call, so settings and template caches are not
			// shared between creates.
			final Configuration configuration = new Configuration();

			configuration.setServletContextForTemplateLoading(servletContext,
					directoryName);

			template = configuration.getTemplate(fileName, charset);
			return template;
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new TextException(ObnotorException.detailMessage(
					TextException.CREATE_TEMPLATE_FAILURE_FOR_INVALID_FILE_EXCEPTION_INFO,
					new String[] { directoryName, fileName }), ex);
		}

	}

	/**
	 * 從CLASS PATH中創建模版.
	 * 
	 * @param directoryName
	 *            模版所在目錄
	 * @param fileName
	 *            模版檔案名稱
	 * @return freemarker的Template物件
	 * @throws TextException
	 *             創建模版時如果出現問題將會拋出此異常
	 */
	public Template createClassPathTemplate(String directoryName, String fileName)
			throws TextException {
		try {
			final Configuration configuration = new Configuration();

			// Loading is relative to this object's runtime class, so a subclass resolves
			// directoryName against its own package.
			configuration.setClassForTemplateLoading(this.getClass(),
					directoryName);

			template = configuration.getTemplate(fileName, charset);
			return template;
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new TextException(ObnotorException.detailMessage(
					TextException.CREATE_TEMPLATE_FAILURE_FOR_INVALID_FILE_EXCEPTION_INFO,
					new String[] { directoryName, fileName }), ex);
		}
	}

	/**
	 * 從本機檔案目錄中創建模版.
	 * 
	 * @param directoryName
	 *            模版所在目錄
	 * @param fileName
	 *            模版檔案名稱
	 * @return freemarker的Template物件
	 * @throws TextException
	 *             創建模版時如果出現問題將會拋出此異常
	 */
	public Template createTemplate(String directoryName, String fileName)
			throws TextException {
		// Directory path strings are wrapped as File and passed to the File overload.
		return this.createTemplate(new File(directoryName), fileName);
	}

	/**
	 * 從本機檔案系統中創建模版.
	 * 
	 * @param directory
	 *            模版所在目錄
	 * @param fileName
	 *            模版檔案名稱
	 * @return freemarker的Template物件
	 * @throws TextException
	 *             創建模版時如果出現問題將會拋出此異常
	 */
	public Template createTemplate(File directory, String fileName)
			throws TextException {
		try {
			final Configuration configuration = new Configuration();

			configuration.setDirectoryForTemplateLoading(directory);

			template = configuration.getTemplate(fileName, charset);
			return template;
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new TextException(ObnotorException.detailMessage(
					TextException.CREATE_TEMPLATE_FAILURE_FOR_INVALID_FILE_EXCEPTION_INFO,
					new String[] { directory.getPath(), fileName }), ex);
		}
	}

	/**
	 * 寫入欲生產的檔案內容到指定檔案檔.
	 * 
	 * @param outputFile
	 *            輸出的檔案
	 * @param valueMap
	 *            欲要替換資料的key與value集合
	 * @throws TextException
	 *             與文字模版處理相關的異常
	 */
	public void write(File outputFile, Map<String, Object> valueMap)
			throws TextException {

		// A write call before any successful create fails with TextException rather than a
		// NullPointerException.
		if (Obnotor.isNull(template)) {
			obnotorLogger
					.error(TextException.NONE_TEMPLATE_CREATED_EXCEPTION_INFO);
			throw new TextException(ObnotorException.detailMessage(
					TextException.NONE_TEMPLATE_CREATED_EXCEPTION_INFO));
		}

		try {
			// The PrintWriter is closed after processing, which flushes output and releases the
			// file handle.
			final PrintWriter writer = new PrintWriter(outputFile, charset);
			try {
				template.process(valueMap, writer);
			} finally {
				writer.close();
			}
		} catch (TemplateException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new TextException(ObnotorException.detailMessage(
					TextException.TEMPLATE_ERROR_EXCEPTION_INFO,
					template.getName()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new TextException(
					ObnotorException
							.detailMessage(
									TextException.IOEXCEPTION_WHILE_APPLYING_TEMPLATE_EXCEPTION_INFO,
									template.getName()), ex);
		}
	}

	/**
	 * 寫入欲生產的檔案內容到指定檔案路徑.
	 * 
	 * @param outputFilePath
	 *            輸出位址
	 * @param valueMap
	 *            欲要替換資料的key與value集合
	 * @throws TextException
	 *             與文字模版處理相關的異常
	 */
	public void write(String outputFilePath, Map<String, Object> valueMap)
			throws TextException {
		if (Obnotor.isNull(template)) {
			obnotorLogger
					.error(TextException.NONE_TEMPLATE_CREATED_EXCEPTION_INFO);
			throw new TextException(ObnotorException.detailMessage(
					TextException.NONE_TEMPLATE_CREATED_EXCEPTION_INFO));
		}

		try {
			final PrintWriter writer = new PrintWriter(outputFilePath, charset);
			try {
				template.process(valueMap, writer);
			} finally {
				writer.close();
			}
		} catch (TemplateException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new TextException(ObnotorException.detailMessage(
					TextException.TEMPLATE_ERROR_EXCEPTION_INFO,
					template.getName()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new TextException(
					ObnotorException
							.detailMessage(
									TextException.IOEXCEPTION_WHILE_APPLYING_TEMPLATE_EXCEPTION_INFO,
									template.getName()), ex);
		}
	}

	/**
	 * 寫入欲生產的檔案內容到指定資料串流.
	 * 
	 * @param out
	 *            輸出串流
	 * @param valueMap
	 *            欲要替換資料的key與value集合
	 * @throws TextException
	 *             與文字模版處理相關的異常
	 */
	public void write(OutputStream out, Map<String, Object> valueMap)
			throws TextException {
		if (Obnotor.isNull(template)) {
			obnotorLogger
					.error(TextException.NONE_TEMPLATE_CREATED_EXCEPTION_INFO);
			throw new TextException(ObnotorException.detailMessage(
					TextException.NONE_TEMPLATE_CREATED_EXCEPTION_INFO));
		}
		try {
			// This PrintWriter uses the charset field and is flushed but not closed, so out stays
			// open for the caller.
			final PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, charset));
			template.process(valueMap, writer);
			writer.flush();
		} catch (TemplateException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new TextException(ObnotorException.detailMessage(
					TextException.TEMPLATE_ERROR_EXCEPTION_INFO,
					template.getName()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new TextException(
					ObnotorException
							.detailMessage(
									TextException.IOEXCEPTION_WHILE_APPLYING_TEMPLATE_EXCEPTION_INFO,
									template.getName()), ex);
		}
	}

}
