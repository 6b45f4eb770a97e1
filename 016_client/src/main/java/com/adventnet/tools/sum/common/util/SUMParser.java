package com.adventnet.tools.sum.common.util;

import com.adventnet.tools.sum.log.SUMLogManager;

import java.io.File;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Reads the client's configuration, conf/SUMClient.xml under the update manager home. Each
 * element's attributes are one set of properties; every call gives a fresh copy, which the caller
 * may change.
 */
public class SUMParser
{
	public static final String CONF_FILE = "conf" + File.separator + "SUMClient.xml";

	private static SUMParser parser = null;

	private Element root = null;

	private SUMParser()
	{
		File file = new File(SUMUtil.getSUMHome(), CONF_FILE);
		try
		{
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		}
		catch (Exception e)
		{
			SUMLogManager.fail("Unable to read " + file, e);
		}
	}

	public static synchronized SUMParser getInstance()
	{
		if (parser == null)
		{
			parser = new SUMParser();
		}
		return parser;
	}

	public Properties getTransportClientClassProps()
	{
		return getProps("TransportClientClass");
	}

	public Properties getSessionClientClassProps()
	{
		return getProps("SessionClientClass");
	}

	public Properties getClientProps()
	{
		return getProps("Client");
	}

	/** The installed product and its patches, read by SUMAPIManager. */
	public Properties getProductProps()
	{
		return getProps("Product");
	}

	private Properties getProps(String element)
	{
		Properties props = new Properties();
		if (root == null)
		{
			return props;
		}
		NodeList nodes = root.getElementsByTagName(element);
		if (nodes.getLength() > 0)
		{
			NamedNodeMap attrs = nodes.item(0).getAttributes();
			for (int i = 0; i < attrs.getLength(); i++)
			{
				props.setProperty(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
			}
		}
		return props;
	}
}
