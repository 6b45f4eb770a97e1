package com.adventnet.nms.topodb;

import com.adventnet.nms.topodb.corba._TopoObject_CIOperations;

/**
 * Holds what a CORBA client reaches for one TopoObject: the object's CORBA operations.
 */
public class TopoObjectTieRefHolder
{
	private _TopoObject_CIOperations tieRef;

	public TopoObjectTieRefHolder(TopoObject object)
	{
		this.tieRef = object;
	}

	public _TopoObject_CIOperations getTieRef()
	{
		return tieRef;
	}
}
