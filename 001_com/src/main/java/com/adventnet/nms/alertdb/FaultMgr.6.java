package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

/**
 * FaultMgr contains Alert information management. Alert information is stored
 * in the alert table in the database. FaultMgr provides interface methods to
 * access the alert information. It also include methods to clear and set alert
 * history and to run the fault manager as an alert server.
 */
public class FaultMgr extends Observable implements Runnable, Observer
{

    /**
     * Alert user properties file name
     */
    private String userProperties = "none";

    /**
     * Whether or not to create alert history
     */
    private boolean wantAlertHistory = true;

    /**
     * Number of alert keys sent in one batch severity query
     */
    private int batchSize = 60;

    /**
     * Action while deleting alerts
     */
    private String onDeletingAlert = "both";

    /**
     * Action while deleting the managed object of an alert
     */
    private String onDeletingMO = "delete";

    /**
     * Holds a reference to the EventMgr instance
     */
    EventMgr emgr = null;

    /**
     * Holds a reference to the CommonAlertAPI instance
     */
    CommonAlertAPI comapi;

    /**
     *
     * The queue to store incoming alerts
     *
     */
    private Vector inQ = new Vector();

    /**
     * Holds the value of the Alert Window Size
     */
    private int alertWindowSize = 500;

    /**
     * To hold which implementation the FaultToTopo interface should call
     */
    private static FaultToTopoIfc faultToTopo = null;

    /**
     * Class name of the Managed Object Locking implementation
     * that should be used by the Fault Manager.
     */
    private String lockClassName = "com.adventnet.nms.util.DefaultLockableObject";

    /**
     * Whether or not to lock alert while accessing it or modifying it.
     */
    private boolean alertLock = false;

    ALServerBE alserver = null;

    /**
     * Severity and entity of an alert raised against a source.
     */
    class SourceEntity
    {
        String severity;
        String entity;
        String ownerName = null;

        public String toString()
        {
            if (ownerName != null)
            {
                return "Severity : " + severity + " -- Entity : " + entity + " -- OwnerName : " + ownerName;
            }
            return "Severity : " + severity + " -- Entity : " + entity;
        }
    }

