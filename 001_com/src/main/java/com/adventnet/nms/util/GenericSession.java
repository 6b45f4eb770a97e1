/*
 * Keeps one shared session with the server on the common socket's "GENERIC_ID" channel, built on
 * the first getInstance call. The constructor starts an EventCacheThread, registers for replies,
 * sends the open command and registers a GenericClient listener. receive decodes each reply by its
 * leading int command: 5 marks the session connected, 4 is dropped, and any other becomes a
 * ResultEventObject that is either queued or fired. Fail-over callbacks clear connected and resend
 * open on success.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.startclient.SocketConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * 
 * This is the session class associated with the generic component interface (between BE & Client).
 *
 */


public class GenericSession extends ResultEventAdapter implements SocketConnection, FailOverListener	   
{

    public static GenericSession genericSession = null;
 private GenericClient client = null;
  public boolean connected=false;
   public Vector cacheEventVector= new Vector();
   boolean isMainPanelInstantiated = false;
	   
 	private GenericSession()
	{
		new EventCacheThread(this).start();
		// Registration comes before open() so that the reply to the open command is routed to
		// receive.
		PureClientUtils.commonSocket.registerForResponses(this, "GENERIC_ID");
		open();
		if(client==null){
		    client=new GenericClient();
		    register(client);
		}
	}
	
     public static GenericSession getInstance()
	{
	    if(genericSession==null){
		genericSession = new GenericSession ();
	    }
		return genericSession;
	}
   
		  
	  /**
         * opens the Generic Session
    	 */
	  public void open()
	  {
		 // The request is int command 5 followed by the user name in modified UTF-8, and the reply
		 // to it carries the same command id.
		 ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		 try
		 {
			DataOutputStream dataOut = new DataOutputStream(byteOut);
		      String username = NmsClientUtil.getUserName();
		      dataOut.writeInt(5); // open command
		  	dataOut.writeUTF(username);
			dataOut.flush();
			byte request[] = byteOut.toByteArray(); //converted to bytes
		 	dataOut.close();
		 	byteOut.reset();
		 	byteOut.close();
                   	PureClientUtils.commonSocket.send("GENERIC_ID", request);
		 }
                 catch(Exception e)
                 {
                     System.err.println(NmsClientUtil.GetString("Could not open GenericSession  ")+e);
                 }  
	  }
     
       
	   /**
	   *Overrides the abstract method in SocketConnection , 
	   *called when the data has been received
	   */
       public synchronized void receive(byte[] data ) 
        {    
        	
            ByteArrayInputStream	byteIn = new ByteArrayInputStream(data);
            try
            {            	
                DataInputStream dataIn = new DataInputStream(byteIn);
                // Every reply starts with an int command id, and the rest of the stream belongs to
                // that command.
                int commandID = dataIn.readInt();
		  if(commandID == 5)
		  {
		      // The open reply carries a string that is read and discarded; only its arrival sets
		      // connected.
		      dataIn.readUTF();
                      connected = true;		  	
		  }else if(commandID==4){
                     // command 4 is ignored
                    }else{
                    	// The event object gets the stream positioned just after the command id,
                    	// so it reads only the command's own payload.
                    	ResultEventObject rObject = new ResultEventObject(this, byteIn, commandID );
                    	// Events are queued until EventCacheThread drains the queue and sets
                    	// isMainPanelInstantiated, so none reach listeners before the main panel
                    	// exists.
                    	if (!isMainPanelInstantiated) 
                    		 cacheEventVector.addElement(rObject);
                     	else
                     		fireResultEvent(rObject);
                    }  
                byteIn.close();
                dataIn.close(); 
            }
            catch(Exception exe)
       		{
       		    System.err.println(NmsClientUtil.GetString("Exception in receiving data from FE"));
                exe.printStackTrace();
       		}
     	}
       
	   /**
	   *imeplemetation of abstract method in SocketConnection
		*nothing to be done when session is closed
		*/	 
		public void close()
		{		 
		}
        
        /**
         * send does not wait, while syncSend returns whatever the common socket's syncSend yields
         * for the same channel.
         */
        public void send(byte[] data)
	 	{
                    PureClientUtils.commonSocket.send("GENERIC_ID", data);
	 	}
	 	
                public byte[] syncSend(byte[] b){
            
                  return  PureClientUtils.commonSocket.syncSend("GENERIC_ID", b);
               
              } 	
	 	public void preFailOverNotification(FailOverEvent foEvent)
		 {
	 	     	  connected=false;   
		 }

	 	/**
	 	 * After a successful fail-over the open command is resent, and connected becomes true
	 	 * again only when its reply reaches receive.
	 	 */
	 	public void postFailOverNotification(FailOverEvent foEvent)
		 {
		    if(foEvent.getResult())
		    {
		         open();
		    }
		    else
		    {
		         connected=false;
		    }
		 }
}
