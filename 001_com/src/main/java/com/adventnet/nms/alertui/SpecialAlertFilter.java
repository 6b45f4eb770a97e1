/*
 * Runs the dialog for adding or modifying an alarm custom view. It reads the current tree node's
 * attributes and the stored filter, then shows either a customizer form loaded by class name or a
 * built-in PropForm, and turns the submitted values into a filter Properties passed to the panel's
 * addNewFilter. showDetails is the entry point: it picks between handleInvokeDataFormCustomizer,
 * whose result comes back through propertyChange, and showDefaultForm, whose button presses arrive
 * in PropAction. Per-dialog state lives in displayTypeVsFormViews as five-slot Vectors, and
 * displayed columns travel as a FieldsWanted string of label=property; pairs. showDetails must run
 * first, since it sets nodeId, xmlProperties, treePropsVector and modify, which the form builders
 * read.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.eventui.DEvent;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CustomViewObject;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FieldObject;
import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.GroupedDataFormCustomizer;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.UserPropertyDialog;
import com.adventnet.nms.util.XMLNode;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;

/**
 * app is used as an AlertApplet (columnFieldsVector, inColumnNames, defaultGroupViewMode) and,
 * through casts, as an NmsCustomPanel and an AbstractBaseNmsPanel, so the object passed in must be
 * all three for those calls to succeed.
 */
public class SpecialAlertFilter implements PropComponent, PropertyChangeListener { 
 public AlertApplet app=null;
 /**
  * Filter properties the form shows. getPropForm and getSelectedPropertyVector reload it before
  * getStr and the time parsers read it.
  */
 Properties fProp;
 /**
  * Alarm properties offered as table columns. fillPropsVector seeds it and updatePropsVector
  * reorders it; it drives the checkbox form and the default FieldsWanted string.
  */
 Vector propsVector = new Vector();
 /**
  * Text for the four time fields: parseModTime fills time1 (from) and time2 (to), and
  * parseCreateTime fills time3 (from) and time4 (to). Each is empty when no bound is stored or a
  * bound fails to convert.
  */
 String time1="",time2="",time3="",time4="";
 String filtername = NmsClientUtil.GetString("Filter View Name");
 /**
  * Tree node attribute names the form may edit. Each showDetails call rebuilds it, and it is read
  * both when the form is built and when it is applied.
  */
 private Vector treePropsVector = null;
 /**
  * Copy of the current tree node's attributes with ID removed. Because it is a clone, the Add-mode
  * removals and renames do not reach the panel's own table.
  */
 private Hashtable xmlProperties = null;
 /**
  * ID of the node the dialog acts on. It names the stored filter and, with a "null." prefix, the
  * add-mode dialog entry.
  */
 private String nodeId = " ";
 /**
  * Suffix appended to TREE-NAME in Add mode and incremented after each use, so successive adds
  * from one instance propose names such as View0, View1.
  */
 private int count = 0;
 /**
  * showDefaultForm adds entries here; an entry is removed when its filter form is closed or its
  * filter is applied successfully. One add dialog and one modify dialog can exist per node because
  * their keys differ.
  */
 private Hashtable displayTypeVsFormViews = new Hashtable(5);
 String [] stringArr = {"all", "true", "false"};

 /**
  * Keeps the applet and seeds the ten default column properties; no dialog state is built until
  * showDetails runs.
  */
 public SpecialAlertFilter(AlertApplet app) {
   this.app=app;
   fillPropsVector();
 }

 /**
  * True while a Modify dialog is being prepared; getPropForm and showDefaultForm read it, and
  * showDefaultForm clears it before showing the form.
  */
 boolean modify = false;

 /**
  * Entry point for the Add and Modify actions, with the mode matched ignoring case. Any other mode
  * string only refreshes the column order and node state and toggles the cursor.
  */
 void showDetails(String mode) {
   // Reordering first makes the column selection form follow the table's current column order.
   updatePropsVector();
   treePropsVector = new Vector();
   treePropsVector.addElement("FRAME-TITLE");
   treePropsVector.addElement("MENU-FILE-NAME");
   treePropsVector.addElement("ICON-FILE");
   treePropsVector.addElement("TABLE-POPUP-MENU");
   treePropsVector.addElement("TREE-POPUP-MENU");
   treePropsVector.addElement("NODE-INDEX");
   openWD();
   // When the panel returns no node properties, xmlProperties and nodeId keep whatever the
   // previous call left.
   Hashtable xmlNodeProperties = ((AbstractBaseNmsPanel)app).getCurrentNodeProperties();

   String formKey = null;
   if(xmlNodeProperties != null)
   {
	   // ID is taken out of the copy so it becomes nodeId and is not treated as an editable
	   // attribute.
	   xmlProperties = (Hashtable) xmlNodeProperties.clone();
	   nodeId = (String)xmlProperties.remove("ID");
	   if ( mode.equalsIgnoreCase("Add"))
	   {
		   // In Add mode the new node gets no FRAME-TITLE of its own, a TREE-NAME made distinct by
		   // the counter, and a blank NODE-INDEX; the form class comes from ADD-CUSTOM-VIEW-FORM.
		   xmlProperties.remove("FRAME-TITLE");
		   String tName = (String)xmlProperties.get("TREE-NAME") + count;
		   count++;
		   xmlProperties.put("TREE-NAME", tName);
		   xmlProperties.put("NODE-INDEX", "");
		   formKey = (String)xmlProperties.get("ADD-CUSTOM-VIEW-FORM");
	   }
	   else if ( mode.equalsIgnoreCase("Modify")) 
	   {
		   formKey = (String)xmlProperties.get("MODIFY-CUSTOM-VIEW-FORM");
	   }
   }
   
   boolean validate = false;
   if(mode.equalsIgnoreCase("Add"))
   {
      modify = false;
	  // A customizer class is used only when the attribute names something other than blank or
	  // "default" (any case); otherwise the built-in PropForm is shown.
	  if (formKey != null && !formKey.equalsIgnoreCase("default") && !formKey.trim().equals(""))
	  {
		  // The attribute name travels as the form key and its value as the class name to load.
		  handleInvokeDataFormCustomizer(mode, validate, "ADD-CUSTOM-VIEW-FORM", formKey);
	  } 
	  else 
	  {
		  showDefaultForm();
	  }
	   
   } 
   else if(mode.equalsIgnoreCase("Modify"))
   {
        modify = true;
		if (formKey != null && !formKey.equalsIgnoreCase("default") && !formKey.trim().equals("")) 
		{
			handleInvokeDataFormCustomizer(mode, validate, "MODIFY-CUSTOM-VIEW-FORM", formKey);
		} 
		else 
		{
			showDefaultForm();
		}
   }
   // The wait cursor is restored once the form has been requested, whichever path was taken.
   closeWD();
 }

 /**
  * Returns the entries of selectedValues that fullVec lacks, in their original order; duplicates
  * in selectedValues are kept.
  */
 private Vector getTheRemainingColumns(Vector fullVec, Vector selectedValues)
 {
   Vector remaining = new Vector();
   Enumeration selectedValuesEnum = selectedValues.elements();
   while(selectedValuesEnum.hasMoreElements())
   {
    String selValue = (String)selectedValuesEnum.nextElement();
	if(!fullVec.contains(selValue))
	remaining.addElement(selValue);
   }
   return remaining;
 }

 /**
  * Rebuilds propsVector as its members found in app.columnFieldsVector, in that vector's order,
  * followed by the rest in their old order. For example, propsVector [severity, entity, foo] with
  * columns [entity, x, severity] becomes [entity, severity, foo].
  */
 private void updatePropsVector()
 {
   Vector selectedColumnsVector = propsVector; //columns selected by the user
   propsVector = new Vector();  
   for(int i=0;i<app.columnFieldsVector.size();i++)
   {
    String colName = (String)app.columnFieldsVector.get(i);
	if(selectedColumnsVector.contains(colName))
	 propsVector.addElement(colName);
   }
   Vector vector = getTheRemainingColumns(app.columnFieldsVector,selectedColumnsVector);
   for(int i=0;i<vector.size();i++)
   {
    propsVector.addElement(vector.get(i));
   }
 }

