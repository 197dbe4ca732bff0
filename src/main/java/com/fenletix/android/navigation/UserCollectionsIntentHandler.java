/*
 * Reuses UserIntentHandler's profile routing for paths like /alice/collections.
 */
package com.fenletix.android.navigation;

public class UserCollectionsIntentHandler extends UserIntentHandler {

    public UserCollectionsIntentHandler() {
        super(URLPattern.USER_COLLECTIONS);
    }
}
