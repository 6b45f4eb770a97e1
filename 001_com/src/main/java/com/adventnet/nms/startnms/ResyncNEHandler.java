/*
 * Resynchronizes the manager with its network elements by clearing fault state and polling again.
 * reSyncAllNEs stops trap intake and scheduled work, and can first back up the event and alert
 * tables. Inside one transaction it then purges events and alerts, resets every non-clear managed
 * object to the clear severity in the database and on the map, and commits. After that it resumes
 * the scheduler, registers again for the trap ports read from trapport.conf, and hands the names
 * of managed, poll-enabled objects to a background thread that polls them through a limited pool
 * of worker threads. Failures in the transactional phase go through rollBackTransaction, which
 * clears the shared isResyncSuccess flag that each step's finally block checks before going on.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.TrapAPI;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoNotificationEvent;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

import jdbc.BackUpImpl;

public class ResyncNEHandler
{
	boolean debug  =  true; 
	TopoAPI topoAPI = null;
	private  TrapAPI trapAPI = null;
	private TransactionAPI transactionAPI = null;
	/**
	 * Parsed from ports by getPortList; the same array goes to deRegisterForTraps and later to
	 * registerForTraps, so the same ports are restored.
	 */
	private int[] allPorts = null ;
	/**
	 * Null when the trap port file gave no entry; registerForTraps then does nothing.
	 */
	private String ports = null;
	/**
	 * Free slots for StatusPoller threads: DoStatusPolling takes one before it starts a thread,
	 * and each StatusPoller.run gives one back.
	 */
	int threadsForStatusPoll = 10;	
	/**
	 * Set to false by rollBackTransaction; once it is false, the finally block after each
	 * transactional step returns false from reSyncAllNEs.
	 */
	private boolean isResyncSuccess = true;
	/**
	 * Count of finished polls, shown only in debug output.
	 */
	private int pollCount = 0;
	/* Steps in Resyncing NEs ;
	1. UnRegister all the traps
	2. Delete all the Flat Files for traps
	3. Clear all the admin Agent's event Queues
	4. Suspend all the Schedular threads
	5. Back up of Tables which are relevant, if asked for
	6. Purge the EventDB
	7. Purge the AlertDB
	8. Clear the status of all the managed Objects and update the map
	9. Resume All the Schedular threads and register for the traps again
	10. Do a Status Poll
*/

  public ResyncNEHandler()
  {
	debug("ResyncNEHandler called");
  }

  /**
   * Returns false when an API handle cannot be obtained, when a transactional step rolls back, or
   * when the commit fails. Otherwise it returns true, even if trap deregistration or the final
   * status-poll query only logged errors. The status polls themselves run after the method has
   * returned.
   */
  public  boolean reSyncAllNEs(boolean backup)
   {
  	Object summary = null;
	try
	{
		// All three API handles are fetched before anything is changed, so an early false return
		// leaves traps, queues and the scheduler as they were.
		trapAPI = (TrapAPI) NmsUtil.getAPI ("TrapAPI"); 
  	}
  	catch ( Exception ex )
  	{
    		NmsLogMgr.MISCERR.fail("Exception while getting TrapAPI handle "+ex.getMessage(),null);
		printMessage();
	    	return false ;
  	}
  
  EventAPI eventAPI = null;   
  try
  {
     eventAPI = (EventAPI) NmsUtil.getAPI ("EventAPI"); 
  }
  catch ( Exception ex )
  {
    NmsLogMgr.MISCERR.fail("Exception while getting EventAPI handle "+ex.getMessage(),null);
    printMessage();
    return false ;
  }
   
  try
  {
     topoAPI = (TopoAPI) NmsUtil.getAPI ("TopoAPI"); 
  }
  catch ( Exception ex )
  {
    NmsLogMgr.MISCERR.fail("Exception while getting TopoAPI handle "+ex.getMessage(),null);
    printMessage();
    return false ;
  }
  

   /** Un Register for traps **/

   ports =  EventMgr.emgr.getTrapPortFromFile (PureUtils.rootDir + "conf/trapport.conf");
     debug("Trap Listening Ports "+ ports);
     // With no configured ports, traps are neither deregistered now nor registered later;
     // deregistration errors are only logged and the resync goes on.
     if ( ports != null)
     {
       allPorts = getPortList ( ports );
       try
       {
        trapAPI.deRegisterForTraps(allPorts);
        debug("de registered for the traps");
       }
       catch(RemoteException re)
       {
         NmsLogMgr.MISCERR.fail("RemoteException while de-registering for traps "+re.getMessage(),null);
       }
       catch(NmsStorageException se)
       {
         NmsLogMgr.MISCERR.fail("NmsStorageException while de-registering for traps "+ se.getMessage(),null);
       }
    }

     /* Delete All flat Files */
    deleteTrapsInFlatFiles();

    /* Clear all the Admin Agent's Queues */
    EventMgr.emgr.clearAllQueues ();

    /* Suspend all the Scheduler Threads */
    if ( ! Scheduler.suspendAll ()) 
    {
       debug ("Problem in suspending Schedular threads");
    }
   
   // A failed scheduler suspend is only logged. The optional backup runs before the purge so it
   // captures the event and alert rows first.
   if ( backup ) 
   if ( backupRelevantTables ()) debug ("back up was taken successfully");
   
   try
  {
     // If the instance cannot be obtained, transactionAPI stays null and begin, commit and
     // rollback all do nothing, so the purges and updates run without a transaction.
     transactionAPI = TransactionAPI.getInstance ();  
  }
  catch ( Exception ex )
  {
    NmsLogMgr.MISCERR.fail("Exception in getting the TransactionAPI instance in ResyncNEHandler ",ex);
  }
   // Each step below follows one pattern: a caught exception calls rollBackTransaction, which
   // clears isResyncSuccess, resumes the scheduler and registers traps again, and the finally
   // block then returns false.
   beginTransaction();
  /* Purge the EventDB */
  try
  {
    eventAPI.purgeEventDB();
    debug ("purge Event DB called");
  }
  catch(RemoteException re)
  {
  NmsLogMgr.MISCERR.fail("RemoteException while EventDB purging  "+ re.getMessage(),null);
  rollBackTransaction(re.getMessage());
  }
  catch(NmsStorageException se)
  {
   NmsLogMgr.MISCERR.fail("NmsStorageException while EventDB purging "+ se.getMessage(),null);
   rollBackTransaction(se.getMessage());
  }
  catch(UserTransactionException ue)
  {
   NmsLogMgr.MISCERR.fail("UserTransactionException while EventDB purging "+ ue.getMessage(),null);
    rollBackTransaction(ue.getMessage());
  }
  finally
  {
    if(! isResyncSuccess) return false ;
  }

  
  /* Purge the AlertDB */
  try
  {
    EventMgr.getFaultMgr().purgeAlertDB("",false);
    debug ("purge Alert DB called");
  }
  catch(NmsStorageException se)
  {
   NmsLogMgr.MISCERR.fail("NmsStorageException while purging AlertDB "+ se.getMessage(),null);
    rollBackTransaction(se.getMessage());
  }
  catch(UserTransactionException ue)
  {
   NmsLogMgr.MISCERR.fail("UserTransactionException while purging AlertDB "+ ue.getMessage(),null);
    rollBackTransaction(ue.getMessage());
  }
  finally
  {
    if(! isResyncSuccess) return false;
  }

  /* update status and status timestamps */

    int clear = SeverityInfo.getInstance().getClear();
    Properties p = new Properties();
    // The criterion pairs status with a leading ! and the clear value, the same non-clear
    // condition the SQL update below writes with !=. These objects are fetched before the update
    // so their old status is still there for the map events.
    p.put("status", "!"+clear); 

    Vector allObjects = null;
    try
    {
     allObjects = topoAPI.getObjects(null,p);
     }
     catch(RemoteException re)
     {
     NmsLogMgr.MISCERR.fail("RemoteException while calling getObjects on TopoAPI "+ re.getMessage(),null);
      rollBackTransaction(re.getMessage());
     }
     catch(UserTransactionException ue)
     {
      NmsLogMgr.MISCERR.fail("UserTransactionException while calling getObjects on TopoAPI "+ ue.getMessage(),null);
       rollBackTransaction(ue.getMessage());
    }
    catch(NmsStorageException se)
    {
       NmsLogMgr.MISCERR.fail("NmsStorageException while calling getObjects on TopoAPI "+ se.getMessage(),null);
      rollBackTransaction(se.getMessage());
    }
    finally
    {
     if(! isResyncSuccess) return false;
    }
    //Any failure above has already returned, so allObjects is set here.
    int aSize = allObjects.size();
    debug ("ManagedObjects with non-clear status   "+aSize );
    // One timestamp serves as both the status update time and the status change time of every
    // reset row.
    long ts = System.currentTimeMillis ();
    
   // Resets all non-clear rows in one statement rather than one object at a time; with clear as c
   // and ts as t, every row whose status is not c gets status c and both times t.
   String query = "update ManagedObject set "+RelationalUtil.getAlias("status")							+" = "+clear+" , "+RelationalUtil.getAlias("statusupdatetime")+
							" = "+ts+" , "+RelationalUtil.getAlias("statuschangetime")+" = "+ts+" where "
							+RelationalUtil.getAlias("status")+" != "+clear;
    // Values in CHILDRENSTATUS that differ from the clear value are set to it in a second
    // statement.
    String nvpQuery = "update CHILDRENSTATUS set "+RelationalUtil.getAlias("VALUESTRING")+" = "+clear+
		       " where "+RelationalUtil.getAlias("VALUESTRING")+" != "+clear;
    try
   {
    DBServer.topodb.execute(query);
    DBServer.topodb.execute(nvpQuery);
   }
   catch(NmsStorageException se)
   {
     NmsLogMgr.MISCERR.fail("NmsStorageException while executing update ManagedObejct query "+ se.getMessage(),null);
     rollBackTransaction(se.getMessage());
   }
   catch(UserTransactionException ue)
   {
    NmsLogMgr.MISCERR.fail("UserTransactionException while executing update ManagedObejct query "+ ue.getMessage(),null);
     rollBackTransaction(ue.getMessage());
   }
   finally
   {
     if(!isResyncSuccess) return false;
   }
   ((CommonDBStore)DBServer.comapi).wipeOutThingsFromMemoryTable();
    ManagedObject changedManagedObject = null;
    ManagedObject oldManagedObject = null;
    //    publish the topoevent 
   for(int i=0; i < aSize; i++)
   {
     oldManagedObject = (ManagedObject) allObjects.elementAt(i);
     // Cloned before the status is changed so the old object keeps its prior status; each event's
     // summary lists the changed object first and the old one second.
     changedManagedObject =  (ManagedObject)oldManagedObject.clone();
     changedManagedObject.setStatus(5);
     summary = new Vector(2);
     ((Vector)summary).add(changedManagedObject);
     ((Vector)summary).add(oldManagedObject);
     TopoNotificationEvent mpe = new TopoNotificationEvent("Status Update",summary);
     //Now update the map
    try
    {
      // A RemoteException from any single map update rolls back the transaction and ends the
      // resync.
      MapManager.mapmgr.update ( mpe );
    }
    catch(RemoteException re)
    {
     NmsLogMgr.MISCERR.fail("RemoteException  while Updating the Map "+re.getMessage(),null);
      rollBackTransaction(re.getMessage());
    }
   finally
  {
    if(!isResyncSuccess) return false;
   }
  }
    // On a failed commit, no rollback path has restored the scheduler and traps, so it is done
    // here before returning.
    isResyncSuccess = commitTransaction();
    if(!isResyncSuccess)
    {
        resumeTheProcesses();
     return false;
    }
  /* Resume the Schedular Threads */
   if ( ! Scheduler.resumeAll ()) debug ("Problem in Resuming Scheduler threads ");  

  /* Register for the traps */
   registerForTraps();
  
  /* do a status poll */
   String doStatusPoll = "select DISTINCT  "+RelationalUtil.getAlias("name")+"  from ManagedObject where "
			  + " "+RelationalUtil.getAlias("statusPollEnabled")+"= 'true' and "
			  + RelationalUtil.getAlias("managed")+" = 'true'";
     
     // Query errors are only logged; rs stays null, newVec stays empty and the polling thread
     // started below has nothing to do.
     ResultSet rs = null;
     try
     {
      rs=DBServer.topodb.query(doStatusPoll);
     }
     catch(NmsStorageException se)
     {
     NmsLogMgr.MISCERR.fail("NmsStorageException while querying ManagedObject "+ se.getMessage(),null);
     }
     catch(UserTransactionException ue)
     {
       NmsLogMgr.MISCERR.fail("UserTransactionException while querying ManagedObject "+ ue.getMessage(),null);
     }
     Vector  newVec = new Vector();

    // The ResultSet is closed even after a read error, and the names read before that error are
    // still polled.
    if(rs !=null)
    {
      try
      {
        while(rs.next())
         {
       newVec.addElement(rs.getString(1));
         }
      }
      catch(SQLException se)
      {
        NmsLogMgr.MISCERR.fail("  "+ se.getMessage(),null);
    }
  try
  {
    rs.close();
  }
  catch(SQLException e1)
  {
     NmsLogMgr.MISCERR.fail("SQLException while closing ResultSet in  ResyncNEHandler "+e1.getMessage(),null);
  }
  }

  // Starts the polling thread and returns at once, so polls finish after reSyncAllNEs has returned
  // true.
  DoStatusPolling ( newVec );
   debug("returned from  ResyncNEHandler");
   return true;

 }

 /**
  * Undoes the deregistration in reSyncAllNEs with the same allPorts; called on success and from
  * resumeTheProcesses, and errors are only logged.
  */
 private void registerForTraps()
 {
  try
  {
      if ( ports != null)
      {
        trapAPI.registerForTraps(allPorts);
        debug("registered for traps ");
      }
  }
  catch(RemoteException re)
  {
    NmsLogMgr.MISCERR.fail("RemoteException while de-registering for traps "+re.getMessage(),null);
  }
  catch(NmsStorageException se)
  {
    NmsLogMgr.MISCERR.fail("NmsStorageException while de-registering for traps "+ se.getMessage(),null);
  }
  return ;
 }


