package obnotor;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * 以字串保存的Java原始碼，供 {@code JavaCompiler} 直接編譯，不需寫出原始檔。
 */
class JavaSourceFromString extends SimpleJavaFileObject {

	/** 原始碼內容 */
	private final String code;

	/**
	 * @param name 類別的完整名稱，如 {@code a.b.Temp}
	 * @param code 類別的原始碼
	 */
	JavaSourceFromString(String name, String code) {
		super(URI.create("string:///" + name.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
		this.code = code;
	}

	@Override
	public CharSequence getCharContent(boolean ignoreEncodingErrors) {
		return code;
	}

}//end {@code JavaSourceFromString}
