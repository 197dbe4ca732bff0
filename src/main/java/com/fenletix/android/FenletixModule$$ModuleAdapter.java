/*
 * Connects FenletixModule to Dagger 1's object graph by plain method calls. The constructor passes
 * ModuleAdapter the module class, the members-injection keys and the module flags. getBindings
 * then fills the graph's key-to-binding map with one adapter per provider method, thirteen in all.
 * Each adapter keeps the module instance it was given and calls the matching module method from
 * get() whenever the graph needs that type. A request resolves only if its fully qualified type
 * name equals one of the keys put here.
 */
package com.fenletix.android;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.gson.Gson;
import com.fenletix.android.config.DeviceConfig;
import com.fenletix.android.image.ImageSizeManager;
import com.fenletix.android.manager.ExecutorManager;
import com.fenletix.android.manager.ProductManager;
import com.fenletix.android.pref.IntentPreferences;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.tutorial.TutorialState;

import dagger.internal.Binding;
import dagger.internal.ModuleAdapter;

import de.greenrobot.event.EventBus;

import java.util.Map;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for {@link FenletixModule}.
 */
public final class FenletixModule$$ModuleAdapter extends ModuleAdapter<FenletixModule> {
  /**
   * Members-injection keys are "members/" plus the fully qualified class name, which keeps them
   * apart from the plain type-name keys used in getBindings. The entries mirror the injects list
   * of FenletixModule one for one, and a class added there but not here cannot be injected.
   */
  private static final String[] INJECTS = { "members/com.fenletix.android.ui.activity.BackendActivity", "members/com.fenletix.android.ui.activity.CollectionActivity", "members/com.fenletix.android.ui.activity.FacebookAuthorizeActivity", "members/com.fenletix.android.ui.activity.FragmentAlerts", "members/com.fenletix.android.ui.activity.FragmentFeed", "members/com.fenletix.android.ui.activity.FragmentFriends", "members/com.fenletix.android.ui.activity.FragmentHandlerActivity", "members/com.fenletix.android.ui.activity.FragmentProfile", "members/com.fenletix.android.ui.activity.HashtagActivity", "members/com.fenletix.android.ui.activity.LoginActivity", "members/com.fenletix.android.ui.activity.MainActivity", "members/com.fenletix.android.ui.activity.PhotoUploadActivity", "members/com.fenletix.android.ui.activity.ProductActivity", "members/com.fenletix.android.ui.activity.SaveProductActivity", "members/com.fenletix.android.ui.activity.SettingsActivity", "members/com.fenletix.android.ui.activity.SignInActivity", "members/com.fenletix.android.ui.activity.StoreActivity", "members/com.fenletix.android.ui.activity.base.BaseActivity", "members/com.fenletix.android.ui.activity.ProductWebViewActivity", "members/com.fenletix.android.FenletixApp", "members/com.fenletix.android.GCMIntentService", "members/com.fenletix.android.manager.ProductManager", "members/com.fenletix.android.ui.activity.base.BaseFragment", "members/com.fenletix.android.ui.activity.base.FenletixDialogFragment", "members/com.fenletix.android.ui.activity.FragmentDiscover", "members/com.fenletix.android.ui.activity.FragmentFollowableList", "members/com.fenletix.android.ui.activity.FragmentThemeList", "members/com.fenletix.android.ui.activity.FragmentThemeProducts", "members/com.fenletix.android.ui.activity.FragmentJustPostedProducts", "members/com.fenletix.android.ui.activity.onboarding.OnBoardingActivity", "members/com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepWelcome", "members/com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepStores", "members/com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepUsers", "members/com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepGenderSelection", "members/com.fenletix.android.ui.activity.BigImageActivity", "members/com.fenletix.android.pref.UserPreferences", "members/com.fenletix.android.pref.SystemPreferences", "members/com.fenletix.android.ui.activity.FragmentStory", "members/com.fenletix.android.ui.activity.FragmentMainPage", "members/com.fenletix.android.ui.activity.WebViewActivity", "members/com.fenletix.android.ui.activity.StoryPostActivity", "members/com.fenletix.android.ui.activity.FragmentPostStory", "members/com.fenletix.android.ui.activity.FragmentUserProducts", "members/com.fenletix.android.ui.activity.FragmentCollectionSelection", "members/com.fenletix.android.ui.activity.FragmentComments", "members/com.fenletix.android.ui.activity.CommentActivity", "members/com.fenletix.android.navigation.IntentRouter", "members/com.fenletix.android.ui.activity.post.PostProductActivity", "members/com.fenletix.android.ui.activity.post.PostProductShareActivity", "members/com.fenletix.android.ui.activity.post.FragmentPostProductBrowser", "members/com.fenletix.android.ui.activity.post.FragmentPostProductImageSelection", "members/com.fenletix.android.ui.activity.post.FragmentPostProduct", "members/com.fenletix.android.ui.activity.post.FragmentCollections", "members/com.fenletix.android.ui.activity.CollectionEditActivity", "members/com.fenletix.android.ui.activity.onboarding.FragmentOnboardingStepCollections", "members/com.fenletix.android.ui.activity.FragmentPasswordReset", "members/com.fenletix.android.ui.activity.FragmentSearch", "members/com.fenletix.android.ui.activity.FragmentStories", "members/com.fenletix.android.tracker.EventTracker", "members/com.fenletix.android.manager.PostManager" };
  /**
   * Empty, so the graph has no static fields to fill for this module.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  /**
   * Empty, so this module pulls in no other module's bindings, and every dependency of the
   * injected classes must be met by the bindings registered in getBindings.
   */
  private static final Class<?>[] INCLUDES = {  };

