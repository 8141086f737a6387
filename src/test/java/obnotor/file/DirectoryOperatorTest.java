/*
 * Tests for the static DirectoryOperator methods and the ObnotorDirectory object that wraps a
 * directory, all run in a TemporaryFolder. Most tests build the same fixture tree, or run two
 * rounds on fresh folders: static calls in round 0, ObnotorDirectory calls in round 1, so both
 * ways of calling must give the same result. The tests cover counting, sizing, copying under
 * numbered names, moving, renaming, batch renaming, clearing and deleting. They also cover missing
 * directories, names already taken and symbolic links. Every assertion checks the disk itself,
 * through File listings or FileOperator reads.
 */
package obnotor.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DirectoryOperatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** root/{a.txt, b.log, noext, sub/{c.txt, deep/d.txt}}: 15 bytes in 5 files, 2 directories */
	private File tree(String name) throws Exception {
		File root = tmp.newFolder(name);
		FileOperator.write("aaa", new File(root, "a.txt"));
		FileOperator.write("bbbbb", new File(root, "b.log"));
		FileOperator.write("nn", new File(root, "noext"));
		File deep = new File(root, "sub/deep");
		// mkdirs creates sub and sub/deep in one call; the assert stops the test here if setup
		// fails, instead of at a later count.
		assertTrue(deep.mkdirs());
		FileOperator.write("cccc", new File(root, "sub/c.txt"));
		FileOperator.write("d", new File(deep, "d.txt"));
		return root;
	}

	private static Set<String> names(File dir) {
		// Puts the entry names in a set, so the order File.list returns them in does not matter to
		// the comparisons.
		return new HashSet<String>(Arrays.asList(dir.list()));
	}

	@Test
	public void directoriesAreCountedSizedCopiedMovedRenamedListedClearedAndDeleted() throws Exception {
		File root = tree("root");
		ObnotorDirectory od = new ObnotorDirectory(root);
		// Without the recursive flag, only the three files directly in root count; with it, c.txt
		// and d.txt raise the total to five.
		assertEquals(3, DirectoryOperator.getFileAmount(root));
		assertEquals(5, od.getFileAmount(true));
		// Counted without recursion, only sub is found; with recursion, sub/deep is found as well.
		assertEquals(1, od.getDirectoryAmount());
		assertEquals(2, DirectoryOperator.getDirectoryAmount(root, true));
		// Byte lengths 3 + 5 + 2 + 4 + 1 from the fixture add up to 15.
		assertEquals(15, DirectoryOperator.directorySize(root));
		assertEquals(5, DirectoryOperator.listAllFiles(root, true).size());
		assertEquals(3, od.listAllFiles().size());
		assertEquals(2, od.listAllDirectorys(true).size());

		// With no target, the copy is placed next to root as root-1; the next copy takes root-2
		// because root-1 now exists.
		File copy1 = DirectoryOperator.copyDirectory(root);
		assertEquals(new File(tmp.getRoot(), "root-1"), copy1);
		ObnotorDirectory copy2 = od.copy();
		assertEquals("root-2", copy2.getName());
		assertEquals(15, copy2.directorySize());
		assertEquals("d", FileOperator.read(new File(copy1, "sub/deep/d.txt")));

		File target = tmp.newFolder("target");
		// With a target directory, the copy keeps the name root inside it.
		assertEquals(new File(target, "root"), DirectoryOperator.copyDirectory(root, target));
		assertEquals(15, DirectoryOperator.directorySize(new File(target, "root")));
		// Moving keeps the name root-1 and removes the source, as the next lines check.
		File moved = DirectoryOperator.moveDirectory(copy1, target);
		assertEquals(new File(target, "root-1"), moved);
		assertFalse(copy1.exists());
		assertEquals(5, DirectoryOperator.getFileAmount(moved, true));
		ObnotorDirectory moved2 = copy2.move(new ObnotorDirectory(target));
		assertFalse(copy2.exists());
		assertEquals(15, moved2.directorySize());

		// Renaming stays in the same parent directory and returns the new File.
		File renamed = DirectoryOperator.renameDirectory(moved, "renamed");
		assertEquals(new File(target, "renamed"), renamed);
		assertEquals("again", moved2.rename("again").getName());

		// Only a.txt directly in root has the txt extension, so it alone becomes f1.txt; c.txt
		// inside sub is not touched.
		assertEquals(1, DirectoryOperator.batchRenameFileByExt(root, "f", "txt"));
		assertEquals(new HashSet<String>(Arrays.asList("f1.txt", "b.log", "noext", "sub")), names(root));
		// All three files directly in root are renamed; the regex below requires names n1 to n3,
		// each keeping any extension it had.
		assertEquals(3, new ObnotorDirectory(root).batchRenameFile("n?"));
		assertEquals(3, DirectoryOperator.listAllFiles(root).size());
		for (File f : DirectoryOperator.listAllFiles(root)) {
			assertTrue(f.getName(), f.getName().matches("n[123](\\.txt|\\.log)?"));
		}
		// sub is the only directory in root; it becomes dir1 and takes its contents with it.
		assertEquals(1, DirectoryOperator.batchRenameDirectory(root, "dir"));
		assertTrue(new File(root, "dir1/deep/d.txt").exists());

		// Clearing empties the directory but keeps the directory itself.
		DirectoryOperator.clearDirectory(renamed);
		assertTrue(renamed.isDirectory());
		assertEquals(0, renamed.list().length);
		DirectoryOperator.deleteDirectory(renamed);
		assertFalse(renamed.exists());
		new ObnotorDirectory(root).clear();
		assertEquals(0, root.list().length);
		// delete returns true and removes target together with the copies moved into it.
		assertTrue(new ObnotorDirectory(target).delete());
		assertFalse(target.exists());
	}

	@Test
	public void batchRenameByEmptyExtensionRenamesOnlyFilesWithoutExtension() throws Exception {
		for (int round = 0; round < 2; round++) {
			File dir = tmp.newFolder("batch" + round);
			FileOperator.write("x", new File(dir, "plain"));
			FileOperator.write("y", new File(dir, "kept.txt"));
			assertTrue(new File(dir, "subdir").mkdir());
			// An empty extension matches only the file with no dot; kept.txt has an extension and
			// subdir is not a file, so the count is 1 and the new name is the bare number.
			int renamed = round == 0 ? DirectoryOperator.batchRenameFileByExt(dir, "")
					: new ObnotorDirectory(dir).batchRenameFileByExt("");
			assertEquals(1, renamed);
			assertEquals(new HashSet<String>(Arrays.asList("1", "kept.txt", "subdir")), names(dir));
			assertEquals("x", FileOperator.read(new File(dir, "1")));
		}
	}

	@Test
	public void batchRenameOfFilesNamedLikeTheNewNamesLeavesNoTempFolder() throws Exception {
		for (int round = 0; round < 2; round++) {
			File dir = tmp.newFolder("numbered" + round);
			for (String name : new String[] { "0", "1", "2" }) {
				FileOperator.write(name, new File(dir, name));
			}
			// The files are named 0, 1 and 2, and the new names 1, 2 and 3 overlap the old ones;
			// exactly those three names must remain, with no other entry left behind.
			int renamed = round == 0 ? DirectoryOperator.batchRenameFile(dir) : new ObnotorDirectory(dir).batchRenameFile();
			assertEquals(3, renamed);
			assertEquals(new HashSet<String>(Arrays.asList("1", "2", "3")), names(dir));
			assertTrue(new File(dir, "3").isFile());
		}
	}

	/** A new name that a hidden file or an entry of the other kind holds is skipped, so nothing is overwritten or stranded. */
	@Test
	public void batchRenameSkipsNamesHeldByEntriesThatStay() throws Exception {
		for (int round = 0; round < 2; round++) {
			File dir = tmp.newFolder("held" + round);
			// The hidden file .1 already holds the first new name under the prefix ".", so file a
			// must become .2.
			FileOperator.write("hidden", new File(dir, ".1"));
			FileOperator.write("a", new File(dir, "a"));
			assertTrue(new File(dir, "d").mkdir());
			FileOperator.write("d", new File(dir, "d/in.txt"));
			ObnotorDirectory directory = new ObnotorDirectory(dir);
			assertEquals(1, round == 0 ? DirectoryOperator.batchRenameFile(dir, ".") : directory.batchRenameFile("."));
			// The only directory, d, then takes .3 because .1 and .2 are held; each call renames
			// one entry.
			assertEquals(1, round == 0 ? DirectoryOperator.batchRenameDirectory(dir, ".") : directory.batchRenameDirectory("."));
			assertEquals(new HashSet<String>(Arrays.asList(".1", ".2", ".3")), names(dir));
			assertEquals("hidden", FileOperator.read(new File(dir, ".1")));
			assertEquals("a", FileOperator.read(new File(dir, ".2")));
			assertEquals("d", FileOperator.read(new File(dir, ".3/in.txt")));
		}
	}

	@Test
	public void clearingRemovesALinkButNotTheLinkedDirectory() throws Exception {
		File outside = tmp.newFolder("outside");
		FileOperator.write("keep", new File(outside, "keep.txt"));
		for (int round = 0; round < 2; round++) {
			File dir = tmp.newFolder("withLink" + round);
			// The link points to a directory outside the one being cleared; clearing must remove
			// the link entry and leave keep.txt unchanged.
			Files.createSymbolicLink(new File(dir, "link").toPath(), outside.toPath());
			if (round == 0) {
				DirectoryOperator.clearDirectory(dir);
			} else {
				new ObnotorDirectory(dir).clear();
			}
			assertEquals(0, dir.list().length);
			assertEquals("keep", FileOperator.read(new File(outside, "keep.txt")));
		}
	}

	@Test
	public void missingOrTakenDirectoriesAreReportedAndNothingIsOverwritten() throws Exception {
		File root = tree("src");
		File missing = new File(tmp.getRoot(), "missing");
		// A missing directory gives zero for counts, sizes and listings, zero renamed entries, and
		// a null rename result.
		assertEquals(0, DirectoryOperator.getFileAmount(missing));
		assertEquals(0, new ObnotorDirectory(missing).directorySize());
		assertEquals(0, DirectoryOperator.listAllFiles(missing, true).size());
		assertEquals(0, DirectoryOperator.batchRenameFile(missing));
		assertNull(DirectoryOperator.renameDirectory(missing, "x"));
		try {
			DirectoryOperator.copyDirectory(root, missing);
			fail();
		} catch (FileException expected) {
		}
		try {
			// Copying a missing source into an existing directory raises FileException.
			new ObnotorDirectory(missing).copy(new ObnotorDirectory(root));
			fail();
		} catch (FileException expected) {
		}
		try {
			new ObnotorDirectory(root).copy(new ObnotorDirectory(missing));
			fail();
		} catch (FileException expected) {
			// When the target is missing, the error message must name that target's path, and the
			// next line checks the target was not created.
			assertTrue(expected.getMessage(), expected.getMessage().contains(missing.getPath()));
		}
		assertFalse(missing.exists());

		File taken = tmp.newFolder("taken");
		// Renaming to a name another directory already holds gives null and leaves root in place.
		assertNull(new ObnotorDirectory(root).rename("taken"));
		assertTrue(root.exists());
		// makeDirectory on an existing file gives null; on an existing directory it returns that
		// directory.
		assertNull(DirectoryOperator.makeDirectory(new File(root, "a.txt")));
		assertEquals(root, DirectoryOperator.makeDirectory(root));
		// copying into a directory holding a same-named file fails on that file and leaves it
		File clash = new File(taken, "src");
		assertTrue(clash.mkdir());
		FileOperator.write("mine", new File(clash, "a.txt"));
		try {
			DirectoryOperator.copyDirectory(root, taken);
			fail();
		} catch (FileException expected) {
		}
		// The file that was already in the target keeps its own content.
		assertEquals("mine", FileOperator.read(new File(clash, "a.txt")));
		// Deleting a directory that does not exist still returns true.
		assertTrue(new ObnotorDirectory(missing).delete());
	}
}
