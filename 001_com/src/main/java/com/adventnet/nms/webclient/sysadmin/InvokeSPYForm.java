/*
 * Struts action that loads the current SPY settings into the configuration form. It rereads the
 * properties file and puts the running status, outage, stack trace, driver deregistration and the
 * include and exclude category lists into request attributes. It copies the driver, filter,
 * interval and log file values into the DynaActionForm. It derives the enableLog flag from the
 * logger property, then forwards to loadSpy.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.NmsUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

public class InvokeSPYForm extends Action
{
	Properties properties = null;
	HashMap filesVsSizeHMap = null;
	
	/**
	 * Called on every execute, so edits to the file show on the next load; when the file is
	 * missing, the previously loaded properties stay in place.
	 */
	private void readSPYProperties() {
	    try {
	        FileInputStream fis = new FileInputStream(NmsUtil.getAIM_ROOT()+"/conf/spy.properties");
	        this.properties = new Properties();
	        this.properties.load(fis);
	    } catch (FileNotFoundException e) {
	      e.printStackTrace();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	}
	
	/**
	 * Implementation to show the current parameters
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
    {
		readSPYProperties();
		boolean status = SPYConfigurator.isSPYRunning();
		DynaActionForm spyForm = (DynaActionForm)form;
		request.setAttribute("SPYStatus",String.valueOf(status));
		request.setAttribute("Outage",this.properties.getProperty("outagedetection"));
		request.setAttribute("StackTrace",this.properties.getProperty("stacktrace"));
		request.setAttribute("DeRegDriver",this.properties.getProperty("deregisterdrivers"));
		request.setAttribute("inHidden",this.properties.getProperty("includecategories"));
		request.setAttribute("outHidden",this.properties.getProperty("excludecategories"));

		// Prefills the form so it opens showing the stored values; a key absent from the file
		// yields null.
		spyForm.set("realDriver",this.properties.getProperty("realdriver"));
		spyForm.set("stackTraceClass",this.properties.getProperty("stacktraceclass"));
		spyForm.set("sqlExpression",this.properties.getProperty("sqlexpression"));
		spyForm.set("stringMatcher",this.properties.getProperty("stringmatcher"));
		spyForm.set("inFilter",this.properties.getProperty("include"));
		spyForm.set("exFilter",this.properties.getProperty("exclude"));
		spyForm.set("outageInterval",this.properties.getProperty("outagedetectioninterval"));
		spyForm.set("reloadInterval",this.properties.getProperty("reloadpropertiesinterval"));
		String fileName				  = this.properties.getProperty("log4j.appender.STDOUT.File");
		// Number of rotated backup files the appender keeps.
		String maxVal				  = this.properties.getProperty("log4j.appender.STDOUT.MaxBackupIndex");
		
		spyForm.set("FileBackUp",maxVal);
		spyForm.set("logPath",fileName);

		// Logging counts as enabled when the logger value names the STDOUT appender anywhere, e.g.
		// DEBUG, STDOUT gives true and DEBUG gives false.
		if(this.properties.getProperty("log4j.logger.p6spy").indexOf("STDOUT") != -1){
			spyForm.set("enableLog",new Boolean(true));
			request.setAttribute("Log","true");
		}
		else{
			spyForm.set("enableLog",new Boolean(false));
			request.setAttribute("Log","false");
		}

		return mapping.findForward("loadSpy");
    }
}
