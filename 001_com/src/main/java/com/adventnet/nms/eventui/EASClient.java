/*
 * Sends requests to the event server and turns its replies into table rows and
 * configuration-dialog contents for an EventBrowser. Each send method builds its message in memory
 * with a DataOutputStream: an int code, then its arguments as UTF strings, booleans or
 * length-prefixed byte blocks. The whole array goes out through PureClientUtils.commonSocket,
 * tagged with EVENTID. Replies arrive through receiveTheData, which switches on a type code and
 * decodes the matching layout. It then either passes DEvent rows to the browser with addEvents or
 * fills the static filter, parser and trap dialogs held by EventBrowser. The PropComponent methods
 * build a save-file form whose Save File button serializes the shown events as text and sends them
 * through saveFile.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventConstants;
import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.eventdb.ParserList;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.GUIElement;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;

/*******************
This file contains the code to handle the client side communication
with the Event server. It also handles the save file and properties
display via the PropComponent interface.
*****************/

public class EASClient extends CustomClient implements PropComponent, EventConstants
 {
  String hostname=null;
  int port=0;

  /**
   * The browser this client serves: its eventsVector and getFieldsVector supply the rows and
   * columns for printing and saving, and addEvents receives decoded events. Several methods check
   * it for null before calling openWD or closeWD.
   */
  EventBrowser app=null;
  /**
   * The same value is passed to the CustomClient constructor and used as the tag on every
   * commonSocket.send in this class.
   */
  static String EVENTID = "EVENT_CLIENT";

  public EASClient(EventBrowser app)
   {
    // The cast requires the given browser to also be an NmsCustomPanel; otherwise construction
    // fails with a ClassCastException.
    super((NmsCustomPanel) app , EASClient.EVENTID);
    this.app = app;
   }
 
  boolean DEBUG=false;

 // ------------------- Events related methods

  synchronized void authorize(String authinfo)
   {
    // The message is the int 21 followed by authinfo as modified UTF-8 with a two-byte length
    // prefix. authinfo must therefore encode to at most 65535 bytes, or writeUTF throws, and the
    // catch below reports that as a communication error.
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    byte data[];
    try
     {
      dis.writeInt(21);
      dis.writeUTF(authinfo);
      dis.flush();
      data = bos.toByteArray();
      PureClientUtils.commonSocket.send(EVENTID , data);
     }
    catch(Exception e){
          NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Event Server:") + e);
       }

    finally {

      // Runs after success or failure alike; an error while resetting the streams is reported on
      // its own and does not replace one already shown from the try block.
      try {

       bos.reset();
       bos.close();
       dis.close();

      } catch(IOException ie1){

        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }

    }

   }

  public void open(){ super.open(); }

 
  /**
   * Sends only the int 23, a four-byte message with no arguments; parser-list data is handled by
   * the type 27 branch of receiveTheData.
   */
  synchronized void getParsers()
   {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    byte data[];
    try
     {
      dis.writeInt(23);
      dis.flush();
      data = bos.toByteArray();
      PureClientUtils.commonSocket.send(EVENTID , data);
     }
    catch(Exception e){
          NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Event Server:") + e);
       }

    finally {

      try {

       bos.reset();
       bos.close();
       dis.close();

      } catch(IOException ie1){

        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }

    }

   }

  /**
   * Sends only the int 24 with no arguments; filter-list data is handled by the type 28 branch of
   * receiveTheData.
   */
  synchronized void getFilters()
   {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    byte data[];
    try
     {
      dis.writeInt(24);
      dis.flush();
      data = bos.toByteArray();
      PureClientUtils.commonSocket.send(EVENTID , data);
     }
    catch(Exception e){
          NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Event Server:") + e);
       }

    finally {
      try {
       bos.reset();
       bos.close();
       dis.close();
      } catch(IOException ie1){
        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }

    }

   }

  /**
   * Sends only the int 18, a four-byte message with no payload.
   */
  synchronized void getTI()
   {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    byte data[];
    try
     {
      dis.writeInt(18);
      dis.flush();
      data = bos.toByteArray();
      PureClientUtils.commonSocket.send(EVENTID , data);
     }
    catch(Exception e){
          NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Event Server:") + e);
       }

    finally {

      try {

       bos.reset();
       bos.close();
       dis.close();

      } catch(IOException ie1){

        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }

    }

   }

  /**
   * Layout: int 26, int length N, then the N bytes from pList.encodeObj(). For example, 120
   * encoded bytes give a 128-byte message. openWD runs before encoding starts.
   */
  public synchronized void putFilters(FilterList pList)
   {

   if(app!=null)
    {
     app.openWD();
    }

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    int size; byte data[]; byte[] sent;
    try
     {
      dis.writeInt(26);

      sent = pList.encodeObj();
      size = sent.length;

      dis.writeInt(size);
      dis.write(sent);

      dis.flush();
      data = bos.toByteArray();

      // data already holds a copy made by toByteArray, so resetting bos here does not change what
      // is sent.
      bos.reset();
      bos.close();
      dis.close();

      PureClientUtils.commonSocket.send(EVENTID , data);

      if(app!=null)
       {
        app.closeWD();
       }

     }
    catch(Exception e){
          NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Event Server:") + e);
        }

    finally {

      try {

       bos.reset();
       bos.close();
       dis.close();

      } catch(IOException ie1){

        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }

    }

   }

  /**
   * Same layout as putFilters but with code 25 and the ParserList encoding: int 25, int length,
   * then the encoded bytes.
   */
  public synchronized void putParsers(ParserList pList)
   {

   if(app!=null)
    {
     app.openWD();
    }

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    int size; byte data[]; byte[] sent;
    try
     {
      dis.writeInt(25);

      sent = pList.encodeObj();
      size = sent.length;

      dis.writeInt(size);
      dis.write(sent);

      dis.flush();
      data = bos.toByteArray();

      PureClientUtils.commonSocket.send(EVENTID , data);

      if(app!=null)
       {
        app.closeWD();
       }

     }
    catch(Exception e){
          NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Event Server:") + e);
       }

    finally {

      try {

       bos.reset();
       bos.close();
       dis.close();

      } catch(IOException ie1){

        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }

    }

   }

  /**
   * Layout: int 20, port as a UTF string, then an int length and the bytes
   * NmsClientUtil.serializeVector produces for tparsers. The port travels as text, not as a
   * number.
   */
  public synchronized void putTrapParsers(String port,Vector tparsers)
   {

    if(app!=null)
     {
      app.openWD();
     }

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    int size; byte data[], sent[];
    try
     {
      dis.writeInt(20);
      dis.writeUTF(port);
      sent = NmsClientUtil.serializeVector(tparsers);

      size = sent.length;
      dis.writeInt(size);
      dis.write(sent);

      dis.flush();
      data = bos.toByteArray();

      PureClientUtils.commonSocket.send(EVENTID , data);

      if(app!=null)
       {
        app.closeWD();
       }

     }
    catch(Exception e){
          NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Event Server:") + e);
       }

    finally {

      try {

       bos.reset();
       bos.close();
       dis.close();

      } catch(IOException ie1){

        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }
    }

   }

  /**
   * The message is the int 11 followed by the command as a UTF string; this method reads nothing
   * back.
   */
  synchronized void runCommand(String command)
   {

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    byte data[];
    try
     {
      dis.writeInt(11);
      dis.writeUTF(command);

      dis.flush();
      data = bos.toByteArray();

      PureClientUtils.commonSocket.send(EVENTID , data);

     }
    catch(Exception e){
          NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Communication error with Event Server:") + e);
       }

    finally {

      try {

       bos.reset();
       bos.close();
       dis.close();

      } catch(IOException ie1){

        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }

    }

   }

  /**
   * Layout: int 5, filename and the verified user as UTF strings, the doAppend boolean, then an
   * int length and the file bytes. IOExceptions are rethrown rather than shown, so the caller
   * reports them; PropAction does this with the filename. Reassigning the data parameter to the
   * encoded message does not affect the caller's variable.
   */
  public synchronized void saveFile(String filename,String user,byte[] data,boolean doAppend)
         throws IOException
   {

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    int size;
    try
     {
      user = NmsClientUtil.verifyPassword(user);
      dis.writeInt(5);
      dis.writeUTF(filename);
      dis.writeUTF(user);
      dis.writeBoolean(doAppend);
      size = data.length;
      dis.writeInt(size);
      dis.write(data , 0 , size);

      dis.flush();
      data = bos.toByteArray();
      PureClientUtils.commonSocket.send(EVENTID , data);

     }
    catch(IOException io){
          throw(io);
        }

    finally {

      try {

       bos.reset();
       bos.close();
       dis.close();

      } catch(IOException ie1){

        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }

     }

   }


  /**
   * Layout: int 7, filename and header as UTF strings, then an int length and the bytes. Unlike
   * saveFile, there is no append flag and no verifyPassword step.
   */
  public synchronized void appendFile(String filename,String header,byte[] data)
         throws IOException
   {

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    int size;
    try
     {
      dis.writeInt(7);
      dis.writeUTF(filename);
      dis.writeUTF(header);
      size = data.length;
      dis.writeInt(size);
      dis.write(data , 0 , size);

      dis.flush();
      data = bos.toByteArray();
      PureClientUtils.commonSocket.send(EVENTID , data);

     }
    catch(IOException io){
          throw(io);
        }

    finally {

      try {

       bos.reset();
       bos.close();
       dis.close();

      } catch(IOException ie1){

        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }

     }

   }

  /**
   * Reads an int length, then that many bytes, deserializes them to a Vector and wraps each
   * element in a DEvent. Each element must be a Properties, or the cast throws; only IOException
   * is caught here. A null deserialization yields the empty vector, which starts at capacity 10
   * and grows by 5.
   */
  public Vector getTheObjectsVector(DataInputStream input)
   {
    Vector alerts=new Vector(10, 5);
    int larg;
    try
     {
       larg = input.readInt();
       byte temparr[]=new byte[larg];
       input.read( temparr , 0 , larg );
       Vector vec=NmsClientUtil.deSerializeVector( temparr );
       if(vec==null)
        {
         return alerts;
        }
       Enumeration en=vec.elements();

       while(en.hasMoreElements())
        {
         Properties p=(Properties)en.nextElement();
         DEvent rev=new DEvent(p);

         alerts.addElement(rev);
        }

     }
    catch(IOException e){
           System.err.println(NmsClientUtil.GetString("Error decoding alert data:") + e);
    }

   return alerts;
 }


  /**
   * Wraps each Properties in the table-model event as a DEvent. An empty property vector gives
   * null rather than an empty vector, and any exception is printed and also gives null.
   */
  public Object getTheObject(NmsTableModelEvent evt)
   {
    try
     {
      Vector propsvector=evt.getProperties();
      if(propsvector.size()<1)
       {
        return null;
       }
      Vector derivedEventVector=new Vector();
      Enumeration en=propsvector.elements();
      while(en.hasMoreElements())
       {
        Properties p=(Properties)en.nextElement();
        DEvent rev=new DEvent(p);

        derivedEventVector.addElement(rev);
       }
      return derivedEventVector;

     }
    catch(Exception e) {e.printStackTrace();}

    return null;

   }


  public void receiveTheData(int type , DataInputStream input)
   {
    try
     {

      // Type 8 carries one length-prefixed encoded Event, which updateEvent converts and hands to
      // the browser as a one-row vector.
      if(type==8)
       {
        int larg;
        larg = input.readInt();
        byte temparr[]=new byte[larg];
        input.read( temparr , 0 , larg );

        Event oe=new Event();
        oe.decodeObj(temparr);
        updateEvent(oe);
       }
      else
      if(type==9)
       {
        // Type 9 is a count followed by that many length-prefixed Events. For example, a count of
        // 2 reads two length-and-bytes pairs, and both rows reach the browser in a single
        // addEvents call.
        int numberEvents=input.readInt();
        Vector tempVect = new Vector();
        for(int i=0;i<numberEvents;i++)
         {
          int larg=input.readInt();
          byte temparr[]=new byte[larg];
          input.read( temparr , 0 , larg );
          Event oe=new Event();
          oe.decodeObj(temparr);
          addToEvents(tempVect,oe);
         }
        app.addEvents(tempVect);
       }
      else
      if(type==28)
       {
        // Type 28 answers a filter request: an int operation code, then either an error string or
        // a canSave flag plus a length-prefixed FilterList encoding.
        int opType = input.readInt();

        // 45 marks a failed operation
        if(opType==45)
         {
          // On failure the filter dialog is marked unauthorized and shown again before the error
          // message appears.
          String errorMsg = input.readUTF();
          if(EventBrowser.evtFilterConfig!=null)
           {
            EventBrowser.evtFilterConfig.authorized=false;
            ((Window)EventBrowser.evtFilterConfig).pack();
            ((Window)EventBrowser.evtFilterConfig).show();
           }
          NmsClientUtil.showError(errorMsg);
         }
        else
         {
          boolean canSave = input.readBoolean();
          int bsize = input.readInt();

          byte data[]= new byte[bsize];
          input.readFully(data,0,bsize);

          if(EventBrowser.evtFilterConfig!=null)
           {
            // Decodes into the dialog's existing FilterList in place. Only when at least one
            // filter arrived are the first filter's actions copied, the list filled and row 0
            // selected and shown.
            FilterList aList=EventBrowser.evtFilterConfig.filterList;
            aList.decodeObj(data);
            if(aList.filters.size()>0)
             {
              EventBrowser.evtFilterConfig.actions=((EventFilter)aList.filters.elementAt(0)).actions;
              EventBrowser.evtFilterConfig.fillFilterListData();
              EventBrowser.evtFilterConfig.FilterList.setSelectedIndex(0);
              EventBrowser.evtFilterConfig.showFilterDetails(0);
             }
             // canSave sets the button state even when the list came back empty.
             EventBrowser.evtFilterConfig.setEnabledButtons(canSave);
             ((Window)EventBrowser.evtFilterConfig).pack();
             NmsClientUtil.centerWindow(EventBrowser.evtFilterConfig);
             ((Window)EventBrowser.evtFilterConfig).show();
           }
         }
        if(app!=null)
         {
          app.closeWD();
         }
       }
      else
      if(type==27)
       {
        // Type 27 follows the same layout as type 28 but fills the parser dialog's ParserList.
        int opType = input.readInt();

        if(opType==45)
         {
          String errorMsg = input.readUTF();
          if(EventBrowser.evtParserConfig!=null)
           {
            EventBrowser.evtParserConfig.authorized=false;
            EventBrowser.evtParserConfig.pack();
            EventBrowser.evtParserConfig.show();
           }
          NmsClientUtil.showError(errorMsg);
         }
        else
         {
          boolean canSave = input.readBoolean();
          int bsize = input.readInt();
          byte data[]= new byte[bsize];
          input.readFully(data,0,bsize);

          if(EventBrowser.evtParserConfig!=null)
           {
            ParserList aList=EventBrowser.evtParserConfig.parserList;
            aList.decodeObj(data);
            if(aList.parsers.size()>0)
             {
              EventBrowser.evtParserConfig.fillEventParserListData();
              EventBrowser.evtParserConfig.EventParserList.setSelectedIndex(0);
              EventBrowser.evtParserConfig.showEventParserDetails(0);
             }

             EventBrowser.evtParserConfig.setEnabledButtons(canSave);

             EventBrowser.evtParserConfig.pack();
             EventBrowser.evtParserConfig.show();
           }
         }
        if(app!=null)
         {
          app.closeWD();
         }
       }
      else
      if(type==19)
       {
        int opType = input.readInt();

        if(opType==45)
         {
          String errorMsg = input.readUTF();
          if(EventBrowser.trapConfig!=null)
           {
            EventBrowser.trapConfig.authorized=false;
            EventBrowser.trapConfig.enableTrapButtons();
            EventBrowser.trapConfig.pack();
            EventBrowser.trapConfig.show();
           }
          NmsClientUtil.showError(errorMsg);
         }
        else
         {
          // The leading boolean is read and ignored. The port string and a length-prefixed
          // serialized Vector of trap parsers follow it.
          input.readBoolean();
          String port = input.readUTF();
          int bsize = input.readInt();

          byte data[]= new byte[bsize];
          input.readFully(data,0,bsize);
          Vector trParsers=NmsClientUtil.deSerializeVector( data );

          if(EventBrowser.trapConfig!=null)
           {
            // trapParsers is replaced only when deserialization returns a Vector, and the list is
            // filled only when that Vector is non-empty. The port text is set in every case.
            if(trParsers!=null)
             {
              EventBrowser.trapConfig.trapParsers=trParsers;
              if(trParsers.size()!=0)
               {
                EventBrowser.trapConfig.fillTrapListData();
                EventBrowser.trapConfig.TrapList.setSelectedIndex(0);
                EventBrowser.trapConfig.showTrapDetails(0);
               }
             }
            EventBrowser.trapConfig.TrapPortTxt.setText(port);
            EventBrowser.trapConfig.enableTrapButtons();
            EventBrowser.trapConfig.pack();
            EventBrowser.trapConfig.show();
           }
         }
        if(app!=null)
         {
          app.closeWD();
         }
       }
      else
      if(type==17)
       {
        // Type 17 has no payload; its only effect is closeWD.
        if(app!=null)
         {
          app.closeWD();
         }
       }
      else
       if(type==14)
         {
          String str=input.readUTF();
          // Blank or whitespace-only messages are suppressed, but closeWD still runs.
          if(str!=null && !str.trim().equals(""))
           {
            NmsClientUtil.showError(NmsClientUtil.getFrame(app) , str);
           }
          if(app!=null)
           {
            app.closeWD();
           }
         }
       else
        if(type==13)
         {
          String str=input.readUTF();
          if(str!=null && !str.trim().equals(""))
           {
            NmsClientUtil.showInfo(NmsClientUtil.getFrame(app) , str);
           }
          if(app!=null)
           {
            app.closeWD();
           }
         }
       else
         {
         // An unknown type reads nothing from input and only prints a message.
         System.err.println(NmsClientUtil.GetString("Receive error :"));
         }

     } catch(IOException ie) { System.err.println(NmsClientUtil.GetString("Receive error :")+ ie); }

   }

  /**
   * Set by getPropForm and read by PropAction for the filename, so getPropForm must run before
   * PropAction handles a button.
   */
  PropForm form=null;

  /**
   * Builds a new form on every call and replaces the field, with the filename box prefilled from
   * app.eventFile. okLabel must stay equal to the string PropAction compares, or saving never
   * triggers.
   */
  public PropForm getPropForm()
   {
    String helptext = NmsClientUtil.GetString("Save Event file on Remote Server");

    NmsClientUtil.getPasswordKey();
    GUIElement[] strGUI = {
                 new GUIElement("label",NmsClientUtil.GetString("File Name")),
                 new GUIElement("filename","textfield" , app.eventFile , false)
           };
    form = new PropForm(NmsClientUtil.GetString("Properties"), strGUI, this);

    form.okLabel=NmsClientUtil.GetString("Save File");
    form.helptext=helptext;
    form.helpURL = NmsClientUtil.getAIM_ROOT() + NmsClientUtil.getHelpURL("Events_Save");
    form.applet=((NmsCustomPanel)app).applet;
    form.dim = new java.awt.Dimension(400,200);

    form.layout="GRIDBAG";
    return(form);
   }

  /**
   * Returns true only when a save was attempted; an empty or blank filename returns false and
   * leaves app.fv unchanged.
   */
  public boolean PropAction(java.awt.Event ev , Object val)
   {
    if((ev.target instanceof JButton) && val.equals((NmsClientUtil.GetString("Save File"))))
     {
      String filename= form.getTextFieldVal("filename");
      if(filename == null || filename.trim().equals(""))
       {
        return false;
       }
      // The user string sent is empty; saveFile passes it through verifyPassword before writing
      // it.
      String userpasswd = "";
      StringBuffer sbf = new StringBuffer();
      Vector msgs = app.eventsVector;
      Enumeration en = msgs.elements();

      while( en.hasMoreElements() )
       {
        DEvent event = (DEvent)en.nextElement();
        sbf.append( event.toPrintString(app.getFieldsVector()) );
       }
      // Each row is rendered by toPrintString with the current field vector, and the text is
      // encoded with the platform default charset.
      byte[] genData = sbf.toString().getBytes();
      try {
           saveFile(filename  , userpasswd , genData , false);
          }
      catch(IOException e)
       {
        NmsClientUtil.err(NmsClientUtil.getFrame(app), NmsClientUtil.GetString("Error saving file") + filename + " : " + e);
       }
      // app.fv is cleared once the save is attempted, even when the save failed and an error was
      // shown.
      app.fv=null;
      return true;
     }
    else
    if(val.equals("<Close>"))
     {
      // Closing the form also clears app.fv but returns false.
      app.fv=null;
     }

    return false;
   }
  /**
   * These PropComponent hooks do no work, and getProperties always returns null.
   */
  public void setValues() { }

  public java.util.Properties getProperties(){ return null; }

  public void setProperties(java.util.Properties p){ }

  // ------------------- Events related methods ------------------

  void updateEvent(Event reply)
   {
    // Copies each Event field into a new DEvent. Null text becomes "No text" and null source
    // becomes an empty string; other nulls are kept. The single row is wrapped in a vector for
    // addEvents. The mapping matches addToEvents, so a change must be made in both.
    DEvent tempDevent=new DEvent();
    tempDevent.severity=reply.getSeverity();
    tempDevent.text=reply.getText();
    tempDevent.source=reply.getSource();
    tempDevent.helpURL=reply.getHelpURL();
    tempDevent.date=reply.getTime();
    tempDevent.id=reply.getId();
    tempDevent.category=reply.getCategory();
    tempDevent.domain=reply.getDomain();
    tempDevent.network=reply.getNetwork();
    tempDevent.node=reply.getNode();
    tempDevent.entity=reply.getEntity();
    tempDevent.groupName=reply.getGroupName();
    tempDevent.ownerName=reply.getOwnerName();

    if(tempDevent.text==null)
     {
      tempDevent.text="No text";
     }
    if(tempDevent.source==null)
     {
      tempDevent.source="";
     }
    tempDevent.userProperties=reply.getUserProperties();
    Vector v = new Vector();
    v.addElement(tempDevent);
    app.addEvents(v);

     
   }

  void addToEvents(Vector aVect,Event reply)
   {
    // Same mapping as updateEvent, but the row is appended to the caller's vector so
    // receiveTheData can pass a whole batch in one call.
    DEvent tempDevent=new DEvent();
    tempDevent.severity=reply.getSeverity();
    tempDevent.text=reply.getText();
    tempDevent.source=reply.getSource();
    tempDevent.helpURL=reply.getHelpURL();
    tempDevent.date=reply.getTime();
    tempDevent.id=reply.getId();
    tempDevent.category=reply.getCategory();
    tempDevent.domain=reply.getDomain();
    tempDevent.network=reply.getNetwork();
    tempDevent.node=reply.getNode();
    tempDevent.entity=reply.getEntity();
    tempDevent.groupName=reply.getGroupName();
    tempDevent.ownerName=reply.getOwnerName();

    if(tempDevent.text==null)
     {
      tempDevent.text="No text";
     }
    if(tempDevent.source==null)
     {
      tempDevent.source="";
     }
    tempDevent.userProperties=reply.getUserProperties();
    aVect.addElement(tempDevent);
   }

  /**
   * Renders the events the same way PropAction does and sends them as int 22, an int length and
   * the text bytes. For example, 300 bytes of text make a 308-byte message. A failure is reported
   * without the exception detail.
   */
  synchronized void printEvents( )
   {
    StringBuffer sbf = new StringBuffer();

    Enumeration en = app.eventsVector.elements();

    while( en.hasMoreElements() )
    {
      DEvent event = (DEvent)en.nextElement();
      sbf.append( event.toPrintString(app.getFieldsVector()) );
    }
    byte[] genData = sbf.toString().getBytes();

    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dis=new DataOutputStream(bos);

    int size; byte data[];
    try
     {
      dis.writeInt(22);

      size = genData.length;
      dis.writeInt(size);
      dis.write(genData , 0 , size);

      dis.flush();
      data = bos.toByteArray();

      PureClientUtils.commonSocket.send(EVENTID , data);

     }
    catch(Exception e){
          NmsClientUtil.err(NmsClientUtil.getFrame(app),NmsClientUtil.GetString("Error printing."));
        }

    finally {

      try {

       bos.reset();
       bos.close();
       dis.close();

      } catch(IOException ie1){

        NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:") + ie1);
      }
     }

    }
 }
