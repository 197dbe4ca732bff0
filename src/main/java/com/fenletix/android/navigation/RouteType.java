/*
 * Regular expressions for the app's URL paths, one per route kind. UriRouteHandler compiles a
 * constant's pattern and requires the whole path to fit, so "/trending/today" fits TRENDING but
 * "/x/trending" does not.
 */
package com.fenletix.android.navigation;

public enum RouteType {
	TRENDING("/trending(/.*)?"),
	MAGIC_FEED("/magic(/.*)?"),
	MY_FEED("/myfeed(/.*)?"),
	FEED_GRID_OLD("/following$"),
	NEWS("/myfeed/list(/.*)?"),
	ALERTS("/notifications(/.*)?"),
	STORE("/store/.+"),
	SAVE("/p/[^/]+/s/.+"),
	POST("/p/post?.+"),
	PRODUCT("/p/.+"),
	STORY("/s/.+"),
	LOGIN("/users(/.*)?"),
	TOP_PEOPLE("/top/people(/.*)?"),
	TOP_STORES("/stores(/.*)?"),
	HASHTAG("/tags/.+"),
	SEARCH("/search(/.*)?"),
	CATEGORIES_REVIEWS("/categories/reviews"),
	CATEGORIES_ON_SALE_NOW("/categories/on_sale_now"),
	CATEGORIES_NEW_ARRIVALS("/categories/new_arrivals"),
	CATEGORIES("/categories/.+"),
	COLLECTION("/[^/]+/collections/.+"),
	USER_COLLECTIONS("/[^/]+/collections/?"),
	USER_STORIES("/[^/]+/stories(/.*)?"),
	USER_PRODUCTS("/[^/]+/products(/.*)?"),
	SALES("/sales(/.*)?"),
	BUY("/buy(/.*)?"),
	STYLES("/styles/.+"),
	OPEN_ANDROID("/open/android-app.*"),
	SHOP("/shop/.+"),
	ORDERS("/orders$"),
	ORDER("/orders/.+"),
	USER_WITH_PATH("/user/.+"),
	/**
	 * USER fits any path longer than "/", and DEFAULT fits even an empty one; which pattern wins
	 * is set by UrlRouteResolver's array order, not by the order here.
	 */
	USER("/.+"),
	DEFAULT(".*");

	private final String pattern;

	RouteType(String pattern) {
		this.pattern = pattern;
	}

	public String getPattern() {
		return this.pattern;
	}
}
