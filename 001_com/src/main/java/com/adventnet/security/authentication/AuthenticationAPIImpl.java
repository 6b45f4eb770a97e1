/*
 * Checks user logins by challenge and response against user records read through
 * RelationalAuthenticationAPI, and audits each outcome. init must run first to create the
 * relational and audit helpers. getChallenge computes the key the client should answer with and
 * stores it in keys. verifyCredentials uses up that key, checks expiry and status, counts failures
 * per user and may lock the account. The ticket form of verifyCredentials leaves the ticket's
 * properties in ticketProp for audit to read and clear.
 */
package com.adventnet.security.authentication;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.RelationalAuthAuditAPI;
import com.adventnet.security.authorization.RelationalAuthObject;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class deals with getting a challenge and verifying the
 * challenge and credentials.
 * It also audits the login attempts.
 */

public class AuthenticationAPIImpl extends UnicastRemoteObject implements AuthenticationAPI
{
	/**
	 * Pending challenge keys: each expected digest string is mapped to the user it was issued to.
	 */
	Hashtable keys = null;
	Hashtable passwds=null;
	/**
	 * Consecutive failed attempts per user name; reset to zero on success and when the account is
	 * locked.
	 */
	Hashtable failedcount=null;
	private static final String ENC = "ISO8859_1";
	/**
	 * Failure limit shared by all instances; a value below 1 disables locking, so a wrong key only
	 * returns false.
	 */
	protected static int failed = 0;
	/**
	 * Copied into RelationalAuthObject.databaseName at the end of init, so it must be set before
	 * init runs.
	 */
	public static String databaseName = null;

	public AuthenticationAPIImpl() throws RemoteException
	{
		keys = new Hashtable();
		failedcount = new Hashtable();
	}
	
	RelationalAPI authRelAPI = null;
	RelationalAuthenticationAPI relAuthenAPI = null;
	RelationalAuthAuditAPI authAudit= null;
	Properties ticketProp = null;

