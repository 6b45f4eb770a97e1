/*
 * Builds an SNMP target that walks one MIB table and collects its rows as lists of strings.
 * getSnmpTarget reads connection settings and the table and column names from Properties, loads
 * MIBs, resolves and filters the columns, and leaves the chosen columns in desiredCols and the MIB
 * lookup in mibOps. getQueryResults calls it and then repeats GET-NEXT requests, formatting each
 * response with mibOps. getDesiredColumns and the value formatting therefore rely on getSnmpTarget
 * having run first, and mod is static, so every instance shares it.
 */
package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.nms.fe.sas.SASProxyUtility;
import com.adventnet.nms.jsp.MibBrowserMain;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is a utility class to carry out the snmp table query operations.
 */

public class QuerySnmpOIDsUtility
{
    /**
     * Set by getSnmpTarget to either the browser's loaded MIB operations or the target's own,
     * whichever resolved the table.
     */
    public MibOperations mibOps;
	/**
	 * Set to the same Vector from which leading non-readable columns are removed, so it ends up in
	 * the same order as the target's OID list.
	 */
	public Vector desiredCols = null;
	/**
	 * Overwritten by every getSnmpTarget call that loads MIBs, across all instances.
	 */
	public static MibModule mod;

	//Sets up the snmp target with parameters like host, column details, version etc.

	public SnmpTarget getSnmpTarget(Properties prop)
		throws Exception
	{
	    SnmpTarget st = (SASProxyUtility.getInstance()).getSnmpTarget();    
		String value = null;
        String versionString = prop.getProperty("version");
		if (versionString != null) {
			// "v2" is matched exactly, "v2c" ignoring case, and "v1" and "v3" exactly. Any other
			// value, or none, leaves the target's version unchanged.
			if (versionString.equals("v2") || versionString.equalsIgnoreCase("v2c"))
				st.setSnmpVersion(SnmpTarget.VERSION2C);
			else if (versionString.equals("v1"))
				st.setSnmpVersion(SnmpTarget.VERSION1);
			else if (versionString.equals("v3")) {
				st.setSnmpVersion(SnmpTarget.VERSION3);
				if ((value = prop.getProperty("USERNAME")) != null)
					st.setPrincipal(value);
                if((value = prop.getProperty("CONTEXTNAME")) != null) {
                    st.setContextName(value);
                }    
			}
		}
        // HOST is the only connection property whose absence aborts the setup.
        if((value = prop.getProperty("HOST"))==null) {
				throw new Exception("Parameter HOST missing.");
        }
    	st.setTargetHost(value);
		if ((value = prop.getProperty("COMMUNITY")) != null)
			st.setCommunity(value);
        String snmpport = prop.getProperty("PORT");
        String snmpretries = prop.getProperty("RETRIES");
        String snmptimeout = prop.getProperty("TIMEOUT");
		// A non-numeric value is logged and skips the rest of this block; for example, a bad PORT
		// means RETRIES and TIMEOUT are not applied either. Empty or absent values keep the
		// target's defaults.
		try {
		if(snmpport != null && !snmpport.equals("") )
				st.setTargetPort(Integer.parseInt(snmpport));
		if(snmpretries != null && !snmpretries.equals("") )
				st.setRetries(Integer.parseInt(snmpretries));
		if(snmptimeout != null && !snmptimeout.equals("") )
				st.setTimeout(Integer.parseInt(snmptimeout));
        }catch(NumberFormatException ex) {
            NmsLogMgr.MISCERR.fail("Invalid Integer Argument in QuerySnmpOIDsUtility "+ex,ex);
        }    
         String keyForTable = prop.getProperty("keyFortable");
		// The MIB path is resolved under the root directory. Load errors are logged, not thrown,
		// so a later lookup failure reports them instead.
		String mibs = PureUtils.rootDir + prop.getProperty("mibsToLoad");
		if (mibs != null) {
			try {
                //For Loading MIB set
                  mod = MibBrowserMain.loadMib(mibs,keyForTable);
              }
			catch (Exception e) {
                NmsLogMgr.MISCERR.fail("QuerySnmpOIDsUtility error loading mibs: " + mibs + " : " + e, e);
			}
		}
		desiredCols = null;
		String mibColumns = prop.getProperty("mibColumns");
		// Column names are separated by whitespace. Both a blank value and an absent property mean
		// "all columns".
		if (mibColumns != null) {
			desiredCols = new Vector();
			StringTokenizer stk = new StringTokenizer(mibColumns);
			if (!stk.hasMoreTokens())
				desiredCols = null; //all columns
			while (stk.hasMoreTokens()) {
				desiredCols.addElement(stk.nextToken());
			}
		}

		String mibTableName = prop.getProperty("mibTableName");
		if (mibTableName == null)
			throw new Exception("Parameter mibTableName missing.");

		// get mib columns from tablename
        mibOps = MibBrowserMain.getMibOperations();
        //For getting table details in the loaded Mib's
        SnmpOID nodeOid = mibOps.getSnmpOID(mibTableName);
        if(nodeOid==null)   {
        mibOps = st.getMibOperations();
		nodeOid = mibOps.getSnmpOID(mibTableName);
        }    
		MibNode mn = mibOps.getMibNode(nodeOid);
        if(mn==null)    {
        mibOps = st.getMibOperations();
		nodeOid = mibOps.getSnmpOID(mibTableName);
		mn = mibOps.getMibNode(nodeOid);
        }    
        if (mn == null) {
			throw new Exception("Cannot find MIB node for table.  Correct MIB must be loaded: " + mibTableName);
		}
		Vector v = mn.getTableItems();
		// When the node has no table items, the parent's items are tried before the table is
		// rejected.
		if (v == null || v.size() == 0) {
			v = mn.getParent().getTableItems();
			if (v == null || v.size() == 0)
				throw new Exception("Not a table.  No columns: " + mibTableName);
		}
		// Every requested column must belong to the table, or the whole setup fails.
		if (desiredCols != null) {
			Enumeration en = desiredCols.elements();
			while (en.hasMoreElements()) {
				if (!v.contains(en.nextElement()))
					throw new Exception("Improper mibColumns values: " + mibColumns);
			}
			v = desiredCols;
		}
		else
			desiredCols = v;
		// drop leading columns that are neither read-only nor read-write
		while (v.size() > 0) {
			SnmpOID columnOid = mibOps.getSnmpOID( (String) v.elementAt(0));
			MibNode columnNode = mibOps.getMibNode(columnOid);
			if (columnNode.getAccess() != MibNode.READ_ONLY && columnNode.getAccess() != MibNode.READ_WRITE) {
				v.removeElementAt(0);
				continue;
			}
			break;
		}
		// The OIDs keep the column order, so the values in each row line up with
		// getDesiredColumns.
		SnmpOID[] oids = new SnmpOID[v.size()];
		for (int i = 0; i < oids.length; ++i)
			oids[i] = mibOps.getSnmpOID( (String) v.elementAt(i));
		st.setSnmpOIDList(oids);
		return st;
	}

