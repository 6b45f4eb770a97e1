package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAlertFilter;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

/**
 * The Fault Manager controls the fault management subsystem: alert filters,
 * propagation filters, alert queries and purging of the alert database.
 */
public class FaultMgr extends Observable implements Runnable, Observer
{
    private RelationalAlertFilter relationalFilter;
    /**
     * Passed to AlertLog.removeAllLogs on every purge.
     */
    private String onDeletingAlert ="both";

    /**
     * Event manager object.
     */
    EventMgr emgr = null;

    /**
     * Helper obj to Alert Management.
     */
    CommonAlertAPI comapi ;
    /**
     * Alert filters
     */
    public Vector filters = new Vector();

    public Vector  propFilters = new Vector(); // Alert Propagation Filters
    /**
     * The logger for alerts.
     */

    AlertLog logger = null;

    /**
     * Constructor of the EXTENDED-CLASS of MiniAlert given in the Propagation Filters,
     * taking an Alert as its argument.
     */
    private Constructor baseMiniAlertConstructor = null;

    /**
     * Set once the constructor of the EXTENDED-CLASS of MiniAlert has been obtained.
     */
    private boolean baseMiniAlertFlag = false;

    /**
     * When false, getObjectNamesWithProps always returns null.
     */
    private boolean alertPersistence = true;

    /**
     * Table of lock objects; cleared when the alert database is purged.
     */
    private Hashtable lockObjectTable = null;
    
