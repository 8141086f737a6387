/*
 * Exception type for the tag library, built on WebException, together with a set of message texts
 * kept as Unicode escapes. The tags here pass these texts as the first argument of
 * ObnotorException.detailMessage when a write to the page fails. ScriptImportTag uses
 * OUTPUT_SCRIPT_IMPORT_EXCEPTION_INFO and StyleImportTag uses OUTPUT_STYLE_IMPORT_EXCEPTION_INFO.
 * SystemConfigTag uses OUTPUT_SYSTEM_CONFIGURE_EXCEPTION_INFO and ValidateCodeTag uses
 * OUTPUT_VALIDATE_IMAGE_EXCEPTION_INFO. Those tags log the text and do not throw this type. The
 * four constructors only forward to the matching WebException constructor and add no state.
 */
package obnotor.web.taglibrary;

import obnotor.web.WebException;

/**
 * 標簽庫異常類
 * 
 *
 */
public class TagLibraryException extends WebException {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 3821404515367713530L;

	/**********************************************************************************************/

	// 生成TLD標簽設定檔失敗
	public static final String GENERATE_TLDFILE_EXCEPTION_INFO = "\u751f\u6210TLD\u6a19\u7c3d\u8a2d\u5b9a\u6a94\u5931\u6557";

	// 用標簽輸出JavaScript網頁腳本起始標簽失敗
	public static final String OUTPUT_JAVASCRIPT_START_EXCEPTION_INFO = "\u7528\u6a19\u7c3d\u8f38\u51faJavaScript\u7db2\u9801\u8173\u672c\u8d77\u59cb\u6a19\u7c3d\u5931\u6557";

	// 用標簽輸出JavaScript網頁腳本結束標簽失敗
	public static final String OUTPUT_JAVASCRIPT_END_EXCEPTION_INFO = "\u7528\u6a19\u7c3d\u8f38\u51faJavaScript\u7db2\u9801\u8173\u672c\u7d50\u675f\u6a19\u7c3d\u5931\u6557";

	// 用標簽彈出提示框失敗
	public static final String OUTPUT_MSGBOX_EXCEPTION_INFO = "\u7528\u6a19\u7c3d\u5f48\u51fa\u63d0\u793a\u6846\u5931\u6557";

	// 用標簽操縱組件變色失敗
	public static final String OUTPUT_CHANGE_COLOR_EXCEPTION_INFO = "\u7528\u6a19\u7c3d\u64cd\u7e31\u7d44\u4ef6\u8b8a\u8272\u5931\u6557";

	// 用標簽生成分頁群組失敗
	public static final String OUTPUT_PAGE_GROUP_EXCEPTION_INFO = "\u7528\u6a19\u7c3d\u751f\u6210\u5206\u9801\u7fa4\u7d44\u5931\u6557";

	// 用標簽生成分頁列表失敗
	public static final String OUTPUT_PAGE_SELECT_EXCEPTION_INFO = "\u7528\u6a19\u7c3d\u751f\u6210\u5206\u9801\u5217\u8868\u5931\u6557";

	// 用標簽生成分頁連結失敗
	public static final String OUTPUT_PAGE_LINK_EXCEPTION_INFO = "\u7528\u6a19\u7c3d\u751f\u6210\u5206\u9801\u9023\u7d50\u5931\u6557";

	// 用標簽生成分頁輸入框失敗
	public static final String OUTPUT_PAGE_TEXT_EXCEPTION_INFO = "\u7528\u6a19\u7c3d\u751f\u6210\u5206\u9801\u8f38\u5165\u6846\u5931\u6557";

	// 用標簽生成分頁組件條失敗
	public static final String OUTPUT_PAGE_COMPONENT_BAR_EXCEPTION_INFO = "\u7528\u6a19\u7c3d\u751f\u6210\u5206\u9801\u7d44\u4ef6\u689d\u5931\u6557";

