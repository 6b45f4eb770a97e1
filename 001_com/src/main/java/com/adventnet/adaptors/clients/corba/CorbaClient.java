/*
 * Gives JMX clients MBeanServer operations on a remote server over CORBA. connect starts an ORB,
 * resolves a named object through the CORBA naming service and narrows it to the RemoteMBeanServer
 * stub kept in factory. Nearly every operation then follows one path: checkAccess, Java-serialize
 * the arguments to byte arrays, call the stub, turn each Corba* exception into the matching JMX
 * exception, and deserialize the returned bytes. Notification listeners are wrapped in local CORBA
 * servants that the server calls back, and listenerTable maps each listener to its servant.
 * connect must run first, and authenticate must follow it whenever the server reports that
 * authentication is enabled.
 */
package com.adventnet.adaptors.clients.corba;

import com.adventnet.adaptors.Protocol;
import com.adventnet.adaptors.clients.AbstractClient;
import com.adventnet.adaptors.clients.HeartBeatEvent;
import com.adventnet.adaptors.clients.HeartBeatListener;
import com.adventnet.adaptors.corba.NotificationFilterImpl;
import com.adventnet.adaptors.corba.NotificationListenerImpl;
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
import com.adventnet.adaptors.corba.server.RemoteMBeanServer;
import com.adventnet.adaptors.corba.server.RemoteMBeanServerHelper;
import com.adventnet.agent.security.UserContext;
import com.adventnet.agent.utilities.encryption.MD5Encryption;
import com.adventnet.services.authentication.AuthInfoReaderWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.QueryExp;
import javax.management.ReflectionException;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;

/**
 * The CorbaClient is a remote client for the Corba adaptor of an MBeanServer.
 * It looks up the remote MBeanServer factory through the CORBA naming service
 * and forwards MBeanServer operations to it as serialized objects.
 */
public class CorbaClient extends AbstractClient
{

    /**
     * Filled from the delegate MBean's MBeanServerId attribute, either by connect when the server
     * needs no authentication or by a successful authenticate. It stays "" if that lookup never
     * succeeds, and it is what getMBeanServerID and heartbeat events report.
     */
    public String mbeanServerID = "";
    /**
     * Remote stub set by connect and cleared by disconnect or a failed authenticate. Most
     * operations return null while it is null. getDefaultDomain, getMBeanCount, isInstanceOf,
     * isRegistered, setAttribute, unregisterMBean and the listener methods call it directly, so
     * they need a prior connect.
     */
    private RemoteMBeanServer factory = null;
    /**
     * Set by connect and used to connect local listener and filter servants so that the remote
     * server can invoke them.
     */
    private ORB orb = null;
    /**
     * Becomes true only when authenticate succeeds. checkAccess rejects calls while it is false
     * and the server requires authentication.
     */
    boolean connectMode = false;
    /**
     * Keys are the caller's NotificationListener objects and values are their
     * NotificationListenerImpl servants, so a later remove can pass the very servant that was
     * registered. Adding the same listener again replaces the earlier servant.
     */
    private Hashtable listenerTable = new Hashtable();

