package com.adventnet.nms.webclient.eventparser;

import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.EventParser;
import com.adventnet.nms.eventdb.EventParserAPI;
import com.adventnet.nms.eventdb.ParserList;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.fault.event.EventCvUtil;
import com.adventnet.nms.webclient.sysadmin.AdminStatusUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Web-side helper for listing, editing, loading and saving event parsers through the
 * EventParserAPI.
 */
public class EventParserWebUtil
{
	static EventParserWebUtil evtParserUtil = null;
    static EventParserAPI evtParserAPI = null;

	/**
	 * Lazy singleton with no synchronization; concurrent first calls may each create an instance
	 * and look up the API again.
	 */
	public static EventParserWebUtil getInstance()
	{
		if(evtParserUtil == null)
		{
			evtParserUtil = new EventParserWebUtil();
            evtParserAPI = (EventParserAPI)NmsUtil.getAPI("EventParserAPI");
		}
		return evtParserUtil;
	}
    
    /**
     * To get the EventParsers name and enable states.
     *
     * @return Vector of Hashtable contains EventParserName as key and EnabledState of the parser as value.
     */
	public Vector getEventParsersList()
	{
        //EventParsersList
		Vector parsersLi = new Vector();
        // Null means the parser list could not be decoded; the null is passed on rather than an
        // empty list.
        Vector tempparsers = getCompleteParsersList();
		if(tempparsers == null){
			return null;
		}
		Enumeration enm = tempparsers.elements();
        //For each EventParser get its name and enable flag
		while(enm.hasMoreElements())
		{
			EventParser par = (EventParser)enm.nextElement();
			// One single-entry table per parser keeps list order while pairing the name with its
			// enabled flag.
			Hashtable parser = new Hashtable();
			parser.put(par.getParserName(),new Boolean(par.getEnabled()));
			parsersLi.add(parser);
		}
		return parsersLi;
	}

    /**
     * To enable or disable the parsers whose names are in the parserNames.
     *
     * @param parserNames    String array of names of the parsers that has to be enabled/disabled
     * @param state          Is parsers has to be enabled ? ( true : if it has to be enabled
     *                                                       false: otherwise
     *                       )
     *
     * @return               Is the value set successfully ?
     */
	public boolean changeTheState(String[] parserNames,boolean state)
	{
	    try
	    {
	    	// All names go in one call, so a failure reports false for the whole batch.
	    	evtParserAPI.enableParsers(parserNames,state);
	    }
            catch (Exception e)
            {
            	if(state)
			        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventparser.enableparsers.exception"),e);
				else
			        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventparser.disableparsers.exception"),e);
        	    return false;
	    }
	 	return true;
	}

    /**
     * To DeleteParsers specified by parser Names of the local EventManager
     *
     * @param parserNames  String array of the parser names to be deleted
     *
     * @return             Is the parsers deleted successfully ?
     */
	public boolean deleteParsers(String[] parserNames)
	{
		boolean isDeleted = true;
		// Each name is deleted separately, so one failure does not stop the rest; the result is
		// false if any failed.
		for(int i = 0;i < parserNames.length;i++)
		{
			try
			{
				evtParserAPI.deleteEventParser(parserNames[i]);
			}
			catch(Exception e)
			{
			    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventparser.deleteparsers.exception"),e);
				isDeleted = false;
			}
		}
		return isDeleted;
	}
	public Vector getSeverityInValues()
	{
		Vector severities = EventCvUtil.getInstance().getSeverityValues();
		// Inserting at index 0 puts "All" first for input severity choices.
		severities.add(0,"All");
		return severities;
	}
	public Vector getSeverityOutValues()
	{
		Vector severities = EventCvUtil.getInstance().getSeverityValues();
		// "Unchanged" is offered first as the output severity default.
		severities.add(0,"Unchanged");
		return severities;
	}


    /**
     * To set an EventParser in the local EventManager with the specified properties
     *
     * @param prop  Properties to be set to the eventParser
     *
     * @return      Is the EventParser set ?
     */
	public boolean setEventParser(Map prop)
	{
		boolean isSetted = true;
		try
		{
			java.util.Properties props = new java.util.Properties();
			props.putAll(prop);

			// These keys are form bookkeeping fields and are removed so they are not stored as
			// parser properties.
			props.remove("rowCount");
			props.remove("enable");
			props.remove("userPropsName");
			props.remove("userPropsMatchString");
			props.remove("userPropsTokString");
			props.remove("userPropsDefnString");
			evtParserAPI.setEventParser(props);
		}
		catch(Exception e)
		{
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventparser.saveparser.exception"),e);
			isSetted = false;
		}
		return isSetted;
	}

