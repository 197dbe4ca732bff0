/*
 * Records each fragment the pager instantiates under its position, through a weak reference. A
 * page's fragment can then be looked up without the adapter keeping it alive.
 */
package com.fenletix.android.ui.widget;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

/**
 * Pager adapter that keeps weak references to the instantiated {@link Fragment}s by position.
 */
public abstract class WeakFragmentPagerAdapter extends FragmentPagerAdapter {
    private final SparseArray<WeakReference<Fragment>> fragments = new SparseArray<>();

    public WeakFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getFragment(int position) {
        WeakReference<Fragment> weakRef = fragments.get(position);
        // Null if the position was never instantiated, has been destroyed, or its fragment was
        // garbage collected.
        return weakRef != null ? weakRef.get() : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment that the FragmentManager already holds. Either way,
        // it is recorded.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }
}
