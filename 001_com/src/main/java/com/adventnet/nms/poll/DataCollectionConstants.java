package com.adventnet.nms.poll;

/**
 * Settings of the data collection, set by the Collector from its options.
 */
class DataCollectionConstants
{
	/** SNMP timeout of the data collection requests, in seconds. */
	static int SNMP_TIMEOUT = 5;
	static int snmpRetries = 0;
	static boolean DEBUGGING_MODE = false;
	/** Most OIDs asked in one request. */
	static int MAX_OIDS_IN_ONE_POLL = 15;
}
