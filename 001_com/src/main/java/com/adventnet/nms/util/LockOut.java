package com.adventnet.nms.util;

import java.awt.Window;
import java.util.Vector;

/**
 * Hides the windows of the client while it is locked, and shows them again.
 */
public class LockOut
{
    /** The windows of the client that are shown now. */
    public static Vector getVisibleFramesAndWindows()
    {
        Vector visible = new Vector();
        Window[] windows = Window.getWindows();
        for(int i = 0; i < windows.length; i++)
        {
            if(windows[i].isShowing()) visible.addElement(windows[i]);
        }
        return visible;
    }

    public static void hideUI(Vector windows)
    {
        if(windows == null) return;
        for(int i = 0; i < windows.size(); i++)
        {
            ((Window) windows.elementAt(i)).setVisible(false);
        }
    }

    public static void showUI(Vector windows)
    {
        if(windows == null) return;
        for(int i = 0; i < windows.size(); i++)
        {
            ((Window) windows.elementAt(i)).setVisible(true);
        }
    }
}
