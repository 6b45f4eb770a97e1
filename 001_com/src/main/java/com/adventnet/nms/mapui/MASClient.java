/*
 * Builds the client side of a binary map protocol and sends it over the shared
 * PureClientUtils.commonSocket on the MAPID channel. Each request is an int type code followed by
 * UTF strings, booleans and length-prefixed serialized Properties or Vectors. Requests go either
 * with send, which does not wait, or with syncSend, which blocks for the reply. Replies that
 * arrive on their own reach receive, which reads the leading type code and dispatches on it. Map
 * changes are moved onto the Swing event thread before they edit the DefaultMapModel objects
 * cached in mapClientInitializer.cacheMapTable, which nearly every method looks up and checks by
 * name. open marks the client connected, close sends its closing message only while connected, and
 * after a successful failover the inner listener reopens and requests every cached map again.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.Component;
import java.awt.Event;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Each constructor registers the new instance for responses on MAPID, so the shared socket passes
 * every asynchronous reply on that channel to receive.
 */
public class MASClient implements SocketConnection, com.adventnet.nms.mapdb.MapConstants {
    String hostname = null;
    int port=0;
    /**
     * Type code that receive's default branch accepts: it reads one error string and shows it in a
     * dialog instead of throwing.
     */
    static int ERROR=89 ;
    /**
     * Used as the dialog parent in the managed-object paths and in receive's error branch; only
     * the two-argument constructor sets it, so it stays null otherwise.
     */
    MapApplet app=null;
    MapClientInitializer mapClientInitializer = null;
    /**
     * Scratch reference used inside receive's map-file branch to hold the applet that will show
     * the map; it is cleared after each use there.
     */
    private MapApplet tempApp = null;
    /**
     * Only the two-argument constructor creates and registers this listener, so an instance built
     * with the one-argument constructor gets none of the failover handling below.
     */
    public FailOverListener failoverListener;
    /**
     * True between the listener's pre- and post-failover notifications; read through
     * isFailoverInitiated.
     */
    boolean isfailoverinitiated = false;
    /**
     * Static, so shared by all instances: runCommand stores its second argument here, and
     * receive's type 12 branch uses it as the map name that picks the applet for the output
     * dialog; each call overwrites the previous value.
     */
    static String curMapName = null;

/**
 * MAPID is static, so assigning it here sets the channel for every instance before this one
 * registers; replies can reach receive as soon as registration is done, even before the
 * constructor returns.
 */
public MASClient(MapApplet app, MapClientInitializer mapClientInitializer){
	super();
	this.app=app;
	this.mapClientInitializer = mapClientInitializer;
	MAPID = "MAP_CLIENT";
	PureClientUtils.commonSocket.registerForResponses(this,MAPID);
	failoverListener=new MapFailoverListener();
	PureClientUtils.addFailOverListener(failoverListener,0);
    }

    /**
     * Leaves app null and registers no failover listener; sendReqManagedObjectProperties and
     * receive's error branch then pass that null app to NmsClientUtil.getFrame.
     */
    public MASClient(MapClientInitializer mapClientInitializer){
	super();
	this.mapClientInitializer = mapClientInitializer;
	MAPID = "MAP_CLIENT";
	PureClientUtils.commonSocket.registerForResponses(this,MAPID);
    }

    /**
     * Static channel name used for every send, every syncSend and the response registration; both
     * constructors assign it the same value it starts with.
     */
    static String MAPID="MAP_CLIENT" ;
    /**
     * Set by addNewMap to the name of the most recent map it was asked to create.
     */
    private String requestSentForMap = null;

    /**
     * Sends the opening request: type 100, then the user name only when NmsClientUtil.getUserName
     * returns one, so a null name sends the bare type code.
     */
    void open(){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try{
           DataOutputStream dos=new DataOutputStream(bos);
            String userName = NmsClientUtil.getUserName();
            dos.writeInt(100);

            if(userName != null) {
                dos.writeUTF(userName);
            }

			dos.flush();

			// The stream is flushed before the buffer is copied out, so the array holds every
			// written byte; closing the streams afterwards cannot change the copy.
			byte[] byteArr=bos.toByteArray();
            dos.close();
            bos.reset();
            bos.close();

            PureClientUtils.commonSocket.send(MAPID,byteArr);
			// Reached only when send returns normally, so after a failed open the flag stays false
			// and close sends nothing.
			connected=true;
		}catch(Exception e){
			System.err.println(NmsClientUtil.GetString("Could not open MASClient ")+e);
		}
    }

