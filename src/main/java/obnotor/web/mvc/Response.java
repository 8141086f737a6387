/*
 * Carries the result of an Ajax call as a serializable object holding a numeric status code, a
 * message, and optionally a page of results or any serializable payload. The success factories set
 * code 200 and, unless a message is passed, the message "success". The error factories use code
 * 201 and the message "error" unless a code or message is passed. Getters and setters let every
 * field be read and changed after creation.
 */
package obnotor.web.mvc;

import java.io.Serializable;

import obnotor.web.Page;

/**
 * <p>
 * Ajax 回應_響應<br>
 * Ajax Response
 * </p>
 * 
 * @see obnotor.web.Page
 */
public class Response implements Serializable {
    
    private static final long serialVersionUID = 2327362802522649317L;
    
    private static final String SUCCESS = "success";
    
    private static final String ERROR = "error";
    
    /**
     * The success factories use 200, and the error factories use 201 when no code is passed.
     */
    private static final int SUCCESS_CODE = 200;
    
    private static final int ERROR_CODE = 201;
    
    /**
	 * 狀態碼[200:成功 / 201:失敗]
	 */
    private Integer resCode;
    
    private String msg;
    
    private Page<?> pageData;
    
    private Serializable data;

    public Response() {
    	
    }
    
    public Response(Integer resCode) {
		this.resCode = resCode;
	}
    
    /**
     * Sets every field directly and fills in no defaults, so a null resCode or msg stays null.
     */
    public Response(Integer resCode, String msg, Page<?> pageData, Serializable data) {
		this.resCode = resCode;
		this.msg = msg;
		this.pageData = pageData;
		this.data = data;
	}
    
    /**
	 * 成功狀態
	 */
	public static Response success() {
		Response response = new Response(SUCCESS_CODE);
		response.msg = SUCCESS;
		return response;
	}

	/**
	 * 成功狀態附帶分頁物件
	 * @param pageData 分頁物件
	 */
	public static Response success(Page<?> pageData) {
		Response response = new Response(SUCCESS_CODE);
		response.msg = SUCCESS;
		response.pageData = pageData;
		return response;
	}

	/**
	 * 成功狀態附帶分頁物件
	 * @param msg 回應消息
	 * @param pageData 分頁物件
	 */
	public static Response success(String msg, Page<?> pageData) {
		Response response = new Response(SUCCESS_CODE);
		response.msg = msg;
		response.pageData = pageData;
		return response;
	}
	
	/**
	 * 成功狀態
	 * @param data 附加的資料，必須序列化
	 */
	public static Response success(Serializable data) {
		// Only data is set here and pageData stays null; a factory fills in either a page or a
		// payload, and both can only be set through the setters.
		Response response = new Response(SUCCESS_CODE);
		response.msg = SUCCESS;
		response.data = data;
		return response;
	}

	/**
	 * 成功狀態
	 * @param msg 回應消息
	 * @param data 附加的資料，必須序列化
	 */
	public static Response success(String msg, Serializable data) {
		Response response = new Response(SUCCESS_CODE);
		response.msg = msg;
		response.data = data;
		return response;
	}
	
	/**
	 * 失敗狀態
	 * @param resCode 狀態碼
	 * @param msg 回應消息
	 */
	public static Response error(int resCode, String msg) {
		// The given code is stored as-is, and nothing checks that it differs from 200.
		Response response = new Response(resCode);
		response.msg = msg;
		return response;
	}
	
	/**
	 * 失敗狀態(狀態碼使用預設)
	 * @param msg 回應消息
	 */
	public static Response error(String msg){
		Response response = new Response(ERROR_CODE);
		response.msg = msg;
		return response;
	}
	
	/**
	 * 失敗狀態
	 */
	public static Response error(){
		Response response = new Response(ERROR_CODE);
		response.msg = ERROR;
		return response;
	}
	
	/**
	 * 狀態碼[200:成功 / 201:失敗]
	 */
	public Integer getResCode() {
		return resCode;
	}

	public void setResCode(Integer resCode) {
		this.resCode = resCode;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public Page<?> getPageData() {
		return pageData;
	}

	public void setPageData(Page<?> pageData) {
		this.pageData = pageData;
	}
    
	public Serializable getData() {
		return data;
	}

	public void setData(Serializable data) {
		this.data = data;
	}
    
}
