package com.adventnet.nms.poll;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * Serves the poll clients of the front ends (POLL_CLIENT): on each front end session it opens a
 * session that handles the requests of PollClient on PolledData and thresholds: 20 the
 * properties of a PolledData (answered with 20 and the properties), 21 modify, 22 add, 26
 * remove a PolledData, 27, 28 and 29 add, modify and delete a threshold, 30 all thresholds
 * (answered with 30 and their properties). Polling objects (31 to 35) are not kept by this
 * server; such requests are logged and left unanswered.
 */
public class PollServerBE implements SocketServerConnectionBE
{
	static final String POLLID = "POLL_CLIENT";

	private PollMgr mgr;

	public PollServerBE(PollMgr mgr)
	{
		this.mgr = mgr;
		if (PureServerUtilsBE.serverSocketBE == null)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("No back end server socket: the poll client sessions cannot be opened"), null);
			return;
		}
		PureServerUtilsBE.serverSocketBE.registerForResponses(this);
	}

	public void init(MainSocketSessionBE mainSession)
	{
		mainSession.registerForResponses(new PollSession(mainSession), POLLID);
	}

	public void shutDown()
	{
	}

	private class PollSession implements SocketSessionConnectionBE
	{
		private MainSocketSessionBE session;

		PollSession(MainSocketSessionBE session)
		{
			this.session = session;
		}

		public void close()
		{
		}

		private Properties readProperties(DataInputStream in) throws IOException
		{
			byte[] ba = new byte[in.readInt()];
			in.readFully(ba);
			return CommonUtil.deSerializeProperties(ba);
		}

		private void reply(String uniqueId, int type, byte[] data) throws IOException
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.writeInt(type);
			out.writeInt(data.length);
			out.write(data, 0, data.length);
			out.flush();
			session.send(POLLID, uniqueId, bos.toByteArray());
		}

		private PolledData find(Properties p)
		{
			PolledData key = new PolledData();
			key.setName(p.getProperty("name"));
			key.setAgent(p.getProperty("agent"));
			key.setOid(p.getProperty("oid"));
			String owner = p.getProperty("ownerName");
			if (owner != null && !owner.trim().equals("") && !owner.equalsIgnoreCase("null"))
			{
				key.setOwnerName(owner);
			}
			return mgr.getPolledData(key.getKey());
		}

		public void receive(String uniqueId, byte[] data)
		{
			try
			{
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				int type = in.readInt();
				switch (type)
				{
					case 20:
					{
						PolledData pd = mgr.getPolledData(in.readUTF());
						if (pd != null)
						{
							reply(uniqueId, 20, CommonUtil.serializeProperties(pd.getProperties()));
						}
						break;
					}
					case 21:
					{
						in.readUTF();
						Properties p = readProperties(in);
						PolledData pd = find(p);
						if (pd != null)
						{
							pd.setProperties(p);
							mgr.modifyPoll(pd, false);
						}
						break;
					}
					case 22:
					{
						PolledData pd = new PolledData();
						pd.setProperties(readProperties(in));
						mgr.addPoll(pd);
						break;
					}
					case 26:
					{
						PolledData pd = mgr.getPolledData(in.readUTF());
						if (pd != null)
						{
							mgr.removePoll(pd, false);
						}
						break;
					}
					case 27:
					case 28:
					{
						Properties p = readProperties(in);
						ThresholdObject to = new ThresholdObject(p.getProperty("name"));
						to.setProperties(p);
						if (type == 27)
						{
							mgr.addThresholdObject(to);
						}
						else
						{
							mgr.modifyThresholdObject(to);
						}
						break;
					}
					case 29:
						mgr.deleteThresholdObject(readProperties(in).getProperty("name"));
						break;
					case 30:
					{
						Vector all = mgr.getAllThresholdObjects();
						Vector props = new Vector();
						for (int i = 0; i < all.size(); i++)
						{
							props.addElement(((ThresholdObject) all.elementAt(i)).getProperties());
						}
						reply(uniqueId, 30, NmsUtil.serializeVector(props));
						break;
					}
					case 23:
						break;
					default:
						NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Poll client request not served: ") + type, 2);
				}
			}
			catch (IOException e)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Error in the poll client session "), e);
			}
		}
	}
}
