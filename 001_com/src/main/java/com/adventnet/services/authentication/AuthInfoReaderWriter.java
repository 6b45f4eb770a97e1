package com.adventnet.services.authentication;

import com.adventnet.agent.utilities.encryption.MD5Encryption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes the users of the RMI and CORBA adaptors (conf/AuthInfo.xml): one User
 * element per user and protocol, with its name, protocol and salted password hash. The salt of
 * a user follows from the user name alone, so a client hashes the password the same way before
 * sending it.
 */
public class AuthInfoReaderWriter
{
	private static final String SALT_CHARS = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	/** The salt of the user's password hash. */
	public static String getSalt(String userName)
	{
		if(userName == null)
			return null;
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(userName.getBytes(StandardCharsets.UTF_8));
			StringBuffer salt = new StringBuffer();
			for(int i=0;i<8;i++)
				salt.append(SALT_CHARS.charAt((digest[i] & 0xff) % SALT_CHARS.length()));
			return salt.toString();
		}
		catch(Exception e)
		{
			throw new IllegalStateException("MD5 is not available");
		}
	}

	/**
	 * The users of the old RMIAuthList.prp and CORBAAuthList.prp (user name to plain password;
	 * either may be null) as entries (Properties with "name", "protocol", "password") whose
	 * passwords are hashed.
	 */
	public static Vector getAuthList(HashMap rmiUsers, HashMap corbaUsers)
	{
		Vector list = new Vector();
		addUsers(list, "RMI", rmiUsers);
		addUsers(list, "CORBA", corbaUsers);
		return list;
	}

	private static void addUsers(Vector list, String protocol, HashMap users)
	{
		if(users == null)
			return;
		for(Iterator it = users.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry)it.next();
			String name = String.valueOf(e.getKey()).trim();
			Properties entry = new Properties();
			entry.setProperty("name", name);
			entry.setProperty("protocol", protocol);
			entry.setProperty("password", MD5Encryption.encryptPassword(String.valueOf(e.getValue()).trim(), getSalt(name)));
			list.addElement(entry);
		}
	}

	/** Writes the entries of getAuthList (or readAuthFile) to the file. */
	public static void writeAuthFile(String fileName, Vector authList) throws Exception
	{
		File file = new File(fileName);
		if(file.getParentFile() != null)
			file.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try
		{
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<AuthInfo>\n");
			for(int i=0;authList != null && i<authList.size();i++)
			{
				Properties entry = (Properties)authList.elementAt(i);
				out.write("\t<User name=\""+escape(entry.getProperty("name"))+"\" protocol=\""+escape(entry.getProperty("protocol"))
					+"\" password=\""+escape(entry.getProperty("password"))+"\"/>\n");
			}
			out.write("</AuthInfo>\n");
		}
		finally
		{
			out.close();
		}
	}

	/** The entries of the file; none when it does not exist. */
	public static Vector readAuthFile(String fileName) throws Exception
	{
		Vector list = new Vector();
		File file = new File(fileName);
		if(!file.exists())
			return list;
		NodeList users = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("User");
		for(int i=0;i<users.getLength();i++)
		{
			Element user = (Element)users.item(i);
			Properties entry = new Properties();
			entry.setProperty("name", user.getAttribute("name"));
			entry.setProperty("protocol", user.getAttribute("protocol"));
			entry.setProperty("password", user.getAttribute("password"));
			list.addElement(entry);
		}
		return list;
	}

	private static String escape(String s)
	{
		if(s == null)
			return "";
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
