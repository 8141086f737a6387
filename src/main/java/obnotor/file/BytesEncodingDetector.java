package obnotor.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.mozilla.universalchardet.UniversalDetector;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.web.log4j.ObnotorLogger;

/**
 * 依內容位元組偵測文件或網頁的字元編碼(由 juniversalchardet 進行偵測)<br>
 * 回傳值為 {@link Encoding} 各名稱表的下標
 */
public class BytesEncodingDetector {

	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(BytesEncodingDetector.class);

	/**
	 * 偵測文件的字元編碼
	 *
	 * @param file 文件
	 * @return {@link Encoding} 名稱表的下標, 無法判定時為 {@link Encoding#OTHER}
	 * @throws FileException 文件不存在或讀取失敗
	 */
	public int detectEncoding(File file) throws FileException {
		try {
			// Encoding.indexOf maps null or any name missing from its table to OTHER, so an
			// undecided result yields a valid index rather than an exception.
			return Encoding.indexOf(UniversalDetector.detectCharset(file));
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(FileException.READ_FILE_EXCEPTION_INFO, file), ex);
			throw new FileException(ObnotorException.detailMessage(FileException.READ_FILE_EXCEPTION_INFO, file), ex);
		}
	}

	/**
	 * 偵測網頁(URL 內容)的字元編碼
	 *
	 * @param url 位置
	 * @return {@link Encoding} 名稱表的下標, 無法判定時為 {@link Encoding#OTHER}
	 * @throws FileException 連線或讀取失敗
	 */
	public int detectEncoding(URL url) throws FileException {
		// The connection is opened here, so network failures also surface as FileException, and
		// try-with-resources closes the stream on both paths.
		try (InputStream in = url.openStream()) {
			return Encoding.indexOf(UniversalDetector.detectCharset(in));
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage(FileException.READ_FILE_EXCEPTION_INFO, url), ex);
			throw new FileException(ObnotorException.detailMessage(FileException.READ_FILE_EXCEPTION_INFO, url), ex);
		}
	}
}
