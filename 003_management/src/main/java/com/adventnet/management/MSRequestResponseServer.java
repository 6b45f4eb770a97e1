package com.adventnet.management;

import com.adventnet.management.util.MSLogger;
import com.adventnet.management.util.MiniHashtable;
import com.adventnet.management.util.MiniInteger;
import com.adventnet.management.util.ThreadSafeMethodInvoker;
import com.adventnet.management.xml.ClientXmlParser;
import com.adventnet.management.xml.MSTableResult;
import com.adventnet.management.xml.MSXmlProcessor;

import java.applet.Applet;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Management Server class to handle request response.
 */
public class MSRequestResponseServer implements MSCallbackListener
{
	private ManagementServer msServer = null;
	private MiniHashtable clientreqidTable = null;
	private Applet applet = null;
	private ManagementServerUtil msUtil = null;
	private boolean DEBUG =	false; 
	private Vector resultEventV = new Vector();
	
	/**
	 * It is the Constructor of the MSRequestResponseServer Class
	 * @param server ManagementServer to initialize the MSRequestResponseServer
	 * <li><code>ManagementServer.java</code></li>
	 * @param applet Applet <code>Applet</code>
	 */		
	public MSRequestResponseServer(ManagementServer server, Applet applet)
	{
		initRequestResponseServer(server, applet);
	}

	/**
	 * To initialise the <code>MSRequestResponseServer</code>
	 * @param msServer Management Server
	 * @param applet Applet
	 */	
	private void initRequestResponseServer(ManagementServer msServer, Applet applet)
	{
		this.msServer = msServer;
		this.clientreqidTable = new MiniHashtable();
		this.applet = applet;
	}

	/**
	 * Sets the Management Server Util
	 */		
	public void setMSUtil()
	{
		this.msUtil = msServer.getMSUtil();
	}

	/**
	 * Sends a request to the ProtocolProvider synchronously. It gets the ProtocolProvider
	 * for the class name of gPptp from msUtil.getProtocolProviderFromPropertyName and sends the request synchronously 
	 * from here.
	 * @param gPptp It indicates the Property that the user want 
	 * to retrieve.It can be one of the SNMPProperty,TL1Property.
	 * @return <code>ManagementServerResultEvent</code>, it is the result of request, or null on failure.
	 */		
	public ManagementServerResultEvent syncSend(Property gPptp)
	{
		Property pptp = gPptp;
		Property clientprop = null;
		MSTableResult tableresult = null;
		// A CLIENT property is converted to the concrete protocol property before sending; for
		// operation type 7 the pair is recorded so table results map back.
		if (pptp.getPropertyType().equals("CLIENT"))
		{
			clientprop = pptp;
			pptp = ClientXmlParser.getPropertyFromClientProperty(pptp, false);
			if (pptp.getOperationType() == 7)
			{
				ClientXmlParser.setPropertyForClientProperty(pptp, clientprop);
			}
		}

		if (DEBUG)
		{
			MSLogger.MSOUT.log("MS syncSend " + pptp,4);
		}

		if (pptp.getOperationType() == 7)
		{
			// The table result is built from the property before the request ID is set and the
			// request is sent.
			tableresult = new MSTableResult(pptp);
		}

		msUtil.registerProperty(pptp, "default");
		// Synchronous requests get a request ID but are not put in clientreqidTable, so callback
		// never dispatches them.
		pptp.setRequestID(msUtil.getMSRequestId());
		ManagementServerResultEvent applet_result = null;
                ProtocolProvider gMsProvider = null;
		String gProperty = pptp.getClass().getName();
		gMsProvider = msUtil.getProtocolProviderFromPropertyName(gProperty);
		if(gMsProvider != null)
		{
			// The session ID is swapped by updatePropertySessionId for the call and restored
			// afterwards, so the caller's property keeps its own ID.
			String previous_sess_id = pptp.getSessionId();

			if (previous_sess_id != null)
			{
				msServer.updatePropertySessionId(pptp);
			}

			try
			{
				applet_result = gMsProvider.syncSend(pptp);
			}
			catch(Exception e)
			{
				msUtil.setExceptionResult(pptp, e);
				MSLogger.MSERR.log("MSRequestResponseServer " + e.getMessage(),1);
			}
			if (pptp.getSessionId() != null)
				pptp.setSessionId(previous_sess_id);

			if(applet_result == null)
			{
				return null;
			}
		}
		else
		{
			MSLogger.MSERR.log("ProtocolProvider Entries  for " + pptp.getClass().getName() + "   NOT Present in provider.xml ",1);		
			return null;
		}

		// With no provider the method has already returned null, so applet_result is set here.
		if ( pptp.getOperationType() == 7 && applet_result.getResult() instanceof Object)
		{
			applet_result = tableresult.setResult(applet_result, 0);
		}

		// An empty or missing filter class means the raw result is returned.
		if(pptp.getFilterClass() != null && !pptp.getFilterClass().equals(""))
		{
			try
			{
				Object resultObj = applet_result.getResult();
				String filterName = pptp.getFilterClass().trim();
				Filter filter_obj = msUtil.getResponseFilter(pptp.getPropertyType(),filterName);
				if (DEBUG)
				{
					MSLogger.MSOUT.log("Calling Response Filter.." + filterName,4);
				}
				if(filter_obj != null)
				{
					resultObj = filter_obj.getFilteredObject(pptp, resultObj, pptp.getFilterParameters());
				}
				applet_result.setResult(resultObj);
			}
			catch(Exception e)
			{
				msUtil.setExceptionResult(pptp, e);
				MSLogger.MSERR.log("Exception While doing Response Filtering" + e.getMessage(),1);
				// A filter failure returns null after the exception is recorded on the property.
				return null;
			}
		}
		return applet_result;
	}

