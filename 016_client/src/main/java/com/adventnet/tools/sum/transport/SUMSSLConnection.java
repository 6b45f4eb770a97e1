package com.adventnet.tools.sum.transport;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the https connection to the update manager server.
 */
public class SUMSSLConnection
{
	public static HttpURLConnection getHttpsURLConnection(URL url) throws Exception
	{
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
		return conn;
	}
}
