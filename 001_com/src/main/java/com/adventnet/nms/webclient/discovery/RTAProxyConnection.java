/*
 * Carries discovery configuration packets between the web client and the back end over the
 * front-end socket client. send wraps a request payload in a header and sends it under the
 * RTA_DISCOVERY_NOAUTH id. Replies come back through RTAUpdateClient into receive, which
 * deserializes the XMLNode and queues it in DiscConfigUtil for the waiting read.
 */
package com.adventnet.nms.webclient.discovery;

import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

public class RTAProxyConnection {

	private Hashtable rtaSessionTable = new Hashtable();
	
	private static RTAProxyConnection socketConnection = null;

	private RTAProxyConnection()
	{
	
	}
	public static RTAProxyConnection getInstance()
	{
		// The first call creates the single instance and registers the update client, so responses
		// are routed here only once getInstance has been called.
		if (socketConnection == null)
		{
			socketConnection = new RTAProxyConnection();
			registerForResponsesFromBE();
		}
		return socketConnection;
	}
	static void registerForResponsesFromBE(){
		RTAUpdateClient client = new RTAUpdateClient(PureServerUtilsFE.clientSocketFE);
	}

	public void receive(byte[] input)
	{
		try
		{
 	    	ByteArrayInputStream bIStream = new ByteArrayInputStream(input);
		    DataInputStream dataStream = new DataInputStream(bIStream);
			 //receive and discard the packet header
		    dataStream.readInt();
		    dataStream.readUTF();
		    dataStream.readInt();
			// The fourth field is compared with 505, the same code that writeToTheSeedFile puts in
			// its requests.
			int agentId = dataStream.readInt();
			XMLNode xmlNode = new XMLNode();
			// responses to a seed file write carry no XMLNode
			if(agentId != 505)
			{
				int length = dataStream.readInt();
				byte[] objArray = new byte[length];
				dataStream.readFully(objArray);
				xmlNode = (XMLNode) CommonUtil.deSerializeObject(objArray);
				DiscConfigUtil.getInstance().receive(xmlNode);
			}
			dataStream.close();
		}
		catch (Exception e)
		{
			// On any failure nothing is queued, so a waiting getSeedFile returns an empty XMLNode
			// once its timeout runs out.
			e.printStackTrace();
		}

	}

  	public void send(byte[] expectedData)
	{
 		try
 		{
 			 // write the packet received from the WebClient to the socket
     		ByteArrayOutputStream bOStream = new ByteArrayOutputStream();
   			DataOutputStream dataStream = new DataOutputStream(bOStream);
   			// Packet layout: an int 1000, the UTF string LIST_CLIENT, then the caller's bytes
   			// unchanged.
   			dataStream.writeInt(1000);
			dataStream.writeUTF("LIST_CLIENT");
    		 dataStream.write(expectedData); // request payload
			dataStream.flush();
			byte[] packet = bOStream.toByteArray();
			dataStream.close();

			bOStream.reset();
			bOStream.close();

		    PureServerUtilsFE.clientSocketFE.send("GENERIC_ID",
                                                    "RTA_DISCOVERY_NOAUTH",
                                                    packet);

  		}
   		catch(Exception e)
   		{
   			e.printStackTrace();
   		}
   }
}
