/*
 * Builds and runs every REST call of the service clients: each public get, post, put or delete
 * method funnels into exchange, which copies the caller's params, resolves the full URL, appends
 * the client query parameters and runs a shared RestTemplate. That RestTemplate is created lazily
 * once and then reused, and its HeaderInterceptor signs each outgoing request. The signature is
 * computed over the URI after the {name} placeholders are expanded, so it covers the added time
 * and token values.
 */
package com.fenletix.android.api.core.spring;

import android.util.Base64;

import com.fenletix.android.api.FenletixResponseErrorHandler;
import com.fenletix.android.request.ApiClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * The request path of the service/* clients over Spring's RestTemplate. A relative path is joined
 * to the API base of ApiClient (or its CDN base), {name} placeholders are filled from the params
 * map, and the time, client_id, auth_token and last_view query parameters are added on every call,
 * a next-page link included. Bodies are written and read by ApiClient's converters (Gson with
 * lower_case_with_underscores names); error statuses are parsed like any other body, never thrown.
 * The boolean last argument asks for a non-null result.
 */
public class ApiRestTemplate {

    /**
     * The HMAC-SHA256 key that sign uses for the X-Auth-Signature header.
     */
    private static final String CLIENT_KEY = "YOUR_CLIENT_KEY";

    private final ApiClient apiClient;
    /**
     * Stays null until getRestTemplate first runs.
     */
    private RestTemplate restTemplate;

    public ApiRestTemplate(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public <T> T get(String url, Class<T> responseType, Map<String, Object> params, boolean resultRequired) {
        return get(url, responseType, params, false, resultRequired);
    }

    public <T> T get(String url, Class<T> responseType, Map<String, Object> params, boolean useCdn,
                     boolean resultRequired) {
        return exchange(HttpMethod.GET, url, null, responseType, params, useCdn, resultRequired);
    }

    public <T> T post(String url, Class<T> responseType, Map<String, Object> params, boolean resultRequired) {
        return exchange(HttpMethod.POST, url, null, responseType, params, false, resultRequired);
    }

    public <T> T post(String url, Object body, Class<T> responseType, Map<String, Object> params,
                      boolean resultRequired) {
        return exchange(HttpMethod.POST, url, body, responseType, params, false, resultRequired);
    }

    public <T> T put(String url, Object body, Class<T> responseType, Map<String, Object> params,
                     boolean resultRequired) {
        return exchange(HttpMethod.PUT, url, body, responseType, params, false, resultRequired);
    }

    public <T> T delete(String url, Class<T> responseType, Map<String, Object> params, boolean resultRequired) {
        return exchange(HttpMethod.DELETE, url, null, responseType, params, false, resultRequired);
    }

    /**
     * params is copied first because addClientParams writes time, client_id and auth_token into
     * the map, so the caller's map is left unchanged; a null params map fails in the copy. A body
     * that is already an HttpEntity is sent as it is, keeping its own headers; null becomes an
     * empty entity. A missing body only throws when resultRequired is true, and the message names
     * the relative url.
     */
    @SuppressWarnings("unchecked")
    private <T> T exchange(HttpMethod method, String url, Object body, Class<T> responseType,
                           Map<String, Object> params, boolean useCdn, boolean resultRequired) {
        Map<String, Object> variables = new HashMap<>(params);
        String fullUrl = addClientParams(absoluteUrl(url, useCdn), variables);
        HttpEntity<?> entity = body instanceof HttpEntity ? (HttpEntity<?>) body
                : body == null ? HttpEntity.EMPTY : new HttpEntity<>(body);
        T result = getRestTemplate().exchange(fullUrl, method, entity, responseType, variables).getBody();
        if (result == null && resultRequired) {
            throw new RestClientException("No response body for " + method + " " + url);
        }
        return result;
    }

    /**
     * Anything starting with "http" (such as a next-page link) is used unchanged, yet it still
     * gets the client parameters. A leading slash is dropped before joining, so "/users" and
     * "users" give the same URL.
     */
    private String absoluteUrl(String url, boolean useCdn) {
        if (url.startsWith("http")) {
            return url;
        }
        String base = useCdn ? apiClient.getCdnUrl() : apiClient.getApiUrl();
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * The separator depends on whether the URL already has a query, so "users?page=2" gets
     * "&time=..." while "users" gets "?time=...". time is in whole seconds. auth_token is added
     * only while ApiClient has a token. last_view is added only when the caller's params hold a
     * non-null value for it, which then fills the placeholder.
     */
    private String addClientParams(String url, Map<String, Object> variables) {
        StringBuilder out = new StringBuilder(url);
        out.append(url.contains("?") ? '&' : '?').append("time={time}&client_id={client_id}");
        variables.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
        variables.put("client_id", "android");
        if (apiClient.getAuthToken() != null) {
            out.append("&auth_token={auth_token}");
            variables.put("auth_token", apiClient.getAuthToken());
        }
        if (variables.get("last_view") != null) {
            out.append("&last_view={last_view}");
        }
        return out.toString();
    }

    /**
     * Synchronized so that concurrent first calls build only one template. Converter order matters
     * because RestTemplate uses the first converter able to handle a type: string, then form, then
     * Gson for everything else.
     */
    private synchronized RestTemplate getRestTemplate() {
        if (restTemplate == null) {
            List<HttpMessageConverter<?>> converters = new ArrayList<>();
            converters.add(apiClient.getStringConverter());
            converters.add(apiClient.getFormConverter());
            converters.add(apiClient.getGsonConverter());
            restTemplate = new RestTemplate();
            restTemplate.setMessageConverters(converters);
            restTemplate.setErrorHandler(new FenletixResponseErrorHandler());
            restTemplate.setInterceptors(Collections.<ClientHttpRequestInterceptor>singletonList(new HeaderInterceptor()));
        }
        return restTemplate;
    }

    /**
     * Adds the device, app version and request signature headers.
     */
    private class HeaderInterceptor implements ClientHttpRequestInterceptor {
        @Override
        public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
                throws IOException {
            // The signed text joins method, host, raw path and raw query with no separators, e.g.
            // GET to host h, path /users, query a=1 gives "GETh/usersa=1". A missing query adds
            // nothing.
            String query = request.getURI().getRawQuery();
            String data = request.getMethod().name() + request.getURI().getHost() + request.getURI().getRawPath()
                    + (query == null ? "" : query);
            request.getHeaders().add("X-Fenletix-Device-Model", "android");
            request.getHeaders().add("X-Fenletix-App-Version", apiClient.getVersionName());
            request.getHeaders().add("X-Auth-Signature", sign(data));
            return execution.execute(request, body);
        }

        /**
         * NO_WRAP keeps the Base64 value on one line so it can be sent as a header; if anything in
         * the MAC step throws, the header is sent with an empty string.
         */
        private String sign(String data) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(CLIENT_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
