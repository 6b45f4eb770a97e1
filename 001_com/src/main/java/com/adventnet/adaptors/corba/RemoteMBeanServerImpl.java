/*
 * Serves JMX MBean-server calls that arrive over CORBA. Each remote method takes its arguments as
 * Java-serialized byte arrays. ObjectNames are read through the MBean server's own deserialize
 * stream, and other values through deSerialize; both are limited to CLIENT_CLASSES. Results are
 * serialized back. When authorisation is on and the ViewAuthoriser MBean is registered, a method
 * first invokes checkOperation, checkAttribute or checkObjectName on that MBean, where a thrown
 * exception means denial, and then delegates to the local MBeanServer. authenticate should run
 * first, because the user name it records goes into every access check.
 */
package com.adventnet.adaptors.corba;

import com.adventnet.adaptors.corba.server.CorbaAttributeNotFoundException;
import com.adventnet.adaptors.corba.server.CorbaAuthenticationException;
import com.adventnet.adaptors.corba.server.CorbaDeserializeException;
import com.adventnet.adaptors.corba.server.CorbaInstanceAlreadyExistsException;
import com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException;
import com.adventnet.adaptors.corba.server.CorbaIntrospectionException;
import com.adventnet.adaptors.corba.server.CorbaInvalidAttributeValueException;
import com.adventnet.adaptors.corba.server.CorbaListenerNotFoundException;
import com.adventnet.adaptors.corba.server.CorbaMBeanException;
import com.adventnet.adaptors.corba.server.CorbaMBeanRegistrationException;
import com.adventnet.adaptors.corba.server.CorbaNotCompliantMBeanException;
import com.adventnet.adaptors.corba.server.CorbaReflectionException;
import com.adventnet.adaptors.corba.server._RemoteMBeanServerImplBase;
import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.agent.security.AttributeContextInfo;
import com.adventnet.agent.security.ContextInfo;
import com.adventnet.agent.security.OperationContextInfo;
import com.adventnet.agent.security.UserContext;
import com.adventnet.agent.security.ViewAuthoriser;
import com.adventnet.agent.utilities.encryption.MD5Encryption;
import com.adventnet.agent.utilities.xml.XMLDataReader;
import com.adventnet.agent.utilities.xml.XMLNode;
import com.adventnet.services.authentication.AuthInfoReaderWriter;
import com.adventnet.services.authentication.AuthenticationService;
import com.adventnet.utils.jmx.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.RequiredModelMBean;
import org.w3c.dom.Node;

/**
 * A servant whose state belongs to one instance. The user name, the authorisation switch and the
 * scratch context fields are shared by every call made on it. Each remote method follows the same
 * order: read the arguments, check access, delegate, then serialize the result.
 */
public class RemoteMBeanServerImpl extends _RemoteMBeanServerImplBase{ 

    /**
     * The local MBean server. Every call is delegated to it, access checks are invoked through it,
     * and the clientStream streams come from it. The constructor that takes only implName leaves
     * it null, and every remote method dereferences it.
     */
    MBeanServer server	= null;
    /**
     * authenticationEnabled is only stored, logged and reported by isAuthenticationEnabled;
     * authenticate does not consult it. authorisationEnabled gates every access check below.
     */
    private boolean authenticationEnabled,authorisationEnabled;
    /**
     * Set only by a successful authenticate and null before that. It is the user named in every
     * context object sent to the authoriser, so a later authenticate on the same instance changes
     * the user for all calls.
     */
    private String userName;
    private UserContext userContext = null;
    /**
     * Scratch context objects rebuilt just before each check. Calls on one instance overwrite them
     * in turn; invoke uses locals of the same names instead.
     */
    private OperationContextInfo operationContext=null;
    private AttributeContextInfo attributeContext=null;
    private ViewAuthoriser viewAuthoriser;
    private ContextInfo contextInfo = null;
    /**
     * The declared signature reported to checkOperation for the remote method being checked.
     * getAccessViewMBeanInfo fills it from each operation's own parameter types.
     */
    private String []paramTypes;
    /**
     * Passed as the context of every access check. authenticate passes the same text as a literal
     * to the authentication MBean.
     */
    private String context="CORBA";
    /**
     * Assigned by createLogger. If LogFactory throws, it stays null, and the methods that call
     * trace, debug or error then fail.
     */
    private Log log;
    /**
     * Name of the ViewAuthoriser MBean. It is parsed once in each constructor and stays null if
     * the constant does not parse. Every check first asks whether this name is registered.
     */
    private ObjectName viewMBean;
    /**
     * Maps each user name to the MD5Encryption form of its password. addUser and removeUser change
     * it under monitor, and load and store move it to and from persistName.
     */
    private Properties users =  new Properties();
    /**
     * Lock object used only around changes to users.
     */
    private transient Object monitor = new Object();
	/**
	 * A relative path, so load and store resolve it against the process's working directory.
	 * setPersistentName replaces it.
	 */
	private String persistName = "conf/corbaUsers";
	/**
	 * Set through the package-private setters and returned to clients as is. getAdaptorObjectName
	 * sends a serialized null while it is unset.
	 */
	private ObjectName adaptorName = null;
	private String adaptorVersion = null;
	String implName;
	
	/**
	 * Maps each CORBA listener reference to the MyNotificationListener wrapper registered for it
	 * with the MBean server. removeNotificationListener needs it to find the wrapper again. Adding
	 * the same reference twice keeps only the newer wrapper.
	 */
	private Hashtable listenerTable = new Hashtable();

	/* What the clients send: JMX types, java.lang, java.util and java.math values and the project's own; no other class is read */
	static final ObjectInputFilter CLIENT_CLASSES = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.math.*;javax.management.**;com.adventnet.**;!*");

    /**
     * Builds a servant that delegates to the given server. viewMBean is resolved here once; a
     * malformed name is ignored and leaves it null.
     */
    public RemoteMBeanServerImpl(MBeanServer server){
		this.server = server;
		try{
		viewMBean = new ObjectName (ViewAuthoriser.ObjectName);
		}catch(MalformedObjectNameException e){}
		// Runs after the fields are set, because enableAuthentication and the checks log through
		// the logger made here.
		createLogger();
	}
	
	/**
	 * Records only the implementation name; the MBean server stays null here.
	 */
	public RemoteMBeanServerImpl(String implName)
	{
		this.implName = implName;
		try{
		viewMBean = new ObjectName (ViewAuthoriser.ObjectName);
		}catch(MalformedObjectNameException e){}
		
		createLogger();
	}
	
	/**
	 * Sets both the implementation name and the MBean server, and resolves the view MBean name and
	 * the logger as the other constructors do.
	 */
	public RemoteMBeanServerImpl(String implName,MBeanServer server){
		this.implName = implName;
		this.server = server;
		try{
		viewMBean = new ObjectName (ViewAuthoriser.ObjectName);
		}catch(MalformedObjectNameException e){}
		createLogger();
	}

