/*
 * Implements a list-view menu item that holds an ordered list of (type, value) actions and runs
 * each of them against the selected object's properties when the item is clicked. action first
 * expands a value with parseVal, which fills in applet parameters, object and managed-object
 * properties, and the client user name. It then dispatches on the type: posting panel events,
 * opening URLs, frames or panels, sending remote commands or application starts through the list
 * client, or invoking classes. listPanel is static, so all items share one panel, and it must be
 * set by the two-argument constructor before any click is handled.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
Menu item of the list view that runs its configured actions on the selected objects.
*/


public class ListMenuItem extends NmsMenuItem implements ActionListener
{

	/**
	 * Set only through setParameter when a "name" parameter arrives.
	 */
	String name = null;
	/**
	 * Shown text is this label after localisation; it keeps the default until a "label" parameter
	 * arrives, even when setParameter is called with other names.
	 */
	String label = "No Label";
	/**
	 * types and values are parallel lists, and index i of each forms one action; addAction appends
	 * to both together so their sizes stay equal, which actions relies on.
	 */
	Vector types = new Vector();
	Vector values = new Vector();

    /**
     * Static, so it is shared by every instance; each call to the two-argument constructor
     * replaces it for all items.
     */
    public static NmsListView listPanel;
    
	public ListMenuItem()
	{
		super();
	}

	public ListMenuItem(String str)
	{
		super(str);
	}

	/**
	 * Registers the item as its own listener so that a click reaches actionPerformed.
	 */
	public ListMenuItem(NmsListView listPanel,ListMenu menu)
	{
		super("");
		this.listPanel = listPanel;
		setFont(NmsClientUtil.getFont("MENU"));
	    this.addActionListener(this);
	}

 	/**
 	 * Leaves listPanel untouched, so this item depends on a panel already set by another instance.
 	 */
 	public ListMenuItem(ListMenu menu)
	{
		super("");
		setFont(NmsClientUtil.getFont("MENU"));
	    this.addActionListener(this);
	}


