/*
 * Click listener that shares a name and a URL, read from view tags, through the system chooser
 * started for a result. attachToView copies the text and URL from a Shareable onto the view, and
 * clearView removes them. When the base class has a fragment, the fragment starts the chooser;
 * otherwise the context is used as an Activity. Tracking and the callback happen only after a
 * start.
 */
package com.fenletix.android.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenletix.android.R;
import com.fenletix.android.tracker.TrackHelper;
import com.fenletix.android.ui.widget.BaseClickListener;

/**
 * The Listener Responsible for Post a Share Intent to Share the URL with friends
 * <p/>
 * Views that are meant to be clicked for sharing links should specify **R.id.share_name_tag** and **R.id.share_url_tag**
 * <p/>
 * R.id.share_name_tag = Object name
 * R.id.share_url_tag = Object URL
 */
public class ShareListener extends BaseClickListener implements View.OnClickListener {

    /**
     * Request code that the starting fragment or activity receives back with the chooser's result.
     */
    public static final int SHARE_REQUEST = 4004;
    private TrackHelper trackHelper;

    public ShareListener(Context context, TrackHelper trackHelper) {
        super(context);
        this.trackHelper = trackHelper;

    }

    public ShareListener(Fragment fragment, TrackHelper trackHelper) {
        super(fragment);
        this.trackHelper = trackHelper;
    }

    public ShareListener(Context context, TrackHelper trackHelper, OnClickCallback callback) {
        super(context, callback);
        this.trackHelper = trackHelper;
    }

    @Override
    public void onClick(View v) {
        String name = (String) v.getTag(R.id.share_name_tag);
        String url = (String) v.getTag(R.id.share_url_tag);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is the name, a space, a line break and then the URL.
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, name + " \n" + url);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        boolean started = false;
        Intent intent = Intent.createChooser(shareIntent, "Share with");
        Fragment fragment = getFragment();
        Context context = getContext();
        // The fragment takes precedence, so the result is delivered to the fragment rather than to
        // its hosting activity.
        if (getFragment() != null) {
            fragment.startActivityForResult(intent, SHARE_REQUEST);
            started = true;
        } else if (context != null) {
            ((Activity) context).startActivityForResult(intent, SHARE_REQUEST);
            started = true;
        }
        // If neither a fragment nor a context is available, nothing is started, tracked or
        // notified.
        if (started) {
            trackHelper.sendView("Share");
            super.notifyCallback();
        }
    }

    public void attachToView(View view, Shareable object) {
        view.setTag(R.id.share_name_tag, object.getText());
        view.setTag(R.id.share_url_tag, object.getUrl());
        view.setOnClickListener(this);
    }

    public void clearView(View view) {
        view.setTag(R.id.share_name_tag, null);
        view.setTag(R.id.share_url_tag, null);
        view.setOnClickListener(null);
    }

    /**
     * Supplies the two values that attachToView stores: getText becomes the share name and getUrl
     * the share URL.
     */
    public interface Shareable {
        String getText();

        String getUrl();
    }
}
