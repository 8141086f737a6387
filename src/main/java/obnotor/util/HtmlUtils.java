package obnotor.util;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.file.FileOperator;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;
import obnotor.web.log4j.ObnotorLogger;

/**
 * HTML工具類
 */
public class HtmlUtils{

    private static final ObnotorLogger obnotorLogger = Obnotor.getLogger(HtmlUtils.class);

    /**
     * 根據代碼片段解析HTML文檔
     *
     * @param htmlCode 解析的HTML代碼
     * @return HTML文檔
     */
    public static Document getDocumentFromCode(String htmlCode){
        return Jsoup.parse(htmlCode);
    }

    /**
     * 根據代碼片段和基本路徑解析HTML文檔
     *
     * @param htmlCode 解析的HTML代碼
     * @param baseURL HTML文檔的基本路徑
     * @return HTML文檔
     */
    public static Document getDocumentFromCode(String htmlCode, String baseURL){
        return Jsoup.parse(htmlCode, baseURL);
    }

    /**
     * 根據網絡路徑連接解析HTML文檔
     *
     * @param url 連接網絡路徑
     * @return HTML文檔
     */
    public static Document getDocumentFromURL(String url) throws UtilException{
        try {
            // Fetches the page over the network synchronously. Any IOException, including a
            // timeout or an HTTP error status, is wrapped in UtilException with the url in the
            // message.
            return Jsoup.connect(url).get();
        } catch (IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new UtilException(ObnotorException.detailMessage("嘗試連接並獲取HTML文檔失敗", url), ex);
        }
    }

    /**
     * 根據網絡路徑連接解析HTML文檔
     *
     * @param url 連接網絡路徑
     * @return HTML文檔
     */
    public static Document getDocumentFromURL(URL url) throws UtilException{
        return getDocumentFromURL(url.toString());
    }

    /**
     * 根據文件路徑通過解析並還原進行解析以獲得HTML文檔
     *
     * @param file 需要被解析的文件
     * @param charsetName 文件編碼方式
     * @param baseURL 文件的基本URL路徑
     * @throws UtilException 如果文件不存在，或者不能解析成為文件，或者解碼錯誤
     * @return HTML文檔
     */
    public static Document getDocumentFromFile(File file, String charsetName, String baseURL) throws UtilException{
        // Checking up front gives a clearer error for a missing file than the IOException the
        // parser would throw. The check and the read are not atomic, so the catch below still
        // covers a file that disappears in between.
        if(!FileOperator.isExistingFile(file)){
            obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()));
            throw new UtilException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()));
        }
        try {
            return Jsoup.parse(file, charsetName, baseURL);
        } catch (IOException ex) {
            obnotorLogger.error(ex.getLocalizedMessage(), ex);
            throw new UtilException(ObnotorException.detailMessage("嘗試解析並獲取HTML文檔失敗", file.getAbsolutePath(), charsetName, baseURL), ex);
        }
    }

    /**
     * 根據文件路徑通過解析並還原進行解析以獲得HTML文檔
     *
     * @param file 需要被解析的文件
     * @param charsetName 文件編碼方式
     * @throws UtilException 如果文件不存在，或者不能解析成為文件，或者解碼錯誤
     * @return HTML文檔
     */
    public static Document getDocumentFromFile(File file, String charsetName) throws UtilException{
        // The file's URI becomes the base URL, so relative links in the document resolve
        // against the file system location.
        return getDocumentFromFile(file, charsetName, file.toURI().toString());
    }

    /**
     * 根據文件路徑通過解析並還原進行解析以獲得HTML文檔
     *
     * @param file 需要被解析的文件
     * @throws UtilException 如果文件不存在，或者不能解析成為文件，或者解碼錯誤
     * @return HTML文檔
     */
    public static Document getDocumentFromFile(File file) throws UtilException{
        // Falls back to the application's current encoding. A file saved in a different charset
        // will decode into garbled text without any error.
        return getDocumentFromFile(file, UtilCharacter.CURRENT_ENCODING);
    }

    /**
     * 根據文件路徑通過解析並還原進行解析，指定基礎路徑，以獲取HTML文檔
     *
     * @param filePath 解析文件的路徑
     * @param charsetName 文件編碼方式
     * @param baseURL 文件的基本URL路徑
     * @throws UtilException 如果文件不存在，或者不能解析成為文件，或者解碼錯誤
     * @return HTML文檔
     */
    public static Document getDocumentFromFile(String filePath, String charsetName, String baseURL) throws UtilException{
        return getDocumentFromFile(new File(filePath), charsetName, baseURL);
    }

    /**
     * 根據文件路徑通過解析並還原進行解析以獲取HTML文檔
     *
     * @param filePath 解析文件的路徑
     * @param charsetName 文件編碼方式
     * @throws UtilException 如果文件不存在，或者不能解析成為文件，或者解碼錯誤
     * @return HTML文檔
     */
    public static Document getDocumentFromFile(String filePath, String charsetName) throws UtilException{
        return getDocumentFromFile(new File(filePath), charsetName);
    }

    /**
     * 根據文件路徑通過解析並還原進行解析以獲取HTML文檔
     *
     * @param filePath 解析文件的路徑
     * @throws UtilException 如果文件不存在，或者不能解析成為文件，或者解碼錯誤
     * @return HTML文檔
     */
    public static Document getDocumentFromFile(String filePath) throws UtilException{
        return getDocumentFromFile(new File(filePath));
    }

    /**
     * 經過HTML頁面元素中查找滿足CSS表達式查詢方式匹配的元素
     *
     * @param element 需要查找的頁面元素
     * @param cssQuery CSS表達式
     * @return 需要獲取的元素列表
     */
    public static Elements selectElement(Element element, String cssQuery){
        return element.select(cssQuery);
    }

    /**
     * 清理指定的HTML並按照指定的白名單元素重新清洗
     *
     * @param bodyHtml 進行處理的HTML代碼片段
     * @param whitelist 按照白名單進行過濾
     * @return 經過處理後的HTML代碼片段
     */
    public static String cleanHTML(String bodyHtml, Whitelist whitelist){
        // Output keeps only the tags and attributes the whitelist allows. Without a base URL,
        // relative links cannot be made absolute, and the whitelist may drop them.
        return Jsoup.clean(bodyHtml, whitelist);
    }

    /**
     * 清理指定的HTML並按照指定的白名單元素及制定的基路徑重新清洗
     *
     * @param bodyHtml 進行處理的HTML代碼片段
     * @param baseURL 處理前的頁面基本URL路徑
     * @param whitelist 按照白名單進行過濾
     * @return 經過處理後的HTML代碼片段
     */
    public static String cleanHTML(String bodyHtml, String baseURL, Whitelist whitelist){
        return Jsoup.clean(bodyHtml, baseURL, whitelist);
    }

}
