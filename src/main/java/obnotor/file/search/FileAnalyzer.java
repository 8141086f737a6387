/*
 * Pulls a short snippet around a keyword out of a local file. fileContent picks a reader from the
 * file's lowercased extension: plain text, Office/PDF documents or .eml mail. It returns null when
 * the extension is not listed or the read fails; failures are logged. fileParagraph finds the
 * first case-insensitive match in that text, cuts paragraphLength/2 characters on each side and
 * can wrap matches in a styled span. The keyword must be set before fileParagraph runs, since a
 * null keyWord makes its toLowerCase call throw.
 */
package obnotor.file.search;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnotor.Obnotor;
import obnotor.file.FileException;
import obnotor.file.FileOperator;
import obnotor.file.office.OfficeException;
import obnotor.file.office.OfficeFileOperator;
import obnotor.file.office.OperatorFactory;
import obnotor.mail.MailException;
import obnotor.mail.MailParser;
import obnotor.util.ArrayUtils;

public class FileAnalyzer extends Obnotor{
	private static final String[] MAIL_FILE = { ".eml" };
	private static final String[] OFFICE_FILE = { ".doc", ".xls", ".ppt",
			".pdf", ".docx", ".xlsx", ".pptx" };
	private static final String[] TEXT_FILE = { ".txt", ".asp", ".aspx",
			".php", ".java", ".c", ".h", ".xml", ".dtd", ".xsd", ".htm",
			".html", ".xhtml", ".css", ".js", ".vbs", ".bat", ".cpp", ".log",
			".vss" };

	/* 关键词，比较时转为小写 */
	private String keyWord;
	private int topCount = 100;
	/* 段落长度，关键词前后各截取一半 */
	private int paragraphLength = 100;
	private boolean keywordHighlight = false;
	private String hightLightStyle = "color:red; font-weight:bold;";

	protected void setParagraphLength(int paragraphLength) {
		this.paragraphLength = paragraphLength;
	}
	
	protected void setKeywordHighlight(boolean keywordHighlight) {
		this.keywordHighlight = keywordHighlight;
	}

	protected int getParagraphLength() {
		return paragraphLength;
	}
	
	protected boolean getKeywordHighlight() {
		return keywordHighlight;
	}
	
	

	public String getHightLightStyle() {
		return hightLightStyle;
	}

	public void setHightLightStyle(String hightLightStyle) {
		this.hightLightStyle = hightLightStyle;
	}

	protected void setTopCount(int topCount) {
		this.topCount = topCount;
	}

	protected int getTopCount() {
		return topCount;
	}

	protected void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	protected String getKeyWord() {
		return keyWord;
	}

	protected FileAnalyzer() {

	}

	/**
	 * fileParagraph(String fileName):返回文件中关键字所在的段落。
	 * 
	 * @param fileName
	 *            : 文件在本地磁盘中的路径加名字
	 * 
	 * @return 返回文件中关键字所在的段落。包括匹配到关键字所在位置的前后各paragraphLength一半个字符的段落
	 * 
	 */
	protected String fileParagraph(String fileName) {
		// Shifting right halves and rounds down: 100 gives 50, and 101 also gives 50.
		int halfLength = this.paragraphLength >> 1;
		String content = fileContent(fileName), tempContent, keyWord;
		if (content == null) {
			return null;
		}
		int idx;
		// The match is searched in a lowercased copy, but the snippet is cut from the original
		// content, so the found index is reused on the original text.
		tempContent = content.toLowerCase();
		keyWord = this.keyWord.toLowerCase();
		idx = tempContent.indexOf(keyWord);
		if(idx <0){
			return null;
		}
		// Both bounds are clamped to the text. For example, idx=30, a 5-character keyword, length
		// 60 and half 50 give start 0 and end min(85, 60) = 60.
		int startIndex = idx < halfLength ? 0 : idx - halfLength;
		int endIndex = idx + keyWord.length() + halfLength > content.length()
				? content.length() : idx + keyWord.length() + halfLength;
		String paragraph = content.substring(startIndex,endIndex);	
		if(keywordHighlight){
			// "(?i)" plus Pattern.quote matches the keyword literally in any case, and
			// quoteReplacement keeps any '$' or '\' in the style from being read as group
			// references. Every match in the snippet is replaced, not only the first, and always
			// with the lowercased keyword, so the original casing is lost.
			paragraph= paragraph.replaceAll("(?i)"+Pattern.quote(keyWord), Matcher.quoteReplacement("<span style=\""+hightLightStyle+"\">"+keyWord+"</span>"));
		}
		return paragraph;
	}

	/**
	 * fileContent(String fileName):解析文件名为fileName的文件 ，获取文件的内容，以字符串的形式返回。
	 * 
	 * @param fileName文件在本地磁盘中的路径加名字
	 * @return 文件的内容，以字符串的形式返回
	 */

	protected String fileContent(String fileName) {
		String content = null;
		/* 获取文件的后缀 */
		String ext = fileExt(fileName);

		// Extensions include the leading dot and are lowercased by fileExt, matching how the three
		// lists are written.
		if (ArrayUtils.contains(TEXT_FILE, ext)) {
			/* 文本文件方式解析 */
			try {
				content = FileOperator.smartRead(fileName);
			} catch (FileException ex) {
				obnotorLogger.error(outPutErrMessage(fileName, ex));
			}
		}

		else if (ArrayUtils.contains(OFFICE_FILE, ext)) {
			/* Office文件方式解析 */
			try {
				OfficeFileOperator ofo = OperatorFactory
						.getOperatorInstance(fileName);
				content = ofo.readIntoString();
			} catch (OfficeException ex) {
				obnotorLogger.error(outPutErrMessage(fileName, ex));
			}
		}

		else if (ArrayUtils.contains(MAIL_FILE, ext)) {
			/* 邮件文件方式解析 */
			MailParser mailOperator = new MailParser();
			try {
				// The parsed mail object's toString() is what gets searched.
				content = mailOperator.parseEmlFile(fileName).toString();
			} catch (MailException ex) {
				obnotorLogger.error(outPutErrMessage(fileName, ex));
			}
		}
		// Null here means either an unsupported extension or a read error that was already logged.
		return content;
	}

	/**
	 * fileExt(String fileName):获取文件的后缀。
	 * 
	 * @param fileName
	 *            :文件全路径名
	 * @return 文件的后缀；
	 */
	private static String fileExt(String fileName) {
		if (fileName == null) {
			return null;
		}
		// The last dot wins, so "a.b.TXT" yields ".txt"; a name with no dot yields null.
		int idx = fileName.lastIndexOf(".");
		if (idx < 0) {
			return null;
		}
		return fileName.substring(idx).toLowerCase();
	}

	private static String outPutErrMessage(String fileName, Exception exception) {
		// Includes the exception's toString(), which gives its class name and message, in the
		// logged text.
		return new StringBuilder("解析").append(fileName)
				.append(" 文件出錯！出錯原因是： ").append(exception.toString()).toString();
	}

}
