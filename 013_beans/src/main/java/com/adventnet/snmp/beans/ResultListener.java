package com.adventnet.snmp.beans;

/**
 * Receives the results of the requests a bean sends: the whole response, and for a single
 * variable its numeric or its string value.
 */
public interface ResultListener extends java.util.EventListener {

    void setResult(ResultEvent event);

    void setNumericResult(long result);

    void setStringResult(String result);
}
