package obnotor.web.mvc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.scan.StandardJarScanner;

import obnotor.text.property.ParserFactory;
import obnotor.util.ClassUtils;
import obnotor.web.context.WebContext;

/**
 * Embedded Tomcat 9 on a free loopback port serving the mvc test web app
 * (src/test/resources/mvc/webapp) under /mvc, started through its web.xml and ContextListener.
 */
public class MvcServer {

	private Tomcat tomcat;
	private int port;

	/** Starts the web app with Tomcat's base dir in baseDir. */
	public MvcServer start(File baseDir) throws Exception {
		// obnotor.xml is read once per JVM; another web app of an earlier test class may have cached its own
		forgetObnotorXml();

		tomcat = new Tomcat();
		tomcat.setBaseDir(baseDir.getAbsolutePath());
		tomcat.setHostname("127.0.0.1");
		tomcat.setPort(0);
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		String docBase = new File(MvcServer.class.getResource("/mvc/webapp").toURI()).getAbsolutePath();
		Context context = tomcat.addWebapp("/mvc", docBase);
		((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		tomcat.start();
		port = tomcat.getConnector().getLocalPort();
		return this;
	}

	public void stop() throws Exception {
		if (tomcat != null) {
			tomcat.stop();
			tomcat.destroy();
		}
		// the first request filled the base URL; the next start must begin without it
		WebContext.setBaseURL(null);
		forgetObnotorXml();
	}

	private static void forgetObnotorXml() throws Exception {
		ClassUtils.setStaticFieldValue(ParserFactory.class, "obnotorParser", null);
	}

	/** Absolute URL of a path below the web app, e.g. url("/user?action=hello"). */
	public String url(String path) {
		return "http://127.0.0.1:" + port + "/mvc" + path;
	}

	/** Opens a connection that does not follow redirects, sending the given cookie if any. */
	public HttpURLConnection open(String path, String cookie) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url(path)).openConnection();
		con.setInstanceFollowRedirects(false);
		if (cookie != null) {
			con.setRequestProperty("Cookie", cookie);
		}
		return con;
	}

	/** POSTs body with the given content type. */
	public HttpURLConnection post(String path, String contentType, byte[] body) throws IOException {
		HttpURLConnection con = open(path, null);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", contentType);
		OutputStream out = con.getOutputStream();
		out.write(body);
		out.close();
		return con;
	}

	/** Reads the body of the answer (the error stream for an error status). */
	public static byte[] body(HttpURLConnection con) throws IOException {
		InputStream in = con.getResponseCode() >= 400 ? con.getErrorStream() : con.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) >= 0) {
				bos.write(buf, 0, n);
			}
			in.close();
		}
		return bos.toByteArray();
	}

	/** The body as UTF-8 text. */
	public static String text(HttpURLConnection con) throws IOException {
		return new String(body(con), "UTF-8");
	}

	/** The "JSESSIONID=..." part of the answer's session cookie. */
	public static String sessionCookie(HttpURLConnection con) {
		for (String h : con.getHeaderFields().getOrDefault("Set-Cookie", java.util.Collections.<String>emptyList())) {
			if (h.startsWith("JSESSIONID=")) {
				return h.substring(0, h.indexOf(';'));
			}
		}
		return null;
	}
}
