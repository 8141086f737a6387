/*
 * Configures a FileTransfer from the query string, runs the upload and reports the result as text.
 * All settings are applied before uploadFile reads the body. max and total are set only when
 * present, so absent ones keep FileTransfer's own defaults. A TransferException becomes status 400
 * with its message. Otherwise each parsed file prints as field|name|ext|size|type|missing,
 * followed by fields a and b, read back through the transfer rather than the request.
 */
package obnotor.web.transfer;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Test servlet: uploads through FileTransfer with the save path and limits given in the query
 * string (dir, allowed, denied, max, total) and lists the files and fields it got.
 */
public class UploadServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		FileTransfer transfer = new FileTransfer(request, response);
		transfer.initServletConfig(getServletConfig());
		transfer.setUploadSavePath(request.getParameter("dir"));
		transfer.setcharacterEncoding("UTF-8");
		transfer.setAllowed(request.getParameter("allowed"));
		transfer.setDenied(request.getParameter("denied"));
		if (request.getParameter("max") != null) {
			transfer.setMaxFileSize(Long.parseLong(request.getParameter("max")));
		}
		if (request.getParameter("total") != null) {
			transfer.setTotalMaxSize(Long.parseLong(request.getParameter("total")));
		}
		Files files;
		try {
			files = transfer.uploadFile();
		} catch (TransferException ex) {
			response.setStatus(400);
			response.getWriter().print("TransferException " + ex.getMessage());
			return;
		}
		PrintWriter out = response.getWriter();
		for (File file : files.getFiles()) {
			out.println("file " + file.getFieldName() + "|" + file.getFileName() + "|" + file.getFileExt() + "|"
					+ file.getSize() + "|" + file.getContentType() + "|" + file.isMissing());
		}
		out.println("a=" + transfer.getParameter("a"));
		String[] bs = transfer.getParameterValues("b");
		// A field that was not sent gives null, printed as b=null.
		out.println("b=" + (bs == null ? null : String.join(",", bs)));
	}
}
