// Stand-in for the SNMP library's SAS client (an applet's calls through the SNMP applet server): a small working replacement.
package com.adventnet.snmp.snmp2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A connection to the SNMP applet server: each client call sends its request (type 11, then the
 * data, each framed by its length) and returns the server's answer. While a client is connected
 * the applet can read and write files through it.
 */
public class SASClient {

    static final int SAS_CLIENT_CALL = 11;
    static boolean fileReadWrite = false;

    Socket socket;
    DataInputStream in;
    DataOutputStream out;

    public SASClient(String host, int port) throws IOException {
        socket = new Socket(host, port);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        fileReadWrite = true;
    }

    /** Whether files can be read and written through a connected client. */
    public static boolean isFileReadWrite() {
        return fileReadWrite;
    }

    /** Sends the request and returns the answer, or null when the connection failed. */
    public synchronized byte[] clientCall(byte[] request) {
        try {
            out.writeInt(4);
            out.writeInt(SAS_CLIENT_CALL);
            out.writeInt(request.length);
            out.write(request);
            out.flush();
            byte[] answer = new byte[in.readInt()];
            in.readFully(answer);
            return answer;
        } catch (IOException e) {
            close();
            return null;
        }
    }

    public void close() {
        fileReadWrite = false;
        try {
            socket.close();
        } catch (IOException e) {
        }
    }
}
