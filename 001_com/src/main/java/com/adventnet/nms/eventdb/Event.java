package com.adventnet.nms.eventdb;

import com.adventnet.nms.common.corba.Property_CT;
import com.adventnet.nms.eventdb.corba._Event_CIOperations;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.DBExtendedInterface;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.util.NVProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

/**
 *  Event is a object representation of events that are captured by EventManager.
 *  <P>The values are present either in Object form or in Properties form.
 *  <BR>One may store any attribute and its value using {@link #setUserProperty(String key,String value)}
 *  <BR>There are some attributes that are MUST as given below. <BR>
 * <PRE><TABLE CELLPADDING=1 COLS=3>
 * <TR><TH WIDTH=80>VARIABLE NAME</TH><TH>Type</TH><TH>Description</TH></TR>
 * <TR><TD><CODE>id</CODE></TD><TD>int</TD><TD>Equivalent to EventID</TD></TR>
 * <TR><TD><CODE>text</CODE></TD><TD>String</TD><TD>Message of the event</TD></TR>
 * <TR><TD><CODE>source</CODE></TD><TD>String</TD><TD>Represents the programs or agent name like <u>trap</u>, <u>log</u></TD></TR>
 * <TR><TD><CODE>severity</CODE></TD><TD>int</TD><TD>Severity of event. See {@link com.adventnet.nms.severity.SeverityInfo SeverityInfo} for more information</TD></TR>
 * <TR><TD><CODE>time</CODE></TD><TD>long</TD><TD>Time of the event</TD></TR>
 * <TR><TD><CODE>helpURL</CODE></TD><TD>String</TD><TD>HelpURL for the event</TD></TR>
 * <TR><TD><CODE>category</CODE></TD><TD>String</TD><TD>Category like debug, info, evt_trap, evt_cmdline etc</TD></TR>
 * <TR><TD><CODE>domain</CODE></TD><TD>String</TD><TD>Domain of the event</TD></TR>
 * <TR><TD><CODE>network</CODE></TD><TD>String</TD><TD>Network of the event</TD></TR>
 * <TR><TD><CODE>groupName</CODE></TD><TD>String</TD><TD>Group Name of the event</TD></TR>
 * <TR><TD><CODE>ownerName</CODE></TD><TD>String</TD><TD>Owner Instance that produced the event</TD></TR>
 * <TR><TD><CODE>node</CODE></TD><TD>String</TD><TD>Ip address of the node causing the trap/event</TD></TR>
 * <TR><TD><CODE>entity</CODE></TD><TD>String</TD><TD>Sub-Component identifier</TD></TR>
 * <TR><TD><CODE>webNMS</CODE></TD><TD>String</TD><TD>WebNMS name</TD></TR>
 * </TABLE></PRE>
 *
 */

public class Event implements Serializable,DBExtendedInterface,_Event_CIOperations{
    /**
     * Transient, like deviceNotification, so neither field survives Java serialization or
     * encodeObj; both are null after decoding.
     */
    private transient SnmpPDU snmpPDU = null;
    /**
     * The unique id for the event
     * @param id The ID value needs to be set
     */
    private int id;

    public int getId(){ return id; }

    public void setId(int id){  this.id = id; }

    /**
     * The message string
     * @param text The Message that needs to be set as the text
     */
    private String text = null;

    /**
     * Retrieves the message of the event
     *
     * @return text  The Message String
     */
    public String getText(){ return text; }

    /**
     * Sets the given text as the message of the event
     *
     * @param String text
     */
    public void setText(String text) { this.text = text; }

    /**
    * The category of Event
    * @param category The category string should be set
    */
    	private String category;

    	/**
     	* Retrieves the category of the event
     	*
     	* @return category
     	*/
    	public String getCategory()
    	{
               return category;
    	}

    	/**
     	* Sets the given string as the category of the event
     	*
     	* @param String newcategory
     	*/
    	public void setCategory(String category)
    	{
               	this.category=category;
    	}

    	/**
    	* The transient variable devicenotification
    	* @param DeviceNotification The transient device notification object
    	*/
    	private transient Object deviceNotification;

    	/**
    	 * Sets the remote device notification
    	 * @param DeviceNotification The devicenotification is set for this event
    	 */
    	public void setDeviceNotification(Object deviceNotification)
    	{
    		this.deviceNotification=deviceNotification;
    	}

