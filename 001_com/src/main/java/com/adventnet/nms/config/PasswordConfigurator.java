/*
 * Shows a frame where the current user enters a new password twice, plus an expiry duration, and
 * submits them through NmsClientUtil.changePassword. Showing the frame runs init once, guarded by
 * the initialized flag. init sizes the frame, creates the components, lays them out with
 * GridBagLayout through the shared cons object, sets texts and fonts, and attaches the button
 * listeners. These steps must run in that order because each one uses fields the previous step
 * created. The OK handler rejects a blank or mismatched pair; otherwise it packs userName,
 * password and age into a Properties object and disposes the frame, while Cancel just disposes it.
 */
package com.adventnet.nms.config;

import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PasswordField;
import com.adventnet.utils.NumericTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Properties;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EtchedBorder;
import javax.swing.text.JTextComponent;

public class PasswordConfigurator extends javax.swing.JFrame implements NmsFrame
{

   /**
    * Set at the end of init even when a step threw, so later setVisible(true) calls skip
    * rebuilding and a failed build is not retried.
    */
   private boolean initialized = false;
   private java.applet.Applet applet = null;


public void setVisible(boolean bShow)
{
  // The GUI is built lazily on first show; centering follows init, so it uses the size init set.
  if(bShow)
  { 
     init();
     start();
     NmsClientUtil.centerWindow(this);	
  }
  else
  {
     stop();  
  }
 super.setVisible(bShow);
}

    public void init()
    { 

	 if(initialized) 
	 return ;

	// The size is the frame's preferred size plus fixed offsets; it is taken before any content
	// exists, so it reflects only the empty frame packed in the constructor.
	setSize(getPreferredSize().width+427, getPreferredSize().height+261);
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
  
        // One try covers all four steps: an exception in any step skips the remaining steps and is
        // reported through showStatus, but init still marks itself initialized.
        try
        {
            initVariables();
            setUpGUI(container);
            setUpProperties();
            setUpConnections();
        }
        catch(Exception exception)
        {
            showStatus(NmsClientUtil.GetString("Error in init method"), exception);
        }
	initialized = true;
    }

    /**
     * Each component has its own try, so a failure on one is reported and the remaining components
     * are still configured.
     */
    public void setUpProperties()
    {
        try
        {
            JPanel1.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        }
        catch(Exception exception)
        {
            showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ") + JPanel1, exception);
        }

        try
        {
            JLabel2.setText(NmsClientUtil.GetString("Password Configurator"));
            JLabel2.setFont(NmsClientUtil.getFont());
            JLabel2.setForeground(new Color(-16764109));
        }
        catch(Exception exception)
        {
            showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ") + JLabel2, exception);
        }

        try
        {
            JPanel2.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        }
        catch(Exception exception)
        {
            showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ") + JPanel2, exception);
        }

        try
        {
            JLabel1.setText(NmsClientUtil.GetString("New Password"));
            JLabel1.setForeground(new Color(-16764109));
            JLabel1.setFont(NmsClientUtil.getFont());
        }
        catch(Exception exception)
        {
            showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ") + JLabel1, exception);
        }

        try
        {
            JLabel3.setText(NmsClientUtil.GetString("Confirm Password"));
            JLabel3.setForeground(new Color(-16764109));
            JLabel3.setFont(NmsClientUtil.getFont());
        }
        catch(Exception exception)
        {
            showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ") + JLabel3, exception);
        }
 
        try
        {
            JLabel4.setText(NmsClientUtil.GetString("Password Expiry duration"));  
            JLabel4.setFont(NmsClientUtil.getFont());
            JLabel4.setForeground(new Color(-16764109));
        }
        catch(Exception exception)
        {
            showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ") + JLabel4, exception);
        }

        try
        {
            JButton1.setText(NmsClientUtil.GetString("OK"));
            JButton1.setFont(NmsClientUtil.getFont());
        }
        catch(Exception exception)
        {
            showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ") + JButton1, exception);
        }

        try
        {
            JButton2.setText(NmsClientUtil.GetString("Cancel"));
            JButton2.setFont(NmsClientUtil.getFont());
        }
        catch(Exception exception)
        {
            showStatus(NmsClientUtil.GetString("Exception while setting properties for bean ") + JButton2, exception);
       }
            // Runs outside the try blocks, after the OK text is set, so the 22-pixel widening is
            // added to the width of the localized label.
            JButton1.setPreferredSize(new Dimension(JButton1.getPreferredSize().width+22, JButton1.getPreferredSize().height+0));
    }

