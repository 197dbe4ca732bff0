/*
 * Holds the app settings, version data and auth token used by request code, and forwards URL and
 * mode queries to one Environment2 kept in a static field that every instance shares. The
 * constructor installs the default environment only when none is set yet, so the getters that
 * forward to the environment are not reached with a null value through this path. setEnvironment
 * swaps the environment for all instances at once and runs its SSL setup. The three message
 * converters are created on first request and then reused.
 */
package com.fenletix.android.request;

import android.content.Context;

import com.fenletix.android.FenletixApp;
import com.fenletix.android.config.AppSettings;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.json.GsonConfig;
import com.fenletix.android.util.DeviceInfo;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

@Singleton
public class ApiClient {

    /**
     * Assigning through setEnvironment rather than directly also runs configureSsl for the new
     * value.
     */
    public static Environment2 environment;

    private final Context context;
    private final AppSettings settings;
    private final String versionName;
    private final int versionCode;
    private final GsonConfig gsonConfig;

    private GsonHttpMessageConverter gsonConverter;
    private FormHttpMessageConverter formConverter;
    private String authToken;
    private StringHttpMessageConverter stringConverter;

    @Inject
    public ApiClient(Context context, AppSettings settings, AppSessionTracker appStateManager, GsonConfig gsonConfig) {
        this.context = context;
        this.settings = settings;
        // Version code and name are read once here and cached for the client's lifetime.
        this.versionCode = DeviceInfo.getVersionCode(context);
        this.versionName = DeviceInfo.getVersionName(context);
        this.gsonConfig = gsonConfig;

        if (context != null && context instanceof FenletixApp) {

        }

        // A value set before construction wins; only a null leads to PRODUCTION, whose
        // configureSsl changes nothing because that constant is live.
        if (environment == null) {
            ApiClient.setEnvironment(Environment2.getDefault());
        }
    }

    public static void setEnvironment(Environment2 environment) {
        ApiClient.environment = environment;
        environment.configureSsl();
    }

    public Context getContext() {
        return context;
    }

    public String getApiUrl() {
        return environment.getApiUrl();
    }

    public String getFacebookAppId() {
        return environment.getFacebookAppId();
    }

    public AppSettings getSettings() {
        return settings;
    }

    public boolean isPreview() {
        return environment.isPreview();
    }

    public boolean isCdnUrl(String url) {
        return environment.isCdnUrl(url);
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Unlike getApiUrl, this URI was fixed when the enum constant was built, so a later change to
     * the override property shows in getApiUrl but not here.
     */
    public URI getBaseUri() {
        return environment.getBaseUri();
    }

    public GsonHttpMessageConverter getGsonConverter() {
        // Built from the app's configured Gson on first use, then returned unchanged on later
        // calls.
        if (gsonConverter == null) {
            this.gsonConverter = new GsonHttpMessageConverter(gsonConfig.getGson());
        }

        return gsonConverter;
    }

    /**
     * Synchronized, so concurrent first calls still end up sharing one UTF-8 converter.
     */
    public final synchronized StringHttpMessageConverter getStringConverter() {
        if (stringConverter == null) {
            stringConverter = new StringHttpMessageConverter(StandardCharsets.UTF_8);
        }

        return stringConverter;
    }

    public final synchronized FormHttpMessageConverter getFormConverter() {
        if (formConverter == null) {
            formConverter = new FormHttpMessageConverter();
        }

        return formConverter;
    }

    public String getCdnUrl() {
        return environment.getCdnUrl();
    }
}
