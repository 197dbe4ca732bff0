/*
 * Holds an optional security provider and random source for the config classes in this package.
 * Either may be null, and getSecureRandom supplies a fresh SecureRandom when none was given.
 */
package com.fenletix.android.security;

import java.security.Provider;
import java.security.SecureRandom;

public class BaseConfig
{
    private Provider     provider;
    private SecureRandom secureRandom;

    public BaseConfig()
    {
        this(null, null);
    }

    public BaseConfig(Provider provider, SecureRandom secureRandom)
    {
        this.provider = provider;
        this.secureRandom = secureRandom;
    }

    public Provider getProvider()
    {
        return provider;
    }

    public SecureRandom getSecureRandom()
    {
        // When none was set, a new instance is built on every call and never stored.
        return secureRandom == null ? new SecureRandom() : secureRandom;
    }

    public void setProvider(Provider provider)
    {
        this.provider = provider;
    }
}
