/*
 * Stores and loads cached objects of one class as JSON text in files, using a Jackson ObjectMapper
 * for both directions. saveData turns the object into a string and writes it as UTF-8 to the file
 * the parent returns for the cache key; deserializeData parses file content back into the handled
 * class. Checked failures are rethrown through sneakyThrow so they leave these overrides
 * undeclared.
 */
package com.fenletix.android.cache;

import android.app.Application;

import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.springandroid.SpringAndroidObjectPersister;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;

public final class JacksonCache<T> extends SpringAndroidObjectPersister<T>
{
	/**
	 * One mapper serves every load and save made through this persister.
	 */
	final private ObjectMapper mapper = new ObjectMapper();
	public JacksonCache(Application application, Class<T> clazzData, File fileCacheFolder) throws CacheCreationException
	{
		super(application, clazzData, fileCacheFolder);
	}
	
	@Override
	protected T deserializeData(final String pContent)
	{
		try
		{
			return mapper.readValue(pContent, getHandledClass());
		}
		catch (final Exception e)
		{
			// Any parse failure is wrapped in CacheLoadingException and then thrown unchecked.
			throw sneakyThrow(new CacheLoadingException(e));
		}
	}

	@Override
	protected void saveData(final T pObject, final Object pCacheKey)
	{
		try
		{
			final String data = mapper.writeValueAsString(pObject);
			
			// StringUtils.isEmpty is true for both null and the empty string, so either aborts the
			// save before any file is written.
			if (StringUtils.isEmpty(data))
			{
				throw new CacheSavingException("Data was null and could not be serialized in json");
			}

            org.apache.commons.io.FileUtils.writeStringToFile(getCacheFile(pCacheKey), data, "UTF-8");
		}
		catch (final Exception e)
		{
			// Rethrown as is, so the CacheSavingException raised above reaches the caller without
			// being wrapped.
			throw sneakyThrow(e);
		}
	}

	// Rethrows the given exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws E
	{
		// The cast to E is erased, so it never fails at runtime; the RuntimeException return type
		// lets callers write throw sneakyThrow(...) so the compiler treats that branch as ending.
		throw (E) thrown;
	}

}
