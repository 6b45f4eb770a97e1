/*
 * Struts action behind the logs page. It reloads the SPY properties, reports whether SPY is
 * running and lists the SPY log files with their sizes. It also lists the other log files from
 * FetchLogFiles, minus those whose names match a SPY log. A newWindow flag, taken from the
 * parameter or else from a request attribute, chooses between the LogsView and LogsViewInNewWindow
 * forwards.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InvokeLogsView extends Action {

	Properties properties = null;
	/**
	 * Filled by getAllSPYLogs, so that call must run before the FilesList attribute is set.
	 */
	HashMap filesVsSizeHMap = null;
	
	private void readSPYProperties() {
	    try {
	    	FileInputStream fis = new FileInputStream(NmsUtil.getAIM_ROOT()+"/conf/spy.properties");
	    	this.properties = new Properties();
	    	this.properties.load(fis);
	    } 
		catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    } 
		catch (IOException e) {
	      e.printStackTrace();
	    }
	}

	/**
	 * Implementation to show the status of SPY
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	{
		readSPYProperties();
		String fileName				  = this.properties.getProperty("log4j.appender.STDOUT.File");
		request.setAttribute("SPYStatus",String.valueOf(SPYConfigurator.isSPYRunning()));
		request.setAttribute("selectTab",request.getParameter("selectTab"));
		Vector logFilesNames		  = getAllSPYLogs(fileName);
		request.setAttribute("logFiles",logFilesNames);
		request.setAttribute("FilesList",filesVsSizeHMap);
		String newWindow              = request.getParameter("newWindow");
		// When no parameter is given, a newWindow attribute already on the request is used.
		if(newWindow == null){
			newWindow = (String)request.getAttribute("newWindow");
		}
		if(newWindow != null && newWindow.equals("true")){
			request.setAttribute("spyLogInNew",new Boolean(true));
		}else{
			request.setAttribute("spyLogInNew",new Boolean(false));
		}
		FetchLogFiles fetchLog = new FetchLogFiles();
		Hashtable logFileList = fetchLog.getLogFileNames();
		// Drops each collected log whose name equals an entry of the SPY list, so SPY logs are not
		// listed twice; the directory path at index 0 is compared too.
		for(int i=0;i<logFilesNames.size();i++){
			Enumeration e = logFileList.keys();
			while(e.hasMoreElements()){
				String logFileName = (String)e.nextElement();
				if(logFileName.equals(logFilesNames.elementAt(i))) {
					logFileList.remove(logFileName);
				}
			}
		}
		request.setAttribute("logFileList",logFileList);
		String resultPage = "LogsView";
		if(newWindow != null && newWindow.equals("true")){
			resultPage = "LogsViewInNewWindow";
		}
		return mapping.findForward(resultPage);
	}

	/**
	 * Used to get all the filenames created by the spy
	 */
	private Vector getAllSPYLogs(String fileName){
		HashMap filesVsSize = new HashMap();
		filesVsSizeHMap = filesVsSize;
		Vector vector = new Vector();
		File aFile = new File(fileName);
		String absPath = aFile.getAbsolutePath();
		String nm = aFile.getName();
		// Keeps the directory part: a relative logs/spy.log resolves against the process working
		// directory, and its absolute path is cut so it ends in logs/.
		absPath = absPath.substring(0, absPath.indexOf(nm));
		// Index 0 always holds this directory path and matching file names follow it; only the
		// path is returned when it is not a directory.
		vector.addElement(absPath);
		File file = new File(absPath);
		if(file.isDirectory()){
			File[] files = file.listFiles();
			for(int i = 0; i < files.length; i++)
			{
				if(files[i].getName().indexOf(nm) == 0){
					vector.addElement(files[i].getName());
					// Only names starting with the configured name match, such as spy.log.1; sizes
					// are whole kilobytes by integer division, so 2048 bytes gives 2 and 1023
					// gives 0.
					filesVsSize.put(files[i].getName(),new Long((files[i].length()/1024)));
				}
				
			}
		}else{
			return vector;
		}
		
		return vector;
	}
}
