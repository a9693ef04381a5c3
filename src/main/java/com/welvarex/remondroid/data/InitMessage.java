/*
 * Gathers the fields of an initial request. These are the key and service id as a credential map,
 * an ICE server list, a map describing the device and its network, and room fields set by whether
 * the config marks this side as a caster or a viewer. The context constructor reads everything
 * from the context and its config once, at construction. The two-argument constructor only sets
 * credential and ICE servers and leaves env null. Every field has a setter and getter, and
 * toString prints all of them.
 */
package com.welvarex.remondroid.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.welvarex.remondroid.Config;
import com.welvarex.remondroid.WelvarexContext;
import com.welvarex.remondroid.util.RemondroidUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitMessage implements Serializable
{

	Map<String, String>  credential;
	List<IceServer> iceServers;
	Map<String, String> env;
	String token;
	String roomurl;
	String roomid;
	String id;
	/**
	 * Held as the strings "true" and "false"; only the caster path changes sendonly and only the
	 * viewer path changes recvonly.
	 */
	String sendonly = "false";
	String recvonly = "false";
	String msurl;

	public InitMessage(WelvarexContext recon)
	{
		Config config = recon.getConfig();

		credential = new HashMap<>();
		credential.put("key", config.getKey());
		credential.put("serviceId", config.getServiceId());

		// Starts empty; this constructor adds no servers.
		iceServers = new ArrayList<>();

		env = new HashMap<>();

		env.put("device", recon.getDevice() );
		env.put("os", recon.getOs() );
		env.put("sdkVersion", recon.getSdkVersion());
		env.put("carrier",recon.getCarrier() );
		env.put("os", recon.getOs());
		// String concatenation turns the value into text, since env holds only strings.
		env.put("osVersion", recon.getOsVersion() + "");
		env.put("networkType", getNetworkType(recon));
		env.put("location", recon.getLocation());
		env.put("country", RemondroidUtils.getCountry(recon.getContext()));

		// Caster is checked first, so a config that reports both gets the caster fields; one that
		// is neither leaves roomid and id null and both flags "false".
		if (recon.getConfig().isCaster())
		{
			sendonly = "true";
			roomid = recon.getConfig().getRoomId();
		}
		else if (recon.getConfig().isViewer())
		{
			recvonly = "true";
			roomid = recon.getConfig().getRoomId();
			// For a viewer, id carries the room id as well.
			this.id = recon.getConfig().getRoomId();
		}

		// token is copied only when the config has one; otherwise it stays null.
		if(recon.getConfig().getToken() != null)
		{
			token = recon.getConfig().getToken();
		}
	}

	public InitMessage(Map<String, String> credential, List<IceServer> iceServers)
	{
		this.credential = credential;
		this.iceServers = iceServers;
	}

	public void setCredential(Map<String, String> credential)
	{
		this.credential = credential;
	}

	public void setEnv(Map<String, String> env)
	{
		this.env = env;
	}

	public void setIceServers(List<IceServer> iceServers)
	{
		this.iceServers = iceServers;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setMsurl(String msurl)
	{
		this.msurl = msurl;
	}

	public void setRecvonly(String recvonly)
	{
		this.recvonly = recvonly;
	}

	public void setRoomid(String roomid)
	{
		this.roomid = roomid;
	}

	public void setRoomurl(String roomurl)
	{
		this.roomurl = roomurl;
	}

	public void setSendonly(String sendonly)
	{
		this.sendonly = sendonly;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	@Override
	public String toString()
	{
		return "InitMessage(credential=" + this.getCredential() + ", iceServers=" + this.getIceServers() + ", env=" + this.getEnv() + ", token=" + this.getToken() + ", roomurl=" + this.getRoomurl() + ", roomid=" + this.getRoomid() + ", id=" + this.getId() + ", sendonly=" + this.getSendonly() + ", recvonly=" + this.getRecvonly() + ", msurl=" + this.getMsurl() + ")";
	}

	public Map<String, String> getCredential()
	{
		return credential;
	}

	public List<IceServer> getIceServers()
	{
		return iceServers;
	}

	public Map<String, String> getEnv()
	{
		return env;
	}

	public String getToken()
	{
		return token;
	}

	public String getRoomurl()
	{
		return roomurl;
	}

	public String getRoomid()
	{
		return roomid;
	}

	public String getId()
	{
		return id;
	}

	public String getSendonly()
	{
		return sendonly;
	}

	public String getRecvonly()
	{
		return recvonly;
	}

	public String getMsurl()
	{
		return msurl;
	}



	/**
	 * Maps the active network to a short label: "wf" for wifi, "2g", "3g" or "4g" for the listed
	 * mobile radio types, and "no" otherwise. Example: an active mobile network whose telephony
	 * type is NETWORK_TYPE_LTE returns "4g".
	 */
	private String getNetworkType(WelvarexContext recon)
	{
		ConnectivityManager cm = (ConnectivityManager) recon.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		// With no active network the type stays -1 (TYPE_NONE), which is neither wifi nor mobile.
		int netType = -1;
		if (info != null) {netType = info.getType();}
		int netSubType = 0;
		if (info != null) netSubType = info.getSubtype();

		String networkTypeName = "no";

		if(netType == ConnectivityManager.TYPE_WIFI)
		{
			networkTypeName = "wf";
		}
		else if (netType == ConnectivityManager.TYPE_MOBILE)
		{
			// The mobile generation comes from the telephony manager's current radio type, not
			// from the connection info.
			TelephonyManager telephonyManager = (TelephonyManager) recon.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			int networkType = telephonyManager.getNetworkType();
			switch (networkType)
			{
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "2g";
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_UMTS:
					return "3g";

				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4g";

				// Unknown and unlisted radio types break out, so the result falls back to "no"
				// even with an active mobile network.
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
				default:
					break;
			}
		}
		return networkTypeName;
	}

}
