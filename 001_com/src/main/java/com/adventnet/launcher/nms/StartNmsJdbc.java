/*
 * Starts the network management back end with a web server and web container set up from
 * command-line name/value pairs. The constructor runs setUpWebServer and then NmsMainBE.main on a
 * new thread, and then waits on the calling thread until the back-end API is ready for
 * connections. setUpWebServer copies configuration templates into place, publishes homes and ports
 * as system properties, and rewrites port 9090 in the RMI codebase. It then hands the copied files
 * to InitWebSvr and returns the pairs that are not web-server settings.
 */
package com.adventnet.launcher.nms;

import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.commonbe.GenericBEAPIImpl;
import com.adventnet.nms.startnms.NmsMainBE;
import com.adventnet.nms.util.InitWebSvr;

import java.io.File;
import java.io.InputStream;

public class StartNmsJdbc implements Runnable
{
	/**
	 * Shared between the constructor and run(). It is assigned before the thread starts, so run()
	 * sees the caller's arguments.
	 */
	static String[] args = null;

	/**
	 * Returns only once the back end is up. It first polls every 100 ms until GenericBEAPIImpl
	 * yields an instance, then until that instance reports it is ready for connections.
	 */
	public StartNmsJdbc(String[] arg)
	{
		args = arg;
		new Thread(this).start();
		GenericBEAPI api = null;

		try
			{
				while (api == null)
					{
						api = GenericBEAPIImpl.getInstance();
						Thread.sleep(100);
					}
						
				while (api.isReadyForConnection() == false)
					{
						Thread.sleep(100);
					}
			}					
				catch (Exception ex)
					{
					}			
				
	}


	/*
	 * Parameters, given as name/value pairs:
	 *
	 * APACHE_DIR <dirname>
	 * WEBSERVER_PORT <port>
	 * WEBCONTAINER_PORT <port>
	 * TOMCAT_DIR <dirname>
	 * TOMCAT_SHUTDOWNPORT <port> (optional)
	 *
	 * All other pairs are passed on to NmsMainBE.
	 */
	public void run()
	{
		// The web server is set up fully, and its pairs are removed, before NmsMainBE sees the
		// remaining arguments.
		NmsMainBE.main(setUpWebServer(args));
	}

