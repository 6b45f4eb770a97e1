package com.adventnet.nms.webclient.topo.MOproperty;

import com.adventnet.nms.poll.CollectedData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.chart.GraphUtil;
import com.adventnet.nms.webclient.topo.actions.QuerySnmpOIDsUtility;

import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Answers the requests of the object details pages, by request type:
 * <ul>
 * <li>GET_SNMP_TABLE: the SNMP table of the object "objName" made of the
 * "columns" ("column=Label;..."), queried from the device: "columnNames" (the
 * labels, in order) and "tableData" (one list of values per row), or
 * "error";</li>
 * <li>GET_AGENT_DATA_COLLECTED: the data collected for "Instance" of the polled
 * data "PollDataKey" from "StartTime" to "EndTime": "Values" and "Times";</li>
 * <li>any other: the properties of the managed object "objName" (or "MOName")
 * with the latest CPU_USAGE, RAM_USAGE and DISK_USAGE collected today by its
 * "stat" polled data, "NODATA" when there is none.</li>
 * </ul>
 */
public class RequestHandler
{
    private static final String STAT_OID = "2.2.1.16";
    private static final String[] USAGES = { "CPU_USAGE", "RAM_USAGE", "DISK_USAGE" };
    private static final String[] USAGE_INSTANCES = { "CPUUSAGE", "RAMUSAGE", "DISKUSAGE" };

    private TopoAPI topoAPI;

    public RequestHandler()
    {
        topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
    }

    public Properties getResultForRequest(Properties props, int requestType) throws Exception
    {
        if (requestType == MODetailsHandler.GET_SNMP_TABLE)
        {
            return getSnmpTable(props);
        }
        if (requestType == MODetailsHandler.GET_AGENT_DATA_COLLECTED)
        {
            return GraphUtil.getInstance().getDataForAgent(props.getProperty("Instance"), props.getProperty("PollDataKey"),
                                                          Long.parseLong(props.getProperty("StartTime")),
                                                          Long.parseLong(props.getProperty("EndTime")));
        }
        return getObjectDetails(props);
    }

    private Properties getObjectDetails(Properties props) throws Exception
    {
        String name = props.getProperty("objName", props.getProperty("MOName"));
        ManagedObject mo = topoAPI.getByName(name);
        if (mo == null)
        {
            return null;
        }
        Properties details = mo.getProperties();
        PollAPI pollAPI = (PollAPI)NmsUtil.getAPI("PollAPI");
        String pollKey = "stat" + "\t" + name.toLowerCase().trim() + "\t" + STAT_OID;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        for (int i = 0; i < USAGES.length; i++)
        {
            String usage = "NODATA";
            CollectedData data = (pollAPI == null) ? null
                : pollAPI.getCollectedData(USAGE_INSTANCES[i], pollKey, today.getTimeInMillis(), now);
            if (data != null && data.getValues() instanceof Long[])
            {
                Long[] values = (Long[])data.getValues();
                // the latest sample; a negative one marks a failed poll
                for (int j = values.length - 1; j >= 0; j--)
                {
                    if (values[j] != null && values[j].longValue() >= 0)
                    {
                        usage = values[j].toString();
                        break;
                    }
                }
            }
            details.setProperty(USAGES[i], usage);
        }
        return details;
    }

    private Properties getSnmpTable(Properties props) throws Exception
    {
        Properties result = new Properties();
        String name = props.getProperty("objName");
        ManagedObject mo = topoAPI.getByName(name);
        if (!(mo instanceof SnmpNode))
        {
            result.setProperty("error", NmsUtil.GetString("No SNMP agent known for ") + name);
            return result;
        }
        SnmpNode node = (SnmpNode)mo;
        Vector columns = new Vector();
        Vector labels = new Vector();
        StringTokenizer pairs = new StringTokenizer(props.getProperty("columns", ""), ";");
        while (pairs.hasMoreTokens())
        {
            String pair = pairs.nextToken();
            int index = pair.indexOf('=');
            String column = ((index == -1) ? pair : pair.substring(0, index)).trim();
            columns.addElement(column);
            labels.addElement(((index == -1) ? column : pair.substring(index + 1)).trim());
        }
        if (columns.isEmpty())
        {
            result.setProperty("error", NmsUtil.GetString("No columns given"));
            return result;
        }
        StringBuffer mibColumns = new StringBuffer();
        for (int i = 0; i < columns.size(); i++)
        {
            mibColumns.append(columns.elementAt(i)).append(' ');
        }
        Properties query = new Properties();
        query.setProperty("HOST", node.getIpAddress());
        query.setProperty("PORT", String.valueOf(node.getSnmpport()));
        if (node.getCommunity() != null)
        {
            query.setProperty("COMMUNITY", node.getCommunity());
        }
        if (node.getVersion() != null)
        {
            query.setProperty("version", node.getVersion());
        }
        if (node.getUserName() != null)
        {
            query.setProperty("USERNAME", node.getUserName());
        }
        if (node.getContextName() != null)
        {
            query.setProperty("CONTEXTNAME", node.getContextName());
        }
        Properties discovery = topoAPI.getDiscoveryParameters();
        if (discovery != null)
        {
            if (discovery.getProperty("SNMP_TIMEOUT") != null)
            {
                query.setProperty("TIMEOUT", discovery.getProperty("SNMP_TIMEOUT"));
            }
            if (discovery.getProperty("SNMP_RETRIES") != null)
            {
                query.setProperty("RETRIES", discovery.getProperty("SNMP_RETRIES"));
            }
        }
        // the bridge tables are in BRIDGE-MIB, the others in MIB-II
        String firstColumn = (String)columns.elementAt(0);
        boolean bridge = firstColumn.startsWith("dot1d");
        query.setProperty("mibsToLoad", "mibs/" + (bridge ? "BRIDGE-MIB" : "RFC1213-MIB"));
        query.setProperty("keyFortable", bridge ? "BRIDGE-MIB" : "RFC1213-MIB");
        // a column names its table: the utility takes the table's columns from the column's entry
        query.setProperty("mibTableName", firstColumn);
        query.setProperty("mibColumns", mibColumns.toString().trim());
        Vector rows = new Vector();
        String error = new QuerySnmpOIDsUtility().getQueryResults(rows, query);
        if (error != null)
        {
            result.setProperty("error", error);
        }
        result.put("columnNames", labels);
        result.put("tableData", rows);
        return result;
    }
}
