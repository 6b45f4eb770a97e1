// Stand-in for the TL1 library's connection to one peer: a small working replacement.
package com.adventnet.tl1.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** One open connection to a TL1 peer: a byte stream each way. */
public interface TL1Transport
{
	InputStream getInputStream() throws IOException;

	OutputStream getOutputStream() throws IOException;

	void close();
}
