/*
 * Reads text from, writes text into, and reads core metadata of Office Open XML Word (.docx) files
 * at the inherited currentFile through Apache POI's XWPF and OPC classes. Both readers open the
 * file as a read-only package, parse it with XWPFWordExtractor and close the package before
 * returning. writeFromString instead builds a fresh document in memory and then overwrites the
 * file. Each call is self-contained, so no call order is needed. Library exceptions are logged and
 * rethrown as OfficeException with a phrase matching the kind of failure plus the file's absolute
 * path.
 */
package obnotor.file.office;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.POIXMLProperties;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.xmlbeans.XmlException;

import obnotor.ObnotorException;

/**
 * <p>Title: DocxOperator Class</p>
 * <p>Description: docx檔案操作類</p>
 *
 */
public class DocxOperator extends OfficeFileOperator {
	protected DocxOperator() {
	}
	protected DocxOperator(String fileName) {
		super(fileName);
	}
	public DocxOperator(File OfficeFile) {
		super(OfficeFile);
	}

	@Override
	public String readIntoString() throws OfficeException {
		OPCPackage opcPackage;
		// An InvalidFormatException (file is not a valid package) or an IllegalStateException from
		// open is reported as CREATE_FILE_OBJECT_FAILURE_INFO.
		try {
			// The package is opened read-only, so closing it once extraction is done leaves the
			// file as it was.
			opcPackage = OPCPackage.open(currentFile.getPath(), PackageAccess.READ);
		} catch (InvalidFormatException | IllegalStateException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.CREATE_FILE_OBJECT_FAILURE_INFO,
							currentFile.getAbsolutePath()), ex);
		}
		XWPFWordExtractor extractor;
		try {
			// Each library failure keeps its own phrase: XmlException for malformed part XML,
			// OpenXML4JException for package errors, IOException as a read failure.
			extractor = new XWPFWordExtractor(opcPackage);
		} catch (XmlException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.XML_EXCEPTION_INFO,
							currentFile.getAbsolutePath()), ex);
		} catch (OpenXML4JException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.OpenXML4J_EXCEPTION_INFO,
							currentFile.getAbsolutePath()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.FILE_STREAM_READIN_EXCEPTION_INFO,
							currentFile.getAbsolutePath()), ex);
		}
		// The text is copied into a String before the package is closed, so the returned value no
		// longer depends on the package.
		String content = extractor.getText();
		if (opcPackage != null) {
			try {
				// A close failure discards the extracted text and surfaces as OfficeException
				// instead.
				opcPackage.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new OfficeException(
						ObnotorException.detailMessage(
								OfficeException.FILE_STREAM_CLOSE_EXCEPTION_INFO,
								currentFile.getAbsolutePath()), ex);
			}
		}
		return content;
	}

	@Override
	public File writeFromString(String content) throws OfficeException {
		// Each line of the content goes into a paragraph of its own.
		XWPFDocument doc = new XWPFDocument();
		// The limit of -1 keeps trailing empty strings, so "a\nb\n" yields "a", "b", "" and thus
		// three paragraphs, and empty content still yields one empty paragraph; with "\r\n" line
		// endings each line keeps its '\r'.
		for (String line : content.split("\n", -1)) {
			// One run per paragraph, so the text carries no formatting beyond the defaults of a
			// new XWPFDocument.
			doc.createParagraph().createRun().setText(line);
		}
		// 頁面設定(sectPr)，讀取時的文字抽取需要它
		doc.getDocument().getBody().addNewSectPr();
		FileOutputStream out = null;
		try {
			// The file is created or truncated only after the document is fully built in memory;
			// it is opened by path while errors report the absolute path.
			out = new FileOutputStream(this.currentFile.getPath());
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage("沒有找到相關文件",
							this.currentFile.getAbsolutePath()), ex);
		}
		try {
			// Serialises the whole package in one pass; a failure here can leave the already
			// truncated file empty or incomplete.
			doc.write(out);
			return this.currentFile;
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.FILE_STREAM_WRITEIN_EXCEPTION_INFO,
							this.currentFile.getAbsolutePath()), ex);
		} finally {
			try {
				// Runs after the return value is set; if closing throws, the caller gets
				// OfficeException instead of the file.
				out.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new OfficeException(
						ObnotorException.detailMessage(
								OfficeException.FILE_STREAM_CLOSE_EXCEPTION_INFO,
								this.currentFile.getAbsolutePath()), ex);
			}
		}
	}

	// 從DOCX中讀取Properties
	@Override
	public SummaryInformation getSummaryInformation() throws OfficeException {

		OPCPackage opcPackage;
		try {
			// Same read-only open and error mapping as readIntoString.
			opcPackage = OPCPackage.open(currentFile.getPath(), PackageAccess.READ);
		} catch (InvalidFormatException | IllegalStateException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.CREATE_FILE_OBJECT_FAILURE_INFO,
							currentFile.getAbsolutePath()), ex);
		}

		XWPFWordExtractor extractor;
		try {
			// The extractor is built only to reach the document's core properties; its text is
			// never read here.
			extractor = new XWPFWordExtractor(opcPackage);
		} catch (XmlException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.XML_EXCEPTION_INFO,
							currentFile.getAbsolutePath()), ex);
		} catch (OpenXML4JException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.OpenXML4J_EXCEPTION_INFO,
							currentFile.getAbsolutePath()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.FILE_STREAM_READIN_EXCEPTION_INFO,
							currentFile.getAbsolutePath()), ex);
		}

		// Core properties hold the package-level metadata such as title, creator and dates; this
		// overload of setSummaryInformation differs from the one DocOperator feeds with HPSF
		// property sets.
		POIXMLProperties.CoreProperties properties = extractor.getCoreProperties();
		// The summary is built before the package is closed; a close failure then discards it and
		// throws OfficeException.
		SummaryInformation summaryInformation = setSummaryInformation(properties);
		if (opcPackage != null) {
			try {
				opcPackage.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new OfficeException(
						ObnotorException.detailMessage(
								OfficeException.FILE_STREAM_CLOSE_EXCEPTION_INFO,
								currentFile.getAbsolutePath()), ex);
			}
		}
		return summaryInformation;
	}

}
