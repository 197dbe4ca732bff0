/*
 * Gets a Firebase Cloud Messaging token as background work and passes it to the Appboy push SDK,
 * to the app's push API and to stored user preferences. onCreate calls inject() before any work
 * runs, so the apiProvider and userPreferences fields are set before onHandleWork reads them.
 */
package com.fenletix.android.push.firebase;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.appboy.Appboy;
import com.google.firebase.iid.FirebaseInstanceId;
import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.logging.ErrorReporter;

import javax.inject.Inject;

public class RegistrationIntentService extends JobIntentService {

  /**
   * JobIntentService ties enqueued work to this id, so each enqueue for this service must use the
   * same value.
   */
  public static final int JOB_ID = 1;

  @Inject
  ApiProvider   apiProvider;

  @Inject
  UserPreferences userPreferences;

  private void inject() {
    FenletixApp application = (FenletixApp) getApplication();
    // With no application the fields stay unset and the problem is only logged.
    if (application == null) {
      ErrorReporter.logException(new NullPointerException("RegistrationIntentService.inject: getApplication returned NULL"));
    } else {
      application.getAppComponent().inject(this);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    inject();
  }

  @Override protected void onHandleWork(final Intent intent) {
    String senderId = getApplicationContext().getString(R.string.com_appboy_firebase_cloud_messaging_sender_id);
    try {
      // getToken blocks until a token is available, which is acceptable here because onHandleWork
      // runs on a background thread.
      String token = FirebaseInstanceId.getInstance().getToken(senderId, "FCM");
      ErrorReporter.log("RegistrationIntentService Firebase registration token received");
      // The token goes to Appboy, then to the server, and is saved locally last. A failure at any
      // step skips the later ones and is logged, not rethrown.
      Appboy.getInstance(this).registerAppboyPushMessages(token);
      apiProvider.getPushApi().registerToken(token);
      userPreferences.savePushToken(token);
    } catch (Exception ex) {
      ErrorReporter.logException(ex);
    }
  }
}
