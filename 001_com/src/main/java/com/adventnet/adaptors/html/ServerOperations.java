/*
 * Wraps an MBeanServer so that an HTML front end can reach it under per-user authorisation. Nearly
 * every public method first checks whether authorisation is switched on and an MBean named
 * Services:type=authoriser is registered. If both hold, it invokes that MBean's checkOperation,
 * and for attribute access also checkAttribute, with a context built from the stored user name,
 * the fixed context "HTML" and the target, and any exception from a check stops the call before
 * the server is touched. Listing and metadata calls instead filter their results through
 * checkObjectName, checkAttribute and checkOperation, dropping whatever the authoriser rejects.
 * The user name and the on/off switch come from setters and must be set before the guarded calls
 * run; the context objects and paramTypes live in fields that every call overwrites.
 */
package com.adventnet.adaptors.html;

import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.agent.security.AccessException;
import com.adventnet.agent.security.AttributeContextInfo;
import com.adventnet.agent.security.ContextInfo;
import com.adventnet.agent.security.OperationContextInfo;
import com.adventnet.agent.security.UserContext;
import com.adventnet.agent.security.ViewAuthoriser;

import java.util.HashSet;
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
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;
import javax.management.modelmbean.ModelMBeanInfo;

public class ServerOperations
{
  /**
   * The wrapped server; every query, check and real operation in this class goes through it.
   */
  private MBeanServer server = null;
  private boolean authenticationEnabled = false;
  /**
   * Master switch for all checks; false by default, so until setAuthorisation(true) is called
   * every method passes straight through to the server.
   */
  private boolean authorisationEnabled = false;
  private UserContext userContext =null;
  /**
   * Overwritten by each guarded call just before it is passed to checkOperation, so it only ever
   * holds the most recent request's context.
   */
  private OperationContextInfo operationContext = null;
  /**
   * Overwritten per attribute check, like operationContext; it carries no state between calls.
   */
  private AttributeContextInfo attributeContext = null;
  /**
   * Built afresh for every name checked by the two view-access filters.
   */
  private ContextInfo contextInfo = null;
  private ViewAuthoriser viewAuthoriser = null;
  /**
   * Identity placed in every context object; it stays null until setUserName is called.
   */
  private String userName = null;
  /**
   * Name of the authoriser MBean. Checks run only while an MBean with this name is registered, so
   * unregistering it turns all checks off even when authorisation is enabled.
   */
  private ObjectName viewMBean=null;
  /**
   * Scratch array describing the signature of the server call being checked; each guarded method
   * replaces it before building its OperationContextInfo.
   */
  private String[] paramTypes = null;
  /**
   * Context label sent with every authorisation request so the authoriser can tell HTML-originated
   * calls apart.
   */
  private String context = "HTML";
  private Log log = null;

  /**
   * The logger is created before anything else because every later failure path logs through it.
   * If the authoriser name fails to parse, the exception is only printed and viewMBean stays null.
   */
  public ServerOperations(MBeanServer server){
    createLogger();
    this.server =server;
    try{
      viewMBean= new ObjectName("Services:type=authoriser");
    }catch(MalformedObjectNameException mfe){
	  mfe.printStackTrace();
	}
  }

