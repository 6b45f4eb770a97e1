package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;

import javax.swing.JComboBox;

/**
 * The page length choice of a custom view panel: the lengths configured for the panel, and the
 * one the user last entered as a range, as text.
 */
public class PageLengthCombo extends JComboBox<String>
{
    private NmsCustomPanel panel;

    public PageLengthCombo(NmsCustomPanel panel)
    {
	super();
	this.panel = panel;
	setEditable(false);
	setFont(NmsClientUtil.getFont("DIALOG"));
	setToolTipText(NmsClientUtil.GetString("Page Length"));
    }

    public NmsCustomPanel getPanel()
    {
	return panel;
    }

    /** The length chosen, as text; null when none is. */
    public String getSelectedItem()
    {
	Object item = super.getSelectedItem();
	return (item == null) ? null : item.toString();
    }
}
