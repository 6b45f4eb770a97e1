/*
 * Drives the client-side flow for adding a policy instance. setAllClassNamesInCombo stores the
 * policy class names and a serial number, then opens a form dialog with a policy choice and an
 * instance-name field. Changing the choice suggests a name made of the short policy name plus the
 * serial number. The Add button maps the shown names back through policyNamesVSI18NPolicyNames and
 * sends request 21. The Schedule button opens a PolicyCustom dialog whose OK or Cancel lands in
 * actionPerformed and updates timeVector, while getPropFromForAddedObject shows a customizer for
 * npl.selectedProp whose property change sends request 28.
 */
package com.adventnet.nms.policyui;

import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class AddPolicyUI extends JPanel
    implements PropComponent,PropertyChangeListener,ItemListener,ActionListener {

    private NmsPolicyPanel npl;
    private PolicyObjectCustomizer poc = null;
    private String[] policyClassNames;
    private int slno;
    private JComboBox listCombo;
    
    private JFrame parentFrame = null;
    private FormView fv;
    private PolicyCustom policyCustom;
    private Vector timeVector = null;

    /**
     * One table holds two mappings: translated display name to policy class name, and suggested
     * instance name to policy name; both are filled while the form is built and read when Add is
     * pressed.
     */
    private Properties policyNamesVSI18NPolicyNames = null;  

    public AddPolicyUI(NmsPolicyPanel npl){
        policyNamesVSI18NPolicyNames = new Properties();
        this.npl = npl;
       this.parentFrame = NmsClientUtil.getParentFrame();
       // Falls back to a fresh frame so the FormView and error dialogs get a non-null owner.
       if (parentFrame == null) parentFrame = new JFrame();
    }

    public void setAllClassNamesInCombo(String [] classNames, int slno){
        this.policyClassNames = classNames;
        // A null or empty list stops here, so showDetails and getPropForm, which read
        // policyClassNames[0], only run with at least one name.
        if(policyClassNames == null || policyClassNames.length == 0){
            NmsClientUtil.showError(NmsClientUtil.GetString("There are no policies defined to add"));
            return;    
        }
        // slno is set only after the check; getPropForm appends it to the default instance name.
        this.slno = slno;
        showDetails();
    }

    void showDetails() {
        PropForm propForm = getPropForm();
        fv = new FormView(propForm, parentFrame);

        // The choice is found by the same field name given to its GUIElement in getPropForm;
        // listening on it lets itemStateChanged refresh the suggested instance name.
        listCombo = (JComboBox)propForm.getComponent("Select Policy");
        listCombo.addItemListener(this);

        NmsClientUtil.centerWindow(fv);
        fv.setVisible(true);
    }
    void openWD() {
    NmsClientUtil.busyCursor(this);
    }

    void closeWD() {
    NmsClientUtil.normalCursor(this);
    }


    void getPropFromForAddedObject(){
        openWD();
        Properties prop = npl.selectedProp;

        // remove takes the customizer class name out of the properties before init, and since prop
        // is npl.selectedProp itself, the key is gone from the selection too.
        String poc_class = (String)prop.remove("policyObjectCustomizer");
        if(poc_class == null || poc_class.equals("")){
            poc = constructDefaultPropForm();
        }
        else{
            // Instantiate the POC and the associated component
            try{
                // Any failure loading, creating or casting the class lands in the catch and falls
                // back to the default customizer.
                poc = (PolicyObjectCustomizer)Class.forName(poc_class).newInstance();
            } catch(Exception e){
                System.err.println(NmsClientUtil.GetString("Problem in instantiating customizer  :")+e.getMessage());
                e.printStackTrace();
                System.err.println(NmsClientUtil.GetString("Bringing up default customizer"));
                poc = constructDefaultPropForm();
            }
        }
        // propertyChange detaches this listener after its first event, so each shown customizer
        // sends at most one request 28.
        poc.init(prop);
        ((PropertyEditorSupport)poc).addPropertyChangeListener(this);

        Component position = poc.getCustomizer();
        NmsClientUtil.centerWindow(position);
        position.setVisible(true);
        closeWD();
    }

    private PolicyObjectCustomizer constructDefaultPropForm(){
        return new DefaultPolicyCustomizer(npl);
    }

    public void itemStateChanged(ItemEvent e){
        if(e.getSource() == listCombo){
            // The part after the last dot plus slno becomes the suggestion, e.g. selecting
            // a.b.Ping with slno 3 suggests Ping3.
            String s = form.getTextFieldVal("Select Policy");
            JTextComponent instanceNameField = (JTextField)form.getComponent("Instance Name");
            String defaultName = s.substring(s.lastIndexOf('.')+1);
            s  = defaultName+slno;

            // If the short name is itself a key in the table, its stored value replaces it as the
            // name the suggestion maps to.
            String i18nPolicyName = policyNamesVSI18NPolicyNames.getProperty(defaultName);  
            if(i18nPolicyName != null){
                defaultName = i18nPolicyName;   
            }
            // map the suggested instance name back to its policy name
            policyNamesVSI18NPolicyNames.put(s, defaultName);

            instanceNameField.setText(s);
            return ;
        }
    }

    /**
     * Created by getPropForm and read by the item and button handlers; it is cleared after a
     * successful Add, so those handlers need a fresh showDetails first.
     */
    PropForm form = null;

    public PropForm getPropForm(){
        String [] policyNames = getI18NPolicyNames();

        GUIElement[] data = new GUIElement[4];
        String selectPolicy = "Select Policy" ; 
        data[0] = new GUIElement ( "label", NmsClientUtil.GetString("Select Policy") , false) ; 
        data[1] = new GUIElement ( selectPolicy, "choice", "", false, policyNames, "selectpolicy") ;

        String instanceName = "Instance Name";
        data[2] = new GUIElement("label", NmsClientUtil.GetString("Instance Name"), true);

        // The default instance name comes from the first class name, the first entry in the
        // choice: x.y.Ping with slno 2 gives GetString("Ping") plus "2", and that text is mapped
        // back to Ping so Add can send the untranslated name.
        int x = (policyClassNames[0]).lastIndexOf('.');
        String policyNameOnly= (policyClassNames[0]).substring(x+1);
        String s = NmsClientUtil.GetString(policyNameOnly)+slno;
        
        policyNamesVSI18NPolicyNames.put(s , policyNameOnly);    
        data[3] = new GUIElement(instanceName, "textfield", s, false);

        String addPolicyTitle = NmsClientUtil.GetString(" AddPolicy Details");

        form = new PropForm(addPolicyTitle, data, this );

        // This label is the string PropAction compares arg against to recognise the Add button.
        form.okLabel =NmsClientUtil.GetString( "Add");
        form.helptext = NmsClientUtil.GetString("Add Policy");
        form.helpURL = NmsClientUtil.getAIM_ROOT() + NmsClientUtil.getHelpURL("Policy_Add_Details");
        form.layout = "GRIDBAG";
        form.applet = npl.applet;

        return form;
    } 

    private String [] getI18NPolicyNames(){
        int len = policyClassNames.length;  
        String [] i18NPolicyNames = new String[len]; 
        for(int i=0;i<len;i++){
            i18NPolicyNames[i] = NmsClientUtil.GetString(policyClassNames[i]);
            // Only non-null translations are recorded in the table; a null still goes into the
            // returned array.
            if(i18NPolicyNames[i] != null){
                policyNamesVSI18NPolicyNames.put(i18NPolicyNames[i] , policyClassNames[i]);
            }
        }
        return i18NPolicyNames;
    }

    public void propertyChange(PropertyChangeEvent evt){
        // Detaches right after reading the edited properties, so later events from the same
        // customizer send nothing more.
        Properties prop = poc.getProperties();
        ((PropertyEditorSupport)poc).removePropertyChangeListener(this);

        // Send to client ....
        npl.client.sendRequiredRequest(28, prop);
    }

    /**
     * These PropComponent callbacks are empty; PropAction reads values straight from form instead.
     */
    public void setProperties(Properties prop){
    }

    public Properties getProperties(){
        return null;
    }

    public void setValues(){
    }


    public boolean PropAction(final Event evt, final Object arg){
        Properties prop = new Properties();
        String key = null;  

        // arg is the button label, compared with the translated Add text set as okLabel.
        if(evt.target instanceof JButton && arg.equals(NmsClientUtil.GetString("Add"))){
            String s = form.getTextFieldVal("Select Policy");
            String mappedName;

            // The choice holds display names; the table turns the selected one back into the class
            // name for the server, or null if it was never recorded.
            mappedName = policyNamesVSI18NPolicyNames.getProperty(s);
            s = mappedName;  // pass to server
            key =  form.getTextFieldVal("Instance Name");  
            // A suggestion still in the field is rebuilt from the untranslated policy name, e.g. a
            // translated suggestion for Ping with slno 2 becomes Ping2; a name the user typed has
            // no entry and is sent as is.
            mappedName =  policyNamesVSI18NPolicyNames.getProperty(key);
            if( mappedName != null && !mappedName.trim().equals("")) {
                // suffix with the serial number
                key = mappedName+slno;  
            }
            // A missing policy or instance name shows an error and returns false without sending
            // anything.
            if(s == null || s.length() <=0 || key ==  null || key.length() <=0){
                NmsClientUtil.showError(parentFrame, NmsClientUtil.GetString("Policy must have a instance name"));
                return false;
            }
            prop.put("Instance Name", key);
            prop.put("Select Policy", s);
            npl.client.sendRequiredRequest(21, prop);
            // After sending, the dialog is hidden and disposed and both references cleared, so
            // another add must go through showDetails again.
            fv.setVisible(false);
            ((Dialog)fv).dispose();
            form = null;
            fv = null;
            return true;
         }
         else if(evt.target instanceof JButton && arg.equals(NmsClientUtil.GetString("Schedule"))){
            try {
                // timeVector is cloned so schedule edits stay off the stored vector until OK;
                // while it is null the dialog starts from an empty schedule.
                policyCustom = new PolicyCustom(timeVector == null ? new Vector() : (Vector)timeVector.clone(), this, fv);
                 ((Dialog)policyCustom).show();
            }catch(Exception ex) {
                System.err.println(" Problem on bringing up Scheduler screen");
                ex.printStackTrace();
            }
        }
        // Schedule and any other button fall through to false.
        return false;
    }

     public void actionPerformed(ActionEvent evt) {
         if(evt.getActionCommand().equals("OK")) {
            // policyCustom is set by the Schedule branch of PropAction, which passes this as its
            // listener.
            if(policyCustom.validateTime())
            {
                ((Component)policyCustom).setVisible(false);
                // Only a validated schedule replaces timeVector; otherwise an error appears and
                // the schedule dialog stays open.
                timeVector = policyCustom.getModifiedTimeVector();
                ((Dialog)policyCustom).dispose();
            }
            else
                {
                JOptionPane.showMessageDialog(policyCustom, NmsClientUtil.GetString("Time is not specifed . Specify a time for scheduling"),NmsClientUtil.GetString("AdventNet Message"),JOptionPane.ERROR_MESSAGE);
            }
        }
        else if(evt.getActionCommand().equals("Cancel")) {
            ((Component)policyCustom).setVisible(false);
            // Cancel discards edits by taking the dialog's backUpVector.
            timeVector = policyCustom.backUpVector;
            ((Dialog)policyCustom).dispose();
        }
        else {
            System.err.println("Unknown Action command "+evt.getActionCommand());
        }
    }
}
