package com.adventnet.nms.util;

import com.adventnet.nms.mapui.ListIcon;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startclient.ClientConnectionException;
import com.adventnet.nms.startclient.MainPanel;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.AuthenticationException;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.crypto.CryptoGraphAPI;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

/**
 * The helpers of the Java client: its state (the applet, the user, the main panel, the
 * severities), messages, cursors, frames, menus, help, dates and the status line of the
 * main panel.
 */
public class NmsClientUtil
{
    public static NmsMainApplet applet = null;
    public static String userName = null;
    public static String AIM_ROOT = "./";
    public static String language = "en";
    public static String country = "US";
    public static boolean DEBUG = false;
    /** Whether the client runs without an applet (a stand alone tool). */
    public static boolean forStandAlone = false;
    /** Whether the client classes are used inside the server JVM. */
    public static boolean serverSide = false;
    public static String CHOICE_FOR_BROADCAST = "false";
    public static String showFirstPage = null;
    public static String panelBeingViewed = null;
    /** Gap kept between a window and the screen edge when it is placed. */
    public static int offset = 20;

    public static final Color BROADCAST_COLOR = new Color(0, 0, 160);
    public static final Color ERROR_COLOR = Color.red;
    public static Cursor wait_cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    public static Cursor normal_cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    public static Cursor hand_cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    public static SeverityInfo severityInfo = null;
    public static ListIcon listIcon = null;
    public static MapIconDataReader mapIconDataReader = null;
    public static ToolBarButton stop_button = null;
    /** The dialog shown while a request is processed, null when none is shown. */
    public static JDialog waitdialog = null;

    private static MainPanel mainPanel = null;
    private static JFrame parentFrame = null;
    private static JLabel statusLabel = null;
    private static Component[] leds = new Component[3];
    private static Dimension screenSize = null;
    private static Hashtable helpTable = null;
    private static String passwordKey = null;
    private static Hashtable userClasses = new Hashtable();

    // ---------------------------------------------------------------- state

    public static MainPanel getMainPanel()
    {
        return mainPanel;
    }

    public static void setMainPanel(MainPanel panel)
    {
        mainPanel = panel;
    }

    public static String getUserName()
    {
        return userName;
    }

    public static Object getAIM_ROOT()
    {
        return AIM_ROOT;
    }

    public static void setAIM_ROOT(String root)
    {
        AIM_ROOT = root;
    }

    public static void setDEBUG(boolean debug)
    {
        DEBUG = debug;
    }

    public static void setScreenSize(Dimension size)
    {
        screenSize = size;
    }

    /** "Application" for the applet client, "StandAlone" for tools run on their own. */
    public static String getClientType()
    {
        if(forStandAlone || applet == null) return "StandAlone"; //No I18N
        String type = applet.getParameter("CLIENT_TYPE");
        return (type != null) ? type : "Application"; //No I18N
    }

    /** The protocol the client reached the server with (http or https). */
    public static String getProtocolName() throws MalformedURLException
    {
        if(applet == null || applet.getCodeBase() == null) return "http"; //No I18N
        return (applet.getCodeBase()).getProtocol();
    }

    /** The key the client proves its login with in requests that change data. */
    public static String getPasswordKey()
    {
        if(passwordKey == null && applet != null)
        {
            passwordKey = applet.getParameter("PASSWORD_KEY");
        }
        return passwordKey;
    }

    /**
     * The credential sent with a request: the password given, or, when none is given, the
     * key of the login.
     */
    public static String verifyPassword(String password)
    {
        if(password == null || password.length() == 0)
        {
            String key = getPasswordKey();
            return (key != null) ? key : "";
        }
        return password;
    }

