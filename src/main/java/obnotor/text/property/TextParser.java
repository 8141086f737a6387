/*
 * Loads a key=value properties file once at construction and answers lookups from that in-memory
 * copy. The file is read from disk, or as a classpath resource if no file exists at that path. If
 * neither works, the table stays null, and lookups log an error and yield null or an empty map. A
 * key holds at most one value here, so the index and count methods reduce to present-or-absent
 * checks. Writes go to a writer that ParserFactory builds for the same file.
 */
package obnotor.text.property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import obnotor.Obnotor;
import obnotor.ObnotorException;

public class TextParser extends Obnotor implements PropertyParser {
	
	private Properties properties;
	private File propertyFile ;
	
	protected TextParser(String propertyFilePath){
		propertyFile = new File(propertyFilePath);
		properties = initProperties(propertyFile);
	}
	
	protected TextParser(File propertyFile){
		this.propertyFile = propertyFile ;
		properties = initProperties(this.propertyFile);
	}
	
	
	/**
	 * Returns null rather than throwing when the source cannot be found or read. A FileInputStream
	 * is tried first; on FileNotFoundException the same path string goes to getResourceAsStream,
	 * which resolves it relative to this class's package unless it starts with '/'.
	 */
	private Properties initProperties(File propertyFile){
		InputStream input = null ;

		try {
			input = new FileInputStream(propertyFile);
		}catch (FileNotFoundException ex){
			input = this.getClass().getResourceAsStream(propertyFile.getPath());
		}

		if(Obnotor.isNull(input)){
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件",propertyFile.getAbsolutePath()));
			return null ;
		}

		Properties props = new Properties();
		try {
			props.load(input);
			return props ;
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("試圖讀取文本類型的屬性文件時出現異常",propertyFile.getAbsolutePath()),ex);
			return null ;
		} finally{
			try {
				input.close();
			} catch (IOException ex) {
				obnotorLogger.error(ObnotorException.detailMessage("關閉文件輸入流失敗",propertyFile.getPath()),ex);
			}
		}

	}
	
	public String getProperty(String propertyName) {
		if(properties!=null){
			return properties.getProperty(propertyName);
		}else{
			obnotorLogger.error("從文件中讀取的屬性對象為空對象");
			return null ;
		}
		
	}

	/**
	 * The index is ignored because each key maps to a single value.
	 */
	public String getProperty(String propertyName, int index) {
		return 	getProperty(propertyName);
	}

	public String[] getProperties(String propertyName) {
		int tagLength = getTagLength(propertyName);
		if(tagLength==0){
			return null ;
		}
	    String[] properties = new String[1];
		properties[0] = getProperty(propertyName);
		return properties ;
	}

	public int getTagLength(String propertyName) {
		int propertyLength = 0 ;
		if(getProperty(propertyName)!=null){
			propertyLength = 1 ;
		}
		return propertyLength;
	}
	
	/**
	 * Copies every loaded key into a new HashMap, whatever propertyPath is; if loading failed, the
	 * returned map has no content set.
	 */
	@SuppressWarnings("unchecked")
	public PropertyMap<Map<String, String>> getPropertyMapByPath(String propertyPath) {
		PropertyMap<Map<String, String>> propertyMap = new PropertyMap<Map<String, String>>();
		if(properties==null){
			obnotorLogger.error("從文件中讀取的屬性對象為空對象");
			return propertyMap ;
		}
		@SuppressWarnings("rawtypes")
		Enumeration<?> enu = this.properties.propertyNames();
		Map<String,String> map = new HashMap<String,String>();
		while(enu.hasMoreElements()){
			Object propertyName = enu.nextElement();
			if(propertyName!=null){
				Object propertyValue = properties.get(propertyName);
				map.put(propertyName.toString(), Obnotor.isNull(propertyValue)? null : propertyValue.toString());
			}
		}
		propertyMap.setProperty(map);

		return propertyMap ;
	}

	public PropertyWriter getPropertyWriter() {
		return ParserFactory.getWriterInstance(propertyFile);
	}

}
