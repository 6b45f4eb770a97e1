/*
 * Builds a Swing form panel for editing one threshold on a long-valued attribute and keeps an
 * attached ThresholdDetails object in step with it. setProperties fills the widgets from a
 * Properties map, and setThreshold attaches the object that user edits are written into. Edits
 * flow from item, action and focus events into the ThresholdDetails setters, and getProperties
 * reads the result back from that object. Combo boxes show strings localized through
 * NmsClientUtil.GetString, while the object stores the untranslated keys such as "max" or "true".
 * Programmatic selections are made with the item listener detached so that loading or resetting
 * never writes back.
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

public class LongThreshold extends AbstractThreshold implements ActionListener,FocusListener, ItemListener{
 
  private JComboBox     severityBox = null;

  private String[] severityValues = null;  
  
  private JTextField    categoryField = null;

  private JComboBox     thresholdTypeBox = null;

  /**
   * Display strings for the threshold types; index 0 is "max", which clearValues selects and
   * setThreshold also uses as the default type.
   */
  private String[] thresholdTypes = {NmsClientUtil.GetString("max"),NmsClientUtil.GetString("min"),NmsClientUtil.GetString("equal")};

  private NumericTextField   thresholdValueField = null;

  private NumericTextField   rearmValueField = null;

  private JTextField    messageField = null;

  private JTextField    clrMessageField = null;

  /**
   * Index 0 is the localized "false", so a cleared form means no clear is sent.
   */
  private String[] options = {NmsClientUtil.GetString("false"),NmsClientUtil.GetString("true")};
  
  private JComboBox     sendClearBox = null;
  
  private Font font ;
  
  public  LongThreshold(){
    // Severity names fill the severity combo in the order returned; the first one also supplies
    // the default severity in setThreshold.
    Vector sevNames = NmsClientUtil.severityInfo.getNames(3);

    severityValues = new String[sevNames.size()];
    if((sevNames != null) || (sevNames.size() != 0)){
      for(int i =0; i < sevNames.size(); i++){
        severityValues[i]= (String) sevNames.elementAt(i);
      }
	  }
	  font = NmsClientUtil.getFont("DIALOG");
    TitledBorder tb = new TitledBorder(NmsClientUtil.GetString("Threshold Properties for long"));
    tb.setTitleFont(font);
    
	setBorder(tb);

    // One GridBagConstraints is reused for every component, which works because setConstraints
    // stores a copy. Labels go in column 0 and editors in column 1, on rows 2 to 9; text fields
    // get weightx 1.0 so they take the extra width, and combo boxes keep 0.
    GridBagLayout gbag1 = new GridBagLayout();
    setLayout (gbag1);
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(2,2,2,2);

    JLabel severityLabel = new JLabel(NmsClientUtil.GetString("Severity"));
    severityLabel.setFont(font);

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 0.0;
    gbag1.setConstraints(severityLabel, gbc);
    add(severityLabel);

    severityBox = new JComboBox(severityValues);
    severityBox.setFont(font);
    severityBox.addItemListener(this);

    gbc.gridx = 1;
    gbc.gridy = 2;
    gbc.weightx = 0.0;
    gbag1.setConstraints(severityBox, gbc);
    add(severityBox);

    JLabel categoryLabel = new JLabel(NmsClientUtil.GetString("Category"));    
    categoryLabel.setFont(font);

    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 0.0;
    gbag1.setConstraints(categoryLabel, gbc);
    add(categoryLabel);

    categoryField = new JTextField();
    categoryField.addActionListener(this);
    categoryField.addFocusListener(this);

    gbc.gridx = 1;
    gbc.gridy = 3;
    gbc.weightx = 1.0;
    gbag1.setConstraints(categoryField, gbc);
    add(categoryField);

    JLabel thresholdTypeLabel = new JLabel(NmsClientUtil.GetString("Threshold Type"));
    thresholdTypeLabel.setFont(font);

    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.weightx = 0.0;
    gbag1.setConstraints(thresholdTypeLabel, gbc);
    add(thresholdTypeLabel);

    thresholdTypeBox = new JComboBox(thresholdTypes);
    thresholdTypeBox.setFont(font);
    thresholdTypeBox.addItemListener(this);

    gbc.gridx = 1;
    gbc.gridy = 4;
    gbc.weightx = 0.0;
    gbag1.setConstraints(thresholdTypeBox, gbc);
    add(thresholdTypeBox);

    JLabel thresholdValueLabel = new JLabel(NmsClientUtil.GetString("Threshold Value"));
    thresholdValueLabel.setFont(font);

    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.weightx = 0.0;
    gbag1.setConstraints(thresholdValueLabel, gbc);
    add(thresholdValueLabel);

    // Both numeric fields are built with the same argument 50 from the NumericTextField library
    // class.
    thresholdValueField = new NumericTextField(50);

    thresholdValueField.addActionListener(this);
    thresholdValueField.addFocusListener(this);

    gbc.gridx = 1;
    gbc.gridy = 5;
    gbc.weightx = 1.0;
    gbag1.setConstraints(thresholdValueField, gbc);
    add(thresholdValueField);

    JLabel rearmValueLabel = new JLabel(NmsClientUtil.GetString("Rearm Value"));
    rearmValueLabel.setFont(font);

    gbc.gridx = 0;
    gbc.gridy = 6;
    gbc.weightx = 0.0;
    gbag1.setConstraints(rearmValueLabel, gbc);
    add(rearmValueLabel);

    rearmValueField = new NumericTextField(50);
    rearmValueField.addActionListener(this);
    rearmValueField.addFocusListener(this);

    gbc.gridx = 1;
    gbc.gridy = 6;
    gbc.weightx = 1.0;
    gbag1.setConstraints(rearmValueField, gbc);
    add(rearmValueField);

    JLabel messageLabel = new JLabel(NmsClientUtil.GetString("Message"));
    messageLabel.setFont(font);

    gbc.gridx = 0;
    gbc.gridy = 7;
    gbc.weightx = 0.0;
    gbag1.setConstraints(messageLabel, gbc);
    add(messageLabel);

    messageField = new JTextField();
    messageField.addActionListener(this);
    messageField.addFocusListener(this);

    gbc.gridx = 1;
    gbc.gridy = 7;
    gbc.weightx = 1.0;
    gbag1.setConstraints(messageField, gbc);
    add(messageField);

    JLabel clrMessageLabel = new JLabel(NmsClientUtil.GetString("Clear Message"));
    clrMessageLabel.setFont(font);

    gbc.gridx = 0;
    gbc.gridy = 8;
    gbc.weightx = 0.0;
    gbag1.setConstraints(clrMessageLabel, gbc);
    add(clrMessageLabel);

    clrMessageField = new JTextField();
    clrMessageField.addActionListener(this);
    clrMessageField.addFocusListener(this);

    gbc.gridx = 1;
    gbc.gridy = 8;
    gbc.weightx = 1.0;
    gbag1.setConstraints(clrMessageField, gbc);
    add(clrMessageField);

    JLabel sendClearLabel = new JLabel(NmsClientUtil.GetString("Send Clear"));
    sendClearLabel.setFont(font);

    gbc.gridx = 0;
    gbc.gridy = 9;
    gbc.weightx = 0.0;
    gbag1.setConstraints(sendClearLabel, gbc);
    add(sendClearLabel);

    sendClearBox = new JComboBox(options);
    sendClearBox.setFont(font);
    sendClearBox.addItemListener(this);

    gbc.gridx = 1;
    gbc.gridy = 9;
    gbc.weightx = 0.0;
    gbag1.setConstraints(sendClearBox, gbc);
    add(sendClearBox);
  }

  /**
   * Resets every widget; each combo box has its item listener removed around setSelectedIndex so
   * that the reset is not copied into currentThreshold as a user choice.
   */
  public void clearValues(){
    
    severityBox.removeItemListener(this);
    severityBox.setSelectedIndex(0);
    severityBox.addItemListener(this);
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
  }

  /**
   * Only keys present in prop change a widget; absent keys leave the current contents. The
   * "severity" value must be an integer string: for example " 3 " is trimmed and parsed to 3, then
   * mapped to its name and selected, while a non-numeric value throws NumberFormatException.
   */
  public void setProperties(Properties prop){

    String severity = "";
    String category ="";
    String thresholdType ="";
    String thresholdValue ="";
    String rearmValue ="";
    String message ="";
    String clrMessage ="";
    String sendClear ="";
    
   
    severity = (String)prop.get("severity");
    if(severity !=null){
      severity = getSeverityString(Integer.parseInt(severity.trim()));
      severityBox.removeItemListener(this);
      severityBox.setSelectedItem(severity);
      severityBox.addItemListener(this);
    }
    category = (String)prop.get("category");
    if(category !=null) categoryField.setText(category);

    thresholdType = (String)prop.get("thresholdType");
    if(thresholdType !=null){ 
      thresholdTypeBox.removeItemListener(this);
      // Stored keys such as "min" are localized before selection, because the combo box holds
      // display strings.
      thresholdTypeBox.setSelectedItem(NmsClientUtil.GetString(thresholdType));
      thresholdTypeBox.addItemListener(this);
    }
    thresholdValue = (String)prop.get("thresholdValue");
    if(thresholdValue !=null) thresholdValueField.setText(thresholdValue);
    rearmValue = (String)prop.get("rearmValue");
    if(rearmValue !=null) rearmValueField.setText(rearmValue);
    message = (String)prop.get("message");
    if(message !=null) messageField.setText(message);
    clrMessage = (String)prop.get("clrMessage");
    if(clrMessage !=null) clrMessageField.setText(clrMessage);
    sendClear = (String)prop.get("sendClear");
    if(sendClear !=null){
      sendClearBox.removeItemListener(this);
      sendClearBox.setSelectedItem(NmsClientUtil.GetString(sendClear));
      sendClearBox.addItemListener(this);
    }
  }
  /**
   * Converts a numeric severity into the display name used by the severity combo box.
   */
  public String getSeverityString(int severity){
    return(NmsClientUtil.severityInfo.getName(severity));
  }
 /**
  * Reverse of getSeverityString: maps a display name to its numeric value, returned as a string
  * because ThresholdDetails stores severity that way.
  */
 public String getSeverityIndex(String severity){
   return String.valueOf(NmsClientUtil.severityInfo.getValue(severity));
  }
  ThresholdDetails currentThreshold = null;

  /**
   * Must be called before getProperties and before user edits reach setThresholdProperty. A
   * missing type defaults to "max", and a missing severity defaults to the value of the first
   * listed severity name.
   */
  public void setThreshold(ThresholdDetails threshold){
    currentThreshold = threshold;
    if(currentThreshold.getThresholdType() == null) {
      currentThreshold.setThresholdType("max");
    }
    if(currentThreshold.getSeverity() == null){
      currentThreshold.setSeverity(getSeverityIndex(severityValues[0]));
    }
  }
  
  /**
   * Returns whatever the attached ThresholdDetails holds, so it reflects only edits already
   * committed by events, not unsubmitted text.
   */
  public Properties getProperties(){
      return( currentThreshold.getProperties());
  }

  public void focusGained(FocusEvent e) {}
  
  /**
   * Committing on focus loss captures edits the user never confirmed with Enter. Any exception
   * from the write-back is caught and only reported on standard error.
   */
  public void focusLost(FocusEvent e) {
    Object source = e.getSource();
    try{
      setThresholdProperty(source);
    }
    catch(Exception ex){
      System.err.println(NmsClientUtil.GetString("No selection is done component is disabled"));
    }
  }

  /**
   * Enter in a text field commits that field the same way focus loss does.
   */
  public void actionPerformed(ActionEvent e){
    Object source =e.getSource();
    setThresholdProperty(source);
  }

  /**
   * Handles only SELECTED events, so the matching DESELECTED event of a switch is ignored and each
   * change is written once. Nothing is stored while no threshold is attached.
   */
  public void itemStateChanged(ItemEvent e){
    Object source = e.getSource();
    String items="";
    String severityIndex ="";

    if (e.getStateChange() == ItemEvent.SELECTED){
      items = (e.getItem()).toString();
      
      if(currentThreshold != null){
      	if(source.equals(severityBox)){
      	  severityIndex = getSeverityIndex(items);
          currentThreshold.setSeverity(severityIndex);
      	}
      	else if(source.equals(sendClearBox)) {
      	  // The two checks turn the localized choice back into the literal "true" or "false"; an
      	  // item matching neither leaves sendClear untouched.
      	  if(items.equals(NmsClientUtil.GetString("true"))) currentThreshold.setSendClear("true") ;
      	  if(items.equals(NmsClientUtil.GetString("false"))) currentThreshold.setSendClear("false");
      	}
	else if(source.equals(thresholdTypeBox)){
	  // The chain maps the displayed type back to its untranslated key.
	  if(items.equals(NmsClientUtil.GetString("max"))) currentThreshold.setThresholdType("max");
	  else if(items.equals(NmsClientUtil.GetString("min"))) currentThreshold.setThresholdType("min");
	  else if(items.equals(NmsClientUtil.GetString("equal"))) currentThreshold.setThresholdType("equal");
	}
      }
    }  
  }
  /**
   * Reads the trimmed text of a JTextField source or the selected item of a JComboBox source, then
   * picks the ThresholdDetails setter by comparing the source with each widget. A source matching
   * no widget changes nothing; currentThreshold must already be set.
   */
  private void setThresholdProperty(Object source) {

    String values ="";
    if (source instanceof JTextField) {
      values = ((JTextField)(source)).getText().trim();
    }
    else if(source instanceof JComboBox) {
      values = (String)((JComboBox)(source)).getSelectedItem();
    }
    if (source.equals(categoryField)){
        currentThreshold.setCategory(values);
    }
    else if(source.equals(thresholdValueField)){
      // Numeric fields are normalized before storing: "250" stays "250", while "", "12a" or a
      // value beyond the long range becomes "0".
      values=validateField(values);
      currentThreshold.setThresholdValue(values);
    }
    else if(source.equals(messageField)){
      currentThreshold.setMessage(values);
    }
    else if(source.equals(clrMessageField)){
      currentThreshold.setClearMessage(values);
    }
    else if(source.equals(sendClearBox)){
      if(values.equals(NmsClientUtil.GetString("true"))) currentThreshold.setSendClear("true");
      if(values.equals(NmsClientUtil.GetString("false")))  currentThreshold.setSendClear("false");
    }
    else if(source.equals(thresholdTypeBox)){
      if(values.equals(NmsClientUtil.GetString("max"))) currentThreshold.setThresholdType("max");
      else if(values.equals(NmsClientUtil.GetString("min"))) currentThreshold.setThresholdType("min");
      else if(values.equals(NmsClientUtil.GetString("equal"))) currentThreshold.setThresholdType("equal");
    } 
    else if(source.equals(rearmValueField)){
      values=validateField(values);
      currentThreshold.setRearmValue(values);
    }
  }
  /**
   * Returns true only when rearm value, threshold value and category are all non-empty. The text
   * is not trimmed, so a field holding only spaces counts as filled.
   */
  public boolean getTextValue(){
    String str = "";
    boolean filled = true;
    String rearmValue = rearmValueField.getText();
    String thresholdValue = thresholdValueField.getText();
    String category = categoryField.getText();

    if((rearmValue.equals(str))||(thresholdValue.equals(str))||(category.equals(str))){
      filled = false;
    }
    return filled;
    }
  // Returns the text unchanged if it parses as a long, otherwise "0".
  private String validateField(String number){
    long temp =0;
    try{
      long value = Long.parseLong(number);
      return(number);
    }catch(NumberFormatException exe){
      return(String.valueOf(temp));    
    }
  }

  /**
   * Reads the combo box directly rather than currentThreshold, converting the localized selection
   * to "true" or "false". Any other item is returned unchanged.
   */
  public String getSendClear() {
    
    String sendClear = "";
    sendClear = (String)(sendClearBox.getSelectedItem());
    if(sendClear.equals(NmsClientUtil.GetString("true"))) sendClear = "true";
    if(sendClear.equals(NmsClientUtil.GetString("false")))  sendClear = "false";
    return sendClear;
  }

  /**
   * Makes the whole form read-only. No method here enables the widgets again.
   */
  public void setDisable(){
    severityBox.setEnabled(false);
    categoryField.setEnabled(false);
    thresholdTypeBox.setEnabled(false);
    thresholdValueField.setEnabled(false);
    rearmValueField.setEnabled(false);
    messageField.setEnabled(false);
    clrMessageField.setEnabled(false);
    sendClearBox.setEnabled(false);
  }
}
