package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.Scheduler;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
SnmpPoller is a Java Bean that polls a list of SnmpVariables repetitively. 
In addition to that, it also offers users the option of listening to the Response PDUs
by adding ResultListeners to the poller object.
<p>
ObjectIDs may be added dynamically through <code>SnmpPoller.setObjectID()</code> (or 
<code>setObjectIDList()</code> for many ObjectIDs in a single step).
The polling interval is set in seconds.
<br>
<BR><br>The developers are expected to register for the desired events
like this:
<bR><Br><code>poller.addResultListener(new ResultListener()
{
	public void setResult(ResultEvent evt) 
  	{
    	System.out.println("Result from Poller : " + evt.result.toString());
  	}
});</code>
<p>
If there is only one variable in the PDU, the listener also receives
the result in string format or numeric format (if possible)
through the methods 
<code>setNumericResult(number)</code> and <code>setStringResult(String)</code>
<p>For eg., the user may implement these methods of ResultListener 
interface like this : 
<br><code>
<br>public void setNumericResult(number) { System.out.println("Result is " + number);}
<br>public void setStringResult(String str) {System.out.println("Result is " + str);}
</code>

@see com.adventnet.snmp.beans.SnmpTarget
@see com.adventnet.snmp.beans.SnmpWalker
@see com.adventnet.snmp.beans.SnmpGrapher
@see com.adventnet.snmp.beans.ResultListener
@see com.adventnet.snmp.beans.ResultEvent
@see com.adventnet.snmp.beans.SnmpClient
*/
public class SnmpPoller extends SnmpTarget implements Runnable,VetoableChangeListener
{
    private static Scheduler sch = null ;
    
    /**
     * This String contains a print-out preamble to logged messages, 
     * in order to facilitate easy debugging.
     */
    private String logString =null;
    
    /**
     * Used to specify whether polling should be stopped or not. 
     * Set to true when stopPolling is invoked.
     */
    boolean pollingStopped = false;
    
    /**
     * Used to pause the poller for some time and the 
     * poller can be restarted later.
     * @see com.adventnet.snmp.beans.SnmpPoller.isAutoActive
     */
    boolean pollingPaused = false;
    
    /**
     * A flag that controls whether polling should be carried on or not.
     */
    boolean isAutoActive = true;
    
    /**
     * Indicates whether the counter values are to be stored as absolute values.Default value is false.<BR>
     */
    boolean absoluteCounters = false;
    
    /** 
     * Indicates the previous polled value for the counter object, -1 if none yet.
     * The delta to it is passed on only when absoluteCounters is set to false.<BR>
     */
    long lastCounterValue = -1;
    
    /**
     * Returns the value for the absolute counters flag.The default value is
     * false.
     * @return boolean value.
     */
    public boolean getAbsoluteCounters(){
        return absoluteCounters;
    }
    
    /** 
     * Developers can use this method to retrieve the poll interval 
     * of the SNMPPoller in seconds.
     * @return pollInterval the poll interval of the SNMPPoller
     */
    public int getPollInterval()
    {
        return pollInterval / 1000;
    }
    
    /**
     * Returns the polling status.
     * @return<code>true</code> if polling is active and<br>
     *         <code>false</code> if polling is stopped or paused.
     */
    public boolean getPollingStatus()
    {
        if( pollingStopped )
            return false;
        else if( pollingPaused )
            return false;
        else
            return true;
    }
    
    /** 
     * Creates and starts the shared scheduler 
     * if it does not exist or is no longer alive.
     */
    private void initScheduler(Applet applet)
    {
        // The scheduler is static and shared by every SnmpPoller. It is recreated only when absent
        // or when its thread has died, so later instances reuse the first one's thread.
        if( sch == null || !sch.isAlive() )
        {
            // Only the thread-creation path differs for applets. Both paths use the same scheduler
            // name.
            if( applet == null )
            {
                sch = Scheduler.createScheduler("superpoller");
            }
            else
            {
                sch = Scheduler.createScheduler(applet,"superpoller");
            }
            sch.start();
        }
    }
    
