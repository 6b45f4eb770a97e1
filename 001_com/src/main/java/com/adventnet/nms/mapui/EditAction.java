package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * The actions of the map toolbar (mapdata/maptoolbar.xml): a button with its images and tool tip
 * that either runs one of the map's own commands (Select Mode, Zoom Mode, Zoom Window ...) or, by
 * type and value, a map menu action on the selected symbol.
 */
public class EditAction extends AbstractAction
{
    private EditableMap map;
    private String actionType;
    private String actionValue;

    private EditAction(String enabledImage, String disabledImage, String tooltip, EditableMap map, String enabled)
    {
	super();
	this.map = map;
	ImageIcon icon = NmsClientUtil.getImageIcon(enabledImage);
	if (icon != null)
	{
	    putValue(Action.SMALL_ICON, icon);
	}
	putValue("DisabledIcon", NmsClientUtil.getImageIcon(disabledImage));
	if (tooltip != null)
	{
	    putValue(Action.SHORT_DESCRIPTION, NmsClientUtil.GetString(tooltip));
	}
	setEnabled(enabled == null || !enabled.trim().equalsIgnoreCase("false"));
    }

    /** An action running the map's own command. */
    public static Action createAction(String enabledImage, String disabledImage, String tooltip, EditableMap map,
	    String enabled, String actionCommand)
    {
	EditAction a = new EditAction(enabledImage, disabledImage, tooltip, map, enabled);
	a.putValue(Action.ACTION_COMMAND_KEY, actionCommand);
	return a;
    }

    /** An action running a map menu action (type and value) on the selected symbol. */
    public static Action createAction(String enabledImage, String disabledImage, String tooltip, EditableMap map,
	    String enabled, String actionType, String actionValue)
    {
	EditAction a = new EditAction(enabledImage, disabledImage, tooltip, map, enabled);
	a.actionType = actionType;
	a.actionValue = actionValue;
	a.putValue(Action.ACTION_COMMAND_KEY, actionType + ":" + actionValue);
	return a;
    }

    public void actionPerformed(ActionEvent e)
    {
	if (actionType != null)
	{
	    map.nmsToolbarAction(e, actionType, actionValue);
	}
	else
	{
	    map.toolbarAction(e);
	}
    }
}
