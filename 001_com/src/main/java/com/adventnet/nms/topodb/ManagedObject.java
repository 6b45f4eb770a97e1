package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.util.NVProperties;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The base of every object the topology database keeps. It holds the attributes stored in the
 * ManagedObject table (name, owner, status, polling settings, tester, ...), the group and
 * container relations, and the user properties: any property that no class in the hierarchy
 * knows is kept as a user property.
 *
 * The key of an object is its name, followed by a tab and the owner name when it has one.
 */
public class ManagedObject implements DBInterface, Serializable, Cloneable
{
	private String name = "unnamed_object";
	private String ownerName = null;
	private String displayName = null;
	private String parentKey = null;
	private String type = "ManagedObject";
	private boolean managed = true;
	private int status = SeverityInfo.getInstance().getUnknown();
	private int failureThreshold = 1;
	private int failureCount = 0;
	/** Seconds between two status polls. */
	private int pollInterval = 300;
	private long statusChangeTime = 0;
	private long statusUpdateTime = 0;
	private String tester = "default";
	private String uClass = null;
	private String classname = "ManagedObject";
	private String webNMS = null;
	private boolean statusPollEnabled = true;
	private boolean isContainer = false;
	private boolean isGroup = false;

	private String[] groupNames = new String[0];
	private String[] groupMembers = new String[0];
	private String[] childrenKeys = new String[0];

	private NVProperties userProperties = new NVProperties();

	/** The lock this copy of the object was checked out with; it travels with the object. */
	private Object lockId = null;

	public ManagedObject() {
	}

	/**
	 * The object of that key in the topology database, or null when there is none or it
	 * cannot be read.
	 */
	public static ManagedObject getManagedObject(String key) {
		try {
			return DBServer.topodb.getByName(key);
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting the object ") + key, e);
			return null;
		}
	}

	public String getKey() {
		if (ownerName == null || ownerName.equalsIgnoreCase("NULL")) {
			return name;
		}
		return name + "\t" + ownerName;
	}

	public String getName() { return name; }
	public void setName(String value) { this.name = value; }

	public String getOwnerName() { return ownerName; }
	public void setOwnerName(String value) { this.ownerName = value; }

	/** The name when no display name was given. */
	public String getDisplayName() { return (displayName == null) ? name : displayName; }
	public void setDisplayName(String value) { this.displayName = value; }

	public String getParentKey() { return parentKey; }
	public void setParentKey(String value) { this.parentKey = value; }
	public void setParentKey(Object value) { this.parentKey = (value == null) ? null : value.toString(); }

	public String getType() { return type; }
	public void setType(String value) { this.type = value; }

	public boolean getManaged() { return managed; }
	public void setManaged(boolean value) { this.managed = value; }
	public boolean isUnManaged() { return !managed; }

	public int getStatus() { return status; }
	public void setStatus(int value) { this.status = value; }

	public int getFailureThreshold() { return failureThreshold; }
	public void setFailureThreshold(int value) { this.failureThreshold = value; }

	public int getFailureCount() { return failureCount; }
	public void setFailureCount(int value) { this.failureCount = value; }

	public int getPollInterval() { return pollInterval; }
	public void setPollInterval(int value) { this.pollInterval = value; }

	public long getStatusChangeTime() { return statusChangeTime; }
	public void setStatusChangeTime(long value) { this.statusChangeTime = value; }

	public long getStatusUpdateTime() { return statusUpdateTime; }
	public void setStatusUpdateTime(long value) { this.statusUpdateTime = value; }

	public String getTester() { return tester; }
	public void setTester(String value) { this.tester = value; }

	public String getUClass() { return uClass; }
	public void setUClass(String value) { this.uClass = value; }

	public String getClassname() { return classname; }
	public void setClassname(String value) { this.classname = value; }

	public String getWebNMS() { return webNMS; }
	public void setWebNMS(String value) { this.webNMS = value; }

	public boolean getStatusPollEnabled() { return statusPollEnabled; }
	public void setStatusPollEnabled(boolean value) { this.statusPollEnabled = value; }

