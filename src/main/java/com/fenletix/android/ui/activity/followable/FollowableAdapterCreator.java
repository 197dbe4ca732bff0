/*
 * Builds the endless adapter for a follow list. init copies shared services from the activity,
 * along with a filter and a source object. create then asks the subclass for a request creator,
 * wraps it in a FollowClickListener, builds a FollowableAdapter and lets the subclass wrap that in
 * its endless adapter. init must run before create, or the listener and adapter receive null
 * services. Subclasses tune product clickability and row count through overridable hooks and
 * supply the list's item click listener.
 */
package com.fenletix.android.ui.activity.followable;

import android.widget.AdapterView;

import com.octo.android.robospice.SpiceManager;
import com.fenletix.android.ServiceProvider;
import com.fenletix.android.image.ImageLoaderProxy;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.manager.MainUserManager;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.adapter.FollowableAdapter;
import com.fenletix.android.ui.adapter.FollowableEndlessAdapter;

import de.greenrobot.event.EventBus;

public abstract class FollowableAdapterCreator {

    protected SpiceManager spiceManager;
    protected EventBus eventBus;
    protected ImageLoaderProxy imageLoader;
    protected MainUserManager mainUserManager;
    protected BaseActivity activity;
    protected ServiceProvider serviceProvider;

    protected IFollowable.Filter filter;
    /**
     * Stored untyped and only exposed through getSourceObject, so its meaning is up to each
     * subclass.
     */
    protected Object sourceObject;

    protected AppStateManager appStateManager;

    public void init(BaseActivity activity, IFollowable.Filter filter, Object sourceObject) {
        this.activity = activity;
        this.spiceManager = activity.getSpiceManager();
        this.serviceProvider = activity.getServiceProvider();
        this.eventBus = activity.getEventBus();
        this.imageLoader = activity.getFenletixApp().getImageLoader();
        this.appStateManager = activity.getAppStateManager();
        this.mainUserManager = activity.getMainUserManager();
        this.sourceObject = sourceObject;
        this.filter = filter;
    }

    /**
     * Final, so every subtype gets the same wiring. The listener is built with neither an adapter
     * nor a fixed followable, so its clicks do nothing until setAdapter is called on it.
     */
    public final FollowableEndlessAdapter create() {
        IFollowableRequestCreator requestCreator = createRequestCreator();
        FollowClickListener followClickListener = new FollowClickListener(activity, requestCreator, eventBus, spiceManager, appStateManager);
        FollowableAdapter adapter = new FollowableAdapter(activity, imageLoader, followClickListener, mainUserManager, isProductsClickable(), getRowCount());
        FollowableEndlessAdapter endlessAdapter = createEndlessAdapter(adapter);
        return endlessAdapter;
    }

    /**
     * Default hooks: products are clickable and each item shows one product row. Subclasses
     * override these to change them.
     */
    protected boolean isProductsClickable() {
        return true;
    }
    protected int getRowCount() {
        return 1;
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public ImageLoaderProxy getImageLoader() {
        return imageLoader;
    }

    public MainUserManager getMainUserManager() {
        return mainUserManager;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public IFollowable.Filter getFilter() {
        return filter;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public Object getSourceObject() {
        return sourceObject;
    }

    /**
     * Receives the finished plain adapter as the last step of create and returns the object create
     * hands back.
     */
    protected abstract FollowableEndlessAdapter createEndlessAdapter(FollowableAdapter adapter);

    protected abstract IFollowableRequestCreator createRequestCreator();

    public abstract AdapterView.OnItemClickListener createListOnclickListener();

    public AppStateManager getAppStateManager() {
        return appStateManager;
    }
}
