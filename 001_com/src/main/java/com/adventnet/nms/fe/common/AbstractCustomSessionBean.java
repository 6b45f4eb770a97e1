package com.adventnet.nms.fe.common;

import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The custom views of a module's session bean. Each user's views of the module are kept in
 * users/USER/MODULECustomViews.conf (view id, its columns, its panel properties - tree name and
 * parent - and its criteria) and are nodes of the user's tree; a new view without columns takes
 * its parent view's. A page of a view is the module's objects that match the view's
 * criteria (and those the request adds), ordered and cut to the page asked for.
 * <p>
 * A criterion's value may list alternatives separated by commas; an alternative may start with
 * ! (not), hold * wildcards, or be a range "&lt;between&gt; from and to" of numbers. With
 * performOR an object needs to match one criterion, else all of them.
 */
public abstract class AbstractCustomSessionBean implements CustomSessionBean
{
    protected Object logAPI = null;
    protected Object jdbcAPI = null;
    protected Object severityAPI = null;
    protected CustomViewScopeAPI scopeAPI = null;

    /** User name to its views (view id to CustomViewProperties). */
    private Hashtable views = new Hashtable();

    /** The module's name in the file names of the views. */
    protected abstract String getModuleName();

    /** The property that names an object of the module; the default order of a view. */
    protected abstract String getPrimaryKey();

    /** The properties of all the module's objects that match (see matches). */
    protected abstract Vector getObjects(Properties criteria, boolean performOR) throws RemoteException;

    /**
     * The views every user has from the start (view id to CustomViewProperties); none unless the
     * module gives some.
     */
    protected Hashtable getDefaultViews()
    {
	return new Hashtable();
    }

    public void setLogAPI(Object logAPI)
    {
	this.logAPI = logAPI;
    }

    public void setJdbcAPI(Object jdbcAPI)
    {
	this.jdbcAPI = jdbcAPI;
    }

    public void setSeverityAPI(Object severityAPI)
    {
	this.severityAPI = severityAPI;
    }

    public void setCustomViewScopeAPI(CustomViewScopeAPI scopeAPI)
    {
	this.scopeAPI = scopeAPI;
    }

    // ------------------------------------------------------------ views

    public synchronized String createCustomView(String userName, String viewName, String parentId,
	    TableColumn[] columns, Properties panelProperties, Properties criteriaProperties)
	    throws CustomViewException, RemoteException
    {
	if (viewName == null || viewName.trim().length() == 0)
	{
	    throw new CustomViewException("No name given for the view");
	}
	Hashtable userViews = getUserViews(userName);
	if (userViews.containsKey(viewName))
	{
	    throw new CustomViewException("View " + viewName + " exists already");
	}
	Properties panel = (panelProperties == null) ? new Properties() : (Properties) panelProperties.clone();
	if (panel.getProperty("TREE-NAME") == null)
	{
	    panel.put("TREE-NAME", viewName);
	}
	if (parentId != null && panel.getProperty("PARENT") == null)
	{
	    panel.put("PARENT", parentId);
	}
	CustomViewProperties parent = (CustomViewProperties) userViews.get(panel.getProperty("PARENT", ""));
	userViews.put(viewName, new CustomViewProperties(viewName, (columns == null && parent != null) ? parent
		.getTableColumns() : columns, panel, criteriaProperties));
	save(userName, userViews);
	setTreeNode(userName, panel.getProperty("PARENT"), viewName, panel.getProperty("TREE-NAME"));
	return viewName;
    }

    public synchronized boolean modifyCustomView(String userName, String viewId, TableColumn[] columns,
	    Properties panelProperties, Properties criteriaProperties) throws CustomViewException, RemoteException
    {
	Hashtable userViews = getUserViews(userName);
	CustomViewProperties old = (CustomViewProperties) userViews.get(viewId);
	if (old == null)
	{
	    throw new CustomViewException("No Custom view found with the id " + viewId);
	}
	userViews.put(viewId, new CustomViewProperties(viewId, columns == null ? old.getTableColumns() : columns,
		panelProperties == null ? old.getPanelProperties() : panelProperties,
		criteriaProperties == null ? old.getCriteriaProperties() : criteriaProperties));
	save(userName, userViews);
	if (panelProperties != null)
	{
	    setTreeNode(userName, null, viewId, panelProperties.getProperty("TREE-NAME",
		    ((CustomViewProperties) userViews.get(viewId)).getViewName()));
	}
	return true;
    }

    public synchronized boolean removeCustomView(String userName, String viewId) throws CustomViewException,
	    RemoteException
    {
	Hashtable userViews = getUserViews(userName);
	if (userViews.remove(viewId) == null)
	{
	    throw new CustomViewException("No Custom view found with the id " + viewId);
	}
	save(userName, userViews);
	setTreeNode(userName, null, viewId, null);
	return true;
    }