    	/**
    	 * Retrieves the remote device notification
    	 *
    	 * @return DeviceNotification
    	 */
    	public Object getDeviceNotification()
    	{
    		return deviceNotification;
    	}
    	/**
    	* The domain of Event
    	* @param domain The domain string should be set
    	*/
    	private String domain;

    	/**
     	* Retrieves the string domain of the event
     	*
    	* @return domain
     	*/
    	public String getDomain()
    	{
    		return domain;
    	}

    	/**
     	* Sets the given string as the domain of the event
     	*
     	* @param String domain
     	*/
    	public void setDomain(String domain)
    	{
            	this.domain=domain;
    	}

	/**
     	* Retrieves the string network of the event
     	*
     	* @return network
     	*/
    	public String getNetwork(){ return network; }

    	/**
    	* The network of Event
    	* @param newnetwork The network string should be set
    	*/
    	private String network;

    	/**
     	 * Sets the given string as the network of the event
     	 *
     	 * @param String network
     	 */
    	public void setNetwork(String network)
    	{
            	this.network=network;
    	}

    	/**
    	* The node string of Event
    	* @param node The node string should be set
    	*/
    	private String node;

    	/**
     	 * Retrieves the string node of the event
     	 *
     	 * @return node
     	 */
    	public String getNode()
    	{
    		return node;
    	}

    	/**
     	 * Sets the given string as the node of the event
     	 *
     	 * @param newnode String node
     	 */
    	public void setNode(String node)
    	{
            	this.node=node;
    	}

    	/**
    	* The entity string of Event
    	* @param entity The entity string should be set
    	*/
    	private String entity;

    	/**
     	 * Retrieves the string entity of the event
     	 *
     	 * @return entity
     	 */
    	public String getEntity(){ return entity; }

    	/**
     	 * Sets the given string as the entity of the event
     	 *
     	 * @param newentity String entity
     	 */
    	public void setEntity(String entity)
    	{
               	this.entity=entity;
    	}

    	/**
    	* Sets the severity of the event
    	* @param severity The severity value needs to be set
    	*/
    	private int severity=SeverityInfo.getInstance().getSpecialPurposeSeverity();

    	/**
     	* Retrieves the severity of a event
     	*
     	* @return severity
     	*/
    	public int getSeverity(){ return severity; }

    	/**
     	 * Sets the given integer severity as the severity of the event
     	 *
     	 * @param newseverity integer severity
     	 */
    	public void setSeverity(int severity){
                // An unknown severity is replaced by the info severity rather than rejected, so
                // getSeverity may return a different number than was passed in.
                if( !SeverityInfo.getInstance().contains( severity ) ) {
                  this.severity=SeverityInfo.getInstance().getInfo();
                }
                else
                  this.severity=severity;
    	}

    	/**
    	* Time of the event
    	* @param time the time is set for every event
    	*/
    	private long time;

    	/**
     	 * Retrieves the time of the event
     	 *
     	 * @return long time
     	 */
    	public long getTime(){ return time; }

    	/**
     	 * Sets the given long as the time of the event
     	 *
     	 * @param newtime long time
     	 */
    	public void setTime(long time)
    	{
            	this.time=time;
    	}

    	/**
    	 * The source  of Event
    	 * @param source the source of the event should be set
    	 */
    	private String source;

    	/**
     	 * Retrieves the source of the event
     	 *
     	 * @return source
     	 */
    	public String getSource()
    	{
               	return source;
    	}

    	/**
     	 * Sets the given source idas the source of the event
         *
     	 * @param newsource string source
     	 */
    	public void setSource(String source)
    	{
               	this.source=source;
    	}

    	/**
    	 * helpURL gives the helppage of the event
    	 *
    	 * @param helpURL the helpURL of the event should be set
    	 */
	private String helpURL;
	/**
     	 * Gives the helpURL of the event
     	 *
     	 * @return helpURL
     	 */
    	public String getHelpURL(){ return helpURL; }

    	/**
     	 * Sets the helpURL of the event
     	 *
     	 * @param newhelpurl
     	*/
	public void setHelpURL(String helpURL)
    	{
               	this.helpURL=helpURL;
        }
	/**
   	  * The webNMS name.
   	  * @param webnms name need to be set
  	  */
	private String  webNMS;

