/*
 * Maps a link's path to its route handler by trying a fixed, ordered list of handler instances and
 * returning the first whose pattern fits. The list and the default route are static, so every
 * router activity shares the same handler objects for the life of the process.
 */
package com.fenletix.android.navigation;

import android.net.Uri;

import com.fenletix.android.deeplink.AlertsRouter;
import com.fenletix.android.deeplink.BuyRouter;
import com.fenletix.android.deeplink.CategoriesNewArrivalsRouter;
import com.fenletix.android.deeplink.CategoriesOnSaleNowRouter;
import com.fenletix.android.deeplink.CategoriesReviewsRouter;
import com.fenletix.android.deeplink.CategoriesRouter;
import com.fenletix.android.deeplink.CollectionRouter;
import com.fenletix.android.deeplink.DefaultRouter;
import com.fenletix.android.deeplink.HashtagRouter;
import com.fenletix.android.deeplink.LoginRouter;
import com.fenletix.android.deeplink.MagicFeedRouter;
import com.fenletix.android.deeplink.MentionSaveRoute;
import com.fenletix.android.deeplink.MyFeedRouter;
import com.fenletix.android.deeplink.NewsRouter;
import com.fenletix.android.deeplink.OpenAndroidRouter;
import com.fenletix.android.deeplink.OrderRouter;
import com.fenletix.android.deeplink.OrdersRouter;
import com.fenletix.android.deeplink.PostRouter;
import com.fenletix.android.deeplink.ProductRouter;
import com.fenletix.android.deeplink.SalesRouter;
import com.fenletix.android.deeplink.SearchRouter;
import com.fenletix.android.deeplink.ShopRouter;
import com.fenletix.android.deeplink.StoryRoute;
import com.fenletix.android.deeplink.StylesRouter;
import com.fenletix.android.deeplink.TopPeopleRouter;
import com.fenletix.android.deeplink.TopStoresRouter;
import com.fenletix.android.deeplink.TrendingRouter;
import com.fenletix.android.deeplink.UserCollectionsRouter;
import com.fenletix.android.deeplink.UserProductsRouter;
import com.fenletix.android.deeplink.UserRouter;
import com.fenletix.android.deeplink.UserStoriesRouter;
import com.fenletix.android.deeplink.UserWithPathRouter;

public class UrlRouteResolver {

	/**
	 * resolve returns the first match, and several patterns overlap, so array order decides. For
	 * example, "/myfeed/list" fits both NEWS and MY_FEED, and "/p/x/s/y" fits both SAVE and
	 * PRODUCT.
	 */
	private static final UriRouteHandler[] routes = new UriRouteHandler[]{
			new MagicFeedRouter(), new NewsRouter(), new MyFeedRouter(), new MyFeedRouter(RouteType.FEED_GRID_OLD),
			new AlertsRouter(), new MentionSaveRoute(), new PostRouter(), new ProductRouter(), new StoryRoute(),
			new TopPeopleRouter(), new LoginRouter(), new CategoriesReviewsRouter(), new CategoriesOnSaleNowRouter(),
			new CategoriesNewArrivalsRouter(), new CategoriesRouter(), new CollectionRouter(), new UserWithPathRouter(),
			new UserCollectionsRouter(), new UserProductsRouter(), new UserStoriesRouter(), new ShopRouter(),
			new TopStoresRouter(), new HashtagRouter(), new SearchRouter(), new SalesRouter(), new BuyRouter(),
			new StylesRouter(), new TrendingRouter(), new OrdersRouter(), new OrderRouter(),
			new OpenAndroidRouter(), new UserRouter()};

	/**
	 * Kept out of the array, so resolve never returns it; callers use it when no route matches
	 * or handle returns false.
	 */
	static final UriRouteHandler defaultRoute = new DefaultRouter();

	/**
	 * Null is returned for a null link or when nothing fits, and callers then use defaultRoute
	 * themselves. With includeUserRoute false, UserRouter is skipped, so a path that only it would
	 * take also yields null.
	 */
	public static UriRouteHandler resolve(Uri relink, boolean includeUserRoute) {
		if (relink != null) {
			// Only the path is matched, so current_url and other query values never affect the
			// choice.
			String path = relink.getPath();
			for (UriRouteHandler route : routes) {
				// instanceof also skips any subclass of UserRouter.
				if (!includeUserRoute && route instanceof UserRouter) {
					continue;
				}
				if (route.matches(relink, path)) {
					// Later handlers are not tried, even if one of them would also match.
					return route;
				}
			}
		}
		return null;
	}
}
