/*
 * Builds binary request messages for the poll server, sends them over the shared NMS socket under
 * the "POLL_CLIENT" id, and decodes the server's replies for a StatsAdminPanel. Each request
 * method writes an int request code into an in-memory DataOutputStream. After the code it writes
 * either UTF strings, or a length-prefixed block of serialized Properties, or nothing. It then
 * hands the bytes to PureClientUtils.commonSocket.send. Asynchronous replies come back through
 * receiveTheData, which decodes them and passes results to the panel given at construction.
 * sendSyncReqToGetAllPollingObjects is the only method that waits for and returns a reply itself.
 */
package com.adventnet.nms.pollui;

import com.adventnet.nms.poll.PollConstants;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Client code for Statistics Polling. Will communicate with the Poll Server. 
 * Uses the common NMS connection.
 */

public class PollClient extends CustomClient implements PollConstants {

  String hostname = null;
  int    port     = 0;  
  /**
   * Panel that receives decoded replies (object properties, threshold vector); set once in the
   * constructor and used without a null check.
   */
  StatsAdminPanel  statspanel;
  /**
   * Channel id passed on every commonSocket send, so the shared connection can route poll traffic;
   * it must match the id given to the superclass.
   */
  String POLLID="POLL_CLIENT";

  public PollClient(StatsAdminPanel statspanel ) {
    super(statspanel,"POLL_CLIENT");
	this.statspanel = statspanel;
	this.POLLID="POLL_CLIENT";
  }

    

  /** 
   * Used to remove the notification for an object.
   * @param name Object Name
   */
    
