/*
 * Wraps a log4j Logger so that each level method writes only while Log4jConstants reports the
 * component both enabled and configured. The static initializer runs once, when the class is first
 * initialized and before any subclass constructor. It asks PropertyManager to find a properties
 * file and falls back to the built-in console setup. Subclasses supply the underlying Logger in
 * their constructors, and each method here forwards the message, or the message and throwable, to
 * the matching log4j level. When either flag is off, the message is dropped rather than queued,
 * and LogLog warnings are written instead.
 */
package obnotor.web.log4j;

import java.io.Serializable;

import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;

public abstract class AbstractLogger implements ObnotorLogger, Serializable {
	private static final long serialVersionUID = 3861646073311249837L;

	/**
	 * 默认构造器
	 */
	protected AbstractLogger() {
	}

	/**
	 * Set by subclass constructors; used only while the component is enabled and configured.
	 */
	protected Logger logger;

	static {
		// configure() returns true when it finds and applies a file, or when a custom file was
		// already applied. So the default setup is loaded only after a failed search or after a
		// file that threw. While the component is disabled, nothing is configured at all.
		if (Log4jConstants.isEnabled() && !PropertyManager.configure()) {
			PropertyManager.loadDefaultConfigure();
		}
	}

	/**
	 * @see obnotor.web.log4j.ObnotorLogger#info(java.lang.String)
	 */
	@Override
	public void info(String msg) {
		// 确保启用的前提下 才能输出日志
		if (Log4jConstants.isEnabled() && Log4jConstants.isConfigCompleted()) {
			// Relies on the subclass constructor having assigned logger. The flags are read again
			// on every call, so enabling or configuring later takes effect without rebuilding the
			// wrapper.
			logger.info(msg);
		} else {
			// The two checks are independent, so a disabled, never-configured component yields two
			// warnings for one call.
			if (!Log4jConstants.isEnabled()) {
				LogLog.warn(Log4jException.LOG4J_COMPONENT_NOT_ENABLED_EXCEPTION_INFO);
			}
			if (!Log4jConstants.isConfigCompleted()) {
				LogLog.warn(Log4jException.LOG4J_CONFIG_NOT_COMPLETED_EXCEPTION_INFO);
			}
		}
	}

	/**
	 * @see obnotor.web.log4j.ObnotorLogger#debug(java.lang.String)
	 */
	@Override
	public void debug(String msg) {
		// 确保启用的前提下 才能输出日志
		if (Log4jConstants.isEnabled() && Log4jConstants.isConfigCompleted()) {
			// Level filtering is left to log4j. Under the built-in default setup the root level is
			// INFO, so debug messages pass the gate here yet are not written.
			logger.debug(msg);
		} else {
			if (!Log4jConstants.isEnabled()) {
				LogLog.warn(Log4jException.LOG4J_COMPONENT_NOT_ENABLED_EXCEPTION_INFO);
			}
			if (!Log4jConstants.isConfigCompleted()) {
				LogLog.warn(Log4jException.LOG4J_CONFIG_NOT_COMPLETED_EXCEPTION_INFO);
			}
		}
	}

	/**
	 * @see obnotor.web.log4j.ObnotorLogger#debug(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void debug(String msg, Throwable ex) {
		// 确保启用的前提下 才能输出日志
		if (Log4jConstants.isEnabled() && Log4jConstants.isConfigCompleted()) {
			// The throwable goes to log4j together with the message, so appenders can render its
			// stack trace.
			logger.debug(msg, ex);
		} else {
			if (!Log4jConstants.isEnabled()) {
				LogLog.warn(Log4jException.LOG4J_COMPONENT_NOT_ENABLED_EXCEPTION_INFO);
			}
			if (!Log4jConstants.isConfigCompleted()) {
				LogLog.warn(Log4jException.LOG4J_CONFIG_NOT_COMPLETED_EXCEPTION_INFO);
			}
		}
	}

	/**
	 * @see obnotor.web.log4j.ObnotorLogger#warn(java.lang.String)
	 */
	@Override
	public void warn(String msg) {
		// 确保启用的前提下 才能输出日志
		if (Log4jConstants.isEnabled() && Log4jConstants.isConfigCompleted()) {
			logger.warn(msg);
		} else {
			if (!Log4jConstants.isEnabled()) {
				LogLog.warn(Log4jException.LOG4J_COMPONENT_NOT_ENABLED_EXCEPTION_INFO);
			}
			if (!Log4jConstants.isConfigCompleted()) {
				LogLog.warn(Log4jException.LOG4J_CONFIG_NOT_COMPLETED_EXCEPTION_INFO);
			}
		}
	}