  /**
   * Failure to obtain the logger is printed and swallowed, leaving log null.
   */
  private void createLogger()
  {
    try
    {
      log = LogFactory.getInstance("HTML");
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

   /**
    * Creates an MBean after an authorisation check against the target name. The check is skipped
    * entirely when authorisation is off or the authoriser is absent, so the server call then runs
    * unguarded.
    */
   public ObjectInstance createMBean(String className, ObjectName name)throws AccessException,MBeanException, ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException,MBeanException,NotCompliantMBeanException,Exception{

    try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
                 // The types listed here describe this overload's own parameters, so the
                 // authoriser can tell which createMBean variant is being asked for.
                 paramTypes = new String[]{"java.lang.String","javax.management.ObjectName"};
		 // The final argument is 2 for these server-level gate checks; member-level checks
		 // elsewhere pass 1.
		 operationContext = new OperationContextInfo(userName,context,name,"createMBean",paramTypes,2);
        
		 // The check signals refusal only by throwing; a normal return means the call may go
		 // ahead.
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          // Every check failure is logged before being mapped, so a denial is recorded even if the
          // caller swallows the exception.
          log.error(e.getMessage(),e);
              // AccessException is rebuilt from the message alone, dropping the original cause and
              // stack. MBeanException and ReflectionException are wrapped around the original
              // instead; anything else is rethrown unchanged.
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      // The server call sits in a separate try so that its failures are mapped differently from
      // check failures.
      try{
      return server.createMBean(className,name);}
      catch(Exception e){
        // InstanceAlreadyExistsException keeps only its message, MBeanRegistrationException wraps
        // the original, and any other exception, including NotCompliantMBeanException, is rethrown
        // as is.
        if(e instanceof InstanceAlreadyExistsException)
		throw new InstanceAlreadyExistsException(e.getMessage());
	if(e instanceof MBeanRegistrationException)
		throw new MBeanRegistrationException(e);
	throw e;
	}
 }

  /**
   * Same check-then-create flow as the two-argument overload; only the signature recorded in
   * paramTypes and the loader passed to the server differ.
   */
  public ObjectInstance createMBean(String className, ObjectName name, ObjectName loaderName)throws AccessException,MBeanException, ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException,MBeanException,NotCompliantMBeanException,Exception{

    try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
                 paramTypes = new String[]{"java.lang.String","javax.management.ObjectName","javax.management.ObjectName"};
		 operationContext = new OperationContextInfo(userName,context,name,"createMBean",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      try{
      return server.createMBean(className,name,loaderName);}
      catch(Exception e){
        if(e instanceof InstanceAlreadyExistsException)
		throw new InstanceAlreadyExistsException(e.getMessage());
	if(e instanceof MBeanRegistrationException)
		throw new MBeanRegistrationException(e);
	throw e;
	}
 }

  /**
   * Same flow again; the context still names only the target ObjectName, not the loader,
   * constructor arguments or signature.
   */
  public ObjectInstance createMBean(String className, ObjectName name,ObjectName loaderName,Object[] params,String[] signature)throws AccessException,MBeanException, ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException,MBeanException,NotCompliantMBeanException,Exception{

    try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"java.lang.String","javax.management.ObjectName","javax.management.ObjectName","java.lang.Object[]","java.lang.String[]"};
		 operationContext = new OperationContextInfo(userName,context,name,"createMBean",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      try{
      return server.createMBean(className,name,loaderName,params,signature);}
      catch(Exception e){
        if(e instanceof InstanceAlreadyExistsException)
		throw new InstanceAlreadyExistsException(e.getMessage());
	if(e instanceof MBeanRegistrationException)
		throw new MBeanRegistrationException(e);
	throw e;
	}
 }

  /**
   * Same flow for the overload without a loader name.
   */
  public ObjectInstance createMBean(String className, ObjectName name,Object[] params,String[] signature)throws AccessException,MBeanException, ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException,MBeanException,NotCompliantMBeanException,Exception{

    try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"java.lang.String","javax.management.ObjectName","java.lang.Object[]","java.lang.String[]"};
		 operationContext = new OperationContextInfo(userName,context,name,"createMBean",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      try{
      return server.createMBean(className,name,params,signature);
      }
      catch(Exception e){
        if(e instanceof InstanceAlreadyExistsException)
		throw new InstanceAlreadyExistsException(e.getMessage());
                  if(e instanceof MBeanRegistrationException)
		       throw new MBeanRegistrationException(e);
                  throw e;
	}
 }

  /**
   * Builds a reduced copy of an MBean's metadata for the current user. Each attribute is kept only
   * if checkAttribute accepts it, and each operation only if checkOperation accepts its name and
   * parameter types; constructors, notifications, class name and description are copied over
   * untouched.
   */
  private MBeanInfo getAccessViewMBeanInfo(MBeanInfo mbeanInfo,ObjectName name){
        // Callers run this only when the authoriser is registered, since every member triggers an
        // invoke on it.
        MBeanAttributeInfo[] attributes = null;
        MBeanOperationInfo[] operations = null;
        MBeanInfo finalInfo = null;
        MBeanOperationInfo ops = null;
        boolean viewAuth =false;
        attributes = mbeanInfo.getAttributes();
        operations = mbeanInfo.getOperations();
        int length = attributes.length;
        Vector vect = new Vector();
        for(int i=0;i<length;i++){
                String attribName = attributes[i].getName();
                // Attribute checks here use mode 2, the same value getAttribute uses for a read.
                attributeContext = new AttributeContextInfo(userName,context,name,attribName,2);
                // Any exception from the check, whatever its type, counts as a denial, so an
                // authoriser failure hides the attribute instead of failing the whole request.
                try{
                server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});
                viewAuth = true;}
                catch(Exception e){viewAuth = false;}
                // The Vector keeps the original order. For example, with attributes A, B and C
                // where only B is refused, the result holds A then C.
                if(viewAuth){vect.add(attributes[i]);}
        }
        int arrSize = vect.size();
        MBeanAttributeInfo[] attribInfos = new MBeanAttributeInfo[arrSize];
        // The Vector is copied into a typed array because the MBeanInfo constructor needs
        // MBeanAttributeInfo[].
        for(int i=0;i<arrSize;i++) attribInfos[i]=(MBeanAttributeInfo)vect.elementAt(i);

        length = operations.length;
        boolean opAuth = false;
        vect = new Vector();
        for(int i=0;i<length;i++){
                String opName = operations[i].getName();
                // The parameter types are read from the operation's declared signature, so
                // overloads with the same name are checked separately.
                MBeanParameterInfo params[] = operations[i].getSignature();
                ops = operations[i];
                paramTypes = new String[params.length];
                for(int j=0;j<params.length;j++)
                        paramTypes[j] = params[j].getType();
                // Mode 1 marks a check on the MBean's own operation, as opposed to the mode 2
                // checks on server methods.
                operationContext = new OperationContextInfo(userName,context,name,opName,paramTypes,1);
                try{
                server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
                opAuth = true;}
                catch(Exception e) {opAuth=false;}
                if(opAuth) {vect.add(ops);}
        }
        arrSize = vect.size();
        MBeanOperationInfo[] operationSet = new MBeanOperationInfo[arrSize];
        for(int i=0;i<arrSize;i++) operationSet[i]=(MBeanOperationInfo)vect.elementAt(i);
        // A new MBeanInfo is built, so the server's original metadata object is left unchanged.
        finalInfo = new MBeanInfo(mbeanInfo.getClassName(),mbeanInfo.getDescription(),attribInfos,mbeanInfo.getConstructors(),operationSet,mbeanInfo.getNotifications());
        return finalInfo;
  }

  /**
   * Reads one attribute after two checks, first on the getAttribute call itself and then on the
   * attribute name. Both must pass before the server is asked for the value.
   */
  public Object getAttribute(ObjectName name, String attribute)throws AccessException, MBeanException, ReflectionException, AttributeNotFoundException, InstanceNotFoundException,Exception{
        log.debug("getAttribute");	
      	try{
		if(authorisationEnabled)
		{
		 	if(server.isRegistered(viewMBean)){
                                log.debug("Checking operation  access");
				 // The listed types describe the server call's own parameters, not the attribute's
				 // type.
				 paramTypes = new String[]{"javax.management.ObjectName","java.lang.String"};
				 operationContext = new OperationContextInfo(userName,context,name,"getAttribute",paramTypes,2);
                                 log.debug("going to invoke checkOperation on getAttribute");
				 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
                                log.trace("Checking attribute  access");
				 // Mode 2 is the value used for a read; the write paths use 1.
				 attributeContext = new AttributeContextInfo(userName,context,name,attribute,2);
				 server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});
				}
		}
		}
		catch(Exception e){
                  log.error(e.getMessage(),e);
		  if(e instanceof AccessException)
		        throw new AccessException(e.getMessage());
		  if(e instanceof MBeanException)
		        throw new MBeanException(e);
		  if(e instanceof ReflectionException)
		        throw new ReflectionException(e);
		  throw e; 
		}

