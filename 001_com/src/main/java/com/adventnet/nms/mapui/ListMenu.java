package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.XMLMenu;

/**
 * A menu of the list view of the network objects. Built with a menu file name, it is filled from
 * the user's copy of the file (users/USER/listmenus/) or else the default one (listmenus/); its
 * items act on the objects selected in listPanel.
 */
public class ListMenu extends NmsMenu
{
    /** The list view the menus' items act on. */
    public static NmsListView listPanel = null;

    public ListMenu()
    {
	super();
    }

    public ListMenu(String text)
    {
	super(text);
    }

    /** The object menu of the list view, filled by the view itself. */
    public ListMenu(NmsListView panel)
    {
	super();
	listPanel = panel;
    }

    public ListMenu(String menuFile, NmsListView panel)
    {
	super();
	listPanel = panel;
	if (menuFile != null && menuFile.trim().length() > 0)
	{
	    String documentPath = NmsClientUtil.applet.getDocumentBase() + "../";
	    String userMenu = documentPath + "users/" + NmsClientUtil.getUserName() + "/listmenus/" + menuFile.trim();
	    String defaultMenu = documentPath + "listmenus/" + menuFile.trim();
	    XMLMenu.createMenu(this, userMenu, defaultMenu, null);
	}
    }

    /** The menu's name as its file gives it, shown as its text. */
    public void setMenuName(String name)
    {
	setText(name);
    }
}
