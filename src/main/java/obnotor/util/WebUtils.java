package obnotor.util;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import obnotor.character.UtilCharacter;

/**
 * Web工具<br>
 * 提供取得應用基本URL及初始化請求與回應的方法。
 */
public class WebUtils {

	/**
	 * 取得當前Web應用的基本URL，格式為 scheme://host:port/context/
	 * @param request 當前的請求
	 * @return 以 '/' 結尾的基本URL
	 */
	public static String getBaseURL(HttpServletRequest request) {
		return new StringBuilder(request.getScheme()).append("://")
				.append(request.getServerName()).append(':')
				.append(request.getServerPort())
				.append(request.getContextPath()).append('/').toString();
	}

	/**
	 * 以預設編碼 {@link UtilCharacter#getCurrentEncoding()} 設定請求與回應的字元集
	 * @param request 當前的請求
	 * @param response 當前的回應
	 * @throws UnsupportedEncodingException 預設編碼不被支援
	 */
	public static void initServlet(HttpServletRequest request, HttpServletResponse response) throws UnsupportedEncodingException {
		request.setCharacterEncoding(UtilCharacter.getCurrentEncoding());
		response.setCharacterEncoding(UtilCharacter.getCurrentEncoding());
	}

}//end {@code WebUtils}
