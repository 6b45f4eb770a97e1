/*
 * Publishes the JMX MBean server to CORBA clients over IIOP, and is itself a dynamic MBean that is
 * managed through that server. Construction finds an MBean server, sets a default object name and
 * builds a fixed MBeanInfo. instantiateAdaptor starts a transient naming server as a child JVM,
 * creates an ORB pointed at the same port and creates the RemoteMBeanServerImpl servant. bind then
 * connects that servant to the ORB and registers it in the naming service. The orb and factory
 * fields stay null until instantiateAdaptor has run, so bind, the user and authentication methods
 * and the persistent-name methods depend on it being called first.
 */
package com.adventnet.adaptors.corba;

import com.adventnet.adaptors.AbstractAdaptor;
import com.adventnet.adaptors.Protocol;
import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.agent.security.UserContext;
import com.adventnet.utils.jmx.Utilities;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

public class CorbaAdaptor extends AbstractAdaptor implements DynamicMBean
{
    /**
     * Defaults to Adaptors:type=CorbaAdaptor and is replaced by the name given in preRegister,
     * unless that name is null.
     */
    private ObjectName   objectName = null;
    private Hashtable    table = null;
    private MBeanServer  server = null;
    private MBeanInfo mbeanInfo = null;
    private Log log;
	private ORB orb = null;
    /**
     * The CORBA servant that clients reach; it is created in instantiateAdaptor and the user,
     * authentication and persistent-name calls are delegated to it.
     */
    private  RemoteMBeanServerImpl factory = null;
    /**
     * Used both as the naming-service id under which the servant is bound and as the name handed
     * to the servant.
     */
    public static final String factoryName = "AdventnetCorbaFactory";
    /**
     * The child naming-server process; it is set only when startNamingService manages to launch
     * it, and destroyAdaptor uses it as its on/off flag.
     */
    Process p ;
    String cmd = null;
    /**
     * The child JVM is started with this JVM's java executable and class path, so it can load the
     * same CORBA classes.
     */
    String classpath= System.getProperty("java.class.path");
    String java_home=System.getProperty("java.home");
    private String version = "1.0";

    private void initialize ()
    {
	createLogger ();
        if ( server == null )
        {
            // When no server is passed in, the first MBean server registered with
            // MBeanServerFactory is used; if there is none, server stays null.
            ArrayList servers = MBeanServerFactory.findMBeanServer(null);
            if (servers != null && !servers.isEmpty())
            {
                server = (MBeanServer)servers.toArray()[0];
            }
        }
        try
        {
            // A failure here is swallowed and leaves objectName null.
            objectName = new ObjectName ("Adaptors:type=CorbaAdaptor");
        }
        catch (Exception e)
        {
        }
        makeMBeanInfo();
    }
    private void createLogger()
    {
	try
	{
	     // If the factory throws, the stack trace is printed and log keeps its null value.
	     log = LogFactory.getInstance( "CORBA" );
	}
	catch(Exception exp)
	{
	    exp.printStackTrace();
	}
	}
    /**
     * port is set to default value 1050
     */
    public CorbaAdaptor ()
    {
	this(1050, null);
    }

    /**
     * port is set to given value
     * @param portNo The portnuber that should be bound to Corba
     */
     public CorbaAdaptor (int portNo, MBeanServer server)
     {
	 // port is inherited from AbstractAdaptor; getPort later feeds it to both the naming server
	 // and the ORB.
	 port = portNo;
	 this.server = server;
	 initialize();
     }
     /**
     * To add user to the adaptor for authentication.
     * @param usrContext The user to be added
     */
    public void addUser(UserContext usrContext)
    {
    	factory.addUser(usrContext);
    }




