package obnotor.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 郵件會話的用戶驗證類別，以用戶名稱與密碼回應郵件會話的驗證請求
 */
public class PasswordAuthenticator extends Authenticator {

	private final String user;

	private final String password;

	/**
	 * 用戶驗證類別建構式
	 * @param user 用戶名稱
	 * @param password 用戶密碼
	 */
	public PasswordAuthenticator(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/* (non-Javadoc)
	 * @see javax.mail.Authenticator#getPasswordAuthentication()
	 */
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(user, password);
	}
}
