/*
 * Runs a sign-up screen that checks email, username, password, age and gender, both while the user
 * types or leaves a field and again when the form is submitted. A username that passes the local
 * check triggers a server lookup 200 ms after the last edit, through a single Timer and one
 * pending task. The lookup result is stored on the username field as error code 1, which the
 * submit path reads to block sign-up. Submission sends a sign-up request through the spice client,
 * and the result comes back through static listeners into onSessionResponse or onLoginError. When
 * sign-up data arrives in the intent, the form is prefilled and the password and age checks are
 * skipped.
 */
package com.fenletix.android.ui.activity.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.R;
import com.fenletix.android.api.request.LookupRequest;
import com.fenletix.android.api.request.SignUpRequest;
import com.fenletix.android.api.response.LookupResponse;
import com.fenletix.android.api.response.SessionCreatedResponse;
import com.fenletix.android.model.Gender;
import com.fenletix.android.model.command.SignUpData;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.view.SigninEditText;
import com.fenletix.android.util.EmailSuggester;
import com.fenletix.android.util.ProductProperties;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;


/**
 * A login screen that offers sign up.
 */
public class SignupActivity extends BaseSigninActivity {
  /**
   * Runs the delayed username lookups on its own background thread; it is cancelled in onDestroy,
   * after which nothing more can be scheduled on it.
   */
  private final Timer lookupTimer = new Timer();
  private SigninEditText emailField;
  private SigninEditText usernameField;
  private SigninEditText passwordField;
  private SigninEditText ageField;
  private RadioGroup genderGroup;

  /**
   * Message shown for a taken username; it starts as the string resource set in onCreate and is
   * replaced by the server's error text when a failed lookup carries one.
   */
  private String usernameError;
  /**
   * True when SignUpData came in the intent; attemptSignup then treats password and age as valid
   * without checking them.
   */
  private boolean prefilled;
  /**
   * The most recently scheduled lookup; each new schedule cancels it and replaces it.
   */
  private DelayedLookupTask pendingLookupTask;
  private SignUpData signUpData;

  /**
   * Comma-joined analytics labels collected by the validators; attemptSignup resets it to null
   * before validating.
   */
  private String validationErrors;
  /**
   * Identifies the control that triggered the tracked action; it is set just before attemptSignup
   * or trackSignupAction runs.
   */
  private String elementName;
  private String elementVersion;


  /**
   * Null becomes the item, an empty string gets the item with no separator, and anything else gets
   * ", " first; "False - Email Blank" then "False - Age Blank" gives "False - Email Blank, False -
   * Age Blank".
   */
  private void appendError(String item) {
    if (validationErrors == null) {
      validationErrors = item;
    } else if (TextUtils.isEmpty(validationErrors)) {
      validationErrors += item;
    } else {
      validationErrors += ", " + item;
    }
  }

  /**
   * Setting the task's cancelled flag also stops a run that the timer has already dequeued, and
   * purge drops cancelled tasks from the timer's queue.
   */
  private void cancelPendingLookup() {
    if (pendingLookupTask != null) {
      pendingLookupTask.cancel();
      pendingLookupTask = null;
      lookupTimer.purge();
    }
  }

  /**
   * Returns null for a null field, empty text or text Integer.valueOf rejects: "30" gives 30,
   * while "abc" gives null, which validateAge reports as blank.
   */
  private Integer parseAge(SigninEditText ageField) {
    if (ageField == null) {
      return null;
    }
    String ageString = ageField.getText().toString();
    Integer age = null;
    if (org.apache.commons.lang3.StringUtils.isNotEmpty(ageString)) {
      try {
        age = Integer.valueOf(ageString);
      } catch (NumberFormatException ignore) {
      }
    }
    return age;
  }


  /**
   * A done action on the age field hides the keyboard and submits the form; returning true
   * consumes the event.
   */
  private boolean onAgeEditorAction(TextView v, int actionId, KeyEvent event) {
    if (StringUtils.isDoneAction(actionId, event)) {
      ViewUtils.hideKeyboard(v);
      elementName = "Next Button on Keyboard";
      elementVersion = "1.0";
      attemptSignup();
      return true;
    }
    return false;
  }

