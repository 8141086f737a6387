/*
 * Holds the key-generation strategy of a primary key as a serializable bean starting at NONE;
 * equality compares only that strategy by identity, so two keys holding the same enum constant are
 * equal.
 */
package obnotor.jdbc.key;

import java.io.Serializable;

import obnotor.Obnotor;

/**
 * 主鍵標註解析
 * 
 *
 */
public class PrimaryKey extends Obnotor implements Serializable {

	private static final long serialVersionUID = -7934797220617906559L;

	/**
	 *         主鍵生成器
	 */
	private PK_Generator pkGenerator = PK_Generator.NONE;

	public PrimaryKey() {
		super();
	}

	public PrimaryKey(PK_Generator pkGenerator) {
		super();
		this.pkGenerator = pkGenerator;
	}

	public PK_Generator getPkGenerator() {
		return pkGenerator;
	}

	public void setPkGenerator(PK_Generator pkGenerator) {
		this.pkGenerator = pkGenerator;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PrimaryKey) {
			if (this.getPkGenerator() == ((PrimaryKey) obj).getPkGenerator()) {
				return true;
			}
			return false;
		}
		return false;
	}
}
