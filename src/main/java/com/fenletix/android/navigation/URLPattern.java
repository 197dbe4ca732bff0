/*
 * Lists the path regexes that handlers are bound to; URLHandler tests each one against the whole
 * path.
 */
package com.fenletix.android.navigation;

public enum URLPattern {
    TRENDING("/trending$"),
    FEED_GRID("/myfeed$"),
    FEED_LIST("/myfeed/list$"),

    ALERTS("/notifications$"),

    STORE("/store/.+"),
    SAVE("/p/[^/]+/s/.+"),
    /**
     * Under whole-path matching, /p/1/s/2 matches PRODUCT as well as SAVE.
     */
    PRODUCT("/p/.+"),

    STORY("/s/.+"),

    COLLECTION("/[^/]+/collections/.+"),

    LOGIN("/users/.*"),

    USER("/.+"), //has all the other cases
    USER_COLLECTIONS("/.+/collections/?$"),
    USER_STORIES("/.+/stories/?$"),

    /**
     * Matches every path, including the empty one.
     */
    DEFAULT(".*");

    private String pattern;

    URLPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }
}
