package com.adventnet.nms.topodb.corba;

import com.adventnet.nms.common.corba.Property_CT;

/**
 * The operations a TopoObject offers to CORBA clients: its properties as name/value pairs and
 * its status as a severity.
 */
public interface _TopoObject_CIOperations
{
	SeverityStateEnum checkStatus_CT();

	void setProperties_CT(Property_CT[] inProps);

	Property_CT[] getProperties_CT();

	Property_CT[] getUserProperties_CT();

	SeverityStateEnum getStatus_CT();
}
