/*
 * Declares a factory whose create method returns a config of the BaseConfig subtype T.
 */
package com.fenletix.android.security;

public interface ConfigFactory<T extends BaseConfig>
{
    public T create();
}
