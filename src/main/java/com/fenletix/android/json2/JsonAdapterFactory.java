/*
 * Gson factory that supplies this package's post-processing adapters. A fixed map picks one shared
 * adapter instance per exact raw type, and any other MutableResponse subtype gets a fresh
 * MutableResponseAdapter. Each chosen adapter is wired with its delegate, element adapter and Gson
 * before it is returned. Returning null lets Gson fall back to its other factories for every
 * remaining type.
 */
package com.fenletix.android.json2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.fenletix.android.api.response.MutableResponse;
import com.fenletix.android.api.response.ScrapeProductResponse;
import com.fenletix.android.api.response.comment.CommentCreatedResponse;
import com.fenletix.android.manager.db.ProductStore;
import com.fenletix.android.model.HashtagMention;
import com.fenletix.android.model.Notification;
import com.fenletix.android.model.SearchSuggestion;
import com.fenletix.android.model.Settings;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.UserSettings;
import com.fenletix.android.model.feed.FeedGridItem;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.model.product.ProductDetailWithJson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Type adapter factory.
 * Handle some json to java objects merges
 */
public class JsonAdapterFactory implements TypeAdapterFactory {

    /**
     * Keyed by exact class. The values are BaseJsonAdapter instances created once per factory and
     * reused by every create call, so each create call rewires the same shared instance.
     */
    private Map<Class, Object> adapters;

    public JsonAdapterFactory(ProductStore productStore) {
        registerAdapters(productStore);
    }

    private void registerAdapters(ProductStore productStore) {
        adapters = new HashMap<>();
        adapters.put(HashtagMention.class, new HashtagMentionAdapter());
        adapters.put(Story.class, new StoryAdapter());
        adapters.put(Notification.class, new NotificationAdapter());
        adapters.put(CommentCreatedResponse.class, new CommentCreatedResponseAdapter());
        adapters.put(Settings.class, new SettingsAdapter());
        adapters.put(FeedGridItem.class, new FeedGridItemAdapter());
        adapters.put(FeedItem.class, new FeedItemAdapter());
        adapters.put(ScrapeProductResponse.class, new ScrapeProductResponseAdapter());
        adapters.put(SearchSuggestion.class, new SearchSuggestionAdapter());
        adapters.put(UserSettings.class, new UserSettingsAdapter());
        // Both product adapters share the single ProductStore passed to the constructor, and they
        // record every product they read there.
        adapters.put(Product.class, new ProductAdapter(productStore));
        adapters.put(ProductDetail.class, new ProductDetailAdapter(productStore));
        adapters.put(ProductDetailWithJson.class, new ProductDetailWithJsonAdapter());
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Lookup uses only the raw type, so subclasses of a mapped class are not matched here. For
        // example, List<Product> gets no adapter from this step, but its elements later resolve to
        // Product and do.
        BaseJsonAdapter<T> adapter = (BaseJsonAdapter<T>) adapters.get(rawType);
        if (adapter == null && MutableResponse.class.isAssignableFrom(rawType)) {
            adapter = (BaseJsonAdapter<T>) new MutableResponseAdapter();
        }
        if (adapter != null) {
            /* prepare delegates */
            TypeAdapter delegate = gson.getDelegateAdapter(this, type);
            TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            /* set up */
            adapter.setDelegate(delegate);
            adapter.setElementAdapter(elementAdapter);
            adapter.setGson(gson);
        }

        return adapter;
    }
}
