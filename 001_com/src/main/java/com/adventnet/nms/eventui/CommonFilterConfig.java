package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.CommonFilter;
import com.adventnet.nms.eventdb.CommonFilterList;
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
 * The administration of the filters of the server: the filters (asked of the server when
 * the window is made; the client shows the window with them), the properties of the one
 * selected (its criteria, name and enable), its actions; filters are added, changed and deleted
 * here and applied to the server, or loaded from and saved to a file (LoadSaveDialog). Without
 * the right to change them (authorized false) the window only shows them. The windows of the
 * event filters and of the alarm filters are such windows.
 */
public abstract class CommonFilterConfig extends JFrame implements ActionListener, ListSelectionListener
{
    /** The list of the filters' names. */
    protected JList list = new JList();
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
    private String kind;
    private String calledFrom;

    /**
     * kind names the filters in the titles and messages ("Event", "Alarm"); calledFrom tells
     * LoadSaveDialog whose filters it loads or saves.
     */
    protected CommonFilterConfig(String kind, String calledFrom)
    {
	super(NmsClientUtil.GetString(kind + " Filters"));
	this.kind = kind;
	this.calledFrom = calledFrom;
	list.setModel(names);
	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	list.addListSelectionListener(this);
	JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(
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
    }

    /** The filters shown. */
    protected abstract CommonFilterList filters();

    /** Saves the data to the file on the server, with the password given. */
    protected abstract void saveFile(String fileName, String password, byte[] data) throws IOException;

    /** Applies the filters shown to the server. */
    protected abstract void putFilters();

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
	for (int i = 0; i < filters().filters.size(); i++)
	{
	    names.addElement(String.valueOf(filters().filters.elementAt(i)));
	}
    }

    /** Shows the properties and actions of the filter at the index. */
    public void showFilterDetails(int index)
    {
	selected = index;
	properties.setRowCount(0);
	if (index < 0 || index >= filters().filters.size())
	{
	    actions = new Vector();
	    return;
	}
	CommonFilter f = (CommonFilter) filters().filters.elementAt(index);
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
	filters().loadFilters(fileName);
	fillFilterListData();
	if (names.size() > 0)
	{
	    list.setSelectedIndex(0);
	    showFilterDetails(0);
	}
	applyButton.setEnabled(authorized);
    }

    /** Saves the filters to the file on the server, with the password given. */
    public void saveFilters(String fileName, String password)
    {
	XMLNode node = filters().saveFilters(fileName);
	try
	{
	    saveFile(fileName, password, CommonUtil.serializeObject(node));
	}
	catch (IOException e)
	{
	    NmsClientUtil.err(NmsClientUtil.GetString("Error saving " + kind + " filters."));
	}
    }

    public void valueChanged(ListSelectionEvent e)
    {
	if (!e.getValueIsAdjusting())
	{
	    showFilterDetails(list.getSelectedIndex());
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
	    CommonFilter f = filters().newFilter();
	    Properties p = new Properties();
	    p.put("name", name.trim());
	    p.put("enable", "true");
	    f.setProperties(p);
	    filters().filters.addElement(f);
	    fillFilterListData();
	    list.setSelectedIndex(names.size() - 1);
	    applyButton.setEnabled(true);
	}
	else if (source == updateButton)
	{
	    if (selected < 0 || selected >= filters().filters.size())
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
	    ((CommonFilter) filters().filters.elementAt(selected)).setProperties(p);
	    int keep = selected;
	    fillFilterListData();
	    list.setSelectedIndex(keep);
	    applyButton.setEnabled(true);
	}
	else if (source == deleteButton)
	{
	    if (selected >= 0 && selected < filters().filters.size())
	    {
		filters().filters.removeElementAt(selected);
		fillFilterListData();
		showFilterDetails(-1);
		applyButton.setEnabled(true);
	    }
	}
	else if (source == applyButton)
	{
	    putFilters();
	    applyButton.setEnabled(false);
	}
	else if (source == loadButton)
	{
	    showDialog(new LoadSaveDialog(this, NmsClientUtil.GetString("AdventNet") + " -- "
		    + NmsClientUtil.GetString("Load " + kind + " Filters From File"), calledFrom, "Load File"));
	}
	else if (source == saveButton)
	{
	    showDialog(new LoadSaveDialog(this, NmsClientUtil.GetString("AdventNet") + " -- "
		    + NmsClientUtil.GetString("Save " + kind + " Filters To File"), calledFrom, "Save File"));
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
