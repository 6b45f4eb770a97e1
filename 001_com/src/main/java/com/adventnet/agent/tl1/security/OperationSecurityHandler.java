/*
 * Loads operation security records from a comma-separated text file into a two-level table,
 * mapping view name to operation id to TL1OperationSecurity, and writes such a table back to the
 * file. The constructor reads the file at once. The static writeIntoFile uses the static fileName
 * saved by the last read, so a handler must be built before any write. Each line holds the view,
 * operation id, state and RCI, then either the literal null or name=value privilege fields. I/O
 * errors are logged rather than thrown.
 */
package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.utils.tl1.TL1Utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class OperationSecurityHandler {

    /**
     * The file handle, tokenizer and file name are static and shared by all instances; the most
     * recently constructed handler decides which file writeIntoFile rewrites.
     */
    private static RandomAccessFile raFile = null;
    private static StringTokenizer tokens = null;
    private TL1OperationSecurity operSecurity = null;
    private Vector container = null;
    private Vector receiver = null;
    private Hashtable operViewTable;
    private int value;
    private static String fileName = null;
    /**
     * Set as a side effect of createOpeartionSecurityObject and read right after by readFromFile;
     * this field is how the view of each line is passed back.
     */
    private String view = null;

    public OperationSecurityHandler(String fileName) {
        operViewTable = new Hashtable();
        readFromFile(fileName);
    }

    private void readFromFile(String name) {
        try {

            fileName = name;
            raFile = new RandomAccessFile(name, "r");
            String operView = null;
            while ((operView = raFile.readLine()) != null) /* for each operation */ {
                // Index 4 onward must exist because createOpeartionSecurityObject reads the
                // privilege fields from there.
                if (new StringTokenizer(operView, ",").countTokens() < 5)
                    continue;

                TL1OperationSecurity security = createOpeartionSecurityObject(operView);
                if (security != null) {
                    // The view used here is the one stored by the parse call just above, so the
                    // two calls must stay in this order.
                    setOperationViewTable(view, security);
                }
            }
            raFile.close();
        } catch (IOException e) {
            // On a missing file or read error the table keeps only the lines parsed so far, and
            // may be empty.
            TL1Agent.tl1Log.error("Error occured", e);
        }
    }

    private TL1OperationSecurity createOpeartionSecurityObject(String operation) {
        // StringTokenizer skips empty fields. A blank column would shift the later fields; a
        // line with fewer than five fields is skipped by readFromFile.
        tokens = new StringTokenizer(operation, ",");

        operSecurity = new TL1OperationSecurity();
        container = new Vector();

        while (tokens.hasMoreElements()) {
            container.add(tokens.nextElement());
        }

        view = container.get(0).toString();

        operSecurity.setOperId(container.elementAt(1).toString());
        operSecurity.setState(container.elementAt(2).toString());
        operSecurity.setRciList(SecurityView.makeVector(container.elementAt(3).toString()));

        int size = container.size();
        // For "v1,op1,s,r,A=x,B=y" the view is v1, the id op1, the state s, the RCI r, and vec is
        // [A=x, B=y].
        Vector vec = new Vector(size - 4);
        for (int i = 4; i < size; i++) {
            vec.add(container.get(i).toString());
        }
        Hashtable table = null;
        // The literal text null means no privileges. writeIntoFile produces it when makeFapString
        // returns null and the result is concatenated into the line.
        if (!vec.get(0).toString().equals("null")) {
            table = TL1Utils.splitNameDefinedObjects(vec);
            if (table == null) {
                // Privilege fields not in name=value form make the whole line be skipped.
                return null;
            } else {
                Enumeration keys = table.keys();
                Hashtable elementTable = new Hashtable(table.size());
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement().toString();
                    String element = table.get(key).toString();
                    Vector fapVec = SecurityView.makeVector(element);
                    elementTable.put(key, fapVec);
                }
                vec.removeAllElements();
                operSecurity.setFapList(elementTable);
            }
        }
        return operSecurity;

    }

    /**
     * Creates the inner table on the first record of a view. A repeated operation id in the file
     * replaces the earlier entry.
     */
    private void setOperationViewTable(String view, TL1OperationSecurity security) {
        Hashtable table = (Hashtable) operViewTable.get(view);

        //To set the table
        if (table != null) {
            table.put(security.getOperId(), security);
        } else {
            table = new Hashtable();
            table.put(security.getOperId(), security);
            operViewTable.put(view, table);
        }
    }

    /**
     * Returns the same Hashtable instance, so changes made by callers appear here.
     */
    public Hashtable getOperationViewTable() {
        return operViewTable;
    }

    public static void writeIntoFile(Hashtable operTable) {
        try {

            raFile = new RandomAccessFile(fileName, "rw");
            // Truncates the file first, so each call rewrites every record from operTable.
            raFile.setLength(0);
            Enumeration keys = operTable.keys();
            while (keys.hasMoreElements()) {
                String view = keys.nextElement().toString();

                Hashtable table = (Hashtable) operTable.get(view);
                Enumeration objects = table.elements();
                while (objects.hasMoreElements()) {
                    TL1OperationSecurity operSec = (TL1OperationSecurity) objects.nextElement();
                    String entry = view + "," + operSec.getOperId() + ","
                            + operSec.getState().toString() + "," + SecurityView.makeString(operSec.getRciList()) + ","
                            + makeFapString(operSec.getFapList());
                    // writeBytes keeps only the low eight bits of each char.
                    raFile.writeBytes(entry + "\n");
                }

            }
            raFile.close();
        } catch (Exception e) {
            TL1Agent.tl1Log.error("Error occured", e);
        }

    }

    private static String makeFapString(Hashtable fapTable) {
        if (fapTable == null) {
            return null;
        }

        String fapStr = null;
        StringBuffer buffer = new StringBuffer();
        Enumeration fapEnum = fapTable.keys();

        while (fapEnum.hasMoreElements()) {
            try {
                String key = (fapEnum.nextElement()).toString();
                Vector vector = (Vector) fapTable.get(key);
                fapStr = key + "=" + SecurityView.makeString(vector) + ",";
                buffer.append(fapStr);
            } catch (Exception e) {
                TL1Agent.tl1Log.error("Error occured", e);
            }
        }
        // Removes the comma left after the last key=value pair.
        buffer.deleteCharAt(buffer.length() - 1);
        return buffer.toString();
    }
}
