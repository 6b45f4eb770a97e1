/*
 * Polls the registered run-process modules on its own thread while a busy-cursor animation runs,
 * printing one "Process : name [ Started ]" line per module as it reports initialized. Once every
 * module is initialized it sets the global initialized flag, works out the web server port and
 * checks the web server connection. That check may first wait for the web container port, read
 * from a property or from server.xml. It then prints the ready message and registers a shutdown
 * hook unless server parameters turn it off. The nested SAX handler fills connector state held in
 * the outer instance, which the older-server.xml path then reads back.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.admin.ShutDownHook;
import com.adventnet.nms.util.BusyCursor;
import com.adventnet.nms.util.CheckWebServerConnection;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.util.PortChecker;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;
import org.xml.sax.SAXException;

 public class PrintMessage extends Thread {
    private boolean hook = true;
	private static String NL = System.getProperty("line.separator");
	private static BusyCursor bc =null;
	/**
	 * Stores the busy cursor in a static field that stopBusyCursor joins, then starts both
	 * threads, so the cursor animates while run polls the modules.
	 */
	public PrintMessage() {
        super("PrintMessageThread");
		bc = new BusyCursor();
        bc.start();
		this.start();
	}

    /**
     * Static, so a module printed once is never printed again, even when run restarts its polling
     * after an exception.
     */
    static Vector startedModulesList = new Vector();
    private void printStartedModules(String cls) {
	/* Stop the Busy cursor if is it's animation */
		stopBusyCursor();

    	if(!startedModulesList.contains(cls)){
            startedModulesList.addElement(cls);
            /* print Module Name and Module Started */
            SystemUtil.cout.println(getPrintMessage(cls));
        }
    }

	/**This method is used to stop the Busy cursor animation
	 */
	private static boolean firstTime = true;
	/**
	 * Only the first call does any work. It clears the shared proceed flag and joins the cursor
	 * thread so the animation has finished before module lines are printed. Later calls return at
	 * once.
	 */
	public static void stopBusyCursor() {
		if(!firstTime)
			return;

		BusyCursor.proceed = false;
		try {
			/* Wait for BusyCursor to stop its animation */
			if(bc != null) {
				bc.join();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		/* blank lines after the busy cursor, printed only the first time */
		SystemUtil.cout.println(NL + NL);
		firstTime = false;
	}

	/**
	 * Uses the text after the last dot, or the whole name when there is no dot, since lastIndexOf
	 * gives -1. If the label is unchanged, "a.b.EventMgr" gives "Process : EventMgr" (18
	 * characters), padded with 22 spaces to column 40, then " [ Started ] ". Longer text gets no
	 * padding.
	 */
	private String getPrintMessage( String cls ) {
        StringBuffer buf = new StringBuffer();
        String pname = cls;
        int dotindx = pname.lastIndexOf(".");

        /* Prepare the Module Name and Started Strings and append them to buffer */
        buf.append( NmsUtil.GetString( "Process : " ) +
                        pname.substring( dotindx+1 ) );
        for( int i=buf.length() ; i<40 ; i++)
            buf.append( " " );
        buf.append(" "+NmsUtil.GetString("[ Started ]")+" ");
        return buf.toString();
    }

    public void run() {
        String key = null;
        String cls = null;
        // The outer loop only repeats through the continue in the catch block. An exception
        // restarts the polling from scratch, and every other path ends at the return below.
        while( true ) {
            try {
                while( true ) {
                    // Reset on each pass over the modules. Each module still pending costs a 500
                    // ms sleep within the pass, so three pending modules slow one pass by 1.5 s.
                    // With no registered modules the first pass succeeds at once.
                    boolean isinit = true;
                    //wait untill all modules are initialized
                    for( Enumeration keys = NmsUtil.runProcessModules.keys() ; keys.hasMoreElements() ; ) {
                        cls = (String)keys.nextElement();
                        RunProcessInterface run_if = (RunProcessInterface)NmsUtil.runProcessModules.get(cls);
                        if( !run_if.isInitialized() ) {
                            sleep(500);
                            isinit = false;
                        } else {
                            printStartedModules(cls);
                        }
                    }

                    // if all are initialized print a message and break
                    if( isinit ) {
            			NmsUtil.webNMSModulesInitialized = true;

                        // The port comes from ssl.port for https and from webserver.port
                        // otherwise. When that property is blank, the ssl.conf or httpd.conf under
                        // webserver.rootdir is searched for Listen, then Port.
                        String webcontainerhome = System.getProperty("webserver.rootdir");
                        boolean readPort = true;
                        File portfilePtr = null;
                        String webservername = NmsUtil.getProtocolName();

                        if (webservername.equalsIgnoreCase("https")) {
                            key= System.getProperty("ssl.port");
                            if(key == null || key.trim().equals("")) {
                                readPort = false;
                                portfilePtr = new File(webcontainerhome+File.separator+"ssl"+File.separator+"ssl.conf");
                            }
                        }
                        else {

                            key= System.getProperty("webserver.port");
                            if(key == null || key.trim().equals("")) {
                                readPort = false;
                                portfilePtr = new File(webcontainerhome+File.separator+"conf"+File.separator+"httpd.conf");
                            }
                        }
                        // portfilePtr is always set when readPort is false. If the file is
                        // missing, key keeps the null or blank property value.
                        if(readPort == false) {
                                if(portfilePtr.exists()) {
                                        key = PureServerUtils.getValue( portfilePtr,"Listen");
                                        if(key == null)key = PureServerUtils.getValue( portfilePtr,"Port");
                                }
                        }

    					boolean isConnected = true;

    						/* Check if connection with WEB Server is OK */
                        SystemUtil.cout.println("");
    					// A false result leaves the inner loop without the success messages, but
    					// control still reaches the shutdown-hook step below.
    					isConnected = checkWebSvrConnection(key);
                        if ( ! isConnected) {
                            break;
                        }

                        SystemUtil.cout.println(GS("Web NMS Server modules started successfully"));
                        SystemUtil.cout.println("");

                        // A null key only happens when no property and no conf entry gave a port,
                        // so no port can be printed.
                        if( key == null ) {
                            SystemUtil.cout.println(GS("Please connect your client to the web server. ")+NL);
                        } else {
                            SystemUtil.cout.println(GS("Please connect your client to the web server on port: ")+GS(key.toString())+NL);
                        }

                        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("All the modules have been successfully initialized"),3);
                        break;
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            //add shutdown hook to the Runtime
            try{
            	try
            	{
            	    NmsUtil.readServerParams();
            	    String addShutHook =  NmsUtil.getParameter("ADD_SHUTDOWN_HOOK");
            	    // Only a trimmed, case-insensitive "false" disables the hook. A failure
            	    // reading the parameters leaves hook true, so the hook is still added.
            	    if(addShutHook!=null&&addShutHook.trim().equalsIgnoreCase("false"))
            		hook = false;
                }
                catch(Exception e)
                {
            	    System.out.println("Error while reading serverparams.conf : "+e.getMessage());
                }

            	if(hook)
            	    Runtime.getRuntime().addShutdownHook( new ShutDownHook() );
            }
            catch(Exception ex){
                System.err.println(GS("Adding shutDownHook to the server failed. Can not trap control-c"+ex.getMessage()));
            }
            return;
        }
    }

	/**
	 * This method is used to check if there is any problem in establishing
	 * a connection with the Web Server.
	 */
	private boolean checkWebSvrConnection(String key){
        boolean apacheStarted = false;
        boolean isWrapper = false;
        String cls = null;
        // Detects the web server and web container modules by substring match on the registered
        // class names.
        for(Enumeration keys = NmsUtil.runProcessModules.keys() ; keys.hasMoreElements() ; ) {
            cls = (String)keys.nextElement();

            if(cls.indexOf("RunApacheExeModule") >= 0) {
                apacheStarted = true;
            }
            else if(cls.indexOf("RunJSPModule") >= 0) {
                isWrapper = true;
            }
        }

        if( apacheStarted || isWrapper) {
            CheckWebServerConnection chkWeb = new CheckWebServerConnection();
            try {
                SystemUtil.cout.print(GS("Verifying connection with web server ..."));
				checkWebContainerPort();
                //results with exception if connection fails
                chkWeb.checkWebServerConnection("localhost", key);
                SystemUtil.cout.println(GS(" verified ") + NL);
            }
            catch(Exception ex) {
				// Prints the stored internal error message when one exists, then asks for a
				// graceful server shutdown and returns false. If the shutdown itself throws, the
				// JVM exits with status 0.
				try {
					SystemUtil.cout.println(NL);
					String errorExists=InternalUtil.getInternalValue("ApacheErrorMessage");
					if(errorExists != null)
					{
						SystemUtil.cout.println(GS(errorExists)+NL);
						System.err.println(GS(errorExists)+NL);
					}
					SystemUtil.cout.println(GS("Failed to establish connection with web server. Gracefully shutting down Web NMS"));
					System.err.println(GS("Failed to establish connection with web server. Gracefully shutting down Web NMS")+NL);
                    ShutDownAPIImpl.getInstance().shutDownNMSServer(true);
					return false;
				}
				catch(Exception e1) {
					System.err.println(NmsUtil.GetString("Exception while doing graceful shutdown:"+e1.getMessage()));
					System.exit(0);
					return false;
				}
            }
        }
        else {
            // With neither module registered, nothing is checked. The success line is printed here
            // and false is returned, so run skips its own success messages.
            System.err.println(GS("WARNING: WebServer and WebContainer services are not started with Web NMS. Might face problems when connecting client"));
            SystemUtil.cout.println(GS("Web NMS Server modules started successfully"));
            return false;
        }
		return true;
	}

    /**
     * A shortcut (denotation) for NmsUtil.GetString() method
     *
     * @param s
     * @return The Internationalised String for the one sent.
     */
    private String GS( String s ) {
        return NmsUtil.GetString( s );
    }
	/**
	 * Waits up to 30 seconds for the WebContainer port, taken from the
	 * webcontainer.port property or the server.xml file, to be in use.
	 */
	private void checkWebContainerPort()
	{
		// The port is -1 until found. A non-numeric webcontainer.port falls back to 8009. Without
		// that property, catalina.home selects the newer server.xml layout and tomcat.home the
		// older one.
		int webcontainerport = -1;
		String webcontainerpstr = System.getProperty("webcontainer.port");
		boolean newTomcat = true;

		if(webcontainerpstr != null && ( ! webcontainerpstr.trim().equals(""))) {
			try {
				webcontainerport = Integer.parseInt(webcontainerpstr);
			}
			catch(NumberFormatException ex) {
				webcontainerport = 8009;
			}
		}
		else {
			String webcontainerhome = System.getProperty("catalina.home");
			String serverXmlPath = null;
			if(webcontainerhome != null && ( ! webcontainerhome.trim().equals("")) ) {
				serverXmlPath = System.getProperty("catalina.home")+File.separator+"conf"+File.separator+"server.xml";
			}
			else {
				newTomcat = false;
				serverXmlPath = System.getProperty("tomcat.home")+File.separator+"conf"+File.separator+"server.xml";

			}
			webcontainerport = getWebContainerPort(serverXmlPath,newTomcat);
		}

		// A port of -1 skips the wait. Otherwise isPortFree stays true until something listens,
		// and the loop sleeps 1 s per try for up to 30 tries, about 30 s. It returns whether or
		// not the port came up, and an interrupted sleep only prints the error.
		if(webcontainerport != -1) {
			PortChecker chk = new PortChecker();
			int attempts = 0;
			while(chk.isPortFree("localhost",webcontainerport)) {
				if(attempts++ < 30) {
					try {
						Thread.sleep(1000);
					}
					catch (InterruptedException e) {
						System.err.println("Exception while waiting for tomcat start.");
						e.printStackTrace();
					}
				}
				else {
					break;
				}
			}
		}
	}

	/**
	 * For the newer layout, walks Service elements directly under the root and their Connector
	 * children. It takes the port of each connector whose className is the Ajp13 connector, so the
	 * last match wins. A read error keeps the last value found, or -1.
	 */
	private int getWebContainerPort(String serverXmlPath, boolean newTomcat)
	{
		int webContainerPort = -1;
		if(newTomcat){
			try {
				XMLDataReader dataReader = new XMLDataReader(serverXmlPath,false);
				Vector rootChilds = dataReader.getRootChildNodes();
				for (Enumeration e = rootChilds.elements() ; e.hasMoreElements() ;) {
					XMLNode node = (XMLNode) e.nextElement();
					// node type 4 is skipped
					if(node.getNodeType() != XMLNode.COMMENT_NODE && node.getNodeName().equalsIgnoreCase("Service")) {
						Vector serviceChilds = node.getChildNodes();
						for (Enumeration i = serviceChilds.elements() ; i.hasMoreElements() ;) {
							XMLNode n = (XMLNode) i.nextElement();
							if(n.getNodeType() != XMLNode.COMMENT_NODE && n.getNodeName().equalsIgnoreCase("Connector")) {
								//class name="org.apache.ajp.tomcat4.Ajp13Connector"
								//class="org.apache.coyote.tomcat4.CoyoteConnector"
								String className = n.getAttribute("className");
								if("org.apache.ajp.tomcat4.Ajp13Connector".equals(className)) {
									webContainerPort = Integer.parseInt(n.getAttribute("port"));
								}
							}
						}
					}
				}
			} catch(Exception e1) {
                System.err.println("Error while reading server.xml.");
                e1.printStackTrace();
            }
		}
		else {
			SaxParserForOldTomcat saxParser = new SaxParserForOldTomcat(this);
			webContainerPort = saxParser.getOldTomcatWebContainerPort(serverXmlPath);
		}
		return webContainerPort;
	}

    /**
     * Shared with the nested handler. connectorCount starts at -1 so the first Connector lands in
     * slot 0, and prop has room for ten connectors.
     */
    private int connectorCount = -1;
    private boolean insideConnector = false;
    private Properties[] prop = new Properties[10];

	/**
	 * SAX handler for the older server.xml layout. It writes connector parameters straight into
	 * the outer instance's fields.
	 */
	static class SaxParserForOldTomcat extends HandlerBase
	{
        SaxParserForOldTomcat(PrintMessage printMessage)
		{
            this.printMessage = printMessage;
		}
        private final PrintMessage printMessage;

        public int getOldTomcatWebContainerPort(String serverXmlPath)
		{
			try {
				SAXParser parser = null;
                /*To instantiate an implementation dependent SAXParserFactory class*/
                SAXParserFactory instance = SAXParserFactory.newInstance();
                instance.setNamespaceAware(false);
                /* server.xml is parsed without validation */
                instance.setValidating(false);
                parser = instance.newSAXParser();
				parser.parse(new File(serverXmlPath),this);
                // Slots are checked in document order, and the first whose handler parameter names
                // the Ajp13 handler supplies the port. A slot never filled is null, so reaching
                // one ends the scan through the catch block with -1.
                for(int i = 0; i < printMessage.prop.length ; i++){
					String str = (String)printMessage.prop[i].get("handler");
					if(str != null && str.equals("org.apache.tomcat.service.connector.Ajp13ConnectionHandler")) {
						return Integer.parseInt((String)printMessage.prop[i].get("port"));
					}
				}
			} catch (Exception e) {
                System.err.println("Error in parsing Old Tomcat server.xml.");
				e.printStackTrace();
			}
			return -1;
		}

        /**
         * Each Connector start opens a fresh Properties slot. Parameter elements seen while inside
         * a connector add their name attribute as a key mapped to their value attribute.
         */
        public void startElement(String key, AttributeList attrlist) {
	    if(key.equalsIgnoreCase("Connector")) {
                printMessage.insideConnector = true;
                printMessage.connectorCount++;
                printMessage.prop[printMessage.connectorCount] = new Properties();
            }
            if(!printMessage.insideConnector)
                return;
            if(attrlist != null && key.equalsIgnoreCase("Parameter")) {
                printMessage.prop[printMessage.connectorCount].put(attrlist.getValue("name"), attrlist.getValue("value"));
            }
        }

        /**
         * Clearing the flag makes Parameter elements outside any Connector be ignored.
         */
        public void endElement (String key) throws SAXException {
            if(key.equalsIgnoreCase("Connector")) {
                printMessage.insideConnector=false;
            }
        }
	}

}
