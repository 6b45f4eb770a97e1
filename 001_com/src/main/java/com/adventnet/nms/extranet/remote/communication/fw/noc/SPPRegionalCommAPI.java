package com.adventnet.nms.extranet.remote.communication.fw.noc;

import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;

/**
 * The remote API of the Central Server that the DMSs call (bound as "SPPCommAPI"): a DMS sends
 * its data with transferDataToNOC, fetches the data waiting for it with transferDataToReg and
 * acknowledges that batch with deleteBuffer.
 */
public interface SPPRegionalCommAPI extends CommonModuleAPI
{
    DataObject transferDataToNOC(DataObject dataObj, String regID) throws RemoteException;

    DataObject transferDataToReg(String regID) throws RemoteException;

    void deleteBuffer(String regID) throws RemoteException;

    void shutDown() throws RemoteException;
}
