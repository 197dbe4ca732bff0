/*
 * Base class for requests that fetch one page of a list whose response extends BasePagedResponse,
 * holding the page URL given at construction. Subclasses implement copyWithUrl to repeat the same
 * query for another URL. They may also override getCacheKey, getTtl and isCached, which by default
 * turn caching off.
 */
package com.fenletix.android.api.request;

import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.request.AggressiveRetryRequest;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;

public abstract class PagedRequest<T extends BasePagedResponse> extends AggressiveRetryRequest<T> {

    private final String url;

    public PagedRequest(Class<T> clazz, ApiProvider apiProvider, String url) {
        super(clazz, apiProvider);
        this.url = url;
    }

    /**
     * Must return a new request with the same query arguments and the given URL, because url is
     * final and cannot be changed on this instance.
     */
    public abstract PagedRequest<T> copyWithUrl(String url);

    // MD5 hex of the combined key; falls back to the default cache key on failure
    final String getCacheKey(String requestId, String prefix, String anotherId) {

        try {
            // A null requestId is replaced by prefix, and a non-null requestId is used even when
            // prefix is set.
            String requestKey = StringUtils.defaultString(requestId, prefix);

            if (StringUtils.isNotEmpty(anotherId)) {
                requestKey = requestKey + anotherId;
            }

            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] keyBytes = requestKey.getBytes(StandardCharsets.UTF_8);
            digester.update(keyBytes, 0, keyBytes.length);
            // Signum 1 keeps the number positive, and toString(16) drops leading zeros. A digest
            // whose first byte is zero therefore gives fewer than 32 hex digits.
            BigInteger hash = new BigInteger(1, digester.digest());
            return hash.toString(16);
        } catch (Throwable t) {
            return  getCacheKey();
        }
    }

    public String getCacheKey() {
        return "";
    }

    public long getTtl() {
        return 0;
    }

    public boolean isCached() {
        return false;
    }

    public String getUrl() {
        return url;
    }
}
