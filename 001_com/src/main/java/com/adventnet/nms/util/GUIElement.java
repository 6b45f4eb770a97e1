package com.adventnet.nms.util;

/**
 * One element of a PropForm: a label or button (type and text), or an input field with a
 * name, a type ("textfield", "textarea", "choice", "checkbox", "time", "age", "treecombo")
 * and a value. newLine starts a new row of the form with the element.
 */
public class GUIElement
{
    String name = null;
    String type = null;
    String value = "";
    boolean newLine = false;
    /** "false" for a field that is only shown; anything else may be edited. */
    String editable = "edit";
    boolean password = false;
    /** Whether the field takes the whole width of its row. */
    boolean wide = false;
    /** For a tree combo: "add" or "modify", and the node the form is for. */
    String mode = null;
    String nodeId = null;
    String tag = null;

    /** The choices of a "choice" element. */
    public String[] values = null;

    public GUIElement()
    {
    }

    /** A label or a button ("label" or "button" and its text). */
    public GUIElement(String type, String text)
    {
        this(type, text, false);
    }

    public GUIElement(String type, String text, boolean newLine)
    {
        this.type = type;
        this.name = text;
        this.value = text;
        this.newLine = newLine;
    }

    public GUIElement(String name, String type, String value, boolean newLine)
    {
        this.name = name;
        this.type = type;
        this.value = (value == null) ? "" : value;
        this.newLine = newLine;
    }

    public GUIElement(String name, String type, String value, boolean newLine, String editable)
    {
        this(name, type, value, newLine);
        this.editable = editable;
    }

    public GUIElement(String name, String type, String value, boolean newLine, boolean password)
    {
        this(name, type, value, newLine);
        this.password = password;
    }

    public GUIElement(String name, boolean wide, String type, String value, boolean newLine, String editable)
    {
        this(name, type, value, newLine, editable);
        this.wide = wide;
    }

    /** A tree combo: the parent node of a view, for "add" or "modify" of nodeId. */
    public GUIElement(String name, String type, boolean newLine, String editable, String mode, String nodeId)
    {
        this(name, type, "", newLine, editable);
        this.mode = mode;
        this.nodeId = nodeId;
    }

    /** A choice with its values; tag names what it is for. */
    public GUIElement(String name, String type, String value, boolean newLine, String[] values, String tag)
    {
        this(name, type, value, newLine);
        this.values = values;
        this.tag = tag;
    }

    boolean isEditable()
    {
        return !"false".equalsIgnoreCase(editable);
    }
}
