/*
 * Reads the tag-config section of the configuration to decide whether TLD files are generated.
 * When generation is enabled, each listed TLD file is copied from the /resources/ classpath folder
 * into the application directory, unless it already exists there. The results are held in static
 * fields shared by every instance and are reported by getPropertiesMap.
 */
package obnotor.web.taglibrary;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.file.AbstractFile;
import obnotor.file.FileException;
import obnotor.file.FileOperator;
import obnotor.text.property.PropertyController;
import obnotor.text.property.PropertyMap;
import obnotor.text.property.PropertyParser;
import org.dom4j.Element;
import obnotor.web.context.WebContext;

public class PropertyManager extends Obnotor implements PropertyController {

	private static boolean autoGenerate;

	private static String[] requiredTldFiles;
	
	@Override
	public void configProperties(PropertyParser parser) {
		PropertyMap<List<Element>> pm = (PropertyMap<List<Element>>) parser.getPropertyMapByPath("/obnotor-config/tag-config");
		//判斷是否自動生成TLD標籤設定文件
		if (isNull(pm) || pm.isEmpty()) {	//XPath出錯或者配置錯誤
			autoGenerate = false;
			return;
		}

		String generateTld = pm.getAttribute("autoGenerate");
		if (isNull(generateTld)) {
			autoGenerate = false;
			return;
		} else if ("yes".equalsIgnoreCase(generateTld) || "true".equalsIgnoreCase(generateTld)){	//允許自動生成TLD
			autoGenerate = true;
		} else {	//其餘情況不允許自動生成TLD
			autoGenerate = false;
			return;
		}
		
		//生成必要的TLD文件
		requiredTldFiles = parser.getProperties("required-tld-file");
		if (requiredTldFiles != null && requiredTldFiles.length > 0) {
			// A failure is logged rather than rethrown, so configuration carries on, but files
			// listed after the failing one are not generated.
			try {
				generateTldFile(requiredTldFiles);
			} catch (TagLibraryException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
			}
		}
	}

	@Override
	public Map<String, Object> getPropertiesMap() {
		Map<String, Object> propertiesMap = new HashMap<>();
		propertiesMap.put("autoGenerate", autoGenerate);
		propertiesMap.put("requiredTldFiles", requiredTldFiles);
		return propertiesMap;
	}
	
	/**
	 * 依據配置的屬性{@code required-tld-file}，生成應用目錄下尚不存在的TLD標籤設定文件。
	 * @param tldFiles 須要生成TLD標籤設定文件的列表，其值為相對路徑
	 * @throws TagLibraryException 生成有關的TLD標籤設定文件失敗
	 */
	private void generateTldFile(String tldFiles[]) throws TagLibraryException {
		String tldFilePath;	//標籤文件的絕對路徑
		File tldFile;		//標籤文件的File實例
		String tag;		//TLD文件標籤名稱
		for (String tldName : tldFiles) {
			tag = tldName;
			// Names that are empty, or that do not end in .tld in any letter case, are skipped. A
			// name such as WEB-INF/tld/page.tld gets a leading separator if it lacks one and is
			// appended to the application path, while its content is read from
			// /resources/page.tld, using only the file name.
			if (tag.length() > 0 && tag.toLowerCase().endsWith(".tld")) {	//文件名非空並且為TLD標籤設定文件
				tag = AbstractFile.parsePathToDefault(tag);	//轉換為平臺默認分割符的路徑
				if (tag.charAt(0) != UtilCharacter.FILE_SEPARATOR.charAt(0)) {
					tag = new StringBuilder(UtilCharacter.FILE_SEPARATOR).append(tag).toString();
				}
				tldFilePath = new StringBuilder(String.valueOf(WebContext.getApplicationPath())).append(tag).toString();
				tldFile = new File(tldFilePath);
				if (!FileOperator.isExistingFile(tldFile)) {
					String tldFileContent = null;	//文件的內容
					
					File tldDir = tldFile.getParentFile();
					if(!tldDir.exists()) {
						tldDir.mkdirs();
					}
					try {
						//讀取resources目錄下的已有的TLD標籤設定文件
						tldFileContent = FileOperator.readResourceFile(new StringBuilder("/resources/").append(tldFile.getName()).toString(), 
								UtilCharacter.getCurrentEncoding());
						//依據內容生成這個TLD標籤設定文件
						FileOperator.write(tldFileContent, tldFile);
					} catch (FileException ex) {
						obnotorLogger.error(ex.getLocalizedMessage(), ex);
						throw new TagLibraryException(ObnotorException.detailMessage("生成TLD標簽設定檔失敗", tldFile), ex);
					}
					obnotorLogger.info(new StringBuilder("successfullly generate TLD file: ").append(tldFile).toString());
				}
			}
		}
	}

}
