/*
 * Maps a memory class to a tier: below 32 is LOW, above 48 is HIGH, and 32 to 48 inclusive is
 * MEDIUM.
 */
package com.fenletix.android.device;

enum MemoryTier
{
	LOW (10),
	MEDIUM (10),
	HIGH (8);
	
	public final int cacheDivisor;
	
	MemoryTier(int divisor)
	{
		this.cacheDivisor = divisor;
	}
	
	static MemoryTier fromMemory(long memoryClass)
	{
		if (memoryClass < 32)
		{
			return LOW;
		}
		else if (memoryClass > 48)
		{
			return HIGH;
		}
		else
		{
			return MEDIUM;
		}
	}
}
