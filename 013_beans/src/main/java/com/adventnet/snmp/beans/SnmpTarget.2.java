package com.adventnet.snmp.beans;
import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpTimeticks;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.utils.LogManager;
import com.adventnet.utils.SnmpUtils;
import java.beans.VetoableChangeListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;

/**
 * The SnmpTarget bean class provides you the Functionality of a <B>Snmp User Agent</B>. <BR>
 * This bean helps you not only to manage SNMP Objects of SNMP supported Network devices, but also
 * to send notifications from within local systems.
 *
 * <BR><BR>
 * <b> The SnmpTarget Bean provides you the following Functionality
 * <PRE>
 *	o Sending User customizable v1 Traps
 * 	o Sending User customizable v2 Traps/Inform Requests
 * 	o allows querying SNMP devices synchronously and asynchronously through SnmpAPI Bean.
 *	o allows users to load MIB modules dynamically, at runtime
 *	o Specify a particular instance of a SnmpOID.
 * 	o Specify a list of instances of SnmpOIDs.
 * 	o Retries, Port, Target Host
 * </PRE>
 * </b>
 * <BR>
 *
 */
public class SnmpTarget extends SnmpServer implements VetoableChangeListener, CustomizerTemplate {
    String mibModules = ""; ///< Holds the Name of the MIB Modules which are loaded.
  private String logString = null;
    
    static final int[] upTime;
    static final int[] snmpTrapOid;
    static int[] snmpTrapEnterprise;
    static final int[][] genericTraps;

    boolean ackFlag = false;
    int informReqID = 0; ///< V2 ReqIDs - No Specification regarding the Seqencing of ReqIds of  Informs
    public boolean serialize = true;

    /**
       This method works out a List of SnmpVarBinds which would be sent to V1 Management Stations, in the form of Traps.
       @param snmpOID the Enterprise SnmpOID of the Trap.
       @param genericTrap an int which actually specifies the type of the Trap which is one of the following
       0 coldstart, 1 warmstart, 2 linkDown, 3 linkUp, 4 authenticationFailure ,  6 enterpriseSpecific
       @param specificTrap an int which specifies the type of the specific Trap OID which is not defined in the MIB.
       @param upTime a long which specifies how long the network management portion of the system has been operational
       @exception DataException if the generic type is invalid
    */
  SnmpVarBind[] getV1TrapOids(SnmpOID snmpOID , int genericTrap , int specificTrap , long upTime) throws DataException{
    	
	// Logging runs only when a log client is registered (clientID non-zero) and logFlag is set.
	// Type 2 logs arguments and results, and type 3 logs the elapsed time.
	String methodName = "getV1TrapOids(SnmpOID, int, int, long)" ;
	String tmpName = logString+methodName+" : ";
	  super.userError = "No Error";
  	long timeNow = 0;
	long timeAfter = 0;
        long time = 0;
	
	if(clientID != 0 && logFlag){
		logType =loggerImpl.getLoggingType();
		// logType is read once here and reused by the later logging blocks in this method. timeNow
		// is only set for type 3, which is the only type that prints the elapsed time.
		switch(logType){
	 	case 2 :
			((LoggerImpl)loggerImpl).out(tmpName+"Enterprise : "+snmpOID.toString()+" GenericType : "
				+genericTrap+" SpecificType : "+specificTrap+" UpTime : "+upTime,2);
			break;
	  	case 3 :
			timeNow = System.currentTimeMillis();
			break;
		}
	}

    	SnmpOID upTimeOid = new SnmpOID(SnmpTarget.upTime);
	SnmpVarBind upTimeVar = new SnmpVarBind(upTimeOid, (SnmpVar)new SnmpTimeticks(upTime));
	int[] tmpOid = snmpOID.toIntArray();
  	// An enterprise-specific trap OID is the enterprise OID followed by 0 and the specific type.
  	// For example, enterprise 1.3.6.1.4.1.9 with specificTrap 5 gives 1.3.6.1.4.1.9.0.5.
  	if(genericTrap == 6){
			int[] tmpOid1 = new int[tmpOid.length + 2 ];
	     	System.arraycopy(tmpOid,0,tmpOid1,0,tmpOid.length);
	     	tmpOid1[tmpOid.length] = 0;
		    tmpOid1[tmpOid.length+1] = specificTrap;
        	tmpOid = tmpOid1;	  
  	}
	else if(genericTrap < 6 && genericTrap >= 0)
    	 	tmpOid = genericTraps[genericTrap];
	else{
		super.errorCode = 34;
		super.error = ErrorMessages.getErrorString(super.errorCode);
		if(clientID !=0 && logFlag){
			switch(logType){
			 	case 2 :
					 ((LoggerImpl)loggerImpl).out(tmpName+"Throwing DataException : Invalid Generic Type",2);
					 break;
				case 3 :
					  time = System.currentTimeMillis();
					 ((LoggerImpl)loggerImpl).out(tmpName+"Total time taken : "+(time-timeNow)+" ms ",2);
					  break;
				}
			  }
    	throw (new DataException(SnmpUtils.getString("Invalid generic type for trap"))) ;
    }
    // The order is fixed: uptime first, then the trap OID, then the enterprise OID.
    SnmpVarBind first = new SnmpVarBind(new SnmpOID(snmpTrapOid),new SnmpOID(tmpOid));
	SnmpVarBind second = new SnmpVarBind(new SnmpOID(snmpTrapEnterprise),snmpOID);
    SnmpVarBind returnVal[] = new SnmpVarBind[3];
	returnVal[0] = upTimeVar;
	returnVal[1] = first;
	returnVal[2] = second;
	
	if(clientID != 0 && logFlag){
		switch(logType){
		 	case 2 :
				StringBuffer buffer = new StringBuffer(returnVal[0].toString());
		         buffer.append(" ").append(returnVal[1].toString());
		         buffer.append(" ").append(returnVal[2].toString()); 			
				((LoggerImpl)loggerImpl).out(tmpName+"Returning : "+buffer.toString(),2);
				break;
		 	case 3 :
				time = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(tmpName+"Total time taken : "+(time-timeNow)+" ms ",2);
				break;
		}
	  }
    return(returnVal);
  }
    
