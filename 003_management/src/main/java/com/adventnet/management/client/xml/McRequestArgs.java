package com.adventnet.management.client.xml;

import com.adventnet.management.Property;

import java.util.Properties;

/**
 * What one request document to the management server carries.
 */
public class McRequestArgs
{
    /** 0 waits for the response, 1 does not. */
    public int respType;
    public int requestId;
    /** The name of the document's root element. */
    public String attrDescr;
    public Properties[] prop;
    public String[] protocol;
    public Property protProp;
    public String sessionRequest;
    public String registerRequest;
    public String eventRequest;
    public String actionRequest;
    public String adminRequest;
}
