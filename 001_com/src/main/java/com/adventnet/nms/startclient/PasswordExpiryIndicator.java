package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Tells the user that the password has expired and takes the choice: a new password (typed twice)
 * or the old one again, each with the age of the password in days, or cancel. The choice goes to
 * the listener as a property change "configure" or "reuse" (its new value the Properties
 * password and age) or "cancel".
 */
public class PasswordExpiryIndicator extends JDialog implements ActionListener
{
    private PropertyChangeListener listener;
    private JLabel imageLabel = new JLabel();
    private JTextArea messageArea = new JTextArea(3, 30);
    private JPasswordField passwordField = new JPasswordField(15);
    private JPasswordField confirmField = new JPasswordField(15);
    private JTextField ageField = new JTextField(5);
    private JButton configureButton;
    private JButton reuseButton;
    private JButton cancelButton;

    public PasswordExpiryIndicator(LockOutFrame owner, PropertyChangeListener listener)
    {
	super(owner, true);
	this.listener = listener;
	messageArea.setEditable(false);
	messageArea.setLineWrap(true);
	messageArea.setWrapStyleWord(true);
	messageArea.setOpaque(false);
	JPanel fields = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(2, 4, 2, 4);
	gbc.fill = GridBagConstraints.HORIZONTAL;
	addRow(fields, gbc, 0, "New Password", passwordField);
	addRow(fields, gbc, 1, "Confirm Password", confirmField);
	addRow(fields, gbc, 2, "Password Age (days)", ageField);
	configureButton = button("Configure New Password");
	reuseButton = button("Reuse Old Password");
	cancelButton = button("Cancel");
	JPanel buttons = new JPanel();
	buttons.add(configureButton);
	buttons.add(reuseButton);
	buttons.add(cancelButton);
	JPanel top = new JPanel(new BorderLayout(8, 8));
	top.add(imageLabel, BorderLayout.WEST);
	top.add(messageArea, BorderLayout.CENTER);
	getContentPane().setLayout(new BorderLayout(4, 4));
	getContentPane().add(top, BorderLayout.NORTH);
	getContentPane().add(fields, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	pack();
    }

    private void addRow(JPanel panel, GridBagConstraints gbc, int row, String label, JTextField field)
    {
	gbc.gridx = 0;
	gbc.gridy = row;
	gbc.weightx = 0;
	panel.add(new JLabel(NmsClientUtil.GetString(label)), gbc);
	gbc.gridx = 1;
	gbc.weightx = 1;
	panel.add(field, gbc);
    }

    private JButton button(String text)
    {
	JButton b = new JButton(NmsClientUtil.GetString(text));
	b.addActionListener(this);
	return b;
    }

    public void setImage(ImageIcon image)
    {
	imageLabel.setIcon(image);
	pack();
    }

    public void setDialogTitle(String title)
    {
	setTitle(title);
    }

    public void setDialogMessage(String message)
    {
	messageArea.setText(message);
	pack();
    }

    public void setVisible(boolean visible)
    {
	if (visible)
	{
	    NmsClientUtil.centerWindow(this);
	}
	super.setVisible(visible);
    }

    public void actionPerformed(ActionEvent e)
    {
	Properties props = new Properties();
	String age = ageField.getText().trim();
	if (age.length() > 0)
	{
	    props.put("age", age);
	}
	if (e.getSource() == configureButton)
	{
	    String password = new String(passwordField.getPassword());
	    if (password.length() == 0 || !password.equals(new String(confirmField.getPassword())))
	    {
		NmsClientUtil.showError(NmsClientUtil.GetString("The passwords typed do not match."));
		return;
	    }
	    props.put("password", password);
	    fire("configure", props);
	}
	else if (e.getSource() == reuseButton)
	{
	    fire("reuse", props);
	}
	else if (e.getSource() == cancelButton)
	{
	    fire("cancel", null);
	}
    }

    private void fire(String choice, Properties props)
    {
	setVisible(false);
	dispose();
	listener.propertyChange(new PropertyChangeEvent(this, choice, null, props));
    }
}
