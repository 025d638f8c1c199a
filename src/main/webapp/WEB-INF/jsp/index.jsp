<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Web platform</title></head>
<body>
	<h1>Web platform</h1>
	<p>Resource path: <span id="resName">${resName}</span></p>
</body>
</html>
