package com.adventnet.nms.policyui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * The policy screen of the Java client: it holds the policy table and search (PolicyPanelUI)
 * and the policy client, and keeps the properties of its tree node (xmlProperties), the menus
 * the main window gives it, and the properties of the policy being added or modified.
 */
public class NmsPolicyPanel extends AbstractBaseNmsPanel
{
    public JApplet applet = null;
    public NmsPolicyClient client = null;
    public Vector menusVector = new Vector();
    public Properties selectedProp = null;
    public Hashtable xmlProperties = null;
    PolicyPanelUI ui = null;
    AddPolicyUI addPolicyUI = null;

    public void init(JApplet applet)
    {
	this.applet = applet;
	client = new NmsPolicyClient(this);
	ui = new PolicyPanelUI(this);
	setLayout(new BorderLayout());
	add(ui, BorderLayout.CENTER);
    }

    public String key()
    {
	return "PolicyPanel";
    }

    /** Shows the node: its properties are kept, and all the policies asked for. */
    public void setProperties(Properties nodeProperties)
    {
	setCurrentNodeProperties(nodeProperties);
	xmlProperties = nodeProperties;
	client.sendPolicyColorAttributes();
	client.sendReqForAllGroups();
	ui.loadAllPolicies();
    }

    /** The menus of the menu bar the main window gives the panel. */
    public void setPanelMenuBar(JMenuBar menuBar)
    {
	menusVector = new Vector();
	for (int i = 0; i < menuBar.getMenuCount(); i++)
	{
	    JMenu m = menuBar.getMenu(i);
	    if (m != null)
	    {
		menusVector.addElement(m);
	    }
	}
    }
}
