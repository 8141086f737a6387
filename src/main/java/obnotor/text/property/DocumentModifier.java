package obnotor.text.property;

import org.dom4j.Document;

/**
 * 此介面用來提供業務邏輯層次修改XML配置檔案的方法。
 * <p>對於修改XML配置檔案的操作，可以通過呼叫ParserFactory.getWriterInstance(String)或
 * ParserFactory.getWriterInstance(File)方法，返回PropertyWriter介面
 * 實現類，然後通過呼叫該介面的updatePropertyFile(DocumentModifier)方法，
 * 由底層自行完成配置檔案的修改，並將修改後的檔案物件返回。</p>
 * <p>doModify方法接收原有的Document物件，並返回修改後的Document物件。</p>
 * @see ParserFactory#getWriterInstance(String)
 * @see ParserFactory#getWriterInstance(File)
 * @see PropertyWriter#updatePropertyFile(DocumentModifier)
 */
public interface DocumentModifier {
	/**
	 * Receives the parsed document and must return the document to be written. Returning the same
	 * instance after changing it in place is allowed.
	 */
	public Document doModify(Document oldDocument);
}
