package com.adventnet.nms.commonbe;

import com.adventnet.nms.admin.BEFailOverManager;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/** The GenericBEAPI of this server; one exported instance per JVM. */
public class GenericBEAPIImpl extends UnicastRemoteObject implements GenericBEAPI {
    private static GenericBEAPIImpl instance = null;

    private GenericBEAPIImpl() throws RemoteException {
        super();
    }

    /** Returns null when the object cannot be exported. */
    public static synchronized GenericBEAPI getInstance() {
        if (instance == null) {
            try {
                instance = new GenericBEAPIImpl();
            } catch (RemoteException e) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while creating GenericBEAPI "), e);
            }
        }
        return instance;
    }

    public long checkHeartBeat() throws RemoteException {
        return BEFailOverManager.getInstance().getLastCount();
    }

    public BEServerContext getBEServerContext() throws RemoteException {
        Properties props = new Properties();
        String[] internal = {"NMS_BE_FAILOVER", "SERVER_TYPE", "BE_FE", "NMS_BE_PORT", "ROOT_DIR"};
        for (int i = 0; i < internal.length; i++) {
            String value = InternalUtil.getInternalValue(internal[i]);
            if (value != null) {
                props.setProperty(internal[i], value);
            }
        }
        String security = NmsUtil.getParameter("ENABLE_RMI_SECURITY");
        props.setProperty("ENABLE_RMI_SECURITY", (security == null) ? "false" : security.trim());
        props.setProperty("TimeZoneID", NmsUtil.getTimeZoneID());
        return new BEServerContext(props);
    }

    public FileData[] getFileData(String directory, int depth) throws IOException, RemoteException {
        File root = new File(PureUtils.rootDir);
        File dir = new File(root, directory);
        String rootPath = root.getCanonicalPath() + File.separator;
        if (!dir.getCanonicalPath().startsWith(rootPath) || !dir.isDirectory()) {
            throw new IOException(NmsUtil.GetString("No such directory under the server root: ") + directory);
        }
        Vector files = new Vector();
        collect(dir, directory.replace('\\', '/'), depth, files);
        FileData[] datas = new FileData[files.size()];
        files.copyInto(datas);
        return datas;
    }

    private void collect(File dir, String name, int depth, Vector files) throws IOException {
        files.addElement(new FileData(name, true, null));
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            String childName = name + "/" + list[i].getName();
            if (list[i].isDirectory()) {
                if (depth <= 0 || depth > 1) {
                    collect(list[i], childName, depth - 1, files);
                }
            } else {
                files.addElement(new FileData(childName, false, Files.readAllBytes(list[i].toPath())));
            }
        }
    }

    public boolean isReadyForConnection() throws RemoteException {
        return NmsUtil.webNMSModulesInitialized;
    }
}
