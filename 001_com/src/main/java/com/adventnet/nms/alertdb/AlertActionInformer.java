package com.adventnet.nms.alertdb;

import java.io.Serializable;
import java.util.Vector;

/**
 * What the AlertListeners are told of an operation done on alerts: the operation id (37 clear
 * by a user, 38 delete by a user, 39 pick up, 40 unpick, 42 annotation, 43 alerts added or
 * updated, cleared or deleted with no user), the user, the notes, and either one alert or,
 * for a batch, the list of alerts.
 */
public class AlertActionInformer implements Serializable
{
    private int operation;
    private String userName;
    private String notes;
    private boolean batchUpdate;
    private Alert alert;
    private Vector alertList;
    private String nmsActionDetail;

    public AlertActionInformer()
    {
    }

    public int getOperation() { return operation; }

    public void setOperation(int operation) { this.operation = operation; }

    public String getUserName() { return userName; }

    public void setUserName(String userName) { this.userName = userName; }

    public String getNotes() { return notes; }

    public void setNotes(String notes) { this.notes = notes; }

    public boolean isBatchUpdate() { return batchUpdate; }

    public void setBatchUpdate(boolean batchUpdate) { this.batchUpdate = batchUpdate; }

    public Alert getAlert() { return alert; }

    public void setAlert(Alert alert) { this.alert = alert; }

    public Vector getAlertList() { return alertList; }

    public void setAlertList(Vector alertList) { this.alertList = alertList; }

    /**
     * For operation 43: what the server did (e.g. "CLEAR_ALERT", "DELETE_ALERT").
     */
    public String getNmsActionDetail() { return nmsActionDetail; }

    public void setNmsActionDetail(String nmsActionDetail) { this.nmsActionDetail = nmsActionDetail; }
}
