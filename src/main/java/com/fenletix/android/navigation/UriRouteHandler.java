/*
 * Base for one deep-link route: each handler owns the compiled pattern of its RouteType, tells
 * whether a path fits, and handles a link for a BaseIntentRouter. Handlers that need data run a
 * request through executeRequest with a ResultCallback, which turns the response into either a
 * navigation or the router's failed-route view.
 */
package com.fenletix.android.navigation;

import android.content.Intent;
import android.net.Uri;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.api.response.BaseResponse;
import com.octo.android.robospice.request.SpiceRequest;
import com.fenletix.android.request.ViewPresenter;

import java.util.List;
import java.util.regex.Pattern;

public abstract class UriRouteHandler {

	private final Pattern pattern;

	public UriRouteHandler(RouteType routeType) {
		this.pattern = Pattern.compile(routeType.getPattern());
	}

	public boolean matches(Uri relink, String path) {
		// The Uri argument is ignored; only the path string is tested.
		return getPattern().matcher(path).matches();
	}

	private Pattern getPattern() {
		return this.pattern;
	}

	/**
	 * Returns false when the handler did not take the link; BaseIntentRouter.routeUri then hands
	 * it to the default route.
	 */
	public abstract boolean handle(BaseIntentRouter router, Uri uri, String path);

	protected <T extends BaseResponse> void executeRequest(BaseIntentRouter router, SpiceRequest<T> request,
														   ResultCallback<T> callback) {
		router.getSpiceClient().execute(request, callback);
	}

	/**
	 * The index is 0-based over the URI's path segments. Null is returned when the index is out of
	 * range or when StringUtils.isNotEmpty rejects the segment.
	 */
	protected String extractPathSegment(Uri uri, int index) {
		// Example: for the path /p/abc/s/def the segments are p, abc, s and def, so index 1 gives
		// "abc" and index 4 gives null.
		List<String> segments = uri.getPathSegments();
		if (segments != null && segments.size() > index) {
			String segment = segments.get(index);
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(segment)) {
				return segment;
			}
		}
		return null;
	}

	public abstract static class ResultCallback<T extends BaseResponse> extends ViewPresenter<T, BaseIntentRouter> {

		protected ResultCallback(BaseIntentRouter view) {
			super(view);
		}

		public abstract Intent buildResultIntent(BaseIntentRouter router, T result);

		@Override
		public final void onSuccess(T result) {
			final BaseIntentRouter router = getView();
			// When isViewAlive reports false, the result is dropped without touching the router.
			if (isViewAlive(router)) {
				if (result != null && result.isSuccessful()) {
					Intent intent = buildResultIntent(router, result);
					if (intent != null) {
						router.navigateTo(intent);
					} else {
						router.onRouteFailed();
					}
				} else {
					router.onRouteFailed();
				}
			}
		}

		@Override
		public final void onFailure(SpiceException e) {
			final BaseIntentRouter router = getView();
			if (isViewAlive(router)) {
				router.onRouteFailed();
			}
		}
	}
}