	/**
	 * It sends the request to the ProtocolProvider asynchronously.It returns the 
	 * requestId to uniquely identify.
	 * @param gPptp It indicates the Property that the user want 
	 * to retrieve. It can be one of the SNMPProperty,TL1Property.
	 * @return <code>int</code>, the value returned by the provider, or -1 on failure. 
	 */		
	public int send(Property gPptp)
	{
		Property pptp = gPptp;
		Property clientprop = null;
		int ret_val = -1;
		if( pptp.getPropertyType().equals("CLIENT")){
			clientprop = pptp;
			pptp = ClientXmlParser.getPropertyFromClientProperty(pptp, false);
			ClientXmlParser.setPropertyForClientProperty(pptp, clientprop);
		}

		if (DEBUG)
		{
			Hashtable filteredProps = ManagementServerUtil.getFilteredHashtable(pptp.getProperties());
			if(MSLogger.MSOUT.m_level >= 5)
				MSLogger.MSOUT.log("Management Server sending properties : "+ filteredProps,5);
			else
				MSLogger.MSOUT.log("Management Server sending properties",4);
		}

		String gProperty = pptp.getClass().getName();
                ProtocolProvider gMsProvider = null;
		gMsProvider = msUtil.getProtocolProviderFromPropertyName(gProperty);

		if(gMsProvider != null)
		{
			// Registration puts the property in clientreqidTable before sending, so a callback
			// arriving during send can find it.
			updateRequestProperty(pptp);
			String previous_sess_id = pptp.getSessionId();

			if (previous_sess_id != null)
			{
				msServer.updatePropertySessionId(pptp);
			}

			try
			{
				ret_val = gMsProvider.send(pptp);
			}
			catch(Exception e)
			{
				msUtil.setExceptionResult(pptp, e);
				MSLogger.MSERR.log("Exception while Send" + e.getMessage(),1);
				ret_val = -1;
			}
			// Unlike syncSend, the restore here checks the ID saved before the call.
			if (previous_sess_id != null)
				pptp.setSessionId(previous_sess_id);
		}
		else
		{
			MSLogger.MSERR.log("ProtocolProvider Entries  for " + pptp.getClass().getName()+ "   NOT Present in provider.xml",1);
		}
		return ret_val;
	}   
	
