/*
 * Wraps a Universal Image Loader instance so views get images by size type. Callers pass an Images
 * or ProductDetail model. The size type picks the size name through ImageSizeManager and the
 * display options from DeviceConfig, and the resolved URL goes to the loader. Each view's
 * R.id.image_url_tag tag records the URL last requested, which lets product binds skip a repeat
 * load and lets reset methods force the next one. Several reset methods release the view's current
 * bitmap to the reference-counting memory cache before showing a placeholder. Separate paths
 * preload into the loader, decode a notification icon outside the loader, and pause loading on
 * list flings.
 */
package com.fenletix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.assist.pool.ByteArrayPool;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.fenletix.android.R;
import com.fenletix.android.Utils;
import com.fenletix.android.config.DeviceConfig;
import com.fenletix.android.image.cache.ReferenceCountingMemoryCache;
import com.fenletix.android.manager.SettingsManager;
import com.fenletix.android.model.Images;
import com.fenletix.android.model.product.ProductDetail;
import com.fenletix.android.ui.view.image.GridBitmapDrawable;
import com.fenletix.android.ui.view.image.RecyclingImageView;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Wrapper around ImageLoader for easy lifecycle management
 */
public class ImageLoaderProxy  {
    /**
     * Drawable resource ids of the placeholders shown by the user, store and hashtag reset
     * methods; callers can also pass them to resetImage.
     */
    public static final int PLACEHOLDER_USER = R.drawable.default_avatar;
    public static final int PLACEHOLDER_STORE = R.drawable.feed_icon_store;
    public static final int PLACEHOLDER_HASHTAG = R.drawable.feed_icon_hash_tag;
    public static final int PLACEHOLDER_HASHTAG_GRID = R.drawable.feed_icon_hash_tag_grid;

    private static final String TAG = ImageLoaderProxy.class.getName();
    /**
     * Placeholders are cached by resource id for the life of the process, loaded with the
     * application context. Each view gets its own Drawable made from the cached one's state.
     */
    private static Map<Integer, Drawable> placeHolderMap = new HashMap<Integer, Drawable>();

    /**
     * Built by the factory in the constructor; every display, preload and pause call goes through
     * it.
     */
    private ImageLoader imageLoader;
    /**
     * The loader's memory cache, cast so bitmaps can be released by reference; the constructor
     * throws ClassCastException if the factory configures another cache type.
     */
    private ReferenceCountingMemoryCache imageCache;
    private ImageSizeManager imageSizeManager;

    private DeviceConfig deviceConfig;
    /**
     * Default listener shared by every displayImage call that passes none; it is re-initialised
     * with the view and size type before each load.
     */
    private RetryingImageLoadingListener imageLoadingListener;

    /**
     * Order matters: the memory cache is read from the configured loader, and the default listener
     * is built around this proxy and that cache.
     */
    public ImageLoaderProxy(Context context, ImageSizeManager imageSizeManager, ImageLoaderFactory imageLoaderFactory, DeviceConfig deviceConfig, SettingsManager settingsManager) {
        imageLoader = imageLoaderFactory.configureImageLoader(context, deviceConfig, settingsManager, false);
        imageCache = (ReferenceCountingMemoryCache) imageLoader.getMemoryCache();
        this.imageSizeManager = imageSizeManager;
        imageLoadingListener = new RetryingImageLoadingListener(this, imageCache);
        this.deviceConfig = deviceConfig;
    }

