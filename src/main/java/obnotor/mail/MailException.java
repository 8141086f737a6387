package obnotor.mail;

import obnotor.ObnotorException;

/**
 * <code>MailException</code>类是邮件功能模块 (<code>obnotor.mail</code> 包) 中使用的异常类。
 * <p>
 * 本类继承自 {@link ObnotorException}，并定义了一系列 <code>public static final String</code> 类型的错误
 * 情境描述常量，涵盖配置读取、账户信息、主机连接（SMTP/POP3）、邮件内容构造、附件处理以及邮件发送和解析等
 * 各个环节可能发生的问题。调用者在构造带有消息的异常时，可使用这些预定义的常量作为错误信息。
 * </p>
 * <ul>
 *   <li>以 <code>NULL_</code> 开头的常量：用于指示因关键信息为空或缺失而导致的失败。</li>
 *   <li>以 <code>..._FAILURE_EXCEPTION_INFO</code> 或 <code>..._EXCEPTION_INFO</code> 结尾的常量：
 *       描述了在邮件处理的特定阶段或操作失败的具体原因。</li>
 * </ul>
 */
public class MailException extends ObnotorException {

	/**
	 * Fixed serialization id: instances serialized by one build of this class can be read by
	 * another as long as this value stays the same. Changing it makes previously serialized
	 * MailException objects fail to deserialize with an InvalidClassException, so keep it unless
	 * the serialized form is meant to break.
	 */
	private static final long serialVersionUID = -8254857572354858220L;

	/**
	 * 无邮箱账户信息
	 */
	public static final String NULL_ACCOUNT_EXCEPTION_INFO = "未能提供正確的郵箱賬戶資訊";
	
	/**
	 * 无SMTP主机信息
	 */
	public static final String NULL_SMTP_HOST_EXCEPTION_INFO = "未能找到正確的郵箱SMTP主機資訊";
	
	/**
	 * 无POP3主机信息
	 */
	public static final String NULL_POP3_HOST_EXCEPTION_INFO = "未能找到正確的郵箱POP3主機資訊";
	
	/**
	 * 记录连接服务器工具不存在
	 */
	public static final String NULL_STORE_EXCEPTION_INFO = "連接郵箱主機的記錄集對象爲空";
	
	/**
	 * 连接邮箱主机失败
	 */
	public static final String STORE_CONNECT_TO_SERVER_FAILURE_EXCEPTION_INFO = "記錄集連接郵箱主機失敗";
	
	/**
	 * 账户密码解密失败
	 */
	public static final String DECRYPT_ACCOUNT_PASSWORD_FAILURE_EXCEPTION_INFO = "試圖解密用戶賬戶密碼失敗";
	
	/**
	 * 安全连接失败
	 */
	public static final String NO_SUCH_PROVIDER_FOR_STORE_CONNECT_TO_SERVER_EXCEPTION_INFO = "未提供正確連接主機的安全環境";

	/**
	 * 获取收件箱失败
	 */
	public static final String GET_INBOX_DIRECTORY_FAILURE_EXCEPTION_INFO = "嘗試從主機中獲取收件箱物件失敗";
	
	/**
	 * 打开收件箱失败
	 */
	public static final String OPEN_INBOX_DIRECTORY_FAILURE_EXCEPTION_INFO = "嘗試從主機中打開收件箱物件失敗";
	
	/**
	 * 获取邮件失败
	 */
	public static final String GET_MESSAGE_FROM_INBOX_DIRECTORY_FAILURE_EXCEPTION_INFO = "嘗試從收件箱中獲取郵件列表失敗";
	
	/**
	 * 连接邮箱主机异常
	 */
	public static final String STORE_CONNECT_TO_SERVER_EXCEPTION_INFO = "記錄集連接郵箱主機失敗";
	
	/**
	 * 无发件人信息
	 */
	public static final String NULL_SENDER_EXCEPTION_INFO = "未能找到正確的郵件發件位址資訊";
	
	/**
	 * 无收件人信息
	 */
	public static final String NULL_RECEIVERS_EXCEPTION_INFO = "未能找到正確的郵件收件位址資訊";
	
