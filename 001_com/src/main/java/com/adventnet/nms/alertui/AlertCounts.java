package com.adventnet.nms.alertui;

import com.adventnet.nms.fe.alert.AlertCountData;
import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * The alarm count panel of the main window: the number of alarms of each category (the applet
 * parameter ALERTCOUNT_CATEGORIES, all when not set) and severity, asked of the front end
 * (ALERTCOUNT_CLIENT) when the alarm screen opens and again every ALERTCOUNT_REFRESH seconds
 * (60 when not set). Clicking a count shows those alarms in the alarm screen (a temporary
 * filter of category and severity); deselect clears the choice.
 */
public class AlertCounts extends JPanel
{
    /** The alarm screen that shows the alarms counted. */
    public AlertApplet applet = null;
    public AlertCountClient client;

    private DefaultTableModel model = new DefaultTableModel();
    private JTable table = new JTable(model)
    {
	public boolean isCellEditable(int row, int column)
	{
	    return false;
	}
    };
    private Vector severities = new Vector();

    public AlertCounts()
    {
	super(new BorderLayout());
	client = new AlertCountClient();
	table.setCellSelectionEnabled(true);
	table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer()
	{
	    public Component getTableCellRendererComponent(JTable t, Object value, boolean selected, boolean focus,
		    int row, int column)
	    {
		Component c = super.getTableCellRendererComponent(t, value, selected, focus, row, column);
		if (!selected && column > 0 && NmsClientUtil.severityInfo != null)
		{
		    Color color = NmsClientUtil.severityInfo.getColor((String) severities.elementAt(column - 1));
		    c.setBackground(color == null ? Color.white : color);
		}
		return c;
	    }
	});
	table.addMouseListener(new MouseAdapter()
	{
	    public void mouseClicked(MouseEvent e)
	    {
		showAlarms(table.rowAtPoint(e.getPoint()), table.columnAtPoint(e.getPoint()));
	    }
	});
	add(new JLabel(NmsClientUtil.GetString("Alarm Counts")), BorderLayout.NORTH);
	add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void deselect()
    {
	table.clearSelection();
    }

    /** Fills the table with the counts. */
    void show(AlertCountData data)
    {
	severities = (NmsClientUtil.severityInfo == null) ? new Vector() : NmsClientUtil.severityInfo.getNames();
	String categoriesParam = (applet == null) ? null : NmsClientUtil.applet.getParameter("ALERTCOUNT_CATEGORIES");
	String[] categories = (categoriesParam == null) ? data.getCategoryList() : data.getRequiredCategoryList();
	Vector columns = new Vector();
	columns.addElement(NmsClientUtil.GetString("Category"));
	columns.addAll(severities);
	Vector rows = new Vector();
	for (int i = 0; i < categories.length; i++)
	{
	    Vector row = new Vector();
	    row.addElement(categories[i]);
	    for (int s = 0; s < severities.size(); s++)
	    {
		int severity = NmsClientUtil.severityInfo.getValue((String) severities.elementAt(s));
		row.addElement(String.valueOf(data.getAlertCount(categories[i], severity)));
	    }
	    rows.addElement(row);
	}
	model.setDataVector(rows, columns);
    }

    /** Shows the alarms of the category and severity of the cell in the alarm screen. */
    private void showAlarms(int row, int column)
    {
	if (applet == null || applet.alsclient == null || row < 0 || column < 1)
	{
	    return;
	}
	String category = String.valueOf(model.getValueAt(row, 0));
	String severity = String.valueOf(NmsClientUtil.severityInfo.getValue((String) severities.elementAt(column - 1)));
	Properties criteria = new Properties();
	criteria.put("severity", severity);
	if (!category.equals("Totals") && !category.equals("Categories-Total"))
	{
	    criteria.put("category", category);
	}
	applet.alsclient.getTemporaryFilteredObjects("All", "next", 0, applet.viewLength, "", false, criteria);
    }

    /**
     * The panel's link to the front end: open asks for the counts, and again at each refresh.
     */
    public class AlertCountClient implements SocketConnection, Runnable
    {
	static final String ALERTCOUNT_ID = "ALERTCOUNT_CLIENT";
	static final int READY = 100;
	static final int GET_COUNTS = 1;
	private Thread refresher = null;

	AlertCountClient()
	{
	    PureClientUtils.commonSocket.registerForResponses(this, ALERTCOUNT_ID);
	}

	/** Opens the session with the front end and asks for the counts, then keeps them fresh. */
	public synchronized void open()
	{
	    try
	    {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(READY);
		dos.writeUTF(NmsClientUtil.getUserName());
		dos.flush();
		PureClientUtils.commonSocket.send(ALERTCOUNT_ID, bos.toByteArray());
	    }
	    catch (IOException e)
	    {
		System.err.println(NmsClientUtil.GetString("Could not open") + " " + ALERTCOUNT_ID + e);
		return;
	    }
	    requestCounts();
	    if (refresher == null)
	    {
		refresher = new Thread(this, "AlertCountRefresh");
		refresher.setDaemon(true);
		refresher.start();
	    }
	}

	void requestCounts()
	{
	    try
	    {
		String categories = NmsClientUtil.applet.getParameter("ALERTCOUNT_CATEGORIES");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(GET_COUNTS);
		dos.writeUTF(categories == null ? "" : categories);
		dos.flush();
		PureClientUtils.commonSocket.send(ALERTCOUNT_ID, bos.toByteArray());
	    }
	    catch (IOException e)
	    {
		System.err.println(NmsClientUtil.GetString("Could not ask for the alarm counts ") + e);
	    }
	}

	public void run()
	{
	    long interval = 60;
	    try
	    {
		String p = NmsClientUtil.applet.getParameter("ALERTCOUNT_REFRESH");
		if (p != null)
		{
		    interval = Long.parseLong(p.trim());
		}
	    }
	    catch (NumberFormatException e)
	    {
		interval = 60;
	    }
	    while (true)
	    {
		try
		{
		    Thread.sleep(Math.max(5, interval) * 1000);
		}
		catch (InterruptedException e)
		{
		    return;
		}
		requestCounts();
	    }
	}

	public void receive(byte[] data)
	{
	    try
	    {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		if (dis.readInt() != GET_COUNTS)
		{
		    return;
		}
		byte[] b = new byte[dis.readInt()];
		dis.readFully(b);
		final AlertCountData counts = (AlertCountData) CommonUtil.deSerializeObject(b);
		SwingUtilities.invokeLater(new Runnable()
		{
		    public void run()
		    {
			show(counts);
		    }
		});
	    }
	    catch (IOException e)
	    {
		System.err.println(NmsClientUtil.GetString("Error reading the alarm counts ") + e);
	    }
	}
    }
}