  /**
   * Loads the customizer named by formClass and gives it the filter fields from
   * getSelectedPropertyVector plus a parentName choice. It then hands the customizer to
   * NmsClientUtil with this object as listener, so the submitted values arrive in propertyChange.
   * Any exception while loading or invoking shows an error dialog and prints the stack trace.
   */
  private void handleInvokeDataFormCustomizer(String mode, boolean validate, String formKey, String formClass)
  {
	  try 
	  {
		  DataFormCustomizer customizer = (DataFormCustomizer) Class.forName(formClass).newInstance(); 
		  if (customizer == null) 
		  {
			  return;
		  } 
		  else 
		  {
			  Vector customViewProps = getSelectedPropertyVector(mode);
			  JTree tree = NmsUiAPI.getNmsTree(); 
			  if(tree != null) 
			  {
				  Vector parentNames = new Vector();
				  parentNames.addElement(tree);
				  // In Add mode the new view is offered under the current node. In Modify mode the
				  // parent is the current node's parent in the NMS tree, or nodeId itself when the
				  // node has no parent.
				  String parentNodeID = nodeId;
				  if(formKey.equals("MODIFY-CUSTOM-VIEW-FORM")) 
				  {
					  XMLNode treeRootNode = (XMLNode)tree.getModel().getRoot();
					  XMLNode currentNode = ((NmsCustomPanel)this.app).getXMLNode(treeRootNode,nodeId);
					  XMLNode parentNode = currentNode.getParentNode();
					  if(parentNode != null)
						  parentNodeID =parentNode.getAttribute("ID");
				  }  
				  customViewProps.addElement(new CustomViewObject("parentName", parentNames, false, parentNodeID, true , "Parent Name"));
			  }

			  Hashtable prop = null;
			  // A grouped customizer receives a Hashtable: the view fields go under
			  // CUSTOMVIEW_PROPERTIES and, when node attributes are known, the editable tree
			  // attributes go under XMLNODE_PROPERTIES. Other customizers receive the field Vector
			  // alone.
			  if (customizer instanceof GroupedDataFormCustomizer)
			  { 
				  prop = new Hashtable();
				  prop.put("CUSTOMVIEW_PROPERTIES", customViewProps);
				  Vector formObjects = null;
				  if (xmlProperties != null) 
				  {
					  Properties xmlNodeProperties = new Properties();
					  // Only treePropsVector attributes that currently have a value become form
					  // objects.
					  for (int i=0; i < treePropsVector.size(); i++) 
					  {
						  String property = (String)treePropsVector.elementAt(i);
						  if (property != null)
						  {
							  String currentValue = (String)xmlProperties.get(property);
							  if (currentValue != null) 
							  {
								  xmlNodeProperties.put(property, currentValue);
							  }
						  }
					  }
					  formObjects = createFormObjects(xmlNodeProperties);
					  prop.put("XMLNODE_PROPERTIES", formObjects); 
				  }
			  }

			  if(prop != null)
				{
					NmsClientUtil.invokeDataFormCustomizer(formKey, formClass, this.app, prop, this, validate,
							customizer);
				}
				else
				{
					NmsClientUtil.invokeDataFormCustomizer(formKey, formClass, this.app, customViewProps, this, validate,
							customizer);
				}
		  }
	  } 
	  catch (Exception e) 
	  {
		  NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up CustomView form.")+"\n"+NmsClientUtil.GetString("Please refer the logs for more details."));
		  e.printStackTrace();
	  }
  }
	  
  /**
   * Wraps each key and value in a FormObject with no value list. The order follows the Hashtable's
   * enumeration, so it is unspecified.
   */
  private Vector createFormObjects(Hashtable properties) 
  {
	  Vector formObjects = new Vector();
	  Enumeration enum1 = properties.keys();
	  while (enum1.hasMoreElements()) 
	  {
		  String key = (String)enum1.nextElement();
		  String value = (String)properties.get(key);
		  formObjects.addElement(new FormObject(key, null, true, value)); 
	  }
	  return formObjects;
  }

  /**
   * Frame whose cursor openWD and closeWD change. It is looked up once and cached; while app sits
   * in no JFrame it stays null and both methods do nothing.
   */
  JFrame f=null;
 
  void openWD() {
    if(f==null)
      f=getFrame(this.app);
    if(f!=null)
      f.setCursor(new Cursor(Cursor.WAIT_CURSOR));
  }

  void  closeWD() {
    if(f!=null)
      f.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }


  /*Method to find the frame from the passed component*/
  JFrame getFrame(Component c) {
    // Checks c itself first, then walks up the parent chain and returns the first JFrame found, or
    // null.
    if(c instanceof JFrame)return (JFrame)c;
    Component curParent=c.getParent();
    while(curParent != null) {
      if(curParent instanceof JFrame)
        return (JFrame)curParent;
      else  curParent = curParent.getParent();
    }
    return null;
  }
 /**
  * Returns the PropForm as the dialog or Panel.
  */
 public PropForm getPropForm()
 {
   // Builds the default filter form. In modify mode fProp is the stored filter for nodeId, or the
   // panel's general filter when that one is empty; in add mode it is the general filter. Returns
   // null when there is no applet.
   String helpText=NmsClientUtil.GetString("Specify alarm filter criteria");
   if(app==null)
     return null;
	 String dType = ((NmsCustomPanel)app).getDisplayName(((NmsCustomPanel)app).getDisplayType());
     if(dType.equalsIgnoreCase("all")){
         dType = "";
     }
   String dType1 = "";
   String operation;
   if(modify)
   {
	   fProp=((NmsCustomPanel)app).getFilterProp(nodeId);
	   if(fProp != null && fProp.size() == 0)
	      fProp=((NmsCustomPanel)app).getFilterProp();
       operation = "modify";
   }
   else 
   {
	   fProp=((NmsCustomPanel)app).getFilterProp();
	   operation = "add";
   }
   // The time strings must be parsed before the elements below read time1 to time4.
   parseCreateTime();
   parseModTime();
	   
   
   // Severity choices are the configured names with "all" first. The current value comes from the
   // stringseverity entry through getStr.
   GUIElement severity=new GUIElement("severity","choice",getStr("severity"),false,"edit");
   severity.values = getSeverityNames();
   
   GUIElement previousSeverity =new GUIElement("previousSeverity","choice",getStr("previousSeverity"),false,"edit");
   previousSeverity.values = getSeverityNames();

   GUIElement groupViewMode = new GUIElement("groupViewMode","choice",getStr("groupViewMode"),false);
   groupViewMode.values = new String[]{ "none", "max", "latest"};
   

   // Elements come in label/field pairs in display order. The two buttons must stay last, because
   // the length adjustment below drops exactly the final two elements.
   GUIElement[] el={
     new GUIElement("label",filtername),new GUIElement(filtername,"textfield",(String)xmlProperties.get("TREE-NAME"),false),
	 new GUIElement ("label",NmsClientUtil.GetString("Parent name")),new GUIElement("ParentName", "treecombo", false, "false", operation,nodeId), 
	 new GUIElement("label",NmsClientUtil.GetString("Severity")),severity,
	 new GUIElement("label",NmsClientUtil.GetString("Previous severity")),previousSeverity,
     new GUIElement("label",NmsClientUtil.GetString("Owner")),new GUIElement("who","textfield",getStr("who"),false),
	 new GUIElement("label",NmsClientUtil.GetString("Category")),new GUIElement("category","textfield",getStr("category"),false),
	 new GUIElement("label",NmsClientUtil.GetString("Group")),new GUIElement("groupName","textfield",getStr("groupName"),false),
     new GUIElement("label",NmsClientUtil.GetString("Message")),new GUIElement("message","textfield",getStr("message"),false),
	 new GUIElement("label",NmsClientUtil.GetString("Failure object")),new GUIElement("entity","textfield",getStr("entity"),false),
     new GUIElement("label",NmsClientUtil.GetString("Source")),new GUIElement("source","textfield",getStr("source"),false),
     new GUIElement("label",NmsClientUtil.GetString("From Date/Time (modified)")),new GUIElement("time1","time",time1,false),
     new GUIElement("label",NmsClientUtil.GetString("To Date/Time (modified)")),new GUIElement("time2","time",time2,false),
     new GUIElement("label",NmsClientUtil.GetString("From Date/Time (created)")),new GUIElement("time3","time",time3,false),
     new GUIElement("label",NmsClientUtil.GetString("To Date/Time (created)")),new GUIElement("time4","time",time4,false),
	 new GUIElement("label",NmsClientUtil.GetString("GroupViewMode")),groupViewMode,
     // Age is dependent on modified time 
	 new GUIElement("label",NmsClientUtil.GetString("Alarm age (modified time)")),new GUIElement("AlertAge","age",getStr("AlertAge"),false),
	 new GUIElement("button",NmsClientUtil.GetString("Select props to view"),true),
     new GUIElement("button",NmsClientUtil.GetString("Additional criteria"),true)
   };

   int length = el.length;
   if(((NmsCustomPanel)app).hidePropsUI()){
     length-=2; // Do not add the last two buttons
   }

   // Each section Vector starts with its title, followed by its elements.
   Vector filterSection = new Vector();
   filterSection.addElement("Properties");

   for(int i=0;i<length;i++)
     filterSection.addElement(el[i]);

   Vector elements = new Vector();
   elements.addElement(filterSection); 

   if(xmlProperties != null)
   {
     String showProp = (String) xmlProperties.get("SHOW-TREENODE-PROPERTIES");
     // Tree node attributes get their own section only when the node's SHOW-TREENODE-PROPERTIES is
     // "true" (any case). Each attribute is labelled with its name passed through convertor, and a
     // missing value shows as empty.
     if(showProp != null && showProp.equalsIgnoreCase("true"))
     {
    	 Vector treePropsSection = new Vector();
       treePropsSection.addElement(NmsClientUtil.GetString("Tree node properties"));

       for(int i=0;i<treePropsVector.size();i++)
       {
         String treeProp = (String)treePropsVector.elementAt(i);
         String propValue = (String)xmlProperties.get(treeProp);
         if(propValue == null)
			 propValue = "";
		 treePropsSection.addElement(new GUIElement("label", this.convertor(treeProp)));
		 treePropsSection.addElement(new GUIElement(treeProp, "textfield", propValue, false, "edit"));
       }
   
       elements.addElement(treePropsSection);
     }
   }
   PropForm form= new PropForm(NmsClientUtil.GetString("Show objects with these properties"),elements,this);
   // The OK button carries the "Apply filter" label that PropAction matches.
   form.okLabel=NmsClientUtil.GetString("Apply filter");
   form.helptext=helpText;
   form.applet=((NmsCustomPanel)app).applet;
   form.helpURL = NmsClientUtil.AIM_ROOT+NmsClientUtil.getHelpURL("Alert_CustomViews_Details");
   form.layout="GRIDBAG";
   return form;
 }

