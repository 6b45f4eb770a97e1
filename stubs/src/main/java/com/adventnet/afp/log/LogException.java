// Stand-in for the logging library's exception: a small working replacement.
package com.adventnet.afp.log;

public class LogException extends Exception {

    public LogException(String msg) {
        super(msg);
    }
}
