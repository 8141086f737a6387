package obnotor.web.log4j;

/**
 * Process-wide mutable switches shared by every logger; the fields are neither volatile nor
 * synchronized.
 */
public class Log4jConstants {

	/**
	 * log4j context 默认的 日志目录 KEY
	 */
	public static String LOG_DIR_KEY = null;

	/**
	 * log4j context 日志目录 KEY 的前缀
	 */
	public static final String LOG_DIR_PREFIX = "log4jDir_";

	/**
	 * log4j context 日志文件 KEY
	 */
	public static String LOG_FILE_NAME = null;

	/**
	 * Starts true, so AbstractLogger's static block attempts configuration by default.
	 */
	private static boolean enabled = true;

	/**
	 * Only PropertyManager sets this to true after a configuration succeeds; until then, every
	 * logging call only emits a warning.
	 */
	private static boolean configCompleted = false;

	/**
	 * True once a file configuration has been applied and false for the built-in default;
	 * PropertyManager.configure() skips its file search only while this is true.
	 */
	private static boolean customized = false;

	/**
	 * 设置是否启用log4j组件
	 * <p>
	 * <code>true</code> 为 启用log4j <code>false</code> 为 不启用log4j
	 * 
	 * @param enabled
	 *            <code>true</code> 为 启用log4j <code>false</code> 为 不启用log4j
	 */
	public static void setEnabled(boolean enabled) {
		Log4jConstants.enabled = enabled;
	}

	/**
	 * 返回log4j是否已被启用
	 * <P>
	 * 
	 * @return <code>true</code> 表示 log4j组件已被启用 <P>
	 *         <code>false</code> 表示 log4j组件未被启用
	 */
	public static boolean isEnabled() {
		return Log4jConstants.enabled;
	}

	/**
	 * 返回log4j是否已被正确配置
	 * 
	 * @return <code>true</code> 表示 log4j组件已被正确配置 <p>
	 *         <code>false</code> 表示 log4j组件未被正确配置
	 */
	public static boolean isConfigCompleted() {
		return Log4jConstants.configCompleted;
	}

	/**
	 * 设置log4j的是否配置完成
	 * <P>
	 * 
	 * @param configCompleted
	 *            <code>true</code> 表示 log4j组件已被正确配置 <code>false</code>
	 *            表示 log4j组件未被正确配置
	 */
	public static void setConfigCompleted(boolean configCompleted) {
		Log4jConstants.configCompleted = configCompleted;
	}

	/**
	 * 返回日志配置文件是否为自定义的配置文件
	 * 
	 * @return <code>true</code> 为自定义日志配置文件 <code>false</code> 为默认日志配置文件
	 */
	public static boolean isCustomized() {
		return Log4jConstants.customized;
	}

	/**
	 * 设置日志配置文件是否为自定义配置文件
	 * <p>
	 * 
	 * @param customized
	 *            <code>true</code> 为自定义日志配置文件 <code>false</code>
	 *            为默认日志配置文件
	 */
	public static void setCustomized(boolean customized) {
		Log4jConstants.customized = customized;
	}

}
