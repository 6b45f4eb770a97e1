/*
 * Shows the property customizer for the object held in npl.selectedProp and sends its edited
 * properties back as request 19. The customizer class is named in the properties and loaded by
 * reflection, falling back to DefaultPolicyCustomizer. propertyChange removes its own listener, so
 * one request goes out per shown customizer. The static flag is false after a customizer window is
 * shown and true again when it closes; actionPerformed handles OK and Cancel from a PolicyCustom
 * schedule dialog, updating timeVector.
 */
package com.adventnet.nms.policyui;

import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ListPolicyProp extends JPanel
    implements PropertyChangeListener,ActionListener {

    private NmsPolicyPanel npl;
    private PolicyObjectCustomizer poc = null;
    
    private JFrame parentFrame = null;
    private FormView fv;
    private PolicyCustom policyCustom;
    
    private Vector timeVector = null;
    /**
     * Shared by all instances rather than tracked per panel.
     */
    public static boolean flag = true;

    public ListPolicyProp(NmsPolicyPanel npl){
        this.npl = npl;
       this.parentFrame = NmsClientUtil.getParentFrame();
    }

    void showDetails() {
        // parentFrame is used as is here, with no fallback frame.
        if (npl.selectedProp != null) {
	   openWD();

            Properties prop = npl.selectedProp;
            // Removing the key changes npl.selectedProp itself, so showing the same unrefreshed
            // selection again finds no class name and uses the default customizer.
            String poc_class = (String)prop.remove("policyObjectCustomizer");
            if(poc_class == null || poc_class.equals("")) {
                poc = constructDefaultPropForm();
            } else {
                // Instantiate the POC and the associated component
                try {
                    poc = (PolicyObjectCustomizer)Class.forName(poc_class).newInstance();
                } catch(Exception e) {
                    System.err.println(NmsClientUtil.GetString("Problem in instantiating customizer  :")+e.getMessage());
                    e.printStackTrace();
                    System.out.println(NmsClientUtil.GetString("bringing up default property form"));
                    poc = constructDefaultPropForm();
                }
            }

            poc.init(prop);
            ((PropertyEditorSupport)poc).addPropertyChangeListener(this);

            Window win = poc.getCustomizer();
            NmsClientUtil.centerWindow(win);
            win.setVisible(true);
            // windowClosed fires only once the window is disposed, not when it is merely hidden,
            // so flag stays false while the customizer is just hidden.
            win.addWindowListener(new WindowAdapter(){
                public void windowClosed(WindowEvent e) {
                    flag=true;
                }
            });
            closeWD();
            flag = false;
        }
        else {
            NmsClientUtil.showError(parentFrame, NmsClientUtil.GetString("No Object Selected."));
        }
   }

    private PolicyObjectCustomizer constructDefaultPropForm(){
        return new DefaultPolicyCustomizer(npl);
    }
  
    public void propertyChange(PropertyChangeEvent evt){
        // Reads the edited values, then detaches so no later event sends a second request 19.
        Properties prop = poc.getProperties();

        ((PropertyEditorSupport)poc).removePropertyChangeListener(this);

        // Send to client ....
        npl.client.sendRequiredRequest(19, prop);
    }

    void openWD() {
	NmsClientUtil.busyCursor(this);
    }

    void closeWD() {
	NmsClientUtil.normalCursor(this);
    }

    public void actionPerformed(ActionEvent evt) {

        // OK is matched in its translated form; a valid time replaces timeVector, an invalid one
        // leaves the dialog open with an error.
        if(evt.getActionCommand().equals(NmsClientUtil.GetString("OK"))) {
            if(policyCustom.validateTime())
            {
                ((Component)policyCustom).setVisible(false);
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
            // Cancel discards edits by restoring the dialog's backUpVector.
            timeVector = policyCustom.backUpVector;
            ((Dialog)policyCustom).dispose();
        }
        else {
            System.err.println(NmsClientUtil.GetString("Unknown Action command ")+evt.getActionCommand());
        }
    }

}
