package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.TimeoutException;
import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

public class FaultMgr extends Observable
    implements Runnable, Observer
{

    private boolean shutDownFlag = false;
    private String onDeletingMO = "delete";
    EventMgr emgr = null;
    CommonAlertAPI comapi;
    private Vector inQ = new Vector();
    public Vector filters = new Vector();
    private Hashtable sourceFailureTable = new Hashtable(40);
    AlertLog logger = null;
    private Constructor baseMiniAlertConstructor = null;
    private boolean baseMiniAlertFlag = false;
    private Integer tempInt = new Integer(1);
    int waitSize = 3000;
    private Notifier alertNotifier;
    private Vector onDeletingMOVector = new Vector();
    Vector updateManagedObjectVector = new Vector();
    Hashtable updateMOTable = new Hashtable();
    Vector sourceVector = new Vector();
    private boolean alertLock = false;

    /**
     * Holds one entity's latest severity as a decimal string, with an optional owner name.
     */
    class SourceEntity
    {
        String severity;
        String entity;
        String ownerName = null;

        public String toString()
        {
            if(ownerName != null)
                return "Severity : " + severity + " -- Entity : " + entity + " -- OwnerName : " + ownerName;
            return "Severity : " + severity + " -- Entity : " + entity;
        }
    }

   
    public void deleteAlert(String theKey, String requestingUser) throws UserTransactionException, RemoteException, NmsStorageException
    {
        Alert tempAlert = null;
        try {
            tempAlert = getAlert(theKey);
        }catch (NmsStorageException e) {
            throw e;
        }
        if(tempAlert != null) {
            try {
                deleteAlert(tempAlert, requestingUser, false);
            }catch(AccessDeniedException aex) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.deleteAlert ") + tempAlert, aex);
            }catch (UserTransactionException e1) {
                throw e1;
            }
        } else {
            NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Corresponding Alert object is null in - deleteAlert(String)"), 2);
        }
    }

 
    public void deleteAlert(Properties searchProps, String requestingUser) throws UserTransactionException, RemoteException, NmsStorageException
    {
        Vector tempEntities;
        try {
            // Null or empty search properties return at once and delete nothing.
            if(searchProps == null || searchProps.size() == 0) return;
            tempEntities = getObjectNamesWithProps(searchProps);
            if(tempEntities == null || tempEntities.size() == 0) return;
        }catch (NmsStorageException e) {
            throw e;
        }
        try {
            deleteAlert(tempEntities, requestingUser, true);
        }catch (UserTransactionException e) {
            throw e;
        }
        return;
    }

    public void updateNotes(Alert theAlert, String whoString)
        throws UserTransactionException, RemoteException, NmsStorageException
    {
        if (whoString == null || whoString.trim().equals(""))
            return;
        if (theAlert == null)
            return;
        String theKey = theAlert.getKey();
        if (theKey == null || theKey.equals(""))
            return;
        try
        {
            // The stored copy only proves the key exists. The caller's object is the one that gets
            // updated and logged.
            Alert ndTemp = getAlert(theKey);
            if (ndTemp == null)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Alert : Tried to Update a non Existing Alert with key : ") + theKey, null);
                return;
            }
            // The clone is taken before any mutation, so the update vector carries both the before
            // and after state.
            Alert oldAlert = (Alert)theAlert.clone();
            AlertAnnotation theAnnotation;
            theAlert.setModTime(System.currentTimeMillis());
            // The alert's own notes become the fixed marker "Annotated". The real text is stored
            // in the annotation.
            theAlert.setNotes("Annotated");
            // Here the annotation's who is "Default User" and its notes are whoString.
            theAnnotation = createAlertAnnotation(theAlert, "Default User", whoString);
            // The logger sees the update before the annotation is stored. If addObject throws, the
            // logged update stands and observers are not notified.
            logger.update(this, createVectorForUpdate(theAlert, oldAlert), false);
            try
            {
                ((CommonDBStore)comapi).addObject(true, theAnnotation);
            } catch (UserTransactionException ex) {
                throw ex;
            } catch (NmsStorageException nsEx) {
                throw nsEx;
            }
            try {
                // Notification failures are logged and never reach the caller.
                alertNotifier.notify(createVectorForUpdate(theAlert, oldAlert));
            }catch(Exception exc)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + exc, exc);
            }
        }
        catch (UserTransactionException uEx)
        {
            throw uEx;
        }
        catch (NmsStorageException nsEx) {
            throw nsEx;
        }
    }

    void updateNotes(String theKey, String whoString)
        throws UserTransactionException, RemoteException, NmsStorageException
    {
        if (whoString == null || whoString.trim().equals(""))
            return;
        Alert theAlert = null;
        try
        {
            theAlert = getAlert(theKey);
            if (theAlert != null)
                updateNotes(theAlert, whoString);
            return;
        }
        catch (UserTransactionException uEx) {
            throw uEx;
        }
        catch (NmsStorageException nsEx) {
            throw nsEx;
        }
    }

    void updateNotes(String theKey,String whoString ,String notes,boolean access,boolean updateInMem)
        throws AccessDeniedException, TimeoutException, UserTransactionException, RemoteException, NmsStorageException
    {
        if (notes == null || notes.trim().equals("") || whoString == null || whoString.trim().equals(""))
            return;
        Alert theAlert = null;
        try
        {
            // Locking happens only when the caller asks for access control and alert locking is
            // on. Otherwise a plain read is used.
            if(access==true&&alertLock) {
                try {
                    theAlert = getAlertWithLock(theKey, 5);
                } catch (TimeoutException tex) {
                    NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("TimeoutException thrown while locking for the Alert object") + theKey + NmsUtil.GetString(" in faultMgr.pickupAlert for vector of objects "), tex);
                    throw tex;
                }
            }
            else
                theAlert = getAlert(theKey);
            // An unknown key returns without any error.
            if (theAlert != null)
                updateNotes(theAlert, whoString, notes, access, updateInMem);
            return;
        }
        catch (UserTransactionException uEx) {
            throw uEx;
        }catch (TimeoutException timeE) {
            throw timeE;
        }
        catch(AccessDeniedException ade) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("AccessDeniedException thrown while locking the Alert object in faultMgr.pickupAlert "), ade);
            throw ade;
        }
        catch (NmsStorageException nsEx) {
            throw nsEx;
        }
    }

    void updateNotes(Alert theAlert, String whoString,String notes,boolean access,boolean updateInMem)
        throws AccessDeniedException, UserTransactionException, RemoteException, NmsStorageException
    {
        if (notes == null || notes.trim().equals("") || whoString == null || whoString.trim().equals(""))
            return;
        if (theAlert == null)
            return;
        String theKey = theAlert.getKey();
        if (theKey == null || theKey.equals(""))
            return;
        try
        {
            Alert ndTemp = getAlert(theKey);
            if (ndTemp == null)
                return;
            // The access check applies only when alert locking is on, whatever the caller passes.
            if(access==true){
                if(alertLock){
                    checkForAccess(theAlert);
                }
            }
            Alert oldAlert = (Alert)theAlert.clone();
            AlertAnnotation theAnnotation;
            theAlert.setModTime(System.currentTimeMillis());
            theAlert.setNotes("Annotated");
            // The annotation text is the localized word "Annotation" followed by the notes.
            theAnnotation = createAlertAnnotation(theAlert, whoString," "+NmsUtil.GetString("Annotation")+" : "+notes);
            logger.update(this, createVectorForUpdate(theAlert, oldAlert),updateInMem);
            try
            {
                ((CommonDBStore)comapi).addObject(true, theAnnotation);
            } catch (NmsStorageException nsEx) {
                throw nsEx;
            } catch (Exception e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error while adding annotation using updateNotes(Alert,String,String) method ") ,e);
            }
            try {
                alertNotifier.notify(createVectorForUpdate(theAlert, oldAlert));
                // Listeners share the observers' try block, so a notifier failure skips them.
                notifyListeners(42, whoString, theAlert, notes);
            }catch(Exception exc) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers/AlertListeners") + exc, exc);
            }
        }
        catch (UserTransactionException uEx){
            throw uEx;
        }
        catch (NmsStorageException nsEx) {
            throw nsEx;
        }
    }

    
    void addHistory(AlertHistory theHistory)throws UserTransactionException, RemoteException, NmsStorageException
    {
        Alert theAlert = null;
        try {
            try
            {
                // Any unexpected exception is logged and leaves theAlert null, so the method then
                // does nothing.
                theAlert = (Alert)((CommonDBStore)comapi).getObject(theHistory.getKey());
            }catch(NmsStorageException nsEx) {
                throw nsEx;
            }catch(UserTransactionException ex) {
                throw ex;
            }catch(Exception exc) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing the Alert object in addHistory(AlertHistory) method"), exc);
            }
        }catch (UserTransactionException uEx) {
            throw uEx;
        }
        if(theAlert != null)
        {
            Alert oldAlert = (Alert)theAlert.clone();
            theAlert.setModTime(System.currentTimeMillis());
            // The history's timestamp is set to the alert's new modification time so the two
            // records line up.
            theHistory.setModTime(theAlert.getModTime());
            logger.update(this, createVectorForUpdate(theAlert, oldAlert), false);
            try
            {
                ((CommonDBStore)comapi).addObject(true, theHistory);
            }catch(NmsStorageException nsEx) {
                throw nsEx;
            }
            try {
                alertNotifier.notify(createVectorForUpdate(theAlert, oldAlert));
            }catch(Exception exc) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + exc, exc);
            }
        }
    }

    void addAnnotation(AlertAnnotation theAnnotation,String forAddingHistory)
        throws UserTransactionException, RuntimeException, RemoteException, NmsStorageException {
        // Annotations with blank notes or a blank who are ignored without an error.
        if(theAnnotation.getNotes() == null || theAnnotation.getNotes().trim().equals("") || theAnnotation.getWho() == null || theAnnotation.getWho().trim().equals(""))
            return;
        Alert theAlert = null;
        try
        {
            theAlert = (Alert) ((CommonDBStore) comapi).getObject(((AlertHistory) theAnnotation).getKey());
        } catch (NmsStorageException nex) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while accessing Alert object in adding history, using addAnnotation(AlertAnnotation) "), nex);
            throw nex;
        }catch(UserTransactionException uex) {
            throw uex;
        }catch(Exception exc) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while accessing Alert object in adding history, using addAnnotation(AlertAnnotation) "), exc);
        }
        if(theAlert != null)
        {
            Alert oldAlert = (Alert)theAlert.clone();
            theAlert.setModTime(System.currentTimeMillis());
            ((AlertHistory)theAnnotation).setModTime(theAlert.getModTime());
            logger.update(this, createVectorForUpdate(theAlert, oldAlert), false);
            try
            {
                ((CommonDBStore)comapi).addObject(true, theAnnotation);
            }catch(NmsStorageException nex) {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException while adding annotation, using the addAnnotation(Annotation) method "), nex);
                throw nex;
            }
            try
            {
                alertNotifier.notify(createVectorForUpdate(theAlert, oldAlert));
                notifyListeners(42, theAnnotation.getWho(), theAlert, ((AlertHistory)theAnnotation).getNotes());
            }catch(Exception exc)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception in FaultMgr while notifying Observers.") + exc, exc);
            }
        }
    }

    // Wraps {new alert, flag, old alert, severity} into the vector layout expected by the logger and notifier.
    private Vector createVectorForUpdate(Alert newAlert, Alert oldAlert)
    {
        Vector update1 = new Vector(4);
        update1.addElement(newAlert);
        update1.addElement(new Boolean(true));
        update1.addElement(oldAlert);
        update1.addElement(new Integer(newAlert.getSeverity()));
        Vector updateAlertVector = new Vector(1);
        updateAlertVector.addElement(update1);
        return updateAlertVector;
    }

    private AlertAnnotation createAlertAnnotation(Alert theAlert)
    {
        AlertAnnotation theAnnotation = new AlertAnnotation();
        ((AlertHistory) theAnnotation).setEntity(theAlert.getEntity());
        ((AlertHistory) theAnnotation).setModTime(theAlert.getModTime());
        theAnnotation.setWho(theAlert.getWho());
        ((AlertHistory) theAnnotation).setNotes(theAlert.getNotes());
        ((AlertHistory) theAnnotation).setOwnerName(theAlert.getOwnerName());
        return theAnnotation;
    }

    private AlertAnnotation createAlertAnnotation(Alert theAlert, String whoString, String notes)
    {
        AlertAnnotation theAnnotation = new AlertAnnotation();
        ((AlertHistory) theAnnotation).setEntity(theAlert.getEntity());
        ((AlertHistory) theAnnotation).setModTime(theAlert.getModTime());
        theAnnotation.setWho(whoString);
        ((AlertHistory) theAnnotation).setNotes(notes);
        ((AlertHistory) theAnnotation).setOwnerName(theAlert.getOwnerName());
        return theAnnotation;
    }



    private AlertHistory createAlertHistory(Alert theAlert)
    {
        AlertHistory theHistory = new AlertHistory();
        theHistory.setEntity(theAlert.getEntity());
        theHistory.setModTime(theAlert.getModTime());
        theHistory.setNotes(theAlert.getNotes());
        theHistory.setOwnerName(theAlert.getOwnerName());
        return theHistory;
    }

    private AlertHistory createAlertHistory(Alert theAlert, String notes)
    {
        AlertHistory theHistory = new AlertHistory();
        theHistory.setEntity(theAlert.getEntity());
        theHistory.setModTime(theAlert.getModTime());
        theHistory.setNotes(notes);
        theHistory.setOwnerName(theAlert.getOwnerName());
        return theHistory;
    }

    public void update(Observable flt, Object thisEvent)
    {
        // Throttle incoming events while the queue is over its limit.
        for(; inQ.size() > waitSize && !shutDownFlag; ) {
            synchronized(tempInt) {
                try {
                    // The wait times out after waitSize milliseconds, so the queue size is
                    // rechecked even when no notify arrives. An interrupt is swallowed and the
                    // loop simply checks again. Setting shutDownFlag ends the throttling.
                    tempInt.wait(waitSize);
                }catch(InterruptedException ie) {}
            }
        }

        if(thisEvent instanceof Event) {
            addEvent((Event)thisEvent);
        }else if (thisEvent instanceof Vector) {
            // Every element must be an Event, or the cast throws ClassCastException partway
            // through the vector. Payloads that are neither an Event nor a Vector are ignored.
            for (Enumeration ev = ((Vector)thisEvent).elements(); ev.hasMoreElements(); addEvent((Event)ev.nextElement()));
            return;
        }
    }

    public void addOnDeletingMOVector(String source)
    {
        // In "none" mode sources are not queued at all. Sources already queued are not added
        // again.
        if(onDeletingMO.equalsIgnoreCase("none"))
            return;
        if(!onDeletingMOVector.contains(source))
            onDeletingMOVector.addElement(source);
    }

    private void actionOnDeletingMO()
    {
        try {
            if(onDeletingMOVector.size() > 0)
            {
                // The mode is checked again here even though addOnDeletingMOVector already filters
                // "none". Queued sources are dropped without action when the mode is "none".
                if(onDeletingMO.equalsIgnoreCase("none"))
                    return;
                // The pending list is detached and replaced before any lookups, so sources added
                // while this runs are kept for the next pass instead of being lost or processed
                // twice.
                Vector sourceVector = onDeletingMOVector;
                onDeletingMOVector = new Vector();
                Vector alertVector = new Vector();
                for(int index = 0; index < sourceVector.size(); index++)
                {
                    String source = (String)sourceVector.elementAt(index);
                    Properties props = new Properties();
                    props.put("source", source);
                    Vector entities = getObjectNamesWithProps(props);
                    if(entities != null && entities.size() > 0)
                    {
                        for(int i = 0; i < entities.size(); i++)
                            alertVector.addElement((String)entities.elementAt(i));

                    }
                }

                // Only "delete" and "clear" act on the collected alerts. Any other mode gathers
                // the keys and then discards them.
                if(onDeletingMO.equalsIgnoreCase("delete"))
                {
                    deleteAlert(alertVector, null, true);
                    return;
                }
                if(onDeletingMO.equalsIgnoreCase("clear"))
                    clearAlert(alertVector, null, true);
                return;
            }
        }
        catch (NmsStorageException ex) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("NmsStorageException caught in FaultMgr.actionDeeleteOnMo().") + " " + ex, null);
        }catch (UserTransactionException ex)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Exception while doing action of Deleting MO"), ex);
        }catch (RemoteException ex){
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Remote Exception while doing action of Deleting MO"), ex);
        }
        return;
    }

    public void addEvent(Event theEvent)
    {
        int severity = theEvent.getSeverity();
        // Events with a no-criticality severity, and events whose entity and owner yield no key,
        // never reach the queue.
        if(SeverityInfo.getInstance().isNoCriticality(severity))
            return;
        if(NmsUtil.getKey(theEvent.getEntity(), theEvent.getOwnerName()) == null)
            return;
        synchronized(inQ) {
            inQ.addElement(theEvent);
        }
        return;
    }
	void cleanAlerts(long ninetydaysback)
    throws RemoteException, UserTransactionException, NmsStorageException
	{
		try
		{
			logger.cleanAlerts(ninetydaysback);
			// This only marks the object as changed. Observers hear nothing until notifyObservers
			// is called.
			setChanged();
		}
		catch (UserTransactionException uEx)
		{
			throw uEx;
		}
	}
    public void saveState()
    {
    }

    void updateMOAsBatch(Vector ipSourceVector,Hashtable alertSeverityTable)
    {
        if(emgr.getAlertToManagedObjectPropogation().equals("none"))
            return;
        synchronized (sourceVector)
        {
            if(isBatchUpdate())
            {
                for(int i = 0; i < ipSourceVector.size(); i++)
                {
                    String tempSource = (String)ipSourceVector.elementAt(i);
                    if(tempSource != null)
                    {
                        // A repeated source is moved to the end instead of being duplicated, so
                        // the order reflects the latest report. For example, [a, b, c] plus b
                        // gives [a, c, b].
                        int index = sourceVector.indexOf(tempSource);
                        if(index != -1)
                            sourceVector.removeElementAt(index);
                        sourceVector.addElement(tempSource);
                    }
                }
				// For keys that are already present, later severities replace earlier ones.
				updateMOTable.putAll(alertSeverityTable);
            }
        }
    }

    void updateManagedObject(Alert theAlert)
    {
        // In batch mode, managed-object updates come through updateMOAsBatch instead. A null
        // source or a "none" propagation mode also skips this.
        if(isBatchUpdate() || theAlert == null || theAlert.getSource() == null ||  emgr.getAlertToManagedObjectPropogation().equals("none"))
            return;
        // This stays -1 when the propagation mode is neither "latest" nor "max".
        int propagatedSeverity = -1;
        SeverityInfo temp = SeverityInfo.getInstance();
        try {
            if(emgr.getAlertToManagedObjectPropogation().equals("latest")) {
                // A special-purpose severity carries no level of its own, so the store is asked
                // for the source's severity with the flag set to true. Otherwise the alert's own
                // severity is propagated.
                if(theAlert.getSeverity() == temp.getSpecialPurposeSeverity()) {
                    propagatedSeverity = comapi.getUpdateSeverity(theAlert.getSource(), theAlert.getOwnerName(), true);
                }else
                    propagatedSeverity = theAlert.getSeverity();
            }else if(emgr.getAlertToManagedObjectPropogation().equals("max")) {
                int clearSeverity = SeverityInfo.getInstance().getIterator().getCurrent();
                // An alert at this severity propagates it unchanged. Any other severity asks the
                // store with the flag set to false.
                if(theAlert.getSeverity() == clearSeverity)
                    propagatedSeverity = clearSeverity;
                else
                    propagatedSeverity = comapi.getUpdateSeverity(theAlert.getSource(), theAlert.getOwnerName(), false);
            }
            MiniAlert tempAlert = createMiniAlert(theAlert);
            tempAlert.setMaxOrLatestSeverityAgainstSource(propagatedSeverity);
            updateManagedObjectVector.addElement(tempAlert);
        }
        catch(Exception exc) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Updating ManagedObject from Alerts Exception "), exc);
        }
        applyPropogation(theAlert);
    }

    void applyPropogation(Alert theAlert)
    {
        return;
    }
    private MiniAlert getMiniAlertForUpdate(Vector entities, Alert theAlert)
    {
        int sourceEntityFinalSeverity = theAlert.getSeverity();
        int maxOrLatestSeverity = sourceEntityFinalSeverity;
        int spcl = SeverityInfo.getInstance().getSpecialPurposeSeverity();
        if(entities != null)
        {
            boolean presentFlag = false;
            SourceEntity removeObject = null;
            Enumeration entityElements = entities.elements();
            while(entityElements.hasMoreElements())
            {
                SourceEntity tempSourceEntity = (SourceEntity)entityElements.nextElement();
                // Severities are stored as decimal strings, so a non-numeric value throws
                // NumberFormatException here. Non-matching entries raise maxOrLatestSeverity
                // whenever compare ranks the current value below theirs. A special-purpose
                // starting value is always replaced by the first other entry.
                int tempSeverity = Integer.parseInt(tempSourceEntity.severity);
                // Owners match when both are null or when equals agrees. An alert with a null
                // owner never matches an entry that has an owner.
                if(theAlert.getEntity().equals(tempSourceEntity.entity) && (theAlert.getOwnerName() == tempSourceEntity.ownerName || theAlert.getOwnerName() != null && (theAlert.getOwnerName().equals(tempSourceEntity.ownerName) == true)))
                {
                    // A clear or special-purpose severity removes the matching entry. Any other
                    // severity overwrites the stored severity, so each entity and owner pair
                    // appears at most once.
                    if(SeverityInfo.getInstance().isClear(theAlert.getSeverity()) || theAlert.getSeverity() == spcl)
                    {
                        removeObject = tempSourceEntity;
                    }else
                    {
                        tempSourceEntity.severity = String.valueOf(sourceEntityFinalSeverity);
                    }
                    presentFlag = true;
                }else if(maxOrLatestSeverity == spcl || SeverityInfo.getInstance().compare(maxOrLatestSeverity, tempSeverity) < 0)
                    maxOrLatestSeverity = tempSeverity;
            }
            if(presentFlag)
            {
                if(removeObject != null)
                {
                    entities.removeElement(removeObject);
                    // The source's failure table entry is dropped only outside database mode, and
                    // only once its last entity is gone.
                    if(!comapi.isDatabaseMode())
                    {
                        if(entities.size() == 0)
                            sourceFailureTable.remove(theAlert.getSource());
                    }
                }
            } else
            if(!SeverityInfo.getInstance().isClear(sourceEntityFinalSeverity) && sourceEntityFinalSeverity != spcl)
            {
                // A new entry is recorded only for a real severity. A clear or special-purpose
                // alert for an unknown entity leaves the list unchanged.
                SourceEntity tempSourceEntity = new SourceEntity();
                tempSourceEntity.entity = theAlert.getEntity();
                tempSourceEntity.severity = String.valueOf(sourceEntityFinalSeverity);
                tempSourceEntity.ownerName = theAlert.getOwnerName();
                entities.addElement(tempSourceEntity);
            }
        }
        MiniAlert theMAlert = createMiniAlert(theAlert);
        // A null propagation mode is treated like "max". Any mode other than null, "max" or
        // "latest" leaves the mini alert's max-or-latest severity unset.
        if(emgr.getAlertToManagedObjectPropogation() == null || emgr.getAlertToManagedObjectPropogation().equals("max"))
            theMAlert.setMaxOrLatestSeverityAgainstSource(maxOrLatestSeverity);
        else
        if(emgr.getAlertToManagedObjectPropogation().equals("latest"))
        {
            // In "latest" mode a special-purpose severity has no level of its own, so the last
            // entry in the list stands in for it. Entries updated in place keep their position, so
            // this is the most recently added entity, not the most recently changed one.
            if(sourceEntityFinalSeverity == spcl && entities != null && entities.size() != 0)
            {
                SourceEntity tempSourceEntity = (SourceEntity)entities.elementAt(entities.size() - 1);
                sourceEntityFinalSeverity = Integer.parseInt(tempSourceEntity.severity);
            }
            theMAlert.setMaxOrLatestSeverityAgainstSource(sourceEntityFinalSeverity);
        }
        return theMAlert;
    }


    private MiniAlert createMiniAlert(Alert theAlert)
    {
        MiniAlert theMAlert = null;
        // When the reflective constructor is enabled, it receives the alert as its single
        // argument. Key fields are copied onto the result afterwards. A null result or any
        // exception falls back to a plain MiniAlert.
        if(baseMiniAlertFlag) {
            try
            {
                Alert initAlerts[] = {
                    theAlert
                };
                // The Object[] cast spreads the array into the constructor's arguments instead of
                // passing it as a single object.
                theMAlert = (MiniAlert)baseMiniAlertConstructor.newInstance(((Object []) (initAlerts)));
                if(theMAlert != null)
                {
                    theMAlert.setId(theAlert.getId());
                    theMAlert.setSource(theAlert.getSource());
                    theMAlert.setEntity(theAlert.getEntity());
                    theMAlert.setSeverity(theAlert.getSeverity());
                    theMAlert.setOwnerName(theAlert.getOwnerName());
                } else
                {
                    theMAlert = new MiniAlert(theAlert);
                }
            }
            catch(Exception ex) {
                NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Error creating an instance of MiniAlert: ") + ex, 2);
                theMAlert = new MiniAlert(theAlert);
            }
        }else {
            theMAlert = new MiniAlert(theAlert);
        }
        return theMAlert;
    }

    void initializeParsersAndFilters()
    {
        try {
            // Filters load only when none are present, so an already populated list is never
            // reloaded. The path is rootDir followed directly by "conf/alert.filters". For
            // example, "/opt/nms/" gives "/opt/nms/conf/alert.filters", so rootDir must end with a
            // separator.
            if(filters == null || filters.size() == 0) {
                FilterList tempFilterList = new FilterList();
                tempFilterList.loadFilters((new StringBuffer(String.valueOf(PureUtils.rootDir))).append("conf").append("/").append("alert.filters").toString());
                filters = tempFilterList.filters;
            }
        }
        catch(Exception exc)
        {
            // Load failures are logged, and the filters stay as they were.
            NmsLogMgr.ALERTUSER.log((new StringBuffer(String.valueOf(NmsUtil.GetString("Error while initaling the filter: ")))).append(exc).toString(), 1);
        }
    }


}
