/*
 * Adds separate cipher, MAC and key providers to BaseConfig. Each getter falls back to the general
 * provider when its own provider is null, and the general provider may be null too.
 */
package com.fenletix.android.security;

import java.security.Provider;
import java.security.SecureRandom;

public final class ProviderConfig extends BaseConfig
{
    private Provider cipherProvider;
    private Provider macProvider;
    private Provider keyProvider;

    public ProviderConfig()
    {
        // With everything null, every provider getter returns null and getSecureRandom builds a
        // new SecureRandom per call.
        this(null, null, null, null, null);
    }

    public ProviderConfig(Provider provider, Provider cipherProvider, Provider macProvider, Provider keyProvider, SecureRandom secureRandom)
    {
        super(provider, secureRandom);
        this.cipherProvider = cipherProvider;
        this.macProvider = macProvider;
        this.keyProvider = keyProvider;
    }

    public Provider getMacProvider()
    {
        // With only a general provider P set, this getter and the cipher and key getters all
        // return P.
        return macProvider == null ? getProvider() : macProvider;
    }

    public Provider getCipherProvider()
    {
        return cipherProvider == null ? getProvider() : cipherProvider;
    }

    public Provider getKeyProvider()
    {
        return keyProvider == null ? getProvider() : keyProvider;
    }
}
