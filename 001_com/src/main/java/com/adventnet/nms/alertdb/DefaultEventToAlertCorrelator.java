package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;
import java.util.Properties;

/**
 * The correlator the FaultMgr uses when the interfaces list names none: one alert per entity
 * and owner. A new alert takes the event's fields; an event for an existing alert updates it
 * when its severity, source or message differ from the alert's.
 */
public class DefaultEventToAlertCorrelator implements EventToAlertCorrelator
{
    public void init()
    {
    }

    /**
     * None: the stored alert is read whole when it is needed.
     */
    public Hashtable getNeededAlertProps()
    {
        return new Hashtable();
    }

    public Alert getAlert(Event event, Properties alertProps)
    {
        Properties props = alertProps;
        if (props == null) {
            FaultMgr fmgr = EventMgr.getFaultMgr();
            if (fmgr == null) {
                return null;
            }
            try {
                props = fmgr.getPropertiesOfAlert(NmsUtil.getKey(event.getEntity(), event.getOwnerName()));
            } catch (Exception e) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while reading the alert of the event ") + event.getEntity(), e);
                return null;
            }
            if (props == null) {
                return null;
            }
        }
        Alert alert = new Alert();
        alert.setProperties(props);
        return alert;
    }

    public Alert createNewAlert(Event event)
    {
        Alert alert = new Alert();
        alert.setId(event.getId());
        alert.setMessage(event.getText());
        alert.setSource(event.getSource());
        alert.setSeverity(event.getSeverity());
        alert.setPreviousSeverity(SeverityInfo.getInstance().getSpecialPurposeSeverity());
        alert.setCategory(event.getCategory());
        alert.setEntity(event.getEntity());
        alert.setOwnerName(event.getOwnerName());
        alert.setCreateTime(event.getTime());
        alert.setModTime(event.getTime());
        if (event.getText() == null || event.getText().trim().equals("")
                || event.getText().trim().equalsIgnoreCase("null")) {
            alert.setNotes("<New Alert Generated with null text>");
        } else {
            alert.setNotes(event.getText());
        }
        if (event.getGroupName() != null && !event.getGroupName().equals("")
                && !event.getGroupName().equals("null")) {
            alert.setGroupName(event.getGroupName());
        }
        return alert;
    }

    public Alert createUpdatedAlert(Event event, Alert oldAlert)
    {
        if (oldAlert == null || !changes(oldAlert, event)) {
            return null;
        }
        Alert alert = oldAlert;
        alert.setPreviousSeverity(oldAlert.getSeverity());
        alert.setSeverity(event.getSeverity());
        alert.setSource(event.getSource());
        alert.setId(event.getId());
        alert.setMessage(event.getText());
        alert.setCategory(event.getCategory());
        alert.setModTime(event.getTime());
        return alert;
    }

    /**
     * True when the event's severity, source or message differ from the alert's. An alert of
     * no criticality is never changed.
     */
    private boolean changes(Alert alert, Event event)
    {
        if (SeverityInfo.getInstance().isNoCriticality(alert.getSeverity())) {
            return false;
        }
        if (alert.getSeverity() != event.getSeverity()) {
            return true;
        }
        if (alert.getSource() == null || event.getSource() == null
                || !alert.getSource().equals(event.getSource())) {
            return true;
        }
        if (alert.getMessage() == null) {
            return event.getText() != null;
        }
        return !alert.getMessage().equals(event.getText());
    }
}
