/*
 * Checks encoding detection on a real UTF-8 file through three entry points, each naming the
 * charset in its own style (Java name, HTML name, display name). It also checks that a missing
 * file raises FileException, whether it is reached as a File or as a URL, rather than yielding a
 * guessed encoding.
 */
package obnotor.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EncodingDetectorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void detectsThroughFilesAndUrls() throws Exception {
		File utf8 = tmp.newFile("utf8.html");
		Files.write(utf8.toPath(), "<p>繁體中文的內容，用來偵測編碼。這是一段足夠長的文字。</p>".getBytes(StandardCharsets.UTF_8));
		assertEquals("UTF-8", EncodingDetector.detectUrlJavaEncoding(utf8.toURI().toURL()));
		assertEquals("utf-8", EncodingDetector.getFileHtmlEncoding(utf8));
		assertEquals("Unicode (UTF-8)", EncodingDetector.getFileNiceEncoding(utf8.getPath()));

		try {
			// fail() is reached only if no exception was thrown.
			EncodingDetector.getFileJavaEncoding(new File(tmp.getRoot(), "missing.txt"));
			fail();
		} catch (FileException expected) {
		}
		try {
			EncodingDetector.detectUrlJavaEncoding(new File(tmp.getRoot(), "missing.txt").toURI().toURL());
			fail();
		} catch (FileException expected) {
		}
	}
}