 /**
  * Reads key from fProp, mapping severity and previousSeverity to the stringseverity and
  * stringpreviousseverity entries the filter stores. A missing groupViewMode becomes the applet's
  * default mode and any other missing value an empty string, so callers never get null. fProp must
  * already be loaded.
  */
 String getStr(String key) {
   String retValue;

   if(key.equals("severity"))
        retValue=fProp.getProperty("stringseverity");
   else if(key.equals("previousSeverity"))
        retValue =fProp.getProperty("stringpreviousseverity");
   else
        retValue=fProp.getProperty(key);

   if(retValue==null){
     if(key.equals("groupViewMode"))
       retValue = app.defaultGroupViewMode;
     else
       retValue="";
   }
   return retValue;
 }



 /**
  * Splits a stored "<between> from and to" value into time1 and time2, converting each bound with
  * DEvent.dateString into the form's date pattern. The from part runs from after the first '>' to
  * the first "and", and the to part from three characters past that "and". For "<between> F and T"
  * both bounds are converted. With no "and", the whole tail is the from bound and time2 is empty;
  * a failed conversion empties that bound.
  */
 void parseModTime() {
   String str=fProp.getProperty("modTime");
   if(str==null) {
     time1=""; time2="";return;
   }
   if(!str.startsWith("<between>")) {time1=""; time2="";}
   int andIndex=str.indexOf("and");
   if(andIndex<0) {andIndex=str.length();time2="";}
   else {
     try{
        time2=DEvent.dateString(str.substring(andIndex+3).trim(),"MMM dd,yyyy hh:mm:ss a");
     }catch(Exception e){time2="";}

   }
   int tagEnd=str.indexOf(">");
   try{
    // If there is no '>', tagEnd is -1, so the from part starts at index 0.
    time1=DEvent.dateString(str.substring(tagEnd+1,andIndex).trim(),"MMM dd,yyyy hh:mm:ss a");
   }catch(Exception e){time1="";}


 }
 /**
  * Parses the createTime entry the same way as parseModTime, filling time3 with the from bound and
  * time4 with the to bound.
  */
 void parseCreateTime() {
   String str=fProp.getProperty("createTime");
   if(str==null) {
     time3=""; time4="";return;
   }
   if(!str.startsWith("<between>")) {time3=""; time4="";}
   int andIndex=str.indexOf("and");
   if(andIndex<0) {andIndex=str.length();time4="";}
   else {
     try{ time4=DEvent.dateString(str.substring(andIndex+3).trim(),"MMM dd,yyyy hh:mm:ss a"); }catch(Exception e){time4="";}
   }

   int tagEnd=str.indexOf(">");
   try{
    time3=DEvent.dateString(str.substring(tagEnd+1,andIndex).trim(),"MMM dd,yyyy hh:mm:ss a");
   }catch(Exception e){time3="";}
 }

  /**
   * Validates a typed from/to pair and encodes it for the filter. Returns "false" after showing an
   * error when a bound does not parse, or when both exist and from is equal to or later than to.
   * Returns "true" when both are blank. Otherwise returns "<between> F and T", with each present
   * bound converted by DEvent.getParsedTime and an absent one left empty; a from date alone gives
   * "<between> F and ".
   */
  private String dateValidation(String frTime, String toTime, String title)
  {
	   Date fromTime = null;
	   Date toDate =  null;
	 if(frTime != null && !frTime.equals("")) 
	 {
       try
       {
          fromTime=NmsClientUtil.parseDate(frTime,"MMM dd,yyyy hh:mm:ss a");
       }
       catch(Exception e)
       {
          toDate = null; 
		  // The message shows the current date, formatted by CommonUtil.NmsFormatter, as a sample
		  // of the expected pattern.
		  NmsClientUtil.showError(MessageFormat.format(NmsClientUtil.GetString("Invalid date value  {0} - Use the pattern {1} for, From time {2}") , new String[] {frTime, NmsClientUtil.GetString(CommonUtil.NmsFormatter.format(new java.util.Date())), "" + title}));
		  return "false";
       }
	 } 
	 if(toTime != null && !toTime.equals("")) 
	 { 
		   try
		   {
			   toDate = NmsClientUtil.parseDate(toTime,"MMM dd,yyyy hh:mm:ss a");
		   }
		   catch(Exception e)
		   {
		       toDate = null; 
			   NmsClientUtil.showError(MessageFormat.format(NmsClientUtil.GetString("Invalid date value  {0} - Use the pattern {1} for, To time {2}") , new String[] {toTime, NmsClientUtil.GetString(CommonUtil.NmsFormatter.format(new java.util.Date())), "" + title } ));
			   return "false";
		   }
	 }
	
	 if (fromTime == null && toDate == null)
	 {
		 return "true";
	 }
	 // Equal bounds are rejected as well as reversed ones, so an accepted range is never empty.
	 if (fromTime != null && toDate != null && fromTime.compareTo(toDate) == 0) 
	 {
	     NmsClientUtil.showError(MessageFormat.format(NmsClientUtil.GetString("Both dates are Equal in {0}") ,new String[] {title}));
		 return "false";
	 }
	 if(fromTime != null && toDate != null && fromTime.compareTo(toDate) > 0 ) 
	 {
		NmsClientUtil.showError(MessageFormat.format(NmsClientUtil.GetString("From date value is greater than To Date value in {0}") ,new String[] {title}));
		return "false";
	 } 

	 String fTime = "";
	 if (fromTime != null)
	 {
	    fTime = String.valueOf(DEvent.getParsedTime(fromTime));
	 }
	 String tTime = "";
	 if (toDate != null)
	 {
		tTime = String.valueOf(DEvent.getParsedTime(toDate));
	 }
	 
	 return "<between> "+fTime+" and "+tTime;
}

