/*
 * Builds the log-settings page for users who hold the "Configure Log Levels" permission. The
 * request first gets a log4jStatus flag, based on whether the LOG_HANDLER_IMPL parameter is set,
 * and a logAction flag from the permission check. Users without the permission are sent to a
 * message page. Otherwise each child of the logging root node fills one slot in five parallel
 * arrays, which are copied into the LoggingBean form and stored on the request; a failure while
 * reading is logged and the logging page is still shown.
 */
package com.adventnet.nms.webclient.logging;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.LoggingRuntimeAdministrator;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.w3c.dom.Node;

/**
 * Action class for view logging. Retrieves the logging nodes from the
 * <code>LoggingRuntimeAdministrator</code> and the corresponding values are
 * set to the logging bean form. Sets the attrribute to show the Update
 * operation in the UI. Checks for the permission prior to the updation
 */
public class LogViewAction extends Action {


public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
{
	HttpSession session 		= request.getSession();
    String userName			= (String)session.getAttribute("userName");
    boolean logAction;
    String  log4jLoaded = NmsUtil.getParameter("LOG_HANDLER_IMPL");
    if(log4jLoaded == null)
    	request.setAttribute("log4jStatus", "false");
    else
    	request.setAttribute("log4jStatus", "true");
    logAction = GenericUtility.isAuthorized(userName, "Configure Log Levels");
    // logAction is stored before the early return, so both the message page and the logging page
    // can read it.
    request.setAttribute("logAction", new Boolean(logAction));
    if(!logAction)
    {
        ActionMessages messages = new ActionMessages();
        messages.add("message", new ActionMessage("webclient.admin.loglevels.noprivilege"));
        request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
        return mapping.findForward("messagePage");
    }
        LoggingRuntimeAdministrator admin	= null;
		String[] fileName   			    = null;
		String[] maxLines   			    = null;
		String[] fileCount				    = null;
		String[] cache   				    = null;
		String[] logLevel    			    = null;
		XMLNode logNode			    		= null;
	try
	{
	    admin	= new LoggingRuntimeAdministrator();
		logNode	= admin.getLoggingRootNode();
        Vector childNodes   = logNode.getChildNodes();
        // The arrays are sized by all children, not only element children. A non-element child at
        // index i leaves nulls at i in every array, which keeps the indexes aligned with the child
        // list.
        int row  = childNodes.size();
        fileName = new String[row];
        maxLines = new String[row];
        fileCount= new String[row];
        cache    = new String[row];
        logLevel = new String[row];
        XMLNode childNode   = null;
        Vector keyNodeList  = null;
        if(childNodes != null)
        {
            int size  = childNodes.size();

            for(int i=0; i<size; i++)
            {
                childNode = (XMLNode)childNodes.elementAt(i);
                if(childNode.getNodeType() == Node.ELEMENT_NODE)
        		{
	        		Hashtable attributeList	= childNode.getAttributeList();
                    String fileNameLet      = (String)(attributeList).get("FileName");
					fileName[i]             = fileNameLet;
					maxLines[i]			    = (String)(attributeList).get("MaxLines");
					fileCount[i]		    = (String)(attributeList).get("FileCount");
					String maxLinesCached   = (String)(attributeList).get("MaxLinesCached");
					// A missing MaxLinesCached is shown as "0", and cache[i] is assigned whether
					// or not that default applied.
					if(maxLinesCached == null)
						maxLinesCached = "0";
						cache[i]		    = maxLinesCached;
                    keyNodeList             = childNode.getChildNodes();
                    int nodesize            = keyNodeList.size();
					XMLNode keyNode		    = null;
					if(keyNodeList != null)
                    {
                        /* to handle nmserr.txt and nmsout.txt */
                        if(fileNameLet.equalsIgnoreCase("nmserr.txt") || fileNameLet.equalsIgnoreCase("nmsout.txt")){
                            logLevel[i] = "0";
                            continue;
                        }
						// Each key node overwrites logLevel[i], so the file shows the level of its
						// last key node. For example, keys with levels 3 then 5 display 5, and a
						// file with no key nodes keeps null.
						for(int j=0; j<nodesize; j++)
						{
							keyNode	= (XMLNode)keyNodeList.elementAt(j);
							Hashtable keyAttList		= keyNode.getAttributeList();
							logLevel[i]             = (String)(keyAttList).get("LogLevel");
						}
                    } //If
                } //If
            } //for
	    }// If

		LoggingBean loggingBean	= (LoggingBean) form;
		loggingBean.setFileName(fileName);
		loggingBean.setMaxLines(maxLines);
		loggingBean.setFileCount(fileCount);
		loggingBean.setCache(cache);
		loggingBean.setLogLevel(logLevel);

		ActionMapping actmap = mapping;
		// The bean is stored under the mapping's configured attribute name so the view can read it
		// from request scope.
		request.setAttribute(actmap.getAttribute(),loggingBean);
	}
	catch(Exception ex)
	{
		// The error is only logged; the forward below still runs, possibly with an unfilled form.
		NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.admin.logging.exception"), ex);
	}

	return mapping.findForward("logging");
	}
} // public class LogViewAction
