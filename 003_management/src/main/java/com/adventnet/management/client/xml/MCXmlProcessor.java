/*
 * Turns client Property requests into XML request documents, sends them over one shared transport
 * client, and turns XML replies back into result events or event descriptor arrays. A request
 * method fills an McRequestArgs. clientXmlSend flattens the Property's hashtable into string
 * Properties plus a protocol name. txAndRxDataFromServer builds the DOM, serializes it into an
 * MsPDU and hands it to the transport; for response type 0 it then polls the transport's
 * synchronous queue for the reply bytes, which mcXmlProcessor parses. All state is static
 * (transport, request-id counter, two Property tables, response handler), so a constructor must
 * run before any static method is used, and each new instance replaces that shared state.
 */
package com.adventnet.management.client.xml;

import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.client.ManagementClient;
import com.adventnet.management.mstransport.MsPDU;
import com.adventnet.management.mstransport.MsTpClient;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.xml.ProtocolPropertiesMap;
import com.adventnet.management.xml.XmlParseUtil;

import java.applet.Applet;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/*	Objects Returned by XmlProcessor;
*	Return a ManagementServerResultEvent on successful responses and errors.
* Return null if asyncSend is being used.
*
*	Exception catching done for each method.
*	Contains methods to Send the Request and Recieve the Response from the
*	ManagementServer
*	ManagementServerResult is Returned if it satisfies
*	the requestId of the Request from the ManagementClient
*/

public class MCXmlProcessor
{
	/**
	 * Shared by every instance and static method: built by the constructors, run in its own thread
	 * by initMCXMLProcessor, and used for every send and for the synchronous reply poll.
	 */
	private static MsTpClient mcTransClient = null;
	/**
	 * Last id handed out by getRequestID; it cycles through 1..65535 and then 0.
	 */
	private static int mcReqID = 0;
	/**
	 * Outstanding requests, keyed by the request id as a decimal string (id 42 is stored under
	 * "42"). Created in initMCXMLProcessor and set to null by mcClientCleanup, so the static
	 * accessors below need an initialized processor that has not been cleaned up.
	 */
	private static Hashtable msPropReqList = null;
	/**
	 * Registered clients, keyed the same way; filled by registerClient and emptied by
	 * unregisterClient.
	 */
	private static Hashtable msPropRegisterList = null;
	/**
	 * Client that mcClientCleanup tells about the closed server connection.
	 */
	private static ManagementClient mcl = null;
	/**
	 * Receives asynchronous replies through ProcessMSAsyncResponse; it is stopped by
	 * mcClientCleanup and gets the debug flag from setDebug.
	 */
	private static MCResponseHandler mcResponseHandler = null;
	/**
	 * Static, so setDebug on any instance switches progress printing for all of them.
	 */
	private static boolean debug = false;

	/*
	*	Create the transport client
	*/

	public MCXmlProcessor(ManagementClient mc, Applet app) throws TransportException
	{
		// The client is stored before the transport is built; if MsTpClient's constructor throws,
		// initMCXMLProcessor does not run and the tables and handler from any earlier instance
		// stay in place.
		mcl = mc ;
		mcTransClient = new MsTpClient(app);
		initMCXMLProcessor(mc);
	}

	/**
	 * Same sequence as the Applet constructor, with the string array passed to MsTpClient instead.
	 */
	public MCXmlProcessor(ManagementClient mc, String [] app) throws TransportException
	{
		mcl = mc ;
		mcTransClient = new MsTpClient(app);
		initMCXMLProcessor(mc);
	}

	/*
	*	Initialise the Requestid and Properties lists.
	*/

	public void initMCXMLProcessor(ManagementClient mClient)
	{
		// Fresh tables discard every Property recorded by an earlier instance.
		msPropReqList = new Hashtable();
		msPropRegisterList = new Hashtable();
		// The handler is built for the client passed here, which can differ from mcl when this
		// method is called directly.
		mcResponseHandler = new MCResponseHandler(mClient);
		// The transport must already exist, which both constructors ensure by creating it before
		// calling this method.
		Thread msT = new Thread(mcTransClient);
		msT.start();
	}

	/*
	*	Set and unset the properties based on
	*	Hashtable keys for registration and requests
	*	propReqList is used for sending and receiving requests from the ManagementServer.
	*	propRegisterList is used for Register and Reregister Requests to the ManagementServer.
	*/

	public static void setMCRequestID(Property prop,int id)
	{
		// A second put with the same id replaces the Property stored earlier.
		msPropReqList.put(Integer.toString(id),prop);
	}

	public static Property getMCProperty(int id)
	{
		// Returns null when nothing is stored under this id.
		return ((Property)(msPropReqList.get(Integer.toString(id))));
	}

	/**
	 * Removing an id that is not present leaves the table unchanged.
	 */
	public static void remMCProperty(int id)
	{
		msPropReqList.remove(Integer.toString(id));
	}

	/**
	 * Same keying as setMCRequestID, but in the registration table.
	 */
	public static void setMCRegisterID(Property prop,int id)
	{
		msPropRegisterList.put(Integer.toString(id),prop);
	}

	/**
	 * Returns null for an id that was never registered or has already been unregistered.
	 */
	public static Property getMCRegisteredProperty(int id)
	{
		return ((Property)(msPropRegisterList.get(Integer.toString(id))));
	}

