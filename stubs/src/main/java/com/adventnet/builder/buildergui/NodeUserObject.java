// Stand-in for the GUI builder (host program): NodeUserObject, what a node of the screen tree holds.
package com.adventnet.builder.buildergui;

public interface NodeUserObject
{
	public boolean hasCustomCode();
}
