/*
 * Stops the NMS server in a fixed sequence: schedulers, shutdown observers, RMI API unexport and
 * unbind, registered run-process modules, database connections, logging, the mysql daemon and SNMP
 * resources, then optionally the web server. Module keys go into a static list shared by every
 * instance through addToShutDownList and removeFromShutDownList, and are looked up in
 * NmsUtil.runProcessModules only at shutdown time. Most steps catch their own exceptions, so one
 * failure does not skip the later steps. The JVM is exited only for a nonzero exit code, or from
 * shutDownWebServer when ShutDownHook.exitJVM is set.
 */
package com.adventnet.nms.admin;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.ShutDownObserver;

import java.io.File;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import jdbc.CreateWebNmsDB;

public class ShutDownServer
{
	/**
	 * Keys in registration order, without duplicates; read backwards at shutdown so the last
	 * module registered is stopped first.
	 */
	private static Vector shutdownOrder = new Vector();
	public void shutDownNMSServer(boolean killWebServer)
	{
		// Exit code 0 means this method never calls System.exit itself; only shutDownWebServer
		// may, through ShutDownHook.exitJVM.
		shutDownNMSServer(killWebServer, 0);
	}
	public void shutDownNMSServer(boolean killWebServer, int exitCode)
	{
		System.out.println(NmsUtil.GetString("ShutDown called"));
		System.gc();
		// Set first, before any step that could throw, so ShutDownHook records that this shutdown
		// path was taken.
		ShutDownHook.properShutDown = true;

		SystemUtil.cout.println("");
		SystemUtil.cout.println("");

		SystemUtil.cout.println(NmsUtil.GetString("Trying to Shutdown Web NMS Server"));

		// A false result is only logged; the success message below still prints and shutdown
		// continues.
		if (Scheduler.stopAll() == false)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("problem stopping Scheduler"), null);
		}

		SystemUtil.cout.println("");
		SystemUtil.cout.println(NmsUtil.GetString("Schedulers Stopped successfully"));

		// A null list skips notification, elements that are not ShutDownObserver are silently
		// ignored, and each observer's exception is caught so the remaining observers are still
		// called.
		Vector shutdownObservers = PureServerUtils.getAllShutDownObservers();
		if (shutdownObservers != null)
		{
			Enumeration shutdownObserversEN = shutdownObservers.elements();
			while (shutdownObserversEN.hasMoreElements())
			{
				Object shutdownObserver = shutdownObserversEN.nextElement();
				try
				{
					if (shutdownObserver instanceof ShutDownObserver)
					{
						((ShutDownObserver) shutdownObserver).shutDown();
					}
				}
				catch (Exception e)
				{
					NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception caught in ShutDown of ShutDownObserver ") + shutdownObserver, e);
					e.printStackTrace();
				}
			}
		}

		SystemUtil.cout.println("");
		SystemUtil.cout.println(NmsUtil.GetString("All Shut Down Observers Notified"));
		SystemUtil.cout.println("");

		try
		{
			CommonModuleAPI shutdownAPI = NmsUtil.getAPI("ShutDownAPI");
			if (shutdownAPI != null)
			{
				// Passing true unexports even while calls are pending; a failed cast to Remote is
				// caught by the block below.
				UnicastRemoteObject.unexportObject((Remote) shutdownAPI, true);
			}
		}
		catch (Exception ex)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in unexporting ShutDownAPI :"), ex);
		}

		try
		{
			CommonModuleAPI severityAPI = NmsUtil.getAPI("SeverityAPI");
			if (severityAPI != null)
			{
				UnicastRemoteObject.unexportObject((Remote) severityAPI, true);
			}
		}
		catch (Exception ex)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in unexporting SeverityAPI :"), ex);
		}

		try
		{
			GenericBEAPI genericBEAPI = GenericBEAPIImpl.getInstance();
			if (genericBEAPI != null)
			{
				UnicastRemoteObject.unexportObject(genericBEAPI, true);
			}
		}
		catch (Exception ex)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in unexporting GenericBEAPI :"), ex);
		}



		try
		{
			// Each name is unbound only when its bind status is 1, and each has its own try so one
			// failure does not leave the other names bound.
			if ( RMIUtil.getRMIBindStatus("ShutDownAPI") == 1 )
			{
				NmsUtil.unbindObjectFromRegistry("ShutDownAPI");
			}

		}
		catch (Exception ex)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in unbinding ShutDownAPI : "), ex);
		}

		try
		{
			if ( RMIUtil.getRMIBindStatus("SeverityAPI") == 1 )
			{
				NmsUtil.unbindObjectFromRegistry("SeverityAPI");
			}
		}
		catch (Exception ex)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in unbinding SeverityAPI : "), ex);
		}

		try
		{
			if ( RMIUtil.getRMIBindStatus("GenericBEAPI") == 1 )
			{
				NmsUtil.unbindObjectFromRegistry("GenericBEAPI");
			}
		}
		catch (Exception ex)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in unbinding GenericBEAPI : "), ex);
		}

		// the security APIs NmsMainBE bound
		String[] securityAPIs = { "NmsAuthenticationAPI", "NmsAuthEngineAPI", "NmsAuditAPI", "NmsAuthAdminAPI", "UserConfigAPI" };
		// Same status check per name, with the catch inside the loop so every name is tried.
		for (int i = 0; i < securityAPIs.length; i++)
		{
			try
			{
				if ( RMIUtil.getRMIBindStatus(securityAPIs[i]) == 1 )
				{
					NmsUtil.unbindObjectFromRegistry(securityAPIs[i]);
				}
			}
			catch (Exception ex)
			{
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in unbinding ") + securityAPIs[i], ex);
			}
		}

		String runProcess = null;
		RunProcessInterface rpInterface = null;
		// Modules are shut down in the reverse order of registration
		for (int i = (shutdownOrder.size() -1); i >= 0; i--)
		{
			// Reverse walk: keys registered as A, B, C are shut down C, B, A; a key with no entry
			// in runProcessModules is reported on stderr and skipped.
			runProcess = (String) shutdownOrder.elementAt(i);
			rpInterface = ((RunProcessInterface)NmsUtil.runProcessModules.get(runProcess));
			if (rpInterface != null)
			{
				shutDownRunProcessModule(runProcess, rpInterface);
			}
			else
			{
				System.err.println(NmsUtil.GetString("RunProcessInterface reference for the key ") + runProcess + NmsUtil.GetString(" is null. Can not shutdown the module with the key ") + runProcess);
			}
		}

		try
		{
			String osName=System.getProperty("os.name");
		 	// checkForDaemon queries through the connection pool, so it must run before
		 	// RelationalAPI.disconnect closes the connections.
		 	if(!osName.startsWith("Linux"))
		 	{	
				// Keep the mysql daemon alive if a standby server is running
				checkForDaemon ();
			}
		 	RelationalAPI.disconnect();
			SystemUtil.cout.println("");
			SystemUtil.cout.println(NmsUtil.GetString("All Database connections disconnected"));
		}
		catch (Exception e)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("ShutDown :Exception in disconnecting database"), e);
		}

		SystemUtil.cout.println("");
		SystemUtil.cout.println(NmsUtil.GetString("Web NMS Server Successfully Shut Down"));
		// Logging stops only after the last status message, and the mysql daemon is stopped only
		// after the database disconnect above.
		LogMgr.stop();
		//Stopping the mysql daemon
		jdbc.CreateWebNmsDB. stopMysqld();

		PureServerUtils.getSnmpTarget().releaseResources();

		// shutDownWebServer may exit the JVM itself; otherwise a nonzero code exits here after all
		// cleanup.
		if (killWebServer)
		{
			shutDownWebServer(exitCode);
		}
		if (exitCode != 0)
			System.exit(exitCode);
	}

	/**
	 * Instance state passed from shutDownRunProcessModule to printStoppedMessage; it holds the
	 * label of the module last processed.
	 */
	String printString = null;

	private void shutDownRunProcessModule(String runProcessName, RunProcessInterface rpInterface)
	{

		// Label keeps the text after the last dot, e.g. "a.b.EventMgr" gives "Process : EventMgr";
		// a name with no dot is kept whole. It is printed without a newline so the status lands on
		// the same line.
		printString = NmsUtil.GetString("Process : ") + runProcessName.substring(runProcessName.lastIndexOf(".") + 1);
		try
		{
			SystemUtil.cout.print(printString);
			rpInterface.shutDown();
			printStoppedMessage(printString, NmsUtil.GetString("Stopped"));
		}
		catch (Exception e)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception caught in ShutDown of  RunProcessInterface ")+ runProcessName, e);
			printStoppedMessage(printString, NmsUtil.GetString("Failed"));
		}

	}

	public void shutDownWebServer()
	{
		shutDownWebServer(0);
	}

	public void shutDownWebServer(int exitCode)
	{
		String webRootDir = System.getProperty("webserver.rootdir");
		if ( webRootDir == null )
		{
			// Drops the last character of rootDir before adding "apache", e.g. "/opt/nms/" becomes
			// "/opt/nms/apache" with a "/" separator.
			String rootdir = PureUtils.rootDir.substring(0,PureUtils.rootDir.length() - 1 );
			webRootDir = rootdir +File.separator + "apache";
		}
		 System.out.println(NmsUtil.GetString("webserver directory is ") + webRootDir);
		String osName=System.getProperty("os.name");
		try
		{
			// Windows variants are matched by substrings of os.name; any other OS takes the
			// shell-script branch.
			if ( osName.indexOf("95") >= 0 || osName.indexOf("98") >= 0 || osName.indexOf("NT") >= 0 || osName.indexOf("2000") >= 0 || osName.indexOf("XP") >= 0 || osName.indexOf("2003") >= 0 )
			{
				String shutDownWebServerFile = webRootDir + "/ShutdownWebSvr.bat";
				shutDownWebServerFile = shutDownWebServerFile.replace('/', '\\');
				// NT based systems run the batch file through cmd with the whole command quoted
				if ( osName.indexOf("NT") >= 0 || osName.indexOf("2000") >= 0 || osName.indexOf("XP") >= 0 || osName.indexOf("2003") >= 0 )
				{
					// For C:\nms\apache the final command becomes cmd /c
					// ""C:\nms\apache\ShutdownWebSvr.bat" "C:\nms\apache"", so cmd receives the
					// whole quoted line.
					shutDownWebServerFile = "cmd /c \"\"" + shutDownWebServerFile +  "\"";
				}
				File file = new File(webRootDir + "/ShutdownWebSvr.bat");
				// When the script does not exist nothing runs and no error is logged.
				if ( file.exists() )
				{
					 webRootDir = webRootDir.replace('/', '\\');
					shutDownWebServerFile = shutDownWebServerFile +" " + "\"" + webRootDir  +  "\"\"";
					// waitFor blocks until the script finishes, so the web server is down before
					// any exit below.
					Runtime.getRuntime().exec(shutDownWebServerFile).waitFor();
				}
			}
			else
			{
				String shutDownWebServerFile = webRootDir + "/ShutdownWebSvr.sh";
				File file = new File(shutDownWebServerFile);
				if ( file.exists() )
				{
					webRootDir = webRootDir.replace('\\','/');
					shutDownWebServerFile = shutDownWebServerFile +" " + webRootDir ;
					// Runs e.g. "sh /opt/nms/apache/ShutdownWebSvr.sh /opt/nms/apache", with any
					// backslashes in the directory turned into slashes.
					Runtime.getRuntime().exec("sh " + shutDownWebServerFile).waitFor();
				}
			}
		}
		catch (Exception ex)
		{
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("ShutDown :Exception in shutting down WebServer"), ex);
		}
		// With exitJVM set the JVM exits even for code 0; otherwise only a nonzero code exits.
		if (ShutDownHook.exitJVM)
			System.exit(exitCode);
		if (exitCode != 0)
			System.exit(exitCode);
	}
	// Pads the already printed text to 40 columns before printing the status
	private void printStoppedMessage(String printString, String message)
	{
		StringBuffer bf = new StringBuffer();
		// A 25-character label gets 15 spaces, then "[ Stopped ]"; labels of 40 or more characters
		// get no padding.
		int printStrLength = printString.length();
		for ( ; printStrLength < 40; printStrLength++)
		{
			bf.append(" ");
		}
		message = "[ " + message + " ]";
		bf.append(message);
		SystemUtil.cout.println(bf);
	}

	private void checkForDaemon ()
	{
		// Any STANDBY row clears CreateWebNmsDB.isDemonstarted before stopMysqld is called later;
		// the printed value is the row's first column.
		String sql = "select * from BEFailOver where SERVERROLE = 'STANDBY'";
		Statement st = null;
		ResultSet rs = null;
		try
		{
			st = NmsUtil.relapi.getConnectionPool().query(sql, true);
			rs = st.getResultSet();
			if (rs.next())
			{
				System.out.println("Standby Server "+rs.getString(1)+" running. So mysql daemon is not stopped");
				jdbc.CreateWebNmsDB.isDemonstarted = false;
			}
		}
		catch ( Exception e )
		{
			// Errors are logged but not rethrown, so the database disconnect and the rest of
			// shutdown still proceed.
			NmsLogMgr.MISCERR.fail("ShutDown: Exception while checking whether the standby server is running", e);
			e.printStackTrace();
		}
		finally
		{
			// The result set is closed before its statement, and errors while closing are ignored.
			try
			{
				if(rs != null)
				{
					rs.close();
				}
				if(st != null)
				{
					st.close();
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	public static void addToShutDownList(String key)
	{
		// A repeated key is ignored, so each key keeps the position of its first registration.
		if (!shutdownOrder.contains(key))
		{
			shutdownOrder.addElement(key);
		}
	}

	public static void removeFromShutDownList(String key)
	{
		// Removes the first occurrence; a key not in the list leaves it unchanged.
		shutdownOrder.removeElement(key);
	}
}
