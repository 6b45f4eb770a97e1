// Stand-in for the SNMP library's MIB exception: a small working replacement with its own MIB reader.
package com.adventnet.snmp.mibs;

public class MibException extends Exception {

    public MibException(String msg) {
        super(msg);
    }
}