    /**
     * To get the Properties of the specified parser name from EventParsers list of local EeventManager
     *
     * @param parserName Name of the Parser whose properties are to be got.
     *
     * @return           Hashtable contains two properties userProps -if any
     *                                                  defaultProps - remaining props
     */
	public Hashtable getEventParserProps(String parserName) 
	{
		Vector parsers = getCompleteParsersList();
        if(parsers == null){
            return null;
        }
		EventParser parser = null;
        //Get the eventParser from the list
		for(int i=0; i < parsers.size() ;i++)
		{
			EventParser candidate = (EventParser)parsers.elementAt(i);
			// The first parser whose name matches exactly is used.
			if(candidate.name.equals(parserName))
			{
				parser = candidate;
				break;
			}
		}
		if(parser == null)
			return null;
        //Get its properties
		Properties prop = parser.getProperties();
		// Any key not matching the built-in field patterns is moved here, so the returned
		// defaultProps holds only built-in fields. For example, "textMatch1" stays because it
		// contains "textMatch".
		Hashtable uaHash = new Properties();
        //Check for useraddede properties
		Enumeration enumValue = prop.propertyNames();
		String key;
		while(enumValue.hasMoreElements())
  		{
  			key = enumValue.nextElement().toString();
  			// The substring tests also keep keys that merely contain a pattern; no "severityTok"
  			// test is present.
  			if(key.indexOf("textMatch") == -1 && key.indexOf("textTok") == -1 && key.indexOf("textDefn") == -1 && key.indexOf("categoryMatch") == -1 && key.indexOf("categoryTok") == -1 && key.indexOf("categoryDefn") == -1 && key.indexOf("domainMatch") == -1 && key.indexOf("domainTok") == -1 && key.indexOf("domainDefn") == -1 && key.indexOf("networkMatch") == -1 && key.indexOf("networkTok") == -1 && key.indexOf("networkDefn") == -1 &&  key.indexOf("nodeMatch") == -1 && key.indexOf("nodeTok") == -1 && key.indexOf("nodeDefn") == -1 && key.indexOf("entityMatch") == -1 && key.indexOf("entityTok") == -1 && key.indexOf("entityDefn") == -1 && key.indexOf("sourceMatch") == -1 && key.indexOf("sourceTok") == -1 && key.indexOf("sourceDefn") == -1 && key.indexOf("severityMatch") == -1  && key.indexOf("severityDefn") == -1 )
					uaHash.put(key,prop.remove(key));
		}
		Hashtable retHash = new Hashtable();
		retHash.put("defaultProps",prop);
		// "userProps" is present only when at least one such key was found.
		if(uaHash.size() != 0)
			retHash.put("userProps",uaHash);
		return retHash;

	}
    /**
     * To load the EventParsers from the specified "fileName" to local EventMagager
     *
     * @param fileName  Name of the file from where EventParsers has to be got.
     * @param isFlushAndLoad To say whether to flush existing parsers and overwrite loaded parsers.
     * @return          Vector of Hashtable contains EventParserName as key and EnabledState of the parser as value.
     */
	public Vector loadEventParsersFromFile(String fileName,String isFlushAndLoad)
	{
		Object[] objArray = null;
		Properties[] properties = null;
		try
		{
			properties = evtParserAPI.getEventParsersFromFile(fileName);
		}
		catch(Exception e)
		{//No I18N
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventparser.loadparser.exception"),e);	
			return null;
		}
		// A file yielding no parsers returns an empty list, unlike read errors, which return null.
		if(properties == null)
		{
			return new Vector();
		}
		else 
		{
			try
			{
				boolean isFlush = false;
                //Here isFlush if the value is true means to flush the old parsers
				if(isFlushAndLoad != null && isFlushAndLoad.equals("true")) //No I18N
					isFlush = true;
				evtParserAPI.setEventParsers(properties,isFlush);
			}
			catch (Exception e)
			{//NO I18N
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventparser.setparser.exception"),e);
				return null;
			}
		}
		// The returned list is re-read after loading, so it shows the resulting state.
		return getEventParsersList();

	}
	public boolean saveEventParsersToFile(String fileName,String[] parsersName)
	{
		Vector parsers = getCompleteParsersList();
        if(parsers == null){
            return false;
        }
		EventParser parser;
		// No selection, as from the list page's "Save all parsers" form, saves every parser.
		Vector parserVec = (parsersName == null) ? new Vector(parsers) : new Vector();
		// Requested names are matched against the current list in request order; unknown names are
		// skipped.
		for(int i=0;parsersName != null && i < parsersName.length;i++)
		{
			 parser= new EventParser();
			 for(int j=0;j < parsers.size();j++)
			 {
				parser = (EventParser)parsers.elementAt(j);
				if(parser.name.equals(parsersName[i]))
					parserVec.addElement(parser);
			 }
		}
        Properties[] props = new Properties[parserVec.size()];
        for(int i=0;i < parserVec.size();i++)
        {
			props[i] = ((EventParser)parserVec.elementAt(i)).getProperties();
		}
        try 
        {
			evtParserAPI.saveEventParsersToFile(props,fileName);
		} 
        catch (Exception e) 
        {
		    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventparser.saveparser.tofile.exception"),e);
            return false;
		}
        return true;
	}
    /**
     * To get the EventParsers from the local EventManager.if the nmsserver runs in single JVM, from EventMgr's 
     * eventParsers else it get the EventParsers from the BackEnd
     *
     * @return  EventParsers list
     */
	private Vector getCompleteParsersList()
	{
		Vector tempparsers = new Vector();
		// In a single JVM the event manager's own vector is returned directly, not a copy.
		if(NmsMainFE.singleJVM)
		{
			tempparsers = EventMgr.emgr.parsers;
		}
		else
		{
			// Otherwise the list is fetched from the back end as encoded bytes and decoded here.
			byte[] tempPars = (byte[])(AdminStatusUtil.getInstance()).getResponseFromBE("GET_EVENT_PARSERS",null);
			ParserList parserList = new ParserList();
			try
			{
				parserList.decodeObj(tempPars);
			}
			catch(Exception e)
			{
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventparser.decodeparsers.exception"),e);
				return null;
			} 
			tempparsers = parserList.parsers;
		}
		return tempparsers;
	}
}
