/*
 * Exercises the static FileOperator helpers and the ObnotorFile and ObnotorDirectory wrappers on
 * files in a JUnit temporary folder. The tests cover writing and reading text whole, by line and
 * by detected charset; copying, duplicating, renaming, moving and deleting; and size formatting in
 * both directions. They also cover downloading over HTTP from a local HttpServer, and the null
 * results or exceptions given for names and inputs that cannot be honoured. Each test builds its
 * own files; only the bare-name test touches the shared working directory, and it removes what it
 * made in a finally block.
 */
package obnotor.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class FileOperatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The same CJK text is written once as UTF-8 and once as GBK, so smartRead has to detect a
	 * different charset each time to return it unchanged.
	 */
	private static final String CHINESE = "中文編碼檢測的測試文字，這一段需要足夠長，讓偵測器能分辨出它的編碼。"
			+ "第二句話也寫在這裡，內容越多越準確。";

	@Test
	public void textFilesAreWrittenAndReadWholeByLineAndByDetectedEncoding() throws Exception {
		File plain = new File(tmp.getRoot(), "plain.txt");
		FileOperator.write("first\nsecond\nthird", plain);
		assertEquals("first\nsecond\nthird", FileOperator.read(plain));
		// readByLine counts lines from zero, so index 1 returns the second line.
		assertEquals("second", FileOperator.readByLine(plain, 1));
		assertEquals(Arrays.asList("first", "second", "third"), FileOperator.readByLine(plain));
		// Two newlines give three lines; no empty line follows the last one.
		assertEquals(3, FileOperator.getLinage(plain));

		ObnotorFile utf8 = new ObnotorFile(new File(tmp.getRoot(), "utf8.txt"));
		utf8.write(CHINESE + "\n第二行", "UTF-8");
		assertEquals(CHINESE + "\n第二行", utf8.read("UTF-8"));
		assertEquals("第二行", utf8.readByLine(1, "UTF-8"));
		assertEquals(2, utf8.getLinage());
		// smartRead and smartReadByLine detect the charset themselves and must agree with the
		// explicit UTF-8 reads above.
		assertEquals(CHINESE + "\n第二行", utf8.smartRead());
		assertEquals("第二行", utf8.smartReadByLine(1));

		File gbk = new File(tmp.getRoot(), "gbk.txt");
		FileOperator.write(CHINESE, gbk, "GBK");
		// Detection may report any member of the GB family for GBK bytes, so all three names are
		// accepted.
		assertTrue(EncodingDetector.getFileJavaEncoding(gbk).toUpperCase().matches("GBK|GB18030|GB2312"));
		assertEquals(CHINESE, FileOperator.smartRead(gbk));

		// The resource is looked up on the test classpath.
		assertEquals("resource line one\nresource line two", FileOperator.readResourceFile("/office/resource.txt", "UTF-8"));
		try {
			FileOperator.readResourceFile("/office/none.txt");
			fail();
		} catch (FileException expected) {
			// The exception message must name the missing resource path.
			assertTrue(expected.getMessage().contains("/office/none.txt"));
		}
		try {
			FileOperator.readResourceFile("/office/none.txt", "UTF-8");
			fail();
		} catch (FileException expected) {
		}
	}

	@Test
	public void filesAreCopiedDuplicatedRenamedMovedAndDeleted() throws Exception {
		File dir = tmp.getRoot();
		File source = new File(dir, "t.txt");
		FileOperator.write("12345", source);

		// With no target, a copy goes beside the source under the first free numbered name:
		// t-1.txt, then t-2.txt for the wrapper's copy, because t-1.txt now exists.
		assertEquals(new File(dir, "t-1.txt"), FileOperator.copyFile(source));
		assertEquals("t-2.txt", new ObnotorFile(source).copy().getName());
		assertEquals("12345", FileOperator.read(new File(dir, "t-2.txt")));

		File dup = FileOperator.duplicateFile(source, new File(dir, "dup.txt"));
		// renameFile returns the new File, and the old path no longer exists.
		File renamed = FileOperator.renameFile(dup, "renamed.txt");
		assertFalse(dup.exists());
		File sub = tmp.newFolder("sub");
		File moved = FileOperator.moveFile(renamed, sub);
		assertEquals(new File(sub, "renamed.txt"), moved);
		assertEquals("12345", FileOperator.read(moved));
		// The wrapper's rename and move each return a wrapper at the new place, so the calls
		// chain; the file ends up at dir/again.txt.
		ObnotorFile again = new ObnotorFile(moved).rename("again.txt").move(new ObnotorDirectory(dir));
		assertEquals(new File(dir, "again.txt"), again.parseFile());
		// Copying into a directory keeps the source name.
		assertEquals(new File(sub, "t.txt"), FileOperator.copyFile(source, sub));

		assertEquals(5, FileOperator.getFileSize(source));
		assertEquals(5, again.getSize());
		assertEquals("5Byte", again.getFileSize());
		// The long form steps up in units of 1024 and shows two decimals: 1536 / 1024 = 1.5 gives
		// "1.50KB". The String form parses back case-insensitively, so "1.5kb" gives 1.5 × 1024 =
		// 1536.
		assertEquals("1.50KB", FileOperator.switchSize(1536));
		assertEquals("2.00MB", FileOperator.switchSize(2 * FileOperator.MB));
		assertEquals(1536, FileOperator.switchSize("1.5kb"));
		assertEquals(3 * FileOperator.GB, FileOperator.switchSize("3GB"));

		assertTrue(FileOperator.deleteFile(source));
		assertFalse(source.exists());
		assertTrue(again.delete());
		assertFalse(again.exists());
	}

	@Test
	public void remoteFileIsDownloadedIntoTheDirectory() throws Exception {
		byte[] body = "remote content 遠程".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the OS pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path gets the same body, so only the saved name and the bytes are under test.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
			File downloads = new File(tmp.getRoot(), "downloads");
			// The %20 in the last path segment is decoded, so the saved name contains a space.
			File local = FileOperator.getRemoteFile(base + "report%20one.txt", downloads);
			assertEquals(new File(downloads, "report one.txt"), local);
			assertArrayEquals(body, Files.readAllBytes(local.toPath()));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void remoteNamesAndUrlsThatCannotBeSavedAreRefused() throws Exception {
		File downloads = tmp.newFolder("dl");
		// Each URL must be refused: encoded ../ segments that would write above downloads or into
		// a sibling dl2 folder, a file: scheme, and a URL whose path has no file name.
		for (String url : new String[] { "http://127.0.0.1:9/x/..%2F..%2Fescaped.txt", "http://127.0.0.1:9/x/..%2Fdl2%2Fescaped.txt",
				"file:///etc/passwd", "http://127.0.0.1:9/" }) {
			try {
				FileOperator.getRemoteFile(url, downloads);
				fail(url);
			} catch (FileException expected) {
			}
		}
		// Nothing may land in the parent folder or the folder above it.
		assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
		assertFalse(new File(tmp.getRoot().getParentFile(), "escaped.txt").exists());
	}

	@Test
	public void copyAndDuplicateNeverOverwriteAndMissingFilesAreReported() throws Exception {
		File dir = tmp.getRoot();
		File source = new File(dir, "s.txt");
		FileOperator.write("source", source);
		File taken = new File(dir, "taken.txt");
		FileOperator.write("keep", taken);
		try {
			// Duplicating onto an existing file throws, and the existing content stays.
			FileOperator.duplicateFile(source, taken);
			fail();
		} catch (FileException expected) {
		}
		assertEquals("keep", FileOperator.read(taken));
		// These three calls report failure with null instead of throwing: a rename onto a taken
		// name, a move into a missing directory, and a rename of a missing file.
		assertNull(FileOperator.renameFile(source, "taken.txt"));
		assertNull(FileOperator.moveFile(source, new File(dir, "no-such-dir")));
		assertNull(new ObnotorFile(new File(dir, "missing.txt")).rename("x.txt"));
		try {
			// Unlike moveFile, copyFile into a missing directory throws.
			FileOperator.copyFile(source, new File(dir, "no-such-dir"));
			fail();
		} catch (FileException expected) {
		}
		// a file named like the next copy does not get overwritten: the counter moves on
		FileOperator.write("old copy", new File(dir, "s-1.txt"));
		assertEquals("s-2.txt", FileOperator.copyFile(source).getName());
		assertEquals("old copy", FileOperator.read(new File(dir, "s-1.txt")));
		// "name.ext" splits at the last dot; no dot at all gives "name-1"
		File noExt = new File(dir, "README");
		FileOperator.write("r", noExt);
		assertEquals("README-1", FileOperator.copyFile(noExt).getName());
		// The extension is the text after the last dot; the main name drops both the directory and
		// that extension; a name without a dot has no extension.
		assertEquals("gz", FileOperator.getFileExtension("a.tar.gz"));
		assertEquals("a.tar", FileOperator.getFileMainName("dir/a.tar.gz"));
		assertNull(FileOperator.getFileExtension("README"));

		try {
			// s.txt holds a single line, so index 5 is past its end.
			FileOperator.readByLine(source, 5);
			fail();
		} catch (FileException expected) {
		}
		try {
			FileOperator.read(new File(dir, "missing.txt"));
			fail();
		} catch (FileException expected) {
		}
		try {
			// An unknown charset name comes back as FileException.
			FileOperator.read(source, "NO-SUCH-CHARSET");
			fail();
		} catch (FileException expected) {
		}
		// A missing file reports size 0 instead of throwing.
		assertEquals(0, FileOperator.getFileSize(new File(dir, "missing.txt")));
		assertEquals("0Byte", FileOperator.switchSize(0));
		try {
			// An unknown unit is rejected, and so is 1024 TB, which lies beyond the largest unit.
			FileOperator.switchSize("12 parsecs");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			FileOperator.switchSize(1024 * FileOperator.TB);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void refusedWritesKeepTheFileAndBareNamesStayInTheWorkingDirectory() throws Exception {
		File kept = new File(tmp.getRoot(), "kept.txt");
		FileOperator.write("kept", kept);
		try {
			// A write that fails on its charset must leave the earlier content in place.
			FileOperator.write("new", kept, "NO-SUCH-CHARSET");
			fail();
		} catch (FileException expected) {
		}
		assertEquals("kept", FileOperator.read(kept));
		try {
			new ObnotorFile(kept).write("new", "NO-SUCH-CHARSET");
			fail();
		} catch (FileException expected) {
		}
		assertEquals("kept", FileOperator.read(kept));

		// a bare name has no parent; copies and renames go beside it in the working directory
		String bare = "bare" + System.nanoTime();
		// The working directory is made absolute so the expected Files compare equal to the
		// absolute paths returned.
		File cwd = new File("").getAbsoluteFile();
		try {
			File file = new File(bare + ".txt");
			FileOperator.write("b", file);
			assertEquals(new File(cwd, bare + "-1.txt"), FileOperator.copyFile(file));
			assertEquals(new File(cwd, bare + "-2.txt"), new ObnotorFile(file).copy().parseFile());
			assertEquals(new File(cwd, bare + "-f.txt"), FileOperator.renameFile(new File(bare + "-1.txt"), bare + "-f.txt"));
			assertEquals(new File(cwd, bare + "-o.txt"), new ObnotorFile(bare + "-2.txt").rename(bare + "-o.txt").parseFile());
			assertTrue(new File(bare).mkdir());
			assertEquals(new File(cwd, bare + "-1"), DirectoryOperator.copyDirectory(new File(bare)));
			assertEquals(new File(cwd, bare + "-2"), new ObnotorDirectory(bare).copy().parseFile());
			assertEquals(new File(cwd, bare + "-d"), DirectoryOperator.renameDirectory(new File(bare + "-1"), bare + "-d"));
			assertEquals(new File(cwd, bare + "-e"), new ObnotorDirectory(bare + "-2").rename(bare + "-e").parseFile());
		} finally {
			// deleteDirectory is applied to both the files and the directories created here.
			for (File f : cwd.listFiles((dir, name) -> name.startsWith(bare))) {
				DirectoryOperator.deleteDirectory(f);
			}
		}
	}
}
