/*
 * Shows the images passed in the fragment arguments as swipeable pages in a ViewPager, with an
 * indicator text giving the current position and the total. onCreate builds the adapter from the
 * argument list, and onCreateView attaches it to the pager, applies any position requested earlier
 * through setCurrentPage, and hides the indicator when there are fewer than two images. Selecting
 * a page updates the indicator, schedules a zoom reset on the page left behind, and notifies the
 * PagerListener resolved in onAttach. Taps on an image reach the same listener through the
 * adapter's click listener.
 */
package com.fenletix.android.ui.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenletix.android.R;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.image.ImageSize;
import com.fenletix.android.model.Images;
import com.fenletix.android.ui.activity.base.BaseFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerFragment extends BaseFragment {

    private List<Images> images;

    private ImagePagerAdapter adapter;
    private TextView indicator;
    private PagerListener listener;
    private ViewPager pager;
    /**
     * Holds a position requested before the pager exists; -1 means nothing is pending. As an int
     * field it starts at 0, so onCreateView moves to page 0 unless setCurrentPage ran first.
     */
    private int pendingPosition;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Stays -1 until the first selection, so no zoom reset is scheduled the first time a page
        // is selected.
        private int previousPosition = -1;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Not interested
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Not interested
        }

        @Override
        public void onPageSelected(final int position) {
            showIndicator(position);
            if (previousPosition != -1) {
                // The lambda needs this copy: reading the field at run time would give the new
                // position, because previousPosition is overwritten below before the posted task
                // runs.
                final int pp = previousPosition;
                // Posting runs the reset on a later pass of the UI thread's queue, after this
                // selection callback has returned.
                pager.post(() -> resetZoomAt(pp));
            }
            previousPosition = position;

            // The listener is never null here, because onAttach throws when no listener can be
            // found.
            listener.onPageChanged(position);
        }

        private void resetZoomAt(int position) {
            adapter.resetZoomAt(position);
        }
    };

    /**
     * With 5 images and position 2, the string gets the arguments 3 and 5 (one-based). An empty
     * adapter gives an empty text.
     */
    private void showIndicator(int position) {
        String indicatorText =
                adapter.getCount() > 0 ? getResources().getString(R.string.order_bigimage_indicator, position + 1, adapter.getCount()) : "";
        indicator.setText(indicatorText);
    }

    /**
     * The list is stored under "extra_images", the key onCreate reads back, and
     * Fragment.instantiate creates the fragment with these arguments.
     */
    public static Fragment newInstance(Context context, ArrayList<Images> images) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("extra_images", images);
        return instantiate(context, ImagePagerFragment.class.getName(), args);
    }

    private void onImageClick() {
        listener.onImageTapped();
    }

    /**
     * With a view present, the pager jumps without animation and any pending request is cleared.
     * Otherwise the position is kept for onCreateView to apply.
     */
    public final void setCurrentPage(int position) {
        if (pager != null) {
            pendingPosition = -1;
            pager.setCurrentItem(position, false);
        } else {
            pendingPosition = position;
        }
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getAppComponent().inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is checked first and the parent fragment second; if neither implements
        // PagerListener, attaching fails with an exception.
        if (context instanceof PagerListener) {
            listener = (PagerListener) context;
        } else if (getParentFragment() instanceof PagerListener) {
            listener = (PagerListener) getParentFragment();
        } else {
            throw new IllegalArgumentException("Parent fragment should implement " + PagerListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // This expects the bundle built by newInstance; null arguments would throw here.
        images = args.getParcelableArrayList("extra_images");
        // The adapter is created once per fragment instance, so it is reused when the view is
        // recreated.
        adapter = new ImagePagerAdapter(this, images);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.product_order_image_fragment, container, false);
        indicator = (TextView) v.findViewById(R.id.pagerIndicator);
        pager = (ViewPager) v.findViewById(R.id.bigImagePager);
        pager.setAdapter(adapter);

        showIndicator(0);

        // The page listener is added before the pending jump is applied, so a jump to another page
        // goes through onPageSelected: it updates the indicator and notifies the listener.
        pager.addOnPageChangeListener(pageChangeListener);
        if (pendingPosition != -1) {
            pager.setCurrentItem(pendingPosition, false);
            pendingPosition = -1;
        }

        if (images.size() < 2) {
            // INVISIBLE hides the indicator but keeps its space in the layout.
            indicator.setVisibility(View.INVISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public String getScreenName() {
        return "Order Screen";
    }

    public interface PagerListener {
        void onPageChanged(int position);

        void onImageTapped();
    }

    /**
     * Holds the fragment only weakly, so the click listener does not keep it alive. viewCache maps
     * the positions of live pages to their views, which lets the fragment reset zoom by position.
     */
    private static class ImagePagerAdapter extends PagerAdapter {

        /**
         * The adapter keeps its own copy of the list, so the count fixed below does not follow
         * later changes to the caller's list.
         */
        private final List<Images> images = new ArrayList<>();
        private final ImageLoader imageLoader;
        private final int count;
        private final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImagePagerFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.onImageClick();
                }
            }
        };
        private Reference<ImagePagerFragment> fragmentRef;
        private SparseArray<OrderBigImageView> viewCache = new SparseArray<>();

        ImagePagerAdapter(ImagePagerFragment fragment, List<Images> images) {
            fragmentRef = new WeakReference<>(fragment);
            imageLoader = fragment.getImageLoader();
            this.images.addAll(images);
            count = this.images.size();
        }

        void resetZoomAt(int position) {
            // Guards against the -1 "no previous page" value; a position with no cached view is
            // ignored.
            if (position > -1) {
                final OrderBigImageView view = viewCache.get(position);
                if (view != null) {
                    view.resetZoom();
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Removing the entry keeps resetZoomAt from touching a destroyed page.
            viewCache.remove(position);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without a parent and added to the container by hand on the next
            // line.
            OrderBigImageView view = (OrderBigImageView) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_order_big_image, null);
            container.addView(view);
            Images imageData = images.get(position);
            view.loadImage(imageLoader, imageData, ImageSize.PRODUCT_FULL);
            view.setOnClickListener(clickListener);
            viewCache.put(position, view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is enough to
            // match them.
            return view == object;
        }
    }

}
