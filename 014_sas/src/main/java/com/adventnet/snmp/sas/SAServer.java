/*
 * Runs a standalone TCP server that accepts client connections and wraps each one in a session
 * thread. main turns command-line options into settings on one server instance, optionally loading
 * pluggable server-client, session-client, logging and register-client classes and opening a JDBC
 * connection, then calls run on the current thread. run hands its settings to the server transport
 * and then loops, opening one session per accepted connection and copying its own flags into it.
 * Most collaborators are static, so every instance in the process shares the transport, log,
 * register client, session list and database handles; close tears them down and resets them to
 * null.
 */
package com.adventnet.snmp.sas;

import com.adventnet.management.transport.LogInterface;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TcpServerTransportImpl;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.management.transport.TransportProvider;

import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Extends Thread, but main calls run directly, so when launched from the command line the accept
 * loop occupies the main thread.
 */
public class SAServer extends Thread implements LogInterface
{
	/**
	 * Passed to the transport as its first init argument, formatted as a decimal string.
	 */
	int port=0;
	String dir="";   // The applet home directory
	String webServerRoot=""; // The web server root directory
	String portFileName = "SASPort.html";
	boolean DEBUG=false;
	/**
	 * Inverse of the value passed to setFileOutput; when true, new sessions are not given the dir
	 * value.
	 */
	boolean NO_FILE_OUTPUT=false;
	boolean RESTRICT_SOCKETS=false;
	/**
	 * Set by close and read by the accept loop in run only after a connection has been opened.
	 */
	boolean serverStop=false;
	boolean webServerAsHost=false;
	/**
	 * Holds every session started by run, shared by all instances; close keeps closing element 0
	 * until this list is empty.
	 */
	static Vector sessionList=new Vector();
	static LogMessage logMesg;
	static SAServerClient serverClient=null;
	static Class sessionClientClass=null;
	Hashtable dbTable=new Hashtable();
	static SasLogInterface sasLog=null;
	String localAddress = null;
	/**
	 * Created as a TCP transport by the first constructor that finds it null, unless
	 * setTransportProvider has already installed another one.
	 */
	static TransportProvider serverTransport=null;
	static RegisterClient clients = null;
	static Connection connection = null;
	static Statement statement=null;

	public SAServer() {
		this(null,null);
	}

	/**
	 * Assigns the static serverClient and sessionClientClass, so constructing any instance,
	 * including the no-argument one, replaces the values seen by every instance. It also creates
	 * the shared register client and transport only when they are still null.
	 */
	public SAServer(SAServerClient serverClient,Class sessionClientClass) {
		if (SAServer.clients == null) {
			SAServer.clients=new RegisterClientImpl();
		}
		this.serverClient=serverClient;
		this.sessionClientClass=sessionClientClass;
		if (serverTransport == null) {
			serverTransport=new TcpServerTransportImpl();
		}
	}

	/**
	 * Closes the sessions first and the listening transport after them, then the statement before
	 * the connection. Every static handle is nulled, so a later constructor creates a fresh
	 * default register client and TCP transport.
	 */
	public void close() {
		if(DEBUG)
			sasLog.dbg("Stop SAServer");
		// Each session removes itself from the list when closed
		while(this.sessionList.size() != 0) {
			SASession session = (SASession)this.sessionList.elementAt(0);
			session.closeEveryThing();
		}
		this.clients = null;
		System.gc();
		// Raised before the transport is closed, so that an open call which still returns a
		// session makes run close the transport and exit instead of starting that session.
		this.serverStop = true;
		if (this.serverTransport != null) {
			try {
				this.serverTransport.close();
				this.serverTransport=null;
			}
			catch(Exception e) {
				sasLog.err("Error closing ServerSocket");
			}
		}
		if (this.connection != null) {
			try {
				this.statement.close();
				this.connection.close();
			}
			catch (Exception e) {
				sasLog.err("Error closing the database connection");
			}
		}
		this.statement = null;
		this.connection = null;
		this.serverTransport = null;
	}

	public void dbg(String str) {
		sasLog.dbg(str);
	}

	public void err(String str) {
		sasLog.err(str);
	}

	public SasLogInterface getLogClass() {
		return sasLog;
	}