	// 用標籤輸出網頁腳本失敗
	public static final String OUTPUT_SCRIPT_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u7db2\u9801\u8173\u672c\u5931\u6557";

	// 用標籤輸出應用程式名稱失敗
	public static final String OUTPUT_APPLICATION_NAME_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u61c9\u7528\u7a0b\u5f0f\u540d\u7a31\u5931\u6557";

	// 用標籤輸出應用程式URL根路徑失敗
	public static final String OUTPUT_CONTEXT_BASE_PATH_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u61c9\u7528\u7a0b\u5f0fURL\u6839\u8def\u5f91\u5931\u6557";

	// 用標籤輸出應用程式URL根路徑作為頁面腳本變量失敗
	public static final String OUTPUT_CONTEXT_BASE_PATH_FOR_SCRIPT_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u61c9\u7528\u7a0b\u5f0fURL\u6839\u8def\u5f91\u4f5c\u70ba\u9801\u9762\u8173\u672c\u8b8a\u91cf\u5931\u6557";

	// 用標籤輸出系統消息資源失敗
	public static final String OUTPUT_MESSAGE_RESOURCE_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u7cfb\u7d71\u6d88\u606f\u8cc7\u6e90\u5931\u6557";

	// 用標籤輸出系統組態值失敗
	public static final String OUTPUT_SYSTEM_CONFIGURE_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u7cfb\u7d71\u7d44\u614b\u503c\u5931\u6557";

	// 用標籤輸出多媒體資源失敗
	public static final String OUTPUT_MULTIMEDIA_RESOURCE_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u591a\u5a92\u9ad4\u8cc7\u6e90\u5931\u6557";

	// 用標籤輸出網頁元資訊配置失敗
	public static final String OUTPUT_META_CONFIGURE_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u7db2\u9801\u5143\u8cc7\u8a0a\u914d\u7f6e\u5931\u6557";

	// 用標簽產生驗證碼圖片失敗
	public static final String OUTPUT_VALIDATE_IMAGE_EXCEPTION_INFO = "\u7528\u6a19\u7c3d\u7523\u751f\u9a57\u8b49\u78bc\u5716\u7247\u5931\u6557";

	// 用標籤輸出VBScript網頁腳本失敗
	public static final String OUTPUT_VBSCRIPT_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51faVBScript\u7db2\u9801\u8173\u672c\u5931\u6557";

	// 用標籤輸出腳本導入語句失敗
	public static final String OUTPUT_SCRIPT_IMPORT_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u8173\u672c\u5c0e\u5165\u8a9e\u53e5\u5931\u6557";

	// 用標籤輸出樣式導入語句失敗
	public static final String OUTPUT_STYLE_IMPORT_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u6a23\u5f0f\u5c0e\u5165\u8a9e\u53e5\u5931\u6557";

	// 用標籤輸出常量值失敗
	public static final String OUTPUT_CONSTANT_VALUE_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u5e38\u91cf\u503c\u5931\u6557";

	// 用標籤輸出枚舉元素CODE失敗
	public static final String OUTPUT_ENUM_CODE_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u679a\u8209\u5143\u7d20CODE\u5931\u6557";

	// 用標籤輸出枚舉元素TEXT失敗
	public static final String OUTPUT_ENUM_TEXT_EXCEPTION_INFO = "\u7528\u6a19\u7c64\u8f38\u51fa\u679a\u8209\u5143\u7d20TEXT\u5931\u6557";

	/**********************************************************************************************/

	// 配置生成異常
	public TagLibraryException() {
		super();
	}

	// 使用異常訊息配置生成異常
	public TagLibraryException(String message) {
		super(message);
	}

	// 使用異常對象配置生成異常
	public TagLibraryException(Throwable cause) {
		super(cause);
	}

	// 使用異常訊息和異常對象配置生成異常
	public TagLibraryException(String message, Throwable cause) {
		super(message, cause);
	}

	/**********************************************************************************************/

}
