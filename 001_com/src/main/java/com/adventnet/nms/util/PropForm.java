package com.adventnet.nms.util;

import java.awt.Dimension;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * The description of a form FormView shows: its title, its elements (one list, or tabs each
 * given as a Vector of the tab title followed by its GUIElements), the labels of its buttons,
 * its help, and the PropComponent its buttons go to. Once shown, the form gives the fields'
 * components and values by name.
 */
public class PropForm
{
    String title = null;
    GUIElement[] elements = null;
    Vector tabs = null;

    /** The object the buttons of the form go to (PropComponent.PropAction). */
    public PropComponent cobj = null;
    public JApplet applet = null;
    /** The size of the form, or null for its natural size. */
    public Dimension dim = null;
    public String helpURL = null;
    /** Text shown above the fields. */
    public String helptext = null;
    /** "GRIDBAG" lays the fields out in rows (the only layout FormView makes). */
    public String layout = "GRIDBAG";
    /** Label of the button that applies the form. */
    public String okLabel = null;

    private Hashtable components = new Hashtable();
    private Hashtable types = new Hashtable();

    public PropForm()
    {
    }

    public PropForm(String title, GUIElement[] elements, PropComponent cobj)
    {
        this.title = title;
        this.elements = elements;
        this.cobj = cobj;
    }

    /**
     * @param tabs Vectors each holding the title of a tab and then its GUIElements
     */
    public PropForm(String title, Vector tabs, PropComponent cobj)
    {
        this.title = title;
        this.tabs = tabs;
        this.cobj = cobj;
    }

    void putComponent(GUIElement element, JComponent component)
    {
        if(element.name == null) return;
        components.put(element.name, component);
        types.put(element.name, element.type);
    }

    /** The component of the field of this name, or null when the form has none. */
    public JComponent getComponent(String name)
    {
        return (name == null) ? null : (JComponent) components.get(name);
    }

    /**
     * The value of the field of this name as text: the text typed, the choice selected,
     * "true" or "false" for a check box; null when the form has no such field.
     */
    public String getTextFieldVal(String name)
    {
        JComponent c = getComponent(name);
        if(c == null) return null;
        if(c instanceof JTextComponent) return ((JTextComponent) c).getText();
        if(c instanceof JComboBox)
        {
            JComboBox box = (JComboBox) c;
            Object selected = box.isEditable() ? box.getEditor().getItem() : box.getSelectedItem();
            return (selected == null) ? "" : selected.toString();
        }
        if(c instanceof AbstractButton)
        {
            if("button".equals(types.get(name))) return ((AbstractButton) c).getText();
            return String.valueOf(((AbstractButton) c).isSelected());
        }
        return null;
    }
}
