/*
 * Reads and updates user authentication data through a shared relational store: user passwords,
 * per-user status and expiry times, and status changes. init registers three SQL statements once
 * and keeps their IDs in static fields, so it must run before any other method here. Each query
 * method borrows the statement from the store's pool, runs it, closes its result set and returns
 * the statement in a finally block. Database and parsing failures are rethrown as
 * AuthenticationException.
 */
package com.adventnet.security.authentication;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.security.authorization.Coding;
import com.adventnet.security.authorization.RelationalAuthObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

class RelationalAuthenticationAPI extends RelationalAuthObject
{
    

	
    /**
     * Static statement IDs are shared by every instance; they remain 0 until init stores the IDs
     * the store hands back.
     */
    static int preparedStatementToGetUserPasswdID;
	
    static int preparedStatementToGetAllUserAttributesID;

	static  int preparedStatementToSetUserStatusID;
	
	public RelationalAPI getAuthRelationalAPI()
	{
		return super.relapi;
	}

    public void init(RelationalAPI relapi) {
		try
			{
				
				super.init(relapi);
				preparedStatementToGetUserPasswdID  = relapi.getPreparedStatementID(new String("select * from UserPasswordTable"));
				preparedStatementToGetAllUserAttributesID = relapi.getPreparedStatementID(new String("select STATUS,PASSWORDEXPIRYTIME, USEREXPIRYTIME from UserConfTable where USERNAME=? AND OWNERNAME=? "));
				preparedStatementToSetUserStatusID = relapi.getPreparedStatementID(new String("update UserConfTable set STATUS=? where USERNAME=? AND OWNERNAME=? "));
				
			}
		catch(Exception oex)
			{
				
				oex.printStackTrace();
			}
    }

	
	/**
	 * Maps each user name to its password decoded by Coding.convertFromBase. A repeated name keeps
	 * its last row's value. A null name fails inside Hashtable.put and is reported as an
	 * AuthenticationException.
	 */
	public Hashtable getUserAndPasswords() throws AuthenticationException
	{
		Hashtable usersTable = new Hashtable();
		
		PreparedStatementWrapper psWrap = super.relapi.fetchPreparedStatement(preparedStatementToGetUserPasswdID); 
		  ResultSet result = null;
		
		try
			{
				PreparedStatement ps = psWrap.getPreparedStatement();
				result = super.relapi.executeQuery(ps);
				while(result.next())
					{
						usersTable.put(result.getString(1),Coding.convertFromBase(result.getString(2)));
					}
				return usersTable;
				
			}
		catch(Exception sqlEx)
			{
				
				throw new AuthenticationException( 
						AdventNetResourceBundle.getInstance().getString("Exception while getting information from database ")+sqlEx.getMessage()); 
			}
		finally
			{
				try
					{
						// A close failure is ignored so it cannot hide the real outcome, and the
						// statement still goes back to the pool.
						if(result != null)
							{
								result.close();
							}
					}
				catch(Exception ee)
					{
						
					}
				super.relapi.returnPreparedStatement(psWrap);
			}
	}
	
	/**
	 * Gives an empty table when no row matches user and owner. When several rows match, each one
	 * overwrites the three keys, so the last row wins.
	 */
	public Hashtable getAllUserAttributes(String authUser, String owner ) throws AuthenticationException
	{
		PreparedStatementWrapper pstmtWrapper = super.relapi.fetchPreparedStatement(preparedStatementToGetAllUserAttributesID); 
		PreparedStatement ps = null;
        Hashtable userAttrs = new Hashtable();
		
		ResultSet rs = null;
		try
			{
				ps = pstmtWrapper.getPreparedStatement();
				ps.setString(1, authUser);
				ps.setString(2, owner);
				rs = super.relapi.executeQuery(ps);
				while(rs.next())
					{
						long  passwordexpirytime = 0;
						long userexpirytime = 0;
						// For TIMESTEN the expiry columns are read as text and parsed, so a NULL
						// column stays 0 and a non-numeric value raises an exception. Elsewhere
						// JDBC getLong also yields 0 for NULL.
						if(databaseName.equals("TIMESTEN"))
							{
								String sTime = rs.getString(2);
								if(sTime != null)
									{
										passwordexpirytime = Long.parseLong(sTime);
									}
								sTime = rs.getString(3);
								if(sTime != null)
									{
										userexpirytime = Long.parseLong(sTime);
									}
							}
						else
							{
						passwordexpirytime = rs.getLong(2);
						userexpirytime = rs.getLong(3);
							}
						Long passwordExpir  = new Long(passwordexpirytime);
						Long userExpir = new Long (userexpirytime);
						userAttrs.put("status", rs.getString(1));
						userAttrs.put("passwordexpirytime", passwordExpir);
						userAttrs.put("userexpirytime", userExpir);
					}
				return userAttrs;
				
			}
		catch(Exception sqlEx)
			{ 
				sqlEx.printStackTrace();
				throw new AuthenticationException ( 
						AdventNetResourceBundle.getInstance().getString("Exception while getting information from database ")+sqlEx.getMessage()); 
			}
		
		finally
			{
				try
					{
						if(rs != null)
							{
								rs.close();
							}
					}
				catch(Exception ex)
					{
						
					}
				super.relapi.returnPreparedStatement(pstmtWrapper);
			}
		
    }
	

	/**
	 * Binding order follows the UPDATE text: the new status, then user name, then owner name.
	 */
	void setUserStatus(String userName, String userStatus, String ownerName )  throws AuthenticationException
	{

		PreparedStatementWrapper psw = super.relapi.fetchPreparedStatement(preparedStatementToSetUserStatusID); 
		PreparedStatement ps = psw.getPreparedStatement();
			try
				{
					ps.setString(1, userStatus);
					ps.setString(2, userName);
					ps.setString(3, ownerName);
					super.relapi.executeTheStatement(ps); 
				}
			catch(Exception ex)
				{
					ex.printStackTrace();
					throw new AuthenticationException(ex.getMessage());
				}
			finally
				{
					super.relapi.returnPreparedStatement(psw);
				}

			// The XML writer runs only after the update has succeeded and its statement is back in
			// the pool, because a failed update throws before reaching this point.
			try
				{
					super.authXmlWriter.writer(); 
				}
			catch(Exception ex)
				{
					throw new AuthenticationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ")+ex.getMessage());
				}
		
	}
	
}