    /**
     * Used to add a <CODE>NotificationListener</CODE> to a registered mbean.
     * @param name
     * @param listener
     * @param filter
     * @param handback
     * @throws <CODE>InstanceNotFoundException</CODE>
     */
    public void addNotificationListener(ObjectName name,
            NotificationListener listener, NotificationFilter filter,
            Object handback) throws InstanceNotFoundException
    {
        checkAccess();
        // Wraps the listener and the filter in CORBA servants, so that notifications and filter
        // checks run in this process when the server calls back.
        NotificationListenerImpl nListenerImpl = new NotificationListenerImpl(
                listener);
        NotificationFilterImpl nFilterImpl = new NotificationFilterImpl(filter);
        // The mapping is stored before the remote call, so it is kept even when that call throws.
        listenerTable.put(listener, nListenerImpl);
        // Connecting the servants to the ORB gives them object references. With no ORB, which is
        // the case before connect, they are passed unconnected.
        if (orb != null)
        {
            orb.connect(nListenerImpl);
            orb.connect(nFilterImpl);
        }
        try
        {
            // A null handback is replaced by Integer 10 before serialization, so the server
            // receives that Integer and never null.
            if (handback == null)
            {
                handback = new Integer("10");
            }
            // The MBean name and the handback travel as serialized bytes, while the listener and
            // the filter travel as CORBA object references.
            factory.addNotificationListener(serialize(name), nListenerImpl,
                    nFilterImpl, serialize(handback));
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException("Corba Client :: "
                    + e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
            // A failure to deserialize on the server side is reported the same way as a missing
            // MBean, with the same "Corba Client :: " prefix.
            throw new InstanceNotFoundException("Corba Client :: "
                    + e.getMessage());
        }
        catch (Exception e)
        {
            // Any other failure becomes a RuntimeException that keeps its cause. This includes the
            // NullPointerException raised when factory is null.
            throw new RuntimeException("Corba Client :: " + e.getMessage(), e);
        }
    }

    /**
     * Used to add a notification Listener to a registered mbean
     */
    public void addNotificationListener(ObjectName name,
            ObjectName listenerName, NotificationFilter filter,
            Object handback) throws InstanceNotFoundException
    {
        // In this overload the listener is an MBean named by listenerName, so only the filter
        // servant is created and nothing is stored in listenerTable.
        checkAccess();
        NotificationFilterImpl nFilterImpl = new NotificationFilterImpl(filter);
        if (orb != null)
        {
            orb.connect(nFilterImpl);
        }
        try
        {
            if (handback == null)
            {
                handback = new Integer("10");
            }
            // Name, listener name and handback are serialized, and the filter is passed as an
            // object reference.
            factory.addNotificationListener2(serialize(name),
                    serialize(listenerName), nFilterImpl, serialize(handback));
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException("Corba Client :: "
                    + e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
            throw new InstanceNotFoundException("Corba Client :: "
                    + e.getMessage());
        }
        catch (Exception e)
        {
            throw new RuntimeException("Corba Client :: " + e.getMessage(), e);
        }
    }

    public void authenticate(UserContext userContext)
            throws com.adventnet.agent.security.AuthenticationException
    {
        try
        {
            // The password is hashed with a salt looked up for this user name, and the new
            // UserContext sent to the server carries the hash in place of the plain password.
            String username = userContext.getUserName();
            String password = userContext.getPassword();
            String salt = AuthInfoReaderWriter.getSalt(username);
            password = MD5Encryption.encryptPassword(password, salt);
            UserContext ucontext = new UserContext(username, password);
            factory.authenticate(serialize(ucontext));
            // connectMode must be set before the getAttribute call below, because getAttribute
            // runs checkAccess and would otherwise throw "Access denied" on a server that requires
            // authentication.
            connectMode = true;
            try
            {
                // Reading the server ID is best effort. Any failure is ignored, authentication
                // still counts as successful, and mbeanServerID keeps its earlier value.
                Object value = getAttribute(new ObjectName("JMImplementation:type=MBeanServerDelegate"), "MBeanServerId");
                if (value != null)
                {
                    mbeanServerID = (String) value;
                }
            }
            catch (Exception e)
            {
                ;
            }
        }
        catch (CorbaAuthenticationException e)
        {
            // A rejected login also drops the stub, so connect has to run again before another
            // attempt.
            connectMode = false;
            factory = null;
            throw new com.adventnet.agent.security.AuthenticationException(
                    e.getMessage());
        }
    }

    private void checkAccess() throws IllegalStateException
    {
        // Asks the server on every call. If factory is null or the remote call fails,
        // isAuthenticationEnabled returns false, so the check passes and the caller reaches its
        // own null handling.
        boolean isAuthCheckRequired = isAuthenticationEnabled();
        if (isAuthCheckRequired && !connectMode)
        {
            throw new IllegalStateException("Access denied");
        }
    }

    public void connect(String host, int port, Object adaptorInfo)
            throws ConnectException
    {
        try
        {
            // Host, port and adaptorInfo go into inherited fields, and sendHeartBeatEvent reads
            // host and port from them.
            this.host = host;
            this.port = port;
            this.adaptorInfo = adaptorInfo;
            String factoryName = "AdventnetCorbaFactory";
            // A non-null adaptorInfo must be a String holding the naming-service name of the
            // factory. Any other type raises ClassCastException, which surfaces as
            // ConnectException.
            if (adaptorInfo != null)
            {
                factoryName = (String) adaptorInfo;
            }
            String cmds[] = null;
            // With no host only the port is passed, so the ORB uses its default initial host.
            // Example: host "h" and port 900 give {"-ORBInitialHost", "h", "-ORBInitialPort",
            // "900"}.
            if (host == null)
            {
                cmds = new String[] { "-ORBInitialPort", String.valueOf(port) };
            }
            else
            {
                cmds = new String[] { "-ORBInitialHost", host,
                        "-ORBInitialPort", String.valueOf(port) };
            }
            Properties props = new Properties();
            props.put("org.omg.CORBA.ORBClass",
                    "com.visigenic.vbroker.orb.ORB");
            // The ORB is configured only through these command-line style arguments, because null
            // is passed as its properties.
            orb = ORB.init(cmds, null);
            org.omg.CORBA.Object obj = orb
                    .resolve_initial_references("NameService");
            NamingContext ncRef = NamingContextHelper.narrow(obj);
            // The factory is looked up as a single name component with an empty kind.
            NameComponent nc1 = new NameComponent(factoryName, "");
            NameComponent nc[] = { nc1 };
            org.omg.CORBA.Object objRef = ncRef.resolve(nc);
            factory = RemoteMBeanServerHelper.narrow(objRef);
            // When the server requires no authentication, connectMode stays false (checkAccess
            // lets calls through anyway) and the server ID is read at once. When authentication is
            // required, the ID is read later by authenticate.
            boolean isAuthCheckRequired = isAuthenticationEnabled();
            if (!isAuthCheckRequired)
            {
                connectMode = false;
                // If this lookup throws, connect throws ConnectException even though factory has
                // already been set.
                Object value = getAttribute(new ObjectName("JMImplementation:type=MBeanServerDelegate"), "MBeanServerId");
                if (value != null)
                {
                    mbeanServerID = (String) value;
                }
            }
        }
        catch (Exception e)
        {
            // Every failure, whether from the ORB, naming, narrowing or the ID lookup, is reduced
            // to a ConnectException that carries only the message.
            throw new ConnectException(e.getMessage());
        }
    }

    /**
     * Creates the MBean by class name on the server and returns the ObjectInstance deserialized
     * from the reply bytes.
     */
    public ObjectInstance createMBean(String s, ObjectName name)
            throws ReflectionException, InstanceAlreadyExistsException,
            MBeanRegistrationException, MBeanException,
            NotCompliantMBeanException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        // If the server reports CorbaDeserializeException, obj stays null. deSerialize(null) then
        // fails inside ByteArrayInputStream and returns null, so the caller gets null and no
        // exception.
        byte[] obj = null;
        try
        {
            obj = factory.createMBean(s, serialize(name));
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaInstanceAlreadyExistsException e)
        {
            throw new InstanceAlreadyExistsException(e.getMessage());
        }
        catch (CorbaMBeanRegistrationException e)
        {
            throw new MBeanRegistrationException(e, e.getMessage());
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        catch (CorbaNotCompliantMBeanException e)
        {
            throw new NotCompliantMBeanException(e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (ObjectInstance) deSerialize(obj);
    }

    /**
     * Same flow as the two-argument form, with the loader's name also serialized and
     * missing-loader errors mapped to InstanceNotFoundException.
     */
    public ObjectInstance createMBean(String s, ObjectName name, ObjectName loaderName)
            throws ReflectionException, InstanceAlreadyExistsException,
            MBeanRegistrationException, MBeanException,
            NotCompliantMBeanException, InstanceNotFoundException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            obj = factory
                    .createMBean3(s, serialize(name), serialize(loaderName));
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaInstanceAlreadyExistsException e)
        {
            throw new InstanceAlreadyExistsException(e.getMessage());
        }
        catch (CorbaMBeanRegistrationException e)
        {
            throw new MBeanRegistrationException(e, e.getMessage());
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        catch (CorbaNotCompliantMBeanException e)
        {
            throw new NotCompliantMBeanException(e.getMessage());
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (ObjectInstance) deSerialize(obj);
    }

    /**
     * Each of params and signature is serialized as one whole array, not element by element.
     */
    public ObjectInstance createMBean(String s, ObjectName name,
            ObjectName loaderName, Object params[], String signature[])
            throws ReflectionException, InstanceAlreadyExistsException,
            MBeanRegistrationException, MBeanException,
            NotCompliantMBeanException, InstanceNotFoundException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            obj = factory.createMBean4(s, serialize(name),
                    serialize(loaderName), serialize(params), serialize(signature));
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaInstanceAlreadyExistsException e)
        {
            throw new InstanceAlreadyExistsException(e.getMessage());
        }
        catch (CorbaMBeanRegistrationException e)
        {
            throw new MBeanRegistrationException(e, e.getMessage());
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        catch (CorbaNotCompliantMBeanException e)
        {
            throw new NotCompliantMBeanException(e.getMessage());
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (ObjectInstance) deSerialize(obj);
    }

    /**
     * Constructor-argument form without a loader. It uses the same empty-reply handling as the
     * other createMBean overloads.
     */
    public ObjectInstance createMBean(String s, ObjectName name, Object params[],
            String signature[]) throws ReflectionException,
            InstanceAlreadyExistsException, MBeanRegistrationException,
            MBeanException, NotCompliantMBeanException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            obj = factory.createMBean2(s, serialize(name),
                    serialize(params), serialize(signature));
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaInstanceAlreadyExistsException e)
        {
            throw new InstanceAlreadyExistsException(e.getMessage());
        }
        catch (CorbaMBeanRegistrationException e)
        {
            throw new MBeanRegistrationException(e, e.getMessage());
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        catch (CorbaNotCompliantMBeanException e)
        {
            throw new NotCompliantMBeanException(e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (ObjectInstance) deSerialize(obj);
    }

    /**
     * Reads exactly one object from the bytes. Null input, a stream error or a class missing on
     * the client all produce null, so callers cannot tell a null result from a failure.
     */
    private static Object deSerialize(byte b[])
    {
        try
        {
            ByteArrayInputStream ba = new ByteArrayInputStream(b);
            ObjectInputStream obj = new ObjectInputStream(ba);
            return obj.readObject();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * These three deserialize overloads always return null and never contact the server.
     */
    public ObjectInputStream deserialize(String com, ObjectName obj,
            byte data[]) throws InstanceNotFoundException,
            OperationsException, ReflectionException
    {
        return null;
    }

    public ObjectInputStream deserialize(String com, byte data[])
            throws OperationsException, ReflectionException
    {
        return null;
    }

    public ObjectInputStream deserialize(ObjectName obj, byte data[])
            throws InstanceNotFoundException, OperationsException
    {
        return null;
    }

    /**
     * Clears only the stub and the login state. The ORB and listenerTable are kept, and later
     * operations return null or fail until connect runs again.
     */
    public void disconnect()
    {
        connectMode = false;
        factory = null;
    }

    public Object getAttribute(ObjectName name, String attrName)
            throws MBeanException, AttributeNotFoundException,
            InstanceNotFoundException, ReflectionException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            // The attribute name goes as a plain string, and only the MBean name is serialized.
            obj = factory.getAttribute(serialize(name), attrName);
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        catch (CorbaAttributeNotFoundException e)
        {
            throw new AttributeNotFoundException(e.getMessage());
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return deSerialize(obj);
    }

    public AttributeList getAttributes(ObjectName name, String attrName[])
            throws InstanceNotFoundException, ReflectionException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            // The whole name array is serialized as one object. The reply is an AttributeList
            // holding the attributes that could be read.
            obj = factory.getAttributes(serialize(name),
                    serialize(attrName));
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (AttributeList) deSerialize(obj);
    }

    public String getDefaultDomain()
    {
        checkAccess();
        // The domain comes back as a plain string, so no deserialization is needed.
        return factory.getDefaultDomain();
    }

    public Integer getMBeanCount()
    {
        checkAccess();
        // The count arrives as a serialized Integer, and it is null if the bytes cannot be read.
        byte[] obj = factory.getMBeanCount();
        return (Integer) deSerialize(obj);
    }

    public MBeanInfo getMBeanInfo(ObjectName name)
            throws InstanceNotFoundException, IntrospectionException,
            ReflectionException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            obj = factory.getMBeanInfo(serialize(name));
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaIntrospectionException e)
        {
            throw new IntrospectionException(e.getMessage());
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (MBeanInfo) deSerialize(obj);
    }

    /**
     * Returns the cached ID with no access check and no remote call.
     */
    public String getMBeanServerID()
    {
        return mbeanServerID;
    }

    public ObjectInstance getObjectInstance(ObjectName name)
            throws InstanceNotFoundException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            // Same pattern as getAttribute. A deserialization failure on the server yields null
            // here.
            obj = factory.getObjectInstance(serialize(name));
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (ObjectInstance) deSerialize(obj);
    }

    /**
     * Only the class name string is sent. The new object comes back serialized, so its class must
     * be loadable on the client, or deSerialize returns null.
     */
    public Object instantiate(String s) throws ReflectionException,
            MBeanException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            obj = factory.instantiate(s);
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        return deSerialize(obj);
    }

    /**
     * The loader name is serialized, and missing-loader errors become InstanceNotFoundException.
     */
    public Object instantiate(String s, ObjectName name)
            throws ReflectionException, MBeanException,
            InstanceNotFoundException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            obj = factory.instantiate3(s, serialize(name));
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        return deSerialize(obj);
    }

    /**
     * Sends the class name, the serialized loader name and the serialized params and signature
     * arrays.
     */
    public Object instantiate(String s, ObjectName name, Object params[],
            String signature[]) throws ReflectionException, MBeanException,
            InstanceNotFoundException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            obj = factory.instantiate4(s, serialize(name),
                    serialize(params), serialize(signature));
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        return deSerialize(obj);
    }

    /**
     * Constructor-argument form without a loader.
     */
    public Object instantiate(String s, Object params[], String signature[])
            throws ReflectionException, MBeanException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            obj = factory.instantiate2(s, serialize(params),
                    serialize(signature));
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        return deSerialize(obj);
    }

