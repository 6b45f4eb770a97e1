package com.adventnet.nms.util;

import java.applet.AppletContext;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JMenuItem;

/**
 * A menu item of the client menus read by XMLMenu. It keeps the action it stands for
 * (action_type and action_value, e.g. "opennw" and a URL) and what it does when more than one
 * object is selected ("HIDE", "DISABLE" or "ENABLE").
 */
public class NmsMenuItem extends JMenuItem
{
    public String action_type = null;

    public String action_value = null;

    private String stateOnMultipleSelection = null;

    public NmsMenuItem()
    {
    }

    public NmsMenuItem(String text)
    {
        super(text);
    }

    public String getStateOnMultipleSelection()
    {
        return stateOnMultipleSelection;
    }

    public void setStateOnMultipleSelection(String state)
    {
        stateOnMultipleSelection = state;
    }

    /** Shows the URL (relative to the applet's document) in the applet's own window. */
    public void showURL(JApplet applet, String url)
    {
        showDocument(applet, url, null);
    }

    /** Shows the URL (relative to the applet's document) in a new browser window. */
    public void showURLInNW(JApplet applet, String url)
    {
        showDocument(applet, url, "_blank"); //No I18N
    }

    static void showDocument(JApplet applet, String url, String target)
    {
        if(url == null) return;
        try
        {
            URL base = (applet != null) ? applet.getDocumentBase() : null;
            URL u = (base != null) ? new URL(base, url) : new URL(url);
            AppletContext context = (applet != null) ? applet.getAppletContext() : null;
            if(context == null)
            {
                NmsClientUtil.err(NmsClientUtil.GetString("Cannot show the URL ") + u);
                return;
            }
            if(target == null) context.showDocument(u);
            else context.showDocument(u, target);
        }
        catch(Exception e)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("Cannot show the URL ") + url + " : " + e);
        }
    }
}
