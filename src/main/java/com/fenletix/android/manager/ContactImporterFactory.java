/*
 * Dagger Factory that builds ContactImporter instances from five providers. get() takes one value
 * from each provider in constructor-argument order and hands them to newInstance, which calls the
 * constructor directly; create only wraps the providers. Each get() builds a new ContactImporter,
 * and each of those registers itself with the EventBus it receives.
 */
package com.fenletix.android.manager;

import android.content.Context;

import com.fenletix.android.provider.ApiProvider;
import org.greenrobot.eventbus.EventBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactImporterFactory implements Factory<ContactImporter> {
    private final Provider<ApiProvider> apiServiceProvider;
    private final Provider<AppSessionTracker> sessionProvider;
    private final Provider<UserManager> userManagerProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<Context> contextProvider;

    public ContactImporterFactory(Provider<ApiProvider> apiServiceProvider, Provider<AppSessionTracker> sessionProvider, Provider<UserManager> userManagerProvider, Provider<EventBus> eventBusProvider, Provider<Context> contextProvider) {
        this.apiServiceProvider = apiServiceProvider;
        this.sessionProvider = sessionProvider;
        this.userManagerProvider = userManagerProvider;
        this.eventBusProvider = eventBusProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public ContactImporter get() {
        // Providers are queried on every call, so whether dependencies are shared depends on how
        // the providers are scoped.
        return newInstance(apiServiceProvider.get(), sessionProvider.get(), userManagerProvider.get(), eventBusProvider.get(), contextProvider.get());
    }

    public static ContactImporterFactory create(Provider<ApiProvider> apiServiceProvider, Provider<AppSessionTracker> sessionProvider, Provider<UserManager> userManagerProvider, Provider<EventBus> eventBusProvider, Provider<Context> contextProvider) {
        return new ContactImporterFactory(apiServiceProvider, sessionProvider, userManagerProvider, eventBusProvider, contextProvider);
    }


    /**
     * Builds the importer from ready values, bypassing the providers.
     */
    public static ContactImporter newInstance(ApiProvider apiService, AppSessionTracker session, UserManager userManager, EventBus eventBus, Context context) {
        return new ContactImporter(apiService, session, userManager, eventBus, context);
    }
}