	/**
	 * Removing an id that is not present leaves the table unchanged.
	 */
	public static void remMCRegisteredProperty(int id)
	{
		msPropRegisterList.remove(Integer.toString(id));
	}

	/*
	*	Get the ManagementClient Request id for the request that will be sent to the ManagementServer
	*/

	public int getRequestID()
	{
		// Wraps at the top: after 65535 the next id is 0, otherwise the counter simply increments.
		// The sequence is therefore ..., 65534, 65535, 0, 1, ...
		if (mcReqID >= 65535)
			mcReqID = 0;
		else
			mcReqID++;
		return(mcReqID);
	}

//**************************************************************************************************************//
//**************************************************************************************************************//
//*********                 TRANSMISSION AND RECEIPT OF REQUESTS			            **********************//
//**************************************************************************************************************//
//**************************************************************************************************************//


/*
*	Function Description :
*	Input Parameters : Request InputStream
* Output Parameters : Result Object Depending on MCServerResultEvent
*	Recieves a InputStream as Parameter. Transform the Stream to Document using DocumentBuilder Object.
* The document Contains the Result to be parsed with a XMLParseMethod and send the ResultDescriptors
* as a Object to the ManagementClient.
* The returned InputStream binds the ManagementServer Returned Response
* to the corresponding requestId of the request sent from the ManagementClient.
*/

