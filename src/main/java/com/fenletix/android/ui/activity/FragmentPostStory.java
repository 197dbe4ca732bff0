/*
 * Composes and publishes a story made of body text and selected products. It can optionally be
 * shared to Facebook or Instagram, and it can be published as one of the stores the user manages.
 * The host activity must implement PostStoryListener, which it uses to add products and to learn
 * of deletions; it pushes selection changes back through onProductSelectionChanged. On submit, the
 * form becomes a NewStoryCommand that is sent as a CreateStoryRequest, and a successful post
 * broadcasts StoryPublishedEvent, opens the story and finishes the activity. The Facebook toggle
 * runs an authorize-then-publish-permission flow through onActivityResult, and managed stores are
 * fetched once and kept across recreation.
 */
package com.fenletix.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.fenletix.android.R;
import com.fenletix.android.animation.ViewHeightAnimation;
import com.fenletix.android.api.request.CreateStoryRequest;
import com.fenletix.android.api.request.ManagedStoresRequest;
import com.fenletix.android.api.response.CreateStoryResponse;
import com.fenletix.android.api.response.StoresListResponse;
import com.fenletix.android.events.StoryPublishedEvent;
import com.fenletix.android.facebook.FacebookPermissionUtils;
import com.fenletix.android.image.ImageLoader;
import com.fenletix.android.model.Store;
import com.fenletix.android.model.Story;
import com.fenletix.android.model.UserProduct;
import com.fenletix.android.model.command.NewStoryCommand;
import com.fenletix.android.request.ListenerAdapter;
import com.fenletix.android.request.ViewPresenter;
import com.fenletix.android.ui.activity.base.BaseFragment;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookAuthorizeFragment;
import com.fenletix.android.ui.activity.facebook.fragment.FacebookPublishPermissionFragment;
import com.fenletix.android.ui.widget.StoryProductsGrid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FragmentPostStory extends BaseFragment {

    private PostStoryListener listener;
    private StoryProductsGrid productsGrid;
    private ImageLoader imageLoader;
    private ToggleButton facebookToggle;
    private ToggleButton instagramToggle;
    private RadioGroup storeGroup;

    /**
     * Stores shown as radio options; it is saved in the instance state so that a recreated view
     * can rebuild them without another request.
     */
    private ArrayList<Store> managedStores = new ArrayList<>();

    private View doneButton;

    private EditText bodyEditText;

    /**
     * Delegates to the host, which supplies products that come back through
     * onProductSelectionChanged.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            listener.onAddProductRequested();
        }
    };
    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each delete button carries its UserProduct as the view tag. The host is told only
            // when the grid actually removed that product, so repeated taps don't report twice.
            UserProduct product = (UserProduct) view.getTag();
            if (productsGrid.removeProduct(product)) {
                listener.onProductDeleteRequested(product);
            }
        }
    };

    private void onDoneClicked(View view) {
        submitStory();
    }

    private void submitStory() {
        String body = bodyEditText.getText().toString();
        // A blank or whitespace-only body stops the submission with an error dialog.
        if (com.fenletix.android.util.StringUtils.isBlank(body)) {
            getBaseActivity().showErrorTitle(getResources().getString(R.string.error_post_no_body_title), getResources().getString(R.string.error_post_no_body_msg));
            return;
        }
        List<UserProduct> productList = productsGrid.getProductList();
        // At least one product is required as well.
        if (productList.size() < 1) {
            getBaseActivity().showErrorTitle(getResources().getString(R.string.error_post_no_product_title), getResources().getString(R.string.error_post_no_product_msg));
            return;
        }
        NewStoryCommand command = new NewStoryCommand();
        command.setBody(body);
        command.setProducts(productList);
        command.setPublishToFacebook(facebookToggle.isChecked());
        command.setPublishToInstagram(instagramToggle.isChecked());
        // The publisher starts as the signed-in user and may be replaced by a store below.
        command.setPublisherId(getMainUserManager().getUser().getId());
        Set<String> ids = new HashSet<>();

        // A collection id is sent only when all non-blank ids agree. For example, products in
        // collections A, A and one with none give {A}, and A is sent; A and B give two ids, and
        // none is sent.
        for (UserProduct product : productList) {
            String id = product.getCollectionId();
            if (com.fenletix.android.util.StringUtils.isNotBlank(id)) {
                ids.add(id);
            }
        }
        if (ids.size() == 1) {
            command.setCollectionId(ids.iterator().next());
        }

        // The store choice counts only when the store options are shown. Any checked button other
        // than the followers option publishes as that store, with the store read from the button's
        // tag.
        if (storeGroup.getVisibility() == View.VISIBLE) {
            int id = storeGroup.getCheckedRadioButtonId();
            if (id != R.id.btn_store_followers) {
                command.setPublisherType("Store");
                Store store = (Store) storeGroup.findViewById(id).getTag();
                command.setPublisherId(store.getId());
            }
        }
        CreateStoryRequest request = new CreateStoryRequest(getApiProvider(), command);
        CreateStoryRequestListener targetListener = new CreateStoryRequestListener(this, command);
        ListenerAdapter<CreateStoryResponse> listener = new ListenerAdapter<CreateStoryResponse>(getBaseActivity(), targetListener);
        // The progress dialog stays up until CreateStoryRequestListener dismisses it.
        progressDialogFor(R.string.posting);
        getSpiceClient().execute(request, listener);
    }

    /**
     * Keeps the submitted command so that the Instagram choice can be passed on when the story is
     * opened.
     */
    private static class CreateStoryRequestListener extends ViewPresenter<CreateStoryResponse, FragmentPostStory> {

        private final NewStoryCommand command;

        public CreateStoryRequestListener(FragmentPostStory view, NewStoryCommand command) {
            super(view);
            this.command = command;
        }

        @Override
        public void onFailure(SpiceException e) {
            FragmentPostStory view = getView();
            if (isViewAlive(view)) {
                view.dismissProgress();
                view.showGenericError();
            }
        }

        @Override
        public void onSuccess(CreateStoryResponse createStoryResponse) {
            // The event is posted even if the fragment is already gone, so other screens still
            // learn about the new story.
            if (createStoryResponse != null && createStoryResponse.isSuccessful()) {
                Story story = createStoryResponse.getObject();
                if (story != null) {
                    getEventBus().post(new StoryPublishedEvent(story));
                }
            }
            FragmentPostStory view = getView();
            if (isViewAlive(view)) {
                view.dismissProgress();
                if (createStoryResponse != null && createStoryResponse.isSuccessful()) {
                    Story story = createStoryResponse.getObject();
                    if (story != null) {
                        // Opens the new story with the Instagram flag from the command, then
                        // finishes this activity. A success without a story object just finishes.
                        FragmentHandlerActivity.startStory(view.getBaseActivity(), story,command.isPublishToInstagram());
                    }
                    view.getBaseActivity().finish();
                } else {
                    view.showGenericError();
                }

            }
        }
    }

    /**
     * Does nothing for a null or empty list. Each store becomes a radio button whose tag is the
     * Store and whose id is the hash code of the store id, so the same ids come back when the
     * buttons are rebuilt after recreation and the saved checked id can be re-applied. The text is
     * the layout's label followed by the store's display name.
     */
    private void showStores(List<Store> storeList, boolean animate) {
        if (storeList == null || storeList.size() <= 0) return;

        managedStores = new ArrayList<>(storeList);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (Store s : managedStores) {
            RadioButton button = (RadioButton) inflater.inflate(R.layout.item_list_post_store, null);
            button.setTag(s);
            button.setText(button.getText() + s.getDisplayName());
            button.setId(s.getId().hashCode());
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            storeGroup.addView(button, layoutParams);
        }
        // Loaded from the network, the options are revealed with an animation; restored after
        // recreation, they appear at once.
        if (animate) {
            revealStores();
        } else {
            storeGroup.setVisibility(View.VISIBLE);
        }
    }

    private void checkFacebookPermission() {
        // 12017 is the request code matched in onActivityResult. If the permission screen can't be
        // started, the toggle is unchecked immediately.
        if (FacebookPublishPermissionFragment.requestFromFragment(this, true, 12017, getScreenName())
                == FacebookPublishPermissionFragment.PublishPermissionResult.CANT_START) {
            uncheckFacebook();
        }
    }

    /**
     * Measures the group at an exact width and an unspecified height, so its full height is known
     * before it is shown. The width comes from the body field, or from the screen width when the
     * field hasn't been laid out yet (width 0). That measured height is set on the layout params
     * before the height animation starts.
     */
    private void revealStores() {
        int desiredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int width = bodyEditText.getWidth();
        if (width < 1) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        storeGroup.measure(widthSpec, desiredHeight);
        ViewGroup.LayoutParams layoutParams = storeGroup.getLayoutParams();
        layoutParams.height = storeGroup.getMeasuredHeight();
        storeGroup.setVisibility(View.VISIBLE);
        ViewHeightAnimation viewHeightAnimation = new ViewHeightAnimation(storeGroup, 500, 0);
        storeGroup.startAnimation(viewHeightAnimation);
    }

    private void uncheckFacebook() {
        facebookToggle.setChecked(false);
    }

    @Override
    protected void setupContent() {
        getFenletixApp().getInjector().injectPostStory(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12005 matches the authorize screen started in onFacebookToggled. After login the flow
        // goes on to the publish-permission request; without a login the toggle is reset.
        if (requestCode == 12005) {
            if (FacebookPermissionUtils.isLoggedIn()) {
                checkFacebookPermission();
            } else {
                uncheckFacebook();
            }
        }
        // After the publish-permission screen, the toggle stays on only if the permission was
        // granted.
        if (requestCode == 12017) {
            if (!FacebookPermissionUtils.hasPublishPermission()) {
                uncheckFacebook();
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Fails fast with a message naming the required interface when the host doesn't implement
        // PostStoryListener.
        try {
            listener = (PostStoryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity
                    .toString()
                    + " must implement " + PostStoryListener.class.getSimpleName());
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_post_story, container, false);

        productsGrid = (StoryProductsGrid) v.findViewById(R.id.product_container);
        imageLoader = getFenletixApp().getImageLoader();

        productsGrid.setOnAddClickListener(addClickListener);
        productsGrid.setOnDeleteClickListener(deleteClickListener);
        productsGrid.setImageLoader(imageLoader);
        facebookToggle = (ToggleButton) v.findViewById(R.id.btn_facebook);
        instagramToggle = (ToggleButton) v.findViewById(R.id.btn_instagram);
        storeGroup = (RadioGroup) v.findViewById(R.id.store_post_container);
        doneButton = v.findViewById(R.id.btn_done);
        bodyEditText = (EditText) v.findViewById(R.id.body);
        ViewGroup mainLayout = (ViewGroup) v.findViewById(R.id.main_layout);
        // Brings the products grid to the front, so it draws above the other children of the main
        // layout.
        mainLayout.bringChildToFront(productsGrid);

        // Restores products, toggle states and stores with the same keys that onSaveInstanceState
        // writes. Stores are rebuilt without animation, and the saved checked id (-1 when none was
        // saved) is re-applied.
        if (savedInstanceState != null) {
            ArrayList<UserProduct> data = savedInstanceState.getParcelableArrayList("post_story_products_data");
            productsGrid.setProductList(data);
            facebookToggle.setChecked(savedInstanceState.getBoolean("post_to_fb_checked", false));
            instagramToggle.setChecked(savedInstanceState.getBoolean("post_to_insta_checked", false));
            // restore store selection
            managedStores = savedInstanceState.getParcelableArrayList("post_managed_stores");
            if (managedStores.size() > 0) {
                showStores(managedStores, false);
                int lastCheckedId = savedInstanceState.getInt("post_store_followers", -1);
                if (lastCheckedId != -1) {
                    storeGroup.check(lastCheckedId);
                }
            }
        }

        // The listener is attached after the toggles are restored, so restoring a checked state
        // doesn't start the Facebook flow again.
        facebookToggle.setOnCheckedChangeListener((compoundButton, checked) -> {
            onFacebookToggled(compoundButton, checked);
        });

        doneButton.setOnClickListener(this::onDoneClicked);

        // Stores are requested only when none were restored, which avoids a second fetch after
        // recreation.
        if (managedStores.isEmpty()) {
            loadManagedStores();
        }

        return v;
    }

    private void loadManagedStores() {
        ManagedStoresRequest request = new ManagedStoresRequest(getApiProvider(), getMainUserManager().getUser());
        ManagedStoresRequestListener storesListener = new ManagedStoresRequestListener(this);
        ListenerAdapter<StoresListResponse> requestListener =
                new ListenerAdapter<>(getBaseActivity(), storesListener);
        // Passes the request's cache key and TTL to the spice client, so a cached store list can
        // answer the request.
        getSpiceClient().execute(request, request.getCacheKey(), request.getTtl(), requestListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("post_story_products_data", productsGrid.getProductList());
        outState.putBoolean("post_to_fb_checked", facebookToggle.isChecked());
        outState.putBoolean("post_to_insta_checked", instagramToggle.isChecked());
        outState.putParcelableArrayList("post_managed_stores", managedStores);
        // The checked id is saved only while store options exist and are visible, matching the
        // condition that submitStory reads.
        if (managedStores.size() > 0 && storeGroup.getVisibility() == View.VISIBLE) {
            outState.putInt("post_store_followers", storeGroup.getCheckedRadioButtonId());
        }
    }

    private void onFacebookToggled(CompoundButton v, boolean checked) {
        // Only switching the toggle on needs permission checks; switching it off does nothing
        // else.
        if (!checked)
            return;
        // A connected user goes straight to the publish-permission check; anyone else is first
        // sent to the authorize screen with request code 12005.
        boolean isGrantedPermission = FacebookPermissionUtils.isFacebookConnected(getMainUserManager());
        if (isGrantedPermission) {
            checkFacebookPermission();
        } else {
            FacebookAuthorizeFragment.startFromFragment(
                    FragmentPostStory.this,
                    12005);
        }
    }

    /**
     * Called by the host with the product's current selection flag; the grid adds or removes the
     * product to match.
     */
    public void onProductSelectionChanged(UserProduct product) {
        if (product.isSelected()) {
            productsGrid.addProduct(product);
        } else {
            productsGrid.removeProduct(product);
        }
    }

    @Override
    public String getScreenName() {
        return "Post Story";
    }

    /**
     * Must be implemented by the hosting activity; onAttach enforces this.
     */
    public interface PostStoryListener {
        void onAddProductRequested();

        void onProductDeleteRequested(UserProduct product);
    }

    private static class ManagedStoresRequestListener extends ViewPresenter<StoresListResponse, FragmentPostStory> {

        private ManagedStoresRequestListener(FragmentPostStory fragmentPostStory) {
            super(fragmentPostStory);
        }

        /**
         * A failed store lookup is ignored, so the store options simply stay hidden.
         */
        @Override
        public void onFailure(SpiceException spiceException) {

        }

        @Override
        public void onSuccess(StoresListResponse response) {
            FragmentPostStory view = getView();
            // Only a successful response for a fragment that is still alive shows the stores, with
            // the reveal animation.
            if (isViewAlive(view) && response != null && response.isSuccessful()) {
                view.showStores(response.getStores(), true);
            }
        }
    }
}
