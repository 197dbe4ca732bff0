/*
 * Shows the list of themes and opens the screen for the one tapped. onCreateView builds the list
 * and starts a load through ThemeListManager. A weakly held listener receives the result and
 * forwards it to onThemeListLoaded or onThemeListLoadFailed. Those methods swap the loading view
 * for the list. When the response has just-posted products, a synthetic "just posted" theme is
 * placed before the server themes. A tap on that synthetic entry opens the just-posted screen, and
 * any other tap opens the theme's products.
 */
package com.fenletix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenletix.android.R;
import com.fenletix.android.api.response.ThemeListResponse;
import com.fenletix.android.manager.ThemeListManager;
import com.fenletix.android.model.Theme;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.ThemeAdapter;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class FragmentThemeList extends BaseFragment {
    @Inject
    ThemeListManager themeManager;

    private ListView listView;
    private ThemeAdapter adapter;
    private View loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied against
        // the container.
        View view = inflater.inflate(R.layout.fragment_theme_list, null);

        loadingView = view.findViewById(R.id.loading_with_no_items);

        listView = (ListView) view.findViewById(android.R.id.list);
        adapter = new ThemeAdapter(getActivity(), getFenletixApp().getImageLoader());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Theme theme = (Theme) parent.getItemAtPosition(position);
                // The synthetic entry is recognised only by its key string, which must match the
                // key set in onThemeListLoaded.
                if (getString(R.string.just_posted_theme_key).equalsIgnoreCase(theme.getKey())) {
                    FragmentHandlerActivity.showJustPosted(getActivity());
                } else {
                    FragmentHandlerActivity.showTheme(getActivity(), theme);
                }
            }
        });
        // A load starts only while the adapter has no items.
        if (adapter.isEmpty()) {
            loadThemeList(false);
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isAnalyticsEnabled() {
        return false;
    }

    private void loadThemeList(boolean forceRefresh) {
        // With forceRefresh true, the current list stays visible and no loading view is shown
        // during the request.
        if (!forceRefresh) {
            loadingView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        themeManager.getThemeList(getSpiceManager(), new LoadThemeListRequestListener(this));
    }

    private void onThemeListLoadFailed() {
        adapter.clear();
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void onThemeListLoaded(ThemeListResponse themes) {
        // A null or unsuccessful response, or a fragment no longer attached, is handled as a
        // failure. The list then shows empty rather than keeping stale items.
        if (themes == null || !themes.isSuccessful() || !isAttached()) {
            onThemeListLoadFailed();
            return;
        }

        adapter.clear();
        // The synthetic entry is added only when the just-posted product list is non-empty, so it
        // always comes first. For example, 3 just-posted products and 5 themes give 6 rows.
        if (!themes.getJustPosted().getProducts().isEmpty()) {
            Theme theme = new Theme();
            theme.setKey(getString(R.string.just_posted_theme_key));
            theme.setName(getString(R.string.just_posted_theme_name));
            adapter.add(theme);
        }

        for (Theme theme : themes.getThemes()) {
            adapter.add(theme);
        }
        // One notification after all adds refreshes the list once for the whole batch.
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);

    }

    /**
     * A static class holding a WeakReference, so a pending request does not keep the fragment
     * alive. Results that arrive after the fragment is collected or detached are dropped.
     */
    private static class LoadThemeListRequestListener implements ThemeListManager.Callback {
        private WeakReference<FragmentThemeList> fragmentRef;

        public LoadThemeListRequestListener(FragmentThemeList fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(ThemeListResponse themeList) {
            FragmentThemeList fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAttached()) {
                return;
            }

            fragment.onThemeListLoaded(themeList);
        }

        @Override
        public void onFailure(String errorMessage) {
            FragmentThemeList fragment = fragmentRef.get();
            if (fragment == null || !fragment.isAttached()) {
                return;
            }

            fragment.onThemeListLoadFailed();
        }
    }
}
