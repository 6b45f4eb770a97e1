package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.CommonFilterList;
import com.adventnet.nms.eventdb.FilterList;

import java.io.IOException;

import javax.swing.JList;

/**
 * The administration of the Event filters of the server (CommonFilterConfig): the filters are
 * asked of and applied to the server through the event browser's client.
 */
public class EventFilterConfig extends CommonFilterConfig
{
    private EventBrowser panel;
    /** The filters shown. */
    public FilterList filterList = new FilterList();
    /** The list of the filters' names. */
    public JList FilterList = list;

    public EventFilterConfig(EventBrowser panel)
    {
	super("Event", "Event Filter");
	this.panel = panel;
	panel.client.getFilters();
    }

    protected CommonFilterList filters()
    {
	return filterList;
    }

    protected void saveFile(String fileName, String password, byte[] data) throws IOException
    {
	panel.client.saveFile(fileName, password, data, true);
    }

    protected void putFilters()
    {
	panel.client.putFilters(filterList);
    }
}
