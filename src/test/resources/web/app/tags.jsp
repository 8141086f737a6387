<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="obnotor.web.Page" %><%@ taglib prefix="o" uri="/WEB-INF/obnotor.tld" %><%
request.setAttribute("pm", new Page<Object>(10, 3, 95).getPageManager());
%>
app=<o:applicationName/>
base=<o:basePath inQuotation="true">list.jsp</o:basePath>
baseScript=<o:basePathScript var="base" language="javascript"/>
color=<o:changeColor color="#ffcc00" ignoreExp="this.id=='x'"/>
constant=<o:constantValue constantClass="obnotor.web.taglibrary.TagFixtures" itemName="ANSWER"/>
enumCode=<o:enumCode enumClass="obnotor.web.taglibrary.TagFixtures$Color" itemName="RED"/>
enumText=<o:enumText enumClass="obnotor.web.taglibrary.TagFixtures$Color" code="G"/>
enumDescription=<o:enumDescription enumClass="obnotor.web.taglibrary.TagFixtures$Color" text="Red"/>
js=<o:javascript>alert(1);</o:javascript>
vbs=<o:vbscript>MsgBox 1</o:vbscript>
script=<o:script language="jscript">go();</o:script>
message=<o:message messageName="welcome" params="Ann,5" prefix="[" suffix="]"/>
meta=<o:metaConfig charset="utf-8" author="Ann" forbidCache="true"/>
msgBox=<o:msgBox title="Note" content="Saved"/>
media=<o:multimedia mediaType="image" mediaFile="logo.png" mediaWidth="20" mediaHeight="10"/>
scriptImport=<o:scriptImport scriptFile="ObnotorSDK/web/sdk/test.jsx"/>
styleImport=<o:styleImport styleFile="ObnotorSDK/web/sdk/test.cssx"/>
system=<o:systemConfig propertyName="theme"/>
validate=<o:validateCode src="vc" componentName="vc" htmlId="code" width="60" height="20"/>
link=<o:pageLink manager="pm" url="list.jsp?page=?&sort=a"/>
select=<o:pageSelect manager="pm" url="list.jsp?page="/>
text=<o:pageText manager="pm" url="list.jsp?page=" buttonText="Go"/>
group=<o:pageGroup manager="pm" url="list.jsp?page=" border="1"/>
el=${o:message('title')}|${o:messageWithParams('welcome', 'Bo,2')}
