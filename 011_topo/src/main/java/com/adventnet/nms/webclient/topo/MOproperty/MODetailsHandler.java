/*
 * Serves the web client's views of a topology object. It looks up one interface or port of a node,
 * switches managed state on, and asks a request handler for device details, which it decorates
 * with chart image paths and poll times. It also draws snapshot graphs and pages alarm views. All
 * methods are static and share lazily set static handles (topology, poll and alert APIs, a request
 * handler, an alert session). Graph calls run from getRouterGraphDetails or getInterfaceGraph into
 * one of three builders, each calling getData per series (getChartProperties, then
 * getCollectedDataForDevice) before handing the series to WebClientChart. Alarm pages run
 * fetchAlertViewData, the ViewData getData, getViewCriteria, then customizeViewProperties.
 */
package com.adventnet.nms.webclient.topo.MOproperty;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.alert.AlertSessionBean;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.fe.topo.TopoSessionBean;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.chart.GraphUtil;
import com.adventnet.nms.webclient.chart.WebClientChart;
import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import test.PortObject;

/**
 * Holds no instance fields; getInstance only hands out a shared object, while every method works
 * through the static fields below.
 */
public class MODetailsHandler 
{

	
	private static TopoSessionBean topoSession = null;
	/**
	 * Reassigned from NmsUtil.getAPI at the start of getInterfaceDetails, setManaged and
	 * UpdateStatus instead of being fetched once.
	 */
	private static TopoAPI topoAPI = null;
	private static AlertAPI alertAPI = null;
    /**
     * Built on first use by whichever request method runs first, then shared by all of them; if
     * construction throws it stays null, so the following getResultForRequest call throws and the
     * caller's catch absorbs it.
     */
    private static RequestHandler handler;
	private static MODetailsHandler moDetailsHandler;
	/**
	 * Set lazily by getManagedObjectGraphs and fetched again on every getManagedObjectDetails
	 * call.
	 */
	private static PollAPI pollAPI =null;
	/**
	 * Request type for which getRouterInfoDetails and getSwitchInfoDetails send an SNMP column
	 * list instead of a plain MOName lookup.
	 */
	public static final int GET_SNMP_TABLE = 228;
	/**
	 * Passed by getData to getCollectedDataForDevice, which does not read its requestType
	 * argument.
	 */
	public static final int GET_AGENT_DATA_COLLECTED = 102;

	/**
	 * Set only by fetchAlertViewData, and read by getHeaderList and the ViewData getData, so those
	 * depend on fetchAlertViewData having run first.
	 */
	private static AlertSessionBean alertSession = null;
	
	public static MODetailsHandler getInstance()
	{
		// No synchronization; concurrent first calls could each create an object, and since the
		// class keeps no instance state the static methods behave the same either way.
		if(moDetailsHandler == null)
		{
			moDetailsHandler = new MODetailsHandler();
		}
		return moDetailsHandler;
	}
		
