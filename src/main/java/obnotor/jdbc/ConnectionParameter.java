/*
 * Mutable holder for the settings needed to open a JDBC connection: driver class, URL, user name
 * and password, plus a flag telling whether the stored password is encrypted. It performs no
 * checks and opens no connection itself.
 */
package obnotor.jdbc;

import java.io.Serializable;

import obnotor.Obnotor;

/**
 * @ClassName:	 ConnectionParameter
 * JDBC連接參數：驅動類名、連接位址、用戶名、密碼及密碼是否已加密。
 */
public class ConnectionParameter extends Obnotor implements Serializable {

	private static final long serialVersionUID = -8140612405632071466L;

	//驅動類名
	private String driver;
	//連接位址
	private String url;
	//用戶名
	private String userName;
	//密碼
	private String password;
	//密碼是否經ObnotorSecurity加密
	private boolean passwordEncrypt;

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * getPassword returns the stored text unchanged either way; this flag is the only record of
	 * whether that text is encrypted.
	 */
	public boolean isPasswordEncrypt() {
		return passwordEncrypt;
	}

	public void setPasswordEncrypt(boolean passwordEncrypt) {
		this.passwordEncrypt = passwordEncrypt;
	}

}
