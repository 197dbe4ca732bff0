/*
 * Dagger factory that builds a DiskStorage from a Context and a Gson taken from its providers. get
 * does not cache, so each call constructs a new instance and repeats the directory search.
 */
package com.fenletix.android.cache2;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiskStorageFactory implements Factory<DiskStorage> {
    private final Provider<Context> contextProvider;

    private final Provider<Gson> gsonProvider;

    public DiskStorageFactory(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public DiskStorage get() {
        return newInstance(contextProvider.get(), gsonProvider.get());
    }

    public static DiskStorageFactory create(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
        return new DiskStorageFactory(contextProvider, gsonProvider);
    }

    /**
     * Builds directly from given arguments, without going through providers.
     */
    public static DiskStorage newInstance(Context context, Gson gson) {
        return new DiskStorage(context, gson);
    }
}
