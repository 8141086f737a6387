<%@ page contentType="text/plain; charset=UTF-8" import="obnotor.web.context.WebContext" %><%=
WebContext.getBaseURL() %>|<%= WebContext.getRequest() == request %>|<%= application.getAttribute("siteName") %>
