package com.fenletix.android.heartbeat;

import android.content.Context;

import com.google.firebase.components.e;
import com.google.firebase.components.g;

final class HeartBeatComponentFactory implements g {
  /**
   * One instance serves every registration; the factory has no fields, so sharing it changes
   * nothing.
   */
  private static final HeartBeatComponentFactory INSTANCE = new HeartBeatComponentFactory();

  private HeartBeatComponentFactory() {}

  public static g getInstance() {
    return INSTANCE;
  }

  @Override
  public Object a(e container) {
    // Each call builds a new HeartBeatInfoImpl, but all of them share the single HeartBeatStorage.
    return new HeartBeatInfoImpl(container.a(Context.class));
  }
}
