// Stand-in for the TL1 library's listener interface: a small working replacement.
package com.adventnet.tl1;

import com.adventnet.tl1.message.TL1Message;

/** Receives what arrives on the sessions of a TL1ServerSession. */
public interface TL1Client
{
	/** Error type passed to error() when an incoming message cannot be parsed. */
	byte PARSE_ERROR = 1;

	/** A parsed message; mtag is its correlation tag (null if it has none). */
	void callback(TL1Session session, String mtag, TL1Message message);

	/** The raw text of each incoming message, before it is parsed. */
	void rawcallback(TL1Session session, String unparsedMsg);

	/** An incoming message that could not be handled; obj carries the cause. */
	void error(TL1Session session, byte type, String mtag, Object obj);
}