    /**
     * Creates the Propagation Filters by the files as given in conf/propagation.filters
     */
    void initializePropagationFilter ()
    {
        String filename = new StringBuffer().append(PureUtils.rootDir).append("conf/propagation.filters").toString();
        BufferedReader br = null;
        try
        {
            String line;
            br=  new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(filename))));
            // The mark lets the plain-list branch reset and reread the file from its start. The
            // read-ahead limit is 100 characters, so the reset may fail if the scan below reads
            // past that. The IOException is then logged and no further filters are loaded.
            br.mark(100);
            while((line = br.readLine() )!= null){
                line = line.trim();
                if(!line.equals("") && !line.startsWith("#")) {
                        break;
                }
            }

            // The file is read as XML only when the first line that is neither blank nor a "#"
            // comment starts with "<?xml". Anything else, including an empty file, is read as the
            // plain list of class names.
            if(line != null && line.startsWith("<?xml")){
                XMLDataReader reader = new XMLDataReader(filename  , false);

                if(reader.getRootNode() == null)
                {
                    NmsLogMgr.ALERTERR.fail(MessageFormat.format(NmsUtil.GetString("Problem : There is some problem while Parsing the {0} file. It is advisable to check the file and restart the Server. The Server will continue to run, but Propagation Filter services will be disabled."), new Object[]{  filename}), null);
                }
                else
                {
                    for(Enumeration e = reader.getRootChildNodes().elements();e.hasMoreElements();)
                    {
                        XMLNode node = (XMLNode)e.nextElement();
                        // Nodes whose type is not 1 are skipped without a log entry.
                        if(node.getNodeType() != 1){
                            continue;
                        }
                        if(node.getNodeName().equals("FILTER")){
                            Hashtable ht = node.getAttributeList();
                            String className = null;
                            if((ht != null) && !ht.isEmpty())
                            {
                                className = (String)ht.get("className");
                            }
                            if(className != null)
                            {
                                addPropFilter(className);
                            }
                        }
                        else if(!baseMiniAlertFlag && (node.getNodeName().equals("EXTENDED-CLASS")))
                        {
                            String className  = (String)node.getAttribute("className");
                            if(className != null)
                            {
                                try
                                {
                                    // A class that is not a MiniAlert is logged and ignored, so
                                    // the default MiniAlert instances are used.
                                    if(!(Class.forName("com.adventnet.nms.alertdb.MiniAlert").isAssignableFrom(Class.forName(className))))
                                    {
                                        NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("The EXTENDED-CLASS ")).append(className).append(NmsUtil.GetString(" specified in Propagation Filter doesn't extend com.adventnet.nms.alertdb.MiniAlert. Default MiniAlert instances will be passed to applyPropagation(MiniAlert) method.")).toString(), null);
                                        continue;
                                    }
                                    // The class needs a public constructor taking one Alert. If
                                    // there is none, getConstructor throws, the catch at 154 logs
                                    // it, and the flag stays false.
                                    Class[] argsClass = {Alert.class };
                                    baseMiniAlertConstructor = Class.forName(className).getConstructor(argsClass);
                                    if(baseMiniAlertConstructor != null)
                                    {
                                        baseMiniAlertFlag = true;
                                    }
                                }
                                catch(ClassNotFoundException clfe)
                                {
                                    NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("ClassNotFoundException occured while instantiating the EXTENDED-CLASS in Propagation Filter. Default MiniAlert instances will be passed to applyPropagation(MiniAlert) method: ")).append(className).append(": ").toString(), clfe);
                                }
                                catch(Exception e1)
                                {
                                    NmsLogMgr.ALERTUSER.log(new StringBuffer().append(NmsUtil.GetString("Error in instantiating the EXTENDED-CLASS in Propagation Filter: ")).append(className).append(": ").append(e1).toString(), 2);
                                }
                            }
                        }
                        else{
                            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString(new StringBuffer().append("Invalid Tag found in conf/propagation.filters file. That tag will be omitted:").append(node.getNodeName()).toString()), null);
                        }
                    }
                } 
            }
            else{
                // Rereading starts from the beginning, so the lines skipped during the format
                // check are read again.
                br.reset();
                Vector filterClasses = new Vector();
                while((line = br.readLine()) != null) {
                    // The "#" test is made on the untrimmed line. addPropFilter trims its own
                    // copy, but filterClasses keeps the line as read.
                    if(line.trim().equals("") || line.startsWith("#")) {
                        continue;
                    }
                    addPropFilter(line);
                    filterClasses.addElement( line);
                }

                // Dump filter classes into xml dump
                File fileObj = new File(filename);
                // The old plain list is backed up and then rewritten in place as XML. On the next
                // start the file takes the XML branch.
                PureServerUtils.backupFile(fileObj,new File(new StringBuffer().append(PureUtils.rootDir).append("conf/backup").toString()));
                // The XML is written only when this check passes; otherwise the old file stays and
                // the error is logged.
                if(PureServerUtils.isEveryThingOk(fileObj) )
                {
                    XMLNode rootNode = new XMLNode();
                    rootNode.setNodeName("PROPAGATION_FILTERS");
                    rootNode.setNodeType(1);

                    XMLNode commentNode = new XMLNode();
                    commentNode.setNodeType(4);
                    commentNode.setNodeValue(getComments() );
                    rootNode.addChildNode(commentNode);

                    for(int i = 0; i < filterClasses.size(); i++)
                    {
                        XMLNode childNode = new XMLNode();
                        childNode.setNodeName("FILTER");
                        childNode.setNodeType(1);
                        rootNode.addChildNode(childNode);
                        // One FILTER element per class, in file order, which the loop at 119 reads
                        // back.
                        childNode.setAttribute("className", (String)filterClasses.elementAt(i));
                    }
                    new XMLDataWriter(filename, rootNode);
                }
                else
                {
                    NmsLogMgr.ALERTUSER.log(new StringBuffer().append(NmsUtil.GetString("Error writing in XML format: ")).append(filename).toString(), 2);
                }
            } // old config ended
        }
        catch(IOException e)
        {
            // Filters added before the IOException stay in place.
            NmsLogMgr.ALERTUSER.log(new StringBuffer().append(NmsUtil.GetString("PropagationFilter File Error: ")).append(filename).append(": ").append(e).toString(), 2);
        }
        finally
        {
            try
            {
                if(br != null)
                {
                    br.close();
                }
            }
            catch(IOException ioe )
            {
                NmsLogMgr.EVENTERR.fail(new StringBuffer().append(NmsUtil.GetString("IOException caught while closing the IOStreams.  ")).append(ioe).toString(), null);
            }
        }
    }


    /**
     * Schedules, a second from now, the population of the Alert Filter tables
     * from the vector filters and the publishing of the Alert Filter API.
     */
    private void populateDB()
    {
        // The task is due one second from now.
        final long fireTime=(System.currentTimeMillis() + 1000);
        Runnable runtask = new Runnable()
        {
            public void run()
            {
                try
                {
                    // Publishing follows population. A storage failure while populating skips it.
                    populateAlertFilterDB();
                    publishAlertFilterAPI();
                }
                catch(Exception ex)
                {
                    NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception caught in FaultMgr. ")).append(ex).toString(), ex);
                }
            }
        };
        NmsUtil.scheduler.scheduleTask(runtask,(fireTime));
    }

    /**
     * Handles the population of alert filter tables. It calls the
     * method populateAlertFilterDB(Vector filterList), passing the
     * filters vector alone.
     */
    private void populateAlertFilterDB()throws NmsStorageException
    {
        try
        {
            populateAlertFilterDB(filters);
        }
        catch(NmsStorageException nse)
        {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("NmsStorageException caught in FaultMgr. ")).append(nse).toString(), nse);
            // The rethrow makes the scheduled task skip publishing. Other exceptions are only
            // logged, so publishing still runs after them.
            throw nse;
        }
        catch(Exception ex)
        {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception occured in FaultMgr while populating Alert Filter table.  ")).append(ex).toString(), ex);
        }
    }

    public void populateAlertFilterDB(Vector filterList) throws NmsStorageException
    {
        Vector alertprops = new Vector();
        Hashtable alertActionProps = new Hashtable();
        // A null list leaves both tables as they are.
        if(filterList == null)
        {
            return;
        }
        try
        {
            for(Enumeration en = filterList.elements(); en.hasMoreElements();)
            {
                AlertFilter filter = (AlertFilter)en.nextElement();
                Hashtable props = filter.getProperties();
                String name = (String)props.get("name");
                // A filter with no name, or one at line 295 with no actions, is left out of both
                // tables.
                if(props == null || props.size() == 0 || name == null)
                {
                    continue;
                }
                Vector actionProps = filter.getActionProperties();
                if(actionProps == null || actionProps.size() == 0)
                {
                    continue;
                }
                else
                {
                    alertprops.addElement(props);
                    Vector filterActionProps = new Vector();
                    for(Enumeration e = actionProps.elements(); e.hasMoreElements();)
                    {
                        FilterAction action = (FilterAction)e.nextElement();
                        Class actionClass = action.getClass();
                        String className = actionClass.getName();
                        Hashtable properties = action.getProperties();
                        // Each action's properties carry its class name under "className".
                        properties.put("className", className);
                        filterActionProps.addElement(properties);

                    }
                    // Action lists are keyed by filter name. With duplicate names the later
                    // filter's actions replace the earlier's, while both property tables are kept
                    // in alertprops.
                    alertActionProps.put(name, filterActionProps);
                }
            }
            // Filter rows are written before their action rows.
            relationalFilter.populateAlertFilterDB((Vector)alertprops);
            relationalFilter.populateAlertFilterActionDB(alertActionProps);
        }
        catch(NmsStorageException nse)
        {
            throw nse;
        }

    }

    /**
     * Initiates Prop filter.
     */
    void addPropFilter(String name)
    {
        try{
            Class cl = Class.forName(name.trim() );
            if(cl == null){
                NmsLogMgr.ALERTUSER.log(new StringBuffer().append(NmsUtil.GetString("No such class found as mentioned in propagation.filters: ")).append(name).toString(), 2);
                return;
            }
            // The class needs a public no-argument constructor and must be a PropagationFilter.
            // Otherwise the exception is logged and the filter is left out.
            PropagationFilter f =  (PropagationFilter)cl.newInstance();
            if(f == null){
                NmsLogMgr.ALERTUSER.log(new StringBuffer().append(NmsUtil.GetString("Cannot instantiate class: ")).append(name).toString(), 2);
                return;
            }
            // propFilters keeps the order in which the classes appear in the file.
            propFilters.addElement(f);
        }
        catch(Exception e)
        {
            NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("In FaultMgr: Exception instantiating filter: ")).append(name).append(": ").toString(), e);
        }
    }

    /**
     * Returns the alert properties specific to the alert object name passed in
     * parameter. If there are no alerts corresponding to the name passed, then
     * it returns null.
     *
     */
    public Properties getPropertiesOfAlert(String entity)throws NmsStorageException, UserTransactionException
    {
        Alert mini = null;
        try{
            // comapi must be a CommonDBStore. Otherwise the ClassCastException is logged at 372
            // and null is returned.
            mini = (Alert) ((CommonDBStore)comapi).getObject(entity);
        }
        catch(UserTransactionException use)
        {
            throw use;
        }
        catch(NmsStorageException nx)
        {
            throw nx;
        }
        catch(Exception ex)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object in getPropertiesOfAlert(String) method"), ex);
        }
        Properties props=null;
        if(mini == null)
        {
            return props;
        }
        props = mini.getProperties();
        return props;
    }

    /**
     * Returns the names of the alerts that match the given properties.
     * <br>
     * If <code>props</code> is <code>null</code> or alert persistence is off,
     * <code>null</code> is returned. If <code>props</code> is empty, or holds only the
     * "&lt;SPLL_PRO_PER_TY&gt;" key, all the alert names ordered by modTime are returned;
     * with that key each element is a <code>String[]</code> of entity, severity,
     * modTime and groupName. Otherwise the store does the filtering, and
     * <code>null</code> is returned if it cannot do it fast.
     *
     * @param props the <code>Properties</code> object holding the property
     * names and values to be used for filtering.
     * @return a <code>Vector</code> of the matching alerts, or <code>null</code>.
     */

    public Vector getObjectNamesWithProps(Properties props)throws UserTransactionException, NmsStorageException{
        if(props == null){
            return null;
        }
        if(alertPersistence == false){
            return null;
        }
        boolean withSeverity = false;
        // Only the presence of this key counts; its value is not read.
        if(props.containsKey("<SPLL_PRO_PER_TY>")){
            withSeverity = true;
        }
        // The direct query path runs only for an empty Properties or for one holding just the
        // special key. The special key together with other keys goes to the store's filtering.
        if( ( (props.size()) == 0) || (withSeverity &&  (props.size()==1)) )
        {
            Vector altToRet = new Vector();  // alarm group names to be returned
            String bodyQuery;
            String entityName = RelationalUtil.getAlias("entity");
            String severity = RelationalUtil.getAlias("severity");
            String modTime = RelationalUtil.getAlias("modTime");
            String groupName = RelationalUtil.getAlias("groupName");
            if(withSeverity)
            {
                bodyQuery = entityName + " , " + severity  + " , " +  modTime  + " , " +  groupName ;
            }
            else
            {
                bodyQuery = entityName + "," + modTime;
            }

            // All alerts, in ascending modTime order.
            String query = "select " + bodyQuery + " from " + "Alert" + " order by " + modTime;

            ResultSet set = null;
            Statement st = null;
            try{
                // A null statement or result set yields an empty Vector.
                st=  query(query);
                if(st != null) set = st.getResultSet();
                if(set != null)
                {
                    if(withSeverity)
                    {
                        String[] info = null;
                        while(set.next())
                        {
                            info = new String[4];
                            // On TIMESTEN modTime is read as a string. Elsewhere it is read as a
                            // long and turned into text, e.g. 1000 becomes "1000".
                            if (PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN"))
                            {
                                info[0] = (String)set.getString(1);
                                info[1] = (String)set.getString(2);
                                info[2] = (String)set.getString(3);
                                info[3] = set.getString(4);
                            }
                            else
                            {
                                info[0] = (String)set.getString(1);
                                info[1] = (String)set.getString(2);
                                info[2] = String.valueOf( set.getLong(3));
                                info[3] = set.getString(4);
                            }

                            altToRet.addElement(info);
                        }
                    }
                    else
                    {
                        while(set.next())
                        {
                            altToRet.addElement(set.getString(1));
                        }
                    }
                }
            }
            catch(UserTransactionException use)
            {
                throw use;
            }
            catch(NmsStorageException nx)
            {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("NmsStorageException caught in FaultMgr.getObjectNamesWithProps().")).append(withSeverity).append(" ").append(nx).toString(), null);
                throw nx;
            }
            catch(Exception ex)
            {
                // Other exceptions are logged, and whatever rows were already read are returned.
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception caught in FaultMgr.getObjectNamesWithProps(). ")).append(withSeverity).append(" ").append(ex).toString(), null);
            }
            finally{
                closeStatement(set ,st);
            }
            return altToRet;
        }
        else if(((CommonDBStore)comapi).canYouDoThisFilteringFast(props) == false){
            return null;
        }
        else{
            Vector v ;
            try{
            v= ((CommonDBStore)comapi).getObjectNamesWithProps(props) ;
            }catch(UserTransactionException use)
            {
                throw use;
            }        
            catch(NmsStorageException nx)
            {
                throw nx;
            }
            catch(Exception e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown in getObjectNamesWithProp method"), e);
                // Any other failure returns an empty Vector instead of throwing.
                v = new Vector(0);
            }
            return v;
        }
    }

    /**
     * This method returns the counts of Alerts in the DB  according to the severity
     * such as Critical, Minor,...etc. The returned <code>Properties</code> object
     * holds the severity name as the property name and its number as the value
     * eg. Critical 2.
     * @return <code>Properties</code> object containing the severity name and the
     * corresponding number of alerts of that severity.
     */
    public Properties getAllAlertCounts()
    {
        return AlertLog.countServer.getAlertCounts("Totals");
    }

    /**
     * Purges the Alert database and updates the status of the affected
     * Managed Objects.
     */

    void purgeAlertDB(String username) throws NmsStorageException, UserTransactionException
    {
        purgeAlertDB(username,true);
    }

    /**
     * Purges the Alert database. When <code>withByfly</code> is true, the status of the
     * Managed Objects having alerts is also updated and the purge is audited.
     */
    public void purgeAlertDB(String username,boolean withByfly) throws NmsStorageException, UserTransactionException
    {

        String query = "select " +RelationalUtil.getAlias("entity")+","+RelationalUtil.getAlias("ownerName")+" from Alert";
        // Listeners are told of the purge, along with an entity and owner query, before anything
        // is removed.
        notifyListeners("PURGE_ALERT", query);

        if(withByfly)
        {
            Statement st = null;
            ResultSet rs = null;
            Vector remObjects = new Vector();
            try
            {
                String strAlias=RelationalUtil.getAlias("source");
                String strAlias1=RelationalUtil.getAlias("ownerName");
                // This selects each distinct alert source, with its owner, whose managed object
                // status is not clear. These are the objects whose status is updated after the
                // purge.
                String moSelectQry = "select DISTINCT(Alert." + strAlias+ ")" + ", " + "Alert."+strAlias1+" from Alert" + " , " // No I18N
                    + "ManagedObject where Alert." + strAlias+ " = ManagedObject." // No I18N
                    + RelationalUtil.getAlias("name")
                    + " AND ManagedObject." + RelationalUtil.getAlias("status") // No I18N
                    + " != " + SeverityInfo.getInstance().getClear(); // No I18N
                st = query(moSelectQry);
                rs = st.getResultSet();
                if(rs != null)
                {
                    while (rs.next())
                    {
                        StringBuffer buffer=new StringBuffer(rs.getString(1));
                        // The owner is appended after a tab unless it is null or the text "NULL".
                        // This gives "mo1\towner1", the form getStatus splits at its first tab.
                        if((rs.getString(2)!=null)&&(!rs.getString(2).equalsIgnoreCase("NULL")))
                        {
                            buffer.append("\t");
                            buffer.append(rs.getString(2));
                        }
      	                remObjects.add(buffer.toString());
                    }
                }
            }
            catch(SQLException se)
            {
                // After an SQLException the purge goes on with the objects collected so far.
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception caught in FaultMgr while updating the Managed objects after purging the database. ")).append(se).toString(), se);
            }
            finally
            {
                closeStatement(rs,st);
            }

            // The managed objects to update are collected above, before the logs are removed,
            // because afterwards the query would find no alerts.
            logger.removeAllLogs(onDeletingAlert);
            // lockObjectTable must be non-null when a purge runs.
            lockObjectTable.clear();
            // Update the status of the Managed Objects that had alerts.
            new UpdateStatus().updateMOStatusOnPurge(remObjects);
            NmsLogMgr.ALERT_AUDITUSER.log(new StringBuffer().append(NmsUtil.GetString("Purge AlertDB invoked by the user : ")).append(username).toString(), 1);
        }
        // Without withByfly, no managed object status is updated and no audit entry is written.
        if(withByfly == false)
        {
            logger.removeAllLogs(onDeletingAlert);
            lockObjectTable.clear();
        }
    }
    /**
     * Checks whether the string matches the given pattern.
     */
    private boolean checkProp(String origStr, String pattern)
    {
        // NmsUtil.checkString takes the pattern first.
        return NmsUtil.checkString(pattern, origStr);
    }

    /**
     * gets the alarm grop view mode
     */
    String getGroupViewMode()
    {
        return ( emgr.getGroupAlertsMode());
    }

    /**
     * See documentation in AlertLog and AlertDB.
     */
    Vector getAlertsBasedOnGroupViewMode()throws NmsStorageException, UserTransactionException
    {
        // null is returned in "none" mode and also when comapi is not in database mode.
        if(getGroupViewMode().equals("none") )
        {
            return null;
        }
        Vector toRet = null;

        if(comapi.isDatabaseMode())
        {
            try
            {
                toRet = comapi.getAlertsBasedOnGroupViewMode(getGroupViewMode());
            }
            catch(UserTransactionException use)
            {
                throw use;
            }
            catch(NmsStorageException nx)
            {
                throw nx;
            }
            catch(Exception ex)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown on executing getAlertsBasedonGroupViewMode "), ex);
            }
        }
        return toRet;
    }
    /**
     * See documentation in AlertLog and AlertDB.
     */
    Vector getNextAlertBasedOnGroupViewMode(String altName)throws UserTransactionException, NmsStorageException
    {
        if(getGroupViewMode().equals("none") )
        {
            return null;
        }
        Vector toRet = null;
        if(comapi.isDatabaseMode())
        {
            try
            {
                toRet = comapi.getNextAlertBasedOnGroupViewMode(altName,getGroupViewMode());
            }
            catch(NmsStorageException nx){throw nx;}
            catch(UserTransactionException use){throw use;}
            catch(Exception ex)
            {
                NmsLogMgr.ALERTERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception thrown on executing getNextAlertBasedGroupViewMode : ")).append(altName).toString(), ex);
            }
        }
        return toRet;
    }


    /**
     * returns an index in the vector where already added group exists. If not added, returns -1
     */
    private int checkIfGroupAlreadyAdded(Vector toBeReturned, String groupName) {
        for(int i=0;i<toBeReturned.size();i++) {
            Object o=toBeReturned.elementAt(i);
            // Non-String elements must be Vectors with the group name at index 0.
            if(!(o instanceof String)) {
	            Vector actualVector=(Vector)o;
                String gName=(String) actualVector.elementAt(0);
                if(gName.equals(groupName)) {
                    return i;
                }
                else {
                    continue;
                }
            }
            else
            {
                continue;
            }
        }


        return -1;
    }

    //returns the index where an sorted alert group vector is added
    private int getIndexAtWhichToInsert(Vector toBeAdded, long timeStamp) {
        // The vector must hold Longs in ascending order. The new value goes before the first
        // strictly greater one, so inserting 20 into [10,20,30] puts it at index 2. The index is
        // returned.
        for(int j=0;j<toBeAdded.size();j++) {
            long longValue = ((Long)toBeAdded.elementAt(j)).longValue();
            if(timeStamp < longValue) {
                toBeAdded.insertElementAt(new Long(timeStamp), j);
                return j;
            }
            else {
                continue;
            }
        }
        toBeAdded.addElement(new Long(timeStamp));
        return toBeAdded.size()-1;
    }

    /**
     * Returns the status of the MO to which the alert is attached based on the mode
     * set in the event manager instance
     *
     * @param alertKey element of the Alert
     */
    public int getStatus(String alertKey)
    {
        // This compares "none" case-sensitively, while the two-argument getStatus ignores case.
        if(emgr.getAlertToManagedObjectPropogation().equals("none"))
        {
            return SeverityInfo.getInstance().getUnknown();
        }
        return getStatus(alertKey,emgr.getAlertToManagedObjectPropogation());
    }

    /**
     *
     * Returns the new Status of the MO to which the alert is attached, using the
     * given mode ("max" or "latest"). If the mode is null or "none", the unknown
     * severity is returned.
     */
    public int getStatus(String alertKey, String mode )
    {
        if((mode == null) || mode.equalsIgnoreCase("none"))
        {
            return SeverityInfo.getInstance().getUnknown();
        }
        else
        {
            int defaultStatus = SeverityInfo.getInstance().getClear();
            String alarmName = alertKey;
            String moName = null;
            // The key is split at its first tab: "a\tb" gives alarm "a" and managed object "b".
            // Without a tab the whole key is the alarm name and the managed object name is null.
            int separatorPos=alertKey.indexOf("\t");
            if(separatorPos!=-1)
            {
                alarmName=alertKey.substring(0,separatorPos);
                moName=alertKey.substring(separatorPos+1);
            }
            try
            {
                if(mode.equalsIgnoreCase("max"))
                {
                    // false asks for the maximum severity; "latest" below passes true.
                    int severity = comapi.getUpdateSeverity(alarmName, moName , false);
                    // The special-purpose severity stands for no usable value, so the status stays
                    // clear. Any mode other than "max" or "latest" also yields clear.
                    if(severity != SeverityInfo.getInstance().getSpecialPurposeSeverity())
                    {
                        defaultStatus = severity;
                    }
                }
                else if (mode.equalsIgnoreCase("latest"))
                {
                    int severity = comapi.getUpdateSeverity(alarmName, moName , true);
                    if(severity != SeverityInfo.getInstance().getSpecialPurposeSeverity())
                    {
                        defaultStatus = severity;
                    }
                }
            }
            catch (NmsStorageException e)
            {
                // A storage failure leaves the status clear.
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while getting Status for MO"), e);
            }
            return defaultStatus;
        }
    }



}