	public boolean getIsContainer() { return isContainer; }
	public void setIsContainer(boolean value) { this.isContainer = value; }

	public boolean getIsGroup() { return isGroup; }
	public void setIsGroup(boolean value) { this.isGroup = value; }

	/**
	 * True when the poll interval has passed since the last status update, so a status poll is
	 * due now.
	 */
	public boolean getRunPolling() {
		return System.currentTimeMillis() - statusUpdateTime >= pollInterval * 1000L;
	}

	public String[] getGroupNames() { return groupNames; }
	public void setGroupNames(String[] value) { this.groupNames = (value == null) ? new String[0] : value; }
	public void removeGroupNames(String[] value) { this.groupNames = without(groupNames, value); }

	public String[] getGroupMembers() { return groupMembers; }
	public void setGroupMembers(String[] value) { this.groupMembers = (value == null) ? new String[0] : value; }
	public void addGroupMembers(String[] value) { this.groupMembers = with(groupMembers, value); }
	public void removeGroupMembers(String[] value) { this.groupMembers = without(groupMembers, value); }

	public String[] getChildrenKeys() { return childrenKeys; }
	public void setChildrenKeys(String[] value) { this.childrenKeys = (value == null) ? new String[0] : value; }
	public void addChildrenKeys(String[] value) { this.childrenKeys = with(childrenKeys, value); }
	public void removeChildrenKeys(String[] value) { this.childrenKeys = without(childrenKeys, value); }

	/** The entries of the first array followed by those of the second it lacks. */
	private static String[] with(String[] have, String[] add) {
		if (add == null) return have;
		Vector v = new Vector();
		for (int i = 0; i < have.length; i++) v.addElement(have[i]);
		for (int i = 0; i < add.length; i++) {
			if (add[i] != null && !v.contains(add[i])) v.addElement(add[i]);
		}
		String[] res = new String[v.size()];
		v.copyInto(res);
		return res;
	}

	/** The entries of the first array that are not in the second. */
	private static String[] without(String[] have, String[] drop) {
		if (drop == null) return have;
		Vector v = new Vector();
		for (int i = 0; i < have.length; i++) v.addElement(have[i]);
		for (int i = 0; i < drop.length; i++) v.removeElement(drop[i]);
		String[] res = new String[v.size()];
		v.copyInto(res);
		return res;
	}

	public Properties getUserProperties() {
		return (Properties) userProperties.clone();
	}

	public void setUserProperties(Properties props) {
		userProperties = new NVProperties();
		if (props != null) {
			for (Enumeration en = props.keys(); en.hasMoreElements();) {
				Object key = en.nextElement();
				userProperties.put(key, props.get(key));
			}
		}
	}

	public Object getLockId() { return lockId; }
	public void setLockId(Object value) { this.lockId = value; }

	/** Removes the user property and gives its value, null when there was none. */
	public String removeUserProperty(String key) {
		return (String) userProperties.remove(key);
	}

	public String getUserProperty(String key) {
		return userProperties.getProperty(key);
	}

	/** A null value removes the user property. */
	public void setUserProperty(String key, String value) {
		if (value == null) {
			userProperties.remove(key);
		} else {
			userProperties.put(key, value);
		}
	}

	/**
	 * Every attribute as text, with the user properties. The result is an NVProperties, which
	 * the subclasses and the CORBA accessors rely on.
	 */
	public Properties getProperties() {
		NVProperties props = (NVProperties) userProperties.clone();
		if (name != null) props.put("name", name);
		if (ownerName != null) props.put("ownerName", ownerName);
		if (displayName != null) props.put("displayName", displayName);
		else if (name != null) props.put("displayName", name);
		if (parentKey != null) props.put("parentKey", parentKey);
		if (type != null) props.put("type", type);
		props.put("managed", String.valueOf(managed));
		props.put("status", String.valueOf(status));
		props.put("failureThreshold", String.valueOf(failureThreshold));
		props.put("failureCount", String.valueOf(failureCount));
		props.put("pollInterval", String.valueOf(pollInterval));
		props.put("statusChangeTime", String.valueOf(statusChangeTime));
		props.put("statusUpdateTime", String.valueOf(statusUpdateTime));
		if (tester != null) props.put("tester", tester);
		if (uClass != null) props.put("uClass", uClass);
		if (classname != null) props.put("classname", classname);
		if (webNMS != null) props.put("webNMS", webNMS);
		props.put("statusPollEnabled", String.valueOf(statusPollEnabled));
		props.put("isContainer", String.valueOf(isContainer));
		props.put("isGroup", String.valueOf(isGroup));
		return props;
	}