    /**
     * Checks the user's password with the server (NmsAuthenticationAPI in the registry of
     * HOST): the key sent is the password encrypted with CRYPTO_CLASS when that is given, else
     * the digest of user, password and the server's challenge. Returns when the password is
     * right.
     * @param props USER_NAME, PASSWORD, HOST and optionally CRYPTO_CLASS
     * @throws ClientConnectionException "unAuthorized" for a wrong user or password,
     *         "Password Expired" (also at the first login, when it must be changed), "USER EXPIRED", "Login Failed" (too many failed logins),
     *         "USER FORCED OUT", or "No Message" when the server could not be asked
     */
    public static void authenticateUser(Properties props) throws ClientConnectionException
    {
        String user = props.getProperty("USER_NAME"); //No I18N
        String password = props.getProperty("PASSWORD"); //No I18N
        String host = props.getProperty("HOST"); //No I18N
        String cryptoClass = props.getProperty("CRYPTO_CLASS"); //No I18N
        AuthenticationAPI auth = null;
        try
        {
            auth = (AuthenticationAPI) NmsUtil.lookupObjectInRegistry(host, "NmsAuthenticationAPI"); //No I18N
        }
        catch(Exception e)
        {
            err(GetString("Can not connect to host : ") + host + " : " + e.getMessage());
            throw new ClientConnectionException("No Message"); //No I18N
        }
        boolean verified = false;
        try
        {
            String key = null;
            if(cryptoClass != null)
            {
                key = ((CryptoGraphAPI) Class.forName(cryptoClass).newInstance()).enCrypt(password);
            }
            else
            {
                key = AuthUtil.getChallengeKey(user, password, auth.getChallenge(user));
            }
            verified = auth.verifyCredentials(user, key);
        }
        catch(AuthenticationException ae)
        {
            switch(ae.getErrorCode())
            {
            case 0:
            case 5: throw new ClientConnectionException("Password Expired"); //No I18N
            case 1: throw new ClientConnectionException("USER EXPIRED"); //No I18N
            case 2: throw new ClientConnectionException("Login Failed"); //No I18N
            case 4: throw new ClientConnectionException("USER FORCED OUT"); //No I18N
            default: throw new ClientConnectionException("unAuthorized"); //No I18N
            }
        }
        catch(Exception e)
        {
            err(GetString("Error while authenticating user ") + user + " : " + e);
            throw new ClientConnectionException("No Message"); //No I18N
        }
        if(!verified) throw new ClientConnectionException("unAuthorized"); //No I18N
    }

    /**
     * Sets the user's new password and the age (days) of passwords with the server
     * (NmsAuthAdminAPI in the registry of the server the client came from) and tells the user
     * how it went.
     * @param props userName, password (left as it is when empty) and age (when given)
     */
    public static void changePassword(Properties props)
    {
        String user = props.getProperty("userName"); //No I18N
        String password = props.getProperty("password"); //No I18N
        String age = props.getProperty("age"); //No I18N
        String host = (applet != null && applet.getCodeBase() != null) ? applet.getCodeBase().getHost() : "127.0.0.1"; //No I18N
        try
        {
            AuthorizationAdmin admin = (AuthorizationAdmin) NmsUtil.lookupObjectInRegistry(host, "NmsAuthAdminAPI"); //No I18N
            if(password != null && password.length() > 0)
            {
                if(!admin.changePassword(user, password))
                {
                    showError(GetString("The password could not be changed."));
                    return;
                }
            }
            if(age != null && age.trim().length() > 0)
            {
                admin.setPasswordAge(user, Integer.parseInt(age.trim()));
            }
            showInfo(getParentFrame(), GetString("The password settings were changed."));
        }
        catch(NumberFormatException nfe)
        {
            showError(GetString("Invalid password age ") + age);
        }
        catch(Exception e)
        {
            showError(GetString("The password could not be changed: ") + e.getMessage());
        }
    }

    /** The key of an object owned by a user (the same as the server builds). */
    public static String getKey(String key, String mode)
    {
        return NmsUtil.getKey(key, mode);
    }

    public static void createSeverityInfo(String url)
    {
        try
        {
            severityInfo = new SeverityInfo(url);
        }
        catch(Exception e)
        {
            err(GetString("Unable to read the severity information from ") + url + " : " + e);
        }
    }

