/*
 * Landing screen that offers Facebook, Google (when available), email sign-up and email sign-in,
 * and routes the user into the app after a successful login. Each button launches a child activity
 * with its own request code. onActivityResult maps that code back to an auth type and a sign-up
 * flag, sends analytics, and calls navigateAfterLogin when a session exists. It also adds the
 * pre-login tutorial fragment until it has been dismissed once, and schedules pre-login
 * notifications. Alarms registered before login are cancelled once the user gets in.
 */
package com.fenletix.android.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.fenletix.android.R;
import com.fenletix.android.api.response.ConnectWithSingleSignonResponse;
import com.fenletix.android.events.LoginEvent;
import com.fenletix.android.model.User;
import com.fenletix.android.model.command.SignUpData;
import com.fenletix.android.pref.SystemPreferences;
import com.fenletix.android.push.LocalPushManager;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.tracker.EventTracker;
import com.fenletix.android.ui.activity.BackendActivity;
import com.fenletix.android.ui.activity.GoogleAuthorizeActivity;
import com.fenletix.android.ui.activity.MainActivity;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookAuthorizeFragment;
import com.fenletix.android.ui.activity.onboarding.OnBoardingActivity;
import com.fenletix.android.ui.widget.ColoredTextView;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.ProductProperties;

public class LoginActivity extends BaseActivity implements FragmentPreLoginTutorial.TutorialListener {

    /**
     * The handler and the reset runnable together implement the logo tap counter. Each tap reposts
     * the runnable, so the count clears only after one second without taps.
     */
    private final Handler handler = new Handler();
    private final Runnable resetTapRunnable = this::resetTapCount;
    /**
     * Set in onActivityResult from the request code, and read later by navigateAfterLogin to
     * choose between onboarding and the main screen.
     */
    boolean isSignUp;
    private int tapCount;
    private View facebookButton;
    private View googleButton;
    private FragmentPreLoginTutorial tutorialFragment;
    private final View.OnClickListener buttonClickListener = this::onButtonClick;

    public LoginActivity() {
        setRequiresAuth(false);
    }

    private void onButtonClick(View view) {
        // All auth buttons are disabled while a child screen is open, to avoid starting a second
        // flow. onActivityResult re-enables them.
        setButtonsEnabled(false);
        switch (view.getId()) {
            case R.id.connect_facebook:
                CrashReporter.log("Clicked on connect with facebook");
                trackJoinOptionClicked("Facebook Button");
                // Each flow uses its own request code: 12003 Facebook connect, 12000 email
                // sign-in, 12001 email sign-up, 12014 Google connect. onActivityResult relies on
                // these exact values.
                FacebookAuthorizeFragment.startFromActivity(this, 12003);
                break;

            case R.id.sign_in:
                CrashReporter.log("Clicked on signin");
                trackJoinOptionClicked("Sign In Link");
                SignInActivity.start(this, 12000);
                break;

            case R.id.join:
                CrashReporter.log("Clicked on join");
                trackJoinOptionClicked("Email Button");
                SignupActivity.start(this, 12001);
                break;
            case R.id.signin_google:
                CrashReporter.log("Clicked on connect with google");
                trackJoinOptionClicked("Google Button");
                GoogleAuthorizeActivity.start(this, 12014);
                break;
            default:
                break;
        }
    }

    // Taps on the logo within a second of each other are counted; a long press after ten taps opens BackendActivity.
    private void onLogoClick(View view) {
        handler.removeCallbacks(resetTapRunnable);
        tapCount++;
        handler.postDelayed(resetTapRunnable, 1000);
    }

    private boolean onLogoLongClick(View view) {
        // The count must be exactly 10. For example, ten taps each less than a second apart
        // followed by a long press opens the screen. An eleventh tap, or a one-second pause that
        // resets the count, prevents it.
        if (tapCount == 10) {
            BackendActivity.start(this);
        }
        // Returning true consumes the long press in every case, so it does not also register as a
        // tap.
        return true;
    }

    private void cancelRegisteredAlarms() {
        new LocalPushManager().cancelRegisteredAlarms(getApplicationContext());
    }

    private void trackJoinScreenViewed() {
        Properties properties = ProductProperties.baseEventProperties("Viewed Join Screen");
        properties.put("screen", "Join Screen");
        properties.put("version", "1.0");
        Analytics.with(this).track("Viewed Join Screen", properties);
    }

    private void trackJoinOptionClicked(String element) {
        Properties properties = ProductProperties.baseEventProperties("Join Screen Authentication Option Clicked");
        properties.put("element", element);
        properties.put("element_version", "1.0");
        properties.put("screen", "Join Screen");
        properties.put("version", "1.0");
        Analytics.with(this).track("Join Screen Authentication Option Clicked", properties);
    }

    private void trackAuthError(boolean isSignup, String error, String eventType) {
        Properties properties = ProductProperties.baseEventProperties("Authentication Error Shown");
        properties.put("event_type", isSignup ? "Register" : "Sign in");
        properties.put("auth_type", authTypeFor(eventType));
        properties.put("error_message", error);
        Analytics.with(this).track("Authentication Error Shown", properties);
    }

