/*
 * Finds and applies a log4j properties file, falls back to a built-in console setup, and records
 * each outcome in the three Log4jConstants flags. configure() builds an ordered list of candidate
 * paths from the class path root, the working directory, and the web application's WEB-INF and
 * WEB-INF/classes directories, then applies the first regular file that exists. configure(File)
 * applies one given file and installs the default setup when that file is missing. The private
 * path helpers derive the class path root from a resource URL or a code source location,
 * URL-decode it, and normalise its separators.
 */
package obnotor.web.log4j;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import obnotor.ObnotorException;
import obnotor.character.EncodingType;
import obnotor.character.UtilCharacter;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;
import obnotor.util.SystemUtils;

public class PropertyManager {

	private static final String OBNOTOR_LOG_PROPERTIES_FILE_NAME = "sunnykidlog.properties";
	private static final String LOG4J_PROPERTIES_FILE_NAME = "log4j.properties";

	/**
	 * 查找存在的文件
	 * 
	 * @param fileList
	 * @return 列表中第一个存在的文件 都不存在时返回 <code>null</code>
	 */
	private static File findExistFile(List<String> fileList) {
		// List order is priority: the first path that exists and is a regular file wins, so a
		// directory with a matching name is skipped.
		for (String filePath : fileList) {
			File existFile = new File(filePath);
			if (existFile.exists() && existFile.isFile()) {
				return existFile;
			}
		}
		return null;
	}

	/**
	 * 读取外部属性文件来对日志配置
	 * <p>
	 * 
	 * @param propertyFilePath
	 * @return <code>true</code> 配置成功 <br>
	 *         <code>false</code> 配置失败
	 */
	public static boolean configure(String propertyFilePath) {
		return configure(new File(propertyFilePath));
	}

	/**
	 * 读取外部属性文件来对日志配置
	 * <p>
	 * 
	 * @param propertyFile
	 * @return <code>true</code> 配置成功 <br>
	 *         <code>false</code> 配置失败
	 */
	public static boolean configure(File propertyFile) {
		if (propertyFile.exists() && propertyFile.isFile()) {
			try {
				// 以日志配置文件信息配置Log4j
				PropertyConfigurator.configure(propertyFile.getAbsolutePath());
				// 成功则启用Log4j组件
				Log4jConstants.setEnabled(true);
				// 成功则设置Log4j配置完成
				Log4jConstants.setConfigCompleted(true);
				// 设置Log4j为自定义模式
				Log4jConstants.setCustomized(true);
				return true;
			} catch (Exception ex) {
				LogLog.error(ObnotorException.detailMessage(
						Log4jException.CONFIG_LOG4J_FAILURE_EXCEPTION_INFO,
						propertyFile.getAbsolutePath()), ex);
				// On failure the flags keep their earlier values, and unlike the missing-file
				// branch, no default setup is loaded.
				return false;
			}
		} else {
			LogLog.warn(ObnotorException.detailMessage(
					Log4jException.PROPERTY_FILE_NOT_FOUND_EXCEPTION_INFO,
					propertyFile.getAbsolutePath()));
			// 启用log4j的默认配置
			PropertyManager.loadDefaultConfigure();
			// Returns false even though the default setup was just installed, which leaves
			// customized false.
			return false;
		}
	}

