package com.adventnet.nms.alertdb;

import com.adventnet.nms.severity.SeverityInfo;

/**
 * The small form of an alert handed to the topology update and to the propagation filters:
 * the alert's id, source, entity, owner and severity, plus the severity to be propagated to
 * the source (the maximum or the latest severity of the source's alerts, as
 * ALERT_TO_MANAGEDOBJECT_PROPOGATION says). A propagation filter's EXTENDED-CLASS extends
 * this class and has a public constructor taking an Alert.
 */
public class MiniAlert
{
    private int id;
    private String source;
    private String entity;
    private String ownerName;
    private int severity = SeverityInfo.getInstance().getSpecialPurposeSeverity();
    private int maxOrLatestSeverityAgainstSource = SeverityInfo.getInstance().getSpecialPurposeSeverity();

    public MiniAlert()
    {
    }

    public MiniAlert(Alert alert)
    {
        if (alert == null) {
            return;
        }
        id = alert.getId();
        source = alert.getSource();
        entity = alert.getEntity();
        ownerName = alert.getOwnerName();
        severity = alert.getSeverity();
    }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getSource() { return source; }

    public void setSource(String source) { this.source = source; }

    public String getEntity() { return entity; }

    public void setEntity(String entity) { this.entity = entity; }

    public String getOwnerName() { return ownerName; }

    public void setOwnerName(String ownerName) { this.ownerName = ownerName; }

    public int getSeverity() { return severity; }

    public void setSeverity(int severity) { this.severity = severity; }

    public int getMaxOrLatestSeverityAgainstSource() { return maxOrLatestSeverityAgainstSource; }

    public void setMaxOrLatestSeverityAgainstSource(int severity) { this.maxOrLatestSeverityAgainstSource = severity; }

    public String toString()
    {
        return entity + " (" + source + ") " + severity + "/" + maxOrLatestSeverityAgainstSource;
    }
}
