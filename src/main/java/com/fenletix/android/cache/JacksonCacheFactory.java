package com.fenletix.android.cache;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.fenletix.android.persistence.Cache;
import com.fenletix.android.persistence.CacheFactory;

import java.io.File;

/**
 * Every cache this factory makes stores its data as JSON via JacksonCache.
 */
public class JacksonCacheFactory extends CacheFactory
{

	public JacksonCacheFactory(Application application) throws CacheCreationException
	{
		super(application);
	}

	@Override
	public <DATA> Cache<DATA> createCache(Class<DATA> clazz, File fileCacheFolder)
	{
		// Each call builds a new cache; nothing is shared between calls.
		return new JacksonCache<DATA>(getApplication(), clazz, fileCacheFolder);
	}

}