  public void sendRemovePoll(String name) throws IOException {
    // Message layout is the int code 26 followed by the name as modified UTF (2-byte length then
    // bytes); a null name makes writeUTF throw inside the try, so the error is logged and nothing
    // is sent.
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream out=new DataOutputStream(outbytearray);
    
        
    try {
      out.writeInt(26);
      out.writeUTF(name);
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
  }

    
  /**
   * Used to get the Parameters ser for an Object.
   * @param objectname Object Name
   */
    
  public void sendReqPolledObjectDetails(String objectname) throws IOException {
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream dataout = new DataOutputStream(outbytearray);
    
    try {
      dataout.writeInt(20);
      dataout.writeUTF(objectname);
      dataout.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
  }

  /**
   * Layout is code 27, a 4-byte length, then that many bytes of serialized Properties; the length
   * lets the receiver read exactly one block, e.g. a 120-byte serialization gives a 128-byte
   * message.
   */
  public void sendReqAddThresholdObject(java.util.Properties p)throws IOException {
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(outbytearray);
    try {
      byte[] ba;
      out.writeInt(27);
      ba = com.adventnet.nms.util.CommonUtil.serializeProperties(p);
      int baLen = ba.length;
      out.writeInt(baLen);
      out.write(ba,0, baLen);            
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
  }

  /**
   * Same layout as the add-threshold request, differing only in request code 28.
   */
  public void sendReqModifyThresholdObject(java.util.Properties p)throws IOException {
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(outbytearray);
    try {
      byte[] ba;
      out.writeInt(28);
      ba = com.adventnet.nms.util.CommonUtil.serializeProperties(p);
      int baLen = ba.length;
      out.writeInt(baLen);
      out.write(ba,0, baLen);            
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
  }

  /**
   * Same layout again with request code 29.
   */
  public void sendReqDeleteThresholdObject(java.util.Properties p)throws IOException {
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(outbytearray);
    try {
      byte[] ba;
        
      out.writeInt(29);
      ba = com.adventnet.nms.util.CommonUtil.serializeProperties(p);
      int baLen = ba.length;
      out.writeInt(baLen);
      out.write(ba,0, baLen);
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
  }

  /** 
   * Used to modify any of the parameter for an object.
   * @param p Properties containing the params.
   */
    
  public void sendReqModifyPolledObject(java.util.Properties p) throws IOException{
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(outbytearray);
    // The password key is written as UTF between the code and the properties block, so code 21 has
    // a different layout from the other property-carrying requests.
    String key=NmsClientUtil.getPasswordKey();
        
    try {	
      byte[] ba;
      out.writeInt(21);
      out.writeUTF(key);
      ba = com.adventnet.nms.util.CommonUtil.serializeProperties(p);
      int baLen = ba.length;
      out.writeInt(baLen);
      out.write(ba,0, baLen);            
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
  }
    
  /** 
   * Used to add a new polled object.
   * @param p Properties containing the params.
   */
    
  public void sendReqAddPolledObject(java.util.Properties p) throws IOException {
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(outbytearray);
        
    // Runs on p before serialization, so any change it makes to the properties is what the server
    // receives.
    convertToCustomizedString(p);
    try {
      byte[] ba;
      out.writeInt(22);
      ba = com.adventnet.nms.util.CommonUtil.serializeProperties(p);
      int baLen = ba.length;
      out.writeInt(baLen);
      out.write(ba,0, baLen);                  
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
  }
   
  /**
   * Used to add a polling object.
     * @param p Properties that has to be added
     */
    
  public void sendReqToAddPollingObject(java.util.Properties p) throws IOException{
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream out=new DataOutputStream(outbytearray);
    try {
      // Code 31 with a length-prefixed properties block, the same framing as codes 27 to 29.
      out.writeInt(31);
      byte[] ba = com.adventnet.nms.util.CommonUtil.serializeProperties(p);
      int baLen = ba.length;
      out.writeInt(baLen);
      out.write(ba,0, baLen);            
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
  }
    
  /**
   * Used to modify a polling object.
     * @param p Properties that has to be modified
     */
    
  public void sendReqToModifyPollingObject(java.util.Properties p)throws IOException{
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream out=new DataOutputStream(outbytearray);
        
    try {
      // Code 32, framed like code 31.
      out.writeInt(32);
      byte[] ba = com.adventnet.nms.util.CommonUtil.serializeProperties(p);
      int baLen = ba.length;
      out.writeInt(baLen);
      out.write(ba,0, baLen);
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
  }
    
    
    
    
  /**
   * Used to modify the status of a polling object.
     * @param p Properties that has to be modified
     */
    
  public void sendReqToModifyStatusOfPollingObject(java.util.Properties p)throws IOException{
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream out=new DataOutputStream(outbytearray);
    
    try {
      out.writeInt(35);
      // Sends only the name and status values as two UTF strings, not the whole Properties; a
      // missing or non-String value throws here and is logged, and no message goes out.
      out.writeUTF((String)p.get("name"));
      out.writeUTF((String)p.get("status"));
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
  }
    
    
  /**
   * Used to delete a polling object.
     * @param objectname Name of the object that has to be deleted
     */
    
  public void sendReqToDeletePollingObject(String objectname)throws IOException{
    ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
    DataOutputStream out=new DataOutputStream(outbytearray);
    
    try {
      // Code 33 followed by the object name as UTF, the same shape as the remove-poll request.
      out.writeInt(33);
      out.writeUTF(objectname);
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    } catch(Exception e) {
      NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending Response to applet.")+e);
    }
    
  }
    
    
  /**
   * Used to get all the polling objects available in the Server.
     */
    
  public void sendReqToGetAllPollingObjects()throws IOException{
    // Sends code 34 with no payload; the reply is read later by receiveTheData.
    sendOneString(34);
  }
    
  /** 
   * Synchronous call to get all the pollable objects defined in the server.
   */
  
  public Vector sendSyncReqToGetAllPollingObjects()throws IOException{
    try {
      ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
      DataOutputStream out=new DataOutputStream(outbytearray);
      out.writeInt(34);
      out.flush();
      // The reply is expected as code 34, a 4-byte length and a serialized Vector; a null reply, a
      // different code or any exception all end in a null return.
      byte[] retbytearray = PureClientUtils.commonSocket.syncSend(POLLID,outbytearray.toByteArray());
      if(retbytearray == null) {
	return null;
      }	
      DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(retbytearray));
      int classtype=dataIn.readInt();
      if (classtype == 34) {
	int Len = dataIn.readInt();
	byte[] dest = new byte[Len];
	dataIn.readFully(dest,0,Len);
	return NmsClientUtil.deSerializeVector(dest);
      }
    }
    catch(Exception e){
      NmsClientUtil.err(NmsClientUtil.GetString("Communication error with Poll Server: ")+e);
      e.printStackTrace();
    }
    return null;
  }
    
  /** 
   * This method requests for all the threshold objects from the server.
   */ 
  
  public void sendReqForThresholdObjects() {
    // The threshold list answers through receiveTheData under code 30 and is handed to the panel's
    // setThreshVector.
    sendOneString(30);
  }
  
  /**
   * Sends a message made of nothing but the 4-byte request code, for requests that carry no
   * arguments.
   */
  void sendOneString(int classtype) {
    try {
      ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
      DataOutputStream out=new DataOutputStream(outbytearray);
      out.writeInt(classtype);
      out.flush();
      PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
    }
    catch(Exception e){
      NmsClientUtil.err(NmsClientUtil.GetString("Communication error with Poll Server: ")+e);
    }
  }

  /**
   * The caller has already read the type code, so dIn starts at the payload: a 4-byte length
   * followed by that many bytes. An unrecognised type raises an IOException that the catch below
   * only prints.
   */
  public void receiveTheData(int type,DataInputStream dIn){
    int classtype = type;
    try{
      if(classtype==20) {
	byte[] ba;
	// readFully needs exactly len bytes and throws EOFException on a short stream, which the outer
	// catch reports.
	int len = dIn.readInt();
	ba = new byte[len];
	dIn.readFully(ba);
	// Code 20 carries serialized Properties, which are shown on the panel as the details of one
	// polled object.
	statspanel.showObjectProperties(CommonUtil.deSerializeProperties(ba));
      }
      else if(classtype==30) {
	int Length = dIn.readInt();
	Vector tpv = new Vector();
	byte[] dest = new byte[Length];
	dIn.readFully(dest);
	tpv = NmsClientUtil.deSerializeVector(dest);
	statspanel.setThreshVector(tpv);
      }
      else if(classtype==34) {
	int Len = dIn.readInt();
	Vector v = new Vector();
	byte[] dest = new byte[Len];
	dIn.readFully(dest);
	v = NmsClientUtil.deSerializeVector(dest);
      }
      else {
	  throw new IOException(NmsClientUtil.GetString("Unknown Type Received in Poll")+classtype);
      } 
    }catch(Exception e){
      System.err.println(NmsClientUtil.GetString("Receive error :")+e);
    }
  }
  /**
   * Takes the object details as one custom-format string rather than a byte block, and converts it
   * with the inherited helper before showing it.
   */
  public void receivePolledObjectDetails(String string) {
    Properties props = new Properties();
    props = convertFromCustomString(string);
    statspanel.showObjectProperties(props);
  }
    
  /**
   * The disconnect code 23 is sent only while connected; connected is cleared afterwards even if
   * that send failed, so a second call sends nothing.
   */
  public void close(){
    if(super.connected){
      try{
	ByteArrayOutputStream outbytearray = new ByteArrayOutputStream();
	DataOutputStream out=new DataOutputStream(outbytearray);
	out.writeInt(23);     
	out.flush();
	PureClientUtils.commonSocket.send(POLLID,outbytearray.toByteArray());
      }
      catch(Exception e){
        System.err.println(NmsClientUtil.GetString("Receive error :")+e);
      }  
    }
    super.connected=false;
  }
    
  /**
   * Reads a length-prefixed serialized Vector that holds name and data pairs one after the other,
   * and regroups them into one two-element row per pair.
   */
  public Vector getTheObjectsVector(DataInputStream in) {
    int Length;
    Vector tableVector=new Vector();
    try{
      Length = in.readInt();
      byte[] dest = new byte[Length];
      in.read(dest,0,Length);
      Vector diskVector=NmsClientUtil.deSerializeVector(dest);
      Vector rowVector;
      // Constructing tableVector from diskVector
      for(int i=0;i<diskVector.size();i++){
	rowVector=new Vector();
	String str=(String) diskVector.elementAt(i++);
	Vector data = (Vector) diskVector.elementAt(i);
	rowVector.addElement(str);
	rowVector.addElement(data);
	tableVector.addElement(rowVector);
      } 
      return tableVector;
    }
    catch(IOException e){
      e.printStackTrace();
      // On an IOException, returns whatever rows were built so far, which is empty when the
      // failure comes before the loop.
      return tableVector;
    }       
  }
    
  /**
   * Returns null for every event.
   */
  public Object getTheObject(NmsTableModelEvent nmse) {
    return null;
  }       
    
}