    private void trackAuthSuccess(boolean isSignup, String eventType) {
        String event = isSignup ? "Registered" : "Signed In";
        Properties properties = ProductProperties.baseEventProperties(event);
        properties.put("auth_type", authTypeFor(eventType));
        // This reads the current user's id, so it is only meaningful once a session exists.
        // onActivityResult calls it only inside the logged-in branch.
        properties.put("user_id", getMainUserManager().getCurrentUser().getId());
        Analytics.with(this).track(event, properties);
    }

    private void identifyUser() {
        User user = getMainUserManager().getCurrentUser();
        Traits identity = new Traits();
        identity.putEmail(user.getEmail());
        identity.putUsername(user.getUsername());
        // Age is sent only when known, so the identify call never carries a null age.
        if (user.getAge() != null) {
            identity.putAge(user.getAge());
        }
        identity.putGender(user.getGender());
        identity.put("platform", "Android");
        Analytics.with(this).identify(user.getId(), identity, null);
    }

    private void setButtonsEnabled(boolean enabled) {
        facebookButton.setEnabled(enabled);
        // googleButton is assigned only when the Google layout was inflated in onCreate. The
        // Facebook button exists in both layouts.
        if (googleButton != null) {
            googleButton.setEnabled(enabled);
        }
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequiresAuth(false);
        setContentView(R.layout.activity_login);

        ViewGroup container = (ViewGroup) findViewById(R.id.button_container);
        View join = null;
        View signIn = null;
        // When this returns true, the layout that includes the Google button is inflated and wired
        // up. Otherwise the plain layout is used and googleButton stays null.
        if (createLifecycleDelegate()) {
            getLayoutInflater().inflate(R.layout.layout_login_buttons_google, container, true);
            googleButton = findViewById(R.id.signin_google);
            googleButton.setOnClickListener(buttonClickListener);
        } else {
            getLayoutInflater().inflate(R.layout.layout_login_buttons, container, true);
            // In landscape the login container is stretched to the full width. In portrait the
            // join text is instead lined up with the Facebook text.
            if (DeviceInfo.isLandscape(this)) {
                ViewGroup loginContainerLayout = (ViewGroup) findViewById(R.id.container_login_page);
                ViewGroup.LayoutParams layoutParams = loginContainerLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                loginContainerLayout.setLayoutParams(layoutParams);
            } else {
                TextView facebookTextView = (TextView) findViewById(R.id.facebook_text);
                TextView joinTextView = (TextView) findViewById(R.id.join_text);
                // Aligns the join text with the Facebook text once the layout is measured.
                ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int left = facebookTextView.getLeft();
                        joinTextView.setPadding(left, 0, 0, 0);
                        // The listener removes itself after the first layout pass, so the padding
                        // is applied once and later layout passes do not repeat the work.
                        DeviceInfo.removeLayoutListener(facebookTextView.getViewTreeObserver(), this);
                    }
                };
                facebookTextView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        }

        join = findViewById(R.id.join);
        signIn = findViewById(R.id.sign_in);
        facebookButton = findViewById(R.id.connect_facebook);

        join.setOnClickListener(buttonClickListener);
        signIn.setOnClickListener(buttonClickListener);
        facebookButton.setOnClickListener(buttonClickListener);

        TextView logoView = (ColoredTextView) findViewById(R.id.logo);
        logoView.setIncludeFontPadding(false);
        logoView.setOnClickListener(this::onLogoClick);
        logoView.setOnLongClickListener(this::onLogoLongClick);


        // After recreation the fragment manager restores the tutorial under its tag. Looking it up
        // first avoids adding a second copy and keeps a reference for hideTutorial.
        tutorialFragment = (FragmentPreLoginTutorial) getSupportFragmentManager().findFragmentByTag("fragment_tutorial");
        final SystemPreferences systemPreferences = getSystemPreferences();