	public static synchronized Object mcXmlProcessor(InputStream inputStream)
	{
		// Stays null when parsing or extraction throws, so the caller then receives null.
		Object obj = null;
		int mcReqId;

		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance() ;
			// Do not resolve external entities from received documents.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder() ; // Our basic factory and builder classes.
			// Parsing consumes the whole stream, so the stream cannot be read again afterwards.
			Document doc =  db.parse(inputStream);  			 // Parse document from a message into object
			Element root = doc.getDocumentElement();		 	 // Get a handle to the root element of the document.

	//**************************************************************************************************************//
	//*********               RECEIPT OF RESPONSES FROM MANAGEMENT SERVER			            **********************//
	//**************************************************************************************************************//

			/*
			*	Receiving Events from the ManagementServer and transforming them into Result Objects
			*/

			if( root.getNodeName().equals("EventDescriptor") || root.getNodeName().equals("ExceptionDescriptor"))
			{
				// Events and exceptions yield an array of ProtocolPropertiesMap rather than a
				// ManagementServerResultEvent.
				ProtocolPropertiesMap[] chRes = XmlParseUtil.getAttributeDescriptors(root);
				if (debug) System.out.println("MCXmlProcessor : EVENT Recieved by ManagementClient"+chRes[0].msObject);
				if(chRes == null)
				{
					System.err.println(" MCXmlProcessor : EVENT Recieved is Void ");
					return null;
				}
				for (int i=0;i<chRes.length ;i++ )
				{
					// Each entry records which of the two root names arrived, so the consumer can
					// tell an event from an exception.
					chRes[i].root = root.getNodeName();
				}
				obj = chRes;
			}

	//**************************************************************************************************************//
	//*********               RECEIPT OF RESULTS FROM MANAGEMENT SERVER	**********************//
	//**************************************************************************************************************//

			else
			{
				// Result replies carry the request id in the mcReqIDMap attribute. A missing or
				// non-numeric value makes Integer.parseInt throw NumberFormatException, which the
				// catch below turns into a null return.
				String recienonext = XmlParseUtil.getMCAttribute(root,"mcReqIDMap");
				mcReqId = Integer.parseInt(recienonext);

				// The event carries the id taken from the reply, so it can be matched against the
				// id the request was sent with.
				ManagementServerResultEvent snRes = new ManagementServerResultEvent();
				snRes.setRequestID(mcReqId);

				// All four extractions run before the choice. The chain below takes the first
				// non-null form in the order error, string, node, hashtable, then falls back to
				// result descriptors. For example, a reply holding both an error part and a string
				// part becomes an error event with no result set.
				ErrorResult snErr = XmlParseUtil.getErrorAttributes(root);

				String strres = XmlParseUtil.getStringAttributes(root);

				Node nodeRes = XmlParseUtil.getNodeAttributes(root);

				Object mcRes  = XmlParseUtil.getHashtableAttributes(root);

				if (snErr != null)
				{
					// An error sets only the error string and status; no result object is attached
					// to the event.
					byte errStat = snErr.errorStat;
					snRes.setErrString(snErr.errorString);
					snRes.setErrStat(errStat);

					if (debug)
					{
					System.out.println("MCXmlProcessor : Error Result Recieved.");
				  }
				}

				else if (strres != null)
				{
					snRes.setResult(strres);
					if (debug) System.out.println(" MCXmlProcessor : String Result Recieved");
				}

				else if (nodeRes != null)
				{
					// The result is a node of the reply document itself.
					snRes.setResult(nodeRes);
					if (debug)	System.out.println(" MCXmlProcessor : XML Result Recieved.");
				}
				else if (mcRes != null)
				{
							snRes.setResult(mcRes);
							if (debug)	System.out.println(" MCXmlProcessor : Hashtable Result Recieved.");
				}
				else
				{
					// Fallback when none of the four earlier forms is present; if no result
					// descriptors are found either, the method returns null instead of an empty
					// event.
					Object res = XmlParseUtil.getResultDescriptors(root);
					if(res == null)
					{
						System.err.println("MCXmlProcessor : Error In receiving result or during parsing");
						return null;
					}
					snRes.setResult(res);
				}
				obj = snRes;
			}
		}
		catch(Exception e)
		{
			System.err.println(" MCXmlProcessor : Exception in Xml Processing : "+e);
			e.printStackTrace();
		}
		// Holds a ProtocolPropertiesMap array, a ManagementServerResultEvent, or null after an
		// exception.
		return (obj);
	}

	/**
	 * Builds one XML request from the args and sends it as one PDU. For response type 0 it blocks
	 * until the reply arrives or the poll limit runs out. Returns the reply bytes as a stream; it
	 * returns null for any other response type and for timeouts.
	 */
	public static InputStream txAndRxDataFromServer(McRequestArgs mcArg)
	{
		// prop and protocol are parallel arrays: each prop[i] becomes one attributeDescriptors
		// element named by protocol[i], so protocol must be at least as long as prop.
		Properties prop[] = mcArg.prop;
		String [] protocol = mcArg.protocol;
		int reqId = mcArg.requestId;
		int respType = mcArg.respType;
		String mcAttrDescr = mcArg.attrDescr;
		String sreq = mcArg.sessionRequest;
		String rreq = mcArg.registerRequest;
		String ereq = mcArg.eventRequest;
		String areq = mcArg.actionRequest;
		String dreq = mcArg.adminRequest;
		byte[] data  = null;

		InputStream iStream  = null;
	//**************************************************************************************************************//
	//*********               TRANSMISSION OF REQUESTS FROM MANAGEMENTCLIENT TO TRANSPORT    **********************//
	/*
	*	Sending Properties using ManagementClient Transport to ManagementServer
	*/
	//**************************************************************************************************************//

		Document doc = null ;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance() ;
			DocumentBuilder db = dbf.newDocumentBuilder() ; // Our basic factory and builder classes.
			doc = db.newDocument();							//Create new Document
		}
		catch(Exception e) { System.err.println(" MCXmlProcessor : In send MSResult in Creating Document :"+e); }
		// The root element is named by the caller's attrDescr, for example RequestDescriptor or
		// EventDescriptor.
		Node root = doc.createElement(mcAttrDescr);
		doc.appendChild(root);

		for ( int i =0; i < prop.length ; i++)
		{
			Node attrDescr = doc.createElement("attributeDescriptors");
			root.appendChild(attrDescr);

			Element ptpmap = doc.createElement("protocolMap");	//set ProtocolType in Properties
			attrDescr.appendChild(ptpmap);
			ptpmap.setAttribute("name",protocol[i]);

			// Every descriptor carries the request id, which lets the reply be matched to this
			// request.
			Element mcreqidmap = doc.createElement("mcReqIDMap");
			attrDescr.appendChild(mcreqidmap);
			mcreqidmap.setAttribute("mcReqID",Integer.toString(reqId));

		//Setting the Session Map
			if (sreq != null)
			{
				Element enemap = doc.createElement("sessionMap");	//set Session Operation in Properties
				attrDescr.appendChild(enemap);
				enemap.setAttribute("sessionOperation",sreq);
				if (debug) System.out.println("MCXmlProcessor : Sent Session Operation to MS :"+sreq);
			}

		//Setting the Register Map

			if (rreq != null)
			{
				Element acdmap = doc.createElement("registerMap");
				attrDescr.appendChild(acdmap);
				acdmap.setAttribute("registerOperation",rreq);
				if (debug) System.out.println("MCXmlProcessor : Sent Register Poll Operation to MS: "+rreq);

				// Any register operation other than "register", such as "reRegister" or
				// "unregister", ends the loop after the first descriptor, with no attribute child.
				// A "register" descriptor goes on to carry its properties.
				if (!rreq.equals("register"))
	     		break;
			}

		//Setting the Action Map

			if (areq != null)
			{
				Element alcmap = doc.createElement("actionMap");
				attrDescr.appendChild(alcmap);
				alcmap.setAttribute("actionOperation",areq);
				if (debug) System.out.println("MCXmlProcessor : Sent Action Operation to MS :"+areq);
			}

		//Setting the Event Map

			if (ereq != null)
			{
				Element dmap = doc.createElement("eventMap");	//set Event Operation in Properties
				attrDescr.appendChild(dmap);
				dmap.setAttribute("eventOperation",ereq);
				if (debug) System.out.println("MCXmlProcessor : Sent Register Event Operation to MS :"+ereq);
				}
		//Setting Admin Request Map
			if (dreq == null)
			{
				// With no admin operation the Properties become an attribute child of the
				// descriptor. With one, an adminMap takes their place and the loop stops after the
				// first descriptor.
				Node mapNode = XmlParseUtil.createNodeFromPropertiesWithKey(doc,prop[i],"attribute");
				attrDescr.appendChild(mapNode);
			}
			else
				{
				Element cmap = doc.createElement("adminMap");	//set Admin Operation in Properties
				attrDescr.appendChild(cmap);
				cmap.setAttribute("adminOperation",dreq);
				if (debug) System.out.println("MCXmlProcessor : Sent Admin Operation to MS "+dreq);
			  break;
			}
		}
			// The whole document is serialized, turned into bytes with the platform default
			// charset, and dumped for debugging under the tag mctx before sending.
			String msMsBuff = XmlParseUtil.msXmlTransform(doc);
			data = (msMsBuff.getBytes());
			XmlParseUtil.dumpBytesinXMLFileForDEBUG(data,"mctx");
			// The PDU carries the response type and request id alongside the XML bytes.
			MsPDU mcPdu = new MsPDU(respType,data,reqId);
			mcTransClient.clientSend(mcPdu);

	//**************************************************************************************************************//
	//*********                 RECEIPT OF RESPONSES TO REQUESTS FROM TRANSPORT               **********************//
	//**************************************************************************************************************//

			// A response type of 0 is a synchronous request: poll for the reply
			if (respType == 0)
			{
				int cnt = 0;
				// Each poll sleeps 5 ms, so Timeout (in the first Properties, default "1000")
				// divided by 5 gives the polls per try. Retries adds attempts whose lengths
				// double. For Timeout 5000 and Retries 2: timeOut = 1000, retries = 2^3 = 8, and
				// mcRetryCnt = 1000 * 7 = 7000 polls, about 35 s, which is 5 + 10 + 20 s. With the
				// default of 1000 retries the product exceeds the int range and the cast saturates
				// at Integer.MAX_VALUE.
				int timeOut = Integer.parseInt(String.valueOf(prop[0].getProperty("Timeout", "1000")))/5;
				double retries = Math.pow(2, (Integer.parseInt(String.valueOf(prop[0].getProperty("Retries", "1000")))+1));
				int mcRetryCnt = (int)(timeOut * (retries - 1));

				while(true)
				{
					try
					{
						Thread.sleep(5);
					}
					catch(Exception e)
					{
						System.err.println("MCXmlProcessor : Exception"+e);
					}
					data = null;
					// The count is compared before it is incremented. On timeout the transport is
					// told to drop the pending entry for this id, and null is returned, which
					// callers report as a timeout.
					if(cnt++ > mcRetryCnt)
					{
						 System.err.println("MCXmlProcessor : ManagementServer Request TimeOut"+timeOut);
						 mcTransClient.deqTimedOutMsSyncList(reqId);
						 return null;
					}
					// Returns null while no reply for this id has arrived.
					data = mcTransClient.deqMsSyncList(reqId);
					if(data != null)
					{
							iStream = new ByteArrayInputStream(data);
							// The raw reply is dumped for debugging under the tag mcrx before the
							// stream is returned.
							XmlParseUtil.dumpBytesinXMLFileForDEBUG(data,"mcrx");
							break;
					}
			}
		}
		// Still null for any response type other than 0.
		return (iStream);
	}

