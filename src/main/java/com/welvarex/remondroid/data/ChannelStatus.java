/*
 * Lists channel states, each holding its name as text; fromString matches that text ignoring case,
 * so "complete" gives COMPLETE, and it returns null for null or unknown text.
 */
package com.welvarex.remondroid.data;

public enum ChannelStatus
{
	INIT("INIT"),
	WAIT("WAIT"),
	COMPLETE("COMPLETE"),
	FAIL("FAIL"),
	EXIT("EXIT"),
	CLOSE("CLOSE"),
	NOTHING("NOTHING");
	
	private String status;
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String status)
	{
		this.status = status;
	}
	
	ChannelStatus(String status)
	{
		this.status = status;
	}
	
	public static ChannelStatus fromString(String text)
	{
		if (text != null)
		{
			for (ChannelStatus status : ChannelStatus.values())
			{
				if (text.equalsIgnoreCase(status.status))
				{
					return status;
				}
			}
		}
		return null;
	}
}
