/*
 * Tracks which management requests share a session with each target, and opens or closes the
 * protocol session only for the first and last such request. establishSession gives the request an
 * id and finds the ProtocolProvider from the Property's class name. Under a lock for the session
 * key, it either asks the provider to open the session or adds the Property to that key's list. It
 * returns the request id, which terminateSession(String) and getPropertyFromRequestID later
 * resolve. terminateSession removes one Property and closes the provider session once the list is
 * empty, while processConnectionDown drains a whole list and then tells DeviceConnectionListener
 * components.
 */
package com.adventnet.management;

import com.adventnet.management.util.MSLogger;
import com.adventnet.management.xml.ClientXmlParser;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/** 
 *Class used for session Establish , termination operations
 */
public class MSSessionHandler implements MSConnectionListener{
	private ManagementServer msServer = null;
	private Vector sessionList = null;
	private ManagementServerUtil msUtil = null;
	/**
	 * Maps each session key to a Vector of the Property objects now using that session, with the
	 * one that opened it first; a key is present only while its session is open.
	 */
	private Hashtable keyReqIdTable = null; 
	private boolean DEBUG = false;
	/**
	 * Maps each session key to itself so every thread locks on one String instance per key; two
	 * equal but distinct key Strings would give separate monitors.
	 */
	private  Hashtable sessionKeyMap = new Hashtable() ;
	
	public MSSessionHandler ( ManagementServer msServer , Applet applet )
	{
		initSessionHandler(msServer, applet);
	}

	private void initSessionHandler ( ManagementServer msServer, Applet applet )
	{
		this.msServer = msServer;
		keyReqIdTable = new Hashtable();
		sessionList = new Vector();
		// These two tables are static, so each new handler replaces the request-id maps that every
		// instance reads.
		requestIdPropertyTable = new Hashtable();
		requestIdSessionIdTable = new Hashtable();							
	}

	/**
	 * Must be called before establishSession, whose request id comes from the msUtil field set
	 * here.
	 */
	public void setMSUtil()
	{
		msUtil = msServer.getMSUtil();
	}
	//synchronizing establish session
	public String establishSession ( Property prop )
	{
		// A CLIENT property is swapped for the Property built by ClientXmlParser, and the pair is
		// recorded so terminateSession can map it back.
		if(prop.getPropertyType().equals("CLIENT"))
		{
			Property p= ClientXmlParser.getPropertyFromClientProperty(prop,true);
			ClientXmlParser.setPropertyForClientProperty(p,prop);	
			prop=p;
		}
		if ( DEBUG )	
			MSLogger.MSOUT .log ( "MS establishSession " + prop, 4 );

		ProtocolProvider pp = null;
		String sessionId = null;
		// Setting the request id before the management server gives it to the protocol provider
		int id = msUtil.getMSRequestId();
		prop.setRequestID( id );
		String sessionKey = prop.getSessionKey();
		String className = prop.getClass().getName(); 
		ManagementServerUtil msUtil = msServer.getMSUtil ();
		// The provider is chosen by the concrete class name of the Property; with no provider,
		// null is returned.
		pp = msUtil.getProtocolProviderFromPropertyName( className );
		try
		{
			if ( pp != null )
			{
				if ( sessionKey == null )
				{
					MSLogger.MSERR .log ( "SessionKey is NULL" , 1 );
					return null;
				}
				// Just in case, when more than one thread tries to establish the session
				// with the same target
				// lock
				synchronized ( sessionKeyMap )
				{
					if(! sessionKeyMap.containsKey(sessionKey))
					{
						// The check and the put are done together under the map's lock, so only
						// one key String is ever stored for this key.
						sessionKeyMap.put(sessionKey , sessionKey ); 
					}
				}
				// Locking the shared key String serialises establish, terminate and
				// connection-down work per target while other targets go on in parallel; the
				// monitor is reentrant, so processConnectionDown can call terminateSession while
				// holding it.
				synchronized ( (String)sessionKeyMap.get(sessionKey) )
				{
					Object obj = keyReqIdTable.get ( sessionKey );
					if ( obj == null )
					{
						// Only the first request for a key opens a real session, and the provider
						// must return the session key itself as the id; any other answer counts as
						// a failure and nothing is stored.
						sessionId = pp.establishSession ( prop );
						// Null verification has to be done .....
						if ( sessionId == null || sessionId.equalsIgnoreCase("null") )
						{
							MSLogger.MSERR .log ( "Could not be able to establish session " , 1 );
							return null;
						}
						else
						{	
							if ( !sessionId.equals ( sessionKey ) )
							{
								MSLogger.MSERR .log ( "Invalid Session Id != session Key" , 1 );
								MSLogger.MSERR .log ( "SessionEST -Failed SessionKey="+sessionKey , 1 );
								return null;
							}
							else
							{
								Vector v = new Vector();
								v.addElement ( prop );
								keyReqIdTable .put ( sessionKey , v );
							}
						}
					} // end if of obj == null
					else
					{
						// Later requests for an open session just join its list and never reach
						// the provider.
						Vector reqIDVec = (Vector)keyReqIdTable.get ( sessionKey );
						reqIDVec .addElement ( prop );
					}
				}
			}// End if ( pp != null )
			else
				return null;
		}
		catch ( Exception mse )
		{
			msUtil.setExceptionResult ( prop , mse );
			MSLogger.MSERR .log ( "SessionHandler - Exception in doing " +
				"the establishSession operation " + mse + 
				" SessionKey is = " + sessionKey , 1 );
			return null;
		}
	// sessionid = request id
		try
		{
			// The caller gets the request id, not the session key: for example id 42 is returned
			// as "42", and that string is the key under which the session key and Property are
			// kept.
			updateRequestIdForSessionID( Integer.toString ( id ) , sessionKey, prop ); 
			return ( Integer.toString ( id ) );
		}
		catch ( Exception mse )
		{
			MSLogger.MSERR .log ( "Exception in EstablishSession - updateRequestIdForSessionID " + 
			mse, 1 );
		}
		return null;
	}

