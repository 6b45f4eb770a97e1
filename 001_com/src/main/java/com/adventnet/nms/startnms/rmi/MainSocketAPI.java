package com.adventnet.nms.startnms.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Bound as "MainSocketAPIBE" in RMI mode; each call of start opens a new front end session. */
public interface MainSocketAPI extends Remote {
    MainSessionRemoteInterface start() throws RemoteException;
}