    /**
     * Asks for a map's contents without waiting; the reply comes back later to receive as type 15,
     * in the same layout that sendSyncRequestForMapFile reads synchronously. Callers in this class
     * pass "default" as the owner.
     */
    void sendRequestForMapFile(String mapfile,String alternateOwner) {
        try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(bos);

            dos.writeInt(15);
            dos.writeUTF(mapfile);
            dos.writeUTF(alternateOwner);
			dos.flush();

			byte[] byteArr=bos.toByteArray();
            dos.close();
            bos.reset();
            bos.close();

            PureClientUtils.commonSocket.send(MAPID,byteArr);
		}
		catch(Exception e){
			System.err.println(NmsClientUtil.GetString("exception in sendRequest for map file")+"  "+e);
		}
    }

    /**
     * Sends type 24 with owner, map name and group size as a string, in that order; saveMap calls
     * it with "0" right after each save request.
     */
    void sendSaveRequestForGroupSize(String owner,String mapfile,String groupSize) {
        try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(bos);

            dos.writeInt(24);
            dos.writeUTF(owner);
            dos.writeUTF(mapfile);
            dos.writeUTF(groupSize);
            dos.flush();

            byte[] byteArr=bos.toByteArray();
            dos.close();
            bos.reset();
            bos.close();

            PureClientUtils.commonSocket.send(MAPID,byteArr);
		}
		catch(Exception e){
			System.err.println(NmsClientUtil.GetString("exception in saveRequest for group size")+"  "+e);
		}
    }

    /**
     * Request of type 27 carrying only the map file name; a failure is logged to stderr and not
     * shown to the user.
     */
    void sendRequestForDeleteMap(String mapfile) {
        try{
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(bos);

            dos.writeInt(27);
            dos.writeUTF(mapfile);
            dos.flush();

            byte[] byteArr=bos.toByteArray();
            dos.close();
            bos.reset();
            bos.close();

            PureClientUtils.commonSocket.send(MAPID,byteArr);
		}
		catch(Exception e){
			System.err.println(NmsClientUtil.GetString("exception in sendRequest for delete map file")+"  "+e);
		}
    }

    /**
     * Set by open, cleared by close and by the failover listener's pre-notification; close sends
     * its message only while this is true.
     */
    boolean connected=false;

    boolean DEBUG=false;
    int len;
    byte[] data;
    String remoteHost;
    /**
     * Sends the command text as type 10. The second argument is saved in the static curMapName
     * before sending, and the later type 12 reply uses it as a map name, so with two commands in
     * flight both replies use the latest value.
     */
    void runCommand(String command,String username){
       curMapName = username;
       try{
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         DataOutputStream dos=new DataOutputStream(bos);

         dos.writeInt(10);
         dos.writeUTF(command);
         dos.flush();

         byte[] byteArr=bos.toByteArray();
         dos.close();
         bos.reset();
         bos.close();

         PureClientUtils.commonSocket.send(MAPID,byteArr);

       }
       catch(Exception e){
            // Unlike open, a failure here is shown in an error dialog parented to
            // mapClientInitializer.mapp rather than only logged.
            NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("Communication error with Map Server: ")+e);
       }
    }

    /**
     * Same layout as runCommand but with type 23, and curMapName is left unchanged.
     */
    void startApplication(String command){
       try{
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         DataOutputStream dos=new DataOutputStream(bos);

         dos.writeInt(23);
         dos.writeUTF(command);
         dos.flush();

         byte[] byteArr=bos.toByteArray();
         dos.close();
         bos.reset();
         bos.close();

         PureClientUtils.commonSocket.send(MAPID,byteArr);

       }
       catch(Exception e){
            NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("Communication error with Map Server: ")+e);
       }
    }

    /**
     * Chooses the request type from invokeType, ignoring case: "invokeclassonbe" sends 29,
     * "invokeclassonfe" sends 28, and any other value returns before anything is written or sent.
     * receive treats replies of both types the same way and shows any output that is not blank.
     */
    void invokeClass(String className,String[] arrays,String invokeType){
       try{
               ByteArrayOutputStream bos = new ByteArrayOutputStream();
               DataOutputStream dos=new DataOutputStream(bos);
               int reqType=0;
               if(invokeType.equalsIgnoreCase("invokeclassonbe"))
				reqType=29;
		else if(invokeType.equalsIgnoreCase("invokeclassonfe"))
				reqType=28;
		else
			return;
               dos.writeInt(reqType);

               dos.writeUTF(className);

               // The argument array goes as one length-prefixed block from
               // NmsClientUtil.serializeStringArray, so the reader knows exactly how many bytes
               // belong to it.
               byte[] strArray = NmsClientUtil.serializeStringArray(arrays);
               int strLen = strArray.length;

               dos.writeInt(strLen);
               dos.write(strArray,0,strLen);

               dos.flush();

		byte[] byteArr=bos.toByteArray();
		dos.close();
		bos.reset();
		bos.close();

		PureClientUtils.commonSocket.send(MAPID,byteArr);

    	}catch(Exception e3)  {
        	NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("Communication error with Map Server: ")+e3);
    	}
    }

    /**
     * Sends the bare type code 11 with no payload.
     */
    public void stopCommand(){
       try{
               ByteArrayOutputStream bos = new ByteArrayOutputStream();
               DataOutputStream dos=new DataOutputStream(bos);

                dos.writeInt(11);
		dos.flush();

		byte[] byteArr=bos.toByteArray();
                dos.close();
                bos.reset();
                bos.close();

                PureClientUtils.commonSocket.send(MAPID,byteArr);

        }catch(Exception e3){
            NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("Communication error with Map Server: ")+e3);
        }
    }
    /**
     * Sends type 22: the key from NmsClientUtil.getPasswordKey, then the properties as a
     * length-prefixed block. receive's case 22 restores the normal cursor on the named frame when
     * the server reports success.
     */
    void setManagedObjectProperties(Properties prop){
        try{

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(bos);
			String passwordKey = NmsClientUtil.getPasswordKey();
			dos.writeInt(22);
			dos.writeUTF(passwordKey);

            byte[] propsVal=CommonUtil.serializeProperties(prop);
			int len1=propsVal.length;
			dos.writeInt(len1);
			dos.write(propsVal,0,len1);
			dos.flush();

			byte[] byteArr=bos.toByteArray();
			dos.close();
			bos.reset();
			bos.close();

			PureClientUtils.commonSocket.send(MAPID,byteArr);
 		}
 		catch(Exception e4){
			NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("IO Error sending request to server. ")+e4);
 		}
	}

	/**
	 * Builds the type 25 message through getByteArrayForMapObjectProp and sends it without
	 * waiting; the reply lands in receive, which acts on it only when it reports failure.
	 */
	void setPropertiesOfMapObject(String type,Properties prop){

		byte[] byteArr = getByteArrayForMapObjectProp(type,prop);

		try{
			PureClientUtils.commonSocket.send(MAPID,byteArr);
		}catch(Exception excep){
			NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("IO Error sending request to server. ")+excep);
		}
	}

    /**
     * Writes the whole cached model for frameName as one type 5 message: password key, map name,
     * the given props, then four counted sections in the order containers, other symbols, links,
     * groups, and finally the marker "over". Each entry is a length-prefixed serialized
     * Properties, or a 0 length when it has none. For example, 2 containers, 3 devices, 1 link and
     * no groups give 2, two records, 3, three records, 1, one record, 0, "over". Nothing is sent
     * when the map is not cached.
     */
    void saveMap(String frameName,Properties props) {
        try {
		DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(frameName);
		if (mapModel == null ){
		    NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("CachedMap not found for map ")+frameName+NmsClientUtil.GetString(" .Cannot save "));
		    return;
		}
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos=new DataOutputStream(bos);
            String passwordKey = NmsClientUtil.getPasswordKey();
	    dos.writeInt(5);
            dos.writeUTF(passwordKey);
	    dos.writeUTF(frameName);
	    byte[] propsVal=CommonUtil.serializeProperties(props);
	    int len1=propsVal.length;
	    dos.writeInt(len1);
	    dos.write(propsVal,0,len1);
	    Vector v=new Vector();
	    // Symbols are split by runtime type: MapContainerComponent instances go to cV and every
	    // other symbol goes to dV, so each one lands in exactly one section.
	    Vector all = mapModel.getAllSymbols();
	    Vector cV=new Vector();
	    Vector dV=new Vector();
	    // containers and plain symbols are sent in separate sections
	    if(all != null){
		for(int i=0;i<all.size();i++){
		    if(all.elementAt(i) instanceof MapContainerComponent)
		    cV.addElement(all.elementAt(i));
		    else
		    dV.addElement(all.elementAt(i));
		}
	    }
	    // v is pointed at the container list so the loop below reads containers; the count written
	    // first tells the reader how many records follow.
	    int numContainer=0;
	    if(cV!=null){
		numContainer=cV.size();
		v=cV;
	    }
	    dos.writeInt(numContainer);
	    for(int i=0;i<numContainer;i++){
		MapContainerComponent cc=(MapContainerComponent)v.elementAt(i);
		((MapSymbolComponent)cc).setAnchored(true);
		// A null Properties is written as length 0 instead of being left out, so the number of
		// entries still matches the count written above. Saving marks each container as anchored
		// as a side effect.
		Properties rec = cc.getProperties();
		if(rec!=null){
		    byte[] recVal=CommonUtil.serializeProperties(rec);
		    int len2=recVal.length;
		    dos.writeInt(len2);
		    dos.write(recVal,0,len2);
		}
		else{
		    dos.writeInt(0);
		}
	    }
	    // v now switches to the non-container symbols for the second section, which are also
	    // marked anchored as they are written.
	    int numDev=0;
	    if(dV!=null){
		v=dV;
		numDev=dV.size();
	    }
	    dos.writeInt(numDev);
	    for(int i=0;i<numDev;i++){
		MapSymbolComponent dc=(MapSymbolComponent)v.elementAt(i);
		dc.setAnchored(true);
		Properties rec = dc.getProperties();
		if(rec!=null){
		    byte[] recVal=CommonUtil.serializeProperties(rec);
		    int len2=recVal.length;
		    dos.writeInt(len2);
		    dos.write(recVal,0,len2);
		}
		else{
		    dos.writeInt(0);
		}
	    }
	    // Links come from the model's own link list, not from the symbol split above; a null list
	    // is written as zero links.
	    Vector lv = mapModel.getAllLinks();
	    int numLink = 0;
	    if(lv != null)
		numLink = lv.size();
	    dos.writeInt(numLink);
	    MapLinkComponent lc;
	    for(int i=0; i<numLink;i++)
	    {
		lc = (MapLinkComponent) lv.elementAt(i);
		Properties rec = lc.getProperties();
		if(rec!=null){
		    byte[] recVal=CommonUtil.serializeProperties(rec);
		    int len2=recVal.length;
		    dos.writeInt(len2);
		    dos.write(recVal,0,len2);
		}
		else{
		    dos.writeInt(0);
		}
	    }
            // Groups are read straight from the model's groups field and, like symbols, are marked
            // anchored as they are written.
            Vector gV = mapModel.groups;

            int numGroup = 0;

            if(gV != null){
               numGroup = gV.size();
            }
            dos.writeInt(numGroup);
            for(int i = 0;i<numGroup;i++){
                MapGroupComponent gc = (MapGroupComponent)gV.elementAt(i);
                ((MapSymbolComponent)gc).setAnchored(true);
                Properties groupRec = gc.getProperties();
                if(groupRec != null){
                    byte[] recVal=CommonUtil.serializeProperties(groupRec);
                    int len2=recVal.length;
                    dos.writeInt(len2);
                    dos.write(recVal,0,len2);
                }
                else{
                    dos.writeInt(0);
                }
            }


	    // Same end marker that receive expects at the end of map replies.
	    dos.writeUTF("over");
	    dos.flush();
	    byte[] byteArr=bos.toByteArray();
            dos.close();
            bos.reset();
            bos.close();

            PureClientUtils.commonSocket.send(MAPID,byteArr);
            // The group-size reset is a separate message sent after the save request on the same
            // channel, with "0" as the size and the current user as owner.
            sendSaveRequestForGroupSize(NmsClientUtil.getUserName(),frameName,"0");
	}
	catch (Exception e2) {
	    NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("IO Error sending map save request to server: ")+e2);
	}
    }

    /**
     * Overload that sends no map name, writing false where the map-name flag goes. receive shows
     * the returned properties only when the reply carries a mapName entry.
     */
    public void sendReqManagedObjectProperties(String managedObjectName){
		sendReqManagedObjectProperties(managedObjectName,null);
    }

    /**
     * Rejects a null or empty name with an error dialog before building anything. The boolean
     * after the name tells the reader whether a map name follows, so the body is either 21, name,
     * true, mapName or 21, name, false.
     */
    public void sendReqManagedObjectProperties(String managedObjectName, String mapName){
        if(managedObjectName == null || managedObjectName.equals("")){
            NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Cannot Send request for ManagedObjectProperties .objName is null "));
            return;
        }

        try{
            boolean doesMapNameExist = false;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(bos);

            dos.writeInt(21);
            dos.writeUTF(managedObjectName);
			if(mapName != null){
				doesMapNameExist = true;
				dos.writeBoolean(doesMapNameExist);
				dos.writeUTF(mapName);
			}
			else{
				dos.writeBoolean(doesMapNameExist);
			}
            dos.flush();

            byte[] byteArr=bos.toByteArray();
            dos.close();
            bos.reset();
            bos.close();

            PureClientUtils.commonSocket.send(MAPID,byteArr);
        }catch(Exception e){
             NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("IO Error sending request to server. ")+e);
        }
    }

    /**
     * Static blocking variant: it never sends a map name and returns the properties from the reply
     * instead of showing them. Names that are null, blank or the text "null" after trimming return
     * null without contacting the server, and a null reply, another reply type or a condition
     * other than "OK" also give null.
     */
    public static Properties sendSyncReqManagedObjectProperties(String managedObjectName){
        if(managedObjectName == null || managedObjectName.trim().equals("") || managedObjectName.trim().equals("null")){
            return null;
        }

		Properties prop = null;
        try{
			boolean doesMapNameExist = false;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(bos);

            dos.writeInt(21);
            dos.writeUTF(managedObjectName);
			dos.writeBoolean(doesMapNameExist);
            dos.flush();

			byte[] dataArr = PureClientUtils.commonSocket.syncSend(MAPID,bos.toByteArray());
			if(dataArr == null){
				return prop;
			}
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dataArr));
			int typ=dis.readInt();
			switch(typ){
                case 21:
                    String condition = dis.readUTF();
                    if(condition.equals("OK")){// NO I18N
                       int len1=dis.readInt();
                       byte[] data=new byte[len1];
                       dis.readFully(data);
                       prop = CommonUtil.deSerializeProperties(data);
                       // Both time keys must be present and numeric, because parseLong otherwise
                       // throws NumberFormatException, which is not an IOException and so leaves
                       // this method. Each value is replaced with the text from
                       // NmsClientUtil.formatDate.
                       String prev = prop.getProperty("statusChangeTime");// NO I18N
                       long here = Long.parseLong(prev);
                       prop.put("statusChangeTime",NmsClientUtil.formatDate(here));// NO I18N
                       String time = prop.getProperty("statusUpdateTime");// NO I18N
                       long there = Long.parseLong(time);
                       prop.put("statusUpdateTime",NmsClientUtil.formatDate(there));// NO I18N
                    }
                    break;
                default:  break;
            }
        }
        catch(IOException ioe){
            NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending request to server. ")+ioe);
        }
        return prop;
    }

    /**
     * Sends type 30 with the serialized properties; if sending fails, the error dialog names the
     * object by its "name" property.
     */
    public void deleteFromDB(Properties prop){
        try{
             ByteArrayOutputStream bos = new ByteArrayOutputStream();
             DataOutputStream dos=new DataOutputStream(bos);

             dos.writeInt(30);
             byte[] propsVal=CommonUtil.serializeProperties(prop);
             int len1=propsVal.length;
             dos.writeInt(len1);
             dos.write(propsVal,0,len1);
             dos.flush();

             byte[] byteArr=bos.toByteArray();
             dos.close();
             bos.reset();
             bos.close();

             PureClientUtils.commonSocket.send(MAPID,byteArr);
        }catch(Exception e){
                NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("Error in sending request to server.Could not delete the object")+prop.getProperty("name"));
        }
    }

    int count = 0;
    /**
     * Blocking type 17 request naming a map, a file and a third string. The file text is read as
     * one readUTF string, so it is limited to the 65535-byte modified UTF-8 length that format
     * allows. Returns null when there is no reply or the reply type is not 17, and also when any
     * exception is caught and logged.
     */
    String getSyncFile(String mapName,String filename,String companyName) {
       String fileContent=null;
	try {
       ByteArrayOutputStream bos = new ByteArrayOutputStream();
       DataOutputStream dos=new DataOutputStream(bos);

       dos.writeInt(17);
       dos.writeUTF(mapName);
       dos.writeUTF(filename);
       dos.writeUTF(companyName);
       dos.flush();

       byte[] byteArr=bos.toByteArray();
       dos.close();
       bos.reset();
       bos.close();

            byte[] dataArr = PureClientUtils.commonSocket.syncSend(MAPID,byteArr);
			if(dataArr == null)
				return null;
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dataArr));
			int typ=dis.readInt();
			if(typ!=17){
				System.err.println(NmsClientUtil.GetString("Received response is not GET_SYNC_FILE ")+typ);
				return null;
			}
			fileContent=dis.readUTF();
	}

	catch(Exception e){

		System.err.println(NmsClientUtil.GetString("Communication error with Map Server: ")+e);

	}
	return fileContent;
    }


      /**
       * Overload that passes the literal "dummy" as the third field, so the request layout stays
       * the same.
       */
      String getSyncFile(String mapName,String filename) {
              return getSyncFile(mapName,filename,"dummy");
      }

    int num = 0;
    /**
     * Splits a comma-separated key list into a Vector, so "a,b,c" gives [a, b, c]; StringTokenizer
     * drops empty tokens, so "a,,b" gives [a, b].
     */
    Vector getSyncProperty(String keys) {
       Vector keyNames  = new Vector();
       StringTokenizer st = new StringTokenizer(keys, ",");// NO I18N

       while(st.hasMoreTokens()) {
           keyNames.addElement(st.nextToken());
       }

       return(getSyncProperty(keyNames));
    }

    /**
     * Blocking type 18 request sending the keys as one serialized Vector. Returns null on no
     * reply, on a reply of another type, or on any exception.
     */
    Vector getSyncProperty(Vector keys) {
        Vector recVector = null;
	try {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);

		dos.writeInt(18);

		byte[] strVector = NmsClientUtil.serializeVector(keys);
		int len1 = strVector.length;

		dos.writeInt(len1);
		dos.write(strVector,0,len1);
		dos.flush();

		byte[] byteArr=bos.toByteArray();
		dos.close();
		bos.reset();
		bos.close();

                byte[] dataArr = PureClientUtils.commonSocket.syncSend(MAPID,byteArr);
			if(dataArr == null)
				return null;

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dataArr));

			int typ=dis.readInt();
			// Each element of the returned Vector is cast to Properties and has its
			// statusChangeTime and statusUpdateTime rewritten in place as formatted dates. A
			// missing or non-numeric time is caught by the general handler below and the whole
			// result becomes null.
			if(typ==18){
				int len=dis.readInt();
				byte[] data = new byte[len];
				dis.readFully(data);
				recVector = NmsClientUtil.deSerializeVector(data);
				int size = recVector.size();
		        Properties prop;

		        for (int i=0; i<size;i++){
		        	 prop = (Properties) recVector.elementAt(i);
		        	String prev = prop.getProperty("statusChangeTime");// NO I18N
		        	long here = Long.parseLong(prev);
		        	prop.put("statusChangeTime",NmsClientUtil.formatDate(here));// NO I18N
		        	String time = prop.getProperty("statusUpdateTime");// NO I18N
		        	long there = Long.parseLong(time);
		        	prop.put("statusUpdateTime",NmsClientUtil.formatDate(there));// NO I18N
		        }
			}
			else{
				System.err.println(NmsClientUtil.GetString("Received response is not GET_SYNC_PROPERTY ")+typ);
				recVector = null;
			}
	}
	catch(Exception e){
		System.err.println(NmsClientUtil.GetString("Communication error with Map Server: ")+e);
		recVector = null;
	}
	 return recVector;
    }

 /**
  * The shared socket calls this with each asynchronous reply on MAPID; it is synchronized, so one
  * instance decodes one reply at a time. The first int picks the branch, and each branch must read
  * exactly the fields the sender wrote, in the same order. Types 8 and 20 are only decoded here
  * and applied later on the Swing thread, while other branches update labels or open dialogs
  * directly.
  */
 public synchronized void receive(byte[] dataFromServer) {
	 DataInputStream inp=new DataInputStream(new ByteArrayInputStream(dataFromServer));
		try {
	    	int typ=inp.readInt();
	    	switch(typ) {
			// A first length of 0 means no map data: it is reported and the map is dropped from
			// the submap buffer. Otherwise setMapFile gets a Vector built as the map's properties,
			// then either "1" and a link record or just "0", then each non-empty record. For
			// example, flag 0 and records of lengths 40, 0 and 12 give [mapProps, "0", rec40,
			// rec12].
			case 15: { // map file
			    String fname=inp.readUTF();
			    String ownername=inp.readUTF();
			    String condition=inp.readUTF();
			    // Any condition other than "ok", ignoring case, is handled like a missing map in
			    // the else branch further down.
			    if(condition.equalsIgnoreCase("ok")){
				int len=inp.readInt();
				if(len==0){
					System.err.println(NmsClientUtil.GetString(" No such map ")+ownername+"/"+fname);
					mapClientInitializer.mapp.checkOpenSubMapSWBuffAndDelFromBuffer(fname,true);
					break;
				}
				Vector v=new Vector();
				int len1;
				byte []data1;
				len1=len;
				data1=new byte[len1];
				inp.readFully(data1);
				v.addElement(CommonUtil.deSerializeProperties(data1));
				int lnkWasDw = inp.readInt();
				// A flag other than 0 or 1 adds neither a marker nor a record to v.
				if(lnkWasDw == 1){
					int lenLink = inp.readInt();
					byte [] dataLink = new byte[lenLink];
					Properties rec;
					inp.readFully(dataLink);
					rec = CommonUtil.deSerializeProperties(dataLink);
					v.addElement("1");
					v.addElement(rec);
				}
				else if(lnkWasDw == 0){
					v.addElement("0");
				}

				int cont = inp.readInt();
				for(int i=0;i<cont;i++){
                  len1=inp.readInt();
				  // Zero-length records are skipped without reading any bytes, so they do not
				  // appear in v even though the count includes them.
				  if(len1!=0)
                  {
					data1=new byte[len1];
					inp.readFully(data1);
					Properties rec1 = CommonUtil.deSerializeProperties(data1);
					v.addElement(rec1);
				  }
				}
				// A missing "over" marker is only logged; the data already read is still applied.
				String end=inp.readUTF();
				if((end==null)||(!end.equalsIgnoreCase("over")))System.err.println(NmsClientUtil.GetString("Communication to map session not proper "));
					// There are three outcomes. If an applet already shows this map, setMapFile
					// only refreshes the model. If the main applet does not yet know the map, its
					// panel properties are set first and the map is then opened in place through a
					// panel event or in a detached window, depending on what
					// checkOpenSubMapSWBuffAndDelFromBuffer returns. Otherwise the model is
					// refreshed without opening anything.
					tempApp = getMapAppletForUpdate(fname);
					if(tempApp != null){
						mapClientInitializer.setMapFile(v);
						tempApp = null ;
					}
					else if(mapClientInitializer.mapp != null && !mapClientInitializer.mapp.doesTheMapExist(fname)){
						mapClientInitializer.mapp.setPanelProperties(fname);
						tempApp = getMapAppletForUpdate(fname);
						if(tempApp != null){
							boolean openMap = tempApp.checkOpenSubMapSWBuffAndDelFromBuffer(fname,false);
							mapClientInitializer.setMapFile(v);
							if(openMap){
								// The Properties is declared as a Hashtable because it goes in as
								// the Event argument; it carries the map name under PANEL_NAME,
								// and the event is built with id 583 and the applet as target.
								Hashtable prop = new Properties();
								prop.put("PANEL_NAME",fname); //No I18N
								Event ev = new Event(tempApp, 583,prop);
								NmsPanelEvent panelEvent = new NmsPanelEvent(ev);
								tempApp.fireNmsPanelEvent(panelEvent);
							}
							else{
								tempApp.openMapInDetachedWindow(fname,mapClientInitializer.mapp.getLabelForMap(fname));
							}
							tempApp = null;
						}
					}
					else{
						mapClientInitializer.setMapFile(v);
					}
			    }
			    else{
				System.err.println(NmsClientUtil.GetString(" No such map ")+ownername+"/"+fname);
				mapClientInitializer.mapp.checkOpenSubMapSWBuffAndDelFromBuffer(fname,true);
			    }
			break;
			}

			// Reads the update type, map name and main properties, then two optional blocks, each
			// preceded by a flag; a block is read only when its flag is exactly 1, otherwise the
			// matching argument stays null.
			case 8: { // map update
			    String updateType=inp.readUTF();
			    String mapName = inp.readUTF();
			    int len3=inp.readInt();
			    byte[] data3=new byte[len3];
			    inp.readFully(data3);
			    Properties prop = CommonUtil.deSerializeProperties(data3);
				int mapUpdateFlag = inp.readInt();
				Properties extraProps = null;
				if(mapUpdateFlag == 1){
					int len4 = inp.readInt();
					byte[] data4=new byte[len4];
					inp.readFully(data4);
					extraProps = CommonUtil.deSerializeProperties(data4);
				}
				int mapDbFlag = inp.readInt();
				Properties mapDbProperties = null;
				if(mapDbFlag == 1){
					int len5 = inp.readInt();
					byte[] data5 = new byte[len5];
					inp.readFully(data5);
					mapDbProperties = CommonUtil.deSerializeProperties(data5);
				}
			    // updateMap only queues the change, so the model is edited later on the Swing
			    // event thread, not during this call.
			    updateMap(updateType,mapName,prop,extraProps,mapDbProperties);
			    break;
			}

			// Bulk symbol addition: a count of length-prefixed records followed by "over". Unlike
			// the map-file case, zero-length records are not skipped here.
			case 16: { // symbols added in bulk
				String map = inp.readUTF();
				int num = inp.readInt();
				Vector v = new Vector();
				for(int i=0;i<num;i++){
                  int len1 = inp.readInt();
                  byte [] data = new byte[len1];
                  inp.readFully(data);
                  Properties rec = CommonUtil.deSerializeProperties(data);
				  v.addElement(rec);
				}
				String end=inp.readUTF();
				if((end==null)||(!end.equalsIgnoreCase("over")))System.err.println(NmsClientUtil.GetString("Communication to map session not proper "));
				// addSymbolsToModel runs right away on the calling thread; it is not queued
				// through invokeLater like types 8 and 20.
				addSymbolsToModel(map,v);
				break;
			}

			// Carries two comma-separated lists, map names and group names, plus an update type
			// and one Properties; statusUpdate passes the work on to the Swing thread.
			case 20: { // status update
				String mapNames = inp.readUTF();
				String groupNames = inp.readUTF();
				String updateType = inp.readUTF();
				int dataLen = inp.readInt();
				byte[] propData1 = new byte[dataLen];
				inp.readFully(propData1);
				Properties proper = CommonUtil.deSerializeProperties(propData1);
				statusUpdate(mapNames,groupNames,updateType,proper);
				break;
			}

			// Resets the status label to "Done." and shows the server's text in an error dialog
			// when it is not blank.
			case 13: {
				String name= NmsClientUtil.GetString("Done.");
				mapClientInitializer.showStatusOnLabel(name,null,false);
				String st=inp.readUTF();
				if(st!= null && ! st.trim().equals(""))
					NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),st);
				break;
			}

			// Only a failed add is reported; a successful add produces no message here.
			case 31: { // result of adding a map
				String frameName = inp.readUTF();
				boolean wasAdded = inp.readBoolean();
				if(wasAdded == false){
					String intermediateStatus = NmsClientUtil.GetString("Error occured while trying to add Map : ")+frameName;
					mapClientInitializer.showStatusOnLabel(intermediateStatus,frameName,true);
				}
				break;
			}

			case 33: { // result of updating map details
				String mapname = inp.readUTF();
				boolean mapUpdated = inp.readBoolean();
				if(mapUpdated == false){
					String intermediateStatus = NmsClientUtil.GetString("Map doesn't get added due to some invalid properties ");
					mapClientInitializer.showStatusOnLabel(intermediateStatus,mapname,false);
				}
				break;
			}
			// On "OK" the saved map is requested again with owner "default", and that reply comes
			// back through case 15; any other status shows an error in the label.
			case 5: { // result of saving a map
                String string = inp.readUTF();
                String status = inp.readUTF();
                if(status.equals("OK")){ // NO I18N
                	String intermediateStatus = NmsClientUtil.GetString("Map Saved Successfully");
					mapClientInitializer.showStatusOnLabel(intermediateStatus,string,false);
					sendRequestForMapFile(string,"default"); // NO I18N
                }
                else{
                	mapClientInitializer.showStatusOnLabel(NmsClientUtil.GetString("Problem in saving the Map"),string,true);
                }
                break;
			}
                // Output of a command started by runCommand. The applet is looked up from
                // curMapName; when no applet shows that map, mapp is null and is passed to
                // getFrame as it is.
                case 12: { // output of a run command
					MapApplet mapp = getMapAppletForUpdate(curMapName);
					String runName = NmsClientUtil.GetString("Done.");
  	                mapClientInitializer.showStatusOnLabel(runName,null,false);
					String runmsg = inp.readUTF();
					if(runmsg!= null && ! runmsg.trim().equals(""))
					NmsClientUtil.out(NmsClientUtil.getFrame(mapp),runmsg);
					break;
                }
				// Removes mapName from the properties before they are shown, and formats both
				// status times and the next poll time, where "0" is shown as "Status Polling
				// disabled". The properties are shown only when the reply carried a mapName.
				case 21: { // managed object properties
					String condition2 = inp.readUTF();
					if(condition2.equals("OK")){ // NO I18N
						int len1=inp.readInt();
						byte[] data=new byte[len1];
						inp.readFully(data);
						Properties moProps = CommonUtil.deSerializeProperties(data);
						String mapNameForProp = (String)moProps.remove("mapName");
						String prevProp = moProps.getProperty("statusChangeTime");// NO I18N
						long previousTime = Long.parseLong(prevProp);
						moProps.put("statusChangeTime",NmsClientUtil.formatDate(previousTime));// NO I18N
						String presentTime = moProps.getProperty("statusUpdateTime");// NO I18N
						long currTime = Long.parseLong(presentTime);
						moProps.put("statusUpdateTime",NmsClientUtil.formatDate(currTime));// NO I18N
						String pollTime = moProps.getProperty("nextStatusPollTime");
						if(!pollTime.trim().equals("0")){
							long nextPollTime = Long.parseLong(pollTime);
							moProps.put("nextStatusPollTime",NmsClientUtil.formatDate(nextPollTime));
						}
						else{
							moProps.put("nextStatusPollTime","Status Polling disabled");
						}
						if(mapNameForProp != null){
							MapApplet m = getMapAppletForUpdate(mapNameForProp);
							m.showManagedObjectProperties(moProps);
						}
					}
					break;
				}

				// The first UTF field is read and ignored; a frame name follows only when the
				// boolean is true, so a false reply ends right after the boolean.
				case 22: { // result of setting managed object properties
						String success = NmsClientUtil.GetString("Done.");
						inp.readUTF();
                        boolean val = inp.readBoolean();
						if(val){
                                         	String frameName = inp.readUTF();
						MapApplet m = getMapAppletForUpdate(frameName);
                                         	((Component)m).setCursor(NmsClientUtil.normal_cursor);
						mapClientInitializer.showStatusOnLabel(success,frameName,true);
						}
						break ;
				}
				// Type 26 is also the code doStatusPoll(Vector) sends; this case differs from case
				// 19 only in the last argument passed to showStatusOnLabel.
				case 26: {
						String success = NmsClientUtil.GetString("Status update over");
						mapClientInitializer.showStatusOnLabel(success,null,true);
						break ;
				}

				case 19: {
						String success = NmsClientUtil.GetString("Status update over");
						mapClientInitializer.showStatusOnLabel(success,null,false);
						break ;
				}

				// The message bytes are turned into text with new String(byte[]), which uses the
				// platform default charset.
				case 30: { // exception text from the server
						int len3=inp.readInt();
			    			byte[] data3=new byte[len3];
			    			inp.readFully(data3);
						mapClientInitializer.showStatusOnLabel(new String(data3),null,false);
						break ;
				}
				// Only maps already in cacheMapTable are requested again; names the client has not
				// cached are ignored.
				case 36:
			  		case 34: { // maps to refresh
						int len3=inp.readInt();
			    			byte[] data3=new byte[len3];
						inp.readFully(data3);

						Vector mapsList = NmsClientUtil.deSerializeVector(data3);

						for(int i=0; i<mapsList.size();i++){
					  		String mp = (String)mapsList.elementAt(i);
					  		if(mapClientInitializer.cacheMapTable.containsKey(mp))
							{
								sendRequestForMapFile(mp,"default"); // NO I18N
							}
					  }
					break;
			  		}
				// Shows output that is not blank in an information dialog; replies to both
				// invokeClass request types take this path.
				case 29:
				case 28: { // output of an invoked class
						String data = inp.readUTF();
						if(data != null && data.trim().length() > 0){
							NmsClientUtil.out(NmsClientUtil.getFrame(mapClientInitializer.mapp),data);
						}
						break;
				}
				// Reply to a map object update sent without waiting; on failure it restores the
				// normal cursor and reports in the status label and on stdout.
				case 25: { // result of a map object update
					boolean success = inp.readBoolean();
					if(!success){
						NmsClientUtil.normalCursor(mapClientInitializer.mapp);
						mapClientInitializer.showStatusOnLabel("Operation Failed.Please refer Server logs for further details.",null,false);
						System.out.println(NmsClientUtil.GetString("Operation Failed.Refer Server logs for further details"));
					}
					break;
				}
				// Type 32 replies need no action here; sendSyncRequestForObjectDelete reads that
				// type straight from the syncSend result.
				case 32:
					break;
				// ERROR is the only type accepted here; its payload is one UTF string, shown in a
				// dialog parented to app when it is not blank.
				default:
					if(typ != ERROR)
						throw new IOException(NmsClientUtil.GetString("Unknown Type Received in Map")+" "+typ);
					String error = inp.readUTF();
					if(error != null && error.trim().length() > 0){
						NmsClientUtil.err(NmsClientUtil.getFrame(app),error);
					}
					break;
	    		}
	 }
	catch(IOException ex) {
	 	System.err.println(NmsClientUtil.GetString("Receive error :")+ex);
	 	ex.printStackTrace();
	}
	finally{
        // DataInputStream.close is declared to throw IOException, hence the nested handler.
        try {
                inp.close();
            } catch(IOException ioe) {
                System.err.println(NmsClientUtil.GetString("Exception while closing inputstream in receive of map :")+ioe);
                ioe.printStackTrace();
        }
    }
}

