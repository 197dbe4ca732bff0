package com.nostra13.universalimageloader.cache.disc.impl;

import com.nostra13.universalimageloader.cache.disc.AsyncLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

/**
 * Disc cache whose limit is the total byte size of its files.
 */
public class AsyncTotalSizeLimitedDiscCache extends AsyncLimitedDiscCache {

	/** {@value} */
	private static final int MIN_NORMAL_CACHE_SIZE_IN_MB = 8;

	/** {@value} */
	private static final int MIN_NORMAL_CACHE_SIZE = MIN_NORMAL_CACHE_SIZE_IN_MB * 1024 * 1024;

	/**
	 * @param cacheDir
	 *            Directory for file caching
	 * @param maxCacheSize
	 *            Maximum cache size in bytes.
	 */
	public AsyncTotalSizeLimitedDiscCache(File cacheDir, int maxCacheSize) {
		this(cacheDir, DefaultConfigurationFactory.createFileNameGenerator(), maxCacheSize);
	}

	/**
	 * @param cacheDir
	 *            Directory for file caching
	 * @param fileNameGenerator
	 *            Name generator for cached files
	 * @param maxCacheSize
	 *            Maximum cache size in bytes.
	 */
	public AsyncTotalSizeLimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, int maxCacheSize) {
		super(cacheDir, fileNameGenerator, maxCacheSize);
		// The minimum is 8 * 1024 * 1024 = 8388608 bytes. A smaller size is still used; it only
		// logs a warning.
		if (maxCacheSize < MIN_NORMAL_CACHE_SIZE) {
			L.w("You set too small disc cache size (less than %1$d Mb)", MIN_NORMAL_CACHE_SIZE_IN_MB);
		}
	}

	@Override
	protected int getSize(File file) {
		// File length is narrowed to int, so a file larger than Integer.MAX_VALUE bytes yields a
		// wrong size.
		return (int) file.length();
	}
}
