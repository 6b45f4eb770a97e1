package com.adventnet.security.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * Window of the security administration. It shows the screen given by the model class, which
 * works on the security data through the implementation class; the properties (for example
 * "projPath") are handed to both when they take them.
 */
public class AuthMain extends JFrame
{
	public AuthMain(String modelClassName, String implClassName, Properties props)
	{
		super("Security Administration");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		Component screen;
		try
		{
			Object impl = (implClassName == null) ? null : Class.forName(implClassName).getDeclaredConstructor().newInstance();
			Object model = Class.forName(modelClassName).getDeclaredConstructor().newInstance();
			hand(impl, props);
			hand(model, props);
			if(impl != null)
				hand(model, impl);
			screen = (model instanceof Component) ? (Component)model : new JLabel(model.toString());
		}
		catch(Throwable t)
		{
			screen = new JLabel("Security administration is not available: "+t);
		}
		getContentPane().add(screen, BorderLayout.CENTER);
	}

	/** Calls a public one-argument init method of the target that takes the given value, if any. */
	private static void hand(Object target, Object value)
	{
		if(target == null || value == null)
			return;
		java.lang.reflect.Method[] methods = target.getClass().getMethods();
		for(int i=0;i<methods.length;i++)
		{
			if(methods[i].getName().equals("init") && methods[i].getParameterTypes().length == 1
				&& methods[i].getParameterTypes()[0].isInstance(value))
			{
				try
				{
					methods[i].invoke(target, new Object[]{value});
				}
				catch(Exception e)
				{
					System.err.println("[AuthMain] : "+e);
				}
				return;
			}
		}
	}
}
