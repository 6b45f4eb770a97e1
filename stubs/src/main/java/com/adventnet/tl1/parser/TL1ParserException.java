// Stand-in for the TL1 library's parse error: a small working replacement.
package com.adventnet.tl1.parser;

/** Thrown when a text is not a well-formed TL1 message. */
public class TL1ParserException extends Exception
{
	public TL1ParserException(String message)
	{
		super(message);
	}
}