    public Object invoke(ObjectName name, String operationName, Object params[],
            String signature[]) throws InstanceNotFoundException,
            MBeanException, ReflectionException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            // The operation name goes as a plain string, and params and signature are each
            // serialized as whole arrays. The return value comes back serialized.
            obj = factory.invoke(serialize(name),
                    operationName, serialize(params),
                    serialize(signature));
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return deSerialize(obj);
    }

    public boolean isAuthenticationEnabled()
    {
        try
        {
            // Any exception, including the NullPointerException raised before connect, is treated
            // as "authentication not required".
            return factory.isAuthenticationEnabled();
        }
        catch (Exception ex)
        {
        }
        return false;
    }

    /**
     * Liveness probe that skips checkAccess, so it works before authenticate. It makes one
     * getMBeanCount round trip, discards the result, and reports true only if that call returns
     * without throwing.
     */
    public Boolean isConnectedWithAdaptor()
    {
        Boolean connected;
        try
        {
            if (factory != null)
            {
                factory.getMBeanCount();
                connected = new Boolean(true);
            }
            else
            {
                connected = new Boolean(false);
            }
        }
        catch (Exception exception)
        {
            connected = new Boolean(false);
        }
        return connected;
    }

    public boolean isInstanceOf(ObjectName name, String s)
            throws InstanceNotFoundException
    {
        checkAccess();
        try
        {
            // A server-side deserialization failure yields false, the same answer as "not an
            // instance".
            return factory.isInstanceOf(serialize(name), s);
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
            return false;
        }
    }

    public boolean isRegistered(ObjectName name)
    {
        checkAccess();
        try
        {
            // A deserialization failure yields false, so it cannot be told apart from an
            // unregistered name.
            return factory.isRegistered(serialize(name));
        }
        catch (CorbaDeserializeException e)
        {
            return false;
        }
    }

    public Set queryMBeans(ObjectName name, QueryExp query)
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            // A null name or null query is serialized as a null object, so the server receives the
            // encoded null. The reply is a serialized Set of ObjectInstance.
            obj = factory.queryMBeans(serialize(name),
                    serialize(query));
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (Set) deSerialize(obj);
    }

    public Set queryNames(ObjectName name, QueryExp query)
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            // Same as queryMBeans, but the server returns a serialized Set of names.
            obj = factory.queryNames(serialize(name),
                    serialize(query));
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (Set) deSerialize(obj);
    }

    public ObjectInstance registerAsModelMBean(Object obj, String s, ObjectName name)
            throws InstanceAlreadyExistsException,
            MBeanRegistrationException, NotCompliantMBeanException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] omb = null;
        try
        {
            // The managed object itself is serialized. If it is not serializable, serialize
            // returns null and null bytes are sent.
            omb = factory.registerAsModelMBean(
                    serialize(obj), s, serialize(name));
        }
        catch (CorbaMBeanRegistrationException e)
        {
            throw new MBeanRegistrationException(e, e.getMessage());
        }
        catch (CorbaNotCompliantMBeanException e)
        {
            throw new NotCompliantMBeanException(e.getMessage());
        }
        catch (CorbaInstanceAlreadyExistsException e)
        {
            throw new InstanceAlreadyExistsException(e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (ObjectInstance) deSerialize(omb);
    }

    public ObjectInstance registerMBean(Object obj, ObjectName name)
            throws InstanceAlreadyExistsException,
            MBeanRegistrationException, NotCompliantMBeanException
    {
        checkAccess();
        // Only the class name of obj is sent, not the object's field values. A null obj throws
        // NullPointerException here, before the factory check.
        String mb = obj.getClass().getName();
        if (factory == null)
        {
            return null;
        }
        byte[] omb = null;
        try
        {
            omb = factory.registerMBean(mb, serialize(name));
        }
        catch (CorbaMBeanRegistrationException e)
        {
            throw new MBeanRegistrationException(e, e.getMessage());
        }
        catch (CorbaNotCompliantMBeanException e)
        {
            throw new NotCompliantMBeanException(e.getMessage());
        }
        catch (CorbaInstanceAlreadyExistsException e)
        {
            throw new InstanceAlreadyExistsException(e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (ObjectInstance) deSerialize(omb);
    }

    public void removeNotificationListener(ObjectName name,
            NotificationListener nlistener) throws InstanceNotFoundException,
            ListenerNotFoundException
    {
        checkAccess();
        // A listener that was never added through this client returns quietly without throwing
        // ListenerNotFoundException.
        Object nlistenerImpl = listenerTable.get(nlistener);
        if (nlistenerImpl == null)
        {
            return;
        }
        // The stored NotificationListenerImpl servant is passed as the CORBA listener reference,
        // which matches what addNotificationListener registered. The table entry is kept after
        // removal.
        com.adventnet.adaptors.corba.server.NotificationListener nl = (com.adventnet.adaptors.corba.server.NotificationListener) nlistenerImpl;
        try
        {
            factory.removeNotificationListener(serialize(name), nl);
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException("Corba Client :: "
                    + e.getMessage());
        }
        catch (CorbaListenerNotFoundException e)
        {
            throw new ListenerNotFoundException("Corba Client :: "
                    + e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
            throw new InstanceNotFoundException("Corba Client :: "
                    + e.getMessage());
        }
    }

    public void removeNotificationListener(ObjectName name,
            ObjectName nlistenerName) throws InstanceNotFoundException,
            ListenerNotFoundException
    {
        checkAccess();
        try
        {
            // Both names are serialized. A server-side deserialization failure is reported as
            // InstanceNotFoundException.
            factory.removeNotificationListener2(serialize(name),
                    serialize(nlistenerName));
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaListenerNotFoundException e)
        {
            throw new ListenerNotFoundException(e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
            throw new InstanceNotFoundException("Corba Client :: "
                    + e.getMessage());
        }
    }

    /**
     * Notifies the registered heart beat listeners about the availability of
     * the subAgent.
     */
    public synchronized void sendHeartBeatEvent()
    {
        // The event carries the inherited host, port and isSubAgentAlive flag, the IIOP protocol
        // and the cached server ID.
        HeartBeatEvent hbe = new HeartBeatEvent(this, host, port,
                Protocol.IIOP, (isSubAgentAlive), mbeanServerID);
        int s;
        // The listener list stays locked while every handler runs on the calling thread, so adding
        // or removing listeners waits until all handlers have returned.
        synchronized (listeners)
        {
            s = listeners.size();
            for (int i = 0; i < s; i++)
            {
                ((HeartBeatListener) listeners.get(i)).handleHeartBeat(hbe);
            }
        }
    }

    private static byte[] serialize(Object obj)
    {
        // Writes a single object with Java serialization. A null obj still yields a valid stream
        // that encodes null, while a non-serializable object, or any other failure, returns null.
        try
        {
            ByteArrayOutputStream byteos = new ByteArrayOutputStream();
            ObjectOutputStream outs = new ObjectOutputStream(byteos);
            outs.writeObject(obj);
            return byteos.toByteArray();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public void setAttribute(ObjectName name, Attribute attr)
            throws InstanceNotFoundException, AttributeNotFoundException,
            InvalidAttributeValueException, MBeanException,
            ReflectionException
    {
        checkAccess();
        try
        {
            // Both the name and the Attribute are serialized, and no reply value is expected.
            factory.setAttribute(serialize(name), serialize(attr));
        }
        catch (CorbaAttributeNotFoundException e)
        {
            throw new AttributeNotFoundException(e.getMessage());
        }
        catch (CorbaInvalidAttributeValueException e)
        {
            throw new InvalidAttributeValueException(e.getMessage());
        }
        catch (CorbaMBeanException e)
        {
            throw new MBeanException(e, e.getMessage());
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
            // A deserialization failure on the server is reported as a missing instance, with the
            // "Corba Client :: " prefix.
            throw new InstanceNotFoundException("Corba Client :: "
                    + e.getMessage());
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
    }

    public AttributeList setAttributes(ObjectName name, AttributeList attrList)
            throws InstanceNotFoundException, ReflectionException
    {
        checkAccess();
        if (factory == null)
        {
            return null;
        }
        byte[] obj = null;
        try
        {
            // The reply is the list of attributes the server actually set, so it may hold fewer
            // entries than attrList.
            obj = factory.setAttributes(serialize(name),
                    serialize(attrList));
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaReflectionException e)
        {
            throw new ReflectionException(e, e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
        }
        return (AttributeList) deSerialize(obj);
    }

    public void unregisterMBean(ObjectName name)
            throws InstanceNotFoundException, MBeanRegistrationException
    {
        checkAccess();
        try
        {
            // Only the serialized name is sent. A deserialization failure is reported as
            // InstanceNotFoundException, with the "Corba Client :: " prefix.
            factory.unregisterMBean(serialize(name));
        }
        catch (CorbaInstanceNotFoundException e)
        {
            throw new InstanceNotFoundException(e.getMessage());
        }
        catch (CorbaMBeanRegistrationException e)
        {
            throw new MBeanRegistrationException(e, e.getMessage());
        }
        catch (CorbaDeserializeException e)
        {
            throw new InstanceNotFoundException("Corba Client :: "
                    + e.getMessage());
        }
    }

}
