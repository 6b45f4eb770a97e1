package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.snmp2.SnmpPDU;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A trap filter of conf/trap.filters: a user class (className) with a public method
 * "SnmpPDU applyTrapFilter(SnmpPDU)", run on each received trap before it is parsed; it may
 * change the trap or drop it (null). A filter with enable "false" is skipped.
 */
public class TrapFilterHolder
{
    private Properties props = new Properties();
    private transient Object filter;
    private transient Method method;
    private transient boolean loadFailed;

    public TrapFilterHolder()
    {
    }

    public TrapFilterHolder(Properties p)
    {
        if (p != null) {
            props = (Properties) p.clone();
        }
    }

    public Hashtable getProperties()
    {
        return (Properties) props.clone();
    }

    boolean isEnabled()
    {
        String en = props.getProperty("enable");
        return en == null || !en.trim().equalsIgnoreCase("false");
    }

    /**
     * The trap as the filter returns it; the trap itself when the filter is disabled or its
     * class cannot be used.
     */
    SnmpPDU apply(SnmpPDU pdu)
    {
        if (!isEnabled()) {
            return pdu;
        }
        synchronized (this) {
            if (filter == null && !loadFailed) {
                String cls = props.getProperty("className");
                try {
                    filter = Class.forName(cls.trim()).newInstance();
                    method = filter.getClass().getMethod("applyTrapFilter", new Class[] {SnmpPDU.class});
                } catch (Exception e) {
                    loadFailed = true;
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Cannot load the trap filter ") + cls + ": " + e, null);
                }
            }
        }
        if (filter == null) {
            return pdu;
        }
        try {
            return (SnmpPDU) method.invoke(filter, new Object[] {pdu});
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in the trap filter ") + props.getProperty("className") + ": " + e, null);
            return pdu;
        }
    }
}
