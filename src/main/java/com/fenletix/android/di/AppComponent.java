/*
 * Exposes the app's dependency graph to screens and routers. Two getters hand out shared objects,
 * four abstract methods inject a given fragment and return it, and a long run of default inject
 * overloads each forward to the matching injectX method inherited from MainComponent. A caller
 * writes component.inject(this), and Java picks the overload from the static type of this at
 * compile time. Adding a new target means declaring its injectX method and adding an overload here
 * that forwards to it.
 */
package com.fenletix.android.di;

import com.fenletix.android.MainComponent;
import com.fenletix.android.config.AppSettings;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.navigation.PushIntentRouter;
import com.fenletix.android.navigation.UrlIntentRouter;
import com.fenletix.android.push.firebase.RegistrationIntentService;
import com.fenletix.android.ui.activity.BigImageActivity;
import com.fenletix.android.ui.activity.CollectionActivity;
import com.fenletix.android.ui.activity.CollectionEditActivity;
import com.fenletix.android.ui.activity.FragmentAlerts;
import com.fenletix.android.ui.activity.FragmentBuyFeed;
import com.fenletix.android.ui.activity.FragmentCollectionSelection;
import com.fenletix.android.ui.activity.FragmentComments;
import com.fenletix.android.ui.activity.FragmentFacebookFriends;
import com.fenletix.android.ui.activity.FragmentFollowableList;
import com.fenletix.android.ui.activity.FragmentHandlerActivity;
import com.fenletix.android.ui.activity.FragmentJustPostedProducts;
import com.fenletix.android.ui.activity.FragmentMagicFeed;
import com.fenletix.android.ui.activity.FragmentMainPage;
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
import com.fenletix.android.ui.activity.SalePopupActivity;
import com.fenletix.android.ui.activity.SaveProductActivity;
import com.fenletix.android.ui.activity.SearchActivity;
import com.fenletix.android.ui.activity.ShadowActivity;
import com.fenletix.android.ui.activity.ShopPhraseActivity;
import com.fenletix.android.ui.activity.StoreActivity;
import com.fenletix.android.ui.activity.StoryPostActivity;
import com.fenletix.android.ui.activity.WebViewActivity;
import com.fenletix.android.ui.activity.discover.DiscoverActivity;
import com.fenletix.android.ui.activity.discover.FragmentDiscoverPeople;
import com.fenletix.android.ui.activity.discover.FragmentDiscoverStores;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookActionActivity;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookAuthorizeFragment;
import com.fenletix.android.ui.activity.filter.FragmentFilterBuyFeed;
import com.fenletix.android.ui.activity.filter.FragmentFilterSearch;
import com.fenletix.android.ui.activity.filter.FragmentFilterStore;
import com.fenletix.android.ui.activity.filter.FragmentFilterStyle;
import com.fenletix.android.ui.activity.login.FragmentPreLoginTutorial;
import com.fenletix.android.ui.activity.login.LoginActivity;
import com.fenletix.android.ui.activity.login.SignInActivity;
import com.fenletix.android.ui.activity.login.SignupActivity;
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
import com.fenletix.android.ui.activity.order.FenletixOrderReturnFragment;
import com.fenletix.android.ui.activity.order.ImagePagerFragment;
import com.fenletix.android.ui.activity.order.OrderAddressFragment;
import com.fenletix.android.ui.activity.order.OrderCreditCardFragment;
import com.fenletix.android.ui.activity.order.OrderEmailFragment;
import com.fenletix.android.ui.activity.order.ProductOrderActivity;
import com.fenletix.android.ui.activity.order.ProductOrderFragment;
import com.fenletix.android.ui.activity.order.ReturnPolicyFragment;
import com.fenletix.android.ui.activity.placed_orders.PlacedOrderFragment;
import com.fenletix.android.ui.activity.placed_orders.PlacedOrdersListFragment;
import com.fenletix.android.ui.activity.post.FragmentPostProduct;
import com.fenletix.android.ui.activity.post.FragmentPostProductBrowser;
import com.fenletix.android.ui.activity.post.FragmentPostProductImageSelection;
import com.fenletix.android.ui.activity.post.PostProductActivity;
import com.fenletix.android.ui.activity.post.SaveButtonPostActivity;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.activity.product.ProductFragment;
import com.fenletix.android.ui.activity.product.ProductReviewsActivity;
import com.fenletix.android.ui.activity.review.ProductReviewsFragment;
import com.fenletix.android.ui.activity.settings.FragmentSettings;
import com.fenletix.android.ui.activity.settings.SettingsActivity;
import com.fenletix.android.ui.activity.swipe.ActivitySwipeToSave;
import com.fenletix.android.ui.activity.swipe.FragmentSwipeToSave;
import com.fenletix.android.ui.activity.theme.FragmentExpandableThemePager;
import com.fenletix.android.ui.activity.theme.FragmentExpandableThemeProducts;
import com.fenletix.android.ui.activity.theme.FragmentExpandableThemeSingle;
import com.fenletix.android.ui.activity.theme.FragmentThemeExpandableList;
import com.fenletix.android.ui.activity.theme.ThemeProductsActivity;

