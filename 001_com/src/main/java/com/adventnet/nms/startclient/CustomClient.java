/*
 * Client side of a byte-framed request/reply protocol behind a custom-view panel. Each request is
 * written with DataOutputStream into a memory buffer, always starting with an int opcode, and the
 * bytes go to the shared PureClientUtils socket under CUSTOMID. They are sent either
 * asynchronously through send or blocking through syncSend. receive decodes replies by the same
 * leading opcode, updates the NmsCustomPanel (often through SwingUtilities.invokeLater) and passes
 * opcodes it does not handle to the subclass. open must come first, because only the server's
 * READY/OK reply sets connected, which several request methods check.
 */
package com.adventnet.nms.startclient;

import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Abstract base for one custom view's connection. Subclasses decode the opcodes and object lists
 * that receive does not handle itself. As a FailOverListener it marks communication as lost before
 * a failover and reopens afterwards.
 */
public abstract class CustomClient implements SocketConnection,FailOverListener{
    protected String hostname = null;
    protected int port = 0;
    protected NmsCustomPanel nmscpanel;
    /**
     * Suffix for generated filter names; it goes up by one after each successful
     * getFilteredObjects, so the next generated name differs.
     */
    protected int  filternumber = 0;
    protected boolean firstTime = true;
    /**
     * Empty until open fills it; it is then sent with READY and reused by later open calls, such
     * as the one after failover.
     */
    public String username =  "";
    /**
     * Set true only by a READY reply of "OK" in receive and false by close; getFilteredObjects,
     * sendSaveFilterState and the temporary-view requests refuse to send while it is false.
     */
    public boolean connected = false ;
    /**
     * Key under which this client registers with the shared socket and tags every outgoing frame.
     */
    protected String CUSTOMID="";
    protected boolean DEBUG = false;

    /**
     * Opcodes: every outgoing frame starts with one of these ints, and receive branches on the
     * same int read from the start of each reply, so the values must agree with the server.
     */
    static int READY = 100 ;
    static int CONFIRM = 99;
    static int CLOSE = 98;
    static int BULK_DELETE = 87; //No I18N
    static int GET_TEMP_FILTER_OBJECTS = 88; //No I18N
    static int ERROR = 89; //No I18N
    static int GET_FILTER_OBJECTS=90; //No I18N
    static int GET_SO_MANY_MAP_PROPERTY=91; //No I18N
    static int SEND_UPDATE_OBJECT= 92; //No I18N
    static int GET_TREE_LIST=93; //No I18N
    static int GET_VIEW_PROP=94; //No I18N
    static int SEND_REMOVE_FILTER=95; //No I18N
    static int SEND_SAVE_FILTER=96; //No I18N
    static int RENAME_CUSTOM_VIEW = 97; //No I18N
    static int SAVE_STATE = 98; //No I18N
    static int GET_DATA_FOR_TEMP_CV=86; //No I18N
    static int FREEZE_UPDATES=101; //No I18N
    static int GET_ALL_COLUMNS_OF_MODULE = 1000; //No I18N
    protected int len;
    protected byte[] data;
    protected String remoteHost ;
    /**
     * Set by preFailOverNotification and cleared nowhere in this class; once set, send restores
     * the panel cursor after each send and reports true whatever the socket returns.
     */
    private boolean communicationLost = false;
    /**
     * Synchronous callers turn this off around their own receive call, so that an ERROR reply only
     * sets errorFlag and shows no dialog.
     */
    protected boolean showErrorDialog = true;
    /**
     * Set by receive when a reply is an ERROR or carries unreadable view properties; synchronous
     * callers read it right after receive and then clear it.
     */
    protected boolean errorFlag = false;

    /**
     * Registers with the shared socket in the constructor, so replies for CUSTOMID can be routed
     * here even before open sends READY.
     */
    public CustomClient(NmsCustomPanel nmscpanel , String id){
        this.nmscpanel = nmscpanel;
        this.CUSTOMID = id;
        PureClientUtils.commonSocket.registerForResponses( this,CUSTOMID );
    }

    /**
     * Called by receive for every opcode without its own branch; the stream is positioned just
     * after the opcode int.
     */
    public abstract void receiveTheData(int req,DataInputStream dis);
    /**
     * Reads the object list that follows the paging header of a GET_SO_MANY_MAP_PROPERTY reply;
     * receive replaces a null result with an empty Vector.
     */
    public abstract Vector getTheObjectsVector(DataInputStream dis);
    public abstract Object getTheObject(NmsTableModelEvent tme);

