package com.adventnet.security.authorization;

import java.io.Serializable;
import java.util.Properties;

/**
 * An authorized view (authorization scope): a name and the properties that restrict it. A
 * request is in the scope when, for every property, the request carries a matching value.
 */
public class AuthorizedViewObject implements Serializable
{
	private String authorizedViewName = null;
	private Properties viewProperties = null;

	public AuthorizedViewObject()
	{
	}

	public String getAuthorizedViewName()
	{
		return authorizedViewName;
	}

	public void setAuthorizedViewName(String authorizedViewName)
	{
		this.authorizedViewName = authorizedViewName;
	}

	public Properties getViewProperties()
	{
		return viewProperties;
	}

	public void setViewProperties(Properties viewProperties)
	{
		this.viewProperties = viewProperties;
	}

	public String toString()
	{
		return authorizedViewName;
	}
}
