package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The ConfigProvider of the SNMP protocol: sets the task's attributes on the device with one
 * SNMP SET. An attribute is &lt;Attribute identifier="OID" type="STRING" value=""/&gt; (types
 * INTEGER, STRING, OBJID, IPADDRESS, COUNTER, GAUGE, TIMETICKS, UNSIGNED32); the device is
 * &lt;Device host="" port="161" community="public" writeCommunity="" version="v2c" timeout="5000"/&gt;.
 */
public class SnmpConfigProvider extends ConfigProvider
{
    private static SnmpAPI api = null;

    private static synchronized SnmpAPI api()
    {
        if (api == null || api.isClosed())
        {
            api = new SnmpAPI();
        }
        return api;
    }

    private static String attr(BaseElement e, String name, String dflt)
    {
        String v = e.getAttribute(name);
        return (v == null || v.trim().length() == 0) ? dflt : v.trim();
    }

    private SnmpSession open(BaseElement device) throws SnmpException
    {
        SnmpSession session = new SnmpSession(api());
        session.setPeername(attr(device, "host", "127.0.0.1"));
        session.setRemotePort(Integer.parseInt(attr(device, "port", "161")));
        session.setCommunity(attr(device, "community", "public"));
        session.setWriteCommunity(attr(device, "writeCommunity", attr(device, "community", "private")));
        session.setVersion(attr(device, "version", "v2c").equalsIgnoreCase("v1") ? SnmpAPI.SNMP_VERSION_1 : SnmpAPI.SNMP_VERSION_2C);
        session.setTimeout(Integer.parseInt(attr(device, "timeout", "5000")));
        session.setRetries(0);
        session.open();
        return session;
    }

    static byte type(String name) throws SnmpException
    {
        String n = name.toUpperCase();
        if (n.equals("INTEGER")) return SnmpAPI.INTEGER;
        if (n.equals("STRING")) return SnmpAPI.STRING;
        if (n.equals("OBJID")) return SnmpAPI.OBJID;
        if (n.equals("IPADDRESS")) return SnmpAPI.IPADDRESS;
        if (n.equals("COUNTER")) return SnmpAPI.COUNTER;
        if (n.equals("GAUGE")) return SnmpAPI.GAUGE;
        if (n.equals("TIMETICKS")) return SnmpAPI.TIMETICKS;
        if (n.equals("UNSIGNED32")) return SnmpAPI.UNSIGNED32;
        throw new SnmpException("Unknown SNMP type " + name);
    }

    /**
     * Sets the scalar attributes in one request and each group in a request of its own.
     */
    public AttributeResult[] configureDevice(String taskName, Attribute[] attributes, BaseElement device)
    {
        AttributeResult[] results = new AttributeResult[attributes.length];
        Vector scalars = new Vector();
        for (int i = 0; i < attributes.length; i++)
        {
            Attribute[] group = attributes[i].getAttributeList();
            if (group != null)
            {
                AttributeResult[] sub = configureDevice(taskName, group, device);
                int failed = 0;
                for (int j = 0; j < sub.length; j++)
                {
                    failed += (sub[j].getStatus() == 0) ? 0 : 1;
                }
                results[i] = new AttributeResult(AttributeResult.GROUP, failed == 0 ? 0 : 1, failed == 0 ? "Success" : failed + " attributes failed", null);
                results[i].setGroupResult(sub);
            }
            else
            {
                scalars.addElement(Integer.valueOf(i));
            }
        }
        if (scalars.size() == 0)
        {
            return results;
        }
        SnmpSession session = null;
        try
        {
            SnmpPDU pdu = new SnmpPDU();
            pdu.setCommand(SnmpAPI.SET_REQ_MSG);
            for (int k = 0; k < scalars.size(); k++)
            {
                Attribute a = attributes[((Integer)scalars.elementAt(k)).intValue()];
                SnmpVar var = SnmpVar.createVariable(a.getAttribute("value"), type(attr(a, "type", "STRING")));
                pdu.addVariableBinding(new SnmpVarBind(new SnmpOID(a.getIdentifier()), var));
            }
            session = open(device);
            SnmpPDU response = session.syncSend(pdu);
            for (int k = 0; k < scalars.size(); k++)
            {
                int i = ((Integer)scalars.elementAt(k)).intValue();
                if (response == null)
                {
                    results[i] = new AttributeResult(AttributeResult.SCALAR, -1, "Request timed out", null);
                }
                else if (response.getErrstat() != 0 && (response.getErrindex() == 0 || response.getErrindex() == k + 1))
                {
                    results[i] = new AttributeResult(AttributeResult.SCALAR, response.getErrstat(), "SNMP error status " + response.getErrstat(), null);
                }
                else if (response.getErrstat() != 0)
                {
                    results[i] = new AttributeResult(AttributeResult.SCALAR, response.getErrstat(), "Not set: the request failed on another attribute", null);
                }
                else
                {
                    results[i] = new AttributeResult(AttributeResult.SCALAR, 0, "Success", response.getVariable(k).toString());
                }
            }
        }
        catch (Exception e)
        {
            for (int k = 0; k < scalars.size(); k++)
            {
                results[((Integer)scalars.elementAt(k)).intValue()] = new AttributeResult(AttributeResult.SCALAR, -1, e.getMessage(), null);
            }
        }
        finally
        {
            if (session != null)
            {
                session.close();
            }
        }
        return results;
    }

    /**
     * Reads the task's scalar attributes from the device with one SNMP GET; null when it fails.
     */
    public Attribute[] getCurrentConfiguration(BaseElement device)
    {
        Attribute[] attributes = configTask.getConfigAttributes();
        if (attributes == null)
        {
            return null;
        }
        Vector scalars = new Vector();
        for (int i = 0; i < attributes.length; i++)
        {
            if (attributes[i].getAttributeList() == null)
            {
                scalars.addElement(attributes[i]);
            }
        }
        SnmpSession session = null;
        try
        {
            SnmpPDU pdu = new SnmpPDU();
            pdu.setCommand(SnmpAPI.GET_REQ_MSG);
            for (int i = 0; i < scalars.size(); i++)
            {
                pdu.addNull(new SnmpOID(((Attribute)scalars.elementAt(i)).getIdentifier()));
            }
            session = open(device);
            SnmpPDU response = session.syncSend(pdu);
            if (response == null || response.getErrstat() != 0)
            {
                return null;
            }
            Attribute[] current = new Attribute[scalars.size()];
            for (int i = 0; i < current.length; i++)
            {
                Element e = (Element)((Attribute)scalars.elementAt(i)).getElement().cloneNode(true);
                e.setAttribute("value", response.getVariable(i).toString());
                current[i] = new Attribute(e);
            }
            return current;
        }
        catch (Exception e)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Cannot read the current configuration: ") + e, 1);
            return null;
        }
        finally
        {
            if (session != null)
            {
                session.close();
            }
        }
    }
}
