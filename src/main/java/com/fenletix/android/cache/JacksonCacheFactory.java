/*
 * Supplies a JacksonCache for each data class requested, so every file-backed persister this
 * factory creates reads and writes JSON through Jackson.
 */
package com.fenletix.android.cache;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.file.InFileObjectPersister;
import com.octo.android.robospice.persistence.file.InFileObjectPersisterFactory;

import java.io.File;

public class JacksonCacheFactory extends InFileObjectPersisterFactory
{

	public JacksonCacheFactory(Application application) throws CacheCreationException
	{
		super(application);
	}

	@Override
	public <DATA> InFileObjectPersister<DATA> createInFileObjectPersister(Class<DATA> clazz, File fileCacheFolder) throws CacheCreationException
	{
		// The application comes from the parent factory; the class and folder are passed through
		// unchanged.
		return new JacksonCache<DATA>(getApplication(), clazz, fileCacheFolder);
	}

}