    /** Names, adds or removes the view's node in the user's tree (NmsTreeAPI.setNode). */
    private static void setTreeNode(String userName, String parentId, String viewId, String treeName)
	    throws CustomViewException, RemoteException
    {
	try
	{
	    ((NmsTreeAPI) NmsUtil.getAPI("TreeAPI")).setNode(userName, parentId, viewId, treeName);
	}
	catch (NmsStorageException e)
	{
	    throw new CustomViewException(e.getMessage());
	}
    }

    public synchronized Hashtable getAllViewIDsAndProps(String userName) throws RemoteException
    {
	return (Hashtable) getUserViews(userName).clone();
    }

    public synchronized CustomViewProperties getViewProperties(String userName, String viewId)
	    throws CustomViewException, RemoteException
    {
	CustomViewProperties cvp = (CustomViewProperties) getUserViews(userName).get(viewId);
	if (cvp == null)
	{
	    throw new CustomViewException("No Custom view found with the id " + viewId);
	}
	return cvp;
    }

    // ------------------------------------------------------------ pages

    public ViewData getData(ViewCriteria vc) throws CustomViewException, RemoteException
    {
	Properties criteria = new Properties();
	TableColumn[] columns = vc.getTableColumns();
	if (!vc.isTemporaryCustomView())
	{
	    CustomViewProperties cvp = getViewProperties(vc.getUserName(), vc.getViewId());
	    criteria.putAll(cvp.getCriteriaProperties());
	    criteria.remove("<PARENT>");
	    if (columns == null)
	    {
		columns = cvp.getTableColumns();
	    }
	}
	if (vc.getCriteria() != null)
	{
	    criteria.putAll(vc.getCriteria());
	}
	Vector objects = getObjects(criteria, vc.isPerformOR());
	String orderBy = vc.getOrderbyColumn();
	if (orderBy == null || orderBy.trim().length() == 0)
	{
	    orderBy = getPrimaryKey();
	}
	sort(objects, orderBy, vc.isAscendingOrder());
	int total = objects.size();
	int length = (vc.getViewLength() > 0) ? vc.getViewLength() : total;
	int from = Math.max(1, vc.getFromIndex());
	if (vc.isAdjustFromIndex() && from > total && total > 0)
	{
	    from = ((total - 1) / length) * length + 1;
	    vc.setFromIndex(from);
	}
	Vector page = new Vector();
	for (int i = from - 1; i < total && page.size() < length; i++)
	{
	    Properties row = (Properties) objects.elementAt(i);
	    page.addElement(vc.isAllProperties() ? row : onlyColumns(row, columns));
	}
	return new ViewData(page, orderBy, total);
    }

    private Properties onlyColumns(Properties row, TableColumn[] columns)
    {
	if (columns == null || columns.length == 0)
	{
	    return row;
	}
	Properties p = new Properties();
	String key = getPrimaryKey();
	if (key != null && row.getProperty(key) != null)
	{
	    p.put(key, row.getProperty(key));
	}
	for (int i = 0; i < columns.length; i++)
	{
	    String name = columns[i].getColumnName();
	    if (name != null && row.getProperty(name) != null)
	    {
		p.put(name, row.getProperty(name));
	    }
	}
	return p;
    }

    /** Orders the rows by the column: as numbers when both values are numbers, else as text. */
    protected static void sort(Vector rows, final String column, final boolean ascending)
    {
	Collections.sort(rows, new Comparator()
	{
	    public int compare(Object a, Object b)
	    {
		String x = ((Properties) a).getProperty(column);
		String y = ((Properties) b).getProperty(column);
		int c;
		if (x == null || y == null)
		{
		    c = (x == null) ? ((y == null) ? 0 : -1) : 1;
		}
		else
		{
		    c = CommonUtil.compareValues(x, y);
		}
		return ascending ? c : -c;
	    }
	});
    }

    /**
     * Whether the object's properties match the criteria (all of them, or one with performOR; no
     * criteria match every object).
     */
    public static boolean matches(Properties object, Properties criteria, boolean performOR)
    {
	if (criteria == null || criteria.size() == 0)
	{
	    return true;
	}
	Enumeration keys = criteria.propertyNames();
	while (keys.hasMoreElements())
	{
	    String key = (String) keys.nextElement();
	    boolean m = key.equals("AlertAge") ? matchesAge(object.getProperty("modTime"), criteria.getProperty(key))
		    : key.equals("EventAge") ? matchesAge(object.getProperty("time"), criteria.getProperty(key))
		    : matchesValue(object.getProperty(key), criteria.getProperty(key));
	    if (performOR && m)
	    {
		return true;
	    }
	    if (!performOR && !m)
	    {
		return false;
	    }
	}
	return !performOR;
    }

