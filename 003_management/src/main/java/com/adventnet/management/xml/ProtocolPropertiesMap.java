package com.adventnet.management.xml;

import java.util.Properties;

/**
 * One attribute descriptor of a management server document: the protocol (or event class)
 * name, the client's request ID, the operations asked for, the properties and an attached
 * object.
 */
public class ProtocolPropertiesMap
{
    public String root;
    public String msProtocol;
    public String mcReqID;
    public String msSesReq;
    public String msRegReq;
    public String msActReq;
    public String msEvtReq;
    public String msAdmReq;
    public Properties msProps;
    public Object[] msObject;
}
