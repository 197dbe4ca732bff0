/*
 * Runs the signed-in home screen: a RadioGroup of four tab buttons and a ViewPager, kept in step
 * in both directions, plus a search fragment from the layout that is shown over them through the
 * back stack. onCreate builds the views only for a logged-in user, and onResume sends anyone else
 * to login. After each resume the first layout pass may show one startup dialog. The dialogShowing
 * flag guards that dialog and also holds back the alerts count popup. User events drive the tab
 * badges and that popup; the activity also tracks Facebook token changes, signs out on a
 * background task and stores the install referrer.
 */
package com.fenletix.android.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.request.UpdateFacebookTokenRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.events.UserEvent;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.manager.UpdatePromptManager;
import com.fenletix.android.model.User;
import com.fenletix.android.model.filter.ProductSearchFilter;
import com.fenletix.android.push.firebase.RegistrationIntentService;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.filter.FragmentFilter;
import com.fenletix.android.ui.activity.login.LoginActivity;
import com.fenletix.android.ui.activity.theme.FragmentThemeExpandableList;
import com.fenletix.android.ui.view.TabRadioButton;
import com.fenletix.android.ui.widget.WeakFragmentPagerAdapter;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.NotificationHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements FragmentFilter.FilterCallback {

    private static final String ARG_AFTER_ONBOARDING = "arg_after_onboarding";
    private static final String ARG_TAB = "arg_tab";
    private static final String ARG_SUB_TAB = "arg_sub_tab";
    private static final String KEY_SEARCH_VISIBILITY = "search_visibility";

    /**
     * Array order defines the pager positions, and tabIndexForId must map the same ids to the same
     * indexes. Index 2 is the alerts tab, which the tab listener and getAlertsFragment rely on.
     */
    private static final int[] tabIds = { R.id.trending, R.id.search, R.id.alerts, R.id.profile };

    private final Handler handler = new Handler();
    /**
     * Set when a startup dialog is scheduled and cleared on its dismissal, or at once when no
     * dialog is built. showAlertsPopup does nothing while it is true.
     */
    private final AtomicBoolean dialogShowing = new AtomicBoolean(false);

    private TabRadioButton trendingTab;
    private TabRadioButton alertsTab;
    private PopupWindow alertsPopup;

    private RadioGroup tabRadioGroup;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private Dialog currentDialog;
    /**
     * -1 means no sub tab was requested. The value comes from the launch intent and decides
     * whether the magic feed info dialog may appear.
     */
    private int subTab = -1;
    private boolean afterOnboarding;
    private FragmentSearchMainPage searchFragment;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    InstallReferrerClient installReferrerClient;

    private final RadioGroup.OnCheckedChangeListener tabChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Unknown ids map to -1 and are ignored. For a known id the pager page and the
            // app-state screen info both follow the checked button.
            int position = tabIndexForId(checkedId);
            if (position != -1) {
                try {
                    viewPager.setCurrentItem(position);
                    updateToolbarForTab(position);
                } catch (IllegalArgumentException ex) {
                    // A failed page switch is reported rather than allowed to crash the tap.
                    CrashReporter.logException(ex);
                }

                // Opening the alerts tab hides the count popup, because the user is now looking at
                // the alerts.
                if (checkedId == tabIds[2]) {
                    dismissAlertsPopup();
                }
            }
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Reverse direction: a swipe to a page checks the matching tab button, so tabIds must
            // cover every page index.
            tabRadioGroup.check(tabIds[position]);
        }
    };

    /**
     * The callbacks are kept as fields so that the handler can cancel the same instance later, as
     * showAlertsBadge does with hidePopupTask.
     */
    private final DialogInterface.OnDismissListener dialogDismissListener = di -> onDialogDismissed(di);

    private final Runnable hidePopupTask = () -> onHidePopupTimeout();

    private final Runnable showPopupTask = () -> onShowPopupTimeout();

    @Override
    protected BaseActivity.ActivityEventSubscriber createEventSubscriber() {
        return new MainEventHandler(this);
    }

    /**
     * Static subscriber that reaches the activity through getActivity(). It handles UserEvents on
     * the main thread and drops them when that returns null.
     */
    public static class MainEventHandler extends ActivityEventSubscriber {
        MainEventHandler(MainActivity activity) {
            super(activity);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(UserEvent event) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) activity.onUserEvent(event);
        }
    }

    @Override
    public void onFilterChanged(ProductSearchFilter filter) {
        // Filter changes are forwarded to the fragment on page 0.
        getMainPageFragment().onFilterChanged(filter);
    }

    @Override
    public void onFilterRefresh() {
        getMainPageFragment().onFilterRefresh();
        // After the refresh, the back press pops the top back-stack entry if there is one,
        // otherwise it runs the tab back logic.
        onBackPressed();
    }

    /**
     * A subTab of 0 or more also forces tab 0. A negative subTab adds neither extra, so the
     * activity opens on page 0 with no sub tab. For example, (ctx, true, 0) sets tab 0, sub tab 0
     * and afterOnboarding, which makes the magic feed dialog possible.
     */
    public static void startForSubTab(Context context, boolean afterOnboarding, int subTab) {
        Intent intent = createBaseIntent(context);
        intent.putExtra(ARG_AFTER_ONBOARDING, afterOnboarding);
        if (subTab >= 0) {
            intent.putExtra(ARG_TAB, 0);
            intent.putExtra(ARG_SUB_TAB, subTab);
        }
        context.startActivity(intent);
    }

    private synchronized void postAlertsUpdate(final int count) {
        // The badge update runs 500 ms later on the decor view's queue and then goes through
        // showAlertsBadge, which itself checks that the activity is resumed.
        getWindow().getDecorView().postDelayed(() -> onAlertsCountReady(count), 500L);
    }

    private void updateFacebookToken(AccessToken accessToken) {
        // A null token, as the tracker can report when the user logs out of Facebook, sends no
        // request.
        if (accessToken != null) {
            String token = accessToken.getToken();
            UpdateFacebookTokenRequest request = new UpdateFacebookTokenRequest(getApiProvider(), token);
            TokenUpdateListener ui = new TokenUpdateListener(this);
            // TokenUpdateListener has empty callbacks, so success and failure of this request are
            // both ignored.
            getSpiceClient().execute(request, new ListenerAdapter<>(this, ui));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the Facebook CallbackManager so that its login flows can complete.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in order: first pop a back-stack entry such as the open search, then let
        // the current tab consume it, then return to the trending tab. The activity only finishes
        // from page 0.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (pagerAdapter != null) {
            TabFragment tabFragment = (TabFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
            boolean handled = tabFragment != null && tabFragment.handleBackPress();
            if (!handled) {
                if (viewPager.getCurrentItem() > 0) {
                    tabRadioGroup.check(R.id.trending);
                } else {
                    if (isNotFinishing()) {
                        super.onBackPressed();
                    }
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    private void setupTabTouchListeners() {
        // intercept touch events on tabs
        for (int i = 0; i < tabRadioGroup.getChildCount(); i++) {
            final int index = i;
            // The index is captured per child so that each listener knows its page. onTabTouch
            // returns false, so the button still gets its normal click and check.
            tabRadioGroup.getChildAt(i).setOnTouchListener((view, motionEvent) -> onTabTouch(index, view, motionEvent));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When either early return is taken, no views are set up. onResume then redirects a
        // logged-out user before it touches them.
        if (isFinishing()) {
            return;
        }
        if (!getMainUserManager().isLoggedIn()) {
            return;
        }
        setContentView(R.layout.activity_main);

        tabRadioGroup = (RadioGroup) findViewById(R.id.tab_radio_group);
        // Trending is checked before the listener is attached, so this does not move the pager.
        tabRadioGroup.check(R.id.trending);

        trendingTab = (TabRadioButton) tabRadioGroup.findViewById(R.id.trending);
        alertsTab = (TabRadioButton) tabRadioGroup.findViewById(R.id.alerts);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With the limit equal to the tab count, all four pages stay created. The getFragment
        // lookups for pages 0 and 2 depend on this.
        viewPager.setOffscreenPageLimit(tabIds.length);
        tabRadioGroup.setOnCheckedChangeListener(tabChangeListener);
        setupTabTouchListeners();
        viewPager.addOnPageChangeListener(pageChangeListener);

        // A tab of -1 means the extra is absent, and the pager starts at page 0. The raw value
        // still goes to the adapter, so only the requested page receives the sub tab.
        int tab = getIntent().getIntExtra(ARG_TAB, -1);
        int position = tab != -1 ? tab : 0;
        subTab = getIntent().getIntExtra(ARG_SUB_TAB, -1);
        afterOnboarding = getIntent().getBooleanExtra(ARG_AFTER_ONBOARDING, false);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tab, subTab);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position, false);

        searchFragment = (FragmentSearchMainPage) getSupportFragmentManager().findFragmentById(R.id.search_fragment);

        // On a fresh start search is always hidden. After recreation it stays visible only if
        // onSaveInstanceState recorded it as visible.
        if (savedInstanceState == null) {
            hideSearchFragment();
        } else {
            boolean retainVisibility = savedInstanceState.getBoolean(KEY_SEARCH_VISIBILITY, false);
            if (!retainVisibility) {
                hideSearchFragment();
            }
        }

        callbackManager = CallbackManager.Factory.create();
        // Every token change is sent to the server through updateFacebookToken.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                updateFacebookToken(currentAccessToken);
            }
        };

        // This may show the notification prompt with showDialogSafely, separately from the
        // dialogShowing guard used by the startup dialog.
        checkNotificationPermission();
        // Registers this device's push token for the signed-in user.
        JobIntentService.enqueueWork(this, RegistrationIntentService.class, RegistrationIntentService.JOB_ID, new Intent());
        createLifecycleDelegate();
        fetchInstallReferrer();

    }

    public static void launch(Context context) {
        // Opens the default state: no onboarding flag and no sub tab.
        startForSubTab(context, false, -1);
    }

    @Override
    protected void onDestroy() {
        // The tracker is null when onCreate returned early.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent that names a tab changes the page. Its sub tab value, when present, goes
        // to that page's fragment as the result code of onResultReceived, together with the
        // intent.
        int tab = intent.getIntExtra(ARG_TAB, -1);
        if (tab != -1) {
            viewPager.setCurrentItem(tab, false);
            int dataCode = intent.getIntExtra(ARG_SUB_TAB, -1);
            if (dataCode != -1) {
                ((BaseFragment) pagerAdapter.getFragment(tab)).onResultReceived(dataCode, intent);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing alertsPopup makes the next badge update inflate a new popup. The dialog
        // reference is dropped after it is dismissed.
        dismissAlertsPopup();
        alertsPopup = null;
        dismissDialog(currentDialog);
        currentDialog = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A user who logged out while the activity was paused, or who never had a session in
        // onCreate, goes to login and this activity closes.
        if (!getMainUserManager().isLoggedIn()) {
            LoginActivity.start(this);
            finish();
            return;
        }
        // Refreshes the screen name, view name and title for whichever tab is checked.
        syncSelectedTab();
        // Waits for the next layout pass so that the dialog is built after the views are laid out.
        // The listener removes itself, so it fires once per resume.
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                showStartupDialog();
                DeviceInfo.removeLayoutListener(viewPager.getViewTreeObserver(), this);
            }
        };
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(listener);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (searchFragment != null) {
            // Read back in onCreate to decide whether the search fragment stays open after
            // recreation.
            outState.putBoolean(KEY_SEARCH_VISIBILITY, searchFragment.isVisible());
        }
    }

    private void showStartupDialog() {
        // Only one startup dialog at a time. A second resume while one is pending or open returns
        // here.
        if (!dialogShowing.compareAndSet(false, true)) {
            // already displaying a dialog
            return;
        }
        currentDialog = null;

        // After onboarding into sub tab 0, the info dialog is shown at most once, because the
        // preference is set as soon as the dialog is created. In every other case the popup
        // manager picks the next prompt, if any.
        if (afterOnboarding && subTab == 0) {
            if (!getUserPreferences().isMagicFeedInfoShown()) {
                // show magic feed info dialog
                View view = LayoutInflater.from(this).inflate(R.layout.view_magic_feed_info_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseDialogStyle);
                builder.setView(view);
                builder.setCancelable(true);
                builder.setNeutralButton("OK", (dialog, which) -> dialog.dismiss());
                currentDialog = builder.create();
                getUserPreferences().setMagicFeedInfoShown();
            }
        } else {
            UpdatePromptManager.PromptType nextPrompt = getPopupManager().nextPrompt(this);
            if (nextPrompt != null) {
                currentDialog = getPopupManager().createDialog(this, nextPrompt);
            }
        }

        if (currentDialog != null) {
            currentDialog.setOnDismissListener(dialogDismissListener);
            Window window = getWindow();
            View decorView = window.getDecorView();
            // Posted to the decor view so that the dialog is shown after the current layout
            // callback returns.
            decorView.post(() -> showCurrentDialog());
        } else {
            // With nothing to show, the flag is released so that later resumes and the alerts
            // popup are not blocked.
            dialogShowing.set(false);
        }
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    private void checkNotificationPermission() {
        // If notifications are on, the reminder preference is switched back on. If they are off
        // and the reminder is on, the user is prompted. Cancel leaves the preference unchanged, so
        // the prompt returns on the next onCreate.
        if (NotificationHelper.isNotificationsEnabled(this)) {
            if (!getUserPreferences().isNotificationReminderEnabled()) {
                getUserPreferences().setNotificationReminderEnabled(true);
            }
        } else {
            if (getUserPreferences().isNotificationReminderEnabled()) {
                // suggest turning notifications back on in the system settings
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseDialogStyle);
                builder.setTitle(getString(R.string.settings_notification_title));
                builder.setMessage(getString(R.string.settings_notification_msg));
                builder.setPositiveButton(R.string.settings_notification_go_to_settings, (dialog, which) -> onGoToSettingsClick(dialog, which));
                builder.setNegativeButton(R.string.settings_notification_dont_remind_me, (dialog, which) -> onDontRemindClick(dialog, which));
                builder.setNeutralButton(R.string.cancel, null);
                Dialog dialog = builder.create();
                showDialogSafely(dialog);
            }
        }
    }

    public static Intent createBaseIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createTabIntent(Context context, int tab) {
        Intent intent = createBaseIntent(context);
        intent.putExtra(ARG_TAB, tab);
        return intent;
    }

    public static Intent createSubTabIntent(Context context, int tab, int subTab) {
        Intent intent = createBaseIntent(context);
        intent.putExtra(ARG_TAB, tab);
        intent.putExtra(ARG_SUB_TAB, subTab);
        return intent;
    }

    public FragmentAlerts getAlertsFragment() {
        // Page 2 is the alerts tab in tabIds order.
        return (FragmentAlerts) pagerAdapter.getFragment(2);
    }

    public FragmentMainPage getMainPageFragment() {
        return (FragmentMainPage) pagerAdapter.getFragment(0);
    }
    /**
     * Any pending auto-hide is cancelled first. A positive count fills the popup, which is built
     * on first use, and posts showPopupTask. A count of zero or less hides it. Nothing is shown
     * while the activity is not resumed.
     */
    public void showAlertsBadge(int count) {
        handler.removeCallbacks(hidePopupTask);

        if (!isResumed()) {
            return;
        }

        if (count > 0) {
            if (alertsPopup == null) {
                View contentView = View.inflate(this, R.layout.view_alerts_popup, null);
                alertsPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                alertsPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                // Touches outside the popup are allowed to dismiss it.
                alertsPopup.setOutsideTouchable(true);

                contentView.setOnClickListener(view -> onAlertsPopupClicked(view));
            }

            TextView textView = (TextView) alertsPopup.getContentView().findViewById(R.id.text);
            textView.setText(String.valueOf(count));

            View alertsButton = findViewById(R.id.alerts);
            // The popup is as wide as the alerts button, which is only known after layout.
            alertsPopup.setWidth(alertsButton.getWidth());

            if (!isFinishing()) {
                handler.post(showPopupTask);
            }
        } else {
            dismissAlertsPopup();
        }
    }

    @Override
    public String getScreenName() {
        // Names the active view of the current page's fragment, with a fixed fallback if that page
        // has no fragment yet.
        int currentItem = viewPager.getCurrentItem();
        Fragment fragment = pagerAdapter.getFragment(currentItem);
        if (fragment != null) {
            return ((BaseFragment) fragment).getActiveViewName();
        }
        return "Unknown Main Activity";
    }

    public void openSearch() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The back-stack entry lets onBackPressed hide the search again through popBackStack.
        // commitAllowingStateLoss lets this run even after state is saved.
        transaction.addToBackStack("search");
        transaction.show(searchFragment).commitAllowingStateLoss();
        searchFragment.showKeyboard();
    }

    public void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BaseDialogStyle);
        builder.setTitle(getString(R.string.settings_logout_title));
        builder.setMessage(getString(R.string.settings_logout_msg));
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> onSignOutConfirmed(dialog, which));
        builder.setNegativeButton(android.R.string.cancel, null);

        Dialog dialog = builder.create();
        showDialogSafely(dialog);
    }

    @Override
    protected boolean shouldFinishOnEvent() {
        // Returns false for the base class hook of the same name.
        return false;
    }

    private void dismissAlertsPopup() {
        // Any throwable from dismiss is reported and swallowed.
        if (alertsPopup != null && alertsPopup.isShowing()) {
            try {
                alertsPopup.dismiss();
            } catch (Throwable ex) {
                CrashReporter.logException(ex);
            }
        }
    }

    private boolean onTabTouch(int index, View view, MotionEvent motionEvent) {
        // Only a touch-down on the already checked tab is passed to that page's fragment through
        // onTabClick. Returning false leaves normal handling in place.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view.getId() == tabRadioGroup.getCheckedRadioButtonId()) {
            // notify the tab that it was touched again while already selected
            Fragment fragment = pagerAdapter.getFragment(index);
            if (fragment != null) {
                ((TabFragment) fragment).onTabClick(view);
            }
        }
        return false;
    }

    private void showCurrentDialog() {
        showDialogSafely(currentDialog);
    }

    private void onGoToSettingsClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        NotificationHelper.openNotificationSettings(this);
    }

    private void onDontRemindClick(DialogInterface dialog, int which) {
        // Switching the reminder off stops checkNotificationPermission from prompting again.
        getUserPreferences().setNotificationReminderEnabled(false);
    }

    private void onDialogDismissed(DialogInterface di) {
        // Reopens the guard, so the next resume may show another prompt and the alerts popup may
        // appear.
        dialogShowing.set(false);
    }

    private void onHidePopupTimeout() {
        dismissAlertsPopup();
    }

    private void onShowPopupTimeout() {
        showAlertsPopup();
    }

    private void onAlertsTabSelected() {
        // On the alerts tab already, the list is refreshed. Otherwise checking the tab moves the
        // pager, and the tab listener also dismisses the popup.
        if (tabRadioGroup.getCheckedRadioButtonId() == R.id.alerts) {
            getAlertsFragment().refreshNotifications();
        } else {
            tabRadioGroup.check(R.id.alerts);
        }
    }

    private void onAlertsPopupClicked(View view) {
        // Posted, so the tab switch runs after the popup click has been handled.
        viewPager.post(() -> onAlertsTabSelected());
    }

    private void onSignOutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        signOut();
    }

    private void signOut() {
        // Shows progress and clears the Google token. app.signOut then runs off the main thread,
        // and onSignedOut follows on the main thread.
        showProgress(R.string.settings_sign_out_progress);
        clearGoogleToken();
        getExecutorManager().executeTask(new TokenUpdateTask(this));
    }

    /**
     * The weak reference lets the activity be collected while the task runs. The app object is
     * held strongly, so the sign-out still completes.
     */
    private static class TokenUpdateTask extends AsyncTask<Object, Void, String> {
        private final Reference<MainActivity> activityRef;
        private final FenletixApp app;

        TokenUpdateTask(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
            app = activity.getApp();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(null);
            // If the activity has gone, the sign-out still happened, but there is no progress to
            // dismiss and no navigation.
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.onSignedOut();
            }
        }

        @Override
        protected String doInBackground(Object... objects) {
            app.signOut(true);
            return null;
        }
    }

    private void onSignedOut() {
        dismissProgress();
        LoginActivity.start(this);
        finish();
    }

    /**
     * Presenter for the Facebook token request. Both callbacks are empty, so the response has no
     * effect on the screen.
     */
    private static class TokenUpdateListener extends ViewPresenter<BaseResponse, MainActivity> {

        private TokenUpdateListener(MainActivity context) {
            super(context);
        }

        @Override
        public void onSuccess(BaseResponse baseResponse) {
        }

        @Override
        public void onFailure(SpiceException spiceException) {
        }


    }

    private void onUserEvent(UserEvent event) {
        User user = event.getUser();
        // The trending badge follows unread feed items. The alerts badge is on if unread stories
        // or alerts exist. Only a positive alerts count schedules the popup. For example, 3 unread
        // stories and 0 alerts set the badge with no popup.
        if (user.getUnreadMyfeedCount() > 0) {
            trendingTab.setHasAlerts(true);
        } else {
            trendingTab.setHasAlerts(false);
        }
        int unreadStories = user.getUnreadStoriesCount();
        int alertsCount = user.getAlertsCount();
        if (unreadStories > 0 || alertsCount > 0) {
            alertsTab.setHasAlerts(true);
        } else {
            alertsTab.setHasAlerts(false);
        }
        if (alertsCount > 0) {
            postAlertsUpdate(alertsCount);
        }
    }

    private void onAlertsCountReady(int count) {
        showAlertsBadge(count);
    }

    private int tabIndexForId(int id) {
        // Returns -1 for any id outside tabIds. The indexes mirror the tabIds order.
        int index = -1;
        switch (id) {
            case R.id.trending: index = 0; break;
            case R.id.search: index = 1; break;
            case R.id.alerts: index = 2; break;
            case R.id.profile: index = 3; break;
        }
        return index;
    }

    private void syncSelectedTab() {
        int index = tabIndexForId(tabRadioGroup.getCheckedRadioButtonId());
        // An unchecked group returns an id that maps to -1, and then nothing is updated.
        if (index != -1) {
            updateToolbarForTab(index);
        }
    }

    /**
     * Publishes the page's screen name and view name, and its default title only when StringUtils.isNotBlank accepts
     * it. Nothing happens if the page has no fragment yet.
     */
    private void updateToolbarForTab(int index) {
        Fragment fragment = pagerAdapter.getFragment(index);
        if (fragment != null) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            String screenName = baseFragment.getScreenName();
            getAppStateManager().setScreenName(screenName);
            String viewName = baseFragment.getActiveViewName();
            getAppStateManager().setActiveViewName(viewName);
            String title = baseFragment.getDefaultTitle();
            if (StringUtils.isNotBlank(title)) {
                getAppStateManager().setDefaultTitle(title);
            }
        }
    }


    /**
     * Callbacks for fragments shown as main tabs.
     */
    public interface TabFragment {
        void onTabClick(View view);

        boolean handleBackPress();
    }

    public void hideSearchFragment() {
        getSupportFragmentManager().beginTransaction().hide(searchFragment).commitAllowingStateLoss();
    }

    /**
     * An inner class, so getItem can reach the user manager. Only the page equal to initialTab
     * gets initialSubTab. For example, tab 2 and sub tab 1 give FragmentAlerts.newInstance(1), and
     * page 0 gets a plain FragmentMainPage. The Integer fields unbox in the == tests, so an
     * initial tab of -1 matches no page.
     */
    public class MainPagerAdapter extends WeakFragmentPagerAdapter {
        private final Integer initialTab;
        private final Integer initialSubTab;

        MainPagerAdapter(FragmentManager subfm, Integer initialTab, Integer initialSubTab) {
            super(subfm);
            this.initialTab = initialTab;
            this.initialSubTab = initialSubTab;
        }

        @Override
        public int getCount() {
            return tabIds.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (initialTab == position) {
                        fragment = FragmentMainPage.newInstance(initialSubTab);
                    } else {
                        fragment = new FragmentMainPage();
                    }
                    break;

                case 1:
                    fragment = new FragmentThemeExpandableList();
                    break;

                case 2:
                    if (initialTab == position) {
                        fragment = FragmentAlerts.newInstance(initialSubTab);
                    } else {
                        fragment = new FragmentAlerts();
                    }
                    break;
                case 3:
                    // The profile page always shows the current user, with true as its second
                    // argument; ProfileActivity passes false for other profiles.
                    fragment = FragmentProfile.newInstance(getMainUserManager().getCurrentUser(), true);
                    break;
                default:
                    break;
            }
            // Refreshes the app-state screen info each time a page is created.
            syncSelectedTab();
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // treat every fragment as changed so that all pages are rebound
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public boolean isTrackable() {
        return false;
    }

    /**
     * On an OK response the referrer is reported, saved under "referrer" in the default shared
     * preferences, and the connection is ended. Other response codes do nothing.
     */
    private void fetchInstallReferrer() {
        installReferrerClient = InstallReferrerClient.newBuilder(this).build();
        installReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            String referrer = installReferrerClient.getInstallReferrer().getInstallReferrer();
                            ErrorReporter.report("InstallReferrer %s", referrer);
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("referrer", referrer);
                            editor.apply();
                            installReferrerClient.endConnection();
                        } catch (RemoteException exception) {
                            exception.printStackTrace();
                            installReferrerClient.endConnection();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }


    private void showAlertsPopup() {
        // Shown only while the activity is running, a popup exists and no startup dialog holds the
        // flag. It hides itself after 4 seconds unless a newer badge update cancels the hide.
        if (!isFinishing() && alertsPopup != null && !dialogShowing.get()) {
            View alertsButton = findViewById(R.id.alerts);
            alertsPopup.showAsDropDown(alertsButton, 0, 0);
            handler.postDelayed(hidePopupTask, 4000L);
        }
    }
}
