/*
 * Shows the details of the event at the browser's selected row, either through a data form
 * customizer named by the current node's "EVENT-DETAILS-FORM" property or through a built-in
 * read-only PropForm shown in a FormView. showDetails first stores the selected DEvent in devt,
 * and every later builder reads it through getStr, which turns null or zero fields into "". The
 * built-in path lays out label and value GUIElements with getPropForm, while the customizer path
 * receives a Vector of FormObjects from getSelectedPropertyVector. A wait cursor is set on the
 * browser's JFrame for the duration of the call.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FormObject;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Event;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;

public class ListEventProp implements PropComponent,
    PropertyChangeListener {
    int width = 0;
    int height = 0;
    int hht = 22;
    int spacing = 18;
    int htoff = 5;
    int vtoff = 5;
    int soff = 50;
    int doff = 150;
    int moff = 380;
    /**
     * Browser whose selectedRow and eventsVector pick the event, and whose frame hosts the
     * dialogs.
     */
    EventBrowser app;
    /**
     * Event being shown; set only by showDetails, and getStr returns "" while it is null.
     */
    DEvent devt = null;

    public ListEventProp(EventBrowser app) {
        this.app = app;
    }
    /**
     * Builds and shows the details of app.eventsVector[app.selectedRow], or shows "No event
     * selected." when the row is negative or cannot be read.
     */
    void showDetails() {
        JFrame f = NmsClientUtil.getFrame(app);
        if (app.selectedRow >= 0) {
            // The wait cursor goes on before the lookup, so every exit after this point calls
            // closeWD to restore it.
            openWD();
            try {
                // A row beyond the vector's end makes elementAt throw, and a non-DEvent element
                // fails the cast; both are reported as no selection.
                devt = (DEvent)app.eventsVector.elementAt(app.selectedRow);
            } catch (Exception e) {
                closeWD();
                NmsClientUtil.showError(f,
                    NmsClientUtil.GetString("No event selected."));
                return;
            }

            if (app != null) {

                Object appObj = null;
                // app must be an AbstractBaseNmsPanel here or the cast throws ClassCastException.
                String dataformcustomizername=(String) ((AbstractBaseNmsPanel) app).getCurrentNodeProperties().get("EVENT-DETAILS-FORM");
                // The null test comes first so equalsIgnoreCase and trim never run on null; a
                // blank value or "default" in any case selects the built-in form.
                if(dataformcustomizername!=null && !dataformcustomizername.equalsIgnoreCase("default") && !dataformcustomizername.trim().equals("") )
                {
                     try{
                        Vector property=getSelectedPropertyVector();
                        NmsClientUtil.invokeDataFormCustomizer("EVENT-DETAILS-FORM",dataformcustomizername,app,property,this,true);
                    }
                    catch (Exception ex)
                    {
                        // A customizer failure is only logged and reported, and the cursor is
                        // still reset below.
                        ex.printStackTrace();
                        NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up event details form.")+" \n"+NmsClientUtil.GetString("Please refer the logs for more details."));
                    }
                }
                else
                {
                    // The frame found by NmsClientUtil.getFrame owns the view, which is centred
                    // before it is shown.
                    FormView fv = new FormView(getPropForm(), f);
                    NmsClientUtil.centerWindow(fv);
                    fv.setVisible(true);
                }
            }
            closeWD();
        } else
            NmsClientUtil.showError(f, NmsClientUtil.GetString("No event selected."));
    }
    /**
     * Frame whose cursor openWD and closeWD switch; found once and then reused.
     */
    JFrame wdFrame = null;

    /**
     * If app has no JFrame ancestor, the cursor is left alone and the lookup is tried again on the
     * next call.
     */
    void openWD() {
        if (wdFrame == null)
            wdFrame = getFrame(app);

        if (wdFrame != null)
            wdFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    void closeWD() {
        if (wdFrame != null)
            wdFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Returns c itself if it is a JFrame, otherwise the nearest JFrame up the parent chain, or
     * null; c must not be null.
     */
    JFrame getFrame(Component c) {
        if (c instanceof JFrame)
            return(JFrame)c;
        c = c.getParent();
        while (c != null) {
            if (c instanceof JFrame)
                return(JFrame)c;
            c = c.getParent();
        }
        return null;
    }
    /**
     * Last form built by getPropForm; PropAction sets it back to null.
     */
    PropForm form = null;

    /**
     * Builds label/value pairs for the twelve fixed fields (24 slots), then two slots per user
     * property; with 3 user properties the array holds 30.
     */
    public PropForm getPropForm() {

        int rowCount = 0;
        if (devt.userProperties!=null) {
            // This removes "stringseverity" from the event's own table before counting, so it is
            // neither shown nor counted here or in later calls.
            devt.userProperties.remove("stringseverity");
            rowCount = devt.userProperties.size();
        }

        GUIElement [] data = new GUIElement[24+rowCount*2];
        int labelIndex = 0;
        data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Index"));
        data[labelIndex++] =
                new GUIElement("severity", "textfield", String.valueOf(devt.id), false, "false");

         data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Severity"));
        data[labelIndex++] =
                new GUIElement("severity", "textfield", getStr("severity"), false, "false");
        data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Message"));
        // The message is the only field shown in a textarea.
        data[labelIndex++] =
                new GUIElement("text", true, "textarea", getStr("text"), false, "false");
        data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Category"));
        data[labelIndex++] =
                new GUIElement("category", "textfield", getStr("category"), false, "false");
        data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Domain"));
        data[labelIndex++] =
                new GUIElement("domain", "textfield", getStr("domain"), false, "false");
        data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Network"));
        data[labelIndex++] =
                new GUIElement("network", "textfield", getStr("network"), false, "false");
            data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Node"));
            data[labelIndex++] =
                new GUIElement("node", "textfield", getStr("node"), false, "false");
        data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Failure Object"));
        data[labelIndex++] =
                new GUIElement("entity", "textfield", getStr("entity"), false, "false");
        data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Source"));
        data[labelIndex++] =
                new GUIElement("source", "textfield", getStr("source"), false, "false");
        data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Help URL"));
        data[labelIndex++] =
                new GUIElement("source", "textfield", getStr("helpURL"), false, "false");
           data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("Date/Time"));
        data[labelIndex++] =
                new GUIElement("time", "textfield", getStr("time"), false, "false");
        data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString("GroupName"));
        data[labelIndex++] =
                new GUIElement("groupName", "textfield", getStr("groupName"), false, "false");

        // User properties are added in the order keys() returns them; each key and value must be a
        // String or the cast throws.
        if (rowCount > 0) {
             Enumeration keys = devt.userProperties.keys();
             while(keys.hasMoreElements()) {
                 String key =(String) keys.nextElement();
                 String value =(String) devt.userProperties.get(key);
                 String upCaseChar = key.substring(0,1);
                 // Only the first letter is upper-cased, so "ifIndex" becomes "IfIndex", which
                 // serves as both the label's lookup key and the element name; an empty key makes
                 // substring(0,1) throw.
                 String key1 = upCaseChar.toUpperCase() + key.substring(1, key.length());
                 data[labelIndex++] = new GUIElement("label", NmsClientUtil.GetString(key1));
                 data[labelIndex++] =
                        new GUIElement(key1, "textfield", value, false, "false");
             }
        }
        // this is passed to PropForm as the owning PropComponent.
        form = new PropForm(NmsClientUtil.GetString("Event"), data, this);
        form.okLabel = NmsClientUtil.GetString("OK");
        form.helptext = NmsClientUtil.GetString("Event Details");
        // The event's own help URL is used when non-blank, otherwise the "Events_Details" help
        // page; getStr never returns null, so trim is safe.
        String helpUrl = getStr("helpURL");
        if(helpUrl.trim().equals(""))
        {
            helpUrl = NmsClientUtil.getHelpURL("Events_Details");
        }

        form.helpURL = NmsClientUtil.AIM_ROOT + helpUrl;
        form.layout = "GRIDBAG";
        // app must also be an NmsCustomPanel for its applet field.
        form.applet = ((NmsCustomPanel) app).applet;
        return form;
    }

    /**
     * Maps an attribute name to the matching DEvent field; any name not listed, such as "text",
     * falls back to devt.text, so getStr("foo") also returns the message.
     */
    String getStr(String attr) {
        if (devt == null)
            return "";
        String str = devt.text;
        if (attr.equals("category"))
            str = devt.category;
        else if (attr.equals("domain"))
            str = devt.domain;
        else if (attr.equals("network"))
            str = devt.network;
        else if (attr.equals("node"))
            str = devt.node;
        else if (attr.equals("entity"))
            str = devt.entity;
        else if (attr.equals("source"))
            str = devt.source;
        else if (attr.equals("helpURL"))
            str = devt.helpURL;
         else if (attr.equals("groupName"))
            str = devt.groupName;
        else if (attr.equals("severity")) {
            // A severity of 0 is shown as blank rather than passed to severityStr.
            if (devt.severity == 0)
                str = "";
            else str = DEvent.severityStr(devt.severity);
        } else if (attr.equals("time")) {
            // A date of 0 means no timestamp and gives "".
            if (devt.date != 0) {
                Date date = new Date(devt.date);
                str = devt.dateString();
            } else
                str = "";
        }
        if (str == null)
            str = "";
        return str;
    }

    /**
     * Builds the read-only FormObject list for the customizer: eleven fixed fields, then the user
     * properties, with Severity last as the only entry carrying a choice list.
     */
    private Vector getSelectedPropertyVector()
    {
        // Starts with room for 10 entries and grows by 5.
        Vector selectedevt = new Vector(10,5);
        Vector data=null;
        boolean editable = false;

        selectedevt.addElement(new FormObject("Index", data , editable , String.valueOf(devt.id)));

        selectedevt.addElement(new FormObject("Message", data , editable , getStr("text")));

        selectedevt.addElement(new FormObject("Category", data , editable , getStr("category") ));

        selectedevt.addElement(new FormObject("Domain", data , editable , getStr("domain")));

        selectedevt.addElement(new FormObject("Network", data , editable , getStr("network")));

        selectedevt.addElement(new FormObject("Node", data , editable , getStr("node")));

        selectedevt.addElement(new FormObject("Failure Object", data , editable , getStr("entity")));

        selectedevt.addElement(new FormObject("Source", data ,editable , getStr("source")));

        selectedevt.addElement(new FormObject("Help URL", data , editable , getStr("helpURL")));

        selectedevt.addElement(new FormObject("Date/Time", data , editable , getStr("time")));
        selectedevt.addElement(new FormObject("GroupName", data , editable , getStr("groupName")));

        // Unlike getPropForm, this path does not remove "stringseverity", so it is listed unless
        // getPropForm removed it earlier.
        if (devt.userProperties!=null) {
             Enumeration keys = devt.userProperties.keys();
             while(keys.hasMoreElements()) {
                 String key =(String) keys.nextElement();
                 String value =(String) devt.userProperties.get(key);
                 String upCaseChar = key.substring(0,1);
                 String key1 = upCaseChar.toUpperCase() + key.substring(1, key.length());
                 selectedevt.addElement(new FormObject(key1,data, editable, value));
             }
        }

        String[] severity_values = getSeverityNames();
        Vector tempSeverityList = new Vector();
        for (int j=0; j < severity_values.length; j++)
        tempSeverityList.addElement(severity_values[j]);
        // The choice list comes from getSeverityNames and starts with "All".
        selectedevt.addElement(new FormObject("Severity",tempSeverityList, editable, getStr("severity")));

        return selectedevt;
    }

    /**
     * On any event from a DataFormCustomizer this object removes itself as that customizer's
     * listener, so it handles at most one event from each customizer.
     */
    public void propertyChange( PropertyChangeEvent pce) {
        if (pce.getSource() instanceof DataFormCustomizer) {
            if (pce.getSource() instanceof DataFormCustomizer) {
              ((DataFormCustomizer)pce.getSource()).removePropertyChangeListener(this);
            }
        }
    }

    /**
     * Drops the stored form and returns true; the other PropComponent methods below do nothing,
     * and getProperties returns null.
     */
    public boolean PropAction(Event evt, Object arg) {
        form = null;
        return true;
    }

    public void setValues() {}
    public Properties getProperties() {
        return null;
    }
    public void setProperties(Properties props) {}

    /**
     * Returns "All" followed by every severity name except the unknown severity's name; with names
     * A, B, U where U is unknown, the result is All, A, B.
     */
    private String[] getSeverityNames()
    {
        Vector names = NmsClientUtil.severityInfo.getNames();
        String unknown = NmsClientUtil.severityInfo.getName(NmsClientUtil.severityInfo.getUnknown());
        if(unknown != null && names.contains(unknown))
        {
           // The removal acts on the Vector that getNames returned.
           names.removeElement(unknown);
        }
        String[] objects = new String[names.size()+1];
        objects[0] = "All";
        for(int i=0 ; i < names.size() ; i++)
        {
            objects[i+1] = (String)names.elementAt(i);
        }
        return objects;
    }
}
