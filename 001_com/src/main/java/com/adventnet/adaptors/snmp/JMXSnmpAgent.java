package com.adventnet.adaptors.snmp;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpCounter;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpGroup;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentSnmpGroup;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.AuthenticationListener;
import com.adventnet.snmp.snmp2.agent.PduRequestHandler;
import com.adventnet.snmp.snmp2.agent.PropertyRegistrationListener;
import com.adventnet.snmp.snmp2.agent.SnmpAgent;
import com.adventnet.snmp.snmp2.agent.SnmpTrapService;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TooManyListenersException;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SNMP agent of the SNMP adaptor. It listens on its UDP port, checks the community of each
 * request (read communities for get/getnext/getbulk, write communities for set) and answers it
 * with the handlers registered with its PDU request handler: the model MBeans' supports and
 * its own snmp group (1.3.6.1.2.1.11). Its settings can be kept in a file (Java properties).
 */
public class JMXSnmpAgent implements SnmpAgent, PropertyRegistrationListener, SnmpClient
{
	private static final int[] SNMP_GROUP = {1,3,6,1,2,1,11};
	private static final String[] GROUP_GETTERS = {null, "InPkts", "OutPkts", "InBadVersions", "InBadCommunityNames",
		"InBadCommunityUses", "InASNParseErrs", null, "InTooBigs", "InNoSuchNames", "InBadValues", "InReadOnlys",
		"InGenErrs", "InTotalReqVars", "InTotalSetVars", "InGetRequests", "InGetNexts", "InSetRequests",
		"InGetResponses", "InTraps", "OutTooBigs", "OutNoSuchNames", "OutBadValues", null, "OutGenErrs",
		"OutGetRequests", "OutGetNexts", "OutSetRequests", "OutGetResponses", "OutTraps"};

	private SnmpAdaptor adaptor = null;
	private SnmpAPI api = new SnmpAPI();
	private SnmpSession session = null;
	private PduRequestHandler handler = null;
	private AuthenticationListener authListener = null;
	private SnmpTrapService trapService = null;
	private ExecutorService workers = null;

	private int port = SnmpAPI.SNMP_PORT;
	private String[] readCommunities = {"public"};
	private String[] writeCommunities = {};
	private String snmpVersion = "v2c";
	private boolean asyncMode = false;
	private int maxThreads = 5;
	private int debugLevel = 0;
	private boolean trapSourceDefault = true;
	private String serializeFileName = null;
	private long startTime = System.currentTimeMillis();

	public JMXSnmpAgent(SnmpAdaptor adaptor)
	{
		this.adaptor = adaptor;
		api.start();
	}

	public JMXSnmpAgent(int port, SnmpAdaptor adaptor)
	{
		this(adaptor);
		this.port = port;
	}

	public JMXSnmpAgent(String serializeFile, SnmpAdaptor adaptor)
	{
		this(adaptor);
		try
		{
			setSerializeFileName(serializeFile);
		}
		catch(SnmpException e)
		{
			System.err.println("SNMP Agent :: "+e.getMessage());
		}
	}

	//------------------------------ settings ------------------------------

	public SnmpGroup getSnmpGroup()
	{
		return api.getSnmpGroup();
	}

	public void addSnmpPduRequestListener(PduRequestHandler pduHandler) throws TooManyListenersException
	{
		if(handler != null && handler != pduHandler)
			throw new TooManyListenersException("The agent already has a PDU request handler");
		handler = pduHandler;
	}

	public void addAuthenticationListener(AuthenticationListener listener)
	{
		authListener = listener;
	}

	public void addTrapRequestListener(SnmpTrapService trapService)
	{
		this.trapService = trapService;
		if(trapService != null)
			trapService.setTrapSourceDefault(trapSourceDefault);
	}

	public void setTrapSourceDefault(boolean trapSourceDefault)
	{
		this.trapSourceDefault = trapSourceDefault;
		if(trapService != null)
			trapService.setTrapSourceDefault(trapSourceDefault);
	}

