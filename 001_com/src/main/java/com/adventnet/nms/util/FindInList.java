package com.adventnet.nms.util;

import com.adventnet.nms.startclient.NmsCustomPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Find dialog of a list screen: finds the next row (after the one found last) whose value
 * in a column (or any column) holds the text, and selects it in the panel. The texts searched
 * are kept in the panel's list of search elements.
 */
public class FindInList extends JDialog implements ActionListener
{
    private NmsCustomPanel panel;
    private Vector rows;
    private Vector columnFields;
    private Method getter = null;
    private Vector searchElements;
    private JComboBox textBox;
    private JComboBox columnBox;
    private JCheckBox matchCase;
    private JButton findButton;
    private JButton closeButton;
    private int lastFound = -1;

    public FindInList()
    {
    }

    /**
     * @param rows the panel's row objects
     * @param columnFields the keys of the columns
     * @param rowClass the class of the row objects
     * @param getterName the method of the row class that gives the value of a key
     * @param searchElements the texts searched before (added to)
     */
    public FindInList(NmsCustomPanel panel, Vector rows, Vector columnFields, String rowClass, String getterName, Vector searchElements)
    {
        super(NmsClientUtil.getFrame(panel), NmsClientUtil.GetString("Find"), false);
        this.panel = panel;
        this.rows = (rows != null) ? rows : new Vector();
        this.columnFields = (columnFields != null) ? columnFields : new Vector();
        this.searchElements = (searchElements != null) ? searchElements : new Vector();
        try
        {
            getter = Class.forName(rowClass).getMethod(getterName, new Class[] {String.class});
        }
        catch(Exception e)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("Cannot read the rows through ") + rowClass + "." + getterName + " : " + e);
        }
        textBox = new JComboBox(this.searchElements);
        textBox.setEditable(true);
        columnBox = new JComboBox();
        columnBox.addItem(NmsClientUtil.GetString("All columns"));
        for(int i = 0; i < this.columnFields.size(); i++)
        {
            columnBox.addItem(String.valueOf(this.columnFields.elementAt(i)));
        }
        matchCase = new JCheckBox(NmsClientUtil.GetString("Match case"));
        JPanel form = new JPanel(new GridLayout(3, 2, 5, 5));
        form.add(new JLabel(NmsClientUtil.GetString("Find what")));
        form.add(textBox);
        form.add(new JLabel(NmsClientUtil.GetString("In column")));
        form.add(columnBox);
        form.add(matchCase);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(form, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        findButton = new JButton(NmsClientUtil.GetString("Find Next"));
        closeButton = new JButton(NmsClientUtil.GetString("Close"));
        findButton.addActionListener(this);
        closeButton.addActionListener(this);
        buttons.add(findButton);
        buttons.add(closeButton);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(findButton);
        pack();
        NmsClientUtil.centerWindow(this);
    }

    public void setRequestFocusForTextField()
    {
        textBox.getEditor().getEditorComponent().requestFocus();
    }

    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == closeButton)
        {
            setVisible(false);
            return;
        }
        Object item = textBox.getEditor().getItem();
        String text = (item == null) ? "" : item.toString();
        if(text.length() == 0) return;
        if(!searchElements.contains(text))
        {
            searchElements.insertElementAt(text, 0);
            textBox.insertItemAt(text, 0);
        }
        int row = findNext(text, columnBox.getSelectedIndex() - 1, matchCase.isSelected());
        if(row == -1)
        {
            NmsClientUtil.err(this, NmsClientUtil.GetString("Text not found: ") + text);
            return;
        }
        lastFound = row;
        if(panel != null) panel.selectRowsOfTable(new int[] {row});
    }

    /** The next row after the last found (going round) holding the text, or -1. */
    private int findNext(String text, int column, boolean caseSensitive)
    {
        int n = rows.size();
        String wanted = caseSensitive ? text : text.toLowerCase();
        for(int k = 1; k <= n; k++)
        {
            int i = (lastFound + k) % n;
            Object row = rows.elementAt(i);
            for(int c = 0; c < columnFields.size(); c++)
            {
                if(column >= 0 && c != column) continue;
                String value = valueOf(row, String.valueOf(columnFields.elementAt(c)));
                if(value == null) continue;
                if(!caseSensitive) value = value.toLowerCase();
                if(value.indexOf(wanted) != -1) return i;
            }
        }
        return -1;
    }

    private String valueOf(Object row, String key)
    {
        if(row == null || getter == null || !getter.getDeclaringClass().isInstance(row)) return null;
        try
        {
            Object v = getter.invoke(row, new Object[] {key});
            return (v == null) ? null : v.toString();
        }
        catch(Exception e)
        {
            return null;
        }
    }
}
