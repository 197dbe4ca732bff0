/*
 * Configures the inherited collection selection screen to leave out the all-products option and to
 * hide the action bar.
 */
package com.fenletix.android.ui.activity.post;

import com.fenletix.android.ui.activity.FragmentCollectionSelection;

public class FragmentCollections extends FragmentCollectionSelection {

    @Override public boolean showAllProductsOption() {
        return false;
    }

    @Override public boolean shouldHideActionBar() {
        return true;
    }

}
