package com.adventnet.nms.poll;

/**
 * The poll API as published to CORBA clients: it hands the calls to the PollMgr it is made
 * for. getTieRef gives what is bound in the naming service.
 */
public class PollAPI_CIImpl
{
	private PollMgr mgr;

	public PollAPI_CIImpl(PollMgr mgr)
	{
		this.mgr = mgr;
	}

	public Object getTieRef()
	{
		return mgr;
	}
}
