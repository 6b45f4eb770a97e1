package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.CommonFilter;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Server side of an alert client session (ALERT_CLIENT, the requests of ALSClient that the front
 * end passes on): 29 an action on an alert ("Alert Details", "Update Notes"; answered with 30 and
 * 44 and the AlertDetails, or 45 and a message), 33 and 34 the annotations and the history of an
 * alert (answered with the same type, 44, their count and each encoded), 31 pick up, clear or
 * delete alerts (a pick up from the alert dialog is answered with 31, 44 and the properties of
 * the annotation it made), 24 the alert filters (answered with 28, 44, whether the user may set
 * them and the filters, or 45 and a message), 26 set the filters (answered with 17, or 14 and a
 * message), 22 print the text of an alert list with the print command (PRINT_COMMAND, kept here
 * for all sessions; answered with 13 or 14 and a message), 4 the client closes.
 */
public class AlertSessionBE implements SocketServerConnectionBE
{
    public static String printCommand = null;

    static final String ALERTID = "ALERT_CLIENT";

    private FaultMgr fmgr;

    public AlertSessionBE(FaultMgr fmgr)
    {
        this.fmgr = fmgr;
        if (PureServerUtilsBE.serverSocketBE == null)
        {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("No back end server socket: the alert client sessions cannot be opened"), null);
            return;
        }
        PureServerUtilsBE.serverSocketBE.registerForResponses(this);
    }

    public void init(MainSocketSessionBE mainSession)
    {
        mainSession.registerForResponses(new AlertSession(mainSession), ALERTID);
    }

    public void shutDown()
    {
    }

    private class AlertSession implements SocketSessionConnectionBE
    {
        private MainSocketSessionBE session;

        AlertSession(MainSocketSessionBE session)
        {
            this.session = session;
        }

        public void close()
        {
        }

        private void reply(String uniqueId, ByteArrayOutputStream bos) throws IOException
        {
            session.send(ALERTID, uniqueId, bos.toByteArray());
        }

        private void writeBytes(DataOutputStream out, byte[] data) throws IOException
        {
            out.writeInt(data.length);
            out.write(data, 0, data.length);
        }

        /** The alert of the key, or null when there is none. */
        private Alert alert(String key) throws Exception
        {
            Alert alert = fmgr.checkOutIfAvailable(key);
            fmgr.unlock(alert);
            return alert;
        }

        /** The alert and the entities of its group (the alerts of the same group name). */
        private AlertDetails details(String key) throws Exception
        {
            Alert alert = alert(key);
            if (alert == null)
            {
                return null;
            }
            AlertDetails det = new AlertDetails();
            det.alert = alert;
            String group = alert.getGroupName();
            if (group != null && !group.equals(""))
            {
                Properties p = new Properties();
                p.put("groupName", group);
                Vector names = fmgr.getObjectNamesWithProps(p);
                if (names != null)
                {
                    det.entities = names;
                }
            }
            return det;
        }

        public void receive(String uniqueId, byte[] data)
        {
            // the type of the answer the client waits for, if any
            int answer = 0;
            try
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                int type = in.readInt();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bos);
                switch (type)
                {
                    case 29:
                    {
                        answer = 30;
                        String action = in.readUTF();
                        byte[] ba = new byte[in.readInt()];
                        in.readFully(ba);
                        Properties p = CommonUtil.deSerializeProperties(ba);
                        String key = NmsUtil.getKey(p.getProperty("entity"), p.getProperty("ownerName"));
                        if (action.equals("Update Notes"))
                        {
                            fmgr.updateNotes(key, p.getProperty("who"), p.getProperty("message"), true, true);
                        }
                        AlertDetails det = details(key);
                        out.writeInt(30);
                        if (det == null)
                        {
                            out.writeInt(45);
                            out.writeUTF(NmsUtil.GetString("No such alarm: ") + key);
                        }
                        else
                        {
                            out.writeInt(44);
                            out.writeUTF(key);
                            writeBytes(out, CommonUtil.serializeObject(det));
                        }
                        reply(uniqueId, bos);
                        break;
                    }
                    case 33:
                    case 34:
                    {
                        answer = type;
                        in.readUTF();
                        String key = in.readUTF();
                        out.writeInt(type);
                        out.writeInt(44);
                        if (alert(key) == null)
                        {
                            out.writeInt(-100);
                        }
                        else
                        {
                            Vector notes = fmgr.comapi.getHistory(key, type == 33);
                            out.writeInt(notes.size());
                            for (int i = 0; i < notes.size(); i++)
                            {
                                writeBytes(out, ((AlertHistory) notes.elementAt(i)).encodeObj());
                            }
                        }
                        reply(uniqueId, bos);
                        break;
                    }
                    case 31:
                    {
                        String action = in.readUTF();
                        Vector keys = new Vector();
                        for (int i = in.readInt(); i > 0; i--)
                        {
                            keys.addElement(in.readUTF());
                        }
                        String user = session.getUserNameForSession(uniqueId);
                        if (action.equals("Pick Up"))
                        {
                            boolean fromDialog = in.readBoolean();
                            user = in.readUTF();
                            if (!fromDialog)
                            {
                                fmgr.pickupAlert(keys, user, true);
                                break;
                            }
                            answer = 31;
                            Alert alert = fmgr.checkOutIfAvailable((String) keys.elementAt(0));
                            Properties annotation = fmgr.getAnnotationAfterPickup(alert, user);
                            fmgr.unlock(alert);
                            out.writeInt(31);
                            if (annotation == null)
                            {
                                out.writeInt(45);
                                out.writeUTF(NmsUtil.GetString("Cannot pick up the alarm ") + keys.elementAt(0));
                            }
                            else
                            {
                                out.writeInt(44);
                                writeBytes(out, CommonUtil.serializeProperties(annotation));
                            }
                            reply(uniqueId, bos);
                        }
                        else if (action.equals("Clear"))
                        {
                            fmgr.clearAlert(keys, user, true);
                        }
                        else if (action.equals("Delete"))
                        {
                            fmgr.deleteAlert(keys, user, true);
                        }
                        break;
                    }
                    case 24:
                    {
                        out.writeInt(28);
                        if (!session.checkAuthorization(uniqueId, "Get Alert Filters"))
                        {
                            out.writeInt(45);
                            out.writeUTF(NmsUtil.GetString("You are not authorized to get the alarm filters"));
                        }
                        else
                        {
                            FilterList list = new FilterList();
                            list.filters = fmgr.filters;
                            out.writeInt(44);
                            out.writeBoolean(session.checkAuthorization(uniqueId, "Set Alert Filters"));
                            writeBytes(out, list.encodeObj());
                        }
                        reply(uniqueId, bos);
                        break;
                    }
                    case 26:
                    {
                        answer = 14;
                        byte[] ba = new byte[in.readInt()];
                        in.readFully(ba);
                        if (!session.checkAuthorization(uniqueId, "Set Alert Filters"))
                        {
                            out.writeInt(14);
                            out.writeUTF(NmsUtil.GetString("You are not authorized to set the alarm filters"));
                        }
                        else
                        {
                            FilterList list = new FilterList();
                            list.decodeObj(ba);
                            for (int i = 0; i < list.filters.size(); i++)
                            {
                                ((CommonFilter) list.filters.elementAt(i)).init();
                            }
                            fmgr.filters = list.filters;
                            out.writeInt(17);
                        }
                        reply(uniqueId, bos);
                        break;
                    }
                    case 22:
                    {
                        answer = 14;
                        byte[] text = new byte[in.readInt()];
                        in.readFully(text);
                        if (printCommand == null || printCommand.trim().equals(""))
                        {
                            out.writeInt(14);
                            out.writeUTF(NmsUtil.GetString("No print command (PRINT_COMMAND) is set on the server"));
                        }
                        else
                        {
                            // the command prints what it reads (as lpr does)
                            Process print = Runtime.getRuntime().exec(printCommand);
                            OutputStream os = print.getOutputStream();
                            os.write(text);
                            os.close();
                            out.writeInt(13);
                            out.writeUTF(NmsUtil.GetString("The alarms are sent to the printer"));
                        }
                        reply(uniqueId, bos);
                        break;
                    }
                    case 4:
                        // the client is gone: its session keeps nothing
                        break;
                    default:
                        NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("Alert client request not served: ") + type, 2);
                }
            }
            catch (Exception e)
            {
                NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error in the alert client session "), e);
                if (answer != 0)
                {
                    try
                    {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        DataOutputStream out = new DataOutputStream(bos);
                        out.writeInt(answer);
                        if (answer != 14)
                        {
                            out.writeInt(45);
                        }
                        out.writeUTF(NmsUtil.GetString("Error in the alert client session ") + e);
                        reply(uniqueId, bos);
                    }
                    catch (IOException ioe)
                    {
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error in the alert client session "), ioe);
                    }
                }
            }
        }
    }
}
