<%-- The browser check before the login: a browser running the page's script goes on to the login
     form, one without it is told it is not supported. --%>
<html><head><title>Web NMS</title>
<script>
  location.replace('/common/BrowserSupport.do?supportedBrowser=' + (document.getElementById ? 'yes' : 'no'));
</script>
</head><body>
<noscript><p>The web client needs JavaScript. <a href="/common/BrowserSupport.do?supportedBrowser=yes">Log in anyway</a></p></noscript>
</body></html>
