/*
 * Exposes a local MBeanServer to remote callers by forwarding each call and turning failures into
 * RemoteException. When authorisation is on and the view-authoriser MBean is registered, each call
 * first asks that MBean through server.invoke to approve the request; a denial arrives as an
 * exception and aborts the call before it reaches the server. The identity used in these checks is
 * the userName field, which authenticate sets. The access-context fields are overwritten on each
 * call. Notification listeners are wrapped, and the wrappers are kept in a table so that removal
 * can find the object that was registered with the server.
 */
package com.adventnet.adaptors.rmi;

import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.agent.security.AttributeContextInfo;
import com.adventnet.agent.security.AuthenticationException;
import com.adventnet.agent.security.ContextInfo;
import com.adventnet.agent.security.OperationContextInfo;
import com.adventnet.agent.security.UserContext;
import com.adventnet.agent.security.ViewAuthoriser;
import com.adventnet.agent.utilities.xml.XMLDataReader;
import com.adventnet.agent.utilities.xml.XMLNode;
import com.adventnet.services.authentication.AuthInfoReaderWriter;
import com.adventnet.services.authentication.AuthenticationService;
import com.adventnet.utils.jmx.Utilities;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.RequiredModelMBean;
import org.w3c.dom.Node;

/**
 * Extends RemoteServer so the object can be exported over RMI; every RemoteMBeanServer method
 * forwards to the wrapped server field.
 */
