package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A dialog that edits a table of user properties: the first column is the key (a property
 * name), the others its values (a match criteria, a display name, ...). It is modal: the
 * constructor returns when the user closed it, and getProperties gives the table then.
 * The table comes as a Hashtable of key to String[] (the values of the other columns); a
 * Properties of key to String (two columns) comes back in the same form.
 */
public class UserPropertyDialog extends JDialog implements ActionListener
{
    private int columns;
    private boolean asProperties;
    private Hashtable original;
    private Hashtable result;
    private DefaultTableModel model;
    private JTable table;
    private JButton okButton;
    private JButton cancelButton;
    private JButton addButton;

    public UserPropertyDialog()
    {
    }

    public UserPropertyDialog(Frame parent, int columns, String[] headings, String title, String helpText, Hashtable data, boolean editable, int rows, boolean modal)
    {
        super(parent, title, modal);
        init(columns, headings, helpText, data, editable, rows);
    }

    /** A dialog opened from another dialog (owner), over the client frame parent. */
    public UserPropertyDialog(Frame parent, Dialog owner, int columns, String[] headings, String title, String helpText, Hashtable data, boolean editable, int rows, boolean modal)
    {
        super((owner != null) ? (java.awt.Window) owner : (java.awt.Window) parent, title, modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
        init(columns, headings, helpText, data, editable, rows);
    }

    private void init(int columns, String[] headings, String helpText, Hashtable data, boolean editable, int rows)
    {
        this.columns = Math.max(1, columns);
        this.original = data;
        this.result = data;
        this.asProperties = (data instanceof Properties);
        String[] names = new String[this.columns];
        for(int i = 0; i < this.columns; i++)
        {
            names[i] = (headings != null && i < headings.length) ? NmsClientUtil.GetString(headings[i]) : "";
        }
        final boolean canEdit = editable;
        model = new DefaultTableModel(names, 0)
        {
            public boolean isCellEditable(int row, int column)
            {
                return canEdit;
            }
        };
        if(data != null)
        {
            for(Enumeration e = data.keys(); e.hasMoreElements();)
            {
                Object key = e.nextElement();
                Object value = data.get(key);
                Object[] row = new Object[this.columns];
                row[0] = key;
                if(value instanceof String[])
                {
                    String[] values = (String[]) value;
                    for(int i = 1; i < this.columns && i - 1 < values.length; i++) row[i] = values[i - 1];
                }
                else if(this.columns > 1)
                {
                    row[1] = (value == null) ? null : value.toString();
                }
                model.addRow(row);
            }
        }
        while(model.getRowCount() < rows) model.addRow(new Object[this.columns]);
        table = new JTable(model);
        getContentPane().setLayout(new BorderLayout());
        if(helpText != null) getContentPane().add(new JLabel(NmsClientUtil.GetString(helpText)), BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if(editable)
        {
            addButton = new JButton(NmsClientUtil.GetString("Add Row"));
            addButton.addActionListener(this);
            buttons.add(addButton);
            okButton = new JButton(NmsClientUtil.GetString("OK"));
            okButton.addActionListener(this);
            buttons.add(okButton);
        }
        cancelButton = new JButton(NmsClientUtil.GetString(editable ? "Cancel" : "Close"));
        cancelButton.addActionListener(this);
        buttons.add(cancelButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(450, 120 + 18 * Math.min(Math.max(rows, 4), 20));
        NmsClientUtil.centerWindow(this);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == addButton)
        {
            model.addRow(new Object[columns]);
            return;
        }
        if(e.getSource() == okButton)
        {
            if(table.isEditing()) table.getCellEditor().stopCellEditing();
            result = collect();
        }
        else
        {
            result = original;
        }
        setVisible(false);
        dispose();
    }

    private Hashtable collect()
    {
        Hashtable table = asProperties ? new Properties() : new Hashtable();
        for(int r = 0; r < model.getRowCount(); r++)
        {
            Object key = model.getValueAt(r, 0);
            if(key == null || key.toString().trim().length() == 0) continue;
            if(asProperties)
            {
                Object value = (columns > 1) ? model.getValueAt(r, 1) : null;
                table.put(key.toString().trim(), (value == null) ? "" : value.toString());
            }
            else
            {
                String[] values = new String[columns - 1];
                for(int c = 1; c < columns; c++)
                {
                    Object value = model.getValueAt(r, c);
                    values[c - 1] = (value == null) ? null : value.toString();
                }
                table.put(key.toString().trim(), values);
            }
        }
        return table;
    }

    /** The table as the user left it (the table given, when the dialog was cancelled). */
    public Hashtable getProperties()
    {
        return result;
    }
}
