/*
 * Lists the backend environments, each with an API base, a CDN base, a live flag, a preview flag
 * and an app ID. ApiClient.setEnvironment selects one and calls configureSsl, which for non-live
 * constants changes process-wide HTTPS defaults. The API_URL_PROPERTY system property is read on
 * every getApiUrl and getCdnUrl call and overrides both bases for any constant. baseUri, by
 * contrast, is built once from getApiUrl while the enum initializes.
 */
package com.fenletix.android.request;

import com.fenletix.android.logging.ErrorReporter;

import java.net.URI;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public enum Environment2 {
    PRODUCTION("https://api.shopnet.example/api/v1/", "https://cdn-api.shopnet.example/api/v1/", true, false, "YOUR_FACEBOOK_APP_ID"),
    PREVIEW("https://api.shopnet-preview.example/api/v1/", "http://cdn-api.shopnet-preview.example/api/v1/", true, true, "YOUR_FACEBOOK_APP_ID"),
    STAGING("https://api.shopnet-staging.example/api/v1/", "http://cdn-api.shopnet-staging.example/api/v1/", true, true, "YOUR_STAGING_FACEBOOK_APP_ID"),
    DEV("https://api.shopnet-dev.example/api/v1/", "https://api.shopnet-dev.example/api/v1/", false, false, "YOUR_DEV_FACEBOOK_APP_ID");

    /**
     * System property that, when set, replaces the API and CDN base of every environment, e.g.
     * "http://127.0.0.1:8080/api/v1/" for a server on this machine.
     */
    public static final String API_URL_PROPERTY = "fenletix.api.url";

    private final String apiUrl;
    private final URI baseUri;
    private final String cdnUrl;
    private final boolean live;
    private final boolean preview;
    private final String facebookAppId;

    Environment2(String apiUrl, String cdnUrl, boolean live, boolean preview, final String facebookAppId) {
        this.apiUrl = apiUrl;
        this.cdnUrl = cdnUrl;
        this.live = live;
        this.preview = preview;
        // getApiUrl reads the override property here, so baseUri reflects the property as it stood
        // when the enum class loaded, not later changes.
        this.baseUri = URI.create(getApiUrl());
        this.facebookAppId = facebookAppId;
    }

    public static Environment2 getDefault() {
        return Environment2.PRODUCTION;
    }

    public void configureSsl() {
        // Live constants return without touching anything; the defaults set below are static on
        // HttpsURLConnection, so they apply to the whole process and selecting a live constant
        // afterwards does not reset them.
        if (!isLive()) {
            // Non-live environments skip hostname checks; DEV also accepts any certificate.
            HttpsURLConnection.setDefaultHostnameVerifier((s, sslSession) -> true);

            if (this == Environment2.DEV) {
                try {
                    final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                            return null;
                        }

                        public void checkClientTrusted(java.security.cert.X509Certificate[] certs, String authType) {
                        }

                        public void checkServerTrusted(java.security.cert.X509Certificate[] certs, String authType) {
                        }
                    }};

                    final SSLContext sc = SSLContext.getInstance("SSL");
                    sc.init(null, trustAllCerts, new java.security.SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                } catch (Throwable throwable) {
                    // A failure is reported and not rethrown, so setEnvironment still returns and
                    // the previously installed socket factory stays in place.
                    ErrorReporter.report(throwable);
                }
            }
        }
    }

    public URI getBaseUri() {
        return baseUri;
    }

    public String getCdnUrl() {
        return System.getProperty(API_URL_PROPERTY, cdnUrl);
    }

    public String getApiUrl() {
        return System.getProperty(API_URL_PROPERTY, apiUrl);
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isCdnUrl(String url) {
        // False for a null url and whenever the two bases are equal, as for DEV or whenever the
        // override property makes both getters return the same value; otherwise true only for URLs
        // that start with the CDN base, so an API-base URL gives false.
        if (url != null && !getCdnUrl().equals(getApiUrl())) {
            return url.startsWith(getCdnUrl());
        } else {
            return false;
        }
    }

    public boolean isLive() {
        return live;
    }

}
