package com.adventnet.nms.smtp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SmtpMailerTest
{
    /**
     * A one-connection mail server on loopback that refuses the recipients named "nobody" and
     * records every line it is sent.
     */
    static class Server implements AutoCloseable
    {
        final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final List<String> lines = new ArrayList<>();
        final Thread thread = new Thread(this::serve);

        Server() throws IOException
        {
            thread.start();
        }

        String address()
        {
            return "127.0.0.1:" + socket.getLocalPort();
        }

        void serve()
        {
            try (Socket s = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                PrintWriter out = new PrintWriter(s.getOutputStream(), true);
                out.print("220-test\r\n220 ready\r\n");
                out.flush();
                boolean data = false;
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                    if (data) {
                        if (line.equals(".")) {
                            data = false;
                            out.print("250 queued\r\n");
                        }
                    } else if (line.startsWith("RCPT") && line.contains("nobody")) {
                        out.print("550 no such user\r\n");
                    } else if (line.equals("DATA")) {
                        data = true;
                        out.print("354 go\r\n");
                    } else if (line.equals("QUIT")) {
                        out.print("221 bye\r\n");
                        out.flush();
                        return;
                    } else {
                        out.print("250 ok\r\n");
                    }
                    out.flush();
                }
            } catch (IOException e) {
                // the client went away
            }
        }

        public void close() throws Exception
        {
            socket.close();
            thread.join(5000);
        }
    }

    @Test
    void linesStartingWithADotAreSentDoubledAndEndTheMailOnlyAlone() throws Exception
    {
        try (Server server = new Server()) {
            SmtpMailer mailer = new SmtpMailer(server.address(), "nms@localhost", new String[] {"ops@localhost"}, "report");
            mailer.sendMessage("first\n.\n..two");
            mailer.close();
            server.thread.join(5000);
            List<String> body = server.lines.subList(server.lines.indexOf("") + 1, server.lines.size());
            assertEquals(List.of("first", "..", "...two", ".", "QUIT"), body);
        }
    }

    @Test
    void aRefusedRecipientFailsTheMail() throws Exception
    {
        try (Server server = new Server()) {
            SmtpMailer mailer = new SmtpMailer(server.address(), "nms@localhost", new String[] {"nobody@localhost"}, "report");
            IOException e = assertThrows(IOException.class, () -> mailer.sendMessage("text"));
            assertTrue(e.getMessage().contains("550"), e.getMessage());
            mailer.close();
            assertTrue(!server.lines.contains("DATA"));
        }
    }
}
