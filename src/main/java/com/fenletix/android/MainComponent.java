/*
 * Declares the Dagger component that fills already-built app objects with bindings from
 * MainModule. Every method takes one instance and returns void. Dagger's implementation sets that
 * object's @Inject fields and calls its @Inject methods, pulling each value through Factory
 * classes such as the ones in this document. The interface exposes no getters, so screens, routers
 * and services reach shared objects only through those injected members. An object must be passed
 * to its method before any injected member is read, because until then those members hold their
 * default values.
 */
package com.fenletix.android;

import com.fenletix.android.navigation.PushIntentRouter;
import com.fenletix.android.navigation.UrlIntentRouter;
import com.fenletix.android.push.FenletixInAppMessageManagerListener;
import com.fenletix.android.push.firebase.DefaultPushHandler;
import com.fenletix.android.push.firebase.RegistrationIntentService;
import com.fenletix.android.ui.activity.BackendActivity;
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
import com.fenletix.android.ui.activity.facebook.fragment.FacebookFriendsPermissionFragment;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookPublishPermissionFragment;
import com.fenletix.android.ui.activity.filter.FragmentFilterBuyFeed;
import com.fenletix.android.ui.activity.filter.FragmentFilterSearch;
import com.fenletix.android.ui.activity.filter.FragmentFilterStore;
import com.fenletix.android.ui.activity.filter.FragmentFilterStyle;
import com.fenletix.android.ui.activity.filter.FragmentFilterTheme;
import com.fenletix.android.ui.activity.invite.FragmentContacts;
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
import com.fenletix.android.ui.activity.order.ImagePagerFragment;
import com.fenletix.android.ui.activity.order.OrderAddressFragment;
import com.fenletix.android.ui.activity.order.OrderCreditCardFragment;
import com.fenletix.android.ui.activity.order.OrderEmailFragment;
import com.fenletix.android.ui.activity.order.ProductOrderActivity;
import com.fenletix.android.ui.activity.order.ProductOrderFragment;
import com.fenletix.android.ui.activity.order.ReturnPolicyFragment;
import com.fenletix.android.ui.activity.order.FenletixOrderReturnFragment;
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
import com.fenletix.android.ui.activity.settings.FragmentChangePassword;
import com.fenletix.android.ui.activity.settings.FragmentPushNotificationSettings;
import com.fenletix.android.ui.activity.settings.FragmentSettings;
import com.fenletix.android.ui.activity.settings.SettingsActivity;
import com.fenletix.android.ui.activity.swipe.ActivitySwipeToSave;
import com.fenletix.android.ui.activity.swipe.FragmentSwipeToSave;
import com.fenletix.android.ui.activity.theme.FragmentExpandableThemePager;
import com.fenletix.android.ui.activity.theme.FragmentExpandableThemeProducts;
import com.fenletix.android.ui.activity.theme.FragmentExpandableThemeSingle;
import com.fenletix.android.ui.activity.theme.FragmentThemeExpandableList;
import com.fenletix.android.ui.activity.theme.ThemeProductsActivity;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = MainModule.class)
@Singleton
public interface MainComponent {

    public void injectFragmentMagicFeed(FragmentMagicFeed fragmentMagicFeed);

    public void injectFragmentOnSaleProducts(FragmentOnSaleProducts fragment);

    /**
     * Not every target is a screen. Routers, push handlers and the app object are injected the
     * same way, with the caller supplying an instance that already exists.
     */
    public void injectPushIntentRouter(PushIntentRouter pushIntentRouter);

    public void injectFragmentStore(FragmentStore fragmentStore);

    /**
     * Members injection does not walk into objects the target holds. A fragment shown inside
     * SettingsActivity needs its own call even after the activity has been injected.
     */
    public void injectFragmentSettings(FragmentSettings instance);

    public void injectFragmentOnboardingStepContactsInvite(
            FragmentOnboardingStepContactsInvite instance);

    public void injectOrderEmailFragment(OrderEmailFragment orderEmailFragment);

    public void injectFragmentChangePassword(FragmentChangePassword instance);

    public void injectFragmentPreLoginTutorial(
            FragmentPreLoginTutorial fragmentPreLoginTutorial);

    public void injectFragmentOnboardingStepContactsFriends(
            FragmentOnboardingStepContactsFriends instance);