	public void terminateSession ( Property prop )
	{
		if(prop!=null && prop.getPropertyType().equals("CLIENT"))
		{
			prop = ClientXmlParser.removePropertyInstanceFromClientProperty(prop);
			ClientXmlParser.removeClientPropertyForProperty(prop);	
		}
		if ( DEBUG )	
			MSLogger.MSOUT .log ( "MS terminateSession " + prop, 4 );

		String className = prop.getClass().getName(); 
		ManagementServerUtil msUtil = msServer.getMSUtil ();
		ProtocolProvider pp = msUtil.getProtocolProviderFromPropertyName (
		className );
		String req = Integer.toString ( prop .getRequestID() );
		if ( pp != null )
		{
			String sessionKey = prop .getSessionKey();
			synchronized ( sessionKeyMap )
			{
				if(! sessionKeyMap.containsKey(sessionKey))
				{
					sessionKeyMap.put(sessionKey,sessionKey); 
				}
			}
			synchronized ( (String)sessionKeyMap.get(sessionKey ) )
			{
				if ( keyReqIdTable.get (sessionKey ) != null )
				{
					Vector reqIDVec = (Vector)keyReqIdTable.get ( sessionKey );
					reqIDVec .remove ( prop );
					// The provider session is closed only when the last Property sharing it has
					// been removed.
					if ( reqIDVec .isEmpty() )
					{
						pp .terminateSession ( prop );
						keyReqIdTable .remove ( sessionKey );
					}
				}
			}
			deleteRequestIdForSessionID ( req , sessionKey , prop );
		}
	}

	public void terminateSession ( String id )
	{
		terminateSession ( getPropertyFromRequestID( id ) );
	}

	public void processConnectionUp ( Properties prop )
	{
	}
	