/**
 * Splits a comma list into ints: " 162, 1162" gives {162, 1162}, and "162,,1162" also gives two
 * entries because StringTokenizer skips empty tokens. A non-numeric token throws
 * NumberFormatException, which reSyncAllNEs does not catch.
 */
private int[] getPortList ( String portList) 
 {

   StringTokenizer st = new StringTokenizer (portList,",");
   int[] ports = new int[st.countTokens()];
   int i = 0 ;

  while (st.hasMoreTokens()) {
	  String token = st.nextToken ().trim ();
	  ports[i++]= Integer.parseInt (token);
  }
  return ports ;
 }
/**
 * Deletes each entry directly under state/traps. listFiles returns null when the directory is
 * missing or is not a directory, and then nothing is deleted. A subdirectory that still holds
 * files stays, since File.delete fails on a non-empty directory.
 */
private void deleteTrapsInFlatFiles()
  {
      debug ("deleteTraps and FlatFiles called");
      File fDir =  new File(PureUtils.rootDir + "state/traps/");
      File [] fileList = fDir.listFiles();
      if (fileList == null) return;
      int length = fileList.length;
      for ( int i = 0 ; i< length ; i++) 
      {
         if (fileList[i].exists())
         {
            if (fileList[i].delete())
                debug ("File "+fileList[i].getName()+" deleted");
         }      
      }
  }

