/*
 * Loads captcha settings from a parsed configuration into the static configMap shared with
 * ValidateCode, adding one ValidateConfig per validate-image entry, and hands that map's contents
 * back as a plain map. Loading runs only when the define-attribute flag reads yes or true,
 * ignoring case; otherwise the map is left as it is.
 */
package obnotor.web.validate;

import java.util.HashMap;
import java.util.Map;

import obnotor.Obnotor;
import obnotor.text.property.PropertyController;
import obnotor.text.property.PropertyMap;
import obnotor.text.property.PropertyParser;

public class PropertyManager implements PropertyController{

	public void configProperties(PropertyParser parser){
		
		String validateCodeConfig = parser.getProperty("/obnotor-config/validate-code-config/define-attribute");
		if(!"yes".equalsIgnoreCase(validateCodeConfig)
				&&!"true".equalsIgnoreCase(validateCodeConfig)){
			return;
		}
		
		PropertyMap<?> configMap = parser.getPropertyMapByPath("/obnotor-config/validate-code-config/validate-image");
		int configSize = configMap.size();
		for(int index=0;index<configSize;++index){
			String componentName = configMap.getProperty("component-name", index);
			String imageWidth = configMap.getProperty("image-width", index);
			String imageHeight = configMap.getProperty("image-height", index);
			String codeCount = configMap.getProperty("code-count", index);
			String codeCarrier = configMap.getProperty("code-carrier", index);
			String codeType = configMap.getProperty("code-type", index);
			
			// ValidateConfig is an inner class, so a ValidateCode is built first; that also
			// creates the shared map with its default entry when it is still null. A missing or
			// non-numeric size makes Integer.valueOf throw NumberFormatException.
			ValidateCode.ValidateConfig config = new ValidateCode().new ValidateConfig(Integer.valueOf(imageWidth),
					Integer.valueOf(imageHeight),Integer.valueOf(codeCount),codeCarrier,componentName,codeType);
			// An entry whose component name is already in the map replaces the earlier one.
			ValidateCode.getConfigMap().put(componentName, config);
		}
		
	}
	
	
	public Map<String,Object> getPropertiesMap(){
		if(Obnotor.isNull(ValidateCode.getConfigMap())){
			return null;
		}

		Map<String,Object> propertiesMap = new HashMap<String,Object>();
		// The returned map holds the same config objects, so adding or removing its keys leaves
		// the shared map as it was.
		for(Map.Entry<String, ValidateCode.ValidateConfig> entry:ValidateCode.getConfigMap().entrySet()){
			propertiesMap.put(entry.getKey(), entry.getValue());
		}
		
		return propertiesMap;
	}
	
}
