/*
 * Holds document metadata that the format operators read from PDF, PPT and PPTX files and hand
 * back to callers. Getters are public, but setters are protected, so only classes in this package
 * or subclasses can fill it. No value is validated or derived: a field that an operator does not
 * set keeps Java's default, null for objects and 0 for numbers. For example, PdfOperator sets only
 * title, subject, applicationName, author, keywords, company, manager, category and comments, so a
 * PDF's page count reads as 0.
 */
package obnotor.file.office;

import java.io.Serializable;
import java.util.Date;

import obnotor.Obnotor;

/**
 * <p>此類為設置文檔的“摘要信息”</p>
 */

public class SummaryInformation extends Obnotor implements Serializable {
	/**
	 * A fixed version id keeps previously serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -4952671981760789830L;
	private String author; // 作者
	/**
	 * Setters store and getters return the same Date objects, so a caller that mutates a returned
	 * Date changes this record too.
	 */
	private Date createDateTime; // 創建時間
	private String keywords; // 關鍵字
	private String lastAuthor; // 上一次修改人
	private Date lastSaveDateTime; // 上一次修改時間
	private Date lastPrinted; // 上一次打印時間
	/**
	 * A count of 0 cannot be told apart from a count that was never set.
	 */
	private int pageCount; // 總頁數
	private long editTime; // 編輯總時長
	private String title; // 標題
	private String subject; // 主題
	private String comments; // 備注
	private String revNumber; // 版本信息
	private String template; // 模板信息
	private int charCount; // 字符總數
	private int wordCount; // 單詞總數
	/**
	 * For PDFs this holds the document's Creator entry.
	 */
	private String applicationName; // 應用程序名字
	// 自定義屬性
	private String company; // 公司名字
	private String manager; // 經理
	private String category; // 範疇
	// 以下為PPT的屬性
	private int mMClipCount; // 多媒體剪輯數量
	private int noteCount; // 註釋數量
	private int parCount; // 段落
	private int lineCount; // 行數
	
	// 以上每一項的 get/set 方法
	
	public String getAuthor() {
		return author;
	}
	/**
	 * Protected, so outside this package the record is effectively read-only.
	 */
	protected void setAuthor(String author) {
		this.author = author;
	}
	public Date getCreateDateTime() {
		return createDateTime;
	}
	protected void setCreateDateTime(Date createDateTime) {
		this.createDateTime = createDateTime;
	}
	public String getKeywords() {
		return keywords;
	}
	protected void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getLastAuthor() {
		return lastAuthor;
	}
	protected void setLastAuthor(String lastAuthor) {
		this.lastAuthor = lastAuthor;
	}
	public Date getLastSaveDateTime() {
		return lastSaveDateTime;
	}
	protected void setLastSaveDateTime(Date lastSaveDateTime) {
		this.lastSaveDateTime = lastSaveDateTime;
	}
	public Date getLastPrinted() {
		return lastPrinted;
	}
	protected void setLastPrinted(Date lastPrinted) {
		this.lastPrinted = lastPrinted;
	}
	public int getPageCount() {
		return pageCount;
	}
	protected void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
	public long getEditTime() {
		return editTime;
	}
	protected void setEditTime(long editTime) {
		this.editTime = editTime;
	}
	public String getTitle() {
		return title;
	}
	protected void setTitle(String title) {
		this.title = title;
	}
	public String getSubject() {
		return subject;
	}
	protected void setSubject(String subject) {
		this.subject = subject;
	}
	public String getComments() {
		return comments;
	}
	protected void setComments(String comments) {
		this.comments = comments;
	}
	public String getRevNumber() {
		return revNumber;
	}
	protected void setRevNumber(String revNumber) {
		this.revNumber = revNumber;
	}
	public String getTemplate() {
		return template;
	}
	protected void setTemplate(String template) {
		this.template = template;
	}
	public int getCharCount() {
		return charCount;
	}
	protected void setCharCount(int charCount) {
		this.charCount = charCount;
	}
	public int getWordCount() {
		return wordCount;
	}
	protected void setWordCount(int wordCount) {
		this.wordCount = wordCount;
	}
	public String getApplicationName() {
		return applicationName;
	}
	protected void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	public String getCompany() {
		return company;
	}
	protected void setCompany(String company) {
		this.company = company;
	}
	public String getManager() {
		return manager;
	}
	protected void setManager(String manager) {
		this.manager = manager;
	}
	public String getCategory() {
		return category;
	}
	protected void setCategory(String category) {
		this.category = category;
	}
	public int getMMClipCount() {
		return mMClipCount;
	}
	/**
	 * The parameter name differs from the field, but it is stored in mMClipCount.
	 */
	protected void setMMClipCount(int clipCount) {
		this.mMClipCount = clipCount;
	}
	public int getNoteCount() {
		return noteCount;
	}
	protected void setNoteCount(int noteCount) {
		this.noteCount = noteCount;
	}
	public int getParCount() {
		return parCount;
	}
	protected void setParCount(int parCount) {
		this.parCount = parCount;
	}
	public int getLineCount() {
		return lineCount;
	}
	/**
	 * Like every setter here, this stores the value as given, with no range check, so negative
	 * counts are kept.
	 */
	protected void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}
}
