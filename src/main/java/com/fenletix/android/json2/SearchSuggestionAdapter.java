/*
 * Reads a search suggestion through the delegate and maps its object type string to a model class.
 * When that class implements IFollowable, it parses the same JSON again as that class and attaches
 * the result. Other types leave the object unset.
 */
package com.fenletix.android.json2;

import com.google.gson.JsonElement;
import com.google.gson.stream.JsonReader;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.PolymorphicBaseObject;
import com.fenletix.android.model.SearchSuggestion;
import com.fenletix.android.model.followable.IFollowable;

import java.io.IOException;

/**
 * Deserializes SearchSuggestion.
 * Then merges with IFollowable object.
 */
public class SearchSuggestionAdapter extends BaseJsonAdapter<SearchSuggestion> {

    @Override
    public SearchSuggestion read(JsonReader in) throws IOException {
        JsonElement searchSuggestionElement = readElement(in);
        if (isNullOrJsonNull(searchSuggestionElement)) {
            return null;
        }
        SearchSuggestion searchSuggestion = (SearchSuggestion) getDelegate().fromJsonTree(searchSuggestionElement);
        if (searchSuggestion != null) {
            Class<? extends Base> clazz = PolymorphicBaseObject.getClazzByJsonType(searchSuggestion.getObjectType());
            // A null class, or one that does not implement IFollowable, is skipped, which keeps
            // the unchecked cast below valid.
            if (clazz != null && IFollowable.class.isAssignableFrom(clazz)) {
                Class<? extends IFollowable> followableClazz = (Class<? extends IFollowable>) clazz;
                IFollowable followable = getGson().fromJson(searchSuggestionElement, followableClazz);
                searchSuggestion.setObject(followable);
            }
        }
        return searchSuggestion;
    }
}
