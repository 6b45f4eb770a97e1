/*
 * Runs as the JVM shutdown hook for the NMS server and forces a server shutdown on an interrupt
 * signal. The static flags are shared with the rest of the server. firstTime makes the work run
 * once, exitJVM is cleared when the hook starts, and a set properShutDown skips everything after
 * that. Before shutting down, it checks that the local RMI registry still answers and clears
 * PureServerUtilsBE.rmiBind if it does not.
 */
package com.adventnet.nms.admin;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.net.InetAddress;
import java.rmi.Naming;

public class ShutDownHook extends Thread
{
    /**
     * ShutDown status.
     */
    public static boolean properShutDown = false;

    public ShutDownHook()
    {
        super("NmsShutDownHook");
    }
    /**
     * JVM Exit status
     */
    public static boolean firstTime = true;
    public static boolean exitJVM = true;

    /**
     * Runs the same forced shutdown as the hook, on its own named thread.
     */
    private static class ThreadToShutDownServer extends Thread
    {
        private final ShutDownHook shutDownHook;

		public ThreadToShutDownServer(ShutDownHook hook) {
			super("ThreadToShutDownServer");
			this.shutDownHook = hook;
		}

		public void run() {
			try {
                ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
            } catch (Exception e) {
                System.err.println(NmsUtil.GetString("Exception from ShutDownHook"));
                e.printStackTrace();
            }
		}
	}

    public void run()
    {
        // Guards against running twice. The flags are cleared before the properShutDown check, so
        // even an orderly exit marks the hook as used.
        if(!firstTime)
        {
            return;
        }
        firstTime = false;
        exitJVM = false;
        if(properShutDown)
        {
            return;
        }
        // Checks the registry before shutDownNMSServer runs, so the shutdown code can see whether
        // RMI is still usable.
        checkForRMIRegistry();
        SystemUtil.cout.println(NmsUtil.GetString("Interrupt signal received Shutting down Web NMS Server"));
        try {
			ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
		} catch (Exception e) {
			System.err.println(NmsUtil.GetString("Exception from ShutDownHook"));
			e.printStackTrace();
		}
    }

    private void checkForRMIRegistry()
    {
        try
        {
            String host = InetAddress.getLocalHost().getHostName();
            int rmiPort = NmsUtil.getRegistryPort();
            // A registry port of -1 means none is configured, and the default RMI port 1099 is
            // used.
            rmiPort = rmiPort == -1 ? 1099 : rmiPort;            
            Naming.list("rmi://" + host + ":" + rmiPort);            
        }
        catch(Exception e)
        {
            // Any failure, including an unresolved host name, is treated as the registry being
            // unavailable.
            PureServerUtilsBE.rmiBind = false;

        }
    }
}
