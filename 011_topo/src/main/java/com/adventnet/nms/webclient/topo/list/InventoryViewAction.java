/*
 * Builds the network inventory list page as a Struts action. It gathers the search, type and
 * status filters into one criteria Properties. It resolves the view id, sort order and page length
 * from request parameters, request attributes, the session and the user's saved framework node. It
 * then fetches rows through the topo custom view fetcher. An empty result or a CustomViewException
 * forwards to "messagePage" with a message and a follow-up link. Otherwise it adds privilege flags
 * and menu models and forwards to "InventoryView". The fetcher reads viewId, viewLength,
 * isAscending and orderByColumn back from request attributes, so those must be set before the
 * fetch.
 */
package com.adventnet.nms.webclient.topo.list;

import com.adventnet.nms.fe.common.CustomViewException;
import com.adventnet.nms.fe.common.CustomViewProperties;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.WebClientUtil;
import com.adventnet.nms.webclient.common.WebFrameworkUtil;
import com.adventnet.nms.webclient.topo.cv.TopoCustomViewUtility;
import com.adventnet.nms.webclient.topo.util.TopoWebClientUtility;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.w3c.dom.Element;

public class InventoryViewAction extends Action{
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
	  String userName = (String)request.getSession().getAttribute("userName");
	  Vector menuModels = null;
	  Hashtable privileges = null;
	  HttpSession session = request.getSession();
	  
	  Properties criteriaProps = null;
	  String searchName = (String)request.getAttribute("searchName");
	  // As with viewId below, a displayName set by a forwarding action (a new view) overrides the parameter.
	  String displayName = request.getAttribute("displayName") != null ? (String)request.getAttribute("displayName") : request.getParameter("displayName");
	  // A search attribute makes a name wildcard criterion, so "router" becomes "router*". It also
	  // replaces any display name with the localized search-result label.
	  if(searchName != null){
		  if(!searchName.endsWith("*"))
			  searchName = searchName + "*";
		  criteriaProps = new Properties();
		  criteriaProps.setProperty("name", searchName);
		  displayName = NmsUtil.GetString("webclient.topo.listview.searchresult");
	  }
	  String showMenus = request.getParameter("showMenus");
	  if(showMenus != null && !showMenus.equals(""))
	  	request.setAttribute("showMenus", showMenus);
	  
	  String viewLength = request.getParameter("viewLength");
	  if(viewLength == null)
	  	viewLength = (String)request.getSession().getAttribute("inventoryViewLength");
	  Vector viewLengths = WebClientUtil.getModuleIncrements(userName, "NetworkDatabase");
	  request.setAttribute("PAGE_LENGTHS",viewLengths);
	  
	  String viewId = "Network Database";
	  String viewIdParam = request.getParameter("viewId");
	  String viewIdAttr = (String)request.getAttribute("viewId");
	  String type = request.getParameter("type");
	  // A type filter discards the search criteria. Session "inventoryInfo" holds two parallel
	  // vectors, types at index 0 and criteria at index 1. Each criteria entry is a Vector whose
	  // first element is a Hashtable holding "CRITERIA". With no match the criteria stay an empty
	  // Properties, and with duplicate types the last match wins.
	  if(type != null && !type.equals("")){
	  	request.setAttribute("type", type);
        criteriaProps = new Properties();
         
        Vector inventoryViewInfo = (Vector)session.getAttribute("inventoryInfo");
        if(inventoryViewInfo!= null){
            Vector types = (Vector)inventoryViewInfo.elementAt(0);
            Vector criterias = (Vector)inventoryViewInfo.elementAt(1);
            

            for(int i=0;i<types.size();i++){
                if(((String)types.elementAt(i)).equals(type)){
                  criteriaProps = (Properties)((Hashtable)((Vector)criterias.elementAt(i)).elementAt(0)).get("CRITERIA");
                }
            }
        }
          
	   	
	  }
	  String status = request.getParameter("status");
	  // The Properties object may be the one stored in the session's inventoryInfo, so it is
	  // cloned before "stringstatus" is added. Without the clone, the status would stick to that
	  // type's stored criteria for later requests.
	  if(status != null && !status.equals("")){
	  	request.setAttribute("status", status);
        if(criteriaProps == null)
	  	  criteriaProps = new Properties();
        else
	  	  criteriaProps = (Properties)criteriaProps.clone();
	  	criteriaProps.setProperty("stringstatus", status);
	  }
	  
	  // The view id attribute, set by a forwarding action, beats the parameter, which beats the
	  // default "Network Database".
	  if(viewIdParam != null)
	  	viewId = viewIdParam;
	  if(viewIdAttr != null)
	  	viewId = viewIdAttr;	  	
	  request.setAttribute("viewId",viewId);
	  
	  String orderByColumn = request.getParameter("orderByColumn");
	  String isAscending = request.getParameter("isAscending");
	  
	  WebFrameworkUtil webFrameworkUtil = WebFrameworkUtil.getInstance();
	  Element rootNode = webFrameworkUtil.getRootNode(userName);
	  Element secondaryNode = webFrameworkUtil.getSubRootNode(rootNode, viewId);
	  // Saved node values fill only what the request left null. DOM getAttribute returns "" for a
	  // missing attribute, so orderByColumn and isAscending can become "", and the page length is
	  // used only when non-empty.
	  if(secondaryNode != null){ // checking if there is entry
  		if(orderByColumn == null)
  			orderByColumn = secondaryNode.getAttribute("ORDERBYCOLUMN");
  		if(isAscending == null)
  			isAscending = secondaryNode.getAttribute("ISASCENDING");
  		
  		if(viewLength == null){
  			String pageLength = secondaryNode.getAttribute("VIEW-LENGTH");
  			if(!pageLength.equals(""))
  					viewLength = pageLength;
  		}
	  }
	  
