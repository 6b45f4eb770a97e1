package com.adventnet.nms.util;

import java.util.Properties;

/**
 * A user class a list screen runs on its selected rows: it gets their properties.
 */
public interface CustomClassInterface
{
    void setProperties(Properties[] selected);
}
