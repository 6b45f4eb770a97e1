/*
 * Turns asynchronous XML messages from the management server into client callbacks.
 * ProcessMSAsyncResponse parses the bytes with MCXmlProcessor. An array of ProtocolPropertiesMap
 * goes to processEvents, and anything else is taken as a ManagementServerResultEvent, routed by
 * its content to the pending request's ProtocolListener or to the ManagementClient callback. The
 * pending request Property is looked up by request id and removed once its answer is complete,
 * unless it is also registered. The ManagementClient and debug flag are static, so the last
 * handler built sets the client that every instance and the static methods use.
 */
package com.adventnet.management.client.xml;

import com.adventnet.management.Event;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.client.ClientEvent;
import com.adventnet.management.client.MCServerException;
import com.adventnet.management.client.ManagementClient;
import com.adventnet.management.xml.ProtocolPropertiesMap;
import com.adventnet.management.xml.XmlParseUtil;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 *This class instantiated is used to get the asynchronous events generated on the MS
 */
public class MCResponseHandler
{
	private static Hashtable msPropReqList = null;
	private static Hashtable msPropRegisterList = null;
	private static boolean debug = false;
	/**
	 * Static: each constructor overwrites it, and the static processEvents sends everything
	 * through it.
	 */
	private static ManagementClient mcl = null;
	/**
	 * Cleared by stop; while false, incoming messages are dropped before parsing.
	 */
	boolean running = false;

	/**
	 *This will try to process the Event and send the same
	 *to the ManagementClient for notification
	 *@param mc the ManagementClient that receives the Events and results
	 */
	public MCResponseHandler ( ManagementClient mc )
	{
		mcl = mc;
		running = true;
	}
	
	public void stop()
	{
		running=false;
	}

