// Stand-in for the studio program (host): TipsData, the tips of the day of the studio's tips window.
package com.adventnet.studio.components;

public class TipsData
{
	public TipsData()
	{
	}
}