public class RemoteMBeanServerImpl
    extends RemoteServer
    implements RemoteMBeanServer
{
    /**
     * The local MBean server that every call is forwarded to, and through which the
     * view-authoriser and authentication MBeans are also invoked.
     */
    private MBeanServer server = null;
    /**
     * Set by enableAuthentication; in this class it is only read back by isAuthenticationEnabled.
     */
    private boolean authenticationEnabled;
    /**
     * Together with the view MBean being registered, this decides whether a call is
     * access-checked; when it is false, every call goes straight to the server.
     */
    private boolean authorisationEnabled;

    /**
     * The following fields hold per-call state; each checked call overwrites the relevant context
     * before passing it to the view MBean.
     */
    private UserContext userContext = null;
    private OperationContextInfo operationContext = null;
    private AttributeContextInfo attributeContext = null;
    private ViewAuthoriser viewAuthoriser;
    private ContextInfo contextInfo = null;
    /**
     * Name of the caller as stored by the last successful authenticate; every access context built
     * afterwards carries this name, and it is null until authenticate succeeds.
     */
    private String userName;
    /**
     * Type names of the adaptor method being checked, rebuilt by each call so the authoriser can
     * tell overloads apart.
     */
    private  String[]  paramTypes;
    /**
     * Context tag placed in every access-context object built here.
     */
    private String context = "RMI";
    private Log log;
    /**
     * Name of the view-authoriser MBean; if the name constant cannot be parsed, it stays null.
     */
    private ObjectName viewMBean;
    /**
     * User name to password map, with a later add for the same name replacing the earlier
     * password; access to it is guarded by monitor.
     */
    private HashMap users = new HashMap();
    private transient Object monitor = new Object();
    /**
     * Value returned by getPersistantName until setPersistantName replaces it.
     */
    private String persistName = "conf/rmiUsers";
    /**
     * Maps each remote listener passed to the listener-object overloads to the wrapper that was
     * actually registered with the server, so removal can hand the server the same wrapper
     * instance.
     */
    private Hashtable listenerTable = new Hashtable();

    /**
     * The logger is created first so that later steps, and every other method, can log. The users
     * map is seeded with an entry built from a default UserContext. The view MBean name is then
     * parsed; a parse failure is swallowed and leaves viewMBean null.
     */
    public RemoteMBeanServerImpl(MBeanServer server) throws RemoteException
    {
        createLogger();
        this.server = server;

        UserContext tempUserContext = new UserContext("default", "default");
        users.put(tempUserContext.getUserName(), tempUserContext.getPassword());
        this.load();

        try
        {
            viewMBean = new ObjectName(ViewAuthoriser.ObjectName);
        }
        catch (MalformedObjectNameException malEx)
        {
        }
    }

    /**
     * Registers a remote listener on the MBean name. Both the listener and the filter are wrapped
     * in local adapters, because the server needs its own listener and filter types. The access
     * check is done first and covers only the adaptor method; any failure in it becomes a
     * RemoteException before anything is registered.
     */
    public void addRemoteNotificationListener(ObjectName name,
                                              RemoteNotificationListener
                                              listener,
                                              RemoteNotificationFilter filter,
                                              Object handback)
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "javax.management.ObjectName",
                                 "com.adventnet.adaptors.rmi.RemoteNotificationListener",
                                 "com.adventnet.adaptors.rmi.RemoteNotificationFilter",
                                 "java.lang.Object"
                             };
                // The checked object is the MBean the listener is added to, and the four type
                // names identify this overload.
                operationContext = new OperationContextInfo(userName, context,
                                                            name,
                                                            "addRemoteNotificationListener",
                                                            paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                                  "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException( e.getMessage(), e );
        }

        // The wrapper is recorded before the server call so that it is already present if
        // notifications start at once. A second add with the same remote listener replaces the
        // stored wrapper.
        MyNotificationListener wrappedListener = new MyNotificationListener(listener);
        MyNotificationFilter wrappedFilter = new MyNotificationFilter(filter);
        listenerTable.put(listener, wrappedListener);
        try
       {
        // If registration fails, the table entry is removed again so that it never points at a
        // wrapper the server does not hold, and the failure is returned to the caller.
        server.addNotificationListener(name, wrappedListener, wrappedFilter, handback);
       }
	catch (Exception e) 
       {
        log.error ("Exception while invoking "
                + "addRemoteNotificationListener", e);
        listenerTable.remove(listener);
        throw new RemoteException(e.getMessage(), e);
       }
    }

    /**
     * Overload for a listener that is itself an MBean: the server resolves the listener by name,
     * so only the filter is wrapped and nothing is put in listenerTable. Registration failures
     * here are only logged, so the caller sees success.
     */
    public void addRemoteNotificationListener(ObjectName name,
                                              ObjectName listener,
                                              RemoteNotificationFilter filter,
                                              Object handback)
        throws RemoteException
    {
        // The filter is wrapped even when authorisation is off, because the server always needs
        // its own filter type.
        MyNotificationFilter wrappedFilter = new MyNotificationFilter(filter);
        try
        {
			if (authorisationEnabled && server.isRegistered(viewMBean) == true)
			{

				paramTypes = new String[] {
							 "javax.management.ObjectName",
							 "javax.management.ObjectName",
				             "com.adventnet.adaptors.rmi.RemoteNotificationListener",
							 "java.lang.Object"
							 };
				operationContext = new OperationContextInfo(userName, context,
															name, "addRemoteNotificationListener",
															paramTypes, 2);
				server.invoke(viewMBean, "checkOperation",
							  new Object[] {operationContext},
							  new String[] {
							  "com.adventnet.agent.security.OperationContextInfo"
							  });
			}
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(),e);
        }
        try
	{
        	server.addNotificationListener(name, listener, wrappedFilter, handback);
    	}
	catch (Exception e)
	{
        	log.error 
	       ("Exception while invoking addRemoteNotificationListener", e);
    	}
    }

    /**
     * Adds or replaces the password for the user name under the monitor lock, so it cannot
     * interleave with removeUser.
     */
    public void addUser(UserContext uc)
    {
        synchronized (monitor)
        {
            users.put(uc.getUserName(), uc.getPassword());
        }
    }

    /**
     * Checks the credentials by invoking the authentication-service MBean's authenticate operation
     * with the "RMI" tag and the user context. A false result, a missing service and any other
     * failure all end in the same AuthenticationException. Only on success is userName replaced,
     * so a failed attempt leaves the previous identity in place for later checks.
     */
    public void authenticate(UserContext uc)
        throws AuthenticationException, RemoteException
    {
        try {
        	ObjectName authObject = new ObjectName(AuthenticationService.objectName);
    		Object retobj = server.invoke(authObject, 
    				"authenticate",
    				new Object[] {"RMI",uc},
    				new String[] {"java.lang.String", "com.adventnet.agent.security.UserContext"});
    		// The operation is expected to return a Boolean; a non-Boolean result fails the cast
    		// and is reported the same way as a rejected user.
    		if(((Boolean) retobj).toString().equals("false"))
    			throw new  AuthenticationException("No Such User");
        }catch(Exception e) {
        	throw new  AuthenticationException("No Such User ");
        } 
        // From here on, every access check in this object names this user.
        userName = uc.getUserName();
    }
    
    /**
     * Migrates legacy per-protocol user lists into a single auth file. Nothing is done if that
     * file already exists, so the migration runs at most once. Each legacy file that is present is
     * read into a map and renamed with a _bkp suffix, so it is not read again. An absent file
     * leaves its map null, and both maps are handed to AuthInfoReaderWriter to build and write the
     * combined list.
     */
    private void checkForBackwardCompatibility() throws Exception {
    	HashMap RMIAuthList = null, CORBAAuthList = null;
    	File f = new File("conf/AuthInfo.xml");
    	if(f.exists()) {
    		return;
    	}
		File rmic = new File("conf/RMIAuthList.prp");
		File corbaf = new File("conf/CORBAAuthList.prp");
		if(rmic.exists())
		{
			
			RMIAuthList = getHashMap("conf/RMIAuthList.prp");
			// The rename result is not checked; the map has already been read at this point.
			rmic.renameTo(new File("conf/RMIAuthList.prp_bkp"));
		}
		if(corbaf.exists())
		{	
			CORBAAuthList = getHashMap("conf/CORBAAuthList.prp");
			corbaf.renameTo(new File("conf/CORBAAuthList.prp_bkp"));
		}
		AuthInfoReaderWriter.writeAuthFile("conf/AuthInfo.xml", AuthInfoReaderWriter.getAuthList(RMIAuthList, CORBAAuthList));
	}
    
    
    /**
     * If the log factory fails, the stack trace is printed and log stays null; every later log
     * call depends on this having succeeded.
     */
    private void createLogger()
    {
        try
        {
            log = LogFactory.getInstance("RMI");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each createMBean overload follows the same pattern: an optional access check of
     * "createMBean" against the target name, with the overload's own type list, then a forward to
     * the server. Check failures and creation failures both become RemoteException. This first
     * overload does not log the creation failure; it prefixes the message instead.
     */
    public ObjectInstance createMBean(String className, ObjectName name)
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "java.lang.String",
                                 "javax.management.ObjectName"
                             };
                // The access context names the MBean to be created, so the authoriser decides by
                // target name even though the MBean does not exist yet.
                operationContext = new OperationContextInfo(userName, context,
                        name, "createMBean",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });

            }
        }
        catch (Exception e)
        {
            throw new RemoteException( e.getMessage(), e );
        }
        try
        {
            return server.createMBean(className, name);
        }
        catch (Exception e)
        {
            throw new RemoteException("Exception when createMBean(className, name) called in RMI " + e.getMessage(),e);
        }
    }

    /**
     * Same as the two-argument form, but the class is loaded through the named loader MBean;
     * creation failures are logged and rethrown.
     */
    public ObjectInstance createMBean(String className, ObjectName name,
                                      ObjectName loaderName)
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "java.lang.String",
                                 "javax.management.ObjectName",
                                 "javax.management.ObjectName"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        name, "createMBean",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });

            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(),e);
        }
        try
        {
            return server.createMBean(className, name, loaderName);
        }
        catch (Exception e)
        {
            log.error("Exception when createMBean(className, name, loaderName) called in RMI ", e);
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Checks with all five type names so that the authoriser can tell this constructor-argument
     * overload apart; the params and signature are passed to the server unchanged.
     */
    public ObjectInstance createMBean(String className, ObjectName name,
                                      ObjectName loaderName, Object[] params,
                                      String[] signature)
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "java.lang.String",
                                 "javax.management.ObjectName",
                                 "javax.management.ObjectName", "java.lang.Object[]","java.lang.String[]"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        name, "createMBean",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });

            }
        }
        catch (Exception e)
        {
            throw new RemoteException( e.getMessage(), e );
        }
        try
        {
            return server.createMBean(className, name, loaderName, params,
                                      signature);
        }
        catch (Exception e)
        {
            log.error("Exception when createMBean(className, name, loaderName, params, signature) called in RMI ", e);
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Constructor-argument overload without a loader; its check lists four types.
     */
    public ObjectInstance createMBean(String className, ObjectName name,
                                      Object[] params, String[] signature)
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "java.lang.String",
                                 "javax.management.ObjectName", "java.lang.Object[]", "java.lang.String[]"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        name, "createMBean",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });

            }
        }
        catch (Exception e)
        {
            throw new RemoteException( e.getMessage(), e );
        }
        try
        {
            return server.createMBean(className, name, params, signature);
        }
        catch (Exception e)
        {
            log.error("Exception when createMBean(className, name, params, signature) called in RMI ", e);
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Stores the flag and logs it at debug level; nothing else in this class changes with it.
     */
    public void enableAuthentication(boolean authenticationEnabled)
    {
        this.authenticationEnabled = authenticationEnabled;
        log.debug("RemoteMBeanServerImpl:enableAuthentication?:"+authenticationEnabled);
    }

    /**
     * Takes effect on the next call, because each method reads the flag at entry.
     */
    public void enableAuthorisation(boolean authorisationEnabled)
    {
        this.authorisationEnabled = authorisationEnabled;
    }

    /**
     * Builds a copy of the MBean's metadata that keeps only the attributes and operations the
     * current user may see. Each attribute is sent to checkAttribute and each operation to
     * checkOperation, and any exception from the check hides that entry. Order is kept: with
     * attributes a, b, c where b is denied, the result holds a then c. The class name,
     * description, constructors and notifications are copied unfiltered. No flag check is done
     * here, so the caller must make sure that the view MBean is available.
     */
    public MBeanInfo getAccessViewMBeanInfo(MBeanInfo mb, ObjectName name)
    {
        MBeanAttributeInfo[] mbaarr = null;
        MBeanOperationInfo[] mboarr = null;
        String[] params = null;
        Vector visibleAttributes = new Vector();
        Vector visibleOperations = new Vector();
        MBeanInfo minfo = mb;
        final MBeanAttributeInfo[] mbaiarr = minfo.getAttributes();
        final MBeanOperationInfo[] mboiarr = minfo.getOperations();
        MBeanAttributeInfo[] attriMBean = null;
        int size = 0;
        final int mbaiNum = mbaiarr.length;
        String attributeName = null;
        // The attribute context is rebuilt for each attribute and stored in the shared field
        // before each check.
        for (int i = 0; i < mbaiNum; i++)
        {
            attributeName = (mbaiarr[i]).getName();
            attributeContext = new AttributeContextInfo(userName, context, name,
                    attributeName, 2);
            try
            {
                server.invoke(viewMBean, "checkAttribute",
                              new Object[] {attributeContext},
                              new String[] {
                              "com.adventnet.agent.security.AttributeContextInfo"
                              });
            }
            catch (Exception e)
            {
                // Any exception, not just a denial, hides the attribute; the check's failure
                // reason is not kept.
                continue;
            }
            visibleAttributes.add(mbaiarr[i]);
        }
        size = visibleAttributes.size();

        // The visible attributes are copied into an exact-size array, because MBeanInfo takes
        // arrays; zero visible gives an empty array, not null.
        mbaarr = new MBeanAttributeInfo[size];
        for (int i = 0; i < size; i++)
        {
            mbaarr[i] = (MBeanAttributeInfo) visibleAttributes.elementAt(i);
        }

        final int mboiNum = mboiarr.length;
        String operationName = null;
        MBeanParameterInfo[] opSignature = null;

        for (int i = 0; i < mboiNum; i++)
        {
            int k = 0;
            operationName = (mboiarr[i]).getName();
            opSignature = (mboiarr[i]).getSignature();
            // Each operation's signature is turned into its type names, so overloaded operations
            // are checked one by one; a no-argument operation gives an empty array.
            paramTypes = new String[opSignature.length];
            for (k = 0; k < opSignature.length; k++)
            {
                paramTypes[k] = (opSignature[k]).getType();
            }

            // These per-operation checks pass 1, where the adaptor-method checks pass 2.
            operationContext = new OperationContextInfo(userName, context, name,
                    operationName,
                    paramTypes, 1);
            try
            {
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
            catch (Exception e)
            {
                continue;
            }
            visibleOperations.add(mboiarr[i]);
        }
        size = visibleOperations.size();
        mboarr = new MBeanOperationInfo[size];
        for (int i = 0; i < size; i++)
        {
            mboarr[i] = (MBeanOperationInfo) visibleOperations.elementAt(i);
        }
        // A new MBeanInfo is returned, so the filtering never changes the server's own metadata
        // object.
        minfo = new MBeanInfo(minfo.getClassName(), minfo.getDescription(),
                              mbaarr, minfo.getConstructors(), mboarr,
                              minfo.getNotifications());

        return minfo;
    }

    /**
     * Reads one attribute after two checks: first the adaptor method getAttribute, then read
     * access to the named attribute itself. Either denial stops the call, and only the message of
     * the check failure is passed on.
     */
    public Object getAttribute(ObjectName name, String attribute)
        throws RemoteException
    {
    	log.trace("getAttribute");
        try
        {
            // log.trace and log.debug calls in this method assume createLogger succeeded.
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {
                log.debug("Checking operation  access");
                paramTypes = new String[] {
                                 "javax.management.ObjectName",
                                 "java.lang.String"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        name, "getAttribute",
                        paramTypes,
                        2);
                log.debug("going to invoke checkOperation on getAttribute");
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
                log.trace("Checking attribute  access");
                // Attribute reads pass 2 here, while setAttribute and setAttributes pass 1 for
                // writes.
                attributeContext = new AttributeContextInfo(userName, context,
                        name, attribute, 2);
                server.invoke(viewMBean, "checkAttribute",
                              new Object[] {attributeContext},
                              new String[] {
                              "com.adventnet.agent.security.AttributeContextInfo"
                              });

            }
        }
        catch (Exception e)
        {
            log.error(e.getMessage(),e);
            throw new RemoteException(e.getMessage());
        }
        try
        {
            // MBeanException and ReflectionException are unwrapped, so the remote caller gets the
            // MBean's own exception as the cause, with an empty message; other failures keep a
            // fixed message.
            return server.getAttribute(name, attribute);
        }catch(MBeanException mbe)
        {
            throw new RemoteException("", mbe.getTargetException());
        }catch(ReflectionException reflx)
        {
            throw new RemoteException("", reflx.getTargetException());
        }
        catch(Exception me)
        {
           throw new RemoteException("Error in RMIAdaptor getAttribute ...", me);
        }
    }

    /**
     * Reads several attributes. The operation check comes first, then each named attribute is
     * checked in order, and the first denied one aborts the whole call, so the caller never gets a
     * partial list. An empty array runs only the operation check.
     */
    public AttributeList getAttributes(ObjectName name,
            String[] attributes)
        throws java.rmi.RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "javax.management.ObjectName",
                                 "java.lang.String[]"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        name, "getAttributes",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
                for (int i = 0; i < attributes.length; i++)
                {
                    attributeContext = new AttributeContextInfo(userName,
                            context,
                            name,
                            attributes[i],
                            2);
                    server.invoke(viewMBean, "checkAttribute",
                                  new Object[] {attributeContext},
                                  new String[] {
                                  "com.adventnet.agent.security.AttributeContextInfo"
                                  });
                }
            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage(), e );
        }
        try
        {
            // The server may still leave out attributes it cannot read; that list is returned as
            // the server builds it.
            return server.getAttributes(name, attributes);
        }catch (Exception e)
        {
           throw new RemoteException("Error in RMIAdaptor getAttributes ...", e);
        }

    }

    /**
     * Server-wide calls such as this one put null in the object-name slot of the access context,
     * since no MBean is targeted.
     */
    public String getDefaultDomain()
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {
                paramTypes = new String[] {};
                operationContext = new OperationContextInfo(userName, context,
                        null,
                        "getDefaultDomain",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        // The server call is outside the try, so its own runtime exceptions pass through as they
        // are.
        return server.getDefaultDomain();
    }
	/**
	 * Wraps readFromFile, so that a read or parse failure prints its stack trace and yields null
	 * instead of throwing; callers must accept a null map.
	 */
	private HashMap getHashMap(String xmlfileName) {
		HashMap map = null;
		try{
			map = readFromFile(xmlfileName);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return map;
	}	
    /**
     * Returns true only if the MBean exposes every one of the eight row-style operation names
     * listed below. The check stops at the first name that is missing, so with all names present
     * except totalRows the method returns false at the seventh name. Any failure to get the
     * metadata, such as an unregistered name, is logged and gives false.
     */
    private boolean getImplementsModelListener(ObjectName objectName)
    {   log.trace("@@@@@ Inside getImplementsModelListener @@@@@");
        boolean isModelListener=false;
        try
        {   MBeanInfo mbeanInfo=server.getMBeanInfo(objectName);
            MBeanOperationInfo[] operInfos=mbeanInfo.getOperations();
            // Matching is by operation name only; signatures and return types are ignored.
            String[] operationName={"getEntry","getNextEntry","getFirstEntry","addRow","deleteRow","modifyRow","totalRows","getEntries"};
            for (int i=0;i<operationName.length;i++)
            {    boolean found=false;
                 String operName=operationName[i];
                 for(int j=0;j<operInfos.length;j++)
                 {   if(operInfos[j].getName().equals(operName))
                     {  found=true;
                        break;
                     }
                 }
                 // After the loop this holds true only when the last name was found, and every
                 // earlier name must also have been found to get this far.
                 isModelListener=found;
                 if(found==false)
                 {  return false;
                 }
            }
        }catch(Exception exc)
        {   log.error("Exception",exc);
            return false;
        }
        return isModelListener;
    }

    /**
     * Forwards the count once the server-wide operation check passes; a null object name is used
     * in the context.
     */
    public java.lang.Integer getMBeanCount()
        throws java.rmi.RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {};
                operationContext = new OperationContextInfo(userName, context,
                        null,
                        "getMBeanCount",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        return server.getMBeanCount();
    }

    /**
     * Returns the MBean's metadata, filtered to the caller's view when authorisation is active.
     * The raw metadata is read first, so a missing MBean fails before any check is made. Any
     * exception, including a denial, becomes a RemoteException carrying only the message.
     */
    public javax.management.MBeanInfo getMBeanInfo(ObjectName objName)
        throws java.rmi.RemoteException
    {
        MBeanInfo newMbi = null;
        MBeanInfo minfo = null;

        try
        {
            minfo = server.getMBeanInfo(objName);
            // With authorisation off, table-like MBeans return the raw metadata here; other MBeans
            // also get it unfiltered, through the else branch below.
            if(!authorisationEnabled && isTable(objName.toString()))
			{
				return minfo;
			}
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {
                // The filtered view is built before the getMBeanInfo check runs, and it is
                // discarded if that check throws.
                newMbi = getAccessViewMBeanInfo(minfo, objName);

                paramTypes = new String[] {
                                 "javax.management.ObjectName"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        objName,
                        "getMBeanInfo",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
            else
            {
                newMbi = minfo;
            }
            return newMbi;
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * After the optional check, failures from the server are only logged, and null is returned
     * instead of an exception; callers must treat null as "not found or failed".
     */
    public javax.management.ObjectInstance getObjectInstance(ObjectName name)
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "javax.management.ObjectName"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        name,
                        "getObjectInstance",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });

            }
        }
        catch (Exception e)
        {
			throw new RemoteException(e.getMessage());
        }
        try
        {
            return server.getObjectInstance(name);
        }
        catch (Exception e)
        {
            log.error("Exception when getObjectInstance called in RMI ",e);
        }
        return null;
    }

    /**
     * Returns the name last set through setPersistantName, or the default path.
     */
    public String getPersistantName()
    {
        return persistName;
    }

    /**
     * Keeps only the instances whose object name passes the authoriser's checkObjectName for the
     * current user. A new HashSet is returned, so the caller's set is left unchanged, and any
     * exception counts as "not visible". An empty input gives an empty set.
     */
    public java.util.Set getViewAccessMBeans(java.util.Set mbeans)
    {
        HashSet tempvec = new HashSet();
        Iterator iter = mbeans.iterator();
        ObjectInstance mbean = null;
        while (iter.hasNext())
        {
            mbean = null;
            ObjectInstance ob = (ObjectInstance) iter.next();
            ObjectName obn = ob.getObjectName();
            try
            {
                // The shared contextInfo field is overwritten for each element before the check.
                contextInfo = new ContextInfo(userName, context, obn);
                server.invoke(viewMBean, "checkObjectName",
                              new Object[] {contextInfo},
                              new String[] {
                              "com.adventnet.agent.security.ContextInfo"
                              });
            }
            catch (Exception ae)
            {
                continue;
            }
            tempvec.add(ob);
        }
        return tempvec;
    }

    /**
     * Same filter as getViewAccessMBeans, applied to a set of ObjectName values rather than
     * ObjectInstance values.
     */
    public java.util.Set getViewAccessNames(java.util.Set mbeans)
    {
        HashSet tempvec = new HashSet();
        Iterator iter = mbeans.iterator();
        ObjectName mbean = null;
        while (iter.hasNext())
        {
            mbean = null;
            ObjectName ob = (ObjectName) iter.next();
            try
            {
                contextInfo = new ContextInfo(userName, context, ob);
                server.invoke(viewMBean, "checkObjectName",
                              new Object[] {contextInfo},
                              new String[] {
                              "com.adventnet.agent.security.ContextInfo"
                              });
            }
            catch (Exception ae)
            {
                continue;
            }
            tempvec.add(ob);
        }
        return tempvec;
    }

    /**
     * Instantiates a class through the server after a server-wide "instantiate" check. This
     * one-argument form logs and rethrows failures.
     */
    public Object instantiate(java.lang.String className)
        throws java.rmi.RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "java.lang.String"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        null,
                        "instantiate",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });

            }
        }
        catch (Exception e)
        {
            throw new RemoteException( e.getMessage(), e );
        }
        try
        {
            return server.instantiate(className);
        }
        catch (Exception e)
        {
            log.error("Exception when instantiate(className) called in RMI ", e);
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Loader-based form: unlike the one-argument form, a failure is logged and null is returned,
     * so callers cannot tell a failure from a null result.
     */
    public Object instantiate(java.lang.String className,
                              ObjectName loaderName)
        throws java.rmi.RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "java.lang.String",
                                 "javax.management.ObjectName"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        null,
                        "instantiate",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });

            }
        }
        catch (Exception e)
        {
            throw new RemoteException( e.getMessage(), e );
        }
        try
        {


            return server.instantiate(className, loaderName);
        }
        catch (Exception e)
        {
            log.error("Exception when instantiate(className,loaderName) called in RMI ", e);
        }
        return null;
    }

    /**
     * Loader-based form with constructor arguments; on failure it logs and returns null.
     */
    public Object instantiate(java.lang.String className,
                              ObjectName loaderName, Object[] params,
                              String[] signature)
        throws java.rmi.RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "java.lang.String",
                                 "javax.management.ObjectName",
                                 "java.lang.Object[]", "java.lang.String[]"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        null,
                        "instantiate",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });

            }
        }
        catch (Exception e)
        {
            throw new RemoteException( e.getMessage(), e );
        }
        try
        {
            return server.instantiate(className, loaderName, params, signature);
        }
        catch (Exception e)
        {
            log.error("Exception when instantiate(className,loaderName, params, signature) called in RMI ", e);
        }
        return null;
    }

    /**
     * Form with constructor arguments using the server's default loader; on failure it logs and
     * returns null.
     */
    public Object instantiate(java.lang.String className, Object[] params,
                              String[] signature)
        throws java.rmi.RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "java.lang.String",
                                 "java.lang.Object[]",
                                 "java.lang.String[]"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        null,
                        "instantiate",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException( e.getMessage(), e );
        }
        try
        {
            return server.instantiate(className, params, signature);
        }
        catch (Exception e)
        {
            log.error("Exception when instantiate(className, params, signature) called in RMI ", e);
        }
        return null;
    }

    /**
     * Calls an MBean operation after two checks: one that the caller may use the adaptor's invoke
     * at all, then one for the named target operation with the caller's signature. For example, a
     * call to "reset" with an empty signature is first checked as invoke with four type names,
     * then as reset with no types. The context variables are local here, so the shared fields are
     * left untouched.
     */
    public Object invoke(ObjectName objectName, String operationName,
                         Object[] objArr, String[] signArr)
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {
                String[] paramTypes = new String[] {
                                 "javax.management.ObjectName",
                                 "java.lang.String",
                                 "java.lang.Object[]", "java.lang.String[]"
                             };
                OperationContextInfo operationContext = new OperationContextInfo(userName, context,
                        objectName, "invoke",
                        paramTypes,
                        2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                                  "com.adventnet.agent.security.OperationContextInfo"
                              });

                // The caller-supplied signature is what the authoriser sees, so an operation is
                // approved by its declared types and not by the runtime types of the arguments.
                operationContext = new OperationContextInfo(userName, context,
                        objectName, operationName, signArr, 1);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                                  "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        try
        {
            // As in getAttribute, MBean and reflection wrappers are removed so that the client
            // receives the operation's own exception as the cause.
            return server.invoke(objectName, operationName, objArr, signArr);
        }catch (MBeanException mbe)
        {
            throw new RemoteException("", mbe.getTargetException());
        }catch(ReflectionException reflx)
        {
            throw new RemoteException("", reflx.getTargetException());
        }
        catch(Exception me)
        {
           throw new RemoteException("Error in RMIAdaptor invoke ...", me);
        }
    }

    /**
     * Logs the flag at debug level and returns it.
     */
    public boolean isAuthenticationEnabled()
        throws RemoteException
    {
        log.debug("RemoteMBeanServerImpl:IS Authentication Enabled?:"+authenticationEnabled);
        return authenticationEnabled;
    }

    /**
     * The access context carries a null object name even though objName is given, so the check is
     * server-wide. A server failure is logged and reported as false.
     */
    public boolean isInstanceOf(javax.management.ObjectName objName,
                                String className)
        throws java.rmi.RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {
                paramTypes = new String[] {
                                 "javax.management.ObjectName",
                                 "java.lang.String"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        null, "isInstanceOf",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                                  "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        try
        {
            return server.isInstanceOf(objName, className);
        }
        catch (Exception e)
        {
            log.error("Exception when isInstancOf(name, className) called in RMI ", e);
        }
        return false;
    }

    /**
     * Membership check; the server call is outside the try, so its runtime exceptions pass through
     * unwrapped.
     */
    public boolean isRegistered(ObjectName name)
        throws RemoteException
    {
        try
        {

            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "javax.management.ObjectName"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        null,
                        "isRegistered",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        return server.isRegistered(name);
    }
    
    /**
     * Tells whether an MBean looks like a table. An MBean exposing all eight row operations counts
     * as a table at once. Otherwise, only ModelMBeanInfo metadata can qualify, and then the first
     * attribute whose type can be read decides: type "javax.jmx.openmbean.TabularData" gives true,
     * and any other type gives false. With no attributes, or when every getType throws, the result
     * is false, and any exception from parsing the name or reading the metadata is logged and also
     * gives false.
     */
    private boolean isTable(String name)throws Exception
	{   
		log.trace("@@@@@ Inside isTable @@@@@");
    	boolean isTable    =   false;
    	ObjectName objName =   null;
    	try
    	{   objName=new ObjectName(name);
			MBeanInfo mbeanInfo=null;
			// This test runs first because it needs no ModelMBeanInfo.
			if(getImplementsModelListener(objName))
			{   return true;
			}
			mbeanInfo=server.getMBeanInfo(objName);
			if (!( mbeanInfo instanceof ModelMBeanInfo ))
			{
				return false;
			}
			if(mbeanInfo!=null)
			{   MBeanAttributeInfo[] attributeInfos=mbeanInfo.getAttributes();
				if(attributeInfos!=null && attributeInfos.length>0)
				{  // decided by the first attribute whose type can be read
				   for (int i=0;i<attributeInfos.length;i++)
					{   try
						{   String attributeName=attributeInfos[i].getType();
							if(attributeName.equals("javax.jmx.openmbean.TabularData"))
							{   return true;
							}
							else
							{   return false;
							}
						}catch(Exception exc)
						{	log.error("Exception",exc);
						}
					}
				}
			}
    	}catch(Exception exc)
		{   log.error("Exception",exc);
		}
		return isTable;
	}

    private void load()
    {
    }

    /**
     * Runs the query on the server first and then, if authorisation is active, filters the result.
     * The count a caller sees can therefore be smaller than what the server matched, and a query
     * that matches nothing returns an empty set without any checks.
     */
    public java.util.Set queryMBeans(ObjectName name, QueryExp exp)
        throws RemoteException
    {
        Set queryMBeans = null;
        try
        {
            queryMBeans = server.queryMBeans(name, exp);
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {
                queryMBeans = getViewAccessMBeans(queryMBeans);
            }
            return queryMBeans;
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Name-only counterpart of queryMBeans; unauthorised names are dropped from a new set.
     */
    public java.util.Set queryNames(ObjectName name, QueryExp exp)
        throws RemoteException
    {
        Set queryNames = null;
        try
        {
            queryNames = server.queryNames(name, exp);
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {
                queryNames = getViewAccessNames(queryNames);
            }

            return queryNames;
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
    }
    
    /**
		This method is to read the contents of a file.
	*/
    private HashMap readFromFile(String fileName) throws Exception
    {
        // Builds a user-to-password map from rows in the XML file. Each root child element named
        // "row", in any letter case, is scanned for children whose "name" attribute is "user" or
        // "password", and the "value" attribute of each is taken. A later row for the same user
        // replaces the earlier one. A row that lacks either child puts a null key or value. A
        // child without a "name" attribute fails with a NullPointerException, which ends the whole
        // read.
        HashMap hmpLocalMap = new HashMap();
        {
            XMLDataReader reader = new XMLDataReader(fileName.trim(), false);
            Vector rootChildren = reader.getRootChildNodes();
            Enumeration authenticationNodes = rootChildren.elements();
            while( authenticationNodes.hasMoreElements() )
            {
                XMLNode authenticationNode = (XMLNode)authenticationNodes.nextElement();
                // Non-element nodes, such as text and comments, are skipped, and so are elements
                // with any other name.
                if( ( authenticationNode.getNodeType() == Node.ELEMENT_NODE ) && ( authenticationNode.getNodeName().equalsIgnoreCase("row") ) )
                {
                    String user = null;
                    String pwd = null;
                    
                    Enumeration children = authenticationNode.children();
                    while(children.hasMoreElements())
                    {
                        XMLNode con =(XMLNode)children.nextElement();
                        Hashtable attrList = con.getAttributeList();
                        String attrName = (String)attrList.get( "name" );
                        if (attrName.equals("user") )
                        {
                            user = (String)attrList.get("value");
                        }
                        if (attrName.equals("password") )
                        {
                            pwd = (String)attrList.get("value");
                        }
                        
                    }
                    // The user and password are reset for each row, so values never leak from one
                    // row to the next.
                    hmpLocalMap.put(user,pwd);
                }
            }
	}
       return hmpLocalMap; 
    }
    

    /**
     * Registers any object as a RequiredModelMBean described by an XML metadata string. If rbe is
     * a String, it is treated as a class name and replaced by a new instance made with the
     * no-argument constructor. The access check uses "registerMBean" with a String and ObjectName
     * signature, the same as the class-name overload of registerMBean.
     */
    public ObjectInstance registerAsModelMBean( Object rbe, String info, ObjectName name) throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {
                paramTypes = new String[] {
                                 "java.lang.String", "javax.management.ObjectName"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        name,
                        "registerMBean",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        try
        {
            if( rbe instanceof String )
            {
               Class c = Class.forName( (String)rbe );
               rbe = c.newInstance();
            }
            // The XML is converted to ModelMBeanInfo; a conversion failure ends in the catch
            // below, like any other registration failure.
            RequiredModelMBean rmb =  new RequiredModelMBean(Utilities.convertXmlToModelMBeanInfo(info));
            // The "objectReference" type makes the model MBean call the resource object directly.
            rmb.setManagedResource( rbe, "objectReference");
            return server.registerMBean(rmb, name);
        } catch (Exception ex)
        {
            if( ex instanceof ClassNotFoundException)
            {
                ex.printStackTrace();
            } else {
                System.err.println("Registration Exception :: " + ex.getMessage());
                ex.printStackTrace();
            }
            throw new RemoteException(ex.getMessage(), ex);
        }
    }

    /**
     * Registers an already built object under the name after a "registerMBean" check; failures are
     * logged and rethrown.
     */
    public ObjectInstance registerMBean(Object object, ObjectName name)
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "java.lang.Object", "javax.management.ObjectName"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        name,
                        "registerMBean",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                                  "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException( e.getMessage(), e );
        }
        try
        {
            return server.registerMBean(object, name);
        }
        catch (Exception e)
        {
            log.error("Exception when registerMBean(object, name) called in RMI ", e);
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Instantiates the named class with its no-argument constructor and registers the instance. A
     * missing class only prints a stack trace before being rethrown; other failures also print a
     * message to standard error.
     */
    public ObjectInstance registerMBean(String classname, ObjectName name)
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "java.lang.String", "javax.management.ObjectName"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        name,
                        "registerMBean",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException( e.getMessage(), e );
        }
        try
        {
           Class c = Class.forName( classname );
           Object rbe = c.newInstance();

            return server.registerMBean(rbe, name);
        } catch (Exception ex)
        {
            if( ex instanceof ClassNotFoundException)
            {
                ex.printStackTrace();
            } else {
                System.err.println("Registration Exception :: " + ex.getMessage());
                ex.printStackTrace();
            }
            throw new RemoteException(ex.getMessage(), ex);
        }

    }

    /**
     * Removes a listener that was added through the remote-listener overload. The wrapper recorded
     * at add time is looked up, because the server only knows the wrapper, not the remote object.
     */
    public void removeRemoteNotificationListener(ObjectName name,
            RemoteNotificationListener listener)
        throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {
                paramTypes = new String[] {
                                 "javax.management.ObjectName",
                                 "com.adventnet.adaptors.rmi.RemoteNotificationListener"
                             };
                operationContext = new OperationContextInfo(userName, context,
                        name,
                        "removeRemoteNotificationListener",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        Object storedListener = listenerTable.get(listener);
        if (storedListener == null)
        {
            // A listener that is not in the table, or was never added here, returns silently with
            // no error.
            return;
        }
        NotificationListener wrappedListener = (NotificationListener) storedListener;
        try
        {
        // Server-side removal failures are only logged; the table entry is left in place.
        server.removeNotificationListener(name, wrappedListener);
        }
        catch (Exception e)
        {
            log.error("Exception while invoking "
                + "removeRemoteNotificationListener", e);
        }
    }

    /**
     * Removes a listener MBean by name; no table lookup is needed, because the server registered
     * the name itself. Failures are logged, not rethrown.
     */
    public void removeRemoteNotificationListener(ObjectName name,
            ObjectName listener)
        throws RemoteException
    {
        try
        {
			if (authorisationEnabled && server.isRegistered(viewMBean) == true)
			{
				paramTypes = new String[] {
							 "javax.management.ObjectName",
							 "javax.management.ObjectName"
							 };
				operationContext = new OperationContextInfo(userName, context,
															name,
															"removeRemoteNotificationListener",
															paramTypes, 2);
				server.invoke(viewMBean, "checkOperation",
							  new Object[] {operationContext},
							  new String[] {
							  "com.adventnet.agent.security.OperationContextInfo"
							  });
			}
        }
        catch (Exception e)
        {
			throw new RemoteException(e.getMessage());
        }
        
        try
        {
			server.removeNotificationListener(name, listener);
        }
        catch (Exception e)
        {
            log.error("Exception while invoking "
                + "removeRemoteNotificationListener", e);
        }
    }

    /**
     * Removes the user's entry under the monitor lock; a name that is not present changes nothing.
     */
    public void removeUser(UserContext uc)
    {
        synchronized (monitor)
        {
            users.remove(uc.getUserName());
        }
    }

    /**
     * Writes one attribute after the setAttribute operation check and a per-attribute check, which
     * passes 1 as write calls here do. Errors are unwrapped in the same way as in getAttribute.
     */
    public void setAttribute(ObjectName name, Attribute attribute) throws RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {
                paramTypes = new String[] {
                                 "javax.management.ObjectName", "java.lang.String"
                             };
                operationContext = new OperationContextInfo(userName, context, name,
                        "setAttribute",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
                attributeContext = new AttributeContextInfo(userName, context, name,
                        attribute.getName(),
                        1);
                server.invoke(viewMBean, "checkAttribute",
                              new Object[] {attributeContext},
                              new String[] {
                              "com.adventnet.agent.security.AttributeContextInfo"
                              });

            }
        }
        catch (Exception e)
        {
            throw new RemoteException(e.getMessage());
        }
        try
        {
			server.setAttribute(name, attribute);
		}
		catch(MBeanException mbe)
		{   
			throw new RemoteException("", mbe.getTargetException());
		}catch(ReflectionException reflx)
		{
			throw new RemoteException("", reflx.getTargetException());
		}
        catch(Exception me)
        {
           throw new RemoteException("Error in RMIAdaptor setAttribute ...", me);
        }
    }

    /**
     * Checks every attribute in the list before any write, so a single denied attribute aborts the
     * call with nothing written. An empty list runs only the operation check.
     */
    public AttributeList setAttributes(ObjectName name,
            AttributeList attrList)
        throws java.rmi.RemoteException
    {
        try
        {
            if (authorisationEnabled && server.isRegistered(viewMBean) == true)
            {

                paramTypes = new String[] {
                                 "javax.management.ObjectName", "java.lang.String[]"
                             };
                operationContext = new OperationContextInfo(userName, context, name,
                        "setAttributes",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",
                              new Object[] {operationContext},
                              new String[] {
                              "com.adventnet.agent.security.OperationContextInfo"
                              });
                Iterator it = attrList.iterator();
                while (it.hasNext())
                {
                    String attributeName = ( (Attribute) it.next()).getName();
                    attributeContext = new AttributeContextInfo(userName, context, name,
                            attributeName, 1);
                    server.invoke(viewMBean, "checkAttribute",
                                  new Object[] {attributeContext},
                                  new String[] {
                                      "com.adventnet.agent.security.AttributeContextInfo"
                                  });
                }
            }
        }
        catch (Exception e)
        {
             throw new RemoteException(e.getMessage(), e );
        }
        try
        {
	        // The server returns the attributes it actually set, which may be fewer than
	        // requested.
	        return server.setAttributes(name, attrList);
        }
        catch (Exception e)
        {
        	throw new RemoteException("Error in RMIAdaptor setAttributes ...", e);
        }

    }

    /**
     * Replaces the stored name and then calls load.
     */
    public void setPersistantName(String name)
    {
        persistName = name;
        load();
    }

    private void store()
    {
    }

    /**
     * Unregisters the MBean after an "unregisterMBean" check on its name. Both check failures and
     * server failures are rethrown with their cause; the log line does not include the exception.
     */
    public void unregisterMBean(ObjectName name_) throws RemoteException
    {
        try
        {
           if (authorisationEnabled && server.isRegistered(viewMBean) == true)
           {

                paramTypes = new String[] {"javax.management.ObjectName"};
                operationContext = new OperationContextInfo(userName, context,
                        name_, 
                        "unregisterMBean",
                        paramTypes, 2);
                server.invoke(viewMBean, "checkOperation",new Object[] {operationContext},new String[] {
                                      "com.adventnet.agent.security.OperationContextInfo"});
           }
        }
        catch (Exception e)
        {
       	    throw new RemoteException( e.getMessage(), e );
        }
        try
        {
           server.unregisterMBean(name_);
        }catch(Exception e)
        {
           log.error("Exception while unregistering using RMI Adaptor");
           throw new RemoteException( e.getMessage(), e );
        }
}}
