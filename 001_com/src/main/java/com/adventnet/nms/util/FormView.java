package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

/**
 * The dialog that shows a PropForm: its help text, its fields laid out in rows (in tabs when
 * the form has them), and the buttons of the form and of the dialog (the form's OK label,
 * Cancel, Help). A button hands its label to the form's PropComponent; the OK button closes
 * the dialog when the component answers true. Closing the dialog tells the component
 * "&lt;Close&gt;".
 */
public class FormView extends JDialog implements ActionListener
{
    /** The form shown. */
    public PropForm form = null;

    private JButton okButton = null;
    private JButton cancelButton = null;
    private JButton helpButton = null;

    public FormView()
    {
    }

    public FormView(PropForm form)
    {
        this(form, (Frame) null);
    }

    public FormView(PropForm form, Frame owner)
    {
        super(owner);
        init(form);
    }

    /** A form opened from another form. */
    public FormView(PropForm form, Dialog owner)
    {
        super(owner);
        init(form);
    }

    private void init(PropForm form)
    {
        this.form = form;
        if(form == null) return;
        setTitle(form.title);
        getContentPane().setLayout(new BorderLayout());
        if(form.helptext != null)
        {
            JLabel help = new JLabel(form.helptext);
            help.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));
            getContentPane().add(help, BorderLayout.NORTH);
        }
        if(form.tabs != null)
        {
            JTabbedPane pane = new JTabbedPane();
            for(int i = 0; i < form.tabs.size(); i++)
            {
                Vector tab = (Vector) form.tabs.elementAt(i);
                if(tab.size() == 0) continue;
                GUIElement[] elements = new GUIElement[tab.size() - 1];
                for(int j = 1; j < tab.size(); j++)
                {
                    elements[j - 1] = (GUIElement) tab.elementAt(j);
                }
                pane.addTab(String.valueOf(tab.elementAt(0)), new JScrollPane(makePanel(elements)));
            }
            getContentPane().add(pane, BorderLayout.CENTER);
        }
        else if(form.elements != null)
        {
            getContentPane().add(new JScrollPane(makePanel(form.elements)), BorderLayout.CENTER);
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton((form.okLabel != null) ? form.okLabel : NmsClientUtil.GetString("OK"));
        okButton.addActionListener(this);
        buttons.add(okButton);
        cancelButton = new JButton(NmsClientUtil.GetString("Cancel"));
        cancelButton.addActionListener(this);
        buttons.add(cancelButton);
        if(form.helpURL != null)
        {
            helpButton = new JButton(NmsClientUtil.GetString("Help"));
            helpButton.addActionListener(this);
            buttons.add(helpButton);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                close();
            }
        });
        if(form.dim != null) setSize(form.dim);
        else pack();
    }

    private JPanel makePanel(GUIElement[] elements)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 5, 3, 5);
        c.anchor = GridBagConstraints.WEST;
        int row = 0;
        int column = 0;
        for(int i = 0; i < elements.length; i++)
        {
            GUIElement e = elements[i];
            if(e == null) continue;
            JComponent comp = makeComponent(e);
            boolean isLabel = "label".equals(e.type);
            // a label starts a new label/field pair; pairs go one to a row unless the fields
            // of the row are laid out explicitly with newLine
            if(e.newLine || e.wide || (isLabel && column > 0 && !hasExplicitRows(elements)))
            {
                if(column > 0) row++;
                column = 0;
            }
            c.gridx = column;
            c.gridy = row;
            c.gridwidth = e.wide ? GridBagConstraints.REMAINDER : 1;
            c.fill = (comp instanceof JLabel || comp instanceof JButton || comp instanceof JCheckBox) ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
            c.weightx = (c.fill == GridBagConstraints.HORIZONTAL) ? 1.0 : 0.0;
            panel.add(comp, c);
            column++;
            if(e.wide)
            {
                row++;
                column = 0;
            }
        }
        return panel;
    }

    private static boolean hasExplicitRows(GUIElement[] elements)
    {
        for(int i = 0; i < elements.length; i++)
        {
            if(elements[i] != null && elements[i].newLine) return true;
        }
        return false;
    }

    private JComponent makeComponent(GUIElement e)
    {
        JComponent comp = null;
        String type = (e.type == null) ? "textfield" : e.type;
        if(type.equals("label"))
        {
            comp = new JLabel(e.value);
        }
        else if(type.equals("button"))
        {
            JButton b = new JButton(e.value);
            b.addActionListener(this);
            comp = b;
        }
        else if(type.equals("checkbox"))
        {
            JCheckBox box = new JCheckBox();
            box.setSelected("true".equalsIgnoreCase(e.value));
            box.setEnabled(e.isEditable());
            comp = box;
        }
        else if(type.equals("choice"))
        {
            JComboBox box = new JComboBox();
            if(e.values != null)
            {
                for(int i = 0; i < e.values.length; i++) box.addItem(e.values[i]);
            }
            if(e.value != null && e.value.length() > 0)
            {
                if(e.values == null || java.util.Arrays.asList(e.values).indexOf(e.value) == -1) box.addItem(e.value);
                box.setSelectedItem(e.value);
            }
            box.setEnabled(e.isEditable());
            comp = box;
        }
        else if(type.equals("treecombo"))
        {
            comp = makeTreeCombo(e);
        }
        else if(type.equals("textarea"))
        {
            JTextArea area = new JTextArea(e.value, 4, 30);
            area.setLineWrap(true);
            area.setWrapStyleWord(true);
            area.setEditable(e.isEditable());
            form.putComponent(e, area);
            return new JScrollPane(area);
        }
        else
        {
            // textfield, time, age
            JTextField field = e.password ? new JPasswordField(e.value, 20) : new JTextField(e.value, 20);
            field.setEditable(e.isEditable());
            comp = field;
        }
        form.putComponent(e, comp);
        return comp;
    }

    /**
     * The IDs of the nodes of the client's tree, to pick the parent of a view from; the node of the form
     * (add) or its parent (modify) is selected.
     */
    private JComponent makeTreeCombo(GUIElement e)
    {
        JComboBox box = new JComboBox();
        JTree tree = NmsUiAPI.getNmsTree();
        Object selected = null;
        if(tree != null && tree.getModel() != null)
        {
            TreeModel model = tree.getModel();
            Vector nodes = new Vector();
            collect(model, model.getRoot(), nodes);
            for(int i = 0; i < nodes.size(); i++)
            {
                Object node = nodes.elementAt(i);
                String id = idOf(node);
                if(id == null) continue;
                box.addItem(id);
                if(id.equals(e.nodeId))
                {
                    selected = id;
                    if("modify".equalsIgnoreCase(e.mode))
                    {
                        Object parent = parentOf(model, model.getRoot(), node);
                        if(parent != null) selected = idOf(parent);
                    }
                }
            }
        }
        if(selected != null) box.setSelectedItem(selected);
        box.setEnabled(e.isEditable());
        return box;
    }

    /** The ID of a node of the client tree (an XMLNode). */
    private static String idOf(Object node)
    {
        if(node instanceof XMLNode) return ((XMLNode) node).getAttribute("ID");
        return (node == null) ? null : node.toString();
    }

    private static void collect(TreeModel model, Object node, Vector nodes)
    {
        if(node == null) return;
        nodes.addElement(node);
        for(int i = 0; i < model.getChildCount(node); i++)
        {
            collect(model, model.getChild(node, i), nodes);
        }
    }

    private static Object parentOf(TreeModel model, Object parent, Object node)
    {
        for(int i = 0; i < model.getChildCount(parent); i++)
        {
            Object child = model.getChild(parent, i);
            if(child == node) return parent;
            Object found = parentOf(model, child, node);
            if(found != null) return found;
        }
        return null;
    }

    public void actionPerformed(ActionEvent ae)
    {
        Object source = ae.getSource();
        if(source == cancelButton)
        {
            close();
            return;
        }
        if(source == helpButton)
        {
            NmsClientUtil.showHelp(form.helpURL);
            return;
        }
        if(form.cobj == null) return;
        JButton button = (JButton) source;
        boolean done = form.cobj.PropAction(new Event(button, Event.ACTION_EVENT, getName()), button.getText());
        if(done && source == okButton && isDisplayable())
        {
            setVisible(false);
            dispose();
        }
    }

    private void close()
    {
        if(form != null && form.cobj != null)
        {
            form.cobj.PropAction(new Event(this, Event.WINDOW_DESTROY, getName()), "<Close>");
        }
        setVisible(false);
        dispose();
    }
}