    /**
     * Runs every configured action in the order it was added; a null param means no action runs at
     * all, including ones that need no properties.
     */
    public void actions(Properties param)
	{
		if(param != null)
		{
			for(int i=0;i<types.size();i++)
			{
				action(param,(String)types.elementAt(i),(String)values.elementAt(i));
			}
		}
	}
    public void action(Properties param,String type,String value)
	{
       
		// Checked after trimming and before any server lookup, so a "donothing" action costs no
		// round trip.
		if(type.trim().equals("donothing"))	return;
      
		String v = "";
		if(param != null)
		{
			// Looks up the named object's properties on the server and stores the first result in
			// param under MANAGED_OBJECT_PROPERTIES, so parseVal can expand placeholders from it;
			// param itself is changed.
			String mobName=(String)param.get("name");
            Vector mobNames = new Vector();
            mobNames.addElement(mobName);
            if(mobName != null && !mobName.trim().equals(""))
            {
              Vector DSPList = listPanel.lisclient.getSyncProperty(mobNames);
              if((DSPList != null) && (DSPList.size() > 0))
                param.put("MANAGED_OBJECT_PROPERTIES", (Properties)DSPList.firstElement());
            }
         
			v = parseVal( param , value,type);
		}
		else
		{
			// With no properties there is nothing to expand, so the value is used as written.
			v = value;	
		}
       
        // Matched without regard to case, unlike the other types, and passes the raw value rather
        // than the expanded one, formatted as "INVOKE_CLASS:value ".
        if(type.trim().equalsIgnoreCase("INVOKE_CLASS"))
        {
            String temp = type + ":" + value + " ";
            listPanel.invokeUserClass(temp);
            
                            
        }
		else if(type.equals("open") )
		{
			// URLs containing cgimap.html are ignored. The checks run in order and the first page
			// name found picks the panel event target; any other URL is shown in the applet.
			if(v.indexOf("cgimap.html") == -1)
			{
				if(v.indexOf("ListNodes.html") != -1) //Node Properties
				{
					postEvent("Nodes",v);
				}
				else if (v.indexOf("ListInterfaces.html") != -1) //Interface Properties
				{
					postEvent("Interfaces",v);
				}
				else if (v.indexOf("events.html") != -1) //event Detail
				{
					postEvent("event",v);
				}
				else if (v.indexOf("alerts.html") != -1) //Alarm Details
				{
					postEvent("alerts",v);
				}
				else if (v.indexOf("browse.html") != -1) //Traffic Graph
				{
					postEvent("browse",v);
				}
				else // other http urls
				{
					showURL(listPanel.applet,v);
				}
			}
		}
        else if(type.equals("openframe"))
		{
            showTheFrame(v);
		}
     
		else if(type.equals("openpanel"))
		{
            showThePanel(v);
		}
		else if(type.equals("opennw") )
		  {
            showURLInNW(listPanel.applet,v);
		  }
		else if(type.equals("rightside"))
		  {
            showURLInNW(listPanel.applet,v);
		  }
		else if(type.equals("menu"))
		{
			// menu entries need no action here
		}
		else if(type.equals("remotecmd"))
		{
            // The expanded value v is run once. The loop then starts at index 1 and expands the
            // raw value afresh with each further selected entry's own properties.
            Vector vc = this.listPanel.getSelectedObjectProperties();                
            
            
            if( vc != null && vc.size() > 0)
			{
				runCommand(listPanel , v);
                
                // Maps object names to managed-object properties, so each further entry gets its
                // MANAGED_OBJECT_PROPERTIES without a separate getSyncProperty call.
                Hashtable h =listPanel.getSelectedManagedObjectProperties(false);
                
				// the first selection was handled above, run for the remaining ones
				for(int ii=1; ii < vc.size();ii++)
				{
					Properties p = (Properties) vc.elementAt(ii);
					
                    if(p != null)
					{
						String elementName= p.getProperty("name");
                        
						if(elementName != null)
						{
							if(h != null)
							{
								Properties mp = (Properties)h.get(elementName);
								if(mp != null)
								{
									p.put("MANAGED_OBJECT_PROPERTIES", mp);
								}
							}
						}
                        	// parseVal removes MANAGED_OBJECT_PROPERTIES from p while expanding.
                        	String cmd = parseVal( p , value,type);
                        
						runCommand(listPanel , cmd);
					}
				}
			}
            
		}
		else if(type.equals("startappln") )
		{
            startApplication(listPanel, v );
		}
		else if(type.equals("function") )
		{
            runFunction(listPanel, v);
		}
        else if(type.toLowerCase().equals("invokeclassonclient"))
        {
            // This branch must come before the startsWith("invokeclass") branch, since this type
            // also has that prefix and would otherwise go to the server.
            String className = "";
            String[] arr = null;
            // The value splits at the first space into a class name and an argument string for
            // getArgs; for example, "com.x.Tool -a 1" gives class "com.x.Tool" and arguments
            // parsed from "-a 1".
            int in = v.indexOf(" ");
           
            if(in != -1)
            {
                className = v.trim().substring(0,in);
           
                arr  = NmsClientUtil.getArgs(v.substring(in + 1));
            }
            else
            {
                className = v.trim();
            }
           
            invokeClassOnClient(listPanel,className,arr);            
            
        }
        else if(type.toLowerCase().startsWith("invokeclass"))
		{
			Object obj = null;
            String className = "";
            String[] arr = null;
            int in = v.indexOf(" ");
     
            
            if(in != -1)
            {
              
                className = v.trim().substring(0,in);
                
                arr  = NmsClientUtil.getArgs(v.substring(in + 1));
            }
            else
            {
                className = v.trim();
            }
                
           
            
            // The full type is passed along, so each variant starting with "invokeclass" reaches
            // the client call unchanged.
            invokeClass(listPanel,className,arr,type);
            
            
			
		}

	
		else 
		{
			// Unknown types are only logged; later actions in the list still run.
			System.err.println(NmsClientUtil.GetString("Unknown Type: ")+type+
                               NmsClientUtil.GetString("Value: ")+v );
		}
	}

    
	/**
	 * The status message is shown before the connection is checked; if lisclient is null nothing
	 * more happens. The cast assumes lisclient is a CustomClient.
	 */
	void runCommand(NmsListView panel ,String  cmd)
	{
        NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
        
		if (panel.lisclient != null)
		{
            if (((CustomClient)panel.lisclient).connected == true)
            {
                panel.lisclient.runCommand(cmd);
            }
            else
            {
                NmsClientUtil.err(NmsClientUtil.GetString("Cannot run remote command. Map Server link down."));
            }
		}
			
		return;
	}
	void startApplication(NmsListView panel ,String  cmd)
	{
		if (panel.lisclient != null)
		{
            if (((CustomClient)panel.lisclient).connected == true)
            {
                panel.lisclient.startApplication(cmd);
            }
            else
                NmsClientUtil.err(NmsClientUtil.GetString("Cannot start application. Map Server link down."));
		}
		return;	
	}


    
	/**
	 * Expands every action against the shared panel's selectedProp.
	 */
	public void actionPerformed(ActionEvent eve)
	{
        actions(listPanel.selectedProp);
	}

