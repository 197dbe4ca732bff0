/*
 * Describes one API server by base URL, name, basic-auth flag and an API key, and builds the
 * common request parameters client_id, time and an optional auth_token. createParams returns them
 * in a Bundle and getUrl as a query string after baseUrl. Both read the clock from the
 * NetworkTimeUtil, so setNetworkTimeUtil must be called before either. getUri parses the base URL
 * once and caches it.
 */
package com.fenletix.android.api;

import android.os.Bundle;
import android.text.TextUtils;

import com.fenletix.android.util.NetworkTimeUtil;

import java.net.URI;
import java.net.URISyntaxException;

public class Endpoint {

    private final String baseUrl;
    private final String name;
    private final boolean isBasicAuthNeeded;
    /**
     * Reused by every getUrl call and cleared with setLength(0) first, so each Endpoint builds one
     * URL at a time.
     */
    private StringBuilder sb = new StringBuilder();
    private NetworkTimeUtil networkTimeUtil;
    private String mFacebookApiKey;

    private URI mUri;

    public Endpoint(String baseUrl, String name, boolean isBasicAuthNeeded, String facebookApiKey) {
        this.baseUrl = baseUrl;
        this.name = name;
        this.isBasicAuthNeeded = isBasicAuthNeeded;
        this.mFacebookApiKey = facebookApiKey;
    }

    public Bundle createParams(String authToken) {
        final Bundle params = new Bundle();
        params.putString("client_id", "android");
        params.putLong("time", getNetworkTimeUtil().getTimeInSeconds());
        if (!TextUtils.isEmpty(authToken)) {
            params.putString("auth_token", authToken);
        }
        return params;
    }

    public String getUrl(String apiPath, String path, String token) {
        sb.setLength(0);
        sb.append(baseUrl).append(apiPath);

        sb.append("?client_id=android");

        // Only null skips the token: an empty string still adds auth_token= with no value, unlike
        // createParams, which also skips empty tokens.
        if (token != null) {
            sb.append("&auth_token=").append(token);
        }
        final long unixTimeSeconds = networkTimeUtil.getTimeInSeconds();

        sb.append("&time=").append(unixTimeSeconds);
        // path goes after time unchanged, so it must carry its own & separator: base B, apiPath
        // products, token t, time 1700 and path &p=2 give
        // Bproducts?client_id=android&auth_token=t&time=1700&p=2.
        if (path != null) {
            sb.append(path);
        }

        return sb.toString();
    }

    private String checkEmpty(String value, String def){
        return TextUtils.isEmpty(value) ? def : value;
    }

    public boolean isBasicAuthNeeded() {
        return isBasicAuthNeeded;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getFacebookApiKey() {
        return mFacebookApiKey;
    }

    public String getName() {
        return name;
    }

    public URI getUri() {
        // A malformed base URL prints the stack trace and returns null, and because mUri stays
        // null the next call parses again.
        if (mUri == null) {
            try {
                mUri = new URI(baseUrl);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return mUri;
    }

    public void setNetworkTimeUtil(NetworkTimeUtil networkTimeUtil) {
        this.networkTimeUtil = networkTimeUtil;
    }

    public NetworkTimeUtil getNetworkTimeUtil() {
        return networkTimeUtil;
    }
}
