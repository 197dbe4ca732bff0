/*
 * Singleton factory that the component container calls to build the heartbeat info object, taking
 * the Android Context out of the container and handing it to HeartBeatInfoImpl.
 */
package com.fenletix.android.heartbeat;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class HeartBeatComponentFactory implements ComponentFactory<HeartBeatInfo> {
  private static final HeartBeatComponentFactory INSTANCE = new HeartBeatComponentFactory();

  private HeartBeatComponentFactory() {}

  public static ComponentFactory<HeartBeatInfo> getInstance() {
    return INSTANCE;
  }

  @Override
  public HeartBeatInfo create(ComponentContainer container) {
    // container.get works here because HeartBeatInfoImpl.component() declares Context as a
    // required dependency.
    return new HeartBeatInfoImpl(container.get(Context.class));
  }
}