	public String getWebNMS() { return webNMS; }

    	public void setWebNMS(String webnms)
    	{
               	this.webNMS=webnms;
    	}
    	/**
    	 * The group name of Event
    	 * @param groupName The groupName string should be set
    	 */
	private String groupName;

	/**
    	 * Retrieves the group name of the event
    	 *
    	 * @return groupname
    	 */
	public String getGroupName()
	{
		return groupName;
	}

	/**
     	 * Sets the given string as the grouname of the event
     	 *
     	 * @param newgroupName String groupName
     	 */
	public void setGroupName(String groupName)
	{
        	this.groupName=groupName;
	}

	    	/**
    	* The instance name of Event
    	* @param ownerName The instance name string should be set
    	*/
    	private String ownerName=null;
    	/**
     	 * Retrieves the instance name of the event
     	 *
     	 * @return instancename
    	 */
    	public String getOwnerName()
    	{
    		return ownerName;
    	}


    	/**
     	 * Sets the given instance name as the instance name of the event
     	 *
     	 * @param ownerName String ownerName
     	 */
    	public void setOwnerName(String ownerName)
    	{
            	this.ownerName=ownerName;
    	}



    	/**
     	 * Returns String
     	*/
    	public String toString()
    	{
        	if( text != null ) {
          		// Returns a copy of text, or null when there is no text.
          		return (new String( text ));
        	}
        	else {
          		return( text );
        	}
    	}

    	/**
     	 * Returns String
     	*/
	public String  toLogString()
	{
        StringBuffer strVal = new StringBuffer();
        strVal.append(":" + id);
	    strVal.append(":" + severity);
        strVal.append(":" + time);
        strVal.append(":" + logStr(source));
        strVal.append(":" + logStr(helpURL));
        strVal.append(":" + logStr(category));
        strVal.append(":" + logStr(domain));
        strVal.append(":" + logStr(network));
        strVal.append(":" + logStr(node));
        strVal.append(":" + logStr(entity));
        strVal.append(":" + logStr( text ));
        strVal.append(":" + logStr(groupName));

	// ownerName is written only when set, so the field count of a log line differs between events
	// with and without an owner.
	if( ownerName != null ) strVal.append(":" + logStr(ownerName));
        if( userProperties != null ) {
          for( Enumeration e = userProperties.propertyNames(); e.hasMoreElements(); ) {
            String key = (String)e.nextElement();
            strVal.append(":" + logStr(key));
            strVal.append(":" + logStr(getUserProperty(key)));
          }
        }
	  strVal.append("\n" );
	  return strVal.toString();
    }

 	/**
 	 * Escapes every ':' as "\:" because ':' separates fields in toLogString, for example "a:b"
 	 * becomes "a\:b". Null and blank strings both log as "null", so the two cannot be told apart.
 	 */
 	String logStr(String str) {
		if(str==null) return "null";

		if(str.trim().equals("")) return "null";

		int index = -1;
		String cStr = str;
		StringBuffer buf = new StringBuffer("");
		while( (index=cStr.indexOf(":")) !=-1) {
			buf.append(cStr.substring(0,index) + "\\:" );
			cStr = cStr.substring(index + 1);
		}
		buf.append(cStr);
		return buf.toString();
	}

    	/**
    	 * returns properties of the event
    	 *
     	 * @return newproperties Properties
    	*/
    	public Properties getProperties()
    	{
    		// All values are Strings. Null fields are left out, while id, severity, time and
    		// stringseverity are always present. A null user-property value is stored as "".
    		NVProperties props = new NVProperties();
    		try
    		{
                	props.put("id",String.valueOf(id));
                	props.put("severity",String.valueOf(severity));
                	props.put("time",String.valueOf(time));
                	if( text != null )
                   		props.put("text",text);
                	if( category != null )
                   		props.put("category",category);
                	if( domain != null )
                  		props.put("domain",domain);
                	if( network != null )
                  		props.put("network",network);
                	if( node != null )
                  		props.put("node",node);
                	if( entity != null )
                  		props.put("entity",entity);
                	if( source != null )
                   		props.put("source",source);
                	if( helpURL != null )
                   		props.put("helpURL",helpURL);
                	if( groupName != null )
                   		props.put("groupName",groupName);

                    if(webNMS != null)
                       props.put("webNMS",webNMS);
                    props.put("stringseverity", severityStr(severity));

                	if( ownerName != null )
                   		props.put("ownerName",ownerName);
                	if( userProperties != null )
                	{
                 		String key = null;
                 		String value = null;
                 		java.util.Enumeration e = userProperties.keys();
                 		for( ;e.hasMoreElements(); )
                 		{
                        		key = (String)e.nextElement();
                        		value = userProperties.getProperty( key );
                        		if( value != null )
                        		{
                           			// User properties are put last, so one named like a built-in
                           			// field such as "text" overwrites that field in the returned
                           			// set.
                           			props.put(key,value);
                        		}
                        		else
                        		{
                           			props.put(key,"");
                        		}
                 		}
               		}
    		}
    		catch (Exception exc)
    		{
                	// Any failure returns null instead of a partial set; callers such as
                	// getProperties_CT then meet that null.
                	CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error getting properties of Event:")+ id +" "+exc );
                	return null;
    		}
    		return props;
	}

