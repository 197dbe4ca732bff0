/*
 * Keeps weak references to the fragments a state-saving pager adapter creates, keyed by page
 * position, so callers can reach a live page fragment without keeping it in memory.
 * instantiateItem records each fragment, destroyItem drops its entry, and cacheFragments replaces
 * the whole map from a list indexed from 0.
 */
package com.fenletix.android.ui.widget;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class WeakFragmentPagerAdapter2 extends FragmentStatePagerAdapter {

    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    public WeakFragmentPagerAdapter2(FragmentManager fm) {
        // With this behaviour only the current page's fragment is moved to the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Returns null both when the position has no entry and when its fragment has already been
     * collected.
     */
    public Fragment getFragment(int position) {
        final WeakReference<Fragment> ref = fragmentRefs.get(position);
        if (ref != null) {
            return ref.get();
        } else {
            return null;
        }
    }

    /**
     * Positions follow list order, so the third fragment is stored at position 2; all earlier
     * entries are discarded first.
     */
    protected void cacheFragments(List<? extends Fragment> fragments) {
        fragmentRefs.clear();
        int i = 0;
        for (Fragment f : fragments) {
            fragmentRefs.put(i++, new WeakReference<>(f));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Stores the fragment the superclass returned, whether newly made or restored.
        fragmentRefs.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Only delegates; the map is not rebuilt here and fills again as instantiateItem runs.
        super.restoreState(state, loader);
    }
}
