/*
 * Drives the add and modify dialogs for event custom views in an event browser panel and turns
 * what the user enters into a filter Properties object, which it passes to the panel's
 * addNewFilter. showDetails reads the selected tree node's attributes. It then either builds a
 * built-in PropForm (showDefaultForm, getPropForm) or loads a DataFormCustomizer class named by
 * the node's ADD-CUSTOM-VIEW-FORM or MODIFY-CUSTOM-VIEW-FORM attribute. Button presses on the
 * built-in forms arrive in PropAction, and customizer results arrive in propertyChange, because
 * this object is registered as the customizer's listener. State for each open built-in form lives
 * in displayTypeVsFormViews as a five-slot Vector, and showDetails must set nodeId, xmlProperties,
 * treePropsVector and modify before either form path reads them. The column list FieldsWanted is
 * kept throughout as "display name=property name;" pairs.
 */
package com.adventnet.nms.eventui;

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
 * Acts both as the PropComponent that supplies the built-in form and as the PropertyChangeListener
 * that receives customizer results. One instance serves repeated Add and Modify requests, so its
 * fields carry over from one call to the next.
 */
public class SpecialEventFilter implements PropComponent, PropertyChangeListener
{
    /**
     * Owning event browser. It is also cast to NmsCustomPanel and AbstractBaseNmsPanel for tree,
     * filter and cursor calls, so it must be an instance of those types as well, or the casts
     * throw.
     */
    EventBrowser app = null;
    /**
     * Filter properties last fetched from the panel. getStr and parseTime read from it, so
     * getPropForm or getSelectedPropertyVector must assign it before those run.
     */
    Properties fProp;
    /**
     * Event property names offered as table columns. fillPropsVector seeds it and
     * updatePropsVector reorders it before each dialog.
     */
    Vector propsVector = new Vector();

    /**
     * From and To parts of the stored "time" filter, filled by parseTime as defaults for the two
     * time fields of the built-in form.
     */
    String time1 = "";
    String time2 = "";
    /**
     * Serves as both the label text and the field key of the view-name input, so PropAction and
     * propertyChange look up the typed name by this same string.
     */
    String filtername = "Filter View Name";
    /**
     * Tree node attribute keys copied to and from the node's XML properties; rebuilt on every
     * showDetails call.
     */
    private Vector treePropsVector = null;
    /**
     * Copy of the selected node's properties with ID removed; the removals and the Add changes in
     * showDetails apply to the copy, not to the panel's table.
     */
    private Hashtable xmlProperties = null;
    /**
     * ID of the selected tree node. It is the form key and filter id for Modify, and the default
     * parent for Add.
     */
    private String nodeId = " ";
    /**
     * Suffix appended to TREE-NAME on each Add so successive new views get distinct default names;
     * a base name X gives X0 on the first Add and X1 on the next.
     */
    private int count = 0;

    // keyed by the node id when modifying, or by "null." + node id when adding
    private Hashtable displayTypeVsFormViews = new Hashtable(5);

    String stringArr[] = {"all","true", "false"};
    /**
     * Only stores the browser and seeds the default column names; the tree node is read later, in
     * showDetails.
     */
    public SpecialEventFilter(EventBrowser app) {
	this.app = app;
	fillPropsVector();
    }
    /**
     * True while a Modify request is being served. showDetails sets it, getPropForm and
     * showDefaultForm read it, and showDefaultForm resets it to false when done.
     */
    boolean modify = false;
    /**
     * Entry point for the Add and Modify commands, matched case-insensitively; any other command
     * only toggles the wait cursor. The steps must run in this order because both form builders
     * read treePropsVector, xmlProperties and nodeId as set here.
     */
    void showDetails(String cmd) {
	    updatePropsVector();
	    treePropsVector = new Vector();

	    // These six keys are the node attributes the forms show and save; PropAction validates
	    // ICON-FILE, NODE-INDEX and MENU-FILE-NAME before saving.
	    treePropsVector.addElement("FRAME-TITLE");
	    treePropsVector.addElement("MENU-FILE-NAME");
	    treePropsVector.addElement("ICON-FILE");
	    treePropsVector.addElement("TABLE-POPUP-MENU");
	    treePropsVector.addElement("TREE-POPUP-MENU");
	    treePropsVector.addElement("NODE-INDEX");

	    // The wait cursor stays on while the form is built and is reset by closeWD at the end.
	    openWD();
		Hashtable props = ((AbstractBaseNmsPanel)app).getCurrentNodeProperties();
	    String form = null;
	    // If the panel has no current node, xmlProperties and nodeId keep the values from the
	    // previous call.
	    if (props != null)
	    {
			xmlProperties = (Hashtable) props.clone();
		// ID is taken out so it is not shown or saved as a tree attribute, but it is kept in
		// nodeId.
		nodeId = (String)xmlProperties.remove("ID");
		if (cmd.equalsIgnoreCase("Add"))
		{
		    // For Add the new node gets its own title, name and index: the old title is dropped,
		    // the name gets the running counter, and the index is left blank.
		    xmlProperties.remove("FRAME-TITLE");
			String tree_name =(String)xmlProperties.get("TREE-NAME");
			tree_name = tree_name+count;
		    count++;
		    xmlProperties.put("TREE-NAME", tree_name);
		    xmlProperties.put("NODE-INDEX", "");
		    form = (String)xmlProperties.get("ADD-CUSTOM-VIEW-FORM");
		}
		else if (cmd.equalsIgnoreCase("Modify"))
		{
		    form = (String)xmlProperties.get("MODIFY-CUSTOM-VIEW-FORM");
		}
	    }

	    boolean generic = false;
	    // handle only Add/Modify
	    if (cmd.equalsIgnoreCase("Add"))
	    {
		this.modify = false;
		// A null, blank or "default" form attribute selects the built-in PropForm; any other value
		// is treated as the class name of a DataFormCustomizer.
		if (form == null || form.equalsIgnoreCase("default") || form.trim().equals(""))
		    showDefaultForm();
		else
		    handleInvokeDataFormCustomizer(cmd, generic, "ADD-CUSTOM-VIEW-FORM", form);
	    }
	    else if (cmd.equalsIgnoreCase("Modify"))
	    {
		this.modify = true;
		if (form == null || form.equalsIgnoreCase("default") || form.trim().equals(""))
		    showDefaultForm();
		else
		    handleInvokeDataFormCustomizer(cmd, generic, "MODIFY-CUSTOM-VIEW-FORM", form);
	    }
		    
	    closeWD();
    }

	/**
	 * Returns the members of all that are absent from present, in the order of all; for example,
	 * present [a, b] and all [b, c, a, d] give [c, d].
	 */
	private Vector getTheRemainingColumns(Vector present,Vector all)
	{
		Vector vec = new Vector();
		String str = null;
		for (Enumeration e = all.elements(); e.hasMoreElements() ; )
		{
			str = (String)e.nextElement();
			if (!present.contains(str))
			{
				vec.addElement(str);
			}
		}
		return vec;
	}
    /**
     * Rebuilds propsVector so that names which are table columns come first, in column order,
     * followed by the other old names in their old order. Example: columns [time, severity, x] and
     * old [severity, source, time] give [time, severity, source]; a column that is not in the old
     * list, such as x, is not added.
     */
    private void updatePropsVector() {
        // get present propsVector
        Vector oldPropsVector = propsVector;
        propsVector = new Vector();

        // keep only columnFields available
	    String str = "";
	    for (int i=0;i<app.columnFieldsVector.size();i++)
	    {
	        str = (String)app.columnFieldsVector.get(i);
	        if (oldPropsVector.contains(str))
	        {
	            propsVector.addElement(str);
	        }
	    }
        
        // The arguments are (present, all), so this picks the old names that are not table
        // columns.
        Vector columnFieldVec = getTheRemainingColumns (app.columnFieldsVector, oldPropsVector);
	    for (int i=0;i<columnFieldVec.size();i++)
	    {
	        propsVector.addElement(columnFieldVec.get(i));
	    }        
    }