    /**
     * Empty lifecycle hook that setVisible(true) calls after init.
     */
    public void start()
    {
    }

    /**
     * Empty lifecycle hook that setVisible(false) calls before hiding.
     */
    public void stop()
    {
    }

    /**
     * Must run before setUpGUI and setUpProperties, which use these fields without null checks;
     * the password fields hold PasswordField instances.
     */
    public void initVariables()
    {
        Top = new JPanel();
        JPanel1 = new JPanel();
        JLabel2 = new JLabel();
        JPanel2 = new JPanel();
        JLabel1 = new JLabel();
        JLabel3 = new JLabel();
        JLabel4 = new JLabel();
        NumericTextField1 = new NumericTextField(19);
        JPanel3 = new JPanel();
        JButton1 = new JButton();
        JButton2 = new JButton();
        JPasswordField1 = new PasswordField();
        JPasswordField2 = new PasswordField();
    }

    /**
     * Top stacks three rows in column 0: the title panel in row 0, the form in row 1 (the only row
     * with weighty, so it takes extra height) and the buttons in row 2. Inside the form, labels
     * sit in column 0 with no weight and inputs in column 1 with weightx 0.1, so the inputs take
     * all extra width.
     */
    public void setUpGUI(Container container)
    {
        container.add(Top, "Center");
        Top.setLayout(new GridBagLayout());
        // A fresh Insets is assigned before each setConstraints call, and cons is copied on each
        // add, so rewriting it for the next component leaves earlier ones unchanged.
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 0, 1, 1, 0.1D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        Top.add(JPanel1, cons);
        JPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        JPanel1.add(JLabel2);
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 1, 1, 1, 0.1D, 0.1D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, inset, 0, 0);
        Top.add(JPanel2, cons);
        JPanel2.setLayout(new GridBagLayout());
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel2.add(JLabel1, cons);
        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 0, 1, 1, 0.1D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel2.add(JPasswordField1, cons);
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel2.add(JLabel3, cons);
        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 1, 1, 1, 0.1D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel2.add(JPasswordField2, cons);
        inset = new Insets(5, 5, 5, 5);
        setConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, inset, 0, 0);
        JPanel2.add(JLabel4, cons);
        inset = new Insets(5, 5, 5, 5);
        setConstraints(1, 2, 1, 1, 0.1D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        JPanel2.add(NumericTextField1, cons);
        inset = new Insets(5, 5, 5, 5);
        // Row 2 of Top; the button panel stretches horizontally, and its FlowLayout places the
        // buttons.
        setConstraints(0, 2, 1, 1, 0.1D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 0);
        Top.add(JPanel3, cons);
        // OK and Cancel sit at the right edge.
        JPanel3.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        JPanel3.add(JButton1);
        JPanel3.add(JButton2);
    }

    /**
     * Each listener is an inner class that forwards to the matching private handler.
     */
    public void setUpConnections()
    {
        JButton2_JButton2_conn1 jbutton2_jbutton2_conn1 = new JButton2_JButton2_conn1();
        JButton2.addActionListener(jbutton2_jbutton2_conn1);
        JButton1_JButton1_conn1 jbutton1_jbutton1_conn1 = new JButton1_JButton1_conn1();
        JButton1.addActionListener(jbutton1_jbutton1_conn1);
    }

    /**
     * Both overloads only print to standard output; the second also prints the stack trace.
     */
    public void showStatus(String s)
    {
        System.out.println("Internal Error :" + s);
    }

    public void showStatus(String s, Exception exception)
    {
        System.out.println("Internal Error :" + s);
        exception.printStackTrace();
    }

    /**
     * pack runs before any components exist; the real content is added by init on the first show.
     */
    public PasswordConfigurator()
    {
        pack();
        setTitle(NmsClientUtil.GetString("PasswordConfigurator"));
	setIconImage(NmsClientUtil.getFrameIcon());
        setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Unlike the no-argument constructor, this variant stores the applet and does not set a frame
     * icon.
     */
    public PasswordConfigurator(java.applet.Applet applet)
    {
        this.applet = applet;
        pack();
        setTitle(NmsClientUtil.GetString("PasswordConfigurator"));
	setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
    }

    /**
     * Required by NmsFrame; it only records the applet and does not build the GUI.
     */
    public void init(JApplet japplet)
    {
        applet = japplet;
    }

    /**
     * Copies all eleven values into the shared cons; each call must come right before the add that
     * uses it.
     */
    public void setConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets
                               insets, int ipadx, int ipady)
    {
        cons.gridx = gridx;
        cons.gridy = gridy;
        cons.gridwidth = gridwidth;
        cons.gridheight = gridheight;
        cons.weightx = weightx;
        cons.weighty = weighty;
        cons.anchor = anchor;
        cons.fill = fill;
        cons.insets = insets;
        cons.ipadx = ipadx;
        cons.ipady = ipady;
    }

    Insets inset;
    JPanel Top;
    JPanel JPanel1;
    JLabel JLabel2;
    JPanel JPanel2;
    JLabel JLabel1;
    JPasswordField JPasswordField1;
    JLabel JLabel3;
    JPasswordField JPasswordField2;
    JLabel JLabel4;
    NumericTextField NumericTextField1;
    JPanel JPanel3;
    JButton JButton1;
    JButton JButton2;
    /**
     * Single constraints object shared by every setConstraints call.
     */
    GridBagConstraints cons = new GridBagConstraints();

    /**
     * Serializable listener that forwards Cancel clicks to cancelButtonActionPerformed.
     */
    class JButton2_JButton2_conn1 implements ActionListener, Serializable
    {

        public void actionPerformed(ActionEvent actionevent)
        {
	        cancelButtonActionPerformed(); 
        }
    }

    /**
     * Serializable listener that forwards OK clicks to okButtonActionPerformed.
     */
    class JButton1_JButton1_conn1 implements ActionListener, Serializable
    {

        public void actionPerformed(ActionEvent actionevent)
        {
            okButtonActionPerformed();
        }
    }

    private void okButtonActionPerformed()
    {
        // The char arrays become Strings for comparison. For example, "" and "" give the first
        // error, "abc" and "" give the mismatch error, and "abc" and "abc" are submitted.
        char passwordChars[] = JPasswordField1.getPassword();
        String password = new String(passwordChars);
        char confirmChars[] = JPasswordField2.getPassword();
        String confirmPassword = new String(confirmChars);
        if(password.equals("") && confirmPassword.equals(""))
        { 
            JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Please enter the password."),NmsClientUtil.GetString("Error message"),JOptionPane.ERROR_MESSAGE);
            return;
        }
	if(!password.equals(confirmPassword))
	{
	    JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Password do not match. Please enter same passwords."),NmsClientUtil.GetString("Error message"),JOptionPane.ERROR_MESSAGE);
	    return ;
	}
	// The expiry text is passed exactly as typed, including an empty string.
	String age = ((JTextComponent)NumericTextField1).getText();
	
	Properties properties = new Properties();
	// The password is changed for the user NmsClientUtil reports as logged in.
	properties.setProperty("userName",NmsClientUtil.getUserName());
	properties.setProperty("password",password);
	properties.setProperty("age",age);
        NmsClientUtil.changePassword(properties);
	// Runs only after changePassword returns; hiding calls the empty stop before disposal.
	setVisible(false);
        dispose();	
    }

    private void cancelButtonActionPerformed()
    {
        // Nothing is sent; the frame is simply hidden and released.
        setVisible(false);
        dispose();
    }

}