	/**
	 * 无用户名称信息
	 */
	public static final String NULL_USER_EXCEPTION_INFO = "未能找到正確的郵件發件用戶名稱資訊";
	
	/**
	 * 无密码信息
	 */
	public static final String NULL_PASSWORD_EXCEPTION_INFO = "未能找到正確的郵件發件用戶密碼資訊";
	
	/**
	 * 无eml文件
	 */
	public static final String NULL_EMLFILE_EXCEPTION_INFO = "電子郵件檔為空對象";
	
	/**
	 * 文件不存在
	 */
	public static final String EMLFILE_NOT_FOUND_EXCEPTION_INFO = "未能找到正確的電子郵件檔";
	
	/**
	 * 未知的地址类型
	 */
	public static final String UNKNOWN_ADDRESS_TYPE_EXCEPTION_INFO = "未知的郵件位址類型資訊";
	
	/**
	 * 读取eml文件失败
	 */
	public static final String READ_EMLFILE_EXCEPTION_INFO = "未能正確讀取電子郵件檔資訊";
	
	/**
	 * 关闭输入流失败
	 */
	public static final String CLOSE_INPUTSTREAM_EXCEPTION_INFO = "關閉郵件文件輸入流失敗";
	
	/**
	 * 获取消息对象失败
	 */
	public static final String GET_MESSAGE_OBJECT_EXCEPTION_INFO = "獲取郵件消息物件失敗";
	
	/**
	 * 解析邮件对象失败
	 */
	public static final String PARSE_MAIL_OBJECT_EXCEPTION_INFO = "解析郵件物件失敗";
	
	/**
	 * 未知的邮件文件编码类型
	 */
	public static final String UNSUPPORTED_ENCODING_EXCEPTION_INFO = "未知的郵件文件編碼類型";
	
	/**
	 * 邮件通讯协议不正确
	 */
	public static final String INVALID_PROVIDER_EXCEPTION_INFO = "不正確的郵件通訊協議";
	
	/**
	 * 连接邮件服务器失败
	 */
	public static final String CONNECT_SERVER_EXCEPTION_INFO = "試圖連接郵件服務器失敗";
	
	/**
	 * 创建邮件地址对象失败
	 */
	public static final String CREATE_ADDRESS_OBJECT_EXCEPTION_INFO = "試圖創建郵件地址對象失敗";
	
	/**
	 * 发件地址设置失败
	 */
	public static final String SET_SENDER_ADDRESS_EXCEPTION_INFO = "試圖設置發件人地址失敗";
	
	/**
	 * 收件地址设置失败
	 */
	public static final String SET_RECEIVER_ADDRESS_EXCEPTION_INFO = "試圖設置收件人地址失敗";
	
	/**
	 * 邮件主题设置失败
	 */
	public static final String SET_SUBJECT_FAILURE_EXCEPTION_INFO = "試圖設置郵件主題失敗";
	
	/**
	 * 邮件内容设置失败
	 */
	public static final String SET_CONTENT_FAILURE_EXCEPTION_INFO = "試圖設置郵件正文失敗";
	
	/**
	 * 邮件附件设置失败
	 */
	public static final String SET_ATTACHMENT_FAILURE_EXCEPTION_INFO = "試圖設置郵件附件失敗";
	
	/**
	 * 附件文件名设置失败
	 */
	public static final String SET_ATTACHMENT_FILENAME_FAILURE_EXCEPTION_INFO = "試圖設置郵件附件名稱失敗";
	
	/**
	 * 内容类型设置失败
	 */
	public static final String SET_CONTENT_TYPE_FAILURE_EXCEPTION_INFO = "試圖設置郵件內容類型失敗";
	
	/**
	 * 回执设置失败
	 */
	public static final String SET_REPLY_SIGN_FAILURE_EXCEPTION_INFO = "試圖設置郵件回執失敗";
	
	/**
	 * 优先等级设置失败
	 */
	public static final String SET_PRIORITY_TYPE_FAILURE_EXCEPTION_INFO = "試圖設置郵件優先等級失敗";
	
