package android.support.v4.app;

import android.os.Bundle;
import android.view.ViewGroup;

public abstract class PatchedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public PatchedFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Sets the fragment's class loader on its saved state so that parcelables stored in it can be read back.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragmentObj = super.instantiateItem(container, position);
        Fragment fragment = (Fragment) fragmentObj;

        // Restored fragments carry saved state; a newly created fragment has none, so there is
        // nothing to set the class loader on.
        if (fragment.mSavedFragmentState != null) {
            fragment.mSavedFragmentState.setClassLoader(fragment.getClass().getClassLoader());
        }

        return fragmentObj;
    }
}