	public void setPort(int port)
	{
		this.port = port;
		save();
	}

	public long getUpTime()
	{
		// in hundredths of a second, as sysUpTime
		return (System.currentTimeMillis()-startTime)/10;
	}

	public boolean getAsyncMode()
	{
		return asyncMode;
	}

	public void setAsyncMode(Boolean async)
	{
		asyncMode = async.booleanValue();
		save();
	}

	public int getMaxThreads()
	{
		return maxThreads;
	}

	public void setMaxThreads(Integer max)
	{
		if(max.intValue() > 0)
			maxThreads = max.intValue();
		save();
	}

	public int getDebugLevel()
	{
		return debugLevel;
	}

	public void setDebugLevel(int level)
	{
		debugLevel = level;
		api.setDebug(level > 1);
	}

	public String[] getReadCommunities()
	{
		return readCommunities;
	}

	public void setReadCommunities(String[] communities)
	{
		readCommunities = (communities == null) ? new String[0] : communities;
		save();
	}

	public String[] getWriteCommunities()
	{
		return writeCommunities;
	}

	public void setWriteCommunities(String[] communities)
	{
		writeCommunities = (communities == null) ? new String[0] : communities;
		save();
	}

	public String getSnmpVersion()
	{
		return snmpVersion;
	}

	/** "v1", "v2c" or "v3": the highest version of the requests answered. */
	public void setSnmpVersion(String version)
	{
		setSnmpVersion(version, true);
	}

	public void setSnmpVersion(String version, boolean save)
	{
		if(version != null)
			snmpVersion = version.trim().toLowerCase();
		if(save)
			save();
	}

	public String getSerializeFileName()
	{
		return serializeFileName;
	}

	/** The file the settings are kept in: read now when it exists, written on each change. */
	public void setSerializeFileName(String fileName) throws SnmpException
	{
		serializeFileName = fileName;
		if(fileName == null || !new File(fileName).exists())
			return;
		Properties p = new Properties();
		try
		{
			InputStream in = new FileInputStream(fileName);
			try
			{
				p.load(in);
			}
			finally
			{
				in.close();
			}
		}
		catch(Exception e)
		{
			throw new SnmpException("Cannot read the agent settings from "+fileName+": "+e.getMessage());
		}
		port = Integer.parseInt(p.getProperty("port", String.valueOf(port)).trim());
		readCommunities = split(p.getProperty("readCommunities"), readCommunities);
		writeCommunities = split(p.getProperty("writeCommunities"), writeCommunities);
		snmpVersion = p.getProperty("snmpVersion", snmpVersion).trim().toLowerCase();
		asyncMode = Boolean.valueOf(p.getProperty("asyncMode", String.valueOf(asyncMode)).trim()).booleanValue();
		maxThreads = Integer.parseInt(p.getProperty("maxThreads", String.valueOf(maxThreads)).trim());
	}

	private static String[] split(String value, String[] otherwise)
	{
		if(value == null)
			return otherwise;
		StringTokenizer st = new StringTokenizer(value, ",");
		String[] out = new String[st.countTokens()];
		for(int i=0;i<out.length;i++)
			out[i] = st.nextToken().trim();
		return out;
	}

