/*
 * Reads, writes and appends plain text in PDF files and reads their metadata, always working on
 * the inherited currentFile. Reading loads the file with PDFBox and strips its text. Writing
 * builds a new iText document with an optional bold, centred title followed by one paragraph per
 * input line. appendFromString reads the old text back, drops the title line that writeFromString
 * put there, and rewrites the whole file through writeFromString. Library exceptions caught here
 * are logged and rethrown as OfficeException.
 */
package obnotor.file.office;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.util.PDFTextStripper;

import obnotor.ObnotorException;

/**
 * <p>此類為PDF格式的文件相關操作類</p>
 * 
 */

public class PdfOperator extends OfficeFileOperator {
	// 不帶參數的構造函數，不允許被引用
	protected PdfOperator() {}
	// 構造函數(字符串參數)，不允許被引用
	protected PdfOperator(String fileName) {
		super(fileName);
	}
	// 構造函數(文件參數)
	public PdfOperator(File OfficeFile){
		super(OfficeFile);
	}
	// 字體大小常量
	private static final int TITLE_FONT_SIZE = 14;
	private static final int CONTENT_FONT_SIZE = 12;
	
	// 抽象方法的實現
	
	// 讀操作，文件 => 字符串
	@Override
	public String readIntoString() throws OfficeException {
		// doc stays null until load succeeds, so the finally block closes only a document that was
		// actually opened.
		PDDocument doc = null;
		String content = null;
		try {
			doc = PDDocument.load(this.currentFile);
			PDFTextStripper ts = new PDFTextStripper();
			// getText returns the text of all pages in one string, which appendFromString later
			// searches for the title line.
			content = ts.getText(doc);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖讀取文件失敗", this.currentFile.getAbsolutePath()), ex);
		} finally {
			if (doc != null) {
				try {
					doc.close();
				} catch (IOException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗", this.currentFile.getAbsolutePath()), ex);
				}
			}
		}
		return content;
	}
	
	// 寫操作，字符串 => 文件
	@Override
	public File writeFromString(String content) throws OfficeException {
		Document document = new Document();
		try {
			// The writer must be registered before document.open(). Opening the FileOutputStream
			// creates or truncates the file, so any previous content is gone from this point on.
			PdfWriter.getInstance(document, new FileOutputStream(this.currentFile));
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件", this.currentFile.getAbsolutePath()), ex);
		} catch (DocumentException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", this.currentFile.getAbsolutePath()), ex);
		}
		// Paragraphs can only be added after open, and the font and title steps below all rely on
		// this order.
		document.open();
		// 設置中文字體
		BaseFont bfChinese = null;
		try {
			// STSongStd-Light 是字體，UniGB-UCS2-H 是编码
			bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("字体文件无法被读取", "STSongStd-Light UniGB-UCS2-H"), ex);
		} catch (DocumentException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("非法的字体设置", "STSongStd-Light UniGB-UCS2-H"), ex);
		}
		Font fontChinese = new Font(bfChinese, CONTENT_FONT_SIZE, Font.NORMAL, Color.BLACK);
		Font fontChineseTitle = new Font(bfChinese, TITLE_FONT_SIZE, Font.BOLD, Color.BLACK);
		// 如果標題不為空，則在文本文件開頭添加
		if (this.getTitle() != null) {
			Paragraph paragraph = new Paragraph(this.getTitle(), fontChineseTitle);
			paragraph.setAlignment(Paragraph.ALIGN_CENTER);
			try {
				document.add(paragraph);
			} catch (DocumentException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗", this.currentFile.getAbsolutePath()), ex);
			}
		}
		// 將字符串按行切割後寫入文件
		content = content.replace("\r", "");
		String[] lines = content.split("\n");
		for (String lineData : lines) {
			try {
				document.add(new Paragraph(lineData, fontChinese));
			} catch (DocumentException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗", this.currentFile.getAbsolutePath()), ex);
			}
		}
		// Closing writes the PDF trailer and releases the writer; without it the file is left
		// incomplete.
		document.close(); // 一定要记得关闭
		return this.currentFile;
	}
	
	// 追加操作：重讀的舊內容以標題行開頭，而寫入時會再加上標題，所以先去掉舊的標題行
	@Override
	public File appendFromString(String content) throws OfficeException {
		// Without a title there is no duplicate line to remove, and isFile is false for a missing
		// file or a directory, so both cases go to the inherited append.
		if (this.getTitle() == null || !this.currentFile.isFile()) {
			return super.appendFromString(content);
		}
		// Carriage returns are removed so the startsWith check compares against a plain "\n" line
		// end. For example, with title "T" and text "T\nx", the old part becomes "x", and
		// appending "y" writes "x\ny", laid out as the title followed by lines x and y.
		String oldContent = this.readIntoString().replace("\r", "");
		String titleLine = this.getTitle() + "\n";
		// If the extracted text does not begin exactly with the title and a newline, the old text
		// is kept whole and the title appears twice after rewriting.
		if (oldContent.startsWith(titleLine)) {
			oldContent = oldContent.substring(titleLine.length());
		}
		return this.writeFromString(oldContent.concat("\n").concat(content));
	}
	
	// 獲取PDF文檔的“摘要信息”
	@Override
	public SummaryInformation getSummaryInformation() throws OfficeException {
		PDDocument doc = null;
		SummaryInformation summaryInformation = null;
		try {
			// Each call loads and closes its own PDDocument, independent of readIntoString.
			doc = PDDocument.load(this.currentFile);
			PDDocumentInformation docInfo = doc.getDocumentInformation();
			summaryInformation = new SummaryInformation();
			summaryInformation.setTitle(docInfo.getTitle()); // 设置标题
			summaryInformation.setSubject(docInfo.getSubject()); // 设置主题
			summaryInformation.setApplicationName(docInfo.getCreator()); // 设置应用程序名称
			summaryInformation.setAuthor(docInfo.getAuthor()); // 设置作者
			summaryInformation.setKeywords(docInfo.getKeywords()); // 设置主题词
			// 一些自定义的信息
			summaryInformation.setCompany(docInfo.getCustomMetadataValue("Company")); // 設置公司
			summaryInformation.setManager(docInfo.getCustomMetadataValue("Manager")); // 設置經理
			summaryInformation.setCategory(docInfo.getCustomMetadataValue("Category")); // 設置範疇
			summaryInformation.setComments(docInfo.getCustomMetadataValue("Comments")); // 設置註解
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException("試圖讀取文件失敗", ex);
		} finally {
			if (doc != null) {
				try {
					doc.close();
				} catch (IOException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗", this.currentFile.getAbsolutePath()), ex);
				}
			}
		}
		// On success this is never null, though each of its fields may be.
		return summaryInformation;
	}
}
