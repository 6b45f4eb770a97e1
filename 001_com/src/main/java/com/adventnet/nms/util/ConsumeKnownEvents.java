package com.adventnet.nms.util;

import com.adventnet.nms.startclient.NmsFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the actions a menu item or tool bar button carries when no panel of its own handles
 * them: showing a URL, opening a frame class or a panel of the client.
 */
public class ConsumeKnownEvents implements ActionListener
{
    private static ConsumeKnownEvents instance = null;

    private ConsumeKnownEvents()
    {
    }

    public static synchronized ConsumeKnownEvents getInstance()
    {
        if(instance == null) instance = new ConsumeKnownEvents();
        return instance;
    }

    public void actionPerformed(ActionEvent ae)
    {
        Object source = ae.getSource();
        String type = null;
        String value = null;
        if(source instanceof NmsMenuItem)
        {
            type = ((NmsMenuItem) source).action_type;
            value = ((NmsMenuItem) source).action_value;
        }
        else if(source instanceof ToolBarButton)
        {
            type = ((ToolBarButton) source).getActionType();
            value = ((ToolBarButton) source).getActionValue();
        }
        if(type == null || value == null) return;
        type = type.trim();
        value = value.trim();
        if(type.equals("open"))
        {
            NmsMenuItem.showDocument(NmsClientUtil.applet, value, null);
        }
        else if(type.equals("opennw") || type.equals("rightside") || type.equals("openurl"))
        {
            NmsMenuItem.showDocument(NmsClientUtil.applet, value, "_blank"); //No I18N
        }
        else if(type.equals("openframe"))
        {
            openFrame(value);
        }
        else if(type.equals("openpanel"))
        {
            int index = value.indexOf("?");
            String panelName = (index != -1) ? value.substring(0, index) : value;
            if(NmsClientUtil.getMainPanel() != null)
            {
                NmsClientUtil.getMainPanel().InitializePanel(panelName);
            }
        }
        else
        {
            NmsClientUtil.err(NmsClientUtil.GetString("Unknown action type ") + type);
        }
    }

    private void openFrame(String value)
    {
        int index = value.indexOf("?");
        String className = (index != -1) ? value.substring(0, index) : value;
        try
        {
            Object o = Class.forName(className).newInstance();
            if(o instanceof NmsFrame)
            {
                ((NmsFrame) o).init(NmsClientUtil.applet);
                ((NmsFrame) o).setVisible(true);
            }
            else if(o instanceof java.awt.Window)
            {
                ((java.awt.Window) o).setVisible(true);
            }
        }
        catch(Exception e)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("Cannot open the frame ") + className + " : " + e);
        }
    }
}
