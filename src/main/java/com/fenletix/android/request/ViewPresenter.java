/*
 * Base presenter that also acts as the RequestCallback for its own requests. The constructor
 * copies the user manager, event bus, collection manager and session tracker out of the view
 * immediately, then keeps the view only through a weak reference, so those objects stay reachable
 * after the view is collected. Subclasses get the view from getView, which can return null, and
 * can pass it to isViewAlive before touching it.
 */
package com.fenletix.android.request;

import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.ui.activity.base.ScreenHost;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ViewPresenter<T, V extends ScreenHost> implements RequestCallback<T> {

    private final Reference<V> viewRef;
    private final UserManager mainUserManager;
    private final EventBus eventBus;
    private final CollectionManager collectionManager;
    private final AppSessionTracker appStateManager;

    public ViewPresenter(final V view) {
        // Weak, so a request still in flight does not keep the screen alive.
        this.viewRef = new WeakReference<V>(view);
        this.mainUserManager = view.getMainUserManager();
        this.eventBus = view.getEventBus();
        this.collectionManager = view.getCollectionManager();

        view.getUserPreferences();
        view.getEventTracker();

        this.appStateManager = view.getAppStateManager();
    }

    public AppSessionTracker getAppStateManager() {
        return appStateManager;
    }

    public CollectionManager getCollectionManager() {
        return collectionManager;
    }

    protected final V getView() {
        return viewRef.get();
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public UserManager getMainUserManager() {
        return mainUserManager;
    }

    /**
     * Null, as getView returns once the view is collected, counts as not alive; otherwise the
     * view's own isActive decides.
     */
    protected final boolean isViewAlive(final ScreenHost view) {
        if (view != null) {
            return view.isActive();
        } else {
            return false;
        }
    }

}