    /**
     * Returns the auto active flag of the poller. 
     * When it is false, scheduled polls do nothing.
     * @return <code>true</code> if the poller is auto active,
     * <code>false</code> otherwise. 
     * @see com.adventnet.snmp.beans.SnmpPoller.isAutoActive
     */
    public boolean isAutoActive(){
        return this.isAutoActive;
    }
    
    /**
     * To pause the poller, call this method. To restart the poller 
     * again, use restartPolling().
     */
    public void pausePolling() {
        // Pausing only sets the flag. The next scheduled run sees it and does not reschedule, so
        // the poller stays idle until restartPolling.
        pollingPaused = true;
    }
    
    /**
     * Main action method. As a sequel to the scheduler finding this task at the head of the
     * agenda, this task invokes snmpGetList and then schedules itself 
     * again after the poll interval, if that is at least 1.
     */
    private void performTask() 
    {
        /* Debugging tag */
        if(logString==null)
            logString = this.printStr + " SnmpPoller : ";
        
        
        /* Debugging variables */
        String logMessage = null;
        long logStartTime = 0;
        long logTime = 0;
        
        
        if(clientID!=0 && logFlag)
        {
            logMessage = logString+"performTask() : ";
            logType = loggerImpl.getLoggingType();
            switch (logType)
            {
                case 2:
                    loggerImpl.out(logMessage,3);
                    break;
                case 3:
                    logStartTime = System.currentTimeMillis();
                    break;
            }
        }
        
        // Without an OID list nothing is fetched, but the task is still rescheduled so polling
        // resumes once OIDs are set. A poll that got no answer is a timeout for the listeners.
        if( oidList != null && snmpGetList() == null && errorCode == 22 )
            genTimeoutEvent(null);
	
        // pollInterval is in milliseconds here. Any value below 1 means a one-shot poll, and the
        // task is not rescheduled.
        if( pollInterval < 1 )
	{
            /* Debugging block */
            if(clientID!=0 && logFlag)
            {
                switch (logType)
                {
                    case 2:
                        loggerImpl.out(logMessage+"pollInterval is less than 1 : Returning",3);
                        break;
                    case 3:
                        logTime = System.currentTimeMillis();
                        loggerImpl.out(logMessage+"Total time taken : "+(logTime-logStartTime)+" ms ",3);
                        break;
                }
            }
            /* Debugging block over */	    
            return;
        }
        
        // The task is removed before rescheduling so that at most one pending entry for this
        // poller exists in the shared scheduler. Without the removal, an earlier restartPolling
        // entry could double the poll rate. The next run is timed from the end of this poll, so
        // slow responses stretch the effective interval.
        sch.removeTask(this);
        sch.scheduleTask(this, new Date(System.currentTimeMillis()+pollInterval));
        
        /* Debugging block */
        if(clientID!=0 && logFlag)
        {
            switch (logType)
            {
                case 2:
                    loggerImpl.out(logMessage+"Returning",3);
                    break;
                case 3:
                    logTime = System.currentTimeMillis();
                    loggerImpl.out(logMessage+"Total time taken : "+(logTime-logStartTime)+" ms ",3);
                    break;
            }
        }
        /* Debugging block over */	    
    }
    
    /**
     * Use this method to stop the poller permanently.
     * If restartPolling() is called after using this method, 
     * the poller starts polling again from the new parameters set.
     * @see #restartPolling()
     */
    public void stopPolling()
    {
        /* Debugging tag */
        if(logString==null)
            logString = this.printStr + " SnmpPoller : ";
        
        
        /* Debugging variables */
        String logMessage = null;
        long logStartTime = 0;
        long logTime = 0;
        
        
        if(clientID!=0 && logFlag)
        {
            logMessage = logString+"stopPolling() : ";
            logType = loggerImpl.getLoggingType();
            switch (logType)
            {
                case 2:
                    loggerImpl.out(logMessage,1);
                    break;
                case 3:
                    logStartTime = System.currentTimeMillis();
                    break;
            }
        }
        // The flag is set as well as the task removed, so a run already dequeued by the scheduler
        // also returns early.
        pollingStopped = true;
        sch.removeTask(this);
        /* Debugging block */
        if(clientID!=0 && logFlag)
        {
            switch (logType)
            {
                case 2:
                    loggerImpl.out(logMessage+"Returning",1);
                    break;
                case 3:
                    logTime = System.currentTimeMillis();
                    loggerImpl.out(logMessage+"Total time taken : "+(logTime-logStartTime)+" ms ",1);
                    break;
            }
        }
        /* Debugging block over */	    
    }
    
