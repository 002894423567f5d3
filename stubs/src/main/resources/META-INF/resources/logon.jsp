<%-- Stand-in logon page of the device server platform's web admin: any user name signs in. --%>
<html>
<head><title>Logon</title></head>
<body>
<h1>Logon</h1>
<form method="post" action="logon.do">
User <input type="text" name="user">
<input type="submit" value="Logon">
</form>
</body>
</html>
