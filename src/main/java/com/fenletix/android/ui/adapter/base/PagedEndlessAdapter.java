/*
 * Endless list adapter that pages through a request with a SpiceClient and appends each page to
 * the wrapped ArrayAdapter. loadMore, refresh and startNextLoad all go through loadPage, which
 * either takes the next page URL from lastPage or starts over, and the request's weak callback
 * then reaches onLoadSuccess or onLoadFailed. Success stores the page, hands it to the subclass
 * and sets keepOnAppending from hasNextPage, while failure pauses appending and may retry once.
 * When no items exist and no pages remain, getCount and getView show the empty view as the only
 * row.
 */
package com.fenletix.android.ui.adapter.base;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.core.robospice.SpiceClient;
import com.fenletix.android.api.request.PagedRequest;
import com.fenletix.android.api.response.BasePagedResponse;
import com.fenletix.android.device.NetworkState;
import com.fenletix.android.listener.RequestCallback;
import com.fenletix.android.manager.UserManager;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.tracker.CrashReporter;
import com.fenletix.android.ui.activity.base.BaseActivity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Endless list adapter that fetches pages with request T and appends them to the wrapped
 * ArrayAdapter through onResponseReceived. The loading flag tracks an append in flight, and reloading
 * tracks a refresh in flight.
 */