	/**
     	* Returns the clone of the event
     	*/
	public Object clone()
	{
                Event e = null;
                try
                {
                    	e =(Event )super.clone();
                    	if( userProperties != null )
                    	{
                           	// The user-property table is copied so the clone and the original do
                           	// not share it; all other fields, including the transient objects, are
                           	// copied by reference.
                           	e.userProperties = (NVProperties)userProperties.clone();
                    	}
                }
        	catch( CloneNotSupportedException ex )
        	{
           		System.err.println( CommonUtilCarrier.getInstance().GetString(" Exception cloning event ")+ id  +" " + ex );
           		e = null;
        	}
		return e;
	}
	/**
 	 * Sets the given properties as the event properties
 	 *
 	 * @param properties Properties
 	 */
	public void setProperties(Properties pr)
	{
		if( pr == null ) return;

		String val = null;
		//id is not be changed
		val = (String)pr.remove("id");
		// The id may not be changed through properties. A different id stops the whole update
		// before anything else is applied, while a matching or missing id continues.
		if( val != null && !val.equals(String.valueOf(id) ) )
		{
               		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString(" In setProperties of event :id cannot be changed "));
               		return;
		}

		// Fields are applied in this order, and a severity or time that cannot be parsed returns
		// at once. Fields handled earlier keep their new values and later ones, including user
		// properties, are left as they were.
		val=(String)pr.remove("severity");
		if( val != null )
		{
			try
			{
                 		severity = Integer.parseInt( val );
                                 // An unknown severity number falls back to the info severity, the
                                 // same rule setSeverity applies.
                                 if( !SeverityInfo.getInstance().contains( severity ) ) {
                                    severity=SeverityInfo.getInstance().getInfo();
                                 }
			}
			catch( NumberFormatException exc )
			{
                 		return;
			}
		}

		val=(String)pr.remove("time");
		if( val != null )
		{
			try
			{
                 		time = Long.parseLong( val );
			}
			catch( NumberFormatException exc )
			{
                 		return;
			}
		}

		if( (val=(String)pr.remove("text")) != null )
		{
               		text = val;
		}
                else if( (val=(String)pr.remove("TEXT")) != null )
                {
                        text = val;
                }
		if( (val=(String)pr.remove("source")) != null )
               		source = val;
		if( (val=(String)pr.remove("category")) != null )
                	{
                                	category = val;
                	}
                	if( (val=(String)pr.remove("domain")) != null )
                	{
                                	domain = val;
                	}
                	if( (val=(String)pr.remove("network")) != null )
                	{
                                	network = val;
                	}
                	if( (val=(String)pr.remove("node")) != null )
                	{
                                	node=val;
                	}
                	if( (val=(String)pr.remove("entity")) != null )
                	{
                                	entity=val;
                	}
		if( (val=(String)pr.remove("helpURL")) != null )
               		helpURL = val;
		if( (val=(String)pr.remove("groupName")) != null )
               		groupName = val;

                   if( (val=(String)pr.remove("webNMS")) != null )
                       webNMS = val;
  		// A value of "null" in any case, with surrounding spaces ignored, leaves ownerName
  		// unchanged; the key is still removed either way.
  		if( (val=(String)pr.remove("ownerName")) != null && !val.trim().equalsIgnoreCase("null"))
               		ownerName = val;
		String key = null;
		String value = null;