/**
 * The app's component as the screens reach it (FenletixApp.getAppComponent()): MainComponent
 * under the names the screens call, inject(this) above all. DaggerAppComponent implements it.
 */
public interface AppComponent extends MainComponent {

    AppSettings getSettings();

    /**
     * Used directly by objects built outside injection, such as FeedDataSource, which reads it
     * once for each of its four delegates.
     */
    ApiProvider getApiProvider();

    /**
     * These four fragments have no inject overload below, so these named methods are their only
     * entry point; each returns its argument after injecting it, which lets a caller chain the
     * call.
     */
    FragmentNotifications injectNotifications(FragmentNotifications instance);

    FragmentOnSaleProducts injectOnSaleProducts(FragmentOnSaleProducts instance);

    FragmentPasswordReset injectPasswordReset(FragmentPasswordReset instance);

    FragmentPostStory injectPostStory(FragmentPostStory instance);

    /**
     * A separate name rather than an inject overload; PushIntentRouter, by contrast, goes through
     * inject(PushIntentRouter) further down.
     */
    default void injectUrlRouter(UrlIntentRouter instance) {
        injectUrlIntentRouter(instance);
    }

    /**
     * Every overload below only forwards to its injectX counterpart; a member the component fills
     * stays null until this call returns, so a field initializer that reads it still sees null.
     */
    default void inject(ActivitySwipeToSave instance) {
        injectActivitySwipeToSave(instance);
    }

    /**
     * Activities, fragments and routers share one overload set; only the static type of the
     * argument tells them apart.
     */
    default void inject(BigImageActivity instance) {
        injectBigImageActivity(instance);
    }

    default void inject(CollectionActivity instance) {
        injectCollectionActivity(instance);
    }

    /**
     * CollectionActivity and CollectionEditActivity are separate targets; injecting one leaves the
     * other's members unset.
     */
    default void inject(CollectionEditActivity instance) {
        injectCollectionEditActivity(instance);
    }

    /**
     * DiscoverActivity and its two fragments, FragmentDiscoverPeople and FragmentDiscoverStores,
     * each need their own call.
     */
    default void inject(DiscoverActivity instance) {
        injectDiscoverActivity(instance);
    }

    default void inject(FacebookActionActivity instance) {
        injectFacebookActionActivity(instance);
    }

    /**
     * The Facebook fragment, FacebookActionActivity and FragmentFacebookFriends are injected
     * independently of one another.
     */
    default void inject(FacebookAuthorizeFragment instance) {
        injectFacebookAuthorizeFragment(instance);
    }

