/*
 * Shows a scraped product's images in a list through ScrapedImageGridAdapter, with image clicks
 * sent to the host activity, which onAttach requires to implement the adapter's click listener.
 * The adapter holds the current product, which is saved to and restored from the instance state
 * bundle.
 */
package com.fenletix.android.ui.activity.post;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.model.scraper.ScrapedProduct;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.adapter.ScrapedImageGridAdapter;
import com.fenletix.android.util.StringUtils;

public class FragmentPostProductImageSelection extends BaseFragment {
    private static final String PRODUCT_KEY = "product_key";
    private ListView imageList;
    private ScrapedImageGridAdapter adapter;

    private void applyProduct(ScrapedProduct product) {
        adapter.setProduct(product);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Only checked here; onCreateView relies on this check when it casts the activity to the
        // listener.
        if (!(activity instanceof ScrapedImageGridAdapter.OnImageClickListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement "
                    + StringUtils.simpleNameOf(ScrapedImageGridAdapter.OnImageClickListener.class));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post_image_selection, container, false);
        imageList = root.findViewById(R.id.list);
        BaseActivity activity = getBaseActivity();
        ImageLoader imageLoader = activity.getImageLoader();
        // The column count, derived from the activity, is passed to the adapter along with the
        // image loader.
        int columnCount = StringUtils.getFeedColumnCount(activity);
        adapter = new ScrapedImageGridAdapter(activity,
                (ScrapedImageGridAdapter.OnImageClickListener) activity, imageLoader, columnCount, null);

        imageList.setAdapter(adapter);

        if (savedInstanceState != null) {
            ScrapedProduct product = savedInstanceState.getParcelable(PRODUCT_KEY);
            if (product != null) {
                setProductAndRefresh(product);
            }
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Whatever product the adapter holds is saved, possibly null; onCreateView restores it
        // only when it is non-null.
        outState.putParcelable(PRODUCT_KEY, adapter.getProduct());
    }

    public String getTitleText() {
        return getResources().getString(R.string.title_post_select_image);
    }

    @Override
    public String getScreenName() {
        return StringUtils.simpleNameOfObject(this);
    }

    /**
     * Requires onCreateView to have run, since both adapter and imageList are used; the adapter is
     * cleared at once and the product is applied later through the list's message queue.
     */
    public void setProductAndRefresh(final ScrapedProduct product) {
        adapter.clear();
        imageList.post(() -> applyProduct(product));
    }
}
