/*
 * Shares a bitmap to the Instagram app. shareToInstagram first checks that Instagram has a launch
 * intent, then saves the bitmap to the device media store under a timestamped title. It then
 * builds an ACTION_SEND intent aimed at the Instagram package, carrying the stored image's URI and
 * the caption. Each checked failure shows a message through the activity rather than starting
 * anything. Once the installation check has passed, the bitmap is recycled on every exit.
 */
package com.fenletix.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class InstagramSharer {

  private InstagramSharer() {
    // No assignation of instances
  }

  /**
   * Returns null when there is neither a non-empty URI string nor a file, or when building the
   * stream URI throws. The caption goes into the title, subject and text extras alike.
   */
  private static Intent buildShareIntent(final String imageUri, final File imageFile, final String text) {
    final Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.setPackage("com.instagram.android");
    shareIntent.setType("image/*");

    shareIntent.putExtra(Intent.EXTRA_TITLE, text);
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, text);
    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    try {
      final Uri imageUriFinal;
      // A URI string wins over the file when both are supplied.
      if (org.apache.commons.lang3.StringUtils.isNotEmpty(imageUri)) {
        imageUriFinal = Uri.parse(imageUri);
      } else if (imageFile != null) {
        imageUriFinal = Uri.fromFile(imageFile);
      } else {
        return null;
      }
      shareIntent.putExtra(Intent.EXTRA_STREAM, imageUriFinal);
    } catch (Throwable e) {
      ErrorReporter.logError(e);
      return null;
    }

    return shareIntent;
  }

  /**
   * Instagram counts as installed only when the package manager yields a launch intent for its
   * package. Any exception here is logged and treated as not installed.
   */
  private static boolean isInstagramInstalled(final Context context) {
    Intent launchIntent = null;
    try {
      final PackageManager packageManager = context.getPackageManager();
      launchIntent = packageManager.getLaunchIntentForPackage("com.instagram.android");
    } catch (Throwable e) {
      CrashReporter.logException(e);
    }

    return launchIntent != null;
  }

  public static void shareToInstagram(final BaseActivity activity, final Bitmap bitmap, final String text) {
    if (!isInstagramInstalled(activity)) {
      showMessage(activity, "Is Instagram installed?");
      return;
    }
    try {
      // The hashtag is appended even when text is null, which gives "null #shopnest".
      String textFinal = text + " #shopnest";
      if (bitmap == null) {
        showMessage(activity, "Cannot post to instagram.");
        return;
      }

      final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
      final String imageDescription = "Shopnest Story " + sdf.format(new Date());
      // insertImage stores the bitmap in the shared image collection and returns its content URI
      // string. It returns null if the image could not be stored, which the blank check below
      // catches.
      final String imageUriString = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, imageDescription, textFinal);

      if (org.apache.commons.lang3.StringUtils.isBlank(imageUriString)) {
        showMessage(activity, "Cannot post to instagram.");
        return;
      }

      final Intent shareIntent = buildShareIntent(imageUriString, null, textFinal);
      if (shareIntent == null) {
        showMessage(activity, "Cannot post to instagram.");
        return;
      }
      activity.startActivity(shareIntent);
    } finally {
      // Recycling frees the bitmap's pixels, so the caller must not draw or reuse it after this
      // method returns.
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
  }

  private static void showMessage(final BaseActivity activity, final String msg) {
    activity.showErrorMessage(msg);
  }
}
