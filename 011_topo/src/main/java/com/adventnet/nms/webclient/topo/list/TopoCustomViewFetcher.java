/*
 * Fetches topo custom view rows for web list pages through one shared TopoSessionBean.
 * fetchTopoCustomView collects paging and sort settings from request parameters and attributes
 * into viewProps. getViewCriteria turns those and the filter Properties into a ViewCriteria, and
 * the session bean returns ViewData. customizeViewProperties then rewrites each row for display,
 * and the rows, header columns, total count and effective settings are stored as request
 * attributes. The same session bean also serves column changes to a saved view and the list of
 * TopoDB column names.
 */
package com.adventnet.nms.webclient.topo.list;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.fe.topo.TopoFE;
import com.adventnet.nms.fe.topo.TopoSessionBean;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;
import com.adventnet.nms.webclient.common.WebClientUtil;
import com.adventnet.nms.webclient.topo.util.TopoWebClientUtility;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class TopoCustomViewFetcher{

	/**
	 * Shared by all instances and assigned by the first constructor call that succeeds. If the
	 * module is not initialized, the exception is logged and rethrown, so a later construction
	 * tries again.
	 */
	private static TopoSessionBean topoSession = null;
	public TopoCustomViewFetcher() throws ModuleNotInitializedException{
		if(topoSession == null){
			try{
				topoSession = TopoFE.getTopoSession();
			}catch(ModuleNotInitializedException me){
				NmsLogMgr.MISCERR.fail("Exception while reference to TopoSessionBean" , me);
				throw me;
			}
		}
	}
	/**
	 * Builds the criteria and asks the session bean for the matching page of data.
	 */
	private ViewData getViewData(Properties viewProps,Properties toporenderproperties, boolean ORNotSupported) throws Exception{
		String userName = null;
		String viewId = null;
		ViewData viewData = null;
		ViewCriteria vc = null;
		vc = getViewCriteria(viewProps,toporenderproperties,ORNotSupported);
		viewData = ((CustomSessionBean)topoSession).getData(vc);
		
		return viewData;
	}
	/**
	 * Rewrites each row in place. The status image is taken from the raw status before that
	 * property is replaced by its string form, and the type icon is chosen from that string form.
	 * Both time fields are parsed as long values and formatted for the user. A failure in one row,
	 * such as a non-numeric time, is logged and that row is left partly converted while the loop
	 * continues.
	 */
	public void customizeViewProperties(Vector Alldatavector, String userName){
    
    for (int i = 0; i < Alldatavector.size(); i++) {
        
        try{
            Properties rowData = (Properties) Alldatavector.elementAt(i);
            String statusImg = getStatusImage(rowData.getProperty("status")); // No I18N
            rowData.setProperty("statusImage", statusImg); // No I18N
            String status = rowData.getProperty("status");
            String statusStr = WebClientUtil.getStringStatus(status);
            rowData.setProperty("status", statusStr); // No I18N
            String type = rowData.getProperty("type");
            if(type != null)
            {
                String typeImg = TopoWebClientUtility.getInstance().getIconForListView(statusStr,type);
                
                if(typeImg!=null){
                    rowData.setProperty("typeImage",typeImg); // No I18N
                }
             
              
            }
           
            String statusupdatetime = rowData.getProperty("statusUpdateTime");
            if(statusupdatetime!=null)
            rowData.setProperty("statusUpdateTime",WebClientUtil.formatDate(userName, Long.parseLong(statusupdatetime)));//No i18n.
           
           String laststatuschangetime = rowData.getProperty("statusChangeTime");
           if(laststatuschangetime!=null){
           		rowData.setProperty("statusChangeTime",WebClientUtil.formatDate(userName, Long.parseLong(laststatuschangetime)));//No i18n
           }
          }catch(Exception e){
            NmsLogMgr.TOPOERR.fail("Exception caught in customizeViewProperties of TopoCustomViewFetcher :",e);
          }
    }
	
   
    
  }

	/**
	 * Looks the view up among all of the user's views. An unknown view id or any failure is
	 * printed and yields null.
	 */
	public TableColumn[] getHeaderList(String viewId, String userName){
		TableColumn[] headerList = null;
		try{
			Hashtable allviewproperties = ((CustomSessionBean)topoSession).getAllViewIDsAndProps(userName);
			CustomViewProperties viewProps = (CustomViewProperties) allviewproperties.get(viewId);
			headerList = viewProps.getTableColumns();
		}catch(Exception e){
			e.printStackTrace();
		}
		return headerList;
	}
	
	/**
	 * With no viewId, a temporary criteria is built on "Network Database" with that view's
	 * columns, and the flag is passed to setPerformOR. A non-numeric viewLength or FROM_INDEX is
	 * ignored, leaving the criteria's own value.
	 */
	protected ViewCriteria getViewCriteria(Properties viewProps,Properties rProps, boolean orNotSupported){
		ViewCriteria viewCriteria = null;
		String userName = viewProps.getProperty("userName");
		String viewId = viewProps.getProperty("viewId");
		boolean IsDefaultView = false;
		if(viewId == null){
			IsDefaultView = true;// Default one
			viewId = "Network Database"; // No I18N.
			
		}
		      		
  		viewCriteria = new ViewCriteria(userName,viewId);

		if(IsDefaultView){
			viewCriteria.setTableColumns(getHeaderList("Network Database",userName));
	  		viewCriteria.setPerformOR(orNotSupported);
		  	viewCriteria.setTemporaryCustomView(true);
		}
		
		String viewLength = viewProps.getProperty("viewLength");
		if(viewLength != null){
		
			try{
				viewCriteria.setViewLength(Integer.parseInt(viewLength));
			}catch(NumberFormatException e){
			}
		}
		String fromIndex = viewProps.getProperty("FROM_INDEX");
		if(fromIndex != null){
			
			try{
				viewCriteria.setFromIndex(Integer.parseInt(fromIndex));
			}catch(NumberFormatException e){
			}
		}
		String isAscending = viewProps.getProperty("isAscending");
		viewCriteria.setOrderbyColumn(viewProps.getProperty("orderByColumn"));
		viewCriteria.setCriteria(rProps);
                
		// Boolean parses case-insensitively, so only "true" gives ascending; null, "" or anything
		// else gives descending.
		viewCriteria.setAscendingOrder(new Boolean(isAscending));
		viewCriteria.setAdjustFromIndex(true);
		return viewCriteria; 
	}

/**
 * A null status gives a null image without calling the populator.
 */
private String getStatusImage(String status) {

        String image = null;
        if(status != null)
          image = StatusIconConfigurationPopulator.getInstance().getStatusImage(status);
        return image;
    }

    /**
     * Maps each TopoDB column name to itself. The result is an empty Properties when the module
     * reports no columns.
     */
    public Properties getAllPropertyKeys(){
  	  Properties p = new Properties();
  	  Vector allKeys = RelationalUtil.getAllColumnsOfModule("TopoDB");
  	  if(allKeys != null){
  	  	  String key;
  	  	  int size = allKeys.size();
  	  	  for(int i=0;i<size;i++){
  	  	  	key = (String)allKeys.elementAt(i);
  	  	  	p.setProperty(key,key);
  	  	  }
  	  	  return p;
  	  }
  	  
  	  return p;
    }

    /**
     * Each requested column becomes a TableColumn with width 50 and a label looked up under
     * "webclient.topo." plus its name. The view's current criteria and panel properties are read
     * and passed back unchanged, so only the columns are replaced. Any exception gives false.
     */
    public boolean modifyCV(String viewId, String userName, String[] columns){
    	int length = columns.length;
		TableColumn[] tableColumns = null;
		tableColumns = new TableColumn[length];
		int i = 0;
		for(int z = 0; z < length; z++){
			String value = columns[z];
			String key = NmsUtil.GetString("webclient.topo." + value);
			TableColumn column = new TableColumn(value,key,50);
			tableColumns[i++] = column;
		}
    	boolean isSuccess = false;
    	try{
	    	CustomViewProperties customViewProperties = ((CustomSessionBean)topoSession).getViewProperties(userName,viewId);
	    	Properties criteriaProps = customViewProperties.getCriteriaProperties();
	    	Properties panelProps = customViewProperties.getPanelProperties();
	    	isSuccess = ((CustomSessionBean)topoSession).modifyCustomView(userName, viewId,tableColumns, panelProps,criteriaProps);
      	}catch(Exception e){
      		e.printStackTrace();
      	}
      	return isSuccess;
    }
    
    public Vector fetchTopoCustomView(Properties criteriaProps, HttpServletRequest request) throws Exception{
	    return fetchTopoCustomView(criteriaProps,request,false);	
	}
   
   /**
    * Sort settings prefer the request parameter and fall back to the attribute set by the calling
    * action, which treats an empty parameter like a missing one.
    */
   public Vector fetchTopoCustomView(Properties criteriaProps, HttpServletRequest request, boolean orNotSupported) throws Exception{
	    String userName = (String)request.getSession().getAttribute("userName");
	  	String viewId = (String)request.getAttribute("viewId");
	  	String displayName = request.getParameter("displayName");
	  	
	  	String viewLength = (String)request.getAttribute("viewLength");
	  
	  	String fromIndex = request.getParameter("FROM_INDEX");
	  	  	
	  	String orderByColumn = request.getParameter("orderByColumn");
	  	
	  	String isAscending = request.getParameter("isAscending");
	  	if(isAscending == null || isAscending.equals(""))
	  		isAscending = (String)request.getAttribute("isAscending");
	  	if((orderByColumn == null) || orderByColumn.equals(""))
	    	orderByColumn = (String)request.getAttribute("orderByColumn");
	    
	  	Properties viewProps = new Properties();
	  	viewProps.put("userName",userName);
        
	  	if(viewId != null)
	  		viewProps.put("viewId",viewId);
	  	
	  	if(viewLength != null){
	  		viewProps.put("viewLength",viewLength);
	  		// The viewLength attribute is replaced by an Integer, so readers after this call see a
	  		// different type. A non-numeric value throws here.
	  		request.setAttribute("viewLength",new Integer(viewLength));
	  	}
	  	
	  	// Paging starts at index 0, and sorting is ascending, when the request gives no value.
	  	if(fromIndex==null)
	  		fromIndex = "0";
	  	viewProps.put("FROM_INDEX",fromIndex);
	  	request.setAttribute("FROM_INDEX",fromIndex);
	  	
	  	if(isAscending==null)
	  		isAscending = "true";
	  	  	
	  	viewProps.put("isAscending",isAscending);
	  	request.setAttribute("isAscending",isAscending);
	  	  		
	  	if(orderByColumn != null){
	  		viewProps.put("orderByColumn",orderByColumn);
		}
	  	// Stays 0, and the header list stays null, when the session bean returns no ViewData.
	  	long totalLength = 0;  
	  	
	  	Vector viewData = null;
	  	TableColumn[] headerList = null;
	  	Properties data = null;
	  	ViewData Alldatavect= getViewData(viewProps,criteriaProps, orNotSupported);
	  	if(Alldatavect != null)
	  	{
	  	    viewData = Alldatavect.getData();
		    customizeViewProperties(viewData,userName);
		    if (viewId == null)
		    {
		    	viewId = "Network Database";
		    }                    
		    headerList = getHeaderList(viewId, userName);
		  	totalLength = Alldatavect.getTotalLength();
			// The order reported by the data replaces the requested one, so the page and
			// DATA_PROPERTIES show the column actually used.
			orderByColumn = Alldatavect.getOrderBy();
	  	}
	  	
		request.setAttribute("RECORDS", new Long(totalLength));
		if (orderByColumn != null) {
		  request.setAttribute("orderByColumn",orderByColumn);
		  viewProps.put("orderByColumn",orderByColumn);
		}
		   
	  	request.setAttribute("headerList",headerList);
	  	request.setAttribute("viewData", viewData);
	  	request.setAttribute("DATA_PROPERTIES",viewProps);
	  	  	
	  	return viewData;
  }
}
