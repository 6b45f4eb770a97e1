// Replacement for the update manager server's session side (the server is a host program): answers one client's requests.
package com.adventnet.tools.sum.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * The requests are serialized ints and objects: 2 patch status, 3 download a file, 5 a frame of
 * it from a position, 9 close. Replies: 2 (status, message, download enabled, packs to download,
 * patch type), 4 (file status 10 not found, 12 not readable, 11 found; then size, frames, frame
 * size, name), 6 (frame length and bytes). process() gives null for a close.
 */
class SUMServerSession
{
	private final File folder;

	private final String[] packs;

	private File file = null;

	private int bufferSize = 8192;

	SUMServerSession(File folder, String[] packs)
	{
		this.folder = folder;
		this.packs = packs;
	}

	byte[] process(byte[] request) throws Exception
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(request));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bos);
		int type = in.readInt();
		if (type == 2)
		{
			String product = (String) in.readObject();
			String version = (String) in.readObject();
			ArrayList list = new ArrayList();
			// newest first: the client downloads from the end of the list
			for (int i = packs.length - 1; i >= 0; i--)
			{
				list.add(new String[] {packs[i]});
			}
			out.writeInt(2);
			out.writeInt(list.isEmpty() ? 0 : 1);
			out.writeObject(list.isEmpty() ? "No Service Pack for " + product + " " + version : "Service Packs are available for " + product + " " + version);
			out.writeBoolean(true);
			out.writeObject(list);
			out.writeInt(1);
		}
		else if (type == 3)
		{
			in.readObject();
			in.readObject();
			bufferSize = in.readInt();
			String name = (String) in.readObject();
			file = new File(folder, name);
			out.writeInt(4);
			if (!file.getCanonicalFile().getParentFile().equals(folder.getCanonicalFile()) || !file.isFile())
			{
				out.writeInt(10);
			}
			else if (!file.canRead())
			{
				out.writeInt(12);
			}
			else
			{
				out.writeInt(11);
				out.writeLong(file.length());
				out.writeLong((file.length() + bufferSize - 1) / bufferSize);
				out.writeInt(bufferSize);
				out.writeObject(name);
			}
		}
		else if (type == 5)
		{
			long pos = in.readLong();
			byte[] frame;
			try (RandomAccessFile raf = new RandomAccessFile(file, "r"))
			{
				frame = new byte[(int) Math.max(0, Math.min(bufferSize, raf.length() - pos))];
				raf.seek(pos);
				raf.readFully(frame);
			}
			out.writeInt(6);
			out.writeInt(frame.length);
			out.write(frame);
		}
		else if (type == 9)
		{
			return null;
		}
		else
		{
			throw new IOException("Unknown request " + type);
		}
		out.flush();
		return bos.toByteArray();
	}
}