    static boolean matchesValue(String value, String criterion)
    {
	if (criterion == null)
	{
	    return true;
	}
	criterion = criterion.trim();
	if (criterion.startsWith("<between>"))
	{
	    return inRange(value, criterion.substring("<between>".length()));
	}
	boolean anyPositive = false;
	boolean positiveMatched = false;
	StringTokenizer st = new StringTokenizer(criterion, ",");
	while (st.hasMoreTokens())
	{
	    String alt = st.nextToken().trim();
	    if (alt.startsWith("!"))
	    {
		if (value != null && glob(value, alt.substring(1).trim()))
		{
		    return false;
		}
	    }
	    else
	    {
		anyPositive = true;
		if (value != null && glob(value, alt))
		{
		    positiveMatched = true;
		}
	    }
	}
	return !anyPositive || positiveMatched;
    }

    /**
     * Whether the time (ms) is of the age "MODE OPERATOR N REFRESH" (AlertAge on modTime, EventAge
     * on time): MODE RMi, RHr or RDy measures N minutes, hours or days back from now, ADy N-1 days
     * back from the start of today; "< 5" is younger than 5, "> 5" older, "== 5" within the 5th.
     */
    static boolean matchesAge(String value, String age)
    {
	StringTokenizer st = new StringTokenizer(age);
	if (value == null || st.countTokens() < 3)
	{
	    return false;
	}
	String mode = st.nextToken();
	String op = st.nextToken();
	try
	{
	    long t = Long.parseLong(value.trim());
	    long n = Long.parseLong(st.nextToken());
	    long unit = (mode.indexOf("Dy") >= 0) ? 86400000L : (mode.indexOf("Hr") >= 0) ? 3600000L : 60000L;
	    long bound = System.currentTimeMillis() - n * unit;
	    if (mode.indexOf("A") >= 0)
	    {
		java.util.Calendar today = java.util.Calendar.getInstance();
		today.set(java.util.Calendar.HOUR_OF_DAY, 0);
		today.set(java.util.Calendar.MINUTE, 0);
		today.set(java.util.Calendar.SECOND, 0);
		today.set(java.util.Calendar.MILLISECOND, 0);
		unit = 86400000L;
		bound = today.getTimeInMillis() - (n - 1) * unit;
		if (op.equals("=="))
		{
		    return t >= bound && t < bound + unit;
		}
	    }
	    if (op.equals("=="))
	    {
		return t <= bound && t > bound - unit;
	    }
	    if (op.startsWith("<"))
	    {
		return op.endsWith("=") ? t >= bound : t > bound;
	    }
	    return op.endsWith("=") ? t <= bound : t < bound;
	}
	catch (NumberFormatException e)
	{
	    return false;
	}
    }

    private static boolean inRange(String value, String range)
    {
	if (value == null)
	{
	    return false;
	}
	int and = range.indexOf("and");
	String from = (and < 0) ? range.trim() : range.substring(0, and).trim();
	String to = (and < 0) ? "" : range.substring(and + 3).trim();
	try
	{
	    double v = Double.parseDouble(value.trim());
	    if (from.length() > 0 && v < Double.parseDouble(from))
	    {
		return false;
	    }
	    return to.length() == 0 || v <= Double.parseDouble(to);
	}
	catch (NumberFormatException e)
	{
	    return false;
	}
    }

    /** Case-insensitive match of a pattern with * wildcards. */
    static boolean glob(String value, String pattern)
    {
	StringBuffer re = new StringBuffer();
	for (int i = 0; i < pattern.length(); i++)
	{
	    char c = pattern.charAt(i);
	    if (c == '*')
	    {
		re.append(".*");
	    }
	    else
	    {
		re.append(java.util.regex.Pattern.quote(String.valueOf(c)));
	    }
	}
	return java.util.regex.Pattern.compile(re.toString(), java.util.regex.Pattern.CASE_INSENSITIVE
		| java.util.regex.Pattern.DOTALL).matcher(value).matches();
    }

    // ------------------------------------------------------------ storage

    private File viewsFile(String userName)
    {
	return new File(PureUtils.usersDir + "users" + File.separator + userName + File.separator
		+ getModuleName() + "CustomViews.conf");
    }

    private Hashtable getUserViews(String userName)
    {
	if (userName == null)
	{
	    userName = "";
	}
	Hashtable userViews = (Hashtable) views.get(userName);
	if (userViews == null)
	{
	    userViews = load(userName);
	    Hashtable defaults = getDefaultViews();
	    for (Enumeration e = defaults.keys(); e.hasMoreElements();)
	    {
		Object id = e.nextElement();
		if (!userViews.containsKey(id))
		{
		    userViews.put(id, defaults.get(id));
		}
	    }
	    views.put(userName, userViews);
	}
	return userViews;
    }

