/*
 * Names the origins a collection's creation can come from; isFromSave matches only Save.
 */
package com.fenletix.android.events;

public enum CollectionCreationSource {
    Profile,
    Save,
    Post,
    SwipeToSave
}
