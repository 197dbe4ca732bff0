/*
 * Enumerates the connection kinds that NetworkState checks, from WIFI through DISCONNECTED.
 */
package com.fenletix.android.device;

public enum NetworkType
{
	WIFI (true, false),
	MOBILE_4G (true, true),
	MOBILE_3G (false, true),
	MOBILE_2G (false, true),
	MOBILE_UNKNOWN (false, true),
	UNKNOWN (false, false),
	DISCONNECTED (false, false);
	
	NetworkType(boolean fastConnection, boolean metered) {
		
	}
}