    /**
	* Brings up a customized custom view form for events.
	* @param cmd - can be set to Add or Modify.
	* @param generic - passed on when the form is invoked.
	* @param formName - either ADD-CUSTOM-VIEW-FORM or MODIFY-CUSTOM-VIEW-FORM
	* @param formClass - name of the class which implements DataFormCustomizer
	**/
    private void handleInvokeDataFormCustomizer (String cmd, boolean generic, String formName, String formClass)
    {
		// Any exception below, including a bad class name or a failed cast, lands in the catch
		// block, which shows a generic error and prints the trace.
		try {
			DataFormCustomizer customizer = null;
	    	// The class needs an accessible no-argument constructor and must implement
	    	// DataFormCustomizer.
	    	customizer = (DataFormCustomizer) Class.forName(formClass).newInstance();
		    if (customizer == null)
	    		return;
	    	// Field list holding the current filter values and the column labels already chosen.
	    	Vector formProps = getSelectedPropertyVector(cmd);
	        JTree tree = NmsUiAPI.getNmsTree();
	    	if (tree != null)
	    	{
				Vector treeVector = new Vector();
				treeVector.addElement(tree);
				// For Add, the parent defaults to the selected node itself; for Modify, it
				// defaults to the ID of the selected node's parent in the XML tree.
				String parentName = nodeId;
				if (formName.equals("MODIFY-CUSTOM-VIEW-FORM"))
				{
		    		XMLNode parent = ((NmsCustomPanel)app).getXMLNode((XMLNode) tree.getModel().getRoot(), nodeId).getParentNode() ;
			    	if (parent != null)
			    		parentName = parent.getAttribute ("ID");
				}
				// Adds a parent-name field backed by the NMS tree, after all the other fields; it
				// is added only when the tree is available.
				formProps.addElement (new CustomViewObject("parentName", treeVector, false, parentName, true, "Parent Name"));
			}
		Hashtable formObjectsInfo = null;
		// Grouped customizers get a Hashtable with two groups, CUSTOMVIEW_PROPERTIES for the
		// filter fields and XMLNODE_PROPERTIES for the tree node attributes; other customizers get
		// the plain field Vector.
		if (customizer instanceof GroupedDataFormCustomizer)
		{
		    formObjectsInfo = new Hashtable();
	    	formObjectsInfo.put("CUSTOMVIEW_PROPERTIES", formProps);
		    Properties xmlProps = null;
		    if (xmlProperties != null)
		    {
				xmlProps = new Properties();
				String treeProp = "";
				String treeValue = "";
				// Copies only the treePropsVector keys that have a value on the node.
				for (int i = 0; i < treePropsVector.size(); i++)
				{
				    treeProp = (String) treePropsVector.elementAt(i);
				    if (treeProp != null)
				    {
						    treeValue = (String)xmlProperties.get(treeProp);
						    if (treeValue != null)
						    xmlProps.put(treeProp, treeValue);
				    }
				}
		        // Attribute values become FormObjects so the customizer can edit them;
		        // propertyChange reads them back by property name.
		        Vector formObjects = createFormObjects(xmlProps);
		        formObjectsInfo.put("XMLNODE_PROPERTIES",formObjects);
		    }

		}
	    // This object is passed as the listener, so the customizer's result comes back through
	    // propertyChange rather than through this method.
	    if (formObjectsInfo != null)
	    	NmsClientUtil.invokeDataFormCustomizer(formName, formClass, app, formObjectsInfo, this, generic, customizer);
	    else
	        NmsClientUtil.invokeDataFormCustomizer(formName, formClass, app, formProps, this, generic, customizer);
		} catch(Exception e) {
		    NmsClientUtil.showError (NmsClientUtil.GetString("Problem in bringing up CustomView form.")+"\n" + NmsClientUtil.GetString("Please refer the logs for more details."));
		    e.printStackTrace();
		}
    }

    /**
     * Wraps each key/value pair as a FormObject named by the key, with the value as its current
     * value. The order follows Hashtable enumeration and is not tied to the order of
     * treePropsVector.
     */
    private Vector createFormObjects(Hashtable props)
    {
        Vector formObjects = new Vector ();

        Enumeration keys = props.keys();
        String key;
        String value;
        while (keys.hasMoreElements())
        {
            key = (String) keys.nextElement();
            value = (String) props.get(key);
            formObjects.addElement (new FormObject (key, null, true, value));
        }
        return formObjects;
    }