/**
 * Parses entries separated by '}' and splits each at its first '>'; entries without '>' are
 * dropped and a trailing '>' gives an empty value. For example, "a>1}b>}c" yields a=1 and b="",
 * and "c" is skipped. Values may hold more '>' characters, since only the first one splits.
 */
public Properties convertFromCustomString(String str){
    Properties p = new Properties();
    StringTokenizer st = new StringTokenizer(str,"}");// NO I18N
    while(st.hasMoreTokens()){
        String temp = st.nextToken();
        int index  =temp.indexOf(">");// NO I18N
        if(index != -1){
            String propName = temp.substring(0,index);
            String propValue = null;
            if(index+1 < temp.length()){
                propValue = temp.substring(index+1,temp.length());
            }
            else{
                propValue = "";
            }
            p.put(propName, propValue);
        }
    }
    return p;
}
  /**
   * Sends type 4 only while connected, then always clears the flag, so repeated calls send at most
   * once until open runs again.
   */
  public void close() {
    if(connected) {
	try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(bos);

            dos.writeInt(4);
            dos.flush();

            byte[] byteArr=bos.toByteArray();
            dos.close();
            bos.reset();
            bos.close();

            PureClientUtils.commonSocket.send(MAPID,byteArr);

	} catch(Exception ex) {
	    System.err.println(NmsClientUtil.GetString("Receive error :")+ex);
	}
    }
    connected=false;
	}

