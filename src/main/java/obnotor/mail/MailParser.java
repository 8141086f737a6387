/*
 * Turns an EML file into a Mail object using JavaMail. A file is either remembered by loadMail and
 * parsed later by the no-argument parseEmlFile, or passed straight to parseEmlFile. That method
 * reads the file into a MimeMessage, and doParse then fills a new Mail from separate helpers for
 * addresses, subject, dates, attachments, flags, priority and body text. Body text and the
 * attachment list are gathered by recursive walks over multipart and message/rfc822 parts; each
 * walk collects into an instance field that its entry method resets first. Each failure from the
 * mail library or from I/O is logged and rethrown as a MailException.
 */
package obnotor.mail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.mail.Mail.AddressType;
import obnotor.mail.Mail.Attachment;
import obnotor.mail.Mail.MailAddress;
import obnotor.mail.Mail.Priority;

/**
 * <p>本類別用於解析 EML 檔<p>
 * <p>搭配javax.mail套件使用<p>
 */
public class MailParser extends Obnotor implements Serializable {
	
	private static final long serialVersionUID = 3813171092604636313L;
	/**
	 * Set by either loadMail overload and read only by the no-argument parseEmlFile; it stays null
	 * until loadMail gives it a value.
	 */
	private File mailFile;
	/**
	 * Buffer that getMailContentImplement appends to while recursing; getMailContent creates it on
	 * first use and empties it on later calls, so it holds only the last parsed body.
	 */
	private StringBuilder contentText;
	/**
	 * Collector for getAttachmentListImplement; each getAttachmentList call replaces it with a new
	 * list before the walk starts.
	 */
	private List<Attachment> attachments;
	
	public MailParser() {
		super();
	}
	
	/**
	 * 從指定的路徑位置，載入電子郵件檔案
	 * @param mailFilePath 電子郵件檔案路徑
	 */
	public void loadMail(String mailFilePath) {
		File mailFile = new File(mailFilePath);
		// A path that does not exist, or that names a directory, is ignored without an error. Any
		// file loaded earlier stays in place, so parseEmlFile() fails only if nothing was ever
		// loaded.
		if(mailFile.exists() && mailFile.isFile()) {
			this.mailFile = mailFile;
		}
	}
	
	/**
	 * 直接從一個檔案位置，載入電子郵件檔案
	 * @param mailFile 電子郵件檔案 File 物件
	 */
	public void loadMail(File mailFile) {
		// No existence check here, unlike the path overload; a missing file shows up later as a
		// FileNotFoundException that parseEmlFile(File) turns into a MailException.
		this.mailFile = mailFile;
	}
	
	/**
	 * 解析已載入的 EML 檔案，並將郵件轉換為 Mail 物件回傳
	 * @return 轉換後的電子郵件
	 * @throws MailException 
	 */
	public Mail parseEmlFile() throws MailException {
		// Guards the stored file so that FileInputStream is never reached with null.
		if(this.mailFile == null) {
			this.obnotorLogger.error("電子郵件檔為空對象");
			throw new MailException("電子郵件檔為空對象");
		} else {
			return this.parseEmlFile(this.mailFile);
		}
	}
	
	/**
	 * 從指定的路徑位置，解析 EML 檔案，並將郵件轉換為 Mail 物件回傳
	 * @param fileName 電子郵件檔路徑
	 * @return 轉換後的電子郵件
	 * @throws MailException 
	 */
	public Mail parseEmlFile(String fileName) throws MailException {
		// Unlike loadMail(String), there is no existence check here; a bad path fails inside
		// parseEmlFile(File) with the not-found message.
		return this.parseEmlFile(new File(fileName));
	}
	