	/**
	 * Sets the web server's and web container's homes and ports from the parameters (as system
	 * properties), writes their configuration files from the templates under conf/backup
	 * (InitWebSvr) and returns the pairs that are NmsMainBE's.
	 */
	public static String[] setUpWebServer(String[] args)
	{
		// The four required pairs make eight entries. With fewer, the usage text is printed and
		// the JVM exits with status 1.
		if (args.length < 8) 
		{
			System.out.println("Usage : StartNmsJdbc [APACHE_DIR apache_dir] [WEBSERVER_PORT webserver_port]"+
				" [WEBCONTAINER_PORT webcontainer_port] [TOMCAT_SHUTDOWNPORT] tomcat_shutdown_port [TOMCAT_DIR tomcat_dir]");

			System.exit (1);
		}

		String apache_dir="";
		String webserverport="";
		String webcontainerport="";
		String tomcatdir="";
		String rootdir="";
		String tomcatshutdownport=null;
		String nmsargs[]=null;
		
		// This pre-scan only learns whether the optional shutdown-port pair is present, because
		// that decides the size of nmsargs before any pair is copied.
		for(int i=0;i<args.length;i+=2){
			if(args[i].equals("TOMCAT_SHUTDOWNPORT")){
				tomcatshutdownport = args[i+1];
			}
		}

		// Each known pair takes two entries. For example, 12 arguments including
		// TOMCAT_SHUTDOWNPORT leave 12-10=2 entries for NmsMainBE, and without it the default port
		// 8005 is used.
		if(tomcatshutdownport == null){
			nmsargs = new String[args.length-8];
			tomcatshutdownport = "8005";
		}
		else
			nmsargs = new String[args.length-10];
		
		int j=0;
		for (int i = 0; i < args.length; i+=2)
		{
			if(args[i].equals("APACHE_DIR"))
			{
				apache_dir = args[i+1];
			}
			else if(args[i].equals("WEBSERVER_PORT"))
			{
				webserverport=args[i+1];
			}
			else if(args[i].equals("WEBCONTAINER_PORT"))
			{
				webcontainerport=args[i+1];
			}
			else if(args[i].equals("TOMCAT_DIR"))
			{
				tomcatdir=args[i+1];
			}
			else if(args[i].equals("TOMCAT_SHUTDOWNPORT"))
			{
				tomcatshutdownport=args[i+1];
			}
			else
			{
				// ROOT_DIR is both kept for the webnms.rootdir property and passed on to
				// NmsMainBE.
				if(args[i].equals("ROOT_DIR"))
					rootdir=args[i+1];
				
				// A full array means extra pairs that do not fit, such as a known name repeated.
				// The usage text is printed and the JVM exits.
				if(nmsargs.length == j)
				{
					System.out.println("Usage : StartNmsJdbc [APACHE_DIR apache_dir] [WEBSERVER_PORT webserver_port]"+
						" [WEBCONTAINER_PORT webcontainer_port] [TOMCAT_SHUTDOWNPORT] tomcat_shutdown_port [TOMCAT_DIR tomcat_dir]");

					System.exit (1);
				}
				nmsargs[j] = args[i];
				j++;
				nmsargs[j] = args[i+1];
				j++;
			}
		}


		// Each live configuration file is overwritten from its template under conf/backup before
		// InitWebSvr edits it.
		String httpdconf = apache_dir + File.separator + "conf/backup/httpd.conf";
		String httpdconfdest = apache_dir + File.separator + "conf/httpd.conf";

		FileUtil.doFileCopy (httpdconf, httpdconfdest);

		String serverxml = tomcatdir + File.separator + "conf/backup/server.xml";
		String serverxmldest = tomcatdir + File.separator + "conf/server.xml";

		FileUtil.doFileCopy (serverxml, serverxmldest);

		String workers = tomcatdir + File.separator + "conf/backup/workers.properties";
		String workersdest = tomcatdir + File.separator + "conf/workers.properties";

		FileUtil.doFileCopy (workers, workersdest);

		String modconf = tomcatdir + File.separator + "conf/backup/mod_jk.conf-auto";
		String modconfdest = tomcatdir + File.separator + "conf/mod_jk.conf-nms";

		FileUtil.doFileCopy (modconf, modconfdest);

		File apacheCtlFile = new File ( apache_dir + File.separator +
				"bin/backup/apachectl");

		// apachectl is optional: it is copied, and later passed as InitWebSvr's fifth argument,
		// only when its backup exists.
		if (apacheCtlFile.exists() == true)
		{
			String apachectl = apache_dir + File.separator + "bin/backup/apachectl";
			String apachectldest = apache_dir + File.separator + "bin/apachectl";
			FileUtil.doFileCopy (apachectl, apachectldest);
		}

		String initwebsvrargs[] = null;

		if (apacheCtlFile.exists() == true)
			initwebsvrargs = new String[5];
		else
			initwebsvrargs = new String[4];	

		initwebsvrargs[0] = apache_dir + File.separator + "conf/httpd.conf"; 	
		initwebsvrargs[1] = tomcatdir + File.separator + "conf/server.xml";
		initwebsvrargs[2] = tomcatdir + File.separator + "conf/mod_jk.conf-nms";
		initwebsvrargs[3] = tomcatdir + File.separator + "conf/workers.properties";
		
		if (apacheCtlFile.exists() == true)
		{
			String apachectl = apache_dir + File.separator + "bin/apachectl";
			initwebsvrargs[4] = apachectl; 
		}		

		/*
		 * Set the homes
		 */
		System.getProperties().put ("webnms.rootdir", rootdir);
		System.getProperties().put ("webserver.rootdir", apache_dir);
		System.getProperties().put ("webserver.port", webserverport);
		System.getProperties().put ("webcontainer.port", webcontainerport);
		System.getProperties().put ("webcontainer.home", tomcatdir);
		System.getProperties().put ("tomcat.home", tomcatdir);
		System.getProperties().put ( "catalina.home", tomcatdir);
		System.getProperties().put ("tomcatshutdown.port", tomcatshutdownport);

		// Done only when a codebase property is set and the web server port differs from 9090.
		String codebase = System.getProperty("java.rmi.server.codebase");

		if (codebase != null && webserverport.equals ("9090") == false)
		{
			/*
			 * Replace the default port 9090 in the code base with the web server port
			 */
			int fordemarc	= codebase.indexOf ("9090");

			while ( fordemarc != -1)
			{
				String first = codebase.substring(0,fordemarc);

				String last = codebase.substring (fordemarc+4);

				codebase = first + webserverport + last;

				fordemarc = codebase.indexOf ("9090",fordemarc + 4);
			}
		}

		if (codebase != null)
			System.getProperties().put( "java.rmi.server.codebase", codebase);

		// Called after the system properties are set, with the copied httpd.conf, server.xml,
		// mod_jk.conf-nms, workers.properties and, if present, apachectl.
		InitWebSvr.main(initwebsvrargs);

		String osname = System.getProperty("os.name");

		System.out.println(osname);

		// On Windows, the output of ipconfig is captured into ipconfig.txt.
		if ( osname.startsWith("Windows"))
		{
			Runtime cmdprompt = Runtime.getRuntime();

			Process mprocess = null;
			
			byte[] buffer = new byte[1000];

			InputStream in = null;

			StringBuffer strb = new StringBuffer();
		
			try
			{	
				mprocess = cmdprompt.exec("ipconfig");
			
				in = mprocess.getInputStream();
			}
			catch (Exception e)
			{
           		System.out.println("error "+e);
			}
		
			try
			{
				int count;
				while((count = in.read(buffer)) != -1)
				{
					// Each chunk read is trimmed before it is appended, so whitespace at chunk
					// edges is lost from the saved text.
					strb.append(new String(buffer, 0, count).trim());
				}
				mprocess.waitFor();
			}
			catch (Exception ex)
			{
				System.out.println("error "+ex);
			}
			FileUtil.writeToFile(strb.toString(),"ipconfig.txt");
		}
		// Holds only the pairs not consumed above, in their original order.
		return nmsargs;
	}

    public static void main(String[] args)
    {
        StartNmsJdbc e = new StartNmsJdbc(args);
    }
    
}