    /** The icons of the object types (the list views' mapIconDataReader), from the file at the URL. */
    public static void createMapIconDataReader(String url)
    {
        try
        {
            mapIconDataReader = new MapIconDataReader(new URL(url).openStream());
        }
        catch(Exception e)
        {
            err(GetString("Unable to read the icons of the object types from ") + url + " : " + e);
        }
    }

    // ---------------------------------------------------------------- texts

    /** The native text of the English one, or the text itself when there is none. */
    public static String GetString(String text)
    {
        if(text == null) return null;
        return PureClientUtils.GetString(text);
    }

    /**
     * Whether the text of a menu is the given name (in the native language), ignoring the
     * mark of its shortcut key.
     */
    public static boolean validateMenuText(String menuText, String name)
    {
        if(menuText == null || name == null) return false;
        return strip(menuText.trim()).equalsIgnoreCase(strip(name.trim()));
    }

    private static String strip(String text)
    {
        int index = text.lastIndexOf(" (");
        if(index > 0 && text.endsWith(")") && text.length() - index == 4) return text.substring(0, index);
        return text;
    }

    /**
     * The text with its shortcut key shown after it, when the key is not already a letter
     * of the text: "File" and 'F' stay "File", "Tools" and 'x' give "Tools (X)".
     */
    public static String shortcut(String text, char key)
    {
        if(text == null || key == 0) return text;
        if(text.toUpperCase().indexOf(Character.toUpperCase(key)) != -1) return text;
        return text + " (" + Character.toUpperCase(key) + ")";
    }

    public static boolean checkOneString(String pattern, String value)
    {
        return NmsUtil.checkOneString(pattern, value);
    }

    // ---------------------------------------------------------------- messages

    public static void out(String message)
    {
        System.out.println(message);
    }

    public static void out(Frame frame, String message)
    {
        if(frame == null || forStandAlone && !frame.isShowing())
        {
            out(message);
            return;
        }
        JOptionPane.showMessageDialog(frame, message, GetString("Information"), JOptionPane.INFORMATION_MESSAGE);
    }

    public static void err(String message)
    {
        System.err.println(message);
    }

    public static void err(Object parent, String message)
    {
        Component c = (parent instanceof Component) ? (Component) parent : null;
        if(c == null)
        {
            err(message);
            return;
        }
        JOptionPane.showMessageDialog(c, message, GetString("Error"), JOptionPane.ERROR_MESSAGE);
    }

    public static void showError(String message)
    {
        err(getParentFrame(), message);
    }

    public static void showError(Component parent, String message)
    {
        err(parent, message);
    }

    public static void showInfo(JFrame frame, String message)
    {
        out(frame, message);
    }

    /** Shows the message on the status line of the main panel. */
    public static void showStatusOnLabel(String message)
    {
        showStatusOnLabel(message, Color.black);
    }

