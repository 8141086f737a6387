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
		// Taken even while log4j is disabled, so the logger works once it is enabled later.
		logger = Logger.getLogger(cls);
	}
}
