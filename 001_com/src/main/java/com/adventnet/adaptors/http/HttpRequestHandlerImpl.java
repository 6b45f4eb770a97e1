/*
 * Exposes a JMX MBeanServer to remote clients. handle reads a method name and its arguments from a
 * serialized byte array and passes them to one private handler per MBeanServer call. It returns
 * the call's result, or most of the JMX exceptions the call raises, serialized back as bytes. When
 * authorisation is on and the view authoriser MBean is registered, each handler first asks that
 * MBean through server.invoke to check the operation, and often each attribute, for the userName
 * that authenticate stored. At construction the handler subscribes itself to every registered
 * MBean, and mbeanTable and clientTable let handleNotification push each notification over a new
 * socket to the clients that asked for it. The checks write to shared instance fields, so one
 * instance carries the state of one authenticated user.
 */
package com.adventnet.adaptors.http;

import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.agent.security.AccessException;
import com.adventnet.agent.security.AttributeContextInfo;
import com.adventnet.agent.security.ContextInfo;
import com.adventnet.agent.security.OperationContextInfo;
import com.adventnet.agent.security.UserContext;
import com.adventnet.agent.security.ViewAuthoriser;
import com.adventnet.utils.jmx.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerNotification;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.RuntimeOperationsException;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.RequiredModelMBean;

/**
 * Handles the MBeanServer method invocations serialized by the clients and
 * registers itself for receiving notifications from all registered MBeans.
 * Notifications are forwarded over a java.net.Socket to the host and port
 * each client specified when adding its listener.
 */

