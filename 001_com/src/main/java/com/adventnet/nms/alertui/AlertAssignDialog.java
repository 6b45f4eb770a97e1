package com.adventnet.nms.alertui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks whom to assign alarms to when they are picked up: the user picking them up is offered,
 * any other user name (or one of the names given) may be chosen. getAssignedUser gives the name
 * chosen, or "" when the user cancelled.
 */
public class AlertAssignDialog extends JDialog implements ActionListener
{
    private JComboBox users;
    private JButton okButton;
    private JButton cancelButton;
    private String assigned = "";

    /**
     * @param userNames the names to offer (a Vector or String[]), or null for the given user only
     */
    public AlertAssignDialog(java.awt.Frame owner, String userName, Object userNames)
    {
	super(owner, NmsClientUtil.GetString("Assign Alarm"), true);
	Vector names = new Vector();
	if (userNames instanceof Vector)
	{
	    names.addAll((Vector) userNames);
	}
	else if (userNames instanceof String[])
	{
	    String[] a = (String[]) userNames;
	    for (int i = 0; i < a.length; i++)
	    {
		names.addElement(a[i]);
	    }
	}
	if (userName != null && !names.contains(userName))
	{
	    names.insertElementAt(userName, 0);
	}
	users = new JComboBox(names);
	users.setEditable(true);
	if (userName != null)
	{
	    users.setSelectedItem(userName);
	}
	okButton = new JButton(NmsClientUtil.GetString("OK"));
	cancelButton = new JButton(NmsClientUtil.GetString("Cancel"));
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	JPanel center = new JPanel();
	center.add(new JLabel(NmsClientUtil.GetString("Assign to")));
	center.add(users);
	JPanel buttons = new JPanel();
	buttons.add(okButton);
	buttons.add(cancelButton);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(center, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	pack();
    }

    public String getAssignedUser()
    {
	return assigned;
    }

    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == okButton)
	{
	    Object item = users.isEditable() ? users.getEditor().getItem() : users.getSelectedItem();
	    assigned = (item == null) ? "" : item.toString().trim();
	}
	else
	{
	    assigned = "";
	}
	setVisible(false);
    }
}
