/*
 * Sends HTTP requests to one stored URL through Apache Commons HttpClient and turns each reply
 * into a Response. The constructor or connect() sets the URL, and setEncoding() sets the charset;
 * when no charset is set, UtilCharacter.CURRENT_ENCODING is used. Each request path checks the URL
 * with isLegalURL(), builds a fresh library client and method, applies the charset, executes the
 * method, and passes it to packResponse() before a finally block releases the connection. upload()
 * sends files and parameters as multipart data, get() puts parameters in the query string, post()
 * sends them as a form body, and postXML() and postProperties() turn a file into a body or into
 * post() parameters. Library failures are logged and rethrown as this package's HttpException.
 */
package obnotor.web.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import obnotor.Obnotor;
import obnotor.ObnotorException;
import obnotor.character.UtilCharacter;
import obnotor.file.FileOperator;
import obnotor.text.ObnotorRegExp;
import obnotor.text.property.ParserFactory;
import obnotor.text.property.PropertyMap;
import obnotor.text.property.PropertyParser;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

/**
 * HTTP客戶端
 */
public class HttpClient extends Obnotor implements Serializable{

	private static final long serialVersionUID = -2188170127481424587L;
	
	/**
	 * Shared by every request method; get() appends its query parameters to a copy, so this value
	 * stays as it was set.
	 */
	private String url;
	/**
	 * Charset name used for request bodies, headers and response decoding; null means
	 * UtilCharacter.CURRENT_ENCODING, and a non-null value also overrides any charset the server
	 * declares when packResponse() decodes the body.
	 */
	private String encoding;
	
	/**
	 * 建構式
	 */
	public HttpClient(){}
	
	/**
	 * 建構式
	 * 
	 * @param url
	 */
	public HttpClient(String url){
		this.url = url;
	}
	
	/**
	 * 取得URL地址
	 * 
	 * @return URL地址
	 */
	public String getUrl() {
		return url;
	}
	
	/**
	 * 連接伺服器
	 * 
	 * @param url URL地址
	 */
	public void connect(String url) {
		// Only stores the address; nothing is sent until a request method runs, and every later
		// request uses this value.
		this.url = url;
	}
	
	/**
	 * 取得編碼
	 * 
	 * @return 編碼
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * 設定編碼
	 * 
	 * @param encoding 編碼
	 */
	public void setEncoding(String encoding) {
		// Read when each request is built, and by ObnotorPostMethod when the library asks for the
		// request charset, so a change applies to the next request from this client.
		this.encoding = encoding;
	}
		
	/**
	 * 檢查內部變數url是否為合法URL網址，為空則拋出例外
	 * 
	 * @return true: 合法; false: 非法
	 * @throws HttpException
	 */
	public boolean isLegalURL() throws HttpException{
		//檢查URL物件非空
		if(isNull(url)){
			// A missing URL raises an exception instead of returning false; the callers' own
			// branch for an illegal URL only covers addresses that fail the pattern.
			obnotorLogger.error(HttpException.NULL_URL_EXCEPTION_INFO);
			throw new HttpException(HttpException.NULL_URL_EXCEPTION_INFO);
		}
		// Validity is decided by ObnotorRegExp.matches against the pattern from
		// ObnotorRegExp.getUrlRegexp().
		return ObnotorRegExp.matches(url, ObnotorRegExp.getUrlRegexp());		
	}	
		
