package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.applet.AppletContext;

import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The applet the Java client runs in, in a browser or as an application. Its parameters can be
 * changed while it runs (the connection status, the parameters of the front end it fails over
 * to): they are kept in its MyAppletContext, which its MyAppletStub reads them from.
 */
public class NmsMainApplet extends JApplet
{
    /** Holds the parameters until a stub of this client's own (MyAppletStub) is set. */
    private MyAppletContext ownContext = new MyAppletContext();

    private MainPanel mainPanel = null;

    /**
     * Connects the client to its front end server (the main and generic sockets) and opens the
     * main window.
     */
    public void init()
    {
	NmsClientUtil.applet = this;
	if (NmsClientUtil.userName == null)
	{
	    // the login page (or the application start below) names the user
	    NmsClientUtil.userName = getParameter("userName");
	}
	PureClientUtils.initializeCommonSocket(this, getParameter("CLIENT_CLASS_NAME"));
	NmsClientUtil.createSeverityInfo(getDocumentBase() + "../conf/SeverityInfo.conf");
	NmsClientUtil.createMapIconDataReader(getDocumentBase() + "../conf/mapIcon.data");
	mainPanel = new MainPanel(this);
	mainPanel.start();
    }

    public void destroy()
    {
	if (mainPanel != null)
	{
	    mainPanel.frame.dispose();
	    mainPanel = null;
	}
	if (PureClientUtils.commonSocket != null)
	{
	    PureClientUtils.commonSocket.stop();
	}
	if (PureClientUtils.genericSocket != null)
	{
	    PureClientUtils.genericSocket.stop();
	}
    }

    /**
     * The context holding the changeable parameters: the stub's when the client runs as an
     * application, else one of its own.
     */
    public MyAppletContext getAppletContext()
    {
	AppletContext context = null;
	try
	{
	    context = super.getAppletContext();
	}
	catch (NullPointerException e)
	{
	    // no stub yet
	}
	if (context instanceof MyAppletContext)
	{
	    return (MyAppletContext) context;
	}
	return ownContext;
    }

    /**
     * A parameter set while running takes precedence over the one the page or the stub gave.
     */
    public String getParameter(String name)
    {
	String value = getAppletContext().getParam(name);
	if (value != null)
	{
	    return value;
	}
	try
	{
	    return super.getParameter(name);
	}
	catch (NullPointerException e)
	{
	    // no stub: the client was not started by a browser or a launcher
	    return null;
	}
    }

    public void setParameter(String name, String value)
    {
	getAppletContext().setParam(name, value);
    }

    public void removeParameter(String name)
    {
	getAppletContext().remove(name);
    }

    /**
     * Runs the client as an application. The arguments are NAME VALUE pairs: HOST (the front
     * end server, default localhost) and WEB_SERVER_PORT (its web server, default 9090) make the
     * code base; RMI_REG_PORT is the server's registry (default 1099); userName and password log
     * in (asked for when not given); every pair is also a
     * parameter of the client (NMS_FE_SECONDARY_PORT, GENERIC_SOCKET_PORT, MAIN_MENU_FILE...).
     */
    public static void main(String[] args)
    {
	Properties params = new Properties();
	for (int i = 0; i + 1 < args.length; i += 2)
	{
	    params.setProperty(args[i], args[i + 1]);
	}
	String host = params.getProperty("HOST", "localhost");
	int webPort = Integer.parseInt(params.getProperty("WEB_SERVER_PORT", "9090"));
	String user = params.getProperty("userName");
	String password = params.getProperty("password");
	params.remove("password");
	NmsUtil.setRmiLookUpPort(Integer.parseInt(params.getProperty("RMI_REG_PORT", "0")));
	for (int attempt = 0;; attempt++)
	{
	    if (user == null || password == null)
	    {
		String[] login = askLogin(user);
		if (login == null)
		{
		    System.exit(0);
		}
		user = login[0];
		password = login[1];
	    }
	    Properties auth = new Properties();
	    auth.setProperty("USER_NAME", user);
	    auth.setProperty("PASSWORD", password);
	    auth.setProperty("HOST", host);
	    if (params.getProperty("CRYPTO_CLASS") != null)
	    {
		auth.setProperty("CRYPTO_CLASS", params.getProperty("CRYPTO_CLASS"));
	    }
	    try
	    {
		NmsClientUtil.authenticateUser(auth);
		break;
	    }
	    catch (ClientConnectionException e)
	    {
		String reason = e.getMessage();
		if (attempt >= 2 || "No Message".equals(reason) || "USER EXPIRED".equals(reason)
			|| "USER FORCED OUT".equals(reason) || "Login Failed".equals(reason))
		{
		    JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("Login failed: ") + reason + " (" + host + ")",
			    NmsClientUtil.GetString("Authentication failure"), JOptionPane.ERROR_MESSAGE);
		    System.exit(1);
		}
		JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("Invalid user name or password. Please try again."),
			NmsClientUtil.GetString("Authentication failure"), JOptionPane.ERROR_MESSAGE);
		password = null;
	    }
	}
	params.setProperty("userName", user);
	params.setProperty("PASSWORD_KEY", password);
	NmsClientUtil.userName = user;

	MyAppletContext context = new MyAppletContext(params);
	MyAppletStub stub = new MyAppletStub(host, webPort, context);
	NmsMainApplet applet = new NmsMainApplet();
	applet.ownContext = context;
	context.addApplet(applet);
	applet.setStub(stub);
	applet.init();
	stub.setActive(true);
	applet.start();
    }

    /** The user name and password typed in the login window, null when it was cancelled. */
    private static String[] askLogin(String user)
    {
	JTextField userField = new JTextField((user == null) ? "" : user, 15);
	JPasswordField passwordField = new JPasswordField(15);
	JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
	panel.add(new JLabel(NmsClientUtil.GetString("User Name")));
	panel.add(userField);
	panel.add(new JLabel(NmsClientUtil.GetString("Password")));
	panel.add(passwordField);
	int answer = JOptionPane.showConfirmDialog(null, panel, NmsClientUtil.GetString("Login"),
		JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
	if (answer != JOptionPane.OK_OPTION)
	{
	    return null;
	}
	return new String[] { userField.getText().trim(), new String(passwordField.getPassword()) };
    }
}