	/**
	 * @see obnotor.web.log4j.ObnotorLogger#warn(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void warn(String msg, Throwable ex) {
		// 确保启用的前提下 才能输出日志
		if (Log4jConstants.isEnabled() && Log4jConstants.isConfigCompleted()) {
			logger.warn(msg, ex);
		} else {
			if (!Log4jConstants.isEnabled()) {
				LogLog.warn(Log4jException.LOG4J_COMPONENT_NOT_ENABLED_EXCEPTION_INFO);
			}
			if (!Log4jConstants.isConfigCompleted()) {
				LogLog.warn(Log4jException.LOG4J_CONFIG_NOT_COMPLETED_EXCEPTION_INFO);
			}
		}
	}

	/**
	 * @see obnotor.web.log4j.ObnotorLogger#error(java.lang.String)
	 */
	@Override
	public void error(String msg) {
		// 确保启用的前提下 才能输出日志
		if (Log4jConstants.isEnabled() && Log4jConstants.isConfigCompleted()) {
			logger.error(msg);
		} else {
			if (!Log4jConstants.isEnabled()) {
				LogLog.warn(Log4jException.LOG4J_COMPONENT_NOT_ENABLED_EXCEPTION_INFO);
			}
			if (!Log4jConstants.isConfigCompleted()) {
				LogLog.warn(Log4jException.LOG4J_CONFIG_NOT_COMPLETED_EXCEPTION_INFO);
			}
		}
	}

	/**
	 * @see obnotor.web.log4j.ObnotorLogger#error(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void error(String msg, Throwable ex) {
		// 确保启用的前提下 才能输出日志
		if (Log4jConstants.isEnabled() && Log4jConstants.isConfigCompleted()) {
			// Same gate as info. The warnings go through LogLog, log4j's internal diagnostic
			// output, not through logger.
			logger.error(msg, ex);
		} else {
			if (!Log4jConstants.isEnabled()) {
				LogLog.warn(Log4jException.LOG4J_COMPONENT_NOT_ENABLED_EXCEPTION_INFO);
			}
			if (!Log4jConstants.isConfigCompleted()) {
				LogLog.warn(Log4jException.LOG4J_CONFIG_NOT_COMPLETED_EXCEPTION_INFO);
			}
		}
	}

	/**
	 * @see obnotor.web.log4j.ObnotorLogger#fatal(java.lang.String)
	 */
	@Override
	public void fatal(String msg) {
		// 确保启用的前提下 才能输出日志
		if (Log4jConstants.isEnabled() && Log4jConstants.isConfigCompleted()) {
			logger.fatal(msg);
		} else {
			if (!Log4jConstants.isEnabled()) {
				LogLog.warn(Log4jException.LOG4J_COMPONENT_NOT_ENABLED_EXCEPTION_INFO);
			}
			if (!Log4jConstants.isConfigCompleted()) {
				LogLog.warn(Log4jException.LOG4J_CONFIG_NOT_COMPLETED_EXCEPTION_INFO);
			}
		}
	}

	/**
	 * @see obnotor.web.log4j.ObnotorLogger#fatal(java.lang.String, java.lang.Throwable)
	 */
	@Override
	public void fatal(String msg, Throwable ex) {
		// 确保启用的前提下 才能输出日志
		if (Log4jConstants.isEnabled() && Log4jConstants.isConfigCompleted()) {
			// fatal is log4j's highest level, so it passes the INFO threshold of the default setup
			// once the gate above is open.
			logger.fatal(msg, ex);
		} else {
			if (!Log4jConstants.isEnabled()) {
				LogLog.warn(Log4jException.LOG4J_COMPONENT_NOT_ENABLED_EXCEPTION_INFO);
			}
			if (!Log4jConstants.isConfigCompleted()) {
				LogLog.warn(Log4jException.LOG4J_CONFIG_NOT_COMPLETED_EXCEPTION_INFO);
			}
		}
	}
}
