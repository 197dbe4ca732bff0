package com.fenletix.android.api.response;

import com.fenletix.android.model.followable.IFollowable;

import java.util.List;

/**
 * Interface for response objects which are lists of {@link IFollowable} objects.
 */
public interface IFollowableListResponse<T extends IFollowable> {
    /**
     * Every element shares the bound type T, so callers can treat them alike.
     */
    List<T> getFollowables();
}
