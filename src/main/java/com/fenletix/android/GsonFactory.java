/*
 * Turns a GsonConfig into a Gson through MainModule's provideGson. get() resolves the config from
 * its Provider at call time and forwards it, while proxyProvideGson takes a config the caller
 * already has; both throw if the module returns null.
 */
package com.fenletix.android;

import com.google.gson.Gson;
import com.fenletix.android.json.GsonConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GsonFactory implements Factory<Gson> {
    private final MainModule module;
    private final Provider<GsonConfig> gsonConfigProvider;

    public GsonFactory(MainModule module, Provider<GsonConfig> gsonConfigProvider) {
        this.module = module;
        this.gsonConfigProvider = gsonConfigProvider;
    }

    @Override
    public Gson get() {
        // The config is fetched on every call, before the module runs; the factory keeps neither
        // the config nor the Gson.
        return Preconditions.checkNotNull(module.provideGson(gsonConfigProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static GsonFactory create(MainModule module, Provider<GsonConfig> gsonConfigProvider) {
        return new GsonFactory(module, gsonConfigProvider);
    }

    /**
     * Proxies {@link MainModule#provideGson(GsonConfig)}.
     */
    public static Gson proxyProvideGson(MainModule instance, GsonConfig gsonConfig) {
        return Preconditions.checkNotNull(instance.provideGson(gsonConfig),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