	/**
	 * Sends an action request to the ProtocolProvider
	 * @param gMnp Action property to be sent to the provider.	
	 */		
	public void sendAction(Property gMnp)
	{
		Property mnp = gMnp;
		mnp = ClientXmlParser.getPropertyFromClientProperty(mnp, false);
		if (DEBUG)
		{
			MSLogger.MSOUT.log("MS  sendAction " + mnp,4);
		}
		String msProperty = mnp.getClass().getName();
                ProtocolProvider msProvider = null;
		msProvider = msUtil.getProtocolProviderFromPropertyName(msProperty);
                if(msProvider != null) {
			String previous_sess_id = null;
			try
			{
			previous_sess_id = mnp.getSessionId();
			if (mnp.getSessionId() != null)
			{
				msServer.updatePropertySessionId(mnp);
			}

			msProvider.sendAction(mnp);

			}
			catch(Exception e)
			{	msUtil.setExceptionResult(mnp, e);
				MSLogger.MSERR.log("Exception in SendAction" + e.getMessage(),1);
			}
			if (mnp.getSessionId() != null)
				mnp.setSessionId(previous_sess_id);
		}
	}

	/**
	 * Sends a batch of Properties to the ProtocolProvider
	 * @param mnp_Array Properties to be sent in the form of a array
	 * indicating the Properties that the user want to retrieve. It can be one of the following   
	 * SNMPProperty.  
	 */		
	public void combineSend(Property[] mnp_Array)
	{	
		if (DEBUG)
		{
			MSLogger.MSOUT.log("MS combineSend " + mnp_Array,4);
		}
		// The provider is chosen from the first element's class alone, so all elements must share
		// one provider; an empty array fails here.
		String msProperty = mnp_Array[0].getClass().getName();
                ProtocolProvider msProvider = null;
		msProvider = msUtil.getProtocolProviderFromPropertyName(msProperty);

		if(msProvider != null)
		{
			// Every element gets its own request ID and table entry so each callback is dispatched
			// to its own client.
			for(int i = 0 ; i < mnp_Array.length; i++)
			{
				updateRequestProperty(mnp_Array[i]);
			}
			try
			{
				msProvider.combineSend(mnp_Array);
			}
			catch(Exception e)
			{
				// One provider failure is recorded against every property in the batch.
				for(int i = 0 ; i < mnp_Array.length; i++)
				{
					msUtil.setExceptionResult(mnp_Array[i], e);
				}
				MSLogger.MSERR.log("Exception in combineSend" + e.getMessage(),1);
			}
		}
	}

	/**
	 * To receive the response from the ProtocolProvider based on the
	 * individual requestID
	 * @param id RequestID to uniquely identify the GetRequest
	 * @return ManagementServerResultEvent, result of the GetRequest, or null if not arrived
	 */		
	public synchronized ManagementServerResultEvent receive(int id)
	{
		ManagementServerResultEvent msresult = null;
		ManagementServerResultEvent reqresults[] = null;
		// The first queued result with a matching ID is removed and returned; a result is handed
		// out only once.
		for(int i=0; i < resultEventV.size(); i++)
		{
			msresult = (ManagementServerResultEvent) resultEventV.elementAt(i);
			if(msresult.getRequestID() == id)
			{
				resultEventV.removeElement(msresult);
				return msresult;
			}
		}	
		return null;
	}  

	/**
	 * Checks for response from ProtocolProvider based on the individual requestID
	 * @param id RequestID to uniquely identify to GetRequest
	 * @return boolean, true if response arrived otherwise false
	 */		
	public synchronized boolean checkResponse(int id)
	{
		ManagementServerResultEvent msresult = null;
		ManagementServerResultEvent reqresults[] = null;
		for(int i=0; i < resultEventV.size(); i++)
		{
			msresult = (ManagementServerResultEvent) resultEventV.elementAt(i);
			if(msresult.getRequestID() == id)
			{
				return true;
			}
		}
		return false;
	}       

