package com.adventnet.nms.util;

import java.util.Vector;

import javax.swing.JMenu;

/**
 * A menu of the client menus read by XMLMenu: besides its items it knows the item run on
 * a double click, whether it is shown at all, whether the selected object's menu is
 * appended to it, and what it does when more than one object is selected.
 */
public class NmsMenu extends JMenu
{
    /** The item whose action runs when an object is double clicked. */
    public NmsMenuItem doubleClickMenuItem = null;

    /** The items read for this menu, in order. */
    public Vector items = new Vector();

    private boolean showable = true;
    private boolean appendObjectMenu = false;
    private String stateOnMultipleSelection = null;

    public NmsMenu()
    {
    }

    public NmsMenu(String text)
    {
        super(text);
    }

    public boolean isItShowable()
    {
        return showable;
    }

    public void setShowable(boolean showable)
    {
        this.showable = showable;
    }

    public boolean getAppendObjectMenu()
    {
        return appendObjectMenu;
    }

    public void setAppendObjectMenu(boolean append)
    {
        appendObjectMenu = append;
    }

    public String getStateOnMultipleSelection()
    {
        return stateOnMultipleSelection;
    }

    public void setStateOnMultipleSelection(String state)
    {
        stateOnMultipleSelection = state;
    }
}
