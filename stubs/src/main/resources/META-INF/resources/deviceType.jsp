<%-- Stand-in device type page of the device server platform's web admin: each plug-in's view. --%>
<%@ page import="java.util.Iterator,java.util.List" %>
<% String deviceType = request.getParameter("deviceType"); %>
<html>
<head><title>Device type <%= deviceType %></title></head>
<body>
<h1>Device type <%= deviceType %></h1>
<form method="post" action="saveDeviceType.do">
<input type="hidden" name="deviceType" value="<%= deviceType %>">
<%
Iterator iter = ((List) request.getAttribute("plugins")).iterator();
while (iter.hasNext()) {
	String plugin = (String) iter.next();
%>
<jsp:include page='<%= "/plugin/" + plugin + ".jsp" %>'/>
<% } %>
<input type="submit" value="Save">
</form>
</body>
</html>