	/**
	 * Checks for all the response received.
	 * @return RequestID, requestID of the response that is arrived.
	 */		
	public synchronized int[] checkResponses()
	{
		ManagementServerResultEvent msresult = null;
		ManagementServerResultEvent reqresults[] = null;
		// The array is a snapshot of the queue in arrival order and may hold the same ID more than
		// once for partial results.
		int reqid[] =  new int[resultEventV.size()];
		for(int i=0; i < reqid.length; i++)
		{
			msresult = (ManagementServerResultEvent) resultEventV.elementAt(i);
			reqid[i] = msresult.getRequestID();
		}
		return reqid;
	}

	/**
	 * Callback method to receive the response from the ProtocolProvider. It unregisters the request
	 * once its final response has arrived, queues the result, reports errors and
	 * dispatches the response to the client.
	 * @param msresult ProtocolProvider sents the result in this parameter. It can be one of the following
	 * <li><code>ManagementServerResultEvent</code></li>
	 */		
	public void callback(ManagementServerResultEvent msresult)
	{
		MiniInteger reqObj = new MiniInteger(msresult.getRequestID());
		Property pptp ;
		if (DEBUG)
		{
			MSLogger.MSOUT.log("MS callback : Received response from provider for RequestID : "+reqObj.intValue(),4);
		}

		// Only requests registered through updateRequestProperty are dispatched; results for
		// unknown request IDs are ignored and not queued.
		if(clientreqidTable.containsKey(reqObj))
		{
			pptp = clientreqidTable.get(reqObj);
			// An in-progress result leaves the entry in the table so later partial responses for
			// the same ID still reach the client.
			if(!msresult.isInProgress())
			{
				clientreqidTable.remove(reqObj);
			}
			String partialResPoll = pptp.getUserProperty("PARTIAL_RES_POLL");
			Object clientObj = pptp.getComponent();
			Object resultObj = msresult.getResult();
			// With partial result polling, null elements become the text "null" so the client can
			// tell empty slots apart.
			if(partialResPoll != null && partialResPoll.equalsIgnoreCase("true") && resultObj != null && resultObj instanceof Object[])
			{
				Object obj[] = ((Object[])resultObj);
				for(int i=0; i<obj.length; i++)
				{
					if(obj[i] == null)
						obj[i] = "null";
				}
			}
			if(resultEventV == null)
				resultEventV = new Vector();

			if(MSXmlProcessor.responseQueue < MSXmlProcessor.cleanLimit+3)
				{}

			// drop the oldest results once the queue grows too large
			if(resultEventV.size() > 100)
			{
				for(int i=0; i<10; i++)
				{
					resultEventV.removeElementAt(0);
				}
			}
			// The result is queued even when it is dispatched to the client, so receive(id) can
			// still pick it up.
			resultEventV.addElement(msresult);
			// Errors go to UpdateErrorStatus instead of the client method unless partial polling
			// is on, in which case the error result is dispatched as normal.
			if(msresult.getErrString() != null && ( partialResPoll == null || partialResPoll.equals("false")))
			{
				UpdateErrorStatus(pptp,msresult);
				return;
			}
       		if (clientObj !=null) 
			{
				if(pptp.getFilterClass() != null && !pptp.getFilterClass().equals(""))
				{
					try
					{
						String filterName = pptp.getFilterClass().trim();
						Filter filter_obj = msUtil.getResponseFilter(pptp.getPropertyType(), filterName);
						if (DEBUG)
						{
							System.out.println("Calling filter.."+filterName + "Filter="+ filter_obj);
						}
						if(filter_obj != null)
						{
							resultObj = filter_obj.getFilteredObject(pptp, resultObj, pptp.getFilterParameters());
						}
						invokeClientMethod(pptp, clientObj, resultObj);
					}
					catch(Exception e)
					{
						msUtil.setExceptionResult(pptp, e);
						MSLogger.MSERR.log("Exception in Dispatching Response" + e.getMessage(),1);
					}
				}
				else
				{
					invokeClientMethod(pptp, clientObj, resultObj);
				}
			}
			else
			{
				if (DEBUG)
				{
					MSLogger.MSOUT.log("RequestResponseServer callback Client Object is Null ",4);
				}
			}
        	}
	}
	
