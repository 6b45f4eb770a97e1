/*
 * Keeps the front-end server's link to the back-end server and passes its messages on to the
 * connected client sessions. run opens a TCP socket (the String-only constructor opens an RMI
 * session instead), announces this front end with sendReady, then loops on receive. receive reads
 * length-prefixed NmsPDU frames and routes each one by its uniqueId: an id of the form
 * uid+clientId goes to the session registered in clientTableFE, and a plain id goes to an update
 * client in updates or is broadcast. Outgoing traffic goes through send, which writes to the
 * socket, calls rmiSend, or in a single JVM hands the message to the local back-end session. When
 * the link fails, connectToFailOverBE polls the BEFailOver table for a new primary, reconnects,
 * and notifies listeners and observers before and after the switch.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.admin.ShutDownException;
import com.adventnet.nms.commonbe.BEServerContext;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonfe.GenericFEAPIImpl;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.fe.admin.ShutDownAPIFEImpl;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.fe.common.BEFailOverObserver;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startclient.rmi.RMICallbackInterface;
import com.adventnet.nms.startnms.rmi.MainSessionRemoteInterface;
import com.adventnet.nms.startnms.rmi.MainSocketAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class MainSocketClientFE implements Runnable,RMICallbackInterface,SocketConnectionBE {
     /**
      * When true, front and back ends share one JVM: send hands messages straight to
      * PureServerUtilsBE.specialSessionBE, and sendReady stores the host properties with
      * UpdateMaintainer instead of sending READY.
      */
     private boolean singleJVM=false;
     /**
      * Set only by the String-only constructor; send then goes through rmiSend, and
      * establishConnection reconnects by looking up MainSocketAPIBE instead of opening a socket.
      */
     private boolean RMI_MODE=false;
     String hostname=null;
     int port=0;
     //Socket connectivity variables
     DataInputStream inp;
     /**
      * Both streams are buffered, so send must flush after each frame; open replaces them on every
      * reconnect.
      */
     DataOutputStream outp;
     Socket sock;

     boolean firstTime=false;
     /**
      * ENABLE_RMI_SECURITY value of the first back end; establishConnection ends the front end if
      * a failover back end reports a different value.
      */
     private boolean primaryRMIStatus=false;
     
     /**
      * Remote API of the failover back end, looked up in establishConnection and polled until it
      * reports it is ready.
      */
     GenericBEAPI genbeapi=null;
     static int READY=100;
     /**
      * Read by run's receive loop and by the keep-alive thread. Set by open, establishConnection
      * and getNewPrimaryBEProps; cleared by close and at the start of failover.
      */
     public boolean connected=false;
     //register FE clients
     Hashtable clientTableFE=new Hashtable(10);
     /**
      * Update clients keyed by the mode given to registerForUpdates; receive looks them up by a
      * message's uniqueId when that id has no plus sign.
      */
     Hashtable updates=new Hashtable(3);
     /**
      * getPrimaryBEStatus clears this when NMS_BE_FAILOVER is "false"; connectToFailOverBE then
      * returns false at once.
      */
     private boolean failOverNeeded=true;

     private SessionUpdateClient suc = null;
     /**
      * Defaults to localhost, port 2000.
      */
     public MainSocketClientFE(){
       this("localhost",2000);
     }

    /**
     * Socket-mode constructor. A port of zero or less leaves port at 0. getPrimaryBEStatus reads
     * the local back-end context here and may clear failOverNeeded.
     */
    public MainSocketClientFE(String hostname,int port){
	   this.instantiateUpdateClients();
	    this.hostname=hostname;
	    primaryRMIStatus=getPrimaryBEStatus();
	   if(port>0) this.port=port;
    }

    /**
     * Single-JVM constructor: hostname and port stay unset because send never uses the socket in
     * this mode, and primaryRMIStatus stays false.
     */
    public MainSocketClientFE(boolean singleJVM){
	    this.singleJVM=singleJVM;
	   this.instantiateUpdateClients();
    }

    /**
     * Only the SessionUpdateClient reference is kept; AcClient and MapUpdateClient are built with
     * this instance but are not stored here.
     */
    private void instantiateUpdateClients()
    {
	   suc = new SessionUpdateClient(this);
	   // In a single JVM, register the instantiated Update Client with CvcMaintainer
	   if(singleJVM) CvcMaintainer.registerLocalUpdateClient(suc);
	   new AcClient(this);
	   new MapUpdateClient(this);
    }

    /**
     * Builds the registration properties that go with READY. If resolving the local host fails,
     * the error is printed and the remaining properties are still set.
     */
    public void sendReady()
    {

      //send the hostname of FE Computer
      Properties p = new Properties();
      try{
        p.setProperty("HOSTNAME", InetAddress.getLocalHost().getHostName());
        // FEHost, together with WEBSERVER_PORT, forms the key that processNotification uses to
        // skip notifications this front end sent.
        NmsFEUtil.FEHost=p.getProperty("HOSTNAME");
        p.setProperty("HOSTADDRESS", InetAddress.getLocalHost().getHostAddress());
        p.setProperty("CLIENT_SERVER" , NmsMainFE.proto );
      }catch(Exception e){e.printStackTrace();}
	      p.setProperty("NMS_FE_SECONDARY_PORT", PureServerUtilsFE.nms_fe_secondary_port);
	      p.setProperty("NMS_FE_SECONDARY_PORT_DIR", PureServerUtilsFE.nms_fe_secondary_port_dir);
      if (System.getProperty("webserver.port") != null)
      {
	      p.setProperty("WEBSERVER_PORT", System.getProperty("webserver.port"));
	      NmsFEUtil.WEBSERVER_PORT = p.getProperty("WEBSERVER_PORT");
      }
      p.setProperty("RMI_REG_PORT",Integer.toString(NmsUtil.getRegistryPort()));

      // A single-JVM front end reports itself as PRIMARY, and a separate one as STANDALONE.
      if(singleJVM)
			p.setProperty("FE_SERVER_TYPE","PRIMARY");
      else
			p.setProperty("FE_SERVER_TYPE","STANDALONE");

      p.setProperty("MAX_RETRY_PERIOD",Long.toString(NmsMainFE.retry_period_for_failover));

      byte[] data = null;
	  // Without a web server port the READY payload is empty, so in that case none of the
	  // collected properties reach the back end.
	  if ( p.getProperty ( "WEBSERVER_PORT") == null )
		  data = new byte[0];
	  else
	      data=CommonUtil.serializeObject(p);		  

      // In a single JVM the properties are stored under the string form of the local back-end
      // session object rather than sent.
      if(!singleJVM) this.send("READY",data);
      else UpdateMaintainer.addToFEList(((RemoteObject)PureServerUtilsBE.specialSessionBE).toString(),p);
    }


    /**
     * Ends in shutDownFEServer, which calls System.exit, so this does not normally return to its
     * caller.
     */
    private void printErrAndQuit(String msg){
           NmsLogMgr.MISCUSER.log(NmsUtil.GetString(msg),1);
           SystemUtil.cout.println("");
           SystemUtil.cout.println("********************************************************************************************************"); 
           SystemUtil.cout.println(NmsUtil.GetString("WARNING : ")+NmsUtil.GetString(msg));
           SystemUtil.cout.println("                                   "+NmsUtil.GetString("WEB  NMS FE SERVER  QUITS")+"             ");
           SystemUtil.cout.println("********************************************************************************************************");
		   shutDownFEServer();
    }

     int connectCount=0;
    /**
     * Socket-mode main loop. A failure to open or announce the connection ends the front end
     * through printErrAndQuit. Read errors lead to failover, and the inner loop resumes on the new
     * socket once connected is true again.
     */
    public void run(){
      try{
        // The keep-alive thread starts in its own constructor and sends only while connected is
        // true.
        kaThread = new KeepAliveThread(this);

	 while(true){
                  try{
          	    //Check for Socket Connection
                    open();
                    sendReady();
                  }catch(ConnectException cei){
                     printErrAndQuit("Could not connect to the Back End Server in the TCP mode. Please check the BE_PORT number and restart the Front End Server");
                     break;
                  }catch(UnknownHostException uhe){
                     printErrAndQuit("UnknownHostException while trying to connect Back End Server in TCP mode. The Back End Server hostname is wrong or there is a problem in the Network. Please check and restart the Front End Server");
                     break;
                  }catch(Exception ex){
                     printErrAndQuit("Connection to the WebNMS Back End Server cannot be established: The WebNMS Back End server is either down or there is a problem with the Network: Please restart the WebNMS Front End and try again");
                     break;
                  }
                  while(connected){ //Read Forever
                       try{
                            receive();
                       }catch(Exception e){
                            // During shutdown a read error is expected because the socket is
                            // closing, so the loop closes and returns without trying failover.
                            if(shutDownCalled) {
				                      close();
                         return;
                    }
                            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error communicating with WebNMS Back End Server.")+e,null);
                            // On success establishConnection has already reopened inp and outp, so
                            // the next receive reads from the new back end.
                            boolean success=connectToFailOverBE();
                            if(!success){
                              printErrAndQuit("Connection lost to WebNMS Back End Server. ");
                              connected=false;
                              close();
                           	  shutDownFEServer();
                            }
                       }
                  }

            }
       }catch(Exception exp){
          GenericFEAPIImpl.log(exp.toString());
       }

    }

	/**
	 * Runs the front-end shutdown API, then exits with status 0 even if that API threw
	 * ShutDownException.
	 */
	private void shutDownFEServer() {
		ShutDownAPIFEImpl shutdown = ShutDownAPIFEImpl.getInstance();
		try {
			shutdown.shutDownNMS(true);
		} catch (ShutDownException e) {
			e.printStackTrace();
		}
		System.exit(0);
	}

	/**
	 * Notifies and cleans up every session whose user name is in users. type picks the message:
	 * userexpired sends USER_EXPIRED, userdisabled sends USER_DISABLED, deleteuser sends
	 * USER_REMOVED. Any other type cleans up the session without a message. Returns true if at
	 * least one session matched, and false for an empty table.
	 */
	public boolean cleanUpUser(Vector users,String type)
    {       
        String key;
        MainSocketSessionFE mainSSFE;
        boolean functionSuccess = false;

        if ((clientTableFE != null) &&( !clientTableFE.isEmpty()))
        {
            Enumeration keys = clientTableFE.keys();
            while (keys.hasMoreElements())
            {
                key = (String)keys.nextElement();
                mainSSFE=(MainSocketSessionFE)clientTableFE.get(key);
				String username = mainSSFE.getUserName();
				if(username != null && users.contains(username))
				{
					if(type.equals("userexpired"))
					{
						NmsLogMgr.MISCUSER.log ( "As User Expired, Closing session in MainSocketClientFE  for " + username, 1 ); 
						mainSSFE.scheduleSend("USER_EXPIRED","0",new byte[0]);
					}
					else if ( type.equals ( "userdisabled" ))
					{
						NmsLogMgr.MISCUSER.log ( "As User Disabled, Closing session in MainSocketClientFE  for " + username, 1 ); 					
						mainSSFE.scheduleSend ( "USER_DISABLED","0",new byte[0]);
					}
					else if ( type.equals ( "deleteuser" ))
					{
						NmsLogMgr.MISCUSER.log ( "As User Deleted, Closing session in MainSocketClientFE  for " + username, 1 ); 					
						mainSSFE.scheduleSend ( "USER_REMOVED","0",new byte[0]);
					}
					mainSSFE.cleanUp();
					functionSuccess=true;
				}
            }

			return functionSuccess;
        }

		return functionSuccess;
    }

    /**
     * Resolves hostname and connects. An unreachable port surfaces as ConnectException and a bad
     * name as an unknown-host exception, which run reports separately.
     */
    void open() throws Exception{
      InetAddress inetAddr=InetAddress.getByName(hostname);
      sock=new Socket(inetAddr, port);
      outp=new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
      inp=new DataInputStream(new BufferedInputStream(sock.getInputStream()));
      connected=true;
      NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Connected to WebNMS BackEnd Server at ")+ " Host = "+hostname+ " Port = "+port,1);
    }

   /*** API to close the sockets ***/
     void close(){
	// connected is cleared even if closing the socket throws.
	try{
           if (sock!=null) sock.close();
	}catch(Exception e){NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error closing socket.")+e,e);}
	  connected=false;
     }

     /**
      * Set by shutDownAllSessions so that read errors and RMI send errors during shutdown do not
      * start failover.
      */
     private boolean shutDownCalled=false;
    /**
     * Start of the current failover attempt; getNewPrimaryBEProps measures the same retry period
     * from it.
     */
    long startTime;
    /**
     * Returns true once connected to a new primary back end. It keeps calling getNewPrimaryBEProps
     * with the failed host's address until connected, or until retry_period_for_failover
     * milliseconds have passed since startTime. When that period is zero or less, no time limit
     * applies.
     */
    boolean connectToFailOverBE(){
       if(! failOverNeeded ) return false;
       SystemUtil.cout.println(NmsUtil.GetString("WebNMS Back End Server Failed. Trying to connect to FailOver Back End Server."));
       System.err.println(NmsUtil.GetString("WebNMS Back End Server Failed. Trying to connect to FailOver Back End Server."));
       informListenersForBEFail();
       NmsMainFE.isStarted=false;
       connected=false;
       long start=System.currentTimeMillis();
       boolean isNMSRetryToExpire=true;
       startTime=System.currentTimeMillis();
       long remaining_period=NmsMainFE.retry_period_for_failover;
       while((!connected) && isNMSRetryToExpire){
          if(remaining_period > 0){
              isNMSRetryToExpire=(System.currentTimeMillis() - startTime) < remaining_period;
          }
          String hostAddr = null;
          try {
			// The address of be_host, the back end that just failed, is the key looked up in the
			// BEFailOver table.
			if(PureServerUtilsFE.be_host.equals("localhost"))
				hostAddr = InetAddress.getLocalHost().getHostAddress();
			else
            	hostAddr = InetAddress.getByName(PureServerUtilsFE.be_host).getHostAddress();
          }catch(java.net.UnknownHostException e) {e.printStackTrace();}
          Properties props = getNewPrimaryBEProps(hostAddr);
          // getNewPrimaryBEProps returns null both when it has already connected to the host
          // itself and when its retry time ran out; connected tells the two cases apart.
          if(props==null) {
             if(connected){
                  SessionUpdateClient s_up = (SessionUpdateClient)getUpdateClient("CVC_UPDATE");
                  // After reconnecting, custom views and alert counts are refreshed, just as for a
                  // REFRESH_QUEUE message from the back end.
                  s_up.send("REFRESH_QUEUE","0" ,new byte[0]); // call for refresh views
                  send("ALERTCOUNT_CLIENT","REFRESH_QUEUE",new byte[0]);
                  break; //exit the loop
             }
             return false; //couldn't even connect to secondary BE, just quit.
          }
          String hostAddress = props.getProperty("HOSTADDRESS");
          String rmiRegistryPort = props.getProperty("RMIREGISTRYPORT");
          // A non-null result is the standby's PRIMARY row. A missing or unparseable NMSBEPORT
          // becomes port -1.
          if(hostAddress!=null && !hostAddress.trim().equals("") && rmiRegistryPort!=null && !rmiRegistryPort.trim().equals("")){
             int rmiPortNo = Integer.parseInt(rmiRegistryPort);
	     try{
	     	this.port = Integer.parseInt(props.getProperty("NMSBEPORT","-1"));
	     }catch(NumberFormatException exp){
		     NmsLogMgr.MISCERR.fail ( NmsUtil.GetString( " : Invalid value for NMSBEPORT during Failover : ")+props.getProperty("NMSBEPORT")+"."+exp,null);
		     this.port=-1;
	     }
             connected = establishConnection(hostAddress,port,rmiPortNo);
          }
       }
       if(connected){
          // Observers get the new host first. Listeners then receive the post-failover event,
          // which pairs the failed back end's details with the new one's.
          informFailOverObservers(PureServerUtilsFE.be_host);
          informListenersForBETakeOver();
          String str = NmsUtil.GetString("Successfully connected to new Primary");
          str = str + " "+ NmsUtil.GetString("Web NMS Back End Server \"")+PureServerUtilsFE.be_host+"\"" ;
          System.out.println( str );
          SystemUtil.cout.println( str );
          // CLIENTS_UP_TRUE is sent whatever registeredForUpdatesFromBE holds, and that flag is
          // left unchanged.
          byte[] keepAliveFlagData = new byte[1];
          keepAliveFlagData[0]=(byte)0;
          send("CLIENTS_UP_TRUE",keepAliveFlagData); //send up info.
          // Sessions that are not generic sockets re-send their user names to the new back end.
          sendUserNamesToNewBE();
		      long end = System.currentTimeMillis();
     			System.out.println ( "Total time taken by FE for failover in millis " + ( end - start ));
          NmsMainFE.isStarted=true;

          sendCurrentClientCountToBE("REFRESH_CLIENTCOUNT","RCC+BE");

          return true;
        }
       return false;
    }

    /**
     * Points the shared PureServerUtilsFE back-end settings and the RMI lookup port at the new
     * host before connecting, so they change even when this returns false. Returns true only after
     * the back end reports ready and the socket or RMI session has been reopened and READY sent.
     */
    private boolean establishConnection(String hostAddr,int ePort,int rmiRegistryPort){
	    this.hostname=hostAddr;
	    PureServerUtilsFE.be_host = hostname;
            this.port=ePort;
            PureServerUtilsFE.be_port = ePort;
	    PureServerUtilsFE.be_registry_port = rmiRegistryPort;
	    NmsUtil.setRmiLookUpPort(rmiRegistryPort);
        try{
             genbeapi= (GenericBEAPI)NmsUtil.lookupObjectInRegistry(hostAddr,rmiRegistryPort,"GenericBEAPI");
             // A mismatch in ENABLE_RMI_SECURITY between the original and the new back end ends
             // the front end.
             if(primaryRMIStatus!=getFailOverBEStatus()){
                printErrAndQuit("RMI SECURE MODE configuration of primary and secondary are different.Hence server quits");
              }
        }catch(Exception Ex){
            return false;
        }
        if (genbeapi!=null){
            NmsLogMgr.MISCUSER.log(" Trying to establishConnection to "+hostAddr+"; TCP port : "+ePort+"; RMI port"+rmiRegistryPort,4);
			SystemUtil.cout.print("\nReconnected to BE. Waiting for BE to initialize\n");
            
			try
			{
				// Polls once a second until the new back end accepts connections, with no time
				// limit. An interrupt ends the wait early and the connection attempt carries on.
				while(!genbeapi.isReadyForConnection())
				{
					SystemUtil.cout.print(".");			
					Thread.sleep(1000);
				}
			}catch(InterruptedException ie){
			}catch(Exception ex){
                                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while trying to get reference of GenericBEAPI")+" : "+ex.getMessage(),null);
				return false;
			}
			
			SystemUtil.cout.println("\nBE is ready for connection");

            // In RMI mode a new remote session is started and this object is registered on it as
            // the callback again.
            if ( RMI_MODE ) {
              try{ 
                api=(MainSocketAPI)NmsUtil.lookupObjectInRegistry(PureServerUtilsFE.be_host,"MainSocketAPIBE");
                sessionAPI= api.start();
		        sessionAPI.addRMICallback(this);
		        sendReady();
             }catch(Exception Ex){
                                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while trying to get reference for MainSocketAPIBE")+" : "+Ex.getMessage(),null);
				return false;
              }
             }else {
		         try{
		            open();
		            sendReady();
                 }catch(Exception Ex){
		          System.err.println("Connection to the new BE Server failed" + Ex);
				  return false;
                  }
		         }
		     NmsLogMgr.MISCUSER.log(" Established connection to "+hostAddr+"; TCP port : "+ePort+"; RMI port : "+rmiRegistryPort,3);
		      return true;
        }
        return false;
     }

    /**
     * Polls the BEFailOver table every 10 seconds for the row of hostAddr. If that row now says
     * PRIMARY, it connects to that host directly and returns null with connected set. If the row
     * names a standby server, the standby's row is returned once that row is PRIMARY. Returns null
     * when the retry period counted from startTime expires.
     */
    public Properties getNewPrimaryBEProps(String hostAddr){

       String query="select * from BEFailOver where HOSTADDRESS='"+hostAddr+"'";
                           
       boolean isNMSRetryToExpire=true;
       long remaining_period=NmsMainFE.retry_period_for_failover;
       // Expiry is checked after the sleep but before the query, so the last pass still queries
       // and may still connect after the period has run out.
       while(isNMSRetryToExpire){
          try{
              Thread.sleep(10000);
          }catch(InterruptedException inte) {inte.printStackTrace();}


          if(remaining_period > 0){ 
              isNMSRetryToExpire=(System.currentTimeMillis() - startTime) < remaining_period;
          }

          Properties properties = executeQueryAndGetProps(query);
          // Columns holding SQL NULL or the text NULL arrive as empty strings, so an empty
          // STANDBYSERVERNAME means no standby is recorded and polling goes on.
          if(properties==null) continue;
          else if(properties.getProperty("SERVERROLE").equals("PRIMARY")){
               String hostAdd = properties.getProperty("HOSTADDRESS");
               String nmsBEPort = properties.getProperty("NMSBEPORT","-1");
               String rmiRegPort = properties.getProperty("RMIREGISTRYPORT");
               // Ports that fail to parse stay -1 and are passed on unchanged.
               int nPort=-1;
               int rmiPort=-1;
			   try
               {
                    nPort=Integer.parseInt(nmsBEPort);
               }catch(NumberFormatException exp){
                    ;//Nothing 
                }
		       try{
                    rmiPort=Integer.parseInt(rmiRegPort);
               }catch(NumberFormatException exp){
			        ;//Nothing
		       }
               connected=establishConnection(hostAdd,nPort,rmiPort);
               // Returning null with connected true tells connectToFailOverBE that the connection
               // is already made.
               if(connected) return null;
               else continue;
          }
          else if(!properties.getProperty("STANDBYSERVERNAME").equals("")){
               // The standby's name is matched against the HOSTADDRESS column, and only a row that
               // is already PRIMARY counts.
               query="select * from BEFailOver where HOSTADDRESS='"+properties.getProperty("STANDBYSERVERNAME")+"' AND SERVERROLE='PRIMARY'";
               Properties props = executeQueryAndGetProps(query);
               if(props==null) continue;
               else return props;
          }
       }//outer while
       return null;
    }

    /**
     * Returns the first row as properties keyed by the anti-aliased column names, or null when
     * there is no row or the query fails. Example: a row with SERVERROLE=PRIMARY and
     * STANDBYSERVERNAME NULL gives SERVERROLE=PRIMARY and STANDBYSERVERNAME="".
     */
    Properties executeQueryAndGetProps(String query){

      Statement stmt=null;
      ResultSet rs=null;
      try{
       stmt=NmsUtil.relapi.query(query,true);
       rs= stmt.getResultSet();
       ResultSetMetaData rsmd=rs.getMetaData();
       int cols=rsmd.getColumnCount();
       java.util.Properties props=null;
       if(rs.next()){
            props=new java.util.Properties();
            for(int i=1;i<=cols;++i){
                String column=rsmd.getColumnName(i);
                String value = rs.getString(column);
		        if(value==null || value.equals("NULL")) value = "";
                props.setProperty(RelationalUtil.getAntiAlias(column),value);
            }
       }
       return props; 
      }catch(Exception e){
            e.printStackTrace();
            return null;
      }
      finally{
       // The result set and the statement are closed whether or not the read succeeded.
       try{
            if(rs!=null) rs.close();
            if(stmt!=null) stmt.close();
       }catch(SQLException sqe){ sqe.printStackTrace();}
      }

    }

  
    /**
     * Each observer receives the new host through reconnectTo after a successful failover.
     */
    Vector failOverObservers=new Vector();
    
    public void registerFailOverObserver(BEFailOverObserver observer){
        failOverObservers.addElement(observer);
    }

    public boolean deRegisterFailOverObserver(BEFailOverObserver observer){
        return failOverObservers.removeElement(observer);
    }

    /**
     * Listeners receive preBEFailOverNotification when failover starts and
     * postBEFailOverNotification once it succeeds.
     */
    Vector beFailOverListeners=new Vector();

    public void registerBEFailOverListener(BEFailOverListener listener){
        beFailOverListeners.addElement(listener);
    }

    public boolean deRegisterBEFailOverListener(BEFailOverListener listener){
        return beFailOverListeners.removeElement(listener);
    }
    
    /**
     * Filled at the start of failover and reused as the old-back-end half of the post-failover
     * event.
     */
    Properties failedBEInfo = new Properties() ;
    void informListenersForBEFail(){
        // The current standby row, or null if there is none, becomes the second part of the
        // pre-failover event.
        String query="select * from BEFailOver where SERVERROLE ='STANDBY'";
        failedBEInfo.setProperty("HOSTADDRESS",PureServerUtilsFE.be_host);
        failedBEInfo.setProperty("NMSBEPORT",Integer.toString(PureServerUtilsFE.be_port));
        failedBEInfo.setProperty("RMIREGISTRYPORT",Integer.toString(PureServerUtilsFE.be_registry_port));
        Properties props = executeQueryAndGetProps(query);
        BEFailOverEvent event = new BEFailOverEvent(failedBEInfo,props);
        Enumeration e = beFailOverListeners.elements();
        while(e.hasMoreElements()){
             ((BEFailOverListener)e.nextElement()).preBEFailOverNotification(event);
        }
    }

    /**
     * Builds the new back end's details from the PureServerUtilsFE values that establishConnection
     * has just updated.
     */
    void informListenersForBETakeOver(){
        Properties props = new Properties();
        props.setProperty("HOSTADDRESS",PureServerUtilsFE.be_host);
        props.setProperty("NMSBEPORT",Integer.toString(PureServerUtilsFE.be_port));
        props.setProperty("RMIREGISTRYPORT",Integer.toString(PureServerUtilsFE.be_registry_port));
        BEFailOverEvent event = new BEFailOverEvent(failedBEInfo,props);
        Enumeration e = beFailOverListeners.elements();
        while(e.hasMoreElements()){
             ((BEFailOverListener)e.nextElement()).postBEFailOverNotification(event);
        }
    }

    void informFailOverObservers(String ipAddress){
        Enumeration e = failOverObservers.elements();
        while(e.hasMoreElements()){ 
            ((BEFailOverObserver)e.nextElement()).reconnectTo(ipAddress);
        }
    }

    /**
     * Only sessions that are not generic sockets re-send their user names to the new back end.
     */
    void sendUserNamesToNewBE(){
        Enumeration e = clientTableFE.keys();
        while(e.hasMoreElements()){
            String clientId = (e.nextElement()).toString();
            MainSocketSessionFE session = (MainSocketSessionFE)clientTableFE.get(clientId);
            if(!session.isGenericSocketSession()){
                session.resendUserNameToBE();
            }
        }
    }

     /*****API to read data from the Server******/
     void receive() throws IOException{
       NmsPDU ndata;
       // Each frame is a 4-byte big-endian length followed by that many bytes of serialized
       // NmsPDU, matching what send writes. I/O errors go up to run, which treats them as a lost
       // back end. A bad PDU is only logged, and the stream stays aligned because the whole frame
       // was already read.
       int msgLen = inp.readInt();
       byte[] data = new byte[msgLen];
       inp.readFully(data);
       try{
          ndata = NmsPDU.deSerializeNmsPDU(data);
          receive(ndata.id,ndata.uniqueID,ndata.data);
       }catch(Exception e){
	   System.err.println(NmsUtil.GetString("Exception in deserializing the NmsPDU")+e);
	}
     }
     public boolean isInitialized() {
         return PureServerUtilsFE.initialized ; 
     }

    /**
     * Dispatches one message. A uniqueId such as "12+client7" targets session client7 with uid 12:
     * uid 0 is sent at once, other uids go through scheduleSend. A uniqueId without a plus sign
     * goes to notification handling, to the update client registered under it, or to the special
     * ids below. Any other message is broadcast only when its uniqueId is "0".
     */
    public void receive(String id,String uniqueId,byte[] data){
  	  int index = uniqueId.indexOf("+");
	    if(index!=-1){
        // A client broadcast is passed to broadcastToAllClients with its uniqueId unchanged; that
        // method strips the client suffix itself.
        if(id.equals("BROADCAST_FROM_CLIENT")){
            broadcastToAllClients(id,uniqueId,data);
            return;
        }
        String clientId = uniqueId.substring(index+1);
        String uid = uniqueId.substring(0,index);
        MainSocketSessionFE mainSSFE=(MainSocketSessionFE)clientTableFE.get(clientId);
        if(mainSSFE!=null){
            uid=uid.trim();
  	        if ((uid).equals("0"))
                mainSSFE.send(id,uid,data);
            else
                mainSSFE.scheduleSend(id,uid,data);
        }
      }else{
        if(id.equals("NOTIFICATION_CLIENT")){
          processNotification(data);
          return;
        }
     	UpdateClient client=(UpdateClient)updates.get(uniqueId);
	if (client != null)
    	    client.send(id,uniqueId,data);
	    else{
	        if(id.equals("MSP_JAVAUI_ID")){
			    broadcastToAllClients(id,"0",data);
  		        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Notification for reinit/deregister"),1);
	        } else if (id.equals("GENERIC_CLIENT")) {
	        // The payload holds three UTF strings: user name, RMI key and session id. Every
	        // session of that user gets a generic-session update, with uniqueId parsed as an int.
	        if(singleJVM) return;
	        try{
		          DataInputStream dis=new DataInputStream(new ByteArrayInputStream(data));
		          String userName=dis.readUTF();
		          String rmiKey=dis.readUTF();
		          String sessionId=dis.readUTF();
		          Enumeration keys=clientTableFE.keys();
		          while(keys.hasMoreElements()){
			          String clientSessionId=(String)keys.nextElement();
			          MainSocketSessionFE mainSession=(MainSocketSessionFE)clientTableFE.get(clientSessionId);
			          if(mainSession!=null){
			               if(userName.equals(mainSession.getUserName())){
	                           try{
                                 int iUniqueId = Integer.parseInt(uniqueId);
		                         mainSession.getGenericSession().update(userName,iUniqueId,rmiKey,sessionId);
                               }catch(Exception e) {e.printStackTrace();}
    	                   }
			           }
		          }
             }catch(Exception e){ e.printStackTrace(); }
        }else if(id.equals("SAS_PORT") || id.equals("TAS_PORT")){
		      // The payload is one int; unreadable data stores -1.
		      int port = readPort(data);
		      ports.put(id,new Integer(port));
        }else {
          // REFRESH_QUEUE is echoed back to the back end with the same ids. Custom views, alert
          // counts and the map are then refreshed, which expects CVC_UPDATE and MAP_UPDATE clients
          // to be registered in updates.
          if(id.equals("REFRESH_QUEUE"))
          {
			send ( id, uniqueId, data);

			NmsLogMgr.MISCUSER.log ( "Got Refresh Request : Refreshing CustomViews in All Clients",1);
			SessionUpdateClient s_up = (SessionUpdateClient)getUpdateClient("CVC_UPDATE");
				s_up.send("REFRESH_QUEUE","0" ,new byte[0]); // call for refresh views

				send("ALERTCOUNT_CLIENT","REFRESH_QUEUE",new byte[0]);

			MapUpdateClient mapUpClient = (MapUpdateClient)getUpdateClient("MAP_UPDATE");

			mapUpClient.send ( "RESYNC_WITH_DB","0",new byte[0]);	
		  }
        else if(uniqueId.equals("0"))
        {
            broadcastToAllClients(id,uniqueId,data);
        }
		}
	}
    }
    }

	/**
	 * SAS_PORT and TAS_PORT values received from the back end, read by getPort.
	 */
	private Hashtable ports=new Hashtable(1);
	public Integer getPort(String key){
		if(key==null) return null;
		return (Integer)ports.get(key);
	}

	/**
	 * Returns -1 if data holds fewer than four bytes.
	 */
	private int readPort(byte[] data){
		try{
			ByteArrayInputStream bis=new ByteArrayInputStream(data);
			DataInputStream dis=new DataInputStream(bis);
			int port=dis.readInt();
			dis.close();
			bis.close();
			return port;
		}catch(Exception e){
			e.printStackTrace();
		}
		return -1;
	}

    public void broadcastMessage(String id, byte[] data) {
         broadcastToAllClients(id,"0",data);
     }   

    /**
     * Sends to every session that is not a generic socket. Any client suffix is stripped from uid,
     * so "5+abc" becomes "5". With uid "0" the payload (an int, then two UTF strings) is read:
     * DO_FAILOVER starts failover at most once per call, RESUME_REQUESTS refreshes the DB
     * connection, and the message is sent directly. Other uids are queued with scheduleSend.
     */
    public void broadcastToAllClients(String id,String uid,byte[] data){
       int index = uid.indexOf("+");
       if( index != -1){
          uid = uid.substring(0,index);
          uid=uid.trim();
       }
       boolean failOverHandled = false;
       	Enumeration e = clientTableFE.keys();
        while(e.hasMoreElements()){
          String clientId = (String)e.nextElement();
          MainSocketSessionFE mainSSFE= (MainSocketSessionFE)clientTableFE.get(clientId);
	      	  if(mainSSFE!=null){
			  if(mainSSFE.isGenericSocketSession()) continue;
          // The backup flag is set and id rewritten at the first eligible session, so every
          // session receives BROADCAST_FROM_CLIENT. With no eligible sessions the flag stays
          // unchanged.
          if(id.equals("BACKUP_IN_PROGRESS_TRUE")){
              MainSocketSessionFE.isBackUpInProgress=true;
              id = "BROADCAST_FROM_CLIENT"; //make it a general broadcast message
          }else if(id.equals("BACKUP_IN_PROGRESS_FALSE")){
              MainSocketSessionFE.isBackUpInProgress=false;
              id = "BROADCAST_FROM_CLIENT"; //make it a general broadcast message
          }
          if (uid.equals("0"))
          {
            String messageData = "";
            try{
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
                dis.readInt();
                dis.readUTF();
                messageData = dis.readUTF();
            }catch(IOException e1) {}
            if (!failOverHandled && messageData.equalsIgnoreCase(  "DO_FAILOVER" )) {
              failOverHandled = true;
              // In a single JVM, DO_FAILOVER ends the whole broadcast, so this session and the
              // rest receive nothing.
              if(singleJVM) return;
         	  	boolean success = connectToFailOverBE() ;
              if(!success){
                printErrAndQuit("Connection lost to WebNMS Back End Server. ");
                connected = false;
                close();
             	shutDownFEServer();
              }else{ //repair DB connections after failover
                  repairConnection();
              }
            }
            if (messageData.equalsIgnoreCase(  "RESUME_REQUESTS" )){
               repairConnection();
            }

             mainSSFE.send(id,uid,data);
          }
		  else
			  mainSSFE.scheduleSend(id,uid,data);
        }
       }//while
}

    /**
     * Lock around creating and stopping the shared UpdateProcessor scheduler.
     */
    private byte[] syncObj=new byte[0];

    /**
     * The first session registered starts the UpdateProcessor scheduler with 4 threads and, unless
     * already sent, CLIENTS_UP_TRUE.
     */
    public void registerForResponses(String uid,MainSocketSessionFE mainSessionFE){
        if(clientTableFE.isEmpty()){
            synchronized(syncObj){
                if(Scheduler.getScheduler("UpdateProcessor")==null){
                   Scheduler.createScheduler("UpdateProcessor",4).start();
                }
            }
        	 if(!registeredForUpdatesFromBE)
	                sendClientInformationToBE(true);                  
         }
        clientTableFE.put(uid,mainSessionFE);
    }

	boolean hasRMIClients=false;
	/**
	 * Setting this true registers for updates. Setting it false sends CLIENTS_UP_FALSE only when
	 * no socket sessions remain.
	 */
	public void setHasRMIClients(boolean value){
		hasRMIClients=value;
		if(hasRMIClients){
		   if(!registeredForUpdatesFromBE) 
             sendClientInformationToBE(true);
         }else if(clientTableFE.isEmpty()) sendClientInformationToBE(false);
	}

    /**
     * Removing the last session stops and cleans up the scheduler and sends CLIENTS_UP_FALSE
     * unless RMI clients remain. REMOVE_USER is sent even when uid was not registered.
     */
    public void deRegisterForResponses(String uid){
		 clientTableFE.remove(uid);
         sendClientDeleteInfoToBE(uid);
		 if(clientTableFE.isEmpty()){
              synchronized(syncObj){
                  Scheduler scheduler = Scheduler.getScheduler("UpdateProcessor");
                  scheduler.stopThis();
                  scheduler.cleanUp();
               }
              if(!hasRMIClients)
	             sendClientInformationToBE(false);
          }
 
    }

    private void sendClientDeleteInfoToBE(String clientId){
		
		byte[] data =  new byte[1];
		data[0]=(byte)0;
		send("REMOVE_USER",clientId,data);
	}

    /**
     * Tracks whether CLIENTS_UP_TRUE was the last state sent, so each change of state is sent only
     * once.
     */
    boolean registeredForUpdatesFromBE=false;
    KeepAliveThread kaThread;
    /**
     * Turning updates off also clears the custom-view and map clients' data through callWipeOut.
     */
    public void sendClientInformationToBE(boolean flag){
		byte[] data = new byte[1];
		data[0]=(byte)0;
		if(flag){
		   if(!registeredForUpdatesFromBE){
					 registeredForUpdatesFromBE=true;
					 send("CLIENTS_UP_TRUE",data);
                }
		}else{
			  if(!registeredForUpdatesFromBE) return; //i am already asleep
			  registeredForUpdatesFromBE=false;
			  send("CLIENTS_UP_FALSE",data);
		  	SessionUpdateClient s_up = (SessionUpdateClient)getUpdateClient("CVC_UPDATE");
			if ( s_up != null )
            {				
				s_up.callWipeOut();
			}
			MapUpdateClient m_up = (MapUpdateClient)getUpdateClient("MAP_UPDATE");
			if(m_up!=null){ 
				m_up.callWipeOut();
                	}
		}					
 	}

    MainSocketAPI api;
    MainSessionRemoteInterface sessionAPI;
	 
    /**
     * Sent with uid "0" and an empty payload.
     */
    public void decrementClientCount(){
        send("DECREMENT_CLIENTCOUNT",new byte[0]);
    }

    public void registerForUpdates(String mode,UpdateClient client){
         updates.put(mode,client);
    }

    /**
     * Returns null for an unknown type.
     */
    public UpdateClient getUpdateClient(String type){
	if(updates==null)
	    return null;
	else
            return ((UpdateClient)updates.get(type));
    }

    public synchronized boolean send(String id,byte[] data){
       return send(id,"0",data);
    }
	/**
	 * A BROADCAST_FROM_CLIENT whose text is FECLIENTS is broadcast to local sessions and not sent
	 * to the back end. The method lock keeps whole frames from interleaving with the keep-alive
	 * thread. A socket write error is logged and returns false, with no failover here.
	 */
	public synchronized boolean send(String id,String uid,byte[] data){
        if(id.equals("BROADCAST_FROM_CLIENT")){
	     if(checkAndAct(id,uid,data)) return true;
        }
	if(!singleJVM){
	   if(RMI_MODE)
	      return rmiSend(id,uid,data); 
	   //socket implementation
		try{
		    NmsPDU nPdu = new NmsPDU(id,uid,data);
		    byte[] data1 = NmsPDU.serializeNmsPDU(nPdu);
		    int len = data1.length;
                    outp.writeInt(len);
		    outp.write(data1,0,len);
		    outp.flush();
		    return true;

		}catch(Exception e){
		      NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in send request")+e,null);
		      return false;
		}
         }else{
              // The local back-end session receives the message in the calling thread, with no
              // serialization.
              PureServerUtilsBE.specialSessionBE.receive(id,uid,data);
              return true;
         }
    }

    /**
     * Looks up MainSocketAPIBE, starts a remote session, exports this object so the back end can
     * call receiveServerData, and sends READY. Here suc stays null because the new
     * SessionUpdateClient is not stored. A lookup error other than NotBoundException is only
     * logged, and connected is still set true.
     */
    public MainSocketClientFE(String paramHostName){ //RMI Specific constructor
        this.RMI_MODE=true;
        new SessionUpdateClient(this);
        new AcClient(this);
        new MapUpdateClient(this);
       try{
            if(PureServerUtilsFE.be_host.equals("localhost"))
            api=(MainSocketAPI)NmsUtil.lookupObjectInRegistry(InetAddress.getLocalHost().getHostName(),"MainSocketAPIBE");
	    else
            api=(MainSocketAPI)NmsUtil.lookupObjectInRegistry(PureServerUtilsFE.be_host,"MainSocketAPIBE");
            sessionAPI= api.start();
            
		UnicastRemoteObject.exportObject(this);
		sessionAPI.addRMICallback(this);
	 	sendReady();
		}catch(NotBoundException ex){
		  printErrAndQuit("Exception while looking up for the MainSocketAPIBE. MainSocketAPIBE is not bound in registry");
		  return;
		}catch(Exception ie){
                 NmsLogMgr.MISCERR.fail(" Exception in MainSocketClientFE while trying to get reference for MainSocketAPIBE: "+ie.getMessage(),ie);
		 }
           primaryRMIStatus=getPrimaryBEStatus();
           connected=true;
		// Creates the keep-alive thread if run has not already done so.
		if(kaThread == null)
		   kaThread = new KeepAliveThread(this);
     }

    /**
     * RMI callback version of the socket receive: the bytes are one serialized NmsPDU with no
     * length prefix.
     */
    public void receiveServerData(byte[] serverData){
      NmsPDU ndata;
      try{
          ndata = NmsPDU.deSerializeNmsPDU(serverData);
          receive(ndata.id,ndata.uniqueID,ndata.data);
       }catch(Exception e){
	   e.printStackTrace();
	}
    }

    /**
     * On failure outside shutdown it fails over and then retries the same message on the new
     * session; each failed retry starts another failover attempt.
     */
    private synchronized boolean rmiSend(String id,String uid,byte[] data){
		try
		{
            NmsPDU nPdu = new NmsPDU(id,uid,data);
			byte[] data1 = NmsPDU.serializeNmsPDU(nPdu);
			return sessionAPI.sendData(data1);
		}
		catch(Exception e)
		{
			if(shutDownCalled) return false;
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in send request")+e,null);
                        boolean success=connectToFailOverBE();
                        if(!success){
                          printErrAndQuit("Connection lost to the WebNMS Back End Server. ");
                          return false;
                        }else return rmiSend(id,uid,data); 
 		}
    }

    /**
     * Reads an int and a UTF string, then the message text; only the text FECLIENTS is acted on. A
     * payload too short to parse is printed and gives false.
     */
    private boolean checkAndAct(String id, String uid, byte[] data){
     ByteArrayInputStream bis = new ByteArrayInputStream(data);
     DataInputStream dis = new DataInputStream(bis);
     try{
	   dis.readInt();
	   dis.readUTF();
	   String msg = dis.readUTF();

	   if(msg.equals("FECLIENTS")){
             this.broadcastToAllClients(id,uid,data);
   	   	return true;
	   }
	}catch(IOException ie){ ie.printStackTrace();}
	finally{
	  try{
		bis.reset();
		bis.close();
		dis.close();
	  }catch(Exception exp){exp.printStackTrace();}
	}
        return false;
    }

	/**
	 * Tells the back end this front end is closing, then tells each session to close and cleans it
	 * up. shutDownCalled is set first so read errors from the closing link skip failover.
	 */
	void shutDownAllSessions(){
          shutDownCalled=true;
		  send("CLOSE_FE_SESSION",new byte[0]);
          MainSocketSessionFE mainSSFE;
          String key;
          Enumeration keys = clientTableFE.keys();
          while (keys.hasMoreElements()){
              key = (String)keys.nextElement();
              mainSSFE=(MainSocketSessionFE)clientTableFE.get(key);
              mainSSFE.scheduleSend("CLOSE_SESSION","0",new byte[0]);
              mainSSFE.cleanUp();
          }
        }

		/**
		 * Reads ENABLE_RMI_SECURITY from the local back-end context. Any value other than "true"
		 * (in any case), including a missing one, gives false.
		 */
		private boolean getPrimaryBEStatus(){
			BEServerContext context = PureServerUtilsFE.getBEServerContext(); 
            String status_str = context.getProperty("ENABLE_RMI_SECURITY");
	        String failOverStatus = context.getProperty("NMS_BE_FAILOVER");
            if(failOverStatus!=null && failOverStatus.equals("false")) failOverNeeded=false;
            return new Boolean(status_str).booleanValue();
		}

		/**
		 * A remote error counts as false, which then mismatches a primary that has RMI security
		 * enabled.
		 */
		private boolean getFailOverBEStatus(){
			boolean value=false;
			try{
            BEServerContext genbecontext = genbeapi.getBEServerContext();
			String status_str=genbecontext.getProperty("ENABLE_RMI_SECURITY");
            value=new Boolean(status_str).booleanValue();
		  	}catch(RemoteException re){
                 return false;
                }
			return value;
		}

	       /**
	        * The payload holds an origin key, table, column and event source as UTF strings, then
	        * an int event id. A notification whose origin equals this front end's host plus web
	        * server port is skipped.
	        */
	       public void processNotification(byte[] data){
	        	ByteArrayInputStream bis=new ByteArrayInputStream(data);
	        	DataInputStream dis=new DataInputStream(bis);
	        	try{
		        	if (dis.readUTF().equals (NmsFEUtil.FEHost+NmsFEUtil.WEBSERVER_PORT))
					return;

		        	String tableName=dis.readUTF();
		        	String columnName=dis.readUTF();
                                String eventSource = dis.readUTF ();
		        	int eventId= dis.readInt();
                        DBXmlUtility.getInstance(null).notifyTheListeners(tableName,eventId,columnName,eventSource);
        	}catch(IOException ioe){
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error while reading the data for the ID NOTIFICATION_CLIENT.")+ioe,null);
                    ioe.printStackTrace();
                }
           }

      /**
       * Reports half the session count, rounded up: 5 sessions give 5/2=2, plus 1 for the
       * remainder, so 3. Zero sessions give 0.
       */
      private void sendCurrentClientCountToBE(String messageID,String uniqueID){
            int noOfSessions = 0;
            if(clientTableFE.size() > 0){
                int remaindar = (clientTableFE.size() % 2);
                noOfSessions = (clientTableFE.size() / 2);
                if(remaindar == 1) noOfSessions = noOfSessions + 1;
            }
            byte[] data = CommonUtil.serializeObject(noOfSessions+"");
            this.send(messageID,uniqueID, data);
      }

      /**
       * Called after a successful DO_FAILOVER and on RESUME_REQUESTS.
       */
      private void repairConnection(){DBConnectionUtil.getInstance().refreshConnection();}

    /**
     * Starts its own thread named Keep-Alive from the constructor. The thread never stops and
     * sends KEEP_ALIVE through send every 30 seconds while connected is true.
     */
    class KeepAliveThread implements Runnable{
         MainSocketClientFE msClient;
	 byte[] data = new byte[1];
         KeepAliveThread(MainSocketClientFE mainSClient){
	     data[0]=(byte)0;
             this.msClient=mainSClient;
             Thread kaThread = new Thread(this);
             kaThread.setName("Keep-Alive");
             kaThread.start();
         }
         public void run(){
             while(true){
               if(msClient.connected){
                     msClient.send("KEEP_ALIVE",data);
               }//if connected
               // An interrupt only cuts one sleep short; the loop goes on.
               try{ Thread.sleep(30000); }catch(Exception e){}
            }//while(true)
         }

    }//KeepAliveThread
}
