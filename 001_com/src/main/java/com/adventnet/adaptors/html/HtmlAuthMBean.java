/*
 * Management interface for HtmlAuth: adds, deletes and modifies users, checks names and passwords,
 * and holds the authorisation flag.
 */
package com.adventnet.adaptors.html;

public interface HtmlAuthMBean
{
	public void addUser( String user, String password, int accessType );
	public void deleteUser(String user);
	public boolean getAuthorisation();
	public String [] getUserNames();
	public boolean isAdminUser(String user);
	public boolean isValidUser(String user, String password);
	public void modifyUser(String user, String password, int accessType);		
	public void setAuthorisation(boolean flag);
		
}
