package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.tools.prevalent.Wield;

import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads the limits of the licence (module ServerFramework): whether it counts devices or
 * managed objects, how many it allows ("unlimited" for no limit) and which classes are devices.
 * Without a licence that gives these, nothing is initialised and the topology database adds
 * no object.
 */
public class AnalyzeUser
{
	private CommonTopoAPI comapi;
	private boolean licenseInitialised = false;
	private boolean deviceBased = false;
	private int maxDeviceCount = 0;
	private int maxMOCount = 0;
	private boolean unlimitedDevices = false;
	private boolean unlimitedMO = false;
	private Vector deviceClasses = new Vector();

	public AnalyzeUser(CommonTopoAPI comapi)
	{
		this.comapi = comapi;
	}

	/** Reads the licence again; a licence the stand-in does not give leaves it uninitialised. */
	public void checkLicense()
	{
		licenseInitialised = false;
		Properties props = Wield.getInstance().getModuleProperties("ServerFramework");
		if (props == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No valid licence: managed objects cannot be added."), null);
			return;
		}
		String basis = props.getProperty("LicenseBasedOn");
		deviceBased = (basis != null) && basis.trim().equalsIgnoreCase("Device");
		String limit = props.getProperty(deviceBased ? "NumberOfDevices" : "NumberOfManagedObjects");
		if (limit == null)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("The licence gives no limit of managed objects."), null);
			return;
		}
		boolean unlimited = limit.trim().equalsIgnoreCase("unlimited");
		int max = 0;
		if (!unlimited)
		{
			try
			{
				max = Integer.parseInt(limit.trim());
			}
			catch (NumberFormatException e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Invalid limit in the licence: ") + limit, null);
				return;
			}
		}
		if (deviceBased)
		{
			unlimitedDevices = unlimited;
			maxDeviceCount = max;
			deviceClasses = new Vector();
			String classes = props.getProperty("DeviceClasses", "com.adventnet.nms.topodb.Node");
			StringTokenizer st = new StringTokenizer(classes, ", ");
			while (st.hasMoreTokens())
			{
				deviceClasses.addElement(st.nextToken());
			}
		}
		else
		{
			unlimitedMO = unlimited;
			maxMOCount = max;
		}
		licenseInitialised = true;
	}

	public boolean isLicenseInitialised() { return licenseInitialised; }
	public boolean isDeviceBased() { return deviceBased; }
	public int getMaxDeviceCount() { return maxDeviceCount; }
	public int getMaxMOCount() { return maxMOCount; }
	public boolean isUnlimitedDevices() { return unlimitedDevices; }
	public boolean isUnlimitedMO() { return unlimitedMO; }

	/** True when the object is of a device class of the licence (or a subclass of one). */
	public boolean isDeviceClass(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		for (Class c = obj.getClass(); c != null; c = c.getSuperclass())
		{
			if (deviceClasses.contains(c.getName()))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isDeviceClass(ManagedObject mo)
	{
		return isDeviceClass((Object) mo);
	}

	/** The number of stored devices, -1 when the store cannot count them. */
	public int refreshDeviceCounter() throws NmsStorageException, UserTransactionException
	{
		int total = 0;
		for (int i = 0; i < deviceClasses.size(); i++)
		{
			int count = comapi.getDeviceMOCount((String) deviceClasses.elementAt(i));
			if (count == -1)
			{
				return -1;
			}
			total += count;
		}
		return total;
	}
}