/**
 * Forwards its four arguments, in the order received, to statusUpdateInAWTThread through
 * invokeLater, so the model changes run on the Swing event thread.
 */
void statusUpdate(final String groupName,final String mapsGroup,final String updateType,final Properties prop){
        Runnable run = new Runnable(){

                public void run(){

                        statusUpdateInAWTThread(groupName,mapsGroup,updateType,prop);
            }

        };

        SwingUtilities.invokeLater(run);

}


/**
 * Splits both comma lists, trims each name and pairs the lists by index; the shorter list sets the
 * count, so extra names in the longer one are ignored. For example, maps "m1, m2" and groups "g1"
 * give one call with key g1 and map m1. Each group-list entry is used as the key and each map-list
 * entry as the map name.
 */
void statusUpdateInAWTThread(String mapNames, String groupNames, String updateType, Properties prop){
 	Vector mapsGroup = new Vector();
 	StringTokenizer st = new StringTokenizer(mapNames,"," );
 	while(st.hasMoreTokens())
 		mapsGroup.addElement(st.nextToken().trim());
 	Vector namesGroup = new Vector() ;
 	StringTokenizer st1 = new StringTokenizer(groupNames,",");// NO I18N
 	while(st1.hasMoreTokens())
 		namesGroup.addElement(st1.nextToken().trim());


 	String groupName;
 	String mapsName ;
 	int size1 = mapsGroup.size();
 	if(size1 > namesGroup.size())
 		size1 = namesGroup.size();
 	// "container" and "group" pick those updates, and any other value updates a symbol; the same
 	// prop object is passed to every call.
 	if(updateType.equals("container"))
 	{

 		for(int i=0;i<size1;i++){
 			groupName = (String)namesGroup.elementAt(i);
 			mapsName = (String)mapsGroup.elementAt(i);
 			updateContainer(groupName,mapsName,prop,true);
 		}
 	}
 	else if(updateType.equals("group"))
 	{
 		for(int i=0;i<size1;i++){
 			groupName = (String)namesGroup.elementAt(i);
 			mapsName = (String)mapsGroup.elementAt(i);
 			updateGroup(groupName,mapsName,prop);
 		}
 	}
 	else{
 		for(int i=0;i<size1;i++){
 			groupName = (String)namesGroup.elementAt(i);
 			mapsName = (String)mapsGroup.elementAt(i);
 			updateSymbol(groupName,mapsName,prop,true);
 		}
 	}
 	// The menu bar check runs after the loop even when no pairs were processed.
 	mapClientInitializer.updateMenuBarIfNeeded();
 }


 /**
  * Overload for updates that have no extra or map-database properties.
  */
 void updateMap(final String updateType,final String mapName,final Properties prop){
 		updateMap(updateType,mapName,prop,null,null);
 }
  /**
   * Queues the update on the Swing event thread so that models are not edited on the caller's
   * thread.
   */
  private void updateMap(final String updateType,final String mapName,final Properties prop,final Properties extraProps,final Properties mapDbProperties){
        Runnable run = new Runnable(){

                public void run(){

                        updateMapInAWTThread(updateType,mapName,prop,extraProps,mapDbProperties);
            }

        };

        SwingUtilities.invokeLater(run);

}
  /**
   * Dispatches on the operation name and ignores a null operation or a null map name. prop must be
   * non-null, and its "key" entry is removed first so it is never stored as a property. Each add
   * operation first looks the object up by "name" and, when it already exists, turns into an
   * update keyed by name plus tab plus map name, so a repeated add updates the existing object.
   */
  private void updateMapInAWTThread(String upOperation,String mapName,Properties prop, Properties extraProps, Properties mapDbProperties){
      DefaultMapModel mapModel = null;

      if(upOperation == null) return;
      if(mapName == null) return;

      String key = (String)prop.remove("key");

    if (upOperation.equals("addsymbol")) // NO I18N
    {
      mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(mapName);
      MapSymbolComponent mc = null;
      if (mapModel != null)
        mc = mapModel.getSymbolByName(prop.getProperty(
            "name"));
      if (mc == null)
      {
            addSymbol(mapName,prop);
      }
      else
      {
            // Update key for an existing object is its name, a tab, then the map name, such as
            // "router1\tNetwork.netmap".
            updateSymbol(prop.getProperty(
                "name") + "\t" + mapName,mapName,prop);
      }
      mapClientInitializer.showStatusOnLabel(NmsClientUtil.GetString("Done"),mapName,true);
    }
    else if (upOperation.equals("addlink")) // NO I18N
    {
      mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(
          mapName);
      MapLinkComponent mc = null;
      if (mapModel != null)
        mc = mapModel.getLinkByName(prop.getProperty("name"));
      if (mc == null)
      {
         addLink(mapName,prop);
      }
      else
      {
        updateLink(prop.getProperty("name") + "\t" + mapName,
                   mapName,prop,true);
      }
        mapClientInitializer.showStatusOnLabel(NmsClientUtil.GetString("Done"),mapName,true);
    }
    else if (upOperation.equals("deletesymbol")) // NO I18N
    {
      // Delete operations use the key taken out of prop above, not the "name" property.
      deleteSymbol(key,mapName);
    }
    else if (upOperation.equals("addcontainer")) // NO I18N
    {
      mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(
          mapName);
      MapContainerComponent mc = null;
      if (mapModel != null)
        mc = mapModel.getContainerByName(prop.getProperty("name"));
      if (mc == null)
      {
        addContainer(mapName,prop);
      }
      else
      {
        updateContainer(prop.getProperty("name") + "\t" + mapName,
                        mapName,prop);
      }
      mapClientInitializer.showStatusOnLabel(NmsClientUtil.GetString("Done"),mapName,true);
    }
    else if (upOperation.equals("deletecontainer")) // NO I18N
    {
      deleteContainer(key,mapName);
    }
    else if (upOperation.equals("updatecontainer")) // NO I18N
    {
      updateContainer(key,mapName,prop);
    }
    else if (upOperation.equals("deletelink")) // NO I18N
    {
      deleteLink(key,mapName);
    }
    else if (upOperation.equals("updatesymbol")) // NO I18N
    {
      updateSymbol(key,mapName,prop);
    }
    else if (upOperation.equals("updatelink")) // NO I18N
    {
      updateLink(key,mapName,prop,true);
    }

    else if (upOperation.equals("addmapdb")) { // NO I18N
      // nothing to update for an added map
    }

    else if (upOperation.equals("deletemapdb")) {
            // Removing the map from the client is left to mapClientInitializer.
            mapClientInitializer.deleteMapModel(mapName);
    }

    else if (upOperation.equals("updatemapdb")) {
            // isMapGroup and className are stripped before the properties are applied, as every
            // update method in this class does.
            prop.remove("isMapGroup");// NO I18N
            prop.remove("className" );// NO I18N
            mapClientInitializer.updateMapProperties(mapName,prop,extraProps,mapDbProperties);
    }
    else if (upOperation.equals("addgroup")) { // NO I18N
        // Unlike the other add branches, adding or updating a group shows no "Done" status.
        mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(mapName);
        MapGroupComponent mc = null;
        if (mapModel != null)
            mc = mapModel.getGroupByName(prop.getProperty("name"));
        if (mc == null)
            addGroup(mapName,prop);
        else
            updateGroup(prop.getProperty("name") + "\t" + mapName,mapName,prop);

    }
    else if (upOperation.equals("updategroup")) { // NO I18N
        updateGroup(key, mapName, prop);
    }

    else if (upOperation.equals("deletegroup")) { // NO I18N
        deleteGroup(key, mapName);

    }
  }

