package com.fenletix.android.ui.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListAdapter;

import com.fenletix.android.device.NetworkState;
import com.fenletix.android.tracker.CrashReporter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Endless list wrapper: shows the wrapped adapter's rows plus one loading row while more can be
 * appended, and asks loadMore for the next page when that row is shown. Once the user has scrolled
 * and the network allows prefetching, the next page is asked for a few rows before the end. In
 * reverse mode the loading row is the first row, for lists that grow upwards.
 */
public abstract class RefreshableAdapter extends ListAdapterWrapper {

    /** Rows left before the end at which a prefetch starts. */
    private static final int PREFETCH_GAP = 6;

    /** Whether more pages may follow; false hides the loading row and stops loading. */
    protected final AtomicBoolean keepOnAppending = new AtomicBoolean(true);

    private final Context context;
    private final NetworkState networkState;
    private int loadingLayoutId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private View footerView;
    private boolean loadRequested;
    private boolean runInBackground = true;
    private boolean paused;
    private boolean prefetchPages = true;
    private boolean reverse;
    private boolean scrolled;

    public RefreshableAdapter(Context context, NetworkState networkState, ListAdapter wrapped, int loadingLayoutId) {
        super(wrapped);
        this.context = context;
        this.networkState = networkState;
        this.loadingLayoutId = loadingLayoutId;
    }

    /**
     * Starts loading the next page. Returns false when there is nothing more to append. With
     * runInBackground it runs off the main thread, and onDataReady follows it; otherwise it only
     * starts the load, and the subclass calls onDataReady when the data has arrived.
     */
    protected abstract boolean loadMore();

    /** Called when the wrapped data is invalidated and the paging starts over. */
    protected abstract void onReset();

    public Context getContext() {
        return context;
    }

    public ListAdapter getWrappedAdapter() {
        return getDelegate();
    }

    /** Layout of the loading row shown while the next page loads. */
    public void setLoadingView(int loadingLayoutId) {
        this.loadingLayoutId = loadingLayoutId;
        footerView = null;
    }

    public void setRunInBackground(boolean runInBackground) {
        this.runInBackground = runInBackground;
    }

    public void setPrefetchPages(boolean prefetchPages) {
        this.prefetchPages = prefetchPages;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    /** Stops appending and hides the loading row until resume. */
    public void pause() {
        paused = true;
        notifyDataSetChanged();
    }

    /** Appends again: the list is told, so that a shown loading row asks for the next page. */
    public void resume() {
        paused = false;
        loadRequested = false;
        notifyDataSetChanged();
    }

    /** The list was scrolled by the user: from now on pages may be prefetched. */
    public void onFirstScroll() {
        scrolled = true;
    }

    /** The requested page has been added to the wrapped adapter: the next one may be asked for. */
    protected void onDataReady() {
        footerView = null;
        loadRequested = false;
        notifyDataSetChanged();
    }

    protected View createFooterView(ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(loadingLayoutId, container, false);
    }

    private boolean isAppending() {
        return keepOnAppending.get() && !paused;
    }

    private boolean isFooter(int position) {
        return isAppending() && position == (reverse ? 0 : super.getCount());
    }

    /** Position in the wrapped adapter, or -1 for a row this wrapper adds. */
    private int toWrapped(int position) {
        int wrapped = reverse && isAppending() ? position - 1 : position;
        return wrapped >= 0 && wrapped < super.getCount() ? wrapped : -1;
    }

    private void startLoading() {
        if (loadRequested) {
            return;
        }
        loadRequested = true;
        if (runInBackground) {
            new Thread(() -> {
                boolean more;
                try {
                    more = loadMore();
                } catch (Throwable t) {
                    CrashReporter.logException(t);
                    more = false;
                }
                final boolean keep = more;
                mainHandler.post(() -> {
                    keepOnAppending.set(keep);
                    onDataReady();
                });
            }).start();
        } else {
            boolean more;
            try {
                more = loadMore();
            } catch (Throwable t) {
                CrashReporter.logException(t);
                more = false;
            }
            if (!more) {
                mainHandler.post(() -> {
                    keepOnAppending.set(false);
                    notifyDataSetChanged();
                });
            }
        }
    }

    @Override
    public int getCount() {
        return isAppending() ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public Object getItem(int position) {
        int wrapped = toWrapped(position);
        return wrapped < 0 ? null : super.getItem(wrapped);
    }

    @Override
    public long getItemId(int position) {
        int wrapped = toWrapped(position);
        return wrapped < 0 ? -1 : super.getItemId(wrapped);
    }

    @Override
    public int getItemViewType(int position) {
        int wrapped = toWrapped(position);
        return wrapped < 0 ? Adapter.IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(wrapped);
    }

    @Override
    public boolean isEnabled(int position) {
        int wrapped = toWrapped(position);
        return wrapped >= 0 && super.isEnabled(wrapped);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isFooter(position)) {
            if (footerView == null) {
                footerView = createFooterView(parent);
            }
            startLoading();
            return footerView;
        }
        int wrapped = toWrapped(position);
        int left = reverse ? wrapped : super.getCount() - 1 - wrapped;
        if (prefetchPages && scrolled && left < PREFETCH_GAP && isAppending() && networkState != null
                && networkState.isPrefetchEnabled()) {
            startLoading();
        }
        return super.getView(wrapped, convertView, parent);
    }

    @Override
    public void notifyDataSetInvalidated() {
        footerView = null;
        loadRequested = false;
        onReset();
        super.notifyDataSetInvalidated();
    }
}
