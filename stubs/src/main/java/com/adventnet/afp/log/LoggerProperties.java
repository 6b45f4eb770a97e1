// Stand-in for the logging library's logger settings: a small working replacement.
package com.adventnet.afp.log;

import java.io.Serializable;
import java.util.Properties;

/**
 * What a logger is made from: its name, the logger class (a LoggerImpl, the default) and its
 * properties: LOGTYPE (1 messages, 2 method trace, 3 timings), FILENAME (absent: standard out),
 * LOGLEVEL (messages above it are dropped).
 */
public class LoggerProperties implements Serializable {

    public static final String LOGTYPE = "LOGTYPE";
    public static final String FILENAME = "FILENAME";
    public static final String LOGLEVEL = "LOGLEVEL";

    private String loggerName;
    private String className = LoggerImpl.class.getName();
    private Properties properties = new Properties();

    public LoggerProperties(String loggerName) {
        this.loggerName = loggerName;
    }

    public LoggerProperties(String loggerName, String className) {
        this.loggerName = loggerName;
        if (className != null) {
            this.className = className;
        }
    }

    public String getLoggerName() {
        return loggerName;
    }

    public void setLoggerName(String name) {
        loggerName = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String name) {
        className = name;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties p) {
        properties = p == null ? new Properties() : p;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }
}