    /**
     * Use this method to start the polling again.
     */
    public void restartPolling()
    {
        /* Debugging tag */
        if(logString==null)
            logString = this.printStr + " SnmpPoller : ";
        
        
        /* Debugging variables */
        String logMessage = null;
        long logStartTime = 0;
        long logTime = 0;
        
        
        if(clientID!=0 && logFlag)
        {
            logMessage = logString+"restartPolling() : ";
            logType = loggerImpl.getLoggingType();
            switch (logType)
            {
                case 2:
                    loggerImpl.out(logMessage,1);
                    break;
                case 3:
                    logStartTime = System.currentTimeMillis();
                    break;
            }
        }
        // Both stop and pause flags are cleared and auto-active is forced on, so a restart
        // overrides every earlier halt.
        pollingStopped = false;
        pollingPaused = false;
        setAutoActive(true);
        // The task is removed first so repeated restarts leave a single entry, which is then
        // scheduled to run immediately.
        sch.removeTask(this);
        sch.scheduleTask(this, new Date());
        
        /* Debugging block */
        if(clientID!=0 && logFlag)
        {
            switch (logType)
            {
                case 2:
                    loggerImpl.out(logMessage+"Returning",1);
                    break;
                case 3:
                    logTime = System.currentTimeMillis();
                    loggerImpl.out(logMessage+"Total time taken : "+(logTime-logStartTime)+" ms ",1);
                    break;
            }
        }
        /* Debugging block over */	    
    }
    
    /**
     * Calls the <code>performTask()</code> method to carry out the repetitive task of
     * retrieving the values of the Snmpvariables set by the client to this poller.
     */
    public void run()
    {
        try{
            // A scheduled run that finds the poller inactive, stopped or paused returns without
            // rescheduling itself. Polling then stays idle until restartPolling puts the task back
            // on the scheduler.
            if(!isAutoActive)
                return;
            if( pollingStopped )
                return;
            if( pollingPaused )
                return;
            // For protocol 1, a blank or null target host makes the run return without polling and
            // without rescheduling. Other protocols need non-null options.
            if( protocol == 1 )
            {
                if( targetHost == null || targetHost.trim().equals("") )
                    return;
                performTask();
            }
            else if( options != null )
                performTask();
            return ;
        }catch(Exception e){
            logErrorMessage(SnmpUtils.getString("Error in SnmpPoller Bean : ")+" "+e);
            e.printStackTrace();
        }
    }
    