	/**
	 * Takes the attributes this class knows from the properties (removing them from the given
	 * object); what is left becomes user properties. The name is only set on an object that
	 * has none yet. A number that cannot be read leaves its attribute as it was.
	 */
	public void setProperties(Properties p) {
		if (p == null) {
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"), 2);
			return;
		}
		String val;
		if ((val = (String) p.remove("name")) != null && (name == null || name.equals("unnamed_object"))) name = val;
		if ((val = (String) p.remove("ownerName")) != null) ownerName = val;
		if ((val = (String) p.remove("displayName")) != null) displayName = val;
		if ((val = (String) p.remove("parentKey")) != null) parentKey = val;
		if ((val = (String) p.remove("type")) != null) type = val;
		if ((val = (String) p.remove("managed")) != null) managed = Boolean.valueOf(val).booleanValue();
		if ((val = (String) p.remove("status")) != null) status = toInt(val, status);
		if ((val = (String) p.remove("failureThreshold")) != null) failureThreshold = toInt(val, failureThreshold);
		if ((val = (String) p.remove("failureCount")) != null) failureCount = toInt(val, failureCount);
		if ((val = (String) p.remove("pollInterval")) != null) pollInterval = toInt(val, pollInterval);
		if ((val = (String) p.remove("statusChangeTime")) != null) statusChangeTime = toLong(val, statusChangeTime);
		if ((val = (String) p.remove("statusUpdateTime")) != null) statusUpdateTime = toLong(val, statusUpdateTime);
		if ((val = (String) p.remove("tester")) != null) tester = val;
		if ((val = (String) p.remove("uClass")) != null) uClass = val;
		if ((val = (String) p.remove("classname")) != null) classname = val;
		if ((val = (String) p.remove("webNMS")) != null) webNMS = val;
		if ((val = (String) p.remove("statusPollEnabled")) != null) statusPollEnabled = Boolean.valueOf(val).booleanValue();
		if ((val = (String) p.remove("isContainer")) != null) isContainer = Boolean.valueOf(val).booleanValue();
		if ((val = (String) p.remove("isGroup")) != null) isGroup = Boolean.valueOf(val).booleanValue();
		for (Enumeration en = p.keys(); en.hasMoreElements();) {
			Object key = en.nextElement();
			userProperties.put(key, p.get(key));
		}
	}

	private static int toInt(String val, int old) {
		try {
			return Integer.parseInt(val.trim());
		} catch (NumberFormatException e) {
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid value: ") + val, 2);
			return old;
		}
	}

	private static long toLong(String val, long old) {
		try {
			return Long.parseLong(val.trim());
		} catch (NumberFormatException e) {
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid value: ") + val, 2);
			return old;
		}
	}

