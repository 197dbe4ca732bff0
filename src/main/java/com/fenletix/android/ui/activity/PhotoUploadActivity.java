package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.PhotoUploadRequest;
import com.fenletix.android.api.response.PhotoUploadResponse;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseActivity;

/**
 * Changes the profile picture: opens the system picker for an image, uploads the chosen one as the
 * avatar (POST users/me/avatar) and stores the returned user, whose UserEvent rebinds the profile.
 * Finishes with RESULT_OK once the new picture is saved; a cancelled pick or a failed upload
 * finishes without it.
 */
public class PhotoUploadActivity extends BaseActivity {

    private static final int REQUEST_PICK_PHOTO = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, PhotoUploadActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PhotoUploadActivity.class), requestCode);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        startForResult(activity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // The picker is opened once; a recreated activity waits for its result.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, null), REQUEST_PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_PICK_PHOTO) {
            Uri photo = intent != null ? intent.getData() : null;
            if (resultCode == RESULT_OK && photo != null) {
                uploadPhoto(photo);
            } else {
                finish();
            }
        }
    }

    private void uploadPhoto(Uri photo) {
        showProgress(R.string.settings_update_progress);
        PhotoUploadRequest request = new PhotoUploadRequest(getApplicationContext(), getApiProvider(), photo);
        getSpiceClient().execute(request, new ListenerAdapter<>(this, new UploadCallback(this)));
    }

    private void onUploadFinished(boolean uploaded, String error) {
        dismissProgress();
        if (uploaded) {
            setResult(RESULT_OK);
        } else {
            showErrorMessage(error != null ? error : getString(R.string.error_generic));
        }
        finish();
    }

    @Override
    protected void initActivityComponents() {
        getApp().getAppComponent().injectPhotoUploadActivity(this);
    }

    @Override
    public String getScreenName() {
        return "Photo Upload";
    }

    /**
     * The returned user is stored even when the screen is gone, so the new picture is not lost.
     */
    private static class UploadCallback extends ViewPresenter<PhotoUploadResponse, PhotoUploadActivity> {

        private UploadCallback(PhotoUploadActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(PhotoUploadResponse response) {
            boolean uploaded = response != null && response.isSuccessful() && response.getUser() != null;
            if (uploaded) {
                getMainUserManager().updateUser(response.getUser());
            }
            PhotoUploadActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.onUploadFinished(uploaded, response != null ? response.getErrorMessage() : null);
            }
        }

        @Override
        public void onFailure(SpiceException e) {
            PhotoUploadActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.onUploadFinished(false, null);
            }
        }
    }
}