	Hashtable userPropsHash = null;
	boolean userPropsChanged = false;

    /**
     * Handles button and close events from both dialogs this class builds. evt.arg is used as the
     * dialog name set on the FormView, which selects the five-slot Vector; arg is the button label
     * or "<Close>". Events for unknown names return true untouched. Validation failures and the
     * buttons that open sub-dialogs return false.
     */
    public boolean PropAction(Event evt, Object arg)
    {
    
    String key = (String)evt.arg;
    Vector formViewVector = (Vector)displayTypeVsFormViews.get(key);
    if(formViewVector == null)
      return true;

    // Closing the main filter form discards the whole entry, so the next open starts fresh. A
    // close from any other window of the entry only clears slot 4, so the column form is rebuilt
    // on next use.
    if(arg != null && arg.equals("<Close>"))
    {
      FormView fView = (FormView)formViewVector.elementAt(0) ;
      if(evt.target.equals((Object)fView))
      {
        displayTypeVsFormViews.remove(key);
		fView = null;
      } 
      else 
		formViewVector.set(4, null);
      return true;
    }
    
    NmsClientUtil.getFrame(this.app);

     if(evt.target instanceof JButton){
       // Apply filter validates the form, gathers filterProps, and asks the panel to add or update
       // the filter.
       if(arg.equals(NmsClientUtil.GetString("Apply filter")))
       { 
       
		 FormView fView = (FormView)formViewVector.elementAt(0) ;

         PropForm pform=fView.form;        
		 
		 Properties filterProps=new Properties();

		  String fromTime1= pform.getTextFieldVal("time1");
		  String todateTime1= pform.getTextFieldVal("time2");
		  
		  //modified time
		  String mTime = NmsClientUtil.GetString("Modified");
		  // dateValidation returns one of three kinds of string: "false" aborts, "true" means no
		  // bounds so no modTime key is written, and anything else is the encoded range.
		  String one = dateValidation(fromTime1, todateTime1, mTime);
		  if (one.equals("false"))
		  {
			  return false ;
		  }  
		  if(!one.equals("true"))
		     filterProps.put("modTime",one);
	
		 //createdtime
		  String fromTime2= pform.getTextFieldVal("time3");
		  String todateTime2= pform.getTextFieldVal("time4");
		  String cTime = NmsClientUtil.GetString("Created");
		  one = dateValidation(fromTime2, todateTime2, cTime);
		  if (one.equals("false"))
		  {
			  return false ;
		  }  
		  if(!one.equals("true"))
		     filterProps.put("createTime",one);

          String One;
          //message filter

          One = pform.getTextFieldVal("message");
          // A free-text criterion is stored trimmed, and only when it is non-blank and not "all"
          // (any case); the same rule repeats for each field below.
          if((One != null) && !One.trim().equals("") && !(One.equalsIgnoreCase("all")))
				filterProps.put("message",One.trim());
      
          // category filter
          One = pform.getTextFieldVal("category");
          if((One != null) && !One.trim().equals("") && !(One.equalsIgnoreCase("all")))
			    filterProps.put("category",One.trim());

          //group name filter
          One = pform.getTextFieldVal("groupName");
          if((One != null) && !One.trim().equals("") && !(One.equalsIgnoreCase("all")))
				filterProps.put("groupName",One.trim());

          // who (Owner) filter
          One = pform.getTextFieldVal("who");
          if((One != null) && !One.trim().equals("") && !(One.equalsIgnoreCase("all")))
				filterProps.put("who",One.trim());

          // entity (Failure Object) filter
          One = pform.getTextFieldVal("entity");
          if((One != null) && !One.trim().equals("") && !(One.equalsIgnoreCase("all")))
				filterProps.put("entity",One.trim());

          // source filter
          One = pform.getTextFieldVal("source");
          if((One != null) && !One.trim().equals("") && !(One.equalsIgnoreCase("all")))
				filterProps.put("source",One.trim());


          // Severity filter
          One=pform.getTextFieldVal("severity");
          // Choice values are stored under the stringseverity keys that getStr reads back.
          if((One != null) && !One.trim().equals("") && !(One.equalsIgnoreCase("all")))
				filterProps.put("stringseverity",One.trim());

          // PreviousSeverity
          One=pform.getTextFieldVal("previousSeverity");
          if((One != null) && !One.trim().equals("") && !(One.equalsIgnoreCase("all")))
				filterProps.put("stringpreviousseverity",One.trim());

          //Age
          One=pform.getTextFieldVal("AlertAge");
          // AlertAge is stored for any non-blank value; unlike the fields above it has no "all"
          // exclusion.
          if((One != null) && !One.trim().equals(""))
	          filterProps.put("AlertAge",One.trim());

		  //GroupViewMode
		  One = pform.getTextFieldVal("groupViewMode");
          if((One != null) && !One.trim().equals("") && !(One.equalsIgnoreCase("all")))
				filterProps.put("groupViewMode",One.trim());
				
			// The chosen parent is stored before the tree attributes are checked, because the
			// NODE-INDEX check looks it up in filterProps.
			One = pform.getTextFieldVal("ParentName");
          if((One != null) && !One.trim().equals(""))
				filterProps.put("parentName",One.trim());
				

          Hashtable attributeList = new Properties();
		  if(treePropsVector != null)
		  {
			// errorString holds two messages, and the loop below stops once two errors are found,
			// so at most two are reported.
			String errorString [] = new String [2];
			int errCount = 0;     
			for(int i=0;i<treePropsVector.size();i++)
			{
			  String prop = (String)treePropsVector.elementAt(i);
			  String value = pform.getTextFieldVal(prop);
			  if(value != null)
			  {
			    // An empty ICON-FILE becomes images/redDot.png, and a value without "images/" gets
			    // that prefix: "bell.png" becomes "images/bell.png".
			    if(prop.equals("ICON-FILE"))
				{
					if(value.trim().equals(""))
					{
					   value = "images/redDot.png";
					}
					else if(value.indexOf("images/") == -1)
					{
					  value = "images/" + value.trim();
					}       
				}
				else if(prop.equals("NODE-INDEX"))
				{
					// NODE-INDEX must be an integer from 0 to the parent's child count minus one;
					// with three children, 0 to 2 pass. If the parent is not found, childCount
					// stays -1 and any non-blank index is an error. A blank index is always
					// accepted.
					XMLNode root = ( (XMLNode) NmsUiAPI.getNmsTree().getModel().getRoot());
					XMLNode parent = ((NmsCustomPanel)this.app).getXMLNode(root,(String)filterProps.get("parentName"));
	                int childCount = -1;
					if(parent != null)
					{
	                    childCount = parent.getChildCount();
					}
				
					boolean isError = false;
					if(!value.trim().equals(""))
					{
						try
						{
						  int inputValue = Integer.parseInt(value);
						  if(inputValue < 0 || inputValue > (childCount-1))
						    isError = true;
						}
						catch(Exception ex)
						{
			              isError = true;		
						}
					}
					if(isError)
					{
					  errorString[errCount] = NmsClientUtil.GetString("node index");
					  errCount++;
					}
				}	
				else if(prop.equals("MENU-FILE-NAME"))
                {
					// The panel decides whether the menu file name is acceptable.
					if(!((NmsCustomPanel)this.app).checkMenuFile(value))
					{
                       errorString[errCount] = NmsClientUtil.GetString("menu file name");
					   errCount++;
					}
				}
			  }   
			  else
			  {
				// An attribute absent from the form keeps the node's current value.
				value = (String)xmlProperties.get(prop);
			  }
			  if(value != null)
			  {
			    attributeList.put(prop,value);
			  }
			  if(errCount > 1)
			  {
				break;
			  }
			}
            // Joins the error names: one error gives "x.", two give "x and y.".
            if(errCount > 0)
			{
				StringBuffer errorMessage = new StringBuffer();
				for(int i=0;i<errCount;i++)
				{
					if(i == errCount-2)
				 		errorMessage.append(errorString[i]);
					else if((i == errCount-1) && (errCount != 1))
					 	errorMessage.append(" "+NmsClientUtil.GetString("and")+" "+errorString[i]+".");
					else if(errCount == 1)
					 	errorMessage.append(errorString[i]+".");
					else
						errorMessage.append(errorString[i]+", ");

				}
				JOptionPane.showMessageDialog(null, NmsClientUtil.GetString("   Invalid inputs for following attribute(s)")+"\n"+errorMessage.toString(), NmsClientUtil.GetString("Error"),
                JOptionPane.ERROR_MESSAGE);
				return false;
			}

		  }
		  // Add-mode dialogs have names containing "null.", so a new filter is keyed by the typed
		  // view name, while an existing one keeps its node ID.
		  String filterKey = "";
		  String label = pform.getTextFieldVal(filtername);
		  
		  if(key != null && key.indexOf("null.") == -1) 
		  {
			filterKey = key;
		  }
		  else 
		  {
			filterKey = label;
		  }
		  if(attributeList != null)
		  {
			  // Both form class names and SHOW-TREENODE-PROPERTIES are carried into the new
			  // attributes so the node keeps them, and a non-blank view name becomes TREE-NAME.
			  String addFormClass = (String)xmlProperties.get("ADD-CUSTOM-VIEW-FORM");
			  String modifyFormClass = (String)xmlProperties.get("MODIFY-CUSTOM-VIEW-FORM");
			  if (addFormClass != null)
			  {
				 attributeList.put("ADD-CUSTOM-VIEW-FORM", addFormClass);
			  }
			  if (modifyFormClass != null)
			  {
				  attributeList.put("MODIFY-CUSTOM-VIEW-FORM", modifyFormClass);
			  }

		      if(label != null && !label.trim().equals(""))
			  {
			     attributeList.put("TREE-NAME",label);
			  }
			  String showTreeNodeProps = (String) xmlProperties.get("SHOW-TREENODE-PROPERTIES");
			  if(showTreeNodeProps != null)
			   {
			      attributeList.put("SHOW-TREENODE-PROPERTIES",showTreeNodeProps);
			   }
			  filterProps.put("attributeList",attributeList);
		  }
		 
         // Slot 3 holds the columns picked in the column form; it is copied so the user columns
         // appended below do not change the stored buffer. With no pick, the default takes every
         // propsVector entry that is a table column and writes it as its inColumnNames entry, "=",
         // the property and ";", e.g. inColumnNames[i]=severity; for severity at index i.
         StringBuffer fieldsWanted=(StringBuffer)formViewVector.elementAt(3);
         if(fieldsWanted != null)
           fieldsWanted = new StringBuffer(fieldsWanted.toString());
				
         if(fieldsWanted == null) 
		 {
		   fieldsWanted = new StringBuffer();
		   Enumeration en = propsVector.elements();
		   while (en.hasMoreElements()) 
		   {
             String propsVector1 = (String)en.nextElement();
			 String strSQL = propsVector1;
			
             int idx = app.columnFieldsVector.indexOf(propsVector1);
		     if (idx != -1)
			 {
				String columnName= app.inColumnNames[idx];
				fieldsWanted.append(columnName +
                              "=" + 
                              strSQL + ";");
			 }   

		   }
		}
	    // Additional criteria from slot 1 are copied in after the form fields, so a user key equal
	    // to a built-in one replaces the form's value.
	    Properties userPropsHash1 = (Properties)formViewVector.elementAt(1);
		if(userPropsHash1 != null && userPropsHash1.size() > 0)
		{
		  Enumeration enumeration =  userPropsHash1.keys();
		  while(enumeration.hasMoreElements()) 
		  {
		      String userPropKey = (String)enumeration.nextElement();		
		      if(userPropKey != null && !userPropKey.trim().equals("")) 
		      {
		          filterProps.put(userPropKey, (String)userPropsHash1.get(userPropKey));
		      }    
		  }     
		}
		// User-defined columns from slot 2 are appended as key=value; pairs after the chosen
		// columns.
		Hashtable userFieldsWantedTable = (Hashtable)formViewVector.elementAt(2);
		if (userFieldsWantedTable != null)
		{
            Enumeration enumeration = userFieldsWantedTable.keys();
			while(enumeration.hasMoreElements()) 
			{
				String aKey = (String)enumeration.nextElement();
				if (aKey != null && !aKey.trim().equals("")) 
				{
					String nameinddbvalue = (String)userFieldsWantedTable.get(aKey);
					if (nameinddbvalue != null)
					{
				        fieldsWanted.append(aKey +
                                            "=" + 
                                            nameinddbvalue + ";");
					}
				}
			}
		}
        // A filter with no columns at all is rejected.
        if(fieldsWanted.length() == 0) 
		{
           NmsClientUtil.showError(NmsClientUtil.GetString("Invalid input for table columns.")) ;
           return  false;
		}
			
        filterProps.put("FieldsWanted", fieldsWanted.toString());

	(((NmsCustomPanel)app)).busyCursor();
	// A null result from the panel returns false and keeps the dialog and its entry. Otherwise the
	// form is hidden and disposed, and its entry is dropped.
	if(((NmsCustomPanel)app).addNewFilter(filterProps, filterKey) == null)
             return false;
         //Close Dialog
         fView.setVisible(false);
		((Dialog)fView).dispose();		
		
		displayTypeVsFormViews.remove(key);
         return true;
       }

       else if(arg.equals(NmsClientUtil.GetString("Select props to view"))) {
         openWD();
		 
		 // The column form is created on first use with the filter form as its parent and kept in
		 // slot 4, so reopening it shows the earlier choices.
		 FormView fView = (FormView)formViewVector.elementAt(4);
		 if (fView == null)
		 {
			 PropForm theForm=getPropertiesForm(key);
			 fView=new FormView(theForm,(FormView)formViewVector.elementAt(0));
			 fView.setName(key);
			 NmsClientUtil.centerWindow(fView);
			 formViewVector.set(4, fView);
		 }

         fView.setVisible(true);
         closeWD();
         return false; 
       } 		      

       else  if(arg.equals(NmsClientUtil.GetString("Additional table columns"))) {
		  // Edits user-defined columns. Slot 2 values are wrapped as one-element String arrays for
		  // UserPropertyDialog; the rows read back with a non-blank key and value replace slot 2.
		  FormView fView = (FormView)formViewVector.elementAt(4) ;
		 
		  Hashtable userFieldsWantedTable = (Hashtable)formViewVector.elementAt(2);
          Hashtable userFieldsWantedHash = null;  
		  if (userFieldsWantedTable != null)
		  {
              userFieldsWantedHash = new Hashtable();
		      Enumeration enumeration = userFieldsWantedTable.keys();
		      while(enumeration.hasMoreElements()) 
		      {
			       String aKey = (String)enumeration.nextElement();
				   if(aKey != null) 
				   {
			  	       String nameinddbvalue = (String)userFieldsWantedTable.get(aKey);
					   if (nameinddbvalue != null)
					   {
						   String [] nameinddbValues = new String [1];
						   nameinddbValues[0] = nameinddbvalue; 
				           userFieldsWantedHash.put(aKey, nameinddbValues);
					   }
				   }
		      }
		  }
		  String columnNames[] = {NmsClientUtil.GetString("Display Name"),NmsClientUtil.GetString("Property Name")};
   	      UserPropertyDialog userPropertyDialog = new UserPropertyDialog(NmsClientUtil.getFrame(this.app),fView,2,
		  	columnNames,NmsClientUtil.GetString("User defined table columns"),
			NmsClientUtil.GetString("Specify additional columns"),userFieldsWantedHash, true, 15 , true);
          NmsClientUtil.centerWindow(userPropertyDialog);
		  Properties userPropsHash = null;
		  Hashtable propsHashTable = userPropertyDialog.getProperties();
	      userPropsHash = new Properties();  
		  if (propsHashTable != null && propsHashTable.size() > 0) 
		  { 
			  Enumeration enumeration = propsHashTable.keys();     
			  while(enumeration.hasMoreElements()) 
			  {
			      String aKey = (String)enumeration.nextElement();
				  
			      if((aKey != null) && !aKey.trim().equals("")) 
				  {
					  String [] values = (String [])propsHashTable.get(aKey);
					  if (values[0] != null && !values[0].trim().equals(""))
					  {
					     userPropsHash.put(aKey, values[0]);
					  }
				  }
			  }
          }       
		  formViewVector.set(2, userPropsHash);    
		  userPropsHash = null;
		  return false;     
       }
       else if(arg.equals(NmsClientUtil.GetString("Additional criteria"))) {
         // Edits additional criteria the same way, reading slot 1 and replacing it with the
         // non-blank rows returned.
         Hashtable userPropsHash = null;
		 FormView fView = (FormView)formViewVector.elementAt(0) ;
		 Properties userPropsHash1 = (Properties)formViewVector.elementAt(1);
		  if(userPropsHash1 != null && userPropsHash1.size() > 0)
		  {
		      userPropsHash = new Hashtable();
		      Enumeration enumeration =  userPropsHash1.keys();
		      while(enumeration.hasMoreElements()) 
		      {
			   String aKey = (String)enumeration.nextElement();
			   if(aKey != null) 
			   {
			      String key11 = userPropsHash1.getProperty(aKey);
				  if (key11 != null)
				  {
					  String [] keyValues = new String [1];
					  keyValues[0] = key11;
			          userPropsHash.put(aKey, keyValues);
				  }
		       }
		     }     
		  }

          String columnNames[] = {"Property Name", "Match Criteria"};
          UserPropertyDialog userPropertyDialog = new UserPropertyDialog(NmsClientUtil.getFrame(this.app),fView,2,
		  columnNames,NmsClientUtil.GetString("Criteria dialog"),
		  NmsClientUtil.GetString("Specify additional criteria"),userPropsHash, true,  15 ,true);  
		  NmsClientUtil.centerWindow(userPropertyDialog);
				  
		  Hashtable propsHashTable = userPropertyDialog.getProperties();
		  userPropsHash1 = new Properties();  
		  if (propsHashTable != null && propsHashTable.size() > 0) 
		  { 
		      Enumeration enumerationKeys = propsHashTable.keys();     
		      while(enumerationKeys.hasMoreElements()) 
			  {
			          String aKey = (String)enumerationKeys.nextElement();
				      if((aKey != null) && !aKey.trim().equals("")) 
					  {
						  String [] values = (String [])propsHashTable.get(aKey);
						  if (values[0] != null && !values[0].trim().equals(""))
						  {
					         userPropsHash1.put(aKey, values[0]);
						  }
					  }
			  }
          }       
		  formViewVector.set(1, userPropsHash1);    
		  userPropsHash1 = null;
		  return false;
       } 
		    
	else if(arg.equals(NmsClientUtil.GetString("OK"))){

         // OK on the column form: each property whose checkbox reads "true" contributes
         // "label=property;", using the label typed beside it. The result replaces slot 3.
         PropForm fp = ((FormView)formViewVector.elementAt(4)).form;
         if(fp==null) return true;
         StringBuffer fieldsWanted=new StringBuffer();
         Enumeration e = propsVector.elements();
         while(e.hasMoreElements()) {
            String propKey=(String)e.nextElement();
            if(fp.getTextFieldVal(propKey+"Check").equals("true") ) {
                String label=fp.getTextFieldVal(propKey+"Label");
                fieldsWanted.append(label + "=" + propKey+";");
            }
         }
         formViewVector.set(3, fieldsWanted);
       return true;
       }
        else return false;
    }
    return false;
   }