	public void ProcessMSAsyncResponse( byte[] b)
	{
		if( !running )
			return;

		//dump the data recvd in XML to a file 
		XmlParseUtil.dumpBytesinXMLFileForDEBUG(b ,"mcrx");	
		Object msResult = null;
		msResult = MCXmlProcessor.mcXmlProcessor( new ByteArrayInputStream( b) );
		if ( msResult == null )
		{
			System.err.println ( " MCResponseHandler : ProcessMSAsyncResponse : NULL Result Or Event Recieved " );
			return;
		}
		// An event array carries notifications rather than the reply to one request.
		if ( msResult instanceof ProtocolPropertiesMap[] )
		{
			MCResponseHandler.processEvents((ProtocolPropertiesMap[] )msResult);
			return;
		}
		if(debug)
			System.out.println(" MCResponseHandler : ProcessMSAsyncResponse : -RESULT Received ");
		try
		{
			ManagementServerResultEvent mManagementServerResultEvent = (ManagementServerResultEvent)msResult;
			int requestID = mManagementServerResultEvent.getRequestID();
						
			if(mManagementServerResultEvent != null)
			{
				// An error string takes precedence over any result in the same event.
				if( mManagementServerResultEvent.getErrString()!= null)
				{
					if(debug)
						System.err.println(" MCResponseHandler : ProcessMSAsyncResponse : Recived ERROR Result");
					// Operation type 7, given either directly or as the OperationType user
					// property, is answered through the request's ProtocolListener component
					// instead of the client callback.
					Property prop=MCXmlProcessor.getMCProperty(requestID);
					if(prop == null)
					{
						return;
					}
					else if((prop.getOperationType() == 7) || (prop.getUserProperty("OperationType") != null && prop.getUserProperty("OperationType").equals("7")))
					{	if(prop.getComponent() != null)
						{	if(prop.getComponent() instanceof ProtocolListener)
							{	try
								{	((ProtocolListener)prop.getComponent()).processError(prop,mManagementServerResultEvent.getErrStat(),mManagementServerResultEvent.getErrString());
								}catch(Exception e)
								{	System.err.println("  MCResponseHandler : ProcessMSAsyncResponse : Exception in ProcessMSAsync Table "+e);
								}
							}
							// The pending Property is kept while it is also registered, so later
							// replies with the same id still find it.
							if(MCXmlProcessor.getMCRegisteredProperty(mManagementServerResultEvent.getRequestID())==null)
							{	MCXmlProcessor.remMCProperty(requestID);
							}					
							return;
						}	
						else
						{
							System.err.println("  MCResponseHandler : ProcessMSAsyncResponse : No Client Object Registered ");
							return;
						}
					}
					else
					{	mcl.callback(mManagementServerResultEvent);
						if(MCXmlProcessor.getMCRegisteredProperty(mManagementServerResultEvent.getRequestID())==null)
						{	
							MCXmlProcessor.remMCProperty(requestID);
						}
						return;
					}
				}
				else if( mManagementServerResultEvent.getResult()!= null)
				{
					// Plain results of these four types go straight to the client callback.
					if( (mManagementServerResultEvent.getResult() instanceof String) || (mManagementServerResultEvent.getResult() instanceof Vector) || (mManagementServerResultEvent.getResult() instanceof Node) || (mManagementServerResultEvent.getResult() instanceof Hashtable) )
					{	if (debug)
						{	System.out.println ("  MCResponseHandler : ProcessMSAsyncResponse : Recvd Result instanceOf "+mManagementServerResultEvent.getResult().getClass().getName()); 
						}

						mcl.callback(mManagementServerResultEvent);
						if(MCXmlProcessor.getMCRegisteredProperty(mManagementServerResultEvent.getRequestID())==null)
						{	MCXmlProcessor.remMCProperty(requestID);
						}
						return;
					}
					// Any other result must be an Object[]; a Properties first element marks one
					// chunk of a table, whose row range and end flag are copied into an
					// MCTableResult.
					Object subResult[]= (Object[]) (mManagementServerResultEvent.getResult());
					if( subResult[0] instanceof Properties )
					{
						Properties lastRowCntProp=(Properties)subResult[0];
						int isEndOfTable  = Integer.parseInt(lastRowCntProp.getProperty("isEndOfTable"));	
						int firstRowCntVal= Integer.parseInt(lastRowCntProp.getProperty("firstRowCntVal"));	
						int lastRowCntVal = Integer.parseInt(lastRowCntProp.getProperty("lastRowCntVal"));	
						Object resultTableArray[][] = null;
						if ( lastRowCntProp.get ("TableEntry") != null )
						{
							if(debug)
								System.out.println("  MCResponseHandler : ProcessMSAsyncResponse : Table Result Received");
							resultTableArray=(Object[][])lastRowCntProp.get ("TableEntry");
						}
						MCTableResult mcTResult= new MCTableResult(); 
						mcTResult.isEndOfTable = isEndOfTable;
						mcTResult.firstRowCntVal = firstRowCntVal;
						mcTResult.lastRowCntVal = lastRowCntVal;
						if (resultTableArray != null)
							mcTResult.rowArray = resultTableArray;
							Property prop=MCXmlProcessor.getMCProperty(requestID);
							// For tables the pending Property is dropped only with the last chunk:
							// with chunks flagged 0, 0, 1, the first two leave it in place so the
							// third can still be matched.
							if(isEndOfTable==1)
							{	if(MCXmlProcessor.getMCRegisteredProperty(mManagementServerResultEvent.getRequestID())==null)
								{	MCXmlProcessor.remMCProperty(requestID);
								}
							}
							if ( prop == null )
								return;
							if ( prop.getComponent() == null )
							{
								System.err.println ( " MCResponseHandler : ProcessMSAsyncResponse :  No Client Object Registered " );
								return;	
							}
							if(prop.getComponent() instanceof ProtocolListener)
							{
								((ProtocolListener)prop.getComponent()).setProtocolResult(prop,mcTResult);
							}
							return;	
					}
					else
					{	Property prop=MCXmlProcessor.getMCProperty(requestID);
						if ( prop == null )
							return;
						// Column results for operation type 7 go to the listener and, unlike the
						// other branches, leave the pending Property in place.
						if(prop.getOperationType() == 7  || (prop.getUserProperty("OperationType") != null && prop.getUserProperty("OperationType").equals("7")) )
						{	if ( prop.getComponent() != null )
							{	if(prop.getComponent() instanceof ProtocolListener )
								{	try
									{
										((ProtocolListener)prop.getComponent()).setProtocolResult(prop,subResult);
									}catch(Exception e){System.err.println("  MCResponseHandler : ProcessMSAsyncResponse : Exception in ProcessMSAsync Table Columns:"+e);}
								}
								return;
							}
							else
							{
								System.err.println("  MCResponseHandler : ProcessMSAsyncResponse : No Client Object Registered ");
								return;
							}
						}
						else
						{
							// Here the pending Property is removed before the callback rather than
							// after it.
							if(MCXmlProcessor.getMCRegisteredProperty(mManagementServerResultEvent.getRequestID())==null)
							{	MCXmlProcessor.remMCProperty(mManagementServerResultEvent.getRequestID());
							}
							mcl.callback(mManagementServerResultEvent);
						}
					}			
				} 
			}
			else
	 			System.err.println(" MCResponseHandler : ProcessMSAsyncResponse : Result received is void OR Could not able to get the reply ");
		}
		catch(Exception e)
		{
	 		System.err.println( " MCResponseHandler : ProcessMSAsyncResponse : Exception "+e);
			e.printStackTrace();
		}
	}

