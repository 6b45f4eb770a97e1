/*
 * Struts action that shows the last lines of a log file: it reads the file name and line count
 * from the request, fetches the lines through LogParserUtil and forwards them to logViewResult.
 */
package com.adventnet.nms.webclient.sysadmin;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class NmsLogParser extends Action
{
	/**
	 * Shows the last lines of the requested log file
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
	{
		DynaActionForm nmsLogForm     = (DynaActionForm) form;
		String isNewWindow			  = request.getParameter("isNewWindow");
		LogParserUtil logParser       = new LogParserUtil();
		String filename				  = request.getParameter("logFile");
		String line					  = request.getParameter("NumberOfLines");
		// A missing or non-numeric count makes parseInt throw, and getLines throws when the named
		// file resolves outside the installation root; either exception leaves execute.
		request.setAttribute("linesOfFile",logParser.getLines(filename, Integer.parseInt(line)));
		request.setAttribute("logFileName",filename);
		request.setAttribute("NumberOfLines",line);
		request.setAttribute("newWindow",isNewWindow);
		return mapping.findForward("logViewResult");
	}
}
