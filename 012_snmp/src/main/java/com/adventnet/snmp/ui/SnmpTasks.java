package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.DataException;
import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.SnmpUtils;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The requests of the MIB browser: get, get-next, get-bulk, set and walk of the object in the
 * browser's OID field, or in multi-variable mode of the OIDs added to the list. The answers are
 * written in the browser's result area; with expandTree the tree shows the node answered.
 */
public class SnmpTasks extends SnmpRequestServer implements ResultListener {

    MibBrowser browser;
    boolean expandTree = true;
    boolean multiVar = false;
    Vector multiOids = new Vector();
    Vector setValues = new Vector();
    /** Where the walk running started; null when none runs. */
    SnmpOID walkRoot;
    int walkCount;

    public SnmpTasks(MibBrowser browser) {
        super(browser.applet);
        this.browser = browser;
        setSendTimeoutEvents(true);
        addResultListener(this);
    }

    /** Takes the host, port and communities shown in the browser. */
    void applyTarget() {
        MbDisplayPanel display = browser.display;
        Object host = display.host.getSelectedItem();
        if (host != null && host.toString().trim().length() > 0)
            setTargetHost(host.toString().trim());
        try {
            setTargetPort(Integer.parseInt(display.port.getText().trim()));
        } catch (NumberFormatException e) {
            print(SnmpUtils.getString("Invalid Port : ") + display.port.getText());
        }
        setCommunity(display.community.getText());
        String write = display.writeCommunity.getText();
        setWriteCommunity(write.length() > 0 ? write : null);
    }

    /** Sets the OIDs of the next request: the list in multi-variable mode, else the OID field (a scalar gets .0). */
    boolean applyOids(boolean instance) {
        walkRoot = null;
        if (multiVar) {
            if (multiOids.isEmpty()) {
                print(SnmpUtils.getString("No ObjectID specified."));
                return false;
            }
            String[] oids = new String[multiOids.size()];
            multiOids.copyInto(oids);
            setObjectIDList(oids);
        } else {
            String text = browser.display.oid.getText().trim();
            if (text.length() == 0) {
                print(SnmpUtils.getString("No ObjectID specified."));
                return false;
            }
            SnmpOID oid = getMibOperations().getSnmpOID(text);
            MibNode node = oid == null ? null : getMibOperations().getMibNode(oid);
            if (instance && node != null && node.isScalar() && !oid.toString().endsWith(".0"))
                text = text + ".0";
            setObjectID(text);
        }
        if (oidList == null || Arrays.asList(oidList).contains(null)) {
            print(SnmpUtils.getString("Invalid OID : ") + browser.display.oid.getText());
            return false;
        }
        return true;
    }

    void get() {
        applyTarget();
        if (applyOids(true))
            sendGetRequestList();
    }

    void getNext() {
        applyTarget();
        if (applyOids(false))
            sendGetNextRequestList();
    }

    void getBulk() {
        applyTarget();
        if (applyOids(false))
            sendGetBulkRequestList();
    }

    void set() {
        applyTarget();
        if (!applyOids(true))
            return;
        try {
            if (multiVar)
                sendSetRequestList(getSetValues());
            else
                sendSetRequest(String.valueOf(browser.display.setval.getEditor().getItem()));
        } catch (DataException e) {
            print(SnmpUtils.getString("Error : ") + e.getMessage());
        }
    }

    /** Walks the subtree of the OID field with get-next requests, one after the other. */
    void walk() {
        applyTarget();
        boolean was = multiVar;
        multiVar = false;
        boolean ok = applyOids(false);
        multiVar = was;
        if (!ok)
            return;
        walkRoot = oidList[0];
        walkCount = 0;
        sendGetNextRequest();
    }

    /** Stops a walk running. */
    void stopWalk() {
        walkRoot = null;
    }

    public Vector getMultipleOids() {
        return multiOids;
    }

    public String[] getSetValues() {
        String[] values = new String[setValues.size()];
        setValues.copyInto(values);
        return values;
    }

    public void cleanUp() {
        walkRoot = null;
        removeResultListener(this);
        releaseResources();
    }

    /** Writes the answer (or the error) and goes on with a walk. */
    public void setResult(ResultEvent event) {
        SnmpPDU pdu = event.getResponse();
        if (!event.isSuccess() || pdu == null || pdu.getCommand() != SnmpAPI.GET_RSP_MSG) {
            walkRoot = null;
            String error = event.getErrorString() != null ? event.getErrorString() : getErrorString();
            print(SnmpUtils.getString("Error : ") + error);
            return;
        }
        Vector vbs = pdu.getVariableBindings();
        if (walkRoot != null) {
            SnmpVarBind vb = (SnmpVarBind) vbs.elementAt(0);
            int type = vb.getVariable() == null ? 0 : vb.getVariable().getType() & 0xff;
            if (!SnmpTarget.isInSubTree(walkRoot, vb.getObjectID()) || type >= 0x80 || walkCount >= MAX_NUM_ROWS) {
                walkRoot = null;
                print(SnmpUtils.getString("Walk finished") + " (" + walkCount + ")");
                return;
            }
            walkCount++;
            print(getMibOperations().toString(vb));
            sendGetNextRequest(vb.getObjectID());
            return;
        }
        for (int i = 0; i < vbs.size(); i++)
            print(getMibOperations().toString((SnmpVarBind) vbs.elementAt(i)));
        if (expandTree && vbs.size() > 0) {
            final MibNode node = getMibOperations().getMibNode(((SnmpVarBind) vbs.elementAt(0)).getObjectID());
            if (node != null && browser.tree != null)
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        browser.tree.setSelectedMibNode(node);
                    }
                });
        }
    }

    public void setNumericResult(long result) {
    }

    public void setStringResult(String result) {
    }

    void print(final String line) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                browser.display.statusDisplay.append(line + "\n");
            }
        });
    }
}
