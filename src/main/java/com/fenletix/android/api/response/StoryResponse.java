/*
 * Specializes the generic mutable response for a Story. getObjectClass gives the superclass Story
 * as the object type, and getStory returns getObject typed as Story. The CREATOR builds an empty
 * instance and fills it through the inherited readFromParcel.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.model.Story;

public class StoryResponse extends MutableResponse<Story> {
    public static final transient Parcelable.Creator<StoryResponse> CREATOR = new Parcelable.Creator<StoryResponse>() {
        @Override
        public StoryResponse createFromParcel(Parcel source) {
            final StoryResponse storyResponse = new StoryResponse();
            storyResponse.readFromParcel(source);
            return storyResponse;
        }

        @Override
        public StoryResponse[] newArray(int size) {
            return new StoryResponse[size];
        }
    };

    public StoryResponse() {
    }

    @Override
    public Class getObjectClass() {
        return Story.class;
    }

    public Story getStory() {
        return getObject();
    }
}
