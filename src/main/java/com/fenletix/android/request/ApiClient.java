package com.fenletix.android.request;

import android.content.Context;

import com.fenletix.android.FenletixApp;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import com.fenletix.android.settings.AppSettings;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.json.GsonConfig;
import com.fenletix.android.util.DeviceInfo;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ApiClient {

    public static Environment2 environment;

    private final Context context;
    private final AppSettings settings;
    private final String versionName;
    private final int versionCode;
    private final GsonConfig httpProvider;

    private GsonHttpMessageConverter restClient;
    private org.springframework.http.converter.FormHttpMessageConverter jsonConverter;
    private String authToken;
    private org.springframework.http.converter.StringHttpMessageConverter formConverter;

    @Inject
    public ApiClient(Context context, AppSettings settings, AppSessionTracker appStateManager, GsonConfig httpProvider) {
        this.context = context;
        this.settings = settings;
        this.versionCode = DeviceInfo.getVersionCode(context);
        this.versionName = DeviceInfo.getVersionName(context);
        this.httpProvider = httpProvider;

        if (context != null && context instanceof FenletixApp) {

        }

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

    public URI getBaseUri() {
        return environment.getBaseUri();
    }

    public GsonHttpMessageConverter getRestClient() {
        if (restClient == null) {
            this.restClient = new GsonHttpMessageConverter(httpProvider.getGson());
        }

        return restClient;
    }

    public final synchronized org.springframework.http.converter.StringHttpMessageConverter getFormConverter() {
        if (formConverter == null) {
            formConverter = new org.springframework.http.converter.StringHttpMessageConverter(StandardCharsets.UTF_8);
        }

        return formConverter;
    }

    public final synchronized org.springframework.http.converter.FormHttpMessageConverter getJsonConverter() {
        if (jsonConverter == null) {
            jsonConverter = new org.springframework.http.converter.FormHttpMessageConverter();
        }

        return jsonConverter;
    }

    public String getCdnUrl() {
        return environment.getCdnUrl();
    }
}