   /**
      Returns the Number of Varbind Values per SnmpTarget Object Instance
     */
  public int getVarBindCount(){
    return super.varbinds_per_request ;
  }
    
   /**
      Returns a String value which specifies the SNMP Communities of Private or Write Community.
      @return String value.
   */
  public String getWriteCommunity(){ return super.writeCommunity;}
    
  /**
     Returns a boolean value which specifies whether a subTree is there in a Tree.
     @param subTree is a SnmpOID Object which actually specifies the SnmpOIDPattern
     @param snmpObject is a SnmpOID Object which actually specifies object in a Tree.
     @return a boolean value which is true if the Object is present in SubTree, else it is false.
  */
  public static boolean isInSubTree(SnmpOID subTree,SnmpOID snmpObject){ return isInSubTree(subTree.toIntArray(),snmpObject);}
    
  /**
     Returns a boolean value which specifies whether a subTree is there in a Tree.
     @param subTree is a An Array of Integers which actually specifies the SnmpOIDPattern
     @param snmpObject is a SnmpOID Object which actually specifies object in a Tree.
     @return a boolean value which is true if the Object is present in SubTree, else it is false.
   */
  static boolean isInSubTree(int[] subTree,SnmpOID snmpObject){
    // The check is a prefix match, and an OID equal to the subtree counts as inside it. For
    // example, subtree 1.3.6 holds 1.3.6 and 1.3.6.1.4, but not 1.3 or 1.3.7.1.
    int[] tmpObjId = snmpObject.toIntArray() ;
    if(tmpObjId == null) return false;
    // An object shorter than the subtree can never lie inside it. This check also keeps the loop
    // below within the bounds of tmpObjId.
    if(tmpObjId.length < subTree.length) return false ;
    for(int i = 0 ; i < subTree.length ; i++)
      if(tmpObjId[i] != subTree[i]) return false ;
    return true ;
  }
    
  /**
     Returns a boolean value which specifies whether SnmpTarget will send Traps Synchronously or Asynchronously.
     @return a boolean value , if it is true, it specifies Asynchronous Traps
  */
  public boolean isSerialize(){ return serialize; }
    
