/*
 * Declares the objects Dagger 1 supplies across the app and the classes it may inject into. Every
 * provider except provideContext is @Singleton, so each runs at most once per graph, and every
 * injection point shares its result. The preference, tracking, image-size, product and
 * device-config objects are all built around the FenletixApp passed to the constructor. Gson, the
 * EventBus and the ExecutorManager do not use it. FenletixModule$$ModuleAdapter maps each provider
 * here to a type-name key and calls it on demand, so the return types decide which requests each
 * method answers.
 */
package com.fenletix.android;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenletix.android.api.DeserializerRegistry;
import com.fenletix.android.api.response.CollectionWithProductsResponse;
import com.fenletix.android.api.response.ConnectWithFacebookResponse;
import com.fenletix.android.api.response.ScrapeProductResponse;
import com.fenletix.android.api.response.StoreWithProductsResponse;
import com.fenletix.android.config.DeviceConfig;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.PostManager;
import com.fenletix.android.manager.ProductManager;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.Notification;
import com.fenletix.android.model.Story;
import com.fenletix.android.navigation.IntentRouter;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.tutorial.TutorialState;
import com.fenletix.android.ui.activity.BackendActivity;
import com.fenletix.android.ui.activity.BigImageActivity;
import com.fenletix.android.ui.activity.CollectionActivity;
import com.fenletix.android.ui.activity.CollectionEditActivity;
import com.fenletix.android.ui.activity.CommentActivity;
import com.fenletix.android.ui.activity.FacebookAuthorizeActivity;
import com.fenletix.android.ui.activity.FragmentAlerts;
import com.fenletix.android.ui.activity.FragmentCollectionSelection;
import com.fenletix.android.ui.activity.FragmentComments;
import com.fenletix.android.ui.activity.FragmentDiscover;
import com.fenletix.android.ui.activity.FragmentFeed;
import com.fenletix.android.ui.activity.FragmentFollowableList;
import com.fenletix.android.ui.activity.FragmentFriends;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.FragmentJustPostedProducts;
import com.fenletix.android.ui.activity.FragmentMainPage;
import com.fenletix.android.ui.activity.FragmentPasswordReset;
import com.fenletix.android.ui.activity.FragmentPostStory;
import com.fenletix.android.ui.activity.FragmentProfile;
import com.fenletix.android.ui.activity.FragmentSearch;
import com.fenletix.android.ui.activity.FragmentStories;
import com.fenletix.android.ui.activity.FragmentStory;
import com.fenletix.android.ui.activity.FragmentThemeList;
import com.fenletix.android.ui.activity.FragmentThemeProducts;
import com.fenletix.android.ui.activity.FragmentUserProducts;
import com.fenletix.android.ui.activity.HashtagActivity;
import com.fenletix.android.ui.activity.LoginActivity;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.activity.PhotoUploadActivity;
import com.fenletix.android.ui.activity.ProductActivity;
import com.fenletix.android.ui.activity.ProductWebViewActivity;
import com.fenletix.android.ui.activity.SaveProductActivity;
import com.fenletix.android.ui.activity.SettingsActivity;
import com.fenletix.android.ui.activity.SignInActivity;
import com.fenletix.android.ui.activity.StoreActivity;
import com.fenletix.android.ui.activity.StoryPostActivity;
import com.fenletix.android.ui.activity.WebViewActivity;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.base.FenletixDialogFragment;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepCollections;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepGenderSelection;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepStores;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepUsers;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepWelcome;
import com.fenletix.android.ui.activity.onboarding.OnBoardingActivity;
import com.fenletix.android.ui.activity.post.FragmentCollections;
import com.fenletix.android.ui.activity.post.FragmentPostProduct;
import com.fenletix.android.ui.activity.post.FragmentPostProductBrowser;
import com.fenletix.android.ui.activity.post.FragmentPostProductImageSelection;
import com.fenletix.android.ui.activity.post.PostProductActivity;
import com.fenletix.android.ui.activity.post.PostProductShareActivity;

import dagger.Provides;

import de.greenrobot.event.EventBus;

import javax.inject.Singleton;

/**
 * Dagger 1 lets ObjectGraph.inject fill only the classes named here, so a class that gets injected
 * but is missing from this list fails when it is injected. Keep this list in step with INJECTS in
 * FenletixModule$$ModuleAdapter, which carries the same entries in the same order.
 */
