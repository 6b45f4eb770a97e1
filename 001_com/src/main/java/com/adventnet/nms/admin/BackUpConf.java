/*
 * Copies the conf and users trees of a remote back-end server into the local root directory at a
 * fixed interval. The constructor resolves the remote GenericBEAPI over RMI from the host and
 * registry port in BEServerData. Each run fetches both trees, writes them through writeFile and,
 * if nothing failed, reschedules itself on NmsUtil.scheduler after the backup interval. A failure
 * or a call to stopBackUp clears continueBackUp, so the next run does nothing and the chain ends.
 */
package com.adventnet.nms.admin;

import com.adventnet.nms.commonbe.FileData;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Date;

class BackUpConf implements Runnable {
	private boolean continueBackUp = true;
	
	private BEServerData primaryData = null;
	private RelationalAPI relapi = null;
	private GenericBEAPI api = null;
	private int interval = 0;
	
	BackUpConf(BEServerData data) throws Exception {
		primaryData = data;
		relapi = NmsUtil.relapi;
		// Throws from the constructor if the registry or the binding cannot be reached, so no
		// backup object exists without a live stub.
		api = (GenericBEAPI) Naming.lookup("//"+primaryData.getHostAddress() + ":" +primaryData.getRmiRegPort()+"/GenericBEAPI");
		
		interval = primaryData.getBackUpInterval();
		System.out.println("BackUp Service started with Back Up interval as " + interval + " milli seconds");		
	}
	
	public void run () {
		// Tested once per run, so stopBackUp takes effect at the next scheduled run rather than in
		// the middle of a copy.
		if(continueBackUp) {
			try {
				FileData[] datas = api.getFileData("conf" , 0);
				writeFile(datas);
				
				datas = api.getFileData("users", 0);
				writeFile(datas);
			}
			catch(RemoteException re) {
				System.err.println("RMI Connection to the Back End Server failed");
				System.err.println("BackUp Service of Configuration files during FailOver aborted " + re.getMessage());
				re.printStackTrace();
				// A remote failure ends the chain for good: nothing reschedules the task after
				// this point.
				continueBackUp = false;
			}
			catch(IOException ie) {
				System.err.println("Backup of configuration files during FailOver aborted " + ie.getMessage());
				ie.printStackTrace();
				continueBackUp = false;
			}
		
			if (continueBackUp) {
				// The next run is measured from the end of this run, so the gap between backups is
				// the interval plus the copy time.
				long nextTime = System.currentTimeMillis()+interval;
				System.out.println("Current BackUp operation over. Next BackUp configured at " + new Date(nextTime));
				NmsUtil.scheduler.scheduleTask(this, nextTime);
			}	
		}
	}
	
	private void writeFile(FileData[] datas) {
		FileData fd = null ;
		String filename = null;
		byte[] arr = null;
		for(int i = 0 ; i < datas.length ; i++ ) {
			fd = datas[i];
			filename = fd.getFileName();
			// These failover, database and launcher settings stay local, so each host keeps its
			// own copies and they are never overwritten by the primary's.
			if(!(filename.endsWith("FailOver.xml") || filename.endsWith("FailOver.dtd") || filename.endsWith("DatabaseSchema.conf") || filename.endsWith("database_params.conf") || filename.endsWith("launcher_conf.txt") || filename.endsWith("launcher.config"))) {
				// Normalises Windows separators from the remote side before the path is joined to
				// the local root.
				filename = filename.replace('\\','/');
				File f = new File( PureUtils.rootDir + filename );
				try {
					// A name whose canonical path leaves the root is skipped. So is any file whose
					// canonical path cannot be resolved, through the catch below.
					if( !isUnderRootDir( f ) ) {
						System.err.println("Skipping file outside the root directory during BackUp : " + filename);
						continue;
					}
				}
				catch(IOException ie) {
					ie.printStackTrace();
					continue;
				}
				// Directory entries are created one level at a time, so a directory that arrives
				// before its parent fails silently, because the return value of mkdir is ignored.
				if( fd.isDirectory() ) {
					f.mkdir();
				}
				else {
					try {
						f.createNewFile();
						arr = fd.getFileContents();
						FileOutputStream out = new FileOutputStream( f );
						out.write( arr );
						out.close();
					}
					catch(IOException ie) {
						ie.printStackTrace();
					}
				}
			}
		}			
	}

	/**
	 * Canonical paths collapse ".." and links before the prefix test. For example, with root
	 * /opt/nms/ the name conf/../../etc/x becomes /opt/etc/x, which does not start with /opt/nms/
	 * and returns false. The separator is appended so that a sibling such as /opt/nms2 does not
	 * match /opt/nms. An empty or null root falls back to the working directory.
	 */
	private static boolean isUnderRootDir(File f) throws IOException {
		String root = PureUtils.rootDir;
		String basePath = new File((root == null || root.length() == 0) ? "." : root).getCanonicalPath();
		String path = f.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	/**
	 * Only sets the flag; a run already in progress finishes its copy first.
	 */
	void stopBackUp () {
		continueBackUp = false;
	}
}
