package obnotor.web.transfer;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Test servlet: streams the file at ?path= under the name ?name= through FileTransfer. */
public class DownloadServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			// path and name come straight from the query.
			new FileTransfer(request, response).downloadFile(request.getParameter("path"), request.getParameter("name"));
		} catch (TransferException ex) {
			// A TransferException becomes a 404 carrying its message, not a server error.
			response.sendError(404, ex.getMessage());
		}
	}
}
