/*
 * Wraps a Spring RestTemplate so that each String-URL call to the app's API takes one path. A
 * relative URL is first prefixed with the configured endpoint or its CDN variant. An https URL
 * then gets time, client_id and auth_token query parameters, plus last_view for writes. A request
 * callback sets the Accept header, writes any body and signs the request with an HMAC header.
 * Static factories pick the converters, including one of two lazily built, process-wide Gson
 * instances that map snake_case JSON to models. After execute, any failure is reported and
 * rethrown as a runtime exception, and a null result can be turned into an error when the caller
 * requires one.
 */
package com.fenletix.android.api;

import android.util.Base64;
import android.util.Log;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenletix.android.Utils;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.api.response.ConnectWithFacebookResponse;
import com.fenletix.android.api.response.HashTagWithProductsResponse;
import com.fenletix.android.api.response.MutableResponse;
import com.fenletix.android.api.response.ProductResponse;
import com.fenletix.android.api.response.ProductSearchResponse;
import com.fenletix.android.api.response.ProductsResponse;
import com.fenletix.android.api.response.SaveResponse;
import com.fenletix.android.api.response.ScrapeProductResponse;
import com.fenletix.android.api.response.StoreWithProductsResponse;
import com.fenletix.android.api.response.UserResponse;
import com.fenletix.android.config.Constants;
import com.fenletix.android.exception.NetworkNullResponseException;
import com.fenletix.android.exception.UnknownNetworkException;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.model.HashtagMention;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.Notification;
import com.fenletix.android.model.Settings;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.model.deserializer.ProductsResponseDeserializer;
import com.fenletix.android.model.feed.FeedGridItem;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.util.NetworkTimeUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.HttpMessageConverterExtractor;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriUtils;

public class FenletixRestTemplate {

    private static final String TAG = "FenletixRestTemplate";
    /**
     * Application instance, or null when the image size manager's context is not one. When null,
     * writes get no fallback last_view and the app version lookup receives null.
     */
    private final FenletixApp context;
    private RestTemplate restTemplate;
    private NetworkTimeUtil networkTimeUtil;
    /**
     * Appended to https requests as auth_token when non-null; a null token sends requests without
     * it.
     */
    private String authToken;
    /**
     * Supplies the base and CDN URLs for relative paths, the host used in the signature, and the
     * SSL and basic-auth switches.
     */
    private ApiEndpoint apiEndpoint;

    /**
     * Built on first use and then shared by every instance in the process. The two static getters
     * are synchronized, so concurrent first calls build only one of each.
     */
    private static Gson thinSerializer = null;
    private static Gson fullSerializer = null;

    /**
     * Captured when the class loads, before any factory runs, so setSslSettings can put the
     * platform's own verifier back as the process-wide default.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private static final String LAST_VIEW = "last_view";
    /**
     * Write methods that may carry last_view; GET requests never get it.
     */
    private static Set<HttpMethod> LAST_VIEW_METHODS = new HashSet<>(Arrays.asList(HttpMethod.DELETE, HttpMethod.POST,
            HttpMethod.PUT));

    /**
     * Builds a template for the given endpoint whose JSON converter is either the thin serializer,
     * which handles product lists through one shared deserializer, or the full serializer with a
     * deserializer per response type.
     */
    public static FenletixRestTemplate create(String token, ApiEndpoint endpoint, NetworkTimeUtil networkTimeUtil,
            ImageSizeManager imageSizeManager, boolean isThinDeserializerNeeded) {
        final RestTemplate restTemplate = new RestTemplate();
        // Runs before the template is used and changes the HttpsURLConnection default for the
        // whole process, not just this instance.
        setSslSettings(endpoint);
        Gson serializer;
        if (isThinDeserializerNeeded) {
            serializer = getThinSerializer(imageSizeManager);
        } else {
            serializer = getFullSerializer();
        }
        // Added after the template's own converters. Converters are tried in list order, so an
        // earlier converter that accepts the same type and media type wins over Gson.
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter(serializer));
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.setErrorHandler(new FenletixResponseErrorHandler());

