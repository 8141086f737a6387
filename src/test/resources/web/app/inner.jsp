<%@ page contentType="text/plain; charset=UTF-8" import="obnotor.web.InnerObject" %><%
InnerObject io = new InnerObject(request, response);
String step = request.getParameter("step");
if ("set".equals(step)) {
	io.setSession("user", "ann");
	io.setCookie("flavor", "mint", 600);
} else if ("remove".equals(step)) {
	io.removeSession("user");
	io.removeCookie("flavor");
}
%><%= io.getSession("user") %>|<%= io.getCookie("flavor") %>