	/**
	 * 发送日期设置失败
	 */
	public static final String SET_SENT_DATE_FAILURE_EXCEPTION_INFO = "試圖設置郵件發送日期失敗";
	
	/**
	 * 添加到邮件正文失败
	 */
	public static final String ADD_TO_MULTIPART_FAILURE_EXCEPTION_INFO = "試圖添加到郵件正文失敗";
	
	/**
	 * 邮件发送失败
	 */
	public static final String SEND_MAIL_FAILURE_EXCEPTION_INFO = "試圖發送郵件對象失敗";
	
	/**
	 * 保存邮件失败
	 */
	public static final String SAVE_MAIL_FAILURE_EXCEPTION_INFO = "試圖保存郵件對象失敗";
	
	/**
	 * 邮件传输关闭失败
	 */
	public static final String CLOSE_MAIL_TRANSPORT_EXCEPTION_INFO = "試圖關閉郵件傳輸端口失敗";
	
	/**
	 * 邮件标题解析失败
	 */
	public static final String PARSE_MAIL_SUBJECT_EXCEPTION_INFO = "解析郵件標題失敗";
	
	/**
	 * 邮件发送日期解析失败
	 */
	public static final String PARSE_MAIL_SEND_DATE_EXCEPTION_INFO = "解析郵件發送日期失敗";
	
	/**
	 * 邮件内容类型解析失败
	 */
	public static final String PARSE_MAIL_CONTENT_TYPE_EXCEPTION_INFO = "解析郵件內容類型失敗";
	
	/**
	 * 邮件接收日期解析失败
	 */
	public static final String PARSE_MAIL_RECEIVE_DATE_EXCEPTION_INFO = "解析郵件接收日期失敗";
	
	/**
	 * 邮件内容解析失败
	 */
	public static final String PARSE_MAIL_CONTENT_EXCEPTION_INFO = "解析郵件正文失敗";
	
	/**
	 * 邮件内容IO异常
	 */
	public static final String PARSE_MAIL_CONTENT_IO_EXCEPTION_INFO = "解析郵件正文時發生IO流異常";
	
	/**
	 * 邮件发件人解析失败
	 */
	public static final String PARSE_MAIL_SENDER_EXCEPTION_INFO = "解析郵件寄件者失敗";
	
	/**
	 * 邮件收件人解析失败
	 */
	public static final String PARSE_MAIL_RECEIVER_EXCEPTION_INFO = "解析郵件收件人失敗";
	
	/**
	 * 邮件抄送人解析失败
	 */
	public static final String PARSE_MAIL_CC_EXCEPTION_INFO = "解析郵件抄送人失敗";
	
	/**
	 * 邮件密送人解析失败
	 */
	public static final String PARSE_MAIL_BCC_EXCEPTION_INFO = "解析郵件秘密抄送人失敗";
	
	/**
	 * 邮件主体对象解析失败
	 */
	public static final String PARSE_MAIL_CONTENT_OBJECT_EXCEPTION_INFO = "解析郵件主體物件失敗";
	
	/**
	 * 邮件附件解析失败
	 */
	public static final String PARSE_MAIL_ATTACHMENT_EXCEPTION_INFO = "解析郵件附件失敗";
	
	/**
	 * 邮件附件状态解析失败
	 */
	public static final String PARSE_MAIL_ATTACHMENT_STATUS_EXCEPTION_INFO = "解析郵件附件狀態失敗";
	
	/**
	 * 邮件附件状态IO流异常
	 */
	public static final String PARSE_MAIL_ATTACHMENT_STATUS_IO_EXCEPTION_INFO = "解析郵件附件狀態時發生IO流異常";
	
	/**
	 * 邮件附件解析IO异常
	 */
	public static final String PARSE_MAIL_ATTACHMENT_IO_EXCEPTION_INFO = "解析郵件附件過程中發生IO流異常";
	
	/**
	 * 指定地址的附件不存在
	 */
	public static final String ATTACHMENT_FILE_NOT_FOUND_EXCEPTION_INFO = "未能找到的指定的附件文件";
	