  //==========================================================================================================================
  //			Public Methods
  //==========================================================================================================================
    
  /**
     This method extracts the MibModules which are needed for your application
     @param mibModules A String of names of MIB Modules delimited by blank space.
     @exception com.adventnet.snmp.mibs.MibException if the Parsing of Mib Modules has failed.
     @exception java.io.IOException if Loading of file is not possible.
     @exception java.io.FileNotFoundException if Specified File is not available.
     @see com.adventnet.snmp.mibs.MibException
  */	
  public void loadMibs(String mibModules) throws MibException, IOException , FileNotFoundException {
    	
  	String methodName = "loadMibs(String )" ;
	String tmpName = logString+methodName+" : ";
	long timeNow =0;
           	long time = 0;
	if(clientID != 0 && logFlag){
		logType =loggerImpl.getLoggingType();

		switch(logType){
		case 2 :

				((LoggerImpl)loggerImpl).out(tmpName+"Mibs : "+mibModules,1);
				break;
	  	case 3 :
				timeNow = System.currentTimeMillis();
				break;

			}
	  	}
	// When an applet is set, loading goes through the applet overload instead of the plain one.
	if(applet == null)
	  mibOps.loadMibModules(mibModules);
	else mibOps.loadMibModules(applet,mibModules) ;
	// The field is updated only after loading succeeds. If loading throws, the previously recorded
	// module names are kept.
	this.mibModules = mibModules;
	
	if(clientID != 0 && logFlag){
		switch(logType){
		case 2 :

				((LoggerImpl)loggerImpl).out(tmpName+"Returning",1);
				break;
	  	case 3 :
				 time = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(tmpName+"Total time taken : "+(time-timeNow)+" ms",1);
				break;	  	
			}
	  	}

  	}
  
  /**
     This method works out a SnmpPDU which represents a Customized response for a V2 SNMP Traps, Informs
     @param upTime long value which indicates the time, the network management portion of the system has been operational
     @param snmpOID The SnmpTrapOID which is, in this case, the enterprise specific Trap OID which was defined in the  MIB.
     @param values an Array of SnmpVars which specfies the SnmpVarBinds where the User wants to send via Traps.
     @param requestType a byte which can be one of the following values as per SNMP Specification, SNMP_REQV2_INFORM or SNMP_REQV2_TRAP
     @exception DataException.
     @return SnmpPDU
  */
  
