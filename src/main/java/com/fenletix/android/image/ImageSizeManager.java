/*
 * Turns the device's screen width into size names that pick image URLs. Each getter divides the
 * width by a ratio, raises the result to a floor, and snaps it to the nearest entry of the avatar
 * or product table. The name is cached until setScreenWidth changes the width. The constructor
 * passes the shorter screen side, so names follow portrait width in either orientation, and
 * preview sizing divides by the product column count from Utils instead of a constant.
 */
package com.fenletix.android.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fenletix.android.R;
import com.fenletix.android.Utils;

/**
 * Manage image size according to current device
 *
 */
public class ImageSizeManager {

    private static final boolean DEBUG = false;

    private static final String TAG = ImageSizeManager.class.getSimpleName();
    private Context mContext;

    private String mAvatarSize;
    private String mProductSmallSize;
    private String mProductPreviewSize;
    private String mProductFullSize;
    private String mUserFullSize;

    /**
     * Candidate sizes in ascending order; calculate relies on the last entry being the largest and
     * on later ties meaning bigger images.
     */
    public final ImageHolder[] avatar = new ImageHolder[]{
            new ImageHolder("x50", 50),
            new ImageHolder("x60", 60),
            new ImageHolder("x80", 80),
            new ImageHolder("x100", 100),
            new ImageHolder("x160", 160),
            new ImageHolder("x177", 177),
            new ImageHolder("x200", 200),
            new ImageHolder("x354", 354)
    };
    public final ImageHolder[] product = new ImageHolder[]{
            new ImageHolder("x80", 80),
            new ImageHolder("x160", 160),
            new ImageHolder("x177", 177),
            new ImageHolder("x200", 200),
            new ImageHolder("x354", 354),
            new ImageHolder("w620", 620),
            new ImageHolder("w736", 736),
            new ImageHolder("w1472", 1472)
    };

    /**
     * Column count used as the preview divisor; refreshed in setScreenWidth.
     */
    private int mImageProductPreviewRatio;
    /**
     * Pixel size of the profile image dimension, the floor for avatar sizing.
     */
    private int mAvatarMinSize;

    private int mScreenWidth = -1;
    private boolean isSetScreenIsCalled = false;

    /**
     * Constructor
     */
    public ImageSizeManager(Context context) {
        mContext = context;
        mImageProductPreviewRatio = -1;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        setScreenWidth(displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels);
    }

    /**
     * get the avatar size use for profile
     */
    public String getAvatarSize() {
        // Example: a width of 1080 gives 216, assuming the floor is below that, and the nearest
        // entry is x200 (distance 16, against 39 for x177).
        if (TextUtils.isEmpty(mAvatarSize)) {
            mAvatarSize = calculate(mScreenWidth, IMAGE_AVATAR_RATIO, mAvatarMinSize, true, avatar);
        }

        return mAvatarSize;
    }


    /**
     * get product small size
     */
    public String getProductSmallSize() {
        if (TextUtils.isEmpty(mProductSmallSize)) {
            mProductSmallSize = calculate(mScreenWidth, IMAGE_PRODUCT_SMALL_RATIO, 0, false, product);
        }

        return mProductSmallSize;
    }

    public String getCollageImageSize() {
        return "x354";
    }

    /**
     * get product preview size
     */
    public String getProductPreviewSize() {
        if (TextUtils.isEmpty(mProductPreviewSize)) {
            mProductPreviewSize = calculate(mScreenWidth, mImageProductPreviewRatio, 0, false, product);
        }

        return mProductPreviewSize;
    }

    /**
     * Get product full size
     */
    public String getProductFullSize() {
        if (TextUtils.isEmpty(mProductFullSize)) {
            // The full size never drops below 620, so a 480 wide screen gets w620, 1080 gets w736
            // (344 away, against 392 for w1472), and anything over 1472 gets w1472.
            mProductFullSize = calculate(mScreenWidth, IMAGE_PRODUCT_FULL_RATIO, 620, false, product);
        }

        return mProductFullSize;
    }

