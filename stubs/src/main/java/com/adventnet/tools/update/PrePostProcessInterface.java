// Stand-in for the update installer's (host program) plug-in interface, run before or after an update.
package com.adventnet.tools.update;

import java.util.Properties;

public interface PrePostProcessInterface
{
	/** Runs after the update is installed; non-zero for success. */
	int install(Properties props);

	/** Runs when the update is reverted; non-zero for success. */
	int revert(Properties props);
}
