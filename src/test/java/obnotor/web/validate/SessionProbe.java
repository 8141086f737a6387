/*
 * Echoes, as plain text, the session attribute named by the name query parameter, so tests can
 * read back codes that other servlets stored.
 */
package obnotor.web.validate;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Test servlet: answers the session attribute named by ?name= as text. */
public class SessionProbe extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Passing false means no new session is made, so a request without a known session cookie
		// prints "null" rather than creating one.
		HttpSession session = request.getSession(false);
		response.setContentType("text/plain;charset=UTF-8");
		response.getWriter().print(session == null ? null : session.getAttribute(request.getParameter("name")));
	}
}
