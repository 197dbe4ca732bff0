/*
 * Holds the current connection's type and flags, and derives whether prefetching is allowed and
 * whether the link counts as fast. The setters only store values; updateDerivedState must be
 * called after them, or the derived getters keep returning the earlier results.
 */
package com.fenletix.android.device;

public class NetworkState
{
	public NetworkType networkType = NetworkType.WIFI;
	public boolean metered = false;
	public boolean roaming = false;
	
	private boolean canPrefetch;
	private boolean fastConnection;
	private int maxRetries = 3;
	private boolean forceOffline;
	
	public NetworkState()
	{
		this.canPrefetch = true;
		this.fastConnection = true;
		updateDerivedState();
	}
	
	public int getMaxRetries()
	{
		return maxRetries;
	}
	
	public boolean getFastConnection()
	{
		return fastConnection;
	}
	
	public boolean isPrefetchEnabled()
	{
		return canPrefetch;
	}
	
	public void setMetered(boolean value)
	{
		this.metered = value;
	}
	
	public void setRoaming(boolean value)
	{
		this.roaming = value;
	}
	
	public void setNetworkType(NetworkType value)
	{
		this.networkType = value;
	}
	
	public void setForceOffline(boolean value)
	{
		this.forceOffline = value;
	}
	
	public void updateDerivedState()
	{
		boolean connected = networkType != NetworkType.DISCONNECTED;
		
		// Prefetching needs a WIFI, 4G or 3G link that is not metered, not roaming and not forced
		// offline; for example metered 4G gives false.
		canPrefetch = !forceOffline && connected && !metered && !roaming && (
				networkType == NetworkType.WIFI ||
				networkType == NetworkType.MOBILE_4G ||
				networkType == NetworkType.MOBILE_3G
				);
		// Speed ignores metered and roaming, so metered 4G still counts as fast while a
		// forced-offline state never does.
		fastConnection = forceOffline ? false : connected && (networkType == NetworkType.WIFI ||
			networkType == NetworkType.MOBILE_4G ||
			networkType == NetworkType.MOBILE_3G);
	}
}
