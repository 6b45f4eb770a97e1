package jdbc;

/** Thrown when a backup of the database or of the server files cannot be made. */
public class BackupException extends Exception {
    public BackupException(String message) {
        super(message);
    }

    public BackupException(String message, Throwable cause) {
        super(message, cause);
    }
}
