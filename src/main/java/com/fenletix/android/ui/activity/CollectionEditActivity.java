/*
 * Lets the user create a collection, or edit the one passed in under "arg_collection", setting a
 * name, a description and a category picked from a list fetched from the server. onCreate restores
 * the collection from the intent or saved state, fills the form, starts the category request and
 * loads the slide animations. The category panel slides in over the form and back out, and the
 * animation listeners swap the save panel's visibility and the window title. Saving validates the
 * title, then sends an update request when a collection exists and a create request otherwise. The
 * static callbacks reach the activity only through ViewPresenter and touch it only while
 * isViewAlive accepts it.
 */
package com.fenletix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.api.request.CollectionCategoriesRequest;
import com.fenletix.android.api.request.CreateCollectionRequest;
import com.fenletix.android.api.request.UpdateCollectionRequest;
import com.fenletix.android.api.response.BaseResponse;
import com.fenletix.android.api.response.CollectionCategoriesResponse;
import com.fenletix.android.api.response.CollectionResponse;
import com.fenletix.android.events.CollectionCreatedEvent;
import com.fenletix.android.events.CollectionUpdatedEvent;
import com.fenletix.android.events.CollectionCreationSource;
import com.fenletix.android.model.Collection;
import com.fenletix.android.model.CollectionCategory;
import com.fenletix.android.model.User;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseActivity;
import com.fenletix.android.ui.adapter.CategoryAdapter;
import com.fenletix.android.util.AnimationEndListener;
import com.fenletix.android.util.DeviceInfo;
import com.fenletix.android.util.ViewUtils;

import java.util.Date;
import java.util.List;

import com.fenletix.android.util.StringUtils;

public class CollectionEditActivity extends BaseActivity {

    /**
     * Window title for the form, chosen once in onCreate (new or edit); the slide-out animation
     * sets it again when the category panel closes.
     */
    private String title;

    private EditText titleEdit;
    private EditText descriptionEdit;
    private TextView categoryText;

    private RelativeLayout savePanel;
    private RelativeLayout categoryPanel;

    private CategoryAdapter categoryAdapter;

    /**
     * Null means create mode and non-null means edit mode; it is written in onSaveInstanceState
     * under the intent's key, so a recreated activity stays in the same mode.
     */
    private Collection collection;
    /**
     * Category the collection had when the screen opened; saveCollection compares it with
     * selectedCategory to compute categoryChanged.
     */
    private CollectionCategory originalCategory;
    /**
     * Category sent with the save request; onCreate sets it from the collection and selectCategory
     * replaces it, and it stays null if no category was ever chosen.
     */
    private CollectionCategory selectedCategory;

    /**
     * Both are loaded in setupAnimations, and their listeners are what toggle panel visibility, so
     * showCategoryPanel and hideCategoryPanel depend on setupAnimations having run.
     */
    private Animation slideOutAnimation;
    private Animation slideInAnimation;