	/**
	 * 上傳檔案
	 * 
	 * @param files 欲上傳的檔案陣列
	 * @param params 傳遞至Web伺服器的參數
	 * @return 回應物件
	 * @throws HttpException 網路通訊的例外
	 * 
	 * 處理多檔案上傳流程
	 * 1. 建立JavaWeb客戶端http聯機物件
	 * 2. 建立Post聯機方法
	 * 3. 建立所有傳遞至Servlet的資料檔案的檔案部分(FilePart)，並放入Part陣列中
	 * 4. Content-type屬性("multipart/form-data; boundary=" + 分隔字串)由多部分內容聯機實體物件提供
	 * 5. 設定POST聯機方法的內容編碼
	 * 6. 將傳遞至Servlet的參數加入到字串部分(StringPart)
	 * 7. 建立多部分內容聯機實體物件並設置參數 
	 * 8. 執行POST聯機方法
	 */
	public Response upload(File [] files, Parameter ...params) throws HttpException{
		//檢查URL狀態
		if(!this.isLegalURL()){
			// The same check opens get(), post() and postXML(), so no library client is created
			// for a rejected address.
			obnotorLogger.error(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", this.getUrl()));
			throw new HttpException(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", this.getUrl()));
		}
		
		// 1. 建立JavaWeb客戶端http聯機物件
		org.apache.commons.httpclient.HttpClient client = 
			new org.apache.commons.httpclient.HttpClient();
				
		// 2. 建立Post聯機方法
		PostMethod postMethod = new ObnotorPostMethod(url);
				
		// 3. 建立所有傳遞至Servlet的資料檔案的檔案部分(FilePart)，並放入Part陣列中
		FilePart filePart = null;
		// One slot per file and one per parameter, so partLen ends at parts.length; two files and
		// one parameter give three parts, the files first in array order and then the parameter.
		Part parts[] = new Part[files.length + params.length];
		int partLen = 0;
		// This charset names every file part and string part and also becomes the method's content
		// charset below.
		String charset = (encoding==null) ? UtilCharacter.CURRENT_ENCODING : encoding;
		for(File file : files){
			try {
				//設定FilePart物件的檔名為file.getName()
				filePart = new FilePart(file.getName(), file, null, charset);
			} catch (FileNotFoundException e) {
				obnotorLogger.error(e.getLocalizedMessage(), e);
				// The library exception is kept as the cause, and the message carries the absolute
				// path of the file that failed.
				throw new HttpException(ObnotorException.detailMessage("沒有找到相關文件", file.getAbsolutePath()), e);
			}
			parts[partLen++] = filePart;
		}
		
		// 5. 設定POST聯機方法的內容編碼
		postMethod.getParams().setContentCharset(charset);
		
		// 6. 將傳遞至Servlet的參數加入到字串部分(StringPart)
		for(Parameter param : params){
			Object obj = param.getValue();			
			// A null parameter value is sent as an empty value rather than the text "null"; a
			// StringPart refuses null.
			parts[partLen++] = new StringPart(param.getName(), 
					isNull(obj) ? "" : obj.toString(), charset);
		}
						
		// 7. 建立多部分內容聯機實體物件並設置參數 
		MultipartRequestEntity mrp = new MultipartRequestEntity(parts, postMethod.getParams());

		// The entity was built from postMethod.getParams(), so the content charset had to be set
		// before it was created.
		postMethod.setRequestEntity(mrp);
		
		// 8. 執行POST聯機方法
		Response response = null;
		try {
			int statusCode = client.executeMethod(postMethod);
			// Any status other than 200 is only logged; the reply is still packed and returned, so
			// callers must read the status code from the Response.
			if(statusCode != 200){
				obnotorLogger.error(ObnotorException.detailMessage(HttpException.INVOKE_POST_METHOD_FAILURE_EXCEPTION_INFO, this.getUrl()));
			}
						
			//封裝回應
			response = packResponse(postMethod);
			
		} catch (org.apache.commons.httpclient.HttpException e) {
			// The library's HttpException is a subclass of IOException, so this clause must come
			// before the IOException clause; in the other order it would not compile.
			obnotorLogger.error(e.getLocalizedMessage(), e);
			throw new HttpException(ObnotorException.detailMessage(HttpException.HTTP_EXCEPTION_INFO, this.getUrl()), e);
		} catch (IOException e){
			obnotorLogger.error(e.getLocalizedMessage(), e);
			throw new HttpException(ObnotorException.detailMessage(HttpException.IO_EXCEPTION_INFO, this.getUrl()), e);
		} finally {
			//釋放連接
			postMethod.releaseConnection();
		}
		// packResponse() has already copied the body into memory, so the returned Response stays
		// usable after the connection is released.
		return response;
	}	
	
	/**
	 * HTTP的GET方法
	 * 
	 * @param params 傳遞至Web伺服器的參數
	 * @return 回應物件
	 * @throws HttpException 網路通訊的例外
	 */
	public Response get(Parameter ...params) throws HttpException{
		
		//檢查URL狀態
		if(!this.isLegalURL()){
			obnotorLogger.error(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", this.getUrl()));
			throw new HttpException(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", this.getUrl()));
		}
		
		//將參數附加至欲通訊的URL
		String address = url;
		// With no parameters the stored URL is sent unchanged.
		if(params.length > 0){
			//取得網址通訊字串
			StringBuilder addr = new StringBuilder(url);
			//已有問號則以&接續參數
			if(addr.indexOf("?") >= 0){
				addr.append('&');
			//尚無問號則以?開始參數
			}else{
				addr.append('?');				
			}
			for(Parameter param : params){
				addr.append(param);
				addr.append('&');
			}
			//刪除最後一個字元
			addr.deleteCharAt(addr.length() - 1);
			address = addr.toString();
		}
		
		org.apache.commons.httpclient.HttpClient client = 
			new org.apache.commons.httpclient.HttpClient();
		
		// The address with its query string goes to the library, while log messages below still
		// show the bare URL from getUrl().
		GetMethod getMethod = new GetMethod(address);
		
		// 重試處理
		getMethod.getParams().setParameter("http.method.retry-handler",
				new DefaultHttpMethodRetryHandler());
		
        String charset = (encoding==null) ? UtilCharacter.CURRENT_ENCODING : encoding;
		getMethod.getParams().setContentCharset(charset);
		// A Content-type header is sent even on this GET, naming the same charset as the method's
		// content charset.
		String contentType = "text/xml; charset=" + charset;
		getMethod.setRequestHeader("Content-type", contentType);
		
		try {
			int statusCode = client.executeMethod(getMethod);
			// As in upload(), a status other than 200 is only logged, and the reply is still
			// packed and returned.
			if (statusCode != 200) {
				obnotorLogger.error(ObnotorException.detailMessage(HttpException.INVOKE_GET_METHOD_FAILURE_EXCEPTION_INFO, this.getUrl()));
			}
			
			//封裝回應
			return packResponse(getMethod);

		} catch (org.apache.commons.httpclient.HttpException e) {
			obnotorLogger.error(e.getLocalizedMessage(), e);
			throw new HttpException(ObnotorException.detailMessage(HttpException.HTTP_EXCEPTION_INFO, this.getUrl()), e);
		} catch (IOException e){
			obnotorLogger.error(e.getLocalizedMessage(), e);
			throw new HttpException(ObnotorException.detailMessage(HttpException.IO_EXCEPTION_INFO, this.getUrl()), e);
		} finally {
			//釋放連接
			getMethod.releaseConnection();
		}
	}
			
	/**
	 * HTTP的POST方法
	 * 
	 * @param params 傳遞至Web伺服器的參數
	 * @return 回應物件
	 * @throws HttpException 網路通訊的例外
	 */	
	public Response post(Parameter ...params) throws HttpException{
		
		//檢查URL狀態
		if(!this.isLegalURL()){
			obnotorLogger.error(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", this.getUrl()));
			throw new HttpException(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", this.getUrl()));
		}
		
		// 1. 建立JavaWeb客戶端http聯機物件
		org.apache.commons.httpclient.HttpClient client = 
			new org.apache.commons.httpclient.HttpClient();
				
		//2. 建立Post聯機方法
		PostMethod postMethod = new ObnotorPostMethod(url);
		
		//設定HTTP Headers中的接收的資料型態
		postMethod.setRequestHeader("accept", "*/*");
		
		// 5. 設定POST聯機方法的內容編碼		
		String charset = (encoding==null) ? UtilCharacter.CURRENT_ENCODING : encoding;
		// ObnotorPostMethod reports this same charset as the request charset, so the form body
		// follows the client's encoding as well.
		postMethod.getParams().setContentCharset(charset);
		
		//6. 將參數放入NameValuePair物件作為POST的請求主體
		if (params.length > 0){			
			// Reached only with at least one parameter; with none, the POST goes out without a
			// form body.
			int i = 0;
			NameValuePair nvp [] = new NameValuePair[params.length];				
			for(Parameter param : params){				
				Object obj = param.getValue();
				// Unlike upload(), a null value stays null here instead of becoming an empty
				// string.
				nvp[i++] = new NameValuePair(param.getName(), isNull(obj) ? null : obj.toString());				
			}
			// The pairs keep the order of the arguments.
			postMethod.setRequestBody(nvp);
		}
				
		// 重試處理
		postMethod.getParams().setParameter("http.method.retry-handler",
				new DefaultHttpMethodRetryHandler());
		
		try {
			int statusCode = client.executeMethod(postMethod);
						
			String uri = null;
			if (statusCode == 200) {
				uri = this.getUrl();
			}
			
			// 301或者302
			if (statusCode == 301
					|| statusCode == 302) {
				
				// 從header中取得位置
				Header locationHeader = postMethod.getResponseHeader("location");
				// A 301 or 302 reply without a Location header is thrown as an error instead of
				// being packed.
				if (locationHeader == null) {
					obnotorLogger.error(ObnotorException.detailMessage(HttpException.NULL_LOCATION_HEADER_EXCEPTION_INFO, this.getUrl()));
					throw new HttpException(ObnotorException.detailMessage(HttpException.NULL_LOCATION_HEADER_EXCEPTION_INFO, this.getUrl()));
				}
				uri = locationHeader.getValue();
				// The new location is only logged; no second request is sent, and the returned
				// Response describes the original reply.
				obnotorLogger.info("The page was redirected to: " + uri);
			}
						
			//封裝回應
			return packResponse(postMethod);
			
		} catch (org.apache.commons.httpclient.HttpException e) {
			obnotorLogger.error(e.getLocalizedMessage(), e);
			throw new HttpException(ObnotorException.detailMessage(HttpException.HTTP_EXCEPTION_INFO, this.getUrl()), e);
		} catch (IOException e){
			obnotorLogger.error(e.getLocalizedMessage(), e);
			throw new HttpException(ObnotorException.detailMessage(HttpException.IO_EXCEPTION_INFO, this.getUrl()), e);
		} finally {
			// 釋放連接
			postMethod.releaseConnection();
		}
	}	
			
	/**
	 * 以XML物件形態進行通訊
	 * 
	 * @param xmlFile xml物件
	 * @return 回應物件
	 * @throws HttpException
	 */
	public Response postXML(File xmlFile) throws HttpException{

		//檢查URL狀態
		if(!this.isLegalURL()){
			obnotorLogger.error(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", this.getUrl()));
			throw new HttpException(ObnotorException.detailMessage("錯誤定義的URL地址不被程式所支持", this.getUrl()));
		}
		
		//檢查指定XML實體正確性
		if(!FileOperator.isExistingFile(xmlFile)){
			// Checked before any client is built; when FileOperator.isExistingFile rejects the
			// file, the error names its absolute path.
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", xmlFile.getAbsolutePath()));
			throw new HttpException(ObnotorException.detailMessage("沒有找到相關文件", xmlFile.getAbsolutePath()));
		}
		
		org.apache.commons.httpclient.HttpClient client = 
			new org.apache.commons.httpclient.HttpClient();
				
		PostMethod postMethod = new ObnotorPostMethod(url);		
		//設定HTTP Headers中的接收的資料型態
		postMethod.setRequestHeader("accept", "*/*");		
		
		// 重試處理
		postMethod.getParams().setParameter("http.method.retry-handler",
				new DefaultHttpMethodRetryHandler());

		String charset = (encoding==null) ? UtilCharacter.CURRENT_ENCODING : encoding;
		String contentType = "text/xml; charset=" + charset;
		// The content type is fixed to text/xml with the client's charset, but the file bytes are
		// sent as they are, without conversion to that charset.
		postMethod.setRequestHeader("Content-type", contentType);
		postMethod.getParams().setContentCharset(charset);
		
		// The stream handed to the request entity is closed when the exchange ends.
		try (InputStream is = new FileInputStream(xmlFile)) {
			// The file length gives the entity a known size, so the library does not need to
			// measure the stream.
			postMethod.setRequestEntity(new InputStreamRequestEntity(is, xmlFile.length()));			
			// The library reads the stream during executeMethod, and packResponse() runs before
			// the try block closes it.
			int statusCode = client.executeMethod(postMethod);
			
			String uri = null;
			if (statusCode == 200) {
				uri = this.getUrl();
			}
			
			// 301或者302
			if (statusCode == 301
					|| statusCode == 302) {
				
				// 從header中取得位置
				Header locationHeader = postMethod.getResponseHeader("location");
				if (locationHeader == null) {
					// Unlike post(), this message does not include the URL.
					obnotorLogger.error(HttpException.NULL_LOCATION_HEADER_EXCEPTION_INFO);
					throw new HttpException(HttpException.NULL_LOCATION_HEADER_EXCEPTION_INFO);
				}
				uri = locationHeader.getValue();
				obnotorLogger.info("The page was redirected to: " + uri);
			}
						
			//封裝回應
			return packResponse(postMethod);
			
		} catch (org.apache.commons.httpclient.HttpException e) {
			obnotorLogger.error(e.getLocalizedMessage(), e);
			throw new HttpException(ObnotorException.detailMessage(HttpException.HTTP_EXCEPTION_INFO, this.getUrl()), e);
		} catch (IOException e){
			obnotorLogger.error(e.getLocalizedMessage(), e);
			throw new HttpException(ObnotorException.detailMessage(HttpException.IO_EXCEPTION_INFO, this.getUrl()), e);
		} finally {
			// 釋放連接
			postMethod.releaseConnection();
		}
	}
	
	/**
	 * 以XML文件檔案路徑形態進行通訊
	 * 
	 * @param xmlFilePath XML文件檔案路徑
	 * @return 回應物件
	 * @throws HttpException
	 */
	public Response postXML(String xmlFilePath) throws HttpException{
		// A relative path is resolved against the working directory, as with any java.io.File.
		return postXML(new File(xmlFilePath));
	}
	
	/**
	 * 以屬性檔物件形態上傳至URL伺服器
	 * 
	 * @param propertiesFile 屬性檔案物件
	 * @return 回應物件
	 * @throws HttpException
	 */
	public Response postProperties(File propertiesFile) throws HttpException{
		
		// Only the file is checked here; the URL check happens later, inside post().
		if(!FileOperator.isExistingFile(propertiesFile)){
			obnotorLogger.error(ObnotorException.detailMessage("沒有找到相關文件", propertiesFile.getAbsolutePath()));
			throw new HttpException(ObnotorException.detailMessage("沒有找到相關文件", propertiesFile.getAbsolutePath()));
		}
		
		PropertyParser parser = ParserFactory.getParserInstance(propertiesFile);
		// Only the properties under the root path "/" are sent.
		PropertyMap<?> propertyMap = parser.getPropertyMapByPath("/");
		Parameter [] params = new Parameter[propertyMap.size()];
		for(int i=0; i < propertyMap.size(); i++)
		{
			// Entries are fetched by index from 0 to size()-1 and cast to String keys and values,
			// so the parameter order follows the map's index order.
			Map.Entry<String, String> entry = (Map.Entry<String, String>)propertyMap.getPropertyElement(i);
			params[i] = new Parameter(entry.getKey(), entry.getValue());
		}
		
		return post(params);
	}
	
	/**
	 * 以屬性檔物件形態上傳至URL伺服器
	 * 
	 * @param propertiesFilePath 屬性檔檔案路徑
	 * @return 回應物件
	 * @throws HttpException
	 */
	public Response postProperties(String propertiesFilePath) throws HttpException{
		return postProperties(new File(propertiesFilePath));
	}	
		
	/**
	 * 封裝回應
	 * 
	 * @param method 繼承HttpMethodBase的聯機方法
	 * @return 回應物件
	 * @throws HttpException
	 */
	@SuppressWarnings("unchecked")
	private Response packResponse(HttpMethodBase method) throws HttpException{
		// Copies the method's status, headers and request details into a new Response, then reads
		// the whole body into memory as bytes and as a decoded string, so the reply can still be
		// used after the caller releases the connection.
		Response response = new Response();
		InputStream responseStream = null;
		// When the server declares no charset, this is the method's content charset, which get(),
		// post() and postXML() set to the client's charset.
		String charset = method.getResponseCharSet();
		
		try {
			// A failure to obtain the URI stops packing here, with its own message.
			response.setUri(method.getURI());
		} catch (IOException e) {			
			obnotorLogger.error(e.getLocalizedMessage(), e);
			throw new HttpException(ObnotorException.detailMessage(HttpException.GET_METHOD_URI_FAILURE_EXCEPTION_INFO, this.getUrl()), e);
		}	
		response.setStatusCode(method.getStatusCode());
		response.setMethodName(method.getName());
		response.setQueryString(method.getQueryString());
		response.setContextPath(method.getPath());
		response.setFollowRedirects(method.getFollowRedirects());
		response.setRequestCharset(method.getRequestCharSet());
		response.setResponseCharset(method.getResponseCharSet());
		response.setStatusLine(method.getStatusLine());
		response.setStatusText(method.getStatusText());				
		response.setResponseHeaders(method.getResponseHeaders());
		response.setResponseFooters(method.getResponseFooters());
		response.setResponseContentLength(method.getResponseContentLength());
		//自訂編碼優先，其次為回應編碼，皆無則使用預設編碼
		String codingCharset = isNull(charset) ? (isNull(this.encoding) ? UtilCharacter.CURRENT_ENCODING: this.encoding)
			: (isNull(this.encoding) ? charset.equals("") ? UtilCharacter.CURRENT_ENCODING : charset : this.encoding);
	
		//取得回應輸入資料流
		try {
			// Worked example of the charset chosen above: with setEncoding("UTF-8") the body is
			// decoded as UTF-8 whatever the server says; with no encoding and a response charset
			// of ISO-8859-1 it is ISO-8859-1; with no encoding and a null or empty response
			// charset it is UtilCharacter.CURRENT_ENCODING.
			responseStream = method.getResponseBodyAsStream();
		} catch (IOException e) {
			obnotorLogger.error(e.getLocalizedMessage(), e);
			throw new HttpException(ObnotorException.detailMessage(HttpException.READ_RESPONSE_BODY_STREAM_FAILURE_EXCEPTION_INFO, this.getUrl()), e);
		}
		// When there is no body stream, setResponseString and setResponseBytes are not called.
		if(responseStream != null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			//取得回應資料與文字
			BufferedReader bufReadStream = null;
			StringBuilder responseBuilder = new StringBuilder();
			int c;		
			try {
				//設定回應資料流的物件
				response.setResponseStream(responseStream);
				
				// The body bytes are kept as received, then decoded into the response string.
				while((c=responseStream.read()) >= 0){
					// Bytes are copied one at a time until read() returns -1, so the body is
					// drained completely.
					bos.write(c);
				}
				
				//轉換輸入資料流物件為緩衝字元串流,逐字元讀取
				bufReadStream = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bos.toByteArray()), codingCharset));
				
				// Decoding from the in-memory copy lets the same bytes serve both the string and
				// setResponseBytes() below.
				while((c=bufReadStream.read()) >= 0){
					responseBuilder.append((char)c);
				}
			} catch (UnsupportedEncodingException e) {
				obnotorLogger.error(e.getLocalizedMessage(), e);
				// An unknown codingCharset is reported here, from the InputStreamReader
				// constructor.
				throw new HttpException(ObnotorException.detailMessage("未知的編碼類型", codingCharset), e);
			} catch (IOException e) {
				obnotorLogger.error(e.getLocalizedMessage(), e);
				throw new HttpException(ObnotorException.detailMessage("讀取輸入流對象失敗", this.getUrl()), e);
			}
			
			// The reader wraps only the in-memory copy, so closing it does not touch
			// responseStream.
			try {
				//關閉字節流輸入對象
				bufReadStream.close();
			} catch (IOException e) {
				obnotorLogger.error(e.getLocalizedMessage(), e);
				throw new HttpException(ObnotorException.detailMessage("關閉字節流輸入對象失敗", this.getUrl()), e);
			}
			// Closing a ByteArrayOutputStream has no effect, so toByteArray() below still returns
			// the body.
			try {
				//關閉字節數組輸出流
				bos.close();
			} catch (IOException e) {
				obnotorLogger.error(e.getLocalizedMessage(), e);
				throw new HttpException(ObnotorException.detailMessage("關閉字節數組輸出流失敗", this.getUrl()), e);
			}
			//設定輸出字串
			response.setResponseString(responseBuilder.toString());
			//設定輸出資料位元組
			response.setResponseBytes(bos.toByteArray());
		}
		
		return response;
	}
	
	/**
	 * PostMethod內部類別以便可以重新覆蓋取得編碼字型集的方法
	 */
	public class ObnotorPostMethod extends PostMethod{
		
		/**
		 * A non-static inner class, so each instance belongs to the HttpClient that created it and
		 * reads that client's encoding.
		 */
		public ObnotorPostMethod(String uri){
			super(uri);
		}
		
		@Override
		public String getRequestCharSet() {
			// Looked up on every call, so the encoding in effect when the library asks is the one
			// used.
			String charset = HttpClient.this.getEncoding();
			return charset == null ? UtilCharacter.CURRENT_ENCODING : charset;			
		}		
	}	
}