    /**
     * Order screens follow the same pattern: this fragment, the address, card and email fragments,
     * ReturnPolicyFragment, ImagePagerFragment and the two ProductOrder types each have their own
     * overload.
     */
    default void inject(FenletixOrderReturnFragment instance) {
        injectFenletixOrderReturnFragment(instance);
    }

    default void inject(FragmentAlerts instance) {
        injectFragmentAlerts(instance);
    }

    /**
     * FragmentFilterBuyFeed has its own overload; injecting the feed does not inject its filter
     * fragment.
     */
    default void inject(FragmentBuyFeed instance) {
        injectFragmentBuyFeed(instance);
    }

    default void inject(FragmentCollectionSelection instance) {
        injectFragmentCollectionSelection(instance);
    }

    default void inject(FragmentComments instance) {
        injectFragmentComments(instance);
    }

    default void inject(FragmentDiscoverPeople instance) {
        injectFragmentDiscoverPeople(instance);
    }

    default void inject(FragmentDiscoverStores instance) {
        injectFragmentDiscoverStores(instance);
    }

    /**
     * The theme overloads cover three expandable-theme fragments, FragmentThemeExpandableList and
     * ThemeProductsActivity, one object per call.
     */
    default void inject(FragmentExpandableThemePager instance) {
        injectFragmentExpandableThemePager(instance);
    }

    default void inject(FragmentExpandableThemeProducts instance) {
        injectFragmentExpandableThemeProducts(instance);
    }

    default void inject(FragmentExpandableThemeSingle instance) {
        injectFragmentExpandableThemeSingle(instance);
    }

    default void inject(FragmentFacebookFriends instance) {
        injectFragmentFacebookFriends(instance);
    }

    /**
     * Four filter fragments follow, for buy feed, search, store and style; each call injects
     * exactly the object passed.
     */
    default void inject(FragmentFilterBuyFeed instance) {
        injectFragmentFilterBuyFeed(instance);
    }

    default void inject(FragmentFilterSearch instance) {
        injectFragmentFilterSearch(instance);
    }

    default void inject(FragmentFilterStore instance) {
        injectFragmentFilterStore(instance);
    }

    default void inject(FragmentFilterStyle instance) {
        injectFragmentFilterStyle(instance);
    }

    /**
     * The argument goes straight through with no null check; whatever injectFragmentFollowableList
     * does with null applies here unchanged.
     */
    default void inject(FragmentFollowableList instance) {
        injectFragmentFollowableList(instance);
    }

    default void inject(FragmentHandlerActivity instance) {
        injectFragmentHandlerActivity(instance);
    }

    default void inject(FragmentJustPostedProducts instance) {
        injectFragmentJustPostedProducts(instance);
    }

    /**
     * FragmentMagicFeed, FragmentMainPage and FragmentJustPostedProducts are separate targets.
     */
    default void inject(FragmentMagicFeed instance) {
        injectFragmentMagicFeed(instance);
    }

    default void inject(FragmentMainPage instance) {
        injectFragmentMainPage(instance);
    }

    /**
     * Eight onboarding step fragments follow, plus FragmentOnboardingSwipeToSave;
     * OnBoardingActivity has its own overload further down.
     */
    default void inject(FragmentOnboardingStepCollections instance) {
        injectFragmentOnboardingStepCollections(instance);
    }

    /**
     * The two contacts steps, friends and invite, are distinct targets.
     */
    default void inject(FragmentOnboardingStepContactsFriends instance) {
        injectFragmentOnboardingStepContactsFriends(instance);
    }

    default void inject(FragmentOnboardingStepContactsInvite instance) {
        injectFragmentOnboardingStepContactsInvite(instance);
    }

    default void inject(FragmentOnboardingStepGenderSelection instance) {
        injectFragmentOnboardingStepGenderSelection(instance);
    }

    default void inject(FragmentOnboardingStepStores instance) {
        injectFragmentOnboardingStepStores(instance);
    }

