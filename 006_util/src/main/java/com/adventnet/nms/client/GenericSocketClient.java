package com.adventnet.nms.client;

import com.adventnet.nms.startclient.MainSocketClient;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.util.PureClientUtils;

import java.applet.Applet;

/**
 * The client's second socket, to the generic server (port GENERIC_SOCKET_PORT): it talks the same
 * framed NmsPDU protocol as the main socket, and its modules register with it the same way.
 */
public class GenericSocketClient extends MainSocketClient
{
    public GenericSocketClient(Applet applet)
    {
	super(applet, null);
	portParameter = "GENERIC_SOCKET_PORT";
	socketType = PureClientUtils.GENERIC_SOCKET;
    }

    public boolean establishConnection(NmsMainApplet applet)
    {
	return connect(applet, null);
    }
}
