/*
 * Serializable holder for three strings, service id, key and token, which are set and read through
 * plain accessors with no checks or defaults; toString lists all three by name.
 */
package com.welvarex.remondroid.data;

import java.io.Serializable;

public class BasicRestMessage implements Serializable
{
	String serviceId;
	String key;
	String token;

	public void setKey(String key)
	{
		this.key = key;
	}

	public void setServiceId(String serviceId)
	{
		this.serviceId = serviceId;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	@Override
	public String toString()
	{
		return "BasicRestMessage(serviceId=" + this.getServiceId() + ", key=" + this.getKey() + ", token=" + this.getToken() + ")";
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public String getKey()
	{
		return key;
	}

	public String getToken()
	{
		return token;
	}
}