    default void inject(FragmentOnboardingStepSwipeToSave instance) {
        injectFragmentOnboardingStepSwipeToSave(instance);
    }

    default void inject(FragmentOnboardingStepUsers instance) {
        injectFragmentOnboardingStepUsers(instance);
    }

    default void inject(FragmentOnboardingStepWelcome instance) {
        injectFragmentOnboardingStepWelcome(instance);
    }

    /**
     * Not the same target as FragmentOnboardingStepSwipeToSave, FragmentSwipeToSave or
     * ActivitySwipeToSave; all four have separate overloads.
     */
    default void inject(FragmentOnboardingSwipeToSave instance) {
        injectFragmentOnboardingSwipeToSave(instance);
    }

    /**
     * The three post-product fragments are injected apart from PostProductActivity and
     * SaveButtonPostActivity.
     */
    default void inject(FragmentPostProduct instance) {
        injectFragmentPostProduct(instance);
    }

    default void inject(FragmentPostProductBrowser instance) {
        injectFragmentPostProductBrowser(instance);
    }

    default void inject(FragmentPostProductImageSelection instance) {
        injectFragmentPostProductImageSelection(instance);
    }

    /**
     * Login-related targets are spread out: this tutorial fragment here, and LaunchActivity,
     * LoginActivity, SignInActivity and SignupActivity further down.
     */
    default void inject(FragmentPreLoginTutorial instance) {
        injectFragmentPreLoginTutorial(instance);
    }

    /**
     * FragmentProfile is its own target, separate from FragmentUserProducts further down.
     */
    default void inject(FragmentProfile instance) {
        injectFragmentProfile(instance);
    }

    /**
     * Search is split over this fragment, FragmentSearchMainPage, FragmentFilterSearch and
     * SearchActivity, each with its own overload.
     */
    default void inject(FragmentSearch instance) {
        injectFragmentSearch(instance);
    }

    default void inject(FragmentSearchMainPage instance) {
        injectFragmentSearchMainPage(instance);
    }

    default void inject(FragmentSettings instance) {
        injectFragmentSettings(instance);
    }

    /**
     * Store screens spread over FragmentStore, FragmentStoreManaged, FragmentFilterStore and
     * StoreActivity.
     */
    default void inject(FragmentStore instance) {
        injectFragmentStore(instance);
    }

    default void inject(FragmentStoreManaged instance) {
        injectFragmentStoreManaged(instance);
    }

    /**
     * Stories are handled by FragmentStories, FragmentStory, StoryPostActivity and, through
     * injectPostStory above, FragmentPostStory.
     */
    default void inject(FragmentStories instance) {
        injectFragmentStories(instance);
    }

    default void inject(FragmentStory instance) {
        injectFragmentStory(instance);
    }

    default void inject(FragmentSwipeToSave instance) {
        injectFragmentSwipeToSave(instance);
    }

    default void inject(FragmentThemeExpandableList instance) {
        injectFragmentThemeExpandableList(instance);
    }

    default void inject(FragmentUserProducts instance) {
        injectFragmentUserProducts(instance);
    }

    /**
     * GoogleAuthorizeActivity is injected like any screen; its overload differs from the Facebook
     * ones only in parameter type.
     */
    default void inject(GoogleAuthorizeActivity instance) {
        injectGoogleAuthorizeActivity(instance);
    }

    default void inject(HashtagActivity instance) {
        injectHashtagActivity(instance);
    }

    default void inject(ImagePagerFragment instance) {
        injectImagePagerFragment(instance);
    }

    /**
     * Overloads are listed alphabetically by simple name, which is how to find or place one; their
     * order has no effect on which one is called.
     */
    default void inject(LaunchActivity instance) {
        injectLaunchActivity(instance);
    }

    default void inject(LoginActivity instance) {
        injectLoginActivity(instance);
    }

