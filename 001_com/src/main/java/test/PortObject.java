package test;

import com.adventnet.nms.topodb.ManagedObject;

import java.util.Properties;

/**
 * A port of a switch, kept in the PortObject table next to its ManagedObject row.
 * Its own properties are taken out of the properties given; the rest go to ManagedObject.
 */
public class PortObject extends ManagedObject {
    private int portIfIndex;
    private String portIfDescr;
    private String portState;
    private int portIfSpeed;

    public PortObject() {
        super();
    }

    public void setProperties(Properties newProperties) {
        if (newProperties == null) {
            return;
        }
        String val;
        if ((val = newProperties.getProperty("portIfIndex")) != null) {
            portIfIndex = Integer.parseInt(val.trim());
            newProperties.remove("portIfIndex");
        }
        if ((val = newProperties.getProperty("portIfDescr")) != null) {
            portIfDescr = val;
            newProperties.remove("portIfDescr");
        }
        if ((val = newProperties.getProperty("portState")) != null) {
            portState = val;
            newProperties.remove("portState");
        }
        if ((val = newProperties.getProperty("portIfSpeed")) != null) {
            portIfSpeed = Integer.parseInt(val.trim());
            newProperties.remove("portIfSpeed");
        }
        super.setProperties(newProperties);
    }

    public Properties getProperties() {
        Properties props = super.getProperties();
        props.put("portIfIndex", String.valueOf(portIfIndex));
        if (portIfDescr != null) {
            props.put("portIfDescr", portIfDescr);
        }
        if (portState != null) {
            props.put("portState", portState);
        }
        props.put("portIfSpeed", String.valueOf(portIfSpeed));
        return props;
    }
}
