package obnotor.web.taglibrary;

import javax.servlet.jsp.tagext.TagSupport;

import obnotor.web.log4j.LoggerFactory;
import obnotor.web.log4j.ObnotorLogger;

/**
 * Sunnykid系統的TagSupport類
 * 
 *
 */
public abstract class ObnotorTagSupport extends TagSupport {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -3562449824381708205L;

	// 使用Log4j_SUNNYKID記錄器對象，記錄本類的日誌
	protected ObnotorLogger obnotorLogger = LoggerFactory
			.getLogger(this.getClass());

	/**
	 * 清理標簽參數
	 */
	protected abstract void clearParameters();

}
