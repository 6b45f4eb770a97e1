package com.adventnet.management.transport;

/**
 * Where a transport reports its debug and error messages.
 */
public interface LogInterface
{
	public void dbg(String str);

	public void err(String str);
}
