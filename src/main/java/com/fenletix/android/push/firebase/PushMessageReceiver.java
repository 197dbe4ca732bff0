package com.fenletix.android.push.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenletix.android.FenletixApp;

/**
 * Receives the push messages that Firebase Cloud Messaging delivers to the app (its RECEIVE
 * broadcast, whose extras are the message's data) and hands them to DefaultPushHandler.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new DefaultPushHandler((FenletixApp) context.getApplicationContext()).handleMessage(intent.getExtras());
    }
}
