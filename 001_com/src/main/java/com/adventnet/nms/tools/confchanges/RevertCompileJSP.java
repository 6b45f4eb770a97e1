/*
 * Restores and reruns the JSP compile script when an update is reverted; install does nothing.
 * revert picks the script extension from the OS name and writes a temporary script that enters bin
 * and runs compileJSP, with options chosen from the previous version. If that step set flag, it
 * copies the backed-up compileJSP over the current one, then runs the temporary script. Two
 * MsgThread readers copy the child's output and error to the console while start waits for it to
 * exit. createTempFile must run before the flag check, since it is what sets flag.
 */
package com.adventnet.nms.tools.confchanges;

import com.adventnet.tools.update.PrePostProcessInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

public class RevertCompileJSP implements PrePostProcessInterface
{
	private Process process;

	private BufferedReader outBufReader;
	private BufferedReader errBufReader;

	private String program;
	/**
	 * Stays ".sh" unless revert sees a Windows OS name; script creation, running and removal all
	 * use it.
	 */
	private String osExt = ".sh";	

	/**
	 * Set by createTempFile when it writes the plain compileJSP line; only then does revert
	 * restore the backup copy.
	 */
	private boolean flag = false;
	private String prevSPVersion = "";

    public int install(Properties props){
		return 1;
    }

    public int revert(Properties props){
		String dir = props.getProperty("home");
		String targetCompileJsp = dir + File.separator + "bin" + File.separator + "compileJSP";
		String osName=System.getProperty("os.name").toLowerCase();
		prevSPVersion = props.getProperty("previousversion");

		if(osName.trim().startsWith("win"))
			osExt = ".bat";	

		createTempFile();

		String com [] = new String[1];
		com[0] = dir + File.separator + "RevertCompileJSP";

		if( flag == true ) {
			String backupfile = dir + File.separator + "conf" + File.separator + "backup" + File.separator + "compileJSP";
			try {
				ConfUtils.copyFile( backupfile + osExt ,  targetCompileJsp + osExt );
			} catch(Exception e) {
				e.printStackTrace();
			}
		}		

		start(com);
		// start sets process to null in its finally block before it returns, so this wait ends
		// once start has finished.
		while(process!=null){}
		removeTempFile();

		return 1;
    }

	private void start(String []args) {
		program = args[0] + osExt;

		try {
			// exec gets the script path as a single argument (after "sh" outside Windows), so
			// spaces in the path are kept.
			process = Runtime.getRuntime().exec(osExt.equals(".bat") ? new String[]{program} : new String[]{"sh", program});
			outBufReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			errBufReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
			
			new MsgThread(this,outBufReader,true);
			new MsgThread(this,errBufReader,false);

			// After the child exits, the 500 ms sleep gives the reader threads time to print what
			// is left. Closing the readers then makes their ready() calls throw IOException, which
			// ends the threads.
			process.waitFor();
			Thread.sleep(500);
			errBufReader.close();
			outBufReader.close();
		} catch (java.io.IOException e) {
			System.err.println("RevertCompileJSP process failed at execing stage with IOException.");
			e.printStackTrace();
			return;
		} catch (java.lang.InterruptedException e) {
			System.err.println("RevertCompileJSP process failed at execing stage with InterruptedException.");
			e.printStackTrace();
			return;
		} finally {
			// Cleared on every path, including exec failure, which is what lets the wait loop in
			// revert finish.
			process = null;
			outBufReader = null;
			errBufReader = null;				
		}
	}

	public String error = "Configuration changes Failure";

	public String getErrorMsg() {
		return error;
	}

	public Object[] getFilesToModify()
	{
		return null;	
	}

	public boolean isFilesToBeBackedUp()
	{
		return true;
	}

	private void createTempFile() {
		File tmpFile = new File("RevertCompileJSP" + osExt );
		FileOutputStream fos = null;

		try{
			fos = new FileOutputStream(tmpFile);
		}catch(IOException e) {
			e.printStackTrace();
			return;
		}
		String line = null;

		try{
			line = "cd bin\n";
			fos.write( line.getBytes() );		

			line = "";
			String prefix = "";

			if( osExt.equals(".bat") )
				prefix =  "call ";
			else
				prefix =  "sh ";

			System.out.println(prevSPVersion);	
			// Keeps what follows the last underscore after skipping four more characters. For
			// example, "x_abcd4.0-SP-2.0" becomes "4.0-SP-2.0".
			if(prevSPVersion !=null && !prevSPVersion.equals("")) {			
				int idx = prevSPVersion.lastIndexOf("_");
				prevSPVersion = prevSPVersion.substring(idx+5,prevSPVersion.length());
			}

			// A version starting with "4.0-SP-2.0" gets the -a option and no restore. Any other
			// value, including a missing one, runs compileJSP with no options and sets flag.
			if(prevSPVersion !=null && !prevSPVersion.equals("") && prevSPVersion.startsWith("4.0-SP-2.0")) {			
				line = prefix + "compileJSP" + osExt + " -a\n";
			}
			else {
				line = prefix + "compileJSP" + osExt + "\n";
				flag = true;
			}
			fos.write( line.getBytes() );	
	
			line = "cd ..";
			fos.write( line.getBytes() );		

			fos.close();
		}catch(IOException e) {
			e.printStackTrace();
		}
	}

	private void removeTempFile() {
		File tmpFile = new File("RevertCompileJSP" + osExt );
		if( tmpFile.exists() )
			tmpFile.delete();
	}

	/**
	 * Polls ready() and reads up to 100 characters at a time, sleeping 300 ms when nothing is
	 * waiting. It loops until an IOException or an interrupt ends it.
	 */
	static class MsgThread extends Thread {
		BufferedReader bufReader;
		boolean isOut;
		private final RevertCompileJSP owner;
		MsgThread(RevertCompileJSP owner,BufferedReader bufReader,boolean isOut) {
			this.owner = owner;
			this.bufReader = bufReader;
			this.isOut = isOut;
			start();
		}

		public void run() {
			int rc;
			char message[] = new char[100];
			try {
				while(true) {
					if(bufReader.ready()) {
						rc=bufReader.read(message,0,message.length);
						if(rc > 0) {
							String res = new String(message,0,rc);
							if(isOut)
								System.out.print( res );
							else
								System.err.print( res );
						}
					}
					else
						Thread.sleep(300);
				}
			} catch(IOException e) {
			} catch(InterruptedException ee) {
			}
		}
	}// End of MsgThread Class
}// End of RevertCompileJSP Class
