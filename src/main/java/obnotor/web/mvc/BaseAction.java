/*
 * Dispatches each servlet request to a public method of the concrete subclass, chosen by the
 * request's action parameter, and gives subclasses query helpers that delegate to the Service
 * returned by getService. service() finds the method by reflection, checks it with isActionMethod
 * and then invokes it. Every failed lookup or invocation is logged and, when GLOBAL_ERROR_PAGE is
 * set, redirected there.
 */
package obnotor.web.mvc;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obnotor.ObnotorException;
import obnotor.jdbc.sql.Condition;
import obnotor.jdbc.sql.Ordinal;
import obnotor.util.WebUtils;
import obnotor.web.Page;
import obnotor.web.log4j.LoggerFactory;
import obnotor.web.log4j.ObnotorLogger;

/**
 * Action的超類
 */
public abstract class BaseAction<T extends BaseEntity<?>> extends HttpServlet {
    private static final long serialVersionUID = 5882968329192338429L;

    /**
     * Shared by every action class; while it is null, failures are only logged and the response
     * gets no redirect.
     */
    public static String GLOBAL_ERROR_PAGE;

    protected final ObnotorLogger obnotorLogger = LoggerFactory.getLogger(this
			.getClass());

    protected List<T> findAll() throws Exception {
    	try {
    		return getService().find();
    	} catch (Exception ex) {
    		throw ex;
    	}
	}
    
    protected List<T> findAll(Condition condition, Ordinal ordinal) throws Exception {
    	try {
    		return getService().find(condition, ordinal);
    	} catch (Exception ex) {
    		throw ex;
    	}
    }
    
    /**
     * The page number comes from the request via getCurrentPage and goes to Page.instanceForQuery
     * with pageSize, so a request with currentPage=3 and a pageSize of 20 asks the service for
     * page 3 with size 20.
     */
    protected Page<T> findPage(HttpServletRequest request, int pageSize, Condition condition, Ordinal ordinal) throws Exception {
    	int currentPage = getCurrentPage(request);
    	try {
    		return getService().find(Page.instanceForQuery(pageSize, currentPage), condition, ordinal);
    	} catch (Exception ex) {
    		throw ex;
    	}
    }
    
    /**
     * A missing or empty parameter defaults to page 1; a non-numeric value makes Integer.parseInt
     * throw NumberFormatException, which is not caught here.
     */
    protected int getCurrentPage(HttpServletRequest request) {
    	String currentPage = request.getParameter(Constants.CURRENT_PAGE);
    	return (currentPage != null && currentPage.length() > 0) ? Integer.parseInt(currentPage) : 1;
    }

	protected SysUser getCurrentUser(HttpServletRequest request) {
		return (SysUser) request.getSession()
				.getAttribute(Constants.CURRENT_USER);
	}

	protected ObnotorLogger getLogger() {
		return obnotorLogger;
	}
	
	public Ordinal getOrdinal() {
		return getService().getDefaultOrdinal();
	}
	
	protected abstract Service<T, ?> getService();

	@Override
	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		WebUtils.initServlet(request, response);
		String action = request.getParameter(Constants.ACTION);
		// A request without an action is only logged, with no redirect even when GLOBAL_ERROR_PAGE
		// is set.
		if (action == null) {
			obnotorLogger.error(ObnotorException.detailMessage("未傳遞處理動作的無效請求",
					this.getClass().getName()));
			return;
		}

		Method method = null;
		// getDeclaredMethod sees methods of any access declared directly on the runtime class. If
		// none matches, getMethod below searches public methods including inherited ones, so an
		// action defined in an intermediate superclass is still found.
		try {
			method = this.getClass().getDeclaredMethod(action,
					HttpServletRequest.class, HttpServletResponse.class);
		} catch (SecurityException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("出於安全限制無法訪問該物件", this.getClass()
					.getName(), action), ex);
			if (GLOBAL_ERROR_PAGE != null) {
				response.sendRedirect(GLOBAL_ERROR_PAGE);
			}
			return;
		} catch (NoSuchMethodException ex) {
			try {
				method = this.getClass().getMethod(action,
						HttpServletRequest.class, HttpServletResponse.class);
			} catch (SecurityException ex2) {
				obnotorLogger.error(ObnotorException.detailMessage("出於安全限制無法訪問該物件",
						this.getClass().getName(), action), ex2);
				if (GLOBAL_ERROR_PAGE != null) {
					response.sendRedirect(GLOBAL_ERROR_PAGE);
				}
				return;
			} catch (NoSuchMethodException ex2) {
				obnotorLogger.error(ObnotorException.detailMessage("相關方法不存在", this.getClass()
						.getName(), action), ex2);
				if (GLOBAL_ERROR_PAGE != null) {
					response.sendRedirect(GLOBAL_ERROR_PAGE);
				}
				return;
			}
		}

		// Rejects non-public methods found by getDeclaredMethod, and anything declared on
		// BaseAction itself or outside the BaseAction hierarchy, so only public actions defined in
		// subclasses run.
		if (!isActionMethod(method)) {
			obnotorLogger.error(ObnotorException.detailMessage("相關方法不存在", this.getClass()
					.getName(), action));
			if (GLOBAL_ERROR_PAGE != null) {
				response.sendRedirect(GLOBAL_ERROR_PAGE);
			}
			return;
		}

		try {
			// Exceptions thrown inside the action arrive wrapped in InvocationTargetException and
			// are caught below along with the other reflection failures.
			method.invoke(this, request, response);
		} catch (Exception ex) {
			obnotorLogger.error(ObnotorException.detailMessage("通過反射動態調用方法失敗", this.getClass()
					.getName(), action), ex);
			if (GLOBAL_ERROR_PAGE != null) {
				response.sendRedirect(GLOBAL_ERROR_PAGE);
			}
			return;
		}
	}

	private static boolean isActionMethod(Method method) {
		Class<?> declaringClass = method.getDeclaringClass();
		return Modifier.isPublic(method.getModifiers())
				&& BaseAction.class.isAssignableFrom(declaringClass)
				&& declaringClass != BaseAction.class;
	}
}
