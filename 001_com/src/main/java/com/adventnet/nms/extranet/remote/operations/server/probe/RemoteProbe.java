/*
 * Starts the regional probe (DMS) side of distributed monitoring and stops it again. callMain sets
 * up logging and the distributed/DMS flags, checks the NOC properties, then waits with no timeout
 * until the central server registers the region and SPPRegionalSession.probeStarted is set. Only
 * if the property check passed and SPPRegionalSession.ID_REQUEST_STATUS is true does it read its
 * name/value arguments and download configuration files. It then binds "ConfUploadAPI", creates
 * the regional listeners and starts a ProbeStatusUpdater thread. On a fresh start it also applies
 * the downloaded polling and seed backups. shutDown applies the same two-flag test before stopping
 * the regional handler.
 */
package com.adventnet.nms.extranet.remote.operations.server.probe;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.extranet.remote.communication.di.probe.RegionalCommandListener;
import com.adventnet.nms.extranet.remote.communication.di.probe.RegionalConfigListener;
import com.adventnet.nms.extranet.remote.communication.di.probe.RegionalPollObserver;
import com.adventnet.nms.extranet.remote.communication.di.probe.RegionalPollUnitObserver;
import com.adventnet.nms.extranet.remote.communication.di.probe.RegionalSNMPHandler;
import com.adventnet.nms.extranet.remote.communication.di.probe.RegionalShutdownListener;
import com.adventnet.nms.extranet.remote.communication.di.probe.RegionalTopoListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.ConfUploadHandler;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.communication.fw.probe.ProbeStatusUpdater;
import com.adventnet.nms.extranet.remote.communication.fw.probe.RegionalAlertListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.SPPConfDownload;
import com.adventnet.nms.extranet.remote.communication.fw.probe.SPPRegionalHandler;
import com.adventnet.nms.extranet.remote.communication.fw.probe.SPPRegionalSession;
import com.adventnet.nms.extranet.remote.rta.server.probe.RegionalConfUpdnListener;
import com.adventnet.nms.extranet.remote.rta.server.probe.RegionalPollRTAHandler;
import com.adventnet.nms.extranet.remote.rta.server.probe.RuntimeSeedFileUpdater;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.probe.DistributedProbeUtil;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RemoteProbe implements RunProcessInterface {

    /**
     * Set at the end of callMain whichever branch runs, and returned by isInitialized.
     */
    private boolean initialized = false;
    /**
     * Holds the checkNOCProperties result. Together with SPPRegionalSession.ID_REQUEST_STATUS it
     * gates both the startup branch and the handler shutdown.
     */
    private boolean processStatus = false;

    /**
     * Stays null unless the startup branch runs; readArgs fills it with the accepted name/value
     * pairs.
     */
    private Properties argProps = null;

    public RemoteProbe() {
    }

    public void callMain(String[] args) {
        DistributedLogManager.setModuleMessage("*******************\t\tLOGGING STARTED FOR DMS\t\t********************");
        DistributedLogManager.init();
        NmsWrapperUtil.setDistributed(true);
        NmsWrapperUtil.setIsDMS(true);
        // i counts 2-second sleeps. When i is a multiple of j, the console message prints and j
        // grows fivefold. With j starting at 10, messages appear at i=10 (about 20 s), i=50 (about
        // 100 s) and i=250 (about 500 s).
        int i = 0;
        int j = 10;
        this.processStatus = NOCServerCommAPI.getInstance().checkNOCProperties();
        // This runs before processStatus is tested, so the default domain name is set from the
        // region ID even when the property check fails.
        NetWatchUtil.setDefaultDomainName(NOCServerCommAPI.getInstance().getRegionID());
        if (this.processStatus) {
            // There is no timeout: the loop ends only when the region is registered. Exceptions,
            // including interrupts, are ignored.
            while (!NOCServerCommAPI.getInstance().isRegionRegistered()) {
                try {
                    DistributedLogManager.DISTOUT.log("[RemoteProbe]:: Dms waiting for Registration", 1);
                    Thread.sleep(2000);
                    i++;
                    if (i % j == 0) {
                        SystemUtil.cout.println(NmsUtil.GetString("DMS is waiting for registration from the Central Server."));
                        j *= 5;
                    }
                } catch (Exception e) {
                }
            }
            DistributedLogManager.DISTOUT.log("[RemoteProbe]:: Dms Registration Completed sucessfully", 1);
            // Polls the static probeStarted field once a second, also without a timeout.
            while (!SPPRegionalSession.probeStarted) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }
        // ID_REQUEST_STATUS is read only after both waits. When either condition fails, the module
        // is marked unsuccessful but still initialized.
        if (this.processStatus && SPPRegionalSession.ID_REQUEST_STATUS) {
            argProps = new Properties();
            // Invalid usage is reported through DISTERR.fail. Only the four accepted names are
            // stored.
            readArgs(args);

            ArrayList files = null;
            // The fresh-start flag is passed to the download, and NmsUtil.isFreshStart is asked
            // again below before the backups are applied.
            boolean isFreshStart = NmsUtil.isFreshStart();
            DistributedLogManager.DISTOUT.log("[RemoteProbe] :: SPPConfDownload Started ", 1);
            // The returned list of names is checked later for "Polling.conf.bkp" and
            // "seed.file.bkp". It may be null, and the later checks allow for that.
            files = SPPConfDownload.getInstance().downLoadFromNOC(isFreshStart);
            DistributedLogManager.DISTOUT.log("[RemoteProbe] :: SPPConfDownload completed", 1);
            ArrayList tmpArrList = files;
            /*
            *  Registering the configuration upload API
            */
            ConfUploadHandler confUploader = ConfUploadHandler.getInstance();
            // This binding is removed in shutDown, which attempts the unbind even when this branch
            // never ran.
            NmsUtil.bindObjectInRegistry(confUploader, "ConfUploadAPI", true);
            NmsUtil.setAPI("ConfUploadAPI", confUploader);

            // Return values are discarded; these calls exist for the side effects of creating each
            // singleton.
            RegionalShutdownListener.getInstance();
            RegionalCommandListener.getInstance();
            RegionalConfigListener.getInstance();
            RegionalPollObserver.getInstance();
            RegionalPollUnitObserver.getInstance();
            RegionalTopoListener.getInstance();

            RegionalConfUpdnListener.getInstance();
            RuntimeSeedFileUpdater.getInstance();
            RegionalPollRTAHandler.getInstance();
            instantiateConfUpdnListeners(getConfUpdnListeners());
            // A value of "false" in any case, such as "FALSE", turns the alert filter off and
            // skips RegionalAlertListener. Any other value, such as "no", or no entry at all
            // creates the listener.
            if (argProps.getProperty("ENABLE_ALERTFILTER") != null) {
                if (argProps.getProperty("ENABLE_ALERTFILTER").equalsIgnoreCase("false")) {

                    DistributedProbeUtil.setIsAlertFilterEnabled(false);
                } else {
                    DistributedLogManager.DISTOUT.log("[RemoteProbe] :: RegionalAlertListener Instance Created ", 1);
                    RegionalAlertListener.getInstance();
                }
            } else {

                DistributedLogManager.DISTOUT.log("[RemoteProbe] :: RegionalAlertListener Instance Created , as ENABLE_ALERTFILTER is not given an entry in NmsProcessesBE.conf",
                        1);
                RegionalAlertListener.getInstance();
            }

            /*
           * SEND_EVENTS_IMMEDIATE true turns on immediate sending of events.
           */
            if ((argProps.getProperty("SEND_EVENTS_IMMEDIATE") != null)
                    && (argProps.getProperty("SEND_EVENTS_IMMEDIATE").equalsIgnoreCase("true"))) {
                // Only "true" in any case sets the flag. Otherwise the static field keeps whatever
                // value it already had.
                DistributedProbeUtil.sendEventsImmediate = true;
            }

            // The SNMP handler is created unless the value is "false" in any case, so leaving the
            // entry out enables it.
            if ((argProps.getProperty("ENABLE_SNMPHANDLER") == null)
                    || !argProps.getProperty("ENABLE_SNMPHANDLER").equalsIgnoreCase("false")) {
                RegionalSNMPHandler.getInstance();
            }
            // A missing or non-numeric value leaves interval at 0, which is passed to
            // ProbeStatusUpdater unchanged. For example, "60" gives 60 and "abc" gives 0.
            String upTime = argProps.getProperty("STATUSUPDATETIME");
            int interval = 0;
            if (upTime != null) {
                try {
                    interval = Integer.parseInt(upTime);
                } catch (NumberFormatException e) {
                }
            }
            // A new updater thread is started on every call that reaches this branch.
            Thread t = new ProbeStatusUpdater(interval);
            t.start();
            if (NmsUtil.isFreshStart()) {
                if ((tmpArrList != null) && tmpArrList.contains("Polling.conf.bkp")) {
                    // The object is built only for what its constructor does with the relative
                    // path; the reference is never used.
                    UpdatePollingConf upCon = new UpdatePollingConf("conf/Polling.conf.bkp");
                }
                if ((tmpArrList != null) && tmpArrList.contains("seed.file.bkp")) {
                    // EnableDiscovery starts its own thread in the constructor, so callMain does
                    // not wait for the seed file to be applied.
                    new EnableDiscovery(this);
                }
            }
            // Success is recorded only after every step above has run. Exceptions from those steps
            // are not caught here.
            RMEServerUtil.setIsModuleSuccessful("EXTRANET", true);
        } else {
            RMEServerUtil.setIsModuleSuccessful("EXTRANET", false);
        }
        RMEServerUtil.setIsModuleInitialized("EXTRANET", true);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * The regional handler is stopped only under the same two conditions that started it. The
     * registry unbind is always attempted, and a failure there is printed without stopping the
     * final log line.
     */
    public void shutDown() {
        if (this.processStatus && SPPRegionalSession.ID_REQUEST_STATUS) {
            SPPRegionalHandler.getInstance().shutDown();
        }
        try {
            NmsUtil.unbindObjectFromRegistry("ConfUploadAPI");
        } catch (Exception e) {
            e.printStackTrace();
        }
        DistributedLogManager.DISTOUT.log("RemoteProbe : ShutDown called", 1);
    }

    /**
     * args are read as name/value pairs, so an even count is required. For example,
     * {"ENABLE_SNMPHANDLER","false","STATUSUPDATETIME","60"} stores both entries, and an empty
     * array stores nothing. An unknown name triggers the usage failure and its value is not
     * stored. With an odd count, only a single "NULL" in any case is accepted, meaning no
     * arguments.
     */
    private void readArgs(String[] args) {
        int length = args.length;
        if (length % 2 == 0) {
            for (int i = 0; i < length; i += 2) {
                final String property = args[i];
                if (!(property.equals("ENABLE_ALERTFILTER")) && !(property.equals("ENABLE_SNMPHANDLER")) && !(property.equals("SEND_EVENTS_IMMEDIATE")) && !(property.equals("STATUSUPDATETIME"))) {
                    DistributedLogManager.DISTERR.fail("Usage: RemoteProbe "
                            + "[ENABLE_ALERTFILTER true/false] [ENABLE_SNMPHANDLER true/false] [SEND_EVENTS_IMMEDIATE true/false]", null);
                } else {
                    final String value = args[i + 1];
                    argProps.put(property, value);
                }
            }
        } else {
            if (length == 1 && args[0].equalsIgnoreCase("NULL")) {
            } else {
                DistributedLogManager.DISTERR.fail("Usage: RemoteProbe "
                        + "[ENABLE_ALERTFILTER true/false] [ENABLE_SNMPHANDLER true/false] [SEND_EVENTS_IMMEDIATE true/false]", null);
            }
        }
    }

    /**
     * A thread that starts itself from its constructor and applies the downloaded seed-file backup
     * once the server modules are running.
     */
    private static class EnableDiscovery extends Thread {

        private final RemoteProbe remoteProbe;

        public EnableDiscovery(RemoteProbe rmProb) {
            this.remoteProbe = rmProb;
            this.start();
        }

        public void run() {
            // Blocks until NmsWrapperUtil reports the modules started, then builds the path from
            // PureUtils.rootDir rather than the working directory.
            NmsWrapperUtil.waitTillWebNMSModulesAreStarted();
            try {
                StringBuffer path = new StringBuffer();
                path.append(PureUtils.rootDir).append(File.separator).append("conf").append(File.separator).append("seed.file.bkp");
                XMLDataReader sreader = new XMLDataReader(path.toString(), false);
                final XMLNode rootNode = sreader.getRootNode();
                // The parsed root node is passed with the "set" action. Any read, parse or
                // discovery error is printed and the thread ends.
                DiscoveryAPI.getInstance().handleSeedFile(rootNode, "set");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns a Hashtable whose "ClassNames" and "Keys" Vectors are kept in step by index. On any
     * error it returns the entries gathered so far, possibly none.
     */
    public static Hashtable getConfUpdnListeners() {//Method to parse ConfUpdnListeners.xml file and get the details
        Hashtable ConfUpdnListenerDetails = new Hashtable();
        Vector listenerClassNames = new Vector();
        Vector keyList = new Vector();

        try {
            String rootDir = PureUtils.rootDir;
            BufferedReader myBufRead = new BufferedReader(new FileReader("./conf/ConfUpdnListeners.xml"));
            String nextLine = null;
            StringBuffer xmlFileStr = new StringBuffer("");
            // readLine drops line terminators, so the lines are joined with no separator before
            // parsing.
            while ((nextLine = myBufRead.readLine()) != null) {
                xmlFileStr = xmlFileStr.append(nextLine);
            }
            InputSource inputSource = new InputSource(new StringReader(xmlFileStr.toString()));
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            try {
                // With both features off, DOCTYPE entity references to external files or URLs are
                // not loaded during the parse.
                docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException pce) {
                // parser does not support these features; keep its defaults
            }
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(inputSource);
            Element rootElement = doc.getDocumentElement();
            // Any other root tag leaves both Vectors empty. Only direct LISTENER children are
            // scanned, and whitespace text nodes are skipped.
            if (rootElement.getTagName().equals("CONF_UPDATION_LISTENERS")) {
                NodeList listeners = rootElement.getChildNodes();
                int length = listeners.getLength();
                Element listener = null;
                String className = null;
                String key = null;
                Node node = null;
                for (int i = 0; i < length; i++) {
                    node = listeners.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if (node.getNodeName().equals("LISTENER")) {
                            listener = (Element) node;
                            // A missing attribute comes back as "", which the empty-string test
                            // below rejects, so an entry needs both a className and a key.
                            className = listener.getAttribute("className");
                            key = listener.getAttribute("key");
                            if (className != null && key != null) {
                                if ((!className.equals("")) && !(key.equals(""))) {
                                    listenerClassNames.add(className);
                                    keyList.add(key);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Placed after the try, so both keys are always present in the result.
        ConfUpdnListenerDetails.put("ClassNames", listenerClassNames);
        ConfUpdnListenerDetails.put("Keys", keyList);
        return ConfUpdnListenerDetails;
    }

    /**
     * details must hold a "ClassNames" Vector, and "Keys" must be at least as long, or
     * size/elementAt throws. Each class is created with its no-argument constructor and registered
     * under the key at the same index. A failure on one entry, such as a missing class or a wrong
     * type, is printed and the loop continues with the next entry.
     */
    private void instantiateConfUpdnListeners(Hashtable details) {
        Vector listenerClassNames = (Vector) details.get("ClassNames");
        Vector keyList = (Vector) details.get("Keys");
        int size = listenerClassNames.size();
        String className = null;
        String key = null;
        Class listenerClass = null;
        ConfUpdnListener listener = null;
        for (int i = 0; i < size; i++) {
            className = (String) listenerClassNames.elementAt(i);
            key = (String) keyList.elementAt(i);
            if (className != null && key != null) {
                try {
                    listener = (ConfUpdnListener) Class.forName(className).newInstance();
                    ConfUpdnHandler.getInstance().registerForNotification(key, listener);
                } catch (ClassNotFoundException e1) {
                    System.out.println("The Class " + className + " is not there in the classpath...");
                    e1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
