package obnotor.text.property;

import java.util.Map;

/**
 * 此介面中的方法由開發人員實現，用來配置屬性解析器。
 * 實現類須提供公開的預設構造器，以便通過ParserFactory.getControllerInstance(String)生成實例。
 * @see ParserFactory#getControllerInstance(String)
 */
public interface PropertyController {

	/**
	 * 執行控制操作過程
	 * @param parser
	 */
	public void configProperties(PropertyParser parser);
	
	/**
	 * 獲取需要修改的配置內容
	 * @return Map<String, ?>
	 */
	public Map<String, ?> getPropertiesMap();
}
