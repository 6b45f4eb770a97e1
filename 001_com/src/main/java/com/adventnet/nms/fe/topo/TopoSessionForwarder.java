/*
 * Serves the list client of the Network Database module on the server side: receiveTheData reads a
 * typed request from the client's stream, handles message types 23, 19 and 27, and returns false
 * for any other type so it is left to other code. Each handled type writes a reply that starts
 * with the same type code, then its payload, and queues it through mainSession.scheduleSend under
 * MAPID and this session's uniqueID. The listConv lookups supply menu and icon names for type 19.
 * The session bean and properties of objects come from TopoFE, and getUpdateHandler builds its
 * handler from inherited state.
 */
package com.adventnet.nms.fe.topo;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.jsp.DeleteObject;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.topodb.TopoConstants;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class acts as a medium to exchange information between the Server side
 * user session and the client side user session.
 * Specifies methods to establish the server side user session.
 * A unique id is assigned for each server side user session based on
 * which the message is forwarded to corresponding client session.
 * This class is for Network Database FE.
 */
public class TopoSessionForwarder extends CustomSessionForwarder implements TopoConstants 
{
    // The MAPID is used for identifying the map module
    static String MAPID = "LIST_CLIENT";
    Vector clientSpecificFields = new Vector();
    Hashtable filterVsClientSpecificFields = new Hashtable();
    /**
     * Supplies the menu and status-icon names for a class in type 19 requests whose file path is
     * "dummy".
     */
    ListXMLConverter listConv = null;
    /**
     * Every reply in receiveTheData is queued through this session rather than written to the
     * stream directly.
     */
    private MainSocketSessionFE mainSession = null ;
    
    /**
     * Constructs TopoSessionForwarder object with the main session and
     * the ListXMLConverter used to look up list menus and icons.
     * @param mainSession the main socket session of the FE
     * @param objconvertor the ListXMLConverter instance
     */
    public TopoSessionForwarder(MainSocketSessionFE mainSession, ListXMLConverter objconvertor)
    {
        // MAPID is the identifier that all replies below are addressed with in scheduleSend.
        super(mainSession, MAPID);
        // These inherited fields are set here so that the superclass and getUpdateHandler see the
        // module names and the key property of this module.
        moduleId = "Network Database";
        updateModuleId = "list";
        primaryKey = "name";
        // the list client shows columns of its own (isSNMP, netmask ...)
        allProperties = true;
        this.listConv = objconvertor;
        this.mainSession = mainSession ;
    }

    private static TopoSessionBean topoSession = null; 

    /**
     * Returns null when TopoFE throws ModuleNotInitializedException, so callers must allow for a
     * missing session bean.
     */
    protected CustomSessionBean getSession()
    {
        TopoSessionBean tsession = null;
        try
        {
            tsession = TopoFE.getTopoSession();
        }
        catch (ModuleNotInitializedException ex)
        {
            ex.getMessage();
        }
        return tsession;
    }
        