	public void processConnectionDown ( Properties prop )
	{
		String sesId = "";
		if(prop.get("sessionId") != null)
		{	sesId = prop.get("sessionId").toString();
			if ( DEBUG )	
				MSLogger.MSOUT .log ( "MS SessionHandler : Device Connection down for " +sesId , 4 );

			String sessionKey = sesId ;
			synchronized ( sessionKeyMap )
			{
				if(! sessionKeyMap.containsKey(sessionKey))
				{
					sessionKeyMap.put(sessionKey,sessionKey); 
				}
			}
			synchronized( (String)sessionKeyMap.get( sessionKey) )
			{
				if(keyReqIdTable.get(sessionKey) != null)
				{
					Vector reqIdVec = (Vector)keyReqIdTable.get(sessionKey); 
					if (reqIdVec.isEmpty()) 
						return;
					String className = (keyReqIdTable.get(sessionKey)).getClass().getName();
					msUtil.getProtocolProviderFromPropertyName(className);
					Vector cListeners = new Vector();
					Vector clientProps = new Vector();
					int count = 0;
					// Each pass takes the head element; terminateSession on its client property
					// removes that Property from reqIdVec, and that removal is what ends this
					// loop.
					while (!reqIdVec.isEmpty())
					{
						Property property = (Property)reqIdVec.firstElement();
						Object listener = property.getComponent();
						Property cProp = ClientXmlParser.getClientPropertyForProperty(property);
						if (listener instanceof DeviceConnectionListener)
						{
							cListeners.addElement(listener);
							clientProps.addElement(cProp);
						}
						// If the connection goes down, then remove the Subentities also.
						msServer .clearSessionTables ( property );
						terminateSession ( cProp );
						count++;
					}
					int i=0;
					// Listeners are told only after every Property has been removed; i stays 0
					// because each pass removes the head of both parallel vectors.
					while(clientProps.size() > 0 )
					{
						((DeviceConnectionListener)cListeners.elementAt(i)) .processConnectionDown((Property)clientProps.elementAt(i));
						clientProps.remove(i);
						cListeners.remove(i);
					}
				}
			}
		}
	}

	public void setDebug ( boolean flag )	
	{
		DEBUG = flag;
	}

	private static Hashtable requestIdSessionIdTable = null;
	private static Hashtable requestIdPropertyTable = null;

	private void updateRequestIdForSessionID ( String req , String sessId ,Property p)
	{
		if ( ( req != null ) && ( sessId != null ) )
		{
			requestIdSessionIdTable .put ( req , sessId );
			requestIdPropertyTable .put ( req , p );							
		}
	}

	private void deleteRequestIdForSessionID ( String req , String sessId ,Property p)
	{
		if ( ( req != null ) && ( sessId != null ) )
		{
			requestIdSessionIdTable .remove ( req );
			requestIdPropertyTable .remove ( req );							
		}
	}

	public String getSessionIDFromRequestID ( String req )
	{
		return (String)requestIdSessionIdTable .get ( req );
	}

	public static Property getPropertyFromRequestID ( String req )
	{
		return (Property)requestIdPropertyTable .get ( req );
	}

	public void updatePropertySessionId ( Property prop )
	{
		// Treats the Property's session id as a request id: if that request is known, its session
		// key replaces the id; otherwise the literal "default" becomes the Property's own session
		// key and any other value is kept.
		String sesSessId = getSessionIDFromRequestID ( prop .getSessionId() ) ;
		if ( sesSessId != null )
		{
			prop .setSessionId ( sesSessId );
		}
		else 
		{
			if ( prop .getSessionId() .equals ( "default" ) )
				prop .setSessionId ( prop.getSessionKey() ); 
		}


	}

	public Property getSessionProperty ( Property prop )
	{
		// Returns the Property that opened the session for this key, or null when no session for
		// it is open.
		String sessionKey = prop .getSessionKey ();
		if(! sessionKeyMap.containsKey(sessionKey))
		{
			sessionKeyMap.put(sessionKey,sessionKey); 
		}
		synchronized( (String)sessionKeyMap.get(prop.getSessionKey()) )
		{
			Vector propVec = (Vector)keyReqIdTable .get ( prop.getSessionKey() );
			if ( propVec != null )
				return (Property)propVec .firstElement();
		}
		return null;
	}

}
