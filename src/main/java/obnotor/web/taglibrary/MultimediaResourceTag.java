/*
 * Writes embedding markup for one media file, chosen by comparing mediaType case-insensitively
 * against image, flash, video and audio. All output happens in doStartTag, which builds the
 * markup, prints it, clears the fields and skips the body. doEndTag only lets the page continue.
 * Any other mediaType, including null, matches no branch, so the builder stays empty and nothing
 * is printed.
 */
package obnotor.web.taglibrary;

import java.io.IOException;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;

import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;

public class MultimediaResourceTag extends ObnotorTagSupport {

	private static final long serialVersionUID = -9047612079644974351L;

	private String mediaFile;
	private String mediaType;
	/**
	 * Sizes are written as their decimal value followed by px. A null size leaves that attribute
	 * out of the element.
	 */
	private Integer mediaWidth;
	private Integer mediaHeight;

	public String getMediaFile() {
		return mediaFile;
	}

	public void setMediaFile(String mediaFile) {
		this.mediaFile = mediaFile;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public Integer getMediaWidth() {
		return mediaWidth;
	}

	public void setMediaWidth(Integer mediaWidth) {
		this.mediaWidth = mediaWidth;
	}

	public Integer getMediaHeight() {
		return mediaHeight;
	}

	public void setMediaHeight(Integer mediaHeight) {
		this.mediaHeight = mediaHeight;
	}

	@Override
	public int doStartTag() throws JspTagException {
		StringBuilder codeBuilder = new StringBuilder();

		// Calling equalsIgnoreCase on the literal means a null mediaType simply matches no branch.
		// Example: mediaType "IMAGE", mediaFile "a.png", width 40 and height unset produce <img
		// src="a.png" width="40px"/>.
		if ("image".equalsIgnoreCase(mediaType)) {
			// mediaType為image時，具有顯示圖示的整合代碼
			codeBuilder.append("<img src=\"");
			// mediaFile is appended as given, with no escaping, in every branch that uses it.
			codeBuilder.append(mediaFile);
			codeBuilder.append("\"");
			if (mediaWidth != null && !mediaWidth.equals("") && !mediaWidth.equals("null")) {
				codeBuilder.append(" ");
				codeBuilder.append("width=\"");
				codeBuilder.append(mediaWidth);
				codeBuilder.append("px\"");
			}
			if (mediaHeight != null && !mediaHeight.equals("") && !mediaHeight.equals("null")) {
				codeBuilder.append(" ");
				codeBuilder.append("height=\"");
				codeBuilder.append(mediaHeight);
				codeBuilder.append("px\"");
			}
			codeBuilder.append("/>");
		} else if ("flash".equalsIgnoreCase(mediaType)) {
			// The flash branch nests an embed element inside an object element. The file and the
			// optional sizes are repeated in both, and quality high and transparent wmode are set
			// in each.
			codeBuilder.append("<object classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\" "
				+ "codebase=\"http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=7,0,19,0\"");
			if (mediaWidth != null && !mediaWidth.equals("") && !mediaWidth.equals("null")) {
				codeBuilder.append(" ");
				codeBuilder.append("width=\"");
				codeBuilder.append(mediaWidth);
				codeBuilder.append("px\"");
			}
			if (mediaHeight != null && !mediaHeight.equals("") && !mediaHeight.equals("null")) {
				codeBuilder.append(" ");
				codeBuilder.append("height=\"");
				codeBuilder.append(mediaHeight);
				codeBuilder.append("px\"");
			}
			// The object start tag is closed only after the optional size attributes, so those
			// attributes land inside it.
			codeBuilder.append('>');
			codeBuilder.append(UtilCharacter.LINE_SEPARATOR);
			codeBuilder.append("<param name=\"movie\" value=\"");
			codeBuilder.append(mediaFile);
			codeBuilder.append("\" />");
			codeBuilder.append(UtilCharacter.LINE_SEPARATOR);
			codeBuilder.append("<param name=\"quality\" value=\"high\" />");
			codeBuilder.append(UtilCharacter.LINE_SEPARATOR);
			codeBuilder.append("<param name=\"wmode\" value=\"transparent\" />");
			codeBuilder.append(UtilCharacter.LINE_SEPARATOR);
			codeBuilder.append("<embed src=\"");
			codeBuilder.append(mediaFile);
			codeBuilder.append("\" quality=\"high\" wmode=\"transparent\" pluginspage=\"http://www.macromedia.com/go/getflashplayer\" type=\"application/x-shockwave-flash\"");
			if (mediaWidth != null && !mediaWidth.equals("") && !mediaWidth.equals("null")) {
				codeBuilder.append(" ");
				codeBuilder.append("width=\"");
				codeBuilder.append(mediaWidth);
				codeBuilder.append("px\"");
			}
			if (mediaHeight != null && !mediaHeight.equals("") && !mediaHeight.equals("null")) {
				codeBuilder.append(" ");
				codeBuilder.append("height=\"");
				codeBuilder.append(mediaHeight);
				codeBuilder.append("px\"");
			}
			codeBuilder.append("/>");
			codeBuilder.append(UtilCharacter.LINE_SEPARATOR);
			codeBuilder.append("</object>");
		} else if ("video".equalsIgnoreCase(mediaType)) {
			// The video branch follows the same object-plus-embed pattern, with autostart false
			// and a status bar. The file is passed both as the Filename parameter and as the embed
			// src.
			codeBuilder.append("<object align=\"middle\" classid=\"CLSID:22d6f312-b0f6-11d0-94ab-0080c74c7e95\" id=\"MediaPlayer\"");
			if (mediaWidth != null && !mediaWidth.equals("") && !mediaWidth.equals("null")) {
				codeBuilder.append(" ");
				codeBuilder.append("width=\"");
				codeBuilder.append(mediaWidth);
				codeBuilder.append("px\"");
			}
			if (mediaHeight != null && !mediaHeight.equals("") && !mediaHeight.equals("null")) {
				codeBuilder.append(" ");
				codeBuilder.append("height=\"");
				codeBuilder.append(mediaHeight);
				codeBuilder.append("px\"");
			}
			codeBuilder.append('>');
			codeBuilder.append(UtilCharacter.LINE_SEPARATOR);
			codeBuilder.append("<param name=\"autostart\" value=\"false\" />");
			codeBuilder.append(UtilCharacter.LINE_SEPARATOR);
			codeBuilder.append("<param name=\"ShowStatusBar\" value=\"true\" />");
			codeBuilder.append(UtilCharacter.LINE_SEPARATOR);
			codeBuilder.append("<param name=\"Filename\" value=\"");
			codeBuilder.append(mediaFile);
			codeBuilder.append("\" />");
			codeBuilder.append(UtilCharacter.LINE_SEPARATOR);
			codeBuilder.append("<embed type=\"application/x-oleobject\" codebase=\"http://activex.microsoft.com/activex/controls/mplayer/en/nsmp2inf.cab#Version=5,1,52,701\" src=\"");
			codeBuilder.append(mediaFile);
			codeBuilder.append("\"");
			if (mediaWidth != null && !mediaWidth.equals("") && !mediaWidth.equals("null")) {
				codeBuilder.append(" ");
				codeBuilder.append("width=\"");
				codeBuilder.append(mediaWidth);
				codeBuilder.append("px\"");
			}
			if (mediaHeight != null && !mediaHeight.equals("") && !mediaHeight.equals("null")) {
				codeBuilder.append(" ");
				codeBuilder.append("height=\"");
				codeBuilder.append(mediaHeight);
				codeBuilder.append("px\"");
			}
			codeBuilder.append(" />");
			codeBuilder.append(UtilCharacter.LINE_SEPARATOR);
			codeBuilder.append("</object>");
		} else if ("audio".equalsIgnoreCase(mediaType)) {
			// Audio gets a single hidden embed that starts automatically, so the width and height
			// are ignored for this type.
			codeBuilder.append("<embed src=\"");
			codeBuilder.append(mediaFile);
			codeBuilder.append("\" autostart=\"true\" hidden=\"true\" />");
		}

		// 把資料輸出到jsp主頁面
		JspWriter out = pageContext.getOut();
		// Printing happens here, with clearParameters in finally, so the fields are reset even
		// when the write fails. The failure is logged with the markup and not rethrown.
		try {
			out.print(codeBuilder);
		} catch (IOException ex) {
			obnotorLogger.error(ObnotorException.detailMessage("用標籤輸出多媒體資源失敗",
				"\n" + codeBuilder), ex);
		} finally {
			clearParameters();
		}

		// SKIP_BODY drops any body content, so the media markup is the tag's only output.
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspTagException {
		// Nothing is left to do at the end tag, since output and reset already happened in
		// doStartTag.
		return EVAL_PAGE;
	}

	/**
	 * Resets all four attributes, so a reused instance starts with no media type and prints
	 * nothing until new attributes are set.
	 */
	protected void clearParameters() {
		mediaFile = null;
		mediaType = null;
		mediaWidth = null;
		mediaHeight = null;
	}

	@Override
	public void release() {
		super.release();
	}

}
