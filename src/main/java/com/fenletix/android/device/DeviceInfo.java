/*
 * Captures the device's memory class, heap limits, processor count and screen size once at
 * construction, and derives an in-memory cache size from them. The memory class picks a MemoryTier
 * whose divisor splits the max heap, and the result is capped at 16 MB. toString reports these
 * values, converting bytes to whole MB.
 */
package com.fenletix.android.device;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.fenletix.android.FenletixApp;

public class DeviceInfo
{
	public final int memoryClass;
	public final long maxMemory;
	private final long totalMemory;
	public final int processors;
	public String screenSize = "";
	
	private final MemoryTier memoryTier;

	public int memoryCacheSize;
	private static final int MAX_MEMORY_CACHE_SIZE = 16 * 1024 * 1024;
	
	public DeviceInfo(FenletixApp application)
	{
		final ActivityManager activityManager =
			(ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		
		final DisplayMetrics dm = application.getResources().getDisplayMetrics();
		
		this.memoryClass = activityManager.getMemoryClass();
		// Width by height in pixels, for example 1080x1920.
		this.screenSize = dm.widthPixels + "x" + dm.heightPixels;
		this.maxMemory = Runtime.getRuntime().maxMemory();
		// Heap currently allocated at construction time; it is not refreshed later.
		this.totalMemory = Runtime.getRuntime().totalMemory();
		this.processors = Runtime.getRuntime().availableProcessors();
				
		// Example: memoryClass 64 gives HIGH with divisor 8, so a 256 MB max heap yields 32 MB,
		// then capped to 16 MB; memoryClass 24 gives LOW, so a 24 MB heap yields about 2.4 MB.
		memoryTier = MemoryTier.fromMemory(memoryClass);
		// Calculate cacheSize as a fraction of max heap size, depending on the memory tier
		memoryCacheSize = (int) (maxMemory / memoryTier.cacheDivisor);
		// Cap cache at 16MB
		memoryCacheSize = memoryCacheSize > MAX_MEMORY_CACHE_SIZE ? MAX_MEMORY_CACHE_SIZE : memoryCacheSize;
	}
	
	@Override
	public String toString()
	{
		return "Device properties: \n" +
			"\t version=" + Build.VERSION.SDK_INT + "\n" +
			"\t heapSize=" + (maxMemory / (1024 * 1024)) + " MB\n" +
			"\t totalMemory=" + (totalMemory / (1024 * 1024)) + " MB\n" +
			"\t processors=" + processors + "\n" +
			"\t memoryClass=" + memoryClass + "\n" +
			"\t device type=" + memoryTier.name() + "\n" +
			"\t memoryCacheSize=" + memoryCacheSize / (1024 * 1024) + " MB\n";
	}
}
