/*
 * Robospice persister that stores each cached object as a JSON file using Gson and reads it back
 * as the handled class. It overrides both the save and the load path of the parent.
 */
package com.fenletix.android.spicecache;

import android.app.Application;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.springandroid.SpringAndroidObjectPersister;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public final class JsonSpiceCache<T> extends SpringAndroidObjectPersister<T> {
  private final Gson gson = new Gson();

  public JsonSpiceCache(Application application, Class<T> clazz, File cacheFolder) throws CacheCreationException {
    super(application, clazz, cacheFolder);
  }

  @Override
  protected T deserializeData(String data) {
    // getHandledClass returns the class passed to the constructor, so the stored text is parsed
    // back into T.
    return gson.fromJson(data, getHandledClass());
  }

  @Override
  protected void saveData(T data, Object contentKey) throws CacheSavingException, IOException {
    final String json = gson.toJson(data);
    // An empty JSON string is refused with CacheSavingException, so no empty cache file is
    // written.
    if (StringUtils.isEmpty(json)) {
      throw new CacheSavingException("Data was null and could not be serialized in json");
    }

    // Writes the JSON in UTF-8 to the file the parent maps contentKey to, replacing any earlier
    // content.
    org.apache.commons.io.FileUtils.writeStringToFile(getCacheFile(contentKey), json, "UTF-8");
  }
}