/**
 * Turns selective mode on only for this run and off again afterward; the result is true whatever
 * runBackUp did.
 */
private boolean   backupRelevantTables()
 {
  BackUpImpl backUp =  new BackUpImpl();
  backUp.setRootDir (PureUtils.rootDir);
  backUp.setSelectiveTableBackup (true);
  backUp.setTablesToBackUp (getTableNamesForBackup());
  backUp.runBackUp (Calendar.getInstance().getTime());
  backUp.setSelectiveTableBackup (false);
  return true;
 }


/**
 * Appends the alertdb tables and ANNOTATION to the eventdb vector. Any exception, such as a null
 * vector, falls back to Event, Alert and ANNOTATION.
 */
private String[] getTableNamesForBackup()
{

   String[] tablesForBackup = null;
   try
   {
        Vector eventdbTables =  RelationalUtil.getTablesBelongingToModule("eventdb");
        Vector alertdbTables =  RelationalUtil.getTablesBelongingToModule("alertdb");
        
	for(int i = 0,length = alertdbTables.size(); i < length;  i++)
        {
            eventdbTables.add (alertdbTables.elementAt (i));
        }
        eventdbTables.add ("ANNOTATION");
        tablesForBackup =  (String[]) eventdbTables.toArray (new String[0]);
	   if ( debug )
    	    {
      	      for(int i = 0,length = tablesForBackup.length; i < length; i++)
	         debug( "Tabels for backup   " + (tablesForBackup[i]));
    	   }
	  return tablesForBackup;
  }
  catch(Exception ex)
  {
   NmsLogMgr.MISCERR.fail("Exception while getting table names for backup"+ ex.getMessage(),null);    
    tablesForBackup = new String[] {"Event","Alert","ANNOTATION"};
    return tablesForBackup;
  }
}

