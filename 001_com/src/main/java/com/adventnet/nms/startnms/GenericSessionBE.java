package com.adventnet.nms.startnms;

import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.topodb.ListSessionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authentication.AuthenticationAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The generic session of one front end or tool connection (id GENERIC_ID): it answers a client's
 * open, the authentication challenge, the shut down request and the runtime administration of
 * the list session (answered to the request's uniqueId), and carries the answers modules send to a
 * connection's generic client.
 */
public class GenericSessionBE implements SocketSessionConnectionBE, GenericConstants {
    private MainSocketSessionBE mainSession;

    public GenericSessionBE(MainSocketSessionBE mainSession) {
        this.mainSession = mainSession;
        mainSession.setGenericSession(this);
    }

    /** Sends data to the connection's generic client; the user is the one the answer is for. */
    public void send(String userName, String uniqueId, byte[] data) {
        mainSession.scheduleSend(GENERIC_ID, uniqueId, data);
    }

    public void receive(String uniqueId, byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int operation = in.readInt();
            if (operation == OPEN_SESSION) {
                answer(uniqueId, OPEN_SESSION, in.readUTF());
            } else if (operation == CHALLENGE_REQUEST) {
                sendChallenge(uniqueId, in.readUTF());
            } else if (operation == SHUTDOWN_REQUEST) {
                shutDown(uniqueId, in.readUTF(), in.readUTF());
            } else if (operation == SERVER_TYPE_REQUEST) {
                answer(uniqueId, SERVER_TYPE_REQUEST, "BE");
            } else if (operation == RUNTIME_ADMIN) {
                ((ListSessionBE) mainSession.getSession("LIST_CLIENT")).handleRuntimeAdmin(uniqueId, operation, in.readUTF(), in.readInt(), in.readInt(), in);
            } else {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unknown generic request ") + operation, null);
            }
        } catch (IOException e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error reading generic request "), e);
        }
    }

    /** Answers the client's open with its user name, the server type request with "BE". */
    private void answer(String uniqueId, int operation, String text) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        out.writeInt(operation);
        out.writeUTF(text);
        out.flush();
        mainSession.scheduleSend(GENERIC_ID, uniqueId, bout.toByteArray());
    }

    private AuthenticationAPI getAuthenticationAPI() throws Exception {
        return (AuthenticationAPI) NmsUtil.lookupObjectInRegistry("127.0.0.1", NmsUtil.getRegistryPort(), "NmsAuthenticationAPI");
    }

    /** Answers the challenge for the user; no challenge is sent back when there is none. */
    private void sendChallenge(String uniqueId, String user) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        out.writeInt(CHALLENGE_REQUEST);
        try {
            out.writeUTF(getAuthenticationAPI().getChallenge(user));
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error while getting challenge for ") + user, e);
        }
        out.flush();
        mainSession.scheduleSend(GENERIC_ID, uniqueId, bout.toByteArray());
    }

    private void shutDown(String uniqueId, String user, String key) throws IOException {
        int result;
        boolean authenticated = false;
        try {
            authenticated = getAuthenticationAPI().verifyCredentials(user, key);
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error while authenticating user ") + user, e);
        }
        if (!authenticated) {
            result = AUTHENTICATION_FAILED;
        } else if (!NmsUtil.checkAuthorization(user, "Shutdown Web NMS Server")) {
            result = AUTHORIZATION_FAILED;
        } else {
            result = (ShutDownAPIImpl.getInstance() == null) ? SHUTDOWN_FAILED : SHUTDOWN_STARTED;
        }
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        out.writeInt(SHUTDOWN_REQUEST);
        out.writeInt(result);
        out.flush();
        mainSession.scheduleSend(GENERIC_ID, uniqueId, bout.toByteArray());
        if (result == SHUTDOWN_STARTED) {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Shut down requested by ") + user, 1);
            new Thread("TCPShutDown") {
                public void run() {
                    ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
                }
            }.start();
        }
    }

    /** The session holds nothing of its own; the main session closes the connection. */
    public void close() {
    }
}