	private static String join(String[] values)
	{
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<values.length;i++)
			sb.append(i == 0 ? "" : ",").append(values[i]);
		return sb.toString();
	}

	private void save()
	{
		if(serializeFileName == null)
			return;
		Properties p = new Properties();
		p.setProperty("port", String.valueOf(port));
		p.setProperty("readCommunities", join(readCommunities));
		p.setProperty("writeCommunities", join(writeCommunities));
		p.setProperty("snmpVersion", snmpVersion);
		p.setProperty("asyncMode", String.valueOf(asyncMode));
		p.setProperty("maxThreads", String.valueOf(maxThreads));
		try
		{
			OutputStream out = new FileOutputStream(serializeFileName);
			try
			{
				p.store(out, "SNMP agent settings");
			}
			finally
			{
				out.close();
			}
		}
		catch(Exception e)
		{
			System.err.println("SNMP Agent :: cannot write the settings to "+serializeFileName+": "+e.getMessage());
		}
	}

	//------------------------------ running ------------------------------

	public synchronized void restartSnmpAgent()
	{
		stopSnmpAgent();
		SnmpSession s = new SnmpSession(api);
		s.setLocalPort(port);
		s.addSnmpClient(this);
		try
		{
			s.open();
		}
		catch(SnmpException e)
		{
			throw new IllegalStateException("Cannot start the SNMP agent on port "+port+": "+e.getMessage());
		}
		session = s;
		workers = asyncMode ? Executors.newFixedThreadPool(maxThreads) : null;
		startTime = System.currentTimeMillis();
	}

	public synchronized void stopSnmpAgent()
	{
		if(session != null)
		{
			session.close();
			session = null;
		}
		if(workers != null)
		{
			workers.shutdown();
			workers = null;
		}
	}

	private int allowedVersion()
	{
		if(snmpVersion.startsWith("v3"))
			return SnmpAPI.SNMP_VERSION_3;
		if(snmpVersion.startsWith("v2"))
			return SnmpAPI.SNMP_VERSION_2C;
		return SnmpAPI.SNMP_VERSION_1;
	}

	private static boolean contains(String[] list, String value)
	{
		for(int i=0;list != null && i<list.length;i++)
			if(list[i].equals(value))
				return true;
		return false;
	}

	/** A set needs a write community; the other requests a read or write community. */
	public boolean authenticate(SnmpPDU pdu, String community)
	{
		String given = pdu.getCommunity();
		if(pdu.getCommand() == SnmpAPI.SET_REQ_MSG)
			return contains(writeCommunities, given);
		return contains(readCommunities, given) || contains(writeCommunities, given);
	}

	public boolean callback(final SnmpSession s, final SnmpPDU request, int reqid)
	{
		if(request == null)
			return false;
		byte command = request.getCommand();
		if(command != SnmpAPI.GET_REQ_MSG && command != SnmpAPI.GETNEXT_REQ_MSG && command != SnmpAPI.SET_REQ_MSG
			&& command != SnmpAPI.GETBULK_REQ_MSG)
			return false;
		if(request.getVersion() > allowedVersion())
		{
			debugPrint("Request of version "+request.getVersion()+" dropped; the agent answers "+snmpVersion);
			return true;
		}
		Runnable answer = new Runnable()
		{
			public void run()
			{
				respond(s, request);
			}
		};
		ExecutorService w = workers;
		if(w != null)
			w.execute(answer);
		else
			answer.run();
		return true;
	}

	public void debugPrint(String text)
	{
		if(debugLevel > 1)
			System.out.println("SNMP Agent :: "+text);
	}

	private void respond(SnmpSession s, SnmpPDU request)
	{
		SnmpPDU response = new SnmpPDU();
		response.setCommand(SnmpAPI.GET_RSP_MSG);
		response.setReqid(request.getReqid());
		response.setVersion(request.getVersion());
		response.setCommunity(request.getCommunity());
		response.setRemoteHost(request.getRemoteHost());
		response.setRemotePort(request.getRemotePort());
		VarBindRequestEvent event = new VarBindRequestEvent(this, request);
		Vector in = request.getVariableBindings();
		event.setVarBindList(in);
		boolean v1 = request.getVersion() == SnmpAPI.SNMP_VERSION_1;
		byte command = request.getCommand();
		if(command == SnmpAPI.GETBULK_REQ_MSG && !v1)
		{
			int nonRepeaters = Math.max(0, request.getNonRepeaters());
			int repetitions = Math.max(0, request.getMaxRepetitions());
			int fixed = Math.min(nonRepeaters, in.size());
			for(int i=0;i<fixed;i++)
			{
				SnmpVarBind vb = new SnmpVarBind(((SnmpVarBind)in.elementAt(i)).getObjectID(), new SnmpNull());
				getNext(vb, event);
				response.addVariableBinding(vb);
			}
			SnmpOID[] oids = new SnmpOID[in.size()-fixed];
			for(int i=0;i<oids.length;i++)
				oids[i] = ((SnmpVarBind)in.elementAt(fixed+i)).getObjectID();
			for(int r=0;r<repetitions && oids.length > 0;r++)
			{
				boolean more = false;
				for(int i=0;i<oids.length;i++)
				{
					SnmpVarBind vb = new SnmpVarBind(oids[i], new SnmpNull());
					getNext(vb, event);
					response.addVariableBinding(vb);
					if(vb.getVariable().getType() != SnmpAPI.ENDOFMIBVIEWEXP)
						more = true;
					oids[i] = vb.getObjectID();
				}
				if(!more)
					break;
			}
		}
		else
		{
			for(int i=0;i<in.size();i++)
			{
				SnmpVarBind vb = (SnmpVarBind)((SnmpVarBind)in.elementAt(i)).clone();
				int error = SnmpAPI.SNMP_ERR_NOERROR;
				if(command == SnmpAPI.GET_REQ_MSG)
					error = get(vb, event);
				else if(command == SnmpAPI.SET_REQ_MSG)
					error = set(vb, event);
				else
					error = getNext(vb, event);
				if(error != SnmpAPI.SNMP_ERR_NOERROR && (v1 || command == SnmpAPI.SET_REQ_MSG))
				{
					response.setErrstat(error);
					response.setErrindex(i+1);
					response.setVariableBindings(copy(in));
					break;
				}
				response.addVariableBinding(vb);
			}
		}
		try
		{
			s.send(response);
		}
		catch(SnmpException e)
		{
			debugPrint("Cannot send the response: "+e.getMessage());
		}
	}

	private static Vector copy(Vector varbinds)
	{
		Vector out = new Vector();
		for(int i=0;i<varbinds.size();i++)
			out.addElement(((SnmpVarBind)varbinds.elementAt(i)).clone());
		return out;
	}

	private Object handlerFor(SnmpOID oid)
	{
		return (handler == null) ? null : handler.getVarBindRequestListener(oid);
	}

	private static AgentNode node(int[] root, int[] oid)
	{
		return new AgentNode(null, null, oid.length > root.length ? oid[root.length] : 0);
	}

	private int get(SnmpVarBind vb, VarBindRequestEvent event)
	{
		int[] oid = vb.getObjectID().toIntArray();
		Object h = handlerFor(vb.getObjectID());
		try
		{
			if(h instanceof VarBindRequestListenerSupport)
			{
				VarBindRequestListenerSupport sup = (VarBindRequestListenerSupport)h;
				sup.processGetRequest(vb, node(sup.getOidRep(), oid), event);
				return SnmpAPI.SNMP_ERR_NOERROR;
			}
			if(h instanceof AgentSnmpGroup && groupValue(vb))
				return SnmpAPI.SNMP_ERR_NOERROR;
		}
		catch(AgentSnmpException e)
		{
			debugPrint(vb.getObjectID()+": "+e.getMessage());
		}
		vb.setVariable(new SnmpNull(SnmpAPI.NOSUCHOBJECTEXP));
		return SnmpAPI.SNMP_ERR_NOSUCHNAME;
	}

	private int set(SnmpVarBind vb, VarBindRequestEvent event)
	{
		Object h = handlerFor(vb.getObjectID());
		if(!(h instanceof VarBindRequestListenerSupport))
			return h == null ? SnmpAPI.SNMP_ERR_NOSUCHNAME : SnmpAPI.SNMP_ERR_READONLY;
		VarBindRequestListenerSupport sup = (VarBindRequestListenerSupport)h;
		try
		{
			sup.processSetRequest(vb, node(sup.getOidRep(), vb.getObjectID().toIntArray()), event);
			return SnmpAPI.SNMP_ERR_NOERROR;
		}
		catch(AgentSnmpException e)
		{
			debugPrint(vb.getObjectID()+": "+e.getMessage());
			return e.getMessage().startsWith("No such") ? SnmpAPI.SNMP_ERR_NOSUCHNAME : SnmpAPI.SNMP_ERR_BADVALUE;
		}
	}

	/** The registered subtrees after the OID, in order, and the first object found in them. */
	private int getNext(SnmpVarBind vb, VarBindRequestEvent event)
	{
		int[] requested = vb.getObjectID().toIntArray();
		Vector roots = new Vector();
		Vector handlers = new Vector();
		Vector supports = (Vector)VarBindRequestListenerSupport.instances.clone();
		for(int i=0;i<supports.size();i++)
		{
			VarBindRequestListenerSupport sup = (VarBindRequestListenerSupport)supports.elementAt(i);
			if(handlerFor(new SnmpOID(sup.getOidRep())) == sup)
				insert(roots, handlers, sup.getOidRep(), sup);
		}
		Object group = handlerFor(new SnmpOID(SNMP_GROUP));
		if(group instanceof AgentSnmpGroup)
			insert(roots, handlers, SNMP_GROUP, group);
		for(int i=0;i<roots.size();i++)
		{
			int[] root = (int[])roots.elementAt(i);
			if(!AgentUtil.isInSubTree(root, requested) && AgentUtil.compareTo(root, requested) < 0)
				continue;
			try
			{
				Object h = handlers.elementAt(i);
				if(h instanceof VarBindRequestListenerSupport)
				{
					if(((VarBindRequestListenerSupport)h).processGetNextRequest(vb, node(root, requested), event))
						return SnmpAPI.SNMP_ERR_NOERROR;
				}
				else if(groupNext(vb, requested))
					return SnmpAPI.SNMP_ERR_NOERROR;
			}
			catch(AgentSnmpException e)
			{
				debugPrint(vb.getObjectID()+": "+e.getMessage());
			}
		}
		vb.setVariable(new SnmpNull(SnmpAPI.ENDOFMIBVIEWEXP));
		return SnmpAPI.SNMP_ERR_NOSUCHNAME;
	}

	private static void insert(Vector roots, Vector handlers, int[] root, Object h)
	{
		int at = 0;
		while(at < roots.size() && AgentUtil.compareTo((int[])roots.elementAt(at), root) < 0)
			at++;
		roots.insertElementAt(root, at);
		handlers.insertElementAt(h, at);
	}

	//------------------------------ the snmp group ------------------------------

	private boolean groupValue(SnmpVarBind vb)
	{
		int[] oid = vb.getObjectID().toIntArray();
		if(oid.length != SNMP_GROUP.length+2 || oid[oid.length-1] != 0 || !AgentUtil.isInSubTree(SNMP_GROUP, oid))
			return false;
		return groupObject(vb, oid[SNMP_GROUP.length]);
	}

	private boolean groupNext(SnmpVarBind vb, int[] requested)
	{
		for(int subid=1;subid<=30;subid++)
		{
			int[] candidate = AgentUtil.getColumnarOid(SNMP_GROUP, subid, new int[]{0}).toIntArray();
			if(AgentUtil.compareTo(candidate, requested) > 0 && groupObject(vb, subid))
			{
				vb.setObjectID(new SnmpOID(candidate));
				return true;
			}
		}
		return false;
	}

	private boolean groupObject(SnmpVarBind vb, int subid)
	{
		SnmpGroup g = api.getSnmpGroup();
		if(subid == 30)
		{
			vb.setVariable(new SnmpInt(g.GetSnmpEnableAuthenTraps()));
			return true;
		}
		if(subid < 1 || subid >= GROUP_GETTERS.length || GROUP_GETTERS[subid] == null)
			return false;
		try
		{
			long value = ((Long)SnmpGroup.class.getMethod("getSnmp"+GROUP_GETTERS[subid]).invoke(g)).longValue();
			vb.setVariable(new SnmpCounter(value));
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}
}
