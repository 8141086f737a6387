/*
 * Tests for the office file operators that OperatorFactory creates, chosen by file extension: xls,
 * xlsx, doc, docx, ppt, pptx and pdf. Each test writes files in a TemporaryFolder, either through
 * an operator or directly with POI or the com.lowagie PDF library. It then reads them back through
 * the operator's string, list, summary and conversion methods. In spreadsheet text, a tab
 * separates cells and a newline separates rows, and readIntoList gives one Object array per row or
 * line. Missing, unreadable or unsupported files must raise OfficeException when they are used,
 * while an unknown extension raises IllegalArgumentException as soon as the factory is called.
 */
package obnotor.file.office;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import obnotor.file.FileOperator;

public class OfficeOperatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File file(String name) {
		return new File(tmp.getRoot(), name);
	}

	private File sampleDoc() throws Exception {
		File doc = file("sample.doc");
		// The sample .doc comes from the test resources and is copied into the temporary folder,
		// so the operator works on a real file; REPLACE_EXISTING lets the copy overwrite a file
		// already there.
		try (InputStream in = getClass().getResourceAsStream("/office/sample.doc")) {
			Files.copy(in, doc.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return doc;
	}

	@Test
	public void operatorIsPickedByExtension() {
		// The cases check that case is ignored (a.XLS, b.Docx) and that only the last extension
		// counts (report.tar.pdf).
		Object[][] cases = { { "a.XLS", XlsOperator.class }, { "a.xlsx", XlsxOperator.class }, { "b.doc", DocOperator.class },
				{ "b.Docx", DocxOperator.class }, { "c.ppt", PptOperator.class }, { "c.pptx", PptxOperator.class },
				{ "report.tar.pdf", PdfOperator.class } };
		for (Object[] c : cases) {
			OfficeFileOperator op = OperatorFactory.getOperatorInstance((String) c[0]);
			assertEquals(c[1], op.getClass());
			// The operator keeps the file name exactly as it was given.
			assertEquals(c[0], op.getCurrentFile().getName());
		}
		assertEquals(XlsxOperator.class, OperatorFactory.getEmptyOperatorInstance(OfficeFileType.EXCEL2007).getClass());
	}

	@Test
	public void spreadsheetsAreWrittenAppendedAndReadBack() throws Exception {
		// Both spreadsheet formats go through the same steps and must give the same results.
		for (String ext : new String[] { ".xls", ".xlsx" }) {
			OfficeFileOperator op = OperatorFactory.getOperatorInstance(file("book" + ext));
			op.setTitle("Fruit");
			// This writes two rows of two cells; the append then adds a third row after them.
			op.writeFromString("name\tqty\napple\t3");
			op.appendFromString("pear\t5");
			assertEquals(ext, "name\tqty\napple\t3\npear\t5", op.readIntoString());
			op.appendFromList(Arrays.<Object[]> asList(new Object[] { "plum", 7 }));
			List<Object[]> rows = op.readIntoList();
			assertEquals(4, rows.size());
			assertArrayEquals(new Object[] { "pear", "5" }, rows.get(2));
			// A cell written from text reads back as a string ("5"), but the Integer 7 appended as
			// an object reads back as the Double 7.0.
			assertArrayEquals(new Object[] { "plum", 7.0 }, rows.get(3));

			OfficeFileOperator fromList = OperatorFactory.getOperatorInstance(file("list" + ext));
			fromList.writeFromList(Arrays.<Object[]> asList(new Object[] { "x", true }, new Object[] { 1.5, null }));
			// true reads back as TRUE, and the null cell reads as empty text after the tab.
			assertEquals("x\tTRUE\n1.5\t", fromList.readIntoString());
		}
	}

	@Test
	public void rowsWithoutCellsReadAsEmptyArrays() throws Exception {
		for (Workbook wb : new Workbook[] { new HSSFWorkbook(), new XSSFWorkbook() }) {
			File book = file(wb instanceof HSSFWorkbook ? "blankrow.xls" : "blankrow.xlsx");
			Sheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("r0");
			// Row 1 exists and has a height, but no cells.
			sheet.createRow(1).setHeightInPoints(30);
			try (OutputStream out = new FileOutputStream(book)) {
				wb.write(out);
			}
			List<Object[]> rows = OperatorFactory.getOperatorInstance(book).readIntoList();
			assertEquals(book.getName(), 2, rows.size());
			// The row without cells is still counted and reads back as a zero-length array.
			assertEquals(book.getName(), 0, rows.get(1).length);
		}
	}

	@Test
	public void documentsAndSlidesAreWrittenAppendedAndReadBack() throws Exception {
		OfficeFileOperator docx = OperatorFactory.getOperatorInstance(file("note.docx"));
		docx.writeFromString("docx first line");
		docx.appendFromString("docx appended");
		// the paragraph read back ends in a line break, and the append adds one of its own
		assertEquals("docx first line\n\ndocx appended", docx.readIntoString().trim());
		// The appended text is at index 2, not 1, because the blank line from the doubled line
		// break is an entry of its own.
		assertArrayEquals(new Object[] { "docx appended" }, docx.readIntoList().get(2));

		OfficeFileOperator pdf = OperatorFactory.getOperatorInstance(file("note.pdf"));
		pdf.setTitle("Report Title");
		// The text includes Chinese characters; the checks below use contains because the
		// extracted PDF text may have extra whitespace around each line.
		pdf.writeFromString("Hello PDF\nsecond line 第二行");
		pdf.appendFromString("appended line");
		String text = pdf.readIntoString();
		for (String expected : new String[] { "Report Title", "Hello PDF", "second line 第二行", "appended line" }) {
			assertTrue(text, text.contains(expected));
		}
		// At least four entries are needed: the title and the three lines of text.
		assertTrue(pdf.readIntoList().size() >= 4);

		OfficeFileOperator ppt = OperatorFactory.getOperatorInstance(file("deck.ppt"));
		ppt.writeFromString("slide one\nslide two");
		// The text written reads back line by line, and the append below adds a third line.
		assertEquals("slide one\nslide two", ppt.readIntoString());
		ppt.appendFromString("slide three");
		assertEquals("slide one\nslide two\nslide three", ppt.readIntoString());
		assertArrayEquals(new Object[] { "slide three" }, ppt.readIntoList().get(2));

		File pptxFile = file("deck.pptx");
		// The pptx file is built directly with POI, with one text box and a core-properties title.
		XMLSlideShow show = new XMLSlideShow();
		XSLFTextBox box = show.createSlide().createTextBox();
		box.addNewTextParagraph().addNewTextRun().setText("pptx slide text");
		show.getProperties().getCoreProperties().setTitle("Deck title");
		try (OutputStream out = new FileOutputStream(pptxFile)) {
			show.write(out);
		}
		OfficeFileOperator pptx = OperatorFactory.getOperatorInstance(pptxFile);
		assertTrue(pptx.readIntoString().contains("pptx slide text"));
		assertArrayEquals(new Object[] { "pptx slide text" }, pptx.readIntoList().get(0));
		// The title is read from the pptx core properties.
		assertEquals("Deck title", pptx.getSummaryInformation().getTitle());

		OfficeFileOperator doc = OperatorFactory.getOperatorInstance(sampleDoc());
		assertTrue(doc.readIntoString().contains("first line of the doc sample"));
		List<Object[]> lines = doc.readIntoList();
		// The sample's second line holds the Chinese text.
		assertEquals("第二行 中文", lines.get(1)[0]);
		OfficeFileOperator written = OperatorFactory.getOperatorInstance(file("written.doc"));
		written.writeFromString("doc first line\n第二行");
		// trim removes the line breaks that reading a .doc can add at the end.
		assertEquals("doc first line\n第二行", written.readIntoString().trim());
	}

	@Test
	public void summaryInformationIsReadFromFilesThatCarryIt() throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		workbook.createSheet("s");
		// createInformationProperties creates the summary and document summary sections, so the
		// setters below have objects to write to.
		workbook.createInformationProperties();
		workbook.getSummaryInformation().setTitle("Book title");
		workbook.getSummaryInformation().setAuthor("xls author");
		workbook.getSummaryInformation().setApplicationName("xls maker");
		workbook.getSummaryInformation().setWordCount(42);
		workbook.getDocumentSummaryInformation().setCompany("ACME");
		File xls = file("summary.xls");
		try (OutputStream out = new FileOutputStream(xls)) {
			workbook.write(out);
		}
		SummaryInformation info = OperatorFactory.getOperatorInstance(xls).getSummaryInformation();
		assertEquals("Book title", info.getTitle());
		assertEquals("xls author", info.getAuthor());
		// The company comes from the document summary section, not from the main summary.
		assertEquals("ACME", info.getCompany());
		assertEquals("xls maker", info.getApplicationName());
		assertEquals(42, info.getWordCount());

		XWPFDocument document = new XWPFDocument();
		document.createParagraph().createRun().setText("body");
		document.getProperties().getCoreProperties().setTitle("Docx title");
		document.getProperties().getCoreProperties().setCreator("docx author");
		File docx = file("summary.docx");
		try (OutputStream out = new FileOutputStream(docx)) {
			document.write(out);
		}
		info = OperatorFactory.getOperatorInstance(docx).getSummaryInformation();
		assertEquals("Docx title", info.getTitle());
		// The docx creator field is reported as the author.
		assertEquals("docx author", info.getAuthor());

		info = OperatorFactory.getOperatorInstance(sampleDoc()).getSummaryInformation();
		assertEquals("Obnotor doc sample", info.getTitle());
		assertEquals("office test", info.getSubject());

		File pdf = file("summary.pdf");
		Document pdfDocument = new Document();
		// Title and author are added before open so that they end up in the PDF's metadata.
		PdfWriter.getInstance(pdfDocument, new FileOutputStream(pdf));
		pdfDocument.addTitle("Pdf title");
		pdfDocument.addAuthor("pdf author");
		pdfDocument.open();
		pdfDocument.add(new Paragraph("pdf body"));
		pdfDocument.close();
		info = OperatorFactory.getOperatorInstance(pdf).getSummaryInformation();
		assertEquals("Pdf title", info.getTitle());
		assertEquals("pdf author", info.getAuthor());
	}

	@Test
	public void contentIsConvertedToTextHtmlPdfAndXlsFiles() throws Exception {
		OfficeFileOperator xls = OperatorFactory.getOperatorInstance(file("convert.xls"));
		// The title contains < and > and a cell contains &, so the HTML output must escape them.
		xls.setTitle("Sheet <1>");
		xls.writeFromString("a\tb & c\nd\te");

		File txt = xls.outputIntoTextFile();
		// The text file takes the same base name with .txt, and its rows are joined with \r\n.
		assertEquals(file("convert.txt"), txt);
		assertEquals("a\tb & c\r\nd\te", FileOperator.read(txt));
		String html = FileOperator.read(xls.outputIntoHtmlFile());
		assertTrue(html, html.contains("<title>Sheet &lt;1&gt;</title>"));
		// Each cell becomes a td with a fixed height of 25px.
		assertTrue(html, html.contains("<td height=\"25px\">b &amp; c</td>"));
		File pdf = xls.outputIntoPdfFile();
		// The PDF output is read back through a PDF operator; the title and cell text appear there
		// unescaped.
		String pdfText = OperatorFactory.getOperatorInstance(pdf).readIntoString();
		assertTrue(pdfText, pdfText.contains("Sheet <1>") && pdfText.contains("b & c"));

		OfficeFileOperator docx = OperatorFactory.getOperatorInstance(file("letter.docx"));
		docx.writeFromString("x<y\tz");
		File asXls = docx.outputIntoXlsFile();
		// The tab splits the docx line into two cells, and reading the xls gives the same text
		// back.
		assertEquals("x<y\tz", OperatorFactory.getOperatorInstance(asXls).readIntoString());
		String docxHtml = FileOperator.read(docx.outputIntoHtmlFile());
		// Without a title, the docx HTML output uses the file name as its title.
		assertTrue(docxHtml, docxHtml.contains("<title>letter.docx</title>") && docxHtml.contains("x&lt;y"));
	}

	@Test
	public void oneRowSheetsAreNotEmptyAndAppendsFollowTheirRow() throws Exception {
		for (String ext : new String[] { ".xls", ".xlsx" }) {
			OfficeFileOperator op = OperatorFactory.getOperatorInstance(file("one" + ext));
			op.writeFromString("only\trow");
			assertEquals(ext, "only\trow", op.readIntoString());
			// A sheet with a single row still counts as one row, not as empty.
			assertEquals(ext, 1, op.readIntoList().size());
			op.appendFromString("next");
			assertEquals(ext, "only\trow\nnext", op.readIntoString());
			OfficeFileOperator listOp = OperatorFactory.getOperatorInstance(file("onelist" + ext));
			listOp.writeFromString("first");
			// The list append must land in row 1, right after the single row written from text.
			listOp.appendFromList(Arrays.<Object[]> asList(new Object[] { "second" }));
			assertEquals(ext, "first\nsecond", listOp.readIntoString());
			// appending to a sheet past the last one adds that sheet; a missing file is written anew
			OfficeFileOperator pages = OperatorFactory.getOperatorInstance(file("pages" + ext));
			pages.appendFromString("page0");
			// Page 1 does not exist yet, so the append adds that sheet; readIntoString reads only
			// the selected sheet.
			pages.setPage(1);
			pages.setTitle("Second");
			pages.appendFromString("page1");
			assertEquals(ext, "page1", pages.readIntoString());
			pages.setPage(0);
			assertEquals(ext, "page0", pages.readIntoString());
			OfficeFileOperator fresh = OperatorFactory.getOperatorInstance(file("fresh" + ext));
			// Appending to a file that does not exist creates the file with that one row.
			fresh.appendFromList(Arrays.<Object[]> asList(new Object[] { "new" }));
			assertEquals(ext, "new", fresh.readIntoString());
		}
	}

	@Test
	public void ownXlsSummariesRowGapsDocxLinesAndTitledPdfAppends() throws Exception {
		OfficeFileOperator xls = OperatorFactory.getOperatorInstance(file("own.xls"));
		xls.writeFromString("a");
		// A workbook the operator wrote itself has no title in its summary information, so the
		// title is null.
		assertNull(xls.getSummaryInformation().getTitle());

		for (Workbook wb : new Workbook[] { new HSSFWorkbook(), new XSSFWorkbook() }) {
			File gap = file(wb instanceof HSSFWorkbook ? "gap.xls" : "gap.xlsx");
			Sheet sheet = wb.createSheet();
			sheet.createRow(0).createCell(0).setCellValue("r0");
			// Row 1 is never created, and the gap reads back as an empty line between r0 and r2.
			sheet.createRow(2).createCell(0).setCellValue("r2");
			try (OutputStream out = new FileOutputStream(gap)) {
				wb.write(out);
			}
			assertEquals(gap.getName(), "r0\n\nr2", OperatorFactory.getOperatorInstance(gap).readIntoString());
		}

		File docx = file("lines.docx");
		OperatorFactory.getOperatorInstance(docx).writeFromString("a\nb\nc");
		try (InputStream in = new FileInputStream(docx)) {
			// Each line of the text becomes its own docx paragraph, three in all.
			assertEquals(3, new XWPFDocument(in).getParagraphs().size());
		}

		OfficeFileOperator pdf = OperatorFactory.getOperatorInstance(file("titled.pdf"));
		pdf.setTitle("報告 Title");
		pdf.writeFromString("Hello PDF");
		pdf.appendFromString("appended");
		// The title comes first, followed by the body and then the appended line.
		assertEquals("報告 Title\nHello PDF\nappended", pdf.readIntoString().trim());
	}

	@Test
	public void readingADocxLeavesTheFileUntouchedAndWhatItWritesReadsBack() throws Exception {
		File docx = file("keep.docx");
		OfficeFileOperator op = OperatorFactory.getOperatorInstance(docx);
		op.writeFromString("kept text");
		byte[] before = Files.readAllBytes(docx.toPath());
		// A fixed modification time is set so the test can check that neither reading nor
		// getSummaryInformation writes to the file.
		assertTrue(docx.setLastModified(1000000000000L));
		assertEquals("kept text", op.readIntoString().trim());
		op.getSummaryInformation();
		assertArrayEquals(before, Files.readAllBytes(docx.toPath()));
		assertEquals(1000000000000L, docx.lastModified());
	}

	@Test
	public void unknownTypesAndUnreadableFilesAreReported() throws Exception {
		// A name with no known extension, no extension at all, or a trailing dot is refused when
		// the factory is called.
		for (String name : new String[] { "notes.txt", "noextension", "trailing." }) {
			try {
				OperatorFactory.getOperatorInstance(name);
				fail(name);
			} catch (IllegalArgumentException expected) {
			}
		}
		// Missing files are not refused when the operator is created, only when it is read.
		for (String name : new String[] { "missing.xls", "missing.doc", "missing.pdf", "missing.ppt", "missing.xlsx", "missing.docx" }) {
			try {
				OperatorFactory.getOperatorInstance(file(name)).readIntoString();
				fail(name);
			} catch (OfficeException expected) {
			}
		}
		OfficeFileOperator xlsx = OperatorFactory.getOperatorInstance(file("missing.xlsx"));
		OfficeFileOperator docx = OperatorFactory.getOperatorInstance(file("missing.docx"));
		// The method references are wrapped as Callable so every call can be checked the same way.
		for (Callable<?> call : Arrays.<Callable<?>> asList(xlsx::getSummaryInformation, xlsx::readIntoList, xlsx::outputIntoHtmlFile,
				docx::getSummaryInformation)) {
			try {
				call.call();
				fail();
			} catch (OfficeException expected) {
			}
		}
		File notExcel = file("fake.xls");
		// A plain text file with an .xls name fails when it is read, not when the operator is
		// created.
		FileOperator.write("plain text, not a workbook", notExcel);
		try {
			OperatorFactory.getOperatorInstance(notExcel).readIntoString();
			fail();
		} catch (OfficeException expected) {
		}
		try {
			// Writing text through a pptx operator raises OfficeException; the pptx files in these
			// tests are built with POI instead.
			OperatorFactory.getOperatorInstance(file("deck2.pptx")).writeFromString("x");
			fail();
		} catch (OfficeException expected) {
		}
	}
}