  public FenletixModule$$ModuleAdapter() {
    // In ModuleAdapter's argument order the three flags are overrides=false, complete=true and
    // library=false. These bindings may not replace others with the same key. The graph must
    // satisfy every dependency from this module alone. Bindings here that nothing uses are not
    // exempted as library bindings.
    super(FenletixModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  /**
   * Each map key must be exactly the provide key passed to that adapter's super call. For example,
   * a field of type EventBus is looked up as "de.greenrobot.event.EventBus", which finds the entry
   * put for EventBus. Its get() then calls module.provideEventBus(). A misspelled key leaves that
   * type unresolved.
   */
  @Override public void getBindings(Map<String, Binding<?>> result, FenletixModule module) {
    result.put("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
    result.put("com.google.analytics.tracking.android.GoogleAnalytics", new ProvideGoogleAnalyticsProvidesAdapter(module));
    result.put("com.fenletix.android.pref.UserPreferences", new ProvideUserPreferencesProvidesAdapter(module));
    result.put("com.fenletix.android.pref.IntentPreferences", new ProvideIntentPreferencesProvidesAdapter(module));
    result.put("com.fenletix.android.tutorial.TutorialState", new ProvideTutorialStateProvidesAdapter(module));
    result.put("com.fenletix.android.pref.SystemPreferences", new ProvideSystemPreferencesProvidesAdapter(module));
    result.put("com.fenletix.android.tracker.EventTracker", new ProvideEventTrackerProvidesAdapter(module));
    result.put("de.greenrobot.event.EventBus", new ProvideEventBusProvidesAdapter(module));
    result.put("com.fenletix.android.image.ImageSizeManager", new ProvideImageSizeManagerProvidesAdapter(module));
    result.put("com.fenletix.android.manager.ProductManager", new ProvideProductManagerProvidesAdapter(module));
    // The key comes from the return type DeviceConfig, not from the method name
    // provideDeviceDependentConfig. Renaming the method changes only the requiredBy text, not how
    // the binding is found.
    result.put("com.fenletix.android.config.DeviceConfig", new ProvideDeviceDependentConfigProvidesAdapter(module));
    // The only entry whose adapter is not flagged singleton.
    result.put("android.content.Context", new ProvideContextProvidesAdapter(module));
    result.put("com.fenletix.android.manager.ExecutorManager", new ProvideExecutorManagerProvidesAdapter(module));
  }

  /**
   * This adapter binds Gson to FenletixModule.provideGson(). Every adapter below has the same shape,
   * and only the type, key, singleton flag and method name change.
   */
  public static final class ProvideGsonProvidesAdapter extends Binding<Gson> implements Provider<Gson> {
    /**
     * The same module object that getBindings received. Every get() delegates to it, so all values
     * come from the one FenletixApp the module was built with.
     */
    private final FenletixModule module;

    public ProvideGsonProvidesAdapter(FenletixModule module) {
      // Arguments are the provide key, a null members key, the singleton flag and the requiredBy
      // text that names this provider in graph error messages. A null members key means the
      // binding only supplies instances and never injects fields into them.
      super("com.google.gson.Gson", null, true, "com.fenletix.android.FenletixModule.provideGson()");
      this.module = module;
      // Marks the binding as not a library binding, matching the library=false module flag.
      setLibrary(false);
    }

    /**
     * With the singleton flag set, the graph caches the first result, so provideGson runs once per
     * graph and later requests receive that same Gson.
     */
    @Override public Gson get() {
      return module.provideGson();
    }
  }

  public static final class ProvideGoogleAnalyticsProvidesAdapter extends Binding<GoogleAnalytics> implements Provider<GoogleAnalytics> {
    private final FenletixModule module;

    public ProvideGoogleAnalyticsProvidesAdapter(FenletixModule module) {
      super("com.google.analytics.tracking.android.GoogleAnalytics", null, true, "com.fenletix.android.FenletixModule.provideGoogleAnalytics()");
      this.module = module;
      setLibrary(false);
    }

    @Override public GoogleAnalytics get() {
      return module.provideGoogleAnalytics();
    }
  }

  /**
   * UserPreferences is also listed in INJECTS. That members key is separate from this adapter,
   * whose null members key means the object returned by get() does not have its fields filled.
   */
  public static final class ProvideUserPreferencesProvidesAdapter extends Binding<UserPreferences> implements Provider<UserPreferences> {
    private final FenletixModule module;

    public ProvideUserPreferencesProvidesAdapter(FenletixModule module) {
      super("com.fenletix.android.pref.UserPreferences", null, true, "com.fenletix.android.FenletixModule.provideUserPreferences()");
      this.module = module;
      setLibrary(false);
    }

    @Override public UserPreferences get() {
      return module.provideUserPreferences();
    }
  }

  public static final class ProvideIntentPreferencesProvidesAdapter extends Binding<IntentPreferences> implements Provider<IntentPreferences> {
    private final FenletixModule module;

    public ProvideIntentPreferencesProvidesAdapter(FenletixModule module) {
      super("com.fenletix.android.pref.IntentPreferences", null, true, "com.fenletix.android.FenletixModule.provideIntentPreferences()");
      this.module = module;
      setLibrary(false);
    }

    @Override public IntentPreferences get() {
      return module.provideIntentPreferences();
    }
  }

  public static final class ProvideTutorialStateProvidesAdapter extends Binding<TutorialState> implements Provider<TutorialState> {
    private final FenletixModule module;

    public ProvideTutorialStateProvidesAdapter(FenletixModule module) {
      super("com.fenletix.android.tutorial.TutorialState", null, true, "com.fenletix.android.FenletixModule.provideTutorialState()");
      this.module = module;
      setLibrary(false);
    }

    @Override public TutorialState get() {
      return module.provideTutorialState();
    }
  }

  /**
   * SystemPreferences, like UserPreferences, has both this provide binding and a members entry in
   * INJECTS. The two keys are handled independently.
   */
  public static final class ProvideSystemPreferencesProvidesAdapter extends Binding<SystemPreferences> implements Provider<SystemPreferences> {
    private final FenletixModule module;

    public ProvideSystemPreferencesProvidesAdapter(FenletixModule module) {
      super("com.fenletix.android.pref.SystemPreferences", null, true, "com.fenletix.android.FenletixModule.provideSystemPreferences()");
      this.module = module;
      setLibrary(false);
    }

    @Override public SystemPreferences get() {
      return module.provideSystemPreferences();
    }
  }

  /**
   * EventTracker also appears in INJECTS. This adapter only supplies the instance the module
   * constructs.
   */
  public static final class ProvideEventTrackerProvidesAdapter extends Binding<EventTracker> implements Provider<EventTracker> {
    private final FenletixModule module;

    public ProvideEventTrackerProvidesAdapter(FenletixModule module) {
      super("com.fenletix.android.tracker.EventTracker", null, true, "com.fenletix.android.FenletixModule.provideEventTracker()");
      this.module = module;
      setLibrary(false);
    }

    @Override public EventTracker get() {
      return module.provideEventTracker();
    }
  }

  /**
   * The singleton flag caches what provideEventBus returns. Since that is the library's default
   * bus, every holder of this binding's value shares one bus.
   */
  public static final class ProvideEventBusProvidesAdapter extends Binding<EventBus> implements Provider<EventBus> {
    private final FenletixModule module;

    public ProvideEventBusProvidesAdapter(FenletixModule module) {
      super("de.greenrobot.event.EventBus", null, true, "com.fenletix.android.FenletixModule.provideEventBus()");
      this.module = module;
      setLibrary(false);
    }

    @Override public EventBus get() {
      return module.provideEventBus();
    }
  }

  public static final class ProvideImageSizeManagerProvidesAdapter extends Binding<ImageSizeManager> implements Provider<ImageSizeManager> {
    private final FenletixModule module;

    public ProvideImageSizeManagerProvidesAdapter(FenletixModule module) {
      super("com.fenletix.android.image.ImageSizeManager", null, true, "com.fenletix.android.FenletixModule.provideImageSizeManager()");
      this.module = module;
      setLibrary(false);
    }

    @Override public ImageSizeManager get() {
      return module.provideImageSizeManager();
    }
  }

  /**
   * ProductManager is listed in INJECTS as well. Because the members key here is null, the
   * instance built by provideProductManager does not get its fields injected by this binding.
   */
  public static final class ProvideProductManagerProvidesAdapter extends Binding<ProductManager> implements Provider<ProductManager> {
    private final FenletixModule module;

    public ProvideProductManagerProvidesAdapter(FenletixModule module) {
      super("com.fenletix.android.manager.ProductManager", null, true, "com.fenletix.android.FenletixModule.provideProductManager()");
      this.module = module;
      setLibrary(false);
    }

    @Override public ProductManager get() {
      return module.provideProductManager();
    }
  }

  public static final class ProvideDeviceDependentConfigProvidesAdapter extends Binding<DeviceConfig> implements Provider<DeviceConfig> {
    private final FenletixModule module;

    public ProvideDeviceDependentConfigProvidesAdapter(FenletixModule module) {
      super("com.fenletix.android.config.DeviceConfig", null, true, "com.fenletix.android.FenletixModule.provideDeviceDependentConfig()");
      this.module = module;
      setLibrary(false);
    }

    @Override public DeviceConfig get() {
      return module.provideDeviceDependentConfig();
    }
  }

  public static final class ProvideContextProvidesAdapter extends Binding<Context> implements Provider<Context> {
    private final FenletixModule module;

    public ProvideContextProvidesAdapter(FenletixModule module) {
      // Singleton is false here, matching the missing @Singleton on provideContext. The graph
      // calls provideContext on every request, yet each call returns the same stored FenletixApp.
      super("android.content.Context", null, false, "com.fenletix.android.FenletixModule.provideContext()");
      this.module = module;
      setLibrary(false);
    }

    @Override public Context get() {
      return module.provideContext();
    }
  }

  /**
   * The module method behind this adapter takes nothing from the application context.
   */
  public static final class ProvideExecutorManagerProvidesAdapter extends Binding<ExecutorManager> implements Provider<ExecutorManager> {
    private final FenletixModule module;

    public ProvideExecutorManagerProvidesAdapter(FenletixModule module) {
      // Still flagged singleton, so one ExecutorManager is shared by everything that injects it
      // within the graph.
      super("com.fenletix.android.manager.ExecutorManager", null, true, "com.fenletix.android.FenletixModule.provideExecutorManager()");
      this.module = module;
      setLibrary(false);
    }

    @Override public ExecutorManager get() {
      return module.provideExecutorManager();
    }
  }
}
