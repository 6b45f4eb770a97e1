package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.FilterList;
import com.adventnet.nms.eventdb.CommonFilterList;
import com.adventnet.nms.eventui.CommonFilterConfig;

import java.io.IOException;

import javax.swing.JList;

/**
 * The administration of the Alarm filters of the server (CommonFilterConfig): the filters are
 * asked of and applied to the server through the alarm applet's client.
 */
public class AlertFilterAdmin extends CommonFilterConfig
{
    private AlertApplet panel;
    /** The filters shown. */
    public FilterList alertFilterList = new FilterList();
    /** The list of the filters' names. */
    public JList filterList = list;

    public AlertFilterAdmin(AlertApplet panel)
    {
	super("Alarm", "Alert Filter");
	this.panel = panel;
	panel.alsclient.getFilters();
    }

    protected CommonFilterList filters()
    {
	return alertFilterList;
    }

    protected void saveFile(String fileName, String password, byte[] data) throws IOException
    {
	panel.alsclient.saveFile(fileName, password, data, true);
    }

    protected void putFilters()
    {
	panel.alsclient.putFilters(alertFilterList);
    }
}
