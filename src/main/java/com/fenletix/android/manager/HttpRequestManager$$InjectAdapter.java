/*
 * Wires HttpRequestManager in two steps. get builds it with an EventBus from one binding, then
 * injectMembers sets its appContext and eventBus fields from two more. attach resolves all three
 * keys, and getDependencies sorts them into constructor and field dependencies so the graph can
 * check both kinds.
 */
package com.fenletix.android.manager;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding for HttpRequestManager
 *
 */
public final class HttpRequestManager$$InjectAdapter extends Binding<HttpRequestManager> implements Provider<HttpRequestManager>, MembersInjector<HttpRequestManager> {
  private Binding<Context> appContext;
  private Binding<EventBus> eventBus;
  /**
   * Kept apart from eventBus even though both use the same EventBus key, because one feeds the
   * constructor and the other the field.
   */
  private Binding<EventBus> constructorEventBus;

  public HttpRequestManager$$InjectAdapter() {
    super("com.fenletix.android.manager.HttpRequestManager", "members/com.fenletix.android.manager.HttpRequestManager", true, HttpRequestManager.class);
  }
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // The same EventBus key is requested twice; this one is reported under getBindings as the
    // constructor's dependency.
    constructorEventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", HttpRequestManager.class, getClass().getClassLoader());
    appContext = (Binding<Context>) linker.requestBinding("android.content.Context", HttpRequestManager.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", HttpRequestManager.class, getClass().getClassLoader());
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(constructorEventBus);
    // These two are needed only by injectMembers, which can also be called on an instance built
    // elsewhere.
    injectMembersBindings.add(appContext);
    injectMembersBindings.add(eventBus);
  }
  @Override public HttpRequestManager get() {
    HttpRequestManager result = new HttpRequestManager(constructorEventBus.get());
    // Fields are set only after the constructor returns, so the constructor can use just its
    // EventBus argument, not appContext or the eventBus field.
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(HttpRequestManager object) {
    object.appContext = appContext.get();
    object.eventBus = eventBus.get();
  }
}