	/**
	 * 解析一個 EML 檔案，並將郵件轉換為 Mail 物件回傳
	 * @param file 電子郵件檔
	 * @return 轉換後的電子郵件
	 * @throws MailException 
	 */
	public Mail parseEmlFile(File file) throws MailException {
		InputStream fis = null;
		MimeMessage msg = null;
		// A session of its own with the system properties. It only gives MimeMessage a context
		// for parsing here, and nothing is sent or stored.
		Session mailSession = Session.getInstance(System.getProperties(), null);
		
		try {
			fis = new FileInputStream(file);
			// The MimeMessage constructor reads the message from the stream while it is being
			// built, which is why the stream can be closed in finally before doParse runs.
			msg = new MimeMessage(mailSession, fis);
		} catch (FileNotFoundException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException(ObnotorException.detailMessage("未能找到正確的電子郵件檔", file.getAbsolutePath()), ex);
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("獲取郵件消息物件失敗", ex);
		} catch (Exception ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件物件失敗", ex);
		} finally {
			// A failure to close the stream also ends the call with a MailException, even though
			// the message was already read.
			try {
				if(fis != null) {
					fis.close();
				}
			} catch(IOException ex) {
				this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new MailException(ObnotorException.detailMessage("關閉郵件文件輸入流失敗", file.getAbsolutePath()), ex);
			}
		}
		
		// Reached only when msg was built, so doParse never receives null from here.
		return this.doParse(msg);
	}
	
	/**
	 * 解析電子郵件物件
	 * @param msg 待解析的電子郵件
	 * @return 轉換解析後的電子對象
	 * @throws MailException 
	 */
	protected Mail doParse(MimeMessage msg) throws MailException {		
		// Every helper reads msg on its own. All values are gathered first and only then set on
		// mail, so an exception from any helper means no partly filled Mail is returned.
		Mail mail = new Mail();
	
		List<MailAddress> senders = this.getAddressList(mail, msg, AddressType.SENDER);
		List<MailAddress> receivers = this.getAddressList(mail, msg, AddressType.RECEIVER);
		List<MailAddress> ccs = this.getAddressList(mail, msg, AddressType.CC);
		List<MailAddress> bccs = this.getAddressList(mail, msg, AddressType.BCC);
		List<Attachment> attachments = this.getAttachmentList(mail, msg);
		String subject = this.getMailSubject(msg);
		Date sentDate = this.getSentDate(msg);
		Date receivedDate = this.getReceivedDate(msg);
		boolean containAttachment = this.containAttachment(msg);
		boolean needReplySign = this.needReplySign(msg);
		boolean isNew = this.isNew(msg);
		Priority priority = this.getPriority(msg);
		String content = this.getMailContent(msg);
		
		// Only the first From address is kept; a missing From header gives an empty list and so a
		// null sender.
		mail.setSender(senders.isEmpty() ? null : senders.get(0));
		mail.setReceivers(receivers);
		mail.setSentDate(sentDate);
		mail.setReceivedDate(receivedDate);
		mail.setCcs(ccs);
		mail.setBccs(bccs);
		mail.setSubject(subject);
		mail.setContent(content);
		mail.setContainAttachment(containAttachment);
		mail.setAttachments(attachments);
		mail.setNeedReplySign(needReplySign);
		mail.setNew(isNew);
		mail.setPriority(priority);
		
		return mail;
	}
	
	/**
	 * 獲取郵件的標題
	 * @param msg 解析的電子郵件物件
	 * @return 郵件標題
	 * @throws MailException 
	 */
	private String getMailSubject(MimeMessage msg) throws MailException {
		String subject = null;
		try {
			// MimeMessage.getSubject decodes encoded words and returns null when there is no
			// Subject header.
			subject = msg.getSubject();
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件標題失敗", ex);
		} catch (Exception ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件標題失敗", ex);
		}
		return subject;
	}
	
	/**
	 * 獲取郵件的發送日期
	 * @param msg 解析的電子郵件物件
	 * @return 發送日期
	 * @throws MailException 
	 */
	private Date getSentDate(MimeMessage msg) throws MailException {
		Date sentDate = null;
		try {
			// Null when the Date header is missing or cannot be parsed.
			sentDate = msg.getSentDate();
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件發送日期失敗", ex);
		} catch (Exception ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件發送日期失敗", ex);
		}
		return sentDate;
	}
	
