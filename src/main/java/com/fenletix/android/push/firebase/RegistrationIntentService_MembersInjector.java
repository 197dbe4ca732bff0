/*
 * Fills the two @Inject fields of RegistrationIntentService from javax.inject Providers.
 * injectMembers calls get() on each provider at injection time, not at construction. It then
 * assigns the results through the static inject methods, which write straight into the service's
 * fields. create is a static factory that builds the same object as the constructor.
 */
package com.fenletix.android.push.firebase;

import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.pref.UserPreferences;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class RegistrationIntentService_MembersInjector
    implements MembersInjector<RegistrationIntentService> {
  private final Provider<ApiProvider> apiProviderProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public RegistrationIntentService_MembersInjector(
      Provider<ApiProvider> apiProviderProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.apiProviderProvider = apiProviderProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  public static MembersInjector<RegistrationIntentService> create(
      Provider<ApiProvider> apiProviderProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new RegistrationIntentService_MembersInjector(
        apiProviderProvider, userPreferencesProvider);
  }

  /**
   * apiProvider is set before userPreferences, and each provider is asked again on every call.
   */
  @Override
  public void injectMembers(RegistrationIntentService instance) {
    injectApiProvider(instance, apiProviderProvider.get());
    injectUserPreferences(instance, userPreferencesProvider.get());
  }

  /**
   * The annotation names the field this setter fills. The direct assignment compiles only because
   * that field is non-private and in the same package.
   */
  @InjectedFieldSignature("com.fenletix.android.push.firebase.RegistrationIntentService.apiProvider")
  public static void injectApiProvider(RegistrationIntentService instance, ApiProvider apiProvider) {
    instance.apiProvider = apiProvider;
  }

  @InjectedFieldSignature("com.fenletix.android.push.firebase.RegistrationIntentService.userPreferences")
  public static void injectUserPreferences(RegistrationIntentService instance, UserPreferences userPreferences) {
    instance.userPreferences = userPreferences;
  }
}
