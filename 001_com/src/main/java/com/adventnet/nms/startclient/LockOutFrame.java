package com.adventnet.nms.startclient;

import com.adventnet.nms.util.LockOut;
import com.adventnet.nms.util.LockOutController;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** 
 * This class will have the GUI related activites which will be shown 
 * to the user when the user wants to lock the client
 */
public class LockOutFrame extends JFrame implements NmsFrame, PropertyChangeListener, ActionListener, KeyListener {
    /**
     * Frames hidden at lock time and shown again on unlock; static, so the set is shared by every
     * LockOutFrame instance.
     */
    static Vector visibleFrames;
	
	/**
	 * True while the lock was started by the user through init rather than by the controller's
	 * idle event.
	 */
	boolean explicitLock;
	/**
	 * Set once the user ticks the checkbox and unlocks; from then on "intimate" events no longer
	 * lock the client.
	 */
	boolean dontShow;
	LockOutController controller;
	PasswordExpiryIndicator expiryDialog;
	
	/**
	 * Creates a LockOutFrame object.
	 */
	public LockOutFrame(){
	    setUpGUI();
		setIconImage(NmsClientUtil.getFrameIcon());
		this.setFont(NmsClientUtil.getFont("DIALOG"));
	    this.setTitle(NmsClientUtil.GetString("Lock screen")); 
		dontShow=false;
		explicitLock=false;
		controller = LockOutController.getInstance();
		// Registered here and again in init, so a frame that is initialized may be listed with the
		// controller twice.
		controller.addPropertyChangeListener(this);
		NmsClientUtil.centerWindow(this);
	}

	/**
	 * Initializes this frame
	 * 
	 * @param applet	Applet
	 */
	public void init(JApplet applet)
	{
		// Keep visibleFrames from the previous lock if the current list is empty or already holds
		// this frame, so hiding the lock frame itself is never what unlock restores.
		LockOutController.getInstance().addPropertyChangeListener(this);
		
		// Only the frames that are come to foreground recently (or that are
		// not invisible) should be considered as visbleFrames.
		Vector tempBox = LockOut.getVisibleFramesAndWindows();

		// Hence check that the box does not have this frame alone.(includes empty box as well!)
		if(!tempBox.isEmpty() && !tempBox.contains(this))
			visibleFrames = tempBox;

		LockOut.hideUI(visibleFrames);

		// The "don't show again" choice is hidden for a user-started lock and only offered for
		// controller-started ones.
		option.setVisible(false);
		
		NmsClientUtil.centerWindow(this); 

		// Indicate this lock is intiated by the user.
		explicitLock=true;
		// Stop the controller while locked so no further events fire until unlockTheClient
		// restarts it.
		controller.stop();
	}

	/**
	 * Do the necessary user interaction on property change events.
	 * 
	 * @param	e	PropertyChangeEvent.
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		String event = e.getPropertyName();

		// "intimate" locks the screen unless the user opted out; the visibleFrames rule matches
		// init.
		if(event.equals("intimate")) {
			// Check if the user wanted not to be intimated.
			if(!dontShow) {
				// Only the frames that are come to foreground recently (or that are
				// not invisible) should be considered as visbleFrames.
				Vector tempBox = LockOut.getVisibleFramesAndWindows();

				// Hence check that the box does not have this frame alone.(includes empty box as well!)
				if(!tempBox.isEmpty() && !tempBox.contains(this))
					visibleFrames = tempBox;

				LockOut.hideUI(visibleFrames);
				if(explicitLock) option.setVisible(false);
				controller.stop();			
				// Only show and focus when not already visible, so a repeated "intimate" does not
				// steal focus again.
				if(!isVisible()) {
					setVisible(true);
					passwdField.requestFocus();
				}
			}
		}
		else if(event.equals("terminate")) {
			// Deregister before closing so no further events reach this frame during shutdown.
			controller.removePropertyChangeListener(this);
		    	NmsClientUtil.closeTheClient(NmsClientUtil.GetString("WebNMS application client has been terminated"));
		}
		else if(event.equals("configure")||event.equals("reuse")) {
			// The new value must be a Properties; the user name is added before the password
			// change, then the client unlocks unconditionally.
			Properties props=(Properties) e.getNewValue();
			props.put("userName",NmsClientUtil.userName);
			NmsClientUtil.changePassword(props);
			unlockTheClient();
		}
		else if(event.equals("cancel")){
				passwdField.requestFocus();
		}
	}

	/**
	 * Failed unlock attempts in the current lock; reset to 0 on unlock.
	 */
	private int count=0;
	JPasswordField passwdField;
	JCheckBox option;