	/**
	 * 獲取郵件的接收日期
	 * @param msg 解析的電子郵件物件
	 * @return 接收日期
	 * @throws MailException 
	 */
	private Date getReceivedDate(MimeMessage msg) throws MailException {
		Date receivedDate = null;
		try {
			// For a plain MimeMessage, such as the one parseEmlFile(File) builds, this returns
			// null, since the message headers carry no received date.
			receivedDate = msg.getReceivedDate();
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件接收日期失敗", ex);
		} catch (Exception ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件接收日期失敗", ex);
		}
		return receivedDate;
	}
	
	/**
	 * 從郵件對象中查找要找的郵件地址類型，並回傳地址清單
	 * @param mail 已解析的郵件類別
	 * @param msg 解析的郵件類別
	 * @param addressType 查找的電子郵件類型
	 * @return 郵件地址清單
	 * @throws MailException 
	 */
	private List<MailAddress> getAddressList(Mail mail, MimeMessage msg, AddressType addressType) throws MailException {
		InternetAddress[] addressArray = null;
		// Each case fetches the addresses of one header; a null array means the header is absent.
		switch (addressType) {
		case SENDER:
			try {
				addressArray = (InternetAddress[]) msg.getFrom();
			} catch (MessagingException ex) {
				this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new MailException("解析郵件寄件者失敗", ex);
			}
			break;
		case RECEIVER:
			try {
				addressArray = (InternetAddress[]) msg.getRecipients(Message.RecipientType.TO);
			} catch (MessagingException ex) {
				this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new MailException("解析郵件收件人失敗", ex);
			}
			break;
		case CC:
			try {
				addressArray = (InternetAddress[]) msg.getRecipients(Message.RecipientType.CC);
			} catch (MessagingException ex) {
				this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new MailException("解析郵件抄送人失敗", ex);
			}
			break;
		case BCC:
			try {
				addressArray = (InternetAddress[]) msg.getRecipients(Message.RecipientType.BCC);
			} catch (MessagingException ex) {
				this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new MailException("解析郵件秘密抄送人失敗", ex);
			}
			break;
		default:
			this.obnotorLogger.error("未知的郵件位址類型資訊");
			throw new MailException("未知的郵件位址類型資訊");
		}
		
		// A missing header gives an empty list rather than null, so doParse can test isEmpty.
		List<MailAddress> addressList = new ArrayList<>();
		if(addressArray != null) {
			for(int i = 0; i < addressArray.length; i++) {
				MailAddress mailAddress = new MailAddress();
				String address = addressArray[i].getAddress();
				String personal = addressArray[i].getPersonal();
				if(address != null) {
					try {
						// MimeUtility.decodeText turns RFC 2047 encoded words into text and leaves
						// plain strings as they are; an unknown charset raises
						// UnsupportedEncodingException.
						mailAddress.setAddress(MimeUtility.decodeText(address));
					} catch (UnsupportedEncodingException ex) {
						this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
						throw new MailException("未知的郵件文件編碼類型", ex);
					}
				}
				if(personal != null) {
					try {
						mailAddress.setPersonName(MimeUtility.decodeText(personal));
					} catch (UnsupportedEncodingException ex) {
						this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
						throw new MailException("未知的郵件文件編碼類型", ex);
					}
				}
				// An entry is added even when both address and personal name are null, so the list
				// length always equals the number of addresses in the header.
				addressList.add(mailAddress);
			}
			return addressList;
		} else {
			return addressList;
		}
	}
	
	/**
	 * 獲取郵件正文，本類中的私有方法，作為遞迴處理的入口，並在每次執行前清空
	 * getMailContentImplement() 所累積的郵件內容以達到順利回傳的結果
	 * @param part 電子郵件物件
	 * @return 電子郵件正文
	 * @throws MailException 
	 */
	private String getMailContent(Part part) throws MailException {		
		if(this.contentText == null) {
			this.contentText = new StringBuilder();
		} else {
			this.contentText.setLength(0);
		}
		this.getMailContentImplement(part);
		return this.contentText.toString();
	}
	
