package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;

/**
 * @see com.adventnet.security.authorization.AuthorizationAdmin
 * @see java.rmi.server.UnicastRemoteObject
 */

public class AuthorizationAdminImpl extends UnicastRemoteObject implements AuthorizationAdmin, CustomViewScopeAPI {

	RelationalAPI authRelAPI = null;
	RelationalAuthData relAuthData = null;
	private TransactionAPI txnAPI = null;

	Notifier allNotifier = null;
	/**
	 * Static, unlike the other notifier and dispatcher fields, so user-update observers are shared
	 * across all instances.
	 */
	static Notifier userNotifier = null;
	Notifier operNotifier = null;

	Hashtable allDispatcher = null;
	static Hashtable userDispatcher = null;
	Hashtable operDispatcher = null;

	/**
	 * Sets the call back interval in milliseconds used to check user expiration and password expiration.
	 */
	public static long intervalForExpirationCheck = 0L;

	/**
	 * Scheduler variable to periodically schedule the user and password expiration.
	 */
	public static Scheduler sch = null; 

	/**
	 * Hashtable holding the expiration time for each user name.
	 */

	private static Hashtable userExpirationTable = null;

	/**
	 * Denotes whether the user should change the password for the first login.
	 */
	public static boolean changePasswordForNewUser = false;
	/**
	 * Boolean used to indicate whether to persist the data to a xml file.
	 * Default is true.
	 */
	public static boolean persistDataInXML = true;

	public AuthorizationAdminImpl() throws RemoteException{

	}

	/**
	 * Initializes the Authorization Server Implemenation Class. Initializes the RelationalAPI
	 * needed to perform the database operations.
	 *
	 * @param api RelationalAPI instance needed to perform database operations.
	 * @exception RemoteException If there are communication problems.
	 * @exception AuthorizationException If the RelationalAPI is not passed or for  
	 *            other deployment failures.
	 */
	public void init(Object api)throws RemoteException, AuthorizationException{

		// Only a RelationalAPI is accepted. Any other object, including null, fails before any
		// state is set.
		if ( api instanceof RelationalAPI ){

			authRelAPI = (RelationalAPI)api;
			relAuthData = new RelationalAuthData();

			((RelationalAuthObject)relAuthData).setSecurityConfPath(securityConfPath);
			relAuthData.setPersistDataInXML(persistDataInXML);
			relAuthData.init(authRelAPI);
			// a new database gets its first users from the XML copy
			relAuthData.readXML();
			txnAPI = TransactionAPI.getInstance();

			// added for scheduling
			if(intervalForExpirationCheck != 0L){
				// Scheduler.createScheduler is called with " Security " and 1. The thread is
				// started only if it is not already running, so a second init does not start it
				// twice.
				sch    		  = Scheduler.createScheduler(" Security ",1);
				if(!sch.isAlive()){
					sch.start();
				}
				new SecurityScheduler(this);
				System.out.println("Security Scheduler started with an interval "+intervalForExpirationCheck+" milliseconds.");
			}

			else System.out.println("Scheduler not started because the interval for check is zero.");
		}

		else{
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("Need to pass RelationalAPI"));
		}
	}

	String securityConfPath = ".";

/**
 * Sets the path of the Security Configuration files.
 *
 *@security.stxt.desc Path of the Security configuration files
 *@security.stxt.keys conf-path ; Path of the Security configuration files
 */

	public void setSecurityConfPath(String securityConfPath){

		this.securityConfPath = securityConfPath;
	}

/**
 * Enables the AuthObservers to register for all notifications coming from the Authorization
 * Server. The Notifier registers the AuthObserver and when there is any update, the corresponding
 * observer is notified with the details.
 *
 * @param authObserver The AuthObserver to register for notifications.
 *
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 * @see AuthObserver
 */

	public boolean registerForAllUpdates(AuthObserver authObserver) throws RemoteException{

		// The notifier and map are created lazily on the first registration. Observers then stay
		// registered until they are explicitly deregistered.
		if ( allNotifier == null ) {

			allNotifier = new Notifier();
		}

		if (allDispatcher == null) {

			allDispatcher = new Hashtable();
		}

		Dispatcher dispatch = new Dispatcher(authObserver);
		allNotifier.addObserver(dispatch);
		// The Dispatcher is keyed by its observer, so deregistering can find it. Registering the
		// same observer twice replaces the map entry, but the earlier Dispatcher stays on the
		// notifier.
		allDispatcher.put(authObserver,dispatch);

		return true;
	}

/**
 * Enables the AuthObserver to deregister for all notifications from the Authorization Server.
 *
 * @param authObserver The AuthObserver already registered to deregister from the allNotifier.
 *
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean deRegisterFromAllUpdates(AuthObserver authObserver) throws RemoteException{

		if ( allNotifier == null ) {

			allNotifier = new Notifier();
		}

		if (allDispatcher == null) {

			allDispatcher = new Hashtable();
		}
		// An observer that was never registered yields null here, which is then passed to
		// deleteObserver.
		Dispatcher dispatch = (Dispatcher)allDispatcher.get(authObserver);
		allNotifier.deleteObserver(dispatch);
		allDispatcher.remove(authObserver);

		return true;
	}

/**
 * Enables the AuthObservers to register for the User's details from the Authorization Server. 
 * The userNotifier registers the AuthObserver and when there is any update in the User's details, 
 * the corresponding observer is notified with the details.
 *
 * @param authObserver The AuthObserver to register for notifications.
 *
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean registerForUserUpdates(AuthObserver authObserver) throws RemoteException{

		if ( userNotifier == null ) {

			userNotifier = new Notifier();
		}

		if (userDispatcher == null) {

			userDispatcher = new Hashtable();
		}
		Dispatcher dispatch = new Dispatcher(authObserver);
		userNotifier.addObserver(dispatch);
		userDispatcher.put(authObserver,dispatch);

		return true;
	}

/**
 * Enables the AuthObserver to deregister for details of the Users registered from the 
 * Authorization Server.
 *
 * @param authObserver The AuthObserver already registered to deregister from the userNotifier.
 *
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean deRegisterFromUserUpdates(AuthObserver authObserver) throws RemoteException{

		if ( userNotifier == null ) {

			userNotifier = new Notifier();
		}

		if (userDispatcher == null) {

			userDispatcher = new Hashtable();
		}
		Dispatcher dispatch = (Dispatcher)userDispatcher.get(authObserver);
		userNotifier.deleteObserver(dispatch);
		userDispatcher.remove(authObserver);

		return true;
	}

/**
 * Enables the AuthObservers to register for the Operation update details which include add or 
 * remove operations. The operNotifier registers the AuthObserver and when there is any update 
 * in the Operation's details, the corresponding observer is notified with the details.
 *
 * @param authObserver The AuthObserver to register for notifications.
 *
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean registerForOperationUpdates(AuthObserver authObserver) throws RemoteException{

		if ( operNotifier == null ) {

			operNotifier = new Notifier();
		}

		if (operDispatcher == null) {

			operDispatcher = new Hashtable();
		}
		Dispatcher dispatch = new Dispatcher(authObserver);
		operNotifier.addObserver(dispatch);
		operDispatcher.put(authObserver,dispatch);

		return true;
	}

/**
 * Enables the AuthObserver to deregister for the Operation update details which include add 
 * or remove operations registered from the Authorization Server.
 *
 * @param authObserver The AuthObserver already registered to deregister from the operNotifier.
 *
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean deRegisterFromOperationUpdates(AuthObserver authObserver) throws RemoteException{

		if ( operNotifier == null ) {

			operNotifier = new Notifier();
		}

		if (operDispatcher == null) {

			operDispatcher = new Hashtable();
		}
		Dispatcher dispatch = (Dispatcher)operDispatcher.get(authObserver);
		operNotifier.deleteObserver(dispatch);
		operDispatcher.remove(authObserver);

		return true;
	}

/**
 * Create a user with the given user name and group. In case the user is already present
 * or any of the input parameters are null, the user is not created and an
 * AuthorizationException is thrown.
 *
 * @param userName The new user name to be created.
 * @param groupName The group name to which the new user is created.
 *
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */
	public boolean createUser(String userName, String groupName) throws RemoteException, AuthorizationException{

		// Both names must be non-null. Any existing user name, even in a different group, is
		// rejected.
		if(groupName == null || userName == null)
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("UserName/GroupName is null"));

		if ( ! isUserNamePresent(userName) ) {

			try {
				addUserAndGroup(userName,groupName);
			}
			catch(AuthorizationException ae) {

				throw ae;

			}
			catch(Exception e) {


				// Declared RemoteExceptions pass through unchanged. Any other exception is
				// wrapped, keeping its cause.
				if (e instanceof RemoteException){
					throw (RemoteException)e;
					
				}
				else throw new AuthorizationException(e.getMessage(),e);
		
			}

			return true;
		}

		else {
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("The user/group is ")+ 
									(AdventNetResourceBundle.getInstance()).getString("already present"));
		}
	}

	private void addUserAndGroup(String userName,String groupName)throws AuthorizationException{

			try { 
					beginTxn();
					relAuthData.addUserAndGroup(userName,groupName);
					commitTxn();

			}
			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while adding USER : "+userName+" and GROUP : "+groupName+" , Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex) {

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}

			// Observers are notified only after a successful commit. Each notifier is skipped if
			// nobody has registered yet.
			Hashtable ht = new Properties();
			ht.put("username",userName);

			if (allNotifier != null)
				allNotifier.notify("adduser",ht);

			if (userNotifier != null)
				userNotifier.notify("adduser",ht);

	}

    /**
    * Create a user with the given user name, group and owner. In case the user is already
    * present or any of the input parameters are null, the user is not created and an
    * AuthorizationException is thrown.
    *
    * @param userName The new user name to be created.
    * @param groupName The group name to which the new user is created.
    * @param ownerName The ownerName of the user.
    *
    * @exception AuthorizationException for authorization failures.
    * @exception RemoteException in case of communication failures.
    * @return boolean value
    */
	public boolean createUserForOwner(String userName, String groupName, String ownerName) throws RemoteException, AuthorizationException{

		if(groupName == null || userName == null || ownerName == null)
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("UserName/GroupName/ownerName is null"));

		if ( ! isUserNamePresent(userName) ) {

			try {
				addUserAndGroup(userName,groupName,ownerName);
			}
			catch(AuthorizationException ae) {

				throw ae;

			}
			catch(Exception e) {


				if (e instanceof RemoteException){
					throw (RemoteException)e;
					
				}
				else throw new AuthorizationException(e.getMessage(),e);
		
			}

			return true;
		}

		else {
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("The user/group is ")+ 
									(AdventNetResourceBundle.getInstance()).getString("already present"));
		}
	}

	private void addUserAndGroup(String userName,String groupName, String ownerName)throws AuthorizationException{

			try {
					beginTxn();
					relAuthData.addUserAndGroup(userName,groupName,ownerName);
					commitTxn();

			}
			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while adding USER : "+userName+" GROUP : "+groupName+" and OWNER : "+ownerName+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex) {

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}

			Hashtable ht = new Properties();
			ht.put("username",userName);

			if (allNotifier != null)
				allNotifier.notify("adduser",ht);

			if (userNotifier != null)
				userNotifier.notify("adduser",ht);

	}


