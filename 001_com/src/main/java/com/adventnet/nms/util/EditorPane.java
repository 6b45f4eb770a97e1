package com.adventnet.nms.util;

import java.io.File;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A window that shows an HTML page (the help of the stand alone tools); its links open in it.
 */
public class EditorPane extends JFrame implements HyperlinkListener
{
    private JEditorPane pane = new JEditorPane();

    public EditorPane()
    {
        super(NmsClientUtil.GetString("Help"));
        pane.setEditable(false);
        pane.addHyperlinkListener(this);
        getContentPane().add(new JScrollPane(pane));
    }

    /** @param location a URL, or the path of a file */
    public EditorPane(String location)
    {
        this();
        try
        {
            URL url = (location.indexOf(":/") > 1) ? new URL(location) : new File(location).toURI().toURL();
            pane.setPage(url);
        }
        catch(Exception e)
        {
            pane.setText(NmsClientUtil.GetString("Cannot show ") + location + " : " + e);
        }
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
        try
        {
            pane.setPage(e.getURL());
        }
        catch(Exception ex)
        {
            NmsClientUtil.err(NmsClientUtil.GetString("Cannot show ") + e.getURL() + " : " + ex);
        }
    }
}
