package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

/**
 * The run command action: runs the system command (its $ variables replaced) for each event
 * or alert that reaches it, and kills it after timeout seconds. With append "true" the
 * command's output is added to the event's text (or the alert's notes); with errappend "true"
 * its error output is added too. The event or alert is passed on.
 */
public class FilterCommand extends FilterAction
{
    String command = "";
    String timeout = "10";
    String append = "false";
    String errappend = "false";

    public FilterCommand()
    {
    }

    public Event runAction(Event event)
    {
        if (event == null) {
            return null;
        }
        java.util.List args = splitCommand(command);
        for (int i = 0; i < args.size(); i++) {
            args.set(i, parseStr((String) args.get(i), event, true));
        }
        String out = run(parseStr(command, event, true), args);
        if (out != null && out.length() > 0) {
            event.setText((event.getText() == null ? "" : event.getText()) + " " + out);
        }
        return event;
    }

    public Alert runAction(Alert alert)
    {
        if (alert == null) {
            return null;
        }
        java.util.List args = splitCommand(command);
        for (int i = 0; i < args.size(); i++) {
            args.set(i, parseStr((String) args.get(i), alert));
        }
        String out = run(parseStr(command, alert), args);
        if (out != null && out.length() > 0) {
            alert.setNotes((alert.getNotes() == null ? "" : alert.getNotes()) + " " + out);
        }
        return alert;
    }

    /**
     * Runs the given arguments; cmd is used in log messages. Returns the output to append (may be empty).
     */
    private String run(String cmd, java.util.List args)
    {
        if (cmd == null || cmd.trim().equals("")) {
            return "";
        }
        boolean wantOut = "true".equalsIgnoreCase(append);
        boolean wantErr = "true".equalsIgnoreCase(errappend);
        long secs;
        try {
            secs = Long.parseLong(timeout.trim());
        } catch (Exception e) {
            secs = 10;
        }
        try {
            ProcessBuilder pb = new ProcessBuilder(args);
            Process p = pb.start();
            Collector outC = new Collector(p.getInputStream());
            Collector errC = new Collector(p.getErrorStream());
            outC.start();
            errC.start();
            if (!p.waitFor(secs > 0 ? secs : 10, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Filter command aborted after timeout: ") + cmd, null);
            }
            outC.join(1000);
            errC.join(1000);
            StringBuffer sb = new StringBuffer();
            if (wantOut) sb.append(outC.text().trim());
            if (wantErr) {
                String e = errC.text().trim();
                if (e.length() > 0) {
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(e);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception running filter command: ") + cmd + " " + e, null);
            return "";
        }
    }

    /**
     * Splits at blanks; text in double quotes stays one argument.
     */
    static java.util.List splitCommand(String cmd)
    {
        java.util.List args = new java.util.ArrayList();
        StringBuffer cur = new StringBuffer();
        boolean quoted = false;
        for (int i = 0; i < cmd.length(); i++) {
            char c = cmd.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (cur.length() > 0) {
                    args.add(cur.toString());
                    cur.setLength(0);
                }
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0) {
            args.add(cur.toString());
        }
        return args;
    }

    private static class Collector extends Thread
    {
        private final InputStream in;
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        Collector(InputStream in)
        {
            this.in = in;
            setDaemon(true);
        }

        public void run()
        {
            byte[] b = new byte[1024];
            int n;
            try {
                while ((n = in.read(b)) > 0) {
                    synchronized (buf) {
                        buf.write(b, 0, n);
                    }
                }
            } catch (IOException e) {
            }
        }

        String text()
        {
            synchronized (buf) {
                return buf.toString();
            }
        }
    }

    public Properties getProperties()
    {
        Properties p = new Properties();
        p.put("name", name);
        p.put("command", command);
        p.put("timeout", timeout);
        p.put("append", append);
        p.put("errappend", errappend);
        return p;
    }

    public void setProperties(Properties p)
    {
        if (p == null) {
            return;
        }
        if (p.getProperty("name") != null) name = p.getProperty("name");
        if (p.getProperty("command") != null) command = p.getProperty("command");
        if (p.getProperty("timeout") != null) timeout = p.getProperty("timeout");
        if (p.getProperty("append") != null) append = p.getProperty("append");
        if (p.getProperty("errappend") != null) errappend = p.getProperty("errappend");
    }

    public byte[] encodeObj()
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeUTF(name);
            dos.writeUTF(command);
            dos.writeUTF(timeout);
            dos.writeUTF(append);
            dos.writeUTF(errappend);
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
        command = dis.readUTF();
        timeout = dis.readUTF();
        append = dis.readUTF();
        errappend = dis.readUTF();
        dis.close();
    }
}