	/**
	 * Returns the properties of one interface of the named object, or null when none matches or
	 * any step throws. A Switch is searched through its children by port name; any other type
	 * through its SnmpInterfaces by ifIndex. The type argument is not read.
	 */
	public static Properties getInterfaceDetails( String objName , String type , String index)
	{
		try 
		{
			    topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
				// Stays true until a match is found, so it serves both as the loop exit and as the
				// not-found signal checked before returning.
				boolean IsdoneFindInter = true; 
				Vector inters = new Vector();  
				Properties interfaceProps = new Properties();
				ManagedObject interfaceMO = null;  
				ManagedObject managedObject = null;  
				
				// If getByName yields null, getType throws and the catch returns null, the same
				// result as an unknown interface.
				managedObject = topoAPI.getByName(objName);
				if(managedObject.getType().equalsIgnoreCase("Switch"))
				{
					 Properties p = new Properties();  
					 // Children of a switch are found by their parentKey property being equal to
					 // the switch's key.
					 p.setProperty("parentKey",managedObject.getKey());  
					 inters = new Vector();  
					 inters = topoAPI.getObjectNamesWithProps(p);  
					 Enumeration interfaceItems = inters.elements();  
					 while(interfaceItems.hasMoreElements())   
					 {  
						String Name = (String)interfaceItems.nextElement(); 
						// Example: objName sw1 and index 3 select the child named sw1_Port3; names
						// are compared case-sensitively.
						if(Name.equals(objName+"_Port"+index))
						{
							interfaceMO = topoAPI.getByName(Name);  
							// A matching name that is not a PortObject leaves the flag set, so the
							// search continues and may end in null.
							if (interfaceMO!=null)  
								if (interfaceMO instanceof PortObject) 
								{  
									IsdoneFindInter= false;
									interfaceProps = interfaceMO.getProperties();  
								}  
						} 
						if(!IsdoneFindInter)
							break; 
					 } 
					 // For a switch port the properties are returned as getProperties gives them,
					 // without the extra status keys the other branch adds.
					 if(IsdoneFindInter)
						 return null;
					 else
						 return interfaceProps;
					 
				}
				else 
				{
					inters = new Vector();  
					// Non-switch objects list their interfaces by name through
					// getInterfacesOfNode, and each is fetched to read its ifIndex.
					inters = topoAPI.getInterfacesOfNode(objName);  
					Enumeration interfaceItems = inters.elements();  
					while(interfaceItems.hasMoreElements())   
					    
					{  
						String Name = (String)interfaceItems.nextElement(); 
						interfaceMO = topoAPI.getByName(Name);  
						if (interfaceMO!=null)  
							if (interfaceMO instanceof SnmpInterface) 
							{  
								SnmpInterface sif = (SnmpInterface)interfaceMO;  
								// ifIndex is compared as text, so an index argument of 03 would
								// not match ifIndex 3.
								String sifIdx = sif.getIfIndex()+"";  
								if(sifIdx.equals(index)) {  
								IsdoneFindInter= false;
								// The extra keys below are set on the Properties object returned
								// by getProperties, which is also the one returned.
								interfaceProps = sif.getProperties();  
								int status = interfaceMO.getStatus();
								interfaceProps.setProperty("ipaddress",((TopoObject)interfaceMO).getIpAddress());
								interfaceProps.setProperty("status",status+"");
								// getStringStatus gives Up for 5, UnManaged for 7 and Down for
								// anything else.
								interfaceProps.setProperty("stringStatus",getStringStatus(status));
								interfaceProps.setProperty("intfmanaged",interfaceMO.getManaged()+""); 
								} 
							}  
						if(!IsdoneFindInter)
							break; 
						
					} 
					if(IsdoneFindInter)
						 return null;
					else
						return interfaceProps;  
				}
		}
		catch (Exception e)
		{
			// Errors are only printed; callers cannot tell a failure from an interface that was
			// not found.
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Sets the managed flag on a device or one interface. Here type holds either the literal
	 * Device or an interface number: a Router matches it against SnmpInterface ifIndex, a Switch
	 * builds the port name objname_Port<type>, and other types change the whole object. agentName
	 * is not read.
	 */
	public static int setManaged(String agentName,String objname,String type,boolean visManaged)
	{
		// Stays 1 even when no interface matched and nothing changed; only an exception turns it
		// into 6.
		int errorType = 1;
		try 
		{
			 topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
			 if(type.equals("Device"))
			 {
				 topoAPI.setManaged(objname,visManaged);
			 }
			 else
			 {
				 ManagedObject managedObject = topoAPI.getByName(objname);
				 boolean IsdoneFindInter = true;
				 // The object type is compared ignoring case, so ROUTER and router take this
				 // branch too.
				 if(managedObject.getType().equalsIgnoreCase("Router"))
				 {
					 ManagedObject interfaceMO = null;
					 Vector inters = new Vector();  
					 inters = topoAPI.getInterfacesOfNode(objname);  
					 Enumeration interfaceItems = inters.elements();  
					 while(interfaceItems.hasMoreElements())   
					 {  
						 String Name = (String)interfaceItems.nextElement(); 
						 interfaceMO = topoAPI.getByName(Name);  
						 if (interfaceMO!=null)  
						 {
							 if (interfaceMO instanceof SnmpInterface) 
							 {  
							    SnmpInterface sif = (SnmpInterface)interfaceMO;  
							    String sifIdx = sif.getIfIndex()+""; 
							    // Example: type 2 manages or unmanages the interface whose ifIndex
							    // is 2, found by walking every interface until the first match.
							    if(sifIdx.equals(type))
							    {  
									IsdoneFindInter= false;
									topoAPI.setManaged(interfaceMO.getName(), visManaged);
							    } 
							}
						 }
						if(!IsdoneFindInter)
							break;
					 }
				 }
				 else if(managedObject.getType().equalsIgnoreCase("Switch"))
				 {
					 ManagedObject interfaceMO = null;
					 Properties p = new Properties();
					 p.setProperty("parentKey",managedObject.getKey()); 
					 Vector inters = new Vector();  
					 inters = topoAPI.getObjectNamesWithProps(p);  
					 Enumeration interfaceItems = inters.elements();  
					 while(interfaceItems.hasMoreElements())   
					    
					 {  
						 String Name = (String)interfaceItems.nextElement(); 
						  // Unlike getInterfaceDetails, the port found here is changed whatever
						  // its class, as long as the lookup returns an object.
						  if(Name.equals(objname+"_Port"+type))
						  {
							  interfaceMO = topoAPI.getByName(Name);  
							  if (interfaceMO!=null)  
							  {
								  IsdoneFindInter= false;
								  topoAPI.setManaged(interfaceMO.getName(), visManaged);
							  }  
						  } 
						  if(!IsdoneFindInter)
							  break; 
					 } 
				 }
				 else
				 {
					 // Any type other than Router or Switch ignores the interface number and
					 // changes objname itself.
					 topoAPI.setManaged(objname,visManaged);
				 }
			 }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			errorType = 6;
		}
		
		return errorType;
	}
	
	/**
	 * Returns the polls PollAPI reports for the agent named objName, or null when the lookup
	 * throws; the PollAPI handle is kept in the static field after the first call.
	 */
	public static Vector getManagedObjectGraphs(String objName) throws ModuleNotInitializedException
	{
		try 
		{
			if(pollAPI == null)
				pollAPI = (PollAPI)NmsUtil.getAPI("PollAPI");
			Vector graphIds = new Vector();
			graphIds = pollAPI.getPollsForAgent(objName);
			return graphIds;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	public static Properties getManagedObjectDetails( String objName , String userName , int requestType , String classname , HttpSession session,PrintWriter out) throws ModuleNotInitializedException
	{
		// Passes the literal text null as polledDataName; the longer overload does not read that
		// argument.
		return getManagedObjectDetails(objName,userName,requestType,classname,"null",session,out);
	}
	/**
	 * Sends objName, classname and the session's isDeviceQuery value when present to the request
	 * handler, then adds cpuImagePath, memImagePath, diskImagePath, lastPolled and nextPoll to the
	 * answer. If the handler gives null, the first getProperty throws, the catch prints it and
	 * null is returned.
	 */
	public static Properties getManagedObjectDetails( String objName , String userName , int requestType ,String classname, String polledDataName , HttpSession session,PrintWriter out) throws ModuleNotInitializedException
	{
		Properties dataFromServer = null;
		Object obj = null;
		Properties props = new Properties();
		props.setProperty("objName",objName);
		props.setProperty("classname",classname);
		// The session must not be null; getAttribute is called on it before any try block, so a
		// null session throws to the caller.
		String qrydevice = (String)session.getAttribute("isDeviceQuery");
		if(qrydevice != null)
		{
			props.setProperty("isDeviceQuery",qrydevice);
		}
		
    	if(handler == null)
    	{
	        try
	        {
	            handler = new RequestHandler();           
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
    	}
        try
        {
        	dataFromServer = handler.getResultForRequest(props,requestType);
        	//Process it and return a hashtable containing the properties of the given object...       	
        	WebClientChart chart = new WebClientChart();
        	// Per-user image directory; each chart kind below writes under its own subfolder, such
        	// as /users/<user>/Webclient_images/metercpu/.
        	String imgPath = "/users/"+userName+"/Webclient_images/";
        	String cpuImgPath = null;
        	String memImgPath = null;
        	String diskImgPath = null;
        	
			String cpunpollUsage = dataFromServer.getProperty("CPU_USAGE");
			// Each usage value becomes an image path, or NODATA when the value is missing, equals
			// NODATA, or chart creation returns null.
			if(cpunpollUsage != null && !cpunpollUsage.equals("NODATA"))
			{
		    	cpuImgPath = WebClientChart.createMeterChart(cpunpollUsage,objName,userName,imgPath+"metercpu/",session,out);
				if(cpuImgPath!= null)
				{
					dataFromServer.setProperty("cpuImagePath",cpuImgPath);
				}
				else
					dataFromServer.setProperty("cpuImagePath","NODATA");
			}
			else
			{
				dataFromServer.setProperty("cpuImagePath","NODATA");
			}
			
			String ramnpollUsage = dataFromServer.getProperty("RAM_USAGE");
			if(ramnpollUsage != null && !ramnpollUsage.equals("NODATA"))
			{
				if(ramnpollUsage.equals("NODATA"))
				{
					dataFromServer.setProperty("memImagePath","NODATA");
				}
				else
				{
			    	memImgPath = WebClientChart.createMeterChart(ramnpollUsage,objName,userName,imgPath+"metermem/",session,out);
					if(memImgPath!= null)
					{
						dataFromServer.setProperty("memImagePath",memImgPath);
					}
					else
						dataFromServer.setProperty("memImagePath","NODATA");
				}
			}
			else
			{
				dataFromServer.setProperty("memImagePath","NODATA");
			}
			
			String diskUsage = dataFromServer.getProperty("DISK_USAGE");
			if(diskUsage == null)
			{
				dataFromServer.setProperty("diskImagePath","NODATA");
			}
			else
			{
				if(diskUsage.equals("NODATA"))
				{
					dataFromServer.setProperty("diskImagePath","NODATA");
				}
				else
				{
			    	// Disk usage is drawn as a pie chart, while CPU and RAM use meter charts.
			    	diskImgPath = WebClientChart.createPieChart(diskUsage,objName,userName,imgPath+"piedisk/",session,out);
					if(diskImgPath!= null)
					{
						dataFromServer.setProperty("diskImagePath",diskImgPath);
					}
					else
						dataFromServer.setProperty("diskImagePath","NODATA");
				}
			}
			pollAPI = (PollAPI)NmsUtil.getAPI("PollAPI");
			// The poll entry is found by a tab-separated key of the literal stat, the lower-cased
			// trimmed object name and a fixed suffix; getChartProperties builds the same key for
			// stat charts.
			String regex = "stat"+"\t"+objName.toLowerCase().trim()+"\t"+"2.2.1.16";
			PolledData polledData = pollAPI.getPolledData(regex);
			if (polledData != null)
			{
				long lastPolledValue= polledData.getLastTimeValue();   
				long nextPoll=polledData.getTimeVal();    
				String lastPolled = "";
				String nxtPoll = "";
				// A last poll time of 0 leaves lastPolled as an empty string instead of a
				// formatted date; nextPoll is always formatted.
				if(lastPolledValue != 0)    
					lastPolled = WebClientUtil.formatDate(userName,lastPolledValue);      
				nxtPoll = WebClientUtil.formatDate(userName,nextPoll);       
			
				dataFromServer.setProperty("lastPolled",lastPolled);
				dataFromServer.setProperty("nextPoll",nxtPoll);
			}
			else
			{
				// Both poll keys get NODATA when no polled data exists under that key.
				dataFromServer.setProperty("lastPolled","NODATA");
				dataFromServer.setProperty("nextPoll","NODATA");
			}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
		return dataFromServer;	
	}
	/**
	 * Checks the object out with 5 as the second argument, unlocks it and asks the topology to
	 * refresh it; returns false on any exception and true otherwise.
	 */
	public static boolean UpdateStatus(String MOkey){
	try{
		topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
		ManagedObject mObj = topoAPI.checkOut(MOkey,5);
		topoAPI.unlock(mObj);
		topoAPI.refreshObject(mObj);		
	}catch(Exception e){
		return false;
	}	
	return true;
}
	/**
	 * For GET_SNMP_TABLE asks the handler for a table, described by semicolon-separated
	 * column=heading pairs; any other request type sends only MOName. requestedBy is not read, and
	 * failures are printed and give null.
	 */
	public static Properties getRouterInfoDetails( String objName ,String requestedBy ,  int requestType , String tableType) throws ModuleNotInitializedException
	{
		Properties dataFromServer = null;
		Object obj = null;
		Properties props = new Properties();
		try
		{
			if(requestType == GET_SNMP_TABLE)
			{
				 
		    	props.setProperty("objName",objName);
		    	// tableType ROUTING selects route columns and any other value selects
		    	// address-table columns; both are sent under tableName RoutingTable. A null
		    	// tableType throws and the outer catch returns null.
		    	if(tableType.equals("ROUTING"))
		    	{
		    		// Each pair maps a column name to its display heading, for example
		    		// ipRouteNextHop is shown as NextHop.
		    		props.setProperty("columns","ipRouteDest=Route Destination;ipRouteIfIndex=Interface Name;ipRouteNextHop=NextHop;ipRouteType=Type");
		    		props.setProperty("tableName","RoutingTable");
		    	}
		    	else
		    	{
		    		props.setProperty("columns","ipAdEntAddr=IpAddress;ipAdEntIfIndex=Interface Name;ipAdEntNetMask=Netmask");
		    		props.setProperty("tableName","RoutingTable");
		    	}
			}
			else
			{
				props.setProperty("MOName",objName);
			}
	    	if(handler == null)
	    	{
		        try
		        {
		            handler = new RequestHandler();           
		        }
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        }
	    	}
	        try
	        {
	        	dataFromServer = handler.getResultForRequest(props,requestType);
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dataFromServer;
	}
	
	/**
	 * Same flow as getRouterInfoDetails, but the table request sends spanning-tree port columns
	 * and no tableName; tableType and requestedBy are not read.
	 */
	public static Properties getSwitchInfoDetails( String objName ,String requestedBy ,  int requestType , String tableType) throws ModuleNotInitializedException
	{
		Properties dataFromServer = null;
		Object obj = null;
		Properties props = new Properties();
		try
		{
			if(requestType == GET_SNMP_TABLE)
			{
				 
		    	props.setProperty("objName",objName);
		    	// Some headings carry leading or trailing spaces, such as " Port State", and are
		    	// sent exactly as written.
		    	props.setProperty("columns","dot1dStpPort=Port No.;dot1dStpPortPriority=Priority;dot1dStpPortEnable= Port State;dot1dStpPortState=Status;dot1dStpPortPathCost=Path Cost;dot1dStpPortDesignatedRoot= Designated Root ;dot1dStpPortDesignatedCost=Root Cost;dot1dStpPortDesignatedBridge=Designated Bridge;dot1dStpPortDesignatedPort=Bridge Port;dot1dStpPortForwardTransitions=Forward Transitions");
			}
			else
			{
				props.setProperty("MOName",objName);
			}
	    	if(handler == null)
	    	{
		        try
		        {
		            handler = new RequestHandler();           
		        }
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        }
	    	}
	        try
	        {
	        	dataFromServer = handler.getResultForRequest(props,requestType);
	        }
	        catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return dataFromServer;
	}
	
	/**
	 * Shares the lazily built handler with the other request methods and returns its answer for
	 * props, or null when anything throws; requestedBy is not read.
	 */
	private static Properties getDataForRequest(Properties props , int requestType,int requestedBy)   
	{
		try
	    {
	    	if(handler == null)
	    	{
		        try
		        {
		            handler = new RequestHandler();           
		        }
		        catch (Exception e)
		        {
		        	e.printStackTrace();
		        }
	    	}
			return	handler.getResultForRequest(props,requestType);
	    }
	    catch(Exception e)
	    {
	        e.printStackTrace();
	    	return null;
	    }
	}
	
	/**
	 * Picks a graph builder from graphDetails. With no snapshot name every graph of the snapshot
	 * group RouterSnapshot is drawn; with one, chartType ZOOM goes to getZoomGraphDetails and any
	 * other value to getSingleGraphDetails.
	 */
	public static Properties getRouterGraphDetails( String objName , String userName ,  int requestType , String graphForDays,  String classname,Properties graphDetails, HttpSession session,PrintWriter out) throws ModuleNotInitializedException
	{
		Properties dataFromServer = new Properties();
		String snapShot = graphDetails.getProperty("snapshot");
		String chartType = graphDetails.getProperty("chartType");
		String graphName = graphDetails.getProperty("graphName");
		if(snapShot == null || snapShot.equals(""))
		{
			dataFromServer = getDeviceGraphDetails(objName,userName,requestType,graphForDays,classname,graphDetails,session,out,"RouterSnapshot");
		}	
		else
		{
			// chartType must be present whenever a snapshot name is given, or equals throws to the
			// caller because nothing here catches it.
			if(chartType.equals("ZOOM"))
			{
				dataFromServer = getZoomGraphDetails(objName,userName,requestType,graphForDays,classname,graphDetails,session,out);
			}
			else
			{
				dataFromServer = getSingleGraphDetails(objName,userName,requestType,graphForDays,classname,graphDetails,session,out);
			}
		}
		return dataFromServer;
	}
	/**
	 * Draws one chart per entry of the snapshot group snapShotName and returns a Properties keyed
	 * by each entry's Name, holding either a Properties with Title and imageFileName or the string
	 * NODATA; returns null when the parser has no info for that group.
	 */
	public static Properties getDeviceGraphDetails( String objName , String userName ,  int requestType , String graphForDays,  String classname,Properties graphDetails, HttpSession session,PrintWriter out,String snapShotName) throws ModuleNotInitializedException
	{
		String chartType = graphDetails.getProperty("chartType");
		String moType = graphDetails.getProperty("moType");
		SnapShotInfoParser parser =SnapShotInfoParser.getInstance();
		Vector snapShotsInfo = parser.getSingleSnapShotInfo(snapShotName);
    	Object obj = null;
    	Properties graphImages = new Properties();
    	if(snapShotsInfo == null)
    		return null;
    	Enumeration snapShots = snapShotsInfo.elements();
    	while(snapShots.hasMoreElements())
    	{
    		// Each entry is a Hashtable carrying Title, Name, Type and ChartInfo, a Vector of
    		// per-series Properties that getData turns into sampled data.
    		Hashtable snapShot = (Hashtable)(snapShots.nextElement());
    		String title = (String)(snapShot.get("Title"));
    		Vector chartInfo = (Vector)(snapShot.get("ChartInfo"));
    		Vector graphsData = new Vector();
    		String dataType = "";
    		String imgPath = "";
			String chartName = "";	
			String uniqueName = (String)(snapShot.get("Name"));
    		Enumeration charts = chartInfo.elements();
    		while(charts.hasMoreElements())
    		{
    			Properties chartData = (Properties)charts.nextElement();
        		// For CUSTOM the requested range is copied into each series' properties so
        		// getChartProperties can parse it; graphForDays must not be null here, or equals
        		// throws.
        		if(graphForDays.equals("CUSTOM"))
        		{
        			chartData.setProperty("startTime",graphDetails.getProperty("startTime"));
        			chartData.setProperty("endTime",graphDetails.getProperty("endTime"));
        		}
    			// chartName ends up as the name of the last series and picks the image subfolder
    			// for the area charts.
    			chartName = (String)chartData.get("name");
    			// Series that give no data are dropped, so a chart may show fewer lines than its
    			// definition lists.
    			Properties graphdata = getData(objName,userName,requestType,graphForDays,classname,chartData);
    			if(graphdata != null)
    				graphsData.addElement(graphdata);
    			else
    				continue;
    		}
			String imgDir = "/users/"+userName+"/Webclient_images";
			// Example: moType Router with last series cpu gives the folder
			// /users/<user>/Webclient_images/Router/cpu/; without moType the Graphs folder is
			// used.
			if(moType != null)
				imgPath = imgDir+"/"+moType+"/";
			else
				imgPath = imgDir+"/Graphs/";
    		try
    		{
    			String imagePath = "";
    			if(graphsData == null || graphsData.size() <= 0)
    			{
    				graphImages.setProperty(uniqueName,"NODATA");
    			}
    			else
    			{
	    			dataType = (String)snapShot.get("Type");
	    			// The entry receives start and end as millisecond strings, and is passed to
	    			// the area chart generators together with the series.
	    			if(graphForDays != null && !graphForDays.equals(""))
	    			{
	    				if(graphForDays.equals("CUSTOM"))
	    				{
		    				Date startTime= new Date();
			    			Date endTime = new Date();        			
		        			startTime = parseAndSetDate(startTime,graphDetails.getProperty("startTime"));
		        			endTime = parseAndSetDate(endTime,graphDetails.getProperty("endTime")); 
			    			snapShot.put("start",startTime.getTime()+"");
			    			snapShot.put("end",endTime.getTime()+"");
	    				}
	    				else
	    				{
	    					// WEEK and MONTH come from getTimeForGraph; any other non-empty value
	    					// not handled there gives a start equal to the current time.
	    					Properties times = getTimeForGraph(graphForDays);
			    			snapShot.put("start",times.getProperty("startTime"));
			    			snapShot.put("end",times.getProperty("endTime"));
	    				}
	    			}
	    			else
	    			{
	    				Properties times = getTimeForGraph(graphForDays);
		    			snapShot.put("start",times.getProperty("startTime"));
		    			snapShot.put("end",times.getProperty("endTime"));
	    			}    			
	    			String titleText = "";
	    			// Example: title CPU of device class gives "CPU of r1" for objName r1, while
	    			// classname if1 gives "CPU - if1  - r1".
	    			if(classname.equals("device"))
	    			{
	    				titleText = title+" of "+objName;
	    			}
	    			else
	    			{
	    				titleText = title+" - "+classname+"  - "+objName;
	    			}
	    			// A null Type draws nothing and stores no key for this entry, so callers may
	    			// find neither an image nor NODATA under its Name.
	    			if(dataType != null)
	    			{
	    				if(dataType.equals("STACKEDAREA"))
						{
	    					imagePath = WebClientChart.generateStackedAreaChart(titleText,graphsData,session,out,snapShot,imgPath+chartName+"/");  
						}
	    				 else if(dataType.equals("AREA"))
						{
	    					 //this is to generate the Area chart
	    					 imagePath = WebClientChart.generateAreaChart(titleText,graphsData,session,out,snapShot,imgPath+chartName+"/");
						}
	    				 else
		    			{
		    				// Multi-line charts get neither the folder nor the entry's start and
		    				// end, unlike the two area kinds.
		    				imagePath = WebClientChart.generateMultiLineChart(titleText,graphsData,session,out); 
		    			}
		    			Properties graphProps = new Properties();
		    			if(imagePath != null)
		    			{
			    			graphProps.setProperty("Title",titleText);
			    			graphProps.setProperty("imageFileName",imagePath);
			    			graphImages.put(uniqueName, graphProps);
		    			}
		    			else
		    			{
		    				graphImages.setProperty(uniqueName,"NODATA");
		    			}
	    			}
    			}
    		}
    		catch (Exception e)
    		{
    			// A failure in one entry is printed and the loop goes on with the next entry.
    			e.printStackTrace();
    		}
    	}    	
		return graphImages;
	}
	/**
	 * Like getDeviceGraphDetails, but draws only entries of the group named by graphDetails'
	 * snapshot whose Name equals graphName, titles them "<Title> of <objName>", lets chartType
	 * from graphDetails override the entry's Type, and adds CSV rows under data.
	 */
	public static Properties getSingleGraphDetails( String objName , String userName ,  int requestType , String graphForDays,  String classname,Properties graphDetails, HttpSession session,PrintWriter out) throws ModuleNotInitializedException
	{
		String chartType = graphDetails.getProperty("chartType");
		String snapShotName = graphDetails.getProperty("snapshot");
		String graphName = graphDetails.getProperty("graphName");
		SnapShotInfoParser parser =SnapShotInfoParser.getInstance();
    	Vector snapShotsInfo = parser.getSingleSnapShotInfo(snapShotName);
    	Object obj = null;
    	Properties graphImages = new Properties();
    	if(snapShotsInfo == null)
    		return null;
    	Enumeration snapShots = snapShotsInfo.elements();
    	while(snapShots.hasMoreElements())
    	{
    		Hashtable snapShot = (Hashtable)(snapShots.nextElement());
    		// An entry without a Name makes this comparison throw out of the method, since it sits
    		// outside the try.
    		if(((String)snapShot.get("Name")).equals(graphName))
    		{
	    		String title = (String)(snapShot.get("Title"));
	    		Vector chartInfo = (Vector)(snapShot.get("ChartInfo"));
	    		Vector graphsData = new Vector();
	    		String dataType = "";
				String uniqueName = (String)(snapShot.get("Name"));
	    		Enumeration charts = chartInfo.elements();
	    		while(charts.hasMoreElements())
	    		{
	    			Properties chartData = (Properties)charts.nextElement();
	        		if(graphForDays.equals("CUSTOM"))
	        		{
	        			chartData.setProperty("startTime",graphDetails.getProperty("startTime"));
	        			chartData.setProperty("endTime",graphDetails.getProperty("endTime"));
	        		}
	    			Properties graphdata = getData(objName,userName,requestType,graphForDays,classname,chartData);
	    			if(graphdata != null)
	    				graphsData.addElement(graphdata);
	    			else
	    				continue;
	    		}
	    		// Rows are built before the empty check; if any series has no times getCSVData
	    		// gives null, the put of data below then throws, and the catch leaves this entry
	    		// with no key.
	    		Properties chartDataForCSV = getCSVData(userName,graphsData);
	    		try
	    		{
	    			String imagePath = "";
	    			if(graphForDays != null && !graphForDays.equals(""))
	    			{
	    				if(graphForDays.equals("CUSTOM"))
	    				{
		    				Date startTime= new Date();
			    			Date endTime = new Date();        			
		        			startTime = parseAndSetDate(startTime,graphDetails.getProperty("startTime"));
		        			endTime = parseAndSetDate(endTime,graphDetails.getProperty("endTime")); 
			    			snapShot.put("start",startTime.getTime()+"");
			    			snapShot.put("end",endTime.getTime()+"");
	    				}
	    				else
	    				{
	    					Properties times = getTimeForGraph(graphForDays);
			    			snapShot.put("start",times.getProperty("startTime"));
			    			snapShot.put("end",times.getProperty("endTime"));
	    				}
	    			}
	    			else
	    			{
	    				Properties times = getTimeForGraph(graphForDays);
		    			snapShot.put("start",times.getProperty("startTime"));
		    			snapShot.put("end",times.getProperty("endTime"));
	    			}    			
	    			if(graphsData == null || graphsData.size() <= 0)
	    			{
	    				graphImages.setProperty(uniqueName,"NODATA");
	    			}
	    			else
	    			{
		    			// An empty or missing chartType falls back to the entry's Type; once set
		    			// it also applies to later matching entries.
		    			if(chartType == null || chartType.equals(""))
		    				chartType = (String)snapShot.get("Type");
		    			dataType = chartType;
		    			if(dataType != null)
		    			{
		    				if(dataType.equals("STACKEDAREA"))
							{
								// A null folder is passed here, so the generator receives no image
								// directory from this method.
								imagePath = WebClientChart.generateStackedAreaChart(title+" of "+objName,graphsData,session,out,snapShot,null);  
							}
		    				 else if(dataType.equals("AREA"))
							{
		    					 //this is to generate the Area chart
		    					 imagePath = WebClientChart.generateAreaChart(title+" of "+objName,graphsData,session,out,snapShot,null);
							}
		    				 else
			    			{
			    				imagePath = WebClientChart.generateMultiLineChart(title+" of "+objName,graphsData,session,out); 
			    			}
			    			Properties graphProps = new Properties();
			    			if(imagePath != null)
			    			{
				    			// Only the entry's Title is stored, not the full "<Title> of
				    			// <objName>" text drawn on the chart.
				    			graphProps.setProperty("Title",title);
				    			graphProps.setProperty("imageFileName",imagePath);
				    			graphProps.put("data",chartDataForCSV);
				    			graphImages.put(uniqueName, graphProps);
			    			}
			    			else
			    			{
			    				graphImages.setProperty(uniqueName,"NODATA");
			    			}
		    			}
	    			}
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
    		}
    	}
		return graphImages;
	}
	
	/**
	 * Returns {"graph": images}. An area chart result replaces the images table wholesale, any
	 * other type puts its one line chart under "graph0", and "data" holds CSV rows for every
	 * series fetched across all matching entries.
	 */
	public static Properties getZoomGraphDetails( String objName , String userName ,  int requestType , String graphForDays,  String classname,Properties graphDetails, HttpSession session,PrintWriter out) throws ModuleNotInitializedException
	{
		String chartType = graphDetails.getProperty("chartType");
		String snapShotName = graphDetails.getProperty("snapshot");
		String graphName = graphDetails.getProperty("graphName");
		SnapShotInfoParser parser =SnapShotInfoParser.getInstance();
    	Vector snapShotsInfo = parser.getSingleSnapShotInfo(snapShotName);
    	Object obj = null;
    	Properties graphImages = new Properties();
    	Properties returnValue = new Properties();
    	// Gathers every fetched series from all matching entries so one CSV table covers them.
    	Vector allDataGraphs = new Vector();
    	// Returns null when the parser has no info for the snapshot group.
    	if(snapShotsInfo == null)
    		return null;
    	Enumeration snapShots = snapShotsInfo.elements();
    	while(snapShots.hasMoreElements())
    	{
    		Hashtable snapShot = (Hashtable)(snapShots.nextElement());
    		if(((String)snapShot.get("Name")).equals(graphName))
    		{
	    		Vector chartInfo = (Vector)(snapShot.get("ChartInfo"));
	    		Vector graphsData = new Vector();
	    		String dataType = "";
				String chartName = (String)(snapShot.get("Name"));
				String polledData = "";
	    		Enumeration charts = chartInfo.elements();
	    		while(charts.hasMoreElements())
	    		{
	    			Properties chartData = (Properties)charts.nextElement();
	    			// polledData ends as the PolledDataName of the last series and is the key
	    			// under which NODATA is stored.
	    			polledData = (String)chartData.get("PolledDataName");
	    			Properties graphdata = getData(objName,userName,requestType,graphForDays,classname,chartData);
	    			if(graphdata != null)
	    			{
	    				graphsData.addElement(graphdata);
	    				allDataGraphs.addElement(graphdata);
	    			}
	    			else
	    				continue;
	    		}
	    		try
	    		{
	    			String imagePath = "";
	    			if(graphsData == null || graphsData.size() <= 0)
	    			{
	    				graphImages.setProperty(polledData,"NODATA");
	    			}
	    			else
	    			{
		    			dataType = (String)snapShot.get("Type");
		    			if(dataType != null)
		    			{
							if(dataType.equals("STACKEDAREA") || dataType.equals("AREA"))
							{
								//this is to generate the Area chart
								graphImages = WebClientChart.generateZoomAreaChart(chartName+" of "+objName,graphsData,session,out,snapShot);
							}
							else
							{
								imagePath = WebClientChart.generateMultiLineChart(chartName+" of "+objName,graphsData,session,out); 
								graphImages.setProperty("graph0",imagePath);
							}
		    			}
	    			}
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
    		}
    	}
    	// getCSVData gives null when any series has no times, and putting a null into a Properties
    	// throws; this step sits outside the try, so that failure reaches the caller.
    	Properties graphData = getCSVData(userName,allDataGraphs);
    	graphImages.put("data",graphData);
    	returnValue.put("graph",graphImages);
		return returnValue;
	}
	
	
	
	/**
	 * Turns each series into a row table keyed by seriesName, or YAXISTEXT when seriesName is
	 * absent; each table maps Integer row numbers from 0 to Properties with Date, Hours and
	 * Values. An empty Vector gives an empty result; userName is not read.
	 */
	public static Properties getCSVData(String userName,Vector chartInfo)
	{
		Properties graphDataProp = new Properties();
		Properties returnValue = new Properties();
		int i = 0;
		String startDate = "";
		String endDate = "";
		int size = chartInfo.size();
		String scrName = "";
		Enumeration deviceElemsenum = chartInfo.elements();
		while(deviceElemsenum.hasMoreElements())
		{
			Vector deviceElems = new Vector();
			Hashtable tableData = new Properties();
			Properties dataVector = (Properties)(deviceElemsenum.nextElement());
			// Times and Values are read as parallel Long arrays where index j of each describes
			// one sample; a Values array shorter than Times throws.
			Long[] dateVector = (Long[])dataVector.get("Times");
			Long[] valueVector = (Long[])dataVector.get("Values");
			int Dsize = dateVector.length;
			Vector dataElems = new Vector();
			Vector tableValues = new Vector();
			if(Dsize > 0)
			{
				for(int j = 0;j < Dsize;j++)
				{
					Properties eachValue = new Properties();
					String date = "";
					String hours = "";
					// Dates read as month abbreviation, unpadded day and full year, for example
					// Mar-5-<year>.
					SimpleDateFormat simpDate = new SimpleDateFormat("MMM-d-y");
		    		Date time =  new Date(dateVector[j].longValue());
		    		date = simpDate.format(time);
		    		int min = time.getMinutes();
		    		String mint = "";
		    		// Minutes below 10 get a leading zero and hours never do, so 9:07 and 14:30
		    		// are both possible Hours values.
		    		if(min < 10)
		    		mint = "0"+min;
		    		else
		    		mint = min+"";
		    		hours = time.getHours()+":"+mint;
					eachValue.setProperty("Date",date);
					eachValue.setProperty("Hours",hours);
					eachValue.setProperty("Values",valueVector[j]+"");
					// Row keys are Integer objects, so rows come back in sample order only when
					// read by number, not through Hashtable iteration.
					tableData.put(new Integer(j+""),eachValue);
				}
				String chartKey = dataVector.getProperty("seriesName");
				if(chartKey == null)
					chartKey = dataVector.getProperty("YAXISTEXT");
				// Two series with the same name overwrite each other, and the last one wins; a
				// series with neither name makes put throw.
				graphDataProp.put(chartKey,tableData);
				i++;
			}
			else
			{
				// One series without samples discards all tables built so far and returns null.
				return null;
			}
		}
		return graphDataProp;
	}
	
	/**
	 * Fills the series' instance, poll key and time range, fetches its samples and returns them
	 * with YAXISTEXT copied from the series definition. Gives null when the fetch returns nothing,
	 * has no Values, or throws. classname is used as the instance, and userName and requestType
	 * are not read.
	 */
	public static Properties getData(String objName , String userName ,  int requestType , String graphForDays,  String classname,Properties oid) throws ModuleNotInitializedException
	{
		Properties graphData = null;
		try
		{
			Properties newoid = getChartProperties(objName,classname,oid,graphForDays);
			graphData = getCollectedDataForDevice(objName,newoid,GET_AGENT_DATA_COLLECTED,0);
			if(graphData != null)
			{
				Long[] value = (Long[])graphData.get("Values");
				if(value == null)
					return null;
				else
					graphData.put("YAXISTEXT",oid.getProperty("YAXISTEXT"));
			}
			else
			{
				return null;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}	
		return graphData;
	}
	
	/**
	 * Asks GraphUtil for the samples of the poll key between StartTime and EndTime, both
	 * millisecond strings set by getChartProperties; a missing or unparsable time prints the error
	 * and gives null. requestType and requestedBy are not read.
	 */
	private static Properties getCollectedDataForDevice(String objName ,Properties oid,int requestType,int requestedBy)   
	{
		Properties data = null;
		String instance = oid.getProperty("Instance");
		String startTime = oid.getProperty("StartTime");
		String endTime   = oid.getProperty("EndTime");
		String pollkey   = oid.getProperty("PollDataKey");
		try
		{
			GraphUtil graph = GraphUtil.getInstance();
			data = graph.getDataForAgent(instance,pollkey,Long.parseLong(startTime),Long.parseLong(endTime));
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	
	// Fills in the instance, poll key and time range used to fetch the collected data of a chart
	public static Properties getChartProperties(String agentname,String instance,Properties chartData,String graphForDays)
	{
		try
		{
			// The agent name is lower-cased and trimmed so the poll key matches the form built in
			// getManagedObjectDetails.
			String agent = agentname.toLowerCase().trim();
			Date startTime = new Date();
			Date endTime = new Date();
			if(graphForDays != null && !graphForDays.equals(""))
			{
				if(graphForDays.equals("WEEK"))
				{
					// WEEK reaches back seven days (604800000 ms) and MONTH thirty days
					// (2592000000 ms) from now.
					startTime = new Date(endTime.getTime() - 604800000L);
				}
				else if(graphForDays.equals("MONTH"))
				{
					startTime = new Date(endTime.getTime() - 2592000000L);
				}
				else if(graphForDays.equals("CUSTOM"))
				{
					// CUSTOM reads both ends from the startTime and endTime the graph builders
					// copied into the series; a bad format throws and the method returns null.
					startTime = parseAndSetDate(startTime,chartData.getProperty("startTime"));
					endTime = parseAndSetDate(endTime,chartData.getProperty("endTime"));  			
				}
			}
			else
			{
				// Without a range the graph covers today from midnight to now; milliseconds of the
				// current second are left as they are.
				startTime.setHours(0);
				startTime.setMinutes(0);
				startTime.setSeconds(0);
			}
			
			
			String polledDataName = chartData.getProperty("PolledDataName");
			// A series without PolledDataName throws here, which the catch turns into null and
			// getData then reports as no data.
			if(polledDataName.equals("stat"))
			{
				if(instance != null)
				{
					// stat series fall back to the instance Device when no instance is given.
					chartData.setProperty("Instance",instance);
				}
				else
					chartData.setProperty("Instance","Device");
				chartData.setProperty("PollDataKey",polledDataName+"\t"+agent+"\t"+"2.2.1.16");
			}
			else
			{
				if(instance != null)
				{
					// The three usage names and device are stored unchanged, any other instance
					// gets a leading dot, so 3 becomes .3; a null instance leaves whatever
					// Instance the series already had.
					if(instance.equals("CPUUSAGE") || instance.equals("RAMUSAGE") || instance.equals("DISKUSAGE"))
						chartData.setProperty("Instance",instance);
					else
					{
						if(instance.equals("device"))
						{
							chartData.setProperty("Instance",instance);
						}
						else
							chartData.setProperty("Instance","."+instance);
					}
				}
				// Example: PolledDataName ifInOctets, agent r1 and the series' oid give the key
				// ifInOctets, tab, r1, tab, oid.
				chartData.setProperty("PollDataKey",polledDataName+"\t"+agent+"\t"+chartData.getProperty("oid"));
			}
			chartData.setProperty("StartTime",startTime.getTime()+"");
			chartData.setProperty("EndTime",endTime.getTime()+"");
			
			// The series Properties passed in is changed in place and returned, so the caller's
			// definition carries these keys afterwards.
			return chartData;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Same choice as getRouterGraphDetails, except that with no snapshot name it draws the group
	 * named by the session's moType, or Interface when the session holds none or an empty value.
	 */
	public static Properties getInterfaceGraph( String objName , String userName ,  int requestType , String graphForDays,  String classname,Properties graphDetails, HttpSession session,PrintWriter out) throws ModuleNotInitializedException
	{
		Properties dataFromServer = new Properties();
		String snapShot = graphDetails.getProperty("snapshot");
		String chartType = graphDetails.getProperty("chartType");
		String graphName = graphDetails.getProperty("graphName");
		String moType = "Interface";
		String sessionMoType = (String)session.getAttribute("moType");
		if(sessionMoType != null && !sessionMoType.equals(""))
			moType = sessionMoType;
		if(snapShot == null || snapShot.equals(""))
		{
			dataFromServer = getDeviceGraphDetails(objName,userName,requestType,graphForDays,classname,graphDetails,session,out,moType);
		}	
		else
		{
			if(chartType.equals("ZOOM"))
			{
				dataFromServer = getZoomGraphDetails(objName,userName,requestType,graphForDays,classname,graphDetails,session,out);
			}
			else
			{
				dataFromServer = getSingleGraphDetails(objName,userName,requestType,graphForDays,classname,graphDetails,session,out);
			}
		}
		return dataFromServer;
	}
	
	/**
	 * Maps 5 to Up, 7 to UnManaged and every other value to Down.
	 */
	public static String getStringStatus(int status) {
		String stringStatus = "";
		if(status ==5) {
			stringStatus = "Up";
		}else if(status ==7){
			stringStatus = "UnManaged";
		}else{
			stringStatus = "Down";
		}
		return stringStatus;
	}
	

	/**
	 * Only 5 reads as Operationally Up; any other value, 7 included, reads as Operationally Down.
	 */
	public static String getSwitchStringStatus(int status) {
		String stringStatus = "";
		if(status ==5) {
			stringStatus = "Operationally Up";
		}else {
			stringStatus = "Operationally Down";
		}
		return stringStatus;
	}
	
	/**
	 * Parses text of the form year-month-day hours:minutes into inputDate and returns that same
	 * object; seconds and milliseconds already in inputDate are kept. Example: month 3, day 9,
	 * time 14:05 set month index 2, day 9, hour 14 and minute 5.
	 */
	public static Date parseAndSetDate(Date inputDate,String tobeParsed)
	{
		// Text without a space, without three dash-separated parts or without a colon throws to
		// the caller, as do non-numeric parts.
		int index = tobeParsed.indexOf(" ");
		String date = tobeParsed.substring(0,index);
		String time = tobeParsed.substring(index+1);
		StringTokenizer tok = new StringTokenizer(date,"-");
		String year = tok.nextToken();
		String month = tok.nextToken();
		String day = tok.nextToken();
		String hours = time.substring(0,time.indexOf(":"));
		String min = time.substring(time.indexOf(":")+1);
		// The day is set to 1 first so a month change cannot roll over: on the 31st, moving to a
		// 30-day month would otherwise spill into the next month.
		inputDate.setDate(1);
		// Date keeps years as an offset from 1900 and months counted from 0, hence the
		// adjustments.
		inputDate.setYear(Integer.parseInt(year)-1900);
		inputDate.setMonth(Integer.parseInt(month)-1);
		inputDate.setDate(Integer.parseInt(day));
		inputDate.setHours(Integer.parseInt(hours));
    	inputDate.setMinutes(Integer.parseInt(min));
    	return inputDate;
	}
	/**
	 * Returns startTime and endTime in milliseconds with the end at now: WEEK and MONTH start 7
	 * and 30 days earlier, null or empty starts at midnight today, and any other value, CUSTOM
	 * included, starts at the current time.
	 */
	public static Properties getTimeForGraph(String graphForDays)
	{
		Properties startNendTime = new Properties();
		Date startTime = new Date();
		Date endTime = new Date();
		if(graphForDays != null && !graphForDays.equals(""))
		{
			if(graphForDays.equals("WEEK"))
			{
				startTime = new Date(endTime.getTime() - 604800000L);
			}
			else if(graphForDays.equals("MONTH"))
			{
				startTime = new Date(endTime.getTime() - 2592000000L);
			}
			
		}
		else
		{
			startTime.setHours(0);
			startTime.setMinutes(0);
			startTime.setSeconds(0);
		}
		startNendTime.setProperty("startTime",startTime.getTime()+"");
		startNendTime.setProperty("endTime",endTime.getTime()+"");			
		return startNendTime;  			
	}
	public static ViewData fetchAlertViewData(String userName, String viewLength, String fromIndex, String orderbyColumn, String ascendingOrder, String viewID,
			Properties criteria) throws CustomViewException
	{	
	
		// Delegates with performOr false, so the criteria are combined without the OR setting.
		return fetchAlertViewData(userName, viewLength, fromIndex, orderbyColumn, ascendingOrder, viewID,criteria,false);
	}
	/**
	 * Gets the alert session once, fetches one page of the alarm view and rewrites each record's
	 * display fields. viewLength and fromIndex must be integer text or NumberFormatException
	 * escapes; if the session cannot be had, the failure is logged and the later getData call
	 * throws on the null session.
	 */
	public static ViewData fetchAlertViewData(String userName, String viewLength, String fromIndex, String orderbyColumn, String ascendingOrder, String viewID,
	Properties criteria,boolean performOr) throws CustomViewException
	{	
	
		ViewData viewData = null;
	

		if(alertSession == null){

			try {
				alertSession = AlertFE.getAlertSession();
			}catch(ModuleNotInitializedException me) {
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingalertsessio"),me);
			}						
		}		


	    viewData = getData(userName,Integer.parseInt(viewLength),Integer.parseInt(fromIndex),orderbyColumn,ascendingOrder,viewID,criteria,performOr);
	    Vector records = null;	
	    if(viewData != null)
	    {
	    	records = viewData.getData();
	    }
	    if(records != null)
	    	customizeViewProperties(viewID,records);
	    	
		return viewData;
	}

	/**
	 * For each record sets imgsrc from the severity icon, turns severity and previousSeverity into
	 * text, shows a previousSeverity of -1 as "-" with no icon, and formats createTime and modTime
	 * from milliseconds. A record that throws is logged and left with the fields set before the
	 * failure.
	 */
	private static void customizeViewProperties(String viewName,Vector records)  {
		int count = records.size();
		Properties dataProp = null;
		for(int i  = 0 ;i < count ;i++){
			try{
			dataProp = (Properties)records.elementAt(i);
			// The icon must be looked up before severity is replaced by its text form, since the
			// lookup needs the original value; a null icon makes setProperty throw and the record
			// is skipped.
			dataProp.setProperty("imgsrc",getStatusImage(dataProp.getProperty("severity")));
			dataProp.setProperty("severity",WebClientUtil.getStringStatus(dataProp.getProperty("severity")));
			String preSeverity = dataProp.getProperty("previousSeverity");
			if(preSeverity != null) {
				if(preSeverity.equals("-1")) {
					dataProp.setProperty("previousSeverity","-");	
					dataProp.setProperty("preimgsrc","-");																				
				}	else {
					dataProp.setProperty("previousSeverity",WebClientUtil.getStringStatus(preSeverity));
					dataProp.setProperty("preimgsrc",getStatusImage(preSeverity));
					}		
			}
			String createTime = dataProp.getProperty("createTime");
			if(createTime != null)
				dataProp.setProperty("createTime",WebClientUtil.formatDate(viewName,Long.parseLong(createTime)));	
			String modTime = dataProp.getProperty("modTime");
			if(modTime != null)
				dataProp.setProperty("modTime",WebClientUtil.formatDate(viewName,Long.parseLong(modTime)));		
			}
			catch(Exception ex) {
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.propertycustomization"),ex);			
			}			
		} //end of for

	}
	
	/**
	 * Returns the table columns of the given custom view.
	 */
	public static TableColumn[] getHeaderList(String customViewID,String viewID)
	{
		Hashtable headerList = null;		
		TableColumn[] returnValue = null;

		try {
			// Relies on the alert session set by fetchAlertViewData; any failure, including an
			// unknown customViewID, is logged and gives null.
			headerList = ((CustomSessionBean)alertSession).getAllViewIDsAndProps(viewID);

			CustomViewProperties viewProps = (CustomViewProperties)headerList.get(customViewID);
			
			returnValue = viewProps.getTableColumns();
		}
		catch(Exception me)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingheaderlist"),me);		
		}

		return returnValue;
	}
	
	private static ViewData getData(String userName,int viewLength,int fromIndex,String orderbyColumn,String ascendingOrder,String viewID,
	Properties criteria,boolean performOr) throws  CustomViewException
	{	
		RemoteException remoteException = null;
		CustomViewException customViewException = null;
		ViewData viewData = null;
		try {


			ViewCriteria viewcriteria = getViewCriteria(viewID,userName,viewLength,fromIndex,orderbyColumn,ascendingOrder,criteria,performOr);
	        // A RemoteException is logged and yields null, while a CustomViewException is logged
	        // and rethrown to the caller.
	        viewData = ((CustomSessionBean)alertSession).getData(viewcriteria);
		}catch (RemoteException exp)
				{
				NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingdata"),exp);
				}
		catch(CustomViewException exp)
		{
			NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("webclient.fault.alarmlist.exception.gettingdata"),(Exception)exp);
			throw exp;
		}
		return viewData;
	}	
   
	protected static ViewCriteria getViewCriteria(String viewID,String userName,int viewLength,int fromIndex,String orderbyColumn,String ascendingOrder,Properties criteria,boolean performOr)
	{
		ViewCriteria viewCriteria = new ViewCriteria(viewID,userName);
		viewCriteria.setViewLength(viewLength);
		viewCriteria.setFromIndex(fromIndex);
		viewCriteria.setOrderbyColumn(orderbyColumn);
		viewCriteria.setCriteria(criteria);
		// Text equal to true in any case sorts ascending; any other text, null included, sorts
		// descending.
		viewCriteria.setAscendingOrder(new Boolean(ascendingOrder));
		viewCriteria.setAdjustFromIndex(true);
		viewCriteria.setPerformOR(performOr);
		viewCriteria.setTemporaryCustomView(true);
		// The page always shows these six columns in this order, whatever columns the view itself
		// defines.
		TableColumn[] fields = new TableColumn[]{
				 new TableColumn("severity"),
				 new TableColumn("entity"),
				 new TableColumn("groupName"),
				 new TableColumn("who"),
				 new TableColumn("modTime"),
				 new TableColumn("message")										                                         
		};
		viewCriteria.setTableColumns(fields);		
		return viewCriteria;
	}		

	/**
	 * Maps every AlertDB column name to itself, then drops ownerName, stage and mapName; gives an
	 * empty set when no columns come back.
	 */
	public static Properties getAllPropertyKeys()
	{
		Properties propertyKeys = new Properties();
		Vector contents = RelationalUtil.getAllColumnsOfModule("AlertDB");

    	if (contents != null) 
	    {
			for (int i = 0, size = contents.size() ; i < size ; i++) 
			{
			    propertyKeys.setProperty((String) contents.elementAt(i), (String) contents.elementAt(i));
    		}
		}
 		propertyKeys.remove("ownerName");
        propertyKeys.remove("stage");
		propertyKeys.remove("mapName");
        
        return propertyKeys;

	}   

/**
 * A null severity gives a null image without asking the icon configuration.
 */
private static String getStatusImage(String severity) {
 
 	String imgsrc = null;
 	if(severity != null) {
	 	imgsrc  = StatusIconConfigurationPopulator.getInstance().getStatusImage(severity);
 	}	 	
 	return imgsrc;
 }

/**
 * Draws every entry of the snapshot group snapShotName the same way as getDeviceGraphDetails and
 * returns images keyed by entry Name, or null when the parser has no info for that group.
 */
public static Properties getGraph( String objName , String userName ,  int requestType , String graphForDays,  String classname,Properties graphDetails, HttpSession session,PrintWriter out,String snapShotName) throws ModuleNotInitializedException
	{
		String chartType = graphDetails.getProperty("chartType");
		String moType = graphDetails.getProperty("moType");
		SnapShotInfoParser parser =SnapShotInfoParser.getInstance();
		Vector snapShotsInfo = parser.getSingleSnapShotInfo(snapShotName);
    	if(snapShotsInfo == null)
    		return null;
    	Properties graphImages = new Properties();
    	if(snapShotsInfo != null)
    	{
    		Object obj = null;
			Enumeration snapShots = snapShotsInfo.elements();
	    	while(snapShots.hasMoreElements())
	    	{
	    		Hashtable snapShot = (Hashtable)(snapShots.nextElement());
	    		String title = (String)(snapShot.get("Title"));
	    		Vector chartInfo = (Vector)(snapShot.get("ChartInfo"));
	    		Vector graphsData = new Vector();
	    		String dataType = "";
	    		String imgPath = "";
				String chartName = "";	
				String uniqueName = (String)(snapShot.get("Name"));
	    		Enumeration charts = chartInfo.elements();
	    		while(charts.hasMoreElements())
	    		{
	    			Properties chartData = (Properties)charts.nextElement();
	        		// As in getDeviceGraphDetails, CUSTOM copies the requested range into each
	        		// series, and a null graphForDays throws here.
	        		if(graphForDays.equals("CUSTOM"))
	        		{
	        			chartData.setProperty("startTime",graphDetails.getProperty("startTime"));
	        			chartData.setProperty("endTime",graphDetails.getProperty("endTime"));
	        		}
	    			chartName = (String)chartData.get("name");
	    			Properties graphdata = getData(objName,userName,requestType,graphForDays,classname,chartData);
	    			if(graphdata != null)
	    				graphsData.addElement(graphdata);
	    			else
	    				continue;
	    		}
				String imgDir = "/users/"+userName+"/Webclient_images";
				if(moType != null)
					imgPath = imgDir+"/"+moType+"/";
				else
					imgPath = imgDir+"/Graphs/";
	    		try
	    		{
	    			String imagePath = "";
	    			if(graphsData == null || graphsData.size() <= 0)
	    			{
	    				graphImages.setProperty(uniqueName,"NODATA");
	    			}
	    			else
	    			{
		    			dataType = (String)snapShot.get("Type");
		    			if(graphForDays != null && !graphForDays.equals(""))
		    			{
		    				if(graphForDays.equals("CUSTOM"))
		    				{
			    				Date startTime= new Date();
				    			Date endTime = new Date();        			
			        			startTime = parseAndSetDate(startTime,graphDetails.getProperty("startTime"));
			        			endTime = parseAndSetDate(endTime,graphDetails.getProperty("endTime")); 
				    			snapShot.put("start",startTime.getTime()+"");
				    			snapShot.put("end",endTime.getTime()+"");
		    				}
		    				else
		    				{
		    					Properties times = getTimeForGraph(graphForDays);
				    			snapShot.put("start",times.getProperty("startTime"));
				    			snapShot.put("end",times.getProperty("endTime"));
		    				}
		    			}
		    			else
		    			{
		    				Properties times = getTimeForGraph(graphForDays);
			    			snapShot.put("start",times.getProperty("startTime"));
			    			snapShot.put("end",times.getProperty("endTime"));
		    			}    			
		    			String titleText = "";
		    			if(classname.equals("device"))
		    			{
		    				titleText = title+" of "+objName;
		    			}
		    			else
		    			{
		    				titleText = title+" - "+classname+"  - "+objName;
		    			}
		    			if(dataType != null)
		    			{
		    				if(dataType.equals("STACKEDAREA"))
							{
		    					imagePath = WebClientChart.generateStackedAreaChart(titleText,graphsData,session,out,snapShot,imgPath+chartName+"/");  
							}
		    				 else if(dataType.equals("AREA"))
							{
		    					 //this is to generate the Area chart
		    					 imagePath = WebClientChart.generateAreaChart(titleText,graphsData,session,out,snapShot,imgPath+chartName+"/");
							}
		    				 else
			    			{
			    				imagePath = WebClientChart.generateMultiLineChart(titleText,graphsData,session,out); 
			    			}
			    			Properties graphProps = new Properties();
			    			if(imagePath != null)
			    			{
				    			graphProps.setProperty("Title",titleText);
				    			graphProps.setProperty("imageFileName",imagePath);
				    			graphImages.put(uniqueName, graphProps);
			    			}
			    			else
			    			{
			    				graphImages.setProperty(uniqueName,"NODATA");
			    			}
		    			}
	    			}
	    		}
	    		catch (Exception e)
	    		{
	    			e.printStackTrace();
	    		}
	    	}    	
			// Each entry with data has either an image Properties or NODATA under its Name, except
			// entries whose Type is null, which leave no key.
			return graphImages;
    	}
    	else
    		return graphImages;
	}

}