                // The server's own exceptions are re-created with their messages so callers see
                // the declared types.
                try{
                return server.getAttribute(name,attribute);
                }
                catch(javax.management.MBeanException e3){
                   throw new MBeanException(e3);
                }
		catch(javax.management.ReflectionException e4){
                   throw new ReflectionException(e4);
		}
                catch(javax.management.InstanceNotFoundException e1){
                   throw new InstanceNotFoundException(e1.getMessage());
                }
                catch(javax.management.AttributeNotFoundException e2){
                   throw new AttributeNotFoundException(e2.getMessage());
                }
                catch(Exception e){
                   throw new Exception("Error while getAttribute in HtmlAdaptor");
                }
  }

  /**
   * Reads several attributes after a gate check on getAttributes and a separate check per
   * requested name.
   */
  public AttributeList getAttributes(ObjectName name,String[] attributes) throws AccessException,MBeanException,ReflectionException,InstanceNotFoundException,Exception{

     try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"javax.management.ObjectName","java.lang.String[]"};
		 operationContext = new OperationContextInfo(userName,context,name,"getAttributes",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
		 // The checks run in array order and the first refused name throws, so no values at all
		 // are returned when any one is denied. An empty array leaves only the gate check.
		 for(int i=0;i<attributes.length;i++){
                 attributeContext = new AttributeContextInfo(userName,context,name,attributes[i],2);
		 server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});
								}
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	             throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      try{
     // Individual attribute failures are reported by the server inside the returned list, not as
     // exceptions.
     return server.getAttributes(name,attributes);
      }
      catch(Exception e){
        // InstanceNotFoundException keeps its message and ReflectionException is wrapped.
        if(e instanceof InstanceNotFoundException)
		throw new InstanceNotFoundException(e.getMessage());
	if(e instanceof ReflectionException)
		throw new ReflectionException(e);
	// Any other exception from the server is swallowed and null is returned, so callers must
	// handle a null list.
	return null;
      }
      
  }

  /**
   * Reports the switch set by setAuthorisation.
   */
  public boolean getAuthorisation()
  {
    return this.authorisationEnabled;
  }

  /**
   * Server-wide query, so the check's context carries a null ObjectName and an empty signature.
   */
  public String getDefaultDomain()throws AccessException,MBeanException,ReflectionException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{};
		 operationContext = new OperationContextInfo(userName,context,null,"getDefaultDomain",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      // Outside any try, so a failure here reaches the caller unmapped and unlogged.
      return server.getDefaultDomain();
  }

  /**
   * Reports whether an MBean exposes every one of eight table-style operations, matching by name
   * only and ignoring signatures.
   */
  private boolean getImplementsModelListener(ObjectName table){
        log.trace("@@@@@ Inside getImplementsModelListener @@@@@");
        MBeanOperationInfo[] operationInfos   = null;
        boolean isModellistener               = false;
        try{
              // Fetching the metadata can throw, for example when the name is not registered; the
              // outer catch turns that into false.
              operationInfos = server.getMBeanInfo(table).getOperations();
	      String[] requiredMethods =  { "getEntry", "getNextEntry", "getFirstEntry","addRow","deleteRow","modifyRow","totalRows","getEntries"};
              // Example: if the MBean has all names except getEntries, the first seven pass and
              // the loop returns false on the eighth. A true result therefore needs all eight to
              // be present.
              for( int m = 0; m < requiredMethods.length; m++)
               {
                  int                  k                = 0;
                  String methodName = requiredMethods[m];
                  boolean methodFound = false; 
                  for(k=0;k < operationInfos.length ;k++ )
                  {
                        if(operationInfos[k].getName().equals(methodName))
                        {
                            methodFound = true;
                            break;
                       }
                 }
                  if(methodFound == false)
                   {
                        return false;
                   }
                   else
                   {
                       isModellistener = true;
                   }
               }
        }catch(Exception e){
                log.error("Exception",e);
                return false;
        }
        return isModellistener;
  }


  /**
   * Same gate as getDefaultDomain, with a null ObjectName in the context.
   */
  public Integer getMBeanCount()throws AccessException,MBeanException,ReflectionException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{};
		 operationContext = new OperationContextInfo(userName,context,null,"getMBeanCount",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      // The count covers every registered MBean, including ones the user cannot see through
      // queryMBeans or queryNames.
      return server.getMBeanCount();
  }

 /**
  * Returns an MBean's metadata, reduced to the members the user may see when checks are active.
  */
 public MBeanInfo getMBeanInfo(ObjectName name)throws AccessException,MBeanException,ReflectionException,InstanceNotFoundException,IntrospectionException,Exception{
      MBeanInfo info = null;
      // Fetched before any check, so an unknown name fails with InstanceNotFoundException whether
      // or not the user would be allowed.
      MBeanInfo serverMBeanInfo = server.getMBeanInfo(name);
      // With authorisation off, table MBeans return here. All other MBeans reach the same
      // unfiltered result below, so the effect of this branch is to skip the try block.
      if(!authorisationEnabled && isTable(name.toString())) {
                return serverMBeanInfo;
      }
      try{
              if(authorisationEnabled)
              {
			  if(server.isRegistered(viewMBean)){
				  // The filtered view is built before the gate check, so a refused getMBeanInfo
				  // throws after the per-member checks have already been sent to the authoriser.
				  info = getAccessViewMBeanInfo(serverMBeanInfo,name);
				  paramTypes = new String[]{"javax.management.ObjectName"};
				  operationContext = new OperationContextInfo(userName,context,name,"getMBeanInfo",paramTypes,2);
				  server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
			  }
			else info = serverMBeanInfo;
              }
              else
                   info = serverMBeanInfo;
        }

        catch(Exception e){
            log.error(e.getMessage(),e);
             if(e instanceof AccessException)
                 throw new AccessException(e.getMessage());
                if(e instanceof MBeanException)
                        throw new MBeanException(e);
                if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                 throw e;
         }
       return info;
  }

  /**
   * Returns the attributes the user is refused, as MBeanAttributeInfo objects; it is the mirror
   * image of the attribute filter in getAccessViewMBeanInfo.
   */
  public Vector getNoAuthAttributesInfo(ObjectName name){
        Vector vect = new Vector();
        try{
        if(authorisationEnabled)
        {
	        if(server.isRegistered(viewMBean)){
				MBeanInfo mbeanInfo = null;
				boolean viewAuth =false;
				// If this lookup fails, mbeanInfo stays null and the next line throws. The outer
				// catch then swallows that, so the method returns an empty Vector.
				try{
                                mbeanInfo = server.getMBeanInfo(name);}
                                catch(Exception e){}
				MBeanAttributeInfo[] attributes = mbeanInfo.getAttributes();
				int length = attributes.length;
				for(int i=0;i<length;i++){
				String attribName = attributes[i].getName();
                                attributeContext = new AttributeContextInfo(userName,context,name,attribName,2);
                                try{server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});
                                viewAuth = true;}
                                catch(Exception e){viewAuth = false;}
                                // Only refused attributes are collected; an empty result means
                                // either that all were allowed or that no checks ran.
                                if(!viewAuth){vect.add(attributes[i]);}
                		}
	        }
        }//end of 1st if
        }//end of 1st try block
        catch(Exception e){}
        return vect;
  }

   /**
    * Returns the names of refused operations as Strings, unlike getNoAuthAttributesInfo, which
    * returns info objects.
    */
   public Vector getNoAuthOperationsInfo(ObjectName name){
       Vector vect = new Vector();
       try{
       if(authorisationEnabled){
		    if(server.isRegistered(viewMBean)){
				MBeanInfo mbeanInfo = null;
				boolean opAuth = false;
				// A failed lookup leaves mbeanInfo null, so the method returns an empty Vector
				// through the outer catch.
				try{
                                mbeanInfo = server.getMBeanInfo(name);}
                                catch(Exception e){}
				MBeanOperationInfo[] operations = null;
				operations = mbeanInfo.getOperations();
				int length = operations.length;
				for(int i=0;i<length;i++){
                                String opName = operations[i].getName();
                                MBeanParameterInfo params[] = operations[i].getSignature();
                                paramTypes = new String[params.length];
                                for(int j=0;j<params.length;j++)
                                      paramTypes[j] = params[j].getType();
                                operationContext = new OperationContextInfo(userName,context,name,opName,paramTypes,1);
                                try{
                                server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
                                opAuth = true;}
                                catch(Exception e) {opAuth=false;}
                                // Only the name is stored, so two refused overloads of the same
                                // operation both add an entry. For example, refused reset() and
                                // reset(int) give "reset" twice.
                                if(!opAuth) vect.add(opName);
                                }
                    }
	        }
        }
        catch(Exception e){}
        return vect;
  }


  /**
   * Gate check against the target name, then the server lookup.
   */
  public ObjectInstance getObjectInstance(ObjectName name)throws AccessException, MBeanException,ReflectionException,InstanceNotFoundException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"javax.management.ObjectName"};
		 operationContext = new OperationContextInfo(userName,context,name,"getObjectInstance",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      try{
      return server.getObjectInstance(name);
      }
      catch(Exception e){
        // InstanceNotFoundException keeps only its message; anything else is logged and rethrown
        // unchanged.
        if(e instanceof InstanceNotFoundException)
		throw new InstanceNotFoundException(e.getMessage());
	log.error("Exception when getObjectInstance called in HTML ",e);
	throw e;
	}
  }

  /**
   * Keeps only the ObjectInstances whose names pass checkObjectName. Elements must be
   * ObjectInstance, since the cast sits outside the try and a wrong type ends the method with
   * ClassCastException.
   */
  public Set getViewAccessMBeans(Set mbeans){
        ObjectName objectName = null;
        // A HashSet is returned, so the input's iteration order is not kept.
        Set set = new HashSet();
        Iterator iterator = mbeans.iterator();
        ObjectInstance oi = null;
        boolean viewAuth = false;
        while(iterator.hasNext()){
                oi = (ObjectInstance) iterator.next();
                objectName = oi.getObjectName();
                try{
                contextInfo = new ContextInfo(userName,context,objectName);
                server.invoke(viewMBean,"checkObjectName",new Object[]{contextInfo},new String[]{"com.adventnet.agent.security.ContextInfo"});
                viewAuth = true;
                }
                catch(Exception e){viewAuth=false;}
                if(viewAuth){set.add(oi);}
        }
	return set;
  }

 /**
  * Same filter as getViewAccessMBeans but for a set of ObjectNames; the cast is likewise outside
  * the try.
  */
 public Set getViewAccessNames(Set mbeans){
        ObjectName objectName = null;
        Set set = new HashSet();
        Iterator iterator = mbeans.iterator();
        boolean viewAuth = false;
        while(iterator.hasNext()){
                objectName = (ObjectName) iterator.next();
                try{
                contextInfo = new ContextInfo(userName,context,objectName);
                server.invoke(viewMBean,"checkObjectName",new Object[]{contextInfo},new String[]{"com.adventnet.agent.security.ContextInfo"});
                viewAuth = true;
                }
                catch(Exception e){viewAuth=false;}
                if(viewAuth){set.add(objectName);}
        }
        return set;
  }

  /**
   * Instantiates a class without registering it; the context carries no ObjectName.
   */
  public Object instantiate(String className) throws AccessException,MBeanException,ReflectionException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"java.lang.String"};
		 operationContext = new OperationContextInfo(userName,context,null,"instantiate",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
              // Check failures in this overload are mapped and rethrown without being logged
              // first.
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      // Any server failure is logged and turned into a null return, so callers see null, not the
      // declared ReflectionException or MBeanException.
      try{
      return server.instantiate(className);}
      catch(Exception e){
        log.error("Exception when instantiate(className) called in HTML ",e);
	return null;
	}
  }

  /**
   * Same flow with a loader name; here check failures are logged before mapping.
   */
  public Object instantiate(String className, ObjectName loaderName)throws AccessException, MBeanException, ReflectionException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"java.lang.String","javax.management.ObjectName"};
		 operationContext = new OperationContextInfo(userName,context,null,"instantiate",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      // As in the other instantiate overloads, server failures become null after logging.
      try{
      return server.instantiate(className,loaderName);}
      catch(Exception e){
        log.error("Exception when instantiate(className,loaderName) called in HTML ",e);
	return null;
	}
  }

  /**
   * Same flow again; the parameter named name is handed to the server as the loader.
   */
  public Object instantiate(String className, ObjectName name, Object[] params, String[] signature)throws AccessException, MBeanException, ReflectionException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"java.lang.String","javax.management.ObjectName","java.lang.Object[]","java.lang.String[]"};
		 operationContext = new OperationContextInfo(userName,context,null,"instantiate",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      try{
      return server.instantiate(className,name,params,signature);}
      catch(Exception e){
        log.error("Exception when instantiate(className,loaderName, params, signature) called in HTML ",e);
	return null;
	}
  }

  /**
   * Same flow with constructor arguments and no loader; check failures are not logged before
   * mapping.
   */
  public Object instantiate(String className, Object[] params, String[] signature)throws AccessException, MBeanException, ReflectionException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"java.lang.String","java.lang.Object[]","java.lang.String[]"};
		 operationContext = new OperationContextInfo(userName,context,null,"instantiate",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      try{

      // Server failures become null after logging.
      return server.instantiate(className,params,signature);}
      catch(Exception e){
        log.error("Exception when instantiate(className, params, signature) called in HTML ",e);
	return null;
	}
  }

  /**
   * Invokes an MBean operation after two checks: one on the server's invoke call and one on the
   * named operation with the caller's signature. Both must pass.
   */
  public Object invoke(ObjectName name, String operation, Object[] params, String[] signature)throws AccessException, MBeanException, ReflectionException,InstanceNotFoundException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"javax.management.ObjectName","java.lang.String","java.lang.Object[]","java.lang.String[]"};
		 // The first check treats invoke itself as the operation, using mode 2 and the server
		 // method's parameter types.
		 operationContext = new OperationContextInfo(userName,context,name,"invoke",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});

		 // The second check uses the caller-supplied signature and mode 1, matching how
		 // getAccessViewMBeanInfo checks operations, so a call is allowed exactly when the
		 // operation would appear in the filtered metadata.
		 operationContext = new OperationContextInfo(userName,context,name,operation,signature,1);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});

	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      // Exceptions from the real invocation are re-created in the declared types.
      try{
      return server.invoke(name,operation,params,signature);
      }
      catch(javax.management.MBeanException e3){
         throw new MBeanException(e3);
      }
      catch(javax.management.ReflectionException e4){
         throw new ReflectionException(e4);
      }
      catch(javax.management.InstanceNotFoundException e5){
         throw new InstanceNotFoundException(e5.getMessage());
      }
      catch(Exception e){
         throw new Exception(e.getMessage());
      }
  }

  /**
   * Gate check with a null ObjectName in the context, then the server's class test on name.
   */
  public boolean isInstanceOf(ObjectName name, String className)throws AccessException, MBeanException, ReflectionException,InstanceNotFoundException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"javax.management.ObjectName","java.lang.String"};
		 operationContext = new OperationContextInfo(userName,context,null,"isInstanceOf",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      try{
      return server.isInstanceOf(name, className);}
      catch(Exception e){
        // InstanceNotFoundException keeps its message; anything else is logged and rethrown
        // unchanged.
        if(e instanceof InstanceNotFoundException)
		throw new InstanceNotFoundException(e.getMessage());
	log.error("Exception when isInstancOf(name, className) called in HTML ",e);
	throw e;
	}
  }

   /**
    * Gate check, again with a null ObjectName in the context.
    */
   public boolean isRegistered(ObjectName name)throws AccessException, MBeanException, ReflectionException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"javax.management.ObjectName"};
		 operationContext = new OperationContextInfo(userName,context,null,"isRegistered",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
    // Outside any try, so failures reach the caller directly.
    return server.isRegistered(name);
  }

   /**
    * Decides whether the named MBean is table-like, either by the operation set from
    * getImplementsModelListener or by attribute type for ModelMBeans. Every failure path ends in
    * false.
    */
   private boolean isTable( String id)throws Exception {

        log.trace("@@@@@ Inside isTable @@@@@");
        MBeanAttributeInfo[] mbeanAttrInfos = null;
        MBeanInfo mbeanInfo = null;
        try{
            // A malformed id throws here and is caught below, yielding false.
            ObjectName table = new ObjectName(id);
          if(getImplementsModelListener(table))
              return true;
          MBeanInfo minfo = server.getMBeanInfo(table);
          // Non-model MBeans that lack the table operations are never treated as tables.
          if(!(minfo instanceof ModelMBeanInfo))
                    return false;
              mbeanInfo = minfo;
              if(mbeanInfo!=null)
              {
                    mbeanAttrInfos = mbeanInfo.getAttributes();
                    // A ModelMBean with no attributes is not a table.
                    if(mbeanAttrInfos==null || mbeanAttrInfos.length<=0)
                        return false;
                    else
                     {
                         // The loop returns on its first element in both branches, so only the
                         // first attribute's type name decides the result.
                         for(int i=0;i<mbeanAttrInfos.length;i++)
                         {
                             try{
                                             if(mbeanAttrInfos[i].getType().equals("javax.jmx.openmbean.TabularData"))
                                                return true;
                                            else
                                                  return false;
                                   }
                                  catch(Exception e)
                                     {
                                                log.error("Exception",e);
                                     }
                         }
                     }
              }
        }catch(Exception e)
         {
                 log.error("Exception",e);
                 return false;
         }
           return false;
  }


  /**
   * Runs the query first and then, when checks are active, filters the result through
   * checkObjectName. The query itself is never gated.
   */
  public Set queryMBeans(ObjectName name, QueryExp query)throws AccessException, MBeanException, ReflectionException,Exception{

      // Exceptions from the query propagate unmapped.
      Set result = server.queryMBeans(name,query);
      Set finalResult = null;
      // With checks inactive the server's own set is returned as is.
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 finalResult = getViewAccessMBeans(result);
	  }
	  else
		  finalResult = result;
	}
	else
		finalResult = result;
        return finalResult;
  }

