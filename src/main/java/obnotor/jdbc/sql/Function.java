/*
 * Wraps a SQL function expression so it can be written into a statement unchanged; two instances
 * are equal when their expression strings are equal.
 */
package obnotor.jdbc.sql;

import java.io.Serializable;

import obnotor.Obnotor;

/**
 * SQL函數。作為條件值時原樣寫入SQL語句（外加括號），例如 {@code new Function("now()")} 與 LESS 比較得到
 * {@code created < (now())}。
 */
public class Function extends Obnotor implements Serializable {

	private static final long serialVersionUID = -6460523839117001428L;

	// 函數表達式，例如 now()、upper('a')
	private String functionExpression;

	/**
	 * 構造函數
	 * @param functionExpression 函數表達式，例如 now()
	 */
	public Function(String functionExpression) {
		this.functionExpression = functionExpression;
	}

	@Override
	public String toString() {
		// String.valueOf turns a null expression into the text "null" instead of throwing.
		return String.valueOf(functionExpression);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Function)) {
			return false;
		}
		return Obnotor.assertEqual(functionExpression, ((Function) obj).functionExpression);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal expressions give equal hashes, and null gives 0.
		return functionExpression == null ? 0 : functionExpression.hashCode();
	}

}
