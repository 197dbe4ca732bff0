/*
 * Lets the dependency graph build and fill one shared PostManager. attach looks up one binding per
 * injected field, getDependencies reports those bindings so the graph can be checked, and get
 * constructs the object with its no-argument constructor before injectMembers copies each
 * binding's current instance into the matching package-visible field. attach must run before get
 * or injectMembers, because the binding fields stay null until then.
 */
package com.fenletix.android.manager;

import com.fenletix.android.tracker.EventTracker;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class PostManager$$InjectAdapter extends Binding<PostManager> implements Provider<PostManager>, MembersInjector<PostManager> {
  private Binding<AppStateManager> appStateManager;
  private Binding<EventTracker> eventTracker;
  private Binding<CollectionManager> collectionManager;
  private Binding<ProductManager> productManager;
  private Binding<EventBus> eventBus;
  private Binding<HttpRequestManager> requestManager;

  public PostManager$$InjectAdapter() {
    // The first key makes PostManager available as a provided type and the second covers field
    // injection. true marks the binding as a singleton, which matches the class annotation.
    super("com.fenletix.android.manager.PostManager", "members/com.fenletix.android.manager.PostManager", true, PostManager.class);
  }

  @Override public void attach(Linker linker) {
    appStateManager = (Binding<AppStateManager>) linker.requestBinding("com.fenletix.android.manager.AppStateManager", PostManager.class, getClass().getClassLoader());
    eventTracker = (Binding<EventTracker>) linker.requestBinding("com.fenletix.android.tracker.EventTracker", PostManager.class, getClass().getClassLoader());
    collectionManager = (Binding<CollectionManager>) linker.requestBinding("com.fenletix.android.manager.CollectionManager", PostManager.class, getClass().getClassLoader());
    productManager = (Binding<ProductManager>) linker.requestBinding("com.fenletix.android.manager.ProductManager", PostManager.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", PostManager.class, getClass().getClassLoader());
    requestManager = (Binding<HttpRequestManager>) linker.requestBinding("com.fenletix.android.manager.HttpRequestManager", PostManager.class, getClass().getClassLoader());
  }

  /**
   * All six bindings go into the members set because every dependency arrives through fields, not
   * through constructor arguments.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(appStateManager);
    injectMembersBindings.add(eventTracker);
    injectMembersBindings.add(collectionManager);
    injectMembersBindings.add(productManager);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(requestManager);
  }

  /**
   * Fields are filled only after construction, so the PostManager constructor cannot use any of
   * them.
   */
  @Override public PostManager get() {
    PostManager result = new PostManager();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PostManager object) {
    object.appStateManager = appStateManager.get();
    object.eventTracker = eventTracker.get();
    object.collectionManager = collectionManager.get();
    object.productManager = productManager.get();
    object.eventBus = eventBus.get();
    object.requestManager = requestManager.get();
  }
}
