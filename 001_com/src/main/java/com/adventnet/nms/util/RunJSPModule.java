/*
 * Launches an embedded servlet container by reflection and later clears its work directory.
 * callMain hands startup to a new thread, which first tries the Catalina Bootstrap class with the
 * argument "start" and falls back to the older Tomcat startup class with no arguments only when
 * the first class is absent. newTomcat records the path taken: 1 or 0, or -1 if neither was
 * reached.
 */
package com.adventnet.nms.util;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Module that starts Tomcat (4.x, falling back to 3.x) inside this JVM
 * and removes the Tomcat work directory on shut down.
 */
public class RunJSPModule implements RunProcessInterface
{
    static boolean  initialized  = false;
    public static int newTomcat = -1;
    // Starts Tomcat through its main method; the given arguments are not used
    public void startJSPModule(String[] args){ 
	String[] argument = null;
	Class   techManClazz;
	Method  mainMethod = null;
	// invoke takes an Object[] of arguments, so the String[] for main is wrapped as its single
	// element.
	Object[] methodArguments = {argument};
	try {
		// Lets code that resolves classes through the context loader find them in the loader that
		// loaded this module.
		Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
		techManClazz = Class.forName("org.apache.catalina.startup.Bootstrap");
		String[] argv = {"start"};
		Class[] parameterTypes = {argv.getClass()};
		methodArguments[0] = argv;
		newTomcat = 1;
    		mainMethod = techManClazz.getMethod("main", parameterTypes);
    		System.out.println("Starting Tomcat 4.x ");
    		mainMethod.invoke(null, methodArguments);
		
	} catch(ClassNotFoundException cne) {
		try {
			argument = new String[0];
			techManClazz = Class.forName("org.apache.tomcat.startup.Tomcat");
			Class[] parameterType = {argument.getClass()};
			methodArguments[0] = argument;
			newTomcat = 0;
			mainMethod = techManClazz.getMethod("main", parameterType);
	        	System.out.println("Starting Tomcat 3.x ");
        		mainMethod.invoke(null, methodArguments);
		} catch (Exception e) {
			System.err.println(" Exception while starting Tomcat.");
			e.printStackTrace();
		}
	} catch (Exception e) {
		System.err.println(" Exception while starting Tomcat.");
		e.printStackTrace();
	}
	
    }
    
    public static void main(String argument[]){
	new RunJSPModule().startJSPModule(argument);	
    }
    
    // Informs whether this module has been initialized or not
    public boolean isInitialized(){
        return initialized;
    }
    
private String[] arg = null;
    
    // Calls the main method of the module. 
    public void callMain(String[] args){
        arg = args;
        NmsLogMgr.MISCUSER.log("Main called : RunJSPModule", 1);
	Runnable startJSPModule = new Runnable() {
		public void run() {
   			startJSPModule(arg);
		}
	};
	Thread myThread = new Thread(startJSPModule);
	myThread.start();
        // Set as soon as the thread starts, not once Tomcat is actually up.
        initialized = true;
        NmsLogMgr.MISCUSER.log("Module Initialized : RunJSPModule" ,1);
    }

    public void shutDown() {
	// If webcontainer.home is unset or blank, the path becomes rootDir/apache/tomcat/work.
	String workDirPath = System.getProperty("webcontainer.home");
	if(workDirPath == null || workDirPath.trim().equals(""))
	    workDirPath = PureUtils.rootDir+File.separator+"apache"+File.separator+"tomcat"+File.separator+"work";
	else
	    workDirPath = workDirPath+File.separator+"work";
	File workFile = new File(workDirPath);
	if (deleteDir(workFile))
	    NmsLogMgr.MISCUSER.log("Removed work directory under Tomcat.", 1);
    }

    public String toString() {
	return "RunJSPModule";
    }

    /**
     * Deletes children first, because File.delete removes only empty directories; the first
     * failure stops the walk and returns false, leaving the remaining entries in place.
     */
    private boolean deleteDir(File dir) {
	if (dir.isDirectory()) {
		String[] fileList = dir.list();
		for (int i=0; i<fileList.length; i++) {
			boolean success = deleteDir(new File(dir, fileList[i]));
			if (!success)
				return false;
		}
	}
	return dir.delete();
    }
}
