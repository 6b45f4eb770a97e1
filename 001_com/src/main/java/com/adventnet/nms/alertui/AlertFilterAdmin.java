package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.AlertFilter;
import com.adventnet.nms.alertdb.FilterList;
import com.adventnet.nms.eventui.LoadSaveDialog;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The administration of the Alarm filters of the server: the filters (asked of the server when
 * the window is made; the client shows the window with them), the properties of the one
 * selected (its criteria, name and enable), its actions; filters are added, changed and deleted
 * here and applied to the server, or loaded from and saved to a file (LoadSaveDialog). Without
 * the right to change them (authorized false) the window only shows them.
 */
public class AlertFilterAdmin extends JFrame implements ActionListener, ListSelectionListener
{
    private AlertApplet panel;
    /** The filters shown. */
    public FilterList alertFilterList = new FilterList();
    /** The list of the filters' names. */
    public JList filterList = new JList();
    /** The actions of the filter selected. */
    public Vector actions = new Vector();
    public boolean authorized = true;

    private DefaultListModel names = new DefaultListModel();
    private DefaultTableModel properties = new DefaultTableModel(new Object[] { NmsClientUtil.GetString("Property"),
	    NmsClientUtil.GetString("Value") }, 0);
    private JButton addButton = button("Add Filter");
    private JButton updateButton = button("Update");
    private JButton deleteButton = button("Delete Filter");
    private JButton applyButton = button("Apply");
    private JButton loadButton = button("Load From File");
    private JButton saveButton = button("Save To File");
    private JButton closeButton = button("Close");
    private int selected = -1;

    public AlertFilterAdmin(AlertApplet panel)
    {
	super(NmsClientUtil.GetString("Alarm Filters"));
	this.panel = panel;
	filterList.setModel(names);
	filterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	filterList.addListSelectionListener(this);
	JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(filterList), new JScrollPane(
		new JTable(properties)));
	split.setDividerLocation(180);
	JPanel buttons = new JPanel(new GridLayout(1, 0, 4, 4));
	buttons.add(addButton);
	buttons.add(updateButton);
	buttons.add(deleteButton);
	buttons.add(applyButton);
	buttons.add(loadButton);
	buttons.add(saveButton);
	buttons.add(closeButton);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(split, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
	setSize(640, 400);
	applyButton.setEnabled(false);
	panel.alsclient.getFilters();
    }

    private JButton button(String text)
    {
	JButton b = new JButton(NmsClientUtil.GetString(text));
	b.addActionListener(this);
	return b;
    }

    /** Lists the names of the filters. */
    public void fillFilterListData()
    {
	names.removeAllElements();
	for (int i = 0; i < alertFilterList.filters.size(); i++)
	{
	    names.addElement(String.valueOf(alertFilterList.filters.elementAt(i)));
	}
    }

    /** Shows the properties and actions of the filter at the index. */
    public void showFilterDetails(int index)
    {
	selected = index;
	properties.setRowCount(0);
	if (index < 0 || index >= alertFilterList.filters.size())
	{
	    actions = new Vector();
	    return;
	}
	AlertFilter f = (AlertFilter) alertFilterList.filters.elementAt(index);
	actions = f.actions;
	Properties p = f.getProperties();
	TreeSet keys = new TreeSet();
	for (Enumeration e = p.propertyNames(); e.hasMoreElements();)
	{
	    keys.add(e.nextElement());
	}
	for (java.util.Iterator it = keys.iterator(); it.hasNext();)
	{
	    Object k = it.next();
	    properties.addRow(new Object[] { k, p.get(k) });
	}
	properties.addRow(new Object[] { "", "" });
    }

    /** Whether the user may change the filters. */
    public void setEnabledButtons(boolean enable)
    {
	authorized = enable;
	addButton.setEnabled(enable);
	updateButton.setEnabled(enable);
	deleteButton.setEnabled(enable);
	loadButton.setEnabled(enable);
	saveButton.setEnabled(enable);
	applyButton.setEnabled(false);
    }

