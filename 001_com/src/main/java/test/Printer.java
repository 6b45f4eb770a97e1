package test;

import com.adventnet.nms.topodb.SnmpNode;

import java.util.Properties;

/**
 * A printer, kept in the Printer table on top of the SnmpNode tables.
 * Its own properties are taken out of the properties given; the rest go to SnmpNode.
 */
public class Printer extends SnmpNode {
    private int deviceStatus;
    private int printerStatus;
    private int printerDetectedErrStatus;
    private String consoleDispBufferText;

    public Printer() {
        super();
    }

    public void setProperties(Properties newProperties) {
        if (newProperties == null) {
            return;
        }
        String val;
        if ((val = newProperties.getProperty("deviceStatus")) != null) {
            deviceStatus = Integer.parseInt(val.trim());
            newProperties.remove("deviceStatus");
        }
        if ((val = newProperties.getProperty("printerStatus")) != null) {
            printerStatus = Integer.parseInt(val.trim());
            newProperties.remove("printerStatus");
        }
        if ((val = newProperties.getProperty("printerDetectedErrStatus")) != null) {
            printerDetectedErrStatus = Integer.parseInt(val.trim());
            newProperties.remove("printerDetectedErrStatus");
        }
        if ((val = newProperties.getProperty("consoleDispBufferText")) != null) {
            consoleDispBufferText = val;
            newProperties.remove("consoleDispBufferText");
        }
        super.setProperties(newProperties);
    }

    public Properties getProperties() {
        Properties props = super.getProperties();
        props.put("deviceStatus", String.valueOf(deviceStatus));
        props.put("printerStatus", String.valueOf(printerStatus));
        props.put("printerDetectedErrStatus", String.valueOf(printerDetectedErrStatus));
        if (consoleDispBufferText != null) {
            props.put("consoleDispBufferText", consoleDispBufferText);
        }
        return props;
    }
}
