package com.adventnet.nms.policyui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The customizer of a policy that names none of its own: a dialog with a field per property of
 * the policy (its name read only). OK takes the fields' values and fires the change; Cancel
 * closes the dialog leaving the properties as they were.
 */
public class DefaultPolicyCustomizer extends PropertyEditorSupport implements PolicyObjectCustomizer,
	ActionListener
{
    private NmsPolicyPanel panel;
    private Properties props = new Properties();
    private Hashtable fields = new Hashtable();
    private JDialog dialog = null;
    private JButton okButton;
    private JButton cancelButton;

    public DefaultPolicyCustomizer(NmsPolicyPanel panel)
    {
	this.panel = panel;
    }

    public void init(Properties p)
    {
	props = (p == null) ? new Properties() : (Properties) p.clone();
	Frame owner = NmsClientUtil.getFrame(panel);
	dialog = new JDialog(owner, NmsClientUtil.GetString("Policy Properties"), true);
	dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	JPanel form = new JPanel(new GridBagLayout());
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(2, 4, 2, 4);
	gbc.fill = GridBagConstraints.HORIZONTAL;
	int row = 0;
	TreeSet keys = new TreeSet();
	Enumeration e = props.propertyNames();
	while (e.hasMoreElements())
	{
	    keys.add(e.nextElement());
	}
	for (java.util.Iterator it = keys.iterator(); it.hasNext(); row++)
	{
	    String key = (String) it.next();
	    gbc.gridx = 0;
	    gbc.gridy = row;
	    gbc.weightx = 0.0;
	    form.add(new JLabel(NmsClientUtil.GetString(key)), gbc);
	    JTextField field = new JTextField(props.getProperty(key), 20);
	    field.setEditable(!key.equals("name"));
	    fields.put(key, field);
	    gbc.gridx = 1;
	    gbc.weightx = 1.0;
	    form.add(field, gbc);
	}
	okButton = new JButton(NmsClientUtil.GetString("OK"));
	cancelButton = new JButton(NmsClientUtil.GetString("Cancel"));
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	JPanel buttons = new JPanel();
	buttons.add(okButton);
	buttons.add(cancelButton);
	dialog.getContentPane().setLayout(new BorderLayout());
	dialog.getContentPane().add(new JScrollPane(form), BorderLayout.CENTER);
	dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
	dialog.pack();
    }

    public Window getCustomizer()
    {
	return dialog;
    }

    public Properties getProperties()
    {
	return props;
    }

    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == okButton)
	{
	    Enumeration keys = fields.keys();
	    while (keys.hasMoreElements())
	    {
		String key = (String) keys.nextElement();
		props.put(key, ((JTextField) fields.get(key)).getText().trim());
	    }
	    dialog.dispose();
	    firePropertyChange();
	}
	else if (e.getSource() == cancelButton)
	{
	    dialog.dispose();
	}
    }
}