	/**
	 *Processes the parsed Events
	 */
	public static void processEvents(com.adventnet.management.xml.ProtocolPropertiesMap[] msProperties)
	{
		// Each element is one of three kinds, checked in this order: an ExceptionDescriptor root,
		// a connection up or down notice when msSesReq is set, or an event whose class is named by
		// msProtocol.
		if(debug)
			System.err.println("MCResponseHandler : processEvents : - EVENT");
		// nr advances after each event or notice; any other early return drops the rest of the
		// array.
		int nr=0;
		Properties prop;
		String mcReqID;
		String msSessionReq;
		String protocolName;
		while(nr<msProperties.length)
		{	prop = msProperties[nr].msProps;
			protocolName = msProperties[nr].msProtocol;
			mcReqID = msProperties[nr].mcReqID;
			msSessionReq=msProperties[nr].msSesReq;
			// mcReqID must be a decimal integer; it is parsed outside any try block, so a
			// NumberFormatException leaves this method.
			Property mcProp=MCXmlProcessor.getMCProperty(Integer.parseInt(mcReqID));
			if ( msProperties[nr].root.equals("ExceptionDescriptor") )
			{
				if(debug)
					System.err.println(" MCResponseHandler : processEvents : Exception Notification Received ");
				MCServerException msException=new MCServerException();
				// Name, StackTrace and Message must all be present, since toString is called on
				// each value.
				msException.setServerMessage( prop.get("Name").toString());
				msException.setServerStackTrace(prop.get("StackTrace").toString());				
				msException.setServerName(prop.get("Message").toString());				
				mcl.sendExceptionToAppln ( mcProp , msException );
				nr++;
				continue;
			}
			if ( msSessionReq != null )
			{
				// The request id is copied into the notice's properties so the client can match it
				// to its request; values other than up or down are ignored.
				prop.put("mcReqID",mcReqID+"");
				try
				{
					if(msSessionReq != null) 
					{ //if device is discovered & connection established
						if( msSessionReq.equals("up") )
						{ mcl .processConnectionUp(prop);
						} 
						else if ( msSessionReq.equals("down") )
						{ System.err.println("MCResponseHandler : processEvents : Connection Down Notification Received");
							mcl .processConnectionDown(prop);
						}
					}
				}catch(Exception e){e.printStackTrace();}
				nr++;
				continue;
			}
			Object event = null;
			try
			{
                    
				if(debug)
					System.out.println( " MCResponseHandler : processEvents : Event of type "+protocolName+" recieved");
				Class classObj = null;
				// ClientEvent is built directly; any other name is loaded without running static
				// initialisers and must be a subclass of Event before an instance is made with its
				// no-argument constructor.
				if(protocolName.equals("com.adventnet.management.client.ClientEvent"))
				{   event=new ClientEvent();
				}
				else
				{    
					try{
						classObj= Class.forName(protocolName, false, MCResponseHandler.class.getClassLoader());
						if(classObj == null)	
						{
							System.err.println("MCResponseHandler : processEvents : Event  class not found for "+protocolName);
							return;
						}
						if(!Event.class.isAssignableFrom(classObj))
						{
							System.err.println("MCResponseHandler : processEvents : Class is not an Event type "+protocolName);
							return;
						}
						event = classObj.newInstance();
						if(event == null)	
						{
							System.err.println( " MCResponseHandler : processEvents : Unable To Create Event Object for "+protocolName);
							return;
						}
						event = (Event)event;
					}catch(Exception e)
					{System.err.println("MCResponseHandler : processEvents :  Exception In creating Event "+e);return;}
				}

				if(event == null)	
				{
					System.err.println ( " MCResponseHandler : processEvents : Invalid Event for Type " +protocolName );
					return;
				}
				if(prop == null)
				{
					System.err.println ( "MCResponseHandler : processEvents : Event Properties = null" );
					return;
				}
				((Event)event).setProperties(prop);
				// With no attached object, a Property Update event carrying ModifiedProperties and
				// ModifiedValues gets them paired into one Properties object, and both raw entries
				// are removed from the event.
				if(msProperties[nr].msObject == null)
				{
					if ((prop.getProperty("UpdateType") != null) && (prop.getProperty("UpdateType").equals("Property Update")) && (prop.getProperty("ModifiedProperties") != null ) && (prop.getProperty("ModifiedValues") != null)) 
					{
						Properties msObjectProp = getPropertyObject(prop.getProperty("ModifiedProperties"), prop.getProperty("ModifiedValues"));
						if(msObjectProp != null)
							(  (Event)event  ).setObject((Object)msObjectProp);
						( (Event)event ).removeUserProperty("ModifiedProperties");
						( (Event)event ).removeUserProperty("ModifiedValues");						
					}
				}
				if(msProperties[nr].msObject !=null )
				{
					if( debug )
						System.out.println("MCResponseHandler : processEvents : The instance of Object set in Event is : " + msProperties[nr].msObject);
					// A table chunk in an event is wrapped in an MCTableResult as in
					// ProcessMSAsyncResponse; other arrays are attached unchanged, and objects
					// that are not arrays are not attached.
					if ( msProperties[nr].msObject instanceof Object[])
					{
						Object subResult[]=(msProperties[nr].msObject);
						if( subResult[0] instanceof Properties )
						{
							Properties lastRowCntProp=(Properties)subResult[0];
							int isEndOfTable  = Integer.parseInt(lastRowCntProp.getProperty("isEndOfTable"));	
							int firstRowCntVal= Integer.parseInt(lastRowCntProp.getProperty("firstRowCntVal"));	
							int lastRowCntVal = Integer.parseInt(lastRowCntProp.getProperty("lastRowCntVal"));	
							Object resultTableArray[][] = null;
							if ( lastRowCntProp.get ("TableEntry") != null )
							{
								resultTableArray=(Object[][])lastRowCntProp.get ("TableEntry");
							}
							MCTableResult mcTResult= new MCTableResult(); 
							mcTResult.isEndOfTable = isEndOfTable;
							mcTResult.firstRowCntVal = firstRowCntVal;
							mcTResult.lastRowCntVal = lastRowCntVal;
							if (resultTableArray != null)
								mcTResult.rowArray = resultTableArray;	
							((Event)event).setObject( (Object)mcTResult);
						}
						else
							((Event)event).setObject( (Object)msProperties[nr].msObject);
					}
				}
			
				((Event)event).setUserProperty("mcReqID",mcReqID+"");
				// Each event reaches the client tagged with its mcReqID as a user property.
				mcl.msNotify(event);
			}catch(Exception cause){System.err.println( "MCResponseHandler : processEvents : Exception In ProcessEvents "+cause );cause.printStackTrace();return;}
			nr++;
		}
	}