	/**
	 * Wraps the CORBA listener and filter into JMX-side objects and records the listener in
	 * listenerTable. It then reads the observed ObjectName, checks access, reads the handback from
	 * connec and registers the wrapper with the MBean server. Any failure of the access check,
	 * including denial, reaches the client as CorbaInstanceNotFoundException with the check's
	 * message.
	 */
	public void addNotificationListener(byte[] observedName, com.adventnet.adaptors.corba.server.NotificationListener listener,com.adventnet.adaptors.corba.server.NotificationFilter filter,byte[] connec)
		throws com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {


			
			MyNotificationListener corbalistener = new MyNotificationListener(listener);
			MyNotificationFilter corbaFilter = new MyNotificationFilter(filter);

			// The entry is stored before the name is read and before the check, so it stays in the
			// table even when this call later throws.
			listenerTable.put(listener,corbalistener);

			ObjectName name = null;
			
			Object obj = null;			
			
			ObjectInputStream os = null;
	
			try{
				// The MBean server picks the class loader from the class named here, and the
				// filter is applied before the first readObject. Bytes holding some other type
				// fail at the cast below and are reported as CorbaDeserializeException.
				os = clientStream("javax.management.ObjectName",observedName);

				name = (ObjectName)os.readObject();
				


			}catch(Exception e){
				// The cause is serialized into the exception so the client can rebuild it. If it
				// cannot be serialized, serialize gives null.
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}

		try{			
				// Both conditions must hold. With authorisation off, or with no ViewAuthoriser
				// registered, the call goes straight to the MBean server.
				if(authorisationEnabled  && server.isRegistered(viewMBean) )
				{
					log.trace("Checking operation  access");
					
					// The reported signature types the handback as java.lang.Object, matching the
					// connec argument after it is read.
					paramTypes = new String[] {"javax.management.ObjectName", "com.adventnet.adaptors.corba.server.NotificationListener","com.adventnet.adaptors.corba.server.NotificationFilter","java.lang.Object"};					
					operationContext = new OperationContextInfo(userName,context,name,"addNotificationListener",paramTypes,2);
					// The return value of checkOperation is ignored; only an exception thrown
					// through invoke stops the call.
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});		
				}
				
			}catch(Exception e1){
		
				throw new CorbaInstanceNotFoundException(e1.getMessage());
			}
			// deSerialize turns unreadable or rejected bytes into null, so a bad handback is
			// registered as null rather than raising an error.
			obj=deSerialize(connec);
			try{
				// The wrapper is registered, not the CORBA reference. That is why removal has to
				// go through listenerTable.
				server.addNotificationListener(name,corbalistener,corbaFilter,obj);
			}catch(InstanceNotFoundException e){
			
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}
	
			
	}
	
	/**
	 * Same flow as addNotificationListener, but the listener is an MBean named by the second
	 * ObjectName. Because the MBean server tracks it by that name, no listenerTable entry is made.
	 */
	public void addNotificationListener2(byte[] observedName,byte[] observed, 
		com.adventnet.adaptors.corba.server.NotificationFilter filter,byte[] connec)
		throws com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
	
			

			MyNotificationFilter corbaFilter = new MyNotificationFilter(filter);

			ObjectName name = null;
			ObjectName obName = null;
			Object obj = null;			
			
			ObjectInputStream os = null;
	
			try{
				os = clientStream("javax.management.ObjectName",observedName);

				name = (ObjectName)os.readObject();
				// A separate stream is opened for the listener's name; each byte array holds
				// exactly one serialized object.
				os = clientStream("javax.management.ObjectName",observed);

				obName = (ObjectName)os.readObject();

			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}

		try{			
				if(authorisationEnabled  && server.isRegistered(viewMBean) )
				{
					paramTypes = new String[] {"javax.management.ObjectName", "javax.management.ObjectName","com.adventnet.adaptors.corba.server.NotificationFilter","javax.management.ObjectName"};					
					// Reported under its own operation name, so the authoriser can rule on it
					// apart from addNotificationListener.
					operationContext = new OperationContextInfo(userName,context,name,"addNotificationListener2",paramTypes,2);
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});		
				}
				
			}catch(Exception e1){
		
				throw new CorbaInstanceNotFoundException(e1.getMessage());
			}
			
			obj = deSerialize(connec);
			try{
				server.addNotificationListener(name,obName,corbaFilter,obj);
			}catch(InstanceNotFoundException e){
			
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}
	
	}

    /**
     * Stores the digest from MD5Encryption, never the password text. A user name already present
     * has its entry replaced. The change stays in memory until store writes users to persistName.
     */
    public void addUser(UserContext user){
	
		synchronized (monitor){
			users.put(user.getUserName(),MD5Encryption.encryptPassword(user.getPassword()));
		}
	}

	/**
	 * Asks the AuthenticationService MBean to verify the client's UserContext for the "CORBA"
	 * context, and records the user name only when it answers true. Null or unreadable bytes, a
	 * missing MBean, a non-Boolean answer and a false answer all end in a
	 * CorbaAuthenticationException with no detail.
	 */
	public void authenticate(byte[] context) throws com.adventnet.adaptors.corba.server.CorbaAuthenticationException
	{
		
		// This cast runs outside the try. Bytes that decode to some other class raise a
		// ClassCastException to the caller rather than CorbaAuthenticationException.
		UserContext userContext = (UserContext)deSerialize(context);
		
			if(userContext!=null)
			{
			
					try
					{
						Boolean authenticate;
						
						authenticate = (Boolean)server.invoke(new ObjectName(AuthenticationService.objectName),"authenticate",new Object[]{"CORBA",userContext},new String[]{"java.lang.String","com.adventnet.agent.security.UserContext"});
				
						// Compares the text form, so Boolean.FALSE gives "false". A null result
						// throws NullPointerException, which the catch below maps to
						// CorbaAuthenticationException.
						if((authenticate.toString()).equals("false"))
						throw new CorbaAuthenticationException();
						// Reached only after a true answer, so a failed attempt leaves the
						// previously authenticated name in place.
						userName = userContext.getUserName();
					}catch(Exception authe){
						throw new CorbaAuthenticationException();
				}
			}
			else
			{
				throw new CorbaAuthenticationException();
			}	
	}

	/**
	 * Converts the older per-protocol user lists into conf/AuthInfo.xml once. If AuthInfo.xml
	 * already exists, nothing happens. Otherwise each older file that exists is read, renamed with
	 * a _bkp suffix, and both maps are written together. A missing or unreadable file contributes
	 * a null map.
	 */
	private void checkForBackwardCompatibility() throws Exception {
		HashMap rmi = null;
		HashMap corba = null;
		
		File authInfo =  new File("conf/AuthInfo.xml");
		if(authInfo.exists())
			return;
		
		File rmiAuthList = new File("conf/RMIAuthList.prp");
		File corbaAuthList = new File("conf/CORBAAuthList.prp");
		
		if(rmiAuthList.exists())
		{	
			// getHashMap parses the file as XML rows of user and password, despite the .prp
			// suffix, and gives null if parsing fails.
			rmi = getHashMap("conf/RMIAuthList.prp");
			rmiAuthList.renameTo(new File("conf/RMIAuthList.prp_bkp"));
		}
		
		if(corbaAuthList.exists())
		{	
			corba = getHashMap("conf/CORBAAuthList.prp");
			corbaAuthList.renameTo(new File("conf/CORBAAuthList.prp_bkp"));
		}
			
		// Runs even when neither older file existed, in which case both maps passed on are null.
		AuthInfoReaderWriter.writeAuthFile("conf/AuthInfo.xml",AuthInfoReaderWriter.getAuthList(rmi,corba));
	}
		
	/**
	 * Obtains the "CORBA" logger from LogFactory. A failure is printed to standard error and
	 * leaves log null.
	 */
	private void createLogger(){
	
		try{
			
			log=LogFactory.getInstance("CORBA",true);
			
		}catch(Exception e){
			
			e.printStackTrace();
		}

	}
	
	
	/**
	 * a is the class name and b the serialized ObjectName. The method checks access, has the MBean
	 * server create and register the MBean, and returns the serialized ObjectInstance. A denied or
	 * failed check becomes CorbaMBeanException with message "unable to create MBean".
	 */
	public byte[] createMBean(String a, byte[] b) 
		throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaInstanceAlreadyExistsException, com.adventnet.adaptors.corba.server.CorbaMBeanRegistrationException, com.adventnet.adaptors.corba.server.CorbaMBeanException, com.adventnet.adaptors.corba.server.CorbaNotCompliantMBeanException,
