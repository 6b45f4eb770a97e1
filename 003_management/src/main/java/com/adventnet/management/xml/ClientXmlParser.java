package com.adventnet.management.xml;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.Property;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Pairs the properties received from clients (type CLIENT) with the protocol properties made
 * from them for the providers, in both directions.
 */
public class ClientXmlParser
{
    private static Hashtable clientToProperty = new Hashtable();
    private static Hashtable propertyToClient = new Hashtable();
    private static Vector pollRegistered = new Vector();

    /**
     * The protocol property of a client property: the one already paired with it, or (always
     * when newInstance is true) a new instance of the property class the provider configuration
     * gives for the client's protocol, holding the client's properties and component. Keys ending in
     * "array_array" carry string arrays.
     */
    public static Property getPropertyFromClientProperty(Property client, boolean newInstance)
    {
        if (!"CLIENT".equals(client.getPropertyType()))
        {
            return client;
        }
        if (!newInstance)
        {
            Property p = (Property)clientToProperty.get(client);
            if (p != null)
            {
                return p;
            }
        }
        String protocol = client.getUserProperty("PROTOCOL");
        Property p = null;
        String className = ManagementServer.getInstance().getMSUtil().getPropertyClassName(protocol);
        try
        {
            p = (className == null) ? new Property() : (Property)Class.forName(className).newInstance();
        }
        catch (Exception e)
        {
            System.err.println("ClientXmlParser: cannot create " + className + ": " + e);
            p = new Property();
        }
        p.setPropertyType(protocol);
        Hashtable props = client.getProperties();
        for (Enumeration en = props.keys(); en.hasMoreElements();)
        {
            String key = (String)en.nextElement();
            Object value = props.get(key);
            if (key.endsWith("array_array"))
            {
                p.setProperty(key.substring(0, key.length() - "array_array".length()), XmlParseUtil.decodeStringArray(value.toString()));
            }
            else
            {
                p.setProperty(key, value);
            }
        }
        Object op = props.get("OperationType");
        if (op != null)
        {
            try
            {
                p.setOperationType(Integer.parseInt(op.toString()));
            }
            catch (NumberFormatException e)
            {
                System.err.println("ClientXmlParser: invalid OperationType " + op);
            }
        }
        Object filter = props.get("FilterClass");
        if (filter != null)
        {
            p.setFilterClass(filter.toString());
            Object params = props.get("FilterParameters");
            p.setFilterParameters(params == null ? null : params.toString());
        }
        p.setSessionId(client.getSessionId());
        p.setRequestID(client.getRequestID());
        p.setComponent(client.getComponent());
        return p;
    }

    public static void setPropertyForClientProperty(Property property, Property client)
    {
        clientToProperty.put(client, property);
        propertyToClient.put(property, client);
    }

    public static Property getClientPropertyForProperty(Property property)
    {
        Property c = (Property)propertyToClient.get(property);
        return (c == null) ? property : c;
    }

    /**
     * Unpairs the property; returns its client property (the property itself when unpaired).
     */
    public static Property removeClientPropertyForProperty(Property property)
    {
        Property c = (Property)propertyToClient.remove(property);
        if (c == null)
        {
            return property;
        }
        clientToProperty.remove(c);
        pollRegistered.removeElement(property);
        return c;
    }

    /**
     * Forgets the protocol property of a client property and returns it.
     */
    public static Property removePropertyInstanceFromClientProperty(Property client)
    {
        Property p = (Property)clientToProperty.remove(client);
        return (p == null) ? client : p;
    }

    public static boolean isClientPropertyRegisteredForPoll(Property property)
    {
        return pollRegistered.contains(property);
    }

    /**
     * Marks the protocol property as registered, so its results keep going to its client.
     */
    public static void setRegisteredForPoll(Property property, boolean registered)
    {
        if (registered)
        {
            if (!pollRegistered.contains(property))
            {
                pollRegistered.addElement(property);
            }
        }
        else
        {
            pollRegistered.removeElement(property);
        }
    }

    /**
     * The protocol property paired with a client property, or null.
     */
    public static Property getPropertyForClientProperty(Property client)
    {
        return (Property)clientToProperty.get(client);
    }
}