   public void setValues(){}

   /**
    * Seeds slot 1 for the named dialog. An existing view gets its extra criteria from
    * getUserPropForId, and the slot is left unchanged when that returns null. An add dialog, whose
    * name contains "null.", gets an empty Properties. The entry must already be registered.
    */
   private void setUserProperties(String key)
   {
	   Vector formViewVector = (Vector)displayTypeVsFormViews.get(key);
	   if(key != null && key.trim().indexOf("null.") == -1) 
	   {
		   Properties returnProps = getUserPropForId(key);
           if(returnProps == null)
			return;
           else
            formViewVector.set(1, returnProps);
	   }
	   else  
	   {	
		  formViewVector.set(1, new Properties());
	   }
   }
 
   /**
    * Returns a copy of the stored filter for id, or of the general filter when that one is empty,
    * with every key the main form edits removed, so only user-added criteria remain. Returns null
    * when the panel has no filter for id.
    */
   private Properties getUserPropForId(String id)
   {
	   Properties mainFilterProp = getCloneProperties(((NmsCustomPanel)app).getFilterProp(id));
	   if(mainFilterProp == null)
		return null;
       if (mainFilterProp.size() == 0)
       {
		    mainFilterProp = getCloneProperties(((NmsCustomPanel)app).getFilterProp());
       }
	   mainFilterProp.remove("stringseverity"); 
	   mainFilterProp.remove("stringpreviousseverity");
	   mainFilterProp.remove("AlertAge");        // Alert Age
	   mainFilterProp.remove("FieldsWanted");
	   mainFilterProp.remove("groupViewMode");	
	   mainFilterProp.remove("<PARENT>");
	   mainFilterProp.remove("treename");
	   mainFilterProp.remove("modTime");
	   mainFilterProp.remove("createTime");
	   mainFilterProp.remove("message");
	   mainFilterProp.remove("category");
	   mainFilterProp.remove("groupName");
	   mainFilterProp.remove("who");
	   mainFilterProp.remove("entity");
	   mainFilterProp.remove("source");
	   mainFilterProp.remove("parentName");
	   return mainFilterProp;
   }
	   
