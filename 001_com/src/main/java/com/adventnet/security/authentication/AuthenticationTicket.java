package com.adventnet.security.authentication;

import java.io.Serializable;
import java.util.Properties;

/**
 * A client's answer to a login challenge (the key) with properties of the client, such as its
 * "hostname", that go into the audit record.
 */
public class AuthenticationTicket implements Serializable
{
	private String key = null;
	private Properties userProperties = null;

	public AuthenticationTicket(String key, Properties userProperties)
	{
		this.key = key;
		this.userProperties = userProperties;
	}

	public String getKey()
	{
		return key;
	}

	public Properties getUserProperties()
	{
		return userProperties;
	}
}