	void runFunction(NmsListView panel,String val){
       // Computed once for every branch, including those that do not use it.
       String nameKey = panel.getNameKey(panel.selectedProp); 
		if(val.equalsIgnoreCase("Managed Object Properties"))
         {
            panel.showManagedObjectProp();
         } 
		else if(val.equalsIgnoreCase("UnManage"))
		{
			panel.manageOrUnmanageAll("false");
		}
		else if(val.equalsIgnoreCase("Manage"))
		{
           panel.manageOrUnmanageAll("true");
		}
		
		else if(val.equalsIgnoreCase("Stop Discovery"))
		{
			NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
			// Discovery is switched by sending the object name and a "discover" flag through
			// setMapProperties.
			Properties p = new Properties();
            p.put("name",nameKey);
			p.put("discover", "false");
			panel.lisclient.setMapProperties(p);
		}
		else if(val.equalsIgnoreCase("Start Discovery"))
		{
            NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
			Properties p = new Properties();
            p.put("name",nameKey);
			p.put("discover", "true");

			panel.lisclient.setMapProperties(p);
		}
		else if(val.equalsIgnoreCase("PollStatus"))
		{
			NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request has been sent for status update"));
			{
				String name = nameKey;
				panel.lisclient.doStatusPoll(name);
			}
		}
		else if(val.equalsIgnoreCase("deletefromdb"))
		{
			// The two delete variants differ only in the "deleteAll" flag.
			Properties p = new Properties();
            p.put("name",nameKey);
			p.put("deleteAll", "false");
			panel.lisclient.deleteFromDB(p);
		}
		else if(val.equalsIgnoreCase("deletefromdball"))
		{
			Properties p = new Properties();
            p.put("name",nameKey);
			p.put("deleteAll", "true");
			panel.lisclient.deleteFromDB(p);
		}
		else
		{
			System.err.println(NmsClientUtil.GetString("Unknown Value...: ")+val);
		}
	}

	void invokeClassOnClient(NmsListView panel,String className , String[] cmd)
	{
		
		if (panel.lisclient != null)
		{
            if (((CustomClient)panel.lisclient).connected == true)
            {
                try
                {
                    String tempObj = NmsClientUtil.invokeClass(className , cmd);
                    if(tempObj != null && tempObj.trim().length() > 0)
                    {
                        NmsClientUtil.out(tempObj);
                    }
                }
                catch(Exception ex)
                {
                    NmsClientUtil.err(NmsClientUtil.GetString("Cannot invoke the user class."+ ex));
                }                    
            }
            else
            {
                NmsClientUtil.err(NmsClientUtil.GetString("Cannot invoke the user class. List Server link down."));
            }
		}
			
		return;
	}
	void invokeClass(NmsListView panel,String className , String[] cmd,String type)
	{
		
		if (panel.lisclient != null)
		{
                    if (((CustomClient)panel.lisclient).connected == true)
                    {
                      panel.lisclient.invokeClass(className,cmd,type);
                    }
                    
                     else
                    {
                       NmsClientUtil.err(NmsClientUtil.GetString("Cannot invoke the user class. List Server link down."));
                    }
		}
			
		return;
	}

