package com.adventnet.nms.topodb.corba;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * A managed object reached through CORBA: where its ORB and naming service are, the name it is
 * bound under, its interface, and how its status and data are polled (a command, or the IORs of
 * the objects to ask).
 */
public class CORBANode extends ManagedObject
{
	private String orbClassName = "";
	private String nameServiceHost = "";
	private int nameServicePort = 0;
	private String nameRef = "";
	private String interfaceName = "";
	private String dictionary = "";
	private String statusPollCommand = "";
	private String statusPollIOR = "";
	private String dataPollIOR = "";

	public CORBANode()
	{
		super();
		setClassname("CORBANode");
		setType("CORBANode");
	}

	public String getOrbClassName() { return orbClassName; }
	public void setOrbClassName(String value) { this.orbClassName = value; }

	public String getNameServiceHost() { return nameServiceHost; }
	public void setNameServiceHost(String value) { this.nameServiceHost = value; }

	public int getNameServicePort() { return nameServicePort; }
	public void setNameServicePort(int value) { this.nameServicePort = value; }

	public String getNameRef() { return nameRef; }
	public void setNameRef(String value) { this.nameRef = value; }

	public String getInterfaceName() { return interfaceName; }
	public void setInterfaceName(String value) { this.interfaceName = value; }

	public String getDictionary() { return dictionary; }
	public void setDictionary(String value) { this.dictionary = value; }

	public String getStatusPollCommand() { return statusPollCommand; }
	public void setStatusPollCommand(String value) { this.statusPollCommand = value; }

	public String getStatusPollIOR() { return statusPollIOR; }
	public void setStatusPollIOR(String value) { this.statusPollIOR = value; }

	public String getDataPollIOR() { return dataPollIOR; }
	public void setDataPollIOR(String value) { this.dataPollIOR = value; }

	public void setProperties(Properties p)
	{
		if (p == null)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error: Properties object is Null"), 2);
			return;
		}
		String val;
		if ((val = (String) p.remove("orbClassName")) != null) orbClassName = val;
		if ((val = (String) p.remove("nameServiceHost")) != null) nameServiceHost = val;
		if ((val = (String) p.remove("nameServicePort")) != null)
		{
			try {
				nameServicePort = Integer.parseInt(val.trim());
			} catch (NumberFormatException e) {
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Failed nameServicePort: Invalid value. ") + e, 2);
			}
		}
		if ((val = (String) p.remove("nameRef")) != null) nameRef = val;
		if ((val = (String) p.remove("interfaceName")) != null) interfaceName = val;
		if ((val = (String) p.remove("dictionary")) != null) dictionary = val;
		if ((val = (String) p.remove("statusPollCommand")) != null) statusPollCommand = val;
		if ((val = (String) p.remove("statusPollIOR")) != null) statusPollIOR = val;
		if ((val = (String) p.remove("dataPollIOR")) != null) dataPollIOR = val;
		super.setProperties(p);
	}

	public Properties getProperties()
	{
		Properties props = super.getProperties();
		if (orbClassName != null) props.put("orbClassName", orbClassName);
		if (nameServiceHost != null) props.put("nameServiceHost", nameServiceHost);
		props.put("nameServicePort", String.valueOf(nameServicePort));
		if (nameRef != null) props.put("nameRef", nameRef);
		if (interfaceName != null) props.put("interfaceName", interfaceName);
		if (dictionary != null) props.put("dictionary", dictionary);
		if (statusPollCommand != null) props.put("statusPollCommand", statusPollCommand);
		if (statusPollIOR != null) props.put("statusPollIOR", statusPollIOR);
		if (dataPollIOR != null) props.put("dataPollIOR", dataPollIOR);
		return props;
	}
}
