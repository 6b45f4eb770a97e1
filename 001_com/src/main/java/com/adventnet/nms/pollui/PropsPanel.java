package com.adventnet.nms.pollui;

import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * The properties of a statistic (a PolledData) to add ("Add") or change ("Modify"): a field per
 * property (the name and agent fixed when modifying), and the thresholds it is checked against
 * (its thresholdList, chosen among the server's thresholds, which come through setThreshVector).
 * OK sends the statistic to the server.
 */
public class PropsPanel extends JDialog implements ActionListener
{
    private Properties props;
    private StatsAdminPanel stats;
    private String mode;
    private Hashtable fields = new Hashtable();
    private JList thresholdList = new JList();
    private JButton okButton;
    private JButton cancelButton;

    public PropsPanel(Properties props, JApplet applet, StatsAdminPanel stats, String mode)
    {
	super(NmsClientUtil.getFrame(applet), NmsClientUtil.GetString(mode.equals("Add") ? "New Statistic"
		: "Statistic Properties"), false);
	this.props = (props == null) ? new Properties() : props;
	this.stats = stats;
	this.mode = mode;
	thresholdList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	JPanel form = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(2, 4, 2, 4);
	gbc.fill = GridBagConstraints.HORIZONTAL;
	TreeSet keys = new TreeSet();
	Enumeration e = this.props.propertyNames();
	while (e.hasMoreElements())
	{
	    String k = (String) e.nextElement();
	    if (!k.equals("thresholdList"))
	    {
		keys.add(k);
	    }
	}
	int row = 0;
	for (java.util.Iterator it = keys.iterator(); it.hasNext(); row++)
	{
	    String k = (String) it.next();
	    gbc.gridx = 0;
	    gbc.gridy = row;
	    gbc.weightx = 0;
	    form.add(new JLabel(NmsClientUtil.GetString(k)), gbc);
	    JTextField f = new JTextField(this.props.getProperty(k), 20);
	    f.setEditable(!(mode.equals("Modify") && (k.equals("name") || k.equals("agent") || k.equals("oid"))));
	    fields.put(k, f);
	    gbc.gridx = 1;
	    gbc.weightx = 1;
	    form.add(f, gbc);
	}
	gbc.gridx = 0;
	gbc.gridy = row;
	gbc.weightx = 0;
	form.add(new JLabel(NmsClientUtil.GetString("Thresholds")), gbc);
	gbc.gridx = 1;
	gbc.weightx = 1;
	form.add(new JScrollPane(thresholdList), gbc);
	okButton = new JButton(NmsClientUtil.GetString("OK"));
	cancelButton = new JButton(NmsClientUtil.GetString("Cancel"));
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	JPanel buttons = new JPanel();
	buttons.add(okButton);
	buttons.add(cancelButton);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(new JScrollPane(form), BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	pack();
    }

    /** Shows the form and asks the server for its thresholds. */
    public void showDetails()
    {
	StatsAdminPanel.pollclient.sendReqForThresholdObjects();
	NmsClientUtil.centerWindow(this);
	setVisible(true);
    }

    /** The server's thresholds (ThresholdObjects); those of the statistic are selected. */
    public void setThreshVector(Vector thresholds)
    {
	Vector names = new Vector();
	for (int i = 0; thresholds != null && i < thresholds.size(); i++)
	{
	    Object t = thresholds.elementAt(i);
	    names.addElement((t instanceof ThresholdObject) ? ((ThresholdObject) t).getName() : String.valueOf(t));
	}
	thresholdList.setListData(names);
	String current = props.getProperty("thresholdList");
	if (current != null)
	{
	    Vector chosen = new Vector();
	    String[] parts = current.split(",");
	    for (int i = 0; i < parts.length; i++)
	    {
		int index = names.indexOf(parts[i].trim());
		if (index >= 0)
		{
		    chosen.addElement(Integer.valueOf(index));
		}
	    }
	    int[] indices = new int[chosen.size()];
	    for (int i = 0; i < indices.length; i++)
	    {
		indices[i] = ((Integer) chosen.elementAt(i)).intValue();
	    }
	    thresholdList.setSelectedIndices(indices);
	}
	pack();
    }

    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == okButton)
	{
	    Properties p = new Properties();
	    Enumeration keys = fields.keys();
	    while (keys.hasMoreElements())
	    {
		String k = (String) keys.nextElement();
		p.put(k, ((JTextField) fields.get(k)).getText().trim());
	    }
	    Object[] chosen = thresholdList.getSelectedValues();
	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < chosen.length; i++)
	    {
		if (i > 0)
		{
		    sb.append(',');
		}
		sb.append(chosen[i]);
	    }
	    if (sb.length() > 0)
	    {
		p.put("thresholdList", sb.toString());
	    }
	    if (p.getProperty("name", "").length() == 0 || p.getProperty("agent", "").length() == 0
		    || p.getProperty("oid", "").length() == 0)
	    {
		NmsClientUtil.showError(NmsClientUtil.GetString("The name, agent and oid of the statistic are needed"));
		return;
	    }
	    try
	    {
		if (mode.equals("Add"))
		{
		    StatsAdminPanel.pollclient.sendReqAddPolledObject(p);
		}
		else
		{
		    StatsAdminPanel.pollclient.sendReqModifyPolledObject(p);
		}
	    }
	    catch (java.io.IOException ex)
	    {
		NmsClientUtil.showError(NmsClientUtil.GetString("IO Error sending request to server. ") + ex);
		return;
	    }
	}
	setVisible(false);
	dispose();
    }
}
