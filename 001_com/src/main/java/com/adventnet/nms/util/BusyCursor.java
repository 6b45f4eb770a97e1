package com.adventnet.nms.util;

import com.adventnet.management.log.SystemUtil;

/**
 * A spinning cursor on the console while the server starts; it stops when proceed is set to
 * false.
 */
public class BusyCursor extends Thread
{
    /** Set to false to stop the cursor. */
    public static volatile boolean proceed = true;

    private static final char[] FRAMES = {'|', '/', '-', '\\'};

    public BusyCursor()
    {
        super("BusyCursor"); //No I18N
        setDaemon(true);
    }

    public void run()
    {
        int i = 0;
        while(proceed)
        {
            SystemUtil.cout.print("\r" + FRAMES[i++ % FRAMES.length]);
            SystemUtil.cout.flush();
            try
            {
                Thread.sleep(250);
            }
            catch(InterruptedException ie)
            {
                break;
            }
        }
        SystemUtil.cout.print("\r ");
        SystemUtil.cout.flush();
    }
}