	public void init(Object obj)throws RemoteException, AuthenticationException
	{
		if(obj instanceof RelationalAPI)
		{
			authRelAPI = (RelationalAPI)obj;
			// securityConfPath is passed on here, so setSecurityConfPath only takes effect if it
			// is called before init.
			relAuthenAPI = new RelationalAuthenticationAPI();
			((RelationalAuthObject)relAuthenAPI).setSecurityConfPath(securityConfPath);
			relAuthenAPI.init(authRelAPI);
			authAudit= new RelationalAuthAuditAPI();
			try{
				authAudit.init(authRelAPI);
			}catch(Exception e)
			{
				throw new AuthenticationException(e.getMessage());
			}
			RelationalAuthObject.databaseName = databaseName;
		}
		else
		{
			throw new AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("RelationalAPI"));
		}
	}

	String securityConfPath = ".";

	public String getChallenge(String userName) throws RemoteException,AuthenticationException
	{
		// The user-to-password table is reloaded on every call, even before the null check.
		passwds = relAuthenAPI.getUserAndPasswords();
		if(userName == null)
		{
			throw new AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("userName is NULL"));
		}
		String password = (String)passwds.get(userName);
		if(password == null)
		{
			throw new AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("No such user"));
		}
		String challenge = null;
		MessageDigest dig = null;
		try
		{
			SecureRandom sr=SecureRandom.getInstance("SHA1PRNG");
			byte[] bytes = new byte[10];
			sr.nextBytes(bytes);
			// The stored key hashes the user name, the stored password and this challenge in the
			// same order and charset as AuthUtil.getChallengeKey. A client using that method with
			// the right password therefore sends a matching key.
			challenge=convertToString(bytes);
			dig = MessageDigest.getInstance("SHA");

			byte [] username=null;
			try
			{
				username=userName.getBytes(ENC);
			}
			catch(Exception e)
			{
				username=userName.getBytes();
			}
			dig.update(username);

			byte [] password1=null;
			try
			{
				password1=password.getBytes(ENC);

			}catch(Exception e)
			{
				password1=password.getBytes();
			}
			dig.update(password1);

			byte[] challenge1=null;
			try
			{
				challenge1 = challenge.getBytes(ENC);
			}catch(Exception e)
			{
				challenge1 = challenge.getBytes();
			}
			dig.update(challenge1);

			byte [] digest = dig.digest();
			String st= convertToString(digest);
			// Entries are keyed by digest, so a second challenge for the same user adds a new
			// entry instead of replacing the first.
			keys.put(st,userName);

		}catch(Exception e)
		{
			throw new  AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Error in computing digest"));
		}
		return challenge;
	}

	public boolean verifyCredentials(String userName,String key)throws RemoteException,AuthenticationException
	{
		String operation="Authentication";	
		long pwdexptime;

		if(userName == null)
		{
			throw new AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("No such user"));
		}

		// Attributes are fetched before the key check, so a null key is audited as a failure and
		// returns false without checking whether the user exists.
		Hashtable userAtts = relAuthenAPI.getAllUserAttributes(userName , "NULL");

		if(key == null)
		{
			audit(userName,operation,false);
			return false;
		}

		if((userAtts == null) || (userAtts.size() == 0))
		{
			audit(userName,operation,false);
			throw new AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("No such user"));
		}
		else
		{
			// Zero means the account never expires. A past expiry marks the user userExpired and
			// throws code 1 before the key is examined.
			pwdexptime = ((Long)userAtts.get("userexpirytime")).longValue();

			if((pwdexptime!=0) && (System.currentTimeMillis() > pwdexptime))
			{
				relAuthenAPI.setUserStatus(userName,"userExpired","NULL");
				audit(userName,operation,false);
				throw new AuthenticationException(1,((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("User account is expired"));
			}

			String status = (String)userAtts.get("status");

			// A locked account is rejected with code 2 even if its key is correct.
			if(status.equals("loginFailed"))
			{
				audit(userName,operation,false);
				throw new AuthenticationException(2,((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Maximum number of failed login attempts reached"));
			}

			// The key must have been issued to this same user. It is removed at once, so it works
			// for only one attempt, even when a status check below throws.
			if(keys.get(key) != null&&userName.equals(keys.get(key))) {
				keys.remove(key);

				// Codes: 1 expired, 3 disabled, 0 password expired, 4 forced out, 5 first login,
				// -1 any other status. Only passwordExpired and new are audited as success.
				if(status.equals("enabled") == false)
				{
					if(status.equals("userExpired"))
					{
						audit(userName,operation,false);
						throw new AuthenticationException(1,((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("User account is expired"));
					}
					else if(status.equals("disabled"))
					{
						audit(userName,operation,false);
						throw new AuthenticationException(3,((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("User account is disabled"));
					}
					else if(status.equals("passwordExpired"))
					{
						audit(userName,operation,true);
						throw new AuthenticationException(0,((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("User's password is expired"));
					}
					else if(status.equals("forcedOut"))
					{
						audit(userName,operation,false);
						throw new AuthenticationException(4,((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("User account is forcedout"));
					}
					else if(status.equals("new"))
					{
						audit(userName,operation,true);
						throw new AuthenticationException(5,((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("User first login"));
					}
					else
					{
						audit(userName,operation,false);
						throw new AuthenticationException(-1);
					}

				}

				// Zero means the password never expires; otherwise an expired password marks the
				// user passwordExpired and throws code 0.
				pwdexptime = ((Long)userAtts.get("passwordexpirytime")).longValue();

				if((pwdexptime != 0) && System.currentTimeMillis() > pwdexptime )
				{
					relAuthenAPI.setUserStatus(userName, "passwordExpired", "NULL");
					audit(userName,operation,false);
					throw new AuthenticationException(0,((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("User's password is expired"));
				}

				failedcount.put(userName, new Integer(0));
				audit(userName,operation,true);
				return true;
			}
			else
			{
				// drop the pending challenge keys issued to this user
				Enumeration enu = keys.keys();
				while(enu.hasMoreElements())
				{
					String value = (String)enu.nextElement();
					if(userName.equals(keys.get(value)))
					{
						keys.remove(value);
					}
				}

				// Example with failed = 3. The first wrong key finds no count, stores 1, raises it
				// to 2 and returns false. The second raises it to 3 and returns false. The third
				// finds 3, which is not below 3, so it sets loginFailed, resets the count and
				// throws code 2.
				if(failed >= 1 )
				{
					Integer cnt = (Integer)failedcount.get(userName);
					if(cnt == null)
					{
						cnt = new Integer(1);
						failedcount.put(userName, cnt);
					}

					int count = cnt.intValue();

					if (count < failed)
					{
						count++;
						failedcount.put(userName,new Integer(count));
						audit(userName,operation,false);
						return false;
					}

					relAuthenAPI.setUserStatus(userName,"loginFailed","NULL");
					failedcount.put(userName,new Integer(0));
					audit(userName,operation,false);
					throw new AuthenticationException(2,((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Maximum number of failed login attempts reached"));
				}
				else
				{
					audit(userName,operation,false);
					return false;
				}
			}
		}

	}

	public boolean verifyCredentials(String userName,AuthenticationTicket ticket)throws RemoteException,AuthenticationException
	{
		String key = null;
		if(ticket != null)
		{
			key = ticket.getKey();
			// These properties stay in a shared field until audit, called from verifyCredentials,
			// uses them and clears them.
			ticketProp = ticket.getUserProperties();
			return verifyCredentials(userName,key);
		}
		return false;

	}

	public boolean isUserEnabled(String userName)throws AuthenticationException
	{
		if(userName == null)
		{
			throw new AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("userName is NULL"));
		}
		if(!isUserNamePresent(userName))
		{
			throw new AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("No such user"));
		}
		Hashtable userAtts = relAuthenAPI.getAllUserAttributes(userName,"NULL");
		String status = (String)userAtts.get("status");

		// Only status "enabled" returns true; "new" or "passwordExpired", for example, return
		// false.
		if(status.equals("enabled"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public boolean isPasswordAged(String userName)throws AuthenticationException
	{
		if(userName == null)
		{
			throw new AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("userName is NULL"));
		}
		if(!isUserNamePresent(userName))
		{
			throw new AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("No such user"));
		}
		Hashtable userAtts = relAuthenAPI.getAllUserAttributes(userName,"NULL");
		long pwdexptime = ((Long)userAtts.get("passwordexpirytime")).longValue();
		// Zero means the password never ages; otherwise it has aged once the current time passes
		// the stored expiry.
		if(pwdexptime == 0)
		{
			return false;
		}
		return (System.currentTimeMillis( )> pwdexptime) ;
	}

	//To set the securityConfPath

	public void setSecurityConfPath(String path)
	{
		this.securityConfPath = path;
	}

	//private helper methods
	private  boolean isUserNamePresent(String userName)throws AuthenticationException
	{
		try{
			// A user counts as present when its attribute table is not empty; a lookup failure is
			// rethrown with only its message.
			if((relAuthenAPI.getAllUserAttributes(userName,"NULL")).size() == 0)
			{
				return false;
			}
			return true;
		}
		catch(AuthenticationException e)
		{
			throw new AuthenticationException(e.getMessage());
		}

	}

	/**
	 * Must render digests the same way as AuthUtil.convertToString, or stored keys will not match
	 * the keys clients send.
	 */
	private static String convertToString(byte [] ar)
	{
		String str="";
		for(int i=0;i< ar.length;i++)
		{
			str+=Byte.toString(ar[i]);
		}
		return str;
	}

	private void audit(String userName, String operation, boolean status)
	{
		String audittime=new Timestamp(System.currentTimeMillis()).toString();
		String params="";
		String remoteaddr="";
		String result = status ? "SUCCESS" : "FAILURE";
		if(ticketProp != null)
		{
			String text;
			// A hostname in the ticket properties is added to the operation as " : host". The
			// properties are cleared either way, so they are not reused for the next audit.
			if((text = ticketProp.getProperty("hostname")) != null)
			{
				operation += " : "+text;
				System.out.println("USER : "+userName+" authentication :"+result+" The user properties are"+ticketProp);

			}
			ticketProp.clear();
		}
		else
		{
			System.out.println("USER : "+userName+" authentication :"+result);
		}
		// Audit writes are serialized on authAudit. An AuthorizationException is only printed, so
		// it does not change the login result.
		synchronized(authAudit)
		{
			Properties ip=new Properties();
			try{
				ip.put("USERNAME",userName);
				ip.put("OPERATION",operation);
				ip.put("AUDITTIME",audittime);
				ip.put("STATUS",status? "SUCCESS" : "FAILURE");
				authAudit.audit(ip);
			}
			catch(AuthorizationException e)
			{
				System.err.println(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Exception while auditing"));
				e.printStackTrace();
			}
		}
	}
}
