// Stand-in for the TL1 library's general block: a small working replacement.
package com.adventnet.tl1.message;

/**
 * The general block of an input command: ON=order number, DATE=activation date and
 * TIME=activation time, comma separated, each optional.
 */
public class TL1GeneralBlock
{
	private int orderNo = -1;

	private TL1Date date = null;

	private TL1Time time = null;

	public TL1GeneralBlock(int orderNo, TL1Date date, TL1Time time)
	{
		this.orderNo = orderNo;
		this.date = date;
		this.time = time;
	}

	/** The order number, or -1 when none is given. */
	public int getOrderNo()
	{
		return orderNo;
	}

	public TL1Date getDate()
	{
		return date;
	}

	public TL1Time getTime()
	{
		return time;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		if (orderNo != -1)
			buf.append("ON=").append(orderNo);
		if (date != null)
			buf.append(buf.length() > 0 ? "," : "").append("DATE=").append(date);
		if (time != null)
			buf.append(buf.length() > 0 ? "," : "").append("TIME=").append(time);
		return buf.toString();
	}
}