	/**
	 * Pairs two comma-separated lists by position. Brackets are stripped only from the names list,
	 * and tokens are not trimmed. For example "[name,speed]" with "eth0,100" gives name=eth0 and
	 * speed=100, while lists whose token counts differ give null. StringTokenizer skips empty
	 * fields, so "a,,b" counts as two tokens.
	 */
	private static Properties getPropertyObject(String modifiedProperties, String modifedValues)
	{
		if(modifiedProperties.startsWith("["))
			modifiedProperties = modifiedProperties.substring(1);
		if(modifiedProperties.endsWith("]"))
			modifiedProperties = modifiedProperties.substring(0, modifiedProperties.length() - 1);
		Properties retProp = new Properties();
		StringTokenizer propToks = new StringTokenizer(modifiedProperties,",");
		StringTokenizer valToks = new StringTokenizer(modifedValues,",");
		if(propToks.countTokens() != valToks.countTokens() )
		{
			if(debug)System.err.println("MCResponseHandler : ModifiedProperties and modifiedValues do not match ");
			return null;
		}
		while(propToks.hasMoreTokens())
		{
			retProp.setProperty(propToks.nextToken(),valToks.nextToken());
		}
		return retProp;
	}

	public void setDebug(boolean flag)	
   {
		// debug is static, so this switches logging for every instance and for processEvents, and
		// also sets the XmlParseUtil debug mode.
		debug = flag;
		XmlParseUtil.setMsDebugMode(debug);
	}	
}
