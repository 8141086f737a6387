/*
 * Echoes an HTTP request back as plain text so tests can check what a client really sent. A path
 * of /bare returns a fixed UTF-8 body under a Content-Type with no charset. Any other path names
 * the charset used both to decode the request and to encode the reply. The reply starts with the
 * request's content type, then lists the multipart parts, a POSTed text/xml body, or the sorted
 * form parameters, and the method goes into the X-Echo-Method header.
 */
package obnotor.web.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

/**
 * Test servlet: /echo/&lt;charset&gt; answers, in that charset, what it received: method, content
 * type, form parameters, multipart parts (name, file name, size, MD5, text) or the raw body;
 * /echo/bare answers {@link #BARE} in UTF-8 under a Content-Type without charset.
 */
public class EchoServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds non-ASCII characters, so a client that decodes the /bare reply in any charset other
	 * than UTF-8 gets different text.
	 */
	static final String BARE = "héllo 世界";

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if ("/bare".equals(request.getPathInfo())) {
			response.setContentType("text/plain");
			response.getOutputStream().write(BARE.getBytes(StandardCharsets.UTF_8));
			return;
		}
		// The path info minus its leading slash names the charset, so /echo/Big5 gives "Big5";
		// with no path info, UTF-8 is used.
		String enc = request.getPathInfo() == null ? "UTF-8" : request.getPathInfo().substring(1);
		// Must run before any parameter or part is read, or the container will already have
		// decoded them in its default charset.
		request.setCharacterEncoding(enc);
		// Set before getWriter so the writer encodes in the same charset.
		response.setContentType("text/plain;charset=" + enc);
		response.setHeader("X-Echo-Method", request.getMethod());
		PrintWriter out = response.getWriter();
		String type = request.getContentType();
		out.println("type=" + type);
		if (type != null && type.startsWith("multipart/form-data")) {
			for (Part part : request.getParts()) {
				// The MD5 is taken over the raw part bytes, so it checks the upload whatever
				// charset prints the text.
				byte[] data = read(part.getInputStream());
				out.println("part " + part.getName() + "|" + part.getSubmittedFileName() + "|" + data.length + "|"
						+ md5(data) + "|" + new String(data, enc));
			}
		} else if ("POST".equals(request.getMethod()) && type != null && type.startsWith("text/xml")) {
			out.println("body=" + new String(read(request.getInputStream()), enc));
		} else {
			// Sorted so the lines come out in the same order on every run, whatever order the
			// container reports.
			List<String> names = Collections.list(request.getParameterNames());
			Collections.sort(names);
			for (String name : names) {
				out.println(name + "=" + String.join(",", request.getParameterValues(name)));
			}
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) >= 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	static String md5(byte[] data) {
		try {
			// Sign 1 makes the digest a non-negative number, and %032x pads leading zeros, so a
			// digest starting with byte 0x0a still prints as 32 hex digits.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
