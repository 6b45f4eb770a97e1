package com.adventnet.nms.mapui;

import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JToolBar;

/**
 * The toolbar of a map: a button per action (of the given size), the zoom slider and a status
 * label at the end.
 */
public class MapToolBar extends JToolBar
{
    private JLabel statusLabel = null;
    private JButton selectModeButton = null;

    public MapToolBar(Vector actions, int width, int height)
    {
	super();
	setFloatable(false);
	for (int i = 0; actions != null && i < actions.size(); i++)
	{
	    Object a = actions.elementAt(i);
	    if (a instanceof Action)
	    {
		addAction((Action) a, width, height);
	    }
	}
    }

    /** Adds a button for the action; the Select Mode button is remembered. */
    public void addAction(Action action, int width, int height)
    {
	JButton b = new JButton(action);
	Object disabled = action.getValue("DisabledIcon");
	if (disabled instanceof Icon)
	{
	    b.setDisabledIcon((Icon) disabled);
	}
	if (action.getValue(Action.SMALL_ICON) != null)
	{
	    b.setText(null);
	}
	Dimension d = new Dimension(width, height > 3 ? height : width);
	b.setPreferredSize(d);
	b.setMaximumSize(d);
	b.setActionCommand((String) action.getValue(Action.ACTION_COMMAND_KEY));
	if ("Select Mode".equals(b.getActionCommand()))
	{
	    selectModeButton = b;
	}
	add(b);
    }

    public JButton getSelectModeButton()
    {
	return selectModeButton;
    }

    public void addZoomSlider(JSlider slider)
    {
	if (slider != null)
	{
	    addSeparator();
	    add(slider);
	}
    }

    public void addStatusLabel(JLabel label)
    {
	statusLabel = label;
	addSeparator();
	add(label);
    }

    public void setStatus(String status)
    {
	if (statusLabel != null)
	{
	    statusLabel.setText(status);
	}
    }

    public void removeAll()
    {
	super.removeAll();
	selectModeButton = null;
	statusLabel = null;
    }
}