  private SnmpPDU processNotificationToSend(long upTime , SnmpOID snmpOID , SnmpVar[] values , byte requestType) throws DataException{
	  String methodName = "processNotificationToSend(long, SnmpOID, SnmpVar[], byte)" ;
	  String tmpName = logString+methodName+" : ";		
  	long timeNow =0;
           	long time = 0;	
	
		if(clientID != 0 && logFlag){
		logType = loggerImpl.getLoggingType();
		switch(logType){
		case 2 :
				StringBuffer buffer = new StringBuffer(values[0].toString());
				for(int i = 1 ; i < values.length;i++)
		         buffer.append(values[i].toString());
			
				((LoggerImpl)loggerImpl).out(tmpName+"UpTime : "+upTime+" SnmpOID : "+snmpOID.toString()+" Values : "+buffer.toString()+" Command : "+requestType , 3);
				break;
	  	case 3 :
				timeNow = System.currentTimeMillis();
				break;	  	
			}
	  	}
	
	  // The uptime and trap OID varbinds always occupy positions 0 and 1. User values therefore
	  // start at offset 2.
	  int[] tmpint = { 1 , 3 , 6 , 1 , 2 , 1 , 1 , 3 , 0 };
    	SnmpOID upTimeOid = new SnmpOID(tmpint);
		SnmpVarBind upTimeVar = new SnmpVarBind(upTimeOid ,(SnmpVar)new SnmpTimeticks(upTime));
		int[] snmpTrapOid1 = { 1 , 3 , 6 , 1 , 6 , 3 , 1 , 1 , 4 , 1 , 0 };
		SnmpVarBind eoName = new SnmpVarBind(new SnmpOID(snmpTrapOid1),snmpOID);
 
   	SnmpPDU pdu = getPdu(requestType);
    // informReqID serves as the request ID, and for v3 with ackFlag set, also as the message ID.
    pdu.setReqid(informReqID) ;
	if( getSnmpVersion() == 3){
		pdu.setUserName(principal.getBytes()) ;
		if( ackFlag == true){
			Snmp3Message tmpMsg = (Snmp3Message)pdu.getMsg();
			tmpMsg.setMsgID(informReqID);
			// The security entry is looked up by principal and engine ID. If no USM entry exists,
			// the message keeps its default security settings.
			USMUserEntry uentry = getUSMTable().getEntry(principal.getBytes(),getSnmpEngineID());
		 	if( uentry != null )
				tmpMsg.setSecurity(uentry,3 );
		}
	}
  	pdu.addVariableBinding(upTimeVar);
  	pdu.addVariableBinding(eoName);
  	int offset = 2;
    // Each OID is added as a null varbind and then filled with its value at the matching offset.
    // Pairing stops at the shorter of oidList and values, so extra entries in either array are
    // dropped. For example, 3 OIDs and 2 values add varbinds at offsets 2 and 3 only.
    if(oidList != null && oidList.length > 0 && values != null && values.length > 0 ){
    	for(int loop = 0 ; loop < oidList.length && values.length > loop ; loop++,offset++){
    			pdu.addNull(oidList[loop]);
				pdu.setVariable(offset , values[loop]);
      		}
  		}
		SnmpPDU retVal = getSNMPResponse(pdu);
	
	
	if(clientID != 0 && logFlag){
		switch(logType){

		 	case 2 :
				((LoggerImpl)loggerImpl).out(tmpName+"Returning PDU with Varbinds : "+pdu.printVarBinds(),3);
				break;
		 	case 3 :
				time = System.currentTimeMillis();
				((LoggerImpl)loggerImpl).out(tmpName+"Total time taken : "+(time-timeNow)+" ms ",3);
				break;
		}
	  }
	
    	return(retVal);
	
  }
    
  	public void releaseResources() {
    	  super.releaseResources();
	  // The log client is released only if one was registered, because clientID 0 means none.
	  if(clientID != 0 ) removeLogClient();
  	}
	
	/**
	This method is used to release Log Client from log manager
	*/
	public void removeLogClient(){
		// Resetting clientID to 0 and clearing logFlag turns off every logging block in this
		// class.
		LogManager.removeLogClient(clientID );
		loggerImpl =null;
		logFlag = false;
		clientID = 0;
	}
  
    
  // Listener Methods

  /**
     Used to remove the reference of the Listener which was previously added.
     @param resultListener a ResultListener Object reference of which is to be removed.
     @see #addResultListener
  */
  public void removeResultListener(ResultListener resultListener){
    // Matching uses reference identity, and only the first matching entry is removed.
    for ( int i = 0 ; i < listeners.size() ; i++)
      if(listeners.elementAt(i) == resultListener){
    	listeners.removeElement(resultListener);
	return;
      }
    // The message is printed only when the listener was not found and the list is not empty.
    if(listeners.size() > 0 ) System.out.println(SnmpUtils.getString("Error :No such Listener available"));
  }
    
  /**
     Used to remove the reference of the Listener which was previously added.
     @param propertyListener a SnmpPropertyListener Object reference of which is to be removed.
     @see #addSnmpPropertyListener
  */
  public void removeSnmpPropertyListener(SnmpPropertyListener propertyListener){
    for(int i = 0 ; i < propertylisteners.size() ; i++)
      if(propertylisteners.elementAt(i) == propertyListener)
	propertylisteners.removeElement(propertyListener);
      else logErrorMessage(SnmpUtils.getString("Error :No such Listener available"));
  }
    
  /**
     Used to remove the reference of the Listener which was previously added.
     @param listener a V3HandShakeResultListener Object reference of which is to be removed.
  */
  public void removeV3HandShakeListener(V3HandShakeResultListener listener){
    discoveryTimeSyncListener.removeElement(listener);
  }
    
  // Property Of the bean
    
  /**
     Used to set whether the SnmpTarget would send Informs Asynchronously or Synchronously.
     @param attemptComplete a boolean value to denote whether the SnmpTarget would send Informs as a Response to a First Inform which is already sent.
     @see #sendInform
  */
  public void setAttemptComplete(boolean attemptComplete){ this.attemptCompleteData = attemptComplete;}
   

