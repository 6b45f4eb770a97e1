package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.XMLMenu;

/**
 * A menu of a map. Built with a menu name, it is filled from the user's copy of the menu file
 * (users/USER/mapmenus/NAME.xml) or else the default one (mapdata/menus/NAME.xml); its items act
 * on the map applet.
 */
public class MapMenu extends NmsMenu
{
    private MapApplet applet = null;

    public MapMenu()
    {
	super();
    }

    public MapMenu(String menuName, MapApplet applet)
    {
	super();
	this.applet = applet;
	if (menuName != null && menuName.trim().length() > 0)
	{
	    String documentPath = NmsClientUtil.applet.getDocumentBase() + "../";
	    String fileName = menuName.trim() + ".xml";
	    String userMenu = documentPath + "users/" + NmsClientUtil.getUserName() + "/mapmenus/" + fileName;
	    String defaultMenu = documentPath + "mapdata/menus/" + fileName;
	    XMLMenu.createMenu(this, userMenu, defaultMenu, applet);
	}
    }

    public MapApplet getApplet()
    {
	return applet;
    }

    /** The menu's name as its file gives it, shown as its text. */
    public void setMenuName(String name)
    {
	setText(name);
    }
}
