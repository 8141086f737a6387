/*
 * Reads text from, writes text into, and reads metadata of binary Word documents at the inherited
 * currentFile, using Apache POI's HWPF classes. Each public method opens and closes its own
 * stream, so the methods can be called in any order and share no state beyond currentFile. Every
 * failure is logged through obnotorLogger and rethrown as OfficeException, whose message joins a
 * fixed phrase with the file's absolute path. writeFromString replaces the target file's contents
 * rather than appending.
 */
package obnotor.file.office;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;

import obnotor.ObnotorException;

/**
 * <p>Title: DocOperator Class</p>
 * <p>Description: doc檔案操作類</p>
 *
 */
public class DocOperator extends OfficeFileOperator {
	protected DocOperator() {
	}
	protected DocOperator(String fileName) {
		super(fileName);
	}
	public DocOperator(File OfficeFile) {
		super(OfficeFile);
	}

	@Override
	public String readIntoString() throws OfficeException {
		FileInputStream in = null;
		WordExtractor extractor;
		try {
			in = new FileInputStream(currentFile);
			extractor = null;
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage("沒有找到相關文件",
							currentFile.getAbsolutePath()), ex);
		}
		try {
			// WordExtractor parses the whole stream; an IOException from a corrupt or non-Word
			// file maps to CREATE_FILE_OBJECT_FAILURE_INFO.
			extractor = new WordExtractor(in);
			return extractor.getText();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.CREATE_FILE_OBJECT_FAILURE_INFO,
							currentFile.getAbsolutePath()), ex);
		} finally {
			try {
				// Runs after the return value is computed; if close throws, the OfficeException
				// from here replaces both the extracted text and any exception already in flight.
				in.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new OfficeException(
						ObnotorException.detailMessage(
								OfficeException.FILE_STREAM_CLOSE_EXCEPTION_INFO,
								currentFile.getAbsolutePath()), ex);
			}
		}
	}

	@Override
	public File writeFromString(String content) throws OfficeException {
		// HWPF cannot build a Word document from nothing, so the text goes into a blank one that
		// ships in the jar (/resources/blank.doc, converted by LibreOffice from an empty text
		// document). Each line becomes a paragraph.
		HWPFDocument document;
		FileOutputStream ostream;
		// The template stream is closed by try-with-resources however parsing ends, and the target
		// file is not opened until this block succeeds, so a template or insertion failure leaves
		// an existing target untouched.
		try (InputStream blank = DocOperator.class.getResourceAsStream("/resources/blank.doc")) {
			document = new HWPFDocument(blank);
			// HWPF marks paragraph ends with '\r', so newlines are converted first: "a\nb" becomes
			// "a\rb", two paragraphs, while "a\r\nb" becomes "a\r\rb", leaving an empty paragraph
			// between them. insertBefore puts the text ahead of whatever the blank template
			// already holds.
			document.getRange().insertBefore(content.replace('\n', '\r'));
			ostream = null;
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.CREATE_FILE_OBJECT_FAILURE_INFO,
							this.currentFile.getAbsolutePath()), ex);
		}
		try {
			// Creates the file or truncates an existing one; a path that names a directory or
			// whose parent is missing raises FileNotFoundException.
			ostream = new FileOutputStream(this.currentFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage("沒有找到相關文件",
							this.currentFile.getAbsolutePath()), ex);
		}
		try {
			// Once the stream above is open the old contents are gone, so a failure here can leave
			// the file empty or incomplete.
			document.write(ostream);
			return this.currentFile;
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.FILE_STREAM_WRITEIN_EXCEPTION_INFO,
							this.currentFile.getAbsolutePath()), ex);
		} finally {
			try {
				ostream.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new OfficeException(
						ObnotorException.detailMessage(
								OfficeException.FILE_STREAM_CLOSE_EXCEPTION_INFO,
								this.currentFile.getAbsolutePath()), ex);
			}
		}
	}

	@Override
	public SummaryInformation getSummaryInformation() throws OfficeException {
		FileInputStream in = null;
		HWPFDocument document;
		try {
			in = new FileInputStream(currentFile);
			document = null;
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage("沒有找到相關文件",
							currentFile.getAbsolutePath()), ex);
		}
		try {
			// An IOException here, as from a file that is not a binary Word document, maps to
			// CREATE_FILE_OBJECT_FAILURE_INFO.
			document = new HWPFDocument(in);
			DocumentSummaryInformation docInfo = document
					.getDocumentSummaryInformation();
			// Spelled out in full because the unqualified SummaryInformation in this class is the
			// project's own return type; the inherited setSummaryInformation turns POI's two
			// property sets into it.
			org.apache.poi.hpsf.SummaryInformation sumInfo = document
					.getSummaryInformation();
			return setSummaryInformation(docInfo, sumInfo);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(
					ObnotorException.detailMessage(
							OfficeException.CREATE_FILE_OBJECT_FAILURE_INFO,
							currentFile.getAbsolutePath()), ex);
		} finally {
			try {
				// As in readIntoString, a close failure here replaces the built summary with an
				// OfficeException.
				in.close();
			} catch (IOException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new OfficeException(
						ObnotorException.detailMessage(
								OfficeException.FILE_STREAM_CLOSE_EXCEPTION_INFO,
								currentFile.getAbsolutePath()), ex);
			}
		}
	}

}
