/*
 * Dagger Factory that builds a RequestProcessor from a Context provider and an ExecutorManager
 * provider. get() reads both providers on each call and passes the values to newInstance, which
 * calls the constructor. Each call makes a new processor with its own main-thread Handler and
 * network checker.
 */
package com.fenletix.android.manager;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestProcessorFactory implements Factory<RequestProcessor> {
    private final Provider<Context> contextProvider;
    private final Provider<ExecutorManager> executorManagerProvider;

    public RequestProcessorFactory(Provider<Context> contextProvider, Provider<ExecutorManager> executorManagerProvider) {
        this.contextProvider = contextProvider;
        this.executorManagerProvider = executorManagerProvider;
    }

    @Override
    public RequestProcessor get() {
        return newInstance(contextProvider.get(), executorManagerProvider.get());
    }

    public static RequestProcessorFactory create(Provider<Context> contextProvider, Provider<ExecutorManager> executorManagerProvider) {
        return new RequestProcessorFactory(contextProvider, executorManagerProvider);
    }

    public static RequestProcessor newInstance(Context context, ExecutorManager executor) {
        return new RequestProcessor(context, executor);
    }
}
