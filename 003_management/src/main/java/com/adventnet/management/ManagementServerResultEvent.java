package com.adventnet.management;

import java.io.Serializable;

/**
 * The result of a request, or its error, as the protocol provider gives it.
 */
public class ManagementServerResultEvent implements Serializable
{
    public static final Object SUCCESS = "SUCCESS";
    public static final Object NOSUCCESS = "NOSUCCESS";

    private int requestID = -1;
    private Object result = null;
    private byte errStat = 0;
    private String errString = null;
    private Object errObject = null;
    private Object successCode = SUCCESS;
    private boolean inProgress = false;

    public ManagementServerResultEvent()
    {
    }

    public ManagementServerResultEvent(int requestID, Object result)
    {
        this.requestID = requestID;
        this.result = result;
    }

    public int getRequestID()
    {
        return requestID;
    }

    public void setRequestID(int id)
    {
        this.requestID = id;
    }

    public Object getResult()
    {
        return result;
    }

    public void setResult(Object result)
    {
        this.result = result;
    }

    /**
     * The result as text: a String result, the first element of an array, or null.
     */
    public String getStringResult()
    {
        if (result instanceof Object[])
        {
            Object[] a = (Object[])result;
            return (a.length > 0 && a[0] != null) ? a[0].toString() : null;
        }
        return (result == null) ? null : result.toString();
    }

    public byte getErrStat()
    {
        return errStat;
    }

    public void setErrStat(byte stat)
    {
        this.errStat = stat;
    }

    public String getErrString()
    {
        return errString;
    }

    public void setErrString(String err)
    {
        this.errString = err;
    }

    public Object getErrObject()
    {
        return errObject;
    }

    public void setErrObject(Object err)
    {
        this.errObject = err;
    }

    public Object getSuccessCode()
    {
        return successCode;
    }

    public void setSuccessCode(Object code)
    {
        this.successCode = code;
    }

    /**
     * True while more results of the same request are to come.
     */
    public boolean isInProgress()
    {
        return inProgress;
    }

    public void setInProgress(boolean inProgress)
    {
        this.inProgress = inProgress;
    }
}
