package com.adventnet.adaptors.html;

import com.adventnet.agent.utilities.common.AgentException;

/**
 * One row of the HTML auth table. HtmlAuthTable compares password with salted MD5Encryption
 * output, so it holds the encrypted form, not plain text.
 */
public class HtmlAuthEntry
{    
	protected String user = "user not initialized";
	protected String password = "password not initialized";
    /**
     * Not read or written by any method shown here.
     */
    protected Integer accessType = new Integer(1);

	/**
	 * Get the value of password.
	 * 
	 * @return Value of password.
	 * @throws com.adventnet.agent.utilities.common.AgentException
	 */
	
	public String getPassword() throws com.adventnet.agent.utilities.common.AgentException 
	{
		return password;
	}

	
	/**
	 * Get the value of user.
	 * 
	 * @return Value of user.
	 * @throws com.adventnet.agent.utilities.common.AgentException
	 */
	
	public String getUser() throws com.adventnet.agent.utilities.common.AgentException 
	{
		return user;
	}


	/**
	 * Set the value of password.
	 * 
	 * @param encryptedPassword password to be set.
	 * @throws com.adventnet.agent.utilities.common.AgentException
	 */
	
	public synchronized void setPassword(String encryptedPassword) throws com.adventnet.agent.utilities.common.AgentException 
	{
		// Null fails with AgentException code 10; lengths from 0 to 255 inclusive are accepted,
		// and longer ones fail with code 8.
		if(encryptedPassword == null) 
			throw new com.adventnet.agent.utilities.common.AgentException("", (byte) 10);
		
		if(encryptedPassword.length() < 0 || encryptedPassword.length() > 255) 
			throw new com.adventnet.agent.utilities.common.AgentException("", (byte) 8);
		
		this.password = encryptedPassword;
	}

	
	/**
	 * Set the value of user.
	 * 
	 * @param user user to be set.
	 * @throws com.adventnet.agent.utilities.common.AgentException
	 */
	
	public synchronized void setUser(String user) throws com.adventnet.agent.utilities.common.AgentException 
	{
		// Same rules as setPassword: null gives code 10, more than 255 characters gives code 8.
		if(user == null) 
			throw new com.adventnet.agent.utilities.common.AgentException("", (byte) 10);
		
		if(user.length() < 0 || user.length() > 255) 
			throw new com.adventnet.agent.utilities.common.AgentException("", (byte) 8);
		
		this.user = user;
	}
}
