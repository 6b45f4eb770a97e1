package com.adventnet.nms.netwatch;

/**
 * The comment written at the top of the seed file: what its elements mean.
 */
public class SeedReaderComments
{
	public SeedReaderComments()
	{
	}

	public String getComments()
	{
		return "\n"
			+ "   The seed file tells discovery what to discover.\n"
			+ "\n"
			+ "   DISCOVERY          the discovery parameters: DISCOVER (true/false), DISCOVER_LOCALNET,\n"
			+ "                      ENABLE_SNMP_DISCOVERY, ENABLE_ICMP_DISCOVERY, ENABLE_DHCP_DISCOVERY,\n"
			+ "                      ENABLE_SNMPV3_DISCOVERY, DISCOVERY_INTERVAL (seconds between two\n"
			+ "                      addresses), REDISCOVER_INTERVAL (H or H:M:S; -1 for none), HOUR,\n"
			+ "                      DAY_OF_THE_MONTH, DAY_OF_THE_WEEK, PING_RETRIES, PING_TIMEOUT,\n"
			+ "                      SNMP_TIMEOUT, SNMP_RETRIES, SNMP_PORTS, READ_COMMUNITY, WRITE_COMMUNITY\n"
			+ "   NATIVE_PING        the parameters of the native ping\n"
			+ "   TO_DISCOVER        networks to discover: NETWORK_ID, NETMASK, and optionally\n"
			+ "                      START_IP/END_IP ranges (DHCP=\"true\" for DHCP ranges)\n"
			+ "   NOT_TO_DISCOVER    networks not to discover\n"
			+ "   TO_DISCOVERIP      nodes to discover, with their SNMP parameters\n"
			+ "   NOT_TO_DISCOVERIP  nodes not to discover\n"
			+ "   ALLOW_CRITERIA     property values discovered objects must have\n"
			+ "   DISALLOW_CRITERIA  property values discovered objects must not have\n";
	}
}