Vector forTreeVector = new Vector();

  /**
   * Sends type 26 with the serialized list of objects to poll, without waiting; receive's case 26
   * shows "Status update over".
   */
  void doStatusPoll(Vector pollVector){
        try{
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(bos);

            dos.writeInt(26);
            if(dos == null){
                 System.err.println(NmsClientUtil.GetString("outp is null"));
                 return;
            }

            byte[] strVector = NmsClientUtil.serializeVector(pollVector);
            int len1 = strVector.length;
            dos.writeInt(len1);
			dos.write(strVector,0,len1);

            dos.flush();


            byte[] byteArr=bos.toByteArray();
            dos.close();
            bos.reset();
            bos.close();

            PureClientUtils.commonSocket.send(MAPID,byteArr);

    	}catch(Exception e){
        	NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("IO Error sending request to server.")+e);
     	}
  }

  /**
   * Type 19 request asking for a status poll of one named map.
   */
  void doStatusPoll(String mapName){
          try{
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos=new DataOutputStream(bos);

            	dos.writeInt(19);
            	if(dos == null){
                 System.err.println(NmsClientUtil.GetString("outp is null"));
                 return;
            	}

				dos.writeUTF(mapName);
            	dos.flush();


            	byte[] byteArr=bos.toByteArray();
            	dos.close();
            	bos.reset();
            	bos.close();

            	PureClientUtils.commonSocket.send(MAPID,byteArr);

    	}catch(Exception e){
            	NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("IO Error sending request to server.")+e);
      	}
 	 }
  /**
   * Adds a container to the cached model only when the model's name equals mapName. With groups
   * and a fixed group size, it goes into the last group until that group is full, then into a new
   * default-named group; creating the second group switches the model to group view with no
   * current group. For example, with a size of 10, a last group holding 9 takes the container, and
   * one holding 10 starts a new group.
   */
  synchronized void addContainer(String mapName,Properties prop) {

    String methodName   = "addContainer";

    DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(mapName);

    if (mapModel == null)
      return;
    if (! ( (MapSymbolComponent) mapModel).name.equals(mapName))
      return;

    MapContainerComponent mapContainer = new MapContainerComponent();
    mapContainer.setProperties(prop);
    if(mapModel.groups.size() > 0){
        if(mapModel.noOfSymbolsInEachGroup > 0)
        {
          MapGroupComponent groupRef = (MapGroupComponent)mapModel.groups.lastElement();
          if ( groupRef.getSymbolCount() < mapModel.noOfSymbolsInEachGroup )
          {
              groupRef.addSymbol(mapContainer);
          }
          else
          {
              MapGroupComponent comp = new MapGroupComponent();
              mapModel.groups.addElement(comp);
              mapModel.setDefaultGroupName(comp);
              comp.addSymbol(mapContainer);
              if(mapModel.groups.size() == 2){
                mapModel.currentView = MapConstants.GROUP_VIEW;
                mapModel.currentGroup = null;
              }
          }
        }
        else
        {
            // With groups but no fixed size, the container joins the first group whose name
            // matches its own group name; if none matches, it joins no group.
            String groupName = mapContainer.getGroupName();
            if(groupName != null && mapModel.groups != null)
            {
                Vector groupVector = mapModel.groups;
                for( int i = 0 ; i< groupVector.size();i++)
                {
                    if(groupName.equals(((MapGroupComponent)groupVector.elementAt(i)).getName()))
                    {
                        ((MapGroupComponent)groupVector.elementAt(i)).addSymbol(mapContainer);
                        break;
                    }
                }
            }
        }
    }

    // The container is added to the model itself whether or not it was placed in a group, without
    // the layout step that addSymbol uses.
    mapModel.addSymbol(mapContainer);

  }
  /**
   * Overload that passes false for containerStatusPoll.
   */
  void updateContainer(String key,String mapName,Properties prop){
        updateContainer(key,mapName,prop,false);
  }
  /**
   * isMapGroup and className are removed from the caller's Properties before any check, so the
   * caller's object changes even when a null key or an unknown map skips the update.
   */
  void updateContainer(String key,String mapName,Properties prop,boolean containerStatusPoll){
    prop.remove("isMapGroup");// NO I18N
    prop.remove("className");// NO I18N
    if (key == null)
      return;

    DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(mapName);
    if (mapModel == null)
      return;
    if (! ( (MapSymbolComponent) mapModel).name.equals(mapName))
      return;
    mapModel.updateContainer(key,prop);

  }

  /**
   * Containers are deleted through the same path as symbols.
   */
  void deleteContainer(String key, String mapname) {
    deleteSymbol(key,mapname);
  }

   /**
    * Uses the same group placement rules as addContainer, but puts the symbol on the map with
    * addAndLayoutObject.
    */
   synchronized void addSymbol(String mapName,Properties prop) {

    String methodName   = "addSymbol";

    DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(
        mapName);

    if (mapModel == null)
      return;
    if (! ( (MapSymbolComponent) mapModel).name.equals(mapName))
      return;

    MapSymbolComponent mapSymbol = new MapSymbolComponent();
    mapSymbol.setProperties(prop);
    if(mapModel.groups.size() > 0){
        if(mapModel.noOfSymbolsInEachGroup > 0)
        {
          MapGroupComponent groupRef = (MapGroupComponent)mapModel.groups.lastElement();
          if ( groupRef.getSymbolCount() < mapModel.noOfSymbolsInEachGroup )
          {
              groupRef.addSymbol(mapSymbol);
          }
          else
          {
              MapGroupComponent comp = new MapGroupComponent();
              mapModel.groups.addElement(comp);
              mapModel.setDefaultGroupName(comp);
              comp.addSymbol(mapSymbol);
              if(mapModel.groups.size() == 2){
                mapModel.currentView = MapConstants.GROUP_VIEW;
                mapModel.currentGroup = null;
              }
          }
        }
        else
        {
            String groupName = mapSymbol.getGroupName();
            if(groupName != null && mapModel.groups != null)
            {
                Vector groupVector = mapModel.groups;
                for( int i = 0 ; i< groupVector.size();i++)
                {
                    if(groupName.equals(((MapGroupComponent)groupVector.elementAt(i)).getName()))
                    {
                        ((MapGroupComponent)groupVector.elementAt(i)).addSymbol(mapSymbol);
                        break;
                    }
                }
            }
        }
    }

    mapModel.addAndLayoutObject(mapSymbol);

  }


  /**
   * Wraps each Properties in a new MapSymbolComponent and hands the whole list to the model in one
   * call; no group placement happens here, unlike addSymbol.
   */
  private void addSymbolsToModel(String mapName, Vector v){
       DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(
        mapName);

    if (mapModel == null)
      return;
    if (! ( (MapSymbolComponent) mapModel).name.equals(mapName))
      return;
      Vector vector = new Vector ();
      for(int i = 0 ;i < v.size(); i++){
         MapSymbolComponent mapSymbol = new MapSymbolComponent();
         mapSymbol.setProperties((Properties)v.elementAt(i));
         vector.addElement(mapSymbol);
      }
      mapModel.addSymbols(vector);
	return;
  }

  void addLink(String mapName,Properties prop)
  {

    DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(
        mapName);

    if (mapModel == null)
      return;
    if (! ( (MapSymbolComponent) mapModel).name.equals(mapName))
      return;

    MapLinkComponent mapLink = null;
    boolean ethernetType = false;
    int logSubnetCount = 0;
    // A model whose layout is "ethernet" gets EthernetInterface links, and any other or null
    // layout gets plain MapLinkComponent; checkLink runs only after the link is in the model.
    mapLink = ((MapModel) mapModel).layout != null && ((MapModel) mapModel).layout.equals("ethernet") ?
	new EthernetInterface() : new MapLinkComponent();
    mapLink.setProperties(prop);
    mapModel.addLink(mapLink);
    mapModel.checkLink(mapLink);
  }

 /**
  * Reports a missing or misnamed model on stdout, where the other add methods return silently.
  */
 void addGroup(String mapName,Properties prop){
   DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(
    mapName);
    if (mapModel == null || !((MapSymbolComponent) mapModel).name.equals(mapName))
    {
        System.out.println(NmsClientUtil.GetString("Model not found for ")+mapName);
        return;
    }
    MapGroupComponent comp = new MapGroupComponent();
    comp.setProperties(prop);
    // Adding the first group to a default-view map switches the map to mixed view, both through
    // setCurrentView(MIXED_VIEW) and by setting the field on the cached model.
    if(mapModel.getCurrentView() == MapConstants.DEFAULT_VIEW)
    {
      // Adding a group to a map in default view switches it to mixed view, both through
      // setCurrentView and by setting the field on the model cached under the model's name.
      mapModel.setCurrentView(MapConstants.MIXED_VIEW);
      ((DefaultMapModel) mapClientInitializer.cacheMapTable.get(((MapSymbolComponent) mapModel).name)).currentView = MapConstants.MIXED_VIEW;
    }
    mapModel.addGroup(comp);
 }

  /**
   * Overload that passes false for groupStatusPoll.
   */
  void updateSymbol(String key, String frameName, Properties prop)
  {
    updateSymbol(key,frameName,prop,false);
  }

  /**
   * Same guards as updateContainer; the key takes the form the model's updateSymbol looks up, such
   * as the name plus tab plus map name built in updateMapInAWTThread.
   */
  void updateSymbol(String key, String frameName, Properties prop,boolean groupStatusPoll)
  {
    prop.remove("isMapGroup");// NO I18N
    prop.remove("className");// NO I18N
    if (key == null)
      return;
    DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(
        frameName);
    if (mapModel == null)
      return;
    if (! ( (MapSymbolComponent) mapModel).name.equals(frameName))
      return;
    mapModel.updateSymbol(key, prop);
  }

    void updateLink(String key, String frameName, Properties prop)
    {
        updateLink(key,frameName,prop,false);
    }

  /**
   * Before the update, the incoming trimmed source and dest are compared with the link's current
   * ends, and the model checks each end that changed. The dest check is skipped when layout is
   * "ethernet" or null.
   */
  void updateLink(String key, String frameName, Properties prop,boolean groupStatusPoll)
  {
    prop.remove("isMapGroup");// NO I18N
    prop.remove("className");// NO I18N
    String prevSource = null;
    String destination = null;
    if (key == null)
      return;
    DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(
	frameName);
    if (mapModel == null)
      return;
    if (((MapSymbolComponent) mapModel).name == null)
	return;
    if (! ( (MapSymbolComponent) mapModel).name.equals(frameName))
      return;
    MapLinkComponent mapLink  = mapModel.getLinkByKey(key);
    if((String)prop.get("source") != null)
    prevSource = ((String)prop.get("source")).trim();
    if((String)prop.get("dest") != null)
    destination = ((String)prop.get("dest")).trim();
    if(prevSource != null && mapLink != null && mapLink.getSource() != null)
    if(!mapLink.getSource().equals(prevSource))
    mapModel.checkLinkSourceForUpdate(mapLink);
    if(((MapModel) mapModel).layout != null && !((MapModel) mapModel).layout.equals("ethernet"))
    if(destination != null && mapLink != null && mapLink.getDest() != null)
    {
    if(!mapLink.getDest().equals(destination))
    mapModel.checkLinkDestForUpdate(mapLink);
    }
    // After the update the link is looked up again by key and checked, so checkLink sees the new
    // properties.
    mapModel.updateLink(key,prop);
    MapLinkComponent updateMapLink  = mapModel.getLinkByKey(key);
    if(updateMapLink  != null)
    {
        mapModel.checkLink(updateMapLink);
    }
  }
  /**
   * Same guards as updateSymbol, handing the change to the model's updateGroup.
   */
  void updateGroup(String key, String frameName,Properties prop)
  {
    prop.remove("isMapGroup");// NO I18N
    prop.remove("className");// NO I18N
    if (key == null)
    return;
    DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(frameName);
    if (mapModel == null)
    return;
    if (! ( (MapSymbolComponent) mapModel).name.equals(frameName))
    return;
    mapModel.updateGroup(key,prop);

  }

  /**
   * Scans every symbol in the model; each one whose key matches and whose group name is set, not
   * blank and not "null" is first removed from that group. The group step is skipped when the map
   * has no groups.
   */
  void deleteSymbol(String key, String mapName) {
    String methodName = "deleteSymbol";
    if (key == null)
      return;
    DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(mapName);

    if (mapModel == null)
      return;
    if (! ( (MapSymbolComponent) mapModel).name.equals(mapName))
      return;
    MapSymbolComponent record = null;
    Enumeration e = ( (MapContainerComponent) mapModel).symbols.elements();
    while (e.hasMoreElements()) {
      record = (MapSymbolComponent) e.nextElement();
      if (key.equals(record.getKey())
              && mapModel.groups.size() > 0
                    && record.getGroupName() != null
                        && !record.getGroupName().trim().equals("")
                            && !record.getGroupName().trim().equals("null")){
                            MapGroupComponent groupObj = mapModel.getGroupByName(record.getGroupName());
                            if(groupObj != null)
                          	groupObj.deleteSymbol(record);
      }
    }
    // deleteAndLayoutObject then removes the keyed symbol from the map itself, whether or not a
    // group held it.
    mapModel.deleteAndLayoutObject(key);
  }

  /**
   * Stops at the first link with a matching key, removing it from its group when it has one and
   * then from the model; an unknown key changes nothing.
   */
  void deleteLink(String key,String mapName) {
    if (key == null)
      return;
    DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(
        mapName);
    if (mapModel == null)
      return;
    if (! ( (MapSymbolComponent) mapModel).name.equals(mapName))
      return;
    MapLinkComponent record = null;
    Vector linkVec = mapModel.getAllLinks();

    for (Enumeration e = linkVec.elements(); e.hasMoreElements(); ) {
      record = (MapLinkComponent) e.nextElement();
      if (key.equals( ( (MapSymbolComponent)record).getKey())){
        if(
            mapModel.groups.size() > 0
                    && ((MapSymbolComponent)record).getGroupName() != null
                        && !((MapSymbolComponent)record).getGroupName().trim().equals("")
                            && !((MapSymbolComponent)record).getGroupName().trim().equals("null")){
                            MapGroupComponent groupObj = mapModel.getGroupByName(((MapSymbolComponent)record).getGroupName());
                            if(groupObj != null)
                                groupObj.deleteLink(record);
        }
        mapModel.deleteLink(record);
        break;
      }
    }
  }

  /**
   * Matches the name against each group's key, not its display name, deletes only the first match,
   * and reports on stdout when there is none.
   */
  void deleteGroup(String name, String mapName){
      if(name == null){
          System.out.println(NmsClientUtil.GetString("deleteGroup name is null"));
          return;
  	}
      DefaultMapModel mapModel = (DefaultMapModel) mapClientInitializer.cacheMapTable.get(mapName);
      if (mapModel == null){
          System.err.println(NmsClientUtil.GetString("No map found ")+mapName);
          return;
  	}
      MapGroupComponent record = null;
      Enumeration e = mapModel.groups.elements();
      boolean recordfound = false;
      while (e.hasMoreElements()) {
          record = (MapGroupComponent) e.nextElement();
          if (name.equals(record.getKey())) {
              recordfound = true;
              break;
          }
      }
      if(recordfound){
          mapModel.deleteGroup(record);
      }
      else{
          System.out.println(NmsClientUtil.GetString("No group found with name ")+name);
      }
  }

  /**
   * Parses properties-style text: one entry per line, lines starting with '#' or blank are
   * skipped, and each entry splits at its first '='. Keys and values keep their spaces, so
   * "#c\na=1\nb = x=y" gives a=1 and "b " mapped to " x=y". Lines without '=' or with a blank key
   * add nothing.
   */
  Properties getProps(String st) {
    Properties prop=new Properties();
    String st1=st+"\n";
    String field="#";
    while (field!=null){
      // A newline is appended to the input above, so every line, including the last, ends in '\n'
      // and readTok finds it; the rest of the text after that newline becomes st1.
      field=readTok('\n',st1);
      if((field==null))
        break;
      else
        st1=st1.substring(field.length()+1);
      if(!(field.startsWith("#")||(field.trim().equals("")))){//for comments // NO I18N
        String field1=readTok('=',field);// NO I18N
        if(field1!=null)
          field=field.substring(field1.length()+1);
        if((field1!=null)&&(!field1.trim().equals(""))&&(field!=null))
          prop.put(field1,field);
      }
      if(st1.equals("")) //it's empty
        break;
    }
    return prop;
  }

  /**
   * Returns the characters before the first ch, or null when ch does not occur; a match at index 0
   * returns an empty string. The string must not be empty, since charAt(0) is read before any
   * length check. For example, readTok('=', "k=v") gives "k" and readTok('=', "kv") gives null.
   */
  String readTok(char ch,String st){

    StringBuffer t=new StringBuffer();
    for (int i=0;;++i){
      char c=st.charAt(i);
      if (c==ch)
        return t.toString();
      t.append(c);
      if (i>=st.length()-1)
        return null;
    }
  }

    /**
     * When several maps can be open, each map has its own applet in mapAppletObjects; otherwise
     * the first instance is returned for any name listed in mapNames. An unknown map gives null in
     * both modes.
     */
    private MapApplet getMapAppletForUpdate(String mapName) {
            if (MapApplet.openMultipleMaps) {
                if (MapApplet.mapAppletObjects.containsKey(mapName)) {
                    return (MapApplet) MapApplet.mapAppletObjects.get(mapName);
                }
         } else {
            if (MapApplet.mapNames.contains(mapName)) {
                return MapApplet.firstInstance;
		    }
	    }
        return null;
    }

	/**
	 * Blocking form of setPropertiesOfMapObject: returns the boolean from a type 25 reply and
	 * reports a false result in the status label and on stdout. Any other reply type returns
	 * false, and so does an exception, after an error dialog.
	 */
	boolean sendSyncRequestForObjectUpdate(String requestType,Properties prop){
		try{
			byte[] byteArr = getByteArrayForMapObjectProp(requestType,prop);
			byte[] returnData = PureClientUtils.commonSocket.syncSend(MAPID,byteArr);

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(returnData));
			int type = dis.readInt();
			if(type == 25){
				boolean val = dis.readBoolean();
				if(!val){
					mapClientInitializer.showStatusOnLabel("Operation Failed.Please refer Server logs for further details.",null,false);
					System.out.println(NmsClientUtil.GetString("Operation Failed.Refer Server logs for further details"));
				}
				return val;
			}

		}catch(Exception exc){
			NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("IO Error sending request to server. ")+exc);
		}
		return false;
	}

	/**
	 * Blocking delete: returns the boolean from a type 32 reply, or false for any other type or on
	 * an exception; a false reply is not reported to the user here.
	 */
	boolean sendSyncRequestForObjectDelete(String requestType,Properties prop){
		try{
			byte[] byteArr = getByteArrayForMapObjectDelete(requestType,prop);
			byte[] returnData = PureClientUtils.commonSocket.syncSend(MAPID,byteArr);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(returnData));
			int type = dis.readInt();
			if(type == 32){
				return dis.readBoolean();
			}

		}catch(Exception exc){
			NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("IO Error sending request to server for delete map object. ")+exc);
		}
		return false;
	}

	/**
	 * The layout is type 32, request type, then the object's "name" and "mapName" properties as
	 * UTF strings; both must be present, because writeUTF rejects null. If building fails, an
	 * error dialog is shown and null is returned.
	 */
	private byte[] getByteArrayForMapObjectDelete(String requestType,Properties prop){
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(32);
			dos.writeUTF(requestType);
			dos.writeUTF(prop.getProperty("name"));
			dos.writeUTF(prop.getProperty("mapName"));
			dos.flush();
			byte[] byteArr=bos.toByteArray();
			dos.close();
			bos.reset();
			bos.close();
			return byteArr;

		}catch(Exception exc){
			NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("Error preparing request to server for delete map object. ")+exc);
		}
		return null;
	}

	/**
	 * The layout is type 25, request type, then the properties as a length-prefixed serialized
	 * block; if building fails, an error dialog is shown and null is returned.
	 */
	private byte[] getByteArrayForMapObjectProp(String requestType,Properties prop){
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(25);
			dos.writeUTF(requestType);
			byte[] val = CommonUtil.serializeProperties(prop);
			int len = val.length;
			dos.writeInt(len);
			dos.write(val,0,len);
			dos.flush();
			byte[] byteArr=bos.toByteArray();
			dos.close();
			bos.reset();
			bos.close();
			return byteArr;

		}catch(Exception exc){
			NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("Error preparing request to server for map object update. ")+exc);
		}
		return null;
	}

	/**
	 * Blocking type 37 request with the user name and the literal "Maps". The reply is read from
	 * its first int as a byte length, with no type code, then turned back into a Vector; any
	 * failure is logged and gives null.
	 */
	Vector sendSyncRequestForMapNames(){
		Vector v = null;
	try {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos=new DataOutputStream(bos);
		dos.writeInt(37);
		dos.writeUTF(NmsClientUtil.getUserName());
		dos.writeUTF("Maps");
		dos.flush();

		byte[] byteArr=bos.toByteArray();
		dos.close();
		bos.reset();
		bos.close();
		byte[] dataArr = PureClientUtils.commonSocket.syncSend(MAPID,byteArr);
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dataArr));

			int len=dis.readInt();
			byte[] data=new byte[len];
			dis.readFully(data);
			v = NmsClientUtil.deSerializeVector(data);
	}catch(Exception e){
		System.err.println(NmsClientUtil.GetString("exception in getting request for map name")+"  "+e);
	}
	return v;
   }

    /**
     * Blocking form of sendRequestForMapFile that parses the same type 15 layout as receive but
     * builds and caches the model itself. Returns null when there is no reply, the condition is
     * not ok or the first length is 0, and also, without a message, for a reply of another type.
     */
    DefaultMapModel sendSyncRequestForMapFile(String mapFile,String owner) {
	DefaultMapModel mapModel = null;
	try {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos=new DataOutputStream(bos);

	    dos.writeInt(15);
	    dos.writeUTF(mapFile);
	    dos.writeUTF(owner);
	    dos.flush();

	    byte[] byteArr=bos.toByteArray();
	    dos.close();
	    bos.reset();
	    bos.close();

            byte[] dataArr = PureClientUtils.commonSocket.syncSend(MAPID,byteArr);
		if(dataArr == null)
			return null;
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(dataArr));
		int typ=dis.readInt();
		if(typ==15){
			String fname=dis.readUTF();
	    		String ownername=dis.readUTF();
	    		String condition=dis.readUTF();
	    		if(condition.equalsIgnoreCase("ok")){
				int len=dis.readInt();
				if(len==0){
				System.err.println(NmsClientUtil.GetString(" No such map ")+ownername+"/"+fname);
				return null;
				}
				Vector v=new Vector();
				byte[] data=new byte[len];
				dis.readFully(data);
				v.addElement(CommonUtil.deSerializeProperties(data));
				int lnkWasDw = dis.readInt();
				if(lnkWasDw == 1){
					int lenLink = dis.readInt();
					byte [] dataLink = new byte[lenLink];
					dis.readFully(dataLink);
					Properties rec = CommonUtil.deSerializeProperties(dataLink);
					v.addElement("1");
					v.addElement(rec);
				}
				else if(lnkWasDw == 0){
					v.addElement("0");
				}
				int cont = dis.readInt();
				for(int i=0;i<cont;i++){
				    len=dis.readInt();
				    if(len!=0){
					data=new byte[len];
					dis.readFully(data);
					v.addElement(CommonUtil.deSerializeProperties(data));
				    }
				}

				String end=dis.readUTF();
				if((end==null)||(!end.equalsIgnoreCase("over")))System.err.println(NmsClientUtil.GetString("Communication to map session not proper "));

				// The model is built, then given parents, then links, in that order, and then
				// named. mapFile must contain ".netmap", or the substring call gets -1 and throws
				// StringIndexOutOfBoundsException, which the IOException handler does not catch.
				mapModel=mapClientInitializer.constructModel(v,true);

				mapClientInitializer.constructParent(mapModel);
				mapClientInitializer.constructLink(mapModel);

	   			((MapSymbolComponent) mapModel).setMapName(mapFile.substring(0,mapFile.indexOf(".netmap")));
	    		}
	    		else{
				System.err.println(NmsClientUtil.GetString(" No such map ")+ownername+"/"+fname);
				return null;
	    		}
		}
	}
	catch(IOException ioe) {
	    System.err.println(NmsClientUtil.GetString("exception in sendRequest for map file")+"  "+ioe);
	}
	// The name field holds the full file name, such as "Network.netmap", while setMapName above
	// got "Network"; the full name is also the cache key, so a cached entry with that name is
	// replaced.
	if(mapModel != null){
		((MapSymbolComponent) mapModel).name = mapFile;
		mapClientInitializer.cacheMapTable.put(mapFile,mapModel);
	}
	return mapModel;
    }
     /**
      * Records the map name, then sends type 31 through handleMapOperation. With needResult false
      * it returns true once the request is sent; otherwise it blocks and returns the server's
      * result.
      */
     boolean addNewMap(String mapName,String userName,int type,Properties basicProperties,Properties extraProperties,boolean needResult){
        requestSentForMap = mapName;
	if(!needResult){
		handleMapOperation(mapName,31,basicProperties,extraProperties,needResult);
		return true;
	}
	else{
	        return handleMapOperation(mapName,31,basicProperties,extraProperties,needResult);
        }
     }

     /**
      * Builds the layout shared by adding and updating maps: operation code, password key, map
      * name, basic properties as a length-prefixed block, then either a 1 flag and a second block
      * when mapProperties is non-null or a 0 flag, then "over". With receiveMapName false it sends
      * and returns true; otherwise it blocks and returns the success boolean from the reply.
      */
     private boolean handleMapOperation(String mapName,int operation,Properties basicProperties, Properties mapProperties,boolean receiveMapName){
	    try{
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    DataOutputStream dos=new DataOutputStream(bos);
		    String passwordKey = NmsClientUtil.getPasswordKey();
		    dos.writeInt(operation);
		    dos.writeUTF(passwordKey);
		    dos.writeUTF(mapName);
		    byte[] propsVal=CommonUtil.serializeProperties(basicProperties);
		    int len1=propsVal.length;
		    dos.writeInt(len1);
		    dos.write(propsVal,0,len1);
		    if(mapProperties != null){
			    propsVal=CommonUtil.serializeProperties(mapProperties);
			    len1 = propsVal.length;
			    dos.writeInt(1);
			    dos.writeInt(len1);
			    dos.write(propsVal,0,len1);
		    }
		    else{
			    dos.writeInt(0);
		    }
		    dos.writeUTF("over");
		    dos.flush();
		    byte[] byteArr=bos.toByteArray();
		    dos.close();
		    bos.reset();
		    bos.close();
			    if(!receiveMapName){
				    PureClientUtils.commonSocket.send(MAPID,byteArr);

				    return true;
			    }

			    byte[] retData = PureClientUtils.commonSocket.syncSend(MAPID,byteArr);
			    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(retData));
			    // The reply's type code and map name are read only to reach the boolean that
			    // follows them.
			    int typ = dis.readInt();
			    String name = dis.readUTF();
			    boolean val = dis.readBoolean();

			    if(!val){
				    NmsClientUtil.GetString("Error occured while trying to add Map : "+name);
			    }
			    return val;
	    }catch(Exception exc){
		    NmsClientUtil.err(NmsClientUtil.getFrame(mapClientInitializer.mapp),NmsClientUtil.GetString("IO Error in sending add new map or update map request to server: ")+exc);
	    }

	    return false;
     }

     /**
      * Sends type 33 without waiting, so the "Done ." label appears once the request is sent, not
      * when the server answers; a failed update is reported later through receive's case 33.
      */
     void updateMapProperties(String mapName,Properties basicProps,Properties mapProperties){
		String doneMessage =  NmsClientUtil.GetString("Please wait while your request is being processed");
		mapClientInitializer.showStatusOnLabel(doneMessage, mapName,false);
		handleMapOperation(mapName,33,basicProps,mapProperties,false);
		doneMessage =  NmsClientUtil.GetString("Done .");
		mapClientInitializer.showStatusOnLabel(doneMessage, mapName, false);
     }

     /**
      * Type 35 request naming one map, sent without waiting; failures are logged to stderr only.
      */
     void sendReqForRemoveMapFromCache(String clientMap){
	 try{
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    DataOutputStream dos=new DataOutputStream(bos);
		    dos.writeInt(35);
		    dos.writeUTF(clientMap);
		    dos.flush();
		    byte[] byteArr=bos.toByteArray();
		    dos.close();
		    bos.reset();
		    bos.close();
			 PureClientUtils.commonSocket.send(MAPID,byteArr);

         }catch(Exception e){
			  System.err.println(NmsClientUtil.GetString("exception in sendRequest for delete map file")+"  "+e);
         }
     }
	public boolean isFailoverInitiated() {
		return isfailoverinitiated;
	}
	private void setFailoverInitiated(boolean isfailoverinitiated) {
		this.isfailoverinitiated = isfailoverinitiated;
	}

	/**
	 * Before failover it sets a wait cursor on the current map canvas and marks the client
	 * disconnected. Afterwards it clears the failover flag and, only when failover succeeded,
	 * reopens the connection and requests every cached map again. The cursor is restored in both
	 * outcomes, on the canvas captured before failover.
	 */
	class MapFailoverListener implements FailOverListener{
		MapApplet currentMap=null;
		MapClientAPI mapapi = null;
		public MapFailoverListener(){
			// The MapClientAPI instance is fetched once, when the enclosing constructor creates
			// this listener.
			mapapi = MapClientAPI.getInstance();
		}
		public void preFailOverNotification(FailOverEvent foe){
			currentMap=mapapi.getMapCanvas(NmsUiAPI.getCurrentNodeId());
			if (currentMap!=null) ((Component)currentMap).setCursor(NmsClientUtil.wait_cursor);
			setFailoverInitiated(true);
			connected=false;
		}
		public void postFailOverNotification(FailOverEvent foe){
			boolean successFlag=foe.getResult();
			setFailoverInitiated(false);
			if(successFlag){
				// open must run before the map requests so the client is marked connected again
				// and the opening message goes out first.
				open();
				Hashtable maptable=mapClientInitializer.cacheMapTable;
				if(maptable!=null && maptable.size()!=0 ){
					Enumeration maps=maptable.keys();
					while(maps.hasMoreElements()){
						Object mapname=maps.nextElement();
						// The "Maps" key is skipped; every other cached key is requested again
						// with owner "default", and the replies arrive through receive's case 15.
						if (mapname.equals("Maps"))  //NO I18N
							continue;
						sendRequestForMapFile(mapname.toString(),"default"); //NO I18N
					}
				}
			}
			if (currentMap!=null) ((Component)currentMap).setCursor(NmsClientUtil.normal_cursor);
		}
	}

}
