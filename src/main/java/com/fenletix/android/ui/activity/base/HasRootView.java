package com.fenletix.android.ui.activity.base;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fenletix.android.R;

/**
 * Implemented by screens that expose their top-level view to callers.
 */
public interface HasRootView {
    View getRootView();

    /**
     * Two tabs of a parent show its one root view as their list header, and a view sits in one
     * list only: the tab being shown takes it from its sibling's list (R.id.list), and a tab being
     * hidden hands it back.
     */
    static void moveHeader(Fragment tab, ListView list, boolean shown) {
        Fragment parent = tab.getParentFragment();
        if (!(parent instanceof HasRootView) || list == null) {
            return;
        }
        View header = ((HasRootView) parent).getRootView();
        ListView sibling = null;
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            View view = fragment != tab && fragment.getView() != null ? fragment.getView().findViewById(R.id.list) : null;
            if (view instanceof ListView) {
                sibling = (ListView) view;
            }
        }
        ListView from = shown ? sibling : list;
        ListView to = shown ? list : sibling;
        if (from != null && from.removeHeaderView(header) && header.getParent() == from) {
            from.removeViewInLayout(header);
        }
        if (to != null) {
            to.removeHeaderView(header);
            to.addHeaderView(header, null, true);
        }
    }
}