    /** Reads the filters from the file; they are applied to the server with Apply. */
    public void loadFilters(String fileName)
    {
	alertFilterList.loadFilters(fileName);
	fillFilterListData();
	if (names.size() > 0)
	{
	    filterList.setSelectedIndex(0);
	    showFilterDetails(0);
	}
	applyButton.setEnabled(authorized);
    }

    /** Saves the filters to the file on the server, with the password given. */
    public void saveFilters(String fileName, String password)
    {
	XMLNode node = alertFilterList.saveFilters(fileName);
	try
	{
	    panel.alsclient.saveFile(fileName, password, CommonUtil.serializeObject(node), true);
	}
	catch (IOException e)
	{
	    NmsClientUtil.err(NmsClientUtil.GetString("Error saving Alarm filters."));
	}
    }

    public void valueChanged(ListSelectionEvent e)
    {
	if (!e.getValueIsAdjusting())
	{
	    showFilterDetails(filterList.getSelectedIndex());
	}
    }

    public void actionPerformed(ActionEvent e)
    {
	Object source = e.getSource();
	if (source == addButton)
	{
	    String name = JOptionPane.showInputDialog(this, NmsClientUtil.GetString("Name of the new filter"));
	    if (name == null || name.trim().length() == 0)
	    {
		return;
	    }
	    AlertFilter f = new AlertFilter();
	    Properties p = new Properties();
	    p.put("name", name.trim());
	    p.put("enable", "true");
	    f.setProperties(p);
	    alertFilterList.filters.addElement(f);
	    fillFilterListData();
	    filterList.setSelectedIndex(names.size() - 1);
	    applyButton.setEnabled(true);
	}
	else if (source == updateButton)
	{
	    if (selected < 0 || selected >= alertFilterList.filters.size())
	    {
		return;
	    }
	    Properties p = new Properties();
	    for (int i = 0; i < properties.getRowCount(); i++)
	    {
		Object k = properties.getValueAt(i, 0);
		Object v = properties.getValueAt(i, 1);
		if (k != null && String.valueOf(k).trim().length() > 0 && v != null)
		{
		    p.put(String.valueOf(k).trim(), String.valueOf(v).trim());
		}
	    }
	    if (p.getProperty("name") == null)
	    {
		NmsClientUtil.showError(NmsClientUtil.GetString("A filter needs a name"));
		return;
	    }
	    ((AlertFilter) alertFilterList.filters.elementAt(selected)).setProperties(p);
	    int keep = selected;
	    fillFilterListData();
	    filterList.setSelectedIndex(keep);
	    applyButton.setEnabled(true);
	}
	else if (source == deleteButton)
	{
	    if (selected >= 0 && selected < alertFilterList.filters.size())
	    {
		alertFilterList.filters.removeElementAt(selected);
		fillFilterListData();
		showFilterDetails(-1);
		applyButton.setEnabled(true);
	    }
	}
	else if (source == applyButton)
	{
	    panel.alsclient.putFilters(alertFilterList);
	    applyButton.setEnabled(false);
	}
	else if (source == loadButton)
	{
	    showDialog(new LoadSaveDialog(this, NmsClientUtil.GetString("AdventNet") + " -- "
		    + NmsClientUtil.GetString("Load Alarm Filters From File"), "Alert Filter", "Load File"));
	}
	else if (source == saveButton)
	{
	    showDialog(new LoadSaveDialog(this, NmsClientUtil.GetString("AdventNet") + " -- "
		    + NmsClientUtil.GetString("Save Alarm Filters To File"), "Alert Filter", "Save File"));
	}
	else if (source == closeButton)
	{
	    setVisible(false);
	}
    }

    private static void showDialog(LoadSaveDialog d)
    {
	d.pack();
	NmsClientUtil.centerWindow(d);
	d.setVisible(true);
    }
}