    /**
     * Passes the results to the listeners.
     */
    protected void genEvent(SnmpPDU resp) 
    {
        /* Debugging tag */
        if(logString==null)
            logString = this.printStr + " SnmpPoller : ";
        
        /* Debugging variables */
        String logMessage = null;
        long logStartTime = 0;
        long logTime = 0;
        
        
        if(clientID!=0 && logFlag)
        {
            logMessage = logString+"genEvent(SnmpPDU) : ";
            logType = loggerImpl.getLoggingType();
            switch (logType)
            {
                case 2:
                    loggerImpl.out(logMessage,1);
                    break;
                case 3:
                    logStartTime = System.currentTimeMillis();
                    break;
            }
        }
        
        Object resultObject = null ;
        SnmpVar resultVar = null;
        SnmpOID objectID = null;
        boolean validCounterValue = true;
        // With no listeners there is no one to notify, so the PDU is not examined and
        // lastCounterValue is not updated.
        if( listeners.size() == 0 )
        {
            /* Debugging block */
            if(clientID!=0 && logFlag)
            {
                switch (logType)
                {
                    case 2:
                        loggerImpl.out(logMessage+"No listeners added : Returning",1);
                        break;
                    case 3:
                        logTime = System.currentTimeMillis();
                        loggerImpl.out(logMessage+"Total time taken : "+(logTime-logStartTime)+" ms ",1);
                        break;
                }
            }
            /* Debugging block over */	    
            return;
        }
        if( resp == null )
        {
            /* Debugging block */
            if(clientID!=0 && logFlag)
            {
                switch (logType)
                {
                    case 2:
                        loggerImpl.out(logMessage+"PDU is null : Returning",1);
                        break;
                    case 3:
                        logTime = System.currentTimeMillis();
                        loggerImpl.out(logMessage+"Total time taken : "+(logTime-logStartTime)+" ms ",1);
                        break;
                }
            }
            /* Debugging block over */	    
            return;
        }
        
        // Only the first variable binding feeds the numeric and string callbacks. If it is missing
        // or has a null variable, resultObject stays null and only setResult fires.
        SnmpVarBind vb = resp.getVariableBinding(0);
        if( vb != null )
        {
            if( vb.getVariable() != null )
            {
                resultVar = vb.getVariable();
                resultObject = resultVar.toValue();
                objectID = vb.getObjectID();
            }
        }
        // lastCounterValue is copied first because it is overwritten with the current reading
        // below, and the delta needs the old value.
        long lastValue = lastCounterValue;
        long tempCounterValue = 0;
        if(resultObject instanceof Long)
        {
            tempCounterValue = ((Long)resultObject).longValue();
            // Only SnmpCounter values get delta handling. Other Long results, such as gauges, are
            // passed on unchanged.
            if(resp.getVariable(0) instanceof SnmpCounter)
            {
                // The raw reading is stored before any delta is taken, so the next poll always
                // compares against the device value and never against a delta.
                lastCounterValue = tempCounterValue; 
                // The first counter sample after a reset has no predecessor, so no numeric result
                // is sent for it, even with absoluteCounters set. setResult still delivers the
                // full PDU.
                if(lastValue==-1)
                        validCounterValue = false;
                if(!absoluteCounters)
                {
                    // The same subtraction runs on the first sample, with lastValue at -1. The
                    // result is not passed on because validCounterValue is false.
                    if(tempCounterValue>=lastValue)
                    {
                        tempCounterValue = tempCounterValue - lastValue;
                    }
                    else
                    {
                        // 32-bit counter wrapped around
                        tempCounterValue = 4294967295L - (lastValue - tempCounterValue) + 1;
                    }
                }
            }
        }
        ResultListener te = null;
        Enumeration e = listeners.elements();
        ResultEvent event = new ResultEvent(this, resp);
        while( e.hasMoreElements() )
        {
            te = (ResultListener)e.nextElement();
            te.setResult( event );
            // The numeric and string callbacks run only for single-varbind PDUs, since a
            // multi-variable response has no single value. Only the first varbind is read above,
            // so a multi-varbind PDU yields setResult alone.
            if( (resp.getVariableBindings().size()==1) && (resultObject != null) )
            {
                if(resultObject instanceof Integer)
                    te.setNumericResult(((Integer)resultObject).intValue());
                else if(resultObject instanceof Long)
                {
                    // A Long result is skipped entirely when it is invalid. There is no fallback
                    // to setStringResult.
                    if(validCounterValue)
                    {
                        te.setNumericResult(tempCounterValue);
                    }
                }
                else
                {
                    te.setStringResult(mibOps.toString(resultVar, objectID));
                }
            }
            
        }
        /* Debugging block */
        if(clientID!=0 && logFlag)
        {
            switch (logType)
            {
                case 2:
                    loggerImpl.out(logMessage+"Returning",1);
                    break;
                case 3:
                    logTime = System.currentTimeMillis();
                    loggerImpl.out(logMessage+"Total time taken : "+(logTime-logStartTime)+" ms ",1);
                    break;
            }
        }
        /* Debugging block over */	    
    }
    /**
     * Developers can use this method to add listeners to the poller 
     * that are notified of the results of each poll.
     * <p>Listener Notifiers
     * When values are available for an added listener, 
     * it gets notified through the following methods of the ResultListener :
     * <pre>
     * ResultListener.setResult()
     * ResultListener.setNumericResult()
     * ResultListener.setStringResult()
     * </pre>
     * If this is the first listener and the poller is auto active, polling is restarted.
     * @see com.adventnet.snmp.beans.ResultListener
     */
    public void addResultListener(ResultListener e) 
    {
        super.addResultListener(e);
        // Polling is started only when the first listener is added. Adding further listeners does
        // not reset the schedule.
        if(listeners.size() ==1 && isAutoActive == true)
            restartPolling();
    }
    
