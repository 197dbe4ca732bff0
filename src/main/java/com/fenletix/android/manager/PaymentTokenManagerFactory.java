/*
 * Builds PaymentTokenManager instances for Dagger. get() pulls an ExecutorManager from the held
 * provider and constructs a manager. create() wraps this factory's constructor, and
 * newPaymentTokenManager() wraps the manager's constructor.
 */
package com.fenletix.android.manager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory producing a PaymentTokenManager from an ExecutorManager provider.
 */
public final class PaymentTokenManagerFactory implements Factory<PaymentTokenManager> {
  private final Provider<ExecutorManager> executorManagerProvider;

  public PaymentTokenManagerFactory(Provider<ExecutorManager> executorManagerProvider) {
    this.executorManagerProvider = executorManagerProvider;
  }

  @Override
  public PaymentTokenManager get() {
    // The provider is asked again on each call, and each call constructs a separate manager;
    // nothing is cached here.
    return new PaymentTokenManager(executorManagerProvider.get());
  }

  public static PaymentTokenManagerFactory create(Provider<ExecutorManager> executorManagerProvider) {
    return new PaymentTokenManagerFactory(executorManagerProvider);
  }

  /** Proxies {@link PaymentTokenManager#PaymentTokenManager(ExecutorManager)}. */
  public static PaymentTokenManager newPaymentTokenManager(ExecutorManager executorManager) {
    return new PaymentTokenManager(executorManager);
  }
}