	/**
	 * To insert the request into the hashtable with the requestID as the key, pptp as the object.
	 * @param pptp Property to be inserted into the hashtable with the requestID as the key, pptp as the object.
	 * indicating the Property that the user want to retrieve. It can be one of the following     
	 * <li><code>Property</code></li>
	 */		
	public void updateRequestProperty(Property pptp)
	{
		// A fresh request ID replaces any ID the property carried; the table keys on the new one.
		msUtil.registerProperty(pptp, "default");
		pptp.setRequestID(msUtil.getMSRequestId());
		clientreqidTable.put(new MiniInteger(pptp.getRequestID()), pptp);
	}

	/**
	 * To create object of the Filter class and invoke the getFilteredObject method of the Filter class  
	 * @param pptp Property indicating the Property that the user want to retrieve. It can be one of the following     
	 * <li><code>Property</code></li>
	 * @param resultObj Filter class takes the result object in this parameter to perform some operation and return the new object
	 * @param param Filter class takes the parameters in this string to perform some operation and return the new object
	 * @return Object, result of the filter object.
	 */				
	public Object getFilteredObject(Property pptp,Object resultObj,String param)
		{
		try
			{
			// Unlike the response-filter lookup in syncSend and callback, this creates a new
			// filter instance on each call.
			Class classObj = Class.forName(pptp.getFilterClass().trim());
			if(classObj != null)
			{
				Object obj = null;
				obj = classObj.newInstance();
				if( obj != null )
				{
					if(obj instanceof Filter)
					{
						resultObj = ((Filter)obj).getFilteredObject(pptp,resultObj,param);
					}
					else
					{
						MSLogger.MSERR.log(" "+ obj + " not an instance of Filter",1);
					}
				}
				else
				{
					MSLogger.MSERR.log("Object could not be created..",1);
					return resultObj;
				}

			}
			else
			{
				MSLogger.MSERR.log("Class not found..",1);
				return resultObj;
			}
			}

		catch(Exception e)
			{
			    msUtil.setExceptionResult(pptp, e);
				MSLogger.MSERR.log("Exception while getting filtered object..." + e,1);
			}
		// On any failure the unfiltered result is returned.
		return resultObj;
		}
	
	/**
	 * To invoke the callback method of the client object.
	 * @param pptp Property to get the Client object for the property. It can be one of the following     
	 * <li><code>Property</code></li>	 
	 * @param component Client object whose callback method is invoked
	 * @param resultObj Result of the request
	 */		
	public synchronized void invokeClientMethod(Property pptp, Object component, Object resultObj)
	{
		Property clientprop = null;
		// A client property registered for polling stays registered; otherwise it is removed here,
		// so a one-shot request is delivered once.
		if(ClientXmlParser.isClientPropertyRegisteredForPoll(pptp))
		{
			clientprop = ClientXmlParser.getClientPropertyForProperty(pptp);
		}
		else
		{
			clientprop = ClientXmlParser.removeClientPropertyForProperty(pptp);
		}
		// A ProtocolListener gets the result through setProtocolResult and its reflective callback
		// method is not used.
		if(clientprop.getComponent() instanceof ProtocolListener ){
			((ProtocolListener)clientprop.getComponent()).setProtocolResult(clientprop, resultObj);
			return;
		}
		invokeMethod(clientprop, component, resultObj);
	}

