/*
 * Builds the data through the API as other users would, then signs ann in and checks the alerts
 * tab. Bob and ann follow each other, and bob posts a story holding one trending product, so ann
 * gets a follow notification and a news entry. Tapping these opens a story screen and bob's
 * profile. Later carl follows ann while the app runs, and an unread count of 1 must appear in a
 * popup once the app loads another page.
 */
package com.fenletix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenletix.android.AppHost;
import com.fenletix.android.JobTestBase;
import com.fenletix.android.R;
import com.fenletix.android.model.Notification;
import com.fenletix.android.ui.view.StoryFeedView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The alerts tab's notifications and news, tapped rows opening their profile and story, and the
 * unread count shown over the alerts tab when a new alert comes in.
 */
public class AlertsJobTest extends JobTestBase {

    @Test
    public void alertsShowNotificationsNewsAndUnreadCount() throws Exception {
        // Other devices: bob follows ann, who follows him, and posts a story.
        String bob = AppHost.signUpOnServer("alerts_bob", "secret123");
        // Each sign-up returns that user's token, and the later API calls use it to act as that
        // user.
        String ann = AppHost.signUpOnServer("alerts_ann", "secret123");
        String annId = AppHost.api("GET", "users/alerts_ann", null, null).get("id").getAsString();
        String bobId = AppHost.api("GET", "users/alerts_bob", null, null).get("id").getAsString();
        // With bob's token and ann's id, this makes bob follow ann, which produces "alerts_bob
        // started following you" for her.
        AppHost.api("PUT", "users/me/followers", bob, "{\"user_id\":\"" + annId + "\"}");
        AppHost.api("PUT", "users/me/followers", ann, "{\"user_id\":\"" + bobId + "\"}");
        // A story needs a product, so the first trending product's id is used.
        String pid = AppHost.api("GET", "products/trending?per_page=1", null, null).getAsJsonArray("products")
                .get(0).getAsJsonObject().get("id").getAsString();
        AppHost.api("POST", "stories", bob, "{\"body\":\"Winter picks\",\"products\":[{\"product\":\"" + pid + "\"}]}");

        Activity main = AppHost.signIn("alerts_ann");
        AppHost.click(main, R.id.alerts);
        AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("alerts_bob started following you"), 10000);
        AppHost.click(main, R.id.tab_news);
        AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("alerts_bob posted a story")
                && AppHost.visibleTexts(main).contains("Winter picks"), 10000);

        // Tapping the news row opens bob's story.
        AppHost.views(main, StoryFeedView.class).stream().filter(View::isShown).findFirst().get().performClick();
        AppHost.idle();
        Activity story = AppHost.follow(main);
        assertTrue(story instanceof FragmentHandlerActivity);
        AppHost.waitFor(() -> AppHost.visibleTexts(story).contains("Winter picks"), 10000);

        // Tapping the notification opens bob's profile.
        AppHost.click(main, R.id.tab_alerts);
        // The notifications list is found by its content: a ListView that has rows beyond its
        // headers and whose first data row holds a Notification.
        ListView notifications = AppHost.views(main, ListView.class).stream()
                .filter(l -> l.getCount() > l.getHeaderViewsCount()
                        && l.getItemAtPosition(l.getHeaderViewsCount()) instanceof Notification).findFirst().get();
        // Header rows come first, so the first data row's position equals the header count. For
        // example, with one header it is position 1.
        int row = notifications.getHeaderViewsCount();
        notifications.performItemClick(notifications.getChildAt(row), row, 0);
        AppHost.idle();
        Activity profile = AppHost.follow(main);
        assertTrue(profile instanceof ProfileActivity);

        // A new follower while the app runs: the next page the app loads brings the count.
        String carl = AppHost.signUpOnServer("alerts_carl", "secret123");
        AppHost.api("PUT", "users/me/followers", carl, "{\"user_id\":\"" + annId + "\"}");
        // Switching to trending and back to the feed makes the app load a page, and that page
        // brings the unread count.
        AppHost.click(main, R.id.trending);
        AppHost.click(main, R.id.view_my_feed);
        AppHost.waitFor(() -> {
            // Each poll advances the main looper by 100 ms so delayed work, such as showing the
            // popup, gets to run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }, 10000);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The count is "1", from carl's single follow.
        assertEquals("1", ((TextView) popup.getContentView().findViewById(R.id.text)).getText().toString());
    }
}