    /**
     * MainActivity is a target separate from FragmentMainPage above.
     */
    default void inject(MainActivity instance) {
        injectMainActivity(instance);
    }

    default void inject(OnBoardingActivity instance) {
        injectOnBoardingActivity(instance);
    }

    default void inject(OrderAddressFragment instance) {
        injectOrderAddressFragment(instance);
    }

    default void inject(OrderCreditCardFragment instance) {
        injectOrderCreditCardFragment(instance);
    }

    default void inject(OrderEmailFragment instance) {
        injectOrderEmailFragment(instance);
    }

    /**
     * PlacedOrderFragment and PlacedOrdersListFragment are separate targets.
     */
    default void inject(PlacedOrderFragment instance) {
        injectPlacedOrderFragment(instance);
    }

    default void inject(PlacedOrdersListFragment instance) {
        injectPlacedOrdersListFragment(instance);
    }

    default void inject(PostProductActivity instance) {
        injectPostProductActivity(instance);
    }

    /**
     * Product screens take four separate calls: ProductActivity, ProductFragment,
     * ProductReviewsActivity and ProductReviewsFragment.
     */
    default void inject(ProductActivity instance) {
        injectProductActivity(instance);
    }

    default void inject(ProductFragment instance) {
        injectProductFragment(instance);
    }

    default void inject(ProductOrderActivity instance) {
        injectProductOrderActivity(instance);
    }

    default void inject(ProductOrderFragment instance) {
        injectProductOrderFragment(instance);
    }

    default void inject(ProductReviewsActivity instance) {
        injectProductReviewsActivity(instance);
    }

    default void inject(ProductReviewsFragment instance) {
        injectProductReviewsFragment(instance);
    }

    /**
     * Routers go through the same set as screens; this router has an overload, while
     * UrlIntentRouter uses injectUrlRouter above.
     */
    default void inject(PushIntentRouter instance) {
        injectPushIntentRouter(instance);
    }

    default void inject(RegistrationIntentService instance) {
        injectRegistrationIntentService(instance);
    }

    default void inject(ReturnPolicyFragment instance) {
        injectReturnPolicyFragment(instance);
    }

    /**
     * SalePopupActivity gets its own overload, separate from FragmentOnSaleProducts, which is
     * reached only through injectOnSaleProducts.
     */
    default void inject(SalePopupActivity instance) {
        injectSalePopupActivity(instance);
    }

    default void inject(SaveButtonPostActivity instance) {
        injectSaveButtonPostActivity(instance);
    }

    default void inject(SaveProductActivity instance) {
        injectSaveProductActivity(instance);
    }

    default void inject(SearchActivity instance) {
        injectSearchActivity(instance);
    }

    /**
     * SettingsActivity and FragmentSettings are injected separately, so each needs its own call.
     */
    default void inject(SettingsActivity instance) {
        injectSettingsActivity(instance);
    }

    default void inject(ShadowActivity instance) {
        injectShadowActivity(instance);
    }

    /**
     * ShopPhraseActivity, the screen ShopRouter navigates to, is injected here like any other
     * activity.
     */
    default void inject(ShopPhraseActivity instance) {
        injectShopPhraseActivity(instance);
    }

    default void inject(SignInActivity instance) {
        injectSignInActivity(instance);
    }

    default void inject(SignupActivity instance) {
        injectSignupActivity(instance);
    }

    default void inject(StoreActivity instance) {
        injectStoreActivity(instance);
    }

    default void inject(StoryPostActivity instance) {
        injectStoryPostActivity(instance);
    }

    default void inject(ThemeProductsActivity instance) {
        injectThemeProductsActivity(instance);
    }

    /**
     * For a type with no overload here, inject(this) either fails to compile or, if an overload
     * for a supertype exists, binds to that one, and then only the supertype's members are
     * injected.
     */
    default void inject(WebViewActivity instance) {
        injectWebViewActivity(instance);
    }
}
