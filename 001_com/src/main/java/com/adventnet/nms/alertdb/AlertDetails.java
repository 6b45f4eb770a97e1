package com.adventnet.nms.alertdb;

import java.io.Serializable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * What the server sends a client asking for the details of an alert: the alert and the
 * entities of its group.
 */
public class AlertDetails implements Serializable
{
    public Alert alert;
    public Vector entities = new Vector();

    public AlertDetails()
    {
    }

    /**
     * Shows the entities of the group in the list.
     */
    public void addToGroupList(JList list)
    {
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; entities != null && i < entities.size(); i++) {
            model.addElement(entities.elementAt(i));
        }
        list.setModel(model);
    }
}
