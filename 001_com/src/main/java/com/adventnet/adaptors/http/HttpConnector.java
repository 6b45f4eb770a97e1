package com.adventnet.adaptors.http;

import com.adventnet.adaptors.AbstractAdaptor;
import com.adventnet.agent.security.UserContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The HTTP connector: clients post serialized MBean server calls to it, which
 * HttpRequestHandlerImpl carries out; the serialized result is the answer. Users are checked
 * against the HTTP authentication table when authentication is on.
 */
public class HttpConnector extends AbstractAdaptor implements HttpConnectorMBean
{
	private static MBeanServer mbeanServer = null;
	private static boolean authorisationEnabled = false;
	private static HttpAuthTable authTable = null;

	private HttpServer httpServer = null;
	private HttpRequestHandlerImpl handler = null;

	public HttpConnector(int port, MBeanServer server)
	{
		this.port = port;
		mbeanServer = server;
	}

	public static MBeanServer getMBeanServer()
	{
		return mbeanServer;
	}

	/** Turns the checking of users on (with the table of etc/HttpAuthInfo.xml) or off. */
	public static synchronized void enableAuthentication(boolean enable)
	{
		authTable = enable ? new HttpAuthTable() : null;
	}

	public static void enableAuthorisation(boolean enable)
	{
		authorisationEnabled = enable;
	}

	public static boolean isAuthenticated()
	{
		return authTable != null;
	}

	public static boolean isAuthorised()
	{
		return authorisationEnabled;
	}

	/** True when the user and password are in the authentication table, or no table is used. */
	public static synchronized boolean authenticate(UserContext userContext)
	{
		if(authTable == null)
			return true;
		if(userContext == null || userContext.getUserName() == null || userContext.getPassword() == null)
			return false;
		return authTable.authenticateUser(userContext.getUserName(), userContext.getPassword());
	}

	public String getProtocol()
	{
		return "HTTP";
	}

	protected void instantiateAdaptor() throws InstantiationException
	{
		try
		{
			httpServer = HttpServer.create(new InetSocketAddress(port), 0);
		}
		catch(Exception e)
		{
			throw new InstantiationException("Bind Exception");
		}
		handler = new HttpRequestHandlerImpl(mbeanServer);
	}

	protected void bind()
	{
		httpServer.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange exchange) throws java.io.IOException
			{
				serve(exchange);
			}
		});
		httpServer.start();
	}

	private void serve(HttpExchange exchange) throws java.io.IOException
	{
		byte[] answer;
		int status = 200;
		try
		{
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for(int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			answer = handler.handle(body.toByteArray());
		}
		catch(Exception e)
		{
			status = 500;
			answer = String.valueOf(e.getMessage()).getBytes("UTF-8");
		}
		if(answer == null)
			answer = new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	/** Registered with an MBean server, the connector serves it and starts. */
	public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception
	{
		if(server != null)
			mbeanServer = server;
		startService();
		return name;
	}

	public void postRegister(Boolean registrationDone)
	{
		if(!registrationDone.booleanValue() && state == STARTED)
			stopService();
	}

	public void preDeregister() throws Exception
	{
		if(state == STARTED)
			stopService();
	}

	public void postDeregister()
	{
	}

	protected void destroyAdaptor()
	{
		if(httpServer != null)
		{
			httpServer.stop(0);
			httpServer = null;
		}
	}
}