    /**
     * Empties both the loader's memory cache and the static ByteArrayPool; does nothing when there
     * is no loader.
     */
    public void clearMemoryCache() {
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            ByteArrayPool.clear();
        }
    }

    /**
     * Gives a bitmap back to the reference-counting cache, for callers that hold the bitmap rather
     * than the view.
     */
    public void release(Bitmap bitmap) {
        imageCache.release(bitmap);
    }

    /**
     * Loads each placeholder once per resource id, then returns a new Drawable built from its
     * constant state, so changing one view's drawable does not affect the others; a drawable
     * without a constant state is shared as the cached instance itself.
     */
    private static Drawable getDrawable(RecyclingImageView imageView, int resId) {
        Drawable drawable = placeHolderMap.get(resId);
        if (drawable == null) {
            drawable = imageView.getContext().getApplicationContext().getResources().getDrawable(resId);
            placeHolderMap.put(resId, drawable);
        }
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable() : drawable;
    }

    /**
     * Shows the placeholder and clears the URL tag, so a later bind of any URL, even the previous
     * one, starts a new load; the bitmap being replaced is not released here, which is why the
     * user and store resets call releaseFromCache first.
     */
    public void resetImage(RecyclingImageView imageView, int resourceId) {
        Drawable drawable = getDrawable(imageView, resourceId);
        imageView.setImageDrawable(drawable);
        imageView.setTag(R.id.image_url_tag, null);
    }

    /**
     * Should be used when image didn't change and just rebinded
     */
    public static void resetImageTags(View view) {
        view.setTag(R.id.image_url_tag, null);
    }

    /**
     * Uncache product image
     */
    public void resetProductImage(RecyclingImageView imageView) {
        // Release before clearing the bitmap, since afterwards the view no longer holds a
        // reference to find it.
        releaseFromCache(imageView);

        imageView.setImageBitmap(null);
        imageView.setTag(R.id.image_url_tag, null);
    }

    /**
     * Releases the shown bitmap without changing what the view displays or its tag.
     */
    public void release(RecyclingImageView imageView) {
        releaseFromCache(imageView);
    }

    /**
     * Finds the bitmap behind the view's drawable, checking GridBitmapDrawable before plain
     * BitmapDrawable, and releases it; placeholders, other drawable types and a missing cache
     * release nothing.
     */
    private void releaseFromCache(RecyclingImageView imageView) {
        if (imageCache != null) {
            Bitmap releaseBitmap = null;
            // we need to release bitmap from cache before
            if (imageView.getDrawable() instanceof GridBitmapDrawable) {
                GridBitmapDrawable gridBitmapDrawable = (GridBitmapDrawable) imageView.getDrawable();
                releaseBitmap = gridBitmapDrawable.getBitmap();
            } else if (imageView.getDrawable() instanceof BitmapDrawable) {
                releaseBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            }
            if (releaseBitmap != null) {
                imageCache.release(releaseBitmap);
            }
        }
    }

    public void resetUserImage(RecyclingImageView imageView) {
        releaseFromCache(imageView);
        resetImage(imageView, PLACEHOLDER_USER);
    }

    public void resetStoreImage(RecyclingImageView imageView) {
        releaseFromCache(imageView);
        resetImage(imageView, PLACEHOLDER_STORE);
    }

    public void resetHashtagImage(RecyclingImageView imageView) {
        resetImage(imageView, PLACEHOLDER_HASHTAG);
    }

    public void resetGridHashtagImage(RecyclingImageView imageView) {
        resetImage(imageView, PLACEHOLDER_HASHTAG_GRID);
    }

    /**
     * Leaves the view empty rather than showing a placeholder: bitmap, background (resource 0
     * removes it) and URL tag are all cleared.
     */
    public void resetUnknownImageType(RecyclingImageView imageView) {
        imageView.setImageBitmap(null);
        imageView.setBackgroundResource(0);
        imageView.setTag(R.id.image_url_tag, null);
    }

    /**
     * Resolves the URL for the size type's name from the Images set and delegates with the given
     * listener; returns false when images is null or the resolved URL is blank.
     */
    public boolean displayImage(Images images, RecyclingImageView imageView, ImageSizeType imageType, RetryingImageLoadingListener loadingListener) {
        boolean loadingStarted = false;
        if (images != null) {
            String url = images.getImageUrlByName(imageType.getSizeName(imageSizeManager));
            loadingStarted = displayImage(url, imageView, imageType, loadingListener);
        }

        return loadingStarted;
    }

    /**
     * Same as the overload above but always uses the default listener.
     */
    public boolean displayImage(Images images, RecyclingImageView imageView, ImageSizeType imageSizeType) {
        boolean loadingStarted = false;
        if (images != null) {
            String url = images.getImageUrlByName(imageSizeType.getSizeName(imageSizeManager));
            loadingStarted = displayImage(url, imageView, imageSizeType, null);
        }

        return loadingStarted;
    }

    /**
     * Picks the product URL for the size type; other types and a null product leave it null. If
     * the view's tag already equals that URL the call returns false and leaves the view alone.
     * Otherwise every type except PRODUCT_FULL first clears the view, so PRODUCT_FULL keeps
     * showing the old picture until the new one arrives. Example: a PRODUCT_PREVIEW rebind with a
     * new URL releases and clears the old bitmap, then loads; a null URL over a tagged view clears
     * it and returns false.
     */
    public boolean displayImage(ProductDetail product, RecyclingImageView imageView, ImageSizeType sizeType) {
        String url = null;
        boolean resetImage = true;

        if (product != null) {
            switch (sizeType) {
                case PRODUCT_FULL:
                    resetImage = false;
                    url = product.getFullImg(this.imageSizeManager);
                    break;
                case PRODUCT_PREVIEW:
                    url = product.getPreviewImg(this.imageSizeManager);
                    break;
                case PRODUCT_SMALL: {
                    url = product.getImages() == null ? null
                            : product.getImages().getImageUrlByName(this.imageSizeManager.getProductSmallSize());
                    break;
                }
                default:
                    break;
            }
        }

        String tmpUrl = (String) imageView.getTag(R.id.image_url_tag);

        boolean downloadStarted;
        // StringUtils.equals treats two nulls as equal, so a null URL on an untagged view also
        // returns false here.
        if (StringUtils.equals(url, tmpUrl)) {
            downloadStarted = false;
        } else {
            if (resetImage) {
                resetProductImage(imageView);
            }
            downloadStarted = displayImage(url, imageView, sizeType, null);
        }

        return downloadStarted;
    }

    /**
     * Loads with DEFAULT options and the default listener.
     */
    public boolean displayImage(String imageUrl, RecyclingImageView imageView) {
        return displayImage(imageUrl, imageView, ImageSizeType.DEFAULT, null);
    }

    /**
     * The common path: a null view or a null or blank URL returns false and does nothing. The tag
     * is set before the load starts, so the product path sees this URL as already requested even
     * while it is still loading.
     */
    public boolean displayImage(String imageUrl, ImageView imageView, ImageSizeType imageType, RetryingImageLoadingListener listener) {
        boolean downloadStarted = false;

        if (imageView != null && isValidImageUrl(imageUrl)) {
            DisplayImageOptions displayOptions = imageType.getDisplayOptions(deviceConfig);

            RetryingImageLoadingListener usedListener = listener == null ? imageLoadingListener : listener;
            usedListener.init(imageView, imageType);

            imageView.setTag(R.id.image_url_tag, imageUrl);
            imageLoader.displayImage(imageUrl, imageView, displayOptions, usedListener);
            downloadStarted = true;
        }

        return downloadStarted;
    }

    /**
     * Unlike displayImage, passes the URL and listener straight to the loader with no URL check,
     * no default listener and no tag update.
     */
    public void downloadImage(String imageUrl, RecyclingImageView imageView, ImageSizeType imageType, ImageLoadingListener listener) {
        DisplayImageOptions displayOptions = imageType.getDisplayOptions(deviceConfig);
        imageLoader.displayImage(imageUrl, imageView, displayOptions, listener);
    }

    /**
     * Chooses the URL the same way as the product displayImage; other size types keep the empty
     * string, which preload(String) rejects, and nothing is preloaded before Honeycomb.
     */
    public void preload(ProductDetail product, ImageSizeType imageType) {
        if (product != null && !Utils.isOlderThanHoneycomb()) {
            String imageUrl = "";

            switch (imageType) {
                case PRODUCT_FULL:
                    imageUrl = product.getFullImg(this.imageSizeManager);
                    break;
                case PRODUCT_PREVIEW:
                    imageUrl = product.getPreviewImg(this.imageSizeManager);
                    break;
                case PRODUCT_SMALL: {
                    imageUrl = product.getImages() == null ? null
                            : product.getImages().getImageUrlByName(this.imageSizeManager.getProductSmallSize());
                    break;
                }
                default:
                    break;
            }

            preload(imageUrl, imageType);
        }
    }

    /**
     * Asks the loader to fetch the image with the type's options and no listener; skipped before
     * Honeycomb and for blank URLs.
     */
    public void preload(String imageUrl, ImageSizeType imageType) {
        if (!Utils.isOlderThanHoneycomb() && isValidImageUrl(imageUrl)) {
            DisplayImageOptions displayOptions = imageType.getDisplayOptions(deviceConfig);
            imageLoader.preloadImage(imageUrl, displayOptions, null);
        }
    }

    /**
     * True only for a non-null string with a non-whitespace character; StringUtils.isNotBlank
     * accepts null.
     */
    private static boolean isValidImageUrl(String imageUrl) {
        boolean result = false;
        try {
            if (StringUtils.isNotBlank(imageUrl)) {
                result = true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "Cannot parse image url " + imageUrl);
        }
        return result;
    }

    /**
     * Builds a bitmap for a notification's large icon without the shared loader: a fresh
     * downloader and decoder fetch the URL and decode it scaled to the platform's large icon
     * dimensions. The decoding key is the current time in milliseconds. Any Exception, such as a
     * bad URL or a network failure, yields null, so callers must handle a missing icon.
     */
    public Bitmap downloadGCMImage(Context context, String imageUrl) {
        Bitmap b = null;
        try {
            float height = context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
            float width = context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
            // The dimensions are float pixels and are truncated to int.
            ImageSize targetSize = new ImageSize((int) width, (int) height);

            DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build();

            BaseImageDownloader downloader = new BaseImageDownloader(context);
            ImageDecodingInfo imageDecodingInfo = new ImageDecodingInfo(Long.toString(System.currentTimeMillis()), imageUrl, targetSize,
                                                                        ViewScaleType.FIT_INSIDE,
                                                                        downloader, options);

            ImageDecoder imageDecoder = DefaultConfigurationFactory.createImageDecoder(false);
            b = imageDecoder.decode(imageDecodingInfo);

        } catch (Exception e) {
            //do nothing
        }

        return b;
    }

    /**
     * Pause download image queue on fling
     *
     */
    public void addPauseImageLoadOnFling(ListView listView) {
        if (Utils.isOlderThanHoneycomb()) {
            PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(imageLoader, false, true, false);
            listView.setOnScrollListener(pauseOnScrollListener);
        }
    }

    public ImageSizeManager getImageSizeManager() {
        return imageSizeManager;
    }

    /**
     * Kinds of image slot; each maps to a size name for the URL, to display options, and to
     * whether its bitmaps may be recycled.
     */
    public enum ImageSizeType {
        AVATAR,
        LIST_AVATAR,
        PRODUCT_FULL,
        PRODUCT_PREVIEW,
        PRODUCT_SMALL,
        x80,
        STORE_AVATAR,
        USER_FULL,
        COLLAGE,
        DEFAULT;

        /**
         * Names come from the manager's screen-based sizing, except fixed ones: x80, STORE_AVATAR
         * uses x200 and DEFAULT the empty string. Every constant has a case, so the exception
         * fires only for a constant added without one.
         */
        public String getSizeName(ImageSizeManager imageSizeManager) {
            String sizeName = "";

            switch (this) {
                case PRODUCT_FULL:
                    sizeName = imageSizeManager.getProductFullSize();
                    break;
                case PRODUCT_PREVIEW:
                    sizeName = imageSizeManager.getProductPreviewSize();
                    break;
                case PRODUCT_SMALL: {
                    sizeName = imageSizeManager.getProductSmallSize();
                    break;
                }
                case AVATAR:
                case LIST_AVATAR: {
                    sizeName = imageSizeManager.getAvatarSize();
                    break;
                }
                case x80: {
                    sizeName = "x80";
                    break;
                }
                case STORE_AVATAR: {
                    sizeName = "x200";
                    break;
                }
                case USER_FULL:
                    sizeName = imageSizeManager.getUserFullSize();
                    break;
                case DEFAULT:
                    sizeName = "";
                    break;
                case COLLAGE:
                    sizeName = imageSizeManager.getCollageImageSize();
                    break;

                default:
                    throw new RuntimeException("Unknown image size type");
            }

            return sizeName;
        }

        /**
         * Maps each type to one of DeviceConfig's option sets, with several types sharing a set;
         * for example, PRODUCT_FULL, COLLAGE and USER_FULL all use fullImageOptions. Returns
         * whatever the field holds, null included.
         */
        public DisplayImageOptions getDisplayOptions(DeviceConfig deviceConfig) {
            DisplayImageOptions options = null;

            switch (this) {
                case PRODUCT_FULL:
                case COLLAGE: {
                    options = deviceConfig.fullImageOptions;
                    break;
                }
                case PRODUCT_PREVIEW: {
                    options = deviceConfig.productPreviewImageOptions;
                    break;
                }
                case PRODUCT_SMALL:
                case x80: {
                    options = deviceConfig.thumbImageOptions;
                    break;
                }
                case AVATAR: {
                    options = deviceConfig.avatarImageOptions;
                    break;
                }
                case LIST_AVATAR:
                case STORE_AVATAR: {
                    options = deviceConfig.listAvatarImageOptions;
                    break;
                }
                case USER_FULL: {
                    options = deviceConfig.fullImageOptions;
                    break;
                }
                case DEFAULT: {
                    options = deviceConfig.defaultImageOptions;
                    break;
                }
                default:
                    throw new RuntimeException("Unknown image size type");
            }

            return options;
        }

        /**
         * Returns {@code true} if images of this kind may be recycled
         */
        public boolean isRecyclable() {
            boolean result = false;

            switch (this) {
                case PRODUCT_PREVIEW:
                case LIST_AVATAR:
                case STORE_AVATAR:
                    result = true;
                    break;

                default:
                    result = false;
            }

            return result;
        }
    }
}
