package com.adventnet.nms.policyui;

import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The policy screen's link to the server (messages POLICY_CLIENT on the main socket). A request
 * is its code and, for most, one serialized object (the policy's properties, the names chosen);
 * the answer comes back under the same code with one serialized object, and is shown by the
 * policy screen on the Swing thread: 16 all the policies, 17 the policies a query selects, 18 the
 * policy groups, 19/20/26 policies changed (modified, executed, stopped), 21 the properties of a
 * new policy of the class chosen (to edit before it is added), 22 the policy classes and the
 * number for a new instance's name, 23 the properties of a policy (to modify), 24 a policy's
 * schedule (times), 25 the schedule stored, 27 policies deleted (whether a group went with them,
 * and their names), 28 a policy added, 29 the colours of the execution states, 89 an error.
 */
public class NmsPolicyClient implements SocketConnection
{
    static final String POLICY_ID = "POLICY_CLIENT";
    static final int ALL_POLICIES = 16, QUERY = 17, ALL_GROUPS = 18, MODIFY = 19, EXECUTE = 20,
	    NEW_POLICY_PROPERTIES = 21, POLICY_CLASSES = 22, POLICY_PROPERTIES = 23, TIME_VECTOR = 24,
	    STORE_TIME_VECTOR = 25, STOP = 26, DELETE = 27, ADD = 28, COLOR_ATTRIBUTES = 29, ERROR = 89;

    private NmsPolicyPanel panel;

    public NmsPolicyClient(NmsPolicyPanel panel)
    {
	this.panel = panel;
	PureClientUtils.commonSocket.registerForResponses(this, POLICY_ID);
    }

    /** Sends a request with the object (null for none). */
    public void sendRequiredRequest(int code, Object data)
    {
	try
	{
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    dos.writeInt(code);
	    if (data != null)
	    {
		byte[] b = CommonUtil.serializeObject(data);
		dos.writeInt(b.length);
		dos.write(b, 0, b.length);
	    }
	    dos.flush();
	    if (!PureClientUtils.commonSocket.send(POLICY_ID, bos.toByteArray()))
	    {
		NmsClientUtil.showError(NmsClientUtil.GetString("Could not send the request to the server"));
	    }
	}
	catch (IOException e)
	{
	    NmsClientUtil.showError(NmsClientUtil.GetString("Could not send the request to the server") + " " + e);
	}
    }

    public void sendReqForAllPolicies()
    {
	sendRequiredRequest(ALL_POLICIES, null);
    }

    public void sendReqForAllGroups()
    {
	sendRequiredRequest(ALL_GROUPS, null);
    }

    public void sendReqforFillingCombo()
    {
	sendRequiredRequest(POLICY_CLASSES, null);
    }

    public void sendReqForPolicyProperties(String policyName)
    {
	sendRequiredRequest(POLICY_PROPERTIES, policyName);
    }

    public void sendReqForPolicyObjectTimeVector(String policyName)
    {
	sendRequiredRequest(TIME_VECTOR, policyName);
    }

    public void sendReqtoStoreValue(String policyName, Vector times)
    {
	Vector v = new Vector();
	v.addElement(policyName);
	v.addElement(times);
	sendRequiredRequest(STORE_TIME_VECTOR, v);
    }

    public void sendPolicyColorAttributes()
    {
	sendRequiredRequest(COLOR_ATTRIBUTES, null);
    }

    public void receive(byte[] data)
    {
	final int code;
	final Object value;
	try
	{
	    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
	    code = dis.readInt();
	    Object o = null;
	    if (dis.available() > 0)
	    {
		byte[] b = new byte[dis.readInt()];
		dis.readFully(b);
		o = CommonUtil.deSerializeObject(b);
	    }
	    value = o;
	}
	catch (IOException e)
	{
	    System.err.println(NmsClientUtil.GetString("Error reading the answer of the policy server: ") + e);
	    return;
	}
	SwingUtilities.invokeLater(new Runnable()
	{
	    public void run()
	    {
		show(code, value);
	    }
	});
    }

    private void show(int code, Object value)
    {
	PolicyPanelUI ui = panel.ui;
	switch (code)
	{
	case ALL_POLICIES:
	    ui.addToTableAction("Load", (Vector) value);
	    break;
	case QUERY:
	    ui.addToTableQueryResults((Vector) value);
	    break;
	case ALL_GROUPS:
	    ui.updateGroupCombo((Vector) value);
	    break;
	case MODIFY:
	case EXECUTE:
	case STOP:
	    ui.addToTableAction("Modification", (Vector) value);
	    break;
	case ADD:
	    ui.addToTableAction("Addition", (Vector) value);
	    break;
	case DELETE:
	    Vector deleted = (Vector) value;
	    ui.deleteAction(((Boolean) deleted.elementAt(0)).booleanValue(), (Properties) deleted.elementAt(1));
	    break;
	case POLICY_CLASSES:
	    Vector classes = (Vector) value;
	    panel.addPolicyUI = new AddPolicyUI(panel);
	    panel.addPolicyUI.setAllClassNamesInCombo((String[]) classes.elementAt(0), ((Integer) classes.elementAt(1))
		    .intValue());
	    break;
	case NEW_POLICY_PROPERTIES:
	    panel.selectedProp = (Properties) value;
	    if (panel.addPolicyUI != null)
	    {
		panel.addPolicyUI.getPropFromForAddedObject();
	    }
	    break;
	case POLICY_PROPERTIES:
	    panel.selectedProp = (Properties) value;
	    new ListPolicyProp(panel).showDetails();
	    break;
	case TIME_VECTOR:
	    ui.showCustomScreen((Vector) value);
	    break;
	case STORE_TIME_VECTOR:
	    ui.showInfoMessage(NmsClientUtil.GetString("The schedule of the policy is stored"));
	    break;
	case COLOR_ATTRIBUTES:
	    ui.setColorAttributes((Properties) value);
	    break;
	case ERROR:
	    ui.showErrorMessage(String.valueOf(value));
	    break;
	default:
	    System.err.println(NmsClientUtil.GetString("Unknown answer of the policy server ") + code);
	}
    }

    public void close()
    {
	PureClientUtils.commonSocket.deRegisterForResponses(POLICY_ID);
    }
}
