/*
 * Static helpers that write a BrowserHistoryManager, a SettingsFetcher and a Gson instance
 * directly into the matching fields of a FragmentPostProductBrowser. Each method sets one field,
 * and its InjectedFieldSignature annotation names the field it fills. Because the fields are
 * assigned from outside the class, they must stay visible to this package.
 */
package com.fenletix.android.ui.activity.post;

import com.google.gson.Gson;
import com.fenletix.android.manager.BrowserHistoryManager;
import com.fenletix.android.manager.SettingsFetcher;

import dagger.internal.InjectedFieldSignature;

/**
 * Holds no state; an instance is never needed because every method is static.
 */
public final class FragmentPostProductBrowserInjector {
    @InjectedFieldSignature("com.fenletix.android.ui.activity.post.FragmentPostProductBrowser.browserHistoryManager")
    public static void injectBrowserHistoryManager(FragmentPostProductBrowser instance, BrowserHistoryManager browserHistoryManager) {
        instance.browserHistoryManager = browserHistoryManager;
    }

    @InjectedFieldSignature("com.fenletix.android.ui.activity.post.FragmentPostProductBrowser.cachedDataManager")
    public static void injectCachedDataManager(FragmentPostProductBrowser instance, SettingsFetcher cachedDataManager) {
        instance.cachedDataManager = cachedDataManager;
    }

    @InjectedFieldSignature("com.fenletix.android.ui.activity.post.FragmentPostProductBrowser.gson")
    public static void injectGson(FragmentPostProductBrowser instance, Gson gson) {
        instance.gson = gson;
    }
}
