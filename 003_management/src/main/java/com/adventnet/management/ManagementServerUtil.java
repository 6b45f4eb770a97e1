package com.adventnet.management;

import com.adventnet.management.client.MCServerException;
import com.adventnet.management.util.MSLogger;
import com.adventnet.management.xml.ClientXmlParser;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The providers of the management server, loaded from the provider configuration, and the
 * helpers the request and session handlers share.
 */
public class ManagementServerUtil
{
    private Hashtable providersByPropertyClass = new Hashtable();
    private Hashtable propertyClassByType = new Hashtable();
    private Hashtable filters = new Hashtable();
    private int requestId = 0;

    /**
     * Creates the provider of each type and gives it the listeners of the server.
     */
    public ManagementServerUtil(ProviderProperty conf, MSCallbackListener callback, MSConnectionListener connection)
    {
        String[] types = conf.getProviderTypes();
        String[] propertyClasses = conf.getProviderPropertyClassNames();
        String[] providerClasses = conf.getProviderClassNames();
        for (int i = 0; i < types.length; i++)
        {
            String propertyClass = (propertyClasses[i] == null) ? Property.class.getName() : propertyClasses[i];
            propertyClassByType.put(types[i], propertyClass);
            if (providerClasses[i] == null)
            {
                continue;
            }
            try
            {
                ProtocolProvider provider = (ProtocolProvider)Class.forName(providerClasses[i]).newInstance();
                provider.setCallbackListener(callback);
                provider.setConnectionListener(connection);
                providersByPropertyClass.put(propertyClass, provider);
            }
            catch (Exception e)
            {
                MSLogger.MSERR.fail("Cannot load the provider " + providerClasses[i], e);
            }
        }
    }

    /**
     * A copy of the table without the values of secret keys (community, password), for logs.
     */
    public static Hashtable getFilteredHashtable(Hashtable table)
    {
        Hashtable copy = new Hashtable();
        for (Enumeration e = table.keys(); e.hasMoreElements();)
        {
            Object key = e.nextElement();
            String k = key.toString().toLowerCase();
            copy.put(key, (k.indexOf("community") >= 0 || k.indexOf("password") >= 0) ? "*****" : table.get(key));
        }
        return copy;
    }

    public synchronized int getMSRequestId()
    {
        requestId = (requestId >= Integer.MAX_VALUE) ? 1 : requestId + 1;
        return requestId;
    }

    public String getPropertyClassName(String type)
    {
        return (type == null) ? null : (String)propertyClassByType.get(type);
    }

    public ProtocolProvider getProtocolProviderFromPropertyName(String propertyClassName)
    {
        return (ProtocolProvider)providersByPropertyClass.get(propertyClassName);
    }

    /**
     * The filter of that class name, created once; null when it cannot be made or is no Filter.
     */
    public synchronized Filter getResponseFilter(String propertyType, String filterName)
    {
        Filter f = (Filter)filters.get(filterName);
        if (f == null)
        {
            try
            {
                Object o = Class.forName(filterName).newInstance();
                if (!(o instanceof Filter))
                {
                    MSLogger.MSERR.log(filterName + " is not a Filter", 1);
                    return null;
                }
                f = (Filter)o;
                filters.put(filterName, f);
            }
            catch (Exception e)
            {
                MSLogger.MSERR.fail("Cannot create the filter " + filterName + " for " + propertyType, e);
            }
        }
        return f;
    }

    /**
     * Puts the property in the session named sessionName when it has none.
     */
    public void registerProperty(Property property, String sessionName)
    {
        if (property.getSessionId() == null)
        {
            property.setSessionId(sessionName);
        }
    }

    /**
     * Reports the exception to the component of the property's client, when it listens for them.
     */
    public void setExceptionResult(Property property, Exception e)
    {
        Property client = ClientXmlParser.getClientPropertyForProperty(property);
        if (!(client.getComponent() instanceof ExceptionListener))
        {
            return;
        }
        MCServerException mse = new MCServerException();
        mse.setServerMessage(e.getClass().getName());
        mse.setServerName(String.valueOf(e.getMessage()));
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));
        mse.setServerStackTrace(w.toString());
        ((ExceptionListener)client.getComponent()).processException(client, mse);
    }
}
