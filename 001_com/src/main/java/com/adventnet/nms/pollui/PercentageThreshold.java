/*
 * Builds a Swing form for one percentage threshold, laid out as label and input pairs in a grid:
 * severity, category, threshold type, threshold and rearm values, messages, send-clear flag,
 * object ID and object ID type. setProperties fills the form from a Properties map without writing
 * anything back. setThreshold attaches a ThresholdDetails object, and later edits are copied into
 * it. Edits reach that object in three ways: item selection on a combo box, Enter in a field, or a
 * field losing focus; the last two go through setThresholdProperty. Combo boxes show localized
 * strings, and each write from one maps the choice back to a fixed key such as max or node.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.utils.NumericTextField;

import java.awt.Component;
import java.awt.Container;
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
import javax.swing.text.JTextComponent;

/**
 * This panel provides the facility to view and edit
 * the properties of percentage threshold type.
 *
 */
public class PercentageThreshold extends AbstractThreshold implements ActionListener, FocusListener, ItemListener
{
private JComboBox severityBox=null;
/**
 * Severity names shown in severityBox, copied from the shared severity table in the order it
 * returns them; setThreshold uses the first one as the default severity.
 */
private String[] severityValues=null;
private JTextField categoryField=null;
private JComboBox thresholdTypeBox=null;
/**
 * Order matters: index 0, max, is what clearValues selects, and it matches the max default that
 * setThreshold assigns.
 */
private String[] thresholdTypes={NmsClientUtil.GetString("max"),NmsClientUtil.GetString("min"),NmsClientUtil.GetString("equal")};
private NumericTextField thresholdValueField=null;
private NumericTextField rearmValueField=null;
private JTextField messageField=null;
private JTextField clrMessageField=null;
/**
 * False comes first, so clearValues, which selects index 0, resets send-clear to false.
 */
private String [] options={NmsClientUtil.GetString("false"),NmsClientUtil.GetString("true")};
private JComboBox sendClearBox=null;
private JTextField oidField=null;
/**
 * Node is index 0, which matches both the reset in clearValues and the node default in
 * setThreshold.
 */
private String [] oidTypes={NmsClientUtil.GetString("node"),NmsClientUtil.GetString("interface"),NmsClientUtil.GetString("multiple")};
private JComboBox oidTypeBox=null;
private Font font;
/**
 * Each grid row pairs a label in column 0 with its input in column 1, using rows 2 through 11 in
 * order. Every input registers this panel as its listener, so a change reaches itemStateChanged,
 * actionPerformed or focusLost.
 */
public PercentageThreshold()
{
	// get severities
    Vector v=NmsClientUtil.severityInfo.getNames(3);
    severityValues= new String[v.size()];
	if(v!=null && v.size()!=0)
	{
	for(int i=0;i<v.size();i++)
	{
		severityValues[i]= (String) v.elementAt(i);
	}
	}

font = NmsClientUtil.getFont("DIALOG");
TitledBorder tborder=new TitledBorder(NmsClientUtil.GetString("Threshold Properties for percentage"));
tborder.setTitleFont(font);
this.setBorder(tborder);


GridBagLayout gridbag=new GridBagLayout();
this.setLayout(gridbag);
// One constraints object is reused for every component; GridBagLayout.setConstraints stores a
// copy, so later edits to gc do not move components already placed.
GridBagConstraints gc=new GridBagConstraints();
gc.fill=GridBagConstraints.HORIZONTAL;
gc.insets=new Insets(2,2,2,2);

JLabel severityLabel=new JLabel(NmsClientUtil.GetString("Severity"));
severityLabel.setFont(font);	
gc.gridx=0;
gc.gridy=2;
gc.weightx=0;
gridbag.setConstraints(severityLabel,gc);
this.add(severityLabel);

severityBox= new JComboBox(severityValues);
severityBox.setFont(font);
severityBox.addItemListener(this);
gc.gridx=1;
gc.gridy=2;
gc.weightx=0;
gridbag.setConstraints(severityBox,gc);
this.add(severityBox);

JLabel categoryLabel=new JLabel(NmsClientUtil.GetString("Category"));
categoryLabel.setFont(font);
gc.gridx=0;
gc.gridy=3;
gc.weightx=0;
gridbag.setConstraints(categoryLabel,gc);
this.add(categoryLabel);

categoryField=new JTextField();
categoryField.addActionListener(this);
categoryField.addFocusListener(this);
gc.gridx=1;
gc.gridy=3;
// Text inputs get weightx 1 so they take up extra width, while labels and most combo boxes keep 0.
gc.weightx=1;
gridbag.setConstraints(categoryField,gc);
this.add(categoryField);

JLabel thresholdTypeLabel=new JLabel(NmsClientUtil.GetString("Threshold Type"));
thresholdTypeLabel.setFont(font);
gc.gridx=0;
gc.gridy=4;
gc.weightx=0;
gridbag.setConstraints(thresholdTypeLabel,gc);
this.add(thresholdTypeLabel);

thresholdTypeBox=new JComboBox(thresholdTypes);
thresholdTypeBox.setFont(font);
thresholdTypeBox.addItemListener(this);
gc.gridx=1;
gc.gridy=4;
gc.weightx=0;
gridbag.setConstraints(thresholdTypeBox,gc);
this.add(thresholdTypeBox);

JLabel thresholdValueLabel=new JLabel(NmsClientUtil.GetString("Threshold Value"));
thresholdValueLabel.setFont(font);
gc.gridx=0;
gc.gridy=5;
gc.weightx=0;
gridbag.setConstraints(thresholdValueLabel,gc);
this.add(thresholdValueLabel);

thresholdValueField=new NumericTextField(50);
thresholdValueField.addActionListener(this);
thresholdValueField.addFocusListener(this);
gc.gridx=1;
gc.gridy=5;
gc.weightx=1;
gridbag.setConstraints(thresholdValueField,gc);
this.add(thresholdValueField);

JLabel rearmValueLabel=new JLabel(NmsClientUtil.GetString("Rearm Value"));
rearmValueLabel.setFont(font);
gc.gridx=0;
gc.gridy=6;
gc.weightx=0;
gridbag.setConstraints(rearmValueLabel,gc);
this.add(rearmValueLabel);

rearmValueField=new NumericTextField(50);
rearmValueField.addActionListener(this);
rearmValueField.addFocusListener(this);
gc.gridx=1;
gc.gridy=6;
gc.weightx=1;
gridbag.setConstraints(rearmValueField,gc);
this.add(rearmValueField);


JLabel messageLabel=new JLabel(NmsClientUtil.GetString("Message"));
messageLabel.setFont(font);
gc.gridx=0;
gc.gridy=7;
gc.weightx=0;
gridbag.setConstraints(messageLabel,gc);
this.add(messageLabel);

messageField=new JTextField();
messageField.addActionListener(this);
messageField.addFocusListener(this);
gc.gridx=1;
gc.gridy=7;
gc.weightx=1;
gridbag.setConstraints(messageField,gc);
this.add(messageField);

JLabel clrMessageLabel=new JLabel(NmsClientUtil.GetString("Clear Message"));
clrMessageLabel.setFont(font);
gc.gridx=0;
gc.gridy=8;
gc.weightx=0;
gridbag.setConstraints(clrMessageLabel,gc);
this.add(clrMessageLabel);

clrMessageField=new JTextField();
clrMessageField.addActionListener(this);
clrMessageField.addFocusListener(this);
gc.gridx=1;
gc.gridy=8;
gc.weightx=1;
gridbag.setConstraints(clrMessageField,gc);
this.add(clrMessageField);

JLabel sendclearLabel=new JLabel(NmsClientUtil.GetString("Send Clear"));
sendclearLabel.setFont(font);
gc.gridx=0;
gc.gridy=9;
gc.weightx=0;
gridbag.setConstraints(sendclearLabel,gc);
this.add(sendclearLabel);
	
sendClearBox= new JComboBox(options);
sendClearBox.setFont(font);
sendClearBox.addItemListener(this);
gc.gridx=1;
gc.gridy=9;
gc.weightx=0;
gridbag.setConstraints(sendClearBox,gc);
this.add(sendClearBox);

JLabel oidLabel=new JLabel(NmsClientUtil.GetString("ObjectID"));
oidLabel.setFont(font);
gc.gridx=0;
gc.gridy=10;
gc.weightx=0;
gridbag.setConstraints(oidLabel,gc);
this.add(oidLabel);

oidField=new JTextField();
oidField.addActionListener(this);
oidField.addFocusListener(this);
gc.gridx=1;
gc.gridy=10;
gc.weightx=1;
gridbag.setConstraints(oidField,gc);
this.add(oidField);

JLabel oidTypeLabel=new JLabel(NmsClientUtil.GetString("ObjectID Type"));
oidTypeLabel.setFont(font);
gc.gridx=0;
gc.gridy=11;
gc.weightx=0;
gridbag.setConstraints(oidTypeLabel,gc);
this.add(oidTypeLabel);

oidTypeBox= new JComboBox(oidTypes);
oidTypeBox.setFont(font);
oidTypeBox.addItemListener(this);
gc.gridx=1;
gc.gridy=11;
gc.weightx=1;
gridbag.setConstraints(oidTypeBox,gc);
this.add(oidTypeBox);
}

public void clearValues()
{
// The item listener is removed around each programmatic selection so the reset does not fire
// itemStateChanged and overwrite the attached threshold; each combo box below repeats this
// pattern.
severityBox.removeItemListener(this);
severityBox.setSelectedIndex(0);
severityBox.addItemListener(this);

// setText fires no action or focus event, so the text resets leave the threshold object untouched.
categoryField.setText("");

thresholdTypeBox.removeItemListener(this);
thresholdTypeBox.setSelectedIndex(0);
thresholdTypeBox.addItemListener(this);

thresholdValueField.setText("");
rearmValueField.setText("");
messageField.setText("");
clrMessageField.setText("");

sendClearBox.removeItemListener(this);
sendClearBox.setSelectedIndex(0);
sendClearBox.addItemListener(this);

oidField.setText("");

oidTypeBox.removeItemListener(this);
oidTypeBox.setSelectedIndex(0);
oidTypeBox.addItemListener(this);
}

/**
 * Loads the form from a map of string values. A missing key leaves its input as it was, and
 * listeners are removed around each combo selection so that loading writes nothing into the
 * threshold object.
 */
public void setProperties(Properties prop)
{
String tempString="";

String temp=(String)prop.get("severity");
if(temp!=null)
{
	temp=temp.trim();
	// Severity is stored as a number: for example " 2 " trims to 2 and is looked up as a display
	// name. A non-numeric value makes parseInt throw NumberFormatException out of this method.
	int value=Integer.parseInt(temp);
	tempString=getSeverityString(value);
severityBox.removeItemListener(this);
severityBox.setSelectedItem(tempString);
severityBox.addItemListener(this);
}

temp=(String)prop.get("category");
if(temp!=null)
	categoryField.setText(temp);

temp=(String)prop.get("thresholdType");
if(temp!=null)
{
	// Keys such as max are turned into their display strings before selection; on a non-editable
	// JComboBox, a string that is not in the list leaves the selection unchanged.
	tempString=NmsClientUtil.GetString(temp);
thresholdTypeBox.removeItemListener(this);
thresholdTypeBox.setSelectedItem(tempString);
thresholdTypeBox.addItemListener(this);
}

temp=(String)prop.get("thresholdValue");
if(temp!=null)
	thresholdValueField.setText(temp);

temp=(String)prop.get("rearmValue");
if(temp!=null)
	rearmValueField.setText(temp);


temp=(String)prop.get("message");
if(temp!=null)
	messageField.setText(temp);


temp=(String)prop.get("clrMessage");
if(temp!=null)
	clrMessageField.setText(temp);

temp=(String)prop.get("sendClear");
if(temp!=null)
{
	tempString=NmsClientUtil.GetString(temp);
	sendClearBox.removeItemListener(this);
	sendClearBox.setSelectedItem(tempString);
	sendClearBox.addItemListener(this);
}

temp=(String)prop.get("oid");
if(temp!=null)
	oidField.setText(temp);

temp=(String)prop.get("oidType");
if(temp!=null)
{
	tempString=NmsClientUtil.GetString(temp);
oidTypeBox.removeItemListener(this);
oidTypeBox.setSelectedItem(tempString);
oidTypeBox.addItemListener(this);
}

}

/**
 * Converts a numeric severity to its display name through the shared severity table;
 * getSeverityIndex does the reverse and returns the number as a string.
 */
public String getSeverityString(int severityint)
{
	return NmsClientUtil.severityInfo.getName(severityint);
}

public String getSeverityIndex(String severityname)
{
	return String.valueOf(NmsClientUtil.severityInfo.getValue(severityname));
}
/**
 * The object that edits are written into. It stays null until setThreshold is called, and
 * itemStateChanged skips writes while it is null.
 */
ThresholdDetails currentThreshold=null;
/**
 * Attaches the threshold to edit and fills any unset type, severity or object ID type with the
 * first entry of the matching combo box. The form's inputs are not changed here.
 */
public void setThreshold(ThresholdDetails threshold)
{
	currentThreshold=threshold;
	if(currentThreshold.getThresholdType() == null)
		// Then make default As Max
			currentThreshold.setThresholdType("max");
	if(currentThreshold.getSeverity() == null)
      // Then make default as severity of the first element
	      currentThreshold.setSeverity(getSeverityIndex(severityValues[0]));
	if(currentThreshold.getOIDType() == null)
      // Then make default as node
	      currentThreshold.setOIDType("node");
}

/*
Not supported by this panel; always returns null
*/
public Properties getProperties()
{
	return null;
}

public void focusGained(FocusEvent fe)
{
}

/**
 * Copies the input that lost focus into the threshold; any exception from that copy is printed to
 * standard error and does not leave the listener.
 */
public void focusLost(FocusEvent fe)
{
	Object focusObject=fe.getSource();
	try
	{
		setThresholdProperty(focusObject);
	}
	catch(Exception e)
	{
	System.err.println((NmsClientUtil.GetString("Selct any button before selecting component")));
	}	
}
/*
Registers the action performed on the text fields
*/
public void actionPerformed(ActionEvent evt)
{
	// Pressing Enter in a field commits its value the same way as losing focus.
	setThresholdProperty(evt.getSource());
}
/*
Registers the item selected on the combo boxes
*/
public void itemStateChanged(ItemEvent ie)
{
	Object comboBox=ie.getSource();
	// Only SELECTED events are used; a combo change also fires a DESELECTED event for the old
	// item, which would otherwise be handled a second time.
	if(ie.getStateChange() == ItemEvent.SELECTED)
		{
		String selectedItem=(ie.getItem()).toString();
		// set the selected properties to the threshold object
		if(currentThreshold != null)
		{
			if(comboBox.equals(severityBox))
			{
				// The display name is turned back into its number string before it is stored.
				String severity=getSeverityIndex(selectedItem);
				currentThreshold.setSeverity(severity);
			}
			else if(comboBox.equals(sendClearBox))
			{
				// Display strings are mapped back to fixed keys, so the stored value does not
				// depend on the client language; an item that matches no key stores nothing.
				if(selectedItem.equals(NmsClientUtil.GetString("true")))
					currentThreshold.setSendClear("true");
				if(selectedItem.equals(NmsClientUtil.GetString("false")))
					currentThreshold.setSendClear("false");
			}
			else if(comboBox.equals(thresholdTypeBox ))
			{
				if(selectedItem.equals(NmsClientUtil.GetString("max")))
					currentThreshold.setThresholdType("max");
				else if(selectedItem.equals(NmsClientUtil.GetString("min")))
					currentThreshold.setThresholdType("min");
				else if(selectedItem.equals(NmsClientUtil.GetString("equal")))
					currentThreshold.setThresholdType("equal");

			}
			else if(comboBox.equals(oidTypeBox))
			{
				if(selectedItem.equals(NmsClientUtil.GetString("node")))
					currentThreshold.setOIDType("node");
				if(selectedItem.equals(NmsClientUtil.GetString("multiple")))
					currentThreshold.setOIDType("multiple");
				if(selectedItem.equals(NmsClientUtil.GetString("interface")))
					currentThreshold.setOIDType("interface");
			}
		}
	}
}
/*
Copies the value of the given component into the current threshold
*/
private void setThresholdProperty(Object thScreenProperty)
{
	// Reads the source's value, trimmed text for a JTextField or the selected item for a
	// JComboBox, then routes it to the setter of the matching input; a source that matches no
	// input is ignored. setThreshold must have been called before this runs.
	String selectedItem="";
	
	if(thScreenProperty instanceof JTextField)
		selectedItem=((JTextField)thScreenProperty).getText().trim();
	else if(thScreenProperty instanceof JComboBox)
		selectedItem=(String)((JComboBox)thScreenProperty).getSelectedItem();
	
	if(thScreenProperty.equals(categoryField))
		currentThreshold.setCategory(selectedItem);
	else if(thScreenProperty.equals(thresholdValueField))
	{
		// Numeric inputs pass through validateField, so text that is not an integer is stored as
		// 0.
		selectedItem=validateField(selectedItem);
		currentThreshold.setThresholdValue(selectedItem);
	}
	else if(thScreenProperty.equals(messageField))
		currentThreshold.setMessage(selectedItem);
	else if(thScreenProperty.equals(clrMessageField))
		currentThreshold.setClearMessage(selectedItem);
	else if(thScreenProperty.equals(sendClearBox))
	{
		// The combo value is read again and mapped to a fixed key, as in itemStateChanged.
		selectedItem=(String)((JComboBox)thScreenProperty).getSelectedItem();
		if(selectedItem.equals(NmsClientUtil.GetString("true")))
			currentThreshold.setSendClear("true");
		if(selectedItem.equals(NmsClientUtil.GetString("false")))
			currentThreshold.setSendClear("false");
	}
	else if(thScreenProperty.equals(thresholdTypeBox))
	{
		selectedItem=(String)((JComboBox)thScreenProperty).getSelectedItem();
		if(selectedItem.equals(NmsClientUtil.GetString("max")))
			currentThreshold.setThresholdType("max");
		else if(selectedItem.equals(NmsClientUtil.GetString("min")))
			currentThreshold.setThresholdType("min");
		else if(selectedItem.equals(NmsClientUtil.GetString("equal")))
			currentThreshold.setThresholdType("equal");
	}
	else if(thScreenProperty.equals(rearmValueField))
	{
		selectedItem=validateField(selectedItem);
		currentThreshold.setRearmValue(selectedItem);
	}
	else if(thScreenProperty.equals(oidField))
		currentThreshold.setOID(selectedItem);
	else if(thScreenProperty.equals(oidTypeBox))
	{
		selectedItem=(String)((JComboBox)thScreenProperty).getSelectedItem();
		if(selectedItem.equals(NmsClientUtil.GetString("multiple")))
			currentThreshold.setOIDType("multiple");
		if(selectedItem.equals(NmsClientUtil.GetString("node")))
			currentThreshold.setOIDType("node");
		if(selectedItem.equals(NmsClientUtil.GetString("interface")))
			currentThreshold.setOIDType("interface");
	}
	
}

/**
 * Returns the input unchanged when it parses as an int, otherwise the string 0: for example 75
 * stays 75, while 7.5, an empty string or a value beyond the int range becomes 0.
 */
private String validateField(String numericString)
{
	int num=0;
	try
	{
		num=Integer.parseInt(numericString);
		return numericString;
	}
	catch(NumberFormatException e)
	{
		return (String.valueOf(num));
	}
}

/**
 * Reports whether the four required inputs (threshold value, rearm value, object ID and category)
 * are all non-empty. Messages are optional, and text is not trimmed, so a field holding only
 * spaces counts as filled.
 */
public boolean getTextValue()
{
	boolean value=true;
	String checkthrValue=thresholdValueField.getText();
	String checkRearmValue=rearmValueField.getText();
	String checkoidField=oidField.getText();
	String checkcateField=categoryField.getText();
		
	if(checkthrValue.equals("") || checkRearmValue.equals("") || checkoidField.equals("") || checkcateField.equals("") )
		{
			value=false;
		}
	return value;
}

/**
 * Returns true or false as a fixed key for the displayed choice; a display string that matches
 * neither is returned as shown.
 */
public String getSendClear()
{
	String selectedSendClear=(String)sendClearBox.getSelectedItem();
	if(selectedSendClear.equals(NmsClientUtil.GetString("true")))
		selectedSendClear="true";
	if(selectedSendClear.equals(NmsClientUtil.GetString("false")))
		selectedSendClear="false";
		
	return selectedSendClear;
}
/**
 * Makes the form read-only by disabling all ten inputs; the labels are left as they are.
 */
public void setDisable()
{
	severityBox.setEnabled(false);
	categoryField.setEnabled(false);
	thresholdTypeBox.setEnabled(false);
	thresholdValueField.setEnabled(false);
	rearmValueField.setEnabled(false);
	messageField.setEnabled(false);
	clrMessageField.setEnabled(false);
	sendClearBox.setEnabled(false);
	oidField.setEnabled(false);
	oidTypeBox.setEnabled(false);
}
}
