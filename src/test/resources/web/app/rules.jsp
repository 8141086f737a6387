<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="obnotor.web.Page,obnotor.web.PageManager" %><%@ taglib prefix="o" uri="/WEB-INF/obnotor.tld" %><%
PageManager<Object> blank = new Page<Object>(10, 1, 95).getPageManager();
blank.setLinkTarget("_blank");
blank.setContainerId("pg");
request.setAttribute("blank", blank);
request.setAttribute("plain", new Page<Object>(10, 10, 95).getPageManager());
request.setAttribute("single", new Page<Object>(10, 1, 5).getPageManager());
request.setAttribute("boundary", new Page<Object>(10, 10, 200, 5).getPageManager());
%>
first=<o:pageLink manager="blank" url="l.jsp?p="/>
last=<o:pageLink manager="plain" url="l.jsp?p="/>
single=<o:pageLink manager="single" url="l.jsp?p="/>
english=<o:pageSelect manager="plain" url="l.jsp?p=?&s=1" language="eng"/>
group=<o:pageGroup manager="boundary" url="l.jsp?p=" groupSize="0"/>
plainBase=<o:basePath>x</o:basePath>
comma=<o:message messageName="welcome" params="a\,b,c"/>
unknown=<o:message messageName="nothing" prefix="(" suffix=")"/>|<o:systemConfig propertyName="nothing"/>|<o:enumCode enumClass="obnotor.web.taglibrary.TagFixtures$Color" text="Green"/>|<o:multimedia mediaType="sound" mediaFile="a.wav"/>|
noName=<o:validateCode src="vc" width="90"/>
