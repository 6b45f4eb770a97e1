package com.adventnet.nms.startnms;

/**
 * Identifiers of the generic session protocol: requests and answers travel as NmsPDUs with the
 * id GENERIC_ID and start with the operation id.
 */
public interface GenericConstants {
    String GENERIC_ID = "GENERIC_ID";
    /** A client opens its generic session; followed by the user name, answered the same way. */
    int OPEN_SESSION = 5;
    /** Shut the server down; followed by the user name and the key. */
    int SHUTDOWN_REQUEST = 1002;
    /** Ask for the user's authentication challenge; followed by the user name. */
    int CHALLENGE_REQUEST = 1003;
    /** Ask which server answers (RestoreBackup: "BE" is a running back end); answered with "BE". */
    int SERVER_TYPE_REQUEST = 804;
    /** A runtime administration request as the list session takes it (the web client's seed file). */
    int RUNTIME_ADMIN = 1000;
    /** Sub ids of a SHUTDOWN_REQUEST answer. */
    int SHUTDOWN_STARTED = 800;
    int AUTHENTICATION_FAILED = 801;
    int SHUTDOWN_FAILED = 802;
    int AUTHORIZATION_FAILED = 803;
}