	/**
	 * 读取应用服务器的默认配置文件读取日志配置文件系统
	 * <p>
	 * 
	 * @return <code>true</code> 配置成功 <br>
	 *         <code>false</code> 配置失败
	 */
	public static boolean configure() {

		// 如果已经启用log4j组件 并配置完成 并且设置为自定义 方法跳过
		if (Log4jConstants.isEnabled() && Log4jConstants.isConfigCompleted()
				&& Log4jConstants.isCustomized()) {
			// Only a previously applied custom file short-circuits. After the default setup,
			// customized is false, so each call searches again and can pick up a file added later.
			return true;
		}
		// 获得Web的工程根目录
		String webAppClsPath = getClassPath();

		String webAppPath = null;

		// Keeps everything before the first WEB-INF. For example, a class path of
		// /srv/app/WEB-INF/classes gives /srv/app/, which parsePathToDefault trims to /srv/app
		// before /WEB-INF and the file name are appended.
		if (webAppClsPath != null && webAppClsPath.indexOf("WEB-INF") >= 0) {
			webAppPath = webAppClsPath.substring(0, webAppClsPath
					.indexOf("WEB-INF"));
		}

		// 构造WEB目录
		String webInfPath = UtilCharacter.FILE_SEPARATOR + "WEB-INF";

		// 构造WEB应用class目录
		String webInfClassPath = webInfPath + UtilCharacter.FILE_SEPARATOR
				+ "classes";

		// 构造存储文件路径存储List
		List<String> fileList = new ArrayList<String>();

		// class路径的日志及配置文件
		String clsPath = getClassPath();
		if (clsPath != null) {
			// 添加class路径下的Log4j文件
			fileList.add(clsPath + UtilCharacter.FILE_SEPARATOR
					+ LOG4J_PROPERTIES_FILE_NAME);
			// 添加class路径下的Sunnykid-Log文件
			fileList.add(clsPath + UtilCharacter.FILE_SEPARATOR
					+ OBNOTOR_LOG_PROPERTIES_FILE_NAME);
		}

		// 当前路径的日志及配置文件
		if (SystemUtils.USER_DIR != null) {
			// 添加当前路径下的Log4j文件
			fileList.add(SystemUtils.USER_DIR + UtilCharacter.FILE_SEPARATOR
					+ LOG4J_PROPERTIES_FILE_NAME);
			// 添加当前路径下的Sunnykid-Log文件
			fileList.add(SystemUtils.USER_DIR + UtilCharacter.FILE_SEPARATOR
					+ OBNOTOR_LOG_PROPERTIES_FILE_NAME);
		}

		// WEB应用路径的日志及配置文件
		if (webAppPath != null) {
			// 服务WEB-INF路径的Log4j文件
			fileList.add(parsePathToDefault(webAppPath) + webInfPath
					+ UtilCharacter.FILE_SEPARATOR + LOG4J_PROPERTIES_FILE_NAME);
			// 添加服务WEB-INF路径的Sunnykid-Log文件
			fileList.add(parsePathToDefault(webAppPath) + webInfPath
					+ UtilCharacter.FILE_SEPARATOR
					+ OBNOTOR_LOG_PROPERTIES_FILE_NAME);
			// 添加服务WEB-INF下classes路径下的Log4j文件
			fileList.add(parsePathToDefault(webAppPath) + webInfClassPath
					+ UtilCharacter.FILE_SEPARATOR + LOG4J_PROPERTIES_FILE_NAME);
			// 添加服务WEB-INF下classes路径下的Sunnykid-Log文件
			fileList.add(parsePathToDefault(webAppPath) + webInfClassPath
					+ UtilCharacter.FILE_SEPARATOR
					+ OBNOTOR_LOG_PROPERTIES_FILE_NAME);
		}

		// When the class path root is WEB-INF/classes, the same path appears twice in the list.
		// The first hit returns, so a duplicate only costs an extra check.
		File currentPropertyFile = findExistFile(fileList);

		if (currentPropertyFile != null) {
			try {
				// 以日志配置文件信息配置Log4j
				PropertyConfigurator.configure(currentPropertyFile
						.getAbsolutePath());
				// 成功则启用Log4j组件
				Log4jConstants.setEnabled(true);
				// 成功则设置Log4j配置完成
				Log4jConstants.setConfigCompleted(true);
				// 设置Log4j为自定义模式
				Log4jConstants.setCustomized(true);

				// 提示启动成功
				LogLog
						.debug("config log4j successfully from file: "
								+ currentPropertyFile.getAbsolutePath());

				return true;
			} catch (Exception ex) {
				LogLog.error(ObnotorException.detailMessage(
						Log4jException.CONFIG_LOG4J_FAILURE_EXCEPTION_INFO,
						currentPropertyFile.getAbsolutePath()), ex);
				// A file that throws returns false, which makes AbstractLogger's static
				// initializer load the default setup.
				return false;
			}
		} else {
			// No defaults are loaded here; the caller decides whether to fall back.
			LogLog
					.warn(Log4jException.PROPERTY_FILE_NOT_FOUND_EXCEPTION_INFO);
		}
		return false;
	}

	/**
	 * Installs a console-only setup: the root logger logs at INFO to standard output, and each
	 * line shows the level, timestamp, logger name and message. Debug output is therefore
	 * suppressed.
	 */
	public static void loadDefaultConfigure() {
		Properties props = new Properties();
		props.setProperty("log4j.rootLogger", "INFO, STDOUT");
		props
				.setProperty("log4j.appender.STDOUT",
						"org.apache.log4j.ConsoleAppender");
		props.setProperty("log4j.appender.STDOUT.layout",
				"org.apache.log4j.PatternLayout");
		props.setProperty("log4j.appender.STDOUT.layout.ConversionPattern",
				"[%p] %d{yyyy-MM-dd HH:mm:ss,SSS} - %c - %m%n");

		// On failure the flags are left as they were, so a component that was never configured
		// stays unconfigured and AbstractLogger keeps warning.
		try {
			// 以默认属性配置Log4j
			PropertyConfigurator.configure(props);
			// 成功则启用Log4j组件
			Log4jConstants.setEnabled(true);
			// 成功则设置Log4j配置完成
			Log4jConstants.setConfigCompleted(true);
			// 设置为 非 自定义模式
			Log4jConstants.setCustomized(false);
			// 提示启动成功
			LogLog.debug("config log4j successfully from default configure");
		} catch (Exception ex) {
			LogLog.error(Log4jException.USE_DEFAULT_CONFIGURATION_FAILURE_EXCEPTION_INFO, ex);
		}
	}

