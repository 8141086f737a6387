<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><html><head><title>Obnotor 標題</title></head><body><p>網頁內容</p></body></html>
