<%-- The form of AddNodeAction: the node's name or address, netmask and SNMP settings, and its flags. --%>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html>
<head><title><bean:message key="webclient.topo.addnode.title"/></title></head>
<body>
<h2><bean:message key="webclient.topo.addnode.title"/></h2>
<form action="/topo/AddNode.do" method="post">
<table>
<tr><td><bean:message key="webclient.topo.addnode.ipaddress"/></td><td><input type="text" name="ipAddress"/></td></tr>
<tr><td><bean:message key="webclient.topo.addnode.netmask"/></td><td><input type="text" name="netmask" value="255.255.255.0"/></td></tr>
<tr><td><bean:message key="webclient.topo.refreshnode.community"/></td><td><input type="text" name="community" value="public"/></td></tr>
<tr><td><bean:message key="webclient.topo.refreshnode.snmpport"/></td><td><input type="text" name="snmpport" value="161"/></td></tr>
</table>
<p><input type="checkbox" name="reachFlag" value="true"/><bean:message key="webclient.topo.addnode.reachflag"/><br/>
<input type="checkbox" name="discoverParentNet" value="true"/><bean:message key="webclient.topo.addnode.discoverparentnet"/><br/>
<input type="checkbox" name="configFlag" value="true"/><bean:message key="webclient.topo.addnode.configflag"/><br/>
<input type="checkbox" name="asynFlag" value="true"/><bean:message key="webclient.topo.addnode.asynflag"/><br/>
<input type="checkbox" name="writeToSeedFile" value="true"/><bean:message key="webclient.topo.addnode.writetoseedfile"/><br/>
<input type="checkbox" name="discovery" value="true"/><bean:message key="webclient.topo.addnode.dontdiscover"/></p>
<button type="submit"><bean:message key="webclient.topo.addnode.title"/></button>
</form>
<p><a href="/topo/NetworkInventory.do"><bean:message key="webclient.topo.list.back"/></a></p>
</body>
</html>
