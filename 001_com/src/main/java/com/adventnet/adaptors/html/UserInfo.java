package com.adventnet.adaptors.html;

/**
 * A user of the HTML adaptor: name, password and access type (ADMIN_USER or a plain user).
 */
public class UserInfo
{
	public static final int ADMIN_USER = 1;

	public String userName = null;
	public String password = null;
	public int accessType = 0;

	public UserInfo(String userName, String password, int accessType)
	{
		this.userName = userName;
		this.password = password;
		this.accessType = accessType;
	}
}