    /**
     * Used to receive the command object send by the client session
     * and takes necessary actions on the corresponding command.
     * @param sessionKey key assigned for each user session.
     * @param mType message type.
     * @param dis the stream carrying the message data.
     * @return true if the message type is handled here, false otherwise.
     */
    public boolean receiveTheData(String sessionKey, int mType,DataInputStream dis)
    {
        // Stream IOExceptions from any branch that does not catch them itself reach the outer
        // handler, which logs them and still returns true.
        try
        {
            // delete object request
            if (mType == 23)
            {
                // Request layout: an int byte count, then that many bytes of serialized
                // Properties.
                int len = dis.readInt();
                byte[] barr = new byte[len];
                dis.readFully(barr);
                Properties props =  CommonUtil.deSerializeProperties(barr);
                // Always use the user name of this session
                props.put("userName", userName);
                DeleteObject obj = new DeleteObject();
                String returnStr="";
                try
                {
                     returnStr = obj.deleteObject(props);
                }
                catch (ModuleNotInitializedException ex)
                {
                       // When the module is not initialized the client gets only the error string,
                       // not a type 23 reply, and the message still counts as handled.
                       sendErrorString("Module Not Initialized");
                       return true;
                }
                try
                {
                    ByteArrayOutputStream bOS = new ByteArrayOutputStream();
                    DataOutputStream dOS = new DataOutputStream(bOS);
                    // Reply layout: int 23, int length, then the text that deleteObject returned.
                    dOS.writeInt(23);
                    int xmlSize = returnStr.length();
                    dOS.writeInt(xmlSize);
                    dOS.write(returnStr.getBytes(), 0, xmlSize);
                    mainSession.scheduleSend(MAPID, uniqueID, bOS.toByteArray());
                }
                catch (IOException ioEx)
                {
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while sending return message from deletion of object. ")+ioEx,null);
                }
            }
            // list icons of a class, or the contents of a file
            else if(mType == 19)
            {
                try
                {
                    // Request layout: three UTF strings, namely a class type, a file path and a
                    // user path, read in this order.
                    String classType = dis.readUTF();
                    String filePath = dis.readUTF();
                    String userPath = dis.readUTF();
                    // The path "dummy" asks for the class's menu and icons instead of a file's
                    // contents.
                    if (filePath.equals("dummy"))
                    {
                        String cname = classType;
                        Properties props = new Properties();
                        String curMenu = null; 
                        // Each lookup that returns null is left out of props, so the client sees
                        // only keys that have values; a class with none gets an empty Properties.
                        if ((curMenu = listConv.getMenu(cname)) != null)
                        {
                            props.put ("MENU", curMenu);
                        }
                        String clearImage = null; 
                        if ((clearImage = listConv.getClear(cname)) !=null ) 
                        {
                            props.put("CLEAR_IMG", clearImage);
                        }
                        String warningImage = null; 
                        if ((warningImage = listConv.getWarn(cname)) != null) 
                        {
                            props.put("WARN_IMG", warningImage);
                        }
                        String minorImage = null; 
                        if ((minorImage = listConv.getMinor(cname)) != null)
                        {
                            props.put("MINOR_IMG", minorImage);
                        }
                        String majorImage = null; 
                        if ((majorImage = listConv.getMajor(cname)) != null) 
                        {
                            props.put("MAJOR_IMG", majorImage);
                        }
                        String criticalImage = null; 
                        if ((criticalImage =listConv.getCritical(cname)) != null) 
                        {
                            props.put("CRITICAL_IMG", criticalImage);
                        }
                        String unknownImage = null; 
                        if ((unknownImage = listConv.getUnknown(cname)) != null) 
                        {
                            props.put("UNKNOWN_IMG", unknownImage);
                        }
                        try
                        {
                            byte[] barr = CommonUtil.serializeProperties(props);
                            ByteArrayOutputStream bOS = new ByteArrayOutputStream();
                            DataOutputStream dOS = new DataOutputStream(bOS);
                            int len = barr.length;
                            // Reply layout: int 19, int length of the serialized Properties, then
                            // its bytes.
                            dOS.writeInt(19);
                            dOS.writeInt(len);
                            dOS.write(barr, 0, len);
                            dOS.flush();
                            mainSession.scheduleSend(MAPID, uniqueID, bOS.toByteArray());
                        }
                        catch(Exception ex)
                        {
                            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while sending sendListIcon")+ex,ex);
                        }
                    }
                    else
                    {
                        // The file is looked up as rootDir/filePath/classType first, and as
                        // rootDir/userPath/classType only if that file is missing and userPath is
                        // not "dummy".
                        File f = new File(new String(PureUtils.rootDir +"/"+ filePath + 
                                          File.separator + classType));
                        if (!f.exists() && !userPath.equalsIgnoreCase("dummy"))
                            f = new File(new String(PureUtils.rootDir + "/" + userPath + 
                                          File.separator + classType));
                        File root = new File(PureUtils.rootDir).getCanonicalFile();
                        // After canonical resolution the file must lie inside rootDir; a classType
                        // such as "../x" that leaves it throws here, and the outer catch sends an
                        // empty reply.
                        if (!f.getCanonicalPath().startsWith(root.getPath() + File.separator))
                            throw new IOException("Invalid file path " + classType);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(CommonUtil.openFile(f)));
                        StringBuffer buffer   = new StringBuffer();
                        String	line  = null;
                        try 
                        {
                            // Every line is appended with "\n". If a read fails, the error is
                            // logged and the text read so far is still sent.
                            while((line = reader.readLine()) != null)
                                buffer.append(line + "\n");
                        } 
                        catch(Exception ex) 
                        {
                            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot read file") + classType,null) ;
                        }
                        ByteArrayOutputStream bOS = new ByteArrayOutputStream();
                        DataOutputStream dOS = new DataOutputStream(bOS);
                        dOS.writeInt(19) ;
                        // writeUTF throws when the encoded text exceeds 65535 bytes, so a large
                        // file also ends in the empty reply below.
                        dOS.writeUTF(buffer.toString()) ;
                        dOS.flush();
                        mainSession.scheduleSend(MAPID, uniqueID, bOS.toByteArray());
                    }
                }
                catch(Exception ex) 
                {
                    // Any failure in this branch still answers with int 19 and an empty string, so
                    // the client always gets a type 19 reply.
                    NmsLogMgr.TOPOERR.fail("Error getting file : GET_SYNC_FILE "+ex,null);
                    StringBuffer buffer   = new StringBuffer() ;
                    ByteArrayOutputStream bOS = new ByteArrayOutputStream();
                    DataOutputStream dOS = new DataOutputStream(bOS);
                    dOS.writeInt(19);
                    dOS.writeUTF(buffer.toString()) ;
                    dOS.flush();
                    mainSession.scheduleSend(MAPID, uniqueID, bOS.toByteArray());
                }
            }    
            // invoke a class with the given arguments
            else if (mType == 27 && !GenericUtility.isAuthorized(userName, "System Administration"))
            {
                sendErrorString(NmsUtil.GetString("User does not have the permission to do the requested operation"));
            }
            else if (mType == 27) 
            {
                try
                {
                    String className = dis.readUTF();
                    String resultStr = " ";
                    byte[] args;
                    String[] argArr;
                    // Request layout: a UTF class name, an int byte count, then the serialized
                    // string array of arguments.
                    int argLength = dis.readInt();
                    args = new byte[argLength];
                    dis.read(args,0, argLength);
                    argArr = NmsUtil.deSerializeStringArray(args);
                    try 
                    {
                        // NmsUtil.invokeClass computes the text that is returned to the client.
                        resultStr = NmsUtil.invokeClass(className,argArr);
                        ByteArrayOutputStream bOS = new ByteArrayOutputStream();
                        DataOutputStream dOS = new DataOutputStream(bOS);
                        dOS.writeInt(mType);
                        dOS.writeUTF(resultStr);
                        dOS.flush();
                        mainSession.scheduleSend(MAPID, uniqueID, bOS.toByteArray());
                    } 
                    catch (Exception ex) 
                    {
                        NmsLogMgr.TOPOERR.fail("Error invoking class : " + mType+ex,null);
                        StringBuffer buffer   = new StringBuffer() ;
                        ByteArrayOutputStream bOS = new ByteArrayOutputStream();
                        DataOutputStream dOS = new DataOutputStream(bOS);
                        dOS.writeInt(mType);
                        dOS.writeUTF(buffer.toString()) ;
                        dOS.flush();
                        mainSession.scheduleSend(MAPID, uniqueID, bOS.toByteArray());
                    }
                }    
                catch (IOException e)
                {
                    // A stream error while reading this request is only printed, and no reply is
                    // sent.
                    e.printStackTrace();
                }
            }
            else
            {
                // Unrecognised message types are not consumed here, so the caller can pass them
                // on.
                return false;
            }
        }
        catch(IOException ex)
        {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error in Client Session.Aborting  Session.") + ex,2);
            NmsLogMgr.TOPOUSER.log(ex.toString(),2);
        }
        return true;
    }

    /**
     * Delegates to the TopoFE common API. Any exception, including a module that is not
     * initialized, is logged and turns into a null result.
     */
    public Properties getPropertiesOfObject(String name) 
    {
        try 
        {
            return TopoFE.getCommonAPI().getPropertiesOfObject(name);
        } 
        catch (Exception e) 
        {
            log("error getting properties of object " + name + " " + e);
        }
        return null;	
    }

    protected void log(String message)
    {
        // All messages from this forwarder go to the TOPOUSER log at level 3.
        NmsLogMgr.TOPOUSER.log(message,3);
    }

    protected UpdateHandlerImpl getUpdateHandler()
    {
        // A new handler is built on each call from the inherited session, userName, moduleId and
        // latest values as they are at that moment.
        return new UpdateHandlerImpl(this, session, userName,moduleId, latest);
    }
}