	public RegisterClient getRegisterClient(){
		return clients;
	}

	public String getSasPortDir() {
		return dir;
	}

	/**
	 * Returns null until initJdbcParams has succeeded, and null again after close.
	 */
	public static Statement getStatement() {
		return statement;
	}

	public String getWebServerRootDir(){
		return webServerRoot;
	}
		
	/**
	 * Method to get the database connection. This method Is called when all 
	 * the jdbc parameters are set.
	 */

	public static void initJdbcParams( String driverName, String url,
	                                   String user, String password ) 
	throws ClassNotFoundException, SQLException {
			
		// Loads the driver class by name so that DriverManager can find it when getConnection runs
		// next. Connection and statement are static, so a second call replaces the handles of the
		// first without closing them.
		Class.forName(driverName);
		connection = DriverManager.getConnection(url,user,password);
		statement = connection.createStatement();
		System.out.println("Database Connection established");
	}

	public static void main(String args[])
	{		
		String usage = "SAServer [-D] [-p port] [-d applet_directory] [-webserver_root directory] [-restrict_sockets] [-no_file_output] [-server_client class] [-session_client class] [-log_class class][-register_client class] [-usewebserverashost][-driver DBdriverName] [-url DBurl] [-user DBuserName][-pass DBpassword] [-portfile filename] [-local_address localAddress]";

		String[] option = {"-D",
		                   "-p",
		                   "-d",
		                   "-webserver_root",
		                   "-restrict_sockets",
		                   "-no_file_output",
		                   "-server_client",
		                   "-session_client",
		                   "-log_class",
		                   "-register_client",
		                   "-usewebserverashost",
			           "-driver",
		                   "-url",
			           "-user",
		                   "-pass",
		                   "-portfile",
		                   "-local_address"
						};

		// Each slot holds the value for the option at the same index in option, for example slot 1
		// for -p and slot 11 for -driver. Flag options start as None and are tested against the
		// string Set; valued options start as null.
		String[] optionVal = {"None",
				      null,
				      null,
				      null,
				      "None",
				      "None",
				      null,
				      null,
			    	      null,
				      null,
		                      "None",
				      null,
				      null,
				      null,
				      null,
				      null,
				      null
					};

		// Any arguments left over that are not recognised options print the usage text.
		ParseOptions options = new ParseOptions(args, option, optionVal, usage);
		if (options.remArgs.length > 0)
			options.usage_error();

		// If the server client is available, instantiate it.
		if (optionVal[6] != null) {
			// A failure to load or create the server client, or an object of the wrong type, ends
			// the process with exit code 1.
			String className = optionVal[6];
			try {
				Class clientClass = Class.forName(className);
				Object clientObj = clientClass.newInstance();
				if (clientObj == null) {
					System.err.println("Unable to instantiate class: " + className);
					System.exit(1);
				}
				else if (clientObj instanceof SAServerClient) {
					serverClient = (SAServerClient)clientObj;
				}
				else {
					System.err.println("Specified class does not implement SAServerClient: " + className);
					System.exit(1);
				}
			}
			catch(Exception e) {
				System.err.println("Error instantiating object: " + className + " " + e);
				System.exit(1);
			}
		}

		// If the session client class is given, load it.
		if (optionVal[7] != null) {
			String className = optionVal[7];
			try {
				Class clientClass = Class.forName(className);
				sessionClientClass = clientClass;
			}
			catch(Exception e) {
				System.err.println("Error getting class: " + className + " " + e);
				System.exit(1);
			}
		}

		// If the Sas Log implementation class is available, instantiate it.
		if (optionVal[8] != null) {
			// An object that does not implement SasLogInterface only prints a message, leaving
			// sasLog null, so run later falls back to LogMessage. A load failure still exits.
			String className = optionVal[8];
			try {
				Class logClass = Class.forName(className);
				Object logObj = logClass.newInstance();
				if (logObj == null) {
					System.err.println("Unable to instantiate class: " + className);
				}
				else if (logObj instanceof SasLogInterface) {
					sasLog = (SasLogInterface)logObj;
				}
				else {
					System.err.println("Specified class does not implement LogInterface: " + className);
				}
			}
			catch(Exception e) {
				System.err.println("Error instantiating object: " + className + " " + e);
				System.exit(1);
			}
		}
		// Built only after the optional classes are loaded, because the constructor copies
		// serverClient and sessionClientClass into the shared statics. The register client chosen
		// below replaces the default that the constructor created.
		SAServer server = new SAServer(serverClient,sessionClientClass);

		// Instantiate the class implementing RegisterClient interface
		if (optionVal[9] !=null) {
			try{
				Class regClass=Class.forName(optionVal[9]);
				Object regObj=regClass.newInstance();
				if(regObj==null)
				{
					System.err.println("Unable to instantiate class: " + optionVal[9]);
					System.out.println ("Taking Default RegisterClient implementation");
					server.setRegisterClient(new RegisterClientImpl());
				}
				else if (regObj instanceof RegisterClient) {
					server.setRegisterClient((RegisterClient)regObj);
				}
				else {
					System.err.println("Specified class does not implement RegisterClient : " + optionVal[9]);
					System.out.println ("Taking Default RegisterClient implementation");
					server.setRegisterClient(new RegisterClientImpl());				
				}
			}
			catch(Exception e) {
				System.err.println("Error instantiating object: " + e );
				System.out.println ("Taking Default RegisterClient implementation");
				server.setRegisterClient(new RegisterClientImpl());
			}
		}
		else
			server.setRegisterClient(new RegisterClientImpl());		
		
		// Set server Option
		if (optionVal[0].equals("Set"))
			server.setDebug(true);

		// Integer.parseInt throws NumberFormatException on a non-numeric port, which is not caught
		// here and ends main.
		if (optionVal[1] != null)
			server.setPort(Integer.parseInt(optionVal[1]));

		if (optionVal[2] != null)
			server.setSasPortDir(optionVal[2]);

		if (optionVal[3] != null)
			server.setWebServerRootDir(optionVal[3]);

		if (optionVal[4].equals("Set"))
			server.setRestrictSocket(true);
	
		if (optionVal[5].equals("Set"))
			server.setFileOutput(false);

		if(optionVal[10] == "Set")
			server.setWebServerAsHost(true);
			
		// The database options are all or nothing: giving one, two or three of the four exits with
		// code 1, and giving none skips the database.
		if(optionVal[11] != null || optionVal[12] != null || optionVal[13] != null || optionVal[14] != null){
			if(optionVal[11] != null && optionVal[12] != null && optionVal[13] != null && optionVal[14] != null){
			try{
				SAServer.initJdbcParams(optionVal[11],optionVal[12],optionVal[13],optionVal[14]);
			}
			catch(ClassNotFoundException cnfe){
				System.out.println("Database Driver class not found: "+optionVal[11]);
				System.exit(1);
			}
			catch(SQLException sqle){
				System.out.println("Database acces error: "+sqle.getMessage());
				System.exit(1);
			}
			}
			else{
				System.out.println("All the four database options should be given namely driver, url, user, password.");
				System.exit(1);
			}
		}
		
		if (optionVal[15] != null) {
			server.setPortFileName(optionVal[15]);
		}
		
		if (optionVal[16] != null) {
			server.setLocalAddress(optionVal[16]);
		}
		
		// Initialize the server and start
		server.run();

	}

