/*
 * Sends mail over SMTP and reads the POP3 inbox for an Account, and builds a default Account and
 * Mail from the obnotor config file. getDefaultConfig parses the settings once, caches them in
 * static fields together with a shared instance, and hands out clones. The static send and receive
 * helpers resolve an instance through getInstance, which keeps one ObnotorMail per Account in a
 * shared map. sendMail checks the account and sender, builds a multipart MimeMessage with an HTML
 * body and file attachments, and sends it; receiveMail opens INBOX read-only and turns each
 * message into a Mail through MailParser. Each failure branch logs and rethrows as MailException.
 */
package obnotor.mail;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.security.ObnotorSecurity;
import obnotor.text.property.ParserFactory;
import obnotor.text.property.PropertyParser;
import obnotor.web.log4j.ObnotorLogger;

/**
 * @description Sunnykid核心郵件處理類別
 * 
 */
public class ObnotorMail extends Obnotor implements Serializable {

	/**
	 * Fixed serial version, so serialized ObnotorMail objects stay readable while the class shape
	 * is unchanged.
	 */
	private static final long serialVersionUID = 8062265830049892557L;

	/**
	 * Shared by all instances and by the static methods; each failure branch writes here before it
	 * throws.
	 */
	private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(ObnotorMail.class);

	/**
	 * Filled by getDefaultConfig only after a full parse; callers never get this object itself,
	 * only clones of it.
	 */
	private static Config defaultConfig = null;

	/**
	 * Instance bound to the default account; receiveDefaultMail uses it after getDefaultConfig has
	 * filled it.
	 */
	private static ObnotorMail defaultInstance = null;

