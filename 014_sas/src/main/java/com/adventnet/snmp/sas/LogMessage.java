package com.adventnet.snmp.sas;

/**
 * The default SAServer log: output and debug messages go to standard output, errors to
 * standard error.
 */
public class LogMessage implements SasLogInterface
{
	public void dbg(String str)
	{
		System.out.println("SAS: "+str);
	}

	public void err(String str)
	{
		System.err.println("SAS Error: "+str);
	}

	public void out(String str)
	{
		System.out.println(str);
	}
}
