package test;

import com.adventnet.nms.topodb.SnmpNode;

import java.util.Properties;

/**
 * A switch, kept in the SwitchObject table on top of the SnmpNode tables.
 * Its own properties are taken out of the properties given; the rest go to SnmpNode.
 */
public class SwitchObject extends SnmpNode {
    private int rootPort;
    private int rootCost;
    private int numPorts;

    public SwitchObject() {
        super();
    }

    public void setProperties(Properties newProperties) {
        if (newProperties == null) {
            return;
        }
        String val;
        if ((val = newProperties.getProperty("rootPort")) != null) {
            rootPort = Integer.parseInt(val.trim());
            newProperties.remove("rootPort");
        }
        if ((val = newProperties.getProperty("rootCost")) != null) {
            rootCost = Integer.parseInt(val.trim());
            newProperties.remove("rootCost");
        }
        if ((val = newProperties.getProperty("numPorts")) != null) {
            numPorts = Integer.parseInt(val.trim());
            newProperties.remove("numPorts");
        }
        super.setProperties(newProperties);
    }

    public Properties getProperties() {
        Properties props = super.getProperties();
        props.put("rootPort", String.valueOf(rootPort));
        props.put("rootCost", String.valueOf(rootCost));
        props.put("numPorts", String.valueOf(numPorts));
        return props;
    }
}