    public static void showStatusOnLabel(String message, Object color)
    {
        final JLabel label = statusLabel;
        if(label == null)
        {
            out(message);
            return;
        }
        final String text = message;
        final Color c = (color instanceof Color) ? (Color) color : Color.black;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                label.setForeground(c);
                label.setText(text);
            }
        });
    }

    public static void setStatusLabel(JLabel label)
    {
        statusLabel = label;
    }

    /** Lights LED number index (0 to 2) of the main panel in the colour given. */
    public static void showLedPanel(Color color, int index)
    {
        if(index < 0 || index >= leds.length || leds[index] == null) return;
        leds[index].setBackground(color);
        leds[index].repaint();
    }

    public static void clearLed(int index)
    {
        if(index < 0 || index >= leds.length || leds[index] == null) return;
        leds[index].setBackground(null);
        leds[index].repaint();
    }

    public static void setLed(int index, Component led)
    {
        if(index >= 0 && index < leds.length) leds[index] = led;
    }

    public static void showWaitDialog(Frame owner, String message, boolean modal)
    {
        if(waitdialog != null) return;
        final JDialog dialog = new JDialog(owner, GetString("Please wait"), false);
        dialog.getContentPane().add(new JLabel(message, JLabel.CENTER));
        dialog.setSize(360, 90);
        centerWindow(dialog);
        waitdialog = dialog;
        dialog.setVisible(true);
    }

    public static void hideWaitDialog(Frame owner)
    {
        if(waitdialog == null) return;
        waitdialog.setVisible(false);
        waitdialog.dispose();
        waitdialog = null;
    }

    /** Closes the client after telling the user why. */
    public static void closeTheClient(String message)
    {
        if(message != null) out(getParentFrame(), message);
        Window[] windows = Window.getWindows();
        for(int i = 0; i < windows.length; i++)
        {
            windows[i].dispose();
        }
        if(applet != null)
        {
            try
            {
                applet.stop();
                applet.destroy();
            }
            catch(Exception ignore)
            {
            }
        }
        if(!serverSide) System.exit(0);
    }

    // ---------------------------------------------------------------- windows and cursors

    /** The frame holding the component, or the client's main frame. */
    public static JFrame getFrame(Component c)
    {
        Window w = (c == null) ? null : ((c instanceof Window) ? (Window) c : SwingUtilities.getWindowAncestor(c));
        while(w != null && !(w instanceof JFrame))
        {
            w = w.getOwner();
        }
        return (w != null) ? (JFrame) w : getParentFrame();
    }

    /** The client's main frame. */
    public static JFrame getParentFrame()
    {
        if(parentFrame == null && applet != null)
        {
            Window w = SwingUtilities.getWindowAncestor(applet);
            if(w instanceof JFrame) parentFrame = (JFrame) w;
        }
        if(parentFrame == null)
        {
            parentFrame = new JFrame();
            Image icon = getFrameIcon();
            if(icon != null) parentFrame.setIconImage(icon);
        }
        return parentFrame;
    }

    public static Image getFrameIcon()
    {
        return getImage("../images/frameicon.png"); //No I18N
    }

    /** Places the window in the middle of the screen. */
    public static void centerWindow(Component window)
    {
        if(window == null) return;
        Dimension screen = (screenSize != null) ? screenSize : Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = window.getSize();
        int x = Math.max(offset, (screen.width - size.width) / 2);
        int y = Math.max(offset, (screen.height - size.height) / 2);
        window.setLocation(x, y);
    }

    public static void busyCursor(Component c)
    {
        if(c != null) c.setCursor(wait_cursor);
    }

    public static void normalCursor(Component c)
    {
        if(c != null) c.setCursor(normal_cursor);
    }

    // ---------------------------------------------------------------- fonts and images

    public static Font getFont()
    {
        return getFont("DIALOG"); //No I18N
    }

    public static Font getFont(String name)
    {
        String size = (applet != null) ? applet.getParameter("FONT_SIZE") : null;
        int points = 12;
        try
        {
            if(size != null) points = Integer.parseInt(size.trim());
        }
        catch(NumberFormatException ignore)
        {
        }
        return new Font(name, Font.PLAIN, points);
    }

    /** ".gif", ".png", ... the extension of the client's images. */
    public static String getImageType()
    {
        return NmsUtil.getImageType();
    }

    /** The image at the location, taken relative to the applet's document. */
    public static Image getImage(String location)
    {
        if(location == null) return null;
        try
        {
            URL url = null;
            if(applet != null && applet.getDocumentBase() != null)
            {
                url = new URL(applet.getDocumentBase(), location);
            }
            else
            {
                url = new URL(location);
            }
            return getImageIcon(url).getImage();
        }
        catch(Exception e)
        {
            if(DEBUG) err(GetString("Unable to load the image ") + location + " : " + e);
            return null;
        }
    }

    public static ImageIcon getImageIcon(URL url)
    {
        return new ImageIcon(url);
    }

    /** The image at the URL given as text; an empty icon when it is no URL. */
    public static ImageIcon getImageIcon(String url)
    {
        try
        {
            return new ImageIcon(new URL(url));
        }
        catch(MalformedURLException e)
        {
            err(GetString("Invalid image URL ") + url);
            return new ImageIcon();
        }
    }

    // ---------------------------------------------------------------- menus

    /** The menus of the menu file, built for the panel that handles their actions. */
    public static Vector getMenuVector(String menuFile, JComponent panel)
    {
        java.awt.event.ActionListener listener = (panel instanceof java.awt.event.ActionListener) ? (java.awt.event.ActionListener) panel : null;
        Vector menus = XMLMenu.createMenu(menuFile, applet, listener, panel);
        return (menus != null) ? menus : new Vector();
    }

    /** A copy of the menu with copies of its items, sub menus copied too. */
    public static JMenu cloneMenu(JMenu menu)
    {
        if(menu == null) return null;
        JMenu copy = null;
        if(menu instanceof NmsMenu)
        {
            NmsMenu nm = (NmsMenu) menu;
            NmsMenu n = new NmsMenu(nm.getText());
            n.doubleClickMenuItem = nm.doubleClickMenuItem;
            n.items = nm.items;
            n.setShowable(nm.isItShowable());
            n.setAppendObjectMenu(nm.getAppendObjectMenu());
            n.setStateOnMultipleSelection(nm.getStateOnMultipleSelection());
            copy = n;
        }
        else
        {
            copy = new JMenu(menu.getText());
        }
        copy.setMnemonic(menu.getMnemonic());
        copy.setFont(menu.getFont());
        copy.setEnabled(menu.isEnabled());
        int count = menu.getMenuComponentCount();
        for(int i = 0; i < count; i++)
        {
            Component c = menu.getMenuComponent(i);
            if(c instanceof JSeparator)
            {
                copy.addSeparator();
            }
            else if(c instanceof JMenu)
            {
                copy.add(cloneMenu((JMenu) c));
            }
            else if(c instanceof JMenuItem)
            {
                copy.add(cloneItem((JMenuItem) c));
            }
        }
        return copy;
    }

    public static NmsMenu cloneMenu(NmsMenu menu)
    {
        return (NmsMenu) cloneMenu((JMenu) menu);
    }

    private static JMenuItem cloneItem(JMenuItem item)
    {
        JMenuItem copy = null;
        if(item instanceof NmsMenuItem)
        {
            NmsMenuItem ni = (NmsMenuItem) item;
            NmsMenuItem n = new NmsMenuItem(ni.getText());
            n.action_type = ni.action_type;
            n.action_value = ni.action_value;
            n.setStateOnMultipleSelection(ni.getStateOnMultipleSelection());
            copy = n;
        }
        else
        {
            copy = new JMenuItem(item.getText());
        }
        copy.setActionCommand(item.getActionCommand());
        copy.setAccelerator(item.getAccelerator());
        copy.setMnemonic(item.getMnemonic());
        copy.setFont(item.getFont());
        copy.setEnabled(item.isEnabled());
        java.awt.event.ActionListener[] listeners = item.getActionListeners();
        for(int i = 0; i < listeners.length; i++)
        {
            copy.addActionListener(listeners[i]);
        }
        return copy;
    }

    // ---------------------------------------------------------------- help and URLs

    /** The help page of the key, as conf/help.conf lists it; null when it has none. */
    public static String getHelpURL(String key)
    {
        if(helpTable == null) helpTable = readHelpTable();
        return (String) helpTable.get(key);
    }

    private static Hashtable readHelpTable()
    {
        Hashtable help = new Hashtable();
        XMLDataReader reader = null;
        try
        {
            if(applet != null && applet.getDocumentBase() != null)
            {
                reader = new XMLDataReader(new URL(applet.getDocumentBase(), "../conf/help.conf").openStream()); //No I18N
            }
            else
            {
                reader = new XMLDataReader(AIM_ROOT + "conf/help.conf", false); //No I18N
            }
        }
        catch(Exception e)
        {
            err(GetString("conf/help.conf not found ") + e);
            return help;
        }
        Vector groups = reader.getRootChildNodes(false);
        for(int j = 0; j < groups.size(); j++)
        {
            XMLNode group = (XMLNode) groups.elementAt(j);
            if(group.getNodeType() != XMLNode.ELEMENT_NODE || "HELP_INVOKER".equals(group.getNodeName())) continue;
            Vector ids = group.getChildNodes();
            for(int i = 0; i < ids.size(); i++)
            {
                XMLNode id = (XMLNode) ids.elementAt(i);
                if(id.getNodeType() != XMLNode.ELEMENT_NODE) continue;
                String key = id.getAttribute("key");
                String value = id.getAttribute("value");
                if(key != null && value != null) help.put(key, value);
            }
        }
        return help;
    }

    public static void showHelp(String helpURL)
    {
        if(helpURL == null) return;
        NmsMenuItem.showDocument(applet, helpURL, "_blank"); //No I18N
    }

    public static void showHelpBasedOnKey(String key)
    {
        String url = getHelpURL(key);
        if(url == null)
        {
            showError(GetString("No help is available for ") + key);
            return;
        }
        showHelp(url);
    }

    public static void showURLInNW(JApplet app, String url)
    {
        NmsMenuItem.showDocument(app, url, "_blank"); //No I18N
    }

    public static void showURLInNW(NmsMenuItem item, String url)
    {
        NmsMenuItem.showDocument(applet, url, "_blank"); //No I18N
    }

    /**
     * The web pages the client links to under the name (conf/WebURLs.conf, one "name url
     * [key=value ...]" line each): element 0 holds the URL under "URL", element 1 the request
     * parameters. Null when the name is not listed.
     */
    public static Object[] getWebURLParams(String name)
    {
        try
        {
            URL url = (applet != null && applet.getDocumentBase() != null) ? new URL(applet.getDocumentBase(), "../conf/WebURLs.conf") : new java.io.File(AIM_ROOT + "conf/WebURLs.conf").toURI().toURL(); //No I18N
            java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(url.openStream()));
            try
            {
                String line = null;
                while((line = br.readLine()) != null)
                {
                    line = line.trim();
                    if(line.length() == 0 || line.startsWith("#")) continue;
                    StringTokenizer st = new StringTokenizer(line);
                    if(!st.nextToken().equals(name) || !st.hasMoreTokens()) continue;
                    Hashtable urlTable = new Hashtable();
                    urlTable.put("URL", st.nextToken());
                    Hashtable params = new Hashtable();
                    while(st.hasMoreTokens())
                    {
                        String pair = st.nextToken();
                        int eq = pair.indexOf('=');
                        if(eq > 0) params.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                    return new Object[] {urlTable, params};
                }
            }
            finally
            {
                br.close();
            }
        }
        catch(Exception e)
        {
            err(GetString("Unable to read conf/WebURLs.conf ") + e);
        }
        return null;
    }

    // ---------------------------------------------------------------- user classes

    /** The arguments of a command line, split at blanks; "quoted text" stays one argument. */
    public static String[] getArgs(String line)
    {
        Vector args = new Vector();
        if(line != null)
        {
            StringBuffer current = new StringBuffer();
            boolean quoted = false;
            boolean any = false;
            for(int i = 0; i < line.length(); i++)
            {
                char c = line.charAt(i);
                if(c == '"')
                {
                    quoted = !quoted;
                    any = true;
                }
                else if(Character.isWhitespace(c) && !quoted)
                {
                    if(any) args.addElement(current.toString());
                    current.setLength(0);
                    any = false;
                }
                else
                {
                    current.append(c);
                    any = true;
                }
            }
            if(any) args.addElement(current.toString());
        }
        String[] result = new String[args.size()];
        args.copyInto(result);
        return result;
    }

    public static String invokeClass(String className, String[] args) throws Exception
    {
        return invokeClass(className, args, true);
    }

    /**
     * Runs a user class (a UserClassInterface) and gives its result.
     * @param multiInstance false to use one instance of the class for every call
     */
    public static String invokeClass(String className, String[] args, boolean multiInstance) throws Exception
    {
        Object instance = multiInstance ? null : userClasses.get(className);
        if(instance == null)
        {
            instance = Class.forName(className).newInstance();
            if(!multiInstance) userClasses.put(className, instance);
        }
        if(!(instance instanceof UserClassInterface))
        {
            throw new Exception(GetString("User class ") + className + GetString(" not an instance of UserClassInterface"));
        }
        return ((UserClassInterface) instance).getResultString(args);
    }

    /**
     * Shows a data form customizer (a class implementing DataFormCustomizer) for the form.
     * @param properties a Vector of form properties, or a Hashtable of them per group
     * @param listener told when the customizer fires its change
     * @param generic whether the properties are grouped (a Hashtable)
     */
    public static void invokeDataFormCustomizer(String formName, String className, Component panel, Object properties, PropertyChangeListener listener, boolean generic)
    {
        invokeDataFormCustomizer(formName, className, panel, properties, listener, generic, null);
    }

    public static void invokeDataFormCustomizer(String formName, String className, Component panel, Object properties, PropertyChangeListener listener, boolean generic, Object customizerObj)
    {
        DataFormCustomizer customizer = null;
        try
        {
            if(customizerObj instanceof DataFormCustomizer)
            {
                customizer = (DataFormCustomizer) customizerObj;
            }
            else
            {
                customizer = (DataFormCustomizer) Class.forName(className).newInstance();
            }
        }
        catch(Exception e)
        {
            err(getFrame(panel), GetString("Unable to instantiate the data form customizer ") + className + " : " + e);
            return;
        }
        customizer.setFormName(formName);
        if(properties instanceof Hashtable)
        {
            customizer.setGroupFormProperties((Hashtable) properties);
        }
        else if(properties instanceof Vector)
        {
            customizer.setFormProperties((Vector) properties);
        }
        customizer.setParentFrame(getFrame(panel));
        customizer.setParentPanel(panel);
        if(listener != null) customizer.addPropertyChangeListener(listener);
        Component c = customizer.getCustomizer();
        if(c instanceof Window)
        {
            centerWindow(c);
            c.setVisible(true);
        }
        else if(c != null)
        {
            JDialog dialog = new JDialog(getFrame(panel), formName, false);
            dialog.getContentPane().add(c);
            dialog.pack();
            centerWindow(dialog);
            dialog.setVisible(true);
        }
    }

    // ---------------------------------------------------------------- dates and bytes

    public static String formatDate(long time)
    {
        return CommonUtil.NmsFormatter.format(new Date(time));
    }

    public static Date parseDate(String text)
    {
        return parseDate(text, CommonUtil.NmsFormatter.toPattern());
    }

    /** The date the text gives in the pattern, or null when it is not one. */
    public static Date parseDate(String text, String pattern)
    {
        if(text == null) return null;
        try
        {
            return new SimpleDateFormat(pattern).parse(text.trim());
        }
        catch(ParseException e)
        {
            return null;
        }
    }

    /**
     * The two dates of a time filter ("&lt;between&gt; date1 and date2", either side may be
     * empty); each is kept only when it is a date in the pattern. Two empty strings for no
     * filter.
     */
    public static String[] splitDate(String filter, String pattern)
    {
        String[] dates = {"", ""};
        if(filter == null) return dates;
        String text = filter.trim();
        if(text.startsWith("<"))
        {
            int end = text.indexOf('>');
            if(end != -1) text = text.substring(end + 1).trim();
        }
        int and = text.indexOf(" and ");
        String first = (and == -1) ? text : text.substring(0, and);
        String second = (and == -1) ? "" : text.substring(and + 5);
        if(text.startsWith("and ")) { first = ""; second = text.substring(4); }
        dates[0] = (parseDate(first, pattern) != null) ? first.trim() : "";
        dates[1] = (parseDate(second, pattern) != null) ? second.trim() : "";
        return dates;
    }

    public static byte[] serializeVector(Vector v)
    {
        return NmsUtil.serializeVector(v);
    }

    public static Vector deSerializeVector(byte[] data)
    {
        return NmsUtil.deSerializeVector(data);
    }

    public static byte[] serializeStringArray(String[] list)
    {
        return NmsUtil.serializeStringArray(list);
    }
}
