/*
 * Decides whether a user may perform an operation, reading authorization data through a
 * RelationalAuthData layer and recording decisions through an AuditAPI. init must run before any
 * other call, because it creates both the data layer and the audit object that the other methods
 * use. The parameter-based checks match the caller's Properties against per-view property sets
 * built by gethash, and fall back to a plain check that the operation appears in the user's view
 * operations. The named-view variants, after a successful check, store the matching statements
 * under the given name. Each query passes a four-slot String array to getStatementsForGet, with a
 * code string in the last slot.
 */
package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.security.audit.AuditAPI;
import com.adventnet.security.audit.AuditAPIImpl;
import com.adventnet.security.audit.AuditException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class AuthorizationEngineImpl extends UnicastRemoteObject implements AuthorizationEngine 
{
	/**
	 * These three fields stay null until init sets them.
	 */
	RelationalAPI authRelAPI;
	RelationalAuthData relAuthData;
	AuditAPI authAudit; 
	private static final String SUCCESS = "SUCCESS";
	private static final String FAILURE = "FAILURE";
	
	/**
	 * The UnicastRemoteObject constructor exports this object for RMI, which is why construction
	 * can throw RemoteException.
	 */
	public AuthorizationEngineImpl() throws RemoteException
	{
		super();
		authAudit = null;
	}
	 
	/**
	 * Any argument that is not a RelationalAPI is rejected before a field is assigned. The data
	 * layer is initialised before the audit API, and an audit initialisation failure is rethrown
	 * as an AuthorizationException that wraps the cause.
	 */
	public void init(Object obj) throws RemoteException,AuthorizationException 
	{
		if (!(obj instanceof RelationalAPI))
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Object should be an instance of RelationalAPI"));
		this.authRelAPI = (RelationalAPI)obj;
		this.relAuthData = new RelationalAuthData();
		this.relAuthData.init(authRelAPI);
		authAudit = new AuditAPIImpl();
		try
		{
			authAudit.init(authRelAPI);
		}
		catch(AuditException ae)
		{
			throw new AuthorizationException("Error while initializing AuditAPI.. "+ae.getMessage(),ae);
		}
	}
	
	
	/**
	 * Looks up the user's view property sets and tries each one against the caller's parameters. A
	 * view matches when every one of its keys is present in parameters and shares at least one
	 * comma token with the parameter value. For example, view {type=router, site=a,b} matches
	 * parameters {type=router, site=b, x=1}. The first match is audited as a success and returns
	 * true.
	 */
	public boolean isAuthorized(String userName, String operation, Properties parameters) throws RemoteException, AuthorizationException 
	{
		if(authRelAPI == null)
		{
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("DataBase connection not established "));
		}					
		// A null user or operation returns false without writing an audit record.
		if( (userName == null) || (operation == null) )
			return false;
		if(parameters == null)
		{
			try
			{
				// With no parameters the decision is made by the plain operation-list check, which
				// writes its own audit record.
				return this.isAuthorized(userName, operation);
			}
			catch(AuthorizationException e1)
			{
				throw e1;
			}
			catch(Exception e)
			{
				throw new AuthorizationException(e.getMessage(),e);
			}
		}
			
		// Both arrays leave the third slot null and differ only in the code string in the last
		// slot.
		String[] proObj = {userName,operation,null,"1"};
		String[] proTrObj = {userName,operation,null,"15"};
		boolean authorized =false;
		Vector proTrvec = new Vector();
		Vector propTriples = new Vector();	
		try
		{	
			propTriples = relAuthData.getStatementsForGet(proObj);
			proTrvec = relAuthData.getStatementsForGet(proTrObj);
		}
		catch(AuthorizationException e1)
		{
			audit(userName,operation,false);
			throw e1;
		}
		catch(Exception e)
		{
			audit(userName,operation,false);
			throw new AuthorizationException(e.getMessage(),e);
		}
		// gethash reads propTriples in steps of three, so the query must return whole triples.
		Hashtable hash = gethash(propTriples);
		// Every name from the second query must have a property set in hash. If even one does not,
		// the decision falls back to the plain operation check.
		for(int j=0;j<proTrvec.size();j++)
		{
			if(!hash.containsKey((String)proTrvec.elementAt(j)))
			{
				try
				{
					return(this.isAuthorized(userName,operation));
				}
				catch(AuthorizationException e1)
				{
					throw e1;
				}
				catch(Exception e)
				{
					throw new AuthorizationException(e.getMessage(),e);
				}
			}
		}
		Enumeration viewNames = null;
		try
		{
			viewNames = hash.keys();
			while(viewNames.hasMoreElements())
			{
				boolean m=false;
				Properties viewProps = (Properties)hash.get((String)viewNames.nextElement());
				// A view with more properties than the caller supplied cannot have all of its keys
				// present, so it is skipped.
				if((viewProps.size())<=(parameters.size()))
				{
					Enumeration en = viewProps.propertyNames();
					while(en.hasMoreElements())
					{
						String str = (String)en.nextElement();
						// The caller's value goes in as the first token list and the view's value
						// as the second. Either one sharing a trimmed token is enough.
						if(!(parameters.containsKey(str)) || (!ifContainsValue(parameters.getProperty(str),viewProps.getProperty(str))) )	
						{
							m = true;
							break;
						}
					}
					if(!m)
					{
						audit(userName,operation,true);
						return true;
					}
				}
			}
		}
		catch(Exception e)
		{
			// An exception raised during matching is audited as a failure and rethrown with a
			// localized prefix.
			audit(userName,operation,false);
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Exception while authorization ")+e.getMessage(),e);
		}
		// authorized is never set to true in this method, so reaching here always audits a failure and
		// returns false.
		if(authorized)
			audit(userName,operation,true);
		else
			audit(userName,operation,false);
		return authorized;
	}
	/**
	 * Runs the parameter-based check. On success it fetches the statements for the code "15" query
	 * and records them with addNamedAuthView under namedViewName. The inner check writes its own
	 * audit record, and this method writes another for the outcome.
	 */
	public boolean isAuthorized(String userName, String operation, Properties parameters, String namedViewName) throws RemoteException, AuthorizationException 
	{
		// A null view name returns false before any check or audit.
		if(namedViewName == null) 
			return false;
		try
		{
			if(isAuthorized(userName,operation,parameters))
			{
				String[] proObj1 = {userName,operation,null,"15"};
				Vector vec = new Vector();
				try
				{
					vec= relAuthData.getStatementsForGet(proObj1);
				}
				catch(AuthorizationException e1)
				{
					audit(userName,operation,false);
					throw e1;
				}
				catch(Exception e)
				{
					audit(userName,operation,false);
					throw new AuthorizationException(e.getMessage(),e);
				}
				relAuthData.addNamedAuthView(namedViewName,vec);
				audit(userName,operation,true);
				return true;
			}
			else
			{
				audit(userName,operation,false);
				return false;
			}
		}
		catch(AuthorizationException e1)
		{
			audit(userName,operation,false);
			throw e1;
		}
		catch(Exception e)
		{
			audit(userName,operation,false);
			throw new AuthorizationException(e.getMessage(),e);
		}
	}
	
	/**
	 * Every operation must pass. The loop stops at the first failure, and each operation checked
	 * produces its own audit records. A null or empty list returns false.
	 */
	public boolean isAuthorized(String userName, Vector operations, Properties parameters) throws RemoteException,AuthorizationException 
	{
		if( (operations == null) || (operations.size() == 0) )
			return false;
		boolean result = true;
		for(int i=0;i<operations.size();i++)
		{
			result = isAuthorized(userName,(String)operations.elementAt(i),parameters);
			if(!result)	return false;
		}
		return result;
	}
	/**
	 * Succeeds only when the operation equals one of the operations collected from all of the
	 * user's views. The test uses Vector.contains, so the match is exact and case-sensitive.
	 */
	public boolean isAuthorized(String userName, String operation) throws RemoteException,AuthorizationException 
	{
		Vector operations = new Vector();
		if ((userName == null) || (operation == null))
			return false;
		try
		{
			operations = getOperationsForUser(userName);		
		}
		catch(AuthorizationException e1)
		{
			audit(userName,operation,false);
			System.out.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Exception while authorization ")+e1.getMessage());
			throw e1;
		}
		catch(Exception e)
		{
			audit(userName,operation,false);
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Exception while authorization ")+e.getMessage(),e);
		}
		if((operations.contains(operation)))
		{
			audit(userName,operation,true);
			return true;
		}
		audit(userName,operation,false);
		return false;
	}
	/**
	 * Same flow as the parameter-based named-view check, but the first step is the plain operation
	 * check.
	 */
	public boolean isAuthorized(String userName, String operation, String namedViewName) throws RemoteException, AuthorizationException 
	{
		if ((userName == null) || (operation == null) || (namedViewName == null))
			return false;
		try
		{
			if(this.isAuthorized(userName,operation))
			{
				Vector vec = new Vector();
				String[] queryArgs = {userName,operation,null,"15"};
				try
				{
					vec =(relAuthData.getStatementsForGet(queryArgs));
				}
				catch(AuthorizationException e1)
				{
					audit(userName,operation,false);
					throw e1;
				}
				catch(Exception e)
				{
					audit(userName,operation,false);
					throw new AuthorizationException(e.getMessage(),e);
				}
				relAuthData.addNamedAuthView(namedViewName,vec);
				audit(userName,operation,true);
				return true;
			}
			else
			{
				audit(userName,operation,false);
				return false;
			}
		}
		catch(AuthorizationException e1)
		{	
			audit(userName,operation,false);
			throw e1;
		}
		catch(Exception e)
		{	
			audit(userName,operation,false);
			throw new AuthorizationException(e.getMessage(),e);
		}
	}
	/**
	 * Applies the named-view check to each operation and returns false at the first one that
	 * fails. A null or empty list returns false.
	 */
	public boolean isAuthorized(String userName, Vector operations, String namedViewName) throws RemoteException, AuthorizationException
	{
		if( (operations == null) || (operations.size() == 0) )
			return false;
		boolean result = true;
		for(int i=0;i<operations.size();i++)
		{
			result = isAuthorized(userName,(String)operations.elementAt(i),namedViewName);
			if(!result)	return false;
		}
		return result;
	}
	/**
	 * Unlike the isAuthorized methods, null inputs here throw instead of returning false, and
	 * nothing is audited.
	 */
	public Vector getAuthorizedOperations(String userName,String namedViewName) throws RemoteException, AuthorizationException 
	{
		Vector operations = new Vector();
		if ((userName == null) || (namedViewName == null))
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("UserName/NamedViewName is null"));
		String[] queryArgs = {userName,namedViewName,null,"3"};
		try
		{
			operations = relAuthData.getStatementsForGet(queryArgs);
		}
		catch(AuthorizationException e1)
		{
			throw e1;
		}
		catch(Exception e)
		{
			throw new AuthorizationException(e.getMessage(),e);
		}
		return operations;
	}
	/**
	 * Merges the operations of each named view and keeps the first appearance of each one. For
	 * example, A=[read,write] and B=[write,delete] give [read,write,delete]. An empty list gives
	 * an empty vector, and a null list throws.
	 */
	public Vector getAuthorizedOperations(String userName,Vector namedViewNameList) throws RemoteException, AuthorizationException 
	{
		Vector mainVec = new Vector();
		Vector vec = null;
		if (namedViewNameList == null)
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Vector NamedViewNameList is null"));
		for(int i=0;i<namedViewNameList.size();i++)
		{
			vec = new Vector();
			vec = getAuthorizedOperations(userName, (String)namedViewNameList.elementAt(i));

			for(int j=0;j<vec.size();j++)
			{
				if(!(mainVec.contains(vec.elementAt(j)))) mainVec.addElement(vec.elementAt(j));
			}
		}
		return mainVec;
	}
	
	/**
	 * Gets the user's view names, then collects each view's operations into one vector without
	 * duplicates. An empty result makes the plain isAuthorized check return false.
	 */
	public Vector getOperationsForUser(String userName) throws RemoteException,AuthorizationException 
	{
		Vector mainVec = new Vector();
		Vector viewVec = new Vector(); 
		if (userName == null)
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("UserName is null"));
		Vector vec = getAuthorizedViewNames(userName);
		if(vec == null || vec.size() == 0) return mainVec;
		for(int i=0;i<vec.size();i++)
		{
			viewVec = new Vector();
			viewVec =relAuthData.getOperationsForView((String)vec.elementAt(i));
			if(viewVec!=null && viewVec.size()!=0)
			{
				for(int j=0;j<viewVec.size();j++)
				{
					if(!(mainVec.contains((String)viewVec.elementAt(j))))
						mainVec.addElement((String)viewVec.elementAt(j));
				}
			}
		}
		return mainVec;
	}
	/**
	 * Null inputs throw. The result is the raw vector from the code "5" query.
	 */
	public Vector getAuthorizedViewNames(String userName, String namedView) throws RemoteException, AuthorizationException 
	{
		Vector vec = new Vector();
		if ((userName == null) || (namedView == null))
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("UserName/NamedView is null"));
		String[] queryArgs = {userName,namedView,null,"5"};
		try
		{
			vec = relAuthData.getStatementsForGet(queryArgs);
		}
		catch(AuthorizationException e1)
		{
			throw e1;
		}
		catch(Exception e)
		{
			throw new AuthorizationException(e.getMessage(),e);
		}
		return vec;
	}
	/**
	 * Failures are printed to standard output and then rethrown. No audit record is written.
	 */
	public Vector getAuthorizedViewNames(String userName) throws RemoteException, AuthorizationException 
	{
		Vector vec = new Vector();
		if (userName == null)
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("UserName is null"));
		String[] queryArgs = {userName,null,null,"7"};
		try
		{
			vec = relAuthData.getStatementsForGet(queryArgs);
		}
		catch(AuthorizationException e1)
		{
			System.out.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Exception caught ")+e1);
			throw e1;
		}
		catch(Exception e)
		{
			System.out.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Exception caught ")+e);
			throw new AuthorizationException(e.getMessage(),e);
		}
		return vec;
	}
	/**
	 * Maps each of the user's view names to the vector from the code "8" query for that view. A
	 * failure on any one view aborts the whole call, so no partial map is returned.
	 */
	public Hashtable getAuthorizedViewAndNamedView(String userName) throws RemoteException, AuthorizationException 
	{
		Hashtable viewToNamedViews = new Hashtable();
		Vector viewNames = getAuthorizedViewNames(userName);
		if(viewNames!=null)
		{
			for(int i=0;i<viewNames.size();i++)
			{
				Vector ntvs = new Vector();
				String[] queryArgs = new String[4];
				queryArgs[0] = (String)viewNames.elementAt(i);
				queryArgs[1] = null;
				queryArgs[2] = null;
				queryArgs[3] = "8";
				try
				{
					ntvs = relAuthData.getStatementsForGet(queryArgs);
				}
				catch(AuthorizationException e1)
				{
					System.out.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString(" Exception caught: ")+e1);
					throw e1;
				}
				catch(Exception e)
				{
					System.out.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString(" Exception caught: ")+e);
					throw new AuthorizationException(e.getMessage(),e);
				}
				viewToNamedViews.put((String)viewNames.elementAt(i),ntvs);
			}
			return viewToNamedViews;
		}
		else 
			return viewToNamedViews;
	}
	/**
	 * Groups the triples by view and wraps each group in an AuthorizedViewObject. The order
	 * follows Hashtable key enumeration, not the order the data was stored in.
	 */
	public Vector getAuthorizedViewObjects(String userName) throws RemoteException, AuthorizationException 
	{
		Vector vec = new Vector();
		if (userName == null)
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("UserName is null"));
		String[] queryArgs = {userName,null,null,"9"};
		Vector propTriples = new Vector();
		try
		{
			propTriples = relAuthData.getStatementsForGet(queryArgs);
		}
		catch(AuthorizationException e1)
		{
			System.out.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString(" Exception caught: ")+e1);
			throw e1;
		}
		catch(Exception e)
		{
			System.out.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString(" Exception caught: ")+e);
			throw new AuthorizationException(e.getMessage(),e);
		}
		Hashtable hash = gethash(propTriples);
		Enumeration en = hash.keys();
		while(en.hasMoreElements())
		{
			AuthorizedViewObject vo = new AuthorizedViewObject();
			String view = (String)en.nextElement();
			Properties prop = (Properties)hash.get(view);
			vo.setAuthorizedViewName(view);
			vo.setViewProperties(prop);
			vec.addElement(vo);
		}
		return vec;
	}
	/**
	 * Returns the code "10" query result unchanged. A null user throws.
	 */
	public Vector getAllGroupNames(String userName) throws RemoteException, AuthorizationException 
	{
		Vector vec = new Vector();
		if (userName == null)
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("UserName is null"));
		String[] queryArgs = {userName,null,null,"10"};
		Vector groupNames = new Vector();
		try
		{
			groupNames = relAuthData.getStatementsForGet(queryArgs);
		}
		catch(AuthorizationException e1)
		{	
			throw e1;
		}
		catch(Exception e)
		{	
			throw new AuthorizationException(e.getMessage(),e);
		}
		return groupNames;
	}

	/**
	 * Uses the same view-matching rule as the parameter-based check, but against the code "11"
	 * statements, with no audit and no fallback. It returns false when there are no statements or
	 * when no view matches.
	 */
	public boolean isPropertyPresent(String userName, Properties parameters) throws RemoteException, AuthorizationException 
	{
		boolean result = false;
		if( (userName == null) || (parameters == null))
			return false;
		String[] proTrObj = {userName,null,null,"11"};
		Vector proTrvec = new Vector();
		try
		{			
			proTrvec = relAuthData.getStatementsForGet(proTrObj);
		}
		catch(AuthorizationException e1)
		{
			throw e1;
		}
		catch(Exception e)
		{
			throw new AuthorizationException(e.getMessage(),e);
		}
		Hashtable hash = gethash(proTrvec);
		Enumeration viewNames = null;
		try
		{
			viewNames = hash.keys();
			while(viewNames.hasMoreElements())
			{
				boolean m=false;
				Properties viewProps = (Properties)hash.get((String)viewNames.nextElement());
				if((viewProps.size())<=(parameters.size()))
				{
					Enumeration en = viewProps.propertyNames();
					while(en.hasMoreElements())
					{
						String str = (String)en.nextElement();
						if(!(parameters.containsKey(str)) || (!ifContainsValue(parameters.getProperty(str),viewProps.getProperty(str))) )	
						{
							m = true;
							break;
						}
					}
					if(!m)
					{
						return true;
					}
				}
			}
		}
		catch(Exception e)
		{
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Exception while authorization ")+e.getMessage(),e);
		}
		return result;
	}
	
	/**
	 * Same grouping as getAuthorizedViewObjects, except the query is keyed by view name with code
	 * "12".
	 */
	public Vector getAuthorizedViewObjectsForView(String viewName) throws RemoteException, AuthorizationException 
	{
		Vector vec = new Vector();
		if (viewName == null)
			throw new AuthorizationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("AuthorizedViewName is null"));
		String[] queryArgs = {viewName,null,null,"12"};
		Vector propTriples = new Vector();
		try
		{
			propTriples = relAuthData.getStatementsForGet(queryArgs);
		}
		catch(AuthorizationException e1)
		{
			System.out.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString(" Exception caught: ")+e1);
			throw e1;
		}
		catch(Exception e)
		{
			System.out.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString(" Exception caught: ")+e);
			throw new AuthorizationException(e.getMessage(),e);
		}
		Hashtable hash = gethash(propTriples);
		Enumeration en = hash.keys();
		while(en.hasMoreElements())
		{
			AuthorizedViewObject vo = new AuthorizedViewObject();
			String view = (String)en.nextElement();
			Properties prop = (Properties)hash.get(view);
			vo.setAuthorizedViewName(view);
			vo.setViewProperties(prop);
			vec.addElement(vo);
		}
		return vec;
	}
	
	// Groups flat (view, key, value) triples into a map of view name to Properties
	private Hashtable gethash(Vector vec)
	{
		// Two passes: first collect the distinct view names in first-seen order, then for each
		// name scan every triple. For example, [v1,a,1, v2,b,2, v1,c,3] gives v1={a=1,c=3} and
		// v2={b=2}. A later triple with the same view and key overwrites the earlier value.
		Vector viewNames = new Vector();
		for(int i=0;i<vec.size();i+=3)
		{
			if(!(viewNames.contains(vec.elementAt(i))))viewNames.addElement(vec.elementAt(i));
		}
		Hashtable viewTable = new Hashtable();
		for(int k=0;k<viewNames.size();k++)
		{
			String avn = (String)viewNames.elementAt(k);
			// A Properties object is created here so that callers can cast each map value back to
			// Properties.
			Hashtable viewProps = new Properties();
			for(int k1=0;k1<vec.size();k1+=3)
			{
				if(avn.equals((String)vec.elementAt(k1)))
				{
					viewProps.put((String)vec.elementAt(k1+1),(String)vec.elementAt(k1+2));
				}
			}
			viewTable.put(avn,viewProps);
		}
		return viewTable;
	}
	/**
	 * True when any comma-separated token of value, trimmed, equals a trimmed token of wildChar.
	 * For example wildChar "a, b" and value "c,b" match on "b". An empty or all-comma string yields
	 * no tokens and so never matches.
	 */
	private boolean ifContainsValue(String wildChar,String value)
	{
		Vector wildValues = new Vector();
		StringTokenizer st1 = new StringTokenizer(wildChar,",");
		while(st1.hasMoreTokens())
			wildValues.addElement(new String(st1.nextToken()).trim());
		// The tokens of value are checked in order, and the first one that appears in wildValues
		// ends the scan.
		StringTokenizer st = new StringTokenizer(value,",");
		while(st.hasMoreTokens())
		{
			if(wildValues.contains((new String(st.nextToken())).trim())) return true;
		}
		return false;
	}
	/**
	 * Synchronizes on the shared audit object so that concurrent RMI calls write their records one
	 * at a time. Any audit failure is printed and rethrown as an AuthorizationException, so the
	 * enclosing check throws even when its decision was positive.
	 */
	private void audit(String userId,String operationName,boolean result) throws AuthorizationException
	{
		synchronized(authAudit)
		{
			Properties properties = new Properties();
			try
			{
				properties.put("OPERATION",operationName);
				// STATUS records the boolean decision as the SUCCESS or FAILURE constant.
				properties.put("STATUS",(result)?SUCCESS:FAILURE);
				authAudit.audit(userId,properties);
			}
			catch(Exception ae )
			{
				System.err.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Exception while auditing"));
				ae.printStackTrace();
				throw new AuthorizationException(ae.getMessage(),ae);
			}
		}	
	}
}
