package obnotor.web.log4j;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/**
 * page级别的日志记录器
 */
public class PageLogger extends AbstractLogger {
	private static final long serialVersionUID = -3162056434571522134L;

	/**
	 * 构造器
	 * 
	 * @param pageContext
	 */
	protected PageLogger(PageContext pageContext) {
		// Taken even while log4j is disabled, so the logger works once it is enabled later.
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		// The logger name is the request URI, so the configuration can address pages by that
		// string; the context must hold an HttpServletRequest or the cast fails.
		logger = Logger.getLogger(request.getRequestURI());
	}

	/**
	 * 构造器
	 * 
	 * @param request
	 */
	protected PageLogger(HttpServletRequest request) {
		// A null request throws here.
		logger = Logger.getLogger(request.getRequestURI());
	}
}