        if (!systemPreferences.isPreLoginTutorialShown()) {
            if (tutorialFragment == null) {
                tutorialFragment = new FragmentPreLoginTutorial();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, tutorialFragment, "fragment_tutorial");

                // commitAllowingStateLoss lets the add go through even if the state has already
                // been saved, at the cost of losing it in that case.
                transaction.commitAllowingStateLoss();
            }
        }

        Context applicationContext = getApplicationContext();
        // Pre-login notifications are scheduled off the main thread with the application context,
        // so the work does not hold on to this activity. navigateAfterLogin later cancels
        // registered alarms the same way.
        getExecutorManager().execute(() -> {
            if (systemPreferences != null) {
                LocalPushManager localPushManager = new LocalPushManager();
                localPushManager.schedulePreLoginNotifications(applicationContext, systemPreferences);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackJoinScreenViewed();
    }

    private void navigateAfterLogin() {
        // Onboarding is shown only for a sign-up whose user has not seen it yet. Any sign-in goes
        // straight to the main screen and marks onboarding done. A sign-up that already saw
        // onboarding also goes to the main screen, but nothing is marked.
        if (!getUserPreferences().hasSeenOnboarding() && isSignUp) {
            OnBoardingActivity.start(this);
        } else {
            MainActivity.launch(this);
            if (!isSignUp) {
                getUserPreferences().markOnboardingDone();
            }
        }
        // Other components learn about the login through the event bus before this screen
        // finishes.
        getEventBus().post(new LoginEvent());
        getExecutorManager().execute(this::cancelRegisteredAlarms);
        finish();
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return "Landing";
    }

    public static Intent createIntent(Context context) {
        Intent loginActivityIntent = new Intent(context, LoginActivity.class);
        // The intent carries the launcher action and category, the same as the app's entry point.
        loginActivityIntent.setAction(Intent.ACTION_MAIN);
        loginActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        return loginActivityIntent;
    }

    public static String authTypeFor(String eventType) {
        // Anything other than "facebook" or "google", including "email", is reported as "Email".
        switch (eventType) {
            case "facebook":
                return "Facebook";
            case "google":
                return "Google";
            default:
                return "Email";
        }
    }

    private void resetTapCount() {
        tapCount = 0;
    }

    @Override
    public void hideTutorial() {
        if (tutorialFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.hide(tutorialFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setButtonsEnabled(true);
        String eventType = null;
        // This maps each request code to an auth type and a sign-up flag. The even-pair codes
        // 12002 (Facebook) and 12015 (Google) are sign-up codes, reached when a connect flow hands
        // off to SignupActivity further below.
        switch (requestCode) {
            case 12001:
                eventType = "email";
                isSignUp = true;
                break;
            case 12000:
                eventType = "email";
                isSignUp = false;
                break;
            case 12002:
                eventType = "facebook";
                isSignUp = true;
                break;
            case 12003:
                eventType = "facebook";
                isSignUp = false;
                break;
            case 12014:
                eventType = "google";
                isSignUp = false;
                break;
            case 12015:
                eventType = "google";
                isSignUp = true;
                break;

        }
        // Errors are tracked only for non-email flows that ended with a custom result code. Email
        // sign-in already sends the same event itself in SignInActivity.onLoginError, before
        // setting result 20001.
        if (resultCode != RESULT_CANCELED && resultCode != RESULT_OK && !"email".equals(eventType)) {
            String error = data.getStringExtra("error_message");
            trackAuthError(isSignUp, error, eventType);
        }
        switch (resultCode) {
            case RESULT_OK:
                if (12003 == requestCode) {
                    if (data.getBooleanExtra("extra_fb_was_join", false)) {
                        // a join through Facebook is handled as a Facebook sign-up
                        requestCode = 12002;
                    }
                }

                // If a child screen already stored a session, the outcome is tracked as a
                // registration or a login and the user moves on. Registrations also log a Facebook
                // app event and identify the user.
                if (getMainUserManager().isLoggedIn()) {
                    if (isSignUp) {
                        EventTracker.trackRegistration(this);
                        AppEventsLogger fbLogger = AppEventsLogger.newLogger(this);
                        Bundle arguments = new Bundle();
                        arguments.putString("fb_registration_method", eventType);
                        fbLogger.logEvent("fb_mobile_complete_registration", arguments);
                        identifyUser();
                    } else {
                        EventTracker.trackLogin(this);
                    }
                    trackAuthSuccess(isSignUp, eventType);
                    navigateAfterLogin();
                } else {
                    // Email flows finish with RESULT_OK only after a successful session response,
                    // so they navigate even without the check above.
                    if (requestCode == 12000 || requestCode == 12001) {
                        navigateAfterLogin();
                    } else if (requestCode == 12003 || requestCode == 12014) {

                        // Facebook (12003) keeps sign-up code 12002 and the Facebook response key.
                        // Google (12014) switches to 12015 and the Google key. For example, a
                        // Google connect with no account starts SignupActivity with 12015, which
                        // returns here as a Google sign-up.
                        int signUpRequestCode = 12002;
                        String keyOfConnectResponse = "extra_fb_connect_response";
                        if (requestCode != 12003) {
                            signUpRequestCode = 12015;
                            keyOfConnectResponse = "extra_google_signin_response";
                        }
                        ConnectWithSingleSignonResponse connectResponse = data.getParcelableExtra(keyOfConnectResponse);
                        // Both Facebook and Google read the sign-up data through getFbSignupData.
                        SignUpData signUpData = connectResponse.getFbSignupData();
                        // A connect that already created a session stores the token and user, then
                        // navigates. Otherwise, if sign-up data is present, the user is sent to
                        // pre-filled sign-up.
                        if (connectResponse.isSessionCreated()) {
                            if (12003 == requestCode) {
                                // A login event is sent here only for Facebook.
                                EventTracker.trackLogin(this);
                            }
                            getMainUserManager().setSession(connectResponse.getSessionCreatedResponse().getAuthToken(), connectResponse.getSessionCreatedResponse().getMe());
                            navigateAfterLogin();
                        } else if (signUpData != null) {
                            SignupActivity.startWithData(this, signUpRequestCode, signUpData);
                        }
                    }
                }
                break;
            case RESULT_CANCELED:
            default:
                break;
        }
    }
}