	/**
	 * Loads the mail settings under /obnotor-config/mail-config the first time and caches them.
	 * Each call returns a clone, so callers can change the returned Config without touching the
	 * cached one.
	 */
	public static Config getDefaultConfig() throws MailException {
		// Both fields are set only at the end of a full parse, defaultInstance last, so a parse
		// that threw part way leaves the cache empty and the next call parses again.
		if (defaultInstance != null && defaultConfig != null) {
			return (Config) defaultConfig.clone();
		}

		PropertyParser parser = ParserFactory.obnotorConfigParser();
		if (parser == null) {
			obnotorLogger.error("讀取郵件配置文件失敗");
			throw new MailException("讀取郵件配置文件失敗");
		}

		String smtpHost = parser
				.getProperty("/obnotor-config/mail-config/smtphost");
		String pop3Host = parser
				.getProperty("/obnotor-config/mail-config/pop3host");

		// A missing or non-numeric port attribute makes Integer.valueOf throw
		// NumberFormatException, which leaves this method without a MailException wrapper.
		Integer smtpPort = Integer.valueOf(parser.getPropertyMapByPath(
				"/obnotor-config/mail-config/smtphost").getAttribute("port"));
		Integer pop3Port = Integer.valueOf(parser.getPropertyMapByPath(
				"/obnotor-config/mail-config/pop3host").getAttribute("port"));

		String user = parser.getProperty("/obnotor-config/mail-config/user");
		String password = parser
				.getProperty("/obnotor-config/mail-config/password");
		String encryptpassword = parser.getPropertyMapByPath(
				"/obnotor-config/mail-config/password").getAttribute("encrypt");
		// The encrypt attribute is matched without regard to case, so "TRUE" or "Yes" turn
		// decryption on; any other value, or none, keeps the password text as read.
		if ("true".equalsIgnoreCase(encryptpassword)
				|| "yes".equalsIgnoreCase(encryptpassword)) {
			try {
				password = ObnotorSecurity.getInstance().decrypt(password);
			} catch (obnotor.security.SecurityException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new MailException(ObnotorException.detailMessage(
						"試圖解密用戶賬戶密碼失敗", password), ex);
			}
		}

		String characterEncoding = parser
				.getProperty("/obnotor-config/mail-config/characterEncoding");
		String senderName = parser
				.getProperty("/obnotor-config/mail-config/sender/sender-name");
		String sendAddress = parser
				.getProperty("/obnotor-config/mail-config/sender/sender-address");
		String subject = parser
				.getProperty("/obnotor-config/mail-config/subject");
		String content = parser
				.getProperty("/obnotor-config/mail-config/content");
		String replysign = parser
				.getProperty("/obnotor-config/mail-config/replysign");
		String priority = parser
				.getProperty("/obnotor-config/mail-config/priority");

		Account account = new Account(smtpHost, pop3Host, smtpPort, pop3Port,
				user, password);

		Mail mail = new Mail();
		// Falls back to UtilCharacter.CURRENT_ENCODING when the config names no encoding; sendMail
		// later uses this value for both the subject encoding and the body charset.
		mail
				.setCharacterEncoding(characterEncoding == null ? UtilCharacter.CURRENT_ENCODING
						: characterEncoding);
		mail.setSubject(subject);
		mail.setContent(content);
		if ("true".equalsIgnoreCase(replysign)
				|| "yes".equalsIgnoreCase(replysign)) {
			mail.setNeedReplySign(true);
		}

		// The priority is accepted either as the enum name in any case or as the enum's number
		// written as text; for example "high" matches HIGH by name. Any other value, or none,
		// leaves the priority the new Mail already holds.
		if (Mail.Priority.HIGH.toString().equalsIgnoreCase(priority)
				|| String.valueOf(Mail.Priority.HIGH.getValue()).equals(
						priority)) {
			mail.setPriority(Mail.Priority.HIGH);
		} else if (Mail.Priority.NORMAL.toString().equalsIgnoreCase(priority)
				|| String.valueOf(Mail.Priority.NORMAL.getValue()).equals(
						priority)) {
			mail.setPriority(Mail.Priority.NORMAL);
		} else if (Mail.Priority.LOW.toString().equalsIgnoreCase(priority)
				|| String.valueOf(Mail.Priority.LOW.getValue()).equals(priority)) {
			mail.setPriority(Mail.Priority.LOW);
		}

		// Without a sender address no sender is set, so sendMail on this config throws at its
		// sender check unless the caller sets one on the returned clone.
		if (sendAddress != null) {
			mail.setSender(new Mail.MailAddress(sendAddress, senderName));
		}

		// Each of these lists may come back null; the loops below treat null as empty.
		String[] receiverArray = parser
				.getProperties("/obnotor-config/mail-config/receivers/receiver-address");

		String[] ccArray = parser
				.getProperties("/obnotor-config/mail-config/receivers/cc-address");
		String[] bccArray = parser
				.getProperties("/obnotor-config/mail-config/receivers/bcc-address");

		String[] attachmentArray = parser
				.getProperties("/obnotor-config/mail-config/attachments/attachment-file-location");

		// Receivers, CCs and BCCs from the config carry only an address, no person name.
		if (receiverArray != null) {
			for (int i = 0; i < receiverArray.length; i++) {
				mail.addReceiver(new Mail.MailAddress(receiverArray[i]));
			}
		}

		if (ccArray != null) {
			for (int i = 0; i < ccArray.length; i++) {
				mail.addCC(new Mail.MailAddress(ccArray[i]));
			}
		}

		if (bccArray != null) {
			for (int i = 0; i < bccArray.length; i++) {
				mail.addBCC(new Mail.MailAddress(bccArray[i]));
			}
		}

		if (attachmentArray != null) {
			for (int i = 0; i < attachmentArray.length; i++) {
				mail.addAttachment(new Mail.Attachment(attachmentArray[i]));
			}
		}

		defaultConfig = new Config(account, mail);
		// getInstance registers the account in the shared map, so later getInstance calls with an
		// equal Account return this same instance.
		defaultInstance = getInstance(account);

		return (Config) defaultConfig.clone();
	}

	/**
	 * Used only for emptyInstance, which has no account.
	 */
	protected ObnotorMail() {
	}

	protected ObnotorMail(Account account) {
		this.account = account;
	}

	/**
	 * Pairs an Account with a Mail; getDefaultConfig returns clones of one, and the static
	 * sendMail and receiveMail take their account from it.
	 */
	public static class Config extends Obnotor implements Serializable {

