/*
 * Wraps one servlet request/response pair and offers session and cookie helpers on top of it.
 * initProtocol must run before any helper, either directly or through the two-argument
 * constructor, because every helper first calls checkProtocol and fails with a RuntimeException
 * otherwise. Cookies are always written with path "/", so setCookie and removeCookie address the
 * same cookie.
 */
package obnotor.web;

import java.io.Serializable;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import obnotor.Obnotor;
import obnotor.ObnotorException;

/**
 * 一般工具類的基礎父類 存放一些有Servlet層功能的組件
 */
public class InnerObject extends Obnotor implements Serializable{
	private static final long serialVersionUID = 7073316981303368853L;
	/**
	 * Both are held per instance and replaced together by initProtocol, so one object works on one
	 * request/response pair at a time.
	 */
	private HttpServletRequest request;
	private HttpServletResponse response;
	
	public InnerObject(){}
	public InnerObject(HttpServletRequest request, HttpServletResponse response){
		initProtocol(request, response);
	}
	
	/**
	 * 初始化頁面的通訊協議對象
	 * @param request
	 * @param response
	 */
	public void initProtocol(HttpServletRequest request, HttpServletResponse response){
		this.request = request;
		this.response = response; 
	}
	
	// 判斷頁面通訊協議對象是否初始化
	private void checkProtocol(){
		// The error is logged and then thrown unchecked, so callers need no throws clause; when
		// both objects are missing, the message names the request.
		if(Obnotor.isNull(request) || Obnotor.isNull(response)){
			String errMsg = Obnotor.isNull(request)? "HttpServletRequest" : "HttpServletResponse";
			obnotorLogger.error(ObnotorException.detailMessage("頁面通訊協議對象未被正確初始化", errMsg));
			throw new RuntimeException(ObnotorException.detailMessage("頁面通訊協議對象未被正確初始化", errMsg));
		}
	}
	
	/**
	 * 設置Session對象
	 * @param sessionName Session名稱
	 * @param sessionObject Session對象
	 * @return 返回新設置的Session
	 */
	public HttpSession setSession(String sessionName, Object sessionObject){
		checkProtocol();
		// Passing true creates a session when none exists, so a value can be stored even on a
		// first visit.
		HttpSession session = request.getSession(true);
		session.setAttribute(sessionName, sessionObject);
		return session;
	}
	
	/**
	 * 根據Session名稱取對象
	 * @param sessionName Session名稱
	 * @return Session對象
	 */
	public Object getSession(String sessionName){
		checkProtocol();
		// Passing false avoids creating an empty session just to read from it; a missing session
		// is treated the same as a missing attribute.
		HttpSession session = request.getSession(false);
		if(session == null){
			return null;
		}
		return session.getAttribute(sessionName);
	}
	
	/**
	 * 根據Session名稱刪除該Session
	 * @param sessionName Session名稱
	 */
	public void removeSession(String sessionName){
		checkProtocol();
		HttpSession session = request.getSession(false);
		if(session == null){
			return;
		}
		if(session.getAttribute(sessionName) != null){
			session.removeAttribute(sessionName);
		}
	}
	
	/**
	 * 設置Cookie對象
	 * @param cookieName Cookie名稱
	 * @param cookieValue Cookie值
	 * @return 返回新設置的Cookie對象
	 */
	public Cookie setCookie(String cookieName, String cookieValue){
		// A negative age makes the cookie last only until the browser closes.
		return setCookie(cookieName, cookieValue, -1);
	}
	
	/**
	 * 設置Cookie對象
	 * @param cookieName Cookie名稱
	 * @param cookieValue Cookie值
	 * @param cookieAge Cookie存活時間
	 * @return 返回新設置的Cookie對象
	 */
	public Cookie setCookie(String cookieName, String cookieValue, int cookieAge){
		checkProtocol();
		Cookie cookie = new Cookie(cookieName, cookieValue);
		cookie.setPath("/");
		cookie.setMaxAge(cookieAge);
		response.addCookie(cookie);
		return cookie;
	}
	
	/**
	 * 根據Cookie名稱取值
	 * @param cookieName Cookie名稱
	 * @return Cookie值
	 */
	public String getCookie(String cookieName){
		checkProtocol();
		Cookie[] cookies = request.getCookies();
		if(cookies == null){
			return null;
		}
		// Returns the value of the first cookie whose name matches; a null cookieName matches
		// nothing, since equals(null) is false.
		for(Cookie cookie : cookies){
			if(cookie.getName().equals(cookieName)){
				return cookie.getValue();
			}
		}
		return null;
	}
	
	/**
	 * 根據Cookie名稱刪除該Cookie
	 * @param cookieName Cookie名稱
	 */
	public void removeCookie(String cookieName){
		checkProtocol();
		Cookie[] cookies = request.getCookies();
		if(cookies == null){
			return;
		}
		for(Cookie cookie : cookies){
			if(cookie.getName().equals(cookieName)){
				// An age of 0 written back through the response tells the browser to delete the
				// cookie. A name the request did not carry is ignored, and only the first match is
				// handled.
				cookie.setMaxAge(0);
				// 與setCookie相同的路徑 回寫至響應以使瀏覽器刪除
				cookie.setPath("/");
				response.addCookie(cookie);
				return;
			}
		}
	}
}
