package com.adventnet.nms.topodb;

/**
 * How the topology database raises events in the fault module and reads the status of
 * objects from it. The class is named in the configuration and loaded by TopoDB.
 */
public interface TopoToFaultIfc
{
	void genInputEvent(String category, String text, String severity, String entity, String source, String node, String webNMS);

	void genEvent(String network, String eventName);

	void genEvent(String eventName, ManagedObject object);

	/** The status the fault module holds for the object; it gives a severity value. */
	int getStatus(String objName);

	void suppressInfoEvents(boolean certitude);
}