	/**
	 * To invoke the callback method of the client object.
	 * @param pptp Property to get the Callback Method for the property. It can be one of the following     
	 * <li><code>Property</code></li>	 
	 * @param clientObj Client object whose callback method is invoked
	 * @param resultObj Result of the request
	 */		
	private synchronized void invokeMethod(Property pptp, Object clientObj, Object resultObj)
	{
		try
		{
			String methodParamClass[] = pptp.getMethodParameterClassNames();
			Object methodParamValue[] = pptp.getMethodParameterValues();
			int resultIndex = pptp.getMethodResultParameterIndex();

			Class classobj[] = null;

			// The parameter class and value arrays are indexed in step; resultIndex names the slot
			// filled from the result, and every other slot keeps the caller's value.
			if ((methodParamValue != null) || (methodParamClass != null) || (resultIndex != 0))
			{
				classobj = new Class[methodParamValue.length];
				for (int i=0; i < classobj.length; i++)
				{
					// The result slot's type is set below from the result type, not from the
					// declared class names.
					if (i != resultIndex)
					{
						if (methodParamClass[i].equals("Integer.TYPE"))
						{
							classobj[i] = Integer.TYPE;
						}
						else if (methodParamClass[i].equals("Long.TYPE"))
						{
							classobj[i] = Long.TYPE;
						}
						else
						{
						classobj[i] = Class.forName(methodParamClass[i]);
						}
					}
				}

				String objString = resultObj.getClass().getName();
				// "[L" is the JVM name prefix of an array of objects, so primitive arrays do not
				// count as arrays here.
				boolean resultIsArray = objString.startsWith("[L");
				
				if ( (pptp.getResultType() == Property.RESULT_INT || pptp.getResultType() == Property.RESULT_LONG) && (resultObj instanceof String || resultIsArray))
				{
					// A result array holds the value in its first element only; a null there drops
					// the callback without invoking the client.
					if (resultIsArray)
					{
						Object[] objArray = (Object[])resultObj;
						Object  object = objArray[0];

						if(object == null)
						{
							MSLogger.MSERR.log("The result object is null",1);
							return;
						}
						resultObj =  object.toString();
					}

					String text = (String) resultObj;
					int intResult = -1;
					boolean intParsed = false;
					long longResult = -1L;
					text = text.trim();

					try
					{
						intResult = Integer.parseInt(text);
						intParsed = true;
					}
					catch (Exception e)
					{
						MSLogger.MSERR.fail("MSRequestResponseServer Exception ",e);
					}

					// The text is re-parsed as a long only when it did not parse as an int.
					if (intParsed)
					{
						resultObj = new Integer(intResult);
					}
					else
					{
						try
						{
							longResult = Long.parseLong(text);
						}
						catch (Exception e)
						{
							MSLogger.MSERR.fail("MSRequestResponseServer",e);	
							e.printStackTrace();
						}
						if (longResult != -1)
						{
							resultObj = new Long(longResult);
						}
					}
				}

				if (pptp.getResultType() == Property.RESULT_INT)
				{
					if (methodParamClass != null && methodParamClass[resultIndex].endsWith("String")) 
					{
						// This path reads the value as a Number, so it accepts the Integer or the
						// Long produced by the earlier conversion.
						methodParamValue[resultIndex] = "" +  new Integer(((Number)resultObj).intValue());
						// The String class is looked up once and cached in stringClass for later
						// calls.
						classobj[resultIndex] = stringClass == null ? stringClass = classForName("java.lang.String") : stringClass;
					}
					else
					{
						if (resultObj instanceof Long)
						{
							methodParamValue[resultIndex] = new Integer(((Long)resultObj).intValue());
						}
						else
						{
							methodParamValue[resultIndex] = resultObj;
						}
						classobj[resultIndex] =  Integer.TYPE;
					}
				}
				else if (pptp.getResultType() == Property.RESULT_LONG)
				{
					if (methodParamClass != null && methodParamClass[resultIndex].endsWith("String"))
					{
						methodParamValue[resultIndex] = "" + ((Number) resultObj).longValue();
						classobj[resultIndex] = stringClass == null ? stringClass = classForName("java.lang.String") : stringClass;
					}
					else
					{
						if (resultObj instanceof Integer)
						{
							// An Integer result is widened so the callback always receives a long
							// for RESULT_LONG.
							resultObj = new Long(((Integer)resultObj).intValue());
						}
						methodParamValue[resultIndex] = (Long) resultObj;
						classobj[resultIndex] =  Long.TYPE;
					}
				}
				else if (pptp.getResultType() == Property.RESULT_STRING)
				{
					classobj[resultIndex] = stringClass == null ? stringClass = classForName("java.lang.String") : stringClass;

					if (resultIsArray)
					{
						resultObj = ((Object[])resultObj)[0];

						if(resultObj == null)
						{
							MSLogger.MSERR.log("The result object is null",1);
							return;
						}
					}
					methodParamValue[resultIndex] = resultObj.toString();
				}
				else
				{
					methodParamValue[resultIndex] = resultObj;
					if (methodParamClass != null && methodParamClass[resultIndex] != null)
					{
						classobj[resultIndex] = Class.forName(methodParamClass[resultIndex]);
						String resclassName = classobj[resultIndex].getName();
						// When the client parameter is not an object array but the result is, only
						// the first element is passed.
						if(resultIsArray && !resclassName.startsWith("[L"))
						{
							methodParamValue[resultIndex] = ((Object[])resultObj)[0];
							if(methodParamValue[resultIndex] == null)
							{
								MSLogger.MSERR.log("The result object is null",1);
								return;
							}
						}
					}
				}
			}

			// Passing a null class array when no parameters are configured finds the method that
			// takes no arguments.
			Method xmet = clientObj.getClass().getMethod(pptp.getMethodName(), classobj);
			// The client method runs through ThreadSafeMethodInvoker instead of being called
			// directly from this callback thread.
			new ThreadSafeMethodInvoker(xmet, clientObj, methodParamValue);
		}
		catch (NoSuchMethodException e)
		{
			MSLogger.MSERR.log("MSRequestResponseServer Exception in invoking client method :" + e.toString(),1);
		}
		catch (ClassNotFoundException e)
		{
			msUtil.setExceptionResult(pptp, e);
			MSLogger.MSERR.log("MSRequestResponseServer Exception in invoking client method :" + e.toString(),1);
	
		}
		catch (Exception e)
		{
           	msUtil.setExceptionResult(pptp, e);
           	MSLogger.MSERR.log("MSRequestResponseServer Exception in invoking client method :" + e.toString(),1);
        }
	}