	public void out(String str){
		sasLog.out(str);
	}

	/**
	 * Both a failed transport init and the end of the accept loop return without throwing, so a
	 * caller of run cannot tell either case from a normal stop.
	 */
	public void run() {
		OutputStreamWriter osw=null;

		// Keeps a log class installed through -log_class or setLogClass; otherwise the default
		// LogMessage is installed before any logging happens.
		if (sasLog==null) {
			logMesg=new LogMessage();
			sasLog=logMesg;
		}

		if (DEBUG)
			sasLog.dbg("Starting SAServer on port: " + this.port);

		if (this.serverClient != null) {
			serverClient.init(dir,webServerRoot);
		}

		// Open socket connection for listening.
		try {
			// Packs the settings into the string array the transport's init expects, in this
			// order: port, the fixed value 300, dir, portFileName, the debug flag as true or
			// false, and localAddress, which may be null.
			String args[]={String.valueOf(this.port),String.valueOf(300),dir,portFileName,(new Boolean(DEBUG)).toString(),localAddress};
			serverTransport.setLogInterface(sasLog);
			serverTransport.init(args);
		}
		catch(Exception e) {
			e.printStackTrace();
			sasLog.err("Error in starting SAServer:" + e.getMessage());
			if (serverTransport != null) {
				try {
					this.serverTransport.close();
					this.serverTransport=null;
				}
				catch(Exception e1) {
					sasLog.err("Error in closing SAServer sockets:" + e1.getMessage());
				}
			}
			return;
		}

		try {
			while (true) {
				SASession session=null;
				// A null result is turned into an exception, which leaves the loop; the message is
				// logged only in debug mode.
				SessionTransportProvider sessionTransport=(SessionTransportProvider)serverTransport.open(null);
				if (sessionTransport == null)
					throw new Exception("Error while establishing connection with client");
				if (this.serverStop) {
					this.serverTransport.close();
					this.serverTransport=null;
					return;
				}
				session=new SASession(sessionTransport);
				// The session is added before it starts, so close can reach it even if it is still
				// being set up.
				sessionList.addElement(session);
				session.sasLog = this.sasLog;
				session.DEBUG = this.DEBUG;		            		            		            	      	          	
				session.webServerAsHost=(this.webServerAsHost);
				// With file output disabled the session's dir is left at whatever value it already
				// has.
				if(!this.NO_FILE_OUTPUT){
					session.dir=dir;
				}
				session.RESTRICT_SOCKETS=(this.RESTRICT_SOCKETS);
				// TCP sessions pass the peer address and port to initSession; any other transport
				// passes null and 0.
				if (this.serverClient != null) {
					if (sessionTransport instanceof TcpSessionTransportImpl) {
						serverClient.initSession(((TcpSessionTransportImpl)sessionTransport).getAddress(),((TcpSessionTransportImpl)sessionTransport).getPort(),session);
					}
					else {
						serverClient.initSession(null,0,session);
					}
				}
				session.start();
			}
		}
		catch(Exception e) {
			if (DEBUG)
				sasLog.err("SAServer :" + e.getMessage());
			return;
		}
	}

