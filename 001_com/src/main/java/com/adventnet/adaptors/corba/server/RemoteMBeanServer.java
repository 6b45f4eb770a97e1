package com.adventnet.adaptors.corba.server;

/**
 * The MBean server offered to CORBA clients. Object names, attributes, parameters and results travel as serialized Java objects (octet sequences).
 */
public interface RemoteMBeanServer extends org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
	public void addNotificationListener(byte[] observedName, NotificationListener listener, NotificationFilter filter, byte[] connec) throws CorbaInstanceNotFoundException, CorbaDeserializeException;

	public void addNotificationListener2(byte[] observedName, byte[] observed, NotificationFilter filter, byte[] connec) throws CorbaInstanceNotFoundException, CorbaDeserializeException;

	public void authenticate(byte[] context) throws CorbaAuthenticationException;

	public byte[] createMBean(String a, byte[] b) throws CorbaReflectionException, CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaMBeanException, CorbaNotCompliantMBeanException, CorbaDeserializeException;

	public byte[] createMBean2(String className, byte[] objectName, byte[] params, byte[] signature) throws CorbaReflectionException, CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaMBeanException, CorbaNotCompliantMBeanException, CorbaDeserializeException;

	public byte[] createMBean3(String objectName, byte[] objectName1, byte[] loader) throws CorbaReflectionException, CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaMBeanException, CorbaNotCompliantMBeanException, CorbaInstanceNotFoundException, CorbaDeserializeException;

	public byte[] createMBean4(String className, byte[] objectName, byte[] loader, byte[] parameters, byte[] signature) throws CorbaReflectionException, CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaMBeanException, CorbaNotCompliantMBeanException, CorbaInstanceNotFoundException, CorbaDeserializeException;

	public byte[] getAttribute(byte[] objectName, String name) throws CorbaMBeanException, CorbaAttributeNotFoundException, CorbaInstanceNotFoundException, CorbaReflectionException, CorbaDeserializeException;

	public byte[] getAttributes(byte[] oldName, byte[] attributeList) throws CorbaReflectionException, CorbaInstanceNotFoundException, CorbaDeserializeException;

	public String getDefaultDomain();

	public byte[] getMBeanCount();

	public byte[] getMBeanInfo(byte[] objectName) throws CorbaReflectionException, CorbaInstanceNotFoundException, CorbaIntrospectionException, CorbaDeserializeException;

	public byte[] getObjectInstance(byte[] objectName) throws CorbaInstanceNotFoundException, CorbaDeserializeException;

	public byte[] instantiate(String a) throws CorbaReflectionException, CorbaMBeanException;

	public byte[] instantiate2(String a, byte[] params, byte[] signatures) throws CorbaReflectionException, CorbaMBeanException;

	public byte[] instantiate3(String a, byte[] objectName) throws CorbaReflectionException, CorbaMBeanException, CorbaInstanceNotFoundException;

	public byte[] instantiate4(String a, byte[] objectName, byte[] params, byte[] signatures) throws CorbaReflectionException, CorbaMBeanException, CorbaInstanceNotFoundException;

	public byte[] invoke(byte[] objectName, String operationName, byte[] params, byte[] signature) throws CorbaReflectionException, CorbaMBeanException, CorbaInstanceNotFoundException, CorbaDeserializeException;

	public boolean isAuthenticationEnabled();

	public boolean isInstanceOf(byte[] objectName, String className) throws CorbaInstanceNotFoundException, CorbaDeserializeException;

	public boolean isRegistered(byte[] name) throws CorbaDeserializeException;

	public byte[] queryMBeans(byte[] name, byte[] f) throws CorbaDeserializeException;

	public byte[] queryNames(byte[] objectName, byte[] f) throws CorbaDeserializeException;

	public byte[] registerAsModelMBean(byte[] obj_b, String mbeanInfoXML, byte[] clsName) throws CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaNotCompliantMBeanException, CorbaDeserializeException;

	public byte[] registerMBean(String clsName, byte[] objectName) throws CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaNotCompliantMBeanException, CorbaDeserializeException;

	public void removeNotificationListener(byte[] objectName, NotificationListener listen) throws CorbaInstanceNotFoundException, CorbaListenerNotFoundException, CorbaDeserializeException;

	public void removeNotificationListener2(byte[] objectName, byte[] listen) throws CorbaInstanceNotFoundException, CorbaListenerNotFoundException, CorbaDeserializeException;

	public void setAttribute(byte[] objectName, byte[] al) throws CorbaInstanceNotFoundException, CorbaAttributeNotFoundException, CorbaInvalidAttributeValueException, CorbaReflectionException, CorbaMBeanException, CorbaDeserializeException;

	public byte[] setAttributes(byte[] objectName, byte[] al) throws CorbaInstanceNotFoundException, CorbaReflectionException, CorbaDeserializeException;

	public void unregisterMBean(byte[] objectName) throws CorbaInstanceNotFoundException, CorbaMBeanRegistrationException, CorbaDeserializeException;
}
