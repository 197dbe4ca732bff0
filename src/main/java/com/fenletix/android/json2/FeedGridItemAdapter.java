/*
 * Reads a feed grid item with the delegate, then sets its source to a polymorphic object built
 * from the "typed_object" member when that member is present and not null.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.json.BaseObjectDeserializer;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.feed.FeedGridItem;

import java.io.IOException;

/**
 * Handles source field as typed object
 */
public class FeedGridItemAdapter extends BaseJsonAdapter<FeedGridItem> {

    @Override
    public FeedGridItem read(JsonReader in) throws IOException {
        JsonElement gridItemElement = readElement(in);
        if (isNullOrJsonNull(gridItemElement)) {
            return null;
        }

        FeedGridItem feedGridItem = (FeedGridItem) getDelegate().fromJsonTree(gridItemElement);
        // getAsJsonObject throws if the item JSON is not an object. A missing or null
        // "typed_object" leaves the source as the delegate set it.
        JsonElement sourceElement = gridItemElement.getAsJsonObject().get("typed_object");
        if (!isNullOrJsonNull(sourceElement)) {
            Base base = BaseObjectDeserializer.deserialize(getGson(), sourceElement);
            feedGridItem.setSource(base);
        }

        return feedGridItem;
    }
}
