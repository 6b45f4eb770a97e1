package com.adventnet.nms.util;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A button of the client tool bar. It carries an action (type and value, as a menu item
 * does) and a second image that the tool bar shows while the mouse is over it.
 */
public class ToolBarButton extends JButton
{
    private String actionType = null;
    private String actionValue = null;
    private Icon normalImage = null;
    private Icon mouseOverImage = null;

    public ToolBarButton()
    {
    }

    /** A button that shows its name, without images. */
    public ToolBarButton(String name, String actionType, String actionValue)
    {
        super(name);
        this.actionType = actionType;
        this.actionValue = actionValue;
    }

    public ToolBarButton(ImageIcon normal, ImageIcon mouseOver, String actionType, String actionValue)
    {
        super(normal);
        normalImage = normal;
        mouseOverImage = (mouseOver != null) ? mouseOver : normal;
        this.actionType = actionType;
        this.actionValue = actionValue;
    }

    public String getActionType()
    {
        return actionType;
    }

    public String getActionValue()
    {
        return actionValue;
    }

    /** The image shown normally; null for a text button. */
    public Icon getNormalImage()
    {
        return normalImage;
    }

    /** The image shown while the mouse is over the button; null for a text button. */
    public Icon getMouseOverImage()
    {
        return mouseOverImage;
    }
}
