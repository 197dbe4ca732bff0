/*
 * Reads a hashtag mention by parsing the same buffered JSON twice, once through the delegate into
 * the mention and once as a HashTag, and always sets that HashTag on the mention.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.model.HashTag;
import com.fenletix.android.model.HashtagMention;

import java.io.IOException;

/**
 * Uses the delegate to deserialize HashtagMention.
 * Then deserializes HashTag Object and merges to mentionHashtag.
 */
public class HashtagMentionAdapter extends BaseJsonAdapter<HashtagMention> {

    @Override
    public HashtagMention read(JsonReader in) throws IOException {
        JsonElement mentionHashtagElement = readElement(in);
        if (isNullOrJsonNull(mentionHashtagElement)) {
            return null;
        }
        HashtagMention mentionHashtag = (HashtagMention) getDelegate().fromJsonTree(mentionHashtagElement);
        // Because the whole element is parsed rather than a sub-member, the tag's fields come from
        // the mention's top-level keys.
        HashTag hashTag = getGson().fromJson(mentionHashtagElement, HashTag.class);
        mentionHashtag.setHashTag(hashTag);
        return mentionHashtag;
    }
}