com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		ObjectName name = null;
		Object obj = null;

		ObjectInputStream os = null;
			try{
				os = clientStream("javax.management.ObjectName",b);
				name = (ObjectName)os.readObject();
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}
			try{
				if(authorisationEnabled && server.isRegistered(viewMBean))
		
				{
					log.trace("Checking operation  access");
					paramTypes = new String[] {"java.lang.String", "javax.management.ObjectName"};
					operationContext=new OperationContextInfo(userName,context,name,"createMBean",paramTypes,2);
			
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
				}
			}catch(Exception e2){
				throw new CorbaMBeanException(serialize(e2),"unable to create MBean");
			}
	
		ObjectInstance instance = null;
		
			try{
			// The catch order matters. MBeanRegistrationException is a subclass of MBeanException,
			// so it must come first or it could never be reached. Wrapped target exceptions are
			// serialized so the client gets the real cause.
			instance =  server.createMBean(a,name);
			}catch(MBeanRegistrationException e){
				throw new CorbaMBeanRegistrationException(serialize(e.getTargetException()),e.getMessage());
			}catch(MBeanException e){
				throw new CorbaMBeanException(serialize(e.getTargetException()),e.getMessage());
			}catch(InstanceAlreadyExistsException e){
				throw new CorbaInstanceAlreadyExistsException(e.getMessage());
			}catch(ReflectionException e){
				throw new CorbaReflectionException(serialize(e.getTargetException()),e.getMessage());
			}catch(NotCompliantMBeanException e){
				throw new CorbaNotCompliantMBeanException(e.getMessage());
			}
			// ObjectInstance is serializable, so the client gets the instance's name and class
			// name.
			return serialize(instance);
		}
	
	/**
	 * Like createMBean, with constructor arguments and signature. Those two are read with
	 * deSerialize, so unreadable bytes become null arrays rather than an error. Bytes holding
	 * another type fail the cast and are reported as CorbaDeserializeException, although the
	 * message speaks of ObjectName.
	 */
	public byte[] createMBean2(String className, byte[] objectName, byte[] params, byte[] signature) 
		throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaInstanceAlreadyExistsException, com.adventnet.adaptors.corba.server.CorbaMBeanRegistrationException, com.adventnet.adaptors.corba.server.CorbaMBeanException, com.adventnet.adaptors.corba.server.CorbaNotCompliantMBeanException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		ObjectName name = null;
		Object objName = null;
		Object[] obj=null;
		String[] signatureObj=null;
		ObjectInputStream os = null;
			try{
				os = clientStream("javax.management.ObjectName",objectName);
				name = (ObjectName)os.readObject();
			    objName = deSerialize(params);
			
				if(objName!=null)
				obj = (Object[])objName;
			
				objName = deSerialize(signature);
		
				if(objName!=null)
				signatureObj = (String[])objName;
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}
			try{
				if(authorisationEnabled && server.isRegistered(viewMBean))
		
				{
					log.trace("Checking operation  access");
					// The reported signature lists the arrays as Object[] and String[]; the check
					// does not see the actual constructor signature.
					paramTypes = new String[] {"java.lang.String", "javax.management.ObjectName","java.lang.Object[]","java.lang.String[]"};
					operationContext=new OperationContextInfo(userName,context,name,"createMBean2",paramTypes,2);
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
				}
			}catch(Exception e2){
				throw new CorbaMBeanException(serialize(e2),"unable to create MBean");
			}
	
		ObjectInstance instance = null;
		
			try{
			// The null arrays left by unreadable input are passed as they stand.
			instance =  server.createMBean(className,name,obj,signatureObj);
			}catch(MBeanRegistrationException e){
				throw new CorbaMBeanRegistrationException(serialize(e.getTargetException()),e.getMessage());
			}catch(MBeanException e){
				throw new CorbaMBeanException(serialize(e.getTargetException()),e.getMessage());
			}catch(InstanceAlreadyExistsException e){
				throw new CorbaInstanceAlreadyExistsException(e.getMessage());
			}catch(ReflectionException e){
				throw new CorbaReflectionException(serialize(e.getTargetException()),e.getMessage());
			}catch(NotCompliantMBeanException e){
				throw new CorbaNotCompliantMBeanException(e.getMessage());
			}
			return serialize(instance);
		}

	/**
	 * The String argument objectName is passed as the class name, objectName1 gives the new
	 * MBean's name, and loader gives the ObjectName of the class loader MBean. Both ObjectNames
	 * must decode or the call fails with CorbaDeserializeException.
	 */
	public byte[] createMBean3(String objectName, byte[] objectName1,byte[] loader)
		throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaInstanceAlreadyExistsException, com.adventnet.adaptors.corba.server.CorbaMBeanRegistrationException, com.adventnet.adaptors.corba.server.CorbaMBeanException, com.adventnet.adaptors.corba.server.CorbaNotCompliantMBeanException, com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		ObjectName name = null;
		Object loaderName = null;
		ObjectName loaderObj=null;
		ObjectInputStream os = null;

			try{
				os = clientStream("javax.management.ObjectName",objectName1);
				name = (ObjectName)os.readObject();
				os = clientStream("javax.management.ObjectName",loader);
				loaderObj = (ObjectName)os.readObject();
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}

			try{
				if(authorisationEnabled && server.isRegistered(viewMBean))
				{
					log.trace("Checking operation  access");
					paramTypes = new String[] {"java.lang.String", "javax.management.ObjectName", "javax.management.ObjectName"};
					operationContext=new OperationContextInfo(userName,context,name,"createMBean3",paramTypes,2);
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
				}
			}catch(Exception e2){
				throw new CorbaMBeanException(serialize(e2),"unable to create MBean");
			}

		ObjectInstance instance = null;
		
			try{
			// InstanceNotFoundException here refers to the loader MBean, which must be registered.
			instance =  server.createMBean(objectName,name,loaderObj);
			}catch(MBeanRegistrationException e){
				throw new CorbaMBeanRegistrationException(serialize(e.getTargetException()),e.getMessage());
			}catch(MBeanException e){
				throw new CorbaMBeanException(serialize(e.getTargetException()),e.getMessage());
			}catch(InstanceAlreadyExistsException e){
				throw new CorbaInstanceAlreadyExistsException(e.getMessage());
			}catch(ReflectionException e){
				throw new CorbaReflectionException(serialize(e.getTargetException()),e.getMessage());
			}catch(NotCompliantMBeanException e){
				throw new CorbaNotCompliantMBeanException(e.getMessage());
			}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}
			return serialize(instance);
		}
	/**
	 * Combines createMBean3 and createMBean2: a loader ObjectName plus constructor arguments and
	 * signature. ObjectNames go through clientStream, and the arrays go through deSerialize with
	 * the same null-on-failure rule.
	 */
	public byte[] createMBean4(String className, byte[] objectName, byte[] loader, byte[] parameters, byte[] signature)
		throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaInstanceAlreadyExistsException, com.adventnet.adaptors.corba.server.CorbaMBeanRegistrationException, com.adventnet.adaptors.corba.server.CorbaMBeanException, com.adventnet.adaptors.corba.server.CorbaNotCompliantMBeanException, com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		ObjectName name = null;
		Object loaderName = null;
		Object objName = null;
		ObjectName loaderObj=null;
		Object []parms=null;
		String []sign=null;
		ObjectInputStream os = null;

			try{
				os = clientStream("javax.management.ObjectName",objectName);
				name = (ObjectName)os.readObject();
				os = clientStream("javax.management.ObjectName",loader);
				loaderObj = (ObjectName)os.readObject();

				objName = deSerialize(parameters);

				if(objName!=null)
				parms=(Object[])objName;

				objName = deSerialize(signature);

				if(objName!=null)
				sign=(String[])objName;
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}
		

			try{
				if(authorisationEnabled && server.isRegistered(viewMBean))
				{
					log.trace("Checking operation  access");
					paramTypes = new String[] {"java.lang.String", "javax.management.ObjectName", "javax.management.ObjectName","java.lang.Object[]","java.lang.String[]"};
					operationContext=new OperationContextInfo(userName,context,name,"createMBean4",paramTypes,2);
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
				}
			}catch(Exception e2){
				throw new CorbaMBeanException(serialize(e2),"unable to create MBean");
			}

		ObjectInstance instance = null;
		
			try{
			// Arguments, in order: class name, new MBean's name, loader name, constructor
			// arguments, signature. A null array from deSerialize is passed on as is.
			instance =  server.createMBean(className,name,loaderObj,parms,sign);
			}catch(MBeanRegistrationException e){
				throw new CorbaMBeanRegistrationException(serialize(e.getTargetException()),e.getMessage());
			}catch(MBeanException e){
				throw new CorbaMBeanException(serialize(e.getTargetException()),e.getMessage());
			}catch(InstanceAlreadyExistsException e){
				throw new CorbaInstanceAlreadyExistsException(e.getMessage());
			}catch(ReflectionException e){
				throw new CorbaReflectionException(serialize(e.getTargetException()),e.getMessage());
			}catch(NotCompliantMBeanException e){
				throw new CorbaNotCompliantMBeanException(e.getMessage());
			}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}
			return serialize(instance);
	}

	
	/* The MBean server's stream on the bytes a client sent, reading only CLIENT_CLASSES */
	private ObjectInputStream clientStream(String className, byte[] data) throws OperationsException, ReflectionException {
		// The stream is built by the MBean server with the class loader tied to className. The
		// filter must be installed before the first readObject, which is why it is set before the
		// stream is handed back.
		ObjectInputStream stream = server.deserialize(className, data);
		stream.setObjectInputFilter(CLIENT_CLASSES);
		return stream;
	}

	/**
	 * Reads one object from raw bytes using ObjectInputStream's default class resolution, not an
	 * MBean loader, with the same filter as clientStream. Null input, malformed bytes, a rejected
	 * class or an unknown class all give null, so callers cannot tell a serialized null from a
	 * failure.
	 */
	static Object deSerialize(byte[] obj_str){
		 try{
				ByteArrayInputStream byte_array_is = new ByteArrayInputStream(obj_str);
				ObjectInputStream	stream_os = new ObjectInputStream(byte_array_is);
				stream_os.setObjectInputFilter(CLIENT_CLASSES);
				return stream_os.readObject();
		}catch(Exception e){
			return(null);
		}
	}

	/**
	 * Only records the flag and logs it; authenticate runs whatever its value. The log call needs
	 * createLogger to have succeeded.
	 */
	public void enableAuthentication(boolean auth){

		authenticationEnabled = auth;
		log.debug(new StringBuffer("RemoteMBeanServerImpl:enableAuthentication?:").append(authenticationEnabled).toString());
	}

	/**
	 * Takes effect on the next call. Checks run only while the ViewAuthoriser MBean is also
	 * registered.
	 */
	public void enableAuthorisation(boolean auth){
	
		authorisationEnabled= auth;
	}

	/**
	 * Builds a copy of mbInfo that keeps only the attributes and operations the authoriser accepts
	 * for this user; constructors and notifications are copied unchanged. For example, with
	 * attributes A, B and C where checkAttribute throws for B, the copy lists A then C. The result
	 * is a plain MBeanInfo rather than the input's own subclass. It makes no check of
	 * authorisationEnabled itself.
	 */
	public MBeanInfo getAccessViewMBeanInfo(MBeanInfo mbInfo,ObjectName name){
	
		MBeanAttributeInfo[]  minfoAttribute = null;
		MBeanOperationInfo[]  minfoOps = null;
		MBeanOperationInfo[]  ops = null;
        MBeanParameterInfo[] param = null;
		String attributeName = null;
		String operationName = null;

		int attribCount = 0;	MBeanAttributeInfo[]	minfo=null;
		Vector removeAttrib = null;
		int attribLen = 0;
		int opsLen = 0;
		Vector removeOps = null;
		
	
		// Order is kept: both loops walk the arrays front to back and append to Vectors.
		minfoAttribute = mbInfo.getAttributes();
		minfoOps = mbInfo.getOperations();
		ops = null;
        param = null;
		
		// Despite its name, this Vector collects the attributes that pass the check and are kept.
		removeAttrib = new Vector();
		attribLen = minfoAttribute.length;

		for(int i=0;i<attribLen;i++){
			
			attributeName = minfoAttribute[i].getName();
			attributeContext = new AttributeContextInfo(userName,context,name,attributeName,2);
			try{
				server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});
			}catch(Exception e){
				// A thrown check means denial, so continue skips the add and leaves that attribute
				// out.
				continue;
			}
			
			removeAttrib.add(minfoAttribute[i]);
		}
		attribLen = removeAttrib.size();
		minfo = new MBeanAttributeInfo[attribLen];

		for(int i=0;i<attribLen;i++)
			minfo[i] = (MBeanAttributeInfo)removeAttrib.elementAt(i);
	
		opsLen = minfoOps.length;
		removeOps = new Vector();
		for(int i=0;i<opsLen;i++){
			
			operationName = minfoOps[i].getName();
			// Each operation is checked with its own parameter types, so overloads of one name are
			// judged one by one.
			param = minfoOps[i].getSignature();
			
			// This writes the shared paramTypes field; after the loop it holds the last
			// operation's signature.
			paramTypes = new String[param.length];
			
			for(int j=0;j<param.length;j++)
			paramTypes[j] = param[j].getType();
			
			operationContext = new OperationContextInfo(userName,context,name,operationName,paramTypes,1);
			try{
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});

			}catch(Exception e){
				continue;
			}

			removeOps.add(minfoOps[i]);
		}
		// Again the Vector holds the permitted operations; an MBean with none yields an empty
		// array, not null.
		opsLen = removeOps.size();
		ops = null;
        ops = new MBeanOperationInfo[opsLen];

		for(int i=0;i<opsLen;i++)
			ops[i] = (MBeanOperationInfo)removeOps.elementAt(i);

	// Class name and description are taken from the original, so only the attribute and operation
	// lists differ.
	return new MBeanInfo(mbInfo.getClassName(),mbInfo.getDescription(),minfo,mbInfo.getConstructors(),ops,mbInfo.getNotifications());
	}
	
	/**
	 * Sends the name set by setAdaptorObjectName, or a serialized null if none was set.
	 */
	public byte[] getAdaptorObjectName(){
		return serialize(adaptorName);
	}

	public String getAdaptorVersion(){
		return adaptorVersion;
	}

	/**
	 * Runs two checks: one for the getAttribute operation on the MBean, then one for the named
	 * attribute. Either failure is logged and sent back as CorbaMBeanException carrying the
	 * serialized check exception, and the attribute is not read. The value itself must be
	 * serializable, or the client gets null bytes.
	 */
	public byte[] getAttribute(byte[] objectName, String name) 
		throws com.adventnet.adaptors.corba.server.CorbaMBeanException, com.adventnet.adaptors.corba.server.CorbaAttributeNotFoundException,
		com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaReflectionException,
		com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		Object obj = null;
		ObjectName obName = null;
		ObjectInputStream os = null;

			try{
				os = clientStream("javax.management.ObjectName",objectName);
				obName = (ObjectName)os.readObject();
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}

		try{
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
				log.trace("Checking operation  access");
				paramTypes = new String[] {"javax.management.ObjectName", "java.lang.String"};
				operationContext=new OperationContextInfo(userName,context,obName,"getAttribute",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
				log.trace("Checking attribute  access");
				attributeContext = new AttributeContextInfo(userName,context,obName,name,2);
				server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});	
			}
		}catch(Exception e2){
						log.error(e2.getMessage(),e2);
			throw new CorbaMBeanException(serialize(e2),e2.getMessage());
		}
	
		
		try{
				// JMX errors from reading the value map to the matching Corba exceptions; MBean
				// and reflection errors carry their serialized target exception.
				obj = server.getAttribute(obName,name);
		}catch(MBeanException e){
			throw new CorbaMBeanException(serialize(e.getTargetException()),e.getMessage());
		}catch(AttributeNotFoundException e){
			throw new CorbaAttributeNotFoundException(e.getMessage());
		}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
		}catch(ReflectionException e){
			throw new CorbaReflectionException(serialize(e.getTargetException()),e.getMessage());
		}	
		return serialize(obj);
	}

	/**
	 * Reads the MBean name and a String[] of attribute names. With authorisation active, every
	 * named attribute is checked, and one denied name fails the whole call instead of being
	 * dropped. For example, for {"A","B"} where B is denied, nothing is returned and the client
	 * gets CorbaReflectionException. The result is the serialized AttributeList.
	 */
	public byte[] getAttributes(byte[] oldName, byte[] attributeList) 
		throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
			
		ObjectName objectName = null;
		Object obj = null;
		String attributes[] = null;
	
		ObjectInputStream os = null;
			try{
				os = clientStream("javax.management.ObjectName",oldName);
				objectName = (ObjectName)os.readObject();
				obj = deSerialize(attributeList);

				// A null or unreadable name list leaves attributes null. With authorisation
				// active, the loop below then throws NullPointerException, which the catch turns
				// into CorbaReflectionException.
				if(obj!=null)
				attributes = (String[])obj;
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}

		try{
				
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
				paramTypes = new String[] {"javax.management.ObjectName", "java.lang.String[]"};
				operationContext=new OperationContextInfo(userName,context,objectName,"getAttributes",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			
				for(int i=0;i<attributes.length;i++){
					attributeContext = new AttributeContextInfo(userName,context,objectName,attributes[i],2);
					server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});	
				}
			}

		}catch(Exception e2){
			throw new CorbaReflectionException(serialize(e2),e2.getMessage());
		}
	
		AttributeList attrList = null;
			try{

				attrList = server.getAttributes(objectName,attributes);
			}catch(InstanceNotFoundException e1){
				throw new CorbaInstanceNotFoundException(e1.getMessage());
			}catch(ReflectionException e2){
				throw new CorbaReflectionException(serialize(e2.getTargetException()),e2.getMessage());
			}

		return serialize(attrList);
	}

	/**
	 * Returns the MBean server's default domain as a plain String; no serialization is needed for
	 * this return type.
	 */
	public java.lang.String getDefaultDomain(){

		String name = null;
		try{
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
				paramTypes = new String[] {};
				// The target name is null because the operation concerns the server as a whole,
				// not one MBean.
				operationContext=new OperationContextInfo(userName,context,null,"getDefaultDomain",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			}
		}catch(Exception e2){}

		name = server.getDefaultDomain();
		return name;
	}
	
	/**
	 * Wraps readFromFile. Any parse failure is printed and gives null, which callers treat as no
	 * entries.
	 */
	private HashMap getHashMap(String s)
	{
		HashMap map = null;

		try
		{
			map=readFromFile(s);
		}
		catch(Exception ioe)
		{
			ioe.printStackTrace();
		}
		return map;
	}

	public String getImplName()
	{
		return implName;
	}

	/**
	 * Returns true only when the MBean has an operation with every one of the eight names in
	 * methods; the first missing name returns false at once. Only names are compared, so overloads
	 * count and signatures are ignored. An MBean that lacks only "totalRows" gives false. Any
	 * exception, such as an unregistered name, is logged and gives false.
	 */
	private boolean getImplementsModelListener(ObjectName objectName)
	{
		log.trace("@@@@@ Inside getImplementsModelListener @@@@@");
		boolean result = false;
		try
		{
			MBeanInfo mbeanInfo = server.getMBeanInfo(objectName);
			MBeanOperationInfo[] operations = mbeanInfo.getOperations();

			// The methods array is never empty, so reaching the end of the loop always means every
			// name matched and result is true.
			String[] methods = new String[] {"getEntry","getNextEntry","getFirstEntry","addRow","deleteRow","modifyRow","totalRows","getEntries"};

			for(int i=0; i<methods.length; ++i)
			{
				boolean found = false;
				String operationName = methods[i];
				for(int j=0; j<operations.length; ++j)
				{
					String name = operations[j].getName();
					if(name.equals(operationName))
					{
						found = true;
						break;
					}
				}
				if(found)
				{
					result = true;
				}
				else
				{
					return false;
				}
			}
		}
		catch(Exception e)
		{
			log.error("Exception",e);
			return false;
		}
		return result;	
	}

    /**
     * Returns the registered MBean count as a serialized Integer.
     */
    public byte[] getMBeanCount() {
	
		try{
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
				paramTypes = new String[] {};
				operationContext=new OperationContextInfo(userName,context,null,"getMBeanCount",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			}
		}catch(Exception e2){}
		
		Integer count =  server.getMBeanCount();
		return serialize(count);
    }

	/**
	 * Reads the name and fetches its MBeanInfo. With authorisation active, it returns a copy
	 * holding only the permitted attributes and operations, after also checking the getMBeanInfo
	 * operation. Otherwise it returns the info unchanged. A denied operation check falls to the
	 * last catch and reaches the client as CorbaInstanceNotFoundException.
	 */
	public byte[] getMBeanInfo(byte[] objectName) 
		throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaIntrospectionException,
		com.adventnet.adaptors.corba.server.CorbaDeserializeException {
			
		ObjectName obName = null;
		MBeanInfo mbInfo = null;

		ObjectInputStream	os = null;
		
			try{
				os = clientStream("javax.management.ObjectName",objectName);
				obName = (ObjectName)os.readObject();
				Object obj = null;
				Object obj1 = null;
		
			}catch(Exception e1){
				throw new CorbaDeserializeException(serialize(e1),"unable to deserialize for javax.management.ObjectName");
			}
		
		MBeanInfo mbInfoCopy = null;
		
			try{
				mbInfo  = server.getMBeanInfo(obName);

				// Short-circuiting means isTable is only evaluated when authorisation is off. Both
				// outcomes then return the same unfiltered info, by this early return or by the
				// else branch below.
				if(!authorisationEnabled && isTable(obName.toString()))
				{
					return serialize(mbInfo);
				}

			if(authorisationEnabled && server.isRegistered(viewMBean)){
	
				// The filtered copy is built before the operation check, so a denial discards the
				// work just done.
				mbInfoCopy = getAccessViewMBeanInfo(mbInfo,obName);
 				paramTypes = new String[] {"javax.management.ObjectName"};
				operationContext=new OperationContextInfo(userName,context,obName,"getMBeanInfo",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			}
			else
				mbInfoCopy = mbInfo;

			}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}catch(ReflectionException e){
				throw new CorbaReflectionException(serialize(e.getTargetException()),e.getMessage());
			}catch(IntrospectionException e){
				throw new CorbaIntrospectionException(e.getMessage());
			}catch(Exception e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}
		return serialize(mbInfoCopy);
	}
	

	/**
	 * Returns the serialized ObjectInstance for one name. A denied check and a missing MBean both
	 * surface as CorbaInstanceNotFoundException, so the client cannot tell them apart.
	 */
	public byte[] getObjectInstance (byte[] objectName) 
		throws com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException,com.adventnet.adaptors.corba.server.CorbaDeserializeException {
			
		ObjectName obName = null;
		Object objec = null;
		ObjectInstance objInstance = null;
		 ObjectInputStream os = null;
			try{
				os = clientStream("javax.management.ObjectName",objectName);
				obName = (ObjectName)os.readObject();
			}catch(Exception e2){
				throw new CorbaDeserializeException(serialize(e2),"unable to deserialize for javax.management.ObjectName");
			}
		try{
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
				paramTypes = new String[] {"javax.management.ObjectName"};
				operationContext=new OperationContextInfo(userName,context,obName,"getObjectInstance",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			}
		}catch(Exception e1){
			throw new CorbaInstanceNotFoundException(e1.getMessage());
		}
		
		try{
			objInstance =  server.getObjectInstance(obName);
			}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}	

		return serialize(objInstance);
	}

	/**
	 * Returns the path load and store use for the user table.
	 */
	public String getPersistentName(){
	
		return persistName;
	}

	/**
	 * Keeps the ObjectInstances whose names pass checkObjectName and returns them in a new
	 * HashSet, leaving s untouched. For example, from three instances where one name is denied,
	 * two come back. Every element must be an ObjectInstance, or the cast throws
	 * ClassCastException.
	 */
	public Set getViewAccessMBeans(Set s){
		
		HashSet retval = new HashSet();
		Iterator itr = s.iterator();
		
		Object o ;
		ObjectInstance objectInstance = null;
			
		ObjectName name = null;
		while(itr.hasNext()){
			o = null;
			o = itr.next();
			objectInstance = (ObjectInstance)o;
			name = objectInstance.getObjectName();
			
			try{
				// Overwrites the shared contextInfo field for each element.
				contextInfo = new ContextInfo(userName,context,name);
				server.invoke(viewMBean,"checkObjectName",new Object[]{contextInfo},new String[]{"com.adventnet.agent.security.ContextInfo"});	
			}catch(Exception e){
				continue;
			}
				
			retval.add(o);
		}
			
	return retval;
	}	

	/**
	 * Same filtering as getViewAccessMBeans, for sets of ObjectName; any other element type throws
	 * ClassCastException.
	 */
	public java.util.Set getViewAccessNames(Set s){
	
		HashSet retval = new HashSet();
		
		Iterator itr = s.iterator();
		
		Object o = null;
			

		ObjectName name = null;
		
		while(itr.hasNext()){
			
			o = null;
			o = itr.next();
			name = (ObjectName)o;
			
			try{
				contextInfo = new ContextInfo(userName,context,name);
				server.invoke(viewMBean,"checkObjectName",new Object[]{contextInfo},new String[]{"com.adventnet.agent.security.ContextInfo"});	
			}catch(Exception e){
				continue;
			}	
			retval.add(o);
		}

	return retval;	
	}

	/**
	 * Has the MBean server build an object of class a without registering it, and returns it
	 * serialized. An object that cannot be serialized comes back as null bytes, because serialize
	 * gives null. A denied check is reported as "The class a cannot be instantiated".
	 */
	public byte[] instantiate(String a) throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaMBeanException {
	

		try{
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
 				paramTypes = new String[] {"java.lang.String"};
				// No MBean name applies, so the context carries null as its target.
				operationContext=new OperationContextInfo(userName,context,null,"instantiate",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			}

		}catch(Exception e2){
			throw new CorbaMBeanException(serialize(e2),new StringBuffer("The class ").append(a).append(" cannot be instantiated").toString());
		}
	
		Object obj = null;
		try{
			obj =  server.instantiate(a);
			}catch(MBeanException e3){
				throw new CorbaMBeanException(serialize(e3.getTargetException()),e3.getMessage());
			}catch(ReflectionException e2){
				throw new CorbaReflectionException(serialize(e2.getTargetException()),e2.getMessage());
			}
		return serialize(obj);
	}

	/**
	 * Instantiates with constructor arguments and signature, both read with deSerialize outside
	 * any try. Unreadable bytes become null. Bytes of the wrong type raise ClassCastException
	 * straight to the caller instead of a Corba exception.
	 */
	public byte[] instantiate2(String a, byte[] params, byte[] signatures) 
		throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaMBeanException {
		
		Object []para = null;
		String []sign = null;
		Object param = deSerialize(params);
	
		if(param!=null)
		para=(Object[])param;

		Object sighn = deSerialize(signatures);

		if(sighn!=null)
		sign=(String[])sighn;

		
		try{
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
 				// The reported signature gives the argument array as java.lang.Object, not
 				// Object[].
 				paramTypes = new String[] {"java.lang.String", "java.lang.Object", "java.lang.String[]"};
				operationContext=new OperationContextInfo(userName,context,null,"instantiate2",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			}
		}catch(Exception e2){
			throw new CorbaMBeanException(serialize(e2),new StringBuffer("The class ").append(a).append(" cannot be instantiated").toString());
		}
		
		Object obj = null;
		try{
			// Both arrays are passed as read, nulls included.
			obj =  server.instantiate(a,para,sign);
			}catch(MBeanException e3){
				throw new CorbaMBeanException(serialize(e3.getTargetException()),e3.getMessage());
			}catch(ReflectionException e2){
				throw new CorbaReflectionException(serialize(e2.getTargetException()),e2.getMessage());
			}
		return serialize(obj);
    }

	/**
	 * Instantiates class a through a class loader MBean. Its name is read with deSerialize, not
	 * clientStream, so unreadable bytes give a null name. For a null loader name, JMX uses the
	 * class loader that loaded the MBean server.
	 */
	public byte[] instantiate3(String a, byte[] objectName) 
		throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaMBeanException, com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException {
		ObjectName  name = null;
		Object obj =  deSerialize(objectName);

		if(obj!=null)
		name =  (ObjectName)obj;
		
		try{
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
 				paramTypes = new String[] {"java.lang.String", "java.lang.Object"};
				operationContext=new OperationContextInfo(userName,context,null,"instantiate3",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			}

		}catch(Exception e2){
			throw new CorbaMBeanException(serialize(e2),new StringBuffer("The class ").append(a).append(" cannot be instantiated").toString());
		}
	
		Object instance = null;
		try{
			// An unregistered loader name gives InstanceNotFoundException, mapped to
			// CorbaInstanceNotFoundException.
			instance =  server.instantiate(a,name);
			}catch(MBeanException e3){
				throw new CorbaMBeanException(serialize(e3.getTargetException()),e3.getMessage());
			}catch(ReflectionException e2){
				throw new CorbaReflectionException(serialize(e2.getTargetException()),e2.getMessage());
			}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}
		return serialize(instance);	
	}

	/**
	 * Combines instantiate3 and instantiate2: a loader name plus constructor arguments and
	 * signature. All three are read with deSerialize, each null on failure. Wrong types raise
	 * ClassCastException to the caller.
	 */
	public byte[] instantiate4(String a, byte[] objectName, byte[] params, byte[] signatures) 
		throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaMBeanException, com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException {
		ObjectName name = null;
		String []sign = null;	Object param =  null;
		Object obj =  deSerialize(params);
		Object []parms=null;
		if(obj!=null)
		parms =  (Object[])obj;
		
		param = deSerialize(signatures);

		if(param!=null)
		sign = (String[])param;

		param = deSerialize(objectName);
	
		if(param!=null)
		name = (ObjectName)param;
		
		try{
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
 				paramTypes = new String[] {"java.lang.String", "java.lang.Object", "java.lang.Object", "java.lang.String[]"};
				operationContext=new OperationContextInfo(userName,context,null,"instantiate4",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			}

		}catch(Exception e2){
			throw new CorbaMBeanException(serialize(e2),new StringBuffer("The class ").append(a).append(" cannot be instantiated").toString());
		}
	
		Object instance = null;

		try{

			// Argument order: class name, loader name, constructor arguments, signature.
			instance =  server.instantiate(a,name,parms,sign);
		
			}catch(MBeanException e3){
				throw new CorbaMBeanException(serialize(e3.getTargetException()),e3.getMessage());
			}catch(ReflectionException e2){
				throw new CorbaReflectionException(serialize(e2.getTargetException()),e2.getMessage());
			}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}

		return serialize(instance);	
	}

	/**
	 * Invokes operationName on the named MBean with the client's arguments and signature, and
	 * returns the result serialized. With authorisation active it makes two checks: the invoke
	 * operation itself, then the target operation under the client's signature. Either denial
	 * becomes CorbaMBeanException.
	 */
	public byte[] invoke(byte[] objectName, String operationName, byte[] params, byte[] signature) 
		throws com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaMBeanException, com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		ObjectName name = null;
		Object para =  null;
		Object []parms=null;
		String []sign = null;
		ObjectInputStream os = null;
			try{
				os = clientStream("javax.management.ObjectName",objectName);
				name = (ObjectName)os.readObject();
				// Arguments and signature come through deSerialize, so unreadable bytes become
				// null arrays. A wrong type fails the cast and is reported as
				// CorbaDeserializeException.
				para = deSerialize(params);
				if(para!=null)
				parms =  (Object[])para;
				para = deSerialize(signature);
				if(para!=null)
				sign = (String[])para;
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}
		try{
				if(authorisationEnabled && server.isRegistered(viewMBean)){
			
				// These are local variables that shadow the fields, so this method leaves the
				// shared paramTypes and operationContext untouched.
				String[] paramTypes = new String[] {"javax.management.ObjectName", "java.lang.String", "java.lang.Object[]" , "java.lang.String[]"};
				OperationContextInfo operationContext=new OperationContextInfo(userName,context,name,"invoke",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
					// The second check uses the client's own signature array, which may be null
					// when it was not readable.
					operationContext = new OperationContextInfo(userName,context,name,operationName,sign,1);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
				}
				}catch(Exception ex){
			throw new CorbaMBeanException(serialize(ex),ex.getMessage());
		}
	
		Object obj = null;
	   	try{
			// The result must be serializable, or the client receives null bytes.
			obj = server.invoke(name, operationName, parms, sign);
		}catch(MBeanException e1){
			throw new CorbaMBeanException(serialize(e1.getTargetException()),e1.getMessage());
		}catch(ReflectionException e2){
			throw new CorbaReflectionException(serialize(e2.getTargetException()),e2.getMessage());
		}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}
		return serialize(obj);
	}

	/**
	 * Reports the flag set by enableAuthentication; it has no effect on the remote methods.
	 */
	public boolean isAuthenticationEnabled(){
	
		return authenticationEnabled;
	}

	/**
	 * Asks whether the named MBean is an instance of className. A denied check is reported as
	 * CorbaInstanceNotFoundException, like a missing MBean.
	 */
	public boolean isInstanceOf(byte[] objectName, String className)
		throws com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		ObjectName obName = null;
		boolean retValue = false;
		ObjectInputStream os = null;
			try{
				os = clientStream("javax.management.ObjectName",objectName);
				obName = (ObjectName)os.readObject();
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}
		try{
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
				paramTypes = new String[] {"javax.management.ObjectName","java.lang.String"};
				// The context's target name is null here, even though the MBean name has already
				// been read.
				operationContext=new OperationContextInfo(userName,context,null,"isInstanceOf",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			}
		}catch(Exception ex1){
			throw new CorbaInstanceNotFoundException(ex1.getMessage());	
		}
		try{
			retValue = server.isInstanceOf(obName, className);
		}catch(InstanceNotFoundException ex2){
			throw new CorbaInstanceNotFoundException(ex2.getMessage());
		}
			return retValue;
	}
	/**
	 * Reading the name and the access check share one try, so a denial reaches the client as
	 * CorbaDeserializeException. An unregistered name simply gives false.
	 */
	public boolean isRegistered(byte[] name)
	throws com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		
		boolean retval = false;
		ObjectName objectName = null;
		ObjectInputStream os = null;
			try{
				os = clientStream("javax.management.ObjectName",name);
				objectName = (ObjectName)os.readObject();
			
		
		if(authorisationEnabled && server.isRegistered(viewMBean))
		{
			paramTypes = new String[] {"javax.management.ObjectName"};
			operationContext=new OperationContextInfo(userName,context,null,"isRegistered",paramTypes,2);
			server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
		}
			}catch(Exception ex1){
				throw new CorbaDeserializeException(serialize(ex1),"unable to deserialize for javax.management.ObjectName");	
		}
		return server.isRegistered(objectName);
	
	}
	
	/**
	 * Decides whether an MBean should be treated as a table. Yes if it has all eight operations
	 * tested by getImplementsModelListener. Otherwise only a model MBean can qualify, and the loop
	 * returns on its first pass, so the answer rests on the first attribute's type alone. For
	 * example, a model MBean whose first attribute is an int gives false whatever follows. Parse
	 * or lookup failures are logged and give false.
	 */
	private boolean isTable(String name) throws Exception
	{
		log.trace("@@@@@ Inside isTable @@@@@");
		ObjectName objectName = null;
		try
		{
			objectName = new ObjectName(name);
			boolean implementsModelListener = getImplementsModelListener(objectName);
			if(implementsModelListener)
				return true;

			MBeanInfo minfo = server.getMBeanInfo(objectName);

			if(!(minfo instanceof ModelMBeanInfo))
			{
				return false;
			}

			if(minfo != null)
			{
				MBeanAttributeInfo[] info = minfo.getAttributes();
				if(info != null && info.length > 0)
				{
					for(int i=0; i<info.length; ++i)
					{
						try
						{
							String oType = info[i].getType();
							// An exact string match on the type name reported by the attribute
							// info.
							if(oType.equals("javax.jmx.openmbean.TabularData"))
							{
								return true;
							}
							else
							{
								return false;
							}

						}
						catch(Exception e)
						{
							log.error("Exception",e);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			log.error("Exception",e);
		}
		return false;
	}

	/**
	 * Loads the user table from persistName into users, adding to or replacing entries already
	 * there. Any failure is printed and leaves users as it was.
	 */
	private void load(){

		try{
			users.load(new FileInputStream(new File(persistName)));
		}catch(Exception e){
			System.out.println("\n\nException Occured while reading the RMI Authentication details from the file");
			e.printStackTrace();
		}
	}

	/**
	 * Runs the MBean server's query with the given name pattern and optional QueryExp, and returns
	 * the matches serialized. With authorisation active, matches whose names the authoriser
	 * rejects are silently dropped. Every failure, including one raised by the query itself,
	 * becomes CorbaDeserializeException.
	 */
	public byte[] queryMBeans(byte[] name, byte[] f) 
		throws com.adventnet.adaptors.corba.server.CorbaDeserializeException {

		ObjectName objectName = null;
		Object obj = null;
		QueryExp query = null;
		Set retVal = null;
		Object queryObj = null;
			try{
				ObjectInputStream os = clientStream("javax.management.ObjectName",name);
				objectName = (ObjectName)os.readObject();
				// An unreadable query gives null, which the MBean server treats as no extra
				// filter, so all MBeans matching the name are returned.
				queryObj = deSerialize(f);
			if(queryObj!=null)
			query = (QueryExp)queryObj;

			Set set = server.queryMBeans(objectName,query);

			if(authorisationEnabled && server.isRegistered(viewMBean))
			retVal = getViewAccessMBeans(set);
			else
			retVal = set;
			
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}

		return serialize(retVal);
	}
	/**
	 * Like queryMBeans, but returns a serialized set of ObjectNames, filtered through
	 * getViewAccessNames when authorisation is active.
	 */
	public byte[] queryNames(byte[] objectName, byte[] f) 
		throws com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		ObjectName obName = null;

			QueryExp qexp= null;	Object obj = null; Set s= null;
		 
			try{
				ObjectInputStream	os = clientStream("javax.management.ObjectName",objectName);
				obName = (ObjectName)os.readObject();
				Object queryObj = deSerialize(f);
				if(queryObj!=null)
				qexp = (QueryExp)queryObj;

				// For the name pattern, a null ObjectName matches every registered MBean.
				Set set = server.queryNames(obName,qexp);

				if(authorisationEnabled && server.isRegistered(viewMBean))
					s =getViewAccessNames(set);
				else
		      			s =  set;
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}
		
	return serialize(s);
	}

	/**
	 * Parses an XML file whose root children include "row" elements, matched ignoring case. Each
	 * child of a row has "name" and "value" attributes, and the values named "user" and "password"
	 * become one map entry. For example, a row with user u1 and password p1 gives {u1=p1}. A later
	 * row with the same user replaces the earlier one.
	 */
	private HashMap readFromFile(String file) throws Exception
	{
		HashMap map = new HashMap();
		XMLDataReader reader = new XMLDataReader(file.trim(),false);
		Enumeration children = reader.getRootChildNodes().elements();
		while(children.hasMoreElements())
		{
			XMLNode xNode = (XMLNode)children.nextElement();
			if(xNode.getNodeType()==Node.ELEMENT_NODE
				&& xNode.getNodeName().equalsIgnoreCase("row"))
			{
				String userName=null,passwd=null;
				Enumeration ch = xNode.children();
				while(ch.hasMoreElements())
				{
					// Reassigning xNode here is harmless because the outer loop advances through
					// its own enumeration.
					xNode = (XMLNode)ch.nextElement();
					Hashtable attrs = xNode.getAttributeList();
					String name = (String)attrs.get("name");
					// A child without a "name" attribute makes name null, and equals then throws,
					// ending the whole read.
					if(name.equals("user"))
						userName = (String)attrs.get("value");
					if(name.equals("password"))
						passwd = (String)attrs.get("value");
				}
				// A row missing either child stores a null key or value, which HashMap accepts.
				map.put(userName,passwd);
			}
		}
		return map;
	}

	/**
	 * Registers a RequiredModelMBean under the ObjectName read from clsName. Its info comes from
	 * mbeanInfoXML, and its managed resource is the object read from obj_b. The check is reported
	 * under the name "registerMBean". Any failure while building the model MBean is reported as
	 * CorbaDeserializeException.
	 */
	public byte[] registerAsModelMBean(byte[] obj_b,String mbeanInfoXML,byte[] clsName) 
		throws com.adventnet.adaptors.corba.server.CorbaInstanceAlreadyExistsException, com.adventnet.adaptors.corba.server.CorbaMBeanRegistrationException, com.adventnet.adaptors.corba.server.CorbaNotCompliantMBeanException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {

		Object obj =  null;
		Object obj1 =  null;
		ObjectName clsName_obj = null;
		ObjectInputStream os = null;
			try{
				os = clientStream("javax.management.ObjectName",clsName);
				clsName_obj = (ObjectName)os.readObject();
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}
			try{
				if(authorisationEnabled && server.isRegistered(viewMBean))
				{
					paramTypes = new String[] {"java.lang.Object","java.lang.String","javax.management.ObjectName"};
					operationContext=new OperationContextInfo(userName,context,clsName_obj,"registerMBean",paramTypes,2);
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
				}
			}catch(Exception e1){
				throw new CorbaMBeanRegistrationException(serialize(e1),"Cannot Register as Model MBean");
			}
			try{
				// The MBean server reads this stream with the loader of java.lang.Object, under
				// the same class filter.
				obj = clientStream("java.lang.Object",obj_b).readObject();

				// A String in obj_b is taken as a class name and replaced by a new instance made
				// with its public no-argument constructor.
				if(obj instanceof String)
				obj = Class.forName((String)obj).newInstance();

				// Converts the XML into ModelMBeanInfo; invalid XML throws and lands in the catch
				// below.
				RequiredModelMBean dmb = new RequiredModelMBean(Utilities.convertXmlToModelMBeanInfo(mbeanInfoXML));
				// "objectReference" is the standard resource type telling the model MBean to call
				// methods directly on obj.
				dmb.setManagedResource(obj,"objectReference");
				obj = null;
				obj = (Object)dmb;		
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}
	    ObjectInstance instance = null;
  			try{
				instance = server.registerMBean(obj, clsName_obj);
		  	}catch(MBeanRegistrationException e2){
				throw new CorbaMBeanRegistrationException(serialize(e2.getTargetException()),e2.getMessage());
			}catch(InstanceAlreadyExistsException e2){
					throw new CorbaInstanceAlreadyExistsException(e2.getMessage());
			}catch(NotCompliantMBeanException e2){
					throw new CorbaNotCompliantMBeanException(e2.getMessage());
			}
			return serialize(instance);
	}

	/**
	 * Creates an instance of clsName with its no-argument constructor and registers it under the
	 * given name. Reading, checking and instantiating share one try, so a denial, a missing class
	 * and a constructor failure all surface as CorbaMBeanRegistrationException.
	 */
	public byte[] registerMBean(String clsName, byte[] objectName) 
		throws com.adventnet.adaptors.corba.server.CorbaInstanceAlreadyExistsException, com.adventnet.adaptors.corba.server.CorbaMBeanRegistrationException, com.adventnet.adaptors.corba.server.CorbaNotCompliantMBeanException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		Object obj =  null;
		ObjectName name = null;
		ObjectInputStream os = null;
		
			try{
				os = clientStream("javax.management.ObjectName",objectName);
				name = (ObjectName)os.readObject();
			
				if(authorisationEnabled && server.isRegistered(viewMBean))
				{
					paramTypes = new String[] {"java.lang.String", "javax.management.ObjectName"};
					operationContext=new OperationContextInfo(userName,context,name,"registerMBean",paramTypes,2);
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
				}
				obj = Class.forName(clsName).newInstance();
			}catch(Exception e){
				throw new CorbaMBeanRegistrationException(serialize(e),"unable to register MBean");
			}
	    ObjectInstance instance = null;
  			try{
				instance = server.registerMBean(obj, name);
		  	}catch(MBeanRegistrationException e2){
				throw new CorbaMBeanRegistrationException(serialize(e2.getTargetException()),e2.getMessage());
			}catch(InstanceAlreadyExistsException e2){
					throw new CorbaInstanceAlreadyExistsException(e2.getMessage());
			}catch(NotCompliantMBeanException e2){
					throw new CorbaNotCompliantMBeanException(e2.getMessage());
			}
		return serialize(instance);
	}

	/**
	 * Finds the wrapper registered for this CORBA listener through listenerTable and removes it
	 * from the named MBean. A listener with no table entry returns quietly, without checks or an
	 * error. JMX removes every registration of that wrapper on the MBean, whatever filter or
	 * handback it had. The table entry is left in place.
	 */
	public void removeNotificationListener(byte[] objectName, com.adventnet.adaptors.corba.server.NotificationListener listen)
		throws com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaListenerNotFoundException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {

		Object obj = listenerTable.get(listen);
		
		if(obj==null)
			return;

		javax.management.NotificationListener listener = (javax.management.NotificationListener)obj;
		
		ObjectName name = null;
		
		ObjectInputStream os = null;
			try{
				os = clientStream("javax.management.ObjectName",objectName);
				name = (ObjectName)os.readObject();
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}

		try{
				if(authorisationEnabled  && server.isRegistered(viewMBean) )
				{
					log.trace("Checking operation  access");
					paramTypes = new String[] {"javax.management.ObjectName",  "com.adventnet.adaptors.corba.server.NotificationListener"};
					
					operationContext = new OperationContextInfo(userName,context,name,"removeNotificationListener",paramTypes,2);
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});		
						
				}
			}catch(Exception e1){
				throw new CorbaInstanceNotFoundException(e1.getMessage());
			}
		
			try{
				server.removeNotificationListener(name,listener);
			}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}catch(ListenerNotFoundException e){
				throw new CorbaListenerNotFoundException(e.getMessage());
			}
	}	
	/**
	 * Removes a listener MBean, named by the second ObjectName, from the named MBean, so no table
	 * lookup is needed. It is checked under the same operation name as removeNotificationListener.
	 */
	public void removeNotificationListener2(byte[] objectName, byte[] listen)
		throws com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaListenerNotFoundException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {

		Object obj = null;
		
	
		ObjectName name = null;
		ObjectName listener = null;

		ObjectInputStream os = null;
			try{
				os = clientStream("javax.management.ObjectName",objectName);
				name = (ObjectName)os.readObject();
				os = clientStream("javax.management.ObjectName",listen);
				listener = (ObjectName)os.readObject();
	
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}

		try{
				if(authorisationEnabled  && server.isRegistered(viewMBean) )
				{
					log.trace("Checking operation  access");
					paramTypes = new String[] {"javax.management.ObjectName",  "javax.management.ObjectName"};
					
					operationContext = new OperationContextInfo(userName,context,name,"removeNotificationListener",paramTypes,2);
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});		
						
				}
			}catch(Exception e1){
				throw new CorbaInstanceNotFoundException(e1.getMessage());
			}
		
			try{
				// JMX removes every registration of that listener on the MBean, whatever its
				// filter or handback; ListenerNotFoundException maps to
				// CorbaListenerNotFoundException.
				server.removeNotificationListener(name,listener);
			}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}catch(ListenerNotFoundException e){
				throw new CorbaListenerNotFoundException(e.getMessage());
			}
	}	

	/**
	 * Removes the entry by user name only; the change reaches persistName only when store runs.
	 */
	public void removeUser(UserContext userContext){
	
		synchronized (monitor){
			users.remove(userContext.getUserName());
		}
	} 
	
	/**
	 * Writes one object to a byte array with Java serialization. A null argument gives the bytes
	 * of a serialized null. An object that cannot be written gives null, which callers pass on as
	 * the reply or the serialized cause.
	 */
	static byte[] serialize(Object obj_str){
				 try{

					ByteArrayOutputStream byte_array_os = new ByteArrayOutputStream();
					ObjectOutputStream out_obj_os = new ObjectOutputStream(byte_array_os);
					out_obj_os.writeObject(obj_str);
					return byte_array_os.toByteArray();
				}catch(Exception ex){
					return(null);
				}
	}

	/**
	 * Package-private, so only code in this package sets what getAdaptorObjectName sends.
	 */
	void setAdaptorObjectName(ObjectName name){
	
		adaptorName = name;
	}

	/**
	 * Package-private; getAdaptorVersion returns this string as set, null until then.
	 */
	void setAdaptorVersion(String version){
	
		adaptorVersion = version;
	}

	/**
	 * Sets one attribute after two checks: the setAttribute operation, then write access to that
	 * attribute. Exceptions from the checks are mapped by type. A wrapped denial arrives as
	 * MBeanException, and here the MBeanException itself, not its target, is serialized into
	 * CorbaMBeanException.
	 */
	public void setAttribute(byte[] objectName, byte[] al)
		throws com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaAttributeNotFoundException,
		com.adventnet.adaptors.corba.server.CorbaInvalidAttributeValueException, com.adventnet.adaptors.corba.server.CorbaReflectionException,
		com.adventnet.adaptors.corba.server.CorbaMBeanException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
			
		ObjectName obName = null;
		Object obj = null;	
		Attribute attribute = null;

		ObjectInputStream os = null;
		
			try{
				os = clientStream("javax.management.ObjectName",objectName);
				obName =  (ObjectName)os.readObject();
				// deSerialize gives null on unreadable bytes. With authorisation active,
				// attribute.getName() then throws NullPointerException, which none of the catches
				// below handles, so it reaches the caller unmapped.
				obj = deSerialize(al);
			
			if(obj!=null)
			attribute =  (Attribute)obj;
			}catch(Exception e1){
				throw new CorbaDeserializeException(serialize(e1),"unable to deserialize for javax.management.ObjectName");
			}

			try{
				if(authorisationEnabled && server.isRegistered(viewMBean))
				{
					paramTypes = new String[] { "javax.management.ObjectName", "java.lang.String"};
					operationContext=new OperationContextInfo(userName,context,obName,"setAttribute",paramTypes,2);
					server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
					attributeContext = new AttributeContextInfo(userName,context,obName,attribute.getName(),1);
					server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});	
				}
			}catch(MBeanException e2){
				throw new CorbaMBeanException(serialize(e2),e2.getMessage());
			}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
			}catch(ReflectionException e2){
				throw new CorbaReflectionException(serialize(e2.getTargetException()),e2.getMessage());
			}

		try{
			// InvalidAttributeValueException from the MBean maps to
			// CorbaInvalidAttributeValueException.
			server.setAttribute(obName, attribute);
		}catch(MBeanException e){
			throw new CorbaMBeanException(serialize(e.getTargetException()),e.getMessage());
		}catch(AttributeNotFoundException e){
			throw new CorbaAttributeNotFoundException(e.getMessage());
		}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());	
		}catch(ReflectionException e2){
			throw new CorbaReflectionException(serialize(e2.getTargetException()),e2.getMessage());
		}catch(InvalidAttributeValueException e1){
			throw new CorbaInvalidAttributeValueException(e1.getMessage());
		}
	}	

	/**
	 * Sets several attributes, each checked for write access when authorisation is active. One
	 * denied name fails the whole call with CorbaInstanceNotFoundException before anything is set.
	 * The reply is the serialized AttributeList the MBean server reports as actually set, which
	 * may be shorter than the request.
	 */
	public byte[] setAttributes(byte[] objectName, byte[] al) 
		throws com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException, com.adventnet.adaptors.corba.server.CorbaReflectionException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
			
		ObjectName obName = null;
		Object objec = null;

		AttributeList attributeList = null;
		ObjectInputStream os = null;

			try{
				os = clientStream("javax.management.ObjectName",objectName);
				obName =  (ObjectName)os.readObject();
				objec = deSerialize(al);

			if(objec!=null)
			attributeList =  (AttributeList)objec;

			}catch(Exception e1){
				throw new CorbaDeserializeException(serialize(e1),"unable to deserialize for javax.management.ObjectName");
			}
			try{
					if(authorisationEnabled && server.isRegistered(viewMBean))
					{
						paramTypes = new String[] { "javax.management.ObjectName", "java.lang.String[]"};
						operationContext=new OperationContextInfo(userName,context,obName,"setAttributes",paramTypes,2);
						server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});

						// An unreadable list leaves attributeList null, and iterator() then throws
						// into the catch, reported as CorbaInstanceNotFoundException.
						Iterator iter = attributeList.iterator();
	
						while(iter.hasNext()){
							String name = ((Attribute)iter.next()).getName();
							attributeContext = new AttributeContextInfo(userName,context,obName,name,1);
							server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});	
					}
					}
			}catch(Exception ex2){
				throw new CorbaInstanceNotFoundException(ex2.getMessage());
		}

	AttributeList attributesSet = null;
	
		try{	
			attributesSet = server.setAttributes(obName,attributeList);
		}catch(InstanceNotFoundException e2){
			throw new CorbaInstanceNotFoundException(e2.getMessage());	
		}catch(ReflectionException e3){
			throw new CorbaReflectionException(serialize(e3.getTargetException()),e3.getMessage());
		}
	return serialize(attributesSet);
	}
	
	/**
	 * Changes only where later load and store calls read and write; users is not reloaded.
	 */
	public void setPersistentName(String name){
		persistName = name;
	}

	/**
	 * Writes users as a properties file to persistName, with "Authentication details" as the
	 * header comment. Failures are printed and otherwise ignored.
	 */
	private void store(){

		try{
			users.store(new FileOutputStream(new File(persistName)),"Authentication details");
		}catch(Exception e){
			System.out.println("\n\nException Occured while writing the RMI Authentication details to the file");
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters the named MBean after an access check. A denial becomes
	 * CorbaMBeanRegistrationException whose message names the MBean.
	 */
	public void unregisterMBean(byte[] objectName)
		throws com.adventnet.adaptors.corba.server.CorbaInstanceNotFoundException,
		com.adventnet.adaptors.corba.server.CorbaMBeanRegistrationException, com.adventnet.adaptors.corba.server.CorbaDeserializeException {
		ObjectName obName = null;
		ObjectInputStream os = null;
		
			try{
				os = clientStream("javax.management.ObjectName",objectName);
				obName = (ObjectName)os.readObject();
			}catch(Exception e){
				throw new CorbaDeserializeException(serialize(e),"unable to deserialize for javax.management.ObjectName");
			}
		try{
			if(authorisationEnabled && server.isRegistered(viewMBean))
			{
				paramTypes = new String[]{"javax.management.ObjectName"};
				operationContext=new OperationContextInfo(userName,context,obName,"unregisterMBean",paramTypes,2);
				server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			}
		}catch(Exception e){
				throw new CorbaMBeanRegistrationException(serialize(e),"Cannot Unregister MBean : " + obName);
		}
		
		
		try{
			// A missing MBean maps to CorbaInstanceNotFoundException. An error from the MBean's
			// own deregistration hooks arrives as MBeanRegistrationException, whose target is
			// serialized for the client.
			server.unregisterMBean(obName);	
		}catch(MBeanRegistrationException e1){
				throw new CorbaMBeanRegistrationException(serialize(e1.getTargetException()),e1.getMessage());	
		}catch(InstanceNotFoundException e){
				throw new CorbaInstanceNotFoundException(e.getMessage());
		}
	}  
	
}
