/*
 * Holds the outcome of one HTTP exchange as plain fields: request details (method, path, query,
 * charsets, redirect flag), status data, and the body in byte, stream and string form, plus
 * headers and footers as commons-httpclient types. Setters are protected, so only code in this
 * package or a subclass fills an instance, while callers read it through the public getters.
 * isSuccess is the one method that derives a value, and it uses the status code alone.
 */
package obnotor.web.http;

import java.io.InputStream;
import java.io.Serializable;

import obnotor.Obnotor;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.URI;

/**
 * 封裝httpResponse的結果訊息
 * 
 */
public class Response extends Obnotor implements Serializable {

    /**
     * Fixed stream version id, so serialized instances stay compatible while the field list is
     * unchanged.
     */
    private static final long serialVersionUID = -5900117105469403393L;
    
    /**
     * Boxed so it can stay null until set; isSuccess treats null as not successful.
     */
    private Integer statusCode;
    
    private String methodName;
    
    private String contextPath;
    
    private String queryString;
    
    private String requestCharset;
    
    private String responseCharset;
    
    private String statusText;
    
    /**
     * Boxed Boolean, so null means the flag was never recorded, which is distinct from false.
     */
    private Boolean followRedirects;
    
    private StatusLine statusLine;
    
    private URI uri;
    
    /**
     * The body may be stored as bytes, as a stream and as a string. Each form has its own setter
     * and nothing here keeps the three in step, so read the form the filling code actually set.
     */
    private byte[] responseBytes;
    
    private InputStream responseStream;
    
    private String responseString;
    
    private Header[] responseHeaders;
    
    private Header[] responseFooters;
    
    /**
     * Boxed, so null means no length was recorded rather than a zero-length body.
     */
    private Long responseContentLength;
    
    public Integer getStatusCode() {
        return statusCode;
    }
    
    /**
     * Setters are protected, so callers outside the package get a read-only view.
     */
    protected void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
    
    public String getMethodName() {
        return methodName;
    }
    
    protected void setMethodName(String methodName) {
        this.methodName = methodName;
    }
    
    public String getContextPath() {
        return contextPath;
    }
    
    protected void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }
    
    public String getQueryString() {
        return queryString;
    }
    
    protected void setQueryString(String queryString) {
        this.queryString = queryString;
    }
    
    public String getRequestCharset() {
        return requestCharset;
    }
    
    protected void setRequestCharset(String requestCharset) {
        this.requestCharset = requestCharset;
    }
    
    public String getResponseCharset() {
        return responseCharset;
    }
    
    protected void setResponseCharset(String responseCharset) {
        this.responseCharset = responseCharset;
    }
    
    public String getStatusText() {
        return statusText;
    }
    
    protected void setStatusText(String statusText) {
        this.statusText = statusText;
    }
    
    public Boolean getFollowRedirects() {
        return followRedirects;
    }
    
    protected void setFollowRedirects(Boolean followRedirects) {
        this.followRedirects = followRedirects;
    }
    
    public StatusLine getStatusLine() {
        return statusLine;
    }
    
    protected void setStatusLine(StatusLine statusLine) {
        this.statusLine = statusLine;
    }
    
    public URI getUri() {
        return uri;
    }
    
    protected void setUri(URI uri) {
        this.uri = uri;
    }
    
    public byte[] getResponseBytes() {
        return responseBytes;
    }

    protected void setResponseBytes(byte[] responseBytes) {
        this.responseBytes = responseBytes;
    }

    public InputStream getResponseStream() {
        return responseStream;
    }

    protected void setResponseStream(InputStream responseStream) {
        this.responseStream = responseStream;
    }
    
    public String getResponseString() {
        return responseString;
    }

    protected void setResponseString(String responseString) {
        this.responseString = responseString;
    }
    
    public Header[] getResponseHeaders() {
        return responseHeaders;
    }
    
    protected void setResponseHeaders(Header[] responseHeaders) {
        this.responseHeaders = responseHeaders;
    }
    
    public Header[] getResponseFooters() {
        return responseFooters;
    }

    protected void setResponseFooters(Header[] responseFooters) {
        this.responseFooters = responseFooters;
    }
    
    public Long getResponseContentLength() {
        return responseContentLength;
    }
    
    protected void setResponseContentLength(Long responseContentLength) {
        this.responseContentLength = responseContentLength;
    }
    
    /**
     * True only for exactly 200: a status of 204 or 302 gives false, as does a status that was
     * never set (null).
     */
    public boolean isSuccess() {
        if(statusCode != null && statusCode.intValue() == 200)
            return true;
        else
            return false;
    }
    
}
