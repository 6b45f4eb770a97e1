package com.adventnet.nms.startnms;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The generic session of a client on the front end. The client's generic requests go on to the
 * back end's GenericSessionBE like any other; what the back end sends for a user's generic client
 * (GENERIC_CLIENT: the user, an RMI key and a session id, under a request number) is handed to
 * the client here as a generic answer of that number.
 */
public class GenericSessionFE implements GenericConstants
{
    private MainSocketSessionFE mainSession;

    public GenericSessionFE(MainSocketSessionFE mainSession)
    {
	this.mainSession = mainSession;
    }

    public void update(String userName, int uniqueId, String rmiKey, String sessionId) throws IOException
    {
	if (userName == null || !userName.equals(mainSession.getUserName()))
	{
	    return;
	}
	ByteArrayOutputStream bout = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(bout);
	out.writeInt(uniqueId);
	out.writeUTF(rmiKey);
	out.writeUTF(sessionId);
	out.flush();
	mainSession.scheduleSend(GENERIC_ID, "0", bout.toByteArray());
    }
}
