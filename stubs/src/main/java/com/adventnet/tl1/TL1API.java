// Stand-in for the TL1 library's API object: a small working replacement.
package com.adventnet.tl1;

import java.util.Vector;

/** Keeps the list of open sessions of the servers made with it. */
public class TL1API
{
	private final Vector sessions = new Vector();

	/** The live list of open sessions: a session leaves it when it closes. */
	public Vector getSessionList()
	{
		return sessions;
	}

	void addSession(TL1Session session)
	{
		sessions.add(session);
	}

	void removeSession(TL1Session session)
	{
		sessions.remove(session);
	}
}
