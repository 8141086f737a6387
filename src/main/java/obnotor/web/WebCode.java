/*
 * Fetches a web page and keeps what it found. connectURL checks the address against
 * ObnotorRegExp's URL pattern, stores it, replaces attributes with a fresh Attributes and calls
 * doParse. doParse opens an HttpURLConnection, reads the whole response into memory, decodes it
 * with a charset taken from the response headers, and extracts the title and body elements via
 * ObnotorText. getAttributes returns null until connectURL has succeeded, and again after
 * disConnectURL. Every failure is logged and raised as WebException.
 */
package obnotor.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.text.ObnotorRegExp;
import obnotor.text.ObnotorText;

/**
 * <p>
 * 說明：本類別是一個編碼值物件(<b>值類型</b>)。是以一個網站URL作為鍵，搜得網站完整的頭尾標籤資訊。主要目的是免去網站分析分類所需要的編碼解析步驟(由雜亂的編碼行數中找出頭尾輪廓的結構化資訊)。
 * </p>
 */
public class WebCode extends Obnotor implements Serializable {
	private static final long serialVersionUID = -4723423453640788197L;

	/**
	 * 資料屬性。
	 */
	private String url;
	/**
	 * Replaced on each connectURL before doParse runs, because doParse writes into it.
	 */
	private Attributes attributes;

