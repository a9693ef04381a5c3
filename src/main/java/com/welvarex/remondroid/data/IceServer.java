/*
 * Holds one ICE server entry as a urls string plus a username and credential, with public fields
 * and matching accessors. The one-argument constructor fills both login fields with empty strings.
 * toString prints the urls followed by the username and credential in square brackets.
 * getIceServers turns a JSON array of server objects into a list of these entries in array order.
 */
package com.welvarex.remondroid.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IceServer implements Serializable
{
	private static final long serialVersionUID = -7462625021656112005L;
	public String urls;
	public String username;
	public String credential;
	
	public void setCredential(String credential)
	{
		this.credential = credential;
	}
	
	public void setUrls(String urls)
	{
		this.urls = urls;
	}
	
	public void setUsername(String username)
	{
		this.username = username;
	}
	
	public String getUrls()
	{
		return urls;
	}
	
	public String getUsername()
	{
		return username;
	}
	
	public String getCredential()
	{
		return credential;
	}
	
	public IceServer() {}
	
	public IceServer(String uri)
	{
		this(uri, "","");
	}
	
	public IceServer(String urls, String username, String password)
	{
		this.urls = urls;
		this.username = username;
		this.credential = password;
	}
	
	@Override
	public String toString()
	{
		return urls + "[" + username + ":"+ credential + "]";
	}
	
	/**
	 * An entry missing urls is skipped and the rest are kept. An absent username or credential
	 * becomes "", as for the servers of the init answer.
	 */
	public static List<IceServer> getIceServers(JSONArray iceServers)
	{
		List<IceServer> iceList = new ArrayList<IceServer>();
		int length = iceServers.length();
		for (int i=0; i < length; i++)
		{
			try
			{
				// A non-object element also throws here and is skipped the same way as one missing
				// urls.
				JSONObject iceobj = iceServers.getJSONObject(i);
				iceList.add(new IceServer(iceobj.getString("urls"), iceobj.optString("username"), iceobj.optString("credential")));
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return iceList;
	}
}
