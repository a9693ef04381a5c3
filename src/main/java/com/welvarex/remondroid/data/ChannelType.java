/*
 * Lists channel kinds with their text names; fromString maps text to a kind ignoring case, for
 * example "viewer" to VIEWER, and gives null for null or unmatched text.
 */
package com.welvarex.remondroid.data;

public enum ChannelType
{
	P2P("P2P"),
	BROADCAST("BROADCAST"),
	CONFERENCE("CONFERENCE"),
	VIEWER("VIEWER");
	private String type;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	ChannelType(String type)
	{
		this.type = type;
	}

	public static ChannelType fromString(String text)
	{
		if (text != null)
		{
			for (ChannelType type : ChannelType.values())
			{
				if (text.equalsIgnoreCase(type.type))
				{
					return type;
				}
			}
		}
		return null;
	}
}
