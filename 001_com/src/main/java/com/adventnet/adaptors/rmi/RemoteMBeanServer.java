package com.adventnet.adaptors.rmi;

import com.adventnet.agent.security.AuthenticationException;
import com.adventnet.agent.security.UserContext;

import java.rmi.Remote;
import java.rmi.RemoteException;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * The MBean server offered to RMI clients. Notification listeners and filters are remote
 * objects of the client.
 */
public interface RemoteMBeanServer extends Remote
{
	public void addRemoteNotificationListener(ObjectName name, RemoteNotificationListener listener, RemoteNotificationFilter filter, Object handback) throws RemoteException;

	public void addRemoteNotificationListener(ObjectName name, ObjectName listener, RemoteNotificationFilter filter, Object handback) throws RemoteException;

	public void authenticate(UserContext uc) throws AuthenticationException, RemoteException;

	public ObjectInstance createMBean(String className, ObjectName name) throws RemoteException;

	public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName) throws RemoteException;

	public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName, Object[] params, String[] signature) throws RemoteException;

	public ObjectInstance createMBean(String className, ObjectName name, Object[] params, String[] signature) throws RemoteException;

	public Object getAttribute(ObjectName name, String attribute) throws RemoteException;

	public AttributeList getAttributes(ObjectName name, String[] attributes) throws java.rmi.RemoteException;

	public String getDefaultDomain() throws RemoteException;

	public java.lang.Integer getMBeanCount() throws java.rmi.RemoteException;

	public javax.management.MBeanInfo getMBeanInfo(ObjectName objName) throws java.rmi.RemoteException;

	public javax.management.ObjectInstance getObjectInstance(ObjectName name) throws RemoteException;

	public Object instantiate(java.lang.String className) throws java.rmi.RemoteException;

	public Object instantiate(java.lang.String className, ObjectName loaderName) throws java.rmi.RemoteException;

	public Object instantiate(java.lang.String className, ObjectName loaderName, Object[] params, String[] signature) throws java.rmi.RemoteException;

	public Object instantiate(java.lang.String className, Object[] params, String[] signature) throws java.rmi.RemoteException;

	public Object invoke(ObjectName objectName, String operationName, Object[] objArr, String[] signArr) throws RemoteException;

	public boolean isAuthenticationEnabled() throws RemoteException;

	public boolean isInstanceOf(javax.management.ObjectName objName, String className) throws java.rmi.RemoteException;

	public boolean isRegistered(ObjectName name) throws RemoteException;

	public java.util.Set queryMBeans(ObjectName name, QueryExp exp) throws RemoteException;

	public java.util.Set queryNames(ObjectName name, QueryExp exp) throws RemoteException;

	public ObjectInstance registerAsModelMBean(Object rbe, String info, ObjectName name) throws RemoteException;

	public ObjectInstance registerMBean(Object object, ObjectName name) throws RemoteException;

	public ObjectInstance registerMBean(String classname, ObjectName name) throws RemoteException;

	public void removeRemoteNotificationListener(ObjectName name, RemoteNotificationListener listener) throws RemoteException;

	public void removeRemoteNotificationListener(ObjectName name, ObjectName listener) throws RemoteException;

	public void setAttribute(ObjectName name, Attribute attribute) throws RemoteException;

	public AttributeList setAttributes(ObjectName name, AttributeList attrList) throws java.rmi.RemoteException;

	public void unregisterMBean(ObjectName name_) throws RemoteException;
}
