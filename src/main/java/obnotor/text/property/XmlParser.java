/*
 * Reads values from an XML file, opening and parsing it again on every lookup, so a change on disk
 * shows up in the next call. A name without '/' is treated as an element tag and searched with the
 * DOM parser across all descendants of the root. A name with '/' is treated as an XPath expression
 * and evaluated with dom4j against the root element. Parse and I/O failures are logged and become
 * null results, not exceptions. Writes go to the writer that ParserFactory builds for the same
 * file.
 */
package obnotor.text.property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class XmlParser extends Obnotor implements PropertyParser {
	
	private File propertyFile ;
		
	protected XmlParser(String propertyFilePath){
		propertyFile = new File(propertyFilePath);
	}
	
	protected XmlParser(File propertyFile){
		this.propertyFile = propertyFile ; 
	}
	
	/*(non-Javadoc)
	 * @see obnotor.text.property.PropertyParser#getProperty(java.lang.String)
	 */
	public String getProperty(String propertyName) {
		return getProperty(propertyName, 0);
	}


	/*(non-Javadoc)
	 * @see obnotor.text.property.PropertyParser#getProperty(java.lang.String, int)
	 */
	public String getProperty(String propertyName, int index) {
		// The index picks among matches in document order, so 0 is the first match. An index out
		// of range, a failed parse, or a path with no matches returns null.
		String property ;
		if(propertyName.indexOf("/")<0){
			NodeList nodeList = this.getNodeListByTagName(propertyName);
			if(nodeList==null||nodeList.getLength()<=index){
				obnotorLogger.debug(ObnotorException.detailMessage("讀取XML文件節點列表對象為空對象", propertyName,String.valueOf(index)));
				return null ;
			}else{
				// For a tag match, the result is the value of its first child node:
				// <port>80</port> gives "80" and an empty <port/> gives "". For a path match, the
				// result is the element's full text.
				property = nodeList.item(index).hasChildNodes() ? nodeList.item(index).getFirstChild().getNodeValue() : "";				
			}
		}else{
			List<Element> nodeList = this.getNodeListByPath(propertyName);
			if(nodeList==null){
				obnotorLogger.debug(ObnotorException.detailMessage("讀取XML文件節點列表對象為空對象", propertyName,String.valueOf(index)));
				return null ;
			}else{
				if(nodeList.size()==0){
					return null ;
				}
				// An index equal to the size is already out of range: with 2 matches, only indexes
				// 0 and 1 are valid.
				if(nodeList.size()<=index){
					obnotorLogger.warn(ObnotorException.detailMessage("索引值超出數組或集合大小範圍", String.valueOf(index)));
					return null ;
				}
				property = nodeList.get(index).getText();				
			}
		}

		return property ;
	}

	public String[] getProperties(String propertyName) {
		String[] properties = null ;
		// For a tag name, the file is parsed once to count matches and again for each element, so
		// three matches cost four parses. The XPath branch parses once and reads each element's
		// text.
		if(propertyName.indexOf("/")<0){
			int tagLength = this.getTagLength(propertyName);
			if(tagLength==0){
				return null ;
			}
			properties = new String[tagLength];
			for(int i=0;i<tagLength;i++){
				properties[i] = this.getProperty(propertyName, i);
			}
			return properties ;
		}else{
			List<Element> nodeList = this.getNodeListByPath(propertyName);
			if(nodeList==null||nodeList.isEmpty()){
				obnotorLogger.debug(ObnotorException.detailMessage("讀取XML文件節點列表對象為空對象", propertyName));
				return null ;
			}else{
				int tagLength = nodeList.size();
				properties = new String[tagLength] ;
				for(int i=0;i<tagLength;i++){
					properties[i] = nodeList.get(i).getText();
				}
				return properties ;
			}
		}
	}
	

	/**
	 * Counts elements with this tag anywhere below the root; getElementsByTagName on the root does
	 * not include the root itself. A failed parse counts as 0.
	 */
	public int getTagLength(String tagName) {
		NodeList node = getNodeListByTagName(tagName);
		if(node==null){
			obnotorLogger.debug(ObnotorException.detailMessage("讀取XML文件節點列表對象為空對象", tagName));
			return 0 ;
		}
		return node.getLength() ;
		
	}

	/**
	 * Builds a new DOM parser and document on every call. Returns null on a configuration,
	 * missing-file, I/O or XML error.
	 */
	@SuppressWarnings("resource")
	private NodeList getNodeListByTagName(String propertyName){
		NodeList nodeList = null ;
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder = null;
		try {
			// keep external entities and DTDs out of the parse
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			domfac.setExpandEntityReferences(false);
			dombuilder = domfac.newDocumentBuilder();			
		} catch (ParserConfigurationException ex) {
			obnotorLogger.error("DOM解析器在配置過程中出現異常", ex);
			return null ;
		}   
		InputStream is = null ;
		try {
			is = new FileInputStream(propertyFile);
		} catch (FileNotFoundException ex) {
			obnotorLogger.warn(ObnotorException.detailMessage("沒有找到相關文件", propertyFile.getAbsolutePath()),ex);
			return null ;
		}   
				  
		Document doc = null ;
		try {
		    doc = dombuilder.parse(is);  
		    is.close();  
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖讀取XML類型的屬性文件時出現異常", propertyFile.getAbsolutePath()),ex);
			return null ;
		} catch (SAXException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("SAX解析器在應用過程中出現異常", propertyFile.getAbsolutePath()),ex);
			return null ;
		}
		    
		/** 
		 * 基於DOM方式的解析XML的解決辦法 
		 */  
		org.w3c.dom.Element root = doc.getDocumentElement();  
		    
		// Matches by exact tag name at any depth, so "name" finds every <name> element in the
		// file.
		nodeList = root.getElementsByTagName(propertyName);
		return nodeList ;
						
	}
	
	/**
	 * Evaluates the expression relative to the root element: with root <config>, "db/url" selects
	 * the <url> children of <db>. Returns null when parser setup or reading fails, and otherwise a
	 * list that may be empty.
	 */
	@SuppressWarnings("unchecked")
	private List<Element> getNodeListByPath(String propertyPath){
		SAXReader reader = new SAXReader();
		try {
			// keep external entities and DTDs out of the parse
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("SAX解析器在應用過程中出現異常", propertyFile.getAbsolutePath()),ex);
			return null ;
		}
		org.dom4j.Document doc = null ;
		try {
			doc = reader.read(propertyFile);
		} catch (DocumentException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖讀取XML類型的屬性文件時出現異常", propertyFile.getAbsolutePath()),ex);
			return null ;
		}
	
		Element root = doc.getRootElement();
	
		List<Element> list = root.selectNodes(propertyPath);
		
		return list== null ? new ArrayList<Element>() :list ;
	}


	/**
	 * Wraps the raw dom4j element list, which is null when the file could not be read or parsed.
	 */
	@SuppressWarnings("unchecked")
	public PropertyMap<List<Element>> getPropertyMapByPath(String propertyPath) {
		List<Element> list = getNodeListByPath(propertyPath);
		
		PropertyMap<List<Element>> propertyList = new PropertyMap<List<Element>>();
		propertyList.setProperty(list);
		
		return propertyList ;
	}

	public PropertyWriter getPropertyWriter() {
		return ParserFactory.getWriterInstance(propertyFile);
	}

}