	/** A copy of the object: the arrays and user properties are copied too. */
	public Object clone() {
		try {
			ManagedObject copy = (ManagedObject) super.clone();
			copy.groupNames = groupNames.clone();
			copy.groupMembers = groupMembers.clone();
			copy.childrenKeys = childrenKeys.clone();
			copy.userProperties = (NVProperties) userProperties.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/**
	 * Works out the status of the object by its tester: "ping" and "snmpping" test the address
	 * of the object, "usertest" hands the object to the UserTester named by uClass, "max" takes
	 * the most critical status of the children (the interfaces of a node, the contained objects
	 * of a container), "latest" the status a child reported last. "default" is the natural test
	 * of the object: a node takes the most critical status of its interfaces, another
	 * TopoObject is tested at its address (SNMP when it speaks SNMP, else ping). Any other
	 * tester ("none") leaves the status as it is. The special purpose severity means no update.
	 */
	protected int checkStatus() throws RemoteException {
		SeverityInfo sev = SeverityInfo.getInstance();
		if (this instanceof TopoObject) {
			TopoObject topo = (TopoObject) this;
			if (topo.getIsDHCP()) {
				int dhcp = topo.checkDHCPNodeStatus();
				if (dhcp != TopoObject.PROCEEDSTATUSPOLL) {
					return dhcp;
				}
			}
		}
		String test = (tester == null) ? "" : tester;
		if (test.equals("default")) {
			if (this instanceof Node) {
				test = "max";
			} else if (this instanceof TopoObject) {
				test = ((TopoObject) this).getIsSNMP() ? "snmpping" : "ping";
			}
		}
		if (test.equals("ping") || test.equals("snmpping")) {
			Properties props = getProperties();
			props.setProperty("tester", test);
			return DBServer.topodb.checkObjStatus(props);
		}
		if (test.equals("usertest")) {
			UserTester ut = (uClass == null) ? null : (UserTester) DBServer.userTesters.get(uClass);
			if (ut == null) {
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No User Test class found: ") + uClass, 2);
				return sev.getSpecialPurposeSeverity();
			}
			return ut.test(this);
		}
		if (test.equals("latest")) {
			return TopoDB.childStatus;
		}
		if (test.equals("max")) {
			return maxChildStatus(sev);
		}
		return status;
	}

	/** The most critical status among the children; this object's own when it has none. */
	int maxChildStatus(SeverityInfo sev) {
		Vector statuses = new Vector();
		try {
			if (this instanceof Node) {
				Vector addrs = ((Node) this).getIpaddrs();
				for (int i = 0; addrs != null && i < addrs.size(); i++) {
					Object st = DBServer.topodb.childrenStatus.get("IF-" + addrs.elementAt(i));
					if (st != null) statuses.addElement(Integer.valueOf(st.toString()));
				}
			}
			for (int i = 0; i < childrenKeys.length; i++) {
				ManagedObject child = DBServer.topodb.getByName(childrenKeys[i]);
				if (child != null) statuses.addElement(Integer.valueOf(child.getStatus()));
			}
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while reading the status of the children of ") + getKey(), e);
		}
		if (statuses.isEmpty()) {
			return status;
		}
		int max = ((Integer) statuses.elementAt(0)).intValue();
		for (int i = 1; i < statuses.size(); i++) {
			int s = ((Integer) statuses.elementAt(i)).intValue();
			if (sev.compare(s, max) > 0) max = s;
		}
		return max;
	}

	/**
	 * Checks the status. A changed status counts only after failureThreshold polls in a row
	 * have found it; until then the failure count grows. It then becomes a "Status Update"
	 * event of the fault module, whose alarm sets the status (FaultToTopoIfc); without a fault
	 * module it is written at once.
	 */
	public void pollStatus() {
		if (!managed) {
			return;
		}
		try {
			int newStatus = checkStatus();
			SeverityInfo sev = SeverityInfo.getInstance();
			if (newStatus == sev.getSpecialPurposeSeverity()) {
				return;
			}
			statusUpdateTime = System.currentTimeMillis();
			if (newStatus == status) {
				if (failureCount != 0) {
					failureCount = 0;
				}
				DBServer.topodb.comapi.updateFailureCount(this);
				return;
			}
			if (!sev.isClear(newStatus) && failureCount + 1 < failureThreshold) {
				failureCount++;
				DBServer.topodb.comapi.updateFailureCount(this);
				return;
			}
			if (DBServer.topodb.topo2FaultIfc == null) {
				DBServer.topodb.updateStatus(getKey(), newStatus);
				return;
			}
			ManagedObject changed = (ManagedObject) clone();
			changed.setStatus(newStatus);
			DBServer.topodb.genEvent(NmsUtil.GetString("Status Update"), changed);
		} catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while polling the status of ") + getKey(), e);
		}
	}

	public String toString() {
		return getKey();
	}
}