	/**
	 * 獲取郵件正文，本類中的私有方法，是 getMailContent() 的實際處理函式，方便執行遞回調用
	 * @param part 電子郵件物件
	 * @throws MailException 
	 */
	private void getMailContentImplement(Part part) throws MailException {
		String contentType = null;
		try {
			contentType = part.getContentType();
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件內容類型失敗", ex);
		}
		
		// Any content type containing "name", such as a text part with a name parameter, marks the
		// part as a file, so its text is left out of the body. The match is case-sensitive, unlike
		// the one in containAttachment.
		boolean containName = contentType.indexOf("name") >= 0;
		
		try {
			// Plain and HTML parts are appended alike with no separator, so a
			// multipart/alternative message yields both versions joined in part order.
			if(part.isMimeType("text/plain") && !containName) {
				this.contentText.append(part.getContent());
			} else if(part.isMimeType("text/html") && !containName) {
				this.contentText.append(part.getContent());
			} else if(part.isMimeType("multipart/*")) {
				final Multipart multipart = (Multipart) part.getContent();
				int counts = multipart.getCount();
				// Children are visited in order, so the body text follows the order of parts in
				// the message; parts of other types, such as images, add nothing.
				for(int i = 0; i < counts; i++) {
					getMailContentImplement(multipart.getBodyPart(i));
				}
			} else if(part.isMimeType("message/rfc822")) {
				// An embedded message is descended into, so its text joins the outer body.
				getMailContentImplement(((Part) part.getContent()));
			}
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件正文失敗", ex);
		} catch (IOException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件正文時發生IO流異常", ex);
		}
	}
	
	/**
	 * 檢查電子郵件中是否包含附件
	 * @param part 電子郵件物件
	 * @return true 代表包含附件，false 代表不包含附件
	 * @throws MailException 
	 */
	private boolean containAttachment(Part part) throws MailException {
		// Only multipart and message/rfc822 parts can report true; a single-part message always
		// gives false.
		boolean containAttach = false;
		try {
			if(part.isMimeType("multipart/*")) {
				final Multipart multipart = (Multipart) part.getContent();
				for(int i = 0; i < multipart.getCount(); i++) {
					final BodyPart bodyPart = multipart.getBodyPart(i);
					String disposition = bodyPart.getDisposition();
					// Inline parts count as well, so a message with an inline image reports true.
					if(disposition != null && (disposition.equals(Part.ATTACHMENT) || disposition.equals(Part.INLINE))) {
						containAttach = true;
					} else if(bodyPart.isMimeType("multipart/*")) {
						// ORed with the earlier result, so a later nested part without attachments
						// cannot clear a true found before it.
						containAttach = this.containAttachment(bodyPart) || containAttach;
					} else {
						String bodyContentType = bodyPart.getContentType();
						// Case-insensitive match: for example "application/pdf" and "text/plain;
						// name=a.txt" both count.
						if(bodyContentType.toLowerCase().indexOf("application") >= 0 || bodyContentType.toLowerCase().indexOf("name") >= 0) {
							containAttach = true;
						}
					}
				}
			} else if(part.isMimeType("message/rfc822")) {
				containAttach = this.containAttachment((Part) part.getContent());
			}
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件附件狀態失敗", ex);
		} catch (IOException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件附件狀態時發生IO流異常", ex);
		}
		return containAttach;
	}
	
	/**
	 * 檢查電子郵件是否需要回執
	 * @param msg 電子郵件物件
	 * @return true 代表需要回執，false 代表不需要回執
	 * @throws MailException 
	 */
	private boolean needReplySign(MimeMessage msg) throws MailException {
		try {
			// Only the presence of the header matters; its address value is not read.
			if(msg.getHeader("Disposition-Notification-To") != null) {
				return true;
			} else {
				return false;
			}
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("未能正確解析郵件是否需要回執", ex);
		}
	}
	
