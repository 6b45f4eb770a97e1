package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.ConfigTask;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/** The  main  server  that  has  to  implement  the controlling
 *  functionalities.
 *  The server runs the tasks on the devices, handing over the taskName
 *  to the provider who will be executing the task.
 */
public class ConfigServer
{
    /**
     * This is the base for relative rollback document paths. It is static, so the slash appended
     * during resolution stays for all later calls.
     */
    static String CONFIG_ROOT_DIR = ".";

    // Hashtable of the Vectors of ConfigTaskListeners, keyed by userName@taskName
    static Hashtable taskListeners = null;

    // Hashtable of the Vectors of DeviceTaskMaps selected for
    // a particular task by a User, keyed by userName@taskName
    static Hashtable deviceTaskMapTable = null;

    // Hashtable of task objects mapped to userName@taskName
    static Hashtable taskObjectTable = null;

    private static ConfigUpdater updater = null;
    private static ConfigAuditAPI configAuditAPI = null;
    private static TaskManipulationInterface taskManipulationModel = null;
    /**
     * Any value above 0 turns on the start, finish, ignored and rollback audit records. 0 turns
     * them all off.
     */
    static int auditLevel = 0;

    /**
     * Runs the task of the provider on the device of the given map,
     * retrying as often as the device allows. Once all the devices of
     * the task are over, rolls them back if needed and notifies the
     * listeners.
     * @param  provider  The  object reference  for  the appropriate
     * provider.
     * @param  deviceTaskMap  The device to run the task on.
     **/
    void runConfigTask(final ConfigProvider provider,final DeviceTaskMap deviceTaskMap)
    {
        // Every exception below ends in the outer catch. The finally clause runs cleanUpSession on
        // every exit, including the early returns for a missing provider, missing subtask, ignored
        // device or device already started.
        try
        {
            if ( (provider==null) || (provider.configTask==null) )
            {
                ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                    I18NUtil.getString("Task: ")).append(
                    deviceTaskMap.getTaskName()).append(I18NUtil.getString(
                        " is null")).toString(), 1);
                ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                    I18NUtil.getString("User: ")).append(
                    deviceTaskMap.getUserName()).append(I18NUtil.getString(
                        " Task: ")).append(deviceTaskMap.getTaskName()).append(
                        I18NUtil.getString(" not configured for the device ")).append(
                        deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                            " Status: ")).append(deviceTaskMap.getStatus()).toString(), 1);
                // The device map is left untouched. Only the session cleanup in the finally clause
                // runs.
                return;
            }
            ConfigTask configTask = provider.configTask;
            ConfigTask subTask = null;

            // A combined task needs its provider to be a CombinedConfigProvider, or the cast
            // throws into the outer catch. The subtask named in the map supplies the attributes,
            // rollback settings and protocol.
            if( configTask.isCombinedTask() )
            {
                String combProviderName = deviceTaskMap.getSubTaskName();
                ConfigProvider combProvider =
                    ((CombinedConfigProvider)provider).getProvider (
                        combProviderName );
                if (combProvider == null)
                {
                    ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                        I18NUtil.getString("Task: ")).append(
                        deviceTaskMap.getTaskName()).append(I18NUtil.getString(
                            " SubTaskName: ")).append(
                            deviceTaskMap.getSubTaskName()).append(I18NUtil.getString("  is null")
                                                                  ).toString(), 1);
                    ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                        I18NUtil.getString("User: ")).append(
                        deviceTaskMap.getUserName()).append(I18NUtil.getString(
                            " SubTaskName: ")).append(
                            deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                " not configured for the device ")).append(
                            deviceTaskMap.getDeviceName()).toString(), 1);
                    return;
                }
                subTask = combProvider.configTask;
            }
            if(ConfigLogger.DEBUG)
            {
                if( configTask.isCombinedTask() )
                {
                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                        I18NUtil.getString("User: ")).append(
                        deviceTaskMap.getUserName()).append(I18NUtil.getString(
                            " Configuring task ")).append(
                            deviceTaskMap.getTaskName()).append(I18NUtil.getString(
                                " SubTaskName: ")).append(
                            deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                " for the device ")).append(
                            deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                " Status: ")).append(deviceTaskMap.getStatus()).toString(), 1);
                }
                else
                {
                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                        I18NUtil.getString("User: ")).append(
                        deviceTaskMap.getUserName()).append(I18NUtil.getString(
                            " Configuring task ")).append(
                            deviceTaskMap.getTaskName()).append(I18NUtil.getString(
                                " for the device ")).append(
                            deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                " Status: ")).append(deviceTaskMap.getStatus()).toString(), 1);
                }
            }
            // a device already ignored for a task with rollback is not configured
            if(configTask.isRollbackNeeded()&&deviceTaskMap.getStatus().equals(
                    "Ignored"))
            {
                if(ConfigLogger.DEBUG)
                {
                    if( configTask.isCombinedTask() )
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                " Task: ")).append(configTask.getTaskName()
                                                  ).append(I18NUtil.getString(
                                        " SubTaskName: ")).append(
                                deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                    "  not configured for ")).append(
                                deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                    " Status: ")).append(
                                deviceTaskMap.getStatus()).toString(), 1);
                    }
                    else
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                " Task: ")).append(configTask.getTaskName()
                                                  ).append(I18NUtil.getString(
                                        " not configured for ")).append(
                                deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                    " Status: ")).append(
                                deviceTaskMap.getStatus()).toString(), 1);
                    }
                }
                // For a rollback task, a device already marked Ignored is never configured, and no
                // listener event is sent for it.
                return;
            }
            String taskName = configTask.getTaskName();
            // Every shared table is keyed as userName@taskName. For example, user "u1" and task
            // "T1" give "u1@T1".
            String taskKey = deviceTaskMap.getUserName() + "@" +
                taskName ;
            String startTime = null;
            String finishTime = null;

            Vector taskListenerVector = null;
            String userName = deviceTaskMap.getUserName();
            boolean isRollbackNeeded = false;

            String result= "";
            int retries=0;
            int retriesCompleted = 0;

            // Ensures that a device is not scheduled for configuration more than once
            synchronized(deviceTaskMapTable)
            {
                // The status check and the switch to InProgress happen under one lock. A second
                // caller holding the same map then sees InProgress and returns instead of
                // configuring the device twice.
                if(!(deviceTaskMap.getStatus().equals("NotStarted")))
                {
                    if(ConfigLogger.DEBUG)
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append("User: ").append(
                            deviceTaskMap.getUserName()).append(" Task: ").append(
                            deviceTaskMap.getTaskName()).append(" Device: ").append(
                            deviceTaskMap.getDeviceName()).append(" Status: ").append(
                            deviceTaskMap.getStatus()).append(
                            " already scheduled for configuration").toString(), 1);
                    }
                    // A map that is no longer NotStarted is being run or was already run by
                    // another call, so this call does nothing more.
                    return;
                }
                else
                {
                    deviceTaskMap.setStatus("InProgress");
                }
            }

            // Audit records are written only when auditLevel is above 0 and an audit API is set.
            // Failures there are logged and do not stop configuration.
            if(auditLevel > 0 )
            {
              startTime = String.valueOf(System.currentTimeMillis());
              try
              {
                if(configAuditAPI != null)
                {
                    Properties propsOld = new Properties();
                    // Properties is a Hashtable and rejects null values. A null user name, task
                    // name or device name makes a put throw, and the catch below only logs it, so
                    // the whole start record is skipped.
                    propsOld.put("executionID",
                                 String.valueOf(deviceTaskMap.getExecutionID()));
                    propsOld.put("userName",deviceTaskMap.getUserName());
                    propsOld.put("taskName",deviceTaskMap.getTaskName());
                    propsOld.put("status","NotStarted");

                    String deviceListValue = ((BaseElement)deviceTaskMap.getDevice()).getAttribute("deviceList");

                    if(deviceListValue != null && deviceListValue.trim().length() != 0)
                    {
                        propsOld.put("deviceList",deviceListValue);
                    }
                    if(deviceTaskMap.getSubTaskName() != null )
                    {
                        propsOld.put("subTaskName",deviceTaskMap.getSubTaskName());
                    }
                    propsOld.put("id",String.valueOf(deviceTaskMap.getIndex()));
                    propsOld.put("deviceName",deviceTaskMap.getDeviceName());

                    // propsNew starts as a copy of propsOld, so both carry the same identifying
                    // keys and differ only in status and time. The update maintainer receives both
                    // as before and after.
                    Properties propsNew=(Properties)propsOld.clone();
                    propsNew.put("timeOfStart",startTime);
                    propsNew.put("status","InProgress");

                    Vector params = new Vector(4);
                    params.addElement("CONFIGURATION_STARTED");
                    params.addElement(propsNew);
                    configAuditAPI.customCall(params);
                    ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(deviceTaskMap.getIndex()),propsOld,propsNew);
                }
              }catch (Exception e)
              {
                ConfigLogger.CONFIGERR.logException(e,1);
              }
            }
            // this will store the host name for the current device
            String hostName=deviceTaskMap.getDeviceName();
            deviceTaskMap.getDevicePort();
            // The retry limit and completed count are read once here for the loop bound. The limit
            // is re-read after each pass.
            retries=deviceTaskMap.getDevice().getRetries();
            retriesCompleted=deviceTaskMap.getRetriesCompleted();

            // This runs before the attributes are copied for configuration and before any rollback
            // state is captured. The copy taken below is therefore of the manipulated list.
            if(taskManipulationModel!=null) {
              if( configTask.isCombinedTask() )
                  taskManipulationModel.manipulateAttributes(
                      deviceTaskMap.getDevice(),subTask.getConfigAttributes());
              else
                  taskManipulationModel.manipulateAttributes(
                      deviceTaskMap.getDevice(),configTask.getConfigAttributes());
              }
            // get the current configuration as the rollback attributes
            // if the rollback flag is set to true for the task
            if (configTask.isRollbackNeeded())
            {
                // The current configuration is captured here, before configureDevice changes the
                // device. Rollback type 1 later restores exactly these attributes. Type 2 only
                // logs here, because its values come from a document read at rollback time.
                if( configTask.isCombinedTask() )
                {
                    if (subTask.isRollbackNeeded())
                    {
                        if(subTask.getRollbackType() == 1) {
                            ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                I18NUtil.getString("User: ")).append(
                                deviceTaskMap.getUserName()).append(
                                    I18NUtil.getString(" Task: ")).append(
                                    deviceTaskMap.getTaskName()).append(
                                        I18NUtil.getString(" SubTaskName: ")).append(
                                    deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                        " Configuring the device ")).append(
                                    deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                        " Getting current Configuration")).toString(), 1);
                            ConfigProvider prov = ((CombinedConfigProvider)provider).getProvider ( deviceTaskMap.getSubTaskName() );
                            // The captured attributes are read from the sub-provider that will
                            // configure this device, not from the combined provider.
                            assignCurrentConfiguration( prov,deviceTaskMap );
                            prov.userName = deviceTaskMap.getUserName();
                        }else if ( subTask.getRollbackType() == 2 )
                        {
                            ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                I18NUtil.getString("User: ")).append(
                                deviceTaskMap.getUserName()).append(
                                    I18NUtil.getString(" Task: ")).append(
                                    deviceTaskMap.getTaskName()).append(
                                        I18NUtil.getString(" SubTaskName: ")).append(
                                    deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                        " Configuring the device ")).append(
                                    deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                        " Rollback Document: ")).append(
                                    subTask.getRollbackDocument()).toString(), 1);
                        }
                        else
                        {
                            ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                I18NUtil.getString("User: ")).append(
                                deviceTaskMap.getUserName()).append(
                                    I18NUtil.getString(" Task: ")).append(
                                    deviceTaskMap.getTaskName()).append(
                                        I18NUtil.getString(" SubTaskName: ")).append(
                                    deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                        " Configuring the device ")).append(
                                    deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                        " Invalid Rollback type: ")).append(
                                    subTask.getRollbackType()).toString(), 1);
                        }
                    }
                    else
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(
                                I18NUtil.getString(" Task: ")).append(
                                deviceTaskMap.getTaskName()).append(
                                    I18NUtil.getString(" SubTaskName: ")).append(
                                deviceTaskMap.getSubTaskName()).append(I18NUtil.getString(
                                    " Configuring the device ")).append(
                                deviceTaskMap.getDeviceName()).append(I18NUtil.getString(
                                    " Rollback Option is false")).toString(), 1);
                    }
                }
                else
                {
                    if(configTask.getRollbackType() == 1)
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                " Task: ")).append(deviceTaskMap.getTaskName()
                                                  ).append(I18NUtil.getString(
                                                                "  Configuring the device ")).append(
                                                               deviceTaskMap.
                                getDeviceName()).append(I18NUtil.getString(
                                    " Getting current Configuration")).toString(), 1);
                        // This captures the device's current values for rollback type 1 through
                        // the task's own provider, before any change is made.
                        assignCurrentConfiguration( provider,deviceTaskMap );
                    }
                    else if(configTask.getRollbackType() == 2)
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                " Task: ")).append(deviceTaskMap.getTaskName()
                                                  ).append(I18NUtil.getString(
                                                                "  Configuring the device ")).append(
                                                               deviceTaskMap.
                                getDeviceName()).append(I18NUtil.getString(
                                    " Rollback Document: ")).append(
                                                               configTask.
                                getRollbackDocument()).toString(), 1);
                    }
                    else
                    {
                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                            I18NUtil.getString("User: ")).append(
                            deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                " Task: ")).append(deviceTaskMap.getTaskName()
                                                  ).append(I18NUtil.getString(
                                                                "  Configuring the device ")).append(
                                                               deviceTaskMap.
                                getDeviceName()).append(I18NUtil.getString(
                                    " Invalid Rollback type: ")).append(
                                                               configTask.
                                getRollbackType()).toString(), 1);
                    }
                }

            }

            // This holds the attributes to be manipulated.
            Attribute[] attributes = null;

            if( configTask.isCombinedTask() )
            {
                // The array is cloned because entries are nulled in place during retries. Without
                // the copy, that would blank the task's own attribute list for every other device.
                // The clone is shallow, so the Attribute objects themselves are shared.
                attributes = (Attribute[])subTask.getConfigAttributes().clone();
            } else {
                attributes =
                    (Attribute[])configTask.getConfigAttributes().clone();
            }

            Properties resultProperties = new Properties();
            // In this array the current status of all the attributes will be stored
            AttributeResult[] cumulativeResult = new AttributeResult[attributes.length];
            // The retry loop below runs retries minus the completed count taken before it starts.
            // Retries is read again from the device after every pass, so a larger retry count set
            // on the device during the run lengthens the loop. If the device already has as many
            // completed retries as it allows, the body never runs: the status stays InProgress,
            // finishTime stays null and cumulativeResult holds only nulls.
            boolean firstAttempt = true;

            // Now since we have retries, we shall try configuring the device as many times as specified
            for (int i=0; i< (retries - retriesCompleted); i++,
                 retries=deviceTaskMap.getDevice().getRetries())
            {
                // The status is reset on each attempt because the retry count may have grown after
                // an earlier pass marked it Failed.
                deviceTaskMap.setStatus("InProgress");

                Vector removeAttributes = new Vector(1);
                AttributeResult[] currentResults = null;
                if( configTask.isCombinedTask() )
                {
                    currentResults = provider.configureDevice ( deviceTaskMap.getSubTaskName () , attributes , deviceTaskMap.getDevice() );
                } else {
                    currentResults = provider.configureDevice ( deviceTaskMap.getTaskName () , attributes , deviceTaskMap.getDevice() );
                }

                // next slot of the cumulative result to be checked
                int nextSlot = 0;
                // currentResults lines up with the attributes still pending, not with the original
                // list. On a later attempt each result is written back only when this is the last
                // retry or the result's status is 0. It goes into the next cumulative slot whose
                // stored status is not 0, so slots that already succeeded are kept.
                for ( int index =0; index < currentResults.length; index++)
                {
                    // On the first attempt results are copied by position. This needs the provider
                    // to return no more results than attributes were sent, or the array store
                    // throws and the outer catch handles it.
                    if ( firstAttempt )
                    {
                        cumulativeResult[index] = currentResults[index];
                    }
                    else
                    {
                        // Check for the last retry
                        if (((deviceTaskMap.getRetriesCompleted()+1) >= deviceTaskMap.getDevice().getRetries()) || (currentResults[index].getStatus() == 0))
                        {
                            // For example, with stored statuses [0, 5, 0, 7] and two retried
                            // results that both return 0, the first lands in slot 1 and the second
                            // in slot 3. nextSlot moves past every slot examined, so each slot is
                            // written at most once per attempt.
                            for ( int count = nextSlot; count < cumulativeResult.length; count++)
                            {
                                nextSlot++;
                                // Put the result only where it's not a success yet
                                if ( cumulativeResult[count].getStatus() == 0  )
                                {
                                    continue;
                                }
                                cumulativeResult[count] = currentResults[index];
                                break;
                            }
                        }
                        else
                        {
                            nextSlot++;
                        }
                    }
                }

                firstAttempt = false;

                if(auditLevel > 0 )
                {
                    finishTime=String.valueOf(System.currentTimeMillis());
                }

                result = processResult(userName,provider,
                                                      attributes,
                                                      deviceTaskMap,
                                                      currentResults,
                                                      removeAttributes,
                                                      resultProperties,false,finishTime);


                // processResult fills removeAttributes with Integer indexes into the current
                // attributes array. Those entries are nulled, then the array is compacted. The
                // indexes must be distinct and in range, because the new array is sized by the
                // count of indexes, not by the count of nulls.
                for ( int rem = 0; rem < removeAttributes.size(); rem++)
                {
                    attributes[((Integer)removeAttributes.elementAt(
                        rem)).intValue()] = null;
                }

                // For example, 4 attributes with indexes 1 and 3 removed give a new array of
                // length 2 holding the old entries 0 and 2. Only these are sent on the next
                // attempt.
                Attribute[] temp = new Attribute[attributes.length - removeAttributes.size()];

                int a=0;
                for (int b=0; b < attributes.length; b++)
                {
                    if (attributes[b] == null)
                    {
                        continue;
                    }
                    temp[a] = attributes[b];
                    a++;
                }

                attributes = temp;

                // The completed count is stored on the map, not in a local, so a later call for
                // the same map continues from here.
                deviceTaskMap.setRetriesCompleted(deviceTaskMap.getRetriesCompleted()+1);

                if(ConfigLogger.DEBUG)
                {
                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                        I18NUtil.getString("Task: ")).append(
                        configTask.getTaskName()).append(I18NUtil.getString(
                            " Device: ")).append(hostName).append(
                                I18NUtil.getString(" Status for the Retry ")).append(
                                    deviceTaskMap.getRetriesCompleted()).append(I18NUtil.getString(
                                " is ")).append(result).toString(), 1);
                }

                // Success ends the retries at once. A non-success result is marked Failed only
                // when the completed count equals the device's retry count exactly.
                if( result.equals( "Success"))
                {
                    deviceTaskMap.setStatus("Finished");
                    break;
                }
                // If done with all the retries and it is still failed, then mark the status as FAILED
                else if(deviceTaskMap.getRetriesCompleted()==deviceTaskMap.getDevice().getRetries())
                    deviceTaskMap.setStatus("Failed");
            }
            // If the loop never ran, finishTime is null and the put of timeOfFinish throws. The
            // finish record and the stored times are then skipped and only logged.
            if(auditLevel > 0)
            {
                try
                {
                    if(configAuditAPI != null)
                    {
                          Properties propsOld = new Properties();
                          propsOld.put("id",String.valueOf(deviceTaskMap.getIndex()));
                          propsOld.put("userName",deviceTaskMap.getUserName());
                          propsOld.put("taskName",deviceTaskMap.getTaskName());

                          if(deviceTaskMap.getSubTaskName() != null )
                          {
                              propsOld.put("subTaskName",deviceTaskMap.getSubTaskName());
                          }
                          propsOld.put("deviceName",deviceTaskMap.getDeviceName());
                          propsOld.put("timeOfStart",startTime);
                          propsOld.put("status","InProgress");
                          propsOld.put("executionID",String.valueOf(deviceTaskMap.getExecutionID()));
                          String deviceListValue = ((BaseElement)deviceTaskMap.getDevice()).getAttribute("deviceList");
                          if(deviceListValue != null && deviceListValue.trim().length() != 0)
                          {
                              propsOld.put("deviceList",deviceListValue);
                          }

                          // Before the call below, the start and finish times are also written
                          // onto the device element, where the rollback audit reads them back.
                          Properties propsNew = (Properties)propsOld.clone();
                          propsNew.put("timeOfFinish",finishTime);
                          // Finished is reported to the audit as Success. Failed and InProgress
                          // are reported as they are.
                          propsNew.put("status",(deviceTaskMap.getStatus().equals("Finished") ? "Success" : deviceTaskMap.getStatus()));

                          ((BaseElement)deviceTaskMap.getDevice()).setAttribute("timeOfStart",startTime);
                          ((BaseElement)deviceTaskMap.getDevice()).setAttribute("timeOfFinish", finishTime);

                          Vector params = new Vector(4);
                          params.addElement("CONFIGURATION_FINISHED");
                          params.addElement(propsNew);
                          configAuditAPI.customCall(params);
                          ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(deviceTaskMap.getIndex()),propsOld,propsNew);
                    }
                }catch (Exception e)
                {
                  ConfigLogger.CONFIGERR.logException(e,1);
                }

            }

            // check for rollback
            if (configTask.isRollbackNeeded())
            {
               isRollbackNeeded = true;
            }

            if(isRollbackNeeded)
            {
                // This takes the same lock as the NotStarted check above, so changing the task's
                // statuses cannot interleave with another device being switched to InProgress.
                synchronized(deviceTaskMapTable)
                {
                    if (deviceTaskMap.getStatus().equals("Failed"))
                    {
                        if (ConfigLogger.DEBUG)
                        {
                            ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                I18NUtil.getString("User: ")).append(
                                    deviceTaskMap.getUserName()).append(
                                        I18NUtil.getString(" Task: ")).append(
                                            deviceTaskMap.getTaskName()).append(
                                                I18NUtil.getString(" Device: ")).append(
                                    deviceTaskMap.getDeviceName()).append(
                                        I18NUtil.getString(
                                            " Changing other devices status to IGNORED")).toString(), 1);
                        }
                        // This runs only for a failed device of a task with rollback on. The log
                        // line above reports it as moving the other devices of userName@taskName
                        // to Ignored.
                        changeStatus(taskKey);
                    }
                }
            }

            hostName=deviceTaskMap.getDeviceName();
            // From here on, result holds the device status, Finished, Failed or InProgress, not
            // the last provider result.
            result = deviceTaskMap.getStatus();

            /*
             * Notify the listeners about the host over
             * status
             */
            taskListenerVector=(Vector)taskListeners.get(taskKey);
            if(taskListenerVector!=null)
            {
                // Listeners are copied into an array first, so listeners added or removed during a
                // callback do not disturb this loop.
                ConfigTaskListener[] tListeners = new ConfigTaskListener[taskListenerVector.size()];
                taskListenerVector.copyInto(tListeners);
                for(int i=0;i<tListeners.length;i++)
                {
                    try
                    {
                        if(tListeners[i] != null)
                        {
                            ConfigTaskEvent configTaskEvent = new ConfigTaskEvent( deviceTaskMap.getTaskName(),deviceTaskMap.getSubTaskName(),hostName,result,deviceTaskMap.getRetriesCompleted(),deviceTaskMap.getDevice().getRetries());
                            configTaskEvent.sequence = deviceTaskMap.sequence;
                            // When the task has rollback on, the per-device event is marked
                            // Ignored. Any rollback actually applied is reported later in a
                            // separate event.
                            if(isRollbackNeeded){
                              configTaskEvent.setRollback("Ignored");
                            }
                            tListeners[i].deviceTaskStatus(configTaskEvent);
                        }
                    }
                    catch (RemoteException rexp)
                    {
                        // Only RemoteException is caught per listener, so one unreachable listener
                        // does not stop the others. Other exceptions go to the outer catch.
                        ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in calling deviceTaskStatus method of ConfigTaskListener"), 1);
                        rexp.printStackTrace();
                    }
                }
            }

            // If there is an updater available, then call update attributes.
            if(updater!=null)
            {
                if( ConfigLogger.DEBUG )
                {
                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("ConfigUpdater called for the device ")+hostName, 1);
                }

                Attribute[] configAttrs = null;
                if( configTask.isCombinedTask() )
                {
                    configAttrs = subTask.getConfigAttributes();
                } else {
                    configAttrs = (Attribute[])configTask.getConfigAttributes();
                }
                // Updater failures are logged and swallowed, so the completion check below still
                // runs.
                try
                {
                    // The updater gets the full, uncompacted attribute list together with
                    // cumulativeResult. Both are indexed by the original attribute positions.
                    DeviceUpdateEvent lEvent = new DeviceUpdateEvent ( deviceTaskMap.getDevice() , configAttrs , cumulativeResult );
                    lEvent.setTaskName( configTask.getTaskName() );
                    lEvent.setRollbackResult( false );
                    if(  configTask.isCombinedTask() )
                    {
                        lEvent.setProtocol( subTask.getProtocol() );
                        lEvent.setSubTaskName( deviceTaskMap.getSubTaskName() );
                    }
                    else
                    {
                        lEvent.setProtocol( configTask.getProtocol() );
                    }
                    updater.updateAttributes( lEvent );

                }// end of try
                catch(Exception uex)
                {
                    ConfigLogger.CONFIGERR.log( I18NUtil.getString(" Exception in updating  managedObject: ")+uex.getMessage(), 1);
                    if( ConfigLogger.DEBUG )
                    {
                        uex.printStackTrace();
                    }
                }// end of catch
            }

            // now checking for the rollback, if necessary
            boolean isAllDeviceOver=isAllTheDevicesConfigured(taskKey);
            // Rollback, the task-over events and the removal of the task's tables happen only once
            // every device of userName@taskName is over. Until then this device's pass ends after
            // its own events.
            if( isAllDeviceOver )
            {
                if( ConfigLogger.DEBUG )
                {
                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                        I18NUtil.getString("User: ")).append(
                        deviceTaskMap.getUserName()).append(I18NUtil.getString(
                            " Task: ")).append(deviceTaskMap.getTaskName()
                                              ).append(I18NUtil.getString(
                                                            " Device: ")).append(
                                                           deviceTaskMap.getDeviceName()).append(
                                                                                                    I18NUtil.getString(
                                    " Configuration Over")).toString(), 1);
                }

                taskListenerVector=(Vector)taskListeners.get(taskKey);
                if( (taskListenerVector==null) && ( ConfigLogger.DEBUG ) )
                {
                    // The task name is everything after the first "@". For example, "u@x@T1" gives
                    // "x@T1".
                    String actualTaskName= taskKey.substring(taskKey.indexOf( "@" )+1,taskKey.length());
                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                        I18NUtil.getString("User: ")).append(userName).append(
                            I18NUtil.getString(" Task: ")).append(
                            actualTaskName).append(I18NUtil.getString(
                                " No ConfigTaskListeners Registered ")).toString(), 1);
                }

                Vector tempVector=(Vector)deviceTaskMapTable.get(taskKey);
                boolean rollbackRequired = false;
                if(tempVector!=null)
                {
                    // hosts and flags are taken before any rollback runs. The task-over event
                    // therefore reports the configuration statuses, and rollback outcomes go out
                    // only in the per-device events.
                    int size = tempVector.size();

                    // getting the hostNames and their corresponding status
                    String hosts[] = new String[size];
                    String flags[] = new String[size];
                    for(int i=0;i<size;i++)
                    {
                        DeviceTaskMap h1=(DeviceTaskMap)tempVector.elementAt(i);
                        hosts[i]=h1.getDeviceName();
                        flags[i]=h1.getStatus();
                        // One Ignored or Failed device is enough to roll back every other device
                        // of the task that was configured. That includes the ones that finished.
                        if(( h1.getStatus().equals("Ignored"))||
                           (h1.getStatus().equals("Failed")))
                        {
                            if(!rollbackRequired)
                            {
                                rollbackRequired = true;
                            }
                        }
                    }

                    ConfigTaskListener[] tListeners = null;

                    if(taskListenerVector!=null)
                    {
                        tListeners = new ConfigTaskListener[taskListenerVector.size()];
                        tListeners=(ConfigTaskListener[])taskListenerVector.toArray( tListeners );
                    }

                    ConfigTask task = null;
                    // rollback tasks already read, keyed by userName@rollbackDocument
                    Hashtable table = new Hashtable(1);

                    for( int i = 0; i < size; i++ )
                    {
                        // The condition does not change inside the loop. When rollback is off for
                        // the task, or no device ended Ignored or Failed, the first pass logs once
                        // and leaves. With an empty device list nothing is logged.
                        if (!(isRollbackNeeded && rollbackRequired))
                        {
                            ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                I18NUtil.getString("User: ")).append(
                                deviceTaskMap.getUserName()).append(I18NUtil.getString(
                                    " Task: ")).append(deviceTaskMap.getTaskName()).append(
                                    I18NUtil.getString(" ROLLBACK NOT NEEDED")).toString(), 1);
                            break;
                        }

                        DeviceTaskMap h2=(DeviceTaskMap)tempVector.elementAt(i);
                        Attribute attr[]=null;
                        // Devices left Ignored or still NotStarted were never configured. They get
                        // an Ignored audit record and an Ignored event, but no rollback is
                        // applied.
                        if(
                            (h2.getStatus().equals("Ignored"))
                            // user can cancel the tasks before
                            // configuration .
                            // these tasks need not be rollbacked
                            || (h2.getStatus().equals("NotStarted")))
                        {
                            if(auditLevel > 0)
                            {
                                try
                                {
                                    if(configAuditAPI != null && auditLevel > 0)
                                    {
                                        Properties propsOld = new Properties();
                                        propsOld.put("executionID",String.valueOf(h2.getExecutionID()));
                                        propsOld.put("userName",h2.getUserName());
                                        propsOld.put("taskName",h2.getTaskName());
                                        propsOld.put("status","NotStarted");

                                        String deviceListValue = ((BaseElement)h2.getDevice()).getAttribute("deviceList");
                                        if(deviceListValue != null && deviceListValue.trim().length() != 0)
                                        {
                                            propsOld.put("deviceList",deviceListValue);
                                        }
                                        if(h2.getSubTaskName() != null)
                                        {
                                            propsOld.put("subTaskName",h2.getSubTaskName());
                                        }
                                        propsOld.put("id",String.valueOf(h2.getIndex()));
                                        propsOld.put("deviceName",h2.getDeviceName());

                                        Properties propsNew = (Properties)propsOld.clone();
                                        propsNew.put("status","Ignored");

                                        Vector params = new Vector(4);
                                        params.addElement("CONFIGURATION_IGNORED");
                                        params.addElement(propsNew);
                                        configAuditAPI.customCall(params);
                                        ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(h2.getIndex()),propsOld,propsNew);
                                    }
                                }catch (Exception e)
                                {
                                    ConfigLogger.CONFIGERR.logException(e,1);
                                }
                            }
                            if(tListeners!=null)
                            {
                                if(ConfigLogger.DEBUG)
                                {
                                    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Generating event for ")+h2.getDeviceName(), 1);
                                }
                                ConfigTaskEvent configTaskEvent = new ConfigTaskEvent( h2.getTaskName(),h2.getSubTaskName(),h2.getDeviceName(),"Ignored",h2.getRetriesCompleted(),h2.getDevice().getRetries());
                                configTaskEvent.sequence = h2.sequence;
                                configTaskEvent.setRollback("Ignored");
                                for(int j=0;j<tListeners.length;j++)
                                {
                                    try
                                    {
                                        if(tListeners[j]!=null)
                                        {
                                            tListeners[j].deviceTaskStatus(configTaskEvent);
                                        }
                                    }
                                    catch(RemoteException rexp)
                                    {
                                        ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in calling deviceTaskStatus method of ConfigTaskListener"), 1);
                                        rexp.printStackTrace();
                                    }
                                }
                            }
                            continue;
                        }

                        // A rollback type of -1 skips the device. Type 1 uses the attributes
                        // stored on the map before configuration, and type 2 uses a rollback
                        // document. Any other value leaves attr null, and the device is reported
                        // with rollback status Failed.
                        int rollbackType = -1 ;
                        if( configTask.isCombinedTask() )
                        {
                            // For a combined task, the sub-provider is looked up again for each
                            // device by that device's subtask name. task therefore changes between
                            // passes, and the rollback document and protocol below come from it.
                            task = ((CombinedConfigProvider)provider).getProvider( h2.getSubTaskName() ).configTask;
                            rollbackType = task.getRollbackType();
                        }else{
                            rollbackType = configTask.getRollbackType();
                        }

                        if(rollbackType == -1)
                        {
                            if(ConfigLogger.DEBUG)
                            {
                                if( configTask.isCombinedTask() )
                                {
                                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                        I18NUtil.getString("User: ")).append(
                                        h2.getUserName()).append(I18NUtil.getString(
                                            " Task: ")).append(h2.getTaskName()
                                                              ).append(I18NUtil.
                                        getString(" SubTaskName: ")).append(
                                        h2.getSubTaskName()).append(I18NUtil.getString(
                                                            " Rollback Option is false ")).toString(), 1);
                                }
                                else
                                {
                                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                        I18NUtil.getString("User: ")).append(
                                        h2.getUserName()).append(I18NUtil.getString(
                                            " Task: ")).append(h2.getTaskName()
                                                              ).append(I18NUtil.
                                        getString(" Rollback Option is false ")).toString(), 1);
                                }
                            }
                            continue;
                        }

                        if ( rollbackType == 1 ) {
                                attr = h2.getRollbackAttributes ();
                        }

                        if( rollbackType == 2 )
                        {
                            String document = null;
                            if( configTask.isCombinedTask() )
                            {
                                document = task.getRollbackDocument() ;
                            } else {
                                document =
                                    configTask.getRollbackDocument();
                            }
                            if(document != null)
                            {
                                if (ConfigLogger.DEBUG)
                                {
                                    if( configTask.isCombinedTask() )
                                    {
                                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(h2.getUserName()).append(I18NUtil.getString(" Task: ")).append(h2.getTaskName()
                                                                                                                           ).append(I18NUtil.
                                            getString(" SubTaskName: "))
                                                        .append(h2.getSubTaskName()).append(I18NUtil.getString(" RollbackDocument: ")).append(document).toString(), 1);
                                    }else{
                                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(h2.getUserName()).append(I18NUtil.getString(" Task: ")).append(h2.getTaskName()
                                                                                                                           ).append(I18NUtil.
                                            getString(" RollbackDocument: "))
                                                        .append(document).toString(), 1);
                                    }
                                }

                                try {
                                    // Rollback tasks are cached by userName@document. A document
                                    // shared by many devices is then loaded once per completion
                                    // pass. A getTask call that throws is not cached, so the
                                    // fallback below runs again for the next device.
                                    ConfigTask cachedTask = (ConfigTask)table.get ( h2.getUserName() + "@" + document );
                                    if ( cachedTask == null )
                                    {
                                        cachedTask = this.getTask(h2.getUserName(),document);
                                        table.put ( h2.getUserName() + "@" + document , cachedTask );
                                    }
                                    attr = cachedTask.getConfigAttributes();
                                }catch (Exception ex )
                                {
                                    // fall back to reading the rollback document directly
                                    if(!document.endsWith(".xml"))
                                    {
                                        document+=".xml";
                                    }
                                    InputStream is = null;
                                    DataInputStream dis = null;
                                    try
                                    {
                                        URL url = null;
                                        if ( document.startsWith ( "http:" ) || document.startsWith ( "file:" ) )
                                        {
                                            url = new URL ( document );
                                        }else {
                                            if ( !CONFIG_ROOT_DIR.endsWith ( "/" ) )
                                            {
                                                CONFIG_ROOT_DIR += "/";
                                            }
                                            URL baseURL = new URL ( "file:///" + CONFIG_ROOT_DIR );
                                            url = new URL ( baseURL , document );
                                        }
                                        is = url.openStream ();
                                        // The buffer is sized from available() once, and readFully
                                        // then requires that many bytes. The bytes are decoded
                                        // with the platform default charset.
                                        byte xml[] = new byte[is.available ()];
                                        dis = new DataInputStream ( is);
                                        dis.readFully ( xml , 0 , xml.length );
                                        ConfigTask nTask= new ConfigTask(new String(xml));
                                        attr = nTask.getConfigAttributes ();
                                    }catch (Exception e )
                                    {
                                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(h2.getUserName()).append(I18NUtil.getString("Task: ")).append(h2.getTaskName()
                                                                                                                             ).append(I18NUtil.
                                                getString(" Exception in getting the rollbackdocument ")).append(document).append(e.
                                                toString()).toString(), 1);
                                    }finally
                                    {
                                        // Both streams are closed whether parsing succeeds or
                                        // fails. When it fails, attr keeps its earlier value,
                                        // normally null, and the rollback counts as Failed.
                                        ConfigUtil.closeStream ( is );
                                        ConfigUtil.closeStream ( dis );
                                    }
                                }
                            }else
                            {
                                if( ConfigLogger.DEBUG )
                                {
                                    if( configTask.isCombinedTask() )
                                    {
                                        ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(h2.getUserName()).append(I18NUtil.getString(" Task: ")).append(h2.getTaskName()
                                                                                                                               ).append(I18NUtil.
                                                getString(" SubTaskName:"))
                                                        .append(h2.getSubTaskName()).append(I18NUtil.getString(" Device: ")).append(h2.getDeviceName()).append(I18NUtil.getString(
                                                " No rollbackdocument specified")).toString(), 1);
                                    }else{
                                        ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(h2.getUserName()).append(I18NUtil.getString(" Task: ")).append(h2.getTaskName()
                                                                                                                               ).append(I18NUtil.
                                                getString(" Device: "))
                                                        .append(h2.getDeviceName()).append(I18NUtil.getString(
                                                " No rollbackdocument specified")).toString(), 1);
                                    }
                                }
                            }
                        }

                        // Failed is the default, so a device with no rollback attributes is
                        // reported as a failed rollback, not a skipped one.
                        String rollbackResult = "Failed";

                        if(attr!=null)
                        {
                            if( ConfigLogger.DEBUG )
                            {
                                if( configTask.isCombinedTask() )
                                {
                                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                        I18NUtil.getString("User: "))
                                                    .append(h2.getUserName()).append(I18NUtil.getString(" Task: ")).append(h2.getTaskName()
                                                                                                                           ).append(I18NUtil.
                                            getString(" SubTaskName: "))
                                                    .append(h2.getSubTaskName()).append(I18NUtil.getString(" Applying rollback for ")).append(h2.getDeviceName()).toString(), 1);
                                } else {
                                        ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                            I18NUtil.getString("User: "))
                                                        .append(h2.getUserName()).append(I18NUtil.getString(" Task: ")).append(h2.getTaskName()
                                                                                                                           ).append(I18NUtil.
                                            getString(" Applying rollback for "))
                                                    .append(h2.getDeviceName()).toString(), 1);
                                }
                            }
                            // Now we have the attributes to be applied to the device. call configureDevice again.
                            AttributeResult[] rollbackResults=null;
                            if( configTask.isCombinedTask() )
                            {
                                rollbackResults = provider.configureDevice ( h2.getSubTaskName (  ) , attr , h2.getDevice() );
                            } else {
                                rollbackResults = provider.configureDevice ( configTask.getTaskName ( ) , attr , h2.getDevice ( ) );
                            }

                            // call the updater for rollback
                            if(updater!=null)
                            {
                                if (ConfigLogger.DEBUG)
                                {
                                    ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                        I18NUtil.getString(
                                            "ConfigUpdater called for the device ( to rollbck ) "))
                                        .append(h2.getDeviceName()).toString(), 1);
                                }

                                try
                                {
                                    DeviceUpdateEvent lEvent = new DeviceUpdateEvent ( h2.getDevice() , attr , rollbackResults );
                                    lEvent.setTaskName( configTask.getTaskName() );
                                    // True marks this as a rollback update. The normal update
                                    // after configuration sends false.
                                    lEvent.setRollbackResult( true );
                                    if(  configTask.isCombinedTask() )
                                    {
                                        lEvent.setProtocol( task.getProtocol() );
                                        lEvent.setSubTaskName( h2.getSubTaskName() );
                                    }
                                    else
                                    {
                                        lEvent.setProtocol( configTask.getProtocol() );
                                    }
                                    updater.updateAttributes( lEvent );

                                }// end of try
                                catch(Exception uex)
                                {
                                    ConfigLogger.CONFIGERR.log( I18NUtil.getString(" Exception in updating  managedObject: ")+uex.getMessage(), 1);
                                    if( ConfigLogger.DEBUG )
                                    {
                                        uex.printStackTrace();
                                    }
                                }// end of catch
                            }

                            // find out whether all the attributes got the rollback config
                            // if some are not then mark the overall status as failed.
                            rollbackResult = "Success";
                            // The rollback succeeds only if every attribute reports status 0. For
                            // a type 3 attribute only its group members are checked, not its own
                            // status, and a null or empty group counts as success. For example, a
                            // group whose members are [0, 2] marks the rollback Failed. The inner
                            // break leaves only the member loop, but the result is never set back
                            // to Success.
                            for ( int attrCounter = 0; attrCounter < rollbackResults.length; attrCounter ++)
                            {
                                if ( rollbackResults[attrCounter].getAttributeType() == 3 )
                                {
                                    AttributeResult[] grouprollbackResults = rollbackResults[attrCounter].getGroupResult();
                                    if ( grouprollbackResults != null && grouprollbackResults.length != 0 )
                                    {
                                        for ( int status = 0; status < grouprollbackResults.length; status++)
                                        {
                                            if ( grouprollbackResults[status].getStatus() != 0 )
                                            {
                                                rollbackResult = "Failed";
                                                break;
                                            }
                                        }

                                    }
                                }
                                else if( rollbackResults[attrCounter].getStatus() != 0)
                                {
                                    rollbackResult = "Failed";
                                    break;
                                }
                            }
                            if(ConfigLogger.DEBUG)
                            {
                                if( configTask.isCombinedTask() )
                                {
                                ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                    I18NUtil.getString("User: ")).append(
                                    h2.getUserName()).
                                                           append(I18NUtil.getString("Task: ")).append(
                                                                  h2.getTaskName()).append(I18NUtil.getString(
                                                                " Device: ")).append(h2.getDeviceName()
                                        ).append(I18NUtil.getString(" SubTaskName: ")).append(h2.getSubTaskName()).append(I18NUtil.getString(" Rollback status: ")).append(rollbackResult).toString(), 1);
                                }
                                else
                                {
                                ConfigLogger.CONFIGOUT.log(new StringBuffer().append(
                                    I18NUtil.getString("User: ")).append(
                                    h2.getUserName()).
                                                           append(I18NUtil.getString("Task: ")).append(
                                                                  h2.getTaskName()).append(I18NUtil.getString(
                                                                " Device: ")).append(h2.getDeviceName()
                                        ).append(I18NUtil.getString(" Rollback status: ")).append(rollbackResult).toString(), 1);
                                }
                            }
                        } else
                        {
                            if( ConfigLogger.DEBUG )
                            {
                                if( configTask.isCombinedTask() )
                                {
                                    ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                                        I18NUtil.getString("User: "))
                                                        .append(h2.getUserName()).append(I18NUtil.getString(" Task: ")).append(h2.getTaskName()
                                                                                                                               ).append(I18NUtil.
                                            getString(" SubTaskName: "))
                                                        .append(h2.getSubTaskName()).append(I18NUtil.getString(" Device: ")).append(h2.getDeviceName()).append(I18NUtil.getString(
                                            " Rollback Attributes is null")).toString(), 1);
                                }
                                else
                                {
                                  ConfigLogger.CONFIGERR.log(new StringBuffer().append(
                                      I18NUtil.getString("User: "))
                                                         .append(h2.getUserName()).append(I18NUtil.getString(" Task: ")).append(h2.getTaskName()
                                                                                                                                ).append(I18NUtil.
                                      getString(" Device: "))
                                                         .append(h2.getDeviceName()).append(I18NUtil.getString(
                                      " Rollback Attributes is null(Failure)")).toString(), 1);
                              }
                            }
                        }

                        if(auditLevel > 0 )
                        {
                            try
                            {
                                if(configAuditAPI != null)
                                {
                                    Properties propsOld = new Properties();
                                    propsOld.put("id",String.valueOf(h2.getIndex()));
                                    propsOld.put("userName",h2.getUserName());
                                    propsOld.put("taskName",h2.getTaskName());

                                    if(h2.getSubTaskName() != null)
                                    {
                                        propsOld.put("subTaskName",h2.getSubTaskName());
                                    }

                                    propsOld.put("deviceName",h2.getDeviceName());
                                    // These times were stored on the device element when this
                                    // device's own finish audit ran. For a device whose audit did
                                    // not run there, they may be absent.
                                    propsOld.put("timeOfStart",((BaseElement)h2.getDevice()).getAttribute("timeOfStart"));
                                    propsOld.put("timeOfFinish",((BaseElement)h2.getDevice()).getAttribute("timeOfFinish"));
                                    propsOld.put("status",(h2.getStatus().equals("Finished") ? "Success" : h2.getStatus()));
                                    propsOld.put("executionID",String.valueOf(h2.getExecutionID()));

                                    String deviceListValue = ((BaseElement)h2.getDevice()).getAttribute("deviceList");
                                    if(deviceListValue != null && deviceListValue.trim().length() != 0)
                                    {
                                        propsOld.put("deviceList",deviceListValue);
                                    }
                                    Properties propsNew = (Properties)propsOld.clone();
                                    propsNew.put("rollbackStatus",rollbackResult);

                                    Vector params = new Vector(4);
                                    params.addElement("ROLLBACK_STATUS");
                                    params.addElement(propsNew);
                                    configAuditAPI.customCall(params);
                                    ConfigUtil.getUpdateMaintainer().update("CONFIG_AUDIT_CLIENT","Update",String.valueOf(h2.getIndex()),propsOld,propsNew);
                                }
                            }catch (Exception e)
                            {
                              ConfigLogger.CONFIGERR.logException(e,1);

                            }
                        }
                        if(tListeners!=null)
                        {
                            // The event carries the device's configuration status alongside the
                            // rollback status, so listeners can tell a failed device from a failed
                            // rollback.
                            ConfigTaskEvent configTaskEvent = new ConfigTaskEvent( h2.getTaskName(),h2.getSubTaskName(),h2.getDeviceName(),h2.getStatus(),h2.getRetriesCompleted(),h2.getDevice().getRetries());
                            configTaskEvent.sequence = h2.sequence;
                            configTaskEvent.setRollbackStatus (rollbackResult);
                            // Devices that reached this point are reported as Attempted with their
                            // rollback status. Skipped devices were reported as Ignored above.
                            configTaskEvent.setRollback ("Attempted");
                            for(int j=0;j<tListeners.length;j++)
                            {
                                try
                                {
                                    if(tListeners[j]!=null)
                                    {
                                        tListeners[j].deviceTaskStatus(configTaskEvent);
                                    }
                                }
                                catch(RemoteException rexp)
                                {
                                    ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in calling deviceTaskStatus method of ConfigTaskListener"), 1);
                                    rexp.printStackTrace();
                                }
                            }
                        }
                    }

                    if(tListeners!=null)
                    {
                        for(int j=0;j<tListeners.length;j++)
                        {
                            try
                            {
                                if(tListeners[j]!=null)
                                {
                                    // A fresh event is built for each listener, carrying the
                                    // execution id of the device whose completion triggered this
                                    // pass.
                                    ConfigTaskOverEvent configTaskEvent = new ConfigTaskOverEvent(configTask.getTaskName(),hosts,flags);
                                    configTaskEvent.setRollback(configTask.isRollbackNeeded());
                                    configTaskEvent.id = deviceTaskMap.getExecutionID();
                                    tListeners[j].taskStatus(configTaskEvent);
                                }
                            }
                            catch(RemoteException rexp)
                            {
                                ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in calling taskStatus method of ConfigTaskListener"), 1);
                                rexp.printStackTrace();
                            }
                        }
                    }
                }
                // This runs after all events are sent. From here on, the task's listeners, device
                // maps and task object can no longer be found under taskKey.
                cleanTaskSession(taskKey);
                deviceTaskMapTable.remove(taskKey);
                taskObjectTable.remove(taskKey);
            }
        }
        catch (Exception e)
        {
            ConfigLogger.CONFIGERR.log( "Exception occured in executing task "+deviceTaskMap.getTaskName()+
            " for  "+deviceTaskMap.getDeviceName()+" Status changed to FAILED",1);
            if (ConfigLogger.DEBUG)
            {
                ConfigLogger.CONFIGERR.logException(e,1);
            }
            // Any exception ends the device's run here with cleanUpResources. The listeners get no
            // status event from this call.
            cleanUpResources(provider,deviceTaskMap);
        }
        finally
        {
            // This runs after success, failure and every early return alike.
            this.cleanUpSession(deviceTaskMap);
        }
    }
}