    /**
     * Reads the user's views: "VIEW.columns" lists the columns (name|heading|width, comma
     * separated), "VIEW.panel.KEY" and "VIEW.criteria.KEY" the properties.
     */
    private Hashtable load(String userName)
    {
	Hashtable result = new Hashtable();
	File f = viewsFile(userName);
	if (!f.exists())
	{
	    return result;
	}
	Properties all = new Properties();
	InputStream in = null;
	try
	{
	    in = new FileInputStream(f);
	    all.load(in);
	}
	catch (IOException e)
	{
	    throw new IllegalStateException("Cannot read the views of " + userName + ": " + e.getMessage());
	}
	finally
	{
	    close(in);
	}
	Hashtable panels = new Hashtable();
	Hashtable criterias = new Hashtable();
	Hashtable columns = new Hashtable();
	Enumeration keys = all.propertyNames();
	while (keys.hasMoreElements())
	{
	    String key = (String) keys.nextElement();
	    String value = all.getProperty(key);
	    int p = key.indexOf(".panel.");
	    int c = key.indexOf(".criteria.");
	    if (p > 0)
	    {
		props(panels, key.substring(0, p)).put(key.substring(p + 7), value);
	    }
	    else if (c > 0)
	    {
		props(criterias, key.substring(0, c)).put(key.substring(c + 10), value);
	    }
	    else if (key.endsWith(".columns"))
	    {
		columns.put(key.substring(0, key.length() - 8), parseColumns(value));
	    }
	}
	Vector ids = new Vector(panels.keySet());
	for (Enumeration e = criterias.keys(); e.hasMoreElements();)
	{
	    Object id = e.nextElement();
	    if (!ids.contains(id))
	    {
		ids.addElement(id);
	    }
	}
	for (int i = 0; i < ids.size(); i++)
	{
	    String id = (String) ids.elementAt(i);
	    result.put(id, new CustomViewProperties(id, (TableColumn[]) columns.get(id), props(panels, id), props(
		    criterias, id)));
	}
	return result;
    }

    private static Properties props(Hashtable h, String id)
    {
	Properties p = (Properties) h.get(id);
	if (p == null)
	{
	    p = new Properties();
	    h.put(id, p);
	}
	return p;
    }

    private static TableColumn[] parseColumns(String value)
    {
	StringTokenizer st = new StringTokenizer(value, ",");
	TableColumn[] cols = new TableColumn[st.countTokens()];
	for (int i = 0; i < cols.length; i++)
	{
	    String[] parts = st.nextToken().split("\\|", -1);
	    int width = 50;
	    try
	    {
		width = Integer.parseInt(parts.length > 2 ? parts[2].trim() : "50");
	    }
	    catch (NumberFormatException e)
	    {
		width = 50;
	    }
	    cols[i] = new TableColumn(parts[0], parts.length > 1 ? parts[1] : parts[0], width);
	}
	return cols;
    }

    private void save(String userName, Hashtable userViews) throws CustomViewException
    {
	Properties all = new Properties();
	Enumeration ids = userViews.keys();
	while (ids.hasMoreElements())
	{
	    String id = (String) ids.nextElement();
	    CustomViewProperties cvp = (CustomViewProperties) userViews.get(id);
	    copy(all, id + ".panel.", cvp.getPanelProperties());
	    copy(all, id + ".criteria.", cvp.getCriteriaProperties());
	    TableColumn[] cols = cvp.getTableColumns();
	    if (cols != null)
	    {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cols.length; i++)
		{
		    if (i > 0)
		    {
			sb.append(',');
		    }
		    sb.append(cols[i].getColumnName()).append('|').append(
			    cols[i].getDisplayName() == null ? cols[i].getColumnName() : cols[i].getDisplayName())
			    .append('|').append(cols[i].getWidth());
		}
		all.put(id + ".columns", sb.toString());
	    }
	}
	File f = viewsFile(userName);
	f.getParentFile().mkdirs();
	OutputStream out = null;
	try
	{
	    out = new FileOutputStream(f);
	    all.store(out, getModuleName() + " custom views of " + userName);
	}
	catch (IOException e)
	{
	    throw new CustomViewException("Cannot save the views of " + userName + ": " + e.getMessage());
	}
	finally
	{
	    close(out);
	}
    }

    private static void copy(Properties to, String prefix, Properties from)
    {
	if (from == null)
	{
	    return;
	}
	Enumeration keys = from.propertyNames();
	while (keys.hasMoreElements())
	{
	    String key = (String) keys.nextElement();
	    to.put(prefix + key, from.getProperty(key));
	}
    }

    private static void close(java.io.Closeable c)
    {
	try
	{
	    if (c != null)
	    {
		c.close();
	    }
	}
	catch (IOException e)
	{
	    // nothing left to do
	}
    }
}
