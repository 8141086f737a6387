package obnotor.web.log4j;

import org.apache.log4j.Logger;

/**
 * class级别的日志记录器, 为能传入Class<?>对象，而不是传入String
 */
public class ClassLogger extends AbstractLogger {
	/**
	 * Loggers are named after the class, so the log4j configuration can address them by package or
	 * class name.
	 */
	private static final long serialVersionUID = 4341266244927484224L;

	/**
	 * 构造器
	 * 
	 * @param cls
	 *            Class对象
	 */
	public ClassLogger(Class<?> cls) {
		// 确保启用的前提下获取Logger
		if (Log4jConstants.isEnabled()) {
			// When log4j is disabled at construction time, logger stays null even if it is enabled
			// later, and the logging methods would then dereference null.
			logger = Logger.getLogger(cls);
		}
	}
}
