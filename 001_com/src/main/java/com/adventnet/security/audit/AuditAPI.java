package com.adventnet.security.audit;

import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote audit of the operations done by the users: each record holds the user, the
 * OPERATION, its STATUS (SUCCESS or FAILURE) and the time.
 */
public interface AuditAPI extends CommonModuleAPI
{
	public void init(Object relationalAPI) throws RemoteException, AuditException;

	public void setAuditLevel(int auditLevel) throws RemoteException, AuditException;

	public int getAuditLevel() throws RemoteException, AuditException;

	public void audit(String user, Properties properties) throws RemoteException, AuditException;

	public void clearAudit(String user, Properties properties) throws RemoteException, AuditException;

	public Vector getAuditTrails(String user, Properties properties) throws RemoteException, AuditException;
}
