/*
 * Builds a swipeable dialog that shows up to two follow suggestions, each row with a title, an
 * avatar and a follow toggle. onCreate injects dependencies, hides rows according to
 * suggestionCount and gives each toggle a FollowClickListener whose handler is picked by whether
 * the item is a store or a user. Between onStart and onStop, a handler registered on the event bus
 * syncs the matching toggle on every FollowEvent. A listener shared by all rows counts checked
 * toggles and dismisses the dialog 200 ms after every shown row is checked.
 */
package com.fenletix.android.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenletix.android.R;
import com.fenletix.android.FenletixApp;
import com.fenletix.android.api.core.robospice.SpiceRequestManager;
import com.fenletix.android.provider.ApiProvider;
import org.greenrobot.eventbus.EventBus;
import com.fenletix.android.events.FollowEvent;
import com.fenletix.android.follow.FollowCheckListener;
import com.fenletix.android.follow.FollowClickListener;
import com.fenletix.android.follow.FollowHandler;
import com.fenletix.android.followhandler.StoreFollowHandler;
import com.fenletix.android.followhandler.UserFollowHandler;
import com.fenletix.android.imaging.ImageLoader;
import com.fenletix.android.imaging.ImageType;
import com.fenletix.android.logging.ErrorReporter;
import com.fenletix.android.manager.AppStateManager;
import com.fenletix.android.manager.FollowManager;
import com.fenletix.android.model.Base;
import com.fenletix.android.model.followable.IFollowable;
import com.fenletix.android.pref.UserPreferences;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.view.image.LoadableImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;

public class SaveSuggestionDialog extends SwipableDialog {
    @Inject
    ApiProvider apiProvider;
    @Inject
    AppStateManager appStateManager;
    @Inject
    UserPreferences userPreferences;
    @Inject
    EventBus eventBus;


