package com.fenletix.android.clicklisteners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenletix.android.R;
import com.fenletix.android.tracker.AnalyticsTracker;
import com.fenletix.android.ui.widget.ContextHolder;

/**
 * Share button handler: a click offers the bound object's text and link to other apps through the
 * share chooser, and records the share with the screen's tracker.
 */
public class TrackingHelper extends ContextHolder implements View.OnClickListener {

    /** Request code of the share chooser. */
    public static final int SHARE_REQUEST = 4004;

    private final AnalyticsTracker tracker;

    public TrackingHelper(Context context, AnalyticsTracker tracker) {
        super(context);
        this.tracker = tracker;
    }

    public TrackingHelper(Fragment fragment, AnalyticsTracker tracker) {
        super(fragment);
        this.tracker = tracker;
    }

    /** Stores the object's text and link on the view and makes the view share them on click. */
    public void bindShare(View view, Trackable object) {
        view.setTag(R.id.share_name_tag, object.getText());
        view.setTag(R.id.share_url_tag, object.getUrl());
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = (String) v.getTag(R.id.share_name_tag);
        String url = (String) v.getTag(R.id.share_url_tag);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, name + " \n" + url);
        Intent chooser = Intent.createChooser(shareIntent, "Share with");

        // A fragment gets the chooser result itself; otherwise the activity does.
        Fragment fragment = getFragment();
        Context context = getContext();
        boolean started = false;
        if (fragment != null) {
            fragment.startActivityForResult(chooser, SHARE_REQUEST);
            started = true;
        } else if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(chooser, SHARE_REQUEST);
            started = true;
        }
        if (started) {
            if (tracker != null) {
                tracker.trackEvent("Share");
            }
            invokeCallback();
        }
    }

    /** An object that can be shared as a text and a link. */
    public interface Trackable {
        String getText();

        String getUrl();
    }
}