@dagger.Module(injects = {
        BackendActivity.class,
        CollectionActivity.class,
        FacebookAuthorizeActivity.class,
        FragmentAlerts.class,
        FragmentFeed.class,
        FragmentFriends.class,
        FragmentHandlerActivity.class,
        FragmentProfile.class,
        HashtagActivity.class,
        LoginActivity.class,
        MainActivity.class,
        PhotoUploadActivity.class,
        ProductActivity.class,
        SaveProductActivity.class,
        SettingsActivity.class,
        SignInActivity.class,
        StoreActivity.class,
        BaseActivity.class,
        ProductWebViewActivity.class,
        FenletixApp.class,
        GCMIntentService.class,
        ProductManager.class,
        BaseFragment.class,
        FenletixDialogFragment.class,
        FragmentDiscover.class,
        FragmentFollowableList.class,
        FragmentThemeList.class,
        FragmentThemeProducts.class,
        FragmentJustPostedProducts.class,
        OnBoardingActivity.class,
        FragmentOnboardingStepWelcome.class,
        FragmentOnboardingStepStores.class,
        FragmentOnboardingStepUsers.class,
        FragmentOnboardingStepGenderSelection.class,
        BigImageActivity.class,
        UserPreferences.class,
        SystemPreferences.class,
        FragmentStory.class,
        FragmentMainPage.class,
        WebViewActivity.class,
        StoryPostActivity.class,
        FragmentPostStory.class,
        FragmentUserProducts.class,
        FragmentCollectionSelection.class,
        FragmentComments.class,
        CommentActivity.class,
        IntentRouter.class,
        PostProductActivity.class,
        PostProductShareActivity.class,
        FragmentPostProductBrowser.class,
        FragmentPostProductImageSelection.class,
        FragmentPostProduct.class,
        FragmentCollections.class,
        CollectionEditActivity.class,
        FragmentOnboardingStepCollections.class,
        FragmentPasswordReset.class,
        FragmentSearch.class,
        FragmentStories.class,
        EventTracker.class,
        PostManager.class
})
public class FenletixModule {
    // Only the constructor assigns this field. Every context-based provider and provideContext
    // read it, so all of them see the same application object.
    private FenletixApp context;

    /**
     * Constructor to provide application context from Application
     *
     * @param context application context
     */
    public FenletixModule(final FenletixApp context) {
        this.context = context;
    }

    /**
     * Provide GSON with custom type adapter
     *
     * @return GSON
     */
    @Provides
    @Singleton
    public Gson provideGson() {
        // LOWER_CASE_WITH_UNDERSCORES maps a Java field such as imageUrl to the JSON key image_url
        // for types that Gson reads by reflection. The seven registered deserializers take over
        // parsing for their own types, so those types are shaped by the DeserializerRegistry code
        // rather than by field names. Any other type still uses reflection with the naming policy.
        // Being a singleton, this one configured Gson is shared by all callers.
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Images.class, DeserializerRegistry.imageDeserializer)
                .registerTypeAdapter(Story.class, DeserializerRegistry.storyDeserializer)
                .registerTypeAdapter(Notification.class, DeserializerRegistry.notificationDeserializer)
                .registerTypeAdapter(StoreWithProductsResponse.class, DeserializerRegistry.storeWithProductsDeserializer)
                .registerTypeAdapter(ConnectWithFacebookResponse.class, DeserializerRegistry.facebookConnectDeserializer)
                .registerTypeAdapter(CollectionWithProductsResponse.class, DeserializerRegistry.collectionWithProductsDeserializer)
                .registerTypeAdapter(ScrapeProductResponse.class, DeserializerRegistry.scrapedProductResponseDeserializer)
                .create();
    }

    @Provides
    @Singleton
    public GoogleAnalytics provideGoogleAnalytics() {
        // getInstance is given the application object, so the analytics instance is not tied to
        // any single activity's lifetime.
        return GoogleAnalytics.getInstance(context);
    }

    @Provides
    @Singleton
    public UserPreferences provideUserPreferences() {
        // One UserPreferences per graph, so a value written through one injected reference is
        // visible through every other. The same sharing holds for the other context-based
        // singletons below.
        return new UserPreferences(context);
    }

    @Provides
    @Singleton
    public IntentPreferences provideIntentPreferences() {
        return new IntentPreferences(context);
    }

    @Provides
    @Singleton
    public TutorialState provideTutorialState() {
        return new TutorialState(context);
    }

    @Provides
    @Singleton
    public SystemPreferences provideSystemPreferences() {
        return new SystemPreferences(context);
    }

    @Provides
    @Singleton
    public EventTracker provideEventTracker() {
        return new EventTracker(context);
    }

    @Provides
    @Singleton
    public EventBus provideEventBus() {
        // getDefault returns the library's process-wide bus. Code that calls EventBus.getDefault()
        // directly and code that injects EventBus therefore post to and receive from the same bus.
        return EventBus.getDefault();
    }

    @Provides
    @Singleton
    public ImageSizeManager provideImageSizeManager() {
        return new ImageSizeManager(context);
    }

    @Provides
    @Singleton
    public ProductManager provideProductManager() {
        // ProductManager is also in the injects list. Building it here with new does not fill its
        // injected fields, so that would have to happen through a separate inject call.
        return new ProductManager(context);
    }

    @Provides
    @Singleton
    public DeviceConfig provideDeviceDependentConfig() {
        return new DeviceConfig(context);
    }

    // Unscoped, so the graph calls this on every request, but it always returns the same field.
    // The binding's type is Context, so a request for FenletixApp itself does not match it.
    @Provides
    public Context provideContext() {
        return context;
    }

    @Provides
    @Singleton
    public ExecutorManager provideExecutorManager() {
        // Needs no context, so it can be created regardless of the state of the application
        // object. @Singleton keeps one instance for all injectors.
        return new ExecutorManager();
    }
}