    /**
     * Holds row1 then row2, so list index i matches followables index i; updateFollowButton and
     * scheduleDismiss both depend on that match.
     */
    private List<ViewGroup> rows = new ArrayList<>();
    private List<IFollowable> followables;
    private ImageLoader imageLoader;
    private SuggestionEventHandler eventHandler;
    /**
     * 0 hides both rows and the separator, 1 hides the second row, and anything above 2 still
     * shows only two rows because the setup loop stops at 2.
     */
    private int suggestionCount;
    private SpiceRequestManager spiceManager;
    private FollowManager followManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FenletixApp) getContext().getApplicationContext()).getAppComponent().inject(this);
        eventHandler = new SuggestionEventHandler();
        // The handler holds the dialog only weakly, so its registration on the bus does not keep
        // the dialog strongly reachable.
        eventHandler.dialogRef = new WeakReference<>(this);
        // Android requires window features to be requested before setContentView, so these steps
        // cannot be reordered.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setWindowAnimations(R.style.BouncingDialogAnimation);
        setContentView(R.layout.dialog_save_follow_suggestion);

        ViewGroup row1 = (ViewGroup) findViewById(R.id.row1);
        ViewGroup row2 = (ViewGroup) findViewById(R.id.row2);
        View separator = findViewById(R.id.separator);

        rows.add(row1);
        rows.add(row2);

        if (suggestionCount == 0) {
            row1.setVisibility(View.GONE);
            row2.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        } else if (suggestionCount == 1) {
            row2.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

        // A single listener is shared by every row, so its checked count covers all toggles
        // together, which is what scheduleDismiss compares against.
        FollowSuggestionListener followSuggestionListener = new FollowSuggestionListener(this);

        // Example: with suggestionCount 3, only indexes 0 and 1 are filled, matching the two rows.
        for (int i = 0; i < suggestionCount && i < 2; i++) {

            IFollowable f = followables.get(i);
            ViewGroup row = rows.get(i);


            TextView title = (TextView) row.findViewById(R.id.title);
            LoadableImageView image = (LoadableImageView) row.findViewById(R.id.image);
            ToggleButton followButton = (ToggleButton) row.findViewById(R.id.follow_button);

            title.setText(f.getTitle());

            int avatarId = R.drawable.product_image_bg;
            if (f.getDefaultAvatarResource() != 0) { avatarId = f.getDefaultAvatarResource(); }

            // The image is loaded only when the item has both a default avatar resource and
            // images; otherwise it is cleared and made INVISIBLE, which keeps its layout space
            // unlike GONE.
            if (f.getDefaultAvatarResource() != 0 && f.getImages() != null) {
                ImageType imageType = f.getAvatarImageType();
                image.setPlaceholderResource(avatarId);
                image.setVisibility(View.VISIBLE);
                imageLoader.load(f.getImages(), image, imageType);
            } else {
                image.clearImage();
                image.setVisibility(View.INVISIBLE);
            }
            // The cast assumes every followable is also a Base.
            Base base = (Base) f;

            // An item that is neither a store nor a user gets no click listener, so its toggle
            // does not run a follow request.
            FollowHandler handler = null;
            if (base.isStore()) {
                handler = new StoreFollowHandler(apiProvider);
            } else if(base.isUser()) {
                handler = new UserFollowHandler(apiProvider);
            }

            if (handler != null) {
                BaseActivity baseActivity = (BaseActivity) getOwnerActivity();
                followButton.setOnClickListener(new FollowClickListener(baseActivity, followSuggestionListener,
                                                                            handler, f,
                                                                            eventBus, spiceManager, appStateManager, followManager));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, so bus events only reach the
        // dialog while it is started.
        eventBus.register(eventHandler);
        // onStop clears the injected fields, so a dialog started again has to be injected again
        // before appStateManager is used.
        if (appStateManager == null) {
            ((FenletixApp) getContext().getApplicationContext()).getAppComponent().inject(this);
        }
        appStateManager.setCurrentScreen("Follow Suggestion Dialog");
    }

    @Override
    protected void onStop() {
        super.onStop();
        eventBus.unregister(eventHandler);

        appStateManager = null;
        apiProvider = null;
        userPreferences = null;
    }

    @Override
    public void show() {
        // A dialog with no suggestions is never shown, and any failure inside super.show is
        // swallowed.
        if (!hasSuggestions()) { return; }
        try { super.show(); } catch (Throwable t) { /* ignore */ }
    }

    public boolean hasSuggestions() { return suggestionCount > 0; }

    /**
     * Finds the row by matching ids in a linear scan. Example: with two followables and an event
     * for the second, index is 1 and rows.get(1) is updated. If nothing matches, index equals the
     * list size and nothing changes.
     */
    private void updateFollowButton(FollowEvent followEvent) {
        int index = 0;
        for (IFollowable f : followables) {
            if (((Base)f).idEquals((Base) followEvent.getFollowable())) { break; }
            index++;
        }
        if (index < followables.size() && index < rows.size()) {
            ViewGroup row = rows.get(index);
            Checkable button = (Checkable) row.findViewById(R.id.follow_button);
            button.setChecked(followEvent.isFollowed());
        }
    }

    /**
     * row is the listener's checked count. Example: with suggestionCount 2, a count of 1 returns
     * early, and a count of 2 posts the dismiss. With suggestionCount 5, the limit is min(5, 2) =
     * 2.
     */
    private void scheduleDismiss(int row) {

        // once every suggestion has been handled, dismiss shortly afterwards
        if (row < Math.min(suggestionCount, rows.size())) {
            return;
        }

        View rootView = getWindow().getDecorView().getRootView();
        rootView.postDelayed(() -> {
            // This runs later from the view's queue, so a failure is reported instead of being
            // thrown.
            try { dismiss(); } catch (Throwable t) { ErrorReporter.report(t); }
        }, 200);
    }

    /**
     * Static, with only a weak reference, so neither the bus nor this handler keeps the dialog
     * strongly reachable.
     */
    private static class SuggestionEventHandler {
        WeakReference<SaveSuggestionDialog> dialogRef;

        @Subscribe
        public void onEvent(FollowEvent followEvent) {
            SaveSuggestionDialog dialog = dialogRef.get();
            if (dialog != null) { dialog.updateFollowButton(followEvent); }
        }
    }

    private static class FollowSuggestionListener extends FollowCheckListener {
        final WeakReference<SaveSuggestionDialog> dialogRef;

        @Override
        public void onViewChecked(View v, boolean checked) {
            super.onViewChecked(v, checked);

            SaveSuggestionDialog dialog = dialogRef.get();
            // Checks made while the dialog is not showing never schedule a dismiss.
            if (dialog != null && dialog.isShowing()) {
                dialog.scheduleDismiss(getCheckedCount());
            }
        }

        private FollowSuggestionListener(SaveSuggestionDialog dialog) {
            super("follow_suggestion_dialog");
            this.dialogRef = new WeakReference<>(dialog);
        }
    }
}
