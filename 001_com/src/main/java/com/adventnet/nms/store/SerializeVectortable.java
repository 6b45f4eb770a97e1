package com.adventnet.nms.store;

import java.util.Vector;

/** A SerializeHashtable of Vectors, one per key. */
public class SerializeVectortable extends SerializeHashtable {
    public SerializeVectortable() {
    }

    public SerializeVectortable(String name) {
        super(name);
    }

    /** Takes the value out of the key's vector; the key goes when its vector is empty. */
    public synchronized void remove(String key, String value) {
        Vector values = (Vector) table.get(key);
        if (values == null) {
            return;
        }
        values.removeElement(value);
        if (values.isEmpty()) {
            table.remove(key);
        }
        changed();
    }
}
