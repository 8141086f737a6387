package obnotor.web.http;

import java.io.Serializable;

import obnotor.Obnotor;

/**
 * HTTP請求參數(名稱與值)
 */
public class Parameter extends Obnotor implements Serializable {

	private static final long serialVersionUID = 6021749354261870443L;

	/** 參數名稱 */
	private String name;
	/** 參數值 */
	private Object value;

	/**
	 * 建構式
	 * 
	 * @param name 參數名稱
	 * @param value 參數值
	 */
	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * 取得參數名稱
	 * 
	 * @return 參數名稱
	 */
	public String getName() {
		return name;
	}

	/**
	 * 取得參數值
	 * 
	 * @return 參數值
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * 以 name=value 形式表示參數
	 */
	@Override
	public String toString() {
		return name + "=" + value;
	}
}
