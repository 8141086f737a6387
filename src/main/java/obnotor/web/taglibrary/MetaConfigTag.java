/*
 * Builds a block of HTML head elements from tag attributes and writes it to the page when the tag
 * closes. The setters store values in instance fields. doStartTag fills defaults for the content
 * type and charset and lets the body through. doEndTag then emits one element per non-null
 * attribute in a fixed order and resets every field. Because each output ends by clearing those
 * fields, a reused tag instance starts its next use with no attributes left over from the previous
 * one.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;

public class MetaConfigTag extends ObnotorTagSupport {

	private static final long serialVersionUID = -5213863425991945489L;

	/**
	 * Each String attribute becomes the content or href of one element and is appended exactly as
	 * set, between double quotes, with no escaping.
	 */
	private String generator;
	private String keywords;
	private String description;
	private String author;
	private String robots;

	private String type;
	private String language;
	private String charset;
	private String refresh;
	private String pageEnter;
	private String pageExit;

	/**
	 * These are boxed Booleans, so they have three states: null and false both suppress output,
	 * and only true adds the related elements.
	 */
	private Boolean forbidCache;
	private Boolean forbidFramed;

	private String buildDate;
	private String copyRight;
	private String replyToMail;

	private String shortcutIcon;
	private String xuaCompatible;

	public String getGenerator() {
		return generator;
	}

	public void setGenerator(String generator) {
		this.generator = generator;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBuildDate() {
		return buildDate;
	}

	public void setBuildDate(String buildDate) {
		this.buildDate = buildDate;
	}

	public String getCopyRight() {
		return copyRight;
	}

	public void setCopyRight(String copyRight) {
		this.copyRight = copyRight;
	}

	public String getReplyToMail() {
		return replyToMail;
	}

	public void setReplyToMail(String replyToMail) {
		this.replyToMail = replyToMail;
	}

	public String getShortcutIcon() {
		return shortcutIcon;
	}

	public void setShortcutIcon(String shortcutIcon) {
		this.shortcutIcon = shortcutIcon;
	}

	public String getRobots() {
		return robots;
	}

	public void setRobots(String robots) {
		this.robots = robots;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getRefresh() {
		return refresh;
	}

	public void setRefresh(String refresh) {
		this.refresh = refresh;
	}

	public String getPageEnter() {
		return pageEnter;
	}

	public void setPageEnter(String pageEnter) {
		this.pageEnter = pageEnter;
	}

	public String getPageExit() {
		return pageExit;
	}

	public void setPageExit(String pageExit) {
		this.pageExit = pageExit;
	}

	public Boolean isForbidCache() {
		return forbidCache;
	}

	public void setForbidCache(Boolean forbidCache) {
		this.forbidCache = forbidCache;
	}

	public Boolean isForbidFramed() {
		return forbidFramed;
	}

	public void setForbidFramed(Boolean forbidFramed) {
		this.forbidFramed = forbidFramed;
	}

	public String getXuaCompatible() {
		return xuaCompatible;
	}

	public void setXuaCompatible(String xuaCompatible) {
		this.xuaCompatible = xuaCompatible;
	}

	@Override
	public int doStartTag() throws JspTagException {
		// The defaults are applied here rather than at declaration because clearParameters nulls
		// these fields after every output. Without this step the Content-Type line would print the
		// text null. For example, with no attributes and CURRENT_ENCODING set to "UTF-8", the
		// first line becomes <meta http-equiv="Content-Type" content="text/html; charset=utf-8"
		// />.
		type = type == null ? "text/html" : type;
		charset = charset == null ? UtilCharacter.CURRENT_ENCODING.toLowerCase() : charset;
		// EVAL_BODY_INCLUDE passes the tag body straight to the page, so any body content is
		// written before the meta block that doEndTag prints.
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doEndTag() throws JspTagException {
		// 整合所有meta参数字串
		StringBuilder pageAttribute = new StringBuilder();
		// The Content-Type element is written first and unconditionally. Every later element is
		// preceded by a line separator, so the entries end up one per line with no blank line at
		// the start.
		pageAttribute.append("<meta http-equiv=\"Content-Type\" content=\"");
		pageAttribute.append(type);
		pageAttribute.append("; charset=");
		pageAttribute.append(charset);
		pageAttribute.append("\" />");

		if (generator != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta name=\"generator\" content=\"");
			pageAttribute.append(generator);
			pageAttribute.append("\" />");
		}

		if (author != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta name=\"author\" content=\"");
			pageAttribute.append(author);
			pageAttribute.append("\" />");
		}

		if (buildDate != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta name=\"build\" content=\"");
			pageAttribute.append(buildDate);
			pageAttribute.append("\" />");
		}

		if (copyRight != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta name=\"copyright\" content=\"");
			pageAttribute.append(copyRight);
			pageAttribute.append("\" />");
		}

		if (replyToMail != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta name=\"reply-to\" content=\"");
			pageAttribute.append(replyToMail);
			pageAttribute.append("\" />");
		}

		if (keywords != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta name=\"keywords\" content=\"");
			pageAttribute.append(keywords);
			pageAttribute.append("\" />");
		}

		if (description != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta name=\"description\" content=\"");
			pageAttribute.append(description);
			pageAttribute.append("\" />");
		}

		if (robots != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta name=\"robots\" content=\"");
			pageAttribute.append(robots);
			pageAttribute.append("\" />");
		}

		if (refresh != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta http-equiv=\"refresh\" content=\"");
			pageAttribute.append(refresh);
			pageAttribute.append("\" />");
		}

		if (pageEnter != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta http-equiv=\"page-enter\" content=\"");
			pageAttribute.append(pageEnter);
			pageAttribute.append("\" />");
		}

		if (pageExit != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta http-equiv=\"page-exit\" content=\"");
			pageAttribute.append(pageExit);
			pageAttribute.append("\" />");
		}

		if (forbidCache != null && forbidCache) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta http-equiv=\"pragma\" content=\"no-cache\" />");
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta http-equiv=\"cache-control\" content=\"no-cache\" />");
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta http-equiv=\"expires\" content=\"0\" />");
		}

		if (forbidFramed != null && forbidFramed) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta http-equiv=\"windows-Target\" content=\"_top\" />");
		}

		if (xuaCompatible != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<meta http-equiv=\"X-UA-Compatible\" content=\"");
			pageAttribute.append(xuaCompatible);
			pageAttribute.append("\" />");
		}

		// The shortcut icon is emitted as a link element rather than a meta element, and it is
		// always last in the block.
		if (shortcutIcon != null) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
			pageAttribute.append("<link rel=\"shortcut icon\" href=\"");
			pageAttribute.append(shortcutIcon);
			pageAttribute.append("\" />");
		}

		if (pageAttribute.length() > 0) {
			pageAttribute.append(UtilCharacter.LINE_SEPARATOR);
		}

		// 透過JspWriter將metaConfig資訊傳遞給頁面
		JspWriter out = pageContext.getOut();
		// An IOException is logged together with the full markup and is not rethrown, so the rest
		// of the page keeps rendering.
		try {
			out.print(pageAttribute);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("用標籤輸出網頁元資訊配置失敗",
				"\n" + pageAttribute), ex);
		} finally {
			// This runs in finally so the fields are reset whether or not printing succeeded. The
			// next use of the instance therefore sees nulls and gets its defaults from doStartTag.
			clearParameters();
		}

		// EVAL_PAGE lets the rest of the JSP continue after the tag.
		return EVAL_PAGE;
	}

	/**
	 * Nulling every field restores the state the other methods expect, in which null means either
	 * use the default (type, charset) or omit the element.
	 */
	protected void clearParameters() {
		generator = null;
		keywords = null;
		description = null;
		author = null;
		robots = null;

		type = null;
		language = null;
		charset = null;
		refresh = null;
		pageEnter = null;
		pageExit = null;

		forbidCache = null;
		forbidFramed = null;

		buildDate = null;
		copyRight = null;
		replyToMail = null;

		shortcutIcon = null;
		xuaCompatible = null;
	}

	/**
	 * This only delegates to the superclass. The attribute fields are reset by clearParameters at
	 * the end of doEndTag instead.
	 */
	@Override
	public void release() {
		super.release();
	}

}
