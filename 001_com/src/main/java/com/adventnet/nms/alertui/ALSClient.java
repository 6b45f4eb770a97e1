/*
 * Sends alert requests to a server over the shared PureClientUtils.commonSocket and handles the
 * replies that come back through receiveTheData. Each request method builds a message in memory
 * with a DataOutputStream: a leading int code, then UTF strings, booleans or length-prefixed byte
 * blocks. The message goes out under ALERTID, either with send, which does not wait, or with
 * syncSend, which blocks and returns the reply bytes. Replies handled in receiveTheData are
 * dispatched by type and update the AlertApplet, its filter admin window, or the din and
 * stillHaveToWait fields that getAlertNotes polls. As a PropComponent it also supplies a form that
 * saves the applet's current alert list as text on the server.
 */
package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertConstants;
import com.adventnet.nms.alertdb.AlertFilter;
import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.alertdb.FilterList;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.EncodedObj;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;

/**
 * The client registers under ALERTID through the CustomClient constructor, and app is the applet
 * whose views, wait dialog and flags the replies change.
 */
public class ALSClient extends CustomClient
              implements PropComponent, AlertConstants
{
    String hostname = null;
    int port = 0;
    AlertApplet app = null;
    /**
     * This is the key passed to the superclass and to every send and syncSend call in this class,
     * so requests and replies are routed through it.
     */
    static String ALERTID = "ALERT_CLIENT";
    /**
     * Null until setPickUpName or getPickUpName runs; both fall back to the inherited username.
     */
    private String pickUpName = null;

    public ALSClient(AlertApplet app)
    {
	super(app,ALERTID);
	this.app = app;
	
    }
    
    
    boolean DEBUG = false;
    
    /* ALERTUI related methods start here */
    
    void authorize(String user)
    {
	// Message layout is the int code followed by the user name as UTF. Errors are shown in a
	// dialog and not thrown.
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);
	try {
	    
	    byte[] b=null;
	    dos.writeInt(21);
	    dos.writeUTF(user);
	    dos.flush();
	    b = bos.toByteArray();
	    PureClientUtils.commonSocket.send(ALERTID,b); 
	
	    
	}catch(Exception e){
	    NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Alert Server:")+ e);
	}finally{
	  try{  
	    // The finally block runs on success and on failure; a failure while closing the buffers is
	    // only logged.
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting streams:")+e);	
	  }  
	}

    }
    // Alert Groupping
    void getGroupAlertsMode()
    {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);
	    try {
	    byte[] b=null;
	    // Only the code is sent and no reply is read here; the type 32 branch of receiveTheData
	    // reads a mode string and sets app.groupAlerts.
	    dos.writeInt(32);
	    dos.flush();
	    b = bos.toByteArray();
	    PureClientUtils.commonSocket.send(ALERTID,b); 
	    
	}catch(Exception e){
	    NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Alert Server:")+ e);
	}finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting streams:")+e);	
	  }  
	} 		
	
    }
    
    boolean alert_action_active = false;
    EncodedObj eobj = null;
    /**
     * Holds the result of the most recent alert_action call as a field, so each call replaces the
     * previous value.
     */
    Vector vectToSend = null;
    
    /**
     * Blocking request made of the code, the action as UTF, then the serialized properties as an
     * int length and that many bytes. It returns null when there is no reply or the reply type is
     * not 30. Otherwise it returns [Boolean.TRUE, EncodedObj] for result type 44, [Boolean.FALSE,
     * String] for result type 45, or an empty vector for any other result type.
     */
    Vector alert_action(String action, Properties prop){
	DataInputStream din = null;
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);

	try {
	    byte[] b=null;

	    dos.writeInt(29);
	    dos.writeUTF(action);
	    byte[] propBuffer = CommonUtil.serializeProperties(prop);
	    int lenB = propBuffer.length;
	    dos.writeInt(lenB);
	    dos.write(propBuffer,0,lenB);
	    dos.flush();

	    b = bos.toByteArray();
	    // syncSend waits for the server's answer; a null result means no reply arrived.
	    byte[] result=PureClientUtils.commonSocket.syncSend(ALERTID,b); 
	    if(result==null)
		vectToSend=null;
	    else{
		vectToSend=new Vector();
		din = new DataInputStream(new ByteArrayInputStream(result));
		int type=din.readInt();
		if(type==30)
		{
		    int resType=din.readInt();
		    byte[] tempBuffer = null;
		    // For example, a reply of 30, 44, name "x", length 3 and three bytes yields [true,
		    // EncodedObj("x", those 3 bytes)].
		    if(resType==44)
		    {
			
			Boolean fileBool = new Boolean(true);
			vectToSend.addElement(fileBool);
		    	String aName = din.readUTF();
			int len  = din.readInt();
			tempBuffer = new byte[len];
			din.readFully(tempBuffer,0,len);
			eobj = new EncodedObj(aName, tempBuffer);
			vectToSend.addElement(eobj);
		    }
		    else if(resType==45)
		    {
			boolean fileBool = false;
			String aString = din.readUTF();
			Boolean fileBoolWrap = new Boolean(fileBool);
			vectToSend.addElement(fileBoolWrap);
			vectToSend.addElement(aString);
		    }
		    
		}else{
		    vectToSend=null;
		}
		din.reset();
		din.close();

	    }

	}catch(Exception e){
	    NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Alert Server:")+ e);
	    alert_action_active = false;
	}
	finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting streams:")+e);	
	  }  
	}
	return vectToSend;
    }
    
    
    
    void getFilters()
    {
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);
	try {
	    byte[] b=null;

	    // Only the code is sent; this method reads nothing, and any response is handled in
	    // receiveTheData.
	    dos.writeInt(24);
	    dos.flush();
	    b = bos.toByteArray();
	    PureClientUtils.commonSocket.send(ALERTID,b); 
	    
	}catch(Exception e){
	    NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Alert Server:")+ e);
	}finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting streams:")+e);	
	  }  
	}
	

    }

    /**
     * Shared with receiveTheData: a type 33 or 34 reply stores its stream here and clears
     * stillHaveToWait, which ends the poll in getAlertNotes.
     */
    DataInputStream din = null;
    boolean stillHaveToWait = true;
    
    /**
     * Sends code 33 for "Get Annotation" or 34 for "Get History", matched without regard to case,
     * followed by the label and the alert id. It then polls until receiveTheData hands over the
     * reply stream or the timeout passes. Any other label sends nothing but still waits. The
     * caller gets the stream, positioned after the type int, or null on timeout.
     */
    public DataInputStream getAlertNotes(String alertId, String table){
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);

	try {
	    byte[] b=null;

	
	    if(table.equalsIgnoreCase("Get Annotation")){ //No I18N
		try {
		    dos.writeInt(33);
		    dos.writeUTF(table);
		    dos.writeUTF(alertId);
		    dos.flush();
		    b = bos.toByteArray();
		    PureClientUtils.commonSocket.send(ALERTID,b);
		} catch(IOException e) {
		    System.err.println(NmsClientUtil.GetString("Exception in receiving data from server ")+e);
		}
	    }else if(table.equalsIgnoreCase("Get History")){ //No I18N
		try {
		    dos.writeInt(34);
		    dos.writeUTF(table);
		    dos.writeUTF(alertId);
		    dos.flush();
		    b = bos.toByteArray();
		    PureClientUtils.commonSocket.send(ALERTID,b);
		} catch(IOException e) {
		    System.err.println(NmsClientUtil.GetString("Exception in receiving data from server ")+e);
		}
	    }

	    // wait up to 10 seconds for receiveTheData to deliver the response
	    long time = (new Date()).getTime();
	    while(stillHaveToWait)
	    {
		try {
		  Thread.sleep(500);	
		  // The check runs after each 500 ms sleep, so with no reply the twentieth wake-up, about
		  // 10000 ms after the start, sets din to null and ends the loop.
		  if(time + 10000 <= System.currentTimeMillis()){
		    din = null;
		    System.err.println(NmsClientUtil.GetString("Problem in receiving data from server. Response Time ")+NmsClientUtil.GetString(" period expires ")); 
		    stillHaveToWait = false;
		  }
		}catch(InterruptedException ie){
		    System.err.println("InterruptedException " +ie);
		}
	    }
	} catch(Exception e) {
	    System.err.println(NmsClientUtil.GetString("Problems is receiving data from server.")+e);
	}finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+e);	
	  }  
	}
	// Re-arms the flag so the next call waits again.
	stillHaveToWait = true;
	return din;
    }
    
    
    /**
     * A null or empty id list returns without sending anything. The layout is the code, the
     * action, the id count, and each id as UTF. Every element must be a String; otherwise the cast
     * fails and the error is reported in a dialog.
     */
    public void newAlertAction(Vector alertIds, String action){
	if(alertIds == null || alertIds.size() == 0)
	    return;
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);
	try {
	    byte[] b=null;

	    dos.writeInt(31);
	    dos.writeUTF(action);
	    dos.writeInt(alertIds.size());
	    for(int i = 0 ; i <  alertIds.size(); i++)
	    {
	        dos.writeUTF((String)alertIds.elementAt(i));   
 	    }
	    
	    // The comparison is case-sensitive. Only "Pick Up" appends a false flag and the pick-up
	    // name, and this method never waits for a reply.
	    if(action.equals("Pick Up")){
	      dos.writeBoolean(false);
	      dos.writeUTF(getPickUpName());  
	    }
	    
	    dos.flush();	    
	    b = bos.toByteArray();
	    // The buffers are closed before sending; the finally block closes them again, which has no
	    // effect on byte-array streams.
	    bos.reset();
	    bos.close();
	    dos.close();
	    PureClientUtils.commonSocket.send(ALERTID,b);
	    
	}catch(Exception e){
	    NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Alert Server:")+ e);
	}finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+e);	
	  }  
	} 			
    }

  void setPickUpName(String user){
     // A null or blank name falls back to the inherited username.
     if(user == null || user.trim().equals(""))  
         pickUpName = super.username;
      else
         pickUpName = user;
  }
  
  String getPickUpName(){
    // Lazily fills the name from username on first use, so later calls return the same value until
    // setPickUpName changes it.
    if(pickUpName == null)
      pickUpName = super.username;
   return pickUpName;   
  }   

    /**
     * Uses the same layout as newAlertAction, except that the true flag and the pick-up name are
     * always appended and the message is sent with syncSend. It returns the raw reply bytes, or
     * null for an empty id list or any failure.
     */
    public byte[] newAlertActionFromDialog(Vector alertIds, String action){
	if(alertIds == null || alertIds.size() == 0)
	    return null;
	byte[] b=null;
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);
	try {
	    

	    dos.writeInt(31);
	    dos.writeUTF(action);
	    dos.writeInt(alertIds.size());
	    for(int i = 0 ; i <  alertIds.size(); i++)
	    {
	        dos.writeUTF((String)alertIds.elementAt(i));
	    }
	    dos.writeBoolean(true); 
	    dos.writeUTF(getPickUpName());
	    dos.flush();
	    b = bos.toByteArray();
	    bos.reset();
	    bos.close();
	    dos.close();
	    // synchronous send returns the server's response
	    b=PureClientUtils.commonSocket.syncSend(ALERTID,b);
	    
	}catch(Exception e){
	    NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Alert Server:")+ e);
	    b=null;
	}finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+e);	
	  }  
	}
	return b; 
	
    }
    
    public void putFilters(FilterList flist)
    {
	// The applet's wait dialog opens before sending; it is closed here after a successful send.
	if(app != null)
	    app.openWD();
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);
	try {
	    byte[] b=null;
	    // The layout is the code, the length of flist.encodeObj(), then the encoded bytes.
	    dos.writeInt(26);
	    byte[] encodedList = flist.encodeObj();
	    int lenFL = encodedList.length;
	    dos.writeInt(lenFL);
	    dos.write(encodedList,0,lenFL);
	    dos.flush();
	    b = bos.toByteArray();
	    PureClientUtils.commonSocket.send(ALERTID,b); 
	    if(app != null)
		app.closeWD();
	    
	}catch(Exception e){
	    NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Alert Server:")+ e);
	}finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	      }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+e);	
	  }  
	}
	
    }
    

    

    void runCommand(String command)
    {
	 ByteArrayOutputStream bos = new ByteArrayOutputStream();
	 DataOutputStream dos = new DataOutputStream(bos);
	 try {
	    byte[] b=null;
	    // The layout is the code followed by the command text, and no reply is read.
	    dos.writeInt(11);
	    dos.writeUTF(command);
	    dos.flush();
	    b = bos.toByteArray();
	    PureClientUtils.commonSocket.send(ALERTID,b); 
	    
	}catch(Exception e){
	    NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Alert Server:")+ e);
	}finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	      }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+e);	
	  }  
	}
	
    }
    /* ALERTUI related methods end here */


    /* MISC methods start here */

    public void saveFile(String filename, String password, 
			 byte[] buff, 
			 boolean overWrite) throws IOException 
    {
	  ByteArrayOutputStream bos = new ByteArrayOutputStream();
	  DataOutputStream dos = new DataOutputStream(bos);
          try {
	    byte[] b=null;
    	    // The password is passed through verifyPassword and the string it returns is what gets
    	    // sent.
    	    String encPassword = NmsClientUtil.verifyPassword(password);
	    // The layout is the code, the file name, the processed password, the overwrite flag, then
	    // the length-prefixed content. Unlike most senders here, an IOException is rethrown to the
	    // caller.
	    dos.writeInt(5);
	    dos.writeUTF(filename);
	    dos.writeUTF(encPassword);
	    dos.writeBoolean(overWrite);
	    int lenB = buff.length;
	    dos.writeInt(lenB);
	    
	    dos.write(buff,0,lenB);
	    dos.flush();
	    b = bos.toByteArray();
	    PureClientUtils.commonSocket.send(ALERTID,b); 
	   
	} catch(IOException ioe) {
	    throw ioe;
	}finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+e);	
	  }  
	} 	
    }

    public void appendFile(String filename,
			  String format,
			  byte[] buff) throws IOException 
    {
	    
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    try {
		byte[] b=null;
		// The layout is the code, the file name, the format, then the length-prefixed content.
		// IOExceptions are rethrown after the finally block closes the buffers.
		dos.writeInt(7);
		dos.writeUTF(filename);
		dos.writeUTF(format);
		int lenB = buff.length;
		dos.writeInt(lenB);
		dos.write(buff,0,lenB);
		dos.flush();
		b = bos.toByteArray();
		PureClientUtils.commonSocket.send(ALERTID,b); 
	   
	    } catch(IOException ioe) {
	    throw ioe;
	    }finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+e);	
	  }  
	} 
    }


    /**
     * Reads an int length and that many bytes, deserializes them into a Vector of Properties, and
     * wraps each one in a DAlert. A null vector or an IOException leaves the list empty or partly
     * filled rather than throwing.
     */
    public Vector getTheObjectsVector(DataInputStream din) {

        Vector alerts = new Vector(10,5);
        DAlert alert;
        int len = 0;
        byte[] b = null;
        try{
              len = din.readInt();
              b = new byte[len];

              din.read(b, 0, len);

              Vector tempPropVector = NmsClientUtil.deSerializeVector(b);

              if(tempPropVector != null) {
                Properties tempProp = null;
                for(Enumeration eenum = tempPropVector.elements(); eenum.hasMoreElements(); )
                {
                   tempProp = (Properties) eenum.nextElement();
                   alert  = new DAlert(tempProp);
                   alerts.addElement((Object)alert); 
                }
              }
        }
        catch (IOException e){
         System.err.println(NmsClientUtil.GetString("Error decoding alert data:")+e);
        }
        return alerts;
    }

    /**
     * Always returns null.
     */
    public Object getTheObject(NmsTableModelEvent nte){
      return null;
    }
                                                                           
                                                                           
    /**
     * Dispatches each reply by its type code. Types 28, 17, 14 and 13 end with the applet's wait
     * dialog closed. Type 32 sets grouping, and types 33 and 34 hand the stream to getAlertNotes.
     * Unknown types are only logged, and their payload is left unread.
     */
    public void receiveTheData(int type, DataInputStream din)
    {
      try {
	if(type==28) {
	    int ret = din.readInt();
	    // A result of 45 carries an error text: the filter admin window, if present, is shown
	    // marked unauthorized and the error is displayed.
	    if(ret==45)
	    {
		String outmsg=din.readUTF();
		if(AlertApplet.alertFilterAdmin!=null)
		{
		    AlertApplet.alertFilterAdmin.authorized=false;
		    ((Window)AlertApplet.alertFilterAdmin).pack();
		    NmsClientUtil.centerWindow((Window)AlertApplet.alertFilterAdmin);
		    ((Component)AlertApplet.alertFilterAdmin).setVisible(true);
		}
		NmsClientUtil.showError(outmsg);
	    }
	    else
	    {
		// Otherwise the reply holds an authorization flag and a length-prefixed encoded filter
		// list, which is decoded into the window's existing list.
		boolean authOK = din.readBoolean()	;
		int len  = din.readInt();
		byte[] temp = new byte[len];
		din.readFully(temp,0,len);
		if(AlertApplet.alertFilterAdmin!=null)
		{
		    FilterList falist=AlertApplet.alertFilterAdmin.alertFilterList;
		    falist.decodeObj(temp);
		    // With at least one filter, the first filter's actions become the window's actions.
		    // The list is filled and index 0 selected both before and after showFilterDetails(0).
		    if(falist.filters.size()>0)
		    {
			AlertApplet.alertFilterAdmin.actions= ((AlertFilter)falist.filters.elementAt(0)).actions;
			AlertApplet.alertFilterAdmin.fillFilterListData();
			AlertApplet.alertFilterAdmin.filterList.setSelectedIndex(0);
			AlertApplet.alertFilterAdmin.showFilterDetails(0);
			AlertApplet.alertFilterAdmin.fillFilterListData();
			AlertApplet.alertFilterAdmin.filterList.setSelectedIndex(0);
		    }
		    // The edit buttons follow the server's authorization flag.
		    AlertApplet.alertFilterAdmin.setEnabledButtons(authOK);
		    ((Window)AlertApplet.alertFilterAdmin).pack();
		    NmsClientUtil.centerWindow((Window)AlertApplet.alertFilterAdmin);
		    ((Component)AlertApplet.alertFilterAdmin).setVisible(true);
		}
	    }
	    if(app!=null)
		app.closeWD();
	
	} else if (type==17) {
	    if(app!=null)
		app.closeWD();
            
        } else if(type==14) {
	    String outmsg=din.readUTF();
	    // Blank messages are not shown, but the wait dialog is still closed.
	    if(outmsg!=null&&!outmsg.trim().equals(""))
		NmsClientUtil.showError(NmsClientUtil.getFrame(app),outmsg);
	    if(app!=null)
	        app.closeWD();
	    
	} else if(type==13) {
	    String outmsg=din.readUTF();
	    if(outmsg!=null&&!outmsg.trim().equals(""))
		NmsClientUtil.showInfo(NmsClientUtil.getFrame(app),outmsg);
	    if(app!=null)
		app.closeWD();
	    
	} else if(type==32) { 

	    String grpAlertMode = din.readUTF();
	    
	    // Grouping turns on for any mode string other than "none".
	    if((grpAlertMode != null) && !grpAlertMode.equals("none"))
		app.groupAlerts = true;
	    else
		app.groupAlerts = false;
      } 
        else if (type==33)
	    {
		// The stream is not read here; getAlertNotes returns it to its caller, which reads the
		// rest.
		this.din = din;
		stillHaveToWait = false;
	    }else if (type==34)
        {
	    this.din = din;
	    stillHaveToWait = false;
	}else{
	    System.err.println(NmsClientUtil.GetString("Receive error :"));
	}
      }catch (IOException e){
	  // An IOException part way through leaves any updates already made in place.
	  System.err.println(NmsClientUtil.GetString("Receive error :")+e);
      }
    }                                                                             
													
    public void close() {
	// Only a connected client sends the closing code. The flag is then cleared even if the send
	// failed, so a second call sends nothing.
	if(super.connected)
	  {
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    byte[] b=null;
	  try {
	    dos.writeInt(4);
	    dos.flush();
	    b = bos.toByteArray();
	    PureClientUtils.commonSocket.send(ALERTID,b); 
	  } catch(Exception e) {
	    System.err.println(NmsClientUtil.GetString("Receive error :")+e);
	  }finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+e);	
	  }  
	}
	    
	    super.connected = false;
	}
        return;
    }
    
    PropForm form = null; 
    /**
     * Builds a form with one file name field prefilled from app.alertFile and keeps it in the form
     * field so PropAction can read that field. The cast requires app to also be an NmsCustomPanel.
     */
    public com.adventnet.nms.util.PropForm getPropForm()
    {
         String instruct = NmsClientUtil.GetString("Save alert file on remote server");
         NmsClientUtil.getPasswordKey();	
         GUIElement[] elems = { 
	          new GUIElement("label",NmsClientUtil.GetString("File name")), 
		  new GUIElement("filename","textfield",app.alertFile,false)};
	     
	 form = new PropForm(NmsClientUtil.GetString("Properties"),elems,this);
	 form.okLabel = NmsClientUtil.GetString("Save file");
	 form.helptext = instruct;
	 form.helpURL = NmsClientUtil.getAIM_ROOT() + NmsClientUtil.getHelpURL("Alert_Save"); 
	 form.applet = ((NmsCustomPanel)app).applet;
	 form.dim = new Dimension(400, 200);
	 form.layout = "GRIDBAG";
	 return form;
     }
    
    
    public boolean PropAction(Event evt, Object arg)
    {
	// The button label is compared with the same localized text set as okLabel in getPropForm.
	if(evt.target instanceof JButton && arg.equals(NmsClientUtil.GetString("Save file")))
	    {
		String filename  = form.getTextFieldVal("filename");    
		// A blank name returns false without saving and without clearing app.fv.
		if(filename == null || filename.trim().equals("") )
		    {
			return false;
		    }
		String password = "";  
		StringBuffer sb = new StringBuffer();

		DAlert dal ;
		// Each alert is printed with the applet's current field list, and the text is converted to
		// bytes with the platform default charset.
		for(Enumeration eenum = app.alertVector.elements(); 
		    eenum.hasMoreElements(); )
		    {
			dal = (DAlert) eenum.nextElement();
			sb.append(dal.toPrintString(app.getFieldsVector()));
		    }
		byte[] obuff;
		obuff = sb.toString().getBytes();
		try{
		    // overWrite is false. A failed save is reported, yet the method still clears app.fv
		    // and returns true.
		    saveFile(filename,password, obuff, false);
		} catch (IOException ioe)
		    {
			NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Error saving file")+" : "+
				  filename+" : " + ioe );
		    }
		app.fv = null;
		return true;
	    }
	// Closing clears app.fv and returns false, and nothing is saved.
	if(arg.equals("<Close>"))
	    {
		app.fv = null;
		return false;
	    }
	return false;
    }
    
    public void setValues()
    {
    }
   
    public java.util.Properties getProperties(){
       return null;
    }
   
    public void setProperties(Properties prop){
    }
   
   /* MISC methods end here */
    
    /* Alert related methods start here */

    void updateAlert(Alert alert){
	
	// An alert with the special-purpose severity removes the entity's row and is not added back.
	if(alert.getSeverity() == NmsClientUtil.severityInfo.getSpecialPurposeSeverity())
	  {
	      app.deleteAlert(alert.getEntity());
	      return;
	  }  

         // Copies the displayable fields into a fresh DAlert; user properties are copied only when
         // present.
         DAlert dal = new DAlert();
	 dal.severity =alert.getSeverity();
         dal.message = alert.getMessage();
         dal.modTime = alert.getModTime();
         dal.createTime = alert.getCreateTime();
         dal.id = alert.getId();

        if(alert.getUserProperties() != null)
          dal.userProps = alert.getUserProperties();
	dal.source = alert.getSource();
	dal.mapname = alert.getMapname();
	
	dal.ownerName=alert.getOwnerName(); 
	// Null group, category, entity and who are replaced with "" on the incoming Alert itself, so
	// the caller's object changes too.
	if(alert.getGroup()==null)
	    alert.setGroup("");
        dal.group=alert.getGroup();
	if(alert.getCategory()==null)
	    alert.setCategory("");
        dal.category=alert.getCategory();
	if(alert.getEntity()==null)
	    alert.setEntity("");
        dal.entity=alert.getEntity();
	if(alert.getWho()==null)
	    alert.setWho("");
        dal.who=alert.getWho();
        // A null message is displayed as "No message".
        if(dal.message==null)
	    dal.message="No message";
	// The entity's old row is removed and the updated alert is added to the view.
	app.deleteAlert(dal);
	// addAlerts takes a Vector, so the single alert is wrapped in one.
	Vector v = new Vector();
	v.addElement(dal);
	app.addAlerts(v);
	 
	
    }


    
    /**
     * Builds the same text as the save action, one toPrintString per alert in app.alertVector.
     */
    void printAlerts()
    {
	DAlert dal ;
	StringBuffer sb = new StringBuffer(); 
	for(Enumeration eenum = app.alertVector.elements();
	    eenum.hasMoreElements(); )
	    {
		dal = (DAlert) eenum.nextElement();
		sb.append(dal.toPrintString(app.getFieldsVector()));
	    }
	byte[] obuff ;
	obuff = sb.toString().getBytes();
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bos);
	try {
	    byte[] b=null;
	
	    // The layout is the code, then the text as an int length and that many bytes. Any failure
	    // shows a generic error without the exception detail.
	    dos.writeInt(22);
	    int lenB = obuff.length;
	    dos.writeInt(lenB);
	    dos.write(obuff,0,lenB);
	    dos.flush();
	    b = bos.toByteArray();
	    PureClientUtils.commonSocket.send(ALERTID,b); 
	    
	}catch(Exception pe){
	    NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Error printing."));
	}finally{
	  try{  
	    bos.reset();
	    bos.close();
	    dos.close();
	  }catch(IOException e){
	    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+e);	
	  }
	
	}  
	
    }

     /* Alert related methods end here */

}
