package com.adventnet.adaptors.html;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.catalina.startup.Tomcat;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The web server of the HTML adaptor: an embedded Tomcat. execute takes "-h" the server's home
 * folder and "-f" its configuration file, whose Parameter element named "port" gives the port;
 * each folder under webapps/ of the home is served as a web application of that name (ROOT as
 * the root) by the one Engine and Host of the server.
 */
public class TomcatServer
{
	private Tomcat tomcat = null;

	public TomcatServer()
	{
	}

	public void execute(String[] args) throws Exception
	{
		String home = ".";
		String configFile = null;
		for(int i=0;args != null && i+1<args.length;i+=2)
		{
			if(args[i].equals("-h"))
				home = args[i+1];
			else if(args[i].equals("-f"))
				configFile = args[i+1];
		}
		int port = 8080;
		if(configFile != null)
		{
			NodeList params = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(configFile)).getElementsByTagName("Parameter");
			for(int i=0;i<params.getLength();i++)
			{
				Element param = (Element)params.item(i);
				if(param.getAttribute("name").equals("port"))
					port = Integer.parseInt(param.getAttribute("value").trim());
			}
		}
		File homeDir = new File(home).getAbsoluteFile();
		tomcat = new Tomcat();
		tomcat.setBaseDir(homeDir.getPath());
		tomcat.setPort(port);
		tomcat.getConnector();
		tomcat.getHost();
		File[] apps = new File(homeDir, "webapps").listFiles();
		for(int i=0;apps != null && i<apps.length;i++)
		{
			if(apps[i].isDirectory())
				tomcat.addWebapp(apps[i].getName().equals("ROOT") ? "" : "/"+apps[i].getName(), apps[i].getPath());
		}
		tomcat.start();
	}

	public void stop() throws Exception
	{
		if(tomcat != null)
		{
			tomcat.stop();
			tomcat.destroy();
			tomcat = null;
		}
	}
}
