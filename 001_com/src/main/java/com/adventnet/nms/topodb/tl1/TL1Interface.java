package com.adventnet.nms.topodb.tl1;

import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * An address of a device managed over TL1: the TL1 port, the session and connection handler
 * used, the dictionary of its messages and the command its status is polled with.
 */
public class TL1Interface extends IpAddress
{
	private String statpollCommand = "";
	private String connectionHandler = "";
	private String dictionary = "";
	private String sessionId = "";
	private int tl1port = 0;

	public TL1Interface()
	{
		super();
		setClassname("TL1Interface");
	}

	public String getStatpollCommand() { return statpollCommand; }
	public void setStatpollCommand(String value) { this.statpollCommand = value; }

	public String getConnectionHandler() { return connectionHandler; }
	public void setConnectionHandler(String value) { this.connectionHandler = value; }

	public String getDictionary() { return dictionary; }
	public void setDictionary(String value) { this.dictionary = value; }

	public String getSessionId() { return sessionId; }
	public void setSessionId(String value) { this.sessionId = value; }

	public int getTl1port() { return tl1port; }
	public void setTl1port(int value) { this.tl1port = value; }

	public void setProperties(Properties p)
	{
		if (p == null)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"), 2);
			return;
		}
		String val;
		if ((val = (String) p.remove("statpollCommand")) != null) statpollCommand = val;
		if ((val = (String) p.remove("connectionHandler")) != null) connectionHandler = val;
		if ((val = (String) p.remove("dictionary")) != null) dictionary = val;
		if ((val = (String) p.remove("sessionId")) != null) sessionId = val;
		if ((val = (String) p.remove("tl1port")) != null)
		{
			try {
				tl1port = Integer.parseInt(val.trim());
			} catch (NumberFormatException e) {
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed tl1port: Invalid value. ") + e, 2);
			}
		}
		super.setProperties(p);
	}

	public Properties getProperties()
	{
		Properties props = super.getProperties();
		if (statpollCommand != null) props.put("statpollCommand", statpollCommand);
		if (connectionHandler != null) props.put("connectionHandler", connectionHandler);
		if (dictionary != null) props.put("dictionary", dictionary);
		if (sessionId != null) props.put("sessionId", sessionId);
		props.put("tl1port", String.valueOf(tl1port));
		return props;
	}
}