	/**
	 * 填入URL串，進行分析網址程式碼。
	 * 
	 * @param url
	 *            URL位置
	 * @return 本體對象
	 * @throws WebException
	 *             網頁爬取器例外
	 */
	public WebCode connectURL(String url) throws WebException {
		// An address the pattern rejects fails here before any state changes, so the previous
		// page's url and attributes survive.
		if (!ObnotorRegExp.matches(url, ObnotorRegExp.getUrlRegexp())) {
			obnotorLogger.error(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", url));
			throw new WebException(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", url));
		}
		this.url = url;
		this.attributes = new Attributes();
		doParse();
		return this;
	}

	/**
	 * 釋放URL網頁內容(清空網址資料)。
	 * 
	 * @return 本體對象
	 */
	public WebCode disConnectURL() {
		// Both branches of each conditional leave the field null, so afterwards getAttributes
		// returns null until the next connectURL.
		this.url = (this.url == null ? this.url : null);
		this.attributes = (this.attributes == null ? this.attributes : null);
		return this;
	}

	/**
	 * 取得爬取URL內容的屬性。
	 * 
	 * @return URL內容爬取屬性
	 */
	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * 連接URL並讀取網頁原始碼、內容類型、編碼與標籤內容。
	 */
	private void doParse() throws WebException {
		URL url = null;
		InputStream in;
		byte[] buf = new byte[1024 * 4];
		String sourceCode = null, contentType = null, contentEncoding = null;
		HttpURLConnection jconn = null;
		int bytesRead;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			url = new URL(this.url);
		} catch (MalformedURLException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new WebException(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", url), ex);
		}
		try {
			jconn = (HttpURLConnection) url.openConnection();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new WebException(ObnotorException.detailMessage("試圖打開URL連接對象失敗", url), ex);
		}
		jconn.setDoOutput(true);
		jconn.setDoInput(true);
		try {
			jconn.connect();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new WebException(ObnotorException.detailMessage("試圖連接URL幷與之通訊失敗", url), ex);
		}
		contentEncoding = jconn.getContentEncoding();
		String contentTypeMeta = jconn.getContentType();
		if (contentTypeMeta != null) {
			// With whitespace removed, "text/html; charset=UTF-8" becomes
			// "text/html;charset=UTF-8", which splits into type "text/html" and charset "UTF-8".
			contentTypeMeta = contentTypeMeta.replaceAll("\\s+", ""); // 去除所有空白
			if (contentTypeMeta.indexOf(';') > 0 && contentTypeMeta.indexOf('=') > 0) {
				// 如果連結來源存在(;)符號且同時有(=編碼類型設定)符號，就用對應的處理內容
				String[] types = contentTypeMeta.split(";");
				contentType = types[0];
				String[] charsetTypes = types[1].split("=");
				// The Content-Encoding header takes precedence; the charset from Content-Type is
				// used only when isNull reports that header empty.
				contentEncoding = (isNull(contentEncoding) ? charsetTypes[1] : contentEncoding);
			} else {
				// Without both ';' and '=', the whole header is taken as the content type and no
				// charset is derived from it.
				contentType = contentTypeMeta;
			}
		}
		// 取得輸入串來讀取網頁內容
		in = null;
		try {
			in = jconn.getInputStream();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new WebException(ObnotorException.detailMessage("試圖創建URL內容讀入對象失敗", url), ex);
		}
		// 開始讀取網頁並且記錄至輸出流
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			// read returns -1 only at end of stream, so the loop copies chunks of up to 4 KB until
			// then; a zero-length read just writes nothing.
			while ((bytesRead = in.read(buf)) >= 0) {
				// 寫入已讀取的位元組
				byteArrayOutputStream.write(buf, 0, bytesRead);
			}
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new WebException(ObnotorException.detailMessage("試圖完整讀取URL內容失敗", url), ex);
		} finally {
			try {
				// The input stream is closed and the connection released whether or not reading
				// succeeded.
				in.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new WebException(ObnotorException.detailMessage("試圖關閉網頁內容讀入流失敗", url), ex);
			}
			try {
				// Closing a ByteArrayOutputStream does not discard its bytes, so toByteArray below
				// still returns the full page.
				if (byteArrayOutputStream != null)
					byteArrayOutputStream.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new WebException(ObnotorException.detailMessage("試圖關閉網頁內容輸出流失敗", url), ex);
			}
			jconn.disconnect();
		}
		if (byteArrayOutputStream != null) {
			// A charset the JVM cannot decode is logged, and the bytes fall back to the platform
			// default charset, as they do when no charset was found.
			if (contentEncoding != null) {
				// 依照網址上的編碼呼叫對應的解碼字元方法
				try {
					sourceCode = new String(byteArrayOutputStream.toByteArray(), contentEncoding);
				} catch (UnsupportedEncodingException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					sourceCode = new String(byteArrayOutputStream.toByteArray()); // 無法辨識的編碼就用預設的解碼
				}
			} else {
				// 無法辨識的編碼就用預設的解碼
				sourceCode = new String(byteArrayOutputStream.toByteArray());
			}
		}

		// Attributes are filled only after the full read succeeded; title and body are extracted
		// from the decoded source.
		this.attributes.setContentEncoding(contentEncoding);
		this.attributes.setSourceCode(sourceCode);
		this.attributes.setContentType(contentType);
		this.attributes.setTitle(ObnotorText.getContentByTagName(sourceCode, "title"));
		this.attributes.setBody(ObnotorText.getContentByTagName(sourceCode, "body"));
	}

	/**
	 * 屬性描述爬出的內容，分別為內容類型、原始碼、標題標籤、內容標籤與內容編碼。
	 */
	public static class Attributes implements Serializable {
		private static final long serialVersionUID = -4761196880815363805L;
		/**
		 * 資料屬性。
		 */
		private String title, body, contentType, contentEncoding, sourceCode;

		public String getContentType() {
			return contentType;
		}

		public String getContentEncoding() {
			return contentEncoding;
		}

		public String getTitle() {
			return title;
		}

		public String getBody() {
			return body;
		}

		public String getSourceCode() {
			return sourceCode;
		}

		/**
		 * The setters are protected, so outside this package and its subclasses the attributes are
		 * read-only; doParse in the enclosing class fills them.
		 */
		protected void setContentType(String contentType) {
			this.contentType = contentType;
		}

		protected void setContentEncoding(String contentEncoding) {
			this.contentEncoding = contentEncoding;
		}

		protected void setTitle(String title) {
			this.title = title;
		}

		protected void setBody(String body) {
			this.body = body;
		}

		protected void setSourceCode(String sourceCode) {
			this.sourceCode = sourceCode;
		}
	}
}