	public void bind()
	{
		// Requires instantiateAdaptor to have set orb and factory.
		log.trace("inside bind");
		try
		{
			log.trace("Export to the ORB the newly created object");
			// Registers the servant with the ORB so that it can accept requests before it is
			// advertised in the naming service.
			orb.connect(factory);
			log.trace("Corba Server is ready");

			String[] Services = null ;
			try
			{
				// The service list is only written to the trace log; a failure here does not stop
				// the bind.
				Services = orb.list_initial_services();
				for( int i =0;i<Services.length;i++)
				{
				log.trace("Service Name="+Services[i]);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			// The loop has no retry limit: it retries resolve_initial_references every 500 ms
			// until the naming service answers, and after 30 failures (about 15 s) it prints one
			// dot per further attempt.
			int count = 0;
			while(true)
			{
				Object objRef = null;
				org.omg.CORBA.Object naming ;
				try
				{
					log.trace("Trying to resolve initial reference");
					naming = orb.resolve_initial_references("NameService");
				}
				catch (Exception exp)
				{
					log.error("Unable to get the initialreference",exp);
					if((++count) > 30)
					{
						System.out.print(".");
					}

					try{
						Thread.sleep(500);
					}catch(Exception ex){}

					continue;
				}
				NamingContext nc = NamingContextHelper.narrow(naming);
				// The id is factoryName and the kind is empty, so clients must look up the servant
				// under exactly that single-component name.
				NameComponent nc2 = new NameComponent(factoryName, "");
				NameComponent pathrc[] = {nc2};

				try{
					// rebind replaces any existing binding under the same name. A failure is only
					// printed, and the loop still breaks and logs that the service started.
					nc.rebind(pathrc, factory);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				objRef = new Object();

				log.info("CORBA NAMING SERVICE  STARTED AT "+getPort());
				break;
			}
		}
		catch (SystemException systemExp)
		{
			// Only a communication failure gets the console banner; every SystemException is
			// logged and rethrown to the caller.
			if(systemExp instanceof COMM_FAILURE)
			{
				System.out.println("\n************************************************");
				System.out.println("CorbaAdaptor server creation failed at port "+getPort()+" !!! ");
				System.out.println("************************************************\n");
			}
			log.error("Unable to Bind Corba Adaptor to Naming Service",systemExp);
			throw systemExp;
		}
	}

 	public void unbind()
 	{
 	}


	/**
	 * Only acts when this adaptor started the naming service process. Otherwise p is null and the
	 * servant stays connected.
	 */
	public void destroyAdaptor()
	{
		if (p != null)
		{
            orb.disconnect(factory);
			p.destroy();
			// Clearing p makes a second call do nothing.
			p = null;
			System.out.println("CORBA Connector Server stopped at port:["+getPort()+ "]");
			log.warn("CORBA ADAPTOR STOPPED");
		}
	}


     /**
     * Enables or disables authentication of users.
     * @param authenticate True if authentication.
     * @exception UnsupportedOperationException thrown if the adaptor does not support authentication.
     */
    public void enableAuthentication(boolean authenticate)
	throws UnsupportedOperationException
    {
       // Passed straight to the servant, so instantiateAdaptor must have run first.
       factory.enableAuthentication(authenticate);
    }

    public void enableAuthorisation(boolean authorize)
	throws UnsupportedOperationException
    {
       factory.enableAuthorisation(authorize);
    }
    public ObjectName getAdaptorObjectName()
    {
        return objectName;
    }
    public String getAdaptorVersion()
    {
        return version;
    }
    public Object getAttribute( String name)
        throws AttributeNotFoundException, MBeanException, ReflectionException
    {
	return Utilities.getAttribute(this,name);
    }
    private MBeanAttributeInfo[] getAttributes ()
    {
	// Port is the only writable attribute, and it matches setPort below. ObjectName is typed
	// String because getObjectName returns objectName.toString().
	MBeanAttributeInfo[]  array = new MBeanAttributeInfo[4];
	MBeanAttributeInfo    info;
	int i = 0;
	info = new MBeanAttributeInfo ("Port",
		"java.lang.Integer", "Specifies the port number of the Corba naming service.", true, true, false);
	array[i++] = info;
	info = new MBeanAttributeInfo ("State",
		"java.lang.Integer", "OFF_STATE(0), ON_STATE(1)", true, false, false);
	array[i++] = info;
	info = new MBeanAttributeInfo ("Active",
		"java.lang.Boolean", "active(true), inactive(false)", true, false, false);
	array[i++] = info;
	info = new MBeanAttributeInfo ("ObjectName",
		"java.lang.String", "The objectname with which the CORBA Adaptor is registered with the server.", true, false, false);
	array[i++] =  info;
	return array;
    }
    public AttributeList getAttributes (String[] attributeNames)
    {
	return Utilities.getAttributes(this,attributeNames);
    }
    private MBeanConstructorInfo[] getConstructors()
    {
	// Lists a single constructor with no parameters.
	MBeanConstructorInfo[]  array = new MBeanConstructorInfo[1];
	MBeanConstructorInfo    info;
        int i = 0;
        info = new MBeanConstructorInfo (getClass().getName(), "DefaultConstructor", null);
        array[i++] = info;
	return array;
    }
    public MBeanInfo getMBeanInfo()
    {
        return mbeanInfo;
    }
    private MBeanNotificationInfo[] getNotifications()
    {
        // The MBeanInfo constructor treats a null notification array as empty.
        return null;
    }
    public String getObjectName()
    {
        return objectName.toString();
    }
    private MBeanOperationInfo[] getOperations()
    {
	// Both operations take no parameters and return void; they are dispatched by name through
	// invoke.
	MBeanOperationInfo[]   array = new MBeanOperationInfo[2];
	MBeanOperationInfo     operation;
        MBeanParameterInfo[]   paramInfo = null;

        int i = 0;
        paramInfo = new MBeanParameterInfo [0];
        operation = new MBeanOperationInfo ("startService", "Start the Corba Naming server",
                                            paramInfo, "void",
                        MBeanOperationInfo.ACTION);
        array[i++] = operation;
        paramInfo = new MBeanParameterInfo [0];
        operation = new MBeanOperationInfo ("stopService", "Stop the Corba Naming server",
                                            paramInfo, "void",
                                            MBeanOperationInfo.ACTION);
	array[i++] = operation;
	return array;
    }
	public String getPersistentName()
	{
        return factory.getPersistentName();
    }

    public String getProtocol()
    {
        return Protocol.IIOP;
    }

	public Object invoke(String operationName, Object[] params, String[] signature)
		throws MBeanException, ReflectionException
	{
		return Utilities.invoke(this,operationName,params,signature);
	}
    private void makeMBeanInfo ()
    {
	String    name = getClass().getName();
	// Built once from the private descriptor methods, so getMBeanInfo returns this same instance
	// for the object's lifetime.
	mbeanInfo = new MBeanInfo (name, "This mbean acts as a JMX adaptor for CORBA protocol",
			getAttributes(), getConstructors(),
			getOperations(), getNotifications());
    }

     public void postDeregister()
	{

    }

    public void postRegister(Boolean registrationDone)
	{

    }

    public void preDeregister() throws Exception
	{
    }

    public ObjectName preRegister(MBeanServer server, ObjectName name)
	throws Exception
    {
       log.trace("inside PreRegister");
       ObjectName prevName = objectName;
       // objectName is assigned before startService runs, so code called from it sees the
       // registration name; a null name is swapped back to the previous one only afterwards.
       objectName          = name;
	   startService();
       System.out.println("CORBA Connector Server started at port:["+getPort()+ "]");

	// Returning the previous default name makes the MBean server register the adaptor under
	// Adaptors:type=CorbaAdaptor when no name was supplied.
	if (objectName == null)
	    objectName = prevName;
	log.trace("returning from PreRegister");
	return objectName;
    }

	public void removeUser(UserContext usrContext)
	{
		factory.removeUser(usrContext);
	}

	public void setAttribute(Attribute attribute)
	    throws AttributeNotFoundException, InvalidAttributeValueException,
		   MBeanException, ReflectionException
	{
		Utilities.setAttribute(this,attribute);
	}

	public AttributeList setAttributes(AttributeList list)
	{
	  	return Utilities.setAttributes(this, list);
	}

	public void setPersistentName(String repo)
	{
        factory.setPersistentName (repo);
    }

    public void setPort (Integer port)
                             throws Exception
    {
        // Takes an Integer so that it serves as the setter of the writable Port attribute.
        super.setPort (port);
    }

	/**
	* Instatiate The Adaptor
	*/
	public void instantiateAdaptor()
	{
		try
		{
			// A failed launch is only reported, and ORB setup carries on; bind would then keep
			// retrying until some naming service answers on the port.
			if( !startNamingService())
			{
				System.out.println("ERROR STARTING CORBA NAMING SERVICE");
				log.error("UNABLE TO START CORBA NAMING SERVICE");
			}

			log.trace("Going to Instantiate Adaptor");
				// -ORBInitialPort has to match the port given to the naming service, or
				// resolve_initial_references("NameService") cannot find it.
				orb = ORB.init(new String[]{"-ORBInitialPort", String.valueOf(getPort())},null);

			String Services[] = orb.list_initial_services();
			for( int i =0;i<Services.length;i++){
				log.trace("services[ "+i+"]"+" = "+Services[i]);
			}




			// Create the servant
			factory = new RemoteMBeanServerImpl (factoryName,server);
			// The servant gets the adaptor's current object name and version; if preRegister has
			// already run, this is the registration name.
			factory.setAdaptorObjectName(objectName);
			factory.setAdaptorVersion(getAdaptorVersion());

			log.debug("Corba Adaptor instantiated");

		}
		catch(Exception exp)
		{
			// Any exception ends up here, so orb or factory can be left null for later calls.
			log.error("while instantiating CORBA Adaptor",exp);
		}
		log.trace("returning from instantiateAdaptor");
	}
    /**
    * To start the naming service.
    * @return true if the service is started.
    * @returns false if there is any exception during starting.
    */
   private boolean startNamingService()
   {
        log.trace("inside startNamingService");
	   // The transient name server of the CORBA package on the classpath, in a JVM of its own
	   String[] command = {java_home+"/bin/java", "-cp", classpath, "-Dorg.glassfish.gmbal.no.multipleUpperBoundsException=true",
		   "com.sun.corba.ee.impl.naming.cosnaming.TransientNameServer", "-ORBInitialPort", String.valueOf(getPort())};
	   cmd = String.join(" ", command);
		log.trace("command to execute "+cmd);

        try
        {

            p = Runtime.getRuntime().exec(command);
       	    log.info("STARTNam---CORBA NAMING SERVICE STARTED AT PORT "+getPort());
        }
        catch(Exception exp)
        {
            System.err.println("Command did not execute: "+ cmd+ " \nException: "+ exp);
            log.error("Unable to start Naming Service",exp);
            // p stays null on this path, so destroyAdaptor will not disconnect the servant or stop
            // anything.
            return false;
        }
        try{
            // Waits a fixed 10 s for the naming service to start listening before the ORB tries to use it;
            // no readiness check is made.
            Thread.sleep(10000);
        }catch(Exception exp){}
	// true means only that the process was launched and the wait ended, not that the naming
	// service is accepting requests.
	log.trace("returning true from startNamingService");
        return true;
    }



}