    /**
     * Runs validation after each edit but skips null or blank text, so typing or clearing the
     * field can only remove the error, never add it; only a save attempt flags an empty name.
     */
    private final TextWatcher titleWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) { return; }
            if (StringUtils.isBlank(s.toString())) { return; }

            validateTitle(s.toString());
        }
    };

    /**
     * Saves only when validateTitle accepts the current text; a rejected title leaves the error on
     * the field and the keyboard open.
     */
    private final View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validateTitle(titleEdit.getText().toString())) {
                ViewUtils.hideKeyboard(v);
                saveCollection();
            }
        }
    };

    private final View.OnClickListener cancelListener = v -> onCancelClick(v);
    /**
     * Set on the category list in onCreate; it forwards every row click to onCategoryItemClick.
     */
    final AdapterView.OnItemClickListener itemClickListener = (parent, v, position, id) -> onCategoryItemClick(parent, v, position, id);

    /**
     * Returns true and clears any error when StringUtils.isNotBlank accepts the title; otherwise it shows
     * the invalid-name error and returns false, so callers can gate saving on the result.
     */
    private boolean validateTitle(String title) {
        if (StringUtils.isNotBlank(title)) {
            titleEdit.setError(null);
            return true;
        }

        titleEdit.setError(getString(R.string.error_collection_name_is_invalid));
        return false;
    }

    /**
     * Clicks do nothing while the adapter reports itself empty, such as before categories arrive;
     * otherwise a non-null item becomes the selection, and the panel slides out whether or not the
     * item was null.
     */
    private void onCategoryItemClick(AdapterView<?> parent, View v, int position, long id) {
        CategoryAdapter adapter = (CategoryAdapter) parent.getAdapter();
        if (!adapter.isEmpty()) {
            CollectionCategory category = (CollectionCategory) adapter.getItem(position);
            if (category != null) {
                selectCategory(category);
            }
            hideCategoryPanel();
        }
    }

    private void onCategoryButtonClick(View v) {
        showCategoryPanel();
    }

    private void onCategoryCancelClick(View v) {
        if (isCategoryPanelShown()) {
            hideCategoryPanel();
        }
    }

    /**
     * The soft keyboard is hidden before the slide-in starts; the visibility guard stops a
     * repeated click from restarting the animation once the panel is visible.
     */
    private void showCategoryPanel() {
        if (!isCategoryPanelShown()) {
            ViewUtils.hideKeyboard(categoryPanel);
            categoryPanel.startAnimation(slideInAnimation);
        }
    }

    private void hideCategoryPanel() {
        if (isCategoryPanelShown()) {
            categoryPanel.startAnimation(slideOutAnimation);
        }
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    /**
     * Slide-out re-shows the save panel when it starts, then makes the category panel INVISIBLE
     * and restores the form title when it ends; slide-in mirrors this, making the category panel
     * VISIBLE at its start, which is the state isCategoryPanelShown checks, and hiding the save
     * panel and switching to the category title at its end.
     */
    private void setupAnimations() {
        slideOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
        slideOutAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                categoryPanel.setVisibility(View.INVISIBLE);
                updateTitle(title);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                savePanel.setVisibility(View.VISIBLE);
            }
        });

        slideInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideInAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                savePanel.setVisibility(View.INVISIBLE);
                updateTitle(getResources().getString(R.string.title_collection_category));
            }

            @Override
            public void onAnimationStart(Animation animation) {
                categoryPanel.setVisibility(View.VISIBLE);
            }
        });
        slideInAnimation.startNow();
    }

    /**
     * On focus loss validation runs only for text that StringUtils.isNotBlank accepts, so this can clear a
     * stale error but never adds one.
     */
    private void onTitleFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            String title = titleEdit.getText().toString();
            if (StringUtils.isNotBlank(title)) {
                validateTitle(title);
            }
        }
    }

    /**
     * The panel counts as shown while it is VISIBLE, which slide-in sets at its start and
     * slide-out clears only at its end; the null check covers calls before onCreate has bound the
     * view.
     */
    private boolean isCategoryPanelShown() {
        return categoryPanel != null && categoryPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Sends the collection as a Parcelable extra under "arg_collection"; passing null opens the
     * form in create mode.
     */
    public static final void start(Context context, Collection collection) {
        Intent intent = new Intent(context, CollectionEditActivity.class);
        intent.putExtra("arg_collection", collection);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before super.onCreate and setContentView; on screens
        // that are not large, the window title bar and the support action bar are both removed.
        if (!DeviceInfo.isLargeScreen(this)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        if (!DeviceInfo.isLargeScreen(this)) {
            getSupportActionBar().hide();
        }

        // Stops here if the base class decided during super.onCreate that the activity should
        // finish.
        if (isFinishing()) { return; }

        // On a fresh start the collection comes from the intent; after recreation it comes from
        // the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            collection = getIntent().getParcelableExtra("arg_collection");
        } else {
            collection = savedInstanceState.getParcelable("arg_collection");
        }

        // Taken from the collection before any edit, so it records the category as it was when the
        // screen opened.
        if (collection != null) {
            originalCategory = collection.getCategory();
        }

        setContentView(R.layout.activity_collection_edit);

        savePanel = (RelativeLayout) findViewById(R.id.save_panel);

        Button save = ((Button) findViewById(R.id.collection_save_it));
        save.setOnClickListener(saveListener);

        findViewById(R.id.save_cancel).setOnClickListener(cancelListener);

        titleEdit = (EditText) findViewById(R.id.title_edit_box);
        descriptionEdit = (EditText) findViewById(R.id.desc_edit_box);

        // Create mode shows the "new" window title and edit mode the "edit" one; the value is kept
        // in the title field for the slide-out animation to restore.
        @StringRes int titleResourceId = collection == null ? R.string.window_title_collection_new : R.string.window_title_collection_edit;
        title = getResources().getString(titleResourceId);

        categoryPanel = (RelativeLayout) findViewById(R.id.category_panel);

        ListView categoryList = (ListView) findViewById(R.id.category_list);
        categoryAdapter = new CategoryAdapter(this);
        // The adapter stays in its loading state until CategoriesCallback calls onCategoriesLoaded
        // or onCategoriesLoadFailed, and both of them clear it.
        categoryAdapter.setLoading(true);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(itemClickListener);

        findViewById(R.id.category_button).setOnClickListener(v -> onCategoryButtonClick(v));
        findViewById(R.id.category_cancel).setOnClickListener(v -> onCategoryCancelClick(v));

        categoryText = (TextView) findViewById(R.id.category);
        // On large screens or tablets the form is laid out as a dialog: the action bar panel is
        // hidden, the dialog button bar is shown with its own save button wired to saveListener,
        // and the inline save button is hidden; on tablets only, the window height is set to
        // ViewUtils.getDialogWidth.
        if (DeviceInfo.isLargeScreen(this) || DeviceInfo.isTablet(this)) {
            findViewById(R.id.action_bar_panel).setVisibility(View.GONE);
            findViewById(R.id.save_dialog_button_bar).setVisibility(View.VISIBLE);
            findViewById(R.id.product_dialog_save_it).setOnClickListener(saveListener);
            save.setVisibility(View.GONE);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (DeviceInfo.isTablet(this)) {
                params.height = ViewUtils.getDialogWidth(this);
                getWindow().setAttributes(params);
            }

            updateTitle(title);
        } else {
            ((TextView) findViewById(R.id.title)).setText(title);
        }

        // Edit mode prefills the fields, and the category is shown through selectCategory, which
        // posts its name to categoryText.
        if (collection != null) {
            titleEdit.setText(collection.getName());
            descriptionEdit.setText(collection.getDescription());

            selectedCategory = collection.getCategory();
            if (selectedCategory != null) {
                selectCategory(selectedCategory);
            }
        }

        ViewUtils.requestFocusSafely(titleEdit);

        // The watcher and focus listener are attached after the fields are prefilled, so filling
        // in the existing name does not trigger validation.
        titleEdit.addTextChangedListener(titleWatcher);
        titleEdit.setOnFocusChangeListener((v, hasFocus) -> onTitleFocusChanged(v, hasFocus));

        // Categories are requested before the animations are loaded; the reply comes back
        // asynchronously through CategoriesCallback.
        loadCategories();
        setupAnimations();
    }

    /**
     * Runs the request on the spice client; ListenerAdapter forwards the result to
     * CategoriesCallback, which holds the activity through ViewPresenter.
     */
    private void loadCategories() {
        CollectionCategoriesRequest request = new CollectionCategoriesRequest(getApiProvider());
        CategoriesCallback callback = new CategoriesCallback(this);
        ListenerAdapter<CollectionCategoriesResponse> listener = new ListenerAdapter<>(this, callback);
        getSpiceClient().execute(request, listener);
    }

    /**
     * Acts only while isViewAlive accepts the activity; a null response or a null category list
     * counts as a failure, which only clears the adapter's loading state and leaves the list
     * without items.
     */
    private static class CategoriesCallback extends ViewPresenter<CollectionCategoriesResponse, CollectionEditActivity> {

        private CategoriesCallback(CollectionEditActivity view) {
            super(view);
        }

        @Override
        public void onFailure(SpiceException e) {
            CollectionEditActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.onCategoriesLoadFailed();
            }
        }

        @Override
        public void onSuccess(CollectionCategoriesResponse response) {
            CollectionEditActivity activity = getView();
            if (!isViewAlive(activity)) { return; }
            if (response != null && response.getCategories() != null) {
                activity.onCategoriesLoaded(response.getCategories());
            } else {
                activity.onCategoriesLoadFailed();
            }
        }
    }

    /**
     * The items are set first and the loading flag cleared after, so the adapter leaves its
     * loading state with the list already in place.
     */
    private void onCategoriesLoaded(List<CollectionCategory> categories) {
        categoryAdapter.setItems(categories);
        categoryAdapter.setLoading(false);
    }

    private void onCategoriesLoadFailed() {
        categoryAdapter.setLoading(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ViewUtils.hideKeyboard(titleEdit);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the collection is written; selectedCategory is not, so after recreation onCreate
        // takes it from the collection again.
        super.onSaveInstanceState(outState);
        outState.putParcelable("arg_collection", collection);
    }

    /**
     * lastView is read from the app state manager when saving starts and passed to the callbacks
     * for the events they post; the progress dialog shown here is dismissed on every callback path
     * while the activity is alive.
     */
    private void saveCollection() {
        final String lastView = getAppStateManager().getLastView();
        String title = titleEdit.getText().toString();
        String description = descriptionEdit.getText().toString();

        showProgress(R.string.progress_saving);

        // Edit mode sends the collection id with the current fields; categoryChanged is true only
        // when the collection had a category and the selection differs, e.g. original X and
        // selection null gives true, while original null and selection Y gives false.
        if (collection != null) {
            UpdateCollectionRequest request = new UpdateCollectionRequest(getApiProvider(), collection.getId(), title, description, selectedCategory);

            boolean categoryChanged = originalCategory != null && !originalCategory.equals(selectedCategory);
            UpdateCallback callback = new UpdateCallback(this, collection, lastView, title, description, selectedCategory, categoryChanged);
            ListenerAdapter<BaseResponse> listener = new ListenerAdapter<>(this, callback);
            getSpiceClient().execute(request, listener);
        } else if (StringUtils.isNotBlank(title)) {
            CreateCollectionRequest request = new CreateCollectionRequest(getApiProvider(), title, description, selectedCategory);
            // The main user is captured now and passed to the CollectionCreatedEvent that
            // CreateCallback posts.
            CreateCallback callback = new CreateCallback(this, getMainUserManager().getMainUser(), lastView);
            ListenerAdapter<CollectionResponse> listener = new ListenerAdapter<>(this, callback);
            getSpiceClient().execute(request, listener);
        } else {
            dismissProgress();
            showGenericError();
        }
    }

    /**
     * The CollectionCreatedEvent is posted before the activity is checked, so listeners hear of a
     * created collection even after the screen has gone away.
     */
    private static class CreateCallback extends ViewPresenter<CollectionResponse, CollectionEditActivity> {

        private final User user;
        private final String lastView;

        private CreateCallback(CollectionEditActivity view, User user, String lastView) {
            super(view);
            this.user = user;
            this.lastView = lastView;
        }

        @Override
        public void onFailure(SpiceException e) {
            CollectionEditActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.dismissProgress();
                activity.showGenericError();
            }
        }

        /**
         * A successful response returns the created collection to the caller with RESULT_OK and
         * finishes; an unsuccessful one shows the server's message when it is not blank, and the
         * generic error otherwise.
         */
        @Override
        public void onSuccess(CollectionResponse response) {
            if (response != null && response.isSuccessful()) {
                CollectionCreatedEvent event = new CollectionCreatedEvent(response.getCollection(), CollectionCreationSource.Profile, user, lastView);
                getEventBus().post(event);
            }

            CollectionEditActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.dismissProgress();
                if (response != null && response.isSuccessful()) {
                    Intent intent = new Intent();
                    intent.putExtra("arg_collection", response.getCollection());
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                } else if (response != null && StringUtils.isNotBlank(response.getErrorMessage())) {
                    activity.showError(response.getErrorMessage());
                } else {
                    activity.showGenericError();
                }
            }
        }
    }

    /**
     * Keeps the values that were sent, so that on success it can write them into the same
     * Collection instance the activity was editing.
     */
    private static class UpdateCallback extends ViewPresenter<BaseResponse, CollectionEditActivity> {
        private final Collection collection;
        private final String lastView;
        private final String name;
        private final String description;
        private final CollectionCategory category;

        private UpdateCallback(CollectionEditActivity view, Collection collection,
                               String lastView, String name, String description,
                               CollectionCategory category, boolean categoryChanged) {
            super(view);
            this.collection = collection;
            this.lastView = lastView;
            this.name = name;
            this.description = description;
            this.category = category;
        }

        @Override
        public void onFailure(SpiceException e) {
            CollectionEditActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.dismissProgress();
                activity.showGenericError();
            }
        }

        /**
         * The collection is changed before the response is checked, so even an unsuccessful
         * response leaves the local object with the new name, description, category and a fresh
         * updatedAt.
         */
        @Override
        public void onSuccess(BaseResponse response) {
            collection.setName(name);
            collection.setDescription(description);
            collection.setUpdatedAt(new Date());
            collection.setCategory(category);

            // A null response counts as success: the event is posted and the activity finishes;
            // only a non-null unsuccessful response keeps the screen open with an error.
            if (response == null || response.isSuccessful()) {
                getEventBus().post(new CollectionUpdatedEvent(collection, lastView));
            }

            CollectionEditActivity activity = getView();
            if (isViewAlive(activity)) {
                activity.dismissProgress();

                if (response != null && !response.isSuccessful()) {
                    if (StringUtils.isNotBlank(response.getErrorMessage())) {
                        activity.showError(response.getErrorMessage());
                    } else {
                        activity.showGenericError();
                    }
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * An invalid category is still stored as the selection but shown with an empty name, which
     * showCategoryName draws in dark gray; posting to categoryText defers the text update to the
     * view's message queue.
     */
    public void selectCategory(CollectionCategory category) {
        selectedCategory = category;
        String name = "";
        if (category.isValid()) {
            name = category.getName();
        }

        final String fname = name;
        categoryText.post(() -> showCategoryName(fname));
    }

    /**
     * The colour depends on whether StringUtils.isNotBlank accepts the name.
     */
    private void showCategoryName(String name) {
        categoryText.setText(name);
        if (StringUtils.isNotBlank(name)) {
            categoryText.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            categoryText.setTextColor(ContextCompat.getColor(this, R.color.darkergray));
        }
    }

    private void updateTitle(String title) {
        setTitle(title);
    }

    /**
     * Back closes an open category panel before leaving the screen; the cancel button calls this
     * method too, so it also just closes the panel when the panel is open.
     */
    @Override
    public void onBackPressed() {
        if (isCategoryPanelShown()) {
            hideCategoryPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initActivityComponents() {
        getApp().getComponent().inject(this);
    }

    @Override
    public String getScreenName() {
        return "Edit Collection";
    }

    /**
     * Returning false marks this screen as not trackable for the base activity.
     */
    @Override
    public boolean isTrackable() {
        return false;
    }
}