    /**
     * Developers can use this method to remove listeners added to the poller
     * for regular notification.
     * If the final listener has been removed, polling is stopped since it 
     * no longer makes sense to continue polling when there are no listeners at all.
     * @see com.adventnet.snmp.beans.ResultListener
     */
    public void removeResultListener(ResultListener e) 
    {
        super.removeResultListener(e);
        // Removing the last listener stops polling. A later addResultListener restarts it only
        // while auto-active is still true.
        if(listeners.size() == 0 )
            stopPolling();
    }
    
    /**
     * Use this method to set a new list of ObjectIDs to be polled.
     * The previous counter value is discarded.
     * @param newList The String Array forming ObjectIDs of the list.
     */
    public void setObjectIDList( String [] newList )
    {
        super.setObjectIDList( newList );
        // Changing the polled OIDs invalidates the stored counter, so the first new sample is not
        // turned into a delta against an unrelated object.
        lastCounterValue = -1;
    }
    
    /**
     * Changes the Object ID at the specified index 
     * to the one specified. Applicable when the object list is 
     * Object ID array.
     * @param index Int identifier for the Object ID to be changed
     * @param newID String for the new Object ID
     */
    public void setObjectID( int index, String newID )
    {
        super.setObjectID( index, newID );
        lastCounterValue = -1;
    }
    
    /**
     * Sets the Object ID specified as a new entry to the
     * Object ID array list.
     * @param newID the String to be added to the object list of the SNMPTarget
     */
    public void setObjectID(String newID)
    {
        super.setObjectID(newID);
        lastCounterValue = -1;
    }
    
    /**
     * Use this component to set the polling interval value in seconds.
     * With a value less than 1 the poller is not scheduled again after a poll.
     * The polling can be manually initiated by invoking <code>snmpGetList()</code> on the poller.
     */
    public void setPollInterval(int seconds)
    {
        // pollInterval is still the old value in milliseconds here. The check detects a switch
        // from one-shot to periodic polling, which needs an explicit restart because a one-shot
        // poller has no pending task.
        if(pollInterval < 1 && seconds > 0)
        {
            if(isAutoActive)
                restartPolling();
        }
        // The interval is stored in milliseconds. For example, 5 seconds is stored as 5000, and
        // getPollInterval divides by 1000 to return seconds again.
        pollInterval = seconds*1000;
    }
    /**
     * Creates a SnmpPoller and starts the shared scheduler if needed.
     */
    public SnmpPoller()
    {
        super();
        initScheduler(null);
    }
    /**
     * Creates a SnmpPoller for the given protocol and its options.
     * @param protocol the network protocol.
     */
    public SnmpPoller(int protocol,ProtocolOptions options)
    {
        super(protocol,options);
        initScheduler(null);
    }
    
