/*
 * Dagger Factory for FriendsManager built from three providers. get() takes one value from each
 * provider and passes them to newInstance, which calls the public constructor; create only wraps
 * the providers. Each get() call builds a new FriendsManager, and since that constructor does not
 * register with the event bus, construction alone sets up no subscription.
 */
package com.fenletix.android.manager;

import com.fenletix.android.provider.ApiProvider;
import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FriendsManagerFactory implements Factory<FriendsManager> {
    private final Provider<RequestProcessor> requestProcessorProvider;
    private final Provider<ApiProvider> apiServiceProvider;
    private final Provider<EventBus> eventBusProvider;

    public FriendsManagerFactory(Provider<RequestProcessor> requestProcessorProvider, Provider<ApiProvider> apiServiceProvider, Provider<EventBus> eventBusProvider) {
        this.requestProcessorProvider = requestProcessorProvider;
        this.apiServiceProvider = apiServiceProvider;
        this.eventBusProvider = eventBusProvider;
    }

    @Override
    public FriendsManager get() {
        return newInstance(requestProcessorProvider.get(), apiServiceProvider.get(), eventBusProvider.get());
    }

    public static FriendsManagerFactory create(Provider<RequestProcessor> requestProcessorProvider, Provider<ApiProvider> apiServiceProvider, Provider<EventBus> eventBusProvider) {
        return new FriendsManagerFactory(requestProcessorProvider, apiServiceProvider, eventBusProvider);
    }


    public static FriendsManager newInstance(RequestProcessor requestProcessor, ApiProvider apiService, EventBus eventBus) {
        return new FriendsManager(requestProcessor, apiService, eventBus);
    }
}