/*
* Sends several requests to the server in one document
*/
	public static void txAndRxDataFromServer(McRequestArgs mcArg[])
	{
		// Packs every non-null entry into one document and sends it as a single PDU, without
		// waiting for a reply. mcArg[0] must be non-null, because its attrDescr names the root
		// element.
		int len = mcArg.length;
		byte[] data  = null;
	//**************************************************************************************************************//
	//*********               TRANSMISSION OF REQUESTS FROM MANAGEMENTCLIENT TO TRANSPORT    **********************//
	/*
	*	Sending Properties using ManagementClient Transport to ManagementServer
	*/
	//**************************************************************************************************************//

		Document doc = null ;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance() ;
			DocumentBuilder db = dbf.newDocumentBuilder() ; // Our basic factory and builder classes.
			doc = db.newDocument();							//Create new Document
		}
		catch(Exception e) { System.err.println(" MCXmlProcessor : In send MSResult in Creating Document :"+e); }
		// Overwritten by each non-null entry, so the PDU goes out with the response type and
		// request id of the last non-null entry.
		int respType = 0;
		int reqId = 0;
		Node root = doc.createElement(mcArg[0].attrDescr);
		doc.appendChild(root);

		for (int j =0; j < len ; j++)
		{
			if (mcArg[j] != null)
			{
				Properties prop[] = mcArg[j].prop;
				String [] protocol = mcArg[j].protocol;
				respType = mcArg[j].respType;
				reqId = mcArg[j].requestId;
				String mcAttrDescr = mcArg[j].attrDescr;
				String sreq = mcArg[j].sessionRequest;
				String rreq = mcArg[j].registerRequest;
				String ereq = mcArg[j].eventRequest;
				String areq = mcArg[j].actionRequest;
				String dreq = mcArg[j].adminRequest;

				// Each entry contributes descriptors exactly as in the single-request variant,
				// with one attributeDescriptors element per Properties object.
				for ( int i =0; i < prop.length ; i++)
				{
					Node attrDescr = doc.createElement("attributeDescriptors");
					root.appendChild(attrDescr);

					Element ptpmap = doc.createElement("protocolMap");	//set ProtocolType in Properties
					attrDescr.appendChild(ptpmap);
					ptpmap.setAttribute("name",protocol[i]);

					Element mcreqidmap = doc.createElement("mcReqIDMap");
					attrDescr.appendChild(mcreqidmap);
					mcreqidmap.setAttribute("mcReqID",Integer.toString(reqId));

				//Setting the Session Map
					if (sreq != null)
					{
						Element enemap = doc.createElement("sessionMap");	//set Session Operation in Properties
						attrDescr.appendChild(enemap);
						enemap.setAttribute("sessionOperation",sreq);
						if (debug) System.out.println("MCXmlProcessor : Sent Session Operation to MS :"+sreq);
					}

				//Setting the Register Map

					if (rreq != null)
					{
						Element acdmap = doc.createElement("registerMap");
						attrDescr.appendChild(acdmap);
						acdmap.setAttribute("registerOperation",rreq);
						if (debug) System.out.println("MCXmlProcessor : Sent Register Poll Operation to MS: "+rreq);

						// Same rule as the single variant: only "register" lets this entry go on
						// past its first descriptor.
						if (!rreq.equals("register"))
		     		break;
					}

				//Setting the Action Map

					if (areq != null)
					{
						Element alcmap = doc.createElement("actionMap");
						attrDescr.appendChild(alcmap);
						alcmap.setAttribute("actionOperation",areq);
						if (debug) System.out.println("MCXmlProcessor : Sent Action Operation to MS :"+areq);
					}

				//Setting the Event Map

					if (ereq != null)
					{
						Element dmap = doc.createElement("eventMap");	//set Event Operation in Properties
						attrDescr.appendChild(dmap);
						dmap.setAttribute("eventOperation",ereq);
						if (debug) System.out.println("MCXmlProcessor : Sent Register Event Operation to MS :"+ereq);
						}

				//Setting Admin Request Map
					if (dreq != null)
					{
						// An admin operation replaces the attribute child and ends this entry's
						// descriptors; the outer loop still continues with the next entry.
						Element cmap = doc.createElement("adminMap");	//set Admin Operation in Properties
						attrDescr.appendChild(cmap);
						cmap.setAttribute("adminOperation",dreq);
						if (debug) System.out.println("MCXmlProcessor : Sent Admin Operation to MS "+dreq);
					  break;
					}
					else
					{
						Node mapNode = XmlParseUtil.createNodeFromPropertiesWithKey(doc,prop[i],"attribute");
						attrDescr.appendChild(mapNode);
					}
				}
			}
		}
			// Serialized and sent exactly as in the single variant.
			String msMsBuff = XmlParseUtil.msXmlTransform(doc);
			data = (msMsBuff.getBytes());
			XmlParseUtil.dumpBytesinXMLFileForDEBUG(data,"mctx");
			MsPDU mcPdu = new MsPDU(respType,data,reqId);
			mcTransClient.clientSend(mcPdu);
		}

	/*
	*	Function Description :
	*	Input Parameters  : Properties
	* Output Parameters : ManagementServerResultEvent
	*	Synchronous method makes use of this method for sending Properties object to the ManagementServer
	*	containing the required informations. In case of Errorprocessing the SuccessCode of the Event is appropriate.
	*/

	public ManagementServerResultEvent mcXmlSyncSend(Property prop)
	{
		// Uses a fresh id from the counter rather than the Property's own id, and stores the
		// Property under it. The reply is then awaited inside clientXmlSend, because respType 0
		// makes txAndRxDataFromServer poll.
		int r = getRequestID();
		setMCRequestID(prop,r);

		if (debug) System.out.println(" MCXmlProcessor : syncSend ");
		ManagementServerResultEvent obj = null;
		InputStream iStream = null;

		McRequestArgs mcArg = new McRequestArgs();
		mcArg.respType = 0;
		mcArg.requestId = r;
		mcArg.attrDescr = "RequestDescriptor";
		mcArg.protProp = prop;

		try
		{
			iStream = clientXmlSend(mcArg);
		}
		catch (Exception e){
		System.err.println("MCXmlProcessor : Exception in syncSend "+e);
		}
		// A null stream covers a poll timeout, a Property without a protocol type, and exceptions
		// while building the request. All of them come back as a NOSUCCESS event with a timeout
		// message, carrying the Property's own id rather than r.
		if(iStream == null)
		{
			ManagementServerResultEvent msEvent = new ManagementServerResultEvent(prop.getRequestID(),null);
			msEvent.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
			msEvent.setErrString("ManagementServer Request TimeOut");
			System.err.println("MCXmlProcessor : syncSend Request TimeOut");
			return msEvent;
		}
		obj = (ManagementServerResultEvent)mcXmlProcessor(iStream);
		// Properties with operation type 7 stay in the request table after their reply; every
		// other type is removed.
		if (prop.getOperationType() != 7)
		 remMCProperty(r);
		return (obj);
	}

	/*
	*	Function Description :
	*	Input Parameters  : Properties
	* Output Parameters : Nil
	*	Asynchronous Method sends the Properties object to the corresponding ManagementServer
	* and MST handles the further processing.
	*	The Property is stored with the Request Id of the Request as key.
	*/
	public void mcXmlSend(Property prop)
	{
		// The asynchronous send keeps the Property's own id and stores the Property under it.
		// respType 1 makes txAndRxDataFromServer return right after sending.
		int r = prop.getRequestID();
		setMCRequestID(prop,r);

		if (debug) System.out.println(" MCXmlProcessor : Send ");

		McRequestArgs mcArg = new McRequestArgs();
		mcArg.respType = 1;
		mcArg.requestId = r;
		mcArg.attrDescr = "RequestDescriptor";
		mcArg.protProp = prop;

		try
		{
			clientXmlSend(mcArg);
		}
  	catch (Exception e){
		System.err.println("Exception in MCXmlProcessor :"+"Send"+e);
		}
	}

	public void mcXmlSendAction(Property prop)
	{
		// Action requests use id -1 and store nothing in the request table.
		McRequestArgs mcArg = new McRequestArgs();
		mcArg.respType = 1;
		mcArg.actionRequest = "actionRequest";
		mcArg.requestId = -1;
		mcArg.attrDescr = "RequestDescriptor";
		mcArg.protProp = prop;

		if (debug) System.out.println(" MCXmlProcessor SendAction ");
		try
		{
			clientXmlSend(mcArg);
 		}
  	catch (Exception e){
		System.err.println("Exception in MCXmlProcessor : "+"SendAction"+e);
		}
	}

