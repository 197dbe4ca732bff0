/*
 * Lets the user save a product into one of their collections, with an optional comment. The screen
 * has a save panel and a collection picker panel. The picker slides over the save panel and back
 * through two animations whose listeners swap visibility and the title. Collections are fetched
 * asynchronously and reported through a weakly held callback; when they arrive, the last used
 * collection is preselected unless one is already chosen. Saving first checks Facebook publish
 * permission, then posts through ProductSaveManager, sends an analytics event when a source is
 * known, and finishes with a result intent. Launch arguments are read from the intent or from
 * saved state through SaveIntentHelper.
 */
package com.fenletix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.fenletix.android.R;
import com.fenletix.android.manager.CollectionManager;
import com.fenletix.android.manager.ProductSaveManager;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.Save;
import com.fenletix.android.model.User;
import com.fenletix.android.model.intenthelper.SaveIntentHelper;
import com.fenletix.android.model.product.Product;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookPublishPermissionFragment;
import com.fenletix.android.ui.adapter.CollectionPickerAdapter;
import com.fenletix.android.ui.view.CommentBox;
import com.fenletix.android.util.AnimationEndListener;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.ProductProperties;
import com.fenletix.android.util.ViewUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.inject.Inject;

public class SaveProductActivity extends BaseActivity
        implements CollectionPickerAdapter.CollectionCreateListener {

    private final View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saving needs a collection, so clicks are ignored until one is selected.
            if (selectedCollection == null) {
                return;
            }
            FacebookPublishPermissionFragment.PublishPermissionResult permissionResult =
                    checkFacebookPermissions();
            // If permission is already granted, or the permission request cannot start, the save
            // happens now. Any other result means a request is under way, so both save buttons
            // stay disabled until onActivityResult handles code 12017.
            switch (permissionResult) {
                case HAS_PERMISSIONS:
                case CANT_START:
                    saveProduct();
                    break;
                default:
                    setSaveButtonsEnabled(false);
                    break;
            }
        }
    };

    private final View.OnClickListener cancelClickListener = this::onCancelClicked;
    private final View.OnClickListener collectionNameClickListener = this::onCollectionNameClicked;
    final AdapterView.OnItemClickListener collectionItemClickListener = this::onCollectionItemClicked;

    /**
     * Holds the activity weakly so a pending fetch does not keep a finished activity alive.
     * Results are dropped when the activity is gone or no longer active.
     */
    private static class CollectionManagerListener
            implements CollectionManager.CollectionsCallback {

        private final Reference<SaveProductActivity> activityRef;

        @Override
        public void onError(String message) {
            SaveProductActivity activity = activityRef.get();
            if (activity != null && activity.isActive()) {
                // On error only the loading state is cleared; no collection is selected here.
                activity.hideLoading();
            }
        }

        @Override
        public void onLoaded(List<Collection> collections) {
            SaveProductActivity activity = activityRef.get();
            if (activity != null && activity.isActive()) {
                activity.onCollectionsLoaded(collections);
            }
        }

        private CollectionManagerListener(SaveProductActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    @Inject ProductSaveManager postManager;

    private View savePanel;
    private View collectionPanel;
    private Button saveButton;
    private Button dialogSaveButton;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Collection selectedCollection;
    private TextView collectionNameView;
    private CommentBox commentBox;
    private CollectionPickerAdapter collectionAdapter;
    private User attributedUser;
    private Product product;
    private Save save;
    private String saveId;
    private String source;
    private boolean longClick;
    private int position;

    private void refreshCollections() {
        collectionAdapter.notifyDataSetChanged();
    }

    /**
     * Both animations are loaded here. Slide-in shows the collection panel when it starts, and
     * when it ends it hides the save panel and switches the title; slide-out does the reverse.
     * Because the hide happens in onAnimationEnd, the lower panel stays visible under the moving
     * one while it slides.
     */
    private void startAnimations() {
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        slideOutAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                savePanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                collectionPanel.setVisibility(View.INVISIBLE);
                setTitleRes(R.string.title_save);
            }
        });

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideInAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                collectionPanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                savePanel.setVisibility(View.INVISIBLE);
                setTitleRes(R.string.product_collection_dialog_title);
            }
        });
        slideInAnimation.startNow();
    }

    private void loadCollections() {
        getCollectionManager().fetchCollections(getSpiceClient(), new CollectionManagerListener(this));
    }

    /**
     * Collection panel visibility is the single flag for which panel is open. It drives back
     * handling, the show and hide guards, and the saved state.
     */
    private boolean isCollectionPanelVisible() {
        return collectionPanel != null && collectionPanel.getVisibility() == View.VISIBLE;
    }

    private void onCancelClicked(View v) {
        onBackPressed();
    }

    private void onCollectionNameClicked(View view) {
        getActivityTracker().trackEvent("Collection");
        showCollectionPanel();
    }

    private void onCollectionItemClicked(AdapterView<?> parent, View view, int position, long id) {
        CollectionPickerAdapter adapter = (CollectionPickerAdapter) parent.getAdapter();

        // With an empty adapter the method returns early and the panel stays open. A null item
        // still closes the panel but leaves the selection unchanged.
        if (adapter.isEmpty()) {
            return;
        }

        Collection collection = adapter.getItem(position);

        if (collection != null) {
            selectCollection(collection);
        }

        hideCollectionPanel();
    }

    /**
     * The drop-down is made wider than the measured comment box by a dimension resource.
     */
    private void adjustDropDownWidth() {
        commentBox.setDropDownWidth(commentBox.getMeasuredWidth()
                + getResources().getDimensionPixelSize(R.dimen.save_page_auto_complete_width_correction));
    }

    private void setCollectionName(String name) {
        collectionNameView.setText(name);
    }

    private void hideLoading() {
        collectionAdapter.setLoading(false);
    }

    private void onCollectionsLoaded(List<Collection> collections) {
        collectionAdapter.setItems(collections);
        collectionAdapter.setLoading(false);
        // The last used collection is only a default: a selection made earlier, for example from
        // the collection editor, is kept.
        if (selectedCollection == null) {
            selectCollection(getCollectionManager().getLastCollection());
        }
    }

    private void saveProduct() {
        if (selectedCollection == null) {
            return;
        }
        // The attributed user's id is sent only when a user exists. The comment is the comment
        // box's current text, and the last view comes from the app state manager.
        postManager.saveProduct(this, product, saveId, attributedUser != null ? attributedUser.getId() : null,
                selectedCollection, commentBox.getText().toString(), getAppStateManager().getLastView());
        // The analytics event is sent only when the source is non-empty, with the source and list
        // position as properties.
        if (!TextUtils.isEmpty(source)) {
            Properties properties = ProductProperties.baseEventProperties("Saved a Product");
            properties.put("save_source", source);
            properties.put("position", position);
            Analytics.with(this).track("Saved a Product", properties);
        }

        // The result intent carries the chosen collection back to the caller along with the launch
        // arguments.
        SaveIntentHelper intentHelper = new SaveIntentHelper(product, save, saveId, attributedUser, longClick,
                selectedCollection, source, position);
        setResult(Activity.RESULT_OK, intentHelper.createResultIntent());
        finish();
    }

    private void setSaveButtonsEnabled(boolean enabled) {
        // Each button is checked for null because dialogSaveButton is assigned only on large
        // screens or tablets.
        if (saveButton != null) {
            saveButton.setEnabled(enabled);
        }
        if (dialogSaveButton != null) {
            dialogSaveButton.setEnabled(enabled);
        }
    }

    private void setTitleRes(int titleRes) {
        setTitle(titleRes);
    }

    private void showCollectionPanel() {
        // The guard stops a second click from restarting the animation. The keyboard is closed
        // first so it does not cover the list.
        if (!isCollectionPanelVisible()) {
            ViewUtils.hideKeyboard(commentBox);
            collectionPanel.startAnimation(slideInAnimation);
        }
    }

    private void hideCollectionPanel() {
        if (isCollectionPanelVisible()) {
            ViewUtils.hideKeyboard(commentBox);
            // The adapter is refreshed before the panel slides out.
            refreshCollections();

            collectionPanel.startAnimation(slideOutAnimation);
        }
    }

    public static boolean start(final Context context, final Product product, final String saveId,
            final User attributedUser, final boolean longClick, String source, int position) {
        // Returns false and starts nothing when there is no product. No collection is passed, so
        // the screen chooses one itself.
        if (product == null) {
            return false;
        }
        SaveIntentHelper intentHelper = new SaveIntentHelper(product, null, saveId, attributedUser,
                longClick, null, source, position);
        context.startActivity(intentHelper.createIntent(context));

        return true;
    }


    public static boolean startForResult(Fragment fragment, final Product product,
            final Save save, final String saveId, final User attributedUser,
            final boolean longClick, String source, int position) {
        if (product == null) {
            return false;
        }
        SaveIntentHelper intentHelper = new SaveIntentHelper(product, save, saveId, attributedUser,
                longClick, null, source, position);
        // Request code 12012 delivers the result to the fragment, and the fragment's activity
        // serves as the intent's context.
        fragment.startActivityForResult(intentHelper.createIntent(fragment.getActivity()), 12012);
        return true;
    }

    private FacebookPublishPermissionFragment.PublishPermissionResult checkFacebookPermissions() {
        // Request code 12017 is the one onActivityResult treats as the end of the permission
        // request.
        return FacebookPublishPermissionFragment
                .requestFromActivity(this, false, 12017, getScreenName());
    }

    @Override
    public void onCreateCollection() {
        // The new collection comes back under request code 12011 in onActivityResult.
        Intent intent = new Intent(this, CollectionEditActivity.class);
        startActivityForResult(intent, 12011);
    }

    public void selectCollection(Collection collection) {
        selectedCollection = collection;
        final String selectedCollectionName;
        // A null or invalid collection is shown with an empty name but is still stored as
        // selectedCollection.
        if (collection == null || !collection.isValid()) {
            selectedCollectionName = "";
        } else {
            selectedCollectionName = collection.getName();
        }
        // The name is set through post, so it is applied after work already queued on the view.
        collectionNameView.post(() -> setCollectionName(selectedCollectionName));
        // Only a non-null collection is remembered as the last one; null leaves the stored id
        // unchanged.
        if (collection != null && getCollectionManager() != null) {
            getCollectionManager().setLastCollectionId(collection.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A newly created collection is selected and added to the list, and the panels switch back
        // directly, without animation.
        if (requestCode == 12011 && resultCode == Activity.RESULT_OK) {
            Collection collection = data.getParcelableExtra("arg_collection");
            if (collection != null) {
                selectCollection(collection);
                collectionPanel.setVisibility(View.INVISIBLE);
                savePanel.setVisibility(View.VISIBLE);
                collectionAdapter.addCollection(collection);
            }
        }
        // Runs for any result code of the permission request: the buttons are re-enabled and a
        // save is tried, which still does nothing if no collection is selected.
        if (requestCode == 12017) {
            setSaveButtonsEnabled(true);
            saveProduct();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open collection panel; it leaves the screen only when the save
        // panel is showing.
        if (isCollectionPanelVisible()) {
            hideCollectionPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {

        // requestWindowFeature must come before any content is added to the window, so on small
        // screens it runs ahead of super.onCreate and setContentView.
        if (!DeviceInfo.isLargeScreen(this)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        super.onCreate(savedInstanceState);

        if (!DeviceInfo.isLargeScreen(this)) {
            getSupportActionBar().hide();
        }

        // If the base class has already finished the activity, no views are set up.
        if (isFinishing()) {
            return;
        }

        // A fresh launch reads its arguments from the intent; a recreated activity reads the same
        // fields from the bundle that onSaveInstanceState filled.
        if (savedInstanceState == null) {
            SaveIntentHelper intentHelper = new SaveIntentHelper(getIntent());
            product = intentHelper.getProduct();
            saveId = intentHelper.getSaveId();
            attributedUser = intentHelper.getAttributedUser();
            longClick = intentHelper.getLongClick();
            save = intentHelper.getSave();
            source = intentHelper.getSource();
            position = intentHelper.getPosition();
        } else {
            SaveIntentHelper intentHelper = new SaveIntentHelper(savedInstanceState);
            product = intentHelper.getProduct();
            saveId = intentHelper.getSaveId();
            attributedUser = intentHelper.getAttributedUser();
            longClick = intentHelper.getLongClick();
            save = intentHelper.getSave();
            source = intentHelper.getSource();
            position = intentHelper.getPosition();
        }

        setContentView(R.layout.save_activity);

        savePanel = findViewById(R.id.save_panel);

        collectionNameView = (TextView) findViewById(R.id.collection_name);
        collectionNameView.setOnClickListener(collectionNameClickListener);

        commentBox = (CommentBox) findViewById(R.id.comment_edit_box);
        // Posted so the width is adjusted after the first layout pass has measured the comment
        // box.
        commentBox.post(this::adjustDropDownWidth);
        commentBox.bindToActivity(this, null, null, "save", getMainUserManager(),
                false, getAppStateManager().getLastView(), true);

        collectionPanel = findViewById(R.id.collection_panel);
        ListView lvCollections = (ListView) findViewById(R.id.collection_list);
        collectionAdapter = new CollectionPickerAdapter(this, this, true);
        // Shows loading until onCollectionsLoaded or the error callback clears it.
        collectionAdapter.setLoading(true);
        lvCollections.setAdapter(collectionAdapter);
        lvCollections.setOnItemClickListener(collectionItemClickListener);

        saveButton = (Button) findViewById(R.id.product_save_it);
        saveButton.setOnClickListener(saveClickListener);

        findViewById(R.id.collection_cancel).setOnClickListener(cancelClickListener);
        findViewById(R.id.save_cancel).setOnClickListener(cancelClickListener);

        // Large screens and tablets use the dialog button bar instead of the action bar panel, so
        // dialogSaveButton takes the place of saveButton there.
        if (DeviceInfo.isLargeScreen(this) || DeviceInfo.isTablet(this)) {
            findViewById(R.id.action_bar_panel).setVisibility(View.GONE);
            findViewById(R.id.save_dialog_button_bar).setVisibility(View.VISIBLE);
            dialogSaveButton = (Button) findViewById(R.id.product_dialog_save_it);
            dialogSaveButton.setOnClickListener(saveClickListener);
            saveButton.setVisibility(View.GONE);

            if (DeviceInfo.isTablet(this)) {
                WindowManager.LayoutParams windowParams = getWindow().getAttributes();
                // On tablets the window height is set from the dialog width helper.
                windowParams.height = ViewUtils.getDialogWidth(this);
                getWindow().setAttributes(windowParams);
            }

            setTitleRes(R.string.title_save);
        }

        loadCollections();

        // The animations must exist before any panel toggle, because showCollectionPanel and
        // hideCollectionPanel start them directly.
        startAnimations();

        if (savedInstanceState != null) {
            // A restored collection panel is made visible directly, without the slide-in
            // animation.
            if (savedInstanceState.getBoolean("collection_visibility", false)) {
                collectionPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The selected collection is not saved; after recreation one is chosen again when the
        // collections load.
        SaveIntentHelper intentHelper = new SaveIntentHelper(product, save, saveId, attributedUser,
                longClick, null, source, position);
        intentHelper.onSaveInstanceState(outState);
        outState.putBoolean("collection_visibility", isCollectionPanelVisible());
    }

    @Override protected void initActivityComponents() {
        getApp().getComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return "Save";
    }

    @Override
    public boolean isTrackable() {
        return false;
    }
}
