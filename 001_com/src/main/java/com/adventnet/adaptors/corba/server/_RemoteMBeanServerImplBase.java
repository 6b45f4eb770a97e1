package com.adventnet.adaptors.corba.server;

/**
 * Server side base of a RemoteMBeanServer servant: the ORB hands each request to _invoke, which reads
 * the arguments, calls the servant's method and writes its result or declared exception.
 */
public abstract class _RemoteMBeanServerImplBase extends org.omg.CORBA.portable.ObjectImpl implements RemoteMBeanServer, org.omg.CORBA.portable.InvokeHandler
{
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static
	{
		_methods.put("addNotificationListener", Integer.valueOf(0));
		_methods.put("addNotificationListener2", Integer.valueOf(1));
		_methods.put("authenticate", Integer.valueOf(2));
		_methods.put("createMBean", Integer.valueOf(3));
		_methods.put("createMBean2", Integer.valueOf(4));
		_methods.put("createMBean3", Integer.valueOf(5));
		_methods.put("createMBean4", Integer.valueOf(6));
		_methods.put("getAttribute", Integer.valueOf(7));
		_methods.put("getAttributes", Integer.valueOf(8));
		_methods.put("getDefaultDomain", Integer.valueOf(9));
		_methods.put("getMBeanCount", Integer.valueOf(10));
		_methods.put("getMBeanInfo", Integer.valueOf(11));
		_methods.put("getObjectInstance", Integer.valueOf(12));
		_methods.put("instantiate", Integer.valueOf(13));
		_methods.put("instantiate2", Integer.valueOf(14));
		_methods.put("instantiate3", Integer.valueOf(15));
		_methods.put("instantiate4", Integer.valueOf(16));
		_methods.put("invoke", Integer.valueOf(17));
		_methods.put("isAuthenticationEnabled", Integer.valueOf(18));
		_methods.put("isInstanceOf", Integer.valueOf(19));
		_methods.put("isRegistered", Integer.valueOf(20));
		_methods.put("queryMBeans", Integer.valueOf(21));
		_methods.put("queryNames", Integer.valueOf(22));
		_methods.put("registerAsModelMBean", Integer.valueOf(23));
		_methods.put("registerMBean", Integer.valueOf(24));
		_methods.put("removeNotificationListener", Integer.valueOf(25));
		_methods.put("removeNotificationListener2", Integer.valueOf(26));
		_methods.put("setAttribute", Integer.valueOf(27));
		_methods.put("setAttributes", Integer.valueOf(28));
		_methods.put("unregisterMBean", Integer.valueOf(29));
	}

	private static String[] __ids = {"IDL:com/adventnet/adaptors/corba/server/RemoteMBeanServer:1.0"};

	public _RemoteMBeanServerImplBase()
	{
	}