//**************************************************************************************************************//
//**************************************************************************************************************//
//**************     CONSTRUCT THE PROPERTIES FOR TRANSMISSION			            **********************//
//***************       REMOVES NULL COMPONENTS IN PROPERTIES                        **********************//
//**************************************************************************************************************//
//**************************************************************************************************************//

	public InputStream clientXmlSend(McRequestArgs mcArg)
	{
		// Flattens the Property's Hashtable into string Properties. Array values become one
		// encoded string under their key plus the suffix "array_array"; other values use toString.
		// Keys and values are paired by position, as both enumerations walk the same unchanged
		// table.
		InputStream iStream = null;
		Property msProp = mcArg.protProp;
		try
		{
			Properties srprop = new Properties();
			Hashtable properties = msProp.getProperties();

			String [] keysarray = new String[properties.size()];
			String [] values = new String[properties.size()];
			boolean [] array_ref = new boolean[properties.size()];
			Object [] alObj = null;
			int i = 0;
			int j = 0;
			int k =0;
			Object anObj = null;
			for (Enumeration ee = properties.elements(); ee.hasMoreElements() ;)
			{
				anObj = ee.nextElement();
				if (anObj instanceof java.lang.Object[])
				{
					alObj = (Object [])(anObj);
					// A one-element array holding only null ends the value scan. The values from
					// there on stay null and are left out of srprop below.
					if(alObj.length == 1 && alObj[0] == null)
						break;
					values[i] = XmlParseUtil.encodeStringArray(XmlParseUtil.giveMeStringArray(alObj));
					array_ref[i] = true;
				}
				else
				{
					values[i] = anObj.toString();
					array_ref[i] = false;
				}
				i++;
			}
			for(Enumeration ek = properties.keys(); ek.hasMoreElements() ;)
			{
				// For example, a key "oid" with an array value is sent as "oidarray_array".
				if(array_ref[k] == true)
					keysarray[k] = ((ek.nextElement()).toString())+"array_array";
				else
					keysarray[k] = (ek.nextElement()).toString();
				k++;
			}
			for (j=0;j<properties.size();j++)
			{
				// Null values are skipped, because Properties, being a Hashtable, rejects null.
				if(values[j] != null)
				srprop.put(keysarray[j],values[j]);
			}

			Properties Proparray[] = new Properties[1];
			Proparray[0] = srprop;

			String [] protocol = new String[1];
			// The Property's type is the single protocol name. If it is null, nothing is sent and
			// null is returned, which mcXmlSyncSend reports as a timeout.
			protocol[0]=msProp.getPropertyType();
			if(protocol[0] != null)
			{
				mcArg.prop = Proparray;
				mcArg.protocol = protocol;
				return (txAndRxDataFromServer(mcArg));
			}
			else
			{
				System.err.println(" MCXmlProcessor : Invalid Protocol for Property "+msProp);
				return null;
			}
		}
 		catch(Exception e)
		{
			System.err.println("MCXmlProcessor Exception while transmitting  Client Request"+e);
		}

		// Reached only after an exception, so it returns null.
		return iStream;
	}

	/*
	*	Function Description :
	* Input Parameters : Properties array
	*	Ouput Parameters : Nil
	*	This method while sending the Properties list to the server does not call for any Response from the ManagementServer.
	*/

	public void clientXmlSend(McRequestArgs mcArg[])
	{
		// Prepares each non-null entry the same way as the single variant and then sends all of
		// them in one document. No reply stream is returned.
		int flength = mcArg.length;

		for(int k = 0 ; k<flength;k++)
		{
			// Null slots are skipped here, and again by txAndRxDataFromServer.
			if (mcArg[k] == null)
				continue;

			Property p = mcArg[k].protProp;

			try
			{
				Properties srprop = new Properties();
				Hashtable properties = p.getProperties();

				String [] keysarray = new String[properties.size()];
				String [] values = new String[properties.size()];
				boolean [] array_ref = new boolean[properties.size()];
				Object [] anObj = null;
				int i = 0;
				int j = 0;
				int keyIndex =0;
				Object value = null;
				for (Enumeration ee = properties.elements(); ee.hasMoreElements() ;)
				{
					value = ee.nextElement();
					if (value instanceof java.lang.Object[])
					{
						anObj = (Object [])(value);
						if(anObj.length == 1 && anObj[0] == null)
							break;
						values[i] = XmlParseUtil.encodeStringArray(XmlParseUtil.giveMeStringArray(anObj));
						array_ref[i] = true;
					}
					else
					{
						values[i] = value.toString();
						array_ref[i] = false;
					}
					i++;
				}
				for(Enumeration ek = properties.keys(); ek.hasMoreElements() ;)
				{
					if(array_ref[keyIndex] == true)
						keysarray[keyIndex] = ((ek.nextElement()).toString())+"array_array";
					else
						keysarray[keyIndex] = (ek.nextElement()).toString();
					keyIndex++;
				}
				for (j=0;j<properties.size();j++)
				{
					if(values[j] != null)
					srprop.put(keysarray[j],values[j]);
				}

				Properties Proparray[] = new Properties[1];
				Proparray[0] = srprop;

				String [] protocol = new String[1];
				protocol[0]=p.getPropertyType();
				if(protocol[0] != null)
				{
					mcArg[k].prop = Proparray;
					mcArg[k].protocol = protocol;
				}
				else
				{
					System.err.println(" MCXmlProcessor : Invalid Protocol for Property "+p);
					// A Property without a type aborts the whole batch, so no entry is sent.
					return;
				}
			}
 			catch(Exception e)
			{
				// An exception in one entry is only printed, and the loop goes on to the next
				// entry.
				System.err.println("MCXmlProcessor Exception in Constructing McRequestArgs "+e);
			}
		}

		try
		{
			txAndRxDataFromServer(mcArg);
		}
		catch(Exception e)
		{
			System.err.println("MCXmlProcessor Exception while sending xml to server "+e);
		}
	}