	/**
	 * 邮件回执解析失败
	 */
	public static final String PARSE_MAIL_REPLY_SIGN_EXCEPTION_INFO = "未能正確解析郵件是否需要回執";
	
	/**
	 * 邮件优先等级解析失败
	 */
	public static final String PARSE_MAIL_PRIORITY_TYPE_EXCEPTION_INFO = "未能正確解析郵件優先等級";
	
	/**
	 * 邮件标志位解析失败
	 */
	public static final String PARSE_MAIL_FLAG_INFO_EXCEPTION_INFO = "未能正確解析郵件標志資訊";
	
	/**
	 * 邮件已读状态解析失败
	 */
	public static final String PARSE_MAIL_READ_STATUS_EXCEPTION_INFO = "未能正確解析郵件已讀狀態";
	
	/**
	 * 邮件标志位信息为空
	 */
	public static final String NULL_MAIL_FLAG_INFO_EXCEPTION_INFO = "郵件標志信息爲空";
	
	/**
	 * 读取配置文件失败
	 */
	public static final String READ_PROPERTIES_FILE_FAILURE_EXCEPTION_INFO = "讀取郵件配置文件失敗";
	
	/**
	 * 关闭附件文件输入流失败
	 */
	public static final String CLOSE_ATTACHMENT_INPUTSTREAM_EXCEPTION_INFO = "關閉附件文件輸入流失敗";
	
	/**
	 * 关闭附件文件输出流失败
	 */
	public static final String CLOSE_ATTACHMENT_OUTPUTSTREAM_EXCEPTION_INFO = "關閉附件文件輸出流失敗";
	
	/**
	 * 保存附件文件失败
	 */
	public static final String SAVE_ATTACHMENT_FILE_EXCEPTION_INFO = "試圖保存附件文件失敗";
	
	/**
	 * 定位指定的附件文件失败
	 */
	public static final String LOCATION_ATTACHMENT_FILE_FAILURE_EXCEPTION_INFO = "試圖在磁盤中定位附件文件失敗";
	
	/**
	 * 创建附件文件夹失败
	 */
	public static final String MAKE_ATTACHMENT_DIRECTORY_FAILURE_EXCEPTION_INFO = "試圖在磁盤中創建附件文件夾失敗";

	/**
	 * Constructs a MailException with no detail message.
	 */
	public MailException() {
		// Produces an exception with a null detail message and no cause, so callers catching it
		// learn only the type; prefer a message-bearing constructor when the failing stage is
		// known.
		super();
	}

	/**
	 * Constructs a MailException with the specified detail message.
	 *
	 * @param message the detail message
	 */
	public MailException(String message) {
		// Intended to receive one of the public static final String constants declared above,
		// keeping error text consistent across the mail package. The message is passed straight to
		// ObnotorException; a null message is accepted and simply yields a null detail message.
		super(message);
	}

	/**
	 * Constructs a MailException with the specified cause.
	 *
	 * @param cause the cause
	 */
	public MailException(Throwable cause) {
		// Wraps a cause without a message constant. By standard Throwable behaviour the detail
		// message then becomes the cause's toString(), or stays null when the cause is null, so
		// the stage-specific text defined in this class is lost.
		super(cause);
	}

	/**
	 * Constructs a MailException with the specified detail message
	 * and cause.
	 *
	 * @param message the detail message
	 * @param cause the cause
	 */
	public MailException(String message, Throwable cause) {
		// Preferred form when wrapping a mail or IO failure: pass one of the message constants
		// above together with the caught exception, so the stack trace keeps the underlying cause
		// while the message states which stage of reading, connecting, building, sending or
		// parsing failed. Note that STORE_CONNECT_TO_SERVER_EXCEPTION_INFO and
		// STORE_CONNECT_TO_SERVER_FAILURE_EXCEPTION_INFO hold identical text, so a caller cannot
		// tell the two apart by message alone; compare by constant reference if the distinction
		// matters.
		super(message, cause);
	}
}