  /**
   * Fills slot 2 with inColumnNames[i] mapped to the property for each table column outside
   * propsVector; a column p at index i gives inColumnNames[i] -> p.
   */
  private void setUserDefinedColumns(String key)
  {
	   // known columns that are not among the default props become user defined columns
           Hashtable userFieldsWanted = new Hashtable();
		   Vector formViewVector = (Vector)displayTypeVsFormViews.get(key);
 
		   Enumeration enum1 = app.columnFieldsVector.elements();
		   while(enum1.hasMoreElements())
		   {
			    String name = (String)enum1.nextElement();
			    if(!propsVector.contains(name)) 
				{
					int idx = app.columnFieldsVector.indexOf(name);
                    if(idx != -1)
					{
					  String  dbvalue = app.inColumnNames[idx];
					  if(dbvalue != null)
					  {
						  userFieldsWanted.put(dbvalue, name);
					  }  
					}
				}
		   } 
           formViewVector.set(2, userFieldsWanted);    
  }
  /**
   * Copies each key returned by keys() with its getProperty value into a new Properties. A null
   * argument gives null.
   */
  private Properties getCloneProperties(Properties properties)
  {
     if(properties == null)
	     return null;
     Properties cloneProperties = new Properties();
     Enumeration enumer = properties.keys();
     while(enumer.hasMoreElements())
	 {
        String key = (String) enumer.nextElement();
		if(key != null)
		{
		  cloneProperties.put(key, properties.getProperty(key));
		}
     }     
	 return cloneProperties;
  }

 public Properties getProperties() {
   return null;
 }
 
  public void setProperties(Properties properties) {
   }