    public void injectSalePopupActivity(SalePopupActivity instance);

    public void injectFragmentDiscoverPeople(FragmentDiscoverPeople instance);

    public void injectFragmentFilterBuyFeed(FragmentFilterBuyFeed instance);

    /**
     * Calling an inject method twice on one object assigns every injected field again. Scoped
     * bindings hand back the same objects; unscoped ones go back to the module through factories
     * like those in this document, and take whatever the module returns at that moment.
     */
    public void injectDefaultPushHandler(DefaultPushHandler defaultPushHandler);

    /**
     * The call is synchronous. When it returns, every injected member is set, or an exception from
     * a module method has propagated out, such as the NullPointerException thrown by a factory's
     * null check.
     */
    public void injectRegistrationIntentService(RegistrationIntentService registrationIntentService);

    public void injectFragmentSearch(FragmentSearch fragmentSearch);

    public void injectOrderCreditCardFragment(
            OrderCreditCardFragment orderCreditCardFragment);

    public void injectFragmentPushNotificationSettings(
            FragmentPushNotificationSettings fragmentPushNotificationSettings);

    public void injectFragmentFilterStore(FragmentFilterStore fragmentFilterStore);

    public void injectDiscoverActivity(DiscoverActivity discoverActivity);

    public void injectFenletixApp(FenletixApp fenletixApp);

    public void injectFragmentDiscoverStores(FragmentDiscoverStores fragment);

    public void injectBackendActivity(BackendActivity instance);

    public void injectSaveProductActivity(SaveProductActivity instance);

    /**
     * OnBoardingActivity and each onboarding step fragment listed here are separate targets;
     * injecting the activity fills none of the step fragments' members.
     */
    public void injectOnBoardingActivity(OnBoardingActivity instance);

    public void injectFragmentExpandableThemeProducts(
            FragmentExpandableThemeProducts instance);

    public void injectLaunchActivity(LaunchActivity launchActivity);

    public void injectLoginActivity(LoginActivity instance);

    public void injectFragmentThemeExpandableList(FragmentThemeExpandableList instance);

    public void injectPlacedOrdersListFragment(
            PlacedOrdersListFragment placedOrdersListFragment);

    public void injectFragmentMyFeed(FragmentMyFeed instance);

    public void injectFragmentOnboardingStepGenderSelection(
            FragmentOnboardingStepGenderSelection instance);

    /**
     * From here on most methods drop the public modifier. Interface methods are implicitly public
     * and abstract, so they behave the same with or without it.
     */
    void injectFragmentNotifications(FragmentNotifications instance);

    void injectFragmentFilterSearch(FragmentFilterSearch instance);

    void injectShadowActivity(ShadowActivity shadowActivity);

    void injectFenletixOrderReturnFragment(
            FenletixOrderReturnFragment fenletixOrderReturnFragment);

    void injectFacebookFriendsPermissionFragment(
            FacebookFriendsPermissionFragment instance);

    void injectFragmentStories(FragmentStories fragmentStories);

    void injectFragmentJustPostedProducts(
            FragmentJustPostedProducts fragmentJustPosted);

    void injectWebViewActivity(WebViewActivity instance);

    void injectFacebookPublishPermissionFragment(
            FacebookPublishPermissionFragment instance);

    void injectReturnPolicyFragment(ReturnPolicyFragment returnPolicyFragment);

    void injectFragmentPostStory(FragmentPostStory fragmentPostStory);

    void injectStoryPostActivity(StoryPostActivity instance);

    void injectFragmentOnboardingStepStores(FragmentOnboardingStepStores instance);

    void injectFragmentPostProduct(FragmentPostProduct fragment);

    public void injectPostProductActivity(PostProductActivity instance);

    void injectFacebookAuthorizeFragment(FacebookAuthorizeFragment instance);

    void injectFragmentSearchMainPage(FragmentSearchMainPage fragmentSearchMainPage);

    void injectFragmentPasswordReset(FragmentPasswordReset fragmentPasswordReset);

    void injectStoreActivity(StoreActivity instance);

    void injectFragmentBuyFeed(FragmentBuyFeed fragment);

    public void injectFragmentExpandableThemePager(FragmentExpandableThemePager instance);

    public void injectFragmentOnboardingStepSwipeToSave(FragmentOnboardingStepSwipeToSave fragmentOnboardingStepSwipeToSave);

