package com.adventnet.util;

import com.adventnet.nms.common.corba.Property_CT;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties that convert to and from the name/value pairs (Property_CT) of the CORBA
 * interfaces.
 */
public class NVProperties extends Properties {

    public NVProperties() {
    }

    public NVProperties(Property_CT[] pairs) {
        if (pairs != null) {
            for (int i = 0; i < pairs.length; i++) {
                if (pairs[i] != null && pairs[i].name != null && pairs[i].value != null) {
                    super.put(pairs[i].name, pairs[i].value);
                }
            }
        }
    }

    public synchronized Property_CT[] getPropertyArray() {
        Property_CT[] pairs = new Property_CT[size()];
        int i = 0;
        for (Enumeration e = keys(); e.hasMoreElements(); i++) {
            Object key = e.nextElement();
            pairs[i] = new Property_CT(String.valueOf(key), String.valueOf(get(key)));
        }
        return pairs;
    }

    public synchronized Object clone() {
        NVProperties copy = new NVProperties();
        copy.putAll(this);
        return copy;
    }
}
