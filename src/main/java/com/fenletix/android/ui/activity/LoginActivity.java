/*
 * Entry screen for signed-out users, declared as a launcher entry by createIntent. Users who are
 * already authenticated are forwarded at once. Otherwise the buttons start the sign-in, join or
 * Facebook flows for a result, each with its own request code. onActivityResult records the
 * outcome and calls startNextActivity, which opens onboarding or the main screen, posts a
 * SigninEvent and finishes. Ten quick taps on the logo followed by a long press open the backend
 * screen.
 */
package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fenletix.android.R;
import com.fenletix.android.model.command.SignUpData;
import com.fenletix.android.api.response.ConnectWithFacebookResponse;
import com.fenletix.android.events.SigninEvent;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.onboarding.OnBoardingActivity;

public class LoginActivity extends BaseActivity {
    public static final int REQUEST_SIGN_IN = 0;
    public static final int REQUEST_JOIN = 1;
    public static final int REQUEST_JOIN_WITH_FACEBOOK = 2;
    public static final int REQUEST_FACEBOOK_TOKEN = 3;

    public LoginActivity() {
        super();
        // Switched off again in onCreate, after super.onCreate.
        setCheckForAuthentication(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCheckForAuthentication(false);

        // Signed-in users skip the layout completely; startNextActivity finishes this activity.
        if (getMainUserManager().isAuthenticated()) {
            startNextActivity();
        } else {
            setContentView(R.layout.activity_login);
            findViewById(R.id.join).setOnClickListener(mOnClickListener);
            findViewById(R.id.sign_in).setOnClickListener(mOnClickListener);
            findViewById(R.id.connect_facebook).setOnClickListener(mOnClickListener);
            View logo = findViewById(R.id.logo);
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap cancels the pending reset and schedules a new one TIME_OUT ms
                    // later, so the count only grows while taps are less than a second apart.
                    mHandler.removeCallbacks(mResetClicks);
                    mClicks++;
                    mHandler.postDelayed(mResetClicks, TIME_OUT);
                }
            });
            logo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Needs exactly 10 counted taps before the long press. For example, 10 taps
                    // each 0.5 s apart followed by a long press opens the backend screen, while 11
                    // taps do not.
                    if (mClicks == 10) {
                        BackendActivity.startActivity(LoginActivity.this);
                    }
                    return true;
                }
            });

            ImageView trendingProductsImageView = (ImageView) findViewById(R.id.trendingProductsImageView);
            trendingProductsImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The image starts the join flow with the same request code as the join
                    // button.
                    SignInActivity.startActivityForResult(LoginActivity.this, REQUEST_JOIN);
                }
            });

            final TextView facebookText = (TextView) findViewById(R.id.facebook_text);
            // Posted so that it runs after layout, when the measured width is known.
            facebookText.post(new Runnable() {
                @Override
                public void run() {
                    Paint paint = facebookText.getPaint();
                    String text = facebookText.getText().toString();
                    if (paint != null && text != null) {
                        float textWidth = paint.measureText(text);
                        int leftPadding = facebookText.getPaddingLeft();
                        int width = facebookText.getMeasuredWidth();
                        // For example, with 40 px left padding, 200 px of text and a 260 px view,
                        // 280 exceeds 260, so the padding is dropped and the text is centred.
                        if (leftPadding * 2 + textWidth > width) {
                            facebookText.setPadding(0, 0, 0, 0);
                            facebookText.setGravity(Gravity.CENTER);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed flow leaves the user on this screen.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The request code only selects which login or registration event is tracked; every
        // authenticated result continues the same way.
        if (getMainUserManager().isAuthenticated()) {
            // if authenticated, then start the app
            if (requestCode == REQUEST_SIGN_IN) {
                getEventTracker().trackLoggedIn("email");
            } else if (requestCode == REQUEST_FACEBOOK_TOKEN) {
                getEventTracker().trackLoggedIn("facebook");
            } else if (requestCode == REQUEST_JOIN) {
                getEventTracker().trackRegistered("email");
            } else if (requestCode == REQUEST_JOIN_WITH_FACEBOOK) {
                getEventTracker().trackRegistered("facebook");
            }
            startNextActivity();
        } else if (requestCode == REQUEST_SIGN_IN || requestCode == REQUEST_JOIN) {
            // if not authenticated, see if we requested a login and start the
            // app if we did
            startNextActivity();
        } else if (requestCode == REQUEST_FACEBOOK_TOKEN) {
            // Assumes the Facebook activity returned this extra. If a session already exists, the
            // token and user are stored. Otherwise the returned signup data starts the join flow,
            // and when neither is present the user stays here.
            ConnectWithFacebookResponse response = data.getParcelableExtra("extra_fb_connect_response");
            SignUpData fbSignupData = response.getFbSignupData();
            if (response.isSessionCreated()) {
                getMainUserManager().userLoggedIn(response.getSessionCreatedResponse().getAuthToken(), response.getSessionCreatedResponse().getMe());
                startNextActivity();
            } else if (fbSignupData != null) {
                SignInActivity.startActivityForResult(this, REQUEST_JOIN_WITH_FACEBOOK, fbSignupData);
            }
        }
    }

    private void startNextActivity() {
        // Users who have not seen onboarding go there before the main screen.
        boolean hasSeenOnBoarding = getUserPreferences().hasSeenOnboarding();
        if (hasSeenOnBoarding) {
            MainActivity.startActivity(this);
        } else {
            OnBoardingActivity.startActivity(this);
        }

        // Posted before finish so that listeners learn of the sign-in. Finishing removes this
        // screen from the back stack.
        getEventBus().post(new SigninEvent());
        finish();
    }

    /**
     * Window in milliseconds between logo taps before the count resets to zero.
     */
    private static final int TIME_OUT = 1000;

    private Handler mHandler = new Handler();
    private int mClicks = 0;

    private Runnable mResetClicks = new Runnable() {
        @Override
        public void run() {
            mClicks = 0;
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.join:
                    Crashlytics.log("Clicked on join");
                    SignInActivity.startActivityForResult(LoginActivity.this, REQUEST_JOIN);
                    break;

                case R.id.sign_in:
                    Crashlytics.log("Clicked on signin");
                    SignInActivity.startActivityForResult(LoginActivity.this, REQUEST_SIGN_IN);
                    break;

                case R.id.connect_facebook:
                    Crashlytics.log("Clicked on connect with facebook");
                    FacebookAuthorizeActivity.startActivityForResult(LoginActivity.this, REQUEST_FACEBOOK_TOKEN);
                    break;

            }
        }
    };

    @Override
    public String getPageName() {
        return "Landing";
    }

    public static void startActivity(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The launcher action and category make this intent the same as the one used to start the
        // app from the launcher.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return intent;
    }
}