	/**
	 * To notify the incorrect property registered to the ClientObject
	 * @param pptp Property to be iterated to find the incorrect property. It can be one of the following     
	 * <li><code>Property</code></li>	 
	 * @param msresult Result of the GetRequest, It can be one of the following
	 * <li><code>ManagementServerResultEvent</code></li>
	 */		
	public void UpdateErrorStatus(Property pptp, ManagementServerResultEvent msresult)
	{
		Property clientprop = null;
		// The same poll rule as invokeClientMethod applies, so an error also ends a one-shot
		// client registration.
		if(ClientXmlParser.isClientPropertyRegisteredForPoll(pptp))
		{
			clientprop = ClientXmlParser.getClientPropertyForProperty(pptp);
		}
		else
		{
			clientprop = ClientXmlParser.removeClientPropertyForProperty(pptp);
		}

		if (DEBUG)
		{
			Hashtable filteredProps = ManagementServerUtil.getFilteredHashtable(clientprop.getProperties());
			if(MSLogger.MSOUT.m_level >= 5)
				MSLogger.MSOUT.log("MS UpdateErrorStatus " + filteredProps,5);
			else
				MSLogger.MSOUT.log("MS UpdateErrorStatus",4);
		}
		if (clientprop.getComponent() instanceof ProtocolListener)
		{
			// An error object, when present, is preferred over the status code and error text.
			if(msresult.getErrObject() != null)
			{
				((ProtocolListener)clientprop.getComponent()).processError(clientprop,msresult.getErrObject());
			}
			else
			{
				((ProtocolListener)clientprop.getComponent()).processError(clientprop, msresult.getErrStat(), msresult.getErrString());
			}
		}
	}

	/**
	 * To set the debug flag of this class.
	 * @param b Debug flag to print the details to the standard output.	 
	 */		
	public void setDebug(boolean b)
	{
		this.DEBUG = b;
	}

	// Loads a class, reporting a missing class as NoClassDefFoundError.
	static Class classForName(String name){
		try{
			return Class.forName(name);
		}catch(ClassNotFoundException e){
			// A missing class is rethrown as an Error, so the catch blocks in invokeMethod that
			// handle Exception do not catch it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class stringClass;
}
