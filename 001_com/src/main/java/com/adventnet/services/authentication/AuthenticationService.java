package com.adventnet.services.authentication;

import com.adventnet.agent.security.UserContext;
import com.adventnet.agent.utilities.encryption.MD5Encryption;

import java.util.Properties;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;

/**
 * The MBean that checks the users of the RMI and CORBA adaptors against conf/AuthInfo.xml.
 * Its operation authenticate(protocol, userContext) is true when the file holds the user for
 * that protocol and the password matches: given plain, or already hashed by the client.
 */
public class AuthenticationService implements DynamicMBean
{
	public static String objectName = "Services:type=AuthenticationService";

	private String authFile = "conf/AuthInfo.xml";

	public AuthenticationService()
	{
	}

	public AuthenticationService(String authFile)
	{
		this.authFile = authFile;
	}

	public Boolean authenticate(String protocol, UserContext userContext) throws Exception
	{
		if(protocol == null || userContext == null || userContext.getUserName() == null || userContext.getPassword() == null)
			return Boolean.FALSE;
		String name = userContext.getUserName();
		String given = userContext.getPassword();
		Vector users = AuthInfoReaderWriter.readAuthFile(authFile);
		for(int i=0;i<users.size();i++)
		{
			Properties entry = (Properties)users.elementAt(i);
			if(!name.equals(entry.getProperty("name")) || !protocol.equalsIgnoreCase(entry.getProperty("protocol")))
				continue;
			String stored = entry.getProperty("password");
			if(stored.equals(given) || stored.equals(MD5Encryption.encryptPassword(given, AuthInfoReaderWriter.getSalt(name))))
				return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}

	public Object getAttribute(String attribute) throws AttributeNotFoundException
	{
		throw new AttributeNotFoundException(attribute);
	}

	public void setAttribute(Attribute attribute) throws AttributeNotFoundException
	{
		throw new AttributeNotFoundException(attribute.getName());
	}

	public AttributeList getAttributes(String[] attributes)
	{
		return new AttributeList();
	}

	public AttributeList setAttributes(AttributeList attributes)
	{
		return new AttributeList();
	}

	public Object invoke(String actionName, Object[] params, String[] signature) throws ReflectionException
	{
		if("authenticate".equals(actionName) && params != null && params.length == 2)
		{
			try
			{
				return authenticate((String)params[0], (UserContext)params[1]);
			}
			catch(Exception e)
			{
				throw new ReflectionException(e, "authenticate failed");
			}
		}
		throw new ReflectionException(new NoSuchMethodException(actionName), actionName);
	}

	public MBeanInfo getMBeanInfo()
	{
		MBeanOperationInfo authenticate = new MBeanOperationInfo("authenticate", "Checks a user of the given protocol",
			new MBeanParameterInfo[] {
				new MBeanParameterInfo("protocol", "java.lang.String", "RMI or CORBA"),
				new MBeanParameterInfo("userContext", "com.adventnet.agent.security.UserContext", "user name and password")},
			"java.lang.Boolean", MBeanOperationInfo.INFO);
		return new MBeanInfo(getClass().getName(), "Authentication of the adaptors' users", new MBeanAttributeInfo[0],
			new MBeanConstructorInfo[0], new MBeanOperationInfo[] {authenticate}, new MBeanNotificationInfo[0]);
	}
}
