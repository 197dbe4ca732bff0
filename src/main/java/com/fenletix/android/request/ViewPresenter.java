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
    private final UserManager contextManager;
    private final EventBus eventBus;
    private final CollectionManager dataManager;
    private final AppSessionTracker userSession;

    public ViewPresenter(final V view) {
        this.viewRef = new WeakReference<V>(view);
        this.contextManager = view.getMainUserManager();
        this.eventBus = view.getEventBus();
        this.dataManager = view.getCollectionManager();

        view.getUserPreferences();
        view.getEventTracker();

        this.userSession = view.getAppStateManager();
    }

    public AppSessionTracker getUserSession() {
        return userSession;
    }

    public CollectionManager getDataManager() {
        return dataManager;
    }

    protected final V getView() {
        return viewRef.get();
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public UserManager getContextManager() {
        return contextManager;
    }

    protected final boolean isViewAlive(final ScreenHost view) {
        if (view != null) {
            return view.isActive();
        } else {
            return false;
        }
    }

}
