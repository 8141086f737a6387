/*
 * Drives Indexer and Searcher over a small tree of mixed files: plain text, .xls, .docx, .eml, and
 * a .bin type that is not read. It checks document counts, search results given as absolute paths,
 * a highlighted excerpt around the keyword, and adding and removing files and folders in the
 * index. It also checks that the index can be rebuilt after an indexing run fails, and which
 * misuses raise SearchException.
 */
package obnotor.file.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obnotor.file.FileOperator;
import obnotor.file.office.OperatorFactory;

public class SearchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File data() throws Exception {
		File data = tmp.newFolder("data");
		FileOperator.write("A plain note that mentions Zebrafish twice: zebrafish.", new File(data, "note.txt"), "UTF-8");
		// Office files are created through OperatorFactory, which picks a writer by file
		// extension.
		OperatorFactory.getOperatorInstance(new File(data, "sheet.xls")).writeFromString("animal\tcount\nzebrafish\t12");
		File sub = new File(data, "sub");
		sub.mkdir();
		OperatorFactory.getOperatorInstance(new File(sub, "letter.docx")).writeFromString("The letter is about zebrafish care.");
		FileOperator.write("From: a@example.com\r\nTo: b@example.com\r\nSubject: fish\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
				+ "The mail body talks of zebrafish tanks.\r\n", new File(data, "mail.eml"), "UTF-8");
		FileOperator.write("nothing relevant here", new File(data, "other.txt"), "UTF-8");
		// The .bin file holds the keyword but is not indexed, so only 5 of the 6 files count.
		FileOperator.write("zebrafish in a file type that is not read", new File(data, "skip.bin"), "UTF-8");
		return data;
	}

	@Test
	public void directoryIsIndexedAndSearchedWithHighlightedParagraphs() throws Exception {
		File data = data();
		File indexDir = new File(tmp.getRoot(), "index");
		Indexer indexer = new Indexer(indexDir);
		// The 5 documents are note, sheet, letter, mail and other.
		assertEquals(5, indexer.indexDirectory(data));

		Searcher searcher = new Searcher(indexDir);
		List<String> found = searcher.doSearch("zebrafish");
		assertEquals(new HashSet<String>(Arrays.asList(new File(data, "note.txt").getAbsolutePath(), new File(data, "sheet.xls").getAbsolutePath(),
				new File(data, "sub/letter.docx").getAbsolutePath(), new File(data, "mail.eml").getAbsolutePath())), new HashSet<String>(found));

		searcher.setKeywordHighlight(true);
		searcher.setParagraphLength(20);
		String paragraph = searcher.fileParagraph(new File(data, "note.txt").getAbsolutePath());
		// A paragraph length of 20 gives 10 characters on each side of the first hit: " mentions "
		// before and " twice: ze" after. The matched "Zebrafish" comes back in the query's
		// lowercase inside the span.
		assertEquals(" mentions <span style=\"color:red; font-weight:bold;\">zebrafish</span> twice: ze", paragraph);
		// other.txt has no hit for the last query, so no excerpt is returned.
		assertNull(searcher.fileParagraph(new File(data, "other.txt").getAbsolutePath()));

		File added = new File(data, "added.txt");
		FileOperator.write("a late zebrafish", added, "UTF-8");
		assertEquals(1, indexer.addFileToIndex(added));
		// Adding a file that is already indexed adds nothing.
		assertEquals(0, indexer.addFileToIndex(added));
		assertTrue(searcher.doSearch("late").contains(added.getAbsolutePath()));
		assertEquals(1, indexer.removeFileFromIndex(new File(data, "note.txt")));
		// After note.txt is removed, the hits are sheet, letter, mail and added.
		assertEquals(4, searcher.doSearch("zebrafish").size());
		// Removing sub takes letter.docx, and removing added.txt takes one more, leaving sheet,
		// mail and other.
		assertEquals(2, indexer.removeDirectoryFromIndex(new File(data, "sub")) + indexer.removeFileFromIndex(added));
		assertEquals(3, indexer.docCount());
		// Adding sub back and re-adding note.txt restores two documents, for 5 in total.
		assertEquals(2, indexer.addDirectoryToIndex(new File(data, "sub")) + indexer.addFileToIndex(new File(data, "note.txt")));
		assertEquals(5, indexer.docCount());
	}

	@Test
	public void aFailedIndexRunLeavesTheIndexWritable() throws Exception {
		File data = tmp.newFolder("failing");
		FileOperator.write("kept", new File(data, "kept.txt"), "UTF-8");
		File bad = new File(data, "bad.pptx");
		FileOperator.write("not a presentation", bad, "UTF-8");
		Indexer indexer = new Indexer(new File(tmp.getRoot(), "failingIndex"));
		try {
			// A .pptx holding plain text cannot be parsed and throws IllegalArgumentException. The
			// rerun after deleting it indexes the remaining file, so the failed run did not leave
			// the index unusable.
			indexer.indexDirectory(data);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertTrue(bad.delete());
		assertEquals(1, indexer.indexDirectory(data));
	}

	@Test
	public void missingDirectoriesAndBadQueriesAreReported() throws Exception {
		// With no index directory set, even docCount throws.
		Indexer unset = new Indexer();
		try {
			unset.docCount();
			fail();
		} catch (SearchException expected) {
		}
		File indexDir = tmp.newFolder("idx");
		Indexer indexer = new Indexer(indexDir);
		assertTrue(indexer.isEmptyIndex());
		// Removing a file that was never indexed reports 0.
		assertEquals(0, indexer.removeFileFromIndex(tmp.newFile("x.txt")));
		try {
			indexer.indexDirectory(new File(tmp.getRoot(), "no-data"));
			fail();
		} catch (SearchException expected) {
		}
		try {
			indexer.addFileToIndex(new File(tmp.getRoot(), "no-file.txt"));
			fail();
		} catch (SearchException expected) {
		}
		try {
			new Searcher().doSearch("x");
			fail();
		} catch (SearchException expected) {
		}
		// Indexing the empty file gives Searcher an index to open, so the unclosed quote fails as
		// a query error reported through SearchException.
		indexer.indexFile(new File(tmp.getRoot(), "x.txt"));
		try {
			new Searcher(indexDir).doSearch("\"unclosed");
			fail();
		} catch (SearchException expected) {
		}
	}
}
