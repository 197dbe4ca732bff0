package com.fenletix.android.json2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.json.BaseObjectDeserializer;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.feed.FeedItem;
import com.fenletix.android.model.feed.FeedType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Deserialize objects field as typed objects.
 */
public class FeedItemAdapter extends BaseJsonAdapter<FeedItem> {

    @Override
    public FeedItem read(JsonReader in) throws IOException {
        JsonElement feedItemElement = readElement(in);
        if (isNullOrJsonNull(feedItemElement)) {
            return null;
        }

        JsonObject feedItemObject = feedItemElement.getAsJsonObject();
        // "type" must be present and a string; it selects the concrete FeedItem subclass, which is
        // read through the full Gson.
        FeedType feedType = FeedType.getByTypeName(feedItemObject.get("type").getAsString());
        // getFeedClass must not return FeedItem itself, or this adapter would be picked again and
        // recurse.
        Class<? extends FeedItem> feedClass = feedType.getFeedClass();
        FeedItem feedItem = getGson().fromJson(feedItemElement, feedClass);
        feedItem.setFeedType(feedType);

        // "objects" may be absent or null, in which case no typed objects are set; elements the
        // deserializer maps to null are dropped, so the list may be shorter than the array.
        JsonElement objectsElement = feedItemObject.get("objects");
        JsonArray objects = isNullOrJsonNull(objectsElement) ? null : objectsElement.getAsJsonArray();
        if (objects != null) {
            List<Base> typedObjects = new ArrayList<>();
            //noinspection ForLoopReplaceableByForEach
            for (int i = 0; i < objects.size(); i++) {
                JsonElement objectElement = objects.get(i);
                Base baseObject = BaseObjectDeserializer.deserialize(getGson(), objectElement);
                if (baseObject != null) {
                    typedObjects.add(baseObject);
                }
            }
            feedItem.setTypedObjects(typedObjects);
        }

        return feedItem;
    }
}
