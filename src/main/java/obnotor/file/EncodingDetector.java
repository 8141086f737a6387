/*
 * Resolves a local file or a URL to a character encoding name. One shared BytesEncodingDetector
 * returns an integer index, and that index is looked up in one of Encoding's three name tables:
 * javaName, htmlName or niceName. Every method runs detection again. The String-path overloads
 * first wrap the path in a java.io.File, so a relative path resolves against the process working
 * directory.
 */
package obnotor.file;

import java.io.File;
import java.net.URL;

import obnotor.Obnotor;
import obnotor.web.log4j.ObnotorLogger;

public class EncodingDetector {
	
    /**
     * Shared by every static method below and public, so callers may also use it directly. The int
     * that detectEncoding returns must be a valid index for all three Encoding arrays, or the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    public static final BytesEncodingDetector bytesEncodingDetector = new BytesEncodingDetector();
	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(EncodingDetector.class);
	
	//=======================================================================================
	
	// 獲取文件編碼
	
	public static String getFileJavaEncoding(String filePath) throws FileException {
		// Same detection as the File overloads; among the three path methods, only the table read
		// with the index differs.
		return Encoding.javaName[bytesEncodingDetector.detectEncoding(new File(filePath))];
	}
	
	public static String getFileHtmlEncoding(String filePath) throws FileException {
		return Encoding.htmlName[bytesEncodingDetector.detectEncoding(new File(filePath))];
	}
	
	public static String getFileNiceEncoding(String filePath) throws FileException {
		return Encoding.niceName[bytesEncodingDetector.detectEncoding(new File(filePath))];
	}
	
	public static String getFileJavaEncoding(File file) throws FileException {
		return Encoding.javaName[bytesEncodingDetector.detectEncoding(file)];
	}
	
	public static String getFileHtmlEncoding(File file) throws FileException {
		return Encoding.htmlName[bytesEncodingDetector.detectEncoding(file)];
	}
	
	public static String getFileNiceEncoding(File file) throws FileException {
		return Encoding.niceName[bytesEncodingDetector.detectEncoding(file)];
	}
	
	//=======================================================================================
	
	// 獲取網頁編碼
	
	public static String detectUrlJavaEncoding(URL url) throws FileException {
		// URL content goes through the same detector, and any FileException it raises reaches the
		// caller unchanged.
		return Encoding.javaName[bytesEncodingDetector.detectEncoding(url)];
	}
	
	public static String detectUrlHtmlEncoding(URL url) throws FileException {
		return Encoding.htmlName[bytesEncodingDetector.detectEncoding(url)];
	}
	
	public static String detectUrlNiceEncoding(URL url) throws FileException {
		return Encoding.niceName[bytesEncodingDetector.detectEncoding(url)];
	}
	
}
