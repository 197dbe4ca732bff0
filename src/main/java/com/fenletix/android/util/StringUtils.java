/*
 * Collects text helpers for the app: locale collation, class-name trimming, referer headers,
 * resource-driven column counts and plurals, a spanned profile link line, IME action checks,
 * compact count formatting, and thin wrappers over Apache Commons Lang. Most methods are
 * stateless. The shared state is the static US-ASCII encoder and the number formats that
 * formatCount uses under a lock.
 */
package com.fenletix.android.util;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableString;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.ContextCompat;

import com.fenletix.android.R;
import com.fenletix.android.device.Constants;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.WebViewActivity;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.widget.LinkSpan;

import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

public final class StringUtils {
  private static final CharsetEncoder asciiEncoder = StandardCharsets.US_ASCII.newEncoder();

  private StringUtils() {
    // No instances allowed.
  }

  /**
   * Canonical decomposition, so that composed and decomposed forms of the same accented letter
   * are treated as equal.
   */
  public static Collator createCollator() {
    Collator collator = Collator.getInstance();
    collator.setDecomposition(Collator.CANONICAL_DECOMPOSITION);
    return collator;
  }

  public static String getClassName(final Object object) {
    return object.getClass().getName();
  }

  /**
   * With two or more dots this returns the segment before the last dot. For example,
   * "com.foo.Bar.Baz" loops to lastDot 8 with last at 11 and returns "Bar". With one dot or none,
   * lastDot stays 0 and the whole string comes back.
   */
  public static String getSimpleClassName(final String className) {
    int lastDot = 0;

    int first = className.indexOf('.');
    int last = className.lastIndexOf('.');

    while (first < last) {
      lastDot = first + 1;
      first = className.indexOf('.', lastDot);
    }

    if (lastDot > 0) {
      return className.substring(lastDot, last);
    }
    return className;
  }

  public static Map<String, String> getRefererHeaders(final String referer) {
    final Map<String, String> result = new HashMap<>();
    // A null or empty referer falls back to the fixed site URL.
    result.put("Referer", org.apache.commons.lang3.StringUtils.isNotEmpty(referer) ? referer : "http://www.shopnest.example");
    return result;
  }

  public static int getFeedColumnCount(final Context context) {
    return context.getResources().getInteger(R.integer.feed_product_column_count);
  }

  public static int getProductStripColumnCount(final Context context) {
    return context.getResources().getInteger(R.integer.product_strip_column_count);
  }

  public static int getProductColumnCount(final Context context) {
    return context.getResources().getInteger(R.integer.product_column_count);
  }

  public static String simpleNameOf(final Class className) {
    return className.getSimpleName();
  }

  public static String simpleNameOfObject(final Object o) {
    return o != null ? o.getClass().getSimpleName() : "";
  }

  /**
   * Any count other than exactly 1, including 0 and negatives, uses the plural resource. The count
   * is passed as the format argument in both cases.
   */
  public static String getPluralString(Context context, long count, int singularRes,
                                       int pluralRes) {
    if (count == 1) {
      return context.getResources()
          .getString(singularRes, count);
    } else if (count > 1 || count < 1) {
      return context.getResources().getString(pluralRes, count);
    }
    return "";
  }

  /**
   * Returns null when both link and followsYou are null or empty. Otherwise it joins the shortened
   * link and the followsYou text with " · " and adds a clickable span over the link and a colored
   * span over the followsYou part.
   */
  public static CharSequence buildLinkedText(final BaseActivity activity,
                                             final String link,
                                             final String title,
                                             final String followsYou) {
    String linkNormalized = org.apache.commons.lang3.StringUtils.defaultString(link, "");
    String followsYouNormalized = org.apache.commons.lang3.StringUtils.defaultString(followsYou, "");

    SpannableString result = null;
    if (!org.apache.commons.lang3.StringUtils.isNotEmpty(linkNormalized) && !org.apache.commons.lang3.StringUtils.isNotEmpty(followsYouNormalized)) {
      return result;
    }

    final int linkLen;
    final int followsLen;

    final StringBuilder final_string = new StringBuilder();
    int strlen = 0;

    LinkSpan.ClickListener listener = null;

    String linkText = linkNormalized.replaceAll("(http://|http://www\\.|www\\.)", "");

    linkLen = linkText.length();
    strlen += linkLen;
    followsLen = followsYouNormalized.length();
    strlen += followsLen;
    final_string.append(linkText);

    if (linkText.length() > 0 && followsYouNormalized.length() > 0) {
      final_string.append(" \u00b7 ");
      strlen += 3;
    }

    final int follows_span_start = final_string.length();
    final_string.append(followsYouNormalized);
    result = new SpannableString(final_string.toString());

    if (linkText.length() > 0) {
      listener = new LinkSpan.ClickListener(activity) {

        @Override
        public void onLinkClick(int viewId, String text) {
          try {
            // The click opens the full normalized link, not the shortened display text. Any
            // exception while parsing or starting the activity is logged.
            Uri.parse(linkNormalized);
            WebViewActivity.start(activity, linkNormalized, title, linkText);
          } catch (Throwable e) {
            CrashReporter.logException(e);
          }
        }
      };

      LinkSpan span = new LinkSpan(0, linkText, listener, ContextCompat.getColor(activity, R.color.default_link_color));

      result.setSpan(span, 0, linkLen, 0);
    }

    if (followsLen > 0) {
      LinkSpan follows_span = null;
      if (followsYouNormalized.length() > 0) {
        follows_span = new LinkSpan(0, followsYouNormalized, null, ContextCompat.getColor(activity, R.color.profile_follows_you));

        result.setSpan(follows_span, follows_span_start, strlen, 0);
      }
    }

    return result;
  }