/**
 * Name-only counterpart of queryMBeans, with the same query-then-filter order.
 */
public Set queryNames(ObjectName name, QueryExp query)throws AccessException, MBeanException, ReflectionException,Exception{

      Set result = server.queryNames(name,query);
      Set finalResult = null;
      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 finalResult = getViewAccessNames(result);
	  }
	  else
		  finalResult = result;
	}
	else
		finalResult = result;

      }
	catch(Exception e){
	}
        return finalResult;
  }

  /**
   * Registers an existing object; the check context carries a null ObjectName, not the target
   * name.
   */
  public ObjectInstance registerMBean(Object object, ObjectName name)throws AccessException, MBeanException, ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException,NotCompliantMBeanException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"java.lang.Object","javax.management.ObjectName"};
		 operationContext = new OperationContextInfo(userName,context,null,"registerMBean",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      try{
      return server.registerMBean(object,name);}
      catch(Exception e){
        // InstanceAlreadyExistsException keeps its message and MBeanRegistrationException wraps
        // the original. Others, including NotCompliantMBeanException, are logged and rethrown.
        if(e instanceof InstanceAlreadyExistsException)
		throw new InstanceAlreadyExistsException(e.getMessage());
	if(e instanceof MBeanRegistrationException)
		throw new MBeanRegistrationException(e);
	log.error("Exception when registerMBean(object, name) called in HTML ",e);
	throw e;
	}
  }

  /**
   * Loads a class by name, creates it with its no-argument constructor and registers the new
   * object under name, after a gate check on that name.
   */
  public ObjectInstance registerMBean(String className, ObjectName name)throws AccessException,MBeanException, ReflectionException, InstanceAlreadyExistsException, MBeanRegistrationException,NotCompliantMBeanException,Exception{

    try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"java.lang.String","javax.management.ObjectName"};
		 operationContext = new OperationContextInfo(userName,context,name,"registerMBean",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
    try {
        // Loaded through Class.forName, so the class must be visible to this class's loader.
        Class cls = Class.forName(className);
        Object obj = cls.newInstance();
      return server.registerMBean(obj,name);

      } catch (Exception e) {
		// ClassNotFoundException is rethrown unchanged. The three registration exceptions are
		// re-created, with MBeanRegistrationException wrapping the original and the other two
		// keeping only the message.
		if(e instanceof ClassNotFoundException) throw e;
		if(e instanceof MBeanRegistrationException) throw new MBeanRegistrationException(e);
		if(e instanceof InstanceAlreadyExistsException) throw new InstanceAlreadyExistsException(e.getMessage());
		if(e instanceof NotCompliantMBeanException) throw new NotCompliantMBeanException(e.getMessage());
		// Any other failure, such as a missing no-argument constructor, is logged only.
		log.error("Registration Exception ",e);
        }
        // Reached only after a logged failure; the caller then gets null, not an ObjectInstance.
        return null;
  }

 /**
  * Writes one attribute after a gate check and an attribute check on the Attribute's name.
  */
 public void setAttribute(ObjectName name, Attribute attribute)throws AccessException,MBeanException,ReflectionException,InstanceNotFoundException,AttributeNotFoundException,InvalidAttributeValueException,Exception{

    try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"javax.management.ObjectName","java.lang.String"};
		 operationContext = new OperationContextInfo(userName,context,name,"setAttribute",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	         // Mode 1 here, where reads use 2; the same value is used per attribute in
	         // setAttributes.
	         attributeContext = new AttributeContextInfo(userName,context,name,attribute.getName(),1);
                 server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
    // Server exceptions are re-created in the declared types; MBeanException and
    // ReflectionException wrap the original, while the others keep only the message.
    try{
    server.setAttribute(name,attribute);
    }

    catch(javax.management.MBeanException e3){
       throw new MBeanException(e3);
    }
    catch(javax.management.ReflectionException e4){
       throw new ReflectionException(e4);
    }
    catch(javax.management.AttributeNotFoundException e5){
       throw new AttributeNotFoundException(e5.getMessage());
    }
    catch(javax.management.InstanceNotFoundException e6){
       throw new InstanceNotFoundException(e6.getMessage());
    }
    catch(javax.management.InvalidAttributeValueException e7){
       throw new InvalidAttributeValueException(e7.getMessage());
    }
    catch(Exception e){
       throw new Exception(e.getMessage());
    }
  }

  /**
   * Writes several attributes after a gate check and a per-attribute check on every entry of the
   * list.
   */
  public AttributeList setAttributes(ObjectName name, AttributeList attributes)throws AccessException,MBeanException,ReflectionException, InstanceNotFoundException,Exception{
      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"javax.management.ObjectName","java.lang.String[]"};
		 operationContext = new OperationContextInfo(userName,context,name,"setAttributes",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});

		 Iterator iterator = attributes.iterator();
		 Attribute attribute = null;
		 String attribName = null;
		 // Entries must be Attribute objects; the first refused name throws and nothing is
		 // written. An empty list leaves only the gate check.
		 while(iterator.hasNext()){
                 attribute = (Attribute) iterator.next();
                 attribName = attribute.getName();
	         attributeContext = new AttributeContextInfo(userName,context,name,attribName,1);
                 server.invoke(viewMBean,"checkAttribute",new Object[]{attributeContext},new String[]{"com.adventnet.agent.security.AttributeContextInfo"});
		}
	    }
      }
      }
	catch(Exception e){
          log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
    try{
       // Per-attribute write failures are reported by the server through the returned list, which
       // holds only the attributes that were set.
       return server.setAttributes(name,attributes);
    }
   catch(Exception e8){
     // ReflectionException is wrapped and InstanceNotFoundException keeps its message; anything
     // else is rethrown as is.
     if(e8 instanceof ReflectionException)
        throw new ReflectionException(e8);
     if(e8 instanceof InstanceNotFoundException)
        throw new InstanceNotFoundException(e8.getMessage());
     throw e8;
   }
  }

  /**
   * Takes effect on the next call; nothing else is reset when it changes.
   */
  public void setAuthorisation(boolean authorize){
     this.authorisationEnabled = authorize;
  }

  public String getUserName(){
	  return userName;
  }

  /**
   * Each later check is made on behalf of this name, which is shared by every caller of this
   * instance.
   */
  public void setUserName(String name){
     userName = name;
  }

  /**
   * Gate check on the target name, then unregistration.
   */
  public void unregisterMBean(ObjectName name) throws InstanceNotFoundException,MBeanRegistrationException,AccessException, MBeanException, ReflectionException,Exception{

      try{
      if(authorisationEnabled)
      {
	    if(server.isRegistered(viewMBean)){
		 paramTypes = new String[]{"javax.management.ObjectName"};
		 operationContext = new OperationContextInfo(userName,context,name,"unregisterMBean",paramTypes,2);
        
		 server.invoke(viewMBean,"checkOperation",new Object[]{operationContext},new String[]{"com.adventnet.agent.security.OperationContextInfo"});
	    }
      }
      }
	catch(Exception e){
           log.error(e.getMessage(),e);
              if(e instanceof AccessException)
	            throw new AccessException(e.getMessage());
                  if(e instanceof MBeanException)
                        throw new MBeanException(e);
                  if(e instanceof ReflectionException)
                        throw new ReflectionException(e);
                  throw e;
	}
      try{
      server.unregisterMBean(name);}
      catch(Exception e12){
		log.error("Exception while unregistering using HTML Adaptor",e12);
		 if(e12 instanceof InstanceNotFoundException)
			throw new InstanceNotFoundException(e12.getMessage());
                 if(e12 instanceof MBeanRegistrationException)
			throw new MBeanRegistrationException(e12);
		throw e12;
	}
  }

}
