/*
 * Wraps PollAPI's add, modify and delete of threshold objects so that each call returns a
 * Hashtable holding exactly one key, "success" (the threshold's name followed by a localized
 * message) or "failure" (a localized error). Those three methods are static and keep no state, and
 * each stops at the first failed check: null input, then a missing PollAPI, then a false result or
 * an exception. updateThresholdForm does the reverse trip, copying stored threshold properties
 * back onto the Struts form.
 */
package com.adventnet.nms.webclient.performance.threshold;

import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.util.NmsUtil;

import java.util.Hashtable;
import java.util.Properties;

import org.apache.struts.action.DynaActionForm;

public class ThresholdDetailsUtil
{
    	/**
    	 * Created on the first getInstance call and reused after that. Nothing is ever stored in
    	 * it.
    	 */
    	private static ThresholdDetailsUtil handle = null;

    	/** 
     	* default constructor
     	*/
    	private ThresholdDetailsUtil()
    	{}

    	/**
    	* returns the shared instance of this class. 
    	*/
    	public static ThresholdDetailsUtil getInstance()
    	{
        	if(handle==null)
            		handle = new ThresholdDetailsUtil();
        	return handle;
    	}
	
	/**
	 * This will be used to delete the ThresholdObject when supplied with the 
	 * name of the thresholdObject
	 * 
	 * @param userName
	 * @param name - name of the thresholds to be deleted
	 * @return Hashtable
	 */
	public static Hashtable deleteTheThreshold(String userName,String name)
	{
		Hashtable hbt = new Hashtable();
		// Null input fails before PollAPI is looked up.
		if(userName == null || name == null)
		{
			hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.delete.err1"));
			return hbt;
		}

		// NmsUtil.getAPI can yield null here, which is reported as a connection error rather than
		// throwing.
		PollAPI pollapi = (PollAPI)NmsUtil.getAPI("PollAPI");
		if (pollapi == null)
		{
			hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.connecterr"));
			return hbt;
		}

		boolean delete = true; 

		try
		{
			// For example, deleting "cpuHigh" successfully gives "cpuHigh " plus the localized
			// delete-success text. A false result gives "delete.err2", and an exception gives the
			// "unexpect.del" text.
			delete = pollapi.deleteThresholdObject(name);
			if(delete)
			{
				hbt.put("success",name+" "+NmsUtil.GetString("webclient.perf.threshold.delete.success"));
			}
			else
			{
				hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.delete.err2"));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();	
			hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.unexpect.del"));
		}
		return hbt;
	}

	
	/**
	 * Same flow as deleteTheThreshold, using the threshold object's own name in the success text.
	 */
	public static Hashtable modifyThresholdObject(String userName,ThresholdObject to)
	{

		Hashtable hbt = new Hashtable();
		
		if(userName==null||to==null)
		{
			hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.modify.err1"));
			return hbt;	
		}

		PollAPI pollapi = (PollAPI)NmsUtil.getAPI("PollAPI");
		if (pollapi == null)
		{
			hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.connecterr"));
			return hbt;
		}

		String name = to.getName();
		try
		{
			if(pollapi.modifyThresholdObject(to))
			{
				hbt.put("success",name+" "+NmsUtil.GetString("webclient.perf.threshold.modify.success"));
			}
			else
			{
                		hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.modify.err2"));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();	
			hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.unexpect.mod"));
			return hbt;
		}
		return hbt;
	}
	
	/**
	 * When PollAPI returns false, the failure text uses the same "add.err1" key as the null-input
	 * case, so the two cannot be told apart.
	 */
	public static Hashtable addThresholdObject(String userName,ThresholdObject to)
	{

		Hashtable hbt = new Hashtable();
		
		if(userName==null||to==null)
		{
			hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.add.err1"));
			return hbt;	
		}

		PollAPI pollapi = (PollAPI)NmsUtil.getAPI("PollAPI");
		if (pollapi == null)
		{
			hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.connecterr"));
			return hbt;
		}

		String name = to.getName();
		try
		{
			if(pollapi.addThresholdObject(to))
			{
				hbt.put("success",name+" "+NmsUtil.GetString("webclient.perf.threshold.add.success"));
			}
			else
			{
                		hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.add.err1"));
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();	
			hbt.put("failure",NmsUtil.GetString("webclient.perf.threshold.unexpect.add"));
			return hbt;
		}
		return hbt;
	}

	/**
	 * Each form field gets the stored property of the same name, or null if it is absent. The one
	 * exception is isMultiplePolledData, which is read from oidType, the reverse of the mapping
	 * customizeThresholdProps applies on save.
	 */
	public void updateThresholdForm(DynaActionForm aform, Properties dbProps)
	{	
		aform.set("name",dbProps.getProperty("name"));
		aform.set("kind",dbProps.getProperty("kind"));
		aform.set("severity",dbProps.getProperty("severity"));
		aform.set("category",dbProps.getProperty("category"));
		aform.set("message",dbProps.getProperty("message"));
		aform.set("clrMessage",dbProps.getProperty("clrMessage"));

		aform.set("thresholdType",dbProps.getProperty("thresholdType"));
		aform.set("thresholdValue",dbProps.getProperty("thresholdValue"));
		aform.set("rearmValue",dbProps.getProperty("rearmValue"));
		aform.set("sendClear",dbProps.getProperty("sendClear"));

		aform.set("allowed",dbProps.getProperty("allowed"));
		aform.set("disAllowed",dbProps.getProperty("disAllowed"));
		aform.set("triggerSeverity",dbProps.getProperty("triggerSeverity"));
		aform.set("resetSeverity",dbProps.getProperty("resetSeverity"));

		aform.set("oid",dbProps.getProperty("oid"));
		aform.set("isMultiplePolledData",dbProps.getProperty("oidType"));
	}
}
