/*
 * Builds one graph of app-wide managers from a MainModule and pushes them into activities,
 * fragments, a service, the push handler, the in-app message listener and the application object
 * through static injector helpers. initialize wires the provider fields in dependency order. All
 * but the context provider are wrapped in DoubleCheck, so the first get() creates an instance and
 * later gets return it, and every injection shares one UserManager, EventBus, ApiProvider and so
 * on. Most public inject methods delegate to a helper that calls the base setters for that kind of
 * screen, then any screen-specific ones. Builder.mainModule must run before build.
 */
package com.fenletix.android;

import android.content.Context;

import com.google.gson.Gson;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.cache2.DiskStorage;
import com.fenletix.android.cache2.DiskStorageFactory;
import com.fenletix.android.device.DeviceInfo;
import com.fenletix.android.di.AppComponent;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.json.GsonConfig;
import com.fenletix.android.json.GsonConfigFactory;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.AppSessionTrackerFactory;
import com.fenletix.android.manager.BrowserHistoryManager;
import com.fenletix.android.manager.BrowserHistoryManagerFactory;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ConfigurationManager;
import com.fenletix.android.manager.ConfigurationManagerFactory;
import com.fenletix.android.manager.ContactImporter;
import com.fenletix.android.manager.ContactImporterFactory;
import com.fenletix.android.manager.ExecutorBoundManagerFactory;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.FriendsManager;
import com.fenletix.android.manager.FriendsManagerFactory;
import com.fenletix.android.manager.PaymentTokenManager;
import com.fenletix.android.manager.PaymentTokenManagerFactory;
import com.fenletix.android.manager.ProductDetailManager;
import com.fenletix.android.manager.ProductDetailManagerFactory;
import com.fenletix.android.manager.ProductSaveManager;
import com.fenletix.android.manager.ProductSaveManagerFactory;
import com.fenletix.android.manager.RequestProcessor;
import com.fenletix.android.manager.RequestProcessorFactory;
import com.fenletix.android.manager.SettingsFetcher;
import com.fenletix.android.manager.SettingsFetcherFactory;
import com.fenletix.android.manager.SettingsManager;
import com.fenletix.android.manager.SettingsManagerFactory;
import com.fenletix.android.manager.ThemeManager;
import com.fenletix.android.manager.ThemeManagerFactory;
import com.fenletix.android.manager.UpdatePromptManager;
import com.fenletix.android.manager.UpdatePromptManagerFactory;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.manager.db.ProductStore;
import com.fenletix.android.navigation.BaseIntentRouterInjector;
import com.fenletix.android.navigation.PushIntentRouter;
import com.fenletix.android.navigation.PushIntentRouterInjector;
import com.fenletix.android.navigation.UrlIntentRouter;
import com.fenletix.android.pref.CachePreferences;
import com.fenletix.android.pref.CachePreferences_Factory;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.push.FenletixInAppMessageManagerListener;
import com.fenletix.android.push.FenletixInAppMessageManagerListener_MembersInjector;
import com.fenletix.android.push.firebase.DefaultPushHandler;
import com.fenletix.android.push.firebase.DefaultPushHandler_MembersInjector;
import com.fenletix.android.push.firebase.RegistrationIntentService;
import com.fenletix.android.push.firebase.RegistrationIntentService_MembersInjector;
import com.fenletix.android.request.ApiClient;
import com.fenletix.android.request.ApiClientFactory;
import com.fenletix.android.config.AppSettings;
import com.fenletix.android.config.AppSettingsFactory;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.BackendActivity;
import com.fenletix.android.ui.activity.BackendActivityMembersInjector;
import com.fenletix.android.ui.activity.BigImageActivity;
import com.fenletix.android.ui.activity.CollectionActivity;
import com.fenletix.android.ui.activity.CollectionEditActivity;
import com.fenletix.android.ui.activity.FragmentAlerts;
import com.fenletix.android.ui.activity.FragmentBuyFeed;
import com.fenletix.android.ui.activity.FragmentBuyFeedMembersInjector;
import com.fenletix.android.ui.activity.FragmentCollectionSelection;
import com.fenletix.android.ui.activity.FragmentComments;
import com.fenletix.android.ui.activity.FragmentFacebookFriends;
import com.fenletix.android.ui.activity.FragmentFollowableList;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.FragmentJustPostedProducts;
import com.fenletix.android.ui.activity.FragmentMagicFeed;
import com.fenletix.android.ui.activity.FragmentMainPage;
import com.fenletix.android.ui.activity.FragmentMyFeed;
import com.fenletix.android.ui.activity.FragmentNews;
import com.fenletix.android.ui.activity.FragmentNotifications;
import com.fenletix.android.ui.activity.FragmentOnSaleProducts;
import com.fenletix.android.ui.activity.FragmentPasswordReset;
import com.fenletix.android.ui.activity.FragmentPostStory;
import com.fenletix.android.ui.activity.FragmentProfile;
import com.fenletix.android.ui.activity.FragmentSearch;
import com.fenletix.android.ui.activity.FragmentSearchMainPage;
import com.fenletix.android.ui.activity.FragmentStore;
import com.fenletix.android.ui.activity.FragmentStoreManaged;
import com.fenletix.android.ui.activity.FragmentStories;
import com.fenletix.android.ui.activity.FragmentStory;
import com.fenletix.android.ui.activity.FragmentUserProducts;
import com.fenletix.android.ui.activity.GoogleAuthorizeActivity;
import com.fenletix.android.ui.activity.HashtagActivity;
import com.fenletix.android.ui.activity.LaunchActivity;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.activity.PhotoUploadActivity;
import com.fenletix.android.ui.activity.SalePopupActivity;
import com.fenletix.android.ui.activity.SalePopupActivityMembersInjector;
import com.fenletix.android.ui.activity.SaveProductActivity;
import com.fenletix.android.ui.activity.SaveProductActivityMembersInjector;
import com.fenletix.android.ui.activity.SearchActivity;
import com.fenletix.android.ui.activity.ShadowActivity;
import com.fenletix.android.ui.activity.ShopPhraseActivity;
import com.fenletix.android.ui.activity.StoreActivity;
import com.fenletix.android.ui.activity.StoryPostActivity;
import com.fenletix.android.ui.activity.WebViewActivity;
import com.fenletix.android.ui.activity.base.BaseActivityMembersInjector;
import com.fenletix.android.ui.activity.base.BaseFragmentMembersInjector;
import com.fenletix.android.ui.activity.base.BasePreferenceFragmentMembersInjector;
import com.fenletix.android.ui.activity.discover.DiscoverActivity;
import com.fenletix.android.ui.activity.discover.FragmentDiscoverPeople;
import com.fenletix.android.ui.activity.discover.FragmentDiscoverStores;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookActionActivity;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookAuthorizeFragment;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookFriendsPermissionFragment;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookPublishPermissionFragment;
import com.fenletix.android.ui.activity.filter.FragmentFilterBuyFeed;
import com.fenletix.android.ui.activity.filter.FragmentFilterInjector;
import com.fenletix.android.ui.activity.filter.FragmentFilterSearch;
import com.fenletix.android.ui.activity.filter.FragmentFilterStore;
import com.fenletix.android.ui.activity.filter.FragmentFilterStyle;
import com.fenletix.android.ui.activity.filter.FragmentFilterTheme;
import com.fenletix.android.ui.activity.invite.FragmentContacts;
import com.fenletix.android.ui.activity.invite.FragmentContactsInjector;
import com.fenletix.android.ui.activity.login.FragmentPreLoginTutorial;
import com.fenletix.android.ui.activity.login.LoginActivity;
import com.fenletix.android.ui.activity.login.SignInActivity;
import com.fenletix.android.ui.activity.login.SignupActivity;
import com.fenletix.android.ui.activity.onboarding.ContactsBaseMembersInjector;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepCollections;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepContactsFriends;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepContactsInvite;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepGenderSelection;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepStores;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepSwipeToSave;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepUsers;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepWelcome;
import com.fenletix.android.ui.activity.onboarding.FragmentOnboardingSwipeToSave;
import com.fenletix.android.ui.activity.onboarding.OnBoardingActivity;
import com.fenletix.android.ui.activity.onboarding.OnBoardingActivityMembersInjector;
import com.fenletix.android.ui.activity.onboarding.OnboardingStepsManager;
import com.fenletix.android.ui.activity.order.ImagePagerFragment;
import com.fenletix.android.ui.activity.order.OrderAddressFragment;
import com.fenletix.android.ui.activity.order.OrderAddressFragmentMembersInjector;
import com.fenletix.android.ui.activity.order.OrderCreditCardFragment;
import com.fenletix.android.ui.activity.order.OrderCreditCardFragmentMembersInjector;
import com.fenletix.android.ui.activity.order.OrderEmailFragment;
import com.fenletix.android.ui.activity.order.ProductOrderActivity;
import com.fenletix.android.ui.activity.order.ProductOrderActivityMembersInjector;
import com.fenletix.android.ui.activity.order.ProductOrderFragment;
import com.fenletix.android.ui.activity.order.ProductOrderFragmentMembersInjector;
import com.fenletix.android.ui.activity.order.ReturnPolicyFragment;
import com.fenletix.android.ui.activity.order.FenletixOrderReturnFragment;
import com.fenletix.android.ui.activity.placed_orders.PlacedOrderFragment;
import com.fenletix.android.ui.activity.placed_orders.PlacedOrdersListFragment;
import com.fenletix.android.ui.activity.post.FragmentPostProduct;
import com.fenletix.android.ui.activity.post.FragmentPostProductBrowser;
import com.fenletix.android.ui.activity.post.FragmentPostProductBrowserInjector;
import com.fenletix.android.ui.activity.post.FragmentPostProductImageSelection;
import com.fenletix.android.ui.activity.post.FragmentPostProductInjector;
import com.fenletix.android.ui.activity.post.PostProductActivity;
import com.fenletix.android.ui.activity.post.SaveButtonPostActivity;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.activity.product.ProductFragment;
import com.fenletix.android.ui.activity.product.ProductManagerInjector;
import com.fenletix.android.ui.activity.product.ProductReviewsActivity;
import com.fenletix.android.ui.activity.review.ProductReviewsFragment;
import com.fenletix.android.ui.activity.settings.FragmentChangePassword;
import com.fenletix.android.ui.activity.settings.FragmentPushNotificationSettings;
import com.fenletix.android.ui.activity.settings.FragmentPushNotificationSettingsInjector;
import com.fenletix.android.ui.activity.settings.FragmentSettings;
import com.fenletix.android.ui.activity.settings.SettingsActivity;
import com.fenletix.android.ui.activity.swipe.ActivitySwipeToSave;
import com.fenletix.android.ui.activity.swipe.FragmentSwipeToSave;
import com.fenletix.android.ui.activity.swipe.FragmentSwipeToSaveBaseMembersInjector;
import com.fenletix.android.ui.activity.theme.FragmentExpandableThemePager;
import com.fenletix.android.ui.activity.theme.FragmentExpandableThemeProducts;
import com.fenletix.android.ui.activity.theme.FragmentExpandableThemeSingle;
import com.fenletix.android.ui.activity.theme.FragmentThemeExpandableList;
import com.fenletix.android.ui.activity.theme.ThemeListMembersInjector;
import com.fenletix.android.ui.activity.theme.ThemeProductsActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The component behind AppComponent. It owns the provider fields that hold the graph and answers
 * each injection request by reading them. Its constructor is private, so instances come only from
 * Builder.build, which will not proceed without a MainModule.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Kept after initialize because each activity injection calls SpiceClientFactory.create on it.
   * Apart from that call, the module is read only while initialize wires the providers.
   */
  private final MainModule module;
  /**
   * The one provider field not wrapped in DoubleCheck, so this component keeps no cached value for
   * it and each get() goes to the provider ContextFactory returned. ApiClient, DiskStorage,
   * RequestProcessor, ConfigurationManager, ThemeManager, UpdatePromptManager,
   * BrowserHistoryManager and ContactImporter take it as an input.
   */
  private Provider<Context> contextProvider;
  /**
   * Assigned inside the ProductStore expression in initialize rather than in a statement of its
   * own, and built from the module and ExecutorManager. ProductStore and UserPreferences take it
   * as an input, every base injector hands it on, and BackendActivity receives it a second time
   * through its own injector.
   */
  private Provider<SystemPreferences> systemPreferences;
  /**
   * Built from six inputs: the module, SystemPreferences, DiskStorage, ExecutorManager, ApiClient
   * and Gson. UserManager, the collection manager and UpdatePromptManager depend on it, and
   * RegistrationIntentService receives it directly alongside ApiProvider.
   */
  private Provider<UserPreferences> userPreferences;
  /**
   * Made from the module alone. Within this class only UserManagerFactory reads it; no injector
   * hands it to a screen.
   */
  private Provider<IntentPreferences> intentPreferences;
  /**
   * UserManager is shared by the base injectors, FenletixApp, the push handler, the in-app message
   * listener and each OnboardingStepsManager.
   */
  private Provider<UserManager> mainUserManager;
  /**
   * Cached, so every object that posts to it or subscribes on it gets the same bus.
   * AppSessionTracker is built from it alone, and ten other providers take it as one input among
   * several, besides the base injectors that pass it straight to screens.
   */
  private Provider<EventBus> eventBus;
  /**
   * Holds the FriendsManager. It reaches base activities, base fragments and FenletixApp through
   * their injectFriendsManager methods.
   */
  private Provider<FriendsManager> friendsManager;
  /**
   * Filled by ExecutorBoundManagerFactory rather than by a factory named after CollectionManager.
   * Its inputs are ExecutorManager, UserPreferences, RequestProcessor, ApiProvider and EventBus.
   * Both swipe-to-save fragments receive this same instance twice, once through the base fragment
   * injector and once through their own.
   */
  private Provider<CollectionManager> collectionManager;
  /**
   * Built from the context, AppSettings, AppSessionTracker and GsonConfig. No injector receives
   * it; it reaches other code only through ApiProvider and UserPreferences, which take it as an
   * input.
   */
  private Provider<ApiClient> apiClientProvider;
  /**
   * Combines the context with the cached Gson. UserPreferences and CachePreferences are its only
   * readers in this class.
   */
  private Provider<DiskStorage> diskStorageProvider;
  /**
   * Made from the module, AppSettings, ApiClient and AppSessionTracker, and returned by
   * getApiProvider. It has the widest reach of any field: the base injectors, the preference
   * fragment injector, RegistrationIntentService, FenletixApp and nine other providers all take
   * it.
   */
  private Provider<ApiProvider> apiProvider;
  /**
   * Holds the AppSettings. It depends only on ExecutorManager and is handed to ApiClient,
   * ApiProvider, UserManager and FenletixApp.
   */
  private Provider<AppSettings> appSettingsProvider;
  /**
   * Holds the ThemeManager. Activities get it through the base injector, filter and theme-list
   * fragments through their own injectors, and intent routers a second time through
   * BaseIntentRouterInjector.
   */
  private Provider<ThemeManager> themeManagerProvider;
  /**
   * Holds the DeviceInfo produced by DeviceConfigFactory. ConfigurationManager and FenletixApp read
   * it.
   */
  private Provider<DeviceInfo> deviceInfo;
  /**
   * Built from SettingsFetcher, CachePreferences, AppSessionTracker and EventBus. Activities get
   * it through the base activity injector, and FenletixApp and UpdatePromptManager take it too;
   * none of the fragment injectors here pass it.
   */
  private Provider<SettingsManager> settingsManager;
  /**
   * Holds the AppSessionTracker. Base injectors and FenletixApp receive it as the app state manager,
   * and ApiClient, ApiProvider, UserManager, SettingsFetcher, SettingsManager and ContactImporter
   * take it as an input.
   */
  private Provider<AppSessionTracker> appSessionTrackerProvider;
  /**
   * ConfigurationManager is built from the context, EventBus and DeviceInfo. Base fragments, base
   * activities and FenletixApp receive it.
   */
  private Provider<ConfigurationManager> configurationManager;
  /**
   * Built from the module only and wired first, because AppSettings, SystemPreferences,
   * UserPreferences, RequestProcessor, EventTracker, UserManager, the collection manager,
   * CachePreferences, ThemeManager, PaymentTokenManager and BrowserHistoryManager all take it as
   * an input.
   */
  private Provider<ExecutorManager> executorManager;
  /**
   * Built through CachePreferences_Factory from DiskStorage and ExecutorManager. SettingsFetcher,
   * SettingsManager and ThemeManager read it; no screen receives it directly.
   */
  private Provider<CachePreferences> cachePreferences;
  /**
   * Built from CachePreferences, ApiProvider, RequestProcessor, AppSessionTracker and EventBus.
   * Besides feeding SettingsManager, it is handed to FragmentPostProductBrowser through the setter
   * named cached data manager.
   */
  private Provider<SettingsFetcher> settingsFetcher;
  /**
   * Handed to screens and to the in-app message listener through setters named popup manager. It
   * takes UserManager and SettingsManager as inputs, so initialize wires it only after both of
   * them.
   */
  private Provider<UpdatePromptManager> updatePromptManagerProvider;
  /**
   * Built from ExecutorManager alone. ProductOrderActivity, ProductOrderFragment,
   * OrderAddressFragment and OrderCreditCardFragment each receive it through an order manager
   * setter, so all four share one instance.
   */
  private Provider<PaymentTokenManager> paymentTokenManagerProvider;
  /**
   * Built from the module and GsonConfig, which in turn comes from ProductStore. DiskStorage and
   * UserPreferences take it as an input, and DefaultPushHandler and FragmentPostProductBrowser
   * receive the same instance directly.
   */
  private Provider<Gson> gsonProvider;
  /**
   * Built from ExecutorManager, UserManager, the context and EventBus. FragmentPostProductBrowser
   * is the only screen that receives it.
   */
  private Provider<BrowserHistoryManager> browserHistoryManagerProvider;
  /**
   * Built from ApiProvider, AppSessionTracker, UserManager, EventBus and the context. It reaches
   * FragmentContacts through FragmentContactsInjector and the two onboarding contacts steps
   * through ContactsBaseMembersInjector, the setter in both cases being named contact manager.
   */
  private Provider<ContactImporter> contactImporterProvider;
  /**
   * Derived from ProductStore only. ApiClient and Gson are built on it, so both see the same
   * configuration object.
   */
  private Provider<GsonConfig> gsonConfigProvider;
  /**
   * Built from the module and SystemPreferences. GsonConfig and ProductDetailManager take it; no
   * screen receives it directly.
   */
  private Provider<ProductStore> productStore;
  /**
   * Built from ApiProvider and ProductStore. Both intent routers, SalePopupActivity,
   * FragmentBuyFeed and ProductFragment receive it through product manager setters, and
   * ProductSaveManager is built on it.
   */
  private Provider<ProductDetailManager> productDetailManagerProvider;
  /**
   * Built from ProductDetailManager, ApiProvider and RequestProcessor. SaveProductActivity,
   * FragmentPostProduct and both swipe-to-save fragments receive it through setters named post
   * manager.
   */
  private Provider<ProductSaveManager> productSaveManagerProvider;
  /**
   * EventTracker is built on RequestProcessor, ApiProvider, ExecutorManager and EventBus.
   * UserManager takes it, and base injectors and FenletixApp receive it.
   */
  private Provider<EventTracker> eventTracker;
  /**
   * Built from the context and ExecutorManager. EventTracker, FriendsManager, the collection
   * manager, SettingsFetcher, ThemeManager and ProductSaveManager take it, and PushIntentRouter,
   * OnBoardingActivity and FragmentPushNotificationSettings receive it directly.
   */
  private Provider<RequestProcessor> requestProcessorProvider;

  /**
   * Reached only from Builder.build, which has already rejected a missing module. initialize
   * assigns all thirty-one provider fields before the constructor returns, so no inject method or
   * getter can read a field that is still null.
   */
  private DaggerAppComponent(MainModule mainModuleParam) {
    this.module = mainModuleParam;
    // DoubleCheck wrappers defer each delegate's get() until the wrapper's own first get(). Each
    // scoped instance is therefore created on its first use by an inject method or getter, not
    // during this call.
    initialize(mainModuleParam);
  }

  /**
   * Returns a new Builder on each call. Builders share no state, so two builders yield two
   * independent components, each with its own cached managers.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Not cached: each call builds a new OnboardingStepsManager, though all of them wrap the one
   * cached UserManager. Injecting two OnBoardingActivity instances gives two steps managers over a
   * single UserManager.
   */
  private OnboardingStepsManager createOnboardingManager() {
    return new OnboardingStepsManager(mainUserManager.get());
  }

  /**
   * Assignment order matters because each factory receives the current value of the provider
   * fields passed to it. A field read before its own assignment would hand null to that factory.
   * For example, ApiClient's factory reads appSettingsProvider, appSessionTrackerProvider and
   * gsonConfigProvider, all assigned above it.
   */
  private void initialize(final MainModule mainModuleParam) {
    // Wired first because AppSettings on the next line, and most later providers, take it as an
    // input.
    this.executorManager = DoubleCheck.provider(ExecutorManagerFactory.create(mainModuleParam));
    // AppSettings needs only ExecutorManager, so it can be wired second.
    this.appSettingsProvider =
        DoubleCheck.provider(AppSettingsFactory.create(executorManager));
    // Wired before any of its readers; ApiClient further down is the first of them.
    this.contextProvider = ContextFactory.create(mainModuleParam);
    // EventBus must be set before AppSessionTracker, which the next line builds from it alone.
    this.eventBus = DoubleCheck.provider(EventBusFactory.create(mainModuleParam));
    this.appSessionTrackerProvider = DoubleCheck.provider(AppSessionTrackerFactory.create(eventBus));
    // The inner assignment runs while the arguments are evaluated. systemPreferences is therefore
    // set before ProductStoreFactory.create receives it, and well before UserPreferences reads the
    // field further down. SystemPreferences itself needs ExecutorManager, which is wired above.
    this.productStore =
        DoubleCheck.provider(
            ProductStoreFactory.create(
                mainModuleParam, systemPreferences = DoubleCheck.provider(SystemPreferencesFactory.create(mainModuleParam, executorManager))));
    // GsonConfig depends on ProductStore, so it must follow it. Both ApiClient and Gson below read
    // this field.
    this.gsonConfigProvider =
        DoubleCheck.provider(GsonConfigFactory.create(productStore));
    // Needs the context, AppSettings, AppSessionTracker and GsonConfig, all of which are wired
    // above.
    this.apiClientProvider =
        DoubleCheck.provider(
            ApiClientFactory.create(contextProvider, appSettingsProvider, appSessionTrackerProvider, gsonConfigProvider));
    // ApiProvider takes ApiClient, so it follows it. From here on, later managers can take
    // ApiProvider as an input.
    this.apiProvider =
        DoubleCheck.provider(
            ApiProviderFactory.create(mainModuleParam, appSettingsProvider, apiClientProvider, appSessionTrackerProvider));
    // ProductDetailManager needs ApiProvider and ProductStore, both now set.
    this.productDetailManagerProvider =
        DoubleCheck.provider(ProductDetailManagerFactory.create(apiProvider, productStore));
    // Gson is built from the module and the cached GsonConfig, so the Gson handed out shares the
    // configuration that ApiClient uses.
    this.gsonProvider =
        DoubleCheck.provider(GsonFactory.create(mainModuleParam, gsonConfigProvider));
    // DiskStorage needs Gson, which is why Gson is wired just above it.
    this.diskStorageProvider =
        DoubleCheck.provider(DiskStorageFactory.create(contextProvider, gsonProvider));
    // Reads the systemPreferences field filled inside the ProductStore expression, plus
    // DiskStorage, ExecutorManager, ApiClient and Gson. Moving this line above any of them would
    // hand a null provider to the factory.
    this.userPreferences =
        DoubleCheck.provider(
            UserPreferencesFactory.create(
                mainModuleParam, systemPreferences, diskStorageProvider, executorManager, apiClientProvider, gsonProvider));
    // IntentPreferences needs only the module. It is wired just before UserManager, its only
    // reader.
    this.intentPreferences = DoubleCheck.provider(IntentPreferencesFactory.create(mainModuleParam));
    // RequestProcessor needs the context and ExecutorManager, and must precede EventTracker, which
    // takes it.
    this.requestProcessorProvider =
        DoubleCheck.provider(RequestProcessorFactory.create(contextProvider, executorManager));
    // EventTracker follows RequestProcessor and ApiProvider, which it takes; UserManager below
    // takes EventTracker.
    this.eventTracker =
        DoubleCheck.provider(
            EventTrackerFactory.create(
                mainModuleParam, requestProcessorProvider, apiProvider, executorManager, eventBus));
    // UserManager takes nine inputs, and the latest of them to be wired are IntentPreferences and
    // EventTracker, so it cannot move above them. UpdatePromptManager, BrowserHistoryManager and
    // ContactImporter below depend on it.
    this.mainUserManager =
        DoubleCheck.provider(
            UserManagerFactory.create(
                mainModuleParam,
                userPreferences,
                intentPreferences,
                eventTracker,
                eventBus,
                appSettingsProvider,
                appSessionTrackerProvider,
                executorManager,
                apiProvider));
    // FriendsManager is built from RequestProcessor, ApiProvider and EventBus, which are all set
    // by now.
    this.friendsManager =
        DoubleCheck.provider(
            FriendsManagerFactory.create(requestProcessorProvider, apiProvider, eventBus));
    // ExecutorBoundManagerFactory yields the collection manager from five inputs, including
    // UserPreferences and RequestProcessor.
    this.collectionManager =
        DoubleCheck.provider(
            ExecutorBoundManagerFactory.create(
                executorManager, userPreferences, requestProcessorProvider, apiProvider, eventBus));
    // DeviceInfo comes from DeviceConfigFactory and the module. ConfigurationManager below needs
    // it.
    this.deviceInfo =
        DoubleCheck.provider(DeviceConfigFactory.create(mainModuleParam));
    // CachePreferences needs DiskStorage. SettingsFetcher, SettingsManager and ThemeManager follow
    // it because each takes it.
    this.cachePreferences =
        DoubleCheck.provider(CachePreferences_Factory.create(diskStorageProvider, executorManager));
    // SettingsFetcher must be wired before SettingsManager, which takes it on the next statement.
    this.settingsFetcher =
        DoubleCheck.provider(
            SettingsFetcherFactory.create(
                cachePreferences, apiProvider, requestProcessorProvider, appSessionTrackerProvider, eventBus));
    // SettingsManager needs SettingsFetcher and CachePreferences; UpdatePromptManager below takes
    // it.
    this.settingsManager =
        DoubleCheck.provider(
            SettingsManagerFactory.create(settingsFetcher, cachePreferences, appSessionTrackerProvider, eventBus));
    // ConfigurationManager reads the context, EventBus and DeviceInfo, which are all wired above.
    this.configurationManager =
        DoubleCheck.provider(
            ConfigurationManagerFactory.create(contextProvider, eventBus, deviceInfo));
    // ThemeManager takes five inputs, among them CachePreferences and RequestProcessor, so it
    // comes after both.
    this.themeManagerProvider =
        DoubleCheck.provider(
            ThemeManagerFactory.create(
                executorManager, apiProvider, cachePreferences, requestProcessorProvider, contextProvider));
    // UpdatePromptManager needs both UserManager and SettingsManager, so it follows them.
    this.updatePromptManagerProvider =
        DoubleCheck.provider(
            UpdatePromptManagerFactory.create(
                userPreferences, mainUserManager, settingsManager, contextProvider, eventBus));
    // ProductSaveManager builds on ProductDetailManager rather than on ProductStore directly.
    this.productSaveManagerProvider =
        DoubleCheck.provider(
            ProductSaveManagerFactory.create(productDetailManagerProvider, apiProvider, requestProcessorProvider));
    // PaymentTokenManager needs only ExecutorManager, so its place here only has to follow that
    // field.
    this.paymentTokenManagerProvider = DoubleCheck.provider(PaymentTokenManagerFactory.create(executorManager));
    // BrowserHistoryManager takes UserManager, so it must follow that field.
    this.browserHistoryManagerProvider =
        DoubleCheck.provider(
            BrowserHistoryManagerFactory.create(executorManager, mainUserManager, contextProvider, eventBus));
    // ContactImporter is wired last. No other provider reads it; only the contacts injectors do.
    this.contactImporterProvider =
        DoubleCheck.provider(
            ContactImporterFactory.create(
                apiProvider, appSessionTrackerProvider, mainUserManager, eventBus, contextProvider));
  }

  /**
   * The interface entry point for this fragment. It delegates and drops the returned reference,
   * since the setters write into the object the caller already holds.
   */
  @Override
  public void injectFragmentMagicFeed(FragmentMagicFeed fragmentMagicFeed) {
    injectMagicFeed(fragmentMagicFeed);
  }

  /**
   * Fills the twelve members the base fragment injector defines. AppSessionTracker goes in as the
   * app state manager and UpdatePromptManager as the popup manager. Each value comes from a cached
   * provider, so this fragment and every other screen get the same instances. When this is the
   * first injection, each get() here is the first call on its wrapper and creates that manager.
   */
  private FragmentMagicFeed injectMagicFeed(FragmentMagicFeed instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    // The setter named app state manager is fed AppSessionTracker, the tracker built from EventBus
    // alone.
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    // The setter named popup manager is fed UpdatePromptManager.
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Delegates to injectOnSaleProducts, which AppComponent also declares, so callers can inject
   * this fragment either way. Only the other method returns the instance.
   */
  @Override
  public void injectFragmentOnSaleProducts(FragmentOnSaleProducts fragmentOnSaleProducts) {
    injectOnSaleProducts(fragmentOnSaleProducts);
  }

  @Override
  public FragmentOnSaleProducts injectOnSaleProducts(FragmentOnSaleProducts instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the push router; the work is in the helper below.
   */
  @Override
  public void injectPushIntentRouter(PushIntentRouter pushIntentRouter) {
    injectPushIntentRouterMembers(pushIntentRouter);
  }

  /**
   * A push router is injected as a base activity with fifteen members, then as an intent router,
   * and finally with RequestProcessor. ThemeManager is passed twice, once through the theme
   * manager setter and once through the theme list manager setter, and both calls hand over the
   * same cached instance.
   */
  private PushIntentRouter injectPushIntentRouterMembers(PushIntentRouter instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    // The only value here not read from a provider field. SpiceClientFactory.create runs on the
    // stored module at each injection, and this component keeps no cache of its own for the
    // result.
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    BaseIntentRouterInjector.injectProductManager(instance, productDetailManagerProvider.get());
    BaseIntentRouterInjector.injectThemeListManager(instance, themeManagerProvider.get());
    // Only the push router gets RequestProcessor through PushIntentRouterInjector, here under the
    // setter name request manager. UrlIntentRouter stops after the two intent-router members.
    PushIntentRouterInjector.injectRequestManager(instance, requestProcessorProvider.get());
    return instance;
  }

  /**
   * Entry point for the store fragment.
   */
  @Override
  public void injectFragmentStore(FragmentStore fragmentStore) {
    injectStore(fragmentStore);
  }

  /**
   * Gets only the twelve base fragment members. Unlike FragmentFilterStore, it receives no
   * ThemeManager.
   */
  private FragmentStore injectStore(FragmentStore instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the settings preference fragment.
   */
  @Override
  public void injectFragmentSettings(FragmentSettings fragmentSettings) {
    injectSettings(fragmentSettings);
  }

  /**
   * Uses the preference fragment injector, which sets seven members and starts with ApiProvider.
   * It leaves out SystemPreferences, FriendsManager, the collection manager, UpdatePromptManager
   * and ConfigurationManager, all of which ordinary fragments receive.
   */
  private FragmentSettings injectSettings(FragmentSettings instance) {
    BasePreferenceFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BasePreferenceFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BasePreferenceFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BasePreferenceFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BasePreferenceFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BasePreferenceFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BasePreferenceFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    return instance;
  }

  @Override
  public void injectFragmentOnboardingStepContactsInvite(FragmentOnboardingStepContactsInvite fragmentOnboardingStepContactsInvite) {
    injectOnboardingContactsInvite(fragmentOnboardingStepContactsInvite);
  }

  /**
   * Twelve base members, then ContactImporter through ContactsBaseMembersInjector. Earlier lines
   * have already fetched ApiProvider, UserManager, EventBus and AppSessionTracker, four of
   * ContactImporter's five inputs. Because those are cached, whatever its factory reads from them
   * is the same instance this fragment already holds.
   */
  private FragmentOnboardingStepContactsInvite injectOnboardingContactsInvite(FragmentOnboardingStepContactsInvite instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    ContactsBaseMembersInjector.injectContactManager(instance, contactImporterProvider.get());
    return instance;
  }

  @Override
  public void injectOrderEmailFragment(OrderEmailFragment orderEmailFragment) {
    injectOrderEmail(orderEmailFragment);
  }

  /**
   * Twelve base fragment members only. The address, credit card and product order fragments add
   * PaymentTokenManager; this one does not.
   */
  private OrderEmailFragment injectOrderEmail(OrderEmailFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  @Override
  public void injectFragmentChangePassword(FragmentChangePassword fragmentChangePassword) {
    injectChangePassword(fragmentChangePassword);
  }

  /**
   * Although it sits in the settings package next to FragmentSettings, this fragment goes through
   * the twelve-member base fragment injector, not the seven-member preference fragment injector.
   */
  private FragmentChangePassword injectChangePassword(FragmentChangePassword instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  @Override
  public void injectFragmentPreLoginTutorial(FragmentPreLoginTutorial fragmentPreLoginTutorial) {
    injectPreLoginTutorial(fragmentPreLoginTutorial);
  }

  /**
   * No screen-specific injector runs for the tutorial fragment, and its twelve members match
   * FragmentMagicFeed's.
   */
  private FragmentPreLoginTutorial injectPreLoginTutorial(FragmentPreLoginTutorial instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  @Override
  public void injectFragmentOnboardingStepContactsFriends(FragmentOnboardingStepContactsFriends fragmentOnboardingStepContactsFriends) {
    injectOnboardingContactsFriends(fragmentOnboardingStepContactsFriends);
  }

  /**
   * Same shape as the contacts invite step: twelve base members, then ContactImporter through
   * ContactsBaseMembersInjector, so both contacts steps share one importer.
   */
  private FragmentOnboardingStepContactsFriends injectOnboardingContactsFriends(FragmentOnboardingStepContactsFriends instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    ContactsBaseMembersInjector.injectContactManager(instance, contactImporterProvider.get());
    return instance;
  }

  @Override
  public void injectSalePopupActivity(SalePopupActivity salePopupActivity) {
    injectSalePopup(salePopupActivity);
  }

  /**
   * Fifteen base activity members, then ProductDetailManager through
   * SalePopupActivityMembersInjector. This product manager is the same instance that the intent
   * routers, FragmentBuyFeed and ProductFragment receive.
   */
  private SalePopupActivity injectSalePopup(SalePopupActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    SalePopupActivityMembersInjector.injectProductManager(instance, productDetailManagerProvider.get());
    return instance;
  }

  @Override
  public void injectFragmentDiscoverPeople(FragmentDiscoverPeople fragmentDiscoverPeople) {
    injectDiscoverPeople(fragmentDiscoverPeople);
  }

  /**
   * Twelve base members only. FragmentDiscoverStores is injected the same way, while
   * DiscoverActivity takes the fifteen activity members.
   */
  private FragmentDiscoverPeople injectDiscoverPeople(FragmentDiscoverPeople instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  @Override
  public void injectFragmentFilterBuyFeed(FragmentFilterBuyFeed fragmentFilterBuyFeed) {
    injectFilterBuyFeed(fragmentFilterBuyFeed);
  }

  /**
   * Twelve base members, then ThemeManager under the setter name theme list manager.
   * FragmentFilterInjector is called the same way for the search, store, style and theme filter
   * fragments.
   */
  private FragmentFilterBuyFeed injectFilterBuyFeed(FragmentFilterBuyFeed instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentFilterInjector.injectThemeListManager(instance, themeManagerProvider.get());
    return instance;
  }

  /**
   * Delegates to injectPushHandler, which is defined after the two getters below.
   */
  @Override
  public void injectDefaultPushHandler(DefaultPushHandler defaultPushHandler) {
    injectPushHandler(defaultPushHandler);
  }

  /**
   * Injected inline without a helper, and with only two members: ApiProvider and UserPreferences.
   * Nothing else from the graph reaches the registration service.
   */
  @Override
  public void injectRegistrationIntentService(RegistrationIntentService registrationIntentService) {
    RegistrationIntentService_MembersInjector.injectApiProvider(registrationIntentService, apiProvider.get());
    RegistrationIntentService_MembersInjector.injectUserPreferences(registrationIntentService, userPreferences.get());
  }

  /**
   * Returns the one cached AppSettings, so repeated calls give the same object that ApiClient,
   * ApiProvider, UserManager and FenletixApp hold.
   */
  @Override
  public AppSettings getSettings() {
    return appSettingsProvider.get();
  }

  /**
   * Returns the cached ApiProvider, the same instance the injectors hand to screens.
   */
  @Override
  public ApiProvider getApiProvider() {
    return apiProvider.get();
  }

  /**
   * DefaultPushHandler receives only Gson and UserManager. It does not go through the base
   * injectors, so it gets no EventBus, ApiProvider or preferences.
   */
  private DefaultPushHandler injectPushHandler(DefaultPushHandler instance) {
    DefaultPushHandler_MembersInjector.injectGson(instance, gsonProvider.get());
    DefaultPushHandler_MembersInjector.injectMainUserManager(instance, mainUserManager.get());
    return instance;
  }

  /**
   * Entry point for the search fragment.
   */
  @Override
  public void injectFragmentSearch(FragmentSearch fragmentSearch) {
    injectSearch(fragmentSearch);
  }

  /**
   * FragmentSearch takes the twelve base members; its filter counterpart FragmentFilterSearch adds
   * ThemeManager.
   */
  private FragmentSearch injectSearch(FragmentSearch instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the credit card step.
   */
  @Override
  public void injectOrderCreditCardFragment(OrderCreditCardFragment orderCreditCardFragment) {
    injectOrderCreditCard(orderCreditCardFragment);
  }

  /**
   * Twelve base members, then PaymentTokenManager through the order manager setter of
   * OrderCreditCardFragmentMembersInjector.
   */
  private OrderCreditCardFragment injectOrderCreditCard(OrderCreditCardFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    OrderCreditCardFragmentMembersInjector.injectOrderManager(instance, paymentTokenManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the push notification settings preference fragment.
   */
  @Override
  public void injectFragmentPushNotificationSettings(FragmentPushNotificationSettings fragmentPushNotificationSettings) {
    injectPushNotificationSettings(fragmentPushNotificationSettings);
  }

  /**
   * The seven preference fragment members, then RequestProcessor through
   * FragmentPushNotificationSettingsInjector. FragmentSettings gets the seven alone.
   */
  private FragmentPushNotificationSettings injectPushNotificationSettings(FragmentPushNotificationSettings instance) {
    BasePreferenceFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BasePreferenceFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BasePreferenceFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BasePreferenceFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BasePreferenceFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BasePreferenceFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BasePreferenceFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    FragmentPushNotificationSettingsInjector.injectRequestProcessor(instance, requestProcessorProvider.get());
    return instance;
  }

  /**
   * Entry point for the store filter fragment.
   */
  @Override
  public void injectFragmentFilterStore(FragmentFilterStore fragmentFilterStore) {
    injectFilterStore(fragmentFilterStore);
  }

  /**
   * Base fragment members, then ThemeManager as the theme list manager. FragmentStore, by
   * contrast, gets no ThemeManager.
   */
  private FragmentFilterStore injectFilterStore(FragmentFilterStore instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentFilterInjector.injectThemeListManager(instance, themeManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the discover activity.
   */
  @Override
  public void injectDiscoverActivity(DiscoverActivity discoverActivity) {
    injectDiscover(discoverActivity);
  }

  /**
   * The fifteen base activity members with nothing added. Its two discover fragments are injected
   * separately, each with the twelve fragment members.
   */
  private DiscoverActivity injectDiscover(DiscoverActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the application object.
   */
  @Override
  public void injectFenletixApp(FenletixApp fenletixApp) {
    injectApp(fenletixApp);
  }

  /**
   * The application object gets its own twelve members. These include DeviceInfo as the device
   * config, SettingsManager and AppSettings, but no EventBus, UserPreferences or
   * UpdatePromptManager.
   */
  private FenletixApp injectApp(FenletixApp instance) {
    // Application setters start with SystemPreferences, a different order from the screen
    // injectors, which start with UserManager.
    FenletixAppMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    FenletixAppMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    FenletixAppMembersInjector.injectFriendsManager(instance, friendsManager.get());
    FenletixAppMembersInjector.injectCollectionManager(instance, collectionManager.get());
    FenletixAppMembersInjector.injectApiProvider(instance, apiProvider.get());
    // DeviceInfo goes in through the setter named device config. FenletixApp is the only injection
    // target that receives it directly.
    FenletixAppMembersInjector.injectDeviceConfig(instance, deviceInfo.get());
    FenletixAppMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    FenletixAppMembersInjector.injectExecutorManager(instance, executorManager.get());
    FenletixAppMembersInjector.injectSettingsManager(instance, settingsManager.get());
    FenletixAppMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FenletixAppMembersInjector.injectEventTracker(instance, eventTracker.get());
    // AppSettings reaches injection targets only here; other code can reach it through
    // getSettings.
    FenletixAppMembersInjector.injectAppSettings(instance, appSettingsProvider.get());
    return instance;
  }

  /**
   * Entry point for the search filter fragment.
   */
  @Override
  public void injectFragmentFilterSearch(FragmentFilterSearch fragmentFilterSearch) {
    injectFilterSearch(fragmentFilterSearch);

  }

  /**
   * Twelve base members plus ThemeManager through FragmentFilterInjector.
   */
  private FragmentFilterSearch injectFilterSearch(FragmentFilterSearch instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentFilterInjector.injectThemeListManager(instance, themeManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the backend activity.
   */
  @Override
  public void injectBackendActivity(BackendActivity backendActivity) {
    injectBackend(backendActivity);

  }

  /**
   * The fifteen base activity members already include SystemPreferences.
   * BackendActivityMembersInjector then passes the same cached instance again, so both of its
   * fields refer to one object.
   */
  private BackendActivity injectBackend(BackendActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    BackendActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    return instance;
  }

  /**
   * Entry point for the save product activity.
   */
  @Override
  public void injectSaveProductActivity(SaveProductActivity saveProductActivity) {
    injectSaveProduct(saveProductActivity);

  }

  /**
   * Fifteen base activity members, then ProductSaveManager through the post manager setter.
   */
  private SaveProductActivity injectSaveProduct(SaveProductActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    SaveProductActivityMembersInjector.injectPostManager(instance, productSaveManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the onboarding activity.
   */
  @Override
  public void injectOnBoardingActivity(OnBoardingActivity onBoardingActivity) {
    injectOnBoarding(onBoardingActivity);

  }

  /**
   * Fifteen base members, then a fresh OnboardingStepsManager from createOnboardingManager, and
   * RequestProcessor under the setter name request manager. Each OnBoardingActivity injection gets
   * its own steps manager, while RequestProcessor and the rest are shared.
   */
  private OnBoardingActivity injectOnBoarding(OnBoardingActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    OnBoardingActivityMembersInjector.injectStepsManager(instance, createOnboardingManager());
    OnBoardingActivityMembersInjector.injectRequestManager(instance, requestProcessorProvider.get());
    return instance;
  }

  /**
   * Entry point for the expandable theme pager fragment.
   */
  @Override
  public void injectFragmentExpandableThemePager(FragmentExpandableThemePager fragmentExpandableThemePager) {
    injectThemePager(fragmentExpandableThemePager);

  }

  /**
   * Twelve base members. Unlike FragmentThemeExpandableList, it gets no ThemeListMembersInjector
   * call and so no ThemeManager.
   */
  private FragmentExpandableThemePager injectThemePager(FragmentExpandableThemePager instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the expandable theme products fragment.
   */
  @Override
  public void injectFragmentExpandableThemeProducts(FragmentExpandableThemeProducts fragmentExpandableThemeProducts) {
    injectThemeProducts(fragmentExpandableThemeProducts);

  }

  /**
   * Shares its helper name with the ThemeProductsActivity helper further down. The static type of
   * the argument decides which overload a call reaches.
   */
  private FragmentExpandableThemeProducts injectThemeProducts(FragmentExpandableThemeProducts instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the launch activity.
   */
  @Override
  public void injectLaunchActivity(LaunchActivity launchActivity) {
    injectLaunch(launchActivity);

  }

  /**
   * Fifteen base activity members and nothing else. If it is the first activity injected, its
   * SettingsManager and ThemeManager calls are the first gets on those wrappers.
   */
  private LaunchActivity injectLaunch(LaunchActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the collection selection fragment.
   */
  @Override
  public void injectFragmentCollectionSelection(FragmentCollectionSelection fragmentCollectionSelection) {
    injectCollectionSelection(fragmentCollectionSelection);

  }

  /**
   * Twelve base members. The collection manager reaches it only through the base injector, unlike
   * the swipe-to-save fragments, which receive it twice.
   */
  private FragmentCollectionSelection injectCollectionSelection(FragmentCollectionSelection instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the login activity.
   */
  @Override
  public void injectLoginActivity(LoginActivity loginActivity) {
    injectLogin(loginActivity);

  }

  /**
   * Fifteen base activity members; SignInActivity and SignupActivity are injected the same way.
   */
  private LoginActivity injectLogin(LoginActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the placed orders list fragment.
   */
  @Override
  public void injectPlacedOrdersListFragment(PlacedOrdersListFragment placedOrdersListFragment) {
    injectPlacedOrdersList(placedOrdersListFragment);

  }

  /**
   * Twelve base members. Unlike the fragments that create an order, neither placed-order fragment
   * receives PaymentTokenManager.
   */
  private PlacedOrdersListFragment injectPlacedOrdersList(PlacedOrdersListFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the user's feed fragment.
   */
  @Override
  public void injectFragmentMyFeed(FragmentMyFeed fragmentMyFeed) {
    injectMyFeed(fragmentMyFeed);

  }

  /**
   * Twelve base members; the buy feed fragment, by contrast, adds ProductDetailManager.
   */
  private FragmentMyFeed injectMyFeed(FragmentMyFeed instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the gender selection onboarding step.
   */
  @Override
  public void injectFragmentOnboardingStepGenderSelection(FragmentOnboardingStepGenderSelection fragmentOnboardingStepGenderSelection) {
    injectOnboardingGender(fragmentOnboardingStepGenderSelection);

  }

  /**
   * Twelve base members; this onboarding step takes no steps manager, which is given only to
   * OnBoardingActivity.
   */
  private FragmentOnboardingStepGenderSelection injectOnboardingGender(FragmentOnboardingStepGenderSelection instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Delegates to the public injectNotifications declared just below.
   */
  @Override
  public void injectFragmentNotifications(FragmentNotifications fragmentNotifications) {
    injectNotifications(fragmentNotifications);

  }

  /**
   * Also declared by AppComponent and returning the fragment, like injectOnSaleProducts,
   * injectPostStory and injectPasswordReset. The members are the twelve base fragment ones.
   */
  @Override
  public FragmentNotifications injectNotifications(FragmentNotifications instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the shadow activity.
   */
  @Override
  public void injectShadowActivity(ShadowActivity shadowActivity) {
    injectShadowActivityMembers(shadowActivity);

  }

  /**
   * Fifteen base activity members and nothing screen-specific.
   */
  private ShadowActivity injectShadowActivityMembers(ShadowActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the friends permission fragment.
   */
  @Override
  public void injectFacebookFriendsPermissionFragment(FacebookFriendsPermissionFragment facebookFriendsPermissionFragment) {
    injectFacebookFriendsPermission(facebookFriendsPermissionFragment);
  }

  /**
   * Twelve base fragment members. FacebookPublishPermissionFragment and FacebookAuthorizeFragment
   * are injected the same way.
   */
  private FacebookFriendsPermissionFragment injectFacebookFriendsPermission(
      FacebookFriendsPermissionFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the stories fragment.
   */
  @Override
  public void injectFragmentStories(FragmentStories fragmentStories) {
    injectStories(fragmentStories);

  }

  /**
   * Twelve base members, the same set FragmentStory gets.
   */
  private FragmentStories injectStories(FragmentStories instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the just-posted products fragment.
   */
  @Override
  public void injectFragmentJustPostedProducts(FragmentJustPostedProducts fragmentJustPostedProducts) {
    injectJustPostedProducts(fragmentJustPostedProducts);
  }

  /**
   * Twelve base members, with no product or post manager added.
   */
  private FragmentJustPostedProducts injectJustPostedProducts(FragmentJustPostedProducts instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the web view activity.
   */
  @Override
  public void injectWebViewActivity(WebViewActivity webViewActivity) {
    injectWebView(webViewActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private WebViewActivity injectWebView(WebViewActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the publish permission fragment.
   */
  @Override
  public void injectFacebookPublishPermissionFragment(FacebookPublishPermissionFragment facebookPublishPermissionFragment) {
    injectFacebookPublishPermission(facebookPublishPermissionFragment);

  }

  /**
   * Twelve base fragment members only.
   */
  private FacebookPublishPermissionFragment injectFacebookPublishPermission(
      FacebookPublishPermissionFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the return policy fragment.
   */
  @Override
  public void injectReturnPolicyFragment(ReturnPolicyFragment returnPolicyFragment) {
    injectReturnPolicy(returnPolicyFragment);

  }

  /**
   * Twelve base members; FenletixOrderReturnFragment gets the same set.
   */
  private ReturnPolicyFragment injectReturnPolicy(ReturnPolicyFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Delegates to the public injectPostStory below.
   */
  @Override
  public void injectFragmentPostStory(FragmentPostStory fragmentPostStory) {
    injectPostStory(fragmentPostStory);

  }

  /**
   * Declared by AppComponent and returning the fragment, so callers can chain on the result. The
   * members are the twelve base fragment ones.
   */
  @Override
  public FragmentPostStory injectPostStory(FragmentPostStory instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the story post activity.
   */
  @Override
  public void injectStoryPostActivity(StoryPostActivity storyPostActivity) {
    injectStoryPost(storyPostActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private StoryPostActivity injectStoryPost(StoryPostActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the stores onboarding step.
   */
  @Override
  public void injectFragmentOnboardingStepStores(FragmentOnboardingStepStores fragmentOnboardingStepStores) {
    injectOnboardingStores(fragmentOnboardingStepStores);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentOnboardingStepStores injectOnboardingStores(FragmentOnboardingStepStores instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the post product fragment.
   */
  @Override
  public void injectFragmentPostProduct(FragmentPostProduct fragmentPostProduct) {
    injectPostProduct(fragmentPostProduct);

  }

  /**
   * Twelve base members, then ProductSaveManager through FragmentPostProductInjector. The
   * PostProductActivity overload of this helper name adds no post manager.
   */
  private FragmentPostProduct injectPostProduct(FragmentPostProduct instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentPostProductInjector.injectPostManager(instance, productSaveManagerProvider.get());
    return instance;
  }

  /**
   * The argument is a PostProductActivity, so this call resolves to the activity overload of
   * injectPostProduct below, not to the fragment one above.
   */
  @Override
  public void injectPostProductActivity(PostProductActivity postProductActivity) {
    injectPostProduct(postProductActivity);

  }

  /**
   * Fifteen base activity members; unlike its fragment namesake, it receives no
   * ProductSaveManager.
   */
  private PostProductActivity injectPostProduct(PostProductActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the authorize fragment.
   */
  @Override
  public void injectFacebookAuthorizeFragment(FacebookAuthorizeFragment facebookAuthorizeFragment) {
    injectFacebookAuthorize(facebookAuthorizeFragment);

  }

  /**
   * Twelve base fragment members only.
   */
  private FacebookAuthorizeFragment injectFacebookAuthorize(FacebookAuthorizeFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the search main page fragment.
   */
  @Override
  public void injectFragmentSearchMainPage(FragmentSearchMainPage fragmentSearchMainPage) {
    injectSearchMainPage(fragmentSearchMainPage);

  }

  /**
   * Twelve base members; no ThemeManager, unlike the search filter fragment.
   */
  private FragmentSearchMainPage injectSearchMainPage(FragmentSearchMainPage instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Delegates to the public injectPasswordReset below.
   */
  @Override
  public void injectFragmentPasswordReset(FragmentPasswordReset fragmentPasswordReset) {
    injectPasswordReset(fragmentPasswordReset);

  }

  /**
   * Part of AppComponent as well and returns the fragment. The members are the twelve base
   * fragment ones.
   */
  @Override
  public FragmentPasswordReset injectPasswordReset(FragmentPasswordReset instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the store activity.
   */
  @Override
  public void injectStoreActivity(StoreActivity storeActivity) {
    injectStoreActivityMembers(storeActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private StoreActivity injectStoreActivityMembers(StoreActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the buy feed fragment.
   */
  @Override
  public void injectFragmentBuyFeed(FragmentBuyFeed fragmentBuyFeed) {
    injectBuyFeed(fragmentBuyFeed);

  }

  /**
   * Twelve base members, then ProductDetailManager through FragmentBuyFeedMembersInjector. Its
   * filter fragment, FragmentFilterBuyFeed, takes ThemeManager instead.
   */
  private FragmentBuyFeed injectBuyFeed(FragmentBuyFeed instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentBuyFeedMembersInjector.injectProductManager(instance, productDetailManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the single expandable theme fragment.
   */
  @Override
  public void injectFragmentExpandableThemeSingle(FragmentExpandableThemeSingle fragmentExpandableThemeSingle) {
    injectThemeSingle(fragmentExpandableThemeSingle);

  }

  /**
   * Twelve base members; no ThemeManager.
   */
  private FragmentExpandableThemeSingle injectThemeSingle(FragmentExpandableThemeSingle instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the swipe-to-save onboarding step.
   */
  @Override
  public void injectFragmentOnboardingStepSwipeToSave(FragmentOnboardingStepSwipeToSave fragmentOnboardingStepSwipeToSave) {
    injectOnboardingSwipeStep(fragmentOnboardingStepSwipeToSave);

  }

  /**
   * Twelve base members only. FragmentOnboardingSwipeToSave, despite the similar name, also gets
   * the post manager and a second collection manager call.
   */
  private FragmentOnboardingStepSwipeToSave injectOnboardingSwipeStep(FragmentOnboardingStepSwipeToSave instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the main activity.
   */
  @Override
  public void injectMainActivity(MainActivity mainActivity) {
    injectMain(mainActivity);

  }

  /**
   * Fifteen base activity members and nothing screen-specific.
   */
  private MainActivity injectMain(MainActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the collection activity.
   */
  @Override
  public void injectCollectionActivity(CollectionActivity collectionActivity) {
    injectCollection(collectionActivity);

  }

  /**
   * Fifteen base members; the collection manager arrives only through the base activity injector.
   */
  private CollectionActivity injectCollection(CollectionActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the product reviews activity.
   */
  @Override
  public void injectProductReviewsActivity(ProductReviewsActivity productReviewsActivity) {
    injectProductReviews(productReviewsActivity);

  }

  /**
   * Fifteen base activity members; ProductReviewsFragment takes the twelve fragment ones.
   */
  private ProductReviewsActivity injectProductReviews(ProductReviewsActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the collection edit activity.
   */
  @Override
  public void injectCollectionEditActivity(CollectionEditActivity collectionEditActivity) {
    injectCollectionEdit(collectionEditActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private CollectionEditActivity injectCollectionEdit(CollectionEditActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the swipe-to-save onboarding fragment.
   */
  @Override
  public void injectFragmentOnboardingSwipeToSave(FragmentOnboardingSwipeToSave fragmentOnboardingSwipeToSave) {
    injectOnboardingSwipeToSave(fragmentOnboardingSwipeToSave);

  }

  /**
   * Twelve base members, then ProductSaveManager and the collection manager through
   * FragmentSwipeToSaveBaseMembersInjector. The collection manager set on the last line is the
   * same cached instance the base injector has just passed.
   */
  private FragmentOnboardingSwipeToSave injectOnboardingSwipeToSave(FragmentOnboardingSwipeToSave instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentSwipeToSaveBaseMembersInjector.injectPostManager(instance, productSaveManagerProvider.get());
    FragmentSwipeToSaveBaseMembersInjector.injectCollectionManager(instance, collectionManager.get());
    return instance;
  }

  /**
   * Entry point for the single placed order fragment.
   */
  @Override
  public void injectPlacedOrderFragment(PlacedOrderFragment placedOrderFragment) {
    injectPlacedOrder(placedOrderFragment);

  }

  /**
   * Twelve base fragment members only.
   */
  private PlacedOrderFragment injectPlacedOrder(PlacedOrderFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the news fragment.
   */
  @Override
  public void injectFragmentNews(FragmentNews fragmentNews) {
    injectNews(fragmentNews);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentNews injectNews(FragmentNews instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the photo upload activity.
   */
  @Override
  public void injectPhotoUploadActivity(PhotoUploadActivity photoUploadActivity) {
    injectPhotoUpload(photoUploadActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private PhotoUploadActivity injectPhotoUpload(PhotoUploadActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the product reviews fragment.
   */
  @Override
  public void injectProductReviewsFragment(ProductReviewsFragment productReviewsFragment) {
    injectProductReviewsFragmentMembers(productReviewsFragment);

  }

  /**
   * Twelve base fragment members only.
   */
  private ProductReviewsFragment injectProductReviewsFragmentMembers(ProductReviewsFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * The argument is a ThemeProductsActivity, so this call resolves to the activity overload of
   * injectThemeProducts, not to the fragment one above.
   */
  @Override
  public void injectThemeProductsActivity(ThemeProductsActivity themeProductsActivity) {
    injectThemeProducts(themeProductsActivity);

  }

  /**
   * Fifteen base activity members; the theme products fragment with the same helper name gets the
   * twelve fragment ones.
   */
  private ThemeProductsActivity injectThemeProducts(ThemeProductsActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the post product browser fragment.
   */
  @Override
  public void injectFragmentPostProductBrowser(FragmentPostProductBrowser fragmentPostProductBrowser) {
    injectPostProductBrowser(fragmentPostProductBrowser);

  }

  /**
   * Twelve base members, then three of its own: Gson, SettingsFetcher through the setter named
   * cached data manager, and BrowserHistoryManager. It is the only fragment here that receives
   * Gson or BrowserHistoryManager.
   */
  private FragmentPostProductBrowser injectPostProductBrowser(FragmentPostProductBrowser instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentPostProductBrowserInjector.injectGson(instance, gsonProvider.get());
    FragmentPostProductBrowserInjector.injectCachedDataManager(instance, settingsFetcher.get());
    FragmentPostProductBrowserInjector.injectBrowserHistoryManager(instance, browserHistoryManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the sign-in activity.
   */
  @Override
  public void injectSignInActivity(SignInActivity signInActivity) {
    injectSignIn(signInActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private SignInActivity injectSignIn(SignInActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the URL intent router.
   */
  @Override
  public void injectUrlIntentRouter(UrlIntentRouter urlIntentRouter) {
    injectUrlIntentRouterMembers(urlIntentRouter);

  }

  /**
   * Fifteen base activity members, then ProductDetailManager and ThemeManager through
   * BaseIntentRouterInjector. Unlike the push router, it gets no RequestProcessor.
   */
  private UrlIntentRouter injectUrlIntentRouterMembers(UrlIntentRouter instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    BaseIntentRouterInjector.injectProductManager(instance, productDetailManagerProvider.get());
    BaseIntentRouterInjector.injectThemeListManager(instance, themeManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the shop phrase activity.
   */
  @Override
  public void injectShopPhraseActivity(ShopPhraseActivity shopPhraseActivity) {
    injectShopPhrase(shopPhraseActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private ShopPhraseActivity injectShopPhrase(ShopPhraseActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the expandable theme list fragment.
   */
  @Override
  public void injectFragmentThemeExpandableList(FragmentThemeExpandableList fragmentThemeExpandableList) {
    injectThemeExpandableList(fragmentThemeExpandableList);

  }

  /**
   * Twelve base members, then ThemeManager through ThemeListMembersInjector rather than
   * FragmentFilterInjector.
   */
  private FragmentThemeExpandableList injectThemeExpandableList(FragmentThemeExpandableList instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    ThemeListMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the product order activity.
   */
  @Override
  public void injectProductOrderActivity(ProductOrderActivity productOrderActivity) {
    injectProductOrder(productOrderActivity);

  }

  /**
   * Fifteen base members, then PaymentTokenManager through the order manager setter, the same
   * instance the order fragments get.
   */
  private ProductOrderActivity injectProductOrder(ProductOrderActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    ProductOrderActivityMembersInjector.injectOrderManager(instance, paymentTokenManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the authorize activity.
   */
  @Override
  public void injectGoogleAuthorizeActivity(GoogleAuthorizeActivity googleAuthorizeActivity) {
    injectGoogleAuthorize(googleAuthorizeActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private GoogleAuthorizeActivity injectGoogleAuthorize(GoogleAuthorizeActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the order return fragment.
   */
  @Override
  public void injectFenletixOrderReturnFragment(FenletixOrderReturnFragment fenletixOrderReturnFragment) {
    injectOrderReturn(fenletixOrderReturnFragment);

  }

  /**
   * Twelve base fragment members only, with no order manager.
   */
  private FenletixOrderReturnFragment injectOrderReturn(FenletixOrderReturnFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the order address fragment.
   */
  @Override
  public void injectOrderAddressFragment(OrderAddressFragment orderAddressFragment) {
    injectOrderAddress(orderAddressFragment);

  }

  /**
   * Twelve base members, then PaymentTokenManager through OrderAddressFragmentMembersInjector.
   */
  private OrderAddressFragment injectOrderAddress(OrderAddressFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    OrderAddressFragmentMembersInjector.injectOrderManager(instance, paymentTokenManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the alerts fragment.
   */
  @Override
  public void injectFragmentAlerts(FragmentAlerts fragmentAlerts) {
    injectAlerts(fragmentAlerts);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentAlerts injectAlerts(FragmentAlerts instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the user products fragment.
   */
  @Override
  public void injectFragmentUserProducts(FragmentUserProducts fragmentUserProducts) {
    injectUserProducts(fragmentUserProducts);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentUserProducts injectUserProducts(FragmentUserProducts instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the welcome onboarding step.
   */
  @Override
  public void injectFragmentOnboardingStepWelcome(FragmentOnboardingStepWelcome fragmentOnboardingStepWelcome) {
    injectOnboardingWelcome(fragmentOnboardingStepWelcome);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentOnboardingStepWelcome injectOnboardingWelcome(FragmentOnboardingStepWelcome instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the main page fragment.
   */
  @Override
  public void injectFragmentMainPage(FragmentMainPage fragmentMainPage) {
    injectMainPage(fragmentMainPage);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentMainPage injectMainPage(FragmentMainPage instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the theme filter fragment.
   */
  @Override
  public void injectFragmentFilterTheme(FragmentFilterTheme fragmentFilterTheme) {
    injectFilterTheme(fragmentFilterTheme);

  }

  /**
   * Twelve base members, then ThemeManager through FragmentFilterInjector.
   */
  private FragmentFilterTheme injectFilterTheme(FragmentFilterTheme instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentFilterInjector.injectThemeListManager(instance, themeManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the product order fragment.
   */
  @Override
  public void injectProductOrderFragment(ProductOrderFragment productOrderFragment) {
    injectProductOrderFragmentMembers(productOrderFragment);

  }

  /**
   * Twelve base members, then PaymentTokenManager through ProductOrderFragmentMembersInjector.
   */
  private ProductOrderFragment injectProductOrderFragmentMembers(ProductOrderFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    ProductOrderFragmentMembersInjector.injectOrderManager(instance, paymentTokenManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the swipe-to-save activity.
   */
  @Override
  public void injectActivitySwipeToSave(ActivitySwipeToSave activitySwipeToSave) {
    injectActivitySwipeToSaveMembers(activitySwipeToSave);

  }

  /**
   * Fifteen base activity members. The post manager goes to the swipe-to-save fragments, not to
   * this activity.
   */
  private ActivitySwipeToSave injectActivitySwipeToSaveMembers(ActivitySwipeToSave instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the product activity.
   */
  @Override
  public void injectProductActivity(ProductActivity productActivity) {
    injectProduct(productActivity);

  }

  /**
   * Fifteen base activity members. ProductDetailManager reaches ProductFragment through
   * ProductManagerInjector, not this activity.
   */
  private ProductActivity injectProduct(ProductActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the hashtag activity.
   */
  @Override
  public void injectHashtagActivity(HashtagActivity hashtagActivity) {
    injectHashtag(hashtagActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private HashtagActivity injectHashtag(HashtagActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the managed store fragment.
   */
  @Override
  public void injectFragmentStoreManaged(FragmentStoreManaged fragmentStoreManaged) {
    injectStoreManaged(fragmentStoreManaged);

  }

  /**
   * Twelve base fragment members, the same set FragmentStore gets.
   */
  private FragmentStoreManaged injectStoreManaged(FragmentStoreManaged instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the fragment handler activity.
   */
  @Override
  public void injectFragmentHandlerActivity(FragmentHandlerActivity fragmentHandlerActivity) {
    injectHandlerActivity(fragmentHandlerActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private FragmentHandlerActivity injectHandlerActivity(FragmentHandlerActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the profile fragment.
   */
  @Override
  public void injectFragmentProfile(FragmentProfile fragmentProfile) {
    injectProfile(fragmentProfile);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentProfile injectProfile(FragmentProfile instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the swipe-to-save fragment.
   */
  @Override
  public void injectFragmentSwipeToSave(FragmentSwipeToSave fragmentSwipeToSave) {
    injectSwipeToSave(fragmentSwipeToSave);

  }

  /**
   * Twelve base members, then the post manager and a second collection manager call through
   * FragmentSwipeToSaveBaseMembersInjector, as for the onboarding swipe fragment.
   */
  private FragmentSwipeToSave injectSwipeToSave(FragmentSwipeToSave instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentSwipeToSaveBaseMembersInjector.injectPostManager(instance, productSaveManagerProvider.get());
    FragmentSwipeToSaveBaseMembersInjector.injectCollectionManager(instance, collectionManager.get());
    return instance;
  }

  /**
   * Entry point for the big image activity.
   */
  @Override
  public void injectBigImageActivity(BigImageActivity bigImageActivity) {
    injectBigImage(bigImageActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private BigImageActivity injectBigImage(BigImageActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the comments fragment.
   */
  @Override
  public void injectFragmentComments(FragmentComments fragmentComments) {
    injectComments(fragmentComments);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentComments injectComments(FragmentComments instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the image pager fragment.
   */
  @Override
  public void injectImagePagerFragment(ImagePagerFragment imagePagerFragment) {
    injectImagePager(imagePagerFragment);

  }

  /**
   * Twelve base fragment members only.
   */
  private ImagePagerFragment injectImagePager(ImagePagerFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the image selection step of posting a product.
   */
  @Override
  public void injectFragmentPostProductImageSelection(FragmentPostProductImageSelection fragmentPostProductImageSelection) {
    injectPostProductImageSelection(fragmentPostProductImageSelection);

  }

  /**
   * Twelve base members. Unlike FragmentPostProduct, it gets no ProductSaveManager.
   */
  private FragmentPostProductImageSelection injectPostProductImageSelection(
      FragmentPostProductImageSelection instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the collections onboarding step.
   */
  @Override
  public void injectFragmentOnboardingStepCollections(FragmentOnboardingStepCollections fragmentOnboardingStepCollections) {
    injectOnboardingCollections(fragmentOnboardingStepCollections);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentOnboardingStepCollections injectOnboardingCollections(
      FragmentOnboardingStepCollections instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the in-app message listener.
   */
  @Override
  public void injectFenletixInAppMessageManagerListener(
      FenletixInAppMessageManagerListener fenletixInAppMessageManagerListener) {
    injectInAppMessageListener(fenletixInAppMessageManagerListener);

  }

  /**
   * Only two members: UpdatePromptManager through the popup manager setter and UserManager. The
   * listener shares both with every screen injected here.
   */
  private FenletixInAppMessageManagerListener injectInAppMessageListener(
      FenletixInAppMessageManagerListener instance) {
    FenletixInAppMessageManagerListener_MembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    FenletixInAppMessageManagerListener_MembersInjector.injectUserManager(instance, mainUserManager.get());
    return instance;
  }

  /**
   * Entry point for the settings activity.
   */
  @Override
  public void injectSettingsActivity(SettingsActivity settingsActivity) {
    injectSettingsActivityMembers(settingsActivity);

  }

  /**
   * Fifteen base activity members. The preference fragments it may host are injected with the
   * seven-member preference set.
   */
  private SettingsActivity injectSettingsActivityMembers(SettingsActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the contacts invite fragment.
   */
  @Override
  public void injectFragmentContacts(FragmentContacts fragmentContacts) {
    injectContacts(fragmentContacts);

  }

  /**
   * Twelve base members, then ContactImporter through FragmentContactsInjector rather than
   * ContactsBaseMembersInjector.
   */
  private FragmentContacts injectContacts(FragmentContacts instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentContactsInjector.injectContactManager(instance, contactImporterProvider.get());
    return instance;
  }

  /**
   * Entry point for the signup activity.
   */
  @Override
  public void injectSignupActivity(SignupActivity signupActivity) {
    injectSignup(signupActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private SignupActivity injectSignup(SignupActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the search activity.
   */
  @Override
  public void injectSearchActivity(SearchActivity searchActivity) {
    injectSearchActivityMembers(searchActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private SearchActivity injectSearchActivityMembers(SearchActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the users onboarding step.
   */
  @Override
  public void injectFragmentOnboardingStepUsers(FragmentOnboardingStepUsers fragmentOnboardingStepUsers) {
    injectOnboardingUsers(fragmentOnboardingStepUsers);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentOnboardingStepUsers injectOnboardingUsers(FragmentOnboardingStepUsers instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the followable list fragment.
   */
  @Override
  public void injectFragmentFollowableList(FragmentFollowableList fragmentFollowableList) {
    injectFollowableList(fragmentFollowableList);

  }

  /**
   * Twelve base members. FriendsManager arrives only through the base fragment injector.
   */
  private FragmentFollowableList injectFollowableList(FragmentFollowableList instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the discover stores fragment.
   */
  @Override
  public void injectFragmentDiscoverStores(FragmentDiscoverStores fragmentDiscoverStores) {
    injectDiscoverStores(fragmentDiscoverStores);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentDiscoverStores injectDiscoverStores(FragmentDiscoverStores instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the style filter fragment.
   */
  @Override
  public void injectFragmentFilterStyle(FragmentFilterStyle fragmentFilterStyle) {
    injectFilterStyle(fragmentFilterStyle);

  }

  /**
   * Twelve base members, then ThemeManager through FragmentFilterInjector.
   */
  private FragmentFilterStyle injectFilterStyle(FragmentFilterStyle instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    FragmentFilterInjector.injectThemeListManager(instance, themeManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the save button post activity.
   */
  @Override
  public void injectSaveButtonPostActivity(SaveButtonPostActivity saveButtonPostActivity) {
    injectSaveButtonPost(saveButtonPostActivity);

  }

  /**
   * Fifteen base activity members. Unlike SaveProductActivity, it receives no ProductSaveManager.
   */
  private SaveButtonPostActivity injectSaveButtonPost(SaveButtonPostActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the story fragment.
   */
  @Override
  public void injectFragmentStory(FragmentStory fragmentStory) {
    injectStory(fragmentStory);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentStory injectStory(FragmentStory instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Entry point for the action activity in the facebook package.
   */
  @Override
  public void injectFacebookActionActivity(FacebookActionActivity facebookActionActivity) {
    injectFacebookAction(facebookActionActivity);

  }

  /**
   * Fifteen base activity members and nothing else.
   */
  private FacebookActionActivity injectFacebookAction(FacebookActionActivity instance) {
    BaseActivityMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseActivityMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseActivityMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseActivityMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseActivityMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseActivityMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseActivityMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseActivityMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseActivityMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseActivityMembersInjector.injectThemeManager(instance, themeManagerProvider.get());
    BaseActivityMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    BaseActivityMembersInjector.injectSettingsManager(instance, settingsManager.get());
    BaseActivityMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseActivityMembersInjector.injectEventBus(instance, eventBus.get());
    BaseActivityMembersInjector.injectSpiceClient(instance, SpiceClientFactory.create(module));
    return instance;
  }

  /**
   * Entry point for the product fragment.
   */
  @Override
  public void injectProductFragment(ProductFragment productFragment) {
    injectProductFragmentMembers(productFragment);

  }

  /**
   * Twelve base members, then ProductDetailManager through ProductManagerInjector.
   */
  private ProductFragment injectProductFragmentMembers(ProductFragment instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    ProductManagerInjector.injectProductManager(instance, productDetailManagerProvider.get());
    return instance;
  }

  /**
   * Entry point for the friends list fragment.
   */
  @Override
  public void injectFragmentFacebookFriends(FragmentFacebookFriends fragmentFacebookFriends) {
    injectFacebookFriends(fragmentFacebookFriends);

  }

  /**
   * Twelve base fragment members only.
   */
  private FragmentFacebookFriends injectFacebookFriends(FragmentFacebookFriends instance) {
    BaseFragmentMembersInjector.injectMainUserManager(instance, mainUserManager.get());
    BaseFragmentMembersInjector.injectEventTracker(instance, eventTracker.get());
    BaseFragmentMembersInjector.injectApiProvider(instance, apiProvider.get());
    BaseFragmentMembersInjector.injectUserPreferences(instance, userPreferences.get());
    BaseFragmentMembersInjector.injectSystemPreferences(instance, systemPreferences.get());
    BaseFragmentMembersInjector.injectAppStateManager(instance, appSessionTrackerProvider.get());
    BaseFragmentMembersInjector.injectExecutorManager(instance, executorManager.get());
    BaseFragmentMembersInjector.injectFriendsManager(instance, friendsManager.get());
    BaseFragmentMembersInjector.injectCollectionManager(instance, collectionManager.get());
    BaseFragmentMembersInjector.injectPopupManager(instance, updatePromptManagerProvider.get());
    BaseFragmentMembersInjector.injectEventBus(instance, eventBus.get());
    BaseFragmentMembersInjector.injectConfigurationManager(instance, configurationManager.get());
    return instance;
  }

  /**
   * Collects the one required module and creates the component. Its constructor is private, so it
   * is obtained only through DaggerAppComponent.builder.
   */
  public static final class Builder {
    /**
     * Stays null until mainModule is called; build checks it.
     */
    private MainModule mainModule;

    private Builder() {
    }

    /**
     * Returns the interface type, so callers see only AppComponent's methods.
     * checkBuilderRequirement throws IllegalStateException naming MainModule if the setter was
     * never called, so a component is never built without its module.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(mainModule, MainModule.class);
      return new DaggerAppComponent(mainModule);
    }

    /**
     * Rejects null at once with a NullPointerException, not later in build. Calling it again
     * replaces the stored module, and it returns this so calls can be chained before build.
     */
    public Builder mainModule(MainModule mainModule) {
      this.mainModule = Preconditions.checkNotNull(mainModule);
      return this;
    }
  }
}