	/**
	* Set the debugging for this SAServer
	* if is set then , it prints out debugging information.
	* @param b boolean
	*/
	public void setDebug(boolean b) {
		this.DEBUG=b;
	}

	/**
	* Set whether the sessions write their output to file.
	* If it is false, no output directory is given to the sessions.
	* @param b boolean
	*/
	public void setFileOutput(boolean b) {
		// Stored inverted, so setFileOutput(false) sets NO_FILE_OUTPUT to true.
		this.NO_FILE_OUTPUT=!b;
	}

	/**
	* Set the Local address variable.
	* @param localAddress Local address.
	*/
	public void setLocalAddress(String localAddress) {
		this.localAddress=localAddress;
	}

	/**
	 * Set the implementation class for logging
	 * @param el Class to be used for logging.
	 */
	public void setLogClass(SasLogInterface el) {
		sasLog=el;
	}

	public void setPort(int port) {
		this.port=port;
	}

	/**
	* Set the portFileName variable.
	* @param portFileName Name of the file handed to the server transport
	* for writing the port value.
	*/
	public void setPortFileName(String portFileName) {
		this.portFileName = portFileName;
	}

	/**
	* Set the RegisterClient of this SAServer. All sessions use the same
	* RegisterClient.
	* @param cl the RegisterClient to use
	*/
	public void setRegisterClient(RegisterClient cl) {
		clients = cl;
	}

	public void setRestrictSocket(boolean b) {
		this.RESTRICT_SOCKETS=b;
	}

	public void setSasPortDir(String d) {
		this.dir=d;
	}

	/**
	 * Has to be called before run, and before the first constructor if the default TCP transport
	 * should never be created. A null provider is rejected and leaves the current transport in
	 * place.
	 */
	public static void setTransportProvider(TransportProvider provider) throws Exception {
		if (provider == null)
			throw new Exception("Invalid trasport provider");
		serverTransport=provider;
	}

	public void setWebServerAsHost(boolean b){
		webServerAsHost=b;
	}

	public void setWebServerRootDir(String wroot){
		this.webServerRoot=wroot;
	}

}
