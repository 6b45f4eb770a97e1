/*
 * Keeps an in-memory list of UserInfo records (name, password, access type), filled from
 * conf/JmxAuthList.xml when the object is built; that path is relative to the working directory.
 * Every lookup scans the list in order, so when names repeat, modifyUser changes only the first
 * matching entry. Changes made by addUser, deleteUser and modifyUser stay in the list, and no
 * method here writes them back to the file. The authorisation flag is only stored and returned.
 */
package com.adventnet.adaptors.html;

import com.adventnet.agent.utilities.xml.XMLDataReader;
import com.adventnet.agent.utilities.xml.XMLNode;

import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

public class HtmlAuth implements HtmlAuthMBean
{

	public Vector userInfoVec = null;

	private boolean  authorisationFlag = false;
	protected boolean  authenticateFlag = false;	
	
	public HtmlAuth()
	{
		userInfoVec = new Vector();
		String fileName = "conf" + File.separator + "JmxAuthList.xml";
		this.readAuthFile(fileName);
	}
	
	public void addUser(String user, String password, int accessType)
	{
		UserInfo newUser = new UserInfo(user, password, accessType);		
		userInfoVec.add(newUser);	
	}
	
	public void deleteUser(String user)
	{
		// Walks the list by index and removes the matching entries it reaches; an unknown name
		// leaves the list unchanged.
		for(int i = 0; i < userInfoVec.size(); i++)
		{
			if(((UserInfo)userInfoVec.elementAt(i)).userName.equals(user))
			{
				userInfoVec.removeElementAt(i);
			}
		}
	}	
	
	public boolean getAuthorisation()
	{
		return this.authorisationFlag;
	}
	
	public String [] getUserNames()
	{
		UserInfo authUser = null;
		String [] userList = new String[userInfoVec.size()];
		for(int i = 0; i < userInfoVec.size(); i++)
		{
			authUser = (UserInfo)userInfoVec.elementAt(i);
			userList[i] = authUser.userName;
		}
		return userList;
	}


	public boolean isAdminUser(String userName)
	{
		UserInfo authUser = null;
		for(int i = 0; i < userInfoVec.size(); i++)
		{
			authUser = (UserInfo)userInfoVec.elementAt(i);
			// The name and the ADMIN_USER access type must match on the same entry, so a listed
			// user with another type gives false.
			if((authUser.userName).equals(userName) && 
			   (authUser.accessType == UserInfo.ADMIN_USER))
			{
				return true;
			}	
		}		   
		return false;
	}

	
	public boolean isValidUser(String user, String password)
	{
		UserInfo authUser = null;
		for(int i = 0; i < userInfoVec.size(); i++)
		{
			authUser = (UserInfo)userInfoVec.elementAt(i);
			if((authUser.userName).equals(user) && 
			   (authUser.password).equals(password))
			{
				return true;
			}	
		}		
		return false;		
	}	
	
	public void modifyUser(String user, String password, int accessType)
	{
		UserInfo authUser = null;
		for(int i = 0; i < userInfoVec.size(); i++)
		{
			authUser = (UserInfo)userInfoVec.elementAt(i);
			// Only the first entry with this name is updated; an unknown name is ignored without
			// error.
			if((authUser.userName).equals(user))
			{
				authUser.password = password;
				authUser.accessType = accessType;
				break;
			}
		}
	}
	
	public void readAuthFile(String fileName)
	{
		Vector childnodes = null;
		XMLNode node = null;
		XMLDataReader xmlDataReader = null;

		// Only opening and parsing are guarded here: on failure the stack trace is printed and the
		// list is left as it was.
		try
		{             
			FileInputStream fis = new FileInputStream(fileName);
			xmlDataReader = new XMLDataReader(fis);
			if(xmlDataReader ==  null)
				return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}	
		
		XMLNode rootNode = xmlDataReader.getRootNode();
		String  nodeName ;
		String  attributeName = null, password = null;
		int     accessType = -1;
		
		childnodes = rootNode.getChildNodes();
		
		for(int i = 0; i < childnodes.size(); i++)
		{
			nodeName = ((XMLNode)childnodes.elementAt(i)).getNodeName();
			node = (XMLNode)childnodes.elementAt(i);
			if(nodeName.equalsIgnoreCase("userinfo"))
			{
				attributeName  = (node.getAttribute("username"));
				password  = (node.getAttribute("password"));
				String type = (node.getAttribute("type"));
				// A non-numeric type attribute throws NumberFormatException here and ends the
				// read; rows read before it stay in the list.
				accessType = Integer.parseInt(type.trim());
				userInfoVec.add(new UserInfo(attributeName,password,accessType));
			}
		}		
	}	
	
	public void setAuthorisation(boolean flag)
	{
		this.authorisationFlag = flag;
	}
}