		private static final long serialVersionUID = 5933881179296579232L;

		private Account account;

		private Mail mail;

		public Config() {
		}

		public Config(Account account, Mail mail) {
			this.account = account;
			this.mail = mail;
		}

		public Account getAccount() {
			return account;
		}

		public void setAccount(Account account) {
			this.account = account;
		}

		public Mail getMail() {
			return mail;
		}

		public void setMail(Mail mail) {
			this.mail = mail;
		}

	}

	/**
	 * Both sendMail and receiveMail throw MailException while this is null.
	 */
	private Account account;

	/**
	 * Template for the no-argument getInstance; callers get clones, so setting an account on one
	 * leaves the others without it.
	 */
	private static ObnotorMail emptyInstance = new ObnotorMail();

	/**
	 * Lookup relies on Account's equals and hashCode; Hashtable synchronizes each single get and
	 * put.
	 */
	private static Map<Account, ObnotorMail> instanceMap = new Hashtable<Account, ObnotorMail>();

	public static ObnotorMail getInstance() {
		return Obnotor.clone(emptyInstance);
	}

	/**
	 * A null account falls back to a fresh account-less clone; otherwise an Account equal to one
	 * seen before returns the same shared instance, so setAccount on it changes it for every
	 * caller holding it.
	 */
	public static ObnotorMail getInstance(Account account) {
		if (account == null) {
			return getInstance();
		}
		if (instanceMap.containsKey(account)) {
			return instanceMap.get(account);
		}
		ObnotorMail obnotorMail = new ObnotorMail(account);
		instanceMap.put(account, obnotorMail);
		return obnotorMail;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public static List<Mail> receiveDefaultMail() throws MailException {
		// Called only so that defaultInstance is filled; the returned clone is dropped.
		getDefaultConfig();
		return defaultInstance.receiveMail();
	}

	public static List<Mail> receiveMail(Account account) throws MailException {
		return getInstance(account).receiveMail();
	}

	public static List<Mail> receiveMail(Config config) throws MailException {
		return getInstance(config.getAccount()).receiveMail();
	}

	public static void sendMail(Config config) throws MailException {
		getInstance(config.getAccount()).sendMail(config.getMail());
	}

	public static void sendDefaultMail() throws MailException {
		sendMail(getDefaultConfig());
	}

	/**
	 * Checks run in a fixed order: account, SMTP host, user, password, sender address, receiver
	 * list; the first missing item decides the logged message and the exception.
	 */
	public void sendMail(Mail mail) throws MailException {

		if (getAccount() == null) {
			obnotorLogger.error("未能提供正確的郵箱賬戶資訊");
			throw new MailException("未能提供正確的郵箱賬戶資訊");
		}

		if (getAccount().getSmtpHost() == null) {
			obnotorLogger.error("未能找到正確的郵箱SMTP主機資訊");
			throw new MailException("未能找到正確的郵箱SMTP主機資訊");
		}

		if (getAccount().getUser() == null) {
			obnotorLogger.error("未能找到正確的郵件發件用戶名稱資訊");
			throw new MailException("未能找到正確的郵件發件用戶名稱資訊");
		}

		if (getAccount().getPassword() == null) {
			obnotorLogger.error("未能找到正確的郵件發件用戶密碼資訊");
			throw new MailException("未能找到正確的郵件發件用戶密碼資訊");
		}

		// A new Mail starts with an empty sender, so an unset sender has no address.
		if (mail.getSender() == null || mail.getSender().getAddress() == null) {
			obnotorLogger.error("未能找到正確的郵件發件位址資訊");
			throw new MailException("未能找到正確的郵件發件位址資訊");
		}

		// Only null is rejected; an empty receiver list passes and gives an empty TO array below.
		if (mail.getReceivers() == null) {
			obnotorLogger.error("未能找到正確的郵件收件位址資訊");
			throw new MailException("未能找到正確的郵件收件位址資訊");
		}

		// A copy backed by the JVM-wide system properties, so the smtp host, port and auth entries
		// set here stay local to this call.
		Properties props = new Properties(System.getProperties());

		props.put("mail.smtp.host", getAccount().getSmtpHost());
		props.put("mail.transport.protocol", "smtp");
		props.put("mail.smtp.auth", "true");

		if (getAccount().getSmtpPort() != null) {
			props.put("mail.smtp.port", getAccount().getSmtpPort());
		}

		// A Session of its own per call, so this account's properties and credentials are used.
		Session session = Session.getInstance(props,
				new PasswordAuthenticator(getAccount().getUser(),
						getAccount().getPassword()));
		session.setDebug(false);
		Transport transport = null;
		try {
			// Throws only before the try/finally below, so transport is never null when that
			// finally block runs.
			transport = session.getTransport("smtp");
		} catch (NoSuchProviderException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException(ObnotorException.detailMessage(
					"不正確的郵件通訊協議", "smtp"), ex);
		}

		try {
			// This three-argument connect takes the port from mail.smtp.port in the session
			// properties when one was set.
			transport.connect(getAccount().getSmtpHost(), getAccount()
					.getUser(), getAccount().getPassword());
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException(ObnotorException.detailMessage(
					"試圖連接郵件服務器失敗", "smtp", getAccount().getSmtpHost(),
					getAccount().getUser()), ex);
		}

		// The try/finally closes the connected transport whenever building or sending the message
		// throws.
		try {
		MimeMessage msg = new MimeMessage(session);

		InternetAddress sendFrom = null;
		try {
			// With a person name the two-argument constructor encodes the name and may throw
			// UnsupportedEncodingException; without one the address string is parsed and bad
			// syntax throws AddressException.
			sendFrom = mail.getSender().getPersonName() == null ? new InternetAddress(
					mail.getSender().getAddress())
					: new InternetAddress(mail.getSender().getAddress(), mail
							.getSender().getPersonName());
		} catch (UnsupportedEncodingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("未知的郵件文件編碼類型", ex);
		} catch (AddressException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException(ObnotorException.detailMessage(
					"試圖創建郵件地址對象失敗", "FROM"), ex);
		}

		try {
			msg.setFrom(sendFrom);
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("試圖設置發件人地址失敗", ex);
		}

		// TO, CC and BCC arrays are filled from addresses only; a null CC or BCC list gives an
		// empty array, and one bad address aborts the whole send, naming its header.
		int receiversLength = mail.getReceivers() == null ? 0 : mail.getReceivers().size();
		InternetAddress[] sendTo = new InternetAddress[receiversLength];
		for (int i = 0; i < receiversLength; i++) {
			try {
				sendTo[i] = new InternetAddress(mail.getReceivers().get(i)
						.getAddress());
			} catch (AddressException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new MailException(ObnotorException.detailMessage(
						"試圖創建郵件地址對象失敗", "TO"), ex);
			}
		}

		int ccsLength = mail.getCcs() == null ? 0 : mail.getCcs().size();
		InternetAddress[] ccTo = new InternetAddress[ccsLength];
		for (int i = 0; i < ccsLength; i++) {
			try {
				ccTo[i] = new InternetAddress(mail.getCcs()
						.get(i).getAddress());
			} catch (AddressException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new MailException(ObnotorException.detailMessage(
						"試圖創建郵件地址對象失敗", "CC"), ex);
			}
		}

		int bccsLength = mail.getBccs() == null ? 0 : mail.getBccs().size();
		InternetAddress[] bccTo = new InternetAddress[bccsLength];
		for (int i = 0; i < bccsLength; i++) {
			try {
				bccTo[i] = new InternetAddress(mail
						.getBccs().get(i).getAddress());
			} catch (AddressException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new MailException(ObnotorException.detailMessage(
						"試圖創建郵件地址對象失敗", "BCC"), ex);
			}
		}

		try {
			msg.setRecipients(javax.mail.Message.RecipientType.TO, sendTo);
		} catch (MessagingException ex) {
			throw new MailException(ObnotorException.detailMessage(
					"試圖設置收件人地址失敗", "TO"), ex);
		}

		try {
			msg.setRecipients(javax.mail.Message.RecipientType.CC, ccTo);
		} catch (MessagingException ex) {
			throw new MailException(ObnotorException.detailMessage(
					"試圖設置收件人地址失敗", "CC"), ex);
		}

		try {
			msg.setRecipients(javax.mail.Message.RecipientType.BCC, bccTo);
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException(ObnotorException.detailMessage(
					"試圖設置收件人地址失敗", "BCC"), ex);
		}

		if (mail.isNeedReplySign()) {
			try {
				// Receipts go to the sender, encoded as in From.
				msg.setHeader("Disposition-Notification-To", sendFrom.toString());
			} catch (MessagingException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
				throw new MailException("試圖設置郵件回執失敗", ex);
			}
		}

		try {
			// The header value is the digits of the priority's getValue, not its name.
			msg.setHeader("X-Priority", String.valueOf(mail.getPriority()
					.getValue()));
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("試圖設置郵件優先等級失敗", ex);
		}

		try {
			// Non-ASCII subject text is encoded with the mail's character encoding.
			msg.setSubject(mail.getSubject(), mail.getCharacterEncoding());
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("試圖設置郵件主題失敗", ex);
		}

		BodyPart contentPart = new MimeBodyPart();
		try {
			// The body is always sent as HTML; with encoding UTF-8 the type string becomes
			// "text/html;charset=UTF-8".
			contentPart.setContent(mail.getContent(), new StringBuilder()
					.append("text/html;charset=").append(
							mail.getCharacterEncoding()).toString());
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("試圖設置郵件內容類型失敗", ex);
		}

		// The body part goes in first, so attachments follow it in list order.
		Multipart multipart = new MimeMultipart();
		try {
			multipart.addBodyPart(contentPart);
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("試圖添加到郵件正文失敗", ex);
		}

		if (mail.getAttachments() != null) {
			for (Mail.Attachment attachment : mail.getAttachments()) {
				BodyPart attachmentPart = new MimeBodyPart();
				// FileDataSource reads the file only when the message is written for sending, so a
				// missing file shows up as a later failure, not here.
				DataSource source = new FileDataSource(attachment.getFile());
				try {
					attachmentPart.setDataHandler(new DataHandler(source));
				} catch (MessagingException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new MailException("試圖設置郵件附件失敗", ex);
				}
				try {
					// encodeText leaves an ASCII file name unchanged and turns a non-ASCII one
					// into an encoded word using the platform default charset.
					attachmentPart.setFileName(MimeUtility
							.encodeText(attachment.getFileName()));
				} catch (UnsupportedEncodingException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new MailException("未知的郵件文件編碼類型", ex);
				} catch (MessagingException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new MailException("試圖設置郵件附件名稱失敗", ex);
				}
				try {
					multipart.addBodyPart(attachmentPart);
				} catch (MessagingException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
					throw new MailException("試圖添加到郵件正文失敗", ex);
				}
			}
		}

		try {
			msg.setContent(multipart);
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("試圖設置郵件正文失敗", ex);
		}

		try {
			msg.setSentDate(new Date());
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("試圖設置郵件發送日期失敗", ex);
		}

		try {
			// saveChanges fills in derived headers such as Message-ID and the part content types
			// before the message goes out.
			msg.saveChanges();
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("試圖保存郵件對象失敗", ex);
		}

		try {
			// Transport.send is static: it opens its own connection from msg's session and the
			// authenticator given to Session.getInstance, apart from the transport connected
			// above.
			Transport.send(msg);
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("試圖發送郵件對象失敗", ex);
		}

		try {
			// Closing here disconnects, so after a normal send the isConnected check in finally
			// skips a second close.
			transport.close();
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("試圖關閉郵件傳輸端口失敗", ex);
		}
		} finally {
			if (transport.isConnected()) {
				try {
					transport.close();
				} catch (MessagingException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
				}
			}
		}

	}

	/**
	 * Requires the SMTP host as well as the POP3 settings, so an account with only POP3 details is
	 * rejected.
	 */
	public List<Mail> receiveMail() throws MailException {
		List<Mail> mailList = new ArrayList<Mail>();

		if (getAccount() == null) {
			obnotorLogger.error("未能提供正確的郵箱賬戶資訊");
			throw new MailException("未能提供正確的郵箱賬戶資訊");
		}

		if (getAccount().getSmtpHost() == null) {
			obnotorLogger.error("未能找到正確的郵箱SMTP主機資訊");
			throw new MailException("未能找到正確的郵箱SMTP主機資訊");
		}

		if (getAccount().getPop3Host() == null) {
			obnotorLogger.error("未能找到正確的郵箱POP3主機資訊");
			throw new MailException("未能找到正確的郵箱POP3主機資訊");
		}

		if (getAccount().getUser() == null) {
			obnotorLogger.error("未能找到正確的郵件發件用戶名稱資訊");
			throw new MailException("未能找到正確的郵件發件用戶名稱資訊");
		}

		if (getAccount().getPassword() == null) {
			obnotorLogger.error("未能找到正確的郵件發件用戶密碼資訊");
			throw new MailException("未能找到正確的郵件發件用戶密碼資訊");
		}

		Properties props = new Properties();
		props.put("mail.smtp.host", getAccount().getSmtpHost());
		props.put("mail.smtp.auth", "true");
		// Stops the POP3 provider from fetching headers with TOP; it retrieves whole messages with
		// RETR instead.
		props.setProperty("mail.pop3.disabletop", "true");
		// No authenticator; the user and password reach the server through the URLName given to
		// getStore.
		Session session = Session.getInstance(props, null);
		session.setDebug(false);
		// A null POP3 port falls back to Account.DEFAULT_PORT_POP3.
		int pop3Port = getAccount().getPop3Port() != null ? getAccount()
				.getPop3Port() : Account.DEFAULT_PORT_POP3;
		URLName urlName = new URLName("pop3", getAccount().getPop3Host(),
				pop3Port, null, getAccount().getUser(), getAccount()
						.getPassword());

		Store store = null;
		Folder folder = null;
		Message[] msgs = null;

		try {
			store = session.getStore(urlName);
		} catch (NoSuchProviderException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException(ObnotorException.detailMessage(
					"未提供正確連接主機的安全環境", "pop3", getAccount().getPop3Host(),
					String.valueOf(pop3Port), getAccount().getUser()), ex);
		}

		try {
			// A failed connect throws before the try/finally, so no close is attempted on a store
			// that never connected.
			store.connect();
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException(ObnotorException.detailMessage(
					"記錄集連接郵箱主機失敗", "pop3", getAccount().getPop3Host(),
					String.valueOf(pop3Port), getAccount().getUser()), ex);
		}

		try {
		try {
			folder = store.getFolder("INBOX");
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("嘗試從主機中獲取收件箱物件失敗", ex);
		}

		try {
			// Read-only access leaves message flags unchanged, and close(false) in finally
			// expunges nothing.
			folder.open(Folder.READ_ONLY);
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("嘗試從主機中打開收件箱物件失敗", ex);
		}

		try {
			msgs = folder.getMessages();
		} catch (MessagingException ex) {
			obnotorLogger.error(ex.getLocalizedMessage(), ex);
			throw new MailException("嘗試從收件箱中獲取郵件列表失敗", ex);
		}

		// Parsing happens while the folder is still open, because POP3 message content may be
		// fetched only on access and is unavailable once finally closes the folder; messages are
		// cast to MimeMessage and parsed in folder order.
		MailParser parser = new MailParser();
		for (Message msg : msgs) {
			Mail mail = parser.doParse((MimeMessage) msg);
			mailList.add(mail);
		}
		return mailList;
		} finally {
			// folder is still null when getFolder threw and not open when open threw; both skip
			// the folder close but still close the store.
			if (folder != null && folder.isOpen()) {
				try {
					folder.close(false);
				} catch (MessagingException ex) {
					obnotorLogger.error(ex.getLocalizedMessage(), ex);
				}
			}
			try {
				store.close();
			} catch (MessagingException ex) {
				obnotorLogger.error(ex.getLocalizedMessage(), ex);
			}
		}
	}
}
