package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * The send e-mail action: mails a notice of each event or alert that reaches it through the
 * SMTP server its "server" property names (host or host:port), from fromAddress to the
 * comma separated toAddress, with subject and message (both may hold $ variables). The mail
 * is sent on its own thread so the event processing does not wait for the mail server; the
 * event or alert is passed on. The properties username, password and attachedfileName are
 * kept with the action (the mail goes out as plain text without SMTP login).
 */
public class SendEmail extends FilterAction
{
    String server = "";
    String fromAddress = "";
    String toAddress = "";
    String subject = "";
    String message = "";
    String username = "";
    String password = "";
    String attachedfileName = "";

    public SendEmail()
    {
    }

    public Event runAction(Event event)
    {
        if (event == null) {
            return null;
        }
        send(parseStr(subject, event, true), parseStr(message, event, true));
        return event;
    }

    public Alert runAction(Alert alert)
    {
        if (alert == null) {
            return null;
        }
        send(parseStr(subject, alert), parseStr(message, alert));
        return alert;
    }

    private void send(final String subj, final String body)
    {
        StringTokenizer st = new StringTokenizer(toAddress == null ? "" : toAddress, ",");
        final String[] to = new String[st.countTokens()];
        for (int i = 0; i < to.length; i++) {
            to[i] = st.nextToken().trim();
        }
        if (to.length == 0) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Send e-mail action without To Address: ") + name, null);
            return;
        }
        final String host = server;
        Thread t = new Thread("SendEmail " + name) {
            public void run()
            {
                try {
                    SmtpMailer mailer = new SmtpMailer(host, fromAddress, to, subj);
                    try {
                        mailer.sendMessage(body);
                    } finally {
                        mailer.close();
                    }
                } catch (Exception e) {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while sending mail in filter action ") + name + ": " + e, null);
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    public Properties getProperties()
    {
        Properties p = new Properties();
        p.put("name", name);
        p.put("server", server);
        p.put("fromAddress", fromAddress);
        p.put("toAddress", toAddress);
        p.put("subject", subject);
        p.put("message", message);
        p.put("username", username);
        p.put("password", password);
        p.put("attachedfileName", attachedfileName);
        return p;
    }

    public void setProperties(Properties p)
    {
        if (p == null) {
            return;
        }
        if (p.getProperty("name") != null) name = p.getProperty("name");
        if (p.getProperty("server") != null) server = p.getProperty("server");
        if (p.getProperty("fromAddress") != null) fromAddress = p.getProperty("fromAddress");
        if (p.getProperty("toAddress") != null) toAddress = p.getProperty("toAddress");
        if (p.getProperty("subject") != null) subject = p.getProperty("subject");
        if (p.getProperty("message") != null) message = p.getProperty("message");
        if (p.getProperty("username") != null) username = p.getProperty("username");
        if (p.getProperty("password") != null) password = p.getProperty("password");
        if (p.getProperty("attachedfileName") != null) attachedfileName = p.getProperty("attachedfileName");
    }

    public byte[] encodeObj()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            String[] f = {name, server, fromAddress, toAddress, subject, message, username, password, attachedfileName};
            for (int i = 0; i < f.length; i++) {
                dos.writeUTF(f[i] == null ? "" : f[i]);
            }
            dos.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public void decodeObj(byte[] data) throws IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        name = dis.readUTF();
        server = dis.readUTF();
        fromAddress = dis.readUTF();
        toAddress = dis.readUTF();
        subject = dis.readUTF();
        message = dis.readUTF();
        username = dis.readUTF();
        password = dis.readUTF();
        attachedfileName = dis.readUTF();
        dis.close();
    }
}
