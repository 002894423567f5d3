<%-- Stand-in firmware pack upload page of the device server platform's web admin. --%>
<html>
<head><title>Upload firmware</title></head>
<body>
<h1>Upload firmware pack</h1>
<%
String[] names = { "successMessage", "errorMessage" };
for (int i = 0; i < names.length; i++) {
	Object msg = session.getAttribute(names[i]);
	if (msg != null) {
		session.removeAttribute(names[i]);
%>
<p class="<%= names[i] %>"><%= msg %></p>
<%
	}
}
%>
<form method="post" action="upgradeFirmware.do" enctype="multipart/form-data">
<input type="hidden" name="action" value="create">
Firmware pack (zip) <input type="file" name="fileData">
<input type="submit" value="Upload">
</form>
<form method="get" action="editDeviceType.do">
Device type <input type="text" name="deviceType">
<input type="submit" value="Edit">
</form>
</body>
</html>
