/*
 * Reply to creating a story: a MutableResponse wrapping a Story, with getObjectClass reporting
 * Story.class. It adds no fields of its own, so parcelling is left to the inherited methods.
 */
package com.fenletix.android.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenletix.android.model.Story;

public class CreateStoryResponse extends MutableResponse<Story> {

    @Override public Class getObjectClass() {
        return Story.class;
    }

    /**
     * Builds an empty response and fills it through the inherited readFromParcel.
     */
    public static final transient Parcelable.Creator<CreateStoryResponse> CREATOR = new Creator<CreateStoryResponse>() {
        @Override
        public CreateStoryResponse createFromParcel(Parcel source) {
            CreateStoryResponse r = new CreateStoryResponse();
            r.readFromParcel(source);
            return r;
        }

        @Override
        public CreateStoryResponse[] newArray(int size) {
            return new CreateStoryResponse[size];
        }
    };
}