/**
 * A NotSupportedException is ignored and other failures are logged; in every case the resync goes
 * on.
 */
private void beginTransaction()
{
  if(transactionAPI != null)
  {
    try
    {
         transactionAPI.begin(-1);
    }
	catch(NotSupportedException e){}
    catch(SystemException se)
    {
      NmsLogMgr.MISCERR.fail("SystemException while begining Transaction ", se);
    }
    catch(Exception e)
    {
       NmsLogMgr.MISCERR.fail("Exception while beginning the transaction ", e);
    }
 }
}

/**
 * Returns false only for RollbackException or SystemException; the heuristic exceptions are logged
 * but leave success true, and a null transactionAPI also yields true.
 */
private boolean  commitTransaction()
{
  boolean success = true;
  try
  {
  if(transactionAPI != null)
  {
  transactionAPI.commit();
  success = true;
  }
 }
 catch(RollbackException se)
 {
     NmsLogMgr.MISCERR.fail("RollbackException while commiting the transaction in ResyncNEHandler "+se.getMessage(),(Throwable)se);
     success = false;
 }
 catch(SystemException se)
 {   
     NmsLogMgr.MISCERR.fail("SQLException while commiting the transaction in ResyncNEHandler "+se.getMessage(),(Throwable)se);
     success = false;
 }
 catch(HeuristicMixedException se)
 {
     NmsLogMgr.MISCERR.fail("HeuristicMixedException while commiting the transaction in ResyncNEHandler "+se.getMessage(),(Throwable)se);
 }
 catch(HeuristicRollbackException se)
 {
     NmsLogMgr.MISCERR.fail("HeuristicRollbackException while commiting the transaction in ResyncNEHandler "+se.getMessage(),(Throwable)se);
 }
return success;
}

