/*
 * Holds one page of stories after the paged response data and moves it across a Parcel.
 * readFromParcel must read the superclass data first and then the list, matching the order in
 * which writeToParcel writes them.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.exception.ParcelReadException;
import com.fenletix.android.model.Story;
import com.fenletix.android.util.StringUtils;
import com.fenletix.android.tracker.CrashReporter;

import java.util.ArrayList;
import java.util.List;

public class StoriesResponse extends BasePagedResponse {
    /**
     * Non-null by default because readFromParcel fills this existing list in place rather than
     * assigning a new one.
     */
    private List<Story> stories = new ArrayList<Story>();

    public static final transient Parcelable.Creator<StoriesResponse> CREATOR = new Parcelable.Creator<StoriesResponse>() {
        @Override
        public StoriesResponse createFromParcel(Parcel source) {
            final StoriesResponse storiesResponse = new StoriesResponse();
            storiesResponse.readFromParcel(source);
            return storiesResponse;
        }

        @Override
        public StoriesResponse[] newArray(int size) {
            return new StoriesResponse[size];
        }
    };

    public StoriesResponse() {
    }

    public List<Story> getStories() {
        return stories;
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        try {
            source.readTypedList(stories, Story.CREATOR);
        } catch (Throwable e) {
            // A failure is logged rather than thrown, so the returned instance may hold no
            // stories.
            CrashReporter.logException(new ParcelReadException("Cannot read " + StringUtils.simpleNameOfObject(this), e));
        }
    }

    public void setStories(List<Story> stories) {
        this.stories = stories;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(stories);
    }
}