	public org.omg.CORBA.portable.OutputStream _invoke(String $method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh)
	{
		org.omg.CORBA.portable.OutputStream out = null;
		Integer __method = (Integer)_methods.get($method);
		if(__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		switch(__method.intValue())
		{
			case 0: // addNotificationListener
			{
				try
				{
					byte[] observedName = org.omg.CORBA.OctetSeqHelper.read(in);
					NotificationListener listener = NotificationListenerHelper.read(in);
					NotificationFilter filter = NotificationFilterHelper.read(in);
					byte[] connec = org.omg.CORBA.OctetSeqHelper.read(in);
					addNotificationListener(observedName, listener, filter, connec);
					out = $rh.createReply();
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 1: // addNotificationListener2
			{
				try
				{
					byte[] observedName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] observed = org.omg.CORBA.OctetSeqHelper.read(in);
					NotificationFilter filter = NotificationFilterHelper.read(in);
					byte[] connec = org.omg.CORBA.OctetSeqHelper.read(in);
					addNotificationListener2(observedName, observed, filter, connec);
					out = $rh.createReply();
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 2: // authenticate
			{
				try
				{
					byte[] context = org.omg.CORBA.OctetSeqHelper.read(in);
					authenticate(context);
					out = $rh.createReply();
				}
				catch(CorbaAuthenticationException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaAuthenticationExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 3: // createMBean
			{
				try
				{
					String a = in.read_string();
					byte[] b = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = createMBean(a, b);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceAlreadyExistsException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceAlreadyExistsExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanRegistrationException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanRegistrationExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaNotCompliantMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaNotCompliantMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 4: // createMBean2
			{
				try
				{
					String className = in.read_string();
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] params = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] signature = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = createMBean2(className, objectName, params, signature);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceAlreadyExistsException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceAlreadyExistsExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanRegistrationException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanRegistrationExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaNotCompliantMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaNotCompliantMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 5: // createMBean3
			{
				try
				{
					String objectName = in.read_string();
					byte[] objectName1 = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] loader = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = createMBean3(objectName, objectName1, loader);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceAlreadyExistsException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceAlreadyExistsExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanRegistrationException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanRegistrationExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaNotCompliantMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaNotCompliantMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 6: // createMBean4
			{
				try
				{
					String className = in.read_string();
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] loader = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] parameters = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] signature = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = createMBean4(className, objectName, loader, parameters, signature);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceAlreadyExistsException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceAlreadyExistsExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanRegistrationException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanRegistrationExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaNotCompliantMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaNotCompliantMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 7: // getAttribute
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					String name = in.read_string();
					byte[] $result = getAttribute(objectName, name);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaAttributeNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaAttributeNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 8: // getAttributes
			{
				try
				{
					byte[] oldName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] attributeList = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = getAttributes(oldName, attributeList);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 9: // getDefaultDomain
			{
				{
					String $result = getDefaultDomain();
					out = $rh.createReply();
					out.write_string($result == null ? "" : $result);
				}
				break;
			}
			case 10: // getMBeanCount
			{
				{
					byte[] $result = getMBeanCount();
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				break;
			}
			case 11: // getMBeanInfo
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = getMBeanInfo(objectName);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaIntrospectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaIntrospectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 12: // getObjectInstance
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = getObjectInstance(objectName);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 13: // instantiate
			{
				try
				{
					String a = in.read_string();
					byte[] $result = instantiate(a);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 14: // instantiate2
			{
				try
				{
					String a = in.read_string();
					byte[] params = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] signatures = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = instantiate2(a, params, signatures);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 15: // instantiate3
			{
				try
				{
					String a = in.read_string();
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = instantiate3(a, objectName);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 16: // instantiate4
			{
				try
				{
					String a = in.read_string();
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] params = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] signatures = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = instantiate4(a, objectName, params, signatures);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 17: // invoke
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					String operationName = in.read_string();
					byte[] params = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] signature = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = invoke(objectName, operationName, params, signature);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 18: // isAuthenticationEnabled
			{
				{
					boolean $result = isAuthenticationEnabled();
					out = $rh.createReply();
					out.write_boolean($result);
				}
				break;
			}
			case 19: // isInstanceOf
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					String className = in.read_string();
					boolean $result = isInstanceOf(objectName, className);
					out = $rh.createReply();
					out.write_boolean($result);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 20: // isRegistered
			{
				try
				{
					byte[] name = org.omg.CORBA.OctetSeqHelper.read(in);
					boolean $result = isRegistered(name);
					out = $rh.createReply();
					out.write_boolean($result);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 21: // queryMBeans
			{
				try
				{
					byte[] name = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] f = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = queryMBeans(name, f);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 22: // queryNames
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] f = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = queryNames(objectName, f);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 23: // registerAsModelMBean
			{
				try
				{
					byte[] obj_b = org.omg.CORBA.OctetSeqHelper.read(in);
					String mbeanInfoXML = in.read_string();
					byte[] clsName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = registerAsModelMBean(obj_b, mbeanInfoXML, clsName);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaInstanceAlreadyExistsException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceAlreadyExistsExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanRegistrationException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanRegistrationExceptionHelper.write(out, $ex);
				}
				catch(CorbaNotCompliantMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaNotCompliantMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 24: // registerMBean
			{
				try
				{
					String clsName = in.read_string();
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = registerMBean(clsName, objectName);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaInstanceAlreadyExistsException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceAlreadyExistsExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanRegistrationException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanRegistrationExceptionHelper.write(out, $ex);
				}
				catch(CorbaNotCompliantMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaNotCompliantMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 25: // removeNotificationListener
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					NotificationListener listen = NotificationListenerHelper.read(in);
					removeNotificationListener(objectName, listen);
					out = $rh.createReply();
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaListenerNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaListenerNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 26: // removeNotificationListener2
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] listen = org.omg.CORBA.OctetSeqHelper.read(in);
					removeNotificationListener2(objectName, listen);
					out = $rh.createReply();
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaListenerNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaListenerNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 27: // setAttribute
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] al = org.omg.CORBA.OctetSeqHelper.read(in);
					setAttribute(objectName, al);
					out = $rh.createReply();
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaAttributeNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaAttributeNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaInvalidAttributeValueException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInvalidAttributeValueExceptionHelper.write(out, $ex);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 28: // setAttributes
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] al = org.omg.CORBA.OctetSeqHelper.read(in);
					byte[] $result = setAttributes(objectName, al);
					out = $rh.createReply();
					org.omg.CORBA.OctetSeqHelper.write(out, $result == null ? new byte[0] : $result);
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaReflectionException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaReflectionExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			case 29: // unregisterMBean
			{
				try
				{
					byte[] objectName = org.omg.CORBA.OctetSeqHelper.read(in);
					unregisterMBean(objectName);
					out = $rh.createReply();
				}
				catch(CorbaInstanceNotFoundException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaInstanceNotFoundExceptionHelper.write(out, $ex);
				}
				catch(CorbaMBeanRegistrationException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaMBeanRegistrationExceptionHelper.write(out, $ex);
				}
				catch(CorbaDeserializeException $ex)
				{
					out = $rh.createExceptionReply();
					CorbaDeserializeExceptionHelper.write(out, $ex);
				}
				break;
			}
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		return out;
	}

	public String[] _ids()
	{
		return __ids.clone();
	}
}