 /**
  * Builds the column selection form. Each propsVector entry gets a checkbox named prop+"Check" and
  * a label field named prop+"Label", which the OK branch of PropAction reads back. The 22 slots
  * hold the ten default properties' pairs plus the trailing spacer label and button.
  */
 private PropForm getPropertiesForm(String theKey) {
    Hashtable fields = getSelectedFields(theKey); // Hashtable of property name and the display name
    GUIElement propsGUI[] = new GUIElement[22];
    Enumeration e = propsVector.elements();
    int count=0;
    while(e.hasMoreElements()) {
      String checkVal = "false";
      String propName =(String)e.nextElement();
   	  String displayName = propName;
	   // With no saved choice, a property is checked when it is a table column and is labelled
	   // with its inColumnNames entry; otherwise the saved label map decides both.
	   if(fields == null)
	   {
		 int idx = app.columnFieldsVector.indexOf(propName);
		 if(idx != -1)
		 {
		  displayName = app.inColumnNames[idx];
		  checkVal = "true";
		 }
	   }
	   else 
	   {
		 if(fields.containsKey(propName))
		 {
		  displayName = (String)fields.get(propName);
		  checkVal = "true";
		 }
	   }
      
	  boolean newLine = false;
      // count grows by two per property, so a new row starts every second property.
      if(count%4==0) newLine = true;
      propsGUI[count]=new GUIElement(propName+"Check","checkbox",checkVal, newLine);
      propsGUI[count+1]=new GUIElement(propName+"Label","textfield", displayName, false);
      count+=2;
    }
    propsGUI[count]=new GUIElement("label","",true);
    // The button label matches the "Additional table columns" branch of PropAction.
    propsGUI[count+1]=new GUIElement("button",NmsClientUtil.GetString("Additional table columns"));
    PropForm theForm= new PropForm(NmsClientUtil.GetString("Select table columns"),propsGUI,this);
    theForm.okLabel=NmsClientUtil.GetString("OK");
    theForm.helptext=NmsClientUtil.GetString("Select properties and change label if needed");
    theForm.helpURL = NmsClientUtil.AIM_ROOT+NmsClientUtil.getHelpURL("Alert_CustomViews_SelectedProps_Details");
    theForm.applet=((NmsCustomPanel)app).applet;
   return theForm;
 }


/**
 * The ten default alarm properties offered as columns.
 */
private void fillPropsVector() {
      propsVector.addElement("severity");
      propsVector.addElement("entity");
      propsVector.addElement("groupName");
      propsVector.addElement("who");
      propsVector.addElement("modTime");
      propsVector.addElement("message");
      propsVector.addElement("previousSeverity");
      propsVector.addElement("source");
      propsVector.addElement("category");
      propsVector.addElement("createTime");
}

/**
 * Builds the default form and shows it, reusing the dialog already registered for this node and
 * mode if there is one. A freshly built form is used only when a new dialog is created.
 */
private void showDefaultForm()
{
	PropForm theForm = getPropForm();
	FormView fView = null;
	Vector formViewVector;
	// Modify dialogs are keyed by the node ID, add dialogs by "null." plus the ID.
	if(modify)
	{
		formViewVector = (Vector)displayTypeVsFormViews.get(nodeId);
	}
	else
	{
		formViewVector = (Vector)displayTypeVsFormViews.get("null." + nodeId);
	}
	if(formViewVector != null)
	{
		fView = (FormView)formViewVector.elementAt(0);
	}
	if(fView == null)
	{
		fView = new FormView(theForm, NmsClientUtil.getFrame(this.app));
		NmsClientUtil.centerWindow(fView);
		if(modify)
		{
			fView.setName(nodeId);
		}
		else
		{
			fView.setName("null." + nodeId);
		}
		if(formViewVector == null)
		{
			// slots: 0 filter form, 1 additional criteria, 2 user defined columns, 3 fields wanted, 4 column selection form
			formViewVector = new Vector();
			for(int i=0;i<5;i++)
			{
				formViewVector.addElement(null);
			}
		}
		formViewVector.set(0, fView);
		// The entry is registered before slots 1 and 2 are seeded, because both helpers look it up
		// by the dialog name.
		displayTypeVsFormViews.put(fView.getName(), formViewVector);
		setUserProperties(fView.getName());
		setUserDefinedColumns(fView.getName());
	}
	// Clearing the flag here makes a later getPropForm call use add behaviour.
	modify = false;
	fView.setVisible(true);
}

/**
 * Builds the CustomViewObject list for a customizer form: the view name, the text and time
 * criteria, AlertAge, the severity and group-view choices, and the node's extra criteria. An
 * object is marked displayed and given its label when its property appears in FieldsWanted. Values
 * come from the panel's general filter, not from the node's filter.
 */
private Vector getSelectedPropertyVector(String mode)
{
	if(app == null)
		return null;
	fProp = ((NmsCustomPanel)app).getFilterProp();
	Vector customViewProps = new Vector(10, 5);
	Vector noValues = null;
	((NmsCustomPanel)app).getDisplayType();
	String fWantedString = getStr("FieldsWanted");
	// property name -> display name of the columns already shown
	Hashtable fieldsWantedTable = new Hashtable();
	// FieldsWanted is parsed as label=property; pairs into a property -> label table:
	// "Sev=severity;Msg=message;" gives severity->Sev and message->Msg.
	if(fWantedString != null && !fWantedString.equals(""))
	{
		int displaysep;
		int attrsep;
		int lastwanted = 0;
		while ((displaysep = fWantedString.indexOf("=", lastwanted)) != -1)
		{
			String par = fWantedString.substring(lastwanted, displaysep);
			lastwanted = displaysep + 1;
			attrsep = fWantedString.indexOf(";", lastwanted);
			fieldsWantedTable.put(fWantedString.substring(lastwanted, attrsep), par);
			lastwanted = attrsep + 1;
		}
	}

	String filterValue = "";
	boolean editable = true;
	// In Modify mode (exact case) the name field shows the node ID and cannot be edited.
	if(mode.equals("Modify"))
	{
		filterValue = nodeId;
		editable = false;
	}
	customViewProps.addElement(new CustomViewObject(filtername, null, editable, filterValue, false, filtername));

	String[] textProps = {"who", "category", "groupName", "message", "entity", "source", "createTime", "modTime"};
	for(int i=0;i<textProps.length;i++)
	{
		String prop = textProps[i];
		String label = (String)fieldsWantedTable.get(prop);
		if(label != null)
			customViewProps.addElement(new CustomViewObject(prop, noValues, true, getStr(prop), true, label));
		else
			customViewProps.addElement(new CustomViewObject(prop, noValues, true, getStr(prop), false, prop));
	}
	// AlertAge is always offered but never marked as displayed.
	customViewProps.addElement(new CustomViewObject("AlertAge", noValues, true, getStr("AlertAge"), false, "AlertAge"));

	String[] severityNames = getSeverityNames();
	Vector severityList = new Vector(severityNames.length);
	for(int i=0;i<severityNames.length;i++)
	{
		severityList.addElement(severityNames[i]);
	}
	String[] severityProps = {"severity", "previousSeverity"};
	for(int i=0;i<severityProps.length;i++)
	{
		String prop = severityProps[i];
		String label = (String)fieldsWantedTable.get(prop);
		if(label != null)
			customViewProps.addElement(new CustomViewObject(prop, severityList, true, getStr(prop), true, label));
		else
			customViewProps.addElement(new CustomViewObject(prop, severityList, true, getStr(prop), false, prop));
	}

	Vector groupViewModes = new Vector();
	groupViewModes.addElement("max");
	groupViewModes.addElement("latest");
	groupViewModes.addElement("none");
	String groupViewLabel = (String)fieldsWantedTable.get("groupViewMode");
	if(groupViewLabel != null)
		customViewProps.addElement(new CustomViewObject("groupViewMode", groupViewModes, true, getStr("groupViewMode"), true, groupViewLabel));
	else
		customViewProps.addElement(new CustomViewObject("groupViewMode", groupViewModes, true, getStr("groupViewMode"), false, "groupViewMode"));

	Hashtable userProps = getUserPropForId(nodeId);
	if(userProps != null && userProps.size() > 0)
	{
		Enumeration en = userProps.keys();
		while(en.hasMoreElements())
		{
			String prop = (String)en.nextElement();
			String value = (String)userProps.get(prop);
			String label = (String)fieldsWantedTable.get(prop);
			if(label != null)
				customViewProps.addElement(new CustomViewObject(prop, null, true, value, true, label));
			else
				customViewProps.addElement(new CustomViewObject(prop, null, true, value, false, prop));
		}
	}
	return customViewProps;
}

/**
 * Severity names from the client's severity info, with "all" placed first; an empty list gives
 * just {"all"}.
 */
private String [] getSeverityNames()
{
	Vector v = NmsClientUtil.severityInfo.getNames(3);
	String severityNames [] = new String[v.size()+1];
	severityNames[0] = "all";
	for(int i=0;i<v.size();i++)
	{
		severityNames[i+1] = (String)v.elementAt(i);
	}
	return severityNames;
}

/**
 * Parses slot 3 of the named dialog into property -> label. Returns null when the dialog or its
 * saved choice is missing, so callers fall back to defaults, and an empty table when the saved
 * choice is empty.
 */
private Hashtable getSelectedFields(String theKey) {
    Vector formViewVector = (Vector)displayTypeVsFormViews.get(theKey);
    StringBuffer fieldsWanted = null;
	if(formViewVector != null) 
	{
       fieldsWanted = (StringBuffer)formViewVector.elementAt(3);
	}
	if(fieldsWanted != null)
	{
		String fWantedString = fieldsWanted.toString();
		Hashtable fieldsWantedTable = new Hashtable();
         if(fWantedString == null || fWantedString.equals("")) 
           return fieldsWantedTable;

         int displaysep;
         int attrsep;
         int lastwanted = 0;
         while ((displaysep = fWantedString.indexOf("=", lastwanted)) != -1) 
		 {
            String par = fWantedString.substring(lastwanted, displaysep);
            lastwanted = displaysep + 1;
            attrsep = fWantedString.indexOf(";", lastwanted);
            fieldsWantedTable.put((Object)fWantedString.substring(lastwanted,
                                                     attrsep), (Object)par);
            lastwanted = attrsep + 1;
         }
		 return fieldsWantedTable;
	}
    return null; 
}

/**
 * Receives the result of a customizer form started by handleInvokeDataFormCustomizer, converts its
 * fields into filter properties, and submits them through addNewFilter under the entered view
 * name. Events whose source is not a DataFormCustomizer are ignored.
 */
public void propertyChange(PropertyChangeEvent evt)
{
	DataFormCustomizer dataFormCustomizer = null;
	if(evt.getSource() instanceof DataFormCustomizer)
	{
		dataFormCustomizer = (DataFormCustomizer)evt.getSource();
	}
	
	if(this.app == null)
	{
	   System.err.println(NmsClientUtil.GetString("EventBrowser Instance NULL."));
	   return;	
	}
	else if(dataFormCustomizer != null)
	{
		Vector customViewProperties = null;
		Hashtable groupProperties = null;
		boolean isError = false;
		// A grouped form returns tree attributes under XMLNODE_PROPERTIES and view fields under
		// CUSTOMVIEW_PROPERTIES. A missing group or field list is reported and the event dropped,
		// and this object stays registered as a listener.
		if(dataFormCustomizer instanceof GroupedDataFormCustomizer)
		{
			Hashtable customizerFormGroup = ((GroupedDataFormCustomizer) dataFormCustomizer).getGroupCustomViewFormProperties();
			if(customizerFormGroup != null)
			{
				Vector groupVector = (Vector) customizerFormGroup.get("XMLNODE_PROPERTIES");
				if(groupVector != null && groupVector.size() > 0)
				{
					groupProperties = new Properties();
					Enumeration enum1 = groupVector.elements();
					while(enum1.hasMoreElements())
					{
						FormObject formObject = (FormObject)enum1.nextElement();
						String prop = ((FieldObject)formObject).getPropertyName();
						String value =(String) formObject.getCurrentValue();
						if(prop != null && value != null)
						{
							groupProperties.put(prop,value);
						}
					}
				}
				customViewProperties = (Vector) customizerFormGroup.get("CUSTOMVIEW_PROPERTIES");
			}
			else
			{
				isError = true;
			}
		}
		else
		{
			customViewProperties = dataFormCustomizer.getCustomViewProperties();
		}
		if(customViewProperties == null)
		{
			isError = true;
		}
		if(isError)
		{
			System.out.println(NmsClientUtil.GetString("Problem in getting custom view properties"));
			return;
		}		
	 	// The form name tells add from modify further down. The listener is removed once the
	 	// fields are known, so this object stops listening to that customizer.
	 	String formClassName = dataFormCustomizer.getFormName();
		((PropertyEditorSupport)dataFormCustomizer).removePropertyChangeListener(this);

		
		Properties props = new Properties();
		String displayName = "";   // Fields Wanted
		String viewName = "";
		Enumeration enumeration = customViewProperties.elements();

		while(enumeration.hasMoreElements())
		{
			  CustomViewObject displayObject =(CustomViewObject) enumeration.nextElement();
			  String property =  displayObject.getPropertyName();
			  String value = (String)displayObject.getCurrentValue();
			  if(property != null && value != null)
			  {
				 // The view name only names the filter; it is stored neither as a criterion nor as
				 // a column.
				 if(property.equals(filtername))
				 {
					 viewName = value;
					 continue;
				 }
				 else if(property.equalsIgnoreCase("group") && !value.trim().equals(""))
				 {
					 // A field named group (any case) is stored under groupName.
					 props.put("groupName", value.trim());
				 }
				 else if(property.equalsIgnoreCase("severity") && !value.trim().equals(""))
				 {
					// A severity of "all" adds no criterion.
					if (!value.equalsIgnoreCase("all"))
				    {
					  props.put("stringseverity", value.trim());
				    }
				 }
				 else if(property.equalsIgnoreCase("previousseverity") && !value.trim().equals(""))
				 {
					 if (!value.equalsIgnoreCase("all"))
					 {
					    props.put("stringpreviousseverity", value.trim());
					 }
				 }
				 else if(!value.trim().equals("") && !value.trim().equals("all")) 
				 {
					 props.put(property,value);
				 }
				 else if(value.trim().equals("all") && (((FieldObject)displayObject).getValuesList() == null || (!((FieldObject)displayObject).getValuesList().contains("all")))) 
				 {
					 // A literal "all" is kept only for fields whose value list is absent or lacks
					 // "all", where it cannot mean no restriction.
					 props.put(property,value);
				 }
				 // Displayed fields are appended to FieldsWanted with '=' and ';' in the label
				 // replaced, since those characters separate the pairs: the label "A=B;C" becomes
				 // "A_B:C".
				 if (displayObject.isDisplayed()) 
				 {
				   String displayName1 = displayObject.getDisplayName();
				   displayName1 = displayName1.replace('=', '_');
				   displayName1 = displayName1.replace(';', ':');
				   String propName =  property;
				   if (propName.equals("group"))
				   {
					   propName = "groupName";
				   }
                   displayName = displayName+displayName1+"="+propName+";";
			     } 
			  }
		}
		if (!displayName.equals(""))
		{
			props.put("FieldsWanted",displayName);
		}
		// The attribute list is the grouped form's tree attributes plus both form class names, or
		// else a full copy of the node attributes.
		if (groupProperties != null)
		{
			if (xmlProperties != null)
			{
				String addCustomViewFormName = (String) xmlProperties.get("ADD-CUSTOM-VIEW-FORM");
				String modifyCustomViewFormName = (String) xmlProperties.get("MODIFY-CUSTOM-VIEW-FORM");
				if (addCustomViewFormName != null)
				{
					groupProperties.put("ADD-CUSTOM-VIEW-FORM", addCustomViewFormName);
				}
				if (modifyCustomViewFormName != null)
				{
					groupProperties.put("MODIFY-CUSTOM-VIEW-FORM", modifyCustomViewFormName);
				}
			}		
			props.put("attributeList",groupProperties);
		}
		else if (xmlProperties != null)
		{
			Hashtable attribProperties = new Properties();
			Enumeration attribEnum = xmlProperties.keys();
			while(attribEnum.hasMoreElements())
			{
				String key = (String)attribEnum.nextElement();
				if (key != null)
				{
					attribProperties.put(key, (String)xmlProperties.get(key));
				}
			}
			props.put("attributeList",attribProperties);
		}
		// Only the add form renames the node, setting TREE-NAME to the entered view name.
		if(formClassName.equalsIgnoreCase("ADD-CUSTOM-VIEW-FORM") && !viewName.trim().equals(""))
		{
			((Properties)props.get("attributeList")).put("TREE-NAME", viewName);
		}
		((NmsCustomPanel)app).busyCursor();
		String returnProps =((NmsCustomPanel)app).addNewFilter(props, viewName);
		if(returnProps==null) return;
	}
}
/**
 * Turns a hyphenated attribute name into a localized label. Each token keeps its first character
 * and lowercases the rest, and the tokens are joined with spaces, so MENU-FILE-NAME becomes "Menu
 * File Name" before the GetString lookup.
 */
private String convertor(String orgName)
{
	String name = orgName;
	String returnName = "";
	for(StringTokenizer st=new StringTokenizer(name,"-");st.hasMoreTokens();)
	{
		String nextTok = st.nextToken();
		String first = nextTok.substring(0,1);
		String second = nextTok.substring(1,nextTok.length());
		second = second.toLowerCase();
		returnName = returnName + first + second+" ";
	}

     return (NmsClientUtil.GetString(returnName.trim()));
}
}
