package com.adventnet.management.config;
import com.adventnet.management.scheduler.Scheduler;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
  *  This is the class responsible for starting up the configserver.
  *  @see ConfigPersistenceAPI
  *  @see ConfigProvider
  *  @see ConfigTask
 **/
public class ConfigServer 
{
	public static String CONFIG_TASK_DIR="configtasks";
	static Hashtable deviceTaskMapTable=null;
	private static Scheduler configScheduler = null;
	private static ConfigAuditAPI configAuditAPI=null;
	static int auditLevel=0;
	private static ConfigPersistenceAPI configPersistenceAPI = null;
	private static int CLEAN_AUDIT_INTERVAL = 1;

    /**
     * Initialize the configuration server.
     */
	private void init()
	{
		// Audit details are cleaned on every init, whatever the audit level.
		ConfigUtil.cleanAuditDetails();
		if(auditLevel>0)
		{
			initIndex();
		}
		ConfigProtocolProvider cpProvider = ConfigUtil.getConfigProvider();
			// Only relational persistence gets past here; any other store skips both the task
			// population and the provider insert below.
			if (!(this.configPersistenceAPI instanceof ConfigRelationalAPI))
            {
                return;
            }
			// Populate the config tasks to the database in a scheduled task
                try
                {
                    // Scheduled at the current time, so it runs as soon as the scheduler picks it
                    // up. A scheduling failure is only logged, and the provider insert is still
                    // attempted.
                    this.configScheduler.scheduleTask(new Runnable()
                            {
                                public  void run()
                                {
                                    ConfigUtil.populateConfigTasksToDB(ConfigServer.CONFIG_TASK_DIR);
                                } 
                            }
                            , System.currentTimeMillis());
                }
                catch (Exception e)
                {
                    ConfigLogger.CONFIGERR.logException(e,1);
                }
			// Insert the configprovider.conf to the database
			try
			{
				// A missing provider or protocol table ends init quietly, with nothing inserted.
				if(cpProvider==null)
				{
				    return;
				}
				if(cpProvider.protocolInfo==null)
				{
				    return;
				}
				((ConfigRelationalAPI)this.configPersistenceAPI).insInDB(cpProvider.protocolInfo);
			}
			catch (Exception e)
			{
				ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Exception in adding the configprovider.conf to database ")+e.toString(),1);
				if(ConfigLogger.DEBUG)
				{
					ConfigLogger.CONFIGERR.logException(e,1);
				}
			}
	}
    /**
     * Start the configuration server.
     */
	private void start()
	{
	    Object obj = null;
		if (this.configPersistenceAPI instanceof ConfigRelationalAPI)
        {
    	    Hashtable htProvider = null;
    		try
    		{
    			htProvider = ((ConfigRelationalAPI)this.configPersistenceAPI).getConfigProviderTable();
    			if(htProvider==null)
    			{
    			    return;
    			}
    			// The provider's in-memory protocol table is replaced by the database copy. A null
    			// result leaves the current one in place.
    			ConfigUtil.getConfigProvider().protocolInfo = htProvider;
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
        }
	}
	
	/**
	 * Get the Clean Interval for Auditing
	 */
	public static int getCleanAuditInterval()
	{
		return CLEAN_AUDIT_INTERVAL;
	}
	
	/**
	 * Set the Clean Interval for Auditing
	 */
	public static void setCleanAuditInterval(int i)
	{
		CLEAN_AUDIT_INTERVAL = i;
	}
	
	/**
	 * This routine is called to update the auditdetails.
	 */
	private void addTaskAudit(Properties props)
	{
		if(configAuditAPI==null)
		{
		    return;
		}
		// A level of zero or less turns task auditing off.
		if(auditLevel<=0)
		{
		    return;
		}
		try
		{
			configAuditAPI.addTaskAudit(props);
		}
		catch (Exception e)
		{
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in adding the task audit details ")+e.toString(),1);
			if(ConfigLogger.DEBUG)
			{
				ConfigLogger.CONFIGERR.logException(e,1);
			}
		}
	}
    class ConfigWorkerThread implements Runnable
	{
		private ConfigProvider configProvider=null;
		private String userName=null;
		public ConfigWorkerThread(String userName, ConfigProvider configProviderObj)
		{
			configProvider =configProviderObj;
			this.userName = userName;
		}
		public void run() 
		{
		    String taskName = configProvider.configTask.getTaskName() ;
		    Object obj = null;
		    Vector vec=null;
            // The lookup is guarded by the shared table lock. The key is user and task joined by
            // "@", e.g. "admin@backup".
            synchronized(deviceTaskMapTable)
		    {
		        vec=(Vector)deviceTaskMapTable.get(this.userName+"@"+taskName);
		        if(vec==null || vec.size()==0)
		        {
		            if(ConfigLogger.DEBUG)
		            {
		                ConfigLogger.CONFIGOUT.log(I18NUtil.getString("User: ")+this.userName+I18NUtil.getString(" No DTM's present for the task ")+taskName,1);
		            }
		            return ;
		        }
		    }
		    // Each entry runs in turn on this thread, after the table lock has been released.
		    for(int i=0;(i<vec.size());i++)
		    {
                ((Runnable)vec.elementAt(i)).run();
		    }
		}
	}
}
