package com.adventnet.nms.startnms;

import com.adventnet.nms.admin.ShutDownServer;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Starts the server's modules listed in a processes file under conf/ (NmsProcessesBE.conf for the
 * back end). Each entry is a line
 * <pre>
 * PROCESS com.adventnet.nms.topodb.DBServer
 * ARGS    TOPO_OBJECTS_IN_MEMORY 1000
 * </pre>
 * (ARGS optional, '#' starts a comment). Every module is a RunProcessInterface: it is entered in
 * NmsUtil.runProcessModules and the shut down list, and its callMain runs in a thread of its own;
 * the next module is started once this one reports it is initialized.
 */
public class BeginSmallProcess {
    /** How long a module may take to initialize before the next one is started anyway. */
    private static final long INIT_WAIT = 5 * 60 * 1000L;

    private Vector processes = new Vector();
    private Vector processArgs = new Vector();
    private Vector started = new Vector();

    /** Starts every module of the file, in order. */
    public BeginSmallProcess(String confFile) {
        readProcesses(confFile);
        startProcesses(null);
        NmsUtil.webNMSModulesStarted = true;
    }

    /** Starts only the modules of the file that are in the given list (the hot standby ones). */
    public BeginSmallProcess(String confFile, Vector onlyThese) {
        readProcesses(confFile);
        startProcesses(onlyThese);
    }

    /** Starts the modules of the file not started yet, when a hot standby takes over. */
    public void startRemainingProcesses() {
        startProcesses(null);
        NmsUtil.webNMSModulesStarted = true;
    }

    private void readProcesses(String confFile) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(PureUtils.rootDir + "conf/" + confFile));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                StringTokenizer st = new StringTokenizer(line);
                String keyword = st.nextToken();
                if (keyword.equals("PROCESS") && st.hasMoreTokens()) {
                    processes.addElement(st.nextToken());
                    processArgs.addElement(new String[0]);
                } else if (keyword.equals("ARGS") && !processes.isEmpty()) {
                    String[] args = new String[st.countTokens()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = st.nextToken();
                    }
                    processArgs.setElementAt(args, processArgs.size() - 1);
                }
            }
        } catch (IOException e) {
            System.err.println(NmsUtil.GetString("Error in reading ") + confFile + " : " + e.getMessage());
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private void startProcesses(Vector onlyThese) {
        for (int i = 0; i < processes.size(); i++) {
            String className = (String) processes.elementAt(i);
            if (started.contains(className) || (onlyThese != null && !onlyThese.contains(className))) {
                continue;
            }
            started.addElement(className);
            RunProcessInterface process;
            try {
                process = (RunProcessInterface) Class.forName(className).newInstance();
            } catch (Exception e) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Could not start the process ") + className, e);
                continue;
            }
            NmsUtil.runProcessModules.put(className, process);
            ShutDownServer.addToShutDownList(className);
            final RunProcessInterface module = process;
            final String[] args = (String[]) processArgs.elementAt(i);
            final String name = className;
            // callMain may block until every module is up (DBServer waits for that), so each
            // module runs in a thread of its own.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        module.callMain(args);
                    } catch (Exception e) {
                        NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while starting the process ") + name, e);
                    }
                }
            }, className).start();
            waitForInitialization(className, process);
        }
    }

    private void waitForInitialization(String className, RunProcessInterface process) {
        long end = System.currentTimeMillis() + INIT_WAIT;
        while (!process.isInitialized()) {
            if (System.currentTimeMillis() > end) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("The process has not initialized yet: ") + className, null);
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
