package com.adventnet.snmp.sas;

import com.adventnet.management.transport.LogInterface;

/**
 * The SAServer's log: debug and error messages, plus plain output.
 */
public interface SasLogInterface extends LogInterface
{
	public void out(String str);
}
