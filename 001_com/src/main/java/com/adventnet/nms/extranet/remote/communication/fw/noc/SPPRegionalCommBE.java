/*
 * Receives data from remote regions over RMI, orders it through a disk-backed buffer, and hands
 * data back to regions on request, as a lazily created singleton. transferDataToNOC answers
 * priority-0 objects at once; other objects are checked against the last accepted data ID per
 * region and then buffered. A scheduler task repeatedly drains that buffer into SPPNOCHandler, and
 * a separate thread acknowledges newly accepted data IDs to each region once a second. The
 * accepted IDs are saved to DataID.dmp by shutDown and reloaded by the constructor, so sequence
 * checks survive a restart.
 */
package com.adventnet.nms.extranet.remote.communication.fw.noc;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.extranet.utils.server.FileUtil;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.extranet.utils.server.buffer.BatchBuffer;
import com.adventnet.nms.extranet.utils.server.buffer.Buffer;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handles the data coming from all the regions.
 *
 * Data for the regions is handed out from here as well.
 */
public class SPPRegionalCommBE extends UnicastRemoteObject implements
                                                                          SPPRegionalCommAPI {

    /**
     * Created by getInstance under the class lock, so at most one instance exists once creation
     * succeeds.
     */
    private static SPPRegionalCommAPI handle;
    /**
     * Disk buffer under state/buffer; transferDataToNOC adds to it and scheduleData takes from it.
     */
    private Buffer buffer;
    /**
     * Once shutDown sets this, new transfers are rejected, the ID thread ends and scheduleData
     * stops rescheduling itself.
     */
    private boolean shutDownSignal;
    /**
     * True while scheduleData runs; shutDown polls it before saving IDs and closing the buffer.
     */
    private boolean processing;
    /**
     * Region ID to the last accepted high-priority data ID string, for example "H\t12"; persisted
     * together with lpDataID.
     */
    private Hashtable hpDataID;
    /**
     * Region ID to the high-priority ID last acknowledged to that region; never persisted, so
     * every restored ID is acknowledged once after a restart.
     */
    private Hashtable updatedHPDataID;
    /**
     * Region ID to the last accepted low-priority data ID, kept the same way as hpDataID.
     */
    private Hashtable lpDataID;
    /**
     * Region ID to the last acknowledged low-priority ID, compared by processIDs to send an
     * acknowledgement only on change.
     */
    private Hashtable updatedLPDataID;
    /**
     * Runs scheduleData once per scheduling, 100 ms after each run ends.
     */
    private Scheduler scheduler;

    /**
     * Counts published objects; a timing line is logged when the count before incrementing is a
     * multiple of 500, so the first publish logs too.
     */
    int incr;
    /**
     * Counts drains that ended with the handler backlog above 10, shown as a prefix of that log
     * line.
     */
    long NoTimesBufExceed = 0;
    /**
     * Starts at 0, so the first timing line reports time since the epoch rather than a real
     * interval.
     */
    long prevtime = 0;

    /**
     * Restores saved IDs, creates the buffer and scheduler, then starts both loops; the loops need
     * the buffer and tables, so they are started last.
     */
    private SPPRegionalCommBE() throws RemoteException {
        super();
        buffer = null;
        shutDownSignal = false;
        processing = false;
        scheduler = null;
        incr = 0;

        File dataIDFile = new File(PureUtils.rootDir + "state" + File.separator +"communication" + File.separator + "DataID.dmp");

        if(dataIDFile.exists()) {
            // The file holds a Vector with the high-priority table first and the low-priority
            // table second, matching the order storeDataID writes.
            Vector dataIDVector = FileUtil.loadFromFile(dataIDFile);
            hpDataID = (Hashtable) dataIDVector.remove(0);
            lpDataID = (Hashtable) dataIDVector.remove(0);
            logDebug(" DataID.dmp available : "+dataIDFile.toString(), 1);
            logDebug(" DataID.dmp hpDataIDs : "+hpDataID, 1);
            logDebug(" DataID.dmp lpDataIDs : "+lpDataID, 1);
        } else {
            logDebug(" DataID.dmp NOT AVAILABLE ", 1);
            hpDataID = new Hashtable();
            lpDataID = new Hashtable();
        }

        // Acknowledgement tables start empty, so the first processIDs pass sends an
        // acknowledgement for every restored ID.
        updatedHPDataID = new Hashtable();
        updatedLPDataID = new Hashtable();

        buffer = Buffer.createBuffer(PureUtils.rootDir + "state" +
                                     File.separator +
                                     "buffer", 10, 0);
        scheduler = Scheduler.createScheduler("BufferCleaner", 1);
        scheduler.start();

        scheduleDataUpdate();
        scheduleIDUpdate();
    }

    /**
     * Each scheduleData run ends by calling this again, forming a polling loop with a 100 ms
     * pause.
     */
    private void scheduleDataUpdate() {
        scheduler.scheduleTask(new Runnable() {
            public void run() {
                scheduleData();
            }
        }, System.currentTimeMillis() + 100);
    }

    /**
     * A dedicated thread runs the one-second acknowledgement loop until shutdown, apart from the
     * buffer-draining scheduler.
     */
    private void scheduleIDUpdate() {
        new Thread(new Runnable() {
            public void run() {
                scheduleID();
            }
        }).start();
    }

    /**
     * If construction throws RemoteException, null is returned and the next call tries again; the
     * DynamicUpdateMgr call makes sure that manager exists as well.
     */
    public synchronized static SPPRegionalCommAPI getInstance() {
        if (handle == null) {
            try {
                handle = new SPPRegionalCommBE();
                DynamicUpdateMgr.getInstance();
            } catch (RemoteException re) {
                re.printStackTrace();
            }
        }

        return handle;
    }

    /**
     * Publishes buffered data while the handler's buffer has room, then reschedules itself.
     */
    private void scheduleData() {
        try {
            SPPNOCHandler sppnocHandler = SPPNOCHandler.getInstance();
            processing = true;
            // Blocks each run until the modules are started, so nothing is published before then.
            NmsWrapperUtil.waitTillWebNMSModulesAreStarted();
            // Stops once the handler holds more than 10 objects; anything left in this buffer
            // waits for the next run.
            while (!buffer.isEmpty() &&
                       sppnocHandler.getBufferSize() <= 10) {
                DataObject data = (DataObject) buffer.get();
                String regionID = data.getRegionID();
                try {

                    if((incr++ % 500) == 0) {
                        logDebug(" Time Taken to fetch and publish 500 Buffer " + (System.currentTimeMillis() - prevtime) + "millisec", 1);
                        prevtime = System.currentTimeMillis();
                    }

                    // A failing publish is only printed, and the loop moves on to the next object.
                    sppnocHandler.publish(data, regionID);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Checked after each object, so shutDown waits at most for one publish to finish.
                if (shutDownSignal) {
                    break;
                }
            }

            // True only when the loop ended because of the handler backlog rather than an empty
            // buffer.
            if(sppnocHandler.getBufferSize() > 10) {

               logDebug(NoTimesBufExceed++ + " AdventNet :: SPPRCOMBE :: Handler.getBufferSize " + sppnocHandler.getBufferSize(), 1);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Cleared before rescheduling so a waiting shutDown can continue; after shutdown no
        // further run is scheduled.
        processing = false;
        if (!shutDownSignal) {
            try {
                scheduleDataUpdate();
            } catch (Exception exception) {
                ;
            }
        }
    }

    private void scheduleID() {
        // Each second both tables are compared, so an accepted ID is acknowledged within about a
        // second.
        while (!shutDownSignal) {
            processIDs(hpDataID, true);
            processIDs(lpDataID, false);
            try {
                Thread.sleep(1000);
            } catch (Exception exception) {
                ;
            }
        }
    }

    /**
     * For each region, compares the current accepted ID with the one last acknowledged and sends
     * ACK_DATA_ID as a DATA_ACK message when they differ. Example: hpDataID holds "H\t7" and
     * updatedHPDataID holds "H\t5", so "H\t7" is sent and stored; the next pass finds them equal
     * and sends nothing.
     */
    private void processIDs(Hashtable dataIDs, boolean hp) {
        Properties dataIDProp = new Properties();
        String dmsID;
        String dataID;
        String updatedRegID;
        Enumeration keys = dataIDs.keys();
        while (keys.hasMoreElements()) {
            dmsID = keys.nextElement().toString();
            dataID = dataIDs.get(dmsID).toString();
            updatedRegID = null;
            if (hp) {
                updatedRegID = (String) updatedHPDataID.get(dmsID);
                // The ID is recorded before sending, so each change is sent once; dataIDProp is
                // reused and its single property is overwritten per region.
                updatedHPDataID.put(dmsID, dataID);
            } else {
                updatedRegID = (String) updatedLPDataID.get(dmsID);
                updatedLPDataID.put(dmsID, dataID);
            }
            if (!dataID.equals(updatedRegID)) {
                logDebug(" ACK_DATA_ID is sent with DATAID : " +dataID+
                                       " : for updatedDataID : "+updatedRegID+" to DMS-ID : " +dmsID, 4);
                dataIDProp.setProperty("ACK_DATA_ID", dataID);
                DataObject dataIDData = DataObjectUtil
                                            .getDataObject(XmlParseUtil
                                                           .createDocElement(XmlParseUtil
                                                                             .createNodeFromProperties(dataIDProp, "AckData")));
                SPPNOCHandler.getInstance().sendDataToPeer(dmsID, dataIDData, DataTransferID.DATA_ACK);
            }
        }
    }

    // On demand data processors.
    private DataObject processOnDemandRequest(DataObject dataObj) {
        String regID = dataObj.getRegionID();
        SPPNOCHandler soh = SPPNOCHandler.getInstance();
        DataObject response = null;

        // Data type 0 is published directly and gets no response.
        if (dataObj.getDataType() == 0) {
            soh.publish(dataObj);
            return null;
        }

        Element elem = dataObj.getElementData();
        if (elem == null) {
            return null;
        }

        String warmStart;
        String downloadRequest;
        // The first child element carries the request attributes; DOM getAttribute gives an empty
        // string for a missing attribute, so the string comparisons below never see null.
        Element child = XmlParseUtil.getFirstChild(elem);
        warmStart = child.getAttribute("warmStart");
        downloadRequest = child.getAttribute("downloadRequest");
        String notificationType = child.getAttribute("notificationType");
        if (notificationType.equals(String.valueOf(DataTransferID.PATCH_VERSION))) {
            logDebug(" regionID : "+regID+", warmStart :"+
                                   warmStart+", downloadRequest : "+
                                   downloadRequest+
                                   ", notificationType : "+
                                   notificationType+", Element = "+
                                   child, 4);
            Properties pro = dataObj.getUserProperties();
            //DMS is sending initialRole in DataObject Properties.
            if(pro != null){
                String initialRole = pro.getProperty("InitialRole");
                // A region starting as secondary has its cached IDs cleared, so its next data ID
                // is accepted whatever its number.
                if((initialRole != null) && initialRole.equalsIgnoreCase("SECONDARY")){
                    clearCache(regID);
                }
            }

            HashMap probe = new HashMap();
            NodeList spNodeList = child.getElementsByTagName("SP");
            int spLength = spNodeList.getLength();
            HashMap spMap = new HashMap();
            // Every SP element writes the same key, so only the last one's version remains.
            for(int i = 0; i<spLength; i++){
                Node node = spNodeList.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE){
                    spMap.put("sp_name_version", ((Element)node).getAttribute("sp_name_version"));
                }
            }

            NodeList fpNodeList = child.getElementsByTagName("FP");
            int fpLength = fpNodeList.getLength();
            HashMap fpMap = new HashMap();
            // Maps each FP name to its version; a repeated name keeps the last version.
            for(int i = 0; i<fpLength; i++){
                Node node = fpNodeList.item(i);
                if(node.getNodeType() == Node.ELEMENT_NODE){
                    fpMap.put(((Element)node).getAttribute("name"), ((Element)node).getAttribute("version"));
                }
            }
            probe.put("SP", spMap);
            probe.put("FP", fpMap);
            SPPNOCHandler.getInstance().setProbeDetails(regID, probe);
            DistributedLogManager.DISTOUT.log("Patch Version request Element got from DMS ("+regID+") is  "+child,4);
            response = soh.processPatchVersionRequest(child);
            DistributedLogManager.DISTOUT.log("Patch Version response Element to be sent to DMS ("+regID+") is  "+response.getElementData(),4);
            return response;
        } else if (!warmStart.equals("false") && !warmStart.equals("true")) {
            if (!downloadRequest.equals("false") &&
                !downloadRequest.equals("true")) {
                SPPNOCSession regSession = soh.getSession(regID);
                // A region without a session gets its caches cleared and a shutdown response.
                if (regSession == null) {
                    clearCache(regID);
                    return soh.sendShutdownResponse();
                }
                try {
                    // Publishing errors are ignored and the response stays null.
                    soh.publish(dataObj);
                } catch (Exception exception) {
                    ;
                }
            } else {
                NocDownloadHandler ndh = NocDownloadHandler.getInstance();
                response = ndh.processDownloadRequest(child);
            }
        } else {
            response = soh.processRegionIdRequest(child);
        }
        return response;
    }

    /**
     * Called by regions to send data.
     */
    public DataObject transferDataToNOC(DataObject dataObj, String regID)
        throws RemoteException {
        // Rejects transfers once shutdown has begun.
        if (this.shutDownSignal) {
            throw new RemoteException();
        }
        DynamicUpdateMgr dum = DynamicUpdateMgr.getInstance();
        // All later checks, including priority and data ID, use the object returned here.
        DataObject updatedDataObj = dum.updateData(regID, true, dataObj, true);
        DataObject response = null;
        boolean storeBuffer = true;
        int priority = updatedDataObj.getDataPriority();
        SPPNOCHandler.getInstance();
        // Priority 0 is answered synchronously; every other priority is buffered and returns null.
        if (priority == 0) {
            response = processOnDemandRequest(updatedDataObj);
        } else {
            String dataID = updatedDataObj.getDataID();
            if (dataID != null) {
                // Data ID format: "<H|L>\t<sequence number>"
                StringTokenizer stn = new StringTokenizer(dataID, "\t");
                String type = stn.nextToken();
                int currentID = Integer.parseInt(stn.nextToken());
                String previousID = null;
                if (type.equals("H")) {
                    previousID = (String) hpDataID.get(regID);
                } else {
                    previousID = (String) lpDataID.get(regID);
                }
                if (previousID != null) {
                    // substring(2) skips the type letter and tab. With previous "H\t12", an ID of
                    // 12 or lower is dropped as a resend or out-of-order copy, while 13 is
                    // buffered; a region with no stored ID always passes.
                    if (currentID <= Integer.parseInt(previousID.substring(2))) {
                        storeBuffer = false;
                        DistributedLogManager.DISTERR.fail(" [SPPRegionalCommBE] : WARNING !! DataID MISMATCH. No BUFFER ADDITION, buffer [DataID] :"+
                                                                              dataID+", [preDataID] : " +
                                                                              previousID+
                                                                              ", DMS-ID = "+
                                                                              regID, null);
                    }
                }
                // The ID advances only if the buffer accepted the object, so a resend after a
                // failed add still passes the check.
                if (storeBuffer && buffer.add(updatedDataObj)) {
                    if (type.equals("H")) {
                        hpDataID.put(regID, dataID);
                    } else {
                        lpDataID.put(regID, dataID);
                    }
                }
            } else {
                // Objects without a data ID are buffered with no sequence check and no ID
                // tracking.
                buffer.add(updatedDataObj);
            }
        }
        return response;
    }

    /**
     * Regions without a session get a shutdown response; otherwise the session's activity time is
     * refreshed and the call blocks in waitForData when no data is stored yet.
     */
    public DataObject transferDataToReg(String regID) {
        SPPNOCHandler sppnocHandler = SPPNOCHandler.getInstance();
        SPPNOCSession regSession = sppnocHandler
                .getSession(regID);
        if (regSession == null) {
            clearCache(regID);
            return sppnocHandler.sendShutdownResponse();
        }
        regSession.setLastUpdateTime(System.currentTimeMillis(), false);
        DataObject dobj = regSession.getStoredData();
        if (dobj == null) {
            regSession.waitForData();
            dobj = regSession.getStoredData();
        }

        DynamicUpdateMgr dum = DynamicUpdateMgr.getInstance();
        return dum.updateData(regID, true, dobj, false);
    }

    /**
     * Removes the first object from the region's session buffer; does nothing for an unknown
     * region.
     */
    public void deleteBuffer(String regID) {
        SPPNOCSession regSession = SPPNOCHandler.getInstance().getSession(regID);
        if (regSession != null) {
            regSession.getBuffer().deleteFirst();
        }
    }

    /**
     * Stops processing, writes the data IDs back to the file system and
     * closes the buffer and the handler.
     */
    public void shutDown() {
        // Set first so the drain loop stops at its next check and no new transfers are accepted
        // before IDs are saved.
        shutDownSignal = true;
        while (processing) {
            try {
                Thread.sleep(1000);
            } catch (Exception exception) {
                ;
            }
        }
        // Saved only after processing ends, so the file reflects every ID accepted before
        // shutdown.
        storeDataID();

        buffer.close();
        SPPNOCHandler.getInstance().shutDown();
    }

    public void storeDataID() {
        // Table order in the Vector must match what the constructor removes: high priority first,
        // then low.
        Vector dataIDVector = new Vector();
        dataIDVector.add(hpDataID);
        dataIDVector.add(lpDataID);
        FileUtil
                .saveToFile(dataIDVector, new File(PureUtils.rootDir + "state" +
                                                   File.separator + "communication" + File.separator + "DataID.dmp"));
        logDebug(" state/communication/DataID.dmp STORED : with hpDataIDs : "+hpDataID+ " and lpDataIDs : "+lpDataID, 1);
    }

    /**
     * Removes the region from all four tables, so its next data ID is accepted and acknowledged as
     * new.
     */
    private void clearCache(String regID) {
        hpDataID.remove(regID);
        updatedHPDataID.remove(regID);
        lpDataID.remove(regID);
        updatedLPDataID.remove(regID);
        logDebug(" DataID related CACHE CLEARED for RegionID : "+regID, 1);
    }

    /**
     * Prefixes messages with the class tag and logs them at the given priority.
     */
    private void logDebug(String str, int priority) {
        DistributedLogManager.DISTOUT.log(" [SPPRegionalCommBE] :"+str, priority);
    }
}