public abstract class PagedEndlessAdapter<T extends PagedRequest<V>, V extends BasePagedResponse> extends
        RefreshableAdapter {

    private final SpiceClient spiceManager;

    /**
     * Set when a failure pauses appending; completePendingLoad clears it and starts the next load
     * only when it was set.
     */
    private final AtomicBoolean pendingRefresh = new AtomicBoolean(false);

    /**
     * Null until the first page arrives and again after refresh, so the next append starts from
     * the first page.
     */
    private V lastPage;

    private boolean loading;

    private T currentRequest;

    private PageLoadListener<V> listener;

    /**
     * Set after a failure and cleared on success; only the first failure in a row retries at once.
     */
    private boolean failed;

    private boolean paused;

    /**
     * Becomes true on the first non-null page; the empty view is never shown before that.
     */
    private boolean hasLoaded;

    private boolean reloading;

    private View loadingView;

    private final UserManager accountManager;

    /**
     * Read by createFooterView; the constructor's layout argument goes to the parent instead, so
     * only setLoadingLayoutId changes this field.
     */
    private int loadingLayoutId = R.layout.loading_with_no_items;

    public PagedEndlessAdapter(Context context, NetworkState networkState, UserManager accountManager, ArrayAdapter appendAdapter,
                               SpiceClient spiceManager, T request) {
        this(context, networkState, accountManager, appendAdapter, spiceManager, request, null);
    }

    public PagedEndlessAdapter(Context context, NetworkState networkState, UserManager accountManager, ArrayAdapter appendAdapter,
                               SpiceClient spiceManager, T request, PageLoadListener<V> listener) {
        this(context, networkState, accountManager, appendAdapter, spiceManager, request, listener, R.layout.view_loading);
    }

    public PagedEndlessAdapter(Context context, NetworkState networkState, UserManager accountManager,
                               ArrayAdapter appendAdapter, SpiceClient spiceManager, T request, PageLoadListener<V> listener,
                               int loadingLayoutId) {
        super(context, networkState, appendAdapter, loadingLayoutId);
        this.accountManager = accountManager;
        this.spiceManager = spiceManager;
        this.currentRequest = request;
        this.listener = listener;

        setRunInBackground(false);
    }

    public void setEmptyView(View view) {
        this.loadingView = view;
    }

    public T getCurrentRequest() {
        return currentRequest;
    }

    private boolean loadPage(boolean refresh) {
        // A refresh in flight blocks everything and an append in flight blocks another append;
        // both report true so appending is not switched off.
        if (reloading || loading && !refresh) {
            return true;
        }

        // The only false result: the last page says there is no next one.
        if (!refresh && lastPage != null && !lastPage.hasNextPage()) {
            return false;
        }

        if (refresh) {
            // A refresh cancels an append still running; a later success of that request is
            // dropped by PageRequestListener because it is cancelled.
            if (loading && !currentRequest.isCancelled()) {
                currentRequest.cancel();
                loading = false;
            }
            reloading = true;

            // Copy with a null URL; loading stays false during a refresh, which is tracked by
            // reloading alone.
            currentRequest = (T) currentRequest.copyWithUrl(null);
        } else if (lastPage != null) {
            String nextPage = lastPage.getNextPageURL();
            currentRequest = (T) currentRequest.copyWithUrl(nextPage);
            loading = true;
        } else {
            loading = true;
        }

        // If request is using caching, reloading should clear cache before sending request to api
        if (currentRequest.isCached()) {
            if (reloading) {
                try {
                    // Blocks until the cache entry is removed; a failure here is only reported and
                    // the request is still sent.
                    spiceManager.removeDataFromCache(currentRequest.getResultType(), currentRequest.getCacheKey()).get();
                } catch (Throwable t) {
                    CrashReporter.logException(t);
                }
            }
            // Each execution gets a callback bound to this request, whose cancel state decides
            // whether its success is delivered.
            spiceManager.execute(currentRequest, currentRequest.getCacheKey(), currentRequest.getTtl(), new
                    ListenerAdapter<V>((BaseActivity) getContext(), new PageRequestListener<>(this, currentRequest)));
        } else {
            spiceManager.execute(currentRequest, new ListenerAdapter<V>((BaseActivity) getContext(), new
                    PageRequestListener<>(this, currentRequest)));
        }

        return true;
    }

    /**
     * Trigger the next page to load
     *
     * @return false if the last loaded page has no next page
     */
    @Override
    protected boolean loadMore() {
        return loadPage(false);
    }

    public abstract void onResponseReceived(V page);

    private void resetLoadState() {
        // Calls the parent's pause, not this class's, so paused stays false and the empty view
        // logic is unaffected.
        super.pause();
        notifyDataSetChanged();
        pendingRefresh.set(true);
    }

    private V getLastPage() {
        return lastPage;
    }

    public ListAdapter getAdapter() {
        return getWrappedAdapter();
    }

    public int getItemTotal() {
        return getWrappedAdapter() != null ? getWrappedAdapter().getCount() : 0;
    }

    public boolean hasItems() {
        return getWrappedAdapter().getCount() > 0;
    }

    public void restoreState(Parcelable state) {
        // The cast throws ClassCastException for any other Parcelable type, while null leaves the
        // adapter unchanged.
        PagedEndlessAdapterSavedState savedState =
                (PagedEndlessAdapterSavedState) state;

        if (savedState != null) {
            // Continues from the saved URL and page, so the next loadMore picks up where the saved
            // list ended.
            currentRequest = (T) currentRequest.copyWithUrl(savedState.getUrl());
            lastPage = (V) savedState.getLastLoadedPage();
            keepOnAppending.set(savedState.isKeepOnAppending());
        }
    }

    public Parcelable saveState() {
        return new PagedEndlessAdapterSavedState<>(getCurrentRequest().getUrl(), getLastPage(),
                keepOnAppending.get());
    }

    @Override
    protected void onReset() {
    }

    private View inflateLoadingView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(loadingLayoutId, container, false);
    }

    public void refresh() {
        if ((BaseActivity) getContext() != null) {
            ((BaseActivity) getContext()).hideConnectionError();
        }
        resume();
        lastPage = null;
        try {
            // A refresh never returns false, so keepOnAppending becomes true unless loadPage
            // throws; an exception is logged and leaves the flag as it was.
            keepOnAppending.set(loadPage(true));
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
    }

    public final void completePendingLoad() {
        // compareAndSet lets only one caller act on a given pending state.
        if (pendingRefresh.compareAndSet(true, false)) {
            pendingRefresh.set(false);
            startNextLoad();
        }
    }

    private void onLoadFailed(SpiceException e) {
        loading = false;
        // Captured before the flag changes so the listener learns whether the failed load was a
        // refresh.
        boolean wasReloading = reloading;
        // A cancelled request leaves reloading set, so the failure of an append cancelled by
        // refresh does not end the refresh that replaced it.
        if (!(e instanceof RequestCancelledException)) {
            reloading = false;
        }
        resetLoadState();
        // failed is set only after completePendingLoad returns, so the first failure in a row
        // restarts loading at once and later ones wait for an outside call to completePendingLoad.
        if (!failed) {
            completePendingLoad();
            failed = true;
        }

        if (listener != null) {
            listener.onError(e, wasReloading);
        }
    }

    private void onLoadSuccess(V result) {
        boolean refreshed = false;
        failed = false;
        loading = false;

        // A null page only ends a refresh; lastPage, the list and the listener are left untouched.
        if (result == null) {
            reloading = false;
            return;
        }

        // A last page turns appending off until a refresh or a restored state sets it again.
        keepOnAppending.set(result.hasNextPage());

        // Update the user from the response when reloading or when the request isn't cached
        if ((reloading || !getCurrentRequest().isCached()) && result.hasMe()) {
            accountManager.updateUser(result.getMe());
        }

        ArrayAdapter appendAdapter = (ArrayAdapter) getWrappedAdapter();

        // Disable appendAdapter notifyListener notification
        appendAdapter.setNotifyOnChange(false);
        // Clearing happens only for a refresh, with notifications off, so observers see a single
        // change after onResponseReceived.
        if (reloading) {
            appendAdapter.clear();
            reloading = false;
            refreshed = true;
        }

        // Stored before onResponseReceived so the subclass and the next loadPage see the same
        // page.
        lastPage = result;
        onResponseReceived(lastPage);

        // Enable appendAdapter notifyListener notification
        appendAdapter.setNotifyOnChange(true);
        onDataReady();

        hasLoaded = true;

        if (listener != null) {
            // refreshed is true only when this page replaced the old list.
            listener.onSuccess(result, refreshed);
        }
    }

    private void startNextLoad() {
        if ((BaseActivity) getContext() != null) {
            ((BaseActivity) getContext()).hideConnectionError();
        }
        resume();
        notifyDataSetChanged();
        try {
            // Like refresh but for the next page; it returns false when lastPage has no next page,
            // which stops appending.
            keepOnAppending.set(loadPage(false));
        } catch (Throwable t) {
            CrashReporter.logException(t);
        }
    }

    public void setPageLoadListener(PageLoadListener<V> listener) {
        this.listener = listener;
    }

    /**
     * Holds the adapter weakly so a pending request does not keep it alive. Results that arrive
     * after the adapter is collected are dropped, and so are those of a request that was cancelled
     * after its answer had already been posted.
     */
    private static class PageRequestListener<T extends PagedRequest<V>, V extends BasePagedResponse> implements
            RequestCallback<V> {
        private final Reference<PagedEndlessAdapter<T, V>> reference;
        private final T request;

        PageRequestListener(PagedEndlessAdapter<T, V> endlessAdapter, T request) {
            reference = new WeakReference<>(endlessAdapter);
            this.request = request;
        }

        @Override
        public void onFailure(SpiceException e) {
            PagedEndlessAdapter<T, V> adapter = reference.get();
            if (adapter != null) {
                adapter.onLoadFailed(e);
            }
        }

        @Override
        public void onSuccess(V result) {
            PagedEndlessAdapter<T, V> adapter = reference.get();
            if (adapter != null && !request.isCancelled()) {
                adapter.onLoadSuccess(result);
            }
        }
    }

    private boolean isEmptyLoadingVisible() {
        // True only when the empty view is already on screen with no items, so createFooterView
        // can reuse it instead of inflating a new one.
        return !paused && hasLoaded && getItemTotal() == 0 && loadingView != null && loadingView.getVisibility() ==
                View.VISIBLE;
    }

    private boolean shouldShowLoadingView() {
        // Shown only after a page has arrived, with no pages left, nothing in the list, and not
        // paused.
        return !paused && hasLoaded && !keepOnAppending.get() && super.getCount() == 0 && loadingView != null;
    }

    @Override
    public int getCount() {
        if (shouldShowLoadingView()) {
            // A single row holds the empty view.
            return 1;
        }
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /*
        * When first initializing the list, position == 0. Show the "loading" header view,
        * but only if there are no existing items in the list. If there are existing items,
        * we don't want to show the "loading" header.
        */
        if (position == 0 && shouldShowLoadingView()) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    protected View createFooterView(ViewGroup container) {
        // Any count of 1 takes this branch, whether the row is the empty view or a single item; it
        // returns the visible empty view or inflates loadingLayoutId.
        if (getCount() == 1) {
            if (isEmptyLoadingVisible()) {
                return loadingView;
            } else {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflateLoadingView(inflater, container);
                return view;
            }
        }

        return super.createFooterView(container);
    }

    @Override
    public void resume() {
        // paused gates the empty view; it is cleared before the parent resumes.
        paused = false;
        super.resume();
    }

    @Override
    public void pause() {
        // While paused, getCount and getView no longer offer the empty view.
        paused = true;
        super.pause();
    }

    public void setLoadingLayoutId(int loadingLayoutId) {
        this.loadingLayoutId = loadingLayoutId;
    }

    /**
     * refreshed tells whether the page or error belonged to a refresh.
     */
    public interface PageLoadListener<T> {
        void onSuccess(T result, boolean refreshed);

        void onError(SpiceException e, boolean refreshed);
    }
}
