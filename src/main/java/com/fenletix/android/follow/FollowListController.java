/*
 * Base for screens that list followable items. init copies the activity's services and the
 * caller's listener, filter and extra into protected fields. buildAdapter combines those fields
 * into a FollowableAdapter built around one FollowClickListener. Subclasses supply the
 * FollowActions, the PaginatedAdapter that wraps the result and the item click listener, and may
 * override paging and the column count.
 */
package com.fenletix.android.follow;

import android.widget.AdapterView;

import com.fenletix.android.api.core.robospice.SpiceClient;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.manager.AppSessionTracker;
import com.fenletix.android.manager.ConfigurationManager;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.provider.ApiProvider;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.adapter.FollowableAdapter;

/**
 * Base for follow list screens. init must run before buildAdapter, which reads every field that
 * init sets.
 */
public abstract class FollowListController {

    protected IFollowable.Filter filter;
    protected ApiProvider apiProvider;
    protected SpiceClient spiceClient;
    protected EventBus eventBus;
    protected ImageLoader imageLoader;
    protected UserManager sessionManager;
    protected ConfigurationManager configManager;
    protected AppSessionTracker appSessionTracker;
    protected FollowStateListener followListener;

    protected BaseActivity activity;

    public BaseActivity getActivity() {
        return activity;
    }

    public ConfigurationManager getConfigManager() {
        return configManager;
    }

    public Object getExtra() {
        return extra;
    }

    /**
     * Opaque to this class: it is only stored by init and returned by getExtra.
     */
    protected Object extra;

    /**
     * Each call runs createActions again and builds a new FollowClickListener, so two adapters
     * from one controller share no click state.
     */
    public final com.fenletix.android.adapter.PaginatedAdapter buildAdapter() {
        final FollowActions actions = createActions();
        // sessionManager is the UserManager that the click listener checks for a logged-in user.
        final FollowClickListener listener = new FollowClickListener(activity, followListener, actions, eventBus, spiceClient, appSessionTracker, sessionManager);
        return wrapAdapter(new FollowableAdapter(activity, imageLoader, listener, sessionManager, isPagingEnabled(), getColumnCount()));
    }

    protected abstract com.fenletix.android.adapter.PaginatedAdapter wrapAdapter(FollowableAdapter adapter);

    protected abstract FollowActions createActions();

    public abstract AdapterView.OnItemClickListener createItemClickListener();

    /**
     * By default paging is on and there is one column; subclasses can override either hook, and
     * buildAdapter passes the results to FollowableAdapter.
     */
    protected boolean isPagingEnabled() {
        return true;
    }

    protected int getColumnCount() {
        return 1;
    }

    /**
     * Services are read from the activity once, here; the filter, extra and listener are stored as
     * given, including null.
     */
    public void init(BaseActivity activity, FollowStateListener followListener, IFollowable.Filter filter, Object extra) {
        this.activity = activity;
        this.spiceClient = activity.getSpiceClient();
        this.apiProvider = activity.getApiProvider();
        this.eventBus = activity.getEventBus();
        this.imageLoader = activity.getApp().getImageLoader();
        this.appSessionTracker = activity.getAppStateManager();
        this.sessionManager = activity.getMainUserManager();
        this.configManager = activity.getConfigurationManager();
        this.extra = extra;
        this.filter = filter;
        this.followListener = followListener;
    }

}
