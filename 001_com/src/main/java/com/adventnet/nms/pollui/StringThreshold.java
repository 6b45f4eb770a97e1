package com.adventnet.nms.pollui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Form for editing a string-valued threshold: the value that is allowed (any other crosses the
 * threshold) or the one that is not, with the severity, category and messages of the events it
 * raises. Edits are written straight into the ThresholdDetails given to setThreshold.
 */
public class StringThreshold extends AbstractThreshold implements ActionListener, FocusListener, ItemListener
{
    private JComboBox severityBox = null;
    private String[] severityValues = null;
    private JTextField categoryField = null;
    private JTextField allowedField = null;
    private JTextField disAllowedField = null;
    private JTextField messageField = null;
    private JTextField clrMessageField = null;
    private String[] options = { NmsClientUtil.GetString("false"), NmsClientUtil.GetString("true") };
    private JComboBox sendClearBox = null;
    private Font font;
    private GridBagLayout gbag = new GridBagLayout();
    private GridBagConstraints gbc = new GridBagConstraints();
    private int row = 2;

    ThresholdDetails currentThreshold = null;

    public StringThreshold()
    {
	Vector sevNames = NmsClientUtil.severityInfo.getNames(3);
	severityValues = new String[sevNames.size()];
	for (int i = 0; i < sevNames.size(); i++)
	{
	    severityValues[i] = (String) sevNames.elementAt(i);
	}
	font = NmsClientUtil.getFont("DIALOG");
	TitledBorder tb = new TitledBorder(NmsClientUtil.GetString("Threshold Properties for string"));
	tb.setTitleFont(font);
	setBorder(tb);
	setLayout(gbag);
	gbc.fill = GridBagConstraints.HORIZONTAL;
	gbc.insets = new Insets(2, 2, 2, 2);

	severityBox = new JComboBox(severityValues);
	severityBox.setFont(font);
	severityBox.addItemListener(this);
	addRow("Severity", severityBox, 0.0);
	categoryField = textField();
	addRow("Category", categoryField, 1.0);
	allowedField = textField();
	addRow("Allowed Value", allowedField, 1.0);
	disAllowedField = textField();
	addRow("Disallowed Value", disAllowedField, 1.0);
	messageField = textField();
	addRow("Message", messageField, 1.0);
	clrMessageField = textField();
	addRow("Clear Message", clrMessageField, 1.0);
	sendClearBox = new JComboBox(options);
	sendClearBox.setFont(font);
	sendClearBox.addItemListener(this);
	addRow("Send Clear", sendClearBox, 0.0);
    }

    private JTextField textField()
    {
	JTextField field = new JTextField();
	field.addActionListener(this);
	field.addFocusListener(this);
	return field;
    }

    private void addRow(String label, JComponent editor, double weight)
    {
	JLabel l = new JLabel(NmsClientUtil.GetString(label));
	l.setFont(font);
	gbc.gridx = 0;
	gbc.gridy = row;
	gbc.weightx = 0.0;
	gbag.setConstraints(l, gbc);
	add(l);
	gbc.gridx = 1;
	gbc.weightx = weight;
	gbag.setConstraints(editor, gbc);
	add(editor);
	row++;
    }

    public void clearValues()
    {
	severityBox.removeItemListener(this);
	severityBox.setSelectedIndex(0);
	severityBox.addItemListener(this);
	categoryField.setText("");
	allowedField.setText("");
	disAllowedField.setText("");
	messageField.setText("");
	clrMessageField.setText("");
	sendClearBox.removeItemListener(this);
	sendClearBox.setSelectedIndex(0);
	sendClearBox.addItemListener(this);
    }

    public void setProperties(Properties prop)
    {
	String severity = (String) prop.get("severity");
	if (severity != null)
	{
	    severityBox.removeItemListener(this);
	    severityBox.setSelectedItem(NmsClientUtil.severityInfo.getName(Integer.parseInt(severity.trim())));
	    severityBox.addItemListener(this);
	}
	setText(categoryField, prop, "category");
	setText(allowedField, prop, "allowed");
	setText(disAllowedField, prop, "disAllowed");
	setText(messageField, prop, "message");
	setText(clrMessageField, prop, "clrMessage");
	String sendClear = (String) prop.get("sendClear");
	if (sendClear != null)
	{
	    sendClearBox.removeItemListener(this);
	    sendClearBox.setSelectedItem(NmsClientUtil.GetString(sendClear));
	    sendClearBox.addItemListener(this);
	}
    }

    private static void setText(JTextField field, Properties prop, String key)
    {
	String value = (String) prop.get(key);
	if (value != null)
	{
	    field.setText(value);
	}
    }

    /**
     * A missing severity defaults to the first one the box shows, so the form and the details
     * agree.
     */
    public void setThreshold(ThresholdDetails threshold)
    {
	currentThreshold = threshold;
	if (currentThreshold.getSeverity() == null)
	{
	    currentThreshold.setSeverity(String.valueOf(NmsClientUtil.severityInfo.getValue(severityValues[0])));
	}
    }

    public Properties getProperties()
    {
	return currentThreshold.getProperties();
    }

    public void focusGained(FocusEvent e)
    {
    }

    public void focusLost(FocusEvent e)
    {
	if (currentThreshold != null)
	{
	    setThresholdProperty(e.getSource());
	}
    }

    public void actionPerformed(ActionEvent e)
    {
	if (currentThreshold != null)
	{
	    setThresholdProperty(e.getSource());
	}
    }

    public void itemStateChanged(ItemEvent e)
    {
	if (e.getStateChange() != ItemEvent.SELECTED || currentThreshold == null)
	{
	    return;
	}
	String item = e.getItem().toString();
	if (e.getSource().equals(severityBox))
	{
	    currentThreshold.setSeverity(String.valueOf(NmsClientUtil.severityInfo.getValue(item)));
	}
	else if (e.getSource().equals(sendClearBox))
	{
	    currentThreshold.setSendClear(item.equals(NmsClientUtil.GetString("true")) ? "true" : "false");
	}
    }

    private void setThresholdProperty(Object source)
    {
	if (!(source instanceof JTextField))
	{
	    return;
	}
	String value = ((JTextField) source).getText().trim();
	if (source == categoryField)
	{
	    currentThreshold.setCategory(value);
	}
	else if (source == messageField)
	{
	    currentThreshold.setMessage(value);
	}
	else if (source == clrMessageField)
	{
	    currentThreshold.setClearMessage(value);
	}
	else if (source == allowedField || source == disAllowedField)
	{
	    Properties p = new Properties();
	    p.put(source == allowedField ? "allowed" : "disAllowed", value);
	    currentThreshold.setProperties(p);
	}
    }

    /**
     * True when the category and one of the allowed or disallowed values are filled in.
     */
    public boolean getTextValue()
    {
	return categoryField.getText().length() > 0
		&& (allowedField.getText().length() > 0 || disAllowedField.getText().length() > 0);
    }

    public void setDisable()
    {
	severityBox.setEnabled(false);
	categoryField.setEnabled(false);
	allowedField.setEnabled(false);
	disAllowedField.setEnabled(false);
	messageField.setEnabled(false);
	clrMessageField.setEnabled(false);
	sendClearBox.setEnabled(false);
    }
}
