/*
 * Answers heartbeat queries by checking the shared storage for the named SDK and for the global
 * key, then folding the two booleans into one result code. component() registers this class with
 * the container and requires a Context.
 */
package com.fenletix.android.heartbeat;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class HeartBeatInfoImpl implements HeartBeatInfo {
  private HeartBeatStorage storage;

  HeartBeatInfoImpl(Context context) {
    storage = HeartBeatStorage.getInstance(context);
  }

  public static Component<HeartBeatInfo> component() {
    Component.Builder<HeartBeatInfo> b = Component.builder(HeartBeatInfo.class);
    b.add(Dependency.required(Context.class));
    b.factory(HeartBeatComponentFactory.getInstance());
    return b.build();
  }

  @Override
  public HeartBeatResult getHeartBeatCode(String sdkName) {
    long currentTime = System.currentTimeMillis();
    // Both checks run before any branching, because a check that finds a beat due also records the
    // current time as the new last beat.
    boolean shouldSendSdkBeat = storage.isHeartBeatDue(sdkName, currentTime);
    boolean shouldSendGlobalBeat = storage.isGlobalHeartBeatDue(currentTime);
    if (shouldSendSdkBeat && shouldSendGlobalBeat) {
      return HeartBeatResult.COMBINED;
    }
    if (shouldSendGlobalBeat) {
      return HeartBeatResult.GLOBAL;
    }
    if (shouldSendSdkBeat) {
      return HeartBeatResult.SDK;
    }
    return HeartBeatResult.NONE;
  }
}