  public static boolean isAscii(String str) {
    return asciiEncoder.canEncode(str);
  }

  public static boolean isValidEmail(final String email) {
    // email must be non-null, because the pattern matcher is given it directly.
    return Patterns.EMAIL_ADDRESS.matcher(email).matches();
  }

  /**
   * Enter pressed down with IME_NULL counts as search, as do the search, done and go actions.
   */
  public static boolean isSearchAction(int actionId, KeyEvent event) {
    return (actionId == EditorInfo.IME_ACTION_SEARCH
        || actionId == EditorInfo.IME_ACTION_DONE
        || actionId == EditorInfo.IME_ACTION_GO)
        || (actionId == EditorInfo.IME_NULL && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
  }

  /**
   * Unlike isSearchAction, this accepts previous and next but not the search action.
   */
  public static boolean isDoneAction(final int actionId, final KeyEvent event) {
    return actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_PREVIOUS || actionId == EditorInfo.IME_ACTION_NEXT || (actionId == EditorInfo.IME_NULL
        && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
  }

  /**
   * Counts up to 9999 are formatted unchanged. Above that, the value is divided by 1000 while it
   * exceeds 1000, and i indexes the suffix. For example, 12345 becomes 12.345 with i=1 and uses
   * the one-decimal format, 250000 becomes 250 and uses the whole-number format, and 1500000
   * becomes 1.5 with i=2.
   */
  public static String formatCount(int count) {
    int i = 0;

    float value = count;
    if (value > 9999) {
      while (value > 1000) {
        value /= 1000;
        i++;
      }
    }

    final String result;
    // NumberFormat instances are not thread-safe. This one lock covers both shared formats, so
    // other users of either format need the same lock.
    synchronized (Constants.ONE_DECIMAL_FORMAT) {
      final NumberFormat df = value > 100 ? Constants.WHOLE_FORMAT : Constants.ONE_DECIMAL_FORMAT;
      result = df.format(value) + Constants.MAGNITUDE_SUFFIXES[i];
    }
    return result;
  }

  /**
   * Maps 16 to 64 pixels linearly onto a scale of 0.125 to 0.30, clamped at both ends. For
   * example, 40 pixels gives 24 * 0.175 / 48 + 0.125 = 0.2125.
   */
  public static float getScaleForSize(final int pixels) {
    if (pixels <= 16) {
      return 0.125f;
    } else if (pixels >= 64) {
      return 0.30f;
    } else {
      float scaleRange = 0.30f - 0.125f;
      float sizeRange = 64 - 16;
      float scale = (pixels - 16) * scaleRange / sizeRange + 0.125f;
      return scale;
    }
  }

  public static boolean isBlank(final CharSequence str) {
    return org.apache.commons.lang3.StringUtils.isBlank(str);
  }

  public static boolean isNotBlank(final CharSequence str) {
    return org.apache.commons.lang3.StringUtils.isNotBlank(str);
  }

  public static String trim(final String str) {
    return org.apache.commons.lang3.StringUtils.trim(str);
  }

  public static boolean equals(final String a, final String b) {
    return org.apache.commons.lang3.StringUtils.equals(a, b);
  }

  public static boolean equalsIgnoreCase(final String a, final String b) {
    return org.apache.commons.lang3.StringUtils.equalsIgnoreCase(a, b);
  }

  public static String defaultString(final String str, final String defaultStr) {
    return org.apache.commons.lang3.StringUtils.defaultString(str, defaultStr);
  }

  public static String[] split(final String str, final String separators) {
    return org.apache.commons.lang3.StringUtils.split(str, separators);
  }

  public static String join(final Iterable<?> items, final String separator) {
    return org.apache.commons.lang3.StringUtils.join(items, separator);
  }

}