//**************************************************************************************************************//
//**************************************************************************************************************//
//*******                           EVENT REGISTRATION, REGISTRATION AND REREGISTRATION          **************//
//**************************************************************************************************************//
//**************************************************************************************************************//

	public void registerForNotification(Property prop)
	{
		// The Property is kept in the request table under its own id until
		// unregisterForNotification removes it.
		int r = prop.getRequestID();
		setMCRequestID(prop,r);
		notificationOperation(prop,"register");
	}

	public void unregisterForNotification(Property prop)
	{
		// The unregister operation is sent before the Property's entry is removed.
		notificationOperation(prop,"unregister");
		remMCProperty(prop.getRequestID());
	}

	private void notificationOperation(Property prop,String operation)
	{
		McRequestArgs mcArg = new McRequestArgs();
		mcArg.respType = 1;
		mcArg.requestId = prop.getRequestID();
		// Notification operations use an EventDescriptor root, with the operation carried in the
		// eventMap.
		mcArg.attrDescr = "EventDescriptor";
		mcArg.eventRequest = operation;
		mcArg.protProp = prop;
		try
		{
			clientXmlSend(mcArg);
		}
		catch(Exception e)
		{
			System.err.println("MCXmlProcessor Exception in sending Notification Operation "+e);
		}
	}

	public void registerClient(Property prop)
	{
		// Registration stores the Property under its own id in both tables, and unregisterClient
		// removes it from both.
		int r = prop.getRequestID();
		setMCRequestID(prop,r);
		setMCRegisterID(prop,r);

		registerRequest(prop,"register");
	}

	public void registerClient(Property prop[])
	{
		int regPropCnt = prop.length;
		for (int i=0;i<regPropCnt;i++)
		{
			// Null slots are skipped here and by registerRequest, so the array may be sparse.
			if(prop[i] == null)
			continue;
			int r = prop[i].getRequestID();
			setMCRequestID(prop[i],r);
			setMCRegisterID(prop[i],r);
		}
		registerRequest(prop,"register");
	}

	/*
	* Re-register the Clients with the ManagementServer.
	*/

	public void reRegisterClient(Property prop)
	{
		// Re-registering leaves both tables unchanged.
		registerRequest(prop,"reRegister");
	}

	public void reRegisterClient(Property prop[])
	{
		registerRequest(prop,"reRegister");
	}

	public void unregisterClient(Property prop)
	{
		// The single form sends before removing the entries; the array form below removes them
		// first.
		registerRequest(prop,"unregister");
		remMCProperty(prop.getRequestID());
		remMCRegisteredProperty(prop.getRequestID());
	}

	public void unregisterClient(Property prop[])
	{
		int regPropCnt = prop.length;
		for (int i=0;i<regPropCnt;i++)
		{
			if(prop[i] == null)
			continue;
			remMCProperty(prop[i].getRequestID());
			remMCRegisteredProperty(prop[i].getRequestID());
		}
		registerRequest(prop,"unregister");
	}

	/*
	* Sends a register operation for the Property to the ManagementServer.
	*/

	public void registerRequest(Property prop,String operation)
	{
		// For any operation other than "register", txAndRxDataFromServer stops after the first
		// descriptor and sends no attributes.
		McRequestArgs mcArg = new McRequestArgs();
		mcArg.respType = 1;
		mcArg.requestId = prop.getRequestID();
		mcArg.attrDescr = "RequestDescriptor";
		mcArg.registerRequest = operation;
		mcArg.protProp = prop;

		try
		{
			clientXmlSend(mcArg);
		}
		catch(Exception e)
		{
			System.err.println("MCXmlProcessor Exception while sending Register Operation "+e);
		}
	}

	public void registerRequest(Property [] prop,String operation)
	{
		int propCnt = prop.length;
		// Same length as prop, with null slots wherever prop is null; clientXmlSend skips those
		// slots.
		McRequestArgs mcArg[] = new McRequestArgs[propCnt];
		for(int i=0;i<propCnt;i++)
		{
			if(prop[i] == null)
			continue;
			mcArg[i] = new McRequestArgs();
			mcArg[i].respType = 1;
			mcArg[i].attrDescr = "RequestDescriptor";
			mcArg[i].registerRequest = operation;
			mcArg[i].protProp = prop[i];
			mcArg[i].requestId = prop[i].getRequestID();
		}
		try
		{
			clientXmlSend(mcArg);
		}
		catch( Exception e)
		{
			System.err.println("MCXmlProcessor Exception while sending Register Operation as array "+e);
		}
	}

	/**
	 * Blocks until the server replies, because "establish" uses respType 0. Returns the string
	 * result, or null for a timeout, an unparsed reply, or a result that is null or the literal
	 * text "null".
	 */
	public String establishSession(Property prop)
	{
		String sessionString = null;
		InputStream iStream = null;

		iStream = sessionRequest(prop,"establish");
		if(iStream == null)
		{
			System.err.println("Session Establish Failed: ManagementServer Request TimeOut");
			return null;
		}
		ManagementServerResultEvent snRes = (ManagementServerResultEvent)mcXmlProcessor(iStream);
		if(snRes == null)
			return null;
		sessionString = snRes.getStringResult();
		if(sessionString == null || sessionString.equals("null"))
			return null;

		return (sessionString);
	}

	public void terminateSession(Property prop)
	{
		// Terminate is sent asynchronously, and the null stream it returns is ignored.
		sessionRequest(prop,"terminate");
	}

	public InputStream sessionRequest(Property prop,String operation)
	{
		InputStream iStream = null;

		int r = prop.getRequestID();
		// Both operations record the Property under its own id, and nothing in this method removes
		// it.
		setMCRequestID(prop,r);

		McRequestArgs mcArg = new McRequestArgs();
		mcArg.requestId = r;
		mcArg.sessionRequest = operation;
		mcArg.protProp = prop;
		mcArg.attrDescr = "RequestDescriptor";

		// Only "establish" waits for a reply; every other operation is sent without waiting.
		if(operation.equals("establish"))
			mcArg.respType = 0;
		else
			mcArg.respType = 1;

		try
		{
			iStream = clientXmlSend(mcArg);
		}
		catch(Exception e)
		{
			System.err.println("MCXmlProcessor Exception while sending Session Request "+e);
		}
		return iStream;
	}


	public void adminRequest(String adminRequest)
	{
		// Skips clientXmlSend: the protocol is fixed to "ADMIN" and the Properties object is
		// empty. This yields one descriptor holding an adminMap. Id -1 and respType 1 mean nothing
		// is stored or awaited.
		McRequestArgs mcArg = new McRequestArgs();
		mcArg.respType = 1;
		String [] pgroup = new String[1];
		pgroup[0] = "ADMIN";
		mcArg.protocol = pgroup;
		mcArg.adminRequest = adminRequest;
		mcArg.requestId = -1;
		mcArg.attrDescr = "RequestDescriptor";

		Properties prop = new Properties();
		Properties Proparray[] = new Properties[1];
		Proparray[0] = prop;
		mcArg.prop = Proparray;

		try
		{
			txAndRxDataFromServer(mcArg);
		}
		catch(Exception e)
		{
			System.err.println("MCXmlProcessor : Exception in sending adminRequest "+e);
		}
	}


