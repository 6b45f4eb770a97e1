package com.adventnet.nms.smtp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends plain text mail through an SMTP server (RFC 5321). The server is named "host" or
 * "host:port" (port 25 when none is given). The connection is opened by the constructor,
 * each sendMessage sends one mail to all recipients, and close ends the session.
 */
public class SmtpMailer
{
    private static final int TIMEOUT = 30000;

    private final String from;
    private final String[] to;
    private final String subject;
    private Socket socket;
    private BufferedReader in;
    private Writer out;

    public SmtpMailer(String server, String from, String[] to, String subject) throws IOException
    {
        if (server == null || server.trim().equals("")) {
            throw new IOException("No SMTP server given");
        }
        if (to == null || to.length == 0) {
            throw new IOException("No recipient given");
        }
        this.from = (from == null) ? "" : from.trim();
        this.to = to;
        this.subject = (subject == null) ? "" : subject;
        String host = server.trim();
        int port = 25;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(host.substring(colon + 1).trim());
            host = host.substring(0, colon).trim();
        }
        socket = new Socket(host, port);
        socket.setSoTimeout(TIMEOUT);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        expect(220);
        String me;
        try {
            me = InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            me = "localhost";
        }
        command("HELO " + me, 250);
    }

    /**
     * Sends one mail with the given text as its body.
     */
    public void sendMessage(String body) throws IOException
    {
        if (socket == null) {
            throw new IOException("SMTP connection closed");
        }
        command("MAIL FROM:<" + address(from) + ">", 250);
        StringBuffer toList = new StringBuffer();
        for (int i = 0; i < to.length; i++) {
            if (to[i] == null || to[i].trim().equals("")) {
                continue;
            }
            try {
                command("RCPT TO:<" + address(to[i]) + ">", 250, 251);
            } catch (IOException e) {
                // end the open mail transaction so the next mail can be sent
                try {
                    command("RSET", 250);
                } catch (IOException r) {
                }
                throw e;
            }
            if (toList.length() > 0) {
                toList.append(", ");
            }
            toList.append(to[i].trim());
        }
        command("DATA", 354);
        StringBuffer data = new StringBuffer();
        data.append("From: ").append(from).append("\r\n");
        data.append("To: ").append(toList).append("\r\n");
        data.append("Subject: ").append(subject.replace('\r', ' ').replace('\n', ' ')).append("\r\n");
        data.append("Date: ").append(new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date())).append("\r\n");
        data.append("Content-Type: text/plain; charset=UTF-8\r\n");
        data.append("\r\n");
        String text = (body == null) ? "" : body.replace("\r\n", "\n").replace('\r', '\n');
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            // A line starting with '.' is sent with one more '.' (transparency, RFC 5321 4.5.2).
            if (lines[i].startsWith(".")) {
                data.append('.');
            }
            data.append(lines[i]).append("\r\n");
        }
        data.append(".");
        command(data.toString(), 250);
    }

    /**
     * Ends the SMTP session and closes the connection.
     */
    public void close()
    {
        if (socket == null) {
            return;
        }
        try {
            command("QUIT", 221);
        } catch (IOException e) {
            // the connection is closed below anyway
        }
        try {
            socket.close();
        } catch (IOException e) {
        }
        socket = null;
    }

    private static String address(String addr)
    {
        String a = addr.trim();
        int lt = a.indexOf('<');
        int gt = a.indexOf('>');
        if (lt >= 0 && gt > lt) {
            return a.substring(lt + 1, gt).trim();
        }
        return a;
    }

    private void command(String line, int... okCodes) throws IOException
    {
        out.write(line + "\r\n");
        out.flush();
        expect(okCodes);
    }

    /**
     * Reads a (possibly multi-line) reply and checks its code.
     */
    private void expect(int... okCodes) throws IOException
    {
        String line;
        do {
            line = in.readLine();
            if (line == null) {
                throw new IOException("SMTP server closed the connection");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        int code;
        try {
            code = Integer.parseInt(line.substring(0, Math.min(3, line.length())));
        } catch (NumberFormatException e) {
            throw new IOException("Bad SMTP reply: " + line);
        }
        for (int i = 0; i < okCodes.length; i++) {
            if (code == okCodes[i]) {
                return;
            }
        }
        throw new IOException("SMTP server refused: " + line);
    }

    public String toString()
    {
        return "SmtpMailer[" + from + " -> " + String.join(",", to) + ": " + subject + "]";
    }
}
