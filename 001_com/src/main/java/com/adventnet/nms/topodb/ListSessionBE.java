/*
 * Handles the list client's channel on the server. It registers with a main socket session under
 * MAPID and reads packets whose first int is a request code, which receiveTheData dispatches to a
 * branch. The branches fetch object properties with next status poll times, start or stop a single
 * remote command thread held in runc, read or set object properties, trigger status polls, invoke
 * a named class, and read or change discovery filter, list icon and seed XML through runtime
 * administration. Replies are framed as the request code followed by a UTF string or a
 * length-prefixed serialized blob. uniqueID is overwritten by every incoming packet, and every
 * later reply is addressed to it.
 */
package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.startnms.GenericConstants;
import com.adventnet.nms.startnms.GenericSessionBE;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.IPV6Util;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.StatusPollUtil;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authorization.Coding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * One instance serves one main socket session. Its fields carry state across packets: the sender
 * ID in uniqueID, the running command in runc, and the directory in dir.
 */
public class ListSessionBE implements SocketSessionConnectionBE, GenericConstants,
        TopoConstants {

    /**
     * Copied into each ListCommand this session creates.
     */
    boolean DEBUG = false;

    String password = null;

    /**
     * Prefix directory for saveFile and appendFile. Both call dir.equals, so it must be set before
     * either is used; an empty string means no prefix.
     */
    public String dir = null;

    /**
     * Key under which this backend registers with the main session and under which every reply is
     * sent.
     */
    static String MAPID = "LIST_CLIENT";

    /**
     * Request code placed on replies that carry an error message, both from error() and from
     * denied or failed updates in setMapProperties.
     */
    static int ERROR = 89;

    Vector clientSpecificFields = new Vector();

    Hashtable filterVsClientSpecificFields = new Hashtable();

    /**
     * Channel for all replies. checkAuthorization also delegates to it and denies everything when
     * it is null.
     */
    MainSocketSessionBE mainSession = null;

    /**
     * Client ID of the most recent packet. Every reply path uses it as the destination, so it must
     * be set before any reply is built.
     */
    String uniqueID = null;

    /**
     * Supplies the nextStatusPollTime value added to each object in request 20.
     */
    private StatusPollUtil pollUtil = null;

    /** The command this session runs (11, 22); a stop (12) or a second command finds it here. */
    ListCommand runc = null;

    /**
     * Registering under MAPID makes the main session route that key's packets to receive and lets
     * the replies below be sent under the same key.
     */
    public ListSessionBE(MainSocketSessionBE session) {
        mainSession = session;
        mainSession.registerForResponses(this, MAPID);
        pollUtil = new StatusPollUtil();
    }

    /**
     * Reads only the leading int request code; the remaining bytes stay in the stream for the
     * matching branch. A packet shorter than four bytes raises IOException, which is logged, and
     * the packet is dropped without a reply.
     */
    public void receive(String fromID, byte packet[]) {
        // Stored before dispatch so that every reply built during this request, including errors,
        // goes to this sender.
        uniqueID = fromID;

        try {
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(packet));
            int requestId = stream.readInt();
            receiveTheData(fromID, requestId, stream);
        } catch (IOException ioe) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error in Fe session in ListSessionBE. Aborting Session.") + ioe,
                    2);
            NmsLogMgr.TOPOUSER.log(ioe.toString(), 2);
        }

    }

    /**
     * Dispatches by request code and reads the rest of that request's data from stream. The
     * finally block closes the stream after whichever branch ran, so each branch must read
     * everything it needs before returning. A ListCommand receives only the already-read command
     * string.
     */
    public void receiveTheData(String fromID, int req_id, DataInputStream stream) {
        try {
            // Request 20 is checked before the authorization test and needs no permission. It
            // reads a length-prefixed serialized vector of object names and replies with code 20,
            // a length, and a serialized vector of each object's property table plus
            // nextStatusPollTime.
            if (req_id == 20) {
                ManagedObject obj = null;
                try {
                    int size = stream.readInt();
                    byte byteArray[] = new byte[size];
                    stream.readFully(byteArray);
                    Vector objects = new Vector();
                    objects = NmsUtil.deSerializeVector(byteArray);
                    Vector finalVector = new Vector();
                    for (Enumeration e = objects.elements(); e.hasMoreElements();) {
                        String objName = (String) e.nextElement();

                        // If a name is not found, obj is null and getProperties throws. The outer
                        // catch then sends a single "Object Not Found" table, so one missing name
                        // replaces the whole reply rather than only that entry.
                        obj = ((TopoAPI) NmsUtil.getAPI("TopoAPI"))
                                .getByName(objName);

                        Hashtable props = (Hashtable) obj.getProperties();
                        // The poll time is stored as its decimal string, for example 1234 becomes
                        // "1234", alongside the object's other property values.
                        long time = pollUtil.getNextStatusPollTime(objName);
                        props.put("nextStatusPollTime", time + "");

                        finalVector.addElement(props);
                    }

                    ByteArrayOutputStream output = null;
                    DataOutputStream out = null;
                    try {
                        byte[] byteData = NmsUtil.serializeVector(finalVector);
                        output = new ByteArrayOutputStream();
                        out = new DataOutputStream(output);
                        out.writeInt(req_id);
                        int sizeInner = byteData.length;
                        out.writeInt(sizeInner);
                        out.write(byteData, 0, sizeInner);
                        out.flush();
                        mainSession.scheduleSend(MAPID, uniqueID,
                                output.toByteArray());
                    } catch (Exception e) {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while sending properties")
                                + " " + e, null);
                    } finally {
                        try {
                            if (output != null)
                                output.close();
                            if (out != null)
                                out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception exp) {
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error getting the object: GET_SYNC_PROPERTY ") + exp,
                            null);

                    // Built as Properties so the error reply serializes through the same vector
                    // path as a normal one; the client tells them apart by the "Message" key.
                    Hashtable props = new Properties();
                    props.put("Message", "Object Not Found");
                    Vector finalVector = new Vector();
                    finalVector.addElement(props);
                    ByteArrayOutputStream output = null;
                    DataOutputStream out = null;

                    try {
                        byte[] byteData = NmsUtil.serializeVector(finalVector);
                        output = new ByteArrayOutputStream();
                        out = new DataOutputStream(output);
                        out.writeInt(req_id);
                        int sizeInner = byteData.length;
                        out.writeInt(sizeInner);
                        out.write(byteData, 0, sizeInner);
                        out.flush();
                        mainSession.scheduleSend(MAPID, uniqueID,
                                output.toByteArray());
                    } catch (Exception e) {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while sending properties ")
                                + e, null);
                    } finally {
                        try {
                            if (output != null)
                                output.close();
                            if (out != null)
                                out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                return;
            }

            // Codes 11, 22 and 28 need the "System Administration" permission. When it is denied,
            // only an ERROR reply is sent and the following else-if branches are skipped, so none
            // of that request's data is read.
            if ((req_id == 11 || req_id == 22 || req_id == 28)
                    && !checkAuthorization(fromID, "System Administration", null)) {
                error(NmsUtil.GetString("User does not have the permission to do the requested operation"));
            } else if (req_id == 11) {
                String commandLine = stream.readUTF();

                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Run command: ") + commandLine,
                        2);
                // Only one command may run per session. A thread in runc that is still alive
                // blocks both 11 and 22 until it ends or request 12 clears it.
                if ((runc != null) && ((Thread) runc).isAlive()) {
                    error(NmsUtil.GetString("Previous command has not completed execution. Cannot execute another:")
                            + commandLine);
                } else {
                    runc = null;
                    String os = System.getProperty("os.name");
                    int last = commandLine.trim().lastIndexOf(" ");
                    String ip = commandLine.trim().substring(last + 1);
                    InetAddress addr = null;

                    try {
                        // If the host does not resolve, a message is printed to standard error and
                        // the method returns without any reply to the client.
                        addr = InetAddress.getByName(ip.trim());
                    } catch (UnknownHostException eUnResolve) {
                        System.err.println(" The command can not be executed "
                                + "on the host passed from the client "
                                + "as the host is not a valid one ");
                        return;
                    }
                    String trimmedIP = addr.getHostAddress();
                    int index = commandLine.indexOf("##");

                    if (index != -1) {

                        if ((trimmedIP != null)
                                && (trimmedIP.indexOf(":") != -1)) {
                            commandLine = commandLine.substring(index + 2).trim();
                        } else {
                            commandLine = commandLine.substring(0, index).trim();
                        }
                    }
                    int lastindex = commandLine.trim().lastIndexOf(" ");
                    // finalStr is the chosen command without its trailing host token. It is used
                    // only to rebuild per-interface ping lines below.
                    String finalStr = commandLine.trim().substring(0, lastindex);

                    boolean linkAddr = false;
                    try {
                        // A resolution failure here only means the address is treated as not
                        // link-local; the command still runs on the normal path.
                        linkAddr = IPV6Util.getByName(
                                ip.trim()).isLinkLocalAddress();
                    } catch (UnknownHostException e) {
                        linkAddr = false;
                    }
                    // An IPv6 link-local address needs an outgoing interface, so on Linux a ping
                    // to one is launched once per server network interface with "-I <interface>".
                    // runc is reassigned on each pass and ends holding the last thread started.
                    if (linkAddr && os.startsWith("Linux")
                            && commandLine.toUpperCase().indexOf("PING") != -1) {
                        Vector vect = DiscoveryAPI.getInstance().getServerDetails().getNetworkInterfaceNames();
                        for (int count = 0; count < vect.size(); count++) {
                            commandLine = finalStr + " -I " + vect.elementAt(count)
                                    + " " + ip;
                            runc = new ListCommand(commandLine, this, 60);
                            // The command thread is given the requesting client's ID for its own
                            // replies.
                            runc.setUID(new String(uniqueID));
                            runc.DEBUG = DEBUG;
                            ((Thread) runc).start();
                        }
                    } else {
                        runc = new ListCommand(commandLine, this, 60);
                        runc.setUID(new String(uniqueID));
                        runc.DEBUG = DEBUG;
                        ((Thread) runc).start();
                    }
                }
            } else if (req_id == 12) {
                // Request 12 is not in the authorization test above, so any client may stop its
                // session's command.
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Stop remote command"),
                        2);

                // Stops the thread and then the command held inside it, then clears runc so a
                // following 11 or 22 is accepted straight away.
                if (runc != null) {
                    ((Thread) runc).stop();
                    if (runc.runc != null) {
                        runc.runc.stopCommand();
                    }
                    runc = null;
                }
            } else if (req_id == 4) {
                // Unlike 12, request 4 stops the thread but leaves runc set. A later 11 or 22 then
                // depends on isAlive reporting the stopped thread as dead.
                ListCommand rc = runc;
                if (rc != null) {
                    ((Thread) rc).stop();
                }
            } else if (req_id == 16) {
                // Request 16 carries a length-prefixed serialized Properties naming the object and
                // the keys wanted; sendMapProperties fills them in and replies.
                int size = stream.readInt();
                byte byteArray[] = new byte[size];
                stream.readFully(byteArray);
                Properties props = CommonUtil.deSerializeProperties(byteArray);
                sendMapProperties(props);
            } else if (req_id == 17) {
                // The leading UTF string must be consumed to reach the length-prefixed properties
                // block that setMapProperties applies.
                String id = stream.readUTF();
                int size = stream.readInt();
                byte byteArray[] = new byte[size];
                stream.readFully(byteArray);
                Properties props = CommonUtil.deSerializeProperties(byteArray);
                setMapProperties(props);
            } else if (req_id == 21) {
                String name = stream.readUTF();
                // The poll runs on this receiving thread, so the acknowledgement below is sent
                // only after doStatusPoll returns.
                doStatusPoll(name);

                // The acknowledgement is the code 21 alone, with no payload.
                ByteArrayOutputStream outputLog = null;
                DataOutputStream outLog = null;
                try {
                    outputLog = new ByteArrayOutputStream();
                    outLog = new DataOutputStream(outputLog);
                    outLog.writeInt(req_id);
                    outLog.flush();
                    mainSession.scheduleSend(MAPID, uniqueID,
                            outputLog.toByteArray());
                } catch (Exception ex) {
                    return;
                } finally {
                    try {
                        if (outputLog != null)
                            outputLog.close();
                        if (outLog != null)
                            outLog.close();
                    } catch (Exception e) {
                        return;
                    }
                }

            } else if (req_id == 22) {
                // Request 22 runs the line unchanged through the two-argument ListCommand, without
                // the host parsing and "##" handling of request 11.
                String commandLine = stream.readUTF();

                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Start Application : ") + commandLine,
                        2);
                if ((runc != null) && (((Thread) runc).isAlive())) {
                    error(NmsUtil.GetString("Previous command has not completed execution. Cannot execute another:")
                            + commandLine);
                } else {

                    runc = null;
                    runc = new ListCommand(commandLine, this);
                    runc.setUID(new String(uniqueID));
                    runc.DEBUG = DEBUG;
                    ((Thread) runc).start();
                }
            } else if (req_id == 28) {
                ByteArrayOutputStream output = null;
                DataOutputStream out = null;
                try {
                    // Request 28 reads a package name, then a length-prefixed serialized string
                    // array, and passes both to NmsUtil.invokeClass. The reply is code 28 plus the
                    // returned string.
                    String packageName = stream.readUTF();
                    String command = " ";
                    int size = stream.readInt();
                    byte byteArray[] = new byte[size];
                    stream.readFully(byteArray);
                    String classArray[] = NmsUtil.deSerializeStringArray(byteArray);
                    String str = "";
                    try {
                        str = NmsUtil.invokeClass(packageName, classArray);
                        output = new ByteArrayOutputStream();
                        out = new DataOutputStream(output);
                        out.writeInt(req_id);
                        out.writeUTF(str);
                        out.flush();
                        mainSession.scheduleSend(MAPID, uniqueID,
                                output.toByteArray());
                    } catch (Exception ex) {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error invoking class : ") + req_id
                                + ex, null);
                        output = null;
                        out = null;
                        try {
                            // On failure the client still gets a code 28 reply, but its string is
                            // empty.
                            StringBuffer errorBuff = new StringBuffer();
                            output = new ByteArrayOutputStream();
                            out = new DataOutputStream(output);
                            out.writeInt(req_id);
                            out.writeUTF(errorBuff.toString());
                            out.flush();
                            mainSession.scheduleSend(MAPID, uniqueID,
                                    output.toByteArray());
                        } catch (Exception ioe) {
                            ioe.printStackTrace();
                        } finally {
                            if (output != null)
                                output.close();
                            if (out != null)
                                out.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (output != null)
                            output.close();
                        if (out != null)
                            out.close();
                    } catch (Exception ioe) {
                        ioe.printStackTrace();
                    }
                }
            } else if (req_id == 1000) {
                // Needs the "Runtime Administration" permission. Java evaluates arguments left to
                // right, so the stream is read in the order username, file code, command code, and
                // the XML block that follows is left for handleRuntimeAdmin.
                if (checkAuthorization(fromID, "Runtime Administration", null)) {
                    handleRuntimeAdmin(req_id, stream.readUTF(),
                            stream.readInt(), stream.readInt(), stream);
                } else {
                    error(NmsUtil.GetString("User does not have the permission to do the requested operation"));
                }
            } else {
                // Any unrecognised code also stops the thread in runc, but leaves the field set,
                // before the code is logged.
                if (runc != null) {
                    ((Thread) runc).stop();
                }
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("In ListSessionBE - unknown type ") + req_id + NmsUtil.GetString(" received."),
                        1);
            }
        } catch (IOException ioe) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error in Client Session.Aborting  Session.") + ioe,
                    2);
            NmsLogMgr.TOPOUSER.log(ioe.toString(), 2);
            ioe.printStackTrace();
        } finally {
            try {
                // The stream is closed after every branch, including the ones that returned early.
                if (stream != null)
                    stream.close();
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
    }
    
    
    /**
     * Walks only two levels of the seed tree. It converts the READ_COMMUNITY and WRITE_COMMUNITY
     * attributes of DISCOVERY elements and the COMMUNITY attribute of each child of TO_DISCOVERIP
     * and NOT_TO_DISCOVERIP elements. A value starting with "0x" loses that prefix, the rest goes
     * through Coding.convertFromBase, and the result is written back into the same node. An
     * exception stops the walk, and attributes already rewritten stay changed.
     */
    private void changeRootNodeWithDecryptOriginalValue(XMLNode rootNode)
    {
		Vector childNodes=rootNode.getChildNodes();
		try
		{
			for(int i=0;i<childNodes.size();i++){
				XMLNode tempnode=(XMLNode)childNodes.elementAt(i);
				// Text and other non-element nodes carry no attributes and are skipped.
				if((tempnode==null)|| (tempnode.getNodeType()!=XMLNode.ELEMENT_NODE)){
					continue;
				}
				if (tempnode.getNodeName().equals("DISCOVERY")){
					String ro=tempnode.getAttribute("READ_COMMUNITY");
					if(ro!=null && ro.startsWith("0x")){
						ro = Coding.convertFromBase(ro.substring(2));
						tempnode.setAttribute("READ_COMMUNITY",ro);
					}
					String rw=tempnode.getAttribute("WRITE_COMMUNITY");
					if(rw!=null && rw.startsWith("0x")){
						rw = Coding.convertFromBase(rw.substring(2));
						tempnode.setAttribute("WRITE_COMMUNITY",rw);
					}
				}else if( tempnode.getNodeName().equals("TO_DISCOVERIP") || tempnode.getNodeName().equals("NOT_TO_DISCOVERIP")){
					Vector  childNodes2=tempnode.getChildNodes();
					for(int j=0;j<childNodes2.size();j++){
						XMLNode tempNode=(XMLNode)childNodes2.elementAt(j);
						if((tempNode==null)|| (tempNode.getNodeType()!=XMLNode.ELEMENT_NODE)){
							continue;
						}
						String s=tempNode.getAttribute("COMMUNITY");
						if(s!=null && s.startsWith("0x")){
							 s=Coding.convertFromBase(s.substring(2));
							 tempNode.setAttribute("COMMUNITY",s);
						}
					}
				}
			}
		}catch (Exception e){
			System.err.println(NmsUtil.GetString("server.topodb.seedfile.decrypt"));
			e.printStackTrace();
		}
    }

    /** A runtime administration request of the generic session, answered to its fromID. */
    public synchronized void handleRuntimeAdmin(String fromID, int reqId, String username, int fileName, int commandName, DataInputStream stream) {
        // Directs the reply to fromID. synchronized holds this instance's lock while the second
        // overload runs.
        uniqueID = fromID;
        handleRuntimeAdmin(reqId, username, fileName, commandName, stream);
    }

    /**
     * fileName selects the tree: 600 is the seed file, 601 is the discovery filters, 602 is the
     * list icons. commandName 504 returns the current tree. Any other command reads a
     * length-prefixed serialized XMLNode from stream and applies it. An unknown file code gets no
     * reply on either path.
     */
    public void handleRuntimeAdmin(int reqId, String username, int fileName, int commandName, DataInputStream stream) {


        if (commandName == 504) {

            XMLNode rootNode = null;
            if (fileName == 601) {
                rootNode = DBServer.filterList.getDiscFilters();
            } else if (fileName == 602) {
                rootNode = DBServer.filterList.getListIcon();
            } else if (fileName == 600) {
                // When the encrypted storage setting is on, the returned tree has its "0x"
                // community values converted by changeRootNodeWithDecryptOriginalValue before it
                // is serialized.
                rootNode = DBServer.api.getSeedFileWithV3Params();
                
                boolean result=NmsUtil.isStoreEncryptedFormat();
            	if(result){
            		changeRootNodeWithDecryptOriginalValue(rootNode);
            	}
            
            } else {
                return;
            }
            // With isGet true, the serialized tree follows the echoed codes.
            byte response[] = responseForRunTimeAdmin(reqId, username, fileName, commandName, rootNode, true);

            // Read replies go only to the requester, through the generic session of this session's
            // main socket.
            GenericSessionBE gsbe = ((GenericSessionBE) this.mainSession.getGenericSession());
            gsbe.send(username, this.uniqueID, response);
            return;
        }

        XMLNode rootNode = null;
        try {
            int size = stream.readInt();
            byte byteArray[] = new byte[size];
            stream.readFully(byteArray);
            // A deserialization failure leaves rootNode null, and the null tree is still passed to
            // the chosen handler.
            rootNode = (XMLNode) com.adventnet.nms.util.CommonUtil.deSerializeObject(byteArray);
        } catch (Exception exp) {
            rootNode = null;
        }
        if (fileName == 601) {
            handleDiscFilters(rootNode, commandName);
        } else if (fileName == 602) {
            handleListIcon(rootNode, commandName);
            // This reply carries the tree as well. It goes to each session with "0" as the
            // destination ID rather than to the requester alone.
            byte response[] = responseForRunTimeAdmin(reqId, username, fileName, commandName, rootNode, true);
            // The updated icon list goes to every connected session
            Enumeration sessions = UpdateMaintainer.getAllMssbe().elements();
            while (sessions.hasMoreElements()) {
                GenericSessionBE gsbe = ((GenericSessionBE) ((MainSocketSessionBE) sessions.nextElement()).getGenericSession());
                gsbe.send(username, "0", response);
            }
            return;
        } else if (fileName == 600) {
            handleSeedFile(rootNode, commandName);
        } else {
            System.out.println(NmsUtil.GetString("Invalid File name"));
            return;
        }
        // Seed and filter changes are acknowledged only to the requester, with the codes echoed
        // and no tree.
        byte response[] = responseForRunTimeAdmin(reqId, username, fileName, commandName, rootNode, false);
        GenericSessionBE gsbe = ((GenericSessionBE) this.mainSession.getGenericSession());
        gsbe.send(username, this.uniqueID, response);
        return;
    }

    /**
     * Maps command 500 to add, 501 to delete, 503 to reload and 505 to set. Other codes change
     * nothing, but handleRuntimeAdmin still sends its acknowledgement.
     */
    void handleDiscFilters(XMLNode rootNode, int commandName) {
        if (commandName == 500) {
            DBServer.filterList.handleDiscFilter(rootNode, "add");
        } else if (commandName == 501) {
            DBServer.filterList.handleDiscFilter(rootNode, "delete");
        } else if (commandName == 503) {
            DBServer.filterList.handleDiscFilter(rootNode, "reload");
        } else if (commandName == 505) {
            DBServer.filterList.handleDiscFilter(rootNode, "set");
        }
    }

    /**
     * Maps command 500 to add, 501 to delete and 502 to modify. Other codes change nothing, yet
     * the tree is still broadcast.
     */
    void handleListIcon(XMLNode rootNode, int commandName) {
        if (commandName == 500) {
            DBServer.filterList.handleListIcon(rootNode, "add");
        } else if (commandName == 501) {
            DBServer.filterList.handleListIcon(rootNode, "delete");
        } else if (commandName == 502) {
            DBServer.filterList.handleListIcon(rootNode, "modify");
        }
    }

    /**
     * Only command 505 applies a seed tree, as a full set; every other command leaves the seed
     * data unchanged.
     */
    void handleSeedFile(XMLNode rootNode, int commandName) {
        if (commandName == 505) {
            DBServer.api.handleSeedFile(rootNode, "set");
        }
    }

    /**
     * Lays out the reply as reqId, username in UTF, fileName, commandName and, when isGet is set,
     * a length followed by the serialized tree. It returns null if writing fails, and that null is
     * then handed to send.
     */
    private byte[] responseForRunTimeAdmin(int reqId, String username, int fileName, int commandName, XMLNode rootNode, boolean isGet) {
        byte tempByteArray[] = null;
        ByteArrayOutputStream output = null;
        DataOutputStream out = null;
        try {
            output = new ByteArrayOutputStream();
            out = new DataOutputStream(output);
            out.writeInt(reqId);
            out.writeUTF(username);
            out.writeInt(fileName);
            out.writeInt(commandName);
            if (isGet) {
                byte objectArray[] = CommonUtil.serializeObject(rootNode);
                int sizeOfArray = objectArray.length;
                out.writeInt(sizeOfArray);
                out.write(objectArray, 0, sizeOfArray);
            }
            out.flush();
            tempByteArray = output.toByteArray();
        } catch (java.io.IOException exp) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Communication from list session for runtime admin not proper "), exp);
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempByteArray;
    }

    /**
     * Nothing is held open between requests, so closing has nothing to release.
     */
    public void close() {
    }

    /**
     * Reuses the client's Properties as the reply. Each key it names, including "name", is
     * overwritten with the object's value when the object has one; keys the object lacks keep the
     * client's value. For example, {name=r1, type=""} on a Node whose type is "Node" comes back as
     * type=Node. An unknown name gets no reply.
     */
    public void sendMapProperties(Properties props) {
        String name = props.getProperty("name");
        try {
            ManagedObject obj = ((TopoAPI) NmsUtil.getAPI("TopoAPI"))
                    .getByName(name);
            if (obj == null) {
                return;
            }

            Properties objProps = obj.getProperties();

            // props contains only the object name and the requested properties
            Enumeration keys = props.propertyNames();
            while (keys.hasMoreElements()) {
                String prop = (String) keys.nextElement();
                String value = objProps.getProperty(prop);
                if (value != null)
                    props.put(prop, value);
            }
            byte byteArray[] = CommonUtil.serializeProperties(props);
            // The reply goes out under code 16, the same code as the request.
            sendBytes(16, byteArray);
        } catch (Exception exp) {
            NmsLogMgr.TOPOERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in ListSessionBE.sendMapProperties() for ")).append(name).toString(),
                    exp);
        }
    }

    /**
     * Frames a reply as code, length and bytes. Unlike requests 20, 21 and 28, which use
     * scheduleSend, this sends through mainSession.send. A null byteArray fails with an exception
     * that is only logged.
     */
    public void sendBytes(int requestId, byte byteArray[]) {
        ByteArrayOutputStream output = null;
        DataOutputStream out = null;
        try {
            output = new ByteArrayOutputStream();
            out = new DataOutputStream(output);
            out.writeInt(requestId);
            int size = byteArray.length;
            out.writeInt(size);
            out.write(byteArray, 0, size);
            out.flush();
            mainSession.send(MAPID, uniqueID, output.toByteArray());
        } catch (Exception ioe) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error communicating to ") + MAPID + ioe, 2);
        } finally {
            try {
                if (output != null)
                    output.close();
                if (out != null)
                    out.close();
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
    }

    public void error(String str) {
        // The ERROR code lets the client tell a message from a normal reply.
        sendOneString(ERROR, str);
    }

    /**
     * Frames a reply as code plus a UTF string. writeUTF accepts at most 65535 encoded bytes; a
     * longer message throws, and the exception is logged with nothing sent.
     */
    public void sendOneString(int requestId, String str) {
        ByteArrayOutputStream output = null;
        DataOutputStream out = null;
        try {
            output = new ByteArrayOutputStream();
            out = new DataOutputStream(output);
            out.writeInt(requestId);
            out.writeUTF(str);
            out.flush();
            mainSession.send(MAPID, uniqueID, output.toByteArray());
        } catch (Exception ioe) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error communicating to ") + MAPID + ioe, 2);
        } finally {
            try {
                if (output != null)
                    output.close();
                if (out != null)
                    out.close();
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Nodes and networks go through setManagedAll with the object itself. Every other type is
     * changed by name through setManaged.
     */
    private void changeManageStatus(ManagedObject obj, boolean mstatus) {
        if (obj == null) {
            return;
        }
        // The manage status of an object with ip address 0.0.0.0 is not changed;
        // an error is reported to the client instead.
        if ((obj instanceof TopoObject) && ((TopoObject) obj).getIpAddress().equals("0.0.0.0")) {
            this.error(NmsUtil.GetString("Cannot change Managed status of an object with IP address 0.0.0.0. This most likely means that it is a DHCP object and its IPAddress has been assigned to some other DHCP object. "));
            return;
        }

        try {
            if (obj instanceof Node) {
                ((TopoAPI) NmsUtil.getAPI("TopoAPI")).setManagedAll((Node) obj,
                        mstatus);
            } else if (obj instanceof Network) {
                ((TopoAPI) NmsUtil.getAPI("TopoAPI")).setManagedAll(
                        (Network) obj, mstatus);
            } else {
                ((TopoAPI) NmsUtil.getAPI("TopoAPI")).setManaged(obj
                        .getName(), mstatus);
            }
        } catch (Exception exp) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("error updating properties of ManagedObject ")
                    + obj.getName(), exp);
        }

    }

    /**
     * Strips the control keys name, managed, discover and objNames, and treats whatever remains as
     * properties to write. objNames lets one request cover many objects; otherwise only name is
     * used. Each action checks its own permission. A single reply follows the loop, carrying the
     * last message and code set. For example, a denied managed change on one object followed by a
     * successful property write on another ends as code 17, "Properties Set".
     */
    public void setMapProperties(Properties props) {

        try {
            String message = "Properties Set";
            int requestId = 17;
            Properties finalProps = new Properties();
            // Removing these keys keeps them out of the write and out of props.size(), so a
            // request holding only control keys writes no properties.
            String name = (String) props.remove("name");
            String mstatus = (String) props.remove("managed");
            String pollflag = (String) props.remove("discover");
            Vector objNames = (Vector) props.remove("objNames");
            if (objNames == null) {
                objNames = new Vector();
                objNames.addElement(name);
            }
            for (int i = 0; i < objNames.size(); i++) {
                name = (String) objNames.elementAt(i);
                ManagedObject obj = null;
                try {
                    obj = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).
                            getByName(name);
                } catch (Exception exp) {
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setMapProperties while fetching the object ")
                            + name, exp);
                }
                // The object's current properties are what the permission checks below are made
                // against.
                Properties receivedProps = null;
                if (obj != null) {
                    receivedProps = obj.getProperties();
                } else {
                    receivedProps = props;
                }
                if (obj == null) {
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot setProperties :obj is null-")
                            + name, null);
                    // A missing object ends the whole request with no reply, after any earlier
                    // objects in the list were already changed.
                    return;
                }

                if (mstatus != null) {
                    if (checkAuthorization(uniqueID, "Manage And Unmanage Objects", receivedProps)) {
                        boolean m = false;
                        // Any value other than "true", ignoring case and surrounding spaces,
                        // unmanages the object.
                        if (mstatus.trim().equalsIgnoreCase("true")) {
                            m = true;
                        }
                        this.changeManageStatus(obj, m);
                    } else {
                        message = "User does not have the permission to do the requested operation";
                        requestId = ERROR;
                    }
                }
                if (pollflag != null) {
                    if (checkAuthorization(uniqueID, "Start And Stop Discovery", receivedProps)) {
                        boolean p = false;
                        if (pollflag.trim().equalsIgnoreCase("true")) {
                            p = true;
                        }
                        try {
                            ((TopoAPI) NmsUtil.getAPI("TopoAPI")).setDiscover(name, p);
                        } catch (Exception exp) {
                            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" Exception setting propertiesOf of object-")
                                    + name + " " + exp, null);
                        }
                    } else {
                        message = "User does not have the permission to do the requested operation";
                        requestId = ERROR;
                    }
                }
                // The remaining keys are written only when something besides the control keys is
                // left, and the "Modify Object" check is made against those keys.
                if (props.size() > 0) {
                    if (checkAuthorization(uniqueID, "Modify Object", props)) {
                        try {
                            // The registered TopoAPI must also be a TopoDB. A failed cast is
                            // caught like any other failure and turns the reply into ERROR.
                            obj = ((TopoDB) NmsUtil.getAPI("TopoAPI")).
                                    lockAndUpdateObjectProp(obj.getKey(), props, false);
                            message = "Properties Set";
                            requestId = 17;
                        } catch (Exception exp) {
                            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setMapProperties during lockAndUpdateObjectProp for ")
                                    + obj, exp);
                            message = "Error performing the requested operation";
                            requestId = ERROR;
                        }

                    } else {
                        message = "User does not have the permission to do the requested operation";
                        requestId = ERROR;
                    }
                }
            }

            ByteArrayOutputStream output = null;
            DataOutputStream out = null;
            try {
                output = new ByteArrayOutputStream();
                out = new DataOutputStream(output);
                // One reply covers every object in the loop.
                out.writeInt(requestId);
                out.writeUTF(message);
                out.flush();
                mainSession.send(MAPID, uniqueID, output.toByteArray());
            } catch (Exception ie) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error sending Response to applet.") + ie, 2);
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (out != null)
                        out.close();
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                }
            }
        } catch (Exception e) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error sending Response to applet.") + e, 2);
        }
    }

    /**
     * For a Node, each interface found by its IP addresses is polled first, skipping addresses
     * with no interface object, and then the node itself is polled. An unknown name is logged and
     * nothing is polled.
     */
    void doStatusPoll(String name) {
        try {
            ManagedObject obj = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getByName(name);
            if (obj == null) {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot do status poll:obj is null-")
                        + name, null);
                return;
            }

            if (obj instanceof Node) {
                Node node = (Node) obj;
                Vector ips = node.getIpaddrs();
                for (Enumeration e1 = ips.elements(); e1.hasMoreElements();) {
                    String ipAddr = (String) e1.nextElement();
                    ManagedObject IF = ((TopoAPI) NmsUtil.getAPI("TopoAPI")).getInterface(ipAddr);
                    if (IF == null) {
                        continue;
                    }
                    IF.pollStatus();
                }
            }
            obj.pollStatus();

        } catch (IOException ioe) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("IO Error sending Response to applet.") + ioe, 2);
        } catch (Exception e) {
            NmsLogMgr.TOPOERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception in ListSessionBE.doStatusPoll() for ")).append(name).toString(),
                    e);
        }
    }

    /**
     * Delegates to the main session with the caller's ID and the properties to be checked, and
     * denies everything when there is no main session.
     */
    private boolean checkAuthorization(String uniqueID, String bundle,
            Properties props) {
        if (mainSession != null) {
            return mainSession.checkAuthorization(uniqueID, bundle, props);
        } else {
            return false;
        }
    }

    /**
     * Saves data to the file specified. When dir is set, the filename is
     * prefixed with it.
     */
    public boolean saveFile(String filename, byte data[]) {
        // dir must not be null. An empty dir leaves filename as given, and any other value joins
        // with "/".
        if (!(dir.equals(""))) {
            filename = new String(dir + "/" + filename);
        }
        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Saving requested file:") + filename,
                2);
        File f = new File(filename);
        // An existing read-only file returns false before any write. A missing file is created,
        // and an existing one is replaced.
        if (f.exists()) {
            if (!f.canWrite()) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot open file for writing:")
                        + filename, 2);
                return false;
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(data);
            fos.close();
            return true;
        } catch (IOException ioe) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error writing to:")
                    + filename + ":" + ioe, 2);
            return false;
        }
    }

    /**
     * Appends data to the file specified. When dir is set, the filename is
     * prefixed with it.
     */
    public boolean appendFile(String filename, byte data[]) {
        // Same directory prefix rule as saveFile.
        if (!(dir.equals(""))) {
            filename = new String(dir + "/" + filename);
        }
        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Saving requested file:") + filename,
                2);
        File f = new File(filename);
        // Unlike saveFile, a read-only file is only logged here. Opening it in "rw" mode then
        // throws, and the method returns false.
        if (f.exists()) {
            if (!f.canWrite()) {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot open file for writing:")
                        + filename, 2);
            }
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(f, "rw");
            // Seeking to the current length makes the write land after the existing bytes. A
            // missing file is created empty, so the data lands at offset 0.
            long filePointer = raf.length();
            raf.seek(filePointer);
            raf.write(data);
            raf.close();
            return true;
        } catch (IOException ioe) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error writing to:")
                    + filename + ":" + ioe, 2);
            return false;
        }
    }

    public static String netbToString(byte[] ipAddress) {

        int[] unsigned = new int[ipAddress.length];

        for (int i = 0; i < ipAddress.length; i++) {
            unsigned[i] = byteToInt(ipAddress[i]);
        }

        return (new String(unsigned[0] + "." + unsigned[1] + "."
                + unsigned[2] + "." + unsigned[3]));
    }

    /**
     * Reads a signed byte as unsigned, 0 to 255. For example, -1 gives 255 and -128 gives 128,
     * while non-negative values are returned unchanged.
     */
    public static int byteToInt(byte value) {
        if (value < 0) {
            return (256 + value);
        } else
            return value;
    }
}