	/**
	 * 獲取電子郵件的優先等級
	 * @param msg 電子郵件物件
	 * @return 電子郵件優先等級
	 * @throws MailException 
	 */
	private Priority getPriority(MimeMessage msg) throws MailException {
		try {
			if(msg.getHeader("X-Priority") != null) {
				Object headObj = msg.getHeader("X-Priority");
				// getHeader returns every value of the header, and only the first one is used.
				String priorityStr = headObj instanceof String[] ? ((String[]) headObj)[0] : headObj.toString();
				// the header value may carry a description after the number, e.g. "3 (Normal)"
				int priorityValue = Integer.parseInt(priorityStr.trim().split("\\s+")[0]);
				// For example, "X-Priority: 1" gives the value 1, which returns the Priority whose
				// getValue is 1 if one exists.
				for(Priority priority : Priority.values()) {
					if(priority.getValue() == priorityValue) {
						return priority;
					}
				}
			}
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("未能正確解析郵件優先等級", ex);
		} catch (NumberFormatException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
		}
		// This is reached when the header is absent, is not a number, or its number matches no
		// Priority value, so the result is never null.
		return Priority.NORMAL;
	}
	
	/**
	 * 讀取郵件的狀態標識符，並依照標識符來判斷郵件的已讀狀態
	 * @param msg 電子郵件物件
	 * @return true 代表郵件帶有已讀(SEEN)標識，false 代表未帶有
	 * @throws MailException 
	 */
	private boolean isNew(MimeMessage msg) throws MailException {
		boolean isNew = false;
		Flags flags = null;
		
		try {
			flags = msg.getFlags();
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("未能正確解析郵件標志資訊", ex);
		}
		// A null Flags object is treated as an error rather than as having no flags.
		if(flags == null) {
			this.obnotorLogger.error("郵件標志信息為空");
			throw new MailException("郵件標志信息為空");
		}

		Flags.Flag[] flag = flags.getSystemFlags();
		try {
			// The loop stops at the first SEEN match, and user flags are not examined.
			for(int i = 0; i < flag.length; i++) {
				if(flag[i] == Flags.Flag.SEEN) {
					isNew = true;
					break;
				}
			}
		} catch (Exception ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("未能正確解析郵件已讀狀態", ex);
		}
		return isNew;
	}
	
	/**
	 * 獲取電子郵件的附件清單，本類中的私有方法，作為遞迴處理的入口，
	 * 並在每次執行前清空 getAttachmentListImplement() 所累積的清單內容以達到順利回傳的結果
	 * @param part 電子郵件物件
	 * @return 電子郵件的附件清單
	 * @throws MailException 
	 */
	private List<Attachment> getAttachmentList(Mail mail, Part part) throws MailException {
		// A new list on every parse, so each Mail keeps its own attachments. Each Attachment
		// holds an input stream opened from the message part.
		this.attachments = new ArrayList<>();
		this.getAttachmentListImplement(mail, part);
		return this.attachments;
	}
	
	/**
	 * 獲取電子郵件的附件清單，本類中的私有方法，是 getAttachmentList() 的實際處理函式，方便執行遞回調用
	 * @param part 電子郵件物件
	 * @throws MailException 
	 */
	private void getAttachmentListImplement(Mail mail, Part part) throws MailException {		
		try {
			// Only parts with a file name are collected here, and the disposition is never
			// checked. An inline part without a file name therefore makes containAttachment true
			// but does not appear in this list.
			if(part.isMimeType("multipart/*")) {
				final Multipart mp = (Multipart) part.getContent();
				for(int i = 0; i < mp.getCount(); i++) {
					final BodyPart bodyPart = mp.getBodyPart(i);
					// Nested multiparts are walked recursively. A message/rfc822 body part goes to
					// the else branch, so it is listed only if it has a file name and is not
					// descended into.
					if(bodyPart.isMimeType("multipart/*")){
						this.getAttachmentListImplement(mail, bodyPart);
					} else {
						// getInputStream is called once for the null check and again for the
						// stored stream; the decoded file name becomes the attachment name.
						if(bodyPart.getFileName() != null && bodyPart.getInputStream() != null) {
							this.attachments.add(new Attachment(MimeUtility.decodeText(bodyPart.getFileName()), bodyPart.getInputStream()));
						}
					}
				}
			} else if(part.isMimeType("message/rfc822")) {
				this.getAttachmentListImplement(mail, (Part) part.getContent());
			}
		} catch (UnsupportedEncodingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("未知的郵件文件編碼類型", ex);
		} catch (MessagingException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件附件失敗", ex);
		} catch (IOException ex) {
			this.obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("解析郵件附件過程中發生IO流異常", ex);
		}
	}

}
