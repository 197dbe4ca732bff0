/*
 * Persister factory that robospice asks for a file-backed persister for each data class. Every
 * class gets a JsonSpiceCache, so all cached data is stored as JSON in the given cache folder.
 */
package com.fenletix.android.spicecache;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.file.InFileObjectPersister;
import com.octo.android.robospice.persistence.file.InFileObjectPersisterFactory;

import java.io.File;

public class JsonSpiceCacheManager extends InFileObjectPersisterFactory {
  public JsonSpiceCacheManager(Application application) throws CacheCreationException {
    super(application);
  }

  @Override
  public <DATA> InFileObjectPersister<DATA> createInFileObjectPersister(Class<DATA> clazz, File cacheFolder) throws CacheCreationException {
    // A new persister is built on each call, sharing only the application and the folder.
    return new JsonSpiceCache<DATA>(getApplication(), clazz, cacheFolder);
  }
}