	/**
	 * 获得类路径
	 * 
	 * @return 类路径
	 */
	private static String getClassPath() {
		Class<?> cls = PropertyManager.class;
		// The root resource gives the class path directory. Without it, the code source location
		// is used instead.
		URL resource = cls.getResource("/");
		if (resource == null) {
			return getAbsoluteClassPath(cls);
		}
		String desiredClassPath = resource.getPath();
		if (desiredClassPath == null) {
			return null;
		}
		try {
			// URL paths percent-encode characters such as spaces. Decoding turns %20 back into a
			// space so File can find the directory, and it also turns + into a space.
			desiredClassPath = URLDecoder.decode(desiredClassPath,
					EncodingType.UTF_8.getEncodingName());
		} catch (UnsupportedEncodingException ex) {
			LogLog.error(ex.getLocalizedMessage(), ex);
			throw new RuntimeException(ObnotorException.detailMessage(
					"未知的編碼類型",
					EncodingType.UTF_8.getEncodingName()), ex);
		}
		return parsePathToDefault(desiredClassPath);
	}

	/**
	 * 获得绝对路径
	 * 
	 * @param currentClass
	 * @return 类所在的绝对路径
	 */
	private static String getAbsoluteClassPath(Class<?> currentClass) {
		return new File(getCurrentClassPath(currentClass)).getAbsolutePath();
	}

	/**
	 * 获得类所在路径 如果是jar包 则返回jar包所在的目录
	 * 
	 * @param currentClass
	 * @return 类所在路径
	 */
	private static String getCurrentClassPath(Class<?> currentClass) {
		URL url = currentClass.getProtectionDomain().getCodeSource()
				.getLocation();
		String filePath = null;
		try {
			filePath = URLDecoder.decode(url.getPath(),
					EncodingType.UTF_8.getEncodingName());
		} catch (UnsupportedEncodingException ex) {
			LogLog.error(ex.getLocalizedMessage(), ex);
			throw new RuntimeException(ObnotorException.detailMessage(
					"未知的編碼類型",
					EncodingType.UTF_8.getEncodingName()), ex);
		}
		// For a jar, keeps the directory with its trailing slash, so /opt/lib/app.jar becomes
		// /opt/lib/.
		if (filePath.toLowerCase().endsWith(".jar")) {// 如果是jar包文件
			filePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
		}
		return filePath;
	}

	/**
	 * 将路径分隔符转换为系统默认的路径分隔符
	 * 
	 * @param filePath
	 *            文件路径
	 */
	private static String parsePathToDefault(String filePath) {
		if (filePath == null) {
			return null;
		}
		String wrongSeparator = "/";

		if (UtilCharacter.FILE_SEPARATOR.equals("\\")) {
			wrongSeparator = "/";
		} else {
			wrongSeparator = "\\";
		}

		String nFilePath = filePath.replace(wrongSeparator,
				UtilCharacter.FILE_SEPARATOR);

		// Collapses repeated separators of either kind. On Unix, /a//b/ becomes /a/b/ here and
		// /a/b after the trailing strip.
		nFilePath = nFilePath.replaceAll("(/)+", "/");
		nFilePath = nFilePath.replaceAll("(\\\\)+", "\\\\");

		// Only one trailing separator is removed, which is enough after collapsing, so callers can
		// always append FILE_SEPARATOR and a name.
		if (nFilePath.endsWith(UtilCharacter.FILE_SEPARATOR)) {
			nFilePath = nFilePath.substring(0, nFilePath.length()
					- UtilCharacter.FILE_SEPARATOR.length());
		}

		// On Windows, a URL path like /C:/app/classes has by now become \C:\app\classes. A colon
		// after the first character causes the leading backslash to be dropped, giving
		// C:\app\classes.
		if (SystemUtils.IS_OS_WINDOWS
				&& nFilePath.startsWith("\\")) {
			if (nFilePath.indexOf(":") > 0) {
				nFilePath = nFilePath.substring("\\".length());
			}
		}
		return nFilePath;
	}

}
