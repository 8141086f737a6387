/*
 * Round-trips a folder tree with CJK names, plus a loose file, through ZipOperator using GBK entry
 * names. It checks the entry paths, the extracted contents and archives that end up with no
 * entries. It also checks that extraction skips entries whose names climb out of the target
 * directory, without failing the whole run, and that a missing archive raises FileException.
 */
package obnotor.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.character.EncodingType;

public class ZipOperatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void treeWithNonAsciiNamesRoundTripsInTheSetEncoding() throws Exception {
		File source = tmp.newFolder("source");
		File nested = new File(source, "資料/子目錄");
		assertTrue(nested.mkdirs());
		FileOperator.write("頂層內容", new File(source, "報告.txt"), "UTF-8");
		FileOperator.write("nested", new File(nested, "清單.csv"), "UTF-8");
		File single = new File(tmp.getRoot(), "single.txt");
		FileOperator.write("single", single);

		ZipOperator zipOperator = new ZipOperator();
		// Entry names are written in GBK, so the archive is read back below with the GBK charset.
		zipOperator.setEncodingType(EncodingType.GBK);
		File zip = new File(tmp.getRoot(), "out.zip");
		// Sources are varargs: a folder contributes its contents relative to itself, with no
		// "source" prefix; a file goes to the top level; a missing path adds nothing.
		zipOperator.compress(zip, source, single, new File(tmp.getRoot(), "absent"));

		Set<String> entries = new HashSet<String>();
		try (ZipFile zf = new ZipFile(zip, Charset.forName("GBK"))) {
			for (ZipEntry e : Collections.list(zf.entries())) {
				entries.add(e.getName());
			}
		}
		String sep = File.separator;
		// Nested entry names are built with File.separator, so the expected names depend on the
		// platform.
		assertEquals(new HashSet<String>(java.util.Arrays.asList("報告.txt", "資料" + sep + "子目錄" + sep + "清單.csv", "single.txt")), entries);

		File dest = new File(tmp.getRoot(), "dest");
		zipOperator.unCompress(zip.getPath(), dest.getPath());
		assertEquals("頂層內容", FileOperator.read(new File(dest, "報告.txt"), "UTF-8"));
		assertEquals("nested", FileOperator.read(new File(dest, "資料/子目錄/清單.csv"), "UTF-8"));
		assertEquals("single", FileOperator.read(new File(dest, "single.txt")));

		// a folder holding no files, or only a missing source, gives an archive with no entries
		File hollow = new File(tmp.getRoot(), "hollow.zip");
		zipOperator.compress(hollow, tmp.newFolder("hollow"));
		// The String overload writes over the earlier out.zip.
		zipOperator.compress(zip.getPath(), new File(tmp.getRoot(), "absent").getPath());
		for (File empty : new File[] { hollow, zip }) {
			try (ZipFile zf = new ZipFile(empty)) {
				assertEquals(0, zf.size());
			}
		}
	}

	@Test
	public void entriesEscapingTheTargetAreSkipped() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			// Two names reach above the target through ../ segments; only the third stays inside
			// it.
			for (String name : new String[] { "../escaped.txt", "dir/../../escaped2.txt", "ok/inside.txt" }) {
				zos.putNextEntry(new ZipEntry(name));
				zos.write(name.getBytes("UTF-8"));
				zos.closeEntry();
			}
		}
		File dest = new File(tmp.getRoot(), "dest");
		ZipOperator zipOperator = new ZipOperator();
		zipOperator.setEncodingType(EncodingType.UTF_8);
		// The escaping entries are skipped rather than raising an error, so the valid entry is
		// still extracted.
		zipOperator.unCompress(zip, dest);
		assertTrue(new File(dest, "ok/inside.txt").isFile());
		assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
		assertFalse(new File(tmp.getRoot(), "escaped2.txt").exists());
		try {
			zipOperator.unCompress(new File(tmp.getRoot(), "none.zip"), dest);
			org.junit.Assert.fail();
		} catch (FileException expected) {
		}
	}
}