public class HttpRequestHandlerImpl 
    implements  NotificationFilter, NotificationListener
{


    /**
     * Handle to the MBeanServer
     */

    private MBeanServer		server		 = null;

    /**
     * Holds the adaptor's ObjectName
     */

    static ObjectName adaptorName		 = null;
    
    /* Holds the Authenticated User Name */
    
    private String userName;
    
    /* Holds the Param Types for getting operation access */

    private String[] paramTypes;
    
    /* Holds the context */
    
    private String context 				= "HTTP"; 
    
    /* Holds the context info for operation */ 
    
    private OperationContextInfo operationContext = null;
    
   
    /* Holds the context info for attribute */
    
    private AttributeContextInfo attributeContext = null;
    
    /* Holds the ViewAuthoriser */
    
    private ViewAuthoriser viewAuthoriser;
    
    /* Holds the viewAuthoriser ObjectName */

    private ObjectName viewMBean;   
    
    /* Holds the context info for ObjectName */
    
    private ContextInfo contextInfo = null;
    
    /* Logger */
    
    private Log log; 

    /* What the clients send: JMX types, java.lang, java.util and java.math values and the project's own; no other class is read */
    static final ObjectInputFilter CLIENT_CLASSES = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.math.*;javax.management.**;com.adventnet.**;!*");
     
    /**
     * Specifies whether the authorisation is enabled
     */

    public boolean				authorisationEnabled = false;
    public boolean				authenticationEnabled= false;
     
    
    
    /*============================ Notification =============================== */
		
   
    /* Holds the notification handback  */
    
    int handback = 1;
    
    /* Specify whether the notification enabled */
    
   	boolean enableNotif = false;
   
    /* 
     * clientTable maps a handback to the clients listening to that MBean.
     * mbeanTable holds the ObjectNames of all registered MBeans as the keys
     * and the value is the handback used in addNotificationListener
     */ 
   
    Hashtable clientTable = new Hashtable();
    /**
     * Values are the handback strings built by Integer.toString from the counter, e.g. "1" or "2".
     * The same strings key clientTable, so clients of an MBean registered with handback "3" are
     * listed under clientTable key "3". Hashtable synchronizes each single get and put.
     */
    Hashtable mbeanTable = new Hashtable();

    /**
     * Constructor
     */

    public HttpRequestHandlerImpl ()
    {
    	// If the logging factory fails, the stack trace is printed and the constructor carries on
    	// with log still null.
    	try {	
            log = LogFactory.getInstance (context);
        }  catch (InstantiationException inst) {
            inst.printStackTrace();
        }
        // The MBeanServer comes from HttpConnector here; the second constructor takes it as an
        // argument instead.
        server = HttpConnector.getMBeanServer ();
        // Only the true case is copied. Otherwise the public field keeps its false default, and no
        // check below runs.
        if (HttpConnector.isAuthorised()) {
        	authorisationEnabled = true;
        }
        try {
            // viewMBean names the authoriser MBean. Each check below runs only while
            // server.isRegistered(viewMBean) is true, and without it the request goes straight to
            // the server. A malformed name is logged and leaves viewMBean null.
            viewMBean = new ObjectName(ViewAuthoriser.ObjectName);
        } catch(MalformedObjectNameException ex) {
            log.error(ex.getMessage(), ex);
        } 
        try{
            // Must come after server is set, because it queries that server for every MBean. A
            // failure is logged, and the handler still dispatches requests but forwards no
            // notifications for MBeans it missed.
            registerForNotification();
        } catch(Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }

    /**
     * Constructor
     * @param server MBeanServer that has to registered with the Adaptor	
     */

    public HttpRequestHandlerImpl (MBeanServer server)
    {
    	// Same steps as the no-argument constructor, except that the server is the one given
    	// rather than HttpConnector's.
    	try {	
            log = LogFactory.getInstance (context);
        }  catch (InstantiationException inst) {
            inst.printStackTrace();
        } 
        // Assigned before registerForNotification below, which queries this server.
        this.server = server;
        if (HttpConnector.isAuthorised()) {
        	authorisationEnabled = true;
        }        
        try {
            viewMBean = new ObjectName(ViewAuthoriser.ObjectName);
        } catch(MalformedObjectNameException ex) {
            log.error(ex.getMessage(), ex);
        } 
        try{
            // Runs last, so server, log and viewMBean are already set when the listeners are
            // added.
            registerForNotification();
        } catch(Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }

    /**
     *  Adds a listener to a registered MBean	
     */
    
    private byte[] addNotificationListener1 (ObjectInputStream ois) throws Exception
    {
	   	log.trace("@@@@@ Inside addNotificationListener1 @@@@@");	

        // Arguments are read in the order the client wrote them: the observed MBean's name, the
        // host name, then the port as an Integer. Notifications will be sent to that host and
        // port.
        ObjectName observedName = (ObjectName)ois.readObject();
        String hostname	= (String)ois.readObject();		
        int portnumber 	= ((Integer)ois.readObject()).intValue();
        
		// The check names addNotificationListener with the four-argument listener signature. Any
		// failure, denial included, is rethrown as a plain Exception that keeps only the message.
		if(authorisationEnabled) {
			try {
			    if((server.isRegistered(viewMBean))){
				    paramTypes = new String[]{"javax.management.ObjectName", 
				    	                      "javax.management.NotificationListener",
				    	                      "javax.management.NotificationFilter",
				    	                      "java.lang.Object"};
				    operationContext = new OperationContextInfo(userName,context,observedName,"addNotificationListener", paramTypes,2);		
							
        				server.invoke(viewMBean,
				                      "checkOperation",
				                      new Object[]{operationContext}, 
				                      new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			    }
			}catch(Exception ex) {
				throw new Exception(ex.getMessage());
			}
		}
        
        // The observed MBean must already be in mbeanTable, entered at construction or by a
        // registration notification. Otherwise nothing is recorded, yet the client still gets the
        // empty-string acknowledgement.
        String value  	= (String)mbeanTable.get(observedName);
		Vector v = null;
		if(value != null) {
        	// The client list for this handback is created on first use and stored, so later
        	// clients of the same MBean share it.
        	v = (Vector)clientTable.get(value);		
			if (v == null) {				 			
				v = new Vector();
				clientTable.put(value, v);	
			}		
		    ClientProperty clientProperty = new ClientProperty(observedName, hostname, portnumber);
		    int i;		    
		    // A linear scan with ClientProperty.equals stores each MBean, host and port once. E.g.
		    // adding (name, hostA, 9000) twice leaves one entry, while (name, hostA, 9001) adds a
		    // second.
		    for (i = 0; i < v.size(); i++) {				
			    if ( (((ClientProperty)v.elementAt(i)).equals(clientProperty)) ) {				
				    break;
    		        }			
			    }
		        if ( i == v.size() ) {				
			        v.addElement(clientProperty);			
		    }
		}	    
	        // The empty string stands for the void result of a listener call.
	        return serialize(new String());
    }
	
   /**
     * Add a listener to a registered MBean.     
     */
    
    private byte[] addNotificationListener2 (ObjectInputStream ois) throws Exception
    {
   	    log.trace("@@@@@ Inside addNotificationListener2 @@@@@");    	
    	
        // Reads the target MBean, the ObjectName of the listener MBean, and a handback of any
        // class the stream filter admits.
        ObjectName name 			= (ObjectName)ois.readObject();
        ObjectName listener 	= (ObjectName)ois.readObject();
        Object handback 		= ois.readObject();
            
		// The checked signature differs from the one in addNotificationListener1 only in its
		// listener type. Failures are rethrown as plain Exceptions with the message only.
		if(authorisationEnabled) {
			try {
			    if((server.isRegistered(viewMBean))){
				    paramTypes = new String[]{"javax.management.ObjectName", 
				    	                      "javax.management.ObjectName",
				    	                      "com.adventnet.adaptors.http.NotificationListener",
				    	                      "java.lang.Object"};
				    operationContext = new OperationContextInfo(userName,context,name,"addNotificationListener", paramTypes,2);		
							
        				server.invoke(viewMBean,
				                      "checkOperation",
				                      new Object[]{operationContext}, 
				                      new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			    }
			}catch(Exception ex) {
				throw new Exception(ex.getMessage());
			}
		}
        try {
	        // This handler is only the filter here, and isNotificationEnabled accepts everything.
	        // Notifications go to the listener MBean, not to handleNotification, so clientTable is
	        // untouched.
	        server.addNotificationListener (name, listener, this, handback);
        } catch (InstanceNotFoundException instExep) {
           // Only a missing MBean is sent back as data. Other failures propagate to handle.
           log.error(instExep.getMessage(), instExep);		
           return serialize(instExep);	
        }
        return serialize(new String());
    }
	
    /**
     * Authentictate a user
     */
 
    private byte[] authenticate(ObjectInputStream ois) throws Exception {	
        
        log.trace("@@@@@ Inside authenticate @@@@@");
        
	    // A successful authentication records the user name that every later authorisation check
	    // on this handler sends. A failed one leaves the previous userName in place, which is null
	    // at first.
	    UserContext  userContext = (UserContext)ois.readObject();
        boolean authenticated = HttpConnector.authenticate(userContext);
        if(authenticated)
            userName = userContext.getUserName();
	    // The outcome goes back to the client as a Boolean.
	    return serialize(new Boolean(authenticated));
    }
    
    /**
    * Creates an object inside a Java virtual machine.
    */
    
    private byte[] createMBean1 (ObjectInputStream ois) throws Exception
    {
   	    log.trace("@@@@@ Inside createMBean1 @@@@@");            
    	 
    	 // Reads the class name, then the ObjectName the new MBean is to have.
    	 ObjectInstance objectInstance = null; 
         String className		= (String)ois.readObject();
         ObjectName name 		= (ObjectName)ois.readObject();
         ObjectInstance instance 	= null;
         
            // All four createMBean variants check the same two-argument createMBean signature,
            // whatever loader or constructor arguments they also carry.
            if(authorisationEnabled) {
    			try {  			               
    			    if( (server.isRegistered(viewMBean))) {
    			      		paramTypes = new String[]{"java.lang.String","javax.management.ObjectName"};
							operationContext = new OperationContextInfo(userName,
    				        	                                            context,
        			    	                                            name,
        			        	                                        "createMBean",
        			            	                                    paramTypes, 
        			                	                                2);		
                			 
                			 server.invoke(viewMBean,
                			                  "checkOperation",
                			                   new Object[]{operationContext}, 
                			                   new String[]{"com.adventnet.agent.security.OperationContextInfo"});
                	
                		}
			   
                }catch(Exception ex) {
                	// Authorisation errors are logged and rethrown, so the client sees a failed
                	// request rather than a serialized reply. An AccessException is rebuilt from
                	// its message, MBeanException and ReflectionException are wrapped in new
                	// instances of their own type, and anything else is rethrown as is.
                	log.error(ex.getMessage(), ex);
                	if(ex instanceof AccessException)
						throw new AccessException(ex.getMessage());
					if(ex instanceof MBeanException)
						throw new MBeanException(ex);
					if(ex instanceof ReflectionException)
						throw new ReflectionException(ex);
                	throw ex;
                }
             }  
             try {             	                      
                 // Unlike the authorisation errors, failures of the creation itself are serialized
                 // and returned as the reply. The final catch makes every exception from this call
                 // a returned value.
                 instance = this.server.createMBean(className, name);
                 objectInstance = instance;
             } catch (MBeanRegistrationException mbeRegExcep) {
              	 return serialize(mbeRegExcep);
             } catch (MBeanException mbeException) {
             	return serialize(mbeException);
             } catch (ReflectionException reflecExcep) {
             	return serialize(reflecExcep);		
             } catch (NotCompliantMBeanException notCompExcep) {
             	return serialize(notCompExcep);		
             } catch (InstanceAlreadyExistsException instAlrExcep) {
             	return serialize(instAlrExcep);	
             } catch (RuntimeOperationsException runOptExcep) {	
             	return serialize(runOptExcep);	
             } catch (Exception exception) {	
	            return serialize(exception);	
             }
        // On success the client receives the new MBean's ObjectInstance.
        return serialize(objectInstance);	
    }
  
    
	/**
	 * Create an object inside a Java virtual machine.
	 */
    private byte[] createMBean2 (ObjectInputStream ois) throws Exception
    {
    	log.trace("@@@@@ Inside createMBean2 @@@@@");
        ObjectInstance objectInstance   = null; 
        String className = (String)ois.readObject();  
        ObjectName name  = (ObjectName)ois.readObject();
        
        // The constructor arguments and their type names follow the name. The stream filter limits
        // which classes these arguments may have.
        Object[] params  = (Object[])ois.readObject();
        String[] signature = (String[])ois.readObject();
        
        ObjectInstance instance = null;
           // Same check as createMBean1. The constructor params and signature take no part in it.
           if(authorisationEnabled) {
    			try {
    			    if((server.isRegistered(viewMBean))){
    			    		paramTypes = new String[]{"java.lang.String","javax.management.ObjectName"};
        					operationContext = new OperationContextInfo(userName,
            	                                                        context,
            	                                                        name,
            	                                                        "createMBean",
            	                                                        paramTypes, 
            			                                                2);		
        			         		    
		                     server.invoke(viewMBean,
		                     "checkOperation",
		                     new Object[]{operationContext}, 
		                     new String[]{"com.adventnet.agent.security.OperationContextInfo"});
		                     
		                }
    			
                    }catch(Exception ex) {
                    	log.error(ex.getMessage(), ex);
                    	if(ex instanceof AccessException)
							throw new AccessException(ex.getMessage());
						if(ex instanceof MBeanException)
							throw new MBeanException(ex);
						if(ex instanceof ReflectionException)
							throw new ReflectionException(ex);
                 		throw ex;
                    }
                 }
                                      
			
                 try {
                     // Returns from inside the try, so no result variable is needed here.
                     return serialize(this.server.createMBean(className, name, params, signature));                     
                 } catch (MBeanRegistrationException mbeRegExcep) {
                  	 return serialize(mbeRegExcep);
                 } catch (MBeanException mbeException) {
                 	return serialize(mbeException);
                 } catch (ReflectionException reflecExcep) {
                 	return serialize(reflecExcep);		
                 } catch (NotCompliantMBeanException notCompExcep) {
                 	return serialize(notCompExcep);		
                 } catch (InstanceAlreadyExistsException instAlrExcep) {
                 	return serialize(instAlrExcep);	
                 } catch (RuntimeOperationsException runOptExcep) {	
                 	return serialize(runOptExcep);	
                 } catch (Exception exception) {	
	                return serialize(exception);	
                 }
       }
    
  /**
  * Create an object inside a Java virtual machine whose class is not known.
  */
   private byte[] createMBean3 (ObjectInputStream ois) throws Exception
   {
    	log.trace("@@@@@ Inside createMBean3 @@@@@");
    	ObjectInstance objectInstance = null;
        String className 		= (String)ois.readObject();  
        ObjectName name  		= (ObjectName)ois.readObject();
        // The ObjectName of the class loader MBean that is to load the class.
        ObjectName loaderName 	= (ObjectName)ois.readObject();
        ObjectInstance instance = null;      
                
        // Same check as the other createMBean variants. loaderName is not passed to it.
        if(authorisationEnabled) {
    			try {

    			                    			
    			    if((server.isRegistered(viewMBean))){
    			    		paramTypes = new String[]{"java.lang.String","javax.management.ObjectName"};
        					operationContext = new OperationContextInfo(userName,
            	                                                        context,
            	                                                        name,
            	                                                        "createMBean",
            	                                                        paramTypes, 
            			                                                2);		
		                     server.invoke(viewMBean,
		                     "checkOperation",
		                     new Object[]{operationContext}, 
		                     new String[]{"com.adventnet.agent.security.OperationContextInfo"});          
                	}
                    }catch(Exception ex) {
                    	log.error(ex.getMessage(), ex);
                    	if(ex instanceof AccessException)
							throw new AccessException(ex.getMessage());
						if(ex instanceof MBeanException)
							throw new MBeanException(ex);
						if(ex instanceof ReflectionException)
							throw new ReflectionException(ex);
               	 		throw ex;
                }                 
                }
             	try {                    
                    // This variant also serializes an InstanceNotFoundException, which the server
                    // raises when loaderName names no registered MBean.
                    instance = this.server.createMBean(className, name, loaderName);
                    objectInstance = instance;  
        } catch (MBeanRegistrationException mbeRegExcep) {
         	 return serialize(mbeRegExcep);
        } catch (MBeanException mbeException) {
        	return serialize(mbeException);
        } catch (ReflectionException reflecExcep) {
        	return serialize(reflecExcep);		
        } catch (InstanceNotFoundException instExcep) {
        	return serialize(instExcep);		
        } catch (NotCompliantMBeanException notCompExcep) {
        	return serialize(notCompExcep);		
        } catch (InstanceAlreadyExistsException instAlrExcep) {
        	return serialize(instAlrExcep);	
        } catch (RuntimeOperationsException runOptExcep) {	
         	return serialize(runOptExcep);	
        } catch (Exception exception) {	
            return serialize(exception);	
        }
        return serialize(objectInstance);	               
   }

  /**
   * Create an object inside a Java virtual machine whose class is not known.
   */
   private byte[] createMBean4 (ObjectInputStream ois) throws Exception
   {
    	log.trace("@@@@@ Inside createMBean4 @@@@@");
    	ObjectInstance objectInstance = null;
        String className 		= (String)ois.readObject();  
        ObjectName name  		= (ObjectName)ois.readObject();
        ObjectName loaderName 	= (ObjectName)ois.readObject();
        // Combines the loader of createMBean3 with the constructor arguments of createMBean2, read
        // in that order.
        Object[] params  		= (Object[])ois.readObject();
        String[] signature      = (String[])ois.readObject();

        ObjectInstance instance = null;      
                
        // Same two-argument createMBean check as the other variants.
        if(authorisationEnabled) {
    			try {   			               
    			    if((server.isRegistered(viewMBean))){
    			    		paramTypes = new String[]{"java.lang.String","javax.management.ObjectName"};
        					operationContext = new OperationContextInfo(userName,
            	                                                        context,
            	                                                        name,
            	                                                        "createMBean",
            	                                                        paramTypes, 
            			                                                2);		
		                     server.invoke(viewMBean,
		                     "checkOperation",
		                     new Object[]{operationContext}, 
		                     new String[]{"com.adventnet.agent.security.OperationContextInfo"});          
                	}
                    }catch(Exception ex) {
                    	log.error(ex.getMessage(), ex);
                    	if(ex instanceof AccessException)
							throw new AccessException(ex.getMessage());
						if(ex instanceof MBeanException)
							throw new MBeanException(ex);
						if(ex instanceof ReflectionException)
							throw new ReflectionException(ex);
                 		throw ex;
                }                 
                }
             	try {                    
                   // The full five-argument createMBean. Its errors are serialized the same way as
                   // in createMBean3.
                   return serialize(this.server.createMBean(className, name, loaderName, params, signature));                   
        } catch (MBeanRegistrationException mbeRegExcep) {
         	 return serialize(mbeRegExcep);
        } catch (MBeanException mbeException) {
        	return serialize(mbeException);
        } catch (ReflectionException reflecExcep) {
        	return serialize(reflecExcep);		
        } catch (InstanceNotFoundException instExcep) {
        	return serialize(instExcep);		
        } catch (NotCompliantMBeanException notCompExcep) {
        	return serialize(notCompExcep);		
        } catch (InstanceAlreadyExistsException instAlrExcep) {
        	return serialize(instAlrExcep);	
        } catch (RuntimeOperationsException runOptExcep) {	
         	return serialize(runOptExcep);	
        } catch (Exception exception) {	
            return serialize(exception);	
        }
   }

    
    /**
     * Gets the MBeanInfo for the specified <code>name</code>	
     * The attributes and operations to which the authenticated user does not
     * have the view access will not be part of the MBeanInfo
     * @param info MBeanInfo of the MBean to be filtered
     * @param name ObjectName of MBean.
     * @return MBeanInfo of the named MBean 
     */
     public MBeanInfo getAccessViewMBeanInfo(MBeanInfo info, ObjectName name) {
       // Builds a copy of info that keeps only the attributes and operations the current userName
       // may see. It calls viewMBean directly without testing registration, so the caller must
       // check that first, as getMBeanInfo does.
       MBeanInfo mBeanInfo = info;  
       MBeanAttributeInfo[] mBeanAttributeInfo = null; 
       MBeanOperationInfo[] mBeanOperationInfo= null;
       mBeanAttributeInfo = mBeanInfo.getAttributes();
       mBeanOperationInfo = mBeanInfo.getOperations();
       
       int length; 
       AttributeList attributeList = null;
       String[] attrNames = null;
       String[] signature = null;
       length = mBeanAttributeInfo.length;     		
       Vector validAttributes = new Vector();
       String attName="";
       for(int forLoop = 0; forLoop < length; forLoop++) {
       	   attName = mBeanAttributeInfo[forLoop].getName();
		   // Any exception from checkAttribute, whether a denial or another failure, drops the
		   // attribute. The 2 matches the request-level checks.
		   attributeContext = new AttributeContextInfo(userName,context,name,attName,2);
       	   try {
				server.invoke(viewMBean,
		                 "checkAttribute",
		                 new Object[]{attributeContext}, 
		                 new String[]{"com.adventnet.agent.security.AttributeContextInfo"});				
    	   }catch(Exception e) {
      		 continue;
    	   }
    	   // if we reach here the authenticated user has view access to this attribute
    	    validAttributes.add(mBeanAttributeInfo[forLoop]);
       }
       // The attributes that passed are copied into an array in their original order, e.g.
       // attributes A, B, C with B denied give [A, C].
       length = validAttributes.size();
       mBeanAttributeInfo = new MBeanAttributeInfo[length];
       for(int element = 0; element < length; element++){
       	   mBeanAttributeInfo[element] = (MBeanAttributeInfo)validAttributes.elementAt(element);
       }
       
       length = mBeanOperationInfo.length;  
       signature = null;     	 		
       // The vector is reused, now to collect the operations that pass.
       validAttributes = new Vector();
        
        MBeanParameterInfo[] mBeanParameterInfo = null; 
       String opName = "";
        for(int forLoop = 0; forLoop < length; forLoop++) {
       	     opName = mBeanOperationInfo[forLoop].getName();
       	     mBeanParameterInfo  = mBeanOperationInfo[forLoop].getSignature();
       	     // The operation's parameter types become the checked signature, so each overload of
       	     // an operation is judged on its own.
       	     paramTypes = new String[mBeanParameterInfo.length]; 
       	     for(int forLoop1=0; forLoop1 < mBeanParameterInfo.length; forLoop1++) 
       	     paramTypes[forLoop1]=mBeanParameterInfo[forLoop1].getType(); 
       	     // Operations are checked with 1 as the last argument, where the request-level checks
       	     // pass 2.
       	     operationContext=new OperationContextInfo(userName,
       	                                               context,
				    			                       name,
				    			                       opName,
				    			                       paramTypes,
				    			                       1); 
       		     
				try {
					server.invoke(viewMBean,
		                 "checkOperation",
		                 new Object[]{operationContext}, 
		                 new String[]{"com.adventnet.agent.security.OperationContextInfo"});
					
	   			} catch(Exception e) {
		      		continue;
    			}
    	  //if we reach here the authenticated user has access to this operation
    	     validAttributes.add(mBeanOperationInfo[forLoop]);
          }

    length = validAttributes.size();
    mBeanOperationInfo = new MBeanOperationInfo[length];
    for(int element = 0; element < length; element++){
       	   mBeanOperationInfo[element] = (MBeanOperationInfo)validAttributes.elementAt(element);
       }
    
    // Class name, description, constructors and notifications are copied unchanged from info. Only
    // attributes and operations are filtered, and the result is a plain MBeanInfo.
    mBeanInfo = new MBeanInfo(info.getClassName(), 
								  info.getDescription(),
								  mBeanAttributeInfo,
								  info.getConstructors(),
								  mBeanOperationInfo,
								  info.getNotifications());
   	return mBeanInfo;
  }
     
    /**
     * Gets the name of the adaptor that is taking up 
 	 * management of the core MBean server	
     */
    
    private byte[] getAdaptorObjectName (ObjectInputStream ois)
        throws Exception
    {
    	// Serializes the static adaptorName, which is null until something assigns it. The stream
    	// is not read.
    	log.trace("@@@@@ Inside getAdaptorObjectName @@@@@");
        return (serialize(HttpRequestHandlerImpl.adaptorName));
    }

    /**
     * Get the version of the agent corresponding to the 
     * MBeanServer.
     */
 
 	private byte[] getAdaptorVersion1 (ObjectInputStream ois) throws Exception
 	{
 		log.trace("@@@@@ Inside getAdaptorVersion1 @@@@@");
 		// The version is a constant string, and no authorisation check applies.
 		return serialize("2.0");		
 	}
	
    /**
     * Get the value for the specified <code>attribute</code>.     
     */

    private byte[] getAttribute (ObjectInputStream ois) throws Exception
    {
    	log.trace("@@@@@ Inside getAttribute @@@@@");    	    	
        // Reads the MBean name, then the attribute name.
        ObjectName name   = (ObjectName)ois.readObject();
        String attribute  = (String)ois.readObject();        
		Object atrributeObj = null;        
    	if(authorisationEnabled) {
    		try {
    			// Two checks run in order: the right to call getAttribute at all, then read access
    			// to this attribute. Either failing stops the request.
    			if((server.isRegistered(viewMBean))){                    
					log.trace("Checking operation  access");
					paramTypes = new String[]{"javax.management.ObjectName","java.lang.String"};
        			operationContext = new OperationContextInfo(userName,
				    			                                context,
				    			                                name,
				    			                                "getAttribute",
				    			                                paramTypes, 
				    			                                2);			
				
					log.trace("going to invoke checkOperation on getAttribute");
					server.invoke(viewMBean,
                                  "checkOperation",
                                  new Object[]{operationContext}, 
                                  new String[]{"com.adventnet.agent.security.OperationContextInfo"});
                    // The attribute check reuses the shared attributeContext field, so it holds
                    // this request's values afterwards.
                    log.trace("Checking attribute  access");                                              
                    attributeContext = new AttributeContextInfo(userName,context,name,attribute,2);                                                          
                    server.invoke(viewMBean,
                                  "checkAttribute",
                                  new Object[]{attributeContext}, 
                                  new String[]{"com.adventnet.agent.security.AttributeContextInfo"}); 		
	   		    }
	   		} catch(Exception ex) {
	   			log.error(ex.getMessage(), ex);
				if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
	   			throw ex;
	   		}    	

       }
        try {
            // Only the four listed JMX exceptions are serialized back. RuntimeOperationsException
            // and any others propagate to handle.
            atrributeObj = server.getAttribute (name, attribute);
        } catch (MBeanException mBeanExcep) {		
            return serialize(mBeanExcep);
        } catch (AttributeNotFoundException attrNotExcep) {
            return serialize(attrNotExcep);	
        } catch (ReflectionException reflecExcep) {
            return serialize(reflecExcep);	
        } catch (InstanceNotFoundException instExcep) {
            return serialize(instExcep);	
        }
        return serialize(atrributeObj);
    }
 
  
   /**
    * Get the values of several <code>attributes</code> of the named MBean.
    */

    private byte[] getAttributes(ObjectInputStream ois) throws Exception {
   	    log.trace("@@@@@ Inside getAttributes @@@@@");
        AttributeList  attrList= null;
        ObjectName name   = (ObjectName)ois.readObject();
        // The attribute names arrive as one String array after the MBean name.
        String[] attrNames = (String[])ois.readObject();
        String attName="";
		if(authorisationEnabled){
    		try{
    			

    			if((server.isRegistered(viewMBean))){                    
					paramTypes = new String[]{"javax.management.ObjectName","java.lang.String[]"};
        			operationContext = new OperationContextInfo(userName,
				    		                                    context,
				    			                                name,
    					        	                            "getAttributes",
    					                	                    paramTypes, 
    							  	                            2);		
			
					server.invoke(viewMBean,
	    			              "checkOperation",
	    			              new Object[]{operationContext}, 
		    		              new String[]{"com.adventnet.agent.security.OperationContextInfo"});
  		     
		     
					// Each requested name is checked in turn, and the first denied attribute
					// aborts the whole request, so no partial list is returned. attrNames must be
					// non-null for this loop.
					for(int i=0; i<attrNames.length; i++) {
						attName = attrNames[i];
				 		attributeContext = new AttributeContextInfo(userName,context,name,attName,2);
			   	 		server.invoke(viewMBean,
					                  "checkAttribute",
             					      new Object[]{attributeContext}, 
             					      new String[]{"com.adventnet.agent.security.AttributeContextInfo"});		   		 			
						}
    
	   		}
    	}catch(Exception ex) {
	   		log.error(ex.getMessage(), ex);
			if(ex instanceof AccessException)
				throw new AccessException(ex.getMessage());
			if(ex instanceof MBeanException)
				throw new MBeanException(ex);
			if(ex instanceof ReflectionException)
				throw new ReflectionException(ex);
	   		throw ex;
	   	}    	

       }
       try{
       		// Per the MBeanServer contract, attributes that cannot be read are left out of the
       		// returned list rather than raising an error.
       		attrList = server.getAttributes(name, attrNames);
       }catch(InstanceNotFoundException exception) {
       		return serialize(exception);
       }
       return serialize(attrList);
    }

    /**
     * Returns the default domain used for naming the MBean.
     */

    private byte[] getDefaultDomain(ObjectInputStream ois) throws Exception
	{  
    	log.trace("@@@@@ Inside getDefaultDomain @@@@@");
    	if(authorisationEnabled) {
			try {
					
		    	if((server.isRegistered(viewMBean))){
			    	// The operation has no parameters and no target, so the context carries an
			    	// empty signature and a null ObjectName.
			    	paramTypes = new String[]{};
			    	operationContext = new OperationContextInfo(userName,
			    		                                        context,
    			    			                                null,
			    			                                    "getDefaultDomain",
			    			                                    paramTypes, 
			    			                                    2);		
			  	
			 		server.invoke(viewMBean,
			                  "checkOperation",
			                  new Object[]{operationContext}, 
			                  new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	   		    }
	   		} catch(Exception ex) {
	   			log.error(ex.getMessage(), ex);
				if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
	   			throw ex;
	   		}    	
	   	}
		// The server's default domain string is the reply.
		return serialize(this.server.getDefaultDomain());
	}

    /**
     * returns true only if the MBean implements all the model listener operations	
     */
 
 	private boolean getImplementsModelListener(ObjectName name) {
 		log.trace("@@@@@ Inside getImplementsModelListener @@@@@");
        boolean implementsModelListener = false;
        try {
        	// A failed introspection, e.g. an unregistered name, is caught below and gives false.
        	MBeanInfo mbeanInfo = server.getMBeanInfo(name);
            MBeanOperationInfo[] opInfo = mbeanInfo.getOperations();
            int i;
            // All eight names must appear among the MBean's operations. Matching is by name only,
            // and parameter types are ignored.
            String[] modelListenerMethods = { "getEntry",
                                              "getNextEntry",
                                              "getFirstEntry",
                                              "addRow",
                                              "deleteRow",
                                              "modifyRow",
                                              "totalRows",
                                              "getEntries" };
            for(i=0;i<modelListenerMethods.length;i++) {
            	int b=0;
                String methodName = modelListenerMethods[i];
                boolean found = false;
                for(int j = 0 ; j<opInfo.length ; j++) {
                	if(opInfo[j].getName().equals(methodName)) {
                		found = true;
                		break;
                	}
                }
                // The first missing name ends the search with false, e.g. an MBean with every name
                // but totalRows returns false.
                if(!found) {
                	return false;
                }else{
                	implementsModelListener = true;
                }
             }
            // Reaching here means each of the eight names was found, so the flag is true.
            return implementsModelListener;
          } catch(Exception exception){
          		log.error("Exception",exception);
                return false;
          }
    }

    /**
     *  Returns the number of MBeans registered with the MBeanServer.	
     */
 
  	private byte[] getMBeanCount(ObjectInputStream ois) throws Exception
 	{
    	log.trace("@@@@@ Inside getMBeanCount @@@@@");
    	if(authorisationEnabled){
	 		try {

	    		if(server.isRegistered(viewMBean)){
		    		// Same shape as getDefaultDomain: an empty signature and no target ObjectName.
		    		paramTypes = new String[]{};
       				operationContext = new OperationContextInfo(userName,
				    		                                    context,
						  	                                    null,
		    			                                        "getMBeanCount",
		    			                                        paramTypes, 
		    			                                        2);		
		    		server.invoke(viewMBean,
		                  "checkOperation",
		                  new Object[]{operationContext}, 
		                  new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			   }
			
			}catch(Exception ex) {
				log.error(ex.getMessage(), ex);
				if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
				throw ex;
	    	}    	
	    }
		// The count is autoboxed to an Integer before it is serialized.
		return serialize(this.server.getMBeanCount());
 	}

    /**
     * Get the MBeanInfo of the specified MBean.	
     * @param name name of the MBean whose MBeanInfo needs to be retreived
     * @returns MBeanInfo of the MBean 	
     */
 
    private byte[] getMBeanInfo(ObjectInputStream ois) throws Exception {	
    	log.trace("@@@@@ Inside getMBeanInfo @@@@@");
		MBeanInfo mBeanInfo = null;
        ObjectName name = (ObjectName)ois.readObject();
        MBeanAttributeInfo[] mBeanAttributeInfo = null;
        try {
        	// The MBeanInfo is fetched before any check, so an unknown name comes back as a
        	// serialized InstanceNotFoundException even where the checks would refuse.
        	mBeanInfo = server.getMBeanInfo(name);
						
		  	//At this stage we will not check if table catalog MBeans are authorised
	      	//However operations on them would still be secured
	        if(isTable(name.toString()))
	     		return serialize(mBeanInfo);
	     		
			 	// Filtering runs before the getMBeanInfo operation check. If that check then
			 	// fails, the filtered info is discarded and the error is thrown.
			 	try{
                	if(authorisationEnabled && (server.isRegistered(viewMBean))){
                		log.trace("Inside Authorisation Enabled");	    
					    // The info is replaced by its filtered copy, which is what the client
					    // receives if the check below passes.
					    mBeanInfo = getAccessViewMBeanInfo(mBeanInfo, name);
    			        paramTypes = new String[]{"javax.management.ObjectName"};
     			 		operationContext = new OperationContextInfo(userName,
				    			                                    context,
		    					   	                                name,
		    					        	                        "getMBeanInfo",
		    					               	                    paramTypes, 
		  		    					                            2);		
     			 		server.invoke(viewMBean,
     			 		              "checkOperation",
     			 		              new Object[]{operationContext}, 
     			 		              new String[]{"com.adventnet.agent.security.OperationContextInfo"});
    			 	   }else{
    			 	   		log.trace("Not Authorisation Enabled");	    
    			 	   }
    			}catch(Exception ex) {
    					// A ReflectionException from the checks is rewrapped, and an
    					// InstanceNotFoundException is rethrown. The outer catches then serialize
    					// both as replies, while the other check failures propagate to handle.
    					log.error(ex.getMessage(), ex);
    		       		if(ex instanceof AccessException)
						throw new AccessException(ex.getMessage());
					if(ex instanceof MBeanException)
						throw new MBeanException(ex);
					if(ex instanceof ReflectionException)
						throw new ReflectionException(ex);
    	       		throw ex;		
         	}    	
				
		} catch (ReflectionException reflecExcep) {
  			return serialize (reflecExcep);	 
        } catch (InstanceNotFoundException instExcep) {
            return serialize (instExcep);	
        } catch (IntrospectionException introExcep) {
            return serialize (introExcep);	
        }

	// Without authorisation, or without a registered viewMBean, the unfiltered info is returned.
	return serialize(mBeanInfo);
   }


   /**
    * Get the ObjectInstance for a given MBean registered with the MBeanServer.	
    * @param name ObjectName of the MBean whose ObjectInstance is required
    **/ 
    
    private byte[] getObjectInstance (ObjectInputStream ois) throws Exception
    {
	    log.trace("@@@@@ Inside getObjectInstance @@@@@");
	    ObjectInstance object = null;
        ObjectName name = (ObjectName)ois.readObject();
        String attName="";
        if(authorisationEnabled) {
    		try {
    			if((server.isRegistered(viewMBean))){	   		   			    
	    			paramTypes = new String[]{"javax.management.ObjectName"};
    			   	// The check names getObjectInstance with the MBean as target.
    			   	operationContext = new OperationContextInfo(userName,
		    	    	                                            context,
		    	                                                    name,
		    	                                                    "getObjectInstance",
    		    	                                                paramTypes, 
        	    	                                                2);			  
					
					server.invoke(viewMBean,
	    				          "checkOperation",
	    				          new Object[]{operationContext}, 
	    				          new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    			}
		    	} catch(Exception ex) {
		    	    log.error(ex.getMessage(), ex);
		    		if(ex instanceof AccessException)
				    throw new AccessException(ex.getMessage());
			    	if(ex instanceof MBeanException)
		    			throw new MBeanException(ex);
			    	if(ex instanceof ReflectionException)
				    	throw new ReflectionException(ex);
		    		throw ex;
		    	}		    	
        }
        try {
            // An unknown MBean is returned as a serialized InstanceNotFoundException.
            object = server.getObjectInstance(name);
        } catch (InstanceNotFoundException instExcep) {
	    	return serialize (instExcep);
    	}
	    return serialize(object);
    }
    
    
        
    
      /**
       * Returns the set of MBeans for which the authenticated user has 
       * view access. This is called by the queryMBeans method  
       * This returns an empty set if user does not have 
       * view access for any MBeans in the set
       * @param mBeanSet Set of MBeans to be checked for view access
       * @return Set of ObjectInstance on which the user has view access
       */
      public Set getViewAccessMBeans(Set mBeanSet){
         // Keeps each ObjectInstance whose name passes checkObjectName for the current userName.
         // E.g. a query of three MBeans with one denied yields a set of two, and an empty input
         // gives an empty set.
         HashSet result =  new HashSet(); 
         ObjectInstance mBean  = null;
         ObjectName objectName = null;
         boolean viewAccess    = false;
         int eleCount;
         for(Iterator iter=mBeanSet.iterator(); iter.hasNext();){
          	 mBean =  (ObjectInstance)iter.next();
             objectName = mBean.getObjectName();
             viewAccess =  false;
             try{               
                // Any exception from the check, not only a denial, excludes the MBean.
                contextInfo = new ContextInfo(userName, context, objectName);
          		server.invoke(viewMBean,"checkObjectName",new Object[]{contextInfo},new String[]{"com.adventnet.agent.security.ContextInfo"});
          	 } catch(Exception e){
          	 	
          	 	continue;
          	 }
          	 // The kept instance is the one the query returned.
          	 result.add(mBean);
          }  
              
          return result;
      }
      
      /**
       * Returns the set of MBean names for which the authenticated user has 
       * view access. This is called by the queryNames method  
       * This returns an empty set if user does not have 
       * view access for any MBeans in the set
       * @param mBeanSet Set of ObjectNames to be checked for view access
       * @return Set of ObjectName on which the user has view access
       */
    
      public Set getViewAccessNames(Set mBeanSet){
      	 // The same filter as getViewAccessMBeans, applied to ObjectNames instead of
      	 // ObjectInstances.
      	 HashSet result =  new HashSet(); 
         ObjectName mBean  = null;
         ObjectName objectName = null;
         boolean viewAccess    = false;
         int eleCount;
         for(Iterator iter=mBeanSet.iterator(); iter.hasNext();){
         	 mBean =  (ObjectName)iter.next();
             objectName = mBean;
             viewAccess =  false;
             try{               
          		// Overwrites the shared contextInfo field on each element.
          		contextInfo = new ContextInfo(userName, context, objectName);
               	server.invoke(viewMBean,"checkObjectName",new Object[]{contextInfo},new String[]{"com.adventnet.agent.security.ContextInfo"});
             }catch(Exception ex){

                continue;	
             }
             result.add(mBean);
         }  
         return result;
    }
      

    /**
     * This method receives the byte array transmitted by the client
     * and transforms the byte array into the client called method 
     * contents.		
     * @param userbuffer byte array containing the serialized method contents	                      
     * @returns byte[] serialized return value of the method call	
     */

    public byte[] handle (byte[] userbuffer) throws Exception
    {
        log.trace("@@@@@ Inside handle @@@@@");
        // A null buffer gives a null reply without reading anything.
        if(userbuffer == null)
	    return null;
		
		ByteArrayInputStream bin = new ByteArrayInputStream(userbuffer);
		// The stream holds the method name first, then the arguments. The chosen handler reads
		// those arguments in its own fixed order, so client and handler must agree on that order.
		ObjectInputStream ois = new ObjectInputStream(bin);
		// The filter must be set before the first readObject, since ObjectInputStream rejects a
		// new filter once reading has begun. It then covers the method name and every argument
		// that the handlers read from this stream.
		ois.setObjectInputFilter(CLIENT_CLASSES);
					
        //Each request will contain a method name (string) 
        //This read method name determines the correct MBean method  
		//to be invoked

		String methodName = (String)ois.readObject();
		// The logged text has no separator between the label and the name.
		log.debug(new StringBuffer("The Method name is").append(methodName).toString());
		
		byte[] result = null;

        try{				
            // Names must match exactly. Numbered names select overloads of one MBeanServer call,
            // e.g. createMBean3 is the class-loader variant. An unmatched name is only logged and
            // leaves result null, so the caller gets null.
            if(methodName.equals("queryMBeans"))
            	result = queryMBeans(ois);   
            else if(methodName.equals("queryNames"))
                result = queryNames(ois);
            else if(methodName.equals("getAttribute"))
                result = getAttribute(ois);
    		else if(methodName.equals("getAttributes"))
                result = getAttributes(ois);
            else if(methodName.equals("setAttribute"))
                result = setAttribute(ois);
            else if(methodName.equals("invoke"))
                result = invoke(ois);
            else if(methodName.equals("getMBeanInfo"))
                result = getMBeanInfo(ois);
            else if(methodName.equals("addNotificationListener1"))
    		    result = addNotificationListener1(ois);
            else if(methodName.equals("addNotificationListener2"))
               	result = addNotificationListener2(ois);
            else if(methodName.equals("createMBean1"))
            	result = createMBean1(ois);
            else if(methodName.equals("createMBean2"))
            	result = createMBean2(ois);
            else if(methodName.equals("createMBean3"))
            	result = createMBean3(ois);
            else if(methodName.equals("createMBean4"))
            	result = createMBean4(ois);
            else if(methodName.equals("getAdaptorVersion1"))
            	result = getAdaptorVersion1(ois);
            else if(methodName.equals("getDefaultDomain"))
                result = getDefaultDomain(ois);
            else if(methodName.equals("getMBeanCount"))
                result = getMBeanCount(ois);
            else if(methodName.equals("getObjectInstance"))
                result = getObjectInstance(ois);
            else if(methodName.equals("instantiate"))
                result = instantiate(ois);
            else if(methodName.equals("instantiate1"))
                result = instantiate1(ois);
            else if(methodName.equals("instantiate2"))
                result = instantiate2(ois);
            else if(methodName.equals("instantiate3"))
                result = instantiate3(ois);
            else if(methodName.equals("registerMBean"))
                result = registerMBean(ois);
            else if(methodName.equals("unregisterMBean"))
                result = unregisterMBean(ois);
            else if(methodName.equals("registerAsModelMBean"))
            	result = registerAsModelMBean(ois);            	
            else if(methodName.equals("setAttributes"))
                result = setAttributes(ois);
            else if(methodName.equals("getAdaptorObjectName"))
                result = getAdaptorObjectName(ois);		
            else if(methodName.equals("isRegistered"))
		    	result = isRegistered(ois);
		    else if(methodName.equals("isInstanceOf"))
            	result = isInstanceOf(ois);
            else if(methodName.equals("isAuthenticated"))
            	result = isAuthenticated(ois);
            else if(methodName.equals("authenticate"))
            	result = authenticate(ois);
            else
                 log.debug("Invalid method called !!!");
			}  catch(Exception ex) {				
                // Exceptions the handlers throw, such as authorisation failures, are logged and
                // rethrown to the caller instead of being serialized.
                log.error(ex.getMessage(), ex);
                throw ex;
			}        
        // Holds either the handler's serialized reply or null.
        return result;    	
    }
    
    /**
     * Receives the notifications from the registered MBeans	
     * @param notification The notification emitted by the MBean.
     * @param handback Correlates the notification to the clients listening to the emitting MBean
     */

    public void handleNotification(Notification notification,Object handback){	    
    	log.trace("@@@@@ Inside handleNotification @@@@@");
    	// Registration notifications from the MBeanServer delegate keep mbeanTable current. A
    	// newly registered MBean gets the next handback and this handler as its listener, and an
    	// unregistered one is dropped from mbeanTable.
    	if(notification instanceof MBeanServerNotification) {    		
			ObjectName mBeanName = ((MBeanServerNotification)notification).getMBeanName();			
			if(notification.getType().toLowerCase().equals("jmx.mbean.registered"))				 {
				// The counter is stored first, then passed and incremented in the call, so the
				// table entry and the listener share one string. E.g. with the counter at 5 the
				// MBean maps to "5" and the counter becomes 6. Failures, e.g. for an MBean that
				// emits no notifications, are ignored, and the mbeanTable entry stays.
				mbeanTable.put(mBeanName, Integer.toString(this.handback));
				try {				
					server.addNotificationListener(mBeanName, this, this, Integer.toString(this.handback++)); 		
				}catch(Exception e)  {}											
			}else if(notification.getType().toLowerCase().equals("jmx.mbean.unregistered")) {										
				// Only mbeanTable is updated here. clientTable keeps whatever list was stored
				// under that handback.
				mbeanTable.remove(mBeanName);
			}
		}						
		// The handback parameter, not the counter field, picks the clients. A notification whose
		// handback has no client list stops here, after any table update above.
		Vector v = (Vector)clientTable.get(handback);
		if(v == null)
			return;
        // Each client gets its own new connection per notification. A failure for one client is
        // logged and the loop goes on to the next.
        for ( int i = 0; i < v.size(); i++ ) {		
			try {
				ClientProperty clientProperty = (ClientProperty)v.elementAt(i);
				Socket s = null;				
				// The client's host name is resolved again for every notification.
				s = new Socket(InetAddress.getByName(clientProperty.hostName), clientProperty.port);
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bout);
				// The payload is two serialized objects in one stream: the observed MBean's name
				// as the client registered it, then the notification itself.
				oos.writeObject(clientProperty.objectName);
				oos.writeObject(notification);
				byte[] buf = bout.toByteArray();
				OutputStream os = s.getOutputStream();
				os.write(buf);
				os.flush();
				// Closing the socket's output stream also closes the socket.
				os.close();
				s = null;
			}catch(Exception e) {				
				log.error(e.getMessage(), e);
			}			
		}
    } 
    
    /**
     * Instantiate a new instance of the class specfied by the <code>className</code> parameter.		
     * @param className The class name of the object class to be instantiated.
     * @throws Exception any Exception raised during the instantiation.     	
     */

    private byte[] instantiate(ObjectInputStream ois) throws Exception
    {
   	    log.trace("@@@@@ Inside instantiate @@@@@");
        Object object = null;
        // Only the class name is read. The check passes a null ObjectName, since no MBean is the
        // target.
        String className = (String)ois.readObject();
        
        if(authorisationEnabled) {
             try { 
             	if (server.isRegistered(viewMBean)){
                     paramTypes = new String[]{"java.lang.String"};
                     operationContext = new OperationContextInfo(userName,
    		                                                     context,
    		                                                     null,                                                         
    		                                                     "instantiate",
    		                                                     paramTypes, 
    		                                                     2);		
                     server.invoke(viewMBean,
             	     "checkOperation",
    			     new Object[]{operationContext}, 
    			     new String[]{"com.adventnet.agent.security.OperationContextInfo"});     		
             	}
             }catch(Exception ex) {
 		  		// Unlike most handlers, these authorisation errors are rethrown without being
 		  		// logged.
 		  		if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
             	throw ex;                            
             }                                 
        }
        try {
        	// The new object is serialized as the reply. If it cannot be serialized, serialize
        	// returns null and so does the request.
        	object = this.server.instantiate(className);
        } catch (ReflectionException reflectExcep) {
        	return serialize(reflectExcep);
        } catch (MBeanException mBeanExcep) {
        	return serialize(mBeanExcep);	
        }
        return serialize(object);
    }

    /**
     * Instantiate a new instance of the class specfied by the <code>className</code> parameter.		
     * @param className The class name of the object class to be instantiated.
     * @throws Exception any Exception raised during the instantiation.     	
     */
    
    private byte[] instantiate1(ObjectInputStream ois) throws Exception
    {    	
   	    log.trace("@@@@@ Inside instantiate1 @@@@@");
        Object object = null;
        String className = (String)ois.readObject();
        // The constructor arguments and their type names follow the class name.
        Object[] params  = (Object[])ois.readObject();
        String[] signature = (String[])ois.readObject();
        
        if(authorisationEnabled) {
             try { 
             	if (server.isRegistered(viewMBean)){
                     // The check uses the one-argument instantiate signature even though params
                     // and signature are supplied.
                     paramTypes = new String[]{"java.lang.String"};
                     operationContext = new OperationContextInfo(userName,
    		                                                     context,
    		                                                     null,                                                         
    		                                                     "instantiate",
    		                                                     paramTypes, 
    		                                                     2);		
                     server.invoke(viewMBean,
             	     "checkOperation",
    			     new Object[]{operationContext}, 
    			     new String[]{"com.adventnet.agent.security.OperationContextInfo"});     		
             	}
             }catch(Exception ex) {
             	if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
            	throw ex;                            
             }                                 
        }
        try {
        	// The constructor is chosen from signature. ReflectionException and MBeanException are
        	// returned serialized.
        	object = this.server.instantiate(className, params, signature);
        } catch (ReflectionException reflectExcep) {
        	return serialize(reflectExcep);
        } catch (MBeanException mBeanExcep) {
        	return serialize(mBeanExcep);	
        }
        return serialize(object);
    }

    /**
     * Instantiate a new instance of the class specfied by the <code>className</code> parameter.		
     * @param className The class name of the object class to be instantiated.
     * @param loaderName The class loader name that should load the class 	     	
     * @throws Exception any Exception raised during the instantiation.     	
     */    	
    
    private byte[] instantiate2(ObjectInputStream ois) throws Exception
    {

   	    log.trace("@@@@@ Inside instantiate2 @@@@@");
        Object object = null;
        String className = (String)ois.readObject();
        // This ObjectName names the class loader MBean, not the new object, and the check does not
        // use it.
        ObjectName name  = (ObjectName)ois.readObject();
        if(authorisationEnabled) {
            try { 
             	if (server.isRegistered(viewMBean)){
                     paramTypes = new String[]{"java.lang.String"};
                     operationContext = new OperationContextInfo(userName,
    		                                                     context,
    		                                                     null,                                                         
    		                                                     "instantiate",
    		                                                     paramTypes, 
    		                                                     2);		
                     server.invoke(viewMBean,
             	     "checkOperation",
    			     new Object[]{operationContext}, 
    			     new String[]{"com.adventnet.agent.security.OperationContextInfo"});     		
             	}
               }catch(Exception ex) {
             	if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
             	throw ex;                            
             }                                 
        }
        try {
        	// An unknown loader name is returned as a serialized InstanceNotFoundException.
        	object = this.server.instantiate(className, name);
        } catch (ReflectionException reflectExcep) {
        	return serialize(reflectExcep);
        } catch (MBeanException mBeanExcep) {
        	return serialize(mBeanExcep);	
        } catch (InstanceNotFoundException instExcep) {
        	return serialize (instExcep);
        }
        return serialize(object);
    }

   /**
    * Instantiate a new instance of the class specfied by the <code>className</code> parameter.		
    * @param className The class name of the object class to be instantiated.
    * @param loaderName The class loader name that should load the class 
    * @param params Arguments for the constructor call 
    * @param signature Array of the signature corresponding to each element
    * @throws Exception any Exception raised during the instantiation.     	
    */    		

    private byte[] instantiate3(ObjectInputStream ois) throws Exception
    {
       	log.trace("@@@@@ Inside instantiate3 @@@@@");
        Object object = null;
        String className = (String)ois.readObject();
        ObjectName name  = (ObjectName)ois.readObject();
        // Reads class name, loader name, constructor arguments and their types, in that order.
        Object[] params  = (Object[])ois.readObject();
        String[] signature = (String[])ois.readObject();

        if(authorisationEnabled) {
    		try { 
             	if ( (server.isRegistered(viewMBean)) ){
                     paramTypes = new String[]{"java.lang.String"};
                     // The same one-argument instantiate check as the other variants, with no
                     // target ObjectName.
                     operationContext = new OperationContextInfo(userName,
    		                                                     context,
    		                                                     null,                                                   
						                                         "instantiate",
						                                         paramTypes, 
						                                         2);		
             		 server.invoke(viewMBean,
             		               "checkOperation",
             		               new Object[]{operationContext}, 
             		               new String[]{"com.adventnet.agent.security.OperationContextInfo"});     		
             	}
            }catch(Exception ex) {
             	if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
             	throw ex;                            
            }                                 
        }
        try {
        	// The full loader-and-constructor variant, with the same serialized errors as
        	// instantiate2.
        	object = this.server.instantiate(className, name, params, signature);
        } catch (ReflectionException reflectExcep) {
        	return serialize(reflectExcep);
        } catch (MBeanException mBeanExcep) {
        	return serialize(mBeanExcep);	
        } catch (InstanceNotFoundException instExcep) {
        	return serialize (instExcep);
        }
        return serialize(object);
    }

    /**
     * Invokes an operation in a MBean.	
     * @param name ObjectName identifying the target MBean
     * @param operationName Name of the operation to be invoked
     * @param params Array of arguments to be used for the operation
     * @param signature Array of signature corrsponding to each element in <code>params</code>
     * @throws Exception any Exception raised during the invocation.     	
     */

    private byte[] invoke (ObjectInputStream ois) throws Exception 
    {
   	    log.trace("@@@@@ Inside invoke @@@@@");
        Object returnValue = null;
        ObjectName corrName = null;
                        
        // Reads the target MBean, operation name, arguments and their type names, in that order.
        ObjectName name = (ObjectName)ois.readObject();
        String operationName  = (String)ois.readObject();
        Object[] params   = (Object[])ois.readObject();
        String[] signature  = (String[])ois.readObject();
        
        if(authorisationEnabled) {
    		try { 
    			// Two checks run: first the right to use invoke at all, then the right to call
    			// this operation with the client's signature.
    			if ( (server.isRegistered(viewMBean)) ){                       
                    paramTypes = new String[]{"javax.management.ObjectName",
              				                  "java.lang.String", 
              				                  "java.lang.Object[]", 
              				                  "java.lang.String[]"};
                    operationContext = new OperationContextInfo(userName,
                      		                                    context,
                      		                                    name,
                      		                                    "invoke",
                      		                                    paramTypes, 
                      		                                    2);		
             		server.invoke(viewMBean,
                   	              "checkOperation",
                   	              new Object[]{operationContext}, 
                   	              new String[]{"com.adventnet.agent.security.OperationContextInfo"});       
             		  
         	        // The client's signature serves as the parameter types of the second check,
         	        // passed with 1 as the last argument, as in getAccessViewMBeanInfo.
         	        operationContext = new OperationContextInfo(userName,context,
         					                                    name,operationName,signature,
									                            1);			
	    		    server.invoke(viewMBean,
	    			              "checkOperation",
	    			              new Object[]{operationContext}, 
	    			              new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    		}
	    	} catch(Exception ex) {
	    		log.error(ex.getMessage(), ex);
 		       	if(ex instanceof AccessException)
		    		throw new AccessException(ex.getMessage());
	    		if(ex instanceof MBeanException)
		    		throw new MBeanException(ex);
	    		if(ex instanceof ReflectionException)
		    		throw new ReflectionException(ex);
	    		throw ex;
	    	}
        }
        try {
        	// RuntimeOperationsException and other failures not caught below propagate to handle.
        	returnValue = this.server.invoke
                (name, operationName, params, signature);
        } catch (ReflectionException reflectExcep) {
	    	return serialize(reflectExcep);
	    } catch (InstanceNotFoundException insExcep) {
    		return serialize(insExcep);
	    } catch (MBeanException mBeanExcep) {
		    return serialize(mBeanExcep);
		}
        return serialize(returnValue);
    }    

    /**
     * Finds if the current client has authenticated properly
     * @param ois InputStream from which the ObjectName is read.
     * @throws Exception any Exception raised during the processing.     	
     */

    private byte[] isAuthenticated (ObjectInputStream ois) throws Exception
    {
   	    log.trace("@@@@@ Inside isAuthenticated @@@@@");
		// Asks HttpConnector rather than this handler's userName, and reads nothing from the
		// stream.
		if(HttpConnector.isAuthenticated())
			return serialize(new Boolean(true));
		else
			return serialize(new Boolean(false));
    }

    /**
     * Return true if the MBean specified is of class className.	
     * @param name ObjectName of the MBean
     * @param className Name of the class
     * @throws Exception any Exception raised during the processing.     	
     */
    
    private byte[] isInstanceOf (ObjectInputStream ois) throws Exception
    {
   	    log.trace("@@@@@ Inside isInstanceOf @@@@@");
        boolean result = false;
        // Reads the MBean name, then the class name to test it against.
        ObjectName objectName = (ObjectName)ois.readObject();
        String className = (String)ois.readObject();
        
        if( authorisationEnabled ) {
            try { 
            	if( (server.isRegistered(viewMBean)) ){
                    paramTypes = new String[]{"javax.management.ObjectName",
                                              "java.lang.String"};
                    // The context carries no ObjectName. The name read above is used only in the
                    // query itself.
                    operationContext = new OperationContextInfo(userName,
		                                                        context,
	    	                                                    null,                                                         
			                                                    "isInstanceOf",
		                    	                                paramTypes, 
		                        	                            2);		
 		 
 		 		    server.invoke(viewMBean,
 			                     "checkOperation",
 			                     new Object[]{operationContext}, 
 			                     new String[]{"com.adventnet.agent.security.OperationContextInfo"});     		
	            }
	        }catch(Exception ex) {
	        	log.error(ex.getMessage(), ex);
 		       	if(ex instanceof AccessException)
		    		throw new AccessException(ex.getMessage());
	    		if(ex instanceof MBeanException)
		    		throw new MBeanException(ex);
	    		if(ex instanceof ReflectionException)
		    		throw new ReflectionException(ex);
    	        throw ex;
            }                                 
        }
        // Errors from isInstanceOf, such as an unknown MBean, propagate to handle rather than
        // being serialized.
        return serialize(new Boolean(server.isInstanceOf(objectName,className)));
    }
    
    /**
     * This method is used for filtering out the notifications to be send to client.
     * All the notifications are accepted; only notifications from the MBeans
     * a client registered for are published to that client	
     * @param notification notification that will be forwarded to client	
     */

    public boolean isNotificationEnabled(Notification notification)
    {
    	// Accepting every notification leaves the choice of which clients receive it to
    	// clientTable in handleNotification.
    	log.trace("@@@@@ Inside isNotificationEnabled @@@@@");
    	return true;
    }

    /**
     * Checks if the  MBean specified by <code>name</code> is already registered with 
     * the MBeanServer
     */

    private byte[] isRegistered(ObjectInputStream ois) throws Exception
    {
    	log.trace("@@@@@ Inside isRegistered @@@@@");
        boolean result = false;
        // Only the name is read. The check, like isInstanceOf's, passes no target ObjectName.
        ObjectName name = (ObjectName)ois.readObject();
            
            if(authorisationEnabled) {
    		try { 
    			if ( (server.isRegistered(viewMBean)) ){
                      paramTypes = new String[]{"javax.management.ObjectName"};
                      operationContext = new OperationContextInfo(userName,
   		                                                          context,
   		                                                          null,                                                         
   					                                              "isRegistered",
   					                                              paramTypes, 
   					                                              2);		
              		  server.invoke(viewMBean,
              			                    "checkOperation",
              			                    new Object[]{operationContext}, 
              			                    new String[]{"com.adventnet.agent.security.OperationContextInfo"});     		
             		}
		     }catch(Exception ex) {
		    	 log.error(ex.getMessage(), ex);
             	 if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
	     		 if(ex instanceof MBeanException)
					throw new MBeanException(ex);
		 		 if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
	    		throw ex;       
        	}                         
        }
        // The answer is a serialized Boolean.
        return serialize(new Boolean(server.isRegistered(name)));
    }
     
    /**	
     * Returns true if the MBean implements the model listener operations, or
     * is a ModelMBean whose first attribute is of the tabular data type.
     * @throws Exception during any error in processing
     */     

    private boolean isTable(String mBeanName) throws Exception
    { 
    	log.trace("@@@@@ Inside isTable @@@@@");
    	ObjectName objectName = null;
    	try{
    		// A malformed name or any other failure is logged and gives false.
    		objectName = new ObjectName(mBeanName);
    		if(getImplementsModelListener(objectName))
    			return true;
			MBeanInfo mbeanInfo = server.getMBeanInfo(objectName);
			// Only ModelMBeans go on to the attribute test.
			if(! (mbeanInfo instanceof ModelMBeanInfo))
				return false;
			if(mbeanInfo != null) {
				MBeanAttributeInfo[] attrInfo = mbeanInfo.getAttributes();
				int i;
				// An MBean with no attributes is not a table.
				if(attrInfo == null || attrInfo.length <= 0)
					return false;
				for(i=0;i<attrInfo.length;i++) {
    				try{
    					// The first attribute whose type can be read decides: a matching type
    					// returns true and any other type breaks out, giving false. E.g. attribute
    					// types int then TabularData give false. If getType throws, the error is
    					// logged and the next attribute is tried.
    					if(attrInfo[i].getType().equals("javax.jmx.openmbean.TabularData"))
    						return true;
    					else break;
    					
    				}catch(Exception ex) {
    					log.error("Exception",ex);
    				}
	
				}
			}
		}catch(Exception exception){
			log.error("Exception",exception);
			return false;
		}
		// Reached when the first readable attribute did not match or none could be read.
		return false;
	}


	 /**
     * Gets the MBeans controlled by the MBean server.
     * @param name The object name pattern identifying the MBeans to get
     * @param query The query expression to be applied for selecting MBeans
     * @returns a Set containing the ObjectInstances for the MBeans selected.
     * @throws Exception during any error in processing
     */

    private byte[] queryMBeans(ObjectInputStream ois) throws Exception
    {
        log.trace("@@@@@ Inside queryMBeans @@@@@");
	    Set result = null;
        ObjectName name = (ObjectName)ois.readObject();
        // A null name or query is passed to the server unchanged. Under the MBeanServer contract a
        // null name selects every MBean and a null query applies no filter.
        QueryExp query = (QueryExp)ois.readObject();
        try {	    	
            Set mBeans = server.queryMBeans (name, query);
            // The per-MBean view filter applies only with authorisation on and the authoriser
            // registered. There is no operation-level check here.
            if (authorisationEnabled && (server.isRegistered(viewMBean)))
            	result = getViewAccessMBeans(mBeans);
            else result = mBeans;
        } catch(Exception ex) {
    	    log.error(ex.getMessage(), ex);
            if(ex instanceof AccessException)
		   		throw new AccessException(ex.getMessage());
	   		if(ex instanceof MBeanException)
		   		throw new MBeanException(ex);
	   		// Here a ReflectionException is wrapped in an MBeanException.
	   		if(ex instanceof ReflectionException)
		   		throw new MBeanException(ex);
		    throw ex;
	    }
        return serialize(result);
    }

    /**
     * Gets the names of MBeans controlled by the MBean Server.	
     * @param name The object name pattern identifying the MBeans to get
     * @param query The query expression to be applied for selecting MBeans
     * @returns a Set containing the ObjectNames for the MBeans selected.
     * @throws Exception during any error in processing
     */

     private byte[] queryNames(ObjectInputStream ois) throws Exception
     {
    	log.trace("@@@@@ Inside queryNames @@@@@");
        Set result = null;
        ObjectName name = (ObjectName)ois.readObject();
        QueryExp query = (QueryExp)ois.readObject();
    	
	    try {
	        // Same flow as queryMBeans, but the set holds ObjectNames and goes through
	        // getViewAccessNames.
	        Set mBeans = server.queryNames(name, query);
    	    if (authorisationEnabled && server.isRegistered(viewMBean))
    		    result = getViewAccessNames(mBeans);
    	    else result = mBeans;
        } catch(Exception ex) {
        	log.error(ex.getMessage(),ex);
    	    if(ex instanceof AccessException)
		    	throw new AccessException(ex.getMessage());
		    if(ex instanceof MBeanException)
	    		throw new MBeanException(ex);
		    if(ex instanceof ReflectionException)
	    		throw new ReflectionException(ex);
	    	throw ex;
	    }
	    return serialize(result);    			
     }	

     /**
      * Register a RequiredModelMBean
	  * @param managedObject
	  * @param className
	  * @param mBeanName  		
      */     
 	
 	private byte[] registerAsModelMBean(ObjectInputStream ois) throws Exception {
        log.trace("@@@@@ Inside registerAsModelMBean @@@@@");
 		// managedObject may be any class the filter admits. A String is taken as the name of a
 		// class to instantiate.
 		Object managedObject = ois.readObject();
 		String className = (String)ois.readObject();
 		ObjectName name  = (ObjectName)ois.readObject();
 		ObjectInstance instance = null;	
		if(authorisationEnabled) {
    		try { 
    			if((server.isRegistered(viewMBean))){                                  
		            paramTypes = new String[]{"java.lang.Object",
		            						  "java.lang.String", 
		            						  "javax.management.ObjectName"};
		            operationContext = new OperationContextInfo(userName,
		                                                        context,
		                                                        name,
		                                                        "registerMBean",
		                                                        paramTypes, 
		                                                        2);		
               		server.invoke(viewMBean,
                   	              "checkOperation",
                   	              new Object[]{operationContext}, 
                   	              new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    		}
			}catch(Exception ex) {
				// Authorisation failures lose their type here: the client gets a plain Exception
				// with the message only.
				throw new Exception(ex.getMessage());
			}	
		}
		
		try {
		    RequiredModelMBean mBean = null;
			// A String resource is replaced by a new instance of the named class, built with its
			// no-argument constructor, and className is used as given. Any other resource has
			// className turned into an XML file path first.
			if(managedObject instanceof String) {
			   managedObject = Class.forName(((String)managedObject)).newInstance();
   			}else{
   					className = Utilities.createXMLFilePath(className);
			}
			// The XML found at className supplies the ModelMBeanInfo. The managed object is then
			// attached as an object reference before the MBean is registered under name.
			mBean = new RequiredModelMBean(Utilities.convertXmlToModelMBeanInfo(className));
			mBean.setManagedResource(managedObject,"objectReference");
			return serialize(server.registerMBean(mBean,name));
		}catch(Exception ex) {
		    if( ex instanceof ClassNotFoundException) {
	 
				// Every failure ends the same way: it is logged and the method falls through to
				// return null, which handle passes back as the reply.
				log.error(ex.getMessage(), ex);
			}else {
				log.error(ex.getMessage(), ex);
			}
		}
		return null;
 	}

    /**
     * Registers this handler as a notification listener on every MBean
     * currently registered with the MBeanServer.
     * @throws Exception during any error in processing
     */

    private void registerForNotification() throws Exception
    {
        log.trace("@@@@@ Inside registerForNotification @@@@@");
        
        // The pattern *:* matches every MBean in every domain, including the MBeanServer delegate,
        // whose registration notifications then reach handleNotification.
        ObjectName name = new ObjectName("*:*");
        Set mBeans   = server.queryMBeans(name, null);                   
        Object[] objectInstance = null;        
        // A snapshot array. MBeans registered after the query are picked up through
        // handleNotification instead.
        objectInstance  = mBeans.toArray();   
        for(int len=0;len<objectInstance.length;len++) {
        	try{
        		ObjectInstance instance = (ObjectInstance)objectInstance[len];
	        	ObjectName mBeanName = instance.getObjectName();
		    	// Same numbering as in handleNotification: the entry and the listener get the same
		    	// string, and the counter advances even when adding the listener fails. Those
		    	// failures are ignored, so one MBean cannot stop the rest.
		    	mbeanTable.put( mBeanName, Integer.toString(handback));
        		server.addNotificationListener(mBeanName, this, this, Integer.toString(handback++));
        	}catch(Exception ex) {}
         }        
    }


    /**
     * Instantiates the named class and registers it as an MBean.
     * This method returns the ObjectInstance for the registered MBean     
     * @throws Exception during any error in processing
     */
    private byte[] registerMBean(ObjectInputStream ois) throws Exception {
	    log.trace("@@@@@ Inside registerMBean1 @@@@@");
	    Object registerObject = null;
	    // Reads a class name rather than an object. The class is instantiated here with its
	    // no-argument constructor and registered under name.
	    String className = (String)ois.readObject();  
	    ObjectName name  = (ObjectName)ois.readObject();	    
	    
		if(authorisationEnabled) {
			try {      				
				if( (server.isRegistered(viewMBean)) ){
					paramTypes = new String[]{"java.lang.Object",
					                          "javax.management.ObjectName"};
					// The check uses the Object, ObjectName signature of registerMBean with no
					// target ObjectName.
					operationContext = new OperationContextInfo(userName,
					                                            context,
					                                            null,                                                         
					                                            "registerMBean",
					                                            paramTypes, 
					                                            2);		
					server.invoke(viewMBean,
					              "checkOperation",
					              new Object[]{operationContext}, 
					              new String[]{"com.adventnet.agent.security.OperationContextInfo"});     		
				}	
			}catch(Exception ex) {
				log.error(ex.getMessage(), ex);
				if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
				throw ex;
			} 	
		}		
	    try {
			// Class-loading and construction errors fall into the final catch and are serialized
			// like registration errors.
			registerObject = Class.forName(className).newInstance();
			return serialize(server.registerMBean(registerObject, name));
	    }catch(MBeanRegistrationException mBeanRE) {
		    return serialize(mBeanRE);
	    }catch(NotCompliantMBeanException noCompExcep) {
		    return serialize(noCompExcep);
	    }catch(InstanceAlreadyExistsException instalrExp) {
	    	return serialize(instalrExp);
	    }catch(RuntimeOperationsException runOptExp) {
		    return serialize(runOptExp);
	    }catch(Exception exception) {
		    return serialize(exception);
	    }
    }

    /**
     * Registers an already created MBean.
     * This method returns the ObjectInstance for the registered MBean     
     * @throws Exception during any error in processing
     */

    private byte[] registerMBean2(ObjectInputStream ois) throws Exception
    {
	    log.trace("@@@@@ Inside registerMBean2 @@@@@");
	    Object registerObject = null;
        // Registers the deserialized object itself, so its class must pass the stream filter
        // before it can be read.
        Object object         = ois.readObject();
        ObjectName name = (ObjectName)ois.readObject();	    			
		if(authorisationEnabled) {
			try {			    
         			if( (server.isRegistered(viewMBean)) ){
            		    paramTypes = new String[]{"java.lang.Object", "javax.management.ObjectName"};
                          operationContext = new OperationContextInfo(userName,
      		                                                          context,
      		                                                          null,
      					                                              "registerMBean",
      					                                              paramTypes, 
      					                                              2);		
                  		  server.invoke(viewMBean,
                  		                "checkOperation",
                  		                new Object[]{operationContext}, 
                  		                new String[]{"com.adventnet.agent.security.OperationContextInfo"});     		
             		}
	   		}catch(Exception ex) {
        		log.error(ex.getMessage(), ex);
        		if(ex instanceof AccessException)
		       		throw new AccessException(ex.getMessage());
	       		if(ex instanceof MBeanException)
		       		throw new MBeanException(ex);
    	   		if(ex instanceof ReflectionException)
    		   		throw new ReflectionException(ex);
	       	    throw ex;
    	    }  		   		
    	}	
	
	    try {		    
			// Every exception from registration is returned serialized. On success the reply is
			// the ObjectInstance.
			return serialize (server.registerMBean(object, name));
        }catch(MBeanRegistrationException mBeanRE) {
	        return serialize(mBeanRE);
        }catch(NotCompliantMBeanException noCompExcep) {
	        return serialize(noCompExcep);
        }catch(InstanceAlreadyExistsException instalrExp) {
    		return serialize(instalrExp);
    	}catch(RuntimeOperationsException runOptExp) {
	        return serialize(runOptExp);
        }catch(Exception exception) {
	        return serialize(exception);
        }
    }


    /**
     * Removes a listener from a registered MBean.
     * Nothing is removed; an empty string is returned.
     */

    private byte[] removeNotificationListener1(ObjectInputStream ois) throws Exception
    {
	    log.trace("@@@@@ Inside removeNotificationListener1 @@@@@");
        // The stream is left unread, and no authorisation check applies.
        Object result = new String();        
        return serialize(result);
    }
  
   /**
    * Removes a listener from a registered MBean.
    * Nothing is removed; an empty string is returned.
    */ 
    
    private byte[] removeNotificationListener2(ObjectInputStream ois) throws Exception
    {
	    log.trace("@@@@@ Inside removeNotificationListener2 @@@@@");
	    // Same reply as removeNotificationListener1, and the stream is not read.
	    Object result = new String();        
        return serialize(result);
    }

    /**
     * Convenience method for serializing the return value
     */
     static byte[] serialize (Object obj)
     {
         // Writes obj to a fresh stream and returns the bytes. A null obj serializes as a null
         // reference.
         try {
         	ByteArrayOutputStream bos = new ByteArrayOutputStream ();
            ObjectOutputStream oos = new ObjectOutputStream (bos);
            oos.writeObject (obj);
            return bos.toByteArray();
         }catch (Exception e) {		
    			// Any write failure, e.g. a result that is not serializable, gives null instead of
    			// bytes.
    			return null;
    		}
    }

    /**
     *  Sets the value of an attribute of a registered MBean.
     */

    private byte[] setAttribute (ObjectInputStream ois) throws Exception
    {
	    log.trace("@@@@@ Inside setAttribute @@@@@");
	    ObjectName name           = (ObjectName)ois.readObject();
	    // The Attribute carries both the name and the new value.
	    Attribute attribute       = (Attribute)ois.readObject();	    

        if(authorisationEnabled) {
    		try {

    			// The operation check uses the ObjectName, String signature. It is followed by a
    			// check on the attribute's own name with 2 as the last argument, as in
    			// getAttribute.
    			if( (server.isRegistered(viewMBean)) ){    
    				paramTypes = new String[]{"javax.management.ObjectName",
    				                      	  "java.lang.String"};
    				operationContext = new OperationContextInfo(userName,
    				                                            context,
    				                                            name,
    				                                            "setAttribute",paramTypes,
    				                                            2);		

		    		server.invoke(viewMBean,
		    		              "checkOperation",
		    		              new Object[]{operationContext}, 
		    		              new String[]{"com.adventnet.agent.security.OperationContextInfo"});     	
		    		// Taken from the Attribute, so attribute must be non-null when the checks run.
		    		attributeContext = new AttributeContextInfo(userName,context,name,attribute.getName(),2);    			                                              
		    		server.invoke(viewMBean,
		                          "checkAttribute",
		                          new Object[]{attributeContext}, 
		                          new String[]{"com.adventnet.agent.security.AttributeContextInfo"});
	    		}
			}catch(Exception ex) {
				log.error(ex.getMessage(), ex);
				if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
				throw ex;
			}	
	    }
        try {			
			// Five JMX exceptions are serialized back. Others, such as RuntimeOperationsException,
			// propagate.
			server.setAttribute (name, attribute);
        } catch (MBeanException mBeanExcep) {
		    return serialize(mBeanExcep);
        } catch (AttributeNotFoundException attrNotExcep) {
		    return serialize(attrNotExcep);
        } catch (ReflectionException reflecExcep) {
		    return serialize(reflecExcep);
        } catch (InstanceNotFoundException instExcep) {
		    return serialize(instExcep);
		} catch (InvalidAttributeValueException invAttExcep) {
		    return serialize(invAttExcep);
		}
        // A successful set is acknowledged with an empty string.
        return serialize(new String());
    }
	
    /**
     * Sets the values of several attributes of a registered MBean.
     */   

    private byte[] setAttributes (ObjectInputStream ois) throws Exception
    {
	    log.trace("@@@@@ Inside setAttributes @@@@@");
        ObjectName name = (ObjectName)ois.readObject();
	    // An AttributeList of names and new values follows the MBean name.
	    AttributeList attributes = (AttributeList)ois.readObject();
	    String attName="";

        if(authorisationEnabled) {
    		try {			     			
                     if((server.isRegistered(viewMBean))){                                               
		            paramTypes = new String[]{"javax.management.ObjectName",
       				                      	    "java.lang.String[]"};
		            // The checked signature names a String array, as in getAttributes.
		            operationContext = new OperationContextInfo(userName,
       			    	                                        context,
       			    	                                        name,
       			    	                                        "setAttributes",
       			    	                                        paramTypes, 
       			    	                                        2);		
		    	    server.invoke(viewMBean,
					                  "checkOperation",
					                  new Object[]{operationContext}, 
					                  new String[]{"com.adventnet.agent.security.OperationContextInfo"});     	
					Attribute attribute = null; 
                    
   		            for(Iterator iter = attributes.iterator(); iter.hasNext();){
   		    	     
   		    	       	    attribute = (Attribute)iter.next();
   		    	       	    attName=attribute.getName();
	     		    		// Each attribute is checked with 1 as the last argument, where
	     		    		// setAttribute passes 2. The first failure aborts the request before
	     		    		// anything is set.
	     		    		attributeContext = new AttributeContextInfo(userName,context,name,attName,1);		    	       
                            server.invoke(viewMBean,"checkAttribute",
                                          new Object[]{attributeContext}, 
                                          new String[]{"com.adventnet.agent.security.AttributeContextInfo"});
		    }
 		     	}
			}catch(Exception ex) {
				log.error(ex.getMessage(), ex);
				if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
				throw ex;
			}	
	    }
       try {		    
			// The AttributeList the server returns, naming the attributes actually set, is not
			// passed on.
			server.setAttributes (name, attributes);
       } catch (ReflectionException reflectExcep) {
		   return serialize (reflectExcep);
       } catch (InstanceNotFoundException instExcep) {
 		   return serialize (instExcep);
       }
       // The client gets the empty-string acknowledgement even if the server set only some
       // attributes.
       return serialize(new String());
    }

    /**
     * Unregisters an already existing MBean.
     */

    private byte[] unregisterMBean(ObjectInputStream ois) throws Exception
    {
	    log.trace("@@@@@ Inside unregisterMBean @@@@@");
        // Reads only the name of the MBean to remove.
        ObjectName name = (ObjectName)ois.readObject();
	    if( authorisationEnabled ) {
		    try {			     				
                if((server.isRegistered(viewMBean))){
			        paramTypes = new String[]{"javax.management.ObjectName"};
			        // The check targets the MBean being removed.
			        operationContext = new OperationContextInfo(userName,context,name,"unregisterMBean" ,paramTypes, 2);		
					server.invoke(viewMBean,
			                      "checkOperation",
        			              new Object[]{operationContext}, 
                		          new String[]{"com.adventnet.agent.security.OperationContextInfo"});
		   		}
		   	}catch(Exception ex) {
				log.error(ex.getMessage(), ex);
				if(ex instanceof AccessException)
					throw new AccessException(ex.getMessage());
				if(ex instanceof MBeanException)
					throw new MBeanException(ex);
				if(ex instanceof ReflectionException)
					throw new ReflectionException(ex);
				throw ex;
        	}
		}
		try {
			// Any failure, not only the JMX ones, is logged and returned serialized. On success
			// the server's unregistration notification then drops the name from mbeanTable.
			server.unregisterMBean(name);			
        }catch (Exception exception) {
            log.error(exception.getMessage(), exception);
		    return serialize(exception);
        }
	    return serialize(new String());
    }
  
    
    /**
     * Holds the observed MBean and the host and port of a client that
     * receives its notifications.	
     */    
     
    class ClientProperty{
    	/**
    	 * handleNotification reads these fields directly. The port defaults to 8051, but the
    	 * constructor always overwrites it.
    	 */
    	ObjectName objectName = null;
    	String 		hostName 	  = null;
		int 		port 	  = 8051;
		
		/**
		 * Holds the values exactly as addNotificationListener1 read them from the client.
		 */
		public ClientProperty(ObjectName objectName, String hostname, int portnumber) {
			log.trace("@@@@@ Inside ClientProperty @@@@@");
			this.objectName = objectName;
			this.hostName = hostname;
			this.port = portnumber;
		}
		
		public boolean equals(Object object) {						
			log.trace("@@@@@ Inside equals @@@@@");
			try {	
				ClientProperty clientProperty = (ClientProperty)object;
				// Equal only to another ClientProperty with the same MBean name, host name and
				// port. A non-ClientProperty argument or a null field raises an exception, which
				// is logged and turned into false.
				if ( (objectName.equals(clientProperty.objectName)) && (hostName.equals(clientProperty.hostName)) && (port == clientProperty.port) ){				
					return true;				
				}				
			}catch(Exception e) {
				log.error(e.getMessage(), e);
			}
			return false;
		}
    }
}
