package com.adventnet.agent.utilities.common;

/** Told to save its table to its file after the table has changed. */
public interface UpdateListener
{
	void writeIntoFile();
}
