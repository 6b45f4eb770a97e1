package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * The base of the panels the main window shows: it keeps the properties of the tree node being
 * shown, builds the node's tree popup menu (TREE-POPUP-MENU: menu files, loaded once into
 * tree_popup_menus) and passes the panel's requests to the main window as NmsPanelEvents.
 */
public abstract class AbstractBaseNmsPanel extends JPanel implements NmsPanel, ActionListener
{
    /** The menus of each tree popup menu file already loaded, by file name. */
    protected Hashtable tree_popup_menus = new Hashtable();

    private Properties currentNodeProperties = new Properties();
    private Vector panelListeners = new Vector();

    /**
     * Told of the requests a panel makes of the main window.
     */
    public interface NmsPanelListener extends EventListener
    {
	public void nmsPanelEventReceived(NmsPanelEvent event);
    }

    public void addNmsPanelListener(NmsPanelListener listener)
    {
	if (!panelListeners.contains(listener))
	{
	    panelListeners.addElement(listener);
	}
    }

    public void removeNmsPanelListener(NmsPanelListener listener)
    {
	panelListeners.removeElement(listener);
    }

    public void fireNmsPanelEvent(NmsPanelEvent event)
    {
	Vector listeners = (Vector) panelListeners.clone();
	for (int i = 0; i < listeners.size(); i++)
	{
	    ((NmsPanelListener) listeners.elementAt(i)).nmsPanelEventReceived(event);
	}
    }

    /**
     * The panel's options: they are the properties of the node it is first shown for.
     */
    public void init(Properties props)
    {
	if (props != null)
	{
	    currentNodeProperties = props;
	}
    }

    public void setProperties(Properties nodeProperties)
    {
	setCurrentNodeProperties(nodeProperties);
    }

    /**
     * The panel's key: the PANEL-KEY of its node, else its class name.
     */
    public String key()
    {
	String key = currentNodeProperties.getProperty("PANEL-KEY");
	return (key != null) ? key : getClass().getName();
    }

    public Properties getCurrentNodeProperties()
    {
	return currentNodeProperties;
    }

    public void setCurrentNodeProperties(Hashtable props)
    {
	if (props == null)
	{
	    currentNodeProperties = new Properties();
	}
	else if (props instanceof Properties)
	{
	    currentNodeProperties = (Properties) props;
	}
	else
	{
	    Properties p = new Properties();
	    p.putAll(props);
	    currentNodeProperties = p;
	}
    }

    /**
     * The popup menu of the current node's TREE-POPUP-MENU files, freshly copied; null when the
     * node has none.
     */
    public JMenu getTreePopupMenu()
    {
	String names = currentNodeProperties.getProperty("TREE-POPUP-MENU");
	if (names == null || names.trim().length() == 0)
	{
	    return null;
	}
	JMenu popup = new JMenu();
	StringTokenizer st = new StringTokenizer(names, ",");
	while (st.hasMoreTokens())
	{
	    String name = st.nextToken().trim();
	    Vector menus = (Vector) tree_popup_menus.get(name);
	    if (menus == null)
	    {
		menus = NmsClientUtil.getMenuVector(name, this);
		tree_popup_menus.put(name, menus);
	    }
	    Enumeration e = menus.elements();
	    while (e.hasMoreElements())
	    {
		Object m = e.nextElement();
		if (m instanceof JMenu)
		{
		    popup.add(NmsClientUtil.cloneMenu((JMenu) m));
		}
	    }
	}
	return (popup.getMenuComponentCount() == 0) ? null : popup;
    }

    /**
     * Commands the panel does not handle itself go to the main window.
     */
    public void actionPerformed(ActionEvent evt)
    {
	Event event = new Event(evt.getSource(), Event.ACTION_EVENT, evt.getActionCommand());
	fireNmsPanelEvent(new NmsPanelEvent(event));
    }
}
