/*
 * Plain data holder for a follow-status reply: blocked, follows-you and result flags, plus a gifts
 * collection id and its product count, each with a getter and setter. Parcelling goes through the
 * inherited BaseResponse methods, which write only status and errors, so none of these fields
 * cross a Parcel.
 */
package com.fenletix.android.api.response;

public class AmIFollowingUserResponse extends BaseResponse {

    private boolean blocked;
    private boolean followsYou;
    private boolean result;
    private String giftsCollectionId;
    private int giftsCollectionProductsCount;

    public String getGiftsCollectionId() {
        return giftsCollectionId;
    }

    public int getGiftsCollectionProductsCount() {
        return giftsCollectionProductsCount;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isFollowsYou() {
        return followsYou;
    }

    public boolean isResult() {
        return result;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setFollowsYou(boolean followsYou) {
        this.followsYou = followsYou;
    }

    public void setGiftsCollectionId(String giftsCollectionId) {
        this.giftsCollectionId = giftsCollectionId;
    }

    public void setGiftsCollectionProductsCount(int giftsCollectionProductsCount) {
        this.giftsCollectionProductsCount = giftsCollectionProductsCount;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
