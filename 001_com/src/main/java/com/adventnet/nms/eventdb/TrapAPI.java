package com.adventnet.nms.eventdb;

import com.adventnet.nms.store.NmsStorageException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote API of the trap input, published as "TrapAPI": the trap parsers in use and the
 * ports traps are received on.
 */
public interface TrapAPI extends Remote
{
    TrapParser[] getAllTrapParsers() throws RemoteException;

    /**
     * The parsers with the given names that exist, in the order of the names.
     */
    TrapParser[] getTrapParsers(String[] names) throws RemoteException;

    /**
     * Adds the parser, or replaces the one with its name; true when done.
     */
    boolean setTrapParser(TrapParser parser) throws RemoteException;

    /**
     * Replaces all parsers (overwrite) or adds to them; true when done.
     */
    boolean setTrapParsers(TrapParser[] parsers, boolean overwrite) throws RemoteException;

    boolean deleteTrapParsers(String[] names) throws RemoteException;

    void enableParsers(String[] names, boolean enable) throws RemoteException;

    TrapParser[] getTrapParsersFromFile(String fileName) throws RemoteException;

    TrapParser[] getTrapParsersFromMib(String mibFile) throws RemoteException;

    boolean saveTrapParsersToFile(TrapParser[] parsers, String fileName) throws RemoteException;

    void registerForTraps(int[] ports) throws RemoteException, NmsStorageException;

    void deRegisterForTraps(int[] ports) throws RemoteException, NmsStorageException;
}