/**
 * Create a user with the given userName, groupName and password. In case the user is already present
 * or any of the input parameters are null, the user is not created.
 *
 * @param userName The new user name to be created.
 * @param groupName The group name to which the new user is created.
 * @param password The password of the user.
 *
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean createUser(String userName, String groupName,String password) throws RemoteException, AuthorizationException{

		// The user name is not checked here. A null name is rejected later by isUserNamePresent.
		if(groupName == null || password == null)
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("GroupName/Password is null"));

		if ( ! isUserNamePresent(userName) ) {

			try {
				addUserAndPass(userName,groupName,password);
			}

			catch(AuthorizationException ae) {

				throw ae;

			}
			catch(Exception e) {


				if (e instanceof RemoteException){
					throw (RemoteException)e;
					
				}
				else throw new AuthorizationException(e.getMessage(),e);
		
			}

			return true;
		}

		else {
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("The user/group is ")+ 
									(AdventNetResourceBundle.getInstance()).getString("already present"));
		}
	}

	private void addUserAndPass(String userName,String groupName,String password)throws AuthorizationException{

			try {
					beginTxn();
					relAuthData.addUserAndPass(userName,groupName,password);
					commitTxn();
			}
			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while adding USER : "+userName+" and GROUP : "+groupName+" with PASSWORD "+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex) {

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}

			Hashtable ht = new Properties();
			ht.put("username",userName);

			if (allNotifier != null)
				allNotifier.notify("adduser",ht);

			if (userNotifier != null)
				userNotifier.notify("adduser",ht);

	}

/**
 * Create a user with the given userName, groupName and password. In case the user is already present
 * or any of the input parameters are null, the user is not created.
 *
 * @param userName The new user name to be created.
 * @param groupName The group name to which the new user is created.
 * @param password The password of the user.
 * @param ownerName The ownerName of the user.
 *
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean createUserForOwner(String userName, String groupName,String password, String ownerName) throws RemoteException, AuthorizationException{

		if(groupName == null || password == null || ownerName ==null)
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("GroupName/Password is null"));

		if ( ! isUserNamePresent(userName) ) {

			try {
				addUserAndPass(userName,groupName,password,ownerName);
			}

			catch(AuthorizationException ae) {

				throw ae;

			}
			catch(Exception e) {


				if (e instanceof RemoteException){
					throw (RemoteException)e;
					
				}
				else throw new AuthorizationException(e.getMessage(),e);
		
			}

			return true;
		}

		else {
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("The user/group is ")+
									(AdventNetResourceBundle.getInstance()).getString("already present"));
		}
	}

	private void addUserAndPass(String userName,String groupName,String password,String ownerName)throws AuthorizationException{

			try {
					beginTxn();
					relAuthData.addUserAndPass(userName,groupName,password,ownerName);
					commitTxn();
			}
			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while adding USER : "+userName+" GROUP : "+groupName+" and OWNER : "+ownerName+" with PASSWORD"+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex) {

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}

			Hashtable ht = new Properties();
			ht.put("username",userName);

			if (allNotifier != null)
				allNotifier.notify("adduser",ht);

			if (userNotifier != null)
				userNotifier.notify("adduser",ht);

	}

/**
 * Check whether the given userName is present in the nmsUser table or not.
 * For checking the userName, RelationalAuthData.isUserNamePresent(userName) is called.
 *
 * @param userName User name to be verified.
 * @see #isUserNamePresent(String,String)
 *
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return true if the user name is present else false.
 */

	public boolean isUserNamePresent(String userName) throws RemoteException,AuthorizationException{

		if(userName == null)
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("UserName is null"));

		return relAuthData.isUserNamePresent(userName);
	}

/**
 * Check whether the userName is having a mapping with the given groupName.
 * For checking the userName and the group, RelationalAuthData.isUserNamePresent(userName,groupName) 
 * is called.
 *
 * @param userName User name to be verified.
 * @param groupName Group Name to which the user has to be mapped.
 * @see #isUserNamePresent(String)
 *
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return true if any mapping is present between the user name and group else false.
 */

	public boolean isUserNamePresent(String userName, String groupName) throws RemoteException,AuthorizationException{

		if(userName == null || groupName == null)
			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("UserName/GroupName is null"));



		return relAuthData.isUserNamePresent(userName,groupName);

	}

