/*
 * Handles OOXML presentation files with Apache POI: it extracts text through ExtractorFactory and
 * reads core properties through XSLFSlideShow, both from the inherited currentFile. Writing always
 * throws OfficeException. Each reader reverts the opened package when it is done, which closes it
 * without saving anything back to the file.
 */
package obnotor.file.office;

import java.io.File;
import java.io.IOException;

import org.apache.poi.POITextExtractor;
import org.apache.poi.POIXMLProperties;
import org.apache.poi.POIXMLTextExtractor;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.xslf.XSLFSlideShow;
import org.apache.xmlbeans.XmlException;

import obnotor.ObnotorException;

/**
 * <p>此類為PPTX格式的文件相關操作類</p>
 * 
 * 
 */

public class PptxOperator extends OfficeFileOperator {
	// 不帶參數的構造函數，不允許被引用
	protected PptxOperator() {}
	// 構造函數(字符串參數)，不允許被引用
	protected PptxOperator(String fileName) {
		super(fileName);
	}
	// 構造函數(文件參數)
	public PptxOperator(File OfficeFile){
		super(OfficeFile);
	}
	// 文本抽取
	private POITextExtractor getTextExtractor() throws OfficeException {
		// ExtractorFactory chooses the extractor type from the file's content, so a different
		// Office format can yield an extractor that is not a POIXMLTextExtractor.
		POITextExtractor extractor = null;
		try {
			extractor = ExtractorFactory.createExtractor(this.currentFile);  
		} catch (InvalidFormatException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("文件內部格式不正確", this.currentFile.getAbsolutePath()), ex);
		}
		catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", this.currentFile.getAbsolutePath()), ex);
		} catch (OpenXML4JException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("在調用第三方組件OpenXML4J過程中發生異常", this.currentFile.getAbsolutePath()), ex);
		} catch (XmlException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖解析XML文件失敗", this.currentFile.getAbsolutePath()), ex);
		}
		return extractor;
	}
		
	// 抽象方法的實現
	
	// 讀操作，文件 => 字符串
	@Override
	public String readIntoString() throws OfficeException {
		// A failure here is already wrapped in OfficeException, so the finally block below is
		// never reached with a null extractor.
		POITextExtractor extractor = getTextExtractor();
		try {
			return extractor.getText();
		} finally {
			// Only XML-based extractors expose an OPC package, so other extractor types are
			// returned without this cleanup.
			if (extractor instanceof POIXMLTextExtractor) {
				((POIXMLTextExtractor) extractor).getDocument().getPackage().revert();
			}
		}
	}
	
	// 寫操作，字符串 => 文件
	@Override
	public File writeFromString(String content) throws OfficeException {
		// 暂不支持写操作
		obnotorLogger.warn("系統尚未支持本操作，請等待後續版本");
		// Every call ends here, so this type cannot be used for writing or for any operation built
		// on writing.
		throw new OfficeException("系統尚未支持本操作，請等待後續版本");
	}
	
	// 獲取PPTX文檔的“摘要信息”
	@Override
	public SummaryInformation getSummaryInformation() throws OfficeException {
		XSLFSlideShow document = null;
		try {
			// The package is opened by path, and that open package must be reverted in the finally
			// block below.
			document = new XSLFSlideShow(this.currentFile.getPath());
		} catch (OpenXML4JException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("在調用第三方組件OpenXML4J過程中發生異常", this.currentFile.getAbsolutePath()), ex);
		} catch (XmlException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖解析XML文件失敗", this.currentFile.getAbsolutePath()), ex);
		} catch (IOException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new OfficeException(ObnotorException.detailMessage("試圖創建文檔對象失敗", this.currentFile.getAbsolutePath()), ex);
		}
		try {
			// Only the core package properties are read here, not the extended or custom ones.
			POIXMLProperties.CoreProperties properties = document.getProperties().getCoreProperties();
			return OfficeFileOperator.setSummaryInformation(properties);
		} finally {
			// Reverting in finally releases the package even when the property conversion throws.
			document.getPackage().revert();
		}
	}
}