	public Vector getDesiredColumns() {
		return desiredCols;
	}

	//Collects the table rows into the given vector
	public String getQueryResults(Vector v, Properties prop) throws Exception {
		String error = null;
		SnmpTarget st = getSnmpTarget(prop);
		// The first column's starting OID is the root; the walk ends once the target's current
		// first OID leaves that subtree.
		SnmpOID root = st.getSnmpOIDList()[0];
		SnmpVarBind[] varbinds = null;
		int ctr = 0; 
		// A cap of 10000 requests bounds the walk, and a null response also ends it.
		while (ctr++ < 10000) {
			varbinds = st.snmpGetNextVariableBindings();
			if (varbinds == null)  
				break;
			if (!st.isInSubTree(root, st.getSnmpOIDList()[0]))  
				break;

			ArrayList al = new ArrayList();
			for (int i = 0; i < varbinds.length; i++)
			{
                String value = mibOps.toString(varbinds[i].getVariable() , varbinds[i].getObjectID());
				// Empty or null values become "-", so each row keeps one cell per column.
				if(value == null || value.equals(""))
					value = "-";
				al.add(value);
			}
			v.addElement(al);
		}
		// An error string is returned only when no rows were collected; otherwise the result is
		// null. Rows already in v count toward this check.
		if (v.size() < 1)
			error = NmsUtil.GetString("Request failed, timed out or no available data. \n") + st.getErrorString();
		st.releaseResources();
		return error;
	}
}