/**
 * Remove the given user. If removeTraces is set, the views of the groups whose only
 * user is the given user are removed from those groups, and the views assigned to no
 * other group are removed along with their operations.
 *
 * @param userName The user to be deleted.
 * @param removeTraces To be set to "true" if the views associated with the user has to 
 *        be deleted. Else set to "false".
 * @see #removeUser(String)
 *
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean removeUser(String userName, boolean removeTraces) throws RemoteException, AuthorizationException{

		// Keeps only the groups whose sole member is this user. Only those groups, and views used
		// by no other group, are cleaned up when removeTraces is set.
		Vector groups = getAllGroupNames(userName);
		Vector actualGroups = (Vector)(groups.clone());

		for ( int i = 0 ; i < groups.size() ; i++ ){

			Vector userNames = getUsers((String)groups.elementAt(i));

			// Groups with other members are dropped from the cleanup. A group of size 0 is dropped
			// as well.
			if (userNames.size() != 1 )
				actualGroups.remove((String)groups.elementAt(i));
		}

		try{
			beginTxn();
			if(removeTraces){

				for ( int i = 0 ; i < actualGroups.size() ; i++ ){

					Vector viewNames = getAllViewNames((String)actualGroups.elementAt(i));

					for ( int j = 0 ; j < viewNames.size() ;j++  ){
						Vector groupNames = relAuthData.getAllGroupsForView((String)viewNames.elementAt(j));
						Vector groupsApplicable = new Vector();

						// A view is deleted outright only if every group it belongs to is in
						// actualGroups. If any other group uses the view, it is only unlinked from
						// the applicable groups.
						boolean ifRemove = true;
						for ( int k = 0; k < groupNames.size() ; k++ ){

							String groupName = (String)groupNames.elementAt(k);

							if(actualGroups.contains(groupName))
								groupsApplicable.addElement(groupName);

							else ifRemove = false;
						}

						if (ifRemove){
							
							AuthorizedViewObject  authorizedViewObject = new AuthorizedViewObject();
							authorizedViewObject.setAuthorizedViewName((String)viewNames.elementAt(j));
							removeAuthorizedView(authorizedViewObject);
							// A null operation name with writeXml true is passed here to detach every
							// operation from the removed view.
							relAuthData.removeOperationFromView( null,(String)viewNames.elementAt(j),true);				
						}

						for ( int k = 0; k < groupsApplicable.size() ; k++ ){

							removeViewFromGroup((String)groupsApplicable.elementAt(k),(String)viewNames.elementAt(j));
						}
					}
				}
			}

			// The user is removed last, after the view cleanup has read the group memberships. The
			// nested transactions join this one, so one commit covers everything.
			boolean removed = removeUser(userName);
			commitTxn();
			return removed;
		}
		catch(Exception e) {
		String errStr = "[AuthorizationAdminImpl] : Exception while removing USER : "+userName+" with remove traces set to : "+removeTraces+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex) {

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}
	}

/**
 * Remove the given user. In case the user is not present in the database, nothing
 * is done. Else the user is removed from the database and the observers listening
 * to this notification are notified.
 *
 * @param userName The userName to be deleted.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean removeUser(String userName)throws RemoteException, AuthorizationException{

		if ( isUserNamePresent(userName) ) {

			try{
				beginTxn();
				relAuthData.removeUser(userName);
				commitTxn();
			}

			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while removing USER : "+userName+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex){

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}

			Hashtable ht = new Properties();
			ht.put("username",userName);

			if (allNotifier != null)
				allNotifier.notify("deleteuser",ht);

			if (userNotifier != null)
				userNotifier.notify("deleteuser",ht);

			return true;
		}

		else return false;
	}


/**
 * Remove the User from the given group. In case either the user or the group name is
 * not present in the database, nothing is done. Else on removing, all the 
 * observers listening to this notification are notified.
 *
 * @param userName The user to be removed from the group.
 * @param groupName The group name from which the user has to be deleted.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean removeUserFromGroup(String userName, String groupName)throws RemoteException, AuthorizationException{

		if ( isUserNamePresent(userName) ) {

			if ( isUserNamePresent(userName,groupName)) {

				// The notification payload is built before the removal, because adminNotify finds
				// the user's operations through the group membership being removed.
				Properties prop = adminNotify(userName,groupName,null,null,null);

				try {

					beginTxn();
					relAuthData.removeUserFromGroup(userName,groupName,true);
					commitTxn();

				}
				catch(Exception e) {

					String errStr = "[AuthorizationAdminImpl] : Exception while removing USER : "+userName+" from GROUP : "+groupName+", Message :  "+e.getMessage();
					try {
						rollbackTxn(errStr);
					}
					catch(Exception ex){

						throw new AuthorizationException(errStr+" AND "+ex.getMessage());
					}

					throw new AuthorizationException(errStr);
				}

				if (allNotifier != null)
					allNotifier.notify("deleteoperation",prop);

				if (operNotifier != null)
					operNotifier.notify("deleteoperation",prop);

				return true;
			}// end of inner if
			else return false;
		}//end of outer if

		else return false;
	}


/**
 * Remove the User from all the groups present in the Vector. In case the user is not 
 * present in the database, nothing is done. In case the user is not mapped to one of
 * the groups, false is returned.
 * After removing, the observers listening to this notification are notified.
 *
 * @param userName The user to be removed from the group.
 * @param groupNames The group names from which the user has to be deleted.
 *
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean removeUserFromGroup(String userName, Vector groupNames)throws RemoteException, AuthorizationException{

		if(groupNames == null || groupNames.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector is null"));

		AuthorizationEngine engine =(AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");

		// Operations are fetched before the removal, while the user still has them through the
		// groups being removed.
		Vector operations = engine.getOperationsForUser(userName);

		Hashtable optable = new Properties();

		Vector uservect = new Vector();
		uservect.add(userName);

		optable.put("username",uservect );
		optable.put("operationname",operations);

		if ( isUserNamePresent(userName) ) {

			boolean writeXml = false;
			int length = groupNames.size();
			try {
				beginTxn();
				// writeXml is true only for the last element. The data layer is given the
				// last-call signal (by the pattern elsewhere, to persist once per batch). With a
				// 3-group vector, only i == 2 passes true.
				for ( int i = 0 ; i < length ; i++ ) {

					if ( i == length - 1 )
						writeXml = true;

					String groupName = (String )groupNames.elementAt(i);

					if ( isUserNamePresent(userName,groupName) ) {

						relAuthData.removeUserFromGroup(userName,groupName,writeXml);
					}

					else{

						// If any group does not contain the user, the method returns false.
						// Removals already made in this loop are rolled back, and XML is written
						// before returning.
						NmsLogMgr.MISCERR.log(NmsUtil.GetString("RemovingUserFromGroup : User ")+userName+NmsUtil.GetString(" is not present in the given Group")+groupName,1);
						rollbackTxn("[AuthorizationAdminImpl] : USER : "+userName+" is not present in the GROUP : "+groupName);
						if ( persistDataInXML ){

							updateXML();
						}
						return false;
					}

				}
				commitTxn();
			}
			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while removing USER : "+userName+" from GROUPs : "+groupNames+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch (Exception ex) {

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}

			if (allNotifier != null)
				allNotifier.notify("deleteoperation",optable);

			if (operNotifier != null)
				operNotifier.notify("deleteoperation",optable);

			return true;
		}//end of outer if

		else return false;
	}

/**
 * Removes all the users present in the given vector from the given groupName. In case 
 * a user is not present in the database or not mapped to the group, it is skipped.
 * After removing, the observers listening to this notification are notified.
 *
 * @param userNames Vector containing the user names to be removed.
 * @param groupName The groupName from which users are removed.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */

	public void removeUserFromGroup(Vector userNames,String groupName)throws RemoteException, AuthorizationException{

		if(userNames == null || userNames.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No User Names are given"));
			else {

			AuthorizationEngine engine =(AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");

			// The group's operations are gathered before the users are removed. The lists are then
			// announced once for all users.
			Vector viewNames=relAuthData.getViewsForGroup(groupName);
			Vector operations = new Vector();
			Enumeration e = viewNames.elements();
			while(e.hasMoreElements()){
				String viewName = (String)e.nextElement();
				Vector operForView = relAuthData.getOperationsForView(viewName);
				operations.addAll(operForView);
			}
			
			Hashtable optable = new Properties();

			optable.put("username",userNames );
			optable.put("operationname",operations);

			int length = userNames.size();
			boolean writeXml = false;
			try {

				beginTxn();
				for ( int i = 0 ; i < length ; i++ ){

					String userName = (String)userNames.elementAt(i);

					if ( isUserNamePresent(userName) ){

						if ( isUserNamePresent(userName,groupName) ) {

							if ( i == length  - 1 )
								writeXml = true;

							relAuthData.removeUserFromGroup(userName,groupName,writeXml);
						}
						else {

							// Skipped users still trigger an XML update when they are last in the
							// list. In that case no removal call carries the last-call flag.
							if (persistDataInXML && i == length - 1) {
								updateXML();
							}
							NmsLogMgr.MISCERR.log(NmsUtil.GetString("RemovingUsersFromGroup : User ")+userName+NmsUtil.GetString(" is not present in the given Group ")+groupName,1);
						}
					}
					else{

						if (persistDataInXML && i == length - 1) {
							updateXML();
						}
						NmsLogMgr.MISCERR.log(NmsUtil.GetString("RemovingUsersFromGroup : The given User ")+userName+NmsUtil.GetString(" does not exist"),1);
					}
				}
				commitTxn();
			}
			catch(Exception ex) {

				String errStr ="[AuthorizationAdminImpl] : Exception while removing USERs : "+userNames+" from GROUP : "+groupName+", Message :  "+ex.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch ( Exception e1 ) {

					throw new AuthorizationException(errStr+" AND "+e1.getMessage());
				}

				throw new AuthorizationException(errStr);
			}

			if ( allNotifier != null )
				allNotifier.notify("deleteoperation",optable);

			if ( operNotifier != null )
				operNotifier.notify("deleteoperation",optable);
		}
	}

/**
 * Change the password of the given user name. If the old and 
 * new passwords given are not empty, then the password is changed.
 * For doing this operation, RelationalAuthData.changePass(userName,oldPass,newPass) 
 * is called.
 *
 * @param userName The user whose password is to be changed.
 * @param oldPass The old password of the user.
 * @param newPass The new password to be changed to.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean changePassword(String userName, String oldPass, String newPass)throws RemoteException, AuthorizationException{

		if(userName == null || oldPass == null || newPass == null){

			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Parameters are null"));
		}

		else {

			// Passwords are changed only when both are non-empty. With empty strings the status
			// and age are still refreshed below.
			int passAge = -1;
			try {
				beginTxn();
				if ( ! oldPass.equals("") && ! newPass.equals("") ) {

					relAuthData.changePass(userName,oldPass,newPass);
				}
			// Only passwordExpired, enabled and new are allowed to proceed. Any other status
			// aborts, and the exception path rolls back the password change above.
			String status = relAuthData.getUserStatus(userName,"NULL");
			if ( ! status.equals("passwordExpired") && ! status.equals("enabled") && !status.equals("new") ){

			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("User status is disabled"));
			}

			Hashtable allAttributes = getAllAttributes(userName);
			passAge = ((Integer)(allAttributes.get("passwdage"))).intValue();

			// A password age of 0 is left untouched. Any other value restarts the password age.
			if ( passAge != 0 )
				relAuthData.setPasswdAge(userName,"NULL",passAge);

			// A successful change re-enables users who were new or whose password had expired.
			if ( status.equals("passwordExpired") ||  status.equals("new"))
				relAuthData.setUserStatus(userName,"enabled","NULL");

			commitTxn();
			return true;
			}
			catch(Exception e){

				String errStr = "[AuthorizationAdminImpl] : Exception while changing the PASSWORD [called with Old Password] for USER : "+userName+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex) {

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}
		}
	}

/**
 * Change the password of the given user name. If the new password is not empty, the
 * password is set to the new password. For doing this operation, 
 * RelationalAuthData.changePass(userName,newPass) is called.
 *
 * @param userName The user whose password is to be changed.
 * @param newPass The new password to be changed to.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 */

	public boolean changePassword(String userName, String newPass)throws RemoteException, AuthorizationException{

		if(userName == null || newPass == null){

			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Parameters are null"));
		}

		else {

			// Same rules as the three-argument form, but without verifying the old password. Here
			// the return true sits after the try block rather than inside it.
			int passAge=-1;
			try {
				beginTxn();
				if (  ! newPass.equals("") ) {

					relAuthData.changePass(userName,newPass);
				}
			String status = relAuthData.getUserStatus(userName,"NULL");
			if ( ! status.equals("passwordExpired") && ! status.equals("enabled") && !status.equals("new") ){

			throw new AuthorizationException((AdventNetResourceBundle.getInstance()).getString("User status is disabled"));
			}

			Hashtable allAttributes = getAllAttributes(userName);
			passAge = ((Integer)(allAttributes.get("passwdage"))).intValue();

			if ( passAge != 0 )
				relAuthData.setPasswdAge(userName,"NULL",passAge);
			if ( status.equals("passwordExpired") ||  status.equals("new"))
				relAuthData.setUserStatus(userName,"enabled","NULL");
			commitTxn();
			}
			catch(Exception e){

				String errStr = "[AuthorizationAdminImpl] : Exception while changing the PASSWORD [called only with NEW Password] for USER : "+userName+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex) {

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}
			return true;
		}
	}

/**
 * Assign the User to the Group name. The operation is performed only if the user is
 * present in the database; if the user is already in the group nothing is done.
 * After the operation is done, the observers listening to this notification are notified.
 *
 * @param userName The user to be assigned.
 * @param groupName The group to which the user has to be assigned.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 * @see #isUserNamePresent(String)
 * @see #isUserNamePresent(String,String)
 */

	public boolean assignUserToGroup(String userName,String groupName)throws RemoteException, AuthorizationException{

		// first check for user and group name

		if ( isUserNamePresent(userName) ) {

			if ( isUserNamePresent(userName,groupName) ) {

				return true;
			}//end of inner if

			else {

				try {

					beginTxn();
					relAuthData.assignUserToGroup(userName,groupName);
					commitTxn();
				}
				catch(Exception e) {

					String errStr = "[AuthorizationAdminImpl] : Exception while assigning the USER : "+userName+" to the GROUP : "+groupName+", Message :  "+e.getMessage();
					try {
						rollbackTxn(errStr);
					}
					catch ( Exception ex ) {

						throw new AuthorizationException(errStr+" AND "+ex.getMessage());
					}
					throw new AuthorizationException(errStr);
				}
				// The payload is built lazily and at most once, and only if some notifier exists.
				Properties prop = null;

				if (allNotifier != null) {

					prop = adminNotify(userName,groupName,null,null,null);
					allNotifier.notify("addoperation",prop);

				}

				if (operNotifier != null) {

					if ( prop == null )
						prop = adminNotify(userName,groupName,null,null,null);
					operNotifier.notify("addoperation",prop);
				}
			}//end of inner else - assign user to group

			return true;
		}//end of outer if - user name present

		else return false;

	}

/**
 * Assign the User to the Group name with an associated ownerName. The operation is
 * performed only if the user is present in the database; if the user is already in
 * the group nothing is done.
 * After the operation is done, the observers listening to this notification are notified.
 *
 * @param userName The user to be assigned.
 * @param groupName The group to which the user has to be assigned.
 * @param ownerName The associated ownerName for the user.
 * @exception AuthorizationException for authorization failures.
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 * @see #isUserNamePresent(String)
 * @see #isUserNamePresent(String,String)
 */

	public boolean assignUserToGroup(String userName,String groupName,String ownerName)throws RemoteException, AuthorizationException{

		// first check for user and group name

		if ( isUserNamePresent(userName) ) {

			if ( isUserNamePresent(userName,groupName) ) {

				return true;
			}//end of inner if

			else {

				try {

					beginTxn();
					relAuthData.assignUserToGroup(userName,groupName,ownerName,true);
					commitTxn();
				}
				catch(Exception e) {

					String errStr = "[AuthorizationAdminImpl] : Exception while assigning the USER : "+userName+" to the GROUP : "+groupName+" AND OWNER : "+ownerName+", Message :  "+e.getMessage();
					try {
						rollbackTxn(errStr);
					}
					catch ( Exception ex ) {

						throw new AuthorizationException(errStr+" AND "+ex.getMessage());
					}
					throw new AuthorizationException(errStr);
				}
				// Unlike the other assign methods, this payload carries no "operationname" key.
				Hashtable optable = new Properties();

				Vector uservect = new Vector();
				uservect.add(userName);

				optable.put("username",uservect );

				if (allNotifier != null) {

					allNotifier.notify("addoperation",optable);

				}//end of allnotifier

				if (operNotifier != null) {

					operNotifier.notify("addoperation",optable);
				}//end of opernotifier
			}//end of inner else - assign user to group

			return true;
		}//end of outer if - user name present

		else return false;

	}

/**
 *Assign the User to all the Group names present in the Vector. Before calling any of the 
 *database operations, the user name is checked in the database. The operations are performed
 * only if the user is there. The groups present in the Vector are assigned only if it 
 * is not already present for the user in the database.After the operation is done, the 
 * observers listening to this notification are notified.
 *
 * @param userName The user to be assigned.
 * @param groupNames The Vector containing the groups to which the user has to be assigned.
 *
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 * @return boolean value
 * @see #isUserNamePresent(String)
 * @see #isUserNamePresent(String,String)
 */

	public boolean assignUserToGroup(String userName,Vector groupNames)throws RemoteException, AuthorizationException{

		if( groupNames == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No groupName specified"));
			else {
			if ( isUserNamePresent(userName) ) {

				boolean writeXml = false;
				int length = groupNames.size();
				try {
					beginTxn();
					for (int i = 0 ; i < length ; i++ ){


						String groupName = (String)groupNames.elementAt(i);

						if ( isUserNamePresent(userName,groupName) ) {

							// Membership in the user's own default group is expected, so it is not
							// logged as a duplicate assignment.
							if(groupName.equals("default "+userName+" Group")){
							// the user's default group is not logged

							}
							else
								NmsLogMgr.MISCERR.log(NmsUtil.GetString("AssigningUserToGroup : User ")+userName+NmsUtil.GetString(" is already assigned to the given Group ")+groupName,1);
								

								
							// As in the removal loops, an already-assigned last element never
							// reaches the data layer with writeXml set, so XML is written directly
							// here.
							if (persistDataInXML && ( i == length - 1)) {
								updateXML();
							}
						}//end of inner if
						else {

							if ( i == length - 1 )
								writeXml = true;

							relAuthData.assignUserToGroup(userName,groupName,"NULL",writeXml);
						}//end of inner else - assign user to group
					}
					commitTxn();
				}
				catch(Exception e) {

					String errStr = "[AuthorizationAdminImpl] : Exception while assigning the USER : "+userName+" to the GROUPs : "+groupNames+", Message :  "+e.getMessage();
					try {
						rollbackTxn(errStr);
					}
					catch ( Exception ex ) {

						throw new AuthorizationException(errStr+" AND "+ex.getMessage());
					}
					throw new AuthorizationException(errStr);
				}

				Hashtable ht = null;

				// Operations are fetched from the engine after the commit, so they include those
				// gained through the new groups.
				if (allNotifier != null || operNotifier != null){

					AuthorizationEngine engine =(AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
					Vector operations = engine.getOperationsForUser(userName);
					ht = new Properties();

					Vector uservect = new Vector();
					uservect.add(userName);

					ht.put("username",uservect );
					ht.put("operationname",operations);
				}

				if (allNotifier != null) 
					allNotifier.notify("addoperation",ht);
				

				if (operNotifier != null)
					operNotifier.notify("addoperation",ht);

				return true;
			}//end of outer if - user name present

			else return false;
		}

	}

	/**
	 * Assigns all the users in the specified to this group. Before calling any of the 
	 * database operations, all the user names are checked in the database. The assignment
	 * is done only if a user is there and is not already associated with this group.
	 * After the operation is done, the observers listening to this notification are notified.
	 * 
	 * @param userNames The Vector containing the user to be assigned.
	 * @param groupName The group to which the users has to be assigned.
	 * @exception AuthorizationException for authorization failures. 
	 * @exception RemoteException in case of communication failures.
	 */

	public void assignUserToGroup(Vector userNames, String groupName)throws RemoteException, AuthorizationException{

		if(userNames == null || userNames.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No UserNames are specified"));
			else {

			boolean writeXml = false;
			int length = userNames.size();
			try {
				beginTxn();

				for ( int i = 0 ; i < length ; i++ ){

					String userName = (String)userNames.elementAt(i);

					if ( isUserNamePresent(userName) ) {

						if ( isUserNamePresent(userName,groupName) ) {

							if (persistDataInXML && ( i == length - 1)) {
								updateXML();
							}
							NmsLogMgr.MISCERR.log(NmsUtil.GetString("AssigningUsersToGroup : User ")+userName+NmsUtil.GetString(" is already assigned to the given Group ")+groupName,1);
						}
						else {

							if ( i == length - 1 )
								writeXml = true;

							relAuthData.assignUserToGroup(userName,groupName,"NULL",writeXml);
						}
					}
					else{

						if (persistDataInXML && i == length - 1) {
							updateXML();
						}

						NmsLogMgr.MISCERR.log(NmsUtil.GetString("AssigningUsersToGroup : The given User ")+userName+NmsUtil.GetString("does not exist"),1);
					}
				}
				commitTxn();
			}
			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while assigning USERs : "+userNames+" to the GROUP : "+groupName+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex){

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}
				throw new AuthorizationException(errStr);
			}

			AuthorizationEngine engine =(AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");

			Vector viewNames=relAuthData.getViewsForGroup(groupName);
			Vector operations = new Vector();
			Enumeration e = viewNames.elements();
			while(e.hasMoreElements()){
				String viewName = (String)e.nextElement();
				Vector operForView = relAuthData.getOperationsForView(viewName);
				operations.addAll(operForView);
			}
			
			Hashtable optable = new Properties();

			optable.put("username",userNames );
			optable.put("operationname",operations);

			if (allNotifier != null) {

				allNotifier.notify("addoperation",optable);

			}//end of allnotifier

			if (operNotifier != null) {

				operNotifier.notify("addoperation",optable);
			}//end of opernotifier
		}//end of else - length != 0
	}

	/**
	 * Creates a new view according to the specifications inside AuthorizedViewObject.
	 * This API checks whether the info passed in the AuthorizedViewObject is valid. If  
	 * any mandatory parameter is not passed then this API throws AuthorizationException
	 * back to the caller. Otherwise creates a new view.
	 *
	 * @param viewObject AuthorizedViewObject that contains all the info pertaining to the view.
	 * @exception AuthorizationException for authorization failures. 
	 * @exception RemoteException in case of communication failures.
	 */

	public void createAuthorizedView(AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException{

		if(viewObject == null){

			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		}

		if(viewObject.getAuthorizedViewName() == null){

			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null"));
		}
		try{
			beginTxn();
			relAuthData.createAuthorizedView(viewObject,true);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while creating AuthorizedView : "+viewObject.getAuthorizedViewName()+" with View Properties : "+viewObject.getViewProperties()+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}
	}
/**
 * Creates a view according to the specifications inside each AuthorizedViewObject.
 * This API checks whether the info passed in the AuthorizedViewObject is valid. If  
 * any mandatory parameter is not passed then this API throws AuthorizationException
 * back to the caller. Otherwise creates the views.
 *
 * @param viewObjects AuthorizedViewObject Vector that contains all the views to be created.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */

	public void createAuthorizedView(Vector viewObjects)throws RemoteException, AuthorizationException{

		if(viewObjects == null || viewObjects.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector is null"));
			else {

			boolean writeXml= false;
			int length = viewObjects.size();
			try{
				beginTxn();
				for ( int i = 0; i < length ; i++ ){

					if ( i == length - 1 )
						writeXml = true;

					AuthorizedViewObject viewObject = (AuthorizedViewObject)viewObjects.elementAt(i);

					if(viewObject == null){

						// A null entry aborts the whole batch after XML is written. The exception
						// is caught below, and the views already created in this loop are rolled
						// back.
						if (persistDataInXML)
							updateXML();
						throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
					}

					if(viewObject.getAuthorizedViewName() == null){

						if (persistDataInXML)
							updateXML();
						throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null"));
					}

					relAuthData.createAuthorizedView(viewObject,writeXml);
				}
				commitTxn();
			}
			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while creating AuthorizedViews : "+viewObjects+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex) {

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}
		}
	}

/**
 * Removes the specified view.
 *
 * @param viewObject AuthorizedViewObject that contains all the info pertaining to the view.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */

	public void removeAuthorizedView(AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException {

		if(viewObject == null){

			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		}

		if(viewObject.getAuthorizedViewName() == null){

			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null"));
		}
		try{
			beginTxn();
			relAuthData.removeAuthorizedView(viewObject);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while removing AuthorizedView : "+viewObject.getAuthorizedViewName()+" with View Properties : "+viewObject.getViewProperties()+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex){

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}
	}

/**
 * Assign the specified group mapped to a specified view.
 *
 * @param groupName The group to which the view has to be assigned.
 * @param viewName The Name of the AuthorizedViewObject to be assigned to the group.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */
	public void assignViewToGroup(String groupName, String viewName)throws RemoteException, AuthorizationException{

		try{

			beginTxn();
			relAuthData.assignViewToGroup(groupName,viewName);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while assigning AuthorizedView : "+viewName+" to the GROUP : "+groupName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex ) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());

			}
			throw new AuthorizationException(errStr);

		}

		Properties prop  = null;
		if (allNotifier != null){

			prop = adminNotify(null,groupName,viewName,null,null);
			allNotifier.notify("addoperation",prop);
		}

		if (operNotifier != null){

			if (prop == null)
				prop = adminNotify(null,groupName,viewName,null,null);
			operNotifier.notify("addoperation",prop);
		}

	}

    /**
    * Assign the specified group mapped to a specified view by an owner.
    *
    * @param groupName The group to which the view has to be assigned.
    * @param viewName The Name of the AuthorizedViewObject to be assigned to the group.
    * @param ownerName The owner name.
    * @exception AuthorizationException for authorization failures.
    * @exception RemoteException in case of communication failures.
    */
	public void assignViewToGroup(String groupName, String viewName, String ownerName)throws RemoteException, AuthorizationException{

		try{
			beginTxn();
			relAuthData.assignViewToGroup(groupName,viewName,ownerName,true);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while assigning AuthorizedView : "+viewName+" to the GROUP : "+groupName+" AND OWNER : "+ownerName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex ) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());

			}
			throw new AuthorizationException(errStr);

		}

	}

/**
 * Assign the specified group mapped to a specified view through AuthorizedViewObject.
 *
 * @param groupName The group to which the view has to be assigned.
 * @param viewObject The AuthorizedViewObject to be assigned to the group.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */

	public void assignViewToGroup(String groupName, AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException{

		// A missing object or view name is rejected before delegating to the name-based
		// assignViewToGroup.
		if(viewObject == null || viewObject.getAuthorizedViewName() == null){

			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		}

		assignViewToGroup(groupName,viewObject.getAuthorizedViewName());
	}

/**
 * Assign the given view to the Vector of groups.
 * Before calling any database API, it is made sure that the Vector is not null.
 * Transaction is used for the weak consistency.
 *
 * @param groupNames The group Vector to which the view has to be assigned.
 * @param viewName The Authorized Viewname to be assigned to the Vector of groups.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */
	public void assignViewToGroup(Vector groupNames, String viewName)throws RemoteException, AuthorizationException{

		if( groupNames == null){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector of groupNames is null"));
		}

		boolean writeXml = false;
		int length = groupNames.size();
		try{
			beginTxn();
			for ( int i = 0; i < length ; i++ ){


				// Only the last group carries writeXml true. An empty vector does nothing, yet still
				// notifies observers with empty lists.
				if ( i == length - 1)
					writeXml = true;
				relAuthData.assignViewToGroup((String)groupNames.elementAt(i),viewName,"NULL",writeXml);

			}
			commitTxn();
		}

		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while assigning AuthorizedView : "+viewName+" to the GROUPs : "+groupNames+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex ) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());

			}
			throw new AuthorizationException(errStr);

		}

		// Users of every listed group are collected after the commit. A user in two groups is
		// listed twice.
		Enumeration gnames = groupNames.elements();
		Vector users = new Vector();

		while(gnames.hasMoreElements()){
			String groupName = (String)gnames.nextElement();
			Vector vec = relAuthData.getUsers(groupName);
			users.addAll(vec);
		}
		Vector operations = relAuthData.getOperationsForView(viewName);
		Hashtable contents = new Properties();
		contents.put("username",users);
		contents.put("operationname",operations);

		if (allNotifier != null){
			allNotifier.notify("addoperation",contents);
		}
		if (operNotifier != null){
			operNotifier.notify("addoperation",contents);
		}

	}

/**
 * Remove the specified group mapped to a specified view.
 *
 * @param groupName The group from which the view has to be removed.
 * @param viewName The viewName to be removed from the group.
 *
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */

	public void removeViewFromGroup(String groupName,String viewName)throws RemoteException, AuthorizationException{

		// The payload is built before the delete, because after the view is unlinked from the
		// group the users and operations can no longer be looked up through it.
		Properties prop = adminNotify(null,groupName,viewName,null,null);

		try{

			beginTxn();
			relAuthData.removeViewFromGroup(groupName,viewName);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while removing AuthorizedView : "+viewName+" from the GROUP : "+groupName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex ) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());

			}
			throw new AuthorizationException(errStr);

		}
		if (allNotifier != null){
			allNotifier.notify("deleteoperation",prop);
		}
		if (operNotifier != null){
			operNotifier.notify("deleteoperation",prop);
		}

	}

/**
 * Remove the specified group mapped to a specified view through AuthorizedViewObject.
 *
 * @param groupName The group from which the view has to be removed.
 * @param viewObject The Authorized viewObject to be removed.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */

	public void removeViewFromGroup(String groupName,AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException{

		if(viewObject == null || viewObject.getAuthorizedViewName() == null){

			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
		}
		removeViewFromGroup(groupName,viewObject.getAuthorizedViewName());

	}

/**
 * Add an Operation As Child to the parent Operation.
 * Database transaction is used for the consistency.
 *
 * @param operationName The operation to be added.
 * @param parentName The parentOperation to which the operation is added as a child.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */

	public void addOperation(String operationName, String parentName)throws RemoteException, AuthorizationException{

		try {
			beginTxn();
			relAuthData.addOperation(operationName,parentName);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while adding Operation : "+operationName+" to the parent Operation : "+parentName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch ( Exception ex) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}

		Properties prop = null;
		if  (allNotifier != null) {
			prop =  adminNotify(null,null,null,operationName,null);
			allNotifier.notify("addoperation",prop);

		}

		if( operNotifier != null) {
			if ( prop == null)
				prop = adminNotify(null,null,null,operationName,null);
			operNotifier.notify("addoperation",prop);

		}
	}

/**
 * Remove an Operation from the parent Operation.
 *
 * @param operationName The operation to be removed.
 * @param parentName The parentOperation to which the operation is added.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */
	public void removeOperation(String operationName,String parentName)throws RemoteException, AuthorizationException{

		try{
			beginTxn();
			relAuthData.removeOperation(operationName,parentName);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while removing Operation : "+operationName+" with the parent Operation : "+parentName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}

	}

/**
 * Remove an Operation throughout the database tables.
 *
 * @param operationName The operation to be removed.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */

	public void removeOperation(String operationName)throws RemoteException, AuthorizationException{

		// Users are looked up before the operation is deleted; afterwards getUsersForOperation
		// would return nothing.
		Properties prop = adminNotify(null,null,null,operationName,null);

		try {

			beginTxn();
			relAuthData.removeOperation(operationName,true);
			commitTxn();

		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while removing Operation : "+operationName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}

		// Unlike most methods, this one notifies operNotifier before allNotifier.
		if ((operNotifier != null)){

			operNotifier.notify("deleteoperation",prop);

		}
		if ((allNotifier != null)){

			allNotifier.notify("deleteoperation",prop);

		}
	}

/**
 * Remove all the operations present in the Vector from the database tables.
 * Transaction is used for the consistency.
 *
 * @param operationNames The Vector Of Operations to be removed.
 * @exception AuthorizationException for authorization failures. 
 * @exception RemoteException in case of communication failures.
 */
	public void removeOperation(Vector operationNames)throws RemoteException, AuthorizationException{

		if(operationNames == null || operationNames.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operation Name Vector is null"));
			else {

			// Users holding each operation are gathered before the delete, since the mappings
			// disappear with it. A user who holds several of the operations appears once for each
			// operation.
			Vector userNames = new Vector();
			Enumeration e = operationNames.elements();
			while(e.hasMoreElements()){
				String oper = (String)e.nextElement();
				Vector users = relAuthData.getUsersForOperation(oper);
				userNames.addAll(users);
			}
			
			boolean writeXml= false;
			int length = operationNames.size();
			try {
				beginTxn();
				for ( int i = 0; i < length ; i++ ){

					if ( i == length - 1 )
						writeXml = true;

					String operationName = (String)operationNames.elementAt(i);
					relAuthData.removeOperation(operationName,writeXml);

				}
				commitTxn();

			}
			catch(Exception ex) {

				String errStr = "[AuthorizationAdminImpl] : Exception while removing Operations : "+operationNames+", Message :  "+ex.getMessage();
				try{
					rollbackTxn(errStr);
				}
				catch(Exception ex1){

					throw new AuthorizationException(errStr+" AND "+ex1.getMessage());
				}

				throw new AuthorizationException(errStr);
			}

			Hashtable optable = new Properties();

			optable.put("username",userNames );
			optable.put("operationname",operationNames);

			if (allNotifier != null){
				allNotifier.notify("deleteoperation",optable);
				}
			
			if (operNotifier != null){
				operNotifier.notify("deleteoperation",optable);
			}
		}

	}

	/** 
	 * Assigns an operation to a view.
	 * 
     * @param operationName It is the name of the operation.
     * @param viewName It is the name of the view.
     *  
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
     */
	
	public void assignOperationToView(String operationName,String viewName)throws RemoteException, AuthorizationException{

		try{
			beginTxn();
			relAuthData.assignOperationToView(operationName,viewName,false,true);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while assigning Operation : "+operationName+" to the AuthorizedView : "+viewName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex){

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}
		Properties prop = null;
		if (allNotifier != null){
			prop = adminNotify(null,null,viewName,operationName,"1");
			allNotifier.notify("addoperation",prop);
		}
		if (operNotifier != null){
			if ( prop == null)
				prop = adminNotify(null,null,viewName,operationName,"1");
			operNotifier.notify("addoperation",prop);
		}
	}

	/**
	 * Builds the "username"/"operationname" payload sent to observers. Which branch runs depends
	 * on which arguments are non-null. A combination that matches no branch (for example, only a
	 * user name) falls through and returns null.
	 */
	private Properties adminNotify(String userName,String groupName,String viewName,String operation,String option)throws AuthorizationException{

		Properties props = new Properties();

        try {

            // User and group given: the payload is filled only if the user is currently a member
            // of the group. Callers therefore build it before removing the user, while the
            // membership still exists.
            if (groupName != null && userName != null && viewName == null && operation == null && option == null){
                // user and group given: operations of the user

                Vector usernames = getUsers(groupName);

                int length = usernames.size();

                for ( int i = 0 ; i < length ; i ++ ){
                    if ( userName.equals(((String)usernames.elementAt(i)))){

						// Slot 3 carries the query code passed to getStatementsForGet. Slot 0
						// holds the user name, and slots 1 and 2 are unused for this query.
						String[] parameters = new String[4];
						parameters[0] = userName;
						parameters[1] = null;
						parameters[2] = null;
						parameters[3] = "4";

						Vector operations = relAuthData.getStatementsForGet(parameters);

						Vector oldUserNames = new Vector();
						oldUserNames.addElement(userName);

						props.put("username",oldUserNames);
						props.put("operationname",operations);
                    }
                }

                return props;
            }

            if( groupName != null && viewName != null && userName == null && option == null && operation == null){
                // group and view given: users of the group, operations of the view

                Vector users = relAuthData.getUsers(groupName);
                Vector operations = relAuthData.getOperationsForView(viewName);

                props.put("username",users);

                props.put("operationname",operations);
           		return props;
            }

            if ((viewName != null && operation != null && userName == null && groupName == null && option != null ))
                // view, operation and option given: called from assignOperationToView

            {

				Vector operations = relAuthData.getOperationsForView(viewName);

           		Vector users = relAuthData.getUsersForView(viewName);

				props.put("username",users);
                props.put("operationname",operations);

                return props;

			}

            // Only the operation given: the operation name is wrapped in a Vector, so the payload
            // matches the Vector form used by the other branches.
            if ( userName == null && groupName == null && viewName == null && option == null)
                // only the operation given

            {
				Vector users = relAuthData.getUsersForOperation(operation);
				props.put("username",users);

				Vector oldUserNames = new Vector();
				oldUserNames.addElement(operation);

				props.put("operationname",oldUserNames);

				return props;
			}

            if ( option == null && userName == null && groupName == null)
                // view and/or operation given

           	{
           		if (viewName == null){
	         		Vector users = relAuthData.getUsersForOperation(operation);


                	props.put("username",users);
                	// Unlike the other branches, this one stores the operation as a bare String,
                	// not a Vector. Observers must accept both forms.
                	props.put("operationname",operation);
					return props;
				}

				else if ( operation == null){

					Vector users = relAuthData.getUsersForView(viewName);
					Vector operations = relAuthData.getOperationsForView(viewName);

					props.put("username",users);
					props.put("operationname",operations);
					return props;
				}

				else{ //viewName && operation
					Vector operations = relAuthData.getOperationsForView(viewName);
					Vector users = relAuthData.getUsersForView(viewName);

					props.put("username",users);
					props.put("operationname",operations);
					return props;
				}
            }

        }

        catch(AuthorizationException e) {
			throw e;
        }

        catch(Exception e) {

				throw new AuthorizationException(e.getMessage(),e);
        }


		return null;

	}

	/**
	 * Assigns an operation to a view.
	 *
     * @param operationName It is the name of the operation.
     * @param viewName It is the name of the view.
     * @param ifExclude If true, the operation is assigned as an exclusion.
     *  
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */
	public void assignOperationToView(String operationName,String viewName,boolean ifExclude)throws RemoteException, AuthorizationException{

		try{
			beginTxn();
			relAuthData.assignOperationToView(operationName,viewName,ifExclude,true);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while assigning Operation : "+operationName+" to the AuthorizedView : "+viewName+" with ifExclude is set to "+ifExclude+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex){

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}

		Properties prop = null;
		if (allNotifier != null){
			prop = adminNotify(null,null,viewName,operationName,"0");
			allNotifier.notify("addoperation",prop);
		}


		if (operNotifier != null){
			if ( prop == null )
				prop = adminNotify(null,null,viewName,operationName,"0");

			operNotifier.notify("addoperation",prop);
		}

	}

	/**
	 * Assigns a list of operations to a view.
	 *
     * @param operationNames It is the Vector containing the name of the operations.
     * @param viewName It is the name of the view.
     *  
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */

	public void assignOperationToView(Vector operationNames,String viewName)throws RemoteException,AuthorizationException{

		if(operationNames == null || operationNames.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
			else {

			boolean writeXml= false;
			int length = operationNames.size();
			try {
				beginTxn();
				for ( int i = 0; i < length ; i++ ){

					if ( i == length - 1 )
							writeXml = true;

					relAuthData.assignOperationToView((String)operationNames.elementAt(i),viewName,false,writeXml);

				}
				commitTxn();
			}
			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while assigning Operations : "+operationNames+" to the AuthorizedView : "+viewName+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex) {

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}
				throw new AuthorizationException(errStr);
			}

			Properties prop = notifyForOperationsToView(viewName);

			if (allNotifier != null){
				allNotifier.notify("addoperation",prop);
			}

			if (operNotifier != null){
				operNotifier.notify("addoperation",prop);
			}
		}
	}


	public void removeOperationsFromView(Vector operationNames, String viewName)throws RemoteException, AuthorizationException{

		if(operationNames == null || operationNames.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
			else {


			boolean writeXml= false;
			int length = operationNames.size();
			try{
				beginTxn();
				for ( int i = 0; i < length ; i++ ){

					if ( i == length - 1 )
						writeXml = true;

					relAuthData.removeOperationFromView((String)operationNames.elementAt(i),viewName,writeXml);
				}
				commitTxn();
			}
			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while removing Operations : "+operationNames+" from the AuthorizedView : "+viewName+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex){

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}
			Properties prop = notifyForOperationsToView(viewName);

			if (operNotifier != null){
				operNotifier.notify("deleteoperation",prop);
			}
			if (allNotifier != null){
				allNotifier.notify("deleteoperation",prop);
			}
		}
	}

	/**
	 * Assigns a list of operations to a view.
	 *
     * @param operationNames It is the Vector containing the name of the operations.
     * @param viewName It is the name of the view.
     * @param ifExclude If true, the operations are assigned as exclusions.	 
     * 
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */
	public void assignOperationToView(Vector operationNames,String viewName,boolean ifExclude)throws RemoteException, AuthorizationException{

		if(operationNames == null || operationNames.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
			else {

			boolean writeXml= false;
			int length = operationNames.size();
			try{
				beginTxn();
				for ( int i = 0; i < length ; i++ ){

					if ( i == length - 1 )
						writeXml = true;

					relAuthData.assignOperationToView((String)operationNames.elementAt(i),viewName,ifExclude,writeXml);
				}
				commitTxn();
			}
			catch(Exception e) {

				String errStr = "[AuthorizationAdminImpl] : Exception while assigning Operations : "+operationNames+" to the AuthorizedView : "+viewName+" with ifExclude is set to "+ifExclude+", Message :  "+e.getMessage();
				try {
					rollbackTxn(errStr);
				}
				catch(Exception ex){

					throw new AuthorizationException(errStr+" AND "+ex.getMessage());
				}

				throw new AuthorizationException(errStr);
			}

			Properties prop = notifyForOperationsToView(viewName);

			if (allNotifier != null){
				allNotifier.notify("addoperation",prop);
			}
			if (operNotifier != null){
				operNotifier.notify("addoperation",prop);
			}
		}
	}

	/**
	 * Assigns an operation to an authorized view object.
	 * @param operationName It is the name of the operation.
	 * @param viewObject AuthorizedViewObject whose view name is used. 
     * 
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */
	public void assignOperationToView(String operationName,AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException{

		if(viewObject == null || viewObject.getAuthorizedViewName() == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
			else {

			assignOperationToView(operationName,viewObject.getAuthorizedViewName());
		}
	}
	/**
	 * Assigns an operation to an authorized view object.
	 *
     * @param operationName It is the name of the operation.
     * @param viewObject AuthorizedViewObject whose view name is used.
     * @param ifExclude If true, the operation is assigned as an exclusion.
     *  
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */
	public void assignOperationToView(String operationName,AuthorizedViewObject viewObject,boolean ifExclude)throws RemoteException, AuthorizationException{

		if(viewObject == null || viewObject.getAuthorizedViewName() == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
			else {

			assignOperationToView(operationName,viewObject.getAuthorizedViewName(),ifExclude);

		}
	}

	/**
	 * Assigns a list of operations to a view.
	 *
     * @param operationNames It is the Vector containing the name of the operations.
     * @param viewObject AuthorizedViewObject whose view name is used.
     * 
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */
	public void assignOperationToView(Vector operationNames,AuthorizedViewObject viewObject)throws RemoteException, AuthorizationException{

		if(operationNames == null || operationNames.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
			else {

			if(viewObject == null || viewObject.getAuthorizedViewName() == null)
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
				else {
				
				boolean writeXml= false;
				int length = operationNames.size();
				try{
					beginTxn();
					for ( int i = 0; i < length ; i++ ){

						if ( i == length - 1 )
							writeXml = true;

						relAuthData.assignOperationToView((String)operationNames.elementAt(i),viewObject.getAuthorizedViewName(),false,writeXml);
					}
					commitTxn();
				}
				catch(Exception e) {

					String errStr = "[AuthorizationAdminImpl] : Exception while assigning Operations : "+operationNames+" to the AuthorizedView : "+viewObject.getAuthorizedViewName()+", Message :  "+e.getMessage();
					try {
						rollbackTxn(errStr);
					}
					catch(Exception ex){

						throw new AuthorizationException(errStr+" AND "+ex.getMessage());
					}
					throw new AuthorizationException(errStr);
				}

				Properties prop = notifyForOperationsToView(viewObject.getAuthorizedViewName());

				if (allNotifier != null){
					allNotifier.notify("addoperation",prop);
				}
				if (operNotifier != null){
					operNotifier.notify("addoperation",prop);
				}
			}
		}
	}


	/**
	 * Assigns a list of operations to a view.
	 *
     * @param operationNames It is the Vector containing the name of the operations.
     * @param viewObject AuthorizedViewObject whose view name is used.
     * @param ifExclude If true, the operations are assigned as exclusions.
     * 
     * 
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */
	public void assignOperationToView(Vector operationNames,AuthorizedViewObject viewObject,boolean ifExclude)throws RemoteException, AuthorizationException{

		if(operationNames == null || operationNames.size() == 0)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operations is null"));
			else {

			if(viewObject == null || viewObject.getAuthorizedViewName() == null)
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewObject is null"));
				else {

				boolean writeXml= false;
				int length = operationNames.size();
				try{
					beginTxn();
					for ( int i = 0; i < length ; i++ ){

						if ( i == length - 1 )
							writeXml = true;

						relAuthData.assignOperationToView((String)operationNames.elementAt(i),viewObject.getAuthorizedViewName(),ifExclude,writeXml);
					}
					commitTxn();
				}
				catch(Exception e) {

					String errStr = "[AuthorizationAdminImpl] : Exception while assigning Operations : "+operationNames+" to the AuthorizedView : "+viewObject.getAuthorizedViewName()+" with ifExclude is set to "+ifExclude+", Message :  "+e.getMessage();
					try {
						rollbackTxn(errStr);
					}
					catch(Exception ex){

						throw new AuthorizationException(errStr+" AND "+ex.getMessage());
					}
					throw new AuthorizationException(errStr);
				}

				Properties prop = notifyForOperationsToView(viewObject.getAuthorizedViewName());

				// notifyForOperationsToView never returns null, so these null checks never skip a
				// notification.
				if (allNotifier != null && prop != null)
					allNotifier.notify("addoperation",prop);

				if (operNotifier != null && prop != null)
					operNotifier.notify("addoperation",prop);
			}
		}
	}


	private Properties notifyForOperationsToView(String viewName)throws AuthorizationException{
		Properties props = null;
		try{

			props = new Properties();
			Vector operations = relAuthData.getOperationsForView(viewName);
			Vector users = relAuthData.getUsersForView(viewName);

			props.put("username",users);
			props.put("operationname",operations);

		}

		catch(AuthorizationException e) {
			throw e;
		}

		catch(Exception e){
			throw new AuthorizationException(e.getMessage(),e);
		}

		return props;

	}

	/**
	 * Assigns an operation to an view and that view to the specified group.
	 *
     * @param groupName It is the name of the group.
     * @param viewName It is the name of the view.
     * @param operationName It is the name of the operation.
     * 
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */
	public void assignOperationToViewAndGroup(String groupName, String viewName,String operationName)throws RemoteException, AuthorizationException{

		assignOperationToViewAndGroup(groupName,viewName,operationName,false);
	}


	/**
	 * Assigns an operation to an view and that view to the specified group.
	 *
     * @param groupName It is the name of the group.
     * @param viewName It is the name of the view.
     * @param operationName It is the name of the operation.
     * @param ifExclude If true, the operation is assigned as an exclusion.
     * 
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */
	public void assignOperationToViewAndGroup(String groupName, String viewName,String operationName,boolean ifExclude)throws RemoteException, AuthorizationException{

		// Both calls below open their own transaction, and each one joins this outer transaction,
		// because beginTxn tolerates a transaction that is already running. A failure in either
		// call therefore rolls back both the view assignment and the operation assignment.
		try {
			beginTxn();
			assignViewToGroup(groupName,viewName);
			assignOperationToView(operationName,viewName,ifExclude);
			commitTxn();
		}

		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while assigning Operation : "+operationName+" to the AuthorizedView : "+viewName+" and GROUP : "+groupName+" with ifExclude is set to "+ifExclude+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch( Exception ex)
			{
				throw new AuthorizationException(errStr+" AND "+ex.getMessage());

			}

			throw new AuthorizationException(errStr);
		}
	}

	/**
	 *	Removes an operation from a view.
	 * @param operationName It is the name of the operation.
	 * @param viewName It is the name of the view. 
     * 
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */
	public void removeOperationFromView(String operationName, String viewName)throws RemoteException, AuthorizationException{

		// The payload is captured before the removal, so observers learn the view's users and
		// operations as they were before the change.
		Properties prop = adminNotify(null,null,viewName,operationName,null);

		try{

			beginTxn();
			relAuthData.removeOperationFromView(operationName,viewName,true);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while removing Operation : "+operationName+" from the AuthorizedView : "+viewName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}

		if (operNotifier != null){
			operNotifier.notify("deleteoperation",prop);
		}

		if (allNotifier != null){
			allNotifier.notify("deleteoperation",prop);
		}
	}

    /**
    * Gets a vector of all the group names from the database.
    * This method tries to get all the names from the groups in the database . It will throw an AuthorizationException if 
    * the RelationalAPI functions are not succesfully executed.
    *
    * @return a vector containing all the group names.

    * @exception AuthorizationException for authorization failures. 
    * @exception RemoteException in case of communication failures.
    */
	public Vector getAllGroups()throws RemoteException, AuthorizationException{

		Vector groups = null;
		Properties prop = null;

		// Groups that appear only in the view table are appended. Duplicates are skipped, so each
		// name appears once.
		Vector groupNames = relAuthData.getAllGroupNames();
		Vector viewTableGroups = relAuthData.getAllGroupNamesFromViewTable(); // groups from the view table

		int length = viewTableGroups.size();

		for ( int i = 0 ; i < length ; i++ ){

			if (! groupNames.contains(((String)viewTableGroups.elementAt(i)))){
				groupNames.add(((String)viewTableGroups.elementAt(i)));
			}

		}

		return groupNames;
	}

    /**
    * Gets a vector of all the group names to which the given user is having a
    * mapping.
    * This method tries to get all the names from the groups to which the user is mapped. It will throw an AuthorizationException if 
    * the RelationalAPI functions are not succesfully executed.
	*
    * @param userName Name of the user whose group names are required.
    * @return a vector containing all the group names.
    * @exception AuthorizationException for authorization failures. 
    * @exception RemoteException in case of communication failures.
    */
	public Vector getAllGroupNames(String userName)throws RemoteException, AuthorizationException{

		Vector out = new Vector();
		String[] parameters = new String[4];

		if(userName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		else{

			parameters[0] = userName;
			parameters[1] = null;
			parameters[2] = null;
			// Query code 10 is passed to getStatementsForGet with the user name in slot 0.
			parameters[3] = "10";//operation '10' specifies getAll Groups forWhich this User belongs.
			out = new Vector();

			try {
				out = relAuthData.getStatementsForGet(parameters);
			}
				catch(AuthorizationException ae){
					throw ae;
				}

				catch(Exception e){
					throw new AuthorizationException(e.getMessage(),e);
				}
			
			return out;
		}
	}

    /**
    * Gets a vector of all the user names mapped to the given group name.
    * This method tries to get all the names of the users mapped to this group.
	*
    * @param groupName Group name for which the users are required.
    * @return a vector containing all the user names for the given group name.
    * @exception AuthorizationException for authorization failures. 
    * @exception RemoteException in case of communication failures.
    */
	public Vector getUsers(String groupName)throws RemoteException, AuthorizationException{

		if(groupName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("GroupName is null"));
			else {
			Vector out = null;

			try {
				out = relAuthData.getUsers(groupName);
			}
			catch(AuthorizationException ae){
				throw ae;
			}

			catch(Exception e){
				throw new AuthorizationException(e.getMessage(),e);
			}

			return out;
		}
	}

    /**
    * Gets a vector of all the view names mapped to the given group name.
    * This method tries to get all the view names mapped to this group.
	*
    * @param groupName Group name for which the view names are required.
    * @return a vector containing all the view names for the given group name.
    * @exception AuthorizationException for authorization failures. 
    * @exception RemoteException in case of communication failures.
    */
	public Vector getAllViewNames(String groupName)throws RemoteException, AuthorizationException{

		Vector out = new Vector();
		String[] parameters = new String[4];

		if(groupName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("GroupName is null"));
		else{

			parameters[0] = groupName;
			parameters[1] = null;
			parameters[2] = null;
			// Query code 13 is passed with the group name in slot 0.
			parameters[3] = "13";//operation '13' specifies getAll ViewNames forWhich this group belongs.
			out = new Vector();

			try {
				out = relAuthData.getStatementsForGet(parameters);
			}
				catch(AuthorizationException ae){
					throw ae;
				}

				catch(Exception e){
					throw new AuthorizationException(e.getMessage(),e);
				}
			
			return out;
		}
	}

    /**
    * Deletes the specified owner-user pair for the given group.
    * It will throw an AuthorizationException if 
    * the RelationalAPI functions are not succesfully executed. In any exception case, 
    * an exception is made to the client and the database operations are rolled back.
    *
    * @param ownerName The name of the owner
    * @param userName The name of the user whose user-owner pair is to be deleted.
    * @param groupName The name of the group.

    * @exception AuthorizationException for authorization failures. 
    * @exception RemoteException in case of communication failures.
    */

	public void removeOwnerFromGroup(String ownerName, String userName, String groupName)throws RemoteException, AuthorizationException{

		if(ownerName == null || userName == null ||  groupName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("user/group/owner is null"));

		try{
			beginTxn();
		    relAuthData.removeOwnerFromGroup(ownerName,userName,groupName);
		    commitTxn();
		}
		catch(Exception e){
		String errStr = "[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+" from the GROUP : "+groupName+" AND USER : "+userName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex){

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}
	}

    /**
    * Deletes the specified owner from the groups.
	*
    * @param ownerName The name of the owner
    *
    * @exception AuthorizationException for authorization failures.
    * @exception RemoteException in case of communication failures.
    */

	public void removeOwnerFromGroup(String ownerName)throws RemoteException, AuthorizationException{

		if( ownerName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("ownerName is null"));

		try{
			beginTxn();
		    relAuthData.removeOwnerFromGroup(ownerName);
		    commitTxn();
		}
		catch(Exception e){
		String errStr = "[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex){

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}
	}

    /**
    * Delete the owner-view-group triplet.
	*
    * @param ownerName The name of the owner .
    * @param viewName The name of the view .
    * @param groupName The name of the group .
	
    * @exception AuthorizationException for authorization failures. 
    * @exception RemoteException in case of communication failures.
    */

	public void removeOwnerFromView(String ownerName, String viewName, String groupName)throws RemoteException, AuthorizationException{

		if(ownerName == null || viewName == null ||  groupName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("view/group/owner is null"));

		try{
			beginTxn();
		    relAuthData.removeOwnerFromView(ownerName,viewName,groupName);
		    commitTxn();
		}
		catch(Exception e){
		String errStr = "[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+" from the VIEW "+viewName+" AND GROUP : "+groupName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex){

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}
	}

    /**
    * Delete the owner from the views.
	*
    * @param ownerName The name of the owner .
 	
    * @exception AuthorizationException for authorization failures. 
    * @exception RemoteException in case of communication failures.
    */

	public void removeOwnerFromView(String ownerName)throws RemoteException, AuthorizationException{

		if(ownerName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("ownerName is null"));

		try{
			beginTxn();
		    relAuthData.removeOwnerFromView(ownerName);
		    commitTxn();
		}
		catch(Exception e){
		String errStr = "[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+" from the VIEW, Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex){

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}
	}

    /**
    * Delete the user-owner pair.
	*
    * @param ownerName The name of the owner.
    * @param userName The name of the user.

    * @exception AuthorizationException for authorization failures.
    * @exception RemoteException in case of communication failures.
    */

	public void removeOwnerFromUser(String ownerName, String userName)throws RemoteException, AuthorizationException{

		if(ownerName == null || userName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("user/owner is null"));

		try{
			beginTxn();
		    relAuthData.removeOwnerFromUser(ownerName,userName);
		    commitTxn();
		}
		catch(Exception e){
		String errStr = "[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+" from user : "+userName+" Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex){

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}
	}


    /**
    * Delete the owner from the users.
	*
    * @param ownerName The name of the owner.

    * @exception AuthorizationException for authorization failures.
    * @exception RemoteException in case of communication failures.
    */

	public void removeOwnerFromUser(String ownerName)throws RemoteException, AuthorizationException{

		if(ownerName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("ownerName is null"));

		try{
			beginTxn();
		    relAuthData.removeOwnerFromUser(ownerName);
		    commitTxn();
		}
		catch(Exception e){
		String errStr = "[AuthorizationAdminImpl] : Exception while removing Owner : "+ownerName+" from the user, Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex){

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}

			throw new AuthorizationException(errStr);
		}
	}

	/**
	 * Gets all the operations in the database table along with the parent
	 * and the leaf status.
	 * AuthorizationException will be thrown if the RelationalAPI functions
	 * are not successfully executed.
	 * @return Vector with the operations in a Vector of OperationObjects.
	 * @exception AuthorizationException for authorization failures. 
	 * @exception RemoteException in case of communication failures.
	 */

	public Vector getAllOperations()throws RemoteException, AuthorizationException{

		Vector out = relAuthData.getAllOperations();
		return removeRedundantOpes(out);
	}


	/**
	 * Merges duplicate OperationObjects into one per operation name. When an operation appears
	 * under several parents, the parent seen last in the parentNames order wins. For example, ops
	 * (a,p1),(a,p2) give a single a with parent p2.
	 */
	private Vector removeRedundantOpes(Vector out){

		Vector parentNames = new Vector();
		Vector operationNames = new Vector();
		Hashtable parents = new Hashtable();
		Hashtable leafStatus = new Hashtable();
		Vector result = new Vector();
		for ( int i = 0 ; i < out.size() ; i ++ ){

			OperationObject optable =(OperationObject)out.elementAt(i);

			if ((! parentNames.contains(optable.getParentName())))

				parentNames.add(optable.getParentName());

			if ((! operationNames.contains(optable.getOperationName())))

				operationNames.add(optable.getOperationName());
		}

		for ( int j = 0 ; j < parentNames.size() ; j++ ){

			for ( int i = 0 ; i < out.size() ; i ++ ){

				OperationObject optable =(OperationObject)out.elementAt(i);

				if ((((String)parentNames.elementAt(j)).equals(optable.getParentName()))){

					parents.put(optable.getOperationName(),((String)parentNames.elementAt(j)));
					leafStatus.put(optable.getOperationName() , ((optable.isIsLeaf())? "true":"false") );
				}//end of if equality

			}//end of inner for

		}//end of outerfor

		for ( int m = 0 ; m < operationNames.size() ; m++ ){

			OperationObject resultOperation =new OperationObject();
			resultOperation.setParentName(((String)parents.get(((String)operationNames.elementAt(m)))));
			resultOperation.setOperationName((String)operationNames.elementAt(m));

			// Every operation name gets a leafStatus entry in the loop above, so this get never
			// returns null.
			resultOperation.setIsLeaf(((((String)leafStatus.get(((String)operationNames.elementAt(m)))).equals("true"))? true:false));
			result.addElement(resultOperation);
		}

		return result ;
	}

	/**
	 * Gets all the operations assigned for a view in an hastable mapped
	 * to their corresponding exclude values.
	 * AuthorizationException will be thrown if the RelationalAPI functions
	 * are not successfully executed.
	 * @param viewName Name of the view for which the operations is to be
	 *                 obtained in a hashtable.
     * 
     * @return hashtable with operations mapped to exclude values.
	 * @exception AuthorizationException for authorization failures. 
	 * @exception RemoteException in case of communication failures.
	 */

	public Hashtable getOperationsForViewInHash(String viewName)throws RemoteException, AuthorizationException{

		if(viewName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("viewName is null"));
			else {

			return relAuthData.getOperationsForViewInHash(viewName);
		}
	}

	/**
	 * Gets all the operations assigned for a view.
	 * AuthorizationException will be thrown if the RelationalAPI functions
	 * are not successfully executed.
	 * @param viewName Name of the view for which the operations is to be
	 *                 obtained.
     * 
     * @return hashtable with the operations assigned for the view.
	 * @exception AuthorizationException for authorization failures. 
	 * @exception RemoteException in case of communication failures.
	 */

	public Hashtable getOperationsForView(String viewName)throws RemoteException, AuthorizationException{

		if(viewName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("viewName is null"));
			else {

			return relAuthData.getOperationsAssignedForView(viewName);

		}
	}

	/**
	 * Changes the Status of the corresponding User.
	 * This API will change the status of the user to the specified value.
	 * In case the user is not present in the database or the status name is null,
	 * an AuthorizationException is thrown.
	 * @param userName User whose status is to be changed.
     * @param status New status to be set for this user.
     * 
     * @exception AuthorizationException for authorization failures. 
     * @exception RemoteException in case of communication failures.
	 */
	public void setUserStatus(String userName, String status)throws RemoteException, AuthorizationException{

		if ( ( userName != null ) && ( status != null ) ){

			if ( isUserNamePresent(userName) ){

				try{
					beginTxn();
					// The current status is read before any write. An expired password or an
					// expired account gets its timer restarted, and then the requested status is
					// written.
					String curStatus = relAuthData.getUserStatus(userName,"NULL");

					if(curStatus.equals("passwordExpired")){
						relAuthData.setUserStatus(userName,status,"NULL");
						Hashtable allAttributes = getAllAttributes(userName);
						int passAge = ((Integer)(allAttributes.get("passwdage"))).intValue();
						relAuthData.setPasswdAge(userName,"NULL",passAge);
					}

					if(curStatus.equals("userExpired")){
						relAuthData.setUserStatus(userName,status,"NULL");
						Hashtable allAttributes = getAllAttributes(userName);
						// Restarts the account expiry from the stored user age. This also
						// refreshes userExpirationTable, which is read by the scheduler.
						setUserExpirationTime(userName,((Integer)(allAttributes.get("userage"))).intValue());
					}
					relAuthData.setUserStatus(userName,status,"NULL");
					commitTxn();
				}
				catch(Exception e){

					String errStr = "[AuthorizationAdminImpl] : Exception while setting user : "+userName+" with status : "+status+", Message :  "+e.getMessage();
					try {
						rollbackTxn(errStr);
					}
					catch(Exception ex){

						throw new AuthorizationException(errStr+" AND "+ex.getMessage());
					}

					throw new AuthorizationException(errStr);
				}

				Hashtable ht = new Properties();
				Vector uservect = new Vector();
				uservect.addElement(userName);
				ht.put("username",uservect);

				// Only enabled, disabled and forcedOut produce a notification. Other statuses,
				// such as userExpired, are stored silently here; checkUsersExpired sends its own
				// event.
				if(status.equals("enabled")){
					if (allNotifier != null)
						allNotifier.notify("userenabled",ht);

					if (userNotifier != null)
						userNotifier.notify("userenabled",ht);
				}

				else if(status.equals("disabled") || status.equals("forcedOut")){
					if (allNotifier != null)
						allNotifier.notify("userdisabled",ht);

					if (userNotifier != null)
						userNotifier.notify("userdisabled",ht);

				}

			}

			else{

				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
			}

		}

		else{

			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
		}

	}

    /**
     * Sets the number of days within which the password is changed. The user's status will be modified to 'passwordExpired' once the password expires.
     * This API will set the number of days within which the password is to be changed by the corresp. user.
     * In case the user is not present in the database, an AuthorizationException is thrown.
     * A negative passwordAge is taken as 0.
     * @param userName User whose passwordAge is set.
     * @param passwordAge Number of days in which the password should be changed.
     *
     * @exception AuthorizationException for authorization failures.
     * @exception RemoteException in case of communication failures.
     */

    public void setPasswordAge(String userName,int passwordAge)throws RemoteException, AuthorizationException{

    	if(userName != null){

    		if(isUserNamePresent(userName)){
    			String status = relAuthData.getUserStatus(userName,"NULL");
    			// Negative ages are clamped to 0 before being stored. Setting an age also lifts an
    			// existing passwordExpired status.
    			if(passwordAge < 0)
    				passwordAge = 0;
    			try{
    				beginTxn();
    				relAuthData.setPasswdAge(userName,"NULL",passwordAge);
    				if(status.equals("passwordExpired")){
						relAuthData.setUserStatus(userName,"enabled","NULL");
    				}
    				commitTxn();
    			}
    			catch(Exception e){

    				String errStr = "[AuthorizationAdminImpl] : Exception while setting password age in days : "+passwordAge+" for USER : "+userName+", Message :  "+e.getMessage();
    				try {
    					rollbackTxn(errStr);
    				}
					catch(Exception ex) {

						throw new AuthorizationException(errStr+" AND "+ex.getMessage());
					}

					throw new AuthorizationException(errStr);
    			}

				}

			else {
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
				}
		}
		else {
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));
				}

    }
    /**
     * Returns the number of days in which the user should change his password. The user's status will be modified to 'passwordExpired' once the password expires.
     * In case the user is not present in the database, an AuthorizationException is thrown.
     *
     * @param userName User whose passwordAge is got.
     * @exception AuthorizationException for authorization failures.
     * @exception RemoteException in case of communication failures.
     *@return The passwordage of the user.
     */

    public int getPasswordAge(String userName)throws RemoteException, AuthorizationException{

    	if(userName != null){

    		if(isUserNamePresent(userName)){

    			Hashtable allAttributes = getAllAttributes(userName);
				int passExpDays = ((Integer)(allAttributes.get("passwordexpirytime"))).intValue();

				return passExpDays;
    		}
    			else throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
    	}

    	else throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));

    }

    /**
     * Returns a Hashtable consisting the different values assigned to this User.
     * In case the user is not present in the database,
     * an AuthorizationException is thrown.
     *
     * @param userName User name to be checked.
     * @exception AuthorizationException for authorization failures.
     * @exception RemoteException in case of communication failures.
     *@return Hashtable with the user attributes.
     */

	public Hashtable getAllAttributes(String userName)throws RemoteException, AuthorizationException{

    	if(userName != null){

    		if(isUserNamePresent(userName)){

    			return relAuthData.getAllAttributes(userName,"NULL");
    		}
    			else throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
    	}

    	else throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));

    }

    /**
     * Sets the number of days within which the user expires. The user's status will be modified to 'userExpired' once the user account expires.
     * This API will set the number of days within which the user is to expired for the corresp. user.
     * In case the user is not present in the database, an AuthorizationException is thrown.
     * A negative interval is taken as 0.
     * @param userName User whose expiration time is set.
     * @param interval Number of days after which the user account expires.
     *
     * @exception AuthorizationException for authorization failures.
     * @exception RemoteException in case of communication failures.
     */

    public void setUserExpirationTime(String userName,int interval)throws RemoteException, AuthorizationException{

    	if(userName != null){

    		if(isUserNamePresent(userName)){
    			String status = relAuthData.getUserStatus(userName,"NULL");
    			// Negative intervals are clamped to 0. Setting an interval also lifts an existing
    			// userExpired status.
    			if(interval < 0)
    				interval = 0;
    			try{
					beginTxn();
					relAuthData.setUserExpirationTime(userName,interval,"NULL");

					if(status.equals("userExpired")){
						relAuthData.setUserStatus(userName,"enabled","NULL");
					}
					commitTxn();
    			}
    			catch(Exception e) {

					String errStr = "[AuthorizationAdminImpl] : Exception while setting user expiration time : "+interval+" (days) for USER : "+userName+", Message :  "+e.getMessage();
					try {
						rollbackTxn(errStr);
					}
					catch(Exception ex)
					{
						throw new AuthorizationException(errStr+" AND "+ex.getMessage());
					}

					throw new AuthorizationException(errStr);
				}

				// The cached table is reloaded after the commit, so the next expiry check sees the
				// new deadline.
				userExpirationTable = (relAuthData.getUserExpirationTable());

    		}
    			else throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
    	}

    	else throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));

    }

    /**
     * Returns the number of days within which the account of the user expires.
     * In case the user is not present in the database, an AuthorizationException is thrown.
     *
     * @param userName User whose expiry time is set.
     * @exception AuthorizationException for authorization failures.
     * @exception RemoteException in case of communication failures.
     */

    public int getUserExpirationTime(String userName)throws RemoteException, AuthorizationException{

    	if(userName != null){

    	if(isUserNamePresent(userName)){
			Hashtable allAttributes = getAllAttributes(userName);
			int userExpDays =((Integer)(allAttributes.get("userexpirytime"))).intValue();

    		return userExpDays;

		}	else throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));

    	} else throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("UserName is null"));

   	}

   	/**
   	 * Checks whether any user account of the users has expired. If a user is found
   	 * to have expired his account , then his status is changed to 'userExpired'.
   	 *
   	 * @exception AuthorizationException for authorization failures.
     * @exception RemoteException in case of communication failures.
     */

    public void checkUsersExpired()throws RemoteException , AuthorizationException{

		// The table is loaded lazily on the first check. Expiry times are stored as epoch
		// milliseconds and compared with the current clock.
		if(userExpirationTable == null)
			userExpirationTable = (relAuthData.getUserExpirationTable());
		if(userExpirationTable.size() == 0 ) return;

		Vector toBeExpired = new Vector();

		// Expired names are collected first and removed afterwards. Removing them while
		// enumerating the keys would disturb the enumeration.
		for(Enumeration e = userExpirationTable.keys();e.hasMoreElements();){

			String userName = (String)(e.nextElement());
			long expiryTime = ((Long)userExpirationTable.get(userName)).longValue();
			if( expiryTime < System.currentTimeMillis() )
				toBeExpired.addElement(userName);
		}

		if(toBeExpired.size() > 0){

			Hashtable props = new Properties();
			props.put("username",toBeExpired);

			if (allNotifier != null)
				allNotifier.notify("userexpired",props);

			if (userNotifier != null)
				userNotifier.notify("userexpired",props);

			// Each entry is dropped from the table before its status is changed, so the same user
			// is not reported as expired again on the next run.
			for( int i = 0 ; i < toBeExpired.size() ; i++ ){

				userExpirationTable.remove((String)toBeExpired.elementAt(i));
				setUserStatus((String)toBeExpired.elementAt(i),"userExpired");
			}
		}
	}

    /**
	 * Updates all the DB tables to the XML files, where a mapping is maintained between
	 * each DB table and an XML file.
	 *
	 * @exception AuthorizationException for authorization failures. 
	 * @exception RemoteException in case of communication failures.
	 */

	public void updateXML()throws RemoteException, AuthorizationException{

		relAuthData.updateXML();
	}

	//--------------------------------- custom view scopes (CustomViewScopeAPI) ---------------------------------

	public Vector getAllCustomViewScope()throws RemoteException, AuthorizationException{

		return relAuthData.getAllCustomViewScope();
	}

	public Vector getAllAuthorizedViews()throws RemoteException, AuthorizationException{

		return relAuthData.getAllAuthorizedViews();
	}

	public Vector getViewsForCVScope(String cvScopeName)throws RemoteException, AuthorizationException{

		return relAuthData.getViewsForCVScope(cvScopeName);
	}

	public Vector getCVScopeForView(String viewName)throws RemoteException, AuthorizationException{

		return relAuthData.getCVScopeForView(viewName);
	}

	public Vector getCVScopeForGroup(String groupName)throws RemoteException, AuthorizationException{

		return relAuthData.getCVScopeForGroup(groupName);
	}

	/** The criteria of the user (resourceId) in the scope: the properties of each of its views there. */
	public Properties[] getCriteria(String resourceId, String cvScopeName)throws RemoteException, AuthorizationException{

		return relAuthData.getCriteria(resourceId, cvScopeName);
	}

	public Properties getPropertyNamesForCustomViewScope()throws RemoteException, AuthorizationException{

		return relAuthData.getPropertyNamesForCustomViewScope();
	}

	public void assignViewToCVScope(String cvScopeName, Vector viewNames)throws RemoteException, AuthorizationException{

		if(cvScopeName == null || viewNames == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("CustomViewScope or Vector of viewNames is null"));
		try{
			beginTxn();
			for(int i = 0; i < viewNames.size(); i++)
				relAuthData.assignViewToCVScope(cvScopeName,(String)viewNames.elementAt(i),i == viewNames.size() - 1);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while assigning AuthorizedViews : "+viewNames+" to the CustomViewScope : "+cvScopeName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex ) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}
			throw new AuthorizationException(errStr);
		}
	}

	/** Each view is assigned (and its observers told) as assignViewToGroup(String, String) does. */
	public void assignViewToGroup(String groupName, Vector viewNames)throws RemoteException, AuthorizationException{

		if(viewNames == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector of viewNames is null"));
		for(int i = 0; i < viewNames.size(); i++)
			assignViewToGroup(groupName,(String)viewNames.elementAt(i));
	}

	public void removeViewFromGroup(String groupName, Vector viewNames)throws RemoteException, AuthorizationException{

		if(viewNames == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Vector of viewNames is null"));
		for(int i = 0; i < viewNames.size(); i++)
			removeViewFromGroup(groupName,(String)viewNames.elementAt(i));
	}

	/** Removes the view and takes it out of the custom view scopes holding it. */
	public void removeAuthorizedView(String viewName)throws RemoteException, AuthorizationException{

		if(viewName == null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null"));
		try{
			beginTxn();
			relAuthData.removeAuthorizedView(viewName);
			commitTxn();
		}
		catch(Exception e) {

			String errStr = "[AuthorizationAdminImpl] : Exception while removing AuthorizedView : "+viewName+", Message :  "+e.getMessage();
			try {
				rollbackTxn(errStr);
			}
			catch(Exception ex) {

				throw new AuthorizationException(errStr+" AND "+ex.getMessage());
			}
			throw new AuthorizationException(errStr);
		}
	}

	/** The view's properties (its criteria) become the given ones. */
	public void modifyViewProperty(String viewName, Properties viewProperties)throws RemoteException, AuthorizationException{

		AuthorizedViewObject viewObject = new AuthorizedViewObject();
		viewObject.setAuthorizedViewName(viewName);
		viewObject.setViewProperties(viewProperties);
		createAuthorizedView(viewObject);
	}

	/**
	 * Opens a transaction for the work that follows. If one is already running, begin throws
	 * NotSupportedException, which is swallowed so that the caller joins the running transaction.
	 * That lets the public methods call each other inside one unit of work.
	 */
	void beginTxn() throws UserTransactionException {

		try {
			txnAPI.begin();
		}
		catch (NotSupportedException ue) {
			// a transaction is already running; it is used as it is
		}
		catch (Exception e) {

			throw new UserTransactionException(e.getMessage(),e);
		}
	}

	/**
	 * Rolls back the current transaction, passing the message used in the failure report. Callers
	 * wrap a failure here together with the original error text, so both appear in the one
	 * exception.
	 */
	void rollbackTxn(String message)throws UserTransactionException{

		txnAPI.rollback(message);
	}

	/**
	 * Commits the current transaction. Each failure, including a heuristic rollback or a mixed
	 * outcome, is wrapped in a UserTransactionException so that callers only need to catch one
	 * type before rolling back.
	 */
	void commitTxn()throws UserTransactionException {

		try {
			txnAPI.commit();
		}
		catch (HeuristicRollbackException hse) {

			throw new UserTransactionException(hse.getMessage(),hse);
		}
		catch (HeuristicMixedException hme) {

			throw new UserTransactionException(hme.getMessage(),hme);
		}
		catch (Exception e) {

			throw new UserTransactionException(e.getMessage(),e);
		}
	}
}