        // The app reference is taken from the image size manager, and any other or missing context
        // gives null.
        return new FenletixRestTemplate(imageSizeManager.getContext() != null && imageSizeManager.getContext() instanceof FenletixApp
                ? (FenletixApp) imageSizeManager.getContext()
                : null, restTemplate, networkTimeUtil, endpoint, token);
    }

    /**
     * Builds a template that reads bodies as UTF-8 strings with no Gson converter, always against
     * the endpoint from configuration.
     */
    public static FenletixRestTemplate createForString(String token, NetworkTimeUtil networkTimeUtil,
            ImageSizeManager imageSizeManager) {
        ApiEndpoint endpoint = getEndpoint();
        final RestTemplate restTemplate = new RestTemplate();
        setSslSettings(endpoint);
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter(Charset.forName("UTF-8")));
        restTemplate.setErrorHandler(new FenletixResponseErrorHandler());
        return new FenletixRestTemplate(imageSizeManager.getContext() != null && imageSizeManager.getContext() instanceof FenletixApp
                ? (FenletixApp) imageSizeManager.getContext()
                : null, restTemplate, networkTimeUtil, endpoint, token);
    }

    public static FenletixRestTemplate create(String token, NetworkTimeUtil networkTimeUtil, ImageSizeManager imageSizeManager,
            boolean isThinDeserializerNeeded) {
        return create(token, getEndpoint(), networkTimeUtil, imageSizeManager, isThinDeserializerNeeded);
    }

    /**
     * The ImageSizeManager passed on the first call is the one wired into the shared deserializer;
     * the managers passed by later callers are not used.
     */
    private static synchronized Gson getThinSerializer(ImageSizeManager imageSizeManager) {
        if (thinSerializer == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            ProductsResponseDeserializer productsResponseDeserializer = new ProductsResponseDeserializer(imageSizeManager);
            // One ProductsResponseDeserializer instance serves all five product-list response
            // types. LOWER_CASE_WITH_UNDERSCORES maps a field such as imageUrl to the JSON key
            // image_url. The hierarchy adapter covers MutableResponse and every subclass, whereas
            // registerTypeAdapter matches the exact class only.
            thinSerializer = gsonBuilder
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(Images.class, DeserializerRegistry.imageDeserializer)
                    .registerTypeAdapter(ProductsResponse.class, productsResponseDeserializer)
                    .registerTypeAdapter(HashTagWithProductsResponse.class, productsResponseDeserializer)
                    .registerTypeAdapter(CollectionWithProductsResponse.class, productsResponseDeserializer)
                    .registerTypeAdapter(StoreWithProductsResponse.class, productsResponseDeserializer)
                    .registerTypeAdapter(ProductSearchResponse.class, productsResponseDeserializer)
                    .registerTypeAdapter(Story.class, DeserializerRegistry.storyDeserializer)
                    .registerTypeHierarchyAdapter(MutableResponse.class, DeserializerRegistry.mutableResponseDeserializer)
                    .create();
        }
        return thinSerializer;
    }

    /**
     * Same lazy, synchronized build as the thin serializer, but with a dedicated deserializer per
     * response and model type and no image size manager.
     */
    private static synchronized Gson getFullSerializer() {
        if (fullSerializer == null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            fullSerializer = gsonBuilder
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .registerTypeAdapter(Images.class, DeserializerRegistry.imageDeserializer)
                    .registerTypeAdapter(Notification.class, DeserializerRegistry.notificationDeserializer)
                    .registerTypeAdapter(StoreWithProductsResponse.class, DeserializerRegistry.storeWithProductsDeserializer)
                    .registerTypeAdapter(ConnectWithFacebookResponse.class, DeserializerRegistry.facebookConnectDeserializer)
                    .registerTypeAdapter(CollectionWithProductsResponse.class, DeserializerRegistry.collectionWithProductsDeserializer)
                    .registerTypeAdapter(CommentCreatedResponse.class, DeserializerRegistry.commentDeserializer)
                    .registerTypeAdapter(SaveResponse.class, DeserializerRegistry.saveDeserializer)
                    .registerTypeAdapter(FeedItem.class, DeserializerRegistry.feedItemDeserializer)
                    .registerTypeAdapter(FeedGridItem.class, DeserializerRegistry.feedGridItemDeserializer)
                    .registerTypeAdapter(UserResponse.class, DeserializerRegistry.userDeserializer)
                    .registerTypeAdapter(ProductResponse.class, DeserializerRegistry.productDeserializer)
                    .registerTypeAdapter(HashTagWithProductsResponse.class, DeserializerRegistry.hashtagWithProductsDeserializer)
                    .registerTypeAdapter(HashtagMention.class, DeserializerRegistry.hashtagDeserializer)
                    .registerTypeAdapter(Settings.class, DeserializerRegistry.settingsDeserializer)
                    .registerTypeAdapter(UserSettings.class, DeserializerRegistry.userSettingsDeserializer)
                    .registerTypeAdapter(Story.class, DeserializerRegistry.storyDeserializer)
                    .registerTypeHierarchyAdapter(MutableResponse.class, DeserializerRegistry.mutableResponseDeserializer)
                    .registerTypeAdapter(ScrapeProductResponse.class, DeserializerRegistry.scrapedProductResponseDeserializer)
                    .create();
        }
        return fullSerializer;
    }

    public static ApiEndpoint getEndpoint() {
        return ApiEndpoint.getEndpointFromConfig();
    }

    /**
     * Only when the endpoint reports SSL as disabled, this restores the platform verifier captured
     * at class load as the default; otherwise the current default is left untouched.
     */
    private static void setSslSettings(ApiEndpoint endpoint) {
        if (!endpoint.isSslEnabled()) {
            HttpsURLConnection.setDefaultHostnameVerifier(PLATFORM_HOSTNAME_VERIFIER);
        }
    }

    /**
     * Takes every dependency ready-made; no converters or error handler are added here, unlike in
     * the factories.
     */
    public FenletixRestTemplate(FenletixApp context, RestTemplate restTemplate, NetworkTimeUtil networkTimeUtil,
            ApiEndpoint apiEndpoint, String authToken) {
        this.restTemplate = restTemplate;
        this.networkTimeUtil = networkTimeUtil;
        this.authToken = authToken;
        this.apiEndpoint = apiEndpoint;
        this.context = context;
    }

    /**
     * Computes a Base64 HMAC-SHA256 of the request parts, keyed with the client key's bytes in the
     * platform charset.
     */
    public String sign(String clientKey, String verb, String host, String path,
            String queryString) {
        Mac hmacSha256;

        try {
            hmacSha256 = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(clientKey.getBytes(),
                    "HmacSHA256");
            hmacSha256.init(secretKey);

            // The parts are joined without separators: GET, h, /p and a=1 give GETh/pa=1.
            String data = verb + host + path + queryString;
            byte[] rawHmac = hmacSha256.doFinal(data.getBytes());
            // NO_WRAP keeps the Base64 text on one line so it fits in a header value.
            String result = new String(Base64.encode(rawHmac, Base64.NO_WRAP));
            return result;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Reached only when HMAC-SHA256 is unavailable or the key is rejected.
        return null;
    }

    public String prepareUrlForApiEndpoint(String url, boolean useCdn) {
        // A URL starting with http (which includes https), or one that already contains the
        // endpoint URL, is kept. Otherwise plain concatenation is used, so products/1 with useCdn
        // false becomes the endpoint URL followed directly by products/1, with no slash added.
        boolean hasBaseUrl = hasBaseUrl(url) || url.contains(apiEndpoint.getEndPointUrl());
        if (!hasBaseUrl) {
            url = (useCdn ? apiEndpoint.getCdnEndPointUrl() : apiEndpoint.getEndPointUrl()) + url;
        }
        return url;
    }

    /**
     * These overloads pass a fresh mutable map, because setExtraParameters writes into it, and
     * they never use the CDN.
     */
    public <T> T getForObject(String url, Class<T> responseType, boolean isResultRequired) throws RestClientException {
        return getForObject(url, responseType, new HashMap<String, Object>(), false, isResultRequired);
    }

    public <T> T getForObject(String url, Class<T> responseType, Map<String, Object> urlVariables, boolean isResultRequired)
            throws RestClientException {

        return getForObject(url, responseType, urlVariables, false, isResultRequired);
    }

    public <T> T getForObject(String url, Class<T> responseType, Map<String, Object> urlVariables, boolean useCdn,
            boolean isResultRequired)
            throws RestClientException {

        url = prepareUrlForApiEndpoint(url, useCdn);
        // Must follow the prefix step, because isSecureUrl checks for an https scheme that a
        // relative URL does not have yet.
        url = setExtraParameters(url, urlVariables, HttpMethod.GET, null);

        AcceptHeaderRequestCallback requestCallback = new AcceptHeaderRequestCallback(responseType);
        HttpMessageConverterExtractor<T> responseExtractor = new HttpMessageConverterExtractor<T>(responseType, restTemplate
                .getMessageConverters());

        T result = null;
        try {
            // RestTemplate expands the {time}-style placeholders from urlVariables before the
            // callback runs, so the signature covers the final query.
            result = restTemplate.execute(url, HttpMethod.GET, requestCallback, responseExtractor, urlVariables);
        } catch (Throwable t) {
            checkFenletixException(t, url.toString(), responseType, HttpMethod.GET, urlVariables);
        }

        // With isResultRequired, a null body becomes NetworkNullResponseException; otherwise null
        // is returned to the caller.
        if (isResultRequired) {
            checkResult(result, url.toString(), responseType, HttpMethod.GET, urlVariables);
        }

        return result;
    }

    /**
     * Sends the URI exactly as given, with no base URL and no time, client or auth parameters; the
     * callback still sets Accept and signs.
     */
    public <T> T getForObject(URI url, Class<T> responseType, boolean isResultRequired)
            throws RestClientException {

        AcceptHeaderRequestCallback requestCallback = new AcceptHeaderRequestCallback(responseType);
        HttpMessageConverterExtractor<T> responseExtractor = new HttpMessageConverterExtractor<T>(responseType, restTemplate
                .getMessageConverters());

        T result = null;
        try {
            result = restTemplate.execute(url, HttpMethod.GET, requestCallback, responseExtractor);
        } catch (Throwable t) {
            checkFenletixException(t, url.toString(), responseType, HttpMethod.GET, null);
        }

        if (isResultRequired) {
            checkResult(result, url.toString(), responseType, HttpMethod.GET, null);
        }

        return result;
    }

    public <T> T putForObject(String url, Object request, Class<T> responseType, Map<String, Object> urlVariables,
            boolean isResultRequired, String lastView) throws RestClientException {

        url = prepareUrlForApiEndpoint(url, false);
        url = setExtraParameters(url, urlVariables, HttpMethod.PUT, lastView);

        // The body callback sets Accept without signing, writes the body, then signs once at the
        // end.
        HttpEntityRequestCallback requestCallback = new HttpEntityRequestCallback(request, responseType);
        HttpMessageConverterExtractor<T> responseExtractor = new HttpMessageConverterExtractor<T>(responseType, restTemplate
                .getMessageConverters());
        T result = null;
        try {
            result = restTemplate.execute(url, HttpMethod.PUT, requestCallback, responseExtractor, urlVariables);
        } catch (Throwable t) {
            checkFenletixException(t, url.toString(), responseType, HttpMethod.PUT, urlVariables);
        }

        if (isResultRequired) {
            checkResult(result, url.toString(), responseType, HttpMethod.PUT, urlVariables);
        }

        return result;
    }

    public <T> T putForObject(String url, Class<T> responseType, Map<String, Object> urlVariables, boolean isResultRequired,
            String lastView) throws RestClientException {
        url = prepareUrlForApiEndpoint(url, false);
        url = setExtraParameters(url, urlVariables, HttpMethod.PUT, lastView);

        // No body is sent, so the plain Accept callback signs straight after setting Accept.
        AcceptHeaderRequestCallback requestCallback = new AcceptHeaderRequestCallback(responseType);
        HttpMessageConverterExtractor<T> responseExtractor = new HttpMessageConverterExtractor<T>(responseType, restTemplate
                .getMessageConverters());

        T result = null;
        try {
            result = restTemplate.execute(url, HttpMethod.PUT, requestCallback, responseExtractor, urlVariables);
        } catch (Throwable t) {
            checkFenletixException(t, url.toString(), responseType, HttpMethod.PUT, urlVariables);
        }

        if (isResultRequired) {
            checkResult(result, url.toString(), responseType, HttpMethod.PUT, urlVariables);
        }

        return result;
    }

    /**
     * Uses the literal variant of setExtraParameters, so values are written straight into the URL
     * rather than as template placeholders.
     */
    public <T> T postForObject(final String url, Class<T> responseType, boolean isResultRequired, String lastView) {
        String newUrl = prepareUrlForApiEndpoint(url, false);
        newUrl = setExtraParameters(newUrl, HttpMethod.POST, lastView);

        AcceptHeaderRequestCallback requestCallback = new AcceptHeaderRequestCallback(responseType);
        HttpMessageConverterExtractor<T> responseExtractor = new HttpMessageConverterExtractor<T>(responseType, restTemplate
                .getMessageConverters());

        T result = null;
        try {
            // The parameters are already literal in newUrl, so nothing here depends on template
            // expansion.
            result = restTemplate.execute(newUrl, HttpMethod.POST, requestCallback, responseExtractor,
                    new Object[]{new HashMap<String, Object>()});
        } catch (Throwable t) {
            checkFenletixException(t, newUrl.toString(), responseType, HttpMethod.POST, null);
        }

        if (isResultRequired) {
            checkResult(result, newUrl.toString(), responseType, HttpMethod.POST, null);
        }

        return result;
    }

    public <T> T postForObject(String url, Object request, Class<T> responseType, boolean isResultRequired, String lastView) {

        // Forwards a fresh mutable map so the map-based parameter step has somewhere to put its
        // values.
        return postForObject(url, request, responseType, new HashMap<String, Object>(), isResultRequired, lastView);
    }

    public <T> T postForObject(String url, Object request, Class<T> responseType, Map<String, Object> urlVariables,
            boolean isResultRequired, String lastView) throws RestClientException {

        url = prepareUrlForApiEndpoint(url, false);
        url = setExtraParameters(url, urlVariables, HttpMethod.POST, lastView);

        HttpEntityRequestCallback requestCallback = new HttpEntityRequestCallback(request, responseType);
        HttpMessageConverterExtractor<T> responseExtractor = new HttpMessageConverterExtractor<T>(responseType,
                restTemplate.getMessageConverters());

        T result = null;
        try {
            result = restTemplate.execute(url, HttpMethod.POST, requestCallback, responseExtractor, urlVariables);
        } catch (Throwable t) {
            checkFenletixException(t, url.toString(), responseType, HttpMethod.POST, urlVariables);
        }

        if (isResultRequired) {
            checkResult(result, url.toString(), responseType, HttpMethod.POST, urlVariables);
        }

        return result;
    }

    public <T> T deleteForObject(String url, Object request, Class<T> responseType, Map<String, Object> urlVariables,
            boolean isResultRequired, String lastView) throws RestClientException {

        // Same flow as the POST and PUT bodies: prefix, add placeholders, write the body, then
        // sign.
        url = prepareUrlForApiEndpoint(url, false);

        url = setExtraParameters(url, urlVariables, HttpMethod.DELETE, lastView);

        HttpEntityRequestCallback requestCallback = new HttpEntityRequestCallback(request, responseType);
        HttpMessageConverterExtractor<T> responseExtractor = new HttpMessageConverterExtractor<T>(responseType, restTemplate
                .getMessageConverters());

        T result = null;
        try {
            result = restTemplate.execute(url, HttpMethod.DELETE, requestCallback, responseExtractor, urlVariables);
        } catch (Throwable t) {
            checkFenletixException(t, url.toString(), responseType, HttpMethod.DELETE, urlVariables);
        }

        if (isResultRequired) {
            checkResult(result, url.toString(), responseType, HttpMethod.DELETE, urlVariables);
        }

        return result;
    }

    public <T> T deleteForObject(String url, Class<T> responseType, Map<String, Object> urlVariables, boolean isResultRequired,
            String lastView) throws RestClientException {

        url = prepareUrlForApiEndpoint(url, false);
        url = setExtraParameters(url, urlVariables, HttpMethod.DELETE, lastView);

        AcceptHeaderRequestCallback requestCallback = new AcceptHeaderRequestCallback(responseType);
        HttpMessageConverterExtractor<T> responseExtractor = new HttpMessageConverterExtractor<T>(responseType, restTemplate
                .getMessageConverters());

        T result = null;
        try {
            result = restTemplate.execute(url, HttpMethod.DELETE, requestCallback, responseExtractor, urlVariables);
        } catch (Throwable t) {
            checkFenletixException(t, url.toString(), responseType, HttpMethod.DELETE, urlVariables);
        }

        if (isResultRequired) {
            checkResult(result, url.toString(), responseType, HttpMethod.DELETE, urlVariables);
        }

        return result;
    }

    public <T> T deleteForObject(String url, Object request, Class<T> responseType, boolean isResultRequired, String lastView)
            throws RestClientException {

        url = prepareUrlForApiEndpoint(url, false);
        // Literal variant again: values go into the URL as text, and execute below receives no URI
        // variables.
        url = setExtraParameters(url, HttpMethod.DELETE, lastView);

        HttpEntityRequestCallback requestCallback = new HttpEntityRequestCallback(request, responseType);
        HttpMessageConverterExtractor<T> responseExtractor = new HttpMessageConverterExtractor<T>(responseType, restTemplate
                .getMessageConverters());

        T result = null;
        try {
            result = restTemplate.execute(url, HttpMethod.DELETE, requestCallback, responseExtractor);
        } catch (Throwable t) {
            checkFenletixException(t, url.toString(), responseType, HttpMethod.DELETE, null);
        }

        if (isResultRequired) {
            checkResult(result, url.toString(), responseType, HttpMethod.DELETE, null);
        }

        return result;
    }

    public String setExtraParameters(String url, Map<String, Object> urlVariables, HttpMethod httpMethod, String lastView) {
        boolean hasQuery = hasQuery(url);

        StringBuilder newUrl = new StringBuilder(url);

        if (isSecureUrl(url)) {
            newUrl.append(hasQuery ? "&" : "?");
            // Only placeholders go into the URL; the values go into the map so that RestTemplate
            // encodes them during expansion.
            newUrl.append("time={time}&client_id={client_id}");
            // Time comes from NetworkTimeUtil in seconds rather than straight from the device
            // clock.
            urlVariables.put("time", String.valueOf(networkTimeUtil.getTimeInSeconds()));
            urlVariables.put("client_id", "android");
            if (authToken != null) {
                newUrl.append("&auth_token={auth_token}");
                urlVariables.put("auth_token", authToken);
            }
            // For writes, a blank lastView falls back to the app state manager's last view; if
            // that is blank too, nothing is added.
            if (LAST_VIEW_METHODS.contains(httpMethod)) {
                if (StringUtils.isBlank(lastView) && context != null && context.getAppStateManager() != null)
                    lastView = context.getAppStateManager().getLastView();
                if (StringUtils.isNotBlank(lastView)) {
                    urlVariables.put(LAST_VIEW, lastView);
                    newUrl.append("&last_view={last_view}");
                }
            }
        }

        return newUrl.toString();
    }

    /**
     * Appends the same parameters as the map version, but as raw text that is not encoded. This
     * suits calls that pass no URI variables.
     */
    public String setExtraParameters(String url, HttpMethod httpMethod, String lastView) {
        StringBuilder newUrl = new StringBuilder(url);

        if (isSecureUrl(url)) {
            boolean hasQuery = hasQuery(url);
            String time = String.valueOf(networkTimeUtil.getTimeInSeconds());
            newUrl.append(hasQuery ? "&" : "?");
            newUrl.append("time=");
            newUrl.append(time);
            newUrl.append("&client_id=");
            newUrl.append("android");

            if (authToken != null) {
                newUrl.append("&auth_token=");
                newUrl.append(authToken);
            }
            if (LAST_VIEW_METHODS.contains(httpMethod)) {
                if (StringUtils.isBlank(lastView) && context != null && context.getAppStateManager() != null)
                    lastView = context.getAppStateManager().getLastView();
                if (StringUtils.isNotBlank(lastView))
                    newUrl.append("&last_view=" + lastView);
            }

        }
        return newUrl.toString();
    }

    /**
     * Only https URLs get the extra parameters; a plain http URL is sent without time, client_id
     * or auth_token.
     */
    private boolean isSecureUrl(String url) {
        return url.startsWith("https");
    }

    /**
     * Also true for https URLs, since both start with http.
     */
    private boolean hasBaseUrl(String url) {
        return url.startsWith("http");
    }

    private boolean hasQuery(String url) {
        boolean hasQuery;

        try {
            hasQuery = new URI(url).getQuery() != null;
        } catch (URISyntaxException e) {
            hasQuery = url.contains("?");
        }

        return hasQuery;
    }

    /**
     * Called from the request callbacks after the URI is expanded, so the signature and headers
     * match what is actually sent.
     */
    private void signRequest(ClientHttpRequest request) {
        String signature = "";
        try {
            // The host comes from the configured base URL, not the request URI, while the path and
            // query come from the expanded request URI. The query is re-encoded before signing.
            signature = sign("YOUR_CLIENT_KEY", request.getMethod().name(), apiEndpoint.getBaseUrl().getHost(), request
                    .getURI().getPath(), UriUtils.encodeQuery(request.getURI().getQuery(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        String appVersion = Utils.getCurrentAppVersionName(context);

        request.getHeaders().add("X-Fenletix-Device-Model", "android");
        request.getHeaders().add("X-Fenletix-App-Version", appVersion);
        request.getHeaders().add("X-Auth-Signature", signature);
        // Basic auth is added only when the endpoint enables it, using the fixed value from
        // Constants.
        if (apiEndpoint.isBasicAuthEnabled()) {
            request.getHeaders().setAuthorization(Constants.HTTP_AUTH);
        }

        // The breadcrumb holds only the method and path, so the query, which can hold the auth
        // token, stays out of the log.
        String msg = "Api request : " + request.getMethod().name() + " " + request.getURI().getPath();
        CrashReporter.log(msg);
    }

    /**
     * Always throws when t is non-null, so callers never see a swallowed failure.
     */
    private static <T> void checkFenletixException(Throwable t, String url, Class<T> responseType, HttpMethod httpMethod,
            Map<String, Object> urlVariables) {

        if (t != null) {
            RuntimeException exceptionToThrow;
            if (t instanceof RuntimeException) {
                exceptionToThrow = (RuntimeException) t;
                // ResourceAccessException wraps I/O failures such as timeouts and is rethrown
                // without a report; other runtime exceptions are reported first.
                if (!(t instanceof ResourceAccessException))
                    BugReporter.notify(t);
            } else {
                // Checked exceptions and Errors are wrapped and reported, so callers only deal
                // with unchecked types.
                exceptionToThrow = new UnknownNetworkException(t);
                BugReporter.notify(t);
            }
            throw exceptionToThrow;
        }
    }

    /**
     * Throws when a required result is null and reports it; a non-null result passes through
     * unchanged.
     */
    private static <T> void checkResult(T result, String url, Class<T> responseType, HttpMethod httpMethod,
            Map<String, Object> urlVariables) {
        if (result == null) {
            NetworkNullResponseException exception = new NetworkNullResponseException();
            BugReporter.notify(exception);
            throw exception;
        }
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Extends the Accept callback with writing a request body or an empty entity, then signing
     * once everything is in place.
     */
    private class HttpEntityRequestCallback extends AcceptHeaderRequestCallback {

        private final HttpEntity<Object> requestEntity;


        /**
         * A null response type means no Accept header is set.
         */
        private HttpEntityRequestCallback(Object requestBody) {
            this(requestBody, null);
        }

        /**
         * An HttpEntity is used as given with its headers; any other non-null object is wrapped
         * with no headers; null becomes the shared empty entity.
         */
        private HttpEntityRequestCallback(Object requestBody, Class<?> responseType) {
            super(responseType);
            if (requestBody instanceof HttpEntity) {
                this.requestEntity = (HttpEntity<Object>) requestBody;
            } else if (requestBody != null) {
                this.requestEntity = new HttpEntity<Object>(requestBody);
            } else {
                this.requestEntity = (HttpEntity<Object>) HttpEntity.EMPTY;
            }
        }

        @Override
        public void doWithRequest(ClientHttpRequest httpRequest) throws IOException {
            // Passing false sets only Accept, so signing happens once, after headers and body are
            // ready.
            super.doWithRequest(httpRequest, false);
            // In the no-body branch, entity headers are copied over and nothing is written.
            if (!this.requestEntity.hasBody()) {
                HttpHeaders httpHeaders = httpRequest.getHeaders();
                HttpHeaders requestHeaders = this.requestEntity.getHeaders();
                if (!requestHeaders.isEmpty()) {
                    httpHeaders.putAll(requestHeaders);
                }
                // -1 means no length has been set; an explicit 0 marks a bodiless PUT, POST or
                // DELETE as complete.
                if (httpHeaders.getContentLength() == -1) {
                    httpHeaders.setContentLength(0L);
                }

                signRequest(httpRequest);
            } else {
                // The first converter in list order that can write the body's class with the
                // entity's content type wins; a null content type lets the converter pick its
                // default.
                Object requestBody = this.requestEntity.getBody();
                Class<?> requestType = requestBody.getClass();
                HttpHeaders requestHeaders = this.requestEntity.getHeaders();
                MediaType requestContentType = requestHeaders.getContentType();

                for (HttpMessageConverter<?> messageConverter : restTemplate.getMessageConverters()) {
                    if (messageConverter.canWrite(requestType, requestContentType)) {
                        if (!requestHeaders.isEmpty()) {
                            httpRequest.getHeaders().putAll(requestHeaders);
                        }
                        // Logging builds the body's string form only when debug logging is enabled
                        // for this tag.
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            if (requestContentType != null) {
                                Log.d(TAG, "Writing [" + requestBody + "] as \"" + requestContentType + "\" using [" +
                                        messageConverter + "]");
                            } else {
                                Log.d(TAG, "Writing [" + requestBody + "] using [" +
                                        messageConverter + "]");
                            }

                        }
                        ((HttpMessageConverter<Object>) messageConverter).write(requestBody, requestContentType,
                                httpRequest);
                        // Signed after writing, so any headers the converter adds are already
                        // present; the signature itself uses only method, host, path and query.
                        signRequest(httpRequest);
                        return;
                    }
                }

                // No converter matched, so the call fails with RestClientException before any body
                // is written.
                String message = "Could not write request: no suitable HttpMessageConverter found for request type [" +
                        requestType.getName() + "]";
                if (requestContentType != null) {
                    message += " and content type [" + requestContentType + "]";
                }
                throw new RestClientException(message);
            }
        }
    }

    /**
     * Sets the Accept header from every converter able to read the response type, then signs
     * unless told not to.
     */
    private class AcceptHeaderRequestCallback implements RequestCallback {

        private final Class<?> responseType;

        private AcceptHeaderRequestCallback(Class<?> responseType) {
            this.responseType = responseType;
        }

        @Override
        public void doWithRequest(ClientHttpRequest request) throws IOException {
            doWithRequest(request, true);
        }

        /**
         * The sign flag lets the body subclass defer signing until after it writes the body.
         */
        public void doWithRequest(ClientHttpRequest request, boolean sign) throws IOException {
            if (responseType != null) {
                List<MediaType> allSupportedMediaTypes = new ArrayList<MediaType>();
                for (HttpMessageConverter<?> messageConverter : restTemplate.getMessageConverters()) {
                    if (messageConverter.canRead(responseType, null)) {
                        List<MediaType> supportedMediaTypes = messageConverter.getSupportedMediaTypes();
                        for (MediaType supportedMediaType : supportedMediaTypes) {
                            // Charset parameters are dropped, so application/json;charset=UTF-8 is
                            // advertised as application/json.
                            if (supportedMediaType.getCharSet() != null) {
                                supportedMediaType =
                                        new MediaType(supportedMediaType.getType(), supportedMediaType.getSubtype());
                            }
                            allSupportedMediaTypes.add(supportedMediaType);
                        }
                    }
                }
                if (!allSupportedMediaTypes.isEmpty()) {
                    MediaType.sortBySpecificity(allSupportedMediaTypes);
                    request.getHeaders().setAccept(allSupportedMediaTypes);
                }
            }
            if (sign)
                signRequest(request);
        }
    }
}