	/**
	 * Handles the Unlock button.
	 */
	public void actionPerformed(ActionEvent evt) {
		if(evt.getActionCommand().equals("Unlock")) {
			checkAndUnlock();
		}
	}

	private void unlockTheClient() {
		// Order matters: restore frames, hide this one, then restart the controller so an idle
		// event cannot arrive while still locked.
		LockOut.showUI(visibleFrames);
		setVisible(false);
		controller.restart();
		count = 0;
		
		option.setVisible(true);
		// The checkbox only takes effect here, after a successful unlock, and is never cleared for
		// the session.
		if(option.isSelected())
			dontShow=true;

		explicitLock=false;
	}

	/**
	 * Captures the keypressed Event, for unlocking the client for enter password entry.
	 * @param event KeyEvent
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode()==KeyEvent.VK_ENTER && event.getSource()==passwdField) {
 			checkAndUnlock();
		}		
	}
	
	/**
	 * Not used.
	 */
	public void keyReleased(KeyEvent event) {}
	
	/**
	 * Not used.
	 * @param event KeyEvent
	 */
	public void keyTyped(KeyEvent event) {}
	
	// Authenticates the entered password; the client is closed after the third wrong attempt.
	private void checkAndUnlock() {
		// The applet code base supplies host and port; CRYPTO_CLASS is passed only when the applet
		// sets it.
		Properties props = new Properties();
		props.put("USER_NAME", NmsClientUtil.userName);
		props.put("PASSWORD", new String(passwdField.getPassword()));
		props.put("PORT", String.valueOf(NmsClientUtil.applet.getCodeBase().getPort()));
		props.put("HOST", NmsClientUtil.applet.getCodeBase().getHost());

		String crypto = NmsClientUtil.applet.getParameter("CRYPTO_CLASS");
		if(crypto != null)
			props.put("CRYPTO_CLASS", crypto);

		String str = null;
	    	// Clear the field before authenticating so a failed attempt always starts empty.
	    	passwdField.setText("");
		try {
			NmsClientUtil.authenticateUser(props);
		} 
		catch(ClientConnectionException cce) {
			str = cce.getMessage();
			if( str.equals("unAuthorized") ){
				// count goes 0 to 1 to 2 with a message each time; the third "unAuthorized" closes
				// the client.
				if(count<2) {
					count++;
					showMessage();
				} else{					
				    	controller.removePropertyChangeListener(this);
				    	NmsClientUtil.closeTheClient(NmsClientUtil.GetString("WebNMS application client has been terminated"));
				} 
			}
			else if( str.equals("Password Expired")){
				expiryDialog=new PasswordExpiryIndicator(this,this);
				ImageIcon im=NmsClientUtil.getImageIcon(NmsClientUtil.applet.getDocumentBase()+"../images/pwd_expiry.png"); 
				expiryDialog.setImage(im);
				expiryDialog.setDialogTitle(NmsClientUtil.GetString("Password Expired"));
				expiryDialog.setDialogMessage(NmsClientUtil.GetString("Your password has expired. Would you like to reuse the old password or configure a New password ?"));
				expiryDialog.setVisible(true);
				// Return without unlocking; the dialog answers through "configure" or "reuse"
				// events.
				return;
			}

			else if( str.equals("Login Failed")){
			}

			else if ( str.equals("USER EXPIRED")){
		    		NmsClientUtil.closeTheClient(NmsClientUtil.GetString("WebNMS application client has been terminated since the user account has been expired."));
			}

			else if ( str.equals("USER FORCED OUT")) {
		    		NmsClientUtil.closeTheClient(NmsClientUtil.GetString("WebNMS application client has been terminated since the user has been forced out."));
			}

			else if (str.equals("No Message")) {

			}
		}
		// str stays null only when authentication threw nothing; every failure message, including
		// unhandled ones, keeps the client locked.
		if(str == null)
			unlockTheClient();   	
	}