/*  Processes The Asynchronous Replies.
*/
	public static void ProcessMSAsyncResponse(byte [] msbuff)
	{
		try
		{
			// The raw bytes of an asynchronous reply go straight to the response handler, and any
			// exception it throws is only printed.
			mcResponseHandler.ProcessMSAsyncResponse(msbuff);
		}
		catch(Exception e)
		{
			System.err.println("MCXmlProcessor : Exception In ProcessMSAsyncResponse "+e);
		}
	}

/*
* Handle Connection Failure with the ManagementServer or Disconnection.
*/


	public static void mcClientCleanup()
	{
		try
		{
			// The handler is stopped first. Both tables are then cleared and set to null, so later
			// sends that store a Property fail until a new processor is constructed. An exception
			// at any step skips the remaining steps, including notifying the client.
			mcResponseHandler.stop();
			if(msPropReqList != null)
			{
				msPropReqList.clear();
				msPropReqList = null;
			}
			if(msPropRegisterList != null)
			{
				msPropRegisterList.clear();
				msPropRegisterList = null;
			}

			// The client is told last, after local state has been dropped.
			mcl.mcServerConnectionClosed();
		}
		catch(Exception e)
		{
			System.err.println(" MCXmlProcessor : Exception In mcClientCleanup()"+e);
			e.printStackTrace();
		}
	}


	public void shutDown()
	{
		// Only the transport is stopped; unlike mcClientCleanup, it leaves the tables and the
		// handler in place.
		mcTransClient.stop();
	}

	public void setDebug(boolean val)
	{
		// Sets the static flag for all instances and passes it to the handler and XmlParseUtil, so
		// a processor must have been constructed first.
		debug = val;
		mcResponseHandler.setDebug(val);
		XmlParseUtil.setMsDebugMode(val);
	}
}