/**
 * Marks the resync failed and restores the scheduler and trap registration even when the rollback
 * itself throws; msg is the message of the exception that caused it.
 */
private void rollBackTransaction(String msg)
{
 try
 {
  if(transactionAPI != null) transactionAPI.rollback(msg);
 }
 catch(UserTransactionException se)
 {
        NmsLogMgr.MISCERR.fail("Transaction rolled back while processing 'Re-synchronize with Network Elements'  "+ se.getMessage(),se);
 }
	printMessage();
        isResyncSuccess = false;
        resumeTheProcesses();
}
private void resumeTheProcesses()
{
 Scheduler.resumeAll ();
 registerForTraps();
}
private void printMessage()
{
	NmsLogMgr.MISCERR.fail("Re-synchronize with Network Elements request failed. ",null);	
}

/**
 * An inner class, so each poller shares pollCount and threadsForStatusPoll with the enclosing
 * handler.
 */
class StatusPoller implements Runnable
{

private ManagedObject mObj;

public StatusPoller(ManagedObject mObj)
{
 this.mObj = mObj;
}

public void run()
{
  mObj.pollStatus();
  debug(((pollCount++)+" " + mObj.getName() +" status polled"));
  // Gives back the slot DoStatusPolling took before starting this thread.
  threadsForStatusPoll++;
}
}

/**
 * Polls from a separate thread so reSyncAllNEs need not wait; newVec is final because the
 * anonymous thread reads it.
 */
private void  DoStatusPolling (final Vector newVec)
{
	Thread t = new Thread()
	{
	 public void run() { 
           ManagedObject aMO = null;
	   for(int y = 0 , msize = newVec.size(); y < msize; y++)
	   {
            aMO = ManagedObject.getManagedObject ( (String)newVec.elementAt(y));
             // The row held only an object name, so this looks up each object again and re-checks
             // its polling flags before polling it.
             if(  aMO.getStatusPollEnabled () && ( !aMO.isUnManaged()) && aMO.getRunPolling () )
             {
            	// When no slot is free, the else branch waits one second, steps y back so the same
            	// object is tried again, and adds one slot before the retry.
            	if(threadsForStatusPoll > 0)
          	{
	        	 threadsForStatusPoll--;
	        	 StatusPoller poller = new StatusPoller(aMO);
        	    	 Thread thread = new Thread(poller);
             	  	 thread.start();
          	 }
          	 else
          	 {
            		try   //to see whether the status poll activity in any object is completed. 
            		{
             		 sleep(1000);
            		} 
			catch (InterruptedException ieex)
			{
			}
			y--;	
			threadsForStatusPoll++;	
          	}
	      }
	   }
	   debug("Finished polling in ManagedObject Name: ");
         }
	}; //anonymous class
	   t.start (); //polling the objects.
 }


 /**
  * Logs through MISCUSER at level 4, only while the debug field is true, which it is by default.
  */
 final void debug  ( String msg)
 {
	if ( debug ) NmsLogMgr.MISCUSER.log(msg,4);
 }

}
