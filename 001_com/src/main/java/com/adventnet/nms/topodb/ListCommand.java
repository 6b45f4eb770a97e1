package com.adventnet.nms.topodb;

import com.adventnet.nms.mapui.MASClient;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a command the list client asked for (ping, traceroute, an application) on the server
 * and sends its output, a line at a time, to the client's list session. With a time limit the
 * command is ended when it runs longer. When it ends the client is told it is done (or why it
 * failed).
 */
public class ListCommand extends Thread
{
	/** Output type of a line of the command's output. */
	static final int OUTPUT = 23;
	/** Output type of the end of the command. */
	static final int DONE = 13;
	/** Output type of a command that could not run. */
	static final int FAILED = 14;

	public boolean DEBUG = false;
	/** The map client that forwarded the command, when a map client did; it is told to stop too. */
	public MASClient runc = null;

	private String command;
	private SocketSessionConnectionBE session;
	/** Seconds the command may run; 0 for no limit. */
	private int timeout = 0;
	private String uid = null;
	private Process process = null;

	public ListCommand(String command, SocketSessionConnectionBE session)
	{
		this(command, session, 0);
	}

	public ListCommand(String command, SocketSessionConnectionBE session, int timeout)
	{
		super("ListCommand");
		this.command = command;
		this.session = session;
		this.timeout = timeout;
		setDaemon(true);
	}

	/** The id of the client the output is for. */
	public void setUID(String uid)
	{
		this.uid = uid;
	}

	public void run()
	{
		ListSessionBE list = (ListSessionBE) session;
		final long end = (timeout > 0) ? System.currentTimeMillis() + timeout * 1000L : Long.MAX_VALUE;
		try
		{
			if (DEBUG)
			{
				System.out.println("ListCommand " + uid + ": " + command);
			}
			process = Runtime.getRuntime().exec(command);
			process.getOutputStream().close();
			Thread killer = null;
			if (timeout > 0)
			{
				killer = new Thread("ListCommandTimeout")
				{
					public void run()
					{
						try
						{
							long wait;
							while ((wait = end - System.currentTimeMillis()) > 0 && process.isAlive())
							{
								Thread.sleep(Math.min(wait, 500));
							}
						}
						catch (InterruptedException e)
						{
							return;
						}
						process.destroy();
					}
				};
				killer.setDaemon(true);
				killer.start();
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = in.readLine()) != null)
			{
				list.sendBytes(OUTPUT, (line + "\n").getBytes());
			}
			in.close();
			BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			while ((line = err.readLine()) != null)
			{
				list.sendBytes(OUTPUT, (line + "\n").getBytes());
			}
			err.close();
			process.waitFor();
			if (killer != null)
			{
				killer.interrupt();
			}
			list.sendOneString(DONE, "");
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error executing the command ") + command + " " + e, 2);
			list.sendOneString(FAILED, NmsUtil.GetString("Error executing the command ") + command + ": " + e.getMessage());
		}
		finally
		{
			if (process != null)
			{
				process.destroy();
			}
		}
	}
}