   /**
     Used to set whether the SnmpTarget would send Informs Asynchronously or Synchronously.
     @param attemptPartial a boolean value to denote whether the SnmpTarget would send Informs completely before returning control to User Application.
     @see #sendInform
  */
  public void setAttemptPartial(boolean attemptPartial){ this.attemptPartialData = attemptPartial;}
    
  /**
     Used to set the Authentication string which is used used in cryptographic authentication.
  */
  public void setAuthPassword(String authPassword){
    // The value is unchanged only when both old and new are equal non-null strings. In every other
    // case the field is set and the listeners are notified, including when both are null.
    if ( this.authPassword != null )
      if ( this.authPassword.equals(authPassword) )
	return ;
    this.authPassword = authPassword ;
    SnmpPropertyChangeEvent authPasswordEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.AUTHPASSWORD, this.authPassword) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(authPasswordEvent) ;
  }
    
  /**
     Used to set the Authentication protocol to be used in cryptographic authentication.
  */
  public void setAuthProtocol(int authProtocol){
    // Only 20, 21 and 22 are accepted. Any other value resets the protocol to 20 without notifying
    // the listeners.
    if(authProtocol < 0) {
      logErrorMessage(SnmpUtils.getString("Error : AuthProtocol cannot be negative"));
      this.authProtocol = 20;
      return ;
    }
    if((authProtocol != 20) && (authProtocol != 21) && (authProtocol != 22)){
      logErrorMessage(SnmpUtils.getString("Error : Invalid AuthProtocol"));
      this.authProtocol = 20;
      return ;
    }
    if(this.authProtocol == authProtocol) return ;
    this.authProtocol = authProtocol ;
    SnmpPropertyChangeEvent authProtocolEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.AUTHPROTOCOL, new Integer(this.authProtocol)) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(authProtocolEvent) ;
  }
    
  /**
  * This method is used to set some tag information for identifying the particular Client
  * in a Log which is a large Log, which supports a number of Clients logging into it.
  */
  public void setClientID(int clientID) {
	this.clientID = clientID;
  }
    
  /**
     Used to set the community string for communication between the SnmpTarget Object and Management Station.
  */
  public void setCommunity( String community){
    // Listeners are notified only when the community actually changes. A null current value always
    // counts as a change.
    if(super.community !=null)
      if(super.community.equals(community))
	return;
    super.community = community ;
    SnmpPropertyChangeEvent communityEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.COMMUNITY,this.community) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(communityEvent) ;
  }
    
  /**
     Used to set contextID to be used in version 3
  */
  public void setContextID(String contextID){
    // A null contextID is ignored. The new value is compared with the stored bytes decoded in the
    // same charset. If the configured encoding fails, the platform default is used for the
    // comparison and for the stored bytes.
    if(contextID != null){
      byte[] newID =  contextID.getBytes() ;
      String strID = new String(this.contextID);
		if(enc!=null){
			try{
				 newID =  contextID.getBytes(enc) ;
      		 	 strID = new String(this.contextID,enc);
				}
			catch(Exception e){}
		}			
      if(!contextID.equals(strID)){
			this.contextID = newID ;
			// The event carries the string form, while the field holds the encoded bytes.
			SnmpPropertyChangeEvent contextIDEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.CONTEXTID, contextID) ;
       	      Enumeration propertyListene = propertylisteners.elements();
     	      while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(contextIDEvent) ;
			}
		}
    }
    
  /**
     Used to set contextName to be used in version 3
  */
  public void setContextName(String contextName){ 
    // A null contextName is ignored, and an equal name fires no event.
    if(contextName != null)
      if(!contextName.equals(new String(this.contextName))){
	this.contextName = contextName;
	SnmpPropertyChangeEvent contextEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.CONTEXTNAME, this.contextName) ;
	Enumeration propertyListene = propertylisteners.elements();
	while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(contextEvent) ;
      }
    
  }

  public void setDebug(boolean debug){ api.setDebug(debug)  ;}
  
   /**
    * The caller's array is stored directly, so later changes to it show through here.
    */
   public void setEngineID(byte[] ID){engineID = ID ;}


    
	public void setIgnoreSpecificControlCodes(boolean ignore){
			mibOps.setIgnoreSpecificControlCodes(ignore);
	}
  /**
     Used to set the Max num Rows property of the SnmpTarget.
  */
  public void setMaxNumRows(int maxNumRows){ MAX_NUM_ROWS =  maxNumRows ; }
    
  
    
  /**
     Used to set the Max repetitions property of the SnmpTarget.
  */
  public void setMaxRepetitions(int maxRepetitions){
    // No range check is made here, so any value, including a negative one, is stored and
    // announced.
    if(super.maxRepetitions == maxRepetitions) return ;
    super.maxRepetitions = maxRepetitions ;
    SnmpPropertyChangeEvent maxRepetitionsEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.MAXREPETITIONS, new Integer(maxRepetitions)) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(maxRepetitionsEvent) ;
  }
        
  /**
     Used to set the MibModules which is to be Loaded dynamically.
     @param mibModules A String of names of the MibModules Delimited by a blank space.
  */	
  public void setMibModules ( String mibModules){
    // The field is assigned before updateMibs is called.
    this.mibModules = mibModules ;
    updateMibs();
  }
    
  /**
     Used to set the Non Repeaters property of the SnmpTarget.
  */
  public void setNonRepeaters(int nonRepeaters){
    // A negative value sets error code 25 and resets nonRepeaters to 0, and no listener is
    // notified.
    if(nonRepeaters < 0){
      super.errorCode = 25;
      super.error = ErrorMessages.getErrorString(super.errorCode);
      super.nonRepeaters = 0;
      return ;
    }
    if(super.nonRepeaters == nonRepeaters) return ;
    super.nonRepeaters = nonRepeaters ;
    SnmpPropertyChangeEvent nonRepeatersEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.NONREPEATERS, new Integer(this.nonRepeaters)) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(nonRepeatersEvent) ;
  }
  
  /**
   Setting the object ID at the given index.
  */
  public void setObjectID(int index, String oid){
	oid = checkOID(oid);
	
	// If no list exists or the index is past its end, the call is silently ignored. The list is
	// never grown here.
	if(super.oidList == null || index >= super.oidList.length){
		return;	
	}
	// A name that cannot be resolved stores null in that slot.
	super.oidList[index] = mibOps.getSnmpOID(oid);
	return;
  }
    
  /**
     Used to set the SnmpOID for which the SnmpTarget Object is to query.
     @param objId A String Object which specifies the name of the associated Object Identifier.
  */
  public void setObjectID( String objId){ 
	objId = checkOID(objId);
	
	SnmpOID newOid = mibOps.getSnmpOID(objId);
	
	// isName is false when the resolved OID text contains the given string, meaning it was given
	// in numeric form, and true when it was given as a name. An unresolved OID leaves isName as it
	// was.
	if(newOid != null){
		if(newOid.toString().indexOf(objId)!=-1) super.isName =false;
		else super.isName = true;
	}

	// Setting the same single OID again returns early and fires no event.
	if ( this.oidList != null && this.oidList.length == 1 ){
		if( this.oidList[0] != null )
		if( this.oidList[0].equals(newOid)==true)
			return ;
		}
    	// An OID that cannot be resolved clears the whole list, and no event is fired.
    	if (newOid == null){
			this.oidList = null;
		}
		else {
      		this.oidList = new SnmpOID[1] ;
     this.oidList[0] = newOid ;
		}
	 
	if(oidList != null){
		SnmpPropertyChangeEvent objectIDEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.OBJECTID, this.oidList[0]) ;
		Enumeration propertyListene = propertylisteners.elements();
     	while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(objectIDEvent) ;	 
	}
	} 
    
  /**
     Used to set a String Array which specifies List of objectNames for which the SnmpTarget Object is to query.
     @param objectIDList an Array of String, for which the value has to be queried from the Management Station.
  */
    
  public void setObjectIDList ( String[] objectIDList) {
    // A null or empty array clears the list.
    if( objectIDList == null || objectIDList.length == 0){
      this.oidList = null;
      return ;
    }
    int numberNull = 0;
    this.oidList = new SnmpOID[objectIDList.length];
    for (int loop = 0 ; loop < this.oidList.length ; loop++ ){
	
		// Each entry of the caller's array is overwritten with its checkOID result.
		objectIDList[loop] = checkOID(objectIDList[loop]);
		
		SnmpOID newOid = mibOps.getSnmpOID(objectIDList[loop]);
	   	
		// isName ends up reflecting the last entry that resolved.
		if(newOid != null ){
			if(newOid.toString().indexOf(objectIDList[loop])!=-1) super.isName =false;
			else super.isName = true;
			}
		else numberNull+=1;
      	// Unresolved entries are kept as null slots so that indexes still line up with the input.
      	this.oidList[loop] = newOid ;
	}
	// Error code 21 is set and the list is cleared only when every entry fails to resolve. No
	// property event is fired on any path.
	if(numberNull == objectIDList.length){
		super.errorCode = 21;
		super.error = ErrorMessages.getErrorString(super.errorCode);
		super.exceptionCode = 0;
		this.oidList = null;
		}
	}
	

  
  /**
  This method is used to Set a List of Parameters on the SnmpTarget Instance
  @param host Host IP Address
  @param port port which need to be set for SnmpTarget Instance
  @param community read/write/admin community to set as a property for the SnmpTarget Instance
  @param mibModules MibModules to be loaded on the SnmpTarget Instance 
  @param objectID ObjectID to be set to the SnmpTarget Instance
  */ 
 public void setParams( String host , String port , String community , String mibModules , String objectID ){
	if ( host != null )
		setTargetHost(host);
	// A port that is not numeric makes Integer.parseInt throw NumberFormatException, after the
	// host has already been set.
	if ( port != null )
		setTargetPort( Integer.parseInt(port) ) ;
	if ( community != null )
		setCommunity ( community ) ; 
	if ( mibModules != null )
		setMibModules ( mibModules ) ;
	// Each null argument leaves its property untouched. The object ID is set last, after the MIB
	// modules, because setObjectID resolves names through mibOps.
	if ( objectID != null )
		setObjectID(objectID) ;
	
 }    


  
  /**
  This method is used to Set a List of Parameters on the SnmpTarget Instance
  @param host Host IP Address
  @param port port which need to be set for SnmpTarget Instance
  @param community read/write/admin community to set as a property for the SnmpTarget Instance
  @param mibModules MibModules to be loaded on the SnmpTarget Instance 
  @param objectIDList Array of ObjectIDs to be set to the SnmpTarget Instance
  */ 
 public void setParams( String host , String port , String community , String mibModules , String objectIDList[] ){
	if ( host != null )
		setTargetHost(host);	
	if ( port != null )
		setTargetPort( Integer.parseInt(port) ) ;
	if ( community != null )
		setCommunity ( community ) ; 
	if ( mibModules != null )
		setMibModules ( mibModules ) ;
	// The list is applied last, after the MIB modules, because each name is resolved through
	// mibOps.
	if ( objectIDList != null )
		setObjectIDList(objectIDList) ;
	
 }    

  /**
     Used to set the Principal necessary for Version 3 Authentication
  */
  public void setPrincipal(String principal){
    // Listeners are notified only when the principal changes. A null current value always counts
    // as a change.
    if(this.principal != null)
      if(this.principal.equals(principal) )
	return ;
    this.principal = principal ;
    SnmpPropertyChangeEvent principalEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.PRINCIPAL, this.principal) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(principalEvent) ;
  }
    
  /**
     Used to set the password necessary for enabling Privacy Management, a salient feature of SNMPv3
  */
  public void setPrivPassword(String privPassword){
    if(this.privPassword == null || !this.privPassword.equals(privPassword))
	  this.privPassword = privPassword ;
    // The event is fired on every call, even when the password is unchanged.
    SnmpPropertyChangeEvent privPasswordEvent = new SnmpPropertyChangeEvent(this, SnmpPropertyChangeEvent.PRIVPASSWORD, this.privPassword) ;
    Enumeration propertyListene = propertylisteners.elements();
    while(propertyListene.hasMoreElements())((SnmpPropertyListener )propertyListene.nextElement()).snmpPropertyChanged(privPasswordEvent) ;
  }
     
    
    
} // end of class
