/*
 * Mail account holding SMTP and POP3 hosts and ports together with the user name and password, set
 * once in the constructor with no setters afterwards. Equality and hashing compare all six fields,
 * including the password, with null-safe checks.
 */
package obnotor.mail;

import java.io.Serializable;
import java.util.Objects;

import obnotor.Obnotor;

/**
 * 郵箱賬戶類別，保存SMTP/POP3主機、端口以及用戶名稱與密碼
 */
public class Account extends Obnotor implements Serializable {

	private static final long serialVersionUID = -3306385587960921473L;

	/**
	 * POP3預設端口
	 */
	public static final int DEFAULT_PORT_POP3 = 110;

	private String smtpHost;

	private String pop3Host;

	private Integer smtpPort;

	private Integer pop3Port;

	private String user;

	private String password;

	/**
	 * 郵箱賬戶類別建構式
	 * @param smtpHost SMTP主機
	 * @param pop3Host POP3主機
	 * @param smtpPort SMTP端口，null時使用預設端口
	 * @param pop3Port POP3端口，null時使用預設端口
	 * @param user 用戶名稱
	 * @param password 用戶密碼
	 */
	public Account(String smtpHost, String pop3Host, Integer smtpPort,
			Integer pop3Port, String user, String password) {
		this.smtpHost = smtpHost;
		this.pop3Host = pop3Host;
		this.smtpPort = smtpPort;
		this.pop3Port = pop3Port;
		this.user = user;
		this.password = password;
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public String getPop3Host() {
		return pop3Host;
	}

	public Integer getSmtpPort() {
		return smtpPort;
	}

	public Integer getPop3Port() {
		return pop3Port;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Account)) {
			return false;
		}
		Account other = (Account) obj;
		// Accounts that differ only in password are unequal, and a null field matches only null in
		// the other account.
		return Objects.equals(smtpHost, other.smtpHost)
				&& Objects.equals(pop3Host, other.pop3Host)
				&& Objects.equals(smtpPort, other.smtpPort)
				&& Objects.equals(pop3Port, other.pop3Port)
				&& Objects.equals(user, other.user)
				&& Objects.equals(password, other.password);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Objects.hash over the same six fields keeps the hash consistent with equals, so accounts
		// work as keys in hash-based collections.
		return Objects.hash(smtpHost, pop3Host, smtpPort, pop3Port, user,
				password);
	}
}
