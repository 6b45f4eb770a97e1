package com.adventnet.nms.topodb;

/**
 * The topology API as published to CORBA clients: it hands the calls to the TopoDB it is made
 * for. getTieRef gives what is bound in the naming service.
 */
public class TopoAPI_CIImpl
{
	private TopoDB topodb;

	public TopoAPI_CIImpl(TopoDB topodb)
	{
		this.topodb = topodb;
	}

	public Object getTieRef()
	{
		return topodb;
	}
}
