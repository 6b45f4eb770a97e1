package com.adventnet.nms.poll;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The remote interface of the data collection (implemented by PollMgr, exported over RMI):
 * the PolledData and what they collected, the thresholds, and observers of the changes.
 */
public interface PollAPI extends Remote, CommonModuleAPI
{
	PolledData getPolledData(String key) throws RemoteException;

	Vector getPollsForAgent(String agent) throws RemoteException;

	/** The objects of the class (e.g. "PolledData") that have the given properties. */
	Vector getObjects(String className, Properties props) throws RemoteException;

	/** The instances a MultiplePolledData collected values for today. */
	Vector getInstances(MultiplePolledData pd) throws RemoteException;

	/** What the PolledData of that key collected for the instance between the two times. */
	CollectedData getCollectedData(String instance, String key, long startTime, long endTime) throws RemoteException;

	/** What the (single) PolledData of that key collected between the two times. */
	CollectedData getCollectedValues(String key, long startTime, long endTime) throws RemoteException;

	boolean addThresholdObject(ThresholdObject to) throws RemoteException;

	boolean modifyThresholdObject(ThresholdObject to) throws RemoteException;

	boolean deleteThresholdObject(String name) throws RemoteException;

	Vector getAllThresholdObjects() throws RemoteException;

	void register(PollUnitObserver observer) throws RemoteException;
}
