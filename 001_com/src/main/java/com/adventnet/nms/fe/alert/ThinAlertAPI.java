package com.adventnet.nms.fe.alert;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The alarm operations the front end offers its clients over RMI (bound as ThinAlertAPI): each
 * takes the name of the user asking and the alarm's key (entity, or entity and owner name joined
 * by a tab), and is carried out on the back end's AlertAPI.
 */
public interface ThinAlertAPI extends Remote
{
    public boolean updateNotes(String userName, String key, String notes) throws RemoteException;

    public boolean clearAlert(String userName, String key) throws RemoteException;

    public boolean deleteAlert(String userName, String key) throws RemoteException;

    public boolean pickUpAlert(String userName, String key) throws RemoteException;

    public boolean unPickAlert(String userName, String key) throws RemoteException;
}
