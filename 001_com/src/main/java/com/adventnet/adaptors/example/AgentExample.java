package com.adventnet.adaptors.example;

import com.adventnet.adaptors.corba.CorbaAdaptor;
import com.adventnet.adaptors.html.HtmlAdaptor;
import com.adventnet.adaptors.html.HtmlAdaptorServerImpl;
import com.adventnet.adaptors.http.HttpConnector;
import com.adventnet.adaptors.rmi.RemoteMBeanServerImpl;
import com.adventnet.adaptors.snmp.SnmpAdaptor;
import com.adventnet.agent.tl1.TL1Agent;

import java.io.File;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.management.Descriptor;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanOperationInfo;
import javax.management.modelmbean.RequiredModelMBean;

/**
 * An agent program, run with home/ as its working directory: an MBean server holding an MBean
 * of its own (Example:type=Room, attribute Location, mapped to the SNMP object
 * .1.3.6.1.4.1.99999.1.1.0), served by the HTML adaptor (user admin, password admin), the HTTP
 * adaptor, the RMI adaptor (registry name RMIAdaptor), the CORBA adaptor (with its naming
 * service) and the SNMP adaptor (community public), and the TL1 agent (conf/tl1 security files).
 * Arguments: HTML_PORT HTTP_PORT RMI_PORT CORBA_PORT SNMP_PORT TL1_PORT.
 */
public class AgentExample
{
	/** Held so that the exported RMI adaptor and its registry are not collected. */
	private static Registry registry;
	private static RemoteMBeanServerImpl rmi;

	public static class Room
	{
		private String location = "lab 4";

		public String getLocation()
		{
			return location;
		}

		public void setLocation(String location)
		{
			this.location = location;
		}
	}

	public static void main(String[] args) throws Exception
	{
		if(args.length != 6)
		{
			System.err.println("usage: AgentExample HTML_PORT HTTP_PORT RMI_PORT CORBA_PORT SNMP_PORT TL1_PORT");
			System.exit(1);
		}
		int[] port = new int[6];
		for(int i=0;i<6;i++)
			port[i] = Integer.parseInt(args[i]);
		MBeanServer server = MBeanServerFactory.createMBeanServer();

		Descriptor snmp = new DescriptorSupport();
		snmp.setField("SNMP", "value=.1.3.6.1.4.1.99999.1.1,type=STRING");
		Descriptor location = new DescriptorSupport(new String[] {"name=Location", "descriptorType=attribute",
			"getMethod=getLocation", "setMethod=setLocation", "currencyTimeLimit=-1"});
		location.setField("protocolMap", snmp);
		RequiredModelMBean room = new RequiredModelMBean(new ModelMBeanInfoSupport(Room.class.getName(), "A room",
			new ModelMBeanAttributeInfo[] {new ModelMBeanAttributeInfo("Location", "java.lang.String", "Where the room is", true, true, false, location)},
			null,
			new ModelMBeanOperationInfo[] {
				new ModelMBeanOperationInfo("getLocation", "Location", new MBeanParameterInfo[0], "java.lang.String", MBeanOperationInfo.INFO),
				new ModelMBeanOperationInfo("setLocation", "Location", new MBeanParameterInfo[] {new MBeanParameterInfo("location", "java.lang.String", "")},
					"void", MBeanOperationInfo.ACTION)},
			null));
		room.setManagedResource(new Room(), "ObjectReference");
		server.registerMBean(room, new ObjectName("Example:type=Room"));

		HtmlAdaptor html = new HtmlAdaptor(Integer.valueOf(port[0]), server);
		html.addHttpServerInterface(new HtmlAdaptorServerImpl());
		server.registerMBean(html, new ObjectName("Adaptors:type=HTML,port=" + port[0]));
		html.registerAuthentication();

		server.registerMBean(new HttpConnector(port[1], server), new ObjectName("Adaptors:type=HTTP,port=" + port[1]));
		System.out.println("HTTP Adaptor started at port:[" + port[1] + "]");

		registry = LocateRegistry.createRegistry(port[2]);
		rmi = new RemoteMBeanServerImpl(server);
		registry.rebind("RMIAdaptor", UnicastRemoteObject.exportObject(rmi, 0));
		System.out.println("RMI Adaptor bound as RMIAdaptor in the registry at port:[" + port[2] + "]");

		final CorbaAdaptor corba = new CorbaAdaptor(port[3], server);
		server.registerMBean(corba, new ObjectName("Adaptors:type=CORBA,port=" + port[3]));
		// Stops the naming service's JVM with this one
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				corba.stopService();
			}
		});

		server.registerMBean(new SnmpAdaptor(Integer.valueOf(port[4]), server), new ObjectName("Adaptors:type=SNMP,port=" + port[4]));

		TL1Agent tl1 = new TL1Agent();
		tl1.setSecurityEnabled(true);
		tl1.setUserSecurityFile("conf/tl1/UserSecurity.txt");
		tl1.setChannelSecurityFile("conf/tl1/ChannelSecurity.txt");
		tl1.setCommandSecurityFile("conf/tl1/CommandSecurity.txt");
		new File("logs").mkdirs();
		tl1.setSecurityLogFile("logs/TL1SecurityLog.txt");
		tl1.setSecurityFlags(true, true, true, false, false);
		tl1.setPort(port[5]);
	}
}
