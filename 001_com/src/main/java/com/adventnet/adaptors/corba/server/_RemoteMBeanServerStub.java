package com.adventnet.adaptors.corba.server;

/**
 * Client side proxy of a remote RemoteMBeanServer: each call is sent through the ORB and its result or
 * declared exception read back.
 */
public class _RemoteMBeanServerStub extends org.omg.CORBA.portable.ObjectImpl implements RemoteMBeanServer
{
	private static String[] __ids = {"IDL:com/adventnet/adaptors/corba/server/RemoteMBeanServer:1.0"};

	public void addNotificationListener(byte[] observedName, NotificationListener listener, NotificationFilter filter, byte[] connec) throws CorbaInstanceNotFoundException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("addNotificationListener", true);
			org.omg.CORBA.OctetSeqHelper.write($out, observedName == null ? new byte[0] : observedName);
			NotificationListenerHelper.write($out, listener);
			NotificationFilterHelper.write($out, filter);
			org.omg.CORBA.OctetSeqHelper.write($out, connec == null ? new byte[0] : connec);
			$in = _invoke($out);
			return;
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			addNotificationListener(observedName, listener, filter, connec);
			return;
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public void addNotificationListener2(byte[] observedName, byte[] observed, NotificationFilter filter, byte[] connec) throws CorbaInstanceNotFoundException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("addNotificationListener2", true);
			org.omg.CORBA.OctetSeqHelper.write($out, observedName == null ? new byte[0] : observedName);
			org.omg.CORBA.OctetSeqHelper.write($out, observed == null ? new byte[0] : observed);
			NotificationFilterHelper.write($out, filter);
			org.omg.CORBA.OctetSeqHelper.write($out, connec == null ? new byte[0] : connec);
			$in = _invoke($out);
			return;
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			addNotificationListener2(observedName, observed, filter, connec);
			return;
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public void authenticate(byte[] context) throws CorbaAuthenticationException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("authenticate", true);
			org.omg.CORBA.OctetSeqHelper.write($out, context == null ? new byte[0] : context);
			$in = _invoke($out);
			return;
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaAuthenticationExceptionHelper.id()))
				throw CorbaAuthenticationExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			authenticate(context);
			return;
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] createMBean(String a, byte[] b) throws CorbaReflectionException, CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaMBeanException, CorbaNotCompliantMBeanException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("createMBean", true);
			$out.write_string(a == null ? "" : a);
			org.omg.CORBA.OctetSeqHelper.write($out, b == null ? new byte[0] : b);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceAlreadyExistsExceptionHelper.id()))
				throw CorbaInstanceAlreadyExistsExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanRegistrationExceptionHelper.id()))
				throw CorbaMBeanRegistrationExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaNotCompliantMBeanExceptionHelper.id()))
				throw CorbaNotCompliantMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return createMBean(a, b);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] createMBean2(String className, byte[] objectName, byte[] params, byte[] signature) throws CorbaReflectionException, CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaMBeanException, CorbaNotCompliantMBeanException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("createMBean2", true);
			$out.write_string(className == null ? "" : className);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			org.omg.CORBA.OctetSeqHelper.write($out, params == null ? new byte[0] : params);
			org.omg.CORBA.OctetSeqHelper.write($out, signature == null ? new byte[0] : signature);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceAlreadyExistsExceptionHelper.id()))
				throw CorbaInstanceAlreadyExistsExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanRegistrationExceptionHelper.id()))
				throw CorbaMBeanRegistrationExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaNotCompliantMBeanExceptionHelper.id()))
				throw CorbaNotCompliantMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return createMBean2(className, objectName, params, signature);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] createMBean3(String objectName, byte[] objectName1, byte[] loader) throws CorbaReflectionException, CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaMBeanException, CorbaNotCompliantMBeanException, CorbaInstanceNotFoundException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("createMBean3", true);
			$out.write_string(objectName == null ? "" : objectName);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName1 == null ? new byte[0] : objectName1);
			org.omg.CORBA.OctetSeqHelper.write($out, loader == null ? new byte[0] : loader);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceAlreadyExistsExceptionHelper.id()))
				throw CorbaInstanceAlreadyExistsExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanRegistrationExceptionHelper.id()))
				throw CorbaMBeanRegistrationExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaNotCompliantMBeanExceptionHelper.id()))
				throw CorbaNotCompliantMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return createMBean3(objectName, objectName1, loader);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] createMBean4(String className, byte[] objectName, byte[] loader, byte[] parameters, byte[] signature) throws CorbaReflectionException, CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaMBeanException, CorbaNotCompliantMBeanException, CorbaInstanceNotFoundException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("createMBean4", true);
			$out.write_string(className == null ? "" : className);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			org.omg.CORBA.OctetSeqHelper.write($out, loader == null ? new byte[0] : loader);
			org.omg.CORBA.OctetSeqHelper.write($out, parameters == null ? new byte[0] : parameters);
			org.omg.CORBA.OctetSeqHelper.write($out, signature == null ? new byte[0] : signature);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceAlreadyExistsExceptionHelper.id()))
				throw CorbaInstanceAlreadyExistsExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanRegistrationExceptionHelper.id()))
				throw CorbaMBeanRegistrationExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaNotCompliantMBeanExceptionHelper.id()))
				throw CorbaNotCompliantMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return createMBean4(className, objectName, loader, parameters, signature);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] getAttribute(byte[] objectName, String name) throws CorbaMBeanException, CorbaAttributeNotFoundException, CorbaInstanceNotFoundException, CorbaReflectionException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("getAttribute", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			$out.write_string(name == null ? "" : name);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaAttributeNotFoundExceptionHelper.id()))
				throw CorbaAttributeNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return getAttribute(objectName, name);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] getAttributes(byte[] oldName, byte[] attributeList) throws CorbaReflectionException, CorbaInstanceNotFoundException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("getAttributes", true);
			org.omg.CORBA.OctetSeqHelper.write($out, oldName == null ? new byte[0] : oldName);
			org.omg.CORBA.OctetSeqHelper.write($out, attributeList == null ? new byte[0] : attributeList);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return getAttributes(oldName, attributeList);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public String getDefaultDomain()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("getDefaultDomain", true);
			$in = _invoke($out);
			return $in.read_string();
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return getDefaultDomain();
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] getMBeanCount()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("getMBeanCount", true);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return getMBeanCount();
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] getMBeanInfo(byte[] objectName) throws CorbaReflectionException, CorbaInstanceNotFoundException, CorbaIntrospectionException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("getMBeanInfo", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaIntrospectionExceptionHelper.id()))
				throw CorbaIntrospectionExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return getMBeanInfo(objectName);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] getObjectInstance(byte[] objectName) throws CorbaInstanceNotFoundException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("getObjectInstance", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return getObjectInstance(objectName);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] instantiate(String a) throws CorbaReflectionException, CorbaMBeanException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("instantiate", true);
			$out.write_string(a == null ? "" : a);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return instantiate(a);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] instantiate2(String a, byte[] params, byte[] signatures) throws CorbaReflectionException, CorbaMBeanException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("instantiate2", true);
			$out.write_string(a == null ? "" : a);
			org.omg.CORBA.OctetSeqHelper.write($out, params == null ? new byte[0] : params);
			org.omg.CORBA.OctetSeqHelper.write($out, signatures == null ? new byte[0] : signatures);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return instantiate2(a, params, signatures);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] instantiate3(String a, byte[] objectName) throws CorbaReflectionException, CorbaMBeanException, CorbaInstanceNotFoundException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("instantiate3", true);
			$out.write_string(a == null ? "" : a);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return instantiate3(a, objectName);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] instantiate4(String a, byte[] objectName, byte[] params, byte[] signatures) throws CorbaReflectionException, CorbaMBeanException, CorbaInstanceNotFoundException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("instantiate4", true);
			$out.write_string(a == null ? "" : a);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			org.omg.CORBA.OctetSeqHelper.write($out, params == null ? new byte[0] : params);
			org.omg.CORBA.OctetSeqHelper.write($out, signatures == null ? new byte[0] : signatures);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return instantiate4(a, objectName, params, signatures);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] invoke(byte[] objectName, String operationName, byte[] params, byte[] signature) throws CorbaReflectionException, CorbaMBeanException, CorbaInstanceNotFoundException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("invoke", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			$out.write_string(operationName == null ? "" : operationName);
			org.omg.CORBA.OctetSeqHelper.write($out, params == null ? new byte[0] : params);
			org.omg.CORBA.OctetSeqHelper.write($out, signature == null ? new byte[0] : signature);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return invoke(objectName, operationName, params, signature);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public boolean isAuthenticationEnabled()
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("isAuthenticationEnabled", true);
			$in = _invoke($out);
			return $in.read_boolean();
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return isAuthenticationEnabled();
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public boolean isInstanceOf(byte[] objectName, String className) throws CorbaInstanceNotFoundException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("isInstanceOf", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			$out.write_string(className == null ? "" : className);
			$in = _invoke($out);
			return $in.read_boolean();
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return isInstanceOf(objectName, className);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public boolean isRegistered(byte[] name) throws CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("isRegistered", true);
			org.omg.CORBA.OctetSeqHelper.write($out, name == null ? new byte[0] : name);
			$in = _invoke($out);
			return $in.read_boolean();
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return isRegistered(name);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] queryMBeans(byte[] name, byte[] f) throws CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("queryMBeans", true);
			org.omg.CORBA.OctetSeqHelper.write($out, name == null ? new byte[0] : name);
			org.omg.CORBA.OctetSeqHelper.write($out, f == null ? new byte[0] : f);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return queryMBeans(name, f);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] queryNames(byte[] objectName, byte[] f) throws CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("queryNames", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			org.omg.CORBA.OctetSeqHelper.write($out, f == null ? new byte[0] : f);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return queryNames(objectName, f);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] registerAsModelMBean(byte[] obj_b, String mbeanInfoXML, byte[] clsName) throws CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaNotCompliantMBeanException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("registerAsModelMBean", true);
			org.omg.CORBA.OctetSeqHelper.write($out, obj_b == null ? new byte[0] : obj_b);
			$out.write_string(mbeanInfoXML == null ? "" : mbeanInfoXML);
			org.omg.CORBA.OctetSeqHelper.write($out, clsName == null ? new byte[0] : clsName);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceAlreadyExistsExceptionHelper.id()))
				throw CorbaInstanceAlreadyExistsExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanRegistrationExceptionHelper.id()))
				throw CorbaMBeanRegistrationExceptionHelper.read($in);
			if(_id.equals(CorbaNotCompliantMBeanExceptionHelper.id()))
				throw CorbaNotCompliantMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return registerAsModelMBean(obj_b, mbeanInfoXML, clsName);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] registerMBean(String clsName, byte[] objectName) throws CorbaInstanceAlreadyExistsException, CorbaMBeanRegistrationException, CorbaNotCompliantMBeanException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("registerMBean", true);
			$out.write_string(clsName == null ? "" : clsName);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceAlreadyExistsExceptionHelper.id()))
				throw CorbaInstanceAlreadyExistsExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanRegistrationExceptionHelper.id()))
				throw CorbaMBeanRegistrationExceptionHelper.read($in);
			if(_id.equals(CorbaNotCompliantMBeanExceptionHelper.id()))
				throw CorbaNotCompliantMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return registerMBean(clsName, objectName);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public void removeNotificationListener(byte[] objectName, NotificationListener listen) throws CorbaInstanceNotFoundException, CorbaListenerNotFoundException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("removeNotificationListener", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			NotificationListenerHelper.write($out, listen);
			$in = _invoke($out);
			return;
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaListenerNotFoundExceptionHelper.id()))
				throw CorbaListenerNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			removeNotificationListener(objectName, listen);
			return;
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public void removeNotificationListener2(byte[] objectName, byte[] listen) throws CorbaInstanceNotFoundException, CorbaListenerNotFoundException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("removeNotificationListener2", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			org.omg.CORBA.OctetSeqHelper.write($out, listen == null ? new byte[0] : listen);
			$in = _invoke($out);
			return;
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaListenerNotFoundExceptionHelper.id()))
				throw CorbaListenerNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			removeNotificationListener2(objectName, listen);
			return;
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public void setAttribute(byte[] objectName, byte[] al) throws CorbaInstanceNotFoundException, CorbaAttributeNotFoundException, CorbaInvalidAttributeValueException, CorbaReflectionException, CorbaMBeanException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("setAttribute", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			org.omg.CORBA.OctetSeqHelper.write($out, al == null ? new byte[0] : al);
			$in = _invoke($out);
			return;
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaAttributeNotFoundExceptionHelper.id()))
				throw CorbaAttributeNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaInvalidAttributeValueExceptionHelper.id()))
				throw CorbaInvalidAttributeValueExceptionHelper.read($in);
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanExceptionHelper.id()))
				throw CorbaMBeanExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			setAttribute(objectName, al);
			return;
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public byte[] setAttributes(byte[] objectName, byte[] al) throws CorbaInstanceNotFoundException, CorbaReflectionException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("setAttributes", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			org.omg.CORBA.OctetSeqHelper.write($out, al == null ? new byte[0] : al);
			$in = _invoke($out);
			return org.omg.CORBA.OctetSeqHelper.read($in);
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaReflectionExceptionHelper.id()))
				throw CorbaReflectionExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			return setAttributes(objectName, al);
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public void unregisterMBean(byte[] objectName) throws CorbaInstanceNotFoundException, CorbaMBeanRegistrationException, CorbaDeserializeException
	{
		org.omg.CORBA.portable.InputStream $in = null;
		try
		{
			org.omg.CORBA.portable.OutputStream $out = _request("unregisterMBean", true);
			org.omg.CORBA.OctetSeqHelper.write($out, objectName == null ? new byte[0] : objectName);
			$in = _invoke($out);
			return;
		}
		catch(org.omg.CORBA.portable.ApplicationException $ex)
		{
			$in = $ex.getInputStream();
			String _id = $ex.getId();
			if(_id.equals(CorbaInstanceNotFoundExceptionHelper.id()))
				throw CorbaInstanceNotFoundExceptionHelper.read($in);
			if(_id.equals(CorbaMBeanRegistrationExceptionHelper.id()))
				throw CorbaMBeanRegistrationExceptionHelper.read($in);
			if(_id.equals(CorbaDeserializeExceptionHelper.id()))
				throw CorbaDeserializeExceptionHelper.read($in);
			throw new org.omg.CORBA.MARSHAL(_id);
		}
		catch(org.omg.CORBA.portable.RemarshalException $rm)
		{
			unregisterMBean(objectName);
			return;
		}
		finally
		{
			_releaseReply($in);
		}
	}

	public String[] _ids()
	{
		return __ids.clone();
	}
}