    /**
     * This component can be used to create a SnmpPoller. This is suitable
     * when this component is to be used within Applet-like frameworks.
     */
    public SnmpPoller(Applet applet)
    {
        super(applet);
        initScheduler(applet);
    }
     /*
     * Overriding Object.finalize().
     * Logs around the finalization of the superclass.
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable
    {        
	     /* Debugging tag */
        if(logString==null)
            logString = this.printStr + " SnmpPoller : ";
        
        
        /* Debugging variables */
        String logMessage = null;
        long logStartTime = 0;
        long logTime = 0;
        
        
        if(clientID!=0 && logFlag)
        {
            logMessage = logString+"finalize() : ";
            logType = loggerImpl.getLoggingType();
            switch (logType)
            {
                case 2:
                    loggerImpl.out(logMessage,2);
                    break;
                case 3:
                    logStartTime = System.currentTimeMillis();
                    break;
            }
        }
        // The superclass finalizer runs between the two log blocks, so the timing covers only its
        // work.
        super.finalize();
        /* Debugging block */
        if(clientID!=0 && logFlag)
        {
            switch (logType)
            {
                case 2:
                    loggerImpl.out(logMessage+"Returning",2);
                    break;
                case 3:
                    logTime = System.currentTimeMillis();
                    loggerImpl.out(logMessage+"Total time taken : "+(logTime-logStartTime)+" ms ",2);
                    break;
            }
        }
        /* Debugging block over */			
    }
    /**
     * Sets the flag for absolute counters.Default value is false.<br>
     * If the value is set to false, the delta between the present polled and the previous polled counter value will be
     * retrieved and passed to the result listeners. If the value for absoluteCounter flag is set to true, the absolute 
     * counter value retrieved from the device is passed to the result listeners.<br>
     * @param absoluteCounters the flag value.
     */
    public void setAbsoluteCounters(boolean absoluteCounters){
        this.absoluteCounters = absoluteCounters;
        // Switching to delta mode discards the stored value, so no delta is computed against a
        // reading taken earlier in absolute mode.
        if(!absoluteCounters)
            lastCounterValue = -1;
    }
    /**
     * Ability to pause the polling activity as required.
     */
    public void setAutoActive(boolean isAutoActive){
        // Clearing this flag makes scheduled runs return without rescheduling, which ends polling
        // until restartPolling.
        this.isAutoActive = isAutoActive;
    }
    /**
     * This method is used to overwrite the properties of the 
     * SnmpPoller.
     */
    public void vetoableChange(PropertyChangeEvent p)
    {
        try
        {
            // The new value must be a Hashtable of String entries. A missing key or a non-numeric
            // value throws, and the exception is only printed, so any settings applied before the
            // failure remain.
            Hashtable reqAttributes = (Hashtable)p.getNewValue();
            String version = (String) reqAttributes.get("VERSION");
            // "-999" marks an unset version. Nothing is applied in that case.
            if(version.equals("-999"))
            {
                System.out.println("SNMP Version is not set");
                return;
            }
            
            setTargetHost((String)reqAttributes.get("HOST"));
            setTargetPort(Integer.parseInt((String)reqAttributes.get("PORT")));
            // POLL is given in seconds and goes through setPollInterval, so changing from a
            // one-shot to a periodic interval can restart polling here.
            setPollInterval(Integer.parseInt((String)reqAttributes.get("POLL")));
            setTimeout(Integer.parseInt((String)reqAttributes.get("TIMEOUT")));
            setRetries(Integer.parseInt((String)reqAttributes.get("RETRIES")));
            
            
            
            // Only the version strings "0", "1" and "3" are recognised. Any other value leaves the
            // SNMP version unchanged, while host, port, interval, timeout and retries have already
            // been applied.
            if(version.equals("0"))
                setSnmpVersion(SnmpAPI.SNMP_VERSION_1);
            else if(version.equals("1"))
                setSnmpVersion(SnmpAPI.SNMP_VERSION_2C);
            else if(version.equals("3"))
            {
                setSnmpVersion(SnmpAPI.SNMP_VERSION_3);
                String prot = ((String)reqAttributes.get("AUTHPROT"));
                // With no auth protocol, the v3 credentials are left unset, but version 3 has
                // already been selected above.
                if(prot.equals("-999"))
                {
                    System.out.println("The Auth Protocol is not set");
                    return;
                }
                setAuthProtocol(Integer.parseInt(prot));
                setPrincipal((String)reqAttributes.get("USERNAME"));
                setAuthPassword((String)reqAttributes.get("AUTHPASS"));
                setPrivPassword((String)reqAttributes.get("PRIVPASS"));
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
