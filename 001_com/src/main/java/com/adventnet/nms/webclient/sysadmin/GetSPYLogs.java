/*
 * Struts action that shows filtered entries of a SPY log file. It takes the category and file name
 * from the form, or from request parameters when a new window is requested. It resolves the file
 * in the directory of the configured STDOUT appender file and passes it, with the connection,
 * start and end time filters, to SPYLogParser.getFilterDatas. The filter values and the results go
 * into request attributes for the ViewSPYLogs forward.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class GetSPYLogs extends Action
{
	/**
	 * Reloaded from the properties file on every execute, before use.
	 */
	Properties properties = null;

  /**
   * Implementation of display logs of spy
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  {
    DynaActionForm spyLogForm = (DynaActionForm) form;
	//Build the log file name
    String category               = (String)spyLogForm.get("categories");
	String fileName				  = (String)spyLogForm.get("spyFile");
	String isNewWindow			  = request.getParameter("isNewWindow");
	String newWindow              = request.getParameter("newWindow");
	String connId				  = null;
	String sTime				  = null;
	String nTime				  = null;
	String wrapText				  = null;

	if(newWindow != null && newWindow.equals("true")){
		category = request.getParameter("categories");
		fileName = request.getParameter("spyFileName");
	}
	if(fileName != null){
		// Keeps only the last name element, e.g. ../conf/x.log becomes x.log, so the file is
		// looked up in the log directory.
		fileName = new File(fileName).getName();
	}

	SPYLogParser spyLogParser	  = new SPYLogParser();
	
	readSPYProperties();
	String logPath = (String) properties.get("log4j.appender.STDOUT.File");
	// Replaces the configured file name with the requested one: /logs/spy.log with spy.log.1 gives
	// /logs/spy.log.1; with no slash in the configured value, only the requested name remains.
	logPath  = logPath.substring(0, logPath.lastIndexOf("/")+1).concat(fileName);
    
	// The root is joined without a separator, so the leading slash of the configured path supplies
	// it.
	String logFileName            = NmsUtil.getAIM_ROOT().concat(logPath);
	connId						  = request.getParameter("connectionId");
	sTime						  = request.getParameter("startTime");
	nTime						  = request.getParameter("endTime");
	wrapText					  = request.getParameter("wordWrap");

	request.setAttribute("logFile",fileName);
	request.setAttribute("wrapText",wrapText);
	request.setAttribute("category",category);
	request.setAttribute("sTime",sTime);
	request.setAttribute("nTime",nTime);
	request.setAttribute("logviews",spyLogParser.getFilterDatas(logFileName,category,connId,sTime,nTime));
	request.setAttribute("newWindow",isNewWindow);
	return mapping.findForward("ViewSPYLogs");
  }
  /**
   * Method to read the spy properties file.
   */
  private void readSPYProperties(){
	  try {
			FileInputStream fis = new FileInputStream(NmsUtil.getAIM_ROOT()+"/conf/spy.properties");
			this.properties = new Properties();
			this.properties.load(fis);
			fis.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
  }
}