    /**
     * Creates MiniAlerts for the given alert keys, each carrying the max or latest
     * severity against its source according to the alert to managed object propagation.
     */
    private Vector resolveBatchAlerts(Vector alertKeys, Hashtable alertTable)
    {
        // In both modes the returned vector keeps the order of alertKeys, one MiniAlert per key.
        Vector miniAlerts = new Vector();
        SeverityInfo sevInfo = SeverityInfo.getInstance();
        int specialPurposeSeverity = sevInfo.getSpecialPurposeSeverity();
        int currentSeverity = sevInfo.getIterator().getCurrent();
        // emgr must be set before this runs. The setting is compared case-sensitively.
        if (emgr.getAlertToManagedObjectPropogation().equals("max"))
        {
            // Collects the severity of every key across all batches before any MiniAlert is built.
            Properties severities = new Properties();
            int size = alertKeys.size();
            // Ceiling division of the key count by batchSize. With 130 keys and a batch size of
            // 60, 129 / 60 + 1 gives 3 batches covering indexes 0-59, 60-119 and 120-129. An empty
            // key vector still gives one batch, since -1 / 60 truncates to 0, so one lookup is
            // made with an empty key list.
            int batches = (size - 1) / batchSize + 1;
            for (int batch = 0; batch < batches; batch++)
            {
                // keys whose severity has to be looked up in the database
                Vector batchKeys = new Vector();
                int start = batch * batchSize;
                // Only the final batch may be short, so it runs to the end of the vector. Every
                // earlier batch holds exactly batchSize keys.
                if (batch == batches - 1)
                {
                    for (int index = start; index < size; index++)
                    {
                        String key = (String) alertKeys.elementAt(index);
                        // Every key must have an Alert in alertTable, or the cast yields null and
                        // getSeverity throws. An alert already at the iterator's current severity
                        // is recorded as it is and is not sent to the database.
                        if (((Alert) alertTable.get(key)).getSeverity() == currentSeverity)
                        {
                            severities.setProperty(key, String.valueOf(currentSeverity));
                        }
                        else
                        {
                            batchKeys.addElement(key);
                        }
                    }
                }
                else
                {
                    for (int index = start; index < start + batchSize; index++)
                    {
                        String key = (String) alertKeys.elementAt(index);
                        if (((Alert) alertTable.get(key)).getSeverity() == currentSeverity)
                        {
                            severities.setProperty(key, String.valueOf(currentSeverity));
                        }
                        else
                        {
                            batchKeys.addElement(key);
                        }
                    }
                }
                // Starts empty so that a failed lookup adds nothing. Those keys then fall back to
                // the special purpose severity below.
                Properties batchSeverities = new Properties();
                try
                {
                    batchSeverities = comapi.getBatchUpdateSeverity(batchKeys);
                }
                catch (NmsStorageException e)
                {
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Updating ManagedObject from Max Batch Alerts Exception "), e);
                }
                severities.putAll(batchSeverities);
            }
            for (int index = 0; index < alertKeys.size(); index++)
            {
                // A key with no severity from either source gets the special purpose severity.
                int severity = specialPurposeSeverity;
                String key = (String) alertKeys.elementAt(index);
                String value = severities.getProperty(key);
                if (value != null)
                {
                    // Stored severities must be decimal integer strings; any other text throws
                    // NumberFormatException.
                    severity = Integer.parseInt(value);
                }
                MiniAlert miniAlert = createMiniAlert((Alert) alertTable.get(key));
                miniAlert.setMaxOrLatestSeverityAgainstSource(severity);
                miniAlerts.add(miniAlert);
            }
            return miniAlerts;
        }
        if (emgr.getAlertToManagedObjectPropogation().equals("latest"))
        {
            int severity = specialPurposeSeverity;
            for (int index = 0; index < alertKeys.size(); index++)
            {
                String key = (String) alertKeys.elementAt(index);
                Alert alert = (Alert) alertTable.get(key);
                // In latest mode only alerts carrying the special purpose severity are looked up
                // in the database, one key at a time. Any other alert contributes its own
                // severity.
                if (alert.getSeverity() == specialPurposeSeverity)
                {
                    try
                    {
                        severity = comapi.getUpdateSeverity(key, alert.getOwnerName(), true);
                    }
                    catch (NmsStorageException e)
                    {
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Updating ManagedObject from Latest Batch Alerts Exception "), e);
                    }
                }
                else
                {
                    severity = alert.getSeverity();
                }
                MiniAlert miniAlert = createMiniAlert(alert);
                miniAlert.setMaxOrLatestSeverityAgainstSource(severity);
                miniAlerts.add(miniAlert);
            }
            return miniAlerts;
        }
        // A propagation setting other than "max" or "latest" returns an empty vector, so no
        // MiniAlerts are created.
        return miniAlerts;
    }