	private void showMessage() {
		JOptionPane.showMessageDialog(this,NmsClientUtil.GetString("Invalid password. Please try again."),NmsClientUtil.GetString("Authentication failure"),JOptionPane.ERROR_MESSAGE);
		passwdField.requestFocus();
	}

	/**
	 * Make the frame visible.
	 * 
	 * @param	flag		Boolean telling whether to make it 
	 * 						visible or not.
	 */
	public void setVisible(boolean flag) {
		super.setVisible(flag);
	}

	/**
	 * Allows the LockOutFrame to be setup!
	 */
	public void setUpGUI(){
	    Container panel=new JPanel();
		GridBagLayout g=new GridBagLayout();
		GridBagConstraints layout=new GridBagConstraints();
		panel.setLayout(g);
		layout.insets=new Insets(9,5,9,5);
	    JComponent pleaseEnterPasswordLabel = new JLabel(NmsClientUtil.GetString("Please enter your password to unlock the client"));
		pleaseEnterPasswordLabel.setForeground(Color.black);
		pleaseEnterPasswordLabel.setFont(NmsClientUtil.getFont("DIALOG"));
		layout.fill=GridBagConstraints.HORIZONTAL;
		layout.gridx=0;
		layout.gridy=0;
		layout.gridwidth=2;
		layout.weighty=1.0;
		layout.weightx=1.0;
		g.setConstraints(pleaseEnterPasswordLabel,layout);
		panel.add(pleaseEnterPasswordLabel);
	    JComponent userNameLabel = new JLabel(NmsClientUtil.GetString("User Name"));
		userNameLabel.setForeground(Color.black);
		userNameLabel.setFont(NmsClientUtil.getFont("DIALOG"));
		layout.fill=GridBagConstraints.HORIZONTAL;
		layout.gridx=0;
		layout.gridy=1;
		layout.gridwidth=1;
		g.setConstraints(userNameLabel,layout);
		panel.add(userNameLabel);		
	    JTextField jTextField = new JTextField(14) ;
		jTextField.setText(NmsClientUtil.userName);
		layout.fill=GridBagConstraints.HORIZONTAL;
		layout.gridx=1;
		layout.gridy=1;
		g.setConstraints(jTextField,layout);
		jTextField.setEnabled(false);
		panel.add(jTextField);	
	    JComponent passwordLabel = new JLabel(NmsClientUtil.GetString("Password"));
		passwordLabel.setForeground(Color.black);
		passwordLabel.setFont(NmsClientUtil.getFont("DIALOG"));
		layout.gridx=0;
		layout.gridy=2;
		g.setConstraints(passwordLabel,layout);
		panel.add(passwordLabel);		
	    passwdField = new JPasswordField(25);
		passwdField.setEchoChar('*');
		layout.fill=GridBagConstraints.HORIZONTAL;
		layout.gridx=1;
		layout.gridy=2;
		g.setConstraints(passwdField,layout);
		passwdField.setEnabled(true);
		passwdField.addKeyListener(this);
		panel.add(passwdField);
		option=new JCheckBox(NmsClientUtil.GetString("Don't show this dialog for the current session any more"));
		option.setFont(NmsClientUtil.getFont("DIALOG"));
		layout.fill=GridBagConstraints.HORIZONTAL;
		layout.gridwidth=2;
		layout.gridx=0;
		layout.gridy=3;
		option.setSelected(false);
		g.setConstraints(option,layout);
		panel.add(option);	
		JButton unlock = new JButton(NmsClientUtil.GetString("Unlock"));
		unlock.setFont(NmsClientUtil.getFont("DIALOG"));
		unlock.setActionCommand("Unlock");
		unlock.addActionListener(this);
		layout.fill=GridBagConstraints.NONE;
		layout.gridwidth=2;
		layout.gridx=0;
		layout.gridy=4;
		g.setConstraints(unlock,layout);
		panel.add(unlock);
		getContentPane().add(panel);
		// Closing the window does nothing by default; close handling is left to
		// LockOutFrameWindowListener.
		super.setDefaultCloseOperation(super.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new LockOutFrameWindowListener(this));
		setSize(400,200);
	}
}
