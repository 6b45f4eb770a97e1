/*
 * Sends requests from the list view to the map server and handles its replies. Each request is an
 * int code followed by UTF strings or a length-prefixed serialized block, and is sent through
 * PureClientUtils.commonSocket under MAPID, either directly or through the inherited sendOneString
 * and sendBytes helpers. getSyncFile and getSyncProperty block on syncSend and accept the reply
 * only when it starts with the same code. All other replies arrive in receiveTheData, which
 * dispatches on the code to the status label, message dialogs or receiveMapProperties. close sends
 * code 4 while connected and then clears the connected flag.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.topodb.TopoConstants;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class ListClient extends CustomClient  implements TopoConstants
{
        String hostname=null;
        int port=0;
        /**
         * View given to the constructor; receiveTheData uses it as the parent frame for reply
         * dialogs.
         */
        NmsListView listApplet;

        public ListClient(NmsListView listView)
        {
                // The superclass gets the same "LIST_CLIENT" id that MAPID holds for every send in
                // this class.
                super( listView, "LIST_CLIENT"); 

                listApplet = listView;
                MAPID = "LIST_CLIENT";
        }

        



        /**
         * Sends code 22 with the method name; no reply code for 22 is handled in receiveTheData.
         */
        void startApplication( String method)
        {
                sendOneString( 22, method);
        }
        
        /**
         * Message layout is int 15, UTF directory, UTF file name. Any failure is printed to stderr
         * and not rethrown.
         */
        public void sendRequestForMapFile( String directory, String fileName)
        {
                try
                {
                        ByteArrayOutputStream baos=new ByteArrayOutputStream();
                        DataOutputStream dos=new DataOutputStream(baos);
                        dos.writeInt(15);
                        dos.writeUTF(directory);
                        dos.writeUTF(fileName);
                        dos.flush();
                        byte[] b=baos.toByteArray();
                        // toByteArray returns a new array, so resetting the stream afterwards
                        // leaves b intact.
                        baos.reset();
                        baos.close();
                        PureClientUtils.commonSocket.send(MAPID,b);
                }
                catch( Exception e )
                {
                        System.err.println(NmsClientUtil.GetString("exception in sendRequest for map file ")+e);
                }
                
        }
        /**
         * Routing key passed with every send and syncSend from this client.
         */
        String MAPID="LIST_CLIENT";



        /**
         * Sends code 11 with the command text; the outcome comes back as a code 13 or 14 reply.
         */
        void runCommand( String command)
	{
                sendOneString( 11, command);
	}
        
        /**
         * The where argument picks the code, ignoring case: "invokeclassonbe" gives 28 and
         * "invokeclassonfe" gives 27. Any other value returns without sending. The payload is the
         * class name, then the length and bytes of the serialized argument array; the server's
         * text reply arrives as the matching code 27 or 28.
         */
        void invokeClass(String className,String args[],String where){
        	try{
        		ByteArrayOutputStream baos=new ByteArrayOutputStream();
                	DataOutputStream dos=new DataOutputStream(baos);
                	int type=0;
                	if(where.equalsIgnoreCase("invokeclassonbe")){
                		type=28;
                	}
                	else if(where.equalsIgnoreCase("invokeclassonfe")){
                		type=27;
                	}
                	else{
                		return;
                	}
                	dos.writeInt(type);
                  	dos.writeUTF(className);
                  	byte bargs[]=NmsClientUtil.serializeStringArray(args);
                  	int len=bargs.length;
                  	dos.writeInt(len);
                  	dos.write(bargs,0,len);
                	dos.flush();
                	byte[] b=baos.toByteArray();
                	baos.reset();
                	baos.close();
                	PureClientUtils.commonSocket.send(MAPID,b);
        	}
        	catch(Exception e){
        		NmsClientUtil.err(NmsClientUtil.GetString("Communication error with Map Server: ") +e );
		}
	}
	
	/**
	 * Layout is int 17, UTF password key, int length, serialized properties. The code 17 reply
	 * only shows "Done." and discards its one UTF string.
	 */
	public void setMapProperties(Properties p){
		try{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
	                DataOutputStream dos=new DataOutputStream(baos);
			String s=NmsClientUtil.getPasswordKey();
                        dos.writeInt(17);
                        dos.writeUTF(s);
                        if(dos==null){
                        	System.err.println(NmsClientUtil.GetString("outp is null"));
                        	return;
			}
			byte[] b=CommonUtil.serializeProperties( p);
			int len=b.length;
			dos.writeInt(len);
                        dos.write(b,0,len);
                        dos.flush();
                        byte[] b1=baos.toByteArray();
                        baos.reset();
                        baos.close();
			PureClientUtils.commonSocket.send(MAPID,b1);
		}
		catch(Exception e){
			NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending request to server.") +" "+e);
		}
	}

        /**
         * Errors are caught and reported here, so the declared IOException does not reach callers
         * from this body. The code 16 reply goes to receiveMapProperties.
         */
        public void sendReqMapProperties( String name, Properties p)
           throws IOException
        {
            try
            {
                byte[] b=CommonUtil.serializeProperties( p);
                sendBytes( 16, b);
            }
            catch( Exception e )
            {
                NmsClientUtil.err(NmsClientUtil.GetString("Error sending request to server.") + e);
            }
   
        }
        /**
         * Sends code 23. On failure the error message names the object from the "name" property.
         */
        public void deleteFromDB(Properties props){
        	try{
      			byte[] b=CommonUtil.serializeProperties(props);
                    	sendBytes( 23, b);
         	}
        	catch(Exception e){
			NmsClientUtil.err(NmsClientUtil.GetString("Error in sending request to server.Could not delete the object")+props.getProperty("name") );
		}
	}
	int count=0;
	/**
	 * Blocking request: code 19, type, name, userpw. It returns the UTF string that follows a code
	 * 19 reply. It returns null when there is no reply, when the reply carries another code, or
	 * when an IOException occurs.
	 */
	public String getSyncFile(String type, String name, String userpw){
        	try{
        		ByteArrayOutputStream baos=new ByteArrayOutputStream();
                	DataOutputStream dos=new DataOutputStream(baos);
                	dos.writeInt(19);
                	dos.writeUTF(type);
                  	dos.writeUTF(name);
                  	dos.writeUTF(userpw);
                	dos.flush();
                	// Blocks until the reply bytes arrive; null means no reply was received.
                	byte[] b=PureClientUtils.commonSocket.syncSend(MAPID,baos.toByteArray());
                	if(b==null){
                		return null;
                	}
                	DataInputStream din=new DataInputStream(new ByteArrayInputStream(b));
			int inttyp=din.readInt();
			if(inttyp!=19){
				System.err.println(NmsClientUtil.GetString("Received response is not GET_SYNC_FILE ")+inttyp);
				return null;
			}
			return din.readUTF();
		}
		catch(IOException e){
			System.err.println(NmsClientUtil.GetString("Communication error with Map Server:") +e );
			return null;
		}
	}
	public String getSyncFile(String type, String name){
		// Uses the literal "dummy" as the third field.
		return getSyncFile(type,name,"dummy");
	}
	int num=0;
	/**
	 * StringTokenizer skips empty tokens, so "a,,b" becomes [a, b].
	 */
	public Vector getSyncProperty(String names){
		Vector v=new Vector();
		StringTokenizer strtok=new StringTokenizer(names,",");
		while(strtok.hasMoreTokens()){
			String val=strtok.nextToken();
			v.addElement(val);
		}
		return getSyncProperty(v);
	}
	/**
	 * Request layout is code 20, length, serialized name Vector. A code 20 reply carries a
	 * length-prefixed serialized Vector of Properties.
	 */
	public Vector getSyncProperty(Vector names){
		try{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
              		DataOutputStream dos=new DataOutputStream(baos);
              		dos.writeInt(20);
              		byte[] b=NmsClientUtil.serializeVector(names);
                	int len=b.length;
                	dos.writeInt(len);
                	dos.write(b,0,len);
                        dos.flush();
                	
                	byte[] b1=PureClientUtils.commonSocket.syncSend(MAPID,baos.toByteArray());
                	if(b1==null){
                		return null;
			}
			DataInputStream din=new DataInputStream(new ByteArrayInputStream(b1));
			int inttyp=din.readInt();
			if(inttyp==20){
				int len1=din.readInt();
				byte[] b2=new byte[len1];
				din.readFully(b2);
				Vector result=NmsClientUtil.deSerializeVector(b2);

				// Convert Timetick values to formatted date string
				int size = result.size();
				// Every element must be a Properties object holding numeric strings for the three
				// time keys. A missing or non-numeric value makes parseLong throw
				// NumberFormatException, which the IOException handler does not catch.
				for(int i=0;i<size;i++){
					Properties p=(Properties)result.elementAt(i);
					String time=p.getProperty("statusChangeTime") ;
					p.put("statusChangeTime",NmsClientUtil.formatDate(Long.parseLong(time)));	
					time=p.getProperty("statusUpdateTime") ;
					p.put("statusUpdateTime",NmsClientUtil.formatDate(Long.parseLong(time)));	
					time=p.getProperty("nextStatusPollTime") ;
					// A trimmed "0" means polling is off, so text replaces the date. A missing key
					// throws NullPointerException at trim.
					if( !time.trim().equals("0") )
						p.put("nextStatusPollTime",NmsClientUtil.formatDate(Long.parseLong(time)));	
					else
						p.put("nextStatusPollTime","Status Polling disabled");	
				}
				return result;
			}
			else{
				System.err.println(NmsClientUtil.GetString("Received response is not GET_SYNC_PROPERTY ")+inttyp);
				return null;
			}
		}
		catch(IOException e){
			System.err.println(NmsClientUtil.GetString("Communication error with Map Server:") +e );
				return null;
		}
	}




        /**
         * Each branch reads exactly the payload sent for its code. An unknown code raises an
         * IOException that the catch below only prints, so it never reaches the caller.
         */
        public void receiveTheData(int intType, DataInputStream din)
        {
              try
               {
                   if( intType == 23)
                   {
                         // Code 23: the length-prefixed bytes are decoded with the platform
                         // default charset and shown on the status label.
                         int len=din.readInt();
                     byte[] b=new byte[len];
                     din.readFully(b);
                     NmsClientUtil.showStatusOnLabel(new String(b));
                }
                else if(intType == 15)
                {
                      // Code 15: consumes the length-prefixed map name bytes.
                      int len=din.readInt();
                      byte[] b=new byte[len];
                      din.readFully(b);

                      String mapName = new String( b );
                }
                else if ( intType == 14 )
                {
                    // Code 14 shows non-blank text as an error dialog; code 13, below, shows it as
                    // a message dialog. Both use the list view's frame.
                    NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."));
                    String resp = din.readUTF();
                    if( resp != null && !resp.trim().equals("") )
                        NmsClientUtil.err( NmsClientUtil.getFrame( listApplet ), resp );
                }
                else if( intType == 13 )
                {
                    NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."));
                    String resp = din.readUTF();
                    if( resp != null && !resp.trim().equals("") )
                        NmsClientUtil.out( NmsClientUtil.getFrame( listApplet ), resp );
                }
                else if( intType == 16)
                {
                   receiveMapProperties(din.readUTF());
                }  
                else if( intType == 17)
                {
                    NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."));
                    // The string is read only to consume the reply's payload.
                    din.readUTF();
                }  
                else if( intType == 21)
                {
                    // Code 21 has no payload; it completes a doStatusPoll request.
                    NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Status update over"));
                }
                else if( intType == 28 || intType == 27 ){
                	
                		// Replies to invokeClass; blank text is not printed.
                		String str=din.readUTF();
				if(str!=null && str.trim().length()>0){
					NmsClientUtil.out(str);
				 }
                
                }
                
                else{
                	throw new IOException(NmsClientUtil.GetString("Unknown Type Received in Map ")+intType);
                }

            }
            catch( IOException e )
            {
                System.err.println(NmsClientUtil.GetString("Receive error :")+e);
            }

        }
        /**
         * Gets the string from a code 16 reply. The body is empty, so the string is dropped unless
         * a subclass overrides this method.
         */
        public void receiveMapProperties(String val)
        {
        }
	

	
        /**
         * Reads a length, then the bytes of a serialized Vector, and copies each element into a
         * new Vector. A non-Properties element throws ClassCastException. An IOException yields an
         * empty Vector.
         */
        public Vector getTheObjectsVector( DataInputStream din)

        {
                Vector vector=new Vector();
                try
                {
                   {
                        int len=din.readInt();
                        byte[] b=new byte[len];
                        din.readFully(b);

                        Vector newVector=NmsClientUtil.deSerializeVector(b);
			for(Enumeration e=newVector.elements();e.hasMoreElements();){
				vector.addElement((Properties)e.nextElement());
			}
                        
                   }
                }
                catch(IOException e)
                {
                }
                return vector;
        }


    /**
     * Returns null for every event.
     */
    public Object getTheObject( NmsTableModelEvent nme)
    {
        return null;
    }

    
    /**
     * Code 4 is sent only while connected. The flag is cleared afterwards even if the send fails.
     */
    public void close()
    {
        if( super.connected )
        {
            try
            {
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                DataOutputStream dos=new DataOutputStream(baos);
                dos.writeInt( 4);
                dos.flush();
                byte[] b = baos.toByteArray( );
		baos.reset();
		baos.close();
		PureClientUtils.commonSocket.send( MAPID, b );
            }
            catch(Exception e)
            {
                System.err.println(NmsClientUtil.GetString("Receive error :")+e);
            }
        }
        super.connected=false;

    }
    /**
     * Sends code 21 with userpw; a code 21 reply later shows "Status update over".
     */
    void doStatusPoll(String userpw)
    {
        sendOneString(21, userpw);
    }
}
