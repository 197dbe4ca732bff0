/*
 * Static builders of intents for other apps to act on: an email draft, an SMS draft and a link
 * view, each returned unstarted for the caller to launch.
 */
package com.fenletix.android.navigation;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * Builds the outgoing intents for mail, SMS and plain links: invites, feedback and order support.
 */
public class EmailIntentFactory {

    public static Intent createEmailIntent(List<String> recipients, String subject, String body) {
        // A bare mailto: with SENDTO matches mail apps only; the recipients travel in EXTRA_EMAIL
        // as an array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients.toArray(new String[0]));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    public static Intent createSmsIntent(List<String> phones, String body) {
        // Numbers are joined with ";" into one address, so ["111", "222"] becomes "smsto:111;222".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", phones)));
        intent.putExtra("sms_body", body);
        return intent;
    }

    public static Intent createViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
