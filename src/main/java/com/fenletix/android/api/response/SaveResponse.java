package com.fenletix.android.api.response;

import com.fenletix.android.model.Save;

/**
 * A flat Save answer.
 */
public class SaveResponse extends MutableResponse<Save> {

    @Override
    public Class<Save> getObjectClass() {
        return Save.class;
    }

    public Save getSave() {
        return getObject();
    }
}