    /**
     * Fires event 582 with the query parameters, then builds the class named before '?' with its
     * no-argument constructor, for example "com.x.MyFrame?a=1" gives class "com.x.MyFrame" and
     * {a=1}. The event is fired even if loading the class fails. The object must be an NmsFrame
     * and is initialised with the applet before it is shown.
     */
    void showTheFrame(String value)
	{
        String label = "";
		String url = value;            
			
		Properties p = getParameters(url);
		// 582: show frame event
		NmsPanelEvent evt =  new NmsPanelEvent( new Event(listPanel.applet,582,p));
        ((AbstractBaseNmsPanel)listPanel).fireNmsPanelEvent(evt);
		int sIndex = url.indexOf("?");
        String className = "";
		if(sIndex != -1)
			className = url.substring(0,sIndex);
		else
			className = url;
		
        
		try
		{
			Object o = Class.forName(className).newInstance();
			if(o instanceof NmsFrame)
			{
				((NmsFrame)o).init(listPanel.applet);
				((NmsFrame)o).setVisible(true);
			}
			else
			{
				System.err.println(NmsClientUtil.GetString("Frame ") +className+NmsClientUtil.GetString(" does not implement NmsFrame") );
			}
		}
		catch(Exception ex)
		{
			System.err.println(NmsClientUtil.GetString("Error while opening the frame")+ex);
			ex.printStackTrace();
		}
	} 

	/**
	 * Unlike showTheFrame, nothing is instantiated here; the class name goes to listeners as
	 * PANEL_NAME in event 583, along with the query parameters.
	 */
	void showThePanel(String value)
	{
        String label = "";
		String url = value;
		Hashtable p = getParameters(url);
		int sIndex = url.indexOf("?");
		String className = "";
        
		if(sIndex != -1)
			className = url.substring(0,sIndex);
		else
			className = url;
		
		p.put("PANEL_NAME",className);
        
		// 583: show panel event
		NmsPanelEvent evt =  new NmsPanelEvent( new Event(listPanel.applet,583,p));
        ((AbstractBaseNmsPanel)listPanel).fireNmsPanelEvent(evt);

		return;
	} 

	/**
	 * Null URLs and unknown targets return silently. The event's source is this item, while frame
	 * and panel events use the applet.
	 */
	void postEvent(String target , String url)
	{
		if( url == null )
               	{ 
			return;
		}
		int ID = getID(target);
		
		if(ID == -1)
		{
			return ; 
		}
		try  {

			int colon = -1;
		      
			String frame="";
			// " _target " is 9 characters long, so colon+9 is the text after the marker; for
			// example, "x.html?a=1 _target main" leaves url "x.html?a=1" for parameter parsing.
			if((colon = url.indexOf(" _target ")) != -1) {
				frame = url.substring(colon+9);
            
				url = url.substring(0,colon);
				
                                Properties p = getParameters(url);	
				NmsPanelEvent evt =  new NmsPanelEvent( new Event(this,ID,p));
                                ((AbstractBaseNmsPanel)listPanel).fireNmsPanelEvent(evt);
			}
			else 
			{
				Properties p = getParameters(url);
				NmsPanelEvent evt =  new NmsPanelEvent( new Event(this,ID,p));
                ((AbstractBaseNmsPanel)listPanel).fireNmsPanelEvent(evt);
			}	
		}
		catch (Exception e)
		{
			NmsClientUtil.err(NmsClientUtil.GetString("Cannot open new document")+e);
		} 
	}

	/**
	 * Maps a target name to a panel event ID; any other name gives -1, which postEvent treats as
	 * "do nothing".
	 */
	int getID(String target)
	{
		int ID=-1;
     
		if(target.equals("event"))
		{
			ID=576; // show event
		}
		else if(target.equals("alerts"))
		{
			ID=577; // show alerts
		}
		else if(target.equals("browse"))
		{
			ID=578; // show browse
		}
		else if(target.equals("Nodes"))
		{
			ID=580; // show node list
		}
		else if(target.equals("Interfaces"))
		{
			ID=581; // show interface list
		}
		
		return ID;
	}	

