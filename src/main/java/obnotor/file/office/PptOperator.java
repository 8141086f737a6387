/*
 * Handles legacy binary PowerPoint files with POI HSLF, working on the inherited currentFile.
 * readIntoString flattens all slide text runs into one string, and writeFromString builds a new
 * slide show with one text box slide per input line, replacing the file. getSummaryInformation
 * reads the file's two OLE property sets and passes them to the inherited static
 * setSummaryInformation.
 */
package obnotor.file.office;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hpsf.DocumentSummaryInformation;
import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextBox;
import org.apache.poi.hslf.model.TextRun;
import org.apache.poi.hslf.usermodel.SlideShow;

import obnotor.ObnotorException;

/**
 * <p>此類為PPT格式的文件相關操作類</p>
 */

public class PptOperator extends OfficeFileOperator {
	// 不帶參數的構造函數，不允許被引用
	protected PptOperator() {}
	// 構造函數(字符串參數)，不允許被引用
	protected PptOperator(String fileName) {
		super(fileName);
	}
	// 構造函數(文件參數)
	public PptOperator(File OfficeFile){
		super(OfficeFile);
	}
		
	// 抽象方法的實現
	
	// 讀操作，文件 => 字符串
	@Override
	public String readIntoString() throws OfficeException {
		StringBuilder contentBuilder = new StringBuilder();
		SlideShow slideShow = null;
		try {
			// HSLFSlideShow parses the file by path, and SlideShow wraps it to give slide-level
			// access.
			slideShow = new SlideShow(new HSLFSlideShow(this.currentFile.getPath()));
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", this.currentFile.getAbsolutePath()), ex);
		}
		Slide[] slides = slideShow.getSlides();
		int slideNum = 0;
		// A "\n" goes between slides and a "\t" between the runs of one slide. For example, slide 1
		// with runs A and B, then slide 2 with run C, gives "A\tB\nC". A slide with no runs adds
		// only its "\n".
		for (Slide slide : slides) {
			if (slideNum > 0) {
				contentBuilder.append("\n");
			}
			// Reset for each slide, so tabs separate only runs on the same slide.
			int runsWritten = 0;
			TextRun[] textRuns = slide.getTextRuns();
			for (TextRun textRun : textRuns) {
				if (runsWritten > 0) {
					contentBuilder.append("\t");
				}
				contentBuilder.append(textRun.getText());
				runsWritten++;
			}
			slideNum++;
		}
		return contentBuilder.toString();
	}
	
	// 寫操作，字符串 => 文件
	@Override
	public File writeFromString(String content) throws OfficeException {
		SlideShow slideShow = new SlideShow();
		// There is no carriage-return stripping here, so "\r\n" input leaves a trailing "\r" on
		// each slide's text. Split drops trailing empty lines, and "" still yields one empty
		// slide.
		String[] lines = content.split("\n");
        for (String line : lines) {
        	TextBox textBox = new TextBox();  
            Slide slide = slideShow.createSlide();
            TextRun textRun = textBox.createTextRun();  
            textRun.setRawText(line);
            slide.addShape(textBox);
		}
        // try-with-resources closes the stream even when write fails; opening it truncates any
        // existing file.
        try (FileOutputStream out = new FileOutputStream(this.currentFile)) {
			slideShow.write(out);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件", this.currentFile.getAbsolutePath()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖寫入文件失敗", this.currentFile.getAbsolutePath()), ex);
		}
        return this.currentFile;
	}
	
	// 獲取PPT文檔的“摘要信息”
	@Override
	public SummaryInformation getSummaryInformation() throws OfficeException {
		HSLFSlideShow document = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(this.currentFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("沒有找到相關文件", this.currentFile.getAbsolutePath()), ex);
		}
		try {
			// The constructor reads the whole stream into memory, which is why the stream can be
			// closed before the property sets are read below.
			document = new HSLFSlideShow(in);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", this.currentFile.getAbsolutePath()), ex);
		}
		try {
			in.close();
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖關閉文件流失敗", this.currentFile.getAbsolutePath()), ex);
		}
		DocumentSummaryInformation docInfo = document.getDocumentSummaryInformation();
		org.apache.poi.hpsf.SummaryInformation sumInfo = document.getSummaryInformation();
		// Both property sets go to the inherited helper, which builds the returned
		// SummaryInformation.
		return OfficeFileOperator.setSummaryInformation(docInfo, sumInfo);
	}
}
