<%-- The forms of AddNetworkAction: a network (AddNetwork.do), or a range of addresses to discover
     (AddNetworkRange.do). --%>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<html>
<head><title><bean:message key="webclient.topo.addnetwork.title"/></title></head>
<body>
<h2><bean:message key="webclient.topo.addnetwork.title"/></h2>
<form action="/topo/AddNetwork.do" method="post">
<table>
<tr><td><bean:message key="webclient.topo.addnode.ipaddress"/></td><td><input type="text" name="ipAddress"/></td></tr>
<tr><td><bean:message key="webclient.topo.addnode.netmask"/></td><td><input type="text" name="netmask" value="255.255.255.0"/></td></tr>
</table>
<p><input type="checkbox" name="managed" value="true" checked/><bean:message key="webclient.topo.addnetwork.managed"/><br/>
<input type="checkbox" name="discover" value="true" checked/><bean:message key="webclient.topo.addnetwork.discover"/><br/>
<input type="checkbox" name="configFlag" value="true"/><bean:message key="webclient.topo.addnode.configflag"/><br/>
<input type="checkbox" name="asynFlag" value="true"/><bean:message key="webclient.topo.addnode.asynflag"/><br/>
<input type="checkbox" name="writeToSeedFile" value="true"/><bean:message key="webclient.topo.addnode.writetoseedfile"/><br/>
<input type="checkbox" name="discovery" value="true"/><bean:message key="webclient.topo.addnode.dontdiscover"/></p>
<button type="submit"><bean:message key="webclient.topo.addnetwork.title"/></button>
</form>
<h2><bean:message key="webclient.topo.addrange.title"/></h2>
<form action="/topo/AddNetworkRange.do" method="post">
<table>
<tr><td><bean:message key="webclient.topo.addrange.start"/></td><td><input type="text" name="startipAddress"/></td></tr>
<tr><td><bean:message key="webclient.topo.addrange.end"/></td><td><input type="text" name="endipAddress"/></td></tr>
<tr><td><bean:message key="webclient.topo.addnode.netmask"/></td><td><input type="text" name="netmask" value="255.255.255.0"/></td></tr>
</table>
<p><input type="checkbox" name="isDHCP" value="true"/><bean:message key="webclient.topo.addrange.dhcp"/><br/>
<input type="checkbox" name="asynFlag" value="true"/><bean:message key="webclient.topo.addnode.asynflag"/><br/>
<input type="checkbox" name="writeToSeedFile" value="true"/><bean:message key="webclient.topo.addnode.writetoseedfile"/></p>
<button type="submit"><bean:message key="webclient.topo.addrange.title"/></button>
</form>
<p><a href="/topo/NetworkInventory.do"><bean:message key="webclient.topo.list.back"/></a></p>
</body>
</html>