    /**
     * Declaration order does not matter to Dagger, so methods may be added anywhere. A class
     * absent from this list cannot be injected by this component at all.
     */
    public void injectMainActivity(MainActivity mainActivity);

    public void injectCollectionActivity(CollectionActivity instance);

    public void injectProductReviewsActivity(ProductReviewsActivity instance);

    void injectFragmentOnboardingSwipeToSave(FragmentOnboardingSwipeToSave fragmentOnboardingSwipeToSave);

    public void injectPlacedOrderFragment(PlacedOrderFragment placedOrderFragment);

    public void injectFragmentNews(FragmentNews fragment);

    public void injectPhotoUploadActivity(PhotoUploadActivity instance);


    void injectProductReviewsFragment(ProductReviewsFragment productReviewsFragment);

    void injectThemeProductsActivity(ThemeProductsActivity activity);

    void injectFragmentPostProductBrowser(FragmentPostProductBrowser fragmentPostProductBrowser);

    void injectSignInActivity(SignInActivity instance);

    void injectUrlIntentRouter(UrlIntentRouter urlIntentRouter);

    public void injectShopPhraseActivity(ShopPhraseActivity instance);

    public void injectFragmentExpandableThemeSingle(FragmentExpandableThemeSingle instance);

    public void injectFragmentMainPage(FragmentMainPage fragmentMainPage);

    public void injectCollectionEditActivity(CollectionEditActivity instance);

    void injectFragmentOnboardingStepWelcome(FragmentOnboardingStepWelcome instance);

    void injectFragmentContacts(FragmentContacts instance);

    void injectFragmentAlerts(FragmentAlerts instance);

    public void injectSignupActivity(SignupActivity instance);

    public void injectSearchActivity(SearchActivity instance);

    void injectFragmentOnboardingStepUsers(FragmentOnboardingStepUsers instance);

    public void injectFragmentHandlerActivity(FragmentHandlerActivity instance);

    public void injectFragmentCollectionSelection(
            FragmentCollectionSelection fragmentCollectionSelection);

    void injectFragmentStory(FragmentStory fragmentStory);

    public void injectSaveButtonPostActivity(SaveButtonPostActivity instance);

    public void injectImagePagerFragment(ImagePagerFragment instance);

    /**
     * ProductActivity and ProductFragment, like the reviews and order activity and fragment pairs,
     * are filled independently; each needs its own call on its own instance.
     */
    public void injectProductActivity(ProductActivity instance);

    void injectFragmentProfile(FragmentProfile fragmentProfile);

    public void injectFragmentStoreManaged(FragmentStoreManaged fragmentStoreManaged);

    public void injectFragmentComments(FragmentComments instance);

    public void injectFragmentFollowableList(FragmentFollowableList instance);

    public void injectFragmentFilterStyle(FragmentFilterStyle fragmentFilterStyle);

    void injectSettingsActivity(SettingsActivity settingsActivity);

    public void injectFragmentOnboardingStepCollections(
            FragmentOnboardingStepCollections fragmentOnboardingStepCollections);

    void injectBigImageActivity(BigImageActivity instance);

    public void injectFragmentSwipeToSave(FragmentSwipeToSave instance);

    public void injectProductOrderFragment(
            ProductOrderFragment productOrderStateFragment);

    public void injectFenletixInAppMessageManagerListener(
            FenletixInAppMessageManagerListener instance);

    public void injectFacebookActionActivity(FacebookActionActivity instance);

    void injectFragmentPostProductImageSelection(
            FragmentPostProductImageSelection fragmentPostProductImageSelection);

    void injectFragmentFilterTheme(FragmentFilterTheme instance);

    void injectOrderAddressFragment(OrderAddressFragment orderAddressFragment);

    public void injectActivitySwipeToSave(ActivitySwipeToSave instance);

    public void injectProductFragment(ProductFragment instance);

    void injectProductOrderActivity(ProductOrderActivity productOrderActivity);

    public void injectGoogleAuthorizeActivity(GoogleAuthorizeActivity googleAuthorizeActivity);

    void injectHashtagActivity(HashtagActivity hashtagActivity);

    void injectFragmentUserProducts(FragmentUserProducts instance);

    void injectFragmentFacebookFriends(FragmentFacebookFriends instance);
}
