package obnotor.text.property;

import java.io.File;
import java.util.Map;

import org.dom4j.Document;

/**
 * 操作屬性檔案寫入業務介面。
 * <p>寫入器與當前載入的配置檔案相關聯，對屬性的建立、修改、刪除操作提供服務。
 * XML配置檔案的結構修改可通過DocumentModifier實現類完成。</p>
 * @see PropertyParser
 * @see DocumentModifier
 */
public interface PropertyWriter {
	
	/**
	 * 獲取寫入器工作區編碼格式
	 * @return String
	 */
	public String getCharset();
	
	/**
	 * 設定寫入器工作區編碼格式
	 * @param characterCode
	 */
	public void setCharset(String characterCode);
	
	/**
	 * 設定當前工作區配置檔案。
	 * @param filePath
	 */
	public void loadPropertiesFile(String filePath);
	
	/**
	 * 設定當前工作區配置檔案。
	 * @param propertyFile
	 */
	public void loadPropertiesFile(File propertyFile);
	
	/**
	 * 獲取當前載入的操作檔案
	 * @return File
	 */
	public File getLoadingFile();

	/**
	 * 依據提供的屬性資料建立屬性檔案。
	 * @param properties
	 * @return File
	 * @throws PropertyException
	 */
	public File createPropertyFile(Map<String, String> properties) throws PropertyException;
	
	/**
	 * 依據提供的屬性資料修改當前載入的屬性檔案。
	 * @param properties
	 * @return File
	 * @throws PropertyException
	 */
	public File updatePropertyFile(Map<String, String> properties) throws PropertyException;

	/**
	 * 依據提供的屬性資料修改filePath所指向的屬性檔案。
	 * @param properties
	 * @param filePath
	 * @return File
	 * @throws PropertyException
	 */
	public File updatePropertyFile(Map<String, String> properties,
			String filePath) throws PropertyException;
	
	/**
	 * 修改目標屬性檔案中指定屬性的值。
	 * @param propertyName 屬性名
	 * @param newValue 新值
	 * @return File
	 * @throws PropertyException
	 */
	public File updatePropertyFile(String propertyName, String newValue) throws PropertyException;
	
	/**
	 * 修改目標屬性檔案中指定屬性的值，以舊值進行對照。
	 * @param propertyName 屬性名
	 * @param oldValue 舊值
	 * @param newValue 新值
	 * @return File
	 * @throws PropertyException
	 */
	public File updatePropertyFile(String propertyName, String oldValue, String newValue) throws PropertyException;
	
	/**
	 * 刪除指定的屬性。
	 * @param propertyNames
	 * @return File
	 * @throws PropertyException
	 */
	public File removeProperty(String... propertyNames) throws PropertyException;
	
	/**
	 * 將Document物件內容寫入配置檔案。
	 * @param document
	 * @return File
	 * @throws PropertyException
	 */
	public File createPropertyFile(Document document) throws PropertyException;
	
	/**
	 * 以DocumentModifier實現類修改XML配置檔案內容，並將修改後的內容寫入檔案。
	 * @param modifier
	 * @return File
	 * @throws PropertyException
	 */
	public File updatePropertyFile(DocumentModifier modifier) throws PropertyException;
	
	/**
	 * 獲取載入檔案對應的解析器
	 * @return PropertyParser
	 */
	public PropertyParser getPropertyParser();
}