    /**
     * Converts the entity/severity pairs of each alert key into SourceEntity
     * objects, leaving out the pairs whose entity is the alert's own entity.
     */
    private Hashtable getSourceEntityObjects(Hashtable entityTable, Hashtable alertTable)
    {
        Hashtable sourceEntities = new Hashtable();
        Enumeration keys = entityTable.keys();
        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            Vector pairs = (Vector) entityTable.get(key);
            Alert alert = (Alert) alertTable.get(key);
            Vector entities = new Vector();
            for (int index = 0; index < pairs.size(); index++)
            {
                String[] pair = (String[]) pairs.elementAt(index);
                SourceEntity sourceEntity = new SourceEntity();
                sourceEntity.entity = pair[0];
                sourceEntity.severity = pair[1];
                // Entities are compared after trimming, so a pair naming the alert's own entity
                // with different surrounding spaces is still left out. Each key in entityTable
                // must also exist in alertTable.
                if (!sourceEntity.entity.trim().equals(alert.getEntity().trim()))
                {
                    // The owner name is copied only onto kept entries. toString shows it only when
                    // it is set.
                    sourceEntity.ownerName = alert.getOwnerName();
                    entities.addElement(sourceEntity);
                }
            }
            // A key is stored even when all its pairs were left out, and then maps to an empty
            // vector.
            sourceEntities.put(key, entities);
        }
        return sourceEntities;
    }

    /**    
     * @return total number of alerts in the queue
     */
    int getAlertQueueSize()
    {
        // Counts alerts that are queued and not yet taken from inQ.
        return inQ.size();
    }

   
 
    /** 
     * Executes a SQL select command on the specified database. It returns a
     * Statement containing the resultset.
     *
     * @param   query       the select command
     * @return  the resultset in the Statement object
     * @throws  NmsStorageException when the statement could not be executed
     * @throws  UserTransactionException when unable to contact DB server
     */
    public Statement query(String query) throws NmsStorageException,
            UserTransactionException {
        Statement statement = comapi.query(query);

        return statement;
    }

    /** 
     * Executes a SQL select command against the DB specified by the DB ID. It
     * returns resultset containing all the result tuples from that DB.
     *
     * @param   query       the select command
     * @param   db_id       the DB ID
     * @return  the resultsets of all the result tuples from the database
     * server
     * @throws  NmsStorageException when the statement could not be executed
     * @throws  UserTransactionException  when unable to contact DB server
     */
    public ResultSet[] query(String query, String db_id)
            throws NmsStorageException, UserTransactionException
   {
        ResultSet[] results = comapi.query(query, db_id);
        return results;
    }

    /** 
     * Executes a SQL command.
     *
     * @param   command     the command to execute
     * @throws  NmsStorageException when the statement could not be executed
     * @throws  UserTransactionException when unable to contact DB server
     */
    public void execute(String command) throws NmsStorageException,
            UserTransactionException
   {
        comapi.execute(command);
    }

    private String saveDir = null;
    /** 
     * Returns the directory in which saved alerts are stored
     */
    public String getSaveDirectory()
    {
        return saveDir;
    }

    /** 
     * Sets the directory in which alerts are to be stored when it
     * is marked as `Saved'.
     *
     * @param   dirname    the directory name
     */
    public void setSaveDirectory(String dirname)
   {
        saveDir = dirname;
        // The directory is kept here even when no alert server exists yet. The server is updated
        // only if it is already present.
        if(alserver != null)
            alserver.setSaveDirectory(dirname);

    }

    private String printcmd = null;

    /** 
     * Returns the command to be used to print alerts
     */
    public String getPrintCommand()
   {
        return printcmd;
    }

    /** 
     * Sets the command to be used to print alerts
     *
     * @param   printcmd    the command to print the alerts
     */
    public void setPrintCommand(String printcmd)
    {
        this.printcmd = printcmd;
        // Also sets the static printCommand of AlertSessionBE, which is shared by that whole class
        // rather than held per session.
        AlertSessionBE.printCommand = printcmd;
    }

    private boolean DEBUG = false;
    /** 
     * Weather or not to print debug messages
     */
    public boolean getDebug()
    {
        return DEBUG;
    }

    /** 
     * Sets whether or not to print debug statements.
     *
     * @param   debug    weather or not to print debug statements
     */
    public void setDebug(boolean debug)
    {
        DEBUG = debug;
    }

    /** 
     * Sets AlertUserProperties filename
     */
    public void setAlertUserProperties(String fname)
    {
        userProperties = fname;
    }

    /** 
     * Sets the Alert Window Size
     */
    public void setAlertWindowSize(int size)
    {
        alertWindowSize = size;
    }

    /**
     * Returns the value of Alert Window Size Parameter
     * @return int value of the parameter
     */
    public int getAlertWindowSize()
    {
        return alertWindowSize;
    }
    /** 
     * Sets whether or not to create alert history
     */
    public void setCreateAlertHistory(boolean histStatus)
    {
        wantAlertHistory = histStatus;
    }

    /**
     * Sets action while deleting alerts
     */
   public void setOnDeletingAlert (String action) 
   {
       onDeletingAlert = action;
   }

   /**
     * Sets action while deleting managed object for an alert
     */
   public void setOnDeletingMO (String action) 
   {
       onDeletingMO = action;
   }

   
     
   

   private void getLockClassName()
   {
        try{
                // A missing LOCK_CLASS parameter, or any failure reading it, falls back to the
                // default lockable implementation.
                lockClassName = NmsUtil.getParameter("LOCK_CLASS");
                if(lockClassName==null) {
                      lockClassName="com.adventnet.nms.util.DefaultLockableObject";
                }
       }
       catch (Exception e)
      {
                       lockClassName="com.adventnet.nms.util.DefaultLockableObject";
                         NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Using Default implementation of Lockableinterface " +
                                  " as an Exception occured while trying to instantiating the Lockable implementation : ")+e,e);
       }
   }

        public void setAlertLock(boolean alertLock)
        {
            this.alertLock = alertLock;
        }


    /**
     * Returns the comments describing the propagation filter file
     */
    private String getComments()
    {
        // Lines are joined with the platform line separator, and each text line is indented by
        // three spaces.
        String newLine = System.getProperty("line.separator");
        StringBuffer com = new StringBuffer();
        com.append(newLine);
        com.append("   This file lists Java classes to be run as propagation filters");
        com.append(newLine);
        com.append("   The classes must implement com.adventnet.nms.alertdb.PropagationFilter");
        com.append(newLine);
        com.append(newLine);
        com.append("   The classes that implements the interface com.adventnet.nms.alertdb.PropagationFitler");
        com.append(newLine);
        com.append("   should be mentioned with their exact package name in this file.");
        com.append(newLine);
        com.append("   The classes that are mentioned here will be instantiated by NMS on startup.");
        com.append(newLine);
        com.append("   The method applyPropagation(MiniAlert minialert), in the interface ");
        com.append(newLine);
        com.append("   com.adventnet.nms.alertdb.PropagationFitler, will be called on the classes");
        com.append(newLine);
        com.append("   instantiated whenever NMS adds/updates/deletes an alert. This method will ");
        com.append(newLine);
        com.append("   be called only after the corresponding Managed Object has been updated ");
        com.append(newLine);
        com.append("   according to the status of the alert which has been added/updated/deleted.  ");
        com.append(newLine);
        com.append(newLine);
        com.append("   Example Syntax:");
        com.append(newLine);
        com.append(newLine);
        com.append("   <FILTER className=\"filterClassName1\" />");
        com.append(newLine);
        com.append("   <FILTER className=\"test.TestPropagationFilter\" />");
        com.append(newLine);
        com.append(newLine);
        com.append("   Please note that the contents within the tags \"<!-- and -->\" will be considered as comments");
        com.append(newLine);

        return com.toString();

    } // getComments()

    /**
     * Returns the string corresponding to the severity value given
     */

    private String severityStr(int s)
    {
        String severity = SeverityInfo.getInstance().getName(s);
        // A severity with no registered name is shown as "All".
        if (severity == null)
            severity = "All";
        return severity;
    }

    /** 
     * Selects the next alert from the alert table which is 
     * modified next to the given alert based on current mod time of the alert passed
     *  @param rcAlertID the key of the current alert
     *  @return next alert
     * @exception UserTransactionException
     * @exception NmsStorageException
     */
    public Alert getNextAlertBasedOnModtime(String rcAlertID) throws UserTransactionException, NmsStorageException
    {
        Alert currentAlert = null, nextAlert = null;
        String key = null;
        if(rcAlertID == null)
        {
            return null;
        }
        try{
            currentAlert = (Alert)((CommonDBStore)comapi).getObject(rcAlertID);
        }
        catch(NmsStorageException ne)
        {
            // Storage and transaction failures propagate. Any other failure is logged and leaves
            // currentAlert null, so null is returned.
            throw ne;
        }
        catch(UserTransactionException ute)
        {
            throw ute;
        }
        catch(Exception ex)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception thrown on accessing Alert Object in getNextAlertBasedOnModTime method "),ex);
        }
        if(currentAlert == null)
        return null;

        String query = null;
        Statement st = null;
        ResultSet result = null;

        boolean flag = false;
        
        try
        {
            currentAlert.getModTime();
            query = "select "+RelationalUtil.getAlias("entity")+", "+RelationalUtil.getAlias("ownerName")+","+
                    RelationalUtil.getAlias("modTime")+" from Alert order by "+RelationalUtil.getAlias("modTime");
            st = query(query);

            if(st==null)
            {
                return null;
            }
            result = st.getResultSet();

            if(result == null)
            {
                return null;
            }
            // Scans the whole table in modTime order. Rows up to and including the given alert are
            // skipped, and the first later row whose Alert can be loaded is returned. If the given
            // key is never found, or is the last row, null is returned.
            while (result.next()) 
            {

                key = result.getString(1);

                // Rebuilds the alert key as the entity, a tab, then the owner name. The owner is
                // left off when it is null or the text "NULL" in any case. The key must match the
                // format of rcAlertID, or the skip below never ends.
                if (result.getString(2) != null && 
                      !(result.getString(2)).equalsIgnoreCase("NULL"))
                         key = key + "\t" + result.getString(2);

                // A null entity with no owner ends the search with null instead of skipping the
                // row.
                if (key == null)
                {
                    return null;
                }
                if (!flag)
                {
                    // skip the rows up to and including the given alert
                    if (key.equals(rcAlertID))
                    {
                        flag = true;
                    }
                    key = null;
                    continue;
                }
                currentAlert = (Alert)((CommonDBStore)comapi).getObject(key);
                if(currentAlert != null)
                {
                    break;
                }
            }

            if(key == null)
            {
                return null;
            }
            nextAlert = currentAlert;
        }
        catch(NmsStorageException ne)
        {            
            throw ne;
        }
        catch(UserTransactionException ute)
        {            
           throw ute;
        }
        catch(Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr.getNextAlertBasedOnModtime() while retrieving Alert based on modTime. "),e);
            nextAlert = currentAlert;
        }
        finally{
            // Also runs on the early returns, so the result set and statement are closed on every
            // path out of the method.
            closeStatement(result, st);
        }
        return nextAlert;
    }

    /**
     * Deletes alert acknowledgment
     * @param key the alert key
     * @exception NmsStorageException if failed to delete alert acknowledgment
     */
  public void deleteAlertAnnotation(String key) throws NmsStorageException,
      UserTransactionException
        {
            try
            {
                comapi.deleteAlertAnnotation(key);
            }
            catch(NmsStorageException e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in " +
                            "FaultMgr.deleteAlertAnnotation(). ") + e, null);
                // Logged and then rethrown, so callers still see the failure.
                throw e;
            }
  }

    /**
     *  Deletes alert history
     * @param key the alert key
     * @exception NmsStorageException if failed to delete alert history
     */
  public void deleteAlertHistory(String key) throws NmsStorageException,
      UserTransactionException
        {
            try
            {
                comapi.deleteAlertHistory(key);
            }
            catch(NmsStorageException e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in " +
                            "FaultMgr.deleteAlertHistory(). ") + e, null);
                // Logged and then rethrown, so callers still see the failure.
                throw e;
            }
    }
    /**
     * Deletes the alert history and acknowledgment
     * @param key the alert key
     * @exception NmsStorageException if failed to delete alert annotation and alert history
     */
  public void deleteAlertHistoryAndAnnotation(String key) throws NmsStorageException,
      UserTransactionException
        {
            try
            {
                comapi.deleteAlertHistoryAndAnnotation(key);
            }
            catch(NmsStorageException e)
            {
                // Rethrown without logging, unlike the separate history and annotation deletes.
                throw e;
            }
    }


   /**
    * Sets the size of AlertAnnotationEvent Table.
    * @param size the table size
    *
    */

   public void setAnnotationTableSize(int size) throws UserTransactionException
   {
     try{
          comapi.setAnnotationTableSize(size);
     }
	   catch(NmsStorageException e){
              // A storage failure is only logged. The caller is not told that the size was not
              // applied.
              NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in " +
                            "FaultMgr.setAnnotationTabelSize(). ") + e, null);
	   }
    }
   
  

    /** 
     * Finds the number of alerts available for the given entity and severity 
     * (this will be used for setting up Masks) 
     */ 
    int getAlertCount(String entity, int severity) throws NmsStorageException,
            UserTransactionException
    {
        int count = -1;
        try
        {
            count = comapi.getAlertCount(entity, severity);
        }
        catch(NmsStorageException e)
        {
            throw e;
        }       
        catch(UserTransactionException e)
        {
            throw e;
        }
        return count;
    }
     /*
     * Method to instantiate the implementation of FaultToTopoIfc
     */
    private void setFaultToTopoImpl() 
    {
        try
        {
            //if it is not configured then leave it null.
            String className = getClassName("faultToTopo");
            // faultToTopo is static, so the last successful instantiation is shared by every
            // FaultMgr. It stays as it was when no class is configured or instantiation fails, and
            // getFaultToTopoImpl may then return null.
            if(className != null)
                faultToTopo = (FaultToTopoIfc)Class.forName(className).newInstance();
        }
      
        catch(Exception e)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught while instantiating Fault To Topo implementation in ") +
                                       "FaultMgr.setFaultToTopoImpl(). " + e, null);
        } 
    }
    
    
     /**
      * Provides an implementation of FaultToTopo interface.
      * @return FaultToTopoIfc
      */
    public FaultToTopoIfc getFaultToTopoImpl()
    {
        return faultToTopo;
    }

    /**
     * Method to close the statement and result set objects.
     */
    private void closeStatement(ResultSet result, Statement statement){
        try{
            if(result != null)
            {
                result.close();
            }
            if(statement != null)
            {
                statement.close();
            }
        }
        catch(SQLException e)
        {
                 NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr while closing ResultSet / Statement. ") + e, e);
        }
    }

    /**
     * Returns a reference to the oldest modified alert from the alert table
     * @return the oldest modified alert, or null if none is found
     * @throws NmsStorageException 
     */    
    public Alert getOldestModifiedAlert() throws NmsStorageException
    {
        Alert oldModifiedAlert = null;
        Statement st=null;
        String query = "select "+RelationalUtil.getAlias("entity")+" , "+RelationalUtil.getAlias("ownerName")+","+
                        RelationalUtil.getAlias("modTime")+" from Alert order by "+RelationalUtil.getAlias("modTime");
        String key = null, ownerName = null;
        ResultSet result = null;
        try 
        {
            st = query(query);
            if(st==null)
            {
                return null;
            }
            
            result = st.getResultSet();
            if(result == null)
            {
                return null;
            }
            
            // Returns the first row in modTime order whose Alert still loads. Rows whose object
            // cannot be loaded are passed over. An empty table gives null.
            while (result.next()) 
            {
                key = result.getString(1);
                ownerName = result.getString(2);
                
                // Same key format as in getNextAlertBasedOnModtime: entity, a tab, then the owner
                // unless it is null or "null" in any case.
                if (ownerName != null && !ownerName.equalsIgnoreCase("null"))
                    key = key+"\t"+ownerName;

                if (key != null){
                    oldModifiedAlert = (Alert)((CommonDBStore)comapi).getObject(key);
                    if(oldModifiedAlert != null)
                       break;
                }
             }
        }
        catch(NmsStorageException statementError)
        {
            throw statementError;
        }
        catch(Exception e)
        {
            // Any failure other than a storage one, including a transaction failure from query, is
            // logged here and null is returned, since only NmsStorageException is declared.
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception caught in FaultMgr.getOldestModifiedAlert(). ")+ 
                                                    e, null);
        }
        finally{
            closeStatement(result,st);
        }
        return oldModifiedAlert;
    }

    /*
     * Get a reference to the Alert object associated with the alertkey.
     */
    private Alert getAlert(String key) throws NmsStorageException,
            UserTransactionException
    {
        Alert alert = null;
        try{
            alert = (Alert) ((CommonDBStore)comapi).getObject(key);
        }
        catch(NmsStorageException ne){
            throw ne;
        }
        catch(UserTransactionException ute){
            throw ute;
        }
        catch(Exception e)
        {
            // Failures other than storage or transaction ones are logged, and null is returned.
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object "), e);
            e.printStackTrace();
        }

        return alert;
    }



    private Alert getAlertWithLock(String key, int status)
            throws TimeoutException, UserTransactionException,
            NmsStorageException {
         // The status is passed through to the locking call unchanged; lock timeouts surface as
         // TimeoutException.
         Alert alert = (Alert) lockAndGetTheObject(key,status);
         return alert;
    }


}// class FaultMgr
