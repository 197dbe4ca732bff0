/*
 * Per-request settings carried as the decoder's downloader extra; PoolableFifoLimitedCache reads
 * its key, size type, ratio and max count to decide whether to prefill its bitmap pool and by how
 * much.
 */
package com.fenletix.android.image;

public class ImageOptionExtra {

    private boolean recycle;
    private int maxCount = Integer.MAX_VALUE;
    /**
     * Fraction of the cache size limit that the first product preview prefill may fill; maxCount
     * caps the resulting bitmap count.
     */
    private float ratio = 0.75f;
    /**
     * Hashed into the prefill log id, so it must be non-null for requests that reach a prefill.
     */
    private String key;
    private boolean reuseBitmap;
    private ImageLoaderProxy.ImageSizeType imageSizeType;

    public ImageOptionExtra(boolean recycle, boolean reuseBitmap, int maxCount, float ratio, String key, ImageLoaderProxy.ImageSizeType imageSizeType) {
        this.recycle = recycle;
        this.maxCount = maxCount;
        this.ratio = ratio;
        this.key = key;
        this.reuseBitmap = reuseBitmap;
        this.imageSizeType = imageSizeType;
    }

    public boolean isRecycle() {
        return recycle;
    }

    public void setRecycle(boolean recycle) {
        this.recycle = recycle;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isReuseBitmap() {
        return reuseBitmap;
    }

    public void setReuseBitmap(boolean reuseBitmap) {
        this.reuseBitmap = reuseBitmap;
    }

    public ImageLoaderProxy.ImageSizeType getImageSizeType() {
        return imageSizeType;
    }

}
