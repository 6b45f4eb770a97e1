package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows the properties of the object selected in the list view, sorted by name, in a window
 * that follows the selection each time it is asked to show them.
 */
public class ListFullProp implements ActionListener
{
    private NmsListView view;
    private JDialog dialog = null;
    private JScrollPane pane = null;

    public ListFullProp(NmsListView view)
    {
	this.view = view;
    }

    /**
     * Shows the properties of the selected object; "entire" shows all of them, any other value
     * only those named in it (comma separated).
     */
    public void showDetails(String which)
    {
	Properties props = view.selectedProp;
	if (props == null)
	{
	    NmsClientUtil.showError(NmsClientUtil.GetString("No Object Selected."));
	    return;
	}
	TreeMap sorted = new TreeMap();
	if (which == null || which.equals("entire"))
	{
	    Enumeration e = props.propertyNames();
	    while (e.hasMoreElements())
	    {
		String key = (String) e.nextElement();
		sorted.put(key, props.getProperty(key));
	    }
	}
	else
	{
	    String[] keys = which.split(",");
	    for (int i = 0; i < keys.length; i++)
	    {
		String v = props.getProperty(keys[i].trim());
		if (v != null)
		{
		    sorted.put(keys[i].trim(), v);
		}
	    }
	}
	Object[][] rows = new Object[sorted.size()][2];
	int i = 0;
	for (java.util.Iterator it = sorted.keySet().iterator(); it.hasNext(); i++)
	{
	    Object key = it.next();
	    rows[i][0] = key;
	    rows[i][1] = sorted.get(key);
	}
	JTable table = new JTable(rows, new Object[] { NmsClientUtil.GetString("Property"),
		NmsClientUtil.GetString("Value") });
	table.setEnabled(false);
	if (dialog == null)
	{
	    dialog = new JDialog(NmsClientUtil.getFrame(view), false);
	    JButton close = new JButton(NmsClientUtil.GetString("Close"));
	    close.addActionListener(this);
	    JPanel buttons = new JPanel();
	    buttons.add(close);
	    dialog.getContentPane().setLayout(new BorderLayout());
	    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
	    dialog.setSize(440, 420);
	    NmsClientUtil.centerWindow(dialog);
	}
	if (pane != null)
	{
	    dialog.getContentPane().remove(pane);
	}
	pane = new JScrollPane(table);
	dialog.getContentPane().add(pane, BorderLayout.CENTER);
	dialog.setTitle(NmsClientUtil.GetString("Properties of ") + props.getProperty("name", ""));
	dialog.validate();
	dialog.setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
	dialog.setVisible(false);
    }
}
