/*
 * Starts the central-server side of distributed monitoring. callMain first checks that the
 * "DistributedMonitoring" module is present; if it is not, that check blocks until the back end
 * accepts connections and then requests a server shutdown. When the module is present, callMain
 * starts distributed logging and creates a fixed series of singletons through getInstance calls.
 * It registers the configuration-update listeners listed in the listener XML file and publishes
 * the SPPRegionalCommBE instance as "SPPCommAPI". In both cases it sets the static initialized
 * flag and the global server and module flags, and shutDown forwards to SPPRegionalCommBE.
 */
package com.adventnet.nms.extranet.remote.operations.server.noc;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.extranet.remote.communication.CommSessionBE;
import com.adventnet.nms.extranet.remote.communication.datacustom.DataCustomizationParser;
import com.adventnet.nms.extranet.remote.communication.di.noc.NocEventListener;
import com.adventnet.nms.extranet.remote.communication.di.noc.NocPollListener;
import com.adventnet.nms.extranet.remote.communication.di.noc.NocPollUnitObserver;
import com.adventnet.nms.extranet.remote.communication.di.noc.NocSNMPDataHandler;
import com.adventnet.nms.extranet.remote.communication.di.noc.NocTopoListener;
import com.adventnet.nms.extranet.remote.communication.di.noc.RegionalShutdownHandler;
import com.adventnet.nms.extranet.remote.communication.fw.noc.NocAlertListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.NocIDRequestListener;
import com.adventnet.nms.extranet.remote.communication.fw.noc.ProbeStatusHandler;
import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPRegionalCommBE;
import com.adventnet.nms.extranet.remote.customerseg.server.noc.ClientTreeTopoObserver;
import com.adventnet.nms.extranet.remote.customerseg.server.noc.RemoteSessionBE;
import com.adventnet.nms.extranet.remote.rta.server.noc.DistributedRuntimeHandler;
import com.adventnet.nms.extranet.remote.rta.server.noc.NOCPollingRTAConfHandler;
import com.adventnet.nms.extranet.remote.rta.server.noc.RTARemoteSessionBE;
import com.adventnet.nms.extranet.remote.rta.server.noc.RTATopoObserver;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.DistributedMODeletionHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.extranet.rta.fw.server.RTASessionBE;
import com.adventnet.nms.extranet.services.server.RMEServerBE;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.extranet.utils.server.RMEServerUtil;
import com.adventnet.nms.extranet.utils.server.UtilitySessionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.tools.prevalent.Wield;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CentralServerBE implements RunProcessInterface {

    /**
     * Static, so every instance reports the same state. It is set true at the end of callMain and
     * also inside checkDistributedLicense when the module is absent, so isInitialized returns true
     * while that shutdown path is running.
     */
    private static boolean initialized = false;

    /**
     * args is not read. The license result decides whether any distributed component is created,
     * but the flags at the end of the method are set either way.
     */
    public void callMain(String[] args) {

        boolean isDistributedLicenseObtained = false;
        // checkDistributedLicense has side effects when it returns false: it has already waited
        // for the back end and requested an NMS shutdown before control returns here.
        if (this.checkDistributedLicense()) {
            isDistributedLicenseObtained = true;
        }

        if (isDistributedLicenseObtained) {
            DistributedLogManager.setModuleMessage("*********************\t\tLOGGING STARTED FOR CENTRAL SERVER\t\t**********************");
            DistributedLogManager.init();
            // The returned objects are discarded, so each call is made only for whatever its first
            // construction does. The configuration-update listeners are registered after
            // NOCPollingRTAConfHandler and before NocTopoListener.
            RMEServerBE.getInstance();
            UtilitySessionBE.getInstance();
            RTASessionBE.getInstance();
            RemoteSessionBE.getInstance();
            CommSessionBE.getInstance();
            DistributedRuntimeHandler.getInstance();
            NOCPollingRTAConfHandler.getInstance();
            // getConfUpdnListeners reads the class names and keys from the XML file, and
            // instantiateConfUpdnListeners creates and registers them. A bad entry is printed and
            // skipped, and the remaining singletons are still created.
            this.instantiateConfUpdnListeners(getConfUpdnListeners());
            NocTopoListener.getInstance();
            NocEventListener.getInstance();
            NocPollListener.getInstance();
            NocPollUnitObserver.getInstance();
            RegionalShutdownHandler.getInstance();
            NocSNMPDataHandler.getInstance();
            ProbeStatusHandler.getInstance();
            NocIDRequestListener.getInstance();
            // This console line prints before getInstance runs, so it appears even if creating the
            // listener fails.
            System.out.println(" NocAlertListener Instance CREATED ");
            NocAlertListener.getInstance();
            ClientTreeTopoObserver.getInstance();
            DistributedMODeletionHandler.getInstance();
            RTARemoteSessionBE.getInstance();
            RTATopoObserver.getInstance();
            DataCustomizationParser.getInstance();
            // A failure to bind or publish the communication API is only printed. The initialized
            // and module flags below are still set.
            try {
                // Bind the SPPRegionalCommBE instance as the SPPCommAPI
                final SPPRegionalCommBE spCommApi = (SPPRegionalCommBE) SPPRegionalCommBE.getInstance();
                // The same object is published twice under one name: once through the registry
                // bind and once through NmsUtil.setAPI.
                NmsUtil.bindObjectInRegistry(spCommApi, "SPPCommAPI", true);
                NmsUtil.setAPI("SPPCommAPI", spCommApi);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // These flags are set on both license outcomes, so the EXTRANET module is marked
        // initialized even after a shutdown has been requested.
        initialized = true;
        NmsWrapperUtil.setIsServerInitialized(true);
        NmsWrapperUtil.setDistributed(true);
        RMEServerUtil.setIsModuleInitialized("EXTRANET", true);
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void shutDown() {
        // Any exception from the regional communication shutdown is discarded, so this method
        // never throws from that call.
        DistributedLogManager.DISTOUT.log("CentralServerBE : ShutDown called", 1);
        try {
            SPPRegionalCommBE.getInstance().shutDown();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when the module is present. Otherwise it logs the message, then polls
     * isReadyForConnection once a second with no timeout. Next it prints the message to the
     * console and calls shutDownNMSServer. Only if that call throws does it call System.exit(0).
     * If the shutdown call returns normally, the method returns false.
     */
    private boolean checkDistributedLicense() {
        if (!Wield.getInstance().isModulePresent("DistributedMonitoring")) {
            NmsLogMgr.MISCERR.log("This licensed copy of AdventNet WebNMS does not support 'DistributedMonitoring'. Please contact AdventNet for obtaining the key to enable 'DistributedMonitoring' functionality.", 1);
            initialized = true;
            GenericBEAPI genericAPIImpl = GenericBEAPIImpl.getInstance();
            try {
                // The loop ends only when isReadyForConnection returns true or throws. An
                // interrupted sleep is ignored, and polling continues.
                while (true) {
                    if (genericAPIImpl.isReadyForConnection()) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                }
            } catch (Exception e) {
                NmsLogMgr.MISCERR.log("Exception while checking module initialization. This may lead to improper shutdown of the Central Server", 1);
            }
            SystemUtil.cout.println("");
            SystemUtil.cout.println("This licensed copy of AdventNet WebNMS does not support 'DistributedMonitoring'. Please contact AdventNet for obtaining the key to enable 'DistributedMonitoring' functionality.");
            try {
                ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
            } catch (Exception exc) {
                NmsLogMgr.MISCERR.log("Exception while shutting down the central server. This may lead to unclean shutdown of the Central Server", 1);
                // Exit status 0 is used here even though shutdown failed.
                System.exit(0);
            }
            return false;
        }
        return true;
    }


    /**
     * Returns a Hashtable whose "ClassNames" and "Keys" entries are Vectors kept in step by index.
     * The file path is relative to the working directory. On any read or parse error the stack
     * trace is printed, and the entries gathered so far are returned, possibly none.
     */
    public static Hashtable getConfUpdnListeners() {
        Hashtable ConfUpdnListenerDetails = new Hashtable();
        Vector listenerClassNames = new Vector();
        Vector keyList = new Vector();

        try {
            String rootDir = PureUtils.rootDir;
            BufferedReader myBufRead = new BufferedReader(new FileReader("./conf/ConfUpdnListeners.xml"));
            String nextLine = null;
            StringBuffer xmlFileStr = new StringBuffer("");
            // readLine drops line terminators, so the lines are joined with nothing between them.
            // For example, "<A>" and "<B/>" become "<A><B/>".
            while ((nextLine = myBufRead.readLine()) != null) {
                xmlFileStr = xmlFileStr.append(nextLine);
            }
            InputSource inputSource = new InputSource(new StringReader(xmlFileStr.toString()));
            DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
            try {
                // With both features off, entity references declared in a DOCTYPE are not loaded
                // from external files or URLs during the parse.
                docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException pce) {
                // parser does not support these features; keep its defaults
            }
            DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(inputSource);
            Element rootElement = doc.getDocumentElement();
            // Any other root tag leaves both Vectors empty.
            if (rootElement.getTagName().equals("CONF_UPDATION_LISTENERS")) {
                NodeList listeners = rootElement.getChildNodes();
                int length = listeners.getLength();
                Element listener = null;
                String className = null;
                String key = null;
                Node node = null;
                // Only direct children of the root are scanned. Whitespace text nodes fail the
                // ELEMENT_NODE test, and LISTENER elements nested deeper are not seen.
                for (int i = 0; i < length; i++) {
                    node = listeners.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        if (node.getNodeName().equals("LISTENER")) {
                            listener = (Element) node;
                            // DOM getAttribute returns "" for a missing attribute, so the
                            // empty-string test below is what drops incomplete entries. For
                            // example, <LISTENER className="a.B"/> is skipped because its key is
                            // "".
                            className = listener.getAttribute("className");
                            key = listener.getAttribute("key");
                            if (className != null && key != null) {
                                if ((!className.equals("")) && !(key.equals(""))) {
                                    // Both values are added together, so index i in one Vector
                                    // matches index i in the other.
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
        // These puts sit outside the try, so the table always has both keys even when reading
        // failed.
        ConfUpdnListenerDetails.put("ClassNames", listenerClassNames);
        ConfUpdnListenerDetails.put("Keys", keyList);
        return ConfUpdnListenerDetails;

    }

    /**
     * details must hold a "ClassNames" Vector, and "Keys" must be at least as long, or
     * size/elementAt throws. Each class is loaded by name, built with its no-argument constructor
     * and registered under the key at the same index. A failure on one entry is printed and the
     * loop moves on.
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
                    // A class that is not a ConfUpdnListener throws ClassCastException here, and
                    // the generic catch prints it. So does a class without an accessible
                    // no-argument constructor.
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
