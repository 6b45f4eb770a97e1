package com.adventnet.adaptors.html;

import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.agent.utilities.xml.XMLDataReader;
import com.adventnet.agent.utilities.xml.XMLDataWriter;
import com.adventnet.agent.utilities.xml.XMLNode;

import java.io.File;
import java.util.Vector;

/**
 * Runs an embedded Tomcat server from a config file under the adaptor's parent directory. With
 * isJarFile true, start and setPort do no file or server work.
 */
public class HtmlAdaptorServerImpl implements HttpServerInterface{ 

	private String myConfigFileName = "tomcat/conf/htmladaptor.xml";	
	private boolean isStarted = false;
	private boolean isJarFile = false;
	TomcatServer server = null;
    private Log log;

	/**
	 * Default constructor
	 */
	public HtmlAdaptorServerImpl() {
        log = getLogObject();
	}

    public HtmlAdaptorServerImpl(boolean isJarFile)
    {
        this.isJarFile = isJarFile;
        log = getLogObject();
    }

	/*
	 * Changes the port no attribute value to the given port value
	 */

	private void changePort(XMLNode node,String port){
	            log.trace("@@@@@ Inside changePort @@@@@");
		if(node.getNodeName().equals("Parameter") &&
			node.getAttributeList().get("name").equals("port")){
			node.getAttributeList().put("value",port);
		}
		else{
			Vector vector = node.getChildNodes();
			if(vector != null){
				for(int i = 0; i < vector.size(); i++){
					changePort((XMLNode)vector.elementAt(i),port);
				}
			}
		}
	}	

	/*
	 * Returns the name of the config file
	 */
	public String getConfigFileName(){	             
        log.trace("@@@@@ Inside getConfigFileName @@@@@");
		return myConfigFileName;
	}

    private Log getLogObject() 
	{
    	try 
		{
        	log = LogFactory.getInstance("HTML");
        } 
		catch (InstantiationException ie) 
		{
            ie.printStackTrace();
        }
    	return log;
    }


	/**
	 * To restart the server.
	 * @throws Exception Thrown while error occurs in restarting the server.
	 */

	public void restartHttpServer()throws Exception{
        log.trace("@@@@@ Inside restartHttpServer @@@@@");
	
		try{
			stopHttpServer();
		}catch(Exception e){
			throw new Exception("Exception while stopping WebServer in restart");
		}
		try{
			startHttpServer();
		}catch(Exception e){
			throw new Exception("Exception while starting WebServer in restart");
		}
	}
	
	/*
	 * Sets the name of the config file.
	 */
	public void setConfigFileName(String configFileName){

                log.trace("@@@@@ Inside setConfigFileName @@@@@");
		myConfigFileName = configFileName;
	}
	
	/** 
	 * To set the port for the server.
	 * @param port the new port written into the config file
	 */
	
	public void setPort(int port) {
	    log.trace("@@@@@ Inside setPort @@@@@");
	
		try{
            if(!isJarFile)
            {
		    	XMLDataReader xmlDataReader = new XMLDataReader(HtmlAdaptor.getParentDirectory() + File.separator + myConfigFileName);
		    	XMLNode node = xmlDataReader.getRootNode();
			    node.getChildNodes();
		    	String portValue = (new Integer(port)).toString();
	    		changePort(node,portValue);
			    new XMLDataWriter(HtmlAdaptor.getParentDirectory() + File.separator + myConfigFileName,node);
            }
		}catch(Exception e){
				
		}	          
	}
	
	/**
	 * Starts the server.
	 * @throws Exception Thrown by the server while error occurs in starting the server.
	 */

	public void startHttpServer()throws Exception{	     	    
        log.trace("@@@@@ Inside startHttpServer @@@@@");
        if(!isJarFile)
        {
		    // -h gives the Tomcat home and -f the config file.
		    String [] args = { "-h", HtmlAdaptor.getParentDirectory() + "/tomcat" , "-f", HtmlAdaptor.getParentDirectory() + "/" + myConfigFileName};
		    server = new TomcatServer();
		    server.execute(args);
        }
		// Set true even in jar mode, where no server is created.
		isStarted = true;
	}

	/**
	 * Stops the server.		
	 * @throws Exception Thrown by the server when error occurs while stopping the server.
	 */

	public void stopHttpServer() throws Exception{
	    log.trace("@@@@@ Inside stopHttpServer @@@@@");
		// Cleared before stopping, so the flag reads false even if server.stop throws.
		isStarted = false;
		if(server != null)
			server.stop();		
	}

}
