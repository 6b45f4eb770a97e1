package com.adventnet.nms.fe.common;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The front end's half of a client module that shows custom views (the client's CustomClient):
 * it answers the client's view requests from the module's session bean (creating, changing,
 * renaming and removing the user's views, fetching their pages) and keeps the page the client
 * shows, so that the module's updates reach the client as row changes (getUpdateHandler). A
 * request the forwarder does not know is offered to the module (receiveTheData) and otherwise
 * goes on to the back end.
 */
public abstract class CustomSessionForwarder
{
    static final int READY = 100;
    static final int CLOSE = 98;
    static final int BULK_DELETE = 87;
    static final int GET_TEMP_FILTER_OBJECTS = 88;
    static final int ERROR = 89;
    static final int GET_FILTER_OBJECTS = 90;
    static final int GET_SO_MANY_MAP_PROPERTY = 91;
    static final int SEND_UPDATE_OBJECT = 92;
    static final int GET_VIEW_PROP = 94;
    static final int SEND_REMOVE_FILTER = 95;
    static final int RENAME_CUSTOM_VIEW = 97;
    static final int SAVE_STATE = 98;
    static final int GET_DATA_FOR_TEMP_CV = 86;
    static final int FREEZE_UPDATES = 101;
    static final int GET_ALL_COLUMNS_OF_MODULE = 1000;

    protected MainSocketSessionFE parent;
    /** The id of the client module, the id of its messages (e.g. ALERT_CLIENT). */
    protected String clientModuleId;
    /** The module's name, for messages. */
    protected String moduleId = null;
    /** The module's name in the updates of the back end (e.g. "alert", "list"). */
    protected String updateModuleId = null;
    /** The property that names an object of the module. */
    protected String primaryKey = null;
    /** The rows carry all the objects' properties, not only the view's columns (clients that read columns of their own). */
    protected boolean allProperties = false;
    protected CustomSessionBean session = null;
    protected String userName = null;
    /** The unique id of the request being answered. */
    protected String uniqueID = "0";
    /** The criteria of the page the client shows. */
    protected ViewCriteria latest = null;
    /** The rows of the page the client shows. */
    protected Vector shownRows = new Vector();
    protected boolean frozen = false;
    /** The view the client last created or changed with OR matching; null for none. */
    private String orViewId = null;

    public CustomSessionForwarder(MainSocketSessionFE parent, String clientModuleId)
    {
	this.parent = parent;
	this.clientModuleId = clientModuleId;
    }

    /** The module's session bean; null when the module is not started. */
    protected abstract CustomSessionBean getSession();

    protected abstract void log(String message);

    /**
     * The criteria of a page of the user's view; the criteria given narrow the view's own.
     */
    protected ViewCriteria getViewCriteria(String entity, String view, int viewLength, int fromIndex,
	    String orderbyColumn, Properties criteria, boolean performOR, boolean isInit, boolean ascendingOrder)
    {
	ViewCriteria vc = new ViewCriteria(entity, view);
	vc.setViewLength(viewLength);
	vc.setFromIndex(fromIndex);
	vc.setOrderbyColumn(orderbyColumn);
	vc.setCriteria(criteria);
	vc.setPerformOR(performOR);
	vc.setAppendCriteria(isInit);
	vc.setAscendingOrder(ascendingOrder);
	vc.setAllProperties(allProperties);
	return vc;
    }

    protected abstract UpdateHandlerImpl getUpdateHandler();

    public Properties getPropertiesOfObject(String key)
    {
	try
	{
	    return (session == null) ? null : session.getPropertiesOfObject(userName, key);
	}
	catch (Exception e)
	{
	    log("error getting properties of object " + key + " " + e);
	    return null;
	}
    }

    /**
     * The module's own requests; false when the request is not the module's.
     */
    public boolean receiveTheData(String sessionKey, int mode, DataInputStream dis)
    {
	return false;
    }

    public String getUpdateModuleId()
    {
	return updateModuleId;
    }

    public String getUserName()
    {
	return userName;
    }

    /**
     * Answers one request of the client; false when it is to go on to the back end.
     */
    public synchronized boolean receive(String uid, byte[] data)
    {
	uniqueID = uid;
	DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
	try
	{
	    int mode = dis.readInt();
	    switch (mode)
	    {
	    case READY:
		userName = dis.readUTF();
		parent.setUserName(userName);
		session = getSession();
		if (session == null)
		{
		    sendErrorString(moduleId + " module not initialized");
		}
		else
		{
		    sendModeAndStrings(READY, new String[] { "OK" });
		}
		return true;
	    case SAVE_STATE:
		// CLOSE shares the number: a close carries only "OK".
		String first = dis.readUTF();
		if (dis.available() == 0)
		{
		    close();
		    return true;
		}
		saveState(first, dis);
		return true;
	    case GET_VIEW_PROP:
		sendViewProperties(dis.readUTF());
		return true;
	    case SEND_REMOVE_FILTER:
		removeView(dis.readUTF());
		return true;
	    case RENAME_CUSTOM_VIEW:
		renameView(dis.readUTF(), dis.readUTF());
		return true;
	    case FREEZE_UPDATES:
		frozen = dis.readBoolean();
		sendModeAndStrings(FREEZE_UPDATES, new String[] { "ok" });
		if (!frozen && latest != null)
		{
		    sendPage(latest.getViewId(), latest);
		}
		return true;
	    case GET_ALL_COLUMNS_OF_MODULE:
		sendColumns();
		return true;
	    case GET_FILTER_OBJECTS:
		getFilterObjects(dis);
		return true;
	    case GET_SO_MANY_MAP_PROPERTY:
		getPage(data);
		return true;
	    case GET_TEMP_FILTER_OBJECTS:
		getTemporaryObjects(dis, false);
		return true;
	    case GET_DATA_FOR_TEMP_CV:
		getTemporaryObjects(dis, true);
		return true;
	    default:
		return receiveTheData(uniqueID, mode, dis);
	    }
	}
	catch (IOException e)
	{
	    log(NmsUtil.GetString("Error reading the request of the client ") + e);
	    sendErrorString(NmsUtil.GetString("Invalid request"));
	    return true;
	}
    }

    private boolean checkSession()
    {
	if (session == null)
	{
	    session = getSession();
	}
	if (session == null)
	{
	    sendErrorString(moduleId + " module not initialized");
	    return false;
	}
	return true;
    }

    /**
     * Creates the view the client adds ("Add|name") or changes the criteria of one it has, and
     * sends its first page.
     */
    private void getFilterObjects(DataInputStream dis) throws IOException
    {
	String filterName = dis.readUTF();
	dis.readUTF(); // node type
	int viewLength = dis.readInt();
	String pString = dis.readUTF();
	String treeString = dis.readUTF();
	String parentNodeName = dis.readUTF();
	dis.readBoolean(); // check for so many objects: pages are always sent
	String orderColumn = dis.readUTF();
	boolean ascOrder = dis.readBoolean();
	if (!checkSession())
	{
	    return;
	}
	Properties criteria = toProperties(pString);
	Properties treeProps = toProperties(treeString);
	boolean performOR = "true".equals(criteria.remove("performOR"));
	String fieldsWanted = (String) criteria.remove("FieldsWanted");
	TableColumn[] columns = toColumns(fieldsWanted);
	try
	{
	    String viewId;
	    if (filterName.startsWith("Add|"))
	    {
		viewId = filterName.substring(4);
		treeProps.put("TREE-NAME", viewId);
		treeProps.put("PARENT", parentNodeName);
		session.createCustomView(userName, viewId, parentNodeName, columns, treeProps, criteria);
	    }
	    else
	    {
		viewId = filterName;
		if (criteria.size() > 0 || columns != null)
		{
		    CustomViewProperties old = session.getViewProperties(userName, viewId);
		    Properties panel = (old == null) ? treeProps : old.getPanelProperties();
		    if (!session.modifyCustomView(userName, viewId, columns, panel, criteria))
		    {
			sendErrorString(NmsUtil.GetString("Cannot modify the view ") + viewId);
			return;
		    }
		}
	    }
	    orViewId = performOR ? viewId : null;
	    ViewCriteria vc = getViewCriteria(userName, viewId, viewLength, 1, orderColumn, null, performOR, false,
		    ascOrder);
	    sendPage(viewId, vc);
	}
	catch (CustomViewException e)
	{
	    sendErrorString(e.getMessage());
	}
    }

    /**
     * Another page of a view: from an index, or (with a character) from the first object whose
     * order column starts with it.
     */
    private void getPage(byte[] data) throws IOException
    {
	if (!checkSession())
	{
	    return;
	}
	DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
	dis.readInt();
	String filterName = dis.readUTF();
	dis.readUTF(); // node type
	int viewLength = (latest != null) ? latest.getViewLength() : 25;
	if (dis.available() == 0)
	{
	    return;
	}
	// The two forms differ after the node type: an index and a length, or a column name and a
	// character. The form whose fields fill the request exactly is the one sent.
	byte[] rest = new byte[dis.available()];
	dis.readFully(rest);
	DataInputStream r = new DataInputStream(new ByteArrayInputStream(rest));
	if (isCharForm(rest))
	{
	    String orderColumn = r.readUTF();
	    char c = (char) r.readInt();
	    boolean asc = (latest == null) ? true : latest.isAscendingOrder();
	    sendPageFromChar(filterName, viewLength, orderColumn, asc, c);
	    return;
	}
	int startIndex = r.readInt();
	viewLength = r.readInt();
	String orderColumn = r.readUTF();
	boolean ascOrder = r.readBoolean();
	ViewCriteria vc = getViewCriteria(userName, filterName, viewLength, Math.max(1, startIndex), orderColumn,
		null, filterName.equals(orViewId), false, ascOrder);
	sendPage(filterName, vc);
    }

    private static boolean isCharForm(byte[] rest)
    {
	if (rest.length < 2)
	{
	    return false;
	}
	int utfLen = ((rest[0] & 0xff) << 8) | (rest[1] & 0xff);
	return rest.length == 2 + utfLen + 4;
    }

    private void sendPageFromChar(String viewId, int viewLength, String orderColumn, boolean asc, char c)
    {
	try
	{
	    int from = 1;
	    boolean performOR = viewId.equals(orViewId);
	    String prefix = String.valueOf(c).toLowerCase();
	    while (true)
	    {
		ViewCriteria vc = getViewCriteria(userName, viewId, viewLength, from, orderColumn, null, performOR,
			false, asc);
		ViewData vd = session.getData(vc);
		Vector rows = vd.getData();
		for (int i = 0; i < rows.size(); i++)
		{
		    Properties row = (Properties) rows.elementAt(i);
		    String value = row.getProperty(orderColumn);
		    if (value != null && value.toLowerCase().startsWith(prefix))
		    {
			sendPage(viewId, getViewCriteria(userName, viewId, viewLength, from + i, orderColumn, null,
				performOR, false, asc));
			return;
		    }
		}
		from += rows.size();
		if (rows.size() == 0 || from > vd.getTotalLength())
		{
		    break;
		}
	    }
	    sendPage(viewId, getViewCriteria(userName, viewId, viewLength, 1, orderColumn, null, performOR, false, asc));
	}
	catch (Exception e)
	{
	    sendErrorString(e.getMessage());
	}
    }

    /**
     * A page of a view that is not kept: the criteria given select among the parent's objects.
     */
    private void getTemporaryObjects(DataInputStream dis, boolean withFields) throws IOException
    {
	String parentName = dis.readUTF();
	dis.readUTF(); // type
	int startIndex = dis.readInt();
	int viewLength = dis.readInt();
	String fieldsWanted = withFields ? dis.readUTF() : null;
	String orderBy = dis.readUTF();
	boolean asc = dis.readBoolean();
	String pString = dis.readUTF();
	boolean matchAny = withFields ? false : dis.readBoolean();
	boolean anyAll = dis.readBoolean();
	if (!checkSession())
	{
	    return;
	}
	Properties criteria = toProperties(pString);
	ViewCriteria vc = getViewCriteria(userName, parentName, viewLength, Math.max(1, startIndex), orderBy,
		criteria, anyAll && matchAny, true, asc);
	vc.setTemporaryCustomView(true);
	if (fieldsWanted != null)
	{
	    vc.setTableColumns(toColumns(fieldsWanted));
	}
	sendPage(parentName, vc);
    }

    /** The rows of a page as the module's client reads them: as they are, unless the module says. */
    protected Vector toClientRows(Vector rows)
    {
	return rows;
    }

    /**
     * Fetches the page and sends it: the view, the range, the total, the order and the rows.
     */
    protected void sendPage(String viewId, ViewCriteria vc)
    {
	try
	{
	    ViewData vd = session.getData(vc);
	    Vector rows = vd.getData();
	    latest = vc;
	    shownRows = rows;
	    int start = vc.getFromIndex();
	    int total = (int) vd.getTotalLength();
	    int end = (rows.size() == 0) ? start : start + rows.size() - 1;
	    String orderBy = (vd.getOrderBy() == null) ? "" : vd.getOrderBy();
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    dos.writeInt(GET_SO_MANY_MAP_PROPERTY);
	    dos.writeUTF(viewId);
	    dos.writeInt(start);
	    dos.writeInt(end);
	    dos.writeInt(total);
	    dos.writeUTF(orderBy);
	    dos.writeBoolean(vc.isAscendingOrder());
	    byte[] b = NmsUtil.serializeVector(toClientRows(rows));
	    dos.writeInt(b.length);
	    dos.write(b, 0, b.length);
	    dos.flush();
	    sendDataToClient(clientModuleId, uniqueID, bos.toByteArray());
	}
	catch (CustomViewException e)
	{
	    sendErrorString(e.getMessage());
	}
	catch (Exception e)
	{
	    log(NmsUtil.GetString("Error fetching the view ") + viewId + " : " + e);
	    sendErrorString(NmsUtil.GetString("Error fetching the view ") + viewId);
	}
    }

    private void sendViewProperties(String viewId)
    {
	if (!checkSession())
	{
	    return;
	}
	try
	{
	    CustomViewProperties cvp = session.getViewProperties(userName, viewId);
	    Properties p = new Properties();
	    if (cvp != null)
	    {
		p.putAll(cvp.getCriteriaProperties());
		String fields = fromColumns(cvp.getTableColumns());
		if (fields != null)
		{
		    p.put("FieldsWanted", fields);
		}
	    }
	    sendModeAndStrings(GET_VIEW_PROP, new String[] { viewId, toText(p) });
	}
	catch (Exception e)
	{
	    sendErrorString(e.getMessage());
	}
    }

    private void removeView(String viewId)
    {
	if (!checkSession())
	{
	    return;
	}
	try
	{
	    if (session.removeCustomView(userName, viewId))
	    {
		sendModeAndStrings(SEND_REMOVE_FILTER, new String[] { viewId });
	    }
	    else
	    {
		sendErrorString(NmsUtil.GetString("Cannot remove the view ") + viewId);
	    }
	}
	catch (Exception e)
	{
	    sendErrorString(e.getMessage());
	}
    }

    private void renameView(String viewId, String newName)
    {
	boolean ok = false;
	if (checkSession())
	{
	    try
	    {
		CustomViewProperties cvp = session.getViewProperties(userName, viewId);
		if (cvp != null)
		{
		    Properties panel = cvp.getPanelProperties();
		    panel.put("TREE-NAME", newName);
		    ok = session.modifyCustomView(userName, viewId, cvp.getTableColumns(), panel, cvp
			    .getCriteriaProperties());
		}
	    }
	    catch (Exception e)
	    {
		log(NmsUtil.GetString("Cannot rename the view ") + viewId + " : " + e);
	    }
	}
	try
	{
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    dos.writeInt(RENAME_CUSTOM_VIEW);
	    dos.writeUTF(newName);
	    dos.writeBoolean(ok);
	    dos.flush();
	    sendDataToClient(clientModuleId, uniqueID, bos.toByteArray());
	}
	catch (IOException e)
	{
	    log(e.toString());
	}
    }

    /**
     * Keeps the state the user left a view in (its search and its properties) with the view.
     */
    private void saveState(String viewId, DataInputStream dis) throws IOException
    {
	dis.readInt(); // length of the search string
	String search = dis.readUTF();
	boolean isOR = dis.readBoolean();
	String props = dis.readUTF();
	String status = "OK";
	if (!checkSession())
	{
	    return;
	}
	try
	{
	    CustomViewProperties cvp = session.getViewProperties(userName, viewId);
	    if (cvp == null)
	    {
		status = NmsUtil.GetString("No such view");
	    }
	    else
	    {
		Properties panel = cvp.getPanelProperties();
		panel.put("SEARCH-STRING", search);
		panel.put("PERFORM-OR", String.valueOf(isOR));
		panel.putAll(toProperties(props));
		if (!session.modifyCustomView(userName, viewId, cvp.getTableColumns(), panel, cvp
			.getCriteriaProperties()))
		{
		    status = NmsUtil.GetString("Cannot save the state");
		}
	    }
	}
	catch (Exception e)
	{
	    status = e.getMessage();
	}
	sendModeAndStrings(SAVE_STATE, new String[] { viewId, status });
    }

    /**
     * The columns the module's objects can be ordered by: those of the rows shown, else the
     * object key.
     */
    private void sendColumns() throws IOException
    {
	Vector columns = new Vector();
	if (shownRows != null && shownRows.size() > 0)
	{
	    Enumeration e = ((Properties) shownRows.elementAt(0)).propertyNames();
	    while (e.hasMoreElements())
	    {
		columns.addElement(e.nextElement());
	    }
	}
	else if (primaryKey != null)
	{
	    columns.addElement(primaryKey);
	}
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);
	dos.writeInt(GET_ALL_COLUMNS_OF_MODULE);
	byte[] b = NmsUtil.serializeVector(columns);
	dos.writeInt(b.length);
	dos.write(b, 0, b.length);
	dos.flush();
	sendDataToClient(clientModuleId, uniqueID, bos.toByteArray());
    }

    /**
     * A change to an object of the module: when it can touch the page the client shows, and
     * updates are not frozen, the page is read again and its changes sent (operation null: any
     * change, as after a refresh of all views).
     */
    public synchronized void update(String operation, Object key, Properties oldProps, Properties newProps)
    {
	if (frozen || latest == null || session == null)
	{
	    return;
	}
	UpdateHandlerImpl handler = getUpdateHandler();
	if (operation == null || handler.isRelevant(operation, key, oldProps, newProps))
	{
	    handler.sendChanges();
	}
    }

    public void sendDataToClient(String id, Object uid, byte[] data)
    {
	parent.scheduleSend(id, uid == null ? "0" : uid.toString(), data);
    }

    public void sendErrorString(String message)
    {
	sendModeAndStrings(ERROR, new String[] { message == null ? "" : message });
    }

    private void sendModeAndStrings(int mode, String[] strings)
    {
	try
	{
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    dos.writeInt(mode);
	    for (int i = 0; i < strings.length; i++)
	    {
		dos.writeUTF(strings[i]);
	    }
	    dos.flush();
	    sendDataToClient(clientModuleId, uniqueID, bos.toByteArray());
	}
	catch (IOException e)
	{
	    log(e.toString());
	}
    }

    /** The client is gone: its page is no longer kept. */
    public void close()
    {
	latest = null;
	shownRows = new Vector();
    }

    /** Properties from their saved text form; "SORRY" or nothing gives none. */
    static Properties toProperties(String text)
    {
	Properties p = new Properties();
	if (text == null || text.equals("SORRY") || text.trim().length() == 0)
	{
	    return p;
	}
	try
	{
	    p.load(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
	}
	catch (IOException e)
	{
	    // an unreadable text gives no properties
	}
	return p;
    }

    static String toText(Properties p)
    {
	try
	{
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    p.store(bos, null);
	    return bos.toString("ISO-8859-1");
	}
	catch (IOException e)
	{
	    return "";
	}
    }

    /** The columns of a FieldsWanted list (comma separated); null for none. */
    static TableColumn[] toColumns(String fieldsWanted)
    {
	if (fieldsWanted == null || fieldsWanted.trim().length() == 0)
	{
	    return null;
	}
	StringTokenizer st = new StringTokenizer(fieldsWanted, ",");
	TableColumn[] columns = new TableColumn[st.countTokens()];
	for (int i = 0; i < columns.length; i++)
	{
	    columns[i] = new TableColumn(st.nextToken().trim());
	}
	return columns;
    }

    static String fromColumns(TableColumn[] columns)
    {
	if (columns == null || columns.length == 0)
	{
	    return null;
	}
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < columns.length; i++)
	{
	    if (i > 0)
	    {
		sb.append(',');
	    }
	    sb.append(columns[i].getColumnName());
	}
	return sb.toString();
    }
}
