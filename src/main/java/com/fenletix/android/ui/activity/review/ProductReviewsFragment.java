/*
 * Screen listing a product's reviews through an endless adapter. onCreate reads the product and
 * click mode from the arguments, builds a ProductReviewAdapter wrapped in an EndlessReviewAdapter
 * given a ProductReviewsRequest, and restores the endless adapter's saved state. onCreateView
 * attaches that adapter to the list. Tapping a review image either opens the review's product or
 * shows a full-screen image pager as a child fragment, which the back button pops before the
 * fragment itself handles back. Title taps scroll the list to the top.
 */
package com.fenletix.android.ui.activity.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.fenletix.android.R;
import com.fenletix.android.adapter.EndlessReviewAdapter;
import com.fenletix.android.api.request.reviews.ProductReviewsRequest;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.util.ViewUtils;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.order.ImagePagerFragment;
import com.fenletix.android.ui.activity.product.ProductActivity;
import com.fenletix.android.ui.adapter.ProductReviewAdapter;
import com.fenletix.android.ui.widget.list.FixedListView;

import java.util.ArrayList;

public class ProductReviewsFragment extends BaseFragment {
    private static final String KEY_PRODUCT = "key_product";
    private static final String KEY_OPEN_PRODUCT_ON_CLICK = "key_open_product_on_click";
    private static final String IMAGE_FRAGMENT_TAG = "tag_image_fragment";
    private static final String ENDLESS_ADAPTER_STATE = "ENDLESS_ADAPTER_STATE";

    private boolean openProductOnClick;

    /**
     * Created in onCreate and kept on the fragment, so it exists before onCreateView attaches it
     * and outlives view recreation.
     */
    EndlessReviewAdapter endlessAdapter;
    ProductReviewAdapter reviewAdapter;

    FixedListView listView;

    public static ProductReviewsFragment newInstance(Product product, boolean openProductOnClick) {
        ProductReviewsFragment fragment = new ProductReviewsFragment();
        Bundle args = new Bundle();
        // A null product is not stored, so onCreate then reads null and builds the request with
        // it.
        if (product != null) {
            args.putParcelable(KEY_PRODUCT, product);
        }
        args.putBoolean(KEY_OPEN_PRODUCT_ON_CLICK, openProductOnClick);
        fragment.setArguments(args);
        return fragment;
    }

    private void showImagePager(ArrayList<Images> images, int position) {
        // The images come from the clicked review, and position is the tapped thumbnail's index.
        ImagePagerFragment imagePagerFragment = (ImagePagerFragment) ImagePagerFragment.newInstance(getBaseActivity(), images);
        imagePagerFragment.setCurrentPage(position);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Added to the child back stack so onBackPressed can pop the pager.
        transaction.addToBackStack(IMAGE_FRAGMENT_TAG);
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.add(R.id.reviews_fragment_container, imagePagerFragment, IMAGE_FRAGMENT_TAG);
        // Allowing state loss lets a tap that comes after onSaveInstanceState still open the
        // pager, but that transaction is not saved.
        transaction.commitAllowingStateLoss();
    }

    @Override protected void setupContent() {
        getFenletixApp().getComponent().inject(this);
    }

    @Override public boolean onBackPressed() {
        // Whenever a child fragment such as the image pager is on the back stack, this calls popBackStack()
        // on the child manager and returns true.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override public void onTitleClick() {
        scrollToTop();
    }

    @Override public boolean scrollToTop() {
        return listView.scrollToTop();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is only set when the fragment is built by newInstance; otherwise it is
        // null here.
        Product product = getArguments().getParcelable(KEY_PRODUCT);
        openProductOnClick = getArguments().getBoolean(KEY_OPEN_PRODUCT_ON_CLICK, false);

        reviewAdapter = new ProductReviewAdapter(getBaseActivity(), getFenletixApp().getAppSettings(), openProductOnClick);
        reviewAdapter.setReviewImageClickListener(imageClickListener);

        ProductReviewsRequest productReviewsRequest = new ProductReviewsRequest(getApiProvider(), product, null);
        endlessAdapter = new EndlessReviewAdapter(getBaseActivity(), getConfigurationManager().getConfiguration(),
                getMainUserManager(), reviewAdapter, getSpiceClient(),
                productReviewsRequest, getFenletixApp().getImageLoader(), null);
        // Restored only when there is saved state, putting back what onSaveInstanceState stored
        // under ENDLESS_ADAPTER_STATE.
        if (savedInstanceState != null) {
            endlessAdapter.restoreState(savedInstanceState.getParcelable(ENDLESS_ADAPTER_STATE));
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_reviews, container, false);
        View footer = inflater.inflate(R.layout.list_footer, null, false);

        listView = (FixedListView) view.findViewById(R.id.list);
        // The footer is added before setAdapter and marked as not selectable.
        listView.addFooterView(footer, null, false);
        listView.setAdapter(endlessAdapter);
        // The review adapter, not the endless wrapper, is the recycler listener, so it is told of
        // every row view being recycled.
        listView.setRecyclerListener(reviewAdapter);
        ViewUtils.applyPhonePadding(getActivity(), listView);
        return view;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(ENDLESS_ADAPTER_STATE, endlessAdapter.saveState());
    }

    @Override public boolean isTrackingEnabled() {
        return true;
    }

    @Override public String getScreenName() {
        return "Product Reviews List";
    }

    private ReviewImageClickListener imageClickListener = new ReviewImageClickListener() {
        @Override public void onReviewImageClicked(ArrayList<Images> images, int position, ProductDetail product) {
            // Product mode applies only when a product is present; a null product falls back to
            // the pager even in that mode.
            if (openProductOnClick && product != null) {
                ProductActivity.startWithDetail(getActivity(), product, false);
            } else {
                showImagePager(images, position);
            }
        }
    };
}
