package com.adventnet.security.audit;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;

/**
* This class provides the audit functionality
* when RelationalAPI is provided to this API provides the audit database functionality.
* It sets the audit level , audits the passed values and provides the audit trails.
*
*/

public class AuditAPIImpl extends UnicastRemoteObject implements AuditAPI
{
	private static final String SUCCESS = "SUCCESS";
	private static final String FAILURE = "FAILURE";

	/**
	 * These are static, so every instance and thread shares and overwrites them.
	 */
	static String user="";
	static String operation="";
	static int level=1;
	static String status=null;
	static int auditLevel =3;
	RelationalAPI authRelApi=null;
	RelationalAuditAPI relAudit = null;
	private TransactionAPI txnAPI = null;

	public AuditAPIImpl() throws RemoteException
	{
		super();
	}

	/**
	 * Must succeed before audit, clearAudit or getAuditTrails, which use relAudit and txnAPI.
	 */
	public void init(Object obj) throws RemoteException,AuditException
	{
		//checks whether the passed object is RelationAPI or not
		if(obj instanceof RelationalAPI)
		{
			authRelApi = (RelationalAPI)obj;
			relAudit = new RelationalAuditAPI();
			relAudit.init(authRelApi);
			txnAPI = TransactionAPI.getInstance();
			
		}
		else
		{
			throw new AuditException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Need to pass RelationalAPI "));
		}
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setAuditLevel(int auditlevel)throws RemoteException,AuditException
	{
		//sets the audit level
		auditLevel= auditlevel;
	}

	public int getAuditLevel() throws RemoteException,AuditException
	{
		//returns the audit level set
		return auditLevel;
	}

	public void audit(String user,Properties ip)throws RemoteException,AuditException
	{
		//audits the passed properties for the user
		if(ip == null)
		{
			throw new AuditException("Properties required is null");
		}
		// USERNAME and AUDITTIME are written into the caller's Properties, replacing any values
		// already there. A null user makes put throw before the transaction starts.
		String audittime=new Timestamp(System.currentTimeMillis()).toString();
		AuditAPIImpl.user = user;
		ip.put("USERNAME",user);
		ip.put("AUDITTIME",audittime);
		try{
			beginTxn();
			relAudit.audit(ip);
			commitTxn();
		}catch(Exception e){
			// If the rollback also fails, its message replaces the original one.
			try{
				rollbackTxn(e.getMessage());
			}catch(Exception ee){
				throw new AuditException(ee.getMessage());
			}
			throw new AuditException(e.getMessage());
		}
	}

	public void clearAudit(String user,Properties ip)throws RemoteException, AuditException
	{
		//removes the audit values for the particular user, operation and status
		if(ip == null)
		{
			// No Properties means no filters, so the clear is by user alone.
			ip=new Properties();
		}
		String operation = (String)ip.get("OPERATION");
		status=(String)ip.get("STATUS");
		// authAuditId: the one record to remove, numbered as getAuditTrails numbers the whole trail
		String id = (String)ip.get("authAuditId");
		try{
			beginTxn();
			if(id != null)
			{
				// The id is 1-based within the whole unfiltered trail; "1" removes its first
				// record. A bad or out-of-range id is rolled back and rethrown as AuditException.
				relAudit.clearRecord((Properties)relAudit.getAuditTrials(null,null,null).elementAt(Integer.parseInt(id)-1));
			}
			else
			{
				relAudit.clearAudit(user,operation,status);
			}
			commitTxn();
		}catch(Exception e){
			try{
				rollbackTxn(e.getMessage());
			}catch(Exception ee){
				throw new AuditException(ee.getMessage());
			}
			throw new AuditException(e.getMessage());
		}
	}

	public java.util.Vector getAuditTrails(String user,Properties ip)throws RemoteException, AuditException
	{
		//checks for the user and get the audit trails for the user

		Vector audit = null;
		if(ip == null)
		{
			ip = new Properties();
		}
		String operation =(String)ip.get("OPERATION");
		status=(String)ip.get("STATUS");
		// authAuditId: the record's number in the trail in the order of time (as the web's audit view numbers them)
		String id = (String)ip.get("authAuditId");
		try
		{
			audit=relAudit.getAuditTrials(user,operation,status);
			if(id != null)
			{
				int n = Integer.parseInt(id);
				// Keeps one record: id "3" gives index 2. Here the index counts within the
				// user/operation/status filtered list, not the whole trail as in clearAudit.
				audit = new Vector(audit.subList(n-1, n));
			}
		}
		catch(Exception e)
		{
			throw new AuditException(e.getMessage());

		}

		return audit;
	}
	
	/**
	 * In JTA, NotSupportedException means a transaction is already open on this thread, so the
	 * work runs in that one.
	 */
	private void beginTxn() throws UserTransactionException
	{
		try {
			txnAPI.begin();
		}
		catch (NotSupportedException ee) {
			//ignored
		}
		catch (Exception e) {
			throw new UserTransactionException(e.getMessage(), e);
		}		
	}
	
	private void rollbackTxn(String message) throws UserTransactionException
	{
		txnAPI.rollback(message);
	}
	/**
	 * Every commit failure, heuristic or not, surfaces as UserTransactionException with its cause
	 * attached.
	 */
	private void commitTxn() throws UserTransactionException
	{
		try {
			txnAPI.commit();
		}
		catch (HeuristicRollbackException he) {
			throw new UserTransactionException(he.getMessage(), he);
		}
		catch (HeuristicMixedException he) {
			throw new UserTransactionException(he.getMessage(), he);
		}
		catch (Exception e) {
			throw new UserTransactionException(e.getMessage(), e);
		}
	}	
}
