package com.adventnet.adaptors;

/**
 * Names of the protocols the adaptors serve the MBean server over.
 */
public interface Protocol
{
	public static final String HTML = "HTML";
	public static final String IIOP = "IIOP";
}
