/*
 * Describes a channel by id, service id, type, status, start time and a string config map, filled
 * through setters, the Builder or the static JSON parsers. The parsers feed only id, service id,
 * type and status into the Builder, so parsed channels get the Builder's start time and an empty
 * config. A parse failure for a single object is logged and becomes null, and the list parsers
 * leave those nulls out.
 */
package com.welvarex.remondroid.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel implements Serializable
{
	private static final long serialVersionUID = 6319258363587089824L;
	private String id;
	private String serviceId;
	private ChannelType type;
	private ChannelStatus status;
	private long startTime;
	/**
	 * A Channel built by a Builder holds the Builder's own map, so later addConfig calls on that
	 * Builder show up in the Channel; setConfig likewise keeps the caller's map.
	 */
	private Map<String, String> config = new HashMap<String, String>();
	
	public void setConfig(Map<String, String> config)
	{
		this.config = config;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setServiceId(String serviceId)
	{
		this.serviceId = serviceId;
	}
	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}
	public void setStatus(ChannelStatus status)
	{
		this.status = status;
	}
	public void setType(ChannelType type)
	{
		this.type = type;
	}
	
	@Override
	public String toString()
	{
		return "Channel(id=" + this.getId() + ", serviceId=" + this.getServiceId() + ", type=" + this.getType() + ", status=" + this.getStatus() + ", startTime=" + this.getStartTime() +
		       ", config=" + this.getConfig() + ")";
	}
	public String getId()
	{
		return id;
	}
	public String getServiceId()
	{
		return serviceId;
	}
	public ChannelType getType()
	{
		return type;
	}
	public ChannelStatus getStatus()
	{
		return status;
	}
	public long getStartTime()
	{
		return startTime;
	}
	
	public Channel() {}
	
	private Channel(Builder builder)
	{
		this.id = builder.id;
		this.serviceId = builder.serviceId;
		this.type = builder.type;
		this.status = builder.status;
		this.startTime = builder.startTime;
		this.config = builder.config;
	}
	
	public Map<String, String> getConfig()
	{
		return config;
	}
	
	/**
	 * Returns the previous value for the key, or null when the key is new, as Map.put does.
	 */
	public String addConfig(String key, String value)
	{
		return this.config.put(key, value);
	}
	
	public static class Builder
	{
		private String id;
		private String serviceId;
		/**
		 * Defaults are P2P type, null status, and as start time the moment the Builder was
		 * created, not when build runs.
		 */
		private ChannelType type = ChannelType.P2P;
		private ChannelStatus status;
		private long startTime = System.currentTimeMillis();
		private Map<String,String> config = new HashMap<String, String>();
		
		public Builder(String id, String serviceId)
		{
			this.id = id;
			this.serviceId = serviceId;
		}
		
		public Builder type(ChannelType value)
		{
			// A null type falls back to P2P; this also covers unknown type text in getChannel,
			// since fromString returns null for it.
			this.type = (value == null)? ChannelType.P2P : value;
			return this;
		}
		
		public Builder status(ChannelStatus value)
		{
			this.status = value;
			return this;
		}
		
		public Builder startTime(long value)
		{
			this.startTime = value;
			return this;
		}
		
		public Builder addConfig(String key, String value)
		{
			this.config.put(key,value);
			return this;
		}
		
		public Channel build()
		{
			return new Channel(this);
		}
	}
	
	/**
	 * Each element is serialised back to text and parsed again. A malformed element is left out;
	 * text that is no JSON array gives an empty list.
	 */
	public static List<Channel> getChannels(String json)
	{
		List<Channel> list = new ArrayList<>();
		
		try
		{
			JSONArray jlist = new JSONArray(json);
			int length = jlist.length();
			for (int i = 0; i < length; i++)
			{
				JSONObject c = jlist.optJSONObject(i);
				Channel ch = (c == null) ? null : getChannel(c.toString());
				if (ch != null)
					list.add(ch);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return list;
	}
	
	public static List<Channel> getChannels(JSONArray channelArray)
	{
		List<Channel> result = new ArrayList<>();
		try
		{
			// A non-object element throws out of the loop, so only the channels before it are
			// returned, unlike the String variant, which skips just that element.
			for (int i = 0; i < channelArray.length(); i++)
			{
				JSONObject c = channelArray.getJSONObject(i);
				Channel ch = getChannel(c);
				if (ch != null)
					result.add(ch);
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/**
	 * A missing id or serviceId throws, and this returns null. A missing type is P2P and a missing
	 * status NOTHING. Unknown status text leaves status null, and config is always empty.
	 */
	public static Channel getChannel(JSONObject cobj)
	{
		Channel ch = null;
		try
		{
			ch = new Channel.Builder(cobj.getString("id"), cobj.getString("serviceId"))
					.type(!cobj.isNull("type") ? ChannelType.fromString(cobj.getString("type")) : ChannelType.P2P)
					.status(!cobj.isNull("status") ? ChannelStatus.fromString(cobj.getString("status")) : ChannelStatus.NOTHING)
					.build();
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ch;
	}
	/**
	 * Text that is not a JSON object also gives null.
	 */
	public static Channel getChannel(String json)
	{
		
		Channel ch = null;
		try
		{
			JSONObject cobj = new JSONObject(json);
			ch = getChannel(cobj);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ch;
	}
}
