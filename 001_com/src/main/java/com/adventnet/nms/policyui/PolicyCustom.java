package com.adventnet.nms.policyui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * The schedule of a non periodic policy: the times of day it runs at (HH:MM, 24 hour clock). The
 * user adds and removes times; OK and Cancel go to the screen that opened the dialog, which
 * takes the times (getModifiedTimeVector, once validateTime passes) or keeps those it had
 * (backUpVector).
 */
public class PolicyCustom extends Dialog implements ActionListener
{
    /** The times as they were when the dialog opened. */
    public Vector backUpVector;
    private Vector times;
    private List timeList = new List(8);
    private TextField timeField = new TextField(6);
    private Button addButton;
    private Button removeButton;

    public PolicyCustom(Vector times, ActionListener owner, Window parent)
    {
	super(parent, NmsClientUtil.GetString("Schedule Policy"), Dialog.ModalityType.APPLICATION_MODAL);
	this.times = (times == null) ? new Vector() : times;
	this.backUpVector = (Vector) this.times.clone();
	for (int i = 0; i < this.times.size(); i++)
	{
	    timeList.add(String.valueOf(this.times.elementAt(i)));
	}
	addButton = new Button(NmsClientUtil.GetString("Add"));
	removeButton = new Button(NmsClientUtil.GetString("Remove"));
	addButton.addActionListener(this);
	removeButton.addActionListener(this);
	Panel entry = new Panel(new FlowLayout());
	entry.add(new Label(NmsClientUtil.GetString("Time (HH:MM)")));
	entry.add(timeField);
	entry.add(addButton);
	entry.add(removeButton);
	Button ok = new Button("OK");
	Button cancel = new Button("Cancel");
	ok.setActionCommand("OK");
	cancel.setActionCommand("Cancel");
	ok.addActionListener(owner);
	cancel.addActionListener(owner);
	Panel buttons = new Panel(new FlowLayout());
	buttons.add(ok);
	buttons.add(cancel);
	setLayout(new BorderLayout());
	add(entry, BorderLayout.NORTH);
	add(timeList, BorderLayout.CENTER);
	add(buttons, BorderLayout.SOUTH);
	addWindowListener(new WindowAdapter()
	{
	    public void windowClosing(WindowEvent e)
	    {
		dispose();
	    }
	});
	pack();
	NmsClientUtil.centerWindow(this);
    }

    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == addButton)
	{
	    String t = timeField.getText().trim();
	    if (!isTime(t))
	    {
		NmsClientUtil.showError(NmsClientUtil.GetString("Invalid time ") + t);
		return;
	    }
	    if (!times.contains(t))
	    {
		times.addElement(t);
		timeList.add(t);
	    }
	    timeField.setText("");
	}
	else if (e.getSource() == removeButton)
	{
	    int i = timeList.getSelectedIndex();
	    if (i >= 0)
	    {
		timeList.remove(i);
		times.removeElementAt(i);
	    }
	}
    }

    private static boolean isTime(String t)
    {
	int colon = t.indexOf(':');
	if (colon < 1)
	{
	    return false;
	}
	try
	{
	    int h = Integer.parseInt(t.substring(0, colon));
	    int m = Integer.parseInt(t.substring(colon + 1));
	    return h >= 0 && h < 24 && m >= 0 && m < 60;
	}
	catch (NumberFormatException e)
	{
	    return false;
	}
    }

    /** Whether at least one time is given and all are times of day. */
    public boolean validateTime()
    {
	if (times.isEmpty())
	{
	    return false;
	}
	for (int i = 0; i < times.size(); i++)
	{
	    if (!isTime(String.valueOf(times.elementAt(i))))
	    {
		return false;
	    }
	}
	return true;
    }

    public Vector getModifiedTimeVector()
    {
	return times;
    }
}