	  // This assumes getModuleIncrements returned at least one entry.
	  if(viewLength == null)
	  	viewLength = (String)viewLengths.elementAt(0);
	  if(isAscending == null)
	  	isAscending = "false";
	  
	  request.setAttribute("orderByColumn", orderByColumn);
	  request.setAttribute("isAscending", isAscending);
    
	  request.getSession().setAttribute("inventoryViewLength",viewLength);
	  request.setAttribute("viewLength", viewLength);
	  
	  Vector viewData = null;
	  // With no display name given, the custom view's own name is used. If the view is not found,
	  // the raw view id is used.
	  if(displayName == null){
		CustomViewProperties customViewProperties = TopoCustomViewUtility.getInstance().getCustomViewProperties(userName, viewId);
		if(customViewProperties != null){
			displayName = customViewProperties.getViewName();
		}else{
			displayName = viewId;
		}
	  }
	  // The shown name is passed through the localization lookup, while the encoded copy for URLs
	  // keeps the unlocalized value.
	  request.setAttribute("displayName", NmsUtil.GetString(displayName));
	  request.setAttribute("encodedDisplayName",URLEncoder.encode(displayName));
	  try{
		// Besides returning rows, the fetch sets the headerList, viewData, RECORDS, FROM_INDEX and
		// DATA_PROPERTIES request attributes.
		viewData = TopoWebClientUtility.getInstance().getCVFetcher().fetchTopoCustomView(criteriaProps, request); /*No I18N*/
		ActionMessages errorMessage = new ActionMessages();
		// No rows sends the user to the message page with a link that opens this view's criteria
		// for modification.
		if(viewData == null || viewData.isEmpty()){
			errorMessage.add("message", new ActionMessage("webclient.topo.inventoryview.nodata")); /*No I18N*/
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", errorMessage);
			request.setAttribute("actionURL", "/topo/topoCVAction.do?ComplexSearchView=Topology&viewId="+viewId+"&searchAction=topoCVAction.do&ORNotSupported=true&displayName="+URLEncoder.encode(displayName)+"&actionToPerform=modify");
			request.setAttribute("msgForUrl", NmsUtil.GetString("webclient.common.messagepage.modifycv")); /*No I18N*/
		    return new ActionForward("messagePage");
		}
	  }catch(CustomViewException e){
	  	// These attributes are set again because the error path can run before or after the ones
	  	// above, and the message page needs them.
	  	request.setAttribute("viewId",viewId);
	  	request.setAttribute("displayName",displayName);
	  	request.setAttribute("encodedDisplayName", URLEncoder.encode(displayName)); /*No I18N*/
		ActionMessages errorMessage = new ActionMessages();
		String msg = e.getMessage();
		// Only the "no custom view" failure gets a localized message and a link back to the
		// Network Database at the top frame. Any other exception message is used directly as the
		// message key.
		if(msg.indexOf("No Custom view found with the id") != -1){
			msg= MessageFormat.format(NmsUtil.GetString("webclient.common.customview.nocustomview"), new String[]{displayName});
			request.setAttribute("actionURL", "/mainLayout.do?action=/topo/NetworkInventory.do&selectedNode="+"Network Database");
			request.setAttribute("target","_top");
		  	request.setAttribute("msgForUrl", NmsUtil.GetString("webclient.topo.inventorylist.noview.message"));
		}
		
		errorMessage.add("message", new ActionMessage(msg));
		request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", errorMessage);
		return new ActionForward("messagePage");
	  }catch(Exception e){
	  	// Other exceptions are only printed, and the page still renders with viewData left null.
	  	e.printStackTrace();
	  }
	  
	  // A key is present, with value "true", only for operations the user is authorized for. A
	  // missing key means the operation is not allowed.
	  privileges = new Hashtable();

	  if(GenericUtility.isAuthorized(userName,"Modify Object",false))
		privileges.put("Modify Object","true");/*NO I18N*/

	  if(GenericUtility.isAuthorized(userName,"Start And Stop Discovery",false))
		privileges.put("Start And Stop Discovery","true");/*NO I18N*/

	  if(GenericUtility.isAuthorized(userName,"Manage And Unmanage Objects",false))
		privileges.put("Manage And Unmanage Objects","true");/*NO I18N*/

	  if(GenericUtility.isAuthorized(userName,"Delete Object",false))
		privileges.put("Delete Object","true");/*No I18N*/
	  
 	 request.setAttribute("privileges",privileges); /*No I18N*/
	  
	 // This may receive null rows when the fetch failed with a non-CustomViewException.
	 menuModels = TopoWebClientUtility.getInstance().createMenuModels(userName,viewData,request);// ->menulist
	  
	 request.setAttribute("menulist",menuModels); /*No I18N*/
	 request.setAttribute("action", "/topo/NetworkInventory.do"); /*No I18N*/
	 request.setAttribute("CUSTOMIZE_COLUMNS_ACTION","/topo/TopoColumnCustomizer.do"); /*No I18N*/
	 return mapping.findForward("InventoryView");
  }
}
