/*
 * RoboSpice service that runs requests on three normal-priority threads and caches results on
 * disk. A static request manager exists from onCreate to onDestroy; it listens to the service and
 * records every request added while it exists. The cache manager is also static and is built once
 * by getCacheManager, so the service and any other caller with an Application share one instance.
 */
package com.fenletix.android;

import android.app.Application;

import com.octo.android.robospice.SpringAndroidSpiceService;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.fenletix.android.api.core.robospice.SpiceRequestManager;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.binary.InFileInputStreamObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.springandroid.json.gson.GsonObjectPersisterFactory;
import com.octo.android.robospice.persistence.string.InFileStringObjectPersister;

import org.springframework.web.client.RestTemplate;

import java.util.Set;

public class SpiceService extends SpringAndroidSpiceService {

    /**
     * Shared across service instances; it stays set after the service is destroyed and is reused
     * by the next one.
     */
    public static CacheManager cacheManager;

    /**
     * The requests of the running service, null while no service runs.
     */
    public static SpiceRequestManager requestManager;

    @Override
    public void onCreate() {
        super.onCreate();
        requestManager = new SpiceRequestManager();
        // Registered as a service listener, so the manager receives the service's request events
        // as well as additions.
        addSpiceServiceListener(requestManager);
    }

    @Override
    public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
        // Requests added after onDestroy has cleared the manager are still passed on but are not
        // recorded.
        if (requestManager != null) {
            requestManager.add(request);
        }
        super.addRequest(request, listRequestListener);
    }

    @Override
    public void onDestroy() {
        requestManager = null;
        super.onDestroy();
    }

    @Override
    public RestTemplate createRestTemplate() {
        return null;
    }

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        return getCacheManager(application);
    }

    public static CacheManager getCacheManager(Application application) throws CacheCreationException {
        // Built only on the first call; later calls return the same manager whatever Application
        // they pass.
        if (cacheManager == null) {
            cacheManager = new CacheManager();
            InFileStringObjectPersister inFileStringObjectPersister = new InFileStringObjectPersister(application);
            InFileInputStreamObjectPersister inFileInputStreamObjectPersister = new InFileInputStreamObjectPersister(application);
            GsonObjectPersisterFactory inJSonFileObjectPersisterFactory = new GsonObjectPersisterFactory(application);

            // Async save lets the persisters write cache entries without holding up the request
            // that produced them.
            inFileStringObjectPersister.setAsyncSaveEnabled(true);
            inFileInputStreamObjectPersister.setAsyncSaveEnabled(true);
            inJSonFileObjectPersisterFactory.setAsyncSaveEnabled(true);

            // Persisters are added in this order: plain strings, input streams, then
            // Gson-serialized objects.
            cacheManager.addPersister(inFileStringObjectPersister);
            cacheManager.addPersister(inFileInputStreamObjectPersister);
            cacheManager.addPersister(inJSonFileObjectPersisterFactory);
        }
        return cacheManager;
    }

    @Override
    public int getThreadCount() {
        return 3;
    }

    @Override
    public int getThreadPriority() {
        return Thread.NORM_PRIORITY;
    }
}
