package obnotor.text.property;

/**
 * 對配置檔案中的資料進行解析操作。
 */
public interface PropertyParser {
	
	/**
	 * 獲取指定屬性設定列表內容個數
	 * @param propertyName
	 * @return int
	 */
	public int getTagLength(String propertyName);
	
	/**
	 * 獲取配置檔案中鍵值為propertyName、索引值為0的屬性元素值。
	 * 當對應列表中，有多個相同鍵值propertyName的屬性設定時，將僅返回
	 * 位置索引為0的屬性值。
	 * @param propertyName
	 * @return String
	 */
	public String getProperty(String propertyName);
	
	/**
	 * 獲取配置檔案中propertyName索引下的所有屬性設定值。
	 * 該方法主要用來獲取屬性配置檔案中有多個相同屬性值內容的業務[一般用在屬性元素有多個的情況下]。
	 * @param propertyName
	 * @return String[]
	 */
	public String[] getProperties(String propertyName);
	
	/**
	 * 獲取指定鍵值propertyName、位於屬性列表中索引為index的屬性值。
	 * 與getProperty(String)和getProperties(String)所不同的是，
	 * 本方法可通過位置索引直接讀取配置檔案中的指定位置的屬性值。
	 * @param propertyName
	 * @param index
	 * @return String
	 */
	public String getProperty(String propertyName, int index);
	
	/**
	 * 獲取指定鍵值propertyName的屬性元素，並作為屬性列表進行返回。
	 * 返回的屬性列表物件是對列表集合的包裝。
	 * 該方法主要用來獲取某一屬性元素的屬性值，或某一屬性元素內目標子元素的屬性列表。
	 * @param propertyName
	 * @return PropertyMap
	 */
	public PropertyMap<?> getPropertyMapByPath(String propertyName);
	
	/**
	 * 獲取屬性檔案寫入器
	 * @return PropertyWriter
	 */
	public PropertyWriter getPropertyWriter();
}
