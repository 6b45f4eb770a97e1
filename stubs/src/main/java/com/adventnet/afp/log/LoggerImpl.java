// Stand-in for the logging library's logger: a small working replacement.
package com.adventnet.afp.log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A logger that writes one time-stamped line per message to a file or standard out. Its logging
 * type (1 messages, 2 method trace, 3 timings) tells the callers what to log; out(msg, level)
 * drops messages whose level is above the logger's level.
 */
public class LoggerImpl {

    private final String name;
    private int loggingType = 1;
    private int level = Integer.MAX_VALUE;
    private PrintStream stream = System.out;
    private boolean ownStream;

    public LoggerImpl(LoggerProperties props) throws LogException {
        name = props.getLoggerName();
        try {
            if (props.getProperty(LoggerProperties.LOGTYPE) != null) {
                loggingType = Integer.parseInt(props.getProperty(LoggerProperties.LOGTYPE).trim());
            }
            if (props.getProperty(LoggerProperties.LOGLEVEL) != null) {
                level = Integer.parseInt(props.getProperty(LoggerProperties.LOGLEVEL).trim());
            }
        } catch (NumberFormatException e) {
            throw new LogException("Invalid logger property: " + e.getMessage());
        }
        String file = props.getProperty(LoggerProperties.FILENAME);
        if (file != null && file.length() > 0) {
            try {
                stream = new PrintStream(new FileOutputStream(file, true), true);
                ownStream = true;
            } catch (IOException e) {
                throw new LogException("Cannot open log file " + file + ": " + e.getMessage());
            }
        }
    }

    /** Makes the logger the properties name (the class must be a LoggerImpl). */
    public static LoggerImpl createLogger(LoggerProperties props) throws LogException {
        try {
            Class c = Class.forName(props.getClassName());
            return (LoggerImpl) c.getConstructor(LoggerProperties.class).newInstance(props);
        } catch (java.lang.reflect.InvocationTargetException e) {
            if (e.getCause() instanceof LogException) {
                throw (LogException) e.getCause();
            }
            throw new LogException("Cannot create logger " + props.getClassName() + ": " + e.getCause());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new LogException("Cannot create logger " + props.getClassName() + ": " + e);
        }
    }

    public String getName() {
        return name;
    }

    public int getLoggingType() {
        return loggingType;
    }

    public void setLoggingType(int type) {
        loggingType = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public synchronized void out(String message, int msgLevel) {
        if (msgLevel > level) {
            return;
        }
        stream.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date())
            + " [" + name + "] " + message);
    }

    public synchronized void close() {
        if (ownStream) {
            stream.close();
            ownStream = false;
            stream = System.out;
        }
    }
}
