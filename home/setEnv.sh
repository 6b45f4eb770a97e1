# Ports of the server's start, "NAME=value": the start passes them to the launcher (StartNmsJdbc
# and NmsMainBE); Admin > Server status > Ports reads WEBCONTAINER_PORT and TOMCAT_SHUTDOWNPORT here.
NMS_BE_PORT=2000
WEBSERVER_PORT=9090
WEBCONTAINER_PORT=9090
TOMCAT_SHUTDOWNPORT=8005
