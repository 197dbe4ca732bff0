/*
 * Callback for a tapped review image, given the image list, the tapped index and the review's
 * product.
 */
package com.fenletix.android.ui.activity.review;

import com.fenletix.android.model.Images;
import com.fenletix.android.model.product.ProductDetail;

import java.util.ArrayList;

public interface ReviewImageClickListener {

    void onReviewImageClicked(ArrayList<Images> images, int position, ProductDetail productDetail);

}
