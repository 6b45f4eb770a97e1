<%-- BrowserSupportAction's answer when this session is logged in already. --%>
<html><head><title>Web NMS</title></head><body>
<p>You are already logged in: <a href="/mainLayout.do">go to the main page</a> or <a href="/Logout.do">log out</a> first.</p>
</body></html>
