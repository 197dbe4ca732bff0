/*
 * Reads a story by first pulling two extra values out of the tree and only then letting the
 * delegate build the story. The values are the reposting user from attribution.reposted_by and a
 * polymorphic publisher, and both are set on the story afterwards, as null when absent.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.json.BaseObjectDeserializer;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.User;

import java.io.IOException;

/**
 * Deserialize User instance from "attribution" field
 * Also deserialize "publisher" field.
 */
public class StoryAdapter extends BaseJsonAdapter<Story> {

    @Override
    public Story read(JsonReader in) throws IOException {
        JsonElement storyElement = readElement(in);

        if (isNullOrJsonNull(storyElement)) {
            return null;
        }

        JsonObject storyObject = storyElement.getAsJsonObject();

        User repostedBy = null;
        JsonElement attribution = storyObject.get("attribution");
        // Each level is checked for null, JSON null and object shape, so an attribution without a
        // usable reposted_by object leaves repostedBy null instead of throwing.
        if (!isNullOrJsonNull(attribution) && attribution.isJsonObject() && attribution.getAsJsonObject().has("reposted_by")) {
            JsonElement userElement = attribution.getAsJsonObject().get("reposted_by");
            if (!isNullOrJsonNull(userElement) && userElement.isJsonObject()) {
                repostedBy = getGson().fromJson(userElement, User.class);
            }
        }

        Base publisher = null;
        JsonElement publisherJson = storyObject.get("publisher");
        if (!isNullOrJsonNull(publisherJson)) {
            publisher = BaseObjectDeserializer.deserialize(getGson(), publisherJson);
            // The member is removed so that the delegate does not read it. This must happen after
            // deserialize above and before fromJsonTree below.
            storyObject.remove("publisher");
        }

        Story story = (Story) getDelegate().fromJsonTree(storyElement);
        story.setRepostedBy(repostedBy);
        story.setPublisher(publisher);
        return story;
    }
}
