/*
 * Paging metadata shared by list responses: totals, the current user and three page links.
 * decodeNextPage URL-decodes the links in place. getNextPageURL then returns fullNextPage when its
 * host ends with the expected suffix, and nextPage otherwise, and hasNextPage tests that result.
 * readFromParcel and writeToParcel use one field order after BaseResponse's fields, and subclasses
 * append their own fields after these.
 */
package com.fenletix.android.api.response;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.User;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.tracker.CrashReporter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;


public class BasePagedResponse extends BaseResponse {

    /**
     * Null when the reply has no current user; hasMe tests exactly this.
     */
    private User me;

    private int total;
    private int totalPages;
    private int currentItemCount;

    /**
     * Stored as received. decodeNextPage swaps each link for its decoded form and turns an empty
     * string into null.
     */
    private String nextPage;
    private String previousPage;
    private String fullNextPage;

    public BasePagedResponse() {
    }

    /**
     * Null or empty input returns null, and so does an UnsupportedEncodingException after it is
     * reported. For example "a%2Fb" becomes "a/b" and "+" becomes a space. Each call decodes
     * again, so calling decodeNextPage twice would decode "%252F" first to "%2F" and then to "/".
     */
    private String decodePage(String page) {
        try {
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(page)) {
                return URLDecoder.decode(page, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    private String getFullNextPage() {
        return fullNextPage;
    }

    private String getNextPage() {
        return nextPage;
    }

    /**
     * Returns false for a blank value. A string with no host, such as a relative path, makes
     * getHost return null, and the resulting exception is caught, so it also returns false.
     */
    private boolean hasValidFullNextPageURL() {
        if(org.apache.commons.lang3.StringUtils.isBlank(getFullNextPage())) return false;
        try {
            final String host = Uri.parse(getFullNextPage()).getHost();
            return host.endsWith("marketplace.example");
        } catch(Exception e) {
            // an unparsable URL or a missing host counts as invalid
        }
        return false;
    }

    private void setFullNextPage(String fullNextPage) {
        this.fullNextPage = fullNextPage;
    }

    private void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    private void setPreviousPage(String previousPage) {
        this.previousPage = previousPage;
    }

    /**
     * Decodes all three links, not just the next one.
     */
    public void decodeNextPage() {
        setNextPage(decodePage(nextPage));
        setPreviousPage(decodePage(previousPage));
        setFullNextPage(decodePage(fullNextPage));
    }

    public int getCurrentItemCount() {
        return currentItemCount;
    }

    public User getMe() {
        return me;
    }

    /**
     * Falls back to nextPage whenever fullNextPage is blank, has no host or fails the suffix
     * check. In that case the result may be null.
     */
    public String getNextPageURL() {
        if(hasValidFullNextPageURL()) {
            return getFullNextPage();
        } else {
            return getNextPage();
        }
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public boolean hasMe() {
        return getMe() != null;
    }

    /**
     * False when the chosen link is null or empty. For example, an invalid fullNextPage together
     * with an empty nextPage gives false.
     */
    public boolean hasNextPage() {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(getNextPageURL());
    }

    @Override
    public void readFromParcel(Parcel source) {
        // The base fields are read first so that these reads line up with the order writeToParcel
        // used. Any change to the order here must match the writer.
        super.readFromParcel(source);
        try {
            me = source.readParcelable(User.class.getClassLoader());
            total = source.readInt();
            totalPages = source.readInt();
            currentItemCount = source.readInt();

            nextPage = source.readString();
            previousPage = source.readString();
            fullNextPage = source.readString();
        } catch (Throwable e) {
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setCurrentItemCount(int currentItemCount) {
        this.currentItemCount = currentItemCount;
    }

    public void setMe(User me) {
        this.me = me;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(me, flags);
        dest.writeInt(total);
        dest.writeInt(totalPages);
        dest.writeInt(currentItemCount);

        dest.writeString(nextPage);
        dest.writeString(previousPage);
        dest.writeString(fullNextPage);
    }

    /**
     * The copy shares the same User and the same string references as the source response.
     */
    public BasePagedResponse(BasePagedResponse response) {
        super(response);

        me = response.me;
        total= response.total;
        totalPages = response.totalPages;
        currentItemCount = response.currentItemCount;

        nextPage = response.nextPage;
        fullNextPage = response.fullNextPage;
        previousPage = response.previousPage;
    }

    /**
     * Builds an empty response and fills it from the Parcel, so it depends on the no-argument
     * constructor.
     */
    public static final transient Parcelable.Creator<BasePagedResponse> CREATOR = new Creator<BasePagedResponse>() {
        @Override
        public BasePagedResponse createFromParcel(Parcel source) {
            BasePagedResponse r = new BasePagedResponse();
            r.readFromParcel(source);
            return r;
        }

        @Override
        public BasePagedResponse[] newArray(int size) {
            return new BasePagedResponse[size];
        }
    };
}
