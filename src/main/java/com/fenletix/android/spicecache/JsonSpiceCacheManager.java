package com.fenletix.android.spicecache;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.fenletix.android.cache.Cache;
import com.fenletix.android.cache.CacheFactory;

import java.io.File;

public class JsonSpiceCacheManager extends CacheFactory {
  public JsonSpiceCacheManager(Application application) throws CacheCreationException {
    super(application);
  }

  @Override
  public <DATA> Cache<DATA> createCache(Class<DATA> clazz, File cacheFolder) {
    // A new cache is built on every call; nothing here reuses an earlier one for the same class or
    // folder.
    return new JsonSpiceCache<DATA>(getApplication(), clazz, cacheFolder);
  }
}
