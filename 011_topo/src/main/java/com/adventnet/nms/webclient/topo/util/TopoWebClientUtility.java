package com.adventnet.nms.webclient.topo.util;

import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.utils.NmsMenuFileParser;
import com.adventnet.nms.webclient.map.util.CommonWebClientUtility;
import com.adventnet.nms.webclient.topo.list.TopoCustomViewFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The icons and menus of the managed objects in the web client's topology
 * lists, by object type (Node, Network, Interface...), read once from
 * webclient/topo/conf/TopoWebClientConfig.xml:
 * <pre>
 * &lt;TopoWebClientConfig&gt;
 *   &lt;Type name="Node" icon="..." menu="objectmenu"&gt;
 *     &lt;Status name="Critical" icon="..."/&gt;
 *   &lt;/Type&gt;
 * &lt;/TopoWebClientConfig&gt;
 * </pre>
 * A Status element gives the type's icon for that status, else the type's icon
 * is used. Objects of a type with no menu get the object menu.
 */
public class TopoWebClientUtility extends CommonWebClientUtility
{
    private static final String DEFAULT_MENU = "objectmenu";

    private static TopoWebClientUtility utility = null;

    private TopoWebClientUtility()
    {
        super("topo", "TopoWebClientConfig.xml", "topology");
    }

    public static synchronized TopoWebClientUtility getInstance()
    {
        if (utility == null)
        {
            utility = new TopoWebClientUtility();
        }
        return utility;
    }

    public TopoCustomViewFetcher getCVFetcher() throws ModuleNotInitializedException
    {
        return new TopoCustomViewFetcher();
    }

    /**
     * The icon of an object of the type in the given status (a status name); null
     * when the type has none.
     */
    public String getIconForListView(String status, String type)
    {
        return getIcon(status, type);
    }

    /**
     * The menus of each row of the view (a Properties with the object's "type"),
     * in the order of the rows: for each, the root elements of its menu files that
     * the user may see. The parsed menus are kept in the session.
     */
    public Vector createMenuModels(String userName, Vector viewData, HttpServletRequest request)
    {
        Vector menuModels = new Vector();
        if (viewData == null)
        {
            return menuModels;
        }
        HttpSession session = request.getSession();
        HashMap menuMap = (HashMap)session.getAttribute("topoMenuModels");
        if (menuMap == null)
        {
            menuMap = new HashMap();
            session.setAttribute("topoMenuModels", menuMap);
        }
        NmsMenuFileParser parser = new NmsMenuFileParser();
        for (int i = 0; i < viewData.size(); i++)
        {
            Properties row = (Properties)viewData.elementAt(i);
            String type = row.getProperty("type");
            String menuNames = (type == null) ? null : (String)menus.get(type);
            if (menuNames == null)
            {
                menuNames = DEFAULT_MENU;
            }
            ArrayList rowMenus = new ArrayList();
            StringTokenizer names = new StringTokenizer(menuNames, ",");
            while (names.hasMoreTokens())
            {
                String menuFile = names.nextToken().trim();
                Element root = (Element)menuMap.get(menuFile);
                if (root == null && !menuMap.containsKey(menuFile))
                {
                    try
                    {
                        root = parser.getRootElement(userName, menuFile, "topo", "HIDE", "HTML-UI");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    menuMap.put(menuFile, root);
                }
                if (root != null && hasElementChild(root))
                {
                    rowMenus.add(root);
                }
            }
            menuModels.addElement(rowMenus);
        }
        return menuModels;
    }

    private static boolean hasElementChild(Element element)
    {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                return true;
            }
        }
        return false;
    }
}
