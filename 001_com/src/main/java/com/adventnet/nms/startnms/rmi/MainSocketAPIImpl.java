package com.adventnet.nms.startnms.rmi;

import com.adventnet.nms.startnms.MainSocketSessionBE;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** The back end's MainSocketAPI: a new MainSocketSessionBE in RMI mode per front end. */
public class MainSocketAPIImpl extends UnicastRemoteObject implements MainSocketAPI {
    public MainSocketAPIImpl() throws RemoteException {
        super();
    }

    public MainSessionRemoteInterface start() throws RemoteException {
        MainSocketSessionBE session = new MainSocketSessionBE();
        Thread t = new Thread(session, "MainSocketSessionBE-RMI");
        t.start();
        return session;
    }
}