		java.util.Enumeration e = pr.propertyNames();

		while( e.hasMoreElements() )
		{
               		key = (String)(e.nextElement());
               		//the derived severity name is not stored as a user property
                   if( key.equalsIgnoreCase("stringseverity") )
                   {
                       continue;
                   }
               		value = pr.getProperty( key );
               		setUserProperty(key,value);
		}
	}


	/**
     	 * Sets the given key and value as the user properties
     	 *
     	 * @param key value
     	 */
    	public void setUserProperty(String key,String value)
    	{
        	// Null keys and values are ignored silently; a value of "null" in any case is stored
        	// as "", so "null" can never be kept as a literal value.
        	if( key == null ||  value == null )
        	{
            		return;
        	}

        	if( userProperties == null )
        	{
            		userProperties = new NVProperties();
        	}
        	if( !value.equalsIgnoreCase("null") )
        	{
            		userProperties.put(key,value);
        	}
        	else
        	{
            		userProperties.put(key,"");
        	}

        	return;
	}

	/**
     	 * Retrieves the corresponding user-defined properties connected to the key
     	 *
     	 * @param key
     	 * @return key String
     	 */
        public String getUserProperty(String key)
        {
                if( userProperties == null )
                {
                        return null;
                }
                return userProperties.getProperty( key );
        }
	/**
     	 * Retrieves the removed values of the keys
     	 *
     	 * @param key
     	 * @return key String
     	 */
	public String  removeUserProperty(String key)
        {
                if( userProperties == null )
                {
                        return null;
                }
                String value = userProperties.getProperty( key );
                userProperties.remove( key );
                return value;
        }

	/**
     	 * Retrieves the user-defined properties of the event
     	 *
     	 * @return userproperties Properties
     	 */
        public Properties  getUserProperties()
        {
                return userProperties;
        }

	private NVProperties userProperties;

	public byte[] encodeObj()
	{
        	ByteArrayOutputStream bos = new ByteArrayOutputStream( 100 );
        	DataOutputStream dos = new DataOutputStream( bos );
        	byte data[] = null;
        	try
        	{
           		dos.writeInt(id);
           		// writeUTF cannot take null, so each absent string is written as "" to keep the
           		// field positions fixed. Each string is limited to 65535 encoded bytes; a longer
           		// one raises an IOException and the method returns null.
           		if( text != null  )   dos.writeUTF( text  );
           		else  dos.writeUTF("");

           		if( category != null )  dos.writeUTF( category );
           		else dos.writeUTF("");

           		if( domain != null  ) dos.writeUTF( domain  );
           		else   dos.writeUTF("");
           		if( network != null ) dos.writeUTF( network );
           		else  dos.writeUTF("");

           		if( node != null )  dos.writeUTF( node );
           		else dos.writeUTF("");

           		if( entity != null ) dos.writeUTF( entity );
           		else  dos.writeUTF("");

           		dos.writeInt( severity );
           		dos.writeLong( time );

           		if( source != null ) dos.writeUTF( source );
           		else  dos.writeUTF("");

           		if( helpURL != null )  dos.writeUTF( helpURL );
           		else  dos.writeUTF("");

           		if( groupName != null )  dos.writeUTF( groupName );
           		else  dos.writeUTF("");

           		if( ownerName != null )  dos.writeUTF( ownerName );
           		else  dos.writeUTF("");

           		if( userProperties != null )
           		{
               			// The count is written before the pairs and decodeObj reads exactly that
               			// many; the number of pairs written must match size() or the stream falls
               			// out of step.
               			dos.writeInt( userProperties.size()  );
               			String key = null;
                    	  	String value = null;
                    	  	for( Enumeration e=userProperties.propertyNames(); e.hasMoreElements(); )
                    	  	{
                        		key = (String)e.nextElement();
                        		dos.writeUTF( key );
                        		value = getUserProperty( key  );
                        		// getUserProperty may return a non-String value put straight into
                        		// the table; writeUTF would throw on a null here, which the
                        		// IOException handler does not catch.
                        		dos.writeUTF( value );
                    	  	}
           		}
           		else
           		{
               			dos.writeInt( 0 );
           		}
           		dos.flush();
           		data = bos.toByteArray();
        	}
        	catch(IOException ieo)
        	{
           		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding EventManager:")+ ieo);
        	}
       		finally
       		{
           		try
           		{
               			// Closing happens after toByteArray has already copied the buffer, so
               			// resetting here does not affect the returned array.
               			bos.reset();
                       	bos.close();
               			dos.close();
           		}
           		catch(IOException ie)
           		{
               			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+ ie);
           		}
       		}

       		return data;
	 }

	 /**
	  * Reads the exact field order encodeObj writes: id, text, category, domain, network, node,
	  * entity, severity, time, source, helpURL, groupName, ownerName, then a count and that many
	  * key/value pairs. Any change to one side must be mirrored here or every later field is
	  * misread.
	  */
	 public void decodeObj(byte []frameData )throws IOException
	{

        Object res=null;

        ByteArrayInputStream bais=new ByteArrayInputStream(frameData);
        DataInputStream dis = new DataInputStream(bais);

        id = dis.readInt();
	// encodeObj writes "" for a null field, so an empty string read back becomes null again; an
	// empty string that was really set is therefore also restored as null.
	if( (( text = dis.readUTF()) != null) && (text.length()==0) )	
		text=null;
	if( (( category = dis.readUTF()) != null) && (category.length()==0) )	
		category=null;
	if( (( domain = dis.readUTF()) != null) && (domain.length()==0) )	
		domain=null;
	if( (( network = dis.readUTF()) != null) && (network.length()==0) )	
        	network=null;
	if( (( node = dis.readUTF()) != null) && (node.length()==0) )	
        	node=null;

	if( (( entity = dis.readUTF()) != null) && (entity.length()==0) )	
		entity=null;
        severity = dis.readInt();
        time = dis.readLong();
	if( ((source = dis.readUTF()) != null) && (source.length()==0) )
		source=null;
	 if( (( helpURL = dis.readUTF()) != null)  && (helpURL.length()==0))
        		helpURL=null;
	if( ((groupName = dis.readUTF()) != null)  && (groupName.length()==0))
		groupName=null;
	if( (( ownerName = dis.readUTF()) != null)  && (ownerName.length()==0) )
        		ownerName=null;

	// A count of zero or less leaves userProperties untouched, so properties already on this
	// object survive a decode of an event that had none.
	int count = dis.readInt();

	if( count > 0 )
	{

        String keyProps = null;
        String valueProps = null;


               for(int cnt=0;cnt<count;cnt++)
               {
                        keyProps = dis.readUTF();

                        valueProps = dis.readUTF();


                        // Goes through setUserProperty, so a stored value of "null" in any letter
                        // case comes back as "" rather than as the text "null".
                        setUserProperty(keyProps,valueProps);
                }
	 }
         dis.close();

         res=null;

	}

	/**
 	 * Key to connect to the database events
 	 * @return  String Key i.e. id and ownername
 	*/
	public String getKey()
	{
	    	 if( ownerName == null )
	    	 {
	            	return ( String.valueOf(id) );
	    	 }
	    	 else
	    	 {
	            	return( String.valueOf(id) + "\t" + ownerName );
	    	 }
	}

	/**
   	* Returns  keyname in string format
   	*/
	public String getKeyName()
	{
        	if( ownerName != null )
	 	{
        		return ("id" + "\t" + "ownerName" );
		}

		return "id";
	}

	/**
  	 * Returns properties array
  	*/
	public Property_CT[] getProperties_CT()
	{
	 	return( ((NVProperties)getProperties()).getPropertyArray() );
	}

	 /**
  	 * Sets the given properties array to the respective  variables  of the client application
  	 */
	public void setProperties_CT(Property_CT[] properties)
	{
	 	setProperties(new NVProperties(properties));
	}

	/**
  	 * Returns userproperties array
 	*/
	public Property_CT[] getUserProperties_CT()
	{
	 	// userProperties is null until a property is set; an empty array is returned then.
	 	if( userProperties == null ) return new Property_CT[0];
	 	return( ((NVProperties)getUserProperties()).getPropertyArray() );
	}

        public SnmpPDU getSnmpPDU()
        {
          return snmpPDU;
        }
        public void setSnmpPDU(SnmpPDU snmpPDU){
          this.snmpPDU = snmpPDU;
        }

        private String severityStr(int severity)
        {
                String str = SeverityInfo.getInstance().getName( severity );
                if( str == null )
                {
                        str = "";
                }

                return str;
        }
}
