package com.adventnet.adaptors.html;

/**
 *  A JavaBean for keeping track of the properties of each client. 
 *  It holds the filter, authentication flag, mode, refresh time and user name settings of a client.
 *  The class also has methods for setting these values.
 */


public class ClientProperties
{
/**
 * The constructor also sets this to false, so a new client starts unauthenticated either way.
 */
private boolean isAuthenticated=false;
private int refreshTime;
private String filterName;
private boolean dynamicHtmlGen=true;
private String userName;

public ClientProperties()
{
    // Defaults for a new client: refresh time 60 and filter "*:*", the JMX pattern that matches
    // every MBean name.
    refreshTime = 60;
    filterName = "*:*";
    isAuthenticated = false;
    userName = null;
}

public boolean getAuthentication()
{
   return isAuthenticated;
}

public String getFilter()
{
	return filterName;
}

public boolean getMode()
{
	return dynamicHtmlGen;
}

public int getRefreshTime()
{
 return refreshTime;
}

public String getUserName()
{
    return userName;
}

public void setAuthentication(boolean flag)
{
	isAuthenticated = flag;
}

public void setFilter(String filter)
{
    filterName = filter;
}

public void setMode(boolean mode)
{
	dynamicHtmlGen = mode;
}

public void setRefreshTime(int refreshTime)
{
 this.refreshTime = refreshTime;
}

public void setUserName(String name)
{
   userName = name;
}

}