  /**
   * Does nothing if the username field already shows an error. A failed lookup only marks error
   * code 1 without showing text yet; attemptSignup later shows usernameError and blocks
   * submission.
   */
  private void handleLookupResponse(LookupResponse response) {
    if (!usernameField.getHasError()) {
      if (!response.isSuccess()) {
        String error = response.getError();
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(error)) {
          usernameError = error;
        }
        usernameField.setErrorCode(1);
      } else {
        usernameField.showValidIcon();
      }
    }
  }

  /**
   * Sends one analytics event built from the current field values; isValid carries the validation
   * labels, the server outcome, or null when the user goes back.
   */
  private void trackSignupAction(String isValid) {
    Properties properties = ProductProperties.baseEventProperties("Onboarding - Single Signup Form Action");
    properties.put("element", elementName);
    properties.put("element_version", elementVersion);
    properties.put("screen", "Signup Flow Email Step Screen");
    properties.put("version", "1.0");
    properties.put("is_valid", isValid);
    properties.put("e-mail", emailField.getText().toString());
    properties.put("username", usernameField.getText().toString());
    properties.put("age", parseAge(ageField));
    properties.put("gender", Gender.getFromRadioButton(genderGroup.getCheckedRadioButtonId()));


    Analytics.with(this).track("Onboarding - Single Signup Form Action", properties);
  }


  /**
   * Validates every field, focuses the first bad one or submits, and tracks the collected
   * validation labels.
   */
  private void attemptSignup() {

    // If clearing focus fires the focus listeners, their validators append labels; resetting
    // validationErrors afterwards discards those so each label is counted once.
    ViewUtils.clearFocusSafely(emailField);
    ViewUtils.clearFocusSafely(passwordField);
    ViewUtils.clearFocusSafely(usernameField);
    ViewUtils.clearFocusSafely(ageField);


    String email = emailField.getText().toString();
    String username = usernameField.getText().toString();
    String password = passwordField.getText().toString();

    validationErrors = null;
    boolean cancel = false;
    // All three validators run before their results are combined, so every bad field shows its
    // error and adds its label; when prefilled is true, validatePassword is never called.
    boolean emailValid = validateEmail(emailField, email);
    boolean usernameValid = validateUsername(usernameField, username);
    boolean passwordValid = prefilled || validatePassword(passwordField, password);
    cancel = !emailValid || !passwordValid || !usernameValid;

    // error code 1 marks a username already reported as taken by the lookup
    if (usernameField.getHasError() && usernameField.getErrorCode() == 1) {
      // The lookup marked the name as taken, so the message is shown again here because
      // validateUsername may have left the field with its valid icon.
      usernameField.showError(usernameError);
      cancel = true;
    }

    Integer age = parseAge(ageField);
    boolean ageValid = prefilled || validateAge(ageField, age, true);
    cancel = cancel || !ageValid;

    Gender gender = Gender.getFromRadioButton(genderGroup.getCheckedRadioButtonId());

    // Focus goes to the first failing field in screen order: email, username, password, then age.
    if (cancel) {
      if (!emailValid || emailField.getHasError()) {
        ViewUtils.requestFocusSafely(emailField);
      } else if (!usernameValid || usernameField.getHasError()) {
        ViewUtils.requestFocusSafely(usernameField);
      } else if (!passwordValid || passwordField.getHasError()) {
        ViewUtils.requestFocusSafely(passwordField);
      } else if (!ageValid || ageField.getHasError()) {
        ViewUtils.requestFocusSafely(ageField);
      }
    } else {
      submitSignup(username, password, email, gender, age);
    }
    // An event is sent only if a validator appended a label; a non-ASCII password blocks
    // submission but adds none, and a submitted form is tracked later in onSessionResponse.
    if (!TextUtils.isEmpty(validationErrors)) {
      trackSignupAction(validationErrors);
    }
  }

  public static void start(Activity activity, int requestCode) {
    startWithData(activity, requestCode, null);
  }

  /**
   * The extra key is the one onCreate reads back; the caller receives the result under
   * requestCode.
   */
  public static void startWithData(Activity activity, int requestCode, SignUpData signUpData) {
    Intent intent = new Intent(activity, SignupActivity.class);
    if (signUpData != null) {
      intent.putExtra("extra_fb_json", signUpData);
    }
    activity.startActivityForResult(intent, requestCode);
  }

  /**
   * Debounces lookups: each call cancels the previous task, so typing "a" then "ab" within 200 ms
   * sends only the lookup for "ab".
   */
  private void scheduleUsernameLookup(String text) {
    cancelPendingLookup();
    pendingLookupTask = new DelayedLookupTask(text);
    lookupTimer.schedule(pendingLookupTask, 200);
  }

  /**
   * signUpData is null for a plain sign-up and holds the prefilled data otherwise.
   */
  private void submitSignup(String username, String password, String email, Gender gender, Integer age) {
    showProgress(R.string.login_progress_sign_in);
    SignupRequestListener requestListener = new SignupRequestListener(this);
    SignUpRequest request = new SignUpRequest(getApiProvider(), username, email, password, gender, age, signUpData);
    getSpiceClient().execute(request, requestListener);
  }

  /**
   * Runs on the timer's thread; it quietly skips the request when the activity is no longer active
   * or has no API provider.
   */
  private void lookupUsername(String text) {
    if (!isActive() || getApiProvider() == null) {
      return;
    }
    LookupRequestListener requestListener = new LookupRequestListener(this);
    LookupRequest request = new LookupRequest(getApiProvider(), text);
    getSpiceClient().execute(request, requestListener);
  }

  /**
   * Accepts ages from the min_user_age resource up to 122 inclusive, so 122 passes and 123 fails
   * as too old. With updateField false, out-of-range ages show an empty error and add no label;
   * the shown code passes true.
   */
  private boolean validateAge(SigninEditText ageField, Integer age, boolean updateField) {
    Integer minAge = getResources().getInteger(R.integer.min_user_age);
    boolean valid = true;
    if (age == null) {
      ageField.showError(getString(R.string.error_cant_be_blank));
      appendError("False - Age Blank");
      valid = false;
    } else if (age < minAge) {
      if (updateField) {
        ageField.showError(getString(R.string.error_user_under_required_age, minAge.toString()));
        appendError("False - Too Young");
      } else {
        ageField.showError("");
      }
      valid = false;
    } else if (age > 122) {
      if (updateField) {
        ageField.showError(getString(R.string.error_user_above_required_age, age.toString()));
        appendError("False - Too Old");
      } else {
        ageField.showError("");
      }
      valid = false;
    } else {
      ageField.showValidIcon();
    }
    return valid;
  }

  /**
   * Blank input and input rejected by isValidEmail each show an error and add their own label;
   * only a valid address returns true.
   */
  private boolean validateEmail(SigninEditText emailField, String email) {
    boolean valid = false;
    if (org.apache.commons.lang3.StringUtils.isBlank(email)) {
      emailField.showError(getString(R.string.error_cant_be_blank));
      appendError("False - Email Blank");
    } else if (!isValidEmail(email)) {
      emailField.showError(getString(R.string.error_is_invalid));
      appendError("False - Invalid Email");
    } else {
      emailField.showValidIcon();
      valid = true;
    }
    return valid;
  }

  /**
   * Checks run in order (blank, fewer than 6 characters, non-ASCII), so "abc12" fails as too short
   * before the ASCII check. A non-ASCII password shows an error but adds no label.
   */
  private boolean validatePassword(SigninEditText passwordField, String password) {
    boolean valid = false;
    if (org.apache.commons.lang3.StringUtils.isBlank(password)) {
      passwordField.showError(getString(R.string.error_cant_be_blank));
      appendError("False - Password Blank");
    } else if (password.length() < 6) {
      passwordField.showError(getString(R.string.error_password_too_short));
      appendError("False - Password Too Short");
    } else if (!StringUtils.isAscii(password)) {
      passwordField.showError(getString(R.string.error_is_invalid));
    } else {
      passwordField.showValidIcon();
      valid = true;
    }
    return valid;
  }

  /**
   * A well-formed name returns true even when the field already shows an error, and that error is
   * not covered by the valid icon; attemptSignup checks the lookup result separately through error
   * code 1.
   */
  private boolean validateUsername(SigninEditText usernameField, String username) {
    boolean valid = false;
    if (org.apache.commons.lang3.StringUtils.isBlank(username)) {
      usernameField.showError(getString(R.string.error_cant_be_blank));
      appendError("False - Username Blank");
    } else if (!isValidUsername(username)) {
      usernameField.showError(getString(R.string.error_is_invalid));
      appendError("False - Invalid Username");
    } else {
      if (!usernameField.getHasError()) {
        usernameField.showValidIcon();
      }
      valid = true;
    }
    return valid;
  }


  @Override
  public void onBackPressed() {
    elementName = "Back Button";
    elementVersion = "1.0";
    trackSignupAction(null);
    super.onBackPressed();
  }

  /**
   * Binds the fields and their listeners, then prefills and hides fields when sign-up data came in
   * the intent.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up);


    emailField = (SigninEditText) findViewById(R.id.signup_email);
    emailField.setOnFocusChangeListener(emailFocusListener);

    usernameField = (SigninEditText) findViewById(R.id.username);
    usernameField.addTextChangedListener(usernameWatcher);
    usernameField.setOnFocusChangeListener(usernameFocusListener);


    passwordField = (SigninEditText) findViewById(R.id.password);
    passwordField.addTextChangedListener(passwordWatcher);
    passwordField.setOnFocusChangeListener(passwordFocusListener);

    ageField = (SigninEditText) findViewById(R.id.age_edit_text);
    genderGroup = (RadioGroup) findViewById(R.id.lytGender);

    Button signUpButton = (Button) findViewById(R.id.signup_button);
    signUpButton.setOnClickListener(joinClickListener);

    // Next or enter on the password field only hides the keyboard, and it does not submit.
    passwordField.setOnEditorActionListener((v, id, keyEvent) -> {
      if (id == EditorInfo.IME_ACTION_NEXT || id == EditorInfo.IME_NULL) {
        ViewUtils.hideKeyboard(v);
        return true;
      }
      return false;
    });


    ageField.setOnEditorActionListener((v, id, event) -> onAgeEditorAction(v, id, event));

    usernameError = getString(R.string.error_username_is_taken);

    //Check if new user was signed up via Facebook
    //In this case Password and Age fields should be hidden
    signUpData = getIntent().getParcelableExtra("extra_fb_json");
    // The username falls back to the first name when no usable suggestion exists, and a gender is
    // selected only when Gender.getByValue maps the value.
    prefilled = signUpData != null;
    if (prefilled) {
      String username = signUpData.getSuggestedUsername();
      if (org.apache.commons.lang3.StringUtils.isBlank(username)) {
        username = signUpData.getFirstName();
      }
      usernameField.setText(username);
      emailField.setText(signUpData.getEmail());
      Gender gender = Gender.getByValue(signUpData.getGender());
      if (gender != null) {
        genderGroup.check(gender.getButtonId());
      }
      // The hidden password and age fields stay empty; attemptSignup skips their checks because
      // prefilled is true.
      passwordField.setVisibility(View.GONE);
      findViewById(R.id.age_layout).setVisibility(View.GONE);
      findViewById(R.id.age_request_explaination_textview).setVisibility(View.GONE);

    }
  }

  @Override
  protected void onDestroy() {
    // Stops the timer thread and drops any queued lookup so none runs against a destroyed
    // activity.
    lookupTimer.cancel();
    super.onDestroy();
  }

  @Override
  protected void initActivityComponents() {
    getApp().getAppComponent().inject(this);
  }

  /**
   * Records the failure with the exception message before the base class handles the error.
   */
  @Override
  void onLoginError(SpiceException e) {
    Properties properties = ProductProperties.baseEventProperties("Authentication Error Shown");
    properties.put("event_type", "Register");
    properties.put("auth_type", "Email");
    properties.put("error_message", "False - " + e.getMessage());
    Analytics.with(this).track("Authentication Error Shown", properties);
    super.onLoginError(e);
  }

  @Override
  void onSessionResponse(SessionCreatedResponse response, boolean fromCache) {
    String validStr;
    if (response == null) {
      validStr = "False - Empty response from server";
    } else if (!response.isSuccessful()) {
      validStr = "False - " + response.getErrorMessage();
    } else {
      validStr = "True - Proceed to Next Step";
    }
    trackSignupAction(validStr);
    super.onSessionResponse(response, fromCache);
  }

  /**
   * On leaving a non-blank, valid email, offers EmailSuggester's correction in a dialog, and
   * accepting it replaces the field text. A blank field just loses its error.
   */
  private View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {

    private void applySuggestion(String suggestion, DialogInterface dialog, int which) {
      emailField.setText(suggestion);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (!hasFocus) {
        String email = emailField.getText().toString();
        if (org.apache.commons.lang3.StringUtils.isBlank(email)) {
          emailField.clearError();
        } else if (validateEmail(emailField, email)) {
          final String suggestion = EmailSuggester.suggest(emailField.getText().toString());
          if (suggestion != null) {
            showConfirmAsync(null, "Did you mean " + suggestion + "?",
                    (dialog, which) -> applySuggestion(suggestion, dialog, which), null);
          }
        }
      }
    }
  };
  /**
   * Cancelling in beforeTextChanged ensures no lookup runs for text that is about to change.
   */
  private TextWatcher usernameWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      cancelPendingLookup();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Blank text only clears the error. A lookup is scheduled only when the isValidUsername check
      // passes.
      String text = s.toString();
      if (org.apache.commons.lang3.StringUtils.isBlank(text)) {
        usernameField.clearError();
      } else if (!isValidUsername(s.toString())) {
        usernameField.showError(getString(R.string.error_is_invalid));
      } else {
        usernameField.clearError();
        scheduleUsernameLookup(text);
      }
    }
  };

  @Override
  public String getScreenName() {
    return "Join";
  }

  /**
   * Re-validates on leaving the field only when it shows no error text, so a taken-name message
   * set earlier is kept.
   */
  private View.OnFocusChangeListener usernameFocusListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (!hasFocus) {
        String username = usernameField.getText().toString();
        if (org.apache.commons.lang3.StringUtils.isBlank(username)) {
          usernameField.clearError();
        } else if (!org.apache.commons.lang3.StringUtils.isBlank(usernameField.getError())) {
          //this field is already validated
        } else {
          validateUsername(usernameField, username);
        }
      }
    }
  };
  private View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      if (!hasFocus) {
        String password = passwordField.getText().toString();
        if (org.apache.commons.lang3.StringUtils.isBlank(password)) {
          passwordField.clearError();
        } else {
          validatePassword(passwordField, password);
        }

      }
    }
  };

  /**
   * Gives live feedback without adding analytics labels: the valid icon appears only at 6 or more
   * ASCII characters, and shorter text just clears any error.
   */
  private TextWatcher passwordWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      String password = s.toString();
      if (org.apache.commons.lang3.StringUtils.isBlank(password)) {
        passwordField.clearError();
      } else if (!com.fenletix.android.util.StringUtils.isAscii(password)) {
        passwordField.showError("");
      } else if (password.length() >= 6) {
        passwordField.showValidIcon();
      } else {
        passwordField.clearError();
      }
    }
  };

  /**
   * Tags the event as coming from the join button, then runs the same path as the keyboard done
   * action.
   */
  private View.OnClickListener joinClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      elementName = "Join Button";
      elementVersion = "1.0";

      attemptSignup();
    }
  };

  /**
   * The session is stored before the activity is checked, so a successful sign-up is kept even if
   * the screen has gone. Failures are always logged, but they reach the screen only while it is
   * alive.
   */
  private static class SignupRequestListener extends ViewPresenter<SessionCreatedResponse, SignupActivity> {
    SignupRequestListener(SignupActivity view) {
      super(view);
    }

    @Override
    public void onFailure(SpiceException e) {
      SignupActivity view = getView();
      if (isViewAlive(view)) {
        view.onLoginError(e);
      }
      CrashReporter.logException(e);
    }

    @Override
    public void onSuccess(SessionCreatedResponse data) {
      if (data != null && data.isSuccessful()) {
        getMainUserManager().updateSession(data.getAuthToken(), data.getMe());
        getMainUserManager().setNewUser(true);
      }

      SignupActivity view = getView();
      if (isViewAlive(view)) {
        view.onSessionResponse(data, false);
      }
    }
  }

  /**
   * Lookup failures are ignored, leaving the username field as it is; only successful responses
   * reach a live activity.
   */
  private static class LookupRequestListener extends ViewPresenter<LookupResponse, SignupActivity> {
    LookupRequestListener(SignupActivity view) {
      super(view);
    }

    @Override
    public void onFailure(SpiceException spiceException) {
    }

    @Override
    public void onSuccess(LookupResponse lookupResponse) {
      SignupActivity view = getView();
      if (lookupResponse != null && lookupResponse.isSuccessful() && isViewAlive(view)) {
        view.handleLookupResponse(lookupResponse);
      }
    }
  }

  /**
   * Carries the username captured when it was scheduled. The cancelled flag is volatile because it
   * is set on the UI thread and read on the timer thread, which covers a cancel that arrives after
   * the timer has picked the task.
   */
  private class DelayedLookupTask extends TimerTask {
    final String username;
    volatile boolean cancelled;

    private DelayedLookupTask(String username) {
      this.username = username;
    }

    @Override
    public boolean cancel() {
      boolean result = super.cancel();
      cancelled = true;
      return result;
    }

    @Override
    public void run() {
      if (!cancelled) {
        lookupUsername(username);
      }
    }
  }
}
