package com.adventnet.nms.topodb;

import com.adventnet.nms.alertdb.FaultMgr;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * The "topoToFault" class of conf/nmsInterfaces.conf: the topology's events go to the event
 * module (EventAPI), whose fault module makes alarms of them, and the status of an object is
 * the one its alarms give (FaultMgr.getStatus). A "Status Update" event has the object's new
 * status as severity and the entity NAME_status, so one alarm per object follows its status;
 * every other event is an Info event, dropped while info events are suppressed.
 */
public class TopoToFaultImpl implements TopoToFaultIfc
{
	private boolean suppressInfo = false;

	public void genInputEvent(String category, String text, String severity, String entity, String source, String node, String webNMS)
	{
		Event event = new Event();
		event.setCategory(category);
		event.setText(text);
		event.setSeverity(SeverityInfo.getInstance().getValue(severity));
		event.setEntity(entity);
		event.setSource(source);
		event.setNode(node);
		event.setWebNMS(webNMS);
		send(event);
	}

	public void genEvent(String network, String eventName)
	{
		Event event = new Event();
		event.setCategory("Topology");
		event.setText(eventName + " : " + network);
		event.setSeverity(SeverityInfo.getInstance().getInfo());
		event.setEntity(network);
		event.setSource(network);
		event.setNetwork(network);
		send(event);
	}

	public void genEvent(String eventName, ManagedObject object)
	{
		SeverityInfo sev = SeverityInfo.getInstance();
		Event event = new Event();
		event.setCategory("Topology");
		event.setSource(object.getName());
		event.setNode(object.getName());
		event.setOwnerName(object.getOwnerName());
		event.setWebNMS(object.getWebNMS());
		if (eventName.equals(NmsUtil.GetString("Status Update"))) {
			event.setText(NmsUtil.GetString("Status of ") + object.getName() + NmsUtil.GetString(" is ") + sev.getName(object.getStatus()));
			event.setSeverity(object.getStatus());
			event.setEntity(object.getName() + "_status");
		} else {
			event.setText(eventName + " : " + object.getName());
			event.setSeverity(sev.getInfo());
			event.setEntity(object.getName());
		}
		send(event);
	}

	/** The severity of the object's alarms; unknown while there is no fault module. */
	public int getStatus(String objName)
	{
		FaultMgr fmgr = EventMgr.getFaultMgr();
		return (fmgr == null) ? SeverityInfo.getInstance().getUnknown() : fmgr.getStatus(objName);
	}

	public void suppressInfoEvents(boolean certitude)
	{
		suppressInfo = certitude;
	}

	private void send(Event event)
	{
		if (suppressInfo && event.getSeverity() == SeverityInfo.getInstance().getInfo()) {
			return;
		}
		event.setTime(System.currentTimeMillis());
		EventAPI api = (EventAPI) NmsUtil.getAPI("EventAPI");
		if (api == null) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No EventAPI for the topology event ") + event.getText(), null);
			return;
		}
		try {
			api.addEvent(event);
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while sending the topology event ") + event.getText(), e);
		}
	}
}
