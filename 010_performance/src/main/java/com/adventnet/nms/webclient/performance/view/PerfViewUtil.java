/*
 * Shares one PerfSessionBean, obtained from PollFE, behind a lazily created singleton. It builds
 * view criteria, fetches a page of performance view data, and reads a view's properties and table
 * columns. fetchPerfViewData builds a ViewCriteria whose columns are name, agent and then the
 * view's own columns. It asks the session for data and replaces the returned rows in place with
 * PerfSessionBean.byAgent's grouping. Remote failures are printed and yield null, while a
 * CustomViewException from the data fetch is rethrown. clientSideSorting reorders a Vector of
 * Properties by one property.
 */
package com.adventnet.nms.webclient.performance.view;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.fe.perf.PerfSessionBean;
import com.adventnet.nms.fe.perf.PollFE;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class PerfViewUtil
{
	/**
	 * This field is static, so every instance uses the same session. It stays null until
	 * PollFE.getPerfSession succeeds.
	 */
	private static PerfSessionBean perfSession = null;
	private static PerfViewUtil handle = null;
	
	private PerfViewUtil()
	{
		// If the module isn't initialized, the exception is only printed and perfSession stays
		// null. Later getInstance calls run the constructor again until the session is obtained.
		if(perfSession == null)
		{
			try
			{
				perfSession = PollFE.getPerfSession();
			}
			catch(ModuleNotInitializedException exp)
			{
				exp.printStackTrace();
			}
		}
	}

	public static PerfViewUtil getInstance()
	{
		if(handle == null || perfSession == null)
			handle = new PerfViewUtil();
		return handle;
	}
	
	public CustomViewProperties getCustomViewProperties(String userName,String viewName) throws CustomViewException
	{
		CustomViewProperties cvProps=null;
		try
		{
			// Returns null instead of throwing when the remote call or the lookup fails, because
			// both exceptions are caught here.
			cvProps = ((CustomSessionBean)perfSession).getViewProperties(userName,viewName);
		}
		catch(RemoteException re)
		{
			re.printStackTrace();
		}
		catch(CustomViewException cve)
		{
			cve.printStackTrace();
		}
		return cvProps;
	}
	
	public ViewData fetchPerfViewData(String userName,String viewName,String viewLength,String offset,String orderBy,String isAscending,Properties props) throws CustomViewException
	{
		// This overload accepts request strings. Length and offset are parsed (bad input throws
		// NumberFormatException), only "true" in any letter case counts as ascending, and the
		// append and OR flags are off.
		return fetchPerfViewData(userName,viewName,Integer.parseInt(viewLength),Integer.parseInt(offset),orderBy,props,false,false,Boolean.valueOf(isAscending).booleanValue());		
	}
	
	public ViewData fetchPerfViewData(String userName,String viewName,int viewLength,int offset,String orderBy,Properties props,boolean appendCriteria,boolean performOR,boolean ascending) throws CustomViewException
	{
		ViewData vd=getData(userName,viewName,viewLength,offset,orderBy,props,appendCriteria,performOR,ascending);
		Object viewDataSize;
		if(vd!=null)
		{
			// The page's rows grouped by agent, as PerfViewAction reads them: each agent's name
			// followed by the Vector of its rows.
			Vector vDataSet=vd.getData();
			Vector grouped=PerfSessionBean.byAgent(vDataSet);
			// The ViewData's Vector is cleared and refilled rather than replaced.
			vDataSet.clear();
			vDataSet.addAll(grouped);
		}
		return vd;
	}
	
	private ViewData getData(String userName,String viewName,int viewLength,int offset,String orderBy,Properties props,boolean appendCriteria,boolean performOR,boolean asc) throws CustomViewException
	{
		ViewData vd=null;
		try
		{
			ViewCriteria vc=getViewCriteria(userName,viewName,viewLength,offset,orderBy,props,performOR,appendCriteria,asc);
			// A RemoteException is printed and leaves vd null. A CustomViewException is printed
			// and then rethrown to the caller.
			vd=perfSession.getData(vc);
		}
		catch(RemoteException remE)
		{
			remE.printStackTrace();
		}
		catch(CustomViewException cve)
		{
			cve.printStackTrace();
			throw cve;
		}
		return vd;
	} 
	
	protected ViewCriteria getViewCriteria(String userName,String view,int viewLenght,int offset,String orderBy,Properties props,boolean performOR,boolean appendCriteria,boolean ascending)
	{
		ViewCriteria vc=new ViewCriteria(userName,view);
		vc.setViewLength(viewLenght);
		vc.setFromIndex(offset);
		vc.setOrderbyColumn(orderBy);
		vc.setCriteria(props);
		vc.setPerformOR(performOR);
		vc.setAppendCriteria(appendCriteria);
		vc.setAscendingOrder(ascending);
		// The first two table columns are always "name" and "agent", whatever view is requested;
		// the view's own columns follow.
		vc.setAdjustFromIndex(true);
		TableColumn[] viewCols=getHeaderList(view,userName);
		// When viewCols is null the array holds only the two fixed columns. With three view
		// columns it has five, and view column i lands at index i+2.
		TableColumn[] colList=new TableColumn[2+(viewCols==null?0:viewCols.length)];
		colList[0]=new TableColumn("name");
        colList[1]=new TableColumn("agent");
        for(int i=2;i<colList.length;i++)
        	colList[i]=viewCols[i-2];
        vc.setTableColumns(colList);
		return vc;		
	}

	public TableColumn[] getHeaderList(String viewName,String userName)
	{
		TableColumn[] tc = null;
		try
		{
			CustomViewProperties cvp = (CustomViewProperties)((CustomSessionBean)perfSession).getAllViewIDsAndProps(userName).get(viewName);
			// Any failure, including a view name missing from the map, is caught and leaves the
			// result null.
			tc = cvp.getTableColumns();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return tc;
	}
	
	/**
	 * Sorts the property values first. Then, for each sorted value, it takes the first remaining
	 * row with that value and removes it from viewData, so every row is used once and equal values
	 * keep their original order. For example, values [b, a, b] ascending give a, then the first b,
	 * then the second b. The caller's Vector loses every matched row.
	 */
	public Vector clientSideSorting(Vector viewData,String sortOn,String isAsc)
	{
		ArrayList sortList = new ArrayList();
		Enumeration strArray = null;
        int count = 0;
        String statValue=null;
        
		strArray = viewData.elements();
		while(strArray.hasMoreElements())
		{
			Properties prop = (Properties)strArray.nextElement();
			statValue = prop.getProperty(sortOn);
			sortList.add(statValue);
		}

		Collections.sort(sortList);
		
		// Only the exact string "false" gives descending order; "FALSE" or any other value keeps
		// ascending.
		if(isAsc.equals("false"))
			Collections.reverse(sortList);
		
		Properties prop = null;
		Vector sortedData = new Vector();
		count = sortList.size();
		for(int a=0; a<count; a++)
		{
			strArray = viewData.elements();
			while(strArray.hasMoreElements())
			{
				prop = (Properties)strArray.nextElement();
				statValue = prop.getProperty(sortOn);
				if(sortList.get(a).equals(statValue))
				{
					// indexOf finds the first element equal to prop. Removing it keeps later
					// passes from matching the same row again.
					sortedData.add(viewData.remove(viewData.indexOf(prop)));
					break;
				}
			}
		}
		
		return sortedData; 
	}
	
}
