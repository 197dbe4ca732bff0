/*
 * Shares a bitmap to the Instagram app and builds a profile-page intent. share first checks that
 * the app has a launch intent. It then saves the bitmap to the device media store under a
 * timestamped title, wraps the returned content URI in a send intent aimed only at that app, and
 * starts it. Any step that fails shows a toast instead. isInstagramInstalled and getShareIntent
 * both turn thrown errors into a negative answer.
 */
package com.fenletix.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.fenletix.android.tracker.BugReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class InstagramShareUtil {
    private static final String TAG = InstagramShareUtil.class.getSimpleName();
    private static final String DEFAULT_ERR_MSG = "Cannot post to instagram.";
    private static final String PACKAGE_NAME = "com.instagram.android";

    public static void share(final BaseActivity activity, final Bitmap bitmap, final String body) {

        // When the app is missing, the bitmap is not recycled, so the caller still owns it.
        if (!isInstagramInstalled(activity)) {
            showError(activity, "Is Instagram installed?");
        }
        else {
            try {
                // Appends a fixed hashtag; the result is the image description and every text
                // extra.
                final String message = body + " #brightcart";
                if (bitmap == null) {
                    showError(activity, DEFAULT_ERR_MSG);
                    return;
                }

                final DateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                final String name = "Brightcart Story " + formatter.format(new Date());

                // Stores the image in the shared gallery and returns its content URI string, or
                // null if it could not be stored.
                final String imageUri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                        name, message);
                if (StringUtils.isBlank(imageUri)) {
                    showError(activity, DEFAULT_ERR_MSG);
                    return;
                }

                final Intent intent = getShareIntent(activity, imageUri, null, message);
                if (intent == null) {
                    showError(activity, DEFAULT_ERR_MSG);
                    return;
                }
                activity.startActivity(intent);
            }
            finally {
                // Runs on every exit from the installed branch, including the error toasts, so the
                // bitmap must not be used after share returns there.
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    private static void showError(final BaseActivity activity, final String message) {
        activity.showToast(message);
    }

    public static boolean isInstagramInstalled(final Context context) {
        Intent intent = null;
        try {
            // A null launch intent means the package is absent or not launchable; a thrown error
            // is reported and counts as absent.
            intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
        }
        catch (Throwable t) {
            BugReporter.notify(t);
        }

        return intent != null;
    }

    private static Intent getShareIntent(final BaseActivity activity, final String uriStr, final File file,
            final String message) {

        final Intent shareIntent = new Intent();
        shareIntent.setAction(android.content.Intent.ACTION_SEND);
        // setPackage limits the send to that one app rather than offering a chooser.
        shareIntent.setPackage(PACKAGE_NAME);
        shareIntent.setType("image/*");
        shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, message);
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, message);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri shareUri;
        try {
            // A non-blank URI string wins over the file; with neither, no intent is returned.
            if (StringUtils.isNotBlank(uriStr)) {
                shareUri = Uri.parse(uriStr);
            }
            else if (file != null) {
                shareUri = Uri.fromFile(file);
            }
            else {
                return null;
            }
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
            return shareIntent;
        }
        catch (Throwable t) {
            Log.e(TAG, "", t);
            return null;
        }
    }

    /**
     * Builds a view intent for a fixed profile web page, flagged for a new task so it can start
     * from a non-activity context.
     */
    public static Intent getFenletixProfileIntent() {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://instagram.com/brightcart"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
