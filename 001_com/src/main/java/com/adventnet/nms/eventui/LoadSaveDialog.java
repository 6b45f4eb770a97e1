/*
 * Modal dialog that asks for a file name, plus a password when saving, to load or save trap
 * parsers, event parsers, event filters or alert filters, or to create trap parsers from a MIB
 * file. The constructor uses the type and calledFrom strings to choose the prompt, the default
 * path and the action button's label. actionPerformed dispatches first on calledFrom and then on
 * that label, casts parent to the matching configuration window and calls its load or save method.
 * A separate static helper shows help in one shared window.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.alertui.AlertFilterAdmin;
import com.adventnet.nms.util.EditorPane;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LoadSaveDialog extends JDialog implements ActionListener,KeyListener{

	JLabel Message = new JLabel();
	JButton LoadSaveButton = new JButton();
	JButton CloseButton = new JButton();
	JLabel FileNameLabel = new JLabel();
	JLabel PasswordLabel = new JLabel();
	JTextField PasswordTxt = new JTextField(20);
	JTextField FileNameTxt = new JTextField(20);
	/**
	 * Window that receives the load or save call; at run time it must be the type actionPerformed
	 * casts it to for calledFrom.
	 */
	JFrame parent = null;
	/**
	 * Matched against "Trap", "Event Parser", "Event Filter" and "Alert Filter" by the constructor
	 * and by actionPerformed.
	 */
	String calledFrom;
    /**
     * Prefix of every default file path.
     */
    String path;
    private Font font = NmsClientUtil.getFont("DIALOG");
	/**
	 * The trailing true makes the dialog modal.
	 */
	public LoadSaveDialog(JFrame parent,String title,String calledFrom,String type) {
		super(parent, title,true);
		Container panelPane = new JPanel();
		Container panelPane1 = new JPanel();
		Container panelPane2 = new JPanel();

        this.parent = parent;
		this.calledFrom = calledFrom;

		panelPane.setLayout(new BorderLayout());
		panelPane1.setLayout(new GridBagLayout());
		// One constraints object is reused; row 0 holds the file name and row 1 the password,
		// which is added only for saves.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight = 1;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets = new Insets(10, 10, 10, 10);
		FileNameLabel.setFont(font);
		panelPane1.add(FileNameLabel,gridBagConstraints);
		gridBagConstraints.gridx = 1;
		panelPane1.add(FileNameTxt,gridBagConstraints);
        // In standalone mode paths start from "." and otherwise from "..", giving for example
        // "../conf/trap.parsers".
        if(NmsClientUtil.forStandAlone)
        {
            path = ".";
        }
        else
        {
            path = "..";
        }
		// "Load MIB" labels the button "Create Parsers", the command actionPerformed accepts only
		// for "Trap".
		if(type.equals("Load MIB"))
        {
            setText(NmsClientUtil.GetString("Specify MIB File - Be sure to set Severities after Loading Parsers"),
                    NmsClientUtil.GetString("Load MIB Filename"),
                    path+"/mibs/",NmsClientUtil.GetString("Create Parsers"));
        }

		// If type or calledFrom matches none of these cases, the message, label, path and button
		// text stay empty.
		if(type.equals("Load File"))
		{
			if(calledFrom.equals("Trap"))
            {
                setText(NmsClientUtil.GetString("Specify File to Load Trap Parsers"),
                        NmsClientUtil.GetString("Filename"),
                        path+"/conf/trap.parsers",NmsClientUtil.GetString("Load"));
				}
			else if(calledFrom.equals("Event Parser"))
            {
                setText(NmsClientUtil.GetString("Specify File to Load Event Parsers"),
                        NmsClientUtil.GetString("Filename"),
                        path+"/conf/event.parsers",NmsClientUtil.GetString("Load"));
            }
			else if(calledFrom.equals("Event Filter"))
			{
                setText(NmsClientUtil.GetString("Specify File to Load Event Filters"),NmsClientUtil.GetString("Filename"),
                        path+"/conf/event.filters",NmsClientUtil.GetString("Load"));
			}
			else if(calledFrom.equals("Alert Filter"))
			{
                setText(NmsClientUtil.GetString("Specify File to Load Alarm Filters"),NmsClientUtil.GetString("Filename"),
                        path+"/conf/alert.filters",NmsClientUtil.GetString("Load"));
            }
		}
		// Only the save dialogs get the password row.
		if(type.equals("Save File"))
		{
			if(calledFrom.equals("Trap"))
            {
                setText(NmsClientUtil.GetString("Specify File to save Trap Parsers"),NmsClientUtil.GetString("Filename"),
                        path+"/conf/trap.parsers",NmsClientUtil.GetString("Save"));
				}
			else if(calledFrom.equals("Event Parser"))
            {
                setText(NmsClientUtil.GetString("Specify File to save Event Parsers"),NmsClientUtil.GetString("Filename"),
                        path+"/conf/event.parsers",NmsClientUtil.GetString("Save"));
            }
			else if(calledFrom.equals("Event Filter"))
			{
                setText(NmsClientUtil.GetString("Specify File to save Event Filters"),NmsClientUtil.GetString("Filename"),
                        path+"/conf/event.filters",NmsClientUtil.GetString("Save"));
			}
			else if(calledFrom.equals("Alert Filter"))
			{
                setText(NmsClientUtil.GetString("Specify File to save Alarm Filters"),NmsClientUtil.GetString("Filename"),
                        path+"/conf/alert.filters",NmsClientUtil.GetString("Save"));
            }
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.gridwidth = 1;
			gridBagConstraints.ipadx = 0;
			panelPane1.add(PasswordLabel,gridBagConstraints);
			gridBagConstraints.gridx = 1;
			panelPane1.add(PasswordTxt,gridBagConstraints);
			PasswordLabel.setText(NmsClientUtil.GetString("Password"));
			PasswordLabel.setFont(font);

			// The password field starts as "public" and is passed as the second argument of every
			// save call.
			PasswordTxt.setText("public");
			}
		CloseButton.setFont(font);
		LoadSaveButton.setFont(font);
		CloseButton.setText(NmsClientUtil.GetString("Close"));

		// Both buttons share this listener; actionPerformed tells them apart by action command.
		CloseButton.addActionListener(this);
		LoadSaveButton.addActionListener(this);

		this.getContentPane().add(panelPane);
		panelPane.add(Message,BorderLayout.NORTH);
		panelPane.add(panelPane1,BorderLayout.CENTER);
		panelPane.add(panelPane2,BorderLayout.SOUTH);

		panelPane2.add(LoadSaveButton, null);
		panelPane2.add(CloseButton, null);

		// Key events go to the focused component, so Escape is seen only while the dialog itself
		// holds focus.
		addKeyListener(this);
	}


	/**
	 * For any of the four known calledFrom values, a Close click matches no command and falls
	 * through to that branch's dispose; only an unknown calledFrom reaches the last CloseButton
	 * test.
	 */
	public void actionPerformed(ActionEvent Ae) {
		if(calledFrom.equals("Trap"))
		{
		if(Ae.getActionCommand().equals(NmsClientUtil.GetString("Create Parsers")))
		{
			// validationForFile returns true for a blank name, and returning keeps the dialog open
			// for correction.
			if(validationForFile())	return;
                try {
                    ((TrapParserConfig)parent).loadParsersFromMib(FileNameTxt.getText());
                } catch (IOException e) {
					// Only the MIB path catches IOException; it reports the error and leaves the
					// dialog open.
					JOptionPane.showMessageDialog(this,
                                NmsClientUtil.GetString("Please specify a valid file name"),NmsClientUtil.GetString("Error"),
					    JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
		else if(Ae.getActionCommand().equals(NmsClientUtil.GetString("Load")))
		{
			if(validationForFile())	return;
			 ((TrapParserConfig)parent).loadParsers(FileNameTxt.getText());
			}
			else if(Ae.getActionCommand().equals(NmsClientUtil.GetString("Save")))
			{
            if(validationForFile())	return;
                ((TrapParserConfig) parent).saveParsers(FileNameTxt.getText(),
                        PasswordTxt.getText());
            }
            // Reached after a successful action or a Close click, closing the dialog either way.
            dispose();
        }
			else if(calledFrom.equals("Event Parser"))
		{

			if(Ae.getActionCommand().equals(NmsClientUtil.GetString("Load")))
		{

			if(validationForFile())	return;

			((EventParserConfig)parent).loadParsers(FileNameTxt.getText());
			}
			else if(Ae.getActionCommand().equals(NmsClientUtil.GetString("Save")))
			{
				if(validationForFile())	return;
                ((EventParserConfig) parent).saveParsers(FileNameTxt.getText(),
                        PasswordTxt.getText());
            }
            dispose();
        }
	else if(calledFrom.equals("Event Filter"))
		{

			if(Ae.getActionCommand().equals(NmsClientUtil.GetString("Load")))
		{
			if(validationForFile())	return;
			((EventFilterConfig)(Object)parent).loadFilters(FileNameTxt.getText());
			}
			else if(Ae.getActionCommand().equals(NmsClientUtil.GetString("Save")))
			{
				if(validationForFile())	return;
                ((EventFilterConfig) (Object) parent).saveFilters(FileNameTxt.getText(),
                        PasswordTxt.getText());
            }
			dispose();
        } else if (calledFrom.equals("Alert Filter")) {

            if (Ae.getActionCommand().equals(NmsClientUtil.GetString("Load"))) {
                if (validationForFile()) return;
                ((AlertFilterAdmin) (Object) parent).loadFilters(FileNameTxt.getText());
            } else if (Ae.getActionCommand().equals(
                    NmsClientUtil.GetString("Save"))) {
                if (validationForFile()) return;
                ((AlertFilterAdmin) (Object) parent).saveFilters(FileNameTxt.getText(),
                        PasswordTxt.getText());
            }
            dispose();
        } else if (Ae.getSource() == CloseButton)
            dispose();
    }

	/**
	 * Escape closes the dialog without loading or saving.
	 */
	public void keyPressed( KeyEvent e )
	{
		if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			dispose();
		}
	}

	public void keyReleased( KeyEvent e )
	{
	}

	public void keyTyped( KeyEvent e )
	{
	}


	/**
	 * Returns true when the file name is empty or only whitespace, after showing an error and
	 * moving focus back to the field.
	 */
	private boolean validationForFile() {
		String err = NmsClientUtil.GetString("File Name cannot be Null");
		if (FileNameTxt.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(null, err,NmsClientUtil.GetString("Error"),
					JOptionPane.ERROR_MESSAGE);
			FileNameTxt.requestFocus();
			return true;
		}
		return false;
	 }

    /**
     * Sets the prompt, field label, default file path and button text; the button has no explicit
     * action command, so Swing reports this text as its command, which actionPerformed matches.
     */
    void setText (String mmsg,String flname,String path,String btname)
    {
        Message.setText(mmsg );
        FileNameLabel.setText(flname);
        FileNameTxt.setText(path);
        LoadSaveButton.setText(btname);
    }

     /**
      * Help window shared by all callers, created on the first loadHelp call.
      */
     static JFrame helpFrame;

    /**
     * Only the first url is loaded; later calls show the existing window and ignore their
     * argument, and any failure is printed to standard error.
     */
    public static void loadHelp(String url){
        try {
            if (helpFrame == null) {
                helpFrame = new EditorPane(url);
                helpFrame.setSize(new Dimension(780,560));
            }
            helpFrame.show();
        } catch (Exception e) {
            System.err.println(NmsClientUtil.GetString("Exception while trying to load help file ")+e);
            e.printStackTrace();
        }
    }
}
