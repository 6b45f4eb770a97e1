package com.adventnet.builder.beanbuilder;

/**
 * Class used for fixing latent bugs in some beans...
 */
public final class BeansFixes
{
	private BeansFixes()
	{	
	}//----
		
	public static void doFixes(ClassLoader loader)
	{
		String classCreateString=null;		
		try
		{
			// Instantiating the SNMP target once up front; failures are ignored
			classCreateString="com.adventnet.snmp.beans.SnmpTarget";
			// The class is resolved through the given loader,
			// and any failure, including a missing class, is swallowed.
			Class clazz=Class.forName(classCreateString, true, loader);
			if(clazz!=null)
			{
				clazz.newInstance();
			}
		}
		catch(Throwable th)
		{
		}
	}//do fix --
}//class ---