    JFrame f = null;
    /**
     * Caches the frame found for the browser on first use. If none is found, the lookup is
     * repeated on later calls and no cursor is set.
     */
    void openWD() {
	if (f == null)
	    f = getFrame(app);
	if (f != null)
	    f.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
    void closeWD() {
	if (f != null)
	    f.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Walks up the parent chain starting at comp itself and returns the first JFrame, or null when
     * none encloses it.
     */
    JFrame getFrame(Component comp) {
	if (comp instanceof JFrame)
	    return (JFrame)comp;
	Component c = comp.getParent();
	while (c != null) {
	    if (c instanceof JFrame)
		return (JFrame)c;
	    c = c.getParent();
	}
	return null;
    }
    /**
     * Builds the built-in filter form from the filter values of the node being modified, or from
     * those of the panel's current view for Add. Returns null when there is no browser.
     */
    public PropForm getPropForm() {
	String title = NmsClientUtil.GetString("Specify Event Filter Criteria");
	if (app == null)
	    return null;
	
	String mode;

	if (this.modify)
	{
		this.fProp = ((NmsCustomPanel) app).getFilterProp(this.nodeId);
	    // A Modify node with an empty stored filter falls back to the panel's current filter
	    // values, so the form still starts with values.
	    if (this.fProp != null && this.fProp.size() == 0)
			 this.fProp = ((NmsCustomPanel) app).getFilterProp();
		mode = "modify";
	}
	else
	{
	    this.fProp = ((NmsCustomPanel) app).getFilterProp();
		mode = "add";
	}
	// Must follow the fProp assignment, since it reads the time value from it.
	parseTime();
	// Severity is a choice field limited to the names from getSeverityNames, preselected with the
	// stored stringseverity value.
	GUIElement severityElement =  new GUIElement("severity", "choice", getStr("severity"), false, "edit");
	severityElement.values = getSeverityNames();
	// Elements come in label and field pairs in on-screen order. The two buttons must stay last
	// because the hidePropsUI check trims exactly the last two entries.
	GUIElement tempElement[] = {
	    new GUIElement("label", NmsClientUtil.GetString(filtername)),
	    new GUIElement (filtername, "textfield", (String)xmlProperties.get("TREE-NAME"), false),
		new GUIElement("label", NmsClientUtil.GetString("ParentName")),
		new GUIElement("ParentName","treecombo",false, "false", mode, nodeId),
	    new GUIElement("label", NmsClientUtil.GetString("Severity")),   
	    severityElement,
		new GUIElement("label", NmsClientUtil.GetString("Message")),   
	    new GUIElement("text", "textfield",   getStr("text"), false),
		new GUIElement("label", NmsClientUtil.GetString("Category")),   
	    new GUIElement("category", "textfield",   getStr("category"), false),
	    new GUIElement("label", NmsClientUtil.GetString("Domain")),
	    new GUIElement("domain", "textfield", getStr("domain"), false),
	    new GUIElement("label", NmsClientUtil.GetString("Network")),
	    new GUIElement("network", "textfield", getStr("network"), false),
	    new GUIElement("label", NmsClientUtil.GetString("Node")), 
	    new GUIElement("node", "textfield", getStr("node"), false),
	    new GUIElement("label", NmsClientUtil.GetString("Failed Object")), 
	    new GUIElement("entity", "textfield", getStr("entity"), false),
	    new GUIElement("label", NmsClientUtil.GetString("Source")), 
	    new GUIElement("source", "textfield", getStr("source"), false),
	    new GUIElement("label", NmsClientUtil.GetString("From Date/Time")),
	    new GUIElement("time1", "time", time1, false),
	    new GUIElement("label",  NmsClientUtil.GetString("To Date/Time")),
	    new GUIElement("time2", "time", time2, false),
	    new GUIElement("label", NmsClientUtil.GetString("Event Age")),
	    new GUIElement("EventAge", "age", getStr("EventAge"), false),
	    new GUIElement("button",  NmsClientUtil.GetString("Select Props To View"), true),
	    new GUIElement("button",  NmsClientUtil.GetString("Additional Criteria"), true),    
	};
	int limit = tempElement.length;
	// When the panel hides the property UI, the two trailing buttons are dropped, which removes
	// column selection and extra criteria from this form.
	if (((NmsCustomPanel)app).hidePropsUI())
	    limit = limit - 2;
	Vector v = new Vector();
	// The first element of each group vector is its title.
	v.addElement("Properties");
	for (int i=0; i < limit; i++)   
	    v.addElement(tempElement[i]);
	Vector cons = new Vector();
	cons.addElement(v);
	
	if (this.xmlProperties != null)
	{
	    // An optional second group lets the user edit the tree node attributes. PropAction reads
	    // these fields back by attribute key and falls back to the node's values when they are
	    // absent.
	    String treeNodeProps = (String) this.xmlProperties.get("SHOW-TREENODE-PROPERTIES");
	    if (treeNodeProps != null && treeNodeProps.equalsIgnoreCase("true"))
	    {
			Vector treeVec = new Vector();
			treeVec.addElement(NmsClientUtil.GetString("Tree Node Properties"));
			String propName = "";
			String propValue = "";
		for (int i = 0; i < this.treePropsVector.size(); i++)
		{
		    propName = (String) this.treePropsVector.elementAt(i);
		    propValue = (String) this.xmlProperties.get(propName);
		    if (propValue == null)
			propValue = "";
		    // The label is the attribute key made readable by convertor; for example, NODE-INDEX
		    // becomes Node Index before localisation.
		    treeVec.addElement (new GUIElement("label",convertor(propName)));
		    treeVec.addElement (new GUIElement(propName, "textfield", propValue, false, "edit"));
		}
		cons.addElement(treeVec);
	    }
	}
	PropForm form = new PropForm(NmsClientUtil.GetString("Show objects with these Properties"), cons, this);      
	// The OK button is relabelled Apply Filter, and PropAction matches on this same localised
	// string.
	form.okLabel = NmsClientUtil.GetString("Apply Filter");
	form.helptext = title;
	form.applet = ((NmsCustomPanel) app).applet;
	form.helpURL = NmsClientUtil.AIM_ROOT+NmsClientUtil.getHelpURL("Events_CustomViews_Details");
	return form;
    }
    /**
     * Looks up a filter value in fProp, mapping severity to its stringseverity key. Returns "" for
     * a missing value so form fields get an empty default.
     */
    String getStr(String key) {
	String str;
	
	if(key.equals("severity"))
	    str = fProp.getProperty("stringseverity");
	else
	    str = fProp.getProperty(key);
	
	if (str == null)
	    str = "";
	return str;
    }
    void parseTime() {
	// splitDate breaks the stored time range into From and To strings, using the same pattern that
	// dateValidation later parses.
	String dates[] = NmsClientUtil.splitDate(this.fProp.getProperty("time"), "MMM dd,yyyy hh:mm:ss a");
	time1 = dates[0];
	time2 = dates[1];
    }
    /**
     * Returns a three-way String: "false" after showing an error, "true" when both fields are
     * blank, and otherwise a "<between> from and to" criterion built from DEvent.getParsedTime
     * values, with a blank side left empty. Example: with only To filled, the result is "<between>
     * and " followed by the To value.
     */
    private String dateValidation( String d1, String d2)
    {
	Date convertedDate1 = null;
	Date convertedDate2 = null;

	if((d1 != null) && (!d1.equals("")))
	{
	    try {	  
		convertedDate1 = NmsClientUtil.parseDate(d1,
												 "MMM dd,yyyy hh:mm:ss a");
	    }
	    catch (Exception e) {
		// The error text shows the current time formatted by CommonUtil.NmsFormatter as a sample
		// of the expected pattern.
		String s = NmsClientUtil.GetString("Invalid date value")+ " " +d1+" - "+NmsClientUtil.GetString("Use the pattern")+NmsClientUtil.GetString(CommonUtil.NmsFormatter.format(new Date()))+ NmsClientUtil.GetString(" for From time ");
		NmsClientUtil.showError(s);
		return "false";
	    }
	}
        
	if( (d2 != null) && (!d2.equals("")) )
	{
	    try{
		convertedDate2 = NmsClientUtil.parseDate(d2,
												 "MMM dd,yyyy hh:mm:ss a");
	    }
	    catch (Exception e) {
		String s = NmsClientUtil.GetString("Invalid date value")+" "+d2+" - "+NmsClientUtil.GetString("Use the pattern")+NmsClientUtil.GetString(CommonUtil.NmsFormatter.format(new Date()))+" "+NmsClientUtil.GetString("for To time ");
		NmsClientUtil.showError(s);
		return "false";
	    }
	}

	// When both sides are blank, there is no time criterion at all.
	if( (convertedDate1 == null ) && (convertedDate2 == null)) 
	{
	    return "true";
	}
	else
	{
		// With both dates present, From must be strictly earlier than To; equal or reversed ranges
		// are rejected.
		if( (convertedDate1 != null) && (convertedDate2 != null) && (convertedDate1.compareTo(convertedDate2) == 0))
		{
			NmsClientUtil.showError(NmsClientUtil.GetString("Both dates are Equal."));
			return "false";
		}
		else if ( (convertedDate1 != null) && (convertedDate2 != null) && (convertedDate1.compareTo(convertedDate2) > 0) )
		{
			NmsClientUtil.showError(NmsClientUtil.GetString("From date value is greater than To Date value."));
			return "false";
		}

		// One-sided ranges are allowed; the absent bound is written as an empty string.
		String fromMillis = "";
		if( convertedDate1 != null )
		{
			fromMillis = String.valueOf(DEvent.getParsedTime(convertedDate1));
		}
		
		String toMillis = "";
		if( convertedDate2 != null )
		{
			toMillis = String.valueOf(DEvent.getParsedTime(convertedDate2));
		}
		return ("<between> "+fromMillis+" and "+toMillis);
	}
    }

	/**
	 * Handles button and close events for both built-in forms. evt.arg carries the form's name,
	 * which is the key into displayTypeVsFormViews, and arg is the button label or <Close>.
	 * Returns true on close, on a successful Apply Filter and on the column form's OK; returns
	 * false on validation failures and after opening a sub-dialog.
	 */
	public boolean PropAction(Event evt, Object arg) {
	    String displayType = (String)evt.arg;
	    // Slots: 0 is the main FormView, 1 the extra criteria Properties, 2 the user-defined
	    // columns (display name to property), 3 the chosen columns as a "label=property;"
	    // StringBuffer, and 4 the column-selection FormView.
	    Vector forms = (Vector)displayTypeVsFormViews.get(displayType);
	    // Events from a form that is not registered are ignored.
	    if (forms == null)
		return true;
	    if (arg != null && arg.equals("<Close>")) {
		// Closing the main form drops all of its state. Closing the column form only clears slot
		// 4, so the next Select Props To View builds a fresh one.
		if (((FormView)evt.target).equals(forms.elementAt(0))) {
		    displayTypeVsFormViews.remove(displayType);
		} else {
		    forms.set(4, null);
		}
		return true;
	    }
	    NmsClientUtil.getFrame(app);
	    if (evt.target instanceof JButton) {
		// Buttons are matched by their localised labels, so these strings must match the ones used
		// when the forms were built.
		if (arg.equals(NmsClientUtil.GetString("Apply Filter")))
		{
			FormView formView = (FormView)forms.elementAt(0);
			PropForm propform = formView.form;
			Properties actualProps = new Properties();
			String date;

			// Time is validated first, and an invalid range stops Apply before any other field is
			// read.
			date = this.dateValidation(propform.getTextFieldVal("time1"),propform.getTextFieldVal("time2"));
			if (date.equals("false"))
			    return false;
		
			if(!date.equals("true"))
			    actualProps.put("time", date);

			String val = propform.getTextFieldVal("text");

			// Each text criterion is trimmed. A blank value or "all" (in any case) means no
			// criterion, so the key is left out of the filter.
			if((val != null) && (!val.trim().equals("")) && !(val.equalsIgnoreCase("all")))
			    actualProps.put("text", val.trim());

			val = propform.getTextFieldVal("category");
			if((val != null) && (!val.trim().equals("")) && !(val.equalsIgnoreCase("all")))
			    actualProps.put("category", val.trim());

			val = propform.getTextFieldVal("domain");
			if((val != null) && (!val.trim().equals("")) && !(val.equalsIgnoreCase("all")))
			    actualProps.put("domain", val.trim());

			val = propform.getTextFieldVal("network");
			if((val != null) && (!val.trim().equals("")) && !(val.equalsIgnoreCase("all")))
			    actualProps.put("network", val.trim());

			val = propform.getTextFieldVal("node");
			if((val != null) && (!val.trim().equals("")) && !(val.equalsIgnoreCase("all")))
			    actualProps.put("node", val.trim());

			val = propform.getTextFieldVal("entity");
			if((val != null) && (!val.trim().equals("")) && !(val.equalsIgnoreCase("all")))
			    actualProps.put("entity", val.trim());

			val = propform.getTextFieldVal("source");
			if((val != null) && (!val.trim().equals("")) && !(val.equalsIgnoreCase("all")))
			    actualProps.put("source", val.trim());

			// Severity is stored under stringseverity, the key getStr reads back for the severity
			// field.
			val = propform.getTextFieldVal("severity");
			if((val != null) && (!val.trim().equals("")) && !(val.equalsIgnoreCase("all")))
			{
				actualProps.put("stringseverity", val.trim().toString());
			}

			// Event age and parent name are kept when non-blank; "all" gets no special treatment
			// for these two.
			val = propform.getTextFieldVal("EventAge");
			if((val != null) && (!val.trim().equals("")))
		    {
				actualProps.put("EventAge", val.trim());
		    }

            val = propform.getTextFieldVal("ParentName");
            if((val != null) && (!val.trim().equals("")))
            {
                actualProps.put("parentName", val.trim());
            }
            
    	    // Collects the tree node attributes that go into the filter's attributeList.
    	    Hashtable customViewInfo = new Properties();

    	    if (this.treePropsVector != null)
    	    {
    			String treeProp = "";
    			String value = "";
        		String errorMessage [] = new String [2];
        		int errorIndex = 0;
    			for (int i = 0; i < this.treePropsVector.size(); i++)
    			{
    			    treeProp = (String)this.treePropsVector.elementAt(i);
    			    // A null value means the field is not on the form, because the tree node group
    			    // is hidden. In that case the node's current value is used unchanged and not
    			    // validated.
    			    value = propform.getTextFieldVal(treeProp);
    			    if (value != null)
    			    {
    					// Icon paths are normalised: a blank value becomes images/redDot.png, and
    					// a name without images/ gets that prefix, so "a.png" becomes
    					// "images/a.png".
    					if (treeProp.equals("ICON-FILE"))
    					{
    					    if (value.trim().equals(""))
    							value = "images/redDot.png";
    					    else
    					    {
                				if (value.indexOf("images/") == -1)
                					value = "images/" + value.trim();
    					    }
    					}
    					else if (treeProp.equals("NODE-INDEX"))
    					{
    					    // The node index must be a whole number within the chosen parent's
    					    // children, for example 0 to 2 for a parent with three children; a
    					    // blank index is accepted. If the parent is not found, childCount
    					    // stays -1, so any non-blank index is an error.
    					    XMLNode rootNode = (XMLNode) NmsUiAPI.getNmsTree().getModel().getRoot();
    					    XMLNode parentNode = ((NmsCustomPanel) this.app).getXMLNode(rootNode, (String)actualProps.get("parentName"));
    					    int childCount = -1;
    					    if (parentNode != null)
    						childCount = parentNode.getChildCount();
    					    boolean error = false;
    					    if (!value.trim().equals(""))
    					    {
        						try {
        							int nodeIndex = Integer.parseInt(value);
        							if (nodeIndex < 0 || nodeIndex > childCount-1)
        		    					error = true;
        						}
        						catch(Exception e){
        		    			    error = true;
        						}
    					    }
    					    if (error)
    					    {
    							errorMessage[errorIndex] = NmsClientUtil.GetString("node index");
        						errorIndex++;
    					    }
    					}
    					else if (treeProp.equals("MENU-FILE-NAME"))
    					{
    					    // Menu file names are checked by the panel's checkMenuFile.
    					    if (!((NmsCustomPanel)this.app).checkMenuFile(value))
    					    {
        						errorMessage[errorIndex] = NmsClientUtil.GetString("menu file name");
        						errorIndex++;
    					    }
    					}
    			    }
    			    else
    					value = (String)this.xmlProperties.get(treeProp);

    			    if (value != null)
    					customViewInfo.put(treeProp, value);

    			    // errorMessage holds two entries, so the loop stops once two errors are
    			    // recorded.
    			    if (errorIndex > 1)
    			    	break;
    			}
    			if (errorIndex > 0)
    			{
    				// Joins the names as "a." for one error or "a and b." for two. Trace for two
    				// errors: i=0 equals errorIndex-2 and appends a; i=1 equals errorIndex-1 and
    				// appends " and b.".
    				StringBuffer buf = new StringBuffer();
    				for (int i   =0; i < errorIndex; i++)
    				{
    				    if (i == errorIndex-2)
        					buf.append (errorMessage[i]);
    				    else if (i == errorIndex - 1)
    				    {
    				    	if (errorIndex == 1)
    				    		buf.append (errorMessage[i]+".");
    				    	else
    				    		buf.append (" " + NmsClientUtil.GetString("and") + " " + errorMessage[i] + ".");
    				    }
    				    else
    				    {
    						if (errorIndex == 1)
    							buf.append(errorMessage[i]+".");
    						else
    							buf.append(errorMessage[i]+", ");
    				    }
    				}
    		    	JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("   Invalid inputs for following attribute(s)")+"\n"+buf.toString() , NmsClientUtil.GetString("Error"), JOptionPane.ERROR_MESSAGE);
    		    	return false;
    			}
    	    }

            String formName = "";
            String treeName = propform.getTextFieldVal(filtername);

            // Keys without the "null." prefix belong to Modify forms, whose key is the node id;
            // Add forms use the name typed into the view-name field.
            if (displayType != null && displayType.indexOf("null.") == -1)
                formName = displayType;
            else
                formName = treeName;

            // The form class names, the typed name and the tree-properties flag are carried into
            // attributeList, so the saved node keeps them for the next Add or Modify.
            if (customViewInfo != null)
            {
                String addCustomForm = (String) this.xmlProperties.get("ADD-CUSTOM-VIEW-FORM");
                String modifyCustomForm = (String) this.xmlProperties.get("MODIFY-CUSTOM-VIEW-FORM");
                if(addCustomForm != null)
                    customViewInfo.put("ADD-CUSTOM-VIEW-FORM", addCustomForm);
                if(modifyCustomForm != null)
                    customViewInfo.put("MODIFY-CUSTOM-VIEW-FORM", modifyCustomForm);
                if (treeName != null && !treeName.trim().equals(""))
            	customViewInfo.put("TREE-NAME", treeName);
                String showProps = (String)this.xmlProperties.get("SHOW-TREENODE-PROPERTIES");
                if (showProps != null)
            		customViewInfo.put("SHOW-TREENODE-PROPERTIES", showProps);        
                // attributeList is stored as a Hashtable inside the filter Properties, not as a
                // String.
                actualProps.put("attributeList", customViewInfo);
            }            

			((NmsCustomPanel)app).busyCursor();

			// Uses the columns picked with OK in the column form if there are any. Otherwise it
			// takes every name in propsVector that is a table column, labelled with its display
			// name from inColumnNames, giving pairs such as "Severity=severity;".
			StringBuffer fields = (StringBuffer)forms.elementAt(3);
			if(fields == null)
			{
				fields = new StringBuffer();
				
				for(Enumeration e = this.propsVector.elements(); e.hasMoreElements(); )
				{
				    String field = (String)e.nextElement();
				    String prop = field;
				    int index = app.columnFieldsVector.indexOf(field);
				    if(index != -1)
				    {
						field = app.inColumnNames[index];
						fields.append(field+"="+ prop+";");
				    }
				}
			}
			//appending the additional criteria
			Properties criteria = (Properties)forms.elementAt(1);
			// Extra criteria are merged after the fixed fields, so a criterion with the same key
			// replaces the value taken from the form.
			if (criteria != null && criteria.size() > 0)
			{
	    		Enumeration keys = criteria.keys();
	    		String key = "";
	    		while(keys.hasMoreElements())
	    		{
					key = (String)keys.nextElement();
					if (key == null || key.trim().equals(""))
					    continue;
					actualProps.put(key, (String)criteria.get(key));
	    		}
			}
			//appending the user defined columns
    		Hashtable userDefCols = (Hashtable)forms.elementAt(2);
			if (userDefCols != null)
			{
	    		Enumeration keys = userDefCols.keys();
	    		String key = "";
	    		String value = "";
	    		while(keys.hasMoreElements())
	    		{
					key = (String)keys.nextElement();
					if (key == null || key.trim().equals(""))
					    continue;
					value = (String)userDefCols.get(key);
					if (value != null)
		    			fields.append(key+"="+ value+";");
	    		}
			}
			// A filter must show at least one column.
			if(fields.length() == 0)
			{
			    NmsClientUtil.showError(NmsClientUtil.GetString("Invalid input for table columns."));
			    return false;
			}
			actualProps.put("FieldsWanted", fields.toString());
			
			// A null from addNewFilter means the panel did not add the filter; the form and its
			// state are kept.
			if(((NmsCustomPanel)app).addNewFilter(actualProps,formName) == null)
			{
			    return false;
			}
			// On success the main form is disposed and its entry dropped, so a later request
			// starts from scratch.
			formView.setVisible(false);  //close the earlier form.
			Dialog d = (Dialog) formView;
			d.dispose();
                        this.displayTypeVsFormViews.remove(displayType);         
				    return true;

		}
		else
		if(arg.equals(NmsClientUtil.GetString("Select Props To View")))
		{
		    // The column form is built once per main form and stored in slot 4. It is given the
		    // same name so its events reach the same slot Vector.
		    openWD();
		    FormView propsForm = (FormView)forms.elementAt(4);
		    if(propsForm == null)
		    {
				PropForm propform = getPropertiesForm(displayType);
                propsForm = new FormView(propform, (FormView)forms.elementAt(0));
		propsForm.setName(displayType);
				NmsClientUtil.centerWindow(propsForm);
				forms.set(4, propsForm);
		    }
		    propsForm.setVisible(true);
		    closeWD();
		    return false;
		}
		else
	    if(arg.equals(NmsClientUtil.GetString("Additional table columns")))
	    {
    		// Edits the user-defined columns in slot 2. The dialog takes and returns a table of
    		// one-element String arrays per key, so values are wrapped here and unwrapped below.
    		FormView propsForm = (FormView)forms.elementAt(4);
    		Hashtable selected = (Hashtable)forms.elementAt(2);
    		Hashtable tableVec = null;
    		if (selected != null)
    		{
    		    tableVec = new Hashtable();
        		Enumeration keys = selected.keys();
        		String key = "";
        		String and[] = null;
        		String value = "";
        		while(keys.hasMoreElements())
        		{
        		    key = (String)keys.nextElement();
        		    if (key == null)
            			continue;
        		    value = (String)selected.get(key);
        		    if (value != null)
        		    {
        		        and = new String [1];
        		        and[0] = value;
            			tableVec.put(key, and);
        		    }
        		}
    		}

    		String heading[] = {"Display Name","Property Name"};

    		UserPropertyDialog dialog = new UserPropertyDialog(NmsClientUtil.getFrame(app), propsForm,2,heading,NmsClientUtil.GetString("User defined table columns"),NmsClientUtil.GetString("Specify additional columns"),tableVec, true, 15, true); 
			NmsClientUtil.centerWindow(dialog);
    		tableVec = dialog.getProperties();
    		Properties retVec = new Properties();
    		// Blank keys and blank values from the dialog are dropped before the result replaces
    		// slot 2.
    		if (tableVec != null && tableVec.size() > 0)
    		{
        		Enumeration keys = tableVec.keys();
        		String key = "";
        		String and[] = null;
        		while(keys.hasMoreElements())
        		{
        		    key = (String)keys.nextElement();
        		    if (key == null || key.trim().equals(""))
            			continue;
        		    and = (String[])tableVec.get(key);
        		    if (and[0] != null && !and[0].trim().equals(""))
            			retVec.put(key, and[0]);
        		}
    		}
			// Properties is a Hashtable, so this branch and Apply Filter can read slot 2 back
			// through the Hashtable type.
			forms.set(2, retVec);
    		return false;
	    }
	    else
	    if(arg.equals(NmsClientUtil.GetString("Additional Criteria")))
	    {
		// Same round trip as above, this time for the extra criteria in slot 1, with the main form
		// as the dialog owner.
		Hashtable selected = null;
		FormView propsForm = (FormView)forms.elementAt(0);
    		Properties filterProps = (Properties)forms.elementAt(1);
    		if (filterProps != null && filterProps.size() > 0)
    		{
        		selected = new Hashtable();
        		Enumeration keys = filterProps.keys();
        		String key = "";
        		String and[] = null;
        		while(keys.hasMoreElements())
        		{
        		    key = (String)keys.nextElement();
        		    if (key == null)
            			continue;
        		    String value = filterProps.getProperty(key);
        		    if (value != null)
        		    {
        		        and = new String [1];
        		        and[0] = value;
            			selected.put(key, and);
        		    }
        		}
    		}
    		String heading[] = {"Property Name","Match Criteria"};

    		UserPropertyDialog dialog = new UserPropertyDialog(NmsClientUtil.getFrame(app), propsForm,2,heading,NmsClientUtil.GetString("Criteria dialog"),NmsClientUtil.GetString("Specify additional criteria"),selected, true, 15, true); 
			NmsClientUtil.centerWindow(dialog);
    		selected = dialog.getProperties();
    		Properties retVec = new Properties();
    		if (selected != null && selected.size() > 0)
    		{
        		Enumeration keys = selected.keys();
        		String key = "";
        		String and[] = null;
        		while(keys.hasMoreElements())
        		{
        		    key = (String)keys.nextElement();
        		    if (key == null || key.trim().equals(""))
            			continue;
        		    and = (String[])selected.get(key);
        		    if (and[0] != null && !and[0].trim().equals(""))
            			retVec.put(key, and[0]);
        		}
    		}
			forms.set(1, retVec);
    		return false;
	    }
	    else
	    if(arg.equals(NmsClientUtil.GetString("OK")))
	    {
			// OK on the column form rebuilds slot 3 from the checked boxes, using each field's
			// edited label; Apply Filter later prefers this list.
			FormView propertiesForm = (FormView)forms.elementAt(4);
			PropForm propform = propertiesForm.form;
			if(propform == null)
		    	return true;
			
			StringBuffer fields = new StringBuffer();

			// Form field keys are the property name plus Check or Label, as built by
			// getPropertiesForm.
			for(Enumeration e = this.propsVector.elements(); e.hasMoreElements(); )
			{
				String field = (String)e.nextElement();

				if(((propform.getTextFieldVal(field+"Check")).equals("true")))
				{
				    String cname= propform.getTextFieldVal(field+"Label");
				    fields.append(cname+"="+field+";");
				}
			}
			forms.set(3, fields);
		 	return true;
	    }
	    }
	    return false;
	}
    /**
     * Fills slot 1 with the extra criteria: for a Modify key, the node's stored filter minus its
     * standard keys; for an Add key, an empty set. If the panel returns no filter for the id, slot
     * 1 stays null. The slot Vector must already be registered under formName.
     */
    private void setUserProperties(String formName) {
	Vector forms = (Vector)displayTypeVsFormViews.get(formName);
	if (formName != null && formName.trim().indexOf("null.") == -1)
	{
            
            Properties userProps = getUserPropForID (formName);
            if (userProps == null)
                return;
            
            // For Modify, extra criteria start from the node's stored filter, so criteria entered
            // earlier appear in the criteria dialog.
            forms.set(1, userProps);
	}
	else
	    forms.set(1, new Properties());
    }
    
    /**
     * Returns a copy of the filter stored for id, falling back to the current view's filter when
     * the stored one is empty. The standard keys listed below are removed, so only the extra
     * criteria remain. Returns null when the panel has no filter for id.
     */
    private Properties getUserPropForID (String id)
    {
        // A copy is taken so that removing keys leaves the panel's Properties untouched.
        Properties props = getCloneProperties (((NmsCustomPanel)app).getFilterProp(id));
        if (props == null)
            return null;
        if (props.size() == 0)
        {
        	 props = getCloneProperties (((NmsCustomPanel)app).getFilterProp());
        }
        props.remove("stringseverity");
        props.remove("stringpreviousseverity");
        props.remove("EventAge");
        props.remove("FieldsWanted");	    			
        props.remove("groupViewMode");
        props.remove("<PARENT>");
        props.remove("treename");
        props.remove("time");
        props.remove("text");
        props.remove("category");
        props.remove("domain");
        props.remove("network");
        props.remove("node");
        props.remove("entity");
        props.remove("source");
        props.remove("parentName");
        return props;
    }
    
    /**
     * Fills slot 2 with the table columns that are not in propsVector, keyed by display name; a
     * column x shown as "X" gives the entry X to x. Columns without a display name are skipped.
     */
    private void setUserDefinedColumns(String formName) {
        Hashtable userColumns = new Hashtable();
        String column;
        Vector forms = (Vector)displayTypeVsFormViews.get(formName);
        for(Enumeration e = app.columnFieldsVector.elements(); e.hasMoreElements(); )
        {
            column = (String)e.nextElement(); 
            if(!propsVector.contains(column))
            {
                int index = app.columnFieldsVector.indexOf(column);
                if(index != -1)
                {
                String disName = app.inColumnNames[index];
                    if(disName != null)
                        userColumns.put(disName,column);
                }
            }
        }
	forms.set(2, userColumns);
    }

    /**
     * Copies each key and its getProperty value into a new Properties object; returns null for
     * null input.
     */
    private Properties getCloneProperties (Properties props)
    {
        if (props == null)
            return null;
        Properties clonedProps = new Properties();
	Enumeration keys = props.keys();
	String prop = null;
	while (keys.hasMoreElements())
	{
	    prop = (String) keys.nextElement();
	    if (prop == null)
		continue;
	    clonedProps.put(prop, props.getProperty(prop));
	}
	return clonedProps;
    }
    
    /**
     * PropComponent method with no work to do; the form's values are read in PropAction instead.
     */
    public void setValues() { }
    
    public Properties getProperties() { return null; }
    
    public void setProperties(Properties prop ) { }
    
    /**
     * Builds the column-selection form: a checkbox and an editable label for each name in
     * propsVector, followed by a spacer label and the Additional table columns button.
     */
    private PropForm getPropertiesForm(String displayType) {
	// Extract fields and label names
	Hashtable props = getSelectedFields(displayType);
	// The 24 slots hold two elements for each of the 11 names fillPropsVector adds, plus the
	// trailing label and button.
	GUIElement tempElement[] = new GUIElement[24];
	int index = 0;
	for(Enumeration e = this.propsVector.elements(); e.hasMoreElements(); )
	{
	    String check = "false";
	    String field = (String)e.nextElement();
	    String label = field;
	    // With no saved selection, every name that is a table column starts checked, with its
	    // column display name as the label. Otherwise the saved selection decides the checks and
	    // labels.
	    if (props == null) {
			int tindex = app.columnFieldsVector.indexOf(field);
			if(tindex != -1)
			{
			    label = app.inColumnNames[tindex];
			    check = "true";
			}
	    } else {
			if (props.containsKey(field)) {
			    label = (String)props.get(field);
			    check = "true";
			}
	    }
	    
	    boolean visibility = false;
	    // index grows by two, so this flag is true for every second name (entries 0, 4, 8, ...).
	    if (index % 4 == 0)
		    visibility = true;
	    tempElement[index] = new GUIElement(field+"Check", "checkbox", check, visibility);   
	    tempElement[index+1] = new GUIElement(field+"Label",  "textfield",label, false);
	    index = index + 2;
	}
	
	tempElement[index] = new GUIElement("label", "", true);
	tempElement[index+1] = new GUIElement("button", NmsClientUtil.GetString("Additional table columns")); 
	PropForm form = new PropForm(NmsClientUtil.GetString("Select Table Columns"), tempElement, this);
	form.okLabel = NmsClientUtil.GetString("OK");
	form.helptext = NmsClientUtil.GetString("Select Properties And Change Label if needed");
	form.helpURL = NmsClientUtil.AIM_ROOT+NmsClientUtil.getHelpURL("Events_CustomViews_SelectedProps_Details");
	form.applet = ((NmsCustomPanel)app).applet;
	return form;
    }
    /**
     * Default event property names offered as columns, listed in the order the column form shows
     * them until updatePropsVector reorders them.
     */
    private void fillPropsVector() {
	propsVector.addElement("severity");
	propsVector.addElement("source");
	propsVector.addElement("helpURL");
	propsVector.addElement("time");
	propsVector.addElement("text");
	propsVector.addElement("id");
	propsVector.addElement("category");
	propsVector.addElement("domain");
	propsVector.addElement("network");
	propsVector.addElement("node");
	propsVector.addElement("entity");
    }
    /**
     * Shows the built-in form for the selected node, reusing the one still registered for the same
     * node and mode. The key is nodeId for Modify and "null." plus nodeId for Add, so an Add form
     * and a Modify form for one node can exist together.
     */
    private void showDefaultForm() {
	PropForm form = getPropForm();
	FormView formView = null;
	Vector forms = null;
	if (this.modify)
	    forms = (Vector)displayTypeVsFormViews.get(nodeId);
	else
	    forms = (Vector)displayTypeVsFormViews.get("null."+nodeId);
	// An existing entry means a form for this node and mode is still registered; that form is made
	// visible again instead of the one just built.
	if (forms != null)
	    formView = (FormView)forms.elementAt(0);
	if (formView == null)
	{
	    formView = new FormView(form, NmsClientUtil.getFrame(app));
		NmsClientUtil.centerWindow(formView);
	    if (this.modify)
	    	formView.setName(nodeId);
	    else
			formView.setName("null."+nodeId);
	    if (forms == null)
	    {
		forms =new Vector();
		// All five slots start as null; slots 1 and 2 are filled just below, while slots 3 and 4
		// are filled only from PropAction.
		for (int i = 0; i < 5 ; i++)
		    forms.addElement (null);
	    }
	    forms.set(0, formView);
	    displayTypeVsFormViews.put(formView.getName(), forms);
	    // These helpers look up the slot Vector by name, so they must run after the put.
	    setUserProperties (formView.getName());
	    setUserDefinedColumns (formView.getName());
	}
	formView.setVisible(true);
	// After this reset, a later call treats the request as Modify only if showDetails sets the
	// flag again.
	this.modify = false;
    }
    /**
     * Builds the CustomViewObject list handed to a DataFormCustomizer: the view name, the fixed
     * filter fields, severity with its choice list, then the extra criteria. Values come from the
     * panel's current filter. The fifth argument is true, and the sixth is the saved label,
     * exactly when the field appears in FieldsWanted.
     */
    private Vector getSelectedPropertyVector (String cmd)
    {
        if (app == null)
            return null;
        
        this.fProp = ((NmsCustomPanel)app).getFilterProp();
        Vector mleVector = new Vector(10,5);
        Vector values = null;
        ((NmsCustomPanel)app).getDisplayType();
        int index = 0;
        // FieldsWanted is parsed into property-to-label entries; for example,
        // "Message=text;Source=source;" gives text to Message and source to Source. Each "=" must
        // be followed by a ";" that closes its pair.
        String defaultFields = getStr("FieldsWanted");
        Hashtable fieldsHash = new Hashtable();
        if(defaultFields != null && !defaultFields.equals(""))
        {
            int nextIndex = 0;
            fieldsHash = new Hashtable();
	    	int currentPos = 0;
	    	while((index = defaultFields.indexOf("=",nextIndex)) != -1)
	    	{
				String prop = defaultFields.substring(currentPos, index);
	            index = index + 1;
		        nextIndex = defaultFields.indexOf(";",index);
		        String value = defaultFields.substring(index,nextIndex);
		        fieldsHash.put(value, prop);
				currentPos = nextIndex+1;
	    	}
        }
	    String nodeID = "";
	    boolean nodeGen = true;
	    // For Add, the view-name field gets an empty id and nodeGen true; for Modify, it carries
	    // the node id and nodeGen false.
	    if (cmd.equals("Modify"))
	    {
		nodeID = this.nodeId;
		nodeGen = false;
	    }
	
	// The view-name field uses filtername as its key, which is how propertyChange recognises it.
	mleVector.addElement (new CustomViewObject(this.filtername, null, nodeGen, nodeID, false, this.filtername));
	Object oldField = fieldsHash.get("text");
	
	if(oldField != null)
	    mleVector.addElement(new CustomViewObject("text", values,true,getStr("text"),true, (String)oldField));
	else
	    mleVector.addElement(new CustomViewObject("text", values,true,getStr("text"),false,"text"));
	
	oldField = fieldsHash.get("category");
	if(oldField != null)
	    mleVector.addElement(new CustomViewObject("category",values, true, getStr("category"), true,(String)oldField));
	else
	    mleVector.addElement(new CustomViewObject("category",values, true,getStr("category"), false,"category"));
	
	oldField = fieldsHash.get("domain");
	if(oldField != null)
	    mleVector.addElement(new CustomViewObject("domain",values, true,getStr("domain"), true,(String)oldField));
	else
	    mleVector.addElement(new CustomViewObject("domain",values, true,getStr("domain"),false,"domain"));
	
	oldField = fieldsHash.get("network");
	if(oldField != null)
	    mleVector.addElement(new CustomViewObject("network",values, true,getStr("network"), true,(String)oldField));
	else
	    mleVector.addElement(new CustomViewObject("network",values, true,getStr("network"),false,"network"));
	
	oldField = fieldsHash.get("node");
	if(oldField != null)
	    mleVector.addElement(new CustomViewObject("node",values, true,getStr("node"), true,(String)oldField));
	else
	    mleVector.addElement(new CustomViewObject("node",values, true,getStr("node"),false,"node"));
	
	oldField = fieldsHash.get("entity");
	if(oldField != null)
	    mleVector.addElement(new CustomViewObject("entity",values, true,getStr("entity"), true,(String)oldField));
	else
	    mleVector.addElement(new CustomViewObject("entity",values, true,getStr("entity"),false,"entity"));
	
	oldField = fieldsHash.get("source");
	if(oldField != null)
	    mleVector.addElement(new CustomViewObject("source",values, true,getStr("source"), true,(String)oldField));
	else
	    mleVector.addElement(new CustomViewObject("source",values, true,getStr("source"),false,"source"));
	
	oldField = fieldsHash.get("time");
	if(oldField != null)
	    mleVector.addElement(new CustomViewObject("time",values, true,getStr("time"), true,(String)oldField));
	else
	    mleVector.addElement(new CustomViewObject("time",values, true,getStr("time"),false,"time"));
	
	// Event age is never flagged as a column and keeps its own name as the label.
	mleVector.addElement(new CustomViewObject("EventAge",values, true,getStr("EventAge"),false,"EventAge"));

	// Severity gets "all" plus the known severity names as its choices.
	String[] array = getSeverityNames();
	Vector severityVector = new Vector(array.length);
	for (int i = 0; i < array.length; i++)
	{
	    severityVector.addElement(array[i]);
	}
	oldField = fieldsHash.get("severity");
		
	if(oldField != null)
	    mleVector.addElement(new CustomViewObject("severity",severityVector, true,getStr("severity"), true,(String)oldField));
	else
	    mleVector.addElement(new CustomViewObject("severity",severityVector, true,getStr("severity"),false,"severity"));
	
	// Extra criteria come from the selected node's stored filter and are added as plain fields,
	// flagged as columns when FieldsWanted names them.
	Properties otherProps = getUserPropForID (nodeId);
	if (otherProps == null || otherProps.size() <= 0)
	    return mleVector;

	String name = "";
	String value = "";        
	Enumeration keys = otherProps.keys();
	while(keys.hasMoreElements())
	{
	    name = (String) keys.nextElement();
	    value = (String) otherProps.get(name);
	    oldField = fieldsHash.get(name);
	    
	    if (oldField != null)
		mleVector.addElement (new CustomViewObject(name, null, true, value, true, (String)oldField));
	    else
		mleVector.addElement (new CustomViewObject(name, null, true, value, false, name));
	}
        return mleVector;
    }
    /**
     * Receives results from a DataFormCustomizer this object is listening to, converts them into
     * filter Properties and passes them to addNewFilter under the typed view name. Events from
     * sources that are not customizers are ignored.
     */
    public void propertyChange(final PropertyChangeEvent e)
    {
		DataFormCustomizer customizer = null;
        if (e.getSource() instanceof DataFormCustomizer)
		    customizer = (DataFormCustomizer) e.getSource();
        if (app == null)
        {
	    	System.err.println(NmsClientUtil.GetString("EventBrowser Instance NULL."));
        }
        else if (customizer != null)
        {
            Vector dataFormProperties = null;
	        Hashtable xmlNodePropertiesVec = null;
	        boolean error = false;
	        if (customizer instanceof GroupedDataFormCustomizer)
	        {
        		Hashtable groupCustomViewFormProperties = ((GroupedDataFormCustomizer)customizer).getGroupCustomViewFormProperties();
    	    	if (groupCustomViewFormProperties != null)
    	    	{
    	    	    // Tree node attribute FormObjects are read back as name-to-current-value
    	    	    // entries, skipping nulls.
    	    	    Vector xmlProperties = (Vector) groupCustomViewFormProperties.get("XMLNODE_PROPERTIES");
            	    if (xmlProperties != null && xmlProperties.size() > 0)
        			{
        			    xmlNodePropertiesVec = new Properties();
        			    Enumeration keys = xmlProperties.elements();
        			    FormObject obj;
        			    String propName;
        			    String currentValue;
        			    while (keys.hasMoreElements())
        			    {
            				obj = (FormObject) keys.nextElement();
        					propName = ((FieldObject) obj).getPropertyName();
          				    currentValue = (String) obj.getCurrentValue();
        					if (propName != null && currentValue != null)
                    			xmlNodePropertiesVec.put(propName, currentValue);
           			    }
        		    }
           	    	dataFormProperties = (Vector) groupCustomViewFormProperties.get("CUSTOMVIEW_PROPERTIES");
    	    	}
    	    	else
    	    	    error = true;
	        }
	        else
	        {
        		dataFormProperties = customizer.getCustomViewProperties();
	        }
    		
	        // A null field list, from either path, aborts without adding a filter.
	        if (dataFormProperties == null)
	            error = true;
	        if (error)
	        {
	            System.out.println(NmsClientUtil.GetString("Problem in getting custom view properties"));
	            return;
	        }
	        String formName = customizer.getFormName();
		    ((PropertyEditorSupport)customizer).removePropertyChangeListener(this);
		    java.util.Properties prop = new java.util.Properties();
    		CustomViewObject obj;
    		String name;
    		String value;
    		String formPropertyName;
    		String fieldsWanted = "";
    		String mleName = "";
    		Enumeration cvObjs = dataFormProperties.elements();
    		while (cvObjs.hasMoreElements())
    		{
				obj = (CustomViewObject) cvObjs.nextElement();
				name = ((FieldObject) obj).getPropertyName();
				value = (String) ((FormObject) obj).getCurrentValue();
				if (name != null && value != null)
				{
				    // The view-name field becomes the filter name and is not itself a criterion.
				    if (name.equals(this.filtername))
				    {
						mleName = value;
						continue;
				    }
					else if (name.equals("severity"))
					{
					    // Severity "all" or a blank value adds no criterion; other values go under
					    // stringseverity, matching the built-in form.
					    if (!value.trim().equals(""))
					    {
							if (!value.trim().equals("all"))
			    		    	prop.put("stringseverity", value.trim());
	    				    }
					}
					else
					{
					    if (!value.trim().equals(""))
						    prop.put(name, value);   	
					}
    	    	    		        				    
    		    	    // Shown fields, severity included, become FieldsWanted pairs.
    		    	    if (obj.isDisplayed())
	    			    {   
			    		formPropertyName = obj.getDisplayName();
			    		// FieldsWanted holds "display name=property name;" pairs
			    		formPropertyName = formPropertyName.replace('=','_');
			    		formPropertyName = formPropertyName.replace(';',':');
			    		fieldsWanted = fieldsWanted+formPropertyName+"="+name+";";
    			    	}
    	    		}
		    }
		    if (!fieldsWanted.equals(""))
		    {
		        prop.put("FieldsWanted", fieldsWanted);	
		    }        

	    // attributeList comes from the customizer's node fields plus the two form class names.
	    // When there are no such fields, it comes from a copy of every attribute of the selected
	    // node.
	    if (xmlNodePropertiesVec != null)
	    {
    		if (this.xmlProperties != null)
    	    {
        		String addCVForm = (String)this.xmlProperties.get("ADD-CUSTOM-VIEW-FORM");
        		String modCVForm = (String)this.xmlProperties.get("MODIFY-CUSTOM-VIEW-FORM");
        		if(addCVForm != null)
        		    xmlNodePropertiesVec.put("ADD-CUSTOM-VIEW-FORM", addCVForm);
        		if(modCVForm!=null)
        		    xmlNodePropertiesVec.put("MODIFY-CUSTOM-VIEW-FORM", modCVForm);
    	    }
    		prop.put("attributeList", xmlNodePropertiesVec);
	    }
        else if (this.xmlProperties != null)
	    {
    		Hashtable customViewInfo = new Properties();
    		Enumeration xmlPropsNames = this.xmlProperties.keys();
    		String xmlPropName = "";
    		while (xmlPropsNames.hasMoreElements())
    		{
				xmlPropName = (String) xmlPropsNames.nextElement();
				if (xmlPropName != null)
				    customViewInfo.put(xmlPropName, (String)this.xmlProperties.get(xmlPropName));
    		}
    		prop.put("attributeList", customViewInfo);
	    }

	    // For Add, the typed view name also becomes the new node's TREE-NAME.
	    if (formName.equalsIgnoreCase("ADD-CUSTOM-VIEW-FORM") && !mleName.trim().equals(""))
			((Properties) prop.get("attributeList")).put("TREE-NAME", mleName);
		((NmsCustomPanel)app).busyCursor();
		((NmsCustomPanel)app).addNewFilter(prop,mleName);
	}
    }
    /**
     * Returns "all" followed by the severity names. It checks each position in turn and removes a
     * name whose value severityInfo reports as unknown. Both form paths treat "all" as no severity
     * criterion.
     */
    private String[] getSeverityNames() {
	Vector v = NmsClientUtil.severityInfo.getNames();
	for (int i = 0; i < v.size(); i++) {
	    int sval = NmsClientUtil.severityInfo.getValue((String)v.elementAt(i));
	    if (NmsClientUtil.severityInfo.isUnknown(sval)) 
		v.removeElementAt(i);
	}
	// The array has one more slot than the kept names, to hold the leading "all".
	String sa[] = new String[v.size()+1];
	sa[0] = "all";
	for (int i = 0; i < v.size(); i++)
	    sa[i+1] = (String)v.elementAt(i);
	return sa;
    }
    /**
     * Parses slot 3 of the form's entry into property-to-label entries, the same way
     * getSelectedPropertyVector parses FieldsWanted. Returns null when there is no entry or no
     * saved selection, and getPropertiesForm then falls back to the default columns.
     */
    private Hashtable getSelectedFields(String displayType) {
	int index = 0;
	StringBuffer defaultFields1 = null;
	Vector forms = (Vector)displayTypeVsFormViews.get(displayType);
	if (forms != null)
	    defaultFields1 = (StringBuffer)forms.elementAt(3);
	if (defaultFields1 != null) {
	    String defaultFields = defaultFields1.toString();
	    Hashtable fieldsHash = new Hashtable();
	    if(defaultFields != null && !defaultFields.equals(""))
	    {
	    	int nextIndex = 0;
	    	int currentPos = 0;
			fieldsHash = new Hashtable();
	    	while((index = defaultFields.indexOf("=",nextIndex)) != -1)
	    	{
				String prop = defaultFields.substring(currentPos, index);
	            index = index + 1;
		        nextIndex = defaultFields.indexOf(";",index);
		        String value = defaultFields.substring(index,nextIndex);
		        fieldsHash.put(value, prop);
				currentPos = nextIndex+1;
	    	}
	    }
	    return fieldsHash;
	}
	return null;
    }

    /*
	Method to convert TREE-GENERATOR to Tree Generator
    */
	private String convertor(String str) {
	// Splits on '-', keeps each part's first character and lowercases the rest; for example,
	// MENU-FILE-NAME gives "Menu File Name", which is then localised. Empty parts cannot occur
	// because StringTokenizer skips empty tokens.
	String parent="";
	StringTokenizer st = new StringTokenizer(str,"-");  

	while (st.hasMoreTokens()) {
	    String s = st.nextToken();   
	    String first =s.substring(0,1);
	    String rest =s.substring(1,s.length());
	    parent = parent + first + rest.toLowerCase()+ " ";
	} 
	return NmsClientUtil.GetString(parent.trim());
    }
}
