package com.adventnet.nms.util;

import com.adventnet.nms.startclient.NmsCustomPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The dialog a list screen opens to search its objects on the server: a value for each
 * column (wildcards as the server takes them), and whether an object must match all of them
 * or any. Searching shows the result in the panel as a temporary view.
 */
public class Search extends JDialog implements ActionListener
{
    private NmsCustomPanel panel;
    private SearchAttributes[] attributes;
    private JTextField[] fields;
    private JRadioButton matchAll;
    private JRadioButton matchAny;
    private JButton searchButton;
    private JButton cancelButton;

    public Search()
    {
    }

    /**
     * Builds and shows the dialog.
     * @param modal whether the dialog holds the client until it is closed
     */
    public Search(String title, boolean modal, NmsCustomPanel panel, SearchAttributes[] attributes, JApplet applet)
    {
        super(NmsClientUtil.getFrame(panel), title, modal);
        this.panel = panel;
        this.attributes = (attributes != null) ? attributes : new SearchAttributes[0];
        getContentPane().setLayout(new BorderLayout());
        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 5, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        fields = new JTextField[this.attributes.length];
        for(int i = 0; i < this.attributes.length; i++)
        {
            c.gridy = i;
            c.gridx = 0;
            c.fill = GridBagConstraints.NONE;
            c.weightx = 0;
            String label = String.valueOf(this.attributes[i].columnName);
            if(this.attributes[i].type == SearchAttributes.DATE)
            {
                label = label + " (" + CommonUtil.NmsFormatter.toPattern() + ")";
            }
            form.add(new JLabel(label), c);
            c.gridx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            fields[i] = new JTextField(20);
            form.add(fields[i], c);
        }
        getContentPane().add(form, BorderLayout.CENTER);

        JPanel south = new JPanel(new BorderLayout());
        JPanel match = new JPanel(new FlowLayout(FlowLayout.LEFT));
        matchAll = new JRadioButton(NmsClientUtil.GetString("Match all"), true);
        matchAny = new JRadioButton(NmsClientUtil.GetString("Match any"));
        ButtonGroup group = new ButtonGroup();
        group.add(matchAll);
        group.add(matchAny);
        match.add(matchAll);
        match.add(matchAny);
        south.add(match, BorderLayout.NORTH);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        searchButton = new JButton(NmsClientUtil.GetString("Search"));
        cancelButton = new JButton(NmsClientUtil.GetString("Cancel"));
        searchButton.addActionListener(this);
        cancelButton.addActionListener(this);
        buttons.add(searchButton);
        buttons.add(cancelButton);
        south.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(south, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(searchButton);
        pack();
        NmsClientUtil.centerWindow(this);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == cancelButton)
        {
            setVisible(false);
            dispose();
            return;
        }
        Properties criteria = new Properties();
        for(int i = 0; i < fields.length; i++)
        {
            String value = fields[i].getText().trim();
            if(value.length() > 0 && attributes[i].key != null) criteria.put(attributes[i].key, value);
        }
        if(criteria.size() == 0)
        {
            NmsClientUtil.err(this, NmsClientUtil.GetString("Give a value to search for"));
            return;
        }
        criteria.put("Arg", "temporary");
        criteria.put("AnyOrAll", matchAll.isSelected() ? "MatchAll" : "MatchAny");
        setVisible(false);
        dispose();
        if(panel != null) panel.setProperties(criteria);
    }
}