    /**
     * Sends READY followed by the user name; the connection counts as open only when the matching
     * reply arrives in receive.
     */
    public void open(){
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
        try
        {
            DataOutputStream dos1 = new DataOutputStream(baos1);
            // Getting the username
            if(username.equals("")) username = NmsClientUtil.getUserName();
            // A null name becomes "root" because writeUTF throws on null.
            if(username==null) username="root";
            dos1.writeInt(READY); // This is READY
            dos1.writeUTF(username);
            dos1.flush();
            // The frame is copied out of the buffer before the streams are closed, so closing them
            // does not affect what is sent.
            byte[] b1 = baos1.toByteArray();
            baos1.reset();
            baos1.close();
            dos1.close();
            send(b1);
        }
        catch (IOException ioe)
        {
            System.err.println(NmsClientUtil.GetString("Could not open")+" "+CUSTOMID+ioe);
        }
    }
    /**
     * Returns the socket's own result in normal mode, true after a failover notice whatever the
     * socket returns, and false if the socket throws.
     */
    protected boolean  send(byte[] b ){
        try{
            if( communicationLost){
                PureClientUtils.commonSocket.send(CUSTOMID,b);
                NmsClientUtil.normalCursor(nmscpanel);
                return true;
            }
            else return PureClientUtils.commonSocket.send(CUSTOMID,b);
        }
        catch(Exception e){
            System.err.println(NmsClientUtil.GetString("Could not send request")+" "+CUSTOMID+e);
            return false;
        }
    }
    /**
     * Frame layout: int opcode then a modified-UTF string. It returns false only for a null string
     * or a write error; once the frame is handed over it returns true without checking send's
     * result.
     */
    public boolean sendOneString(int a , String b){
        if(b==null) return false;
        boolean success = false;
        try{
            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
            DataOutputStream dos1 = new DataOutputStream(baos1);
            dos1.writeInt(a);
            dos1.writeUTF(b);
            dos1.flush();
            byte[] b1 = baos1.toByteArray();
            baos1.reset();
            baos1.close();
            send(b1);
            success = true;
        }
        catch(IOException ioe){
            // Writing to a memory buffer rarely fails, so this dialog mostly covers writeUTF
            // rejecting a string whose encoded form exceeds 65535 bytes.
            NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),
                              NmsClientUtil.GetString("Communication error with Map Server: ")+ioe);
        }
        return success;
    }

    /**
     * Same frame as sendOneString, sent with syncSend; it returns the raw reply bytes for the
     * caller to decode with receive, or null on a null string or any exception.
     */
    public byte[] syncSendOneString(int a , String b){
        if(b==null) return null;
        byte[] returnBuf = null;
        try{
            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
            DataOutputStream dos1 = new DataOutputStream(baos1);
            dos1.writeInt(a);
            dos1.writeUTF(b);
            dos1.flush();
            byte[] b1 = baos1.toByteArray();
            baos1.reset();
            baos1.close();
            dos1.close();
            returnBuf = PureClientUtils.commonSocket.syncSend(CUSTOMID,b1);
        }
        catch(Exception e){
            NmsClientUtil.err(NmsClientUtil.getFrame( nmscpanel),
                              NmsClientUtil.GetString("Communication error with Map Server: ")+e);
        }
        return returnBuf;
    }

    /**
     * Frame layout: int opcode, int length, raw bytes. For example, three bytes give 4 + 4 + 3 =
     * 11 bytes. A null array throws inside the try and is reported through the error dialog.
     */
    public void sendBytes(int a , byte[] b){try{
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
        DataOutputStream dos1 = new DataOutputStream(baos1);
        dos1.writeInt(a);
        int length = b.length;
        dos1.writeInt(length);
        dos1.write(b,0,length);
        dos1.flush();
        byte[] b1 = baos1.toByteArray();
        baos1.reset();
        baos1.close();
        dos1.close();
        send(b1);
        }catch(Exception e){
          NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),
                    NmsClientUtil.GetString("Error communicating to ")+CUSTOMID+e);
        }
    }

    /**
     * Asynchronous; receive has no GET_TREE_LIST branch, so the reply goes to receiveTheData.
     */
    protected void getTreeList(String name){
        sendOneString(GET_TREE_LIST,name);
    }

    /**
     * In sync mode the reply is decoded here with dialogs suppressed; success needs a reply that
     * is not an ERROR. In async mode success only means the frame was built and handed to send.
     */
    public boolean sendRemoveFilter(String name,boolean isSync){
        boolean bsuccess = false;
        if(isSync){
            byte[] b = syncSendOneString(SEND_REMOVE_FILTER,name);
            if(b!=null){
                // The order matters: the dialog is suppressed only for this receive call and
                // restored before errorFlag is checked.
                showErrorDialog = false;
                receive(b);
                showErrorDialog = true;
                if(!errorFlag) {bsuccess = true;}
                // Cleared so the next synchronous caller does not see this reply's error.
                errorFlag = false;
            }
        }
        else{
            bsuccess = sendOneString(SEND_REMOVE_FILTER,name);
        }

        return bsuccess;
    }

    public boolean sendSaveFilter(String prop_str,boolean wait){
        return true;

    }
    /**
     * Frame layout: SAVE_STATE, name, length, search string, type flag, properties text. In sync
     * mode the reply is not passed to receive, so success reflects only that some reply came back.
     */
    public boolean sendSaveFilterState(String name , int length , String searchStr , boolean type , String strProperties , boolean isSync){
        boolean success = false;
        if(!connected){
            System.err.println(NmsClientUtil.GetString("List Server not connected yet"));
            return success;
        }
        try{
            // Keep everything in a byte stream first.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(SAVE_STATE);
            dos.writeUTF(name); // Name of the filter to be saved.
            // Sent as given; nothing here checks it against searchStr.
            dos.writeInt(length); // Length of the filter String
            dos.writeUTF(searchStr); //String to be stored
            dos.writeBoolean(type); // Whether it is SOR or not
            dos.writeUTF(strProperties); // The properties

            dos.flush();
// Actual push to the protocol stream.
            byte[] bytes = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            if(isSync){
                byte[] b = PureClientUtils.commonSocket.syncSend(CUSTOMID,bytes);
                if(b!=null) success = true;
            }
            else
                success = send(bytes);

        }
        catch(Exception e){
            NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),NmsClientUtil.GetString("IO Error sending request to server. ")+e);
        }
        return success;
    }
    /**
     * Like sendRemoveFilter, but showErrorDialog is left on, so an ERROR reply also shows a
     * dialog.
     */
    public boolean getViewProp(String name,boolean isSync){
        boolean bsuccess = false;
        if(isSync){
            byte[] b = syncSendOneString(GET_VIEW_PROP,name);
            if(b!=null){
                // A reply that carries unreadable view properties or an ERROR sets errorFlag,
                // which turns the result false.
                receive(b);
                if(!errorFlag) {bsuccess = true;}
                errorFlag = false;
            }
        }
        else{
            bsuccess = sendOneString(GET_VIEW_PROP,name);
        }

        return bsuccess;

    }

    /**
     * Passes an empty parent name, so on success the filter is added at the top level of the tree
     * view; the boolean result is dropped.
     */
    public void getFilteredObjects(Properties p , String filtername ,boolean wait, boolean checkSO , String orderBy , boolean ascOrd){
        getFilteredObjects(p,filtername,"",wait,checkSO,orderBy,ascOrd);
    }

    /**
     * Frame layout: opcode, parent name, type, start index, view length, order column, ascending
     * flag, properties text, matchAll, anyAll. Any exception is discarded without notice.
     */
    public void getTemporaryFilteredObjects(String parentName , String type , int startIndex , int viewLength , String orderBy , boolean ascOrd , Properties p ){
        if( !connected){
            System.err.println(NmsClientUtil.GetString("List Server not connected yet" ));
            return;
        }
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(GET_TEMP_FILTER_OBJECTS);
            dos.writeUTF(parentName); //ParentName of the InfoView
            dos.writeUTF(type); // Object type
            dos.writeInt(startIndex);  // Start Index
            dos.writeInt(viewLength); // View length
            dos.writeUTF(orderBy); // The Order by column name
            dos.writeBoolean(ascOrd); // Whether it is ascending order.

            // Sent in place of the properties text when nothing remains after AnyOrAll is removed.
            String pString = "SORRY";
            boolean matchAll = false;
            boolean anyAll = false;
            // anyAll records only that the key was present; matchAll stays false unless the value
            // is "MatchAny".
            String strTmp = p.getProperty("AnyOrAll");
            if(strTmp != null) {
                anyAll = true;
                if(strTmp.equals("MatchAll"))
                    matchAll = false;
                else if(strTmp.equals("MatchAny"))
                    matchAll = true;
            }

            // Works on a clone so that removing AnyOrAll leaves the caller's Properties untouched.
            Properties newProp = (Properties)p.clone();
            newProp.remove("AnyOrAll");

            // Properties.save writes a comment line with the given header and a timestamp line
            // before the entries; toString decodes the bytes with the default charset.
            if(newProp != null && newProp.size() > 0){
                ByteArrayOutputStream s = new ByteArrayOutputStream();
// Saving the properties.
                newProp.save(s,"Property Set Request");
// Converting the properties to string and preparing the request
                pString = s.toString();
            }
// Writing the properties string.
            dos.writeUTF(pString);
            // The two flags come after the properties text; the server must read them in this
            // order.
            dos.writeBoolean(matchAll);
            dos.writeBoolean(anyAll);
            dos.flush();
// Actual push to the protocol stream.
            byte[] bytes = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            send(bytes);

        }
        catch(Exception e ){
        }
    }

    /**
     * Same shape as getTemporaryFilteredObjects but with GET_DATA_FOR_TEMP_CV. FieldsWanted is
     * taken out of a clone and sent as its own field ahead of the order column, and there is no
     * matchAll flag.
     */
    public void getTemporaryCustomViewObjects(String parentName , String type , int startIndex , int viewLength , String orderBy , boolean ascOrd , Properties p ){
        if( !connected){
            System.err.println(NmsClientUtil.GetString("List Server not connected yet" ));
            return;
        }
        try{
            boolean anyAll = false;
            Properties newProp = (Properties)p.clone();
            String fieldsWanted = (String)newProp.remove("FieldsWanted");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(GET_DATA_FOR_TEMP_CV);
            dos.writeUTF(parentName); //ParentName of the InfoView
            dos.writeUTF(type); // Object type
            dos.writeInt(startIndex);  // Start Index
            dos.writeInt(viewLength); // View length
            dos.writeUTF(fieldsWanted); // Fields wanted
            dos.writeUTF(orderBy); // The Order by column name
            dos.writeBoolean(ascOrd); // Whether it is ascending order.

            String pString = null;
            if(newProp != null && newProp.size() > 0){
                ByteArrayOutputStream s = new ByteArrayOutputStream();
// Saving the properties.
                newProp.save(s,"Property Set Request");
// Converting the properties to string and preparing the request
                pString = s.toString();
            }
// Writing the properties string.
            dos.writeUTF(pString);
            // Nothing sets anyAll here, so it is always sent as false.
            dos.writeBoolean(anyAll);
            dos.flush();
// Actual push to the protocol stream.
            byte[] bytes = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            send(bytes);

        }
        catch(Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Builds and sends a GET_FILTER_OBJECTS request, reshapes the table columns, and on success
     * adds the filter to the tree and stores its properties. It changes p itself: NODE-TYPE and
     * attributeList are removed before p is serialized and stored.
     */
    public boolean  getFilteredObjects(Properties p , String filtername ,  String parentNodeName,boolean wait   , boolean checkForSO , String orderColumn , boolean ascOrder)
    {
        boolean success =  false;
        if(!connected)
        {
            System.err.println(NmsClientUtil.GetString("List Server not connected yet" ));
            return success;
        }
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            byte[] b = null;

            dos.writeInt(GET_FILTER_OBJECTS);
            if(filtername==null || filtername.equals(""))
            {
                // A missing name is generated with an "Add|" prefix that marks a new filter. For
                // example, parent "Top" with filternumber 2 gives "Add|TopFilter2", which becomes
                // "TopFilter2" after the prefix is stripped.
                filtername = "Add|"+nmscpanel.parentNameInTreeView+"Filter"+filternumber;
            }
            // Stays "SORRY" and the tree properties stay empty when p is null or empty.
            String pString = "SORRY";
            String fieldsWanted = null;
            String ntype = "";
            String treeProperties = "";
            if(p!=null && p.size()>0) {
                // Removed from the caller's p so the node type travels as its own field and not
                // inside the properties text.
                ntype = (String)p.remove("NODE-TYPE");
                if(ntype == null)
                    ntype = "";

                Properties atProps = null;

                // The attributeList entry must hold a nested Properties; an absent one is replaced
                // by an empty set so PANEL-KEY can still be added.
                atProps = (Properties)p.remove("attributeList");

                if (atProps == null)
                    atProps = new Properties();

                // Table columns are kept out of the tree properties.
                String strTableCols = (String)atProps.remove("TABLE-COLUMNS");
                // Put panel key to properties
                atProps.put("PANEL-KEY",nmscpanel.key());

                // At this point TABLE-COLUMNS has been taken out of atProps and PANEL-KEY added,
                // so the tree properties carry the panel key but not the columns.
                ByteArrayOutputStream s = new ByteArrayOutputStream();
                // Read but left in p, so FieldsWanted also travels inside the properties text.
                fieldsWanted = (String)p.get("FieldsWanted");
// Saving the properties.
                p.save(s,"Property Set Request");
// Converting the properties to string and preparing the request
                pString = s.toString();
                // Resetting reuses the buffer, so treeProperties holds only the atProps text.
                s.reset();
                atProps.save(s, "Tree Properties");
                treeProperties = s.toString();

                // Puts the columns back into the attribute Properties after serialization, so that
                // Properties still holds them while the server's tree properties did not.
                if(strTableCols != null)
                    atProps.put("TABLE-COLUMNS",strTableCols );
            }
            dos.writeUTF(filtername); // Filter name ...
            dos.writeUTF(ntype); // Node type
            // Sends the panel's current view length, as it is before this request is answered.
            dos.writeInt(nmscpanel.viewLength); // Prev viewLength
            dos.writeUTF(pString); // The properties ..
            dos.writeUTF(treeProperties); //The Tree properties
            dos.writeUTF(parentNodeName);
            dos.writeBoolean(checkForSO);
            dos.writeUTF(orderColumn);
            dos.writeBoolean(ascOrder);
            dos.flush();

            // Columns change before the request is sent, and only for a new filter (the
            // 4-character "Add|" prefix is stripped) or for the node currently shown, whose ID
            // matches the name.
            if(filtername.startsWith("Add|"))
            {
                filtername = filtername.substring(4);
                nmscpanel.changeColumnsOfTable(filtername,fieldsWanted);
            }
            else
            {
                // Requires the panel to be an AbstractBaseNmsPanel; otherwise the
                // ClassCastException is caught below and reported as an IO error.
                String id = (String)((AbstractBaseNmsPanel)nmscpanel).getCurrentNodeProperties().get("ID");
                if(filtername.equals(id))
                    nmscpanel.changeColumnsOfTable(filtername,fieldsWanted);
            }
            byte[] bytes = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();

            if(wait)
            {
                b  = PureClientUtils.commonSocket.syncSend(CUSTOMID,bytes);
                if(b!=null) success = true;
            }
            else
                success = send(bytes);

            // The tree node and filter properties are added as soon as sending succeeds, before a
            // sync reply is checked; an ERROR reply later turns the result false but leaves them
            // in place.
            if(success)
            {
                filternumber++;
                if(parentNodeName.equals(""))
                    nmscpanel.addToTreeView(filtername);
                else
                    nmscpanel.addToTreeView(filtername,parentNodeName);
                nmscpanel.putFilterProp( p, filtername);
                if(wait)
                {
                    showErrorDialog = false;
                    receive(b);
                    showErrorDialog = true;
                    if(errorFlag)
                    {
                        success = false; // Server has sent a Error Object ...
                        errorFlag = false;
                    }
                }
            }
        }
        catch(Exception e)
        {
            NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel)
                    ,NmsClientUtil.GetString("IO Error sending request to server. ")+e);

        }
        return success;
    }

    /**
     * The reply is decoded by the GET_ALL_COLUMNS_OF_MODULE branch of receive, which passes the
     * column Vector to the panel.
     */
    public void getValidSortColumns()
    {
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(GET_ALL_COLUMNS_OF_MODULE);
            dos.flush();
            byte[] bytes = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            send(bytes);
        }
        catch(IOException e){
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ")+e);
        }
    }

    /**
     * The server's "ok" or other answer comes back through the FREEZE_UPDATES branch of receive.
     */
    public void sendReqForFreezeUpdates(boolean freeze){
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(FREEZE_UPDATES);
            dos.writeBoolean(freeze);
            dos.flush();
            byte[] bytes = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            send(bytes);
        }
        catch(IOException e){
             System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ")+e);
        }
    }

    /**
     * Paged request; on the wire the start index comes before the view length, the reverse of the
     * parameter order. The reply header is read by the GET_SO_MANY_MAP_PROPERTY branch of receive.
     */
    public void sendReqForSoManyMaps(String filtername , String ntype , int viewLength , int startIndex, String orderColumn,boolean ascOrder){
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            dos.writeInt(GET_SO_MANY_MAP_PROPERTY);
            dos.writeUTF(filtername); // Filter name ...
            dos.writeUTF(ntype);// Node type
            dos.writeInt(startIndex);
            dos.writeInt(viewLength);
            dos.writeUTF(orderColumn);
            dos.writeBoolean(ascOrder);
            dos.flush();
            byte[] bytes = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            send(bytes);
        }
        catch(IOException e){
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ")+e);
        }
    }

    /**
     * Same opcode with a different layout: no paging ints, and an int after the order column, so
     * the server must tell the two apart.
     */
    public void sendReqForSoManyMaps(String filtername , String ntype , String orderColumn,int intValOfChar){
            try{
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);

                dos.writeInt(GET_SO_MANY_MAP_PROPERTY);
                dos.writeUTF(filtername); // Filter name ...
                dos.writeUTF(ntype);// Node type
                dos.writeUTF(orderColumn);
                dos.writeInt(intValOfChar);
                dos.flush();
                byte[] bytes = baos.toByteArray();
                baos.reset();
                baos.close();
                dos.close();
                send(bytes);
            }
            catch(IOException e){
                System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ")+e);
            }

    }

    /**
     * Returns true once the frame is built, without checking send's result. The RENAME_CUSTOM_VIEW
     * reply is read and dropped in receive, so the tree is not renamed here.
     */
    public boolean renameTreeNode(String oldName, String newName){
        boolean success = false;
        try{
            ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
            DataOutputStream dos1 = new DataOutputStream(baos1);
            dos1.writeInt(RENAME_CUSTOM_VIEW);

            dos1.writeUTF(oldName);
            dos1.writeUTF(newName);

            dos1.flush();
            byte[] b1 = baos1.toByteArray();
            baos1.reset();
            baos1.close();
            dos1.close();
            send(b1);
            success = true;
        }
        catch(IOException ioe){
            success = false;
            System.err.println(NmsClientUtil.GetString("IO Error in sending request to server ")+ioe);
        }
        return success;

    }

    /**
     * Synchronized so that socket-delivered replies and synchronous callers decoding their own
     * replies do not interleave on errorFlag and the stream. errorFlag is cleared first so it
     * reflects only this reply.
     */
    public synchronized void receive(byte[] b){
        DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(b));
        int val = 0 ;
        String confirmation ;
        errorFlag = false;
        Properties ppg ;
        try{
            val =inputStream.readInt();
            // A READY reply other than "OK" leaves connected false and falls through to the final
            // close.
            if( val == READY)
            {
                confirmation = inputStream.readUTF();
                if(confirmation.equalsIgnoreCase("OK"))
                {
                    inputStream.close();
                    connected = true;
                    // a view chosen before this answer was not asked for: it is now
                    final Properties shown = nmscpanel.shownProperties;
                    // Re-applies, on the Swing event thread, any properties the panel was showing
                    // when the connection came up.
                    if(shown != null){
                        SwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                nmscpanel.setProperties(shown);
                            }
                        });
                    }
                    return;
                }

            }
            else if(val == GET_VIEW_PROP)
            {
                // Reply layout: filter name, then the filter's properties as properties-file text.
                String filtername = inputStream.readUTF();
                String filterprop = inputStream.readUTF();
                ppg = getProps(filterprop);
                if(ppg!=null) nmscpanel.putFilterProp( ppg, filtername);
                else errorFlag = true;

            }
            else if(val == BULK_DELETE)
            {
                // BULK_DELETE carries no payload; the view is refreshed only if it is one of the
                // panel's tree views.
                if(nmscpanel.treelist.contains(nmscpanel.displayType)){
                    ActionEvent Aevt=new ActionEvent(nmscpanel,ActionEvent.ACTION_PERFORMED,"Refresh");
                    nmscpanel.actionPerformed(Aevt);
                }
            }
            else if(val == GET_SO_MANY_MAP_PROPERTY)
            {
                // Reply header layout: display type, start, end and total counts, order column,
                // ascending flag, then the objects.
                final String displayType = inputStream.readUTF();
                final int vStartIndex = inputStream.readInt();
                final int vEndIndex = inputStream.readInt();
                final int vTotalObjects = inputStream.readInt();
                final String orderColumn = inputStream.readUTF();
                final boolean ascOrder = inputStream.readBoolean();
                Vector ipRes = new Vector();
                // Objects are read only when the total is at least the start index. For example,
                // start 50 and total 30 give an empty list, but the panel still gets the paging
                // parameters.
                if(vTotalObjects >= vStartIndex){
                    try{
                        ipRes = getTheObjectsVector(inputStream);
                    }
                    catch(Exception e){
                        System.err.println(NmsClientUtil.GetString(" Error while getting objects vector in ")+CUSTOMID+" "+e);
                        e.printStackTrace();
                    }
                }

                if(ipRes == null)
                    ipRes = new Vector();

                // The panel is updated on the Swing event thread, so values read here are copied
                // to finals for the Runnable.
                final Vector finalObjects = ipRes;
                final Runnable addObjectsThread = new Runnable() {
                    public void run() {
                        nmscpanel.setTheParameters(displayType,vTotalObjects , vEndIndex,vStartIndex,orderColumn,ascOrder);
                        nmscpanel.startThreadToAddObjects(finalObjects,displayType);
                    }
                };

                SwingUtilities.invokeLater(addObjectsThread);
            }
            else if(val == SEND_REMOVE_FILTER)
            {
                String filtername = inputStream.readUTF();
                nmscpanel.removeFilterView(filtername);
            }
            else if(val == SEND_UPDATE_OBJECT)
            {
                // Length-prefixed serialized NmsTableModelEvent; events for a view other than the
                // one displayed are dropped.
                int length = inputStream.readInt();
                byte [] ebytes = new byte[length];
                inputStream.read(ebytes,0,length);
                final NmsTableModelEvent eventObject = (NmsTableModelEvent)readObject(ebytes);
                if(!eventObject.getViewId().equals(nmscpanel.displayType)){
                    return;
                }
                eventObject.getType();
                final String totalObjects= eventObject.getTotalRowCount()+"";
                // The total count is corrected before doTheUpdate applies the change, both on the
                // Swing event thread.
                final Runnable updateThread = new Runnable() {
                    public void run() {
                        if( !totalObjects.equals("SORRY")){
                            nmscpanel.correctTotalNumbers( eventObject);
                        }

                        nmscpanel.doTheUpdate( eventObject );
                    }
                };
                SwingUtilities.invokeLater(updateThread);
            }
            else if(val == RENAME_CUSTOM_VIEW){
                // The rename reply is read and discarded.
                inputStream.readUTF();
                inputStream.readBoolean();

            }
            else if(val == SAVE_STATE)
            {
                // Reply layout: message then status. A trimmed status of "OK" shows a status
                // label; any other status shows "message : status" as an error. The cursor is
                // restored either way.
                String msg = inputStream.readUTF();
                String statusMsg = inputStream.readUTF();
            	if((statusMsg != null) && !(statusMsg.trim()).equals("OK"))
            	{
            		NmsClientUtil.showError(NmsClientUtil.getFrame(nmscpanel),msg+" : "+statusMsg);
            	}
            	else
            	{
            		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Custom View state has been saved successfully"));
            	}
                nmscpanel.normalCursor();
            }
            else if( val == ERROR )
            {
                String messg = inputStream.readUTF();
                if(messg!=null && !messg.trim().equals("") && showErrorDialog)
                {
                    NmsClientUtil.showError(NmsClientUtil.getFrame(nmscpanel)
                                            ,messg);
                }
                nmscpanel.normalCursor();
                errorFlag = true;
            }
            else if( val == FREEZE_UPDATES )
            {
                String result = inputStream.readUTF();
                // The comparison ignores case, so "OK" and "ok" both count as success.
                if(result.equalsIgnoreCase("ok"))
                {
                    nmscpanel.setTheResultsOfFreezeUpdates(true);
                }
                else
                {
                    nmscpanel.setTheResultsOfFreezeUpdates(false);
                }
            }
            else if( val == GET_ALL_COLUMNS_OF_MODULE)
            {
                int length = inputStream.readInt();
                byte [] columnsInBytes = new byte[length];
                // readFully, unlike read, fills the whole array or throws EOFException.
                inputStream.readFully(columnsInBytes);
                Vector vColumns = NmsClientUtil.deSerializeVector(columnsInBytes);
                nmscpanel.setValidSortColumns(vColumns);
            }
            else
            {
                // Opcodes without a branch here, such as GET_TREE_LIST, GET_FILTER_OBJECTS,
                // GET_TEMP_FILTER_OBJECTS and GET_DATA_FOR_TEMP_CV, go to the subclass.
                receiveTheData(val,inputStream);
            }
            inputStream.close();

        }
        catch( IOException  ioe   ){
            System.err.println(NmsClientUtil.GetString("Receive error: ")+ioe);
        }
    }

    /**
     * Sends CLOSE only while connected; connected is false afterwards either way.
     */
    public void close(){
        if( connected)
        {
            sendOneString(CLOSE,"OK");
        }
        connected = false;
    }

    /**
     * Parses properties text with Properties.load on the default-charset bytes. If that throws, it
     * falls back to splitting lines by hand and each line at its first '=', skipping '#' and blank
     * lines. For example, "a=b=c" gives key a with value b=c. It returns an empty Properties,
     * never null, when nothing parses.
     */
    public Properties getProps(String instr)
    {
        Properties pg =  new Properties();
        try
        {
            pg.load(new ByteArrayInputStream(instr.getBytes()));
        }
        catch(Exception e)
        {
            e.printStackTrace();
            String st = null;
            // The added newline lets readTok find the last line, since readTok returns null for
            // text without the delimiter.
            String remains = instr+"\n";
            String  tt = "#";
            while( !(tt==null) )
            {
                tt = readTok('\n',remains);
                if(tt==null)
                    break;
                remains = remains.substring(tt.length()+1);
                if(!tt.startsWith("#") && !tt.trim().equals(""))
                {
                    st = readTok('=',tt);
                    if(st!=null) tt = tt.substring(st.length()+1);
                    if(st!=null && !st.trim().equals("") && tt!=null)
                        pg.put(st,tt);
                }
                // Stops once every line has been consumed; otherwise readTok would be asked to
                // scan an empty string.
                if(remains.equals("")) break;
            }
        }
        return pg;
    }

    /**
     * Returns the characters before the first del, or null if del does not occur. For example,
     * readTok('=', "k=v") gives "k".
     */
    public String readTok(char del,String oneString)        //to get a string from a 'String'
    {                                                        //separated by specified delimiter
        StringBuffer sbf=new StringBuffer();
        int h =0;
        char ch;
        do
        {
            ch=oneString.charAt(h);
            if(ch!=del)
                sbf.append(ch);
            else if(ch==del)
                return sbf.toString() ;
            h++;
        } while( h<oneString.length() )  ;
        return null;
    }

    /**
     * Parses "name|value}" records. For example, "a|1}b|}" gives a=1 and b="". Records without '|'
     * are skipped, the split is at the first '|', so values may contain '|', and empty records
     * between '}' signs are skipped.
     */
    public Properties convertFromCustomString(String instr) {
        Properties modifiedProperties = new Properties();
        StringTokenizer st = new StringTokenizer(instr,"}"); // no i18n
        while (st.hasMoreTokens()){
            String tocken = st.nextToken();
            int index = tocken.indexOf("|"); // no i18n
            if (index != -1) {
                String first = tocken.substring(0,index);
                String second = null;
                if ((index+1)< tocken.length()) {
                    second = tocken.substring(index+1,tocken.length());
                }
                else {
                    second = "";
                }
                modifiedProperties.put(first,second);
            }
        }
        return  modifiedProperties;
    }

    /**
     * Inverse of convertFromCustomString, in propertyNames order. A round trip needs names without
     * '|' and neither names nor values containing '}'.
     */
    public String convertToCustomizedString(Properties modifiedProperties) {
	StringBuffer sb = new StringBuffer();
	Enumeration propNames = modifiedProperties.propertyNames();
	while (propNames.hasMoreElements()){
	    String name = (String)propNames.nextElement();
	    String value = (String)modifiedProperties.get(name);
	    sb.append(name+"|"+value+"}"); // no i18n
	}
	return sb.toString();
    } 

    /**
     * Only sets the flag; send then reports success regardless of the socket and restores the
     * cursor.
     */
    public void preFailOverNotification(FailOverEvent fo) {
        communicationLost = true;
    }

    /**
     * After a successful failover, sends READY again and refreshes the view if it is one of the
     * panel's tree views; nothing happens after a failed one.
     */
    public void postFailOverNotification(FailOverEvent fo) {
        if(fo.getResult()) {
            open();        
            if(nmscpanel.treelist.contains(nmscpanel.displayType)){
                ActionEvent evt = new ActionEvent(nmscpanel,ActionEvent.ACTION_PERFORMED,"Refresh");
                nmscpanel.actionPerformed(evt);
            }
        }                
    } 
    
    /**
     * Deserializes one Java object from the bytes; any failure is printed and yields null.
     */
    private Object readObject(byte[] ebytes) {
    	Object obj = null;
    	try{
    		ObjectInputStream is = new ObjectInputStream(new ByteArrayInputStream(ebytes));
    		obj = is.readObject();
    		is.close();
    	}catch(Exception ex) {
    		ex.printStackTrace();
    	}
    	return obj;    
    }     
}
