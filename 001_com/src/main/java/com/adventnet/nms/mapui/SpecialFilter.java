package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.NmsCustomPanel;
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
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The custom view form of the list view of the network objects: a view name, the columns it shows (comma separated) and a
 * criterion per column (values may hold * wildcards, ! for not, comma separated alternatives),
 * matching all of them or any. "Add" makes a new view under the panel's node; "Modify" changes
 * the view shown, its criteria filled in. The view goes to the panel (addNewFilter).
 * The form of another panel's views extends this one, giving the panel's columns.
 */
public class SpecialFilter implements ActionListener
{
    private NmsCustomPanel panel;
    private JDialog dialog = null;
    private JTextField nameField = new JTextField(20);
    private JTextField columnsField = new JTextField(30);
    private JCheckBox matchAny = new JCheckBox(NmsClientUtil.GetString("Match any of the criteria"));
    private Hashtable criteriaFields = new Hashtable();
    private JButton okButton;
    private JButton cancelButton;
    private boolean modify = false;

    public SpecialFilter(NmsListView panel)
    {
	this((NmsCustomPanel) panel);
    }

    protected SpecialFilter(NmsCustomPanel panel)
    {
	this.panel = panel;
    }

    /** The columns of the panel, a criterion each. */
    protected Vector columnFields()
    {
	return ((NmsListView) panel).columnFieldsVector;
    }

    /** Shows the form for the call ("Add" or "Modify"). */
    public void showDetails(String callType)
    {
	modify = "Modify".equalsIgnoreCase(callType);
	Properties current = modify ? panel.getFilterProp() : new Properties();
	dialog = new JDialog(NmsClientUtil.getFrame(panel), NmsClientUtil.GetString(modify ? "Modify Custom View"
		: "Add Custom View"), true);
	criteriaFields.clear();
	JPanel form = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(2, 4, 2, 4);
	gbc.fill = GridBagConstraints.HORIZONTAL;
	int row = 0;
	row = addRow(form, gbc, row, "View Name", nameField);
	nameField.setText(modify ? String.valueOf(panel.getCurrentNodeProperties().get("TREE-NAME")) : "");
	nameField.setEditable(!modify);
	String fields = current.getProperty("FieldsWanted");
	if (fields == null)
	{
	    fields = join(columnFields());
	}
	columnsField.setText(fields);
	row = addRow(form, gbc, row, "Columns", columnsField);
	Vector keys = columnFields();
	for (int i = 0; keys != null && i < keys.size(); i++)
	{
	    String key = String.valueOf(keys.elementAt(i));
	    JTextField f = new JTextField(current.getProperty(key, ""), 20);
	    criteriaFields.put(key, f);
	    row = addRow(form, gbc, row, key, f);
	}
	matchAny.setSelected("true".equals(current.getProperty("performOR")));
	gbc.gridx = 1;
	gbc.gridy = row;
	form.add(matchAny, gbc);
	okButton = new JButton(NmsClientUtil.GetString("OK"));
	cancelButton = new JButton(NmsClientUtil.GetString("Cancel"));
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	JPanel buttons = new JPanel();
	buttons.add(okButton);
	buttons.add(cancelButton);
	dialog.getContentPane().setLayout(new BorderLayout());
	dialog.getContentPane().add(new JScrollPane(form), BorderLayout.CENTER);
	dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
	dialog.pack();
	NmsClientUtil.centerWindow(dialog);
	dialog.setVisible(true);
    }

    private static int addRow(JPanel form, GridBagConstraints gbc, int row, String label, JTextField field)
    {
	gbc.gridx = 0;
	gbc.gridy = row;
	gbc.weightx = 0;
	form.add(new JLabel(NmsClientUtil.GetString(label)), gbc);
	gbc.gridx = 1;
	gbc.weightx = 1;
	form.add(field, gbc);
	return row + 1;
    }

    private static String join(Vector v)
    {
	StringBuffer sb = new StringBuffer();
	for (int i = 0; v != null && i < v.size(); i++)
	{
	    if (i > 0)
	    {
		sb.append(',');
	    }
	    sb.append(v.elementAt(i));
	}
	return sb.toString();
    }

    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() != okButton)
	{
	    dialog.dispose();
	    return;
	}
	String viewName = nameField.getText().trim();
	if (!modify && viewName.length() == 0)
	{
	    NmsClientUtil.showError(NmsClientUtil.GetString("Give a name to the view"));
	    return;
	}
	Properties props = new Properties();
	Enumeration keys = criteriaFields.keys();
	while (keys.hasMoreElements())
	{
	    String key = (String) keys.nextElement();
	    String value = ((JTextField) criteriaFields.get(key)).getText().trim();
	    if (value.length() > 0)
	    {
		props.put(key, value);
	    }
	}
	if (columnsField.getText().trim().length() > 0)
	{
	    props.put("FieldsWanted", columnsField.getText().trim());
	}
	if (matchAny.isSelected())
	{
	    props.put("performOR", "true");
	}
	Properties attributes = new Properties();
	attributes.put("TREE-NAME", modify ? String.valueOf(panel.getCurrentNodeProperties().get("TREE-NAME")) : viewName);
	props.put("attributeList", attributes);
	String viewId = modify ? String.valueOf(panel.getCurrentNodeProperties().get("ID")) : viewName;
	dialog.dispose();
	panel.busyCursor();
	if (panel.addNewFilter(props, viewId) == null)
	{
	    panel.normalCursor();
	}
    }
}
