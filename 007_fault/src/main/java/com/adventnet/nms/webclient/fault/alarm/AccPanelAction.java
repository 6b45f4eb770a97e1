/*
 * Gathers alert counts per category and severity for the alert count panel and hands them to the
 * page as request attributes. constructAccPanelData first calls severityValueFetcher, which
 * reloads the alert session and fills shared parallel arrays of severity values and HTML colours.
 * Every count list is then built in that same severity order. Category names come from the
 * session, else from the user's client parameter, else all categories are asked for. Both methods
 * are synchronized on the one shared instance, so one request's arrays are not replaced while
 * another reads them.
 */
package com.adventnet.nms.webclient.fault.alarm;

import com.adventnet.nms.fe.alert.AlertCountData;
import com.adventnet.nms.fe.alert.AlertFE;
import com.adventnet.nms.fe.alert.AlertSessionBean;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.awt.Color;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 *This class performs the action to get the details for Alert count panel.
 */

public class AccPanelAction {

	/**
	 * Alert session refreshed by severityValueFetcher on each panel build; all counts are read
	 * through it.
	 */
	private AlertSessionBean alertSession = null;
    private static AccPanelAction accPanelAction = null;	

    private AccPanelAction(){
    }
	/**
	 * Creates the shared instance lazily on first call and returns it afterwards, so the fields of
	 * this class are shared across requests.
	 */
	public static  AccPanelAction getInstance(){
		if (accPanelAction == null) {
			accPanelAction = new AccPanelAction();
		}

		return accPanelAction;
	}
	/**
	 *This method fetches alert count data and sets them in the scope.
	 *@param request
	 *@param response
	 **/ 

	public synchronized void constructAccPanelData(HttpServletRequest request,HttpServletResponse response)
	{
		try{
			// Must run first: it sets alertSession, severityValues, htmlColors and size, which
			// every count loop below reads by index.
			severityValueFetcher();
			HttpSession session = request.getSession(); 
			String userName = (String)session.getAttribute("userName"); 

			String[] requiredCategories = (String[]) session.getAttribute("ALERTCOUNT_CATEGORIES");

			Hashtable alertCountInfo = new Hashtable();
			ArrayList categoryKeys = new ArrayList();
			// Without a session list, the user's client parameter is split on commas, e.g.
			// "Network,Server" gives {"Network","Server"}; if that is absent too,
			// requiredCategories stays null and all categories are requested.
			if( requiredCategories == null)
			{
				String strCategories = WebClientUtil.getClientParameter(userName,"ALERTCOUNT_CATEGORIES"); 
				if( strCategories != null )
				{
					StringTokenizer lst = new StringTokenizer(strCategories, ",");
					int count = lst.countTokens();
					requiredCategories = new String[count];

					int i=0;
					while(lst.hasMoreTokens())
					{
						requiredCategories[i++] = lst.nextToken(); 
					}
					// Stored on the request only, so the session attribute stays null and the
					// parameter is parsed again on the next build.
					request.setAttribute("ALERTCOUNT_CATEGORIES", requiredCategories);
				}
			}

			AlertCountData alertCountData = 
			alertSession.getUserAlertCountData(userName, requiredCategories);

			boolean gotAllRequiredCategories = false;
			String[] categories;
			// A null list means every category was fetched; in that case the Categories-Total row
			// is left out below.
			if( requiredCategories == null){
				gotAllRequiredCategories = true;
				categories = alertCountData.getCategoryList();
			}else{
				categories = alertCountData.getRequiredCategoryList();
			}                                              

			int count = categories.length;
			boolean gotTotals = false;
			boolean gotCategoriesTotal = false;
			StringBuffer catBuffer = new StringBuffer();
			HashMap categoryMap = new HashMap();
			for(int i=0;i<count ;i++)
			{
				if(categories[i].equals("Totals"))
				{
					gotTotals = true;
				}
				else if(categories[i].equals("Categories-Total"))
				{
					gotCategoriesTotal = true;
				}
				else
				{
					// Spaces become '+' and each name ends with a comma, so "Critical Links" adds
					// "Critical+Links," to the categories string.
					String catDisplay = (categories[i].replace(' ','+'));
					catBuffer.append(catDisplay);
					catBuffer.append(",");
					Vector accCountValue = new Vector();
					// One count per severity in severityValues order, so index j lines up with
					// htmlColors[j] on the page.
					for(int j = 0; j < size ; j++)
					{
						int accCount = alertCountData.getAlertCount(categories[i], severityValues[j]);
						accCountValue.add(new Integer(accCount));
					}
					alertCountInfo.put(categories[i], accCountValue);
					categoryKeys.add(categories[i]);
					categoryMap.put(categories[i],URLEncoder.encode(categories[i]));
				}
			}
			Vector catCountValue = new Vector();
			// Categories-Total is added only for an explicit category list that includes it.
			if( gotCategoriesTotal && !gotAllRequiredCategories)
			{
				for(int j = 0; j < size ; j++)
				{
					int catCount = alertCountData.getAlertCount( "Categories-Total", severityValues[j] );
					catCountValue.add(new Integer(catCount));
				}
			}
			if( catCountValue.size() != 0 )
			{
				alertCountInfo.put("Categories-Total",catCountValue);
				categoryKeys.add("Categories-Total");
				categoryMap.put("Categories-Total","Categories-Total");
			}
			Vector totalCountValue = new Vector();
			if( gotTotals ){

				for(int j = 0; j < size ; j++)
				{
					int accCount = alertCountData.getAlertCount( "Totals", severityValues[j] );
					totalCountValue.add(new Integer(accCount));
				}
			}
			if( totalCountValue.size() != 0 )
			{
				// The "Totals" row is published under the key "Total"; for categories
				// {"Network","Totals"} the map holds Network and Total, and categoryList is
				// [Network, Total].
				alertCountInfo.put("Total", totalCountValue);
				categoryKeys.add("Total");
				categoryMap.put("Total","Total");
			}
			String categoriesValue = catBuffer.toString();
			if( categoriesValue.length() != 0 )
				request.setAttribute("categories", categoriesValue);

			request.setAttribute("colors", htmlColors);
			request.setAttribute("accCount", alertCountInfo);
			request.setAttribute("severityValues", severityValues);
			request.setAttribute("categoryList", categoryKeys);
			request.setAttribute("categoryMap", categoryMap);


		}catch(Exception e)
		{
			// Failures are only printed, so attributes set before the failure stay and the rest
			// are missing.
			e.printStackTrace();
		}
	}
	private SeverityInfo severityInfo = null;
	private Vector severityNamesVector = null;
	private int severityValues[] = null;
	private String htmlColors[] = null;
	private int size = 0;
	/**
	 * Rebuilds parallel arrays for the severity names from getNames(3): their numeric values and
	 * HTML colour strings, all of length size. If the alert module is not ready,
	 * ModuleNotInitializedException reaches the caller's catch.
	 */
	public synchronized void  severityValueFetcher() throws ModuleNotInitializedException
	{
		alertSession = AlertFE.getAlertSession();
		severityInfo = SeverityInfo.getInstance();
		severityNamesVector = severityInfo.getNames(3);
		size = severityNamesVector.size();
		String[] names = new String[size];
		severityValues = new int[size];
		Color color[] = new Color[size];
		htmlColors = new String[size];
		for(int i=0;i<size;i++)
		{
			names[i] = (String)severityNamesVector.elementAt(i);
			severityValues[i] = severityInfo.getValue(names[i]);
			color[i] = severityInfo.getColor(severityValues[i]);
			htmlColors[i] = GenericUtility.getHtmlColor(color[i]);
		}
	}
}
