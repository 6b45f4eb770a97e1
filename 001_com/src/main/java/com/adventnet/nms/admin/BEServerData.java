/*
 * Holds one back-end server's connection settings and failover timing as a mutable bean.
 * HeartBeat, Monitor and BackUpConf share one instance and read or update it while they run.
 */
package com.adventnet.nms.admin;

public class BEServerData {
	private String hostAddress;
	
	public String getHostAddress() {
		return hostAddress;
	}
	
	public void setHostAddress(String address) {
		hostAddress = address;
	}


	/**
	 * Heartbeat counter. HeartBeat increments it on every run, and Monitor overwrites it with the
	 * latest value it reads from the primary.
	 */
	private long lastCount = 0L;

	public long getLastCount() {
		return lastCount;
	}
	
	public void setLastCount(long l) {
		lastCount = l;
	}


	/**
	 * -1 means no port is set yet. Monitor puts this value straight into its SQL filter.
	 */
	private int bePort = -1;

	public int getBePort () {
		return bePort;
	}

	public void setBePort(int i) {
		bePort = i;
	}


	private int rmiRegPort = 1099;

	/**
	 * The port on which the NMS Server's RMI Registry
	 * is running
	 *
	 * @return the RMI port on the client side
	 */
	public int getRmiRegPort() {
		return rmiRegPort;
	}

	public void setRmiRegPort(int i) {
		rmiRegPort = i;
	}

	/**
	 * Milliseconds between heartbeats and between monitor checks.
	 */
	private int failOverInterval = 60*1000; // 60 secs;

	public int getFailOverInterval() {
		return failOverInterval;
	}

	public void setFailOverInterval(int i) {
		failOverInterval = i;
	}
	
	/**
	 * Number of unchanged heartbeat reads that Monitor tolerates. Failover happens on read
	 * retryCount + 1, so the default of 1 fails over on the second unchanged read.
	 */
	private int retryCount = 1;

	public int getRetryCount() {
		return retryCount;
	}
	
	public void setRetryCount(int i) {
		retryCount = i;
	}


	/**
	 * Milliseconds between configuration backups in BackUpConf.
	 */
	private int backUpInterval = 10*60*1000; // 10 mins

	public int getBackUpInterval() {
		return backUpInterval;
	}

	public void setBackUpInterval(int i) {
		backUpInterval = i;
	}

	private boolean isPrimary = true;

	public boolean isPrimary() {
		return isPrimary;
	}

	public void setIsPrimary(boolean b) {
		isPrimary = b;
	}

	private String protocol ="TCP";

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String p) {
		protocol = p;
	}
}