    /**
     * Get the full avatar size
     */
    public String getUserFullSize() {
        if (TextUtils.isEmpty(mUserFullSize)) {
            mUserFullSize = calculate(mScreenWidth, IMAGE_PRODUCT_FULL_RATIO, 0, true, avatar);
        }

        return mUserFullSize;
    }

    /**
     * Sets the flag calculate checks, reloads the column count and the avatar floor, and clears
     * the avatar, preview and full names so their getters recompute.
     */
    public void setScreenWidth(int screenWidth) {
        isSetScreenIsCalled = true;
        mScreenWidth = screenWidth;
        mImageProductPreviewRatio = Utils.getProductColumnCount(mContext);
        mAvatarSize = null;
        mProductPreviewSize = null;
        mProductFullSize = null;

        updateMinSize();
    }

    private void updateMinSize() {
        mAvatarMinSize = mContext.getResources().getDimensionPixelSize(R.dimen.profile_user_image_size);
    }

    /**
     * Calculate the new size image for the image
     *
     * @param minWidth       : minWidth of the image
     * @param selectBigImage : true : select bigger image
     *                       false : otherwise, select smaller image
     */
    private String calculate(int screenWidth, int ratio, int minWidth, boolean selectBigImage, ImageHolder[] destImage) {
        // A zero ratio, possible only for the preview column count, yields null; since null counts
        // as empty, the preview getter retries on every call.
        if (ratio == 0) {
            return null;
        }

        if (!isSetScreenIsCalled) {
            throw new RuntimeException("setScreenWidth() should be called first!");
        }

        int size = 0;
        // Integer division, for example 1080 / 5 = 216.
        size = screenWidth / ratio;
        size = Math.max(size, minWidth);

        String sizeName = "";
        int i;

        // check if the new size is current image size
        int maxSize = destImage[destImage.length - 1].size;
        // Anything above the largest entry takes that entry without measuring distances.
        if (size > maxSize) {
            sizeName = destImage[destImage.length - 1].name;
        }
        else {
            int[] distance = new int[destImage.length];
            for (i = 0; i < distance.length; i++) {
                distance[i] = Math.abs(destImage[i].size - size);
            }

            int bestIndex = -1;
            int savedBestIndex = 0; //save index to avoid exception when nothing is chosen
            int lastDist = Integer.MAX_VALUE;
            // Strictly smaller distances win, so on a tie the earlier, smaller entry stays unless
            // selectBigImage lets the later, bigger one replace it. Example: 120 against the
            // product table is 40 from both x80 and x160; without selectBigImage the result is
            // x80, with it x160.
            for (i = 0; i < distance.length; i++) {
                if (distance[i] < lastDist || (selectBigImage && distance[i] == lastDist)) {
                    bestIndex = i;
                    lastDist = distance[i];
                }
                else if (distance[i] == lastDist) {
                    savedBestIndex = i;
                }
            }
            if (bestIndex == -1) { //Nothing is chosen, let's use saved best index
                bestIndex = savedBestIndex;
            }

            sizeName = destImage[bestIndex].name;
        }

        return sizeName;
    }

    // image ratio for product small image, device is divided by constant number
    public static final int IMAGE_PRODUCT_SMALL_RATIO = 5;


    // image ratio for avatar, device is divided by constant number
    public static final int IMAGE_AVATAR_RATIO = 5;

    // image ratio for product full, device is divided by constant number
    public static final int IMAGE_PRODUCT_FULL_RATIO = 1;

    /**
     * Pairs a size name used in URLs with its pixel size.
     */
    public class ImageHolder {
        public ImageHolder(String name, int size) {
            this.name = name;
            this.size = size;
        }

        String name;
        int size;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Prints four of the cached names to standard output, computing any not yet cached; the
     * argument only labels the lines.
     */
    public void dump(int screenWidth) {
        System.out.println("Screen " + screenWidth + ", avatar: " + getAvatarSize());
        System.out.println("Screen " + screenWidth + ", product small: " + getProductSmallSize());
        System.out.println("Screen " + screenWidth + ", product preview: " + getProductPreviewSize());
        System.out.println("Screen " + screenWidth + ", product full: " + getProductFullSize());
    }
}
