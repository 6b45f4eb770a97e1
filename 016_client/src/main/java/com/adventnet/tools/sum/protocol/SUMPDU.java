package com.adventnet.tools.sum.protocol;

import com.adventnet.tools.sum.log.SUMLogManager;
import com.adventnet.tools.sum.transport.SUMTransportException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One protocol data unit: the session id (or OPEN_SESSION / CLOSE_SESSION), the request's unique
 * id ("0" for asynchronous packets) and the payload. Serialized as id and unique id in modified
 * UTF-8, then a 4-byte length and the payload.
 */
public class SUMPDU
{
	public String id = null;

	public String uniqueID = null;

	public byte[] data = null;

	/** The serialized PDU that closes a session; transports hand this very array up when the peer has gone. */
	public static final byte[] CLOSE_SESSION = closePDU();

	public SUMPDU()
	{
	}

	public SUMPDU(String id, String uniqueID, byte[] data)
	{
		this.id = id;
		this.uniqueID = uniqueID;
		this.data = data;
	}

	public static byte[] serializePDU(SUMPDU pdu) throws SUMTransportException
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeUTF(pdu.id);
			dos.writeUTF(pdu.uniqueID);
			dos.writeInt(pdu.data.length);
			dos.write(pdu.data);
			dos.flush();
			return bos.toByteArray();
		}
		catch (IOException | NullPointerException e)
		{
			throw new SUMTransportException("Unable to serialize PDU: " + e);
		}
	}

	/**
	 * Returns null when the bytes are not a whole PDU.
	 */
	public static SUMPDU deSerializePDU(byte[] bytes)
	{
		try
		{
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
			SUMPDU pdu = new SUMPDU();
			pdu.id = dis.readUTF();
			pdu.uniqueID = dis.readUTF();
			pdu.data = new byte[dis.readInt()];
			dis.readFully(pdu.data);
			return pdu;
		}
		catch (IOException | RuntimeException e)
		{
			SUMLogManager.fail("Unable to read PDU", e);
			return null;
		}
	}

	private static byte[] closePDU()
	{
		try
		{
			return serializePDU(new SUMPDU("CLOSE_SESSION", "0", new byte[0]));
		}
		catch (SUMTransportException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}
}
