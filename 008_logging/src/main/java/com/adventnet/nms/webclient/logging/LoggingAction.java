/*
 * Applies edits from the logging pages back to the runtime logging configuration. As a Struts
 * DispatchAction, it runs one of three handlers chosen by a request parameter. logFormAction
 * writes file-level settings and log levels for each file, while nmsoutAction and nmserrAction
 * update the per-entry Logging flag and LogLevel of nmsout.txt or nmserr.txt. Each handler edits
 * the Hashtable from the LoggingUtil singleton's getXmlNode, where file names map to attribute
 * tables and "keyNodeVect" holds one table per key node. It then rebuilds an XMLNode with
 * reConstructNode and passes it to modifyNode; failures are logged and the page is forwarded to
 * regardless.
 */
package com.adventnet.nms.webclient.logging;

import com.adventnet.nms.util.LoggingRuntimeAdministrator;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * Action class for updating logging. Writes the values of the logging bean
 * form into the logging configuration and applies it through the
 * <code>LoggingRuntimeAdministrator</code>.
 */
public class LoggingAction extends DispatchAction {


    /**
     * The bean arrays are read in parallel by index, so each must be at least as long as fileName.
     * Each file name must already be a key of the configuration table; otherwise get returns null
     * and the update ends in the catch below.
     */
    public ActionForward logFormAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
       {
        try{
            LoggingRuntimeAdministrator admin   = new LoggingRuntimeAdministrator();
            LoggingBean loggingBean             = (LoggingBean) form;
            String[] fileName                   = loggingBean.getFileName();
            String[] maxLines                   = loggingBean.getMaxLines();
            String[] fileCount                  = loggingBean.getFileCount();
            String[] cache                      = loggingBean.getCache();
            String[] logLevel                   = loggingBean.getLogLevel();
            LoggingUtil loggingUtil             = LoggingUtil.getInstance();
            Hashtable xmlNode                   = null;
                xmlNode                         = loggingUtil.getXmlNode();
            Hashtable attributeList				= null;
            Hashtable vect                      = null;
            Hashtable keyAttList				= null;
            int length    = fileName.length;
            /* convert the loggingBean values into the Hashtable */
            for(int i=0; i<length; i++)
            {
                String fileNameLet = fileName[i];
                attributeList = (Hashtable) xmlNode.get(fileNameLet);
                // MaxLinesCached is not written for stderr.txt and stdout.txt, so their
                // cached-line setting keeps its previous value.
                if(!(fileNameLet.equalsIgnoreCase("stderr.txt")) && !(fileNameLet.equalsIgnoreCase("stdout.txt")))
                    attributeList.put("MaxLinesCached", cache[i]);
                attributeList.put("FileName", fileNameLet);
                attributeList.put("FileCount", fileCount[i]);
                attributeList.put("MaxLines", maxLines[i]);
                vect = (Hashtable)attributeList.get("keyNodeVect");

			// Every key node of the file receives the same level, so the one level chosen on the
			// page replaces any per-key differences. nmserr.txt and nmsout.txt are skipped because
			// their levels are edited per entry through nmserrAction and nmsoutAction.
			for(Enumeration enum1 = vect.elements();enum1.hasMoreElements();)
                {
                    keyAttList = (Hashtable) enum1.nextElement();
                    if(!(fileNameLet.equalsIgnoreCase("nmserr.txt")) && !(fileNameLet.equalsIgnoreCase("nmsout.txt")))
                        keyAttList.put("LogLevel", logLevel[i]);
                }
                attributeList.put("keyNodeVect", vect);
                xmlNode.put(fileNameLet,attributeList);
            }//end for
            // The table is rebuilt and applied in one modifyNode call only after all files are
            // edited, so an exception in the loop means modifyNode is not called.
            XMLNode cNode = loggingUtil.reConstructNode(xmlNode);
            admin.modifyNode(cNode);
            request.setAttribute("successMsg",NmsUtil.GetString("webclient.admin.logging.status.sucess"));

        }
        catch(Exception ex)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.admin.logging.exception"), ex);
        }
        return mapping.findForward("logging");
        }


    /**
     * Checkbox state comes from request parameters named after each entry; a browser sends no
     * parameter for an unchecked box, so absence means "false". nmsoutLogLevel is read at the same
     * index as nmsoutName.
     */
    public ActionForward nmsoutAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        LoggingBean bean    = (LoggingBean)form;
        /* fetch from UI */
        String[] nmsoutLogLevel   = bean.getNmsoutLogLevel();
        String[] nmsoutName       = bean.getNmsoutName();
        int nsize                 = nmsoutName.length;
        String[] nmsoutEnabled    = new String[nsize];
        for(int j=0; j<nsize; j++)
        {
            String chk = request.getParameter(nmsoutName[j]);
            if(chk ==null)
                nmsoutEnabled[j] = "false";
            else
                nmsoutEnabled[j] ="true";
        }
        try
        {
            Hashtable cNode         = LoggingUtil.getInstance().getXmlNode();
            int nsSize              = nmsoutName.length;
            // The loop walks every file but edits only nmsout.txt, looking each entry up again by
            // its FileName, which relies on the table being keyed by that attribute.
            for(Enumeration enum1 = cNode.elements();enum1.hasMoreElements();)
            {
                Hashtable attList   = (Hashtable)enum1.nextElement();
                String fName	    = (String)attList.get("FileName");
                Hashtable fileList  = (Hashtable) cNode.get(fName);
                if(fName.equalsIgnoreCase("nmsout.txt"))
                {
                    Hashtable vect  = (Hashtable) fileList.get("keyNodeVect");
                    for(int j=0; j<nsSize; j++)
                    {
                        String name           = nmsoutName[j];
                        // Each submitted name must exist in keyNodeVect; an unknown name leaves
                        // nodeitem null and ends the update in the catch before modifyNode runs.
                        Hashtable nodeitem    = (Hashtable) vect.get(name);
                        nodeitem.put("Logging", nmsoutEnabled[j]);
                        nodeitem.put("LogLevel", nmsoutLogLevel[j]);
                        vect.put(name, nodeitem);
                        fileList.put("keyNodeVect", vect);
                    }
                }
                cNode.put(fName, fileList);
            }
            XMLNode update     = LoggingUtil.getInstance().reConstructNode(cNode);
            LoggingRuntimeAdministrator admin   = new LoggingRuntimeAdministrator();
            admin.modifyNode(update);
            request.setAttribute("successMsg",NmsUtil.GetString("webclient.admin.logging.status.sucess"));
            // The enabled flags reach the bean only after modifyNode returned, so after a failure
            // the bean keeps whatever it held before.
            bean.setNmsoutEnabled(nmsoutEnabled);
        }
        catch(Exception ex)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.admin.logging.exception"), ex);
        }
        return mapping.findForward("nmslogging");
    }



    /**
     * Follows the same steps as nmsoutAction, applied to nmserr.txt with the nmserr name and level
     * arrays.
     */
    public ActionForward nmserrAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
        LoggingBean bean      = (LoggingBean)form;
        String[] nmserrLevel = bean.getNmserrLogLevel();
        String[] nmserrName  = bean.getNmserrName();
        int  size = nmserrName.length;
        String[] nmserrEnabled   = new String[size];
        /* fetch from UI */
        for(int j=0; j<size; j++)
        {
            String chk = request.getParameter(nmserrName[j]);
            if(chk == null)
                nmserrEnabled[j]  = "false";
            else
                nmserrEnabled[j]  ="true";
        }
        try
        {
            Hashtable cNode          = LoggingUtil.getInstance().getXmlNode();
            int nsSize               = nmserrName.length;
            for(Enumeration enum1 = cNode.elements();enum1.hasMoreElements();)
            {
                Hashtable attList    = (Hashtable)enum1.nextElement();
                String fName	     = (String)attList.get("FileName");
                Hashtable fileList    = (Hashtable) cNode.get(fName);
                if(fName.equalsIgnoreCase("nmserr.txt"))
                {
                    Hashtable vect   = (Hashtable) fileList.get("keyNodeVect");
                    for(int j=0; j<nsSize; j++)
                    {
                        String name             = nmserrName[j];
                        Hashtable nodeitem      = (Hashtable) vect.get(name);
                        nodeitem.put("Logging", nmserrEnabled[j]);
                        nodeitem.put("LogLevel",nmserrLevel[j]);
                        vect.put(name, nodeitem);
                        fileList.put("keyNodeVect", vect);
                    }
                }
                cNode.put(fName, fileList);
            }
            XMLNode update          = LoggingUtil.getInstance().reConstructNode(cNode);
            LoggingRuntimeAdministrator admin   = new LoggingRuntimeAdministrator();
            admin.modifyNode(update);
            request.setAttribute("successMsg",NmsUtil.GetString("webclient.admin.logging.status.sucess"));
        }
        catch(Exception ex)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.admin.logging.exception"), ex);
        }
        // Unlike nmsoutAction, this stores the enabled flags on the bean even when applying the
        // change failed, so the page shows what was submitted.
        bean.setNmserrEnabled(nmserrEnabled);
        return mapping.findForward("nmslogging");
    }


}
