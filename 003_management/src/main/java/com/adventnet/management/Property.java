package com.adventnet.management;

import java.util.Hashtable;

/**
 * A request to the management server: the protocol properties sent to the provider (the
 * table returned by getProperties), and, kept apart from them, the component that receives
 * the result and how its callback method is called.
 */
public class Property
{
    public static final Object RESULT_INT = "RESULT_INT";
    public static final Object RESULT_LONG = "RESULT_LONG";
    public static final Object RESULT_STRING = "RESULT_STRING";
    public static final Object RESULT_OBJECT = "RESULT_OBJECT";

    protected Hashtable properties = new Hashtable();
    private Hashtable userProperties = new Hashtable();
    private String propertyType = null;
    private int operationType = 0;
    private int requestID = -1;
    private String sessionId = null;
    private Object component = null;
    private String filterClass = null;
    private String filterParameters = null;
    private String methodName = null;
    private String[] methodParameterClassNames = null;
    private Object[] methodParameterValues = null;
    private int methodResultParameterIndex = 0;
    private Object resultType = RESULT_OBJECT;

    public Property()
    {
    }

    public Property(String propertyType)
    {
        this.propertyType = propertyType;
    }

    /**
     * The protocol properties; values are Strings or arrays of Strings.
     */
    public Hashtable getProperties()
    {
        return properties;
    }

    public void setProperty(String key, Object value)
    {
        if (value == null)
        {
            properties.remove(key);
        }
        else
        {
            properties.put(key, value);
        }
    }

    public Object getProperty(String key)
    {
        return properties.get(key);
    }

    /**
     * The protocol of the property, e.g. SNMP; CLIENT for a property received from a client.
     */
    public String getPropertyType()
    {
        return propertyType;
    }

    public void setPropertyType(String type)
    {
        this.propertyType = type;
    }

    /**
     * The kind of request; 7 asks for a table.
     */
    public int getOperationType()
    {
        return operationType;
    }

    public void setOperationType(int type)
    {
        this.operationType = type;
    }

    public int getRequestID()
    {
        return requestID;
    }

    public void setRequestID(int id)
    {
        this.requestID = id;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String id)
    {
        this.sessionId = id;
    }

    /**
     * Names the target the session is opened to: the "host" and "port" properties.
     */
    public String getSessionKey()
    {
        Object host = properties.get("host");
        if (host == null)
        {
            return null;
        }
        Object port = properties.get("port");
        return (port == null) ? host.toString() : host + ":" + port;
    }

    public Object getComponent()
    {
        return component;
    }

    public void setComponent(Object component)
    {
        this.component = component;
    }

    public String getFilterClass()
    {
        return filterClass;
    }

    public void setFilterClass(String filterClass)
    {
        this.filterClass = filterClass;
    }

    public String getFilterParameters()
    {
        return filterParameters;
    }

    public void setFilterParameters(String parameters)
    {
        this.filterParameters = parameters;
    }

    /**
     * The method of the component called with the result, for components that are no
     * ProtocolListener.
     */
    public String getMethodName()
    {
        return methodName;
    }

    public void setMethodName(String name)
    {
        this.methodName = name;
    }

    public String[] getMethodParameterClassNames()
    {
        return methodParameterClassNames;
    }

    public Object[] getMethodParameterValues()
    {
        return methodParameterValues;
    }

    public int getMethodResultParameterIndex()
    {
        return methodResultParameterIndex;
    }

    /**
     * The parameters of the callback method: class names ("Integer.TYPE" and "Long.TYPE" for
     * int and long), values, and the index the result goes to.
     */
    public void setMethodParameters(String[] classNames, Object[] values, int resultIndex)
    {
        this.methodParameterClassNames = classNames;
        this.methodParameterValues = values;
        this.methodResultParameterIndex = resultIndex;
    }

    /**
     * RESULT_INT, RESULT_LONG, RESULT_STRING or RESULT_OBJECT: the form the result is given to
     * the callback method in.
     */
    public Object getResultType()
    {
        return resultType;
    }

    public void setResultType(Object type)
    {
        this.resultType = type;
    }

    public String getUserProperty(String key)
    {
        return (String)userProperties.get(key);
    }

    public void setUserProperty(String key, String value)
    {
        userProperties.put(key, value);
    }

    public String toString()
    {
        return getClass().getName() + "[" + propertyType + " " + requestID + "]";
    }
}
