<%-- BrowserSupportAction's answer for a browser the web client does not support. --%>
<html><head><title>Web NMS</title></head><body>
<p>This browser is not supported by the web client: it needs JavaScript.</p>
</body></html>
