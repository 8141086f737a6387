/*
 * Static entry points that build a new logger wrapper on each call: page loggers are named by the
 * request URI, class loggers by the class.
 */
package obnotor.web.log4j;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

/**
 * 日志记录器 工厂
 */
public abstract class LoggerFactory {

	/**
	 * 工厂构造器 必须为 保护或私有
	 */
	protected LoggerFactory() {
	}

	/**
	 * 获得页面级日志记录器
	 */
	public static ObnotorLogger getLogger(PageContext pageContext) {
		// Reaches PageLogger's protected constructor through the shared package.
		return new PageLogger(pageContext);
	}

	public static ObnotorLogger getLogger(HttpServletRequest request) {
		return new PageLogger(request);
	}

	/**
	 * 获得类级别日志记录器
	 */
	public static ObnotorLogger getLogger(Class<?> cls) {
		return new ClassLogger(cls);
	}
}
