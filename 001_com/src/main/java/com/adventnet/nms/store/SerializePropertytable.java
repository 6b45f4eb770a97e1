package com.adventnet.nms.store;

/** A SerializeHashtable of Properties, one per key. */
public class SerializePropertytable extends SerializeHashtable {
    public SerializePropertytable() {
    }

    public SerializePropertytable(String name) {
        super(name);
    }
}
