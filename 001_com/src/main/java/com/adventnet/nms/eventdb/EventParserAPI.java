package com.adventnet.nms.eventdb;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * The remote API of the event parsers, published as "EventParserAPI". Parsers are handed
 * over as their properties.
 */
public interface EventParserAPI extends Remote
{
    /**
     * Adds the parser, or replaces the one with its name.
     */
    void setEventParser(Properties parser) throws RemoteException;

    /**
     * Replaces all parsers (overwrite) or adds to them.
     */
    void setEventParsers(Properties[] parsers, boolean overwrite) throws RemoteException;

    void deleteEventParser(String name) throws RemoteException;

    void enableParsers(String[] names, boolean enable) throws RemoteException;

    Properties[] getEventParsersFromFile(String fileName) throws RemoteException;

    void saveEventParsersToFile(Properties[] parsers, String fileName) throws RemoteException;
}
