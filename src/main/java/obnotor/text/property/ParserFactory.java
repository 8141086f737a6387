/*
 * Chooses and builds the parser, writer and controller objects for property files, and finds and
 * caches the parser for the main obnotor.xml configuration. getParserInstance picks a parser by
 * file extension, getWriterInstance wraps a path or file in a new PropertyWriterImpl, and
 * getControllerInstance instantiates a controller by reflection from its class name.
 * obnotorConfigParser tries fixed locations in turn and stores the first parser it builds in a
 * static field, so later calls return that same instance. A missing file, a class that cannot be
 * loaded or instantiated, or an obnotor.xml that is not found is logged and reported as null
 * rather than thrown.
 */
package obnotor.text.property;

import java.io.File;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.file.FileOperator;
import obnotor.util.ClassUtils;
import obnotor.util.SystemUtils;
import obnotor.web.context.WebContext;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 解析器工廠類（抽象類），用來提供屬性解析器介面的實現類例項。
 * 同時該類提供獲取寫入器的方法，以及控制器介面的方法。
 * @see PropertyParser
 * @see PropertyWriter
 * @see PropertyController
 */
public abstract class ParserFactory {
	
	/**
	 * 日誌控制器
	 */
	private static final ObnotorLogger obnotorLogger =
		Obnotor.getLogger(ParserFactory.class);
	
	/**
	 * obnotor.xml本地配置檔案名稱
	 */
	public static final String OBNOTOR_XML_FILE = "obnotor.xml";
	
	/**
	 * XML檔案字尾名
	 */
	public static final String XML_FILE_EXTENSION = "xml";
	
	/**
	 * obnotor.xml配置解析器
	 */
	private static PropertyParser obnotorParser;
	
	/**
	 * 根據配置檔案路徑獲取屬性解析器介面的實現類例項。
	 * @param propertyFilePath
	 * @return PropertyParser
	 */
	public static PropertyParser getParserInstance(String propertyFilePath) {
		return getParserInstance(new File(propertyFilePath));
	}
	
	/**
	 * 依據配置檔案物件，生成對應的屬性解析器並返回介面實現例項。
	 * 檔案不存在時返回null；字尾名為xml時返回XML解析器，否則返回文本解析器。
	 * @param propertyFile
	 * @return PropertyParser
	 */
	public static PropertyParser getParserInstance(File propertyFile) {
		// A missing file only logs a warning and falls through to return null, so callers must
		// check the result.
		if (!FileOperator.isExistingFile(propertyFile))
			obnotorLogger.warn(
					ObnotorException.detailMessage(PropertyException.PROPERTIES_CONFIG_FILE_NOT_FOUND_EXCEPTION_INFO,
							propertyFile.getAbsolutePath()));
		else {
			String ext = FileOperator.getFileExtension(propertyFile);
			// The comparison ignores case: "app.XML" gets an XmlParser, while "app.properties" or
			// a name without an xml extension gets a TextParser.
			if (XML_FILE_EXTENSION.equalsIgnoreCase(ext))
				return new XmlParser(propertyFile);
			return new TextParser(propertyFile);
		}
		return null;
	}
	
	/**
	 * 獲取寫入器介面實現類（文件路徑）。
	 * @param propertyFilePath
	 * @return PropertyWriter
	 */
	public static PropertyWriter getWriterInstance(String propertyFilePath) {
		// A new writer is built on every call, and this method does no existence check of its own.
		return new PropertyWriterImpl(propertyFilePath);
	}
	
	/**
	 * 獲取寫入器介面實現類（屬性檔案物件）。
	 * @param propertyFile
	 * @return PropertyWriter
	 */
	public static PropertyWriter getWriterInstance(File propertyFile) {
		return new PropertyWriterImpl(propertyFile);
	}
	
	/**
	 * 依據類名稱獲取控制器介面實現類，失敗時返回null。
	 * <p>控制器實現類須提供一個公開的預設構造器。</p>
	 * @param className
	 * @return PropertyController
	 */
	public static PropertyController getControllerInstance(String className) {
		try {
			// The class needs a public no-argument constructor; a loaded class that does not
			// implement PropertyController fails this cast with a ClassCastException, which none
			// of the catches below handle.
			return (PropertyController) Class.forName(className).newInstance();
		} catch (ClassNotFoundException ex) {
			obnotorLogger.warn(ObnotorException.detailMessage(
					"未能找到所需要的類", className), ex);
		} catch (IllegalAccessException ex) {
			obnotorLogger.warn(ObnotorException.detailMessage(
					"無法訪問需要的類、方法、或欄位", className), ex);
		} catch (InstantiationException ex) {
			obnotorLogger.warn(ObnotorException.detailMessage(
					"在實例化物件過程中出現異常", className), ex);
		}
		return null;
	}
	
	/**
	 * 獲取sunnykid主配置屬性解析器
	 * @return PropertyParser
	 */
	public static PropertyParser obnotorConfigParser() {
		// 首先判斷實例是否已經存在
		if (obnotorParser != null)
			return obnotorParser;
		// 第一步：在class path路徑下搜索sunnykid.xml檔案
		String obnotorConfig = ClassUtils.getClassPath()
				+ UtilCharacter.FILE_SEPARATOR + OBNOTOR_XML_FILE;
		// Search order: class path first, then WEB-INF when a web application path is known,
		// otherwise the user directory. The first match is cached in obnotorParser.
		if (FileOperator.isExistingFile(obnotorConfig)) {
			obnotorLogger.info("Successfully read obnotor.xml from class path");
			// getParserInstance checks existence again and picks the parser by the xml extension;
			// the result is cached for later calls.
			obnotorParser = ParserFactory.getParserInstance(obnotorConfig);
			return obnotorParser;
		} else if (WebContext.getApplicationPath() != null) { // 第二步：在WEB-INF路徑下尋找sunnykid.xml配置檔案
			// When an application path is set, only WEB-INF is tried; the user directory is
			// searched only when no application path is known.
			obnotorConfig = WebContext.getApplicationPath() + UtilCharacter.FILE_SEPARATOR +
					"WEB-INF" + UtilCharacter.FILE_SEPARATOR + OBNOTOR_XML_FILE;
			if (FileOperator.isExistingFile(obnotorConfig)) {
				obnotorLogger.info("Successfully read obnotor.xml from WEB-INF path");
				obnotorParser = ParserFactory.getParserInstance(obnotorConfig);
				return obnotorParser;
			}
		} else { // 第二步（非Web環境）：在使用者目錄下尋找sunnykid.xml配置檔案
			obnotorConfig = SystemUtils.USER_DIR + UtilCharacter.FILE_SEPARATOR + OBNOTOR_XML_FILE;
			if (FileOperator.isExistingFile(obnotorConfig)) {
				obnotorLogger.info("Successfully read obnotor.xml from user dir");
				obnotorParser = ParserFactory.getParserInstance(obnotorConfig);
				return obnotorParser;
			}
		}
		// A null result is not cached, so each later call repeats the whole search.
		obnotorLogger.warn(PropertyException.OBNOTOR_CONFIG_FILE_NOT_FOUND_EXCEPTION_INFO);
		return null;
	}

}