	/**
	 * Splits the query after the first '?' on '&' and '=', so "p?a=1&b=2" gives {a=1, b=2}. Values
	 * are not URL-decoded, a repeated key keeps its last value, and no '?' gives an empty set.
	 */
	public static Properties getParameters(String url)
	{
		Properties parameters = new Properties();	
		int index = url.indexOf((int)'?');
		String str = null;
		if(index != -1) 
			str = url.substring(index+1);
		if(str == null) return parameters;
		int pos=-1,pos1,tempPos=0;
		String key,value;
		while(true)
		{
			tempPos=str.indexOf('=',pos+1);
			if(tempPos >= 0)
			{
				// A piece without '=' merges into the next key; for example, "a&b=2" gives the key
				// "a&b".
				key = str.substring(pos+1,tempPos);
				pos1 = str.indexOf('&',tempPos);
				if(pos1 > 0)
				{
					value = str.substring(tempPos+1,pos1);
					pos = pos1;
				}
				else
				{
					value = str.substring(tempPos+1);
					parameters.put(key,value);
					return parameters;
				}
				parameters.put(key,value);
			}
			else
			{
				return parameters;
			}	
		}
	}

     /**
      * Expands in a fixed order: applet parameters in @{...}, then ${...} from the selected
      * properties, then from the managed-object properties, then $ENV{USER_NAME}. Values that
      * reach the servlet also get the LANGUAGE and COUNTRY parameters of the applet appended
      * first.
      */
     String parseVal(Properties prop, String val,String type)
	 {
		
        String result = val;
		boolean interpret = false;
		
        
        if(result.indexOf("com.adventnet.nms.servlets.NetMonitorPluginServlet") != -1 ){
         result += "&LANGUAGE="+NmsClientUtil.applet.getParameter("LANGUAGE")+"&COUNTRY="+NmsClientUtil.applet.getParameter("COUNTRY");   
        }
		
        // Without '$' or "@{" the value is returned with no further work.
        if( (result.indexOf('$') != -1)||(result.indexOf("@{") != -1))
		{
			interpret = true;
		}
		if(!interpret) 
		{
			return result;
		}
        int firstIndex = -1;

		// replace @{name} with the applet parameter of that name
		while(true)
		{
			firstIndex = result.indexOf("@{");
			if(firstIndex == -1)
			{
				break;
			}
			StringBuffer sb = new StringBuffer( );
			String prevstring = result.substring(firstIndex);
			// If there is no closing brace, indexOf gives -1 and lastIndex becomes firstIndex-1,
			// which ends the loop and leaves the rest as is.
			int lastIndex = firstIndex + prevstring.indexOf("}");
			if(lastIndex == firstIndex -1)
			{
				break;
			}
			// A missing applet parameter removes the placeholder; for example, "a@{HOST}b" with
			// HOST=h gives "ahb", and gives "ab" if HOST is unset.
			String  param = listPanel.applet.getParameter (result.substring(firstIndex +2,lastIndex));
		

			sb.append (result.substring (0,firstIndex));
			
			if(param != null)
			{
				sb.append (param);
			}
			sb.append(result.substring(lastIndex+1));
			result = new String(sb);
		}
		// replace ${name} with the selected object's properties
		Enumeration enum1 = prop.propertyNames();

		while(enum1.hasMoreElements()) 
		{
			if( result.indexOf('$') == -1)
			{
		    		return result;
			}
			StringBuffer sb = new StringBuffer();
			String nam = (String)enum1.nextElement();
			String placeholder = "${"+nam+"}";
			int iind=-1;
			int len=placeholder.length();
			while( (iind = result.indexOf(placeholder)) != -1 )
			{
						
				sb.append(result.substring(0,iind));
				if(type.equals("open")  || type.equals("opennw") || type.equals("rightside"))
				{

					String tempValue = (String)prop.get(nam) ;

					if(tempValue.startsWith("http://"))
					{
						int index = "http://".length();

						String temp = URLEncoder.encode(tempValue.substring(index));
						tempValue = "http://"+temp;

					}
					else if(tempValue.startsWith("https://"))
					{
						int index = "https://".length();
						
						String temp = URLEncoder.encode(tempValue.substring(index));
						tempValue = "https://"+temp;

					}


					else
					{
						tempValue = URLEncoder.encode(tempValue);
						
					}
					
					sb.append(tempValue);
				}
				else
				{	
					sb.append((String)prop.get(nam));
				}
				
				// When the placeholder ends the string, result is cleared so the final append adds
				// nothing twice.
				if(iind+len >= result.length())
				{
					result = "";
					break;
				}
				result = result.substring(iind+len);
			}
			sb.append(result);
			result = new String(sb);

		}
        
		// replace ${name} with the managed object's properties
		Properties moProps = (Properties)prop.remove("MANAGED_OBJECT_PROPERTIES");
		if(moProps != null && result.indexOf('$') != -1)
		{
			enum1 = moProps.propertyNames();

			while(enum1.hasMoreElements()) 
			{
				if( result.indexOf('$') == -1)
				{
			    		return result;
				}
				StringBuffer sb = new StringBuffer();
				String nam = (String)enum1.nextElement();
				String placeholder = "${"+nam+"}";
				int iind=-1;
				int len=placeholder.length();

				while( (iind = result.indexOf(placeholder)) != -1 )
				{

					sb.append(result.substring(0,iind));
					sb.append((String)moProps.get(nam));
					
					if(iind+len >= result.length())
					{
						result = "";
						break;
					}
					result = result.substring(iind+len);
				}
				sb.append(result);
				result = new String(sb);

			}
		}

	// USER_NAME is the only environment value supplied.
	Properties hr = new Properties();
        hr.put("USER_NAME",NmsClientUtil.userName);

    String[]  envVar = {"USER_NAME"};


	int len = envVar.length;

	// replace $ENV{name} with the client environment values
	for(int i =0 ; i < len; i++)
	{
		String str = "$"+"env".toUpperCase()+"{"+envVar[i]+"}";
		int iind=-1;
		if( (iind = result.indexOf(str)) != -1 )
		{
			String z = result;
			// 6 is the length of "$ENV{" plus the closing "}". Only the first occurrence is
			// replaced.
			int iindTemp = iind+6+envVar[i].length();


		 	result = result.substring(0,iind)+hr.get(envVar[i]) ;

		 	result = result + z.substring(iindTemp);
		}
	}
	return result;
	
    	
	}
	/**
	 * Handles "name" and "label" only, but resets the localised text after any non-null pair.
	 */
	void setParameter(String name,String value)
	{
		if( name != null && value != null )
		{
			if(name.equals("name"))
			{
				this.name = value;	
			}
			else if(name.equals("label"))
			{
				label = value;
			}
			
			super.setText(NmsClientUtil.GetString(label));
		}
	}
	/**
	 * Null pairs are dropped as a whole, which keeps types and values the same length.
	 */
	public void addAction(String type,String value)
	{
		if( type != null && value != null )
		{
			types.addElement(type);
			values.addElement(value);
		}
	}

	
	/**
	 * Types are matched exactly, while values are compared after localisation. Each list is
	 * replaced separately at every matching index, so the changed type and value need not share an
	 * index.
	 */
	void replaceAction(String type,String type1,String value,String value1)
	{
		if( type != null && value != null && type1 != null && value1 != null)
		{
			for(int i=0;i<types.size();i++){
			if(((String)types.elementAt(i)).equals(type))
			{
				types.removeElementAt(i);
				types.insertElementAt(type1,i);
			}
			}

			for(int i=0;i<values.size();i++){
			if((NmsClientUtil.GetString((String)values.elementAt(i))).equals(value))
			{
				values.removeElementAt(i);
				values.insertElementAt(value1,i);
			}
			}

			
		}
    }
	
	
}
