<%@ page contentType="text/plain; charset=UTF-8" import="obnotor.web.log4j.LoggerFactory" %><%
LoggerFactory.getLogger(pageContext).info("page log " + request.getParameter("n"));
%>logged
